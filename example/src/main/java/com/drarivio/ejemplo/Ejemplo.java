/*
 * Starts the library against a database, then prints one named query, adds an allergy row inside a
 * transaction and reads it back through a cache-backed data manager. The order matters. The schema
 * and the example table are created through the Hibernate session's JDBC connection before any
 * query runs. The cache properties and Sync are initialised before the manager is built. The
 * insert is committed before DatamanagerAlergias is created.
 */
package com.drarivio.ejemplo;

import com.drarivio.corp.AlmacenDatos;
import com.drarivio.corp.Configuracion;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.Sync;
import com.drarivio.corp.DM.CacheDM;
import com.drarivio.corp.DM.DataItem;
import com.drarivio.corp.DM.DatamanagerCache;
import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.hibernate.util.HibernateUtil;

import java.io.InputStream;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.hibernate.engine.spi.SessionImplementor;

/**
 * Una aplicación que usa la librería: el arranque que hace una aplicación y después una consulta,
 * un alta en una transacción y la búsqueda de un elemento en un gestor de datos.
 */
public class Ejemplo {

	/** Una alergia: código y descripción. */
	public static class Alergia extends DataItem {
		private final String codigo;
		private final String descripcion;

		public Alergia(String codigo, String descripcion) {
			this.codigo = codigo;
			this.descripcion = descripcion;
		}

		public String getCodigo() {
			return codigo;
		}

		public String getDescripcion() {
			return descripcion;
		}
	}

	/** Gestor de datos de las alergias, con su caché. */
	public static class DatamanagerAlergias extends DatamanagerCache {

		/**
		 * Calls iniciar and then getAll, so building a manager already touches the whole table.
		 */
		public DatamanagerAlergias() throws ExcepcionDM {
			iniciar();
			getAll();
		}

		/**
		 * Each row is stored under its CODIGO value, which is the key findByClave later looks up.
		 */
		public void cargaDatos() throws ExcepcionDM {
			try {
				AlmacenDatos datos = new RecDatos().ejecutaSentenciaExplicitaMaestros(
						"SELECT CODIGO, DESCRIPCION FROM EJEMPLO_ALERGIAS", new ArrayList());
				// AlmacenDatos rows are numbered from 1, so the loop runs up to numFilasDatos
				// inclusive.
				for (int i = 1; i <= datos.numFilasDatos(); i++) {
					insertarEnCache(datos.getValorDeColumna("CODIGO", i),
							new Alergia(datos.getValorDeColumna("CODIGO", i), datos.getValorDeColumna("DESCRIPCION", i)));
				}
				// The flag is set only after every row is stored, and it stays unset if loading
				// fails.
				ib_iniciado = true;
			} catch (Exception e) {
				// Any failure is rethrown as ExcepcionDM with the original as its cause.
				throw new ExcepcionDM(e.getMessage(), e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		// Arranque: esquema de la librería y tabla del ejemplo, caches distribuidas y sincronización
		try (InputStream in = Ejemplo.class.getResourceAsStream("/sql/esquema.sql");
				Statement st = ((SessionImplementor) HibernateUtil.currentSession()).connection().createStatement()) {
			// The "\A" delimiter makes the whole script a single token, so it is sent in one
			// execute call.
			st.execute(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			// ON CONFLICT DO NOTHING and IF NOT EXISTS let the start-up run again on an existing
			// database without errors.
			st.execute("INSERT INTO SILES VALUES ('H1', 'Hospital Uno') ON CONFLICT DO NOTHING");
			st.execute("CREATE TABLE IF NOT EXISTS EJEMPLO_ALERGIAS (CODIGO VARCHAR(10) PRIMARY KEY, DESCRIPCION VARCHAR(100))");
		}
		CacheDM.loadProperties("cachesDistribuidas.properties");
		Sync.inicializar();

		System.out.println("Motor de base de datos (conexionMaestros.motor): " + Configuracion.getParamStatic("conexionMaestros.motor"));

		RecDatos datos = new RecDatos();
		AlmacenDatos siles = datos.ejecutaSentenciaMaestros("Siles");
		System.out.println("Sentencia Siles: " + siles.numFilasDatos() + " fila(s)");
		for (int i = 1; i <= siles.numFilasDatos(); i++) {
			System.out.println("  " + siles.getValorDeColumna("CODIGO", i) + " - " + siles.getValorDeColumna("DESCRIPCION", i));
		}

		// The code is the last five digits of the clock. For example, 1700000012345 gives
		// "A12345", which fits in VARCHAR(10).
		String codigo = "A" + (System.currentTimeMillis() % 100000);
		datos.iniciarTransaccionMaestros();
		int filas = datos.ejecutaInsertMaestros("INSERT INTO EJEMPLO_ALERGIAS (CODIGO, DESCRIPCION) VALUES ('?', '?')",
				new ArrayList(Arrays.asList(codigo, "Penicilina")));
		datos.commit();
		System.out.println("Alta en una transacción confirmada: " + filas + " fila, alergia " + codigo);

		// The manager is built after commit, so loading the table at construction includes the new
		// row.
		Alergia alergia = (Alergia) new DatamanagerAlergias().findByClave(codigo);
		System.out.println("Gestor de datos, findByClave(" + codigo + "): " + alergia.getDescripcion());

		// The session is closed before System.exit, which ends the JVM regardless of any threads
		// still running.
		HibernateUtil.closeSession();
		System.exit(0);
	}
}

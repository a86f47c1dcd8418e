/*
 * Checks that maintenance items saved with salvar write to J22_SERVICIOS and keep the DMServicios
 * cache in step. It also checks that a failure inside a caller's transaction can be rolled back
 * with the cache left unchanged. The static dm is created once after the table is seeded, and each
 * Servicio reaches it through getDatamanagerMantenimientos. filas() reads the table back through
 * the loader's own statement as a code=description string.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.drarivio.corp.AlmacenDatos;
import com.drarivio.corp.BaseDatosPrueba;
import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.RecDatos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J22: elementos de mantenimiento guardados en una transacción (DataItemMantenimientos.salvar con su
 * DatamanagerMantenimientos) sobre la tabla J22_SERVICIOS; las sentencias son del almacén del producto.
 */
public class MantenimientosTest {

	/**
	 * Must be set in arranca before any Servicio is saved, since items find their manager through
	 * this field.
	 */
	static DMServicios dm;

	public static class DMServicios extends DatamanagerMantenimientos {
		public DMServicios() throws ExcepcionDM {
			iniciar();
		}
		/**
		 * Statement ids for insert, update and delete; the test selects each one by setting the
		 * new, modified or eliminado flag before salvar.
		 */
		protected String getIdSentenciaInsert() { return "j22InsertaServicio"; }
		protected String getIdSentenciaUpdate() { return "j22ModificaServicio"; }
		protected String getIdSentenciaDelete() { return "j22BorraServicio"; }

		/**
		 * Rows of the AlmacenDatos are read from 1, with the code in column 0 and the description
		 * in column 1. Any failure is wrapped in ExcepcionDM, so ib_iniciado is set only after a
		 * full load.
		 */
		public void cargaDatos() throws ExcepcionDM {
			try {
				AlmacenDatos datos = new RecDatos().ejecutaSentenciaMaestros("j22Servicios");
				for (int i = 1; i <= datos.numFilasDatos(); i++) {
					List fila = (List) datos.get(i);
					Servicio s = new Servicio((String) fila.get(0), (String) fila.get(1));
					insertarEnCache(s.getClave(), s);
				}
			} catch (Exception e) {
				throw new ExcepcionDM(e.getMessage(), e);
			}
			ib_iniciado = true;
		}
	}

	public static class Servicio extends DataItemMantenimientos {
		private final String codigo;
		private String descripcion;

		public Servicio(String codigo, String descripcion) {
			this.codigo = codigo;
			this.descripcion = descripcion;
			setClave(codigo);
		}
		public String getCodigo() { return codigo; }
		public String getDescripcion() { return descripcion; }
		public void setDescripcion(String descripcion) {
			// The modified flag is computed from the old and new values before the assignment;
			// after it, both would be the same.
			setModificado(hayCambioSet(this.descripcion, descripcion));
			this.descripcion = descripcion;
		}
		protected DatamanagerMantenimientos getDatamanagerMantenimientos() { return dm; }
		/**
		 * Parameters for the write statements, keyed by column name.
		 */
		public Map getParametrosMap() {
			Map m = new HashMap();
			m.put("CODIGO", codigo);
			m.put("DESCRIPCION", descripcion);
			return m;
		}
		/**
		 * The copy is built from code and description only, so flags set on this item are not
		 * passed to it by this constructor.
		 */
		public Object clone() { return new Servicio(codigo, descripcion); }
	}

	@BeforeClass
	public static void arranca() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J22_SERVICIOS (CODIGO VARCHAR(10) PRIMARY KEY, DESCRIPCION VARCHAR(50))");
		// Clearing before the insert lets a rerun start from the single CAR row.
		BaseDatosPrueba.ejecuta("DELETE FROM J22_SERVICIOS");
		BaseDatosPrueba.ejecuta("INSERT INTO J22_SERVICIOS VALUES ('CAR', 'Cardiología')");
		ArranqueCacheDM.arranca();
		// Created after ArranqueCacheDM.arranca, once the cache layer is running.
		dm = new DMServicios();
	}

	@AfterClass
	public static void restaura() throws Exception {
		ArranqueCacheDM.restaura(MantenimientosTest.class);
	}

	private static String filas() throws Exception {
		AlmacenDatos d = new RecDatos().ejecutaSentenciaMaestros("j22Servicios");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= d.numFilasDatos(); i++)
			sb.append(((List) d.get(i)).get(0)).append('=').append(((List) d.get(i)).get(1)).append(';');
		return sb.toString();
	}

	@Test
	public void insertaModificaYBorra() throws Exception {
		// The cache holds only the seeded CAR.
		assertEquals(1, dm.getAll().size());
		Servicio s = new Servicio("URG", "Urgencias");
		s.setNuevo(true);
		// After the insert the item is no longer new, the row is in the table and the cache
		// returns it.
		s.salvar();
		assertFalse(s.esNuevo());
		assertEquals("CAR=Cardiología;URG=Urgencias;", filas());
		assertEquals("Urgencias", ((DataItem) dm.findByClave("URG")).getDescripcion());

		s.setDescripcion("Urgencias generales");
		s.salvar();
		assertFalse(s.esModificado());
		assertEquals("CAR=Cardiología;URG=Urgencias generales;", filas());
		assertEquals("Urgencias generales", ((DataItem) dm.findByClave("URG")).getDescripcion());

		s.setEliminado(true);
		s.salvar();
		assertEquals("CAR=Cardiología;", filas());
		assertNull(dm.findByClave("URG", false));
	}

	/**
	 * Both items are saved on the caller's RecDatos: NEF inserts, then CAR clashes with the
	 * primary key, and the caller's rollback also removes NEF.
	 */
	@Test
	public void unFalloDeshaceLaTransaccionDelLlamante() throws Exception {
		dm.getAll();
		Servicio nuevo = new Servicio("NEF", "Nefrología");
		nuevo.setNuevo(true);
		Servicio repetido = new Servicio("CAR", "Otra");
		repetido.setNuevo(true);
		RecDatos datos = new RecDatos();
		datos.iniciarTransaccionMaestros();
		try {
			nuevo.salvar(datos);
			repetido.salvar(datos);
			fail();
		} catch (Exception e) {
			datos.rollback();
		}
		assertEquals("CAR=Cardiología;", filas());
		try {
			// Saving CAR on its own fails the same way, and the cached CAR keeps its description.
			repetido.salvar();
			fail();
		} catch (Exception e) {
			// clave repetida
		}
		assertEquals("la caché no cambia", "Cardiología", ((DataItem) dm.findByClave("CAR")).getDescripcion());
		assertNull(dm.findByClave("NEF", false));
	}
}

package com.drarivio.corp;

import static org.junit.Assert.*;

import com.drarivio.corp.exception.SqlTooMuchRowsException;
import com.drarivio.corp.sql.AlmacenSqlHCISMHParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J8 (select en un AlmacenDatos), J13 (varias select en paralelo, RecDatos_hebra) y J14 (sites de la
 * instalación y select multi-site), sobre PostgreSQL con el motor ENTERPRISEDB.
 */
public class RecDatosSelectTest {

	/**
	 * Columns of integer, char, date, timestamp, numeric and text types, to cover each conversion
	 * to text.
	 */
	private static final String SELECT_J8 = "SELECT CODIGO, NOMBRE, FECHA, MOMENTO, IMPORTE, LARGO FROM J8_DATOS";

	@BeforeClass
	public static void prepara() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J8_DATOS (CODIGO INTEGER, NOMBRE CHAR(10), FECHA DATE,"
				+ " MOMENTO TIMESTAMP, IMPORTE NUMERIC(10,2), LARGO TEXT)");
		BaseDatosPrueba.ejecuta("DELETE FROM J8_DATOS");
		// Row 2 is all NULL; row 3 has an IMPORTE of 3 with no decimals.
		BaseDatosPrueba.ejecuta("INSERT INTO J8_DATOS VALUES (1, 'uno', DATE '2024-12-31', TIMESTAMP '2024-02-01 10:20:30',"
				+ " 12.50, 'texto'), (2, NULL, NULL, NULL, NULL, NULL), (3, 'tres', NULL, NULL, 3, NULL)");
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J14_DATOS (CODIGO INTEGER, SITE VARCHAR(10))");
		BaseDatosPrueba.ejecuta("DELETE FROM J14_DATOS");
		BaseDatosPrueba.ejecuta("INSERT INTO J14_DATOS VALUES (1, 'H1'), (2, 'H2')");
	}

	/** J8: fila 0 las columnas (más #ORIGEN), los valores como texto, fechas dd/MM/yyyy, nulos vacíos. */
	@Test
	public void selectDevuelveAlmacenDatosConTexto() throws Exception {
		RecDatos rd = new RecDatos();
		// The parameter is passed as text; CODIGO <= 2 selects rows 1 and 2.
		AlmacenDatos datos = rd.ejecutaSentenciaMaestros(SELECT_J8 + " WHERE CODIGO <= ? ORDER BY CODIGO", Arrays.asList("2"));

		assertEquals(Arrays.asList("CODIGO", "NOMBRE", "FECHA", "MOMENTO", "IMPORTE", "LARGO", "#ORIGEN"),
				datos.getListaColumnas().getNombresColumnas());
		assertEquals(2, datos.numFilasDatos());
		// CHAR(10) 'uno' comes back without padding, 12.50 as "12.5", DATE 2024-12-31 as
		// "31/12/2024", and the timestamp as its date only.
		assertEquals(Arrays.asList("1", "uno", "31/12/2024", "01/02/2024", "12.5", "texto", "MAESTROS"), datos.get(1));
		assertEquals(Arrays.asList("2", "", "", "", "", "", "MAESTROS"), datos.get(2));

		// From here on, timestamps include the time as well.
		rd.horaTimeStamp(true);
		datos = rd.ejecutaSentenciaExplicitaMaestros(SELECT_J8 + " WHERE CODIGO = 1");
		assertEquals("01/02/2024 10:20:30", datos.getValorDeColumna("MOMENTO", 1));
	}

	/** J8: las otras entradas (un site, explícita con parámetros, Map) dan lo mismo, con el site como origen. */
	@Test
	public void selectPorSiteYExplicita() throws Exception {
		RecDatos rd = new RecDatos();
		AlmacenDatos datos = rd.ejecutaSentenciaUnDataSource(SELECT_J8 + " WHERE CODIGO = ?", Arrays.asList("3"), "H1");
		assertEquals("tres", datos.getValorDeColumna("NOMBRE", 1));
		assertEquals("3", datos.getValorDeColumna("IMPORTE", 1));
		assertEquals("H1", datos.getOrigenDatos(1));

		// The placeholder sits inside quotes, so the value goes into the text exactly as written.
		datos = rd.ejecutaSentenciaExplicita(SELECT_J8 + " WHERE NOMBRE = '?'", Arrays.asList("uno"), "H2");
		assertEquals("1", datos.getValorDeColumna("CODIGO", 1));
		assertEquals("H2", datos.getOrigenDatos(1));

		// "Siles" is a statement id, not SQL; it returns one row per site.
		assertEquals(2, rd.ejecutaSentenciaMaestros("Siles").numFilasDatos());
		assertEquals("H2", rd.ejecutaSentenciaUnDataSource("Siles", "H1").getValorDeColumna("CODIGO", 2));
	}

	/** J8: límite de filas (configuración y Limitaciones), y el timeout de Limitaciones corta la consulta. */
	@Test
	public void limitesDeFilasYTiempo() throws Exception {
		RecDatos rd = new RecDatos();
		try {
			// The first argument is the timeout and the second the row limit; 3 rows over a limit
			// of 2 throws an exception.
			rd.ejecutaSentenciaMaestros(SELECT_J8, new Limitaciones(0, 2));
			fail("más filas que el límite");
		} catch (SqlTooMuchRowsException e) {
			// esperado
		}
		assertEquals(3, rd.ejecutaSentenciaMaestros(SELECT_J8, new Limitaciones(0, 3)).numFilasDatos());
		try {
			// 1001 rows is more than the configured default limit.
			rd.ejecutaSentenciaExplicitaMaestros("SELECT generate_series(1, 1001) AS N");
			fail("más filas que recDatosRestrictions.maxRowsDefault");
		} catch (SqlTooMuchRowsException e) {
			// esperado
		}
		// devolverResultados: se devuelven las filas hasta el límite, sin excepción
		assertEquals(2, rd.ejecutaSentenciaUnDataSource(SELECT_J8, new ArrayList(), "MAESTROS", new Limitaciones(0, 2), true).numFilasDatos());

		long inicio = System.currentTimeMillis();
		try {
			rd.ejecutaSentenciaMaestros("SELECT pg_sleep(5)", new Limitaciones(1, 10));
			fail("timeout");
		} catch (SQLException e) {
			// The 1-second timeout stops the 5-second sleep; 4000 ms leaves a margin for
			// connecting.
			assertTrue(System.currentTimeMillis() - inicio < 4000);
		}
	}

	/** J13: varias select en hebras sobre un site; una que falla queda como error del almacén. */
	@Test
	public void variasSelectEnParalelo() throws Exception {
		RecDatos rd = new RecDatos();
		// One parameter list per statement, in the same order; the third statement has none.
		List parametros = Arrays.asList(Arrays.asList("1"), Arrays.asList("3"), new ArrayList());
		AlmacenDatos datos = rd.executeMultiSelect(Arrays.asList(SELECT_J8 + " WHERE CODIGO = ?", SELECT_J8 + " WHERE CODIGO = ?",
				"SELECT NADA FROM J13_NO_EXISTE"), parametros, "H1");

		assertEquals(2, datos.numFilasDatos());
		// The threads finish in any order, so the names are sorted before comparing.
		List nombres = new ArrayList(datos.getValoresDeColumna("NOMBRE"));
		Collections.sort(nombres);
		assertEquals(Arrays.asList("tres", "uno"), nombres);
		assertEquals("H1", datos.getOrigenDatos(1));
		// A failing statement does not throw; it is recorded as an error in the AlmacenDatos, and
		// its message is shown if the check fails.
		assertTrue(datos.getErrorMDS(), datos.hayErrorMDS());
	}

	/** J13: en una transacción las hebras usan la conexión del hilo sin confirmarla: el rollback deshace. */
	@Test
	public void variasSelectNoConfirmanLaTransaccion() throws Exception {
		RecDatos rd = new RecDatos();
		rd.iniciarTransaccionMaestros();
		try {
			// This row is uncommitted, so only this transaction's connection can see it; finding
			// it proves the threads used that connection.
			rd.ejecutaUpdateExplicitoMaestros("INSERT INTO J8_DATOS (CODIGO) VALUES (13)");
			AlmacenDatos datos = rd.executeMultiSelect(Arrays.asList(SELECT_J8 + " WHERE CODIGO = 13"),
					Arrays.asList(new ArrayList()), "H1");
			assertEquals(1, datos.numFilasDatos());
			assertTrue(rd.getTransaccional());
		} finally {
			rd.rollback();
		}
		// After the rollback the inserted row is gone, so the threads did not commit.
		assertEquals(0, rd.ejecutaSentenciaExplicitaMaestros(SELECT_J8 + " WHERE CODIGO = 13").numFilasDatos());
	}

	/** J13: en HCISMH, una sentencia que el parser no admite queda como error y la hebra cierra su statement y su conexión. */
	@Test
	public void hebraCierraSiElParserFalla() throws Exception {
		final List<String> cerrados = new ArrayList<>();
		// Records which interface each close belongs to, and answers false to boolean methods.
		InvocationHandler registraCierre = (p, m, a) -> {
			if ("close".equals(m.getName()))
				cerrados.add(m.getDeclaringClass().getSimpleName());
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		};
		final Statement sentencia = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Statement.class }, registraCierre);
		Connection conexion = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(p, m, a) -> "createStatement".equals(m.getName()) ? sentencia : registraCierre.invoke(p, m, a));
		AlmacenDatos datos = new AlmacenDatos();
		// HCISMH sends the statement through the parser, which rejects the trailing UNION; HCIS is
		// restored in finally for the other tests.
		Configuracion.cachedParser.insertaPropiedad("conexionMaestros.tipo", "HCISMH", true);
		try {
			new RecDatos_hebra("x", SELECT_J8 + " UNION", false, false, "H1", new RecDatos(), conexion, Arrays.asList("H1", "H2"),
					datos, new ArrayList(), new Object()).run();
		} finally {
			Configuracion.cachedParser.insertaPropiedad("conexionMaestros.tipo", "HCIS", true);
		}
		assertTrue(datos.hayErrorMDS());
		// The statement is closed before the connection.
		assertEquals(Arrays.asList("Statement", "Connection"), cerrados);
	}

	/** J14: los sites salen de "Siles" en MAESTROS. */
	@Test
	public void sitesDeLaInstalacion() throws Exception {
		RecDatos rd = new RecDatos();
		rd.refrescarConexiones();
		assertEquals(Arrays.asList("H1", "H2"), rd.getConnections());
		assertEquals(2, rd.getNumberConnections(false));
		assertEquals("H2", rd.getConnectionID(2));
		// Site ids are 1-based; beyond the two sites the result is "".
		assertEquals("", rd.getConnectionID(3));
		assertEquals(rd.ejecutaSentenciaMaestros("Siles").getValorDeColumna("DESCRIPCION", 1), rd.getNombreHospital("H1"));
		assertEquals("", rd.getNombreHospital("H9"));
		assertTrue(rd.isMultiHospital());
		assertEquals("MAESTROS", rd.getIdConexionMaestros());
	}

	/** J14: select multi-site: en los dos sites, con el SITE de cada fila como origen. */
	@Test
	public void selectMultiSite() throws Exception {
		RecDatos rd = new RecDatos();
		// Each row's SITE column becomes its origin.
		AlmacenDatos datos = rd.ejecutaSentenciaMultiDataSource("SELECT CODIGO, SITE FROM J14_DATOS ORDER BY CODIGO", new ArrayList());
		assertEquals(2, datos.numFilasDatos());
		assertEquals("H1", datos.getOrigenDatos(1));
		assertEquals("H2", datos.getOrigenDatos(2));

		// la explícita multi-site se lanza en cada site y junta los resultados
		datos = rd.ejecutaSentenciaExplicitaMultiDataSource("SELECT CODIGO FROM J14_DATOS WHERE SITE = 'H1'");
		// The same query runs once per site, and both runs return the H1 row, with origins H1 and
		// H2.
		assertEquals(Arrays.asList("H1", "H2"), Arrays.asList(datos.getOrigenDatos(1), datos.getOrigenDatos(2)));
	}

	/**
	 * J14/J5: en HCISMH la sentencia se filtra por los sites pedidos de entre todos los de la instalación
	 * (ids de site, como los pasa RecDatos).
	 */
	@Test
	public void hcismhFiltraPorLosSitesPedidos() throws Exception {
		// The parser adds A.SITE to the select list and one OR term per requested site; whitespace
		// is collapsed before comparing.
		assertEquals("SELECT A.CODIGO, A.SITE SITE FROM AREA A WHERE (A.SITE = 'H1' OR A.SITE = 'H2' )",
				AlmacenSqlHCISMHParser.parseToMH("x", "SELECT A.CODIGO FROM AREA A", Arrays.asList("H1", "H2"),
						Arrays.asList("H1", "H2", "H3")).replaceAll("\\s+", " ").trim());

		RecDatos rd = new RecDatos();
		rd.iniciarTransaccionMaestros();
		try {
			// AREA es tabla con SITE para el parser; la temporal solo la ve esta transacción
			rd.ejecutaUpdateExplicitoMaestros("CREATE TEMP TABLE AREA (CODIGO INTEGER, SITE VARCHAR(10)) ON COMMIT DROP");
			rd.ejecutaUpdateExplicitoMaestros("INSERT INTO AREA VALUES (1, 'H1'), (2, 'H2')");
			Configuracion.cachedParser.insertaPropiedad("conexionMaestros.tipo", "HCISMH", true);
			try {
				// Asking for H2 keeps only the row whose SITE is H2.
				AlmacenDatos datos = rd.ejecutaSentenciaUnDataSource("SELECT A.CODIGO FROM AREA A", new ArrayList(), "H2");
				assertEquals(1, datos.numFilasDatos());
				assertEquals("2", datos.getValorDeColumna("CODIGO", 1));
				assertEquals("H2", datos.getOrigenDatos(1));
			} finally {
				Configuracion.cachedParser.insertaPropiedad("conexionMaestros.tipo", "HCIS", true);
			}
		} finally {
			rd.rollback();
		}
	}
}

package com.drarivio.corp;

import static org.junit.Assert.*;

import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.StatementBuilder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J9 (insert, update, delete), J11 (serial), J12 (BLOB y CLOB) y J15 (procedimientos almacenados),
 * sobre PostgreSQL con el motor ENTERPRISEDB.
 */
public class RecDatosUpdateTest {

	/**
	 * Quoted '?' marks take text values and the bare one takes the numeric code, filled in list
	 * order.
	 */
	private static final String INSERT_J9 = "INSERT INTO J9_DATOS VALUES (?, '?', '?')";

	@BeforeClass
	public static void prepara() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J9_DATOS (CODIGO INTEGER, NOMBRE VARCHAR(20), SITE VARCHAR(10))");
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J12_LOB (ID INTEGER, DATOS BYTEA, TEXTO TEXT)");
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J15_DATOS (VALOR VARCHAR(20))");
		BaseDatosPrueba.ejecuta("CREATE OR REPLACE FUNCTION J15_CONCATENA(A TEXT, B TEXT) RETURNS TEXT AS $$ SELECT A || B $$ LANGUAGE SQL");
		BaseDatosPrueba.ejecuta("CREATE OR REPLACE FUNCTION J15_CUENTA() RETURNS TEXT AS $$ SELECT COUNT(*)::TEXT FROM J15_DATOS $$ LANGUAGE SQL");
		BaseDatosPrueba.ejecuta("CREATE OR REPLACE FUNCTION J15_INSERTA(V TEXT) RETURNS VOID AS $$ INSERT INTO J15_DATOS VALUES (V) $$ LANGUAGE SQL");
	}

	/** Filas que ve otra conexión (lo confirmado). */
	private static int confirmadas(String tabla, String condicion) throws SQLException {
		// The first word of the condition is the column set to itself. For example, "NOMBRE = 'x'"
		// gives UPDATE J9_DATOS SET NOMBRE = NOMBRE WHERE NOMBRE = 'x'. The condition must start
		// with a column name followed by a space.
		return BaseDatosPrueba.ejecuta("UPDATE " + tabla + " SET " + condicion.split(" ")[0] + " = " + condicion.split(" ")[0] + " WHERE " + condicion);
	}

	/** J9: insert, update y delete devuelven las filas tratadas y, fuera de transacción, quedan confirmados. */
	@Test
	public void insertUpdateDeleteDevuelvenFilas() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J9_DATOS");
		RecDatos rd = new RecDatos();
		assertEquals(1, rd.ejecutaInsertMaestros(INSERT_J9, Arrays.asList("1", "uno", "H1")));
		assertEquals(1, rd.ejecutaInsert(INSERT_J9, Arrays.asList("2", "dos", "H1"), "H1"));
		// Both rows have CODIGO <= 2, so 2 rows.
		assertEquals(2, rd.ejecutaUpdate("UPDATE J9_DATOS SET NOMBRE = '?' WHERE CODIGO <= ?", Arrays.asList("x", "2"), "H1"));
		assertEquals(1, rd.ejecutaUpdateExplicitoMaestros("UPDATE J9_DATOS SET SITE = 'H2' WHERE CODIGO = 2"));
		assertEquals(2, confirmadas("J9_DATOS", "NOMBRE = 'x'"));
		assertEquals(1, rd.ejecutaDeleteMaestros("DELETE FROM J9_DATOS WHERE CODIGO = ?", "1"));
		// Row 1 is already gone, so deleting it again affects 0 rows and does not fail.
		assertEquals(0, rd.ejecutaDelete("DELETE FROM J9_DATOS WHERE CODIGO = ?", "1", "H1"));
		assertEquals(1, confirmadas("J9_DATOS", "CODIGO >= 0"));

		// un error se propaga y la conexión sigue sirviendo
		try {
			rd.ejecutaUpdateExplicitoMaestros("UPDATE J9_NO_EXISTE SET A = 1");
			fail("tabla inexistente");
		} catch (SQLException e) {
			// esperado
		}
		// After the failed statement the same RecDatos still works. Only row 2 is left, so an
		// UPDATE with no WHERE touches 1 row.
		assertEquals(1, rd.ejecutaUpdateMaestros("UPDATE J9_DATOS SET NOMBRE = '?'", "y"));
	}

	/** J9: update en todos los hospitales e insert en uno, fuera de transacción (conectan solos). */
	@Test
	public void updateMultiHospitalEInsertUnHospital() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J9_DATOS WHERE CODIGO >= 5");
		RecDatos rd = new RecDatos();
		assertEquals(1, rd.ejecutaInsertUnHospital(INSERT_J9, Arrays.asList("5", "cinco", "H2"), "H2"));
		assertEquals(1, rd.ejecutaUpdateMultiHospital("UPDATE J9_DATOS SET NOMBRE = '?' WHERE CODIGO = ?", Arrays.asList("v", "5")));
		assertEquals(1, confirmadas("J9_DATOS", "NOMBRE = 'v'"));
	}

	/** J11: getSerial lee la secuencia s_tabla y, si falla, seq_tabla (sentencias del motor ENTERPRISEDB). */
	@Test
	public void serialDeLaSecuencia() throws Exception {
		final List<String> sentencias = new ArrayList<>();
		// next() answers true once and then false: a single-row result.
		final int[] filas = { 1 };
		final ResultSet resultado = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class },
				(p, m, a) -> "next".equals(m.getName()) ? filas[0]-- > 0 : "getLong".equals(m.getName()) ? 42L : null);
		final Statement statement = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Statement.class },
				(p, m, a) -> {
					if (!"executeQuery".equals(m.getName()))
						return null;
					sentencias.add((String) a[0]);
					// Only the first query fails, which forces the fallback from s_ to seq_.
					if (sentencias.size() == 1)
						throw new SQLException("no existe");
					return resultado;
				});
		Connection conexion = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(p, m, a) -> "createStatement".equals(m.getName()) ? statement : Boolean.FALSE);

		RecDatos rd = new RecDatos();
		try {
			rd.getSerial("J11_TABLA");
			fail("sin conexión abierta");
		} catch (Exception e) {
			// Without a connection, getSerial wraps an IllegalStateException as the cause.
			assertTrue(e.getMessage(), e.getCause() instanceof IllegalStateException);
		}
		rd.setConnection(conexion);
		assertEquals(42, rd.getSerial("J11_TABLA"));
		// Order matters: s_ is tried first and seq_ only after it fails.
		assertEquals(Arrays.asList("select s_J11_TABLA.currval from dual", "select seq_J11_TABLA.currval from dual"), sentencias);
		// The builder's own form is compared exactly, including its uppercase and double space.
		assertEquals("SELECT s_J11.CURRVAL FROM  DUAL ", RecDatos.getApi().getSqlBuilder().buildSequenceCurrVal("J11"));
	}

	/**
	 * J12: un BLOB (bytea) escrito como parámetro JDBC y leído de vuelta, más de un bloque de 2048 bytes;
	 * con un Map cada LOB va en sus ?; un stream que entrega el BLOB a trozos se lee entero.
	 */
	@Test
	public void blobEscritoYLeido() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J12_LOB");
		// 5000 bytes is two full 2048-byte blocks (4096) plus a partial one of 904, so reading
		// crosses block boundaries.
		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		RecDatos rd = new RecDatos();
		assertEquals(1, rd.ejecutaUpdateBlob("INSERT INTO J12_LOB (ID, DATOS) VALUES (?, ?)", Arrays.asList("1", bytes), "MAESTROS"));
		assertEquals(1, rd.ejecutaInsertBlobExplicito("INSERT INTO J12_LOB (ID, DATOS) VALUES (2, ?)", Arrays.asList(new byte[0]), "MAESTROS", 1));

		assertArrayEquals(bytes, rd.ejecutaSentenciaUnDataSourceBlob("SELECT DATOS FROM J12_LOB WHERE ID = ?", Arrays.asList("1"), "MAESTROS"));
		assertArrayEquals(new byte[0], rd.ejecutaSentenciaUnDataSourceBlob("SELECT DATOS FROM J12_LOB WHERE ID = ?", Arrays.asList("2"), "MAESTROS"));
		// A missing row (ID 3) also yields an empty array, not null.
		assertArrayEquals(new byte[0], rd.ejecutaSentenciaUnDataSourceBlob("SELECT DATOS FROM J12_LOB WHERE ID = ?", Arrays.asList("3"), "MAESTROS"));

		Map lobs = new HashMap();
		lobs.put("PRIMERO", new byte[] { 1 });
		lobs.put("SEGUNDO", new byte[] { 2 });
		// #PRIMERO# appears twice. Each occurrence gets its own ?, so the three rows give 3.
		assertEquals(3, rd.ejecutaInsertBlobExplicito("INSERT INTO J12_LOB (ID, DATOS) VALUES (21, #PRIMERO#), (22, #SEGUNDO#), (23, #PRIMERO#)",
				lobs, "MAESTROS", "DATOS"));
		for (String[] fila : new String[][] { { "21", "1" }, { "22", "2" }, { "23", "1" } })
			assertArrayEquals(new byte[] { Byte.parseByte(fila[1]) },
					rd.ejecutaSentenciaUnDataSourceBlob("SELECT DATOS FROM J12_LOB WHERE ID = ?", Arrays.asList(fila[0]), "MAESTROS"));

		rd.setConnection(conexionConBlobATrozos(bytes));
		// The mock stream hands the 5000 bytes over in at most 1000 per read, so the reader must
		// loop past short reads.
		assertArrayEquals(bytes, rd.ejecutaSentenciaUnDataSourceBlob("SELECT DATOS FROM J12_LOB WHERE ID = ?", Arrays.asList("1"), "MAESTROS"));
	}

	/** Conexión simulada: su select da una fila con el BLOB, que el stream entrega en lecturas de 1000 bytes. */
	private static Connection conexionConBlobATrozos(byte[] blob) {
		final ByteArrayInputStream trozos = new ByteArrayInputStream(blob) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Caps every read at 1000 bytes, fewer than the caller asks for.
				return super.read(b, off, Math.min(len, 1000));
			}
		};
		final int[] filas = { 1 };
		// Filled below in the order of tipos. The handler reads the slots at call time, so
		// prepareStatement and executeQuery return the sibling proxies.
		final Object[] simulados = new Object[3];
		InvocationHandler respuestas = (p, m, a) -> "prepareStatement".equals(m.getName()) ? simulados[1]
				: "executeQuery".equals(m.getName()) ? simulados[2] : "next".equals(m.getName()) ? filas[0]-- > 0
				: "getBinaryStream".equals(m.getName()) ? trozos : m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		Class[] tipos = { Connection.class, PreparedStatement.class, ResultSet.class };
		for (int i = 0; i < tipos.length; i++)
			simulados[i] = Proxy.newProxyInstance(RecDatosUpdateTest.class.getClassLoader(), new Class[] { tipos[i] }, respuestas);
		return (Connection) simulados[0];
	}

	/**
	 * J12: el BLOB largo (insert, bloqueo del BLOB y update) sin conexión abierta ni transacción: el insert lleva
	 * todos sus parámetros y la conexión sigue para los pasos siguientes (el BLOB de Oracle no lo da PostgreSQL).
	 */
	@Test
	public void blobLargoSinConexionAbierta() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J12_LOB WHERE ID = 30");
		try {
			// The exception is swallowed. What is checked is that the insert, with both
			// parameters, stays committed even though a later step fails.
			new RecDatos().ejecutaInsertLongBlobInternal("INSERT INTO J12_LOB (ID, TEXTO) VALUES (CAST(? AS INTEGER), ?)",
					"SELECT DATOS FROM J12_LOB WHERE ID = 30 FOR UPDATE", "UPDATE J12_LOB SET DATOS = ? WHERE ID = 30",
					Arrays.asList("30", "largo"), new ArrayList(), Arrays.asList(new byte[] { 1 }), "MAESTROS");
		} catch (Exception e) {
			// el bloqueo pide el BLOB de Oracle (oracle.sql.BLOB), que PostgreSQL no da
		}
		assertEquals(1, confirmadas("J12_LOB", "ID = 30 AND TEXTO = 'largo'"));
	}

	/** J12: un CLOB (text): con tipo de LOB CLOB el byte[] va como texto; el motor ENTERPRISEDB no pide tipo (null). */
	@Test
	public void clobEscritoYLeido() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J12_LOB WHERE ID = 10");
		BaseDatosPrueba.ejecuta("INSERT INTO J12_LOB (ID) VALUES (10)");
		// 500 copies of a 14-character line with quotes and a newline: 7000 characters.
		String texto = String.join("", Collections.nCopies(500, "línea 'larga'\n"));
		RecDatos rd = new RecDatos();
		rd.iniciarTransaccionMaestros();
		try {
			StatementBuilder builder = RecDatos.getBuilderManager().getStatementBuilderByQuery("UPDATE J12_LOB SET TEXTO = ? WHERE ID = ?");
			builder.setLobType(EnumLobType.TYPE_CLOB);
			assertEquals(1, builder.buildStatement(Arrays.asList(texto.getBytes(), "10"), GestorConexionDB.getConexion(), false,
					Arrays.asList(new ConexionHospital("MAESTROS", "MAESTROS"))).executeUpdate());
			rd.commit();
		} finally {
			// Rolls back only if commit was not reached. After a commit getTransaccional is
			// already false.
			if (rd.getTransaccional())
				rd.rollback();
		}
		// Trimming is turned off so the trailing newline survives and the text compares equal.
		rd.setTrimCharColumns(false);
		assertEquals(texto, rd.ejecutaSentenciaExplicitaMaestros("SELECT TEXTO FROM J12_LOB WHERE ID = 10").getValorDeColumna("TEXTO", 1));
		assertNull(RecDatos.getApi().getLobType(EnumLobType.TYPE_CLOB));
	}

	/** J15: funciones llamadas como procedimiento, con y sin parámetros, dentro de la transacción. */
	@Test
	public void procedimientosAlmacenados() throws Exception {
		BaseDatosPrueba.ejecuta("DELETE FROM J15_DATOS");
		RecDatos rd = new RecDatos();
		rd.iniciarTransaccionMaestros();
		try {
			assertEquals("ab", rd.lanzarProcedimientoAlmacenado("J15_CONCATENA", Arrays.asList("a", "b")));
			rd.ejecutaProcedure("J15_INSERTA('x')");
			// The count sees the uncommitted insert made by J15_INSERTA in the same transaction.
			assertEquals("1", rd.lanzarProcedimientoAlmacenado("J15_CUENTA", new ArrayList<String>()));
			rd.lanzarProcedimientoAlmacenadoUpdate("J15_INSERTA", Arrays.asList("y"));
			assertEquals("2", rd.lanzarProcedimientoAlmacenado("J15_CUENTA", new ArrayList<String>()));
		} finally {
			// Always rolled back, so neither insert is committed and the final count is 0.
			rd.rollback();
		}
		assertEquals(0, confirmadas("J15_DATOS", "VALOR IS NOT NULL"));
	}
}

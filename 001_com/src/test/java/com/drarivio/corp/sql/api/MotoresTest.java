/*
 * Checks which DatabaseEngine RecDatos.getApi returns for the loaded configuration, and the SQL
 * fragments, date formats and helper objects of EnterpriseDB, OracleDB and InformixDB, comparing
 * them as text. Connections and result sets are dynamic proxies built by simulado, so no database
 * is needed. almacenInfHIS2 changes the shared configuration's conexionMaestros.tipo and puts HCIS
 * back in a finally block, so tests that read the configuration afterwards see HCIS again.
 */
package com.drarivio.corp.sql.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.sql.AlmacenSql;
import com.drarivio.corp.sql.api.impl.SequenceSerialHandler;
import com.drarivio.corp.sql.api.impl.edb.EnterpriseDB;
import com.drarivio.corp.sql.api.impl.ifx.InformixDB;
import com.drarivio.corp.sql.api.impl.ifx.InformixSerialHandler;
import com.drarivio.corp.sql.api.impl.oracle.OracleDB;
import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.WrapperPreparedStatement;
import com.drarivio.corp.sql.builder.WrapperPreparedStatementEdb;
import com.drarivio.corp.sql.builder.WrapperPreparedStatementHcis;
import com.drarivio.corp.sql.builder.loader.impl.EdbLobResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * J6: motor de base de datos elegido por conexionMaestros.motor (ENTERPRISEDB en la configuración
 * de la instalación) y las piezas SQL de cada motor, como texto.
 */
public class MotoresTest {

	/**
	 * A fixed instant that the proxies return; tests compare engine results with it by equality.
	 */
	private static final Timestamp INSTANTE = Timestamp.valueOf("2024-03-05 10:20:30");

	/** Conexión o ResultSet de prueba: getTimestamp da INSTANTE, getDate su fecha; lo demás null. */
	private static <T> T simulado(Class<T> tipo) {
		// The proxy implements only the given interface. invoke decides by method name alone and
		// ignores the arguments, so getTimestamp(1) and getTimestamp("X") both return INSTANTE.
		// Every other method returns null, so a call to one with a primitive return type would
		// throw NullPointerException; the code under test must not make such calls.
		return tipo.cast(Proxy.newProxyInstance(tipo.getClassLoader(), new Class[] {tipo}, new InvocationHandler() {
			public Object invoke(Object proxy, Method metodo, Object[] args) {
				if (metodo.getName().equals("getTimestamp"))
					return INSTANTE;
				// getDate returns only the day of INSTANTE. This tells an engine that reads a date
				// with getDate (Informix) apart from one that reads it with getTimestamp.
				if (metodo.getName().equals("getDate"))
					return java.sql.Date.valueOf("2024-03-05");
				return null;
			}
		}));
	}

	/**
	 * Tracks the nesting depth and fails as soon as a ')' has no opening partner; the result is
	 * true only if the depth ends at zero. E.g. "a))(" fails at the second ')', when the depth
	 * reaches -1.
	 */
	private static boolean parentesisCerrados(String texto) {
		int abiertos = 0;
		for (char c : texto.toCharArray()) {
			abiertos += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (abiertos < 0)
				return false;
		}
		return abiertos == 0;
	}

	@Test
	public void motorDeLaConfiguracion() throws Exception {
		DatabaseEngine api = RecDatos.getApi();
		assertTrue(api instanceof EnterpriseDB);
		// A repeated call returns the same instance, so the engine is chosen once and then reused.
		assertSame(api, RecDatos.getApi());
		assertEquals("org.hibernate.dialect.PostgresPlusDialect", api.getDialect());
		// The engine name is inserted before ".xml" and the directory part is kept.
		assertEquals("conf/hibernate.cfg.ENTERPRISEDB.xml", api.getFileMotorXML("conf/hibernate.cfg.xml"));
		assertEquals("'DD/MM/YYYY'", api.getSqlBuilder().getConstants().getFormatoFecha());
		assertEquals(" SYSDATE ", api.getSqlBuilder().getConstants().getCurrentDateDB());
		assertTrue(api.getFeatures().isAllowSubSelect());
		assertTrue(api.getLobResolver() instanceof EdbLobResolver);
		assertTrue(api.getSerialHandler() instanceof SequenceSerialHandler);
		assertNull(api.getLobType(EnumLobType.TYPE_BLOB));
		// The EnterpriseDB handler returns the full timestamp, time included, not just the day.
		assertEquals(INSTANTE, api.getResultSetHandler().getDateByResultSet(simulado(ResultSet.class), 1));
		// Building a statement on the proxy connection gives the EnterpriseDB wrapper, which keeps
		// the SQL text unchanged.
		WrapperPreparedStatement ps = api.getPreparedStatementBuilder()
				.buildPreparedStatement(simulado(Connection.class), "SELECT 1");
		assertTrue(ps instanceof WrapperPreparedStatementEdb);
		assertEquals("SELECT 1", ps.getQuery());
		// el almacén de sentencias usa el motor
		assertEquals("A.X = B.X (+)", new AlmacenSql().getOuterJoin("A.X", "B.X"));
	}

	/** Da valor a conexionMaestros.tipo en la configuración cargada. */
	private static void tipoMaestros(final String tipo) {
		// The anonymous subclass with an initializer block serves only to reach the inherited
		// cachedParser; the instance itself is thrown away, and the property change stays in the
		// loaded configuration.
		new Configuracion() {{
			cachedParser.insertaPropiedad("conexionMaestros.tipo", tipo, true);
		}};
	}

	@Test
	public void almacenInfHIS2() throws Exception {
		// el almacén de INFHIS2 (lo entrega la aplicación, aquí no está) se busca en el paquete de los almacenes
		tipoMaestros("INFHIS2");
		// The try/finally puts HCIS back even if an assertion fails, because other tests depend on
		// the configured type.
		try {
			// All three engines fail the same way, so they all look up the repository class by the
			// configured type.
			for (DatabaseSqlBuilder motor : new DatabaseSqlBuilder[] {new EnterpriseDB(), new OracleDB(), new InformixDB()}) {
				try {
					motor.getAlmacen();
					fail();
				} catch (Error e) {
					// The cause's message is the fully qualified name of the class that was tried,
					// in the sql package, with the type INFHIS2 written as InfHIS2.
					assertEquals("com.drarivio.corp.sql.AlmacenSqlInfHIS2", e.getCause().getMessage());
				}
			}
		} finally {
			tipoMaestros("HCIS");
		}
	}

	@Test
	public void piezasSqlDeEnterpriseDB() throws Exception {
		EnterpriseDB edb = new EnterpriseDB();
		String anios = edb.buildAniosByCampo("P.FECNAC");
		assertEquals(" floor(extract(days from (now() - P.FECNAC))/365) ", anios);
		// The generated expression is built from nested calls, so its parentheses are also checked
		// for balance.
		assertTrue(parentesisCerrados(anios));
		// An empty column gives an empty string rather than a broken expression.
		assertEquals("", edb.buildAniosByCampo(""));
		// N values are produced by generating N rows, here 3, each calling NEXTVAL.
		assertEquals("SELECT NEXTVAL('S_T') FROM GENERATE_SERIES(1,3)", edb.buildNextNSequences("S_T", 3));
		assertEquals("SELECT s_T.CURRVAL FROM  DUAL ", edb.buildSequenceCurrVal("T"));
		assertEquals("F >=  DATE(G (+)) ", edb.buildOuterJoinFecha("F", "G", ">="));
		assertEquals("yyyy-MM-dd", edb.getFormatoFechaYYYYMMDD());
	}

	@Test
	public void piezasSqlDeOracle() throws Exception {
		OracleDB ora = new OracleDB();
		assertEquals("org.hibernate.dialect.Oracle9Dialect", ora.getDialect());
		assertEquals("hibernate.cfg.ORACLE.xml", ora.getFileMotorXML("hibernate.cfg.xml"));
		// años cumplidos, como en los otros motores
		assertEquals(" trunc((sysdate-P.FECNAC)/365) ", ora.buildAniosByCampo("P.FECNAC"));
		// Oracle gets its N values from a hierarchical query that repeats the NEXTVAL row up to
		// level 3.
		assertEquals("SELECT S_T.NEXTVAL FROM  DUAL  connect by level <=  3", ora.buildNextNSequences("S_T", 3));
		assertEquals(EnumLobType.TYPE_CLOB, ora.getLobType(EnumLobType.TYPE_CLOB));
		assertTrue(ora.supportTimestampOnDate());
		// Oracle supports timestamps in dates, so the value read keeps its time, unlike Informix
		// below, which returns only the day.
		assertEquals(INSTANTE, ora.getDateByResultSet(simulado(ResultSet.class), 1));
		assertTrue(ora.buildPreparedStatement(simulado(Connection.class), "SELECT 1") instanceof WrapperPreparedStatementHcis);
		assertTrue(ora.getSerialHandler() instanceof SequenceSerialHandler);
	}

	@Test
	public void piezasSqlDeInformix() throws Exception {
		InformixDB ifx = new InformixDB();
		assertEquals(org.hibernate.dialect.Informix10Dialect.class.getName(), ifx.getDialect());
		assertEquals("hibernate.cfg.INFORMIX.xml", ifx.getFileMotorXML("hibernate.cfg.xml"));
		// año-mes-día (%M serían minutos)
		assertEquals("%Y-%m-%d", ifx.getFormatoFechaYYYYMMDD());
		// In the date-time format %M is correct, since there it means minutes.
		assertEquals("'%d/%m/%Y %H:%M:%S'", ifx.getFormatoFechaHora());
		assertEquals(" TODAY ", ifx.getCurrentDateDB());
		assertEquals(" CURRENT ", ifx.getCurrentDateTimeDB());
		// Informix marks the outer join on the table with OUTER and leaves the column condition as
		// a plain equality.
		assertEquals("OUTER PACIENTES", ifx.buildOuterJoinClauseTablas("PACIENTES"));
		assertEquals("A.X = B.X", ifx.buildOuterJoinClauseCampos("A.X", "B.X"));
		assertEquals(" (trunc(months_between(current,P.FECNAC)/12)) ", ifx.buildAniosByCampo("P.FECNAC"));
		// The table name is lower-cased and its single quote doubled before it goes into the
		// literal.
		assertEquals("select dbinfo('sqlca.sqlerrd1') from systables where tabname='o''t'",
				ifx.buildSequenceCurrVal("O'T"));
		assertEquals(" UNITS MINUTE ", ifx.operarMinutos());
		assertEquals(java.sql.Date.valueOf("2024-03-05"), ifx.getDateByResultSet(simulado(ResultSet.class), 1));
		assertTrue(ifx.getSerialHandler() instanceof InformixSerialHandler);
	}
}

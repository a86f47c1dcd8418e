/*
 * Supplies Informix-specific SQL fragments, date format patterns and feature flags to callers that
 * work through the shared engine interfaces. One instance fills every role: getSqlBuilder,
 * getFeatures, getResultSetHandler, getPreparedStatementBuilder and getConstants all return this.
 * getLobResolver and getSerialHandler create a new object on each call. getAlmacen chooses an
 * AlmacenSql implementation by reflection from the configured connection type. Builder methods
 * splice their arguments into SQL text as given, so callers pass ready-made expressions; only
 * buildSequenceCurrVal doubles single quotes.
 */
package com.drarivio.corp.sql.api.impl.ifx;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.sql.AlmacenSql;
import com.drarivio.corp.sql.api.DatabaseEngine;
import com.drarivio.corp.sql.api.DatabaseFeatures;
import com.drarivio.corp.sql.api.DatabaseSqlBuilder;
import com.drarivio.corp.sql.api.PreparedStatementBuilder;
import com.drarivio.corp.sql.api.ResultSetHandler;
import com.drarivio.corp.sql.api.SerialHandler;
import com.drarivio.corp.sql.api.SqlBuilder;
import com.drarivio.corp.sql.api.SqlConstants;
import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.WrapperPreparedStatement;
import com.drarivio.corp.sql.builder.WrapperPreparedStatementHcis;
import com.drarivio.corp.sql.builder.loader.BlobResolver;
import com.drarivio.corp.sql.builder.loader.impl.BlobResolverImpl;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InformixDB implements DatabaseEngine, DatabaseSqlBuilder,
		SqlBuilder, DatabaseFeatures, SqlConstants, ResultSetHandler,
		PreparedStatementBuilder {

	private static Log log = LogFactory.getLog(InformixDB.class);
	/**
	 * Package-private and non-final; used both as the source of getAlmacen's class-name suffix and
	 * as the infix inserted by getFileMotorXML.
	 */
	static String INFORMIX = "INFORMIX";

	/**
	 * These patterns use %-tokens and include their single quotes, so they can be spliced into SQL
	 * as literals; the hour-minute and YYYYMMDD patterns carry no quotes, so callers must add
	 * them.
	 */
	public static final String FORMATO_FECHA_INFORMIX = "'%d/%m/%Y'";

	public static final String FORMATO_FECHA_HORA_INFORMIX = "'%d/%m/%Y %H:%M:%S'";

	public static final String FORMATO_HORA_INFORMIX = "'%H:%M:%S'";
	
	public static final String FORMATO_HORA_MIN_INFORMIX = "%H:%M";


	public static final String FORMATO_FECHA_HORA_MIN_INFORMIX = "'%d/%m/%Y %H:%M'";
	
	public static final String FORMATO_YYYYMMDD_INFORMIX = "%Y-%m-%d";
	/**
	 * Padded with spaces so it can follow FROM directly; getTableDefault returns the same value.
	 */
	public static final String DUMMY = " DUMMY ";

	/**
	 * CURRENT and TODAY are padded with spaces so they can be concatenated straight into SQL.
	 */
	public final static String CURRENT_INFORMIX = " CURRENT ";

	public final static String TODAY_INFORMIX = " TODAY ";

	public static final String DIALECT_INFORMIX = "org.hibernate.dialect.Informix10Dialect";

	public InformixDB() {

	}

	@Override
	public AlmacenSql getAlmacen() {

		try {

			String tipo = Configuracion
					.getParamStatic("conexionMaestros.tipo");
			// The class name is the fixed prefix plus the configured type, so type "X" loads
			// AlmacenSqlX. HIS2, HCIS and HCISMH also get a suffix derived from INFORMIX, and
			// INFHIS2 maps to one fixed class.
			String className = "com.drarivio.corp.sql.AlmacenSql" + tipo;

			if ("HIS2".equals(tipo) || "HCIS".equals(tipo)
					|| "HCISMH".equals(tipo)) {

				className += TextUtils.primeraMayuscula(INFORMIX, true);
			} else if ("INFHIS2".equals(tipo)) {

				className = "com.drarivio.corp.sql.AlmacenSqlInfHIS2";
			}

			// Needs a public no-arg constructor; a missing class, a failed instantiation or a
			// failed cast all land in the catch below.
			Class clase = Class.forName(className);

			return (AlmacenSql) clase.newInstance();

		} catch (Exception e) {

			// The failure is logged as fatal and rethrown as Error rather than Exception, so a
			// caller's catch (Exception) does not absorb it.
			log.fatal(e.getClass() + ": " + e.getMessage(), e);
			throw new Error(e.getClass() + ": " + e.getMessage(), e);
		}

	}

	@Override
	public SqlBuilder getSqlBuilder() {

		return this;
	}

	@Override
	public DatabaseFeatures getFeatures() {
		return this;
	}


	@Override
	public String getCurrentDateDB() {

		return TODAY_INFORMIX;
	}

	@Override
	public String getCurrentDateTimeDB() {

		return CURRENT_INFORMIX;
	}

	@Override
	public BlobResolver getLobResolver() {

		return new BlobResolverImpl();
	}

	@Override
	public ResultSetHandler getResultSetHandler() {

		return this;
	}

	@Override
	public String getFileMotorXML(String fileNameMotor) {

		// Only a trailing ".xml" is replaced, so "motor.xml" becomes "motor.INFORMIX.xml"; a name
		// without that ending comes back unchanged.
		return fileNameMotor.replaceAll("\\.xml$", "." + INFORMIX + ".xml");
	}

	@Override
	public String getFormatoFecha() {

		return FORMATO_FECHA_INFORMIX;
	}

	@Override
	public String getFormatoFechaHora() {
		return FORMATO_FECHA_HORA_INFORMIX;
	}

	@Override
	public String getDialect() {
		return DIALECT_INFORMIX;
	}

	@Override
	public String buildAniosByCampo(String campo) {

		// When TextUtils.esNuloVacio accepts campo, an empty fragment is returned instead of SQL.
		if (TextUtils.esNuloVacio(campo)) {

			return "";
		}
		// Gives whole years as truncated months/12: 30 months gives trunc(2.5) = 2. With campo
		// "f_nac" the result is " (trunc(months_between(current,f_nac)/12)) ".
		StringBuilder cadena = new StringBuilder(" (trunc(months_between(current,");
		cadena.append(campo).append(")/12)) ");

		return cadena.toString();
	}

	@Override
	public Date getDateByResultSet(ResultSet resultSet, int index)
			throws Exception {
		// Reads the column with getDate, not getTimestamp as OracleDB does.
		return resultSet.getDate(index);
	}

	@Override
	public String getFormatoHora() {
		return FORMATO_HORA_INFORMIX;
	}

	@Override
	public String buildSequenceNextVal(String sequence) {

		StringBuilder result = new StringBuilder("SELECT ");
		// Sequence "s_x" yields "SELECT s_x.NEXTVAL FROM  DUMMY ", because DUMMY brings its own
		// spaces.
		result.append(sequence).append(".NEXTVAL FROM ").append(DUMMY);

		return result.toString();
	}

	@Override
	public String getFuncionFonetica() {
		return "soundesp";
	}

	@Override
	public boolean hasTranslateFunction() {
		return false;
	}

	@Override
	public String buildSequenceCurrVal(String tabla) {

		// The argument is a table name, not a sequence. The query reads dbinfo('sqlca.sqlerrd1')
		// filtered by the table's lower-cased name, with quotes doubled, so "O'X" becomes
		// tabname='o''x'.
		StringBuilder result = new StringBuilder("select dbinfo('sqlca.sqlerrd1') from systables where tabname='") ;
		result.append(tabla.toLowerCase().replace("'", "''")).append("'");

		return result.toString();
	}

	public String getFormatoHoraHastaMinutos() {

		return FORMATO_HORA_MIN_INFORMIX;
	}

	@Override
	public String getFormatoFechaYYYYMMDD() {
		return FORMATO_YYYYMMDD_INFORMIX;
	}

	@Override
	public boolean supportTimestampOnDate() {
		return false;
	}

	@Override
	public EnumLobType getLobType(EnumLobType enumLob) {

		// Returns null for every input.
		return null;
	}

	@Override
	public PreparedStatementBuilder getPreparedStatementBuilder() {

		return this;
	}

	@Override
	public String getTableDefault() {

		return DUMMY;
	}

	@Override
	public boolean isAllowSubSelect() {

		return false;
	}

	@Override
	public String buildFuncionDiaDeLaSemana(String campo) {

		if (TextUtils.esNuloVacio(campo)) {

			return "";
		}

		// Takes one character of the column dias_validez at the position returned by the database
		// function diaSemana applied to campo.
		StringBuilder result = new StringBuilder(
				" SUBSTR(dias_validez, diaSemana(");
		result.append(campo).append("), 1) ");

		return result.toString();
	}

	@Override
	public String getFechaHoraHastaMinutos() {

		return FORMATO_FECHA_HORA_MIN_INFORMIX;
	}

	@Override
	public String buildNextNSequences(String sequence, int numSequences) {

		// Builds on buildSequenceNextVal and appends a connect-by limit; numSequences is not
		// checked, so zero or a negative value is passed through as written.
		StringBuilder result = new StringBuilder(buildSequenceNextVal(sequence));

		result.append(" connect by level <=  ").append(numSequences);

		return result.toString();
	}

	@Override
	public boolean allowInsertSelect() {

		return false;
	}

	@Override
	public boolean allowGroupByNumber() {

		return true;
	}

	@Override
	public String operarMinutos() {

		// Appended after a number to form a minute interval, as in "5" + " UNITS MINUTE ".
		return " UNITS MINUTE ";
	}

	@Override
	public String getYear() {

		return "%Y";
	}

	@Override
	public String getMonth() {

		return "%m";
	}

	@Override
	public String getDay() {

		return "%d";
	}

	@Override
	public WrapperPreparedStatement buildPreparedStatement(Connection conn,
			String sqlStatement) throws SQLException {

		// OracleDB builds the same wrapper class.
		return new WrapperPreparedStatementHcis(conn, sqlStatement);
	}

	@Override
	public SqlConstants getConstants() {

		return this;
	}

	@Override
	public String buildOuterJoinClauseCampos(String campo1, String campo2) {

		// Informix marks the outer join on the table (see buildOuterJoinClauseTablas), so the
		// condition stays a plain equality.
		return campo1 + " = " + campo2;
	}

	@Override
	public String buildOuterJoinClauseTablas(String tabla) {

		return "OUTER " + tabla;
	}

	@Override
	public String buildToDateClause(String campo) {

		return " DATE(" + campo + ") ";
	}

	@Override
	public boolean decodeFunctionAcceptsDates() {

		return true;
	}

	@Override
	public SerialHandler getSerialHandler() {
		return new InformixSerialHandler();
	}
	
	@Override
	public String buildOuterJoinFecha(String campo, String campoFecha, String operador) {

		// ("a", "f", ">=") gives "a >=  DATE(f) ".
		StringBuilder resultado = new StringBuilder (campo).append(" ").append(operador).append(" ");

		resultado.append(buildToDateClause(campoFecha));
		return resultado.toString();
	}

}

/*
 * Supplies Oracle-specific SQL fragments, date masks and feature flags through the same interfaces
 * as InformixDB, with one instance serving as builder, features, result-set handler,
 * prepared-statement builder and constants. Current date and current date-time both map to
 * SYSDATE. Outer joins are written with (+) on the condition rather than on the table. Serial
 * values come from a SequenceSerialHandler, and LOBs are resolved through OracleLobResolver, both
 * created new on each call. getAlmacen resolves an AlmacenSql class by reflection from
 * configuration.
 */
package com.drarivio.corp.sql.api.impl.oracle;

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
import com.drarivio.corp.sql.api.impl.SequenceSerialHandler;
import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.WrapperPreparedStatement;
import com.drarivio.corp.sql.builder.WrapperPreparedStatementHcis;
import com.drarivio.corp.sql.builder.loader.BlobResolver;
import com.drarivio.corp.sql.builder.loader.impl.OracleLobResolver;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleDB implements DatabaseEngine, DatabaseSqlBuilder,
		SqlBuilder, DatabaseFeatures, SqlConstants, ResultSetHandler,
		PreparedStatementBuilder {

	private static Log log = LogFactory.getLog(OracleDB.class);
	/**
	 * Used both for getAlmacen's class-name suffix and for the infix inserted by getFileMotorXML.
	 */
	static String ORACLE = "ORACLE";

	/**
	 * These masks use TO_CHAR/TO_DATE notation. The date masks include their single quotes; the
	 * hour-minute and YYYYMMDD masks do not.
	 */
	public static final String FORMATO_FECHA_ORACLE = "'dd/MM/yyyy'";

	public static final String FORMATO_FECHA_HORA_ORACLE = "'DD/MM/YYYY HH24:MI:SS'";

	public static final String FORMATO_HORA_ORACLE = "'HH24:MI:SS'";
	public static final String FORMATO_HORA_MIN_ORACLE = "HH24:MI";


	public static final String FORMATO_FECHA_HORA_MIN_ORACLE = "'dd/MM/yyyy HH24:MI'";

	public static final String FORMATO_YYYYMMDD_ORACLE = "yyyy-MM-dd";
	public static final String DUAL = " DUAL ";

	public static final String DIALECT_ORACLE = "org.hibernate.dialect.Oracle9Dialect";

	/**
	 * Returned for both current date and current date-time.
	 */
	public final static String SYSDATE = " SYSDATE ";

	@Override
	public AlmacenSql getAlmacen() {
		try {

			String tipo = Configuracion
					.getParamStatic("conexionMaestros.tipo");
			// Same resolution as InformixDB: type "X" loads AlmacenSqlX, the HIS2, HCIS and HCISMH
			// types get an ORACLE-derived suffix, and INFHIS2 maps to one fixed class.
			String className = "com.drarivio.corp.sql.AlmacenSql" + tipo;

			if ("HIS2".equals(tipo) || "HCIS".equals(tipo)
					|| "HCISMH".equals(tipo)) {

				className += TextUtils.primeraMayuscula(ORACLE, true);
			} else if ("INFHIS2".equals(tipo)) {

				className = "com.drarivio.corp.sql.AlmacenSqlInfHIS2";
			}

			Class clase = Class.forName(className);

			return (AlmacenSql) clase.newInstance();

		} catch (Exception e) {

			// Rethrown as Error so that a caller's catch (Exception) does not absorb a missing
			// store class.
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

		return SYSDATE;
	}

	@Override
	public String getCurrentDateTimeDB() {

		return SYSDATE;
	}

	@Override
	public BlobResolver getLobResolver() {

		return new OracleLobResolver();
	}

	@Override
	public ResultSetHandler getResultSetHandler() {

		return this;
	}

	@Override
	public String getFileMotorXML(String fileNameMotor) {

		// "motor.xml" becomes "motor.ORACLE.xml"; other endings are left untouched.
		return fileNameMotor.replaceAll("\\.xml$", "." + ORACLE + ".xml");
	}

	@Override
	public String getFormatoFecha() {

		return FORMATO_FECHA_ORACLE;
	}

	@Override
	public String getFormatoFechaHora() {
		return FORMATO_FECHA_HORA_ORACLE;
	}

	@Override
	public String getDialect() {
		return DIALECT_ORACLE;
	}

	@Override
	public String buildAniosByCampo(String campo) {

		if (TextUtils.esNuloVacio(campo)) {

			return "";
		}
		// Elapsed days divided by 365 and truncated, so 730 days gives 2 and 729 gives 1.
		StringBuilder cadena = new StringBuilder(" trunc((sysdate-");
		cadena.append(campo).append(")/365) ");

		return cadena.toString();
	}

	@Override
	public Date getDateByResultSet(ResultSet resultSet, int index)
			throws SQLException {
		// getTimestamp keeps the time of day; Timestamp is a java.util.Date subclass, so it fits
		// the return type.
		return resultSet.getTimestamp(index);
	}

	@Override
	public String getFormatoHora() {
		return FORMATO_HORA_ORACLE;
	}

	@Override
	public String buildSequenceNextVal(String sequence) {

		StringBuilder result = new StringBuilder("SELECT ");
		result.append(sequence).append(".NEXTVAL FROM ").append(DUAL);

		return result.toString();
	}

	@Override
	public String getFuncionFonetica() {
		return "PKG_SND.soundesp";
	}

	@Override
	public boolean hasTranslateFunction() {
		return true;
	}

	@Override
	public String buildSequenceCurrVal(String sequence) {

		// Adds the "s_" prefix, so "pac" yields "SELECT s_pac.CURRVAL FROM  DUAL ".
		// buildSequenceNextVal adds no prefix, so the two methods expect different names.
		String nameSequence = "s_".concat(sequence);
		StringBuilder result = new StringBuilder("SELECT ");
		result.append(nameSequence).append(".CURRVAL FROM ").append(DUAL);

		return result.toString();
	}

	public String getFormatoHoraHastaMinutos() {

		return FORMATO_HORA_MIN_ORACLE;
	}

	@Override
	public String getFormatoFechaYYYYMMDD() {
		return FORMATO_YYYYMMDD_ORACLE;
	}

	@Override
	public boolean supportTimestampOnDate() {
		return true;
	}

	@Override
	public EnumLobType getLobType(EnumLobType enumLob) {

		// Passes the requested type through unchanged.
		return enumLob;
	}

	@Override
	public PreparedStatementBuilder getPreparedStatementBuilder() {

		return this;
	}

	@Override
	public String getTableDefault() {

		return DUAL;
	}
	
	@Override
	public boolean isAllowSubSelect() {

		return true;
	}	
		
	@Override
	public String	buildFuncionDiaDeLaSemana (String campo) {

		if (TextUtils.esNuloVacio(campo)) {

			return "";
		}

		// Takes one character of dias_validez at the position given by TO_CHAR of campo with the
		// 'D' mask.
		StringBuilder	result = new StringBuilder (" SUBSTR(dias_validez, TO_CHAR( ");
		result.append(campo).append(" , 'D', 'NLS_DATE_LANGUAGE=Spanish'), 1) ");		
		
		return result.toString();
	}
	
	public String	getFechaHoraHastaMinutos () {
		
		return FORMATO_FECHA_HORA_MIN_ORACLE;
	}
	
	public String buildNextNSequences (String sequence, int numSequences) {

		StringBuilder	result = new StringBuilder (buildSequenceNextVal(sequence));
		
		// CONNECT BY LEVEL repeats the DUAL row numSequences times, so one query returns that many
		// NEXTVAL values.
		result.append(" connect by level <=  ").append(numSequences);
		
		return result.toString();
	}
	
	@Override
	public boolean allowInsertSelect() {

		return true;
	}
	
	@Override
	public boolean allowGroupByNumber() {

		return false;
	}

	@Override
	public String operarMinutos() {
		
		// Turns a minute count into a fraction of a day for date arithmetic: 90 minutes gives
		// 90/1440 = 0.0625.
		return " / (24 * 60) ";
	}
	
	@Override
	public String getYear() {

		return "yyyy";
	}

	@Override
	public String getMonth() {

		return "MM";
	}

	@Override
	public String getDay() {

		return "dd";
	}

	@Override
	public WrapperPreparedStatement buildPreparedStatement(Connection conn,
			String sqlStatement) throws SQLException {
		
		return new WrapperPreparedStatementHcis (conn, sqlStatement);
	}

	@Override
	public SqlConstants getConstants() {
		return this;
		}
	
	@Override
	public String buildOuterJoinClauseCampos(String campo1, String campo2) {

		// The (+) marks campo2's side as optional, as in "a.id = b.id (+)"; for that reason
		// buildOuterJoinClauseTablas leaves the table unmarked.
		return campo1 + " = " + campo2 + " (+)";
		}

	@Override
	public String buildOuterJoinClauseTablas(String tabla) {

		return tabla;
	}

	@Override
	public String buildToDateClause(String campo) {

		return " TO_DATE(" + campo + ") ";
	}

	@Override
	public boolean decodeFunctionAcceptsDates() {

		return false;
	}

	@Override
	public SerialHandler getSerialHandler() {
		// Serial values come from sequences instead of the systables query that Informix uses.
		return new SequenceSerialHandler();
	}
	
	@Override
	public String buildOuterJoinFecha(String campo, String campoFecha, String operador) {

		StringBuilder resultado = new StringBuilder (campo).append(" ").append(operador).append(" ");

		// The (+) is placed inside TO_DATE's argument: ("a", "f", "=") gives "a =  TO_DATE(f (+))
		// ".
		resultado.append(buildToDateClause(campoFecha + " (+)"));
		return resultado.toString();
	}
}

/*
 * Implements every engine interface for EnterpriseDB in one class, so most getters (SQL builder,
 * features, constants, result-set handler, statement builder) return this instance. Its builders
 * concatenate the given names into Oracle-style text using SYSDATE, DUAL, NEXTVAL and CURRVAL,
 * alongside PostgreSQL functions such as extract and GENERATE_SERIES. getAlmacen picks an
 * AlmacenSql class by reflection from the configured conexionMaestros.tipo parameter. The class
 * declares no instance fields; the LOB resolver, serial handler and statement wrapper are new
 * objects on each call.
 */
package com.drarivio.corp.sql.api.impl.edb;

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
import com.drarivio.corp.sql.builder.WrapperPreparedStatementEdb;
import com.drarivio.corp.sql.builder.loader.BlobResolver;
import com.drarivio.corp.sql.builder.loader.impl.EdbLobResolver;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EnterpriseDB implements DatabaseEngine, DatabaseSqlBuilder,
		SqlBuilder, DatabaseFeatures, SqlConstants, ResultSetHandler,
		PreparedStatementBuilder {
	private static Log log = LogFactory.getLog(EnterpriseDB.class);

	/**
	 * Used as the suffix of engine-specific XML file names and, passed through
	 * TextUtils.primeraMayuscula, of some AlmacenSql class names.
	 */
	static String ENTERPRISEDB = "ENTERPRISEDB";
	/**
	 * Most formats carry their own single quotes so they drop straight into SQL as literals; the
	 * HH24:MI and yyyy-MM-dd ones do not.
	 */
	public static final String FORMATO_FECHA_ENTERPRISEDB = "'DD/MM/YYYY'";
	public static final String FORMATO_FECHA_HORA_ENTERPRISEDB = "'dd/MM/yyyy HH24:MI:ss'";
	public static final String FORMATO_HORA_ENTERPRISEDB = "'HH24:MI:SS'";
	public static final String FORMATO_HORA_MIN_ENTERPRISEDB = "HH24:MI";
	public static final String FORMATO_FECHA_HORA_MIN_ENTERPRISEDB = "'DD/MM/YYYY HH24:MI'";
	public static final String FORMATO_YYYYMMDD_ENTERPRISEDB = "yyyy-MM-dd";
	public static final String DIALECT_ENTERPRISEDB = "org.hibernate.dialect.PostgresPlusDialect";
	public static final String SYSDATE = " SYSDATE ";
	public static final String DUAL = " DUAL ";

	/**
	 * Each call creates a new store through the no-argument constructor of the chosen class.
	 */
	public AlmacenSql getAlmacen() {
		String tipo = null;
		String className = null;
		try {
			tipo = Configuracion.getParamStatic("conexionMaestros.tipo");
			className = "com.drarivio.corp.sql.AlmacenSql" + tipo;

			// Do we have any special mapping for this type?
			if ("HIS2".equals(tipo) || "HCIS".equals(tipo) || "HCISMH".equals(tipo)) {
				className += TextUtils.primeraMayuscula(ENTERPRISEDB, true);
			}
			// INFHIS2 required a tweack for this as well
			else if ("INFHIS2".equals(tipo)) {
				className = "com.drarivio.corp.sql.AlmacenSqlInfHIS2";
			}

			return (AlmacenSql) Class.forName(className).newInstance();			
		} catch (Exception e) {
			log.fatal(e.getClass() + ": " + e.getMessage(), e);
			throw new Error(e.getClass() + ": " + e.getMessage(), e);
		}
	}

	public SqlBuilder getSqlBuilder() {
		return this;
	}

	public DatabaseFeatures getFeatures() {
		return this;
	}

	/**
	 * Both date and date-time return padded SYSDATE, so it can be concatenated without extra
	 * separators.
	 */
	public String getCurrentDateDB() {
		return SYSDATE;
	}

	public String getCurrentDateTimeDB() {
		return SYSDATE;
	}

	public String getFileMotorXML(String fileNameMotor) {
		// Only a trailing .xml is replaced: motor.xml becomes motor.ENTERPRISEDB.xml, while a name
		// without that suffix is returned unchanged.
		return fileNameMotor.replaceAll("\\.xml$", "." + ENTERPRISEDB + ".xml");
	}

	public String getFormatoFecha() {
		return FORMATO_FECHA_ENTERPRISEDB;
	}

	public String getFormatoFechaHora() {
		return FORMATO_FECHA_HORA_ENTERPRISEDB;
	}

	public String getDialect() {
		return DIALECT_ENTERPRISEDB;
	}

	public String buildAniosByCampo(String campo) {
		// A null or empty column yields an empty string rather than a broken expression.
		if (TextUtils.esNuloVacio(campo)) {
			return "";
		}
		// Age in whole years as days since the column divided by 365, floored: 800 days gives 2.
		StringBuilder cadena = new StringBuilder(" floor(extract(days from (now() - ");

		cadena.append(campo).append("))/365) ");

		return cadena.toString();
	}

	public BlobResolver getLobResolver() {		
		return new EdbLobResolver();
	}

	public ResultSetHandler getResultSetHandler() {
		return this;
	}

	/**
	 * Read as a Timestamp so the time of day is kept; a SQL NULL comes back as null.
	 */
	public Date getDateByResultSet(ResultSet rs, int columnIndex) throws Exception {
		return rs.getTimestamp(columnIndex);
	}

	public String getFormatoHora() {
		return FORMATO_HORA_ENTERPRISEDB;
	}

	public String buildSequenceNextVal(String sequence) {
		StringBuilder result = new StringBuilder("SELECT ");

		// seq gives SELECT seq.NEXTVAL FROM  DUAL , since DUAL carries its own spaces.
		result.append(sequence).append(".NEXTVAL FROM ").append(DUAL);
		return result.toString();
	}

	public String getFuncionFonetica() {
		return "PKG_SND.soundesp";
	}

	public boolean hasTranslateFunction() {
		return true;
	}

	public String buildSequenceCurrVal(String sequence) {
		// Unlike buildSequenceNextVal, the s_ prefix is added here, so callers pass the base name:
		// orders gives SELECT s_orders.CURRVAL FROM  DUAL .
		String nameSequence = "s_".concat(sequence);
		StringBuilder result = new StringBuilder("SELECT ");

		result.append(nameSequence).append(".CURRVAL FROM ").append(DUAL);
		return result.toString();
	}

	public String getFormatoHoraHastaMinutos() {
		return FORMATO_HORA_MIN_ENTERPRISEDB;
	}

	public String getFormatoFechaYYYYMMDD() {
		return FORMATO_YYYYMMDD_ENTERPRISEDB;
	}

	public boolean supportTimestampOnDate() {
		return false;
	}

	public EnumLobType getLobType(EnumLobType enumLob) {
		// TODO Do I'm sure CLOB/BLOB NEED SPECIAL HANDLING ?
		return null;
	}

	public PreparedStatementBuilder getPreparedStatementBuilder() {
		return this;
	}

	public String getTableDefault() {
		return DUAL;
	}

	public boolean isAllowSubSelect() {
		return true;
	}

	public String buildFuncionDiaDeLaSemana(String campo) {
		if (TextUtils.esNuloVacio(campo)) {
			return "";
		}
		// Picks the character of dias_validez at the ISO weekday of campo (Monday 1 to Sunday 7),
		// so dias_validez must be available in the surrounding query.
		StringBuilder result = new StringBuilder(
				" SUBSTR(dias_validez, to_number(extract(isodow from ");

		result.append(campo).append(")) , 1) ");

		return result.toString();
	}

	public String getFechaHoraHastaMinutos() {
		return FORMATO_FECHA_HORA_MIN_ENTERPRISEDB;
	}

	public String buildNextNSequences(String sequence, int numSequences) {
		StringBuilder result = new StringBuilder("SELECT NEXTVAL('");
		
		// Yields one NEXTVAL per row: seq and 3 give SELECT NEXTVAL('seq') FROM
		// GENERATE_SERIES(1,3), three rows; here the name is quoted inside the call.
		result.append(sequence).append("') FROM GENERATE_SERIES(1,").append(numSequences).append(")");

		return result.toString();
	}

	public boolean allowInsertSelect() {
		return false;
	}

	public boolean allowGroupByNumber() {
		return true;
	}

	public String operarMinutos() {
		// Divides a minute count by minutes per day (1440) so it can be added to a date counted in
		// days.
		return " / (24 * 60) ";
	}

	public String getYear() {
		return "YYYY";
	}

	public String getMonth() {
		return "MM";
	}

	public String getDay() {
		return "DD";
	}

	public WrapperPreparedStatement buildPreparedStatement(Connection conn, String sql) throws SQLException {
		return new WrapperPreparedStatementEdb(conn, sql);
	}

	public SqlConstants getConstants() {
		return this;
	}

	public String buildOuterJoinClauseCampos(String clave1, String clave2) {
		// Places the Oracle (+) marker on the right side: a and b give a = b (+).
		return clave1 + " = " + clave2 + " (+)";
	}

	public String buildOuterJoinClauseTablas(String collNombre) {
		// Table names pass through unchanged; the join is expressed in the column condition
		// instead.
		return collNombre;
	}

	public String buildToDateClause(String formato) {
		// The argument is placed inside DATE( ) as is: x gives  DATE(x) .
		return " DATE(" + formato + ") ";
	}

	public boolean decodeFunctionAcceptsDates() {
		return true;
	}

	public SerialHandler getSerialHandler() {
		return new SequenceSerialHandler();
	}

	public String buildOuterJoinFecha(String campo, String campoFecha, String operador) {
		// f, fecha and >= give f >=  DATE(fecha (+)) , with the (+) marker inside the DATE call.
		StringBuilder resultado = new StringBuilder(campo).append(" ").append(operador).append(" ");
		resultado.append(buildToDateClause(campoFecha + " (+)"));
		return resultado.toString();
	}
}

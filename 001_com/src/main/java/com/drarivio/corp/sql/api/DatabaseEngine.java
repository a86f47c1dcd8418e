package com.drarivio.corp.sql.api;

import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.loader.BlobResolver;

/**
 * One engine object supplies every helper; an implementation may return itself from several
 * getters, as EnterpriseDB does.
 */
public interface DatabaseEngine {
	/**
	 * Returns a class which can build engine it self specific SQL's.
	 */
	public SqlBuilder getSqlBuilder();

	/**
	 * Returns a class describing the features of the enxine it self.
	 */
	public DatabaseFeatures getFeatures();

	/**
	 * Devuelve el resolvedor de LOBs especifico del motor de BD
	 */
	public BlobResolver getLobResolver();

	/**
	 * Gets dialect used by Hibernate for this engine
	 */
	public String getDialect();

	/**
	 * EnterpriseDB returns null here, so callers must handle a null result.
	 */
	public EnumLobType getLobType(EnumLobType enumLob);

	/**
	 * Maps a generic XML file name to the engine's own variant of it.
	 */
	public String getFileMotorXML(String fileNameMotor);

	/**
	 * Devuelve un manejador del result set especifico para un motor.
	 */
	public ResultSetHandler getResultSetHandler();
	
	/**
	 * Returns the lookup for a table's last serial value.
	 */
	public SerialHandler getSerialHandler();

	public PreparedStatementBuilder getPreparedStatementBuilder();

}

/*
 * Holds the key strings passed to Configuracion.getParamStatic to read configuration values.
 * EntornoGeneral reads MAESTROS_TIPO to tell environments apart, and ClienteJMS reads the three
 * JMS keys to decide whether to start and how to reach its broker.
 */
package com.drarivio.corp.infraestructura;

public interface ParametrosConfigXMLDatabase {

	
	public static final String MAESTROS_ID = "conexionMaestros.id";
	public static final String MAESTROS_NOMBRE = "conexionMaestros.nombre";
	public static final String CLUSTER = "cluster"; // Nodo del XML
	
	public static final String NOMBRE_DATAMANAGER_LIMITE = "limiteDM.nombre";
	public static final String DATAMANAGER_LIMITE = "limiteDM.limite";
	
	public static final String MAESTROS_DATASOURCE = "conexionMaestros.datasource";
	/**
	 * EntornoGeneral checks this value for the substrings "HCISMH", "HCIS" and "HIS1". A value
	 * containing "HCISMH" therefore also counts as HCIS.
	 */
	public static final String MAESTROS_TIPO = "conexionMaestros.tipo";
	public static final String MAESTROS_MOTOR = "conexionMaestros.motor";
	public static final String MAX_HEBRAS_MULTIDS = "configMultiDatasource.NumeroMaxHebrasMultiDS";
	
	public static final String MAX_ROWS_DEFAULT = "recDatosRestrictions.maxRowsDefault";
	public static final String MAX_TIMEOUT_DEFAULT = "recDatosRestrictions.maxQueryTimeoutDefault";
	public static final String FETCH_SIZE = "recDatosRestrictions.fetchSize";
	
	public static final String TRANSACCION_MAX_ESPERA = "transacciones.maxEspera";
	
	public static final String QUI_MODELO_DATOS = "ModeloDatos.quirofanos";
	
	/**
	 * ClienteJMS enables messaging only when this value is exactly "S". Any other value leaves it
	 * inactive.
	 */
	public static final String JMS_ACTIVO = "jms.activo";
	/**
	 * Used both by ClienteJMS and by TemaJMS to build the JNDI InitialContext.
	 */
	public static final String JMS_INITIALCONTEXT_FACTORY = "jms.InitialContextFactory";
	public static final String JMS_TOPICCONNECTION_FACTORY = "jms.TopicConnectionFactory";
	
	public static final String DATAMANAGER_DEFAULT_LIMITE = "dataManager.defaultLimit";
	
	
	/** Parámetros del registro de conexiones */
	public static final String LOGCONN_ACTIVE = "logConn.active";
	public static final String LOGCONN_INTERVAL = "logConn.mins";
	
}

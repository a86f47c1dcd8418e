package com.drarivio.corp;

import com.drarivio.corp.DM.DataItem;
import com.drarivio.corp.DM.DataItemInterface;
import com.drarivio.corp.Excepciones.DatabaseConnectionException;
import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.exception.SqlTooMuchRowsException;
import com.drarivio.corp.hibernate.util.HibernateUtil;
import com.drarivio.corp.infraestructura.EntornoGeneral;
import com.drarivio.corp.persistence.PersistenceException;
import com.drarivio.corp.sql.AlmacenSqlHCISMHParser;
import com.drarivio.corp.sql.api.DatabaseEngine;
import com.drarivio.corp.sql.builder.EnumLobType;
import com.drarivio.corp.sql.builder.StatementBuilder;
import com.drarivio.corp.sql.builder.StatementBuilderManager;
import com.drarivio.corp.sql.builder.WrapperPreparedStatement;
import com.drarivio.corp.sql.api.provider.DatabaseApiProvider;
import com.drarivio.corp.utils.comparator.SQLQuery;
import com.drarivio.corp.utils.date.DateUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.transaction.Status;
import javax.transaction.Synchronization;

import oracle.sql.BLOB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.engine.spi.SessionImplementor;

import weblogic.jdbc.wrapper.Blob;

public class RecDatos implements RecDatosInterface, TransactionEventPublisher {
	protected final static Log LOG = LogFactory.getLog(RecDatos.class);
	protected final static Log sqlLog = LogFactory.getLog("sql");
	public final static int READ_COMMITED_MODE = 1;
	public final static int DIRTY_READ_MODE = 2;

	public static final String COLUMNA_ORIGEN = "SITE";

	private Connection m_connection;

	// Conexiones a BBDD multi-políglota
	protected static ConexionHospital conexionMaestros = null;
	protected static List conexionesHospitales = null;
	protected static Object lockHospitales = new Object();
	private Configuracion config;

	// These formats must correspond with the persistence-xml mapping in the date fields
	protected static String DATE_FORMAT = "dd/MM/yyyy";
	protected static String DATE_FORMAT_TIME = "dd/MM/yyyy HH:mm:ss";
	protected SimpleDateFormat sdf;
	protected SimpleDateFormat sdft;
	private boolean transaccional = false;
	protected boolean inicializado = false;
	
	// Se utilizará para los ficheros de log
	private String conexionActual = "";
	
	// Para modificaciones locales de objetos (distribución)
	private List objetosModificados = new ArrayList();
	
	// Indica si la conexión se cierra automáticamente tras cada operación fuera de transacción
	private boolean autoDesconectar = true;

	// Modo DIRTY_READ_MODE (solo lectura)
	protected boolean modoDirtyRead = false;
	private boolean horaTimeStamp = false;
	
	// Este se usa sólo en los objetos fachada (los que instancian otros recdatos/delegados)
	// Indica si se establecen los hilos paralelos
	// Si vale 1 lo está, más significa que podemos abrir esos hilos en paralelo para consultas multi-site
	protected int maxHebras = 1;

	// Número de hebras simultáneas que estamos usando
	protected int numHebras = 0;

	// Número de llamadas ejecutadas en paralelo
	protected int nEjecutadas = 0;

	// Para que pueda trabajar en paralelo no puede ser singleton
	// no se compartirá la variable y podra cada clase cambiarla segun las necesidades.
	// Por defecto está en true, porque normalmente, vendrá un CHAR de la BBDD y deberemos limpiarlo
	protected boolean trimCharColumns = true;

	//Multihospital
	private String idQuery = null;

	// Indica si hay que parsear las sentencias para el multi-hospital
	private boolean hayQueParsear = true;

	protected TransactionEventManager eventManager;
	private List vhoraTimeStamp;
	
	private List objects2refresh=null;

	//object that represents an abstract transaction type
	//could be a hibernate transaction, JTA for xa and so on
	private Object transaction;

	private int maxRowsDefault;
	private int maxQueryTimeoutDefault;

	private boolean useHibernateThreadConnection = true;

	private int fetchRowsSize = 0;

	private static StatementBuilderManager builderManager;

	private static DatabaseEngine api;

	public void setFetchRowsSize(int value) {
		this.fetchRowsSize = value;
	}

	private int getFetchRowsSize() {
		return fetchRowsSize;
	}

	/**
	 * RecDatos constructor comment.
	 */
	public RecDatos() throws RuntimeException {
		super();

		try {
			inicializar();
		} catch (Exception e) {
			// Checked exceptions from initialisation are wrapped in RuntimeException, keeping the
			// cause, so this constructor declares no checked exception.
			if (e instanceof RuntimeException) {
				// propagate runtime exceptions
				throw (RuntimeException) e;
			} else {
				throw new RuntimeException(e.getClass() + ": " + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Constructor de recDatos en el que se pasa el nombre del fichero de propiedades
	 */
	public RecDatos(String ficheroConf) throws Exception {
		// The file name argument is not used; configuration always comes from Configuracion.
		super();
		inicializar();
	}

	/**
	 * Constructor que permite no usar las conexiones gestionadas a través de thread, para cuando hemos de usar otros hilos
	 * @param witnHibernateConection
	 * @throws RuntimeException
	 */
	public RecDatos(boolean witnHibernateConection) throws RuntimeException {
		// The flag is set before inicializar because loading the hospitals runs a query through
		// conectaBD, which reads it.
		super();
		try {
			this.useHibernateThreadConnection = witnHibernateConection;
			inicializar();
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				// propagate runtime exceptions
				throw (RuntimeException) e;
			} else {
				throw new RuntimeException(e.getClass() + ": " + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Inicializa el objeto; el fichero de configuración indicado no se utiliza
	 */
	public void inicializar(String _ficheroConf) throws Exception{
		inicializar();
	}

	/**
	 * The date formats and the event manager are recreated on every call, even when the object is
	 * already initialised. Non-lenient parsing rejects impossible dates such as 31/02/2024 instead
	 * of rolling them over.
	 */
	protected void inicializar() throws Exception {
		sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setLenient(false);

		sdft = new SimpleDateFormat(DATE_FORMAT_TIME);
		sdft.setLenient(false);

		eventManager = new TransactionEventManager();
		this.transaccional = false;

		// para poder realizar inicializaciones sin cargar el fichero de configuracion o hibernate(ejemplo: clases que extienden RecDatos y que no acceden a las bases de datos )
		if (this.inicializado) {
			return;
		}
		config = (Configuracion) Instanciador.getInstance().instantiate(Configuracion.class.getName());
		// A missing or non-numeric thread limit falls back to 1, which makes executeMultiSelect
		// run one statement at a time.
		try {
			maxHebras = Integer.parseInt(getParametroConfiguracion("configMultiDatasource.NumeroMaxHebrasMultiDS"));
		} catch (Exception e) {
			//Por defecto se establece a 1.
			//lo ponemos por defecto para que no se quede sin inicializar
			maxHebras = 1;
		}

		// Solo inicializamos los objetos estáticos una vez (por la inicialización)
		synchronized (lockHospitales) {
			if (conexionMaestros == null) {
				inicializaConexionMaestros();
			}
			
			if (conexionesHospitales == null) {
				inicializaConexionesHospitales();
			}
		}
		
		try {
			maxRowsDefault = Integer.parseInt(Configuracion.getParamStatic("recDatosRestrictions.maxRowsDefault"));
		} catch (Exception e) {
			// Si se produce una excepción tomar el valor por defecto
			maxRowsDefault = 40000;
			LOG.warn("Excepción al inicializar el parámetro maxRowsDefault, tomando como valor por defecto: " + maxRowsDefault, e); //$NON-NLS-1$
		}
		try {
			maxQueryTimeoutDefault = Integer.parseInt(Configuracion.getParamStatic("recDatosRestrictions.maxQueryTimeoutDefault"));
		} catch (Exception e) {
			// Si se produce una excepción tomar el valor por defecto
			maxQueryTimeoutDefault = 50;
			LOG.warn("Excepción al inicializar el parámetro maxQueryTimeoutDefault, tomando como valor por defecto: " + maxQueryTimeoutDefault, e); //$NON-NLS-1$
		}
		// Values of 0 or less leave the driver's fetch size unchanged, since ejecutaSelect applies
		// it only when positive.
		try {
			this.fetchRowsSize = Integer.parseInt(Configuracion.getParamStatic("recDatosRestrictions.fetchSize"));
		} catch (Exception e) {
			// Si se produce una excepción tomar el valor por defecto
			this.fetchRowsSize = 10;
		}

		this.inicializado = true;
	}

	/**
	 * Inicia una transacción de forma manual. Deja la conexión abierta.
	 * @param idConexion
	 * @throws SQLException
	 * @throws DatabaseConnectionException
	 */
	public synchronized String iniciarTransaccion(String idConexion) throws SQLException, DatabaseConnectionException {

		// A second start while a transaction is active is rejected, so one RecDatos instance holds
		// at most one open transaction.
		if (getTransaccional()) {
			SQLException e = new SQLException("Múltiple inicialización o acceso concurrente en transacción a: " + idConexion);
			e.fillInStackTrace();
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
			throw e;
		}

		// Modified objects from any earlier unit of work are dropped so they are not sent when
		// this transaction commits.
		limpiaObjetosModificados();

		this.transaccional = true;
		autoDesconectar = true;

		// The connection is opened with auto-commit off. It stays open until commit or rollback,
		// because desconecta() leaves it open while transactional.
		String res = conectaBD(idConexion, false);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Iniciada transacción con " + idConexion);
		}

		return res;
	}

	/**
	 * Inicia una transacción en la BD Maestros
	 * @return
	 * @throws SQLException
	 * @throws DatabaseConnectionException
	 */
	public String iniciarTransaccionMaestros() throws SQLException, DatabaseConnectionException {
		return iniciarTransaccion(getIdConexionMaestros());
	}

	/**
	 * The connection comes from the current thread's Hibernate session or, with
	 * useHibernateThreadConnection off, from a standalone one. Returns the database product name
	 * read from the Hibernate session's connection.
	 */
	protected synchronized String conectaBD(String idConexion, boolean esAutoCommit) throws DatabaseConnectionException {
		String nombreBaseDatos = null;

		try {
			if (useHibernateThreadConnection) {
				m_connection = GestorConexionDB.getConexion(); // Normal usage of transactional conn
			}else{
				m_connection = GestorConexionDB.getConexionStandalone();
			}
			// Some managed data sources reject setAutoCommit; the failure is only logged and the
			// connection is used as it is.
			try {
				m_connection.setAutoCommit(esAutoCommit);
			} catch (Exception e) {
				// puede lanzar excepción si nos conectamos a un ds transaccional
				if (LOG.isDebugEnabled()) {
					LOG.debug("ConectaBD() : [" + idConexion + "] Parece que no es transaccional");
				}
			}
			DatabaseMetaData metaData = ((SessionImplementor) HibernateUtil.currentSession()).connection().getMetaData();
			nombreBaseDatos = metaData.getDatabaseProductName();
			if (LOG.isDebugEnabled()) {
				LOG.debug("conectaBD() [" + idConexion + "] Setting connection parameters (" + nombreBaseDatos + ")");
			}
		} catch (Exception e) {
			LOG.error("No se ha conseguido la conexión con " + idConexion, e);
			throw new DatabaseConnectionException("No se ha conseguido la conexión con " + idConexion, e);
		}

		return nombreBaseDatos;
	}

	/**
	 * Método para el Multi-Hospital
	 * Devuelve la sentencia parseada con la que consultaremos a la BBDD.
	 */
	private String parseaSentenciaMH(String sentencia, String idConexion) throws Exception {
		List conexiones = new ArrayList(1);
		conexiones.add(idConexion);
		return parseaSentenciaMH(sentencia, conexiones);
	}
	
	/**
	 * When the parse is slower than MAXTIMETOPARSER, the sql log shows the query id padded to 26
	 * characters and the time to 6. Example: "Siles" gets 21 spaces, and 12 ms gets 4 spaces.
	 */
	private String parseaSentenciaMH(String sentencia, List alSites) throws Exception {
		long initMillis = System.currentTimeMillis();
		String sentenciaParseada = AlmacenSqlHCISMHParser.parseToMH(idQuery, sentencia, alSites, getConnections());

		long timeParseMillis = System.currentTimeMillis() - initMillis;
		if (LOG.isDebugEnabled()) {
			LOG.debug("Tiempo de parseo: " + timeParseMillis + " ms");
		}
		if (sqlLog.isInfoEnabled() && timeParseMillis > AlmacenSqlHCISMHParser.MAXTIMETOPARSER) {
			StringBuffer tab1 = new StringBuffer();
			StringBuffer tab2 = new StringBuffer();

			for (int i = Long.toString(timeParseMillis).length(); i <= 5; i++) {
				tab1.append(' ');
			}

			// A null idQuery is replaced by "" in the field itself, not only for this log line.
			if (idQuery == null) {
				idQuery = "";
			}

			for (int i = idQuery.length(); i <= 25; i++) {
				tab2.append(' ');
			}
			sqlLog.info(idQuery + tab2.toString() + "[" + timeParseMillis + tab1.toString() + " ms]: " + sentenciaParseada);
		}
		return sentenciaParseada;
	}

	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametros Parametros de la SQL a ejecutar. Habrá tantas columnas como Datasources (menos el de MAESTROS)
	 * @param _conexiones Lista de Datasources a los que se le va lanzar la consulta (se supone que el numero de Listas de parametros debe casar con el número de conexiones)
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaDistintaMultiDataSource(String idSentencia, List parametros, Vector _conexiones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, "", "", _conexiones, null, true);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, new LinkedList(), "", "", getConnections(), null, false);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, String parametro) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, aLista(parametro), "", "", getConnections(), null, false);
	}
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, "", "", getConnections(), null, false);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param _limitaciones
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, new LinkedList(), "", "", getConnections(), _limitaciones, false);
	}
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, String parametro, String filtro, String orderBy) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, aLista(parametro), filtro, orderBy, getConnections(), null, false);
	}
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, String parametro, String filtro, String orderBy, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, aLista(parametro), filtro, orderBy, getConnections(), _limitaciones, false);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy, boolean devolverResultados) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, getConnections(), null, false, devolverResultados);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, getConnections(), null, false);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, getConnections(), _limitaciones, false);
	}
	
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy, List _conexiones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, _conexiones, null,  false);
	}

	private AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy, List _conexiones, Limitaciones _limitaciones, boolean _parametrosPorConexion) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, _conexiones, _limitaciones, _parametrosPorConexion,	false);
	}
	
	
	/**
	 * Null or empty connection lists return an empty AlmacenDatos without touching the database. A
	 * single connection is executed directly. Several connections are combined into one statement
	 * built for all of them.
	 */
	private AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, List parametros, String filtro, String orderBy, List _conexiones, Limitaciones _limitaciones, boolean _parametrosPorConexion, boolean devolverResultados) throws Exception{
		if (_conexiones==null || _conexiones.size()==0) return new AlmacenDatos();

		if (_conexiones.size() == 1) {
			return this.ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, filtro, orderBy, (String)_conexiones.get(0), null, _limitaciones, devolverResultados);
		}

		return ejecutaSentenciaMultiDataSourceConcurrente(idSentencia, parametros, filtro, orderBy, _conexiones, _limitaciones, _parametrosPorConexion, devolverResultados);
	}
	
	private synchronized AlmacenDatos ejecutaSentenciaMultiDataSourceConcurrente(String idSentencia, List parametros, String filtro, String orderBy, List _conexiones, Limitaciones _limitaciones, boolean _parametrosPorConexion, boolean devolverResultados) throws Exception{
		List nombresConexiones = new ArrayList(_conexiones.size());
		String alDispAsis = null;

	    for (int i=0; i<_conexiones.size(); i++) {
	    	String idConexion = (String)_conexiones.get(i);
			nombresConexiones.add(idConexion);

			// The connection the statement is built against is taken from the first id. That id
			// must name a hospital, because getConexionHospital returns null for the master id or
			// an unknown id.
			if ( alDispAsis == null ) {
				ConexionHospital conexion = this.getConexionHospital(idConexion);
				alDispAsis = conexion.getId();
			}
		}

		List parametroXDS;

		if ( parametros == null ) {
			parametroXDS = new ArrayList();
		} else if ( _parametrosPorConexion ) {
			parametroXDS = (List)parametros.get(_conexiones.size()-1);
		} else {
			parametroXDS = parametros;
		}

	    return this.ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametroXDS, filtro, orderBy, alDispAsis, nombresConexiones, _limitaciones, devolverResultados);
	}

	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Map parametros) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, "", "", getConnections(), null);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Map parametros, String filtro, String orderBy) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, getConnections(), null);
	}
	
	/**
	 * Método que lanza la misma sentencia a todos los Datasource menos al de MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Map parametros, String filtro, String orderBy, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, getConnections(), _limitaciones);
	}
	
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Map parametros, String filtro, String orderBy, List _conexiones) throws Exception{
		return ejecutaSentenciaMultiDataSource(idSentencia, parametros, filtro, orderBy, _conexiones, null);
	}

	public AlmacenDatos ejecutaSentenciaMultiDataSource(String idSentencia, Map parametros, String filtro, String orderBy, List _conexiones, Limitaciones _limitaciones) throws Exception{
		if (_conexiones==null || _conexiones.size()==0) return new AlmacenDatos();
		return (_conexiones.size()==1)? this.ejecutaSentenciaUnDataSource(idSentencia, parametros, filtro, orderBy, (String)_conexiones.get(0), _limitaciones): ejecutaSentenciaMultiDataSourceConcurrente(idSentencia, parametros, filtro, orderBy, _conexiones, _limitaciones);
	}

	private synchronized AlmacenDatos ejecutaSentenciaMultiDataSourceConcurrente(String idSentencia, Map parametros, String filtro, String orderBy, List _conexiones, Limitaciones _limitaciones) throws Exception{
		ArrayList nombresConexiones = new ArrayList(_conexiones.size());
		String alDispAsis = null;

	    for (int i=0; i<_conexiones.size(); i++) {
	    	String idConexion = (String)_conexiones.get(i);
			nombresConexiones.add(idConexion);

			if ( alDispAsis == null ) {
				ConexionHospital conexion = this.getConexionHospital(idConexion);
				alDispAsis = conexion.getId();
			}
		}

		Map parametroXDS;
		if ( parametros == null ) {
			parametroXDS = new HashMap();
		} else {
			parametroXDS = parametros;
		}

	    return this.ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametroXDS, filtro, orderBy, alDispAsis, nombresConexiones, _limitaciones, false);
	}

	

	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, new ArrayList(), "", "", getIdConexionMaestros(), null, null, false);
	}

	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, Limitaciones limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, new ArrayList(), "", "", getIdConexionMaestros(), null, limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, String parametro) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), "", "", getIdConexionMaestros(), null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, String parametro, Limitaciones limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), "", "", getIdConexionMaestros(), null, limitaciones, false);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, List parametros) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, "", "", getIdConexionMaestros(), null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @param parametro
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, List parametros, Limitaciones limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, "", "", getIdConexionMaestros(), null, limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	@Override
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, new ArrayList(), "", "", idConexion, null, null, false);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, new ArrayList(), "", "", idConexion, null, _limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String filtro, String orderBy, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(""), filtro, orderBy, idConexion, null, null, false);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String filtro, String orderBy, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(""), filtro, orderBy, idConexion, null, _limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	@Override
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String parametro, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), "", "", idConexion, null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String parametro, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), "", "", idConexion, null, _limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, idConexion, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String idConexion, boolean devolverResultados) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, idConexion, null, devolverResultados);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String idConexion, Limitaciones limitaciones, boolean devolverResultados) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, "", "", idConexion, null, limitaciones, devolverResultados);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, "", "", idConexion, null, _limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String parametro, String filtro, String orderBy, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), filtro, orderBy, idConexion, null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, String parametro, String filtro, String orderBy, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, aLista(parametro), filtro, orderBy, idConexion, null, _limitaciones, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String filtro, String orderBy, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, filtro, orderBy, idConexion, null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametro
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, List parametros, String filtro, String orderBy, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, filtro, orderBy, idConexion, null, _limitaciones, false);
	}


	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 */
	private synchronized AlmacenDatos ejecutaSentenciaUnDataSourceMHPrivate(String idSentencia, Object parametros, String filtro, String orderBy, String idConexion, List<String> conexiones, Limitaciones _limitaciones, boolean devolverResultados) throws Exception {
		// m_connection is kept open during a transaction or after conectaBDPersistente, so a new
		// connection is opened only when none is held.
		if (m_connection==null) {
			this.conectaBD(idConexion, true);
		}

		WrapperPreparedStatement queryStmt = null;

		try {
			//multi-hospital
			idQuery=idSentencia;

			StatementBuilder stmt = builderManager.getStatementBuilder(idQuery);
			List<ConexionHospital> conexionesHospitales = new LinkedList<>();
			if (conexiones != null) {
				for (String conexion : conexiones) {
					conexionesHospitales.add(this.getConexion(conexion));
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("ejecutaSentenciaUnDataSource() [" + conexiones.toString() + "] Sentence ID = " + idSentencia);
				}
			} else {
				conexionesHospitales.add(this.getConexion(idConexion));
				if (LOG.isDebugEnabled()) {
					LOG.debug("ejecutaSentenciaUnDataSource() [" + idConexion + "] Sentence ID = " + idSentencia);
				}
			}
			
			if (parametros instanceof Map) {
				queryStmt = stmt.buildStatement(((Map) parametros), this.m_connection, this.hayQueParsear, conexionesHospitales);
			} else {
				queryStmt = stmt.buildStatement(((List) parametros), this.m_connection, this.hayQueParsear, conexionesHospitales);
			}
		} catch (Exception e) {
			// En caso de error desconecto y escribo el log
			this.desconecta();
			if (LOG.isErrorEnabled()) {
				LOG.error("ejecutaSentenciaUnDataSourceMHPrivate() [" + this.toString() + "][" + (conexiones != null ? conexiones.toString() : idConexion) + "] SQL error: " + e.getMessage());
			}
			throw e;
		}

		// For multi-connection calls idConexion is cleared, so ejecutaSelect logs the list of
		// connections and appends that null value as the origin of each row unless the query
		// returns SITE.
		if (conexiones != null) {
			idConexion = null;
		}

		return this.ejecutaSelect(queryStmt, idConexion, conexiones, _limitaciones, devolverResultados);
	}


	/**
	 * Método que ejecuta una sentencia select en la BD Maestros.
	 * @param select
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaExplicitaMaestros(String select) throws Exception {
		return ejecutaSentenciaExplicitaPrivate(select, null, this.getIdConexionMaestros());
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en la BD Maestros
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaExplicitaMaestros(String select, List params) throws Exception {
		return ejecutaSentenciaExplicitaPrivate(select, params, this.getIdConexionMaestros());
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en una conexión determinada
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaExplicita(String select, String idConexion) throws Exception {
		return ejecutaSentenciaExplicitaPrivate(select, null, idConexion);
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en una conexión determinada
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicita(String select, List params, String idConexion) throws Exception {
	    
		return ejecutaSentenciaExplicitaPrivate(select, params, idConexion);
    }

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en todas las conexiones
	 * @param selectOrig
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicitaMultiDataSource(String selectOrig) throws Exception {
		return ejecutaSentenciaExplicitaMultiDataSourcePrivate(selectOrig, null);
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en todas las conexiones
	 * @param selectOrig
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicitaMultiDataSource(String selectOrig, List params) throws Exception {
		return ejecutaSentenciaExplicitaMultiDataSourcePrivate(selectOrig, params);
	}
	
	/**
	 * Método que ejecuta una sentencia select usando paginación 
	 * @param idSentencia 
	 * @param query: paginación
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	@Override
	public AlmacenDatos ejecutaSentenciaSQLQuery(String idSentencia, SQLQuery query, String idConexion)throws Exception {
		if (this.m_connection == null) {
			this.conectaBD(idConexion, true);
		}
			idQuery=idSentencia;

			StatementBuilder stmt = builderManager.getStatementBuilder(idQuery);
			WrapperPreparedStatement queryStmt = null;
			List<ConexionHospital> lista = new LinkedList<>();
			lista.add(this.getConexion(idConexion));

			if (LOG.isDebugEnabled()) {
				LOG.debug("ejecutaSentenciaSQLQuery() [" + idConexion+ "] Sentence ID = " + idSentencia);
			}

			queryStmt = stmt.buildStatement(new HashMap(), this.m_connection, this.hayQueParsear, lista, query);

		
		return this.ejecutaSelect(queryStmt, idConexion, null, null, false);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource MAESTROS.
	 * @param idSentencia
	 * @param parametros
	 * @return
	 * @throws Exception
	 */
	@Override
	public AlmacenDatos ejecutaSentenciaMaestros(String idSentencia, Map parametros) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, "", "", this.getIdConexionMaestros(), null);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametros
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	@Override
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, Map parametros, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, "", "", idConexion, null);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametros
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, Map parametros, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, "", "", idConexion, _limitaciones);
	}

	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametros
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, Map parametros, String filtro, String orderBy, String idConexion) throws Exception{
		return ejecutaSentenciaUnDataSource(idSentencia, parametros, filtro, orderBy, idConexion, null);
	}
	
	/**
	 * Método que lanza una unica sentencia al Datasource idConexion.
	 * @param idSentencia
	 * @param parametros
	 * @param idConexion
	 * @return
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaUnDataSource(String idSentencia, Map parametros, String filtro, String orderBy, String idConexion, Limitaciones _limitaciones) throws Exception{
		return ejecutaSentenciaUnDataSourceMHPrivate(idSentencia, parametros, filtro, orderBy, idConexion, null, _limitaciones, false);
	}
	
	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en la BD Maestros
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicitaMaestros(String select, Map params) throws Exception {
		return ejecutaSentenciaExplicitaPrivate(select, params, this.getIdConexionMaestros());
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en una conexión determinada
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicita(String select, Map params, String idConexion) throws Exception {
		return ejecutaSentenciaExplicitaPrivate(select, params, idConexion);
    }

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en la conexión idConexion
	 * @param select
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	private synchronized AlmacenDatos ejecutaSentenciaExplicitaPrivate(String select, Object params, String idConexion) throws Exception {
	    ConexionHospital conexion = this.getConexion(idConexion);
	    if (this.m_connection==null) {
	    	this.conectaBD(idConexion, true);
	    }else{
	    	if (LOG.isDebugEnabled()){
	    		LOG.debug("Ejecucion de Sentencia Explícita en modo transaccional");
	    	}
		}

		StatementBuilder stmt = builderManager.getStatementBuilderByQuery(select);

		WrapperPreparedStatement queryStmt = null;
		List<ConexionHospital> lista = new LinkedList<>();
		lista.add(conexion);
		
		if (params instanceof Map) {
			queryStmt = stmt.buildStatement((Map)params, this.m_connection, this.hayQueParsear, lista);
		} else {
			queryStmt = stmt.buildStatement((List)params, this.m_connection, this.hayQueParsear, lista);
		}


		return this.ejecutaSelect(queryStmt, idConexion, null, null, false);
    }
	

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en todas las conexiones
	 * @param selectOrig
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos ejecutaSentenciaExplicitaMultiDataSource(String selectOrig, Map params) throws Exception {
		return ejecutaSentenciaExplicitaMultiDataSourcePrivate(selectOrig, params);
	}

	/**
	 * Método que ejecuta una sentencia select pasada por parámetro en todas las conexiones
	 * @param selectOrig
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	private AlmacenDatos ejecutaSentenciaExplicitaMultiDataSourcePrivate(String selectOrig, Object params) throws Exception {
		List _conexiones = this.getConnections();
	    AlmacenDatos resultadosTotales = new AlmacenDatos();
		for (int i = 0; i < _conexiones.size(); i++) {
			// Runs the statement once per hospital connection, one after another. The master
			// connection is not part of getConnections().
			String idConexion = _conexiones.get(i).toString();
			ConexionHospital conexion = this.getConexionHospital(idConexion);

			// Intentar conectarse
			try {
				this.conectaBD(idConexion, true);
			} catch (Exception e) {
				resultadosTotales.addErrorMDS("No se pudo establecer la conexión con '" + conexion.getNombre() + "'.");
				LOG.error("No se pudo establecer la conexión con " + conexion.getNombre(), e);
				continue;
			}

			StatementBuilder stmt = builderManager.getStatementBuilderByQuery(selectOrig);

			WrapperPreparedStatement queryStmt = null;
			List<ConexionHospital> lista = new LinkedList<>();
			lista.add(conexion);
			if (params instanceof Map) {
				queryStmt = stmt.buildStatement((Map) params, this.m_connection, this.hayQueParsear, lista);
			} else {
				queryStmt = stmt.buildStatement((List) params, this.m_connection, this.hayQueParsear, lista);
			}


			// Ejecutar la consulta
			AlmacenDatos resultadosSelect;
			try {
				resultadosSelect = this.ejecutaSelect(queryStmt, idConexion, null, null, false);
			} catch (Exception e) {
				resultadosTotales.addErrorMDS("No se pudieron recuperar datos de '" + conexion.getNombre() + "'.");
				LOG.error("No se pudieron recuperar datos de " + conexion.getNombre(), e);
				continue;
			}

			// Agregar los resultados obtenidos
			for (int j = 0; j < resultadosSelect.size(); j++) {
				// Each AlmacenDatos starts with its column list at index 0. That header is copied
				// only from the first connection that returned data; later connections contribute
				// only their rows. If the first connection fails, the next successful one supplies
				// the header.
				if (j > 0 || resultadosTotales.size() == 0) {
					resultadosTotales.add(resultadosSelect.get(j));
				}
			}
		}

		return resultadosTotales;
	}

	/**
	 * Método que ejecuta una sentencia select dentro de un statement ya preparado y recogiendo el resultado en
	 * un objeto AlmacenDatos
	 * @param a_statement
	 * @return
	 * @throws Exception
	 */
	private synchronized AlmacenDatos ejecutaSelect(WrapperPreparedStatement a_statement, String idConexion, List conexiones, Limitaciones _limitaciones, boolean devolverResultados) throws Exception {
		// Without explicit limits the configured defaults apply: maxRowsDefault (fallback 40000)
		// and maxQueryTimeoutDefault (fallback 50).
		if (_limitaciones == null) {
			_limitaciones = new Limitaciones(maxQueryTimeoutDefault, maxRowsDefault);
		}

		ResultSet resultSet = null;
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("ejecutaSelect() [" + this.toString() + "][" + (conexiones != null ? conexiones.toString() : idConexion) + "] SQL = " + a_statement.getQuery());
			}
			if (this.getFetchRowsSize()>0){
				a_statement.setFetchRowsSize(this.getFetchRowsSize());
			}

			// A timeout of 0 leaves the statement's own timeout in place. Limitaciones built from
			// the defaults uses maxQueryTimeoutDefault, which falls back to 50.
			if ( _limitaciones.getTimeOut() != 0 ) {
				a_statement.setQueryTimeout(_limitaciones.getTimeOut());
			}

			try{
				resultSet = a_statement.executeQuery();
			}catch (SQLException sqle) {
				 RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaSelect()", _limitaciones);	//si se supera el tiempo timeout la excepcion se propaga
			}
			if (a_statement.getFetchRowsSize()>0){
				resultSet.setFetchSize(a_statement.getFetchRowsSize());
			}
			
			ResultSetMetaData metaDatos = resultSet.getMetaData();

			boolean agregado = false;
			int numCols = metaDatos.getColumnCount();
			int i;
			// Capacity is one more than the result-set columns to leave room for the "#ORIGEN"
			// column added when the query has no SITE column.
			ListaColumnas columnas = new ListaColumnas(numCols+1);

			// Mejora de rendimiento, obtener todos los tipos de las columnas
			Map<Integer, Integer> columnTypeByColumnId = new HashMap<>();
			for(i=1; i<=numCols; i++) {
			  int colType = metaDatos.getColumnType(i);
			  if (colType == Types.NUMERIC){
			    //Miro si el campo tiene decimales o no
			    colType = (metaDatos.getScale(i) == 0)?(Types.INTEGER):(Types.DECIMAL);
			  }
			  columnas.nuevaColumna(metaDatos.getColumnName(i).toUpperCase(), colType);
			  // When the query itself returns a SITE column, that column is renamed to "#ORIGEN"
			  // after reading and no connection id is appended. Otherwise every row gets
			  // idConexion as its last value.
			  if (metaDatos.getColumnName(i).toUpperCase().equals(COLUMNA_ORIGEN)) {
			    agregado = true;
			  }
			  columnTypeByColumnId.put(i, colType);
			}

			if (!agregado) {
			  columnas.nuevaColumna("#ORIGEN", Types.VARCHAR);
			}

			// The extra "#ORIGEN" slot (or the SITE column) is counted here. The value loop below
			// runs while i < numCols, so it reads only the real result-set columns 1..n and the
			// origin value is appended afterwards.
			numCols++;

			// ojo con estas variables por si el scroll del cursor vuelve a traer valores
			int numFilas = 0;
			AlmacenDatos resultados = new AlmacenDatos();
			resultados.add(columnas);

			boolean limiteSuperado = false;
			while (!limiteSuperado && resultSet.next()) {
			  numFilas++;
			  // Se comprueba el numero máximo de registros que se especifica por parametros
			  if (_limitaciones.getMaximoFilas() > 0 && numFilas > _limitaciones.getMaximoFilas()) {
			    limiteSuperado = true;
                if(!devolverResultados)
                	throw new SqlTooMuchRowsException(_limitaciones.getMaximoFilas());
			  }else{
				  List fila = new Vector(numCols);
				  for (i = 1; i < numCols; i++) {
					  switch (columnTypeByColumnId.get(i)) {
					  	case Types.LONGVARBINARY:
				        case Types.BINARY: {
				        	try {
							  byte[] bytes = resultSet.getBytes(i);
							  if (bytes == null) {
							    fila.add("");
							  } else {
							    fila.add(bytes);
							  }
							} catch (Exception e) {
								String valorLeido = resultSet.getString(i);
								if (valorLeido == null) {
									fila.add("");
								} else {
									fila.add(valorLeido);
								}
							}
				          break;
				        }
				        case Types.CHAR:	// Resto de los valores...
				        case Types.VARCHAR:{
				        	String valorLeido = resultSet.getString(i);
						    // SQL NULL becomes "" in every branch, so callers never see null
						    // values in a row. With trimCharColumns the value is trimmed after the
						    // literal "\r\n" sequences have been turned into real line breaks.
						    if (valorLeido == null) {
						      fila.add("");
						    } else {
						    	// Mantenemos los saltos de linea para los campos CHAR
						    	valorLeido = checkLineSeparator(valorLeido);
						    	if (trimCharColumns) {
						    		fila.add(valorLeido.trim());	//si lo hacemos aqui quitamos los nulos
						    	}else {
						    		fila.add(valorLeido);
						    	}
						    }
				          break;
				        }
				        case Types.NUMERIC:	{
				          BigDecimal decimal = resultSet.getBigDecimal(i);
						    if (resultSet.wasNull()) {
						      fila.add("");
						    } else {
						      fila.add(String.valueOf(decimal));
						    }
				          break;
				        }
				        case Types.DECIMAL:	{
				          BigDecimal numericWithDecimal = resultSet.getBigDecimal(i);
						    if (resultSet.wasNull()) {
						      fila.add("");
						    } else {
						      fila.add(numericWithDecimal.stripTrailingZeros().toPlainString());
						    }
				          break;
				        }
				        case Types.DATE:
				        case Types.TIME:{
				        	try {
							// Column names listed in vhoraTimeStamp always get the date-time
							// format, whatever horaTimeStamp says. The names are compared in upper
							// case, so the list must hold upper-case names.
							if (vhoraTimeStamp != null && vhoraTimeStamp.contains(metaDatos.getColumnName(i).toUpperCase())) {
							  Timestamp timestamp = resultSet.getTimestamp(i);
							  if (timestamp == null) {
							    fila.add("");
							  } else {
							    fila.add(getSdft().format(timestamp));
							  }
							} else {
							  // Con horaTimeStamp la fecha se obtiene a través del motor de BD
							  Date date = (horaTimeStamp) ? getApi().getResultSetHandler().getDateByResultSet(resultSet, i) : resultSet.getDate(i);
							  if (date == null) {
							    fila.add("");
							  } else {
							    if (horaTimeStamp && getApi().getFeatures().supportTimestampOnDate()){	//en postgres lleva la información en horas, minutos y segundos
							      fila.add(getSdft().format(date));
							    } else	{
							      fila.add(getSdf().format(date));
							    }
							  }
							}
				        	} catch (Exception e) {
								// No se ha recuperado la columna como DATE, probablemente al estar ya almacenada como VARCHAR.
								String valorLeido = resultSet.getString(i);
								if (valorLeido == null) {
									fila.add("");
								} else {
									fila.add(DateUtils.formatoFechaDDMMYYYY(valorLeido));
								}
							}
				          break;
				        }
				        case Types.TIMESTAMP: {
				          Timestamp timestamp  = resultSet.getTimestamp(i);
				          if (timestamp == null) {
				            fila.add("");
				          } else {
				            if (vhoraTimeStamp != null && vhoraTimeStamp.contains(metaDatos.getColumnName(i).toUpperCase())){
				              fila.add(getSdft().format(timestamp));
				            }else{
				              fila.add((horaTimeStamp) ? getSdft().format(timestamp) : getSdf().format(timestamp));
				            }
				          } break;
				        }
				        case Types.CLOB: {
				          Clob clob = resultSet.getClob(i);
				          String valorLeido = "";
				          if (clob != null) {
				            // The whole CLOB is copied into a String; positions in getSubString
				            // start at 1. A null CLOB gives "".
				            valorLeido = clob.getSubString(1, (int)clob.length());
				          }
				          if (valorLeido == null) {
				            valorLeido = "";
				          }

				          fila.add(valorLeido);
				          break;
				        }
				        default: {
				          String valorLeido = resultSet.getString(i);
				          if (valorLeido == null) {
				            fila.add("");
				          } else {
				            fila.add(valorLeido);
				          }
				          break;
				        }
					  }
				  }

				  if (!agregado) {
					  fila.add(idConexion);
				  }

				  	resultados.add(fila);
			  }
			}
			if (agregado) {
			  resultados.getListaColumnas().cambiarNombreColumna(COLUMNA_ORIGEN, "#ORIGEN");
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("ejecutaSelect() [" + this.toString() + "][" + (conexiones != null ? conexiones.toString() : idConexion) + "] Retrieved rows = " + numFilas);
			}

			return resultados;
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("ejecutaSelect() [" + this.toString() + "][" + (conexiones != null ? conexiones.toString() : idConexion) + "] SQL error: " + e.getMessage());
			}

			throw e;
		} finally {
			RecDatosHelper.releaseResultSet(resultSet);
			RecDatosHelper.releaseStatement(a_statement);
			this.desconecta();
		}
	}

	/**
	 * Método que ejecuta una sentencia delete en la BD Maestros.
	 * @param idSentencia
	 * @return
	 * @throws Exception
	 */
	public int ejecutaDeleteMaestros(String idSentencia, String parametro) throws Exception {
		return this.ejecutaUpdate(idSentencia, aLista(parametro), this.getIdConexionMaestros());
	}

	/**
 	 * Metodo que ejecuta una sentencia de delete generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaDeleteMaestros(String idSentencia, List parametros) throws Exception {
 		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de delete generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaDelete(String idSentencia, String parametro, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, aLista(parametro), idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de delete generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaDelete(String idSentencia, List parametros, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de insert generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaInsertMaestros(String idSentencia, String parametro) throws Exception {
		return this.ejecutaUpdate(idSentencia, aLista(parametro), this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de insert generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaInsertMaestros(String idSentencia, List parametros) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de insert generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaInsert(String idSentencia, List parametros, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdateMaestros(String idSentencia, String parametro) throws Exception {
		return this.ejecutaUpdate(idSentencia, aLista(parametro), this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdateMaestros(String idSentencia, List parametros) throws Exception {
 		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
 	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdate(String idSentencia, String parametro, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, aLista(parametro), idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdate(String idSentencia, List parametros, String idConexion) throws Exception {
 		//Multi-Hospital cambio para multi políglota
 		idQuery=idSentencia;

 		if (this.m_connection==null) {
 			this.conectaBD(idConexion, true);
 		}
        List<ConexionHospital> conexiones = new LinkedList<>();
 		conexiones.add(this.getConexion(idConexion));

 		StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
 		
 		builder.setLobType(this.getApi().getLobType(EnumLobType.TYPE_CLOB));
		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

		return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
	}

 	/**
 	 * Método para ejecutar sentencias UPDATE directamente.
 	 * @param is_Update
 	 * @return
 	 * @throws Exception
 	 */
 	public int ejecutaUpdateExplicitoMaestros(String is_Update) throws Exception {
 		return ejecutaUpdateExplicito(is_Update, this.getIdConexionMaestros());
 	}
	public int ejecutaUpdateExplicito(String is_Update, String idConexion) throws Exception {
 		if (this.m_connection==null) {
 			this.conectaBD(idConexion, true);
 		}

        List<ConexionHospital> conexiones = new LinkedList<>();
        conexiones.add(this.getConexion(idConexion));

 		StatementBuilder builder = builderManager.getStatementBuilderByQuery(is_Update);
		WrapperPreparedStatement stmt = builder.buildStatement(new LinkedList(), this.m_connection, this.hayQueParsear, conexiones);

		return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
 	}

 	/**
 	 * Metodo que ejecuta una sentencia de delete generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaDeleteMaestros(String idSentencia, Map parametros) throws Exception {
 		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de delete generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaDelete(String idSentencia, Map parametros, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de insert generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaInsertMaestros(String idSentencia, Map parametros) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
	}

 	/**
 	 * Metodo que ejecuta una sentencia de insert generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaInsert(String idSentencia, Map parametros, String idConexion) throws Exception {
		return this.ejecutaUpdate(idSentencia, parametros, idConexion);
	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdateMaestros(String idSentencia, Map parametros) throws Exception {
 		return this.ejecutaUpdate(idSentencia, parametros, this.getIdConexionMaestros());
 	}

 	/**
 	 * Metodo que ejecuta una sentencia de update generica.
 	 * @param idSentencia
 	 * @return
 	 */
 	public int ejecutaUpdate(String idSentencia, Map parametros, String idConexion) throws Exception {
 		idQuery=idSentencia;
 		if (this.m_connection==null) {
 			this.conectaBD(idConexion, true);
 		}

 		List<ConexionHospital> conexiones = new LinkedList<>();
 		conexiones.add(this.getConexion(idConexion));

 		StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

		return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
	}

	private synchronized int ejecutaUpdateInternal(WrapperPreparedStatement oStatement, String idConexion, List conexiones) throws Exception {
 		int result = -1;

 		try {
 			LOG.debug("ejecutaUpdateInternal() [" + this.toString() + "][" + (conexiones == null ? idConexion: getListIdConexiones(conexiones).toString()) + "] SQL = " + oStatement.getQuery());
			result = oStatement.executeUpdate();
		} catch (SQLException sqle) {
			try {
				RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaUpdateInternal()");
			} finally {
			  if (!this.getTransaccional()) {
			    this.rollback(idConexion);
			  }
			}
		} catch (Throwable e) {	/*Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
				  					cuando se intenta terminar la transacción con commit*/
			LOG.error("ejecutaUpdateInternal() [" + (conexiones==null?idConexion:conexiones.toString()) + "] Error: " + e.getMessage());

			// Si no estamos en transacción, y el autoCommit está desactivo, lanzar un rollback
			// por defecto está a auto-commit
			if (!this.getTransaccional() && this.autoDesconectar) {
			  this.rollback(idConexion);
			}

			//propagar la excepcion
			if (e instanceof Error){
				throw ((Error)e);
			}else if (e instanceof Exception){
				throw ((Exception)e);
			}else{
				throw new Exception(e.getMessage());
			}
		} finally {
			RecDatosHelper.releaseStatement(oStatement);
			this.desconecta();
		}
		return result;
 	}


 	//Método para lanzar un update multihospital
 	public synchronized int ejecutaUpdateMultiHospital(String idSentencia, List parametros) throws Exception {
 		idQuery=idSentencia;
 		List conexiones = this.getConnections();
 		// Builds one statement for all hospital connections and runs it on the first hospital's
 		// connection. No hospitals means an exception instead of a silent 0.
 		if (conexiones.size() > 0){
 			String idConexion = (String) conexiones.get(0);
 			if (this.m_connection==null) this.conectaBD(idConexion, true);
 			StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
			WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexionesHospitales);

			return this.ejecutaUpdateInternal(stmt, idConexion, conexionesHospitales);
 		}else{
 			throw new Exception("ejecutaUpdateMultiHospital() + hospitales:"+conexiones);
 		}
 	}

	//Método para lanzar un update multihospital
 	public synchronized int ejecutaUpdateMultiHospital(String idSentencia, Map parametros) throws Exception {
 		idQuery=idSentencia;
 		List conexiones = this.getConnections();
 		if (conexiones.size() > 0){
 			String idConexion = (String) conexiones.get(0);
 			if (this.m_connection==null) this.conectaBD(idConexion, true);
 			StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
			WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexionesHospitales);

			return this.ejecutaUpdateInternal(stmt, idConexion, conexionesHospitales);
 		}else{
 			throw new Exception("ejecutaUpdateMultiHospital() + hospitales:"+conexiones);
 		}
 	}



	/**
	 * Para lanzar un compromiso real de datos en un hospital
	 * @param idSentencia
	 * @param parametros
	 * @param hospital
	 * @return
	 * @throws Exception
	 */
	public synchronized int ejecutaInsertUnHospital(String idSentencia, Map parametros, String hospital) throws Exception {

		// A null hospital is rejected before any connection is taken.
		if (hospital == null) {
			throw new NullPointerException("ejecutaInsertUnHospital() + hospitales:" + hospital);
		}

        List<ConexionHospital> conexiones = new LinkedList<>();
        conexiones.add(this.getConexion(hospital));
		if (this.m_connection==null) this.conectaBD(hospital, true);

 		StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

		return this.ejecutaInsertUnHospitalInternal(stmt, hospital);
 	}
 	
 	/**
 	 * Para lanzar un compromiso real de datos en un hospital
 	 * @param idSentencia
 	 * @param parametros
 	 * @param hospital
 	 * @return
 	 * @throws Exception
 	 */
 	public synchronized int ejecutaInsertUnHospital(String idSentencia, List parametros, String hospital) throws Exception {

 		if (hospital == null) {
 			throw new NullPointerException("ejecutaInsertUnHospital() + hospitales:" + hospital);
 		}

 		List<ConexionHospital> conexiones = new LinkedList<>();
 		conexiones.add(this.getConexion(hospital));
		if (this.m_connection==null) this.conectaBD(hospital, true);

 		StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
 		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

 		return this.ejecutaInsertUnHospitalInternal(stmt, hospital);
 	}

	private int ejecutaInsertUnHospitalInternal(WrapperPreparedStatement oStatement, String hospital) throws Exception {
 		int result = -1;
 		try {
 			// Inserts into a single hospital are logged at warn level with their SQL.
 			LOG.warn("ejecutaInsertUnHospitalInternal() [" + this.toString() + "] [" + hospital + "] SQL = " + oStatement.getQuery());
 			result = oStatement.executeUpdate();
 		} catch (SQLException sqle) {
 			try {
 				RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaInsertUnHospitalInternal()");
 			} finally {
 				if (!this.getTransaccional()) {
 					this.rollback(hospital);
 				}
 			}
 		} catch (Throwable e) {	/*Catch throwable: sino se cogen errores 'Error' de java y se mete un 'rollback' automatico, quedando anulada la transaccion
					cuando se intenta terminar la transacción con commit*/
 			LOG.error("ejecutaInsertUnHospitalInternal() [" + hospital + "] Error: " + e.getMessage());
 			// Si no estamos en transacción, y el autoCommit está desactivo, lanzar un rollback
 			// por defecto está a auto-commit
 			if (!this.getTransaccional() && this.autoDesconectar) {
 				this.rollback(hospital);
 			}
 			if (e instanceof Error){
 				throw ((Error)e);
 			}else if (e instanceof Exception){
 				throw ((Exception)e);
 			}else{
 				throw new Exception(e.getMessage());
 			}
		} finally {
 			RecDatosHelper.releaseStatement(oStatement);
 			this.desconecta();
 		}
 		return result;
 	}

	/**
	 * Devuelve una lista con todos los id de las conexiones de los Hospitales.
	 * @param MDS_only
	 * @return
	 */
	public List getConnections(boolean MDS_only) {
		return getConnections();
	}

	/**
	 * Devuelve una lista con todos los id de las conexiones de los Hospitales.
	 * @return
	 */
	public List getConnections() {
		// Returns a copy of the hospital ids taken under the lock, so callers may iterate it while
		// the static list is refreshed.
		List conexiones = new ArrayList();

		synchronized(lockHospitales) {
			for (int i = 0; i < conexionesHospitales.size(); i++) {
				conexiones.add(((ConexionHospital) conexionesHospitales.get(i)).getId());
			}
		}

		return conexiones;
	}

	/**
 	 * Método que devuelve el nombre asociado a un Hospital.
	 * @param idConexion
	 * @return
	 */
	public String getNombreHospital(String idConexion) {
		ConexionHospital conexionHospital = this.getConexionHospital(idConexion);

		if (conexionHospital != null) {
			return conexionHospital.getNombre();
		}

		return "";
	}

	/**
 	 * Método que devuelve el id de la conexión MAESTROS.
	 * @return
	 */
	public String getIdConexionMaestros() {
		return conexionMaestros.getId();
    }

	/**
	 * Método que recupera la BD Maestros de los parámetros de configuración.
	 */
	private void inicializaConexionMaestros() {
		try {
			conexionMaestros = new ConexionHospital(this.getParametroConfiguracion("conexionMaestros.id"), this.getParametroConfiguracion("conexionMaestros.nombre"));
		} catch (PropiedadNoEncontradaException e) {
			LOG.fatal("No se ha encontrado la conexión a la BD Maestros en el fichero de configuración");
			throw new RuntimeException("No se ha encontrado la conexión a la BD Maestros en el fichero de configuración");
		}
	}

	/**
	 * Selecciona de la BD Maestros todos los hospitales cargados en la instalación.
	 *
	 * @throws Exception
	 */
	private void inicializaConexionesHospitales() throws Exception {
		try {
			// Hospitals are read from the master database; data rows are numbered from 1 to
			// numFilasDatos.
			conexionesHospitales = Collections.synchronizedList(new ArrayList());
		    AlmacenDatos lista = ejecutaSentenciaMaestros("Siles");

		    for (int i = 1; i <= lista.numFilasDatos(); i++) {
	    		conexionesHospitales.add(new ConexionHospital(lista.getValorDeColumna("CODIGO", i), lista.getValorDeColumna("DESCRIPCION", i)));
		    }
		} catch (Exception e) {
			LOG.fatal(e);

			synchronized (lockHospitales) {
				conexionMaestros = null;
				conexionesHospitales = null;
			}
		}
	}

	/**
	 * Método que devuelve el valor asociado a un parámetro de configuración.
	 *
	 * @param parametro
	 * @return
	 */
	private String getParametroConfiguracion(String parametro) throws PropiedadNoEncontradaException {
		return this.config.getParam(parametro);
	}

	/**
	 * Confirma una transaccion de la BD Maestros.
	 * @throws Exception
	 */
	public void commitMaestros()throws Exception {
		this.commit();
	}

	/**
	 * Confirma una transaccion con la conexion actual
	 *
	 * @throws Exception
	 */
	public synchronized void commit() throws Exception {
		this.commit("<TRANSACCION>");
	}

	/**
	 * Confirma una transaccion en una conexion concreta
	 *
	 * @throws Exception
	 */
	public synchronized void commit(String idConexion) throws Exception {
	  try {
		// An external transaction object set through setTransaction takes over. Only a Hibernate
		// Transaction is committed, and no listener notification or sending of modified objects
		// happens in that path.
		if ( this.transaction != null ) {
			if ( this.transaction instanceof Transaction ) {
				((Transaction)this.transaction).commit();
			}
		} else {
		  //call notifyPreCommit only if the session is managed by RecDatos object (not hibernate based) :)
		  if (!this.useHibernateThreadConnection) {
			this.notifyPreCommit();
		  }

		  // The connection is committed only while a transaction is active. With auto-commit there
		  // is nothing to commit.
		  if (getTransaccional()) { //commit only if we are managing an open connection
		    if (this.m_connection==null) {
		    	this.m_connection = GestorConexionDB.getConexion();
		    }
            m_connection.commit();
		  }
				if (LOG.isDebugEnabled()) {
					LOG.debug("COMMIT [" + idConexion + "]");
				}
		  //event listeners are used for standalone connections, for hibernate scenario listeners use hibernate synchronization
		  if (!this.useHibernateThreadConnection) {
				this.notifyPostCommit();
		  } else {
				this.enviaObjetosModificados();
		  }
		}
	  }
		catch (Throwable e) {
			LOG.error("COMMIT [" + idConexion + "] Error: " + e.getMessage());
			// On failure the exception leaves before the listener cleanup, close and reset of
			// transaccional below.
			throw rethrowThrowable(e);
		}

    // clean recdatos
		this.removeAllTransactionListeners();
		
    // The connection is released after every successful commit, so the next operation opens a new
    // one.
    this.close();
    this.transaccional = false;
  }

	public void notifyPreCommit() throws Exception{
		this.eventManager.notifyPreCommit(this);
	}

	public void notifyPostCommit() throws Exception{
	    this.eventManager.notifyPostCommit(this);
	    this.enviaObjetosModificados();
	}

	/**
	 * Releasing and clearing the field makes the next operation open a new connection through
	 * conectaBD.
	 */
	public void close() {
		RecDatosHelper.releaseConnection(this.m_connection);
		
		this.m_connection = null;
	}

	/**
	 * Realiza un Rollback de las operaciones sobre la BD Maestros.
	 * @throws Exception
	 */
	public void rollbackMaestros() throws Exception {
		this.rollback();
	}

	/**
	 * Realiza un rollback de las operaciones sobre la conexion general
	 *
	 * @throws Exception
	 */
	public synchronized void rollback() throws Exception {
		this.rollback("<GENERAL>");
	}

	/**
	 * Realiza un rollback de las operaciones
	 * @throws Exception
	 */
	public synchronized void rollback(String idConexion) throws Exception {
	    try {
	    	if ( this.transaction != null ) {
	    		if ( this.transaction instanceof Transaction ) {
	    			((Transaction)this.transaction).rollback();
	    		}
	    	}else{
    			// The pre-rollback notification comes before the database rollback, and the
    			// post-rollback notification comes after it, even if the rollback itself failed.
    			this.eventManager.notifyPreRollback(this);

				if (getTransaccional()) {
					if (this.m_connection == null) {
						this.m_connection = GestorConexionDB.getConexion(); // Realiza el rollback sobre nuestra conexion del thread
					}

					LOG.error("ROLLBACK [" + idConexion + "]");
					// Errors from the JDBC rollback are only logged, so that the listeners and the
					// cleanup still run.
					try {
						this.m_connection.rollback();
					}catch (Exception eRollback) {
						// Un rollBack no puede lanzar excepcion
						LOG.error("Excepcion al hacer rollback: " + eRollback.getMessage());
					}
				}
				this.eventManager.notifyPostRollBack(this);
	    	}
		} catch (Throwable e) {/*Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
			  					cuando se intenta terminar la transacción con commit*/
			LOG.error("ROLLBACK [" + idConexion + "] Error: " + e.getMessage());
			throw rethrowThrowable(e);
		}finally{
			// En caso de que el rollBack falle se quita los listeners para no tener efectos
			// no deseados en una nueva transaccion
		   this.removeAllTransactionListeners();
		   this.close();
	   }
	    limpiaObjetosModificados();
	    this.transaccional = false;
	}

	/**
	 * Método para obtener el código que seguirá en la tabla.
	 *
	 * @param tabla
	 * @return
	 * @throws Exception
	 */
	public int getSerial(String tabla) throws Exception {
		return getSerial(tabla, "CODIGO");
	}

	/**
	 * Método para obtener el código que seguirá en la tabla.
	 *
	 * @param tabla
	 * @return
	 * @throws Exception
	 */
	public synchronized int getSerial(String tabla, String columna) throws Exception {
		return getSerial(tabla, columna, this.getIdConexionMaestros());
	}

	// Obtiene el valor actual de la secuencia a través del motor de BD configurado
	public synchronized int getSerial(String tableSequence, String columna, String idConexion) throws Exception {
	    Statement statement = null;
	    int serial_number = 0;

	    try {
	      // The current connection name is set only the first time, so later calls with another id
	      // leave it unchanged.
	      if ("".equals(this.conexionActual)){
	    	  this.setConexionActual(idConexion);
	      }

	      // getSerial never opens a connection. The caller must hold one, for example inside
	      // iniciarTransaccion, and any failure is rethrown as a plain Exception.
	      if (this.m_connection == null || (this.m_connection.isClosed() && !this.getTransaccional())) {
	        throw new IllegalStateException("Error getSerial() -- Se debe pasar un conexion abierta");
	      }

	      statement = this.m_connection.createStatement();

	      // The engine's long value is cast to int, so only values within int range come back
	      // unchanged.
	      serial_number = (int) this.getApi().getSerialHandler().getCurrentValue(statement, tableSequence);
	    } catch (Exception e) {
	      LOG.error("Errror en el GetSerial" + e.getMessage(), e);
	      throw new Exception("Errror en el GetSerial" + e.getMessage(), e);
	    } finally {
	      RecDatosHelper.releaseStatement(statement);
	    }

	  return serial_number;
  }

	/**
	 * Devuelve el número de bases de datos.
	 * @return
	 */
	public int getNumberConnections(boolean MDS_only) {
		return conexionesHospitales.size();
	}

	/**
	 * Devuelve el id de la base de datos identificada por el indice index.
	 * @param index
	 * @return
	 */
	public synchronized String getConnectionID(int index, boolean MDS_only) {
		return getConnectionID(index);
	}

	/**
	 * Devuelve el id de la base de datos identificada por el indice index.
	 * @param index
	 * @return
	 */
	public synchronized String getConnectionID(int index) {
		try {
			// Indexes are 1-based. Any index outside 1..size returns "" instead of throwing.
			return ((ConexionHospital) conexionesHospitales.get(index - 1)).getId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getConexionActual()
  {
    return conexionActual;
  }

	public void setConexionActual(String conexion)
  {
    conexionActual = conexion;
  }

	/**
	   * Este método ejecuta la sentencia pasada como una fuente de datos pasada por parámetro
	   */
	  
	  public byte[] ejecutaSentenciaUnDataSourceBlob(String idSentencia, Map parametros, String idConexion) throws Exception {
	    idQuery=idSentencia;

		if (this.m_connection==null) {
	      this.conectaBD(idConexion, true);
	    }

		List<ConexionHospital> conexiones = new LinkedList<>();
		conexiones.add(this.getConexion(idConexion));
		StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

		return this.ejecutaSentenciaUnDataSourceBlob(stmt, idConexion);
	  }

	  /**
	   * Este método ejecuta la sentencia pasada como una fuente de datos pasada por parámetro
	   */
	  public byte[] ejecutaSentenciaUnDataSourceBlob(String idSentencia, List parametros, String idConexion) throws Exception {
	    idQuery=idSentencia;

			if (this.m_connection==null)
	      this.conectaBD(idConexion, true);

			List<ConexionHospital> conexiones = new LinkedList<>();
			conexiones.add(this.getConexion(idConexion));
			StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
			WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

			return this.ejecutaSentenciaUnDataSourceBlob(stmt, idConexion);
	  }

		/**
		 * Obtiene un BLOB de la base de datos, esperando que esté en la columna en la posición 1.
		 * @param oStatement parsedStatement con el sql y parámetros 
		 * @param idConexion
		 * @return
		 * @throws Exception
		 */
		private synchronized byte[] ejecutaSentenciaUnDataSourceBlob(WrapperPreparedStatement oStatement, String idConexion) throws Exception{
		  if (this.m_connection==null) {
		    this.conectaBD(idConexion, true);
		  }

		  byte bytesresultado[];
		  List buffers = new ArrayList();
		  ResultSet rs = null;

		  try {

			  rs = oStatement.executeQuery();

		    // Only the first row and its column 1 are read. Any further rows are ignored, and no
		    // row at all yields an empty array, not null.
		    if (rs.next()) {
		    	int bufCount = -1, bytesRead = -1;
				byte[] ba;

				InputStream bs = rs.getBinaryStream(1);
				if (bs == null) {
					bytesresultado = new byte[0];
				} else {
					// Reads the stream in 2048-byte blocks. bufCount starts at -1, so after the
					// loop it equals the number of full blocks kept in buffers before the last
					// one. Example: 5000 bytes gives blocks of 2048, 2048 and 904, so bufCount = 2
					// and totalBufferSize = 2*2048 + 904 = 5000.
					do {
						ba = new byte[2048];
						bytesRead = bs.read(ba);
						// una lectura corta no es el final: se completa el bloque hasta 2048 bytes o el final
						int leidos = bytesRead;
						// A single read may return fewer bytes than asked without being at the
						// end. This inner loop keeps reading into the same block until it holds
						// 2048 bytes or the stream reports -1, so that only the last block can be
						// shorter than 2048.
						while (leidos > 0 && bytesRead < 2048) {
							leidos = bs.read(ba, bytesRead, 2048 - bytesRead);
							bytesRead += Math.max(leidos, 0);
						}

						// A first read of -1 means the previous block ended exactly at the end of
						// the data. bytesRead is reset to 0 and an empty block becomes lastBuf.
						// Example: exactly 4096 bytes gives bufCount = 2 and bytesRead = 0, so the
						// total is 4096 and nothing is copied from lastBuf.
						if (bytesRead > -1) {
							buffers.add(ba);
						} else {
							bytesRead = 0;
							ba = new byte[2048];
						}
						bufCount = bufCount + 1;
					} while (2048 == bytesRead);

					byte[] lastBuf = ba;
					// An empty stream ends with bufCount = 0 and bytesRead = 0, which takes the
					// branch that returns an empty array rather than allocating one.
					int totalBufferSize = (bufCount * 2048) + bytesRead;
					if (totalBufferSize > 0) {
						bytesresultado = new byte[totalBufferSize];
						for (int i = 0; i < bufCount; i++) {
							System.arraycopy(buffers.get(i), 0, bytesresultado, (i * 2048), 2048);
						}

						System.arraycopy(lastBuf, 0, bytesresultado, (bufCount * 2048), bytesRead);
					} else {
						bytesresultado = new byte[0];
					}
				}
		    } else {
		      // no hay datos
		      bytesresultado = new byte[0];
		    }
		  }catch (Throwable e) {
		    LOG.error("ejecutaSentenciaUnDataSourceBlob() [" + idConexion + "] Exception: " + e.getMessage());
		    throw rethrowThrowable(e);
		  }finally {
		    RecDatosHelper.releaseResultSet(rs);
			RecDatosHelper.releaseStatement(oStatement);
			this.desconecta();
		  }

		  return bytesresultado;
	  }

	  /**
	   * 	Ejecuta sentencias con UPDATE, INSERT o DELETE.
	   */
	  public int ejecutaSentenciaBlob(String idSentencia, List parametros, String idConexion, int blobid) throws SQLException, Exception {
	    return this.ejecutaUpdate(idSentencia, parametros, idConexion);
	  }

	  /**
	   * 	Ejecuta sentencias con UPDATE, INSERT o DELETE con parámetros BLOB.
	   */
	  public int ejecutaSentenciaBlob(String idSentencia, Map parametros, String idConexion, String nombreParametroBlob) throws SQLException, Exception {
		  return this.ejecutaUpdateBlob(idSentencia, parametros, idConexion);
	  }
		  
		  /**
		  * Ejecuta la sentencia de insert como un update genérico.
		  */
		 public int ejecutaInsertBlob(String idSentencia, List parametros, String idConexion, int blobid) throws SQLException, Exception {
			return this.ejecutaUpdate(idSentencia, parametros, idConexion);
		 }

		 /**
		  * Ejecuta la sentencia de insert como un update genérico.
		  */
		 public int ejecutaInsertBlob(String idSentencia, List parametros, String idConexion, int[] blobid) throws SQLException, Exception {
		   return this.ejecutaUpdate(idSentencia, parametros, idConexion);
		 }
		 /**
		  * Deja el prepare statement donde va el BLOB, usando como parámetro el nombre en el mapa de ese parámetro
		  */
		 public int ejecutaInsertBlob(String idSentencia, Map parametros, String idConexion, String nombreParametroBlob) throws SQLException, Exception {
		    // The named entry must hold a String. It is replaced in the caller's map by its bytes
		    // in the platform default charset, so the map is changed by this call.
		    String blob = (String) parametros.get(nombreParametroBlob);
		    byte[] blobByteArray = blob.getBytes();
		    parametros.put(nombreParametroBlob, blobByteArray);
		    return this.ejecutaUpdateBlob(idSentencia, parametros, idConexion);
		 }

		/**
		* La sentencia de insert viene pasada por parametro.
		*/
	  public int ejecutaInsertBlobExplicito(String insert, List parametros, String idConexion, int blobid) throws SQLException, Exception {
	    return this.ejecutaInsertBlobExplicito(insert, parametros, idConexion, aArray(blobid));
	  }

	  /**
	   * La sentencia viene en su totalidad por parametro como un string, no pilla nada del xml.
	   * Sirve para cuando necesitamos hacer un insert de n campos donde uno es blob y luego una
	   * serie de modificaciones donde el propio insert trae el sql sin precompilar.
	   */
	  public int ejecutaInsertBlobExplicito(String insert, List parametros, String idConexion, int[] blobid) throws SQLException, Exception {

		  int result = -1;

		  try {
			  if (this.m_connection==null) {
			      this.conectaBD(idConexion, true);
			  }

			  List<ConexionHospital> conexiones = new LinkedList<>();
			  conexiones.add(this.getConexion(idConexion));

			  StatementBuilder builder = builderManager.getStatementBuilderByQuery(insert);
			  builder.setLobType(getApi().getLobType(EnumLobType.TYPE_CLOB));
			  WrapperPreparedStatement statement = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

			  LOG.warn("ejecutaInsertBlobExplicito() [" + this.toString() + "][" + idConexion + "] SQL = " + statement.getQuery());
			  result = statement.executeUpdate();
		  } catch (SQLException sqle) {
			  try {
				  RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaInsertBlobExplicito()");
			  } finally {
				  if (!this.getTransaccional()) {
					  this.rollback(idConexion);
				  }
			  }
			  LOG.error(sqle.getMessage(), sqle);
		  } catch (Throwable e) {/*Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
		  							cuando se intenta terminar la transacción con commit*/
			  if (!this.getTransaccional()) {
				  this.rollback(idConexion);
			  }

			  LOG.error("ejecutaInsertBlobExplicito() [" + idConexion + "] Error: " + e.getMessage());
			  throw rethrowThrowable(e);
		  } finally {
			  this.desconecta();
		  }

			return result;
	  }

		/**
		 * El nombre del mapa es el nombre real de la columna, no el "?"
		 */
		public int ejecutaInsertBlobExplicito(String insert, Map parametros, String idConexion, String nombreMapBlob) throws SQLException, Exception {
		    if (this.m_connection==null) {
		      this.conectaBD(idConexion, true);
		    }

		    int result = -1;
		    WrapperPreparedStatement pstmt = null;

			try
			{
				 List<ConexionHospital> conexiones = new LinkedList<>();
				 conexiones.add(this.getConexion(idConexion));

				 StatementBuilder builder = builderManager.getStatementBuilderByQuery(insert);
				 builder.setLobType(getApi().getLobType(EnumLobType.TYPE_BLOB));
				 WrapperPreparedStatement statement = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

				 LOG.warn("ejecutaInsertBlobExplicito() [" + this.toString() + "][" + idConexion + "] SQL = " + statement.getQuery());
				 result = statement.executeUpdate();

				 // Outside a transaction this insert commits on its own.
				 if (!this.getTransaccional()) {
				    this.commit();
				 }
			} catch (SQLException sqle) {
				RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaInsertBlobExplicito()");
				LOG.error(sqle.getMessage(), sqle);
			} catch (Throwable e) {/*Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
		  								cuando se intenta terminar la transacción con commit*/
				if (!this.getTransaccional()) {
				    this.rollback(idConexion);
				}
				LOG.error("ejecutaInsertBlobExplicito() [" + idConexion + "] Error: " + e.getMessage());
				throw rethrowThrowable(e);
			} finally {
				RecDatosHelper.releaseStatement(pstmt);
				this.desconecta();
			}

			return result;
		}

  /**
   * Inserta un blob en tres pasos: insert del registro, bloqueo y recuperación del BLOB,
   * y update con el contenido del BLOB.
   */
  public synchronized int ejecutaInsertLongBlobInternal(String idSentenciaInsert, String idSentenciaLock, String idSentenciaUpdate, List parametrosInsert, List parametrosLock, List parametrosUpdate, String idConexion) throws Exception {
	// The connection is resolved before connecting so an unknown id fails with an exception and no
	// connection is opened.
	ConexionHospital conexion = getConexion(idConexion);

	if (this.m_connection==null) {
	  this.conectaBD(idConexion, true);
	}
	Connection a_connection = this.m_connection;
    idQuery = idSentenciaInsert+idSentenciaLock+idSentenciaUpdate;

    String insert = conexion.getSQL(idSentenciaInsert);
    String lock = conexion.getSQL(idSentenciaLock);
    String update = conexion.getSQL(idSentenciaUpdate);

    // Multi-Hospital
    if (this.hayQueParsear && EntornoGeneral.esHCISMH()){
        insert = this.parseaSentenciaMH(insert, idConexion);
        lock = this.parseaSentenciaMH(lock, idConexion);
        update = this.parseaSentenciaMH(update, idConexion);
    }

    PreparedStatement pstInsert = null;
    PreparedStatement pstLock = null;
    PreparedStatement pstUpdate = null;

    int result = -1;

    LOG.warn("ejecutaInsertLongBlobInternal() [" + idConexion + "] SQL = " + insert);

    // Ejecuto el insert
    ResultSet rs = null;

  	try{
      pstInsert = a_connection.prepareStatement(insert);

      // Insert parameters are all bound as strings, in order, starting at position 1.
      for (int i = 0; i < parametrosInsert.size(); i++) {
        pstInsert.setString(i+1, (String)parametrosInsert.get(i));
      }

      pstInsert.executeUpdate();
    }
  	catch (Throwable e) {
  	//Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
	//cuando se intenta terminar la transacción con commit
  		this.catchThrowableLongBlob(e, idConexion);
    } finally {
      RecDatosHelper.releaseStatement(pstInsert);
    }

    // Recupero el SEQ_IDFICHERO_BLOB y obtengo el BLOB
    Object object;
    BLOB dbBlob = null;

    try {
    	 pstLock = a_connection.prepareStatement(lock);

  		for (int i = 0; i < parametrosLock.size(); i++) {
  			pstLock.setString(i+1, (String)parametrosLock.get(i));
  	  	}

  		rs = pstLock.executeQuery();

  	    // The lock query must return at least one row with the BLOB in column 1. That locator is
  	    // written in place and then bound to the update.
  	    rs.next();
  	    object = rs.getBlob(1);

  	    // Con WebLogic el BLOB de Oracle viene envuelto
  	    if (rs instanceof weblogic.jdbc.wrapper.ResultSet)	{
  	    	Blob webLogicTempBlob = (Blob) object;
            dbBlob = (BLOB) webLogicTempBlob.getVendorObj();
  	    }
  	       else
  	    {
  			dbBlob = (BLOB) object;
  	    }

        // Escribo el UPDATE del LongBlob
        dbBlob.putBytes(1, (byte[])parametrosUpdate.get(0));
    }
	catch (Throwable e) {
  		this.catchThrowableLongBlob(e, idConexion);
    } finally {
      RecDatosHelper.releaseResultSet(rs);
      RecDatosHelper.releaseStatement(pstLock);
    }

	try {
	  pstUpdate = a_connection.prepareStatement(update);
	  pstUpdate.setBlob(1, dbBlob);

	  Object lo_o;
	  String ls_nulo = null;

	  // Miro que tipo de parámetro es y lo configuro como tal
	  for (int i = 1; i < parametrosUpdate.size(); i++) {
		  lo_o = parametrosUpdate.get(i);

		  if (lo_o != null) {
		     if (lo_o instanceof java.sql.Date)	{
		         pstUpdate.setDate(i+1, (java.sql.Date)lo_o);
		     } else if (lo_o instanceof Integer) {
		         pstUpdate.setInt(i+1, ((Integer)lo_o).intValue());
		     } else if (lo_o instanceof Float) {
		    	 pstUpdate.setFloat(i+1, ((Float)lo_o).floatValue());
		     } else if (lo_o instanceof Double) {
			     pstUpdate.setDouble(i+1, ((Double)lo_o).doubleValue());
		     } else {
		    	 pstUpdate.setString(i+1, (String)lo_o);
		     }
		  } else {
			  // para evitar valores nulos provocando JAVA.SQL.EXCEPTION Parameter 8 is of type Object/NULL ;(
		     pstUpdate.setString(i+1, ls_nulo);
		  }
	  }

	  result = pstUpdate.executeUpdate();
	  // Committed only when there is no transaction and autoDesconectar is set; otherwise the
	  // caller owns the commit.
	  if (!this.getTransaccional() && this.autoDesconectar) {
		  this.commit();
	  }

	} catch (SQLException sqle) {
	  try {
		  RecDatosHelper.getErrorFromSqlException(sqle, "ejecutaInsertLongBlobInternal()");
	  } finally {
	    if (!this.getTransaccional()) {
	      this.rollback(idConexion);
	    }
	  }
	} catch (Throwable e) {/*Catch throwable: sino se cogen errores 'Error' de java y  se mete un 'rollback' automatico, quedando anulada la transaccion
			cuando se intenta terminar la transacción con commit.*/
		this.catchThrowableLongBlob(e, idConexion);
	} finally {
	  RecDatosHelper.releaseStatement(pstUpdate);
	  this.desconecta();
	}

	return result;
  }




 /**
	 * Ejecuta una sentencia de actualización con parámetros BLOB.
	 */
  private int ejecutaUpdateBlob(String idSentencia, Map parametros, String idConexion) throws Exception {
    idQuery=idSentencia;

    if (this.m_connection==null) {
      this.conectaBD(idConexion, true);
    }

    List<ConexionHospital> conexiones = new LinkedList<>();
    conexiones.add(this.getConexion(idConexion));

    StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
    builder.setLobType(getApi().getLobType(EnumLobType.TYPE_BLOB));
	WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);

    return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
  }


  public int ejecutaUpdateBlob(String idSentencia, List parametros, String idConexion) throws Exception {
    idQuery=idSentencia;

    if (this.m_connection==null) {
      this.conectaBD(idConexion, true);
    }

    List<ConexionHospital> conexiones = new LinkedList<>();
    conexiones.add(getConexion(idConexion));

    StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
	builder.setLobType(getApi().getLobType(EnumLobType.TYPE_BLOB));
	WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);
	return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
  }
  
  public int ejecutaUpdateClob(String idSentencia, List parametros, String idConexion) throws Exception {
	    idQuery=idSentencia;

	    if (this.m_connection==null) {
	      this.conectaBD(idConexion, true);
	    }

	    List<ConexionHospital> conexiones = new LinkedList<>();
	    conexiones.add(getConexion(idConexion));

	    StatementBuilder builder = builderManager.getStatementBuilder(idSentencia);
		builder.setLobType(getApi().getLobType(EnumLobType.TYPE_CLOB));
		WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);
		return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
	  }

	 public int ejecutaUpdateExplicitoBlob(String sentencia, List parametros, String idConexion) throws Exception {
	    if (this.m_connection==null) {
	      this.conectaBD(idConexion, true);
	    }

	    List<ConexionHospital> conexiones = new LinkedList<>();
	    conexiones.add(getConexion(idConexion));

	    StatementBuilder builder = builderManager.getStatementBuilderByQuery(sentencia);
	    builder.setLobType(getApi().getLobType(EnumLobType.TYPE_BLOB));
	    WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);
	    return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
	 }
	 
	 public int ejecutaUpdateExplicitoClob(String sentencia, List parametros, String idConexion) throws Exception {
		    if (this.m_connection==null) {
		      this.conectaBD(idConexion, true);
		    }

		    List<ConexionHospital> conexiones = new LinkedList<>();
		    conexiones.add(getConexion(idConexion));

		    StatementBuilder builder = builderManager.getStatementBuilderByQuery(sentencia);
		    builder.setLobType(getApi().getLobType(EnumLobType.TYPE_CLOB));
		    WrapperPreparedStatement stmt = builder.buildStatement(parametros, this.m_connection, this.hayQueParsear, conexiones);
		    return this.ejecutaUpdateInternal(stmt, idConexion, conexiones);
		 }

  /**
   * Registra el error, hace rollback si procede y relanza la excepción
   */
  private void catchThrowableLongBlob(Throwable e, String idConexion) throws Exception, Error {
    LOG.error("ejecutaInsertLongBlobInternal() [" + idConexion + "] Error: " + e.getMessage());

	// Si no estamos en transacción, y el autoCommit está desactivo, lanzar un rollback
	// por defecto está a auto-commit
	if (!this.getTransaccional() && this.autoDesconectar) {
		this.rollback(idConexion);
	}

	throw rethrowThrowable(e);
  }

  /**
   * Builds a value list from the parameters. Example: "1", null and a byte[] give "(1,null,?)",
   * where strings are pasted unquoted and only byte[] becomes a placeholder. An empty list yields
   * ")", since the deletion then removes the opening parenthesis.
   */
  private String sustituyeParamsBlobExplicito(String sql, List parametros) {
	  StringBuffer sb = new StringBuffer();

	  sb.append("(");
	  for (Object o : parametros) {
		  if (o == null){
			  sb.append("null,");
			  continue;
		  } else if (o instanceof String) {
			  sb.append(o);
		  } else if (o instanceof byte[]) {
			  sb.append("?");
		  } else {
			  sb.append(o.toString());
		  }
		  sb.append(",");
	  }
	  sb.delete(sb.length()-1,sb.length());
	  sb.append(")");

	  return sb.toString();
  }

	private  List aLista(String parametro) {
		List v = new ArrayList(1);
		v.add(parametro);

		return v;
	}

	private int[] aArray(int parametro) {
		int[] a = new int[1];
		a[0] = parametro;

		return a;
	}

  // Multi-Hospital Devuelve la conexion identificada por el parámetro idConexion, sea maestros o un hospital
	protected ConexionHospital getConexion(String idConexion) throws Exception {
	    // The master id is checked first, so the master connection is found even though it is not
	    // in the hospital list. Unknown ids throw.
	    ConexionHospital conexion = this.getIdConexionMaestros().equals(idConexion)? conexionMaestros: this.getConexionHospital(idConexion);

		if (conexion == null)
		  throw new Exception("No se encontró la conexión con \"" + idConexion + "\"");

		return conexion;
	}

	/**
	 * Indica si hay una transacción en curso o no
	 * @return
	 */
	public boolean esTransaccional(){
		return this.getTransaccional();
	}

	/**
	 * Hospitals are reloaded first using the current master connection. If that fails, the master
	 * entry is nulled and then rebuilt by the second call.
	 */
	public void refrescarConexiones() throws Exception {
		synchronized(lockHospitales) {
			this.inicializaConexionesHospitales();
			this.inicializaConexionMaestros();
		}
	}

	/**
	 * With the Hibernate thread connection, the transactional state is whatever the current
	 * session's transaction reports, and the transaccional field is ignored. Only standalone
	 * connections use the field.
	 */
	public boolean getTransaccional(){
		if (this.useHibernateThreadConnection) {
			return HibernateUtil.currentSession().getTransaction().isActive();
		}
		return this.transaccional;
	}

	public static StatementBuilderManager getBuilderManager() {
		return builderManager;
	}

	public static void setBuilderManager(StatementBuilderManager builderManager) {
		RecDatos.builderManager = builderManager;
	}

	public static DatabaseEngine getApi() {
		if (api == null) DatabaseApiProvider.getApiBuilder();
		return api;
	}

	public static void setDatabaseEngine(DatabaseEngine api) {
		RecDatos.api = api;
	}



	public Connection getConnection() {
		if (this.useHibernateThreadConnection) {
			SessionImplementor imp = (SessionImplementor)HibernateUtil.currentSession();
			return imp.connection();
		}

		return this.m_connection;
	}

	protected void limpiaObjetosModificados() {
		objetosModificados.clear();
	}

	protected List getObjetosModificados() {
		return objetosModificados;
	}

	// Para objetos que cumplan con DataItemInterface
	public void objetoModificado(List objetos) {
		if (objetos == null) {
			return;
		}

		// Only elements implementing DataItemInterface are kept; others are silently dropped.
		for (int i = 0 ; i < objetos.size(); i++) {
			if (objetos.get(i) instanceof DataItemInterface) {
				objetosModificados.add(objetos.get(i));
			}
		}
	}

	public void objetoModificado(DataItemInterface objeto) {
		objetosModificados.add(objeto);
	}

	/**
	 * Envía los objetos modificados que se han ido añadiendo y vacía la lista
	 */
	protected void enviaObjetosModificados() {
		try {
			for (int i = 0; i < objetosModificados.size(); i++) {
				// Each element is cast to DataItem, so every element added must be one. Any
				// failure is logged, and the list is cleared anyway so objects are not sent twice.
				DataItem objeto = (DataItem)objetosModificados.get(i);
				Sync.enviar(objeto.getClass().getName(), objeto.getClaveString(), "M");
			}
		} catch (Exception e) {
			LOG.error("Error al enviar objetos modificados", e);
		}

		limpiaObjetosModificados();
	}

	/**
	 * Devuelve el tiempo máximo de espera que se establece
	 * en los parámetros de configuración de la aplicación
	 */
	protected String getTiempoMaximoDeEspera() {
		// Missing, non-numeric or non-positive values all give "", so callers can treat "" as "no
		// limit configured".
		try {
			int iValor = Integer.parseInt(getParametroConfiguracion("transacciones.maxEspera"));

			if (iValor <= 0) {
				return "";
			}

			return String.valueOf(iValor);
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * Establece el modo dirty read.
	 */
	public void setModoDirtyRead(boolean esDirtyRead) {
		modoDirtyRead = esDirtyRead;
	}

	/**
	 * Conecta sin desconexión automática tras cada operación
	 */
	public void conectaBDPersistente(String idConexion) throws Exception {
		// Keeps the connection open with auto-commit off after each operation until
		// desconectaBDPersistente. A non-transactional write then needs an explicit commit.
		this.autoDesconectar = false;
		conectaBD(idConexion, false);
	}

	public void desconectaBDPersistente() {
		this.autoDesconectar = true;

		// Inside a transaction the connection is left to commit or rollback to release.
		if (!this.getTransaccional()) {
			this.close();
		}
	}

	/**
	 * The master id and any known hospital id return the same shared data source; unknown ids
	 * return "".
	 */
	public String getDataSource(String idConexion) {
	    if (idConexion.equals(this.getIdConexionMaestros())) {
	    	return ConexionHospital.getDataSource();
	    }

	    ConexionHospital conexionHospital = this.getConexionHospital(idConexion);
	    if (conexionHospital != null) {
	      return ConexionHospital.getDataSource();
	    }

	    return "";
	}

	/**
	 * Ejecuta un procedimiento almacenado sin parámetros
	 * @param procedure
	 */
	public void ejecutaProcedure(String procedure) throws SQLException, Exception {
	  // Uses the connection already held. The caller must have connected or started a transaction
	  // first, because this method does not connect.
	  CallableStatement cs = m_connection.prepareCall("{call " + procedure + "}");
	  cs.execute();
	  cs.close();
	  cs = null;
	}

	@Override
	public void horaTimeStamp(boolean _hora) {
	  horaTimeStamp = _hora;
	}

	public void setLHoraTimeStamp(List _vHoraTimeStamp) {
	  vhoraTimeStamp = _vHoraTimeStamp;
	}

	@Override
	public boolean getHoraTimeStamp() {
	  return horaTimeStamp;
	}

	public List getLHoraTimpeStamp() {
	  return vhoraTimeStamp;
	}

	/**
	 * Método para ejecutar varios select en paralelo con varios hilos y mezclar los resultados en un AlmacenDatos
	 * @param statements  List<String> con el nombre de todos los statement
	 * @param statementsParameters
	 * @param connectionID
	 * @return AlmacenDatos
	 * @throws Exception
	 */
	public synchronized AlmacenDatos executeMultiSelect(List statements, List statementsParameters,	String connectionID) throws Exception {
		// Como son dos Listas tienen que tener el mismo tamaño (si no no sabremos bien el asociar unas con otras)
		// Al principio veremos listas de parámetros vacías pero deben de existir.
		if ((statements == null) || (statementsParameters == null) || (statements.size() != statementsParameters.size())){
			throw new IllegalArgumentException("Incorrect arguments");
		}

		initHebras();
		AlmacenDatos datos = new AlmacenDatos();
		String actualStatement;
		Connection objConnection;
		List actualParameters;
		List excepcionesConcurrentes = new ArrayList();
		// Objeto usado por las hebras, el numHebras lo comparten todos
		Object lockNumHebras = new Object();
		List conexiones = this.getConnections();
		RecDatos_hebra hebra;
		Thread t_rec;

		// Each statement runs in its own thread with its own connection. The SQL is resolved on
		// the calling thread from connectionID before the thread starts.
		for (int i = 0; i < statements.size(); i++){
			actualStatement = (String) statements.get(i);
			actualParameters = (List) statementsParameters.get(i);
			idQuery = actualStatement;
			actualStatement = this.getConexion(connectionID).getSQL(actualStatement, actualParameters, "" /*orderBy*/, "" /*lockForUpdate*/);
			// Cada hebra usa su propia conexión
			if (useHibernateThreadConnection) {
				objConnection = GestorConexionDB.getConexion();
			} else {
				objConnection = GestorConexionDB.getConexionStandalone();
			}
			// El objeto conexiones es compartido
			hebra = new RecDatos_hebra(idQuery, actualStatement, horaTimeStamp, modoDirtyRead, connectionID, this, objConnection, conexiones, datos, excepcionesConcurrentes, lockNumHebras);
			t_rec = new Thread(hebra);
			// Esperar mientras se haya alcanzado el máximo de hebras simultáneas
			while (numHebras >= maxHebras) {
				try  {
					Thread.sleep(10);
				} catch (InterruptedException ie) {
					LOG.error("Sleep interrumpido", ie);
				}
			}

			// Añado 1 por las que lance
			synchronized (lockNumHebras) {
				numHebras++;
			}

			t_rec.start();
		}

		// Espero a que terminen todas las hebras
		while(numHebras != 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
				LOG.error("Sleep interrumpido", ie);
			}
		}

		// Throws only when every thread that finished reported an exception; partial failures
		// return the data collected. With an empty statement list both counts are 0, so the call
		// throws with an empty message.
		if (excepcionesConcurrentes.size() == nEjecutadas) {
			String text = "";
			for (int k = 0; k < excepcionesConcurrentes.size(); k++) {
				text += excepcionesConcurrentes.get(k) + "; ";
			}
			throw new Exception(text);
		}

		return datos;
	}

	// Inicializo el número de hebras
	private void initHebras() {
		// Counters are reset at the start of every executeMultiSelect call, so they count only
		// that call's threads.
		numHebras = 0;
		nEjecutadas = 0;
	}

	// Marca el fin de una hebra
	protected void finHebra(Object lockNumHebras) {
		// Called by each finishing thread with the lock shared for that call. It marks one thread
		// fewer as running and one more as executed.
		synchronized(lockNumHebras) {
			numHebras--;
			// Indico el número de ejecutadas
			nEjecutadas++;
		}
	}

	public void setTrimCharColumns(boolean siono){
		trimCharColumns = siono;
	}

	public boolean getTrimCharColumns(){
		return trimCharColumns;
	}

	// Si hay más de una conexión de hospitales hay multisite
	public boolean isMultiHospital() {
		return this.conexionesHospitales.size() > 1;
	}

	/**
	 * Closes the connection only when no transaction is active and autoDesconectar is set. Every
	 * statement method calls this at the end, so a persistent or transactional connection survives
	 * between calls.
	 */
	private void desconecta() {
		if (!this.getTransaccional() && this.autoDesconectar) {
			this.close();
		}
	}

	/**
	 * Always throws and never returns. The RuntimeException return type only lets callers write
	 * "throw rethrowThrowable(e)" so the compiler sees the path end. Exceptions and Errors are
	 * rethrown as they are; any other Throwable is wrapped.
	 */
	private RuntimeException rethrowThrowable(Throwable e) throws Exception, Error {
	  if (e instanceof Exception) {
	    LOG.error("java.lang.Exception: " + e.getClass() + ": " + e.getMessage());
	    throw ((Exception)e);
	  } else if (e instanceof Error) {
	    LOG.error("java.lang.Error: " + e.getClass() + ": " + e.getMessage(), e);
	    throw ((Error)e);
	  } else {
	    LOG.error("java.lang.Throwable: " + e.getClass() + ": " + e.getMessage(), e);
	    throw new RuntimeException("Unknown throwable: " + e.getMessage(), e);
	  }
	}

	/**
	 * Añade un listener de transacción; con el primero se registra la sincronización en hibernate
	 */
	public boolean addTransactionListener(TransactionEventListener listener) {
		// This is checked before adding: only the first listener registers a
		// RecDatosSynchronization in the Hibernate transaction, so listeners are notified once per
		// transaction and not once per listener.
		boolean primerListener = this.eventManager.isEmpty();
		boolean resultado = this.eventManager.addListener(listener);
		if (this.useHibernateThreadConnection) {
			if (primerListener) {		//The first listener, adds the synchronization object (hibernate)
				Session session = HibernateUtil.currentSession();
				Transaction tx = session.getTransaction();
				tx.registerSynchronization(new RecDatosSynchronization());
			}
		}
		return resultado;
	}

	public boolean removeTransactionListener(TransactionEventListener listener) {

		return this.eventManager.removeListener(listener);
	}

	private void removeAllTransactionListeners() {
		this.eventManager.removeAllListeners();
	}

	/**
	 * Set si hay que parsear la sentencia para el multi-hospital.
	 * @param par
	 */
	public void setHayQueParsear(boolean par){
		this.hayQueParsear = par;
	}

	/**
	 * Devuelve si se parsea la sentencia o no.
	 * @return
	 */
	public boolean getHayQueParsear(){
		return this.hayQueParsear;
	}

	private SimpleDateFormat getSdf() {
		return sdf;
	}

	private SimpleDateFormat getSdft() {
		return sdft;
	}

	/**
	 * Devuelve la conexión identificada por connectionID (no sea maestros, solo un hospital)
	 */
	 private ConexionHospital getConexionHospital(String connectionID) {
			synchronized(lockHospitales) {
				for (int i = 0; i < conexionesHospitales.size(); i++) {
					ConexionHospital conexionHospital = (ConexionHospital) conexionesHospitales.get(i);
					if (conexionHospital.getId().equals(connectionID)) {
						return conexionHospital;
					}
				}
			}
			return null;
		}

	/**
	 * Permite obtener la transacción como un objeto abstracto,
	 * de esta forma se puede controlar desde varios tipos de transacciones
	 */
	public Object getTransaction() {
		return transaction;
	}

	/**
	 * Permite inicializar la transacción con un objeto abstracto,
	 * de esta forma se puede controlar desde varios tipos de transacciones
	 * @param transaction
	 */
	public void setTransaction(Object transaction) {
		this.transaction = transaction;
	}

	public void setConnection(Connection m_connection) {
		this.m_connection = m_connection;
	}

	/*
	 * Sincronización registrada en la transacción de hibernate que notifica
	 * a los listeners antes y después de completar la transacción
	 */

	public Synchronization getSynchronization(){
		return new RecDatosSynchronization();
	}
	/**
	 * Bridges the Hibernate transaction's completion to the listeners. Committed and rolled-back
	 * statuses are forwarded and any other status is ignored. Checked exceptions are wrapped in
	 * the unchecked PersistenceException because Synchronization methods cannot declare them.
	 */
	private class RecDatosSynchronization implements Synchronization{

		public void afterCompletion(int i) {
			try {
				switch (i) {
			      case Status.STATUS_COMMITTED:
				    eventManager.notifyPostCommit(RecDatos.this);
			        // Modified objects are sent only after a confirmed commit, never on rollback.
			        enviaObjetosModificados();
			        break;
			      case Status.STATUS_ROLLEDBACK:
			        eventManager.notifyPostRollBack(RecDatos.this);
			        break;
			      default:
			        break;
				}
			} catch (Exception e) {
				throw new PersistenceException (e);
			}
		 }

		public void beforeCompletion() {
			try {
				eventManager.notifyPreCommit(RecDatos.this);
			} catch (Exception e) {
				throw new PersistenceException(e);
			}
		}
	}

	/**
	 * This returns a fixed name and not the configured master id returned by
	 * getIdConexionMaestros.
	 */
	public static String getConexionMaestros()	{
		return "MAESTROS";
	}

	/**
	 * List of objects to be refreshed
	 * @param c
	 */
	public void addObject2refresh(Collection c){
			if(objects2refresh==null){
				objects2refresh = new ArrayList(c.size());
			}
		objects2refresh.addAll(c);
	}

	/**
	 * Sustituye la secuencia literal "\r\n" (barra invertida seguida de r y n) por el salto de línea real.
	 *
	 * @param s
	 * @return
	 */
	private String checkLineSeparator(String s) {
		// Only the literal backslash-r-backslash-n text is replaced; real line breaks are left as
		// they are.
		s = TextUtils.reemplaza(s, "\\r\\n", "\r\n");
		return s;
	}

	/**
	 * Obtenemos la lista de IDs de las conexiones que pueden estar abiertas
	 * @param conexiones
	 * @return
	 */
	private List<String> getListIdConexiones (List<ConexionHospital> conexiones) {
		List<String> retorno = new ArrayList<>();
		try {
			for (ConexionHospital conexionHospital : conexiones) {
				retorno.add(conexionHospital.getId());
			}
		} catch (Exception ex) {
			LOG.error("Error al obtener los objetos conexiones para visualizarlos en la consulta a ejecutar", ex);
		}
		return retorno;
	}

	public String lanzarProcedimientoAlmacenado(String procedure, List<String> parametros) throws Exception {
		String resultado = "";

		// Builds the JDBC escape call with one placeholder per parameter. Example: two parameters
		// give "{call P ( ?,  ? ) }", and none give "{call P ( ) }". The trim removes the final ",
		// ".
		StringBuilder procedureBuilder = new StringBuilder("{call ");
		procedureBuilder.append(procedure).append(" (");
		for (String parametro : parametros) {
			procedureBuilder.append(" ?, ");
		}
		String procedureString = parametros.isEmpty() ? procedureBuilder.toString() : procedureBuilder.substring(0,procedureBuilder.length() - 2);
		procedureString = procedureString.concat(" ) }");

		// Like ejecutaProcedure, this needs a connection already held by this object.
		CallableStatement callableStatement = this.m_connection.prepareCall(procedureString);
		int index = 1;
		for (String parametro : parametros) {
			callableStatement.setString(index, parametro);
			index++;
		}
		ResultSet res = callableStatement.executeQuery();
		// Only column 1 of the first row is returned; no row gives "".
		if (res.next()) {
			resultado = res.getString(1);
		}
		return resultado;
	}

	public int lanzarProcedimientoAlmacenadoUpdate(String procedure, List<String> parametros) throws Exception {
		StringBuilder procedureBuilder = new StringBuilder("{call ");
		procedureBuilder.append(procedure).append(" (");
		for (String parametro : parametros) {
			procedureBuilder.append(" ?, ");
		}
		String procedureString = parametros.isEmpty() ? procedureBuilder.toString() : procedureBuilder.substring(0,procedureBuilder.length() - 2);
		procedureString = procedureString.concat(" ) }");

		CallableStatement callableStatement = this.m_connection.prepareCall(procedureString);
		int index = 1;
		for (String parametro : parametros) {
			callableStatement.setString(index, parametro);
			index++;
		}
		return callableStatement.executeUpdate();
	}
}

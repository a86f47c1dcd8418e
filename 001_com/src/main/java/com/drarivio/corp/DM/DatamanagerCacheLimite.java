package com.drarivio.corp.DM;

import com.drarivio.corp.AlmacenDatos;
import com.drarivio.corp.Configuracion;
import com.drarivio.corp.Excepciones.ArgumentoNoValidoException;
import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;
import com.drarivio.corp.Excepciones.ExcepcionEstadoIncorrecto;
import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.RecDatosInterface;
import com.drarivio.corp.utils.Synchronization.DataSynchronization;
import com.drarivio.corp.utils.comparator.GenericComparator;
import com.drarivio.corp.utils.comparator.SQLQuery;
import com.drarivio.corp.utils.comparator.SQLQueryObject;
import com.drarivio.corp.utils.map.MapUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maneja los datos de una o mas tablas que nunca se borran y por lo tanto conviene guardar en cache sin hacer accesos a la base de datos cuando no
 * es necesario. Esta clase se encarga de cargar todos los datos almacenados en una o mas tablas (definibles por configuración segun si se alcanza
 * un determinado número de registros o no) y obtener todas las peticiones sobre estos datos de esta memoria cache.
 * Se usa un CacheDM para almacenar lo DataItems recuperados.
 * Esta clase implementa una cache limitada en tamaño indicado por el parametro "limiteDM", propio para cada DM y que debe indicarse en cada implementación.
 * (si no viene dado se utiliza un valor por defecto con el parametro dataManager.defaultLimit en el fichero de configuracion).
 * Este parametro indica que se cargará un maximo de "limiteDM" objetos en memoria, y que a partir de que se haya superado se realizaran las consultas
 * directamente a la bd y no con la cache.
 * Implementar esta condición significa indicar para cada DM el metodo que devuelve el número de filas en la tabla (DataManagerCacheLimite deriva de
 * todas formas de DataManagerCache) para poder comparar con el parámetro limiteDM y decidir donde consultar. Además, añade métodos adicionales para
 * consultar en bd (las tablas donde dependencias y nombres de columnas los conoce cada subclase).
 * También es posible configurar para cada DataManagerCacheLimitado si el número mpaximo de objetos a cargar en memoria es ilimitado.
 * Para implementar el requerimiento de una cache limitada hay métodos que ya no se implementan como en otros DataManagerCache como por ejemplo el getAll.
 * Puede indicar si esta cacheada o no. (dependera de si el número de filas supera o no el limite especificado al crearla).
 * Hereda de {@link DatamanagerCache}.
 *
 */
public abstract class DatamanagerCacheLimite extends DatamanagerCache implements Serializable {

	/**
	 * With this limit, any table holding at least one row is over the limit (0 < 1), so every
	 * query goes to the database. It applies only when neither the manager's own parameter nor
	 * dataManager.defaultLimit is found.
	 */
	public static final int DEFAULT_DM_LIMIT = 0;
	private int dm_limite; //numero limite de elementos que implementa la cache
	/**
	 * Adjusted by refrescarCache on inserts and deletes; stays 0 in unlimited mode.
	 */
	private int db_rows; //número de filas de la tabla en el momento inicial (y cuando se refresca cache)
	/**
	 * When true, the configured limit and the row count are ignored and the cache is never
	 * bypassed.
	 */
	private boolean dm_ilimitado;
	private String conf_limiteDMnombre;
	/** indica si el cache de este DataManager contiene los datos o no*/
	private boolean dm_cacheCargada;
	private boolean dm_allowGetAll;
	/**
	 * Default false; applied to the full load, the single-key fetch and the IN fetch.
	 */
	private boolean dm_horaTimestamp;
	
	private static Log log = LogFactory.getLog(DatamanagerCacheLimite.class);
	

	

	/**
	 * Constructor.
	 * @param ficheroconf fichero de configuracion donde cargar el parametro (no se utiliza).
	 * @param limiteDMnombre parametro donde se indica en el fichero de configuracion el limite de elementos para la cache.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public DatamanagerCacheLimite(String ficheroconf, String limiteDMnombre) throws ExcepcionDM {
		// ficheroconf is ignored.
		this(limiteDMnombre);
	}
	/**
	 * Constructor.
	 * @param limiteDMnombre parametro con el valor de limite para la cache.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public DatamanagerCacheLimite(String limiteDMnombre) throws ExcepcionDM {
		// Defaults: group GR_GENERAL and a limited cache.
		this(limiteDMnombre, GR_GENERAL, false);
	}

	/** Constructor.
	 * @param ficheroconf no se utiliza
	 * @param limiteDMnombre
	 * @param grupoDM
	 * @throws ExcepcionDM
	 */
	public DatamanagerCacheLimite(String ficheroconf, String limiteDMnombre, int grupoDM) throws ExcepcionDM {
		this(limiteDMnombre, grupoDM);
	}
	
	public DatamanagerCacheLimite(String limiteDMnombre, int grupoDM) throws ExcepcionDM {
		this(limiteDMnombre, grupoDM, false);
	}
	
	public DatamanagerCacheLimite(String limiteDMnombre, int grupoDM, boolean ilimitado) throws ExcepcionDM {
		super();
		// getClass gives the concrete subclass, so the log lines and error messages name it.
		String dmName=this.getClass().getName();
		log("Creando Datamanager " + dmName);
		// getAll returns an empty vector until a subclass calls habilitarGetAll.
		this.dm_allowGetAll=false; //por defecto se fuerza a no permitir getAll
		this.dm_horaTimestamp=false;
		
		//Atributos para definir la cache limitada en tamaño
		this.dm_ilimitado = ilimitado;
		
		try {
            iniciar(grupoDM);
            // Must be stored before creaCacheLimitada, which reads it to look up the limit.
            this.conf_limiteDMnombre=limiteDMnombre;

            creaCacheLimitada();
            
		} catch (Exception e) {
			String msg = "Error en el constructor del Datamanager " + dmName + " al iniciar: " + e.getMessage();
			log(msg);
			throw new ExcepcionDM(msg, e);
		}
		// Set only when initialisation and cache creation succeed; otherwise the constructor has
		// already thrown an ExcepcionDM.
		ib_iniciado = true;
	}
	
	/** crea la cache limitada. Tambien se llama al refrescar el Dm, ya que
	 * la cache se reemplaza por otra nueva vacia y hay que reconstruir la cache limitada.
	 */
	private void creaCacheLimitada() throws ExcepcionDM{
		//Se obtiene el limite del parametro de configuracion y el numero de filas, para luego saber si superamos el limite
		if (dm_ilimitado) {
			// Unlimited mode: no size is given to CacheDM, no row count query runs, and dm_limite
			// keeps whatever value it already had.
			i_cache = new CacheDM();
			db_rows = 0;
		} else {
			
			int dm_limite_def;
			try {
				// Only a missing property falls back, first to dataManager.defaultLimit and then
				// to DEFAULT_DM_LIMIT. A present but non-numeric value makes parseInt throw, and
				// that exception is not replaced by the default.
				dm_limite = Integer.parseInt(Configuracion.getParamStatic(conf_limiteDMnombre));
			} catch(PropiedadNoEncontradaException pne) { //se obtiene el limite por defecto
				 try {
					dm_limite_def = Integer.parseInt(Configuracion.getParamStatic("dataManager.defaultLimit"));
				 } catch(PropiedadNoEncontradaException pne2) { //no se encuentra el defecto => DEFAULT_DM_LIMIT
					dm_limite_def = DEFAULT_DM_LIMIT;
				}
				dm_limite=dm_limite_def;
			}
			// The row count is taken once here and afterwards adjusted by refrescarCache.
			db_rows = getNumeroFilasTabla();
		
			//Se crea la cache con tamaño
			i_cache = new CacheDM(dm_limite);
		}
		//La cache no está cargada todavia
		dm_cacheCargada = false;
		setSynchronizedMark();
	}

	/** indica que se presta servicio de cargar el cache al llamar al <code>getAll()</code>.
	 *  por defecto no se habilita.
	 */
	protected void habilitarGetAll() {
		dm_allowGetAll = true;
	}

	/** indica que no se presta servicio de cargar el cache al llamar al <code>getAll()</code>
	 *  (se devuelve un vector vacio).
	 */
	protected void deshabilitarGetAll() {
		dm_allowGetAll = false;
	}

	/** Indica si al hacer recuperaciones de los campos 'timestamp' (datatype sql: {@link java.sql.Types#TIMESTAMP})
	 * o 'time' (datatype sql: {@link java.sql.Types#TIME}) extraer también las horas y minutos.
	 * Por defecto no se extraen, sino sólo la fecha y se pierde la información de la hora.
	 * Si se especifica <code>true</code>, la fecha recuperada será completa (dia/mes/año/hora...)
	 * @param value
	 */
	protected void horasTimestamp(boolean value) {
		dm_horaTimestamp = value;
	}
	
	/** carga todos los objetos de la tabla desde la BD y devuelve un vector con todos los objetos.
	 Si no se ha habilitado el getAll devuelve un vector vacio.
	 @throws ExcepcionDM
	 @return Vector
	 */
	public final Vector getAll() throws ExcepcionDM {
		// When getAll is disabled nothing is read: the manager is only marked started and an empty
		// vector is returned.
		if (!dm_allowGetAll) {
			cargaDatos();
			return new Vector();
		} else {
			try {
				//Si se ha superado el limite devolvemos los datos leidos directamente de la base de datos. Si no, el cache
				if (superadoLimite()) {
					return cargarCacheSuperadoLimite();
				}
				// The limit was just checked, so this load does not refuse; the freshly loaded
				// cache contents are returned.
				cargarCache();
				cargaDatos();
				return getAllCache();
			} catch (Exception e) {
				throw new ExcepcionDM(e.getMessage(), e);
			}
		}
	}

	/** indica que los datos en esta caché no se cargan desde el instante de la creación y se cargaran bajo demanda (para cargas perezosas).
	 * Se utiliza para clases que gestionan cache perezosa para la gestión de datos.
	 */
	public final void cargaDatos() {
		// Does no loading; it only marks the manager as started.
		ib_iniciado = true;
	}

	/** Redefinir el refrescar para hacer lo que hay que hacer antes de cargar datos (bien desde la base de datos o
	 * desde los fiel systems, etc ...)
	 */
	public void refrescar() throws ExcepcionDM {
		creaCacheLimitada();//Reinicia la cache, se debe hacer antes de llamar al super para no modificarla una vez llamado al super
		super.refrescar();
		if (!dm_ilimitado) {
			// Counted again after the superclass refresh, so the limit check uses the table size
			// seen after that refresh.
			db_rows = getNumeroFilasTabla();
		}
	}

	/** Redefinir el refrescarCache para hacer lo que hay que hacer antes de que se refresque el cache 
	 *  @param objForUpdate
	 */
	public void refrescarCache(DataItem objForUpdate) throws Exception {
		//Se actualiza el numero de filas conocido segun el objeto sea nuevo o eliminado
		if (!dm_ilimitado) {
			// Keeps the row count in step between refreshes, so the limit check sees inserts and
			// deletes without recounting. A deleted item that was never stored subtracts nothing.
			// An item flagged new counts as one more row even if it is also flagged deleted. A
			// modified item leaves the count unchanged. Example: with a limit of 100 and 100 rows,
			// one insert makes 101, and later queries go to the database.
			if (objForUpdate.esEliminado() && !objForUpdate.esNuevo()) {
				db_rows--;
			} else if (objForUpdate.esNuevo()) {
				db_rows++;
			}
		}
		super.refrescarCache(objForUpdate);
	}
	
	/** busca en la cache todos los items que estan almacenados con esa clave y devuelve el objeto encontrado. 
	 * Si no está en cache, se obtiene directamente de base de datos.
	 * Si no lo encuentra, lanza una <code>ExcepcionDMObjNoEncontrado</code>.
	 @param clave
	 @return DataItem
	 @see #getByCodigo(String)
	 @see #getByCodigo(String, boolean)
	 @see #getByCodigoForUpdate(Object)
	 */
	public final DataItem getByCodigo(InterfacePK clave) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave);
	}
	 
	/** busca en la cache todos los items que estan almacenados con esa clave y devuelve el objeto encontrado. 
	 * Si no está en cache, se obtiene directamente de base de datos.
	 * Si no lo encuentra, lanza una <code>ExcepcionDMObjNoEncontrado</code> si lanzarExcepcion es true. 
	 @param clave
	 @param lanzarExcepcion
	 @return DataItem
	 @see #getByCodigo(InterfacePK)
	 @see #getByCodigo(String)
	 @see #getByCodigo(String, boolean)
	 @see #getByCodigoForUpdate(Object)
	 */
	public final DataItem getByCodigo(InterfacePK clave, boolean lanzarExcepcion) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave, lanzarExcepcion);
	}
	
	/** busca en la cache todos los items que estan almacenados con esa clave y devuelve el objeto encontrado.
	 * Si no está en cache, se obtiene directamente de base de datos. 
	 * Si no lo encuentra, lanza una <code>ExcepcionDMObjNoEncontrado</code>.
	 @param clave
	 @return DataItem
	 @see #getByCodigo(InterfacePK)
	 @see #getByCodigo(String, boolean)
	 @see #getByCodigoForUpdate(Object)
	 */
	public final DataItem getByCodigo(String clave) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave);
	}
	
	/**
	 * busca en la cache todos los items que estan almacenados con esa clave y devuelve el objeto encontrado.
	 * Si no está en cache, se obtiene directamente de base de datos.
	 * Si no lo encuentra, lanza una <code>ExcepcionDMObjNoEncontrado</code>.
	 * @param clave clave que identifica el objeto buscado.
	 * @param trans transaccion utilizada si es necesario hacer un acceso a la base de datos para recuperar los datos.
	 * @return DataItem objeto recuperado.
	 * @throws Exception si ocurre algun error.
	 * @throws ExcepcionDM si ocurre algun error.
	 * @throws ExcepcionDMObjNoEncontrado si no se encuentra el objeto.
	 */
	public final DataItem getByCodigo(String clave, RecDatos trans) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave, true, trans);
	}
	/**
	 * busca en la cache todos los items que estan almacenados con esa clave y devuelve el objeto encontrado.
	 * Si no está en cache, se obtiene directamente de base de datos.
	 * Si no lo encuentra, lanza una <code>ExcepcionDMObjNoEncontrado</code> si lanzarExcepcion es true.
	 * @param clave clave del objeto DataItem buscado.
	 * @param lanzarExcepcion booleano que indica si no se encuentra el objeto, se lanza una excepcion (true)
	 * o se devuelve como resultado null (false).
	 * @return DataItem objeto recuperado (o null si no se encuentra).
	 * @throws Exception si ocurre algun error.
	 * @throws ExcepcionDM si ocurre algun error.
	 * @throws ExcepcionDMObjNoEncontrado si se indica que se debe lanzar la excepcion y no se encuentra el objeto correspondiente.
	 * @see #getByCodigo(InterfacePK)
	 * @see #getByCodigo(String)
	 * @see #getByCodigoForUpdate(Object)
	 */
	public final DataItem getByCodigo(String clave, boolean lanzarExcepcion) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave, lanzarExcepcion);
	}

	/** busca en la cache todos los items que estan almacenados con las claves dadas y devuelve los objetos encontrados.
	 *  Las claves que no estan en cache se recuperan de la base de datos.
	 @param claves: lista de la que tomará las claves el caché.
	 @return List
	 @see #getByCodigo(String)
	 @see #getByCodigoForUpdate(List)
	 */
	public final List getByCodigo(List claves) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		List res = new ArrayList();
		List noEnCache = new ArrayList();
		// Each key must be a String or an InterfacePK; any other type fails the cast. The result
		// holds the cached items first, in input order, followed by the database hits, so it does
		// not follow the order of claves. Keys found nowhere are simply absent, and a repeated
		// cached key appears once per occurrence.
		for (int i = 0; i < claves.size(); i++) {
			Object clave = claves.get(i);
			DataItem obj;
			if (clave instanceof String) {
				obj = (DataItem)findByClave((String)clave, false);
			} else {
				obj = (DataItem)findByClave((InterfacePK)clave, false);
			}
			if (obj == null) {
				noEnCache.add(clave);
			} else {
				res.add(obj);
				// Items found in the cache are inserted again under their own key.
				insertarEnCache(obj.getClave(), obj);
			}
		}
		//Recupero todos los registros de BD que no se encuentran en cache:
		res.addAll(getByCodigoForUpdate(noEnCache));
		return res;
	}
	
	//Metodos privados auxiliares
	private final DataItem getByCodigoHelper(Object clave) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		// Each lookup made without a caller transaction uses a fresh RecDatos.
		return getByCodigoHelper(clave, true, new RecDatos());
	}
	private final DataItem getByCodigoHelper(Object clave, boolean lanzarExcepcion) 
	throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoHelper(clave, lanzarExcepcion, new RecDatos());
	}
	private final DataItem getByCodigoHelper(Object clave, boolean lanzarExcepcion, RecDatosInterface trans) 
	throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		DataItem obj;
		if (clave instanceof String) {
			obj = (DataItem)findByClave((String)clave, false);
		} else {
			obj = (DataItem)findByClave((InterfacePK)clave, false);
		}
		// Only a database hit is cached. With lanzarExcepcion false, a missing key returns null
		// without touching the cache.
		if (obj == null) {
			obj = getByCodigoForUpdate(clave, lanzarExcepcion, trans);
			if (obj != null) {
				insertarEnCache(obj.getClave(), obj);
			}
		}
		return obj;
	}
	
	/** devuelve un objeto con todos los elementos del cache, la cache DEBE estar cargada.
	 @return Vector
	 @see #cargarCache()
	 */
	protected Vector getAllCache() throws ExcepcionDM {
		// Returns whatever the cache holds. Before a full load it may hold only items added by key
		// lookups or database queries.
		return i_cache.getVectorObjetos();
	}

	/** carga en el cache todos los elementos de la base de datos.
	 * @param timestamp
	 * @exception ExcepcionDM
	 * @exception ExcepcionEstadoIncorrecto si se ha superado el limite de la cache
	 @see #getAllCache()
	 */
	protected void cargarCache(boolean timestamp) throws ExcepcionDM, ExcepcionEstadoIncorrecto {
		cargarCache(timestamp, null);
	}

	/** carga en el cache todos los elementos de la base de datos.
	 * @param timestamp
	 * @param trans transaccion utilizada al hacer el acceso a base de datos.
	 * @exception ExcepcionDM
	 * @exception ExcepcionEstadoIncorrecto si se ha superado el limite de la cache
	 @see #getAllCache()
	 */
	protected void cargarCache(boolean timestamp, RecDatosInterface trans) throws ExcepcionDM, ExcepcionEstadoIncorrecto {
		cargarCache(timestamp, trans, true);
	}
	
	/** carga en el cache todos los elementos de la base de datos. Se devuelve como resultado
	 * los que se hayan recuperado de base de datos si no se comprueba el limite, o <code>null</code> si se comprueba.
	 * @param timestamp
	 * @exception ExcepcionDM
	 * @exception ExcepcionEstadoIncorrecto
	 @see #getAllCache()
	 */
	private Vector cargarCache(boolean timestamp, RecDatosInterface trans, boolean checkLimite) throws ExcepcionDM, ExcepcionEstadoIncorrecto {
		//Compruebo que no se ha superado el limite para guardar en cache antes de hacer la carga
		if (checkLimite && superadoLimite()) {
			// Reached only when checking is requested. The message carries the limit and the known
			// row count. The lazy loaders catch this exception and fall back to the database.
			throw new ExcepcionEstadoIncorrecto(this.getClass().getName() + " dm limite:" + dm_limite + "; filas tabla: " + db_rows);
		}
		try {
			if (log.isDebugEnabled()) {
				log.debug(getClass().getName() + ".cargarCache(): Recuperando datos y rellenando cache");
			}
			//Si no se especifica se crea una nueva transaccion utilizada para hacer el acceso. Se indica (o no, dependiendo del parametro recibido)
			//que se debe recuperar tambien la hora para los datos del tipo timestamp.
			if (trans == null) {
				trans = new RecDatos();
			}
			boolean prevTimestamp = trans.getHoraTimeStamp();
			trans.horaTimeStamp(timestamp);
		
			AlmacenDatos v_datos = trans.ejecutaSentenciaUnDataSource(getSentenciaSQLCargacache(), getConexionDM());
			//Se restablece el valor original del timestamp de la transaccion
			trans.horaTimeStamp(prevTimestamp);
				
			//Borro los elementos de la cache
			i_cache.borrar();
			int max = v_datos.numFilasDatos();
			Vector resNolimit = null;
			if (!checkLimite) {
				resNolimit = new Vector(max); //Solo se rellena si no comprobamos el limite
			}

			// Rows in AlmacenDatos are numbered from 1 to numFilasDatos inclusive.
			for (int elemento=1;elemento<=max;elemento++) {

				List v_fila = (List)v_datos.get(elemento);
				DataItem p=getObject(v_fila);
				// Rows just read are marked as stored, unchanged and not deleted. refrescarCache
				// uses the new flag to decide whether to adjust the row count.
				p.setNuevo(false);
				p.setModificado(false);
				p.setEliminado(false);
				i_cache.insertar(p.getClave(), p);
				if (!checkLimite) {
					resNolimit.add(p); //Solo se rellena si no se comprueba el limite
				}
			}	
			
			//Se marca que se ha cargado la cache
			dm_cacheCargada=true;  
			// Null when the limit was checked; that caller then reads the data through
			// getAllCache.
			return resNolimit; //Solo se devuelve si no se comprueba el limite
		} catch (Exception  e) {
            String msg = "Error en el cargarCache del Datamanager " + getClass().getName() + ": " + e.getMessage();
            log.error(msg);
			// On any failure the cache is left empty and marked not loaded, so the next criteria
			// query retries the full load instead of filtering partial data.
			i_cache.borrar();
			dm_cacheCargada = false;
			throw new ExcepcionDM(msg, e);
		}
	}

	/** carga en el cache todos los elementos de la base de datos.
	 @see #getAllCache()
	 */
	protected void cargarCache() throws ExcepcionDM, ExcepcionEstadoIncorrecto {
		// The load uses the manager's own timestamp setting.
		cargarCache(dm_horaTimestamp);
	}
	
	/** devuelve un objeto con todos los elementos de la bd.
	 @return Vector
	 */
	private Vector cargarCacheSuperadoLimite() throws ExcepcionDM, ExcepcionEstadoIncorrecto {
		// No limit check: every table row is returned, and as a side effect the cache is refilled
		// and marked loaded.
		return cargarCache(this.dm_horaTimestamp, null, false);
	}

	/** indica si se ha superado el limite preestablecido para que funcione como una cache o se recuperen los datos directamente en base de datos.
	 */
	private boolean superadoLimite() {
		//Sin limite si ilimitado 
		return (!dm_ilimitado && dm_limite < db_rows);
	}

	/** Dado un mapa con las condiciones a cumplir, devuelve todos los objetos del cache que las cumplan.
	 @param condiciones Map
	 @return List
	 @see #getByCriterios(Map, boolean, RecDatosInterface)
	 @see #transformaCampos(Map)
	 @see com.drarivio.corp.utils.comparator.GenericComparator#getObjetos(Vector, Map)
	 */
	public List getByCriterios(Map condiciones, boolean timestamp) throws ExcepcionDM {
		return getByCriterios(condiciones, timestamp, null);
	}

	/**
	 * Dado un mapa con las condiciones a cumplir devuelve un vector con los objetos que cumplen las condiciones.
	 * @param condiciones mapa con las condiciones que deben cumplir los objetos recuperados.
	 * @return Vector vector con los objetos que cumplen las condiciones indicadas en el mapa.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public Vector getByCriterios(Map condiciones) throws ExcepcionDM {
		return getByCriterios(condiciones, (RecDatosInterface)null);
	}
	
	/**
	 * Dado un mapa con las condiciones a cumplir devuelve una lista con los objetos que cumplen las condiciones.
	 * @param condiciones mapa con las condiciones que deben cumplir los objetos recuperados.
	 * @return List lista con los objetos que cumplen las condiciones indicadas en el mapa.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public List getByCriteriosList(Map condiciones) throws ExcepcionDM {
		return getByCriteriosList(condiciones, (RecDatosInterface)null);
	}

	/** Dado un mapa con las condiciones a cumplir, devuelve todos los objetos del cache que las cumplan.
	 @param condiciones Map
	 @return Vector
	 @see #getByCriterios(Map, boolean)
	 @see #getByCriterios(Map, boolean, RecDatosInterface)
	 @see #transformaCampos(Map)
	 @see com.drarivio.corp.utils.comparator.GenericComparator#getObjetos(Vector, Map)
	 */
	public Vector getByCriterios(Map condiciones, RecDatosInterface trans) throws ExcepcionDM {
		return getByCriterios(condiciones, false, trans);
	}

	/**
	 * Dado un mapa con las condiciones a cumplir devuelve una lista con los objetos que cumplen las condiciones.
	 * @param condiciones mapa con las condiciones que deben cumplir los objetos recuperados.
	 * @return List lista con los objetos que cumplen las condiciones indicadas en el mapa.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public List getByCriteriosList(Map condiciones, RecDatosInterface trans) throws ExcepcionDM {
		return getByCriterios(condiciones, false, trans);
	}
	
	/** Dado un mapa con las condiciones a cumplir, devuelve todos los objetos del cache que las cumplan.
	 @param condiciones Map
	 @param timestamp
	 @param trans transaccion a utilizar para los accesos a la base de datos.
	 @return Vector
	 @see #getByCriterios(Map, boolean)
	 @see #transformaCampos(Map)
	 @see com.drarivio.corp.utils.comparator.GenericComparator#getObjetos(Vector, Map)
	 */
	public Vector getByCriterios(Map condiciones, boolean timestamp, RecDatosInterface trans) throws ExcepcionDM {
		try {
			if (!superadoLimite()) {
				return getByCriteriosCache(condiciones, timestamp); //TODO: Cambiar para que en vez de Vector sea una lista
			}
			return getByCriteriosBD(condiciones, timestamp, trans);
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}

	/** Dado un mapa con las condiciones a cumplir, devuelve todos los objetos que las cumplan.
	 * Este método es como el getByCriterios, pero siempre accede a la base de datos.
	 * @param condiciones mapa con las condiciones que deben cumplir los objetos recuperados.
	 * @param timestamp indica si se deben recuperar tambien las horas en los datos del tipo timestamp.
	 * @param trans transaccion a utilizar para el acceso a la base de datos.
	 * @return Vector vector con los objetos que cumplen las condiciones (cargados al hacer el acceso a base de datos).
	 * @throws ExcepcionDM si ocurre algun error.
	 * @see #getByCriterios(Map, boolean)
	 * @see #transformaCampos(Map)
	 */
	public Vector getByCriteriosSinCache(Map condiciones, boolean timestamp, RecDatosInterface trans) throws ExcepcionDM {
		try {
			return getByCriteriosBD(condiciones, timestamp, trans);
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir obtiene la parte Where de la sentencia SQLQuery. 
	 * @param sqlQueryObjects
	 * @return List
	 * @throws ExcepcionDM
	 * @see #getByCriteriosBD(SQLQuery)
	 * @see #getByCriterios(SQLQuery, boolean)
	 * @see #getByCriterios(SQLQuery, boolean, boolean)
	 */
	public List getByCriterios(List sqlQueryObjects) throws ExcepcionDM {
		try {
			RecDatosInterface trans = new RecDatos();
			// This overload passes nulosVacios true, while the overload taking a transaction
			// passes false.
			return getByCriterios(sqlQueryObjects, true, trans);
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}

	/** Dado un conjunto de sqlquerysobj a cumplir obtiene la parte Where de la sentencia SQLQuery. 
	 * @param sqlQueryObjects
	 * @param trans transaccion a utilizar si es necesario hacer acceso a la base de datos.
	 * @return List
	 * @throws ExcepcionDM
	 * @see #getByCriterios(List)
	 * @see #getByCriterios(List, boolean, RecDatosInterface)
	 */
	public List getByCriterios(List sqlQueryObjects, RecDatosInterface trans) throws ExcepcionDM {
		return getByCriterios(sqlQueryObjects, false, trans);
	}

	/** Dado un conjunto de sqlquerysobj a cumplir obtiene la parte Where de la sentencia SQLQuery. 
	 * No soporta timestamp.
	 * @param sqlQueryObjects
	 * @param nulosVacios
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(List sqlQueryObjects, boolean nulosVacios, RecDatosInterface trans) throws ExcepcionDM {
		SQLQuery q = new SQLQuery();
		q.addSQLQueryObject((SQLQueryObject[])sqlQueryObjects.toArray(new SQLQueryObject[0]));
		return getByCriterios(q, nulosVacios, false, trans);
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir obtiene la parte Where de la sentencia SQLQuery.
	 * @param sqlQueryObjects
	 * @param nulosVacios
	 * @param timestamp
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(List sqlQueryObjects, boolean nulosVacios, boolean timestamp, RecDatosInterface trans) throws ExcepcionDM {
		SQLQuery querier = new SQLQuery();
		querier.addSQLQueryObject((SQLQueryObject[])sqlQueryObjects.toArray(new SQLQueryObject[0]));
		return getByCriterios(querier, nulosVacios, timestamp, trans);
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir devuelve todos los objetos del cache que las cumplan.
	 Para valores nulos ignora la condicion de filtrado (no lo toma en cuenta para el filtrado)
	 @param sqlQueryObjects
	 @return List
	 @see #getByCriterios(SQLQueryObject[], boolean)
	 */
	public List getByCriterios(SQLQueryObject[] sqlQueryObjects) throws ExcepcionDM {
		SQLQuery querier = new SQLQuery();
		querier.addSQLQueryObject(sqlQueryObjects);
		return getByCriterios(querier, true);
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir devuelve todos los objetos del cache que las cumplan.
	 Para valores nulos ignora la condicion de filtrado (no lo toma en cuenta para el filtrado)
	 @param queryObj
	 @return List
	 @see #getByCriterios(SQLQuery, boolean)
	 */
	public List getByCriterios(SQLQuery queryObj) throws ExcepcionDM {
		return getByCriterios(queryObj, true);
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir devuelve todos los objetos del cache que las cumplan.
	 * @param queryObj
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 * @see #getByCriterios(SQLQuery)
	 * @see #getByCriterios(SQLQuery, boolean, RecDatosInterface)
	 */
	public List getByCriterios(SQLQuery queryObj, RecDatosInterface trans) throws ExcepcionDM {
		return getByCriterios(queryObj, true, trans);
	}
	
	/** Dado un conjunto de sqlquerysobj a cumplir devuelve todos los objetos del cache que las cumplan.
	 @param sqlQueryObjects
	 @param nulosVacios: si se tomara en cuenta la condicion de filtrado para valores nulos en el filtrado
	 @return List
	 @see #getByCriterios(SQLQueryObject[])
	 */
	public List getByCriterios(SQLQueryObject[] sqlQueryObjects, boolean nulosVacios) throws ExcepcionDM {
		try {
			// Over the limit, this path ignores nulosVacios and queries without timestamp in a
			// fresh transaction.
			if (!superadoLimite()) {
				SQLQuery querier = new SQLQuery();
				querier.addSQLQueryObject(sqlQueryObjects);
				return getByCriteriosCache(querier, nulosVacios);
			} else {
				SQLQuery querier = new SQLQuery();
				querier.addSQLQueryObject(sqlQueryObjects);
				return getByCriteriosBD(querier);
			}
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}

	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(SQLQuery sqlQuery, boolean nulosVacios) throws ExcepcionDM {
		return getByCriterios(sqlQuery, nulosVacios, false);
	}
	
	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(SQLQuery sqlQuery, boolean nulosVacios, RecDatosInterface trans) throws ExcepcionDM {
		return getByCriterios(sqlQuery, nulosVacios, false, trans);
	}
	
	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @param timestamp
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(SQLQuery sqlQuery, boolean nulosVacios, boolean timestamp) throws ExcepcionDM {
		return getByCriterios(sqlQuery, nulosVacios, timestamp, null);
	}
	
	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @param timestamp
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	public List getByCriterios(SQLQuery sqlQuery, boolean nulosVacios, boolean timestamp, RecDatosInterface trans) throws ExcepcionDM {
		try {
			if (!superadoLimite()) {
				return getByCriteriosCache(sqlQuery, nulosVacios, timestamp, trans);
			} else {
				return getByCriteriosBD(sqlQuery, timestamp, trans);
			}
		} catch (Exception e) {
			log.error(e);
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
	
	/** Dado un mapa con las condiciones a cumplir, devuelve todos los objetos del cache que las cumplan.
	 * Si no se puede cargar la cache por superar el limite, se consulta la base de datos.
	 @param condiciones Map
	 @return Vector
	 @see #transformaCampos(Map)
	 @see com.drarivio.corp.utils.comparator.GenericComparator#getObjetos(Vector, Map)
	 */
	private Vector getByCriteriosCache(Map condiciones, boolean timestamp) throws Exception {
		// The cache is loaded lazily on the first criteria query. If loading is refused because
		// the limit is exceeded, the query is answered from the database instead; any other load
		// failure propagates. The load uses dm_horaTimestamp, so the timestamp argument only
		// affects the database fallback. Once the cache is loaded, later calls filter the same
		// data whatever timestamp they pass.
		if (!dm_cacheCargada) {
			try {
				cargarCache();
			} catch (ExcepcionEstadoIncorrecto e) {
				return getByCriteriosBD(condiciones, timestamp);
			}
		}
		return GenericComparator.getObjetos(getAllCache(),condiciones);
	}

	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @return List
	 * @throws ExcepcionDM
	 */
	private List getByCriteriosCache(SQLQuery sqlQuery, boolean nulosVacios) throws Exception {
		return getByCriteriosCache(sqlQuery, nulosVacios, false, null);
	}
	
	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta tomando en cuenta o no, los filtros a vacio.
	 * @param sqlQuery
	 * @param nulosVacios
	 * @param timestamp
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	private List getByCriteriosCache(SQLQuery sqlQuery, boolean nulosVacios, boolean timestamp, RecDatosInterface trans) throws Exception {
		// Unlike the Map version, this load uses the caller's timestamp flag and transaction.
		// Whatever flag the first load used stays in effect until the cache is loaded again.
		if (!dm_cacheCargada) {
			try {
				cargarCache(timestamp, trans);
			} catch (ExcepcionEstadoIncorrecto e) {
				return getByCriteriosBD(sqlQuery, timestamp, trans);
			}
		}
		return GenericComparator.getObjetosQuerySQL(getAllCache(), sqlQuery, nulosVacios);
	}	

	/** Dado un mapa con las condiciones a cumplir obtengo todos los objetos que las cumplan en la base de datos. No será necesario realizar ninguna comparacion con el cache.
	 @param condiciones
	 @return Vector
	 */
	private Vector getByCriteriosBD(Map condiciones, boolean timestamp) throws Exception {
		return getByCriteriosBD(condiciones, timestamp, null);
	}
	
	/** Dado un mapa con las condiciones a cumplir obtengo todos los objetos que las cumplan en la base de datos. No será necesario realizar ninguna comparacion con el cache.
	 @param condiciones
	 @param trans transaccion a utilizar para el acceso a base de datos si es necesario.
	 @return Vector
	 */
	private Vector getByCriteriosBD(Map condiciones, boolean timestamp, RecDatosInterface trans) throws Exception {
		try {
			boolean prevTimestamp;
			// A fresh transaction gets the flag set and prevTimestamp equal to it, so the restore
			// below is skipped. A caller's transaction is changed only if its flag differs, and is
			// set back after the query.
			if (trans == null) {
				trans = new RecDatos();
				prevTimestamp = timestamp;
				trans.horaTimeStamp(timestamp);
			} else {
				//Puede pasarse una transaccion con su propio estado de timestamp, por lo que primero se obtiene el actual y si
				//no coincide con el deseado se establece el fijado.
				prevTimestamp = trans.getHoraTimeStamp();
				if (prevTimestamp != timestamp) {
					trans.horaTimeStamp(timestamp);
				}
			}
			
			// Field names are mapped by the subclass; an ArgumentoNoValidoException from it ends
			// up wrapped in ExcepcionDM.
			Map parteWhere = transformaCampos(condiciones);
			AlmacenDatos v_datos = trans.ejecutaSentenciaUnDataSource(getSentenciaSQLBuscarCondiciones(), parteWhere, getConexionDM());
			
			//Si alteramos el valor del timestamp de la transaccion, lo restablecemos al valor inicial
			if (prevTimestamp != timestamp) {
				trans.horaTimeStamp(prevTimestamp);
			}
			
			int max = v_datos.numFilasDatos();
			Vector res = new Vector(max);
			for (int elemento=1;elemento<=max;elemento++) {
				List v_fila = (List)v_datos.get(elemento);
				DataItem p=getObject(v_fila);
				p.setNuevo(false);
				p.setModificado(false);
				p.setEliminado(false);
				res.add(p);
				// Rows found here are added to the cache but dm_cacheCargada is left unchanged, so
				// a partly filled cache is never taken as the full table by the criteria queries.
				insertarEnCache(p.getClave(), p);
			}
			return res;
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}

	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta directamente en base de datos.
	 * @param conditions
	 * @return List
	 * @throws ExcepcionDM
	 */
	private List getByCriteriosBD(SQLQuery conditions) throws Exception {
		return getByCriteriosBD(conditions, false, null);
	}
	
	/** Dado un conjunto de sqlquerysobj en una sqlquery realizar la consulta directamente en base de datos.
	 * @param conditions
	 * @param timestamp
	 * @param trans
	 * @return List
	 * @throws ExcepcionDM
	 */
	private List getByCriteriosBD(SQLQuery conditions, boolean timestamp, RecDatosInterface trans) throws Exception {
		try {
			if (trans == null) {
				trans = new RecDatos();
			}
			boolean prevTimestamp = trans.getHoraTimeStamp();
			trans.horaTimeStamp(timestamp);
		
			// The cache-load statement is reused as the base, with the SQLQuery conditions applied
			// to it.
			AlmacenDatos v_datos = trans.ejecutaSentenciaSQLQuery(getSentenciaSQLCargacache(), conditions, getConexionDM());
			//Se restablece el valor original del timestamp de la transaccion
			trans.horaTimeStamp(prevTimestamp);
			
			int max = v_datos.numFilasDatos();
			List res = new ArrayList(max);
			for (int elemento=1;elemento<=max;elemento++) {
				List v_fila = (List)v_datos.get(elemento);
				DataItem p=getObject(v_fila);
				p.setNuevo(false);
				p.setModificado(false);
				p.setEliminado(false);
				res.add(p);
				insertarEnCache(p.getClave(), p);
			}
			return res;
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
	
	/**
	 * Devuelve el número de filas que existen en la base de datos para esta tabla.
	 * @return número de filas de la tabla.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	protected int getNumeroFilasTabla() throws ExcepcionDM {
		try {
			RecDatosInterface trans = new RecDatos();
			return getNumeroFilasTabla(trans);
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
	
	/**
	 * Devuelve el número de filas que existen en la base de datos para esta tabla.
	 * @param trans transaccion a utilizar para el acceso a la base de datos.
	 * @return número de filas de la tabla.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	protected int getNumeroFilasTabla(RecDatosInterface trans) throws ExcepcionDM {
		try {
			// The count comes from the statement named "numeroFilasTabla" applied to
			// getNombreTabla. It is read from column CONT of the first row and parsed as an
			// integer. Any failure is wrapped in ExcepcionDM, which also aborts construction or
			// refresh.
			AlmacenDatos datos = trans.ejecutaSentenciaUnDataSource("numeroFilasTabla", getNombreTabla(), getConexionDM());
			return Integer.parseInt(datos.getValorDeColumna("CONT", 1));
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
	 
	/** indica cual es el nombre de la conexion utilizada para el acceso a base de datos.
	 * Por defecto se utiliza la conexion MAESTROS.
	 * @return String nombre de la conexion a utilizar.
	 */
	protected String getConexionDM() {
		// Every query in this class uses this connection; subclasses override it to use another
		// one.
		return "MAESTROS";
	}

	/** hace acceso a la base de datos para obtener este registro y lo inserta en el cache.
	 Si el objeto no se encuentra se lanza una <code>ExcepcionDMObjNoEncontrado</code>
	 @param clave
	 @return DataItem
	 @see #getByCodigoForUpdate(Object, boolean)
	 */
	public DataItem getByCodigoForUpdate(Object clave) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoForUpdate(clave, true);
	}
	
	/** hace acceso a la base de datos para obtener este registro utilizando para ello una transaccion específicamente indicada.
	 * El registro se inserta en el cache.
	 Si el objeto no se encuentra se lanza una <code>ExcepcionDMObjNoEncontrado</code>
	 @param clave objeto a usar como clave para la búsqueda del objeto requerido en base de datos.
	 @param trans transaccion a utilizar para el acceso a base de datos.
	 @return DataItem
	 @see #getByCodigoForUpdate(Object)
	 */
	public DataItem getByCodigoForUpdate(Object clave, RecDatosInterface trans) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoForUpdate(clave, true, trans);
	}
	
	/** hace acceso a la base de datos para obtener este registro y lo inserta en el cache.
	 Si el objeto no se encuentra se devuelve null si lanzarExcepcion es false
	 @param clave objeto a utilizar como clave buscada.
	 @param lanzarExcepcion booleano que, si indica true, lanza una excepción en caso de no encontrar el objeto o
	 devuelve null si no se encuentra el objeto.
	 @return DataItem
	 */
	public DataItem getByCodigoForUpdate(Object clave, boolean lanzarExcepcion) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		return getByCodigoForUpdate(clave, lanzarExcepcion, new RecDatos());
	}

	/** hace acceso a la base de datos para obtener este registro utilizando para ello una transaccion específicamente indicada.
	 El registro se inserta en el cache.
	 Si el objeto no se encuentra se devuelve null si lanzarExcepcion es false
	 @param clave objeto a utilizar como clave buscada.
	 @param lanzarExcepcion booleano que, si indica true, lanza una excepción en caso de no encontrar el objeto o
	 devuelve null si no se encuentra el objeto.
	 @param trans transaccion específica a utilizar para el acceso a datos.
	 @return DataItem
	 */
	public DataItem getByCodigoForUpdate(Object clave, boolean lanzarExcepcion, RecDatosInterface trans) throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		// The transaction's timestamp flag is switched to this manager's setting for this query
		// only and restored right after it.
		boolean timestampant = trans.getHoraTimeStamp();
		trans.horaTimeStamp(dm_horaTimestamp);
		
		// The keys of the map from getMapPK are turned to upper case before being passed as
		// statement parameters.
		Map clavemap = MapUtils.mapKeyToUpper(getMapPK(clave));
		AlmacenDatos v_datos = trans.ejecutaSentenciaUnDataSource(getSentenciaSQLGetByCodigoForUpdate(), clavemap, getConexionDM());
		
		//Se restablece el valor original del timestamp de la transaccion
		trans.horaTimeStamp(timestampant);
		
		// No row: throws with the key's text, or returns null when lanzarExcepcion is false.
		// Nothing is cached in either case.
		if (!v_datos.hayDatos()) {
			if (lanzarExcepcion) {
				throw new ExcepcionDMObjNoEncontrado(clave.toString());
			} else {
				return null;
			}
		}
		
		// Only the first row is used. The row is cast to Vector here, while the other loaders read
		// rows as List.
		DataItem p=getObject(((Vector)v_datos.get(1)));
		p.setNuevo(false);
		p.setModificado(false);
		p.setEliminado(false);
		insertarEnCache(p.getClave(), p);
		return p;
	}
	
	/** hace acceso a la base de datos para obtener los registros con las claves dadas y los inserta en el cache.
	 Las claves que no se encuentran simplemente no aparecen en el resultado.
	 @param claves una lista de claves del mismo tipo.
	 @return List
	 */
	public List getByCodigoForUpdate(List claves) 
	throws Exception, ExcepcionDM, ExcepcionDMObjNoEncontrado {
		//Se construye la lista de claves separadas por comas, ignorando las nulas o vacias.
		//Las claves primarias (InterfacePK) no caben en esa lista y se recuperan una a una.
		List res = new ArrayList();
		// String keys are joined with commas for a single IN query, for example "A" and "B" give
		// "A,B" once the trailing comma is dropped. InterfacePK keys are fetched one at a time
		// without throwing when missing. Any other type fails the cast to String.
		StringBuffer code = new StringBuffer();
		for (int i=0; i<claves.size(); i++) {
			if (claves.get(i) instanceof InterfacePK) {
				DataItem p = getByCodigoForUpdate(claves.get(i), false);
				if (p != null) {
					res.add(p);
				}
				continue;
			}
			String aux = (String)claves.get(i);
			if (!TextUtils.esNuloVacio(aux)) {
				code.append(aux).append(",");
			}
		}
		// When no string key was added, no IN query runs and only the one-by-one results are
		// returned.
		if (code.length() == 0) {
			return res;
		}
		// InterfacePK hits come first, in input order, then the string hits in the order the SQL
		// statement returns them.
		res.addAll(getByCodigosForUpdate(code.substring(0, code.length() - 1)));
		return res;
	}

	/** metodo interno para obtener los codigos en un IN (o por lo menos que se pueda utilizar)
	 @return List Lista de aquellos elementos que se han especificado
	 */
	private List getByCodigosForUpdate(String codigoIn) throws Exception, ExcepcionDM {
		String sentenciaSQL = getSentenciaSQLGetByCodigosForUpdate(); //El orden depende de la sentencia SQL
		
		// Always a fresh transaction, never the caller's, set to this manager's timestamp setting.
		RecDatosInterface trans = new RecDatos();
		trans.horaTimeStamp(dm_horaTimestamp);
		AlmacenDatos v_datos = trans.ejecutaSentenciaUnDataSource(sentenciaSQL, getMapPKs(codigoIn), getConexionDM());

		int max = v_datos.numFilasDatos();
		List res = new ArrayList(max);
		for (int i=1; i<=max; i++) {
			DataItem p=getObject(((List)v_datos.get(i)));
			// Only the new flag is reset here; the modified and deleted flags stay as getObject
			// left them.
			p.setNuevo(false);
			res.add(p);
			insertarEnCache(p.getClave(), p);
		}
		return res;
	}
	
	/** rellena un Map con los datos dados en formato String. Ojo el orden de lo que se añade depende de la sentencia SQL.
	 Bien por su lógica de mapeo o por defecto podrá ser redefinida.
	 @param claves
	 @return Map
	 @see #getSentenciaSQLGetByCodigosForUpdate()
	 */
	protected Map getMapPKs(String claves) {
		// By default the whole comma-joined string goes to getMapPK as a single key. Subclasses
		// override this when the IN statement needs a different parameter layout.
		return getMapPK(claves);
	}
	
	protected abstract Map getMapPK(Object clave);

	/** transforma los nombres de campos de un mapa para buscar.
	 @param condiciones el mapa de campos a transformar
	 @return Map
	 */
	protected abstract Map transformaCampos(Map condiciones) throws ArgumentoNoValidoException;

	/** devuelve la expresion del sql para cargar el cache
	 @return String
	 */
	protected abstract String getSentenciaSQLCargacache();	

	protected abstract String getSentenciaSQLBuscarCondiciones();

	/**
	 * @return la query SQL que devuelve el elemento con la clave primaria indicada
	 */
	protected abstract String getSentenciaSQLGetByCodigoForUpdate();
	
	/**
	 * @return la query SQL que devuelve los elementos con las claves primarias indicadas
	 */
	protected abstract String getSentenciaSQLGetByCodigosForUpdate();

	/** indica el nombre de la tabla donde se encuentran los datos. Es utilizado para saber cuántas filas tiene cada tabla.
	 * @return String nombre de la tabla para cada DM.
	 */
	protected abstract String getNombreTabla();
	
	/**
	 * Función que se debe implementar en todas aquellas clases derivadas para que nos rellene el objeto a partir del vector que le pasamos (que sale de la query SQL).
	 * @param p_valores
	 * @return el objeto relleno creado en este método
	 * @throws ExcepcionDM
	 */
	protected abstract DataItem getObject(List p_valores) throws ExcepcionDM;


	/** Marca de persistencia
	 * @return long
	 */
	public long getSynchronizedMark() {
		// Looked up by the concrete class name, not per instance.
		return DataSynchronization.getSynchronizedMark(this.getClass().getName());
	}

	/**
	 * Devuelve true si para esta instancia de <code>DatamanagerCacheLimite</code> se ha indicado que debe ser cache ilimitada
	 * (independientemente del limite definido en la configuracion).
	 * @return boolean si la cache del DM no debe tener limitado su tamaño.
	 */
	protected boolean esCacheIlimitada() {
		return dm_ilimitado;
	}
	
	/**
	 * Busca los objetos proporcionados en el Map pero siempre en base de datos sin comprobar si los limites de la cache son superados.
	 * @param condiciones términos de búsqueda.
	 * @param timestamp indica si los datos del tipo TIMESTAMP o TIME se recuperan tambien con hora (sin especificar se les aplica el formato correspondiente a sólo fecha).
	 * @param trans transaccion específica a utilizar para los accesos a base de datos si es necesario.
	 * @return Vector (DataItem) lista de resultados obtenida.
	 * @throws ExcepcionDM si ocurre algun error.
	 */
	public Vector getByCriteriosFromBD(Map condiciones, boolean timestamp, RecDatosInterface trans) throws ExcepcionDM {
		try {
			// Bypasses the limit check; the results are still inserted into the cache.
			return getByCriteriosBD(condiciones, timestamp, trans);
		} catch (Exception e) {
			throw new ExcepcionDM(e.getMessage(), e);
		}
	}
}

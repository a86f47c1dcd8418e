package com.drarivio.corp.DM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jboss.cache.Fqn;
import org.jboss.cache.PropertyConfigurator;
import org.jboss.cache.TreeCacheListener;
import org.jboss.cache.aop.PojoCache;

/**
 * Servicio de caché distribuida
 * 
 */
public class CacheService {

	private static Log LOG = LogFactory.getLog(CacheService.class);

	/** referencia al objeto de la caché */
	private static PojoCache cache;
	/** objeto para los puntos de sincronizados */
	private static final Object lockCache = new Object();
	/** path base donde se cargarán los elementos de la caché */
	private Fqn base;
	/** listeners asociados al servicio, por listener de eventos */
	private final Map serviceListeners = new HashMap();

	/**
	 * Constructor de la caché. Carga el fichero de configuración de la caché y
	 * establece el ámbito de la caché
	 * 
	 * @param path
	 *            ámbito de la caché
	 * @throws Exception
	 *             devuelve una excepción si no consigue instanciar la caché y
	 *             cargar su configuración
	 */
	public CacheService(String path) throws Exception {
		// Each instance works under its own base path, but all instances share the single static
		// PojoCache.
		base = new Fqn(path);

		// The lock makes sure the shared cache is created and started only once. Later instances
		// reuse it as already configured.
		synchronized (lockCache) {
			if (cache == null) {
				cache = new PojoCache();
				PropertyConfigurator config = new PropertyConfigurator();
				// The configuration file is read from the classpath and starts the cache in
				// replicated asynchronous mode.
				config.configure(cache, "META-INF/replAsync-service.xml");
				cache.startService();
			}
		}
	}

	/**
	 * Constructor de la caché cuando se le suministra un listener que será
	 * invocado cuando se produzcan eventos en la caché (crear un nuevo objeto,
	 * borrar un objeto o modificar un objeto)
	 * 
	 * @param path
	 *            ámbito de la caché
	 * @param listener
	 *            listener que se asigna a este tipo de eventos
	 * @throws Exception
	 *             excepción producida al procesar el evento
	 */
	public CacheService(String path, CacheEventListener listener)
			throws Exception {
		this(path);
		addCacheListener(listener);
	}

	/**
	 * Convierte la caché distribuida a un simple Hash local (sin replicación)
	 * 
	 * @throws Exception
	 *             excepción lanzada en el proceso
	 */
	public static void toLocalCache() throws Exception {
		PropertyConfigurator config = new PropertyConfigurator();
		// A cache instance must already exist here. The listeners are copied before stopService
		// because stopping removes them, and they are added back after the restart.
		Collection listeners = new ArrayList(cache.getTreeCacheListeners());
		cache.stopService(); // en marcha no cambia de modo; al parar quita los listeners
		config.configure(cache, "META-INF/local-service.xml");
		cache.startService();
		for (Object listener : listeners) cache.addTreeCacheListener((TreeCacheListener) listener);
	}

	/**
	 * Convierte la caché hashmap local en caché distribuida
	 * 
	 * @throws Exception
	 *             excepción lanzada en el proceso
	 */
	public static void toDistributedCache() throws Exception {
		PropertyConfigurator config = new PropertyConfigurator();
		// A cache instance must already exist here. The listeners are copied before stopping and
		// added back once it starts in replicated mode again.
		Collection listeners = new ArrayList(cache.getTreeCacheListeners());
		cache.stopService(); // en marcha no cambia de modo; al parar quita los listeners
		config.configure(cache, "META-INF/replAsync-service.xml");
		cache.startService();
		for (Object listener : listeners) cache.addTreeCacheListener((TreeCacheListener) listener);
	}

	/**
	 * Almacena un objeto en la caché
	 * 
	 * @param key
	 *            objeto que se usará como clave
	 * @param value
	 *            objeto que se guardará en la caché
	 * 
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public void put(Object key, Object value) throws Exception {
		// Single-level entry stored at base/key.
		Fqn fqn = new Fqn(base, key);
		cache.putObject(fqn, value);
	}

	/**
	 * Almacena un objeto en caché en una caché con múltiples claves (la primera
	 * clave ya fue suministrada previamente al instanciar la caché)
	 * 
	 * @param key
	 *            objeto con la 2ª CLAVE que se usará como clave
	 * @param key2
	 *            objeto con la 3ª CLAVE
	 * @param value
	 *            objeto que se guardará en la caché
	 * @throws Exception
	 */
	public void put(Object key, Object key2, Object value) throws Exception {
		// Two-level entry stored at base/key/key2.
		Fqn fqn = new Fqn(base, key, key2);
		cache.putObject(fqn, value);
	}

	/**
	 * Obtiene al objeto correspondiente a la clave a buscar
	 * 
	 * @param key
	 *            clave a buscar
	 * @return obtiene el objeto encontrado
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public Object get(Object key) throws Exception {
		return cache.getObject(new Fqn(base, key));
	}

	/**
	 * Elimina un objeto de la caché
	 * 
	 * @param key
	 *            objeto que se usa como clave
	 * @return obtiene el objeto eliminado
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public Object remove(Object key) throws Exception {
		return cache.removeObject(new Fqn(base, key));
	}

	/**
	 * Elimina un objeto de la caché en una caché con múltiples claves (la
	 * primera clave ya fue suministrada previamente al instanciar la caché)
	 * 
	 * @param key
	 *            clave a buscar (2ª clave)
	 * @param key2
	 *            clave a buscar (3ª CLAVE)
	 * @return obtiene el objeto encontrado
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public Object remove(Object key, Object key2) throws Exception {
		Object resultado;
		if (key2 != null) {
			resultado = cache.removeObject(new Fqn(base, key, key2));
		} else {
			// With key2 null, only the single-level node base/key is targeted.
			resultado = cache.removeObject(new Fqn(base, key));
		}
		return resultado;
	}

	/**
	 * borra todos los objeto de la caché distribuida
	 * 
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public void clear() throws Exception {
		// Removes the base node, so every entry of this instance goes, whether it has one key or
		// two.
		cache.remove(base);
	}

	/**
	 * obtiene el número de objeto que tiene la caché
	 * 
	 * @return el número de objeto que tiene la caché
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public int size() throws Exception {
		// Counts the objects under base on every call. Nothing is cached between calls.
		return cache.findObjects(base).size();
	}

	/**
	 * obtiene una lista de objetos de la caché
	 * 
	 * @return la lista de objetos de la caché
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public List getObjects() throws Exception {
		try {
			Map map = cache.findObjects(base);
			Collection values = map.values();
			ArrayList resultado = new ArrayList(values);
			return resultado;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * obtiene una lista de las claves de la caché
	 * 
	 * @return la lista de claves de la caché
	 * @throws Exception
	 *             excepción de la caché distribuida
	 */
	public List getKeys() throws Exception {
		Map map = cache.findObjects(base);
		List claves = new LinkedList();
		for (Object fqn : map.keySet()) {
			// The key is the Fqn element right after base. With base a/b (size 2), the entry a/b/k
			// yields k. For base/key/key2 only key is returned.
			claves.add(((Fqn) fqn).get(base.size()));
		}
		return claves;
	}

	/**
	 * añade un un listener de eventos de la caché distribuida (crear / modificar
	 * / eliminar)
	 * 
	 * @param listener
	 *            EL listener que se añade en la caché distribuida
	 */
	public void addCacheListener(CacheEventListener listener) {
		// The wrapper only reports nodes under this instance's base.
		CacheServiceListener serviceListener = new CacheServiceListener(base, listener);
		serviceListener.setCacheReference(cache);
		// The map is keyed by the delegate, so registering it again replaces the previous wrapper
		// in the cache.
		CacheServiceListener anterior = (CacheServiceListener) serviceListeners.put(listener, serviceListener);
		if (anterior != null) { // el mismo listener no se registra dos veces
			cache.removeTreeCacheListener(anterior);
		}
		cache.addTreeCacheListener(serviceListener);
	}

	/**
	 * Elimina el listener de eventos
	 * 
	 * @param listener
	 *            elimina el listener que está establecido en la caché
	 *            distribuida
	 */
	public void removeCacheListener(CacheEventListener listener) {
		// A listener that was never registered is ignored.
		CacheServiceListener serviceListener = (CacheServiceListener) serviceListeners.remove(listener);
		if (serviceListener != null) {
			cache.removeTreeCacheListener(serviceListener);
		}
	}

}

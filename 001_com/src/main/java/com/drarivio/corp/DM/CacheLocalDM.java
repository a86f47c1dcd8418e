package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * In-memory cache keyed by the string form of the primary key. In multiclave mode, tablaHashPk2
 * also indexes the same items by their secondary key. When limite > 0, roundRobin keeps keys in
 * insertion order, and the oldest key is evicted first. limite 0 stores nothing, and a negative
 * limite means no limit.
 */
public class CacheLocalDM implements CacheInternaInterfaz {
    
    private static final Log log = LogFactory.getLog(CacheLocalDM.class);
    
    /**
     * tabla HASH que almacenará todos los objetos en memoria en el caso de que
     * indiceclaves == 1
     */
    private Map<String,DataItem> tablaHash;
    /**
     * tabla HASH que almacenará todos los objetos en memoria en el caso de que
     * indiceclaves == 2 Se utiliza para el caso de mantenimientos con múltiples
     * claves (usuario,recurso)
     */
    private Map<String,DataItem> tablaHashPk2;
    
    /** Lista Round Robin de las claves a eliminar */
    private List<String> roundRobin;
    
    /** Número máximo de elementos a guardar en el estructura LRU */
    private int limite;
    
    /** objeto para los puntos de sincronizados */
    private final Object lock = new Object();
    
    /**
     * si tiene múltiples claves, entonces multiclave será true y los objetos
     * también se guardan indexados por su segunda clave.
     */
    private boolean multiclave;
    
    /** Lista de objetos CacheEventListener que se lanzan en los eventos de cambio en la caché */
    private List<CacheEventListener> listeners;
    
    /* ******************************************
     * constructores
     * ****************************************** */
    /**
     * Constructor de la clase. Crea los objetos internos para manipular los elementos
     * en memoria.
     */
    public CacheLocalDM() {
        // -1 means no limit, so the cache never evicts.
        this(-1,false);
    }
    
    /**
     * Constructor de la clase. Crea los objetos internos para manipular los elementos
     * en memoria.
     * @param limite el número máximo de registros restringe el número de registros
     * que se almacena en la caché local.
     */
    public CacheLocalDM(int limite) {
        this(limite,false);
    }
    
    /**
     * Constructor de la clase. Crea los objetos internos para manipular los elementos
     * en memoria.
     * @param limite el número máximo de registros restringe el número de registros
     * que se almacena en la caché local.
     * @param multiclave flag para indicar si solo se accede al dato mediante un solo código o por ejemplo por usuario + recurso Si es multiclave TRUE
     */
    public CacheLocalDM(int limite,boolean multiclave) {
        roundRobin=new LinkedList<String>();
        this.limite=limite;
        int initialCapacity;
        if (limite > 0) {
            // limite 100 gives 150, which HashMap rounds up to 256. That holds 100 entries under
            // the 0.75 load factor without rehashing.
            initialCapacity = (int) (limite * 1.5);
        } else {
            initialCapacity = 16; // default HashMap capacity
        }
        this.tablaHash=new HashMap<String,DataItem>(initialCapacity); // tabla hash de objetos
        // The secondary table is always created, so setMulticlave can switch the mode on later
        // without a null map.
        this.tablaHashPk2=new HashMap<String,DataItem>(initialCapacity);
        this.multiclave=multiclave;
        // Copy-on-write lets the lanzarEvento loops iterate while other threads add or remove
        // listeners, without ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<CacheEventListener>();
    }
    
    // ************************ MÉTODOS PÚBLICOS *******************************
    
    /**
     * Obtiene un vector con todas las posibles claves en caché
     *
     * @return devuelve un objeto Vector que contiene todas las claves en caché
     * @throws ExcepcionDM si se produce algún error
     */
    public Vector getVectorClaves() throws ExcepcionDM {
        synchronized (lock) {
            // The copy is taken under the lock, so the caller gets a snapshot that later inserts
            // do not change.
            return new Vector(this.tablaHash.keySet());
        }
    }
    
    /**
     * Obtiene un objeto guardado en la caché con el índice por defecto (de momento 1)
     *
     * @param clave es el identificador del objeto a recuperar. Nunca puede ser nulo o vacio.
     * @return devuelve el objeto correspondiente a la clave recibida
     */
    public Object encontrar(String clave) {
        return encontrar(clave,1); // por defecto se recupera objeto según clave 1
        // solo vale para 1 nivel, para más tendré que cambiar esto
    }
    
    /**
     * Obtiene un objeto guardado en la caché
     *
     * @param clave es el identificador del objeto a recuperar. Nunca puede ser nulo o vacio.
     * @param indiceClaves es el índice que indica cuál de las claves se quiere localizar (1ª o 2ª), siendo este nivel -para el caso de 2 niveles-
     * @return devuelve el objeto correspondiente a la clave recibida
     */
    public Object encontrar(String clave,int indiceClaves) {
        synchronized (lock) {
            // Any index other than 1 reads the secondary table.
            if (indiceClaves==1)
                return this.tablaHash.get(clave);
            else
                return this.tablaHashPk2.get(clave);
        }
    }
    
    /**
     * Obtiene un objeto guardado en la caché
     *
     * @param clave objeto PK (que debe implementar el método getClave que devuelve un String) que identifica el objeto a recuperar
     * @return el objeto asociado a la clave. Si el objeto no existe, devuelve NULL.
     * @throws java.lang.IllegalArgumentException la clave recibida como parámetro es NULL
     */
    public Object encontrar(InterfacePK clave) throws IllegalArgumentException {
        return encontrar(clave,1);
    }
    
    /**
     * Obtiene un objeto guardado en la caché
     * @param clave objeto que identifica el objeto a recuperar
     * @param iIndiceClaves es el nivel o clave a usar.
     * @return el objeto asociado a la clave. Si el objeto no existe, devuelve NULL.
     * @throws java.lang.IllegalArgumentException envía excepción si el objeto suministrado como clave es NULL
     */
    public Object encontrar(InterfacePK clave,int iIndiceClaves) throws IllegalArgumentException {
        if (clave==null)
            throw new IllegalArgumentException("Clave a buscar NULA");
        // The lookup uses toString(), which matches how insertar turns non-String keys into
        // strings.
        String claveHash=clave.toString();
        return encontrar(claveHash,iIndiceClaves);
    }
    
    /**
     * Inserta o modifica un objeto en la caché
     *
     * @param clave objeto PK (que debe implementar el método getClave que devuelve un String).
     * @param objeto DataItem con el dato a almacenar en caché
     * @param buscar flag que indica si se debe hacer una búsqueda del objeto
     * @throws ExcepcionDM si se produce algún error
     */
    public void insertar(Object clave,Object objeto,boolean buscar) throws ExcepcionDM {
        // With buscar, a replace is seen as an elimination followed by a creation, not a
        // modification. The key also moves to the end of the eviction order.
        if (buscar) { // se debe buscar antes de insertar
            eliminar(clave); // se elimina el objeto
        }
        insertar(clave,objeto);
        // si no se debe buscar quedará como estaba, eso es que no existía.
    }
    
    /**
     * Inserta o modifica un objeto en la caché en una caché de 2 claves
     * @param clave1 objeto PK (que debe implementar el método getClave que devuelve un String) 
     * @param clave2 objeto clave secundaria
     * @param objeto DataItem con el dato a almacenar en caché
     * @param buscar flag que indica si se debe hacer una búsqueda del objeto
     * @throws ExcepcionDM si se produce algún error
     */
    public void insertar(Object clave1,Object clave2,Object objeto,boolean buscar) throws ExcepcionDM {
        if (buscar) { // se debe buscar antes de insertar
            eliminar(clave1,clave2); // se elimina el objeto
        }
        insertar(clave1,clave2,objeto);
        // si no se debe buscar quedará como estaba, eso es que no existía.
    }
    
    
    /**
     * Inserta o modifica un objeto en la caché
     * @param clave objeto PK (que debe implementar el método getClave que devuelve un String).
     * @param objeto DataItem con el dato a almacenar en caché
     * @throws ExcepcionDM si se produce algún error
     */
    public synchronized void insertar(Object clave,Object objeto) throws ExcepcionDM {
        // clave2 is null here, so in multiclave mode this call always throws
        // IllegalArgumentException.
        insertar(clave,null,objeto);
    }
    
    /**
     * Inserta o modifica un objeto en la caché en una caché con múltiples claves
     * @param clave objeto PK (primaria)
     * @param clave2 objeto PK secundaria. Solo para multiclave, en caso contrario esto será NULL
     * @param objeto DataItem con el dato a almacenar en caché
     */
    public synchronized void insertar(Object clave,Object clave2,Object objeto) {
        if (clave==null)
            throw new IllegalArgumentException("CacheLocalDM.insertar(): Clave a insertar NULA");
        if (objeto==null)
            throw new IllegalArgumentException("CacheLocalDM.insertar(): Objeto a insertar NULO");
        if (multiclave && clave2==null)
            throw new IllegalArgumentException("CacheLocalDM.insertar(): Modo multiclave y insertar sin clave secundaria");
        
        String claveString;
        if (clave instanceof String)
            claveString=(String)clave;
        else
            claveString = clave.toString();
        
        // problema de sincronizacion: no puede coger el objeto más de una vez (largo y pereceso
        // porque haría el sincronizado más largo de lo necesario)
        
        if (limite==0)
            return;
        
        // Only new keys enter roundRobin. Modifying an existing key keeps its place in the
        // eviction order.
        synchronized (lock) {
            if (limite>0 && !tablaHash.containsKey(claveString)) {
                // Example with limite 3 and keys A, B, C: inserting D evicts A, then appends D.
                if (roundRobin.size()==limite) { // hya que eliminar una clave
                    String key=roundRobin.remove(0);
                    DataItem object=tablaHash.remove(key);
                    if (object!=null && multiclave) { // habrá que eliminar tb de la tabla 2
                        Object key2=object.getClave2();
                        // String.valueOf turns a null secondary key into "null" instead of
                        // throwing.
                        tablaHashPk2.remove(String.valueOf(key2));
                    }
                    // This eviction event is fired while the lock is held, before the new item is
                    // stored.
                    lanzarEventoEliminarObjeto(object);
                }
                roundRobin.add(claveString); // se añade al final de la lista de elementos
            }
            
            // objeto must be a DataItem, otherwise the cast throws ClassCastException.
            DataItem di=(DataItem)objeto;
            if (tablaHash.containsKey(claveString)) { // han solicitado una modificación
                DataItem anterior=tablaHash.put(claveString,di); // clave ya existe así que se produce modificación
                // The two-argument remove drops the old secondary entry only while it still points
                // to the replaced item. Another item now holding that secondary key keeps its
                // entry.
                if (multiclave) // la 2ª clave del objeto anterior deja de localizarlo
                    tablaHashPk2.remove(String.valueOf(anterior.getClave2()),anterior);
                // se lanza el evento de modificación
                lanzarEventoModificarObjeto(di);
            } else { // operación de inserción. El objeto no existe
                tablaHash.put(claveString,di);
                lanzarEventoCrearObjeto(di);
            }
            
            if (multiclave) { // se inserta en la tabla 2
                String claveString2;
                if (clave2 instanceof String) // ha indicado que su clave es de tipo String ;)
                    claveString2=(String)clave2;
                else
                    claveString2=clave2.toString();
                
                // A later item with the same secondary key overwrites this entry in the secondary
                // table.
                tablaHashPk2.put(claveString2,di);
            }
        }
        
    }
    
    /**
     * Borra todos los elemento de la caché
     */
    public void borrar() {
        // Clearing fires no elimination events.
        synchronized (lock) {
            tablaHash.clear();
            if (multiclave)
                tablaHashPk2.clear();
            roundRobin.clear();
        }
    }
    
    
    /**
     * Obtiene el número de objetos almacenados en caché
     *
     * @return devuelve el número de registros almacenados en la caché local
     */
    public int size() { return tablaHash.size(); }
    
    /**
     * Obtiene el número de objetos almacenados en caché
     *
     * @return devuelve el número de registros almacenados en la catch local
     */
    public int nelementos() {
        return tablaHash.size();
    }
    
    /**
     * Obtiene un vector con todos los objetos en memoria (caché). En realidad lo que devuelve es una copia de la tabla
     * Devuelve el vector de DataItems
     * @return devuelve un objeto Vector que contiene todos los objetos que se enuentran en la caché
     */
    public Vector getVectorObjetos() {
        Vector vector; // se crea un nuevo vector con el contenido para que se pueda modificar
        synchronized (lock) {
            // Only the collection is copied. The DataItems in it are the same instances held by
            // the cache.
            vector=new Vector(this.tablaHash.values());
        }
        return vector;
    }
    
    /**
     * Obtiene todos los objetos en memoria (caché). En realidad lo que devuelve es una copia de la tabla
     * Devuelve el vector de DataItems
     *
     * @return devuelve una lista que contiene todos los objetos que se enuentran en la caché. El tipo es ArrayList
     */
    public List getListObjetos() {
        ArrayList lista; // se crea un nuevo vector con el contenido para que se pueda modificar
        synchronized (lock) {
            lista=new ArrayList(this.tablaHash.values());
        }
        return lista;
    }
    
    /**
     * Obtiene todos los objetos en memoria (caché). En realidad lo que devuelve es una copia de la tabla
     * Devuelve el vector de DataItems
     *
     * @return devuelve una lista que contiene todas las claves  de los objetos que se enuentran en la caché. El tipo es ArrayList
     */
    public List getListClaves() {
        ArrayList lista; // se crea un nuevo vector con el contenido para que se pueda modificar
        synchronized (lock) {
            lista=new ArrayList(this.tablaHash.keySet());
        }
        return lista;
    }
    
    /**
     * Elimina un objeto de la caché
     * @param clave clave primaria (único nivel)
     * @return devuelve siempre 0
     */
    public int eliminar(Object clave) {
        // In multiclave mode, the secondary key is read from the stored item.
        return eliminar(clave,null);
    }
    
    /**
     * Elimina un objeto de la caché
     * @param clave clave que identifica el objeto en la tabla
     * @param clave2 clave secundaria
     * @return devuelve siempre 0
     */
    public int eliminar(Object clave,Object clave2) {
        String hashCode;
        // A null key is ignored. The method always returns 0, whether or not anything was removed.
        if (clave==null)
            return 0;
        
        if (clave instanceof String)
            hashCode=(String)clave;
        else
            hashCode = clave.toString();
        
        DataItem objetoEliminado=null; // se debe lanzar su evento de borrado si se ha eliminado
        synchronized (lock) {
            // The stored item supplies the secondary key. If the primary key is absent, nothing is
            // removed.
            if (multiclave && clave2==null) { // nos ha pedido una eliminación de su clave primaria,
                // simplemente debemos obtener el objeto y la clave secundaria
                DataItem objResul=tablaHash.get(hashCode);
                if (objResul==null)
                    return 0; // no se ha encontrado
                else
                    clave2=objResul.getClave2(); // obtenemos la segunda clave
            }
            if (tablaHash.containsKey(hashCode)) { // se elimina de la tabla
                objetoEliminado=tablaHash.remove(hashCode);
                if (multiclave) {
                    String hashCode2;
                    // When the caller supplies clave2, it is used as given and not checked against
                    // the stored item.
                    if (clave2 instanceof String)
                        hashCode2=(String)clave2;
                    else
                        hashCode2=clave2.toString();
                    
                    tablaHashPk2.remove(hashCode2); // lo elimino de la 2ª tabla
                }
                // hashCode is a String, so this calls List.remove(Object), not remove(int).
                roundRobin.remove(hashCode);
            }
        }
        // se ha eliminado ok y se lanza el evento si es un mantenimiento
        if (objetoEliminado!=null) {
            // Unlike eviction, this event is fired after the lock is released.
            lanzarEventoEliminarObjeto(objetoEliminado);
        }
        return 0;
        
    }
    
    /**
     * Indica si tiene o no múltiples claves esta caché
     * @return devuelve un valor boolean indicando si puede haber acceso mediante clave primaria o por otro tipo de clave (si hay o no 2ª clave)
     */
    public boolean getMulticlave() { return multiclave; }
    
    /**
     * Indica si tiene o no múltiples claves esta caché
     * @param multiclave valor boolean indicando si puede haber acceso mediante clave primaria o por otro tipo de clave (si hay o no 2ª clave)
     * @param multiclaveDataItemHelper helper para la segunda clave (no se utiliza)
     */
    public void setMulticlave(boolean multiclave,MulticlaveDataItemHelper multiclaveDataItemHelper) { this.multiclave=multiclave; }
    
    
    /**
     * Añade un listener para los eventos que produce esta caché (principalmente crear, modificar y eliminar un elemento)
     * @param listener objeto listener que ha de implementar la interfaz CacheEventListener
     */
    public void addCacheEventListener(CacheEventListener listener) {
        // The same listener can be added twice and then gets every event twice.
        listeners.add(listener);
    }
    
    /**
     * Devuelve el valor del límite de registros para la caché.
     * @return  el valor del límite de registros para este tipo de caché. Puede ser < 0 si es ilimitado.
     */
    public int getLimite() { return limite; }
    
    /**
     * Elimina un listener de eventos que produce esta caché. Previamente tuvo que
     * ser registrado mediante el uso del método addCacheEventListener
     * @param listener listener que se ha asignado previamente como listener del cambio de estado de la caché
     * (crear, eliminar, modificar)
     */
    public void removeCacheEventListener(CacheEventListener listener) {
        // Removes one registration of the listener. Adding a listener twice needs two calls to
        // remove it.
        listeners.remove(listener);
    }
    
    // **************** MÉTODOS PRIVADOS ************************
    /**
     * Lanza el evento de momento para indicar que se ha eliminado el objeto de la caché
     * @param objeto objeto que contiene el dato eliminado en la caché
     */
    private void lanzarEventoEliminarObjeto(DataItem objeto) {
        // An exception from a listener reaches the caller and the remaining listeners are skipped.
        // By then the cache change has already been made.
        for (CacheEventListener listener : listeners)
            listener.elementoEliminado(objeto);
    }
    
    /**
     * Lanza el evento de momento para indicar que se ha añadido un objeto a la caché
     * @param objeto objeto que contiene el dato añadido en la caché
     */
    private void lanzarEventoCrearObjeto(DataItem objeto) {
        for (CacheEventListener listener : listeners)
            listener.elementoCreado(objeto);
    }
    
    /**
     * Lanza el evento de momento para indicar que se ha modificado un objeto en la caché
     * @param objeto objeto modificado en la caché
     */
    private void lanzarEventoModificarObjeto(DataItem objeto) {
        for (CacheEventListener listener : listeners)
            listener.elementoModificado(objeto);
    }
    
}

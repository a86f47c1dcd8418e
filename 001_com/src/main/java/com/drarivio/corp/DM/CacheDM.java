/*
 * Wraps a cache and picks, once per instance, whether it is distributed or local. The class that
 * called the constructor is found on the call stack. If that class name is a key in the static
 * properties, the instance gets a CacheDistribuidaDM with that name as prefix; otherwise it gets a
 * CacheLocalDM. After construction the public methods only forward to, or return, the chosen
 * CacheInternaInterfaz, so behaviour such as multiclave lookup or ignored flags comes from the
 * delegate. loadProperties must run before any constructor, because prop is null until then and
 * every constructor calls prop.get.
 */
package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;

public class CacheDM  {
    /**
     * Delegate set once by whichever constructor runs; every cache operation below goes through
     * it.
     */
    CacheInternaInterfaz cacheInterna;
    private static final Log log = LogFactory.getLog(CacheDM.class);

    /**
     * Shared by all instances; keys are caller class names, and only whether a key is present
     * matters, since its value is never read here.
     */
    private static Properties prop;

    /**
     * Replaces prop with the contents of file. The file is read from the file system when that
     * path exists, and otherwise from the classpath through Spring's ClassPathResource.
     */
    public static void loadProperties(String file) {
        try {
            prop=new Properties();
            InputStream in;
            if (!new File(file).exists()) {
                in = new ClassPathResource(file).getInputStream();
            } else {
                in = new FileInputStream(file);
            }
            try {
                // The finally block closes the stream even when parsing throws.
                prop.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            log.warn("Error al cargar las caches distribuidas: "+e.getMessage(),e);
            // Any failure, including a missing classpath resource, leaves prop empty rather than
            // null or half loaded, so every later CacheDM falls back to CacheLocalDM.
            prop=new Properties();
        }
    }

    // Nombre de la primera clase de la pila de llamadas que no es un Datamanager.
    private String getPrefix() {
        StackTraceElement[] stack;
        String className;
        int i;
        try {
            // The exception is thrown and caught only to capture the current call stack.
            throw new Exception();
        } catch (Exception e) {
            // Frame 0 is getPrefix and frame 1 the CacheDM constructor, so the search starts at
            // the constructor's caller. Example: with frames getPrefix, CacheDM.<init>,
            // PedidosDatamanager.<init>, PedidosServicio.cargar, frame 2 contains Datamanager, so
            // i becomes 3 and PedidosServicio is returned.
            i=2;
            stack=e.getStackTrace();
            className=stack[i].getClassName();
            // This is a case-sensitive substring test on the fully qualified name, so a package
            // name containing Datamanager also causes the frame to be skipped.
            while (className.indexOf("Datamanager")>=0) {
                i++;
                className=stack[i].getClassName();
            }
            return className;
        }
    }

    /**
     * Default sizing on both sides; only whether the caller's class name is a key in prop selects
     * the distributed cache.
     */
    public CacheDM() throws ExcepcionDM{
        String prefix=getPrefix();
        if(prop.get(prefix)!=null){
            this.cacheInterna = new CacheDistribuidaDM(prefix);
        }else{
            this.cacheInterna = new CacheLocalDM();
        }
    }
    
    /**
     * The limit and the multiclave flag are passed through to whichever cache is chosen.
     */
    public CacheDM(int _limite, boolean _multiclave) throws ExcepcionDM{
        String prefix=getPrefix();
        if(prop.get(prefix)!=null){
            this.cacheInterna = new CacheDistribuidaDM( _limite, _multiclave,prefix);
        }else{
            this.cacheInterna = new CacheLocalDM( _limite, _multiclave);
        }
    }
    
    public CacheDM(int limite) throws ExcepcionDM{
        String prefix=getPrefix();
        if(prop.get(prefix)!=null){
            this.cacheInterna = new CacheDistribuidaDM(limite,prefix);
        }else{
            this.cacheInterna = new CacheLocalDM(limite);
        }
    }

    /**Con este constructor podemos pasar el prefijo que usa la caché distribuida,
     * esto puede ser util cuando heredamos de esta clase.*/
    public CacheDM(String prefixAux) throws ExcepcionDM{
        // The choice is still keyed by the caller's class name. prefixAux only becomes the
        // CacheDistribuidaDM prefix and is ignored when the local cache is chosen.
        String prefix=getPrefix();
        if(prop.get(prefix)!=null){
            this.cacheInterna = new CacheDistribuidaDM(prefixAux);
        }else{
            this.cacheInterna = new CacheLocalDM();
        }
    }


    
    
    public Object encontrar(String clave) throws ExcepcionDM{
        return cacheInterna.encontrar(clave);
    }

    public Object encontrar(String clave, int iIndiceClaves) throws ExcepcionDM{
        return cacheInterna.encontrar(clave, iIndiceClaves);
    }

    public Object encontrar(InterfacePK clave) throws ExcepcionDM{
        return cacheInterna.encontrar(clave);
    }

    public Object encontrar(InterfacePK clave, int iIndiceClaves) throws ExcepcionDM{
        return cacheInterna.encontrar(clave, iIndiceClaves);
    }

    public void insertar(Object clave, Object objeto, boolean buscar) throws ExcepcionDM{
        cacheInterna.insertar(clave, objeto, buscar);
    }

    public void insertar(Object clave1, Object clave2, Object objeto, boolean buscar) throws ExcepcionDM{
        cacheInterna.insertar(clave1, clave2, objeto, buscar);
    }

    /**
     * Holds this wrapper's monitor during the call; the overloads taking buscar do not.
     */
    public synchronized void insertar(Object clave, Object objeto) throws ExcepcionDM{
        cacheInterna.insertar(clave, objeto);
    }

    public synchronized void insertar(Object clave, Object clave2, Object objeto) throws ExcepcionDM{
        cacheInterna.insertar(clave,clave2, objeto);
    }

    public void borrar() throws ExcepcionDM{
        cacheInterna.borrar();
    }

    /**
     * In CacheDistribuidaDM, nelementos and size return the same value.
     */
    public int nelementos() throws ExcepcionDM{
        return cacheInterna.nelementos();
    }

    public int size() throws ExcepcionDM{
        return cacheInterna.size();
    }

    public Vector getVectorObjetos() throws ExcepcionDM{
        return cacheInterna.getVectorObjetos();
    }
    
    public List getListObjetos() throws ExcepcionDM{
        return cacheInterna.getListObjetos();
    }

    public Vector getVectorClaves() throws ExcepcionDM{
        return cacheInterna.getVectorClaves();
    }
    
    public List getListClaves() throws ExcepcionDM{
        return cacheInterna.getListClaves();
    }

    public int eliminar(Object clave) throws ExcepcionDM{
       return cacheInterna.eliminar(clave);
    }

    public int eliminar(Object clave,Object clave2) throws ExcepcionDM{
       return cacheInterna.eliminar(clave,clave2);
    }

    public boolean getMulticlave() {
        return this.cacheInterna.getMulticlave();
    }

    /**
     * The helper is handed to the delegate; CacheDistribuidaDM uses it to rebuild its
     * secondary-key map and to register a listener.
     */
    public void setMulticlave(boolean _multiclave,MulticlaveDataItemHelper helper) throws ExcepcionDM {
        this.cacheInterna.setMulticlave(_multiclave,helper);
    }

    /**Retorna una referencia a la clase de la caché que se utiliza
     * internamente.
     * */
    public CacheInternaInterfaz getCacheInterna(){
        return this.cacheInterna;
    }


    /**
     * Listeners are registered on the delegate, not kept here, so they follow the cache chosen at
     * construction.
     */
    public void addCacheListener(CacheEventListener listener){
        this.cacheInterna.addCacheEventListener(listener);
    }


    public void removeCacheListener(CacheEventListener listener){
        this.cacheInterna.removeCacheEventListener(listener);
    }
    

}

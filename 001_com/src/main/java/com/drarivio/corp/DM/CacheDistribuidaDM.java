/*
 * Implements CacheInternaInterfaz over a CacheService created with a prefix. Reads, writes, clears
 * and removals go to that service, and exceptions from those calls are rethrown as ExcepcionDM
 * with the original as cause. In multiclave mode a local map, tablaHashPk2, links secondary keys
 * to primary keys, so an entry stored only under its primary key can also be found or removed by
 * its secondary key. That map is filled by insertar with a second key, by setMulticlave scanning
 * the current objects, and by the inner listener reacting to service events. Outside multiclave
 * mode, second keys go to the service's own two-key put and remove.
 */
package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheDistribuidaDM implements CacheInternaInterfaz {
    /**
     * Maps secondary key to primary key. It is never null: it is created here and only ever
     * replaced by new maps, one of them sized to limite when multiclave is set at construction.
     */
    private Map tablaHashPk2 = Collections.synchronizedMap(new HashMap());//en el valor se almacena la clave primaria, clavePk2.
    /**
     * Used only by getLimite and as the initial capacity of tablaHashPk2; it stays 0 for the
     * prefix-only constructor and does not bound the number of entries in this class.
     */
    private int limite;
    private boolean multiclave = false;
    /**
     * Holds all cached data; each init path either sets it or throws ExcepcionDM.
     */
    private CacheService cacheInterna;

    private static final Log log = LogFactory.getLog(CacheDistribuidaDM.class);


    /**
     * Inicializamos la caché con todos los valores por defecto
     */
    public CacheDistribuidaDM(String prefix) throws ExcepcionDM{
        init(prefix);
    }

    /**
     * Prefix-only setup: multiclave stays false, limite stays 0, and no listener is attached.
     */
    protected void init(String prefix) throws ExcepcionDM {
        System.out.println("prefix: "+prefix);
        this.tablaHashPk2 = Collections.synchronizedMap(new HashMap());
        try{
            this.cacheInterna = new CacheService(prefix);
        }catch(Exception e){
            // A service creation failure keeps both its message and the original exception as
            // cause.
            ExcepcionDM ex = new ExcepcionDM(e.getMessage());
            ex.initCause(e);
            throw ex;
        }

    }


    public CacheDistribuidaDM(int _limite, boolean _multiclave,String _prefix) throws ExcepcionDM {
        init(_limite, _multiclave,_prefix);
    }

    public CacheDistribuidaDM(int limite, boolean _multiclave,MulticlaveDataItemHelper helper,String _prefix) throws ExcepcionDM {
        init(limite, _multiclave,_prefix,helper);
    }

    /**
     * Unlike the helper-less path, a non-null helper gets a MulticlaveInnerMapListener registered
     * when the service is created, so tablaHashPk2 follows service events from the start.
     */
    private void init(int limite, boolean multiclave,String prefix,MulticlaveDataItemHelper helper) throws ExcepcionDM{
        init(limite,prefix,helper);
        this.multiclave = multiclave;
        if(multiclave){//Solo inicializamos la tablahash en el caso de que sea Multiclave.
            // The map is replaced after the service exists; the listener reads the field at event
            // time, so later events land in this new map.
            this.tablaHashPk2 = Collections.synchronizedMap(new HashMap(limite));
        }
    }

    private void init(int limite, String prefix, MulticlaveDataItemHelper helper) throws ExcepcionDM {
        this.limite = limite;
        try{
            if(helper!=null){
                MulticlaveInnerMapListener listener=new MulticlaveInnerMapListener();
                listener.setMulticlaveDataItemHelper(helper);
                this.cacheInterna = new CacheService(prefix,listener);
            }else{
                this.cacheInterna = new CacheService(prefix);
            }
        }catch (Exception e) {
            ExcepcionDM ex = new ExcepcionDM(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Same as the helper variant but without a listener, so tablaHashPk2 changes only through
     * insertar, eliminar and setMulticlave.
     */
    protected void init(int _limite, boolean _multiclave,String _prefix) throws ExcepcionDM{
        init(_limite,_prefix);
        this.multiclave = _multiclave;
        if(_multiclave){//Solo inicializamos la tablahash en el caso de que sea Multiclave.
            this.tablaHashPk2 = Collections.synchronizedMap(new HashMap(_limite));
        }
    }

    public CacheDistribuidaDM(int limite,String prefix) throws ExcepcionDM {
        init(limite,prefix);
    }

    protected void init(int _limite,String _prefix) throws ExcepcionDM{
       init(_limite,_prefix,null);
    }


    /**
     * Plain service lookup; multiclave and tablaHashPk2 play no part for String keys.
     */
    public Object encontrar(String clave) throws ExcepcionDM{
        try{
            return this.cacheInterna.get(clave);
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM();
            ex2.initCause(ex);
            throw ex2;
        }

    }

    /**
     * iIndiceClaves is not read, so the lookup is the same as with the key alone.
     */
    public Object encontrar(String clave, int iIndiceClaves) throws ExcepcionDM{
        return this.encontrar(clave);
    }

    public Object encontrar(InterfacePK clave) throws ExcepcionDM{
        // The called overload does not read the index passed here.
        return this.encontrar(clave, 1);
    }

    public Object encontrar(InterfacePK clave, int iIndiceClaves) throws ExcepcionDM{
        try{
            // In multiclave mode clave is first tried as a primary key, then as a secondary key
            // through tablaHashPk2. Example: an object inserted with clave P and clave2 S leaves S
            // mapped to P; encontrar(S) misses in the service, finds P in the map and returns the
            // object stored under P.
            if(this.multiclave){
                Object obj = this.cacheInterna.get(clave);
                if(obj==null&&this.tablaHashPk2.get(clave)!=null)obj=this.cacheInterna.get(this.tablaHashPk2.get(clave));
                return obj;
            }else{
                return this.cacheInterna.get(clave);
            }    
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM();
            ex2.initCause(ex);
            throw ex2;
        }

    }

    public void insertar(Object clave, Object objeto, boolean buscar) throws ExcepcionDM{
        // buscar is not read.
        this.insertar(clave, objeto);
    }

    public void insertar(Object clave1, Object clave2, Object objeto, boolean buscar) throws ExcepcionDM{
        this.insertar(clave1, clave2, objeto);
    }

    /**
     * Synchronized on this instance, as is the three-argument overload it calls, so inserts
     * through these two methods are serialized per cache object.
     */
    public synchronized void insertar(Object clave, Object objeto) throws ExcepcionDM{
        this.insertar(clave,null, objeto);
    }

    public synchronized void insertar(Object clave, Object clave2, Object objeto) throws ExcepcionDM{
        try{
            // In multiclave mode only the primary key goes to the service. clave2 is kept locally
            // as a pointer back to clave, replacing any earlier target for the same clave2.
            if(this.multiclave){
                this.cacheInterna.put(clave, objeto);
                if(clave2!=null)this.tablaHashPk2.put(clave2, clave);
            }else{
                // Otherwise both keys are handed to the service's three-argument put.
                if(clave2!=null){
                    this.cacheInterna.put(clave, clave2, objeto);            
                }else{
                    this.cacheInterna.put(clave, objeto);            
                }
            }
        }catch(Exception ex){
            // Prints the trace to standard error in addition to wrapping it.
            ex.printStackTrace();
            ExcepcionDM ex2 = new ExcepcionDM();
            ex2.initCause(ex);
            throw ex2;
        }

        
    }

    public void borrar() throws ExcepcionDM{
        try{
            // Only the service is cleared; this method does not clear tablaHashPk2.
            this.cacheInterna.clear();
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
        
    }

    public int nelementos() throws ExcepcionDM{
        try{
            // nelementos and size both return the service's size, so they agree here.
            return this.cacheInterna.size();
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }

    public int size() throws ExcepcionDM{
        try{
            return this.cacheInterna.size();
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }

    public Vector getVectorObjetos() throws ExcepcionDM{
        try{
            List resultadoList = this.cacheInterna.getObjects();
            // Copied into a new Vector, whereas getListObjetos returns the service's list as
            // given.
            return new Vector(resultadoList);
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }
    
    public List getListObjetos() throws ExcepcionDM{
        try{
            return this.cacheInterna.getObjects();

        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }

    public Vector getVectorClaves() throws ExcepcionDM{
        try{
            return new Vector(this.cacheInterna.getKeys());
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }
    
    public List getListClaves() throws ExcepcionDM{
        try{
            return this.cacheInterna.getKeys();
            
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }

    /**
     * Metódos propios.
     */
    protected void log(String mensaje) {
        log.info(mensaje);
    }

    public int eliminar(Object clave) throws ExcepcionDM{
        // With a null clave2, the multiclave fallback through tablaHashPk2 is skipped unless a
        // null key was mapped.
        return this.eliminar(clave, null);
    }

    public int eliminar(Object clave,Object clave2) throws ExcepcionDM{
        try{
            // Removal first tries clave as a primary key. Only if nothing was removed is clave2
            // resolved through tablaHashPk2, the mapped primary removed and the mapping dropped.
            // Example: with S mapped to P, eliminar(X, S) with nothing under X removes P, deletes
            // S from the map and returns 1. When the first removal succeeds, this method leaves
            // the clave2 mapping in place.
            if(this.multiclave){
                Object resultado = this.cacheInterna.remove(clave);
                if(resultado==null&&this.tablaHashPk2.get(clave2)!=null){
                    resultado=this.cacheInterna.remove(this.tablaHashPk2.get(clave2));
                    this.tablaHashPk2.remove(clave2);
                }
                // Returns 1 when the service returned a non-null object, else 0.
                if(resultado!=null)return 1;
                return 0;
            }else{
                 // The service resolves the key pair itself; the result is again 1 or 0 depending
                 // on whether it returned null.
                 Object resultado = this.cacheInterna.remove(clave,clave2);
                 if(resultado==null){
                     return 0;
                 }else{
                     return 1;
                 }

            }
        }catch(Exception ex){
            ExcepcionDM ex2 = new ExcepcionDM(ex.getMessage());
            ex2.initCause(ex);
            throw ex2;
        }
    }


    public boolean getMulticlave() {
        return this.multiclave;
    }



    public void setMulticlave(boolean _multiclave,MulticlaveDataItemHelper helper) throws ExcepcionDM {
        // Enabling rebuilds tablaHashPk2 from everything currently cached. Existing map entries
        // are kept, and overwritten only where a secondary key repeats.
        this.multiclave = _multiclave;
        if(this.multiclave){
            try{
                List objetos = this.cacheInterna.getObjects();
                Iterator iterator= objetos.iterator();
                System.out.println("Cache Distribuida  claves size: "+objetos.size());
                while(iterator.hasNext()){
                    // Every cached object must be a DataItem and helper must be non-null here; a
                    // ClassCastException or NullPointerException is rethrown as ExcepcionDM with a
                    // prefixed message.
                    DataItem di = (DataItem)iterator.next();
                    Object claveSecundaria = helper.getMulticlaveSecundaria(di);
                    this.tablaHashPk2.put(claveSecundaria, di.getClave());//Aqui asumo que nunca la clave puede ser null.
                }
            }catch(Exception ex){
                ex.printStackTrace();
                throw new ExcepcionDM("Excepcion en setMulticlave(), construyendo tablaHashpk2: "+ex.getMessage(),ex);
            }    
        }
        // Runs whether the flag was set or cleared, and each call registers one more listener with
        // this helper on the service.
        MulticlaveInnerMapListener listener=new MulticlaveInnerMapListener();
        listener.setMulticlaveDataItemHelper(helper);
        this.cacheInterna.addCacheListener(listener);
    }

    public void addCacheEventListener(CacheEventListener listener){
        this.cacheInterna.addCacheListener(listener);
    }

    public int getLimite() {
        return this.limite;
    }

    public void removeCacheEventListener(CacheEventListener listener){
        this.cacheInterna.removeCacheListener(listener);
    }


    /************************************************************************/
    /*********    INNER CLASSES        ******************/
    /************************************************************************/
    private class MulticlaveInnerMapListener implements CacheEventListener{
        /**
         * As a non-static inner class, its callbacks update the enclosing cache's tablaHashPk2.
         * The helper must be set before events arrive, since every callback uses it.
         */
        MulticlaveDataItemHelper multiclaveDataItemHelper;

        public MulticlaveDataItemHelper getMulticlaveDataItemHelper() {
            return multiclaveDataItemHelper;
        }

        public void setMulticlaveDataItemHelper(MulticlaveDataItemHelper multiclaveDataItemHelper) {
            this.multiclaveDataItemHelper = multiclaveDataItemHelper;
        }

        public void elementoCreado(DataItem di) {
            Object clavePrimaria = this.multiclaveDataItemHelper.getMulticlavePrimaria(di);
            Object claveSecundaria = this.multiclaveDataItemHelper.getMulticlaveSecundaria(di);
            // Items with a null primary key, a primary key whose string form is empty, or a null
            // secondary key are not mapped. Otherwise primary P and secondary S add S mapped to P.
            if(clavePrimaria==null||clavePrimaria.toString().equals("")||claveSecundaria==null){
                return;
            }
            tablaHashPk2.put(claveSecundaria, clavePrimaria);
        }

        public void elementoEliminado(DataItem di) {
            Object claveSecundaria = this.multiclaveDataItemHelper.getMulticlaveSecundaria(di);
            // Only the secondary key is needed to drop the mapping.
            if(claveSecundaria==null){
                return;
            }
            tablaHashPk2.remove(claveSecundaria);
        }

        public void elementoModificado(DataItem di) {
            Object clavePrimaria = this.multiclaveDataItemHelper.getMulticlavePrimaria(di);
            Object claveSecundaria = this.multiclaveDataItemHelper.getMulticlaveSecundaria(di);
            // Same filter as on creation. The put overwrites the target for this secondary key, so
            // a changed primary key is picked up.
            if(clavePrimaria==null||clavePrimaria.toString().equals("")||claveSecundaria==null){
                return;
            }
            tablaHashPk2.put(claveSecundaria, clavePrimaria);
        }
    }


}

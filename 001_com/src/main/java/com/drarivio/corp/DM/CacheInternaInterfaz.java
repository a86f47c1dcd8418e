/*
 * Contract that CacheDM delegates to, met by CacheDistribuidaDM and by the local cache CacheDM can
 * choose instead. Lookups take a String or InterfacePK key, optionally with a key index. Inserts
 * and removals accept an optional second key, and failures surface as the checked ExcepcionDM.
 * Multiclave mode, set with a helper, decides whether a second key can reach an entry, and
 * listeners receive change events.
 */
package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;

import java.util.List;
import java.util.Vector;

public interface CacheInternaInterfaz {
    
    public Object encontrar(String clave) throws ExcepcionDM;

    public Object encontrar(String clave, int iIndiceClaves) throws ExcepcionDM;

    public Object encontrar(InterfacePK clave) throws ExcepcionDM;

    public Object encontrar(InterfacePK clave, int iIndiceClaves) throws ExcepcionDM;

    /**
     * Implementations may ignore buscar and the key index, as CacheDistribuidaDM does.
     */
    public void insertar(Object clave, Object objeto, boolean buscar) throws ExcepcionDM;

    public void insertar(Object clave1, Object clave2, Object objeto, boolean buscar) throws ExcepcionDM;

    public void insertar(Object clave, Object objeto) throws ExcepcionDM;

    public void insertar(Object clave, Object clave2, Object objeto) throws ExcepcionDM;

    public void borrar() throws ExcepcionDM;

    public int nelementos() throws ExcepcionDM;

    public int size() throws ExcepcionDM;

    public Vector getVectorObjetos() throws ExcepcionDM;

    public List getListObjetos() throws ExcepcionDM;

    public Vector getVectorClaves() throws ExcepcionDM;
    
    public List getListClaves() throws ExcepcionDM;

    public int eliminar(Object clave) throws ExcepcionDM;
    
    public int eliminar(Object clave,Object clave2) throws ExcepcionDM;

    public boolean getMulticlave();

    public void setMulticlave(boolean _multiclave,MulticlaveDataItemHelper helper) throws ExcepcionDM;

    public void addCacheEventListener(CacheEventListener listener);

    public int getLimite();
    public void removeCacheEventListener(CacheEventListener listener);



}

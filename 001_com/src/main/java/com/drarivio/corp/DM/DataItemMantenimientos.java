package com.drarivio.corp.DM;

import com.drarivio.corp.RecDatos;

import java.util.Map;

/**
 * Base class for maintained items that are saved from their nuevo, modificado and eliminado flags.
 */
public abstract class DataItemMantenimientos extends DataItem {
    
    /**
     * Devuelve el gestor de persistencia
     * @return Devuelve el gestor de persistencia
     */
    protected abstract DatamanagerMantenimientos getDatamanagerMantenimientos();
    
    /**
     * Salva los datos del objeto, en la BBDD. Comprueba si está modificado, si es un objeto nuevo o
     * si está eliminado y hace el insert, update o delete correspondiente
     * @throws Exception
     */
    public void salvar() throws Exception {
        // se gestiona en una transacción
        RecDatos datos = new RecDatos();
        try {
            // Saving runs in its own transaction. On failure it rolls back and rethrows, so the
            // cache is refreshed only after a commit.
            datos.iniciarTransaccionMaestros();
            
            salvar(datos);
            
            datos.commit();
        } catch (Exception e) {
            datos.rollback();
            throw e;
        }
        // se refresca la caché
        Object clave = getClave();
        // With a non-empty key only this item is refreshed. Otherwise the whole cache is reloaded.
        if (clave!=null && !"".equals(clave))
            getDatamanagerMantenimientos().refrescarCache(this);
        else
            getDatamanagerMantenimientos().refrescar();
    }
    
    /**
     * Salva los datos del objeto, en la BBDD. Comprueba si está modificado, si es un objeto nuevo o
     * si está eliminado y hace el insert, update o delete correspondiente. En este caso se trabaja
     * en modo transacción
     * @param datos objeto de acceso a datos en el que se indica el comienzo y fin de una transacción
     * @throws Exception
     */
    public void salvar(RecDatos datos) throws Exception {
        // A new item already marked as deleted goes to delete, not insert. The eliminado flag is
        // never cleared here.
        if (esNuevo() && !esEliminado()) {
            getDatamanagerMantenimientos().insert(this,datos);
            setNuevo(false);
            setModificado(false);
        }
        else if (esEliminado())
            getDatamanagerMantenimientos().delete(this,datos);
        else if (esModificado()) {
            getDatamanagerMantenimientos().update(this,datos);
            setModificado(false);
        }
    }
    
      public abstract Map getParametrosMap();
      
      public DataItemMantenimientos clonar() throws CloneNotSupportedException{
          // Relies on each subclass's clone().
          return (DataItemMantenimientos)clone();  
      }
      
      public abstract Object clone() throws CloneNotSupportedException;
}

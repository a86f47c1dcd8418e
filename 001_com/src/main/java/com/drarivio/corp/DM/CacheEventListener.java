/*
 * Serializable callbacks that receive the DataItem created, removed or modified in a cache.
 */
package com.drarivio.corp.DM;

import java.io.Serializable;

public interface CacheEventListener extends Serializable{
    
    public void elementoCreado(DataItem di);    
    public void elementoEliminado(DataItem di);    
    public void elementoModificado(DataItem di);
}

package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;

/**
 * Datamanager con caché de las pruebas de J23, como el de una aplicación: carga K1, K2 y K3 y
 * sincroniza una clave eliminándola de la caché.
 */
public class ElementoSyncDM extends DatamanagerCache {

    public ElementoSyncDM(String ficheroConf) throws ExcepcionDM {
        iniciar();
    }

    public void cargaDatos() throws ExcepcionDM {
        for (String codigo : new String[] {"K1", "K2", "K3"})
            insertarEnCache(codigo, new ElementoSync(codigo));
    }

    public void sincronizar(String clave) throws Exception {
        // Syncing only drops the key from the cache; nothing is reloaded here.
        eliminarDeCache(clave);
    }
}

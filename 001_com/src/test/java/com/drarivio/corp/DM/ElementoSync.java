package com.drarivio.corp.DM;

/**
 * Elemento de las pruebas de J23, como el de una aplicación: su datamanager es ElementoSyncDM
 * (mismo paquete, nombre + "DM"), como buscan Sync.notificar y Sync.syncExternalObject.
 */
public class ElementoSync extends DataItem {

    private final String codigo;

    public ElementoSync(String codigo) {
        // No clave is set here; ElementoSyncDM inserts each element under its code.
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}

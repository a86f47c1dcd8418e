package com.drarivio.corp.DM;

import java.io.Serializable;

/**
 * Obtiene las claves primaria y secundaria de un DataItem guardado en una caché multiclave.
 */
public interface MulticlaveDataItemHelper extends Serializable {

    public Object getMulticlavePrimaria(DataItem dataItem);

    public Object getMulticlaveSecundaria(DataItem dataItem);
}

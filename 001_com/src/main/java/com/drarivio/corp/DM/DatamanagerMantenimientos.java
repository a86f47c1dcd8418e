package com.drarivio.corp.DM;

import com.drarivio.corp.RecDatos;

/**
 * Gestor de datos cuyos elementos (DataItemMantenimientos) se guardan en la base de datos MAESTROS.
 * Cada subclase da las sentencias de alta, modificación y baja; sus parámetros son los del
 * elemento (getParametrosMap) y se ejecutan en la transacción de quien llama.
 */
public abstract class DatamanagerMantenimientos extends DatamanagerCache {

    protected abstract String getIdSentenciaInsert();

    protected abstract String getIdSentenciaUpdate();

    protected abstract String getIdSentenciaDelete();

    public int insert(DataItemMantenimientos dataItem, RecDatos datos) throws Exception {
        return datos.ejecutaInsertMaestros(getIdSentenciaInsert(), dataItem.getParametrosMap());
    }

    public int update(DataItemMantenimientos dataItem, RecDatos datos) throws Exception {
        return datos.ejecutaUpdateMaestros(getIdSentenciaUpdate(), dataItem.getParametrosMap());
    }

    public int delete(DataItemMantenimientos dataItem, RecDatos datos) throws Exception {
        return datos.ejecutaDeleteMaestros(getIdSentenciaDelete(), dataItem.getParametrosMap());
    }
}

package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;
import com.drarivio.corp.utils.Synchronization.DataSynchronization;

import java.io.Serializable;
import java.util.List;

/**
 * Datamanager for master data that records a synchronization mark on every refresh path.
 */
public class DatamanagerCache extends Datamanager implements Serializable{

    /**
     * Instance the manager in the master data group
     * @return return 1 if everything is ok
     * @throws ExcepcionDM if an error occurs
     */
    @Override
    protected  int iniciar()  throws ExcepcionDM{
        // Also applies to iniciar(String), which reaches this through the base class.
        return iniciar(GR_MAESTROS);
    }

    /**
     * Instantiates the data manager, given the group asigned
     * @param grupo int. The group the datamanager is assigned to.
     * @throws ExcepcionDM In case there's an error
     * @return 1 If it was correctly started
     */
    @Override
    protected  int iniciar(int grupo)  throws ExcepcionDM{
        // Always creates a new cache, so calling iniciar again drops anything already cached. The
        // base class then keeps this instance.
        i_cache = new CacheDM();
        return super.iniciar(grupo);
    }

    /**
     *
     * Registra la marca de sincronización y actualiza el datamanager realizando
     * de nuevo la consulta a la fuente de datos
     *
     */
    @Override
    public void refrescar() throws ExcepcionDM{
        // The mark is taken before reloading, so it is recorded even if the reload fails.
        setSynchronizedMark();
        super.refrescar();
    }

    /**
     * Este método refresca la cache de un datamanager con una lista de dataItems que se quieren refrescar
     *
     * @param dataItemForUpdate List, lista de dataItems que se quieren refrecar en la cache
     * @throws Exception
     */
    @Override
    public void refrescarCache(List dataItemForUpdate) throws Exception{
        // The base loop calls the overridden single-item refrescarCache, so the mark is also set
        // once per item.
        setSynchronizedMark();
        super.refrescarCache(dataItemForUpdate);
    }

    /**
     * Este método refresca la cache de un datamanager con un array de dataItems que se quieren refrescar
     *
     * @param dataItemForUpdate DataItem[], array de dataItems que se quieren refrecar en la cache
     * @throws Exception
     */
    @Override
    public void refrescarCache(DataItem[] dataItemForUpdate) throws Exception{
        setSynchronizedMark();
        super.refrescarCache(dataItemForUpdate);
    }

    /**
     * Este método refresca la cache de un datamanager
     *
     * @param objForUpdate DataItem, objeto que se va a actualizar
     * @throws Exception
     */
    @Override
    public void refrescarCache(DataItem objForUpdate) throws Exception{
        setSynchronizedMark();
        super.refrescarCache(objForUpdate);
    }

    /**
     * Actualiza la cache de Elementos de un datamanager a partir de un FIELDNAME como identificador del objeto a nuevo
     * valor. Este campo será usado para identificar los candidatos a actualizar.
     *
     * @param fieldName String, nombre del campo
     * @param matchValue String, valor que debe tener el campo para que se actualice el elemento
     * @param newFieldValue String, nuevo valor del campo
     * @throws Exception
     */
    @Override
    public void refrescarCache(String fieldName, String matchValue, String newFieldValue) throws Exception{
        setSynchronizedMark();
        super.refrescarCache(fieldName, matchValue, newFieldValue);
    }

    /**
     * Este método actualiza en la cache el campo setFieldName de los elementos cuyos campos coinciden con los valores indicados.
     * @param setFieldName String - Nombre del campo a refrescar.
     * @param getFieldNames String[] - Nombres de los campos a comprobar para actualizar.
     * @param matchValues String[] - Valores a comprobar para actualizar.
     * @param newFieldValue String - Nuevo valor para setFieldName
     */
    @Override
    public void refrescarCache(String setFieldName, String[] getFieldNames, String[] matchValues, String newFieldValue) throws Exception{
        setSynchronizedMark();
        super.refrescarCache(setFieldName, getFieldNames, matchValues, newFieldValue);
    }

    /**
     * Devuelve la marca de sincronizacion de la clase del datamanager
     *
     * @return marca de sincronizacion de la clase
     */
    public long getSynchronizedMark() {
        // Keyed by the runtime class name, so each subclass keeps its own mark.
        return DataSynchronization.getSynchronizedMark(this.getClass().getName());
    }



     /**
     * Almacena la marca del momento de sincronizacion de la clase del datamanager
     */
    protected void setSynchronizedMark() {
        DataSynchronization.setSynchronizedMark(this.getClass().getName());
    }

    /**
     * Invalida una entrada de la caché mediante su clave y lanza una excepción, ya que la función no está
     * implementada en este DM.
     * @param clave String - clave del objeto a sincronizar en caché
     * @throws Exception
     */
    @Override
    public void sincronizar(String clave) throws Exception{
        // The entry is evicted before the exception, and the eviction remains in effect.
        super.sincronizar(clave);
        throw new ExcepcionDMObjNoEncontrado("Not implemented function in DM");
    }

}

package com.drarivio.corp.DM;

import com.drarivio.corp.Instanciador;
import com.drarivio.corp.RecDatosInterface;
import com.drarivio.corp.utils.date.DateUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ESta es la clase base DataItem que han de heredar todos los ítems (especificos) que se guarden en las cachés
 * Representa un item de caché
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DataItem implements DataItemInterface,DataItemCloneInterface,Comparable,Serializable {
    /** valor afirmativo **/
    public static final String SI = "S";
    
    /** valor negativo **/
    public static final String NO = "N";
    
    /**
     * delete() needs this set through setDatamanager first.
     */
    protected DataManagerInterface datamanager;
    /** Clave del objeto. De momento solo soporta objetos de tipo String */
    Object clave=null;
    /**
     * CacheLocalDM reads this as the item's key in its secondary index.
     */
    Object clave2=null; // campo utilizado para tener 2 niveles de acceso al objeto
    /** es el ID de la conexión a la bbdd en que se encuentra el elemento */
    private String idConexion;
    /** Indica si el objeto es nuevo */
    boolean __nuevo=false;
    /** Indica si el objeto se ha modificado */
    boolean __modificado=false;
    /** Indica si el objeto se ha eliminado */
    boolean __eliminado=false;
    /** constante que indica un item activo en el M_ESTADO */
    public static final String ACTIVA="S";
    
    private static Log logDataitem = LogFactory.getLog(DataItem.class);
    
    /**
     * establece la clave de la caché. Solo es aplicable para el caso de una clave PK
     * @param c clave del objeto que será asignada en la cache
     */
    public void setClave(Object c) {
        clave=c;
    }

    /**
     * Devuelve la clave del objeto que se ha insertado en la caché
     * @return clave primaria del objeto
     */
    public Object getClave() {
        return clave;
    }
    
    /** Devuelve clave secundaria */
    public Object getClave2() { return clave2; }
    
    /** Establece la clave secundaria */
    public void setClave2(Object c) { clave2=c; }
    
    /**
     * Devuelve el id de conexión a la BBDD en que se encuentra el elemento
     * @return id de conexion en el que se encuentra el objeto en caché
     */
    public String getIdConexion() {
        return idConexion;
    }
    
    /**
     * Establece el id de conexión a la BBDD en que se encuentra el elemento para hubs que tienen distintos objetos en distintas conexiones
     * @param sidConexion id de conexion en el que se encuentra el objeto en caché
     */
    public void setIdConexion(String sidConexion) {
        idConexion=sidConexion;
    }
    
    
    /**
     * Indica el hub al que pertenece el objeto
     * @return  Indica en qué hospital está el objeto
     */
    public String getHospital() {
        // The hospital value is the connection id.
        return getIdConexion(); // momentáneamente
    }
    
    /**
     * 
     * @param _nuevo new status flag
     */
    public void setNuevo(boolean _nuevo) {
        __nuevo=_nuevo;
    }
    
    /**
     * 
     * @param _modificado new status flag
     */
    public void setModificado(boolean _modificado) {
        
        __modificado=_modificado;
    }
        /**
     * sets the status of deleted flag
     * 
     * @param _eliminado new status flag
     */
    public void setEliminado(boolean _eliminado) {
        __eliminado=_eliminado;
    }
    
        /**
     * Devuelve el estado del flag de insertado
         * @return indica si esta marcado como nuevo en el hub
     */
    public boolean esNuevo() {
        return __nuevo;
        
    }

    public boolean esModificado() {
        return __modificado;
    }
    /**
     * Devuelve el estado del flag de eliminado
         * @return indica si esta marcado como eliminado en el hub
     */
    public boolean esEliminado() {
        return __eliminado;
    }
    
    
    /** 
     * se obtiene el código identificaivo del ítem
     * @return devuelve el código del item
     */
    public String getCodigo() {
        // The base item returns an empty code, so compareTo, getClaveString and the code
        // comparators treat all base items as equal. Subclasses supply the real code.
        return "";
    }
    
    /**
     * obtiene el comentario de un dataitem
     *  @return devuelve la descripción   
     */
    public String getDescripcion() {
        return "";
    }
    
    /**
     * Obtiene la descripción del DataItem.
     * @param trans código de traducción. Actualmente no utilizado
     * @return obtiene la descripción del item
     */
    public String getDescripcion(RecDatosInterface trans) {
        return "";
    }
    
    /**
     * Obtiene el estado de inserción
     * @return obtiene el estado de inserción del item
     */
    public String getEstado() { return ""; }
    
    /** 
     * Devuelve el recurso del item
     * @return id del recurso
     */
    public String getRecurso() {
        return "";
    }
    
    /**
     * @param pdatamanager Indica el DataManager que integra el DataItem
     * @return error de insercion
     */
    public int setDatamanager(DataManagerInterface pdatamanager) {
        this.datamanager = pdatamanager;
        return 0;
    }
    
    /**
     * DataItem no implementado, no se pueden salvar items
     * @throws Exception
     * @return error de insercion
     */
    public int save() throws Exception {
        return 0;
    }
    
    /**
     * Borra el item que lo implementa
     * @throws Exception
     * @return indica si se ha borrado o éxito o no
     */
    public int delete() throws Exception {
        // Uses getCodigo() as the key to delete.
        return this.datamanager.delete(getCodigo());
    }
       
    /**
     * Se debe pasar una latencia (en minutos) y devuelve el tiempo que queda desde una fecha+hora de referencia a ahora
     * @param strLatencia minutos de latencia
     * @param fecha fecha de referencia
     * @param hora hora de referencia
     * @return devuelve el tiempo restante en milisegundos; 1000 si la latencia es negativa, -1000 si es 0 y 0 si no se indica latencia
     * @throws Exception error en las operaciones
     */
    protected long getTiempoRestanteLatencia(String strLatencia,String fecha,String hora) throws Exception {
        long latencia=0;
        // An empty latency returns 0. strLatencia must not be null, and a non-numeric value throws
        // NumberFormatException.
        if (strLatencia.length()>0) {
            latencia=Integer.parseInt(strLatencia);
            
            if (latencia<0) { // latencia negativa, latencia de seguridad 1000
                return 1000;
            } else if (latencia==0) { // latencia a 0 seg, poner a -1000
                return -1000;
            }
            
            // último envío
            Calendar c=DateUtils.getCalendar(fecha, hora);
            
            // ahora
            Calendar Now=Calendar.getInstance();
            
            c.setLenient(true); 
            // ms is the time in milliseconds between the reference date and time and now.
            long ms=Now.getTime().getTime()-c.getTime().getTime();

            // se resta la latencia al tiempo pasado
            latencia=latencia*60*1000-ms;
        }
        
        // latencia is a long, so minutes * 60000 does not overflow int. Example: latency 5 with
        // the last send 2 minutes ago gives 300000 - 120000 = 180000 ms left. The result is
        // negative once the latency has passed.
        return latencia;
    }
	/***
	 * Método genérico que implementan las clases que hereden de la clase DataItem
	 */
    public Object getClave(String clavestring) {
        return null;
    }
    
    public String getClaveString() {
        // The string key is the item's code.
        return getCodigo();
    }
    
    /**
     * ejemplo de getDM
     * @param dm nombre en la clave 
     * @return devuelve una instancia del Datamanager de este dataitem o null
     */
    public static DataManagerInterface getDatamanager(String dm) {
        try {
            // A failure to instantiate the named class is logged and gives null.
            return (DataManagerInterface)Instanciador.getInstance().instantiate(dm,"com.drarivio.corp.Configuracion");
        } catch (Exception x) {
		logDataitem.error("Error al crear datamanager",x);
            return null;
        }
    }
    
    public static String getDatamanagerName() {
        return "";
    }
    /**
     * Método para indicar si hay algún cambio en un set. Los valores nulos se tratan como vacíos
     * @param antiguoValor old value of the attribute
     * @param nuevoValor new value of the attribute
     * @return devuelve true if almenos el campo es diferente
     */
    protected boolean hayCambioSet(String antiguoValor,String nuevoValor){
        // null and "" count as the same value.
        return (!TextUtils.nullToString(antiguoValor).equals(TextUtils.nullToString(nuevoValor)));
    }

    
     /** Implementación del método compareTo de la interfaz Comparable */
    public int compareTo(Object o){
        // Case-insensitive order by code, matching ComparadorCodigoAlfanumerico. Any argument that
        // is not a DataItem throws ClassCastException.
        return this.getCodigo().compareToIgnoreCase(((DataItem)o).getCodigo());
    }
    
    /**
     * @param objForUpdate obj to update
     */
    public void deepClone(DataItemInterface objForUpdate) {
    }
    
    /**
     * indica si los objetos necesitan modificarse en la base de datos
     * en función de si son nuevos, eliminados o modificados. En este
     * caso devuelve true si se aplica alguna de las premisas anteriores.
     * Importante: estos 3 datos deben estar marcados correctamente pero
     * esta información la obtiene de los 3 métodos y no la propera información
     * @return Booleano que indica si es necesario modificar la memoria de la aplicación.
     */
    public boolean esNecesarioSalvar() {
        return (esNuevo() || esModificado() || esEliminado());
    }
    
    /**
     * Indica si una opción está o no activa. Por defecto lo estará. El que necesite discriminar por activa o no, que lo redifina.
     * @return boolean 
     */
    public boolean estaActivo() {
        return true;
    }
    
    /**
     * Realiza una copia profunda (deep_copy) de un objeto serializable
     * @param orig
     * @return devuelve el objeto copia o null si no se ha podido copiar
     */
    public static Object copy(Object orig) {
        // Deep copy through Java serialization. Everything reachable from orig must be
        // Serializable, including datamanager, which is not transient. Otherwise the error is
        // logged and null is returned.
        Object obj = null;
        try {
            // Write the object out to a byte array
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(orig);
            out.flush();
            // The stream is closed before the bytes are read back, so all of the output is in bos.
            out.close();
            
            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            obj = in.readObject();
        }
        catch(IOException e) {
            logDataitem.error(e.getMessage(),e);
        }
        catch(ClassNotFoundException cnfe) {
            logDataitem.error(cnfe.getMessage(),cnfe);
        }
        return obj;
    }
}

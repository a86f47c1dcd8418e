package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;
import com.drarivio.corp.Excepciones.ExcepcionValidacionDatos;
import com.drarivio.corp.Excepciones.RefrescoCacheException;
import com.drarivio.corp.Instanciador;
import com.drarivio.corp.utils.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the parent of the data managers in the application. It encapsules the access to the data-bases
 */
public abstract class Datamanager implements DataManagerInterface {

    //Mantenemos un TreeMap cuyas claves son los nombres de los grupos
    //de datamanagers. Por cada grupo, tenemos otro TreeMap al que se le añaden todos los
    //datamanagers que se van creando en el sistema
    //Si el grupo de datamanagers no está creado, se crea y se incluye en el TreeMap
    //Finalmente, en el grupo, se incluye el datamanager con su nombre (la clave en el TreeMap, sin el paquete)
    //Así se pueden refrescar todos, un grupo especifico, o por nombre, en especial

    protected CacheDM i_cache; 			//almacena los elementos en memoria
    protected String ficheroConf = "com.drarivio.corp.Configuracion";
    protected String sentenciaSQL = "";
    protected String is_grupo; //Identifica el grupo de datamanager que se creará
    protected boolean ib_iniciado = false;

    private static Log logpadre = LogFactory.getLog(Datamanager.class);
    protected Log log = LogFactory.getLog(this.getClass());
    private final Object lockIniciado = new Object();

    //Por defecto el comparador ignora las mayúsculas
    //Este un arbol de arboles
    private static TreeMap DMcreados = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    //DEFINICIÓN DE CONSTANTES PARA LOS GRUPOS DE DATAMANAGERS

    public static final int GR_GENERAL = 0;       // datamanagers generales que se utilizan desde cualquier punto de la aplicación
    public static final int GR_INFRAESTR = 1;     // datamanagers relacionados con la infraestructura
    public static final int GR_INFORMES = 2;      // datamanagers relacionados con los informes y los formularios
    public static final int GR_MAESTROS = 3;      // datamanagers relacionados con las tablas maestras del sistema
    public static final int GR_PRESCRIPC = 4;     // datamanagers relacionados con la prescripción médica
    public static final int GR_PRIMARIA = 5;      // datamanagers con atención primaria
    public static final int GR_GESTIONPACIENTES = 6;// datamanagers con la gesión de pacientes (ADT, CAM, datitos, filiación...)
    public static final int GR_GEOGRAFICO = 7;

    /**
     * Constructor
     */
    public Datamanager(){
        super();
    }

    /**
     * Instance the manager : the group assigned by default
     * @return return 1 if everything is ok
     * @throws ExcepcionDM if an error occurs
     */
    protected int iniciar()throws ExcepcionDM{
        //Por compatibilidad con las antiguas llamadas, dejamos el grupo de
        //datamanagers con el primer grupo, es decir, el general
        return iniciar(GR_GENERAL);
    }

    /**
     * Instance the manager: the group assigned by default
     * @param fich_conf
     * @return return 1 if everything is ok
     * @throws ExcepcionDM if an error occurs
     */
    protected int iniciar(String fich_conf) throws ExcepcionDM{
        // The file name is ignored. This calls the overridable no-argument iniciar, so a
        // subclass's default group applies here too.
        return iniciar();
    }

    /**
     * Instantiates the data manager, given the group asigned
     * @param grupo int. The group the datamanager is assigned to.
     * @throws ExcepcionDM In case there's an error
     * @return 1 If it was correctly started
     */
    protected int iniciar(int grupo) throws ExcepcionDM {
        // A cache that a subclass created before delegating here is kept; DatamanagerCache does
        // this.
        if(i_cache==null){
            i_cache = new CacheDM(0,false);
        }

        //almacenamos el nombre del grupo de datamanagers asociado al datamanager
        is_grupo = getNombreGrupo(grupo);

        //almacenamos también el datamanager en el treemap
        String nombreClase = this.getClass().getName();
        // Takes the simple class name, e.g. "com.drarivio.corp.DM.FooDM" gives "FooDM". Two
        // classes with the same simple name in one group share a slot, and the one registered last
        // wins.
        String nombreDM = nombreClase.substring(nombreClase.lastIndexOf('.')+1);
        // Registration locks DMcreados because refreshDMs walks the same maps under this lock.
        synchronized(DMcreados){
          Map grupoDMs = (Map) DMcreados.get(is_grupo);
          if(grupoDMs==null){
              grupoDMs = new TreeMap();
              DMcreados.put(is_grupo,grupoDMs);
          }
          // The inner map is case-sensitive, unlike the outer one, so refreshDMsByName must give
          // the exact simple name. Calling iniciar again re-registers the same instance under the
          // same key.
          grupoDMs.put(nombreDM, this);
        }
        return 1;
    }

    /**
     * Sends a message to delete all the elements from the cache
     * @throws ExcepcionDM If there's an exception
     */
    @Override
    public void borrarCache() throws com.drarivio.corp.Excepciones.ExcepcionDM {

        i_cache.borrar();
    }

    /**
     * Removes an element from the cache
     * @param clave InterfacePK The object's key
     * @throws Exception If there's an exception
     * @return int, 0 If everything was alright, return code otherwise
     */
    @Override
    public int delete(InterfacePK clave) throws Exception{

        return(i_cache.eliminar(clave));
    }

    /**
     * Removes an element from the cache
     * @param clave String The object's key
     * @throws Exception If there's an exception
     * @return int, 0 If everything was alright, return code otherwise
     */
    @Override
    public int delete(String clave) throws Exception{

        return(i_cache.eliminar(clave));
    }

    /**
     * Inserts the specified element in the caché. Undoes any previous references to the element that had the same key.
     */
    @Override
    public void insertarEnCache(Object clave, DataItemInterface dataitem)
        throws ExcepcionDM{
        i_cache.insertar(clave,dataitem);
    }


    /**
     * Inserts the specified element in the caché, it undoes previous references to the key.
     * @param clave - Object. Key.
     * @param clave2 - Object. Second key in the case the cache is set as multi-key.
     * @throws ExcepcionDM
     */
    public void insertarEnCache(Object clave, Object clave2, DataItemInterface dataitem)
        throws ExcepcionDM{
        i_cache.insertar(clave,clave2,dataitem);
    }

    /**
     * Retrieves all the elements from the data-base
     * @throws ExcepcionDM If there's an exception
     * @return List with the objects
     */
    @Override
    public Vector getAll()throws ExcepcionDM{

        synchronized(lockIniciado){
            // The lazy load runs only while not started and the cache is empty. The lock makes
            // concurrent first callers load once. If cargaDatos stores nothing, a later call loads
            // again.
            if (!ib_iniciado && i_cache.getListClaves().isEmpty()) {
                cargaDatos();
            }
        }
        // Read outside the lock, so a concurrent refrescar can make this return a partly loaded or
        // empty cache.
        return(i_cache.getVectorObjetos());
    }

    /**
     * Retrieves all the elements, or an empty vector if an error occurs
     * @return java.util.Vector
     */
    public Vector getAllObjetosPermiso(){
        // Every exception becomes an empty vector, so callers cannot tell a failure from a data
        // source with no rows.
        try {
            return this.getAll();
        } catch (Exception ex) {
            return new Vector();
        }
    }

    /**
     * Loads the data from the data base
     * @throws ExcepcionDM If there's an exception
     */
    public void cargaDatos() throws ExcepcionDM{ }

    /**
     * Finds a bin based on its key
     * @param clave InterfacePK The key
     * @throws ExcepcionDM If there is an exception
     * @throws ExcepcionDMObjNoEncontrado If cant find the object
     * @return the object
     */
    @Override
    public Object findByClave(InterfacePK clave) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        return findByClave(clave, true);
    }
    /**
     * With throwException false, a missing object gives null. A null key still throws in every
     * variant.
     */
    protected Object findByClave(InterfacePK clave, boolean throwException) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        // Key index 1 is the default used by every overload without an explicit index.
        return findByClave(clave, 1, throwException);
    }
    public Object findByClave(InterfacePK clave, int iIndiceClaves) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        return findByClave(clave, iIndiceClaves, true);
    }
    protected Object findByClave(InterfacePK clave, int iIndiceClaves, boolean throwException) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        if(clave==null){
            throw new ExcepcionDMObjNoEncontrado("Clave nula en "+this.getClass().getName()+".findByClave()");
        }
        Object obj =  i_cache.encontrar(clave,iIndiceClaves);
        if(obj==null && throwException){
            throw new ExcepcionDMObjNoEncontrado("Objeto recuperado no válido en "+this.getClass().getName()+".findByClave(). Clave = '"+clave.toString()+"'");
        }
        return obj;
    }

    /**
     * Finds a bin based on its key
     * @param clave String The key
     * @throws ExcepcionDM If there is an exception
     * @throws ExcepcionDMObjNoEncontrado If cant find the object
     * @return the object
     */
    @Override
    public Object findByClave(String clave)throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
            return findByClave(clave,true);
    }

    /**
     * Any ExcepcionDM from the cache is rethrown as ExcepcionDMObjNoEncontrado, with the original
     * kept as its cause.
     */
    public Object findByClave(String clave, boolean throwException)throws ExcepcionDMObjNoEncontrado{
        if(clave==null){
            throw new ExcepcionDMObjNoEncontrado("Clave nula en "+this.getClass().getName()+".findByClave()");
        }
        try{
            Object obj =  i_cache.encontrar(clave);
            if(obj==null && throwException){
                throw new ExcepcionDMObjNoEncontrado("Objeto recuperado no válido en "+this.getClass().getName()+".findByClave(). Clave = '"+clave+"'");
            }
            return obj;
        }catch(ExcepcionDM e){
            ExcepcionDMObjNoEncontrado ex = new ExcepcionDMObjNoEncontrado("Excepcion al recuperar el objeto: "+clave);
            ex.initCause(e);
            throw ex;
        }
    }
    public Object findByClave(String clave, int iIndiceClaves) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        return findByClave(clave, iIndiceClaves, true);
    }
    protected Object findByClave(String clave, int iIndiceClaves, boolean throwException) throws ExcepcionDM, ExcepcionDMObjNoEncontrado{
        if(clave==null){
            throw new ExcepcionDMObjNoEncontrado("Clave nula en "+this.getClass().getName()+".findByClave()");
        }
        Object obj =  i_cache.encontrar(clave,iIndiceClaves);
        if(obj==null && throwException){
            throw new ExcepcionDMObjNoEncontrado("Objeto recuperado no válido en "+this.getClass().getName()+".findByClave(). Clave = '"+clave+"'");
        }
        return obj;
    }

    /**
     * Sets the sql sentence to access the data
     * @param SQL
     */
    protected void setSentenciaSQL(String SQL){
        sentenciaSQL=SQL;
    }

     /**
      * Retorna el numero de elementos en la cache de datos
     */
    @Override
    public int getNElementos() throws ExcepcionDM{

        return(i_cache.size());
    }

    /**
     * Actualiza el datamanager borrando la caché y realizando de nuevo la consulta a la fuente de datos
     *
     */
    @Override
    public void refrescar() throws ExcepcionDM{
        if (log.isInfoEnabled()) {
            log.info("REFRESCANDO el DM '" + this.getClass().getName() + "'");
        }
        // Clearing the cache and resetting ib_iniciado makes getAll run cargaDatos again. This
        // lock is not lockIniciado, so plain getAll callers are not blocked by it.
        synchronized(this){
            borrarCache();
            this.ib_iniciado = false;
            // Protegido el refrescamiento ante posibles fallos
            // de memoria al cargar el datamanager
            try {
                getAll();
            } catch (OutOfMemoryError ome) {
                // After an OutOfMemoryError, whatever was partly loaded is dropped and the load is
                // tried once more. A second failure propagates.
                borrarCache();
                // This is only a hint to the JVM and gives no guarantee that memory is freed.
                System.gc();
                getAll();
            }
        }
    }

    protected void log(String mensaje){
        if(log.isDebugEnabled()) {
            log.debug(mensaje);
        }
    }

    /**
     * Devuelve el TreeMap que contiene la estructura de árbol con los Datamanagers
     * que se han creado.
     * @return
     */
    public static TreeMap getDMcreados(){
        // Returns the shared registry itself, not a copy. Code that iterates it should hold its
        // lock, as refreshDMs does.
        return DMcreados;
    }

    /**
     * Cada uno de los grupos tiene una constante y un nombre. Este método lo devuelve el nombre del grupo de datamanagers
     * @param grupo int - grupo del que se quiere obtener el nombre, compatible con las constantes definidas en Datamanager
     * @return nombre del grupo
     */
    private static String getNombreGrupo(int grupo){
      // Any code outside 0..7 maps to "Desconocido", so all such datamanagers share one group.
      switch(grupo){
        case GR_GENERAL: return "General";            //0
        case GR_INFRAESTR: return "Infraestructura";  //1
        case GR_INFORMES: return "Informes y Formularios";//2
        case GR_MAESTROS: return "Datos Maestros";    //3
        case GR_PRESCRIPC: return "Prescripción Médica"; //4
        case GR_PRIMARIA: return "Atención Primaria"; //5
        case GR_GESTIONPACIENTES: return "Gestión Pacientes"; //6
        case GR_GEOGRAFICO: return "Ámbito Geográfico";   //7
        default: return "Desconocido";
      }
    }

    //Método para eliminar de cache
    @Override
    public void eliminarDeCache(Object clave) throws ExcepcionDM {
        i_cache.eliminar(clave);
    }

    //sobrecarga para implementar la interfaz
    @Override
    public void eliminarDeCache(String clave) throws ExcepcionDM {
        // getClave turns the string into the cache key. Here that is the string itself, and
        // subclasses can override it to build another key type.
        eliminarDeCache(getClave(clave));
    }

    protected String getClaveString(DataItemInterface dataItem) {
        return (new String(dataItem.getClaveString()));
    }

    @Override
    public Object getClave(String clavestring) {
        return clavestring;
    }

    @Override
    public void sincronizar(String clave) throws Exception {
        // Only evicts the entry. findByClave reads the cache alone, so the object stays missing
        // until something reinserts or reloads it.
        eliminarDeCache(clave);
    }


    /**
     * Este método refresca la caché para una lista heterogénea de DataItems
     * @param listaDataItems List, Lista de dataItems que se quieren refrescar (Cada uno se refrescará en su respectivo DM)
     * @throws RefrescoCacheException, que nos avisará de un error en el proceso de actualización de la caché
     */
    public static void refrescarCacheHeterogenea(List listaDataItems) throws RefrescoCacheException {
        // A null list returns silently and non-DataItem entries are skipped. Any failure (missing
        // getDatamanagerName, no datamanager found, bad cast) becomes RefrescoCacheException.
        // Items before the failing one stay refreshed.
        try {

          //si no hay DataItems salimos del método
          if (listaDataItems==null){ return; }

          //recorremos la lista de DataItems
          for (int i=0; i<listaDataItems.size(); i++){

            Object obj = listaDataItems.get(i);
            if (obj instanceof DataItem){
              DataItem objCast = (DataItem) listaDataItems.get(i);

              //refrescamos la caché en cada DM correspondiente al DataItem utilizado
              Datamanager dm = (Datamanager) DataItem.getDatamanager(
                  (String) objCast.getClass().getMethod("getDatamanagerName", null).invoke(objCast, null));
              // Dynamic dispatch, so overrides such as DatamanagerCache's synchronization mark
              // apply.
              dm.refrescarCache(objCast);
            }
          }
        }
        catch (Exception e) {
          logpadre.error("Error en Datamanager.refrescarCacheHeterogenea: " + e.getMessage(),e);
          throw new RefrescoCacheException(e.getMessage(), e);
        }
    }


    /**
     * Este método refresca la caché de un datamanager con una lista de dataItems que se quieren refrescar
     * @param dataItemForUpdate List, lista de dataItems que se quieren refrecar en la caché
     * @throws Exception
     */
    public void refrescarCache(List dataItemForUpdate) throws Exception{
        if(dataItemForUpdate==null) { return;}
        for(int i=0;i<dataItemForUpdate.size();i++){
            // Each element must be a DataItem; otherwise ClassCastException stops the loop, and
            // earlier elements stay applied.
            refrescarCache((DataItem)dataItemForUpdate.get(i));
        }
    }

    /**
     * Este método refresca la caché de un datamanager con un array de dataItems que se quieren refrescar
     * @param dataItemForUpdate DataItem[], Array de dataItems que se quieren refrecar en la caché
     * @throws Exception
     */
    public void refrescarCache(DataItem[] dataItemForUpdate) throws Exception{
        if(dataItemForUpdate==null) { return;}
        for(int i=0;i<dataItemForUpdate.length;i++){
            refrescarCache(dataItemForUpdate[i]);
        }
    }

    /**
     * Este método refresca la caché de un datamanager
     * @param objForUpdate DataItem del objeto que se va a actualizar
     * @throws Exception
     */
    @Override
    public void refrescarCache(DataItem objForUpdate) throws Exception{

        // A missing cache is only logged; the update is dropped without an exception.
        if (i_cache==null){
            String msg = "El DM "+this.getClass()+" tiene la cache a NULL.";
            log.warn(msg);
        } else {
            Object clave = objForUpdate.getClave();

            // clave is typed Object, so this resolves to eliminarDeCache(Object) and skips the
            // getClave conversion of the String overload.
            eliminarDeCache(clave);
            // Deleted items are only evicted, not reinserted.
            if (!objForUpdate.esEliminado()){

                // The caller's own instance goes into the cache, so later changes made through
                // that reference show up in cached reads.
                DataItem objCache = objForUpdate;
                // A multi-key cache needs both keys to index the item.
                if (i_cache.getMulticlave()){
                    insertarEnCache(objCache.getClave(),objCache.getClave2(),objCache);
                } else {
                    insertarEnCache(objCache.getClave(),objCache);
                }

                // Propagamos los campos de modificado
                objCache.setNuevo(objForUpdate.esNuevo());
                objCache.setModificado(objForUpdate.esModificado());
                objCache.setEliminado(objForUpdate.esEliminado());
            }
        }

    }

    /**
     * Finds the smallest parameter count among the public constructors and stops early at zero.
     * With constructors of 3 and 1 parameters, the list holds one "". With a no-argument
     * constructor or no public constructors, the list is empty.
     */
    private static List determinaArgumentosConstructora(DataItem clase){
        ArrayList parametros = new ArrayList();
        int argConstructor = Integer.MAX_VALUE;
        Constructor[] constructoras = clase.getClass().getConstructors();
        int actual;
        for (int i=0;i<constructoras.length;i++){
            actual = constructoras[i].getParameterTypes().length;
            if (actual<argConstructor){argConstructor=actual;}
            if (actual==0){break;}
        }
        if (argConstructor>0 && argConstructor<Integer.MAX_VALUE){
            for (int i=0;i<argConstructor;i++){
                parametros.add("");
            }
        }
        return(parametros);
    }

    /**
     * Crea un nuevo DataItem copia del dato origen, creado mediante el constructor con el mínimo número
     * de argumentos (a los que se pasa una cadena vacía). Debe llamarse desde la clase Datamanager concreta
     * para la clase que se quiere clonar.
     * @param datoOrigen
     * @return
     */
    protected static DataItem clonarDataItem(DataItem datoOrigen) throws Exception{
        DataItem datoDestino;
        List argConstructora = determinaArgumentosConstructora(datoOrigen);
        try {
			// The cause is only logged; the rethrown exception carries just the message.
			datoDestino = (DataItem)Instanciador.getInstance().nuevaInstanciaNoCache(datoOrigen.getClass().getName(),argConstructora);
        } catch (Exception e) {
            logpadre.error("Error en Datamanager.clonarDataItem(): "+e.getMessage(),e);
            throw new Exception("Se produjo un error al clonar un dataitem de la clase " + datoOrigen.getClass().getName() + ". Para clonar un dataitem de esta clase debe tener un constructor sin argumentos");
        }
        copiarEnDataItem(datoOrigen, datoDestino);
        return(datoDestino);
    }

    /**
     * Copia los valores de un un dataItem (origen) en otro (destino) asumiendo que son del mismo tipo.
     * @param datoOrigen
     * @param datoDestino
     */
    protected static void copiarEnDataItem(DataItem datoOrigen, DataItem datoDestino) throws Exception{
        // Copies through each one-argument setX whose matching public getX takes no arguments and
        // returns exactly the setter's parameter type. int versus Integer, subtypes and isX
        // getters do not match. Values are passed by reference, so mutable fields end up shared.
        Method[] metodos = datoDestino.getClass().getMethods();
        Method[] metodosOrigen = datoOrigen.getClass().getMethods();
        Method metodoSet;
        Method metodoGet;
        Class[] argEntrada;
        String nombreSet;
        String nombreGet;
        Object[] resultadoMetodoGet;
        for (int i=0;i<metodos.length;i++){
            metodoSet = metodos[i];
            if (metodoSet.getName().startsWith("set")){
                argEntrada = metodoSet.getParameterTypes();
                if (argEntrada.length==1){
                    nombreSet = metodoSet.getName();
                    nombreGet = "get"+nombreSet.substring(3);
                    for(int j=0;j<metodosOrigen.length;j++){
                        if(metodosOrigen[j].getName().equals(nombreGet)){
                            metodoGet=metodosOrigen[j];
                            argEntrada = metodoGet.getParameterTypes();
                            if (argEntrada.length==0 && metodoGet.getReturnType().equals(metodoSet.getParameterTypes()[0])){
                                resultadoMetodoGet = new Object[1];
                                resultadoMetodoGet[0] = metodoGet.invoke(datoOrigen, null);
                                metodoSet.invoke(datoDestino, resultadoMetodoGet);
                                // Stops at the first compatible getter for this setter.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The key is copied apart from the bean properties. A key that is neither a DataItemPK nor
        // a String fails on the cast.
        Object clave = datoOrigen.getClave();
        if (clave instanceof DataItemPK){
        datoDestino.setClave(((DataItemPK)datoOrigen.getClave()).clonar());
        } else {
        datoDestino.setClave(TextUtils.clonarString((String) clave));
    }
}


    /** Transforma un objeto java.util.List a java.util.Vector usando como criterio de ordenación en cada uno de los objetos su descripción en los idiomas cargados en la aplicación
     * @param vObjetos Vector
     * @return Vector ordenado
     */
    public static Vector ordenarPorDescripcion(List vObjetos) {
       Vector vObjetosOrdenados = new Vector();
       // Sorts a copy, so the input list keeps its order. A null list throws NullPointerException.
       Object[] aux = vObjetos.toArray();
       ComparadorDescripcion c = new ComparadorDescripcion();
       java.util.Arrays.sort(aux, c);
       for (int i=0; i<aux.length;i++){
        vObjetosOrdenados.add(aux[i]);
       }
       return vObjetosOrdenados;
    }

    //Método sobrecargado para los Datamanagers que no tienen clave compuesta y el fieldName utilizado
    //para identificar los elementos a actualizar está definido en un método get
    /**
     * Actualiza la cache de Elementos de un datamanager a partir de un FIELDNAME (método get sin parametros de entrada) como
     * identificador del objeto para actualizar. Este campo será usado para identificar los candidatos a actualizar.
     * Se actualizan todos los elementos cuyo valor coincide con matchValue.
     * @param fieldName String Nombre del campo (métodos get y set)
     * @param matchValue String Valor que debe tener el campo para que se actualice el elemento
     * @param newFieldValue String Nuevo valor del campo
     * @throws Exception
     */
    public void refrescarCache(String fieldName, String matchValue, String newFieldValue) throws Exception{
        // getAll may trigger the lazy load first. Methods are resolved from the first element's
        // class. An element of another class makes invoke throw, and the setter must take a
        // String.
        List elements = this.getAll();
        if ((elements!=null) && (elements.size()!=0)){
            Class classObject = elements.get(0).getClass();
            Method getmethod = classObject.getMethod("get"+fieldName,null);
            Class[] inputParametersClasses = { String.class };
            Method setmethod = classObject.getMethod("set"+fieldName, inputParametersClasses);
            Object[] setmethodArgs = { newFieldValue };
            for (int i=0;i<elements.size();i++){
                DataItem cacheElement = (DataItem)elements.get(i);
                Object rawValue = getmethod.invoke(cacheElement, null);
                // Evitamos nullpointer exception
                String fieldValue = (rawValue!=null)?rawValue.toString():null;
                // matchValue must not be null when the cache has elements.
                if (matchValue.equals(fieldValue)){
                   setmethod.invoke(cacheElement, setmethodArgs);
                   // The flag is cleared because the cache is being brought in line with the
                   // source, not edited by a user.
                   cacheElement.setModificado(false);
                }
            }
        }
    }

    /**
     * Recorre todos los dataitems de la caché y actualiza el setFieldName con el valor de newFieldValue
     * para aquellos cuyos getFieldNames coincide con los matchValues.
     *
     * @param setFieldName String - Campo de la clase que se desea actualizar. Metodo SET
     * @param getFieldNames String[] - Campos de la clase que deben de coincidir con cada elemento de la lista de matchValues
     * para que el dataitem se actualice. Metodos GET
     * @param matchValues String[] - Valores que deberán coincidir con getFieldNames para que se actualize el setFieldName
     * @param newFieldValue String - Nuevo valor con el que se actualizará setFieldName
     * @throws Exception
     */
    public void refrescarCache(String setFieldName, String[] getFieldNames, String[] matchValues, String newFieldValue) throws Exception{
        List elements = this.getAll();
        if ((elements!=null) && (elements.size()!=0)){

            Class classObject = elements.get(0).getClass();
            Method[] getmethods = new Method[getFieldNames.length];

            // Definimos los metodos para ver los valores que queremos machear
            for (int i=0;i<getFieldNames.length;i++) {
                // Each getter must exist with no parameters, or NoSuchMethodException stops the
                // call before anything changes.
                getmethods[i] = classObject.getMethod("get"+getFieldNames[i],null);
            }

            // Definimos el método para actualizar el campo deseado
            Class[] inputParametersClasses = { String.class };
            Method setmethod = classObject.getMethod("set"+setFieldName, inputParametersClasses);
            Object[] setmethodArgs = { newFieldValue };

            // Recorremos la caché
            for (int i=0;i<elements.size();i++){
                DataItem cacheElement = (DataItem)elements.get(i);

                // Recorremos todos los campos del dataItem para ver si encajan
                int j;
                for (j=0;j<getmethods.length;j++) {
                    Object fieldValue   = getmethods[j].invoke(cacheElement, null);
                        // Evitamos nullpointer exception
                        fieldValue     = (fieldValue!=null)?fieldValue.toString():null;
                    try {
                        // Extra matchValues are ignored. Too few raise ExcepcionValidacionDatos
                        // only when an element matches every value supplied. If none does, the
                        // length mismatch goes unnoticed.
                        if (!matchValues[j].equals(fieldValue)) { break; }
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        throw new ExcepcionValidacionDatos("Para que el método funcione, hay que introducir tantos nombres de campos como valores",aioobe);
                    }
                }

                // Si encajan todos los campos, actualizamos el dataitem
                if (j==getmethods.length) {
                    setmethod.invoke(cacheElement, setmethodArgs);
                    cacheElement.setModificado(false);
                }
            }
        }
    }


    /**
     * Actualiza todos los datamanagers creados en el sistema
     * @throws Exception
     */
    public static void refreshAllDMs() throws Exception{
      refreshDMs(null,null);
    }

    /**
     * Refresca una datamanager en concreto, en cualquier grupo.
     * Devuelve false si no existe
     * @param dmName
     * @return Boolean si se ha realizado o no el refresco del DM
     * @throws Exception
     */
    public static boolean refreshDMsByName(String dmName) throws Exception{
      return refreshDMs(null,dmName);
    }

    /**
     * Refresca todos los datamanagers del grupo
     * @param groupName
     * @throws Exception
    */
    public static void refreshDMsByGroup(String groupName) throws Exception{
      refreshDMs(groupName, null);
    }


    /**
     * With both arguments null, every datamanager is refreshed. groupName must equal a name from
     * getNombreGrupo exactly, e.g. "Datos Maestros".
     */
    private static boolean refreshDMs(String groupName, String dmName) throws Exception{

        Map DMs = DMcreados;
        boolean isRefreshed;

        //debemos sincronizar el treemap, porque en otro punto de la aplicación
        //se están añadiendo datamanagers
        synchronized(DMcreados){

          //se recopilan todos los dms a refrescar y luego se
          //hace el refresco
          List refrescables=new ArrayList();
          Iterator itTodos = DMs.entrySet().iterator();
          while(itTodos.hasNext()){
            //cada elemento es un entry con clave el grupo al que pertenecen

            Map.Entry entryGrupo = (Map.Entry)itTodos.next();

            if (groupName!=null&&!groupName.equals(entryGrupo.getKey())){continue;}

            //TreeMap interno con los datamanagers de cada grupo
            Map mapaGrupo = (Map)entryGrupo.getValue();
            if (dmName!=null){
              Object DM = mapaGrupo.get(dmName);
              if (DM!=null){
                refrescables.add(DM);
              }
            }else{
              Iterator itGrupo = mapaGrupo.values().iterator();
              while(itGrupo.hasNext()){
                refrescables.add(itGrupo.next());
              }
            }
          }

          // True when at least one datamanager matched. If any refresh throws, the rest are
          // skipped and nothing is returned.
          isRefreshed = !refrescables.isEmpty();

          Iterator it = refrescables.iterator();
          while(it.hasNext()){
            Datamanager DM = (Datamanager)it.next();

            // Runs while the registry lock is held, so other threads' iniciar calls wait until
            // every refresh has finished.
            DM.refrescar();
          }
        }
        return isRefreshed;
    }

    /** Transforma un objeto java.util.List a java.util.Vector usando como criterio de ordenación en cada uno de los objetos su orden en los idiomas cargados en la aplicación
     * @param vObjetos Vector
     * @return Vector ordenado
     */
    public static Vector ordenarPorOrden(List vObjetos) {
       Vector vObjetosOrdenados = new Vector();
       Object[] aux = vObjetos.toArray();
       ComparadorOrden c = new ComparadorOrden();
       java.util.Arrays.sort(aux, c);
       for (int i=0; i<aux.length;i++){
        vObjetosOrdenados.add(aux[i]);
       }
       return vObjetosOrdenados;
    }

    /** Transforma un objeto java.util.List a java.util.Vector usando como criterio de ordenación en cada uno de los objetos su código alfanumérico en los idiomas cargados en la aplicación
     * @param vObjetos Vector
     * @return Vector ordenado
     */
    public static Vector ordenarPorCodigoAlfanumerico(List vObjetos) {
       Vector vObjetosOrdenados = new Vector();
       Object[] aux = vObjetos.toArray();
       ComparadorCodigoAlfanumerico c = new ComparadorCodigoAlfanumerico();
       java.util.Arrays.sort(aux, c);
       for (int i=0; i<aux.length;i++){
        vObjetosOrdenados.add(aux[i]);
       }
       return vObjetosOrdenados;
    }

    /** Transforma un objeto java.util.List a java.util.Vector usando como criterio de ordenación en cada uno de los objetos su código numérico en los idiomas cargados en la aplicación
     * @param vObjetos Vector
     * @return Vector ordenado
     */
    public static Vector ordenarPorCodigoNumerico(List vObjetos) {
       Vector vObjetosOrdenados = new Vector();
       Object[] aux = vObjetos.toArray();
       ComparadorCodigoNumerico c = new ComparadorCodigoNumerico();
       java.util.Arrays.sort(aux, c);
       for (int i=0; i<aux.length;i++){
        vObjetosOrdenados.add(aux[i]);
       }
       return vObjetosOrdenados;
    }
   
    /**
     * Packages are tried in the listed order and the first loadable class wins. Class.forName also
     * initializes the class. Returns null when no package has it. Errors raised during loading or
     * initialization are not caught.
     */
    public static String getDatamanagerPath(String datamanagerName) {
        String[] dmPackages = new String[] {
            "com.drarivio.ADT.DM",
            "com.drarivio.AHC.DM",
            "com.drarivio.AP.DM",
            "com.drarivio.billing.DM",
            "com.drarivio.cex.DM",
            "com.drarivio.corp.DM",
            "com.drarivio.corp.estadisticas.DM",
            "com.drarivio.corp.hl7.DM",
            "com.drarivio.edoctor.DM",
            "com.drarivio.enfermeria.DM",
            "com.drarivio.hdd.DM",
            "com.drarivio.imp.DM",
            "com.drarivio.mapa.DM",
            "com.drarivio.medlink.DM",
            "com.drarivio.omed.DM",
            "com.drarivio.outpatient.DM",
            "com.drarivio.PA.DM",
            "com.drarivio.planes.DM",
            "com.drarivio.quirofano.DM",
        };
       
       int i = 0;
       while (i < dmPackages.length) {
           String path = dmPackages[i] + "." + datamanagerName;
           try {
               Class.forName(path);
               return path;
            }catch(Exception e) {
               i++;
            }
       }
       
       return null;
    }
}

package com.drarivio.corp;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <B>Titulo:</B> Clase almacenDatos<br>
 * <B>Subsistema:</B> HIS<p>
 *
 *
 * Clase que contiene permite almacenar una estructura de datos representada por
 * una lista de Vectores (Vector)
 * El primer vector contiene el objeto ListaColumnas (definición de las
 * columnas) y las siguientes los Datos que representan una fila
 * de la tabla. En la columna #ORIGEN se guarda el origen
 * de donde se sacaron los datos.
 *

 */

public class AlmacenDatos
    extends Vector
    implements java.lang.Cloneable, Serializable

{

 /**
  * Element 0 holds the ListaColumnas and every later element is one data row. A row is a List
  * whose entries line up with the columns by position, so data row n is element n of this Vector.
  * nuevaColumna and nuevaFila create the column list when it is missing.
  */
 private static final Log LOG = LogFactory.getLog(AlmacenDatos.class);
    /* _DEBUG - Constante para usar en los mensajes de depuracion */
    private static final String _DEBUG = "AlmacenDatos - ";
    /** Indicador si al exportar se ha producido un error */
    private boolean hayErrorMDS = false;
    /** Mensaje de error producido al exportar en formato MDS */
    private StringBuffer errorMDS = new StringBuffer();

    /**
     * Contruye una nueva <CODE>AlmacenDatos</CODE>
     */
    public AlmacenDatos() {
        super();
    }

    /**
     * Contruye una nueva <CODE>AlmacenDatos</CODE>
     *
     * @param capacidad valor inicial del vector
     */
    public AlmacenDatos(int capacidad) {
        super(capacidad);
    }

    /**
     * Construye una nueva <CODE>AlmacenDatos</CODE>
     *
     * @param datos la informacion de los datos
     */
    public AlmacenDatos(List datos) {
        super();
        setDatos(datos);
    }

    /**
     * Indica si existen datos en el almacén o no
     *
     * @return <CODE>true</CODE> si existen, <CODE>false</CODE> en caso contrario
     */
    public boolean hayDatos()
    {
        // One element is only the column list, so only more than one element means at least one
        // data row. An empty store and a store with columns but no rows both give false.
        return (size() > 1);
    }

    /**
     * Devuelve el número de filas de datos contenidas en el almacén
     * @return número de filas de datos en el almacén o 0 si no contiene ninguna
     */
    public int numFilasDatos()
    {
      if(hayDatos())
      {
        return size()-1;
      }
      return 0;
    }

    /**
     * Obtiene el nombre del origen donde proceden los datos en la fila indicada
     * @param posicion número de fila para obtener el origen de la fila
     * @return Nombre del origen de donde se han obtenido los datos de la fila indicada
     * @throws IllegalArgumentException Se genera excepción si la columna de origen no existe
     */
    public String getOrigenDatos(int posicion) throws IllegalArgumentException
    {
        return getValorDeColumna(Columna.ORIGEN, posicion);
    }

    /**
     * Obtener el valor de una columna/fila de la tabla
     *
     * @param idColumna Identificador de la columna
     * @param posicion fila de la tabla. 1 significa la primera fila de datos.
     * @return el valor de la columna especificado.
     * @throws IllegalArgumentException - Si la columna no existe.
     */
    public String getValorDeColumna(String idColumna, int posicion)
        throws IllegalArgumentException
    {
        // posicion is the raw Vector index, so 1 is the first data row and 0 is the column list
        // itself, not a row. A duplicate column name resolves to the first column with that name.
        ListaColumnas columnas = (ListaColumnas)this.get(0);
        /** Obtener la posicion de la columna */
        int posColumna = columnas.posicion(idColumna);
        if (posColumna < 0){
            throw new IllegalArgumentException(_DEBUG +
                "getValorDeColumna Columna no encontrada: " +
                idColumna + " en el Vector de columnas");
        }
        // Rows are not checked against the column count. A row shorter than the column index makes
        // get throw an index exception, not IllegalArgumentException.
        List fila = (List)this.get(posicion);
        return (String)fila.get(posColumna);
    }

    /**
     * Obtiene la lista de todos los valores de una columna de todas las filas de la tabla
     * @param idColumna Identificador de la columna
     * @return Una lista con todos los valores de la columna
     */
    public LinkedList getValoresDeColumna(String idColumna) {
            LinkedList listaValores = new LinkedList();

            ListaColumnas columnas = (ListaColumnas)this.get(0);
            /** Obtener la posicion de la columna */
            int posColumna = columnas.posicion(idColumna);
            if (posColumna < 0){
                    throw new IllegalArgumentException(_DEBUG +
                                    "getValorDeColumna Columna no encontrada: " +
                                    idColumna + " en el Vector de columnas");
            }

            // Values come back in row order, starting at row 1. With no data rows the list is
            // empty, but the column must still exist or the call throws.
            for(int i=1;i<this.size();i++)
            {
                    listaValores.add(((List)this.get(i)).get(posColumna));
            }
            return listaValores;
    }

    /**
     * Obtener el valor de una columna/fila de la tabla
     *
     * @param posColumna Nº de la columna por posición 1...columnas.
     * @param posicion fila de la tabla. 1 significa la primera fila de datos.
     * @return el valor de la columna especificado.
     * @throws IllegalArgumentException - Si la columna no existe.
     */
    public String getValorDeColumna(int posColumna, int posicion)
        throws IllegalArgumentException
    {
        //La primera columna de la fila es la 1 y devuelvo la de la posición siguiente
        posColumna--;

        // The range is checked against this row's own length, not the column list, because rows
        // appended through addDatos may be shorter or longer than the columns.
        List fila = (List)this.get(posicion);

        if(posColumna < 0 || posColumna >= (fila.size()) )
            throw new IllegalArgumentException(_DEBUG +
                "getValorDeColumna Se ha introducido como n\u00ba de columna '" +
                posColumna + "' y tiene que ser un n\u00famero entre 1 y " +
                fila.size());
        else
            return (String )fila.get(posColumna);
    }

    /**
     * Asigna un valor a una fila de una columna de la tabla
     *
     * @param idColumna - identificador de la columna donde se añadira el valor
     * @param posicion - fila de la tabla.
     * @param valor - se añadirá a la tabla
     */
    public void setValorDeColumna(String idColumna, int posicion, String valor)
        throws IllegalArgumentException
    {
        ListaColumnas columnas = (ListaColumnas)this.get(0);
        /** Obtener la posicion de la columna */
        int posColumna = columnas.posicion(idColumna);
        // An unknown column is only logged at info level. Nothing is changed and no exception
        // reaches the caller, unlike the getters.
        if (posColumna < 0){
            LOG.info(_DEBUG +
                "setValorDeColumna Columna no encontrada: " +
                idColumna + " en el Vector de columnas");
        }
        else{
            // The map position is 0-based, which is what the int overload expects. It is not the
            // 1-based numbering of getValorDeColumna(int, int).
            setValorDeColumna(posColumna,posicion,valor);
        }
    }

    /**
     * Asigna un valor a una fila de una columna de la tabla
     *
     * @param posColumna Nº de la columna por posición 0...columnas.
     * @param posicion - fila de la tabla.
     * @param valor - se añadirá a la tabla
     */
    public void setValorDeColumna(int posColumna, int posicion, String valor){

        List fila = (List)this.get(posicion);
        // There is no range check here: an index outside the row makes List.set throw. posicion is
        // the raw Vector index, as in the getters.
        fila.set(posColumna, valor);

    }


    /**
     * Obtiene la primera ocurrencia de valor en la columna indicada
     * @param idColumna Identificador de la columna
     * @param valor Valor a buscar en la columna
     * @return el número de fila donde se encuentra la primera coincidencia, o 0 si no
     * existe coincidencia
     * @throws IllegalArgumentException si la columna no existe
     * @see #findValorDeColumna(String, String, int, int)
     */
    public int findValorDeColumna(String idColumna, String valor)
      throws IllegalArgumentException
    {
      // Searches every data row from 1 to numFilasDatos inclusive.
      return findValorDeColumna(idColumna, valor, 1, numFilasDatos());
    }

    /**
     * Obtiene la primera ocurrencia de valor en la columna indicada y el rango especificado
     * @param idColumna Identificador de la columna
     * @param valor Valor a buscar en la columna
     * @param numFilaInicio Número de fila donde comenzar la búsqueda (la primera es la 1)
     * @param numFilaFin Número de fila donde finaliza la búsqueda
     * @return el número de fila donde se encuentra la primera coincidencia, o 0 si no
     * existe coincidencia
     * @throws IllegalArgumentException si la columna no existe
     * @see #findValorDeColumna(String, String)
     */
    public int findValorDeColumna(String idColumna, String valor, int numFilaInicio, int numFilaFin)
      throws IllegalArgumentException
    {
      // Both limits are inclusive and use the raw row index. 0 can mean not found because it is
      // never a data row. If the range is empty the column is never looked up, so an unknown
      // column then returns 0 without throwing. valor must not be null, since equals is called on
      // it.
      for(int fila=numFilaInicio;fila<=numFilaFin;fila++)
      {
        if (valor.equals(getValorDeColumna(idColumna,fila)))
        {
          return fila;
        }
      }
      return 0;
    }

    /**
     * Añade un nuevo hueco correspondiente a una columna
     * con su nombre y una cadena vacía para cada una de las otras filas.
     *
     * @param nombreColumna
     * @param tipoDato
     */
    public synchronized void nuevaColumna(String nombreColumna, int tipoDato)
    {
        /** Primero añado el nombre de la columna al vector de nombre de columnas
         *
         *(Sí el vector no está creado lo crea)
         */
        if(getListaColumnas() == null)
            setListaColumnas(new ListaColumnas());
        getListaColumnas().nuevaColumna(nombreColumna, tipoDato);

        // Every existing data row gets an empty string so rows stay as long as the column list.
        // Row 0 is skipped because it is the column list. Duplicate names are accepted and only
        // warned about by ListaColumnas.
        for (int j=1;j<=numFilasDatos();j++){
            //La primera fila son los nombres de las columnas
            ((List) this.get(j)).add("");
        }
    }


    /**
    * Añade huecos correspondientes a varias columnas
     * con su nombre y una cadena vacía para cada una de las otras filas.
     *
    * @param nombresColumnas
     * @param tipoDato
    */
   public synchronized void nuevaColumna(String[] nombresColumnas, int tipoDato)
   {
       /** Primero añado los nombres de las columnas al objeto
        *
        * (Sí no está creado lo crea)
        */
       if(getListaColumnas() == null)
           setListaColumnas(new ListaColumnas());
       // All names are registered before any row is widened, so each row receives exactly
       // nombresColumnas.length empty strings. For example, three names on two rows add six cells.
       for(int i=0;i<nombresColumnas.length;i++)
           getListaColumnas().nuevaColumna(nombresColumnas[i], tipoDato);

       for (int j=1;j<=numFilasDatos();j++){
           //La primera fila son los nombres de las columnas
           for(int i=0;i<nombresColumnas.length;i++)
               ((List) this.get(j)).add("");
       }
   }

    public synchronized void nuevaColumna(String nombreColumna)
    {
        // Columna.STRING is VARCHAR, the type used when none is given.
        nuevaColumna(nombreColumna, Columna.STRING);
    }

    public synchronized void nuevaColumna(String[] nombresColumnas)
    {
        nuevaColumna(nombresColumnas, Columna.STRING);
    }

    /**
     * Añade una nueva fila al final de la tabla
     */
    public synchronized void nuevaFila(){

        List v_fila = new Vector();

        // Creating the column list first makes sure the new row lands at index 1 or later, never
        // in slot 0.
        if(getListaColumnas() == null)
            setListaColumnas(new ListaColumnas());

        //Añado una cadena vacía por cada columna
        for(int j=1;j<=this.getListaColumnas().getNumeroColumnas();j++)
            v_fila.add("");

        // The row length equals the column count at this moment. Columns added later are appended
        // to it by nuevaColumna.
        this.add(v_fila);
    }



    /**
     * Elimina una fila del almacén de datos indicada. La fila 0 no puede eliminarse
     * @param posicion número de fila a eliminar con primer número 1..N
     * @throws IllegalArgumentException si la fila es la 0 o no existe
     * @see #clear()
     */
    public void eliminarFila(int posicion)
        throws IllegalArgumentException
    {
        // Row 0 is the column list; removing it would move the first data row into the header
        // slot.
        if(posicion==0)
        {
            throw new IllegalArgumentException("No se puede eliminar la fila 0");
        }
        // A negative position is not caught here and fails inside Vector.remove.
        if(posicion>=size())
        {
            throw new IllegalArgumentException("No existe la fila "+posicion);
        }
        remove(posicion);
    }

    /**
     * Ordena los datos del <code>AlmacenDatos</code> en función del criterio especificado
     * @param criterioOrdenacion Criterio para realizar la ordenación teniendo en cuenta
     * las columnas y el orden ascendente (ASC) o descendente (DESC)
     */
    public void setOrden(String criterioOrdenacion)
    {
        cl_ordenar ordenador = new cl_ordenar(this, criterioOrdenacion);
        ordenador.ordenaDatos();
    }

    /**
     * Devuelve la lista de columnas
     */
    public ListaColumnas getListaColumnas(){
        // Returns null only for a completely empty store. nuevaColumna and nuevaFila rely on that
        // to create the column list.
        if(this.size() > 0)
            return (ListaColumnas)this.get(0);
        else
            return null;
    }

    /**
     * Asigna la lista de columnas
     *
     *
     */
    public void setListaColumnas(ListaColumnas lc){
        // Replaces the existing header in place so the data rows keep their indexes. On an empty
        // store the list becomes element 0.
        if(this.size() > 0)
            this.set(0,lc);
        else
            this.add(lc);
    }
    /**
     * Devuelve la lista de etiquetas de las columnas
     *
     *
     */
    public List getEtiquetasColumnas(){
        // The returned list is the column list's own internal vector, not a copy.
        ListaColumnas columnas = (ListaColumnas)this.get(0);
        return columnas.getNombresColumnas();
    }


    /**
     * Elimina los datos del <code>AlmacenDatos</code>, no los datos del
     * fichero original si se hubieran cargado. Es un borrado físico.
     */
    public void eliminarDatos()
    {

        // There is nothing to delete when only the column list, or nothing at all, is present.
        if(!hayDatos())
            return;

        //Recorro todos los datos borrandolos pero no borro la fila 0 que
        //es la que contiene el objeto ListaColumnas
        for(int i=this.size()-1;i>=1;i--){
            // Removing from the last index down keeps the remaining indexes valid, and the loop
            // stops before 0 so the column list survives.
            this.remove(i);
        }
    }

    /**
     * Reemplaza todo el contenido del <code>AlmacenDatos</code> por el de la lista indicada,
     * incluida la fila 0 con la ListaColumnas.
     *
     * @param v_datos Todos los datos que se reflejaran en el <code>AlmacenDatos</code>.
     */
    public void setDatos(List v_datos)
    {

        //Si es el mismo objeto que son los datos no está permitido el borrado, lo cancelo
        //porque se borra todo y entonces no quedarán datos
        if(v_datos == this)
            return;

        // Without the self check above, clear would also empty the argument and addAll would then
        // add nothing. A null list leaves the store completely empty, without a column list. Rows
        // are added by reference, so later changes to a row object are seen through both lists.
        this.clear();

        //Si no hay datos lo cancelo porque no hay nada que insertar
        if(v_datos == null)
          return;

        //Ahora añado los datos a this
        this.addAll(v_datos);
    }



    /** Devuelve los datos contenidos en el AlmacenDatos y sin contener la lista de columnas
     * <B>NO utilizar este método</B>
     */
    protected Vector getDatos(){
        // The returned Vector is new, but its rows are the same objects as in this store.
        Vector ret = new Vector();
        //Añado las filas sin la fila 0
        for(int i=1;i<this.size();i++)
            ret.add(this.get(i));

        return ret;
    }

    /**
     * Añade en el final las filas de otro almacén.
     *
     * Sólo se copian las filas de datos del otro almacén. No se
     * modifica nada de la lista de columnas de this
     *
     * La información añadida no tiene nada que ver con la información de this, simplemente
     * se añaden las filas en orden al this
     *
     * El length de las filas de los datos que se añaden no tienen porque coincidir con el length
     * de las filas de this.
     * */
    public void addDatos(AlmacenDatos almacen)
    {
        //Añado las filas sin la fila 0
        for(int i=1;i<almacen.size();i++)
            this.add(almacen.get(i));

    }

    public void addErrorMDS(String text)
    {
      // Once set, the flag stays true; no method here clears it or the accumulated text.
      hayErrorMDS = true;
      // Each message is followed by "<br>\r\n", so adding "a" then "b" gives "a<br>\r\nb<br>\r\n".
      errorMDS.append(text).append("<br>\r\n");
    }

    public boolean hayErrorMDS()
    {
      return hayErrorMDS;
    }

    public String getErrorMDS()
    {
      return errorMDS.toString();

    }

    /**
     * Realiza un clone del <CODE>AlmacenDatos</CODE> completo.
     */
  public synchronized Object clone()
  {
    // Element 0 must be a ListaColumnas and every other element a List, or the casts below throw.
    // An empty store clones to an empty store.
    AlmacenDatos ad = (AlmacenDatos)super.clone();
    //la lista de columnas y cada fila se copian, para que cambiar el clon no cambie el original
    for (int i = 0; i < ad.size(); i++)
      ad.set(i, i == 0 ? ((ListaColumnas)get(0)).clone() : new Vector((List)get(i)));
    ad.hayErrorMDS = hayErrorMDS;
    // The field copy made by super.clone would share one StringBuffer, so an error appended to the
    // clone would also appear in the original.
    ad.errorMDS = new StringBuffer(errorMDS.toString());
    return ad;
  }
}

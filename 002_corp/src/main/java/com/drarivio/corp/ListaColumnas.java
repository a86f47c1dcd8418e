package com.drarivio.corp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>Title: Clase ListaColumnas</p>

 */

public class ListaColumnas implements Serializable
{
  
private static final Log LOG = LogFactory.getLog(ListaColumnas.class);
    /**
     * nombresColumnas and columnas are kept in the same order and size. nombresColumnasMap maps
     * each name to the index of its first column, so duplicate names are allowed but only the
     * first is found by name.
     */
    private Vector nombresColumnas;
    private HashMap nombresColumnasMap;
    private ArrayList columnas;

    public ListaColumnas()
    {
        this(10);
    }

    public ListaColumnas(int capacidadIni)
    {
        // The map is sized to hold capacidadIni names without rehashing at the default 0.75 load
        // factor; 10 gives 14.
        this.nombresColumnasMap = new HashMap(capacidadIni*4/3+1);
        this.nombresColumnas = new Vector(capacidadIni);
        this.columnas = new ArrayList(capacidadIni);
    }

    /**
     * Añade una nueva columna al final de la lista con su nombre y tipo
     *
     * @param nombre
     * @param tipo (utilizando la clase Columna como referencia)
     */
    public void nuevaColumna(String nombre, int tipo)
    {
        /**
         * Primero añado el nombre de la columna al vector de nombre de columnas
         */
        Columna col = new Columna(nombre, tipo);
        // For a repeated name the map keeps pointing at the earlier column. The new column is
        // still appended and can only be reached by index.
        if (!nombresColumnasMap.containsKey(nombre))
            nombresColumnasMap.put(nombre, new Integer(nombresColumnas.size()));
        else if (LOG.isWarnEnabled())
                LOG.warn("Aviso: hay columnas con el mismo alias: " + nombre);
        nombresColumnas.add(nombre);
        columnas.add(col);
    }

    /**
     * Borra una columna de la lista de columnas
     * @param nombre Nombre de la columna
     * @throws IllegalArgumentException si la columna especificada no existe
     */
    public void borrarColumna(String nombre)
            throws IllegalArgumentException
    {
        // Acts on the first column with that name. After removal, every index above it drops by
        // one. If another column with the same name remains, the name is remapped to it: deleting
        // A from [A, B, A] leaves [B, A], with B at 0 and A at 1.
        int posicionColumnaCambio = posicionExcepcion(nombre);
        nombresColumnasMap.remove(nombre);
        //borro la columna de los vectores
        nombresColumnas.remove(posicionColumnaCambio);
        columnas.remove(posicionColumnaCambio);
        //desplazo en el mapeo interno los indices de las columnas posteriores a la borrada
        for (Iterator it = nombresColumnasMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entrada = (Map.Entry) it.next();
            int indice = ((Integer) entrada.getValue()).intValue();
            if (indice > posicionColumnaCambio) entrada.setValue(new Integer(indice - 1));
        }
        //actualizo en el mapeo interno el indice de los nombres de columnas, justo si aun existe
        //una columna con el mismo nombre en una posicion mayor
        int index = nombresColumnas.indexOf(nombre);
        if (index>=0) nombresColumnasMap.put(nombre, new Integer(index));
    }
    /**
     * Obtiene el numero de columnas
     */
    public int getNumeroColumnas()
    {
        return columnas.size();
    }
    
    /**
     * Obtiene el numero de columnas de datos (no técnicas)
     * Ignora las columnas cuyo nombre comienzan con #
     */
    public int getNumeroColumnasDatos()
    {
        int valorADevolver = 0;
        for (Iterator it  = columnas.iterator(); it.hasNext();) {
            // Names starting with "#", such as Columna.ORIGEN, are technical columns and are not
            // counted.
            if(!((Columna)it.next()).getNombre().startsWith("#")){
                valorADevolver++;
            }
        }
        return valorADevolver;
    }

    /**
     * Obtiene la posicion de la primera columna de nombre <code>columna</code>.
     *
     * @param columna Nombre de la columna a buscar.
     * @return la posicion de la columna especificada.
     * 	En otro caso devuelve -1.
     */
     
    public int posicion(final String columna)
    {
        Integer posicionInteger = (Integer)nombresColumnasMap.get(columna);
        if (posicionInteger == null)
            return -1;
        return posicionInteger.intValue();
    }  
    
    private int posicionExcepcion(final String columna) throws IllegalArgumentException
    {
        Integer posicionInteger = (Integer) nombresColumnasMap.get(columna);
        if (posicionInteger == null)
          throw new IllegalArgumentException("El nombre de la columna a borrar no existe");
        else
            return posicionInteger.intValue();
    }  

    /**
     * Obtiene los nombres de todas las columnas
     *
     * @return Lista con los nombres
     */
    public List getNombresColumnas()
    {
        // This is the live internal Vector, not a copy. Changes made through it are not reflected
        // in the map or in the Columna objects.
        return nombresColumnas;
    }

    /**
     * Obtiene el nombre de la columna pedida
     *
     * @param indice Indice de la columna (0...nºColumnas-1)
     * @return String con el nombre de la columna en el indice indicado
     */
    public String getNombreColumna(int indice){

        String nombre = null;

        // An index past the end gives null instead of throwing; a negative index still throws from
        // ArrayList.get.
        if( indice < getNumeroColumnas())
            nombre = ((Columna)columnas.get(indice)).getNombre();

        return nombre;
    }

    
    /**
     * Obtiene la información de una columna
     * @param nombre Nombre de la columna
     * @return Información asociada de la columna (null si no existe)
     * @see #getColumna(int)
     */
    public Columna getColumna(String nombre)
    {
      Columna columna = null;
      int indice = posicion(nombre);
      if(indice>=0)
      {
        columna = (Columna) columnas.get(indice);
      }
      return columna;
    }

    /**
     * Obtiene la información de una columna
     * @param indice Indice de la columna (0...nºColumnas-1)
     * @return Información asociada de la columna
     * @see #getColumna(String)
     */
    public Columna getColumna(int indice)
    {
      return (Columna) columnas.get(indice);
    }

    /**
     * Cambia el nombre de una columna por el indicado
     * @param nombreOri Nombre de la columna a cambiar
     * @param nombreDest Nuevo nombre de la columna
     * @throws IllegalArgumentException si el nombre de columna origen no existe
     */
    public void cambiarNombreColumna(String nombreOri, String nombreDest)
    throws IllegalArgumentException
    {
        // Renames the first column with that name.
        int posicionColumnaCambio = posicionExcepcion(nombreOri);
        cambiarNombreColumna(posicionColumnaCambio,nombreDest);
    }
    
    public synchronized Object clone()
    {
        ListaColumnas lc = new ListaColumnas();
        // Map keys, values and names are immutable, so shallow copies of the map and vector are
        // enough; only the Columna objects need new instances.
        lc.nombresColumnasMap = (HashMap)nombresColumnasMap.clone();
        lc.nombresColumnas = (Vector)nombresColumnas.clone();
        lc.columnas = new ArrayList(columnas.size());
        //cada columna se copia, para que cambiar un nombre en el clon no cambie el original
        for (Iterator it = columnas.iterator(); it.hasNext();) {
            Columna col = (Columna) it.next();
            // The constructor reruns setType, which leaves normalised types unchanged. A column
            // whose type was never set (0) is copied as STRING.
            lc.columnas.add(new Columna(col.getNombre(), col.getType()));
        }
        return lc;
    }

    /**
     * Cambia el nombre de una columna por el indicado
     * @param posicionColumnaCambio Indice de la columna (0...nºColumnas-1)
     * @param nombreDest Nuevo nombre de la columna
     */
    public void cambiarNombreColumna(int posicionColumnaCambio, String nombreDest)
    {	
                // With [A, B, A], renaming index 0 to C moves the A mapping to index 2. Renaming
                // index 2 instead leaves A mapped to 0, because an earlier column with that name
                // still wins.
                String nombreOri = (String)nombresColumnas.get(posicionColumnaCambio);
                //permite columnas con el mismo nombre
                //si existe otra columna posterior con el nombre original, el mapeo pasa a apuntar a ella
                //(si apunta a una columna anterior con ese nombre, se mantiene)
                int posicionColumnaRepe = nombresColumnas.indexOf(nombreOri, posicionColumnaCambio+1);
                if (posicion(nombreOri) < posicionColumnaCambio)
                        posicionColumnaRepe = posicion(nombreOri);
                if (posicionColumnaRepe>=0)
                        nombresColumnasMap.put(nombreOri, new Integer(posicionColumnaRepe));
                else
                        nombresColumnasMap.remove(nombreOri);
                
                nombresColumnas.set(posicionColumnaCambio, nombreDest);
                // The new name maps to its first occurrence, so renaming to a name already used
                // earlier keeps pointing at that earlier column.
                posicionColumnaRepe = nombresColumnas.indexOf(nombreDest);
                nombresColumnasMap.put(nombreDest, new Integer(posicionColumnaRepe));

        
                //Cambiar el dato en el vector de columnas
                                Columna columnaCambio = (Columna)columnas.get(posicionColumnaCambio);
                                columnaCambio.setNombre(nombreDest);
    }

}

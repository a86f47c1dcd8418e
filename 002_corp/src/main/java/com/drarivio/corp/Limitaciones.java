package com.drarivio.corp;

import java.io.Serializable;

/**
 * <B>Clase Limitaciones.</B><p>
 * Clase que almacena las limitaciones de una conexión
 *
 */

public class Limitaciones implements Serializable
{

 /** Valor por defecto del timeout */
 public static int DEFAULT_TIMEOUT = 10;
 
    /** El timeout */
    private int timeout;

    /** El número máximo de filas */
    private int maximoFilas;

    /**
     * Construye una limitación con los parámetros especificados
     *
     * @param _timeout El intervalo de tiempo que se definirá como límite para la conexión
     * @param _maximoFilas El número máximo de filas para las queries
     */
     public Limitaciones(int _timeout, final int _maximoFilas)
     {
         //Inicializar variables
         setTimeOut(_timeout);
         // Both values are stored exactly as given, with no range check or unit conversion. The
         // constructor never falls back to DEFAULT_TIMEOUT, even for zero or negative input.
         setMaximoFilas(_maximoFilas);
     }

    /**
     * Obtiene el time out de las limitaciones
     *
     * @return el time out
     */
    public int getTimeOut()
    {
        return timeout;
    }

    /**
     * Obtiene el número máximo de filas de las limitaciones
     *
     * @return El número de filas
     */
    public int getMaximoFilas()
    {
        return maximoFilas;
    }

    /**
     * Establece el timeout de las limitaciones
     *
     * @param _timeout El timeout
     */
    public void setTimeOut(int _timeout)
    {
        this.timeout = _timeout;
    }

    /**
     * Establece el número máximo de filas de las limitaciones
     *
     * @param _maximoFilas El número máximo de filas
     */
    public void setMaximoFilas(int _maximoFilas)
    {
        this.maximoFilas = _maximoFilas;
    }

}

package com.drarivio.corp.Excepciones;

import com.drarivio.corp.exception.DrarivioException;

/**
 * Errores producidos al ejecutan operaciones en la base de datos relacional
 * que podrían desencadenar en alguna inconsistencia de la misma.
 */
public class SQLExcepcionCanceladaPorTimeout extends DrarivioException {

    /**
     * Codigo de error SQL
     */
    private int nerror = 0;

    /**
     * Constructor por defecto.
     */
    public SQLExcepcionCanceladaPorTimeout() {
    }

    /**
     * Constructor parametrizado.
     *
     * @param msg Mensaje descriptivo del error.
     */
    public SQLExcepcionCanceladaPorTimeout(String msg) {
        super(msg);
    }

    /**
     * Establece el codigo de error de la excepcion.
     *
     * @param codigo Codigo de error.
     */
    public void setCodigoErrorBDD(int codigo) {
        // The code stays 0 until this is called; no constructor sets it, and subclasses such as
        // SqlTimeoutException inherit that default.
        nerror = codigo;
    }

    /**
     * Obtiene el codigo de error de la excepcion.
     *
     * @return Codigo de error.
     */
    public int getCodigoErrorBDD() {
        return nerror;
    }

}

package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: excepcion que sale cuando un procedimiento almacenado devuelve un error</p>
 **/


public class ExcepcionProcedimientoAlmacenado extends ExcepcionGenerica {
    private String usuario = "";
    private String permiso = "";

    /**
     * Extends ExcepcionGenerica: message constructors log, while this one does not.
     */
    public ExcepcionProcedimientoAlmacenado() {
        super();
    }

    public ExcepcionProcedimientoAlmacenado(String msg) {
        super(msg);
    }
    public ExcepcionProcedimientoAlmacenado(String msg, Exception e) {
        super(msg, e);
    }

}

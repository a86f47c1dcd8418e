package com.drarivio.corp.Excepciones;

/**
 *
 * <p>Title: ExcepcionDMObjEnUso</p>
 * <p>Description: Excepcion que se lanza cuando se produce algun error relacionado con el acceso (consulta, insercion, actualizacion, etc)
 * de un objeto de modelo, cuando se produce en un intento de borrado lo que indica es que debido a que hay otros registros que referencian al objeto,
 * no es posible su borrado</p>
 */


public class ExcepcionDMObjEnUso extends Exception {
    /**
     * The no-argument form leaves the message null. Extends Exception directly, so creating one
     * logs nothing.
     */
    public ExcepcionDMObjEnUso() {
    }

    public ExcepcionDMObjEnUso(String msg) {
        super(msg);
    }

}

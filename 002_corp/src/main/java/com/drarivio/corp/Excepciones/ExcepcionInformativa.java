package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Paquete que contiene todas las excepciones no SQL propiamente dichas utilizadas en el sistema</p>
 **/

public class ExcepcionInformativa extends ExcepcionGenerica {
    /**
     * Extends ExcepcionGenerica, so creating one logs its message.
     */
    public ExcepcionInformativa(String msg) {
        super(msg);
    }
}

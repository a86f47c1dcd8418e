/*
 * Checked exception with empty, message and message-with-cause constructors; it adds no fields of
 * its own.
 */
package com.drarivio.corp.Excepciones;

public class PropiedadNoEncontradaException extends Exception {

	public PropiedadNoEncontradaException() {
		super();
	}

	public PropiedadNoEncontradaException(String msg) {
		super(msg);
	}

	public PropiedadNoEncontradaException(String msg, Throwable t) {
        super(msg, t);
    }

}

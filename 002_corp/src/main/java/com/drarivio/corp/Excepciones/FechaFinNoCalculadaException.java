/*
 * Subclass of ExcepcionGenerica, so each constructor also logs the message at info level.
 */
package com.drarivio.corp.Excepciones;

public class FechaFinNoCalculadaException extends ExcepcionGenerica {

	public FechaFinNoCalculadaException(String msg) {
		super(msg);

	}

	public FechaFinNoCalculadaException(String msg, Throwable cause) {
        super(msg, cause);
}
}

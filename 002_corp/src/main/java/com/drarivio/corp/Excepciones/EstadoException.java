/*
 * Checked exception with empty, message and message-with-cause constructors.
 */
package com.drarivio.corp.Excepciones;

public class EstadoException extends Exception {

	public EstadoException(){
	    super();
	}

	public EstadoException(String msg){
		super(msg);
	}

	public EstadoException(String msg, Throwable cause){
		super(msg, cause);
	}
}

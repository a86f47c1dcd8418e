package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion para decir que un paciente ha fallecido
 */
public class ExitusException extends Exception implements Serializable {

	/**
	 * Checked exception outside ExcepcionGenerica, so creating one logs nothing.
	 */
	public ExitusException() {
		super();
	}
	
	public ExitusException(String message) {
		super(message);
	}

	public ExitusException(String message, Throwable cause) {
		super(message, cause);
	}

}

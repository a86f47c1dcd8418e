package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion que se genera cuando hay un problema con el logueo de usuario
 */
public class LogueoException extends RuntimeException implements Serializable{

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public LogueoException() {
		super();
	}

	public LogueoException(String msg) {
		super(msg);
	}
	
	public LogueoException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion generica para todas aquellas relacionadas con el acceso e interacción con la base de datos
 */
public class DatabaseConnectionException extends Exception implements Serializable {

	/**
	 * Must be given a cause, since no other constructor exists.
	 */
	public DatabaseConnectionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

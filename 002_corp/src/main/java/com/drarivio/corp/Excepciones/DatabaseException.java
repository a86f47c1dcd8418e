package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion generica para todas aquellas relacionadas con el acceso e interacción con la base de datos
 */
public class DatabaseException extends Exception implements Serializable {

	/**
	 * cause must not be null, because its message becomes this exception's message.
	 */
	public DatabaseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

}

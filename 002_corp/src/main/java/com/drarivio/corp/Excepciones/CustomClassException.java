package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion generica para todas aquellas relacionadas con custom classes
 */
public class CustomClassException extends Exception implements Serializable {

	/**
	 * Checked exception outside ExcepcionGenerica, so creating one logs nothing.
	 */
	public CustomClassException(String msg) {
		super(msg);
	}

	public CustomClassException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

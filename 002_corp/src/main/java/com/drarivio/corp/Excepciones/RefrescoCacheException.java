package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion para denotar que ha habido un error al refrescar la cache de clientes de un lado scrip publico
 */
public class RefrescoCacheException extends Exception implements Serializable {

	/**
	 * Checked exception outside ExcepcionGenerica, so creating one logs nothing.
	 */
	public RefrescoCacheException() {
		super();
	}
	
	public RefrescoCacheException(String msg) {
		super(msg);
	}

	public RefrescoCacheException(String msg, Throwable cause) {
		super(msg,cause);
	}

}

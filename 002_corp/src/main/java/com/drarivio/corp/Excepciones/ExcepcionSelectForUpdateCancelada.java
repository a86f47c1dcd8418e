package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: excepcion que sale cuando una instrucon select for update devuelve un error</p>
 **/


public class ExcepcionSelectForUpdateCancelada extends ExcepcionGenerica {
	private String usuario = "";
	private String permiso = "";

	/**
	 * Extends ExcepcionGenerica; only the message constructor logs.
	 */
	public ExcepcionSelectForUpdateCancelada() {
		super();
	}

	public ExcepcionSelectForUpdateCancelada(String msg) {
		super(msg);
	}

}

package com.drarivio.corp.Excepciones;

/**
 * <p>Description: Excepciones especificas para la ejecucion de tiempo real</p>
 **/

public class EjecucionTiempoRealException extends Exception {
	
	/**
	 * Extends Exception directly, so creating one logs nothing.
	 */
	public EjecucionTiempoRealException(String msg){
		super(msg);
	}
	
	public EjecucionTiempoRealException(String msg, Throwable cause){
		super(msg, cause);
	}
	
}

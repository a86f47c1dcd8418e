package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ErrorDeDatosException</p>
 * <p>Description: Excepcion que se lanza cuando se detecta que un listado contiene datos incorrectos
 * (ninguna interfaz debería permitir, solapes, duplicados, etc)</p>
 **/

public class ErrorDeDatosException extends Exception {

  	/**
  	 * The no-argument form leaves the message null.
  	 */
  	public ErrorDeDatosException(){
  	    super();
  	}

  	public ErrorDeDatosException(String msg){
  		super(msg);
  	}

  	public ErrorDeDatosException(String msg, Throwable cause){
  		super(msg, cause);
  	}
}

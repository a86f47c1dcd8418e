package com.drarivio.corp.Excepciones;

/**
 * ** esta excepcion se lanza cuando no se cumplen las condiciones para realizar una 
 * determinada acción permitiendo ver al usuario que ha pasado**/
public class OperacionNoPermitidaException extends ExcepcionGenerica{
  
	/**
	 * Extends ExcepcionGenerica, so creating one logs its message.
	 */
	public OperacionNoPermitidaException(String msg) {
        super(msg);
    }


	 public OperacionNoPermitidaException(String msg, Throwable cause) {
        super(msg, cause);
}
}

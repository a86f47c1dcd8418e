package com.drarivio.corp.exception;

/**
 * Esta Exception es utilizada para cualquier excepcion fatal.
 * o que se considere d esa categoria que sea disparada desde la capa
 * de negocio.
 * 
 *
 */
public class HcisBussinessFatalException extends HcisRuntimeException {

	/**
	 * Constructor por defecto
	 */
	public HcisBussinessFatalException() {}

	/**
	 * Constructor con Mensaje
	 * 
	 * @param message Mensaje de error de la excepción
	 */
	public HcisBussinessFatalException(String message) {
		super(message);
	}

	/**
	 * Constructor para excepciones ocurridas por causa de otra
	 * 
	 * @param cause Causa de la excepción
	 */
	public HcisBussinessFatalException(Throwable cause) {
		// This is unchecked, so it needs no throws clause. getLastCause, inherited from
		// HcisRuntimeException, walks from this cause to the deepest one in the chain.
		super(cause);
	}

	/**
	 * Constructor para excepciones ocurridas por causa de otra
	 * 
	 * @param message Mensaje de error de la excepción
	 * @param cause Causa de la excepción
	 */
	public HcisBussinessFatalException(String message, Throwable cause) {
		super(message, cause);
	}
}

package com.drarivio.corp.exception;

/**
 * Excepciones em tiempo de ejecucion para el sistema DRARIVIO.
 *
 */
public abstract class HcisRuntimeException extends RuntimeException {

	/**
	 * Constructor por defecto
	 */
	public HcisRuntimeException(){
		super();
	}

	/**
	 * Constructor con Mensaje de error
	 * 
	 * @param message Mensaje de error que identifica a la excepción.
	 */
	public HcisRuntimeException(String message){
		super(message);
	}        

	/**
	 * Constructor con causa
	 * 
	 * @param cause Causa de la excepción.
	 */
	public HcisRuntimeException(Throwable cause){
		super(cause);
	}  

	/**
	 * Constructor
	 * 
	 * @param message Mensaje de error que identifica a la Excepción. 
	 * @param cause Causa de la excepción.
	 */
	public HcisRuntimeException(String message, Throwable cause){
		super(message, cause);
	}      

	/**
	 * Obtiene la última causa de la excepción, debido a que es posible anidar
	 * excepciones.
	 * 
	 * @return Ultima causa de la excepción
	 */
	public Throwable getLastCause(){		
		// Returns the deepest cause: for A caused by B caused by C it returns C, and with no cause
		// it returns this exception itself.
		Throwable firstCause = getCause();
		
		Throwable ret;
		if (firstCause != null){
			ret = getNextCause(firstCause);
		}else {
			ret = this;
		}
		
		return ret;		
	}

	/**
	 * Advance en la cadena de excepcioens obteniendo la ultima causa.
	 */
	private Throwable getNextCause(Throwable root){
		// Recurses once per level of the cause chain until it reaches a throwable with no cause.
		Throwable cause = root.getCause();
		
		if (cause != null){
			return getNextCause(cause);
		}else{
			return root;
		}
	}   
}

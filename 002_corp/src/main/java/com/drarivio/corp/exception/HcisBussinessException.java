package com.drarivio.corp.exception;

/**
 * Excepción disparada desde la capa de negocio
 *
 */
public class HcisBussinessException extends DrarivioException {

	/**
	 * None of these constructors sets msgCode or variables, so getMessage(usuario) returns the
	 * plain message unless a subclass sets them.
	 */
	public HcisBussinessException(){
		super();
	}
	
	public HcisBussinessException(String msg){
		super(msg);
	}     

	/**
	 * Constructor parametrizado
	 * 
	 * @param  cause causa de esta excepción.
	 */
	public HcisBussinessException(Throwable cause){
		super(cause);
	}    

	/**
	 * Constructor parametrizado
	 * 
	 * @param  message Mensaje de la excepción
	 * @param  cause causa de esta excepción.
	 */
	public HcisBussinessException(String message, Throwable cause){
		super(message, cause);
	}        
	
	
}

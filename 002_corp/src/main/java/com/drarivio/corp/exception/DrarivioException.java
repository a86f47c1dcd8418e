package com.drarivio.corp.exception;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.utils.internacionalization.Internacionalizator;

/**
 * Excepción producida por los errores no técnicos. Por ejemplo, los
 * errores cometidos por el usuario son tratados bajo esta categoría.
 *
 */
public class DrarivioException extends Exception {

	/**
	 * Código del mensaje descriptivo de la excepción. Debe cerciorarse 
	 * que este código exista en el mapa de mensajes de errores 
	 * configurados para el Internacionalizator.
	 */
	protected String msgCode = null;
	
	/**
	 * Variable usada para incluir las variables de las cuales es constituido
	 * el mensaje. Los cuales pueden ser traducidos.
	 */
	protected String variables = null;
	
	/**
	 * Constructor por defecto.
	 */
	public DrarivioException () {
		super();
	}

	/**
	 * Constructor parametrizado.
	 * 
	 * @param cause La causa de la excepción.
	 */
	public DrarivioException (Throwable cause) {
		// With only a cause, Throwable sets the message to the cause's toString, and no
		// translation code is set.
		super(cause);
	}

	/**
	 * Constructor parametrizado.
	 *
     * @param message Mensaje de error de la excepción.
	 */
	public DrarivioException(String message){
		super(message);
	}

	/**
	 * Constructor parametrizado
	 *
     * @param message Mensaje de error de la excepción.
     * @param cause Causa de la excepción
	 */
    public DrarivioException(String message, Throwable cause){
        super(message, cause);
	}

    /**
     * Constructor parametrizado
     *
     * @param message Mensaje de error de la excepción.
     * @param msgCode codigo del mensaje
     */
    public DrarivioException(String message, String msgCode) {
    	super(message);
    	// Only the constructors taking msgCode make getMessage(usuario) look up a translation by
    	// code.
    	this.msgCode = msgCode;
    }

    /**
     * Constructor parametrizado.
     * 
     * @param message Mensaje de error de la excepción.
     * @param msgCode Código de errror de la excepción usada
     *  para traducir.
     * @param cause Causa de la excepción.
     */
    public DrarivioException(String message, String msgCode, 
    		Throwable cause) {
    	super(message, cause);
    	this.msgCode = msgCode;
    }

    /**
     * Constructor parametrizado
     *
     * @param message Mensaje de Error de este excepción.
     * @param msgCode Código para identificar la traducción.
     * @param variables Variables usadas para generar el mensaje.
     */
    public DrarivioException(String message, String msgCode, String variables) {
    	super(message);
    	this.msgCode = msgCode;
    	// variables is a single string, passed whole to the Internacionalizator along with the
    	// code.
    	this.variables = variables;
    }
    
    /**
     * Obtener el código del mensaje.
     *
     * @return El código que identifica la excepción.
     */
    public String getMsgCode(){
    	return msgCode;
    }	
    
    /**
     * Obtener las variables usadas para generar el mensaje.
     * 
     * @return Lista de variables posibles de traducir.
     */
    public String getVariables(){
    	return variables;
    }

    /**
     * Retorna el mensaje de una excepción, traducido al idioma del usuario.
     *
     * @param usuario POJO con datos del usuario.
     * @return El mensaje de la excepción.
     */
    public String getMessage(UsuarioConIdioma usuario){
    	// The translation depends on what was supplied: code and variables, code only, or
    	// variables only. With neither, the plain message is returned untranslated.
    	String message = super.getMessage();
    	if (msgCode != null) {
    		if (variables != null) {
    			message = Internacionalizator.getMessage(message, msgCode, 
    					usuario, variables);
    			
    		} else {
    			message = Internacionalizator.getMessage(message, msgCode, 
    					usuario);
    		}
    		
    	} else if (variables != null) {
			// With no code, only the message text and the variables are passed.
			message = Internacionalizator.getMessage(message, 
					usuario, variables);
    	}
    	
    	return message;
    }
}

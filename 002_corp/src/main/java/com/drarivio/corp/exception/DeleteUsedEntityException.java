package com.drarivio.corp.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maneja las excepciones al tratar de eliminar una entidad siendo
 * usada por otra u otras.
 *
 */
public class DeleteUsedEntityException extends DrarivioException {

	private static final Log log = LogFactory.getLog(DeleteUsedEntityException.class);

	/**
	 * Constructor por defecto
	 */
	public DeleteUsedEntityException() {}

	/**
	 * Constructor por Mensaje de error
	 * 
	 * @param message Mensaje de Error 
	 */
	public DeleteUsedEntityException(String message) {
		// The message is logged as an error when the exception is created, even if it is never
		// thrown.
		super(message);
		log.error(message);
	}	

	/**
	 * Constructor parametrizado.
	 * 
	 * @param message Mensaje de error
	 * @param cause Causa de la excepción 	
	 */
	public DeleteUsedEntityException(String message, Throwable cause) {
		super(message, cause);
		// The cause must not be null, because its message is read here for the log line.
		log.error(message + ". Causado por: " + cause.getMessage());
	}	
}

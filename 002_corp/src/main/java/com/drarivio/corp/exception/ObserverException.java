/*
 * Checked DrarivioException for observer failures; the message constructors log the message, plus
 * the cause's message, at error level when the exception is created.
 */
package com.drarivio.corp.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObserverException extends DrarivioException {
	
	private static final Log log = LogFactory.getLog(ObserverException.class);

	public ObserverException () {}
	
	public ObserverException (String message) {
		super(message);
		log.error(message);
	}
	
	public ObserverException (String message, Throwable cause) {
		super(message, cause);
		log.error(message + ". Causado por: "+cause.getMessage());
	}	

}

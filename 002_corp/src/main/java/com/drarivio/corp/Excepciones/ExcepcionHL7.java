/*
 * Checked exception for HL7-related failures.
 */
package com.drarivio.corp.Excepciones;

public class ExcepcionHL7 extends Exception {
	public ExcepcionHL7(){
		super();
	}

	/**
	 * Copies the wrapped exception's message and keeps it as the cause.
	 */
	public ExcepcionHL7(Exception e){
		super(e.getMessage(), e);
	}

	public ExcepcionHL7(String message){
		super(message);
	}

	public ExcepcionHL7 (String message, Throwable cause) {
        super(message, cause);
	}
}

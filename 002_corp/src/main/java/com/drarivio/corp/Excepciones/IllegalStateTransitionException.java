package com.drarivio.corp.Excepciones;

// esta excepcion se lanzara cuando se intente realizar un movimiento de demanda no permitido
public class IllegalStateTransitionException extends Exception{
    private static String defaultMessage= "El movimiento realizado no es aplicable a este registro de demanda";

    public IllegalStateTransitionException(String message, Throwable e) {
    	super(message,e);
    }

	public IllegalStateTransitionException(String message) {
        super(message);
    }
    /**
     * Falls back to the shared default message instead of null, unlike the other constructors.
     */
    public IllegalStateTransitionException() {
        this(defaultMessage);
    }
}

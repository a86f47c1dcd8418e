package com.drarivio.corp.Excepciones;

// esta excepcion se lanzara cuando se intente realizar un movimiento de demanda no permitido
public class IllegalSituationTransitionException extends Exception{
    private static String defaultMessage= "El movimiento realizado no es aplicable a este registro de demanda";
    

	public IllegalSituationTransitionException(String message) {
        super(message);
    }
    /**
     * Falls back to the shared default message instead of null.
     */
    public IllegalSituationTransitionException() {
        this(defaultMessage);
    }
}

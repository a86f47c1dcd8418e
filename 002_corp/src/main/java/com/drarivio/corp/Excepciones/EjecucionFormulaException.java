package com.drarivio.corp.Excepciones;

/**
 * <p>Description: Excepciones especificas para la ejecución remota de formulas/reglas</p>
 **/

public class EjecucionFormulaException extends Exception {
	
	/**
	 * Extends Exception directly, so creating one logs nothing.
	 */
	public EjecucionFormulaException(String msg){
		super(msg);
	}
	
	public EjecucionFormulaException(String msg, Throwable cause){
		super(msg, cause);
	}
	
}

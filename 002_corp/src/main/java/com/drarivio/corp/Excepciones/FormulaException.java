package com.drarivio.corp.Excepciones;

/**
 * <p>Description: Excepciones especificas para la obtención de formulas</p>
 **/

public class FormulaException extends Exception {
	
	/**
	 * Extends Exception directly, so creating one logs nothing.
	 */
	public FormulaException(String msg){
		super(msg);
	}
	
	public FormulaException(String msg, Throwable cause){
		super(msg, cause);
	}
	
}

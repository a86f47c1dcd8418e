package com.drarivio.corp.Excepciones;

/**
 * Excepción lanzada cuando se viola una restricción de clave única.
 */
public class UniqueKeyConstraintViolatedException extends Exception{

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public UniqueKeyConstraintViolatedException (){
		super();
	}
	
	public UniqueKeyConstraintViolatedException(String msg){
		super(msg);
	}
	
}

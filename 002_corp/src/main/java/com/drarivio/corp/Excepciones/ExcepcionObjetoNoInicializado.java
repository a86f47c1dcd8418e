/*
 * Checked exception offering only empty and message constructors, with no cause.
 */
package com.drarivio.corp.Excepciones;

public class ExcepcionObjetoNoInicializado extends Exception {

	public ExcepcionObjetoNoInicializado(){
	    super();
	}

	public ExcepcionObjetoNoInicializado(String msg){
		super(msg);
	}
		
}

package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepcion utilizada cuando se intenta borrar un objeto en el sistema
 * pero este depende de otro en tabla hijo concreta</p>
 **/

public class ExcepcionSQLConstraintViolada extends ExcepcionGenerica {

  public ExcepcionSQLConstraintViolada() {
    super();
  }
  
  /**
   * Extends ExcepcionGenerica, so every constructor except the no-argument one logs.
   */
  public ExcepcionSQLConstraintViolada(String msg) {
    super(msg);
  }
  
  public ExcepcionSQLConstraintViolada(String msg, Throwable cause) {
	    super(msg, cause);
	  }
}

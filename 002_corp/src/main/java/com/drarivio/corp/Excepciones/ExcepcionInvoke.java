package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ExcepcionInvoke</p>
 * <p>Description: Excepcion que se lanza cuando hay algun problema de ejecucion al utilizar la libreria de java Reflex</p>
 **/

public class ExcepcionInvoke extends Exception {


  /**
   * Extends Exception directly, so creating one logs nothing.
   */
  public ExcepcionInvoke() {
    super();
  }
  public ExcepcionInvoke(String msg){
    super(msg);
  }


}

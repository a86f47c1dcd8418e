package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Excepcion que surge cuando el responsable indicado no es correcto.</p>
 **/

public class ExcepcionResponsableIncorrecto extends ExcepcionGenerica {


  public ExcepcionResponsableIncorrecto() {
    super();
  }
  /**
   * Extends ExcepcionGenerica, so creating one logs its message.
   */
  public ExcepcionResponsableIncorrecto(String msg) {
    super(msg);
  }
}

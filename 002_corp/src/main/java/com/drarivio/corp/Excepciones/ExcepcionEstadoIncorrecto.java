package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Excepcion que surge cuando se quiere realizar una operacion que no admite un cierto estado. Por ejemplo
 * se puede utilizar esta excepcion cuando se intenta generar un PDF de un contenido html pero no hay en memoria.</p>
 **/

public class ExcepcionEstadoIncorrecto extends ExcepcionGenerica {


  /**
   * Extends ExcepcionGenerica, so creating one logs its message.
   */
  public ExcepcionEstadoIncorrecto(String msg) {
    super(msg);
  }
}

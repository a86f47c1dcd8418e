package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Esta excepcion se utilizara para indicar que ha occurrido cualquier tipo de error al interactuar con el enganche
 * </p>
 **/

public class ExcepcionEnganche extends ExcepcionGenerica {


  /**
   * Extends ExcepcionGenerica, so creating one logs its message.
   */
  public ExcepcionEnganche(String msg) {
    super(msg);
  }

  public ExcepcionEnganche(String msg, Throwable cause) {
        super(msg, cause);
}
}

package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Paquete que contiene todas las excepciones no SQL propiamente dichas utilizadas en el sistema</p>
 **/

public class ArgumentoNoValidoException extends ExcepcionGenerica {
  /**
   * Extends ExcepcionGenerica, so creating one logs its message.
   */
  public ArgumentoNoValidoException(String msg) {
    super(msg);

  }

  public ArgumentoNoValidoException(String msg, Throwable cause) {
    super(msg, cause);
  }
}

package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ExcepcionDM</p>
 * <p>Description: Excepcion utilizada cuando se produce algun error relacionado con el acceso (consulta, insercion, actualizacion, etc).</p>
 **/

public class ExcepcionDM extends Exception {

  /**
   * Extends Exception directly, so creating one logs nothing.
   */
  public ExcepcionDM() {
    super();
  }

  public ExcepcionDM(String msg){
    super(msg);
  }

  public ExcepcionDM(String msg, Throwable cause){
      super(msg, cause);
  }
}

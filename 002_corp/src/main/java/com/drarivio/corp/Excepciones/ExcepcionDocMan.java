package com.drarivio.corp.Excepciones;

/**
 *
 * <p>Title: ExcepcionDocMan</p>
 * <p>Description: Excepcion utilizada cuando se produce algun error relacionado con el acceso (consulta, insercion, actualizacion, etc).</p>
 */

public class ExcepcionDocMan extends Exception {
  /**
   * The no-argument form leaves the message null.
   */
  public ExcepcionDocMan() {
  }
  public ExcepcionDocMan(String msg){
    super(msg);
  }

  public ExcepcionDocMan(String msg, Throwable cause) {
        super(msg, cause);
}
}

package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ExcepcionDMObjNoEncontrado</p>
 * <p>Description: Excepcion que se lanza cuando se ha solicitado un objeto que no ha sido encontrado</p>
 **/

public class ExcepcionDMObjNoEncontrado extends Exception {

  /**
   * The no-argument form leaves the message null. Built from a cause alone, the message is derived
   * from that cause.
   */
  public ExcepcionDMObjNoEncontrado() {
  }

  public ExcepcionDMObjNoEncontrado(Throwable cause) {
    super(cause);
  }
  
  public ExcepcionDMObjNoEncontrado(String msg) {
    super(msg);
  }

  public ExcepcionDMObjNoEncontrado(String msg, Throwable cause) {
    super(msg, cause);
  }

}

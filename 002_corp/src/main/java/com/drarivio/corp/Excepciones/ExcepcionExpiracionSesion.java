package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ExcepcionExpiracionSesion</p>
 * <p>Description: Excepcion que se lanza cuando expira la sesion del usuario. Esta excepcion es necesaria para evitar problemas al
 * obtener los clientes remotos (en nuestro caso un applet)</p>
 **/

public class ExcepcionExpiracionSesion extends Exception {
  /**
   * A checked exception outside ExcepcionGenerica, so creating one logs nothing.
   */
  public ExcepcionExpiracionSesion() {
    super();
  }

  public ExcepcionExpiracionSesion(String msg){
    super(msg);
  }
}

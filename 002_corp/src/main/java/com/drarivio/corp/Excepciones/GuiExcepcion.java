package com.drarivio.corp.Excepciones;

/**
 * <p>Title: GuiExcepcion</p>
 * <p>Description: Excepcion que se utiliza cuando se produce algun error relacionado con las Guis.</p>
 **/

public class GuiExcepcion extends Exception {

  /**
   * The no-argument form leaves the message null, and nothing is logged.
   */
  public GuiExcepcion() {
    super();
  }

  public GuiExcepcion(String msg){
    super(msg);
  }

    public GuiExcepcion(String message, Throwable cause) {
        super(message, cause);
    }
}

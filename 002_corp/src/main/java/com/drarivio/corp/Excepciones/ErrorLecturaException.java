package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ErrorLecturaException</p>
 * <p>Description: Excepcion que se lanza cuando hay algun problema al leer un fichero
 * (NO se encuentra o fallo en su lectura)
 * y se quiere reducir la complejidad</p>
 **/

public class ErrorLecturaException extends ExcepcionGenerica {
  private String dirHTML;
  private String error;

  /**
   * The only constructor, so every instance carries a message, an HTML location and an error text.
   */
  public ErrorLecturaException(String msg, String _dirHTML, String _error){
    super(msg);
    this.dirHTML = _dirHTML;
    this.error = _error;
  }

    public String getDirHTML(){
        return this.dirHTML;
    }

    public String getErrorProducido(){
        return this.error;
    }
}

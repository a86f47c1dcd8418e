package com.drarivio.corp.Excepciones;

/**
 * <p>Title: NoConectadoException</p>
 * <p>Description: Excepcion que se lanza cuando hay algun problema al conectar con un elemento externo (impresoras, etc)</p>
 **/

public class NoConectadoException extends ExcepcionGenerica {
  private String dirHTML;
  private String error;

  /**
   * The only constructor, so every instance carries a message, an HTML location and an error text.
   */
  public NoConectadoException(String msg, String _dirHTML, String _error){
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

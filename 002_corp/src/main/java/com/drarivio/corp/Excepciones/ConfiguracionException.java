package com.drarivio.corp.Excepciones;

/**
 * <p>Title: ConfiguracionException</p>
 * <p>Description: Excepcion que se lanza cuando se produce algun error leyendo el fichero de configuracion</p>
 **/

public class ConfiguracionException extends ExcepcionGenerica {
  private String dirHTML;
  private String error;

  /**
   * Leaves dirHTML and the error text as empty strings rather than null.
   */
  public ConfiguracionException(String msg){
    this(msg, "", "");
  }

  public ConfiguracionException(String msg, String _dirHTML, String _error){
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

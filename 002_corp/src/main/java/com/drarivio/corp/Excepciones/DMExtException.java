package com.drarivio.corp.Excepciones;

/**
 * <p>Title: DMExtException</p>
 * <p>Description: Excepcion que se lanza cuando se produce algun error relacionado con la unidad externa (impresoras, etc)</p>
 **/

public class DMExtException extends ExcepcionGenerica {
  private String dirHTML;
  private String error;

  /**
   * Leaves dirHTML and the error text as empty strings rather than null.
   */
  public DMExtException(String msg){
    this(msg, "", "");
  }
  public DMExtException(String msg, String _dirHTML, String _error){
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

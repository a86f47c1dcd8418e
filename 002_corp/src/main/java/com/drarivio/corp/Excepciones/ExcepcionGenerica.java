package com.drarivio.corp.Excepciones;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Paquete que contiene todas las excepciones no SQL propiamente dichas utilizadas en el sistema</p>
 **/

public class ExcepcionGenerica extends Exception {

	private static Log log = LogFactory.getLog(ExcepcionGenerica.class);
  
  // para mayor sencillez todas las clases dentro del proyecto DEBEN derivar de esta clase, cualquier clase o excepcion heredada de otro sitio DEBE convertirse
  
  public ExcepcionGenerica() {
    // No message, so nothing is logged.
    super();
  }

  /**
   * Every message constructor logs at info level when the exception is created, even if it is
   * never thrown.
   */
  public ExcepcionGenerica(String msg) {
    super(msg);
	log.info(msg);
  }

  public ExcepcionGenerica(String msg, Throwable cause) {
    super(msg, cause);
	log.info(msg, cause);
  }

  public ExcepcionGenerica(String msg, int nivel) {
    this(msg);
  }

}

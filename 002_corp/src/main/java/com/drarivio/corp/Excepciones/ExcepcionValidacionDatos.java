package com.drarivio.corp.Excepciones;

import com.drarivio.corp.infraestructura.internacionalizacion.ManagerInternacionalizacion;
import com.drarivio.corp.utils.text.TextUtils;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: Paquete que contiene todas las excepciones no SQL propiamente dichas utilizadas en el sistema</p>
 **/

public class ExcepcionValidacionDatos extends ExcepcionGenerica {
  public ExcepcionValidacionDatos() {
    super();
  }
  public ExcepcionValidacionDatos(String msg){
    super(msg);
  }

    /**
     * codigo del mensaje para la internacionalizacion
     */
    private String ml;

    /**
     * ml is the internationalisation code that getMessage looks up.
     */
    public ExcepcionValidacionDatos(String msg, String ml){
        super(msg);
        this.ml=ml;
    }

    public ExcepcionValidacionDatos(String msg, String ml, Throwable cause){
        super(msg, cause);
        this.ml=ml;
    }
    public ExcepcionValidacionDatos(String msg, Throwable cause){
        super(msg, cause);
    }

    /**
     * @return Returns the ml.
     */
    public String getMl() {
        return ml;
    }

    /**
     * Obtiene el mensaje con codigo de internacionalizacion o el mensaje traducido.
     */
    public String getMessage() {
        // A lookup that returns the code itself counts as not found, so the original message is
        // kept. A null or empty ml skips the lookup.
        if (!TextUtils.esNuloVacio(ml) && !ManagerInternacionalizacion.getInstance().getTextoMensaje(ml).equals(ml))
            return ManagerInternacionalizacion.getInstance().getTextoMensaje(ml);
        else
            return super.getMessage();
    }
}

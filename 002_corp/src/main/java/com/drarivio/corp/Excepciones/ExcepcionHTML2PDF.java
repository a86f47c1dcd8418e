package com.drarivio.corp.Excepciones;

/**
 * <p>Title: Excepciones</p>
 * <p>Description: excepcion que sale cuando se produce algun error en el html 2 pdf</p>
 **/

public class ExcepcionHTML2PDF extends ExcepcionGenerica {

    private String URLficheroErrores = "";

    public ExcepcionHTML2PDF() {
        super();
    }

    public ExcepcionHTML2PDF(String msg, String _URLficheroErrores) {
        super(msg);
        this.URLficheroErrores = _URLficheroErrores;
    }

    public String getURLFicheroErrores() {
        return this.URLficheroErrores;
    }
    /**
     * Appends the file location after a space: "fallo" with "err.html" gives "fallo err.html".
     */
    public String getMessage(){
        return super.getMessage() + " " + this.URLficheroErrores;
    }


}

package com.drarivio.corp.infraestructura.internacionalizacion;

import com.drarivio.corp.Excepciones.ExcepcionDM;

import java.io.Serializable;

/**
 * Esta interface maneja todas las operaciones referidas
 * a los idiomas, la cual debe ser implementada por cualquier
 * componente que provea acceso a los datos de idiomas y traducciones.
 *
 */
public interface ManagerInternacionalizacionInterface  extends Serializable {

    /**
     * Extending Serializable obliges every implementation to be serializable. IDIOMA_CASTELLANO
     * holds the code for Spanish used by this contract.
     */
    public static final String IDIOMA_CASTELLANO = "ESP";

    public String traduceIdiomaDefecto(String texto, String codigoTexto) ;

    public String traduceIdiomaDefecto(String texto, String codigoTexto, String variables) ;

    public String traduce(String texto, String codigoTexto,boolean mostrarIdiomaDefecto) ;

    public String traduce(String texto, String codigoTexto, String valores,
                          String codigoIdioma);

    public String traduce(String texto, String codigoTexto, String codigoIdioma) ;

    public String traduce(String texto, String codigoTexto, boolean mostrarIdiomaDefecto,
                          String codigoIdioma);

    /**
     * This is the only method here that declares a checked exception, ExcepcionDM; the translation
     * methods declare none.
     */
    public String getIdiomaDefectoAplicacion() throws ExcepcionDM;

    /**
     * Obtiene el mensaje traducido con el codigo del texto
     * @param codigoTexto codigo del texto a traducir
     * @param valores lista de parametros del texto
     * @return String
     */
     public String getTextoMensaje(String codigoTexto, String valores, String codigoIdioma);

     /**
      * The overloads differ only in which of valores, escapear, mostrarIdiomaDefecto and
      * codigoIdioma are given, and texto and codigoTexto always come first.
      */
     public String traduce(String texto, String codigoTexto, String valores,
                             boolean escapear, String codigoIdioma) ;
     /**
      * Obtiene el mensaje traducido con el codigo del texto
      * @param codigoTexto: codigo del mensaje
      * @return
      */
    public String getTextoMensaje(String codigoTexto);

    /**
     * Obtiene el mensaje traducido con el codigo del texto
     * @param codigoTexto codigo del mensaje
     * @return
     */
    public String getTextoMensaje(String codigoTexto, String codigoIdioma);
}

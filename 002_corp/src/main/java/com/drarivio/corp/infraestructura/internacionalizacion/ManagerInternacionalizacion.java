package com.drarivio.corp.infraestructura.internacionalizacion;

import com.drarivio.corp.utils.text.TextUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traducciones de los textos de la aplicación. Cada idioma tiene un fichero
 * &lt;IDIOMA&gt;.properties (codigoTexto=texto) junto a esta clase; el castellano es el
 * texto que recibe cada llamada.
 */
public class ManagerInternacionalizacion implements ManagerInternacionalizacionInterface {

    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(ManagerInternacionalizacion.class);
    private static final ManagerInternacionalizacion instancia = new ManagerInternacionalizacion();

    private final Map<String, Properties> textosPorIdioma = new ConcurrentHashMap<String, Properties>();

    public static ManagerInternacionalizacion getInstance() {
        return instancia;
    }

    /**
     * Texto del código en el idioma, o null si no hay traducción.
     */
    private String buscaTexto(String codigoTexto, String codigoIdioma) {
        if (TextUtils.esNuloVacio(codigoTexto) || TextUtils.esNuloVacio(codigoIdioma))
            return null;
        String idioma = codigoIdioma.trim().toUpperCase();
        Properties textos = textosPorIdioma.get(idioma);
        if (textos == null) {
            textos = new Properties();
            InputStream in = ManagerInternacionalizacion.class.getResourceAsStream(idioma + ".properties");
            if (in != null) {
                try {
                    textos.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    log.error("No se han podido leer las traducciones del idioma " + idioma, e);
                }
            }
            textosPorIdioma.put(idioma, textos);
        }
        return textos.getProperty(codigoTexto.trim());
    }

    public String traduce(String texto, String codigoTexto) {
        return traduceIdiomaDefecto(texto, codigoTexto);
    }

    public String traduceIdiomaDefecto(String texto, String codigoTexto) {
        return traduce(texto, codigoTexto, getIdiomaDefectoAplicacion());
    }

    public String traduceIdiomaDefecto(String texto, String codigoTexto, String variables) {
        return TextUtils.sustituyeVariablesTexto(traduceIdiomaDefecto(texto, codigoTexto), variables);
    }

    public String traduce(String texto, String codigoTexto, boolean mostrarIdiomaDefecto) {
        return traduceIdiomaDefecto(texto, codigoTexto);
    }

    /**
     * Traduce el texto al idioma y sustituye sus %s por los valores separados por |.
     */
    public String traduce(String texto, String codigoTexto, String valores, String codigoIdioma) {
        return TextUtils.sustituyeVariablesTexto(traduce(texto, codigoTexto, codigoIdioma), valores);
    }

    public String traduce(String texto, String codigoTexto, String codigoIdioma) {
        String traduccion = buscaTexto(codigoTexto, codigoIdioma);
        return traduccion != null ? traduccion : texto;
    }

    public String traduce(String texto, String codigoTexto, boolean mostrarIdiomaDefecto, String codigoIdioma) {
        return traduce(texto, codigoTexto, codigoIdioma);
    }

    public String getIdiomaDefectoAplicacion() {
        return IDIOMA_CASTELLANO;
    }

    /**
     * Mensaje del código en el idioma con sus %s sustituidos por los valores separados por |.
     */
    public String getTextoMensaje(String codigoTexto, String valores, String codigoIdioma) {
        return TextUtils.sustituyeVariablesTexto(getTextoMensaje(codigoTexto, codigoIdioma), valores);
    }

    /**
     * Como traduce(texto, codigoTexto, valores, codigoIdioma), escapeando el resultado para JavaScript.
     */
    public String traduce(String texto, String codigoTexto, String valores, boolean escapear, String codigoIdioma) {
        String traduccion = traduce(texto, codigoTexto, valores, codigoIdioma);
        return escapear ? TextUtils.escapeJS(traduccion, false, false) : traduccion;
    }

    public String getTextoMensaje(String codigoTexto) {
        return getTextoMensaje(codigoTexto, getIdiomaDefectoAplicacion());
    }

    /**
     * Mensaje del código en el idioma; el propio código si no tiene texto.
     */
    public String getTextoMensaje(String codigoTexto, String codigoIdioma) {
        return traduce(codigoTexto, codigoTexto, codigoIdioma);
    }
}

package com.drarivio.corp.jms;

import java.io.Serializable;

/**
 * Estructura que determina el contenido de los mensajes JMS HCIS.
 * <br>
 * Inicializar el campo 'codificado' si se quiere construir la clase.
 * Usar getCodificado para obtener la cadena a enviar.
 */
public class MensajeHCIS implements Serializable {
    /**
     * The accessors do not use these fields; they read and write tags inside codificado.
     */
    public String tipo;
    public String clase;
    public String codigo;
    public String timestamp;
    public String cambio;
    public String codificado;

    /**
     * Constructor
     */
    public MensajeHCIS() {
        codificado = "";
    }

    /**
     * Constructor
     */
    public MensajeHCIS(String _codificado) {
        // codificado must not be null, or the property methods throw NullPointerException.
        codificado = _codificado;
    }

    /**
     * Selecciona la clase afectada.
     */
    public void setClase(String _clase) {
        setPropiedad("clase", _clase);
    }

    /**
     * Selecciona el tipo de evento.
     */
    public void setTipo(String _tipo) {
        setPropiedad("tipo", _tipo);
    }

    /**
     * El codigo de la clase afectada.
     */
    public void setCodigo(String _codigo) {
        setPropiedad("codigo", _codigo);
    }

    /**
     * La marca de tiempo de la modificación.
     */
    public void setTimestamp(String _timestamp) {
        setPropiedad("timestamp", _timestamp);
    }

    /**
     * El tipo de cambio efectuado.
     */
    public void setCambio(String _cambio) {
        setPropiedad("cambio", _cambio);
    }

    /**
     * Devuelve el tipo de evento.
     */
    public String getTipo() {
        return getPropiedad("tipo");
    }

    /**
     * Devuelve la clase.
     */
    public String getClase() {
        return getPropiedad("clase");
    }

    /**
     * Devuelve el código.
     */
    public String getCodigo() {
        return getPropiedad("codigo");
    }

    /**
     * Devuelve el timestamp (marca de tiempo).
     */
    public String getTimestamp() {
        return getPropiedad("timestamp");
    }

    /**
     * Devuelve el cambio efectuado.
     */
    public String getCambio() {
        return getPropiedad("cambio");
    }

    /**
     * Retorna la cadena completa del mensaje, lista para ser enviada.
     */
    public String getCodificado() {
        return codificado;
    }

    // Operaciones internas sobre la cadena codificado
    public void setPropiedad(String id, String valor) {
        // Replaces the text between the first opening tag and the next closing tag. With an
        // opening tag but no closing tag, nothing changes.
        int i = codificado.indexOf("<" + id + ">");
        if (i > -1) { // encontrada la propiedad
            int j = codificado.indexOf("</" + id + ">", i);
            if (j > -1) {
                codificado = codificado.substring(0, i) + "<" + id + ">" +
                             valor + codificado.substring(j);
            }
        } else { // no existe la propiedad
            // Starting from "", setTipo("A") gives "<tipo>A</tipo>". A null valor is written as
            // "null".
            codificado = codificado + "<" + id + ">" + valor + "</" + id + ">";
        }
    }

    public String getPropiedad(String id) {
        // Only the first occurrence is read; null when either tag is missing.
        int i = codificado.indexOf("<" + id + ">");
        if (i > -1) {
            int j = codificado.indexOf("</" + id + ">", i);
            if (j > -1) {
                return codificado.substring(i +
                        (new String("<" + id + ">")).length(), j);
            }
        }
        return null;
    }


}

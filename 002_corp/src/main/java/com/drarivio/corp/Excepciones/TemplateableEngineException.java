package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepción lanzada cuando hay un error en el procesador de plantillas.
 *
 */
public class TemplateableEngineException extends Exception implements Serializable {

    /**
     * Constructor Parametrizado.
     *
     * @param msg Mensaje de error.
     */
    public TemplateableEngineException(String msg) {
        super(msg);
    }

    /**
     * Constructor Parametrizado.
     *
     * @param msg Mensaje de error.
     * @param cause Excepcion anterior que originó este error.
     */
    public TemplateableEngineException(String msg, Throwable cause) {
        // Keep the cause so the failure of the template processor stays reachable through
        // getCause; the one-argument constructor leaves it null.
        super(msg, cause);
    }
}

package com.drarivio.corp.persistence;

/**
 * Error en una operación ejecutada dentro de una transacción.
 */
public class PersistenceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PersistenceException(Throwable cause) {
        super(cause);
    }
}

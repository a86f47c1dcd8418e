package com.drarivio.corp.utils.closure;

/**
 * Una operación sobre un objeto que puede lanzar excepciones.
 */
public interface ExceptionalClosure {

    public void execute(Object object) throws Exception;
}

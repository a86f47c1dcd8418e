/*
 * Immutable holder for a resolved reflective method and its declared parameter types, cached by
 * QueryLocator and read when building invocation arguments.
 */
package com.drarivio.corp.sql.utils;

import java.io.Serializable;
import java.lang.reflect.Method;

class SQLCacheQuery implements Serializable {
    private Method    metodo;
    private Class[]   argsIn;



    protected  SQLCacheQuery(Method metodoObjeto, Class[] argumentos) {
        this.metodo = metodoObjeto;
        this.argsIn = argumentos;
    }

    protected Method    getMetodo()      { return metodo; }
    protected Class[]   getArgumentos()  { return argsIn; }


    
}

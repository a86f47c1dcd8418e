/*
 * Resolves a SQL statement by reflectively calling a public method on a store object, chosen by
 * statement id and argument shape. The two public entry points differ in how parameters arrive: a
 * single Map, or a List of positional values. Each finds a matching Method, caches it in its own
 * static map under a text key built from class, id and parameter classes, and hands it to a shared
 * delegate. The delegate builds the argument array, invokes the method and returns its String
 * result. It returns null when no method matches.
 */
package com.drarivio.corp.sql.utils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryLocator implements Serializable {
    private        static Log log       = LogFactory.getLog(QueryLocator.class);
    /**
     * One cache per entry point, because the Map path and the List path use different lookup
     * rules. The same key could resolve to different methods under each rule. Both are
     * synchronized maps, but lookup and put are separate calls, so two threads may resolve and
     * store the same entry.
     */
    private static Map   cacheList = Collections.synchronizedMap(new HashMap());
    private static Map   cacheMap  = Collections.synchronizedMap(new HashMap());
    

    /**
     * Resolves the method once by name, trying no-arg first and then (Map). A non-null
     * objetoAlmacen is required, since its runtime class drives the lookup.
     */
    public static String getSentenciaSQL(Object objetoAlmacen, String idSentencia, Map paramMap) 
{
        SQLCacheQuery sqlRes = getMetodoSQLMap(objetoAlmacen, idSentencia);
        // Done after the lookup, so a null map never affects method resolution; a one-parameter
        // method then receives an empty map instead of null.
        if( paramMap == null ) paramMap = new HashMap(2);
        return getSentenciaSQLDelegate(objetoAlmacen, idSentencia, paramMap, sqlRes);
    }
    
    /**
     * The runtime classes of the list elements pick the overload, so values of different types for
     * the same id are cached as separate entries.
     */
    public static String getSentenciaSQL(Object objetoAlmacen, String idSentencia, List parametros) 
{
        SQLCacheQuery sqlRes =  getMetodoSQL(objetoAlmacen, idSentencia, parametros);
        return getSentenciaSQLDelegate(objetoAlmacen, idSentencia, parametros, sqlRes);
    }
    
    private static String getSentenciaSQLDelegate(    Object         objetoAlmacen, 
                                                           String         idSentencia,
                                                           Object            parametros,
                                                           SQLCacheQuery sqlRes) 
{
        if (sqlRes != null) {
            Class [] argsIn = sqlRes.getArgumentos();
            Object[] parametrosMetodo;
            // A method with no parameters is invoked with a null argument array, and whatever was
            // passed in is ignored.
            if( argsIn == null || argsIn.length == 0 ) 
{
                parametrosMetodo = null;
            } else if (parametros instanceof List && !List.class.equals(argsIn[0])) {
                parametrosMetodo = ((List) parametros).toArray();
            } else {
                parametrosMetodo = new Object[1];
                parametrosMetodo[0] = parametros;
            }
            try {
                return (String) sqlRes.getMetodo().invoke(objetoAlmacen, parametrosMetodo);
            } catch (Exception e) {
                // Any reflective failure, including an exception thrown inside the store method,
                // is logged and rethrown unchecked with the class and method name prefixed.
                String msg = "Excepción dentro del almacen "+ objetoAlmacen.getClass().getName() +"."+ sqlRes.getMetodo().getName() +"()";
                log.error(msg, e);
                throw new RuntimeException(msg +" "+ e.getMessage(), e);
            }
        }
        else {
            // A missing statement is not an error here, only a debug log; callers must handle the
            // null.
            log.debug("QueryLocator: getSentenciaSQLDelegate: SQL Statement not found: "+ idSentencia);
            return null;
        }
    }

    
    private static SQLCacheQuery getMetodoSQLMap(Object objetoAlmacen, String idSentencia) 
{
        SQLCacheQuery res;
        Class         claseJavaAlmacen;
        Object        claveCache;
        Class[]       claseParametros = new Class[1];
                            claseParametros[0] = Map.class;

        claseJavaAlmacen = objetoAlmacen.getClass();
        
        claveCache  = keyCacheSQL(claseJavaAlmacen, idSentencia, claseParametros);
        res         = (SQLCacheQuery) cacheMap.get(claveCache);
        
        if( res == null ) 
{
            res = extraerMetodoSQLMap(claseJavaAlmacen, idSentencia, claseParametros);

            // Only successful lookups are cached, so an unknown id repeats the reflective search
            // on every call.
            if( res != null ) cacheMap.put(claveCache, res);
        }
        
        return res;
    }
    
    private static SQLCacheQuery getMetodoSQL(Object objetoAlmacen, String idSentencia, List parametros) 
{
        SQLCacheQuery res;
        Class         claseJavaAlmacen;
        Object        claveCache;
        Class[]       claseParametros;

        claseParametros  = getParametrosEntrada(parametros);
        claseJavaAlmacen = objetoAlmacen.getClass();
        
        claveCache      = keyCacheSQL(claseJavaAlmacen, idSentencia, claseParametros);
        res             = (SQLCacheQuery) cacheList.get(claveCache);
        
        if( res == null ) {
            res = extraerMetodoSQLList(claseJavaAlmacen, idSentencia, claseParametros);

            if( res != null ) cacheList.put(claveCache, res);
        }
        
        return res;
    }
    
    
    
    /**
     * Turns the parameter list into the Class array used for lookup and the cache key. A null list
     * gives null, which the later steps treat as no parameters.
     */
    private static Class[] getParametrosEntrada( final List parametros ) 
{
        Class clasesParametros[];
        try {
            clasesParametros = parametros == null ? null : (Class[])parametros.toArray(new Class[0]);
        } catch (ArrayStoreException e) {
            final int size = parametros.size();
            clasesParametros = new Class[size];
            for(int i = 0; i < size; i++) {
                final Object param = parametros.get(i);
                clasesParametros[i] = param == null ? null : param.getClass();
            }
        }
        return clasesParametros;
    }

    
    private static SQLCacheQuery extraerMetodoSQLMap(Class claseJavaAlmacen, String idSentencia, Class[] parametros) {
        Method funcion = null;
        
        try {
            // A null parameter-type array asks Class.getMethod for a method with no parameters, so
            // a no-arg method wins over one taking a Map.
            funcion = claseJavaAlmacen.getMethod(idSentencia, null);
        
        } catch ( NoSuchMethodException firstError ) {
        
            try {
                funcion = claseJavaAlmacen.getMethod(idSentencia, parametros);
            
            } catch(NoSuchMethodException e) {
            }
        }

        return funcion == null ? null : new SQLCacheQuery( funcion, funcion.getParameterTypes() );
    }
    
    /**
     * Tries three shapes in order: exact element classes, then a single List parameter, then no
     * parameters. The first public match is kept.
     */
    private static SQLCacheQuery extraerMetodoSQLList(Class claseJavaAlmacen, String idSentencia, Class[] parametros) {
        Method funcion = null;
        
        try {
            funcion = claseJavaAlmacen.getMethod(idSentencia, parametros);
        } catch (Exception e) {
            try {
                final Class[] args = {List.class};
                funcion = claseJavaAlmacen.getMethod(idSentencia, args);
            } catch( Exception e1 ) {
                try {
                    funcion = claseJavaAlmacen.getMethod(idSentencia, null);
                } catch(Exception e2) {
                }
            }
        }

        return funcion == null ? null : new SQLCacheQuery( funcion, funcion.getParameterTypes() );
    }
    
    /**
     * Builds a key such as "pkg.Store|findAll|1|java.util.Map". The parameter count is included,
     * so a null array and an empty one both give "|0".
     */
    private static Object keyCacheSQL(Class claseJavaAlmacen, String idSentencia, Class[] parametros) {
        final int max;
        final StringBuffer nombre = new StringBuffer(300);
        
        
        nombre.append( claseJavaAlmacen.getName() );
        nombre.append( '|' );
        nombre.append( idSentencia );
        nombre.append( '|' );

        max   = parametros == null ? 0 : parametros.length;
        nombre.append( max );
        for( int i = 0; i < max; i++ ) {
            nombre.append( '|' );
            // A null element class is appended as the text "null", keeping the position count in
            // the key.
            nombre.append( parametros[i] == null ? null : parametros[i].getName() );
        }
        
        return nombre.toString();
    }

}

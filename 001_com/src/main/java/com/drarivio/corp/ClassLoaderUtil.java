package com.drarivio.corp;

import java.io.InputStream;

/**
 * Carga de recursos del classpath.
 */
public class ClassLoaderUtil {

    private ClassLoaderUtil() {
        super();
    }

    /**
     * Busca el recurso en el class loader del hilo, después en el de esta clase y por último
     * en el de la clase que llama.
     *
     * @return el recurso, o null si no se encuentra
     */
    public static InputStream getResourceAsStream(String resourceName, Class callingClass) {
        InputStream is = null;
        ClassLoader contexto = Thread.currentThread().getContextClassLoader();
        if (contexto != null)
            is = contexto.getResourceAsStream(resourceName);
        if (is == null)
            is = ClassLoaderUtil.class.getClassLoader().getResourceAsStream(resourceName);
        if (is == null && callingClass != null)
            is = callingClass.getClassLoader().getResourceAsStream(resourceName);
        return is;
    }
}

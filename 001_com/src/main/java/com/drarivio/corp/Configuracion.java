/*
 * Loads the application's XML property file once into a parser held in a static field that all
 * instances share, and answers property lookups from it. initializeStatic takes the file named by
 * the Configuracion system property, or else the default relative path. Each candidate is tried as
 * given, then prefixed with the os.env.HPHISDIR system property. After loading, it adds derived
 * properties for data-manager limits, cluster entries and the master connection. Loading, getParam
 * and refrescar all lock on the same interned string constant, so they run one at a time.
 */
package com.drarivio.corp;

import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.utils.text.TextUtils;
import com.drarivio.xml.ParserPropiedadesXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Configuracion {
	private static final Log LOG = LogFactory.getLog(Configuracion.class);
    
	private static final String DEFAULT_CONF_FILE = "config/Configuracion.xml";
	
	/**
	 * A null value means not yet loaded; refrescar sets it back to null to force a reload.
	 */
	protected static ParserPropiedadesXML cachedParser = null;

	public Configuracion() {
		super();
		// Every construction calls this, but once cachedParser is set the call only writes the
		// debug log.
		initializeStatic();
	}

	protected static void initializeStatic() {
		String ficheroConfig = null;

		synchronized(DEFAULT_CONF_FILE) {
			if (cachedParser == null) {
				// Tomamos el fichero desde la propiedad de sistema "Configuracion"
				String filename = System.getProperty("Configuracion");
				if (filename != null) {
					ficheroConfig = checkFile(filename);
				}

				// Si no se ha encontrado o definido, usamos el fichero por defecto
				if (ficheroConfig == null) {
					ficheroConfig = checkFile(DEFAULT_CONF_FILE);
				}

				// Error, no se ha pasado ningun fichero de propiedades.
				if (ficheroConfig == null) {
					// Initialization does not stop here; the parser below is still built with
					// whatever ficheroConfig holds.
					LOG.error("Error inicializando la configuracion");
				}
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("Usando para configurar la aplicación el fichero: " + ficheroConfig);
			}
			
			// The derived properties are added only right after a parser is freshly built, so they
			// are computed once per load and in this order.
			if (cachedParser == null) {
				cachedParser = new ParserPropiedadesXML(ficheroConfig);

				transformarDataManagersXML();
				transformarClustering();
				transformarConexionMaestros();
			}
		}
	}

	/**
	 * Comprueba si el fichero existe
	 */
	private static String checkFile(String filepath) {
		
		// Returns the path of an existing file, or null. That is either the given path unchanged
		// or the absolute form of the prefixed path. The stream is opened only to prove the file
		// can be read, and it is closed in finally.
		String path = null;
		InputStream in = null;
        
        try {
        	if (filepath != null) {
        		File file = new File(filepath);
        		if (file.isFile()) {
        			in = new FileInputStream(filepath);
        			path = filepath;
        		} else {
        			// No separator is inserted. If the property is unset, string concatenation
        			// yields "null" followed by filepath.
        			file = new File(System.getProperty("os.env.HPHISDIR") + filepath);
        			if (file.isFile()) {
            			in = new FileInputStream(file);
            			path = file.getAbsolutePath();
            		}
        		}
        	}

			// in is still null here when the path was null or neither candidate is a file; the
			// method then returns null.
			if (in == null) {
		        LOG.fatal("Imposible cargar el fichero de configuracion '" + filepath);
			}
		} catch (IOException e) {
	        LOG.fatal("Imposible cargar el fichero de configuracion '"
	            + filepath + "'", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                //Nada
            }
        }
        
        return path;
	}
	
	private static void transformarConexionMaestros(){
		cachedParser.insertaPropiedad("conexionMaestros.id", ConstantesDatabase.ID_MAESTROS, true);
		// Both master-connection keys receive the same MAESTROS value.
		cachedParser.insertaPropiedad("conexionMaestros.nombre", ConstantesDatabase.ID_MAESTROS, true);
	}
	
	private static void transformarClustering() {
		try {
			String configCluster = cachedParser.getPropiedad("cluster");
			
			String separadorValores = cachedParser.getSeparadorValores();

			// Tokens are numbered from 1. For example, with cluster "a;b" and ";" as the
			// separator, this inserts cluster1=a and cluster2=b, then stops when getToken returns
			// null.
			int i = 1;
			String token = TextUtils.getToken(configCluster, 1, separadorValores);
			while (token != null) {
				cachedParser.insertaPropiedad("cluster" + i, token);
				
				i++;
				token = TextUtils.getToken(configCluster, i, separadorValores);
			}
		} catch (PropiedadNoEncontradaException e) {
			//No ponemos nada, y dejamos que utilice el de la propiedad "cluster"
		}
    }
	
    /**
     * Cuando tenemos la siguiente configuracion en la configuracion de-
     * finida mediante XML
     * <code>
     * <PROPIEDAD NOMBRE="limiteDM.nombre" >MIDAS PERSONAL</PROPIEDAD>
     * <PROPIEDAD NOMBRE="limiteDM.limite" >2</PROPIEDAD>
     * </code>
     * <p>La tomaría el instanciador para crear la siguiente:
     * <code>
     * <PROPIEDAD NOMBRE="LimiteMIDAS">2</PROPIEDAD>
     * <PROPIEDAD NOMBRE="LimitePERSONAL">2</PROPIEDAD>
     * </code>
     */
	private static void transformarDataManagersXML(){
		try {
			String nombresDM = cachedParser.getPropiedad("limiteDM.nombre");
			String limitesDM = cachedParser.getPropiedad("limiteDM.limite");
			
			String separadorValores = cachedParser.getSeparadorValores();
			
			int i = 1;
			String token = TextUtils.getToken(nombresDM, 1, separadorValores);
			while (token != null) {
				String nombre = token;
				// The limit is taken from the same position as the name. For example, with names
				// "A B", limits "2 5" and a space separator, the loop inserts LimiteA=2 and
				// LimiteB=5.
				String limite = TextUtils.getToken(limitesDM, i, separadorValores);
				
				cachedParser.insertaPropiedad("Limite" + nombre, limite);
				
				i++;
				token = TextUtils.getToken(nombresDM, i, separadorValores);
			}
			
		} catch (PropiedadNoEncontradaException e) {
			//Seguimos sin mas. No hay valores por defecto para los límites.
			LOG.error("-----Error in Configuracion.transformarDataManagersXML:" + e.getMessage());
		}
	}
	
	public static String getParamStatic(String parametro) throws PropiedadNoEncontradaException {
		Configuracion configuracion;
		
		try {
			// Instanciador caches one instance per class name, so repeated calls reuse the same
			// Configuracion.
			configuracion = (Configuracion)Instanciador.getInstance().instantiate(Configuracion.class.getName());
		} catch (Exception e) {
			// Runtime exceptions pass through unchanged; checked ones are wrapped, and the message
			// keeps their class name.
			if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			
			throw new RuntimeException (e.getClass().getName() + ": " + e.getMessage(), e);
		}
		return configuracion.getParam(parametro);
	}
	
	public String getParam(String parametro) throws PropiedadNoEncontradaException{
		// This holds the same lock as refrescar, so a lookup cannot run while the parser is null
		// in the middle of a reload.
		synchronized(DEFAULT_CONF_FILE) {
			return cachedParser.getPropiedad(parametro);
		}
	}
	
	/**
	 * Fuerza a reinicializar la configuración
	 *
	 */
	public void refrescar() {
		synchronized(DEFAULT_CONF_FILE) {
			// Clearing the parser first makes initializeStatic resolve the file again and rebuild
			// the derived properties. The lock is reentrant, so the nested synchronized block does
			// not block.
			cachedParser = null;
			initializeStatic();
		}
	}
	
}

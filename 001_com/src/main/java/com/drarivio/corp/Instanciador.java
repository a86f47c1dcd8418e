package com.drarivio.corp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * Instanciador de clases, utilizado para poder instanciar en fundicion.
 *
 */
public class Instanciador extends ClassLoader {
	/**
	 * DocMan instances are cached per connection name rather than once per class.
	 */
	private static final String DOCMAN_CLASS = "com.drarivio.corp.docman.DocMan";

	/**
	 * Maps class names to implementation class names. If the file is not on disk, the same path is
	 * tried as a classpath resource. If neither loads, the map stays empty and every name resolves
	 * to itself.
	 */
	private static final String CLASSES_FILE = FuncionesGenericas.getHPHISDIRWEB() +
			File.separator + "WEB-INF" + File.separator + "instanciador.properties";

	private static final Log logeador = LogFactory.getLog(Instanciador.class);

	/**
	 * Created eagerly, so the properties file is read when this class is loaded.
	 */
	private static final Instanciador instance = new Instanciador();

	/**
	 * One instance per implementation class name. Nothing here ever removes an entry.
	 */
	private Map clasesCache = Collections.synchronizedMap(new HashMap());

	private Map docmanConexionCache = Collections.synchronizedMap(new HashMap());

	// Lista de clases que se están instanciando actualmente
	private HashMap clasesInstanciandoActualmente = new HashMap();

	private Properties implementaciones;

	private Object lockImplementaciones = new Object();
	
	/**No se puede instanciar la clase directamente.
	 * La forma de obtener esta clase es a traves
	 * de Instanciador.getInstance();
	 */
	private Instanciador() {
		implementaciones = new Properties();
		
		try (InputStream in = new FileInputStream(CLASSES_FILE)) {
			implementaciones.load(in);
		} catch (FileNotFoundException e) {
			//Si no lo encuentra el fichero habitual puede que esté
			//con resources en en classpath. Y lo intenta abrir allí.
			try (InputStream in = new ClassPathResource(CLASSES_FILE).getInputStream()) {
				implementaciones.load(in);
			} catch (IOException e1) {
				logeador.warn("Error inicializando el instanciador: " + e, e);
			} 
		} catch (IOException e) {
			logeador.warn("Error inicializando el instanciador: " + e, e);
		}
	}

	/**
	 * Obtiene la unica instancia de la clase.
	 */
	public static Instanciador getInstance() {
		return instance;
	}

	@Override
	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		try {
			return findSystemClass(name);
		} catch (ClassNotFoundException e) {
			return getClass().getClassLoader().loadClass(name);
		}
	}

	/**Instancia una clase por su nombre, sin parametros.
	 * En caso de no poder instanciarlo devuelve un error.
	 * @param name, String con el nombre de la clase.
	 */
	public Object instantiate(String name) throws IllegalAccessException, InvocationTargetException,
			ClassNotFoundException, InstantiationException {
		try {
			// On InstantiationException, names containing ".DM." are retried with one String
			// argument holding the Configuracion class name. If the retry fails, it is logged and
			// the original exception is thrown.
			return instantiate(name, (List)null);
		} catch (InstantiationException e) {
			//Podía ser que sea un DM cuya constructora sea privada, por lo que
			//buscamos si contiene la cadena ".DM." y el constructor privado se
			//instanciaría pasando la configuracion..
			if (name.indexOf(".DM.") >= 0) {
				final ArrayList parametros = new ArrayList();
				parametros.add("com.drarivio.corp.Configuracion");
				try {
					return instantiatePrivate(name, parametros);
				} catch (Exception eInstancia) {
					logeador.error(eInstancia);
				}
			}
			
			//si era otra cosa, se devuelve el error de no encontrado
			throw e;
		}
	}
	
	/**Instancia una clase por su nombre, sin parametros.
	 * En caso de no poder instanciarlo devuelve un error.
	 * @param clazz, clase a instanciar.
	 */
	public Object instantiate(Class clazz) throws IllegalAccessException, InvocationTargetException,
			ClassNotFoundException, InstantiationException {
		return instantiate(clazz.getName(), (List)null);
	}
	
	/**
	 * Instancia una clase pasando al constructor el parametro
	 * indicado, salvo que ya exista en cache.
	 * @param name
	 * @param parametro
	 * @return Object
	 * @throws Exception
	 */
	public Object instantiate(String name, String parametro) throws Exception {
		// On a cache hit the parameter is ignored and the cached instance is returned.
		name = getImplementationClass(name);

		//Aceleramos. Primero ver si existe la instancia.
        Object o = clasesCache.get(name);
        if (o != null) {
        	return o;
        }

        List parametros = new ArrayList(1);
        parametros.add(parametro);
        return instantiatePrivate(name, parametros);
	}

	/**Instancia una clase con un listado de parametros, colocados
	 * en el orden y tipo que esperaria el constructor correspondiente.
	 * En caso de no poder instanciarlo devuelve un error.
	 * @param name, String con el nombre de la clase.
	 * @param parametros, List con los parametros de entrada
	 * en el constructor que deba utilizar.
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 */	
	public Object instantiate(String name, List parametros) throws IllegalAccessException,
			InvocationTargetException, ClassNotFoundException, InstantiationException {
		// The name is mapped before the cache lookup, so cache keys are implementation names.
		name = getImplementationClass(name);

        //Aceleramos. Primero ver si existe la instancia.
        Object o = clasesCache.get(name);
        if (o != null) {
        	return o;
        }

        return instantiatePrivate(name, parametros);
	}

	/**Metodo privado para instanciar una portal de una clase.
	 * @param name, String con el nombre de la clase.
	 * @param parametros, List con los parametros de entrada
	 * en el constructor que deba utilizar.
	 */
	private Object instantiatePrivate(String name, List parametros) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, ClassNotFoundException, InstantiationException {
		// DocMan bypasses the class cache and gets one instance per connection.
		if (DOCMAN_CLASS.equals(name)) {
			return instantiateDocman(parametros);
		} else {
			return instanciarConCache(name, parametros);
		}
	}

	/**
	 * Instancia el docman para la conexión indicada.
	 * @param parametros
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 */
	private Object instantiateDocman(List parametros) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, ClassNotFoundException,
			InstantiationException {
		if (parametros == null || parametros.size() == 0) {
			throw new IllegalArgumentException("Debe indicar la conexión con la que desea inicializar el gestor documentar");
		}

		// The first parameter must be a String naming the connection.
		String conexion = (String)parametros.get(0);
		// Check and create happen under the map lock, so two threads never create a DocMan for the
		// same connection.
		synchronized (docmanConexionCache) {
			Object docmanObject = docmanConexionCache.get(conexion);
			if (docmanObject != null) {
				if (logeador.isDebugEnabled()) {
					logeador.debug("Devolviendo Docman de cache para la conexión " + conexion);
				}
				return docmanObject;
			} else {
				ArrayList args = new ArrayList(1);
				args.add(conexion);
				Object myObject = nuevaInstanciaNoCache(DOCMAN_CLASS, args);
				docmanConexionCache.put(conexion, myObject);
				return myObject;
			}
		}
	}

	/**
	 * Instancia la clase utilizando el cache en caso de que ya
	 *  estuviera instanciada. 
	 * @param name String, nombre de la clase a instanciar
	 * @param parametros List, parametros para el constructor
	 * @return La instancia solicitada
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 */
	private Object instanciarConCache(String name, List parametros)
			throws InstantiationException, IllegalAccessException, 
			InvocationTargetException, ClassNotFoundException {
		// The first thread registers a lock object and builds the instance. Other threads wait on
		// that lock and then read the cache.
		boolean hiloInstanciador = false;

		if (logeador.isDebugEnabled()) {
			logeador.debug("Instanciando clase " + name);
		}

		Object lock;
		
		// ** CERROJO BUSCAR SI ESTA SIENDO INSTANCIADA LA CLASE **
		synchronized(clasesInstanciandoActualmente) {
			// Si otro hilo esta instanciando esta clase, esperar.
			lock = clasesInstanciandoActualmente.get(name);

			// Si no esta instanciando ningun clase, instanciarla nosotros
			if (lock == null) {
				if (logeador.isDebugEnabled()) {
					logeador.debug("Soy el primero en instanciar " + name);
				}
				lock = new Object();
				clasesInstanciandoActualmente.put(name, lock);
				hiloInstanciador = true;
			}
		}

		if (!hiloInstanciador) {
			
			// ** CERROJO ESPERAR A QUE SE INSTANCIE LA CLASE **
			synchronized(lock) {
				Object lockTmp;
				
				// Hay que volver a cargar, porque igual otro hilo instancio
				// la clase y se acabo instanciando.
				synchronized(clasesInstanciandoActualmente) {
					lockTmp = clasesInstanciandoActualmente.get(name);
				}

				// -- REPETIMOS COMPARACION, PORQUE PUEDE SER QUE SE HAYA EJECUTADO ALGUN 
				// -- RETURN ENTRE LOS DOS SINCRONIZED BLOCK.
				// -- SIGNIFICA QUE SI SE HA EJECUTANDO ALGUN RETURN, EN LA SIGUIENTE VUELTA
				// -- EN EL IF-SINCRONIZED TENDREMOS LA PRIMERA VEZ Y EN EL SINCRONIZED LA 
				// -- SEGUNDA
			
				// Si hasta este momento no se hubiera instanciado 
				// la clase esperamos por aqui
				if (lock == lockTmp) {
					if (logeador.isDebugEnabled()) {
						logeador.debug("Esperando a que instancien " + name);
					}
					try {
						// Esperamos maximo 5 minutos.
						lock.wait(5 * 60 * 1000);
					} catch (InterruptedException eie) {
						throw new InstantiationException("Timeout al instanciar la clase: " + name);
					}
					
					if (logeador.isDebugEnabled()) {
						logeador.debug("Se ha instanciado " + name);
					}
				}
			}

			Object object = clasesCache.get(name);
			// No cached instance means the builder failed or the wait ran out. This thread throws
			// rather than building the instance itself.
			if (object == null) {
				logeador.fatal("ERROR EN LA INSTANCIACION CONCURRENTE de la clase: " + name);
				throw new InstantiationException("ERROR EN LA INSTANCIACION CONCURRENTE de la clase: " + name);
			} else {
				return object;
			}
		} else {
			if (logeador.isDebugEnabled()) {
				logeador.debug("INSTANCIADOR: Se instancia la clase: " + name);
			}
			Object myObject;
			try {
				myObject = nuevaInstanciaNoCache(name, parametros);
				// The cache is filled before the finally block releases the waiters, so they find
				// the instance once woken.
				clasesCache.put(name, myObject);
			} catch (Exception e) {
				logeador.error("INSTANCIADOR: Error al instanciar la clase: " + name, e);
				// Checked exceptions are rethrown with their own type so callers see the original
				// error.
				if (e instanceof RuntimeException) {
					throw (RuntimeException)e;
				} else if (e instanceof InstantiationException) {
					throw (InstantiationException)e;
				} else if (e instanceof InvocationTargetException) {
					throw (InvocationTargetException)e;
				} else if (e instanceof IllegalAccessException) {
					throw (IllegalAccessException)e;
				} else if (e instanceof ClassNotFoundException) {
					throw (ClassNotFoundException)e;
				}

				// En este punto no deberiamos llegar, para bien o para mal los errores los convertimos
				// a runtime y los lanzamos
				throw new RuntimeException (e);
			} finally {
				// ** CERROJO LIBERAR **
				synchronized(lock) {
					synchronized(clasesInstanciandoActualmente) {
						clasesInstanciandoActualmente.remove(name);
					}
					// Notificando tenemos que despertar.
					// Lo llamamos desde un bloque finally para que en caso de error (que de lugar a excepcion)
					// se despierten y no queden esperando eternamente.
					lock.notifyAll();
				}
			}

			if (logeador.isDebugEnabled()) {
				logeador.debug("Acabo de instanciar " + name);
			}

			return myObject;
		}
	}

	/**Este metodo no busca en cache la clase, y crea una nueva instancia.
	 * Si no hay constructor que encaje con los parametros, se usa el
	 * constructor sin argumentos.
	 * @param name, String con el nombre de la clase.
	 * @param parametros, List con los parametros de entrada
	 * en el constructor que deba utilizar.
	 */
	public Object nuevaInstanciaNoCache(String name, List parametros) throws IllegalAccessException,
			InvocationTargetException, InstantiationException, ClassNotFoundException {
		Class myClass;
		try {
			myClass = loadClass( name, false);
		} catch (ClassNotFoundException e) {
			logeador.error("Clase '" + name + "' no encontrada");
			throw new ClassNotFoundException( "INSTANCIADOR: Clase '" + name + "' no encontrada");
		}

		// A constructor matches by argument count and by assignability from each argument's
		// runtime class. The first match in getDeclaredConstructors order wins, private ones
		// included. Primitive parameters never match a wrapper argument, and a null argument
		// throws NullPointerException at getClass.
		if (parametros != null && parametros.size() > 0) {
			Constructor[] constructors = myClass.getDeclaredConstructors();
			if (logeador.isDebugEnabled()) {
				logeador.debug("Recogidos " + constructors.length + " constructores");
			}
			for (int i = 0; i < constructors.length; i++) {
				Class[] paramTypes = constructors[i].getParameterTypes();
				if (paramTypes.length == parametros.size()){
					int j = 0;
					while (j < paramTypes.length) {
						if (paramTypes[j].isAssignableFrom(parametros.get(j).getClass())){
							j++;
						} else {
							if (logeador.isDebugEnabled()) {
								logeador.debug("Son diferentes " + paramTypes[j].getName() + " y " + parametros.get(j).getClass().getName());
							}
							break;
						}
					}
					if (j == paramTypes.length) {
						constructors[i].setAccessible(true);
						try {
							return constructors[i].newInstance(parametros.toArray());
						} catch (OutOfMemoryError ome) {
							System.gc();
							return constructors[i].newInstance(parametros.toArray());
						}
					}
				}
			}
			// With no matching constructor, the parameters are ignored and the no-argument
			// constructor is used.
			logeador.error("Not found constructor with properly arguments for class " + name);
		}

		try {
			// The exceptions thrown from here carry only a message, not the original cause.
			return myClass.newInstance();
		} catch (InstantiationException e) {
			logeador.error("Not found constructor without input arguments for class " + name);
			throw new InstantiationException("INSTANCIADOR: Not found constructor without input arguments for class '" + name + "'");
		} catch (IllegalAccessException e) {
			logeador.error("Illegal access, constructor of class " + name);
			throw new IllegalAccessException("INSTANCIADOR: Illegal access, constructor of class " + name);
		}
	}
	
	/**
	 * Devuelve la clase implementadora. Normalmente la
	 * misma con la que se invoca, pero admite la posibilidad
	 * de configurar una clase diferente (por ejemplo en librerías cerradas). 
	 * @param clazz
	 * @return
	 */
	private String getImplementationClass(String clazz) {
		// Names that are not mapped are returned unchanged.
		String resultado = null;
		synchronized (lockImplementaciones) {
			resultado = implementaciones.getProperty(clazz);
		}
		if (resultado != null) {
			return resultado;
		} else {
			return clazz;
		}
	}
	
}

package com.drarivio.corp.DM;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Arranque de las pruebas de gestores de datos y cachés (J18, J19, J20, J22): como la aplicación,
 * llama a CacheDM.loadProperties con un fichero (ninguna clase con caché distribuida). Al acabar deja
 * el estado estático como estaba: las propiedades de CacheDM y los gestores registrados.
 */
class ArranqueCacheDM {

	/**
	 * Read before loadProperties replaces it, so restaura can put it back.
	 */
	private static Object propiedadesPrevias;

	static void arranca() throws Exception {
		propiedadesPrevias = campoPropiedades().get(null);
		File fichero = File.createTempFile("cacheDM", ".properties");
		fichero.deleteOnExit();
		Files.write(fichero.toPath(), "# Clases con cache distribuida: ninguna\n".getBytes("ISO-8859-1"));
		// The file holds only a comment line, so no data manager is listed for distributed cache.
		CacheDM.loadProperties(fichero.getPath());
	}

	static void restaura(Class prueba) throws Exception {
		campoPropiedades().set(null, propiedadesPrevias);
		// Locks the registry while removing from it through the iterators.
		synchronized (Datamanager.getDMcreados()) {
			for (Iterator g = Datamanager.getDMcreados().values().iterator(); g.hasNext();) {
				for (Iterator it = ((Map) g.next()).values().iterator(); it.hasNext();) {
					// Only nested and anonymous classes of the given test class, whose names start
					// with its name plus $.
					if (it.next().getClass().getName().startsWith(prueba.getName() + "$"))
						it.remove();
				}
			}
		}
	}

	/** Códigos de los elementos, en su orden. */
	static List<String> codigos(List items) {
		List<String> res = new ArrayList<String>();
		for (Object o : items)
			res.add(((DataItem) o).getCodigo());
		return res;
	}

	private static Field campoPropiedades() throws Exception {
		Field f = CacheDM.class.getDeclaredField("prop");
		f.setAccessible(true);
		return f;
	}
}

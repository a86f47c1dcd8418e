package com.drarivio.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

/**
 * J2: crear una clase por su nombre con Instanciador.
 */
public class InstanciadorTest {

	/** Como un gestor de datos cuyo único constructor es privado y recibe la configuración. */
	static class ConConstructorPrivado {
		final String configuracion;

		private ConConstructorPrivado(String configuracion) {
			this.configuracion = configuracion;
		}
	}

	/**
	 * El instanciador lee instanciador.properties al crearse (una vez por JVM): para ver el fichero
	 * que escribe la prueba se crea uno nuevo, como al arrancar la aplicación con el fichero ya puesto.
	 */
	private static Instanciador nuevoInstanciador() throws Exception {
		// The shared instance keeps what it read from instanciador.properties the first time; a
		// new one built through the private constructor reads the file again.
		Constructor<Instanciador> constructor = Instanciador.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	@Test
	public void creaLaClaseYLaGuardaEnCache() throws Exception {
		Object configuracion = Instanciador.getInstance().instantiate(Configuracion.class.getName());
		assertTrue(configuracion instanceof Configuracion);
		// By name or by Class, the same cached object comes back.
		assertSame(configuracion, Instanciador.getInstance().instantiate(Configuracion.class));

		// Always a new object, outside the cache; null means no constructor parameters.
		Object nueva = Instanciador.getInstance().nuevaInstanciaNoCache(Configuracion.class.getName(), null);
		assertNotSame(configuracion, nueva);
	}

	@Test
	public void implementacionDadaEnInstanciadorProperties() throws Exception {
		File fichero = new File(FuncionesGenericas.getHPHISDIRWEB() + "WEB-INF", "instanciador.properties");
		fichero.getParentFile().mkdirs();
		try {
			// Maps the List interface to LinkedList as the class to create.
			Files.write(fichero.toPath(), "java.util.List=java.util.LinkedList\n".getBytes(StandardCharsets.ISO_8859_1));
			Instanciador instanciador = nuevoInstanciador();

			Object lista = instanciador.instantiate("java.util.List");
			assertTrue(lista instanceof LinkedList);
			// la caché es por la clase que se crea
			assertSame(lista, instanciador.instantiate(LinkedList.class));
		} finally {
			// Deleted so the mapping does not reach other tests or later instances.
			fichero.delete();
		}
	}

	@Test
	public void constructorPorParametrosYClaseDesconocida() throws Exception {
		Instanciador instanciador = nuevoInstanciador();

		Object texto = instanciador.nuevaInstanciaNoCache("java.lang.StringBuilder", Arrays.asList("abc"));
		assertEquals("abc", texto.toString());
		// sin constructor para los parámetros: el de sin argumentos
		Object vacio = instanciador.nuevaInstanciaNoCache("java.lang.StringBuilder", Arrays.asList(new Object()));
		assertEquals("", vacio.toString());

		Object conParametro = instanciador.instantiate("java.lang.StringBuffer", "xyz");
		assertEquals("xyz", conParametro.toString());
		// Once cached, a later call without a parameter returns the "xyz" object and does not
		// build a new one.
		assertSame(conParametro, instanciador.instantiate("java.lang.StringBuffer"));
		// The private constructor is still reached, receiving the configuration name.
		Object privado = instanciador.nuevaInstanciaNoCache(ConConstructorPrivado.class.getName(),
				Arrays.asList("com.drarivio.corp.Configuracion"));
		assertEquals("com.drarivio.corp.Configuracion", ((ConConstructorPrivado) privado).configuracion);

		try {
			instanciador.instantiate("com.drarivio.corp.NoExiste");
			fail();
		} catch (ClassNotFoundException e) {
			assertTrue(e.getMessage().contains("com.drarivio.corp.NoExiste"));
		}
	}
}

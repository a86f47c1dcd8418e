/*
 * Exercises CacheDM with a local inner cache: the size limit from the constructor, lookup by the
 * second key through encontrar(clave, 2), replacement of an existing key and listener
 * notifications. ArranqueCacheDM.arranca loads a listing with no distributed classes before the
 * tests, so every CacheDM here is local, and restaura afterwards restores the previous properties
 * and drops data managers declared in this class. The last test reads keys while another thread
 * inserts and removes.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J20: caché local (CacheDM sobre CacheLocalDM): límite con expulsión del más antiguo, dos claves
 * y eventos de la caché.
 */
public class CacheLocalTest {

	static class Elemento extends DataItem {
		Elemento(String clave, Object clave2) {
			setClave(clave);
			setClave2(clave2);
		}
	}

	static class Eventos implements CacheEventListener {
		final List<String> lista = new ArrayList<String>();
		public void elementoCreado(DataItem di) { lista.add("creado " + di.getClave()); }
		public void elementoEliminado(DataItem di) { lista.add("eliminado " + di.getClave()); }
		public void elementoModificado(DataItem di) { lista.add("modificado " + di.getClave()); }
	}

	@BeforeClass
	public static void arranca() throws Exception {
		ArranqueCacheDM.arranca();
	}

	@AfterClass
	public static void restaura() throws Exception {
		ArranqueCacheDM.restaura(CacheLocalTest.class);
	}

	@Test
	public void dosClavesLimiteYEventos() throws Exception {
		// Limit of two: inserting C pushes out A, the oldest, together with its second key a, and
		// the listener sees eliminado A before creado C.
		CacheDM cache = new CacheDM(2, true);
		assertTrue(cache.getCacheInterna() instanceof CacheLocalDM);
		Eventos eventos = new Eventos();
		cache.addCacheListener(eventos);

		Elemento a = new Elemento("A", "a"), b = new Elemento("B", "b"), c = new Elemento("C", "c");
		cache.insertar("A", "a", a);
		cache.insertar("B", "b", b);
		assertSame(b, cache.encontrar("b", 2));
		cache.insertar("C", "c", c);
		assertNull("el más antiguo sale", cache.encontrar("A"));
		assertNull(cache.encontrar("a", 2));
		assertSame(c, cache.encontrar("c", 2));

		// eliminar drops B under both of its keys.
		cache.eliminar("B");
		assertNull(cache.encontrar("b", 2));
		assertEquals(Arrays.asList("C"), cache.getListClaves());
		assertEquals(Arrays.asList("creado A", "creado B", "eliminado A", "creado C", "eliminado B"), eventos.lista);

		// With the listener removed, inserting D adds nothing, so the list stays at five.
		cache.removeCacheListener(eventos);
		cache.insertar("D", "d", new Elemento("D", "d"));
		assertEquals(5, eventos.lista.size());

		// Limit 1 with Integer second keys: inserting F evicts E, and looking up its second key
		// through "5" must find nothing.
		CacheDM numeros = new CacheDM(1, true);
		numeros.insertar("E", 5, new Elemento("E", 5));
		numeros.insertar("F", 6, new Elemento("F", 6));
		assertNull("la 2ª clave sale con su objeto", numeros.encontrar("5", 2));
	}

	@Test
	public void reinsertarUnaClaveNoLaCuentaDosVeces() throws Exception {
		// Limit 3; reinserting A replaces it without counting as a new element, so size is 3 after
		// C.
		CacheDM cache = new CacheDM(3);
		Eventos eventos = new Eventos();
		cache.addCacheListener(eventos);
		Elemento a2 = new Elemento("A", null);
		cache.insertar("A", new Elemento("A", null));
		cache.insertar("B", new Elemento("B", null));
		cache.insertar("A", a2);
		cache.insertar("C", new Elemento("C", null));
		assertEquals(3, cache.size());
		assertSame(a2, cache.encontrar("A"));
		// D evicts A: eviction follows first insertion, not the latest change, so A leaves
		// although it was modified after B.
		cache.insertar("D", new Elemento("D", null));
		assertNull("sale el más antiguo, aunque se modificara después", cache.encontrar("A"));
		assertEquals(3, cache.size());
		assertEquals(Arrays.asList("creado A", "creado B", "modificado A", "creado C", "eliminado A", "creado D"), eventos.lista);

		// With no limit all 50 elements stay; borrar then empties the cache.
		CacheDM sinLimite = new CacheDM();
		for (int i = 0; i < 50; i++)
			sinLimite.insertar("K" + i, new Elemento("K" + i, null));
		assertEquals(50, sinLimite.nelementos());
		sinLimite.borrar();
		assertEquals(0, sinLimite.getVectorObjetos().size());
	}

	@Test(timeout = 60000)
	public void clavesMientrasOtroHiloCambiaLaCache() throws Exception {
		// 1000 fixed keys; the helper thread keeps adding and removing N keys while every
		// getVectorClaves result is checked for null entries.
		final CacheDM cache = new CacheDM();
		for (int i = 0; i < 1000; i++)
			cache.insertar("K" + i, new Elemento("K" + i, null));
		Thread hilo = new Thread() {
			public void run() {
				try {
					for (int i = 0; !isInterrupted(); i++) {
						cache.insertar("N" + i, new Elemento("N" + i, null));
						cache.eliminar("N" + i);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		hilo.start();
		try {
			for (int i = 0; i < 2000; i++)
				assertFalse(cache.getVectorClaves().contains(null));
		} finally {
			// interrupt ends the loop at its next check, and join waits so the thread does not
			// outlive the test.
			hilo.interrupt();
			hilo.join();
		}
	}
}

/*
 * Exercises an in-memory cache manager whose loader reads the static FUENTE list, in one test that
 * loads, looks up, sorts, refreshes, updates single entries and clears. FUENTE is shared state:
 * each refresh rereads whatever the list holds at that moment, so each count check follows the add
 * or remove made just before it. The cargas counter records how many times cargaDatos ran.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J18: gestor de datos con caché (DatamanagerCache) escrito como lo escribe una aplicación.
 */
public class GestorCacheTest {

	/** Fuente de datos del gestor: código, descripción, orden. */
	static final List<String[]> FUENTE = new ArrayList<String[]>();

	/**
	 * Implementing DataItemOrdenable lets ordenarPorOrden sort by the orden field; setClave makes
	 * the code the cache key.
	 */
	public static class Pais extends DataItem implements DataItemOrdenable {
		private final String codigo;
		private String descripcion;
		private String orden;

		public Pais(String codigo, String descripcion, String orden) {
			this.codigo = codigo;
			this.descripcion = descripcion;
			this.orden = orden;
			setClave(codigo);
		}
		public String getCodigo() { return codigo; }
		public String getDescripcion() { return descripcion; }
		public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
		public String getOrden() { return orden; }
		public void setOrden(String orden) { this.orden = orden; }
	}

	/**
	 * GR_GEOGRAFICO places the manager in the group that refreshDMsByGroup reaches as "Ámbito
	 * Geográfico".
	 */
	public static class DMPaises extends DatamanagerCache {
		int cargas;

		public DMPaises() throws ExcepcionDM {
			iniciar(GR_GEOGRAFICO);
		}

		/**
		 * Each call reinserts every FUENTE row and sets ib_iniciado. The counter lets the test
		 * confirm that two getAll calls trigger a single load.
		 */
		public void cargaDatos() throws ExcepcionDM {
			cargas++;
			for (String[] fila : FUENTE) {
				Pais p = new Pais(fila[0], fila[1], fila[2]);
				insertarEnCache(p.getClave(), p);
			}
			ib_iniciado = true;
		}
	}

	@BeforeClass
	public static void arranca() throws Exception {
		ArranqueCacheDM.arranca();
	}

	@AfterClass
	public static void restaura() throws Exception {
		ArranqueCacheDM.restaura(GestorCacheTest.class);
	}

	@Test
	public void cargaBuscaRefrescaYOrdena() throws Exception {
		// Clearing first keeps rows from an earlier run in the same JVM out of the list.
		FUENTE.clear();
		FUENTE.add(new String[] {"10", "españa", "2"});
		FUENTE.add(new String[] {"9", "Francia", "3"});
		FUENTE.add(new String[] {"100", "Alemania", "1"});
		DMPaises dm = new DMPaises();

		assertEquals(3, dm.getAll().size());
		assertEquals(3, dm.getAll().size());
		assertEquals("una sola carga", 1, dm.cargas);
		assertEquals("Francia", ((Pais) dm.findByClave("9")).getDescripcion());
		try {
			dm.findByClave("99");
			fail();
		} catch (ExcepcionDMObjNoEncontrado e) {
			// clave que no está
		}
		assertNull(dm.findByClave("99", false));

		List todos = dm.getAll();
		// Traced: by description, Alemania, españa, Francia gives 100, 10, 9, so lowercase
		// "españa" still sorts before "Francia". As text, "10" < "100" < "9". As numbers, 9, 10,
		// 100. By orden 1, 2, 3, the result is 100, 10, 9.
		assertEquals(Arrays.asList("100", "10", "9"), ArranqueCacheDM.codigos(Datamanager.ordenarPorDescripcion(todos)));
		assertEquals(Arrays.asList("10", "100", "9"), ArranqueCacheDM.codigos(Datamanager.ordenarPorCodigoAlfanumerico(todos)));
		assertEquals(Arrays.asList("9", "10", "100"), ArranqueCacheDM.codigos(Datamanager.ordenarPorCodigoNumerico(todos)));
		assertEquals(Arrays.asList("100", "10", "9"), ArranqueCacheDM.codigos(Datamanager.ordenarPorOrden(todos)));

		// refrescar vuelve a leer la fuente, por nombre, por grupo o directamente
		FUENTE.add(new String[] {"20", "Italia", "4"});
		// The name is given without the package and with $ for the nested class; an unknown name
		// returns false.
		assertTrue(Datamanager.refreshDMsByName("GestorCacheTest$DMPaises"));
		assertFalse(Datamanager.refreshDMsByName("GestorCacheTest$NoExiste"));
		assertEquals(4, dm.getNElementos());
		// Removing Italia (index 3) and refreshing by group brings the count back to 3.
		FUENTE.remove(3);
		Datamanager.refreshDMsByGroup("Ámbito Geográfico");
		assertEquals(3, dm.getNElementos());
		FUENTE.add(new String[] {"20", "Italia", "4"});
		dm.refrescar();
		assertEquals(4, dm.getAll().size());

		// refrescarCache: un elemento nuevo o cambiado entra, uno eliminado sale; un campo en todos
		Pais portugal = new Pais("30", "Portugal", "5");
		portugal.setNuevo(true);
		dm.refrescarCache(portugal);
		assertEquals("Portugal", ((Pais) dm.findByClave("30")).getDescripcion());
		Pais italia = new Pais("20", "Italia", "4");
		italia.setEliminado(true);
		dm.refrescarCache(new DataItem[] {italia});
		assertNull(dm.findByClave("20", false));
		dm.refrescarCache("Descripcion", "Portugal", "Portugal (PT)");
		assertEquals("Portugal (PT)", ((Pais) dm.findByClave("30")).getDescripcion());

		// After borrarCache the count is zero without a reload.
		dm.borrarCache();
		assertEquals(0, dm.getNElementos());
	}
}

/*
 * Tests a size-limited cache manager (DMPaises over DatamanagerCacheLimite) against J19_PAISES,
 * which is seeded with ES, FR and PT. Each test builds its own DMPaises from a limit name and then
 * reads by code, by criteria or by key list. Several tests change the table behind the manager, so
 * a changed or stale answer shows whether it came from the cache or from the database. The class
 * setup seeds the table and starts the cache layer once, and the teardown hands the layer back
 * through ArranqueCacheDM.restaura.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.drarivio.corp.BaseDatosPrueba;
import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;
import com.drarivio.corp.utils.comparator.SQLQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J19: gestor de datos con caché limitada y consulta a la base de datos (DatamanagerCacheLimite) sobre
 * la tabla J19_PAISES. El límite sale de Limite&lt;NOMBRE&gt; (limiteDM en Configuracion.xml: J19PAISESDM, 2)
 * o de dataManager.defaultLimit (100).
 */
public class GestorCacheLimiteTest {

	/**
	 * setClave makes the code the item's key, so a lookup by "ES" matches it.
	 */
	public static class Pais extends DataItem {
		private final String codigo, descripcion;

		Pais(String codigo, String descripcion) {
			this.codigo = codigo;
			this.descripcion = descripcion;
			setClave(codigo);
		}
		public String getCodigo() { return codigo; }
		public String getDescripcion() { return descripcion; }
	}

	/**
	 * A key object for key-list lookups; its toString gives the code, which getMapPK turns into
	 * the "codigo" parameter.
	 */
	static class PaisPK implements InterfacePK {
		private final String codigo;
		PaisPK(String codigo) { this.codigo = codigo; }
		public String toString() { return codigo; }
	}

	/**
	 * Supplies the statement ids, table name and row mapping the base class needs. sentenciaCarga
	 * is a mutable field so a test can point the full load at a failing query and then restore it.
	 */
	public static class DMPaises extends DatamanagerCacheLimite {
		String sentenciaCarga = "j19Paises";
		public DMPaises(String limiteNombre) throws ExcepcionDM {
			super(limiteNombre);
		}
		/**
		 * The parameter map uses the key's toString, so a plain String code and a PaisPK both
		 * work.
		 */
		protected Map getMapPK(Object clave) {
			Map m = new HashMap();
			m.put("codigo", clave.toString());
			return m;
		}
		/**
		 * Conditions reach the query unchanged.
		 */
		protected Map transformaCampos(Map condiciones) { return condiciones; }
		protected String getSentenciaSQLCargacache() { return sentenciaCarga; }
		protected String getSentenciaSQLBuscarCondiciones() { return "j19Paises"; }
		protected String getSentenciaSQLGetByCodigoForUpdate() { return "j19PaisPorCodigo"; }
		protected String getSentenciaSQLGetByCodigosForUpdate() { return "j19PaisPorCodigo"; }
		protected String getNombreTabla() { return "J19_PAISES"; }
		/**
		 * Column 0 is the code and column 1 the description, in the order of the table's columns.
		 */
		protected DataItem getObject(List fila) {
			return new Pais((String) fila.get(0), (String) fila.get(1));
		}
	}

	/**
	 * The DELETE clears rows left by an earlier run, so the three inserts cannot clash on the
	 * primary key.
	 */
	@BeforeClass
	public static void arranca() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J19_PAISES (CODIGO VARCHAR(10) PRIMARY KEY, DESCRIPCION VARCHAR(50))");
		BaseDatosPrueba.ejecuta("DELETE FROM J19_PAISES");
		BaseDatosPrueba.ejecuta("INSERT INTO J19_PAISES VALUES ('ES', 'España'), ('FR', 'Francia'), ('PT', 'Portugal')");
		// The cache layer is started only after the table is ready.
		ArranqueCacheDM.arranca();
	}

	@AfterClass
	public static void restaura() throws Exception {
		ArranqueCacheDM.restaura(GestorCacheLimiteTest.class);
	}

	private static String descripcion(DataItem item) {
		return item.getDescripcion();
	}

	/**
	 * With room for two entries, reading FR and PT after ES pushes ES out, so the third read of ES
	 * sees the UPDATE made between the reads.
	 */
	@Test
	public void porEncimaDelLimiteConsultaLaBaseDeDatos() throws Exception {
		DMPaises dm = new DMPaises("LimiteJ19PaisesDM");
		assertEquals("España", descripcion(dm.getByCodigo("ES")));
		// The table changes but the cached ES does not, which the next assertion checks.
		BaseDatosPrueba.ejecuta("UPDATE J19_PAISES SET DESCRIPCION = 'Reino de España' WHERE CODIGO = 'ES'");
		assertEquals("de la caché", "España", descripcion(dm.getByCodigo("ES")));
		dm.getByCodigo("FR");
		dm.getByCodigo("PT");
		assertEquals("con dos en caché, ES salió y se lee de la base de datos", "Reino de España", descripcion(dm.getByCodigo("ES")));
		try {
			dm.getByCodigo("XX");
			fail();
		} catch (ExcepcionDMObjNoEncontrado e) {
			// no está en la tabla
		}
		// The false argument turns the not-found exception into a null result.
		assertNull(dm.getByCodigo("XX", false));

		SQLQuery q = new SQLQuery();
		q.add("DESCRIPCION", "*ran*", SQLQuery.LIKE);
		// The query runs in the database here; of the three descriptions, only Francia contains
		// "ran".
		assertEquals("LIKE en la base de datos", "[FR]", ArranqueCacheDM.codigos(dm.getByCriterios(q)).toString());
		// Without habilitarGetAll, getAll returns an empty list; the last test enables it first
		// and gets three rows.
		assertEquals(0, dm.getAll().size());
	}

	/**
	 * Under the default limit the whole table is held, so criteria are answered from the cache
	 * even after the table changes.
	 */
	@Test
	public void bajoElLimitePorDefectoFiltraEnLaCache() throws Exception {
		DMPaises dm = new DMPaises("LimiteJ19OtrosDM");
		SQLQuery q = new SQLQuery();
		// Every description contains "a", and excluding ES leaves FR and PT. The TreeSet sorts the
		// codes so the result order does not matter.
		q.add("Descripcion", "*a*", SQLQuery.LIKE);
		q.add("Codigo", "ES", SQLQuery.AND_NOT_EQUAL_TO);
		assertEquals("[FR, PT]", new java.util.TreeSet(ArranqueCacheDM.codigos(dm.getByCriterios(q))).toString());
		// PT is deleted from the table but still returned from the cache; it is inserted again at
		// the end to restore the seed.
		BaseDatosPrueba.ejecuta("DELETE FROM J19_PAISES WHERE CODIGO = 'PT'");
		assertEquals("de la caché", "[FR, PT]", new java.util.TreeSet(ArranqueCacheDM.codigos(dm.getByCriterios(q))).toString());
		assertEquals("Portugal", descripcion(dm.getByCodigo("PT")));
		BaseDatosPrueba.ejecuta("INSERT INTO J19_PAISES VALUES ('PT', 'Portugal')");
	}

	/**
	 * An anonymous subclass that reads from connection H1 and stores the row's last column as the
	 * description, so the assertion sees the row's origin.
	 */
	@Test
	public void listaDeClavesEnLaConexionDelGestor() throws Exception {
		DMPaises dm = new DMPaises("LimiteJ19OtrosDM") {
			protected String getConexionDM() { return "H1"; }
			protected DataItem getObject(List fila) { // la descripción es el origen de la fila
				return new Pais((String) fila.get(0), (String) fila.get(fila.size() - 1));
			}
		};
		assertEquals("H1", descripcion((DataItem) dm.getByCodigo(Arrays.asList("FR")).get(0)));
		// A list of PaisPK keys is also accepted, and getMapPK resolves each one through toString.
		assertEquals("[PT]", ArranqueCacheDM.codigos(dm.getByCodigo(Arrays.asList(new PaisPK("PT")))).toString());
	}

	/**
	 * After a failed reload the cache must still load. Once the statement id is restored, a
	 * criteria search finds FR again.
	 */
	@Test
	public void trasUnaRecargaFallidaVuelveACargarLaCache() throws Exception {
		DMPaises dm = new DMPaises("LimiteJ19OtrosDM");
		dm.habilitarGetAll();
		assertEquals(3, dm.getAll().size());
		// A raw SELECT on a table that does not exist makes the reload throw ExcepcionDM.
		dm.sentenciaCarga = "SELECT CODIGO, DESCRIPCION FROM J19_NO_EXISTE";
		try {
			dm.getAll();
			fail();
		} catch (ExcepcionDM e) {
			// la tabla no existe
		}
		dm.sentenciaCarga = "j19Paises";
		SQLQuery q = new SQLQuery();
		q.add("Descripcion", "*ran*", SQLQuery.LIKE);
		assertEquals("[FR]", ArranqueCacheDM.codigos(dm.getByCriterios(q)).toString());
	}
}

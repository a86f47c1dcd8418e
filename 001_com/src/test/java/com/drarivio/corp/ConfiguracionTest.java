/*
 * Checks that Configuracion reads the installation parameters, that EntornoGeneral classifies the
 * environment type and that FuncionesGenericas resolves installation folders and the operating
 * system. Tests needing another configuration go through conConfiguracion, which writes the XML to
 * a temporary file, points the Configuracion system property at it and reloads. Afterwards it
 * restores the property and reloads again, so later tests see the installation configuration.
 * Tests that change os.name or the folder setters put the old values back in finally blocks,
 * because this is JVM-wide state shared by every test.
 */
package com.drarivio.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.infraestructura.EntornoGeneral;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * J1 (leer la configuración) y J3 (carpetas de instalación, sistema operativo y tipo de entorno).
 * Usa la configuración de 001_com/config/Configuracion.xml; la que se escribe en una carpeta temporal
 * se carga con -DConfiguracion y se deja luego la de siempre.
 */
public class ConfiguracionTest {

	/**
	 * Body run while the temporary configuration is loaded; unlike Runnable it may throw checked
	 * exceptions.
	 */
	interface Prueba {
		void ejecuta() throws Exception;
	}

	/** Carga la configuración dada como -DConfiguracion, ejecuta la prueba y vuelve a la de siempre. */
	private static void conConfiguracion(String xml, Prueba prueba) throws Exception {
		// Created before the try, so if creation fails nothing has been changed yet.
		File fichero = File.createTempFile("Configuracion", ".xml");
		// Kept to restore afterwards; null means the property was unset and must be cleared, since
		// System.setProperty rejects a null value.
		String previa = System.getProperty("Configuracion");
		try {
			Files.write(fichero.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			System.setProperty("Configuracion", fichero.getPath());
			// Reloads so the reads inside the body see the file just written rather than the
			// installation values.
			new Configuracion().refrescar();
			prueba.ejecuta();
		} finally {
			if (previa == null) {
				System.clearProperty("Configuracion");
			} else {
				System.setProperty("Configuracion", previa);
			}
			// Runs even when the body or the load failed, so the next test reads the installation
			// configuration again.
			new Configuracion().refrescar();
			fichero.delete();
		}
	}

	@Test
	public void leeLaConfiguracionDeLaInstalacion() throws Exception {
		// Engine, a restriction read through the instance getParam, and the maestros connection
		// id, which must match ConstantesDatabase.
		assertEquals("ENTERPRISEDB", Configuracion.getParamStatic("conexionMaestros.motor"));
		assertEquals("1000", new Configuracion().getParam("RECDATOSRESTRICTIONS.maxrowsdefault"));
		assertEquals(ConstantesDatabase.ID_MAESTROS, Configuracion.getParamStatic("conexionMaestros.id"));
		// Limite...DM sin definir: dataManager.defaultLimit
		assertEquals("100", Configuracion.getParamStatic("LimitePACIENTESDM"));
		// An unknown key raises PropiedadNoEncontradaException instead of returning null.
		try {
			Configuracion.getParamStatic("noExiste.clave");
			fail();
		} catch (PropiedadNoEncontradaException e) {
			// esperado
		}
	}

	@Test
	public void ficheroDadoConValoresRepetidosLimitesYCluster() throws Exception {
		// XML with padded text, a repeated ruta, two limiteDM entries and two cluster elements.
		conConfiguracion("<Configuracion>\n"
				+ "  <conexionMaestros tipo=\"HCISMH\" motor=\"ENTERPRISEDB\"/>\n"
				+ "  <servidor>\n    <nombre> nodo central </nombre>\n  </servidor>\n"
				+ "  <ruta>/a</ruta><ruta>/b</ruta>\n"
				+ "  <limiteDM nombre=\"MIDAS\" limite=\"2\"/>\n  <limiteDM nombre=\"PERSONAL\" limite=\"5\"/>\n"
				+ "  <cluster>n1:7800</cluster><cluster>n2:7800</cluster>\n"
				+ "</Configuracion>\n", new Prueba() {
			public void ejecuta() throws Exception {
				// Element text is trimmed: " nodo central " reads as "nodo central", found under
				// the key Nombre.
				assertEquals("nodo central", Configuracion.getParamStatic("Nombre"));
				// Repeated elements are joined with "|" in document order: /a then /b give
				// "/a|/b".
				assertEquals("/a|/b", Configuracion.getParamStatic("ruta"));
				// Each limiteDM becomes Limite plus its nombre; reading PERSONAL as limitepersonal
				// shows the key match ignores case.
				assertEquals("2", Configuracion.getParamStatic("LimiteMIDAS"));
				assertEquals("5", Configuracion.getParamStatic("limitepersonal"));
				// Repeated cluster elements are numbered from 1 in order, so two entries give
				// cluster1 and cluster2 and leave cluster3 undefined.
				assertEquals("n1:7800", Configuracion.getParamStatic("cluster1"));
				assertEquals("n2:7800", Configuracion.getParamStatic("cluster2"));
				try {
					Configuracion.getParamStatic("cluster3");
					fail();
				} catch (PropiedadNoEncontradaException e) {
					// esperado
				}
				// J3: multi-hospital
				assertTrue(EntornoGeneral.esHCISMH());
				// A multi-hospital installation also counts as HCIS.
				assertTrue(EntornoGeneral.esHCIS());
			}
		});
		// un fichero mal formado es un error al cargarlo, no una propiedad que falta
		try {
			// The document lacks its closing tag; the finally in conConfiguracion still restores
			// the installation configuration, which the checks after the catch rely on.
			conConfiguracion("<Configuracion><ruta>/a</ruta>", new Prueba() {
				public void ejecuta() throws Exception {
					Configuracion.getParamStatic("ruta");
				}
			});
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Configuracion"));
		}
		// de nuevo la configuración de la instalación
		assertEquals("HCIS", Configuracion.getParamStatic("conexionMaestros.tipo"));
		// ruta exists only in the temporary files, so its absence here proves the restore worked.
		try {
			Configuracion.getParamStatic("ruta");
			fail();
		} catch (PropiedadNoEncontradaException e) {
			// esperado
		}
	}

	@Test
	public void tipoDeEntorno() throws Exception {
		// conexionMaestros.tipo = HCIS
		assertTrue(EntornoGeneral.esHCIS());
		// With type HCIS the installation is multisite but not multi-hospital, and MAESTROS is
		// HIS2, not HIS1.
		assertTrue(EntornoGeneral.esMultisite());
		assertFalse(EntornoGeneral.esHCISMH());
		assertFalse(EntornoGeneral.esHIS1("MAESTROS"));
		assertTrue(EntornoGeneral.esHIS2("MAESTROS"));
		// Dotted digits with an optional -SNAPSHOT suffix, e.g. 3.2.1 or 3.2-SNAPSHOT.
		assertTrue(EntornoGeneral.getVersionHCIS().matches("\\d+(\\.\\d+)*(-SNAPSHOT)?"));

		// Type HIS1 makes MAESTROS HIS1 and means the installation is no longer HCIS.
		conConfiguracion("<Configuracion><conexionMaestros tipo=\"HIS1\" motor=\"ENTERPRISEDB\"/></Configuracion>",
				new Prueba() {
			public void ejecuta() throws Exception {
				assertTrue(EntornoGeneral.esHIS1("MAESTROS"));
				assertFalse(EntornoGeneral.esHIS2("MAESTROS"));
				// sólo MAESTROS puede ser HIS1
				assertFalse(EntornoGeneral.esHIS1("H1"));
				assertFalse(EntornoGeneral.esHCIS());
			}
		});
	}

	@Test
	public void carpetasDeInstalacion() throws Exception {
		// The getter must equal os.env.HPHISDIRWEB with backslashes turned into slashes and a
		// trailing slash added when missing, e.g. C:\his\web gives C:/his/web/.
		String web = System.getProperty("os.env.HPHISDIRWEB").replace('\\', '/');
		assertEquals(web.endsWith("/") ? web : web + "/", FuncionesGenericas.getHPHISDIRWEB());

		// Current values are saved so the finally puts them back for the other tests.
		String dirWeb = FuncionesGenericas.getHPHISDIRWEB();
		String dir = FuncionesGenericas.getHPHISDIR();
		try {
			// sin HPHISDIRWEB: HPHISDIR hasta WEB-INF
			FuncionesGenericas.setHPHISDIRWEB(null);
			// With no HPHISDIRWEB, /opt/his/WEB-INF/classes/ is cut before WEB-INF, giving
			// /opt/his/.
			FuncionesGenericas.setHPHISDIR("/opt/his/WEB-INF/classes/");
			assertEquals("/opt/his/", FuncionesGenericas.getHPHISDIRWEB());
		} finally {
			FuncionesGenericas.setHPHISDIRWEB(dirWeb);
			FuncionesGenericas.setHPHISDIR(dir);
		}
		// Checked only when HPHISDIRSRC is unset: the getter then throws with a message naming the
		// property.
		if (System.getProperty("HPHISDIRSRC") == null) {
			try {
				FuncionesGenericas.getHPHISDIRSRC();
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("HPHISDIRSRC"));
			}
		}
	}

	@Test
	public void sistemaOperativo() {
		String os = System.getProperty("os.name");
		try {
			// The checks rely on each call reading os.name at that moment, so setting the property
			// switches the detected system.
			System.setProperty("os.name", "Windows XP");
			assertTrue(FuncionesGenericas.esSOWindows() && FuncionesGenericas.esSOWindowsXP());
			assertFalse(FuncionesGenericas.esSOLinux() || FuncionesGenericas.esSOUnix());
			System.setProperty("os.name", "Windows 10");
			assertFalse(FuncionesGenericas.esSOWindowsXP());
			// SunOS counts as SUN but not as Solaris or Windows.
			System.setProperty("os.name", "SunOS");
			assertTrue(FuncionesGenericas.esSOSUN());
			assertFalse(FuncionesGenericas.esSOSolaris() || FuncionesGenericas.esSOWindows());
			// HP-UX is HPUX and not Linux.
			System.setProperty("os.name", "HP-UX");
			assertTrue(FuncionesGenericas.esSOHPUX());
			assertFalse(FuncionesGenericas.esSOLinux());
			System.setProperty("os.name", "Linux");
			assertTrue(FuncionesGenericas.esSOLinux());
		} finally {
			// Restores the real system name even when an assertion fails.
			System.setProperty("os.name", os);
		}
	}
}

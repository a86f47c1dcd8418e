/*
 * Runs DatamanagerCache on the replicated cache. arrancar saves the prop field of CacheDM, writes
 * a properties file listing ProvinciasDM with value S, loads it through CacheDM.loadProperties and
 * then builds the shared ProvinciasDM, whose internal cache becomes CacheDistribuidaDM while the
 * unlisted MunicipiosDM gets a CacheLocalDM. The first test works on one node through the data
 * manager and a listener; the second starts another PojoCache from META-INF/replAsync-service.xml
 * and exchanges objects under the Fqn named after ProvinciasDM. parar restores prop, drops both
 * data managers from the Datos Maestros group and stops and clears the static cache of
 * CacheService, so later test classes start without it.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.jboss.cache.Fqn;
import org.jboss.cache.PropertyConfigurator;
import org.jboss.cache.aop.PojoCache;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J21: caché distribuida replicada por JBoss Cache. Un data manager cuya clase figura en el fichero de
 * {@link CacheDM#loadProperties} guarda sus elementos en CacheDistribuidaDM / CacheService (PojoCache,
 * REPL_ASYNC por JGroups TCP en 127.0.0.1); otro nodo es una segunda PojoCache con la misma configuración.
 */
public class CacheDistribuidaDMTest {

    /**
     * Root node for the data manager's elements, one child per key; the second node reads and
     * writes these same paths.
     */
    private static final Fqn BASE = new Fqn(ProvinciasDM.class.getName());
    private static Field campoProp;
    private static Object propAnterior;
    /**
     * One instance shared by both tests, built only after loadProperties has read the listing.
     */
    private static ProvinciasDM dm;

    /** Data manager de la aplicación, listado en el fichero de cachés distribuidas. */
    public static class ProvinciasDM extends DatamanagerCache {
        public ProvinciasDM() throws ExcepcionDM {
            // Sets up the data manager's cache, whose kind the first test checks.
            iniciar();
        }

        /**
         * Load routine: after borrarCache the first test finds exactly these two elements through
         * getAll.
         */
        @Override
        public void cargaDatos() throws ExcepcionDM {
            // Keys of two types, a String and a ProvinciaPK; a new ProvinciaPK("08") must find the
            // second entry, so lookups compare keys by value.
            insertarEnCache("28", new Provincia("28", "Madrid"));
            insertarEnCache(new ProvinciaPK("08"), new Provincia(new ProvinciaPK("08"), "Barcelona"));
        }
    }

    /** Data manager no listado. */
    public static class MunicipiosDM extends DatamanagerCache {
        /**
         * Not listed in the properties file, so it is the local-cache contrast in the first test.
         */
        public MunicipiosDM() throws ExcepcionDM {
            iniciar();
        }
    }

    /**
     * Element whose descripcion is the given name; listener strings and assertions are built from
     * it.
     */
    public static class Provincia extends DataItem {
        private final String nombre;

        public Provincia(Object clave, String nombre) {
            setClave(clave);
            this.nombre = nombre;
        }

        @Override
        public String getDescripcion() {
            return nombre;
        }
    }

    /**
     * Key holding a single code; the set comparison on getListClaves treats a fresh
     * ProvinciaPK("08") as equal to the stored one.
     */
    public static class ProvinciaPK extends DataItemPK {
        private final String codigo;

        public ProvinciaPK(String codigo) {
            this.codigo = codigo;
        }

        public String getCodigo() {
            return codigo;
        }
    }

    /**
     * Records each cache event as "verb descripcion" so tests can compare the exact sequence.
     */
    static class Eventos implements CacheEventListener {
        /**
         * Synchronized because events from the other node may be added from a thread other than
         * the one polling the list.
         */
        final List<String> lista = Collections.synchronizedList(new ArrayList<String>());

        public void elementoCreado(DataItem di) {
            lista.add("creado " + di.getDescripcion());
        }

        public void elementoEliminado(DataItem di) {
            lista.add("eliminado " + di.getDescripcion());
        }

        public void elementoModificado(DataItem di) {
            lista.add("modificado " + di.getDescripcion());
        }
    }

    @BeforeClass
    public static void arrancar() throws Exception {
        // prop is a private static field of CacheDM; its current value is kept so parar can put it
        // back.
        campoProp = CacheDM.class.getDeclaredField("prop");
        campoProp.setAccessible(true);
        propAnterior = campoProp.get(null);
        File fichero = File.createTempFile("cachesDistribuidas", ".properties");
        fichero.deleteOnExit();
        Properties p = new Properties();
        // The key is the data manager's fully qualified class name.
        p.setProperty(ProvinciasDM.class.getName(), "S");
        try (FileWriter w = new FileWriter(fichero)) {
            p.store(w, null);
        }
        CacheDM.loadProperties(fichero.getPath());
        // Built after loadProperties so the listing applies to it.
        dm = new ProvinciasDM();
    }

    @AfterClass
    public static void parar() throws Exception {
        campoProp.set(null, propAnterior);
        // Locked while removing both test data managers, by their binary names without package,
        // from the Datos Maestros group of the created data managers.
        synchronized (Datamanager.getDMcreados()) {
            Map grupo = (Map) Datamanager.getDMcreados().get("Datos Maestros");
            grupo.remove("CacheDistribuidaDMTest$ProvinciasDM");
            grupo.remove("CacheDistribuidaDMTest$MunicipiosDM");
        }
        // The PojoCache lives in a static field of CacheService; stopping it and setting it to
        // null leaves no running cache behind.
        Field campoCache = CacheService.class.getDeclaredField("cache");
        campoCache.setAccessible(true);
        PojoCache cache = (PojoCache) campoCache.get(null);
        // The field may be null when no cache was ever started.
        if (cache != null) {
            cache.stopService();
        }
        campoCache.set(null, null);
    }

    /** J21: el data manager listado guarda, busca, cambia y borra en la caché distribuida, con eventos. */
    @Test(timeout = 60000)
    public void testDatamanagerConCacheDistribuida() throws Exception {
        // Listed class gives CacheDistribuidaDM, unlisted class gives CacheLocalDM.
        assertTrue(dm.i_cache.getCacheInterna() instanceof CacheDistribuidaDM);
        assertTrue(new MunicipiosDM().i_cache.getCacheInterna() instanceof CacheLocalDM);
        Eventos eventos = new Eventos(), otros = new Eventos();
        dm.i_cache.addCacheListener(eventos);
        try {
            // Empties the cache so its contents come from cargaDatos again, whatever the other
            // test left.
            dm.borrarCache();
            List<String> nombres = new ArrayList<String>();
            for (Object o : dm.getAll()) {
                nombres.add(((DataItem) o).getDescripcion());
            }
            assertEquals(new HashSet<String>(Arrays.asList("Madrid", "Barcelona")), new HashSet<String>(nombres));
            assertEquals(2, dm.getNElementos());
            // Compared as sets, so the test does not depend on key order.
            assertEquals(new HashSet<Object>(Arrays.asList("28", new ProvinciaPK("08"))),
                    new HashSet<Object>(dm.i_cache.getListClaves()));
            assertEquals("Barcelona", ((DataItem) dm.findByClave(new ProvinciaPK("08"))).getDescripcion());

            // Inserting an existing key replaces the element and is reported as modificado, not
            // creado.
            dm.insertarEnCache("28", new Provincia("28", "Madrid capital"));
            assertEquals("Madrid capital", ((DataItem) dm.findByClave("28")).getDescripcion());
            // A new ProvinciaPK removes the stored entry; afterwards findByClave throws
            // ExcepcionDMObjNoEncontrado.
            dm.delete(new ProvinciaPK("08"));
            assertEquals(1, dm.getNElementos());
            try {
                dm.findByClave(new ProvinciaPK("08"));
                fail("borrado");
            } catch (ExcepcionDMObjNoEncontrado e) {
                // esperado
            }
            // Two creations from loading, then the change, then the removal, in this order.
            assertEquals(Arrays.asList("creado Madrid", "creado Barcelona", "modificado Madrid capital",
                    "eliminado Barcelona"), eventos.lista);

            // con dos listeners se quita el indicado
            dm.i_cache.addCacheListener(otros);
            dm.i_cache.removeCacheListener(eventos);
            dm.insertarEnCache("28", new Provincia("28", "Madrid"));
            // eventos was removed, so it stays at four while otros receives only the new change.
            assertEquals(4, eventos.lista.size());
            assertEquals(Arrays.asList("modificado Madrid"), otros.lista);
        } finally {
            // Removed in finally so a failed assertion does not leave listeners on the shared data
            // manager.
            dm.i_cache.removeCacheListener(eventos);
            dm.i_cache.removeCacheListener(otros);
        }
    }

    /**
     * J21: lo que un nodo guarda lo lee el otro y avisa a sus listeners; con toLocalCache() un cambio no sale
     * del nodo (y los listeners siguen); con toDistributedCache() vuelve a replicarse.
     */
    @Test(timeout = 120000)
    public void testReplicaEntreNodosYCambioDeModo() throws Exception {
        // Second node in this JVM: a separate PojoCache started from the same configuration file.
        final PojoCache otro = new PojoCache();
        new PropertyConfigurator().configure(otro, "META-INF/replAsync-service.xml");
        otro.startService();
        final Eventos eventos = new Eventos();
        try {
            // Replication is asynchronous, so every cross-node check polls with espera; first wait
            // until both nodes list two members.
            Callable<Boolean> dosNodos = () -> otro.getMembers().size() == 2;
            espera(dosNodos);
            dm.insertarEnCache("45", new Provincia("45", "Toledo"));
            // The element written through dm appears on the other node under BASE/45.
            espera(() -> otro.getObject(new Fqn(BASE, "45")) != null);
            assertEquals("Toledo", ((DataItem) otro.getObject(new Fqn(BASE, "45"))).getDescripcion());

            dm.i_cache.addCacheListener(eventos);
            // Written on the other node with a ProvinciaPK key; it reaches dm by replication and
            // is reported to its listener as creado.
            otro.putObject(new Fqn(BASE, new ProvinciaPK("50")), new Provincia(new ProvinciaPK("50"), "Zaragoza"));
            espera(() -> !eventos.lista.isEmpty());
            assertEquals("Zaragoza", ((DataItem) dm.findByClave(new ProvinciaPK("50"))).getDescripcion());

            // From here changes stay on this node: the update of 45 is visible here and still
            // fires modificado, while the other node keeps the old name, as checked further down.
            CacheService.toLocalCache();
            dm.insertarEnCache("45", new Provincia("45", "Toledo local"));
            assertEquals("Toledo local", ((DataItem) dm.findByClave("45")).getDescripcion());
            assertEquals(Arrays.asList("creado Zaragoza", "modificado Toledo local"), eventos.lista);

            // Back to replication; wait again for two members before writing.
            CacheService.toDistributedCache();
            espera(dosNodos);
            dm.insertarEnCache("19", new Provincia("19", "Guadalajara"));
            espera(() -> otro.getObject(new Fqn(BASE, "19")) != null);
            // Still Toledo, not Toledo local: the change made in local mode never reached the
            // other node.
            assertEquals("Toledo", ((DataItem) otro.getObject(new Fqn(BASE, "45"))).getDescripcion());
            // The deletion reaches the other node; findByClave with false returns null here
            // instead of throwing.
            dm.delete("19");
            espera(() -> otro.getObject(new Fqn(BASE, "19")) == null);
            assertNull(dm.findByClave("19", false));

            // The removal reaches dm and is reported to its listener as the last event.
            otro.remove(new Fqn(BASE, "45")); // borrado sin transacción, replicado
            espera(() -> dm.findByClave("45", false) == null);
            assertEquals("eliminado Toledo", eventos.lista.get(eventos.lista.size() - 1));
        } finally {
            dm.i_cache.removeCacheListener(eventos);
            // Stopped in finally so the second node does not outlive the test.
            otro.stopService();
        }
    }

    /**
     * Polls every 100 ms for up to 30 s; past the deadline the assertion fails with "tiempo
     * agotado", and exceptions from the condition propagate.
     */
    private static void espera(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 30000;
        while (!condicion.call()) {
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            Thread.sleep(100);
        }
    }
}

/*
 * Tests cache invalidation between nodes over a JMS topic, with the library's Sync as this node
 * and each Nodo, a separate ClienteJMS connection, as another node. Receptor turns each received
 * message into a tipo|clase|codigo|cambio|resultado string on a queue, so a test can wait for it
 * with a timeout. The class setup saves the static state it will change (the ClienteJMS client,
 * Sync's instance and flag, CacheDM's properties) by reflection, and deja puts it back for later
 * test classes in the same JVM. Before each test the ElementoSyncDM cache is reloaded with K1 to
 * K3 and HCIS_SYNC is emptied.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarivio.corp.BaseDatosPrueba;
import com.drarivio.corp.Instanciador;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.Sync;
import com.drarivio.corp.hibernate.util.HibernateUtil;
import com.drarivio.corp.jms.ClienteJMS;
import com.drarivio.corp.jms.MensajeHCIS;
import com.drarivio.corp.jms.NotificableJMS;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.TopicConnection;
import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J23: invalidación de cachés entre nodos por JMS (ActiveMQ embebido, vm://, por JNDI). Este nodo es el de
 * la librería (Sync.inicializar); el otro nodo es una segunda conexión ClienteJMS con su propio Sync, ya que
 * un nodo no recibe sus propios mensajes (noLocal).
 */
public class SincronizacionJMSTest {

    /**
     * Used as the class in messages and, with "DM" appended, to create the manager.
     */
    private static final String CLASE = ElementoSync.class.getName();

    /**
     * Values of private static fields read before this class changes them; deja restores them.
     */
    private static Object clienteAntes, syncAntes, inicializadoAntes, propAntes;
    private static ElementoSyncDM dm;

    /** Guarda lo que recibe un nodo: tipo|clase|codigo|cambio|resultado de su Sync.notificar. */
    static class Receptor implements NotificableJMS {
        final Sync sync;
        final BlockingQueue<String> recibidos = new LinkedBlockingQueue<String>();

        Receptor(Sync sync) {
            this.sync = sync;
        }

        public boolean notificar(String tema, MensajeHCIS m) {
            // A null sync, used by nodes that only observe, yields false without calling
            // notificar. The line is queued either way, so a test can still see what arrived.
            boolean resultado = sync != null && sync.notificar(tema, m);
            recibidos.add(m.getTipo() + "|" + m.getClase() + "|" + m.getCodigo() + "|" + m.getCambio() + "|" + resultado);
            return resultado;
        }

        String espera() throws InterruptedException {
            // Returns null after ten seconds instead of blocking the test forever.
            return recibidos.poll(10, TimeUnit.SECONDS);
        }
    }

    /** Otro nodo: su propia conexión, suscrita al topic SYNC como hace Sync.inicializar (antes, a los temas dados que no existen). */
    static class Nodo extends ClienteJMS {
        final Receptor receptor;

        /**
         * Each unknown topic must fail to subscribe; run() is called only after the SYNC
         * subscription is in place.
         */
        Nodo(Sync sync, String... temasQueNoExisten) {
            receptor = new Receptor(sync);
            for (String tema : temasQueNoExisten) {
                assertFalse(nuevaSuscripcion(new Receptor(null), tema));
            }
            nuevaSuscripcion(receptor, "SYNC");
            run();
        }

        /**
         * Closes only this node's connection; the library's own client stays open.
         */
        void cerrar() throws Exception {
            connection.close();
        }
    }

    /**
     * All saving and restoring of static state goes through this accessor.
     */
    private static Field campo(Class clase, String nombre) throws Exception {
        Field f = clase.getDeclaredField(nombre);
        f.setAccessible(true);
        return f;
    }

    @BeforeClass
    public static void arranca() throws Exception {
        clienteAntes = campo(ClienteJMS.class, "cliente").get(null);
        syncAntes = campo(Sync.class, "sync").get(null);
        inicializadoAntes = campo(Sync.class, "inicializado").get(null);
        propAntes = campo(CacheDM.class, "prop").get(null);
        BaseDatosPrueba.prepara();
        // arranque de la aplicación: cachés (ninguna distribuida) y sincronización
        File caches = File.createTempFile("cachesDistribuidas", ".properties");
        caches.deleteOnExit();
        CacheDM.loadProperties(caches.getPath());
        Sync.inicializar();
        // Created through Instanciador with the configuration class name; CLASE + "DM" names
        // ElementoSyncDM.
        dm = (ElementoSyncDM) Instanciador.getInstance().instantiate(CLASE + "DM", "com.drarivio.corp.Configuracion");
    }

    @AfterClass
    public static void deja() throws Exception {
        Object cliente = campo(ClienteJMS.class, "cliente").get(null);
        // The client is closed and cleared only if this class created it; a client that already
        // existed is left alone.
        if (clienteAntes == null && cliente != null) {
            ((TopicConnection) campo(ClienteJMS.class, "connection").get(cliente)).close();
            campo(ClienteJMS.class, "cliente").set(null, null);
        }
        campo(Sync.class, "sync").set(null, syncAntes);
        campo(Sync.class, "inicializado").set(null, inicializadoAntes);
        campo(CacheDM.class, "prop").set(null, propAntes);
    }

    @Before
    public void cargaCache() throws Exception {
        // Reloads K1, K2 and K3, because some tests remove keys from the cache.
        dm.refrescar();
        // Leftover rows would otherwise be picked up by syncPendingExternalObjects.
        BaseDatosPrueba.ejecuta("DELETE FROM HCIS_SYNC");
    }

    @Test(timeout = 60000)
    public void publicaYRecibeEntreDosConexiones() throws Exception {
        // b no puede suscribirse a un tema que no existe: ni se suscribe ni recibe por él los mensajes de SYNC
        Nodo a = new Nodo(null), b = new Nodo(null, "NoExiste");
        try {
            MensajeHCIS mensaje = new MensajeHCIS();
            mensaje.setTipo("SYNC");
            mensaje.setClase("Prueba");
            mensaje.setCodigo("C1");
            mensaje.setCambio("N");
            assertTrue(a.enviar("SYNC", mensaje));
            // Neither node has a Sync, so the result part is false, but the message still reaches
            // b on SYNC.
            assertEquals("SYNC|Prueba|C1|N|false", b.receptor.espera());
            // noLocal: quien publica no recibe su propio mensaje
            assertNull(a.receptor.recibidos.poll(1500, TimeUnit.MILLISECONDS));
        } finally {
            a.cerrar();
            b.cerrar();
        }
    }

    @Test(timeout = 60000)
    public void sinBrokerElClienteQuedaInactivo() throws Exception {
        // la conexión no se puede abrir al crear el cliente: la suscripción no falla después
        System.setProperty(Context.PROVIDER_URL, "tcp://127.0.0.1:1");
        try {
            new Nodo(null);
        } finally {
            System.clearProperty(Context.PROVIDER_URL);
        }
    }

    @Test(timeout = 60000)
    public void commitDeObjetoModificadoLoEliminaEnElOtroNodo() throws Exception {
        // Only the committed change is published: K2's rolled-back change sends nothing and K2
        // stays cached. K1 reaches the other node as change M and is gone from this cache.
        Nodo otro = new Nodo(new Sync());
        try {
            RecDatos rd = new RecDatos();
            // deshecho: no se envía
            rd.iniciarTransaccionMaestros();
            rd.objetoModificado((DataItemInterface) dm.findByClave("K2"));
            rd.rollbackMaestros();
            rd.iniciarTransaccionMaestros();
            rd.objetoModificado((DataItemInterface) dm.findByClave("K1"));
            rd.commitMaestros();
            assertEquals("SYNC|" + CLASE + "|K1|M|true", otro.receptor.espera());
            assertNull(dm.findByClave("K1", false));
            assertNotNull(dm.findByClave("K2", false));
        } finally {
            HibernateUtil.closeSession();
            otro.cerrar();
        }
    }

    @Test(timeout = 60000)
    public void sincronizaLosCambiosPendientesDeHcisSync() throws Exception {
        Nodo otro = new Nodo(new Sync());
        try {
            // Row 2 names a class with no manager. The report still ends in Success, and K1 (M)
            // and K2 (D) are each reported as success.
            BaseDatosPrueba.ejecuta("INSERT INTO HCIS_SYNC VALUES (1, 'ElementoSync', 'K1', 'M'), "
                    + "(2, 'NoExiste', 'X', 'M'), (3, 'ElementoSync', 'K2', 'D')");
            String respuesta = Sync.syncPendingExternalObjects();
            assertTrue(respuesta, respuesta.contains("Object: ElementoSync Key: K1 Change: M : success"));
            assertTrue(respuesta, respuesta.contains("Object: ElementoSync Key: K2 Change: D : success"));
            assertTrue(respuesta, respuesta.endsWith(" - Success\r\n"));
            assertNull(dm.findByClave("K1", false));
            assertNull(dm.findByClave("K2", false));
            assertNotNull(dm.findByClave("K3", false));
            // el resto del cluster elimina las mismas claves
            assertEquals("SYNC|" + CLASE + "|K1|M|true", otro.receptor.espera());
            assertEquals("SYNC|" + CLASE + "|K2|D|true", otro.receptor.espera());
            // A DELETE that affects zero rows shows that the processed rows were removed from
            // HCIS_SYNC.
            assertEquals(0, BaseDatosPrueba.ejecuta("DELETE FROM HCIS_SYNC"));

            BaseDatosPrueba.ejecuta("INSERT INTO HCIS_SYNC VALUES (4, 'ElementoSync', 'K3', 'M')");
            // deleteSync removes the pending K3 row, as the zero count after it shows.
            Sync.deleteSync();
            assertEquals(0, BaseDatosPrueba.ejecuta("DELETE FROM HCIS_SYNC"));
        } finally {
            // The Hibernate session is closed before the node, whether the test passes or fails.
            HibernateUtil.closeSession();
            otro.cerrar();
        }
    }
}

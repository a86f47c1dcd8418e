package com.drarivio.corp.hibernate.util;

import static org.junit.Assert.*;

import com.drarivio.corp.BaseDatosPrueba;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.exception.SqlTooMuchRowsException;
import com.drarivio.corp.hibernate.listeners.TransactionStatusListener;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;
import org.hibernate.cache.ehcache.HCISSingletonEhCacheRegionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J16: sesión de Hibernate por hilo, sesiones independientes, límite de filas en Criteria y consultas,
 * TransactionStatusListener, StringDecimalType y HCISSingletonEhCacheRegionFactory como caché de segundo nivel.
 */
public class HibernateUtilTest {

	/** Entidad de la prueba: un importe NUMBER leído como texto, en la caché de segundo nivel (y ella misma como asociación). */
	@Entity
	@Table(name = "J16_ENTIDAD")
	@Cacheable
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public static class Entidad {
		@Id
		private Integer id;
		/**
		 * The NUMERIC column is read as a String.
		 */
		@Type(type = "com.drarivio.corp.hibernate.types.StringDecimalType")
		private String importe;
		/**
		 * Self-association on the same ID column, neither inserted nor updated. It gives Criteria
		 * an alias to join.
		 */
		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "ID", insertable = false, updatable = false)
		private Entidad misma;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getImporte() { return importe; }
		public void setImporte(String importe) { this.importe = importe; }
	}

	@BeforeClass
	public static void prepara() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J16_ENTIDAD (ID INTEGER PRIMARY KEY, IMPORTE NUMERIC(10,2))");
		BaseDatosPrueba.ejecuta("DELETE FROM J16_ENTIDAD");
		// 1001 rows: one more than the 1000 that the limit lets through.
		BaseDatosPrueba.ejecuta("INSERT INTO J16_ENTIDAD SELECT N, N FROM generate_series(1, 1001) N");
	}

	/** Una sesión por hilo; closeSession la cierra (deshaciendo su transacción) y la siguiente es nueva. */
	@Test
	public void sesionPorHilo() throws Exception {
		final Session principal = HibernateUtil.currentSession();
		assertSame(principal, HibernateUtil.currentSession());
		final List<Object> otroHilo = new ArrayList<>();
		Thread hilo = new Thread(() -> {
			otroHilo.add(HibernateUtil.currentSession());
			otroHilo.add(HibernateUtil.closeSession());
		});
		hilo.start();
		// Waits at most 10 s. If the thread has not finished, the list may still be empty.
		hilo.join(10000);
		assertNotSame(principal, otroHilo.get(0));
		// FALSE here and TRUE below: the result is TRUE only when an active transaction was rolled
		// back on close.
		assertEquals(Boolean.FALSE, otroHilo.get(1));

		Session independiente = HibernateUtil.createStandaloneSession();
		assertNotSame(principal, independiente);
		// A standalone session leaves the thread session in place.
		assertSame(principal, HibernateUtil.currentSession());
		independiente.close();

		principal.beginTransaction();
		assertTrue(HibernateUtil.closeSession());
		assertFalse(principal.isOpen());
		assertNotSame(principal, HibernateUtil.currentSession());
		assertFalse(HibernateUtil.closeSession());

		// sobre una conexión propia: la sesión del hilo es la envuelta, y se cierra con su conexión
		Connection conexion = DriverManager.getConnection(BaseDatosPrueba.URL, "postgres", "");
		Session conConexion = HibernateUtil.createSessionWithConnection(conexion);
		assertSame(conConexion, HibernateUtil.currentSession());
		HibernateUtil.closeSessionWithConnection();
		assertTrue(conexion.isClosed());
	}

	/** beginTransaction avisa a los TransactionStatusListener al iniciar, no si ya está activa. */
	@Test
	public void beginTransactionAvisaALosListeners() {
		final List<Transaction> avisos = new ArrayList<>();
		TransactionStatusListener listener = tx -> avisos.add(tx);
		HibernateUtil.SessionWrapper sesion = (HibernateUtil.SessionWrapper) HibernateUtil.currentSession();
		sesion.addListener(listener);
		try {
			Transaction tx = sesion.beginTransaction();
			// A second begin returns the same active transaction and notifies no one again.
			assertSame(tx, sesion.beginTransaction());
			assertEquals(1, avisos.size());
			assertSame(tx, avisos.get(0));
			tx.rollback();
		} finally {
			sesion.removeListener(listener);
		}
	}

	/** Consultas SQL de la sesión del hilo: más de maxRowsDefault filas dan SqlTooMuchRowsException. */
	@Test
	public void limiteDeFilasEnConsultas() {
		Session sesion = HibernateUtil.currentSession();
		// Exactly 1000 rows pass. The exception only comes above that.
		assertEquals(1000, sesion.createSQLQuery("SELECT generate_series(1, 1000)").list().size());
		try {
			sesion.createSQLQuery("SELECT ID FROM J16_ENTIDAD").list();
			fail("más filas que recDatosRestrictions.maxRowsDefault");
		} catch (SqlTooMuchRowsException e) {
			// esperado
		}
	}

	/**
	 * Con una entidad: Criteria y HQL limitados, StringDecimalType (NUMBER como texto, coma decimal al
	 * guardar) y la caché de segundo nivel HCISSingletonEhCacheRegionFactory. Se usa una factoría propia
	 * (la de HibernateUtil no tiene entidades ni caché) con las sesiones envueltas como las de HibernateUtil.
	 */
	@Test
	public void entidadConCacheDeSegundoNivel() throws Exception {
		Configuration configuracion = new Configuration().configure();
		configuracion.setProperty("hibernate.dialect", RecDatos.getApi().getDialect());
		configuracion.setProperty("hibernate.cache.use_second_level_cache", "true");
		configuracion.setProperty("hibernate.cache.region.factory_class", HCISSingletonEhCacheRegionFactory.class.getName());
		// Statistics are needed to read the second-level cache hit count.
		configuracion.setProperty("hibernate.generate_statistics", "true");
		configuracion.addAnnotatedClass(Entidad.class);
		SessionFactory factoria = configuracion.buildSessionFactory();
		try {
			assertTrue(((SessionFactoryImplementor) factoria).getCache().getRegionFactory() instanceof HCISSingletonEhCacheRegionFactory);
			// Wrapped like HibernateUtil's sessions so the row limit applies here too.
			Session sesion = envuelve(factoria.openSession());
			try {
				try {
					sesion.createCriteria(Entidad.class).list();
					fail("Criteria con más filas que maxRowsDefault");
				} catch (SqlTooMuchRowsException e) {
					// esperado
				}
				try {
					sesion.createQuery("from " + Entidad.class.getName()).list();
					fail("HQL con más filas que maxRowsDefault");
				} catch (SqlTooMuchRowsException e) {
					// esperado
				}
				assertEquals(3, sesion.createQuery("from " + Entidad.class.getName() + " where id <= 3").list().size());
				// un límite propio sigue al añadir un alias
				assertEquals(1001, sesion.createCriteria(Entidad.class).setMaxResults(2000).createAlias("misma", "m").list().size());

				Transaction tx = sesion.beginTransaction();
				Entidad entidad = sesion.get(Entidad.class, 1);
				// NUMERIC 1.00 reads as "1": trailing zeros are dropped.
				assertEquals("1", entidad.getImporte());
				// Spaces and a decimal comma are accepted on save: " 12,50 " is stored as 12.50
				// and read back as "12.5".
				entidad.setImporte(" 12,50 ");
				tx.commit();
			} finally {
				sesion.close();
			}
			// Emptied so this read loads from the database and fills the cache, giving the
			// baseline hit count.
			factoria.getCache().evictAll();
			assertEquals("12.5", leeImporte(factoria));
			long aciertos = factoria.getStatistics().getSecondLevelCacheHitCount();
			// cambiado por detrás: se sigue leyendo de la caché hasta vaciarla
			BaseDatosPrueba.ejecuta("UPDATE J16_ENTIDAD SET IMPORTE = 0 WHERE ID = 1");
			assertEquals("12.5", leeImporte(factoria));
			assertEquals(aciertos + 1, factoria.getStatistics().getSecondLevelCacheHitCount());
			factoria.getCache().evictAll();
			assertEquals("0", leeImporte(factoria));
		} finally {
			factoria.close();
		}
	}

	private static Session envuelve(Session sesion) {
		HibernateUtil.SessionWrapper envoltorio = new HibernateUtil.SessionWrapper();
		envoltorio.setDelegate(sesion);
		envoltorio.setDelegateImplementor((SessionImplementor) sesion);
		return envoltorio;
	}

	private static String leeImporte(SessionFactory factoria) {
		try (Session sesion = factoria.openSession()) {
			return sesion.get(Entidad.class, 1).getImporte();
		}
	}
}

package com.drarivio.corp.persistence;

import static org.junit.Assert.*;

import com.drarivio.corp.BaseDatosPrueba;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.hibernate.util.HibernateUtil;
import com.drarivio.corp.utils.closure.ExceptionalClosure;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.Transformer;
import org.hibernate.Transaction;
import org.hibernate.engine.spi.SessionImplementor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J17: una llamada dentro de una transacción con PersistenceTransactionUtil, subclase escrita como la
 * escribiría la aplicación (la transacción de la sesión de Hibernate del hilo, a la que se une RecDatos).
 */
public class PersistenceTransactionUtilTest {

	/** La implementación de la aplicación: transacción de la sesión del hilo. */
	static class TransaccionHibernate extends PersistenceTransactionUtil {

		public void ejecuta(ExceptionalClosure operation) throws PersistenceException {
			Transaction tx = HibernateUtil.currentSession().beginTransaction();
			try {
				// The operation always receives null.
				operation.execute(null);
				tx.commit();
			} catch (Exception e) {
				tx.rollback();
				// Any failure is rolled back first and then wrapped.
				throw new PersistenceException(e);
			}
		}

		public Object ejecuta(final Transformer transformer) {
			// A one-element array carries the result out of the lambda.
			final Object[] resultado = new Object[1];
			// The cast selects the ExceptionalClosure overload of ejecuta.
			ejecuta((ExceptionalClosure) o -> resultado[0] = transformer.transform(null));
			return resultado[0];
		}

		public void ejecuta(final Collection servicios) throws Exception {
			ejecuta((ExceptionalClosure) o -> {
				for (Iterator it = servicios.iterator(); it.hasNext();) {
					ServiceBean servicio = (ServiceBean) it.next();
					ejecutaPorReflexion(servicio.getServicio(), servicio.getMetodo(), servicio.getArgumentos(), servicio.getTipoArgumentos());
				}
			});
		}

		public void ejecutaTransaccionMezcladaConRecDatos(Collection servicios) throws Exception {
			// One RecDatos for all the services, placed in their arguments, so their writes share
			// the thread session's transaction.
			RecDatos transaccion = new RecDatos();
			for (Iterator it = servicios.iterator(); it.hasNext();) {
				insertarTransaccionEnBean((ServiceBean) it.next(), transaccion);
			}
			ejecuta(servicios);
		}

		public Connection getConnection() {
			return ((SessionImplementor) HibernateUtil.currentSession()).connection();
		}
	}

	/** Servicio de la aplicación que escribe con un RecDatos. */
	public static class Servicio {
		public void inserta(String codigo, RecDatos rd) throws Exception {
			rd.ejecutaInsertMaestros("INSERT INTO J17_DATOS VALUES (?)", codigo);
		}

		public void insertaYFalla(String codigo, RecDatos rd) throws Exception {
			inserta(codigo, rd);
			throw new IllegalStateException("falla " + codigo);
		}
	}

	@BeforeClass
	public static void prepara() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J17_DATOS (CODIGO INTEGER)");
		BaseDatosPrueba.ejecuta("DELETE FROM J17_DATOS");
	}

	private static int confirmadas(int codigo) throws SQLException {
		return BaseDatosPrueba.ejecuta("UPDATE J17_DATOS SET CODIGO = CODIGO WHERE CODIGO = " + codigo);
	}

	private static ServiceBean llamada(String metodo, String codigo, RecDatos rd) {
		// Argument types are given explicitly because rd may be null and its type cannot be taken
		// from the value.
		return new ServiceBean(new Servicio(), metodo, new Object[] { codigo, rd }, new Class[] { String.class, RecDatos.class });
	}

	/** Un ServiceBean se ejecuta y se confirma; si falla se deshace todo y sale PersistenceException. */
	@Test
	public void ejecutaUnServicioEnTransaccion() throws Exception {
		TransaccionHibernate util = new TransaccionHibernate();
		util.ejecuta(llamada("inserta", "1", new RecDatos()));
		assertEquals(1, confirmadas(1));
		assertFalse(HibernateUtil.currentSession().getTransaction().isActive());

		try {
			util.ejecuta(llamada("insertaYFalla", "2", new RecDatos()));
			fail("el servicio falla");
		} catch (PersistenceException e) {
			// esperado
		}
		assertEquals(0, confirmadas(2));
		// Inside the transaction, a new RecDatos reports itself as transactional.
		assertEquals(Boolean.TRUE, util.ejecuta((Transformer) o -> new RecDatos().getTransaccional()));
	}

	/** ejecutaYGuardaErrores no lanza: guarda la excepción (y su causa raíz) del hilo, o null si fue bien. */
	@Test
	public void ejecutaYGuardaErrores() throws Exception {
		TransaccionHibernate util = new TransaccionHibernate();
		util.ejecutaYGuardaErrores(new Servicio(), "insertaYFalla", new Object[] { "3", new RecDatos() },
				new Class[] { String.class, RecDatos.class });
		assertTrue(util.getException() instanceof PersistenceException);
		assertEquals("falla 3", util.getRootException().getMessage());
		assertEquals(0, confirmadas(3));

		util.ejecutaYGuardaErrores((ExceptionalClosure) o -> util.ejecuta(llamada("inserta", "4", new RecDatos())));
		assertNull(util.getException());
		assertEquals(1, confirmadas(4));
	}

	/** Varios servicios en una transacción, con el RecDatos de ésta puesto en sus argumentos: todo o nada. */
	@Test
	public void transaccionMezcladaConRecDatos() throws Exception {
		TransaccionHibernate util = new TransaccionHibernate();
		try {
			util.ejecutaTransaccionMezcladaConRecDatos(Arrays.asList(llamada("inserta", "5", null), llamada("insertaYFalla", "6", null)));
			fail("el segundo servicio falla");
		} catch (PersistenceException e) {
			// The IllegalStateException sits two causes down from the PersistenceException.
			assertTrue(e.getCause().getCause() instanceof IllegalStateException);
		}
		// The first service's insert is undone as well: all or nothing.
		assertEquals(0, confirmadas(5));
		util.ejecutaTransaccionMezcladaConRecDatos(Arrays.asList(llamada("inserta", "5", null), llamada("inserta", "6", null)));
		assertEquals(1, confirmadas(6));
	}
}

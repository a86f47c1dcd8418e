package com.drarivio.corp;

import static org.junit.Assert.*;

import com.drarivio.corp.hibernate.util.HibernateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * J10: transacciones con listeners, en el modo por defecto (la sesión de Hibernate del hilo) y en el
 * modo independiente (new RecDatos(false)), sobre PostgreSQL.
 */
public class RecDatosTransaccionTest {

	/** Listener que apunta los eventos recibidos. */
	static class Oyente implements TransactionEventListener {
		/**
		 * Records events in arrival order, so the assertions check both which callbacks fired and
		 * their order.
		 */
		final List<String> eventos = new ArrayList<>();

		public void preCommitEvent(RecDatosInterface rd) { eventos.add("preCommit"); }
		public void postCommitEvent(RecDatosInterface rd) { eventos.add("postCommit"); }
		public void preRollbackEvent(RecDatosInterface rd) { eventos.add("preRollback"); }
		public void postRollbackEvent(RecDatosInterface rd) { eventos.add("postRollback"); }
	}

	@Before
	public void prepara() throws Exception {
		BaseDatosPrueba.prepara();
		BaseDatosPrueba.ejecuta("CREATE TABLE IF NOT EXISTS J10_DATOS (CODIGO INTEGER)");
		BaseDatosPrueba.ejecuta("DELETE FROM J10_DATOS");
	}

	/** Filas con ese código que ve otra conexión (lo confirmado). */
	private static int confirmadas(int codigo) throws SQLException {
		// No-op UPDATE on another connection: its update count is the number of committed rows
		// with that code, because rows still uncommitted in rd's transaction are not visible to
		// it.
		return BaseDatosPrueba.ejecuta("UPDATE J10_DATOS SET CODIGO = CODIGO WHERE CODIGO = " + codigo);
	}

	/** Una transacción confirmada y otra deshecha con el mismo RecDatos, con sus listeners avisados una vez. */
	private void confirmaYDeshace(RecDatos rd) throws Exception {
		Oyente primero = new Oyente();
		rd.iniciarTransaccionMaestros();
		// Added after the transaction starts. The final check that primero still holds two events
		// shows that a listener does not carry over to the next transaction.
		rd.addTransactionListener(primero);
		assertTrue(rd.esTransaccional());
		assertEquals(1, rd.ejecutaInsertMaestros("INSERT INTO J10_DATOS VALUES (?)", "1"));
		assertEquals(1, rd.ejecutaSentenciaExplicitaMaestros("SELECT CODIGO FROM J10_DATOS").numFilasDatos());
		// 0 even though rd's own SELECT sees the row: the insert is not committed yet.
		assertEquals(0, confirmadas(1));
		rd.commit();
		assertFalse(rd.esTransaccional());
		assertEquals(1, confirmadas(1));
		assertEquals(Arrays.asList("preCommit", "postCommit"), primero.eventos);

		Oyente segundo = new Oyente();
		rd.iniciarTransaccionMaestros();
		rd.addTransactionListener(segundo);
		rd.ejecutaInsertMaestros("INSERT INTO J10_DATOS VALUES (?)", "2");
		try {
			// A second start while one is open must throw SQLException, and the open transaction
			// must survive it so the rollback below still undoes code 2.
			rd.iniciarTransaccionMaestros();
			fail("transacción ya iniciada");
		} catch (SQLException e) {
			// esperado
		}
		rd.rollback();
		assertFalse(rd.esTransaccional());
		assertEquals(0, confirmadas(2));
		assertEquals(Arrays.asList("preRollback", "postRollback"), segundo.eventos);
		assertEquals(2, primero.eventos.size());

		// fuera de transacción se confirma cada sentencia
		rd.ejecutaInsertMaestros("INSERT INTO J10_DATOS VALUES (?)", "3");
		assertEquals(1, confirmadas(3));
	}

	/** Modo por defecto: la transacción es la de la sesión de Hibernate del hilo. */
	@Test
	public void transaccionesEnLaSesionDelHilo() throws Exception {
		RecDatos rd = new RecDatos();
		rd.iniciarTransaccionMaestros();
		assertTrue(HibernateUtil.currentSession().getTransaction().isActive());
		// A fresh default RecDatos shares the thread session's transaction and reports it as its
		// own.
		assertTrue(new RecDatos().getTransaccional());
		rd.rollback();
		assertFalse(HibernateUtil.currentSession().getTransaction().isActive());

		confirmaYDeshace(rd);
	}

	/** Modo independiente: una sesión propia por transacción; la del hilo no se toca. */
	@Test
	public void transaccionesEnSesionIndependiente() throws Exception {
		RecDatos rd = new RecDatos(false);
		rd.iniciarTransaccionMaestros();
		assertFalse(HibernateUtil.currentSession().getTransaction().isActive());
		// In standalone mode the thread session gets no transaction, so a fresh default RecDatos
		// sees none.
		assertFalse(new RecDatos().getTransaccional());
		rd.rollback();

		confirmaYDeshace(rd);
	}
}

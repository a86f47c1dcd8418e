package com.drarivio.corp;

import com.drarivio.corp.hibernate.util.HibernateUtil;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.engine.spi.SessionImplementor;

public class GestorConexionDB {
	private static final Log LOG = LogFactory.getLog(GestorConexionDB.class);

	private static InitialContext initContext;
	private static Object lockInitContext = new Object();

	private GestorConexionDB() {
		super();
	}

	/**
	 * Runs only under lockInitContext while no context exists. On failure it throws and
	 * initContext stays null, so the next call tries again.
	 */
	private static void initializeStatic() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Instanciada un GestorConexionDB");
		}

		//Inicializamos el objeto de contexto JNDI
		try {
			initContext = new InitialContext();
		} catch (Exception e) {
			LOG.error("Error al obtener el InitialContext" , e);
			throw new RuntimeException (e.getClass().getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Devolver a connexão indicada pelo dataSource
	 * @param idDataSource DataSource a que se deseja conectar.
	 */
	public static Connection getConexion(String idDataSource){
		Connection conexion;
		synchronized(lockInitContext) {
			if (initContext == null)
				initializeStatic();
			conexion = null; //Para evitar el warning 'posible uso de una variable no inicializada'
		}

		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("getConexionPrivate lookup a :java:comp/env/jdbc/" + idDataSource);
			}
			// Realizar o lookup do DataSource
			DataSource datasource = null;
			// The JNDI name is "java:comp/env/jdbc/" plus the id; for id "X" that is
			// "java:comp/env/jdbc/X". The connection itself is obtained outside the lock.
			synchronized(lockInitContext) {
				datasource = (DataSource) initContext.lookup( "java:comp/env/jdbc/" + idDataSource );
			}

			// Obtener conexão a partir do DataSource
			conexion = datasource.getConnection();

			if (LOG.isDebugEnabled()) {
				LOG.debug("Conexión realizada correctamente");
			}
		} catch (Exception ne) {
			LOG.error("Error al obtener una conexion", ne);
			throw new RuntimeException (ne.getClass().getName() + ": " + ne.getMessage(), ne);
		}

		return conexion;
	}

	/**
	 * Obtenemos la conexion contenida en la session de Hibernate.
	 * @return Connection.
	 */
	public static Connection getConexion() {
		// Uses the connection of the current Hibernate session, wrapped before it is returned.
		SessionImplementor session = (SessionImplementor) HibernateUtil.currentSession();
		return new WrappedConnection(session.connection());
	}

	public static Connection getConexionStandalone() {
		return new WrappedStandaloneConnection(HibernateUtil.createStandaloneSession());
	}
}

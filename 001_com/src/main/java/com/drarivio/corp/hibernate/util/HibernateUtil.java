/*
 * Manages Hibernate sessions for the application. A static initializer reads the configuration,
 * sets the dialect and row limits, and builds one shared SessionFactory. Each thread keeps its
 * current session in a ThreadLocal that currentSession, createSession and closeSession fill and
 * clear. Each session these factory methods return is a SessionWrapper, and the queries and
 * criteria it builds are wrapped too: they ask for at most maxRowsDefault plus one rows, and their
 * list() throws SqlTooMuchRowsException when more than maxRowsDefault rows arrive, unless the
 * caller set its own maximum. While connection logging is on, each wrapper registers a LogConn
 * holding its creation stack in a shared list guarded by lockConn.
 */
package com.drarivio.corp.hibernate.util;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.exception.SqlTooMuchRowsException;
import com.drarivio.corp.hibernate.listeners.TransactionStatusListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Stream;

import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.Parameter;
import javax.persistence.StoredProcedureQuery;
import javax.persistence.TemporalType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Selection;
import javax.persistence.metamodel.Metamodel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Filter;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.IdentifierLoadAccess;
import org.hibernate.Interceptor;
import org.hibernate.LobHelper;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.MappingException;
import org.hibernate.MultiIdentifierLoadAccess;
import org.hibernate.NaturalIdLoadAccess;
import org.hibernate.ReplicationMode;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionEventListener;
import org.hibernate.SessionFactory;
import org.hibernate.SharedSessionBuilder;
import org.hibernate.SimpleNaturalIdLoadAccess;
import org.hibernate.Transaction;
import org.hibernate.TypeHelper;
import org.hibernate.UnknownProfileException;
import org.hibernate.cache.spi.CacheTransactionSynchronization;
import org.hibernate.cfg.Configuration;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.engine.jdbc.LobCreationContext;
import org.hibernate.engine.jdbc.LobCreator;
import org.hibernate.engine.jdbc.connections.spi.JdbcConnectionAccess;
import org.hibernate.engine.jdbc.spi.JdbcCoordinator;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.engine.query.spi.sql.NativeSQLQuerySpecification;
import org.hibernate.engine.spi.ActionQueue;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.EntityKey;
import org.hibernate.engine.spi.ExceptionConverter;
import org.hibernate.engine.spi.LoadQueryInfluencers;
import org.hibernate.engine.spi.PersistenceContext;
import org.hibernate.engine.spi.QueryParameters;
import org.hibernate.engine.spi.RowSelection;
import org.hibernate.engine.spi.SessionEventListenerManager;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.graph.GraphSemantic;
import org.hibernate.graph.RootGraph;
import org.hibernate.graph.spi.RootGraphImplementor;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;
import org.hibernate.jpa.spi.HibernateEntityManagerImplementor;
import org.hibernate.loader.custom.CustomQuery;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.procedure.ProcedureCall;
import org.hibernate.query.ParameterMetadata;
import org.hibernate.query.Query;
import org.hibernate.query.QueryParameter;
import org.hibernate.query.spi.NativeQueryImplementor;
import org.hibernate.query.spi.QueryImplementor;
import org.hibernate.query.spi.QueryProducerImplementor;
import org.hibernate.query.spi.ScrollableResultsImplementor;
import org.hibernate.resource.jdbc.spi.JdbcSessionContext;
import org.hibernate.resource.transaction.spi.TransactionCoordinator;
import org.hibernate.sql.JoinType;
import org.hibernate.stat.SessionStatistics;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * Utilidad de hibernate
 * 
 */
public class HibernateUtil {

	/**
	 * Running counter raised by createSession and createSession(String) and lowered by each of the
	 * three close methods when they close a session. Every change happens inside
	 * synchronized(lockSesiones), because many threads open and close sessions at once.
	 */
	private static int numSessionesAbiertas = 0;
	/**
	 * Cumulative count of sessions created by the two createSession variants. The shown code only
	 * ever increments it, so it keeps growing while the class is loaded. It is updated in the same
	 * critical section as the open-session counter, so both move together.
	 */
	private static int numSessionesTotales = 0;
	/**
	 * Monitor used only for the two session counters. Because it is separate from lockConn,
	 * updating the counters never waits on code that is walking or editing the connection log.
	 */
	private static Object lockSesiones = new Object();

	/**
	 * Commons Logging logger for every warning and error this class emits, including the automatic
	 * rollback report and failures while closing sessions or connections.
	 */
	private static Log log = LogFactory.getLog(HibernateUtil.class);

	/**
	 * Single factory built once by makeSessionFactory during static initialization and shared by
	 * every thread. All session-opening methods read it without locking. If building it fails, the
	 * class fails to initialize, so callers never see it unset.
	 */
	private static SessionFactory sessionFactory;
	/**
	 * Created when the class loads and filled by configure() in the static block. The dialect
	 * property is overridden there before the factory is built, and getConfiguration hands this
	 * same live instance to callers.
	 */
	private static Configuration configuration = new Configuration();

	public static String motor_oracle = "ORACLE";

	/**
	 * Row ceiling read from recDatosRestrictions.maxRowsDefault. Wrapped queries and criteria ask
	 * for maxRowsDefault + 1 rows, so getting that extra row proves the limit was passed. With 500
	 * configured, at most 501 rows are fetched, and list() throws when it sees 501.
	 */
	private static int maxRowsDefault;
	/**
	 * JDBC fetch size given to wrapped HQL queries and criteria. It comes from
	 * recDatosRestrictions.fetchSize, or is 10 when that property is absent.
	 */
	private static int fetchSize;

	// Formatos de fecha para informix y oracle respectivamente
	public static String fechaOracle = "'DD/MM/YYYY'";
	/**
	 * Informix date format, paired with the Oracle one above. Both keep their enclosing single
	 * quotes, so they can be concatenated straight into SQL text as a format literal without extra
	 * quoting.
	 */
	public static String fechaInformix = "'%d/%m/%Y'";

	/**
	 * Date-and-time formats for the same two engines, quoted the same way. The Oracle one uses a
	 * 24-hour clock (HH24) and the Informix one uses %H for hours.
	 */
	public static String fechaHoraOracle = "'DD/MM/YYYY HH24:MI:SS'";
	public static String fechaHoraInformix = "'%d/%m/%Y %H:%M:%S'";

	/**
	 * Optional Hibernate interceptor. When it is non-null, createStandaloneSession and
	 * createSessionWithConnection attach it to each session they open afterward. Changing it has
	 * no effect on sessions that are already open.
	 */
	public static Interceptor interceptor;

	/**
	 * Guards the connections list. Every read, add, remove and reassignment of that list in this
	 * class happens inside synchronized(lockConn), including the removal done by
	 * SessionWrapper.close.
	 */
	private static Object lockConn = new Object();
	/**
	 * Holds one LogConn per open wrapper session while connection logging is active, so open
	 * sessions and the stacks that opened them can be inspected. Although public, inside this
	 * class it is only touched under lockConn; getConnections and removeConnection are the locked
	 * entry points.
	 */
	public static List<LogConn> connections = new LinkedList<LogConn>();
	/**
	 * True only when logConn.active parses as true and logConn.mins exists. The session factories
	 * and SessionWrapper.close read it without locking to decide whether to register or remove a
	 * LogConn.
	 */
	private static boolean logConnActive = false;

	static {
		// Any failure below, such as a missing mandatory property or an unparsable number, is
		// caught by the outer handler and rethrown as ExceptionInInitializerError. The class then
		// fails to initialize and none of its static methods can be used.
		try {

			// The ThreadLocal is created first because every session method reads it. Its
			// initialValue returns null, so a thread with no session gets null from get() instead
			// of an implicitly opened session. currentSession then creates one explicitly.
			session = new ThreadLocal() {

				protected synchronized Object initialValue() {
					return null;
				}

			};

			// Connection logging is optional. If logConn.active is missing, the
			// PropiedadNoEncontradaException is caught below and logging stays off.
			// Boolean.parseBoolean treats any value other than true (case-insensitive) as false.
			try {
				logConnActive = Boolean.parseBoolean(Configuracion.getParamStatic("logConn.active"));
				if (logConnActive) {
					// logConn.mins is only checked for presence here; its value is not read in
					// this class. Without it, the flag is switched back off, so no LogConn entries
					// are collected.
					try {
						// comprobamos que se haya parametrizado el tiempo
						Configuracion.getParamStatic("logConn.mins");
					}
					catch (PropiedadNoEncontradaException e) {
						log.error("Logueo de conexiones activado sin intervalo definido: se desactivará automáticamente");
						logConnActive=false;
					}
				}
			}
			catch (PropiedadNoEncontradaException e) {
				// A missing logConn.active only disables monitoring and is logged at info level.
				// Initialization continues with the mandatory properties below.
				log.info("Monitor de sesiones abiertas inactivo");

			}

			// When logging is on, the list is replaced with a fresh empty one under the same lock
			// every other access uses.
			if (logConnActive) {
				synchronized (lockConn) {
					connections = new LinkedList<LogConn>();
				}
			}

			// The engine name is mandatory: a missing conexionMaestros.motor aborts class
			// initialization. The value is then passed to makeSessionFactory, which does not read
			// it.
			String motor = Configuracion.getParamStatic("conexionMaestros.motor");

			// configure() loads the default Hibernate configuration resource first, so the dialect
			// set next replaces whatever dialect that resource declares instead of being
			// overwritten by it.
			configuration.configure();
			log.debug("Modificamos la configuracion de hibernate");

			// The dialect comes from RecDatos.getApi() at runtime and overrides the configuration
			// file. A failure in that call aborts initialization like any other error here.
			configuration.setProperty("hibernate.dialect", RecDatos.getApi().getDialect());
			log.debug("El dialecto de hibernate es: " + configuration.getProperty("hibernate.dialect"));

			// Mandatory setting: a missing property or a non-numeric value aborts class
			// initialization. With a value of 0, every wrapped list() that returns any row throws,
			// since a size of 1 already exceeds the limit.
			maxRowsDefault = Integer.parseInt(Configuracion.getParamStatic("recDatosRestrictions.maxRowsDefault"));
			try {
				// Optional fetch size. Only a missing property falls back to 10; a property that
				// is present but not numeric throws NumberFormatException and aborts
				// initialization.
				fetchSize = Integer.parseInt(Configuracion.getParamStatic("recDatosRestrictions.fetchSize"));
			}
			catch (PropiedadNoEncontradaException e1) {
				fetchSize = 10;
			}
			// The factory is built last, after the dialect, maxRowsDefault and fetchSize are
			// settled, so it sees the final configuration.
			makeSessionFactory(motor);

		}
		catch (Throwable ex) {
			// We have to be able to log this error
			// since static initialisation is some place
			// where it is very hard to get a stack trace
			log.error("Initial SessionFactory creation failed.", ex);
			// Wrapping in ExceptionInInitializerError marks the class as failed. Later references
			// to HibernateUtil in the same JVM then fail with NoClassDefFoundError instead of
			// retrying the initialization.
			throw new ExceptionInInitializerError(ex);
		}
	}

	public static List<LogConn> getConnections() {
		List<LogConn> resultado;
		synchronized (lockConn) {
			// Returns a snapshot copy taken under lockConn. Callers can iterate or modify the
			// result without holding the lock, and without interference from sessions opening or
			// closing meanwhile. An empty copy means no LogConn is registered.
			resultado = new ArrayList<LogConn>();
			for (LogConn l : connections) {
				resultado.add(l);
			}
		}
		return resultado;
	}
	public static void removeConnection(LogConn conn) {
		synchronized (lockConn) {
			// LogConn does not override equals, so only the exact instance passed in is removed.
			// Passing an entry that is not in the list leaves the list unchanged.
			connections.remove(conn);
		}
	}

	/**
	 * Construye el sessionFactory a partir de la configuración cargada
	 * (el motor no se utiliza)
	 * 
	 * @param motor
	 */
	public static void makeSessionFactory(String motor) {

		// Builds a new factory from the shared configuration and replaces the static reference.
		// Sessions opened from the previous factory keep using it, and the motor argument is not
		// read.
		sessionFactory = configuration.buildSessionFactory();

	}

	/**
	 * A ThreadLocal design pattern is use to simplify access to the current
	 * Session. <p/>
	 * <b>The ThreadLocal construct "Provides ThreadLocal variables.These
	 * variables differ from their normal counterparts in that each thread that
	 * accesses one (via its get or set method) has its own, independently
	 * initialized copy of the variable."
	 * This explanation is taken from javadocs for java.lang.ThreadLocal.
	 * </b> 
	 * In other words, ThreadLocal will assign a particular variable (in this case, a Hibernate
	 * Session) to the current thread of execution. Therefore, operations
	 * executed in a particular thread can access the Session without passing a
	 * session reference from method to method.
	 */

	private static final ThreadLocal session;
	
	/**
	 * permite saber si hay sesion creada
	 * 
	 * @return
	 */
	public static boolean isSessionCreated() {
		// Only inspects the thread's slot and never opens a session, unlike currentSession. Useful
		// for checking whether a thread already holds a connection.
		Session s = (Session) session.get();
		return s!=null;
	}

	/**
	 * Returns the ThreadLocal Session instance.
	 * 
	 * @return Session the Hibernate Session
	 */
	public static Session currentSession() throws HibernateException {
		// Opens and binds a session through createSession when the thread has none. Later calls on
		// the same thread return that instance until the slot is cleared or replaced. Only null is
		// checked, so a session closed directly, without closeSession, is still returned.
		Session s = (Session) session.get();
		if (s == null) {
			// No session open at the moment, create a new session
			s = createSession();
		}
		return s;
	}

	/**
	 * Returns the ThreadLocal Session instance.
	 * 
	 * @return Session the Hibernate Session
	 */
	public static Session currentSession(String path) throws HibernateException {
		// Same lookup as currentSession(), but a missing session is created through
		// createSession(String), whose argument is ignored.
		Session s = (Session) session.get();
		if (s == null) {
			// No session open at the moment, create a new session
			s = createSession(path);
		}
		return s;
	}


	/**
	 * Realiza la apertura de una sesion de Hibernate usando el factory generado a partir de
	 * la configuración general del sistema.
	 * 
	 * La sesión es establecida en el local thread. 
	 * <b> Importante: si se encuentra una sesión abierta (y por tanto una conexión abierta) le da un warn y procede a cerrar dicha sesión
	 * (si se encuentra una excepción al cerrarla se direcciona a los logs)
	 * </b> 
	 *  
	 * @see HibernateUtil#getSessionFactory()
	 */
	
	public static Session createSession() throws HibernateException {
		// No session open at the moment, create a new session

		Session s = (Session) session.get();
		
		// A session is still bound because closeSession did not clear it. It is closed here, if
		// still open, to release its connection. A failure while closing is only logged, so the
		// new session can still be created. The session counters are not lowered for it.
		if (s!=null) {
			// el hilo ya tiene una sesión asociada: se avisa y se cierra
			Thread thread = Thread.currentThread();

			// The thread id, name and the stale session go into the warning, which helps trace
			// which thread kept a session across units of work.
			log.warn("El hilo " + thread.getId() + " - " + thread.getName() + " tiene una sesión ya asociada en el momento de la creación: " + s);
			try {
				if (s.isOpen()) {
					s.close();
				}
			}
			catch (Exception e) {
				log.warn("Excepcion intentando cerrar la sesión " + s + " en el hilo " + thread.getId() + " - " + thread.getName() + " : " + e.getMessage(), e );
			}
		}

		
		try {
			// An opening failure is logged and rethrown without binding anything. The thread's
			// slot then still holds the old session, possibly just closed above, and the counters
			// stay unchanged.
			s = createStandaloneSession();
		}
		catch (HibernateException e) {
			log.warn("Exception en createSession", e);
			throw e;
		}
		// The session is bound only after it opened successfully, so the slot is never set to a
		// session that failed to open.
		session.set(s);

		// The counters are raised only after binding. createSessionWithConnection and
		// createStandaloneSession never touch them.
		synchronized (lockSesiones) {
			numSessionesAbiertas++;
			numSessionesTotales++;
		}

		return s;
	}

	/**
	 * Creamos una sesión de hibernate directamente con una conexión SQL abierta encima
	 * 
	 * Es una variante de createStandaloneSession que abre directamente con la conexión
	 * 
	 * @param conn
	 * @return
	 */
	public static Session createSessionWithConnection(Connection conn) {
        // Builds the session on a caller-supplied JDBC connection instead of the factory's own
        // connection source, and applies the interceptor if one is set. The connection is not
        // closed by Session.close; closeSessionWithConnection is the matching close that also
        // closes it.
        SessionBuilder builder = sessionFactory.withOptions();
        builder.connection(conn);
        if (interceptor != null) {
			builder.interceptor(interceptor);
		}
        
		// The opened session replaces any session already bound to the thread without closing it,
		// and no counter is incremented for it.
		Session s = builder.openSession();
		// FlushMode.ALWAYS makes Hibernate flush pending changes before every query, so queries on
		// this session see inserts and updates not yet written. createStandaloneSession sets the
		// same mode.
		s.setFlushMode(FlushMode.ALWAYS);
		// The same object is stored as both delegate and delegateImplementor, because
		// SessionWrapper forwards Session calls to one and engine-level SessionImplementor calls
		// to the other. The cast requires the opened session to implement SessionImplementor;
		// otherwise a ClassCastException is thrown.
		SessionWrapper wrapper = new SessionWrapper();
		wrapper.setDelegate(s);
		wrapper.setDelegateImplementor((SessionImplementor) s);

		// With logging on, the creation stack is captured and the LogConn is added to the shared
		// list under lockConn. SessionWrapper.close removes it again.
		if (logConnActive) {
			LogConn logConn = new LogConn();
			logConn.setStack(getStack());
			wrapper.setLogConn(logConn);
			synchronized (lockConn) {
				connections.add(logConn);
			}		

		}

		// The wrapper is bound, not the raw session, so closeSession's close() call also runs the
		// wrapper's LogConn cleanup.
		session.set(wrapper);
		return wrapper;
	}

	private static String getStack() {
		// obtenemos la pila de llamadas
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Renders the current thread's stack one frame per line using StackTraceElement.toString.
		// The top frames belong to the stack walk and this helper, followed by the session factory
		// method and its callers, which show where the session was opened.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < trace.length; i++) {
			sb.append(trace[i]);
			sb.append("\n");
		}
		return sb.toString();
	}
	public static void reconnect(Session s, Connection conn) {
		// Attaches the session to the given connection, then binds it to the current thread,
		// replacing any bound session without closing it. Because binding comes after reconnect, a
		// failed reconnect leaves the thread slot as it was. The exception is logged and rethrown
		// unchanged.
		try {
			s.reconnect(conn);
			session.set(s);
		}
		catch (Exception e) {
			log.warn("Excepcion al reconectar", e);
			throw e;
		}
	}


	/**
	 * Abrimos una nueva sesion que no se va a guardar en el local thread (hilo
	 * local)
	 * Dicha sesión está vinculada al factory que se utiliza por defecto en el sistema.
	 * 
	 * 
	 * Se utiliza externamente cuando se va a tener que abrir la sesion pero es
	 * necesario varias sesiones en el mismo hilo.
	 * 
	 * Se utiliza internamente desde createSession
	 * 
	 * @return Session la secion de Hibernate
	 */
	public static Session createStandaloneSession() {
		// Opens an unbound session: the thread slot and the session counters are untouched. The
		// caller owns the result and must close it, since closeSession only sees the thread's
		// session.
		Session s;
		if (interceptor == null) {
			s = sessionFactory.openSession();
		}
		else {
			// withOptions() is used only when an interceptor is configured. Otherwise the plain
			// openSession uses the factory's default options.
			s = sessionFactory.withOptions().interceptor(interceptor).openSession();
		}
		// Same flush mode as in createSessionWithConnection: pending changes are flushed before
		// each query runs.
		s.setFlushMode(FlushMode.ALWAYS);
		SessionWrapper wrapper = new SessionWrapper();
		wrapper.setDelegate(s);
		wrapper.setDelegateImplementor((SessionImplementor) s);

		// The LogConn is registered even though this session is not bound to the thread. It stays
		// listed until the wrapper's close() runs, so an unclosed standalone session remains
		// visible in getConnections.
		if (logConnActive) {
			LogConn logConn = new LogConn();
			logConn.setStack(getStack());
			wrapper.setLogConn(logConn);
			synchronized (lockConn) {
				connections.add(logConn);
			}		

		}
		// Returning the wrapper means that createCriteria, createQuery, createSQLQuery,
		// createFilter and getNamedQuery on it apply the row-count check, and close() removes the
		// LogConn.
		return wrapper;
	}
	/**
	 * Realiza la apertura de una sesion de Hibernate usando el factory por defecto del sistema.
	 * 
	 * La sesión es establecida en el local thread (el parámetro no se utiliza).
	 * 
	 */
	public static Session createSession(String cadena) {
		// Unlike createSession(), this does not check for or close a session already bound to the
		// thread; the new one simply takes its place in the slot. The string argument is not read.
		Session s;
		try {
			s = createStandaloneSession();
		}
		catch (HibernateException e) {
			log.warn("Exception en createSession", e);
			throw e;
		}
		// Binding and counting follow the same order as in createSession(): bind first, then raise
		// both counters under lockSesiones.
		session.set(s);

		synchronized (lockSesiones) {
			numSessionesAbiertas++;
			numSessionesTotales++;
		}

		return s;
	}

	/**
	 * Permite asociar la un hilo a una sesion
	 */
	public static void setSession(Session newSession) {
		// Binds a caller-provided session without opening, closing or counting anything. Passing
		// null unbinds the thread's session without closing it, so the caller then owns whatever
		// was bound.
		session.set(newSession);
	}

	/**
	 * Permite asociar la un hilo a una sesion
	 */
	public static void setSession(Session newSession, String cadena) {
		// The string argument is ignored; the call is identical to setSession(Session).
		setSession(newSession);
	}

	/**
	 * Se cierra la session
	 * 
	 * Si hay una transacción abierta se hace rollback y se informa en los logs
	 * en lugar de lanzar una excepción
	 * 
	 * @return si hubiera que forzar un rollback
	 * @throws HibernateException
	 */
	public static boolean closeSession() throws HibernateException {
		// Returns true only when an active transaction had to be rolled back. A missing session or
		// one already closed yields false, and nothing else happens for it.
		boolean isRollbackTx = false;

		Session s = (Session) session.get();
		// The slot is cleared before anything else. The thread is therefore unbound even if
		// rollback or close throws, and a later currentSession opens a fresh session.
		session.set(null);
		
		if (s != null && s.isOpen() ) {
			// Any active transaction is rolled back before close, so it does not stay pending on
			// the connection. The rollback result becomes the return value.
			isRollbackTx = closeTransaction(s);
			s.close();
			synchronized (lockSesiones) {
				// The counter is lowered only when an open session was actually closed, so a
				// second closeSession on the same thread finds an empty slot and changes nothing.
				numSessionesAbiertas--;
			}
		}
		return isRollbackTx;
	}
	/**
	 * cierra una sesión que está creada a partir de una conexión
	 * OJO -> también cierra la conexión
	 * 
	 * @return
	 * @throws HibernateException
	 */
	
	public static boolean closeSessionWithConnection() throws HibernateException {
		// Meant for sessions from createSessionWithConnection. Besides rolling back and closing
		// the session, it closes the JDBC connection the session runs on, which Hibernate leaves
		// open for user-supplied connections.
		boolean isRollbackTx = false;

		Session s = (Session) session.get();
		// The connection is fetched up front, while the session is still bound. With no thread
		// session the connection stays null, the open check below fails, and the method just
		// returns false.
		Connection conn = s != null ? ((SessionImplementor)s).connection() : null;
		session.set(null);
		if (s != null && s.isOpen() ) {
			isRollbackTx = closeTransaction(s);
			try {
				// The connection is closed before the session. A SQLException is only logged, so
				// the session is still closed and the counter still lowered.
				conn.close();
			}
			catch (SQLException e) {
				log.error("No se puede cerrar la conexion", e);
			}
			s.close();
			synchronized (lockSesiones) {
				numSessionesAbiertas--;
			}
		}
		return isRollbackTx;
	}
	
	
	/**
	 * Se cierra la cadena con una session
	 * 
	 * Si hay una transacción abierta se hace rollback y se informa en los logs
	 * en lugar de lanzar una excepción
	 * 
	 * @return si hubiera que forzar un rollback
	 * @throws HibernateException
	 */
	public static boolean closeSession(String cadena) throws HibernateException {
		boolean isRollbackTx = false;

		Session s = (Session) session.get();
		session.set(null);

		// Clears the slot first, then rolls back and closes whatever session was bound. Here only
		// a null session is screened out before closing, and the counter drops whenever one was
		// bound. The string argument is not read.
		if (s != null ) {
			isRollbackTx = closeTransaction(s);
			s.close();
			synchronized (lockSesiones) {
				numSessionesAbiertas--;
			}
		}
		return isRollbackTx;
	}


	public static SessionFactory getSessionFactory() {
		// Direct access to the shared factory. Sessions opened straight from it bypass the
		// wrapper, the thread slot, the LogConn registry and the row limits.
		return sessionFactory;
	}


	public static Configuration getConfiguration() {
		// Returns the live configuration. Changes made to it affect only factories built afterward
		// by makeSessionFactory.
		return configuration;
	}

	
	public static void disconnect() {
		Session s = (Session) session.get();
		if (s != null) {
			// The slot is cleared first. The session itself stays open but is no longer bound or
			// reachable here, and it is not counted down, so only a caller that still holds a
			// reference can reuse it, for example through reconnect.
			session.set(null);
			// disconnect() releases the session's JDBC connection and hands it back so it can be
			// closed right here.
			Connection conn = s.disconnect();
			try {
				// A failure closing the connection is logged as a warning rather than thrown.
				// Because Exception is caught, a null connection from disconnect() is also only
				// logged.
				conn.close();
			}
			catch (Exception e) {
				log.warn("No se ha conseguido cerrar la session", e);
			}
		}

	}

	
	public static void setInterceptor(Interceptor newInterceptor) {
		// Affects only sessions opened after the call. Passing null stops attaching an interceptor
		// to new sessions.
		interceptor = newInterceptor;
	}

	private static boolean closeTransaction(Session s) {
		// Shared by the three close methods. It rolls back an active transaction and reports it at
		// error level with a newly built exception, so the log carries the stack trace of the code
		// that closed the session with the transaction still open. Returns true when a rollback
		// happened.
		boolean isRollbackTx = false;
		Transaction transaction = s.getTransaction();
		if (transaction != null && transaction.isActive()) {
			transaction.rollback();
			// se comunica indicando lo ocurrido: construimos una excepción que servirá en los logs de control
			Exception e = new Exception("Se ha cerrado automáticamente por el sistema una transacción abierta");
			
			log.error("[OPEN TRANSACTION] Se ha cerrado automáticamente por el sistema una transacción abierta ", e);
			isRollbackTx = true;
		}
		return isRollbackTx;
	}

	public static TypeHelper getTypeHelper() {
		// Delegates to the shared factory, so it works without any session being open.
		return sessionFactory.getTypeHelper();
	}

	/**
	 * Implements Session and SessionImplementor by forwarding each call to delegate or
	 * delegateImplementor, which HibernateUtil's factory methods set to the same Hibernate
	 * session. On top of forwarding, it wraps queries and criteria for the row-count check,
	 * notifies TransactionStatusListener instances when a transaction really begins, and removes
	 * its LogConn on close. Both delegates must be set before any other method is called.
	 */
	public static class SessionWrapper implements Session, SessionImplementor {

		/**
		 * Typed as SessionImplementor so engine-level calls need no cast. The HibernateUtil
		 * factory methods set it to the same object as delegate.
		 */
		private SessionImplementor delegateImplementor;
		/**
		 * Target of all Session and JPA EntityManager calls. Every forwarding method reads it
		 * through getDelegate, so an unset delegate fails with NullPointerException.
		 */
		private Session delegate;
		/**
		 * Listeners are notified in registration order each time beginTransaction starts a
		 * transaction. The list belongs to this wrapper and accepts duplicates, so a listener
		 * added twice is notified twice.
		 */
		private List<TransactionStatusListener> listeners = new ArrayList<TransactionStatusListener>();

		/**
		 * Entry registered in HibernateUtil.connections while logging is active. It is null when
		 * logging is off or after close().
		 */
		private LogConn logConn;

		public LogConn getLogConn() {
			return logConn;
		}

		public void setLogConn(LogConn logConn) {
			this.logConn = logConn;
		}
		public void addListener(TransactionStatusListener listener) {
			listeners.add(listener);
		}

		public void removeListener(TransactionStatusListener listener) {
			// ArrayList.remove removes only the first matching registration; further copies of the
			// same listener stay and keep being notified.
			listeners.remove(listener);
		}

		/**
		 * Obtenemos la sesion de hibernate utilizada
		 * 
		 */

		public Session getDelegate() {
			return delegate;
		}
		public SessionImplementor getDelegateImplementor() {
			return delegateImplementor;
		}
		public void setDelegateImplementor(SessionImplementor delegateImplementor) {
			this.delegateImplementor = delegateImplementor;
		}
		public void setDelegate(Session delegate) {
			this.delegate = delegate;
		}
		public SharedSessionBuilder sessionWithOptions() {
			return getDelegate().sessionWithOptions();
		}

		/**
		 * @see org.hibernate.Session#flush()
		 */
		public void flush() throws HibernateException {
			getDelegate().flush();
		}

		/**
		 * @see org.hibernate.Session#setFlushMode(org.hibernate.FlushMode)
		 */
		public void setFlushMode(FlushMode flushMode) {
			getDelegate().setFlushMode(flushMode);
		}

		/**
		 * @see org.hibernate.Session#connection()
		 */
		public Connection connection() {
			// The connection comes from the implementor view; it is the JDBC connection that
			// closeSessionWithConnection closes.
			return getDelegateImplementor().connection();
		}

		/**
		 * @see org.hibernate.Session#getFlushMode()
		 */
		public FlushModeType getFlushMode() {
			return getDelegate().getFlushMode();
		}

		/**
		 * @see org.hibernate.Session#setCacheMode(org.hibernate.CacheMode)
		 */
		public void setCacheMode(CacheMode cacheMode) {
			getDelegate().setCacheMode(cacheMode);
		}

		/**
		 * @see org.hibernate.Session#getCacheMode()
		 */
		public CacheMode getCacheMode() {
			return getDelegate().getCacheMode();
		}

		/**
		 * @see org.hibernate.Session#getSessionFactory()
		 */
		public SessionFactoryImplementor getSessionFactory() {
			return getDelegateImplementor().getSessionFactory();		
		}

		/**
		 * @see org.hibernate.Session#close()
		 */


		public void close() throws HibernateException {
			// Cleanup runs before the delegate closes, so the LogConn is already gone from the
			// monitor list even if the underlying close throws. The flag is read now, not when the
			// session was created.
			if (logConnActive) {
				synchronized (lockConn) {
					connections.remove(logConn);
				}
				// With the field nulled, a second close() removes nothing, since the list holds no
				// null entries to match.
				logConn=null;
			}
			
			// Closing here does not clear the thread slot or the session counters; closeSession
			// and its variants handle those.
			getDelegate().close();
		}

		/**
		 * @see org.hibernate.Session#cancelQuery()
		 */
		public void cancelQuery() throws HibernateException {
			getDelegate().cancelQuery();
		}

		/**
		 * @see org.hibernate.Session#isOpen()
		 */
		public boolean isOpen() {
			return getDelegate().isOpen();
		}

		/**
		 * @see org.hibernate.Session#isConnected()
		 */
		public boolean isConnected() {
			return getDelegate().isConnected();
		}

		/**
		 * @see org.hibernate.Session#isDirty()
		 */
		public boolean isDirty() throws HibernateException {
			return getDelegate().isDirty();
		}

		/**
		 * @see org.hibernate.Session#isDefaultReadOnly()
		 */
		public boolean isDefaultReadOnly() {
			return getDelegate().isDefaultReadOnly();
		}

		/**
		 * @see org.hibernate.Session#setDefaultReadOnly(boolean)
		 */

		public void setDefaultReadOnly(boolean readOnly) {
			getDelegate().setDefaultReadOnly(readOnly);
		}

		/**
		 * @see org.hibernate.Session#getIdentifier(java.lang.Object)
		 */
		public Serializable getIdentifier(Object entity) throws HibernateException {
			return getDelegate().getIdentifier(entity);
		}

		/**
		 * @see org.hibernate.Session#contains(java.lang.Object)
		 */
		public boolean contains(Object entity) {
			return getDelegate().contains(entity);
		}

		/**
		 * @see org.hibernate.Session#evict(java.lang.Object)
		 */
		public void evict(Object entity) throws HibernateException {
			getDelegate().evict(entity);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.Class, java.io.Serializable,
		 *      org.hibernate.LockMode)
		 */
		public Object load(Class aClass, Serializable id, LockMode lockMode) throws HibernateException {
			return getDelegate().load(aClass, id, lockMode);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.Class, java.io.Serializable,
		 *      org.hibernate.LockOptions)
		 */
		public Object load(Class aClass, Serializable id, LockOptions lockOptions) {
			return getDelegate().load(aClass, id, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.String, java.io.Serializable,
		 *      org.hibernate.LockMode)
		 */
		public Object load(String entityName, Serializable id, LockMode lockMode) throws HibernateException {
			return getDelegate().load(entityName, id, lockMode);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.String, java.io.Serializable,
		 *      org.hibernate.LockOptions)
		 */
		public Object load(String entityName, Serializable id, LockOptions lockOptions) {
			return getDelegate().load(entityName, id, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.Class, java.io.Serializable)
		 */
		public Object load(Class aClass, Serializable id) throws HibernateException {
			return getDelegate().load(aClass, id);
		}

		/**
		 * @see org.hibernate.Session#load(java.lang.String, java.io.Serializable)
		 */
		public Object load(String entityName, Serializable id) throws HibernateException {
			return getDelegate().load(entityName, id);
		}
		/**
		 * @see org.hibernate.Session#load(java.lang.Object, java.io.Serializable)
		 */
		public void load(Object entity, Serializable id) throws HibernateException {
			getDelegate().load(entity, id);
		}

		/**
		 * @see org.hibernate.Session#replicate(java.lang.Object,
		 *      org.hibernate.ReplicationMode)
		 */
		public void replicate(Object entity, ReplicationMode replicationMode) throws HibernateException {
			getDelegate().replicate(entity, replicationMode);
		}

		/**
		 * @see org.hibernate.Session#replicate(java.lang.String, java.lang.Object,
		 *      org.hibernate.ReplicationMode)
		 */
		public void replicate(String entityName, Object entity, ReplicationMode replicationMode) throws HibernateException {
			getDelegate().replicate(entityName, entity, replicationMode);
		}

		/**
		 * @see org.hibernate.Session#save(java.lang.Object)
		 */
		public Serializable save(Object entity) throws HibernateException {
			return getDelegate().save(entity);
		}

		/**
		 * @see org.hibernate.Session#save(java.lang.String, java.lang.Object)
		 */
		public Serializable save(String entityName, Object entity) throws HibernateException {
			return getDelegate().save(entityName, entity);
		}

		/**
		 * @see org.hibernate.Session#saveOrUpdate(java.lang.Object)
		 */
		public void saveOrUpdate(Object entity) throws HibernateException {
			getDelegate().saveOrUpdate(entity);
		}

		/**
		 * @see org.hibernate.Session#saveOrUpdate(java.lang.String,
		 *      java.lang.Object)
		 */
		public void saveOrUpdate(String entityName, Object entity) throws HibernateException {
			getDelegate().saveOrUpdate(entityName, entity);
		}

		/**
		 * @see org.hibernate.Session#update(java.lang.Object)
		 */
		public void update(Object entity) throws HibernateException {
			getDelegate().update(entity);
		}

		/**
		 * @see org.hibernate.Session#update(java.lang.String, java.lang.Object)
		 */
		public void update(String entityName, Object entity) throws HibernateException {
			getDelegate().update(entityName, entity);
		}

		/**
		 * @see org.hibernate.Session#merge(java.lang.Object)
		 */
		public Object merge(Object entity) throws HibernateException {
			return getDelegate().merge(entity);
		}

		/**
		 * @see org.hibernate.Session#merge(java.lang.String, java.lang.Object)
		 */
		public Object merge(String entityName, Object entity) throws HibernateException {
			return getDelegate().merge(entityName, entity);
		}


		/**
		 * @see org.hibernate.Session#persist(java.lang.Object)
		 */
		public void persist(Object entity) throws HibernateException {
			getDelegate().persist(entity);
		}

		/**
		 * @see org.hibernate.Session#persist(java.lang.String, java.lang.Object)
		 */
		public void persist(String entityName, Object entity) throws HibernateException {
			getDelegate().persist(entityName, entity);
		}

		/**
		 * @see org.hibernate.Session#delete(java.lang.Object)
		 */
		public void delete(Object entity) throws HibernateException {
			getDelegate().delete(entity);
		}

		/**
		 * @see org.hibernate.Session#delete(java.lang.String, java.lang.Object)
		 */
		public void delete(String entityName, Object entity) throws HibernateException {
			getDelegate().delete(entityName, entity);
		}

		/**
		 * @see org.hibernate.Session#lock(java.lang.Object, org.hibernate.LockMode)
		 */
		public void lock(Object entity, LockMode lockMode) throws HibernateException {
			getDelegate().lock(entity, lockMode);
		}

		/**
		 * @see org.hibernate.Session#lock(java.lang.String, java.lang.Object,
		 *      org.hibernate.LockMode)
		 */
		public void lock(String entityName, Object entity, LockMode lockMode) throws HibernateException {
			getDelegate().lock(entityName, entity, lockMode);
		}

		/**
		 * @see org.hibernate.Session#buildLockRequest(org.hibernate.LockOptions)
		 */
		public LockRequest buildLockRequest(LockOptions lockOptions) {
			return getDelegate().buildLockRequest(lockOptions);
		}

		/**
		 * @see org.hibernate.Session#refresh(java.lang.Object)
		 */
		public void refresh(Object entity) throws HibernateException {
			getDelegate().refresh(entity);
		}
		public void refresh(String entityName, Object entity) {
			getDelegate().refresh(entityName,entity);
			
		}

		/**
		 * @see org.hibernate.Session#refresh(java.lang.Object,
		 *      org.hibernate.LockMode)
		 */
		public void refresh(Object entity, LockMode lockMode) throws HibernateException {
			getDelegate().refresh(entity, lockMode);
		}

		/**
		 * @see org.hibernate.Session#refresh(java.lang.Object,
		 *      org.hibernate.LockOptions)
		 */
		public void refresh(Object entity, LockOptions lockOptions) {
			getDelegate().refresh(entity, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#refresh(java.lang.String, java.lang.Object,
		 *      org.hibernate.LockOptions)
		 */
		public void refresh(String entityName, Object entity, LockOptions lockOptions) {
			getDelegate().refresh(entityName, entity, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#getCurrentLockMode(java.lang.Object)
		 */
		public LockMode getCurrentLockMode(Object entity) throws HibernateException {
			return getDelegate().getCurrentLockMode(entity);
		}

		/**
		 * @see org.hibernate.Session#getTenantIdentifier()
		 */
		public String getTenantIdentifier() {
			return getDelegate().getTenantIdentifier();
		}

		/**
		 * @see org.hibernate.Session#getJdbcConnectionAccess()
		 */
		public JdbcConnectionAccess getJdbcConnectionAccess() {
			return getDelegateImplementor().getJdbcConnectionAccess();
		}

		/**
		 * @see org.hibernate.Session#generateEntityKey(java.io.Serializable,
		 *      org.hibernate.persister.entity.EntityPersister)
		 */
		public EntityKey generateEntityKey(Serializable id, EntityPersister entityPersister) {
			return getDelegateImplementor().generateEntityKey(id, entityPersister);
		}

		/**
		 * @see org.hibernate.Session#beginTransaction()
		 */
		public Transaction beginTransaction() throws HibernateException {

			Transaction tx;
			// Re-entrant begin: if the delegate already has an active transaction, that
			// transaction is returned as is and listeners are not notified again. Nested code can
			// therefore call beginTransaction without starting a second transaction.
			if (!getDelegate().getTransaction().isActive()) {
				tx = getDelegate().beginTransaction();
				// Listeners run after the transaction has begun and receive it. An exception from
				// one propagates to the caller and skips the remaining listeners, while the
				// transaction stays begun.
				for (TransactionStatusListener l : listeners) {
					l.actionPerformed(tx);
				}
			}
			else{
				tx = getDelegate().getTransaction();
			}
			return tx;
		}

		/**
		 * @see org.hibernate.Session#getTransaction()
		 */
		public Transaction getTransaction() {
			return getDelegate().getTransaction();
		}

		/**
		 * @see org.hibernate.Session#createCriteria(java.lang.Class)
		 */
		public Criteria createCriteria(Class aClass) {
			// The criteria is capped at maxRowsDefault + 1 rows and given the configured fetch
			// size before wrapping. The cap is set on the raw criteria, so the wrapper's throwEx
			// stays true, and CriteriaWrapper.list() throws once more than maxRowsDefault rows
			// arrive. A later setMaxResults on the wrapper turns the check off.
			Criteria criteria = getDelegate().createCriteria(aClass);
			criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Session#createCriteria(java.lang.Class,
		 *      java.lang.String)
		 */
		public Criteria createCriteria(Class aClass, String alias) {
			// Same cap, fetch size and wrapping as createCriteria(Class), with a root alias added.
			Criteria criteria = getDelegate().createCriteria(aClass, alias);
			criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Session#createCriteria(java.lang.String)
		 */
		public Criteria createCriteria(String entityName) {
			// Same cap, fetch size and wrapping, with the root given by entity name.
			Criteria criteria = getDelegate().createCriteria(entityName);
			criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Session#createCriteria(java.lang.String,
		 *      java.lang.String)
		 */
		public Criteria createCriteria(String entityName, String alias) {
			// Same cap, fetch size and wrapping, by entity name with alias.
			Criteria criteria = getDelegate().createCriteria(entityName, alias);
			criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.setCriteria(criteria);
			return critWrap;
		}


		/**
		 * @see org.hibernate.Session#createQuery(java.lang.String)
		 */
		public QueryImplementor createQuery(String queryString) throws HibernateException {
			// HQL queries get the same +1 cap and fetch size on the raw query before wrapping, so
			// QueryWrapper's throwEx stays true. With maxRowsDefault 200 the query asks for 201
			// rows, and list() throws if all 201 arrive.
			QueryImplementor query = getDelegateImplementor().createQuery(queryString);
			query.setMaxResults(HibernateUtil.maxRowsDefault+1);
			query.setFetchSize(HibernateUtil.fetchSize);
			QueryWrapper queryWrap = new QueryWrapper();
			queryWrap.setQuery(query);
			return queryWrap;
		}

		/**
		 * @see org.hibernate.Session#createSQLQuery(java.lang.String)
		 */
		public NativeQueryImplementor createSQLQuery(String queryString) throws HibernateException {
			// Native SQL queries are wrapped without any maximum or fetch size. The database
			// returns the full result, and NativeQueryWrapper.list() throws afterward if it holds
			// more than maxRowsDefault rows.
			NativeQueryImplementor query = getDelegateImplementor().createNativeQuery(queryString);
			NativeQueryWrapper nativeQueryWrapper = new NativeQueryWrapper();
			nativeQueryWrapper.setSqlQuery(query);
			return nativeQueryWrapper;
		}

		/**
		 * @see org.hibernate.Session#createFilter(java.lang.Object,
		 *      java.lang.String)
		 */
		public QueryImplementor createFilter(Object collection, String queryString) throws HibernateException {
			// Collection filters are wrapped for the size check, but no cap or fetch size is set
			// beforehand, so list() checks whatever size the filter returns.
			QueryImplementor query =(QueryImplementor) getDelegateImplementor().createFilter(collection, queryString);
			QueryWrapper queryWrap = new QueryWrapper();
			queryWrap.setQuery(query);
			return queryWrap;
		}

		/**
		 * @see org.hibernate.Session#getNamedQuery(java.lang.String)
		 */
		public QueryImplementor getNamedQuery(String queryName) throws HibernateException {
			// Named queries are treated like filters: wrapped for the size check in list(), but
			// with no row cap or fetch size applied first.
			QueryImplementor query = getDelegateImplementor().getNamedQuery(queryName);
			QueryWrapper queryWrap = new QueryWrapper();
			queryWrap.setQuery(query);
			return queryWrap;
		}
		public NativeQueryImplementor getNamedSQLQuery(String queryName) {
			// Returned unwrapped, so list() on it does no row-count check and positional indexes
			// are not shifted.
			return delegateImplementor.getNamedSQLQuery(queryName);
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#isEventSource()
		 */
		public boolean isEventSource() {
			return delegateImplementor.isEventSource();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#afterScrollOperation()
		 */
		public void afterScrollOperation() {
			delegateImplementor.afterScrollOperation();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#getTransactionCoordinator()
		 */
		public TransactionCoordinator getTransactionCoordinator() {
			return getDelegateImplementor().getTransactionCoordinator();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#isClosed()
		 */
		public boolean isClosed() {
			return delegateImplementor.isClosed();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#getLoadQueryInfluencers()
		 */
		public LoadQueryInfluencers getLoadQueryInfluencers() {
			return getDelegateImplementor().getLoadQueryInfluencers();
		}

		/**
		 * @see org.hibernate.Session#clear()
		 */
		public void clear() {
			getDelegate().clear();
		}
		
		
		/**
		 * @see org.hibernate.Session#get(java.lang.Class, java.io.Serializable)
		 */
		public Object get(Class aClass, Serializable id) throws HibernateException {
			return getDelegate().get(aClass, id);
		}

		/**
		 * @see org.hibernate.Session#get(java.lang.Class, java.io.Serializable,
		 *      org.hibernate.LockMode)
		 */
		public Object get(Class aClass, Serializable id, LockMode lockMode) throws HibernateException {
			return getDelegate().get(aClass, id, lockMode);
		}

		/**
		 * @see org.hibernate.Session#get(java.lang.Class, java.io.Serializable, org.hibernate.LockOptions)
		 */
		
		public Object get(Class aClass, Serializable id, LockOptions lockOptions) {
			return getDelegate().get(aClass, id, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#get(java.lang.String, java.io.Serializable)
		 */
		
		public Object get(String entityName, Serializable id) throws HibernateException {
			return getDelegate().get(entityName, id);
		}

		/**
		 * @see org.hibernate.Session#get(java.lang.String, java.io.Serializable,
		 *      org.hibernate.LockMode)
		 */
		
		public Object get(String entityName, Serializable id, LockMode lockMode) throws HibernateException {
			return getDelegate().get(entityName, id, lockMode);
		}

		/**
		 * @see org.hibernate.Session#get(java.lang.String, java.io.Serializable, org.hibernate.LockOptions)
		 */
		
		public Object get(String entityName, Serializable id, LockOptions lockOptions) {
			return getDelegate().get(entityName, id, lockOptions);
		}

		/**
		 * @see org.hibernate.Session#getEntityName(java.lang.Object)
		 */
		
		public String getEntityName(Object entity) throws HibernateException {
			return getDelegate().getEntityName(entity);
		}

		/**
		 * @see org.hibernate.Session#byId(java.lang.String)
		 */
		
		public org.hibernate.IdentifierLoadAccess byId(String entityName) {
			return getDelegate().byId(entityName);
		}

		/**
		 * @see org.hibernate.Session#byId(java.lang.Class)
		 */
		
		public IdentifierLoadAccess byId(Class aClass) {
			return getDelegate().byId(aClass);
		}

		/**
		 * @see org.hibernate.Session#byNaturalId(java.lang.String)
		 */
		
		public NaturalIdLoadAccess byNaturalId(String entityName) {
			return getDelegate().byNaturalId(entityName);
		}

		/**
		 * @see org.hibernate.Session#byNaturalId(java.lang.Class)
		 */
		
		public NaturalIdLoadAccess byNaturalId(Class aClass) {
			return getDelegate().byNaturalId(aClass);
		}

		/**
		 * @see org.hibernate.Session#bySimpleNaturalId(java.lang.String)
		 */
		
		public SimpleNaturalIdLoadAccess bySimpleNaturalId(String entityName) {
			return getDelegate().bySimpleNaturalId(entityName);
		}

		/**
		 * @see org.hibernate.Session#bySimpleNaturalId(java.lang.Class)
		 */
		
		public SimpleNaturalIdLoadAccess bySimpleNaturalId(Class aClass) {
			return getDelegate().bySimpleNaturalId(aClass);
		}

		/**
		 * @see org.hibernate.Session#enableFilter(java.lang.String)
		 */
		
		public Filter enableFilter(String filterName) {
			return getDelegate().enableFilter(filterName);
		}

		/**
		 * @see org.hibernate.Session#getEnabledFilter(java.lang.String)
		 */
		
		public Filter getEnabledFilter(String filterName) {
			return getDelegate().getEnabledFilter(filterName);
		}

		/**
		 * @see org.hibernate.Session#disableFilter(java.lang.String)
		 */
		
		public void disableFilter(String filterName) {
			getDelegate().disableFilter(filterName);
			
		}

		/**
		 * @see org.hibernate.Session#getStatistics()
		 */
		
		public SessionStatistics getStatistics() {
			return getDelegate().getStatistics();
		}

		/**
		 * @see org.hibernate.Session#isReadOnly(java.lang.Object)
		 */
		
		public boolean isReadOnly(Object entity) {
			return getDelegate().isReadOnly(entity);
		}

		/**
		 * @see org.hibernate.Session#setReadOnly(java.lang.Object, boolean)
		 */
		
		public void setReadOnly(Object entity, boolean readOnly) {
			getDelegate().setReadOnly(entity, readOnly);
		}

		/**
		 * @see org.hibernate.Session#doWork(org.hibernate.jdbc.Work)
		 */
		
		public void doWork(Work work) throws HibernateException {
			getDelegate().doWork(work);
		}

		/**
		 * @see org.hibernate.Session#doReturningWork(org.hibernate.jdbc.ReturningWork)
		 */
		
		public <T> T doReturningWork(ReturningWork<T> work) throws HibernateException {
			return getDelegate().doReturningWork(work);
		}

		/**
		 * @see org.hibernate.Session#disconnect()
		 */
		
		public Connection disconnect() throws HibernateException {
			// Disconnecting through the wrapper does not clear the thread slot or close the
			// returned connection; HibernateUtil.disconnect() does both.
			return getDelegate().disconnect();
		}

		/**
		 * @see org.hibernate.Session#reconnect(java.sql.Connection)
		 */
		
		public void reconnect(Connection connection) throws HibernateException {
			// Reconnecting through the wrapper does not bind it to the thread;
			// HibernateUtil.reconnect does that as well.
			getDelegate().reconnect(connection);
		}

		/**
		 * @see org.hibernate.Session#isFetchProfileEnabled(java.lang.String)
		 */
		
		public boolean isFetchProfileEnabled(String profileName) throws UnknownProfileException {
			return getDelegate().isFetchProfileEnabled(profileName);
		}

		/**
		 * @see org.hibernate.Session#enableFetchProfile(java.lang.String)
		 */
		
		public void enableFetchProfile(String profileName) throws UnknownProfileException {
			getDelegate().enableFetchProfile(profileName);
		}

		/**
		 * @see org.hibernate.Session#disableFetchProfile(java.lang.String)
		 */
		
		public void disableFetchProfile(String profileName) throws UnknownProfileException {
			getDelegate().disableFetchProfile(profileName);
		}

		/**
		 * @see org.hibernate.Session#getTypeHelper()
		 */
		
		public TypeHelper getTypeHelper() {
			return getDelegate().getTypeHelper();
		}

		/**
		 * @see org.hibernate.Session#getLobHelper()
		 */
		
		public LobHelper getLobHelper() {
			return getDelegate().getLobHelper();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#getInterceptor()
		 */
		
		public Interceptor getInterceptor() {
			return getDelegateImplementor().getInterceptor();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#setAutoClear(boolean)
		 */
		
		public void setAutoClear(boolean autoClear) {
			getDelegateImplementor().setAutoClear(autoClear);
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#isTransactionInProgress()
		 */
		
		public boolean isTransactionInProgress() {
			return getDelegateImplementor().isTransactionInProgress();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#initializeCollection(org.hibernate.collection.spi.PersistentCollection, boolean)
		 */
		
		public void initializeCollection(PersistentCollection persistentCollection, boolean writing) throws HibernateException {
			getDelegateImplementor().initializeCollection(persistentCollection, writing);
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#internalLoad(java.lang.String, java.io.Serializable, boolean, boolean)
		 */
		
		public Object internalLoad(String entityName, Serializable id, boolean eager, boolean nullable) throws HibernateException {
			return getDelegateImplementor().internalLoad(entityName, id, eager, nullable);
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#immediateLoad(java.lang.String, java.io.Serializable)
		 */
		
		public Object immediateLoad(String entityName, Serializable id) throws HibernateException {
			return getDelegateImplementor().immediateLoad(entityName, id);
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#getTimestamp()
		 */
		
		public long getTimestamp() {
			return getDelegateImplementor().getTimestamp();
		}

		/**
		 * @see org.hibernate.engine.SessionImplementor#getFactory()
		 */
		
		public SessionFactoryImplementor getFactory() {
			return getDelegateImplementor().getFactory();
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#list(java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public List list(String query, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().list(query, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#iterate(java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public Iterator iterate(String query, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().iterate(query, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#scroll(java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public ScrollableResultsImplementor scroll(String query, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().scroll(query, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#scroll(org.hibernate.Criteria, org.hibernate.ScrollMode)
		 */
		
		public ScrollableResultsImplementor scroll(Criteria criteria, ScrollMode scrollMode) {
			return getDelegateImplementor().scroll(criteria, scrollMode);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#list(org.hibernate.Criteria)
		 */
		
		public List list(Criteria criteria) {
			return getDelegateImplementor().list(criteria);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#listFilter(java.lang.Object, java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public List listFilter(Object collection, String queryString, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().listFilter(collection, queryString, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#iterateFilter(java.lang.Object, java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public Iterator iterateFilter(Object collection, String queryString, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().iterateFilter(collection, queryString, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#getEntityPersister(java.lang.String, java.lang.Object)
		 */
		
		public EntityPersister getEntityPersister(String entityName, Object entity) throws HibernateException {
			return getDelegateImplementor().getEntityPersister(entityName, entity);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#getEntityUsingInterceptor(org.hibernate.engine.spi.EntityKey)
		 */
		
		public Object getEntityUsingInterceptor(EntityKey entityKey) throws HibernateException {
			return getDelegateImplementor().getEntityUsingInterceptor(entityKey);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#getContextEntityIdentifier(java.lang.Object)
		 */
		
		public Serializable getContextEntityIdentifier(Object entity) {
			return getDelegateImplementor().getContextEntityIdentifier(entity);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#bestGuessEntityName(java.lang.Object)
		 */
		
		public String bestGuessEntityName(Object entity) {
			return getDelegateImplementor().bestGuessEntityName(entity);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#guessEntityName(java.lang.Object)
		 */
		
		public String guessEntityName(Object entity) throws HibernateException {
			return getDelegateImplementor().guessEntityName(entity);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#instantiate(java.lang.String, java.io.Serializable)
		 */
		
		public Object instantiate(String entityName, Serializable id) throws HibernateException {
			return getDelegateImplementor().instantiate(entityName, id);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#listCustomQuery(org.hibernate.loader.custom.CustomQuery, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public List listCustomQuery(CustomQuery customQuery, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().listCustomQuery(customQuery, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#scrollCustomQuery(org.hibernate.loader.custom.CustomQuery, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public ScrollableResultsImplementor scrollCustomQuery(CustomQuery customQuery, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().scrollCustomQuery(customQuery, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#list(org.hibernate.engine.query.spi.sql.NativeSQLQuerySpecification, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public List list(NativeSQLQuerySpecification nativeSQLQuerySpecification, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().list(nativeSQLQuerySpecification, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#scroll(org.hibernate.engine.query.spi.sql.NativeSQLQuerySpecification, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public ScrollableResultsImplementor scroll(NativeSQLQuerySpecification nativeSQLQuerySpecification, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().scroll(nativeSQLQuerySpecification, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#getDontFlushFromFind()
		 */
		
		public int getDontFlushFromFind() {
			return getDelegateImplementor().getDontFlushFromFind();
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#getPersistenceContext()
		 */
		
		public PersistenceContext getPersistenceContext() {
			return getDelegateImplementor().getPersistenceContext();
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#executeUpdate(java.lang.String, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public int executeUpdate(String query, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().executeUpdate(query, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#executeNativeUpdate(org.hibernate.engine.query.spi.sql.NativeSQLQuerySpecification, org.hibernate.engine.spi.QueryParameters)
		 */
		
		public int executeNativeUpdate(NativeSQLQuerySpecification nativeSQLQuerySpecification, QueryParameters queryParameters) throws HibernateException {
			return getDelegateImplementor().executeNativeUpdate(nativeSQLQuerySpecification, queryParameters);
		}

		/**
		 * @see org.hibernate.engine.spi.SessionImplementor#execute(org.hibernate.engine.jdbc.LobCreationContext.Callback)
		 */
		
		public <T> T execute(LobCreationContext.Callback<T> callback) {
			return getDelegateImplementor().execute(callback);
		}

		/**
		 * @see org.hibernate.Session#createStoredProcedureCall(java.lang.String)
		 */
		
		public ProcedureCall createStoredProcedureCall(String procedureName) {
			return getDelegate().createStoredProcedureCall(procedureName);
		}

		/**
		 * @see org.hibernate.Session#createStoredProcedureCall(java.lang.String, java.lang.Class[])
		 */
		
		public ProcedureCall createStoredProcedureCall(String procedureName, Class... resultClasses) {
			return getDelegate().createStoredProcedureCall(procedureName, resultClasses);
		}

		/**
		 * @see org.hibernate.Session#createStoredProcedureCall(java.lang.String, java.lang.String[])
		 */
		
		public ProcedureCall createStoredProcedureCall(String procedureName, String... resultSetMappings) {
			return getDelegate().createStoredProcedureCall(procedureName, resultSetMappings);
		}

		/**
		 * @see org.hibernate.Session#getJdbcBatchSize()
		 */
		
		public Integer getJdbcBatchSize() {
			return getDelegate().getJdbcBatchSize();
		}

		/**
		 * @see org.hibernate.Session#getNamedProcedureCall(java.lang.String)
		 */
		
		public ProcedureCall getNamedProcedureCall(String name) {
			return getDelegate().getNamedProcedureCall(name);
		}

		/**
		 * @see org.hibernate.Session#setJdbcBatchSize(java.lang.Integer)
		 */
		
		public void setJdbcBatchSize(Integer size) {
			getDelegate().setJdbcBatchSize(size);
		}
		
		// JPA

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#detach(java.lang.Object)
		 */
		public void detach(Object entity) {
			getDelegate().detach(entity);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object)
		 */
		public <T> T find(Class<T> entityClass, Object primaryKey) {
			return getDelegate().find(entityClass, primaryKey);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, java.util.Map)
		 */
		public <T> T find(Class<T> entityClass, Object primaryKey,
				Map<String, Object> properties) {
			return getDelegate().find(entityClass, primaryKey, properties);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, javax.persistence.LockModeType)
		 */
		public <T> T find(Class<T> entityClass, Object primaryKey,
				LockModeType lockModeType) {
			return getDelegate().find(entityClass, primaryKey, lockModeType);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#find(java.lang.Class, java.lang.Object, javax.persistence.LockModeType, java.util.Map)
		 */
		public <T> T find(Class<T> entityClass, Object primaryKey,
				LockModeType lockModeType, Map<String, Object> properties) {
			return getDelegate().find(entityClass, primaryKey, lockModeType,
					properties);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getCriteriaBuilder()
		 */
		public CriteriaBuilder getCriteriaBuilder() {
			return getDelegate().getCriteriaBuilder();
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getEntityManagerFactory()
		 */
		public EntityManagerFactory getEntityManagerFactory() {
			return getDelegate().getEntityManagerFactory();
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getLockMode(java.lang.Object)
		 */
		public LockModeType getLockMode(Object entity) {
			return getDelegate().getLockMode(entity);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getMetamodel()
		 */
		public Metamodel getMetamodel() {
			return getDelegate().getMetamodel();
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getProperties()
		 */
		public Map<String, Object> getProperties() {
			return getDelegate().getProperties();
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#getReference(java.lang.Class, java.lang.Object)
		 */
		public <T> T getReference(Class<T> entityClass, Object primaryKey) {
			return getDelegate().getReference(entityClass, primaryKey);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#joinTransaction()
		 */
		public void joinTransaction() {
			getDelegate().joinTransaction();

		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#lock(java.lang.Object, javax.persistence.LockModeType)
		 */
		public void lock(Object entity, LockModeType lockModeType) {
			getDelegate().lock(entity, lockModeType);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#lock(java.lang.Object, javax.persistence.LockModeType, java.util.Map)
		 */
		public void lock(Object entity, LockModeType lockModeType,
				Map<String, Object> properties) {
			getDelegate().lock(entity, lockModeType, properties);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#refresh(java.lang.Object, java.util.Map)
		 */
		public void refresh(Object entity, Map<String, Object> properties) {
			getDelegate().refresh(entity, properties);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#refresh(java.lang.Object, javax.persistence.LockModeType)
		 */
		public void refresh(Object entity, LockModeType lockModeType) {
			getDelegate().refresh(entity, lockModeType);

		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#refresh(java.lang.Object, javax.persistence.LockModeType, java.util.Map)
		 */
		public void refresh(Object entity, LockModeType lockModeType,
				Map<String, Object> properties) {
			getDelegate().refresh(entity, lockModeType, properties);
			
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#remove(java.lang.Object)
		 */
		public void remove(Object entity) {
			getDelegate().remove(entity);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#setFlushMode(javax.persistence.FlushModeType)
		 */
		public void setFlushMode(FlushModeType flushModeType) {
			getDelegate().setFlushMode(flushModeType);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#setProperty(java.lang.String, java.lang.Object)
		 */
		public void setProperty(String propertyName, Object value) {
			getDelegate().setProperty(propertyName, value);
		}

		/* (non-Javadoc)
		 * @see javax.persistence.EntityManager#unwrap(java.lang.Class)
		 */
		public <T> T unwrap(Class<T> cls) {
			return getDelegate().unwrap(cls);
		}

		public Transaction accessTransaction() {
			return getDelegateImplementor().accessTransaction();
		}

		public void checkOpen(boolean markForRollbackIfClosed) {
			getDelegateImplementor().checkOpen(markForRollbackIfClosed);
			
		}

		public CacheTransactionSynchronization getCacheTransactionSynchronization() {
			return getDelegateImplementor().getCacheTransactionSynchronization();
		}

		public SessionEventListenerManager getEventListenerManager() {
			return getDelegateImplementor().getEventListenerManager();
		}

		public ExceptionConverter getExceptionConverter() {
			return getDelegateImplementor().getExceptionConverter();
		}

		public JdbcCoordinator getJdbcCoordinator() {
			return getDelegateImplementor().getJdbcCoordinator();
		}

		public JdbcServices getJdbcServices() {
			return getDelegateImplementor().getJdbcServices();
		}

		public PersistenceContext getPersistenceContextInternal() {
			return getDelegateImplementor().getPersistenceContextInternal();
		}

		public UUID getSessionIdentifier() {
			return getDelegateImplementor().getSessionIdentifier();
		}

		public long getTransactionStartTimestamp() {
			return getDelegateImplementor().getTransactionStartTimestamp();
		}

		public boolean isAutoCloseSessionEnabled() {
			return getDelegateImplementor().isAutoCloseSessionEnabled();
		}

		public void markForRollbackOnly() {
			getDelegateImplementor().markForRollbackOnly();
			
		}

		public boolean shouldAutoClose() {
			return getDelegateImplementor().shouldAutoClose();
		}

		public void afterTransactionBegin() {
			getDelegateImplementor().afterTransactionBegin();
			
		}

		public void afterTransactionCompletion(boolean successful, boolean delayed) {
			getDelegateImplementor().afterTransactionCompletion(successful, delayed);
			
		}

		public void beforeTransactionCompletion() {
			getDelegateImplementor().beforeTransactionCompletion();
			
		}
		

		public void flushBeforeTransactionCompletion() {
			getDelegateImplementor().flushBeforeTransactionCompletion();
			
		}

		public JdbcSessionContext getJdbcSessionContext() {
			return getDelegateImplementor().getJdbcSessionContext();
		}

		public void startTransactionBoundary() {
			getDelegateImplementor().startTransactionBoundary();
			
		}

		public boolean shouldAutoJoinTransaction() {
			return getDelegateImplementor().shouldAutoJoinTransaction();
		}

		public TimeZone getJdbcTimeZone() {
			return getDelegateImplementor().getJdbcTimeZone();
		}

		public LobCreator getLobCreator() {
			return getDelegateImplementor().getLobCreator();
		}

		public SqlTypeDescriptor remapSqlTypeDescriptor(SqlTypeDescriptor sqlTypeDescriptor) {
			return getDelegateImplementor().remapSqlTypeDescriptor(sqlTypeDescriptor);
		}

		public boolean useStreamForLobBinding() {
			return getDelegateImplementor().useStreamForLobBinding();
		}

		public LockOptions getLockRequest(LockModeType lockModeType, Map<String, Object> properties) {
			return getDelegateImplementor().getLockRequest(lockModeType, properties);
		}

		public SessionImplementor getSession() {
			return getDelegateImplementor().getSession();
		}

		public <T> RootGraphImplementor<T> createEntityGraph(Class<T> rootType) {
			return getDelegateImplementor().createEntityGraph(rootType);
		}

		public RootGraphImplementor<?> createEntityGraph(String graphName) {
			return getDelegateImplementor().createEntityGraph(graphName);
		}

		public QueryImplementor createNamedQuery(String name) {
			// These named and native query factories hand back the delegate's queries unwrapped.
			// They get no row cap, no SqlTooMuchRowsException and no shift of positional indexes.
			return getDelegateImplementor().createNamedQuery(name);
		}

		public <T> QueryImplementor<T> createNamedQuery(String name, Class<T> resultClass) {
			return getDelegateImplementor().createNamedQuery(name, resultClass);
		}

		public NativeQueryImplementor createNativeQuery(String sqlString) {
			return getDelegateImplementor().createNativeQuery(sqlString);
		}

		public NativeQueryImplementor createNativeQuery(String sqlString, Class resultClass) {
			return getDelegateImplementor().createNativeQuery(sqlString, resultClass);
		}

		public NativeQueryImplementor createNativeQuery(String sqlString, String resultSetMappingName) {
			return getDelegateImplementor().createNativeQuery(sqlString, resultSetMappingName);
		}

		public <T> QueryImplementor<T> createQuery(CriteriaQuery<T> criteriaQuery) {
			// The criteria-API and typed createQuery overloads also bypass QueryWrapper; only
			// createQuery(String) adds the row check.
			return getDelegateImplementor().createQuery(criteriaQuery);
		}

		public QueryImplementor createQuery(CriteriaUpdate criteriaUpdate) {
			return getDelegateImplementor().createQuery(criteriaUpdate);
		}

		public QueryImplementor createQuery(CriteriaDelete criteriaDelete) {
			return getDelegateImplementor().createQuery(criteriaDelete);
		}

		public <T> QueryImplementor<T> createQuery(String qlString, Class<T> resultClass) {
			return getDelegateImplementor().createQuery(qlString, resultClass);
		}

		public <T> QueryImplementor<T> createQuery(String qlString, Class<T> resultClass, Selection selection, HibernateEntityManagerImplementor.QueryOptions queryOptions) {
			return getDelegateImplementor().createQuery(qlString, resultClass, selection, queryOptions);
		}

		public void delete(String entityName, Object child, boolean isCascadeDeleteEnabled, Set transientEntities) {
			getDelegateImplementor().delete(entityName, child);
			
		}

		public void forceFlush(EntityEntry entityEntry) throws HibernateException {
			getDelegateImplementor().forceFlush(entityEntry);
			
		}

		public ActionQueue getActionQueue() {
			return getDelegateImplementor().getActionQueue();
		}

		public RootGraphImplementor<?> getEntityGraph(String graphName) {
			return getDelegateImplementor().getEntityGraph(graphName);
		}

		public NativeQueryImplementor getNamedNativeQuery(String name) {
			return getDelegateImplementor().getNamedNativeQuery(name);
		}

		public Object instantiate(EntityPersister persister, Serializable id) throws HibernateException {
			return getDelegateImplementor().instantiate(persister, id);
		}

		public boolean isFlushBeforeCompletionEnabled() {
			return getDelegateImplementor().isFlushBeforeCompletionEnabled();
		}

		public void merge(String entityName, Object object, Map copiedAlready) throws HibernateException {
			getDelegateImplementor().merge(entityName, object, copiedAlready);
			
		}

		public void persist(String entityName, Object object, Map createdAlready) throws HibernateException {
			getDelegateImplementor().persist(entityName, object, createdAlready);
			
		}

		public void persistOnFlush(String entityName, Object object, Map copiedAlready) {
			getDelegateImplementor().persistOnFlush(entityName, object, copiedAlready);
			
		}

		public void refresh(String entityName, Object object, Map refreshedAlready) throws HibernateException {
			getDelegateImplementor().refresh(entityName, object, refreshedAlready);
			
		}

		public void removeOrphanBeforeUpdates(String entityName, Object child) {
			getDelegateImplementor().removeOrphanBeforeUpdates(entityName, child);
			
		}

		

		public void addEventListeners(SessionEventListener... listeners) {
			getDelegateImplementor().addEventListeners(listeners);
			
		}

		public <T> MultiIdentifierLoadAccess<T> byMultipleIds(Class<T> entityClass) {
			return getDelegateImplementor().byMultipleIds(entityClass);
		}

		public MultiIdentifierLoadAccess byMultipleIds(String entityName) {
			return getDelegateImplementor().byMultipleIds(entityName);
		}

		public boolean contains(String entityName, Object object) {
			return getDelegateImplementor().contains(entityName, object);
		}

		public FlushMode getHibernateFlushMode() {
			return getDelegateImplementor().getHibernateFlushMode();
		}

		public void setHibernateFlushMode(FlushMode flushMode) {
			getDelegateImplementor().setHibernateFlushMode(flushMode);
			
		}

		public StoredProcedureQuery createNamedStoredProcedureQuery(String name) {
			return getDelegateImplementor().createNamedStoredProcedureQuery(name);
		}

		public StoredProcedureQuery createStoredProcedureQuery(String procedureName) {
			return getDelegateImplementor().createStoredProcedureQuery(procedureName);
		}

		public StoredProcedureQuery createStoredProcedureQuery(String procedureName, Class... resultClasses) {
			return getDelegateImplementor().createStoredProcedureQuery(procedureName, resultClasses);
		}

		public StoredProcedureQuery createStoredProcedureQuery(String procedureName, String... resultSetMappings) {
			return getDelegateImplementor().createStoredProcedureQuery(procedureName, resultSetMappings);
		}

		public boolean isJoinedToTransaction() {
			return getDelegateImplementor().isJoinedToTransaction();
		}


	}
	
	/**
	 * Forwards an HQL QueryImplementor and adds two rules. list() rejects results larger than
	 * maxRowsDefault unless the caller set its own maximum. Positional indexes are shifted by
	 * positionalBase so callers count from zero. Fluent setters return this wrapper rather than
	 * the delegate, so chained calls keep both rules.
	 */
	public static class QueryWrapper implements QueryImplementor {

		/**
		 * The wrapped query. SessionWrapper sets it right after construction through setQuery, and
		 * every forwarding method reads it through getQuery.
		 */
		private QueryImplementor query;
		/**
		 * Stays true until setMaxResults is called on this wrapper. The cap
		 * SessionWrapper.createQuery sets goes to the delegate directly and does not clear it.
		 */
		private boolean throwEx=true;

		public QueryImplementor getQuery() {
			return query;
		}

		public void setQuery(QueryImplementor query) {
			this.query = query;
		}

		/**
		 * @see org.hibernate.Query#getQueryString()
		 */
		public String getQueryString() {
			return getQuery().getQueryString();
		}

		/**
		 * @see org.hibernate.Query#getReturnTypes()
		 */
		public Type[] getReturnTypes() throws HibernateException {
			return getQuery().getReturnTypes();
		}

		/**
		 * @see org.hibernate.Query#getReturnAliases()
		 */
		public String[] getReturnAliases() throws HibernateException {
			return getQuery().getReturnAliases();
		}

		/**
		 * @see org.hibernate.Query#getNamedParameters()
		 */
		public String[] getNamedParameters() throws HibernateException {
			return getQuery().getNamedParameters();
		}

		/**
		 * @see org.hibernate.Query#iterate()
		 */
		public Iterator iterate() throws HibernateException {
			return getQuery().iterate();
		}

		/**
		 * @see org.hibernate.Query#scroll()
		 */
		public ScrollableResults scroll() throws HibernateException {
			return getQuery().scroll();
		}

		/**
		 * @see org.hibernate.Query#scroll(org.hibernate.ScrollMode)
		 */
		public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
			return getQuery().scroll(scrollMode);
		}

		/**
		 * @see org.hibernate.Query#list()
		 */
		public List list() throws HibernateException {
			List res = getQuery().list();
			// The size is checked after the whole list is loaded, and the strict > lets exactly
			// maxRowsDefault rows through. With maxRowsDefault 100 and the +1 cap, 100 rows return
			// normally, while 101 throw SqlTooMuchRowsException and the fetched rows are dropped.
			if (res.size() > HibernateUtil.maxRowsDefault &&  throwEx) {
				throw new SqlTooMuchRowsException(HibernateUtil.maxRowsDefault);
			}
			return res;
		}

		/**
		 * @see org.hibernate.Query#uniqueResult()
		 */
		public Object uniqueResult() throws HibernateException {
			// uniqueResult, iterate, scroll and executeUpdate skip the size check, which only
			// list() applies. The +1 cap on the delegate still bounds how many rows they can see.
			return getQuery().uniqueResult();
		}

		/**
		 * @see org.hibernate.Query#executeUpdate()
		 */
		public int executeUpdate() throws HibernateException {
			return getQuery().executeUpdate();
		}

		/**
		 * @see org.hibernate.Query#setMaxResults(int)
		 */
		public Query setMaxResults(int maxResults) {
			// A caller-chosen limit replaces the default cap and turns the size check off for
			// good. For example, setMaxResults(1000) with maxRowsDefault 500 returns up to 1000
			// rows without error. A limit below the default also disables the exception, so any
			// cut-off is silent.
			getQuery().setMaxResults(maxResults);
			throwEx=false;
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFirstResult(int)
		 */
		public Query setFirstResult(int firstResult) {
			// Sets only the paging offset and leaves the cap and the check in place, so a page
			// still holds at most maxRowsDefault + 1 rows unless setMaxResults is called.
			getQuery().setFirstResult(firstResult);
			return this;
		}

		/**
		 * @see org.hibernate.Query#isReadOnly()
		 */

		public boolean isReadOnly() {
			return getQuery().isReadOnly();
		}

		/**
		 * @see org.hibernate.Query#setReadOnly(boolean)
		 */

		public Query setReadOnly(boolean readOnly) {
			getQuery().setReadOnly(readOnly);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheable(boolean)
		 */

		public Query setCacheable(boolean cacheable) {
			getQuery().setCacheable(cacheable);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheRegion(java.lang.String)
		 */

		public Query setCacheRegion(String cacheRegion) {
			getQuery().setCacheRegion(cacheRegion);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTimeout(int)
		 */

		public Query setTimeout(int timeout) {
			getQuery().setTimeout(timeout);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFetchSize(int)
		 */

		public Query setFetchSize(int fetchSize) {
			getQuery().setFetchSize(fetchSize);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLockOptions(org.hibernate.LockOptions)
		 */

		public Query setLockOptions(LockOptions lockOptions) {
			getQuery().setLockOptions(lockOptions);
			return this;
		}

		/**
		 * @see org.hibernate.Query#getLockOptions()
		 */

		public LockOptions getLockOptions() {
			return getQuery().getLockOptions();
		}

		/**
		 * @see org.hibernate.Query#setLockMode(java.lang.String,
		 *      org.hibernate.LockMode)
		 */

		public Query setLockMode(String alias, LockMode lockMode) {
			getQuery().setLockMode(alias, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setComment(java.lang.String)
		 */

		public Query setComment(String comment) {
			getQuery().setComment(comment);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFlushMode(org.hibernate.FlushMode)
		 */

		public Query setFlushMode(FlushMode flushMode) {
			getQuery().setFlushMode(flushMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheMode(org.hibernate.CacheMode)
		 */

		public Query setCacheMode(CacheMode cacheMode) {
			getQuery().setCacheMode(cacheMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(int, java.lang.Object,
		 *      org.hibernate.type.Type)
		 */

		public Query setParameter(int position, Object value, Type type) {
			// Positional indexes are shifted: callers pass zero-based positions and the delegate
			// receives position + positionalBase. Position 0 reaches Hibernate as 1, and position
			// 2 as 3.
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(java.lang.String,
		 *      java.lang.Object, org.hibernate.type.Type)
		 */

		public Query setParameter(String name, Object value, Type type) {
			// Named parameters are passed through untouched; only integer positions are shifted.
			getQuery().setParameter(name, value, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(int, java.lang.Object)
		 */

		public Query setParameter(int position, Object value) throws HibernateException {
			// Same zero-to-one shift as the typed variant above. Mixing shifted calls with direct
			// calls on getQuery() would bind different parameters for the same number.
			getQuery().setParameter(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(java.lang.String,
		 *      java.lang.Object)
		 */

		public Query setParameter(String name, Object value) throws HibernateException {
			getQuery().setParameter(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameters(java.lang.Object[],
		 *      org.hibernate.type.Type[])
		 */

		public Query setParameters(Object[] values, Type[] types) throws HibernateException {
			// Unlike the positional setters, the values and types arrays are forwarded without any
			// index adjustment.
			getQuery().setParameters(values, types);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String,
		 *      java.util.Collection, org.hibernate.type.Type)
		 */

		public Query setParameterList(String name, Collection values, Type type) throws HibernateException {
			getQuery().setParameterList(name, values, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String,
		 *      java.util.Collection)
		 */

		public Query setParameterList(String name, Collection values) throws HibernateException {
			getQuery().setParameterList(name, values);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String,
		 *      java.lang.Object[], org.hibernate.type.Type)
		 */

		public Query setParameterList(String name, Object[] values, Type type) throws HibernateException {
			getQuery().setParameterList(name, values, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String,
		 *      java.lang.Object[])
		 */

		public Query setParameterList(String name, Object[] values) throws HibernateException {
			getQuery().setParameterList(name, values);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setProperties(java.lang.Object)
		 */

		public Query setProperties(Object bean) throws HibernateException {
			getQuery().setProperties(bean);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setProperties(java.util.Map)
		 */

		public Query setProperties(Map map) throws HibernateException {
			getQuery().setProperties(map);
			return this;
		}
		/**
		 * @see org.hibernate.Query#setString(int, java.lang.String)
		 */
		public Query setString(final int position, final String value) {
			// Every typed positional setter from here through setCalendarDate applies the same
			// +positionalBase shift. For example, setString(0, v) reaches the delegate as
			// setString(1, v).
			getQuery().setString(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCharacter(int, char)
		 */
		public Query setCharacter(final int position, final char value) {
			getQuery().setCharacter(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBoolean(int, boolean)
		 */
		public Query setBoolean(final int position, final boolean value) {
			getQuery().setBoolean(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setByte(int, byte)
		 */
		public Query setByte(final int position, final byte value) {
			getQuery().setByte(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setShort(int, short)
		 */
		public Query setShort(final int position, final short value) {
			getQuery().setShort(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setInteger(int, int)
		 */
		public Query setInteger(final int position, final int value) {
			getQuery().setInteger(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLong(int, long)
		 */
		public Query setLong(final int position, final long value) {
			getQuery().setLong(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFloat(int, float)
		 */
		public Query setFloat(final int position, final float value) {
			getQuery().setFloat(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDouble(int, double)
		 */
		public Query setDouble(final int position, final double value) {
			getQuery().setDouble(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBinary(int, byte[])
		 */
		public Query setBinary(final int position, final byte[] value) {
			getQuery().setBinary(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setText(int, java.lang.String)
		 */
		public Query setText(final int position, final String value) {
			getQuery().setText(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setSerializable(int, java.io.Serializable)
		 */
		public Query setSerializable(final int position, final Serializable value) {
			getQuery().setSerializable(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLocale(int, java.util.Locale)
		 */
		public Query setLocale(final int position, final Locale value) {
			getQuery().setLocale(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigDecimal(int, java.math.BigDecimal)
		 */
		public Query setBigDecimal(final int position, final BigDecimal value) {
			getQuery().setBigDecimal(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigInteger(int, java.math.BigInteger)
		 */
		public Query setBigInteger(final int position, final BigInteger value) {
			getQuery().setBigInteger(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDate(int, java.util.Date)
		 */
		public Query setDate(final int position, final Date value) {
			getQuery().setDate(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTime(int, java.util.Date)
		 */
		public Query setTime(final int position, final Date value) {
			getQuery().setTime(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTimestamp(int, java.util.Date)
		 */
		public Query setTimestamp(final int position, final Date value) {
			getQuery().setTimestamp(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendar(int, java.util.Calendar)
		 */
		public Query setCalendar(final int position, final Calendar value) {
			getQuery().setCalendar(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendarDate(int, java.util.Calendar)
		 */
		public Query setCalendarDate(final int position, final Calendar value) {
			getQuery().setCalendarDate(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setString(java.lang.String, java.lang.String)
		 */
		public Query setString(final String name, final String value) {
			// The named typed setters that follow pass the parameter name unchanged to the
			// delegate.
			getQuery().setString(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCharacter(java.lang.String, char)
		 */
		public Query setCharacter(final String name, final char value) {
			getQuery().setCharacter(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBoolean(java.lang.String, boolean)
		 */
		public Query setBoolean(final String name, final boolean value) {
			getQuery().setBoolean(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setByte(java.lang.String, byte)
		 */
		public Query setByte(final String name, final byte value) {
			getQuery().setByte(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setShort(java.lang.String, short)
		 */
		public Query setShort(final String name, final short value) {
			getQuery().setShort(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setInteger(java.lang.String, int)
		 */
		public Query setInteger(final String name, final int value) {
			getQuery().setInteger(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLong(java.lang.String, long)
		 */
		public Query setLong(final String name, final long value) {
			getQuery().setLong(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFloat(java.lang.String, float)
		 */
		public Query setFloat(final String name, final float value) {
			getQuery().setFloat(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDouble(java.lang.String, double)
		 */
		public Query setDouble(final String name, final double value) {
			getQuery().setDouble(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBinary(java.lang.String, byte[])
		 */
		public Query setBinary(final String name, final byte[] value) {
			getQuery().setBinary(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setText(java.lang.String, java.lang.String)
		 */
		public Query setText(final String name, final String value) {
			getQuery().setText(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setSerializable(java.lang.String,
		 *      java.io.Serializable)
		 */
		public Query setSerializable(final String name, final Serializable value) {
			getQuery().setSerializable(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLocale(java.lang.String, java.util.Locale)
		 */
		public Query setLocale(final String name, final Locale value) {
			getQuery().setLocale(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigDecimal(java.lang.String,
		 *      java.math.BigDecimal)
		 */
		public Query setBigDecimal(final String name, final BigDecimal value) {
			getQuery().setBigDecimal(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigInteger(java.lang.String,
		 *      java.math.BigInteger)
		 */
		public Query setBigInteger(final String name, final BigInteger value) {
			getQuery().setBigInteger(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDate(java.lang.String, java.util.Date)
		 */
		public Query setDate(final String name, final Date value) {
			getQuery().setDate(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTime(java.lang.String, java.util.Date)
		 */
		public Query setTime(final String name, final Date value) {
			getQuery().setTime(name, value);
			return this;
		}
		/**
		 * @see org.hibernate.Query#setTimestamp(java.lang.String, java.util.Date)
		 */
		public Query setTimestamp(final String name, final Date value) {
			getQuery().setTimestamp(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendar(java.lang.String,
		 *      java.util.Calendar)
		 */
		public Query setCalendar(final String name, final Calendar value) {
			getQuery().setCalendar(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendarDate(java.lang.String,
		 *      java.util.Calendar)
		 */
		public Query setCalendarDate(final String name, final Calendar value) {
			getQuery().setCalendarDate(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setEntity(int, java.lang.Object)
		 */
		public Query setEntity(int position, Object entity) {
			// Entity parameters bound by position are shifted like the other positional setters.
			getQuery().setEntity(position + HibernateUtil.positionalBase, entity);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setEntity(java.lang.String, java.lang.Object)
		 */
		public Query setEntity(String name, Object entity) {
			getQuery().setEntity(name, entity);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setResultTransformer(org.hibernate.transform.ResultTransformer)
		 */
		public Query setResultTransformer(ResultTransformer resultTransformer) {
			getQuery().setResultTransformer(resultTransformer);
			return this;
		}
		
		// JPA
		public int getFirstResult() {
			return getQuery().getFirstResult();
		}

		public FlushModeType getFlushMode() {
			return getQuery().getFlushMode();
		}

		public Map<String, Object> getHints() {
			return getQuery().getHints();
		}

		public LockModeType getLockMode() {
			return getQuery().getLockMode();
		}

		public int getMaxResults() {
			return getQuery().getMaxResults();
		}

		public Parameter<?> getParameter(String name) {
			return getQuery().getParameter(name);
		}

		public Parameter<?> getParameter(int position) {
			// Lookups by position use the same shift as binding, so getParameter(0) finds the
			// parameter that setParameter(0, v) bound.
			return getQuery().getParameter(position + HibernateUtil.positionalBase);
		}

		public <T> Parameter<T> getParameter(String name, Class<T> type) {
			return getQuery().getParameter(name, type);
		}

		public <T> Parameter<T> getParameter(int position, Class<T> type) {
			// The typed lookup by position is shifted in the same way as the untyped one.
			return getQuery().getParameter(position + HibernateUtil.positionalBase, type);
		}

		public <T> T getParameterValue(Parameter<T> param) {
			return getQuery().getParameterValue(param);
		}

		public Object getParameterValue(String name) {
			return getQuery().getParameterValue(name);
		}

		public Object getParameterValue(int position) {
			// The value lookup by position is shifted too, keeping it consistent with the shifted
			// binding index.
			return getQuery().getParameterValue(position + HibernateUtil.positionalBase);
		}

		public Set<Parameter<?>> getParameters() {
			return getQuery().getParameters();
		}

		public boolean isBound(Parameter<?> param) {
			return getQuery().isBound(param);
		}

		public <T> T unwrap(Class<T> cls) {
			return getQuery().unwrap(cls);
		}

		public void setOptionalEntityName(String optionalEntityName) {
		}

		public void setOptionalId(Serializable optionalId) {
		}

		public void setOptionalObject(Object optionalObject) {
		}

		public Type determineProperBooleanType(int position, Object value, Type defaultType) {
			// The position passed to Hibernate's boolean-type resolution is shifted as well, so it
			// refers to the same parameter the setters bound.
			return getQuery().determineProperBooleanType(position + HibernateUtil.positionalBase, value, defaultType);
		}

		public Type determineProperBooleanType(String name, Object value, Type defaultType) {
			return getQuery().determineProperBooleanType(name, value, defaultType);
		}

		public RowSelection getQueryOptions() {
			return getQuery().getQueryOptions();
		}

		public Integer getTimeout() {
			return getQuery().getTimeout();
		}

		public boolean isCacheable() {
			return getQuery().isCacheable();
		}

		public org.hibernate.Query setParameterList(int position, Collection values) {
			// Positional list parameters are shifted too; setParameterList(0, ids) fills delegate
			// position 1.
			getQuery().setParameterList(position + HibernateUtil.positionalBase, values);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Object[] values) {
			getQuery().setParameterList(position + HibernateUtil.positionalBase, values);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Collection values, Type type) {
			getQuery().setParameterList(position + HibernateUtil.positionalBase, values, type);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Object[] values, Type type) {
			getQuery().setParameterList(position + HibernateUtil.positionalBase, values, type);
			return this;
		}

		public Query addQueryHint(String hint) {
			getQuery().addQueryHint(hint);
			return this;
		}

		public Query applyGraph(RootGraph graph, GraphSemantic semantic) {
			getQuery().applyGraph(graph, semantic);
			return this;
		}

		public CacheMode getCacheMode() {
			return getQuery().getCacheMode();
		}

		public String getCacheRegion() {
			return getQuery().getCacheRegion();
		}

		public String getComment() {
			return getQuery().getComment();
		}

		public Integer getFetchSize() {
			return getQuery().getFetchSize();
		}

		public FlushMode getHibernateFlushMode() {
			return getQuery().getHibernateFlushMode();
		}

		public ParameterMetadata getParameterMetadata() {
			return getQuery().getParameterMetadata();
		}

		public QueryProducerImplementor getProducer() {
			return getQuery().getProducer();
		}

		public Query setFlushMode(FlushModeType flushMode) {
			getQuery().setFlushMode(flushMode);
			return this;
		}

		public Query setHibernateFlushMode(FlushMode flushMode) {
			getQuery().setHibernateFlushMode(flushMode);
			return this;
		}

		public Query setHint(String hintName, Object value) {
			getQuery().setHint(hintName, value);
			return this;
		}

		public Query setLockMode(LockModeType lockModeType) {
			getQuery().setLockMode(lockModeType);
			return this;
		}

		public Query setParameter(Parameter param, Object value) {
			getQuery().setParameter(param, value);
			return this;
		}

		public Query setParameter(QueryParameter parameter, Object value) {
			// The QueryParameter is cast to the JPA Parameter type so the delegate's Parameter
			// overload is chosen; the result is still this wrapper.
			getQuery().setParameter((Parameter) parameter, value);
			return this;
		}

		public Query setParameter(Parameter param, Instant value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(Parameter param, LocalDateTime value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(Parameter param, ZonedDateTime value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(Parameter param, OffsetDateTime value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(String name, Instant value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(String name, LocalDateTime value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(String name, ZonedDateTime value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(String name, OffsetDateTime value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(int position, Instant value, TemporalType temporalType) {
			// The temporal positional overloads from here on shift the index just like the plain
			// setters.
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(int position, LocalDateTime value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(int position, ZonedDateTime value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(int position, OffsetDateTime value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(Parameter param, Calendar value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(Parameter param, Date value, TemporalType temporalType) {
			getQuery().setParameter(param, value, temporalType);
			return this;
		}

		public Query setParameter(String name, Calendar value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(String name, Date value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameter(int position, Calendar value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(int position, Date value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(int position, Object value, TemporalType temporalType) {
			getQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public Query setParameter(QueryParameter parameter, Object value, Type type) {
			getQuery().setParameter(parameter, value, type);
			return this;
		}

		public Query setParameter(QueryParameter parameter, Object value, TemporalType temporalType) {
			getQuery().setParameter(parameter, value, temporalType);
			return this;
		}

		public Query setParameter(String name, Object value, TemporalType temporalType) {
			getQuery().setParameter(name, value, temporalType);
			return this;
		}

		public Query setParameterList(QueryParameter parameter, Collection values) {
			getQuery().setParameterList(parameter,values);
			return this;
		}

		public Stream stream() {
			// stream() and uniqueResultOptional() read straight from the delegate and skip the
			// size check that list() applies.
			return getQuery().stream();
		}

		public Optional uniqueResultOptional() {
			return getQuery().uniqueResultOptional();
		}
	}
	
	/**
	 * Forwards a Hibernate Criteria and applies the same row rule as QueryWrapper: list() throws
	 * SqlTooMuchRowsException when more than maxRowsDefault rows return and setMaxResults has not
	 * been called. Aliases and sub-criteria from the short overloads are wrapped again and inherit
	 * throwEx. The JoinType and Criterion overloads return the delegate's result directly. Fluent
	 * setters return this wrapper.
	 */
	public static class CriteriaWrapper implements Criteria {

		/**
		 * Set through setCriteria right after construction, by SessionWrapper or by the
		 * sub-criteria methods below. Every method reads it, so a wrapper left without it fails
		 * with NullPointerException.
		 */
		private Criteria criteria;
		/**
		 * Becomes false once setMaxResults is called on this wrapper. It is copied into the
		 * wrappers that createAlias and createCriteria return, so a check turned off earlier in a
		 * chain stays off.
		 */
		private boolean throwEx = true;


		/**
		 * @see org.hibernate.Criteria#createAlias(java.lang.String,
		 *      java.lang.String, org.hibernate.sql.JoinType)
		 */
		public Criteria createAlias(String associationPath, String alias, JoinType joinType) throws HibernateException {
			// These JoinType and Criterion overloads return the delegate's result unwrapped.
			// list() on that object does no size check, while list() on this wrapper still does.
			return getCriteria().createAlias(associationPath, alias, joinType);
		}

		/**
		 * @see org.hibernate.Criteria#createAlias(java.lang.String,
		 *      java.lang.String, org.hibernate.sql.JoinType,
		 *      org.hibernate.criterion.Criterion)
		 */
		public Criteria createAlias(String associationPath, String alias, JoinType joinType, Criterion withClause) throws HibernateException {
			return getCriteria().createAlias(associationPath, alias, joinType,
					withClause);
		}

		/**
		 * @see org.hibernate.Criteria#createAlias(java.lang.String,
		 *      java.lang.String, int, org.hibernate.criterion.Criterion)
		 */
		public Criteria createAlias(String associationPath, String alias, int joinType, Criterion withClause) throws HibernateException {
			return getCriteria().createAlias(associationPath, alias, joinType,
					withClause);
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String,
		 *      org.hibernate.sql.JoinType)
		 */
		public Criteria createCriteria(String associationPath, JoinType joinType) throws HibernateException {
			return getCriteria().createCriteria(associationPath, joinType);
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String,
		 *      java.lang.String, org.hibernate.sql.JoinType)
		 */
		public Criteria createCriteria(String associationPath, String alias, JoinType joinType) throws HibernateException {
			return getCriteria().createCriteria(associationPath, alias, joinType);
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String,
		 *      java.lang.String, org.hibernate.sql.JoinType,
		 *      org.hibernate.criterion.Criterion)
		 */
		public Criteria createCriteria(String associationPath, String alias, JoinType joinType, Criterion withClause) throws HibernateException {
			return getCriteria().createCriteria(associationPath, alias, joinType, withClause);
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String,
		 *      java.lang.String, int, org.hibernate.criterion.Criterion)
		 */
		public Criteria createCriteria(String associationPath, String alias, int joinType, Criterion withClause) throws HibernateException {
			return getCriteria().createCriteria(associationPath, alias, joinType, withClause);
		}

		/**
		 * @see org.hibernate.Criteria#isReadOnlyInitialized()
		 */
		public boolean isReadOnlyInitialized() {
			return getCriteria().isReadOnlyInitialized();
		}

		/**
		 * @see org.hibernate.Criteria#isReadOnly()
		 */
		public boolean isReadOnly() {
			return getCriteria().isReadOnly();
		}

		/**
		 * @see org.hibernate.Criteria#setReadOnly(boolean)
		 */
		public Criteria setReadOnly(boolean readOnly) {
			
			// Returns the delegate's result rather than this wrapper, so calls chained after it
			// run on the delegate directly.
			return getCriteria().setReadOnly(readOnly);
		}

		public Criteria getCriteria() {
			return criteria;
		}

		public void setCriteria(Criteria criteria) {
			this.criteria = criteria;
		}

		/**
		 * @see org.hibernate.Criteria#getAlias()
		 */
		public String getAlias() {
			return getCriteria().getAlias();
		}

		/**
		 * @see org.hibernate.Criteria#setProjection(org.hibernate.criterion.Projection)
		 */
		public Criteria setProjection(Projection projection) {
			getCriteria().setProjection(projection);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#add(org.hibernate.criterion.Criterion)
		 */
		public Criteria add(Criterion criterion) {
			getCriteria().add(criterion);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#addOrder(org.hibernate.criterion.Order)
		 */
		public Criteria addOrder(Order order) {
			getCriteria().addOrder(order);
			return this;
		}
		/**
		 * @see org.hibernate.Criteria#setFetchMode(java.lang.String,
		 *      org.hibernate.FetchMode)
		 */
		public Criteria setFetchMode(String associationPath, FetchMode mode) throws HibernateException {
			getCriteria().setFetchMode(associationPath, mode);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setLockMode(org.hibernate.LockMode)
		 */
		public Criteria setLockMode(LockMode lockMode) {
			getCriteria().setLockMode(lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setLockMode(java.lang.String,
		 *      org.hibernate.LockMode)
		 */
		public Criteria setLockMode(String alias, LockMode lockMode) {
			getCriteria().setLockMode(alias, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#createAlias(java.lang.String,
		 *      java.lang.String)
		 */
		public Criteria createAlias(String associationPath, String alias) throws HibernateException {
			// The +1 cap is applied again to the returned criteria only while throwEx is true, so
			// no cap is written after the caller has chosen a maximum. The configured fetch size
			// is always set, and the fresh wrapper carries the same throwEx value.
			Criteria criteria = getCriteria().createAlias(associationPath, alias);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#createAlias(java.lang.String,
		 *      java.lang.String, int)
		 */
		public Criteria createAlias(String associationPath, String alias, int joinType) throws HibernateException {
			// Same re-capping, fetch size and throwEx propagation as createAlias(String, String),
			// with an int join type.
			Criteria criteria = getCriteria().createAlias(associationPath, alias, joinType);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String)
		 */
		public Criteria createCriteria(String associationPath) throws HibernateException {
			// Sub-criteria get the same conditional cap, fetch size and inherited throwEx as
			// aliases, so list() on them applies the same rule.
			Criteria criteria = getCriteria().createCriteria(associationPath);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String, int)
		 */
		public Criteria createCriteria(String associationPath, int joinType) throws HibernateException {
			// Same handling as createCriteria(String), with an int join type.
			Criteria criteria = getCriteria().createCriteria(associationPath, joinType);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String, java.lang.String)
		 */
		public Criteria createCriteria(String associationPath, String alias) throws HibernateException {
			// Same handling as createCriteria(String), with an alias for the sub-criteria.
			Criteria criteria = getCriteria().createCriteria(associationPath, alias);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#createCriteria(java.lang.String, java.lang.String, int)
		 */
		public Criteria createCriteria(String associationPath, String alias, int joinType) throws HibernateException {
			// Same handling as createCriteria(String), with both alias and int join type.
			Criteria criteria = getCriteria().createCriteria(associationPath, alias, joinType);
			if (throwEx) {
				criteria.setMaxResults(HibernateUtil.maxRowsDefault+1);
			}
			criteria.setFetchSize(HibernateUtil.fetchSize);
			CriteriaWrapper critWrap = new CriteriaWrapper();
			critWrap.throwEx = throwEx;
			critWrap.setCriteria(criteria);
			return critWrap;
		}

		/**
		 * @see org.hibernate.Criteria#setResultTransformer(org.hibernate.transform.ResultTransformer)
		 */
		public Criteria setResultTransformer(ResultTransformer resultTransformer) {
			getCriteria().setResultTransformer(resultTransformer);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setMaxResults(int)
		 */
		public Criteria setMaxResults(int maxResults) {
			// The check is disabled before forwarding, so the caller's limit, whether larger or
			// smaller than maxRowsDefault, applies without SqlTooMuchRowsException.
			throwEx = false;
			getCriteria().setMaxResults(maxResults);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setFirstResult(int)
		 */
		public Criteria setFirstResult(int firstResult) {
			// Paging offset only; the +1 cap and the check stay as they are.
			getCriteria().setFirstResult(firstResult);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setFetchSize(int)
		 */
		public Criteria setFetchSize(int fetchSize) {
			getCriteria().setFetchSize(fetchSize);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setTimeout(int)
		 */
		public Criteria setTimeout(int timeout) {
			getCriteria().setTimeout(timeout);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setCacheable(boolean)
		 */
		public Criteria setCacheable(boolean cacheable) {
			getCriteria().setCacheable(cacheable);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setCacheRegion(java.lang.String)
		 */
		public Criteria setCacheRegion(String cacheRegion) {
			getCriteria().setCacheRegion(cacheRegion);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setComment(java.lang.String)
		 */
		public Criteria setComment(String comment) {
			getCriteria().setComment(comment);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setFlushMode(org.hibernate.FlushMode)
		 */
		public Criteria setFlushMode(FlushMode flushMode) {
			getCriteria().setFlushMode(flushMode);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#setCacheMode(org.hibernate.CacheMode)
		 */
		public Criteria setCacheMode(CacheMode cacheMode) {
			getCriteria().setCacheMode(cacheMode);
			return this;
		}

		/**
		 * @see org.hibernate.Criteria#list()
		 */
		public List list() throws HibernateException {
			
			List res = getCriteria().list();
			// Same strict check as QueryWrapper.list(). With maxRowsDefault 50 the cap fetches at
			// most 51 rows; 51 rows throw, while 50 return normally.
			if (res.size() > HibernateUtil.maxRowsDefault &&  throwEx) {
				throw new SqlTooMuchRowsException(HibernateUtil.maxRowsDefault);
			}
			return res;

		}

		/**
		 * @see org.hibernate.Criteria#scroll()
		 */
		public ScrollableResults scroll() throws HibernateException {
			// scroll and uniqueResult go straight to the delegate. The +1 cap still bounds scroll
			// results, but no exception is raised there.
			return getCriteria().scroll();
		}

		/**
		 * @see org.hibernate.Criteria#scroll(org.hibernate.ScrollMode)
		 */
		public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
			return getCriteria().scroll(scrollMode);
		}

		/**
		 * @see org.hibernate.Criteria#uniqueResult()
		 */
		public Object uniqueResult() throws HibernateException {
			return getCriteria().uniqueResult();
		}
		public Criteria addQueryHint(String hint) {
			getCriteria().addQueryHint(hint);
			return this;
		}

	}

	/**
	 * Forwards a native SQL query with the same list() size check and positional shift as
	 * QueryWrapper. SessionWrapper.createSQLQuery sets no cap, so unless setMaxResults is called,
	 * the check runs on the full result fetched from the database. Fluent setters return this
	 * wrapper so chains keep both rules.
	 */
	public static class NativeQueryWrapper implements NativeQueryImplementor {

		/**
		 * The wrapped native query, set by SessionWrapper.createSQLQuery through setSqlQuery right
		 * after construction.
		 */
		private NativeQueryImplementor sqlQuery;

		/**
		 * @see org.hibernate.Query#isReadOnly()
		 */
		public boolean isReadOnly() {
			return getSqlQuery().isReadOnly();
		}

		/**
		 * @see org.hibernate.SQLQuery#setLockOptions(org.hibernate.LockOptions)
		 */
		public NativeQueryImplementor setLockOptions(LockOptions lockOptions) {
			getSqlQuery().setLockOptions(lockOptions);
			return this;
		}

		/**
		 * Cleared only by setMaxResults on this wrapper; list() reads it to decide whether the
		 * size check applies.
		 */
		private boolean throwEx=true;
		/**
		 * @return Returns the sqlQuery.
		 */
		public NativeQueryImplementor getSqlQuery() {
			return sqlQuery;
		}

		/**
		 * @param sqlQuery The sqlQuery to set.
		 */
		public void setSqlQuery(NativeQueryImplementor sqlQuery) {
			this.sqlQuery = sqlQuery;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.String)
		 */
		public NativeQueryImplementor addEntity(String alias) {
			getSqlQuery().addEntity(alias);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.String, java.lang.String)
		 */

		public NativeQueryImplementor addEntity(String alias, String entityName) {
			getSqlQuery().addEntity(alias, entityName);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.String, java.lang.String, org.hibernate.LockMode)
		 */

		public NativeQueryImplementor addEntity(String alias, String entityName, LockMode lockMode) {
			getSqlQuery().addEntity(alias, entityName, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.Class)
		 */

		public NativeQueryImplementor addEntity(Class aClass) {
			getSqlQuery().addEntity(aClass);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.String, java.lang.Class)
		 */

		public NativeQueryImplementor addEntity(String alias, Class aClass) {
			getSqlQuery().addEntity(alias, aClass);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addEntity(java.lang.String, java.lang.Class, org.hibernate.LockMode)
		 */

		public NativeQueryImplementor addEntity(String alias, Class aClass, LockMode lockMode) {
			getSqlQuery().addEntity(alias, aClass, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addFetch(java.lang.String, java.lang.String, java.lang.String)
		 */

		public SQLQuery.FetchReturn addFetch(final String alias, final String tableAlias, final String ownerTableAlias) {
			// addFetch returns the delegate's FetchReturn builder, not this wrapper, so calls made
			// on that builder go to the delegate.
			return getSqlQuery().addFetch(alias, tableAlias, ownerTableAlias);
		}

		/**
		 * @see org.hibernate.SQLQuery#addJoin(java.lang.String, java.lang.String)
		 */

		public NativeQueryImplementor addJoin(String alias, String path) {
			getSqlQuery().addJoin(alias, path);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addJoin(java.lang.String, java.lang.String, java.lang.String)
		 */

		public NativeQueryImplementor addJoin(String alias, String path, String lockMode) {
			getSqlQuery().addJoin(alias, path, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addJoin(java.lang.String, java.lang.String, org.hibernate.LockMode)
		 */

		public NativeQueryImplementor addJoin(String alias, String path, LockMode lockMode) {
			getSqlQuery().addJoin(alias, path, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addScalar(java.lang.String, org.hibernate.type.Type)
		 */

		public NativeQueryImplementor addScalar(String columnAlias, Type type) {
			getSqlQuery().addScalar(columnAlias, type);
			return this;
		}

		public SQLQuery.RootReturn addRoot(String tableAlias, String entityName) {
			return null;
		}

		public SQLQuery.RootReturn addRoot(String tableAlias, Class aClass) {
			return null;
		}

		/**
		 * @see org.hibernate.SQLQuery#addScalar(java.lang.String)
		 */

		public NativeQueryImplementor addScalar(String columnAlias) {
			getSqlQuery().addScalar(columnAlias);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addSynchronizedQuerySpace(java.lang.String)
		 */

		public NativeQueryImplementor addSynchronizedQuerySpace(String querySpace) {
			getSqlQuery().addSynchronizedQuerySpace(querySpace);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addSynchronizedEntityName(java.lang.String)
		 */

		public NativeQueryImplementor addSynchronizedEntityName(String entityName) throws MappingException {
			getSqlQuery().addSynchronizedEntityName(entityName);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#addSynchronizedEntityClass(java.lang.Class)
		 */

		public NativeQueryImplementor addSynchronizedEntityClass(Class aClass) throws MappingException {
			getSqlQuery().addSynchronizedEntityClass(aClass);
			return this;
		}

		/**
		 * @see org.hibernate.SQLQuery#setResultSetMapping(java.lang.String)
		 */

		public org.hibernate.query.NativeQuery setResultSetMapping(String name) {
			// Returns this wrapper, so later calls keep the row check and the index shift.
			getSqlQuery().setResultSetMapping(name);
			return this;
		}

		/**
		 * @see org.hibernate.Query#getQueryString()
		 */
		public String getQueryString() {
			return getSqlQuery().getQueryString();
		}

		/**
		 * @see org.hibernate.Query#getReturnTypes()
		 */
		public Type[] getReturnTypes() throws HibernateException {
			return getSqlQuery().getReturnTypes();
		}

		/**
		 * @see org.hibernate.Query#getReturnAliases()
		 */
		public String[] getReturnAliases() throws HibernateException {
			return getSqlQuery().getReturnAliases();
		}

		/**
		 * @see org.hibernate.Query#getNamedParameters()
		 */
		public String[] getNamedParameters() throws HibernateException {
			return getSqlQuery().getNamedParameters();
		}

		/**
		 * @see org.hibernate.Query#iterate()
		 */
		public Iterator iterate() throws HibernateException {
			return getSqlQuery().iterate();
		}

		/**
		 * @see org.hibernate.Query#scroll()
		 */
		public ScrollableResults scroll() throws HibernateException {
			return getSqlQuery().scroll();
		}

		/**
		 * @see org.hibernate.Query#scroll(org.hibernate.ScrollMode)
		 */
		public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
			return getSqlQuery().scroll(scrollMode);
		}

		/**
		 * @see org.hibernate.Query#list()
		 */
		public List list() throws HibernateException {
			// No cap was set when the query was created, so the whole result is loaded before the
			// check. With maxRowsDefault 300, a query matching 10000 rows loads all 10000 and then
			// throws.
			List res = getSqlQuery().list();
			if (res.size() > HibernateUtil.maxRowsDefault &&  throwEx) {
				throw new SqlTooMuchRowsException(HibernateUtil.maxRowsDefault);
			}
			return res;
		}

		/**
		 * @see org.hibernate.Query#uniqueResult()
		 */
		public Object uniqueResult() throws HibernateException {
			return getSqlQuery().uniqueResult();
		}

		/**
		 * @see org.hibernate.Query#executeUpdate()
		 */
		public int executeUpdate() throws HibernateException {
			// executeUpdate returns the number of affected rows and is not subject to the row
			// check.
			return getSqlQuery().executeUpdate();
		}

		/**
		 * @see org.hibernate.Query#setMaxResults(int)
		 */
		public org.hibernate.query.NativeQuery setMaxResults(int maxResults) {
			// As in CriteriaWrapper, the flag is cleared before the caller's limit is forwarded.
			throwEx=false;
			getSqlQuery().setMaxResults(maxResults);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFirstResult(int)
		 */
		public org.hibernate.query.NativeQuery setFirstResult(int firstResult) {
			getSqlQuery().setFirstResult(firstResult);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setReadOnly(boolean)
		 */

		public NativeQueryImplementor setReadOnly(boolean readOnly) {
			getSqlQuery().setReadOnly(readOnly);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheable(boolean)
		 */

		public NativeQueryImplementor setCacheable(boolean cacheable) {
			getSqlQuery().setCacheable(cacheable);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheRegion(java.lang.String)
		 */

		public NativeQueryImplementor setCacheRegion(String cacheRegion) {
			getSqlQuery().setCacheRegion(cacheRegion);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTimeout(int)
		 */

		public NativeQueryImplementor setTimeout(int timeout) {
			getSqlQuery().setTimeout(timeout);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFetchSize(int)
		 */

		public NativeQueryImplementor setFetchSize(int fetchSize) {
			getSqlQuery().setFetchSize(fetchSize);
			return this;
		}

		/**
		 * @see org.hibernate.Query#getLockOptions()
		 */

		public LockOptions getLockOptions() {
			return getSqlQuery().getLockOptions();
		}

		/**
		 * @see org.hibernate.Query#setLockMode(java.lang.String, org.hibernate.LockMode)
		 */

		public NativeQueryImplementor setLockMode(String alias, LockMode lockMode) {
			getSqlQuery().setLockMode(alias, lockMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setComment(java.lang.String)
		 */

		public NativeQueryImplementor setComment(String comment) {
			getSqlQuery().setComment(comment);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFlushMode(org.hibernate.FlushMode)
		 */

		public NativeQueryImplementor setFlushMode(FlushMode flushMode) {
			getSqlQuery().setFlushMode(flushMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCacheMode(org.hibernate.CacheMode)
		 */

		public NativeQueryImplementor setCacheMode(CacheMode cacheMode) {
			getSqlQuery().setCacheMode(cacheMode);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(int, java.lang.Object, org.hibernate.type.Type)
		 */

		public NativeQueryImplementor setParameter(int position, Object value, Type type) {
			// Positional native parameters are shifted by positionalBase, as in QueryWrapper.
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(java.lang.String, java.lang.Object, org.hibernate.type.Type)
		 */

		public NativeQueryImplementor setParameter(String name, Object value, Type type) {
			getSqlQuery().setParameter(name, value, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(int, java.lang.Object)
		 */

		public NativeQueryImplementor setParameter(int position, Object value) throws HibernateException {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameter(java.lang.String, java.lang.Object)
		 */

		public NativeQueryImplementor setParameter(String name, Object value) throws HibernateException {
			getSqlQuery().setParameter(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameters(java.lang.Object[], org.hibernate.type.Type[])
		 */

		public Query setParameters(Object[] values, Type[] types) throws HibernateException {
			// The values and types arrays pass through without any index shift.
			getSqlQuery().setParameters(values, types);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String, java.util.Collection, org.hibernate.type.Type)
		 */

		public NativeQueryImplementor setParameterList(String name, Collection values, Type type) throws HibernateException {
			getSqlQuery().setParameterList(name, values, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String, java.util.Collection)
		 */

		public NativeQueryImplementor setParameterList(String name, Collection values) throws HibernateException {
			getSqlQuery().setParameterList(name, values);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String, java.lang.Object[], org.hibernate.type.Type)
		 */

		public NativeQueryImplementor setParameterList(String name, Object[] values, Type type) throws HibernateException {
			getSqlQuery().setParameterList(name, values, type);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setParameterList(java.lang.String, java.lang.Object[])
		 */

		public NativeQueryImplementor setParameterList(String name, Object[] values) throws HibernateException {
			getSqlQuery().setParameterList(name, values);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setProperties(java.lang.Object)
		 */

		public NativeQueryImplementor setProperties(Object bean) throws HibernateException {
			getSqlQuery().setProperties(bean);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setProperties(java.util.Map)
		 */

		public NativeQueryImplementor setProperties(Map map) throws HibernateException {
			getSqlQuery().setProperties(map);
			return this;
		}

	

		/**
		 * @see org.hibernate.Query#setString(int, java.lang.String)
		 */
		public Query setString(final int position, final String value) {
			// Every typed positional setter through setCalendarDate adds positionalBase. The named
			// setters after them pass names unchanged.
			getSqlQuery().setString(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCharacter(int, char)
		 */
		public Query setCharacter(final int position, final char value) {
			getSqlQuery().setCharacter(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBoolean(int, boolean)
		 */
		public Query setBoolean(final int position, final boolean value) {
			getSqlQuery().setBoolean(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setByte(int, byte)
		 */
		public Query setByte(final int position, final byte value) {
			getSqlQuery().setByte(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setShort(int, short)
		 */
		public Query setShort(final int position, final short value) {
			getSqlQuery().setShort(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setInteger(int, int)
		 */
		public Query setInteger(final int position, final int value) {
			getSqlQuery().setInteger(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLong(int, long)
		 */
		public Query setLong(final int position, final long value) {
			getSqlQuery().setLong(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFloat(int, float)
		 */
		public Query setFloat(final int position, final float value) {
			getSqlQuery().setFloat(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDouble(int, double)
		 */
		public Query setDouble(final int position, final double value) {
			getSqlQuery().setDouble(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBinary(int, byte[])
		 */
		public Query setBinary(final int position, final byte[] value) {
			getSqlQuery().setBinary(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setText(int, java.lang.String)
		 */
		public Query setText(final int position, final String value) {
			getSqlQuery().setText(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setSerializable(int, java.io.Serializable)
		 */
		public Query setSerializable(final int position, final Serializable value) {
			getSqlQuery().setSerializable(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLocale(int, java.util.Locale)
		 */
		public Query setLocale(final int position, final Locale value) {
			getSqlQuery().setLocale(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigDecimal(int, java.math.BigDecimal)
		 */
		public Query setBigDecimal(final int position, final BigDecimal value) {
			getSqlQuery().setBigDecimal(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigInteger(int, java.math.BigInteger)
		 */
		public Query setBigInteger(final int position, final BigInteger value) {
			getSqlQuery().setBigInteger(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDate(int, java.util.Date)
		 */
		public Query setDate(final int position, final Date value) {
			getSqlQuery().setDate(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTime(int, java.util.Date)
		 */
		public Query setTime(final int position, final Date value) {
			getSqlQuery().setTime(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTimestamp(int, java.util.Date)
		 */
		public Query setTimestamp(final int position, final Date value) {
			getSqlQuery().setTimestamp(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendar(int, java.util.Calendar)
		 */
		public Query setCalendar(final int position, final Calendar value) {
			getSqlQuery().setCalendar(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendarDate(int, java.util.Calendar)
		 */
		public Query setCalendarDate(final int position, final Calendar value) {
			getSqlQuery().setCalendarDate(position + HibernateUtil.positionalBase, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setString(java.lang.String, java.lang.String)
		 */
		public Query setString(final String name, final String value) {
			getSqlQuery().setString(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCharacter(java.lang.String, char)
		 */
		public Query setCharacter(final String name, final char value) {
			getSqlQuery().setCharacter(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBoolean(java.lang.String, boolean)
		 */
		public Query setBoolean(final String name, final boolean value) {
			getSqlQuery().setBoolean(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setByte(java.lang.String, byte)
		 */
		public Query setByte(final String name, final byte value) {
			getSqlQuery().setByte(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setShort(java.lang.String, short)
		 */
		public Query setShort(final String name, final short value) {
			getSqlQuery().setShort(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setInteger(java.lang.String, int)
		 */
		public Query setInteger(final String name, final int value) {
			getSqlQuery().setInteger(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLong(java.lang.String, long)
		 */
		public Query setLong(final String name, final long value) {
			getSqlQuery().setLong(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setFloat(java.lang.String, float)
		 */
		public Query setFloat(final String name, final float value) {
			getSqlQuery().setFloat(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDouble(java.lang.String, double)
		 */
		public Query setDouble(final String name, final double value) {
			getSqlQuery().setDouble(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBinary(java.lang.String, byte[])
		 */
		public Query setBinary(final String name, final byte[] value) {
			getSqlQuery().setBinary(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setText(java.lang.String, java.lang.String)
		 */
		public Query setText(final String name, final String value) {
			getSqlQuery().setText(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setSerializable(java.lang.String, java.io.Serializable)
		 */
		public Query setSerializable(final String name, final Serializable value) {
			getSqlQuery().setSerializable(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setLocale(java.lang.String, java.util.Locale)
		 */
		public Query setLocale(final String name, final Locale value) {
			getSqlQuery().setLocale(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigDecimal(java.lang.String, java.math.BigDecimal)
		 */
		public Query setBigDecimal(final String name, final BigDecimal value) {
			getSqlQuery().setBigDecimal(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setBigInteger(java.lang.String, java.math.BigInteger)
		 */
		public Query setBigInteger(final String name, final BigInteger value) {
			getSqlQuery().setBigInteger(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setDate(java.lang.String, java.util.Date)
		 */
		public Query setDate(final String name, final Date value) {
			getSqlQuery().setDate(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setTime(java.lang.String, java.util.Date)
		 */
		public Query setTime(final String name, final Date value) {
			getSqlQuery().setTime(name, value);
			return this;
		}
		/**
		 * @see org.hibernate.Query#setTimestamp(java.lang.String, java.util.Date)
		 */
		public Query setTimestamp(final String name, final Date value) {
			getSqlQuery().setTimestamp(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendar(java.lang.String, java.util.Calendar)
		 */
		public Query setCalendar(final String name, final Calendar value) {
			getSqlQuery().setCalendar(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setCalendarDate(java.lang.String, java.util.Calendar)
		 */
		public Query setCalendarDate(final String name, final Calendar value) {
			getSqlQuery().setCalendarDate(name, value);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setEntity(int, java.lang.Object)
		 */
		public Query setEntity(int position, Object entity) {
			// Entity parameters by position are shifted like the other positional setters.
			getSqlQuery().setEntity(position + HibernateUtil.positionalBase, entity);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setEntity(java.lang.String, java.lang.Object)
		 */
		public Query setEntity(String name, Object entity) {
			getSqlQuery().setEntity(name, entity);
			return this;
		}

		/**
		 * @see org.hibernate.Query#setResultTransformer(org.hibernate.transform.ResultTransformer)
		 */
		public Query setResultTransformer(ResultTransformer resultTransformer) {
			getSqlQuery().setResultTransformer(resultTransformer);
			return this;
		}

		public void setOptionalEntityName(String optionalEntityName) {
		}

		public void setOptionalId(Serializable optionalId) {
		}

		public void setOptionalObject(Object optionalObject) {
		}
		
		public Query applyGraph(RootGraph graph, GraphSemantic semantic) {
			getSqlQuery().applyGraph(graph, semantic);
			return this;
		}

		public CacheMode getCacheMode() {
			return getSqlQuery().getCacheMode();
		}

		public String getCacheRegion() {
			return getSqlQuery().getCacheRegion();
		}

		public String getComment() {
			return getSqlQuery().getComment();
		}

		public Integer getFetchSize() {
			return getSqlQuery().getFetchSize();
		}

		public FlushMode getHibernateFlushMode() {
			return getSqlQuery().getHibernateFlushMode();
		}

		public ParameterMetadata getParameterMetadata() {
			return getSqlQuery().getParameterMetadata();
		}

		public QueryProducerImplementor getProducer() {
			return getSqlQuery().getProducer();
		}

		public NativeQueryImplementor setHibernateFlushMode(FlushMode flushMode) {
			getSqlQuery().setHibernateFlushMode(flushMode);
			return this;
		}

		public org.hibernate.query.NativeQuery setHint(String hintName, Object value) {
			getSqlQuery().setHint(hintName, value);
			return this;
		}

		public org.hibernate.query.NativeQuery setLockMode(LockModeType lockModeType) {
			getSqlQuery().setLockMode(lockModeType);
			return this;
		}

		public NativeQueryImplementor setParameter(Parameter param, Object value) {
			getSqlQuery().setParameter(param, value);
			return this;
		}

		public NativeQueryImplementor setParameter(QueryParameter parameter, Object value) {
			// The QueryParameter is cast to JPA Parameter so the delegate's Parameter overload is
			// selected; this wrapper is returned.
			getSqlQuery().setParameter((Parameter) parameter, value);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(Parameter param, Instant value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(Parameter param, LocalDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(Parameter param, ZonedDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(Parameter param, OffsetDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(String name, Instant value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(String name, LocalDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(String name, ZonedDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(String name, OffsetDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(int position, Instant value, TemporalType temporalType) {
			// The temporal positional overloads shift the index as well.
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(int position, LocalDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(int position, ZonedDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public org.hibernate.query.NativeQuery setParameter(int position, OffsetDateTime value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(Parameter param, Calendar value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(Parameter param, Date value, TemporalType temporalType) {
			getSqlQuery().setParameter(param, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(String name, Calendar value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(String name, Date value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(int position, Calendar value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(int position, Date value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(int position, Object value, TemporalType temporalType) {
			getSqlQuery().setParameter(position + HibernateUtil.positionalBase, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(QueryParameter parameter, Object value, Type type) {
			getSqlQuery().setParameter(parameter, value, type);
			return this;
		}

		public NativeQueryImplementor setParameter(QueryParameter parameter, Object value, TemporalType temporalType) {
			getSqlQuery().setParameter(parameter, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameter(String name, Object value, TemporalType temporalType) {
			getSqlQuery().setParameter(name, value, temporalType);
			return this;
		}

		public NativeQueryImplementor setParameterList(QueryParameter parameter, Collection values) {
			getSqlQuery().setParameterList(parameter, values);
			return this;
		}

		public Stream stream() {
			// stream() and uniqueResultOptional() bypass the size check that list() performs.
			return getSqlQuery().stream();
		}

		public Optional uniqueResultOptional() {
			return getSqlQuery().uniqueResultOptional();
		}

		public int getFirstResult() {
			return getSqlQuery().getFirstResult();
		}

		public FlushModeType getFlushMode() {
			return getSqlQuery().getFlushMode();
		}

		public Map<String, Object> getHints() {
			return getSqlQuery().getHints();
		}

		public LockModeType getLockMode() {
			return getSqlQuery().getLockMode();
		}

		public int getMaxResults() {
			return getSqlQuery().getMaxResults();
		}

		public Parameter<?> getParameter(String name) {
			return getSqlQuery().getParameter(name);
		}

		public Parameter<?> getParameter(int position) {
			// Positional parameter lookups use the same shift as binding, so zero-based positions
			// line up.
			return getSqlQuery().getParameter(position + HibernateUtil.positionalBase);
		}

		public <T> Parameter<T> getParameter(String name, Class<T> type) {
			return getSqlQuery().getParameter(name, type);
		}

		public <T> Parameter<T> getParameter(int position, Class<T> type) {
			return getSqlQuery().getParameter(position + HibernateUtil.positionalBase, type);
		}

		public <T> T getParameterValue(Parameter<T> param) {
			return getSqlQuery().getParameterValue(param);
		}

		public Object getParameterValue(String name) {
			return getSqlQuery().getParameterValue(name);
		}

		public Object getParameterValue(int position) {
			return getSqlQuery().getParameterValue(position + HibernateUtil.positionalBase);
		}

		public Set<Parameter<?>> getParameters() {
			return getSqlQuery().getParameters();
		}

		public boolean isBound(Parameter<?> param) {
			return getSqlQuery().isBound(param);
		}

		public <T> T unwrap(Class<T> cls) {
			return getSqlQuery().unwrap(cls);
		}

		public Type determineProperBooleanType(int position, Object value, Type defaultType) {
			// The position is shifted so boolean-type resolution looks at the same parameter the
			// setters bound.
			return getSqlQuery().determineProperBooleanType(position + HibernateUtil.positionalBase, value, defaultType);
		}

		public Type determineProperBooleanType(String name, Object value, Type defaultType) {
			return getSqlQuery().determineProperBooleanType(name, value, defaultType);
		}

		public RowSelection getQueryOptions() {
			return getSqlQuery().getQueryOptions();
		}

		public Integer getTimeout() {
			return getSqlQuery().getTimeout();
		}

		public boolean isCacheable() {
			return getSqlQuery().isCacheable();
		}

		public org.hibernate.Query setParameterList(int position, Collection values) {
			// Positional list parameters are shifted too; position 0 reaches the delegate as 1.
			getSqlQuery().setParameterList(position + HibernateUtil.positionalBase, values);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Object[] values) {
			getSqlQuery().setParameterList(position + HibernateUtil.positionalBase, values);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Collection values, Type type) {
			getSqlQuery().setParameterList(position + HibernateUtil.positionalBase, values, type);
			return this;
		}

		public org.hibernate.Query setParameterList(int position, Object[] values, Type type) {
			getSqlQuery().setParameterList(position + HibernateUtil.positionalBase, values, type);
			return this;
		}

		public List getQueryReturns() {
			return getSqlQuery().getQueryReturns();
		}

		public Collection getSynchronizedQuerySpaces() {
			return getSqlQuery().getSynchronizedQuerySpaces();
		}

		public NativeQueryImplementor addQueryHint(String hint) {
			getSqlQuery().addQueryHint(hint);
			return this;
		}

		public boolean isCallable() {
			return getSqlQuery().isCallable();
		}

		public org.hibernate.query.NativeQuery setFlushMode(FlushModeType flushModeType) {
			getSqlQuery().setFlushMode(flushModeType);
			return this;
		}

		public NativeQueryImplementor setCollectionKey(Serializable collectionKey) {
			// Forwards the collection key and returns this wrapper so chains keep the row check.
			getSqlQuery().setCollectionKey(collectionKey);
			return this;
		}
	}
	/**
	 * Monitoring record for one open wrapper session: the stack trace captured when it opened and
	 * a pasadas counter. Instances are compared by identity, which removeConnection and
	 * SessionWrapper.close rely on to remove exactly the entry that was registered.
	 */
	public static class LogConn {
		/**
		 * One frame per line, as built by getStack when the session was opened.
		 */
		private String stack;
		/**
		 * Starts at 0 and changes only through setPasadas; nothing in HibernateUtil itself calls
		 * that setter.
		 */
		private int pasadas=0;
		public String getStack() {
			return stack;
		}
		public void setStack(String stack) {
			this.stack = stack;
		}
		public int getPasadas() {
			return pasadas;
		}
		public void setPasadas(int pasadas) {
			this.pasadas = pasadas;
		}
	}
	
	/**
	 * Offset added to every zero-based position the query wrappers receive. It is a compile-time
	 * constant, so it can be declared at the end of the class and still be used by the nested
	 * classes above.
	 */
	private static final int positionalBase = 1;
}

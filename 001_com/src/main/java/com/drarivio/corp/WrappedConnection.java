/*
 * Connection that hands transaction control to a Hibernate Session and passes every other JDBC
 * call straight to the wrapped connection. setAutoCommit, commit and rollback check
 * session.getTransaction().isActive() and then start, end or skip the session's transaction. Code
 * written against plain JDBC thus joins the same unit of work as Hibernate code on that session.
 * The public constructor takes its session from HibernateUtil.currentSession(). The protected one
 * lets a subclass pass its own session, and getSession is the only place the session is read.
 * Statements, metadata, savepoints and settings go to the delegate unchanged.
 */
package com.drarivio.corp;

import com.drarivio.corp.hibernate.util.HibernateUtil;

import java.sql.*;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Conexión JDBC de la sesión de Hibernate del hilo. Su transacción es la de la sesión:
 * setAutoCommit(false) la inicia si no hay ninguna activa, commit y rollback la terminan,
 * y close deja abierta la conexión de la sesión.
 */
public class WrappedConnection implements Connection {

    /**
     * The JDBC connection that gets all non-transactional calls. It is protected so subclasses can
     * reach it, and final so it cannot be swapped after construction.
     */
    protected final Connection delegate;

    /**
     * Fixed at construction. setAutoCommit, commit and rollback act on this session's transaction,
     * not on the delegate's own commit state.
     */
    private final Session session;

    /**
     * The session is looked up once, here, so a later change in what HibernateUtil returns does
     * not affect this wrapper.
     */
    public WrappedConnection(Connection connection) {
        this(connection, HibernateUtil.currentSession());
    }

    /**
     * Neither argument is checked for null. A null session only fails when a transaction method
     * first calls getSession().
     */
    protected WrappedConnection(Connection connection, Session session) {
        this.delegate = connection;
        this.session = session;
    }

    /** La sesión cuya transacción gobierna esta conexión (la del hilo que la obtuvo). */
    protected Session getSession() {
        return session;
    }

    /**
     * Traced case by case: false with no active transaction begins one on the session; true with
     * none active sets auto-commit on the delegate. With a transaction active, both values do
     * nothing, so setAutoCommit(true) mid-transaction leaves it open until commit or rollback.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        Transaction tx = getSession().getTransaction();
        if (!autoCommit && !tx.isActive()) {
            getSession().beginTransaction();
        } else if (autoCommit && !tx.isActive()) {
            delegate.setAutoCommit(true);
        }
    }

    /**
     * Commits only an active session transaction. With none active, for example when
     * setAutoCommit(false) was never called, the call returns without doing anything.
     */
    public void commit() throws SQLException {
        Transaction tx = getSession().getTransaction();
        if (tx.isActive()) {
            tx.commit();
        }
    }

    /**
     * Same guard as commit: it rolls back the session's active transaction and does nothing when
     * none is active.
     */
    public void rollback() throws SQLException {
        Transaction tx = getSession().getTransaction();
        if (tx.isActive()) {
            tx.rollback();
        }
    }

    /**
     * Unlike rollback(), this goes straight to the JDBC connection and does not consult the
     * session's transaction.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        delegate.rollback(savepoint);
    }

    /**
     * Callers may close this wrapper in a finally block as with any JDBC connection;
     * WrappedStandaloneConnection overrides this to close its own session.
     */
    public void close() throws SQLException {
        // la conexión es de la sesión del hilo: sigue abierta
    }

    /**
     * Reports the delegate's state. Because close() here does nothing, this stays false after
     * close() unless the delegate was closed some other way.
     */
    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    public void abort(java.util.concurrent.Executor arg0) throws SQLException {
        delegate.abort(arg0);
    }

    public void clearWarnings() throws SQLException {
        delegate.clearWarnings();
    }

    public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
        return delegate.createArrayOf(arg0, arg1);
    }

    public Blob createBlob() throws SQLException {
        return delegate.createBlob();
    }

    public Clob createClob() throws SQLException {
        return delegate.createClob();
    }

    public NClob createNClob() throws SQLException {
        return delegate.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return delegate.createSQLXML();
    }

    public Statement createStatement() throws SQLException {
        return delegate.createStatement();
    }

    public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
        return delegate.createStatement(arg0, arg1, arg2);
    }

    public Statement createStatement(int arg0, int arg1) throws SQLException {
        return delegate.createStatement(arg0, arg1);
    }

    public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
        return delegate.createStruct(arg0, arg1);
    }

    /**
     * Reads only the delegate's flag. The setAutoCommit(false) path never changes that flag, so
     * this does not show whether a session transaction is active.
     */
    public boolean getAutoCommit() throws SQLException {
        return delegate.getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        return delegate.getCatalog();
    }

    public java.util.Properties getClientInfo() throws SQLException {
        return delegate.getClientInfo();
    }

    public String getClientInfo(String arg0) throws SQLException {
        return delegate.getClientInfo(arg0);
    }

    public int getHoldability() throws SQLException {
        return delegate.getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    public int getNetworkTimeout() throws SQLException {
        return delegate.getNetworkTimeout();
    }

    public String getSchema() throws SQLException {
        return delegate.getSchema();
    }

    public int getTransactionIsolation() throws SQLException {
        return delegate.getTransactionIsolation();
    }

    public java.util.Map<String, Class<?>> getTypeMap() throws SQLException {
        return delegate.getTypeMap();
    }

    public SQLWarning getWarnings() throws SQLException {
        return delegate.getWarnings();
    }

    public boolean isReadOnly() throws SQLException {
        return delegate.isReadOnly();
    }

    public boolean isValid(int arg0) throws SQLException {
        return delegate.isValid(arg0);
    }

    public String nativeSQL(String arg0) throws SQLException {
        return delegate.nativeSQL(arg0);
    }

    public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return delegate.prepareCall(arg0, arg1, arg2, arg3);
    }

    public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
        return delegate.prepareCall(arg0, arg1, arg2);
    }

    public CallableStatement prepareCall(String arg0) throws SQLException {
        return delegate.prepareCall(arg0);
    }

    public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
        return delegate.prepareStatement(arg0, arg1, arg2, arg3);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
        return delegate.prepareStatement(arg0, arg1, arg2);
    }

    public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
        return delegate.prepareStatement(arg0, arg1);
    }

    public PreparedStatement prepareStatement(String arg0) throws SQLException {
        return delegate.prepareStatement(arg0);
    }

    public void releaseSavepoint(Savepoint arg0) throws SQLException {
        delegate.releaseSavepoint(arg0);
    }

    public void setCatalog(String arg0) throws SQLException {
        delegate.setCatalog(arg0);
    }

    public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
        delegate.setClientInfo(arg0, arg1);
    }

    public void setClientInfo(java.util.Properties arg0) throws SQLClientInfoException {
        delegate.setClientInfo(arg0);
    }

    public void setHoldability(int arg0) throws SQLException {
        delegate.setHoldability(arg0);
    }

    public void setNetworkTimeout(java.util.concurrent.Executor arg0, int arg1) throws SQLException {
        delegate.setNetworkTimeout(arg0, arg1);
    }

    public void setReadOnly(boolean arg0) throws SQLException {
        delegate.setReadOnly(arg0);
    }

    /**
     * Savepoints are taken on the delegate directly, outside the session-based transaction methods
     * above.
     */
    public Savepoint setSavepoint() throws SQLException {
        return delegate.setSavepoint();
    }

    public Savepoint setSavepoint(String arg0) throws SQLException {
        return delegate.setSavepoint(arg0);
    }

    public void setSchema(String arg0) throws SQLException {
        delegate.setSchema(arg0);
    }

    public void setTransactionIsolation(int arg0) throws SQLException {
        delegate.setTransactionIsolation(arg0);
    }

    public void setTypeMap(java.util.Map<String, Class<?>> arg0) throws SQLException {
        delegate.setTypeMap(arg0);
    }

    /**
     * Answers for the delegate only. This wrapper's own class is not considered, so
     * isWrapperFor(WrappedConnection.class) is decided by the driver.
     */
    public boolean isWrapperFor(Class<?> arg0) throws SQLException {
        return delegate.isWrapperFor(arg0);
    }

    public <T> T unwrap(Class<T> arg0) throws SQLException {
        return delegate.unwrap(arg0);
    }

}

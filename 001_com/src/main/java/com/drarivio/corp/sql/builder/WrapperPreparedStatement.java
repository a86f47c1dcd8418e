/*
 * PreparedStatement that prepares its SQL on the given connection at construction and forwards
 * every JDBC call to that statement. On top of this it keeps two values the JDBC interface does
 * not expose: the original SQL text, readable through getQuery, and an int fetch-row size that is
 * only stored. Parameters are set, the statement is run and results are read entirely through the
 * delegate, so driver exceptions pass through unchanged. Closing this wrapper closes the delegate
 * and leaves the connection to whoever owns it.
 */
package com.drarivio.corp.sql.builder;

import java.sql.*;

/**
 * PreparedStatement de una sentencia SQL sobre la conexión dada: guarda el texto de la
 * sentencia y el tamaño de bloque de lectura; lo demás lo hace el PreparedStatement de la conexión.
 */
public class WrapperPreparedStatement implements PreparedStatement {

    /**
     * The driver's statement for the query. It is final, so one wrapper always runs exactly the
     * SQL it was built with.
     */
    private final PreparedStatement delegate;
    /**
     * The same text passed to prepareStatement, kept here because a driver statement need not
     * expose its SQL.
     */
    private final String query;
    /**
     * Starts at 0 and changes only through setFetchRowsSize. It is never passed to the delegate,
     * so it is independent of setFetchSize and getFetchSize.
     */
    private int fetchRowsSize = 0;

    /**
     * Prepares before storing anything: if prepareStatement throws, the SQLException propagates
     * and no wrapper is created. The connection itself is not kept; getConnection asks the
     * delegate.
     */
    public WrapperPreparedStatement(Connection conn, String sql) throws SQLException {
        this.delegate = conn.prepareStatement(sql);
        this.query = sql;
    }

    public String getQuery() {
        return query;
    }

    public int getFetchRowsSize() {
        return fetchRowsSize;
    }

    /**
     * Any int is accepted, including 0 and negatives, and the value has no effect on how the
     * delegate fetches rows.
     */
    public void setFetchRowsSize(int fetchRowsSize) {
        this.fetchRowsSize = fetchRowsSize;
    }

    /**
     * Queues the current parameter values on the delegate. Set the parameters for the next row (or
     * keep them) before the next addBatch, then run all entries with executeBatch.
     */
    public void addBatch() throws SQLException {
        delegate.addBatch();
    }

    public void clearParameters() throws SQLException {
        delegate.clearParameters();
    }

    /**
     * Runs the prepared SQL. As JDBC defines, true means a ResultSet is available through
     * getResultSet, and false means an update count is available through getUpdateCount.
     */
    public boolean execute() throws SQLException {
        return delegate.execute();
    }

    public ResultSet executeQuery() throws SQLException {
        return delegate.executeQuery();
    }

    /**
     * For INSERT, UPDATE or DELETE this returns the row count from the delegate, for example 3 for
     * an UPDATE matching three rows.
     */
    public int executeUpdate() throws SQLException {
        return delegate.executeUpdate();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return delegate.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return delegate.getParameterMetaData();
    }

    /**
     * The parameter setters from here on forward index and value as given. JDBC parameter indexes
     * start at 1, so the first ? is index 1.
     */
    public void setArray(int arg0, Array arg1) throws SQLException {
        delegate.setArray(arg0, arg1);
    }

    public void setAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
        delegate.setAsciiStream(arg0, arg1, arg2);
    }

    public void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        delegate.setAsciiStream(arg0, arg1, arg2);
    }

    public void setAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException {
        delegate.setAsciiStream(arg0, arg1);
    }

    public void setBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException {
        delegate.setBigDecimal(arg0, arg1);
    }

    public void setBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
        delegate.setBinaryStream(arg0, arg1, arg2);
    }

    public void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        delegate.setBinaryStream(arg0, arg1, arg2);
    }

    public void setBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException {
        delegate.setBinaryStream(arg0, arg1);
    }

    /**
     * The long argument is the stream length in bytes the driver should read; the two-argument
     * form leaves the length to the driver.
     */
    public void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        delegate.setBlob(arg0, arg1, arg2);
    }

    public void setBlob(int arg0, java.io.InputStream arg1) throws SQLException {
        delegate.setBlob(arg0, arg1);
    }

    public void setBlob(int arg0, Blob arg1) throws SQLException {
        delegate.setBlob(arg0, arg1);
    }

    public void setBoolean(int arg0, boolean arg1) throws SQLException {
        delegate.setBoolean(arg0, arg1);
    }

    public void setByte(int arg0, byte arg1) throws SQLException {
        delegate.setByte(arg0, arg1);
    }

    public void setBytes(int arg0, byte[] arg1) throws SQLException {
        delegate.setBytes(arg0, arg1);
    }

    public void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException {
        delegate.setCharacterStream(arg0, arg1, arg2);
    }

    public void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        delegate.setCharacterStream(arg0, arg1, arg2);
    }

    public void setCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
        delegate.setCharacterStream(arg0, arg1);
    }

    /**
     * The Reader-based setClob forms mirror setBlob, except that the long is a length in
     * characters.
     */
    public void setClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        delegate.setClob(arg0, arg1, arg2);
    }

    public void setClob(int arg0, java.io.Reader arg1) throws SQLException {
        delegate.setClob(arg0, arg1);
    }

    public void setClob(int arg0, Clob arg1) throws SQLException {
        delegate.setClob(arg0, arg1);
    }

    public void setDate(int arg0, Date arg1, java.util.Calendar arg2) throws SQLException {
        delegate.setDate(arg0, arg1, arg2);
    }

    public void setDate(int arg0, Date arg1) throws SQLException {
        delegate.setDate(arg0, arg1);
    }

    public void setDouble(int arg0, double arg1) throws SQLException {
        delegate.setDouble(arg0, arg1);
    }

    public void setFloat(int arg0, float arg1) throws SQLException {
        delegate.setFloat(arg0, arg1);
    }

    public void setInt(int arg0, int arg1) throws SQLException {
        delegate.setInt(arg0, arg1);
    }

    public void setLong(int arg0, long arg1) throws SQLException {
        delegate.setLong(arg0, arg1);
    }

    public void setNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        delegate.setNCharacterStream(arg0, arg1, arg2);
    }

    public void setNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
        delegate.setNCharacterStream(arg0, arg1);
    }

    public void setNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        delegate.setNClob(arg0, arg1, arg2);
    }

    public void setNClob(int arg0, java.io.Reader arg1) throws SQLException {
        delegate.setNClob(arg0, arg1);
    }

    public void setNClob(int arg0, NClob arg1) throws SQLException {
        delegate.setNClob(arg0, arg1);
    }

    public void setNString(int arg0, String arg1) throws SQLException {
        delegate.setNString(arg0, arg1);
    }

    public void setNull(int arg0, int arg1, String arg2) throws SQLException {
        delegate.setNull(arg0, arg1, arg2);
    }

    /**
     * The int is a java.sql.Types code, for example Types.VARCHAR, telling the driver the SQL type
     * of the null.
     */
    public void setNull(int arg0, int arg1) throws SQLException {
        delegate.setNull(arg0, arg1);
    }

    public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {
        delegate.setObject(arg0, arg1, arg2, arg3);
    }

    public void setObject(int arg0, Object arg1, int arg2) throws SQLException {
        delegate.setObject(arg0, arg1, arg2);
    }

    /**
     * Without a type code, the driver picks the SQL type from the Java class of the value.
     */
    public void setObject(int arg0, Object arg1) throws SQLException {
        delegate.setObject(arg0, arg1);
    }

    public void setRef(int arg0, Ref arg1) throws SQLException {
        delegate.setRef(arg0, arg1);
    }

    public void setRowId(int arg0, RowId arg1) throws SQLException {
        delegate.setRowId(arg0, arg1);
    }

    public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
        delegate.setSQLXML(arg0, arg1);
    }

    public void setShort(int arg0, short arg1) throws SQLException {
        delegate.setShort(arg0, arg1);
    }

    public void setString(int arg0, String arg1) throws SQLException {
        delegate.setString(arg0, arg1);
    }

    public void setTime(int arg0, Time arg1, java.util.Calendar arg2) throws SQLException {
        delegate.setTime(arg0, arg1, arg2);
    }

    public void setTime(int arg0, Time arg1) throws SQLException {
        delegate.setTime(arg0, arg1);
    }

    public void setTimestamp(int arg0, Timestamp arg1, java.util.Calendar arg2) throws SQLException {
        delegate.setTimestamp(arg0, arg1, arg2);
    }

    public void setTimestamp(int arg0, Timestamp arg1) throws SQLException {
        delegate.setTimestamp(arg0, arg1);
    }

    public void setURL(int arg0, java.net.URL arg1) throws SQLException {
        delegate.setURL(arg0, arg1);
    }

    public void setUnicodeStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
        delegate.setUnicodeStream(arg0, arg1, arg2);
    }

    /**
     * The String-taking Statement methods below also forward as they are, and the driver decides
     * what a PreparedStatement does with SQL passed this way.
     */
    public void addBatch(String arg0) throws SQLException {
        delegate.addBatch(arg0);
    }

    public void cancel() throws SQLException {
        delegate.cancel();
    }

    public void clearBatch() throws SQLException {
        delegate.clearBatch();
    }

    public void clearWarnings() throws SQLException {
        delegate.clearWarnings();
    }

    /**
     * Closes only the delegate statement, which per JDBC also closes its current ResultSet. The
     * connection given to the constructor stays open.
     */
    public void close() throws SQLException {
        delegate.close();
    }

    public void closeOnCompletion() throws SQLException {
        delegate.closeOnCompletion();
    }

    public boolean execute(String arg0, int[] arg1) throws SQLException {
        return delegate.execute(arg0, arg1);
    }

    public boolean execute(String arg0, String[] arg1) throws SQLException {
        return delegate.execute(arg0, arg1);
    }

    public boolean execute(String arg0, int arg1) throws SQLException {
        return delegate.execute(arg0, arg1);
    }

    public boolean execute(String arg0) throws SQLException {
        return delegate.execute(arg0);
    }

    /**
     * Runs the entries queued by addBatch in order. The returned array holds one update count per
     * entry, so it has length 2 after two addBatch calls.
     */
    public int[] executeBatch() throws SQLException {
        return delegate.executeBatch();
    }

    public ResultSet executeQuery(String arg0) throws SQLException {
        return delegate.executeQuery(arg0);
    }

    public int executeUpdate(String arg0, int[] arg1) throws SQLException {
        return delegate.executeUpdate(arg0, arg1);
    }

    public int executeUpdate(String arg0, String[] arg1) throws SQLException {
        return delegate.executeUpdate(arg0, arg1);
    }

    public int executeUpdate(String arg0, int arg1) throws SQLException {
        return delegate.executeUpdate(arg0, arg1);
    }

    public int executeUpdate(String arg0) throws SQLException {
        return delegate.executeUpdate(arg0);
    }

    /**
     * Asked of the delegate, since the wrapper keeps no connection reference of its own.
     */
    public Connection getConnection() throws SQLException {
        return delegate.getConnection();
    }

    public int getFetchDirection() throws SQLException {
        return delegate.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return delegate.getFetchSize();
    }

    /**
     * The statement was prepared without a generated-keys flag, so what this returns depends on
     * the driver.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        return delegate.getGeneratedKeys();
    }

    public int getMaxFieldSize() throws SQLException {
        return delegate.getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException {
        return delegate.getMaxRows();
    }

    public boolean getMoreResults() throws SQLException {
        return delegate.getMoreResults();
    }

    public boolean getMoreResults(int arg0) throws SQLException {
        return delegate.getMoreResults(arg0);
    }

    public int getQueryTimeout() throws SQLException {
        return delegate.getQueryTimeout();
    }

    public ResultSet getResultSet() throws SQLException {
        return delegate.getResultSet();
    }

    public int getResultSetConcurrency() throws SQLException {
        return delegate.getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws SQLException {
        return delegate.getResultSetHoldability();
    }

    public int getResultSetType() throws SQLException {
        return delegate.getResultSetType();
    }

    public int getUpdateCount() throws SQLException {
        return delegate.getUpdateCount();
    }

    public SQLWarning getWarnings() throws SQLException {
        return delegate.getWarnings();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return delegate.isCloseOnCompletion();
    }

    /**
     * True once close() has run, because close() forwards to the same delegate this method reads.
     */
    public boolean isClosed() throws SQLException {
        return delegate.isClosed();
    }

    public boolean isPoolable() throws SQLException {
        return delegate.isPoolable();
    }

    public void setCursorName(String arg0) throws SQLException {
        delegate.setCursorName(arg0);
    }

    public void setEscapeProcessing(boolean arg0) throws SQLException {
        delegate.setEscapeProcessing(arg0);
    }

    public void setFetchDirection(int arg0) throws SQLException {
        delegate.setFetchDirection(arg0);
    }

    /**
     * Sets the driver's fetch size. It does not change fetchRowsSize, and setFetchRowsSize does
     * not change this.
     */
    public void setFetchSize(int arg0) throws SQLException {
        delegate.setFetchSize(arg0);
    }

    public void setMaxFieldSize(int arg0) throws SQLException {
        delegate.setMaxFieldSize(arg0);
    }

    /**
     * Per JDBC, 0 means no limit on the rows returned.
     */
    public void setMaxRows(int arg0) throws SQLException {
        delegate.setMaxRows(arg0);
    }

    public void setPoolable(boolean arg0) throws SQLException {
        delegate.setPoolable(arg0);
    }

    /**
     * Given in seconds; per JDBC, 0 means no limit.
     */
    public void setQueryTimeout(int arg0) throws SQLException {
        delegate.setQueryTimeout(arg0);
    }

    /**
     * Asks the delegate only. This wrapper's class is not checked, so
     * isWrapperFor(WrapperPreparedStatement.class) is answered by the driver.
     */
    public boolean isWrapperFor(Class<?> arg0) throws SQLException {
        return delegate.isWrapperFor(arg0);
    }

    /**
     * Also resolved by the delegate alone, so the object returned comes from the driver statement.
     */
    public <T> T unwrap(Class<T> arg0) throws SQLException {
        return delegate.unwrap(arg0);
    }

}

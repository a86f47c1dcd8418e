/*
 * Lets an engine supply its own wrapped PreparedStatement, built for a given connection and SQL
 * text.
 */
package com.drarivio.corp.sql.api;

import com.drarivio.corp.sql.builder.WrapperPreparedStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Una fábrica de PreparedStatement
 */
public interface PreparedStatementBuilder {
	public WrapperPreparedStatement buildPreparedStatement(Connection conn, String sql) throws SQLException;
}

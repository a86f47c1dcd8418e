/*
 * Adds nothing to WrapperPreparedStatement: the same preparation at construction, forwarding,
 * query text and fetch-row size.
 */
package com.drarivio.corp.sql.builder;

import java.sql.Connection;
import java.sql.SQLException;

public class WrapperPreparedStatementEdb extends WrapperPreparedStatement {

    public WrapperPreparedStatementEdb(Connection conn, String sql) throws SQLException {
        super(conn, sql);
    }
}

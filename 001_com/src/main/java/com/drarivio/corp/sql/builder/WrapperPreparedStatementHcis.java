/*
 * Adds nothing to WrapperPreparedStatement: it inherits the same preparation, forwarding, query
 * text and fetch-row size.
 */
package com.drarivio.corp.sql.builder;

import java.sql.Connection;
import java.sql.SQLException;

public class WrapperPreparedStatementHcis extends WrapperPreparedStatement {

    public WrapperPreparedStatementHcis(Connection conn, String sql) throws SQLException {
        super(conn, sql);
    }
}

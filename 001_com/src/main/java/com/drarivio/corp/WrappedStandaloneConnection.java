package com.drarivio.corp;

import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

/**
 * Conexión JDBC de una sesión de Hibernate independiente (fuera del hilo): su transacción es la
 * de esa sesión, y close cierra la sesión.
 */
public class WrappedStandaloneConnection extends WrappedConnection {

    public WrappedStandaloneConnection(Session session) {
        super(((SessionImplementor) session).connection(), session);
    }

    @Override
    public void close() throws SQLException {
        if (getSession().isOpen()) {
            getSession().close();
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return !getSession().isOpen() || super.isClosed();
    }
}

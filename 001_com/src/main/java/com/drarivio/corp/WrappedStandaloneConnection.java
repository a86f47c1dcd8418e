package com.drarivio.corp;

import java.sql.SQLException;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

/**
 * Conexión JDBC de una sesión de Hibernate independiente (fuera del hilo): su transacción es la
 * de esa sesión, y close cierra la sesión.
 */
public class WrappedStandaloneConnection extends WrappedConnection {

    private final Session session;

    public WrappedStandaloneConnection(Session session) {
        super(((SessionImplementor) session).connection());
        this.session = session;
    }

    @Override
    protected Session getSession() {
        return session;
    }

    @Override
    public void close() throws SQLException {
        if (session.isOpen()) {
            session.close();
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return !session.isOpen() || super.isClosed();
    }
}

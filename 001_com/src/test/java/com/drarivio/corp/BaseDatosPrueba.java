package com.drarivio.corp;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Base de datos de las pruebas: el PostgreSQL de esta máquina (base de datos test), con el esquema
 * de la librería (sql/esquema.sql) y dos sites, H1 y H2.
 */
public class BaseDatosPrueba {

    public static final String URL = "jdbc:postgresql://localhost:5432/test";

    /**
     * Guarded by the synchronized prepara, so the schema runs at most once per JVM.
     */
    private static boolean preparada = false;

    public static synchronized void prepara() throws Exception {
        if (preparada)
            return;
        InputStream in = BaseDatosPrueba.class.getResourceAsStream("/sql/esquema.sql");
        String esquema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Whole-line -- comments go before splitting on ;, so a ; inside such a line does not cut
        // a statement.
        for (String sentencia : esquema.replaceAll("(?m)^--.*$", "").split(";")) {
            if (sentencia.trim().length() > 0)
                ejecuta(sentencia);
        }
        // ON CONFLICT DO NOTHING keeps the site rows repeatable on a database already prepared by
        // an earlier run.
        ejecuta("INSERT INTO SILES VALUES ('H1', 'Hospital Uno') ON CONFLICT DO NOTHING");
        ejecuta("INSERT INTO SILES VALUES ('H2', 'Hospital Dos') ON CONFLICT DO NOTHING");
        preparada = true;
    }

    /** Ejecuta una sentencia en su propia conexión, fuera de la librería. */
    public static int ejecuta(String sql) throws SQLException {
        // A new connection per statement, in its default auto-commit mode.
        try (Connection c = DriverManager.getConnection(URL, "postgres", "");
             Statement st = c.createStatement()) {
            return st.executeUpdate(sql);
        }
    }
}

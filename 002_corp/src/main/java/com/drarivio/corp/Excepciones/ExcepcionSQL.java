/*
 * Wraps a SQLException and rewrites its message when the driver reports an integrity violation.
 * getMessage resets mensaje and runs procesarError, which checks SQLState 23000 and the vendor
 * error code for a referenced row or a duplicate primary key. It then returns that text, or
 * translates it through ManagerInternacionalizacion with the message code and the user's language.
 * The boolean query methods let callers test the same conditions without building a message.
 */
package com.drarivio.corp.Excepciones;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.infraestructura.internacionalizacion.ManagerInternacionalizacion;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.SQLException;

/**
 * <p>Title: Excepcion utilizada cuando se produce algun error relacionado con el acceso (consulta, insercion, actualizacion, etc).</p>
 **/

public class ExcepcionSQL extends SQLException {

    /**
     * Set by both wrapping constructors; the one taking a user does not register it as the cause,
     * so getCause stays null there.
     */
    private SQLException excepcionSQL;

    private UsuarioConIdioma user;

    private String mensaje;

    /**
     * Codes are tested in pairs, so either vendor's code counts as the same condition.
     */
    private static final int ELEMENTO_REFERENCIADO_IFX = -692;

    private static final int ELEMENTO_REFERENCIADO_ORACLE = 2292;

    private static final int CLAVE_PRIMARIA_VIOLADA_IFX = -268;

    private static final int CLAVE_PRIMARIA_VIOLADA_ORACLE = 1;

    public ExcepcionSQL() {
        super();
    }

    public ExcepcionSQL(String msg, SQLException cause) {
        this(msg, cause, null);
    }

    public ExcepcionSQL(SQLException excep, UsuarioConIdioma beanUsuario) {
        super(excep.getMessage());
        this.excepcionSQL = excep;
        this.user = beanUsuario;
    }

    public ExcepcionSQL(String msg, SQLException cause, UsuarioConIdioma beanUsuario) {
        // Adopts the cause's SQLState as this exception's own state and registers it as the cause;
        // a null cause throws NullPointerException.
        super(msg, cause.getSQLState());
        this.initCause(cause);
        this.excepcionSQL = cause;
        this.user = beanUsuario;
    }

    public String getMessage() {
        // Cleared first so each call rebuilds the text and the fallback in procesarError applies
        // afresh.
        this.mensaje = "";

        String codigoMensaje = this.procesarError();

        // Without a user or a message code the untranslated text is returned, so any error outside
        // SQLState 23000 yields the message given at construction.
        if (user == null || TextUtils.esNuloVacio(codigoMensaje))
            return this.mensaje;
        else
            return ManagerInternacionalizacion.getInstance().traduce(this.mensaje, codigoMensaje, user.getIdioma());
    }

    public String procesarError() {
        String codigoMensaje = "";

        if (excepcionSQL != null && "23000".equals(excepcionSQL.getSQLState())) {

            if (esElementoReferenciado(excepcionSQL.getErrorCode())) {
                mensaje = "No se ha podido eliminar el elemento. Dicho elemento est\u00e1 siendo referenciado.";
                codigoMensaje = "AUTO04555";
            }
            // Both checks run in turn, but the codes differ, so at most one can match.
            if (esClavePrimariaViolada(excepcionSQL.getErrorCode())) {
                mensaje = "Restricci\u00f3n de clave primaria violada. Ya existe un registro con ese valor de clave en la tabla.";
                codigoMensaje = "AUTO04565";
            }
        }
        // When nothing matched, mensaje falls back to the message given at construction.
        if (TextUtils.esNuloVacio(mensaje)) {
            mensaje = super.getMessage();
        }

        return codigoMensaje;
    }

    public boolean esElementoReferenciado(int errorCode) {
        return errorCode == ELEMENTO_REFERENCIADO_IFX || errorCode == ELEMENTO_REFERENCIADO_ORACLE;
    }

    /**
     * Returns false when no SQLException is wrapped or its state is not 23000, whatever the error
     * code.
     */
    public boolean esElementoReferenciado() {
        if (excepcionSQL != null && "23000".equals(excepcionSQL.getSQLState())) {
            return esElementoReferenciado(excepcionSQL.getErrorCode()) ;
        } else
            return false;
    }

    public boolean esClavePrimariaViolada(int errorCode) {
        return errorCode == CLAVE_PRIMARIA_VIOLADA_IFX || errorCode == CLAVE_PRIMARIA_VIOLADA_ORACLE;
    }

    public boolean esClavePrimariaViolada() {
        if (excepcionSQL != null && "23000".equals(excepcionSQL.getSQLState())) {
            return esClavePrimariaViolada(excepcionSQL.getErrorCode());
        } else
            return false;
    }
}

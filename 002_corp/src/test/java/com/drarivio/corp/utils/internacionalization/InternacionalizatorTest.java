/*
 * Checks that messages and exceptions come out in the language of a UsuarioConIdioma, using ENG
 * translations, and fall back to the Spanish text passed in when the user, the language or the
 * code gives no translation. The usuario helper builds a user with a fixed language and a setter
 * that does nothing, so one ENG instance can be shared by all tests. Codes such as AUTO04461 carry
 * %s placeholders, filled after translation by the values given.
 */
package com.drarivio.corp.utils.internacionalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.SQLException;

import org.junit.Test;

import com.drarivio.corp.Excepciones.ExcepcionSQL;
import com.drarivio.corp.Excepciones.ExcepcionValidacionDatos;
import com.drarivio.corp.exception.DrarivioException;
import com.drarivio.corp.exception.SqlTimeoutException;
import com.drarivio.corp.exception.SqlTooMuchRowsException;
import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.infraestructura.internacionalizacion.ManagerInternacionalizacion;

/**
 * J28: mensajes en el idioma del usuario (Internacionalizator, ManagerInternacionalizacion) y
 * excepciones con mensaje traducido.
 */
public class InternacionalizatorTest {

    private static UsuarioConIdioma usuario(final String idioma) {
        return new UsuarioConIdioma() {
            public String getIdioma() { return idioma; }
            public void setIdioma(String i) { }
        };
    }

    private static final UsuarioConIdioma ENG = usuario("ENG");

    @Test
    public void excepcionDeFilasEnElIdiomaDelUsuario() {
        // The row limit fills the %s in both the English and the default Spanish message.
        SqlTooMuchRowsException e = new SqlTooMuchRowsException(100);
        assertEquals("The query was cancelled because the number of rows handled by the operation is too large."
                + " Maximum number of rows: 100.", e.getMessage(ENG));
        assertEquals("La consulta ha sido cancelada debido a que el n\u00famero de registros manejados por la"
                + " operaci\u00f3n es demasiado grande. N\u00famero m\u00e1ximo de registros: 100.", e.getMessage());
    }

    @Test
    public void excepcionesSqlYDeTiempo() {
        assertEquals("Primary key constraint violated. A row with that key value already exists in the table.",
                new ExcepcionSQL(new SQLException("ORA-00001", "23000", 1), ENG).getMessage());
        assertEquals("The element could not be deleted. It is referenced by other elements.",
                new ExcepcionSQL("borrando", new SQLException("x", "23000", 2292), ENG).getMessage());
        // A null user gives the Spanish message, and code -692 is expected to give the same
        // referenced-element message as 2292.
        assertEquals("No se ha podido eliminar el elemento. Dicho elemento est\u00e1 siendo referenciado.",
                new ExcepcionSQL(new SQLException("x", "23000", -692), null).getMessage());
        // With SQL state 42000 the message given is returned, so code 2292 alone doesn't select
        // the translated text.
        assertEquals("borrando", new ExcepcionSQL("borrando", new SQLException("x", "42000", 2292), ENG).getMessage());
        assertNull(new ExcepcionSQL().getMessage());
        assertEquals("The query was cancelled because of its duration. Maximum time: 30 seconds.",
                new SqlTimeoutException(30).getMessage(ENG));
        assertEquals("La consulta ha sido cancelada debido a su duraci\u00f3n.", new SqlTimeoutException().getMessage());
    }

    @Test
    public void excepcionesConCodigoYVariables() {
        // The ENG text for the code replaces the Spanish text completely, and "7" fills its %s.
        assertEquals("Maximum number of rows: 7.",
                new DrarivioException("M\u00e1ximo %s filas", "AUTO04461", "7").getMessage(ENG));
        // With no code, or with a null user on the next line, the Spanish text is used and only
        // its %s is filled.
        assertEquals("M\u00e1ximo 7 filas", new DrarivioException("M\u00e1ximo %s filas", (String) null, "7").getMessage(ENG));
        assertEquals("M\u00e1ximo 7 filas", new DrarivioException("M\u00e1ximo %s filas", "AUTO04461", "7").getMessage(null));
        // A user whose language is null gets the Spanish text passed in.
        assertEquals("Lunes", new DrarivioException("Lunes", "AUTO02497").getMessage(usuario(null)));
        // sin texto propio para el código en el idioma por defecto: el mensaje de la excepción
        assertEquals("hora mal", new ExcepcionValidacionDatos("hora mal", "HORANOVAL").getMessage());
        assertEquals("sin c\u00f3digo", new ExcepcionValidacionDatos("sin c\u00f3digo").getMessage());
    }

    @Test
    public void idiomaCodigoDesconocidoYEscapado() {
        // The language code is trimmed and upper-cased before lookup, so " eng" finds the ENG
        // translations.
        assertEquals("Monday", Internacionalizator.getMessage("Lunes", "AUTO02497", " eng"));
        // No translation is expected for FRA, so the Spanish text given comes back.
        assertEquals("Lunes", Internacionalizator.getMessage("Lunes", "AUTO02497", usuario("FRA")));
        assertEquals("Lunes", Internacionalizator.getMessage("Lunes", "NOEXISTE", ENG));
        assertEquals("Lunes", Internacionalizator.getMessage("Lunes", "AUTO02497", ""));
        assertEquals("Maximum number of rows: 9.", Internacionalizator.getTextoMensaje("AUTO04461", "9", ENG));
        // An unknown code comes back as itself, since getTextoMensaje passes the code as both the
        // code and the fallback text.
        assertEquals("NOEXISTE", Internacionalizator.getTextoMensaje("NOEXISTE", ENG));
        // With escaping on, each single quote becomes &#39; after the %s is filled, as escapeJS
        // does with both flags false.
        assertEquals("Tiempo &#39;m\u00e1x&#39;: 5",
                Internacionalizator.getMessage("Tiempo 'm\u00e1x': %s", "AUTO04455", (UsuarioConIdioma) null, "5", true));
        assertEquals("Tiempo &#39;m\u00e1x&#39;: 5",
                Internacionalizator.getMessage("Tiempo 'm\u00e1x': %s", (UsuarioConIdioma) null, "5", true));
        // Day 3 is Wednesday, in English for ENG and in Spanish for a null user.
        assertEquals("Wednesday", Internacionalizator.getDiaSemanaDescripcion(3, ENG));
        assertEquals("Mi\u00e9rcoles", Internacionalizator.getDiaSemanaDescripcion(3, null));
        assertEquals("The time entered is not valid",
                ManagerInternacionalizacion.getInstance().traduce("La hora introducida no es v\u00e1lida", "HORANOVAL", "ENG"));
    }
}

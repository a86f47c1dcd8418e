/*
 * Checks number-to-words conversion in the user's language, Spanish when the user or its language
 * is null, and digits for numbers outside the range the words cover.
 */
package com.drarivio.corp.utils.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;

/**
 * J27: números en letras en el idioma del usuario (TextUtils.numberToString, NumberTranslator).
 */
public class NumberTranslatorTest {

    /**
     * Builds a user with a fixed language and a setter that does nothing.
     */
    private static UsuarioConIdioma usuario(final String idioma) {
        return new UsuarioConIdioma() {
            public String getIdioma() { return idioma; }
            public void setIdioma(String i) { }
        };
    }

    @Test
    public void numeroEnLetrasEnCastellanoEIngles() {
        assertEquals("quince", TextUtils.numberToString(15, null));
        assertEquals("fifteen", TextUtils.numberToString(15, usuario("ENG")));
    }

    @Test
    public void ceroUnoYFueraDeRango() {
        UsuarioConIdioma eng = usuario("ENG");
        assertEquals("cero", TextUtils.numberToString(0, null));
        assertEquals("zero", TextUtils.numberToString(0, eng));
        // Spanish uses the shortened "un" for 1, as before a noun.
        assertEquals("un", TextUtils.numberToString(1, usuario("ESP")));
        assertEquals("one", TextUtils.numberToString(1, eng));
        // A user with null language falls back to Spanish.
        assertEquals("nueve", TextUtils.numberToString(9, usuario(null)));
        assertEquals("eleven", TextUtils.numberToString(11, eng));
        // The words stop below 20: 11 and 15 come out in words, while 20 stays in digits.
        assertEquals("20", TextUtils.numberToString(20, eng));
        // el resto se devuelve en cifras, también los negativos
        assertEquals("-3", TextUtils.numberToString(-3, null));
        // NumberTranslator can be used directly with the user, with the same results as
        // TextUtils.numberToString.
        NumberTranslator traductor = new NumberTranslator(eng);
        assertEquals("two", traductor.convertirLetras(2));
        assertEquals("-2", traductor.convertirLetras(-2));
    }
}

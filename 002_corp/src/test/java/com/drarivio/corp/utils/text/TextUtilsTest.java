/*
 * Checks TextUtils string helpers: filling %s and #KEY# placeholders, 1-based token access,
 * building SQL IN-list literals, replacement and wildcard matching, case, padding and accent
 * handling, and JS and HTML escaping. Each test pins edge cases such as empty tokens, separators
 * at the ends, replacements that contain the searched text, and null input.
 */
package com.drarivio.corp.utils.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * J25: utilidades de texto de TextUtils (tokens, variables %s y #CLAVE#, literales SQL,
 * reemplazos y patrones con comodines, mayúsculas/relleno/limpieza, escapado JS/HTML).
 */
public class TextUtilsTest {

    @Test
    public void mensajeConVariablesYListaSql() {
        Map valores = new HashMap();
        valores.put("nombre", "GARCIA");
        // %s is filled first from "12", then #NOMBRE# from the map, whose key "nombre" matches
        // regardless of case.
        assertEquals("Paciente GARCIA en cama 12",
                TextUtils.sustituyeVariablesTexto(
                        TextUtils.sustituyeVariablesTexto("Paciente #NOMBRE# en cama %s", "12"), valores));
        // Values split on | are quoted, with the inner quote doubled as SQL requires.
        assertEquals("('BM','O''NEIL')", TextUtils.string2StringSql("BM|O'NEIL"));
    }

    @Test
    public void variablesSinValorOClaveDesconocida() {
        // With three %s and two values, the values are reused in turn, so the third gets "a"
        // again.
        assertEquals("a-b-a", TextUtils.sustituyeVariablesTexto("%s-%s-%s", "a|b"));
        assertEquals("sin cambios %s", TextUtils.sustituyeVariablesTexto("sin cambios %s", ""));
        Map valores = new HashMap();
        valores.put("A", "1");
        // #a# matches key A, and an unknown #B# stays unless the flag on the next line removes it.
        assertEquals("1 y #B#", TextUtils.sustituyeVariablesTexto("#a# y #B#", valores));
        assertEquals("1 y ", TextUtils.sustituyeVariablesTexto("#a# y #B#", valores, true));
    }

    @Test
    public void tokensConElementosVaciosYSeparadoresExtremos() {
        // Tokens count from 1, an empty token between two separators is "", and a position past
        // the end or 0 gives null.
        assertEquals("", TextUtils.getToken("a|b||d", 3));
        assertEquals("d", TextUtils.getToken("a|b||d", 4));
        assertNull(TextUtils.getToken("a|b||d", 5));
        assertNull(TextUtils.getToken("a|b", 0));
        // The true flag reads the text as wrapped in separators, so the leading | doesn't create
        // an empty first token.
        assertEquals("a", TextUtils.getToken("|a|b|", 1, "|", true));
        // A multi-character separator splits only on ";;", so the second token keeps its single
        // ";".
        assertEquals("b;c", TextUtils.getToken("a;;b;c", 2, ";;"));
        assertEquals(Arrays.asList("a", "", "b"), TextUtils.vectorizaList("|a||b|", true));
        assertEquals(Arrays.asList("a", "", "b"), TextUtils.vectorizaAux("a||b", "|", false));
        assertEquals(3, TextUtils.getNumeroTokens("a|b|c"));
        assertEquals(2, TextUtils.getNumeroTokens("|a|b|", true));
        // With the flag set, text without separators at both ends gives -1.
        assertEquals(-1, TextUtils.getNumeroTokens("a|b", true));
        // Tokens come in order of first appearance, and false drops repeats.
        assertEquals("[a, b, a]", TextUtils.getTokens("[a] y [b] y [a]", "[", "]", true).toString());
        assertEquals("[a, b]", TextUtils.getTokens("[a] y [b] y [a]", "[", "]", false).toString());
    }

    @Test
    public void literalesSql() {
        assertEquals("('BM','HU','ME')", TextUtils.conjunto("BM|HU|ME"));
        // Both flags false give a bare comma list without quotes or brackets.
        assertEquals("1,2", TextUtils.conjunto("1|2", false, false));
        // Null or empty input gives a list with one empty string, but an empty set gives "".
        assertEquals("('')", TextUtils.conjunto(null));
        assertEquals("('')", TextUtils.string2StringSql(""));
        assertEquals("('A','B''C')", TextUtils.set2StringSql(new TreeSet(Arrays.asList("A", "B'C"))));
        assertEquals("", TextUtils.set2StringSql(new TreeSet()));
        assertEquals("'a','b','c'", TextUtils.tokenizar("a|b|c", true));
    }

    @Test
    public void reemplazosConValorQueContieneLoBuscado() {
        // Replacements are not searched again, so a value that contains "a" doesn't loop.
        assertEquals("aa.aa.aa", TextUtils.reemplaza("a.a.a", "a", "aa"));
        // Only occurrences starting at index 2 to 5 are replaced: x sits at 0, 2, 4 and 6, so
        // those at 2 and 4 change.
        assertEquals("x-yy-yy-x", TextUtils.reemplaza("x-x-x-x", "x", "yy", 2, 5));
        // Characters from index 1 up to but not including 3, "bc", become "ZZ".
        assertEquals("aZZdef", TextUtils.reemplaza("abcdef", 1, 3, "ZZ"));
        assertEquals("a#b#c", TextUtils.reemplazaPatron("a1b22c", "[0-9]+", "#"));
        // "123" covers indexes 3 to 5, and the returned 6 is the index just past the match.
        assertEquals(6, TextUtils.terminaPatron("abc123x", "[0-9]+"));
    }

    @Test
    public void patronesConComodines() {
        // Matching ignores case, and * matches any run of characters.
        assertTrue(TextUtils.cumpleTextoPatronComodin("hola", "H*O*A"));
        // Regex characters such as . ( ) in the pattern are literal, so "." doesn't match X on the
        // next line.
        assertTrue(TextUtils.cumpleTextoPatronComodin("H.L(A)", "h.l(*)"));
        assertFalse(TextUtils.cumpleTextoPatronComodin("HXLA", "H.LA"));
        // '+' es un carácter literal del patrón, no un cuantificador
        assertTrue(TextUtils.cumpleTextoPatronComodin("AL+4", "AL+4"));
        assertFalse(TextUtils.cumpleTextoPatronComodin("ALL4", "AL+*4"));
        assertTrue(TextUtils.cumpleTextoPatronComodin("AL+*4", "AL+*4"));
        // The wildcard list replaces * with %, and a null list on the next lines leaves no
        // wildcard, so * matches only itself.
        assertTrue(TextUtils.cumpleTextoPatronComodin("ABC", "A%", Arrays.asList(new Character('%'))));
        assertTrue(TextUtils.cumpleTextoPatronComodin("H*LA", "H*LA", null));
        assertFalse(TextUtils.cumpleTextoPatronComodin("HOLA", "H*LA", null));
        // Input is upper-cased and ? becomes one character; without any ? the pattern also gets a
        // trailing ".*".
        assertEquals("GAR.IA", TextUtils.getExpRegBusqueda("gar?ia"));
        assertEquals("LOP.*", TextUtils.getExpRegBusqueda("lop"));
    }

    @Test
    public void mayusculasRellenoYLimpieza() {
        // Every word is capitalised, including the one after a hyphen, while tipoTitulo
        // capitalises only the first letter of the whole text.
        assertEquals("Juan P\u00e9rez-G\u00f3mez", TextUtils.primeraMayuscula("JUAN p\u00e9rez-g\u00f3mez"));
        assertEquals("Hola mundo", TextUtils.tipoTitulo("hOLA mUNDO"));
        assertEquals("007", TextUtils.rellena("7", '0', 3, true));
        assertEquals("7--", TextUtils.rellena("7", '-', 3, false));
        assertEquals("ab", TextUtils.trimRight("ab  "));
        // Letters are upper-cased and lose both acute and grave accents.
        assertEquals("CANCION AE", TextUtils.trataTildes("canci\u00f3n \u00e0\u00e9"));
        assertEquals("-123", TextUtils.getNumbers(" -12a3 "));
        // "SURNAMES, NAME" is split into the name, the first surname and the rest of the surname.
        assertEquals("[JUAN, LOPEZ, DE LA TORRE]",
                Arrays.asList(TextUtils.splitNombreCompuesto("LOPEZ DE LA TORRE, JUAN")).toString());
        // Each entry splits at its first =, and entries with no = or with an empty key are
        // dropped, leaving k1 and k2.
        Map m = TextUtils.stringToMap("k1=v1|k2=v=2|x|=y", "|");
        assertEquals(2, m.size());
        assertEquals("v=2", m.get("k2"));
    }

    @Test
    public void escapadoJsYHtml() {
        // By default quotes, backslash and newline get a backslash, while the false, false form on
        // the next line uses numeric HTML entities.
        assertEquals("l\\'a \\\"b\\\" c\\\\d\\ne", TextUtils.escapeJS("l'a \"b\" c\\d\ne"));
        assertEquals("l&#39;a &#34;b&#34;", TextUtils.escapeJS("l'a \"b\"", false, false));
        assertEquals("", TextUtils.escapeJS(null));
        // The existing &#39; entity keeps its & as it is, so it is not escaped twice.
        assertEquals("&lt;b&gt;&quot;x&quot; &amp; &#39;z&#39; &#39;",
                TextUtils.escapeHTML("<b>\"x\" & 'z' &#39;", true));
        // Both \r\n and \n become <br> when the last flag is true, and the newline stays when it
        // is absent.
        assertEquals("a<br>b<br>c", TextUtils.escapeHTML("a\r\nb\nc", false, true));
        assertEquals("a\nb", TextUtils.escapeHTML("a\nb", false));
        // Tags are removed and both named and numeric entities are decoded.
        assertEquals("caf\u00e9 & t\u00e9", TextUtils.unescapeHTML("<p>caf&eacute; &amp; t&#233;</p>"));
    }
}

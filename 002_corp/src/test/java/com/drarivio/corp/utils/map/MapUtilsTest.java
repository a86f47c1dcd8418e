/*
 * Checks MapUtils helpers that upper-case keys or values, compare maps with null values, list
 * differences and drop null or empty values.
 */
package com.drarivio.corp.utils.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * J31: utilidades sobre mapas (MapUtils).
 */
public class MapUtilsTest {

    /**
     * Arguments are read as key, value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map mapa(Object... kv) {
        Map m = new HashMap();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void clavesEnMayusculasYComparacion() {
        // Only String keys are upper-cased, and the Integer key 1 stays as it is.
        Map m = MapUtils.mapKeyToUpper(mapa("codigo", "a", 1, "b"));
        assertEquals(mapa("CODIGO", "a", 1, "b"), m);
        assertTrue(MapUtils.sonIguales(mapa("A", null, "B", "1"), mapa("A", null, "B", "1")));
    }

    @Test
    public void diferenciasNulosYVacios() {
        // Both values are null, but the keys differ, so the maps are not equal.
        assertFalse(MapUtils.sonIguales(mapa("A", null), mapa("B", null)));
        assertFalse(MapUtils.sonIguales(mapa("A", null), mapa("A", "x")));
        // A null map equals only another null map, not an empty one.
        assertFalse(MapUtils.sonIguales(null, mapa()));
        assertTrue(MapUtils.sonIguales(null, null));
        assertEquals(mapa("K", "V", 2, 3), MapUtils.mapValueToUpper(mapa("K", "v", 2, 3)));
        // Key a differs in both maps and maps to an array of old and new values. b exists only in
        // the first, d only in the second, and c, null against x, is not counted.
        Map d = MapUtils.diferencia(mapa("a", "1", "b", "", "c", null), mapa("a", "2", "c", "x", "d", "4"));
        assertEquals(3, d.size());
        assertArrayEquals(new Object[] {"1", "2"}, (Object[]) d.get("a"));
        assertEquals("", d.get("b"));
        assertEquals("4", d.get("d"));
        // Equal maps give null, not an empty map.
        assertNull(MapUtils.diferencia(mapa("a", "1"), mapa("a", "1")));
        Map m = mapa("a", "1");
        // With a null first map the second map itself is returned, not a copy.
        assertSame(m, MapUtils.diferencia(null, m));
        assertEquals(mapa("a", "1"), MapUtils.limpiarCondicionesNulasVacias(mapa("a", "1", "b", "", "c", null)));
        assertTrue(MapUtils.sonValoresNuloVacio(mapa("a", "", "b", "")));
        assertTrue(MapUtils.sonValoresNuloVacio(mapa("a", null, "b", null)));
    }
}

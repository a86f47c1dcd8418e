/*
 * Sorts AlmacenDatos rows by one or more criteria, each a column name followed by ASC, DES or
 * DESC, either through setOrden or through cl_ordenar with a chosen algorithm. The tabla helper
 * builds a five-column typed table so the tests can show that each type compares by value and not
 * as text, and that null or empty values come first in ascending order. Criteria naming an unknown
 * column leave the current row order, while a criterion without a direction throws
 * IllegalArgumentException.
 */
package com.drarivio.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * J30: ordenar las filas de una tabla por columnas (AlmacenDatos.setOrden, cl_ordenar).
 */
public class OrdenacionTest {

    /** Tabla con columnas NOMBRE (texto), EDAD (entero), FECHA (fecha), ALTA (fecha y hora), PESO (decimal). */
    private static AlmacenDatos tabla(String[][] filas) {
        AlmacenDatos datos = new AlmacenDatos();
        datos.nuevaColumna("NOMBRE", Columna.STRING);
        datos.nuevaColumna("EDAD", Columna.INTEGER);
        datos.nuevaColumna("FECHA", Columna.DATE);
        datos.nuevaColumna("ALTA", Columna.DATETIME);
        datos.nuevaColumna("PESO", Columna.DECIMAL);
        // Each row is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size.
        for (int i = 0; i < filas.length; i++)
            datos.add(new ArrayList(Arrays.asList(filas[i])));
        return datos;
    }

    private static String columna(AlmacenDatos datos, String id) {
        return datos.getValoresDeColumna(id).toString();
    }

    /**
     * ALTA mixes dd/MM/yyyy HH:mm:ss, yyyy-MM-dd HH:mm:ss and a date with no time, and NOMBRE
     * mixes case and accents, so each sort must normalise them.
     */
    private static final String[][] FILAS = {
        {"Bueno", "9", "01/02/2024", "01/02/2024 10:00:00", "70.5"},
        {"\u00c1balos", "10", "31/12/2023", "2024-02-01 09:30:00", "8"},
        {"carmona", "9", "05/01/2024", "01/02/2024", "100"},
        {"Abad", "10", "01/02/2024", "31/01/2024 23:59:59", "70.25"},
    };

    @Test
    public void ordenaPorFechaDescendenteYNombre() {
        AlmacenDatos datos = tabla(FILAS);
        // Dates compare as dates: as text "31/12/2023" would sort after "05/01/2024". Bueno and
        // Abad share 01/02/2024, and NOMBRE ASC breaks that tie with Abad first.
        datos.setOrden("FECHA DES, NOMBRE ASC");
        assertEquals("[Abad, Bueno, carmona, \u00c1balos]", columna(datos, "NOMBRE"));
    }

    @Test
    public void tiposNumericosFechaHoraYTexto() {
        AlmacenDatos datos = tabla(FILAS);
        // Ages 9 hold carmona (100) and Bueno (70.5), ages 10 hold Abad (70.25) and Ábalos (8),
        // and PESO DESC orders each group numerically, where as text "100" would come before
        // "70.5".
        datos.setOrden("EDAD ASC, PESO DESC");
        assertEquals("[carmona, Bueno, Abad, \u00c1balos]", columna(datos, "NOMBRE"));
        // A date with no time counts as midnight, so carmona's 01/02/2024 comes after Abad's 31/01
        // 23:59:59 and before Ábalos's 09:30.
        datos.setOrden("ALTA ASC");
        assertEquals("[Abad, carmona, \u00c1balos, Bueno]", columna(datos, "NOMBRE"));
        datos.setOrden("PESO ASC");
        assertEquals("[8, 70.25, 70.5, 100]", columna(datos, "PESO"));
        // Lowercase column names and directions are accepted, and names compare without case or
        // accents, so Ábalos sorts as abalos, after abad.
        datos.setOrden("nombre asc");
        assertEquals("[Abad, \u00c1balos, Bueno, carmona]", columna(datos, "NOMBRE"));
    }

    @Test
    public void burbujaDesempataIgualQueMezcla() {
        List datos = tabla(FILAS);
        // Criteria go as a flat list of column and direction pairs. With FECHA ASC, Bueno (9) and
        // Abad (10) tie on 01/02/2024, and EDAD DES puts Abad first.
        cl_ordenar orden = new cl_ordenar(datos, Arrays.asList("FECHA", "ASC", "EDAD", "DES", "NOMBRE", "ASC"));
        orden.setAlgoritmo("BUBBLESORT");
        orden.ordenaDatos();
        assertEquals("[\u00c1balos, carmona, Abad, Bueno]", columna((AlmacenDatos) datos, "NOMBRE"));
    }

    @Test
    public void criteriosNoValidosYTablaVacia() {
        AlmacenDatos datos = tabla(FILAS);
        datos.setOrden("NOEXISTE ASC");
        assertEquals("[Bueno, \u00c1balos, carmona, Abad]", columna(datos, "NOMBRE"));
        // One unknown column voids the whole criterion, so the rows keep their previous order
        // instead of sorting by FECHA alone.
        datos.setOrden("FECHA ASC, NOEXISTE ASC");
        assertEquals("[Bueno, \u00c1balos, carmona, Abad]", columna(datos, "NOMBRE"));
        try {
            datos.setOrden("FECHA");
            fail();
        } catch (IllegalArgumentException e) {
            // criterio sin sentido de ordenación
        }
        try {
            // The exception may come from building cl_ordenar or from choosing the algorithm,
            // since both run inside the try.
            new cl_ordenar(datos, Arrays.asList("FECHA")).setAlgoritmo("QUICKSORT");
            fail();
        } catch (IllegalArgumentException e) {
            // lista de criterios impar
        }
        datos.setOrden("");
        assertEquals("[Bueno, \u00c1balos, carmona, Abad]", columna(datos, "NOMBRE"));
        AlmacenDatos vacia = tabla(new String[0][]);
        // Sorting a table built with no rows must not throw.
        vacia.setOrden("NOMBRE ASC");
        assertEquals(1, vacia.size());
    }

    @Test
    public void valoresNulosYFechaHoraSinHora() {
        AlmacenDatos datos = tabla(new String[][] {
            {"a", "1", "01/02/2024", "01/02/2024 10:00:00", "1"},
            {"c", "2", null, "4/2/2024", "2"},
            {null, "3", "05/01/2024", "", "3"},
            {"b", "4", "31/12/2023", "31/01/2024 23:59:59", "4"},
        });
        // Ascending order puts the null name first, so PESO reads 3 and then a, b, c as 1, 4, 2.
        datos.setOrden("NOMBRE ASC");
        assertEquals("[3, 1, 4, 2]", columna(datos, "PESO"));
        // The empty ALTA comes first, and "4/2/2024" with single-digit day and month is read as
        // 04/02/2024 at midnight, after 01/02 10:00.
        datos.setOrden("ALTA ASC");
        assertEquals("[3, 4, 1, 2]", columna(datos, "PESO"));
        datos.setOrden("FECHA ASC");
        assertEquals("[2, 4, 3, 1]", columna(datos, "PESO"));
    }

    @Test
    public void columnasRepetidasYClon() {
        // Two columns may share a name, and posicion finds the first, at index 0, until the second
        // is renamed.
        ListaColumnas lc = new ListaColumnas();
        lc.nuevaColumna("A", Columna.STRING);
        lc.nuevaColumna("A", Columna.STRING);
        lc.cambiarNombreColumna(1, "B");
        assertEquals(0, lc.posicion("A"));
        assertEquals(1, lc.posicion("B"));
        // The clone has its own column names: renaming in the copy keeps both the name and the
        // position lookup of the original.
        ListaColumnas copia = (ListaColumnas) lc.clone();
        copia.cambiarNombreColumna(0, "C");
        assertEquals("A", lc.getNombreColumna(0));
        assertEquals(0, lc.posicion("A"));
    }
}

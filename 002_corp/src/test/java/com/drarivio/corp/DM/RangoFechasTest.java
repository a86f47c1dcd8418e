/*
 * Checks RangoFechas date arithmetic on dd/MM/yyyy strings, both fixed additions and ranges
 * counted from today, building the expected today-relative dates with Calendar so the result
 * doesn't depend on the run date.
 */
package com.drarivio.corp.DM;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * J26: fechas relativas con RangoFechas (sobre DateUtils).
 */
public class RangoFechasTest {

    @Test
    public void sumaPeriodosAUnaFecha() {
        // Adding a month to 31 January gives the last day of February, which is 29 in the leap
        // year 2024.
        assertEquals("29/02/2024", RangoFechas.sumaFecha("31/01/2024", 1, RangoFechas.MESES));
        assertEquals("13/03/2024", RangoFechas.sumaFecha("28/02/2024", 2, RangoFechas.SEMANAS));
        // Going back a year from 29/02/2024 gives 28/02/2023, since 2023 has no 29 February.
        assertEquals("28/02/2023", RangoFechas.sumaFecha("29/02/2024", -1, RangoFechas.ANOS));
        assertEquals("01/01/2025", RangoFechas.sumaFecha("31/12/2024", 1, RangoFechas.DIAS));
        assertEquals(21, RangoFechas.calcularDias(3, RangoFechas.SEMANAS));
    }

    @Test
    public void rangoDesdeHoy() {
        // The start is 3 days before today, and the "-2" end lands 2 days after today, as traced
        // by going back 3 days and then forward 5.
        RangoFechas rango = new RangoFechas("3", RangoFechas.DIAS, "-2", RangoFechas.DIAS);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -3);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        assertEquals(sdf.format(c.getTime()), rango.getFechaInicio());
        c.add(Calendar.DAY_OF_YEAR, 5);
        assertEquals(sdf.format(c.getTime()), rango.getFechaFinal());
        // An empty amount gives an empty date instead of today.
        assertEquals("", new RangoFechas("", RangoFechas.DIAS, "0", RangoFechas.DIAS).getFechaInicio());
        assertEquals("", new RangoFechas().getFechaFinal());
    }
}

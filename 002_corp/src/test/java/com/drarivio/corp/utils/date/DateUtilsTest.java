/*
 * Checks the DateUtils text conversions between dd/MM/yyyy and yyyy-MM-dd, and strict parsing into
 * Calendar, including how null and non-matching input pass through.
 */
package com.drarivio.corp.utils.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * J26: conversiones de DateUtils tal como las usan RecDatos (fechas leídas como texto),
 * DataItem (fecha y hora) y AlmacenSql (parámetros dd/MM/yyyy).
 */
public class DateUtilsTest {

    @Test
    public void conversionesDeFormato() {
        // formatoFechaDDMMYYYY reads only the first 10 characters, so the time part is dropped.
        assertEquals("05/03/2024", DateUtils.formatoFechaDDMMYYYY("2024-03-05 10:00:00"));
        assertEquals("05/03/2024", DateUtils.formatoFechaDDMMYYYY("05/03/2024"));
        assertNull(DateUtils.formatoFechaDDMMYYYY(null));
        assertEquals("2024-03-05", DateUtils.formatoFechaYYYYMMDD("05/03/2024"));
        // Single-digit day or month fails the length-10 and slash-position checks, so the text is
        // returned unchanged.
        assertEquals("5/3/2024", DateUtils.formatoFechaYYYYMMDD("5/3/2024"));
        assertEquals("", DateUtils.formatoFechaYYYYMMDD(null));
        assertTrue(DateUtils.esFormatoYYYYMMDD("2024/03/05 10:00", '/'));
        assertFalse(DateUtils.esFormatoYYYYMMDD("2024-3-5", '-'));
        // An HH:mm hour of length 5 gets ":00" appended before parsing with the date and time
        // format.
        assertEquals("01/02/2024 10:30:00", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                .format(DateUtils.getCalendar("01/02/2024", "10:30").getTime()));
        // The parser is not lenient, so 31 February gives null instead of rolling over into March.
        assertNull(DateUtils.getCalendar("31/02/2024"));
        assertNull(DateUtils.getCalendar("01/02/2024", "25:00"));
    }
}

/*
 * Tests TimeUtils on times written as "HH:MM" or "HH:MM:SS". The assertions cover adding minutes,
 * comparing, validating, converting between the two layouts and checking intervals.
 */
package com.drarivio.corp.utils.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.drarivio.corp.Excepciones.ArgumentoNoValidoException;

/**
 * J26: horas con TimeUtils (incrementos, comparación, validación, formatos).
 */
public class TimeUtilsTest {

    @Test
    public void incrementaYComparaHoras() throws Exception {
        // Adding 20 minutes to 23:50 wraps past midnight to 00:10, and the two-part layout of the
        // input is kept.
        assertEquals("00:10", TimeUtils.incrementarHora("23:50", 20));
        // The increment is in minutes and the seconds are carried through: 10:00:05 plus 75
        // minutes is 11:15:05.
        assertEquals("11:15:05", TimeUtils.incrementarHora("10:00:05", 75));
        // A positive first time that is later gives -1, so the sign is the reverse of compareTo.
        assertEquals(-1, TimeUtils.comparaHoras("10:00", "09:59:59"));
        assertEquals(1, TimeUtils.comparaHoras("09:59:59", "10:00"));
        // A time without seconds counts as ":00", so 10:00 equals 10:00:00.
        assertEquals(0, TimeUtils.comparaHoras("10:00", "10:00:00"));
        assertEquals("08:30:00", TimeUtils.getHoraHHMMSS("08:30"));
    }

    @Test
    public void validacionDeHoras() throws Exception {
        assertTrue(TimeUtils.esHoraCorrecta("23:59:59"));
        assertFalse(TimeUtils.esHoraCorrecta("24:00"));
        assertFalse(TimeUtils.esHoraCorrecta("12:60"));
        assertFalse(TimeUtils.esHoraCorrecta("12-30"));
        assertFalse(TimeUtils.esHoraCorrecta("1230"));
        assertFalse(TimeUtils.esHoraCorrecta("12:30-15"));
        try {
            // With the third argument true, a bad time throws ArgumentoNoValidoException, and its
            // message names the offending parameter.
            TimeUtils.comparaHoras("25:00", "10:00", true);
            fail();
        } catch (ArgumentoNoValidoException e) {
            assertEquals("hora1", e.getMessage());
        }
        try {
            TimeUtils.getHoraHHMM("1000");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("La hora introducida no es v\u00e1lida", e.getMessage());
        }
        // Seconds are dropped, not rounded: 10:00:59 becomes 10:00.
        assertEquals("10:00", TimeUtils.getHoraHHMM("10:00:59"));
    }

    @Test
    public void intervalosYFormatos() throws Exception {
        // With true, both ends of the interval count as inside, and the three arguments may mix
        // both layouts.
        assertTrue(TimeUtils.horaBetweenHoras("08:00", "08:00", "20:00:00", true));
        assertTrue(TimeUtils.horaBetweenHoras("20:00:00", "08:00", "20:00", true));
        assertFalse(TimeUtils.horaBetweenHoras("20:00:01", "08:00", "20:00", true));
        // From 08:15 to 10:05 is 1 h 50 min, which is 110.
        assertEquals(110, TimeUtils.minutosEntreHoras("08:15", "10:05"));
        assertEquals("07:05", TimeUtils.formatoHoraHMtoHHMM("7:5"));
        // Input with no colon gives null rather than an exception.
        assertNull(TimeUtils.formatoHoraHMtoHHMM("7"));
        assertTrue(TimeUtils.nowString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(TimeUtils.nowStringHHmm().matches("\\d\\d:\\d\\d"));
    }
}

package com.drarivio.corp.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilidades de fechas en los formatos de la aplicación:
 * dd/MM/yyyy, dd/MM/yyyy HH:mm:ss y yyyy-MM-dd (YYYYMMDD).
 */
public class DateUtils {

    public static final String FORMATO_FECHA = "dd/MM/yyyy";
    public static final String FORMATO_FECHA_HORA = "dd/MM/yyyy HH:mm:ss";

    /**
     * Fecha y hora actuales.
     */
    public static Date hoyDate() {
        return new Date();
    }

    /**
     * Fecha en formato dd/MM/yyyy.
     */
    public static String getStringFecha(Date fecha) {
        return new SimpleDateFormat(FORMATO_FECHA).format(fecha);
    }

    /**
     * Calendar de una fecha dd/MM/yyyy, null si no es una fecha válida.
     */
    public static Calendar getCalendar(String fecha) {
        return getCalendar(fecha, null);
    }

    /**
     * Calendar de una fecha dd/MM/yyyy y una hora HH:mm o HH:mm:ss, null si no son válidas.
     */
    public static Calendar getCalendar(String fecha, String hora) {
        String texto = fecha;
        String formato = FORMATO_FECHA;
        if (hora != null && hora.trim().length() > 0) {
            texto = fecha + " " + (hora.trim().length() == 5 ? hora.trim() + ":00" : hora.trim());
            formato = FORMATO_FECHA_HORA;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        sdf.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(texto));
            return c;
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Convierte dd/MM/yyyy a yyyy-MM-dd; cualquier otro texto queda igual, y null como cadena vacía.
     */
    public static String formatoFechaYYYYMMDD(String fec) {
        if (fec == null)
            return "";
        if (fec.length() == 10 && fec.charAt(2) == '/' && fec.charAt(5) == '/')
            return fec.substring(6, 10) + "-" + fec.substring(3, 5) + "-" + fec.substring(0, 2);
        return fec;
    }

    /**
     * Indica si el texto empieza por una fecha yyyy{sep}MM{sep}dd.
     */
    public static boolean esFormatoYYYYMMDD(String fecha, char separador) {
        if (fecha == null || fecha.length() < 10 || fecha.charAt(4) != separador || fecha.charAt(7) != separador)
            return false;
        for (int i = 0; i < 10; i++) {
            if (i != 4 && i != 7 && !Character.isDigit(fecha.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Convierte yyyy-MM-dd (con o sin hora detrás) a dd/MM/yyyy; cualquier otro texto queda igual.
     */
    public static String formatoFechaDDMMYYYY(String fecha) {
        if (!esFormatoYYYYMMDD(fecha, '-'))
            return fecha;
        return fecha.substring(8, 10) + "/" + fecha.substring(5, 7) + "/" + fecha.substring(0, 4);
    }
}

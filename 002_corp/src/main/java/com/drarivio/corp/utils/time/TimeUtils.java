package com.drarivio.corp.utils.time;

import com.drarivio.corp.Excepciones.ArgumentoNoValidoException;
import com.drarivio.corp.Excepciones.ErrorDeDatosException;
import com.drarivio.corp.infraestructura.internacionalizacion.ManagerInternacionalizacion;
import com.drarivio.corp.utils.date.DateUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class TimeUtils implements Serializable {
    public static String incrementarHora(String hora, int minutos) {
        Calendar cal = getCalendar(hora);
        // Calendar is lenient, so minutes past 59 or below 0 carry into the hour and wrap past
        // midnight. For example, "23:50" plus 20 gives "00:10", and "09:55:30" plus 10 gives
        // "10:05:30".
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + minutos);

        String _hora = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        if (_hora.length() == 1) {
            _hora = "0" + _hora;
        }
        String _minuto = String.valueOf(cal.get(Calendar.MINUTE));
        if (_minuto.length() == 1) {
            _minuto = "0" + _minuto;
        }
        int _seconds = cal.get(Calendar.SECOND);
        String segundos = "";
        // Seconds are appended only when they are non-zero, so an "HH:mm" input stays "HH:mm"
        // unless it has seconds.
        if (_seconds != 0) {
            if (_seconds < 10) {
                segundos = ":0" + _seconds;
            } else {
                segundos = ":" + _seconds;
            }
        }
        return _hora + ":" + _minuto + segundos;
    }

    private static Calendar getCalendar(String hora) {
        Calendar cal = Calendar.getInstance();
        // The fields are read at fixed positions, so "H:mm" fails with a NumberFormatException.
        // Seconds are read only when the length is exactly 8, and the date part stays today.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(hora.substring(3, 5)));

        int segundos = 0;
        if (hora.length() == 8) {
            segundos = Integer.parseInt(hora.substring(6, 8));
        }
        cal.set(Calendar.SECOND, segundos);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Compara dos horas
     *
     * @param hora1 String en formato HH:mm:ss ó HH:mm
     * @param hora2 String en formato HH:mm:ss ó HH:mm
     * @return 0 si hora1 == hora2, 1 si hora2 > hora1 y -1 hora2 < hora1
     * @throws ErrorDeDatosException Si se produce algún error al comparar
     * las horas.
     */
    public static int comparaHoras(String hora1, String hora2) throws ErrorDeDatosException {
        try {
            // Every failure, including a NullPointerException when hora1 is null, is wrapped into
            // an ErrorDeDatosException.
            return comparaHoras(hora1, hora2, false);
        } catch (Exception e) {
            throw new ErrorDeDatosException(e.getMessage(), e);
        }
    }

    /**
     * Compara dos horas
     *
     * @param hora1 String en formato HH:mm:ss ó HH:mm
     * @param hora2 String en formato HH:mm:ss ó HH:mm
     * @param checkFormato indica si se ha de comprobar el formato de la hora
     * @return 0 si hora1 == hora2, 1 si hora2 > hora1 y -1 hora2 < hora1
     * @throws ArgumentoNoValidoException Si se comprueba el formato y alguna
     * de las horas no es correcta.
     */
    public static int comparaHoras(String hora1, String hora2, boolean checkFormato) throws ArgumentoNoValidoException {
        // Identical strings return 0 before any format check, so two equal invalid values compare
        // as equal even with checkFormato set.
        if (hora1.equals(hora2)) {
            return 0;
        }

        if (checkFormato) {
            if (!esHoraCorrecta(hora1)) {
                throw new ArgumentoNoValidoException("hora1");
            }

            if (!esHoraCorrecta(hora2)) {
                throw new ArgumentoNoValidoException("hora2");
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // Both patterns parse onto the same epoch date, so an "HH:mm" value and an "HH:mm:ss"
        // value can be compared directly.
        long c1 = 0;
        long c2 = 0;
        // When checkFormato is false, a parse failure or a length under 5 is silently left at 0
        // and compared as that raw value. The formatters are lenient, so "25:00" parses as 01:00
        // of the following day.
        try {
            if (hora1.length() == 5) {
                c1 = sdf2.parse(hora1).getTime();
            } else if (hora1.length() > 5) {
                c1 = sdf.parse(hora1).getTime();
            }
        } catch (ParseException e) {
            if (checkFormato) {
                throw new ArgumentoNoValidoException("Hora 1 no es correcto: " + hora1, e);
            }
        }
        try {
            if (hora2.length() == 5) {
                c2 = sdf2.parse(hora2).getTime();
            } else if (hora2.length() > 5) {
                c2 = sdf.parse(hora2).getTime();
            }
        } catch (ParseException e) {
            if (checkFormato) {
                throw new ArgumentoNoValidoException("Hora 1 no es correcto: " + hora1, e);
            }
        }

        long res = c2 - c1;

        // The sign follows hora2 minus hora1: 1 means hora2 is later and -1 means it is earlier.
        return (res < 0) ? -1 : (res == 0) ? 0 : 1;

    }

    /**
     * Devuelve hora en formato String HH:mm:ss
     *
     * @return hora
     */
    public static String nowString() {
        Date fecha = DateUtils.hoyDate();
        return getStringHora(fecha);
    }

    /**
     * Devuelve hora en formato String HH:MM
     *
     * @return hora
     */
    public static String nowStringHHMM() {
        Date fecha = DateUtils.hoyDate();
        return getStringHoraHHMM(fecha);
    }

    /**
     * Devuelve hora en formato String HH:mm
     *
     * @return hora
     */
    public static String nowStringHHmm() {
        Date fecha = DateUtils.hoyDate();
        try {
            return TimeUtils.getHoraHHMM(getStringHora(fecha));
        } catch (Exception e) {
            // If fecha is null, getStringHora gives an empty string, getHoraHHMM rejects it, and
            // this fallback returns that empty string.
            return getStringHora(fecha);
        }
    }

    /**
     * Devuelve la hora en formato HH:mm:ss
     *
     * @param fecha Hora de la que se quiere la hora
     * @return hora
     */
    public static String getStringHora(Date fecha) {
        if (fecha != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setLenient(false);
            return sdf.format(fecha);
        } else {
            return "";
        }
    }

    public static String getStringHora(Date fecha, SimpleDateFormat sdfhhmmss) {
        if (fecha != null) {
            SimpleDateFormat sdf = sdfhhmmss;
            // This changes the caller's formatter in place. Leniency governs only parsing, so the
            // formatted output is the same either way.
            sdf.setLenient(false);
            return sdf.format(fecha);
        } else {
            return "";
        }
    }

    /**
     * Devuelve la hora en formato HH:MM
     *
     * @param fecha Hora de la que se quiere la hora
     * @return hora
     */
    public static String getStringHoraHHMM(Date fecha) {
        if (fecha != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setLenient(false);
            return sdf.format(fecha);
        } else {
            return "";
        }
    }

    /**
     * Devuelve el String HH:mm a partir de un String hora tradicional, si la
     * hora introducida no es correcta se lanza una excepción.
     *
     * @param hora De la que se quiere obtener la hora
     * @return String que contiene una hora del sistema con formato HH:mm
     * @throws java.lang.IllegalArgumentException Si hora no es correcta
     */
    public static String getHoraHHMM(String hora) throws IllegalArgumentException {
        if (!TextUtils.esNuloVacio(hora)) {
            // Only the length is checked, not the content, so any 5 or 8 character string yields
            // its first five characters.
            if (hora.length() == 5 || hora.length() == 8) {
                return hora.substring(0, 5);
            }
        }
        throw new IllegalArgumentException(ManagerInternacionalizacion.getInstance().traduce("La hora introducida no es válida", "HORANOVAL"));
    }

    /**
     * Devuelve el String HH:mm:ss a partir de un String hora tradicional, si la
     * hora introducida no es correcta se lanza una excepción.
     *
     * @param hora De la que se quiere obtener la hora
     * @return String que contiene una hora del sistema con formato HH:mm:ss
     * @throws java.lang.IllegalArgumentException Si hora no es correcta
     */
    public static String getHoraHHMMSS(String hora) throws IllegalArgumentException {
        if (!esHoraCorrecta(hora)) {
            throw new IllegalArgumentException(ManagerInternacionalizacion.getInstance().traduce("La hora introducida no es válida", "HORANOVAL"));
        } else {
            // "08:30" becomes "08:30:00", and an 8 character value is returned unchanged.
            if (hora.length() == 5) {
                hora += ":00";
            }
        }

        return hora;
    }

    /**
     * Calcula los minutos entre un intervalor de horas
     *
     * @param horaini Es una hora en formato HH:mm.
     * @param horafin Es una hora en formato HH:mm.
     */
    public static int minutosEntreHoras(String horaini, String horafin) {
        // Sumamos los minutos por separado y aplicamos el resto.
        int minutosHorafin = Integer.parseInt(horafin.substring(0, 2)) * 60 + Integer.parseInt(horafin.substring(3, 5));
        int minutosHoraini = Integer.parseInt(horaini.substring(0, 2)) * 60 + Integer.parseInt(horaini.substring(3, 5));
        // The result is negative when horafin is earlier, and there is no wrap across midnight.
        // Seconds are ignored. For example, "08:15" to "10:40" gives 640 - 495 = 145, and "23:30"
        // to "00:15" gives -1395.
        return minutosHorafin - minutosHoraini;
    }

    /**
     * Devuelve una hora en formato HH:mm a partir de un String hora en formato
     * H:m
     *
     * @param hora String con formato [H]:[m], [Hx]:[mx] ó [Hx]:[m]. Ejemplo:
     * "17:4" "14:44" "1:37"
     * @return Hora en formato HH:mm
     */
    public static String formatoHoraHMtoHHMM(String hora) {
        String resultado = null;
        // Si la hora es null se devuelve null
        if (hora == null) {
            return resultado;
        }
        // Si la hora tiene el formato correcto
        if (hora.length() == 5) {
            return hora;
        }
        // Se descompone la hora.
        StringTokenizer tok = new StringTokenizer(hora, ":");
        // Si falta algo de informacion
        if (tok.countTokens() != 2) {
            return resultado;
        }
        String _hora = tok.nextToken();
        String _minuto = tok.nextToken();
        // Single digits are zero-padded, so "1:37" becomes "01:37" and "17:4" becomes "17:04".
        // Tokens are not checked to be numeric.
        if (_hora.length() == 1) {
            _hora = "0" + _hora;
        }
        if (_minuto.length() == 1) {
            _minuto = "0" + _minuto;
        }
        resultado = _hora + ":" + _minuto;
        return resultado;
    }

    /*
     * Valida si la hora introducida con formato HH:mm ó HH:mm:ss
     * es correcta o no.
     */
    public static boolean esHoraCorrecta(String StringHora) {
        // Control nulos
        if (StringHora == null) {
            return false;
        }
        // Validación del formato
        if (StringHora.length() != 5 && StringHora.length() != 8) {
            return false;
        }
        if (! StringHora.substring(2,3).equals(":")) {
            return false;
        }

        if (StringHora.length() == 8) {
            if (! StringHora.substring(5, 6).equals(":") ) {
                return false;
            }
        }

        // Obtenemos la hora, minutos y segundos
        String hora = StringHora.substring(0, 2);
        String minutos = StringHora.substring(3, 5);
        String segundos = "00";
        if (StringHora.length() == 8) {
            segundos = StringHora.substring(6, 8);
        }
        // parseamos hora, minutos y segundos a enteros.
        try {
            int int_hora = Integer.parseInt(hora);
            int int_minutos = Integer.parseInt(minutos);
            int int_segundos = Integer.parseInt(segundos);
            // Comprobamos la ultima validacion
            if (int_hora < 0 || int_hora > 23) {
                return false;
            }
            if (int_minutos < 0 || int_minutos > 59) {
                return false;
            }
            if (int_segundos < 0 || int_segundos > 59) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        // Devolvemos hora correcta.
        return true;
    }


    /**
     * Comprueba si una hora está contenida entre un intervalo de horas.
     *
     * @param hora    Que se comprobará si está dentro del intervalo de horas.
     * @param horaBefore  Hora de inicio del intervalo.
     * @param horaAfter   Hora de fin del intervalo.
     * @param checkFormato Indica si se debe comprobar el formato de las horas.
     * @return boolean True si está dentro false si no lo está.
     */
    public static boolean horaBetweenHoras(String hora, String horaBefore, String horaAfter, boolean checkFormato) throws Exception {
        // Comprobamos que las horas tengan un fomato válido.
        if (checkFormato) {
            // Without this check, out-of-range values still throw from getCalendarFormatHHMMSS,
            // but wrong separators pass.
            if (!TimeUtils.esHoraCorrecta(hora)) {
                throw new Exception("Formato de hora incorrecto : " + hora);
            }
            if (!TimeUtils.esHoraCorrecta(horaBefore)) {
                throw new Exception("Formato de hora incorrecto : " + horaBefore);
            }
            if (!TimeUtils.esHoraCorrecta(horaAfter)) {
                throw new Exception("Formato de hora incorrecto : " + horaAfter);
            }
        }
        // Obtenemos los calendarios de fechas para realizar comparaciones.
        Calendar cHora = TimeUtils.getCalendarFormatHHMMSS(hora);
        Calendar cBefore = TimeUtils.getCalendarFormatHHMMSS(horaBefore);
        Calendar cAfter = TimeUtils.getCalendarFormatHHMMSS(horaAfter);
        // Realizamos la comparación y evaluación de fechas
        if (cHora.compareTo(cBefore) >= 0 && cHora.compareTo(cAfter) <= 0) {
            return true;
        }
        // Devolvemos el false indicando que no estaba el intervalo de fechas.
        return false;
    }

    /**
     * Devuelve un calendar a partir de un String que contiene una hora en
     * formato HH:mm:ss.
     *
     * @param stringHora Cadena en formato horario HH:mm:ss
     * @return Calendar con la hora añadida sobre la fecha actual.
     */
    public static Calendar getCalendarFormatHHMMSS(String stringHora) throws Exception {
        if (stringHora == null) {
            throw new Exception("El parámetro hora no puede ser nulo.");
        }
        // Obtenemos la hora, minutos y segundos
        String hora = stringHora.substring(0, 2);
        String minutos = stringHora.substring(3, 5);
        String segundos = "00";
        if (stringHora.length() == 8) {
            segundos = stringHora.substring(6, 8);
        }
        // parseamos hora, minutos y segundos a enteros.
        try {
            int intHora = Integer.parseInt(hora);
            int intMinutos = Integer.parseInt(minutos);
            int intSegundos = Integer.parseInt(segundos);
            // Comprobamos la ultima validacion
            if (intHora < 0 || intHora > 23) {
                throw new Exception("Error en la hora, fuera del rango permitido.");
            }
            if (intMinutos < 0 || intMinutos > 59) {
                throw new Exception("Error en los minutos, fuera del rango permitido.");
            }
            if (intSegundos < 0 || intSegundos > 59) {
                throw new Exception("Error en los segundos, fuera del rango permitido.");
            }

            // Añadimos los valores al calendario
            java.util.Calendar calendario = java.util.Calendar.getInstance();
            calendario.set(Calendar.HOUR_OF_DAY, intHora);
            calendario.set(Calendar.MINUTE, intMinutos);
            calendario.set(Calendar.SECOND, intSegundos);
            // Milliseconds are cleared so that compareTo between calendars built this way depends
            // only on the hour fields and today's date.
            calendario.set(Calendar.MILLISECOND, 0);
            // Devolvemos el calendario
            return calendario;
        } catch (Exception ex) {
            throw ex;
        }
    }
}

/*
 * Turns a relative range of numeric offsets and period units into date strings counted back from
 * today. Each end of the range keeps an offset and a unit code; getFechaInicio and getFechaFinal
 * negate the offset and hand it to calculaFechaDesdeHoy, which shifts the current calendar through
 * sumaFecha and formats the result with DateUtils. calcularDias gives an approximate day count for
 * the same unit codes.
 */
package com.drarivio.corp.DM;

import com.drarivio.corp.utils.date.DateUtils;

import java.util.Calendar;

public class RangoFechas {

    /**
     * Offsets are kept as text; a value that does not parse as an int makes the matching getter
     * return an empty string.
     */
    public String fechaInicio = "";
    public String periodoInicio = "";
    public String fechaFin = "";
    public String periodoFin = "";
    /**
     * Unit codes are compared with equals in sumaFecha and calcularDias; ANOSMESES matches none of
     * those branches, so it leaves the date unchanged and counts zero days.
     */
    public static String DIAS = "D";
    public static String SEMANAS = "S";
    public static String MESES = "M";
    public static String ANOS = "A";
    public static String ANOSMESES = "AM"; 
 
    public RangoFechas(String _fechaInicio,String _periodoInicio,String _fechaFin,String _periodoFin) {
        fechaInicio=_fechaInicio;
        fechaFin=_fechaFin;
        periodoInicio=_periodoInicio;
        periodoFin=_periodoFin;
    }

    public RangoFechas() {
        super();
    }
    
    /**
     * The offset is negated, so a fechaInicio of "3" with periodoInicio DIAS yields the date three
     * days before today; an empty or null fechaInicio fails parsing and returns "".
     */
    public String getFechaInicio(){
        int numero=0;
        try {
            numero=-Integer.parseInt(fechaInicio);
        }catch (Exception e){
            return "";
        }
        return calculaFechaDesdeHoy(numero,periodoInicio);
    }
    
    public String getFechaFinal(){
        int numero=0;
        try {
            numero=-Integer.parseInt(fechaFin);
        }catch (Exception e){
            return "";
        }
        return calculaFechaDesdeHoy(numero,periodoFin);
    }
    
    /**
     * Moves the given Calendar itself, so the caller's instance is changed as well; at most one
     * branch applies because the codes differ, and a null periodo throws NullPointerException.
     */
    public static String sumaFecha(Calendar cFecha, int valor, String periodo) {
        cFecha.setLenient(true);
        if (periodo.equals(RangoFechas.DIAS))
            cFecha.add(Calendar.DAY_OF_YEAR, valor);
        if (periodo.equals(RangoFechas.SEMANAS))
            cFecha.add(Calendar.WEEK_OF_YEAR, valor);
        if (periodo.equals(RangoFechas.MESES))
            cFecha.add(Calendar.MONTH, valor);
        if (periodo.equals(RangoFechas.ANOS))
            cFecha.add(Calendar.YEAR, valor);        
        return DateUtils.getStringFecha(cFecha.getTime());
    }
    
    public static String sumaFecha(String fecha, int valor, String periodo) {
        Calendar cFecha = DateUtils.getCalendar(fecha);
        return sumaFecha(cFecha, valor, periodo);
    }
    
    /**
     * Unlike the getters, a non-numeric numero is not caught here and the NumberFormatException
     * reaches the caller; the offset is added as given, not negated.
     */
    public static String calculaFechaDesdeHoy(String numero,String periodo){
        Calendar Now=Calendar.getInstance();
        return sumaFecha(Now, Integer.parseInt(numero), periodo);
    }
    
    
    public static String calculaFechaDesdeHoy(int numero,String periodo) {
        Calendar Now=Calendar.getInstance();
        return sumaFecha(Now, numero, periodo);
    }
    
    /**
     * Approximate: a month counts 30 days and a year 365, so 2 MESES gives 60 and 2 SEMANAS gives
     * 14; an unknown code gives 0.
     */
    public static int calcularDias(int numero,String periodo) {
        int retorno=0;
        if (periodo.equals(RangoFechas.DIAS))
            retorno=numero;
        if (periodo.equals(RangoFechas.SEMANAS))
            retorno=numero*7;
        if (periodo.equals(RangoFechas.MESES))
            retorno=numero*30;
        if (periodo.equals(RangoFechas.ANOS))
            retorno=numero*365;
        return retorno;
    }
}

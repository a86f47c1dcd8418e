package com.drarivio.corp.sql.api;

/**
 * Devuelve ciertas fechas u operaciones especificas en formato aceptado por la BD
 */
public interface SqlConstants {
	/**
	 * Devuelve string con el valor de la fecha actual segun el motor de BD
	 */
	public String getCurrentDateDB();

	/**
	 * Devuelve string con el valor de la fecha y hora actual segun el motor de BD
	 */
	public String getCurrentDateTimeDB();

	/**
	 * Devuelve string con el formato de la fecha segun el motor de BD
	 */
	public String getFormatoFecha();

	/**
	 * Devuelve string con el formato de la hora segun el motor de BD
	 */
	public String getFormatoHora();

	/**
	 * Devuelve string con el formato de la fecha y hora segun el motor de BD
	 */
	public String getFormatoFechaHora();
	
	/**
	 * Devuelve string con el nombre de la funcion fonetica utilizada por el
	 * motor de BD
	 */
	public String getFuncionFonetica();
	
	/**
	 * Devuelve string con el formato de la hora hasta los minutos segun el
	 * motor de BD
	 */
	public String getFormatoHoraHastaMinutos();
	
	/**
	 * Devuelve string con el formato de la fecha en formmato yyyy-MM-dd segun
	 * el motor de BD
	 */
	public String getFormatoFechaYYYYMMDD();
	
	/**
	 * Devuelve string con el nombre de tabla por defecto del motor
	 * de BD
	 */
	public String getTableDefault();
	
	/**
	 * Devuelve string con el formato de la fecha y hora hasta los minutos segun el
	 * motor de BD
	 */
	public String getFechaHoraHastaMinutos();
	
	/**
	 * Fragment appended to a minute count to turn it into a fraction of a day.
	 */
	public String operarMinutos();
	
	/**
	 * Format pattern elements for year, month and day, for building custom formats.
	 */
	public String getYear();
	public String getMonth();
	public String getDay();
}

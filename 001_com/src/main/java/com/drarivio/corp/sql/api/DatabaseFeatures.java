package com.drarivio.corp.sql.api;

/**
 * Un conjunto de boleanos que definen si el motor de base de datos soporta cada
 * caracteristica.
 */
public interface DatabaseFeatures {
	/**
	 * Indica si la base soporta la funcion translate
	 */
	public boolean hasTranslateFunction();

	/**
	 * False means the engine's date columns should not be given timestamp values.
	 */
	public boolean supportTimestampOnDate();

	public boolean isAllowSubSelect();

	public boolean allowInsertSelect();

	/**
	 * Whether GROUP BY may name columns by their position number.
	 */
	public boolean allowGroupByNumber();

	/**
	 * Indica si la funcion decode acepta columnas tipo fecha como operandos
	 */
	public boolean decodeFunctionAcceptsDates();
}

package com.drarivio.corp.sql.api;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Métodos para obtener el último valor serial de una tabla.
 */
public interface SerialHandler {
	/**
	 * Obtiene el último número serial de una tabla.
	 * 
	 * @param table Nombre de la tabla a la cual se quiere conocer su serial.
	 */
	public long getCurrentValue(Statement st, String table) throws SQLException;
}

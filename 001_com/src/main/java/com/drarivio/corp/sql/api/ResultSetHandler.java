/*
 * Lets each engine decide how a result-set column is read as a Date.
 */
package com.drarivio.corp.sql.api;

import java.sql.ResultSet;
import java.util.Date;

/**
 * Un manejador de ResultSet's
 */
public interface ResultSetHandler {
	public Date getDateByResultSet(ResultSet rs, int columnIndex) throws Exception;
}

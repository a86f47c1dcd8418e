/*
 * Exposes the AlmacenSql store that a database implementation supplies.
 */
package com.drarivio.corp.sql.api;

import com.drarivio.corp.sql.AlmacenSql;

public interface DatabaseSqlBuilder {
	/**
	 * @return the almacen
	 */
	public AlmacenSql getAlmacen();
}

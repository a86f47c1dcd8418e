package com.drarivio.corp.sql.builder;

/**
 * Crea los constructores de sentencias: uno nuevo en cada llamada.
 */
public class StatementBuilderManager {

	/**
	 * Constructor para una sentencia del almacén identificada por su id.
	 */
	public StatementBuilder getStatementBuilder(String idSentencia) {
		return new StatementBuilder(idSentencia, null);
	}

	/**
	 * Constructor para una sentencia SQL explícita.
	 */
	public StatementBuilder getStatementBuilderByQuery(String sql) {
		return new StatementBuilder(null, sql);
	}
}

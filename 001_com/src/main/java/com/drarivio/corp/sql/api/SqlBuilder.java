/*
 * Declares the engine-specific SQL fragments callers splice into queries: outer joins, date
 * conversion, age and weekday expressions, and sequence reads.
 */
package com.drarivio.corp.sql.api;

/**
 * Construye expresiones SQL's para ciertas funcionalidades que son propias del Bd.
 *
 */
public interface SqlBuilder {
	/**
	 * Date formats and current-date expressions come from the constants object returned here.
	 */
	public SqlConstants getConstants();
	public String buildOuterJoinClauseCampos(String clave1, String clave2);
	public String buildOuterJoinClauseTablas(String collNombre);
	public String buildToDateClause(String formato);
	public String buildAniosByCampo(String campo);
	public String buildSequenceNextVal(String sequence);
	public String buildSequenceCurrVal(String sequence);
	public String buildFuncionDiaDeLaSemana(String campo);
	public String buildNextNSequences(String sequence, int numSequences);
	public String buildOuterJoinFecha(String campo, String fecha, String condicion);
}

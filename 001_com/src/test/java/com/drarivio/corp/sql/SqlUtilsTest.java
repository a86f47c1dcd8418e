/*
 * Checks, without a database, the SQL text that SqlUtils builds from a Map (WHERE, SET and INSERT
 * clauses with #KEY# placeholders), its typed readers of map values and its IN / NOT IN lists
 * split into blocks, plus the " WHERE ..." text that SQLQuery builds from its conditions. Each
 * test builds its own inputs, so the tests share no state and can run in any order.
 */
package com.drarivio.corp.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarivio.corp.utils.comparator.SQLQuery;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * J7: cláusulas SQL con SqlUtils (valores de un Map, listas IN en bloques, where/set/insert)
 * y SQLQuery / SQLQueryObject (texto " WHERE ..." de las condiciones).
 */
public class SqlUtilsTest {

	/**
	 * Builds consecutive integers joined by a comma with no space, e.g. valores(1, 3) gives
	 * "1,2,3"; the same string is both the input list and the expected content of each block, so
	 * the separator must stay exactly this.
	 */
	private static String valores(int desde, int hasta) {
		StringBuilder sb = new StringBuilder();
		for (int i = desde; i <= hasta; i++)
			sb.append(i == desde ? "" : ",").append(i);
		return sb.toString();
	}

	@Test
	public void clausulasDesdeUnMapa() {
		// LinkedHashMap keeps insertion order, and the asserted text lists CODIGO before NOMBRE; a
		// HashMap could change that order and break the exact comparisons.
		Map parametros = new LinkedHashMap();
		parametros.put("CODIGO", "7");
		parametros.put("NOMBRE", "Ana");
		// No value is written into the clause: each key becomes a quoted #KEY# placeholder, and
		// consecutive conditions are joined with AND.
		assertEquals(" WHERE CODIGO = '#CODIGO#' AND NOMBRE = '#NOMBRE#' ", SqlUtils.generaWhere(parametros));
		assertEquals("(CODIGO, NOMBRE) values ('#CODIGO#', '#NOMBRE#')", SqlUtils.generaInsertValues(parametros));
		// el campo código no va en el SET y sigue en el mapa
		assertEquals(" SET NOMBRE = '#NOMBRE#' ", SqlUtils.generaSet(parametros, "CODIGO"));
		// The code field is left out of the SET text, but the map itself is not changed.
		assertEquals("7", parametros.get("CODIGO"));
	}

	@Test
	public void valoresConTipoDeUnMapa() {
		Map m = new LinkedHashMap();
		m.put("entero", "12");
		m.put("real", Double.valueOf(3.7));
		m.put("vacio", "");
		m.put("si", "s");
		m.put("verdad", Boolean.TRUE);
		m.put("caracter", Character.valueOf('N'));
		m.put("texto", "jOsé*ma?");
		assertEquals(12, SqlUtils.getInt(m, "entero"));
		// The Double 3.7 read as an int gives 3, so the value is truncated, not rounded.
		assertEquals(3, SqlUtils.getInt(m, "real"));
		// An empty string counts as no value, so the default 5 is returned, just as for the
		// missing key on the next line.
		assertEquals(5, SqlUtils.getInt(m, "vacio", 5));
		assertEquals(9L, SqlUtils.getLong(m, "noEsta", 9L));
		assertEquals(12.0f, SqlUtils.getFloat(m, "entero"), 0f);
		assertEquals(3.7, SqlUtils.getDouble(m, "real"), 0.0);
		assertEquals(5.0, SqlUtils.getDouble(m, "vacio", 5.0), 0.0);
		assertTrue(SqlUtils.getBoolean(m, "si") && SqlUtils.getBoolean(m, "verdad"));
		// The Character 'N' reads as false even with a default of true, so the default is only
		// used when there is no value at all.
		assertFalse(SqlUtils.getBoolean(m, "caracter", true));
		assertTrue(SqlUtils.getBoolean(m, "noEsta", true));
		assertFalse(SqlUtils.tieneValor(m, "vacio"));
		assertTrue(SqlUtils.tieneValor(m, "real"));
		// preproc rewrites the entry in place: "jOsé*ma?" becomes "JOSE%MA_", upper-cased, without
		// the accent, with * turned into % and ? into _.
		SqlUtils.preproc(m, "texto");
		assertEquals("JOSE%MA_", m.get("texto"));
		assertTrue(SqlUtils.isLike(m, "texto"));
		// Besides converting the wildcards, the pattern is wrapped in %: "a*b?" gives %, a, %, b,
		// _, %.
		assertEquals("%a%b_%", SqlUtils.convertirComodinesASQL("a*b?"));
	}

	@Test
	public void listasInYNotIn() {
		List parametros = new ArrayList();
		// When a parameter list is given, the values go into that list in order and the text
		// carries only '?' markers.
		assertEquals(" IN ('?', '?') ", SqlUtils.generateSQLIn(Arrays.asList("a", "b"), parametros));
		assertEquals(Arrays.asList("a", "b"), parametros);
		assertEquals(" NOT  IN ('a', 'b') ", SqlUtils.generateSQLIn(Arrays.asList("a", "b"), true));
		assertEquals(" IN ('O''Brien') ", SqlUtils.generateSQLIn(Arrays.asList("O'Brien")));
		// lista vacía: IN('') como en generarSqlInAcotado
		assertEquals(" IN ('') ", SqlUtils.generateSQLIn(new ArrayList()));
		// An empty list also gives in (''), so the filter stays valid SQL and matches nothing.
		assertEquals(" C in ('')", SqlUtils.getInFilterSqlExpression("C", new ArrayList(), true));
		assertEquals(" (C IN(1,2)) ", SqlUtils.generarSqlInAcotado("C", "1,2"));
		assertEquals(" (C IN('')) ", SqlUtils.generarSqlInAcotado("C", ""));

		// bloques de 900: IN unidos con OR, NOT IN con AND
		assertEquals(" (C IN(" + valores(1, 900) + ") OR C IN(" + valores(901, 1000) + ")) ",
				SqlUtils.generarSqlInAcotado("C", valores(1, 1000)));
		// With 1000 values the list is cut into 900 plus 100; NOT IN blocks are joined with AND,
		// so a value is excluded if it is in any block.
		assertEquals(" (C NOT IN(" + valores(1, 900) + ") AND C NOT IN(" + valores(901, 1000) + ")) ",
				SqlUtils.generarSqlInAcotado("C", valores(1, 1000), true));

		// bloques de 500 marcadores
		List muchos = Arrays.asList(new Object[501]);
		// 501 null entries: only their count matters, which gives one block of 500 markers plus
		// one of a single marker.
		String in = SqlUtils.getInFilterSqlExpression("C", muchos, true);
		String notIn = SqlUtils.getInFilterSqlExpression("C", muchos, false);
		// 499 copies of "?, " plus a last "?" is exactly 500 markers.
		String quinientos = SqlUtils.repeatParams("?, ", 499) + "?";
		assertEquals(" ( C in (" + quinientos + ") or C in (?)) ", in);
		assertEquals(" ( C not in (" + quinientos + ") and C not in (?)) ", notIn);
		// Below the limit there is a single block, with no outer parentheses.
		assertEquals(" C in (?, ?)", SqlUtils.getInFilterSqlExpression("C", Arrays.asList("a", "b"), true));
	}

	@Test
	public void whereDeSQLQuery() {
		SQLQuery q = new SQLQuery();
		q.add("NOMBRE", "O'Brien", SQLQuery.AND_EQUAL_TO);
		// A condition whose value is null is left out of the WHERE entirely; APELLIDO does not
		// appear in the result.
		q.add("APELLIDO", null, SQLQuery.AND_EQUAL_TO);
		q.add("CIUDAD", "Mad*", SQLQuery.AND_LIKE);
		// With Types.INTEGER the value is written unquoted: 18, not '18'.
		q.add("EDAD", "18", SQLQuery.AND_GREATER_EQUAL_THAN, Types.INTEGER);
		q.addBrackets(SQLQuery.AND_OPEN_BRACKET);
		q.addIS("BAJA", SQLQuery.IS);
		// OR_ILIKE lower-cases both sides: the column becomes LOWER( CENTRO) and 'Cen*' becomes
		// 'cen%'.
		q.add("CENTRO", "Cen*", SQLQuery.OR_ILIKE);
		q.addBrackets(SQLQuery.CLOS_BRACKET);
		assertTrue(q.tieneCondiciones());
		assertEquals(" WHERE NOMBRE = 'O''Brien' AND CIUDAD LIKE 'Mad%' AND EDAD >= 18 AND  ( BAJA IS null"
				+ " OR  LOWER( CENTRO)  LIKE 'cen%' ) ", q.getSQL());

		// sin ninguna condición con valor no hay WHERE
		SQLQuery vacia = new SQLQuery();
		// With no conditions, getSQL gives an empty string, not a bare " WHERE ".
		assertEquals("", vacia.getSQL());
		vacia.add("APELLIDO", null, SQLQuery.AND_EQUAL_TO);
		// A query holding only null-valued conditions also produces no WHERE.
		assertEquals("", vacia.getSQL());
	}
}

package com.drarivio.corp.utils.comparator;

import java.io.Serializable;
import java.sql.Types;

/**
 * Esta clase contiene las condiciones de una select
 */
public class SQLQueryObject implements Serializable {

	private int operator;
	private String column;
	private String method;
	private String value;
	private int vartype;

	/**
	 * Bracket markers carry an empty method and column. Their value is never used, because
	 * getValue returns "" for bracket operators.
	 */
	public SQLQueryObject(int _operatorBrackets) {
		this("", null, _operatorBrackets);
	}

	public SQLQueryObject(String _method, String _value) {
		this(_method, _value, SQLQuery.EQUAL_TO);
	}

	/**
	 * The column defaults to the method name.
	 */
	public SQLQueryObject(String _method, String _value, int _operator) {
		this(_method, _method, _value, _operator);

	}

	/**
	 * For operators that take no value, the value is an empty string.
	 */
	public SQLQueryObject(final String _method, final int _operator) {
		this(_method, _method, "", _operator);
	}

		public SQLQueryObject(String _method, String _value, int _operator,
			int _vartype) {
		this(_method, _method, _value, _operator, _vartype);
	}

	public SQLQueryObject(String _column, String _method, String _value,
			int _operator) {
		// VARCHAR is the default type, so values built this way are quoted by getValueSQL.
		this(_column, _method, _value, _operator, Types.VARCHAR);
	}

	public SQLQueryObject(String _column, String _method, String _value,
			int _operator, int _vartype) {
		this.column = _column;

		this.method = _method;
		this.value = _value;
		this.operator = _operator;
		this.vartype = _vartype;

	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getOperator() {
		return operator;
	}

	public String getColumn() {
		return column;
	}

	public String getMethod() {
		return method;
	}

	public String getValue() {
		// operadores 19, 20 y 21 devuelven cadena vacia; 22 a 27 devuelven null
		if ((operator == SQLQuery.AND_OPEN_BRACKET)
				|| (operator == SQLQuery.OR_OPEN_BRACKET)
				|| (operator == SQLQuery.CLOS_BRACKET)) {
			return "";
		} else if ((operator == SQLQuery.AND_IS)
				|| (operator == SQLQuery.OR_IS)
				|| (operator == SQLQuery.AND_IS_NOT)
				|| (operator == SQLQuery.OR_IS_NOT)
				|| (operator == SQLQuery.IS)
				|| ((operator == SQLQuery.IS_NOT))
			) {
			return null;
		} else {
			return value;
		}

	} // getValue

	// a veces hay que hacer comparaciones != null y != "" y tenemos operadores
	// especiales. Comprobamos el caso y si es asi, dejamos una cadena vacia
	public String getValueSQL() {

		// operadores 19, 20 y 21 devuelven cadena vacia; 22 a 27 devuelven null
		if ((operator == SQLQuery.AND_OPEN_BRACKET)
				|| (operator == SQLQuery.OR_OPEN_BRACKET)
					|| (operator == SQLQuery.CLOS_BRACKET)) {
			return "";
		} else if ((operator == SQLQuery.AND_IS)
				|| (operator == SQLQuery.OR_IS)
				|| (operator == SQLQuery.AND_IS_NOT)
				|| (operator == SQLQuery.OR_IS_NOT)
				|| (operator == SQLQuery.IS)
				|| ((operator == SQLQuery.IS_NOT))
			) {
			return null;
		} else {
			// Only VARCHAR and DATE values are quoted. A null value skips this branch and comes
			// back as null.
			if (((vartype == Types.VARCHAR) || (vartype == Types.DATE))
					&& value != null) {
				// cadenas y fechas van entre comillas simples; en los
				// operadores de patron el '*' se sustituye por '%'
				if ((operator == SQLQuery.ILIKE)
						|| (operator == SQLQuery.AND_ILIKE)
							|| (operator == SQLQuery.OR_ILIKE)) {
					// ILIKE lowercases the value before mapping '*' to '%', and LIKE keeps its
					// case; e.g. "Ab*" gives 'ab%' here and 'Ab%' under LIKE.
					String cadenaPorcentual = value.toLowerCase().replace('*',
							'%');
					// Quotes are doubled after the wildcard swap, so O'B* becomes 'o''b%'.
					return ("'" + duplicaComillas(cadenaPorcentual) + "'");

				} else if ((operator == SQLQuery.LIKE)
						|| (operator == SQLQuery.AND_LIKE)
							|| (operator == SQLQuery.OR_LIKE)) {

					String cadenaPorcentual = value.replace('*', '%');
					return ("'" + duplicaComillas(cadenaPorcentual) + "'");
				} else {
					String valorStr = "" + value;
					return "'" + duplicaComillas(valorStr) + "'";
				}
			} else {
				// Other types, such as numbers, are returned as stored, without quotes or
				// doubling.
				return (this.value);
			}
		}
	} // getValueSQL

	// dentro de un literal SQL la comilla simple se representa duplicada
	private static String duplicaComillas(String cadena) {
		return cadena.replace("'", "''");
	}

	public int getVartype() {
		return vartype;
	}

	/**
	 * This type decides whether getValueSQL quotes the value.
	 */
	public void setTipo(int _vartype) {
		vartype = _vartype;
	}

}

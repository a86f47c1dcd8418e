/*
 * Maps a DECIMAL column to a String property for Hibernate. On read, the BigDecimal obtained
 * through BigDecimalType is stripped of trailing zeros and rendered without an exponent, and SQL
 * NULL becomes the empty string. On write, null or the empty string is stored as NULL; any other
 * value is trimmed, has commas turned into dots and is parsed. Because the value is a String,
 * copying, caching and merging simply pass it through or copy it.
 */
package com.drarivio.corp.hibernate.types;

import com.drarivio.corp.utils.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.BigDecimalType;
import org.hibernate.usertype.UserType;

/**
 * Tipo Hibernate que traduce los datos de tipo NUMBER (DECIMAL) de la BD en cadenas.<br>
 *
 * Al guardar, la cadena se convierte a BigDecimal aceptando la coma como separador decimal.
 * <br>
 *
 */
public class StringDecimalType implements UserType, Serializable {

	
	public int [] sqlTypes() {
	    return new int[] { Types.DECIMAL };
	}

	public Class returnedClass() {
		return java.lang.String.class;
	}

	/**
	 * Two nulls count as equal; null against non-null does not.
	 */
	public boolean equals(Object x, Object y) throws HibernateException {
		if (x == y)
			return true;
		if (x == null || y == null)
			return false;
		return (x.equals(y));
	}

	public int hashCode(Object x) throws HibernateException {
		return x.hashCode();
	}

	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor sessionImplementor, Object owner) throws HibernateException, SQLException {
		String cadena = "";
		// Only the first column name is read.
		Object resultado = BigDecimalType.INSTANCE.nullSafeGet(rs, names[0], sessionImplementor);
		if (resultado!=null) {
			BigDecimal resultadoBD = (BigDecimal)resultado;
			// Trailing zeros are removed, so 12.500 becomes 12.5.
			resultadoBD = resultadoBD.stripTrailingZeros();
			// A zero of any scale always yields "0".
			if (resultadoBD.compareTo(BigDecimal.ZERO) == 0) {
				Integer resultadoInt  = resultadoBD.intValue();
				cadena = resultadoInt.toString();
			} else {
				// toPlainString avoids exponent notation, so 1200, stripped to 1.2E+3, still
				// prints as "1200".
				cadena = resultadoBD.toPlainString();
			}
		}
		// A NULL column is returned as "", which nullSafeSet maps back to NULL.
		return cadena;
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor sessionImplementor) throws HibernateException, SQLException {
		// A value of only spaces does not match here, so it reaches the parser and fails.
		if (value==null || "".equals(value)) {
			st.setNull(index, sqlTypes()[0]);
		} else {
			try {
				String cadenaSinEspacios = value.toString().trim();
				// The comma is taken as the decimal separator, so "3,14" becomes "3.14". A value
				// such as "1.234,5" becomes "1.234.5" and fails to parse.
				cadenaSinEspacios = TextUtils.reemplaza(cadenaSinEspacios, ",", ".");
				BigDecimal bd = new BigDecimal(cadenaSinEspacios);
				st.setBigDecimal(index, bd);
			} catch (NumberFormatException e) {
				// A NumberFormatException is rethrown as an SQLException that keeps the original
				// as its cause.
				SQLException exception = new SQLException(e.getMessage());
				exception.initCause(e);
				throw exception;
			}
		}
	}

	public Object deepCopy(Object value) throws HibernateException {
		if (value == null)
			return null;
		String input = (String) value;
		return new String(input);
	}

	/**
	 * Strings are immutable, so Hibernate does not need to snapshot them for dirty checking.
	 */
	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) throws HibernateException {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object value) throws HibernateException {
		return deepCopy(cached);
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}

}

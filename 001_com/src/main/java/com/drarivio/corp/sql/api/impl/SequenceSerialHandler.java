/*
 * Reads the current value of a table's sequence, trying the name prefixed s_ first and falling
 * back to seq_ when that query throws.
 */
package com.drarivio.corp.sql.api.impl;

import com.drarivio.corp.sql.api.SerialHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SequenceSerialHandler implements SerialHandler {
	
	public long getCurrentValue(Statement st, String table) throws SQLException {
		String nombreSecuencia = "s_" + table;
		long serialNumber = 0;
		
		// Lo intento por s_
		try {
			serialNumber = getSerialFromSequence(st, nombreSecuencia);
		} catch (SQLException ex) {
			// o por seq_
			nombreSecuencia = "seq_" + table;
			serialNumber = getSerialFromSequence(st, nombreSecuencia);
		}
		return serialNumber;
	}

	private long getSerialFromSequence(Statement st, String nombreSecuencia) throws SQLException {
		long serial_number = 0l;
		ResultSet result = null;
		try {
			result = st.executeQuery("select " + nombreSecuencia + ".currval from dual");

			// With no rows the result stays 0; with several rows the last one wins.
			while (result.next())
				serial_number = result.getLong(1);
		} finally {
			if (result != null)
				result.close();
		}
		return serial_number;
	}

}

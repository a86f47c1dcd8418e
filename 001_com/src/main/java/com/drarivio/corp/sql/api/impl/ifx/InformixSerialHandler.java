/*
 * Returns a table's serial value by running a systables query through the caller's statement, and
 * closes the result set even when the query fails.
 */
package com.drarivio.corp.sql.api.impl.ifx;

import com.drarivio.corp.sql.api.SerialHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InformixSerialHandler implements SerialHandler {

	@Override
	public long getCurrentValue(Statement statement, String tableName)
			throws SQLException {

		ResultSet result = null;
		long serial_number = 0;
		try {

			// Last serial value generated in this session
			String query = "select dbinfo('sqlca.sqlerrd1') from systables where tabname='"
					+ tableName.toLowerCase().replace("'", "''") + "' ";

			result = statement.executeQuery(query);

			// If several rows match, the last one wins; if no row matches, 0 is returned.
			while (result.next()) {

				serial_number = result.getLong(1);
			}

		} finally {

			if (result != null) {

				result.close();
			}
		}

		return serial_number;
	}

}

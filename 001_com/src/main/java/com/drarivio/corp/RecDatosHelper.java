/*
 * Provides static helpers that turn a SQLException into a more specific application exception or
 * rethrow it. They also close statements, result sets and connections, logging any failure instead
 * of propagating it.
 */
package com.drarivio.corp;

import com.drarivio.corp.Excepciones.ExcepcionSQL;
import com.drarivio.corp.Excepciones.ExcepcionSQLConstraintViolada;
import com.drarivio.corp.Excepciones.ExcepcionSelectForUpdateCancelada;
import com.drarivio.corp.exception.SqlTimeoutException;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecDatosHelper {
	
	/**
	 * Output is logged under the RecDatos class's logger category, not this helper's.
	 */
	private static final Log LOG = LogFactory.getLog(RecDatos.class); 

	private RecDatosHelper(){
		//Clase helper inicializada como 'privada' para que no se puedan crear objetos dentro
	}
	
	static void getErrorFromSqlException(SQLException sqle, String nombreMetodo)
            throws SQLException, ExcepcionSQLConstraintViolada, ExcepcionSQL,
            ExcepcionSelectForUpdateCancelada, SqlTimeoutException{
		
		// With no limits, the timeout branch can never match, so the result is either the
		// select-for-update exception or the original exception.
		getErrorFromSqlException(sqle, nombreMetodo, null);
	}

	/**
	 * This method always throws and never returns normally. Codes are checked in order: -243
	 * first, then -213 or 1013, but only when a limit with a non-zero timeout is given. For
	 * example, error 1013 with a timeout of 0 falls through and the original exception is
	 * rethrown.
	 */
	static void getErrorFromSqlException(SQLException sqle, String nombreMetodo, Limitaciones limitaciones)
	        throws SQLException, ExcepcionSQLConstraintViolada, ExcepcionSQL,
	        ExcepcionSelectForUpdateCancelada, SqlTimeoutException {
		int error = sqle.getErrorCode();
		String estado = TextUtils.nullToString(sqle.getSQLState());

		// Log para dar mensaje de la SQLException
		LOG.error("Error: " + error + " Estado: " + estado + " " + sqle.getLocalizedMessage(), sqle);
	
		//Comprobamos que el error no sea la cancelacion de la select for update
		if (error == -243){
			throw new ExcepcionSelectForUpdateCancelada(
			        "Se ha cancelado una select for update. Posible interbloqueo. Consultar parametro TMAXTRANS e incrementar si es necesario");
		} else if (limitaciones != null && limitaciones.getTimeOut() != 0 && (error == -213 || error==1013)) {
			// Comprobar si se ha cancelado por el timeout
			throw new SqlTimeoutException(limitaciones.getTimeOut());
		} else {
			LOG.error(nombreMetodo + " SQLException: " + sqle.getMessage());
			throw sqle;
		}
	}

	/**
	 * Returns true only when a non-null statement closes without error. A failure in close is
	 * logged as a warning rather than thrown, so the method can be called from finally without
	 * hiding an earlier exception.
	 */
	static boolean releaseStatement(Statement oStatement) {
	    try {
			if (oStatement == null) {
				return false;
			} else {
				oStatement.close();
				return true;
			}
	    } catch (Exception e) {
            LOG.warn(e,e);
	        return false;
	    }
	}

	/**
	 * Follows the same rule as releaseStatement: false for null or for a failed close, which is
	 * logged but not thrown.
	 */
	static boolean releaseResultSet(ResultSet oResultSet) {
		try { 
	        if (oResultSet == null) {
	        	return false;
	        } else {
	        	oResultSet.close();
	            return true;
	        }
		} catch (Exception e) {
            LOG.warn(e,e);
            return false;
		}
	}

	
	/**
	 * Closes the connection with the same null and error handling as the other release methods.
	 */
	static boolean releaseConnection(Connection oConnection) {
		try { 
			if (oConnection == null) {
				return false;
			} else {
				oConnection.close();
				return true;
			}
		} catch (Exception e) {
			LOG.warn(e,e);
			return false;
		}
	}
	

}

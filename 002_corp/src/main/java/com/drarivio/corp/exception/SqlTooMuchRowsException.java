package com.drarivio.corp.exception;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.utils.internacionalization.Internacionalizator;

/**
 * <p>Excepci&oacute;n producida cuando el n&uacute;mero de registros resultantes de la operaci&oacute;n sobrepasa el
 * m&aacute;ximo permitido. Esta excepci&oacute;n puede ser lanzada por cualquier tipo de operaci&oacute;n: consultas,
 * inserciones, actualizaciones, eliminaciones.
 *
 *
 */
public class SqlTooMuchRowsException extends HcisRuntimeException {

	/**
	 * El n&uacute;mero m&aacute;ximo autorizado de registros.
	 */
	int maxRows;

	/**
	 * Constructor por defecto
	 */
	public SqlTooMuchRowsException() {
		super();
	}

	/**
	 * Constructor con el n&uacute;mero m&aacute;ximo.
	 * 
	 * @param maxRows El n&uacute;mero m&aacute;ximo autorizado de registros.  
	 */
	public SqlTooMuchRowsException(int maxRows) {
		this();
		this.maxRows = maxRows;
	}

	public String getMessage() {
		// Throwable's own message is never set, so the text always comes from the
		// Internacionalizator, here with a null user.
		return getMessage(null);
	}

	public String getMessage(UsuarioConIdioma usuario) {
		String message =
			Internacionalizator.getMessage(
					"La consulta ha sido cancelada debido a que el número de registros manejados por "
					+ "la operación es demasiado grande.", "AUTO19249", usuario);
		// Only a positive maxRows adds the limit sentence, and for 500 the string "500" is passed
		// as its variable. The default constructor leaves it 0, which gives just the first
		// sentence.
		if(maxRows > 0) {
			message += " " + 
				Internacionalizator.getMessage(
						"Número máximo de registros: %s.", "AUTO04461", usuario, String.valueOf(maxRows));
		}

		return message;
	}
}

package com.drarivio.corp.exception;

import com.drarivio.corp.Excepciones.SQLExcepcionCanceladaPorTimeout;
import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.utils.internacionalization.Internacionalizator;

/**
 * Representa una excepci&oacute;n producida a causa de que una consulta haya superado el 
 * tiempo m&aacute;ximo de duraci&oacute;n permitido.
 *
 *
 */
public class SqlTimeoutException extends SQLExcepcionCanceladaPorTimeout {

	/**
	 * El tiempo m&aacute;ximo autorizado: en segundos.
	 */
	int timeout;

	/**
	 * Constructor por defecto
	 */
	public SqlTimeoutException() {
		super();
	}

	/**
	 * Constructor con el tiempo m&aacute;ximo.
	 * 
	 * @param timeout El tiempo m&aacute;ximo autorizado: en segundos.  
	 */
	public SqlTimeoutException(int timeout) {
		this();
		this.timeout = timeout;
	}

	public String getMessage() {
		// Throwable's own message is never set, so the text always comes from the
		// Internacionalizator, here with a null user.
		return getMessage(null);
	}

	public String getMessage(UsuarioConIdioma usuario) {
		String message =
			Internacionalizator.getMessage(
					"La consulta ha sido cancelada debido a su duración.", "AUTO04454", usuario);
		// Only a positive timeout adds the second sentence, and the default constructor leaves it
		// 0. For 30, the string "30" is passed as the variable of AUTO04455.
		if(timeout > 0) {
			message += " " + 
				Internacionalizator.getMessage(
						"Tiempo máximo: %s segundos.", "AUTO04455", usuario, String.valueOf(timeout));
		}

		return message;
	}
}

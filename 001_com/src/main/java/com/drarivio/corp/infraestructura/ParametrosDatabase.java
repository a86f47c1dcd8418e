package com.drarivio.corp.infraestructura;

/**
 * Constants only; classes implementing this interface see them by simple name.
 */
public interface ParametrosDatabase {

	/**
	 * Parámetro de tiempo máximo para una transacción
	 *
	 * <br>
	 *
	 */
	public static final String TiempoMaximoTransaccion = "TMAXTRANS";

}

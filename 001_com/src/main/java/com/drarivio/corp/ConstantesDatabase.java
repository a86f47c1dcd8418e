/*
 * Holds shared string constants: the MAESTROS master-connection id that Configuracion writes, a
 * configuration key, and several type codes.
 */
package com.drarivio.corp;

public interface ConstantesDatabase {

	public static final String ficheroPropiedades = "com.drarivio.corp.Configuracion";
	public static final String ID_MAESTROS = "MAESTROS";
	public static final String PARAM_CONFIG = "Configuracion";
	public static final String TIPO_HIS2 = "HIS2";
	public static final String TIPO_HCIS = "HCIS";
	public static final String TIPO_HCISMH = "HCISMH";
	public static final String TIPO_INF_HIS2 = "INFHIS2";
}

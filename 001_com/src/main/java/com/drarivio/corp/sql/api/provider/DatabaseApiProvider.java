package com.drarivio.corp.sql.api.provider;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.sql.api.DatabaseEngine;
import com.drarivio.corp.sql.api.DatabaseSqlBuilder;
import com.drarivio.corp.sql.api.impl.edb.EnterpriseDB;
import com.drarivio.corp.sql.api.impl.ifx.InformixDB;
import com.drarivio.corp.sql.api.impl.oracle.OracleDB;
import com.drarivio.corp.sql.builder.StatementBuilderManager;

/**
 * Proporciona el motor de base de datos indicado en la configuración (conexionMaestros.motor:
 * ORACLE, INFORMIX o ENTERPRISEDB). Se crea una sola vez y se registra en RecDatos junto con
 * el gestor de constructores de sentencias.
 */
public class DatabaseApiProvider {

	private static DatabaseEngine engine;

	private DatabaseApiProvider() {
		super();
	}

	public static synchronized DatabaseSqlBuilder getApiBuilder() {
		if (engine == null) {
			String motor;
			try {
				motor = Configuracion.getParamStatic("conexionMaestros.motor");
			} catch (Exception e) {
				throw new IllegalStateException("No se ha configurado el motor de base de datos (conexionMaestros.motor)", e);
			}
			DatabaseEngine nuevo;
			if ("ORACLE".equalsIgnoreCase(motor)) {
				nuevo = new OracleDB();
			} else if ("INFORMIX".equalsIgnoreCase(motor)) {
				nuevo = new InformixDB();
			} else if ("ENTERPRISEDB".equalsIgnoreCase(motor)) {
				nuevo = new EnterpriseDB();
			} else {
				throw new IllegalStateException("Motor de base de datos no soportado: " + motor);
			}
			RecDatos.setBuilderManager(new StatementBuilderManager());
			RecDatos.setDatabaseEngine(nuevo);
			engine = nuevo;
		}
		return (DatabaseSqlBuilder) engine;
	}
}

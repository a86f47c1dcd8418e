/*
 * Binds an id and a name to an AlmacenSql store, which is chosen when the object is built and
 * given that id as its environment. Every SQL lookup and explicit select is then passed straight
 * to that store.
 */
package com.drarivio.corp;

import com.drarivio.corp.sql.AlmacenSql;
import com.drarivio.corp.sql.api.provider.DatabaseApiProvider;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConexionHospital implements Serializable{
	private static Log log = LogFactory.getLog(ConexionHospital.class);

	private static String dataSource;
	private static String className;

	private String id;

	private String nombre;

	private AlmacenSql store;
	
	public ConexionHospital (String _id, String _name) {
		super();
		this.id = _id;
		this.nombre = _name;

		try {
		    store = DatabaseApiProvider.getApiBuilder().getAlmacen();
		} catch (Exception | Error e) {
		    log.error("ERROR: No se pudo instanciar la clase " + className + ". " +
		    		e.getMessage(), e);
		    store = new AlmacenSql();
		}

		// This runs for both the provider's store and the fallback, so whichever store is used is
		// scoped to this connection's id.
		store.setEntorno(_id);
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getNombre(){
		return this.nombre;
	}
	
	public static String getDataSource(){
		return dataSource;
	}
	
	public String getSQL(String idSentencia, List parametros, String filtro, String orderBy){
		return store.getSQL(idSentencia, parametros, filtro, orderBy);
	}
	
	public String getSQL(String idSentencia, Map parametros, String filtro, String orderBy){
		return store.getSQL(idSentencia, parametros, filtro, orderBy);
	}
	
	public String getSQL(String idSentencia){
		return store.getSQL(idSentencia);
	}

	public String selectExplicita(String select){
		return store.selectExplicita(select);	
	}
	
	public String selectExplicita(String select, List params) {
		// An empty list goes to the one-argument overload. params must not be null, because
		// isEmpty is called on it directly.
		if (params.isEmpty()) {
			return store.selectExplicita(select);	
		} else {
			return store.selectExplicita(select, params);
		}
	}

	public String selectExplicita(String select, Map params) {
		if (params.isEmpty()) {
			return store.selectExplicita(select);	
		} else {
			return store.selectExplicita(select, params);
		}
	}
}

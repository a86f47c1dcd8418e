package com.drarivio.corp.sql;

import java.util.Map;

/**
 * Almacén de sentencias del producto (conexionMaestros tipo HCIS, motor ENTERPRISEDB), como lo
 * entrega la aplicación: hereda las sentencias de la librería y añade las de los gestores de
 * datos de las pruebas (J19, J22). Con un Map los valores van como #CLAVE#.
 */
public class AlmacenSqlHCISEnterprisedb extends AlmacenSql {

	public String j19Paises() {
		return "SELECT CODIGO, DESCRIPCION FROM J19_PAISES";
	}

	public String j19PaisPorCodigo(Map parametros) {
		// construyeSentencia replaces #CODIGO# with the map value. The quotes around it belong to
		// the template, so map keys must match the marker names.
		return construyeSentencia("SELECT CODIGO, DESCRIPCION FROM J19_PAISES WHERE CODIGO = '#CODIGO#'", parametros);
	}

	public String j22Servicios() {
		return "SELECT CODIGO, DESCRIPCION FROM J22_SERVICIOS ORDER BY CODIGO";
	}

	public String j22InsertaServicio(Map parametros) {
		return construyeSentencia("INSERT INTO J22_SERVICIOS (CODIGO, DESCRIPCION) VALUES ('#CODIGO#', '#DESCRIPCION#')", parametros);
	}

	public String j22ModificaServicio(Map parametros) {
		return construyeSentencia("UPDATE J22_SERVICIOS SET DESCRIPCION = '#DESCRIPCION#' WHERE CODIGO = '#CODIGO#'", parametros);
	}

	public String j22BorraServicio(Map parametros) {
		return construyeSentencia("DELETE FROM J22_SERVICIOS WHERE CODIGO = '#CODIGO#'", parametros);
	}
}

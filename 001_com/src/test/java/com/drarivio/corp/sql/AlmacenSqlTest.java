package com.drarivio.corp.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarivio.corp.ConexionHospital;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * J4: sentencias SQL del almacén por id, con parámetros List o Map, filtro y orden
 * (ConexionHospital, AlmacenSql, QueryLocator). Sin base de datos.
 */
public class AlmacenSqlTest {

	/**
	 * Site H1 connection built without a database. getSQL resolves ids from the statement store,
	 * not from a server.
	 */
	private final ConexionHospital conexion = new ConexionHospital("H1", "Hospital Uno");

	/**
	 * The catch also receives the AssertionError thrown by fail(). That error carries no injection
	 * message, so the test still fails.
	 */
	private static void esInyeccion(Runnable llamada) {
		try {
			llamada.run();
			fail();
		} catch (Error e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Intento de inyección Sql"));
		}
	}

	@Test
	public void sentenciaDelAlmacenPorId() {
		assertEquals("SELECT CODIGO, DESCRIPCION FROM SILES ORDER BY CODIGO", conexion.getSQL("Siles"));
		// método del almacén con parámetros String, hallado por los tipos de la lista
		assertEquals("SELECT COUNT(*) AS CONT FROM PACIENTES",
				conexion.getSQL("numeroFilasTabla", Arrays.asList("PACIENTES"), "", ""));
		// An empty map with null filter and order leaves the stored statement exactly as it is.
		assertEquals("SELECT CODIGO, DESCRIPCION FROM SILES ORDER BY CODIGO",
				conexion.getSQL("Siles", new HashMap(), null, null));
		// filtro y orden también sobre la sentencia del almacén
		assertEquals("SELECT CODIGO, DESCRIPCION FROM SILES WHERE CODIGO = 'H1'   ORDER BY DESCRIPCION",
				conexion.getSQL("Siles", new HashMap(), "WHERE CODIGO = 'H1'", "ORDER BY DESCRIPCION"));
		// An empty filter adds nothing, while the given ORDER BY still replaces the statement's
		// own.
		assertEquals("SELECT CODIGO, DESCRIPCION FROM SILES  ORDER BY DESCRIPCION",
				conexion.getSQL("Siles", new ArrayList(), "", "ORDER BY DESCRIPCION"));
		// An unknown id with a Map throws, and the message names the id. With a List, unknown text
		// is treated as SQL instead (next test).
		try {
			conexion.getSQL("noExiste", new HashMap(), null, null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("noExiste"));
		}
	}

	@Test
	public void idDesconocidoConListaEsTextoSqlConFiltroYOrden() {
		// The already doubled quote is kept as it is. "25/12/2023" becomes "2023-12-25", and "7"
		// goes in without quotes.
		List parametros = Arrays.asList("O''Brien", "25/12/2023", "7");
		// The statement has a WHERE, so the bare filter is appended with AND before the ORDER BY.
		assertEquals("SELECT * FROM P WHERE NOMBRE = 'O''Brien' AND FEC = '2023-12-25' AND N > 7 "
				+ " AND ACTIVO = 'S' ORDER BY NOMBRE",
				conexion.getSQL("SELECT * FROM P WHERE NOMBRE = '?' AND FEC = '?' AND N > ?", parametros,
						"ACTIVO = 'S'", "ORDER BY NOMBRE"));
		// sin WHERE el filtro es la cláusula entera; el orden dado sustituye al de la sentencia
		assertEquals("SELECT * FROM P WHERE A = 1   ORDER BY B",
				conexion.getSQL("SELECT * FROM P ORDER BY A", new ArrayList(), "WHERE A = 1", "ORDER BY B"));
		assertEquals("SELECT * FROM P WHERE X = 'b' AND Y = 3 ",
				conexion.selectExplicita("SELECT * FROM P WHERE X = '?' AND Y = ?", Arrays.asList("b", "3")));
	}

	/**
	 * The timeout stops the test if repeating the condition never ends.
	 */
	@Test(timeout = 10000)
	public void condicionRepetidaPorParametros() {
		// A condition with "?" is repeated once per parameter and joined with "or". Without "?" it
		// is returned unchanged and the parameters are ignored.
		assertEquals("A = 1 or A = 2", AlmacenSql.contruyeWhereSentencia("A = ?", Arrays.asList("1", "2")));
		assertEquals("A = 1", AlmacenSql.contruyeWhereSentencia("A = 1", Arrays.asList("x")));
	}

	@Test
	public void selectExplicitaConMapa() {
		// Keys match #NAME# markers regardless of case: "nombre" fills #NOMBRE#, and "FECHA" fills
		// #fecha#.
		Map parametros = new HashMap();
		parametros.put("nombre", "Ana");
		parametros.put("FECHA", "01/02/2024");
		assertEquals("SELECT * FROM P WHERE NOMBRE = 'Ana' AND F = '2024-02-01' ",
				conexion.selectExplicita("SELECT * FROM P WHERE NOMBRE = '#NOMBRE#' AND F = '#fecha#'",
						parametros));
		// fechas literales del WHERE
		assertEquals("SELECT * FROM P WHERE F = '2024-02-01'",
				conexion.selectExplicita("SELECT * FROM P WHERE F = '01/02/2024'", Collections.emptyMap()));
		// sin claves excluidas se doblan las comillas de todas
		Map nombres = new HashMap();
		nombres.put("NOMBRE", "O'Brien");
		// An empty exclusion list means every value gets its quotes doubled.
		assertEquals("O''Brien", AlmacenSql.trataArgumentos(nombres, new ArrayList()).get("NOMBRE"));
	}

	@Test
	public void argumentoSospechosoDeInyeccion() {
		esInyeccion(new Runnable() {
			public void run() {
				// The value closes the quote of '?' and appends its own condition.
				conexion.selectExplicita("SELECT * FROM P WHERE A = '?'", Arrays.asList("x' OR '1'='1"));
			}
		});
		esInyeccion(new Runnable() {
			public void run() {
				conexion.selectExplicita("SELECT * FROM P WHERE N = ?", Arrays.asList("1 OR 1=1"));
			}
		});
		// texto sin comillas tras una palabra o junto a una palabra de fecha
		esInyeccion(new Runnable() {
			public void run() {
				conexion.selectExplicita("SELECT * FROM P WHERE N BETWEEN ? AND ?", Arrays.asList("1", "dos"));
			}
		});
		esInyeccion(new Runnable() {
			public void run() {
				conexion.selectExplicita("SELECT * FROM P WHERE N = ?", Arrays.asList("TODAY o mañana"));
			}
		});
		esInyeccion(new Runnable() {
			public void run() {
				// The value closes the IN list's parenthesis and opens a new condition.
				conexion.selectExplicita("SELECT * FROM P WHERE C IN (?)", Arrays.asList("'a', 'b') OR ('1'='1"));
			}
		});
		Map mapa = new HashMap();
		// A statement separator inside a #N# value.
		mapa.put("N", "0; DELETE FROM P");
		final Map parametros = mapa;
		esInyeccion(new Runnable() {
			public void run() {
				conexion.selectExplicita("SELECT * FROM P WHERE N = #N#", parametros);
			}
		});
		// valores válidos: lista IN de textos entre comillas y de números, fechas del motor
		assertEquals("SELECT * FROM P WHERE C IN ('a', 'b') AND N IN (1, 2) AND F < SYSDATE "
				+ "AND G BETWEEN TO_DATE('2024-02-01' , 'YYYY-MM-DD') AND 5 ",
				conexion.selectExplicita("SELECT * FROM P WHERE C IN (?) AND N IN (?) AND F < ? AND G BETWEEN ? AND ?",
						Arrays.asList("'a', 'b'", "1, 2", "SYSDATE", "TO_DATE('2024-02-01' , 'YYYY-MM-DD')", "5")));
	}
}

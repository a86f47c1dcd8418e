package com.drarivio.corp.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * J5: sentencias reescritas para varios hospitales (columna SITE) con AlmacenSqlHCISMHParser.parseToMH.
 * ADM_EPISODIO y CEX_CITA tienen SITE; PACIENTES no.
 */
public class AlmacenSqlHCISMHParserTest {

	/**
	 * One requested site, out of the two installation sites passed to each call below.
	 */
	private static final List H1 = Arrays.asList("H1");
	/**
	 * Both sites requested. Against an installation of "H1", "H2" this means every site; against
	 * "H1", "H2", "H3" it means only some of them.
	 */
	private static final List H1_H2 = Arrays.asList("H1", "H2");

	/** Todos los sites de la instalación, como los da RecDatos.getConnections(). */
	private static List sites(String... ids) {
		return Arrays.asList(ids);
	}

	/**
	 * Fixes the first argument so each case reads as: SQL, requested sites, all sites of the
	 * installation.
	 */
	private static String mh(String sql, List sitesPedidos, List todos) throws Exception {
		return AlmacenSqlHCISMHParser.parseToMH("prueba", sql, sitesPedidos, todos);
	}

	@Test
	public void selectDeUnSite() throws Exception {
		// assertEquals compares exact text, so the doubled spaces and trailing blanks are part of
		// the expected output. The site filter goes first and the original WHERE is kept inside
		// "AND ( ... )". SITE is added to the select list and leads the ORDER BY.
		assertEquals("SELECT E.NUMERO, E.FECHA, E.SITE SITE FROM ADM_EPISODIO E WHERE E.SITE = 'H1' AND ( E.NUMERO = 5)"
				+ " ORDER BY  E.SITE ASC, E.FECHA ",
				mh("SELECT E.NUMERO, E.FECHA FROM ADM_EPISODIO E WHERE E.NUMERO = 5 ORDER BY E.FECHA", H1, sites("H1", "H2")));
		// el SITE se aplica a todas las condiciones (también a las de un OR), antes del FOR UPDATE o del GROUP BY
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO E WHERE E.SITE = 'H1' AND ( E.X = 1 OR E.Y = 2) FOR UPDATE ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO E WHERE E.X = 1 OR E.Y = 2 FOR UPDATE", H1, sites("H1", "H2")));
		// Without a WHERE the filter becomes the whole clause and is placed before GROUP BY. SITE
		// then leads both GROUP BY and ORDER BY.
		assertEquals("SELECT E.X, E.SITE SITE FROM ADM_EPISODIO E WHERE  E.SITE = 'H1' GROUP BY  E.SITE, E.X ORDER BY  E.SITE ASC, E.X ",
				mh("SELECT E.X FROM ADM_EPISODIO E GROUP BY E.X ORDER BY E.X", H1, sites("H1", "H2")));
		// outer join (+) a la tabla con SITE
		assertEquals("SELECT P.NOMBRE, E.NUMERO, E.SITE SITE FROM PACIENTES P, ADM_EPISODIO E"
				+ " WHERE((E.SITE IS NULL) OR ( E.SITE = 'H1')) AND ( P.PAC = E.PAC( +)) ",
				mh("SELECT P.NOMBRE, E.NUMERO FROM PACIENTES P, ADM_EPISODIO E WHERE P.PAC = E.PAC(+)", H1, sites("H1", "H2")));
		// JOIN y AS en el FROM
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO AS E JOIN CEX_CITA C ON E.PAC = C.PAC WHERE  E.SITE = 'H1' ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO AS E JOIN CEX_CITA C ON E.PAC = C.PAC", H1, sites("H1", "H2")));
		// With no alias, the table name itself qualifies SITE.
		assertEquals("SELECT C.NUMERO, ADM_EPISODIO.SITE SITE FROM ADM_EPISODIO LEFT JOIN CEX_CITA C ON ADM_EPISODIO.PAC = C.PAC"
				+ " WHERE  ADM_EPISODIO.SITE = 'H1' ",
				mh("SELECT C.NUMERO FROM ADM_EPISODIO LEFT JOIN CEX_CITA C ON ADM_EPISODIO.PAC = C.PAC", H1, sites("H1", "H2")));
		// CASE: una columna que lo contiene no es un CASE; con un CASE no hay columna SITE, pero sí filtro
		assertEquals("SELECT E.NUM_CASE, E.SITE SITE FROM ADM_EPISODIO E WHERE  E.SITE = 'H1' ",
				mh("SELECT E.NUM_CASE FROM ADM_EPISODIO E", H1, sites("H1", "H2")));
		// A real CASE in the select list suppresses the added SITE column but not the filter.
		assertEquals("SELECT CASE WHEN E.X = 1 THEN 1 ELSE 0 END Y FROM ADM_EPISODIO E WHERE  E.SITE = 'H1' ",
				mh("SELECT CASE WHEN E.X = 1 THEN 1 ELSE 0 END Y FROM ADM_EPISODIO E", H1, sites("H1", "H2")));
	}

	@Test
	public void selectsDeVariosSites() throws Exception {
		// todos los sites: sin filtro
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO E WHERE E.NUMERO = 5 ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO E WHERE E.NUMERO = 5", H1_H2, sites("H1", "H2")));
		// Requesting two of three sites produces an OR of each site in parentheses. In the
		// previous case every site was requested, so no filter was added.
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO E WHERE  (E.SITE = 'H1' OR E.SITE = 'H2' ) ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO E", H1_H2, sites("H1", "H2", "H3")));
		// subconsulta y UNION: cada SELECT con su SITE
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO E WHERE E.SITE = 'H1' AND ( E.PAC IN "
				+ "(SELECT C.PAC FROM CEX_CITA C WHERE C.SITE = 'H1' AND ( C.X = 1)) ) ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO E WHERE E.PAC IN (SELECT C.PAC FROM CEX_CITA C WHERE C.X = 1)",
						H1, sites("H1", "H2")));
		// Each SELECT of the UNION gets its own SITE column and filter, qualified by its own
		// alias.
		assertEquals("SELECT E.NUMERO, E.SITE SITE FROM ADM_EPISODIO E WHERE  E.SITE = 'H1' UNION "
				+ "SELECT C.NUMERO, C.SITE SITE FROM CEX_CITA C WHERE  C.SITE = 'H1' ",
				mh("SELECT E.NUMERO FROM ADM_EPISODIO E UNION SELECT C.NUMERO FROM CEX_CITA C", H1, sites("H1", "H2")));
		// outer join de Informix en minúsculas
		assertEquals("select p.nombre, c.numero, C.SITE SITE from pacientes p, outer ( adm_episodio e, cex_cita c)"
				+ " where((C.SITE IS NULL) OR ( (C.SITE = 'H1' OR C.SITE = 'H2'))) AND ( p.pac = c.pac) ",
				mh("select p.nombre, c.numero from pacientes p, outer (adm_episodio e, cex_cita c) where p.pac = c.pac",
						H1_H2, sites("H1", "H2", "H3")));
		// agregados: sin columna SITE, pero filtrados
		assertEquals("SELECT COUNT( *) FROM ADM_EPISODIO E WHERE E.SITE = 'H1' AND ( E.X = 1) ",
				mh("SELECT COUNT(*) FROM ADM_EPISODIO E WHERE E.X = 1", H1, sites("H1", "H2")));
		// tabla sin SITE o sentencia que ya lo lleva: sin cambios
		assertEquals("SELECT P.NOMBRE FROM PACIENTES P WHERE P.X = 1 ",
				mh("SELECT P.NOMBRE FROM PACIENTES P WHERE P.X = 1", H1, sites("H1", "H2")));
		// The statement already selects SITE, so it comes back untouched. There is not even the
		// trailing space that rewritten statements get.
		assertEquals("SELECT E.SITE, E.NUMERO FROM ADM_EPISODIO E",
				mh("SELECT E.SITE, E.NUMERO FROM ADM_EPISODIO E", H1, sites("H1", "H2")));
	}

	@Test
	public void updateDeleteEInsert() throws Exception {
		// The filter uses "ADM_EPISODIO.SITE" even though SET and WHERE use unqualified columns.
		assertEquals("UPDATE ADM_EPISODIO SET FECHA = NULL WHERE (ADM_EPISODIO.SITE = 'H1' OR ADM_EPISODIO.SITE = 'H2') AND ( NUMERO = 5)",
				mh("UPDATE ADM_EPISODIO SET FECHA = NULL WHERE NUMERO = 5", H1_H2, sites("H1", "H2", "H3")));
		assertEquals("DELETE FROM ADM_EPISODIO WHERE ADM_EPISODIO.SITE = 'H1' AND ( NUMERO = 5)",
				mh("DELETE FROM ADM_EPISODIO WHERE NUMERO = 5", H1, sites("H1", "H2")));
		// A DELETE with no WHERE gets one, so it cannot reach other sites' rows.
		assertEquals("DELETE FROM ADM_EPISODIO WHERE  ADM_EPISODIO.SITE = 'H1'",
				mh("DELETE FROM ADM_EPISODIO", H1, sites("H1", "H2")));
		assertEquals("DELETE FROM ADM_EPISODIO WHERE ADM_EPISODIO.SITE = 'H1' AND ( NUMERO = 5 OR NUMERO = 6)",
				mh("DELETE FROM ADM_EPISODIO WHERE NUMERO = 5 OR NUMERO = 6", H1, sites("H1", "H2")));
		// A leading newline is kept as it is; only the DELETE part is rewritten.
		assertEquals("\nDELETE FROM ADM_EPISODIO WHERE  ADM_EPISODIO.SITE = 'H1'",
				mh("\nDELETE FROM ADM_EPISODIO", H1, sites("H1", "H2")));
		// INSERT gains the SITE column, with the single requested site as its value.
		assertEquals("INSERT INTO ADM_EPISODIO (NUMERO, FECHA, SITE ) VALUES (5, '2024-01-01', 'H1')",
				mh("INSERT INTO ADM_EPISODIO (NUMERO, FECHA) VALUES (5, '2024-01-01')", H1, sites("H1", "H2")));
		// INSERT ... SELECT takes SITE from the source table and filters the source to the
		// requested site.
		assertEquals("insert into adm_episodio (numero, SITE ) select c.numero, C.SITE SITE from cex_cita c WHERE  C.SITE = 'H1'",
				mh("insert into adm_episodio (numero) select c.numero from cex_cita c", H1, sites("H1", "H2")));
		assertEquals("INSERT INTO PACIENTES (NUMERO) VALUES (5)",
				mh("INSERT INTO PACIENTES (NUMERO) VALUES (5)", H1, sites("H1", "H2")));
		// Two requested sites in an INSERT must throw SQLException. The fail() call is reached
		// only if nothing is thrown.
		try {
			mh("INSERT INTO ADM_EPISODIO (NUMERO) VALUES (5)", H1_H2, sites("H1", "H2"));
			fail();
		} catch (SQLException e) {
			// un INSERT va a un solo site
		}
	}
}

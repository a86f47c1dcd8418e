/*
 * Filters a fixed list of four Persona items with GenericComparator, using either a condition Map
 * or an SQLQuery, and checks by code which items remain and in what order; it also sorts strings
 * with StringComparator by SQL type and tests two StringUtils helpers. Conditions name a property
 * by its getter suffix, e.g. Ciudad for getCiudad. PERSONAS is shared, but no test modifies it.
 */
package com.drarivio.corp.utils.comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarivio.corp.DM.DataItem;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * J24: filtrar y comparar objetos por sus propiedades (GenericComparator, StringComparator);
 * J25: StringUtils de 001_com (patrones con *, texto para JavaScript).
 */
public class GenericComparatorTest {

	/**
	 * Every property is a String, so age and date compare as numbers or dates only when the
	 * condition passes Types.INTEGER or Types.DATE.
	 */
	public static class Persona extends DataItem {
		private final String codigo, nombre, edad, fecha, ciudad;

		Persona(String codigo, String nombre, String edad, String fecha, String ciudad) {
			this.codigo = codigo;
			this.nombre = nombre;
			this.edad = edad;
			this.fecha = fecha;
			this.ciudad = ciudad;
			setClave(codigo);
		}
		public String getCodigo() { return codigo; }
		public String getNombre() { return nombre; }
		public String getEdad() { return edad; }
		public String getFecha() { return fecha; }
		public String getCiudad() { return ciudad; }
	}

	/**
	 * Mariana has no city, which is what the IS and null-value cases rely on; dates are
	 * dd/MM/yyyy.
	 */
	private static final List<Persona> PERSONAS = Arrays.asList(
			new Persona("1", "Ana Maria", "9", "05/03/2020", "Lugo"),
			new Persona("2", "Juan", "30", "01/12/2019", "Vigo"),
			new Persona("3", "Mariana", "45", "20/01/2021", null),
			new Persona("4", "Pedro", "12", "15/06/2020", "Lugo"));

	/**
	 * Keeps the returned order, so comparing lists also checks that filtering preserves the input
	 * order.
	 */
	private static List<String> codigos(List items) {
		List<String> res = new ArrayList<String>();
		for (Object o : items)
			res.add(((DataItem) o).getCodigo());
		return res;
	}

	private static List<String> filtra(SQLQuery q) throws Exception {
		return codigos(GenericComparator.getObjetosQuerySQL(PERSONAS, q));
	}

	@Test
	public void filtraPorPropiedades() throws Exception {
		Map cond = new HashMap();
		cond.put("Ciudad", "Lugo");
		assertEquals(Arrays.asList("1", "4"), codigos(GenericComparator.getObjetos(PERSONAS, cond)));
		cond.put("Nombre", "");
		// An empty condition is taken into account by default, and no name equals "", so nothing
		// remains.
		assertEquals("condición vacía contemplada", 0, GenericComparator.getObjetos(PERSONAS, cond).size());
		assertEquals("condición vacía ignorada", Arrays.asList("1", "4"), codigos(GenericComparator.getObjetos(PERSONAS, cond, false)));
		cond.clear();
		cond.put("Nombre", "mari*");
		// The last argument gives a case-insensitive match anchored at the start: "Mariana"
		// matches "mari*", "Ana Maria" does not.
		assertEquals("búsqueda parcial", Arrays.asList("3"), codigos(GenericComparator.getObjetos(PERSONAS, cond, true, true)));

		// (Edad = 9 OR Edad = 12) AND Ciudad = Vigo: ninguno
		SQLQuery q = new SQLQuery();
		// Edad 9 or 12 matches 1 and 4, but both live in Lugo, so AND Ciudad = Vigo leaves none.
		q.addBrackets(SQLQuery.AND_OPEN_BRACKET);
		q.add("Edad", "9", SQLQuery.EQUAL_TO);
		q.add("Edad", "12", SQLQuery.OR_EQUAL_TO);
		q.addBrackets(SQLQuery.CLOS_BRACKET);
		q.add("Ciudad", "Vigo", SQLQuery.AND_EQUAL_TO);
		assertEquals(Collections.emptyList(), filtra(q));

		// Ciudad = Lugo AND (Edad = 30 OR Nombre LIKE *dr*): Pedro
		q = new SQLQuery();
		// Lugo keeps 1 and 4; within the brackets Edad 30 matches neither, and *dr* matches only
		// Pedro, so 4 remains.
		q.add("Ciudad", "Lugo", SQLQuery.EQUAL_TO);
		q.addBrackets(SQLQuery.AND_OPEN_BRACKET);
		q.add("Edad", "30", SQLQuery.EQUAL_TO);
		q.add("Nombre", "*dr*", SQLQuery.OR_LIKE);
		q.addBrackets(SQLQuery.CLOS_BRACKET);
		assertEquals(Arrays.asList("4"), filtra(q));
		assertEquals("sin vacíos los paréntesis se conservan", Arrays.asList("4"),
				codigos(GenericComparator.getObjetosQuerySQL(PERSONAS, q, false)));

		q = new SQLQuery();
		// "*ar*a" must contain "ar" and end in "a": Ana Maria and Mariana match, Juan and Pedro do
		// not.
		q.add("Nombre", "*ar*a", SQLQuery.LIKE);
		assertEquals(Arrays.asList("1", "3"), filtra(q));
		q = new SQLQuery();
		// *AN* ignoring case matches Ana Maria, Juan and Mariana; OR j* adds only Juan, who is
		// already in.
		q.add("Nombre", "*AN*", SQLQuery.ILIKE);
		q.add("Nombre", "j*", SQLQuery.OR_ILIKE);
		assertEquals(Arrays.asList("1", "2", "3"), filtra(q));

		q = new SQLQuery();
		// Numerically 12 <= Edad < 45 keeps Juan (30) and Pedro (12), and excluding Juan leaves 4.
		// As text, "9" >= "12" would also hold, so the integer type is what keeps Ana out.
		q.add("Edad", "12", SQLQuery.GREATER_EQUAL_THAN, Types.INTEGER);
		q.add("Edad", "45", SQLQuery.AND_LESS_THAN, Types.INTEGER);
		q.add("Nombre", "Juan", SQLQuery.AND_NOT_EQUAL_TO);
		assertEquals(Arrays.asList("4"), filtra(q));
		q = new SQLQuery();
		// Names after "Juan" as text are Mariana and Pedro, and both dates are after 01/01/2020,
		// so 3 and 4 remain.
		q.add("Nombre", "Juan", SQLQuery.GREATER_THAN);
		q.add("Fecha", "01/01/2020", SQLQuery.AND_GREATER_THAN, Types.DATE);
		assertEquals(Arrays.asList("3", "4"), filtra(q));
		q = new SQLQuery();
		q.addIS("Ciudad", SQLQuery.IS);
		q.add("Nombre", "Pedro", SQLQuery.OR_EQUAL_TO);
		assertEquals(Arrays.asList("3", "4"), filtra(q));
		assertEquals(Arrays.asList("3", "4"), codigos(GenericComparator.getObjetosQuerySQL(PERSONAS, q, false)));
		// valor nulo contemplado: Ciudad nula; LIKE sobre una Ciudad nula no se cumple
		q = new SQLQuery();
		// Here a null value is compared, not dropped, so EQUAL_TO null matches only the null city
		// (3).
		q.add("Ciudad", null, SQLQuery.EQUAL_TO);
		assertEquals(Arrays.asList("3"), filtra(q));
		q = new SQLQuery();
		// LIKE against Mariana's null city is simply false, and the call does not fail.
		q.add("Ciudad", "L*", SQLQuery.LIKE);
		assertEquals(Arrays.asList("1", "4"), filtra(q));
	}

	@Test
	public void interseccionYComparadores() throws Exception {
		List otros = Arrays.asList(new Persona("7", "Pedro", "12", "", "Lugo"), new Persona("8", "Juan", "31", "", "Vigo"));
		// Matching on Nombre and Edad, only Pedro/12 appears in both lists; Juan is 30 against 31.
		// The result holds items from the first list, so the code is 4, not 7.
		assertEquals(Arrays.asList("4"), codigos(GenericComparator.getInterseccion(PERSONAS, otros, new String[] {"Nombre", "Edad"})));
		assertEquals(2, GenericComparator.getInterseccion(PERSONAS, otros, new String[] {"Nombre"}).size());

		List<String> fechas = new ArrayList<String>(Arrays.asList("20/01/2021", "05/03/2020", "2019-12-01"));
		// Both date formats are parsed, so "2019-12-01" sorts before the dd/MM/yyyy dates by day,
		// not by text.
		Collections.sort(fechas, new StringComparator(Types.DATE));
		assertEquals(Arrays.asList("2019-12-01", "05/03/2020", "20/01/2021"), fechas);
		List<String> numeros = new ArrayList<String>(Arrays.asList("30", "9", "100"));
		Collections.sort(numeros, new StringComparator(Types.INTEGER));
		assertEquals(Arrays.asList("9", "30", "100"), numeros);
		// As text "100" < "30" < "9", the reverse of the numeric order above.
		Collections.sort(numeros, new StringComparator(Types.VARCHAR));
		assertEquals(Arrays.asList("100", "30", "9"), numeros);
		// Plain String.compareTo would give a positive number ('a' is 97, 'C' is 67); -1 shows
		// that case is ignored.
		assertEquals(-1, StringComparator.compara("a", "C", Types.VARCHAR));
		assertEquals(1, StringComparator.compara("2.5", "1.25", Types.DECIMAL));
		// As text "10.5" sorts before "9.25", but compared as numbers it is larger.
		assertEquals(1, StringComparator.compara("10.5", "9.25", Types.NUMERIC));
		assertEquals(1, StringComparator.compara("b", "A", Types.CHAR));
	}

	@Test
	public void stringUtils() {
		// Each * becomes .* and no anchors are added; matches on the next lines still requires the
		// whole string to fit.
		assertEquals(".*AB.*C.*", StringUtils.validaPatterFormat("*AB*C*"));
		assertEquals("A.*", StringUtils.validaPatterFormat("A*"));
		assertEquals("ABC", StringUtils.validaPatterFormat("ABC"));
		assertTrue("ABXXC".matches(StringUtils.validaPatterFormat("A*C")));
		// Double quotes are changed to single quotes.
		assertEquals("alert('hola')", StringUtils.modificaJavaScript("alert(\"hola\")"));
	}
}

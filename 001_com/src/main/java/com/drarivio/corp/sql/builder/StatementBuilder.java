package com.drarivio.corp.sql.builder;

import com.drarivio.corp.ConexionHospital;
import com.drarivio.corp.RecDatos;
import com.drarivio.corp.infraestructura.EntornoGeneral;
import com.drarivio.corp.sql.AlmacenSqlHCISMHParser;
import com.drarivio.corp.utils.comparator.SQLQuery;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Construye el PreparedStatement de una sentencia: el texto SQL sale del almacén de sentencias
 * (por id) o de la sentencia explícita, con los valores ya sustituidos; en una instalación
 * multi-hospital (HCISMH) se adapta a los sites pedidos, de entre todos los de la instalación.
 * Los LOB (byte[]) no van en el texto: su sitio queda como ? y se pasan como parámetros JDBC,
 * como texto si el tipo de LOB es CLOB.
 */
public class StatementBuilder {

	// Sitio de un LOB en el texto: pasa las comprobaciones de inyección del almacén como un null
	// y luego se cambia por el ? de su parámetro
	private static final String MARCA_LOB = "nULL";

	private final String idSentencia;
	private final String sql;
	private EnumLobType lobType;

	StatementBuilder(String idSentencia, String sql) {
		this.idSentencia = idSentencia;
		this.sql = sql;
	}

	public void setLobType(EnumLobType lobType) {
		this.lobType = lobType;
	}

	/**
	 * Each byte[] takes the place of the next ? in list order, so the i-th LOB of the list binds
	 * to the i-th ? of the text.
	 */
	public WrapperPreparedStatement buildStatement(List parametros, Connection conn, boolean hayQueParsear,
			List<ConexionHospital> conexiones) throws Exception {
		List lobs = new ArrayList();
		List valores = new ArrayList();
		if (parametros == null) {
			parametros = new ArrayList();	// las sentencias explícitas sin parámetros llegan con null
		}
		for (Iterator it = parametros.iterator(); it.hasNext();) {
			valores.add(separaLob(it.next(), lobs));
		}
		// Only the first connection builds the text, so conexiones must hold at least one entry.
		String texto = (idSentencia != null) ? conexiones.get(0).getSQL(idSentencia, valores, "", "")
				: conexiones.get(0).selectExplicita(sql, valores);
		return prepara(texto, conn, hayQueParsear, conexiones, lobs);
	}

	public WrapperPreparedStatement buildStatement(Map parametros, Connection conn, boolean hayQueParsear,
			List<ConexionHospital> conexiones) throws Exception {
		return buildStatement(parametros, conn, hayQueParsear, conexiones, null);
	}

	public WrapperPreparedStatement buildStatement(Map parametros, Connection conn, boolean hayQueParsear,
			List<ConexionHospital> conexiones, SQLQuery query) throws Exception {
		List lobs = new ArrayList();
		List clavesLob = new ArrayList();
		Map valores = new HashMap();
		for (Iterator it = parametros.entrySet().iterator(); it.hasNext();) {
			Map.Entry entrada = (Map.Entry) it.next();
			valores.put(entrada.getKey(), separaLob(entrada.getValue(), lobs));
			// Keys are added in the same order as separaLob fills lobs, so clavesLob.get(j) names
			// the LOB at lobs.get(j).
			if (entrada.getValue() instanceof byte[]) {
				clavesLob.add(entrada.getKey());
			}
		}
		String texto = (idSentencia != null) ? conexiones.get(0).getSQL(idSentencia, valores, "", "")
				: conexiones.get(0).selectExplicita(sql, valores);
		if (query != null) {
			texto += query.getSQL();
		}
		// el mapa no sigue el orden de los ?: el sitio de cada LOB sale del texto con solo ese LOB marcado
		// (los demás como "null", del mismo largo que la marca); un LOB puede ir en varios ?
		String[] marcados = new String[clavesLob.size()];
		for (int j = 0; j < marcados.length; j++) {
			// A copy per LOB: the other LOBs become "null", 4 characters like "nULL", so every
			// marker keeps its offset in each marcados[j].
			Map soloUno = new HashMap(valores);
			for (int k = 0; k < marcados.length; k++) {
				if (k != j) {
					soloUno.put(clavesLob.get(k), "null");
				}
			}
			marcados[j] = (idSentencia != null) ? conexiones.get(0).getSQL(idSentencia, soloUno, "", "")
					: conexiones.get(0).selectExplicita(sql, soloUno);
		}
		List lobsEnOrden = new ArrayList();
		// Walks every marker of the full text in order; the marker at offset p belongs to the LOB
		// whose marcados[j] also has "nULL" at p.
		for (int p = texto.indexOf(MARCA_LOB); p != -1; p = texto.indexOf(MARCA_LOB, p + 1)) {
			for (int j = 0; j < marcados.length; j++) {
				// Case-sensitive, so the "null" standing for the other LOBs never matches here.
				if (marcados[j].startsWith(MARCA_LOB, p)) {
					lobsEnOrden.add(lobs.get(j));
				}
			}
		}
		return prepara(texto, conn, hayQueParsear, conexiones, lobsEnOrden);
	}

	/**
	 * Leaves every value other than byte[] untouched, null included.
	 */
	private Object separaLob(Object valor, List lobs) {
		if (valor instanceof byte[]) {
			lobs.add(valor);
			return MARCA_LOB;
		}
		return valor;
	}

	private WrapperPreparedStatement prepara(String texto, Connection conn, boolean hayQueParsear,
			List<ConexionHospital> conexiones, List lobs) throws Exception {
		// The multi-site parse runs before the markers become ?, so the parser sees them as null
		// literals.
		if (hayQueParsear && EntornoGeneral.esHCISMH()) {
			List sites = new ArrayList();
			for (ConexionHospital conexion : conexiones) {
				sites.add(conexion.getId());
			}
			texto = AlmacenSqlHCISMHParser.parseToMH(idSentencia, texto, sites, new RecDatos().getConnections());
		}
		if (!lobs.isEmpty()) {
			// With no LOBs the text is left exactly as built.
			texto = texto.replace(MARCA_LOB, "?");
		}
		WrapperPreparedStatement stmt = RecDatos.getApi().getPreparedStatementBuilder().buildPreparedStatement(conn, texto);
		// JDBC parameter indices start at 1.
		for (int i = 0; i < lobs.size(); i++) {
			byte[] lob = (byte[]) lobs.get(i);
			// With no LOB type set, or any type other than CLOB, the bytes bind as they are; for
			// CLOB they are decoded with the platform default charset.
			if (lobType == EnumLobType.TYPE_CLOB) {
				stmt.setString(i + 1, new String(lob));
			} else {
				stmt.setBytes(i + 1, lob);
			}
		}
		return stmt;
	}
}

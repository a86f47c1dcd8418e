package com.drarivio.corp.sql;

import com.drarivio.corp.RecDatos;
import com.drarivio.corp.sql.api.SqlConstants;
import com.drarivio.corp.sql.utils.QueryLocator;
import com.drarivio.corp.utils.date.DateUtils;
import com.drarivio.corp.utils.map.MapUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlmacenSql implements Serializable {

	/** El atributo <code>log</code> define el log para esta clase. */
	private static Log log = LogFactory.getLog(AlmacenSql.class);

	/**
	 * token para busqueda de param en consultas.<br>
	 * enteros: #01#<br>
	 * strings: #lg#
	 */
	private static final String TOKEN = "#";

	/**
	 * Characters accepted in a numeric argument. Comma and space let lists like "1, 2" pass.
	 */
	private static final String PARAM_NUM = "-0123456789., ";

	/** El atributo sil. clave de select inline */
	protected String sil = null;

	public void setEntorno(String id) {
	}

	/**
	 * Devuelve la cadena con el outer join por la izquierda.
	 * 
	 * @param ListaTablas
	 *            cadena con las tablas concatenadas con comas.
	 * @return String con la condición del outer join.
	 */
	public String getOuterTabla(String ListaTablas) {
		return RecDatos.getApi().getSqlBuilder()
				.buildOuterJoinClauseTablas(ListaTablas);
	}

	/**
	 * Devuelve la cadena con el outer join por la izquierda.
	 * 
	 * @param ListaTablas
	 *            cadena con las tablas concatenadas con comas.
	 * @param conMuchasTablas
	 *            no se utiliza.
	 * @return String con la condición del outer join.
	 */
	public String getOuterTabla(String ListaTablas, boolean conMuchasTablas) {
		return RecDatos.getApi().getSqlBuilder()
				.buildOuterJoinClauseTablas(ListaTablas);
	}

	public String getOuterJoin(String campo1, String campo2) {
		return RecDatos.getApi().getSqlBuilder()
				.buildOuterJoinClauseCampos(campo1, campo2);
	}

	/**
	 * Method getSil.
	 * 
	 * @return String
	 */
	public String getSil() {
		return sil;
	}

	/**
	 * obtiene una sentencia SQL
	 * 
	 * @param idSentencia
	 *            cadena con el identificador de la sentencia.
	 * @return String conteniendo la sentencia SQL.
	 */
	public String getSQL(String idSentencia) {
		return getSQL(idSentencia, new ArrayList(), "", "");
	}

	/**
	 * obtiene una sentencia SQL
	 * 
	 * @param idSentencia
	 *            cadena con el identificador de la sentencia.
	 * @param parametros
	 *            parámetros.
	 * @return String conteniendo la sentencia SQL.
	 */
	public String getSQL(String idSentencia, List parametros) {
		return getSQL(idSentencia, parametros, "", "");
	}

	/**
	 * obtiene una sentencia SQL
	 * 
	 * @param idSentencia
	 *            cadena con el identificador de la sentencia.
	 * @param filtro
	 *            condición para el where.
	 * @param parametros
	 *            parámetros.
	 * @return String conteniendo la sentencia SQL.
	 */
	public String getSQL(String idSentencia, List parametros, String filtro,
			String orderBy) {
		// The located statement gets only the filter and the order; parametros go to QueryLocator
		// and are not pasted here. If nothing is found, idSentencia itself is built as the SQL
		// text, with empty-string handling on.
		String sentenciaAlmacen = QueryLocator.getSentenciaSQL(this,
				idSentencia, parametros);
		if (sentenciaAlmacen != null) {
			return construyeOrderBy(construyeWhere(sentenciaAlmacen, (List) null, filtro, false), orderBy);
		} else {
			return construyeSentencia(idSentencia, parametros, filtro, orderBy, true);
		}
	}

	public String getSQL(String idSentencia, Map parametros) {
		return getSQL(idSentencia, parametros, null, null);
	}

	public String getSQL(String idSentencia, Map paramMap, String filtro,
			String orderBy) {
		// The Map form has no fallback, so an unknown id throws RuntimeException.
		String sentenciaAlmacen = QueryLocator.getSentenciaSQL(this,
				idSentencia, paramMap);
		if (sentenciaAlmacen != null) {
			return construyeOrderBy(construyeWhere(sentenciaAlmacen, (List) null, filtro, false), orderBy);
		} else {
			throw new RuntimeException(
					"No se encuentra la sentencia SQL: " + idSentencia + " en el Almac?n: " + this.getClass().getName());
		}
	}
	
	/**
	 * devuelve la sentencia con las fechas literales del where normalizadas.
	 * 
	 * @param select
	 *            cadena con la sentencia o parte de ella.
	 * @return String con la sentencia..
	 */
	public String selectExplicita(String select) {
		return parseaWhereFecha(select);
	}

	/**
	 * devuelve una sentencia sólo con where.
	 * 
	 * @param select
	 *            cadena con la sentencia o parte de ella.
	 * @param params
	 *            argumentos para el where.
	 * @return String con la sentencia..
	 */
	public String selectExplicita(String select, List params) {
		return selectExplicita(construyeSentencia(select, params, null, null));
	}

	/**
	 * devuelve una sentencia sólo con where.
	 * 
	 * @param select
	 *            cadena con la sentencia o parte de ella.
	 * @param params
	 *            argumentos para el where.
	 * @return String con la sentencia..
	 */
	public String selectExplicita(String select, Map params) {
		return selectExplicita(construyeSentencia(select, params, null, null));
	}

	 /**
     * Construye la sentencia sustituyendo los parámetros, sin filtro ni orden.
     *
     * @param sentencia
     * @param parametros
     * @return String El Select final
	 */
    protected  String construyeSentencia( String sentencia, List parametros )
    {
    	return construyeSentencia(sentencia, parametros, null, null);
    }
    
    /**
     * Construye la sentencia sustituyendo los parámetros, sin tratar las cadenas vacías.
     *
     * @param sentencia String
     * @param parametros List
     * @param filtro condición para el where
     * @param orderBy cláusula de ordenación
     * @return String El Select final
     */
    protected  String construyeSentencia( String sentencia, List parametros, String filtro, String orderBy )
    {
    	return construyeSentencia(sentencia, parametros, filtro, orderBy ,false );
    }    
   
    /**
     * Construye la sentencia sustituyendo los parámetros, añadiendo el filtro y el orden.
     *
     * @param sentencia String
     * @param parametros List
     * @param filtro condición para el where
     * @param orderBy cláusula de ordenación
     * @param trataCadenasVacias true si un parámetro vacío se sustituye por un null
     * @return String El Select final
     */
    protected  String construyeSentencia( String sentencia, List parametros, String filtro, String orderBy, boolean trataCadenasVacias )
    {
    	String sql = "";
        // The added space matters for the List form. StringTokenizer yields no token after a final
        // '?', so "A=?" would leave the marker unfilled. "A=? " gives a trailing token, so the
        // value is pasted.
        sentencia += " ";

        try
        {
			// Any Exception, for example too few arguments, is logged and leaves sql as "", so the
			// caller gets an empty statement. The java.lang.Error thrown by the value checks is
			// not an Exception, so it reaches the caller.
			sql = construyeOrderBy(
					construyeWhere(sentencia, trataFechaArgumentos(parametros),
							filtro, trataCadenasVacias), orderBy);
        }
        catch (Exception errorConstruyendo)
        {
            log.error( "ERROR EN EL CONSTRUYE SENTENCIA. Parametros: "  + parametros, errorConstruyendo );
        }

        if ( sql == null )
        {
            log.error( "ERROR EN EL CONSTRUYE SENTENCIA. Parametros: "  + parametros );
            return "";
        }

        return sql;
    }


	protected String construyeSentencia(String sentencia, Map parametros) {
		return construyeSentencia(sentencia, parametros, true);
	}

	protected  String construyeSentencia( String sentencia, Map parametros, boolean trataCadenasVacias )
	{
		return construyeSentencia(sentencia, parametros, null, null, trataCadenasVacias);
	}

	/**
	 * @param sentencia String La sentencia a interpretar/completar
	 * @param parametros Map
	 * @param filtro condición para el where
	 * @param orderBy cláusula de ordenación
	 * @return String El Select final
	 */
	protected  String construyeSentencia( String sentencia, Map parametros, String filtro, String orderBy )
	{
	    return construyeSentencia(sentencia, parametros, filtro, orderBy, false);
	}
	
	/**
	 * @param sentencia String La sentencia a interpretar/completar
	 * @param parametros Map
	 * @param filtro condición para el where
	 * @param orderBy cláusula de ordenación
	 * @param trataCadenasVacias true si un parámetro vacío se sustituye por un null
	 * @return String El Select final
	 */
	protected  String construyeSentencia( String sentencia, Map parametros, String filtro, String orderBy, boolean trataCadenasVacias )
	{
		String sql = "";
		sentencia += " ";

		//Parseo de parametros, si las hubiera, para las fechas:
		trataFechaArgumentos(parametros);

		try
		{
			// The date pass above has already rewritten every String value of the caller's map in
			// place; non-String values are left as they are.
			sql = construyeOrderBy(construyeWhere(sentencia, parametros, filtro, trataCadenasVacias),
								   orderBy);
		}
		catch (Exception errorConstruyendo)
		{
			log.error( "ERROR EN EL CONSTRUYE SENTENCIA. Parametros: "  + parametros, errorConstruyendo );
		}

		if ( sql == null )
		{
			log.error( "ERROR EN EL CONSTRUYE SENTENCIA. Parametros: "  + parametros );
			return "";
		}

		return sql;
	}


	// ****************************************************************************************************
	// *** MÉTODOS AUXILIARES ***************************************************************************
	// ****************************************************************************************************

	protected static String contruyeWhereSentencia( String cadena, List parametros ) {
		// Repeats cadena once per group of values, joined by " or ": "(A=? AND B=?)" with [1, 2,
		// 3, 4] gives "(A=1 AND B=2) or (A=3 AND B=4)".
		String retorno = "";

		for ( int i = 0; i < parametros.size(); ) {
			if ( !retorno.equals( "" ) )
				retorno += " or ";

			// Limit -1 keeps trailing empty pieces, so "A=?" splits into two and its final marker
			// is filled.
			String[] trozos = cadena.split( "\\?", -1 );

			for ( int j = 0; j < trozos.length; j++ ) {
				retorno += trozos[j];

				if ( j < trozos.length - 1 ) {
					retorno += parametros.get(i);
					i++;
				}
			}

			// sin marcadores la condición va una sola vez
			if ( trozos.length == 1 )
				break;
		}

		return retorno;
	}

	/** Ordena las fechas que puedan existir en cualquier sentencia. por si las hubiera,
	 * ya soluciona el problema de poner literales de fecha en las sentencias sql.
	 * (nota: no funciona si las fechas están dentro de caracteres de control de parámetros)
	 * @param sentencia
	 * @return la sentencia con las fechas del where reordenadas
	 */
	private String parseaWhereFecha(String sentencia) {
		// Text before the first WHERE, found in any case and even inside a longer word, is left
		// alone. After it, each piece up to a single quote goes through trataFecha. The loop stops
		// when the remaining text starts with a quote.
		int sitWhere = sentencia.toUpperCase().indexOf("WHERE");

		if ( sitWhere < 0 )
			return sentencia;

		StringBuffer sBuff = new StringBuffer();
		sBuff.append(sentencia.substring(0, sitWhere));
		String resto = sentencia.substring(sitWhere);

		while (resto.indexOf("'") > 0) {
			sBuff.append(trataFecha(
				resto.substring(0, resto.indexOf("'"))) + "'");
			resto = resto.substring(resto.indexOf("'") + 1);
		}

		return sBuff.toString() + resto;
	}
 
	/**
	 * List form. Markers are filled in order, and when the arguments run out the index wraps to 0:
	 * "A=? AND B=? AND C=?" with [1, 2] gives "A=1 AND B=2 AND C=1". Nothing is replaced when the
	 * first '?' is at position 0. StringTokenizer skips empty tokens, so "??" takes a single
	 * value.
	 */
	private static String construyeWhere(String sql, List argumentos, String filtro, boolean trataCadenasVacias) {
		StringBuffer parsedSQL = new StringBuffer();
		int posicion = 0;

		if ((argumentos != null) && (argumentos.size() > 0)) {

			// Empty-string handling is kept only when the text contains both UPDATE and SET, or
			// both INSERT and INTO, anywhere and in any case. Every other statement takes the
			// plain path.
			if (trataCadenasVacias) {
				if ( sql.toUpperCase().indexOf("UPDATE") >= 0 && sql.toUpperCase().indexOf("SET") >= 0 )
					trataCadenasVacias = true;
				else 
				if ( sql.toUpperCase().indexOf("INSERT") >= 0 && sql.toUpperCase().indexOf("INTO") >= 0 )
					trataCadenasVacias = true;
				else
					trataCadenasVacias = false;
			}

			if (!trataCadenasVacias) {

				StringTokenizer tok = new StringTokenizer(sql, "?");
				
				if (sql.indexOf("?") > 0) {

					while (tok.hasMoreTokens()) {
						parsedSQL.append(tok.nextToken());
						
						if (tok.countTokens() > 0) {
							String sqlini = parsedSQL.toString();
							
							if (posicion == argumentos.size()) {
								posicion = 0;
							}
							parsedSQL.append(argumentos.get(posicion).toString());
							checkSqlInjection(sqlini, argumentos.get(posicion).toString());
						}
						
						posicion ++;
					}
				} 
				else
					parsedSQL.append(sql);
			} 
			else {
				sql += " ";
				int ind = sql.indexOf("?");
				boolean esWhere = false;
	
				if (ind > 0) {
					
					while (ind > 0) {
						String partePrimera = sql.substring(0, ind);
	
						if ( partePrimera.toUpperCase().indexOf("WHERE") >= 0 )
							esWhere = true;
	
						String resto = sql.substring(ind + 1, sql.length());
						String arg = argumentos.get(posicion).toString();
	
						// An empty value sitting between quotes, before any WHERE, becomes a bare
						// NULL: "SET A='?', B='?'" with ["", "x"] gives "SET A=NULL, B='x'".
						// esWhere is never reset, so once a chunk contains WHERE, later empty
						// values stay as ''. Arguments do not wrap here; more markers than values
						// ends in IndexOutOfBoundsException.
						if ((TextUtils.esNuloVacio(arg) && !esWhere) && (partePrimera.endsWith("'") && resto.startsWith("'"))) {
							arg = "NULL";
							partePrimera = partePrimera.substring(0, partePrimera.length() - 1);
							resto = resto.substring(1, resto.length());
						}
						
						sql = resto;
						parsedSQL.append(partePrimera);
						parsedSQL.append(arg);
						checkSqlInjection(partePrimera, arg);
						ind = sql.indexOf("?");
						posicion++;
					}
					
					parsedSQL.append(sql);
				} 
				else
					parsedSQL.append(sql);
			}
		} 
		else
			parsedSQL.append(sql);

		// The filter is joined with AND only when " WHERE ", with spaces on both sides, appears
		// after position 0. Otherwise it follows a space, so it must bring its own WHERE keyword.
		// When " ORDER BY " is present, the filter goes before it.
		if ((filtro != null) && (!"".equals(filtro))) {
			String sqlmayusculas = parsedSQL.toString().toUpperCase();

			if (sqlmayusculas.indexOf(" WHERE ") > 0) {
				filtro = " AND " + filtro;
			} else {
				filtro = " " + filtro;
			}

			posicion = sqlmayusculas.indexOf(" ORDER BY ");

			if (posicion <= 0) {
				parsedSQL.append(filtro);
			} else {
				String cadaux = parsedSQL.toString();
				parsedSQL.delete(0, parsedSQL.length());
				parsedSQL.append(cadaux.substring(0, posicion));
				parsedSQL.append(filtro);
				parsedSQL.append(" " + cadaux.substring(posicion, cadaux.length()));
			}
		}

		return (parsedSQL.toString());
	}

	/**
	 * construir sentencia SQL
	 * 
	 * obtiene una sentencia SQL
	 * 
	 * @param sentencia cadena con la sentencia
	 * @param argumentos parámetros
	 * @param filtro condición para el where
	 * @param trataCadenasVacias true si un parámetro vacío se sustituye por un null
	 * @return String conteniendo la sentencia SQL con los argumentos formando parte del SQL
	 */
	private static String construyeWhere(String sentencia, Map argumentos, String filtro, boolean trataCadenasVacias) {
		// Map form. Tokens look like #NAME# and are matched ignoring case. A missing, null or ""
		// value becomes null. In INSERT/UPDATE statements, for tokens before the first WHERE, the
		// surrounding quotes go too, so "'#A#'" becomes null rather than 'null'.
		StringBuffer sql = new StringBuffer(sentencia);
		String sentenciaAux = sentencia.toUpperCase();

		if ( trataCadenasVacias )
		{
			if ( sentenciaAux.indexOf("UPDATE") >= 0 && sentenciaAux.indexOf("SET") >= 0 )
				trataCadenasVacias = true;
			else if ( sentenciaAux.indexOf("INSERT") >= 0 && sentenciaAux.indexOf("INTO") >= 0 )
				trataCadenasVacias = true;
			else
				trataCadenasVacias = false;
		}

		int iIni = 0;
		int iFin = 0;
		int ultReplace = 0;
		Map upperArgs = MapUtils.mapKeyToUpper(argumentos);


		for (;;) {
			// Scanning resumes after the pasted text, so a '#' inside a value is never read as a
			// token start. Example: with A = "7#", "#A#" is replaced at 0 and the next search
			// starts at 2.
			iIni = sql.indexOf(TOKEN, iIni + ultReplace);

			if (iIni == -1)
				break;

			iFin = sql.indexOf(TOKEN, iIni + 1);

			// An unmatched '#' ends substitution, and the rest of the text is left as it is.
			if (iFin == -1) 
				break;

			String token = sql.substring(iIni + 1, iFin);
			Object valor = upperArgs.get(token.toUpperCase()); 

			if ( ( valor != null ) && ( !valor.equals( "" ) ) )
			{
				ultReplace = valor.toString().length();
				sql.replace(iIni, iFin + 1, valor.toString());
				checkSqlInjection(sql.substring(0, iIni), valor.toString()); 
			}
			else
			{
				// This WHERE lookup is case-sensitive and runs on the partly substituted buffer.
				if (trataCadenasVacias && ((sql.indexOf("WHERE") > iFin) || (sql.indexOf("WHERE") == -1))) {
					if (sql.charAt(iIni - 1) == '\'')
						iIni --;
					if (sql.charAt(iFin + 1) == '\'')
						iFin ++;
				}
				
				sql.replace(iIni, iFin + 1, "null");
				ultReplace = "null".length(); 
			}
		}

		if (filtro != null && filtro.length() > 0) 
		{
			// AND or a plain space is decided on the sentence before substitution, so a WHERE
			// coming from a pasted value does not count.
			filtro = (sentenciaAux.indexOf(" WHERE ") == -1 ? " " : " AND ") + filtro + " ";
			int posicion;

			// la posición se busca en la sentencia ya sustituida
			if ((posicion = sql.toString().toUpperCase().indexOf(" ORDER BY ")) == -1)
				sql.append(filtro);
			else
				sql.insert(posicion, filtro);
		}

		return sql.toString();
	}

	/**
	 * Comprobaciones para evitar inyección SQL
	 * @param sqlini Parte del comienzo de sentencia SQL
	 * @param arg Valor que se sustituirá
	 */
	private static void checkSqlInjection(String sqlini, String arg) {

		// Checks run only when the preceding text contains SELECT, INSERT, UPDATE or DELETE. The
		// kind of check depends on the last character before the value:
		sqlini = sqlini.toUpperCase();
		sqlini = sqlini.replaceAll("\\n", " ");
		// Each whitespace character becomes a space, so the IN pattern still matches when IN
		// follows a line break.
		sqlini = sqlini.replaceAll("\\s", " ");
		sqlini = sqlini.replaceAll("\\r", " ");
		sqlini = sqlini.replaceAll("\\t", " ");

		if (    sqlini.indexOf("SELECT") != -1 || sqlini.indexOf("INSERT") != -1 
			 || sqlini.indexOf("UPDATE") != -1 || sqlini.indexOf("DELETE") != -1 ) {
			char ultimo = sqlini.charAt(sqlini.length() - 1);

			// Matches only when the text ends with " IN", optional spaces, "(" and optional
			// spaces.
			if (sqlini.matches(".* IN\\s*\\(\\s*")) {
				chechParamIn(arg);
			}
			else {
				if (ultimo == '\'' || ultimo == '%' || ultimo == '_') {
					checkParamTexto(arg);
				}
				else {
					if (arg.startsWith("'") && arg.endsWith("'")) {
						checkParamTextoComillas(arg);
					}
					else {
						if (ultimo == ' ' || ultimo == '=' || ultimo == '>' || ultimo == '<' || ultimo == '(' || ultimo == ',') {
							checkParamNumber(arg);
						}
						else {
							checkParamTexto(arg);
						}		
					}						
				}
			}
		}
	}

	/**
	 *     En "son apertura de comillas y dentro se puede incluir cualquier caracter (comas, ?)
         menos un cierre de comillas, que debe estar doblado para indicar que hay que tomarlo
         como parte del parametros.
         También se aceptan argumentos no comillados, siempre que sean numéricos."
	 * @param arg Valor que se sustituirá en IN
	 */
	private static void chechParamIn(String arg) {
		
		// A list like 'a','b' is split on commas and each item is checked as quoted text. An
		// unquoted list must pass the numeric check, as "1, 2, 3" does.
		if (arg.charAt(0) == '\'') {
			if (arg.matches(".*'(\\s)*,(\\s)*'.*")) {
				String[] argumentos = arg.split(",");
			
				for (int i = 0; i < argumentos.length; i++) {
					checkParamTextoComillas(argumentos[i].trim());
				}
			}
			else {
				checkParamTextoComillas(arg);
			}			
		}
		else {
			checkParamNumber(arg);
		}
	}
	
	/**
	 * @param arg Valor que se sustituirá entre comillas
	 */
	private static void checkParamTextoComillas(String arg) {
		// "null" in any case is accepted as it is. Otherwise the first and last characters are
		// dropped as the quotes, and the inside must pass checkParamTexto.
		if (!arg.equalsIgnoreCase("null")) {
			arg = arg.substring(1, arg.length() - 1);
			checkParamTexto(arg);
		}
	}
	
	/**
	 * @param arg String Valor que se sustituirá en parte LIKE o texto sin comillas
	 * @throws Error si se intenta hacer inyección SQL
	 */
	private static void checkParamTexto(String arg) {
		// Every single quote must be doubled: "O''Brien" passes, "O'Brien" throws Error. pos + 2
		// skips over the pair.
		if (!TextUtils.esNuloVacio(arg)) {
			int pos = arg.indexOf('\'');
						
			if (pos != -1) {
				String _aux = "";

				while (pos >= 0) {
					_aux = arg.substring(pos + 1);
					
					if (_aux.charAt(0) == '\'') {
						pos = arg.indexOf("'", pos + 2);
					}
					else {
					    throw new Error("AlmacenSql: Intento de inyección Sql. arg = " + arg);
					}
				}
			}			
		}
	}
	
	/**
	 * @param arg String Valor que se sustituirá
	 * @throws Error si se intenta hacer inyección SQL
	 */
	private static void checkParamNumber(String arg) {
		// Only characters in PARAM_NUM are allowed. If the value mentions DATE, CURRENT or TODAY,
		// quoted literals and words containing those are blanked first, and '(', ')' and '+' are
		// also allowed.
		String argUpper = arg.toUpperCase();
		String permitidos = PARAM_NUM;
		
		if (argUpper.indexOf("DATE") != -1 || argUpper.indexOf("CURRENT") != -1 
			|| argUpper.indexOf("TODAY") != -1) {
			// fecha del motor (SYSDATE, TO_DATE('...' , '...')...): se comprueba lo que queda
			// fuera de los literales y de las palabras de fecha
			argUpper = argUpper.replaceAll("'[^']*'", " ").replaceAll("\\w*(DATE|CURRENT|TODAY)\\w*", " ");
			permitidos = PARAM_NUM + "()+";
		}

		// "null" skips the check. The loop runs over the reduced text, while the message shows the
		// original value.
		if (!arg.equalsIgnoreCase("null")) {
			for (int i = 0; i < argUpper.length(); i++) {
				if (permitidos.indexOf(argUpper.charAt(i)) == -1) {
				    throw new Error("AlmacenSql: Intento de inyección Sql. arg = " + arg);
				}
			}			
		}
	}

	/**
	 * orderBy is appended as given, so it has to include the ORDER BY keywords. An existing "order
	 * by" past position 0 is cut away together with everything after it.
	 */
	private static String construyeOrderBy(String sql, String orderBy) {
		if ((orderBy != null) && (!"".equals(orderBy))) {
			StringBuffer parsedSQL = new StringBuffer();
			int posicion;

			posicion = sql.toLowerCase().indexOf("order by");
			if (posicion > 0) {
				parsedSQL.append(sql.substring(0, posicion)).append(" ").append(
					orderBy);
			} else {
				parsedSQL.append(sql).append(" ").append(orderBy);
			}

			return (parsedSQL.toString());

		} else {
			return sql;
		}
	}
 

	/**
	 * dobla las comillas para ser almacenadas por sql.
	 * 
	 * @param argumento
	 *            cadena a tratar
	 * @return Devuelve la cadena con los signos entre ' dobles.
	 */
	public static String trataArgumento(String argumento) {
		return TextUtils.reemplaza(argumento, "'", "''");
	}

	 /**
	  *  Cambia los caracteres retorno de carro (\r) (\n) por los caracteres literales \r \n para
	  *  que puedan añadirse a las lineas de sql sin problemas.  
	  *  @param argumento cadena a tratar
	  *  @return String res
	  */
	 public static String trataRetornoCarro(String argumento) {
		 if ( argumento == null )
			 return null;
		 
		 argumento = TextUtils.reemplaza(argumento, "\r", "\\r");
		 argumento = TextUtils.reemplaza(argumento, "\n", "\\n");
		 return argumento;
	 }
	
	/**
	 * dobla las comillas para ser almacenadas por sql.
	 * 
	 * @param argumentos
	 *            Vector con las cadenas a tratar.
	 * @return Devuelve el vector de cadenas con los signos entre ' dobles.
	 */
	public static List trataArgumentos(List argumentos) {
		if ( argumentos == null )
			return null;
		
		List argTratados = new ArrayList();

		for ( Iterator it = argumentos.iterator(); it.hasNext(); )
		{
			String arg_aux = (String)it.next();
			// Line breaks are escaped to the two-character sequences \r and \n before quotes are
			// doubled. Elements must be Strings.
			arg_aux = trataRetornoCarro(arg_aux);
			argTratados.add( trataArgumento(arg_aux) );
		}

		return argTratados;
	}

	/**
	 * dobla las comillas para ser almacenadas por sql.
	 * 
	 * @param argumentos
	 *            Vector con las cadenas a tratar.
	 * @return Devuelve el vector de cadenas con los signos entre ' dobles.
	 */
	public static List trataArgumentosComillas(List argumentos) {
		if (argumentos == null)
			return null;

		List argTratados = new ArrayList();

		Iterator it = argumentos.iterator();
		while (it.hasNext()) {
			String argumento = (String) it.next();

			// Unlike trataArgumentos, line breaks are left as they are.
			argTratados.add(trataArgumento(argumento));
		}

		return argTratados;
	}

	/**
	 * dobla las comillas para ser almacenadas por sql.
	 * 
	 * @param argumentos Map con las cadenas a tratar.
	 * @return Devuelve el map con los signos entre ' dobles.
	 */
	public static Map trataArgumentos(Map argumentos) {
		String arg_aux;
		
		// Rewrites the caller's map in place, and null values are kept. Changing the values of
		// existing keys is not a structural change, so iterating keySet meanwhile is allowed.
		for (Iterator it = argumentos.keySet().iterator(); it.hasNext();) {
			String clave = it.next().toString();
			Object obj = argumentos.get(clave);
			
			if (obj != null) {				
				arg_aux = obj.toString();
				arg_aux = trataRetornoCarro(arg_aux);
				argumentos.put(clave, trataArgumento(arg_aux));
			}
		}
		return argumentos;
	}

	public static List trataArgumentos(List argumentos, List vNoTratarElementos) {
		if (argumentos == null)
			return null;

		List argTratados = new ArrayList();
		for (int i = 0; i < argumentos.size(); i++) {
			// Indices to leave untouched are given as strings, e.g. ["1"].
			if ( (vNoTratarElementos != null)
			   && (vNoTratarElementos.indexOf(String.valueOf(i)) >= 0) ) {
				argTratados.add(i, argumentos.get(i));
			} else {
				argTratados.add(i, trataArgumento((String) argumentos.get(i)));
			}
		}
		return argTratados;
	}

	public static Map trataArgumentos(Map argumentos, Collection noTratarElementos) {
		if (noTratarElementos == null) {
			return trataArgumentos(argumentos, new HashSet());
		} else {
			// claves a tratar: todas menos las excluidas
			Set claves = new HashSet(argumentos.keySet());
			// The key set is copied, so removing the excluded keys does not touch the map. Values
			// are rewritten in place and must be Strings.
			claves.removeAll(noTratarElementos);
			
			for (Iterator it = claves.iterator(); it.hasNext();) {
				String clave = it.next().toString();
				argumentos.put(clave, trataArgumento((String)argumentos.get(clave)));
			}
			
			return argumentos;
		}
	}

	/** sustituye la coma por el punto para los argumentos numéricos
	 * @param argumento
	 * @return el argumento tratado, o "null" si es nulo o vacío
	 */
	public static String trataArgumentosNumericos(String argumento) {
		if (argumento != null ) {
			argumento=argumento.replace(',','.');
		}
		// Null or empty input gives the SQL text "null"; "1,5" becomes "1.5".
		return (argumento != null && !argumento.equals("")) ? argumento : "null";
	}

	/**
	 * sustituye la coma por el punto para los argumentos numéricos en bucle.
	 * 
	 * @param argumentos
	 *            Vector con los argumentos.
	 * @return Devuelve el vector de cadenas tratadas.
	 */
	public static List trataArgumentosNumericos(List argumentos) {
		List argTratados = new ArrayList();
		for (int i=0; i < argumentos.size(); i++) {
			argTratados.add(i,trataArgumentosNumericos((String)argumentos.get(i)));
		}
		return argTratados;
	}

	/**
	 * sustituye la coma por el punto para los argumentos numéricos en bucle.
	 * 
	 * @param argumentos
	 *            Map con los argumentos.
	 */
	public static void trataArgumentosNumericos(Map argumentos) {
		for (Iterator it = argumentos.keySet().iterator(); it.hasNext();) {
			String clave = it.next().toString();
			argumentos.put(clave, trataArgumentosNumericos((String) argumentos.get(clave)));
		}			
	}

	public static List trataArgumentosNumericos(List argumentos, List elementosNumericos) {
		// Indices are given as strings, e.g. ["0", "2"]. With none, the same list instance is
		// returned.
		if (elementosNumericos == null || elementosNumericos.size() == 0) {
			return argumentos;
		} else {
			List argTratados = new ArrayList();
			for (int i = 0; i < argumentos.size(); i++) {
				if (elementosNumericos.indexOf(String.valueOf(i)) != -1) {
					argTratados.add(i, trataArgumentosNumericos((String)argumentos.get(i)));
				} else {
					argTratados.add(i, argumentos.get(i));
				}
			}
			return argTratados;
		}
	}

	public static Map trataArgumentosNumericos(Map argumentos, Collection elementosNumericos) {
		if (elementosNumericos == null || elementosNumericos.size() == 0) {
			return argumentos;
		} else {
			for (Iterator it = elementosNumericos.iterator(); it.hasNext();) {
				String clave = it.next().toString();
				// A listed key that is absent from the map is added with "null".
				argumentos.put(clave, trataArgumentosNumericos((String)argumentos.get(clave)));
			}
			return argumentos;
		}
	}
	
	/**
	 * dobla las comillas para ser almacenadas por sql.
	 * 
	 * @param argumento
	 *            un argumento que llega entre comillas.
	 * @return Devuelve la cadena entre comillas con los signos ' interiores
	 *         dobles.
	 */
	protected String trataArgumentoConComillas(String argumento) {
		if (argumento == null)
			return null;
		if (argumento.toLowerCase().equals("null"))
			return argumento;

		// Expects the value wrapped in quotes: "'O'Brien'" becomes "'O''Brien'". "null" in any
		// case is returned unchanged.
		argumento = argumento.substring(1, argumento.length() - 1);
		return "'" + trataArgumento(argumento) + "'";
	}

	/**
	 * Transformamos, en caso necesario, los parámetros fecha para ordenarlos como exige el sql.<br/>
	 * Las fechas deberán llegar con formato dd/mm/yyyy.
	 *
	 * @param argumentos
	 * @return lista de argumentos con las fechas normalizadas
	 */
    protected List trataFechaArgumentos( List argumentos )
    {
        if ( argumentos == null )
        {
            return null;
        }

        // Returns a new list. Non-String values go through toString, and nulls stay null before
        // trataFecha.
        List resultado = new ArrayList( argumentos.size() );
        int index = 0;
        for ( Iterator it = argumentos.iterator(); it.hasNext(); )
        {
            //Parches para los parametros no String:
            Object paramObj = it.next();
            String elemento;
            if ( paramObj instanceof String )
            {
                elemento = (String)paramObj;
            }
            else if ( paramObj == null )
            {
                elemento = null;
            }
            else
            {
                // a String
                elemento = paramObj.toString();
            }

            resultado.add( index, trataFecha( elemento ) );
            index++;
        }

        return resultado;
    }

    /**
     * Transformamos los parametros de tipo fecha que llegan al almacen para ser usados en where. 
     * Las fechas deberán llegar con formato dd/mm/yyyy.
     * 
     * @param argumentos Map con los argumentos.
     */
    protected void trataFechaArgumentos ( Map argumentos )
    {
		for ( Iterator it = argumentos.keySet().iterator(); it.hasNext(); ) {
			String clave = it.next().toString();

			//Parches para los parametros no String:
			Object paramObj = argumentos.get(clave);
			// Only String values are converted, in place in the caller's map.
			if ( paramObj instanceof String )
				argumentos.put( clave, trataFecha((String)paramObj) );
		}
    }

    /**
     * Método para intentar parsear las posibles fechas en la sentencia tal que 01/05/2001
     *
     *   <pre>
     *     LA CONVERSION ES:
     *
     *     dd/mm/yyyy => yyyy-mm-dd
     *   </pre>
     * @param fec fecha a parsear
     * @return La fecha reestructurada, o cadena vacía si es nula
     */
    protected static String trataFecha( String fec )
    {
    	return DateUtils.formatoFechaYYYYMMDD( fec );
    }

    /**
     * controla la construcción del clausula para la fecha-Hora concretada en formato dd/mi/yyyy hh24:mi:ss.
     *
     * @param fechaHora fecha a parsear
     * @return La fecha reestructurada
     */

    protected String trataFechaHora( String fechaHora )
    {
        // Only 19-character values are split. Characters 0 to 9 are the date, 10 is skipped as the
        // separator, and 11 to 18 are the time. Any other length comes back unchanged.
        if ( TextUtils.esNuloVacio( fechaHora ) || fechaHora.length() != 19)
        {
            return fechaHora;
        }

        String fecha = fechaHora.substring( 0, 10 );
        String hora  = fechaHora.substring( 11 );
        return buildFechaHora(fecha, hora);
    }

    /**
     * controla la construcción de la clausula para utilizar la fecha,
     * para la forma 'TO_DATE('fecha', FORMAT DATE)' especificada en las constantes.
     *
     * @param fec fecha a parsear
     *
     * @return La fecha en formato PLSQL
     */
    protected String buildFecha( String fec )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fec ).append( "' , " ).append(RecDatos.getApi().getSqlBuilder().getConstants().getFormatoFecha() ).append( ")" );

        return resultado.toString();
    }

    /**
     * controla la construcción de la clausula para utilizar la fecha concretada en formato dd/mi/yyyy ,
     * para la forma 'TO_DATE('dia/mes/año', FORMAT DATE)' pasado por parámetro.
     *
     * @param fec fecha a parsear
     * @param formato formato en el que se encuentra la fecha
     *
     * @return La fecha en formato PLSQL
     */
    protected String buildFechaFormato( String fec, String formato )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fec ).append( "' , " ).append( formato ).append( ")" );

        return resultado.toString();
    }

    /**
     * controla la construcción del clausula para la fecha-Hora concretada en formato
     * dia/mes/año (fec) y hora (hora), para la forma 'TO_DATE('dia/mes/año hh:mi:ss', FORMAT FECHA-HORA)'
     *
     * @param fec String
     * @param hora String
     *
     * @return La fecha-hora en formato PLSQL
     */
    protected String buildFechaHora( String fec, String hora )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fec ).append( " " ).append( hora ).append( "' , " ).append(RecDatos.getApi().getSqlBuilder().getConstants().getFormatoFechaHora()).append( ")" );

        return resultado.toString();
    }

    /**
     * controla la construcción del clausula para la fecha-Hora,
     * para la forma 'TO_DATE('dia/mes/año hh:mi:ss', FORMAT FECHA-HORA)'
     *
     * @param fechaHora String
     *
     * @return La fecha-hora en formato PLSQL
     */
    protected String buildFechaHora( String fechaHora )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fechaHora ).append( "' , " ).append(RecDatos.getApi().getSqlBuilder().getConstants().getFormatoFechaHora()).append( ")" );

        return resultado.toString();
    }


    /**
     * controla la construcción del clausula para la fecha-Hora concretada en formato
     * dia/mes/año (fec) y hora (hora), para la forma 'TO_DATE('dia/mes/año hh:mi:ss', FORMATO)'
     * nos pasan el formato como parámentro
     *
     * @param fec String
     * @param hora String
     * @param formato String
     *
     * @return La fecha-hora en formato PLSQL
     */
    protected String buildFechaHoraFormato( String fec, String hora, String formato )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fec ).append( " " ).append( hora ).append( "' , " ).append( formato ).append( ")" );

        return resultado.toString();
    }


    /**
     * controla la construcción del clausula para la fecha-Hora concretada en formato
     *  dd/mi/yyyy y hora (hora), para la forma 'TO_DATE('dia/mes/año hh24:mi', FORMAT FECHA-HORA-HHMI)'
     *
     * @param fec String
     * @param hora String
     *
     * @return La fecha-hora en formato PLSQL
     */
    protected String buildFechaHoraHHMM( String fec, String hora )
    {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fec ).append( " " ).append( hora ).append( "' , " ).append(RecDatos.getApi().getSqlBuilder().getConstants().getFechaHoraHastaMinutos()).append( ")" );

        return resultado.toString();
    }

    /**
     * controla la construcción del clausula para la fecha-Hora,
     * para la forma 'TO_DATE('dia/mes/año hh24:mi', FORMAT FECHA-HORA-HHMI)'
     *
     * @param fecHora String
     *
     * @return La fecha-hora en formato PLSQL
     */
    protected String buildFechaHoraHHMM( String fecHora ) {
        StringBuilder resultado = new StringBuilder( "TO_DATE('" );

        resultado.append( fecHora ).append( "' , " ).append(RecDatos.getApi().getSqlBuilder().getConstants().getFechaHoraHastaMinutos()).append( ")" );

		return resultado.toString();
	}

	protected String buildFechaNull(String fec) {
		// Returns Java null, not the text "null", for null or empty input.
		if (TextUtils.esNuloVacio(fec)) {
			return null;
		}

		return buildFecha(fec);
	}


	protected final StringBuffer construyeAnd(Collection condiciones) {
		return construyeAnd(null, condiciones);
	}

	protected final StringBuffer construyeOr(Collection condiciones) {
		return construyeOr(null, condiciones);
	}

	protected final StringBuffer construyeAnd(StringBuffer sb,
											  Collection condiciones) {
		return construyeAndOr(sb, " AND ", condiciones);
	}

	protected final StringBuffer construyeOr(StringBuffer sb,
			Collection condiciones) {
		return construyeAndOr(sb, " OR ", condiciones);
	}

	private StringBuffer construyeAndOr(StringBuffer sb, String operador,
			Collection condiciones) {
		if (sb == null) {
			// Appends to the given buffer, and an empty collection leaves it unchanged.
			sb = new StringBuffer(condiciones.size() * 80);
		}

		Iterator it = condiciones.iterator();

		if (it.hasNext()) {
			sb.append(it.next());

			while (it.hasNext()) {
				sb.append(operador).append(it.next());
			}
		}

		return sb;
	}

    /**
     * construye una cadena de búsqueda tipo "in()..." a partir de un
     * vector de cadenas, sin comillas
     *
     * @param argumentos Collection
     *
     * @return String
     */
    protected static String convierteVectorEnteros( Collection argumentos )
    {
    	return convierteVectorInterna( argumentos, "" );
    }
    
    
	/**
	 * construye una cadena de búsqueda tipo "in()..." a partir de un
	 * vector de cadenas, con los elementos entre comillas
	 *
	 * @param argumentos
	 * @return String
	 */
    protected static String convierteVector( Collection argumentos )
    {
    	return convierteVectorInterna( argumentos, "'" );
    }

	/**
	 * construye una cadena de búsqueda tipo "in()..." a partir de un
	 * vector de cadenas
	 *
	 * @param argumentos
	 * @param comillas
	 * @return String
	 */
    private static String convierteVectorInterna( Collection argumentos, String comillas )
    {
        // si la colección está vacía devuelve una cadena vacía
        if ( argumentos.isEmpty() )
        {
            return "";
        }

        // One element gives "= 'a'"; more give "in('a','b')", and in that branch the elements must
        // be Strings.
        Iterator iterator = argumentos.iterator();

        // si la colección tiene un sólo elemento devuelve una cadena con el elemento correspondiente
        if ( argumentos.size() == 1 )
        {
            return "= " + comillas + iterator.next() + comillas;
        }

        // En otro caso preparamos una sentencia IN (lista de elementos)
        StringBuffer _resultado = new StringBuffer();
        _resultado.append( "in(" );
        _resultado.append( comillas ).append( (String)iterator.next( ) ).append( comillas );

        while ( iterator.hasNext() )
        {
            _resultado.append( "," ).append( comillas ).append( (String)iterator.next( ) ).append( comillas );
        }

        _resultado.append( ")" );
        return _resultado.toString();
	}

	/**
	 * convierte los elementos separados por '|' en una lista separada por comas.
	 * 
	 * @param cadena
	 *            String, la cadena con la condición en sql.
	 * 
	 * @return la lista de elementos entre comillas.
	 */
	protected String tokenizar(String cadena) {
		return tokenizar(cadena, true);
	}

	/**
	 * convierte los elementos separados por '|' en una lista separada por comas.
	 * 
	 * @param cadena
	 *            String, la cadena con la condición en sql.
	 * @param concomilla
	 *            boolean, si hay que poner entre comilla o no
	 * 
	 * @return la lista de elementos.
	 */
	protected String tokenizar(String cadena, boolean concomilla) {
		StringTokenizer tok = new StringTokenizer(cadena, "|");
		String resultado;

		if (concomilla) {
			resultado = "'";
		} else {
			resultado = "";
		}

		while (tok.hasMoreTokens()) {
			if (concomilla) {
				resultado += tok.nextToken() + "','";
			} else {
				resultado += tok.nextToken() + ",";
			}
		}

		// "a|b" builds "'a','b','", and dropping two characters leaves "'a','b'". Without quotes,
		// "a,b," loses one. Empty pieces such as "a||b" are skipped by StringTokenizer.
		if (concomilla) {
			// quitamos la última coma
			resultado = resultado.substring(0, resultado.length() - 2);
		} else {
			// quitamos la última coma
			resultado = resultado.substring(0, resultado.length() - 1);
		}

		return resultado;
	}

	/** Se construye una cadena que sirva para realizar filtros con 'in'.
	 * @param nombreColumna
	 * @param expresiones
	 * @return String
	 */
	public String generarSqlInAcotado(String nombreColumna, String expresiones) {
		return SqlUtils.generarSqlInAcotado(nombreColumna, expresiones);
	}


	public static String generarSqlInAcotado(String nombreColumna, String expresiones, boolean notIn) {
		return SqlUtils.generarSqlInAcotado(nombreColumna, expresiones, notIn);
	}

	public String getOuterJoinFecha(String campo1, String campoFecha, String operador) {
		return RecDatos.getApi().getSqlBuilder().buildOuterJoinFecha(campo1, campoFecha, operador);
	}

	protected String to_date(String campofecha, String campohora) {
		SqlConstants constants = RecDatos.getApi().getSqlBuilder().getConstants();
		return to_date(campofecha, campohora, constants.getFormatoFecha(),
			                                  constants.getFormatoHora(),
			                                  constants.getFormatoFechaHora());
	}

	protected String to_date(String campofecha,
							 String campohora,
							 String formatofecha,
							 String formatohora,
							 String formatofechahora) {
		// Shape: TO_DATE(TO_CHAR(F,fmtF)||' '||H, fmtFH). The date column is turned into text,
		// joined to the hour with a space and read back with the combined format. Formats are
		// pasted as given.
		return "TO_DATE(TO_CHAR("
			+ campofecha
			+ ","
			+ formatofecha
			+ ")||' '||"
			+ campohora
			+ ", "
			+ formatofechahora
			+ ")";
	}

	protected String to_date(String campo) {
		return RecDatos.getApi().getSqlBuilder().buildToDateClause( campo );
	}


	/**
	 * Formato de fecha optimo para las querys.(necesario para evitar problemas
	 * cuando hay que hacer cambios en el formato, que tengan que cambiar la ub
	 * y la bb)
	 *
	 * @return el formato entre comillas
	 */
	protected String formatoFechaYYYYMMDD(char separador) {
		StringBuilder resultado = new StringBuilder();
        SqlConstants constants = RecDatos.getApi().getSqlBuilder().getConstants();
		// With '-' this yields "'<year>-<month>-<day>'", built from the constants.
		resultado.append( "'" ).append( constants.getYear() ).append( separador );
		resultado.append( constants.getMonth() ).append( separador ).append( constants.getDay() ).append( "'" );
		return resultado.toString();
	}

	/**
	 * Formato de fecha optimo para las querys.(necesario para evitar problemas
	 * cuando hay que hacer cambios en el formato, que tengan que cambiar la ub
	 * y la bb)
	 *
	 * @return el formato entre comillas
	 */
	protected String formatoFechaDDMMYYYY(char separador) {
        SqlConstants constants = RecDatos.getApi().getSqlBuilder().getConstants();
		StringBuilder resultado = new StringBuilder();
		resultado.append( "'" ).append( constants.getDay() ).append( separador );
		resultado.append( constants.getMonth() ).append( separador ).append( constants.getYear() ).append( "'" );
		return resultado.toString();
	}

	// ****************************************************************************************************
	// *** SENTENCIAS PROPIAS DE LA LIBRERÍA ***********************************************************
	// ****************************************************************************************************

	/** Sites de la instalación: CODIGO, DESCRIPCION. */
	public String Siles() {
		return "SELECT CODIGO, DESCRIPCION FROM SILES ORDER BY CODIGO";
	}

	/** Número de filas (CONT) de una tabla. */
	public String numeroFilasTabla(String tabla) {
		return "SELECT COUNT(*) AS CONT FROM " + tabla;
	}

	/** Cambios pendientes de sincronizar de otros sistemas. */
	public String selectAllHcisSync() {
		return "SELECT ID, CLASE, CODIGO, CAMBIO FROM HCIS_SYNC ORDER BY ID";
	}

	/** Borra los cambios sincronizados, hasta el id dado. */
	public String deleteHcisSync(String id) {
		// Deletes every row with ID up to and including id. The id is pasted unquoted.
		return "DELETE FROM HCIS_SYNC WHERE ID <= " + id;
	}

	public String deleteAllHcisSync() {
		return "DELETE FROM HCIS_SYNC";
	}
}

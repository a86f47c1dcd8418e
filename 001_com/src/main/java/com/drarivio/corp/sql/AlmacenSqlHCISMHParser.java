package com.drarivio.corp.sql;

import com.drarivio.corp.ConexionHospital;
import com.drarivio.corp.Configuracion;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helper that rewrites SQL for per-site data. It adds the SITE column to select lists and
 * INSERTs, a SITE filter to the WHERE, and SITE as the first key of GROUP BY and ORDER BY. All the
 * work is textual, done on space-separated tokens rather than a parsed grammar.
 */
public class AlmacenSqlHCISMHParser extends AlmacenSqlHCISMHConstantes {


    public static final int MAXTIMETOPARSER = 300;

    /*----------------------------------------*/
    // KEYWORDS
    /* Palabras reservadas. También llamadas "tokens" o simplemente "palabras" en esta clase. */
    public static final String SQL_KEYWORD_SELECT = "SELECT";
    public static final String SQL_KEYWORD_UPDATE = "UPDATE";
    public static final String SQL_KEYWORD_DELETE = "DELETE";
    public static final String SQL_KEYWORD_INSERT = "INSERT";
    public static final String SQL_KEYWORD_INTO = "INTO";
    public static final String SQL_KEYWORD_FROM = "FROM";
    public static final String SQL_KEYWORD_UNION = "UNION";
    public static final String SQL_KEYWORD_SET = "SET";
    public static final String SQL_KEYWORD_WHERE = "WHERE";
    public static final String SQL_KEYWORD_ORDER = "ORDER";
    public static final String SQL_KEYWORD_GROUP = "GROUP";
    public static final String SQL_KEYWORD_ALIAS = "AS";
    public static final String SQL_KEYWORD_BY = "BY";
    public static final String SQL_KEYWORD_AND = "AND";
    public static final String SQL_KEYWORD_OR = "OR";
    public static final String SQL_KEYWORD_FOR = "FOR";
    public static final String SQL_KEYWORD_MAX = "MAX";
    public static final String SQL_KEYWORD_COUNT = "COUNT";
    public static final String SQL_KEYWORD_MIN = "MIN";
    public static final String SQL_KEYWORD_AVG = "AVG";
    public static final String SQL_KEYWORD_EXISTS = "EXISTS";
    public static final String SQL_KEYWORD_DISTINCT = "DISTINCT";
    public static final String SQL_KEYWORD_VALUES = "VALUES";
    public static final String SQL_KEYWORD_ANALYZE = "ANALYZE";
    public static final String SQL_KEYWORD_STATISTICS = "STATISTICS";
    public static final String SQL_KEYWORD_IN = "IN";
    public static final String SQL_KEYWORD_OUTERJOIN_IFX = "OUTER";
    public static final String SQL_KEYWORD_LEFT = "LEFT";
    public static final String SQL_KEYWORD_JOIN = "JOIN";

    /*-----------------------------------------------------*/
    // CONTROLS
    /* Caracteres que se usan en la construcción de una query pero no son palabras reservadas */
    public static final String SQL_CONTROL_ASTERIS = "*";
    public static final String SQL_CONTROL_OPPAR = "(";
    public static final String SQL_CONTROL_CLPAR = ")";
    public static final String SQL_CONTROL_EQUAL = "=";
    public static final String SQL_CONTROL_OUTERJOIN_ORACLE = "+";
    public static final String SQL_CONTROL_DOT = ".";
    public static final String[] SQL_CONTROLS = new String[]
            {SQL_CONTROL_ASTERIS,
             SQL_CONTROL_OPPAR,
             SQL_CONTROL_CLPAR,
             SQL_CONTROL_EQUAL,
             SQL_CONTROL_OUTERJOIN_ORACLE,
             SQL_CONTROL_DOT};


    /*-----------------------------------------------------*/
    // TOKENS de cláusulas SQL
    public static final String SQL_TOKEN_WHERE = " " + SQL_KEYWORD_WHERE + " ";
    public static final String SQL_TOKEN_ORDER = " " + SQL_KEYWORD_ORDER + " ";
    public static final String SQL_TOKEN_GROUP = " " + SQL_KEYWORD_GROUP + " ";
    public static final String SQL_TOKEN_BY = " " + SQL_KEYWORD_BY + " ";
    public static final String SQL_TOKEN_AND = " " + SQL_KEYWORD_AND + " ";

    /*-----------------------------------------------------*/
    /* Palabras que forman una query pero que, si aparecen, impiden añadir el SITE.
       Son fórmulas y agregados conocidos.
    */
    public static final String[] PARSE_EXCEPTIONS = new String[]
            {SQL_CONTROL_ASTERIS,
             SQL_KEYWORD_COUNT,
             SQL_KEYWORD_MAX,
             SQL_KEYWORD_MIN,
             SQL_KEYWORD_DISTINCT,
             SQL_KEYWORD_AVG,
             SQL_KEYWORD_STATISTICS
            };


    // CONSIDERACIONES QUE AFECTAN A LAS PARTES DE LAS CLAUSULAS SQL
    /*-----------------------------------------------------*/
    // BLANK
    public static final String[] BLANKS = new String[]
            {" ", "\n", SQL_CONTROL_CLPAR, SQL_CONTROL_OPPAR, "\t"};

    // PROPIEDAD QUE INDICA SI EL SELECT ES PARSEABLE
    public static final String PROPERTY_SELECTPARSEABLE = "SELECTPARSEABLE";


    // OTROS
    /*--------------------------------------*/
    public static final int NOT_FOUND = -1;

    //Soporte de logs.
    private static final Log log = LogFactory.getLog(AlmacenSqlHCISMHParser.class);


    static{
        // Builds the tables that have a SITE column: the base list, plus the QUI_ tables below
        // when ModeloDatos.quirofanos is HIS2. A failure reading the parameter is logged and
        // leaves the base list unchanged.
        List tablas = new ArrayList(Arrays.asList(TABLAS_SITE));
        String modeloDatos = null;
        try {
            modeloDatos = TextUtils.cadenaVaciaANull(Configuracion.getParamStatic("ModeloDatos.quirofanos"));
        }catch (Exception ex){
            log.warn("Se ha producido un error al recuperar el parámetro: ModeloDatos.quirofanos",ex);
        }
        if("HIS2".equals(modeloDatos)){
            tablas.add("QUI_ANULACION");
            tablas.add("QUI_ESTADOPACI");
            tablas.add("QUI_INTERVENCION");
            tablas.add("QUI_MOTALTA");
            tablas.add("QUI_PERSONALINTER");
            tablas.add("QUI_PROGRAMA");
            tablas.add("QUI_PROTOCOLO");
        }
        // Sorting is required because hasSiteColumn looks names up with Arrays.binarySearch.
        Collections.sort(tablas);
        // A new array is created only when the size changed. Otherwise the sorted names are copied
        // over the existing array.
        if(TABLAS_SITE.length!=tablas.size()){
            TABLAS_SITE = new String[tablas.size()];
        }
        System.arraycopy(tablas.toArray(),0,TABLAS_SITE,0,tablas.size());
    }




    /*-----------------------------------------------------*/
    //Constructor privado
    private AlmacenSqlHCISMHParser()
    {
        // No se hace nada en el constructor
    }


    /**
     * Modifica la sentencia sql para que cumpla con el formato interno de MultiHis
     * donde todas las tablas tienen el campo SITE
     *
     * @param stSentencia	Sentencia a parsear y modificar
     * @param dasToWork		Lista con los nombres de los sites a los que
     * 						hay que filtrar la consulta. Si esta vacía no se filtra info.
     *
     * @returns String. Sentencia parseada
     * @throws SQLException cuando la sentencia no puede parsearse a la estructura de MultiHis
     */
    public static String parseToMH(String idQuery, String stSentencia, List dasToWork, List allDAs) throws Exception, SQLException {

        // idQuery is only logged. allDAs is compared with dasToWork by size only: the WHERE filter
        // is added only when dasToWork is a strict subset.
        log.debug("SENTENCIA: {"+idQuery+"}");

        log.debug("Antes de parsear  [" + dasToWork + "] SQL = " + stSentencia);

        // Keywords are detected on this upper-case copy. The edits go to sentencia, which keeps
        // the caller's case.
        String stUpSentencia = stSentencia.toUpperCase();
        if (isAlreadyParsed(stUpSentencia)) {
            log.debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            log.debug("LA SENTENCIA NO ES PARSEADA");

            return stSentencia;

        }

        StringBuffer sentencia = new StringBuffer(stSentencia);

        String siteTable = null;
        boolean whereParseable = false;
        // Branch order matters. FOR is excluded so that SELECT ... FOR UPDATE is handled as a
        // SELECT. INSERT ... SELECT goes to the INSERT branch. UNION is tested before SELECT
        // because every union contains SELECT.
        if ((indexOfToken(stUpSentencia, SQL_KEYWORD_UPDATE) >= 0) && (indexOfToken(stUpSentencia, SQL_KEYWORD_FOR) < 0)) {
            siteTable = parseUpdateToMH(sentencia);
            if (siteTable != null) {
                whereParseable = true;
            }
        } else if (indexOfToken(stUpSentencia, SQL_KEYWORD_INSERT) >= 0) {
            siteTable = parseInsertToMH(sentencia, dasToWork, allDAs);
            whereParseable = false; //Los INSERT nunca llevan WHERE
        } else if (indexOfToken(stUpSentencia, SQL_KEYWORD_DELETE) >= 0) {
            siteTable = parseDeleteToMH(sentencia);
            if (siteTable != null) {
                whereParseable = true;
            }
        } else if (indexOfToken(stUpSentencia, SQL_KEYWORD_UNION) >= 0) {
            siteTable = parseUnionToMH(sentencia, dasToWork, allDAs);
            whereParseable = false; //El WHERE de cada SELECT del UNION ya se trata al parsearlo
        } else if (indexOfToken(stUpSentencia, SQL_KEYWORD_SELECT) >= 0) {
            siteTable = parseSelectToMH(sentencia, dasToWork, allDAs);
            whereParseable = false; //El WHERE de los SELECT ya se trata en parseSelectToMH
        } else {
            if (log.isDebugEnabled()) {
                log.debug("!!!!!!!!!!!!!!!!!!!!!!!");
                log.debug("SENTENCIA NO RECONOCIDA");
            }
        }


        // Without sites nothing is filtered or reordered. A null or empty dasToWork returns the
        // statement with only the edits made above.
        if (dasToWork != null && !dasToWork.isEmpty()) {
            //SÓLO SE PARSEA EL "WHERE" SI SE CUMPLEN DOS CONDICIONES PREVIAS:
            //     * QUE SE HAYA ENCONTRADO UN NOMBRE DE TABLA Y DE ALIAS EN EL PARSEO
            //     * QUE LOS DIFERENTES SITES SOBRE LOS QUE SE PIDE INFORMACIÓN SEAN MENORES AL TOTAL DE DAS EXISTENTES
            //       (Esto se refiere a que la ejecución se produce sobre un subconjunto de las DAS existentes y no sobre la totalidad de las mismas)
            if (whereParseable && (dasToWork.size() < allDAs.size())) {
                parseWhereToMH(sentencia, dasToWork, siteTable, allDAs);
            }

            //SÓLO SE PARSEAN LOS "GROUP BY" y "ORDER BY" SI SE HA ENCONTRADO UN NOMBRE DE TABLA Y LA SENTENCIA NO ES UNA EXCEPCIÓN DE PARSEO
            if (indexOfToken(stUpSentencia, SQL_KEYWORD_GROUP) > 0 && siteTable != null && !isParseException(sentencia.toString())) {
                parseGroupByToMH(sentencia, siteTable);
            }
            if (indexOfToken(stUpSentencia, SQL_KEYWORD_ORDER) >= 0 && siteTable != null && !isParseException(sentencia.toString())) {
                parseOrderByToMH(sentencia, siteTable);
            }
        }
        log.debug("Después de parsear[" + dasToWork + "] SQL = " + sentencia + "\n\n");

        return sentencia.toString();


    }



    /**
     * Parsea un UPDATE a la estructura interna de MultiHis
     *
     * @param sentencia Sentencia a parsear y modificar
     * @return Alias de la tabla que incluia el campo SITE.
     */
    private static String parseUpdateToMH(StringBuffer sentencia) throws SQLException {
        //De esta manera se obtiene el nombre de la tabla
        List tableNames = getTableNames(sentencia.toString(), SQL_KEYWORD_UPDATE, SQL_KEYWORD_SET, null, " ");

        // Names are split on spaces between UPDATE and SET, so each entry is a single word whose
        // alias equals its name. "UPDATE PAC SET ..." gives [PAC, PAC]. An alias written after the
        // table adds a second entry, and the statement is rejected. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        if (tableNames.size() > 1) {
            throw new SQLException("HCISMH parser ERROR: " + tableNames);
        } else {
            String[] tableNaming = (String[]) tableNames.get(0);
            String siteTableName = tableNaming[0];
            String siteTableAlias = tableNaming[1];

            if (!hasSiteColumn(siteTableName)) {
                siteTableAlias = null;
            }

            return siteTableAlias;
        }
    }

    /**
     * Parsea las diferentes sentencias SELECT que forman un UNION
     *
     * @param sentencia Sentencia a parsear y modificar
     * @return String	Siempre null.
     * @throws SQLException
     */
    private static String parseUnionToMH(StringBuffer sentencia, List dasToWork, List allDAs) throws SQLException, Exception {
        StringBuffer sentenciaParseada = new StringBuffer();

        // Each SELECT is rewritten on its own, including its WHERE. Returning null keeps parseToMH
        // from adding a WHERE, GROUP BY or ORDER BY to the union as a whole.
        List unionIndexes = getUnionIndexes(sentencia.toString());
        Iterator itIndexes = unionIndexes.iterator();

        //Para cada SELECT parseado se inserta un UNION para unirlos
        int lastEndIndex = -1;
        while (itIndexes.hasNext()) {
            int[] pairIndexes = (int[]) itIndexes.next();
            String sentenciaSelect = sentencia.substring(pairIndexes[0], pairIndexes[1]);
            StringBuffer sbSelect = new StringBuffer(sentenciaSelect);
            //Convierte el select a la estructura interna de MH, añadiendo el SITE a las tablas que lo necesiten
            parseSelectToMH(sbSelect, dasToWork, allDAs);

            // The text between two SELECTs, such as "UNION " or "UNION ALL ", is copied back
            // verbatim.
            if (lastEndIndex != -1) { //No se pone el union antes del primer select
                //Se inserta la clausula UNION en su correspondiente hueco
                sentenciaParseada.append(sentencia.substring(lastEndIndex, pairIndexes[0]));
            }
            lastEndIndex = pairIndexes[1];

            //Añade el Select parseado a la sentencia
            sentenciaParseada.append(sbSelect.toString());
        }

        sentencia.replace(0, sentencia.length(), sentenciaParseada.toString());

        return null;
    }

    /**
     * Parsea las sentencias de un SELECT sin sentencias anidadas a la estructura interna de MultiHis
     *
     * @param sentencia 	Sentencia a parsear y modificar. Se parsea el FROM y se añade el SITE
     * @returns String		Nombre del alias de la tabla que incluia el campo SITE.
     */
    private static String parseSimpleSelectToMH(StringBuffer sentencia) {

        String siteColumn = "";
        String siteTableAlias = null;

        String[] endToken = new String[]{SQL_KEYWORD_WHERE, SQL_KEYWORD_ORDER, SQL_KEYWORD_GROUP, SQL_KEYWORD_FOR};
        List tableNames = getTableNames(sentencia.toString(), SQL_KEYWORD_FROM, endToken, null, ",");

        Iterator itTableNames = tableNames.iterator();
        while (itTableNames.hasNext()) {
            String[] tableNaming = (String[]) itTableNames.next();
            String tableName = tableNaming[0];
            String tableAlias = tableNaming[1];

            // Only the first table in FROM with a SITE column counts. Its alias qualifies the
            // column and is returned even when the column is not written, so the WHERE filter
            // still applies.
            if (hasSiteColumn(tableName)) {
                siteTableAlias = tableAlias;
                siteColumn = ", " + tableAlias + ".SITE SITE";
                break;
            }
        }

        //Solo se parsea el FROM si la query es parseable
        if (!isParseException(sentencia.toString())) {
            int fromIndex = indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_FROM);

            // A space before FROM is reused as the separator, so "SELECT A FROM PAC P" becomes
            // "SELECT A, P.SITE SITE FROM PAC P". After another delimiter, such as a newline, a
            // trailing space is added instead. FROM must be present and must not be at index 0.
            if (" ".equals(sentencia.substring(fromIndex - 1, fromIndex))) {
                fromIndex -= 1;
            } else {
                siteColumn = siteColumn + " ";
            }

            //Escritura del SITE
            sentencia.insert(fromIndex, siteColumn);
        }

        return siteTableAlias;
    }




    /**
     * Parsea las sentencias de un SELECT sin sentencias anidadas a la estructura interna de MultiHis
     * usando las propiedades de la subquery
     *
     * @param sentencia 	Sentencia a parsear y modificar. Se parsea el FROM y se añade el SITE
     * @returns String		Nombre del alias de la tabla que incluia el campo SITE.
     */
    private static String parseSimpleSelectToMH(StringBuffer sentencia, Hashtable properties, boolean isCaseOperator) {

        String siteColumn = "";
        String siteTableAlias = null;

        String[] endToken = new String[]{SQL_KEYWORD_WHERE, SQL_KEYWORD_ORDER, SQL_KEYWORD_GROUP, SQL_KEYWORD_FOR};
        List tableNames = getTableNames(sentencia.toString(), SQL_KEYWORD_FROM, endToken, null, ",");

        Iterator itTableNames = tableNames.iterator();
        while (itTableNames.hasNext()) {
            String[] tableNaming = (String[]) itTableNames.next();
            String tableName = tableNaming[0];
            String tableAlias = tableNaming[1];

            if (hasSiteColumn(tableName)) {
                siteTableAlias = tableAlias; //Con "Case When" también se filtra por el SITE
                if (!isCaseOperator) {
                    //El campo SITE no debe escribirse si es una expresión "Case When"
                    //ya que en caso contrario provoca un error.
                    //CASE
                    //   WHEN (Tiene_peso is null)
                    //        THEN Peso_Nacer
                    //   ELSE
                    //        0
                    // END PESO_NACER, PES_TALLA.SITE SITE, PES_TALLA.SITE SITE
                    siteColumn = ", " + tableAlias + ".SITE SITE";
                }
                break;
            }
        }

        boolean selectParseable = true;
        Set propertiesSet = properties.keySet();
        // A subquery that getSubqueries marked as not parseable keeps its select list unchanged,
        // but its alias is still returned.
        if (propertiesSet.contains(PROPERTY_SELECTPARSEABLE)) {
            selectParseable = ((Boolean) properties.get(PROPERTY_SELECTPARSEABLE)).booleanValue();
        }

        //Solo se parsea el FROM si la query es parseable y si la propiedad SELECTPARSEABLE del propio select lo permite
        if (!isParseException(sentencia.toString()) && selectParseable) {
            int fromIndex = indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_FROM);

            if (" ".equals(sentencia.substring(fromIndex - 1, fromIndex))) {
                fromIndex -= 1;
            } else {
                siteColumn = siteColumn + " ";
            }

            //Escritura del SITE
            sentencia.insert(fromIndex, siteColumn);
        }

        return siteTableAlias;
    }




    /**
     * Parsea un un INSERT a la estructura interna de MultiHis
     *
     * @param sentencia	Sentencia a parsear y modificar
     * @return 			Alias de la tabla que incluia el campo SITE.
     */
    private static String parseInsertToMH(StringBuffer sentencia, List dasToWork, List allDAs) throws SQLException {

        String siteCol = ", SITE ";
        String[] endToken = new String[]{SQL_KEYWORD_VALUES, SQL_KEYWORD_SELECT};
        String[] endControl = new String[]{SQL_CONTROL_OPPAR};
        // Only one site can be written into the new row, so a list with several sites is rejected.
        if (dasToWork.size() > 1) {
            throw new SQLException("HCISMH parser ERROR: " + dasToWork);
        }
        String siteTableAlias;
        String siteTableName;
        // Names are split on spaces up to VALUES, SELECT or the first '(', which yields just the
        // table name.
        List tableNames = getTableNames(sentencia.toString(), SQL_KEYWORD_INTO, endToken, endControl, " ");
        if (tableNames.size() > 1) {
            throw new SQLException("HCISMH parser ERROR: " + tableNames);
        } else {
            String[] tableNaming = (String[]) tableNames.get(0);
            siteTableName = tableNaming[0];
            siteTableAlias = tableNaming[1];
        }
        // If the table has no SITE column, or there is no site, the statement is left as it is.
        if (!hasSiteColumn(siteTableName) || dasToWork.isEmpty()) { //Sin sites no se filtra
            return null;
        }

        String siteValue = ", '" + dasToWork.get(0) + "'";

        // The first ')' is taken as the end of the column list only if it comes before VALUES or
        // SELECT. Otherwise the statement has no column list, and only the value is added.
        int endParentesisCol = sentencia.indexOf(SQL_CONTROL_CLPAR);

        // Se comprueba que hay columnas
        if ((endParentesisCol > 0)
                && ((endParentesisCol <= indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_VALUES))
                    || (indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_VALUES) == -1))
                && ((indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_SELECT) == -1)
                    || (endParentesisCol <= indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_SELECT)))) {
            // Example: "INSERT INTO PAC (A, B) VALUES (1, 2)" becomes "INSERT INTO PAC (A, B, SITE
            // ) VALUES (1, 2, 'DA1')".
            sentencia.insert(endParentesisCol, siteCol);
        }
        else {
            log.info("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            log.info("INSERT SIN COLUMNAS");
        }


        if (indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_VALUES) >= 0) {
            // The last ')' closes the VALUES list.
            int endParentesisVal = sentencia.lastIndexOf(SQL_CONTROL_CLPAR);
            if (endParentesisVal > 0) {
                sentencia.insert(endParentesisVal, siteValue);
            }
        } else if (indexOfToken(sentencia.toString().toUpperCase(), SQL_KEYWORD_SELECT) >= 0) {
            // For INSERT ... SELECT, the SITE column goes before the SELECT's FROM and the rows
            // are filtered by site here, because parseToMH adds no WHERE to an INSERT.
            String siteTableAux = parseSimpleSelectToMH(sentencia);
            if (siteTableAux != null && dasToWork != null && !dasToWork.isEmpty()) {
                parseWhereToMH(sentencia, dasToWork, siteTableAux, allDAs);
            }
        }


        return siteTableAlias;
    }

    /**
     * Parsea un DELETE de la estructura interna de MultiHis
     *
     * @param sentencia	Sentencia a parsear y modificar
     * @return 			Alias de la tabla que incluia el campo SITE.
     */
    private static String parseDeleteToMH(StringBuffer sentencia) throws SQLException {

        //De esta manera se obtiene el nombre de la tabla
        List tableNames = getTableNames(sentencia.toString(), SQL_KEYWORD_FROM, SQL_KEYWORD_WHERE, null, " ");
        // Same rule as for UPDATE: one word between FROM and WHERE, or the end, whose alias is its
        // own name.
        if (tableNames.size() > 1) {
            throw new SQLException("HCISMH parser ERROR: " + tableNames);
        }

        String[] tableNaming = (String[]) tableNames.get(0);
        String siteTableName = tableNaming[0];

        if (!hasSiteColumn(siteTableName)) {
            return null;
        }

        return tableNaming[1];
    }

    /**
     * Verifica si la tabla tabSite se encuentra en una
     * clausula outer join de estilo oracle
     *
     * @param query  		Query completa
     * @param tabSite		Nombre de la tabla
     *
     * @return boolean
     */
    private static boolean isOuterJoinOracle(StringBuffer query, String tabSite) {
        String sentencia = new String(query);
        sentencia = sentencia.toUpperCase();
        String startToken = tabSite.toUpperCase().trim();
        String breakToken = SQL_CONTROL_OUTERJOIN_ORACLE;
        String Stop = SQL_CONTROL_DOT;
        //Separamos la parte correspondiente a las condiciones del query

        int endIndex = sentencia.length();
        // Only the text after WHERE is searched for the alias.
        int startWhere = indexOfToken(sentencia, SQL_KEYWORD_WHERE);
        sentencia = sentencia.substring(startWhere + SQL_KEYWORD_WHERE.length(), endIndex);
        endIndex = sentencia.length();


        // The alias must be delimited by blanks or control characters such as '.', and must not
        // start the remaining text.
        int startIndex = indexOfName(sentencia, startToken);
        if (startIndex > 0) {

            sentencia = sentencia.substring(startIndex, endIndex);

            StringTokenizer st = new StringTokenizer(sentencia, breakToken, false);


            while (st.hasMoreTokens()) {
                String token = new String(st.nextToken());
                int indexBreaker = token.lastIndexOf(Stop); //obtenemos el punto del lado derecho del outerjoin
                int posRealNameTable = token.lastIndexOf(startToken); //posicion donde está el nombre de la tabla
                // The text is cut at each '+'. The join is found when a piece, other than the
                // last, has the alias ending right at its last '.'. Starting at the alias,
                // "T.ID(+)" splits into "T.ID(" and ")", and in the first piece T ends right where
                // the '.' is.
                boolean coinciden = ((posRealNameTable + startToken.length()) == indexBreaker);

                if (coinciden && st.hasMoreTokens()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Verifica si la tabla tabSite se encuentra en una
     * clausula outer join de estilo informix
     *
     * @param query  		Query completa
     * @param tabSite		Nombre de la tabla
     *
     * @return boolean
     */

    private static boolean isOuterJoinInformix(StringBuffer query, String tabSite) {

        List lOuterTable = getOuterTableNames(query.toString());
        if (lOuterTable.contains(tabSite.toUpperCase().trim())) {
            return true;
        }

        return false;

    }


    /**
     * Parsea el WHERE para filtrar los registros y obtener sólo los
     * que corresponden a los sites en el array lSites.
     *
     * @param sentencia  		Sentencia que incluye el WHERE a parsear y modificar
     * @param lSites 			Sites sobre los que tiene que aplicar la consulta.
     * @param tabSite			Nombre de la tabla que aplica el SITE
     * @param allDAs			Lista de todas las DAS existentes para comprobación por cuestiones de debug
     *
     */
    private static void parseWhereToMH(StringBuffer sentencia, List lSites, String tabSite, List allDAs) {

        final String WHERE = "WHERE";
        final String OPPAR = SQL_CONTROL_OPPAR;
        final String CLPAR = SQL_CONTROL_CLPAR;
        final String ESPACIO = " ";


        StringBuffer newWhere = new StringBuffer("");

        StringBuffer endWhereToken = new StringBuffer();
        StringBuffer endOuterJoin = new StringBuffer();
        String endOuterJoinSite = ""; //Cierre del OUTER JOIN cuando se filtra un solo site

        //Convertir a mayusc. para evitar fallos por no encontrar el WHERE
        StringBuffer stUpSentencia = new StringBuffer(sentencia.toString().toUpperCase());
        int whereIndex = indexOfToken(stUpSentencia.toString(), WHERE);
        int offset = 0;

        // Without a WHERE, the new clause goes before GROUP BY, ORDER BY or FOR, or at the end.
        // For example, "FROM PAC P ORDER BY A" becomes "FROM PAC P WHERE  P.SITE = 'DA1' ORDER BY
        // A".
        if (whereIndex < 0) { //No se ha encontrado un where
            newWhere.append(SQL_TOKEN_WHERE);
            offset = getBeginPositionWhere(stUpSentencia.toString());
            //Añade para cerrar todos los corchetes posibles de sentencia con order y por si es una outerjoin
            endWhereToken.append(ESPACIO).append(CLPAR);
            endOuterJoin.append(CLPAR).append(CLPAR).append(CLPAR).append(' ');

        } else {
            //Guarda desde donde escribir el WHERE
            //Añade para cerrar todos los corchetes posibles de sentencia con order y por si es una outerjoin
            //y abre el paréntesis de las condiciones que ya tenía (para que el SITE se aplique también a sus OR)
            offset = whereIndex + WHERE.length();
            endWhereToken.append(CLPAR).append(" AND (");
            endOuterJoin.append(CLPAR).append(CLPAR).append(CLPAR).append(" AND (");
        }


        /***********************************************************/
        //Comprobación si es un OUTER JOIN estilo Oracle
        /***********************************************************/

        if (isOuterJoinOracle(sentencia, tabSite)) {
            // Both outer-join forms keep rows whose SITE is null, which is what the optional side
            // of an outer join yields when no row matches. A plain equality would drop those rows.
            newWhere.append(OPPAR).append(OPPAR).append(tabSite).append(".SITE IS NULL) OR (");
            endWhereToken = endOuterJoin;
            endOuterJoinSite = CLPAR + CLPAR;
        }


        /*******************************************************/
        //Comprobación si es un OUTER JOIN estilo Informix....
        /*******************************************************/

        if (isOuterJoinInformix(sentencia, tabSite)) {
            newWhere.append(OPPAR).append(OPPAR).append(tabSite).append(".SITE IS NULL) OR (");
            endWhereToken = endOuterJoin;
            endOuterJoinSite = CLPAR + CLPAR;
        }


        // With an outer join the prefix opens two parentheses, plus one after OR, and
        // endOuterJoinSite closes two of them. So one site yields "((P.SITE IS NULL) OR ( P.SITE =
        // 'DA1'))".
        if (lSites.size() == 1) {
            //Escribe dentro de la condición la comprobación del valor del SITE
            String site = (String) lSites.get(0);

            StringBuffer siteWhere = new StringBuffer();
            if (whereIndex > 0) {
                siteWhere.append(tabSite).append(".SITE = '").append(site).append('\'').append(endOuterJoinSite).append(" AND (");
            } else {
                siteWhere.append(tabSite).append(".SITE = '").append(site).append('\'').append(endOuterJoinSite);
            }
            newWhere.append(' ');
            newWhere.append(siteWhere.toString());


        } else {
            //Escribe la condición de que el site deberá ser uno de los solicitados
            newWhere.append(' ').append(OPPAR);

            //Obtiene una lista con todos los sites válidos para comprobar si alguno de los
            //sites de la solicitud es válido
            List listaIds = allDAs;

            //Para cada site genera la condición del where -> site='DA' OR site='DA1'
            Iterator itSites = lSites.iterator();
            String site;
            while (itSites.hasNext()) {
                site = (String) itSites.next();
                // Sites missing from allDAs are only logged and are still written into the
                // condition. The single-site branch makes no such check.
                if (!isValidDA(site, listaIds)) {
                    if (log.isDebugEnabled()) {
                        log.debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        log.debug("SITE NO VALIDO: " + site);
                        log.debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    }
                }
                StringBuffer siteWhere = new StringBuffer();
                siteWhere.append(tabSite).append(".SITE = '").append(site).append('\'');

                // Several sites give "(P.SITE = 'DA1' OR P.SITE = 'DA2'", closed by endWhereToken.
                // With an outer join that token is endOuterJoin, whose three ')' close this group
                // and the two opened by the IS NULL prefix.
                newWhere.append(siteWhere).append(itSites.hasNext() ? " OR " : endWhereToken.toString());

            }
        }

        //Escribe la cadena del WHERE (antes, si ya lo había, el paréntesis que cierra sus condiciones)
        if (whereIndex >= 0) {
            // The closing parenthesis is inserted first because its position lies after offset, so
            // inserting it does not move offset. Both positions come from the upper-case copy
            // taken before any insertion. Example with one site: "WHERE A = 1 OR B = 2 ORDER BY A"
            // becomes "WHERE P.SITE = 'DA1' AND ( A = 1 OR B = 2) ORDER BY A".
            sentencia.insert(getBeginPositionWhere(stUpSentencia.toString()), CLPAR);
        }
        sentencia.insert(offset, newWhere.toString());

    }


    /**
     * Parsea un "ORDER BY" para añadir "tabSite.SITE ASC, " justo después del BY.
     *
     * @param sentencia  		Sentencia que incluye el order by a parsear y modificar
     * @param siteTable 		Nombre de la tabla que tiene el campo SITE
     *
     */
    private static void parseOrderByToMH(StringBuffer sentencia, String siteTable) {
        final String ORDER_ASC = " ASC, ";

        // Without an alias the column is written unqualified as SITE.
        if ((siteTable != null) && !"".equals(siteTable) && !" ".equals(siteTable)) {
            siteTable = siteTable + ".";
        } else {
            siteTable = "";
        }

        String siteOrder = " " + siteTable + "SITE" + ORDER_ASC;

        //Búsqueda de la última ocurrencia de "BY"
        int byIndex = sentencia.toString().toUpperCase().lastIndexOf(SQL_TOKEN_BY);
        // The last " BY " is taken so that a preceding GROUP BY is not hit. Only " BY " with
        // single spaces on both sides is found. Example: "ORDER BY A" becomes "ORDER BY  P.SITE
        // ASC, A", which sorts by site first.
        int offset = byIndex + SQL_TOKEN_BY.length() ;
        sentencia.insert(offset, siteOrder);
    }

    /**
     * Parsea un "GROUP BY" para añadir "tableSite.SITE, " justo después del BY.
     *
     * @param sentencia  		Sentencia que incluye el group by a parsear y modificar
     * @param siteTable 		Nombre de la tabla que tiene el campo SITE
     *
     */
    private static void parseGroupByToMH(StringBuffer sentencia, String siteTable) {

        if ((siteTable != null) && !"".equals(siteTable) && !" ".equals(siteTable)) {
            siteTable = siteTable + ".";
        } else {
            siteTable = "";
        }

        String siteGroup = " " + siteTable + "SITE, ";

        //Búsqueda de la primera ocurrencia de "BY"
        int byIndex = sentencia.toString().toUpperCase().indexOf(SQL_TOKEN_BY);
        // The first " BY " is the GROUP BY one, because GROUP BY precedes ORDER BY. Standard SQL
        // requires a non-aggregated select column such as the added SITE to appear in GROUP BY.
        // Example: "GROUP BY A" becomes "GROUP BY  P.SITE, A".
        int offset = byIndex + SQL_TOKEN_BY.length() ;
        sentencia.insert(offset, siteGroup);
    }






    /**
     * Obtiene una lista de arrays de Strings con las tablas y alias que están entre
     * el startToken y endToken de la sentencia query. Cada elemento del array contiene:
     * elemento 0: un String con el nombre de la tabla.
     * elemento 1: un String con el alias de la tabla.
     *
     * @param query  		Cadena de la que obtiene los nombres
     * @param startToken  	Token de comienzo de la parte de la sentencia de la que obtiene los nombres
     * @param endToken  	Tokens finales de la parte de la sentencia de la que obtiene los nombres
     * @param endControl  	Caracteres de control que también delimitan el final
     * @param breakToken  	Separador(es) de cada nombre
     *
     * @returns List con tablas en la sentencia. Si no hay tablas, la lista estará vacía.
     */
    private static List getTableNames(String query, String startToken, String[] endToken, String[] endControl, String breakToken) {

        String sentencia = new String(query);
        sentencia = sentencia.toUpperCase();

        final String ALIAS_CLAUSE = " ";
        final String[] JOINS = {SQL_KEYWORD_JOIN, SQL_KEYWORD_LEFT, "RIGHT", "INNER", "FULL", "CROSS"};
        ArrayList alNames = new ArrayList();


        int startIndex = indexOfToken(sentencia, startToken);
        int endIndex = -1;
        if (endToken != null) {
            for (int i = 0; i < endToken.length; i++) {

                // The range ends at the earliest end token found after startIndex. Tokens that are
                // not found (-1) are ignored.
                int endIndexAux = indexOfToken(sentencia, endToken[i], startIndex);
                if (endIndex == -1) {
                    endIndex = endIndexAux;
                } else {
                    if ((endIndexAux != -1) && (endIndexAux < endIndex)) {
                        endIndex = endIndexAux;
                    }
                }
            }
        }
        if (endControl != null) {
            for (int i = 0; i < endControl.length; i++) {
                // End controls are searched from the start of the whole text, not from startIndex.
                int endIndexAux = sentencia.indexOf(endControl[i]);
                if (endIndex == -1) {
                    endIndex = endIndexAux;
                } else {
                    if ((endIndexAux != -1) && (endIndexAux < endIndex)) {
                        endIndex = endIndexAux;
                    }
                }
            }
        }



        // If no end is found, the range runs to the end of the text.
        if (endIndex < 0) {
            endIndex = sentencia.length();
        }

        if ((startIndex >= 0) || (endIndex >= 0)) {
            sentencia = sentencia.substring(startIndex + startToken.length(), endIndex);
            StringTokenizer st = new StringTokenizer(sentencia, breakToken, false);

            while (st.hasMoreTokens()) {
                String[] tableNaming = new String[2];
                String token = new String(st.nextToken());
                // Everything from the first ')' on is dropped, such as the closing parentheses of
                // an enclosing subquery.
                int indexParentesis = token.indexOf(SQL_CONTROL_CLPAR);
                if (indexParentesis >= 0) {
                    token = token.substring(0, indexParentesis);
                }
                token = new String(token.trim());
                int indexBreaker = token.indexOf(ALIAS_CLAUSE);
                int endAlias = token.length();
                int startAlias = 0;
                if (indexBreaker < 0) { //Si no hay alias coincide con el nombre
                    tableNaming[0] = new String(token);
                } else {
                    tableNaming[0] = new String(token.substring(0, indexBreaker));
                    startAlias = indexBreaker + ALIAS_CLAUSE.length();

                }
                //El alias es sólo la palabra que sigue al nombre (o a AS); si es un JOIN, la tabla no tiene alias
                StringTokenizer stAlias = new StringTokenizer(token.substring(startAlias, endAlias), ALIAS_CLAUSE);
                String alias = stAlias.hasMoreTokens() ? stAlias.nextToken() : "";
                if (SQL_KEYWORD_ALIAS.equals(alias) && stAlias.hasMoreTokens()) {
                    alias = stAlias.nextToken();
                }
                // For "FROM PAC P, CIT AS C LEFT JOIN HIS WHERE" the entries are [PAC, P] and
                // [CIT, C]. "PAC LEFT JOIN ..." gives [PAC, PAC], since a join word is not an
                // alias. Tables after a join word within the same comma-separated item are not
                // listed. Names come back in upper case.
                tableNaming[1] = Arrays.asList(JOINS).contains(alias) ? tableNaming[0] : alias;

                alNames.add(tableNaming);
            }
        }

        return alNames;

    }


    /**
     * Obtiene una lista de arrays de Strings con las tablas y alias que están entre
     * el startToken y endToken de la sentencia query. Cada elemento del array contiene:
     * elemento 0: un String con el nombre de la tabla.
     * elemento 1: un String con el alias de la tabla.
     *
     * @param query  		Cadena de la que obtiene los nombres
     * @param startToken  	Token de comienzo de la parte de la sentencia de la que obtiene los nombres
     * @param endToken  	Token final de la parte de la sentencia de la que obtiene los nombres
     * @param endControl  	Carácter de control que también delimita el final
     * @param breakToken  	Separador(es) de cada nombre
     *
     * @returns List con tablas en la sentencia. Si no hay tablas, la lista estará vacía.
     */
    private static List getTableNames(String query, String startToken, String endToken, String endControl, String breakToken) {

        String sentencia = new String(query);

        // A single array is shared by every entry, so all entries show the last name parsed. The
        // callers only read the list when it has exactly one entry.
        final String[] tableNaming = new String[2];
        final String ALIAS_CLAUSE = " ";
        ArrayList alNames = new ArrayList();


        sentencia = sentencia.toUpperCase();

        int startIndex = indexOfToken(sentencia, startToken);
        int endIndex = -1;
        if (endToken != null) {
            endIndex = indexOfToken(sentencia, endToken);
        }
        if (endControl != null) {
            int endIndexAux = sentencia.indexOf(endControl);
            if (endIndex == -1) {
                endIndex = endIndexAux;
            } else {
                if ((endIndexAux != -1) && (endIndexAux < endIndex)) {
                    endIndex = endIndexAux;
                }
            }
        }


        if (endIndex < 0) {
            endIndex = sentencia.length();
        }

        if ((startIndex >= 0) || (endIndex >= 0)) {
            sentencia = sentencia.substring(startIndex + startToken.length(), endIndex);
            StringTokenizer st = new StringTokenizer(sentencia, breakToken, false);

            while (st.hasMoreTokens()) {

                String token = new String(st.nextToken());
                int indexParentesis = token.indexOf(SQL_CONTROL_CLPAR);
                if (indexParentesis >= 0) {
                    token = token.substring(0, indexParentesis);
                }
                token = new String(token.trim());
                int indexBreaker = token.indexOf(ALIAS_CLAUSE);
                int endAlias = token.length();
                int startAlias = 0;
                if (indexBreaker < 0) { //Si no hay alias coincide con el nombre
                    tableNaming[0] = new String(token);
                } else {
                    tableNaming[0] = new String(token.substring(0, indexBreaker));
                    startAlias = indexBreaker + ALIAS_CLAUSE.length();

                }
                // The alias is the whole rest after the first space, so "PAC P" gives [PAC, P].
                // Without a space the alias is the name itself.
                tableNaming[1] = new String(token.substring(startAlias, endAlias));

                alNames.add(tableNaming);
            }
        }


        return alNames;

    }



    /**
     * Busca el nombre de una tabla en un array ordenado de Strings.
     *
     * @param tabName  	Nombre de la tabla a localizar en el array
     *
     * @returns boolean
     */
    private static boolean hasSiteColumn(String tabName) {
        // TABLAS_SITE must stay sorted, which the static block ensures. Its entries must be upper
        // case to match, since the name is upper-cased before the search.
        return (Arrays.binarySearch(TABLAS_SITE, tabName.toUpperCase()) >= 0);
    }


    /**
     * Devuelve una lista de int[] con los inicios y finales de las sentencias SELECT de un UNION.
     */
    private static List getUnionIndexes(String sentencia) {

        ArrayList indexes = new ArrayList();

        int endIndex = 0;
        sentencia = sentencia.toUpperCase();

        while (endIndex >= 0) {

            // Each pair runs from a SELECT to the next UNION, or to the end of the text. For
            // "SELECT A FROM T UNION SELECT A FROM U" the pairs are [0,16] and [22,37].
            int startIndex = indexOfToken(sentencia, SQL_KEYWORD_SELECT, endIndex);
            if (startIndex == -1) {
                throw new IllegalArgumentException("La sentencia contiene una cláusula UNION en la posición " + endIndex + " sin su correspondiente SELECT posterior");
            }

            endIndex = indexOfToken(sentencia, SQL_KEYWORD_UNION, startIndex);

            int[] pairIndexes = new int[2];
            if (endIndex >= 0) {
                pairIndexes[0] = startIndex;
                pairIndexes[1] = endIndex;
            } else {
                pairIndexes[0] = startIndex;
                pairIndexes[1] = sentencia.length();
            }
            indexes.add(pairIndexes);
        }

        return indexes;

    }



    /**
     * Devuelve un array que contiene en su primera posición una lista de StringBuffer con las subqueries contenidas en sentencia.
     * En la segunda posición hay una lista de Hashtable con las propiedades asociadas a cada query
     */
    private static List[] getSubqueries(String sentencia) {

        // Splits a SELECT on spaces into the outer query and one text per subquery, found by
        // counting parentheses per subquery. Both returned lists are in creation order, so index 0
        // is the outer query.
        List [] subqueries = new List[2];

        ArrayList lSubqueries = new ArrayList();
        ArrayList lSQProperties  = new ArrayList();

        Stack stackIndex = new Stack();
        boolean tokenParsed = true;
        boolean nextSubquerySelectParseable = true; //Por defecto todos los select van a ser parseables.
        boolean equalStatement = false;

        int counterSubqueries = 0;
        ArrayList counterParentesis = new ArrayList(); //Contador de parentesis abiertos de cada subquery
        ArrayList clauseFlags = new ArrayList(); //Para cada subquery se tiene un boolean[] que marca: 0=En el SELECT, 1=En el FROM, 2=En el WHERE

        //Por cada token de la sentencia
        StringTokenizer st = new StringTokenizer(sentencia, " ");
        String nextToken = null;
        // The loop also keeps running while a split remainder is pending in nextToken.
        while (st.hasMoreTokens() || !tokenParsed) {
            String token;
            if (tokenParsed) {
                token = st.nextToken();
            } else {
                token = nextToken;
            }

            if (indexOfToken(token.toUpperCase(), SQL_KEYWORD_SELECT) >= 0) { //INICIO DE SUBQUERY

                //Se inicializan sus propios datos
                boolean [] clauseBool = {true, false, false};
                clauseFlags.add(clauseBool);
                Integer iCounter = new Integer(0);
                counterParentesis.add(iCounter);
                lSubqueries.add(new StringBuffer());

                int oldIndex = -1;
                if (!stackIndex.isEmpty()) {
                    oldIndex = ((Integer) stackIndex.lastElement()).intValue();

                    //Caso del select sin parentesis dentro de un IN: se resta uno al contador de la query padre
                    if (token.indexOf(SQL_CONTROL_OPPAR) < 0) {
                        // Here the '(' arrived as a separate token and was counted on the parent.
                        // Taking it back lets the ')' that ends this subquery be counted on the
                        // child instead, driving the child's counter to -1.
                        Integer previousCounter = (Integer) counterParentesis.get(oldIndex);
                        previousCounter = new Integer(previousCounter.intValue() - 1);
                        counterParentesis.set(oldIndex, previousCounter);
                    }
                }
                int newIndex = counterSubqueries++;
                stackIndex.push(new Integer(newIndex));


                // A single "(SELECT" adds nothing, because that parenthesis is matched by the ')'
                // that drives the counter to -1. In "((SELECT" the first and last '(' are one
                // apart, so the loop runs twice and the counter starts at 2.
                if (token.indexOf(SQL_CONTROL_OPPAR) > -1) {
                    int totalParentesis = token.lastIndexOf(SQL_CONTROL_OPPAR) - token.indexOf(SQL_CONTROL_OPPAR);

                    if (totalParentesis > 0) {
                        for (int i = 0; i <= totalParentesis; i++) {
                            Integer counter = (Integer) counterParentesis.get(((Integer) stackIndex.lastElement()).intValue());
                            counter = new Integer(counter.intValue() + 1);
                            counterParentesis.set(((Integer) stackIndex.lastElement()).intValue(), counter);
                        }
                    }
                }

                // Every subquery except the outer one leaves a "$SUBQUERYn$" placeholder in its
                // parent's text, where n is its position in the returned list. rebuildQuery swaps
                // the placeholders back.
                if (newIndex > 0) {//Se añade una etiqueta a la query padre
                    String labelQuery = "$SUBQUERY" + newIndex + "$";
                    StringBuffer auxQuery = ((StringBuffer)lSubqueries.get(oldIndex)).append(labelQuery + " ");
                    lSubqueries.set(oldIndex, auxQuery);

                }

                //Se añade la property "selectParseable" con el valor que indique el contexto
                Hashtable SQProperties = new Hashtable();
                boolean selectParseable = ((nextSubquerySelectParseable) && (!equalStatement) ? true : false);
                SQProperties.put(PROPERTY_SELECTPARSEABLE, new Boolean(selectParseable));
                lSQProperties.add(SQProperties);
                nextSubquerySelectParseable = true; //Se pone por defecto como parseable
            } else if (indexOfToken(token.toUpperCase(), SQL_KEYWORD_FROM) >= 0) { //INICIO DE FROM

                boolean [] clauseBool = (boolean[]) clauseFlags.get(((Integer) stackIndex.lastElement()).intValue());
                clauseBool[0] = false;
                clauseBool[1] = true;
                clauseBool[2] = false;

            } else if (indexOfToken(token.toUpperCase(), SQL_KEYWORD_WHERE) >= 0) { //INICIO DE WHERE

                boolean [] clauseBool = (boolean[]) clauseFlags.get(((Integer) stackIndex.lastElement()).intValue());
                clauseBool[0] = false;
                clauseBool[1] = false;
                clauseBool[2] = true;

            }
            else if ((indexOfToken(token.toUpperCase(), SQL_KEYWORD_EXISTS) >= 0) || (indexOfToken(token.toUpperCase(), SQL_KEYWORD_IN) >= 0)) {

                // After IN or EXISTS, or after a token containing '=', the next SELECT gets
                // SELECTPARSEABLE false, so no SITE column is added to its select list. IN and '='
                // compare against the subquery's select list, and an extra column would change its
                // shape. The flag resets after that SELECT and on any ')' token.
                nextSubquerySelectParseable = false; //La siguiente query generada no va a ser parseable.
            } else if (token.indexOf(SQL_CONTROL_OPPAR) >= 0) {
                Integer counter;
                int indexCurrentParentesis = token.indexOf(SQL_CONTROL_OPPAR);
                counter = (Integer) counterParentesis.get(((Integer) stackIndex.lastElement()).intValue());
                counter = new Integer(counter.intValue() + 1);
                counterParentesis.set(((Integer) stackIndex.lastElement()).intValue(), counter);
                // The text after the '(' is handled as the next token without reading the
                // tokenizer. So "MAX(A)" is emitted as "MAX( A) ", and every split adds a space to
                // the rebuilt statement.
                if (indexCurrentParentesis != (token.length() - 1)) {
                    nextToken = token.substring(indexCurrentParentesis + 1);
                    token = token.substring(0, indexCurrentParentesis + 1);
                    tokenParsed = false;
                } else {
                    tokenParsed = true;
                }
            } else if (token.indexOf(SQL_CONTROL_CLPAR) >= 0) {
                Integer counter;
                nextSubquerySelectParseable = true; //Se pone por defecto como parseable

                int indexCurrentParentesis = token.indexOf(SQL_CONTROL_CLPAR);
                int indexLastParentesis = token.lastIndexOf(SQL_CONTROL_CLPAR);
                counter = (Integer) counterParentesis.get(((Integer) stackIndex.lastElement()).intValue());

                counter = new Integer(counter.intValue() - 1);
                counterParentesis.set(((Integer) stackIndex.lastElement()).intValue(), counter);
                // Only tokens with more than one ')' are split, one ')' per pass. So "A))"
                // decrements the counter twice and is emitted as "A) ) ".
                if (indexCurrentParentesis != indexLastParentesis) {
                    nextToken = token.substring(indexCurrentParentesis + 1);
                    token = token.substring(0, indexCurrentParentesis + 1);

                    tokenParsed = false;
                } else {
                    tokenParsed = true;
                }
            } else { //NO HAY OTRA OPERACION CON EL TOKEN, SE ANOTA SI CONTIENE EL OPERADOR IGUAL (=)
                // Only the token just before SELECT matters. Every plain token overwrites
                // equalStatement, while '(' tokens leave it alone, so "A = ( SELECT" and "A =
                // (SELECT" both mark the subquery.
                if (token.toUpperCase().indexOf(SQL_CONTROL_EQUAL) >= 0) {
                    equalStatement = true;
                } else {
                    equalStatement = false;
                }
                tokenParsed = true;
            }

            // Each token goes to the subquery on top of the stack, after any push above. So the
            // SELECT token opens the child's own text.
            StringBuffer auxQuery = ((StringBuffer) lSubqueries.get(((Integer) stackIndex.lastElement()).intValue())).append(token + " ");
            lSubqueries.set(((Integer) stackIndex.lastElement()).intValue(), auxQuery);
            // A subquery ends when its counter goes below zero, that is on the ')' that closes it.
            // That token stays in the subquery's own text.
            if (((Integer) counterParentesis.get(((Integer) stackIndex.lastElement()).intValue())).intValue() >= 0) {
                //La subquery actual sigue abierta
            } else { //FIN DE SUBQUERY

                // Index 0 is the outer statement. Once its counter drops below zero the scan
                // stops, and any later tokens are not copied.
                if (((Integer) stackIndex.lastElement()).intValue() == 0) { //Se ha cerrado la query principal
                    break;
                }
                stackIndex.pop();
            }
        }


        subqueries[0] = lSubqueries;
        subqueries[1] = lSQProperties;

        return subqueries;

    }

    /**
     * Obtiene la sentencia completa a partir de la lista de las partes
     */
    private static String rebuildQuery(List subqueries) throws Exception {

        Iterator itSubqueries = subqueries.iterator();

        if (itSubqueries.hasNext()) {
            StringBuffer sentencia = (StringBuffer) itSubqueries.next();

            int index = 1;
            while (itSubqueries.hasNext()) {

                StringBuffer subquery = (StringBuffer) itSubqueries.next();

                // Labels are replaced in index order into the growing text. A child's label always
                // sits in its parent's text, and the parent has a lower index, so that text is
                // already in place when the child's turn comes. The closing '$' keeps
                // "$SUBQUERY1$" from matching inside "$SUBQUERY10$".
                String label = "$SUBQUERY" + index++ + "$";

                int startIndex = sentencia.indexOf(label);
                int endIndex = startIndex + label.length();
                sentencia.replace(startIndex, endIndex, subquery.toString());
            }

            return sentencia.toString();

        } else {
            throw new Exception("HCISMH parser ERROR");
        }

    }



    /**
     * Parsea las sentencias de un SELECT con sentencias anidadas a la estructura interna de MultiHis
     *
     * @param sentencia  Sentencia a parsear y modificar. Se parsea el FROM y se añade el SITE
     * @return Alias de la tabla con SITE de la query principal
     */
    private static String parseSelectToMH(StringBuffer sentencia, List dasToWork, List allDAs) throws Exception,SQLException {
        String siteTable = null;

        boolean isCaseOperator = false;
        String stSentencia = sentencia.toString();

        List[] aSubqueries = getSubqueries(stSentencia);
        List subqueries = aSubqueries[0];
        List properties = aSubqueries[1];

        Iterator itSubqueries = subqueries.iterator();
        Iterator itProperties = properties.iterator();
        int i = 0;
        while (itSubqueries.hasNext()) {

            StringBuffer subquery = (StringBuffer) itSubqueries.next();
            Hashtable sqProperties = (Hashtable) itProperties.next();
            if (log.isDebugEnabled()) {
                log.debug("SUBQUERIES" + i + "       : " + subquery);
            }
            //Se comprueba si la sentencia contiene una expresión CASE
            String st = stSentencia.toUpperCase();
            // CASE is searched for in the whole statement, not just this subquery. So a CASE
            // anywhere keeps the SITE column out of every select list, while the WHERE filter
            // still applies.
            isCaseOperator = (indexOfToken(st, "CASE") != NOT_FOUND);

            String siteTableAux = parseSimpleSelectToMH(subquery, sqProperties, isCaseOperator);
            if (siteTableAux != null && dasToWork != null && !dasToWork.isEmpty()) {
                // Si ya se ha seleccionado todas las DAs no es necesario aplicar el WHERE site = ...
                if (dasToWork.size() < allDAs.size()){
                    parseWhereToMH(subquery, dasToWork, siteTableAux, allDAs);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("SUBQUERIES" + i + " PARSED: " + subquery);
            }

            subqueries.set(i++, subquery);
            // i has already been incremented, so i == 1 means the outer query. Only its site table
            // drives the outer GROUP BY and ORDER BY.
            if (siteTable==null && siteTableAux!=null && i == 1){
                //Sólo interesa la tabla con SITE que aparece en el primer select.
                //Es decir, las tablas que se usan en las subquerys no se tienen en cuenta
                //a efectos del where principal al final de la select.
                siteTable = siteTableAux;
            }
        }
        // Replaces the whole buffer, since stSentencia is its full content.
        sentencia.replace(0, stSentencia.length(), rebuildQuery(subqueries));

        log.debug("QUERY: " + sentencia.toString());
        return siteTable;
    }


    /**
     * Obtiene la posición en la sentencia donde debe comenzar el WHERE.
     * La posición no coincide necesariamente con final de la sentencia ya que
     * podría tener sentencias "ORDER BY", "GROUP BY" o "FOR UPDATE".
     *
     * @return int posición donde debe comenzar el WHERE
     */
    private static int getBeginPositionWhere(String sentencia) {

        // Only trailing blanks are removed, so indexes still match the untrimmed statement, and
        // the end position falls before any trailing blanks.
        sentencia = sentencia.replaceAll("\\s+$", ""); //Sólo por el final: la posición se usa en la sentencia sin recortar

        //Lo que va entre paréntesis (subqueries, funciones) se deja en blanco para no tomar su ORDER BY o GROUP BY
        StringBuffer nivelPrincipal = new StringBuffer(sentencia);
        // Characters inside parentheses are blanked, so GROUP BY, ORDER BY or FOR inside a
        // subquery or function call are not taken as the outer statement's. The '(' itself is
        // blanked; the ')' is kept.
        int nivel = 0;
        for (int i = 0; i < nivelPrincipal.length(); i++) {
            char c = nivelPrincipal.charAt(i);
            nivel += (c == '(') ? 1 : ((c == ')') ? -1 : 0);
            if (nivel > 0) {
                nivelPrincipal.setCharAt(i, ' ');
            }
        }

        // GROUP BY is searched first because it precedes ORDER BY, and the WHERE must go before
        // the earliest of them.
        int whereIndex = nivelPrincipal.indexOf(SQL_TOKEN_GROUP);
        if (whereIndex < 0) { //No se ha encontrado un group by (que va antes del order by)
            whereIndex = nivelPrincipal.indexOf(SQL_TOKEN_ORDER);
        }
        if (whereIndex < 0) { //Ni un order by: puede ser un select for update
            whereIndex = nivelPrincipal.indexOf(" " + SQL_KEYWORD_FOR + " ");
        }
        //Comprobación si es una subquery
        if (sentencia.indexOf(SQL_CONTROL_OPPAR) == 0) {
            // A text that starts with '(' is treated as a parenthesised subquery. The WHERE goes
            // right before its last ')', overriding any clause found above.
            whereIndex = sentencia.lastIndexOf(SQL_CONTROL_CLPAR);
        }

        if (whereIndex < 0) {//No hay ninguna de esas cláusulas, se añade al final de la sentencia
            whereIndex = sentencia.length();
        }
        return whereIndex;
    }


    /**
     * Comprueba si la sentencia es un elemento que genere excepciones para el parser.
     * Básicamente operaciones de cálculo, de agrupación, etc.
     *
     * @param sentencia		Cadena a parsear
     * @return boolean
     */
    private static boolean isParseException(String sentencia) {
        sentencia = sentencia.toUpperCase();

        // Matching is by whole word, so "COUNT(" and a bare * are hits, but a column such as
        // MAXIMO is not.
        for (int i = 0; i < PARSE_EXCEPTIONS.length; i++) {
            if (indexOfToken(sentencia, PARSE_EXCEPTIONS[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Comprueba si la sentencia ya es una que ha sido parseada a
     * HCIS multiHospital.
     *
     * @param sentencia		Cadena a parsear
     * @return boolean
     */
    private static boolean isAlreadyParsed(String sentencia) {
        // This is a plain substring test. SITE anywhere, even inside another name or a literal,
        // makes parseToMH return the statement unchanged.
        return (sentencia.indexOf("SITE") >= 0);
    }



    /**
     * Busca el índice de la primera aparición de la cadena token en sentencia.
     *<br>Para que se considere una "palabra" correcta, el token debe estar
     * separado de otros tokens mediante uno o más espacios en blanco o
     * estar situado al principio o final de sentencia.
     * Esto se implementa para evitar confundir palabras como FROMERO con la palabra clave FROM, por ejemplo.
     *
     * @param sentencia		Cadena en la que se busca
     * @param token			token de la cadena a localizar
     *
     * @return int 			índice de la primera aparición del token.
     *		  Si no se localizada ninguna ocurrencia del token se devuelve
     *		  el valor -1
     */
    private static int indexOfToken(String sentencia, String token) {

        List lBLANKS = Arrays.asList(BLANKS);
        final int NOT_FOUND = -1;
        int offset = 0; //posición desde la que se busca la primera ocurrencia del token
        int pos = 0;
        // A match counts only when both neighbours are in BLANKS or it touches an end of the text.
        // "FROMERO" is not FROM, but "(SELECT" is SELECT. Commas are not delimiters, so "A,FROM"
        // has no FROM.
        while (pos >= 0) {

            pos = sentencia.indexOf(token, offset);
            int posEnd = pos + token.length();

            // Si tenemos una palabra con un blanco antes es una palabra válida
            if (pos == 0) {
                if (posEnd == sentencia.length()) {
                    return 0;
                }
                if (lBLANKS.contains(sentencia.substring(posEnd, posEnd + 1))) {
                    return 0;
                }
                offset = posEnd + 1;


            } else if (pos > 0) {
                if ((lBLANKS.contains(sentencia.substring(pos - 1, pos)))
                    && ((posEnd == sentencia.length()) || (lBLANKS.contains(sentencia.substring(posEnd, posEnd + 1))))) {
                    return pos;
                }

                offset = posEnd + 1;

            }
        }
        return NOT_FOUND;
    }



    /**
     * Busca el índice de la primera aparición de la cadena token en sentencia a partir de fromIndex.
     *<br>Para que se considere una "palabra" correcta, el token debe estar
     * separado de otros tokens mediante uno o más espacios en blanco o
     * estar situado al principio o final de sentencia.
     * Esto se implementa para evitar confundir palabras como FROMERO con la palabra clave FROM, por ejemplo.
     *
     * @param sentencia		Cadena en la que se busca
     * @param token			token de la cadena a localizar
     * @param fromIndex		posición desde la que se busca
     *
     * @return int 			índice de la primera aparición del token.
     * 			Si no se localizada ninguna ocurrencia del token se devuelve
     * 			el valor -1
     */
    private static int indexOfToken(String sentencia, String token, int fromIndex) {

        List lBLANKS = Arrays.asList(BLANKS);
        final int NOT_FOUND = -1;
        int offset = fromIndex; //posición desde la que se busca la primera ocurrencia del token
        int pos = 0;

        while (pos >= 0) {

            pos = sentencia.indexOf(token, offset);
            int posEnd = pos + token.length();

            // Si tenemos una palabra con un blanco antes es una palabra válida
            if (pos == 0) {
                if (posEnd == sentencia.length()) {
                    return 0;
                }
                if (lBLANKS.contains(sentencia.substring(posEnd, posEnd + 1))) {
                    return 0;
                }

                offset = posEnd + 1;

            } else if (pos > 0) {
                if ((lBLANKS.contains(sentencia.substring(pos - 1, pos)))
                    && ((posEnd == sentencia.length()) || (lBLANKS.contains(sentencia.substring(posEnd, posEnd + 1))))) {
                    return pos;
                }

                offset = posEnd + 1;

            }
        }
        return NOT_FOUND;
    }

    /**
     * Indica si el site recibido como parámetro está en el listado "allDAs" recibido como parámetro.
     *
     * @param daToValidate El site a validar
     * @param allDAs Lista con todos los site disponibles en el sistema.
     * @return boolean
     */
    private static boolean isValidDA(String daToValidate, List allDAs) {

        return allDAs.contains(daToValidate);

    }




    /**
     * Obtiene un List con los alias de las tablas contenidas en las condiciones OUTER de una sentencia SQL.
     *
     * @param sentencia 	Cadena a parsear
     * @return List			Listado con los alias de las tablas contenidas en condiciones OUTER.
     */
    private static List getOuterTableNames(String sentencia) {
        final String outerClause = SQL_KEYWORD_OUTERJOIN_IFX;
        sentencia = sentencia.toUpperCase();

        List lOuterNames = new ArrayList();
        int outerIndex;
        //Mientras se encuentre la palabra clave en la sentencia, buscar los nombres de las tablas contenidas en ella.
        for (int startIndex = 0; (outerIndex = indexOfToken(sentencia, outerClause, startIndex)) > 0; startIndex = outerIndex + outerClause.length()) {
            String outerClauseAux = new String(sentencia.substring(outerIndex));

            String auxOuterClause = new String(sentencia.substring(outerIndex + outerClause.length()));
            auxOuterClause = auxOuterClause.trim();
            List outerAux;

            //Casos contemplados:
            //1. Sentencia OUTER a tabla
            //2. Sentencia OUTER a lista de tablas entre parentesis
            if (auxOuterClause.indexOf(SQL_CONTROL_OPPAR) == 0) {
                // Without a parenthesis, the text after OUTER is read up to the next ',' or WHERE.
                // For "FROM PAC P, OUTER CIT C WHERE ..." the list gets C.
                String[] endToken = new String[]{SQL_CONTROL_CLPAR};
                outerAux = getTableNames(outerClauseAux, SQL_CONTROL_OPPAR, endToken, null, ",");
            } else {
                String[] endToken = new String[]{",", SQL_KEYWORD_WHERE};
                outerAux = getTableNames(outerClauseAux, SQL_KEYWORD_OUTERJOIN_IFX, endToken, null, ",");
            }
            for (int i = 0; i < outerAux.size(); i++) {
                String[] tableNaming = (String[]) outerAux.get(i);
                // Aliases are collected, or the name where there is no alias, to match the alias
                // that isOuterJoinInformix compares.
                lOuterNames.add(tableNaming[1]);
            }

        }

        return lOuterNames;

    }


    /**
     * Busca el índice de la primera aparición de la cadena tableName en sentencia.
     *<br>Para que se considere una "palabra" correcta, el token debe estar
     * separado de otros tokens mediante uno o más espacios en blanco, caracteres
     * de control o estar situado al principio o final de sentencia.
     *
     * @param sentencia		Cadena en la que se busca
     * @param tableName		token de la cadena a localizar
     *
     * @return int 			índice de la primera aparición del token.
     * 			Si no se localizada ninguna ocurrencia del token se devuelve
     * 			el valor -1
     */
    private static int indexOfName(String sentencia, String tableName) {

        ArrayList lDelimiters = new ArrayList();
        lDelimiters.addAll(Arrays.asList(BLANKS));
        // Unlike indexOfToken, the control characters * ( ) = + . also delimit here, so "T" is
        // found in "T.ID".
        lDelimiters.addAll(Arrays.asList(SQL_CONTROLS));

        final int NOT_FOUND = -1;
        int offset = 0; //posición desde la que se busca la primera ocurrencia del token
        int pos = 0;

        while (pos >= 0) {

            pos = sentencia.indexOf(tableName, offset);
            int posEnd = pos + tableName.length();

            if (pos == 0) {
                //Si coincide con el final de la sentencia o con un delimitador al final
                // es que se trata de la palabra buscada. En otro caso no.

                if (posEnd == sentencia.length()) {
                    return 0;
                }

                if (lDelimiters.contains(sentencia.substring(posEnd, posEnd + 1))) {
                    return 0;
                }

                offset = posEnd + 1;

            } else if ((pos > 0)) {
                if ((lDelimiters.contains(sentencia.substring(pos - 1, pos)))
                    && ((posEnd == sentencia.length()) || (lDelimiters.contains(sentencia.substring(posEnd, posEnd + 1))))) {
                    return pos;
                }

                offset = posEnd + 1;

            }
        }

        return NOT_FOUND;
    }

}

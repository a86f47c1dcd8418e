package com.drarivio.corp.sql;

import com.drarivio.corp.utils.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.text.StrBuilder;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * Clase de utilidades para sentencias SQL.
 */
public class SqlUtils {
    public static final String LIKE_STRING = "%";
    public static final String CADENA_VACIA = "";


    /**
     * Comprueba si una peticion contiene un valor a filtrar.
     *
     * @param mapa
     * @param clave
     * @return Booleano
     */
    public static boolean tieneValor(Map mapa, String clave) {
    	// An empty string counts as no value, but a string of blanks counts as a value.
    	Object o = mapa.get(clave);
    	if (o==null) return false;
    	
        if (o instanceof String) {
            return !CADENA_VACIA.equals(o);
        }
        
        return true;
    }

    /**
     * Comprueba si un campo es nulo.
     *
     * @param mapa
     * @param clave
     * @return Booleano
     */
    public static boolean esNulo(Map mapa, String clave) {
    	return mapa.get(clave) == null;
    }
    
    /**
     * Comprueba si una cadena tiene el comodin '%'
     *
     * @param mapa
     * @param clave
     * @return boolean
     */
    public static boolean isLike(Map mapa, String clave){
    	// A missing key reads as "", so isLike returns false.
    	return getString(mapa, clave).indexOf(LIKE_STRING) != -1;
    }
    
    /**
     * Obtiene el entero de la propiedad dada si existe o si no el 0.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o si no el 0
     */
    public static int getInt(Map mapa, String clave) {
    	return getInt(mapa, clave, 0);
    }

    /**
     * Obtiene el entero de la propiedad dada si existe o el valor por defecto.
     *
     * @param mapa
     * @param clave
     * @param defValue
     * @return Valor de la propiedad si existe o el valor por defecto
     */
    public static int getInt(Map mapa, String clave, int defValue) {
        Object o = mapa.get(clave);
        if (o==null) {
        	return defValue;
        }
        
        // Double and Float are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Types not
        // listed here, such as Long, fall through to defValue.
        if (o instanceof Integer) {
        	return ((Integer)o).intValue();
        } if (o instanceof Double) {
        	return ((Double)o).intValue();
        } if (o instanceof Float) {
        	return ((Float)o).intValue();
        } if (o instanceof String) {
        	if (!CADENA_VACIA.equals(o)) {
                // A non-numeric string, even one with surrounding blanks like " 5", throws
                // NumberFormatException instead of returning defValue.
                return Integer.parseInt((String) o);
        	}
        }
        
        return defValue;
    }

    /**
     * Obtiene el entero largo de la propiedad dada si existe o si no el 0L.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o si no el 0L
     */
    public static long getLong(Map mapa, String clave) {
    	return getLong(mapa, clave, 0L);
    }
    
    /**
     * Obtiene el entero largo de la propiedad dada si existe o el valor por defecto.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o el valor por defecto
     */
    public static long getLong(Map mapa, String clave, long defValue) {
        Object o = mapa.get(clave);
        if (o==null) {
        	return defValue;
        }
       
        // Double and Float are truncated toward zero. Only Integer, Double, Float and String are
        // read; a Long in the map returns defValue.
        if (o instanceof Integer) {
        	return ((Integer)o).longValue();
        } if (o instanceof Double) {
        	return ((Double)o).longValue();
        } if (o instanceof Float) {
        	return ((Float)o).longValue();
        } if (o instanceof String) {
        	String str = (String) o;
        	if (!CADENA_VACIA.equals(o)) {
                return Long.parseLong(str);
        	}
        }
        
        return defValue;
    }   
    
    /**
     * Obtiene el valor flotante de la propiedad dada si existe o si no el 0F.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o si no el 0F
     */
    public static float getFloat(Map mapa, String clave) {
    	return getFloat(mapa, clave, 0F);
    }
    
    /**
     * Obtiene el valor flotante de la propiedad dada si existe o el valor por defecto.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o el valor por defecto
     */
    public static float getFloat(Map mapa, String clave, float defValue) {
        Object o = mapa.get(clave);
        if (o==null) {
        	return defValue;
        }
       
        // Integer, Double, Float and String are converted; any other type returns defValue. A
        // non-numeric string throws NumberFormatException.
        if (o instanceof Integer) {
        	return ((Integer)o).floatValue();
        } if (o instanceof Double) {
        	return ((Double)o).floatValue();
        } if (o instanceof Float) {
        	return ((Float)o).floatValue();
        } if (o instanceof String) {
        	String str = (String) o;
        	if (!CADENA_VACIA.equals(o)) {
        		return Float.parseFloat(str);
            }
        }
        
        return defValue;
    }
 
    /**
     * Obtiene el valor double de la propiedad dada si existe o si no el 0.0.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o si no el 0.0
     */
    public static double getDouble(Map mapa, String clave) {
    	return getDouble(mapa, clave, 0.0);
    }

    /**
     * Obtiene el valor double de la propiedad dada si existe o el valor por defecto.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad si existe o el valor por defecto
     */
    public static double getDouble(Map mapa, String clave, double defValue) {
        Object o = mapa.get(clave);
        if (o==null) {
        	return defValue;
        }
       
        if (o instanceof Integer) {
        	return ((Integer)o).doubleValue();
        } if (o instanceof Double) {
        	return ((Double)o);
        } if (o instanceof Float) {
        	return ((Float)o).doubleValue();
        } if (o instanceof String) {
        	if (!CADENA_VACIA.equals(o)) {
        		return Double.parseDouble((String) o);
        	}
        }
        
        return defValue;
    }

    /**
     * Matching ignores case, so "s", "Si" and "yes" are true. Every other string, "N" included, is
     * false.
     */
    private static boolean getBooleanValue(String o) {
    	if ("S".equalsIgnoreCase(o)) {    		
    		return true;
    	} if ("TRUE".equalsIgnoreCase(o)) {
    		return true;
    	} if ("SI".equalsIgnoreCase(o)) {
    		return true;
    	} if ("YES".equalsIgnoreCase(o)) {
    		return true;
    	} else {
    		return false;
    	}        
    }
    
    /**
     * Obtiene verdadero o falso de la propiedad dada si existe y la obtiene como Booleano, String o Caracter.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad verdadero o falso
     */
    public static boolean getBoolean(Map mapa, String clave) {
    	return getBoolean(mapa, clave, false);
    }
    
    /**
     * Obtiene verdadero o falso de la propiedad dada si existe y la obtiene como Booleano, String o Caracter.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad verdadero o falso
     */
    public static boolean getBoolean(Map mapa, String clave, boolean defValue) {
        Object o = mapa.get(clave);
        if (o ==null) {
        	return defValue;
        } if (o instanceof Boolean) {
        	return ((Boolean)o).booleanValue();
        } if (o instanceof Character) {
        	// Strings and characters never yield defValue: an unrecognised text gives false. Only
        	// types other than Boolean, Character and String fall back to defValue.
        	return getBooleanValue(o.toString());
        } if (o instanceof String) {
        	return getBooleanValue((String) o);
        }
        
        return defValue;
    }    
    
    /**
     * Obtiene el valor del parámetro como una cadena.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad
     */
    public static String getString(Map mapa, String clave) {
    	return getString(mapa, clave, "");
    }
    
    /**
     * Obtiene el valor del parámetro como una cadena o el valor por defecto.
     *
     * @param mapa
     * @param clave
     * @return Valor de la propiedad o el valor por defecto
     */
    public static String getString(Map mapa, String clave, String defValue) {
        Object o = mapa.get(clave);
        if (o==null) {
        	return defValue;
        }
        
        // Any non-null value is returned through toString, whatever its type.
        return o.toString();
    }
    
    /**
     * Preprocesa el valor del parámetro: lo pasa a mayúsculas, convierte los comodines
     * a SQL y quita las tildes.
     *
     * @param mapa
     * @param clave
     */
    public static void preproc(Map mapa, String clave) {
    	// Values are upper-cased before the accent replacement below, so lower-case letters are
    	// covered too: "á" becomes "Á" and then "A". The value is stored back as a String, even if
    	// it was another type.
    	String s = getString(mapa, clave).trim().toUpperCase();
        // An empty or blank value returns early and leaves the map entry as it was, without
        // trimming it.
        if (CADENA_VACIA.equals(s)) {
        	return;
        }
        
        // User wildcards become SQL ones, so "*ab?" becomes "%AB_".
        if (s.indexOf('*')>=0){
        	s = s.replace('*', '%');	
        }
        if (s.indexOf('?')>=0){
        	s = s.replace('?', '_');	
        }
        
        // Only acute-accented vowels are replaced; other letters such as Ñ or Ü stay as they are.
        if (s.indexOf('Á')>=0) {
        	s = s.replace('Á', 'A');
        } if (s.indexOf('É')>=0) {
        	s = s.replace('É', 'E');
        } if (s.indexOf('Í')>=0) {
        	s = s.replace('Í', 'I');
        } if (s.indexOf('Ó')>=0) {
        	s = s.replace('Ó', 'O');
        } if (s.indexOf('Ú')>=0){ 
        	s = s.replace('Ú', 'U');
        }
        
        mapa.put(clave, s);
    }

    /**
     * Preprocesa los valores de las claves indicadas.
     *
     * @param mapa
     * @param claves
     */
    public static void preproc(Map mapa, String[] claves) {
        for(int i=0; i<claves.length; i++) {
        	preproc(mapa, claves[i]);
        }
    }
    
    /**
     * Preprocesa todos los parámetros del mapa.
     *
     * @param mapa
     */
    public static void preproc(Map mapa) {
        // Keys must be Strings. Each put only replaces the value of a key already present, so the
        // key set being iterated keeps the same keys.
        Iterator it = mapa.keySet().iterator();
        while (it.hasNext()) {
        	String clave = (String)it.next();
        	preproc(mapa, clave);
        }
    }


    /**
     * Genera la cláusula where para una consulta a partír de parámetros.
     *
     * @param parametros
     * @return String con la instrucción SQL
     */
    public static String generaWhere(Map parametros) {
        StrBuilder where = new StrBuilder(CADENA_VACIA);

        // Builds, for example, " WHERE a = '#a#' AND b = '#b#' " in the map's iteration order. An
        // empty map gives "".
        Iterator it = parametros.keySet().iterator();
        while (it.hasNext()) {
        	if (where.isEmpty())  where.append(" WHERE ");
            String clave = it.next().toString();
            where.append(clave+" = '#"+clave+"#' ");
            if (it.hasNext()) {
            	where.append("AND ");
            }
        }
        
        return where.toString();
    }

    /**
     * Genera la cláusula SQL set para una consulta a partír de parámetros.
     * 
     * @param parametros
     * @param campoCodigo - Campo código de la tabla que se actualiza; si se indica, se excluye de la cláusula.
     * @return String con la instrucción SQL
     */
    public static String generaSet(Map parametros, String campoCodigo){ 
        StrBuilder set = new StrBuilder(CADENA_VACIA);
        // campoCodigo is taken out for the loop and put back afterwards, so the map must be
        // mutable, but its content is the same on return. For {a, id} with campoCodigo "id" the
        // result is " SET a = '#a#' ".
        boolean contieneCampoCodigo = parametros.containsKey(campoCodigo);
        Object valorCampoCodigo = null;

        if (!TextUtils.esNuloVacio(campoCodigo)){
        	contieneCampoCodigo = parametros.containsKey(campoCodigo);
        	if (contieneCampoCodigo){
        		valorCampoCodigo = parametros.get(campoCodigo);
        		parametros.remove(campoCodigo);
        	}
        }

        Iterator it = parametros.keySet().iterator();
        while (it.hasNext()){
        	if (set.isEmpty()) set.append(" SET ");
        	
        	String clave = it.next().toString();
        	set.append(clave+" = '#"+clave+"#'");
            if (it.hasNext()) {
            	set.append(", ");
            } else {
            	set.append(" ");
            }
        }
        
    	// Si se ha quitado el campo código se restaura.
    	if (contieneCampoCodigo){
    		parametros.put(campoCodigo, valorCampoCodigo);
    	}
    	
        return set.toString();
    }

    
    /**
     * Genera la cláusula <i>insert into values</i> que continua a la cláusula <i>insert into tabla</i>
     * a partír de parámetros.
     *
     * @param parametros
     * @return String con la instrucción SQL
     */
    public static String generaInsertValues(Map parametros) {
        StrBuilder campos = new StrBuilder(CADENA_VACIA);
        StrBuilder valores = new StrBuilder(CADENA_VACIA);

        // Columns and values are appended in the same pass, so they stay aligned: "(a, b) values
        // ('#a#', '#b#')". An empty map gives only " values ".
        Iterator it = parametros.keySet().iterator();
        while (it.hasNext()) {
        	if (campos.isEmpty()) {
        		campos.append("(");
        		valores.append("(");
        	}
        	String clave = it.next().toString();
        	campos.append(clave);
        	valores.append("'#"+clave+"#'");
            if (it.hasNext()) {
            	campos.append(", ");
            	valores.append(", ");
            }
            else {
            	campos.append(")");
            	valores.append(")");
            }
        }
        campos.append(" values ");
        campos.append(valores);

        return campos.toString();
    }


    /**
     * Construye una cláusula <i>in</i> con un marcador por cada elemento de la colección.
     *
     * @param colleccion
     * @param params Al travez de ese parámetro se devuelven los parametros sustituidos en esta instancia
     * @return parte de una cadena SQL que representa un cláusula <i>in</i>
     */
    public static String generateSQLIn(Collection colleccion, List params) {
    	StringBuffer buffer = new StringBuffer(10 + colleccion.size()*5);
    	
        buffer.append(" IN (");
        // An empty collection gives " IN ('') ", which keeps the SQL valid.
        if (colleccion.isEmpty()) buffer.append("''");
        for (Iterator it = colleccion.iterator(); it.hasNext();) {
        	buffer.append("'?'");
        	// Values are added to params in the same order as their markers.
        	params.add(it.next().toString());
            if (it.hasNext()) {
            	buffer.append(", ");
            }
        }
        buffer.append(") ");

        return buffer.toString();
    }

     /**
     * Construye una cláusula <i>in</i> (o <i>not in</i>) del tipo: <code>in('valor1', 'valor2')</code>.
     *
     * @param colleccion
     * @param not
     * @return parte de una cadena SQL que representa un cláusula <i>in</i>
     */
    public static String generateSQLIn(Collection colleccion, boolean not) {
    	StringBuffer buffer = new StringBuffer(7 + colleccion.size()*14);
    	if(not) buffer.append(" NOT ");
        buffer.append(" IN (");
        // An empty collection gives " IN ('') ", which keeps the SQL valid.
        if (colleccion.isEmpty()) buffer.append("''");
        for (Iterator it = colleccion.iterator(); it.hasNext();) {
        	buffer.append("'");
        	// escapeSql doubles single quotes, so ["a", "o'b"] gives " IN ('a', 'o''b') ".
        	buffer.append(StringEscapeUtils.escapeSql(it.next().toString()));
        	buffer.append("'");
            if (it.hasNext()) {
            	buffer.append(", ");
            }
        }
        buffer.append(") ");

        return buffer.toString();
    }

    /**
     * Construye una cláusula <i>in</i> del tipo: <code>in('valor1', 'valor2')</code>.
     *
     * @param colleccion
     * @return parte de una cadena SQL que representa un cláusula <i>in</i>
     */
    public static String generateSQLIn(Collection colleccion) {
        return generateSQLIn(colleccion,false);
    }

    /**
     * Genera de una expresión <i>in</i> para una sentencia SQL acota.Esta acotación esta basada para máximo un número de 900 valores
     * en la expresión.
     *
     * @param nombreColumna
     * @param expresiones
     * @return String
     */
	public static String generarSqlInAcotado(String nombreColumna,
			String expresiones) {
		return generarSqlInAcotado(nombreColumna, expresiones, false);
	}
    /**
     * Genera de una expresión <i>in</i> para una sentencia SQL acota.Esta acotación esta basada para máximo un número de 900 valores
     * en la expresión.
     *
     * @param nombreColumna
     * @param expresiones
     * @param notIn
     * @return String
     */
    public static String generarSqlInAcotado(String nombreColumna, String expresiones, boolean notIn) {
        final int MAX_IN_EXPRESSIONS_IN_SQL_IN=900;
        StringBuffer result=new StringBuffer(expresiones.length()+3*nombreColumna.length()+30);
        result.append(" (");
        result.append(nombreColumna);
        if(notIn) result.append(" NOT");
        result.append(" IN(");
        if (!TextUtils.esNuloVacio(expresiones)){
            // While at least 900 commas remain (901 or more values), the split with a limit of 901
            // yields 900 values plus the rest as one string. For example, 2000 values give blocks
            // of 900, 900 and 200. NOT IN blocks are joined with AND and IN blocks with OR, so a
            // value excluded by any block is excluded overall.
            while (TextUtils.contarOcurrencias(expresiones,',')>=MAX_IN_EXPRESSIONS_IN_SQL_IN){
                String[] subExpresiones=expresiones.split(",", MAX_IN_EXPRESSIONS_IN_SQL_IN+1);
                for ( int i=0; i < subExpresiones.length-1; i++){
                    if ( i != 0 ){
                        result.append(',');
                    }
                    result.append(subExpresiones[i]);
                }
                result.append(notIn ? ") AND " : ") OR ");
                result.append(nombreColumna);
                if(notIn) result.append(" NOT IN(");
                else result.append(" IN(");
                expresiones=subExpresiones[subExpresiones.length-1];
            }
        }else{
            // An empty or null list gives " (col IN('')) ".
            result.append("''");
        }
        // The last block, with fewer than 901 values, is appended as it is.
        result.append(expresiones);
        result.append(")) ");
        return result.toString();
    }

    /**
     * Convierte comodines válidos en cadenas comunes SQL.
     * <p>Por ejemplo: a*a, se convierte en %a%a%.
     *
     * @param cadenaConComodines
     * @return String
     */
    public static String convertirComodinesASQL(String cadenaConComodines){
        // "a*a" becomes "%a%a%". The result is always wrapped in %, so it matches anywhere in the
        // field.
        cadenaConComodines = cadenaConComodines.replace('*','%');
        cadenaConComodines = cadenaConComodines.replace('?','_');
        StringBuffer cadenaFinal = new StringBuffer(cadenaConComodines.length()+2);
        cadenaFinal.append('%');
        cadenaFinal.append(cadenaConComodines);
        cadenaFinal.append('%');
        return cadenaFinal.toString();
    }
    
    /**
     * Añade al criteria una restricción <i>in</i> por cada bloque de valores, unidas con <i>or</i>.
     * Si no hay bloques lanza una IllegalArgumentException.
     *
     * @param criteria criteria al que se añade la restricción
     * @param nombreCampo nombre del campo asociado al in
     * @param valoresEnBloque bloques de valores a insertar en las restricciones in
     * @return el mismo criteria
     */
    public static Criteria generarCriteriaInAcotado(Criteria criteria, String nombreCampo, List<List> valoresEnBloque){
        // This method does not split the values; callers pass them already in blocks. Several
        // blocks are nested in order: ((b1 or b2) or b3).
        if(valoresEnBloque.size() == 1){
            criteria.add(Restrictions.in(nombreCampo, valoresEnBloque.get(0)));
        }else if(!valoresEnBloque.isEmpty()){
            Iterator<List> valoresEnBloqueIt = valoresEnBloque.iterator();
            Criterion o = Restrictions.in(nombreCampo, valoresEnBloqueIt.next());
            while(valoresEnBloqueIt.hasNext()){
                o = Restrictions.or(o, Restrictions.in(nombreCampo, valoresEnBloqueIt.next()));
            }
            criteria.add(o);
        }else if(valoresEnBloque.isEmpty()){
            throw new IllegalArgumentException("Criteria without restrictions not allowed");
        }
        return criteria;
    }

    /**
     * genera la cadena sql para filtrar con "in" indicando el valor de la columna
     * 
     * Cada clausula in se limita a 500 elementos
     * @param columnName nombre de la columna a buscar
     * @param valuesList indicar el listado de elementos a buscar
     * @param isInCondition indicar si es una condicion in o not in
     * @return cadena con filtro generado
     */
    public static String getInFilterSqlExpression(String columnName, List valuesList,boolean isInCondition) {
        String singleValueParam = repeatParams("?, ",0)+"?";
        final int valuesCount = valuesList.size();
        // Integer division truncates toward zero. For 1200 values there are 1199/500+1 = 3 blocks,
        // the last with 1199%500+1 = 200 markers. For 0 values this gives 1 block with 0 markers,
        // which is written as ''.
        int exprCount = (valuesCount - 1) / 500 + 1;
        int paramsCount;
        String retorno=" ";
        boolean isFirstExpr=true;
        for (int i = 0; i < exprCount; i++) {
            if (!isFirstExpr) {
                // IN blocks are joined with or, NOT IN blocks with and.
                retorno+=isInCondition ? " or " : " and ";
            }
            if (i == exprCount - 1) {
                paramsCount = (valuesCount - 1) % 500 + 1;
            } else {
                paramsCount = 500;
            }
            String params = paramsCount <= 0 ? "''" : repeatParams(singleValueParam+ ", ", paramsCount - 1) + singleValueParam;
            if (isInCondition) {
                retorno+=columnName + " in (" + params + ')';
            } else {
                retorno+=columnName + " not in (" + params + ')';
            }
            isFirstExpr=false;
        }
        // Parentheses are added only when there are several blocks, so the or/and chain stays
        // grouped inside the caller's condition.
        if (valuesCount > 500) {
            retorno=" ("+retorno+") ";
        }

        return retorno;
    }

    /**
     * Repite la cadena el número de veces indicado.
     *
     * @param string cadena a repetir
     * @param times número de repeticiones
     * @return cadena resultante
     */
    public static String repeatParams(String string, int times) {
        // Zero repetitions return "". A negative count throws, because of the negative buffer
        // capacity.
        StringBuffer buf = new StringBuffer(string.length() * times);
        for (int i = 0; i < times; i++) {
            buf.append(string);
        }
        return buf.toString();
    }

}

package com.drarivio.corp.utils.comparator;

import com.drarivio.corp.DM.DataItem;
import com.drarivio.corp.DM.DataItemInterface;
import com.drarivio.corp.Excepciones.ArgumentoNoValidoException;
import com.drarivio.corp.Excepciones.ExcepcionInvoke;
import com.drarivio.corp.utils.map.MapUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;

/**
 * Clase auxiliar para trabajar con los objetos que
 * heredan de la interfaz "DataItemInterface".
 * Estos objetos deberán tener acceso a sus parametros mediante
 * metodos getters.
 * Incluye métodos para comprobar si los métodos de un objeto
 * devuelven un valor predeterminado.
 * Incluye métodos que devuelven los objetos de una lista o hashmap
 * que cumplen determinadas condiciones.
 * Incluye métodos que devuelven los objetos comunes entre dos hashmaps o listas.
 * 
 * Dependencias: "StringComparator".
 */
public class GenericComparator implements Serializable{
	/**
	 * These are the tokens in the list built by cumpleCondiciones(obj, SQLQuery) and read by
	 * checkConditions. TRUE and FALSE also serve as checkConditions' operator state, so changing
	 * these values changes evaluation.
	 */
	private final static int FALSE = 0;
	private final static int TRUE = 1;
	private final static int OR = 3;
	private final static int AND = 2;
	private final static int OPEN_BRACKET = 4;
	private final static int CLOS_BRACKET = 5;
	private final static String STRING_CLASS = String.class.getName();
	//Es un almacen que guardara todos los Method asociados a una clase por su nombre de clase (String).
	public static Map mapMetodos = null;
	//Es un almacen que guardara todos los Method asociados a una clase por su nombre de clase y nombre de metodo (String).
	public static Map mapMetodosInvocar = null;
	
	/**
	 * Igual que getObjetos con el parametro nulosVacios a true.
	 * @param listaObjetos
	 */
	public static List getObjetos(List listaObjetos, Map condiciones ) throws ArgumentoNoValidoException, Exception{
		// Null and empty condition values are kept and must match exactly.
		return getObjetos(listaObjetos, condiciones, true);
	}
	
	/**
	 * Igual que getObjetos con el parametro nulosVacios a true.
	 * @param listaObjetos
	 */
	public static Vector getObjetos(Vector listaObjetos, Map condiciones ) throws ArgumentoNoValidoException, Exception{
		return getObjetos(listaObjetos, condiciones, true);
	}
	
	/**
	 * Devuelve un vector de objetos que heredan de "DataItemInterface". 
	 * Los objetos devuelto cumplen que todas sus propiedades tienen los
	 * mismos valores que en el parametro condiciones de tipo Map.
	 * @param listaObjetos
	 * @param condiciones La clave de las condiciones deben ser Strings y el valor un object.
	 * Los métodos son los mismos que ponemos en las condiciones solo 
	 * quitando el prefijo "get".
	 * @param nulosVacios Si las condiciones deben contemplar los valores nulos y vacios.
	 * @return Vector con objetos que cumplen las condiciones
	 */
	public static Vector getObjetos(Vector listaObjetos, Map condiciones, boolean nulosVacios ) throws ArgumentoNoValidoException, Exception{
		// The cast holds because the result is either the new Vector or the input Vector itself.
		return (Vector)getObjetosAux(listaObjetos, condiciones, nulosVacios, new Vector());		
	}
	
	public static List getObjetos(List listaObjetos, Map condiciones, boolean nulosVacios, boolean busquedaParcial) throws ArgumentoNoValidoException, Exception{
		return getObjetosAux(listaObjetos, condiciones, nulosVacios, new ArrayList(), busquedaParcial);
	}
	
	/**
	 * Devuelve una lista de objetos que heredan de "DataItemInterface". 
	 * Los objetos devuelto cumplen que todas sus propiedades tienen los
	 * mismos valores que en el parametro condiciones de tipo Map.
	 * @param listaObjetos
	 * @param condiciones La clave de las condiciones deben ser Strings y el valor un object.
	 * Los métodos son los mismos que ponemos en las condiciones solo 
	 * quitando el prefijo "get".
	 * @param nulosVacios Si las condiciones deben contemplar los valores nulos y vacios.
	 * @return Una lista con objetos que cumplen las condiciones
	 */	
	public static List getObjetos(List listaObjetos, Map condiciones, boolean nulosVacios ) throws ArgumentoNoValidoException, Exception{
		// busquedaParcial is false, so Strings are compared with equals.
		return getObjetos(listaObjetos, condiciones, nulosVacios, false);
	}
	
	/**
	 * Si no hay condiciones devuelve todos los objetos que se se entran.
	 * @param listaObjetos
	 * @param condiciones
	 * @param nulosVacios
	 * @param res
	 * @return
	 */
	private static List getObjetosAux(List listaObjetos, Map condiciones, boolean nulosVacios, List res, boolean busquedaParcial) throws ArgumentoNoValidoException, Exception{
		if(listaObjetos == null || condiciones == null){
			throw new ArgumentoNoValidoException("Los argumentos de entrada no pueden ser null");
		}
		else{
			if(!nulosVacios){
				// Cleaning happens before the size check, so removing every condition returns all
				// objects.
				condiciones = limpiarCondicionesNulasVacias(condiciones);
			}
			if(condiciones.size() == 0){
				// With no conditions, the input list itself is returned and res is ignored, so
				// changes to the result affect the caller's list. When nulosVacios is false and
				// every condition is null or empty, this path is taken too.
				res = listaObjetos;
			}
			else{
				for(int i = 0; i < listaObjetos.size(); i++){
					// Every element must be a DataItem, or the cast throws ClassCastException.
					DataItem obj = (DataItem)listaObjetos.get(i);
					if(cumpleCondiciones(obj, condiciones, busquedaParcial)){
						res.add(obj);
					}
				}
			}
			return res;
		}
	}
	
	/**
	 * Si no hay condiciones devuelve todos los objetos que se se entran.
	 * @param listaObjetos
	 * @param condiciones
	 * @param nulosVacios
	 * @param res
	 * @return
	 */
	private static List getObjetosAux(List listaObjetos, Map condiciones, boolean nulosVacios, List res) throws ArgumentoNoValidoException, Exception{
		return getObjetosAux(listaObjetos, condiciones, nulosVacios, res, false);
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, List condiciones) throws ArgumentoNoValidoException, Exception{
		SQLQuery query = new SQLQuery();
		for(int i = 0; i < condiciones.size(); i++){
			// Every element must be a SQLQueryObject.
			query.addSQLQueryObject((SQLQueryObject)condiciones.get(i));
		}
		return getObjetosQuerySQL(listaObjetos, query, true);
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, List condiciones, boolean nulosVacios) throws ArgumentoNoValidoException, Exception{
		SQLQuery query = new SQLQuery();
		for(int i = 0; i < condiciones.size(); i++){
			query.addSQLQueryObject((SQLQueryObject)condiciones.get(i));
		}
		return getObjetosQuerySQL(listaObjetos, query, nulosVacios);
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, SQLQueryObject[] condiciones) throws ArgumentoNoValidoException, Exception{
		SQLQuery query = new SQLQuery();
		for(int i = 0; i < condiciones.length; i++){
			query.addSQLQueryObject(condiciones[i]);
		}
		return getObjetosQuerySQL(listaObjetos, query, true);
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, SQLQueryObject[] condiciones, boolean nulosVacios) throws ArgumentoNoValidoException, Exception{
		if(listaObjetos == null || condiciones == null){
			throw new ArgumentoNoValidoException("Los argumentos de entrada no pueden ser null");
		}
		else{
			SQLQuery qObject = new SQLQuery();
			for(int i = 0; i < condiciones.length; i++){
				qObject.addSQLQueryObject(condiciones[i]);
			}
			
			if(!nulosVacios){
				// Cleaning uses the SQLQuery version, so bracket entries without a value survive.
				qObject = cleanNullOrEmptyQueryObjects(qObject);
			}
			Vector res = new Vector();
			for(int i = 0; i < listaObjetos.size(); i++){
				DataItem obj = (DataItem)listaObjetos.get(i);
				if(cumpleCondiciones(obj, qObject)){
					res.add(obj);
				}
			}
			return res;
		}
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, SQLQuery condiciones) throws ArgumentoNoValidoException, Exception{
		return getObjetosQuerySQL(listaObjetos, condiciones, true);
	}
	
	public static Vector getObjetosQuerySQL(List listaObjetos, SQLQuery condiciones, boolean nulosVacios) throws ArgumentoNoValidoException, Exception{
		if(listaObjetos == null || condiciones == null){
			throw new ArgumentoNoValidoException("Los argumentos de entrada no pueden ser null");
		}
		else{
			if(!nulosVacios){
				condiciones = cleanNullOrEmptyQueryObjects(condiciones);
			}
			Vector res = new Vector();
			for(int i = 0; i < listaObjetos.size(); i++){
				DataItem obj = (DataItem)listaObjetos.get(i);
				if(cumpleCondiciones(obj, condiciones)){
					res.add(obj);
				}
			}
			return res;
		}
	}

	/**
	 * Devuelve la interseccion de dos listas.
	 * Se hace utilizando los mismos metodos para las dos 
	 * listas y comparando sus valores.
	 * @param listaObjetosA
	 * @param listaObjetosB
	 * @return
	 */
	public static List getInterseccion(List listaObjetosA, List listaObjetosB, String[] metodoComp) throws ArgumentoNoValidoException, Exception{			
		return getInterseccion(listaObjetosA, listaObjetosB, metodoComp, metodoComp);		
	}
	/**
	 * Devuelve la interseccion de dos listas.
	 * Se hace utilizando los metodos, en orden, de los parametros metodoCompA y metodoCompB.
	 * El primer metodo del parametro "metodoCompA" se compara con 
	 * el primer metodo del parametro "metodoCompB".
	 * @param listaObjetosA
	 * @param listaObjetosB
	 * @return
	 */
	public static List getInterseccion(List listaObjetosA, List listaObjetosB, String[] metodoCompA, String[] metodoCompB) throws ArgumentoNoValidoException, Exception{
		if(listaObjetosA == null || listaObjetosB == null || metodoCompA == null || metodoCompB == null 
				){
			throw new ArgumentoNoValidoException("Los argumentos de entrada no pueden ser null");
		}
		else{
			if(metodoCompA.length != metodoCompB.length){
				throw new ArgumentoNoValidoException("El nº de métodos para A y B tiene que ser el mismo");
			}
			else if(listaObjetosA.size() == 0 || listaObjetosB.size() == 0 || metodoCompA.length == 0 || metodoCompB.length == 0){
				// Empty lists or empty method arrays give an empty Vector.
				return new Vector();
			}
			else{
				// Methods are resolved from the first element of each list, so every element of a
				// list must be of that class.
				Method[] accesoA = getMetodos((DataItem)listaObjetosA.get(0), metodoCompA);
				Method[] accesoB = getMetodos((DataItem)listaObjetosB.get(0), metodoCompB);
				Map hashA = construyeHashClaves(listaObjetosA, accesoA);
				Map hashB = construyeHashClaves(listaObjetosB, accesoB);
				// Result order follows the HashMap iteration of B's keys, not list order. Among
				// elements of A with equal keys, only the last one is kept.
				Iterator iter = hashB.keySet().iterator();
				List res = new ArrayList(); 
				while(iter.hasNext()){
					Object key = iter.next();					
					if(hashA.containsKey(key)){
				       res.add(hashA.get(key));
				    }
				}
				return res;
			}
		}
	}
	
	/**
	 * Devuelve un hashmap donde la clave son los resultados
	 * de los metodos pasados como argumento.
	 * Se construye la clave pasando todos los resultados a String y
	 * poniendo los mismos seguidos el uno del otro.
	 * En caso de haber más de un metodo son separados por el caracter '|'.
	 * 
	 * En caso de que existan dos objetos con las mismas claves, prevalecera el ultimo.
	 * @param metodos 
	 * @return
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	private static Map construyeHashClaves(List listaObjetos,
			Method[] metodos) throws IllegalAccessException, InvocationTargetException {
		// A capacity of twice the size keeps the default load factor from triggering a rehash
		// while filling.
		Map claves = new HashMap(listaObjetos.size()*2);
		for(int i = 0; i < listaObjetos.size(); i++){
			DataItem obj = (DataItem)listaObjetos.get(i);
			claves.put(construyeClave(obj, metodos), obj);
		}
		return claves;
	}
	
	/**
	 * Construye la clave, para un objeto, según los parametros expresados
	 * en el comentario de la funcion anterior.
	 * @param obj
	 * @param metodos
	 * @return
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 */
	private static String construyeClave(DataItem obj, Method[] metodos) throws IllegalAccessException, InvocationTargetException {
		StringBuffer clave = new StringBuffer();
		
		for(int j = 0; j < metodos.length; j++){
			if(j > 0){
				clave.append("|");
			}
			// Each getter must return String or the cast fails, and a null result is appended as
			// "null". For example, values "A" and "B" give the key "A|B".
			clave.append(((String)metodos[j].invoke(obj,  null)));
		}
		
		return clave.toString();
	}

	/**
	 * Devuelve true si ambos hashmaps tienen las mismas
	 * claves y valores.
	 * Falso sino.
	 * @param h1
	 * @param h2
	 * @return
	 */
	public static boolean sonIguales(Map h1, Map h2){
		return MapUtils.sonIguales(h1, h2);
	}
	
	/**
	 * Devuelve true si todas las propiedades tienen el valor
	 * nulo o vacio, false sino.
	 * @param hash
	 * @return
	 */
	public static boolean sonValoresNuloVacio(Map hash){
		return MapUtils.sonValoresNuloVacio(hash);
	}
	
	
	/**
	 * Devuelve true si los metodos del objeto "obj" devuelven el mismo
	 * valor que las propiedades del Map "condiciones" que vienen expresados
	 * como key.
	 * El nombre del metodo de "obj" es el mismo que la clave de la condicion.
	 * A este nombre se le quita, al inicio, el prefijo "get".
	 * Para hacer la verificación se hace 
	 * "condicion.equals(metodo_de_obj)".
	 * Si el objeto obj no tiene un metodo que se enuncia
	 * en condiciones se lanza una excepcion.
	 * @param obj
	 * @param condiciones. La clave de este objeto debe ser del tipo String (nombre del get) y el valor un Object
	 * Ejemplo: cadena1(String) = cadena2(String);
	 * @param busquedaParcial Sólo trata a los campos de tipo String dejando de 
	 * de tener en cuenta los caracteres a partir del operador *.
	 * Ejemplo: si el valor de comparación es "DP*", para que un campo dado cumpla con la condición
	 * sólo tiene que coincidir con "DP".
	 * Si utilizamos esto con Strings distintos de null o no utilizamos el operador * comprueba si ambos
	 * tienen la misma cadena para los n primeros caracteres, siendo n el tamaño del valor de
	 * comparación. La comparación no distingue mayúsculas de minúsculas.
	 * @return
	 */
	public static boolean cumpleCondiciones(DataItemInterface obj, Map condiciones, boolean busquedaParcial) throws Exception{
		Set campos = condiciones.keySet();
		Iterator itCampos = campos.iterator();
		while(itCampos.hasNext()){
			String nombreCampo = (String)itCampos.next();
			Object valorComp = condiciones.get(nombreCampo);			
			// Throws ExcepcionInvoke if obj has no matching method. Every condition key must be a
			// String.
			Object resGetMethod = getValorMetodo(obj, nombreCampo);
			
            //Caso especial, comparación parcial de Strings.
			//Si ambos son String se compara por prefijo o mediante el *. 
            if(busquedaParcial && valorComp instanceof String && resGetMethod instanceof String){
	            String valorCompString = (String)valorComp; 
	            String resGetMethodString = (String)resGetMethod;
	            //Si no usan el * sólo comprobamos los n primeros caracteres del resultado con el valor de comparación
	            if(valorCompString.indexOf("*")==-1){
	            	// Without *, the condition acts as a case-insensitive prefix: "dp" matches
	            	// "DPTO".
	            	if(!resGetMethodString.toUpperCase().startsWith(valorCompString.toUpperCase())){
	            		return false;
	            	}
	            }
	            else{
	            	// Pattern.quote makes the value literal, and each * becomes an unquoted .*, so
	            	// * is the only wildcard. The whole upper-cased string must match: "DP*"
	            	// becomes \QDP\E.*\Q\E, which matches "DPTO" but not "XDPTO".
	            	if(!resGetMethodString.toUpperCase().matches(Pattern.quote(valorCompString.toUpperCase()).replace("*", "\\E.*\\Q"))){
	            		return false;	
	            	}
	            }
            }
            else if((valorComp == null && resGetMethod != null) || (valorComp != null && !valorComp.equals(resGetMethod))){
            	return false;
            }
		}
		return true;
	}
	
	/**
	 * Mismo que el anterior, solo que con el valor "busquedaParcial" a false.
	 * @param obj
	 * @param condiciones
	 * @return
	 */
	public static boolean cumpleCondiciones(DataItemInterface obj, Map condiciones) throws Exception{
		return cumpleCondiciones(obj, condiciones, false);
	}
	
	public static boolean cumpleCondiciones(DataItemInterface obj, SQLQueryObject[] cond) throws Exception{
		SQLQuery sql = new SQLQuery();
		for(int i = 0; i < cond.length; i++){
			sql.addSQLQueryObject(cond[i]);
		}
		return cumpleCondiciones(obj, sql);
	}
	
	public static boolean cumpleCondiciones(DataItemInterface obj, SQLQuery cond) throws Exception{
		
		ArrayList conditions = new ArrayList();
		for(int i = 0; i < cond.size(); i++){
			SQLQueryObject qObj = cond.get(i);
			String fieldName = qObj.getMethod();
			String valueField = qObj.getValue();
			int operator = qObj.getOperator();
			// Holds the field value read through the getter, or null for bracket operators.
			Object valueDataItem;
			//Los operadores de parentesis no leen ningun campo del DataItem
			if(operator ==	SQLQuery.AND_OPEN_BRACKET ||
			   operator == 	SQLQuery.OR_OPEN_BRACKET ||
			   operator ==	SQLQuery.CLOS_BRACKET){
				valueDataItem = null;			
			}
			else{
				valueDataItem = getValorMetodo(obj, fieldName);
			}
		    
			//una vez obtenido el valor del Dataitem para el campo especificado 
			//en cond.get(i).getMethod() realizamos la comparacion con el valor 
			//que se encuentra especificado en el objeto SQLQueryObject en  cond.get(i)
			switch (operator) {
				case SQLQuery.EQUAL_TO : 
					if(ObjectUtils.equals(valueField, valueDataItem)){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_EQUAL_TO :
					conditions.add(new Integer(AND));
					if(ObjectUtils.equals(valueField, valueDataItem)){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_EQUAL_TO :
					conditions.add(new Integer(OR));
					if(ObjectUtils.equals(valueField, valueDataItem)){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.LIKE : 
					// The pattern must match the whole toString of the field; a null field never
					// matches.
					boolean coincide = valueDataItem != null && Pattern.matches(StringUtils.validaPatterFormat(valueField.trim()), valueDataItem.toString());
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_LIKE :
					conditions.add(new Integer(AND));
					coincide = valueDataItem != null && Pattern.matches(StringUtils.validaPatterFormat(valueField.trim()), valueDataItem.toString());
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_LIKE :
					conditions.add(new Integer(OR));
					coincide = valueDataItem != null && Pattern.matches(StringUtils.validaPatterFormat(valueField.trim()), valueDataItem.toString());
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.GREATER_THAN : 
					// Only -1 counts as greater. The condition value is passed first and the field
					// value second.
					int f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == -1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_GREATER_THAN :
					conditions.add(new Integer(AND));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == -1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_GREATER_THAN :
					conditions.add(new Integer(OR));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == -1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.GREATER_EQUAL_THAN : 
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					// FALSE is 0 here, so this accepts -1 or 0.
					if(f == -1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_GREATER_EQUAL_THAN :
					conditions.add(new Integer(AND));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == -1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_GREATER_EQUAL_THAN :
					conditions.add(new Integer(OR));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == -1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.LESS_THAN:
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_LESS_THAN:
					conditions.add(new Integer(AND));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_LESS_THAN:
					conditions.add(new Integer(OR));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.LESS_EQUAL_THAN : 
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_LESS_EQUAL_THAN :
					conditions.add(new Integer(AND));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_LESS_EQUAL_THAN :
					conditions.add(new Integer(OR));
					f = StringComparator.compara(valueField, valueDataItem, qObj.getVartype());
					if(f == 1 || f == FALSE){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_OPEN_BRACKET:
					conditions.add(new Integer(AND));
					conditions.add(new Integer(OPEN_BRACKET));
					break;
				case SQLQuery.OR_OPEN_BRACKET:
					conditions.add(new Integer(OR));
					conditions.add(new Integer(OPEN_BRACKET));
					break;
				case SQLQuery.CLOS_BRACKET:
					conditions.add(new Integer(CLOS_BRACKET));
					break;
					
				case SQLQuery.IS : 
					// Compares references, not contents, so this holds when both are null or are
					// the same instance.
					if(valueField == valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.IS_NOT :
					if(valueField != valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_IS :
					conditions.add(new Integer(AND));
					if(valueField == valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_IS :
					conditions.add(new Integer(OR));
					if(valueField == valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_IS_NOT : 
					conditions.add(new Integer(AND));
					if(valueField != valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_IS_NOT :
					conditions.add(new Integer(OR));
					if(valueField != valueDataItem){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.ILIKE :
					// Same as LIKE but ignoring case.
					coincide = valueDataItem != null && Pattern.compile(StringUtils.validaPatterFormat(valueField.trim()), Pattern.CASE_INSENSITIVE).matcher(valueDataItem.toString()).matches();
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.AND_ILIKE :
					conditions.add(new Integer(AND));
					coincide = valueDataItem != null && Pattern.compile(StringUtils.validaPatterFormat(valueField.trim()), Pattern.CASE_INSENSITIVE).matcher(valueDataItem.toString()).matches();
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.OR_ILIKE :
					conditions.add(new Integer(OR));
					coincide = valueDataItem != null && Pattern.compile(StringUtils.validaPatterFormat(valueField.trim()), Pattern.CASE_INSENSITIVE).matcher(valueDataItem.toString()).matches();
					if(coincide){
						conditions.add(new Integer(TRUE));
					}
					else{
						conditions.add(new Integer(FALSE));
					}
					break;
				case SQLQuery.NOT_EQUAL_TO :
					// ObjectUtils.equals treats two nulls as equal, so a null field against a null
					// value gives false here.
					if(ObjectUtils.equals(valueField, valueDataItem)){
						conditions.add(new Integer(FALSE));
					}
					else{
						conditions.add(new Integer(TRUE));
					}
					break;
				case SQLQuery.AND_NOT_EQUAL_TO :
					conditions.add(new Integer(AND));
					if(ObjectUtils.equals(valueField, valueDataItem)){
						conditions.add(new Integer(FALSE));
					}
					else{
						conditions.add(new Integer(TRUE));
					}
					break;					

				// An unknown operator adds no token, not even its connective.
				default:
					break;
			}
		}
		return checkConditions(conditions.iterator());
	}
	
	/**
	 * Evalua, de izquierda a derecha, la secuencia de resultados y operadores
	 * (AND, OR, apertura y cierre de parentesis) generada en cumpleCondiciones.
	 * Los parentesis se evaluan recursivamente.
	 * @param iter
	 * @return
	 */
	private static boolean checkConditions(Iterator iter){
		boolean first = true;
		boolean res = false;
		// AND and OR are stored here as TRUE and FALSE. Operator TRUE means the next result is
		// ANDed, and FALSE means it is ORed. Starting at FALSE makes a leading bracket group OR
		// with the initial false, which yields just the group's own value.
		int operator = FALSE;
		boolean breakWhile = false;
		
		// Evaluation runs strictly left to right with no precedence. For example, TRUE, OR, FALSE,
		// AND, FALSE gives false (true, still true, then false), whereas SQL precedence would give
		// true. An empty sequence gives false.
		while(iter.hasNext()){
			int i = ((Integer)iter.next()).intValue();
			switch (i) {
				// Under AND a false result forces res to false; under OR it leaves res unchanged.
				case FALSE : 
					if(first){
						res = false;
						first = false;
					}
					else if(operator > FALSE)
					{
						res = false;
					}
					
					break;
				// Under OR a true result forces res to true; under AND it leaves res unchanged,
				// since ANDing with true keeps the left value.
				case TRUE : 
					if(first){
						res = true;
						first = false;
					}
					else if(operator <= FALSE){
						res = true;
					}
					break;
				// A connective before the first result is ignored. A token with no connective of
				// its own (plain EQUAL_TO, LIKE and so on) keeps the last connective in effect.
				case AND : 
					if(!first){
						operator = TRUE;
					}
					break;
				case OR : 
					if(!first){
						operator = FALSE;
					}
					break;
				case OPEN_BRACKET : 
					// The recursive call reads from the same iterator up to the matching
					// CLOS_BRACKET, so the outer loop resumes after the group.
					boolean in = checkConditions(iter);
					first = false;
					if(operator > FALSE)
					{
						res = res && in;
					}
					else{
						res = res || in;
					}
					break;
				// At the top level, a close bracket with no matching open ends evaluation, and any
				// tokens after it are ignored.
				case CLOS_BRACKET : 
					breakWhile = true;
					break;
			}
			if(breakWhile){
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Utiliza el método GET correspondiente devolviendo el valor.
	 * Lanza una excepción en el caso que no encuentre un método
	 * compatible.
	 * @param obj
	 * @param nombre
	 * @return
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 */
	private static Object getValorMetodo(DataItemInterface obj, String nombre) throws ExcepcionInvoke, IllegalAccessException, InvocationTargetException {
		
		Method metodoInvocar = getMetodoDelObjeto(obj, nombre);
		// A null argument array invokes the getter with no arguments.
		return metodoInvocar.invoke(obj, null);
		
	}

	/**
	 * Devuelve el método sin parametros del objeto "obj" con nombre "nombreMetodo"
	 * y prefijo "get" que devuelve una cadena, o cuyo nombre coincide con "nombreMetodo".
	 * @param obj 
	 * @param nombreMetodo. Sin contar el prefijo "get".
	 * @return
	 */
	private static Method getMetodoDelObjeto(Object obj, String nombreMetodo) throws ExcepcionInvoke{
		String nombreClase = obj.getClass().getName();
		return getMetodoDelObjeto(obj, nombreClase, nombreMetodo);
	}
	
	private static Method getMetodoDelObjeto(Object obj, String nombreClase,String nombreMetodo) throws ExcepcionInvoke {
		StringBuffer keyValue = new StringBuffer(50);
		
		// The key is the class name, '|', and the upper-cased name, for example "Clase|NOMBRE", so
		// "nombre" and "Nombre" share one cache entry.
		keyValue.append(nombreClase).append("|").append(nombreMetodo.toUpperCase());

		Method metodo = getMetodoByObjetoCacheado(keyValue.toString());

		if (metodo == null) {
			metodo = calcularMetodoDelObjeto(obj, nombreClase, nombreMetodo,
					keyValue.toString());
		}
		// NO HEMOS PODIDO OBTENER EL METODO PARA EL OBJETO PASADO
		if (metodo == null) {
			throw new ExcepcionInvoke(
					"GenericComparator: no suitable get" + nombreMetodo	+ " method found for class " + nombreClase);
		}
		return metodo;
	}
	
	/**
	 * Mira en el almacén y nos devuelve el <CODE>Method</CODE> anteriormente almacenado con la key
	 * @param keyValue
	 * @return
	 */
	private static Method getMetodoByObjetoCacheado(String keyValue) {
		if (mapMetodosInvocar == null) {
			return null;
		} 
		else{
			return (Method) mapMetodosInvocar.get(keyValue);
		}
	}
	
	/**
	 * Mira en el almacena si ya existe un array de <CODE>Method</CODE> de nuestro objeto (dado por nombreClase)
	 * sino existiera crea para nombreClase un <CODE>Method[]</CODE> que devolverá.
	 * @param obj
	 * @param nombreClase
	 * @return
	 */
	private static Method[] getMetodosByObjeto(Object obj, String nombreClase) {
		// Both caches are static, created on first use and never cleared, so each class is scanned
		// once for as long as this class stays loaded.
		if(mapMetodos == null){//Inicializar si es necesario
			mapMetodos = new HashMap();
		}
		if (mapMetodos.containsKey(nombreClase)) {
			return mapMetodos.get(nombreClase) != null ? (Method[]) mapMetodos.get(nombreClase) : null;
		}
		// getMethods returns public methods only, inherited ones included.
		Method[] metodos = obj.getClass().getMethods();
		mapMetodos.put(nombreClase, metodos);
		return metodos;
	}
	
	/**
	 * Calculamos el Method con el nombre <CODE>nombreMetodo</CODE>
	 * sino se encontro se devuelve null.
	 * @param obj
	 * @param nombreClase
	 * @param nombreMetodo
	 * @param keyValue
	 * @return
	 */
	private static Method calcularMetodoDelObjeto(Object obj, String nombreClase, String nombreMetodo, String keyValue) {
		Method[] metodos = getMetodosByObjeto(obj, nombreClase);
		for(int i = 0; i < metodos.length; i++) {
			if(metodos[i] != null
					&& metodos[i].getParameterTypes().length == 0 
					&& comprobarCalcularMetodoDelObjeto(metodos[i], nombreMetodo )){
				if(mapMetodosInvocar == null){//Inicializar si es necesario
					mapMetodosInvocar = new HashMap();
				}
				Method resultado = metodos[i];
				// Only hits are cached. A name with no matching method rescans the array on every
				// call and ends in ExcepcionInvoke.
				mapMetodosInvocar.put(keyValue, resultado);
				return resultado;
            }
		}
		return null;
	}

	
	private static boolean comprobarCalcularMetodoDelObjeto(Method metodo, String nombreMetodo){
		String nombreMetodoAct = metodo.getName();
		// A method matches if its name is "get" plus nombreMetodo, ignoring case, and it returns
		// String. It also matches if its whole name equals nombreMetodo ignoring case, with any
		// return type. The first match in getMethods order is used.
		return nombreMetodoAct.startsWith("get") && nombreMetodoAct.substring(3).equalsIgnoreCase(nombreMetodo) && metodo.getReturnType().getName().equals(STRING_CLASS) 
                || nombreMetodoAct.equalsIgnoreCase(nombreMetodo);
	}
	
	
	/**
	 * Busca en el objeto que implmenta la interfaz,
	 * los metodos correspondientes a cada uno de los nombres indicados.
	 * @param obj
	 * @param nombres
	 * @return
	 * @throws ExcepcionInvoke
	 */
	private static Method[] getMetodos(DataItem obj, String[] nombres) throws ExcepcionInvoke{
		String nombreClase = obj.getClass().getName();
		Method[] res = new Method[nombres.length];
		for(int i = 0; i < nombres.length; i++){
			res[i] = getMetodoDelObjeto(obj, nombreClase, nombres[i]);
		}
		return res;
	}
	
	/**
	 * Quita aquellas condiciones que tengan valor null o vacio.
	 * Las otras se mantienen.
	 * @param condiciones
	 * @return
	 */
	public static Map limpiarCondicionesNulasVacias(
			Map condiciones) {
		return MapUtils.limpiarCondicionesNulasVacias(condiciones);
	}
	
	/**
	 * This array version drops every entry with a null or empty value, bracket entries included.
	 */
	public static SQLQueryObject[] cleanNullOrEmptyQueryObjects(SQLQueryObject[] qobjs){
		ArrayList newObjs = new ArrayList();
		for(int i=0; i<qobjs.length; i++){
			SQLQueryObject obj = qobjs[i];
			if(TextUtils.esNuloVacio(obj.getValue()) == false){
				newObjs.add(obj);
			}
		}
		return (SQLQueryObject[])newObjs.toArray(new SQLQueryObject[0]);
	}
	
	public static SQLQuery cleanNullOrEmptyQueryObjects(SQLQuery qobjs){
		SQLQuery newObjs = new SQLQuery();
		for(int i=0; i<qobjs.size(); i++){
			SQLQueryObject obj = qobjs.get(i);
			// Entries whose operator code lies between AND_OPEN_BRACKET and OR_IS_NOT are kept
			// even with a null or empty value, so bracket tokens and IS/IS_NOT checks survive
			// cleaning. This depends on the numeric order of the SQLQuery operator codes.
			if(TextUtils.esNuloVacio(obj.getValue()) == false || (obj.getOperator() >= SQLQuery.AND_OPEN_BRACKET && obj.getOperator() <= SQLQuery.OR_IS_NOT)){
				newObjs.addSQLQueryObject(obj);
			}
		}
		return newObjs;
	}

}

package com.drarivio.corp.utils.map;

import com.drarivio.corp.utils.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Clase con utilidades de tratamiento sobre los objetos Map
 */
public class MapUtils {

	public static Map mapKeyToUpper(Map mapa){

		if (mapa==null) return null;
		// The capacity equals the source size and the load factor is 1, so copying never triggers
		// a resize.
		HashMap res=new HashMap(mapa.size(), 1f);
		for (Iterator i=mapa.keySet().iterator(); i.hasNext();) {
			Object clave=i.next();
			// Keys that differ only in case collapse into one entry, and whichever comes last in
			// iteration wins; "a" and "A" end up as a single "A".
			if (clave instanceof String)
				res.put(((String) clave).toUpperCase(),mapa.get(clave));
			else res.put(clave, mapa.get(clave));
		}
		return res;
	} //mapKeyToUpper

	public static Map mapValueToUpper(Map mapa){

		if (mapa==null) return null;
		HashMap res=new HashMap(mapa.size(), 1f);
		for (Iterator i=mapa.entrySet().iterator(); i.hasNext();) {
			Map.Entry entrada =(Map.Entry) i.next();
			Object valor= entrada.getValue();
			res.put(entrada.getKey(),(valor instanceof String ? ((String)valor).toUpperCase() : valor));
		}
		return res;
	} //mapValuesToUpper


	/**
	 * Indica si dos mapas son exactamente iguales en su contenidos y valores (no por identidad de referencia)
	 * @param h1 HashMap
	 * @param h2 HashMap
	 * @return boolean
	 */
	public static boolean sonIguales(Map h1, Map h2) {
		//nulos son iguales
		if (h1==null && h2==null) return true;
		if (h1==null || h2==null) return false;

		//comparamos las claves, primera medida para que no sea distinto el tamaño y luego articulamos que
		//todas las claves de uno sea necesario que existan en el otro
		Set k1=h1.keySet();
		Set k2=h2.keySet();
		//vemos primero lo del tamaño
		if (k1.size()!= k2.size()) return false;
		Iterator it=k1.iterator();
		//iteramos
		while (it.hasNext()) {
			Object clave=it.next();

			//si contiene la clave
			if (!h2.containsKey(clave)) return false;
			Object val1=h1.get(clave);
			// containsKey has already passed, so a null value matches only a null value, never a
			// missing key.
			if (val1==null) {
				//si es null comparamos directamente con el otro
				if (h2.get(clave)!=null) return false;
			}
			else if (!val1.equals(h2.get(clave))) return false;
		}

		return true;
	} //sonIguales

	/**
	 * Indica si el mapa queda vacío tras eliminar las entradas cuyo valor es una cadena nula o vacía
	 * (el mapa de entrada no se modifica).
	 * @param hash Mapa de entrada.
	 */
	public static boolean sonValoresNuloVacio(Map hash){
		// A null map throws, because limpiarCondicionesNulasVacias reads its size.
		Map aux=limpiarCondicionesNulasVacias(hash);

		return (aux.entrySet().size()==0);
	}


	/**
	 * Devuelve un nuevo mapa con las entradas del mapa de entrada, omitiendo aquellas cuyo valor
	 * es nulo o una cadena vacía. Los demás valores que no son cadenas se copian tal cual.
	 *
	 * @param condiciones cuyas entradas se analizan para limpiar vacíos
	 * @return Map
	 */

	@SuppressWarnings("unchecked")
	public static Map limpiarCondicionesNulasVacias(Map condiciones) {
		HashMap res = new HashMap(condiciones.size());
		Set campos = condiciones.keySet();
		for (Iterator itCampos = campos.iterator(); itCampos.hasNext();) {
			// Keys must be Strings; any other key throws ClassCastException.
			String clave = (String) itCampos.next();
			Object obj = condiciones.get(clave);
			if (obj instanceof String) {
				String valor = (String) obj;
				if (!TextUtils.esNuloVacio(valor)) res.put(clave, valor);
			}
			else if (obj != null) res.put(clave, obj);
		}
		return res;
	} //limpiarCondicionesNulasVacias

	/**
	 * Devuelve las diferencias entre dos mapas: las claves presentes solo en uno de ellos con su valor,
	 * y las claves comunes con valores distintos (ambos no nulos) con un array {valor1, valor2}.
	 * Si ambos mapas son nulos o no hay diferencias devuelve null; si uno es nulo devuelve el otro.
	 *
	 * @param m1 primer mapa
	 * @param m2 segundo mapa
	 * @return Map
	 */

	@SuppressWarnings("unchecked")
	public static Map diferencia(Map m1, Map m2){
		if (m1==null && m2==null) return null;
		// The other map is returned as passed in, not as a new map.
		if (m1==null) return m2;
		if (m2==null) return m1;

		// The set of processed keys holds m1's keys, so the second loop adds only keys unique to
		// m2.
		Map procesados = new HashMap((int) ((m1.size() + m2.size()) * 1.5));
		Map diff = new HashMap();
		for (Iterator i1 = m1.keySet().iterator(); i1.hasNext();) {
			Object k1 = i1.next();
			procesados.put(k1, k1);
			if (!m2.containsKey(k1)) {
				diff.put(k1, m1.get(k1));
				continue;
			}
			Object o1 = m1.get(k1);
			Object o2 = m2.get(k1);
			// A key that is null on one side and non-null on the other is not reported as a
			// difference.
			if (o1 != null && o2 != null && !o1.equals(o2)) {
				Object[] arrayDiff = new Object[2];
				arrayDiff[0] = o1;
				arrayDiff[1] = o2;
				diff.put(k1, arrayDiff);
			}
		}
		//claves de m2 que no están en m1
		for (Iterator i2 = m2.keySet().iterator(); i2.hasNext();) {
			Object k2 = i2.next();
			if (!procesados.containsKey(k2)) diff.put(k2, m2.get(k2));
		}
		// null, not an empty map, means no differences.
		return (diff.size() == 0 ? null : diff);
	}
}

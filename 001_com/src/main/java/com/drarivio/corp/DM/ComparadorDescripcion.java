package com.drarivio.corp.DM;

import java.text.Collator;
import java.util.Comparator;

/**
 * Este comparador permite comparar dos descripciones de un DataItem, de manera que se pueda hacer un sort de ellos.
 *
 */
public class ComparadorDescripcion implements Comparator  {
  /**
   * One shared instance is enough, since the comparator keeps no state.
   */
  public final static ComparadorDescripcion INSTANCE = new ComparadorDescripcion();
  
  /**
   * Devuelve la instancia del comparador
   */
  public static ComparadorDescripcion getInstance(){
    return INSTANCE;
  }
  
  /**
   * Compara dos items en función de su descripción, sin distinguir mayúsculas
   */
  public int compare(Object a,Object b){
    try {

      return m_pri_compara(((DataItem)a).getDescripcion(),((DataItem)b).getDescripcion(),0);
    } catch (Exception ex) {
            System.out.println("Error en la comparación de comparación genérico");
            return 0;
    }
  }
  
  /**
   * Uses the default-locale Collator on lowercased text. A non-zero modo reverses the order. A
   * null description makes the result 0, which means equal.
   */
  private static  int  m_pri_compara(String a_s_a, String a_s_b, int modo)
  {
	int valor=0;
	try
	{ 
	  Collator coll = Collator.getInstance();
      valor = coll.compare(a_s_a.toLowerCase(), a_s_b.toLowerCase()); 
	  if (modo!=0)
		valor*=-1;
	}
	catch(Exception Ex)
	{
		System.out.println("Uno de los valores que se están comparando en mergesoftAux es nulo. ");
	}
	return valor;
  }

  
}

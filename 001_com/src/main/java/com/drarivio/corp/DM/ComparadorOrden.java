/*
 * Orders DataItemOrdenable objects by getOrden read as an int, so "2" comes before "10"; two
 * objects of different runtime classes print a message and compare as equal.
 */
package com.drarivio.corp.DM;

import java.util.Comparator;

import org.apache.commons.lang.math.NumberUtils;

public class ComparadorOrden implements Comparator {
    
    public ComparadorOrden() {}
    
    public int compare(Object a,Object b) {
		if (!(a.getClass().equals(b.getClass())))
				{
					System.out.println("ComparadorOrden: Error en la comparación");
					return 0;
				}
		// Both start at 0, so a failed cast falls through as equal; null or out-of-range orders
		// also read as 0.
		int orden1=0,orden2=0;
        try {
          DataItemOrdenable dioa = (DataItemOrdenable) a,
		                    diob = (DataItemOrdenable) b;
		  
          orden1=NumberUtils.toInt(dioa.getOrden(), 0); //un orden no numerico cuenta como 0
          orden2=NumberUtils.toInt(diob.getOrden(), 0);
		  
        } catch (ClassCastException ex) {
            System.out.println("ComparadorOrden: Error en la comparación");
        }
		
		if (orden1<orden2)
		   return(-1);
		else if (orden1>orden2)
		   return(1);
		else
		   return(0);
		
    }
}

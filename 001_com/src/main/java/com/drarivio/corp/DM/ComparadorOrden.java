package com.drarivio.corp.DM;

import java.util.Comparator;

public class ComparadorOrden implements Comparator {
    
    public ComparadorOrden() {}
    
    public int compare(Object a,Object b) {
		if (!(a.getClass().equals(b.getClass())))
				{
					System.out.println("ComparadorOrden: Error en la comparación");
					return 0;
				}
		int orden1=0,orden2=0;
        try {
          DataItemOrdenable dioa = (DataItemOrdenable) a,
		                    diob = (DataItemOrdenable) b;
		  
          orden1=Integer.parseInt(dioa.getOrden());
          orden2=Integer.parseInt(diob.getOrden());
		  
        } catch (ClassCastException ex) {
            System.out.println("ComparadorOrden: Error en la comparación");
        } catch (NumberFormatException ex) {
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

package com.drarivio.corp.DM;

import java.util.Comparator;

public class ComparadorCodigoNumerico implements Comparator {
    public ComparadorCodigoNumerico() {
    }
    
    public int compare(Object a, Object b) {
        try {
            int orden1 = 0;
            int orden2 = 0;
            
            orden1 = Integer.parseInt(((DataItem) a).getCodigo());
            orden2 = Integer.parseInt(((DataItem) b).getCodigo());
            
            if (orden1 < orden2) return -1;
            if (orden1 > orden2) return 1;
            
            return 0;
        } catch (Exception ex) {
            System.out.println("Error en la comparación de comparación genérico");
            return 0;
        }
    }
}

/*
 * Orders DataItem objects by their code read as an int, so "9" comes before "10", the reverse of
 * plain text order.
 */
package com.drarivio.corp.DM;

import java.util.Comparator;

import org.apache.commons.lang.math.NumberUtils;

public class ComparadorCodigoNumerico implements Comparator {
    public ComparadorCodigoNumerico() {
    }
    
    public int compare(Object a, Object b) {
        try {
            int orden1 = 0;
            int orden2 = 0;
            
            // Null, empty or out-of-int-range codes such as "99999999999" also become 0, so they
            // sort together with "0".
            orden1 = NumberUtils.toInt(((DataItem) a).getCodigo(), 0); //un codigo no numerico cuenta como 0
            orden2 = NumberUtils.toInt(((DataItem) b).getCodigo(), 0);
            
            if (orden1 < orden2) return -1;
            if (orden1 > orden2) return 1;
            
            return 0;
        } catch (Exception ex) {
            System.out.println("Error en la comparación de comparación genérico");
            return 0;
        }
    }
}

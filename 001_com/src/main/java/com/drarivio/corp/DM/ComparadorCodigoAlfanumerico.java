/*
 * Orders DataItem objects by their code text, ignoring case; any failure in the cast or call
 * prints a message and counts the pair as equal.
 */
package com.drarivio.corp.DM;

import java.util.Comparator;

public class ComparadorCodigoAlfanumerico implements Comparator {
    
    public ComparadorCodigoAlfanumerico() {}
    
    public int compare(Object a,Object b) {
        
        try {

            return ((DataItem)a).getCodigo().compareToIgnoreCase(((DataItem)b).getCodigo());
        } catch (Exception ex) {
            System.out.println("Error en la comparación de comparación genérico");
            return 0;
        }
    }
}

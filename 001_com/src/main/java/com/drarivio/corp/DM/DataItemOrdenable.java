package com.drarivio.corp.DM;

/**
 * orden is a String. The comparators parse it as an int and treat a non-numeric value as 0.
 */
public interface DataItemOrdenable {
    
    /**
     * Obtiene el orden de aparición del elemento
     * @return devuelve orden (int)
     */
    String getOrden();
    
    /**
     * Establece el orden (int) del elemento
     * @param orden entero
     */
    void setOrden(String orden);
    
}

package com.drarivio.corp.DM;

/**
 * Interfaz que indica que la clase puede hacer un Deep Clone de sí misma
 *
 */
public interface DataItemCloneInterface {
    
    /**
     * Método para clonar un objeto de un DataItem genérico
     * @param fieldgroupForUpdate objeto fieldgroup
     */
    public void deepClone(DataItemInterface fieldgroupForUpdate);
}

/*
 * Checked exception that can carry one extra flag for handlers to read.
 */
package com.drarivio.corp.Excepciones;

public class ExcepcionAsociaciones extends Exception {
	
	/**
	 * Stays false unless setExisteAccionEnfermeria is called; no constructor sets it.
	 */
	private boolean existeAccionEnfermeria=false;

    public ExcepcionAsociaciones() {
        super();
    }
    
    public ExcepcionAsociaciones(String msg) {
        super(msg);
    }

	public boolean isExisteAccionEnfermeria() {
		return existeAccionEnfermeria;
	}

	public void setExisteAccionEnfermeria(boolean existeAccionEnfermeria) {
		this.existeAccionEnfermeria = existeAccionEnfermeria;
	}
}

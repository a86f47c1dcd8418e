package com.drarivio.corp.DM;

/**
 * <p>Title: DataItemInterface</p>
 * <p>Description: Interfaz a implementar por aquellas clases consideradas de Modelo que comparten unas características</p>
 */

public interface DataItemInterface {

	public int save() throws Exception;
	public int delete() throws Exception; 
	
	public void setClave(Object clave);
	public Object getClave();
	public String getClaveString();
	public Object getClave(String v);
	
	public String getIdConexion();
	public void setIdConexion(String s);
	
	/**
	 * Persistence state flags; esNuevo and esModificado report back the first two.
	 */
	public void setNuevo(boolean b);	
	public void setModificado(boolean b);
	public void setEliminado(boolean b);	
	
	public boolean esNuevo();
	public boolean esModificado();
	
	public String getCodigo();
	public String getDescripcion();	
	public boolean estaActivo();
	/**
	 * Declared without a type parameter, so implementers receive any Object.
	 */
	public int compareTo(Object o);
}

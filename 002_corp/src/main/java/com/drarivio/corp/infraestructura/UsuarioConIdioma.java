package com.drarivio.corp.infraestructura;

/**
 * Esta Interface debe implementarse en el POJO de un usuario, para poder
 * ser utilizado desde la Factoria de mensajes traducidos, los cuales utilizan
 * el idioma de dicho usuario.
 *
 */
public interface UsuarioConIdioma{

	/**
	 * Obtener el idioma del usuario.
	 *
	 * @return Código del idioma del usuario.
	 */
	public String getIdioma();

	/**
	 * Colocar el idioma al usuario.
	 * 
	 * @param idioma Código del idioma asignado al usuario.
	 */
	public void setIdioma(String idioma);
}

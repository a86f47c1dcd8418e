package com.drarivio.corp.utils.internacionalization;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.infraestructura.internacionalizacion.ManagerInternacionalizacion;
import com.drarivio.corp.utils.text.TextUtils;

/**
 * Clase encargada de facilitar el uso de la iternacionalizacion para texto dinámico
 */
public class Internacionalizator
{
	/**
	 * En este caso no se hace realmente la internacionalización sino que devolvemos el mismo texto.
	 * Sin embargo, si que se quiere aplicar en algún momento la internacionalización a todos los textos de una aplicación
	 * la función está preparada para ello.
	 */
	public static String getMessage(String spanishMsg,UsuarioConIdioma usuario)
	{
		// Overloads without a translation code never translate. The user is ignored and the
		// Spanish text is returned unchanged.
		return spanishMsg;
	}

	public static String getMessage(String spanishMsg, String msgTrd, UsuarioConIdioma usuario)
	{
		if (usuario != null)
		{       
			// Translation happens only when a user is given. A null user falls back to the Spanish
			// text.
			return ManagerInternacionalizacion.getInstance().traduce(spanishMsg, msgTrd, usuario.getIdioma());
		}
		else
		{
			return spanishMsg;
		}
	}

	/*Si en alguna ocasión no se tiene acceso al usuario, pero se conoce el idioma nada más.*/
	public static String getMessage(String spanishMsg, String idioma)
	{
		return spanishMsg;
	}
	public static String getMessage(String spanishMsg, String msgTrd, String idioma)
	{
		// A language rejected by TextUtils.esNuloVacio falls back to the Spanish text.
		if (!TextUtils.esNuloVacio(idioma))
		{
			return ManagerInternacionalizacion.getInstance().traduce(spanishMsg, msgTrd, idioma);
		}
		else
		{
			return spanishMsg;
		}
	}

	public static String getMessage(String spanishMsg, UsuarioConIdioma usuario, String valoresEnBBDD)
	{
		// The user is ignored here; only the stored variables are substituted into the text.
		return TextUtils.sustituyeVariablesTexto(spanishMsg, valoresEnBBDD);
	}

	public static String getMessage(String spanishMsg, String msgTrd, UsuarioConIdioma usuario, String valoresEnBBDD)
	{
		if (usuario != null)
		{     
			return ManagerInternacionalizacion.getInstance().traduce(spanishMsg, msgTrd, valoresEnBBDD, usuario.getIdioma());
		}
		else
		{
			return TextUtils.sustituyeVariablesTexto(spanishMsg, valoresEnBBDD);
		}
	}

	public static String getMessage(String spanishMsg, UsuarioConIdioma usuario, String valoresEnBBDD,
			boolean escapear)
	{	
		String msgConvertido = TextUtils.sustituyeVariablesTexto(spanishMsg, valoresEnBBDD);
		return escapear ? TextUtils.escapeJS(msgConvertido, false, false) : msgConvertido;
	}

	public static String getMessage(String spanishMsg, String msgTrd, UsuarioConIdioma usuario, String valoresEnBBDD,
			boolean escapear)
	{
		if (usuario != null)
		{      
			// With a user, escaping is delegated to the manager together with the translation.
			return ManagerInternacionalizacion.getInstance().traduce(spanishMsg, msgTrd, valoresEnBBDD, escapear, usuario.getIdioma());
		}
		else
		{ 
			// Substitution runs before escaping, so the substituted values are escaped too.
			if (escapear){		
				String msgConvertido = TextUtils.sustituyeVariablesTexto(spanishMsg, valoresEnBBDD);			
				return TextUtils.escapeJS(msgConvertido, false, false);
			}else{
				return TextUtils.sustituyeVariablesTexto(spanishMsg, valoresEnBBDD);
			}
		}


	}

	/**
	 * The user is dereferenced, so a null user throws NullPointerException.
	 */
	public static String getTextoMensaje(String CodigoMensaje, UsuarioConIdioma usuario)
	{
		return ManagerInternacionalizacion.getInstance().getTextoMensaje(CodigoMensaje, usuario.getIdioma());
	}

	public static String getTextoMensaje(String CodigoMensaje, String idioma)
	{
		return ManagerInternacionalizacion.getInstance().getTextoMensaje(CodigoMensaje, idioma);
	}

	public static String getTextoMensaje(String CodigoMensaje, String valoresEnBBDD, UsuarioConIdioma usuario)
	{
		// As above, the user must not be null.
		return ManagerInternacionalizacion.getInstance().getTextoMensaje(CodigoMensaje, valoresEnBBDD,usuario.getIdioma());
	}

	public static String getTextoMensaje(String CodigoMensaje, String valoresEnBBDD, String idioma)
	{
		return ManagerInternacionalizacion.getInstance().getTextoMensaje(CodigoMensaje, valoresEnBBDD, idioma);
	}

	/**
	 * Obtiene la descripci&oacute;n del d&iacute;a de la semana codificado con el int entre (1..7)
	 *
	 * @param dia int
	 * @param usuario Usuario con el idioma
	 * @return String
	 */
	public static String getDiaSemanaDescripcion(int dia, UsuarioConIdioma usuario){
		// Any day outside 1..7 returns an empty string.
		String desc = "";
		switch(dia){
		case 1:
			desc = Internacionalizator.getMessage("Lunes", "AUTO02497", usuario);
			break;
		case 2:
			desc = Internacionalizator.getMessage("Martes", "AUTO02498", usuario);
			break;
		case 3:
			desc = Internacionalizator.getMessage("Miércoles", "AUTO02810", usuario);
			break;
		case 4:
			desc = Internacionalizator.getMessage("Jueves", "AUTO02500", usuario);
			break;
		case 5:
			desc = Internacionalizator.getMessage("Viernes", "AUTO02501", usuario);
			break;
		case 6:
			desc = Internacionalizator.getMessage("Sábado", "AUTO02502", usuario);
			break;
		case 7:
			desc = Internacionalizator.getMessage("Domingo", "AUTO02503", usuario);
			break;
		}
		return desc;
	}
}

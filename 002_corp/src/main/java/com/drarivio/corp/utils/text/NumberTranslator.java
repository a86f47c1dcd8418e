package com.drarivio.corp.utils.text;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.utils.internacionalization.Internacionalizator;

/**
 * Clase para convertir números en letras. Convierte los números del 0 al 19; el resto se devuelve en cifras.
 */

public class NumberTranslator {

	/** Numero en letras (String) */
	private String num_letra;
	
	private String num_letras;
	
	private String num;
		
	private UsuarioConIdioma _user;

public int numero = 0;

/*Si es uno su genero, el cual puede ser Masculino o Femenino*/
private int flag = 1;

/**El constructor solo necesita el usuario para tener el idioma.*/

public NumberTranslator(UsuarioConIdioma user){
	// The user only supplies the language; with a null user the Spanish words are returned.
	_user = user;
}

private String unidad(int numero){


	// Only 0..9 reach this method from decena. Any other value would return the previous num
	// unchanged.
	switch( numero ){
		case 0:
				num = ""; 
				break;
		case 1:
				// With flag at its initial 1, the number 1 becomes "un". "uno" is used only when
				// flag is 0.
				if( flag == 0 )
					num = Internacionalizator.getMessage("uno", "AUTO12141", _user);
				else
					num = Internacionalizator.getMessage("un", "TER000561", _user);
					break;
		case 2: 
				num = Internacionalizator.getMessage("dos", "TER000542", _user);
				 break;
		case 3: 
				num = Internacionalizator.getMessage("tres", "TER000543", _user);
			break;
		case 4:
				num = Internacionalizator.getMessage("cuatro", "TER000544", _user);
			break;
		case 5: 
				num = Internacionalizator.getMessage("cinco", "TER000545", _user);
			break;
		case 6: 
				num = Internacionalizator.getMessage("seis", "TER000546", _user);
			break;
		case 7: 
				num = Internacionalizator.getMessage("siete", "TER000547", _user);
			break;
		case 8: 
				num = Internacionalizator.getMessage("ocho", "TER000548", _user);
			break;
		case 9: 
				num = Internacionalizator.getMessage("nueve", "TER000549", _user);
			break;
	}
    return( num );
}		/* 	FinUnidades(..)*/

/**
 * 10..19 become words, 0..9 go through unidad, and anything else, negatives included, is returned
 * as digits; e.g. 25 gives "25" and -3 gives "-3".
 */
private String decena(int numero){

			/*Manejo de números especiales: del 10 al 19.*/
    	if( numero >= 10 && numero <= 19 ){
    		
				switch( numero ){

								case 10: num_letra = Internacionalizator.getMessage("diez", "AUTO12142", _user);
								break;
								case 11: num_letra = Internacionalizator.getMessage("once", "AUTO12143", _user);
								break;
								case 12: num_letra= Internacionalizator.getMessage("doce", "TER000551", _user);
								break;
								case 13: num_letra = Internacionalizator.getMessage("trece", "TER000552", _user);
								break;
								case 14: num_letra = Internacionalizator.getMessage("catorce", "TER000553", _user);
								break;
								case 15: num_letra= Internacionalizator.getMessage("quince", "TER000554", _user);
								break;
								case 16: num_letra = Internacionalizator.getMessage("dieciseis", "TER000555", _user);
								break;
								case 17: num_letra = Internacionalizator.getMessage("diecisiete", "TER000556", _user);
								break;
								case 18: num_letra = Internacionalizator.getMessage("dieciocho", "TER000557", _user);
								break;
								case 19: num_letra = Internacionalizator.getMessage("diecinueve", "TER000558", _user);
								break;
		}
		}
      	
/*Manejo de números menores a 10; el resto se devuelve en cifras.*/		
    	else if( numero >= 0 && numero < 10 )
				num_letra=unidad(numero);
    	else num_letra = Integer.toString(numero);
   	return num_letra;
}		/* 	FinDecenas(..) */

/*Convierte el número a letras; el cero se trata aparte.*/
public String convertirLetras(int numero){
				/*Si el número es igual a cero...*/
  	if( numero == 0 )
			return Internacionalizator.getMessage("cero", "TER000560", _user);
	// Intermediate results live in instance fields, so concurrent calls on one instance overwrite
	// each other.
	num_letras = decena(numero);
  return num_letras;
 }	  /* Fin ConvertirLetras(...) */

		}

package com.drarivio.corp.exception;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.collections.collection.PredicatedCollection;

/**
 * <p>Excepción que lleva compuesta dentro de sí todas aquellas excepciones
 * que le fueron suministradas durante su creación.
 *
 * <p>Se propone por ejemplo para ser lanzada por aquellos métodos que pueden
 * arrojar más de una excepción, o cuando de la invocación a un método puede
 * resultar más de una excepción en cada una de sus iteraciones bajo control
 * de excepciones.
 * 
 * <p>Podríamos llamar a esto una estructura de excepción "multinivel".
 *
 *
 */
public class ComposedRuntimeException extends RuntimeException {
	/** Las excepciones internas */	
	private Collection exceptions;

    /**
	 * Crea una nueva excepción compuesta de muchas, con un mensaje descriptivo
	 * otorgado.
	 * 
	 * @param message El mensaje descriptivo del error compuesto
	 * @param exceptions La colección de excepciones incluidas dentro de esta
	 */	
	public ComposedRuntimeException(String message, Collection exceptions) {
		super(message);
		setExceptions(exceptions);
	}

	/** 
	 * Crea una nueva excepción compuesta de muchas.
	 * @param causes La colección de excepciones incluidas dentro de esta
	 */	
	public ComposedRuntimeException(Collection causes) {
		// No message is given, so getMessage returns only the inner messages, each preceded by a
		// line break.
		setExceptions(causes);
	}

    /**
	 * Devuelve la colección de excepciones compuestas de esta.
	 *
	 * @return La lista de causas
	 */	
	public Collection getExceptions() {
		return exceptions;
	}
	
	/**
	 * Devuelve la cantidad de excepciones contenidas internamente
	 * @return Las cantidad de excepciones internas
	 */
	public int getExceptionCount() {
		return exceptions != null ? exceptions.size() : 0;
	}

    /**
	 * Modifica la lista interna de excepciones
	 * 
	 * @param exceptions La colección de excepciones internas
	 * @throws IllegalArgumentException cuando el argumento no es de tipo 
	 * {@link Throwable}
	 */
	public void setExceptions(Collection exceptions) 
		throws IllegalArgumentException 
	{
		// The decorated collection rejects any element that is not a Throwable with
		// IllegalArgumentException, both for elements already present and for later additions
		// through getExceptions. getMessage relies on this to cast each element.
		this.exceptions = 
			PredicatedCollection.decorate(
				exceptions, 
				PredicateUtils.instanceofPredicate(Throwable.class)
			);
	}
	
	/**
	 * El mensaje resultante de la composición del mensaje original y 
	 * los mensajes de las excepciones internas
	 *
	 * @return Un mensaje desprendido de todas las excepciones, incluyendo 
	 * esta
	 *
	 */
	public String getMessage() {
		String mensajeOriginal = super.getMessage() != null ? super.getMessage() : "";
        // Capacity assumes about 80 characters per inner exception. A 20-character message with 3
        // inner exceptions starts at 260.
        StringBuffer sb = 
			new StringBuffer(mensajeOriginal.length() + getExceptionCount() * 80);
        sb.append(mensajeOriginal);
        
        if(exceptions != null) {
	        Iterator it = exceptions.iterator();
        	while(it.hasNext()) {
        		Throwable sigTh = (Throwable) it.next();
	            // Each inner message goes on its own CRLF line, and an inner exception without a
	            // message appends the text null.
	            sb.append("\r\n");
	            sb.append(sigTh.getMessage());
	        }
        }
        
		return sb.toString();
	}
}

/*
 * Signals a duplicate and can carry the offending object for callers to inspect through
 * getDuplicateData.
 */
package com.drarivio.corp.Excepciones;

import java.io.Serializable;

/**
 * Excepcion que aparece un objeto de tipo duplicado
 */
public class DuplicateDataException extends Exception implements Serializable {

	/**
	 * Stays null when only the message constructor is used.
	 */
	private Object duplicateData;
	
	public DuplicateDataException(Object data) {
		super();
		this.duplicateData = data;
	}

	public DuplicateDataException(String msg) {
		super(msg);
	}
	
	public DuplicateDataException(String msg, Object data) {
		super(msg);
		this.duplicateData = data;
	}

	public Object getDuplicateData() {
		return duplicateData;
	}
	
}

/*
 * Keeps a shared list of sessions flagged as having raised an exception. Checking a session
 * removes one flag, so each addition is reported exactly once.
 */
package com.drarivio.corp.hibernate.util;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class HibernateExceptionUtil {

	private static List lista = new ArrayList();
	
	
	public static synchronized void addException(Session sesion) {
		lista.add(sesion);
	}
	
	public static synchronized boolean exceptionWasThrownWithSession(Session sesion) {
		if (lista.contains(sesion)) {
			lista.remove(sesion);
			return true;
		} else {
			return false;
		}
	}
	
}

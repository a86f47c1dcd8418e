/*
 * Provides a base for running operations through an execution strategy that subclasses supply,
 * along with the connection. Reflective calls and ServiceBean calls are wrapped as
 * ExceptionalClosure objects and passed to the abstract closure overload of ejecuta.
 * ejecutaYGuardaErrores does not throw: it stores the outcome in a per-thread slot, which
 * getException and getRootException then read.
 */
package com.drarivio.corp.persistence;

import com.drarivio.corp.RecDatos;
import com.drarivio.corp.utils.closure.ExceptionalClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Collection;

import org.apache.commons.collections.Transformer;

/**
 * Esta clase abstracta define los m&eacute;todos {@code ejecuta} para ejecutar
 * closures, transformers y servicios; la implementaci&oacute;n concreta decide
 * c&oacute;mo se ejecutan y proporciona la conexi&oacute;n mediante
 * {@link #getConnection()}.
 */

public abstract class PersistenceTransactionUtil {
	/**
	 * Holds the outcome of the latest ejecutaYGuardaErrores call on each thread separately: null
	 * after a success, or the caught exception after a failure.
	 */
	private ThreadLocal exception = new ThreadLocal();
	
	public Exception getException() {
		return (Exception) exception.get();
	}
	
	/**
	 * The closure ignores its argument and performs the reflective call, so the subclass's ejecuta
	 * decides how and when the call runs.
	 */
	public final void ejecuta(final Object objeto, final String nombreMetodo, final Object[] argumentos, final Class[] tipoArgumentos) throws PersistenceException {
		ejecuta(new ExceptionalClosure() {
			@Override public void execute(Object object) throws Exception {
				ejecutaPorReflexion(objeto, nombreMetodo, argumentos, tipoArgumentos);
			}
		});
	}

	
	public abstract void ejecuta(ExceptionalClosure operation) throws PersistenceException;

	public abstract Object ejecuta(Transformer transformer);
	
	public final void ejecutaYGuardaErrores(final Object objeto, final String nombreMetodo, final Object[] argumentos, final Class[] tipoArgumentos) {
		ejecutaYGuardaErrores(new ExceptionalClosure() {
			@Override public void execute(Object object) throws Exception {
				ejecuta(objeto, nombreMetodo, argumentos, tipoArgumentos);
			}
		});
	}
	
	public final void ejecutaYGuardaErrores(ExceptionalClosure closure) {
		try {
			// Clearing the slot after a success keeps an earlier failure on this thread from being
			// reported again.
			closure.execute(null);
			setIntoException(null);
		} catch (Exception ex) {
			setIntoException(ex);
		}
	}

	private void setIntoException(Exception ex) {
		exception.set(ex);
	}

	public final void ejecuta(ServiceBean servicio) throws PersistenceException {
		ejecuta(servicio.getServicio(), servicio.getMetodo(), servicio.getArgumentos(), servicio.getTipoArgumentos());
	}

	/**
	 * With null type and argument arrays, the reflective call looks up and invokes a public method
	 * that takes no parameters.
	 */
	public void ejecuta(Object objeto, String nombreMetodo) throws Exception {
		ejecuta(objeto, nombreMetodo, null, null);
	}

	public abstract void ejecuta(Collection servicios) throws Exception;
	
	public abstract void ejecutaTransaccionMezcladaConRecDatos(Collection servicios) throws Exception;
	

	protected void ejecutaPorReflexion(Object objeto, String nombreMetodo, Object[] argumentos, Class[] tipoArgumentos) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class objetoClass = objeto.getClass();
		// getMethod finds only public methods, including inherited ones, whose declared parameter
		// types match tipoArgumentos exactly.
		Method metodo = objetoClass.getMethod(nombreMetodo, tipoArgumentos);
		metodo.invoke(objeto, argumentos);
	}

	public abstract Connection getConnection();
	
	/**
	 * <p>Sustituye en los argumentos del ServiceBean recibido aquellos cuyo tipo admite
	 * la <code>RecDatos</code> pasada como par&aacute;metro por dicha <code>RecDatos</code>.</p>
	 *  
	 * @param servicio ServiceBean
	 * @param transaccion RecDatos que se inserta en los argumentos
	 * @return el mismo ServiceBean con los argumentos modificados
	 * @throws Exception
	 */
	protected ServiceBean insertarTransaccionEnBean(ServiceBean servicio, RecDatos transaccion) throws Exception {
		Object argumentos[] = servicio.getArgumentos();
		Class tipoArgumentos[] = servicio.getTipoArgumentos();
		// Every slot whose declared type accepts the RecDatos is replaced. For example, with types
		// {String, Object}, only index 1 receives it. tipoArgumentos must be at least as long as
		// argumentos.
		for (int i = 0; i < argumentos.length; i++) {
			if(tipoArgumentos[i].isInstance(transaccion)) {
				argumentos[i] = transaccion;
			}
		}
		servicio.setArgumentos(argumentos);
		return servicio;
	}

	public Throwable getRootException() {
		return getRootException(getException());
	}
	
	/**
	 * Follows getCause down the chain. For example, A caused by B, which is caused by C, yields C;
	 * a null input returns null.
	 */
	private Throwable getRootException(Throwable t) {
		Throwable ret = t;
		if(t != null) {
			Throwable root = t.getCause();
			if(root != null) {
				ret = getRootException(root);
			}
		}
		return ret;
	}
}

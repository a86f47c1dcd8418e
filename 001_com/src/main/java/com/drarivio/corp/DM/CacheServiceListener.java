package com.drarivio.corp.DM;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;

import org.jboss.cache.CacheException;
import org.jboss.cache.ExtendedTreeCacheListener;
import org.jboss.cache.Fqn;
import org.jboss.cache.TreeCache;
import org.jboss.cache.TreeCacheListener;
import org.jboss.cache.aop.PojoCache;
import org.jgroups.View;

/**
 * Listener de la caché distribuida que notifica al delegado los elementos
 * creados y eliminados bajo el ámbito base
 * 
 */
public class CacheServiceListener implements TreeCacheListener,
		ExtendedTreeCacheListener {

	/**
	 * Only nodes below this path are reported to the delegate.
	 */
	private Fqn base;

	/** delegado asociado */
	private CacheEventListener listenerDelegate;
	/** referencia a la caché */
	private PojoCache cacheReference;
	/** nodos con cambios pendientes de notificar (transacción + fqn) */
	private final Set pendientes = Collections.synchronizedSet(new HashSet());
	/** avisos de cambios sin transacción, que se dan al acabar el paso (fqn + aviso) */
	private final Map sinTransaccion = Collections.synchronizedMap(new HashMap());

	/**
	 * Constructor del listener de cache. Asocia los eventos al base (caché con
	 * replicación)
	 * 
	 * @param base
	 *            ámbito de las notificaciones
	 */
	public CacheServiceListener(Fqn base) {
		this.base = base;
		this.listenerDelegate = null;
	}

	/**
	 * Cosntructor de una nueva instancia de listener de cache. Asocia los
	 * eventos al base (caché con replicación) y notifica al listener
	 * 
	 * @param base
	 *            ámbito de las notificaciones
	 * @param listenerDelegate
	 *            listener de eventos asociado
	 */
	public CacheServiceListener(Fqn base, CacheEventListener listenerDelegate) {
		this.base = base;
		this.listenerDelegate = listenerDelegate;
	}

	/**
	 * Devuelve una referencia a la caché distribuida
	 * 
	 * @return Devuelve una referencia a la caché distribuida
	 */
	public PojoCache getCacheReference() {
		return cacheReference;
	}

	/**
	 * Establece la referencia de la caché distribuida
	 * 
	 * @param cacheReference
	 *            referencia de la caché distribuida
	 */
	public void setCacheReference(PojoCache cacheReference) {
		this.cacheReference = cacheReference;
	}

	// *************** MÉTODOS DEFINIDOS EN LA INTERFAZ ************************

	public void nodeLoaded(Fqn fqn) {

	}

	public void nodeEvicted(Fqn fqn) {

	}

	public void nodeCreated(Fqn fqn) {
	}

	public void nodeModified(Fqn fqn) {
	}

	public void nodeVisited(Fqn fqn) {
	}

	public void cacheStarted(TreeCache cache) {
	}

	public void cacheStopped(TreeCache cache) {
	}

	public void viewChange(View view) {
	}

	public void nodeRemoved(Fqn fqn) {
	}

	public void nodeEvict(Fqn fqn, boolean isPre) {
	}

	public void nodeRemove(Fqn fqn, boolean isPre, boolean isLocal) {
		// Removals go through the same path as modifications. afterCompletion decides which event
		// to fire.
		nodeModify(fqn, isPre, isLocal);
	}

	/**
	 * PojoCache cambia un objeto en varios pasos (bloqueo, borrado del nodo y
	 * nuevo nodo): se guarda el objeto anterior al primer paso y se notifica
	 * una sola vez al acabar la transacción (creado, modificado o eliminado);
	 * un cambio sin transacción (un solo paso) se notifica al acabar ese paso
	 */
	public void nodeModify(final Fqn fqn, boolean isPre, boolean isLocal) {
		// A post event first delivers any pending non-transactional notice for the same node.
		// COMMITTED is passed because there is no transaction to report on.
		Synchronization aviso = isPre ? null : (Synchronization) sinTransaccion.remove(fqn);
		if (aviso != null) {
			aviso.afterCompletion(Status.STATUS_COMMITTED);
		}
		// Only pre events under base with a delegate schedule a new notice.
		if (!isPre || !fqn.isChildOf(base) || listenerDelegate == null) {
			return;
		}
		try {
			Transaction tx = cacheReference.getTransactionManager().getTransaction();
			// List equality compares (tx, fqn) element by element, so one node is registered once
			// per transaction. tx is null outside a transaction.
			final List clave = Arrays.asList(new Object[] { tx, fqn });
			if (!pendientes.add(clave)) {
				return;
			}
			// The object is read before the change so it can be compared with the result at
			// completion.
			final DataItem antes = (DataItem) cacheReference.getObject(fqn);
			aviso = new Synchronization() {
				public void beforeCompletion() {
				}

				// status is not checked. The event depends only on comparing antes with the object
				// read now.
				public void afterCompletion(int status) {
					// Removing the key first lets a later transaction on the same node schedule
					// its own notice.
					pendientes.remove(clave);
					try {
						DataItem di = (DataItem) cacheReference.getObject(fqn);
						if (antes == null && di != null) {
							listenerDelegate.elementoCreado(di);
						} else if (antes != null && di == null) {
							listenerDelegate.elementoEliminado(antes);
						} else if (antes != null && di != antes) {
							listenerDelegate.elementoModificado(di);
						}
					} catch (CacheException ce) {
						// afterCompletion cannot throw checked exceptions, so CacheException is
						// wrapped.
						RuntimeException re = new RuntimeException();
						re.initCause(ce);
						throw re;
					}
				}
			};
			if (tx != null) {
				tx.registerSynchronization(aviso);
			} else {
				// Without a transaction, the notice waits for the post event of the same node.
				sinTransaccion.put(fqn, aviso);
			}
		} catch (Exception e) {
			RuntimeException re = new RuntimeException();
			re.initCause(e);
			throw re;
		}
	}

	public void nodeActivate(Fqn fqn, boolean isPre) {
	}

	public void nodePassivate(Fqn fqn, boolean isPre) {
	}

}

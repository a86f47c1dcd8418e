package com.drarivio.corp;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Esta clase es usada para añadir, borrar y notificar a los listeners de
 * transacción
 */
public class TransactionEventManager {

	/**
	 * A HashSet: a listener registered twice is kept once, and notification order is not defined.
	 */
	private Set<TransactionEventListener> listenerSet;
	public TransactionEventManager() {
		listenerSet=new HashSet<TransactionEventListener>();
	}

	public boolean addListener(TransactionEventListener listener) {
		// Returns false when the listener was already registered.
		return listenerSet.add(listener);
	}

	public boolean removeListener(TransactionEventListener listener) {
		return listenerSet.remove(listener);
	}
    
	//Notifica a los listeners el evento PreCommit de la transaccion, pudiendo generarse excepcion en cada listener
	public void notifyPreCommit(RecDatosInterface recDatosInterface) throws Exception {
		// Iterates the live set, so a listener must not add or remove listeners from a pre event,
		// unlike the post events, which iterate a copy. The first exception stops the remaining
		// listeners.
		Iterator<TransactionEventListener> listeners = listenerSet.iterator();
		while (listeners.hasNext()) {
			listeners.next().preCommitEvent(recDatosInterface);
		} 
	}
	
	//Notifica a los listeners el evento PostCommit de la transaccion, pudiendo generarse excepcion en cada listener
	public void notifyPostCommit(RecDatosInterface recDatosInterface) throws Exception {
		//se recorre una copia: los listeners pueden borrarse o añadir otros desde su aviso
		Set<TransactionEventListener> auxSet=new HashSet<TransactionEventListener>(this.listenerSet);
		for (TransactionEventListener listener : auxSet) {
			listener.postCommitEvent(recDatosInterface);
		}
		
	}	
	
	//Notifica a los listeners el evento PreRollBack de la transaccion, pudiendo generarse excepcion en cada listener
	public void notifyPreRollback(RecDatosInterface recDatosInterface) throws Exception {
		// Same live-set rule as notifyPreCommit.
		Iterator<TransactionEventListener> listeners = listenerSet.iterator();
		while (listeners.hasNext()) {
			listeners.next().preRollbackEvent(recDatosInterface);
		}
	}
	
	//Notifica a los listeners el evento PostRollBack de la transaccion, pudiendo generarse excepcion en cada listener
	public void notifyPostRollBack(RecDatosInterface recDatosInterface) throws Exception {
		//se recorre una copia: los listeners pueden borrarse o añadir otros desde su aviso
		Set<TransactionEventListener> auxSet=new HashSet<TransactionEventListener>(this.listenerSet);
		for (TransactionEventListener listener : auxSet) {
			listener.postRollbackEvent(recDatosInterface);
		}
		
	}
	
	
	public boolean isEmpty(){
		return listenerSet.isEmpty();
	}

	
	public void removeAllListeners(){
		// Empties the set one element at a time.
		for(Iterator<TransactionEventListener> iterator = listenerSet.iterator();iterator.hasNext();){
			iterator.next();
			iterator.remove();
		}
	}

}

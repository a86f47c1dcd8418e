package com.drarivio.corp;

/**
 * Esta interfaz define las operaciones para registrar listeners de los
 * eventos pre o post commit o rollback de transacción
 * 
 */
public interface TransactionEventPublisher {
	
	/**
	 * Same signature as RecDatosInterface.addTransactionListener.
	 */
	public boolean addTransactionListener(TransactionEventListener listener); 
	
	public boolean removeTransactionListener(TransactionEventListener listener); 

}

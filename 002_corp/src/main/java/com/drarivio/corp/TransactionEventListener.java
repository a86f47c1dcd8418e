package com.drarivio.corp;

/**
 * Esta interfaz se utiliza para desarrollar listeners que actúen sobre los
 * eventos asociados al commit o rollback de transacción
 */
public interface TransactionEventListener{
	
	/**
	 * An exception thrown from any event propagates out of the manager's notify loop and skips the
	 * remaining listeners.
	 */
	public void preCommitEvent(RecDatosInterface rdTransaction) throws Exception;
	
	public void preRollbackEvent(RecDatosInterface rdTransaction) throws Exception;
	
	public void postCommitEvent(RecDatosInterface rdTransaction) throws Exception; 

	public void postRollbackEvent(RecDatosInterface rdTransaction) throws Exception;

	
}

package com.drarivio.corp.jms;

/**
 * Interface para objetos que deseen "escuchar" un Topic.
 */
public interface NotificableJMS {
    /**
    	Esta función es llamada cada vez que se publica un mensaje en el Topic.
    	@param tema Es el tema que ha provocado la llamada al método.
    	@param mensaje Mensaje publicado. Siempre es de tipo MensajeHCIS.
    	@return La gestión del método.
    	*/
    public boolean notificar(String tema, MensajeHCIS mensaje);
}

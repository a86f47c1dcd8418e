package com.drarivio.corp.hibernate.listeners;

import org.hibernate.Transaction;

/**
 * Recibe el aviso de cada transacción que se inicia en una sesión de HibernateUtil.
 */
public interface TransactionStatusListener {

    public void actionPerformed(Transaction transaction);
}

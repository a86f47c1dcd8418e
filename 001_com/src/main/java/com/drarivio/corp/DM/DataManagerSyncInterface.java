/*
 * Declares one sync call from a source to a destination connection, filtered by a where clause.
 */
package com.drarivio.corp.DM;

public interface DataManagerSyncInterface {
  public void syncHIS2HCIS(String idConexionOrigen, String idConexionDestino, String where) throws Exception;
}

/*
 * Declares what a manager of cached data items offers: finding and deleting by key, reading all
 * items, counting them, inserting into and evicting from the cache, refreshing, and syncing by a
 * where clause.
 */
package com.drarivio.corp.DM;

import com.drarivio.corp.Excepciones.ExcepcionDM;
import com.drarivio.corp.Excepciones.ExcepcionDMObjNoEncontrado;

import java.util.Vector;

public interface DataManagerInterface {
  /**
   * Group codes run from 0 to 7 with no gaps, and each constant has its own int value.
   */
  static final int GR_GENERAL=0;
  static final int GR_INFRAESTR=1;
  static final int GR_INFORMES=2;
  static final int GR_MAESTROS=3;
  static final int GR_PRESCRIPC=4;
  static final int GR_PRIMARIA=5;
  static final int GR_GESTIONPACIENTES=6;
  static final int GR_GEOGRAFICO=7;

  public void borrarCache() throws ExcepcionDM;

  /**
   * Delete, find and evict each come in pairs, one taking an InterfacePK and one a plain String
   * key.
   */
  public int delete(InterfacePK pk) throws Exception;
  public int delete(String pk) throws Exception;

  public void insertarEnCache(Object clave, DataItemInterface dato) throws Exception;
  public Vector getAll() throws ExcepcionDM;
  public Object findByClave(InterfacePK pk) throws ExcepcionDM, ExcepcionDMObjNoEncontrado;
  public Object findByClave(String pk) throws ExcepcionDM, ExcepcionDMObjNoEncontrado;

  public int getNElementos() throws ExcepcionDM;
  public void refrescar() throws ExcepcionDM;
  public void eliminarDeCache(Object pk) throws ExcepcionDM;
  public void eliminarDeCache(String pk) throws ExcepcionDM;
  public void refrescarCache(DataItem dato) throws Exception;
  public void sincronizar(String where) throws Exception;
  public Object getClave(String rst);
}

/*
 * Keeps a process-wide timestamp per named data set. setSynchronizedMark stamps a name with the
 * current time, and getSynchronizedMark reads it back, so callers can tell whether a set changed
 * since a mark they stored. The string constants are the known set names.
 */
package com.drarivio.corp.utils.Synchronization;

import java.util.Date;
import java.util.HashMap;

public class DataSynchronization {
    public static final String UNIVERSAL_SERVICES_TREE="ArbolSU"; 
    public static final String TYPE_DOCS_TREE="ArbolBloqueTipoSubtipo";
    public static final String GENERAL_PARAMETERS="ParametrosGenerales"; 
    public static final String HOSPITAL_PARAMETERS="ParametrosHospital"; 
    public static final String PROFILE_PARAMETERS="ParametrosPerfil"; 
    public static final String USER_PARAMETERS="ParametrosUsuario"; 
    public static final String FORMULADM="FormulaDM"; 
    
    
    /**
     * Returned for a null name, or for a name never marked; real marks are epoch milliseconds and
     * never take this value.
     */
    public static final long NO_SYNCHRONIZATION_MARK=-1L; 

    /**
     * Shared by every caller; both methods lock on this map, because HashMap itself is not
     * synchronized.
     */
    private static HashMap elementHash=new HashMap();

public static long setSynchronizedMark(String synchronizedObjectName)
 {
   if(synchronizedObjectName==null)
    return NO_SYNCHRONIZATION_MARK;

   
   Date newTimestamp;
   
   synchronized(elementHash)
   {
    // Marks taken within the same millisecond are equal, so two consecutive sets may be
    // indistinguishable by mark.
    newTimestamp=new Date(System.currentTimeMillis());
    elementHash.put
     (
      synchronizedObjectName,
      newTimestamp
     );
   }
   return newTimestamp.getTime();
   
 }

public static long getSynchronizedMark(String synchronizedObjectName)
 {
  if(synchronizedObjectName==null)
    return NO_SYNCHRONIZATION_MARK;

  synchronized(elementHash)
   {
    Object value=elementHash.get(synchronizedObjectName);
    if(value!=null)
      return ((Date)value).getTime();
    else
     return NO_SYNCHRONIZATION_MARK;
    }
 }


  

}

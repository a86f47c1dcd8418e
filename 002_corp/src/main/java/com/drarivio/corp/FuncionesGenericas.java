package com.drarivio.corp;

import com.drarivio.corp.utils.text.TextUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: Funciones Genericas</p>
 *
 * <p>Description: Este fichero engloba un conjunto de metodos que dan acceso
 *                 a variables globales accesibles desde cualquier parte de la aplicacion.</p>
 */

public class FuncionesGenericas {

  private static Log log = LogFactory.getLog(FuncionesGenericas.class);
  /** Directorio raiz del programa (ruta sin ficheros web) */
  protected static String dirHIS = null;
  /** Directorio con ficheros para subir al usuario en modo WEB */
  protected static String dirHISweb = null;
  /** Directorio de código fuente del sistema (java y jsp) */
  protected static String dirHISsrc = null;

  static {
    // These are JVM system properties; the first two names carry an "os.env." prefix and the
    // source one does not. Each path that is set is normalised once. Backslashes become slashes, a
    // trailing slash is added, and then "//" is passed to TextUtils.reemplaza to be replaced by
    // "/". For example, "C:\his" becomes "C:/his/".
    dirHIS = System.getProperty("os.env.HPHISDIR");
    dirHISweb = System.getProperty("os.env.HPHISDIRWEB");
    dirHISsrc = System.getProperty("HPHISDIRSRC");

    if(dirHIS != null){
      dirHIS = dirHIS.replace('\\', '/');
      if (!dirHIS.endsWith("/")) {
        dirHIS += "/";
      }
      dirHIS = TextUtils.reemplaza(dirHIS,"//","/");
    }

    if(dirHISweb != null){
      dirHISweb = dirHISweb.replace('\\', '/');
      if (!dirHISweb.endsWith("/")) {
        dirHISweb += "/";
      }
      dirHISweb = TextUtils.reemplaza(dirHISweb,"//","/");
    }

    if(dirHISsrc != null){
      dirHISsrc = dirHISsrc.replace('\\', '/');
      if (!dirHISsrc.endsWith("/")) {
        dirHISsrc += "/";
      }
      dirHISsrc = TextUtils.reemplaza(dirHISsrc,"//","/");
    }
  }

/*
  nota: se puede poner el HPHIDIRWEB manualmente con este metodo
*/
  public static void setHPHISDIRWEB(String dirHISweb){

    // The value is stored exactly as given; the backslash and trailing-slash handling of the
    // static block is not applied.
    FuncionesGenericas.dirHISweb = dirHISweb;

  }

  /** Cambiar el HPHIDIR manualmente
  */
  public static void setHPHISDIR(String dirHIS){

    // The value is stored as given, without normalisation. It also changes what getHPHISDIRWEB
    // falls back to when no web directory is set.
    FuncionesGenericas.dirHIS = dirHIS;

  }

  /**
  * Devuelve el directorio de código fuente del sistema.
  * @return String con la ruta HPHISDIRSRC
  * @exception Exception si la variable HPHISDIRSRC no está definida
  */
  public static String getHPHISDIRSRC() throws Exception{

    //Comprobar que la variable HPHISDIRSRC exista
    if(dirHISsrc == null)
      throw new java.lang.Exception("Environment variable 'HPHISDIRSRC' doesn't exist");

    return dirHISsrc;
  }
  /**
  * Devuelve el directorio root donde esta alojada la aplicacion.
  * @return String con la ruta HIS
  * @exception SecurityException
  */
  public static String getHPHISDIR() throws SecurityException{
    return dirHIS;
  }

  /**
  * Busca el directorio root WEB donde esta alojada la aplicacion.
  * Si no está definido, devuelve el path de HPHISDIR hasta llegar al subdir WEB-INF
  * (HPHISDIR entero si no contiene WEB-INF, null si tampoco está definido).
  * @return String con la ruta HIS
  * @exception SecurityException
  */
  public static String getHPHISDIRWEB() throws SecurityException{
    // Falls back to HPHISDIR when no web directory is set and HPHISDIR has no WEB-INF. When
    // neither is set, this returns null.
    if (dirHISweb == null && (getHPHISDIR() == null || getHPHISDIR().indexOf("WEB-INF") < 0))
      return getHPHISDIR();

    // Keeps everything before the first WEB-INF, so "/opt/app/WEB-INF/his/" gives "/opt/app/".
    return dirHISweb != null ? dirHISweb : getHPHISDIR().substring(0,getHPHISDIR().indexOf("WEB-INF"));
  }

  /**
  * Descubre el nombre del sistema operativo y lo devuelve en mayúsucla
  * @return String con el nombre del sistema operativo en mayúscula
  */
  public static String getOSName(){
    // Upper-casing lets the checks below compare against upper-case fragments only.
    return System.getProperty("os.name").toUpperCase();
  }

  /**
   * Indica si el entorno de ejecución es Windows
   * @return true si el sistema operativo es Windows, false en otro caso
   */
  public static boolean esSOWindows(){

    String osName = FuncionesGenericas.getOSName();

    return osName.indexOf("WINDOWS") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es Windows XP
   * @return true si el sistema operativo es Windows XP, false en otro caso
   */
  public static boolean esSOWindowsXP(){

    String osName = FuncionesGenericas.getOSName();

    // Every name that matches here also matches esSOWindows.
    return osName.indexOf("WINDOWS XP") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es Solaris (Unix)
   * @return true si el sistema operativo es Solaris, false en otro caso
   */
  public static boolean  esSOSolaris() {
      String osName = getOSName();
      return osName.indexOf("SOLARIS") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es Unix
   * @return true si el sistema operativo es Unix, false en otro caso
   */
  public static boolean  esSOUnix() {
      String osName = getOSName();
      return osName.indexOf("UNIX") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es HP-UX
   * @return true si el nombre del sistema operativo contiene "UX", false en otro caso
   */
  public static boolean  esSOHPUX() {
      String osName = getOSName();
      // This is a plain substring test, so any name containing "UX" matches, including "LINUX".
      return osName.indexOf("UX") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es un SUN
   * @return true si el sistema operativo es SUN, false en otro caso
   */
  public static boolean  esSOSUN() {
      String osName = getOSName();
      return osName.indexOf("SUNOS") >= 0;
  }

  /**
   * Indica si el entorno de ejecución es Linux
   * @return true si el sistema operativo es Linux, false en otro caso
   */
  public static boolean esSOLinux(){

    String osName = FuncionesGenericas.getOSName();

    //Es linux si contiene el String linux
    return osName.indexOf("LINUX") >= 0;
  }

}

package com.drarivio.corp.DM;

import com.drarivio.corp.Instanciador;
import com.drarivio.corp.infraestructura.EntornoGeneral;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Equality and hash both rest on toString(), so two keys of the same class are equal exactly when
 * their getter dumps match.
 */
abstract public class DataItemPK implements InterfacePK {
  private static Boolean sonSilesFusionados=null;
  private static Log log	    = LogFactory.getLog(DataItemPK.class);
  protected String stringPK;
  public boolean equals(Object obj) {
    return obj!=null && obj.getClass()==getClass() && obj.toString().equals(toString());
  }
  public int hashCode() { return toString().hashCode(); }

  // Clonamos esta clave, para generar una clave nueva, con los mismos valores ...
  public DataItemPK clonar() throws Exception {
    DataItemPK 	datoDestino	= null;
    Vector parametros	= new Vector();

    // Sacamos el numero de parametros del constructor menos 'restrictivo', para generar parametros
    int argConstructor=Integer.MAX_VALUE;
    // Picks the public constructor with the fewest parameters; with no public constructors no
    // arguments are passed.
    Constructor[] constructoras=this.getClass().getConstructors();
    for(int i=0;i<constructoras.length;i++) {
      int actual=constructoras[i].getParameterTypes().length;
      if(actual<argConstructor) argConstructor=actual;
      if(actual==0) break;
    }
    // Each parameter gets an empty string; the real values are copied afterwards through the
    // setters.
    if(argConstructor>0 && argConstructor<Integer.MAX_VALUE)
      for(int i=0;i<argConstructor;i++) parametros.add("");

    // Obtenemos: la nueva instancia
    datoDestino=(DataItemPK)Instanciador.getInstance().nuevaInstanciaNoCache(this.getClass().getName(),parametros);
    copiarEnDataItemPK(datoDestino);
    return (datoDestino);
  }

  /**
   * Copies a value only where a one-argument setXX has a matching no-argument getXX on this
   * object.
   */
  private void copiarEnDataItemPK(DataItemPK datoDestino) throws Exception {
    Class[] argEntrada=null;
    Object[] resultadoMetodoGet=null;

    // Obtenemos los metodos de datoDestino y del objeto
    Method[] metodos=datoDestino.getClass().getMethods();
    Method[] metodosOrigen=this.getClass().getMethods();

    for(int i=0;i<metodos.length;i++) {
      Method metodoSet=metodos[i];
      if(metodoSet.getName().startsWith("set")) {
        argEntrada=metodoSet.getParameterTypes();
        if(argEntrada.length==1) {
          String nombreSet=metodoSet.getName();
          // Obtenemos el nombre del metodo get del patron a setXX = getXX
          String nombreGet="get"+nombreSet.substring(3);
          Method metodoGet=null;
          // Buscamos en metodosOrigen el nombreGet para obtener su method en metodoGet
          for(int j=0;j<metodosOrigen.length;j++) {
            if(metodosOrigen[j].getName().equals(nombreGet)) {
              metodoGet=metodosOrigen[j];
              break;
            }
          }

          if(metodoGet!=null) {
            argEntrada=metodoGet.getParameterTypes();
            if(argEntrada.length==0) {
              resultadoMetodoGet=new Object[1];
              // Any failure in a get/set pair is ignored and that field is left as the constructor
              // set it.
              try {
                // Copiamos el valor en la nueva instancia a traves de los metodos get/set
                resultadoMetodoGet[0]=metodoGet.invoke(this,null);
                metodoSet.invoke(datoDestino,resultadoMetodoGet);
              }
              catch(Exception e) {
                // OJO, si algo falla, no se produce propagacion
              }
            }
          }
        }
      }
    }
  }

  public String toString() {
    StringBuffer sb=new StringBuffer();
    // Only methods declared by the concrete class count, so inherited getters such as getStringPK
    // are left out. Example: getA()=1, getB()="x" gives "A=1, B=x".
    Method[] m = this.getClass().getDeclaredMethods();
    for(int i = 0; i < m.length; i++)
     if(m[i].getName().startsWith("get") && !m[i].getName().equals("getCodigoHash") && m[i].getParameterTypes().length==0) {
       try {
         sb.append(", ").append(m[i].getName().substring(3)).append("=").append(m[i].invoke(this,null));
       }
       catch(Exception e) {}
    }

    // With no getters the buffer stays empty and Object.toString() is used.
    return (sb.length()>1) ? sb.substring(2) : super.toString();
  }

  public String getStringPK() { return stringPK; }

  /**
   * The flag is cached only after a successful read; on error it returns false and tries again
   * next call.
   */
  private static boolean sonSilesFusionados() {
    if(sonSilesFusionados==null) {
      try {
        sonSilesFusionados=EntornoGeneral.sonSilesFusionados();
      }
      catch(Exception e) {
        log.error(e);
        return false;
      }
    }

    return sonSilesFusionados;
  }
  public String getIdConexion(String idConexion) {
    if(sonSilesFusionados()) return "MAESTROS";
    else                     return idConexion;
  }
}

package com.drarivio.corp;

import java.io.Serializable;
import java.sql.Types;

/**
 * Define una columna asociada a una tabla de la base de datos
 * @see ListaColumnas
 */
public class Columna implements Serializable
{
  /** Tipo asociado para cadenas de caracteres */
  public final static int STRING = Types.VARCHAR;
  /** Tipo asociado para números enteros */
  public final static int INTEGER = Types.INTEGER;
  /** Tipo asociado para números con decimales */
  public final static int DECIMAL = Types.DECIMAL;
  /** Tipo asociado para variables de tipo fecha */
  public final static int DATE = Types.DATE;
  /** Tipo asociado para variables de tipo hora */
  public final static int HOUR = Types.TIME;
  /** Tipo asociado para variables de tipo fecha y hora */
  public final static int DATETIME = Types.TIMESTAMP;
  /** Tipo asociado a campos que puedan tener grandes cantidades de información. */
  public final static int BLOB = Types.BINARY;

  /** Columna con nmbre de origen de datos, para utilizar con querys que mezclen varios orígenes de datos*/
  public final static String ORIGEN = "#ORIGEN";

  /** Nombre de la columna */
  private String name;

  /** Tipo de dato de la columna */
  private int type;

  /**
   * Constructor vacio
   */
  public Columna(){}

  /**
   * Constructor que define la columna con su nombre y el tipo de dato
   * @param newName Nombre de la columna
   * @param newType Tipo de dato de la columna
   */
  public Columna(String newName, int newType)
  {
    // The type goes through setType, so the stored value is always one of the seven constants
    // above. The no-argument constructor skips this and leaves the name null and the type 0, which
    // matches no constant, so every isX method returns false.
    name = newName;
    setType(newType);
  }

  /**
   * Obtiene el nombre de la columna
   * @return El nombre de la columna
   */
  public String getNombre()
  {
    return name;
  }

  /**
   * Establece el nombre de la columna
   * @param newName El nuevo nombre de la columna
   */
  public void setNombre(String newName)
  {
    name = newName;
  }

  /**
   * Obtiene el tipo de dato de la columna
   * @return Tipo de dato de la columna
   */
  public int getType()
  {
    return type;
  }

  /**
   * Establece el tipo de dato de la columna
   * @param newType Nuevo tipo de dato
   */
  public void setType(int newType)
  {
    // Each java.sql.Types code is folded into one of the class constants. LONGVARCHAR and BIT
    // count as BLOB, NUMERIC counts as INTEGER, and Types.NULL (0) counts as STRING. Each constant
    // maps to itself, so calling setType again on a stored type changes nothing.
    switch(newType){
      case Types.BIT:
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.LONGVARCHAR:
        type = BLOB;
        break;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.NUMERIC:
      case Types.INTEGER:
      case Types.SMALLINT:
        //numeros sin decimales
        type = INTEGER;
        break;
      case Types.NULL:
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.OTHER:
      case Types.CLOB:
        //caracteres
        type = STRING;
        break;
      case Types.DECIMAL:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        //números con decimales
        type = DECIMAL;
        break;
      case Types.DATE:
        type = DATE;
        break;
      case Types.TIME:
        type = HOUR;
        break;
      case Types.TIMESTAMP:
        type = DATETIME;
        break;
      default :
        type = STRING;//los valores asociados a tipos de SQL no estandares se interpretan como caracteres
    }
  }

  /**
   * Indica si la columna puede contener caracteres (STRING o BLOB)
   * @return true si la columna puede contener caracteres, false en caso contrario
   */
  public boolean isText()
  {
    // Because LONGVARCHAR is stored as BLOB, long text columns also count as text here.
    return ( isString() || isBlob() );
  }

  /**
   * Indica si la columna es del tipo <code>Columna.STRING</code>
   * @return true si la columna es del tipo <code>Columna.STRING</code>, false en otro caso
   */
  public boolean isString()
  {
    return (type == STRING);
  }

  /**
   * Indica si la columna es del tipo <code>Columna.BLOB</code>
   * @return true si la columna es del tipo <code>Columna.BLOB</code>, false en otro caso
   */
  public boolean isBlob()
  {
    return (type == BLOB);
  }

  /**
   * Indica si la columna puede contener números. Equivale a esNumero()
   * @return true si la columna puede contener números, false en caso contrario
   */
  public boolean isNumber()
  {
    return ( isInteger() || isDecimal() );
  }

  /**
   * Indica si la columna puede contener números. Equivale a isNumber()
   * @return true si la columna puede contener números, false en caso contrario
   * @see #isNumber()
   */
  public boolean esNumero()
  {
    return isNumber();
  }

  /**
   * Indica si la columna es del tipo <code>Columna.INTEGER</code>
   * @return true si la columna es del tipo <code>Columna.INTEGER</code>, false en otro caso
   */
  public boolean isInteger()
  {
    return (type == INTEGER);
  }

  /**
   * Indica si la columna es del tipo <code>Columna.DECIMAL</code>
   * @return true si la columna es del tipo <code>Columna.DECIMAL</code>, false en otro caso
   */
  public boolean isDecimal()
  {
    return (type == DECIMAL);
  }

  /**
   * Indica si la columna es del tipo <code>Columna.DATE</code>
   * @return true si la columna es del tipo <code>Columna.DATE</code>, false en otro caso
   */
  public boolean isDate()
  {
    return (type == DATE);
  }

  /**
   * Indica si la columna es del tipo <code>Columna.DATETIME</code>
   * @return true si la columna es del tipo <code>Columna.DATETIME</code>, false en otro caso
   */
  public boolean isDatetime()
  {
    return (type == DATETIME);
  }

  /**
   * Indica si la columna es del tipo <code>Columna.HOUR</code>
   * @return true si la columna es del tipo <code>Columna.HOUR</code>, false en otro caso
   */
  public boolean isHour()
  {
    return (type == HOUR);
  }

  /**
   * Obtiene un String con el nombre del tipo de dato de una columna
   * @param iType Tipo de la columna obtenido a través de la clase Columna (Columna.INTEGER)
   * @return String con el nombre del tipo indicado (NUMERO)
   */
  public static String getEquivalentType(int iType)
  {
    // Unknown codes fall to "CADENA". For every constant, passing the returned name to
    // getEquivalentType(String) gives the same constant back, for example INTEGER to "NUMERO" and
    // back to INTEGER.
    switch (iType)
    {
      case Columna.BLOB:
        return "BLOB";
      case Columna.DATE:
        return "FECHA";
      case Columna.HOUR:
        return "HORA";
      case Columna.DATETIME:
        return "FECHAHORA";
      case Columna.DECIMAL:
        return "DECIMAL";
      case Columna.INTEGER:
        return "NUMERO";
      case Columna.STRING:
      default:
        return "CADENA";
    }
  }

  /**
  * Obtiene un int con el valor del tipo de dato de una columna
  * @param sType Tipo de la columna (NUMERO)
  * @return int con el valor del nombre del tipo indicado (Columna.INTEGER)
  */
  public static int getEquivalentType(String sType)
  {
    // Matching is exact and case-sensitive, so null, "numero" or any other name yields STRING.
    if(sType != null){
      if(sType.equals("CADENA"))
        return Columna.STRING;
      if(sType.equals("NUMERO"))
        return Columna.INTEGER;
      if(sType.equals("DECIMAL"))
        return Columna.DECIMAL;
      if(sType.equals("FECHA"))
        return Columna.DATE;
      if(sType.equals("HORA"))
        return Columna.HOUR;
      if(sType.equals("FECHAHORA"))
        return Columna.DATETIME;
      if(sType.equals("BLOB"))
        return Columna.BLOB;
    }
    return Columna.STRING;
  }
}

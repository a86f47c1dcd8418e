/*
 * Compares values by their string form according to a java.sql.Types code, for sorting. Numeric
 * types are parsed and compared as numbers, falling back to case-insensitive text if either side
 * fails to parse. Dates are passed through DateUtils before a text comparison. Every other type
 * compares as case-insensitive text.
 */
package com.drarivio.corp.utils.comparator;

import com.drarivio.corp.utils.date.DateUtils;

import java.sql.Types;
import java.util.Comparator;

public class StringComparator implements Comparator {
  private static final int ASC=0;
  private              int type;

  /**
   * The type is a java.sql.Types constant and selects the comparison rule in compara.
   */
  public StringComparator(int type) {
    this.type = type;
  }

  public int compare(Object opA, Object opB)
   {
    // Both operands are converted with toString first, so null elements throw before any null
    // handling in compara is reached.
    return compara(opA.toString(), opB.toString(), ASC, type);
  }

  public static int compara(Object opA,
                            Object opB,
                            int type
                           )
   {
    // Clamped to -1, 0 or 1 so callers can switch on the result.
    return Integer.signum(compara(opA.toString(), opB.toString(), ASC, type));
  }

  private static int compara(String opA,
                             String opB,
                             int modo,
                             int type
                            )
   {
     int salida=0;
     switch(type)
     {
      // Compares as numbers, so "10" sorts after "9". If either value is not an integer, as with
      // "10" against "abc", the pair compares as text instead.
      case Types.INTEGER:
       {
        Integer intA,intB;
        try
          {
           intA = Integer.valueOf(opA);
           intB = Integer.valueOf(opB);
           return modo==ASC?intA.compareTo(intB):-1*intA.compareTo(intB);
          }
        catch (Exception e)
         {
          return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);
         }
       }

      case Types.NUMERIC:
      case Types.DECIMAL:
      {
       Double dobA,dobB;
        try
          {
           dobA = Double.valueOf(opA);
           dobB = Double.valueOf(opB);
           return modo==ASC?dobA.compareTo(dobB):-1*dobA.compareTo(dobB);
         } catch (Exception e)
           {
             return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);
           }
       }

      case Types.VARCHAR:
       // In ascending mode a null sorts after any non-null value (returns 1), and two nulls are
       // equal.
       if(opA==null)
        return modo==ASC?(opB!=null?1:0):(opB!=null?0:1);
       else if(opB==null)
        return modo==ASC?(opA!=null?-1:0):(opA!=null?0:-1);
       else
        return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);


      // The DateUtils results are compared as text, so correct ordering depends on that format
      // sorting lexically. The result is clamped to -1, 0 or 1.
      case Types.DATE:
       {
        opA=DateUtils.formatoFechaYYYYMMDD(opA);
        opB=DateUtils.formatoFechaYYYYMMDD(opB);
        salida=(modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB));
        return salida<0?-1:(salida>0?1:0);
       }
      case Types.TIME:
       return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);

      case Types.BLOB:
       return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);


      default:
       return modo==ASC?opA.compareToIgnoreCase(opB):-1*opA.compareToIgnoreCase(opB);
     }
   }

}

/*
 * Small string helpers. One turns a user pattern with '*' wildcards into a regular expression. The
 * other swaps double quotes for single quotes so the text can sit inside a double-quoted
 * JavaScript string.
 */
package com.drarivio.corp.utils.comparator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {


  /**
   * Requires a non-null argument. If any '*' is present, every '*' becomes ".*", so "ab*c" yields
   * "ab.*c"; input without '*' is returned unchanged.
   */
  public static String validaPatterFormat(String patterFormat) 
{
    StringBuffer cadenaModificada = new StringBuffer();
    int i = -1;
    int j = -1;
    boolean esAsterisco = false;
    char asterisco = '*';

    if ( (j = patterFormat.indexOf(asterisco)) != -1 ) 
{
      esAsterisco = true;
      i = patterFormat.length();
      cadenaModificada.append(patterFormat.replaceAll("\\*", ".*"));

      patterFormat = patterFormat.substring(j + 1, i);
    }

    if (esAsterisco) 
{
      return cadenaModificada.toString();
    }
    else
      return patterFormat;
  }
  
          
  /**
   * Null passes through as null; every '"' becomes ''', so say "hi" turns into say 'hi'.
   */
  public static String modificaJavaScript(String cadena)
    {
      if (cadena == null)
        return cadena;

      Pattern patt = Pattern.compile("[\"]");

      Matcher match = patt.matcher(cadena);

      cadena = match.replaceAll("'");
      return cadena;
    }
  
}

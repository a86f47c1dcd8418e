package com.drarivio.corp.utils.text;

import com.drarivio.corp.infraestructura.UsuarioConIdioma;
import com.drarivio.corp.utils.map.MapUtils;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tika.parser.txt.CharsetDetector;
import org.apache.tika.parser.txt.CharsetMatch;

/**
 * <p>Description: Utilidades de cadenas</p>
 */
public class TextUtils {

    private static final Log LOG = LogFactory.getLog(TextUtils.class);

    /**
     * Fija el caracter de escape por defecto.
     */
    public static final char CHR_BACKSLASH = '\\';

    /**
     * Constructor privado
     */
    private TextUtils() {
    }


    /**
     * Rutina de que sustituye las variables <i>%s</i>, por su
     * valor.
     *
     * @param texto   String. Texto con las variables.
     * @param valores String. Valores, separados por el caracter '|' que
     *                indica el fin de los datos.
     * @return String. Devuelve el texto sustituido, si ha sido posible, en caso
     * contraro devuelve el mismo texto que se ha recibido.
     */
    public static String sustituyeVariablesTexto(String texto, String valores) {

        return sustituyeVariablesTexto(texto, valores, "%s", "|");
    }

    /**
     * Rutina de que sustituye las variables indicadas por <i>tokenTexto</i>, por su
     * valor.
     *
     * @param texto      String. Texto con las variables.
     * @param valores    String. Valores, separados por el separador indicado.
     * @param tokenTexto String. Variable a sustituir en el texto.
     * @param separador  String. Separador de los valores.
     *
     * @return String. Devuelve el texto sustituido, si ha sido posible, en caso
     * contraro devuelve el mismo texto que se ha recibido.
     */
    public static String sustituyeVariablesTexto(String texto, String valores, String tokenTexto, String separador) {


        String valor = null;
        int indice = 0;

        // A null or empty value list returns texto as received, null included.
        if (valores == null || "".equals(valores)) {
            return texto;
        }

        int tokenTextoLen = tokenTexto.length();
        StringBuffer res = new StringBuffer(texto);
        int posicion = res.indexOf(tokenTexto);
        // Values are used in order and start again from the first when they run out, so "%s-%s-%s"
        // with "a|b" gives "a-b-a".
        while (posicion >= 0) {
           indice++;
           valor = getToken(valores, indice, separador);
           if (valor == null) {
              // getToken returns null past the last value. If even the first value is null, the
              // loop stops and the remaining placeholders stay as they are.
              indice = 1;
              valor = getToken(valores, indice, separador);
              if (valor == null) break;
           }
           res = res.replace(posicion, posicion+tokenTextoLen, valor);
           // The search resumes after the inserted value, so a value that itself contains the
           // placeholder is not substituted again.
           posicion=res.indexOf(tokenTexto , posicion + valor.length());
        }
        return res.toString();

    }


    /**
     * Rutina de que sustituye las variables <i>#variable#</i>, por su
     * valor.
     *
     * @param texto   String. Texto con las variables.
     * @param valores Map con pareja atributo, valor.
     * @return String. Devuelve el texto sustituido, si ha sido posible, en caso
     * contraro devuelve el mismo texto que se ha recibido.
     */
    public static String sustituyeVariablesTexto(String texto, Map valores) {
        
        return sustituyeVariablesTexto(texto, valores, false);
    }

    /**
     * Reemplaza los tokens de la forma #valor# por el contenido del map con
     * clave=valor.
     * <ul>
     * <li>En la cadena texto, los tokens que no tengan correspondencia en el
     * map se deja de forma literal si no se pide nulos.</li>
     * <li>No se aceptan valores de tipo lista o vectores.</li>
     * </ul>
     *
     * @param texto        cadena de texto
     * @param valores      valores
     * @param limpiarVacios Si se va a limpiar el resultado de los tokens vac&iacute;os.
     *
     * @return la cadena con los reemplazos realizados.
     */
    public static String sustituyeVariablesTexto(String texto, Map valores,
                                                 boolean limpiarVacios) {
        return sustituyeVariablesTexto (texto, valores, limpiarVacios,"#");
    }

  /**
       * Reemplaza los tokens de la forma #valor# por el contenido del map con
   * clave=valor.
   * <ul>
   * <li>En la cadena texto, los tokens que no tengan correspondencia en el
   * map se deja de forma literal si no se pide nulos.</li>
   * <li>No se aceptan valores de tipo lista o vectores.</li>
   * </ul>
   *
   * @param texto        cadena de texto
   * @param valores      valores
   * @param limpiarVacios Si se va a limpiar el resultado de los tokens vac&iacute;os.
   * @param tokenTexto   Caracter a utilizar en la b&uacute;squeda. Por defecto
   *                     es #.
   *
   * @return la cadena con los reemplazos realizados.
   */
  public static String sustituyeVariablesTexto(String texto, Map valores,
                                               boolean limpiarVacios, String tokenTexto) {
    int iIni = 0;
    StringBuffer res = new StringBuffer(texto);
    // Names read from the text are upper-cased before lookup, so they are matched against the map
    // returned by MapUtils.mapKeyToUpper rather than against valores.
    Map upperArgs = MapUtils.mapKeyToUpper(valores);
    do {
      iIni = res.indexOf(tokenTexto, iIni);
      if (iIni == -1) {
        break;
      }
      // The delimiter is taken as one character: the name starts at iIni + 1 and the closing
      // delimiter is searched from there.
      int iFin = res.indexOf(tokenTexto, (iIni + 1));
      if (iFin == -1) {
        break;
      }
      String token = res.substring(iIni + 1, iFin).toUpperCase();
      // Names missing from the map stay as they are, and scanning continues after their closing
      // delimiter. With limpiarVacios they are removed instead. A name present with a null value
      // becomes "".
      if (!upperArgs.containsKey(token) && !limpiarVacios) {
        iIni = iFin + 1;
        continue;
      }
      Object valor = upperArgs.get(token);
      String valorstr = (valor == null) ? "" : valor.toString();
      res.replace(iIni, iFin + 1, valorstr);
      // Scanning resumes after the inserted value, so delimiters inside a value are not expanded.
      // Example: "Hola #nombre#" with NOMBRE=Ana gives "Hola Ana". An unclosed delimiter ends the
      // loop and leaves the rest unchanged.
      iIni += valorstr.length();
    } while (true);
    return res.toString();
  }

    /**
     * Devuelve un token por indice. Suponiendo que los campos esten separados
     * por un caracter de separacion (key = '|')
     *
     * @param cadena String. Cadena de tokens.
     * @param indice int. Indice del token.
     * @return String. Devuelve el contenido del token referenciado por su indice.
     */
    public static String getToken(String cadena, int indice) {

        return getToken(cadena, indice, "|", false);

    }

    /**
     * Dada una cadena de tokens en la que los tokens est&aacute;n separados por
     * el separador pasado, devuelve una cadena con el token referenciado por su
     * indice.
     *
     * @param cadena    String. Cadena de tokens.
     * @param indice    int. Indice del token. El primer token tiene indice 1.
     * @param separador String. Caracter de separación.
     * @return String. Devuelve el contenido del token referenciado por su indice.
     */
    public static String getToken(String cadena, int indice, String separador) {

      return getToken(cadena, indice, separador, false);
    }

    /**
     * Dada una cadena de tokens en la que los tokens est&aacute;n separados por
     * el separador pasado, devuelve una cadena con el token referenciado por su
     * indice.
     *
     * @param cadena    String. Cadena de tokens.
     * @param indice    int. Indice del token. El primer token tiene indice 1.
     * @param separador String. Caracter de separación.
     * @param conSeparadorInicioFin Indica si el separador est&aacute; marcado al principio y al final de la cadena.
     *
     * @return String. Devuelve el contenido del token referenciado por su indice.
     */
    public static String getToken(String cadena, int indice, String separador,
                                  boolean conSeparadorInicioFin) {

        // Se inicializan los campos.
        String  palabra = "";
        boolean newString = false;
        int cont = 0;

        // Comprobamos que las cadenas no sean nulas o vacias
        if (esNuloVacio(cadena)) {
            return null;
        }

        // Indices start at 1, so index 0 has no field, and neither does a string that is only the
        // separator. A negative index skips the loop below and returns "".
        if (indice == 0 || cadena.equals(separador)) {
            return null;
        }

        // Rellenamos la variable vector con token en posicion indice.
        int len = separador.length();
        // A closing separator is appended so the last field ends like the others: "a|b" is scanned
        // as "a|b|". An input that already ends in the separator therefore has no empty final
        // field.
        if (!cadena.endsWith(separador)) {
            cadena = cadena + separador;
            newString = true;
        }

        // Dropping the leading separator makes index 1 the first field between separators: "|a|b|"
        // at index 1 gives "a". Without the flag it gives "".
        if (conSeparadorInicioFin && cadena.startsWith(separador)) {
            cadena = cadena.substring(len, cadena.length());
        }

        int inicio = 0;
        int posicion = cadena.indexOf(separador, inicio);
        // Each pass takes the text up to the next separator. Asking for more fields than exist
        // returns null, and empty fields are kept, so "a||b" at index 2 gives "".
        while (cont++ < indice) {
            if (posicion < 0) {
                return null;
            }
            palabra = cadena.substring(inicio, posicion);
            inicio =  posicion + len;
            posicion = cadena.indexOf(separador, inicio);
        }
        if (newString && palabra != null) {
            palabra = new String(palabra);
        }

        return palabra;
    }

  /**
   * Indica si tiene un token determinado.
   *
   * @param cadena String
   * @param token  String
   * @param regex  String
   * @return boolean
   */
  public static boolean hasToken(String cadena, String token, String regex) {

        // regex follows String.split rules, so "|" must be passed as "\\|". Trailing empty fields
        // are dropped, and a null cadena throws.
        String[] array = cadena.split(regex);
        List tokens = Arrays.asList(array);
        return tokens.contains(token);
    }
    /**
     * Reemplaza en la cadena definida por _cadena, cada aparicion de la cadena
     * definida por _reemplazar, por la cadena definida por valor.
     *
     * @param _cadena     Cadena donde se debe realizar el reemplazo.
     * @param _reemplazar Cadena a reemplazar.
     * @param _valor      Cadena por la que se sustituira.
     * @return Cadena _cadena con lo definido reemplazado.
     */
    public static String reemplaza(String _cadena, String _reemplazar,
                                   String _valor) {

        String _aux;
        int _len, pos, _len2;

        // Se comprueban los parametros

        if (_cadena == null) {
            return _cadena;
        }

        if (_reemplazar == null) {
            return _cadena;
        }

        if (_valor == null) {
            return _cadena;
        }

        _len = _reemplazar.length();
        _len2 = _valor.length();
        pos = _cadena.indexOf(_reemplazar, 0);

        while (pos >= 0) {

            _aux = _cadena.substring(pos + _len);
            _cadena = _cadena.substring(0, pos) + _valor + _aux;

            // Searching resumes after the inserted value, so reemplaza("aa", "a", "ab") gives
            // "abab" instead of matching the new "a" again.
            pos = _cadena.indexOf(_reemplazar, pos + _len2);

        }

        return _cadena;
    }
    /**
     * Reemplaza en la cadena definida por _cadena, cada aparicion de la cadena
     * definida por _reemplazar, por la cadena definida por valor, para un
     * rango de la cadena delimitado por posini y posfin.
     *
     * @param _cadena     Cadena donde se debe realizar el reemplazo.
     * @param _reemplazar Cadena a reemplazar
     * @param _valor      Cadena por la que se sustituira
     * @param posini      Posicion de comienzo donde realizar el reemplazo.
     * @param posfin      Posicion final donde realizar el reemplazo.
     * @return Cadena _cadena con lo definido reemplazado.
     */
    public static String reemplaza(String _cadena, String _reemplazar,
                                   String _valor, int posini, int posfin) {
        String _aux;
        int _len, pos, _len2;
        int incremento_tamano;

        // Se comprueban los parametros
        if (_cadena == null) {
            return _cadena;
        }

        if (_reemplazar == null) {
            return _cadena;
        }

        if (_valor == null) {
            return _cadena;
        }

        _len = _reemplazar.length();
        _len2 = _valor.length();
        pos = _cadena.indexOf(_reemplazar, posini);
        incremento_tamano = _valor.length() - _reemplazar.length();

        // Only matches that start before posfin are replaced, and posfin keeps marking the same
        // spot in the original text: reemplaza("a-b-c-d", "-", "+", 0, 4) gives "a+b+c-d".
        while ((pos >= 0) && (pos < posfin)) {
            _aux = _cadena.substring(pos + _len);
            _cadena = _cadena.substring(0, pos) + _valor + _aux;

            // Se continua buscando tras el valor insertado y se ajusta el
            // final del rango al nuevo tamaño de la cadena.
            pos = _cadena.indexOf(_reemplazar, pos + _len2);

            posfin += incremento_tamano;
        }

        return _cadena;
    }

    /**
     * Reemplaza en la cadena definida por _cadena, la cadena existente entre
     * posini y posfin por la cadena definida por _valor.
     *
     * @param _cadena Cadena donde se debe realizar el reemplazo.
     * @param posini  Posicion de comienzo donde realizar el reemplazo
     * @param posfin  Posicion final donde realizar el reemplazo
     * @param _valor  Cadena por la que se sustituira el valor que hay entre las posiciones
     *                indicadas.
     * @return Cadena _cadena con lo definido reemplazado.
     */
    public static String reemplaza(String _cadena, int posini, int posfin,
                                   String _valor) {
        // The range is half-open, with posini included and posfin excluded: reemplaza("abcdef", 1,
        // 3, "X") gives "aXdef". Both positions must lie within 0..length, with posini <= posfin.
        String _aux;
        //Primero obtenemos el final de la cadena.
        _aux = _cadena.substring(posfin);
        _cadena = _cadena.substring(0,posini)+ _valor + _aux;
        return _cadena;
    }
    
    /**
     * Ordena un vector de Strings con criterio numérico.
     *
     * @param vObjetos list. Vector de Strings a ordenar.
     * @return vector. Vector de objetos ordenado.
     * @throws Exception. En caso de cualquier error lanza una excepci&oacute;n
     *                    con el mensaje del error.
     */
    public static Vector orderStringByNum(List vObjetos) throws Exception {

        Vector vObjetosOrdenados = new Vector();
        try {
            int orden[];
            int dimension, i;

            dimension = vObjetos.size();
            orden = new int[dimension];

            // Inicializamos el vector de enteros para ordenarlos
            for (i = 0; i < dimension; i++) {
                // Each element's String.valueOf must parse as an int, and the result holds the
                // parsed values written back. So "007" comes out as "7", and duplicates are kept.
                // Any failure, including a null list, is logged and rethrown carrying only the
                // message.
                orden[i] = Integer.parseInt(String.valueOf(vObjetos.get(i)))
                    ;
            }

            // Ordenamos el vector de enteros
            Arrays.sort(orden);

            // Inicializamos el vector de strings con los mismos enteros pero ordenados
            for (i = 0; i < dimension; i++) {
                vObjetosOrdenados.add(String.valueOf(orden[i]));
            }

            return vObjetosOrdenados;

        } catch (Exception e) {
            String msg = "funciones: Error al ordenar un vector de Strings " +
                "con criterio numérico. Error: " + e.getMessage();
            LOG.error(msg);
            throw new Exception(msg);
        }
    }

    /**
     * Descompone una cadena de texto en sus tokens.
     *
     * @param _string String que contiene los tokens.
     * @param _delim  Delimitador entre los tokens.
     * @return Vector de Strings cada uno de los tokens.
     */
    public static Vector getTokens(String _string, String _delim) {
        return getTokens(_string, _delim, false);
    }

    /**
     * Descompone una cadena de texto en sus tokens. Comprueba La
     * primera y &uacute;ltima posicion de la cadena original si el
     * comprobarPrimeroUltimo es true
     *
     * @param _string             String que contiene los tokens.
     * @param _delim              Delimitador entre los tokens.
     * @param comprobarPrimeroUltimo Indica si se debe comprobar que el
     *                               primer y &uacute;ltimo car&aacute;cter de la cadena origen
     *                               es el separador.
     * @return Vector de Strings con cada uno de los tokens.
     */
    public static Vector getTokens(String _string, String _delim,
                                   boolean comprobarPrimeroUltimo) {

        String _aux;
        Vector vResult = new Vector();

        // Example: "|a|b|" with the check gives ["", a, b, ""]. A null _string throws
        // NullPointerException.
        if (comprobarPrimeroUltimo && _string.length() > 0) {
            _aux = String.valueOf(_string.charAt(0));
            if (_aux.equals(_delim)) {
                vResult.add("");
            }
        }

        // Each character of _delim is a delimiter and empty tokens are skipped, so "a||b" gives
        // [a, b]. Only the first and last empty fields can be restored here, and only when _delim
        // is one character.
        StringTokenizer tokenizer = new StringTokenizer(_string, _delim, false);
        while (tokenizer.hasMoreTokens()) {

            vResult.add(tokenizer.nextToken());

        }

        if (comprobarPrimeroUltimo && _string.length() > 0) {
            _aux = String.valueOf(_string.charAt(_string.length() - 1));

            if (_aux.equals(_delim)) {
                vResult.add("");
            }
        }

        return vResult;

    }

    /**
     * Elimina los espacios a la derecha de la cadena.
     *
     * @param str String a recortar
     * @return String sin espacios a la derecha, o vac&iacute;a si es nula.
     */
    public static String trimRight(String str) {
        if (str == null) {
            return "";
        }

        int idx = -1;
        int i = str.length();

        // Only ' ' is removed, not tabs or other whitespace. Null gives "", and an all-space
        // string gives "".
        while ((i > 0) && (str.charAt(i - 1) == ' ')) {
            idx = i - 1;
            i--;
        }

        if (idx != -1) {
            return str.substring(0, idx);

        }

        return (str);
    }

    /**
     * Devuelve una cadena con solo los caracteres no numericos del parametro
     * introducido.
     *
     * @param word Cadena origen.
     * @return Cadena origen solo con los caracteres no numericos, sin tener en
     * cuenta el primer caracter. Vac&iacute;a si la cadena es nula.
     */
    public static String getCharacters(String word) {
        if (word == null) {
            return "";
        }
        StringBuffer res = new StringBuffer();
        // After trimming, the first character is always dropped, even if it is a letter, so
        // "A1B2c" gives "Bc".
        word = word.trim();

        // Se omite el primer caracter
        for (int i = 1; i < word.length(); i++) {
            if ("0123456789".indexOf(word.substring (i, (i + 1))) < 0) {
                res.append(word.charAt(i));
            }
        }

        return res.toString();
    }

    /**
     * Devuelve una cadena con solo los caracteres numericos del parametro
     * introducido.
     *
     * @param word Cadena origen.
     * @return Cadena origen solo con los caracteres numericos, incluye el
     * signo '+' o '-', si no es nula.
     */
    public static String getNumbers(String word) {
        int i = 0;
        if (word == null) {
            return "";
        }
        StringBuffer res = new StringBuffer();
        word = word.trim();

        if ("".equals(word)) {
            return "";
        }

        // Compruebo que el primero puede ser el signo
        if ((word.charAt(0) == '+') || (word.charAt(0) == '-')) {
            // Only a leading sign is kept. Signs elsewhere are dropped like other non-digits, so
            // "-12a3" gives "-123" and "1-2" gives "12".
            res.append(word.charAt(i++));
        }

        for (; i < word.length(); i++) {
            if ("0123456789".indexOf(word.substring (i, (i + 1))) >= 0) {
                res.append(word.charAt(i));
            }
        }

        return res.toString();
    }

    /**
     * Transforma una colecci&oacute;n de objetos(Cadenas) en una cadena
     * separada por el delimitador.
     *
     * @param collection Colecci&oacute;n a modificar.
     * @return Cadena de texto con el contenido de la colecci&oacute;n separada
     * por el separador.
     */
    public static String collectionToString(Collection collection, String separador) {
        StringBuffer resultado = new StringBuffer(1000);
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            // A null element throws NullPointerException, and an empty collection gives "".
            resultado.append(object.toString());
            if (it.hasNext()) {
                resultado.append(separador);
            }
        }
        return resultado.toString();
    }

    /**
     * Transforma una colecci&oacute;n de objetos(Cadenas) en una cadena
     * separada por comas (,) y envueltas en comillas simples(').
     *
     * @param collection Colecci&oacute;n a modificar.
     * @return Cadena de texto con el contenido de la colecci&oacute;n separada
     * por ,.
     */
    public static String collectionToStringQuote(Collection collection) {
        StringBuffer resultado = new StringBuffer(1000);
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            resultado.append('\'').append(object.toString()).append('\'');
            if (it.hasNext()) {
                resultado.append(',');
            }
        }
        return resultado.toString();
    }

    /**
     * Reemplaza en la cadena definida por _cadena todo aquello que coincida con
     * la expresion definida por _reemplazar por el valor indicado.
     *
     * @param _cadena     Cadena donde se debe realizar el reemplazo
     * @param _reemplazar Expresion de b&uacute;squeda para definir lo que debe reemplazarse.
     * @param _valor      Valor por el que se sustituir&aacute;.
     * @return Cadena _cadena con lo definido reemplazado.
     */
    public static String reemplazaPatron(String _cadena, String _reemplazar,
                                         String _valor) {
        Pattern patron = Pattern.compile(_reemplazar);

        Matcher encaja = patron.matcher(_cadena);
        // _valor follows Matcher.replaceAll rules, where '$' and '\' are special and must be
        // escaped to appear literally.
        return encaja.replaceAll(_valor);
    }

    /**
     * Devuelve la posicion en la que empieza una coincidencia en la cadena
     * definida por _cadena
     *
     * @param _cadena Cadena donde se debe comprobar la expresion.
     * @param _patron Expresion regular para determinar la posici&oacute;n
     * @return int con la posici&oacute;n o -1 si no se ha encontrado nada.
     */
    public static int empiezaPatron(String _cadena, String _patron) {
        Pattern patron = Pattern.compile(_patron);

        Matcher encaja = patron.matcher(_cadena);
        if (encaja.find()) {
            // Only the first match counts. end() is the index just past it.
            return encaja.start();
        }
        return -1;
    }

    /**
     * Devuelve la posicion en la que termina una coincidencia en la cadena
     * definida por _cadena
     *
     * @param _cadena Cadena donde se debe comprobar la expresion
     * @param _patron Expresion regular para determinar la posici&oacute;n.
     * @return int con la posici&oacute;n o -1 si no se ha encontrado nada.
     */
    public static int terminaPatron(String _cadena, String _patron) {
        Pattern patron = Pattern.compile(_patron);

        Matcher encaja = patron.matcher(_cadena);
        if (encaja.find()) {
            return encaja.end();
        }
        return -1;
    }

    /**
     * Indica si el String est&aacute; vac&iacute;o o es null.
     *
     * @param s String. La cadena a comprobar.
     * @return true si es verdad. Indica si esta vac&iacute;o o es nulo.
     */
    public static boolean esNuloVacio(String s) {
        return (s == null || s.length() == 0);
    }

    /**
     * Indica si el String est&aacute; vac&iacute;o o es null. No tiene en
     * cuenta espacios en blanco.
     *
     * @param s A cadena a comprobar.
     * @return True is empty
     */
    public static boolean esNuloVacioTrim(String s) {
        return (s == null || s.trim().length() == 0);
    }

    /**
     * Clonar String.
     *
     * @param origen String. Origen.
     * @return String. Devuelve la cadena clonada.
     */
    public static String clonarString(String origen) {

        // si la cadena original es nula, ya estara clonada.
        if (origen == null) {
            return null;
        }
        return new String(origen);
    }


    /**
     * Devuele la cadena recibida con los campos con el formato:
     * <b>'valor1','valor2', ..., 'valorN'</b> si tiene concomilla la separaci&oacute;n
     * de registros, caso contrario el formato es <b>valor1,valor2, ... ,valorN</b>
     *
     * @param cadena         String. Cadena de campos separados por '|'.
     * @param concomilla boolean. Si los campos van encapsulados entre
     *                          comillas simples.
     * @return String. Cadena modificada.
     *         <br>Eje: <i>"valor1|valor2|valorN"</i>.
     *         <br>Deviela: <i>"'valor1','valor2',...,'valorN'"</i>
     */
    public static String tokenizar(String cadena, boolean concomilla) {

        // A null cadena throws NullPointerException, and the empty string gives "".
        if (cadena.length() == 0) {
            return "";
        }
        StringTokenizer tok = new StringTokenizer(cadena, "|");
        String resultado;
        if (concomilla) {
            resultado = "'";
        } else {
            resultado = "";
        }

        while (tok.hasMoreTokens()) {
            if (concomilla) {
                // Every token is followed by the separator, and the trailing nChar characters are
                // cut below: "a|b" with quotes builds "'a','b','" and returns "'a','b'".
                // StringTokenizer skips empty fields, so "a||b" gives "a,b".
                resultado += tok.nextToken() + "','";
            } else {
                resultado += tok.nextToken() + ",";
            }
        }
        int nChar;
        if (concomilla) {
            nChar = 2;
        } else {
            nChar = 1;
        }
        if (resultado.length() > nChar) {
            resultado = resultado.substring(0, (resultado.length() -
                                                nChar));
        }
        return resultado;
    }


    /**
     * Devuele la cadena con la primera letra de cada palabra en may&uacute;scula
     * y el resto en min&uacute;scula.
     * @param _cadena String.
     * @return String, devuelve la cadena modificada o vac&iacute;a si la cadena origen
     * es nula.
     */
    public static String primeraMayuscula (String _cadena) {
      return primeraMayuscula(_cadena, true);
    }

    /**
     * Devuele la cadena con la primera letra de cada palabra (tras espacio o
     * gui&oacute;n) en may&uacute;scula y, opcionalmente, el resto en min&uacute;scula.
     *
     * @param _cadena String.
     * @param restoCadenaMinusculas boolean.
     * @return String, devuelve la cadena modificada o vac&iacute;a si la cadena origen
   * es nula.
     */
    public static String primeraMayuscula (String _cadena, boolean restoCadenaMinusculas) {
        if (_cadena == null) {
          return "";
      }

      // Strings shorter than two characters are upper-cased whole. Otherwise each letter after a
      // space or hyphen is capitalised: "juan-PEDRO garcia" gives "Juan-Pedro Garcia".
      if (_cadena.length() < 2) {
        return _cadena.toUpperCase();
      }
      if (restoCadenaMinusculas) {
        _cadena = _cadena.toLowerCase();
      }
      String aux = _cadena.substring(0,1).toUpperCase();
      for (int i=1;i < _cadena.length(); i++) {
        String cadAnterior = _cadena.substring(i-1, i);
        if (" ".equals(cadAnterior) || "-".equals(cadAnterior)) {
          aux += _cadena.substring(i, i+1).toUpperCase();
        } else {
          aux += _cadena.substring(i, i+1);
        }
      }
      return aux;

    }

    /**
   * Devuele una cadena con la primera letra en may&uacute;scula y el resto en
   * min&uacute;scula.
   *
   * @param _cadena String.
   * @return String. Devuelve la cadena modificada.
   */
    public static String tipoTitulo(String _cadena) {

        String primeraLetra;
        String restoCadena;

        // Null and empty come back unchanged, unlike primeraMayuscula, which turns null into "".
        // Only the first character is capitalised: "jUAN pEREZ" gives "Juan perez".
        if (esNuloVacio(_cadena)) {
            return _cadena;
        }

        if (_cadena.length() < 2) {
            return _cadena.toUpperCase();
        }

        primeraLetra = _cadena.substring(0, 1).toUpperCase();
        restoCadena = _cadena.substring(1, _cadena.length()).toLowerCase();
        return primeraLetra + restoCadena;
    }


    /**
     * Devuelve el n&uacute;mero de datos que se encuentran en una str de forma que el campo
     * separador es el '|'.
     * @param cadena  A cadena a comprobar.
     *
     * @return int
     */
    public static int getNumeroTokens(String cadena) {
      return getNumeroTokens(cadena,"|",false);
    }


    /**
     * Devuelve el n&uacute;mero de datos que se encuentran en una cadena de forma que el campo
     * separador es el '|'.
     * @param cadena  A cadena a comprobar.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final, y por lo tanto
   *                              el primer y &uacute;ltimo campo no cuentan.
     *
     * @return int
     */
    public static int getNumeroTokens(String cadena, boolean conSeparadorInicioFin) {
      return getNumeroTokens(cadena,"|",conSeparadorInicioFin);
    }

    /**
     * Devuelve el n&uacute;mero de datos que se encuentran en una str de forma que el campo
     * separador es el car&aacute;cter definido
     * @param cadena  A cadena a comprobar.
   * @param separador separador.
     *
     * @return int
     */
    public static int getNumeroTokens(String cadena, String separador) {
      return getNumeroTokens(cadena,separador,false);
    }


    /**
     * Devuelve el n&uacute;mero de datos que se encuentran en una cadena de forma que el campo
     * separador es el car&aacute;cter definido
   *
     * @param cadena  A cadena a comprobar.
     * @param separador  Separador.
   * @param conSeparadorInicioFin  Final e inicio.
     * @return int. -1 si se indica separador al inicio y final y la cadena no los tiene.
     */
    public static int getNumeroTokens(String cadena, String separador, boolean conSeparadorInicioFin) {
     int nTokens = 0;
     String sToken;
     // Separators are counted as returned tokens, which works only for a one-character separator.
     // The count is separators plus one, so "a|b|c" gives 3, "a||b" gives 3 and "" gives 1.
     StringTokenizer st = new StringTokenizer(cadena, separador, true);
     while (st.hasMoreTokens()) {
         sToken = st.nextToken();
         if (sToken.equals(separador)) {
             nTokens++;
         }
     }
     // Si va a tener en cuenta el separador del principio y el final
     // entonces esta fuera en la contabilidad
     if (conSeparadorInicioFin) {
         // With edge separators, both ends are required and the total is separators minus one:
         // "|a|b|" has three separators and gives 2. Missing either end gives -1.
         if (cadena.endsWith(separador) && cadena.startsWith(separador)) {
             nTokens--;
         } else {
             nTokens = -1;
         }
     } else {
         nTokens++;
     }
     return nTokens;

    }

    /**
     * Retorna un String compuesto por todos los tokens de una cadena,
     * separador por coma y entre comillas simples y entre par&eacute;ntesis.
     *
     * @param as_cadena String
     * @return String
     */
    public static String conjunto(String as_cadena) {

        return conjunto(as_cadena,true);
    }

    /**
     * Retorna un String compuesto por todos los tokens de una cadena,
     * separador por coma y entre par&eacute;ntesis.
     *
     * @param as_cadena String
     * @param comillaSimple entre comillas.
     * @return String
     */
    public static String conjunto(String as_cadena, boolean comillaSimple) {

        return conjunto(as_cadena,comillaSimple,true);
    }

    /**
     * Retorna un String compuesto por todos los tokens de una cadena,
     * separador por coma y opcionalmente entre par&eacute;ntesis.
     *
     * @param as_cadena String
     * @param comillaSimple entre comillas.
     * @param parentesis parentesis.
     *
     * @return String
     */
    public static String conjunto(String as_cadena, boolean comillaSimple, boolean parentesis) {

        int i = 0;
        String ls_conjunto = "";
        if (parentesis) {
            ls_conjunto += '(';
        }
        if (as_cadena==null || as_cadena.length() == 0) {
            if (comillaSimple) {
              return  parentesis?"('')":"";
            } else {
                return parentesis?"()":"";
            }
        }
        String ls_elemento;
        do {
            i++;
            // getToken keeps empty fields, so "a||b" gives ('a','','b'), and the first null ends
            // the list.
            ls_elemento = getToken(as_cadena, i);
            if (ls_elemento != null) {
                if (i>1) {
                    ls_conjunto += ',';
                }
                if (comillaSimple) {
                    ls_elemento = "'" + ls_elemento + "'";
                }
                ls_conjunto += ls_elemento;
            }
        } while (ls_elemento != null);
        if (parentesis) {
            ls_conjunto += ')';
        }
        return ls_conjunto;
    }

    /**
   * Devuelve esa cadena en formato utilizable para una consulta como
   * <code>( elementos del string | separados por barras por comas)</code>.
   * <br>Eje: <b>BM|HU|ME</b> devolver&iacute;a
   * <b>('BM','HU','ME')</b>
   *
   * @param as_cadena String
   * @return String
   */
    public static String string2StringSql(String as_cadena) {

        if (as_cadena == null || as_cadena.length() == 0) {
            return "('')";
        }
        StringBuffer sb = new StringBuffer(as_cadena.length()*2+2);
        sb.append('(');
        // Unlike conjunto, StringTokenizer drops empty fields here, so "BM||HU" gives ('BM','HU').
        // escapeSql doubles any single quote inside each value.
        StringTokenizer st = new StringTokenizer(as_cadena, "|");
        String elemento;
        while (st.hasMoreTokens()) {
            elemento = st.nextToken();
            if (elemento != null) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append('\'');
                sb.append(StringEscapeUtils.escapeSql(elemento));
                sb.append('\'');
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Devuelve los elementos del set en formato utilizable para una consulta como
     * <code>( elementos separados por comas)</code>.
     * <br>Eje: <b>{BM, HU, ME}</b> devolver&iacute;a
     * <b>('BM','HU','ME')</b>
     *
     * @param set Set
     * @return String
     */
    public static String set2StringSql(Set set) {
        // An empty or null set gives "", not the "('')" that string2StringSql returns. Elements go
        // through String.valueOf, so a null element becomes 'null'.
        if (set == null || set.size()==0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator it = set.iterator();
        sb.append("(");
        while (it.hasNext()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('\'').append(StringEscapeUtils.escapeSql(String.valueOf(it.next()))).append('\'');
        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * Convierte un set en una cadena de texto separada por '|'.
     *
     * @param set Set
     * @return String
     */
    public static String set2String(Set set) {
        if (set == null || set.size()==0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            // Elements are appended as they are, so one containing '|' splits into several when
            // read back with string2Set.
            sb.append(it.next());
        }
        return sb.toString();
    }

    /**
     * Convierte una cadena de texto separada por '|' en un Set.
     *
     * @param string String
     * @return Set
     */
    public static Set string2Set(String string) {
        Set set;
        set = new HashSet();
        if (string != null) {
            // Empty fields are skipped and duplicates collapse. A null input gives an empty set,
            // never null.
            StringTokenizer st = new StringTokenizer(string, "|");
            while (st.hasMoreTokens()) {
                set.add(st.nextToken());
            }
            return set;
        } else {
            return set;
        }
    }

    /**
     * Vectoriza una cadena de forma que el campo separador es el indicado.
     *
     * @param as_cadena A cadena a vectorizar.
     * @param as_separador as separador.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
     * @return Vector, contiene los elementos de la cadena vectorizada.
     */
public static Vector vectorizaAux(String as_cadena, String as_separador, boolean conSeparadorInicioFin) {

        int i = 0;
        Vector vector = new Vector();

        if (as_cadena == null || "".equals(as_cadena)) {
          return vector;
        }

        String ls_elemento;
        do {
            i++;
            // getToken keeps empty fields, so "a||b" gives [a, "", b]. A trailing separator adds
            // no empty element.
            ls_elemento = getToken(as_cadena, i, as_separador, conSeparadorInicioFin);
            if (ls_elemento != null) {
                vector.add(ls_elemento);
            }
        } while (ls_elemento != null);
        return vector;
    }


    /**
     * Convierte un array de cadenas en un vector.
     *
     * @param as_cadena String [].
   * @return Vector, contiene los elementos del array.
     */
    public static Vector vectoriza(String[] as_cadena) {
        return vectoriza(as_cadena, false);
    }

    /**
     * A null array throws NullPointerException, as does a null element when toUpper is set.
     * Upper-casing uses the default locale.
     */
    public static Vector vectoriza(String[] as_cadena, boolean toUpper) {
        Vector res = new Vector(as_cadena.length);
        for (int i = 0 ; i < as_cadena.length; i++) {
            res.add(toUpper ? as_cadena[i].toUpperCase() : as_cadena[i]);
        }
        return res;
    }
    
    /**
     * Vectoriza una cadena de forma que el campo separador es el '|' y sin considerar
   * el car&aacute;cter del principio y del final.
   *
     * @param as_cadena A cadena a vectorizar.
   * @return Vector, contiene los elementos de la cadena vectorizada.
     */
    public static Vector vectoriza(String as_cadena) {
        return vectoriza (as_cadena, false);
    }

  /**
   * Vectoriza una cadena de forma que el campo separador es el '|'.
   *
   * @param as_cadena A cadena a vectorizar.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
   * @return Vector, contiene los elementos de la cadena vectorizada.
   */
    public static Vector vectoriza(String as_cadena, boolean conSeparadorInicioFin) {
      return vectoriza(as_cadena, "|", conSeparadorInicioFin);
    }

    /**
     * Vectoriza una cadena de forma que el campo separador es el car&aacute;cter
   * definido.
     *
     * @param as_cadena A cadena a vectorizar.
     * @param as_separador A separador.
     * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
   * @return Vector, contiene los elementos de la cadena vectorizada.
     */
    public static Vector vectoriza(String as_cadena, String as_separador, boolean conSeparadorInicioFin) {
      Vector vector = new Vector();
      vectorizaList(as_cadena,as_separador,conSeparadorInicioFin,vector);
      return vector;
    }

    /**
     * Vectoriza una cadena de forma que el campo separador es el '|' y sin considerar
     * el car&aacute;cter del principio y del final.
     *
     * @param as_cadena A cadena a vectorizar.
     * @return List, contiene los elementos de la cadena vectorizada.
     */
    public static List vectorizaList(String as_cadena) {
        return vectorizaList(as_cadena, false);
    }

  /**
   * Vectoriza una cadena de forma que el campo separador es el '|'.
   *
   * @param as_cadena A cadena a vectorizar.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
   * @return List, contiene los elementos de la cadena vectorizada.
   */
    public static List vectorizaList(String as_cadena, boolean conSeparadorInicioFin) {
      return vectorizaList(as_cadena, "|", conSeparadorInicioFin);
    }

    /**
   * Vectoriza una cadena de forma que el campo separador es el
   * car&aacute;cter definido.
   *
     * @param as_cadena A cadena a vectorizar.
   * @param as_separador A separador.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
     * @return List, contiene los elementos de la cadena vectorizada.
     */
    public static List vectorizaList(String as_cadena, String as_separador, boolean conSeparadorInicioFin) {
      List lista = new ArrayList();
      vectorizaList(as_cadena,as_separador,conSeparadorInicioFin,lista);
      return lista;
    }

    /**
   * Vectoriza una cadena de forma que el campo separador es el
   * car&aacute;cter definido.
   *
     * @param as_cadena A cadena a vectorizar.
   * @param as_separador A separador.
   * @param conSeparadorInicioFin Indica si tiene un separador al inicio y final.
     * @param lista A lista donde se cargar&aacute;n los elementos de la cadena vectorizada.
     */
    private static void vectorizaList(String as_cadena, String as_separador, boolean conSeparadorInicioFin, List lista) {

      if (as_cadena == null || "".equals(as_cadena)) {
        return;
      }

      // Si no se espera separador al inicio pero la cadena empieza por
      // el separador, se toma la cadena entera como un solo elemento.
      if (!conSeparadorInicioFin && as_cadena.indexOf(as_separador) == 0) {
        lista.add(as_cadena);
        return;
      }


      // Delimiters are returned only when conSeparadorInicioFin is set. Otherwise StringTokenizer
      // drops empty fields, so "a||b" gives [a, b].
      StringTokenizer tokenizer = new StringTokenizer(as_cadena,
          as_separador, conSeparadorInicioFin);
      if (!conSeparadorInicioFin) {
        while (tokenizer.hasMoreTokens()) {
          lista.add(tokenizer.nextToken());
        }
        return;
      }

      // With delimiters returned, a separator right after another separator adds an empty element
      // and single separators are skipped, so "|a||b|" gives [a, "", b]. The separator must be one
      // character, or token.equals never matches.
      boolean ultimoTokenEsSeparador = false;
      boolean penultimoTokenEsSeparador ;
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        // Nos guardamos donde estabamos
        penultimoTokenEsSeparador = ultimoTokenEsSeparador;

        ultimoTokenEsSeparador = token.equals(as_separador);
        if (penultimoTokenEsSeparador && ultimoTokenEsSeparador) {
          // Dos separadores seguidos: elemento vacio
          lista.add("");
          continue;
        }

        if (!ultimoTokenEsSeparador) {
          lista.add(token);
        }
      }

    }

    /**
     * Construye una cadena con los elementos de vector insertando entre cada
     * uno de los elementos el separador.<br><br>
     * Por ejemplo, un vector formado por las siguientes palabras: <code>
     * "juan" "ana" "laura"
     * </code>.<br>Con el=separador <code>"-"</code> la cadena ser&iacute;a
     * <code>"juan-ana-laura"</code>.
     *
     * @param vector Vector con el texto.
     * @param separador Separador.
     * @return cadena con los elementos del vector separados por el separador
     * indicado. Si hay alg&uacute;n error en la conversi&oacute;n, lo registra
     * en el log y devuelve null.
     */
    public static String vectorToString(List vector, String separador) {

        StringBuffer buffer = new StringBuffer();

        try {
            if (vector != null) {
                Iterator it = vector.iterator();
                while (it.hasNext()) {
                    // Elements must be Strings. Any other type throws ClassCastException, which is
                    // logged and makes the result null. A null element is appended as "null", and
                    // a null list gives "".
                    buffer.append((String) it.next());
                    if (it.hasNext()) {
                        buffer.append(separador);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error(
                "TextUtils: error al convertir el vector en string");
            return null;
        }

        return buffer.toString();
    }

    /**
     * Construye una cadena con los elementos de vector insertando entre cada
     * uno de los elementos el separador y opcionalmente encerrando cada uno de
     * ellos entre comillas simples ('), para poder utilizar el resultado como
     * input en, por ejemplo, sentencias SQL.<br><br>
     * Por ejemplo, un vector formado por las siguientes palabras:
     * "juan" "ana"  "laura"<br>
     * Con el =separador <code>"-"</code> y entreComillas = <code>true</code>
     * la cadena ser&iacute;a <code>"'juan'-'ana'-'laura'"</code><br>
     * Con el =separador <code>"-"</code> y entreComillas = <code>false</code>
     * la cadena ser&iacute;a <code>"juan-ana-laura"</code>.
     *
     * @param vector       El vector que se desea separar.
     * @param entreComillas Si se desean encerrar elementos entre comillas.
     * @param separador    Separador.
     * @return cadena con los elementos del vector separados por el separador y
     * entre comillas. Si hay alg&uacute;n error en la conversi&oacute;n, lo
     * registra en el log y devuelve null.
     */
    public static String vectorToString(List vector, String separador, boolean entreComillas) {

        String resultado = "";

        try {
            if (vector != null) {
                Iterator it = vector.iterator();
                while (it.hasNext()) {
                    if (entreComillas) {
                        resultado += "'";
                    }
                    // concat rejects null, so a null element also ends in the logged null result.
                    resultado = resultado.concat((String) it.next());
                    if (entreComillas) {
                        resultado += "'";
                    }
                    if (it.hasNext()) {
                        resultado = resultado.concat(separador);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error(
                "TextUtils: error al convertir el vector en string");
            return null;
        }

        return resultado;
    }

    /**
     * Construye una cadena con los elementos de vector insertando entre cada
     * uno de los elementos el separador.<br><br>
     * Por ejemplo, un vector formado por las siguientes palabras: <code>
     * "juan" "ana" "laura"
     * </code>.<br>Con el=separador <code>"-"</code> la cadena ser&iacute;a
     * <code>"juan-ana-laura"</code>.
     *
     * @param vector    El vector que se desea separar. En caso de ser null, se
     *                  devuelve null.
     * @param separador Separador.
     * @param comienzo  comienzo.
     * @param fin       fin.
     * @return cadena con los elementos del vector separados por el separador
     * indicado y a&ntilde;adiendo delante el comienzo y al final el fin.
     * Devuelve null si el vector est&aacute; vac&iacute;o.
     */
    public static String vectorToString(List vector, String separador,
                                        String comienzo, String fin) {

        StringBuffer buffer = new StringBuffer();

        // A null or empty list gives null instead of comienzo + fin.
        if ((vector != null) && (vector.size() > 0)) {
            String centro = vectorToString(vector, separador);
            buffer.append(comienzo);
            buffer.append(centro);
            buffer.append(fin);

            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Construye una cadena con los elementos de vector insertando entre cada
     * uno de los elementos el separador '|'.<br> Por ejemplo, un vector formado
     * por las siguientes palabras: <code> "juan" "ana" "laura"</code>.<br>
     * Con el separador '|' la cadena ser&iacute;a <code>"juan|ana|laura"</code>.
     *
     * @param vector Vector con el texto.
     * @return cadena con los elementos del vector separados por '|'.
     */
    public static String vectorToString(List vector) {
        return vectorToString(vector, "|");
    }


    /**
     * Construye una cadena con los valores devueltos por el m&eacute;todo
     * <code>getCodigo()</code> de cada elemento, insertando entre cada
     * uno de los elementos el separador '|'.
     *
     * @param _objectList Lista de objetos. El valor obtenido al lanzar
     *                    el m&eacute;todo getCodigo() sobre cada elemento
     *                    tiene que ser una cadena.
     * @return cadena creada. Es vac&iacute;a si el par&aacute;metro <b>_objectList</b>
     * es vac&iacute;o o null.
     * @throws Exception Error.
     */
    public static String objectListToString(List _objectList)
        throws java.lang.Exception {
        return objectListToString(_objectList, "codigo");
    }


    /**
     * Construye una cadena con los valores de los m&eacute;todos pasados por los
     * elementos de _objectList, insertando entre cada uno de los elementos el
     * separador '|'.<br> Por ejemplo, un vector formado por las siguientes palabras:
     * <code> "juan" "ana" "laura"</code>. Si el m&eacute;todo invocado es
     * &quot;getDato&quot; la cadena ser&iacute;a <code>"juan|ana|laura"</code>.
     *
     * @param _objectList Lista de objetos. El valor obtenido al lanzar
     *                    el m&eacute;todo "get + (Nombre Atributo primera letra
     *                    en may&uacute;scula) + ()" sobre cada elemento tiene
     *                    que ser una cadena.
   * @param _atributo Atributo.
     * @return cadena con los elementos del vector separados por '|'.
     * @throws Exception Error.
     */
    public static String objectListToString(List _objectList , String _atributo)
      throws Exception{
      return objectListToString(_objectList, _atributo,"|");
    }

    /**
     * Construye una cadena con los valores de los m&eacute;todos pasados por los
     * elementos de _objectList, insertando entre cada uno de los elementos el
     * separador indicado.<br>
     * Por ejemplo, un vector formado por las siguientes palabras:
     * <code> "juan" "ana" "laura"</code>. Si el m&eacute;todo invocado es
     * &quot;getDato&quot; la cadena ser&iacute;a <code>"juan|ana|laura"</code>.
     *
     * @param _objectList Lista de objetos. El valor obtenido al lanzar
     *                    el m&eacute;todo "get + (Nombre Atributo primera letra
     *                    en may&uacute;scula) + ()" sobre cada elemento tiene
     *                    que ser una cadena.
     * @param _atributo   Atributo cuyo m&eacute;todo &quot;get&quot; se invoca.
     * @param _separador  A separador que se va a poner
     * @return cadena con los elementos del vector separados por el separador.
     * @throws Exception Error.
     */
    public static String objectListToString(List _objectList ,String _atributo, String _separador)
      throws Exception{

      StringBuffer resultado = new StringBuffer();

      if (_objectList != null && _objectList.size() > 0) {
        // Only the first letter is capitalised: "codigo" becomes "getCodigo". An empty _atributo
        // throws StringIndexOutOfBoundsException.
        String nombreMetodo = "get"+_atributo.substring(0,1).toUpperCase()+_atributo.substring(1);
        // The getter is looked up once on the first element's class and reused for every element.
        // All elements must have that public no-argument method, and it must return a String. A
        // null result is appended as "null".
        Method method = _objectList.get(0).getClass().getMethod(nombreMetodo);
        int size = _objectList.size();
        for (int i = 0; i < size; i++) {
          Object o =  _objectList.get(i);

          resultado.append((String)method.invoke(o));
          if (i < size - 1) {
            resultado.append(_separador);
          }
        }
      }

      return resultado.toString();

     }

    /**
     * Sustituye las cadenas nulas por la subcadena vac&iacute;a(&quot;&quot;).
     *
     * @param str String.
     * @return Cadena... a devolver.
     */
    public static String NullToString(String str) {
        return nullToString(str);
    }

    /**
     * Sustituye las cadenas nulas por la subcadena vac&iacute;a(&quot;&quot;).
     *
     * @param str String.
     * @return Cadena... a devolver.
     */
    public static String nullToString(String str) {

        if (str == null) {
            return "";
        }
        return str;

    }

    /**
     * Convierte la cadena de texto recibida en una cadena nula. Har&aacute;
     * esta conversi&oacute;n si la cadena est&aacute; vac&iacute;a.
     *
     * @param str cadena de caracteres a evaluar y, en su caso, convertir.
     * @return cadena recibida si no est&aacute; vac&iacute;a. Devuelve una
     * cadena nula si la cadena recibida es nula o est&aacute; vac&iacute;a.
     */
    public static String cadenaVaciaANull(String str) {

        if (str == null) {
            return str;
        }
        if (str.length() == 0) {
            return null;

        }
        return str;
    }

    /**
     * Traduce una palabra a una expresion regular para usarla como parametro
     * de busqueda en una consulta sql via <i>rlike</i>.
     * La expresion quedar&aacute; en mayuscula.
     *
     * @param cadena cadena.
     * @return palabra a una expresion regular para usarla como parametro de busqueda
     * en una consulta sql via <i>rlike</i>.
     */
    public static String getExpRegBusqueda(String cadena) {
        if (esNuloVacio(cadena)) {
            return cadena;
        }

        // Se le añade el comodin multiple si no lleva ninguno de los caracteres
        if ((cadena.indexOf('?') == -1) && (cadena.indexOf('*') == -1)) {
            cadena += '*';
        }

        // Se pasa a mayusculas por si no esta por parametro todo en mauysuclas.
        cadena = cadena.toUpperCase();

        cadena = cadena.replace('?', '.');
        cadena = reemplaza(cadena, "*", ".*");
        return cadena;
    }

    /**
     * Devuelve el dato truncado, a&ntilde;adiendo &quot;...&quot; si se ha
     * recortado. El n&uacute;mero de caracteres se cuentan desde el principio
     * del texto.
     *
     * @param dato cadena de datos a truncar.
     * @param numCaracteres N&uacute;mero de caracteres que se quieren tomar.
     *
     * @return cadena de datos truncada.
     * @throws Exception  exception
     */
    public static String truncaDato(String dato, int numCaracteres) throws
            Exception {

        int longitud;

        if (dato == null) {
            return dato;
        }
        if (numCaracteres <= 0) {
            return dato;
        }

        longitud = dato.length();
        if (longitud > numCaracteres) {
            // The ellipsis goes on top of numCaracteres, so ("abcdef", 3) gives "abc...", six
            // characters in all. A value of zero or less returns the text unchanged.
            dato = dato.substring(0, numCaracteres) + "...";
        }

        return dato;
    }


    /**
     * Quita tildes y pone en may&uacute;sculas.
     * @param texto Texto.
     * @return texto en may&uacute;sculas y sin tildes.
     */
    public static String trataTildes(String texto) {

        if (texto == null) {
            return "";
        }
        String textoMaySinTildes;

        // Upper-casing first lets lower-case accented vowels be caught by the upper-case
        // replacements below. Any accented letter not listed stays as upper-casing left it.
        textoMaySinTildes = texto.toUpperCase();

        textoMaySinTildes = textoMaySinTildes.replace('\u00C1', 'A');
        textoMaySinTildes = textoMaySinTildes.replace('\u00C9', 'E');
        textoMaySinTildes = textoMaySinTildes.replace('\u00CD', 'I');
        textoMaySinTildes = textoMaySinTildes.replace('\u00D3', 'O');
        textoMaySinTildes = textoMaySinTildes.replace('\u00DA', 'U');
      textoMaySinTildes = textoMaySinTildes.replace('\u00C0', 'A');
      textoMaySinTildes = textoMaySinTildes.replace('\u00C8', 'E');
      textoMaySinTildes = textoMaySinTildes.replace('\u00CC', 'I');
      textoMaySinTildes = textoMaySinTildes.replace('\u00D2', 'O');
      textoMaySinTildes = textoMaySinTildes.replace('\u00D9', 'U');
        return textoMaySinTildes;
    }

    /**
     * Realiza un relleno de una str con un caracter concreto hasta que
     * tenga el tama&ntilde;o total deseado. Puede indicarse si se realiza
     * el relleno por la izquierda o por la derecha.
     *
     * @param cadena cadena.
     * @param relleno Relleno.
     * @param total total.
     * @param porDelante porDelante
     * @return String, devuelve la cadena.
     */
    public static String rellena(String cadena, char relleno, int total,
                                 boolean porDelante) {
        if (cadena == null) {
            return cadena;
        }

        // Text already at or above total is returned whole, never cut. Example: rellena("7", '0',
        // 3, true) gives "007".
        if (cadena.length() >= total) {
            return cadena;
        }

        char[] array = {
            relleno};
        String cadena_relleno = new String(array);
        int cuantos = total - cadena.length();
        String copia = cadena;

        if (porDelante) {
            for (int i = 0; i < cuantos; i++) {
                copia = cadena_relleno.concat(copia);
            }
        } else {
          for (int i = 0; i < cuantos; i++) {
                copia = copia.concat(cadena_relleno);
            }
        }
        return copia;
    }

    /**
     * Comprueba si una cadena determinada puede ser considerada parte de una
     * cadena m&aacute;s grande.
     *
     * @param cadenaComp Cadena comparada.
     * @param cadena Cadena a comprobar.
     *
     * @return boolean. True si la cadena comparada es parte de <b>cadena</b>
     */
    public static boolean comparaIlike(String cadenaComp, String cadena) {

      // The two-argument form is case-sensitive. An empty cadenaComp is found in any text, and
      // null arguments throw NullPointerException.
      return comparaIlike(cadenaComp, cadena, true);
    }

    /**
     * Comprueba si una cadena determinada puede ser considerada parte de una
     * cadena m&aacute;s grande.
     * @param cadenaComp Cadena comparada.
   * @param cadena Cadena a comprobar.
   * @param caseSensitive caseSensitive.
     * @return boolean. True si la cadena comparada es parte de <b>cadena</b>
     */
    public static boolean comparaIlike(String cadenaComp, String cadena, boolean caseSensitive) {

      String auxVal, auxCad;

      if (!caseSensitive) {
        auxVal = cadenaComp.toLowerCase();
        auxCad = cadena.toLowerCase();
      } else {
        auxVal = cadenaComp;
        auxCad = cadena;
      }

      if (auxCad.indexOf(auxVal) != -1) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Escapea un conjunto de caracteres en ua cadena por el caracter de escape \ por defecto.
     *
     * @param source A cadena original. Si est&aacute; vac&iacute;a o es nula devuelve una cadena vac&iacute;a.
     * @param chars Caracteres a escapear.
     *
     * @return cadena con los caracteres escapeados mediante el caracter \.
     *
     */
    public static String escapeChars(String source, List chars) {

      return escapeChars(source,chars,new Character(CHR_BACKSLASH));
    }

    /**
     * Escapea un conjunto de caracteres en ua cadena por un caracter de escape determinado.
     *
     * @param source A cadena original. Si est&aacute; vac&iacute;a o es nula devuelve una cadena vac&iacute;a.
     * @param chars A Caracteres a escapear.
     * @param escapeChar A caracter escapado.
     *
     * @return A cadena con los caracteres escapeados mediante el caracter escapeChar.
     * Si escapeChar es nulo o la lista de caracteres a escapear est&aacute; vaica, devuelve
     * la cadena original.
     */
    public static String escapeChars(String source, List chars, Character escapeChar) {

      Character oChr;
      if (esNuloVacio(source)) {
        return "";
      }
      // chars must hold Character objects, since contains uses equals. The escape character itself
      // is escaped only if it is in chars. Example: "a.b" with '.' gives a\.b.
      if (chars == null || chars.size() == 0 || escapeChar == null) {
        return source;
      }

      int longitud = source.length();
      String result="";
      for (int i=0;i<longitud;i++) {
        oChr = new Character(source.charAt(i));
        if (chars.contains(oChr)) {
          result += escapeChar.toString() + oChr.toString();
        } else {
          result += oChr.toString();
        }
      }
      return result;
    }

    /**
     * Des-escapea una cadena por el caracter escape \.
     * @param source A cadena original. Si est&aacute; vac&iacute;a o es nula devuelve una cadena vac&iacute;a.
     *
     * @return A cadena des-escapeada.
     */
    public static String unescapeChars(String source) {

      List chars = new ArrayList();
      chars.add(new Character(CHR_BACKSLASH));
      return unescapeChars(source,chars);

    }

    /**
     * Des-escapea la cadena source eliminando los caracteres de escape recibidos como par&aacute;metro.
     *
     * @param source A cadena original. Si est&aacute; vac&iacute;a o es nula devuelve una cadena vac&iacute;a.
     * @param chars A caracteres de escape a eliminar.
     *
     * @return A cadena des-escapeada. Si las lista de caracteres a des-escapear est&aacute; vac&iacute;a, devuelve
     * la cadena original.
     */
    public static String unescapeChars(String source, List chars) {

        Character oChr;
      boolean anteriorescape = false;

      if (esNuloVacio(source)) {
        return "";
      }
      if (chars == null || chars.size() == 0 ) {
        return source;
      }

      int longitud = source.length();
      String result="";
      for (int i=0;i<longitud;i++) {
        oChr = new Character(source.charAt(i));
        // An escape character is dropped and the character after it is kept, even if that one is
        // also an escape character, so a\\b becomes a\b. A trailing lone escape character
        // disappears.
        if (chars.contains(oChr) && !anteriorescape) {
          anteriorescape = true;
          continue;
        } else {
            result += oChr.toString();
            anteriorescape = false;
        }
      }
      return result;
    }
    
    /**
     * Separa el nombre, primer apellido y segundo apellido con formato:
     * <pre>
     *        formato 1: Apellido1 Apellido2, Nombre
     *        formato 2: Nombre Apellido1 Apellido2
     * </pre>
     * Devuelve un array de 3 elementos: nombre, primer apellido y segundo
     * apellido.
     *
     * @param nombreCompuesto nombre compuesto.
     *
     * @return Devuelve el nombre, el primer apellido y el segundo apellido de
     * una cadena donde lleguen separados con comas o simples espacios.
     *
     * @throws IllegalArgumentException Dispara una excepci&oacute;n si no son
     *                    reconocibles la cantidad de tokens.
     */
    public static String[] splitNombreCompuesto(String nombreCompuesto) throws
            IllegalArgumentException {

        String[] aNombre = {"", "", ""};
        // Until a format is recognised, field 0 holds the input cut to 19 characters when it is
        // longer than 20. A comma input that does not split into exactly two parts is returned
        // that way, without an exception.
        int splitLength = nombreCompuesto.length()>20?19:nombreCompuesto.length();
        aNombre[0] = nombreCompuesto.substring(0,splitLength);

        if( nombreCompuesto.indexOf(",")>=0)
        {
         // With a comma, the text before it holds the surnames and the text after it holds the
         // given name.
         String[] splitCadena1 = nombreCompuesto.split(",");
         if (splitCadena1.length == 2)
         {
             aNombre[0] = splitCadena1[1].trim();
             String[] splitCadena2 = splitCadena1[0].split(" ");
             if (splitCadena2.length == 2) {
                 aNombre[1] = splitCadena2[0].trim();
                 aNombre[2] = splitCadena2[1].trim();
             }
             else if (splitCadena2.length == 1) {
                 aNombre[1] = splitCadena2[0].trim();
             }
             else
             {
              // Particles are joined to the word after them, walking right to left so that chains
              // merge: "GARCIA DE LA FUENTE, ANA" gives ANA, GARCIA and DE LA FUENTE. The match is
              // exact and case-sensitive.
              String[] excepciones = new String[]{"DE","DEL","LA"};
              for (int i=splitCadena2.length-2;i>=0;i--) {
                for (int j=0;j<excepciones.length;j++) {
                  if (excepciones[j].equals(splitCadena2[i])) {
                    splitCadena2[i] = splitCadena2[i]+' '+splitCadena2[i+1];
                    splitCadena2[i+1] = null;
                    break;
                  }
                }
              }
              for (int i=0;i<splitCadena2.length;i++) {
                if (splitCadena2[i]==null) {
                  continue;
                }
                if (esNuloVacio(aNombre[1])) {
                  aNombre[1] = splitCadena2[i];
                } else if (esNuloVacio(aNombre[2])) {
                  aNombre[2] = splitCadena2[i];
                } else {
                  // After particles are joined there must be one or two surname pieces. More than
                  // two, or none at the check below, raise IllegalArgumentException.
                  throw new IllegalArgumentException("Nombre compuesto con formato desconocido");
                }
              }
              if (esNuloVacio(aNombre[1])) {
                throw new IllegalArgumentException("Nombre compuesto con formato desconocido");
              }
           }
         }
       }
       else
         {
          // Without a comma, exactly three words separated by single spaces are required, read as
          // name, first surname and second surname. A double space counts as an empty word.
          String[] splitCadena = nombreCompuesto.split(" ");
         if( splitCadena.length == 3)
         {
             aNombre[0] = splitCadena[0];
             aNombre[1] = splitCadena[1] ;
             aNombre[2] = splitCadena[2] ;
         }
         else
            throw new IllegalArgumentException("Nombre compuesto con formato desconocido");
        }

        return aNombre;
    }

    /**
     * Indica si un texto cumple con un patr&oacute;n dado, en el que algun
     * car&aacute;cter puede ser sustituido por el car&aacute;cter comod&iacute;n
     * &quot;*&quot;.
     * Por ejemplo:
     * <pre>
     * <ul>
     * <li>"HOLA" cumple con el patr&oacute;n "HOLA*".
     * <li>"HOLA" cumple con el patr&oacute;n "H*O*A".
     * <li>"AL+*4" cumple con el patr&oacute;n "AL+*4".
     * <li>"HOLA" no cumple con el patr&oacute;n "ADIOS".
     * </ul>
     * </pre>
     * Por defecto el &uacute;nico car&aacute;cter comod&iacute;n es el &quot;*&quot;.
     * En este caso, dicho car&aacute;cter admite cualquier secuencia de caracteres
     * incluyendo la secuencia vac&iacute;a. No distingue may&uacute;sculas de min&uacute;sculas.
     *
     * @param texto un texto no nulo.
     * @param patron patron.
     *
     * @return True si cumple el patr&oacute;n con comodines de texto indicado.
     * @see com.drarivio.corp.utils.text.TextUtils#cumpleTextoPatronComodin(String, String, List)
     */
    public static boolean cumpleTextoPatronComodin(String texto, String patron) {

      List comodines = new ArrayList(1);
      comodines.add(new Character('*'));

      return cumpleTextoPatronComodin(texto,patron,comodines);
    }

    /**
     * Indica si un texto cumple con un patr&oacute;n dado, en el que los
     * caracteres comod&iacute;n indicados admiten cualquier secuencia de
     * caracteres, incluyendo la secuencia vac&iacute;a. No distingue
     * may&uacute;sculas de min&uacute;sculas.
     *
     * @param comodines Lista de objetos Character con los caracteres comod&iacute;n.
     *                  Si es null o est&aacute; vac&iacute;a no hay comodines.
     * @param texto a texto no nulo.
     * @param patron a patron.
     *
     * @return True si cumple el patr&oacute;n con comodines de texto indicado.
     */
    public static boolean cumpleTextoPatronComodin(String texto, String patron, List comodines) {

      // Both sides are lower-cased, so the comparison ignores case.
      String textoAux = texto.toLowerCase();
      String patronAux = patron.toLowerCase();

      List caracteresEspeciales = new ArrayList(8);
      caracteresEspeciales.add(new Character('.'));
      caracteresEspeciales.add(new Character(CHR_BACKSLASH));
      caracteresEspeciales.add(new Character('?'));
      caracteresEspeciales.add(new Character('*'));
      caracteresEspeciales.add(new Character('['));
      caracteresEspeciales.add(new Character(']'));
      caracteresEspeciales.add(new Character('('));
      caracteresEspeciales.add(new Character(')'));

      // Special characters that are not wildcards are escaped so they match themselves. '+' is
      // always added to that list afterwards.
      List caracteresEscapar = new ArrayList();
      if (comodines == null || comodines.size()==0) {
        caracteresEscapar.add(new Character('.'));
        caracteresEscapar.add(new Character(CHR_BACKSLASH));
        caracteresEscapar.add(new Character('?'));
        caracteresEscapar.add(new Character('*'));
        caracteresEscapar.add(new Character('['));
        caracteresEscapar.add(new Character(']'));
        caracteresEscapar.add(new Character('('));
        caracteresEscapar.add(new Character(')'));
      } else {
        // Caracteres especiales que no sean comodin los habrá que proteger.
        if (!comodines.contains(new Character('.'))) {
          caracteresEscapar.add(new Character('.'));
        }
        if (!comodines.contains(new Character(CHR_BACKSLASH))) {
          caracteresEscapar.add(new Character(CHR_BACKSLASH));
        }
        if (!comodines.contains(new Character('?'))) {
          caracteresEscapar.add(new Character('?'));
        }
        if (!comodines.contains(new Character('*'))) {
          caracteresEscapar.add(new Character('*'));
        }
        if (!comodines.contains(new Character('['))) {
          caracteresEscapar.add(new Character('['));
        }
        if (!comodines.contains(new Character(']'))) {
          caracteresEscapar.add(new Character(']'));
        }
        if (!comodines.contains(new Character('('))) {
          caracteresEscapar.add(new Character('('));
        }
        if (!comodines.contains(new Character(')'))) {
          caracteresEscapar.add(new Character(')'));
        }
      }
      caracteresEscapar.add(new Character('+'));
      // Primero escapeamos la cadena
    String regexp = escapeChars(patronAux, caracteresEscapar);
      // Ahora se pone lo que vayamos a notar como comodin que habrá de corresponder
      // a cero o varios caracteres.

      if (comodines != null) {
        Character chr;
        String chrToString;
        for (Iterator it = comodines.iterator(); it.hasNext();) {
          chr = (Character) it.next();
          if (caracteresEspeciales.contains(chr)) {
            // A wildcard that is also a regex metacharacter was left unescaped above, so
            // replaceAll needs a backslash to match it literally. Every occurrence becomes ".*".
            chrToString = "\\" + chr.toString();
          } else {
            chrToString = chr.toString();
          }
          regexp = regexp.replaceAll(chrToString, ".*");
        }
      }
      // Pattern.matches needs the whole lower-cased text to match, so "HOLA" fits "H*A" through
      // the regex "h.*a" but does not fit "H*O".
      return Pattern.matches(regexp, textoAux);
    }

    /**
     * Transforma un Map en una cadena en la que las claves y los valores se
     * representan de modo que forman una cadena de texto para un elemento de
     * tipo 'clave=valor' separado por el separador.
     *
     * @param tabla Map que tiene como claves una cadena de texto y como
     *              valores cadenas de texto. Para hacer parsing hay que tener cuidado
     *              con que no puede existir una clave igual y el |.
     * @param separador separador.
     *
     * @return cadena de texto en el que las claves y los valores se
     * representan como 'clave=valor'. Debe tener en cuenta el objeto que le
     * consuma poder separar las diferentes entradas. La cadena que devuelve
     * la prepara para ser analizada con
     * {@link com.drarivio.corp.utils.text.TextUtils#stringToMap(java.lang.String, java.lang.String) }.
     * Devuelve una cadena vacia si no tiene valores.
     * <br>Ejemplo: enero=1|febrero=2|marzo=3
     *
     */
    public static String mapToString(Map tabla, String separador) {

      String textoString = "";
      if (tabla != null && tabla.size() > 0) {
        Set claves = tabla.keySet();
        Iterator ite = claves.iterator();
        boolean iniciado = false;
        String clave;
        String valorParam;
        StringBuffer texto = new StringBuffer();

        while(ite.hasNext()) {
          // Keys and values are cast to String, so other types throw ClassCastException, and a
          // null value is written as "null". Order follows the map's iteration. A key or value
          // containing '=' or the separator will not split back the same way in stringToMap.
          clave = (String) ite.next();
          valorParam = (String) tabla.get(clave);
          if (iniciado) {
            texto.append(separador);
          }
          texto.append(clave).append('=').append(valorParam);
          if (!iniciado) {
            iniciado = true;
          }
        }
        textoString = texto.toString();
      }
      return textoString;
    }

    /**
     * Convierte una cadena de texto en un mapa de clave valor, siendo tales
     * subcadenas separadas por igual.
     *
     * @param cadena Cadena a convertir.
     * @param separador Separador de cada uno de los elementos de tipo clave valor.
     *
     * @return Map con claves y valores separados por igual. Los elementos sin
     * igual o con la clave vac&iacute;a se descartan.
     * Devuelve nulo si la cadena est&aacute; vac&iacute;a o es nula.
     *
     */
    public static HashMap stringToMap(String cadena, String separador) {

      if (esNuloVacio(cadena)) {
        return null;
      }
      // Pairs come from vectorizaList without edge separators, so empty pairs are dropped and a
      // string that starts with the separator stays whole. For example, "|a=1|b=2" yields key "|a"
      // with value "1|b=2".
      List paresClaveValor = vectorizaList(cadena,separador,false);
      HashMap tabla = null;
      if (paresClaveValor != null && paresClaveValor.size() > 0) {
        tabla = new HashMap(paresClaveValor.size());
        String parClaveValor;
        int posSep;
        String clave, valor;

        for (int i=0;i<paresClaveValor.size();i++) {
          parClaveValor = (String) paresClaveValor.get(i);
          // Separador
          posSep = parClaveValor.indexOf("=");
          // The split is at the first '=', so values may contain '='. A later duplicate key
          // overwrites an earlier one. The map can be empty if no pair has a key.
          if (posSep > 0) {
            // No permitimos clave vacia o sin =
            clave = parClaveValor.substring(0, posSep);
            valor = parClaveValor.substring(posSep + 1);
            tabla.put(clave,valor);
          }
        }
      }
      return tabla;
    }

  /**
   * Traduce un n&uacute;mero a letras.
   *
   * @param i int.
   * @param _user UsuarioConIdioma.
   *
   * @return El n&uacute;mero traducido.
   */
  public static String numberToString (int i, UsuarioConIdioma _user) {
      NumberTranslator act = new NumberTranslator(_user);
      return act.convertirLetras(i);
  }


  /**
   * En una variable String busca apostrofes en
   * la cadena y los convierte en un acento grave (`).
   *
   * @param sap cadena a tratar.
   * @return cadena sin apostrofes.
   */
  public static String convertirApostrofe(String sap) {
    if (!esNuloVacio(sap))
    {
      sap = sap.replace('\'', '`');

    }
    return sap;
  }

  /**
   * Convierte una cadena a un booleano.
   * Se acepta un como <b>TRUE</b> si la cadena es (ignorando may&uacute;sul) <i>true</i>
   * o <i>s</i>.
   *
   * @param cadena cadena.
   * @return boolean.
   */
  public static boolean string2boolean(String cadena) {

    // Only "S" and "TRUE", in any case, are true. Null, "SI" and "1" are false.
    return "S".equalsIgnoreCase(cadena) || "TRUE".equalsIgnoreCase(cadena);
  }

  /**
   * Convierte una cadena a un <b>Boolean</b> de objetos, no el &quot;boolean&quot; de primitivas
   * java.
   * Se acepta un como <b>TRUE</b> si la cadena es (ignorando may&uacute;sul) <i>true</i>
   * o <i>s</i>. Si la cadena es vac&iacute;a o nula devolver&aacute; null.
   *
   * @param cadena cadena.
   * @return boolean.
   */
  public static Boolean string2Boolean(String cadena) {
    Boolean resultado = null;
    // Any other non-empty text, including a single space, gives FALSE. Only null or "" give null.
    if (!esNuloVacio(cadena)) {
      if ("S".equalsIgnoreCase(cadena) || "TRUE".equalsIgnoreCase(cadena)) {
        resultado = Boolean.TRUE;
      } else {
        resultado = Boolean.FALSE;
      }
    }

    return resultado;
  }

  /**
   * Une los elementos de tipo cadena de una lista en una sola separado por coma
   *
   * @param tokens tokens.
   * @return String.
   */
  public static String join(Collection tokens) {
    return join(tokens, ",");
  }

  /**
   * Une los elementos de tipo cadena de una lista en una sola separado por delimitador.
   *
   * @param tokens tokens.
   * @param delimiter delimitador.
   * @return String.
   */
  public static String join(Collection tokens, String delimiter) {
    StringBuffer buffer = new StringBuffer();

    Iterator iterator = tokens.iterator();
    if (iterator.hasNext()) {
      // The first element is appended as an Object, but later ones are cast to String and throw
      // ClassCastException if they are not Strings. A null collection throws NullPointerException.
      buffer.append(iterator.next());
    }
    while (iterator.hasNext()) {
      String codigo = (String)iterator.next();
      buffer.append(delimiter);
      buffer.append(codigo);
    }
    return buffer.toString();
  }

  /**
   * Convierte la cadena "null" a <b>null</b>.
   *
   * @param str cadena.
   * @return resultado {Strings, null}.
   */
  public static String nullLiteralToValue(String str) {
    String ret = null;
    // The comparison is case-sensitive, so "NULL" is kept as text.
    if( (str!=null)&&(!str.equals("null")) ) {
        ret = str;
    }
    return ret;
  }

  /**
   * Convierte una cadena del tipo dd/mm/yyyy a un tipo Date
   *
   * @param str str.
   * @return resultado Date.
   */
  public static Date stringToDate(String str) {
    if (esNuloVacio(str)) return null;
    // Positions are fixed: day at 0-1, month at 3-4, year at 6-9. Separators are not checked, and
    // shorter strings throw. The deprecated constructor takes year minus 1900 and a zero-based
    // month, so "05/03/2021" becomes year 121, month 2, day 5. Out-of-range days roll over, so
    // "31/02/2021" becomes 3 March.
    return new Date(  Integer.parseInt(str.substring(6,10)) - 1900, Integer.parseInt(str.substring(3,5)) - 1 , Integer.parseInt(str.substring(0,2)));
  }

  /**
   * Devuelve los textos encerrados entre los delimitadores indicados.
   *
   * @param cadena cadena a analizar.
   * @param delimInicio delimitador de inicio.
   * @param delimFinal delimitador final.
   * @param repetidos si se admiten textos repetidos.
   * @return lista de textos encontrados.
   */
  public static List getTokens(String cadena, String delimInicio, String delimFinal, boolean repetidos) {
    List lista = new ArrayList();

    int posini = cadena.indexOf(delimInicio);
    // Both delimiters are taken as one character: the token starts at posini + 1 and the rest is
    // cut at posfin + 1. An opening delimiter with no closing one ends the search.
    int posfin = cadena.indexOf(delimFinal, posini+1);
    if (posini == -1 || posfin == -1) {
      return lista;
    }
    String token = cadena.substring(posini +1, posfin);
    if (repetidos || !lista.contains(token)) {
      lista.add(token);
    }

    // Ahora miramos el resto
    cadena = cadena.substring(posfin +1);
    List resto = getTokens(cadena, delimInicio, delimFinal, repetidos);
    // Si no se aceptan repetidos, los sacamos de uno a uno si los hubiera ya dentro
    if (!repetidos) {
      for (Iterator it = resto.iterator(); it.hasNext();) {
        String otro = (String) it.next();
        if (!lista.contains(otro)) {
          lista.add(otro);
        }
      }
    } else {
      lista.addAll(resto);
    }
    return lista;
  }

  /**
   * Obtiene una lista con las posiciones de todo el String que coinciden con el caracter _caracter.
   *
   * @param _cadena con el String del cual se va a realizar la b&uacute;squeda.
   * @param _caracter Caracter que se va a buscar en el String para obtener todas las posiciones.
   */
  public static List getPosiciones(String _cadena, char _caracter) {

    int i, maximo;
    Vector resultado = new Vector();

    if (esNuloVacio(_cadena)) {
      return resultado;
    }

    maximo = _cadena.length();
    for (i = 0; i < maximo; i++) {
      if (_cadena.charAt(i) == _caracter) {
        // Positions are stored as decimal strings: "abca" with 'a' gives ["0", "3"].
        resultado.add(Integer.toString(i));
      }
    }
    return resultado;
  }

  /**
   * Toma un String y lo codifica para que use acentos y caracteres especiales como
   * en espa&ntilde;ol
   *
   * @param str String a convertir
   * @return String con acentos
   */
  public static String acentosChars(String str) {
    try {
      byte[] intermedio;
      // getBytes uses the platform default charset and the bytes are read back as UTF-8, so the
      // text changes only when that default is not UTF-8. A null str raises NullPointerException
      // here, which is caught, so null is returned.
      intermedio = str.getBytes();
      return new String(intermedio, "UTF-8");
    } catch (Exception ex) {
      return str;
    }
  }


  /**
   * Comprueba que una palabra se encuentra contenida en
   * un origen sin importar may&uacute;sculas o min&uacute;sculas.
   * @param cadenaSource String origen de donde se va a buscar.
   * @param patron String cadena patr&oacute;n cadena que se va a buscar.
   * @return boolean positivo para cuando existe la palabra en la cadena, dado caso que sea falso
   * no existe.
   */
  public static boolean existenOcurrenciasNCSensitive(String cadenaSource,String patron)
  {
    // An empty patron always matches. Either argument being null throws NullPointerException.
    if(cadenaSource.toUpperCase().indexOf(patron.toUpperCase())!=-1)
    {
      return true;
    }
    return false;
  }


  /**
   * Convierte una cadena separada por elementos clave valor en un map.
   * @param cadenaParametros tipo:
   * <br>pl1=valorpl1|pl2=valorpl2|...|pln=valorpln
   * donde cada elemento de clave valor est&aacute; separado por el separador.
   * @param separador separador.
   * @return Map con los pares clave valor. Los elementos sin = se guardan
   * con clave y valor vac&iacute;os.
   */
  public static Map stringParametrosToMap(String cadenaParametros, String separador) {

    Map mapParams = new HashMap();
    List listaparams = getTokens(cadenaParametros, separador);

    String nombre = "";
    String valor = "";
    for (int i = 0; i < listaparams.size(); i++) {
      String aux = (String) listaparams.get(i);

      int indice = aux.indexOf("=");
      if (indice >= 0 && indice < aux.length()) {
        nombre = aux.substring(0, indice);
        valor = aux.substring(indice + 1);
      } else {
        nombre = "";
        valor = "";
      }
      mapParams.put(nombre, valor);
    }


    return mapParams;
  }

  /**
   * Busca un caracter concreto en una cadena y devuelve el n&uacute;mero de veces
   * que se encuentra.
   *
   * @param origen String en el que se realiza el an&aacute;lisis.
   * @param buscado Car&aacute;cter a localizar.
   *
   * @return n&uacute;mero de veces que aparece el car&aacute;cter buscado.
   */
  public static int contarOcurrencias(String origen, char buscado) {

    int ocurrencias = 0;
    int i = 0;
    int tamano = origen.length();

    while (i < tamano) {

      if (origen.charAt(i) == buscado) {
        ocurrencias++;
      }
      i++; // en cualquier caso se pasa al siguiente caracter
    }
    return ocurrencias;
  }

  /**
   * Indica si una cadena tiene caracteres especiales
   * @param aComprobar cadena a comprobar si tiene caracteres especiales.
   * @return boolean positivo cuando la cadena a comprobar tiene caracteres especiales.
   */
  public static boolean tieneCaracteresEspeciales(String aComprobar)
  {
    // Creamos el patron de letras, numeros, espacio, ñ y ç
    Pattern p = Pattern.compile("[a-zA-Z0-9 ñç]{"+aComprobar.length()+"}");
     // Creamos el patron que nos dice si la cadena tiene carcteres especiales
     Matcher m = p.matcher(aComprobar);
     // si no encuentra ningun patron entonces no sabemos que es, entonces matchea con malo
     return !(m.find());
  }

  /**
   * Completa una fecha incompleta al formato dd/mm/yyyy.
   *
   * @param fecha fecha a completar.
   * @return fecha completada o vac&iacute;a si no se reconoce la longitud.
   */
  public static String convertirFechas(String fecha)
  {
    String resultado="";
    fecha=fecha.trim();

    // The "//" case is checked first: "//2012" gives "01/01/2012". Other inputs are completed by
    // length after trimming. Lengths outside 4 to 10 give "", and null throws.
    if (fecha.indexOf("//")>-1)
    {
        resultado="01/01/"+fecha.substring(2);
    }
    else
    {
     if (fecha.length()==10)
     {//01/01/2012
        resultado=fecha;
     }
      else
      {
       if (fecha.length()==9)
       {//1/01/2012
          resultado="0"+fecha;
       }
       else
       {
        if (fecha.length()==8)
       {///01/2012
          resultado="01"+fecha;
       }
       else
       {
           if(fecha.length()==7)
           {//01/2012
             resultado="01/"+fecha;
           }
           else
           {
             if(fecha.length()==6)
           {//1/2012
           resultado="01/0"+fecha;
            }
            else
           {
             if(fecha.length()==5)
           {///2012
           resultado="01/01"+fecha;
            }
           else
            {
             if(fecha.length()==4)
           {//2012
           resultado="01/01/"+fecha.substring(0);
            }
          }
          }

        }


         }
        }
      }

    }
    return resultado;
}


    /**
     * Unescape HTML characters.
     *
     * @param htmlString A string. Must not be null.
     *
     * @return the string without tags and with the HTML entities unescaped.
     */
    public static String unescapeHTML(String htmlString) {

        // Primero se borran las etiquetas...

        String resultado = htmlString.replaceAll("\\<.*?\\>", "");

        // Y ahora se sacan los caracteres especiales escapeados.

        return StringEscapeUtils.unescapeHtml(resultado);

    }

    /**
     * Escapea una cadena para ser javascript, sustituyendo las comillas simples y
     * dobles por la secuencia de escape.
     *
     * @param s cadena.
     * @return la cadena escapeada.
     */
    public static String escapeJS(String s) {

      return escapeJS(s, true, true);
    }

  /**
   * Escapea una cadena para ser javascript, sustituyendo las comillas dobles por la
   * secuencia de escape.
   *
   * @param s cadena.
   * @param sustituyeComillaSimple sustituye comilla simple.
   * @return la cadena escapeada.
   */
  public static String escapeJS(String s, boolean sustituyeComillaSimple) {

    return escapeJS(s, sustituyeComillaSimple, true);
  }
  /**
   * Escapea una cadena para ser escrita como literal en una expresi&oacute;n
   * JavaScript.
   *
   * @param s cadena. Puede ser nula.
   * @param sustituyeComillaSimple Indica si se quieren sustituir las apariciones
   * de comilla simple por \' (si no, por &#39;).
   * @param sustituyeComillaDoble Indica si se quieren sustituir las apariciones
   * de comilla doble por \" (si no, por &#34;).
   * @return la cadena original escapeada para la expresi&oacute;n
   * JavaScript. Devuelve una cadena vac&iacute;a en el caso de que la cadena
   * de entrada sea nula.
   */
  public static String escapeJS(String s, boolean sustituyeComillaSimple, boolean sustituyeComillaDoble) {

    if (s == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Each character is handled once, so the backslash added before a quote is not doubled by
      // the backslash case. Among control characters only CR and LF are escaped. Tabs and the rest
      // pass unchanged.
      switch (c) {
        case '\'':
          sb.append(sustituyeComillaSimple ? "\\'": "&#39;");
          break;
          case '\"':
          sb.append(sustituyeComillaDoble ? "\\\"" : "&#34;");
          break;
        case '\\':
          sb.append("\\\\");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\n':
          sb.append("\\n");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }


    /**
     * Escapea una cadena para contenidos que se quieren presentar en una pagina
     * HTML.  No sustituye el salto de l&iacute;nea por un salto l&oacute;gico
     * de HTML.
     *
     * @param s Cadena a escapear.
     * @param sustituirComilla Si se va a sustituir la comilla.
     *
     * @return Cadena escapeada.
     */
    public static String escapeHTML(String s, boolean sustituirComilla) {

      return escapeHTML (s, sustituirComilla, false);
    }
    /**
     * Escapea una cadena para contenidos que se quieren presentar en una pagina
     * HTML.
     *
     * @param s Cadena a escapear.
     * @param sustituirComilla Si se va a sustituir la comilla.
     * @param sustituirSaltoLinea Sustituir el salto de l&iacute;nea por &lt;br&gt;.
     *
     * @return Cadena escapeada.
     */
    public static String escapeHTML(String s, boolean sustituirComilla, boolean sustituirSaltoLinea) {

        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        boolean escapechar=false;
        String resultado;
        for (int i = 0; i < s.length(); i++) {
            escapechar=false;
            char c = s.charAt(i);

            // Se identifica si comienza un caracter escapeado
            if (c=='~')
            {
                escapechar=!escapechar;
            }

            // Si el caracter no está escapeado se transforman los html
            if (escapechar)
            {
                sb.append(s.substring(i, i+1));
            }
            else
            {
                switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    // An ampersand followed by '#' is copied unchanged, so numeric entities such
                    // as "&#39;" are not escaped twice. This needs at least two characters after
                    // it. Named entities such as "&amp;" still become "&amp;amp;".
                    sb.append(s.length()>i+2 && s.charAt(i+1)=='#'?"&":"&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    if (sustituirComilla) {
                        sb.append("&#39;");
                    } else {
                        sb.append(c);
                    }
                    break;
                default:
                    sb.append(s.substring(i, i+1));
                }
            }
        }
        resultado=sb.toString();

        // saltos de linea
        resultado=reemplaza(resultado,"\\r\\n","<br>");

        // CRLF is replaced before LF so each pair becomes one "<br>". The other order would leave
        // a stray CR before it. A lone CR is left as is.
        if (sustituirSaltoLinea)
            resultado=reemplaza(resultado,"\r\n","<br>");

        if (sustituirSaltoLinea)
            resultado=reemplaza(resultado,"\n","<br>");

        return resultado;
    }


    /**
     *  Función que identifica cual es el charset usado en un array de bytes.
     *  Para la detección se usa una función incluida en Tika.
     *
     * @param text Array de bytes para identificar el charset.
     *
     * @return Charset detectado
     */
    public static String detectCharset(byte[] text) {

        // Se establece este charset como defecto
        String guessedEncoding = StandardCharsets.ISO_8859_1.displayName();

        CharsetDetector charsetDetector = new CharsetDetector();
        charsetDetector.setText(text);

        // Detectado se establece como encoding
        CharsetMatch charsetMatch = charsetDetector.detect();
        // ISO-8859-1 is returned when the detector reports no match. Otherwise the result is the
        // name of Tika's best match.
        if (charsetMatch != null) {
            guessedEncoding = charsetMatch.getName();
        }
        return guessedEncoding;
    }
    
}

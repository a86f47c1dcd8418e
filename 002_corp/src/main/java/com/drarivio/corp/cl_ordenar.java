package com.drarivio.corp;

import com.drarivio.corp.utils.date.DateUtils;
import com.drarivio.corp.utils.text.TextUtils;

import java.sql.Types;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <b>Clase destinada a la ordenación de datos que están en objetos List</b>
 * <p> Esta clase requiere dos parámetros en su construcción.
 * <p> A_V_DATOS es una lista de filas donde cada fila también es una lista.
 * El primer elemento de A_V_DATOS es un objeto de tipo ListaColumnas y contiene
 * las columnas de los datos.
 * 
 * <p>
 * El resto de elementos de A_V_DATOS son listas de elementos String con los valores de las
 * celdas para cada columna.
 * 
 * <p> Los criterios contienen parejas ID columna y ASC/DES. ID columna es el ID de
 * una columna (String). ASC/DES indica el sentido de la ordenación; cualquier
 * valor distinto de ASC se trata como descendente. Por ejemplo:
 * <ul>
 * <li><code>FECHA DES, TIPO_EVOLUCION ASC, MEDICO ASC</code>
 * </ul>
 * 
 * Los criterios del constructor pueden ser un String separado por comas o una List.
 * 
 * <p> Hay dos algoritmos (el predeterminado es MERGESORT):
 * <ul>
 * <li>BUBBLESORT
 * <li>MERGESORT
 * </ul>
 * 
 * <b>NOTA:</b> Los resultados se devuelven en la misma lista pasada en el
 * constructor.
 * 
 */
public class cl_ordenar {

  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------
  // DATOS MIEMBRO DE LA CLASE CL_ORDENAR
  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------

  private List datos;

  /**
   * Flat list of pairs: even indexes hold column IDs and odd indexes hold the direction. Both
   * constructors guarantee an even size.
   */
  private List camposOrdenacion;

  /**
   * Used whenever setAlgoritmo is never called.
   */
  private String algoritmo = "MERGESORT";

  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------
  // CONSTRUCTORES
  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------

  /**
   * Crea objeto ordenador sobre la misma lista A_V_DATOS.
   * 
   * <b>NOTA:</b> Los resultados se devuelven en la misma lista pasada en el
   * constructor.
   * 
   * @param a_v_datos
   *          Lista con los datos sin ordenar.
   * @param a_v_campos
   *          Criterios de ordenación separados por comas ("ID_COLUMNA ASC/DES").
   */
  public cl_ordenar(List a_v_datos, String a_v_campos)
		  throws IllegalArgumentException {
	  if (a_v_datos == null) {
		  throw new IllegalArgumentException(
				  "cl_ordenar: argumento no v\u00e1lido");
	  }

	  List a_v_camposAux = new ArrayList();
	  // A null criteria string throws NullPointerException here, not the IllegalArgumentException
	  // above. An empty string yields no criteria, so ordenaDatos then sorts nothing.
	  StringTokenizer conTokenizer = new StringTokenizer(a_v_campos, ",");
	  while (conTokenizer.hasMoreTokens()) {
		String a_s_campo = conTokenizer.nextToken().trim();
		int posEspacio = a_s_campo.indexOf(" ");
		// A token must contain a space after a non-empty column ID. For example, "FECHA DES" gives
		// "FECHA" and "DES". Everything after the first space is the direction, so "FECHA  ASC"
		// gives " ASC", which counts as descending.
		if (posEspacio <= 0){
			throw new IllegalArgumentException("Error en la definici\u00f3n del criterio de ordenaci\u00f3n : "+a_v_campos);
		}
				
		// IDs are uppercased, so columns must be found under their uppercase ID.
		a_v_camposAux.add(a_s_campo.substring(0,posEspacio).toUpperCase());
		a_v_camposAux.add(a_s_campo.substring(posEspacio + 1,a_s_campo.length()).toUpperCase());
	}
	// Stores the caller's list, not a copy, so sorting reorders it in place.
	this.datos = a_v_datos;
	this.camposOrdenacion = a_v_camposAux;
}

  /**
   * Crea objeto ordenador. <b>NOTA:</b> Los resultados se devuelven en la misma
   * lista pasada en el constructor.
   * 
   * @param a_v_datos
   *          List con los datos sin ordenar.
   * @param a_v_camposAux
   *          List con los criterios de ordenación (ID columna/ASC/DES).
   */
  public cl_ordenar(List a_v_datos, List a_v_camposAux) throws IllegalArgumentException {
    // Criteria passed as a List are not uppercased, so only an exact "ASC" sorts ascending.
    if (a_v_datos == null || a_v_camposAux == null || a_v_camposAux.size() % 2 != 0) {
      throw new IllegalArgumentException("cl_ordenar: argumento no v\u00e1lido");
    }
    this.datos = a_v_datos;
    this.camposOrdenacion = a_v_camposAux;
  }

  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------
  // METODOS PUBLICOS
  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------

  /**
   * Establece el algoritmo de ordenación. Los posibles valores son: BUBBLESORT ,
   * MERGESORT.
   */
  public void setAlgoritmo(String alg) throws IllegalArgumentException {
    // A null name becomes "" so it is rejected with a readable message instead of a
    // NullPointerException.
    if (alg == null)
      alg = "";
    if (!alg.equals("MERGESORT") && !alg.equals("BUBBLESORT"))
      throw new IllegalArgumentException("No existe el algoritmo de ordenaci\u00f3n '" + alg + "'");
    algoritmo = alg;
  }

  /**
   * Devuelve el algoritmo de ordenación establecido. Los posibles valores son:
   * BUBBLESORT , MERGESORT.
   */
  public String getAlgoritmo() {
    return algoritmo;
  }

  /**
   * Ejecuta la ordenación de datos.
   * 
   * <p>
   * Primero ordena por la primera columna; si hay coincidencia pasa a comparar
   * las columnas siguientes. La comparación depende del tipo de dato de la columna.
   * Si alguna columna no existe, o no hay criterios, no se ordena.
   */
  public void ordenaDatos() {
    int numColumnaOrdenar = 0, sentido = 0;
    if (camposOrdenacion.isEmpty())
      return;
    try {
      // All criteria columns are resolved before anything moves, so an unknown column leaves the
      // data untouched. datos must hold at least the header row: on an empty list get(0) throws
      // IndexOutOfBoundsException, which is not caught below.
      numColumnaOrdenar = getNumDeColumna((String) camposOrdenacion.get(0));
      sentido = m_pri_devuelveASCDES(1);
      for (int i = 2; i < camposOrdenacion.size(); i += 2)
        getNumDeColumna((String) camposOrdenacion.get(i));

      if (getAlgoritmo().equals("MERGESORT"))
        mergesort(numColumnaOrdenar, sentido);
      else
        bubblesort(numColumnaOrdenar, sentido);
    }
    catch (IllegalArgumentException excepcion) {
      // An unknown column is reported by not sorting, with no error raised.
      return;
    }
  }

  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------
  // METODOS PRIVADOS
  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------

  /**
   * Devuelve el criterio de ordenación (0 = ASC, 1 = DES) de una posición determinada en
   * la lista de criterios de ordenación.
   */
  private int m_pri_devuelveASCDES(int pos) {
    // Only an exact "ASC" gives 0; any other text, including lowercase, is descending.
    return ((String) camposOrdenacion.get(pos)).compareTo("ASC") == 0 ? 0 : 1;
  }

  /**
   * Compara dos valores en un determinado sentido según el tipo JDBC de la columna.
   * <p>
   * Para tipos no contemplados devuelve -1. Un valor nulo se compara como vacío.
   */
  private static int m_pri_compara(String a_s_a, String a_s_b, int sentido, int dataType) {
	  // Cell values are cast to String by the callers, so rows must hold Strings.
	  int valor = 0;
	  if (a_s_a == null) a_s_a = "";
	  if (a_s_b == null) a_s_b = "";
	  switch (dataType) {
	  case Types.BINARY:
		  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
	  case Types.DECIMAL:
		  try {
			  // If either value fails to parse, the string comparison below is used. For example,
			  // "10" against "9" is greater numerically but smaller as text.
			  Double dobA = Double.valueOf(a_s_a);
			  Double dobB = Double.valueOf(a_s_b);
			  return sentido==0?(dobA.compareTo(dobB)):-1*(dobA.compareTo(dobB));
		  }
		  catch (Exception excepcion) {
			  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
		  }
	  case Types.INTEGER:
		  try {
			  // Values outside the int range also fail to parse and fall back to text comparison.
			  Integer intA = Integer.valueOf(a_s_a);
			  Integer intB = Integer.valueOf(a_s_b);
			  return sentido==0?(intA.compareTo(intB)):-1*(intA.compareTo(intB));
		  }
		  catch (Exception excepcion) {
			  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
		  }
	  case Types.VARCHAR:
		  try {
			  	//Para comparar los String se tienen en cuenta los acentos usando Collator
			  	Collator coll = Collator.getInstance();		  	
			  	valor=coll.compare(a_s_a.toLowerCase(),a_s_b.toLowerCase());
			    valor = sentido==0?valor:-1*valor;
		  }
		  catch (Exception excepcion) {
			    // On an exception valor stays 0, so the pair is treated as a tie and the remaining
			    // criteria decide.
			    System.out.println("Uno de los valores que se est\u00e1n comparando en mergesoftAux es nulo. ");
		  }
		  return valor;
	  case Types.DATE:
		  if (!TextUtils.esNuloVacio(a_s_a)) {
			  // Converted to YYYYMMDD so that string order is chronological. An empty value stays
			  // empty and sorts first when ascending.
			  a_s_a = DateUtils.formatoFechaYYYYMMDD(a_s_a);
		  }
		  if (!TextUtils.esNuloVacio(a_s_b)) {
			  a_s_b = DateUtils.formatoFechaYYYYMMDD(a_s_b);
		  }
		  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
	  case Types.TIME:
			  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
	  case Types.TIMESTAMP:
		  // Valor sin parte de hora (cualquiera de los dos): se compara solo como fecha
		  if ((!TextUtils.esNuloVacio(a_s_a) && a_s_a.length()<10) || (!TextUtils.esNuloVacio(a_s_b) && a_s_b.length()<10)) {
			  if (!TextUtils.esNuloVacio(a_s_a)) {
				  a_s_a = DateUtils.formatoFechaYYYYMMDD(a_s_a);
			  }
			  if (!TextUtils.esNuloVacio(a_s_b)) {
				  a_s_b = DateUtils.formatoFechaYYYYMMDD(a_s_b);
			  }
			  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
		  }
		  // A value not in '-' separated YYYYMMDD form has only its first 10 characters
		  // reformatted; the time part is appended unchanged.
		  if (!TextUtils.esNuloVacio(a_s_a) && !DateUtils.esFormatoYYYYMMDD(a_s_a, '-')) {
			  a_s_a = DateUtils.formatoFechaYYYYMMDD(a_s_a.substring(0, 10))+a_s_a.substring(10);
		  }
		  if(!TextUtils.esNuloVacio(a_s_a) && DateUtils.esFormatoYYYYMMDD(a_s_a, '-')) {
			  a_s_a = a_s_a.substring(0, 10)+a_s_a.substring(10);
		  }
		  if(!TextUtils.esNuloVacio(a_s_b) && !DateUtils.esFormatoYYYYMMDD(a_s_b, '-')) {
			  a_s_b = DateUtils.formatoFechaYYYYMMDD(a_s_b.substring(0, 10))+a_s_b.substring(10);
		  }
		  if (!TextUtils.esNuloVacio(a_s_b) && DateUtils.esFormatoYYYYMMDD(a_s_b, '-')) {
			  a_s_b = a_s_b.substring(0, 10)+a_s_b.substring(10);
		  }
		  return sentido==0?a_s_a.compareToIgnoreCase(a_s_b):-1*a_s_a.compareToIgnoreCase(a_s_b);
	  default:
		  // Unknown types always answer "a before b" in both directions. The merge then keeps the
		  // first-half row and bubblesort never swaps, so order is left unchanged and the other
		  // criteria are never consulted.
		  return -1;
	  }
  }

  /**
   * Intercambia la posición de los dos argumentos indicados en la lista de
   * 'datos'. Solo se usa en el bubblesort.
   */
  private void m_prv_swap(int a_i_posA, int a_i_posB) {
    List Aux=(List)datos.get(a_i_posA);
    datos.set(a_i_posA, datos.get(a_i_posB));
    datos.set(a_i_posB, Aux);
   
  }

  
  /**
   * Resuelve conflictos de ordenación.
   * <p> Devuelve 0 si las dos filas coinciden en todos los criterios de
   * ordenación restantes.
   * <p> Para resolver conflictos se usan los criterios de ordenación a partir
   * de la posición 2, ya que las posiciones 0 y 1 (primera columna y sentido)
   * ya se han usado para comparar las dos filas.
   */
  
 
  private int m_pri_resuelveConflicto(int a_i_posA, int a_i_posB) {
    List filaA=(List)datos.get(a_i_posA);
    List filaB=(List)datos.get(a_i_posB);
    return m_pri_resuelveConflicto(filaA, filaB);
  }

  private int m_pri_resuelveConflicto(List filaA, List filaB) {  
	// i walks the pairs from index 2, reading the column at i and the direction at i+1; n keeps
	// the column index for the value lookup.
	int i = 2, n = 0;
	int res = 0;
    // Stops at the first criterion that tells the rows apart.
    for (; i < camposOrdenacion.size() && res == 0;) {
      // Row 0 of datos is the ListaColumnas header, not data.
      ListaColumnas columnas=(ListaColumnas)datos.get(0);
      Columna col = columnas.getColumna(n=getNumDeColumna((String) camposOrdenacion.get(i++)));
      res = m_pri_compara((String)filaA.get(n), (String)filaB.get(n), m_pri_devuelveASCDES(i++), col.getType());
        
    }
    return res;
  }

  /**
   * Ordena los datos por columna en un sentido (ASC o DES) mediante
   * comparaciones/intercambios de elementos contiguos.
   * <p> Los conflictos (comparación igual a 0) se resuelven con el resto
   * de criterios de ordenación.
   */
  private void bubblesort(int a_i_colaOrdenar, int a_i_sentido)
		  throws IllegalArgumentException {
	  int res, ultiParCompara, swap, j;
	  ListaColumnas columnas = (ListaColumnas) datos.get(0);

	  Columna col = columnas.getColumna(a_i_colaOrdenar);
	  // Row 0 is the header, so data rows run from 1 to size-1. With fewer than two data rows the
	  // loop does not run.
	  ultiParCompara = datos.size();
	  while (--ultiParCompara > 1) {
		  swap = 0;
		  for (j = 1; j < ultiParCompara; j++) {

			  res = m_pri_compara((String)((List) datos.get(j))
					  .get(a_i_colaOrdenar),
					  (String)((List) datos.get(j + 1))
					  .get(a_i_colaOrdenar),
					  a_i_sentido, col.getType());

			  // Rows swap only on a strict >0 result, so rows that tie on every criterion keep
			  // their order.
			  if (res > 0) { // la fila j va detrás de la fila j + 1
				  m_prv_swap(j, j + 1);
				  swap = 1;
			  }
			  else if (res == 0) {
				  res = m_pri_resuelveConflicto(j, j + 1);

				  if (res > 0) {
					  m_prv_swap(j, j + 1);
					  swap = 1;
				  }
			  }
		  }
		  // A pass without swaps means the data is already sorted.
		  if (swap != 1) {
			  break;
		  }
	  }
  }

  /**
   * Devuelve el número de la columna cuyo ID se pasa como parámetro.
   * 
   * @param a_s_id
   *          ID de la columna cuya posición queremos conocer.
   * @throws IllegalArgumentException
   *          si la columna no está entre las columnas de los datos.
   */
  private int getNumDeColumna(String a_s_id) throws IllegalArgumentException {
    ListaColumnas columnas=(ListaColumnas)datos.get(0);
    int columna = columnas.posicion(a_s_id);
    // posicion returns a negative value when the ID is not in the header.
    if ( columna < 0) {
      throw new IllegalArgumentException("getValorDeColumna Columna no encontrada: " + a_s_id +
          " en el Vector de columnas: " + datos.get(0));
    }
    return columna;
  }

  /*
   * EL METODO QUE REALIZA LA LLAMADA RECURSIVA REQUIERE COMO PARÁMETROS LOS
   * DATOS SOBRE LOS QUE REALIZA LA ORDENACIÓN Y LA OPERACIÓN DE ORDENACIÓN
   */
  private void mergesortAux(
		  int lo, // PRIMERA POSICION DE LA LISTA A ORDENAR EN LA FASE
		  int hi, // ULTIMA POSICION DE LA LISTA A ORDENAR EN LA FASE
		  int columnaAOrdenar,
		  int modoOrdenar, //ASC o DES
		  int dataType) { //int dataType de la columna

	  int lengthData, pivote, i, m1, m2;
	  // A single row is already sorted.
	  if (lo == hi) {
		  return;
	  }
	  // TOTAL DE ELEMENTOS DE LA ORDENACION
	  lengthData = hi - lo + 1;

	  // PIVOTE ES LA ULTIMA FILA DE LA PRIMERA MITAD DE LOS DATOS
	  pivote = (lo + hi) / 2;

	  // With only the header row, mergesort calls with lo=1 and hi=0, so lengthData is 0 and this
	  // returns.
	  if (lengthData <= 0) {
		  return;
	  }

	  //Recursividad que realiza la ordenación
	  mergesortAux(lo, pivote, columnaAOrdenar, modoOrdenar, dataType);
	  // pivote splits the range: lo=1, hi=4 gives pivote 2, so the halves are rows 1-2 and 3-4.
	  mergesortAux(pivote + 1, hi, columnaAOrdenar, modoOrdenar, dataType);
	  //array que contendrá los datos de la fase temporalmente ordenados
	  List[] arrayTmp = new List[lengthData];
	  // SE COPIAN A UN ARRAY AUXILIAR LOS ELEMENTOS ORDENADOS ANTERIORMENTE
	  for (i = 0; i < lengthData; i++) {					
		  // The rows are copied first because the merge writes into datos positions that are still
		  // to be read.
		  arrayTmp[i] = (List) datos.get(lo + i);				      	
	  }

	  // m1 and m2 are offsets from lo. For lo=1 and hi=4, m1 runs 0..1 and m2 runs 2..3.
	  m1 = 0;
	  // PRIMER VALOR DE LA SEGUNDA MITAD
	  m2 = pivote - lo + 1;
	  // SE ITERAN LOS DATOS DE LA FASE QUE HAY QUE ORDENAR

	  for (i = 0; i < lengthData; i++) {
		  // SI AUN NO SE HA LLEGADO AL FINAL DE LA SEGUNDA MITAD
		  if (m2 <= hi - lo) {
			  // SI AUN NO SE HA LLEGADO AL FINAL DE LA PRIMERA MITAD
			  if (m1 <= pivote - lo) {
				  //se comparan los primeros pendientes de cada mitad
				  //y se coloca el que va antes

				  int val = m_pri_compara((String)arrayTmp[m1].get(columnaAOrdenar),
						  (String)arrayTmp[m2].get(columnaAOrdenar),
						  modoOrdenar, dataType);

				  //Si el valor de la primera mitad va detrás, se coloca el de la segunda
				  if (val > 0) {
					  datos.set(i + lo, arrayTmp[m2++]);
				  }
				  else if (val == 0) { //se resuelve con el resto de criterios de ordenación
					  val = m_pri_resuelveConflicto(arrayTmp[m1], arrayTmp[m2]);
					  if (val > 0) {
						  datos.set(i + lo, arrayTmp[m2++]);
					  }
					  else {
						  // On a full tie the first-half row goes first, keeping the merge stable.
						  datos.set(i + lo, arrayTmp[m1++]);
					  }
				  }
				  else {
					  datos.set(i + lo, arrayTmp[m1++]);
				  }
			  }
			  // SI SE HA LLEGADO AL FINAL DE LA PRIMERA MITAD
			  else {
				  datos.set(i + lo, arrayTmp[m2++]);
			  }
		  }
		  // SI SE HA LLEGADO AL FINAL DE LA SEGUNDA MITAD
		  else {
			  datos.set(i + lo, arrayTmp[m1++]);
		  }
	  }
  }

  /**
   * Invocador de la ordenación.
   */

  private void mergesort(int a_i_colaOrdenar, int modoOrdenar)
		  throws IllegalArgumentException {
    ListaColumnas columnas = (ListaColumnas) datos.get(0);
    // Starts at 1 to skip the header; the type of the primary column is looked up once for the
    // whole sort.
    mergesortAux(1, datos.size()-1, a_i_colaOrdenar, modoOrdenar,columnas.getColumna(a_i_colaOrdenar).getType());
  }

}

package com.drarivio.corp;

import com.drarivio.corp.DM.DataItemInterface;
import com.drarivio.corp.utils.comparator.SQLQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Interfaz para Recursos de Datos. Método para utilizar las conexiones
 * disponibles en DRARIVIO. Nos permite obviar el uso de diferentes conexiones y
 * utilizar métodos genéricos más simples.
 * 
 */
public interface RecDatosInterface {
	/**
	 * As an interface field this is implicitly public static final and shared by every
	 * implementation, so changing its value affects all of them.
	 */
	public static final String SQL_LOG_NAME = "sql";
	
	//--------------------------------------------------------------------------------
	//                         METODOS DEL TRANSACTION
	//--------------------------------------------------------------------------------
	/**
	 * Método que inicia una transacción.
	 * 
	 * @param aa_s_servidor
	 *            id de la conexión raiz por donde empezará a buscar otras
	 *            conexiones alternativas
	 */
	public String iniciarTransaccion( String aa_s_servidor) throws Exception;
	
	
	/**
	 * Método que inicia la transacción de la conexión de maestros
	 */
	public String iniciarTransaccionMaestros()throws Exception;
    
	//--------------------------------------------
	//METODOS PARA SELECT
	//--------------------------------------------
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro CON CONSULTAS PREPARADAS.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param valores
	 * 			  valores a setear en los preparedstatements
	 * @param tipos
	 *            tipos de los valores a setear
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	 public AlmacenDatos ejecutaSentenciaDistintaMultiDataSource(String sentencia, List valores,Vector tipos)throws Exception;
	 
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	 public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia) throws Exception;
	
	/**
	 * Ejecuta la sentencia de selección que se recibe como primer parametro.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param condicion
	 *            condición con la que se buscan datos
	 *            
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, String condicion) throws Exception;

	
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro CON CONSULTAS PREPARADAS.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param valores
	 * 			  valores a setear en los preparedstatements
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	 public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, List valores)throws Exception;
	 
	 /**
		 * Ejecuta la sentencia de selección que se recibe como primer parametro
		 * utilizando una paginación al buscar los datos.
		 * La sentencia se ejecuta en todos los datasources buscando los datos
		 * 
		 * @param sentencia
		 *            sentencia de selección que se quiere ejecutar
		 * @param limitaciones
		 *            limitaciones de paginacion de los datos a extraer
		 * @return AlmacenDatos con los datos de la consulta ejecutada
		 * @exception Exception
		 *                Error no especificado
		 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, Limitaciones limitaciones)throws Exception;
	
	/**
	 * Ejecuta la sentencia de selección que se recibe como primer parametro.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param tabla
	 *            lista de tablas involucradas en la sentencia
	 * @param orden
	 *            criterio inicial de ordenación de los datos
	 * @param grupo
	 *            criterio de agrupación de los datos
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, String tabla,
			String orden,String grupo)throws Exception;
	
	/**
	 * Variant of the overload above that also takes limitaciones for paging the rows returned.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, String tabla,
			String orden,String grupo, Limitaciones limitaciones)throws Exception;

    
	/**
	 * Prepared-statement variant with tabla and orden but no grupo argument.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,List valores, String tabla,
			String orden)throws Exception;
	
	/**
	 * As the previous overload, adding limitaciones for paging.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,List valores, String tabla,
			String orden, Limitaciones limitaciones)throws Exception;
	
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro CON CONSULTAS PREPARADAS.
	 * La sentencia se ejecuta en todos los datasources buscando los datos
	 * 
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param valores
	 * 			  valores a setear en los preparedstatements
	 * @param tabla
	 *            lista de tablas involucradas en la sentencia
	 * @param orden
	 *            criterio inicial de ordenación de los datos
	 * @param grupo
	 *            campos para agrupar en las conexiones remotas
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */

	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,List valores,String tabla, String orden, List grupo)throws Exception;
	
	/**
	 * Map counterpart of the List valores overload. With this many overloads of the same arity, a
	 * literal null second argument matches String, List, Limitaciones and Map alike and will not
	 * compile without a cast.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,Map valores)throws Exception;
	
	/**
	 * Map counterpart of the List valores, tabla, orden overload.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,Map valores,String tabla,String orden)throws Exception;
	
	/**
	 * Map counterpart with paging limitaciones.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,Map valores,String tabla,String orden, Limitaciones limitaciones)throws Exception;
	
	/**
	 * Here grupo is a List, unlike the String grupo of the non-prepared overloads.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia,Map valores,String tabla,String orden, List grupo)throws Exception;
	
	/**
	 * Map counterpart combining a List grupo with paging.
	 */
	public AlmacenDatos ejecutaSentenciaMultiDataSource(String sentencia, Map valores,String tabla,String orden, List grupo,Limitaciones limitaciones)throws Exception;
	
	/**
	 * Runs on the maestros connection rather than across every datasource like the MultiDataSource
	 * methods.
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String sentencia)throws Exception;
	
	/**
	 * Maestros variant with a separate condicion.
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String sentencia, String condicion)throws Exception;
	
	/**
	 * Maestros variant with prepared-statement values.
	 */
	public AlmacenDatos ejecutaSentenciaMaestros(String sentencia, List valores)throws Exception;
	
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro en la
	 * conexión que se recibe como parametro.
	 * 
	 * @param idConexion
	 *            nombre de la conexión
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 *         en el servidor idConexion
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia)throws Exception;	
	        
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro en la
	 * conexión que se recibe como parametro.
	 * 
	 * @param idConexion
	 *            nombre de la conexión
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param limitaciones
	 *            limitaciones de paginacion de los datos a extraer
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 *         en el servidor idConexion
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			Limitaciones limitaciones)throws Exception;	
	
	/**
	 * Single-connection variant with tabla and orden, mirroring the MultiDataSource overloads.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String tabla, String orden)throws Exception;
	
	/**
	 * As above, with paging limitaciones.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String tabla, String orden, Limitaciones limitaciones)throws Exception;
		        
	/**
	 * Ejecuta la sentencia de selección que se recibe como parametro en la
	 * conexión que se recibe como parametro.
	 * 
	 * @param idConexion
	 *            nombre de la conexión
	 * @param sentencia
	 *            sentencia de selección que se quiere ejecutar
	 * @param condicion
	 *            criterios para la consulta
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 *         en el servidor idConexion
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String condicion)throws Exception; 		
			
	/**
	 * Single-connection variant with condicion and paging.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String condicion, Limitaciones limitaciones)throws Exception;
	
	/**
	 * There is no sentencia parameter here; the paged overload below documents condicion as the
	 * statement that bounds the data.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, List valores, String condicion)throws Exception;
	
	/**
	 * Ejecuta la sentencia de selección CON CONSULTAS PREPARADAS en la
	 * conexión indicada, utilizando una paginación al buscar los datos.
	 * 
	 * @param idConexion
	 *            nombre de la conexión
	 * @param valores
	 *            valores a setear en los preparedstatements
	 * @param condicion 
	 *            sentencia para acotar los datos mostrados
	 * @param limitaciones
	 *            limitaciones de paginacion de los datos a extraer
	 * @return AlmacenDatos con los datos de la consulta ejecutada
	 * @exception Exception
	 *                Error no especificado
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, List valores, String condicion, Limitaciones limitaciones)throws Exception;
	
	
	
	
	/**
	 * Single-connection variant with a String grupo.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String tabla, String orden,String grupo)throws Exception;		
	          
	/**
	 * As above, with paging.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, String sentencia,
			String tabla, String orden, String grupo, Limitaciones limitaciones)throws Exception;
	
	/**
	 * Prepared-statement variant with tabla, orden, a String grupo and paging.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, List valores,
			String tabla, String orden, String grupo, Limitaciones limitaciones)throws Exception;
	
	/**
	 * As above, without paging.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, List valores,
			String tabla, String orden, String grupo)throws Exception;
	
	 /**
	  * cuentaProbada is also the key taken by commit(String) and rollback(String).
	  */
	 public AlmacenDatos ejecutaSentenciaSQLQuery(String idConexion ,SQLQuery consulta,String cuentaProbada)throws Exception;

	 /**
	  * Maestros variant with Map values.
	  */
	 public AlmacenDatos ejecutaSentenciaMaestros(String sentencia, Map valores)throws Exception;

	 /**
	  * Map counterpart of the paged List valores, condicion overload.
	  */
	 public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, Map valores, String condicion, Limitaciones limitaciones)throws Exception;
	 
	 /**
	  * Map counterpart of the List valores, tabla, orden, grupo overload.
	  */
	 public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, Map valores,
			String tabla, String orden, String grupo)throws Exception;		
					
	/**
	 * As above, with paging.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, Map valores,
			String tabla, String orden, String grupo, Limitaciones limitaciones)throws Exception;
	
	/**
	 * Map counterpart of the List valores, condicion overload.
	 */
	public AlmacenDatos ejecutaSentenciaUnDataSource(String idConexion, Map valores, String condicion)throws Exception;	
	
	  // ------------------------------------------------------------------------
	  // M E T O D O S   D E   A C T U A L I Z A C I O N
	  // ------------------------------------------------------------------------
	  //METODOS PARA SENTENCIAS DE ACTUALIZACION DELETE UPDATE INSERT 
    
	 /**
	   * Ejecuta una sentencia de borrado en la conexion de maestros.
	   * 
	   * @param sentencia sql a ejecutar que realiza un borrado solamente 
	   * @param condicion condicion de la sql
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaDeleteMaestros(String sentencia,String condicion) throws Exception;
	 	    
	 /**
	   * Ejecuta una sentencia de borrado CON CONSULTAS PREPARADAS.
	   * La sentencia se ejecuta en la conexión de maestros 
	   * 
	   * @param sentencia sql a ejecutar que realiza un borrado solamente 
	   * @param valores valores a setear en los preparedstatements
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaDeleteMaestros(String sentencia,List valores) throws Exception;
	 	    
	 /**
	   * Ejecuta una sentencia de borrado en la conexion indicada.
	   * 
	   * @param sentencia sql a ejecutar que realiza un borrado solamente 
	   * @param idConexion
	   *            nombre de la conexión por donde se realizara el borrado
	   * @param condicion condicion de la sql
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaDelete(String sentencia,String idConexion,String condicion) throws Exception;
	 	
	 /**
	   * Ejecuta una sentencia de borrado en la conexion indicada.
	   * 
	   * @param sentencia sql a ejecutar que realiza un borrado solamente 
	   * @param valores valores de la condicion pasados como preparedstatement 
	   * @param idConexion
	   *            nombre de la conexión por donde se realizara el borrado
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaDelete(String sentencia,List valores,String idConexion) throws Exception;
	 
	 /**Inserta los datos en la conexion de maestros */
	 public int ejecutaInsertMaestros(String sentencia,String msgCambio) throws Exception;
	 
	 /**Inserta los datos en la conexion de maestros */
	 public int ejecutaInsertMaestros(String sentencia,List valores) throws Exception;
	 
	 /**
	   * Ejecuta una sentencia de inserción.
	   * 
	   * @param sentencia sql a ejecutar que modifica los datos 
	   * @param valores valores a escribir
	   * @param conexion
	   *            conexion en la que se ejecuta la sentencia
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaInsert(String sentencia, List valores,String conexion) throws Exception;
	   
	 /**Actualiza los datos en la conexion de maestros*/
	 public int ejecutaUpdateMaestros(String sentencia,String condicion) throws Exception;
	 
	 /**Actualiza los datos en la conexion de maestros*/
	 public int ejecutaUpdateMaestros(String sentencia,List valores) throws Exception;

	 /**
	   * Ejecuta una sentencia de actualización en la conexion indicada.
	   * 
	   * @param sentencia sql a ejecutar que modifica los datos 
	   * @param idConexion
	   *            nombre de la conexión por donde se realizara el update
	   * @param condicion condicion de la sql
	   * 
	   * @exception Exception
	   *                En caso de que ocurra algun error
	   */
	 public int ejecutaUpdate(String sentencia,String idConexion, String condicion) throws Exception;

	 

	 /**
	  * The argument order differs from the String overload: here valores comes before idConexion,
	  * while the String form takes idConexion before condicion. Swapping the two String arguments
	  * of the other form still compiles.
	  */
	 public int ejecutaUpdate(String sentencia,List valores, String idConexion) throws Exception;
	
	 /**
	  * Ejecuta la actualización en todos los hospitales.
	  * **/
	 
     public int ejecutaUpdateMultiHospital(String sentencia,List valores) throws Exception;
	  
	 /**
	  * Map counterpart of the List maestros delete.
	  */
	 public int ejecutaDeleteMaestros(String sentencia,Map valores) throws Exception;
	
	
	 /**
	  * The connection argument is named conexion here but idConexion in the List form; it sits in
	  * the same position.
	  */
	 public int ejecutaDelete(String sentencia,Map valores,String conexion) throws Exception;
		
	
	 /**
	  * Map counterpart of the List maestros insert.
	  */
	 public int ejecutaInsertMaestros(String sentencia,Map valores) throws Exception;
	
	
	 /**
	  * Map counterpart of ejecutaInsert with List values.
	  */
	 public int ejecutaInsert(String sentencia,Map valores,String conexion) throws Exception;
	
	 
	 /**
	  * Map counterpart of the List maestros update.
	  */
	 public int ejecutaUpdateMaestros(String sentencia,Map valores) throws Exception;
	 
	 
	 /**
	  * Keeps the valores-before-idConexion order of the List form.
	  */
	 public int ejecutaUpdate(String sentencia, Map valores,String idConexion) throws Exception;

	 /**
	 * Ejecuta la actualización en todos los hospitales.
	 * **/
     public int ejecutaUpdateMultiHospital(String sentencia,Map valores) throws Exception;
     
     /*Ejecuta el insert sin mandarlo a todos los hospitales*/
     
     public int ejecutaInsertUnHospital(String sentencia, Map valores,String conexion) throws Exception;
     
     /*Ejecuta el insert sin mandarlo a todos los hospitales*/
     
     public int ejecutaInsertUnHospital(String sentencia, List valores,String conexion) throws Exception;
 
     
     //Metodos del transaction
	 
	 /**
	   * Confirma los cambios realizados en la conexion de maestros
	   * 
	   * @exception Exception : Error no especificado
	   */
 
	 public void commitMaestros() throws Exception;
	 
	 /**
	   * Confirma todos los cambios realizados por las sentencias en la
	   * transacción por las conexiones
	   * 
	   * @exception Exception : Error no especificado
	   */
	  public void commit() throws Exception;

	 
	 /**
	   * Confirma todos los cambios realizados por las sentencias en la
	   * transacción por las conexiones
	   * @param numCuentaProbada : número de cuenta al que se refieren los cambios
	   * @exception Exception : Error no especificado
	   */

	  public void commit(String numCuentaProbada) throws Exception;
	  
	 /**
	   * Anula todos los cambios realizados por las sentencias de actualización en
	   * la BD de maestros
	   * 
	   * @exception Exception : Error no especificado
	   */
	 public void rollbackMaestros() throws Exception;

	 
	/**
	   * Anula todos los cambios realizados por las sentencias de actualización
	   * 
	   * @exception Exception : Error no especificado
	   */
	 public void rollback() throws Exception;

	
	/**
	   * Anula todos los cambios realizados por las sentencias de actualización en
	   * función de un número de cuenta probada
	   * 
	   * @param numCuentaProbada : número de cuenta al que se refieren los cambios
	   * @exception Exception : Error no especificado
	   */
	 public void rollback(String numCuentaProbada) throws Exception;

	 
	 /**Obtiene el siguiente valor de la secuencia indicada
	     * @param ai_tab_nm 
	 */
	 public int getSerial(String ai_tab_nm ) throws Exception;
	    
	 /**
	  * Same as getSerial(String) but on the server aa_s_servidor.
	  */
	 public int getSerial( String aa_s_servidor, String ai_tab_nm ) throws Exception;
	 
	 /**
	  * Adds cod_centro to the server and table arguments.
	  */
	 public int getSerial( String aa_s_servidor, String ai_tab_nm, String cod_centro ) throws Exception;
		    
		    
	
	//---------------------------------------------------
	//METODOS CON BLOBS
	//---------------------------------------------------
	    
    public byte[] ejecutaSentenciaUnDataSourceBlob(String idConexion, Map valores, String condicion)throws Exception;
    
    /**
     * Returns raw bytes instead of an AlmacenDatos.
     */
    public byte[] ejecutaSentenciaUnDataSourceBlob(String idConexion, List valores, String condicion)throws Exception;
    
    /**
     * SQLException is a subclass of Exception, so catching Exception covers both declared types.
     */
    public int ejecutaSentenciaBlob(String sentencia, List valores, String idConexion,int pos) throws SQLException, Exception;
    
    public int ejecutaInsertBlob(String sentencia, List valores, String idConexion,int pos) throws SQLException, Exception;
    
    /**
     * Takes several positions in an array where the overload above takes one.
     */
    public int ejecutaInsertBlob(String sentencia,List valores, String idConexion, int[] pos) throws SQLException, Exception;
    
    /**
     * The Map variant names the blob field by nombreCampo instead of by position.
     */
    public int ejecutaInsertBlob(String sentencia,Map valores, String idConexion, String nombreCampo) throws SQLException, Exception;
    
    public int ejecutaUpdateBlob(String sentencia,List valores, String idConexion) throws Exception;
    
    //--------------------------------------------------------------------------------
  	public boolean esTransaccional();

  	/**
  	 * Getter paired with setTrimCharColumns.
  	 */
  	public boolean getTrimCharColumns();

  	public void setTrimCharColumns(boolean trim);
  	     
  	/**
  	 * Setter paired with getHayQueParsear.
  	 */
  	public void setHayQueParsear(boolean hayQueParsear);
  	 
  	/**
  	 * Interface methods are implicitly public even without the modifier.
  	 */
  	boolean getHayQueParsear();
  	
  	/**
  	 * Same signature as TransactionEventPublisher.addTransactionListener, so one implementing
  	 * class can satisfy both interfaces with a single method.
  	 */
  	boolean addTransactionListener(TransactionEventListener listener);
  	
  	public String getConexionActual();
  	
  	public int ejecutaUpdateExplicito(String sentencia,String conexion) throws Exception;
  	
  	//para actualizar las conexiones despues de un cargar
  	public void refrescarConexiones() throws Exception;
  	
  	public void setModoDirtyRead(boolean dirty) ;

  	public void ejecutaProcedure(String procedure) throws SQLException, Exception;
  	
  	public AlmacenDatos executeMultiSelect( List sentencias, List valores,String tabla) throws Exception;
  	
  	public String getIdConexionMaestros();
  	
  	/**
  	 * Getter paired with horaTimeStamp below.
  	 */
  	public boolean getHoraTimeStamp();
  	
  	/**
  	 * The setter lacks the set prefix, so JavaBeans introspection does not pair it with
  	 * getHoraTimeStamp as a property.
  	 */
  	public void horaTimeStamp(boolean horaTimeStamp);
  	
  	/**
  	 * List form of the single-object overload below.
  	 */
  	public void objetoModificado(List objetosCorrespondientesLista);

  	public void objetoModificado(DataItemInterface objetoCorrespondiente) ;
  	
  	/**
  	 * Typed as Object, so callers must cast to whatever type the implementation stores.
  	 */
  	public Object getTransaction();
  	
  	/**
  	 * Accepts any Object; the interface imposes no type on it.
  	 */
  	public void setTransaction(Object transaction);
  	
  	/**
  	 * Sets the JDBC Connection returned by getConnection.
  	 */
  	public void setConnection(Connection conn);
  	public Connection getConnection();
  	
  	public void inicializar(String conexion) throws Exception;
  	
  	public boolean getTransaccional();
	
	
   //---------------------------------------------------
  	
}

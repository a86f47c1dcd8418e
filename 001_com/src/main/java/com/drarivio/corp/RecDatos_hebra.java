package com.drarivio.corp;

import com.drarivio.corp.Excepciones.ExcepcionSelectForUpdateCancelada;
import com.drarivio.corp.infraestructura.EntornoGeneral;
import com.drarivio.corp.sql.AlmacenSqlHCISMHParser;
import com.drarivio.corp.utils.date.DateUtils;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs one select on one connection in its own thread and merges the rows into the shared datos.
 * The parent is always told when it ends, even on failure.
 */
public class RecDatos_hebra implements Runnable
{
	/** Implementación del log */
	private static final Log LOG = LogFactory.getLog(RecDatos_hebra.class);
	/** Log para loguear los sqls */
	private static final Log log_sqls = LogFactory.getLog("sql");


	/** Conexión a la BD */
	private java.sql.Connection m_connection;
	/** Objeto para el formateo de fechas */
	protected SimpleDateFormat sdf =new SimpleDateFormat("dd/MM/yyyy");
	/** Objeto para el formateo de horas */
	protected SimpleDateFormat sdft=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	/** Modo de lectura sucia actualmente en vigor */
	private boolean modoDirtyRead = false;	
	/** Define si hay que incluir la hora al leer un timeStamp */
	private boolean horaTimeStamp = false;
	/** string con las sentencia que ejecutará la hebra */
	private String idSentenciaHebra;
	/** string con el código de la conexion */
	private String conexionHebra;
	/** referencia a la clase padre que ha creado la hebra */
	private RecDatos refRecDatos;
	private String idQuery;
	private List allDAs;
	private AlmacenDatos datos;
	private List excepcionesConcurrentes;
	private Object lockNumHebras;

	/**
	 * Constructor
	 * @param idSentenciaHebra (Entrada)String con la sentencia que se va a ejecutar.
	 * @param horaTimeStamp (Entrada)Define si hay que incluir la hora al leer un timeStamp
	 * @param modoDirtyRead 
	 * @param idConexion (Entrada)código de la conexion
	 * @param referenciaPadre (Entrada)referencia a la clase padre
	 */
	public RecDatos_hebra(String         idQuery,
			              String         idSentenciaHebra,
			              boolean        horaTimeStamp,
			              boolean        modoDirtyRead,
			              String         idConexion,
			              RecDatos       referenciaPadre,
			              Connection     conn,
					  	  List           allDAs,
					  	  AlmacenDatos   datos,
					  	  List           excepcionesConcurrentes,
						  Object         lockNumHebras) throws Exception
	{
		this.idSentenciaHebra = idSentenciaHebra;
		this.conexionHebra    = idConexion;
		refRecDatos           = referenciaPadre;
		m_connection          = conn;
		this.horaTimeStamp    = horaTimeStamp;
		this.modoDirtyRead    = modoDirtyRead;
		this.idQuery          = idQuery;
		this.allDAs           = allDAs;
		this.datos            = datos;
		this.excepcionesConcurrentes = excepcionesConcurrentes;
		this.lockNumHebras = lockNumHebras;
		
		sdf.setLenient(false);
		sdft.setLenient(false);
	}


	/**
	 * Devuelve el nombre de la base de datos a la que se está conectado 
	 * @return (Salida) Nombre de la base de datos.
	 * @throws Exception  
	 */
	private String getNombreBaseDatos() throws Exception
	{
		return m_connection.getMetaData().getDatabaseProductName();
	}


	/**
	 * Dice si se está conectado a una base de datos Oracle
	 * @return (Salida)<code>true</code> cuando la base de datos es Oracle, 
	 * <code>false</code> en otro caso.
	 * @throws Exception  
	 */
	private boolean esBaseDatosOracle() throws Exception
	{
		return getNombreBaseDatos().toUpperCase().indexOf("ORACLE")>=0;
	}


	/**
	 * Dice si se está conectado a una base de datos Informix
	 * @return (Salida)<code>true</code> cuando la base de datos es Informix,
	 * <code>false</code> en otro caso.
	 * @throws Exception  
	 */
	private boolean esBaseDatosInformix() throws Exception
	{
		return getNombreBaseDatos().toUpperCase().indexOf("INFORMIX")>=0;
	}


	/**
	 * Dice si se está conectado a una base de datos Sybase
	 * @return (Salida)<code>true</code> cuando la base de datos es Sybase,
	 * <code>false</code> en otro caso.
	 * @throws Exception  
	 */
	private boolean esBaseDatosSybase() throws Exception
	{
		return getNombreBaseDatos().toUpperCase().indexOf("SYBASE")>=0;
	}


	/**
	 * Inicializa la conexion a la bbdd, dejando la transacción en modo autocommit.
	 * 
	 * @param idConexion (Entrada) Descripción de la fuente de datos
	 * @throws Java.lang.Exception
	 */
	private void conectaBD(String idConexion) throws Exception
	{
		Statement oStatement = m_connection.createStatement();
		try
		{
			m_connection.setAutoCommit(true); // Control de anotación automático
		}
		catch(Exception e)
		{
			LOG.error("Unable to connect to " + idConexion,e);
			log_sqls.error("Unable to connect to " + idConexion,e);

			throw new Exception("Unable to connect to " + idConexion);
		}
		finally
		{
			oStatement.close();
		}
	}


	/**
	 * Cierra la conexión con la base de datos.
	 */
	private void desconectaBD()
	{
		try
		{
		 	if (m_connection!=null && !m_connection.isClosed())
				m_connection.close();
		}
		catch (Exception e)
		{
			LOG.error("Intentando cerrar una conexion con un m_connection nulo", e);
			log_sqls.error("Intentando cerrar una conexion con un m_connection nulo", e);
		};
	}


	/**
	 * Ejecuta la sentenia select de la hebra.
	 * @return (Salida) Objeto AlmacenDatos con el resultado de la sentencia.
	 * @throws Exception  
	 */
	private synchronized AlmacenDatos ejecutaSelect() throws Exception
	{
		String           select        = idSentenciaHebra;
		String           idConexion    = conexionHebra;
		// The connection passed in is closed in the finally block below, so an instance can run
		// its select only once.
		Statement        oStatement    = m_connection.createStatement();
		ResultSet        resultSet     = null;
		AlmacenDatos     resultados    = new AlmacenDatos();

		try
		{
			// Si estamos en entorno HCISMH, se parsearán las sentencias para comprobar si se están
			// accediendo a tablas maestras de forma incorrecta
			if (EntornoGeneral.esHCISMH())
				select = ParseaSentenciaMH(select, idConexion);

			if (LOG.isInfoEnabled()) LOG.info("ejecutaSelect() [" + idConexion + "] SQL = " + select);
			if (log_sqls.isInfoEnabled()) log_sqls.info("ejecutaSelect() [" + idConexion + "] SQL = " + select);

			// Conecta a la base de datos
			conectaBD(idConexion);

			try
			{
				resultSet = oStatement.executeQuery(select);
			}
			catch (SQLException sqle) {
				int error = sqle.getErrorCode(); 

				LOG.error("SQL error (" + error + ") [" + idConexion + "]", sqle);
				log_sqls.error("SQL error (" + error + ") [" + idConexion + "]", sqle);

				// Only error code -243 becomes ExcepcionSelectForUpdateCancelada. Every other
				// SQLException is rethrown unchanged.
				if (error == -243) 
					throw new ExcepcionSelectForUpdateCancelada("Se ha cancelado una select for update. Posible interbloqueo. Consultar parametro TMAXTRANS del fichero de Configuración e incrementar si es necesario");
				else
					throw sqle;
			}

			ResultSetMetaData metaDatos=resultSet.getMetaData();

			//Colocamos los datos de las columnas
			ListaColumnas columnas= new ListaColumnas();
			boolean agregado=false;
			int numCols=metaDatos.getColumnCount();
			for(int i=1;i<=numCols;i++)
			{

				int colType = metaDatos.getColumnType(i);
				if (colType == java.sql.Types.NUMERIC)
				{
					// Only the column list gets the narrowed type. Scale 0 gives INTEGER and any
					// other scale gives DECIMAL, so NUMBER(10,0) becomes INTEGER and NUMBER(10,2)
					// becomes DECIMAL. Row reading below still switches on the raw metadata type.
					colType = (metaDatos.getScale(i) == 0) ?  java.sql.Types.INTEGER : java.sql.Types.DECIMAL ; 
				}


				columnas.nuevaColumna(metaDatos.getColumnName(i).toUpperCase(), colType);
				// When the query returns a SITE column, that column supplies the origin. No extra
				// column is added, and SITE is renamed to #ORIGEN after the rows are read.
				if (metaDatos.getColumnName(i).toUpperCase().equals("SITE")) agregado=true; 
			}

			if (!agregado) 
				columnas.nuevaColumna("#ORIGEN", java.sql.Types.VARCHAR);
			// This increment is unconditional, so the row loop runs i from 1 to numCols-1 and
			// covers exactly the real columns. For example, 3 columns give numCols 4 and i takes
			// 1, 2 and 3.
			numCols++;

			resultados.setListaColumnas(columnas);	

			//Colocamos los datos de la consulta			
			int numFilas=0;
			while(resultSet.next())
			{
				numFilas++;
				List fila= new Vector(numCols);
				for(int i=1;i<numCols;i++)
				{
					String valorLeido = resultSet.getString(i);
					
					// SQL nulls become "" for every type except CLOB, which is resolved in the
					// default branch.
					if (valorLeido == null && metaDatos.getColumnType(i) != java.sql.Types.CLOB) {
						fila.add("");
					} else {
						switch(metaDatos.getColumnType(i))
						{
						case java.sql.Types.BINARY:
						case java.sql.Types.LONGVARBINARY:
							// If the bytes cannot be read, the string form is stored instead.
							try {
								fila.add(resultSet.getBytes(i));
							} catch (Exception exc) {
								fila.add(valorLeido);
							}

							break; 
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
							// Both ends are trimmed, so padding from fixed-width CHAR columns
							// never reaches the caller.
							fila.add(valorLeido.trim());
							break;
						case java.sql.Types.DATE:
						case java.sql.Types.TIME:
							try {
								// TIME columns also go through the date-only pattern, so the time
								// part is lost. If getDate fails, the string value is reformatted
								// instead.
								fila.add(sdf.format(resultSet.getDate(i)));
									
							} catch (Exception exc) {
								fila.add(DateUtils.formatoFechaDDMMYYYY(valorLeido));
							}
							break;

						default:
							if(metaDatos.getColumnType(i)==java.sql.Types.TIMESTAMP)
							{
								// The hour is kept only when horaTimeStamp is set. Otherwise
								// timestamps look like plain dates.
								if(horaTimeStamp){
									fila.add(sdft.format(resultSet.getTimestamp(i)));
								} else {
									fila.add(sdf.format(resultSet.getTimestamp(i)));						    	
								}
							}
							else
							{
								if(metaDatos.getColumnType(i)==java.sql.Types.CLOB)
								{
									// The whole CLOB is read. The length is cast to int, and a
									// null CLOB or null content gives "".
									Clob clob 	= resultSet.getClob(i);
									
									if (clob != null)
										valorLeido	= clob.getSubString(1, (int) clob.length());
									else
										valorLeido = "";
									
									if (valorLeido == null) valorLeido = "";
								}
								fila.add(valorLeido);
							}
						}
					}

				}

				// The origin value is appended last so that it lines up with the #ORIGEN column
				// added last to the column list.
				if (!agregado) fila.add(idConexion); //Campo extra con el origen del dato (SDF)
				resultados.add(fila);
			}

			if (agregado)
				resultados.getListaColumnas().cambiarNombreColumna("SITE", "#ORIGEN");      

			if (LOG.isInfoEnabled()) LOG.info("ejecutaSelect() [" + idConexion + "] Retrieved rows = " + numFilas);
		}
		catch(Exception e)
		{
			LOG.error("ejecutaSelect() [" + idConexion + "] SQL error: " + e.getMessage());
			log_sqls.error("ejecutaSelect() [" + idConexion + "] SQL error: " + e.getMessage());
			throw e;
		}
		finally
		{
			// Everything is closed even on success. Errors while closing the connection are logged
			// and swallowed in desconectaBD.
			if (resultSet != null) resultSet.close();
			// Cierra el statement
			oStatement.close();
			// Cierra la conexion con la base de datos
			desconectaBD();
		}

		return resultados;
	}


	/**
	 * Devuelve el valor del parámetro TMAXTRANS del fichero de Configuración
	 * @return (Salida) Valor del párametro TMAXTRANS o vacio si no existe o está mal definido
	 */
	private String getTiempoMaximoDeEspera()
	{
		try
		{
			Configuracion config = (Configuracion) Instanciador.getInstance().instantiate(Configuracion.class.getName());
			// A missing, non-numeric or non-positive TMAXTRANS gives "" rather than an exception.
			int iValor = Integer.parseInt(config.getParam("TMAXTRANS"));
			
			if (iValor <= 0) return("");
			else return(String.valueOf(iValor));
		}
		catch (Exception e)
		{
			return("");
		}
	}
	
	/**
	 * Método de la hebra
	 */
	public void run()
	{
		AlmacenDatos resultados=null;
		try{
			resultados=ejecutaSelect();
		}
		catch(Exception e){
			// A null message is stored as "". Otherwise the connection id is prefixed so errors
			// from parallel threads can be told apart.
			String errorMDS = (e.getMessage()==null?"": "["+conexionHebra+"] " + e.getMessage());
			//Si hay mensaje de error, se le añade la conexión como contexto.
			
			datos.addErrorMDS(errorMDS);
			// The shared list is locked separately from datos. datos.addErrorMDS above runs
			// without this lock.
			synchronized (excepcionesConcurrentes) {
				excepcionesConcurrentes.add(errorMDS);
			}
		}
		try{
			if(resultados!=null && resultados.size()>0){
			//Esto está en sincronizado porque datos se va compartir entre los threads
			//se bloquea el objeto datos, que es donde tenemos que añadir.
				synchronized(datos){
					// Element 0 of a thread's results is copied only while datos is still empty.
					// Every later thread skips its own element 0.
					if(datos.size()==0)
						datos.add(resultados.get(0));
					for(int j=1;j<resultados.size();j++){
						//anadir todos menos la cabecera
						datos.add(resultados.get(j));
					}
				}
			}
		}catch(Exception e){
			LOG.error("Error al finalizar la hebra",e);
		}
		//tanto si se ejecutatodo correctamente como si no, se avisa
		refRecDatos.finHebra(lockNumHebras);
	}
	

	/**
	 * Parsea la sentencia con AlmacenSqlHCISMHParser.parseToMH para la conexión indicada.
	 * @return Sentencia parseada
	 * @throws Exception
	 */
	private String ParseaSentenciaMH (String sentencia, String idConexion) throws Exception
	{
		// The parser receives a list holding only this thread's connection.
		List conexiones = new ArrayList();
		
		conexiones.add(idConexion);

		long initMillis = System.currentTimeMillis();
		String sentenciaParseada = AlmacenSqlHCISMHParser.parseToMH(idQuery, sentencia, conexiones, allDAs);
		long timeParseMillis = System.currentTimeMillis() - initMillis;
			
		if(LOG.isDebugEnabled()) LOG.debug("Tiempo de parseo: " + timeParseMillis + " ms");
		return sentenciaParseada;
	}

}

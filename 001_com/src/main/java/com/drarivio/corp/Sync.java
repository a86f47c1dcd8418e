package com.drarivio.corp;

import com.drarivio.corp.DM.DataManagerInterface;
import com.drarivio.corp.DM.Datamanager;
import com.drarivio.corp.jms.ClienteJMS;
import com.drarivio.corp.jms.MensajeHCIS;
import com.drarivio.corp.jms.NotificableJMS;

import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton que sincroniza las instancias en cluster.<br>
 * <br>
 * Métodos principales:<br>
 * - inicializar<br>
 * - enviar(String clase, String codigo, String cambio)<br>
 * - syncExternalObject<br>
 * - syncPendingExternalObjects<br>
 * <br>
 * Se encarga de sincronizar aquellos elementos que se hayan modificado mediante referencias externas, como las que puede hacer HCIS 
 * 
 * @see NotificableJMS
 */
public class Sync implements NotificableJMS {

	/**
	 * inicializado becomes true only after a successful subscription. The Sync instance itself is
	 * created at most once.
	 */
	private static boolean inicializado = false;
	private static Sync sync;
	private static Log log = LogFactory.getLog(Sync.class);
	
	/**
	 * Inicializa el objeto sync y se suscribe al topic 'SYNC' para recibir mensajes de sincronización
	 */
	synchronized public static void inicializar(){
		if (!inicializado){
			if (sync == null){
				sync = new Sync();				
			}
			try{
				// If the subscription fails, later calls to inicializar try again.
				inicializado = ClienteJMS.getInstance().nuevaSuscripcion(sync, "SYNC");
			}catch(Exception e){
				System.out.println("Excepción inicializando Sync: " + e.getMessage());
			}
		}
	}
	
	
	/**
	 * Este metodo lo utiliza Sync para recibir los mensajes del syncronizador.
	 * 
	 */
	public boolean notificar(String tema, MensajeHCIS mensaje){
		try{
			// The DM class name is clase plus "DM". Any failure is reported as false rather than
			// thrown.
			DataManagerInterface dm = (DataManagerInterface) Instanciador.getInstance().instantiate(mensaje.getClase() + "DM", "com.drarivio.corp.Configuracion");
			dm.sincronizar(mensaje.getCodigo());
			
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Envia un mensaje de sincronizacion a todos los workflows del cluster.
	 * 
	 * @param clase Clase del objeto que se ha cambiado 
	 * @param codigo Codigo del objeto que se ha cambiado
	 * @param cambio Tipo de cambio. Puede ser 'M' para modificado, 'N' para nuevo, o 'D' para borrado.
	 */
	public static boolean enviar(String clase, String codigo, String cambio){
		MensajeHCIS mensaje = new MensajeHCIS();
		mensaje.setTipo("SYNC");
		mensaje.setCodigo(codigo);
		mensaje.setClase(clase);
		mensaje.setCambio(cambio);
				
		ClienteJMS.getInstance().enviar("SYNC", mensaje);
		// This always returns false, whatever the JMS send does.
		return false;
	}
	
	/**
	 * 	Sincroniza con el resto del cluster los cambios de objetos de otras aplicaciones
	 * que han sido tocados en HCISMDS, equivalente a syncExternalObject
	 * 
	 * @return Respuesta
	 */
	public static String syncPendingExternalObjects(){
		
		StringBuffer retorno = new StringBuffer();
		
		retorno.append(getDateTime());
		retorno.append(" - Starting synchronizaction...\r\n");
		
		try{
			RecDatos tr = new RecDatos();
			
			AlmacenDatos datos = tr.ejecutaSentenciaMaestros("selectAllHcisSync");
			if (datos.hayDatos()){
				// Rows are 1-based up to numFilasDatos. Per-object failures are caught inside
				// syncExternalObject, so they never stop the delete below.
				for (int i = 1; i <= datos.numFilasDatos(); i++)
				    retorno.append(syncExternalObject(datos.getValorDeColumna("CLASE", i), 
                                        			  datos.getValorDeColumna("CODIGO", i), 
                                        			  datos.getValorDeColumna("CAMBIO", i)));
				Vector par = new Vector();
				// Only the ID of the last row is passed to the delete. For example, with 5 rows
				// the delete receives the ID of row 5.
				par.addElement(datos.getValorDeColumna("ID", datos.numFilasDatos()));
				tr.ejecutaDeleteMaestros("deleteHcisSync", par);
			}
		    
			retorno.append(getDateTime());
			retorno.append(" - Success\r\n"); 
		
		}catch(Exception e){
		    retorno.append(getDateTime());
		    retorno.append(" - Exception: " + e.getMessage() + "\r\n");
		}
		    
		return retorno.toString();

	}
	
	/**
	 * Sincroniza los cambios de objetos externos. 
	 * 
	 * @param object Clase del objeto modificado
	 * @param key codigo del objeto que se ha modificado
	 * @param change Tipo de cambio: M, N, D
	 * @return respuesta
	 */
	
	public static String syncExternalObject(String object, String key, String change){
	    
		StringBuffer retorno = new StringBuffer();

		retorno.append(getDateTime());
		retorno.append(" - Object: ").append(object).append(" Key: ").append(key).append(" Change: ").append(change);
	    
		try{
	
		    DataManagerInterface dm = (DataManagerInterface) Instanciador.getInstance().instantiate(Datamanager.getDatamanagerPath(object + "DM"), "com.drarivio.corp.Configuracion");
			
	    	// Failures for M or N reach the outer catch, and nothing is broadcast. Failures for D
	    	// are swallowed, so the message is still sent. Any other change code skips local sync
	    	// but is still broadcast.
	    	if(change.equals("M") || change.equals("N")){
	    	    dm.sincronizar(key);
			}else if(change.equals("D")){
				try{
				    dm.sincronizar(key);
				}catch(Exception e){ }	
			}
			
	    	Sync.inicializar();
	    	// The trailing "DM" is stripped, so a.b.FooDM is sent as a.b.Foo. notificar appends
	    	// "DM" again on receipt.
	    	Sync.enviar(Datamanager.getDatamanagerPath(object + "DM").replaceFirst("DM$", ""), key, change);
	    	
	    	if(log.isDebugEnabled()) log.debug("Sincronizando objeto externo. Clase: " + object + ", código: " + key + ", cambio: " + change);
	    	
	    	retorno.append(" : success\r\n"); 
	    } catch(Exception e){
			e.printStackTrace();
			log.error(e.getMessage());
			retorno.append(e.getMessage()).append("\r\n");
	    }
	    return retorno.toString();
	}
	
	public static void deleteSync(){
		try{
			RecDatos rd = new RecDatos();
			// A null parameter is passed, so every HCIS_SYNC row is deleted.
			rd.ejecutaDeleteMaestros("deleteAllHcisSync", (String) null);
		}catch (Exception e) {
			log.error("Sync, borrando HCIS_SYNC: " + e.getMessage());
		}
	}
	
	private static String getDateTime(){
		// This uses the default Date.toString format in the JVM time zone.
		return Calendar.getInstance().getTime().toString();
	}
}

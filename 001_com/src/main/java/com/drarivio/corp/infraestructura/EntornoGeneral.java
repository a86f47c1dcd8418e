package com.drarivio.corp.infraestructura;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.RecDatos;

import java.io.Serializable;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase sirve para consultar los parámetros para determinar el entorno que se está utilizando
 *
 * <br>
 *
 */
public class EntornoGeneral implements Serializable {

    private static final String FICHERO_PROPIEDADES_VERSION_HCIS = "com.drarivio.corp.hcis-info";
    private static final String KEY_PROPIEDADES_VERSION_HCIS = "hcis.version";

    /** La versi\u00f3n del HCIS */
    private static String version = null;
    private static Log oLog = LogFactory.getLog(EntornoGeneral.class);

    /** Entorno HCIS */
    public static final String HCIS = "HCIS";
    /** Entorno HIS2 */
    public static final String HIS2 = "HIS2";
    /** Entorno HIS1 */
    public static final String HIS1 = "HIS1";


    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        EntornoGeneral.version = version;
    }

    /**
     * Indica si la configuración del entorno es HCIS Multi Hospital.
     *
     * @return true si el tipo de conexión de maestros contiene "HCISMH".
     */
    public static boolean esHCISMH() throws Exception {
    	// The dispAsis overload ignores its argument and gives this same result.
    	return Configuracion.getParamStatic(ParametrosConfigXMLDatabase.MAESTROS_TIPO).indexOf("HCISMH")!=-1;
    }


    /**
     * Indica si la configuración del entorno es HCIS Multi Hospital.
     *
     * @return true si el tipo de conexión de maestros contiene "HCISMH".
     */
    public static boolean esHCISMH(String dispAsis) throws Exception {
        return esHCISMH();
    }



    /**
     * Indica si la configuración del entorno es HCIS
     *
     * @return true/false
     */
    public static boolean esHCIS() throws PropiedadNoEncontradaException {
    	// Substring match, so a tipo containing "HCISMH" also counts as HCIS.
    	return Configuracion.getParamStatic(ParametrosConfigXMLDatabase.MAESTROS_TIPO).indexOf("HCIS")!=-1;
    }

    /**
     * Devuelve la versi\u00f3n del sistema
     * @return la versi\u00f3n leída del fichero de propiedades, o "¿?" si no se pudo leer
     */
    public static String getVersionHCIS() {
    	// Read once and cached. On failure "¿?" is cached too, so the bundle is not retried unless
    	// setVersion resets it.
    	if (version == null) {
    		try {
	    		ResourceBundle rb = ResourceBundle.getBundle(FICHERO_PROPIEDADES_VERSION_HCIS);
	    		setVersion(rb.getString(KEY_PROPIEDADES_VERSION_HCIS));
    		} catch (Exception e) {
    			oLog.error("Error al determinar la versión de HCIS, compruebe que existe el fichero" +
    					" " + FICHERO_PROPIEDADES_VERSION_HCIS + ".properties", e);
    			version ="¿?";
    		}
    	}
    	return version;
    }


    /**
    *
    * Indica si la configuración del entorno es HCIS
    *
    * @return true/false
    */
   public static boolean esHCIS(String idConexion) throws Exception {
	   // idConexion is not used; the result always depends on the master connection type only,
	   // exactly as in esHCIS().
	   return Configuracion.getParamStatic(ParametrosConfigXMLDatabase.MAESTROS_TIPO).indexOf("HCIS")!=-1;
   }


    /**
     * Indica si se esta operando en un multisite.
     *
     * @return true/false
     */
    public static boolean esMultisite() throws Exception {
        // Same test as esHCIS, so any HCIS or HCISMH master type counts as multisite.
        return esHCIS("MAESTROS");
    }

    /**
     *
     * Indica si se esta operando en un multihospital.
     * @return true/false
     */
	public static boolean isMultiHospitalEnvironment() throws Exception{
		return new RecDatos().isMultiHospital();
	}


    /**
     * Indica si la conexión es HIS2, es decir, si no es HIS1.
     *
     * @param sil identificador de la conexión
     * @return true/false
     */
    public static boolean esHIS2(String sil) throws Exception {
        return !esHIS1(sil);
    }

    /**
     * Indica si la conexión es HIS1.
     *
     * Solo la conexión "MAESTROS" puede ser HIS1, según el tipo de conexión de maestros.<br><br>
     *
     * @param sil identificador de la conexión
     * @return true/false
     */
    public static boolean esHIS1(String sil) throws Exception {

        // Only "MAESTROS" can be HIS1; any other id, null included, is never HIS1, so esHIS2 is
        // true for it.
        if("MAESTROS".equals(sil)){
            return Configuracion.getParamStatic(ParametrosConfigXMLDatabase.MAESTROS_TIPO).indexOf("HIS1")!=-1;
        }

        return false;
    }

    /**
     * Indica si todos los SILES estan fusionados
     * @return siempre false
     */
    public static boolean sonSilesFusionados() throws Exception{

        return false;
    }



}

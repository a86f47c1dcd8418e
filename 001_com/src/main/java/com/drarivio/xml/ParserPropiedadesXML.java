package com.drarivio.xml;

import com.drarivio.corp.ClassLoaderUtil;
import com.drarivio.corp.Excepciones.PropiedadNoEncontradaException;
import com.drarivio.corp.utils.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parser genérico de ficheros de propiedades XML.
 * Si encuentra una clave duplicada, inserta una
 * concatenación de los dos valores (Separados por el separador para valores repetidos)
 * Si es un CDATA (un valor text que contiene <![CDATA[ ...]]> entonces todo es asignado
 * directamente como está. Si un nodo contiene atributos, se insertará un elemento por
 * cada atributo, con la nomenclatura nombreNodo.nombreAtributo
 */
public class ParserPropiedadesXML {
    private static final Log LOG = LogFactory.getLog(ParserPropiedadesXML.class);
    /**
     * These are the DOM node names for text and CDATA sections, whose values belong to the parent
     * element.
     */
    public static final String NOMBRE_NODO_VALORES_TEXT = "#text";
    public static final String NOMBRE_NODO_VALORES_CDATA = "#cdata-section";
    private File ficheroPropiedadesXML;
    private boolean toUpper;
    private Map tablaValores;
    private String separadorValoresRepetidos;
    private String separadorAtributosNodo;

    /**
     * El constructor por defecto, usa "|" como separador de valores repetidos,
     * "." como separador en atributos y establece todas las claves en mayúsculas
     *
     * @param a_ficheroPropiedadesXML ruta del fichero
     */
    public ParserPropiedadesXML(String a_ficheroPropiedadesXML) {
        // Keys are uppercased, so lookups through getPropiedad are case-insensitive under these
        // defaults.
        this(a_ficheroPropiedadesXML, "|", ".", true);
    }

    /**
     * Builds the parser
     *
     * @param a_ficheroPropiedadesXML
     * @param a_separadorValoresRepetidos
     * @param a_separadorAtributosNodo
     * @param a_toUpper
     */
    private ParserPropiedadesXML(String a_ficheroPropiedadesXML, String a_separadorValoresRepetidos, String a_separadorAtributosNodo, boolean a_toUpper) {
        this.ficheroPropiedadesXML = new File(a_ficheroPropiedadesXML);
        this.separadorValoresRepetidos = a_separadorValoresRepetidos;
        this.separadorAtributosNodo = a_separadorAtributosNodo;
        this.toUpper = a_toUpper;
        // Each individual map call is synchronized, because the public insertaPropiedad can keep
        // writing after construction while other threads read.
        this.tablaValores = Collections.synchronizedMap(new HashMap());
        // Parsing happens inside the constructor, so a successfully built instance already holds
        // every property from the file.
        this.parseaFicheroXML();
    }


    /**
     * Parsea el documento (elemento Document) para la obtención de las propiedades de cada nodo del documento
     *
     * @param docBase documento a parsear
     * @throws Exception si falla el parseo de algún nodo
     */
    private void parseaDocumento(Document docBase) throws Exception {
        NodeList listaNodos = docBase.getChildNodes();
        int max = listaNodos.getLength();

        if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
            ParserPropiedadesXML.LOG.debug("---Documento:: " + docBase.getNodeName() + " tiene " + max + " nodos hijos");
        }

        for (int i = 0; i < max; i++) {
            if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
                ParserPropiedadesXML.LOG.debug("------Nodo del documento: " + listaNodos.item(i).getNodeName());
            }

            // The walk is depth-first. At each node, attributes are stored before the node's own
            // value, then its children are visited.
            this.parseaNodo(listaNodos.item(i));
        }
    }

    /**
     * Parsea el nodo como elemento de un documento XML
     *
     * @param nodo a parsear
     * @throws Exception si falla el parseo del nodo
     */
    private void parseaNodo(Node nodo) throws Exception {
        if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
            ParserPropiedadesXML.LOG.debug("---Parseando nodo:: " + nodo.getNodeName());
        }

        //Asigna todos los atributos
        this.parseoGenericoAtributosNodo(nodo);
        //Asigna los valores.
        this.parseoGenericoNodo(nodo);
    }

    /**
     * Parsea los parametros de un nodo y los asigna directamente a tablaValores
     *
     * @param nodoBase el nodo del que vamos a recojer los atributos
     */
    private void parseoGenericoAtributosNodo(Node nodoBase) {

        // DOM returns null attributes for every node type except elements, so text, CDATA and
        // comment nodes return here.
        NamedNodeMap listaAtributos = nodoBase.getAttributes();
        //Si nodoBase no tiene atributos, no hay nada que insertar
        if (listaAtributos == null) {
            return;
        }
        //Tamaño de la listaAtributos del nodo
        int max = listaAtributos.getLength();
        //Nombre del nodo padre
        String nombreNodoBase = nodoBase.getNodeName();

        for (int i = 0; i < max; i++) {
            Node atributo = listaAtributos.item(i);
            if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
                ParserPropiedadesXML.LOG.debug("        ---" + atributo.getNodeName() + "=" +
                    atributo.getNodeValue());
            }

            //Se crea una cadena de caracteres con el formato <nombrenodoPadre>.<nombreAtributo> y el valor del atributo
            this.insertaAtributoNodoPropiedad(nombreNodoBase, atributo.getNodeName(), atributo.getNodeValue());
        }
    }

    /**
     * Parsea el nodo y deja su valor en tablaValores. Si tiene hijos, los parsea
     *
     * @param nodoBase a parsear
     * @throws Exception si falla el parseo del nodo o de sus hijos
     */
    private void parseoGenericoNodo(Node nodoBase) throws Exception {
        try {
            String valor = nodoBase.getNodeValue();
            valor = ParserPropiedadesXML.formateaValor(valor);

            if (!TextUtils.esNuloVacio(valor)) {
                String nombre = nodoBase.getNodeName();

                //Si nodoBase es un nodo #text o #cdata-section, se usa el nombre del nodo padre
                if (nombre.equals(ParserPropiedadesXML.NOMBRE_NODO_VALORES_CDATA) || nombre.equals(ParserPropiedadesXML.NOMBRE_NODO_VALORES_TEXT)) {
                    // Element nodes have a null node value, so only their #text or CDATA children
                    // reach this point. Their value is stored under the enclosing element's name,
                    // e.g. <puerto>8080</puerto> stores PUERTO=8080.
                    nombre = nodoBase.getParentNode().getNodeName();
                }
                if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
                    ParserPropiedadesXML.LOG.debug("#####El nodo " + nombre + " posee el valor " + valor);
                }

                this.insertaPropiedad(nombre, valor);
            }
        }
        catch (Exception e) {
            ParserPropiedadesXML.LOG.error("#####Excepcion con nodo " + nodoBase.getNodeName(), e);
            throw e;
        }

        //Parsea los hijos
        NodeList listaNodos = nodoBase.getChildNodes();
        int max = listaNodos.getLength();

        for (int i = 0; i < max; i++) {
            this.parseaNodo(listaNodos.item(i));
        }
    }

    /**
     * Parsea el fichero de propiedades para crear tablaValores
     */
    private void parseaFicheroXML() {
        DocumentBuilder db = null;

        try {
            /**Crea la instancia*/
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            ParserPropiedadesXML.LOG.fatal("Imposible obtener un DocumentBuilder ", e);
        }

        // Without a DocumentBuilder nothing is parsed, the table stays empty, and every
        // getPropiedad call throws.
        if (db != null) {
            db.setEntityResolver(new EntityResolver() {
                /**
                 * Entrega el DTD usado para validaciones y comprobaciones de los contenidos de una etiqueta del xml.
                 * Cualquier otra entidad externa se resuelve como vacía
                 *
                 * @param publicId el publicID
                 * @param systemId el systemID
                 * @return InputSource
                 */
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    InputSource is = null;

                    // Only the configuration DTD, recognised by its public id or by a system id
                    // ending in "Configuracion.dtd", is loaded, and it comes from the classpath.
                    // Any other external entity resolves to empty input, so parsing never fetches
                    // anything from outside.
                    if ("-//HP HCIS//DTD Configuracion XML//ES".equals(publicId) ||
                        systemId.endsWith("Configuracion.dtd")) {
                        /**El DTD se carga desde el classpath*/
                        is = new InputSource(ClassLoaderUtil.getResourceAsStream("com/drarivio/config/Configuracion.dtd", ParserPropiedadesXML.class));
                    } else {
                        is = new InputSource(new StringReader(""));
                    }

                    if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
                        ParserPropiedadesXML.LOG.debug("Validando el documento contra com/drarivio/config/Configuracion.dtd");
                    }

                    return is;
                }
            });
            db.setErrorHandler(new ErrorHandler() {
                /**
                 * Errores no fatales
                 *
                 * @param exception la excepcion
                 */
                @Override
                public void warning(SAXParseException exception) {
                    //Los avisos se ignoran
                }

                /**
                 * Error recuperable, se relanza para finalizar el parsing
                 * @param exception la excepción
                 * @throws SAXException
                 */
                @Override
                public void error(SAXParseException exception) throws SAXException {
                    ParserPropiedadesXML.LOG.error(exception.getMessage() + " en (" + exception.getLineNumber() + ":" + exception.getColumnNumber() + ")");
                    // Rethrowing makes db.parse fail, and the SAXException handler below turns
                    // that into a RuntimeException.
                    throw exception;
                }

                /**
                 * Error que causa problemas insalvables, SAXException se relanza para finalizar el parsing
                 * @param exception la excepcion
                 * @throws SAXException
                 */
                @Override
                public void fatalError(SAXParseException exception) throws SAXException {
                    ParserPropiedadesXML.LOG.fatal(exception.getMessage() + " en (" + exception.getLineNumber() + ":" + exception.getColumnNumber() + ")");
                    throw exception;
                }
            });

            Document doc = null;

            try {
                if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
                    ParserPropiedadesXML.LOG.debug("Inicializando Configuracion usando '" + this.ficheroPropiedadesXML);
                }
                doc = db.parse(this.ficheroPropiedadesXML);
            }
            catch (SAXException e) {
                ParserPropiedadesXML.LOG.error("Excepcion SAX: ", e);
                // SAX and I/O failures escape the constructor unchecked, so no instance is created
                // for an unreadable or malformed file.
                throw new RuntimeException("Excepcion SAX en " + this.ficheroPropiedadesXML + ": " + e.getMessage(), e);
            }
            catch (IOException e) {
                ParserPropiedadesXML.LOG.fatal("Imposible parsear el documento ", e);
                throw new RuntimeException("Imposible parsear el documento " + this.ficheroPropiedadesXML + ": " + e.getMessage(), e);
            }

            try {
                this.parseaDocumento(doc);
            }
            catch (Exception e) {
                // Failures while walking the DOM are only logged. Entries inserted before the
                // failure stay in the table.
                ParserPropiedadesXML.LOG.fatal("Excepcion al parsear Documento: ", e);
            }
        }
    }


    /**
     * Inserta un atributo combinando el nombre del nodo,
     * el separador de atributos y el nombre del atributo
     * para crear una clave que es dada a {@link #insertaPropiedad(String,String)}
     *
     * @param nombreNodo      String
     * @param nombreAtributo  String
     * @param a_valorAtributo String
     */
    private void insertaAtributoNodoPropiedad(String nombreNodo, String nombreAtributo, String a_valorAtributo) {
        // For example, <datamanager defaultLimit="50"/> gives "datamanager.defaultLimit", which
        // the default constructor stores as DATAMANAGER.DEFAULTLIMIT=50.
        String claveAtributo = nombreNodo + this.separadorAtributosNodo + nombreAtributo;
        this.insertaPropiedad(claveAtributo, a_valorAtributo);
    }

    /**
     * Inserta una propiedad en tablaValores
     * Controla máyusculas y determina el procedimiento para claves duplicadas.
     * Comprueba que la clave no sea "#COMMENT"
     *
     * @param nombre String
     * @param valor  String
     */
    public void insertaPropiedad(String nombre, String valor) {
        insertaPropiedad(nombre, valor, false);
    }

    /**
     * forceReplace overwrites an existing value instead of appending it with the separator.
     */
    public void insertaPropiedad(String nombre, String valor, boolean forceReplace) {
        // The key is uppercased before the "#COMMENT" check. A DOM comment node is named
        // "#comment", so comments are dropped only when toUpper is true; otherwise they are stored
        // under "#comment".
        if (this.toUpper) {
            /**Enviar a mayusculas el nombre*/
            nombre = nombre.toUpperCase();
        }
        /**Si la clave es #COMMENT, retornar*/
        if (nombre.equals("#COMMENT")) {
            return;
        }

        if (this.tablaValores.containsKey(nombre) && !forceReplace) {
            /**Almacenar la cadena de caracteres con la clave nombre, como String*/
            String valorAnt = (String) this.tablaValores.get(nombre);
            // A repeated key keeps every value in document order: with the default separator,
            // values "a", "b" and "c" for one key end up as "a|b|c".
            valor = valorAnt + this.separadorValoresRepetidos + valor;
        }

        if (ParserPropiedadesXML.LOG.isDebugEnabled()) {
            ParserPropiedadesXML.LOG.debug("Estableciendo [ " + nombre + "] = " + valor);
        }

        this.tablaValores.put(nombre, valor);
    }

    /**
     * Obtiene el valor como texto del nodo.
     * Elimina espacios iniciales (trim()) y
     * caracteres como CR, LF y retroceso (Incluyendo al inicio/fin)
     *
     * @param a_valor String
     * @return String
     */
    private static String formateaValor(String a_valor) {
        String valorFormateado = "";
        a_valor = (a_valor == null) ? "" : a_valor.trim();

        // Null or whitespace-only values come back as "". The caller then skips them, so
        // indentation between elements never creates entries.
        if (TextUtils.esNuloVacio(a_valor) == true) {
            return a_valor;
        }

        for (int i = 0; i < a_valor.length(); i++) {
            char temp = a_valor.charAt(i);

            // LF, CR and backspace are removed anywhere in the value, not just at the ends, so
            // "a\nb" becomes "ab". Tabs and spaces inside the value are kept.
            if ((temp != 0x0A) && (temp != 0x0D) && (temp != 0x08)) {
                valorFormateado += temp;
            }
        }

        valorFormateado = valorFormateado.trim();
        return valorFormateado;
    }

    /**
     * Devuelve el valor de la propiedad. Las propiedades LIMITE...DM no definidas
     * toman el valor de DATAMANAGER.DEFAULTLIMIT
     *
     * @param propiedad String
     * @return String
     * @throws PropiedadNoEncontradaException si la propiedad no es encontrada
     */
    public String getPropiedad(String propiedad) throws PropiedadNoEncontradaException {

        if (this.toUpper) {
            propiedad = propiedad.toUpperCase();
        }

        String valor = (String) this.tablaValores.get(propiedad);

        if (valor == null) {
            try {
                // A missing key that starts with "LIMITE" and ends with "DM" (e.g.
                // LIMITEPACIENTESDM) falls back to DATAMANAGER.DEFAULTLIMIT. The match is
                // case-sensitive, so it only fires for uppercase names.
                if (propiedad.startsWith("LIMITE") && propiedad.endsWith("DM")) {
                    valor = (String) this.tablaValores.get("DATAMANAGER.DEFAULTLIMIT");
                }
            }
            catch (Exception e) {
                valor = null;
            }

            if (valor == null) {

                // This is reached when neither the key nor, where it applies, the LIMITE...DM
                // fallback has a value.
                throw new PropiedadNoEncontradaException(
                    "No encontrada " + propiedad + " en el fichero " + this.ficheroPropiedadesXML);
            }
        }
        return valor;
    }

    /**
     * Devuelve el carácter utilizado como separador de valores de una misma propiedad
     *
     * @return String
     */
    public String getSeparadorValores() {
        return this.separadorValoresRepetidos;
    }
}

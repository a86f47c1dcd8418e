package com.drarivio.corp.jms;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.infraestructura.ParametrosConfigXMLDatabase;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Cliente JMS.
 */
public class ClienteJMS implements Runnable {
    /**
     * Created lazily by getInstance, but the constructor is public, so other instances can still
     * be built.
     */
    private static ClienteJMS cliente = null;
    private Vector temas = null;
    private Vector suscritos = null;
    protected TopicConnection connection;
    protected TopicSession session;
    protected boolean activo = true;

    /**
     * Constructor de la Clase.
     */
    public ClienteJMS() {
        try {
            // While inactive, temas and suscritos stay null; every public method checks activo
            // before touching them.
            activo = Configuracion.getParamStatic(ParametrosConfigXMLDatabase.JMS_ACTIVO).equals("S");
            if (activo) {
                Hashtable props = new Hashtable();
                props.put(InitialContext.INITIAL_CONTEXT_FACTORY,
                        Configuracion.getParamStatic(ParametrosConfigXMLDatabase.JMS_INITIALCONTEXT_FACTORY));
                Context context = new InitialContext(props);
                TopicConnectionFactory factory = (TopicConnectionFactory)context.lookup(Configuracion.getParamStatic(ParametrosConfigXMLDatabase.JMS_TOPICCONNECTION_FACTORY));
                // Closed right after the lookup; the factory obtained stays in use.
                context.close();
                connection = factory.createTopicConnection();
                session =
                    connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                temas = new Vector();
                suscritos = new Vector();
            }
        }
        catch (Exception e) {
            System.out.println("Excepci\u00f3n inicializando Cliente JMS: " + e.getMessage());
            // Setup errors disable the client instead of propagating; afterwards nuevaSuscripcion
            // and enviar return true without doing anything.
            activo = false;
        }
    }

    /**
     * M\u00e9todo getInstance
     *
     * @return ClienteJMS
     */
    public static synchronized ClienteJMS getInstance() {
        if (cliente == null) {
            cliente = new ClienteJMS();
            // Starts the connection and listener before the first subscription; topics added later
            // are picked up on the listener's next pass.
            cliente.run();
        }

        return cliente;
    }

    /**
     * Crea un nuevo objeto-tema para el nombre solicitado.
     * @param nombreTopic nombre del Topic a registrar.
     * @return false en cualquier error.
     **/
    private boolean nuevoTopic(String nombreTopic) {
        try {
            temas.addElement(new TemaJMS(nombreTopic, session));
        }
        catch (Exception e) {
            System.out.println("ClienteJMS::nuevoTopic" + e.getMessage());

            return false;
        }

        return true;
    }

    /**
     * Suscribe un objeto a un tema.
     *
     * @param obj Objeto que implementa la interface "NotificableJMS".
     * @param tema Tema al cual se quiere suscribir el objeto.
     * @return false si no se ha podido crear el tema.
     */
    public boolean nuevaSuscripcion(NotificableJMS obj, String tema) {
        if (activo) {
            if (!nuevoTopic(tema)) {
                return false;
            }
            // temas and suscritos are parallel lists: subscriber i is notified for topic i. Each
            // call adds a new topic, even for a repeated name.
            suscritos.addElement(obj);
        }

        return true;
    }

    /**
     * Interface executable "Runnable".
     */
    public void run() {
        try {
            if (activo) {
                connection.start();

                // Listening runs on its own thread so getInstance returns; the loop only ends on a
                // JMSException.
                Thread hilo = new Thread(new Runnable() {
                            public void run() {
                                listen();
                            }
                        });
                hilo.start();
            }
        }
        catch (Exception e) {
            System.out.println("Excepci\u00f3n arrancando Cliente JMS: " + e.getMessage());
            activo = false;
        }
    }

    /**
     * Metodo que escucha nuevos mensajes en los topics.
     */
    protected void listen() {
        try {
            while (true) {
                // Espera hasta 1 segundo por mensaje en cada topic
                TextMessage mensaje;
                // Topics are polled in turn, so with 3 topics a message may wait about 3 seconds.
                for (int i = 0; i < temas.size(); i++) {
                    Message message = ((TemaJMS)temas.elementAt(i)).getSubscriber().receive(1000);
                    // Timeouts return null and are skipped like non-text messages.
                    if (message instanceof TextMessage) {
                        System.out.println("listen JMS");
                        mensaje = (TextMessage)message;

                        MensajeHCIS mensajeHCIS = new MensajeHCIS(mensaje.getText());

                        ((NotificableJMS)suscritos.get(i)).notificar(((TemaJMS)temas.elementAt(i)).getTema(),
                                                                     mensajeHCIS);
                    }
                }
            }
        }
        catch (JMSException e) {
            // The listener thread ends here and is not restarted; activo stays true.
            System.err.println("Communication error: " + e.getMessage());
        }
    }

    /**
     * Env\u00eda un mensaje JMS al(los) suscriptor(es) del tema.
     * @param tema Topic al que se suscriben los suscriptores.
     * @param mensaje Cadena en formato "XML" que se transmite.
     * @return boolean
     */
    public boolean enviar(String tema, MensajeHCIS mensaje) {
        try {
            if (activo) {
                TextMessage message = session.createTextMessage();
                message.setText(mensaje.getCodificado());

                // Published on every registered topic with that name; if none matches, nothing is
                // sent and true is still returned.
                for (int i = 0; i < temas.size(); i++) {
                    if (((TemaJMS)temas.elementAt(i)).getTema().equals(tema)) {
                        System.out.println("ClienteJMS::enviar: mandando mensaje...");
                        ((TemaJMS)temas.elementAt(i)).getPublisher().publish(message);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("ClienteJMS::enviar, excepci\u00f3n: " +
                               e.getMessage());

            // false is returned only when an exception occurs.
            return false;
        }

        return true;
    }
}

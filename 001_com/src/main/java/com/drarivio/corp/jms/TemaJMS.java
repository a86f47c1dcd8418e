/*
 * Wraps one JMS topic, looked up by name through JNDI, together with a publisher and a subscriber
 * created on a TopicSession supplied by the caller. ClienteJMS creates one instance per
 * subscription, polls getSubscriber in its listen loop, and publishes through getPublisher to
 * every instance whose getTema matches.
 */
package com.drarivio.corp.jms;

import com.drarivio.corp.Configuracion;
import com.drarivio.corp.infraestructura.ParametrosConfigXMLDatabase;

import java.util.Hashtable;

import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Objeto que basicamente contiene un topic con sus correspondientes
 * objetos de envio (publish) y recepci\u00f3n (subscribe).
 */
public class TemaJMS {
    protected TopicSubscriber subscriber;
    protected TopicPublisher publisher;
    protected Topic topic;
    protected String tema;

    /**
     * Contstructor
     */
    public TemaJMS(String nombreTopic, TopicSession session) {
        Context context = null;
        try {
            tema = nombreTopic;
            Hashtable props = new Hashtable();
            props.put(InitialContext.INITIAL_CONTEXT_FACTORY,
                      Configuracion.getParamStatic(ParametrosConfigXMLDatabase.JMS_INITIALCONTEXT_FACTORY));
            context = new InitialContext(props);
            // The JNDI name looked up is the topic name itself.
            topic = (Topic)context.lookup(nombreTopic);
            publisher = session.createPublisher(topic);
            // A null selector receives every message. noLocal set to true skips messages published
            // on the same connection, so what ClienteJMS sends is not delivered back to its own
            // listeners.
            subscriber = session.createSubscriber(topic, null, true);
            System.out.println("***************************************************");
            System.out.println("JMS: Topic " + nombreTopic +
                               " inicializado con \u00e9xito");
        }
        catch (Exception e) {
            // Any failure is rethrown unchecked with its cause; ClienteJMS.nuevoTopic catches it
            // and returns false.
            throw new RuntimeException("TemaJMS::constructor, " + e.getMessage(), e);
        }
        finally {
            // The context is closed whether or not setup succeeded, and errors on close are
            // ignored so they do not replace the construction exception.
            try {
                if (context != null) {
                    context.close();
                }
            }
            catch (Exception e) {
            }
        }
    }


    /**
     * M\u00e9todo getSubscriber
     *
     * @return TopicSubscriber
     */
    public TopicSubscriber getSubscriber() { return subscriber; }

    /**
     * M\u00e9todo getPublisher
     *
     * @return TopicPublisher
     */
    public TopicPublisher getPublisher() { return publisher; }

    /**
     * M\u00e9todo getTema
     *
     * @return String
     */
    public String getTema() { return tema; }
}

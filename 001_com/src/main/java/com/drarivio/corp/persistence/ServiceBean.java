/*
 * Holds a service call as four plain properties and has no behavior of its own. It is Serializable
 * and no field is transient, so the target and every argument must also be serializable for an
 * instance to be serialized.
 */
package com.drarivio.corp.persistence;

import java.io.Serializable;

/**
 * Una llamada a un servicio: el objeto, el nombre del método, sus argumentos y los tipos de éstos.
 */
public class ServiceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object servicio;
    private String metodo;
    /**
     * The setters and constructor store the array reference and the getters return it, with no
     * copy, so later changes by the caller show up here.
     */
    private Object[] argumentos;
    private Class[] tipoArgumentos;

    public ServiceBean() {
        super();
    }

    public ServiceBean(Object servicio, String metodo, Object[] argumentos, Class[] tipoArgumentos) {
        this.servicio = servicio;
        this.metodo = metodo;
        this.argumentos = argumentos;
        this.tipoArgumentos = tipoArgumentos;
    }

    public Object getServicio() {
        return servicio;
    }

    public void setServicio(Object servicio) {
        this.servicio = servicio;
    }

    public String getMetodo() {
        return metodo;
    }

    public void setMetodo(String metodo) {
        this.metodo = metodo;
    }

    public Object[] getArgumentos() {
        return argumentos;
    }

    public void setArgumentos(Object[] argumentos) {
        this.argumentos = argumentos;
    }

    public Class[] getTipoArgumentos() {
        return tipoArgumentos;
    }

    public void setTipoArgumentos(Class[] tipoArgumentos) {
        this.tipoArgumentos = tipoArgumentos;
    }
}

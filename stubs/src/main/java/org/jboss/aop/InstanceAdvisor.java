/*
 * STAND-IN: empty stand-in for JBoss AOP's org.jboss.aop.InstanceAdvisor. JBoss AOP is served by no registry;
 * PojoCache (JBoss Cache 1.4) needs this type only to load. Values are Serializable, never instrumented.
 */
package org.jboss.aop;

public interface InstanceAdvisor {
}

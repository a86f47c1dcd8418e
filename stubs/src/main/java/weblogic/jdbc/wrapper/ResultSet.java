/*
 * STAND-IN: plain stand-in for WebLogic's JDBC wrapper of a result set (weblogic.jdbc.wrapper.ResultSet).
 * WebLogic is an application server that no registry serves; outside WebLogic nothing creates this type.
 */
package weblogic.jdbc.wrapper;

public interface ResultSet extends java.sql.ResultSet {
}

/*
 * STAND-IN: plain stand-in for WebLogic's JDBC wrapper of a BLOB (weblogic.jdbc.wrapper.Blob).
 * WebLogic is an application server that no registry serves; outside WebLogic nothing creates this type.
 */
package weblogic.jdbc.wrapper;

public interface Blob extends java.sql.Blob {

    /** The driver's own BLOB object that the wrapper holds. */
    Object getVendorObj();
}

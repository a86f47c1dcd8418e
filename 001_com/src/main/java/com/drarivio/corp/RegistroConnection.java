package com.drarivio.corp;

import java.sql.Connection;

/**
 * Registro de una conexión a la base de datos junto con la traza de donde se obtuvo.
 * 
 */
public class RegistroConnection {

	private StackTraceElement[] traza;
	private Connection conn;

	public StackTraceElement[] getTraza() {
		return traza;
	}
	public void setTraza(StackTraceElement[] traza) {
		this.traza = traza;
	}
	public Connection getConn() {
		return conn;
	}
	public void setConn(Connection conn) {
		this.conn = conn;
	}
	
	
	/**
	 * Equality uses only the connection; the stack trace is ignored. A null conn makes equals and
	 * hashCode throw.
	 */
	public boolean equals(Object o){
		if(null == o){
			return false;
		} else{
			if(o == null || getClass() != o.getClass()){
				return false;
			} else{
				RegistroConnection that = (RegistroConnection)o;
				if(!this.conn.equals(that.conn))
					return false;
				return true;
			}
		}
	}
	
	/**
	 * This is kept consistent with equals, so two records for the same connection collide in
	 * hashed collections.
	 */
	public int hashCode(){
		return conn.hashCode();
	}
	
	
}

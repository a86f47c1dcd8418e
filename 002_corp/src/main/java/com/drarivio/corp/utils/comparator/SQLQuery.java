/*
 * Builds the text of a SQL WHERE clause from an ordered list of condition entries
 * (SQLQueryObject), each holding a column, a method, a value, an operator code and a
 * java.sql.Types code. The add overloads fill in defaults and all end in the five-argument add:
 * the column falls back to the method name, IS and bracket entries get an empty value, and the
 * type falls back to VARCHAR. getSQL walks the list in insertion order and, for each entry, writes
 * an optional AND/OR connector, the column and the operator text chosen by the operator code, then
 * the entry's SQL-rendered value. toString only dumps the raw entries for debugging.
 */
package com.drarivio.corp.utils.comparator;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

public class SQLQuery implements Serializable {

	/**
	 * Operator codes read by getSQL's switch. Plain forms write no connector; AND_/OR_ forms write
	 * " AND " or " OR " only when an earlier entry has already been emitted.
	 */
	public static final int EQUAL_TO = 1;
	public static final int AND_EQUAL_TO = 2;
	public static final int OR_EQUAL_TO = 3;
	
	public static final int LIKE = 4;
	public static final int AND_LIKE = 5;
	public static final int OR_LIKE = 6;
	
	public static final int GREATER_THAN = 7;
	public static final int AND_GREATER_THAN = 8;
	public static final int OR_GREATER_THAN = 9;
	
	public static final int GREATER_EQUAL_THAN = 10;
	public static final int AND_GREATER_EQUAL_THAN = 11;
	public static final int OR_GREATER_EQUAL_THAN = 12;
	
	public static final int LESS_THAN = 13;
	public static final int AND_LESS_THAN = 14;
	public static final int OR_LESS_THAN = 15;
	
	public static final int LESS_EQUAL_THAN = 16;
	public static final int AND_LESS_EQUAL_THAN = 17;
	public static final int OR_LESS_EQUAL_THAN = 18;
	
	/**
	 * Bracket codes are added through addBrackets with an empty column, method and value.
	 */
	public static final int AND_OPEN_BRACKET = 19;
	public static final int OR_OPEN_BRACKET  = 20; 
	public static final int CLOS_BRACKET     = 21;
		
	public static final int IS               = 22;
	public static final int IS_NOT           = 23;
	public static final int AND_IS           = 24;
	public static final int OR_IS            = 25;
	public static final int AND_IS_NOT       = 26;
	public static final int OR_IS_NOT        = 27;
	
	public static final int ILIKE        = 28;
	public static final int AND_ILIKE    = 29;
	public static final int OR_ILIKE     = 30;
	
	public static final int NOT_EQUAL_TO     = 31;
	public static final int AND_NOT_EQUAL_TO = 32;
	
	/**
	 * Raw list of SQLQueryObject entries; the order of the add calls is the order of the
	 * conditions in the generated clause.
	 */
	private ArrayList list = new ArrayList();
	
	private static final String S_EQUAL_TO                 = " = ";
	private static final String S_NOT_EQUAL_TO             = " != ";
	private static final String S_AND                      = " AND ";
	private static final String S_OR                       = " OR ";
	private static final String S_LIKE                     = " LIKE ";
	private static final String S_GREATER_THAN             = " > ";
	private static final String S_GREATER_EQUAL_THAN       = " >= ";
	private static final String S_LESS_THAN                = " < ";
	private static final String S_LESS_EQUAL_THAN          = " <= ";
	private static final String S_OPEN_BRACKET             = " ( ";
	private static final String S_CLOS_BRACKET             = " ) ";
	private static final String S_IS                       = " IS ";
	private static final String S_IS_NOT                   = " IS NOT ";
	
	public SQLQuery(){
		
	}
	
	/**
	 * Seeds the query with a single condition entry.
	 */
	public SQLQuery (String _column, String _method, 
			         String _value, int _operator, int _vartype) {
	    this.list.add(new SQLQueryObject(_column,_method,_value,_operator,_vartype));
	}
	
	/**
	 * The operator code alone decides the bracket text; the column, method and value are empty and
	 * the type is VARCHAR.
	 */
	public void addBrackets(int _operatorBrackets) {
		add("","","",_operatorBrackets);
	}	
	
	/**
	 * Uses the method name as the column too, with an empty value.
	 */
	public void addIS(String _method, int _operator) {
		add(_method,_method,"",_operator);
	}

	public void addIS(String _column, String _method, int _operator) {
		add(_column,_method,"",_operator);
	}
	
	
	/**
	 * Column defaults to the method name and the type to VARCHAR, through the four-argument add.
	 */
	public void add(String _method, String _value, int _operator) {
		add(_method,_method,_value,_operator);
	}
	
	/**
	 * Same column default as above, but with an explicit java.sql.Types code.
	 */
	public void add(String _method, String _value, int _operator, int _vartype) {
		add(_method,_method,_value,_operator, _vartype);
	}

	/**
	 * Defaults the variable type to java.sql.Types.VARCHAR.
	 */
	public void add(String _column, String _method, String _value, int _operator) {		
		add(_column,_method,_value,_operator, Types.VARCHAR);
	}
	
	/**
	 * Every add overload ends here, appending one entry at the end of the list.
	 */
	public void add(String _column, String _method, String _value, int _operator, int _vartype) {
		list.add(new SQLQueryObject(_column,_method,_value,_operator,_vartype));
	}
	
	/**
	 * Casts the raw list element; an index outside 0..size()-1 throws IndexOutOfBoundsException.
	 */
	public SQLQueryObject get(int i) {
		return (SQLQueryObject)this.list.get(i);
	}
	
	public void remove(int i) {
		this.list.remove(i);
	}
	
	public int size() {
		return this.list.size();
	}
	
	public void addSQLQueryObject(SQLQueryObject obj) {
	     this.list.add(obj);
	}
	
	/**
	 * Appends the array's entries in array order, after any existing entries.
	 */
	public void addSQLQueryObject(SQLQueryObject obj[]) {
		for (int i = 0 ; i < obj.length ; i++)
		    this.list.add(obj[i]);
	}
	
	public String getSQL() {
	    
	    Iterator iter = this.list.iterator();
	    // The " WHERE " prefix is kept only if at least one entry is emitted; otherwise the method
	    // returns an empty string.
	    StringBuffer sb = new StringBuffer(" WHERE ");
	    // true until the first entry is emitted. Connectors are written only when it is false, so
	    // an AND_ or OR_ entry that ends up first renders without a leading connector.
	    boolean first = true;
	    while (iter.hasNext()) {
	        SQLQueryObject obj = (SQLQueryObject) iter.next();
	        switch (obj.getOperator()) {
		        case SQLQuery.EQUAL_TO :
		        	// continue applies to the while loop, not the switch, so an entry whose SQL
		        	// value is null is dropped entirely: no text, no value and first left
		        	// unchanged. Example: AND_EQUAL_TO on column a with a null value, then
		        	// AND_EQUAL_TO on b, gives " WHERE b = " followed by b's value, with no AND.
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " = ");
		        	break;
		        case SQLQuery.AND_EQUAL_TO :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		        	  sb.append(" AND ");
		            sb.append(obj.getColumn() + " = ");
		            break;	
		        case SQLQuery.OR_EQUAL_TO :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		        		sb.append(" OR ");
		        	sb.append(obj.getColumn() + " = ");
		            break;
		        case SQLQuery.LIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " LIKE ");
		            break;
		        case SQLQuery.AND_LIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first) 
		            	sb.append(" AND ");
		            sb.append(obj.getColumn() + " LIKE ");
		            break;
		        case SQLQuery.OR_LIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first) 
		            	  sb.append(" OR ");
		        	sb.append(obj.getColumn() + " LIKE ");
		            break;    
		        case SQLQuery.GREATER_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " > ");
		            break;
		        case SQLQuery.AND_GREATER_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		            	  sb.append(" AND ");
		            sb.append(obj.getColumn() + " > ");
		            break;
		        case SQLQuery.OR_GREATER_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		            	 sb.append(" OR ");
		        	sb.append(obj.getColumn() + " > ");
		            break;  
		        case SQLQuery.GREATER_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " >= ");
		            break; 
		        case SQLQuery.AND_GREATER_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		            	sb.append(" AND ");
		            sb.append(obj.getColumn() + " >= ");
		            break;  
		        case SQLQuery.OR_GREATER_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
			              sb.append(" OR ");
		        	sb.append(obj.getColumn() + " >= ");
		            break;    		            
		        case SQLQuery.LESS_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " < ");
		            break;
		        case SQLQuery.AND_LESS_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
				          sb.append(" AND ");
		        	sb.append(obj.getColumn() + " < ");
		            break;
		        case SQLQuery.OR_LESS_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
			              sb.append(" OR ");
		        	sb.append(obj.getColumn() + " < ");
		            break;  
		        case SQLQuery.LESS_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " <= ");
		            break; 
		        case SQLQuery.AND_LESS_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		                  sb.append(" AND ");
		        	sb.append(obj.getColumn() + " <= ");
		            break;
		        case SQLQuery.OR_LESS_EQUAL_THAN :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		                sb.append(" OR ");
		        	sb.append(obj.getColumn() + " <= ");
		            break;    
		        // AND_OPEN_BRACKET writes only " ( ", while OR_OPEN_BRACKET also writes the
		        // entry's column before it.
		        case SQLQuery.AND_OPEN_BRACKET :
		        	if (!first)
				           sb.append(" AND ");
				        sb.append(" ( ");
				         break;  
		        case SQLQuery.OR_OPEN_BRACKET :
		        	if (!first)
			            sb.append(" OR ");
		        	sb.append(obj.getColumn() + " ( ");
		        	 break;  	        	  	        
		        // The closing bracket writes no connector and does not check the value.
		        case SQLQuery.CLOS_BRACKET :
		        	sb.append(" ) ");
		        	 break;
		        // Unlike the comparison cases, the IS family has no null-value check, so these
		        // entries are always emitted.
		        case SQLQuery.IS :
		        	sb.append(obj.getColumn() + " IS ");
		            break;	
		        case SQLQuery.IS_NOT :
		        	sb.append(obj.getColumn() + " IS NOT ");
		            break;
		        case SQLQuery.AND_IS :
		        	if (!first) 
				       sb.append(" AND ");
		        	sb.append(obj.getColumn() + " IS ");
		        	break;
		        case SQLQuery.OR_IS :
		        	if (!first)
			           sb.append(" OR ");
		        	sb.append(obj.getColumn() + " IS ");
		            break;	
		        case SQLQuery.AND_IS_NOT :
		        	if (!first) 
		               sb.append(" AND ");
		        	sb.append(obj.getColumn() + " IS NOT ");
		            break;
		        case SQLQuery.OR_IS_NOT :
		        	if (!first) 
				      sb.append(" OR ");
		        	sb.append(obj.getColumn() + " IS NOT ");
		            break;	
		        // The column is wrapped in LOWER( ), and the value is lower-cased after the switch
		        // so the LIKE ignores case. Example: column NAME with a value rendering as 'Ana%'
		        // gives " LOWER( NAME)  LIKE 'ana%'".
		        case SQLQuery.ILIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(new StringBuilder().append(" LOWER( ").append(obj.getColumn()).append(") ").append(" LIKE ").toString());
		            break;
		        case SQLQuery.AND_ILIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first) 
		            	sb.append(" AND ");
		        	sb.append(new StringBuilder().append(" LOWER( ").append(obj.getColumn()).append(") ").append(" LIKE ").toString());
		            break;
		        case SQLQuery.OR_ILIKE :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first) 
		            	  sb.append(" OR ");
		        	sb.append(new StringBuilder().append(" LOWER( ").append(obj.getColumn()).append(") ").append(" LIKE ").toString());
		            break;
		        case SQLQuery.NOT_EQUAL_TO :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	sb.append(obj.getColumn() + " != ");
		        	break;
		        case SQLQuery.AND_NOT_EQUAL_TO :
		        	if (obj.getValueSQL() == null)
		        		  continue;
		        	if (!first)
		        	  sb.append(" AND ");
		            sb.append(obj.getColumn() + " != ");
		            break;		            	            
		        // An unrecognised operator code writes nothing here, but its value is still
		        // appended below and it still counts as emitted.
		        default : 
	        }
	        
	        // Only the three ILIKE codes lower-case the value; every other entry reaching this
	        // point appends its value as rendered.
	        if(obj != null && (obj.getOperator() == ILIKE || obj.getOperator() == AND_ILIKE || obj.getOperator() == OR_ILIKE))
	        {
		        // Lower-cases the whole rendered value text. Any exception is swallowed, so the
		        // value is simply left out of the clause.
		        try
		        {
		        	// SE CONVIERTE EL VALOR A MINUSCULAS
		        	sb.append(obj.getValueSQL().toLowerCase());
		        }
		        catch (Exception e) 
		        {
		        	// NO SE PUEDE CAMBIAR A MINUSCULAS
				}
	        }
	        else
	        {
	        	// Bracket and IS entries also reach this point, so their rendered value is
	        	// appended after the bracket or IS text.
	        	sb.append(obj.getValueSQL());
	        }
	        // Set after every entry not skipped by continue, brackets included, so later AND_/OR_
	        // entries get their connector.
	        first = false;
	    } 
	    // sin ninguna condición no hay WHERE
	    return first ? "" : sb.toString();
	}
	
	/**
	 * Debug dump of each entry's index, column, method, raw value, type code and operator code,
	 * concatenated with no separator between entries.
	 */
	public String toString() {
	    
	    Iterator iter = this.list.iterator();
	    
	    StringBuffer sb = new StringBuffer();
	    
	    int i = 0;
	    while (iter.hasNext()) {
	        SQLQueryObject obj = (SQLQueryObject) iter.next();
	        sb.append("SQLQueryObject(" + i + ") [ column = " + obj.getColumn() + ";  method = " + obj.getMethod());
	        sb.append("; value = " + obj.getValue() + "; vartype = " + obj.getVartype() );
	        sb.append(" ; operator = " + obj.getOperator() + " ]");
	        i++;
	    }
	    return sb.toString();
	}
	
	/**
	 * Counts stored entries, not emitted ones: this is true even when getSQL returns "" because
	 * every entry was skipped for a null value.
	 */
	public boolean tieneCondiciones(){
		return (this.size() > 0);
	}
}

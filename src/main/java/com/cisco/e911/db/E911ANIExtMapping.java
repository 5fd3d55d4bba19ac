/*
 * Represents one row of the CERANIExtMapping table, linking an extension to an ANI, a route
 * pattern and a timestamp, and writes or removes that row through CERDBManager. A record built
 * from an extension alone starts as new, so writeANIExtensionMapData inserts it. A record built
 * from all four values starts as existing, so the same call updates the rows whose ANI column
 * equals this record's ANI. Inserts and updates come in two forms: one embeds escaped, quoted
 * literals in the SQL, and the other puts ? placeholders in the SQL and appends one value map per
 * placeholder to a list supplied by the caller. Setters trim their input, and getters throw
 * instead of returning null.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A record of the CERANIExtMapping table, mapping an extension to an ANI,
 * its route pattern and a timestamp.
 */
public class E911ANIExtMapping implements  Cloneable{

    /**
     * True until the row is known to exist in the table. A successful insert or update clears it
     * and a successful delete sets it again. It decides both whether writeANIExtensionMapData
     * inserts or updates and whether delete runs at all.
     */
    private boolean m_newRecord = false;
    private String m_extension = null;
    
    private String m_ANI = null;
    private String m_routePtn = null;
    private String m_timeStamp;
    /**
     * Never assigned after its declaration, so it is always null. The parameterized methods bind
     * it wherever a field is null.
     */
    private String m_null = null;
    
    protected static final String _TABLENAME = "CERANIExtMapping";
    protected static final String _ANIPKID = "pkid";
    protected static final String _EXTENSION = "Extension";
    protected static final String _ANI = "ANI";
    protected static final String _ROUTEPTN = "ANIRoutePtn";
    protected static final String _TIMESTAMP = "ANIExtTimeStamp";

    /**
     * Shares the tracer of E911ANIExtMappingManager, so reading it triggers that class's static
     * initialization first.
     */
    private static E911TracerLog _tracer = E911ANIExtMappingManager._tracer;
    
    /**
     * Leaves m_newRecord false, so this form describes a row that is taken to exist already.
     */
    protected E911ANIExtMapping(String extension, String ANI, String routePtn, String timeStamp) {
	  setExtension(extension);
	  setANI(ANI);
	  setRoutePtn(routePtn);
	  setTimeStamp(timeStamp);
    }
    
    /**
     * Only the extension is set here. ANI, route pattern and timestamp stay null, and their
     * getters throw until they are set.
     */
    protected E911ANIExtMapping(String extension) {
    	setExtension(extension);
    	m_newRecord = true;
    }
    /**
     * Makes a shallow copy. All fields are Strings or a boolean, so the copy shares no mutable
     * state with the original.
     */
    protected Object clone() throws CloneNotSupportedException {
    	return super.clone();
        }
        
        /**
         * Doubles single quotes so the value can be embedded in a SQL string literal.
         */
        private static String escapeSql(String value) {
            // For example, 12'3 becomes 12''3, and null is returned as null.
            return value == null ? null : value.replace("'", "''");
        }
        
        //----------- Setters/Getters -----------    
        protected void setExtension(String ext) {        
            // Trimming here means " 1000 " is stored as "1000", so values written or matched later
            // carry no surrounding blanks.
            if(ext != null) {
            	ext = ext.trim();
            }
            m_extension = ext;
        }
        protected String getExtension()  throws E911AdminException{
            // A null field is reported as a missing key instead of being returned, so callers
            // never receive null from these getters.
            if(m_extension == null) {
    	    	throw new E911AdminException("Extension: Key not found...");
            }
            return m_extension;
        }
        
        
        protected void setANI(String ani) {        
            if(ani != null) {
            	ani = ani.trim();
            }
            m_ANI = ani;
        }
        protected String getANI()  throws E911AdminException{
            if(m_ANI == null) {
    	    	throw new E911AdminException("ANI: Key not found....");
            }
            return m_ANI;
        }
        
        
        protected void setRoutePtn(String pattern) {        
            if(pattern != null) {
            	pattern = pattern.trim();
            }
            m_routePtn = pattern;
        }
        protected String getRoutePtn()  throws E911AdminException{
            if(m_routePtn == null) {
    	    	throw new E911AdminException("RoutePtn: Key not found...");
            }
            return m_routePtn;
        }
        
        protected void setTimeStamp(String timeStamp) {        
            if(timeStamp != null) {
            	timeStamp = timeStamp.trim();
            }
            m_timeStamp = timeStamp;
        }
        
        protected String getTimeStamp()  throws E911AdminException{
            if(m_timeStamp == null) {
    	    	throw new E911AdminException("Timestamp: key not found...");
            }
            return m_timeStamp;
        }
        
        /**
         * Builds one INSERT with a fresh pkid from CERDBManager.getNewId. Each field goes in as an
         * escaped literal, or as the keyword NULL when the field is null.
         */
        protected void insert() throws E911AdminException {        	        
            
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO " + _TABLENAME + " (");
            sql.append(_ANIPKID + ",");
            sql.append(_EXTENSION + " , " + _ANI);
            sql.append("," + _ROUTEPTN + ", " + _TIMESTAMP);
            // Columns and values follow the same order: pkid, extension, ANI, route pattern,
            // timestamp.
            sql.append(" ) VALUES (" + CERDBManager.getNewId() + ",");
            
            if(this.m_extension != null) {
            	sql.append("'" + escapeSql(m_extension) + "'");
            } else { 
            	// Only the first value lacks a leading comma, because the comma after the pkid is
            	// already in place.
            	sql.append( " NULL ");  
            } 
            
            if(this.m_ANI != null) {
            	sql.append(",'" + escapeSql(m_ANI) + "'");
            } else { 
            	sql.append(" , " + " NULL ");  
            } 
            
            if(this.m_routePtn != null) {
            	sql.append(",'" + escapeSql(m_routePtn) + "'");
            } else { 
            	sql.append(" , " + " NULL ");  
            } 
            
            
            if(this.m_timeStamp!= null) {
            	sql.append(",'" + escapeSql(m_timeStamp) + "'");
            } else { 
            	sql.append(" , " + " NULL ");  
            } 
            sql.append( ")" );
           
            try {
            	int result = CERDBManager.getInstance().write(sql.toString()); 
            	_tracer.debug("Insert of ANIExtensionMapping to database return code = " + result);
            	// Zero affected rows counts as failure. The thrown exception is caught just below
            	// and rethrown with its text wrapped again, and m_newRecord keeps its earlier
            	// value.
            	if(result == 0) {
            		throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB");
            	}
            	m_newRecord = false;    

            }catch(Exception ex) {  
            	_tracer.error("Failed to write the ANIExtensionMapping data to DB " + ex);
            	throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB "+ ex);
            }
        }
        
        
        /**
         * Builds the same INSERT as the literal form, but the four field values become ?
         * placeholders and the pkid still goes directly into the SQL. Each value is appended to
         * parameterlist as a one-entry map under key 2, in placeholder order. For example, the SQL
         * ends VALUES (id, ? , ? , ? , ? ) and the list grows by four maps.
         */
        protected void insert(ArrayList parameterlist) throws E911AdminException {        	        
            
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO " + _TABLENAME + " (");
            sql.append(_ANIPKID + ",");
            sql.append(_EXTENSION + " , " + _ANI);
            sql.append("," + _ROUTEPTN + ", " + _TIMESTAMP);
            sql.append(" ) VALUES (" + CERDBManager.getNewId() + ",");
            
            if(this.m_extension != null) {
            	sql.append( " ? ,");
            	HashMap extensionParam = new HashMap();
                extensionParam.put(2, m_extension);
                parameterlist.add(extensionParam); 
            } else {
            	// A null field still gets a placeholder, bound to m_null, so the list always gains
            	// exactly four entries and stays aligned with the placeholders.
            	sql.append( " ? ,");
            	HashMap extensionNullParam = new HashMap();
                extensionNullParam.put(2, m_null);
                parameterlist.add(extensionNullParam); 
            } 
            
            if(this.m_ANI != null) {
            	sql.append( " ? ,");
            	HashMap aniParam = new HashMap();
                aniParam.put(2, m_ANI);
                parameterlist.add(aniParam); 
            } else {
            	sql.append( " ? ,");
            	HashMap aniNullParam = new HashMap();
                aniNullParam.put(2, m_null);
                parameterlist.add(aniNullParam); 
            } 
            
            if(this.m_routePtn != null) {
            	sql.append( " ? ,");
            	HashMap routePtnParam = new HashMap();
                routePtnParam.put(2, m_routePtn);
                parameterlist.add(routePtnParam); 
            } else {
            	sql.append( " ? ,");
            	HashMap routePtnNullParam = new HashMap();
                routePtnNullParam.put(2, m_null);
                parameterlist.add(routePtnNullParam); 
            } 
            
            
            if(this.m_timeStamp!= null) {
            	sql.append( " ? " );
            	HashMap timeStampParam = new HashMap();
                timeStampParam.put(2, m_timeStamp);
                parameterlist.add(timeStampParam); 
            } else {
            	sql.append( " ? " );
            	HashMap timeStampNullParam = new HashMap();
                timeStampNullParam.put(2, m_null);
                parameterlist.add(timeStampNullParam); 
            } 
            sql.append( ")" );
           
            try {
            	int result = CERDBManager.getInstance().write(sql.toString(), parameterlist); 
            	_tracer.debug("Insert of ANIExtensionMapping to database return code = " + result);
            	if(result == 0) {
            		throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB");
            	}
            	m_newRecord = false;    

            }catch(Exception ex) {  
            	_tracer.error("Failed to write the ANIExtensionMapping data to DB " + ex);
            	throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB "+ ex);
            }
        }
        
        /**
         * Rewrites all four columns on the rows whose ANI equals this record's ANI. The ANI is set
         * to the same value it is matched on, so this form never changes a row's ANI.
         */
        protected void update() throws E911AdminException {        	        
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE " + _TABLENAME + " SET ");
            
            sql.append(_EXTENSION + " = ");
            if(this.m_extension != null) {
            	sql.append("'" + escapeSql(m_extension.trim()) + "' ");
            }else { 
            	sql.append("  NULL ");
            }
            
            // Unlike the other columns, the ANI has no NULL branch and is always written as a
            // quoted literal.
            sql.append(", " +_ANI + " = '"+escapeSql(m_ANI)+"'");
            sql.append(","+ _ROUTEPTN + " = " );
            if(this.m_routePtn != null) {
            	sql.append(" '" + escapeSql(m_routePtn) + "' ");
            }else { 
            	sql.append(" NULL " );
            } 
                       
            sql.append("," +_TIMESTAMP + "= " );
            if(this.m_timeStamp != null) {
            	sql.append(" '" + escapeSql(m_timeStamp) + "'" );
            }else { 
            	sql.append(" NULL " );
            } 
            
            // Example: extension 1000, ANI 5551234, no route pattern and timestamp t1 set
            // Extension to '1000', ANI to '5551234', ANIRoutePtn to NULL and ANIExtTimeStamp to
            // 't1' WHERE ANI = '5551234'.
            sql.append(" WHERE " + _ANI + " = '"+escapeSql(m_ANI)+"'");
             
            try {
            	int result = CERDBManager.getInstance().write(sql.toString()); 
            	_tracer.debug("update of ANIExtensionMapping to database return code = " + result);
            	// As in insert, zero affected rows is treated as failure, which here includes the
            	// case where no row has this ANI.
            	if(result == 0) {
            		throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB");
            	}
            	m_newRecord = false;    

            }catch(Exception ex) {  
            	_tracer.error("Failed to write the ANIExtensionMapping data to DB " + ex);
            	throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB "+ ex);
            }
        }
        
        /**
         * Parameterized form of update with five placeholders, four in SET and one in WHERE. Five
         * maps are appended to parameterlist in that order, with the ANI map appearing twice.
         */
        protected void update(ArrayList parameterlist) throws E911AdminException {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE " + _TABLENAME + " SET ");
            
            sql.append(_EXTENSION + " = ");
            if(this.m_extension != null) {
            	sql.append(" ? ");
            	HashMap extensionParam = new HashMap();
                extensionParam.put(2, m_extension.trim());
                parameterlist.add(extensionParam);
            }else { 
            	sql.append(" ? ");
            	HashMap extensionNullParam = new HashMap();
                extensionNullParam.put(2, m_null);
                parameterlist.add(extensionNullParam);
            }
            
            // The ANI is bound even when it is null, since there is no separate null branch.
            sql.append(", " +_ANI + " = ? ");
            HashMap aniParam = new HashMap();
            aniParam.put(2, m_ANI);
            parameterlist.add(aniParam);
            
            sql.append(","+ _ROUTEPTN + " = " );
            if(this.m_routePtn != null) {
            	sql.append(" ? ");
            	HashMap routePtnParam = new HashMap();
                routePtnParam.put(2, m_routePtn);
                parameterlist.add(routePtnParam);
            }else { 
            	sql.append( " ? ");
            	HashMap routePtnNullParam = new HashMap();
                routePtnNullParam.put(2, m_null);
                parameterlist.add(routePtnNullParam);
            } 
                       
            sql.append("," +_TIMESTAMP + "= " );
            if(this.m_timeStamp != null) {
            	sql.append(" ? " );
            	HashMap timeStampParam = new HashMap();
                timeStampParam.put(2, m_timeStamp);
                parameterlist.add(timeStampParam);
            }else { 
            	sql.append(" ? " );
            	HashMap timeStampNullParam = new HashMap();
                timeStampNullParam.put(2, m_null);
                parameterlist.add(timeStampNullParam);
            } 
            
            // The WHERE value is appended last, after the four SET values, matching its position
            // as the final placeholder.
            sql.append(" WHERE " + _ANI + " = ?");
            HashMap whereAniParam = new HashMap();
            whereAniParam.put(2, m_ANI);
            parameterlist.add(whereAniParam);
             
            try {
            	int result = CERDBManager.getInstance().write(sql.toString(), parameterlist); 
            	_tracer.debug("update of ANIExtensionMapping to database return code = " + result);
            	if(result == 0) {
            		throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB");
            	}
            	m_newRecord = false;    

            }catch(Exception ex) {  
            	_tracer.error("Failed to write the ANIExtensionMapping data to DB " + ex);
            	throw new E911AdminException("Failed to write the ANIExtensionMapping data to DB "+ ex);
            }
        }
        
        
        /**
         * Starts a fresh parameter list on each call and uses only the parameterized forms: insert
         * for a new record, update otherwise.
         */
        protected void writeANIExtensionMapData() throws E911AdminException {
        	ArrayList paramlist = new ArrayList();
        	if(m_newRecord) {
        		insert(paramlist);
        	} else {
        		update(paramlist);
        	}
        }
        
        protected void delete() throws E911AdminException {
            StringBuffer sql = new StringBuffer();
            try {
            	// A record still marked new is taken to have no row, so delete does nothing and
            	// raises no error.
            	if(!m_newRecord) {
	                sql.append(" DELETE FROM "+_TABLENAME);
	                // Every row with this ANI is removed, not only one matching this extension.
	                sql.append(" WHERE "+ _ANI + " = '"+ escapeSql(m_ANI.trim()) +"'" );
	                int result = CERDBManager.getInstance().delete(sql.toString());
	                _tracer.debug("Delete from DB return code = " + result);
	                if(result == 0) {
	            		throw new E911AdminException("Failed to delete the ANIExtensionMapping data from DB");
	            	}
	                // After a successful delete the record counts as new again, so a later
	                // writeANIExtensionMapData inserts it rather than updating.
	                m_newRecord = true;
                }
            }catch (Exception ex){
            	_tracer.error("Delete of ANIExtensionMapping record failed " + ex);
            	throw new E911AdminException("Delete of ANIExtensionMapping record failed "+ ex);
            }
        }
        
        /**
         * Prints the fields directly, so a null field shows as null here instead of throwing as
         * the getters do.
         */
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("{Extension= " + m_extension);
            buf.append(", ANI= " + m_ANI);
            buf.append(", RoutePtn = " + m_routePtn);
            buf.append(", TimeStamp = " + m_timeStamp);
            buf.append("}");
            return buf.toString();
        }
       
}

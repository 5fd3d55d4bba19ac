/*
 * Holds one row of the CERServer table in memory and writes it back as an INSERT or an UPDATE, or
 * removes it with a DELETE. The m_newNode flag drives that choice. The id-only constructor sets
 * it, and a successful write or updateServerId clears it. A successful delete sets it again, so a
 * deleted object that is written later is inserted anew. Each write and delete comes in two forms:
 * one splices quoted values into the SQL text, the other emits ? placeholders and appends a
 * matching list of typed parameter maps for CERDBManager. Separately, writeAuditData resets the
 * CERAuditLogging rows flagged 'S' to fixed default settings.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents a E911 server node.
 */
public class E911Server implements Cloneable{
	 /**
	  * True while the object has no row yet or its row was deleted; it selects INSERT over UPDATE
	  * in both writeE911ServerData forms and makes both delete forms do nothing.
	  */
	 private boolean m_newNode = false;
	 private String m_serverId = null;
	 private String m_serverName = null;
	 private String m_serverHostName = null;
	 /**
	  * Also encodes the server state: 0 reads as "P", 1 as "B", and the initial -1 means no valid
	  * state. setServerState and getServerState translate between the two.
	  */
	 private short m_serverPriority = -1;
	 /**
	  * Each list is written to a single column, joined with ";" and trimmed. A null list is
	  * written as SQL NULL and makes its getter throw.
	  */
	 private String[] m_tracePackageList = null;
	 private String[] m_debugPackageList = null;
	 /**
	  * Only the INSERT writes this value; neither UPDATE form sets the UserLicenseCount column.
	  */
	 private int m_userLicenseCount = 0;

	    
	    
	 /**
	  * The three statement prefixes below spell out the same table name as text.
	  */
	 protected static final String _SERVERTABLE = "CERServer";
	 private static final String _SQL_INSERT="INSERT INTO CERServer ";
	 private static final String _SQL_UPDATE="UPDATE CERServer SET ";
	 private static final String _SQL_DELETE="DELETE FROM CERServer WHERE ";

		// Column names
		protected static final String _PKID = "pkid";
	 /**
	  * The INSERT lists pkid, ServerId, HostAddress, Priority, TracePackageList, DebugPackageList,
	  * ServerName and UserLicenseCount in that order, and its values are appended in the same
	  * order.
	  */
	 protected static final String _SERVERID = "ServerId";
	 protected static final String _SERVERNAME = "ServerName";
	 protected static final String _HOSTNAME = "HostAddress";
	 protected static final String _PRIORITY = "Priority";
	 protected static final String _TRACE  = "TracePackageList";
	 protected static final String _DEBUG  = "DebugPackageList";
	 protected static final String _USERLICENSECOUNT  = "UserLicenseCount";
	    
	    /**
	     * Always null. It is the value put into a text-typed map when a field is missing, so each
	     * placeholder still gets its own map.
	     */
	    private String null_str=null;

	    /**
	     * Shares the tracer of E911ServerManager, read once when this class is initialised.
	     */
	    private static E911TracerLog _tracer = E911ServerManager._tracer;
	    
		/**
		 * Table and columns of the audit-logging settings, used only by writeAuditData.
		 */
		private static final String _AuditLogAgent_TABLE =  "CERAuditLogging";
		
		// Column names
		
		private static final String _NUMFILES = "numoffiles";
		private static final String _MAXFILESIZE = "maxfilesize";
		private static final String _AUDITEVENTLEVEL = "auditevntlvl";
		private static final String _SYSLOGSERVER = "rsyslogauditserver";
		private static final String _THRESHOLD = "threshold";
		private static final String _SERVERDETAILS = "serverdetails";
		private static final String _SERVERFLAG = "serverflag";
		private static final String _SQLUPDATE_AUDIT = "UPDATE CERAuditLogging set ";

	    // Default values
		
		private static final int _DEFAULT_NUMFILES = 250;
		/**
		 * Defaults written by writeAuditData. The text defaults are wrapped in single quotes there
		 * without sqlQuote, so they must not contain a quote.
		 */
		private static final int _DEFAULT_MAXFILESIZE = 2;
		private static final int _DEFAULT_AUDITEVENTLEVEL = 2;
		private static final String _DEFAULT_SYSLOGSERVER = "";
		private static final int _DEFAULT_THRESHOLD= 80;
		private static final String _DEFAULT_SERVERDETAILS = "";
		private static final String _DEFAULT_SERVERFLAG = "S";

		/**
		 * Instance fields rather than static constants, but used the same way: the column name and
		 * default value for log rotation in writeAuditData.
		 */
		private String _ENABLELOGROTATION = "enablelogrtion";
		private String _DEFAULT__ENABLELOGROTATION = "t";
	
	    
	    /**
	     * Leaves m_newNode false, so the first write is an UPDATE keyed by the id. The trace and
	     * debug package strings are split on ";" into arrays. The id goes to m_serverId through
	     * setServerName, while name goes to m_serverName through setServerNameString.
	     */
	    protected E911Server(String id, String hostName, short priority,
	            String tracePackage,String debugPackage,String name, int count) throws E911AdminException {
			setServerName(id);
	        setServerHostName(hostName);
	        setServerPriority(priority);
	        setTracePackageList(CERDBCommon.stringToArray(tracePackage,";"));
	        setDebugPackageList(CERDBCommon.stringToArray(debugPackage,";"));
	        setServerNameString(name);
	        setUserLicenseCount(count);
		}
	    
	    /**
	     * For a server with no row yet, only the id is set. An INSERT from this object writes NULL
	     * host, name and package lists, priority -1 and license count 0.
	     */
	    protected E911Server(String id) throws E911AdminException
	    {
	    	setServerName(id);
	    	m_newNode= true;
	    	
	    }
	    
	    /**
	     * Shallow copy from Object.clone: the copy shares the original's package-list arrays and
	     * starts with the same m_newNode value.
	     */
	    @Override
	    protected Object clone() throws CloneNotSupportedException {
	    	return super.clone();
	    }
	    
	    // Doubles single quotes so the value can be embedded in a quoted SQL literal
	    private static String sqlQuote(String value) {
	    	if(value == null)
	    		return null;
	    	// Example: it's becomes it''s, which SQL reads back as it's inside '...'.
	    	return value.replace("'", "''");
	    }
	    
	        
	    public void setServerName(String id) throws E911AdminException {
	    	// Trims surrounding blanks, so " cer1 " is stored as "cer1". Null stays null and makes
	    	// getServerName throw.
	    	if(id != null)
	    		id = id.trim();
			m_serverId = id;
		}
		
		/**
		 * Returns m_serverId, the value set from the constructors' id argument; the value written
		 * to the ServerName column is returned by getServerNameString.
		 */
		public String getServerName() throws E911AdminException {
			if(m_serverId == null)
				throw new E911AdminException("Server ID : key not found");
			return m_serverId;
		}
		public String getServerHostName() throws E911AdminException {
			if(m_serverHostName == null)
				throw new E911AdminException("ServerHost Name : key not found");
			return m_serverHostName;
		}
		
		public void setServerHostName(String host) throws E911AdminException {
			if(host != null)
				host = host.trim();
	        m_serverHostName = host;
	    }
		
		/**
		 * Narrowing cast to short, so values outside -32768..32767 wrap; for example, 40000
		 * becomes 40000 - 65536 = -25536.
		 */
		public void setServerPriority(int priority) throws E911AdminException {
			m_serverPriority = (short) priority;
		}

		public int getServerPriority()throws E911AdminException {
			return m_serverPriority;
		}
		
		/**
		 * Surrounding blanks are ignored and matching is case-sensitive, so " P " gives 0 but "p"
		 * throws. On an invalid state the priority is set to -1 before throwing, so the previous
		 * state is lost.
		 */
		public void setServerState(String state) throws E911AdminException {
			if (state == null)
			    throw new E911AdminException("Invalid Server State");
			state = state.trim();
			if (state.equals("P")){
			    m_serverPriority = 0;
			}else if (state.equals("B")){
			    m_serverPriority = 1;
			}else{
			    m_serverPriority = -1;
			    throw new E911AdminException("Invalid Server State");
			}
		}

		/**
		 * Any priority other than -1 and 0 reads as "B"; for example, a priority of 3 set through
		 * setServerPriority returns "B".
		 */
		public String getServerState() throws E911AdminException{
			if(m_serverPriority == -1){
			    throw new E911AdminException("Invalid Server State");
			}else{
			    if (m_serverPriority == 0){
			        return "P";
			    }else{
			        return "B";
			    }
			}
		}

		public void setUserLicenseCount(int count) throws E911AdminException {
			m_userLicenseCount = count;
		}
		
		public int getUserLicenseCount() throws E911AdminException {
			return m_userLicenseCount;
		}
		
		public void setTracePackageList(String[] list) throws E911AdminException {
			m_tracePackageList = CERDBCommon.clone(list);
		}
		
		/**
		 * Throws when no list was set, for example after the id-only constructor.
		 */
		public String[] getTracePackageList() throws E911AdminException {
			if(m_tracePackageList == null)
				throw new E911AdminException("TracePackageList : key not found");
			return CERDBCommon.clone(m_tracePackageList);
		}
		
		public void setDebugPackageList(String[] list) throws E911AdminException {
			m_debugPackageList = CERDBCommon.clone(list);
		}
		
		public String[] getDebugPackageList() throws E911AdminException {
			if(m_debugPackageList  == null)
				throw new E911AdminException("DebugPackageList : key not found");
			return CERDBCommon.clone(m_debugPackageList);
		}
		
		/**
		 * Trims like the other text setters; this value goes to the ServerName column in both
		 * write forms.
		 */
		public void setServerNameString(String name) throws E911AdminException {
			if(name != null)
				name = name.trim();
			m_serverName = name;
		}
		
		public String getServerNameString() throws E911AdminException {
			if(m_serverName == null)
				throw new E911AdminException("Server Name : key not found");
			return m_serverName;
		}
		

		
		public void write() {
			
		}
		

	    /**
	     * Values are inlined as quoted literals, and only the INSERT takes a pkid, from
	     * CERDBManager.getNewId(). The UPDATE sets every column except UserLicenseCount and
	     * matches the row by the current m_serverId, so it cannot change the id; updateServerId
	     * does that. Any exception while building the text is rethrown as E911AdminException.
	     */
	    protected void writeE911ServerData() throws E911AdminException {
	    	
	        StringBuffer sql = new StringBuffer();

	        try {
	            try {
	                // A null text field is written as NULL; for example, a missing host gives
	                // "..., NULL, ..." in the VALUES list.
	                if (m_newNode) {
	                    sql.append(_SQL_INSERT + " ( ");
	                    sql.append(_PKID+", ");
	                    sql.append(_SERVERID+",");
	                    sql.append(_HOSTNAME+",");
	                    sql.append(_PRIORITY+",");
                        sql.append(_TRACE+",");
                        sql.append(_DEBUG+",");
                        sql.append(_SERVERNAME+", ");
                        sql.append(_USERLICENSECOUNT+" ");
	                    sql.append(") VALUES ( ");
	                    sql.append(CERDBManager.getNewId()+ ", ");

	                    if(m_serverId != null)
	                        sql.append("'"+sqlQuote(m_serverId)+"', ");
	                    else
	                        sql.append(" NULL, ");
	                    if(m_serverHostName != null)
	                        sql.append("'"+sqlQuote(m_serverHostName)+"', ");
	                    else
	                        sql.append(" NULL, ");
	                    // Priority and license count are numbers and go in unquoted.
	                    sql.append(m_serverPriority+", ");
	                    // Package lists are joined with ";" and trimmed before quoting.
	                    if(m_tracePackageList != null)
	                        sql.append("'"+sqlQuote(CERDBCommon.arrayToString(m_tracePackageList,";").trim())+"', ");
	                    else
	                        sql.append(" NULL, ");
	                    if(m_debugPackageList != null)
	                        sql.append("'"+sqlQuote(CERDBCommon.arrayToString(m_debugPackageList,";").trim())+"', ");
	                    else
	                        sql.append(" NULL, ");
	                    if(m_serverName != null)
	                        sql.append("'"+sqlQuote(m_serverName)+"', ");
	                    else
	                        sql.append(" NULL, ");
	                    sql.append(m_userLicenseCount+" ");
	                    sql.append(") ");
	                } else {
	                    sql.append(_SQL_UPDATE);
	                    if(m_serverId != null)
	                        sql.append(_SERVERID+" = '"+sqlQuote(m_serverId)+"', ");
	                    else
	                        sql.append(_SERVERID+" = NULL, ");
	                    if(m_serverHostName != null)
	                        sql.append(_HOSTNAME+" = '"+sqlQuote(m_serverHostName)+"', ");
	                    else
	                        sql.append(_HOSTNAME+" = NULL, ");
	                    sql.append(_PRIORITY+" = "+m_serverPriority+", ");
	                    if(m_tracePackageList != null)
	                        sql.append(_TRACE+" = '"+sqlQuote(CERDBCommon.arrayToString(m_tracePackageList,";").trim())+"', ");
	                    else
	                        sql.append(_TRACE+" = NULL, ");
	                    if(m_debugPackageList != null)
	                        sql.append(_DEBUG+" = '"+sqlQuote(CERDBCommon.arrayToString(m_debugPackageList,";").trim())+"', ");
	                    else
	                        sql.append(_DEBUG+" = NULL, ");
	                    if(m_serverName != null)
	                        sql.append(_SERVERNAME+" = '"+sqlQuote(m_serverName)+"' ");
	                    else
	                        sql.append(_SERVERNAME+" = NULL ");

	                    // The WHERE uses the same id just written in the SET, so this only
	                    // rewrites the other columns of that row.
	                    sql.append(" WHERE "+_SERVERID+" = '"+sqlQuote(m_serverId)+"'");
	                }
	            } catch (Exception excep) {

	                throw new E911AdminException("Save of Server node failed "+ excep);
	            }
	        } catch(Throwable e){
	            throw e;
	        }
	        try {
	            // A result of 0 is treated as failure. The E911AdminException thrown for it is
	            // caught by the catch below and wrapped again, so the final message contains both
	            // texts.
	            int result = CERDBManager.getInstance().write(sql.toString());
	            _tracer.info("Save of server to database return code = "+result);
	            if(result == 0 )
	                throw new E911AdminException("Failed to write the Server data to DB ");
	            // Only a write that reports a nonzero result switches the object to UPDATE mode.
	            m_newNode= false;
	        } catch (Exception ex) {
	            _tracer.error("Failed to write the Server data to DB "+ex);
	            throw new E911AdminException("Failed to write the Server data to DB "+ ex);
	        }



	    }
	    
	    // Each parameter map holds one entry: type code (2 text, 5 priority, 1 integer) -> value
	    protected void writeE911ServerData(ArrayList paramList) throws E911AdminException {
	    	
	        // Builds the same statements as the literal form, but every value except pkid becomes
	        // a ?, and a one-entry map is appended to paramList for each, in placeholder order.
	        // Both INSERT and UPDATE append seven maps. paramList is appended to, not cleared, so
	        // any entries already in it come first. The list is passed to CERDBManager.write
	        // together with the SQL.
	        StringBuffer sql = new StringBuffer();

	        try {
	            try {
	                if (m_newNode) {
	                    sql.append(_SQL_INSERT + " ( ");
	                    sql.append(_PKID+", ");
	                    sql.append(_SERVERID+",");
	                    sql.append(_HOSTNAME+",");
	                    sql.append(_PRIORITY+",");
                        sql.append(_TRACE+",");
                        sql.append(_DEBUG+",");
                        sql.append(_SERVERNAME+", ");
                        sql.append(_USERLICENSECOUNT+" ");
	                    sql.append(") VALUES ( ");
	                    sql.append(CERDBManager.getNewId()+ ", ");

	                    if(m_serverId != null){
	                        sql.append("?,");
	                        // A null field still adds a map, holding null_str, so the number of
	                        // maps always matches the number of placeholders.
	                        HashMap<Integer,Object> m1 = new HashMap<Integer,Object>();
	                        m1.put(2,m_serverId);
	                        paramList.add(m1);
	                    }
	                        
	                    else{
	                        sql.append(" ?, ");	                   
	                    	HashMap<Integer,Object> m1 = new HashMap<Integer,Object>();	                                                
	                        m1.put(2,null_str);
                            paramList.add(m1);	  
	                                             
	                    }
	                        
	                    if(m_serverHostName != null){
	                        sql.append("?,");
	                        HashMap<Integer,Object> m2 = new HashMap<Integer,Object>();
	                        m2.put(2,m_serverHostName);
	                        paramList.add(m2);
	                    }
	                        
	                    else{
	                        sql.append(" ?, ");
	                        HashMap<Integer,Object> m2 = new HashMap<Integer,Object>();
	                        m2.put(2,null_str);
                            paramList.add(m2);
	                    }
	                        
	                    sql.append("?, ");
	                    HashMap<Integer,Object> m3 = new HashMap<Integer,Object>();
                        // Type code 5 carries the short priority; the license count below uses
                        // code 1 instead.
                        m3.put(5,m_serverPriority);
                        paramList.add(m3);
	                    if(m_tracePackageList != null){
	                        sql.append("?,");
	                        HashMap<Integer,Object> m4 = new HashMap<Integer,Object>();
	                        // The joined and trimmed list string is the bound value, so no quoting
	                        // is needed here.
	                        m4.put(2,CERDBCommon.arrayToString(m_tracePackageList,";").trim());
	                        paramList.add(m4);
	                    }
	                        
	                    else{
	                        sql.append(" ?, ");
	                        HashMap<Integer,Object> m4 = new HashMap<Integer,Object>();
	                        m4.put(2,null_str);
                            paramList.add(m4);
	                    }
	                        
	                    if(m_debugPackageList != null){
	                        sql.append("?,");
	                        HashMap<Integer,Object> m5 = new HashMap<Integer,Object>();
	                        m5.put(2,CERDBCommon.arrayToString(m_debugPackageList,";").trim());
	                        paramList.add(m5);
	                    }
	                        
	                    else{
	                        sql.append(" ?, ");
	                        HashMap<Integer,Object> m5 = new HashMap<Integer,Object>();
	                        m5.put(2,null_str);
                            paramList.add(m5);
	                    }
	                        
	                    if(m_serverName != null){
	                        sql.append("?,");
	                        HashMap<Integer,Object> m6 = new HashMap<Integer,Object>();
	                        m6.put(2,m_serverName);
	                        paramList.add(m6);
	                    }
	                        
	                    else{
	                        sql.append(" ?, ");
	                        HashMap<Integer,Object> m6 = new HashMap<Integer,Object>();
	                        m6.put(2,null_str);
                            paramList.add(m6);
	                    }
	                        
	                    sql.append("?");
	                    HashMap<Integer,Object> m7 = new HashMap<Integer,Object>();
                        m7.put(1,m_userLicenseCount);
                        paramList.add(m7);
	                    sql.append(") ");
	                } else {
	                    sql.append(_SQL_UPDATE);
	                    // UPDATE form: the same six columns as the literal UPDATE, again leaving
	                    // UserLicenseCount unchanged.
	                    if(m_serverId != null){
	                        sql.append(_SERVERID+" = ?,");
	                        HashMap<Integer,Object> m1 = new HashMap<Integer,Object>();
	                        m1.put(2,m_serverId);
	                        paramList.add(m1);
	                    }
	                        
	                    else{
	                        sql.append(_SERVERID +" = ?, ");
	                        HashMap<Integer,Object> m1 = new HashMap<Integer,Object>();
	                        m1.put(2,null_str);
                            paramList.add(m1);
	                    }
	                        
	                    if(m_serverHostName != null) {
	                        sql.append(_HOSTNAME+" = ?,");
	                        HashMap<Integer,Object> m2 = new HashMap<Integer,Object>();
	                        m2.put(2,m_serverHostName);
	                        paramList.add(m2);
	                    }
	                        
	                    else{
	                        sql.append(_HOSTNAME+" = ?, ");
	                        HashMap<Integer,Object> m2 = new HashMap<Integer,Object>();
	                        m2.put(2,null_str);
                            paramList.add(m2);
	                    }
	                        
	                    sql.append(_PRIORITY+" = ?,");
	                    HashMap<Integer,Object> m3 = new HashMap<Integer,Object>();
                        m3.put(5,m_serverPriority);
                        paramList.add(m3);
	                    if(m_tracePackageList != null){
	                        sql.append(_TRACE+" = ?,");
	                        HashMap<Integer,Object> m4 = new HashMap<Integer,Object>();
	                        m4.put(2,CERDBCommon.arrayToString(m_tracePackageList,";").trim());
	                        paramList.add(m4);
	                    }	                    
	                    else{
	                        sql.append(_TRACE+" = ?, ");
	                        HashMap<Integer,Object> m4 = new HashMap<Integer,Object>();
	                        m4.put(2,null_str);
                            paramList.add(m4);
	                    }
	                        
	                    if(m_debugPackageList != null){
	                        sql.append(_DEBUG+" = ?,");
	                        HashMap<Integer,Object> m5 = new HashMap<Integer,Object>();
	                        m5.put(2,CERDBCommon.arrayToString(m_debugPackageList,";").trim());
	                        paramList.add(m5);
	                    }
	                        
	                    else{
	                        sql.append(_DEBUG+" = ?, ");
	                        HashMap<Integer,Object> m5 = new HashMap<Integer,Object>();
	                        m5.put(2,null_str);
                            paramList.add(m5);
	                    }
	                        
	                    if(m_serverName != null){
	                        sql.append(_SERVERNAME+" = ?");
	                        HashMap<Integer,Object> m6 = new HashMap<Integer,Object>();
	                        m6.put(2,m_serverName);
	                        paramList.add(m6);
	                    }
	                        
	                    else{
	                        sql.append(_SERVERNAME+" = ? ");
	                        HashMap<Integer,Object> m6 = new HashMap<Integer,Object>();
	                        m6.put(2,null_str);
                            paramList.add(m6);
	                    }
	                        
	                    // The WHERE placeholder adds the seventh map, holding the current id, so
	                    // the row matched is the one whose id was just set.
	                    sql.append(" WHERE "+_SERVERID+" = ?");
	                    HashMap<Integer,Object> m7 = new HashMap<Integer,Object>();
                        m7.put(2,m_serverId);
                        paramList.add(m7);
	                }
	            } catch (Exception excep) {

	                throw new E911AdminException("Save of Server node failed "+ excep);
	            }
	        } catch(Throwable e){
	            throw e;
	        }
	        try {
	            int result = CERDBManager.getInstance().write(sql.toString(),paramList);
	            _tracer.info("Save of server to database return code = "+result);
	            if(result == 0 )
	                throw new E911AdminException("Failed to write the Server data to DB ");
	            // As in the literal form, a zero result is rethrown wrapped, and only success
	            // flips the object to UPDATE mode.
	            m_newNode= false;
	        } catch (Exception ex) {
	            _tracer.error("Failed to write the Server data to DB "+ex);
	            throw new E911AdminException("Failed to write the Server data to DB "+ ex);
	        }



	    }
	    /**
	     * Renames a row by setting ServerId to newid where ServerId equals oldid, both quoted.
	     * m_serverId on this object is left unchanged, and later writes match the row by
	     * m_serverId. On success, m_newNode is cleared.
	     */
	    public void updateServerId(String newid, String oldid) throws E911AdminException{
	    	StringBuffer sql = new StringBuffer();
	    	sql.append(_SQL_UPDATE);
	    	sql.append(_SERVERID+" = '"+sqlQuote(newid)+"' WHERE "+_SERVERID+" = '"+sqlQuote(oldid)+"'");
	    	
	    	try {
	            int result = CERDBManager.getInstance().write(sql.toString());
	            _tracer.info("Save of server to database return code = "+result);
	            if(result == 0 )
	                throw new E911AdminException("Failed to write the Server data to DB ");
	            m_newNode= false;
	        } catch (Exception ex) {
	            _tracer.error("Failed to write the Server data to DB "+ex);
	            throw new E911AdminException("Failed to write the Server data to DB "+ ex);
	        }

	    }
	    /**
	     * Deletes this server's row from the CERServer table.
	     */
	    protected void delete() throws E911AdminException, E911AttributeRepositoryException {

	        StringBuffer sql = new StringBuffer();
	    	try {
	    		// When the object has no row, nothing is run and no error is raised.
	    		if(!m_newNode) {
	    			sql.append(_SQL_DELETE);
	    			sql.append(_SERVERID +" = '");
	    			
	    			sql.append(sqlQuote(m_serverId) + "' ");
	    			// Zero affected rows counts as failure. Afterwards m_newNode is true, so a
	    			// later write inserts the row again.
	    			int result =  CERDBManager.getInstance().delete(sql.toString());
	    			_tracer.info("Delete of SERVER from DB return code = "+result);
	    			if(result == 0 )
	    				throw new E911AdminException("Delete of Server node failed ");
	    			m_newNode = true;
	    		}
	    	} catch (Exception ex) {
	    		_tracer.error("Delete of Server node failed "+ex);
	    		throw new E911AdminException("Delete of Server node failed "+ ex);
	    	}
	    }
	    
	    /**
	     * Placeholder form: one text map holding the id is appended to paramList, and the list is
	     * passed with the SQL to CERDBManager.delete.
	     */
	    protected void delete(ArrayList paramList) throws E911AdminException, E911AttributeRepositoryException {

	        StringBuffer sql = new StringBuffer();
	    	try {
	    		if(!m_newNode) {
	    			sql.append(_SQL_DELETE);
	    			sql.append(_SERVERID +" = ");
	    			sql.append("?");
	    			HashMap<Integer,Object> m1 = new HashMap<Integer,Object>();
	    			m1.put(2,m_serverId);
	    			paramList.add(m1);
	    			
	    			int result =  CERDBManager.getInstance().delete(sql.toString(),paramList);
	    			_tracer.info("Delete of SERVER from DB return code = "+result);
	    			if(result == 0 )
	    				throw new E911AdminException("Delete of Server node failed ");
	    			m_newNode = true;
	    		}
	    	} catch (Exception ex) {
	    		_tracer.error("Delete of Server node failed "+ex);
	    		throw new E911AdminException("Delete of Server node failed "+ ex);
	    	}
	    }
	    
	    /**
	     * Resets every audit row whose serverflag is 'S' to the default constants, producing "...
	     * set numoffiles = 250 , auditevntlvl = 2 , maxfilesize = 2 , threshold = 80 , ...". No
	     * field of this object is used. Unlike the server writes, a result of 0 is not an error;
	     * only a positive count adds a log line.
	     */
	    public void writeAuditData() throws E911AdminException, E911AttributeRepositoryException {

			 StringBuffer sql = new StringBuffer();
			 
			
				 
				try
				{
					sql.append(_SQLUPDATE_AUDIT);
					sql.append(_NUMFILES + " = ");
					sql.append(_DEFAULT_NUMFILES + " , ");
					sql.append(_AUDITEVENTLEVEL + " = ");
					sql.append(_DEFAULT_AUDITEVENTLEVEL + " , ");
					sql.append(_MAXFILESIZE + " = ");
					sql.append(_DEFAULT_MAXFILESIZE + " , ");
					sql.append(_THRESHOLD + " = ");
					sql.append(_DEFAULT_THRESHOLD + " , ");
					sql.append(_SYSLOGSERVER + " = ");
					sql.append("'" + _DEFAULT_SYSLOGSERVER + "' , ");
					sql.append(_ENABLELOGROTATION + " = ");
					sql.append("'" + _DEFAULT__ENABLELOGROTATION + "' , ");
					sql.append(_SERVERDETAILS + " = ");
					sql.append("'" + _DEFAULT_SERVERDETAILS + "'");
					sql.append(" where ");
					sql.append(_SERVERFLAG + " = ");
					sql.append("'" + _DEFAULT_SERVERFLAG + "'");
				
					int result = CERDBManager.getInstance().write(sql.toString());
					_tracer.info("Update of SUBSCRIBER entry from DB return code = "+result);
					if(result>0)
					{
						_tracer.info("Updated SUB entry with default values in cerauditlogging table successfully.");
					}
				
				} catch(Exception ex){
					
					_tracer.error("Exception in writeAuditData:  "+ex);
					throw new E911AdminException("Exception in writeAuditData:  "+ ex);
			
				}
				
				}
		

	    @Override
	    public String toString() {
	        // Omits the id and the license count. Each list element is followed by a comma, so
	        // ["a","b"] prints as [a,b,], and a null list prints as [].
	        StringBuffer buf = new StringBuffer();
	        try {
	            buf.append("Name : "+m_serverName);
	            buf.append(" HostName : "+m_serverHostName);
	            buf.append(" Priority : "+m_serverPriority);
	            buf.append(" TracePackage : [");
	            if(m_tracePackageList != null) {
	                for(int i=0;i< m_tracePackageList.length;i++)
	                    buf.append(m_tracePackageList[i]+ ",");
	            }
	            buf.append("] DebugPackage : [");
	            if(m_debugPackageList != null) {
	                for(int i=0;i<  m_debugPackageList.length;i++)
	                    buf.append(m_debugPackageList[i]+ ",");
	            }
	            buf.append("]");
	            return buf.toString();
	        } catch(Exception ex) {
	            // If building the text throws, the stack trace is printed and the fixed failure
	            // text below is returned instead.
	            ex.printStackTrace();
	        }
	        return "<<Server Object Conversion Failed>>";
	    }
}

/*
 * Keeps an in-memory cache of the server rows stored in CERServer, held by one shared instance
 * created when the class loads. init() fills the cache once through loadServerInfo(), which first
 * reads a license count from elmlicense and passes that count to every server object it builds;
 * refresh() forces a reload. Readers get clones from getE911Server(), while the save and delete
 * methods write through the server object first and change the cache only if that succeeds.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class manages the Server Configuration in the database.
 * It makes use of the <code>CERDBManager</code> class to carry out server
 * read/write operations
 */
public final class E911ServerManager {

    /**
     * Cache of E911Server objects keyed by the name each built object reports; a reload swaps in a
     * new table rather than refilling this one.
     */
    protected Hashtable m_serverTable = new Hashtable(7, 0.75f);    
    /**
     * Set only after a load succeeds, so a failed init() is tried again on the next call.
     */
    protected boolean m_initialized = false;

    /**
     * Created eagerly, so instance() needs no locking and never returns null.
     */
    private static E911ServerManager _instance = new E911ServerManager();
    private static final String _SUBFACILITY_NAME = "CER_DATABASE";
    protected static E911TracerLog _tracer = null;
    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }
    
    private static final String _SQL_SELECT_ALL = "SELECT ServerId, HostAddress, Priority, TracePackageList, DebugPackageList, ServerName, UserLicenseCount FROM CERServer";


    /**
     * Protected Constructor; use instance() to obtain the manager
     */
    protected E911ServerManager() {}


    /**
     * Returns the unique singleton Server Manager object
     */
    public static E911ServerManager instance() {
        return _instance;
    }

   /**
    * Loads the Server entries from the database on the first call;
    * later calls do nothing until refresh() is used.
    * @throws E911AdminException if loading the Server entries failed
    */
    public synchronized void init() throws E911AdminException {
        if( !m_initialized ) {
            loadServerInfo();      
            m_initialized = true;
        }
    }

    protected void loadServerInfo() throws E911AdminException {
        // Rows go into a fresh table so the live cache is untouched if reading fails part way.
        Hashtable tempTable = new Hashtable(7, 0.75f);
        ResultSet rs = null;
		ResultSet result = null;
	 int count=0;
	   try
	{
	       
	       _tracer.debug("Server manager:About to fetch license count");
	   	// Any failure here is only printed: the loop stops, count keeps the last value parsed (0
	   	// if none) and loading goes on with it. With several rows the last wins, e.g. rows 10 then
	   	// 25 give 25.
	   	result = CERDBManager.getInstance().read("select userlicensecount from elmlicense");
	      while(result.next()){
	   	 count = Integer.valueOf(result.getString("userlicensecount")).intValue();
	      _tracer.debug("InE911SM: loadServerInfo:resultsetcountvalue:"+count);
	      }
	}
	catch(Exception e)
	{
	e.printStackTrace();
	}
	finally{
	try{
	// The license query's connection is released even when the read failed; a release failure is
	// printed and ignored.
	CERDBManager.getInstance().releaseConnForElm(result);
	}
	catch(E911AdminException e1){
	e1.printStackTrace();
	}
	} 
        try {
            rs = CERDBManager.getInstance().read(_SQL_SELECT_ALL);
            if (rs == null) {
                throw new E911AdminException("Error reading the Server entries");
            }
            while (rs.next()) {
                try {
                    String name = rs.getString("ServerId");
                    String host = rs.getString("HostAddress");
                    short pri = rs.getShort("Priority");
                    String trace = rs.getString("TracePackageList");
                    String debug = rs.getString("DebugPackageList");
                    String serverName = rs.getString("ServerName");
		      _tracer.debug("InE911SM:Allvalues:" + name + " " + host + " " + pri + " " + trace + " " + debug + " " + debug + " " + serverName);
                    E911Server newServer = new E911Server(name, host, pri, trace, debug, serverName,count);
                    // A later row with the same name replaces an earlier one, and a null name
                    // makes Hashtable.put throw, which aborts the whole load.
                    tempTable.put(newServer.getServerName(), newServer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Exception while making Server Object " + ex);
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Error on reading the server Details in the database: " + ex);
        }finally{
            if(rs != null)
	            CERDBManager.getInstance().releaseConnection(rs);
        }
        // Reached only after every row was built, so any exception above leaves the previous table
        // cached.
        m_serverTable.clear();
        m_serverTable = tempTable;
        if (_tracer.isDebugEnabled()) {
            _tracer.debug("Contents of server table\n" + m_serverTable);
        }
    }


    public synchronized E911Server getE911Server(String name, boolean createIfNotPresent)
    throws E911AdminException {
        E911Server server = (E911Server) m_serverTable.get(name);
        if (server != null) {
            try {
                // A clone is handed out so callers can change it without touching the cache until
                // they pass it to saveE911ServerEntry().
                return (E911Server) server.clone();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new E911AdminException("Failed to get Server " + ex.getMessage());
            }            
        } else {
            if (createIfNotPresent) {
                // The new object is not cached; it enters the table only when
                // saveE911ServerEntry() succeeds.
                return new E911Server(name);
            } else {
                _tracer.warning("Server entry " + name + " node is absent");
                throw new E911AdminException("Server entry " + name + " node is absent");
            }
        }
    }


    public synchronized Enumeration serverElements() {
            // These are the keys of a copy of the table current at the time of the call; a later
            // refresh installs a different table.
            return ((Hashtable) m_serverTable.clone()).keys();
    }
    

    public synchronized void deleteE911ServerEntry(E911Server entry) throws E911AdminException,E911AttributeRepositoryException {
        _tracer.debug("Inside deleteE911ServerEntry " + entry);
        ArrayList paramList = new ArrayList();
        String name = entry.getServerName();      
        // If the database delete throws, the exception leaves before the cache entry is removed,
        // keeping cache and database in step.
        entry.delete(paramList);                             
        m_serverTable.remove(name);
        _tracer.info("Server  " + name + " node has been successfully deleted from directory");
    } 


    public synchronized void saveE911ServerEntry(E911Server entry)
    throws E911AdminException {
        _tracer.debug("Inside saveE911ServerEnry " + entry);        
        ArrayList paramList = new ArrayList();
        String name = entry.getServerName();
        // The cache is updated only after the write returns, and it stores the caller's own
        // instance, so later edits to that object show in the cache.
        entry.writeE911ServerData(paramList);
        m_serverTable.put(name, entry);
        _tracer.info("Server  " + name + " node has been successfully written to directory");
    }
    
    /**
     * Reads the database directly, not the cache. Returns "true" only for more than one CERServer
     * row: 1 row gives "false", 2 give "true", and no row leaves count 0 and gives "false".
     */
    public String isSubsciberInstalled()
    		throws E911AdminException
    {
    	 _tracer.debug("Inside isSubsciberInstalled ");
        ResultSet rs = null;
        String query = "select count(ServerId) From CERServer";
        _tracer.info("query :"+ query);
        int count = 0;
        try {
        		rs = CERDBManager.getInstance().read(query);
        		if (rs == null) {
                throw new E911AdminException("Error reading the Server entries");
            	}
        
        		if (rs.next()) {
                	count = rs.getInt(1);
                	_tracer.info("Count of records in ServerName is :"+ count);
            	}
            	
            	if(count > 1)
            		return "true";
            	else
            		return "false";
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Error on reading the server Details in the database: " + ex);
        }finally{
            if(rs != null)
	            CERDBManager.getInstance().releaseConnection(rs);
        }
    	}
    

    public synchronized void refresh() throws E911AdminException {
        // Clearing the flag makes init() reload; the lock is reentrant, so calling the
        // synchronized init() here does not block. If the reload fails the flag stays false and
        // the old table stays cached.
        m_initialized = false;
        init();
    }


    public static void main(String[] args) {}
}

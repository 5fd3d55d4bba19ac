package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Single cache of CERDiscoveryEngine rows, keyed by engine name. Callers get copies, and changes
 * reach the cache through save, delete or refresh.
 */
public final class CERDiscoveryEngineManager
{
  //
  // _tracer: E911 Tracer object for the subsystem
  //
  private static final String _SUBFACILITY_NAME = "CER_DATABASE";
  protected static E911TracerLog _tracer = null;
  public static final String _DEFAULT_DE = "Default_DE";

  static {
    // Static initializers run in textual order. The _instance declaration below has no
    // initializer, so the instance assigned here is kept.
    _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    //
    // Creates the singleton instance.
    //
    _instance = new CERDiscoveryEngineManager();
  }

  //
  // The engine list is read from the database to the following hash table
  //
  protected Hashtable m_engineTable = new Hashtable<String, CERDiscoveryEngine>(11, .75f);

  //
  // Flag to indicate whether we have completed the initialization phase.
  //
  protected boolean m_initialized = false;

  //
  // The singleton instance, set during static initialization
  //
  private static CERDiscoveryEngineManager _instance;
  
  private static final String SQL_SELECT_ALL
  = "SELECT pkId, Name, HostInfo "
  + "FROM CERDiscoveryEngine";

  
  //
  // Protected constructor
  //
  protected CERDiscoveryEngineManager() {}
  
  /**
   * The one and only way to get an instance of this class
   */
  public static CERDiscoveryEngineManager instance() {return _instance;}

  //
  // Standard initialization drill
  //
  public synchronized void init() throws E911AdminException
  {
    // Loads at most once. Later calls do nothing until refresh() clears the flag.
    if (!m_initialized)
    {
      loadDiscoveryEngines();
      m_initialized = true;
    }
  }

  //
  // Forces a cache refresh
  //
  public synchronized void refresh() throws E911AdminException
  {
    // init() takes the same monitor again, which Java allows, so the reload cannot interleave with
    // other synchronized calls.
    m_initialized = false;
    init();
  }

  /**
   * Load all of the discovery engines from the database...
   */
  protected void loadDiscoveryEngines() throws E911AdminException
  {
    _tracer.debug("loadDiscoveryEngines");

    // The new entries go into a separate table, and the active one is replaced only if
    // refreshEngineCore returns without throwing.
    Hashtable temp = new Hashtable<String, CERDiscoveryEngine>(11, .75f);
    temp = refreshEngineCore(temp, SQL_SELECT_ALL);
    //
    // No problems, so we will make that table active
    //
    // The old table is left intact for anyone still holding a reference or enumeration from it.
    m_engineTable = temp;
    if(_tracer.isDebugEnabled())
    _tracer.debug("Contents of EngineTable\n" + m_engineTable);
  }
  
  /**
   * Synchronized with refresh. Returns -1 both for an unknown name and when the engine cannot
   * report its id.
   */
  public synchronized int getEngineIDForName(String engineName) {
	  CERDiscoveryEngine engine = (CERDiscoveryEngine) m_engineTable.get(engineName);
	  if(engine != null) {
		  try {
			  return engine.getEngineID();
		  } catch (E911AdminException ex) {
			  ex.printStackTrace();
		  }
	  } 
	  _tracer.error("Engine with engine Name " + engineName + " not found");
	  return -1;
  }
  
  /**
   * Adds one entry per row, keyed by engine name, so a later row with the same name replaces an
   * earlier one.
   */
  protected Hashtable refreshEngineCore(Hashtable temp, String sql) throws E911AdminException
  {
	  ResultSet rs = null;
	  try
      {
          rs = CERDBManager.getInstance().read(sql);
          if (rs == null)
	        throw new E911AdminException("Error reading the Discovery Engine entries");
          while(rs.next())
          {
              try{
	              int engineID = rs.getInt("pkId");
	              String name = rs.getString("Name");
	              String host = rs.getString("HostInfo");
	
	              CERDiscoveryEngine newEntry = new CERDiscoveryEngine(engineID, name, host);
	              temp.put(newEntry.getEngineName(), newEntry);
              }catch(Exception ex)
              { 
            	  ex.printStackTrace();
            	  throw new E911AdminException("Error making Discovery Engine entry " + ex);
              }
          }
      } catch (SQLException se)
        { 	  
    	  	throw new E911AdminException("SQL Exception while reading resultset :" + se);
        }catch (Exception ex)
        {
        	// Any exception other than SQLException is logged and reported to the caller as an
        	// E911AdminException.
        	_tracer.error("Failed to read from data base " + ex);
        	_tracer.error(_tracer.getStackTrace(ex));
        	throw new E911AdminException("Failed to read from data base " + ex);
        } finally
        {
            // The connection is released only when read() produced a result set.
            if (rs != null)
              CERDBManager.getInstance().releaseConnection(rs);
        }
        return temp;
  }
  
  //
  // Returns the names of the cached engine entries
  //
  public synchronized Enumeration engineElements()
  {
  	return m_engineTable.keys();
  }
  
  /**
   * Hands back a clone rather than the cached object. An entry made through createIfNotPresent is
   * new and is not put in the cache until saved.
   */
  public synchronized CERDiscoveryEngine getDiscoveryEngine(String engineName, boolean createIfNotPresent) throws E911AdminException
  {
	  CERDiscoveryEngine engine = (CERDiscoveryEngine) m_engineTable.get(engineName);
	  if(engine != null) {
        try
        {
          return (CERDiscoveryEngine)engine.clone();
        } catch (Exception ex)
        {
          throw new E911AdminException("Failed to get ANIExtMapping " + ex.getMessage());
        }
      }
	  if(createIfNotPresent) {
          return new CERDiscoveryEngine(engineName);
      }
	  _tracer.warning("Discovery Engine entry for DE "  + engineName + " is absent");
	  throw new E911AdminException("Discovery Engine entry for DE "  + engineName + " is absent");
  }
  
  public synchronized void saveDiscoveryEngine(CERDiscoveryEngine engine) throws E911AdminException
  {
    _tracer.debug("Inside saveDiscoveryEngine Details() "  + engine);
    String engineName = engine.getEngineName();
    // Read before the write, because it decides below whether the stored row is read back.
    boolean isInsert = engine.isNewRecord();
    engine.writeDiscoveryEngine();
    
    if(isInsert) {
    	try {
    		// After an insert the row is read back, so the cached entry is built from the stored
    		// row, pkId included.
    		engine = getDiscoveryEngineFromDB(engineName);
    	} catch(E911AdminException ex) {
    		_tracer.error("Failed to find the data for discovery engine " + engineName + " after insert to Database");
    		ex.printStackTrace();
    		throw new E911AdminException("Failed to insert Discovery engine " + engine);
    	}
    }
    
    if(!isInsert) {
    	try {
    		engine = (CERDiscoveryEngine)engine.clone();
    	} catch (Exception ex) {
    		throw new E911AdminException("Failed to copy Discovery engine " + ex.getMessage());
    	}
    }
    m_engineTable.put(engineName, engine);
    _tracer.info("DiscoveryEngine entry for engine DE "  + engineName + " has been successfully written to data base ");
  }
  
  /**
   * Deletes an entry
   * we must remove it from both the database and the table
   */
  public synchronized void deleteDiscoveryEngine(CERDiscoveryEngine engine)
                          throws E911AdminException, E911AttributeRepositoryException
  {
    _tracer.debug("Inside deleteDiscoveryEngine Details() "  + engine);
    String engineName = engine.getEngineName();
    // The database delete comes first. If it throws, the cache keeps the entry.
    engine.delete();
    m_engineTable.remove(engineName);
    _tracer.info("DiscoveryEngine entry for DE "  + engineName + " has been successfully deleted from DB ");
  }
  
  public synchronized void refresh(String engineName, boolean delete) throws E911AdminException
  {
	  // Removes the entry from the cache only. The database is not touched.
	  if(delete) {
		m_engineTable.remove(engineName);
	  } else {
		  
		  CERDiscoveryEngine de = getDiscoveryEngineFromDB(engineName);
		  m_engineTable.put(engineName, de);
	  }
  }

  /**
   * engineName must not be null, because Hashtable.containsKey rejects null keys.
   */
  private CERDiscoveryEngine getDiscoveryEngineFromDB(String engineName) throws E911AdminException
  {
	  Hashtable engines = new Hashtable<String, CERDiscoveryEngine>();
	  // Quotes in the name are doubled so they stay inside the SQL literal
	  String quotedName = engineName == null ? null : engineName.replace("'", "''");
	  String sql = SQL_SELECT_ALL + " WHERE Name = '" + quotedName + "'";
	  engines = refreshEngineCore(engines, sql);
	  // A read failure in refreshEngineCore is thrown from there; a missing row surfaces here as
	  // "not found".
	  if(!engines.containsKey(engineName))
	  {
		  throw new E911AdminException("Requested Discovery Engine" + engineName  + " not found in DB");
	  }
	  return (CERDiscoveryEngine)engines.get(engineName);
  }
  
  public boolean canDeleteDiscoveryEngine(String engineName) throws E911AdminException {
	  // Throws when the engine is not cached. After that, any switch credential or CCM cluster
	  // still naming the engine blocks deletion.
	  instance().getDiscoveryEngine(engineName, false);
	  Enumeration elements = E911SwitchManager.instance().switchCredentialList(engineName);
      if(elements.hasMoreElements())
    	  return false;
      elements = E911CCMClusterManager.instance().ccmClusterList(engineName);
      if(elements.hasMoreElements())
    	  return false;
      
      return true;
  }
  
  public void createDefaultEngineIfNotPresent(String host) throws E911AdminException {
	  try {
		  // The exception from this lookup is the signal that the default engine has to be
		  // created.
		  instance().getDiscoveryEngine(_DEFAULT_DE, false);
	  } catch (E911AdminException ex) {
		  CERDiscoveryEngine de = instance().getDiscoveryEngine(_DEFAULT_DE, true);
			
		  de.setHostInfo(host);
		  instance().saveDiscoveryEngine(de);
		  _tracer.error(ex.getMessage());
	  }
  }
  
  protected int getDefaultEngineId() throws E911AdminException 
  {
	  // Uses only the cache. A default engine that is not cached is reported as missing even if it
	  // is stored.
	  CERDiscoveryEngine de =  (CERDiscoveryEngine)m_engineTable.get(_DEFAULT_DE);
	  if(de == null)
		  throw new E911AdminException("Default DiscoveryEngine not found!!");
	  return de.getEngineID();
	  
  }
  
  public static void main(String a[])
  {
  }
}//end class

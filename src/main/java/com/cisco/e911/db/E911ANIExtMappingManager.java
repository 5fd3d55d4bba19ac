package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Process-wide cache of ANI-extension mappings from CERANIExtMapping, keyed by extension. The
 * single instance comes from instance().
 */
public final class E911ANIExtMappingManager  {

	protected boolean m_initialized = false;
	protected Hashtable m_ANIExtMappingTable = new  Hashtable(27, 0.75f);
	private static E911ANIExtMappingManager _instance = new E911ANIExtMappingManager();
    private static final String SUBFACILITY_NAME = "CER_DATABASE";
    protected static E911TracerLog _tracer = null;

    static {  
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }; // static initializer

	
	protected E911ANIExtMappingManager() {}

	public static E911ANIExtMappingManager instance() {
	     return _instance;
	}

	
	 /**
	  * Loads only once. Later calls do nothing until refresh() clears the flag. Being
	  * synchronized, concurrent first callers still load only once.
	  */
	 public synchronized void init() throws E911AdminException {
			if (!m_initialized) {
				loadANIExtMappingInfo();
				
				m_initialized = true;
			}//if not initialized
		}
	 
	 
	 /**
		 * create a array of string from ExtensionMapping node values
		 * @return String[] ExtensionMapping node array
		 */
		protected String[] getANIExtMappingString() {
			
			    // Order follows the Hashtable's enumeration, not insertion or key order.
			    String[] ANIextMappingAry = new String[m_ANIExtMappingTable.size()];

				int i=0;
				Enumeration elements = m_ANIExtMappingTable.elements();
				while (elements.hasMoreElements()) 
				{
				    
				    E911ANIExtMapping ANIExtMap = (E911ANIExtMapping)elements.nextElement();
				    ANIextMappingAry[i++] = ANIExtMap.toString();
				}// while

				return ANIextMappingAry;
		} // end getAniExtMappingString

		
     /**
	 * loads the ANI--Extension mapping information from the DataBase
	 */
	protected void loadANIExtMappingInfo()  throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append ("Extension, ANI");
		sql.append (", ANIRoutePtn, ANIExtTimeStamp");
		sql.append(" FROM CERANIExtMapping");

		// Rows go into a fresh table, so a failed load leaves the current cache unchanged. The
		// cache is replaced only after every row has been read.
		Hashtable tempTable = new Hashtable(27, 0.75f);;
		ResultSet rs = null;
		try {
		    
		    rs = CERDBManager.getInstance().read(sql.toString());
			
			if (rs == null) {
				throw new E911AdminException("Error reading the ANI--EXT Mapping entries");
				
			}
			
		    while (rs.next()) {
		        // A row that cannot be built aborts the whole load instead of being skipped. For
		        // example, a null ANI makes trim() throw.
		        try {
		        		
		                
		     	    String ext = rs.getString("Extension");
				    // Only ANI is trimmed. The extension is used as the key exactly as stored, so
				    // lookups must match it character for character.
				    String ANI =rs.getString("ANI").trim();
				    
				    String routePtn = rs.getString("ANIRoutePtn");
				    String timeStamp = rs.getString("ANIExtTimeStamp");
					
		            E911ANIExtMapping ANIExtMapping = new E911ANIExtMapping(ext, ANI, routePtn, timeStamp);	
		                
		            // add the ANIExtMapping to the table
		            tempTable.put(ext, ANIExtMapping);
		        } // try
		        catch (Exception ex) {
		            _tracer.error("Error making ANIExtensionMapping Object " + ex);
		            throw new E911AdminException("Error making ANIExtensionMapping Object " + ex);
		        }
			} // while more rows
		} // try
		catch (SQLException se) {
			throw new E911AdminException("SQL Exception while reading resultset :" + se);
		}
		catch (Exception ex) {
            throw new E911AdminException("Cannot find ANIExtMapping records in the DabaBase: " + ex);
        }
		
		
		finally {
		    // The connection is released only when read() returned a result set.
		    if (rs != null) {
		        CERDBManager.getInstance().releaseConnection(rs);
            }
        }

		// replace the table
	    // The old table is left intact for anyone still holding a reference or enumeration
	    // from it.
	    m_ANIExtMappingTable = tempTable;
		   
        if (_tracer.isDebugEnabled()) {
			_tracer.debug("Contents of ANIExtensionMapping table\n" 
								+ m_ANIExtMappingTable);
		}//if debug
		
	}
	
	/* get the ANI--Extension  mapping configuration from the memory table. If the entry 
	 * doesn't exist create a new one, if createIfNotPresent is set
	 */
	public synchronized E911ANIExtMapping getE911ANIExtMapping(String ext, boolean createIfNotPresent) 
			throws E911AdminException {
		
	    // Callers get a clone, so editing it does not change the cache. Changes reach the cache
	    // only through saveE911ANIExtMappingEntry.
	    E911ANIExtMapping extMap = (E911ANIExtMapping) m_ANIExtMappingTable.get(ext);
		if (extMap != null) {
			try {
				return (E911ANIExtMapping)extMap.clone();
			}
			catch (Exception ex) {
				throw new E911AdminException("Failed to get ANIExtMapping " + ex.getMessage());
			}
		}
		if (createIfNotPresent) {
			// The new entry is neither stored in the table nor written to the database.
			return new E911ANIExtMapping(ext);
		}

		_tracer.warning("ANIExtMapping entry " + ext + " record is absent");
		throw new E911AdminException("ANIExtMapping entry " + ext + " record is absent");
	}
	
	
	/* returns an enumeration of the extension keys of the memory table */
	public synchronized Enumeration ANIExtMappingElements() {
		return m_ANIExtMappingTable.keys();
	}
	
	 /* delete a ANIExtensionMapping entry from database and update the memory table immediately*/
	public synchronized void deleteE911ANIExtMappingEntry(E911ANIExtMapping entry)
			throws E911AdminException {
		_tracer.debug("Inside deleteE911ANIExtMappingEntry " + entry);
		String ext = entry.getExtension();
	
		// The database delete runs first. If it throws, the cache keeps the entry.
		entry.delete();
		
		m_ANIExtMappingTable.remove(ext);
		
		_tracer.info("ANIExtMapping  " + ext + " record has been successfully deleted from database");
	}
	
	/* write a  ANIexttensionMapping entry to database and update the memory table immediately */
	public synchronized void saveE911ANIExtMappingEntry(E911ANIExtMapping entry)
			throws E911AdminException {
		_tracer.debug("Inside saveE911ANIExtMappingEntry " + entry);
		String ext = entry.getExtension();
		
		// The database write comes first. The cache then holds a copy, not the caller's object
		// itself.
		entry.writeANIExtensionMapData();
		
		try {
			m_ANIExtMappingTable.put(ext, (E911ANIExtMapping)entry.clone());
		}
		catch (Exception ex) {
			throw new E911AdminException("Failed to save ANIExtMapping " + ex.getMessage());
		}
		_tracer.info("ANIExtMapping  " + ext + " record has been successfully written to Database");
		
	}
	
	/* refresh the ANIExtension Mapping entries to the memory table */
	public synchronized void refresh() throws E911AdminException {
		// Forces a full reload. The lock is reentrant, so the synchronized init() call proceeds.
		m_initialized = false;
		init();

	}
	
    public static void main(String[] args) throws E911AdminException{
    }
}

package com.cisco.e911.db;

import com.cisco.e911.aggregator.DynamicIPMismatchChecker;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages the in-memory list of seed switches, grouped by the
 * name of their discovery engine.
 */
public final class E911SwitchManager {

	/**
	 * Maps discovery engine name to a Hashtable of that engine's switches. Each inner table is
	 * keyed by getSwitchID() and holds E911SwitchCredentials.
	 */
	private Hashtable m_switchTable;

	private boolean m_initialized;

	/**
	 * Created when the class loads, before the static block below assigns _tracer, so the
	 * constructor must not use _tracer.
	 */
	private static E911SwitchManager _instance = new E911SwitchManager();

	protected static final String _SELECT_ALL_SEED_SWITCHES = "SELECT "
			+ " CERSeedSwitches."
			+ "*"
			+ ", CERDiscoveryEngine."
			+ "Name"
			+ " AS "
			+ "EngineName"
			+ " FROM "
			+ "CERDiscoveryEngine"
			+ " INNER JOIN "
			+ "CERSeedSwitches"
			+ " ON "
			+ "CERDiscoveryEngine.pkId"
			+ " = "
			+ "CERSeedSwitches.fkDiscoveryEngine";

	/* trace facility section */

	/** represents the sub-facility name in Tracer for this class */
	private static final String _SUBFACILITY_NAME = "CER_DATABASE";

	protected static E911TracerLog _tracer = null;

	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}

	protected E911SwitchManager() {
		m_switchTable = new Hashtable(131, 0.75f);
		m_initialized = false;
	}

	public static E911SwitchManager instance() {
		return _instance;
	}

	/**
	 * Initializes the zone manager and loads the seed switch list, once
	 * until the next refresh.
	 */
	public synchronized void init() throws E911AdminException {
		// The flag is set only after both loads succeed, so an exception leaves it false and the
		// next init() retries.
		if (m_initialized == false) {
			E911ZoneManager.instance().init();
			loadSwitchInfo();
			m_initialized = true;
		}
	}

	/**
	 * Loads the seed switch entries from the CERSeedSwitches table, grouped
	 * per discovery engine name, and replaces the in-memory switch table
	 * with them.
	 */
	protected void loadSwitchInfo() throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append(_SELECT_ALL_SEED_SWITCHES);
		// Rows go into a temporary table and replace m_switchTable only after every row is read,
		// so a failure part way leaves the current list untouched.
		Hashtable tempTable = new Hashtable(131, 0.75f);
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql.toString());
			if (rs == null) {
				// Also caught by the catch (Exception) below and rethrown with that message.
				throw new E911AdminException(
						"Error reading the SeedSwitch entries");
			}
			while (rs.next()) {
				try {
					int id = rs.getInt("SeedSwitchID");
					String name = rs.getString("HostOrIP");
					String ip = rs.getString("IP");
					boolean cam = rs.getBoolean("IsCAMDscvryReqd");
					boolean portDesc = rs.getBoolean("UsePortDescAsLocation");
					boolean aironet = rs.getBoolean("IsAironetTrackingReqd");
					String notes = rs.getString("Notes");
					int engineID = rs.getInt("fkDiscoveryEngine");
					String engineName = rs.getString("EngineName");
                    boolean isSnmpV3 = rs.getBoolean("IsSnmpV3Disc");

					E911SwitchCredentials switchObj = new E911SwitchCredentials(
                            id, ip, name, notes, cam, aironet, engineID,
                            portDesc, isSnmpV3);

					// Rows are grouped by engine name. A duplicate switch ID within one engine
					// keeps the last row read.
					Hashtable perEngine = (Hashtable) tempTable.get(engineName);
					if (perEngine == null)
						perEngine = new Hashtable();

					perEngine.put(switchObj.getSwitchID(), switchObj);
					// Needed for a newly created per-engine table and harmless for an existing
					// one.
					tempTable.put(engineName, perEngine);
				} catch (Exception ex) {
					ex.printStackTrace();
					// One bad row aborts the whole load. The outer catch (Exception) wraps this
					// exception once more.
					throw new E911AdminException(
							"Error making Seed Switch Object " + ex);
				}
			}
		} catch (SQLException se) {
			se.printStackTrace();
			throw new E911AdminException(
					"SQL Exception while reading Seed Switch resultset :" + se);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException(
					"Cannot find Seed Switch records in the DabaBase: " + ex);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		// Replacing the old hash with the new one
		// Only reached after all rows were read, so readers see either the old list or the
		// complete new one.
		m_switchTable = tempTable;
	}

	/**
	 * Returns a copy of the credentials of the given switch of the given
	 * engine, or new credentials if the switch is absent and
	 * createIfNotPresent is set
	 * 
	 */

	public synchronized E911SwitchCredentials getSwitchCredentials(
			String switchName, String engineName, boolean createIfNotPresent)
			throws E911AdminException {
		Hashtable perEngine = (Hashtable) m_switchTable.get(engineName);
		if (perEngine != null && perEngine.containsKey(switchName)) {
			try {
				E911SwitchCredentials switchCred = (E911SwitchCredentials) perEngine
						.get(switchName);
				// Any failure here, including from clone(), surfaces as E911AdminException.
				return (E911SwitchCredentials) switchCred.clone();
			} catch (Exception ex) {
				throw new E911AdminException(
						"Failed to get Switch Credentails " + ex.getMessage());
			}
		} else if (createIfNotPresent) {
			int engineID = CERDiscoveryEngineManager.instance()
					.getEngineIDForName(engineName);
			// -1 means no discovery engine has this name.
			if (engineID == -1) {
				throw new E911AdminException("Given EngineName not found");
			}
			// This new object is not added to m_switchTable. It enters the list only through
			// saveSwitchCredentials.
			E911SwitchCredentials test = new E911SwitchCredentials(switchName,
					engineID);
			test.setEngineID(engineID);
			return test;
		} else {
			_tracer.warning("Seed Switch entry " + switchName
					+ " node is absent in Engine Name " + engineName);
			throw new E911AdminException("Switch credential entry  '"
					+ switchName + "' node is absent in EngineName "
					+ engineName);
		}
	}

	/**
	 * Deletes Switch credentials and removes them from the seed switch list
	 * 
	 */

	public synchronized void deleteSwitchCredentials(
			E911SwitchCredentials switchData, String engineName)
			throws E911AdminException {

		String name = switchData.getSwitchID();
		_tracer.debug("Inside deleteSwitchCredentials for switch " + name
				+ " from engine " + engineName);
		// The database delete runs first. If it throws, the cached entry stays in place.
		switchData.delete();
		// deleting switch crdentials from the hash conatining all seed switches
		// amd engineIDs
		Hashtable perEngine = (Hashtable) m_switchTable.get(engineName);
		// An unknown engine leaves the list unchanged and raises no error.
		if (perEngine != null) {
			perEngine.remove(name);
			m_switchTable.put(engineName, perEngine);
		}
		_tracer.info("Seed switch  " + name
				+ " node has been successfully deleted from directory");
	}

	/**
	 * Writes Switch Crdentials data to SeedSwitch Table and adds the entry to
	 * the seed switch list
	 * 
	 */

	public synchronized void saveSwitchCredentials(
			E911SwitchCredentials switchData, String engineName)
			throws E911AdminException {

		_tracer.debug("Inside saveSwitchCredentials for switch " + switchData
				+ " from engine " + engineName);
		String name = switchData.getSwitchID();
		// Captured before the write, so the insert branch depends on the state before writing.
		boolean isInsert = switchData.isNewRecord();
		switchData.writeSwitchCredentialsData();
		if (isInsert) {
			try {
				// After an insert, the row is re-read so the cached entry carries the stored
				// values, SeedSwitchID included.
				switchData = getSwitchCredentialsFromDB(name);
			} catch (E911AdminException ex) {
				ex.printStackTrace();
				_tracer.error("Failed to find the data for Switch  " + name
						+ " after insert to Database");
				// switchData still refers to the caller's object here, because the re-read failed
				// before reassigning it.
				throw new E911AdminException("Failed to insert Switch Credentials " + switchData);
			}			
		}
		
		// Adding entry if newly inserted into the hash conatining the seed
		// switch details
		// checking for engine name and removing the switch entry from any if
		// present
		Hashtable perEngine = (Hashtable) m_switchTable.get(engineName);
		if (perEngine == null)
			perEngine = new Hashtable();
		// A switch moved from another engine is removed from the first engine holding it. This
		// keeps it listed under one engine only.
		if (!perEngine.containsKey(name)) {
			Enumeration keys = m_switchTable.keys();
			while (keys.hasMoreElements()) {
				String engineKey = (String) keys.nextElement();
				Hashtable ht = (Hashtable) m_switchTable.get(engineKey);
				if (ht.containsKey(name)) {
					ht.remove(name);
					m_switchTable.put(engineKey, ht);
					break;
				}
			}
		}
		// A per-engine table created above is added to m_switchTable only here.
		perEngine.put(name, switchData);
		m_switchTable.put(engineName, perEngine);

		_tracer.info("Seed switch  " + name
				+ " node has been successfully written to database");
	}
	
	
    /**
	 * Method looks up the switch corresponding to a given name in the given
	 * zone through the zone manager, which may create it if
	 * createIfNotPresent is true
	 * 
	 * @param switchName
	 *            String
	 * @param zone
	 *            String
	 * @param createIfNotPresent
	 *            boolean
	 * @return E911Switch
	 */
	public E911Switch getSwitch(String switchName, String zone,
			boolean createIfNotPresent) throws E911AdminException {
		return E911ZoneManager.instance().getSwitch(switchName, zone,
				createIfNotPresent);
	}

	/**
	 * Method to delete a given switch through the zone manager
	 * 
	 * @param object
	 *            E911Switch
	 */
	public void deleteSwitch(E911Switch object) throws E911AdminException,
			E911AttributeRepositoryException {
		E911ZoneManager.instance().deleteSwitch(object);
	}

	/**
	 * Method to save the details of a given switch through the zone manager
	 * 
	 */
	public void saveSwitchDetails(E911Switch object) throws E911AdminException {
		E911ZoneManager.instance().saveSwitchDetails(object);
	}

	/**
	 * Method returns an Enumeration of E911Switch corresponding to the given
	 * zone
	 * 
	 * @return Enumeration
	 */
	public Enumeration switchElementsOfZone(String zone) {
		return E911ZoneManager.instance().switchElements(zone);
	}

	/**
	 * Method returns the IDs of all loaded switch credentials for a given
	 * engine, or an empty Enumeration if the engine has none
	 * 
	 * @return Enumeration
	 */
	public synchronized Enumeration switchCredentialList(String engineName) {
		Hashtable perEngine = (Hashtable) m_switchTable.get(engineName);
		if (perEngine != null)
			return perEngine.keys();
		Vector v = new Vector(0);
		return v.elements();
	}
	
	/**
	 * Method returns all engine names having loaded seed switch credentials 
	 * 
	 * @return Enumeration
	 */
	public synchronized Enumeration engineNameList() {
		// Backed by the cached table, like switchCredentialList.
		return m_switchTable.keys();
	}


	/**
	 * Method to completely reload the seed switch list from the database.
	 */
	public synchronized void refresh() throws E911AdminException {
		// Clearing the flag makes init() redo both the zone manager init and the switch load. The
		// nested synchronized call is reentrant.
		m_initialized = false;
		init();
		_tracer.info("refresh done for Seed switch list");
	}

	/**
	 * Method to refresh the list to reflect a change of a single seed switch
	 * entry, either its deletion or its update from the database
	 */
	public synchronized void refresh(String seedinfo, String engineName,
			boolean delete) throws E911AdminException {

		// engineName is ignored here. The switch is removed from the first engine that holds it.
		if (delete) {
			// If it has to be deleted get the engine name reference from hash
			// map and remove that entry
			Enumeration keys = m_switchTable.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Hashtable perEngine = (Hashtable) m_switchTable.get(key);
				if (perEngine != null) {
					if (perEngine.containsKey(seedinfo)) {
						perEngine.remove(seedinfo);
						m_switchTable.put(key, perEngine);
						break;
					}
				}
			}
		} else {
			// get the Credentials from database and update/insert into the data
			// structure

			E911SwitchCredentials swtch = getSwitchCredentialsFromDB(seedinfo);

			// if the reference for engine already exists use the same else
			// create a new reference and add to the m_switchTable list

			Hashtable perEngine = (Hashtable) m_switchTable.get(engineName);
			// Other engines are searched for an older copy when engineName does not hold the switch yet.
			if (perEngine == null || !perEngine.containsKey(seedinfo)) {
				// If perEngine doesn't exist create a new one
				if (perEngine == null)
					perEngine = new Hashtable();
				Enumeration keys = m_switchTable.keys();
				// Also Remove the switch if it was already added to some other Engine
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					Hashtable ht = (Hashtable) m_switchTable.get(key);
					if (ht != null) {
						if (ht.containsKey(seedinfo)) {
							ht.remove(seedinfo);
							m_switchTable.put(key, ht);
							break;
						}
					}
				}				
			}
			perEngine.put(seedinfo, swtch);
			m_switchTable.put(engineName, perEngine);
		}
		_tracer.info("refresh done w.r.t  seed switch entry " + seedinfo);
	}

	/**
	 * Method to load the Switch's record from the SeedSwitch Table
	 * 
	 * @param : switchName
	 */
	private static E911SwitchCredentials getSwitchCredentialsFromDB(
			String switchName) throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM CERSeedSwitches");
		// The name is trimmed and its quotes doubled before going into the literal, e.g. O'Hare
		// becomes 'O''Hare'.
		sql.append(" WHERE HostOrIP = '" + escapeSql(switchName.trim()) + "'");
		ResultSet rs = null;
		E911SwitchCredentials switchObj = null;
		try {
			rs = CERDBManager.getInstance().read(sql.toString());
			// Only the first matching row is used.
			if (rs.next()) {
				int id = rs.getInt("SeedSwitchID");
				String name = rs.getString("HostOrIP");
				String ip = rs.getString("IP");
				boolean cam = rs.getBoolean("IsCAMDscvryReqd");
				boolean portDesc = rs.getBoolean("UsePortDescAsLocation");
				boolean aironet = rs.getBoolean("IsAironetTrackingReqd");
				String notes = rs.getString("Notes");
				int engineID = rs.getInt("fkDiscoveryEngine");
                boolean isSnmpV3 = rs.getBoolean("IsSnmpV3Disc");
				switchObj = new E911SwitchCredentials(id, ip, name, notes, cam,
						aironet, engineID, portDesc, isSnmpV3);
			} else {
				// Caught below and rethrown with the generic read-error message.
				throw new E911AdminException("Failed to get entry for switch "
						+ switchName);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException(
					"Error while reading seed switch data from the database..."
							+ ex);
		} finally {
			try {
				// Release errors are only printed, so they never replace the exception from the
				// try block or the returned value.
				CERDBManager.getInstance().releaseConnection(rs);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return switchObj;
	}

	/** Doubles single quotes so the value can be used inside an SQL string literal */
	private static String escapeSql(String value) {
		// null passes through unchanged. Every ' becomes '', e.g. it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns a map of host name to IP address of all loaded seed switches
	 */
	public synchronized HashMap<String, String> loadSwitchData(){	
		
		_tracer.debug("[dynamicIPUpdate] Inside loadSwitchData()");
		
		HashMap<String, String> ht = new HashMap<String, String>();
		
		// Synchronized with the loads. The method returns an empty map until init() has loaded at least one
		// engine.
		if (m_initialized == true && !m_switchTable.isEmpty()) {
			
			Enumeration<String> engineNames = m_switchTable.keys();
			while (engineNames.hasMoreElements()) {
				String engineName = engineNames.nextElement();
				_tracer.debug("[dynamicIPUpdate] key = " + engineName);
				Hashtable switches = (Hashtable) m_switchTable.get(engineName);
				_tracer.debug("[dynamicIPUpdate] value = " + switches.toString() + "size = " + switches.size());
				 
				Enumeration <String>switchKeys = switches.keys();
				while (switchKeys.hasMoreElements()) {
					String switchKey = switchKeys.nextElement();
					String hostName = "";										
					String ipAddr = "" ;
					_tracer.debug("[dynamicIPUpdate] key2 = " + switchKey);
					E911SwitchCredentials swc = (E911SwitchCredentials) switches.get(switchKey);				
					 	
					try{
						_tracer.debug("[dynamicIPUpdate] swc = " + swc.toString());
						hostName = swc.getSwitchName();					
						ipAddr = swc.getSwitchIP();
					}
					catch(E911AdminException ex){
						ex.printStackTrace();
						// If getSwitchIP() throws, the host name stands in as the address. If
						// getSwitchName() throws, both stay "" and the entry is stored under "".
						if( ipAddr.trim().length() == 0){
							_tracer.debug("[dynamicIPUpdate] setting IP Address field to  " + hostName );
							ipAddr = hostName;
						}
					}
					// Keyed by host name, so a host listed under two engines keeps the last value
					// seen.
					ht.put(hostName, ipAddr);
					_tracer.debug("[dynamicIPUpdate] added to ht : key = " + hostName + " value = " + 
							ht.get(hostName) + "size of ht = " + ht.size());							
				}
			}
			_tracer.debug("[dynamicIPUpdate] Leaving if with ht = " + ht.toString());
		}
		else{
			_tracer.debug("[dynamicIPUpdate] Inside else");
			_tracer.debug("[dynamicIPUpdate] m_switchTable.isEmpty(): " + m_switchTable.isEmpty() + " m_initialized: "+ m_initialized);
		}
		return ht;	
	}
	
	/**
	 * Writes the changed switch IP addresses to the seed switch and switch
	 * port tables, then reloads the switch data
	 */
	public void updateDBwithChangedIP(HashMap<String, String> map){
			
		_tracer.debug("[dynamicIPUpdate] Inside updateChangedIP()");		
		String hostName, newIPAddress, originalIP, query1, query2, query3;
		Iterator<String> keys = map.keySet().iterator();
		
		_tracer.debug("[dynamicIPUpdate] keys: " + map.size());
		
		while(keys.hasNext())
		{		
				hostName = keys.next();
				newIPAddress = map.get(hostName);
				// The old address locates the rows in the port tables, which are keyed by IP
				// rather than host name.
				originalIP = DynamicIPMismatchChecker.getInstance().getFromMap(hostName);
				 
				// The seed switch row is matched by host name. The two port tables are matched by
				// the old IP.
				query1 = "update " + "CERSeedSwitches" + " set IP='" + escapeSql(newIPAddress) + "' where " + "hostorip" + "='" + escapeSql(hostName) +"'";
				query2 = "update " + "CERSwitchPortLocation" + " set " + "SwitchIPAddress" + "='" + escapeSql(newIPAddress) + "' where " + "SwitchIPAddress" + "='" + escapeSql(originalIP) + "'" ;
				query3 = "update " + "CERSwitchPort" + " set " + "SwitchID" + "='" + escapeSql(newIPAddress) + "' where " + "SwitchID" + "='" + escapeSql(originalIP) + "'" ;
				
				try {
					_tracer.debug("[dynamicIPUpdate] query1: " + query1);
					CERDBManager.getInstance().write(query1);					
					_tracer.debug("[dynamicIPUpdate] query2: " + query2);
					CERDBManager.getInstance().write(query2);					
					_tracer.debug("[dynamicIPUpdate] query3: " + query3);
					CERDBManager.getInstance().write(query3);
					_tracer.debug("[dynamicIPUpdate] All three query's executed");
				} catch (E911AdminException e) {
					// A failure is only logged and the loop moves on. Updates already written for
					// this host are not undone.
					_tracer.debug(_tracer.getStackTrace(e));	
				}
		}
		
		try {
				// The list is reloaded once after all hosts are written. Failures are logged, not
				// thrown.
				refresh();
				E911ZoneManager.instance().loadSwitchPortInfo();	
				SwitchPortToZoneMap.instance().refresh();
		} catch (E911AdminException e) {			
			_tracer.error(_tracer.getStackTrace(e));
		}
	}

}

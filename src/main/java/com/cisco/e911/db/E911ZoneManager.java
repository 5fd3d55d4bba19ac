/*
 * Caches ERL records, manual-entry phones and switch-port mappings read through CERDBManager from
 * the CERERL, CERManualEntryPhones and CERSwitchPort tables, and keeps those caches in step with
 * database writes. One shared instance loads all three caches in init(), and refresh() rebuilds
 * them, restoring the previous tables if any load fails. Conventional ERLs (type 'Conventional
 * ERL' or empty) live in m_zoneTable, and the other two types live in m_intradoTable as
 * IntradoZone objects, both keyed by ERL name. Lookups check the cache first and fall back to
 * per-name database reads, which also put a lightweight copy into the matching table. Writes go to
 * the database through the zone, entry or switch object first, and only then is the cache updated.
 * Whole tables are built outside the instance lock and swapped in under it, so readers see either
 * the old table or the new one.
 */
package com.cisco.e911.db;

import com.cisco.e911.aggregator.E911AccessPointManager;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Class to coordinate all caching of E911 data for the Cisco E911 Database.
 * 
 * This class uses the Singleton Pattern.
 */

public final class E911ZoneManager {

	/**
	 * Lock used only by init(), so that two threads calling it at once load the caches a single
	 * time. It is separate from the instance monitor that guards the table swaps and the
	 * synchronized accessors.
	 */
	private byte[] _initMutex = new byte[0];
	/**
	 * Static flag that is true while refresh() is running and is exposed through isRefresh().
	 * refresh() sets it back to false both on success and in its failure path.
	 */
	private static boolean m_refresh = false;
	/**
	 * Set once init() has loaded all three caches. refresh() clears it so that its own call to
	 * init() reloads everything instead of returning at once.
	 */
	private boolean m_initialized = false;
	/**
	 * Static flag set to true by deleteZone() just before the zone object deletes itself.
	 */
	public static boolean isDelete = false;
	/**
	 * Key looked up in the messages properties file to get the audit text written when an ERL is
	 * marked deleted.
	 */
	public static final String _E911_DELETED_ERL = "_E911_DELETED_ERL";
	/**
	 * Loaded by markDeleted() through AppProperties.loadProperties. If the load fails, the audit
	 * message falls back to a fixed English prefix.
	 */
	public static final String E911_MESSAGES_FILE = "/etc/E911Messages.properties";

	/**
	 * object for tracing.
	 * 
	 */
	private static final String _SUBFACILITY_NAME = "CER_DATABASE"; // subfacility
	/**
	 * Static so that the static getDefaultZone() can log through the same CER_DATABASE subfacility
	 * as the instance methods.
	 */
	protected static E911TracerLog _tracer = E911Tracer
			.getInstance().newTracer(_SUBFACILITY_NAME);
	/**
	 * Created eagerly when the class loads, so instance() needs no locking and never hands out
	 * null.
	 */
	private static E911ZoneManager _instance = new E911ZoneManager();

	/**
	 * protected constructor
	 */
	protected E911ZoneManager() {
	}

	/**
	 * method to get the instance of the singleton
	 * 
	 * 
	 */
	public static E911ZoneManager instance() {
		return _instance;

	}

	/**
	 * Loads zones, then manual entries, then switch ports, and only while m_initialized is false.
	 * If any loader throws, the flag stays false, so a later call retries all three loads.
	 */
	public void init() throws E911AdminException {
		synchronized (_initMutex) {
			if (!m_initialized) {
				loadZoneInfo();
				loadManualEntryInfo();
				loadSwitchPortInfo();
				m_initialized = true;
			}
		}
	}

	/**
	 * method to store zone information read from directory or from db.
	 * 
	 */
	// hashtable containing zone entries
	private Hashtable m_zoneTable = new Hashtable(131, 0.75f);
	/**
	 * Holds IntradoZone entries, the two ERL types other than conventional, keyed by name. Keeping
	 * them apart from m_zoneTable lets each kind be refreshed and removed on its own, and getZone
	 * checks this table second.
	 */
	private Hashtable m_intradoTable = new Hashtable(131, 0.75f);
	/**
	 * ERLState value stored by markDeleted(). It matches the literal 4 used in the two WHERE
	 * fragments below.
	 */
	protected static final int DELETED = 4;
	/**
	 * Base filter for every non-deleted select. Each select appends further conditions after it
	 * with AND.
	 */
	private static final String NON_DELETED_ZONES = " WHERE"
			+ " ( ERLState !=4) ";
	private static final String DELETED_ZONES = " WHERE" + " ( ERLState =4) ";
	/**
	 * An empty ERLType counts as conventional, so rows with no type set are loaded into
	 * m_zoneTable. The same "Conventional ERL or empty" test is used wherever this class routes a
	 * zone to a table.
	 */
	private static final String REGULAR_ERL_SELECT_ALL = "SELECT * FROM CERERL"
			+ NON_DELETED_ZONES
			+ " AND ( ERLType = 'Conventional ERL'  OR  ERLType = '') ";
	/**
	 * Non-deleted rows of the type cached in m_intradoTable. The rows are turned into IntradoZone
	 * objects by getIntradoZoneGivenResultSet.
	 */
	private static final String INTRADO_ERL_SELECT_ALL = "SELECT * FROM CERERL"
			+ NON_DELETED_ZONES + " AND ( ERLType == 'Intrado ERL') ";
	/**
	 * Off-premises rows are also built as IntradoZone objects and cached in m_intradoTable, next
	 * to the other non-conventional type.
	 */
	private static final String OFF_PREMISES_ERL_SELECT_ALL = "SELECT * FROM CERERL"
			+ NON_DELETED_ZONES + " AND ( ERLType == 'Off-Premises ERL') ";
	/**
	 * Rows in the deleted state, whatever their type. It is used only by getDeletedERLList().
	 */
	private static final String DELETED_ERL_SELECT_ALL = "SELECT * FROM CERERL"
			+ DELETED_ZONES;
	/**
	 * Names every column that getE911ZoneGivenResultSet reads, so rows from this select still
	 * build full zone objects. A column added to that reader must be added here too, or reading it
	 * will fail.
	 */
	private static final String SELECT_ALL_DUPLICATE_RTPTNANI = "SELECT ERLID, ERLState, Name, ANIRtPtn, StreetName, Community, StateName, ServiceProvider, Comments, SecurityList, ALIInfo, Reserved, IsTestERL, ERLType, LevelOfService, TimeZone FROM CERERL"
			+ NON_DELETED_ZONES;
	/**
	 * Static cached copy of the ERL named "Default". It is updated by refreshZoneDetails,
	 * saveZoneDetails and refreshZoneInfo, and loaded lazily by getDefaultZone() when it is null.
	 */
	private static E911Zone defaultZone = null;
	public static final String DEFAULT_CN = "Default";

	// Indicating whether this is used on server or called by applet from
	// client side
	protected boolean m_isCERServer = false;

	/**
	 * The flag must be set before the first load to affect the bulk-loaded tables. Once init() has
	 * run, calling this again changes the flag only for entries cached afterwards.
	 */
	public void init(boolean isServer) throws E911AdminException {
		m_isCERServer = isServer;
		init();
	}

	/**
	 * lookup the schema for elements and load up the cache.
	 * 
	 */
	protected void loadZoneInfo() throws E911AdminException {
		// Swaps in both zone tables. The debug dumps print whole tables, so they run only when
		// debug tracing is on.
		refreshZoneDetails();
		if (_tracer.isDebugEnabled())
			_tracer.debug("Contents of zone table\n" + m_zoneTable);
		if (_tracer.isDebugEnabled())
			_tracer.debug("Contents of Intrado zone table\n" + m_intradoTable);
	}

	/**
	 * method to refresh the zone table from DB
	 * 
	 */
	public void refreshZoneDetails() throws E911AdminException {
		// The new tables are filled before the lock is taken, so readers keep using the current
		// tables during the slow database reads.
		Hashtable temp = new Hashtable();
		Hashtable tempInt = new Hashtable();
		String sqlReg = REGULAR_ERL_SELECT_ALL;
		String sqlInt = INTRADO_ERL_SELECT_ALL;

		temp = refreshERLCore(temp, sqlReg);
		// Both non-conventional selects fill the same table. If a name came back from both
		// queries, the off-premises row would win, because it is read second.
		tempInt = refreshIntradoERLCore(tempInt, sqlInt);
		tempInt = refreshIntradoERLCore(tempInt, OFF_PREMISES_ERL_SELECT_ALL);
		// synchronized to avoid read/write conflicts in another thread
		// this is the quickest way out. Once refreshed , the lock is released
		// so that
		// someone else waiting for the lock can go in
		synchronized (this) {
			// The table references are replaced rather than edited. An enumeration taken earlier
			// from zoneElements() keeps walking the old table.
			m_zoneTable = temp;
			// If no row named Default was loaded, defaultZone keeps its previous value instead of
			// becoming null.
			if (m_zoneTable.containsKey(DEFAULT_CN))
				defaultZone = (E911Zone) m_zoneTable.get(DEFAULT_CN);

			m_intradoTable = tempInt;
		}
	}

	/** method to return an instance of E911Zone for specified name */
	public E911Zone getZone(String zone, boolean createIfNotPresent)
			throws E911AdminException {
		// Delegates to the three-argument form with deletedzone set to false.
		return getZone(zone, false, createIfNotPresent);

	}

	/**
	 * Looks in m_zoneTable first, then in m_intradoTable. A hit returns a clone, so the caller can
	 * edit it without touching the cache; the clone has only as much detail as the cached entry,
	 * which depends on how that entry was loaded. A miss with createIfNotPresent true returns a
	 * new, unsaved E911Zone that holds only the name, never an IntradoZone. A miss with the flag
	 * false logs a warning and throws.
	 */
	public synchronized E911Zone getZone(String zone, boolean deletedzone,
			boolean createIfNotPresent) throws E911AdminException {
		E911Zone zoneObj = null;

		// A null zone name makes Hashtable.containsKey throw NullPointerException, which is not
		// caught here.
		if (m_zoneTable.containsKey(zone)) {
			// first check if the given zone is present in the regular ERL zoneTable.
			zoneObj = (E911Zone) m_zoneTable.get(zone);
		
			if (zoneObj != null) {
				try {
					// return cloned version of zone. 
					return (E911Zone) zoneObj.clone();
				} catch (Exception ex) {
					// Clone failures are wrapped so that callers only need to handle
					// E911AdminException.
					throw new E911AdminException("Failed to get Zone "
						+ ex.getMessage());
				}
			}
		} else if (m_intradoTable.containsKey(zone)) {
				// second - if not present in the regular ERL zonetable , then check if present in Intrado ERL zonetable.
				zoneObj = (IntradoZone)m_intradoTable.get(zone);
				
			if (zoneObj != null) {
				try {
					return (E911Zone) zoneObj.clone();
				} catch (Exception ex) {
					throw new E911AdminException("Failed to get Zone "
						+ ex.getMessage());
				}
			}
		 } else {
			if (!createIfNotPresent) {
				_tracer.warning("Zone entry " + zone + " node is absent");
				throw new E911AdminException("Zone " + zone + " node is absent");
			}
			// The new object is not put into the cache. It only enters a table after
			// saveZoneDetails writes it and reads it back.
			zoneObj = new E911Zone(zone);
		}

		return zoneObj;
	}

	/**
	 * method to return a complete E911Zone with information out of database
	 */
	public E911Zone getCompleteZone(String zone, boolean createIfNotPresent)
			throws E911AdminException {
		// Always reads the database and ignores the cache. As a side effect, the cache entry for a
		// conventional ERL is refreshed.
		boolean found = true;
		try {
			return getERLDetailsAndUpdateCache(zone);
		} catch (E911AdminException ex) {
			ex.printStackTrace();
			found = false;
		}
		// Any failure of the read is treated as "not found". With createIfNotPresent true, this
		// returns a new E911Zone holding only the name.
		if (!found) {
			if (createIfNotPresent) {
				return new E911Zone(zone);
			} else {
				_tracer.warning("Zone entry " + zone + " node is absent");
				throw new E911AdminException("Zone " + zone + " node is absent");
			}
		}
		return null;
	}

	/** method to save a zone into the directory */

	public synchronized void saveZoneDetails(E911Zone zone)
			throws E911AdminException {
		// Only zone objects whose getType() returns 0 are accepted. Anything else is rejected
		// before any database write.
		if (zone.getType() != 0) {
			throw new E911AdminException(
					"saveZoneDetails Method not supported for E911Zone object of type "
							+ zone.getType());
		}
		_tracer.info("Inside Save zone Details() " + zone);
		_tracer.debug("zone import value in zonemanager" + zone.isImport());
		String name = zone.getZoneName();
		// The zone writes itself to the database first. The reload below then reads the stored row
		// back, so the cache holds what the database now contains rather than the caller's object.
		zone.writeZone();
		// The ERL type decides which table the reload refreshes. A type matching none of the three
		// cases is still written, but neither cache is updated.
		if ("Conventional ERL".equals(zone.getERLType()) || "".equals(zone.getERLType())) {
			// zone now refers to the freshly read complete object. For the Default ERL, that
			// object also becomes the static defaultZone.
			zone = getERLDetailsAndUpdateCache(name);
			if (name.equals(DEFAULT_CN))
				defaultZone = zone;
			if (zone == null) {
				_tracer.error("Failed to find the ERL " + name
						+ " in data base");
				throw new E911AdminException("Failed to find the ERL " + name
						+ " in data base");
			}

		} else if ("Intrado ERL".equals(zone.getERLType())) {
			// Reads the row back and replaces this name's entry in m_intradoTable with the
			// lightweight copy.
			zone = getIntradoERLDetailsAndUpdateCache(name);
			if (zone == null) {
				_tracer.error("Failed to find the Intrado ERL " + name
						+ " in data base");
				throw new E911AdminException("Failed to find the Intrado ERL "
						+ name + " in data base");
			}
		} else if ("Off-Premises ERL".equals(zone.getERLType())) {
			// Off-premises ERLs are refreshed into the same m_intradoTable as the other
			// non-conventional type.
			zone = getOffPremisesERLDetailsAndUpdateCache(name);
			if (zone == null) {
				_tracer.error("Failed to find the OffPremises ERL " + name
						+ " in data base");
				throw new E911AdminException(
						"Failed to find the ERL(Off Premises) " + name
								+ " in data base");
			}
		}
		_tracer.info("ERL entry  " + name + " has been successfully written"
				+ " to data base " + "");
	}

	/**
	 * returns an enumeration of zones currently in the cache
	 * 
	 */
	public synchronized Enumeration zoneElements() {
		// Lists the conventional ERLs only. IntradoZoneElements() gives the names in the other
		// table.
		return m_zoneTable.keys();
	}

	/** to mark an erl as deleted */
	public synchronized void markDeleted(E911Zone zone)
			throws E911AdminException, E911AttributeRepositoryException {
		// Audit text is optional. A failed properties load is logged, and the fixed prefix used
		// below takes its place.
		AppProperties app = null;
		try {
			app = AppProperties.loadProperties(E911_MESSAGES_FILE);
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.error("Failed to make audit trail fro update of zone");
		}
		String auditMessage = "";
		String failureAuditMsg = "";
		// Same type-0 rule as saveZoneDetails. It is checked before anything is changed.
		if (zone.getType() != 0) {
			throw new E911AdminException(
					"markDeleted Method not supported for E911Zone object of type "
							+ zone.getType());
		}

		_tracer.debug("Inside markDeleted " + zone);
		// A conventional ERL can only be deleted while a Default ERL can be found.
		// getDefaultZone() may read the database to find one.
		if (zone.getERLType().equals("Conventional ERL")
				|| zone.getERLType().equals("")) {
			E911Zone def = getDefaultZone();
			if (def == null) {
				throw new E911AdminException("Error !! No default ERL found");
			}
		}

		String name = zone.getZoneName();
		// Stops while manual entries, VHM phones, IP subnets or access points still refer to this
		// ERL. If this throws, nothing has been changed yet.
		if (!allowZoneDelete(name)) {
			failureAuditMsg = "Failed to delete ERL '" + name
					+ "' as it has IPSubnet/ Manual / VHM Phones Configured";
			throw new E911AdminException(
					"Error!! ERL has IPSubnet/ Manual / VHM Phones Configured. Can't delete!!");
		}
		zone.getERLID();
		
		// Switch ports and discrepant entries are removed before the state change. Removing the
		// ports resolves the ERL ID by name through the cache, so it must run while the ERL is
		// still in the cache, before the remove below.
		deleteAssociatedDevicesForERL(name);
		// The row is kept and flagged with state 4 instead of being deleted. From now on the
		// non-deleted selects exclude it, and getDeletedERLList() includes it.
		zone.setZoneState(DELETED);
		zone.writeZone();
		// The type is trimmed before it is compared. A type matching neither branch leaves both
		// caches holding the name.
		if (zone.getERLType().trim().equals("Conventional ERL")
				|| zone.getERLType().trim().equals("")) {
			m_zoneTable.remove(name);
		} else if (zone.getERLType().trim().equals("Intrado ERL")
				|| zone.getERLType().trim().equals("Off-Premises ERL")) {
			m_intradoTable.remove(name);
		}
		// The localized prefix, or a fixed prefix if the properties file failed to load, is
		// followed by the ERL name in quotes.
		auditMessage = auditMessage + (app != null ? app.getString(_E911_DELETED_ERL) : "Deleted the ERL '") + " '"
				+ name + "'";
		// The audit record is sent with the category 'Conventional ERL' for every ERL type.
		AuditLogAgentClient.setAuditMessage("CER Administration",
				"Conventional ERL", auditMessage, "ERLUpdate", 6, "Success");
		_tracer.info("ERL entry  " + name + " has been successfully marked"
				+ " deleted. " + "");
	}

	/**
	 * Method to delete Switch port and discrepant entry associated with specified zone
	 * 
	 */
	private void deleteAssociatedDevicesForERL(String erlName)
			throws E911AdminException {
				
		// Removes the switch ports from the database and then from the cache, then hands the
		// discrepant entries to E911DiscrepantEntryManager.
		deleteSwitchPortsAssociatedToERLFromDB(erlName);
		com.cisco.e911.db.E911DiscrepantEntryManager.instance()
				.deleteDiscrepantEntriesAssociatedToERLFromDB(erlName);

	}

	/**
	 * method to test if the specified zone may be deleted, i.e. it has no
	 * manual entries, VHM phones, IP subnets or access points
	 * 
	 */
	public synchronized boolean allowZoneDelete(String zoneName)
			throws E911AdminException {
		
		// Manual entries are checked against this class's own cache, and the other three checks go
		// to their managers. The method returns false at the first association it finds, so the
		// later checks are skipped.
		boolean check = isManualEntryPresentInZone(zoneName);
		if (check)
			return false;
		check = com.cisco.e911.db.CERVHMPhoneManager.instance()
				.isVHMPhonePresentInERL(zoneName);
		if (check)
			return false;
		check = com.cisco.e911.db.CERIPSubnetManager.instance()
				.isIPSubnetPresentInERL(zoneName);
		if (check)
			return false;
		check = E911AccessPointManager.instance()
				.isAccessPointPresentInERL(zoneName);
		if (check)
			return false;

		return true;
	}

	/**
	 * method to remove this zone from the database. Only supported for zones
	 * of factory type.
	 * 
	 */
	public synchronized void deleteZone(E911Zone zone)
			throws E911AdminException, E911AttributeRepositoryException {
		// Unlike markDeleted, this runs no association checks and changes no cache table. The zone
		// object performs the database delete itself.
		if (zone.getType() != 0) {
			throw new E911AdminException(
					"deleteZone Method not supported for E911Zone object of type "
							+ zone.getType());
		}
		String name = zone.getZoneName();
		isDelete = true;
		zone.delete();
		_tracer.info("ERL entry  " + name + " has been successfully deleted"
				+ " from DB " + "");
	}

	/**
	 * Resolves a name to its ERL ID from either cache. Failing that, it reads the database as a
	 * conventional ERL, then as the second type, then as off-premises. Each successful read also
	 * caches the ERL, so the next call is served from memory. It throws only when all three reads
	 * fail.
	 */
	protected int getERLIDFromName(String erlName) throws E911AdminException {

		// The conventional table is searched first, so a name present in both tables resolves to
		// the conventional entry.
		if ((m_zoneTable.containsKey(erlName))) {
			
			E911Zone erl = (E911Zone) m_zoneTable.get(erlName);
			return erl.getERLID();
		} else if ((m_intradoTable.containsKey(erlName))) {
			
			E911Zone erl = (E911Zone) m_intradoTable.get(erlName);
			return erl.getERLID();
		} else {
			try {
				E911Zone erl = getERLDetailsAndUpdateCache(erlName);
				return erl.getERLID();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					E911Zone erl = getIntradoERLDetailsAndUpdateCache(erlName);
					return erl.getERLID();
				} catch (E911AdminException ex1) {
					_tracer.error(_tracer.getStackTrace(ex1));
					try {
						E911Zone erl = getOffPremisesERLDetailsAndUpdateCache(erlName);
						return erl.getERLID();
					} catch (E911AdminException ex2) {
						_tracer.error(_tracer.getStackTrace(ex2));
						throw new E911AdminException(
								"ERL Name not found in Database Cache");
					}
				}
			}
		}
	}

	/**
	 * Method to refresh the cache for addition / modification / deletion of
	 * specified E911 Zone
	 */
	public void refreshZoneInfo(String zoneName, String zoneID, boolean delete)
			throws E911AdminException {

		E911Zone erl = null;

		_tracer.info("Inside refreshZoneInfo " + zoneName);
		// The delete branch only edits caches. It expects the database row to be gone or flagged
		// already.
		if (delete) {
			// synchronized
			synchronized (this) {
				E911Zone zone = (E911Zone) m_zoneTable.get(zoneName);
				if (zone == null) {
				    zone = (E911Zone)  m_intradoTable.get(zoneName);
				}
				// Throws when the name is in neither table, for example on a second refresh for
				// the same deletion.
				if (zone == null) {
					throw new E911AdminException("ERL " + zoneName + " "
							+ "could not be deleted. The node is absent" + " "
							+ "and might have already been deleted");
				}

				getERLIDFromName(zoneName);
				// The cached entry's type picks the table to remove from. A type matching neither
				// branch leaves the entry in place.
				if (zone.getERLType().equals("Conventional ERL")
						|| zone.getERLType().equals("")) {
					m_zoneTable.remove(zoneName);
				} else if (zone.getERLType().equals("Intrado ERL") 
					|| zone.getERLType().equals("Off-Premises ERL") ) {
					m_intradoTable.remove(zoneName);
				}
			}
			
			// Discrepant entries for this ERL are also dropped from that manager's cache.
			// Switch-port cache entries are left as they are here.
			com.cisco.e911.db.E911DiscrepantEntryManager.instance()
					.deleteDiscrepantEntriesAssociatedToERLFromCache(zoneName);
	
		}

		else {
		    
			// The non-delete branch tries the three ERL types in turn. A failed type just moves on
			// to the next one, and only a failure of the last type is thrown.
			try {
				erl = getERLDetailsAndUpdateCache(zoneName);
			} catch (E911AdminException ex) {
				ex.printStackTrace();
				_tracer
						.error("ERL is not a Convential ERL...Continue Search in Intrado ERLs");
			}
			if (erl == null) {
				try {
					erl = getIntradoERLDetailsAndUpdateCache(zoneName);
				} catch (E911AdminException ex) {
					_tracer.error(_tracer.getStackTrace(ex));
				}
			}
			
			if (erl == null) {
				try {
					erl = getOffPremisesERLDetailsAndUpdateCache(zoneName);
				} catch (E911AdminException ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException(
							"ERL Name not found in Database Cache");
				}
			}
			// The lookup above already cached a lightweight copy. This put replaces it with the
			// complete object that was returned, so this name's entry then carries full detail.
			synchronized(this){
				if (erl.getERLType().equals("Conventional ERL")
						|| erl.getERLType().equals("")) {
					m_zoneTable.put(zoneName, erl);
				} else if (erl.getERLType().equals("Intrado ERL") 
					|| erl.getERLType().equals("Off-Premises ERL") ) {
					m_intradoTable.put(zoneName, erl);
				}
			}
		}
		// Runs after either branch. After Default is deleted, defaultZone becomes null and
		// getDefaultZone() reloads it lazily on next use.
		synchronized (this) {
			if (zoneName.equals(DEFAULT_CN))
				defaultZone = (E911Zone) m_zoneTable.get(DEFAULT_CN);
		}

		_tracer.info("refresh done w.r.t  ERL entry " + zoneName);
	}

	/**
	 * this method is used by the dbrefresher.
	 * 
	 */
	public void refresh() throws E911AdminException {
		/*
		 * The data is always re-initialized from db.
		 */

		/*
		 * Before refresh: 1. Set the m_refresh to true. 2. Set the
		 * m_initialized to false so that init reloads the data.
		 */
		m_refresh = true;
		// Without this reset, init() would return at once and nothing would be reloaded.
		m_initialized = false;

		// initialize the old cache to just one entry
		Hashtable oldZoneTable = new Hashtable(1);
		Hashtable oldIntradoZoneTable = new Hashtable(1);
		Hashtable oldZoneSwitchPortMap = new Hashtable(1);
		Hashtable oldZoneManualEntryMap = new Hashtable(1);
		
		// back up old cache first
		synchronized (this) {
			// The four clones are taken under one lock, so they come from a single point in time.
			// Hashtable.clone copies the table but not its entries, so the backups share their
			// entry objects, including the per-ERL switch tables, with the live caches.
			oldZoneTable = (Hashtable) m_zoneTable.clone();
			oldIntradoZoneTable = (Hashtable) m_intradoTable.clone();
			oldZoneSwitchPortMap = (Hashtable) m_switchPortTable.clone();
			oldZoneManualEntryMap = (Hashtable) m_manualEntryTable.clone();
		}
		try {
			// Each loader builds a new table and swaps it in, so by the time init() returns the
			// backups are separate objects from the live tables.
			init();
			// Delete old entries
			oldZoneTable.clear();
			oldIntradoZoneTable.clear();
			oldZoneSwitchPortMap.clear();
			oldZoneManualEntryMap.clear();
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
			m_refresh = false; // reset to false regardless
			// we will reset the cache to old data once any exception happens.
			_tracer.error("Refresh failed. Resetting to old cached data");

			synchronized (this) {
				m_zoneTable = oldZoneTable;
				m_intradoTable = oldIntradoZoneTable;
				m_switchPortTable = oldZoneSwitchPortMap;
				m_manualEntryTable = oldZoneManualEntryMap;
			}
			throw new E911AdminException("E911 Zone Manager Refresh failed :  "
					+ e);
		}
		// reset to false
		m_refresh = false;
		_tracer.info("refresh done for all zone entries");
	}

	public static boolean isRefresh() {
		return m_refresh;
	}

	/**
	 * Generic way of refreshing the ERL details
	 * 
	 */
	protected Hashtable refreshERLCore(Hashtable temp, String sql)
			throws E911AdminException {
		// Fills temp with one zone per row, keyed by name; a later row with the same name replaces
		// an earlier one. A row that fails to convert aborts the whole load, so the caller never
		// swaps in a partial table.
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				// The counter is compared before it increments. So the first 400 ms pause comes
				// before row 1002 (counter 1001 is greater than 1000), and after that one pause
				// comes every further 1002 rows.
				if (counter++ > 1000) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					E911Zone newERL = getE911ZoneGivenResultSet(rs);
					
					// Bulk-loaded entries keep every field read from the row. Only their type tag
					// follows m_isCERServer.
					if (m_isCERServer) {
						newERL.setType(E911Zone._SERVER_CACHE);
					} else {
						newERL.setType(E911Zone._ADMIN_CACHE);
					}
					temp.put(newERL.getZoneName(), newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			// The result set is handed back to CERDBManager even when an exception was thrown. A
			// null result set means there is nothing to release.
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;

	}

	/**
	 * search is raw SQL condition text, placed inside parentheses after the base filter; null
	 * lists every conventional ERL. For example, "Name LIKE 'A%'" gives "... AND (Name LIKE 'A%')
	 * ORDER BY Name".
	 */
	public Vector getERLList(String search) throws E911AdminException {
		String sql = REGULAR_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getList(sql);
	}

	/**
	 * Same as the one-argument form, but placeholders in search are bound from paramList by
	 * CERDBManager.read.
	 */
	public Vector getERLList(String search, ArrayList paramList)
			throws E911AdminException {
		String sql = REGULAR_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getList(sql, paramList);
	}

	/**
	 * Lists deleted ERLs of every type as complete objects, because DELETED_ERL_SELECT_ALL has no
	 * type filter.
	 */
	public synchronized Vector getDeletedERLList() throws E911AdminException {
		return getList(DELETED_ERL_SELECT_ALL);
	}

	/**
	 * Builds a complete object for each row of any ERL select and tags it with _COMPLETE_INFO;
	 * nothing is cached. Rows of the two non-conventional types come back as IntradoZone, because
	 * the row reader picks the class from ERLType.
	 */
	public Vector getList(String sql) throws E911AdminException {
		ResultSet rs = null;
		Vector erlList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				// Same throttle as the bulk loaders, but with a threshold of 800: the first pause
				// comes before row 802, then one every further 802 rows.
				if (counter++ > 800) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					E911Zone newERL = getE911ZoneGivenResultSet(rs);
					newERL.setType(E911Zone._COMPLETE_INFO);
					erlList.addElement(newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return erlList;
	}

	/**
	 * Parameterized twin of getList(String). The row handling, throttle and error wrapping are the
	 * same.
	 */
	public Vector getList(String sql, ArrayList paramList)
			throws E911AdminException {
		ResultSet rs = null;
		Vector erlList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql, paramList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				if (counter++ > 800) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					E911Zone newERL = getE911ZoneGivenResultSet(rs);
					newERL.setType(E911Zone._COMPLETE_INFO);
					erlList.addElement(newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return erlList;
	}

	public Vector getDuplicateANIRtPtnSuspects(String search, String thisZone)
			throws E911AdminException {
		// A null or blank search is refused, so this never scans every non-deleted ERL.
		if ((search == null) || ((search != null) && (search.trim().equals("")))) {
			throw new E911AdminException("Invalid search criteria..");
		}
		String sql = SELECT_ALL_DUPLICATE_RTPTNANI;
		sql += " AND (" + search + ")";
		// Despite the constant's name, the select returns all non-deleted ERLs matching search.
		// Duplicates are judged by the caller from the mappings collected here.
		Vector erlList = getList(sql);
		Vector rtPtnANI = new Vector();
		E911Zone zone = null;
		Enumeration erlEnum = erlList.elements();
		while (erlEnum.hasMoreElements()) {
			try {
				zone = (E911Zone) erlEnum.nextElement();
				// The zone being edited is left out by name, so its own mappings are not reported
				// as clashes.
				if (!zone.getZoneName().equals(thisZone)) {
					String str[] = zone.getANIRoutePaternMappingList();
					for (int i = 0; i < str.length; i++) {
						rtPtnANI.addElement(str[i]);
					}
				}
			} catch (E911AdminException ex) {
				_tracer.error(_tracer.getStackTrace(ex));

			}
		}

		return rtPtnANI;
	}

	/**
	 * Maps each non-deleted ERL name to a Vector of its ANI route-pattern mapping strings. A zone
	 * whose list cannot be read is logged and skipped.
	 */
	public Hashtable getAllANIRtPtnsConfigured() throws E911AdminException {
		Vector erlList = getList(SELECT_ALL_DUPLICATE_RTPTNANI);
		Vector rtPtnANI = new Vector();
		Hashtable allListTable = new Hashtable();
		E911Zone zone = null;
		Enumeration erlEnum = erlList.elements();
		while (erlEnum.hasMoreElements()) {
			try {
				zone = (E911Zone) erlEnum.nextElement();
				String str[] = zone.getANIRoutePaternMappingList();
				for (int i = 0; i < str.length; i++) {
					rtPtnANI.addElement(str[i]);
				}
				allListTable.put(zone.getZoneName(), rtPtnANI);
				// A new Vector is started after each put, so the zones do not share one list.
				rtPtnANI = new Vector();
			} catch (E911AdminException ex) {
				_tracer.error(_tracer.getStackTrace(ex));
			}
		}

		return allListTable;
	}

	/**
	 * Looks a name up among conventional ERLs, puts a lightweight copy in m_zoneTable, and returns
	 * the complete object. If the name matched several rows, the last row read wins.
	 */
	public E911Zone getERLDetailsAndUpdateCache(String zoneName)
			throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append(REGULAR_ERL_SELECT_ALL);
		sql.append(" AND Name");
		sql.append(" = ?");
		ArrayList parameterList = new ArrayList();
		HashMap m1 = new HashMap();
		// The name is bound through a one-entry map keyed by Integer 2, the same form used by
		// every name lookup in this class.
		m1.put(new Integer(2), zoneName);
		parameterList.add(m1);

		_tracer.info("Loading ERL details for " + zoneName + " from "
				+ "database...");
		E911Zone obj = null;
		boolean found = false;
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql.toString(), parameterList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			while (rs.next()) {
				obj = getE911ZoneGivenResultSet(rs);
				obj.setType(E911Zone._COMPLETE_INFO);
				found = true;
			}

		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Could not read erl Details for "
					+ zoneName);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		if (obj != null && found) {
			// The cache gets the reduced copy from getToCacheObject, while the caller gets the
			// full object.
			E911Zone cacheObj = getToCacheObject(obj);
			synchronized (this) {
				m_zoneTable.put(cacheObj.getZoneName(), cacheObj);
			}
			return obj;
		} else {
			throw new E911AdminException("ERL details for " + zoneName
					+ " not found in Database");
		}
	}

	// Builds an E911Zone (or an IntradoZone for Intrado / Off-Premises ERLs)
	// from the current row of the result set
	private E911Zone getE911ZoneGivenResultSet(ResultSet rs) throws Exception {
		// ERLID, ERLState and Name must be readable, or the exception reaches the caller. Every
		// other column is read in its own try block, so a column that fails is logged and keeps
		// its default while the remaining columns still load.
		E911Zone newERL = null;
		int erlId = rs.getInt("ERLID");
		short state = rs.getShort("ERLState");
		String name = rs.getString("Name");
		String street = null;
		try {
			street = rs.getString("StreetName");

		} catch (SQLException se) {
			se.printStackTrace();
		}
		String community = null;
		try {
			community = rs.getString("Community");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String stateName = null;
		try {
			stateName = rs.getString("StateName");
		} catch (SQLException se) {
			se.printStackTrace();
			
		}
		String sp = null;
		try {
			sp = rs.getString("ServiceProvider");
		} catch (SQLException se) {
			se.printStackTrace();
			
		}
		String notes = null;
		try {
			notes = rs.getString("Comments");
		} catch (SQLException se) {
			se.printStackTrace();
			
		}
		String security = null;
		String aniroutemap = null;
		try {
			security = rs.getString("SecurityList");
		} catch (SQLException se) {
			se.printStackTrace();
			
		}
		try {
			aniroutemap = rs.getString("ANIRtPtn");
		} catch (SQLException se) {
			se.printStackTrace();
			
		}
		String aliInfo = null;
		try {
			aliInfo = rs.getString("ALIInfo");
		} catch (SQLException se) {
			se.printStackTrace();
		}
		String reserved = null;
		try {
			reserved = rs.getString("Reserved");
			// An empty Reserved value is turned into null, so callers see a single form for "no
			// value".
			if (reserved != null) {
				if (reserved.equals("")) {
					reserved = null;
				}
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}
		boolean isTestERL = false;
		try {
			isTestERL = rs.getBoolean("IsTestERL");
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		// ERLType is trimmed and null becomes "". This way the type tests below and the table
		// routing elsewhere compare clean values, and an empty type counts as conventional.
		String erlType = "";
		try {
			erlType = rs.getString("ERLType");
			if (erlType != null) {
				erlType = erlType.trim();
			} else {
				erlType = "";
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		String timeZone = "";
		try {
			timeZone = rs.getString("TimeZone");
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		// A row whose type is 'Off-Premises ERL' with a blank LevelOfService becomes an
		// IntradoZone with the level "No Coverage". IsTestERL is read for every row but passed
		// only to the E911Zone constructor.
		if (erlType.equals("Intrado ERL") || erlType.equals("Off-Premises ERL")) {
			String levelOfService = null;
			try {
				levelOfService = rs.getString("LevelOfService");
				if (levelOfService == null || levelOfService.equals("")) {
					levelOfService = "No Coverage";
				}
			} catch (SQLException se) {
				se.printStackTrace();
			}
			IntradoZone intradoERL = new IntradoZone(erlId, name, state, notes, security,
					aliInfo, aniroutemap, sp, reserved, stateName, community,
					street, erlType);
			intradoERL.setLevelOfService(levelOfService);
			intradoERL.setTimeZone(timeZone);
			newERL = intradoERL;
		} else {
			newERL = new E911Zone(erlId, name, state, notes, security, aliInfo,
					aniroutemap, sp, reserved, stateName, community, street,
					isTestERL, erlType,timeZone);
		}

		return newERL;
	}

	/*
	 * To check whether a zone is deleted; the zone is considered deleted if
	 * it cannot be found in the database.
	 */
	public synchronized boolean isZoneDeleted(String zoneName)
			throws E911AdminException {
		// A successful read means the ERL still exists and is not deleted. On failure, the name is
		// queried again through getERLList: rows there show the failure had some other cause, so
		// the original exception is rethrown. No rows, which is also the case for an ERL in state
		// 4, returns true.
		try {
			getERLDetailsAndUpdateCache(zoneName);
			return false;
		} catch (E911AdminException ex) {
			ArrayList parameterList = new ArrayList();
			HashMap m1 = new HashMap();
			m1.put(new Integer(2), zoneName);
			parameterList.add(m1);
			if (!getERLList("Name = ?", parameterList).isEmpty()) {
				throw ex;
			}
			_tracer.info("ERL " + zoneName + "could not be found so it should be deleted" + ex);
			return true;
		}
	}

	/**
	 * method get Default Zone object
	 */
	public static E911Zone getDefaultZone() {
		// Loads lazily. A failed load is logged at info level and null is returned, so a later
		// call tries again.
		if (defaultZone == null) {
			try {
				defaultZone = instance().getERLDetailsAndUpdateCache(
						DEFAULT_CN); // Default
			} catch (Exception e) {
				_tracer.info("Cannot get latest info from directory for default zone: "
						+ e);
			}
		}
		return defaultZone;
	}
	
	/**
	 * method get lightweight cache object
	 */
	public E911Zone getToCacheObject(E911Zone complete) {
		// Each getter is read in its own try block, so a failing field keeps its default (-1, 0,
		// false or null). Server mode also keeps the ANI mappings and the security list, each
		// joined with "|" by CERDBCommon.arrayToString. Admin mode keeps only the ID, name, state,
		// test flag, type and time zone. Returns null if the constructor throws.
		E911Zone cacheEntry = null;

		String name = null;
		int erlID = -1;
		int state = 0;
		boolean isTestERL = false;
		String erlType = null;
		String timeZone = null;
		
		try {
			name = complete.getZoneName();
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		}
		try {
			erlID = complete.getERLID();
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		}
		try {
			state = complete.getZoneState();
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		}
		try {
			isTestERL = complete.getIsTestERL();
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		}
		erlType = complete.getERLType();
		try {
			timeZone = complete.getTimeZone();
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		}

		// Address, ALI, notes and provider fields are always left null in the cached copy. Only
		// the complete object returned to the caller keeps them.
		if (m_isCERServer) {
			String ani = null;
			try {
				ani = CERDBCommon.arrayToString(complete
						.getANIRoutePaternMappingList(), // ANI
						"|");
			} catch (E911AdminException ex) {
				ex.printStackTrace();
			}
			String security = null;
			try {
				security = CERDBCommon.arrayToString(complete
						.getSecurityList(), // security
						"|");
			} catch (E911AdminException ex) {
				ex.printStackTrace();
			}

			try {
				cacheEntry = new E911Zone(erlID, name, (short) state, null, // notes
						security, // security
						null, // ali
						ani, // ani
						null, // service provider
						null, // reserved
						null, // state name
						null, // community
						null, // street name
						isTestERL, // isTestERL
						erlType,
						timeZone);
				cacheEntry.setType(E911Zone._SERVER_CACHE);
			} catch (E911AdminException ex) {
				ex.printStackTrace();
				_tracer.error("Failed to make Cache Entry");
			}

		} else {

			try {
				cacheEntry = new E911Zone(erlID, name, (short) state, null, // notes
						null, // security
						null, // ali
						null, // ani
						null, // service provider
						null, // reserved
						null, // state name
						null, // community
						null, // street name
						isTestERL, // isTestERL
						erlType,
						timeZone);
				cacheEntry.setType(E911Zone._ADMIN_CACHE);
			} catch (E911AdminException ex) {
				ex.printStackTrace();
				_tracer.error("Failed to make Cache Entry");
			}
		}
		return cacheEntry;
	}

	// Method to write default ERL entry
	public void writeDefaultERL() throws E911AdminException {
		// Loads the Default ERL, or makes a new unsaved one if it cannot be read. Its type is
		// forced to conventional before saving, so saveZoneDetails refreshes m_zoneTable.
		E911Zone defZone = getCompleteZone(DEFAULT_CN, true);
		defZone.setERLType("Conventional ERL");
		saveZoneDetails(defZone);	
		// Read back from the cache after the save, so the audit record uses the ERL ID of the
		// stored row.
		defZone = com.cisco.e911.db.E911ZoneManager.instance().
		getZone(DEFAULT_CN, false);
		Date d = new Date();
		// A single audit entry made of '|'-separated key=value pairs. The change time is formatted
		// in LONG date and time style in the JVM's default locale.
		String auditTrail[] = {"ChangedBy="+"SYSTEM"+"|"+
		"ChangeTime="+DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).format(d)+
		"|"+"AboutChange"+"="+"Added new ERL "
		};
		// Write to audit object...
		E911ERLAudit erlAudit = E911ERLAuditManager.instance()
			.getERLAudit(defZone.getERLID(), true);
		erlAudit.setERLName(DEFAULT_CN);
		erlAudit.setERLAuditInfo(auditTrail);
		erlAudit.setERLType(defZone.getERLType());
		E911ERLAuditManager.instance().saveERLAuditDetails(erlAudit);
	}

	/**
	 * ==========================================================================
	 * ===== Methods related to unlocated device manual entry table.
	 * ==========================================================================
	 * =====
	 */
	// hashtable containing unlocated devices manual entry information
	private Hashtable m_manualEntryTable = new Hashtable(131, 0.75f);

	// various sql commands used for interacting with database
	private static final String SQL_MANUAL_SELECT_ALL = "SELECT "
			+ " CERManualEntryPhones.*, CERERL.Name AS ERLName" + " FROM "
			+ "CERERL INNER JOIN CERManualEntryPhones ON"
			+ " CERERL.ERLID = CERManualEntryPhones.fkERL";

	/**
	 * refreshManualEntryCore fills temp in place and also returns it, so ignoring the return value
	 * is harmless here.
	 */
	protected void loadManualEntryInfo() throws E911AdminException {
		Hashtable temp = new Hashtable();
		refreshManualEntryCore(temp, SQL_MANUAL_SELECT_ALL);
		synchronized (this) {
			m_manualEntryTable = temp;
		}
		if (_tracer.isDebugEnabled())
			_tracer.debug("Contents of Manual Entry table\n"
					+ m_manualEntryTable);
	}

	/**
	 * The same reload as loadManualEntryInfo without the debug dump. A failed read leaves the
	 * current table in place.
	 */
	public void refreshManualEntryDetails() throws E911AdminException {
		Hashtable temp = new Hashtable();
		try {
			temp = refreshManualEntryCore(temp, SQL_MANUAL_SELECT_ALL);
		} catch (E911AdminException ex) {
			throw ex;
		}
		synchronized (this) {
			m_manualEntryTable = temp;
		}
	}

	/**
	 * One E911ManualEntry per row, keyed by extension; a later row with the same extension
	 * replaces an earlier one. The ERL name comes from the inner join, so entries whose fkERL has
	 * no CERERL row are not loaded. This select has no state filter, so entries on ERLs in state 4
	 * are still loaded.
	 */
	public Hashtable refreshManualEntryCore(Hashtable temp, String sql)
			throws E911AdminException {
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException(
						"Error loading Manual Entry Phone details in the database");
			while (rs.next()) {
				try {
					String extn = rs.getString("Extension");
					int erlID = rs.getInt("fkERL");
					String mac = rs.getString("MacAddress");
					String ip = rs.getString("IPAddress");
					String ipv6 = rs.getString("IPv6Address");
					String type = rs
							.getString("EndPointType");
					String version = rs
							.getString("EndPointVersion");
					String erlName = rs
							.getString("ERLName");
					String location = rs
							.getString("Location");

					E911ManualEntry newEntry = new E911ManualEntry(erlID,
							erlName, extn, mac, ip, type, version, location,
							ipv6);
					temp.put(extn, newEntry);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Exception while making Manual Entry Phone "
							+ ex);
				}
			}
		} catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("Failed to read Manual Entry details :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error loading Manual Entry Phone details in the database: "
							+ ex);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;
	}

	/**
	 * returns an enumeration of Manual Entry zones currently in the cache
	 * 
	 */
	public synchronized Enumeration manualEntryElements() {
		// Enumerates the cached extensions. The keys come from whichever table object was current
		// when this was called.
		return m_manualEntryTable.keys();
	}

	public synchronized E911ManualEntry getManualEntry(String extn,
			boolean createIfNotPresent) throws E911AdminException {

		// A hit returns a clone so the caller can edit it freely. A miss with createIfNotPresent
		// true returns a new entry holding only the extension, which is not cached until it is
		// saved.
		E911ManualEntry manEntry = (E911ManualEntry) m_manualEntryTable
				.get(extn);
			if (manEntry != null) {
				try {
					return (E911ManualEntry) manEntry.clone();
				} catch (Exception ex) {
					throw new E911AdminException("Failed to get Manual Entry "
							+ ex.getMessage());
				}
			} else if (createIfNotPresent) {
				return new E911ManualEntry(extn);
			} else {
				throw new E911AdminException("Manual Entry " + extn
						+ " node is absent");
			}
	}

	/**
	 * Substring match on the cached extensions. For example, "12" matches "5120" and "1234". An
	 * empty string matches every extension, because indexOf("") is 0.
	 */
	public synchronized Vector getSimilarManualEntries(String extn)
			throws E911AdminException {
		_tracer.debug("Inside getSimilarManualEntries()");
		Vector manualEntryList = new Vector();
		Iterator itr = m_manualEntryTable.keySet().iterator();
		while (itr.hasNext()) {
			String temp_extn = (String) itr.next();
			if (temp_extn.indexOf(extn) != -1) {
				E911ManualEntry manEntry = (E911ManualEntry) m_manualEntryTable
						.get(temp_extn);
				if (manEntry != null) {
					try {

						manualEntryList.addElement((E911ManualEntry) manEntry
								.clone());
					} catch (Exception ex) {
						throw new E911AdminException("Failed to get Manual Entry "
								+ ex.getMessage());
					}
				}
			}
		}
		return manualEntryList;
	}

	/**
	 * Answers from the cache only. An extension that is not cached throws instead of reading the
	 * database.
	 */
	public synchronized String getERLForManualEntry(String extn)
			throws E911AdminException {
		E911ManualEntry manEntry = (E911ManualEntry) m_manualEntryTable
				.get(extn);
		if (manEntry == null) {
			throw new E911AdminException("Manual Entry " + extn
					+ " node is absent");
		}

		return manEntry.getERLName();
	}

	public synchronized void saveManualEntryDetails(E911ManualEntry object)
			throws E911AdminException {

		_tracer.debug("Inside saveManualEntryDetails ");
		String extension = object.getManualEntry();
		// The entry writes itself to the database before the cache changes, so a failed write
		// leaves the cache as it was.
		object.writeManualEntryData();
		// The caller's own object is cached, not a copy. Changes the caller makes to it later show
		// up in the cache.
		m_manualEntryTable.put(extension, object);
		_tracer.info("Manual entry  " + extension + " has "
				+ "been successfully written to database");

	}

	public synchronized void deleteManualEntry(E911ManualEntry object)
			throws E911AdminException, E911AttributeRepositoryException {

		_tracer.debug("Inside deleteManualEntry");
		String extn = object.getManualEntry();
		// The database delete comes first. If it throws, the extension stays cached.
		object.delete();
		m_manualEntryTable.remove(extn);
		_tracer.info("Manual entry  " + extn + " node has been "
				+ "successfully deleted from database");

	}

	/**
	 * To update data for specified Unlocated Device
	 */
	public void refreshManualEntry(String ext, boolean delete)
			throws E911AdminException, Exception {

		// The delete branch only touches the cache. Otherwise one row is read back; if no row
		// comes back, the extension is removed from the cache.
		if (delete) {
			// synchronized
			synchronized (this) {
				m_manualEntryTable.remove(ext);
			}
		} else {
			E911ManualEntry obj = getManualEntryDetails(ext);
			synchronized (this) {
				if (obj == null) {
					m_manualEntryTable.remove(ext);
				} else {
					m_manualEntryTable.put(ext, obj);
				}
			}
		}
		_tracer.info("refresh done w.r.t  manual entry " + ext);
	}

	/**
	 * Same as refreshManualEntryCore(temp,SQL_MANUAL_SELECT_ALL) but restricted
	 * to a single manual entry telephone number
	 * 
	 */
	private E911ManualEntry getManualEntryDetails(String ext)
			throws E911AdminException {
		// SQL_MANUAL_SELECT_ALL has no WHERE, so this adds the first one. For example, extension
		// 12'3 becomes WHERE Extension = '12''3'. The result is looked up by the same extension
		// that was queried.
		Hashtable temp = new Hashtable();
		StringBuffer sql = new StringBuffer();
		sql.append(SQL_MANUAL_SELECT_ALL);
		sql.append(" WHERE Extension");
		sql.append(" = '");
		sql.append(escapeSqlLiteral(ext) + "'");
		try {
			temp = refreshManualEntryCore(temp, sql.toString());
		} catch (E911AdminException ex) {
			throw ex;
		}
		return (E911ManualEntry) temp.get(ext);
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote so the value stays inside one quoted literal. For example, O'B
		// becomes O''B.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

	protected synchronized boolean isManualEntryPresentInZone(String erlName) {
		// A null or blank ERL name never matches. Otherwise this is a linear scan that stops at
		// the first entry whose ERL name is equal.
		if (erlName == null || erlName.trim().equals("")) {
			return false;
		}
		Iterator itr = m_manualEntryTable.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			E911ManualEntry manEntry = (E911ManualEntry) entry.getValue();
			try {
				if (!erlName.equals(manEntry.getERLName())) {
					continue;
				}
				return true;
			} catch (E911AdminException ex) {
				ex.printStackTrace();
			}

		}
		return false;
	}

	public synchronized int numberOfManualEntries() {
		if (m_manualEntryTable == null)
			return 0;
		// Counts the cached extensions; no database query is made.
		return m_manualEntryTable.size();
	}

	public synchronized HashMap getManualPhones() {
		_tracer.debug(" Inside the getManualPhones method ");
		// A shallow copy of the cache. The map can be walked without the instance lock, but its
		// values are the same objects as in the cache, so changing one changes the cache.
		HashMap temp = new HashMap();
		try {
			Iterator it = m_manualEntryTable.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				E911ManualEntry manualEntry = (E911ManualEntry) m_manualEntryTable
						.get(key);
				temp.put(key, manualEntry);
			}
		} catch (Exception e) {
			_tracer.error("Unable to get the manual phones" + e.getMessage());
		}
		_tracer.debug(" Exiting the getManualPhones()");
		return temp;

	}
	/** ==========================================================================
	 *====  END   related to unlocated device manual entry
	 * ==========================================================================
	 */

	/**
	 * ==========================================================================
	 * ===== Methods related to switch port to ERL mapping
	 * ==========================================================================
	 * =====
	 */
	// hashtable containing switch port to ERL mapping
	private Hashtable m_switchPortTable = new Hashtable(131, 0.75f);

	// various sql commands used for interacting with database
	private final static String SQL_SWITCH_PORT_SELECT_ALL = "SELECT "
			+ "SwitchID" + ", " + "fkERL" + ", "
			+ "SwitchPorts" + " FROM " + "CERSwitchPort";

	// created a common string to have consistency in the usage of where clauses
	private final static String SQL_SELECT_ZONE_ONLY = " WHERE "
			+ "fkERL" + " = ";

	/**
	 * Prefix for getCount. The table name and the condition are appended after it.
	 */
	private final static String COUNT_ENTRIES = "SELECT COUNT(*) " + "FROM ";

	/**
	 * lookup the schema for elements and load up the cache. considering the
	 * above
	 */
	protected void loadSwitchPortInfo() throws E911AdminException {
		// Fills m_switchPortTable, which maps an Integer ERL ID to a table of E911Switch objects
		// keyed by switch ID.
		refreshSwitchPortDetails();
		if (_tracer.isDebugEnabled())
			_tracer.debug("Contents of Switch Port table\n" + m_switchPortTable);
	}

	public void refreshSwitchPortDetails() throws E911AdminException {
		// Built outside the lock like the zone tables. A failed read leaves the current table in
		// use.
		Hashtable temp = new Hashtable(131);
		try {
			temp = refreshSwitchPortCore(temp, SQL_SWITCH_PORT_SELECT_ALL);
		} catch (E911AdminException ex) {
			throw ex;
		}
		// synchronized to avoid read/write conflicts in another thread
		// this is the quickest way out. Once refreshed , the lock is released
		// so that
		// someone else waiting for the lock can go in
		synchronized (this) {
			// clear() empties the old table object before the swap. refresh() keeps a clone of
			// that table, so its backup keeps its entries.
			m_switchPortTable.clear();
			m_switchPortTable = temp;
		}
	}

	public void refreshSwitchPortDetails(E911Zone zone)
			throws E911AdminException {
		// The ERL ID is appended as a bare number. For ID 7 the query ends with "WHERE fkERL = 7".
		int erlID = zone.getERLID();
		Integer erlKey = new Integer(erlID);
		Hashtable temp = new Hashtable();
		StringBuffer sql = new StringBuffer();
		sql.append(SQL_SWITCH_PORT_SELECT_ALL);
		sql.append(SQL_SELECT_ZONE_ONLY);
		sql.append(erlID);
		try {
			temp = refreshSwitchPortCore(temp, sql.toString());
		} catch (E911AdminException ex) {
			throw ex;
		}
		// No rows for this ERL removes its key from the cache, so switches deleted in the database
		// disappear from the cache too.
		Hashtable zoneSwitchPortEntries = (Hashtable) temp.get(erlKey);
		if (zoneSwitchPortEntries == null) {
			synchronized (this) {
				m_switchPortTable.remove(erlKey);
			}
			return;
		}
		synchronized (this) {
			m_switchPortTable.put(erlKey, zoneSwitchPortEntries);
		}
		if (_tracer.isDebugEnabled())
			_tracer.debug("Contents of Switch port table\n"
					+ m_switchPortTable);
	}

	public E911Switch getSwitchPortDetails(String switchID, int erlID)
			throws E911AdminException {
		// Reads one switch of one ERL straight from the database, with no cache change. ERL 7 and
		// switch sw1 give "... WHERE fkERL = 7 AND SwitchID = 'sw1'". Throws if that pair is not
		// stored.
		Integer erlKey = new Integer(erlID);
		Hashtable temp = new Hashtable();
		StringBuffer sql = new StringBuffer();
		sql.append(SQL_SWITCH_PORT_SELECT_ALL);
		sql.append(SQL_SELECT_ZONE_ONLY);
		sql.append(erlID);
		sql.append(" AND SwitchID");
		sql.append(" = '");
		sql.append(escapeSqlLiteral(switchID) + "'");
		try {
			temp = refreshSwitchPortCore(temp, sql.toString());
		} catch (E911AdminException ex) {
			throw ex;
		}
		Hashtable ht = (Hashtable) temp.get(erlKey);
		if (ht == null || !(ht.containsKey(switchID))) {
			throw new E911AdminException(
					"Given Switch Port details does not exists in DB");
		}
		return (E911Switch) ht.get(switchID);
	}

	/**
	 * Groups rows by ERL ID into inner tables keyed by switch ID, each created with capacity 13. A
	 * repeated switch ID under the same ERL keeps the last row, and any row that fails to convert
	 * aborts the read.
	 */
	public Hashtable refreshSwitchPortCore(Hashtable temp, String sql)
			throws E911AdminException {
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException(
						"Error loading Switch-ports details in the database");
			while (rs.next()) {
				try {
					String switchID = rs.getString("SwitchID");
					int erlID = rs.getInt("fkERL");
					String ports = rs.getString("SwitchPorts");
					E911Switch newEntry = new E911Switch(switchID, erlID, ports);
					Integer erl = new Integer(erlID);
					Hashtable ht = (Hashtable) temp.get(erl);
					if (ht == null) {
						ht = new Hashtable(13);
					}
					ht.put(newEntry.getSwitchID(), newEntry);
					// Putting the inner table back on every row is harmless, because the key
					// already maps to the same object after the first put.
					temp.put(erl, ht);

				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making Switch Ports entry"
							+ ex);
				}
			}
		} catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("Failed to read Switch-Port details :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error loading Switch-port details in the database: " + ex);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;
	}

	/**
	 * returns an enumeration of all Switches with specified zone name
	 * 
	 */
	public synchronized Enumeration switchElements(String zone) {
		Hashtable info = new Hashtable();
		try {
			// An unknown ERL name is logged, and the lookup falls through to the empty result
			// below.
			int erlID = getERLIDFromName(zone);
			info = (Hashtable) m_switchPortTable.get(new Integer(erlID));
		} catch (E911AdminException ex) {
			ex.printStackTrace();
			_tracer.error("Given ERL not found in cache");
		}
		if (info != null) {
			return info.keys();
		}
		// no switches cached for this ERL: return an empty enumeration
		Vector v = new Vector(0);
		return v.elements();
	}

	/** method to return an instance of E911Switch */
	public synchronized E911Switch getSwitch(String switchName, String zone,
			boolean createIfNotPresent) throws E911AdminException {
		// An unknown ERL name throws from here. The switch itself is looked up only in the cache.
		int erlID = getERLIDFromName(zone);
		Hashtable info = (Hashtable) m_switchPortTable
				.get(new Integer(erlID));
		if (info == null) {
			info = new Hashtable(13);
		}

		E911Switch switchPort = (E911Switch) info.get(switchName);
		if (switchPort != null) {
			try {
				return (E911Switch) switchPort.clone();
			} catch (Exception ex) {
				throw new E911AdminException("Failed to get Switch-Port ERL Map "
						+ ex.getMessage());
			}
		} else if (createIfNotPresent) {
			// A miss with createIfNotPresent true returns a new, unsaved switch bound to the ERL
			// ID. It enters the cache only through saveSwitchDetails.
			return new E911Switch(switchName, erlID);
		} else {
			throw new E911AdminException("Switch " + switchName + " enmtry "
					+ "is absent");
		}
	}

	/** method to add or modify a Switch port entry in the directory */
	public synchronized void saveSwitchDetails(E911Switch object)
			throws E911AdminException {

		// The cache is keyed by the switch's own ERL ID, so it does not need the ERL name or the
		// zone caches.
		Integer erlKey = new Integer(object.getERLID());
		Hashtable info = (Hashtable) m_switchPortTable.get(erlKey);
		if (info == null) {
			info = new Hashtable(13);
		}
		String entry = object.getSwitchID();
		// The database write comes before the cache update. If it throws, the cache is left as it
		// was.
		object.writeSwitch();
		info.put(entry, object);
		m_switchPortTable.put(erlKey, info);
		_tracer.info("Switch port entry  " + entry + " node has been "
				+ "successfully written to database" + " in erl with id "
				+ erlKey);
	}

	/**
	 * method to delete switch port details for a zone from the directory
	 */

	public synchronized void deleteSwitch(E911Switch object)
			throws E911AdminException, E911AttributeRepositoryException {

		// The database delete comes first. Afterwards the switch is removed from its ERL's inner
		// table, which is stored even when it ends up empty.
		Integer erlKey = new Integer(object.getERLID());
		Hashtable info = (Hashtable) m_switchPortTable
				.get(erlKey);
		if (info == null) {
			info = new Hashtable(13);
		}
		String entry = object.getSwitchID();
		object.delete();
		info.remove(entry);
		m_switchPortTable.put(erlKey, info);
		_tracer.info("Switch port entry  " + entry + " node has been "
				+ "successfully deleted from database" + " in ERL with ID "
				+ erlKey);
	}

	/**
	 * Called whenever a particular ERLs is deleted ..this will remove all
	 * associated port information from the ERL
	 */

	private synchronized void deleteSwitchPortsAssociatedToERLFromDB(
			String erlName) throws E911AdminException {
		// The ERL must still be cached or readable by name, or the ID lookup throws before
		// anything is deleted.
		int erlId = getERLIDFromName(erlName);
		ArrayList parameterList = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM " + "CERSwitchPort" + " WHERE ");
		sql.append("fkERL" + " = ?");

		HashMap m1 = new HashMap();
		// The ERL ID is bound under key 1 with an Integer value, unlike the key-2 name binds used
		// elsewhere.
		m1.put(new Integer(1), new Integer(erlId));
		parameterList.add(m1);

		try {
			int result = CERDBManager.getInstance().delete(sql.toString(),
					parameterList);
			_tracer
					.info("Delete of associated Ports for ERL from DB return code = "
							+ result);
			// The cache entry is cleared only when rows were actually deleted. If none were, any
			// cached switches for the ERL stay.
			if (result != 0) {
				deleteSwitchPortsAssociatedToERLFromCache(erlName);
			}

		} catch (Exception ex) {
			_tracer.error("Delete of Switch port - ERL config failed " + ex);
			throw new E911AdminException(
					"Delete of Switch port - ERL config failed " + ex);
		}
	}

	/**
	 * If the name cannot be resolved, this logs and returns without changing anything, so it never
	 * throws.
	 */
	protected synchronized void deleteSwitchPortsAssociatedToERLFromCache(
			String erlName) {

		int erlId = -1;
		try {
			erlId = getERLIDFromName(erlName);
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.error("Failed to find this ERLName in Cache");
			return;
		}
		Integer key = new Integer(erlId);
		m_switchPortTable.remove(key);

	}

	/**
	 * Method to refresh the cache for addition / modification / deletion of
	 * specified Switch Port
	 */
	public synchronized void refreshSwitchPortInfo(String switchName,
			String newZone, String oldZone, boolean delete)
			throws E911AdminException, Exception {

		E911Switch obj = null;
		Hashtable oldZoneInfo = null;
		Hashtable newZoneInfo = null;
		Integer newKey = null;
		Integer oldKey = null;
		// Either zone name may be null. Hashtable.containsKey(null) inside getERLIDFromName throws
		// NullPointerException, which is caught here, so that key stays null.
		try {	
			newKey = new Integer(getERLIDFromName(newZone));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			oldKey = new Integer(getERLIDFromName(oldZone));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// For a delete, the switch is only removed from the old ERL's inner table. The new zone is
		// ignored.
		if (delete) {
			Hashtable info = (Hashtable) m_switchPortTable
					.get(oldKey);
			if (info != null) {
				info.remove(switchName);
				m_switchPortTable.put(oldKey, info);
			}
		} else {
			// Both zones given means a move. The switch leaves the old table first and is then
			// read from the database under the new ERL. If that read throws, the switch is missing
			// from both tables.
			if (oldZone != null && newZone != null) {
				oldZoneInfo = (Hashtable) m_switchPortTable
						.get(oldKey);
				if (oldZoneInfo != null) {
					oldZoneInfo.remove(switchName);
					m_switchPortTable.put(oldKey, oldZoneInfo);
				}
				newZoneInfo = (Hashtable) m_switchPortTable.get(newKey);
				if (newZoneInfo == null) {
					newZoneInfo = new Hashtable(13);
				}
				obj = getSwitchPortDetails(switchName, newKey);
				newZoneInfo.put(switchName, obj);
				m_switchPortTable.put(newKey, newZoneInfo);
			} else if (oldZone != null && newZone == null) {
				oldZoneInfo = (Hashtable) m_switchPortTable
						.get(oldKey);
				if (oldZoneInfo == null) {
					oldZoneInfo = new Hashtable(13);
				}
				obj = getSwitchPortDetails(switchName, oldKey);
				oldZoneInfo.put(switchName, obj);
				m_switchPortTable.put(oldKey, oldZoneInfo);
			} else if (oldZone == null && newZone != null) {
				newZoneInfo = (Hashtable) m_switchPortTable.get(newKey);
				if (newZoneInfo == null) {
					newZoneInfo = new Hashtable(13);
				}
				obj = getSwitchPortDetails(switchName, newKey);
				newZoneInfo.put(switchName, obj);
				m_switchPortTable.put(newKey, newZoneInfo);
			} else {
				throw new E911AdminException("No ERL info specified for switch entry");
			}
		}
		_tracer.info("refresh done w.r.t  switch entry " + switchName);
	}

	/*
	 * check if a Regular ERL has an association of port, manual, discrepant
	 * or IP subnet entries.
	 */
	public boolean hasReguarERLAssociation(int erlId)
			throws E911AdminException {
		// port
		if (getCount("CERSwitchPort", "fkERL",
				erlId) != 0) {
			// The four tables are counted in order: ports, manual entries, discrepant phones, IP
			// subnets. Each is a separate COUNT query, and the checks stop at the first non-zero
			// count.
			return true;
		}
		// manual
		if (getCount("CERManualEntryPhones",
				"fkERL", erlId) != 0) {
			return true;
		}
		// discrepant
		if (getCount("CERUnlocatedPhone", "fkERL",
				erlId) != 0) {
			return true;
		}
		// IPSubnet
		if (getCount("CERIPSubnets", "fkERL", erlId) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only VHM phones are counted for test ERLs.
	 */
	public boolean hasTestERLAssociation(int erlId) throws E911AdminException {
		// VHM.
		if (getCount("CERVHMPhones", "fkERL", erlId) != 0) {
			return true;
		}
		return false;
	}

	public int getCount(String tableName, String selectField, int selectValue)
			throws E911AdminException {
		// Builds a plain numeric comparison; for example ("CERSwitchPort", "fkERL", 5) gives
		// "SELECT COUNT(*) FROM CERSwitchPort WHERE fkERL =5". The table and field names are
		// inserted exactly as given.
		String sql = COUNT_ENTRIES + tableName + " WHERE " + selectField + " ="
				+ selectValue;
		int count = 0;
		ResultSet rs = null;
		
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException("Error in reading the ERL count");
			// If no row comes back, count stays 0.
			if (rs.next()) {
				count = rs.getInt(1);
				_tracer.info("Count of records in " + tableName + " with value "
						+ selectValue + " for field " + selectField);
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Error in reading the ERL count: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}

		return count;
	}

	/**
	 * Off-premises twin of getERLDetailsAndUpdateCache. The lightweight copy goes into
	 * m_intradoTable, and the complete IntradoZone is returned.
	 */
	public IntradoZone getOffPremisesERLDetailsAndUpdateCache(String zoneName)
			throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append(OFF_PREMISES_ERL_SELECT_ALL);
		sql.append(" AND Name");
		sql.append(" = ?");
		ArrayList parameterList = new ArrayList();
		HashMap m = new HashMap();
		m.put(new Integer(2), zoneName);
		parameterList.add(m);

		_tracer.info("Loading OffPremises ERL details for " + zoneName
				+ " from " + "database...");
		IntradoZone obj = null;
		boolean found = false;
		ResultSet rs = null;
		
		try {
			rs = CERDBManager.getInstance().read(sql.toString(), parameterList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			while (rs.next()) {
				obj = getIntradoZoneGivenResultSet(rs);
				obj.setType(E911Zone._COMPLETE_INFO);
				found = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException("Could not read erl Details for "
					+ zoneName);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		// found and obj are set together, so the "not found" path is taken exactly when no row
		// matched.
		if (obj != null && found) {
			IntradoZone cacheObj = getToIntradoCacheObject(obj);
			synchronized (this) {
				m_intradoTable.put(cacheObj.getZoneName(), cacheObj);
			}
			return obj;
		} else {
			throw new E911AdminException("ERL details for " + zoneName
					+ " not found in Database");
		}
	}

	/**
	 * search is raw SQL condition text, like in getERLList. null returns every non-deleted
	 * off-premises ERL, sorted by name.
	 */
	public Vector getOffPremisesERLList(String search) throws E911AdminException {
		String sql = OFF_PREMISES_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getIntradoList(sql);
	}

	public Vector getOffPremisesERLList(String search, ArrayList parameterList)
			throws E911AdminException {
		String sql = OFF_PREMISES_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getIntradoList(sql, parameterList);
	}

	/**
	 * Like getList, but every row is built as an IntradoZone, whatever its ERLType.
	 */
	public Vector getIntradoList(String sql) throws E911AdminException {
		ResultSet rs = null;
		Vector erlList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				// The same 800-row throttle as getList: a 400 ms pause before row 802, then one
				// every further 802 rows.
				if (counter++ > 800) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					IntradoZone newERL = getIntradoZoneGivenResultSet(rs);
					newERL.setType(E911Zone._COMPLETE_INFO);
					erlList.addElement(newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return erlList;
	}

	/**
	 * Parameterized twin of getIntradoList(String).
	 */
	public Vector getIntradoList(String sql, ArrayList parameterList)
			throws E911AdminException {
		ResultSet rs = null;
		Vector erlList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql, parameterList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				if (counter++ > 800) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					IntradoZone newERL = getIntradoZoneGivenResultSet(rs);
					newERL.setType(E911Zone._COMPLETE_INFO);
					erlList.addElement(newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return erlList;
	}

	/**
	 * The same search handling as getERLList, limited to the type that INTRADO_ERL_SELECT_ALL
	 * selects.
	 */
	public Vector getIntradoERLList(String search) throws E911AdminException {
		String sql = INTRADO_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getIntradoList(sql);
	}

	public Vector getIntradoERLList(String search, ArrayList parameterList)
			throws E911AdminException {
		String sql = INTRADO_ERL_SELECT_ALL;
		if (search != null) {
			sql += " AND (" + search + ") ";
		}
		sql += " ORDER BY Name";
		return getIntradoList(sql, parameterList);
	}

	/**
	 * Bulk loader for m_intradoTable. It matches refreshERLCore, including the 1000-row throttle
	 * and aborting on the first bad row, but builds IntradoZone objects.
	 */
	protected Hashtable refreshIntradoERLCore(Hashtable temp, String sql)
			throws E911AdminException {
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			int counter = 0;
			while (rs.next()) {
				if (counter++ > 1000) {
					try {
						counter = 0;
						Thread.sleep(400);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					E911Zone newERL = getIntradoZoneGivenResultSet(rs);
					if (m_isCERServer) {
						newERL.setType(E911Zone._SERVER_CACHE);
					} else {
						newERL.setType(E911Zone._ADMIN_CACHE);
					}
					temp.put(newERL.getZoneName(), newERL);
				} catch (Exception ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					throw new E911AdminException("Error making ERL entry " + ex);
				}
			}
		}

		catch (SQLException se) {
			_tracer.error(_tracer.getStackTrace(se));
			throw new E911AdminException("SQL Exception while reading resultset :"
					+ se);
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException(
					"Error in reading the ERL details in database: " + ex);

		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;

	}

	/**
	 * Always reads the database. Any failure counts as absent: with createIfNotPresent true this
	 * returns a new IntradoZone holding only the name, and otherwise it throws.
	 */
	public IntradoZone getCompleteIntradoZone(String zone,
			boolean createIfNotPresent) throws E911AdminException {
		boolean found = true;
		try {
			return getIntradoERLDetailsAndUpdateCache(zone);
		} catch (E911AdminException ex) {
			ex.printStackTrace();
			found = false;
		}
		if (!found) {
			if (createIfNotPresent) {
				return new IntradoZone(zone);
			} else {
				_tracer.warning("Zone entry " + zone + " node is absent");
				throw new E911AdminException("Zone " + zone + " node is absent");
			}
		}
		return null;
	}

	/**
	 * The same as getCompleteIntradoZone, but looks among off-premises ERLs. Both create the same
	 * IntradoZone class when nothing is found.
	 */
	public IntradoZone getCompleteOffPremisesIntradoZone(String zone,
			boolean createIfNotPresent) throws E911AdminException {
		boolean found = true;
		try {
			return getOffPremisesERLDetailsAndUpdateCache(zone);
		} catch (E911AdminException ex) {
			ex.printStackTrace();
			found = false;
		}
		if (!found) {
			if (createIfNotPresent) {
				return new IntradoZone(zone);
			} else {
				_tracer.warning("Zone entry " + zone + " node is absent");
				throw new E911AdminException("Zone " + zone + " node is absent");
			}
		}
		return null;
	}

	/**
	 * returns an enumeration of zones currently in the cache
	 * 
	 */
	public synchronized Enumeration IntradoZoneElements() {
		// Names of both non-conventional types, since both share this table.
		return m_intradoTable.keys();
	}
	/**
	 * method get lightweight cache object
	 */
	public IntradoZone getToIntradoCacheObject(IntradoZone complete) {
		// Builds the reduced IntradoZone that goes into m_intradoTable, with the same server and
		// admin split as getToCacheObject. The level of service and the time zone are copied in
		// both modes.
		IntradoZone cacheEntry = null;

		String name = null;
		int erlID = -1;
		int state = 0;
		String erlType = null;
		String timeZone = null;
		// A single try covers all five getters, so a failure stops at that field and leaves the
		// later fields at their defaults (-1, 0 or null).
		try {
			name = complete.getZoneName();
			erlID = complete.getERLID();
			state = complete.getZoneState();
			erlType = complete.getERLType();
			timeZone = complete.getTimeZone();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled())
				_tracer.debug(_tracer.getStackTrace(ex));
		}
		_tracer.debug("Inside getToIntradoCacheObject() - name = " + name
				+ ", erlID = " + erlID + ", state = " + state + ", erlType = "
				+ erlType);
		_tracer.debug("m_isCERServer = " + m_isCERServer);
		if (m_isCERServer) {
			String ani = null;
			try {
				ani = CERDBCommon.arrayToString(complete
						.getANIRoutePaternMappingList(), // ANI
						"|");
			} catch (E911AdminException ex) {
				ex.printStackTrace();
			}
			String security = null;
			try {
				security = CERDBCommon.arrayToString(complete
						.getSecurityList(), // security
						"|");
			} catch (E911AdminException ex) {
				ex.printStackTrace();
			}

			try {
				cacheEntry = new IntradoZone(erlID, name, (short) state, null, // notes
						security, // security
						null, // ali
						ani, // ani
						null, // service provider
						null, // reserved
						null, // state name
						null, // community
						null, // street name
						erlType);
				cacheEntry.setLevelOfService(complete.getLevelOfService());
				cacheEntry.setTimeZone(timeZone);
				cacheEntry.setType(E911Zone._SERVER_CACHE);
			} catch (E911AdminException ex) {
				_tracer.error("Failed to make Cache Entry");
				if (_tracer.isDebugEnabled())
					_tracer.debug(_tracer.getStackTrace(ex));
			}

		} else {

			try {
				cacheEntry = new IntradoZone(erlID, name, (short) state, null, // notes
						null, // security
						null, // ali
						null, // ani
						null, // service provider
						null, // reserved
						null, // state name
						null, // community
						null, // street name
						erlType);
				cacheEntry.setLevelOfService(complete.getLevelOfService());
				cacheEntry.setTimeZone(timeZone);
				cacheEntry.setType(E911Zone._ADMIN_CACHE);
			} catch (E911AdminException ex) {
				_tracer.error("Failed to make Cache Entry");
				if (_tracer.isDebugEnabled())
					_tracer.debug(_tracer.getStackTrace(ex));
			}
		}
		return cacheEntry;
	}

	// Builds an IntradoZone from the current row of the result set
	private IntradoZone getIntradoZoneGivenResultSet(ResultSet rs)
			throws Exception {
		// Builds an IntradoZone from any ERL row. ERLID, ERLState, Name and ERLType must be
		// readable, while the other columns fall back to null when they fail. A blank
		// LevelOfService becomes "No Coverage", as in getE911ZoneGivenResultSet.
		IntradoZone newERL = null;
		int erlId = rs.getInt("ERLID");
		short state = rs.getShort("ERLState");
		String name = rs.getString("Name");
		String street = null;
		try {
			street = rs.getString("StreetName");

		} catch (SQLException se) {
			se.printStackTrace();
		}
		String community = null;
		try {
			community = rs.getString("Community");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String stateName = null;
		try {
			stateName = rs.getString("StateName");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String sp = null;
		try {
			sp = rs.getString("ServiceProvider");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String notes = null;
		try {
			notes = rs.getString("Comments");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String security = null;
		String aniroutemap = null;
		try {
			security = rs.getString("SecurityList");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		try {
			aniroutemap = rs.getString("ANIRtPtn");
		} catch (SQLException se) {
			se.printStackTrace();

		}
		String aliInfo = null;
		try {
			aliInfo = rs.getString("ALIInfo");
		} catch (SQLException se) {
			se.printStackTrace();
		}
		String reserved = null;
		try {
			reserved = rs.getString("Reserved");
			if (reserved != null) {
				// An empty Reserved value becomes null, as in the conventional row reader.
				if (reserved.equals("")) {
					reserved = null;
				}
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}
		String erlType = "";
		try {
			erlType = rs.getString("ERLType").trim();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		String levelOfService = null;
		try {
			levelOfService = rs.getString("LevelOfService");
			if (levelOfService == null || levelOfService.equals("")) {
				levelOfService = "No Coverage";
			}
		} catch (SQLException se) {
			se.printStackTrace();
		}
		String timeZone = null;
		try {
			timeZone = rs.getString("TimeZone");
		} catch (SQLException se) {
			se.printStackTrace();
		}

		newERL = new IntradoZone(erlId, name, state, notes, security, aliInfo,
				aniroutemap, sp, reserved, stateName, community, street,
				erlType);
		newERL.setLevelOfService(levelOfService);
		newERL.setTimeZone(timeZone);
		return newERL;
	}

	/*
	 * To check whether an Intrado zone is deleted; the zone is considered
	 * deleted if it cannot be found in the database.
	 */
	public synchronized boolean isIntradoZoneDeleted(String zoneName)
			throws E911AdminException {
		// Same logic as isZoneDeleted, applied to the non-conventional type: rows found by
		// getIntradoERLList mean the failure had some other cause, and the exception is rethrown.
		try {
			getIntradoERLDetailsAndUpdateCache(zoneName);
			return false;
		} catch (E911AdminException ex) {
			ArrayList parameterList = new ArrayList();
			HashMap m1 = new HashMap();
			m1.put(new Integer(2), zoneName);
			parameterList.add(m1);
			if (!getIntradoERLList("Name = ?", parameterList).isEmpty()) {
				throw ex;
			}
			_tracer.info("ERL " + zoneName + "could not be found so it should be deleted" + ex);
			return true;
		}
	}

	public synchronized boolean isOffPremisesZoneDeleted(String zoneName)
			throws E911AdminException {
		// Same logic again, checked against the off-premises list.
		try {
			getOffPremisesERLDetailsAndUpdateCache(zoneName);
			return false;
		} catch (E911AdminException ex) {
			ArrayList parameterList = new ArrayList();
			HashMap m1 = new HashMap();
			m1.put(new Integer(2), zoneName);
			parameterList.add(m1);
			if (!getOffPremisesERLList("Name = ?", parameterList).isEmpty()) {
				throw ex;
			}
			_tracer.info("ERL " + zoneName + "could not be found so it should be deleted" + ex);
			return true;
		}
	}

	/**
	 * Name lookup for the type that INTRADO_ERL_SELECT_ALL selects. It caches the lightweight copy
	 * in m_intradoTable and returns the complete object.
	 */
	public IntradoZone getIntradoERLDetailsAndUpdateCache(String zoneName)
			throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append(INTRADO_ERL_SELECT_ALL);
		sql.append(" AND Name");
		sql.append(" = ?");
		ArrayList parameterList = new ArrayList();
		HashMap m = new HashMap();
		m.put(new Integer(2), zoneName);
		parameterList.add(m);

		_tracer.info("Loading Intrado ERL details for " + zoneName + " from "
				+ "database...");
		
		IntradoZone obj = null;
		boolean found = false;
		ResultSet rs = null;
		
		try {
			rs = CERDBManager.getInstance().read(sql.toString(), parameterList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			while (rs.next()) {
				obj = getIntradoZoneGivenResultSet(rs);
				obj.setType(E911Zone._COMPLETE_INFO);
				found = true;
			}

		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Could not read erl Details for "
					+ zoneName);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		if (obj != null && found) {
			IntradoZone cacheObj = getToIntradoCacheObject(obj);
			synchronized (this) {
				m_intradoTable.put(cacheObj.getZoneName(), cacheObj);
			}
			return obj;
		} else {
			throw new E911AdminException("ERL details for " + zoneName
					+ " not found in Database");
		}
	}
	
	/** Returns the Intrado ERL with the given ID. */
	public E911Zone getIntradoZoneNameFromID(int erlID) throws E911AdminException {
		// Returns the whole IntradoZone for the ID, not just its name. Every failure is rethrown
		// as "node is absent".
		try {
			return getIntradoERLDetailsAndUpdateCache(erlID);
		} catch (E911AdminException ex) {
			ex.printStackTrace();
		    _tracer.warning("Zone entry " + erlID + " node is absent");
			throw new E911AdminException("Zone entry for " + erlID + " node is absent");
		}
	}

	public IntradoZone getIntradoERLDetailsAndUpdateCache(int erlID) throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		sql.append(INTRADO_ERL_SELECT_ALL);
		sql.append(" AND ERLID");
		// The ID is embedded as a quoted literal rather than bound. For example, 12 gives "AND
		// ERLID = '12'".
		sql.append(" = '" + erlID + "'");

		_tracer.info("Loading Intrado ERL details for " + erlID + " from "
				+ "database...");
		
		IntradoZone obj = null;
		boolean found = false;
		ResultSet rs = null;
		
		try {
			rs = CERDBManager.getInstance().read(sql.toString());
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");
			while (rs.next()) {
				obj = getIntradoZoneGivenResultSet(rs);
				obj.setType(E911Zone._COMPLETE_INFO);
				found = true;
			}

		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Could not read erl Details for "
					+ erlID);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		if (obj != null && found) {
			IntradoZone cacheObj = getToIntradoCacheObject(obj);
			synchronized (this) {
				m_intradoTable.put(cacheObj.getZoneName(), cacheObj);
			}
			return obj;
		} else {
			throw new E911AdminException("ERL details for " + erlID
					+ " not found in Database");
		}
	}

	public synchronized void migrateE911ZoneToIntradoZone(E911Zone zone)
			throws E911AdminException {
		// The same type-0 rule as saveZoneDetails. The caller must already have set the new ERL
		// type on zone, because saveZoneDetails uses that type to choose which table to reload.
		if (zone.getType() != 0) {
			throw new E911AdminException(
					"saveZoneDetails Method not supported for E911Zone object of type "
							+ zone.getType());
		}
		_tracer.info("Inside Migrate E911Zone To IntradoZone " + zone);
		String name = zone.getZoneName();
		_tracer.debug("ERL Type is " + zone.getERLType());
		saveZoneDetails(zone);
		_tracer.info("Updated ERL type for " + name + " successfully.");
	}

	public synchronized void migrateIntradoZoneToE911Zone(E911Zone zone)
			throws E911AdminException {
		// The reverse move relies on the same rule. The zone must already carry its new type
		// before it is saved.
		if (zone.getType() != 0) {
			throw new E911AdminException(
					"saveZoneDetails Method not supported for E911Zone object of type "
							+ zone.getType());
		}
		_tracer.info("Inside Migrate IntradoZone to E911Zone " + zone);
		String name = zone.getZoneName();
		saveZoneDetails(zone);
		_tracer.info("Updated ERL type for " + name + " successfully.");
	}

	/**
	 * Each mapping string has the form route pattern, "--", ANI. The part before "--" is matched
	 * against oldRP, and each match is rewritten with newRP. Only zones with a changed mapping are
	 * written, and the method returns true if at least one zone was written.
	 */
	public boolean updateRPForAllIntradoERLs(String oldRP, String newRP)
			throws E911AdminException {
		String sql = INTRADO_ERL_SELECT_ALL;
		boolean updated = false;
		boolean found = false;
		Vector erlList = getIntradoList(sql);
		IntradoZone zone = null;
		Enumeration erlEnum = erlList.elements();
		while (erlEnum.hasMoreElements()) {
			try {
				zone = (IntradoZone) erlEnum.nextElement();

				found = false;
				String str[] = zone.getANIRoutePaternMappingList();
				String tokens[];
				for (int i = 0; i < str.length; i++) {
					// For example, "RP1--100" split on "--" gives ["RP1", "100"]; with oldRP "RP1"
					// and newRP "RP2" it becomes "RP2--100".
					tokens = str[i].split("--");
					_tracer.debug("tokens[0] " + tokens[0] + " tokens[1] "
							+ tokens[1]);
					if (tokens[0].equals(oldRP)) {
						StringBuffer rpani = new StringBuffer();
						rpani.append(newRP);
						rpani.append("--");
						rpani.append(tokens[1]);
						str[i] = rpani.toString();
						_tracer.debug("Changed RP - ANI  " + str[i]);
						found = true;
					}
				}

				// The list is set back on every zone, but only a zone with a changed mapping
				// writes itself to the database.
				zone.setANIRoutePaternMappingList(str);
				if (found) {
					zone.writeZone();
					updated = true;
				}

			} catch (E911AdminException ex) {
				// A zone whose list cannot be read or written is logged and skipped. Zones already
				// written stay written.
				_tracer.error(_tracer.getStackTrace(ex));
			}
		}

		return updated;
	}

	/**
	 * Returns true at the first mapping of this type whose route-pattern part before "--" equals
	 * rp. A failed list read returns false.
	 */
	public boolean checkIntradoERLAssociation(String rp) {
		String sql = INTRADO_ERL_SELECT_ALL;
		try {
			Vector erlList = getIntradoList(sql);
			IntradoZone zone = null;
			Enumeration erlEnum = erlList.elements();
			while (erlEnum.hasMoreElements()) {
				try {
					zone = (IntradoZone) erlEnum.nextElement();

					String str[] = zone.getANIRoutePaternMappingList();
					String tokens[] = null;
					for (int i = 0; i < str.length; i++) {
						tokens = str[i].split("--");
						_tracer.debug("tokens[0] " + tokens[0] + " tokens[1] "
								+ tokens[1]);

						if (tokens[0].equals(rp)) {
							_tracer
									.debug("Intrado RP is associated with the Intrado ERL  "
											+ str[i]);
							return true;
						}
					}
				} catch (E911AdminException ex) {
					_tracer.error(_tracer.getStackTrace(ex));
				}
			}
		} catch (E911AdminException e) {
			_tracer.error(e.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * Off-premises mappings are compared as whole strings, not split on "--" as for the other
	 * type.
	 */
	public boolean checkOffPremisesERLAssociation(String rp) {
		try {
			Vector erlList = getOffPremisesERLList(null);
			IntradoZone zone = null;
			Enumeration erlEnum = erlList.elements();
			while (erlEnum.hasMoreElements()) {
				try {
					zone = (IntradoZone) erlEnum.nextElement();

					String str[] = zone.getANIRoutePaternMappingList();
					for (int i = 0; i < str.length; i++) {
						_tracer.debug("str[i] " + str[i]);
						if (str[i].equals(rp)) {
							_tracer
									.debug("OffPremises RP is associated with the OffPremises ERL  "
											+ str[i]);
							return true;
						}
					}
				} catch (E911AdminException ex) {
					_tracer.error(_tracer.getStackTrace(ex));
				}
			}
		} catch (E911AdminException e) {
			_tracer.error(e.getMessage());
			return false;
		}
		return false;
	}

	/**
	 * Replaces whole mapping strings equal to oldRP with newRP in every off-premises ERL, and
	 * writes only the zones that changed.
	 */
	public boolean updateRPForAllOffPremisesERLs(String oldRP, String newRP)
			throws E911AdminException {
		boolean updated = false;
		boolean found = false;
		Vector erlList = getOffPremisesERLList(null);
		IntradoZone zone = null;
		Enumeration erlEnum = erlList.elements();
		while (erlEnum.hasMoreElements()) {
			try {
				zone = (IntradoZone) erlEnum.nextElement();
				
				found = false;
				String str[] = zone.getANIRoutePaternMappingList();
				for (int i = 0; i < str.length; i++) {
					_tracer.debug("str[i] " + str[i]);
					if (str[i].equals(oldRP)) {
						str[i] = newRP;
						_tracer.debug("Changed RP  " + str[i]);
						found = true;
					}
				}

				zone.setANIRoutePaternMappingList(str);
				if (found) {
					zone.writeZone();
					updated = true;
				}

			} catch (E911AdminException ex) {
				_tracer.error(_tracer.getStackTrace(ex));
				// A failure on any zone resets the result to false, even though zones written
				// earlier keep their changes.
				updated = false;
			}
		}

		return updated;
	}

	/**
	 * Counts both non-conventional types together, since they share the table.
	 */
	public synchronized int getIntradoZonesCount() {
		if (m_intradoTable != null)
			return m_intradoTable.size();
		return 0;
	}

	/**
	 * Reads ERLType for the name straight from the database, with no state filter and no trimming.
	 * It returns "" when no row matches, and the last row's value when several match.
	 */
	public String getERLType(String zonename) throws E911AdminException {
		_tracer.info("Inside E911ZoneManager.getERLType");
		String sql = new String();
		String erltype = "";
		sql = "Select ERLType from CERERL where Name = ?";
		ArrayList parameterList = new ArrayList();
		HashMap m1 = new HashMap();
		m1.put(new Integer(2), zonename);
		parameterList.add(m1);
		_tracer.info("SQL query ---> " + sql);
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql.toString(), parameterList);
			if (rs == null)
				throw new E911AdminException("Error reading the ERL entries");

			while (rs.next()) {
				erltype = rs.getString("ERLType");
				_tracer.info("erl type ---> " + erltype);
			}
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Could not read erltype for "
					+ zonename);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return erltype;
	}

	public static void main(String args[]) {
	}

}

/*
 * Keeps the discovered tables of a primary and backup server in step. One side builds maps keyed
 * by three-element String arrays: an engine id or one of the reserved names __SOFTPHONE and
 * __INTRACLUSTER, a timestamp, and "complete" or a delta marker. The other side applies them
 * through setUpdateOfAllTables, which sends the reserved entries to the softphone and
 * intra-cluster managers and the rest to each engine's data store. On a discovery-done event, a
 * non-active server pulls either all tables or, after sending its per-engine timestamps, only what
 * changed. The singleton holds no state of its own; the data lives in Aggregator and the managers.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MasterBackupDataManager {
	
	/**
	 * Created eagerly when the class loads, so instance() never returns null and needs no locking.
	 */
	private static MasterBackupDataManager _instance = new MasterBackupDataManager();
	private static E911TracerLog _tracer = Aggregator._tracer;

	public static MasterBackupDataManager instance() {
		return _instance;
	}	
	

	/**
	 * Builds the status map a peer passes to processGetUpdateOfAllTables, keyed by plain String
	 * engine id. The two reserved names are added with null, so the map has engines.length+2
	 * entries, matching its initial capacity; with load factor 1.0 it need not grow.
	 */
	public HashMap getAllTablesTimeStamps() {
		// Get all the engines and add the timestamps of all the tables
		Object[] engines = Aggregator.instance().getArrayOfEngineList();
		HashMap statusMap = new HashMap(engines.length+2, (float)1.0);
		for (int i = 0; i < Array.getLength(engines); i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams) engines[i];
			statusMap.put(engine.getEngineId(), engine.getDataStore().getTimeStamp());
		}

		statusMap.put("__SOFTPHONE", null);
		statusMap.put("__INTRACLUSTER", null);
		return statusMap;
	}

	/**
	 * Full and incremental sets are applied alike, because each entry carries its own complete or
	 * delta marker.
	 */
	public void setAllTables(HashMap allTables) {
		setUpdateOfAllTables(allTables);
	}

	/**
	 * Keys are String arrays, which compare by identity, so entries can only be reached by
	 * iterating, never by lookup. A null map returns before the modified flag is touched.
	 */
	public void setUpdateOfAllTables(HashMap allTables) {
		if (allTables == null)
			return;
		RuntimeException failure = null;

		_tracer.info("Entered set all tables ");
		// turn on the modified flag while the tables are updated
		Aggregator.instance().setModified(true);

		try {
			Iterator itr =	allTables.entrySet().iterator();
			// Sized on the assumption that the two reserved entries are among the keys.
			HashSet setOfEngineIds = new HashSet(allTables.size()-2, (float)1.0);
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				String key[] = (String[]) entry.getKey();
				HashMap table = (HashMap) entry.getValue();
				// Reserved entries go straight to their managers and are left out of the engine id
				// set.
				if (key[0].equals("__SOFTPHONE")) {
					CERSoftPhoneUpdateManager.instance().setSoftPhoneDetails(table);
					continue;
				}
				if (key[0].equals("__INTRACLUSTER")) {
					CERClusterUpdateManager.instance().setIntraClusterDetails(table);
					continue;
				}
				setOfEngineIds.add(key[0]);
				DiscoveryEngineParams engine =Aggregator.instance().getDiscoveryEngineForId(key[0]); 
				// An engine not known here is registered first; if that fails, its table is
				// dropped and the loop moves on to the next entry.
				if (engine == null)
				{
					
					try {
						_tracer.info("Discovery Engine Params for engine " + key[0] + " not found. Adding..");
						Aggregator.instance().addDiscoveryEngine(key[0]);
						engine =Aggregator.instance().getDiscoveryEngineForId(key[0]);
					}catch(Exception ex) {
						ex.printStackTrace();
						_tracer.error("Failed to add engineId " + key[0]);
						continue;
					}
				}

				// key[1] is the sender's timestamp. A "complete" entry replaces the engine's
				// tables and marks its initial discovery done; any other marker is applied as a
				// delta.
				if (key[2].equals("complete")) {
					engine.getDataStore().updateDiscoveredTables(table, key[1]); 
					engine.setInitialDiscoveryComplete();
				}
				else 
					engine.getDataStore().updateDiscoveredTablesDelta(table, key[1]); 
			}

			//check whether some discovery engines are removed
			Object discEngines[] = Aggregator.instance().getArrayOfEngineList();
			for (int i = 0; i < discEngines.length; i++) {
				DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
				String engineId = engine.getEngineId();
				if (!setOfEngineIds.contains(engineId)) {
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			_tracer.error("Failed in the setUpdateOfAllTables");
			// Any failure in the loop, including a ClassCastException from a badly shaped key or
			// value, is held here so the steps below still run.
			failure = new RuntimeException("Failed in the setUpdateOfAllTables", ex);
		}
		// Runs even after a failed update, so the modified flag is always cleared; the
		// timestamp is refreshed only after a successful update, otherwise the failure is thrown.
		Aggregator.instance().doConflictResolution();
		Aggregator.instance().doGlobalSweep();
		Aggregator.instance().setModified(false);
		if (failure != null)
			throw failure;
		Aggregator.instance().setTimeStamp();
	}

	/**
	 * Returns the host name of the first server, in enumeration order, whose priority is non-zero,
	 * or null if there is none; a server that cannot be loaded is logged and skipped.
	 */
	private String getBackupHostName() {
		Enumeration serverNames = E911ServerManager.instance().serverElements();
		while (serverNames.hasMoreElements()) {
			try {	
			E911Server server = E911ServerManager.instance().getE911Server((String)serverNames.nextElement(), false);
			if (server.getServerPriority() == 0) continue;
			return server.getServerHostName();
			}catch(E911AdminException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Mirror of getBackupHostName: the first server with priority 0 is taken as the primary.
	 */
	private String getPrimaryHostName() {
		Enumeration serverNames = E911ServerManager.instance().serverElements();
		while (serverNames.hasMoreElements()) {
			try {	
			E911Server server = E911ServerManager.instance().getE911Server((String)serverNames.nextElement(), false);
			if (server.getServerPriority() != 0) continue;
			return server.getServerHostName();
			}catch(E911AdminException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private String getActiveServerHostName() {
		E911Peer peer = ServerGroupManager.instance().activeServer();
		if (peer != null)		
			return peer.getHostName();
		else return null;
	}

	private boolean isThisServer(String server) {
		return E911AdminModel.isThisServer(server);
	}

	/**
	 * Tells the backup to pull all tables; with no backup configured, only a log line is written,
	 * and failures are logged rather than thrown.
	 */
	public void sendMajorDiscoveryDone() {
		_tracer.debug("MasterBackupDataManager -->sendMajorDiscoveryDone()");
		
		try {
			String backup = getBackupHostName();
			if (backup != null)
				SystemUpdateManager.getInstance().majorDiscoveryDone(backup);	
			else
				_tracer.info("No Backup is configured for CER");	
		
		}catch(Exception ex) {
			ex.printStackTrace();
			_tracer.error("Failed to send majorDiscoveryDone event to Backup");
		}
	}
	/**
	 * Same as sendMajorDiscoveryDone, but asks the backup for an incremental pull.
	 */
	public void sendIncrementalDiscoveryDone() {
		_tracer.debug("MasterBackupDataManager -->sendIncrementalDiscoveryDone()");
		
		try {
			String backup = getBackupHostName();
			if (backup != null)
				SystemUpdateManager.getInstance().incrementalDiscoveryDone(backup);				
			else
				_tracer.info("No Backup is configured for CER");				
				
		}catch(Exception ex) {
			ex.printStackTrace();
			_tracer.error("Failed to send incrementalDiscoveryDone event to Backup");
		}
	}
	/**
	 * At startup, pulls all tables from the other server of the pair. The backup check comes
	 * first, so a host matching both names fetches from the primary. Nothing is fetched when this
	 * host is neither, or when the other side is not configured.
	 */
	public void postInitialize()
	{		
		String primaryServer = getPrimaryHostName();
		String backupServer = getBackupHostName();
		
		_tracer.info("Primary Server " + primaryServer  + "Backup Server " + backupServer );
		String host = null;
		if ((backupServer != null) && isThisServer(backupServer)) {
			_tracer.info("This  ( " + backupServer  +" )"  +"is CER backup. Fetching tables from Primary ( " + primaryServer+ " )");
			host = primaryServer; 
			}
		else if ((primaryServer != null ) && isThisServer(primaryServer)) {
			_tracer.info("This ( " + primaryServer +" )"  + "is CER  Primary. Fetching tables from Backup ( " + backupServer + " )");
			host = backupServer;
		}
		if (host == null)
			return;

		HashMap allTables = SystemUpdateManager.getInstance().getAllTables(host);
		if (allTables != null)
			setAllTables(allTables);
			
	}
	/**
	 * Reports its outcome as a string rather than an exception. Only a non-active server fetches
	 * and applies the full table set from the active one.
	 */
	public String processMajorDiscoveryDone() throws Exception {
		_tracer.debug("MasterBackupDataManager -->processMajorDiscoveryDone()");
		String activeServer = getActiveServerHostName(); 
		if (activeServer == null)
		{
			return "Active Server not found!!!!";
		}

		//does this server belong to active server?
		if ( isThisServer(activeServer)) {
			return "!!!! This server is active.Discard event !!!!";
		}

		_tracer.debug ("About to fetch all tables from the active Server " + activeServer );
		HashMap allTables =  SystemUpdateManager.getInstance().getAllTables(activeServer);
		if (allTables != null){
			if (_tracer.isDebugEnabled())
				_tracer.debug("All tables fetched =\n" + allTables);
			setAllTables(allTables);
			return "success";
		}	
		return "failure";
	}	
	public String processIncrementalDiscoveryDone() throws Exception {
		_tracer.debug("MasterBackupDataManager -->processIncrementalDiscoveryDone()");
		
		String activeServer = getActiveServerHostName(); 
		if (activeServer == null)
		{
			// Unlike processMajorDiscoveryDone, a missing active server is thrown as an error
			// here.
			throw new E911AdminException("Active Server not found!!!!");
		}

		//does this server belong to active server?
		if ( isThisServer(activeServer)) {
			return "!!!! This server is active.Discard event !!!!";
		}

		// These per-engine timestamps let the active server choose, engine by engine, between a
		// complete table and a delta.
		HashMap statusMap = getAllTablesTimeStamps(); 
		_tracer.debug ("Fetch update of tables from " + activeServer + " Status Map " + statusMap );
		HashMap updateAllTables =  SystemUpdateManager.getInstance().getUpdateOfAllTables(activeServer, statusMap);
		if (updateAllTables != null){
			if (_tracer.isDebugEnabled())
				_tracer.debug("Update of All tables fetched =\n" + updateAllTables);
			setUpdateOfAllTables(updateAllTables);
			return "success";
		}	
		return "failure";
	}	
	/**
	 * Serves the full table set to a peer; it throws until the first discovery is complete, so a
	 * caller gets no tables before then.
	 */
	public HashMap processGetAllTables() throws Exception
	{	
		_tracer.debug("MasterBackupDataManager -->processGetAllTables()");
 
		String key [] = null ;

		if (!Aggregator.instance().isInitialDiscoveryComplete()) {
			_tracer.info("First discovery not yet completed");
			throw new Exception("First discovery not yet completed");
		}
		Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
		HashMap allTables = new HashMap(discEngines.length+2, (float)1.0);
		for (int i = 0; i < discEngines.length; i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
			if (engine == null) {
				_tracer.error("EngineParams not found for a discovery engine ");
				continue;
			} 
			// A new array is needed for each entry, since reusing one would change the contents of
			// keys already stored in the map.
			key = new String[3];
			key[0] = engine.getEngineId();
			HashMap discoveredData = engine.getDataStore().getAllDiscoveredTables();
			key[1] = engine.getDataStore().getTimeStamp();
			key[2] = "complete";
			_tracer.info( "Adding info for engine ID :" + key[0] + " type: " + key[2] + " time stamp:" + key[1]);
			allTables.put(key, discoveredData);
		}

		// Reserved entries carry a null timestamp and are always marked complete.
		key = new String[3];
		key[0] = "__SOFTPHONE";
		key[1] = null;
		key[2] = "complete";

		HashMap softPhoneTable = CERSoftPhoneUpdateManager.instance().getSoftPhoneDetails();
		allTables.put(key, softPhoneTable);

		key = new String[3];
		key[0] = "__INTRACLUSTER";
		key[1] = null;
		key[2] = "complete";

		HashMap intraClusterTable = CERClusterUpdateManager.instance().getIntraClusterDetails();
		allTables.put(key, intraClusterTable);
		if (_tracer.isDebugEnabled())
			_tracer.debug("MasterBackup AllTables " +  allTables);
		return allTables;
	}

	/**
	 * status is the peer's getAllTablesTimeStamps map, keyed by engine id.
	 */
	public HashMap processGetUpdateOfAllTables(HashMap status) throws Exception
	{
		HashMap allTables = new HashMap(17, (float)0.75);
		String key [] = null ;

		if (!Aggregator.instance().isInitialDiscoveryComplete()) {
			_tracer.info("First discovery not yet completed");
			throw new Exception ("First discovery not yet completed");
		}
		
		Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
		for (int i = 0; i < discEngines.length; i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
			key = new String[3];
			key[0] = engine.getEngineId();
			key[1] = engine.getDataStore().getTimeStamp();
			String oldTimeStamp = (String) status.get(key[0]);
			_tracer.info("EngineId " + key[0] + "OldTimeStamp of Peer " + oldTimeStamp);
			_tracer.info("OldTime Stamp of this Server "  + engine.getDataStore().getOldTimeStamp());

			HashMap discoveredData =  new HashMap(1);
			// Only a delta is sent when the peer's timestamp equals this server's old timestamp
			// for that engine. Otherwise, or when the peer reports none, the whole table goes. For
			// example, peer "A" with old "A" gives delta; peer "B" with old "A" gives complete.
			if ((oldTimeStamp  == null  ) ||
				(oldTimeStamp.equals(engine.getDataStore().getOldTimeStamp()) == false) ) {
				discoveredData  = engine.getDataStore().getAllDiscoveredTables();
				key[2] = "complete";
			}
			else
			{
				discoveredData  = engine.getDataStore().getAllDiscoveredTablesDelta();
				key[2] = "delta";
			}
			_tracer.info( "Adding info for engine ID :" + key[0] + " type: " + key[2] + " time stamp:" + key[1]);
			allTables.put(key, discoveredData);
		}

		key = new String[3];
		key[0] = "__SOFTPHONE";
		key[1] = null;
		key[2] = "complete";

		HashMap softPhoneTable = CERSoftPhoneUpdateManager.instance().getSoftPhoneDetails();
		allTables.put(key, softPhoneTable);

		key = new String[3];
		key[0] = "__INTRACLUSTER";
		key[1] = null;
		key[2] = "complete";

		HashMap intraClusterTable = CERClusterUpdateManager.instance().getIntraClusterDetails();
		allTables.put(key, intraClusterTable);

		if(_tracer.isDebugEnabled())
			_tracer.debug("MasterBackup UpdateOfAllTables " +  allTables);
		return allTables;

	}

	/**
	 * The timeStamp argument is not read. The single entry uses the reserved key layout, so
	 * setUpdateOfAllTables routes it to the softphone manager.
	 */
	public HashMap processGetUpdateOfSoftPhoneTables(String timeStamp) throws Exception	{

		// the full softphone table is always sent
		HashMap map = new HashMap(1,(float)1.0);

		String key [] = new String[3]; 
		key[0] = "__SOFTPHONE";
		key[1] = null;
		key[2] = "complete";
		HashMap softPhoneTable = CERSoftPhoneUpdateManager.instance().getSoftPhoneDetails();
		map.put(key, softPhoneTable);
		return map;
	}

	/**
	 * Same pattern as the softphone variant, routed to the intra-cluster manager on the receiving
	 * side.
	 */
	public HashMap processGetUpdateOfIntraClusterTables(String timeStamp) throws Exception	{

		// the full intracluster table is always sent
		HashMap map = new HashMap(1,(float)1.0);

		String key [] = new String[3]; 
		key[0] = "__INTRACLUSTER";
		key[1] = null;
		key[2] = "complete";
		HashMap intraClusterTable = CERClusterUpdateManager.instance().getIntraClusterDetails();
		map.put(key, intraClusterTable);
		return map;
	}
}

/*
 * Coordinates a set of discovery engines kept in an engine-id map. It sends them registration
 * messages, starts and sequences their discovery runs, and merges their per-engine results into
 * shared CAM and CDP conflict sets, a discrepant-phone map and a CCM-to-engine map. Engines report
 * progress through notifyStateChange, and the aggregator acts only when every other active engine
 * already holds the same state; that action either starts major discovery, merges incremental
 * phone lists, or runs conflict resolution, the global sweep and the cluster updates. init has to
 * run first, because it creates the sender and receiver and, on an active server, starts the
 * worker threads and the discovery scheduler. Failover callbacks switch between the active and
 * passive roles, and a group of mail helpers reports registration failures, version mismatches,
 * core files, replication status and stalled discovery to the administrator.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.communication.CerAggregatorDECommunication;
import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.aggregator.messageMonitor.CERMessageMonitorManager;
import com.cisco.e911.aggregator.schedule.AbstractSchedule;
import com.cisco.e911.aggregator.schedule.DiscoveryScheduler;
import com.cisco.e911.aggregator.schedule.FixedSchedule;
import com.cisco.e911.aggregator.schedule.PeriodicSchedule;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDeltaUtils;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.EngineRuntimeParams;
import com.cisco.e911.common.messageinfrastructure.CerMessageParser;
import com.cisco.e911.common.messageinfrastructure.CerMessageReceiver;
import com.cisco.e911.common.messageinfrastructure.CerMessageSender;
import com.cisco.e911.common.messageinfrastructure.CommunicationEnablerIf;
import com.cisco.e911.common.messages.CerRegistrationMessage;
import com.cisco.e911.common.messages.CerUpdateDiscoverySettingsMessage;
import com.cisco.e911.common.messages.MessageHandlerIf;
import com.cisco.e911.common.messages.MessageIf;
import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.common.peer.E911PeerFailoverListenerIf;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.ServerSubsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.DiscoveryEngineNotActiveException;
import com.cisco.e911.util.DiscoveryRunningException;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.UCMHostTracker;
import org.apache.xerces.parsers.DOMParser;

import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
* This class aggregates the information of the multiple discovery engines and
* updates the Attribute Repository.
* It is a singleton class.
*/
public class Aggregator extends ServerSubsystem implements
        MessageHandlerIf,
        CommunicationEnablerIf, E911PeerFailoverListenerIf {

    /**
     * The name of this subsystem for tracing facility.
     */
    protected static String SUBFACILITY_NAME =
        "CER_AGGREGATOR";
    /**
     * Reference to tracing facility for this engine.
     */
    public static E911TracerLog _tracer =
        E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

    /**
     * Part of the handler contract; the aggregator builds no response, so the body is empty.
     */
    public void frameResponse(MessageIf message) {

    }

    /**
     * Subject line of the mail that sendMailAPERLInfo sends when an access point has no ERL name.
     */
    public static final String AP_ERL = "ERL not assigned to Access Points ";

    /**
     * Keyed by the reporting CCM key, valued by a version string. sendMailCCMVersion replaces this
     * map with DiscoveryEngineParams.ccmversionlistorg before it compares each value with the
     * jar-derived list.
     */
    public static HashMap<String, String> ccmversionlist = new HashMap<String, String>();

    /**
     * Maps a device type to its description, filled by readJabberProperties. checkForJabberDevice
     * matches against the descriptions, which are the values, not against the type keys.
     */
    public static HashMap<String, String> jabberDevices = new HashMap<String, String>();
    /**
     * Static running phone count: resetPhoneCount sets it, updatePhoneCount adds incremental
     * counts to it, and phoneCountHighMark reads it.
     */
    private static int totalCount = 0; 
    /**
     * Lazily created singleton; instance() creates it under the class lock.
     */
    private static Aggregator _instance = null;
    /**
     * Set at the very end of init, so any later init call returns at once.
     */
    private static boolean _initialized = false;
    /**
     * True while this server holds the active role. The transition handlers test it so that a
     * repeated transition to the same role is ignored.
     */
    private boolean _isAggregatorActive = true;
    /**
     * Cleared each time all engines return to idle; subclasses and package code can raise it
     * through setModified.
     */
    private boolean _isModified = false;
    /**
     * Set when a discovery cycle finishes idle processing, or when a phone-list fetch needs no
     * incremental discovery. discoveryHungMailAlert measures elapsed hours from this value.
     */
    private Date _timeStamp = new Date();
    /**
     * Refreshed by set_axlTimeStamp. initiateBackUPprocess writes its millisecond value into the
     * engine's data store.
     */
    private Date _axlTimeStamp = new Date();
    /**
     * Millisecond time at which all engines last went idle. Because it starts at 0, the first
     * phone-list fetch sees a gap larger than _maxNoDiscoveryTime and forces type 2.
     */
    private long _lastDiscoveryTime = 0;
    /**
     * Start of the window handed to updateMovedSoftPhoneDetails. Each trigger moves it to the
     * current time, so consecutive windows join end to start.
     */
    private long _lastDiscoveryTriggeredTime = 0;
    /**
     * Snapshot of _discrepantPhoneMap taken before an incremental run. The delta against the later
     * map selects which discrepant phones are sent again.
     */
    private HashMap _oldDiscrepantPhoneMap = new HashMap();
    /**
     * MAC to CERPhoneDetails for the phones found discrepant. doGlobalSweep replaces the whole
     * map, and getDiscrepantList hands out clones of it.
     */
    private HashMap _discrepantPhoneMap = new HashMap();
	/**
	 * CCM string to the id of the engine that reported it. pruneList swaps in an updated clone,
	 * and deleteCCMList removes keys.
	 */
	private HashMap _ccmEngineIdMap = new HashMap(20,0.75f);
    /**
     * Set to empty when the admin model returns null. sendMailCCMVersion prefixes it with CCM
     * before comparing.
     */
    private String _supportedCCMVersion = "";
	// All currently known engines are listed in this map.
    private HashMap _engineIdEngineMap = new HashMap(20, 0.75f);
    /**
     * Created and started in init. Registration and settings messages are queued on it, and
     * cleanup stops it, so both expect init to have run.
     */
    private CerMessageSender _sender = null;
    private CerMessageReceiver _receiver = null;
    /**
     * Shared parser singleton; init registers this aggregator with it as the MessageHandlerIf.
     */
    private CerMessageParser _parser = null;
    /**
     * Null until activeServerInit or handleTransitionToPublisher builds it. forceMajorDiscovery
     * calls setUpdateSchedule on it, so one of those two must have run first.
     */
    DiscoveryScheduler _timer = null;
    /**
     * Union of every engine's CAM conflict MACs, rebuilt by doConflictResolution. 57 is only the
     * initial capacity.
     */
    private HashSet _conflictEntries_CAM = new HashSet(57);
    /**
     * Union of every engine's CDP conflict device names, rebuilt together with the CAM set.
     */
    private HashSet _conflictEntries_CDP = new HashSet(57);
    /**
     * Highest incremental type requested since the last idle point.
     * checkAndUpdateIncrementalTrigger only raises it, processAllEnginesToIdleState resets it to
     * 0, and processPhoneListFetched merges it into the chosen type.
     */
    private int _needToTriggerIncremental = 0;
    /**
     * Schema version sent in each registration message; it becomes empty when the lookup fails in
     * init.
     */
    private static String _cerVersion = "";
        
    // CoreFileMailHistory file has all the core file info for which mail is generated.
    private static final String FILEHEADER =
            "FileName, DateAndTime, MailSent";    
    /**
     * CSV history of the core files already mailed. isMailSent reads it, and updateMailHistory
     * appends to it, writing FILEHEADER first when the file is empty.
     */
    private static final String COREFILE_MAILHISTORY_LOC =
            "/var/log/active/er/log/CoreFileMailHistory.csv";

	/**
	 * Private, so instances come only from instance().
	 */
	private Aggregator()
	{}
    
    /**
     * Synchronized on the class, so concurrent first callers still share a single object.
     */
    public static synchronized Aggregator instance()
    {
        if (_instance == null){
            _instance = new Aggregator();
        }
        return _instance;
    }
    
    public Date get_axlTimeStamp() {
		return _axlTimeStamp;
	}

	/**
	 * Stamps the current time. initiateBackUPprocess later stores this value in the engine data
	 * store.
	 */
	public void set_axlTimeStamp() {
		_axlTimeStamp = new Date();
	}
    
    /**
     * Alias of instance(); both lock the class monitor, and the nested call re-enters it.
     */
    public static synchronized Aggregator getInstance()
    {
        return instance();
    }
    
    /**
     * Runs init and then reports completion to the SubsystemManager under this subsystem's name.
     * When no manager is returned, only init runs.
     */
    protected void initialize() {
    	SubsystemManager mgr = SubsystemManager.getInstance();
    	init();
    	if (mgr != null) {
    		mgr.markSubsystemInitCompleted(getName());
    	}
    }
    
    /**
     * Lets MasterBackupDataManager finish its own setup before the subsystem state is set.
     */
    protected void postInitialize() {
    	_tracer.debug("Entered postInitialize");
        MasterBackupDataManager.instance().postInitialize();
        setState(6);
        _tracer.info("Post Initialized ");
    }
    
    protected void install() {
            _tracer.debug("Installing Aggregator subsystem...");
    }
     
    /**
     * Stops the sender, the receiver, both worker threads and, if present, the scheduler. _sender
     * and _receiver are assigned only in init.
     */
    public synchronized void cleanup()
    {
        _sender.cleanUp();
        _receiver.cleanUp();
        RegistrationUpdateThread.instance().cleanUp();
        InitializeDiscoveryThread.instance().cleanUp();
        if (_timer != null) {
            _timer.cleanUp();
        }
	}
    
    /**
     * Observer callback with an empty body, so notifications delivered here change nothing.
     */
    public synchronized void update(Observable oberverable,Object obj)
    {
    }

    
	/**
	 * Startup guarded by _initialized. The order matters: properties, then the engine list, then
	 * messaging, then peers, and finally role-specific threads.
	 */
	public synchronized void init()
	{
       if (_initialized)
          return;
       
       // Properties load first because the keep-alive, port and backoff values read here go into
       // registration messages and into the failed-registration alert schedule.
       readFromPropertyFile();
       // Marks the coming discovery as the first one. triggerMajorDiscovery clears the flag when a
       // role change reloads the engines.
       setFirstDiscovery(true);
       _tracer.info("Aggregator readinJabberXMLProps");
       readJabberProperties();
       _tracer.info("Aggregator readinJabberXMLProps:" + jabberDevices.toString());
       // The zone map, the subnet phone manager and the engine list loader are initialized before
       // the engine map is taken from the loader.
       SwitchPortToZoneMap.instance().init();
       CERIPSubnetPhonesManager.instance().init();
	   CerDiscoveryEngineListLoader.instance().init();
	   // Replaces the map with the loader's list. The same swap happens in addDiscoveryEngine and
	   // triggerMajorDiscovery, so callers must not hold on to the old map.
	   _engineIdEngineMap = CerDiscoveryEngineListLoader.instance().getEngineList();
       _supportedCCMVersion = E911AdminModel.getSupportedCCMVersion();
       // A null version becomes empty so that the equals test below and later string building
       // work. An empty value is logged and nothing more.
       if (_supportedCCMVersion == null) {
			_supportedCCMVersion = "";
	}
	if (_supportedCCMVersion.equals("")) {
			_tracer.error("Support CCM Version key not found");
	}
	_tracer.info("CCM Version supported is " + _supportedCCMVersion);
	
	// The sender receives this aggregator in its constructor. The sender and the receiver both
	// start here and are stopped in cleanup.
	_sender = new CerMessageSender(this);
	_sender.start();
	_receiver = new CerMessageReceiver();
	_receiver.start();
	_parser = CerMessageParser.instance();
	_parser.setMessageHandlerIf(this);
	CerAggregatorDECommunication.instance().init();
	CERMessageMonitorManager.instance().init();
       //Initialize serverGroupParams and read cerVersion.
       try {
           // A failed schema lookup leaves an empty version in the registration messages instead
           // of stopping init.
           _cerVersion = E911ServerGroupParameters.instance().getSchemaVersion();
       } catch (E911AdminException ex) {
		   _tracer.error("Failed to get the CER Version");
           ex.printStackTrace();
           _cerVersion= "";
	}

			 
            // A peer manager failure is only logged. The failover listener is still added and the
            // role check still runs.
            try {
				DiscoveryPeerManager.instance().init();
            } catch (Exception ex) {
                ex.printStackTrace();
				_tracer.error("Failed to initialize the DiscoveryPeerManager");
            }
            DiscoveryPeerManager.instance().addFailoverListener(this);
            // Only an active server starts the registration threads and the scheduler; a passive
            // one waits for handleTransitionToActive.
            if (ServerGroupManager.instance().isActive()) {
				_isAggregatorActive = true;
                activeServerInit();
            } else {
                _isAggregatorActive = false;
            }

            _initialized = true;
    }

    /**
    * This method triggers registration sequence
    */
    public void startRegistrationSequence() {
        // Host info is the local address followed by a colon and 2757. If the local address cannot
        // be resolved, no engine is sent a registration.
        String aggHostName = "";
        // Make the Aggregator Host name
        try {
          aggHostName = InetAddress.getLocalHost().getHostAddress()+":"
                     + 2757;
        } catch (Exception ex) {
          ex.printStackTrace();
          _tracer.error("Fatal error. Not able to make aggregator Host info");
          return;
        }
        // Only engines whose status is not active get a registration attempt; active ones are
        // skipped.
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++) {
          DiscoveryEngineParams engine = (DiscoveryEngineParams)
			discEngines[i];
          if (!engine.getEngineStatus().isDEActive())  {
              _tracer.info("Trying Registration sequence for engine Id: " +
                                "  " + engine.getEngineId());
              // The message carries the engine id, the host info, the schema version, the peer TCP
              // port, and the keep-alive interval and count read by readFromPropertyFile.
              CerRegistrationMessage message = new CerRegistrationMessage();
              message.setEngineId(engine.getEngineId());
              message.setAggregatorHostInfo(aggHostName);
              message.setCERVersion(_cerVersion);
              message.setPeerTCPPort(_aggDE_PeerTCPPort);
              message.setHeartBeatInterval(_aggDE_KeepAliveInterval);
              message.setHeartBeatCount(_aggDE_KeepAliveCount);
              _sender.enqueueMessage(message);
              // The engine's peer is marked alive on every attempt. This step relies on lookupPeer
              // finding a peer for each listed engine.
              E911Peer peer = DiscoveryPeerManager.instance().lookupPeer(
                      engine.getEngineId());
              peer.setIsAlive();
              // The out-of-service count grows by one per attempt. The value before the increment
              // is what sendMailFailedToRegisterDE tests against its schedule.
              int outOfService = engine.getOutOfService();
              engine.setOutOfService(outOfService + 1);
            // The mail and the event log both depend on the DE_REG_FAILED setting. Even when it is
            // on, sendMailFailedToRegisterDE returns without mail unless the count is on its
            // schedule.
            if (E911MailSettingsParams.getInstance().isEnabled("DE_REG_FAILED")) {
                _tracer.info("Sending mail : isDERegFailAlertEnabled(): true ");
				sendMailFailedToRegisterDE(engine.getEngineId(),
						engine.getHost(), outOfService);
				_tracer.logEvent(Integer.valueOf(4),
						E911EventViewerContents.getInstance().getEvDERegFailed());
              } else {
                  _tracer.info("Not Sending mail : isDERegFailAlertEnabled(): false ");
              }

          }
        }
    }


	/**
	 * Returns null for an unknown id; deleteSwitch, stateChanged and startSelectiveDiscovery check
	 * for that.
	 */
	public DiscoveryEngineParams getDiscoveryEngineForId(String id) {
		return (DiscoveryEngineParams)_engineIdEngineMap.get(id);
	}

	/**
	 * Loads the engine's details, refreshes the whole map from the loader, and adds the engine to
	 * the peer list as active. The peer step relies on the loader having produced an entry for
	 * this id.
	 */
	public void addDiscoveryEngine(String engineId) throws Exception{
		CerDiscoveryEngineListLoader.instance().loadEngineDetails(engineId);
		_engineIdEngineMap = CerDiscoveryEngineListLoader.instance().getEngineList();
		DiscoveryEngineParams parms = (DiscoveryEngineParams)
			_engineIdEngineMap.get(engineId);
        DiscoveryPeerManager.instance().addPeerToList(parms.getEngineId(),
						parms.getHost(),"active", false);
	}
	
	/**
	 * Removes the engine from the loader, then from the peer list, then from the map. If the
	 * loader throws, none of the three is changed.
	 */
	public void deleteDiscoveryEngine(String engineId)  throws Exception {
		CerDiscoveryEngineListLoader.instance().deleteEngine(engineId);
		DiscoveryPeerManager.instance().deletePeer(engineId);
		_engineIdEngineMap.remove(engineId);
	}
	

	public CerMessageReceiver getMessageReceiver()
	{
		return _receiver;
	}

	public CerMessageSender getMessageSender()
	{
		return _sender;
	}
	
    /** Method to process a message from Discovey Engine
    *
    */
    public void handleMessage(MessageIf mif)
    {
    	try
    	{
    		// Dispatches to the engine named in the message. Any exception, including one from an
    		// unknown id, is printed and swallowed, so the caller keeps running.
    		DiscoveryEngineParams engine = getDiscoveryEngineForId(mif.getEngineId());
			engine.processMessage(mif);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * For a known engine, builds the host followed by a colon and 2758. An unknown id gives the
	 * empty string.
	 */
	public String getEngineHost(String engineId)
	{
		DiscoveryEngineParams engine = getDiscoveryEngineForId(engineId);
		String hostName = "";
		if (engine != null)
			hostName = engine.getHost() + ":" +
				2758;
		return hostName;
	}

	/**
	 * A fixed value. Registration messages carry the real local address built in
	 * startRegistrationSequence instead.
	 */
	public String getAggregatorHost()
	{
		return "localhost";
	}


    /** This method removes the dead/ missing CCMs from the list
    * It updates the current list and returns to the calling engine
    *
    */
    public synchronized void pruneList(String engineId, HashMap ccmList)
    {
          // ccmList maps a cluster id to an ArrayList of CCM strings. A null or empty map changes
          // nothing and fires no event.
          if (ccmList == null || ccmList.isEmpty())
              return;
          // Collects the clusters that arrive with an empty CCM list; they are reported as
          // unreachable below.
          Vector notReachableCCMs = new Vector();
          Iterator iter = ccmList.entrySet().iterator();
          while ( iter.hasNext()) {
            Map.Entry value = (Map.Entry)iter.next();
            String clusterId = (String)value.getKey();
            ArrayList clusterList = (ArrayList) (value.getValue());

            // Create a string array of this CCM list.
            String[] ccmSeedList = new String[clusterList.size()];

            // An empty cluster is still saved below with a zero-length seed array, so its stored
            // CCM list is emptied.
            if (clusterList.isEmpty()) {
                  _tracer.debug("clusterId is (Inside pruneList()) : " + clusterId);
                  notReachableCCMs.add(clusterId);
            }
            // Each CCM is stored in formatCcm form; for example host1 becomes
            // ip=host1:type=discovered:version=:supported=.
            for (int i = 0; i < clusterList.size(); i++) {
              String ccm = (String)clusterList.get(i);
              ccmSeedList[i] = formatCcm(ccm, false);
            }

            // The engine's cluster record gets the new list, is passed to UCMHostTracker and is
            // saved. A failure on one cluster is printed, and the loop goes on to the next
            // cluster.
            try {
				E911CCMCluster cluster =
				E911CCMClusterManager.instance().getE911CCMCluster(
				clusterId, engineId, false);
                if (cluster != null) {
                    cluster.setCCMList(ccmSeedList);
                    _tracer.debug("UCMHostTracker Aggregator");
                    UCMHostTracker.getInstance().setCCMConfigParams(ccmSeedList);
                    E911CCMClusterManager.instance().saveE911CCMClusterData(
                                cluster, engineId);
                }
            } catch (Exception e) {
				System.err.println(
				"Exception while writing Cluster List Information to " +
				"database:  ClusterName:  " + clusterId +
				"   EngineId:  " + engineId + "  Exception is:    " + e);
				e.printStackTrace();
            }
        }

        // One event-log line is built per unreachable cluster id. The mail alert comes in addition
        // and depends on the DISCOVERY_UNREACHABLE setting.
        if (!notReachableCCMs.isEmpty()) {
            _tracer.debug("Aggregator.pruneList Values of notReachableCCMs are " + notReachableCCMs);
            // For SIZE of notReachableCCMs run a for loop
            //and generate 1 message per ip address
            int size = notReachableCCMs.size();
            Vector eventLog = new Vector(size);
            for (int i = 0; i < size; i++) {
                    // message per device;
                    eventLog.add("Device " + notReachableCCMs.get(i) + " is SNMP unreachable. " +
					"Please check SNMP settings in CER and also on this CCM. " +
					"Please confim proper access previlage ( READ_ONLY ) set on this box for SNMP service. Also, verify n/w connectivity.");
            }
		logErrorMessages(eventLog);
            if (E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE")) {
                _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true");
                _tracer.info("Sending mail from purneList()");
                new EngineDataStore().sendMailAlertForUnreachableDevices(notReachableCCMs,
                                                        new Vector());

            } else {
                _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
            }
        }

        // Remove the server/hostname-ip if it already exists in another engine
        Object[] discEngines = getArrayOfEngineList();
		// Drops from ccmList every cluster that shares an entry with another engine's seed CCM
		// list, which also changes the caller's map. This runs after the saves above, so a dropped
		// cluster is still saved for this engine but is not mapped to it below. For example, if
		// another engine seeds host1 and this engine reports cluster C with host1 and host2, all
		// of C is dropped.
		for (int i=0; i < Array.getLength(discEngines); i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)
				discEngines[i];
            // The reporting engine's own seed list is not compared.
            if (engine.getEngineId().equals(engineId)) {
                continue;
            }
            ArrayList list = engine.getSeedCCMList();
            // for each seedlist remove duplicate entries from ccmlist.
            Iterator iter1 = ccmList.entrySet().iterator();
            while (iter1.hasNext()) {
                Map.Entry listEntry = (Map.Entry)iter1.next();
                ArrayList outerList = (ArrayList) (listEntry.getValue());
                for (int j = 0; j < outerList.size(); j++) {
                    if (list.contains(outerList.get(j))) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // The break stops scanning a cluster that is already gone.
                        iter1.remove();
                        // Entire cluster is removed.
                        break;
                    }
                }
            }
        }
		// Iterate through the exisitng collection and populate the new list.
		Iterator iter1 = ccmList.entrySet().iterator();
        // Entries go into a copy that then replaces the field. A CCM already mapped to another
        // engine is reassigned to engineId.
        HashMap tempMap = (HashMap)_ccmEngineIdMap.clone();
        while (iter1.hasNext()) {
                Map.Entry value = (Map.Entry)iter1.next();
                ArrayList clusterList = (ArrayList) (value.getValue());
                for (int i = 0; i < clusterList.size(); i++) {
                    String ccm = (String)clusterList.get(i);
                    tempMap.put(ccm, engineId);
                }
         }
        _ccmEngineIdMap = (HashMap)tempMap.clone();
        tempMap.clear();
        //Fire property change event to let consumers know
        PropertyChangeEvent evt = new PropertyChangeEvent(this,
                "PROVIDER_LIST_UPDATE_EVENT", null, engineId);
        // Observers receive a PROVIDER_LIST_UPDATE_EVENT whose new value is the engine id.
        // setChanged comes first so that notifyObservers delivers the event.
        setChanged();        
        notifyObservers(evt);
    }
    /** This method remove  the ccms from CCM list
    *
    */
    public synchronized void deleteCCMList(ArrayList list) {
        // Removes only the CCM-to-engine mapping. Keys missing from the map are ignored.
        for (int i = 0; i < list.size(); i++) {
			_ccmEngineIdMap.remove(list.get(i));
        }
    }


    /** This method makes the entry for CCM properties
    * returns string
    */
    public synchronized String formatCcm(String ccmData, boolean seed)
    {
        // Version and supported are left empty; for example, formatCcm("host1", true) gives
        // ip=host1:type=seed:version=:supported=.
        String ccm = "ip=" + ccmData
        + ":type=" + (seed ? "seed": "discovered")
        + ":version=" + ":supported=";
        return ccm;
    }

    /** This method changes the state of Aggregator depending on notification
    * from Discovery Engine
    */

    public synchronized void notifyStateChange(String engineId, int stateValue)
	{
        _tracer.debug("Entered notifyStateChange EngineId " + engineId + " State " + stateValue);

        //Check if state transition is applicable for this engine.
        //Even if One special case results just return
        //and do nothing
        
		Object[] engines = getArrayOfEngineList();
		// The method returns early unless every other active engine already has the same state id,
		// so only the last engine to arrive triggers the action below. For example, with A and B
		// active, A reporting 1006 while B is in another state does nothing; when B later reports
		// 1006, idle processing runs.
		for (int i=0; i < Array.getLength(engines); i++) {
			DiscoveryEngineParams thisEngine = (DiscoveryEngineParams)
				engines[i];
            String id = thisEngine.getEngineId();
            if (id.equals(engineId)) 
                continue;
            if (!isEngineActive(thisEngine)) 
                continue;
            _tracer.info("State comparision " + thisEngine.getState().getStateId() + " : " + stateValue);
            if (thisEngine != null && thisEngine.getState().getStateId() != stateValue) {
              return;
            }
        }

		_tracer.info("Aggregator notify State Change :" + stateValue);

		// State values other than the three cases fall through the switch and do nothing.
		switch(stateValue)
		{
			// All engines are IDLE state
            case 1006:
                processAllEnginesToIdleState();
				break;
                
                // Records the trigger time and then starts major discovery on each active engine.
                case 1007:
				setDiscoveryTriggered();
				for (int i=0; i < Array.getLength(engines); i++) {
					DiscoveryEngineParams params =
						(DiscoveryEngineParams)engines[i];
                    if (params != null && isEngineActive(params)){
                        params.startMajorDiscovery();
                    }
				}
				break;

			// Phone List fetch completed
			// So conflict resolution can be started
			case 1008:
				// The trigger time is recorded before the fetched phone lists are merged.
				setDiscoveryTriggered();
				processPhoneListFetched();
				break;
		}
	}

    /** Stores the last time CER Discovery was triggered or AXL sync happened on any device.
     * Will be used to notify CUCMs about the moved SoftPhones from time Discovery was last
     * triggered to current time.
     */
    private void setDiscoveryTriggered() {
        // The soft-phone manager gets the window from the previous trigger up to now. On the first
        // call that window starts at 0.
        long currentTime = System.currentTimeMillis();
        CERSoftPhoneUpdateManager.instance().updateMovedSoftPhoneDetails(_lastDiscoveryTriggeredTime, currentTime);
        _lastDiscoveryTriggeredTime=currentTime;
    }

    /**
     * Merges two requested types: 2 outranks 1, and any value other than 1 or 2 leaves the current
     * request unchanged. For example, (1,2) gives 2, (2,1) gives 2, and (1,0) gives 1.
     */
    protected int setIncDiscoveryType(int currentReq, int newReq) {

        if (currentReq == 2) {
            // Type 2 has highest priority.
            return currentReq;
        }
        if (newReq == 2
                   || newReq == 1) {
            currentReq = newReq;
        }
        return currentReq;
    }

	/**
	 * Chooses an incremental discovery type from several sources. Each active engine's store then
	 * merges its incremental phone list, MACs newly claimed by one engine are removed from the
	 * others' phone tables, and finally every active engine is told whether and how to run
	 * incremental discovery.
	 */
	private void processPhoneListFetched() {
        // Starts at type 1 with no discovery required. Each source below can set the flag and
        // raise the type.
        int discNeeded = 1;
        boolean incDiscRequired = false;


        // If DE needs to re-fetch the incremental report.
        if ( _needToTriggerIncremental != 0) {
            incDiscRequired = true;
            discNeeded = setIncDiscoveryType(discNeeded, _needToTriggerIncremental);
            _tracer.info("Aggregator : Discovery is Needed.(To resolve conflicts) Type :" + discNeeded);
        }

        // If there has been no discovery for a very long time do incremental discovery.
        if ((System.currentTimeMillis() - _lastDiscoveryTime) > _maxNoDiscoveryTime) {
            incDiscRequired = true;
            discNeeded = 2;
            long inMinutes = _maxNoDiscoveryTime/(60*1000);
            _tracer.info("Aggregator : No discovery for "+inMinutes+ " minutes. Trigger incremental");
        }

        // If cluster manager needs discovery because of clusterid or server move.
        if (CERClusterUpdateManager.instance().isDiscoveryNeeded()) {
            incDiscRequired = true;
            int reqDisc = CERClusterUpdateManager.instance().getDiscoveryType();
            discNeeded = setIncDiscoveryType(discNeeded, reqDisc);

            _tracer.info("ClusterUpdateManager : Discovery is Needed. Type :" + discNeeded);
        }
        else {
              _tracer.info("ClusterUpdateManager : Discovery is not Needed.");
        }

        // If get server configuration status changes & CUPM cluster change.
        if (CERSoftPhoneUpdateManager.instance().isDiscoveryNeeded() ) {
            incDiscRequired = true;

            discNeeded = setIncDiscoveryType(discNeeded, 2);
            _tracer.info("SoftUpdateManager : Discovery is Needed. Type :"+2);
        }
        else {
            _tracer.info("SoftUpdateManager : Discovery is Not Needed.");
        }

		Object[] engines = getArrayOfEngineList();

		for (int i=0; i < Array.getLength(engines); i++) {
			DiscoveryEngineParams thisEngine = (DiscoveryEngineParams)
				engines[i];
            // Each engine's merge can change both the type and the flag, and the returned values
            // are passed to the next engine's merge, so the final result can depend on engine
            // order.
            if (thisEngine != null && isEngineActive(thisEngine)) {
                Hashtable table = thisEngine.getDataStore().mergeIncrementalPhoneList(discNeeded, incDiscRequired);
                HashSet newSet = (HashSet)table.get("newSet");
                discNeeded = ((Integer)table.get("discType")).intValue();
                incDiscRequired = ((Boolean)table.get("discNeeded")).booleanValue();

                // MACs newly seen by engine i are removed from any other engine's phone table that
                // still holds them. A MAC removed once is also taken out of newSet, so later
                // engines are not checked for it.
                if (!newSet.isEmpty()) {
                    for (int j=0; j < Array.getLength(engines); j++) {
                        if (j != i) {
                            DiscoveryEngineParams params = 
                            (DiscoveryEngineParams)engines[j];
                            EngineDataStore paramStore = 
							params.getDataStore();
                            // remove each mac from 
                            //other engines phone table.
                            Iterator macSetIter = newSet.iterator();
                            while (macSetIter.hasNext()) {
                                String mac = (String)macSetIter.next();
                                if (paramStore.isMacPresentInPhoneTable(mac)) {
                                    paramStore.removeMacFromPhoneTable(mac);
                                    macSetIter.remove();
                                }
                            }
                        }
                    }
                }
            }
		}

		// Every active engine receives the same final flag and type, including engines whose merge
		// ran earlier with other values.
		for (int i=0; i < Array.getLength(engines); i++) {
			DiscoveryEngineParams params = (DiscoveryEngineParams)
				engines[i];
            if (params != null && isEngineActive(params)) {
                params.startIncrementalDiscovery(incDiscRequired, discNeeded);
            }
		}
        // No discovery needed.
        // update the timestamp.
        if (!incDiscRequired) {
            _tracer.info("Incremental discovery not needed");
            setTimeStamp();
        }
    }
	

    private void processAllEnginesToIdleState() {
    	// The state is read first; it decides below between the incremental and major cluster
    	// handling and which done-notice is sent.
    	int discoveryState = getDiscoveryState();

        // Find out all the conflict entries.
        // Each data store has "actual" list of conflicts.
        doConflictResolution();

        // Conflicts are gathered before the sweep, and the sweep runs before the cluster updates,
        // because those updates read the fresh _discrepantPhoneMap.
        doGlobalSweep();

        // Let all other phones (including non-discrepant phones)
        // discover.
        intraClusterUpdatesAfterDiscovery(discoveryState == 2);

        setTimeStamp();

        // Disable any flag which is raised for Incremental.
        _needToTriggerIncremental = 0;
        // This idle time is the reference for the no-discovery gap that processPhoneListFetched
        // checks.
        _lastDiscoveryTime = System.currentTimeMillis();

        _isModified = false;
        // Observers are told the finished discovery type with event type 1, the only event type
        // notifyTrackingObservers handles.
        notifyTrackingObservers(discoveryState,
        1);

        // State 2 sends the incremental-done notice and states 1, 3 and 7 send the major-done
        // notice; any other value sends neither.
        if(discoveryState == 2)
            MasterBackupDataManager.instance().sendIncrementalDiscoveryDone();
        else if(discoveryState == 1 ||
                discoveryState == 3 || 
                discoveryState == 7)
             MasterBackupDataManager.instance().sendMajorDiscoveryDone();

     
	}

    // Make _discrepantMap available for comparison.
    protected void preIncrementalDiscoveryProcessing() {
        // A fresh sweep before the clone makes the snapshot match current data, so the later delta
        // shows only what the incremental run changed.
        doGlobalSweep();
        _oldDiscrepantPhoneMap = (HashMap)_discrepantPhoneMap.clone();
    }

    /** This method combines the results of the
     * different engines and finds which phones
     * are missing from each engine.
     */
    public void doGlobalSweep()
    {
    	_tracer.debug("Inside Aggregator->GlobalSweep()");
		Object[] engines = getArrayOfEngineList();
		HashMap discrepantMap = new HashMap();

		// Each store rebuilds its MAC-to-engine map and returns its discrepant entries. With
		// putAll, a later engine's entry replaces an earlier one for the same MAC.
		for (int i=0; i < Array.getLength(engines); i++)
        {
			DiscoveryEngineParams params = (DiscoveryEngineParams)engines[i];
			EngineDataStore store = params.getDataStore();
            HashMap discrepantForEngine =
                                store.recreateMacToEngineIdMap();
            discrepantMap.putAll(discrepantForEngine);
		}

        // Now do a global sweep for soft phones.
        CERSoftPhoneUpdateManager.instance().updateMacToEngineIdMap();
        Iterator macIterator;
        HashMap result = CERSoftPhoneUpdateManager.instance().getDiscrepantList();
		macIterator = result.entrySet().iterator();
        while (macIterator.hasNext()) {
			Map.Entry entry = (Map.Entry)macIterator.next();
			discrepantMap.put(entry.getKey(), entry.getValue());
        }

        // The field gets a new map object, so clones handed out earlier by getDiscrepantList are
        // not affected.
        _discrepantPhoneMap = discrepantMap;
    }

    /**
     * After incremental discovery, only changed or moved discrepant phones go to
     * CERClusterUpdateManager. After any other discovery, all discrepant entries are sent. In both
     * cases intra-cluster resolution runs last.
     */
    private void intraClusterUpdatesAfterDiscovery(boolean isIncremental) {

        // In case of Incremental discovery resolve intra-cluster
        // discrepancies if they exist due to moves.
        if(isIncremental) {
            HashMap deltaUnlocatedPhones = null;
            try {
                // If the delta cannot be computed, an empty map is used, so only moved phones that
                // are still discrepant are sent.
                deltaUnlocatedPhones = CERDeltaUtils.getDelta(_oldDiscrepantPhoneMap,
						_discrepantPhoneMap);
            } catch (Exception ex) {
                ex.printStackTrace();
                deltaUnlocatedPhones = new HashMap(193);
            }

            // Remove the null entries coming from the old Discrepant map.
            // These entries are no longer discrepant.
		Iterator delItr = deltaUnlocatedPhones.entrySet().iterator();
            while(delItr.hasNext()) {
                Map.Entry entry = (Map.Entry)delItr.next();
                if(entry.getValue() == null) {
                    delItr.remove();
                }
            }

            //Also find other phones within the moved phones clusters.
            //Get moved phone list for each engine and add those phones in
            //delta map if they are discrepant.
            Object[] engines = getArrayOfEngineList();
            // A moved phone is added only if it is discrepant now, and it carries its current
            // details from _discrepantPhoneMap.
            for (int i = 0; i < Array.getLength(engines); i++)
            {
                    DiscoveryEngineParams engine =
                            (DiscoveryEngineParams) engines[i];
                HashMap movedPhones = engine.getDataStore().getMovedPhoneMap();
                if(movedPhones != null) {
        		Iterator itr = movedPhones.keySet().iterator();
                    while(itr.hasNext())
                    {
                        String mac = (String) itr.next();
				CERPhoneDetails phDet = (CERPhoneDetails)
                                                        _discrepantPhoneMap.get(mac);
                        if(phDet != null) {
                            deltaUnlocatedPhones.put(mac, phDet);
                        }
                    }
                }
            }

            //Get moved soft phones and add those phones in
            //delta map if they are discrepant
            HashMap movedPhones = CERSoftPhoneUpdateManager.instance().getMovedPhones();
            // Moved soft phones follow the same rule: they are added only when they are still in
            // the discrepant map.
            Iterator itr = movedPhones.keySet().iterator();
            while(itr.hasNext()) {
                String mac = (String) itr.next();
                CERPhoneDetails phDet = (CERPhoneDetails) _discrepantPhoneMap.get(mac);
                if(phDet != null) {
                    deltaUnlocatedPhones.put(mac, phDet);
                }
            }
            // Send the changed discrepant phones to the cluster manager.
            CERClusterUpdateManager.instance().sendDiscrepantEntries(deltaUnlocatedPhones);
        }
        else {
            // Send all discrepant phones to the cluster manager.
            CERClusterUpdateManager.instance().sendDiscrepantEntries();
        }

        // Ask Cluster Manager to resolve intra-cluster entries and
        // send them to AT repository.
        CERClusterUpdateManager.instance().resolveIntraclusterEntriesAfterDiscovery();
    }

    /** This method combines the results of the
    * different engines and finds which entries are conflicting.
    */
    protected void doConflictResolution() {
    	// Clear entries from the last time.
    	_conflictEntries_CAM.clear();
    	_conflictEntries_CDP.clear();
		// After clearing, each set becomes the union of every engine's entries, with duplicates
		// merged, so entries resolved since the last run disappear.
		Object[] engines = getArrayOfEngineList();

		for (int i=0; i < Array.getLength(engines); i++)
        {
			DiscoveryEngineParams params = (DiscoveryEngineParams)engines[i];
			EngineDataStore store = params.getDataStore();
			HashSet camSet = store.getCAMConflictEntries();
			HashSet cdpSet = store.getCDPConflictEntries();
			_conflictEntries_CAM.addAll(camSet);
			_conflictEntries_CDP.addAll(cdpSet);
        }
	}

	/** Whether a name found in CDP data is behind diff ports.
	* On any 2 engines.
	*/
	protected boolean isDeviceNameFoundBehindMoreThanOnePort(
               String deviceName) {

		// Compares the CDP port that each engine reports for the name and returns true as soon as
		// two non-null ports differ.
		Object[] engines = getArrayOfEngineList();
        CERSwitchPortIdentifier associatedPort = null;

		for (int i=0; i < Array.getLength(engines); i++)
        {
			DiscoveryEngineParams params = (DiscoveryEngineParams)engines[i];
			EngineDataStore store = params.getDataStore();
			// Worked example: results null, P1, P1 give false; results P1, null, P2 give true,
			// because a null result is skipped once a reference port exists.
			CERSwitchPortIdentifier portId =
                         store.getPortForDeviceNameFromCDPAssociation(deviceName);
			// The first non-null port becomes the reference. Any later non-null engine result that
			// is not equal to it returns true immediately.
			if (associatedPort == null)
			{
				associatedPort = portId;
			}
			else if (portId != null)
			{
				if (!associatedPort.equals(portId))
					return true;
				else
					associatedPort = portId;
			}
        }
    return false;
    }

	/**
	 * Is the mac found behind diff ports on diff engines.
	 */ 
	protected boolean isMacFoundBehindMoreThanOnePort(String mac)
	{
		// Same rule as the device-name check, using each engine's CAM association for the MAC:
		// nulls before any reference are ignored, and the first differing non-null port returns
		// true.
		Object[] engines = getArrayOfEngineList();
		CERSwitchPortIdentifier associatedPort = null;

		for (int i=0; i < Array.getLength(engines); i++)
        {
			DiscoveryEngineParams params = (DiscoveryEngineParams)engines[i];
			EngineDataStore store = params.getDataStore();
			CERSwitchPortIdentifier portId =
				store.getPortForMacFromCAMAssociation(mac);
			if (associatedPort == null)
			{
				associatedPort = portId;
			}
			else if (portId != null)
			{
				if (!associatedPort.equals(portId))
					return true;
				else
					associatedPort = portId;
			}
        }
    return false;
    }


	/**  Is the MAC/device name a conflict entry ?
	 */
	public boolean isConflictEntry(String mac, String deviceName)
	{
		// Either kind of match is enough, so testing CDP first gives the same answer as testing
		// both.
		if (isCDPConflictEntry(deviceName))
			return true;

		if (isCAMConflictEntry(mac))
			return true;

		return false;
	}

    /**  Is the device name a CDP conflict entry?
	 */
	public boolean isCDPConflictEntry(String deviceName)
	{
		return _conflictEntries_CDP.contains(deviceName);
	}
	
    /**  Is the mac a CAM conflict entry?
	 */
	public boolean isCAMConflictEntry(String mac)
	{
		return _conflictEntries_CAM.contains(mac);
	}
    
    /**
     * Both getters return copies, so callers cannot change the sets that isConflictEntry reads.
     */
    public HashSet getCAMConflictEntries() {
        return (HashSet)_conflictEntries_CAM.clone();
    }
    
    public HashSet getCDPConflictEntries() {
        return (HashSet)_conflictEntries_CDP.clone();
    }

    /**
     * A normal return from getVHMPhone counts as found, and an E911AdminException counts as not
     * found; the returned object is not used.
     */
    protected boolean isVHMPhone(String mac) {

            try {
                    CERVHMPhoneManager.instance().getVHMPhone(mac, false);
                    return true;
            } catch (E911AdminException ex) {
		    _tracer.error("isVHMPhone" + ex.getMessage());
                    return false;
            }
    }


    /**
     * True when the MAC resolves to a VHM phone; otherwise true when the IP address maps to a
     * non-blank ERL name. A null MAC skips the first test, a lookup error falls through to the IP
     * test, and a null IP gives false.
     */
    public boolean isIPSubnetAndVHMPhones(String mac, String ipAddress) {
            try {
                    if (mac != null) {
                            CERVHMPhoneManager.instance().getVHMPhone(mac, false);
                            return true;
                    }
            } catch (E911AdminException ex) {
                    _tracer.error("isIPSubnetAndVHMPhones" + ex.getMessage());
            }
            try {
                    if (ipAddress == null) {
                            return false;
                    }
                    String erlName = CERIPSubnetPhonesManager.instance().
                                getERLGivenIpAddress(ipAddress);
                    if (erlName == null || erlName.trim().equals("")) {
                            return false;
                    } else {
                            return true;
                    }
            } catch (E911AdminException ex) {
                    ex.printStackTrace();
                    return false;
            }
    }

    /**
     * Returns array of de engineArray() for _engineIdEngineMap
     * <BR>
     * @return: Object[]
     */

    public Object[] getArrayOfEngineList() {
            // toArray returns a new array, so a loop over it is not affected if the map is changed
            // or replaced during the loop. Its order is HashMap iteration order.
            return _engineIdEngineMap.values().toArray();
    }


    /**
     * Starts a CCM list fetch on each active engine whose initial discovery has not been triggered
     * and that is in state 1006. It returns false when discovery is running or when such an engine
     * is in another state, but fetches already started are not undone. Inactive engines are only
     * logged.
     */
    public synchronized boolean startInitialDiscovery() {
        _tracer.debug("Attempting to start Initial discovery");
        if (isAnyDiscoveryInProgress() ) {
            _tracer.error("Failed to trigger discovery as some discovery is in progress");
            return false;
        }
        boolean success = true;
		Object[] discEngines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(discEngines); i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)
				discEngines[i];
            String engineId = engine.getEngineId();
            if (!isEngineActive(engine)){
                _tracer.error("Engine with engine ID : " + engineId + "  is not up");
            }
            else if (!engine.isInitialDiscoveryTriggered() ) {
                  _tracer.info("Engine Id " + engineId + " is initialized");
                if (engine.getState().getStateId() ==
                        1006) {
						engine.startFetchCCMList();
                } else {
                        _tracer.debug("Engine Id " + engineId +
                        " not in proper state to discover");
                        success = false;
                }
            }
        }
        return success;
	}

	/**
	 * Unlike the other triggers, this method does not check for running discovery. Each active
	 * engine in state 1006 starts its CCM list fetch, and the others are only logged.
	 */
	public synchronized void startMajorDiscovery() {

            _tracer.info(E911TracerLog.getMemoryNumbers());
            _tracer.debug("Attempting to Start major discovery");
            Object[] discEngines = getArrayOfEngineList();
            for (int i=0; i < Array.getLength(discEngines); i++) {
                    DiscoveryEngineParams engine = (DiscoveryEngineParams)
                       discEngines[i];
                    String engineId = engine.getEngineId();
                    if (!isEngineActive(engine)){
                        _tracer.error("Engine with engine ID : " + engineId + "  is not up");
                    
                    }else if (engine.getState().getStateId() == 1006) {
                        engine.startFetchCCMList();
                    }
                    else  {
						_tracer.debug("Discovery engine " + engineId + " is not in appropriate state for firing " +
								"this command");

                    }
            }

    }
	/**
	 * Throws DiscoveryRunningException when the progress check blocks, and
	 * DiscoveryEngineNotActiveException when no engine is active; otherwise it resets the update
	 * schedule and starts major discovery.
	 */
	public synchronized void forceMajorDiscovery()
		throws E911AdminException,DiscoveryEngineNotActiveException,
			DiscoveryRunningException {

        _tracer.debug("Attempting to Force Major discovery");

        // DiscoveryRunningException should be thrown when Major Discovery is in Progress.
        // AXL discovery is secondary task when Jabber is integrated and
        // DiscoveryRunningException should not be thrown when AXL discovery is in Progress.
        // If Jabber is not integrated preserve current functionality.
        if (checkForJabberImplementation() ) {
            _tracer.info("Jabber implemntation");
            if (checkDiscoveryInProgressForceMajor() ) {
                _tracer.error("Failed to trigger discovery as some discovery is in progress");
                throw new DiscoveryRunningException(
                    "Discovery in progress. Cannot force Major Discovery");
            }
        } else {
            _tracer.info("Not a Jabber implemntation");
            if (isAnyDiscoveryInProgress()) {
                _tracer.error("Failed to trigger discovery as some discovery is in progress");
                throw new DiscoveryRunningException(
                    "Discovery in progress. Cannot force Major Discovery");
            }
        }

		boolean activeDE = false;

		// Only checks that at least one engine is active; startMajorDiscovery decides which
		// engines actually start.
		Object[] discEngines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(discEngines); i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)
				discEngines[i];
				if (isEngineActive(engine))
				activeDE = true;
            }

        if (!activeDE) {
            throw new DiscoveryEngineNotActiveException("No Discovery Engine is Active");
        }
        // _timer must already exist here, created by activeServerInit or
        // handleTransitionToPublisher.
        _timer.setUpdateSchedule();
        startMajorDiscovery();


	}

	/**
	 * table maps each engine id to that engine's own Hashtable of selective-discovery data.
	 */
	public synchronized void startSelectiveDiscovery(Hashtable table) throws E911AdminException,
		DiscoveryEngineNotActiveException,
			DiscoveryRunningException {

            _tracer.info(E911TracerLog.getMemoryNumbers());
            _tracer.debug("Attempting to Start selective discovery");
            _tracer.info("Data is " + table);
            if (isAnyDiscoveryInProgress()) {
                _tracer.error("Failed to trigger discovery as some discovery is in progress");
                throw new DiscoveryRunningException(
                    "Discovery in progress. Cannot trigger Selective Discovery");
            }

		// Refresh the SNMP settings just before starting DE.
		CerDiscoveryEngineListLoader.instance().refreshSNMPSetting();
		// SNMP settings and SNMPv3 user settings are both reloaded before any engine starts.
		CerDiscoveryEngineListLoader.instance().refreshSNMPV3UserSetting();


            // Check if all the requested engine ids are active.
            Enumeration keys = table.keys();
            // The first pass validates every id, so an unknown or inactive engine stops the call
            // before any engine has started.
            while(keys.hasMoreElements()) {
                String engineId = (String)keys.nextElement();
                DiscoveryEngineParams engine = getDiscoveryEngineForId(engineId);
		if (engine == null || !isEngineActive(engine)){
                  _tracer.error("Engine with engine ID : " + engineId + "  is not up");
                  throw new DiscoveryEngineNotActiveException("Discovery Engine is not active");
                }
            }


            keys = table.keys();
            // The second pass can still throw partway through: engines earlier in the enumeration
            // keep running if a later one is not in state 1006.
            while(keys.hasMoreElements()) {
                String engineId = (String)keys.nextElement();
		DiscoveryEngineParams engine = getDiscoveryEngineForId(engineId);
		if (engine.getState().getStateId() == 1006) {
			Hashtable data = (Hashtable)table.get(engineId);
			engine.startSelectiveDiscovery(data);
		}
                else {
				_tracer.debug("Discovery engine " + engineId + " is not in appropriate state for firing " +
							"this command");
                    throw new DiscoveryRunningException(
                    "Discovery Engine is not ready to initiate Selective discovery");
                }
            }

         }




      /**
       * Runs a global sweep, then starts moved-phone tracking on each active engine in state 1006.
       * If any active engine lacks initial discovery, initial discovery is started instead and no
       * engine tracks moves.
       */
      public synchronized void startIncrementalDiscovery() {
            _tracer.info(E911TracerLog.getMemoryNumbers());
            _tracer.debug("Attempting to Start Incremental discovery");
            if (isAnyDiscoveryInProgress()) {
                _tracer.error("Failed to trigger discovery as some discovery is in progress");
                return;
            }

            Object[] discEngines = getArrayOfEngineList();
            for (int i=0; i < Array.getLength(discEngines); i++) {
                DiscoveryEngineParams engine = (DiscoveryEngineParams)
					discEngines[i];
                String engineId = engine.getEngineId();
                if (!isEngineActive(engine)){
                    _tracer.error("Engine with engine ID : " + engineId + "  is not up");
                }
                else if (!engine.isInitialDiscoveryComplete() ) {
                      _tracer.info("Discovery engine with " + engineId + " where initial discovery id not done");
                    _tracer.info("Firing initial discovery and skipping this incremental.");
                    startInitialDiscovery();
                    return;
                }
            }

            // Global sweep before tracking moved phones.
            preIncrementalDiscoveryProcessing();

            for (int i=0; i < Array.getLength(discEngines); i++)
            {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)
									discEngines[i];
				String engineId = engine.getEngineId();
			if (!isEngineActive(engine)){
                    _tracer.error("Engine with engine ID : " + engineId + "  is not up");
            }
            else if (engine.getState().getStateId() == 1006) {
					engine.startMovedPhoneTracking();
				}
				else
				{
				_tracer.debug("Discovery engine with " + engineId + " is not" +
						" in appropriate state for firing" +
											" this command");
				}
			}
  	}

	   /** This method allows the administrator to configure some of
       *  the parameters of Discovery Engine.
       *  The parameters this method can change in the current implementation
       *  are the TRACE and DEBUG enabled flags for the discovery engine code.
       */

    public void updateDiscoveryEngineSettings(String[] trace, String[] debug)
    {
        // load the SNMP settings from DB.
        EngineRuntimeParams runTimeParams = new EngineRuntimeParams();
        // If the SNMP list cannot be read, the messages still go out with the trace and debug
        // lists, but the SNMP list is never set.
        try {
        runTimeParams.setSnmpSettingsList(
		E911ServerGroupParameters.instance().getSNMPCommunityList());
        } catch (E911AdminException ex) {
	    ex.printStackTrace();
        }
        runTimeParams.setDebugList(debug);
        runTimeParams.setTraceList(trace);
		// One settings object goes into the message for every active engine; inactive engines get
		// nothing.
		Object[] engines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(engines); i++)
		{
			DiscoveryEngineParams engine = (DiscoveryEngineParams)engines[i];
			if (engine.getEngineStatus().isDEActive()) {
				CerUpdateDiscoverySettingsMessage msg =
				new CerUpdateDiscoverySettingsMessage();
				msg.setEngineId(engine.getEngineId());
				msg.setEngineRuntimeParameters(runTimeParams);
				_sender.enqueueMessage(msg);
			}
		}
    }



	/**
	 * Looks up the engine id that pruneList recorded for a raw CCM string; returns null when there
	 * is none.
	 */
	public String getEngineIdForProvider(String providerName) 
	{
		return (String) _ccmEngineIdMap.get(providerName);
	}
    /**
     * Returns the modified flag
     * <BR>
     * @return: boolean
     */
    public boolean isModified()
    {
        return _isModified;
    }
    
    /**
     * Returns the time stamp
     * <BR>
     * @return: java.util.Date
     */
    public Date getTimeStamp()
    {
        return _timeStamp;
    }
    /**
     * Always a one-element array holding the configured version, which may be empty.
     */
    public String[] getSupportedCCMVersions() {

        String temp[] = new String[1];
        temp[0] = _supportedCCMVersion;
        return temp;
    }
    /**
     * True when at least one engine, active or not, has completed initial discovery; it does not
     * require all of them.
     */
    public boolean isInitialDiscoveryComplete() {
        Object[] discEngines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(discEngines); i++) {
			DiscoveryEngineParams engine = (DiscoveryEngineParams)
                                                        discEngines[i];
                if (engine.isInitialDiscoveryComplete())
                    return true;
            }
            return false;
    }

    /**
     * Method to check if all DiscoveryEngine Servers are active
     */
    public boolean allDiscoveryEnginesActive() { 

        // An empty engine map counts as all active, since the loop never sets the flag to false.
        boolean allActive = true;
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
            if(!engine.getEngineStatus().isDEActive()) {
                allActive = false;
                break;
            }
        }
        return allActive;
    }
	
    /**
     * Keeps the largest trigger seen; for example, 1 then 2 then 1 leaves 2. The value drops back
     * to 0 only when all engines go idle.
     */
    protected void checkAndUpdateIncrementalTrigger(int trigger) {
        if (trigger > _needToTriggerIncremental) {
            _needToTriggerIncremental = trigger;
        }
    }
        
    /**
     * Sets the modified flag
     * <BR>
     * @parm boolean        modified flag
     */
    protected void setModified(boolean modify)
    {
        _isModified = modify;
    }
    
    /**
     * Sets the time stamp
     */
    protected void setTimeStamp()
    {
        _timeStamp = new Date();
    }

	/**
	 * Returns the live map, not a copy. init, addDiscoveryEngine and triggerMajorDiscovery can
	 * later replace the field with another map.
	 */
	public HashMap getEngines()
	{
		return _engineIdEngineMap;
	}

    /**
    * Returns a clone of _discrepantPhoneMap.
    * This map has macs -> CERPhoneDetails
    * as key value pair.
    */
    public HashMap getDiscrepantList()
    {
        return (HashMap)_discrepantPhoneMap.clone();
    }

	/**
	* Returns current aggregator state.
	* If even one engine is not IDLE aggregator
	* is not IDLE.
	*/
	public int getDiscoveryState()
	{
		// Returns the discovery state of the first active engine, in array order, whose state is
		// non-zero, or 0 when no active engine is busy. With several busy engines the result
		// depends on map order.
		Object[] discEngines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(discEngines); i++)
		{
			DiscoveryEngineParams engine = (DiscoveryEngineParams)
				discEngines[i];
			if (engine.getEngineStatus().isDEActive() &&
				engine.getEngineDiscoveryState() != 0)
				return engine.getEngineDiscoveryState();
		}
		return 0;
	}

	/**
	* This method checks if any engine is performing any type
	* of discovery.
	* @return boolean Return true ifATLEAST one engine is performing DISCOVERY .
	*/
	public boolean isAnyDiscoveryInProgress()
	{
		// Each engine with a non-zero state, active or not, first calls discoveryHungMailAlert,
		// which may mail the administrator. The method returns true at the first active busy
		// engine.
		Object[] discEngines = getArrayOfEngineList();
		for (int i=0; i < Array.getLength(discEngines); i++)
		{
			DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
			if (engine.getEngineDiscoveryState() != 0) {
				// Invoke DiscoveryHungMailAlert
                            discoveryHungMailAlert();
			}
			if (engine.getEngineStatus().isDEActive() &&
				engine.getEngineDiscoveryState() != 0)
				return true;
		}
		return false;
	}

    /**
     * This method checks if any engine is performing any type
     * of discovery to force major discovery.
     * @return boolean Return true if ATLEAST one engine is performing DISCOVERY .
     */
    public boolean checkDiscoveryInProgressForceMajor()
    {
        // Like isAnyDiscoveryInProgress, except that a set static AXL flag also counts as in
        // progress as soon as one active engine is reached.
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++)
        {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
            if (engine.getEngineDiscoveryState() != 0) {
                // Invoke DiscoveryHungMailAlert
                 discoveryHungMailAlert();
            }
            if (engine.getEngineStatus().isDEActive() &&
                   (engine.getEngineDiscoveryState() != 0 ||
                    DiscoveryEngineParams.isAXL_DISCOVERY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method checks if any engine is performing any type
     * of discovery to start AXLIncremental discovery.
     * @return boolean Return true if ATLEAST one engine is performing DISCOVERY .
     */
    public boolean checkAnyDiscoveryinProgress() {
        // Same test as checkDiscoveryInProgressForceMajor but without the hung-discovery check.
        // With no active engine it returns false even when the AXL flag is set.
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++)
        {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];

            if (engine.getEngineStatus().isDEActive()
                && (engine.getEngineDiscoveryState() != 0 ||
                    DiscoveryEngineParams.isAXL_DISCOVERY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method checks if any engine is performing Major Discovery or
     * AXL discovery and no discovery is in progress.
     * Return true if ATLEAST one engine is:
     *                          1. Performing Major discovery.
     *                          2. Already in AXL discovery(when thread is run)
     *                          3. About to initiate AXL discovery(when command is run)
     */
    public boolean isMajorOrAXLDiscoveryInProgress(){
        // Only state 1 or the AXL flag blocks here, so an active engine busy in another state
        // gives false. The hung-discovery check still runs for any non-zero state.
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
                if (engine.getEngineDiscoveryState() != 0) {
                    // Invoke DiscoveryHungMailAlert
                    discoveryHungMailAlert();
                }
                if (engine.getEngineStatus().isDEActive()
                         && ( engine.getEngineDiscoveryState() == 1
                                    || DiscoveryEngineParams.isAXL_DISCOVERY())
                    ){
                        if (DiscoveryEngineParams.isAXL_DISCOVERY()) {
                            _tracer.info("AXL Discovery in progress");
                        } else {
                            _tracer.info("Major Discovery in progress");
                        }
                        return true;
                }
            }
        _tracer.info("Major/AXL Discovery is not in Progress.");
        return false;
    }


    /**
     * Delete a CCM from Discovery Engine
     */
    public synchronized void deleteCCM(String ccmName, String engineName)
        throws E911AdminException, DiscoveryRunningException {
        if (isAnyDiscoveryInProgress()) {
            _tracer.error("Discovery in progress. Cannot delete CCM");
            throw new DiscoveryRunningException("Discovery in progress. Cannot delete CCM");
        }
        
        // The engine must exist. Its complete seed map is keyed by CCM name, and that entry's list
        // of CCM IPs drives the cleanup of unlocated entries.
        DiscoveryEngineParams engine = getDiscoveryEngineForId(engineName);

        // remove all the discrepant entries which are associated with the cm being deleted
        removeUnlocatedEntriesForCCM((ArrayList)engine.getCompleteSeedCCMList().get(ccmName), engine.getDataStore());

        
        // An active engine deletes the CCM itself. For an inactive engine, the cleanup list is
        // queued in its data store and deleted directly, and any failure is only logged.
        if (isEngineActive(engine)) {
            engine.deleteCCM(ccmName);
        } else {
            try {
				ArrayList delList = engine.deleteCCMAndGetCCMListToCleanup(
                            ccmName);
						EngineDataStore store = engine.getDataStore();
						store.addToDeletedCCMList(delList);
						store.deleteCCMListDirectly();
            } catch (Exception ex) {
				ex.printStackTrace();
				_tracer.error("CCM cannot be deleted from the DE");
            }
		}
		// The loader's stored CCM list is updated whichever branch ran.
		CerDiscoveryEngineListLoader.instance().updateEngineCCMList(engine);
	}
    
    /**
     * This method removes all the unlocated entries corresponding to the ccm being deleted
     * @param ccmList
     */
    private void removeUnlocatedEntriesForCCM(ArrayList ccmList, EngineDataStore engineDataStore) 
    {
        _tracer.debug("Aggregator.removeUnlocatedEntriesForCCM Entered with ccmList: " + ccmList);
        if(ccmList == null){
            return;
        }
        // Scans every stored discrepant entry and deletes those whose MAC is in this engine's
        // phone info with a CCM IP in ccmList. A lookup error skips only that entry.
        HashMap phDetTree = engineDataStore.getPhoneInfo();
        Enumeration discrepantEntries = E911DiscrepantEntryManager.instance()
                .discrepantElements();
        while (discrepantEntries.hasMoreElements()) {
            try {
                String key = (String) discrepantEntries.nextElement();
                E911Discrepancy discEntry = E911DiscrepantEntryManager
                        .instance().getDiscrepantEntry(key, false);
                CERPhoneDetails phoneEntry = (CERPhoneDetails) phDetTree
                        .get(discEntry.getDiscrepantMacAddress());
                if (phoneEntry != null && ccmList.contains(phoneEntry.getCCMIp())) {
                    _tracer.debug("Aggregator.removeUnlocatedEntriesForCCM Deleting discrepant entry: "
                                    + discEntry.getDiscrepantMacAddress());
                    E911DiscrepantEntryManager.instance()
                            .deleteDiscrepantEntry(discEntry);
                }
            } catch (E911AttributeRepositoryException are) {
                    _tracer.error("Aggregator.removeUnlocatedEntriesForCCM E911AttributeRepositoryException: "
                                    + are.getMessage());
            } catch (E911AdminException ae) {
                    _tracer.error("Aggregator.removeUnlocatedEntriesForCCM E911AdminException: "
                                    + ae.getMessage());
            }
        }
        _tracer.debug("Aggregator.removeUnlocatedEntriesForCCM Exiting");
    }

    /**
     * Delete a Switch from Discovery Engine
     */
    public synchronized void deleteSwitch(String switchName,
                                            String engineName)
        throws E911AdminException,DiscoveryRunningException {

        // The publisher check runs first, so nothing changes while the publisher is down. After
        // that, running discovery blocks the delete.
        if (!CERDBManager.getInstance().isPublisherActive()) {
            _tracer.error("Failed to delete seed switch from database as Publisher is not active..");
            throw new E911AdminException("Unable to delete seed switch " + switchName + " as publisher is not active.");
        }

        if (isAnyDiscoveryInProgress()) {
            _tracer.error("Discovery in progress. Cannot delete Switch");
            throw new DiscoveryRunningException(
                        "Discovery in progress. Cannot delete Switch");
        }
		_tracer.info("Switch to delete " + switchName + " in engine " + engineName);
		DiscoveryEngineParams engine = getDiscoveryEngineForId(engineName);
        
		// A null engine skips the engine-side delete. For an inactive engine, the switch is queued
		// in its store and deleted directly.
		if (engine != null) {
			if (isEngineActive(engine)) {
				engine.deleteSwitch(switchName);
            } else {
                try {
					EngineDataStore store = engine.getDataStore();
					store.addToDeletedSwitch(switchName);
					store.deleteSwitchDirectly();
                } catch (Exception ex) {
					ex.printStackTrace();
					_tracer.error("Switch could not be deleted from Engine");
                }
            }
		}


            // Get the IP address from map.
            // Count number of seedfiles which has the IP address.
            // If more than 1 retain the info
            // else delete it.
            _tracer.debug("About to delete the switch port info");
            try {
                // Get the ip address of this seed switch.
				String ip = engine.getDataStore().getIPForSwitch(switchName);
                // Adds up the switches with this IP across every engine's store. A total of 0 or 1
                // removes the zone mapping and port info for the IP; 2 or more, for example two
                // engines seeding the same IP, keeps them.
                if (ip != null) {
					Object[] discEngines = getArrayOfEngineList();
                    int noOfSeedSwitchForIp = 0;
                    // Any other seed file has this IP address ?
                    for (int i=0; i < Array.getLength(discEngines); i++) {
						DiscoveryEngineParams params = (DiscoveryEngineParams)
									   discEngines[i];
                        noOfSeedSwitchForIp +=
                      params.getDataStore().numberOfSwitchesWithIP(ip);
                    }
                    if (noOfSeedSwitchForIp <= 1) {
                        // None of the other seed files have the same IP address.
                        // Delete the info.
                        SwitchPortToZoneMap.instance().deleteSwitch(ip);
                        SwitchPortToZoneMap.instance().updateDeletedSwitchPortInfoForSwitch(ip);
                    }
                }
            } catch(Exception ex) {
				ex.printStackTrace();
				_tracer.error("Failed to delete the switch port details");
            }


 	_tracer.debug("About to delete switch from database");
            try {
                // The credential delete in the database is the only failure rethrown, as
                // E911AdminException; the failures in the earlier steps were logged.
                E911SwitchCredentials seedSwitch = E911SwitchManager.instance().
                                            getSwitchCredentials(switchName, engineName, false);
                E911SwitchManager.instance().deleteSwitchCredentials(seedSwitch, engineName);
            } catch(Exception e) {
                e.printStackTrace();
				_tracer.error("Failed to delete seed switch from database..");
				throw new E911AdminException("Unable to delete seed switch " + switchName +
												" due to :  " + e);
            } 
			CerDiscoveryEngineListLoader.instance().updateEngineSwitchList(engine);
	}

	public synchronized void stateChanged(PropertyChangeEvent evt)
	{
		_tracer.debug("Entered stateChanged");
		// Have we lost contact with a DE.
		if (evt.getPropertyName().equals("deOutOfService"))
		{
			// Only deOutOfService events are handled, and their old value is the lost E911Peer.
			// The engine is marked as lost and removed from message monitoring only if it was
			// still active.
			E911Peer peer = (E911Peer)evt.getOldValue();
			String engineId = peer.name();
			// Get the particular DE object.
			DiscoveryEngineParams engine = getDiscoveryEngineForId(engineId);
			if (engine == null) {
				_tracer.error("Failed to find engineParams for the Engine " + engineId);
                return;
            }
                
            // The value has been set to down. We need to set the state and do cleanup.
            if (!isEngineActive(engine) )
                return;
			engine.lostContact();
			CERMessageMonitorManager.instance().deleteEngineId(engineId);
            _tracer.info("@@@@After DE Lost contact Aggregator state @@ " +
			getDiscoveryState());
		}

        
        _tracer.info(E911TracerLog.getMemoryNumbers());

	}

    /**
     * Accepts null, returning false for it; otherwise reflects the engine's status.
     */
    private boolean isEngineActive(DiscoveryEngineParams engine) {
    	if (engine != null && engine.getEngineStatus().isDEActive()) {
            return true;
        } else {
    		return false;
		}
    }

/**
 * Logs each string as an INFO event; a null vector does nothing.
 */
public void logErrorMessages(Vector list) {
 		if (list == null) return;
 		Enumeration elements = list.elements();
 		while (elements.hasMoreElements()) {
 			String message = (String) elements.nextElement();
 			_tracer.logEvent(E911TracerLog._INFO, message);
 		}
 	} //end of logErrorMessages.
    
    /**
     * Builds a mail to the administrator alone. The event-viewer text is appended only when the
     * EV_DE_CONNECTION_LOST setting includes it; mail and admin errors are printed.
     */
    protected void sendMailAlertForDEFailover(String engineId, String engineHost) {
        try {
            String[] toAddress = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String subject = E911MailContents.getInstance().getDEFailOverSub();
			String thisServer = ServerGroupManager.instance().thisServer().
				getHostName();
            String message = "";
            message += E911MailContents.getInstance().getServer() + thisServer + "\n";
            message += E911MailContents.getInstance().getDEFailOverInfo();
			String msg = "Event viewer message:";
            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_DE_CONNECTION_LOST")) {
                String evMessage =  "\n" + E911EventViewerContents.getInstance().getEvDEConLost();
                message += "\n\n" + msg + "\n" + evMessage;
            }
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.error("Failed to send the DE OutOfService Mail Alert " + me);
        } catch (E911AdminException ex) {
            ex.printStackTrace();
        }
        
    }
    
    /**
     * For each reported version: if it is in the jar list but differs from CCM plus the configured
     * version, a mismatch mail is sent; if it is not in the jar list, an unsupported-version mail
     * is sent; a supported, matching version sends nothing. Each mail also logs an event.
     */
    public void sendMailCCMVersion()
    {
		try {
                   // Plain assignment, so the static field now refers to the same map object as
                   // ccmversionlistorg.
                   ccmversionlist  = DiscoveryEngineParams.ccmversionlistorg;
                   _tracer.debug("The value of versionlist is after getting back to Aggregator:: " + ccmversionlist.size());
                   //The versionlist should now be searched for the jar files present in /usr/local/CER/lib/JTAPI_JARS folder
                    Vector j = getJtapiJarList();
                    Iterator iterator = ccmversionlist.keySet().iterator();
                    _tracer.debug("The value of the jar list is" + j);
			while (iterator.hasNext()) {
                              String key = (String) iterator.next();
                              String value = ccmversionlist.get(key);
                              String _supportedCCMVersiontemp;
                              // For a configured 11.5 the target string is CCM11.5, the same form
                              // getJtapiJarList produces.
                              _supportedCCMVersiontemp = "CCM" + _supportedCCMVersion;
                              if (j.contains(value)) {
                                _tracer.debug("CER is intergrated with the supported version of CUCM");
				if (_supportedCCMVersiontemp.equals(value)) {
                                    _tracer.debug("Version in admin utility page matches with CUCM version integrated");
				} else {

				String[] toAddress = new String[1];
				toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
				String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
				String fromAddress = E911MailContents.getInstance().getSourceMailID();
				String subject = "CUCM version integrated and version" +
						" selected on CER admin utility doesn't match";
				String thisServer = ServerGroupManager.instance().
					thisServer().getHostName();
				String message = "";
				message += E911MailContents.getInstance().
						getServer() + thisServer + "\n";
                                // Replaces a leading C with U for display; for example, CXY
                                // becomes UXY.
                                String temp = value.substring(0, 1);
                                value = temp.replace('C','U') + value.substring(1);
				String evMessage = "\n Version of Cisco UCM at " + key +
						" is " + value + ". Version of Cisco UCM " + 
						"selected on Cisco ER admin utility " + 
                   				"page does not match.  Please select correct version " + 
                   				"of Cisco UCM on Cisco ER admin " +
						"utility page. ";
					message += evMessage;
					_tracer.logEvent(Integer.valueOf(3), evMessage);

					_tracer.debug("Before sending a mail alert ");
					E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
					mail.sendMessage();
                                }
			   } else {
					// Version is not among the supported JTAPI versions.
					_tracer.info("Checking for CCM version " + value);
					String[] toAddress = new String[1];
					toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
					String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
					String fromAddress = E911MailContents.getInstance().getSourceMailID();
					String subject = "CER integrated with the incorrect CUCM";
					String thisServer = ServerGroupManager.instance().thisServer().getHostName();
					String message = "";
					message += E911MailContents.getInstance().getServer() + thisServer + "\n";
					message += subject + "\n";
					// Here a U is inserted after the first character instead; for example, XYZ
					// becomes XUYZ.
					value = value.substring(0, 1) + "U" + value.substring(1);
					String evMessage =  "\n\nCallManager  " + key + " has an " +
					"incorrect version  " + value + "" +
					" which is not supported by CER. Please use the right one";
					message += evMessage;
					_tracer.logEvent(Integer.valueOf(3), evMessage);

					_tracer.debug("Before sending a mail alert ");
					E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
					mail.sendMessage();

			   }
                       }
		} catch (E911MailException me) {
			    	me.printStackTrace();
			    	_tracer.debug("Failed to send the CCM alert " + me);
		} catch (Exception e) {
			    	_tracer.debug(_tracer.getStackTrace(e));
		}
    }



// Send an e-mail about DB replication status.
public void sendMailDB()
{
    try {
    _tracer.info("Inside send mail for db replication");

    	BufferedReader br = null;
	String[] pathOutput = new String[7];
 	String[] lines = new String[8];
 	String result = "", line = "", path = "";
 	// Both branches run the same replication status script and differ only in how they find the
 	// output path: with a subscriber installed only the first output line is read, otherwise up to
 	// eight lines are scanned.
 	result = E911ServerManager.instance().isSubsciberInstalled();

 	if (result.equalsIgnoreCase("true")){
        	_tracer.info("Value of isSubscriberInstalled inside if condition : " + result);
		String command = "sudo /usr/local/cm/db/commands/dumpDBReplication.sh";
		command += " -status";
		Runtime rt = Runtime.getRuntime();
		Process process = rt.exec(command);
		// waitFor blocks until the script exits. A non-zero exit is not treated as an error, and
		// the output is read anyway.
		int exitValue = process.waitFor();
		if(exitValue == 0){
			_tracer.info("command executed successfully");
    	}

   		br = new BufferedReader(new InputStreamReader(process.getInputStream()));
   
   		line = br.readLine();

		if (line != null){
			// The path is that line with the "Output is in file " prefix removed and then trimmed.
			path = line.replaceAll("Output is in file ", "").trim();

       	_tracer.info("path :" + path);
   		}
 	}
   	else
 	{
        String command = "sudo /usr/local/cm/db/commands/dumpDBReplication.sh";
	    command += " -status";

   		Runtime rt = Runtime.getRuntime();

   		Process process = rt.exec(command);

		int exitValue = process.waitFor();

   		if(exitValue == 0){
			_tracer.info("command executed successfully");
    	}

   		br = new BufferedReader(new InputStreamReader(process.getInputStream()));
   
                for (int i = 0; i < 8; i++) {
                      lines[i] = br.readLine();
                      _tracer.info("line read is :" + lines[i]);
                }
                for (int i = 0; i < lines.length; i++) {
                      if (lines[i] != null && lines[i].contains("Output is in file")) {
                          String line1 = lines[i];
                          // Output under er/ sets the path to null, which skips the file read and
                          // the mail. A later matching line can still set a path, because all
                          // eight lines are scanned.
                          if (line1.contains("Output is in file er/")) {
                              _tracer.info("Setting path to null");
                              path = null;
                          } else {
                          path = line1.replaceAll("Output is in file ", "").trim();

                          _tracer.info("path :" + path);
                          }
                      }
		}
	}
   	_tracer.info("path is " + path);
   	if (path != null) {
       	// The output file's lines fill pathOutput in order. They are then joined with newlines,
       	// trimmed, logged as an event and mailed to the administrator.
       	FileReader fr = new FileReader(path);
       	BufferedReader buf = new BufferedReader(fr);
       		String line1 = "";
       		int k = 0;

            while ((line1 = buf.readLine()) != null) {
                   _tracer.info("line1 is" + line1);
   
                   pathOutput[k] = line1;
                   _tracer.info("pathoutput is " + pathOutput[k]);
                   k++;

       	    }   

            buf.close();
        String[] toAddress = new String[1];
        toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
        String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
        String fromAddress = E911MailContents.getInstance().getSourceMailID();
        String subject = "DB Replication Status";
	String thisServer = ServerGroupManager.instance().thisServer().getHostName();
        String evMsg = "\n Database Replication Status is as below: \n\n";
	String pathMsg = "";

        for(int i = 0; i < pathOutput.length; i++)
        {
               pathMsg += (pathOutput[i] + "\n");
        }

	evMsg += pathMsg.trim();

	_tracer.info("Path Msg: " + pathMsg);

	_tracer.logEvent(Integer.valueOf(7),evMsg);
	_tracer.info("Event logged successfully");
        String message = "";
        message += E911MailContents.getInstance().getServer() + thisServer + "\n ";
	message += "\n";
	message += evMsg.trim();

        _tracer.info("Before sending mail");
        E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
        mail.sendMessage();
   	}
   } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.debug("Failed to send the mail alert " + me);
   } catch ( Exception e ) {
           e.printStackTrace();
           _tracer.debug(_tracer.getStackTrace(e));
   }
}

 /**
  * Lists every file whose name starts with core and is not yet in the history CSV, and reports
  * them all in one mail. The history is updated only after sendMessage returns, so a failed send
  * leaves the files to be reported again.
  */
 public void sendMailCorefilegeneration() {

	try {

            String path ="/var/log/active/core/";
            File f = new File(path);
            String[] fileList = f.list();

            _tracer.debug("FileList:" + fileList.toString());
            List<String> coreFileList = new ArrayList<String>();

			for (int i=0;i<fileList.length;i++){
                              if(fileList[i].startsWith("core") && !isMailSent(fileList[i])) {
                                 coreFileList.add(fileList[i]);
                              } else {
                                  _tracer.debug("No cores or the mail notification is already " +
                                          "sent to administrator. " +  fileList[i]);
                              }
			}

            // Nothing is mailed or recorded when no new core file is found.
            if (coreFileList == null || coreFileList.isEmpty()) {
                return;
            }

            String[] toAddress = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String subject = "Core files present";
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();
            String message = "";
            message += E911MailContents.getInstance().getServer() + thisServer + "\n";
            message += subject + "\n";
            String evMessage = "\n\nCore files are generated on CER " + thisServer + "\n"
                    + "\n" + "Generated core files are " + coreFileList + "\n"
                    + "\n" + "Please run 'utils core active list' to get the list of all core files.";
            message += evMessage;
            _tracer.logEvent(Integer.valueOf(3), evMessage);
                    _tracer.debug("Before sending a mail alert ");
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
            updateMailHistory(coreFileList);

	} catch (E911MailException me) {
               me.printStackTrace();
               _tracer.debug("Failed to send core file mail alert " + me);
    	} catch (Exception e) {
        	_tracer.debug(_tracer.getStackTrace(e));
    	}
  }

    /**
     * accpointTable maps keys to E911AccessPoints. One access point with a null or empty ERL name
     * is enough, so the loop stops at the first one and i ends as 0 or 1.
     */
    public void sendMailAPERLInfo(HashMap accpointTable)
    {
		_tracer.debug("Inside sendMailAPERLInfo");
    	try {
			int i=0;
			Set setOfKeys = accpointTable.keySet();
			Iterator itr = setOfKeys.iterator();
			while (itr.hasNext()){
				String key = (String) itr.next();
				E911AccessPoints accesspoint = (E911AccessPoints) accpointTable.get(key);
				String erlName = accesspoint.getErlName();
				if (erlName == null || erlName.equals(""))
				{i++;
				break;}
			}
			if (i>0){
                String[] toAddress = new String[1];
                toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
                String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
                String fromAddress = E911MailContents.getInstance().getSourceMailID();
                String thisServer = ServerGroupManager.instance().thisServer().getHostName();
                String subject = AP_ERL;
                String message = "";
				message += ("This mail has been generated by CERServer<" + thisServer + ">:");
				message += (subject + "\n");
                String evMessage = "\nOne or more access points on CERServer <" + thisServer + "> has not been assigned an ERL."
                + " Please assign an ERL by navigating to ERL Membership -> Access Points page.";
                message += evMessage;
                _tracer.logEvent(Integer.valueOf(3), evMessage);
                        _tracer.debug("Before sending a mail alert ");
                E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
                mail.sendMessage();
    		} else {
				_tracer.debug("ERL Assigned for all AP's");
			}
		} catch (E911MailException me) {
    	    	me.printStackTrace();
	    	    _tracer.debug("Failed to send AP ERL mail alert " + me);
		} catch (Exception e) {
	    	    _tracer.debug(_tracer.getStackTrace(e));
		}
    }



/**
 * Builds version strings from jar file names: underscores become dots, the second and third
 * dot-separated tokens are joined, and CCM is prefixed. For example, a_11_5_1.jar becomes
 * a.11.5.1.jar, then 11.5, then CCM11.5. The list is sorted before it is returned.
 */
public static Vector getJtapiJarList(){
	Vector v = new Vector();

    	String path ="/usr/local/CER/lib/JTAPI_JARS";
    	File f = new File(path);
    	String[] fileList = f.list();
        String value = null;


	_tracer.debug("FileList:" + fileList.toString());
        for (int i=0;i<fileList.length;i++)
	{
            fileList[i] = fileList[i].replace('_','.');
	}
        for (int i=0;i<fileList.length;i++)
        {
            StringTokenizer st = new StringTokenizer(fileList[i],".");

            if (st.hasMoreTokens()){
		st.nextToken();
				value = st.nextToken();
				String thirdvalue = st.nextToken();
                fileList[i]= value + "." + thirdvalue;
			}
        }

 	try {
		if (fileList != null){
			for (int i=0;i<fileList.length;i++){
			   v.addElement("CCM"+fileList[i]);
                     }
		}
	} catch (Exception ex) {
        	_tracer.info("Exception caught : " + ex.getMessage());
		_tracer.info(_tracer.getStackTrace(ex));
	}
        Collections.sort(v);
        _tracer.debug("vector :" + v);
        return v;
}

    /**
     * Send mail alert for failed to register the DE.
     */
    protected void sendMailFailedToRegisterDE(String engineId, String engineHost, int count) {
        // Mails only when count lands on a growing schedule: the first point is
        // _failedToRegisterCount, and each later gap is the previous gap times
        // _failedToRegisterFactor. With the defaults 20 and 2 the points are 20, 60, 140 and 300;
        // a count of 21 stops at interval 60 and returns without mail.
        int interval = _failedToRegisterCount;
        int delay = _failedToRegisterCount;
        while (count > interval) {
            delay *= _failedToRegisterFactor;
            interval += delay;
        }
        _tracer.info("Retry Count " + count);
        if (count != interval) {
            return;
        }
        _tracer.info("Failed to register DiscoveryEngine after "+count+" retries");
        try {
            String[] toAddress = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String subject = E911MailContents.getInstance().getDEFailRegSub();
			String thisServer = ServerGroupManager.instance().thisServer().
				getHostName();
            String message = "";
            message += E911MailContents.getInstance().getServer() + thisServer + "\n";

            message += E911MailContents.getInstance().getDEFailRegInfo();

			String msg = "Event viewer message:";
            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_DE_REG_FAILED")) {
                String evMessage =  E911EventViewerContents.getInstance().getEvDERegFailed();
                message += "\n" + msg + "\n" + evMessage;
            }
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.error("Failed to send the DE OutOfService Mail Alert " + me);
        } catch (E911AdminException ex) {
            ex.printStackTrace();
        }
        
    }

	/**
	* This method should be used with care.
	* If one changes state here he/she should make sure
	* all data structures etc etc are initialized
	* in the transition to passive and then active
	* state.
	*/
    public void handleTransitionToPublisher() {
            _tracer.debug("Inside handleTransitionToPublisher()");
            // Ignored while passive. When active, the scheduler is rebuilt from scratch with only
            // the INCREMENTAL and MAJOR schedules, and then major discovery is set up.
            if (!_isAggregatorActive) {
                    _tracer.error("Aggregator is in passive state");
                    return;
            }
           
            if (_timer != null) {
                    _timer.cleanUp();
            }
			_tracer.info("DiscoveryScheduler stopped");
            _timer = new DiscoveryScheduler();

			AbstractSchedule periodic = new PeriodicSchedule("INCREMENTAL");
			if (periodic != null)
				_timer.addScheduleList(periodic);

           AbstractSchedule fixed = new FixedSchedule("MAJOR");
			if (fixed != null)
				_timer.addScheduleList(fixed);

			_timer.start();
			_tracer.info("DiscoveryScheduler started");
            triggerMajorDiscovery();
            // Log memory details.
			_tracer.info(E911TracerLog.getMemoryNumbers());
    }

    /**
     * Clears the first-discovery flag and reloads the engine list. If any engine is active, it
     * marks every engine as having initial discovery triggered and asks InitializeDiscoveryThread
     * for a new registration; with no active engine nothing more happens.
     */
    protected void triggerMajorDiscovery() {
    setFirstDiscovery(false);
            CerDiscoveryEngineListLoader.instance().init();
            _engineIdEngineMap = CerDiscoveryEngineListLoader.instance().getEngineList();
            _tracer.info("EngineIdEngineMap =\n" + _engineIdEngineMap);
            boolean isAnyDEActive = false;
                    Object[] discEngines = getArrayOfEngineList();
                    for (int i=0; i < Array.getLength(discEngines); i++) {
                        DiscoveryEngineParams engine = (DiscoveryEngineParams)
                                discEngines[i];
                        if (engine.getEngineStatus().isDEActive()){
                            isAnyDEActive = true;
                            break;
                        }
                    }

					// Marking the engines makes startInitialDiscovery skip them, so no CCM list
					// fetch is started for them from there.
					if (isAnyDEActive) {
                        // Dont want to fire initial discoery.
                                for (int i=0; i < Array.getLength(discEngines); i++) {
                            DiscoveryEngineParams engine = (DiscoveryEngineParams)
                                    discEngines[i];
                            engine.setInitialDiscoveryTriggered(true);

                        }
                        InitializeDiscoveryThread.instance().newRegistration();
                    }
    }

	/**
	* @see handleTransitionToPublisher
	*/
    public void handleTransitionToActive()
    {
         _tracer.debug("Inside Aggregator--> handleTransitionToActive()");
        // A repeated call is ignored. Otherwise the flag is set before the engine reload and
        // before activeServerInit starts the threads and the scheduler.
        if (_isAggregatorActive) {
                _tracer.error("Aggregator is already in active state");
                return;
         }
        _isAggregatorActive = true;
        triggerMajorDiscovery();
        activeServerInit();
         _tracer.info(E911TracerLog.getMemoryNumbers());
	}

	/**
	* @see handleTransitionToPublisher
	*/
    public void handleTransitionToPassive()
    {
        _tracer.debug("Inside Aggregator--> handleTransitionToPassive()");
        // Stops both worker threads and the scheduler. No cached discovery data or engine map is
        // cleared here.
        if (!_isAggregatorActive) {
                _tracer.error("Aggregator is already in passive state");
                return;
        }
        _isAggregatorActive = false;

        RegistrationUpdateThread.instance().stopThread();
		_tracer.info("RegistrationUpdateThread thread stopped");
        InitializeDiscoveryThread.instance().stopThread();
		_tracer.info("InitializeDiscoveryThread thread stopped");
        if (_timer != null) {
                _timer.cleanUp();
        }
		_tracer.info("DiscoveryScheduler stopped");
        
        _tracer.info(E911TracerLog.getMemoryNumbers());

	}    

    /**
     * Starts both worker threads and creates a scheduler with the INCREMENTAL, AXLINCREMENTAL and
     * MAJOR schedules; init and handleTransitionToActive call it.
     */
    public void activeServerInit() {
        _tracer.debug("Inside Aggregator--> activeServerInit()");
        RegistrationUpdateThread.instance().start();
		_tracer.info("RegistrationUpdateThread thread started");
        InitializeDiscoveryThread.instance().start();
		_tracer.info("InitializeDiscoveryThread thread started");
        _timer = new DiscoveryScheduler();

		AbstractSchedule periodic = new PeriodicSchedule("INCREMENTAL");
		if (periodic != null)
			_timer.addScheduleList(periodic);


        AbstractSchedule axlperiodic = new PeriodicSchedule("AXLINCREMENTAL");
        if (axlperiodic != null)
            _timer.addScheduleList(axlperiodic);
		
		AbstractSchedule fixed = new FixedSchedule("MAJOR");
		if (fixed != null)
			_timer.addScheduleList(fixed);

		_timer.start();
		_tracer.info("DiscoveryScheduler started");
		_tracer.info(E911TracerLog.getMemoryNumbers());
    }

    /**
     * This method checks if  Jabber implementation
     * @return boolean true - Jabber is imlemented.
     */
    public boolean checkForJabberImplementation() {
        // True as soon as any active engine's data store passes checkJabberSupportedCCMVersion;
        // inactive engines and null stores are skipped.
        Object[] discEngines = getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
            String engineId = engine.getEngineId();
            if (!isEngineActive(engine)){
                _tracer.error("Engine with engine ID : " + engineId +
                        "  is not up");
            } else if (engine.getDataStore() != null) {
                if (engine.getDataStore().checkJabberSupportedCCMVersion(engineId)) {
                    _tracer.info("JabberImplementation., since one of the CUCM has a version >= 12.5su");
                    return true;
                }
            }
        }
        _tracer.info("Not a JabberImplementation");
        return false;
    }

    /*
     * This method starts AXL incremental discovery on the active engines.
     */

    public synchronized void startAXLIncrementalDiscovery() {
          _tracer.info(E911TracerLog.getMemoryNumbers());
          _tracer.debug("Attempting to Start AXLIncremental discovery");
          // isJabber records which branch ran, because it later decides whether engine state
          // matters for the pull.
          boolean isJabber = false;
          /*
           * Default case : Jabber is not integrated
           *    Below functionality follows, if  DiscoveryRunningException generated,
           *                  AXLDiscovery warning generated.
           *           Else
           *                  Allow to go ahead with discovery.
           */
          if (checkForJabberImplementation()) {
                    isJabber = true;
                    if (isMajorOrAXLDiscoveryInProgress() ){
                            _tracer.error("Failed to trigger discovery as Major/AXL discovery is in progress");
                            return;
                    }
          } else {
              _tracer.info("Not a Jabber implemntation");
              if (isAnyDiscoveryInProgress()) {
                  _tracer.error("Failed to trigger discovery as some discovery is in progress");
                  return;
              }
          }

          // As in startIncrementalDiscovery, one active engine without initial discovery sends the
          // call to startInitialDiscovery, and no engine pulls.
          Object[] discEngines = getArrayOfEngineList();
          for (int i=0; i < Array.getLength(discEngines); i++) {
               DiscoveryEngineParams engine = (DiscoveryEngineParams)
                                                                  discEngines[i];
              String engineId = engine.getEngineId();
              if (!isEngineActive(engine)){
                  _tracer.error("Engine with engine ID : " + engineId
                                + "  is not up");
              } else if (!engine.isInitialDiscoveryComplete() ) {
                    _tracer.info("Discovery engine with " + engineId + " where initial discovery id not done");
                    _tracer.info("Firing initial discovery and skipping this incremental.");
                    startInitialDiscovery();
                  return;   
              }
          }

          for (int i=0; i < Array.getLength(discEngines); i++)
          {
                  DiscoveryEngineParams engine = (DiscoveryEngineParams) discEngines[i];
                  String engineId = engine.getEngineId();
                 if (!isEngineActive(engine)){
                    _tracer.error("Engine with engine ID : " + engineId +
                                "  is not up");
                 } else {
                    _tracer.debug("Pull AXL CN here.");

                    // On the Jabber path the static AXL flag is set and the pull runs whatever the
                    // engine state; otherwise only engines in state 1006 pull.
                    // initiateBackUPprocess clears the flag again.
                    if (isJabber) {
                        DiscoveryEngineParams.setAXL_DISCOVERY(true);
                        engine.pullAXLCNF();
                    } else if (engine.getState().getStateId() ==
                           1006) {
                       engine.pullAXLCNF();
                    } else {
                        _tracer.debug("Discovery engine with " + engineId + " is" +
                                   " not in appropriate state for firing" +
                                                          " this command");
                    }
                 }
          }
    }

    /**
    * This method allows to take the backup of the data.
    */
    public void initiateBackUPprocess(String discoveryEngineId) {

         getArrayOfEngineList();

        try {

            if(null != discoveryEngineId && discoveryEngineId != ""){
                    DiscoveryEngineParams engine = getDiscoveryEngineForId(discoveryEngineId);

                    // For a known engine, the AXL timestamp is stored, the incremental-done notice
                    // is sent, old data is stored and the AXL flag is cleared, in that order. If a
                    // step throws, the later steps, including clearing the flag, are skipped.
                    if(engine != null) {
                        engine.getDataStore().setTimeStamp(String.valueOf(get_axlTimeStamp().getTime()));
                        MasterBackupDataManager.instance().sendIncrementalDiscoveryDone();
                        engine.getDataStore().storeOldData();
                        DiscoveryEngineParams.setAXL_DISCOVERY(false);
                    }else{
                        _tracer.error("AXL Discovery unable to take the engine");
                    }
            }else{
                _tracer.error("AXL Discovery EngineId is null");
            }
        } catch (Exception e) {
                _tracer.error("AXL Discovery Exception while taking backup is :" +e.getMessage());
        }
    }


    /**
     * Each key is parsed on its own, so a missing or non-numeric value falls back only to its own
     * default. The defaults match the static initializers at the end of the class.
     */
    public static void readFromPropertyFile() {
        try {
            
            // If the properties file itself cannot be loaded, the outer catch leaves every static
            // value as it was.
            AppProperties _aggValues = AppProperties.loadProperties(_AGGREGATOR_PROP_FILE);
            
            String temp = null;
            
            try {
                temp = _aggValues.getString(_AGGREGATOR_DE_KEEPALIVE_COUNT).trim();
                _aggDE_KeepAliveCount = Integer.parseInt(temp);
                _tracer.info("Aggregator DE KeepAlive Count = " + _aggDE_KeepAliveCount);
            } catch (Exception e) {
                e.printStackTrace();
                _tracer.error(_AGGREGATOR_DE_KEEPALIVE_COUNT + " Key not found.");
                _aggDE_KeepAliveCount = 5;
            }
            
            
            try {
                temp = _aggValues.getString(_AGGREGATOR_DE_KEEPALIVE_INTERVAL).trim();
                _aggDE_KeepAliveInterval = Integer.parseInt(temp);
                _tracer.info("Aggregator DE KeepAlive Interval = " + _aggDE_KeepAliveInterval);
            } catch (Exception e) {
                e.printStackTrace();
                _tracer.error(_AGGREGATOR_DE_KEEPALIVE_INTERVAL + " Key not found or invalid value.");
                _aggDE_KeepAliveInterval = 45000;
            }
			
            
            try {
                temp = _aggValues.getString(_AGGREGATOR_DE_PEER_TCP_PORT).trim();
                _aggDE_PeerTCPPort = Integer.parseInt(temp);
                _tracer.info("Aggregator DE Peer TCPPort = " + _aggDE_PeerTCPPort);
            } catch (Exception e) {
                e.printStackTrace();
                _tracer.error(_AGGREGATOR_DE_PEER_TCP_PORT + " Key not found or invalid value.");
                _aggDE_PeerTCPPort = 32479;
            }
            
            try {
                temp = _aggValues.getString(_REGISTRATION_RETRY_INTERVAL).trim();
                _registration_RetryInterval= Integer.parseInt(temp);
                _tracer.info("Registration Retry Interval = " + _registration_RetryInterval);
            } catch (Exception e) {
                e.printStackTrace();
                _tracer.error(_REGISTRATION_RETRY_INTERVAL + " Key not found or invalid value.");
                _registration_RetryInterval  = 20000;
            }
            
            try {
                temp = _aggValues.getString(_WAIT_FOR_ALL_REGISTRATION).trim();
                _waitFor_AllRegistration = Integer.parseInt(temp);
                _tracer.info("Aggregator DE KeepAlive Count = " + _waitFor_AllRegistration);
            } catch (Exception e) {
                e.printStackTrace();
                _tracer.error(_WAIT_FOR_ALL_REGISTRATION + " Key not found or invalid value.");
                _waitFor_AllRegistration = 180000;
            }

            try {
                temp = _aggValues.getString(_MAX_NO_DISCOVERY_TIME).trim();
                _maxNoDiscoveryTime = Long.parseLong(temp);
                _tracer.info("Max duration for which no Incrmental discovery is run = " + _maxNoDiscoveryTime);
            } catch (Exception ex) {
                ex.printStackTrace();
                _tracer.error(_MAX_NO_DISCOVERY_TIME + " Key not found or invalid value.");
                _maxNoDiscoveryTime = 7200000L;
            }

            try {
                temp = _aggValues.getString(_ALERT_FAILED_TO_REGISTER_COUNT).trim();
                _failedToRegisterCount = Integer.parseInt(temp);
                _tracer.info("Failed to register alert count = " + _failedToRegisterCount);
            } catch (Exception ex) {
                ex.printStackTrace();
				_tracer.error(_ALERT_FAILED_TO_REGISTER_COUNT + " Key not found or invalid value.");
                _failedToRegisterCount = 20;
            }

            try {
                temp = _aggValues.getString(_ALERT_FAILED_TO_REGISTER_FACTOR).trim();
                _failedToRegisterFactor = Integer.parseInt(temp);
                _tracer.info("Failed to register alert factor = " + _failedToRegisterFactor);
            } catch (Exception ex) {
                ex.printStackTrace();
				_tracer.error(_ALERT_FAILED_TO_REGISTER_FACTOR + " Key not found or invalid value.");
                _failedToRegisterFactor = 2;
            }           
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }


    /**
    * Interested consumers will add their hooks.
    * @param   TrackingObserverIf  observer
    */
    public synchronized void addTrackingObserver(TrackingObserverIf observer) {
		// Observers go into the static _consumers vector, which all instances share; a duplicate
		// registration is not rejected.
		_consumers.addElement(observer);
    }

    /**
    * Interested consumers will remove their hooks.
    * @param   TrackingObserverIf  observer
    */
    public synchronized void deleteTrackingObserver(TrackingObserverIf observer) {
		_consumers.removeElement(observer);
    }

	/**
	* This method notifies the listener & provides details
	* @param discoveryType Major/ Incremental Discovery completed. Int
	* @param eventType Tracking completed
	* Note Hold the lock when invoking.
	*/
	private void notifyTrackingObservers(int discoveryType, int eventType) {
		_tracer.info("Entered notifyTrackingObservers()");
		_tracer.info(" Discovery Type =" + discoveryType + " Event type =" + eventType);
		Enumeration observers = _consumers.elements();
		
		// An exception from one observer is logged, and the remaining observers are still
		// notified.
		while (observers.hasMoreElements()) {
      		try {
        		TrackingObserverIf observerIf =
					(TrackingObserverIf)observers.nextElement();
        		switch(eventType) {
        			case 1:
						observerIf.trackingCompleted(discoveryType);
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
                _tracer.error("Error sending notifications to listeners " + ex);
			}
		}
	}
    
    /**
    * Returns  the total number of tracked Phones.
    * @return int Numebr of tracked Phones.
    */
	public int numberOfTrackedPhones() {
		// Adds up phone counts over active engines. Any active engine reporting -1 makes the
		// result -1, and an exception gives 0; for example, 10 and 5 give 15, while 10 and -1 give
		// -1.
		try {
            _tracer.debug(" Inside the numberOfTrackedPhones ");
            int count = 0;
			Object[] discEngines = getArrayOfEngineList();
            for(int i=0; i < Array.getLength(discEngines); i++) {
                DiscoveryEngineParams thisEngine =
							(DiscoveryEngineParams)discEngines[i];
                if (thisEngine != null && 
                            isEngineActive(thisEngine)) {
					if (thisEngine.getDataStore().getNumberOfPhones() == -1) {
						return -1;
					}
                    count += thisEngine.getDataStore().getNumberOfPhones();
				}
            }
            return count;
		} catch (Exception ex) {
            ex.printStackTrace();
			_tracer.error("Failed to get number of tracked phones");
        }
		return 0;
	}
    
    /**
    * Returns the all tracked phones.
    * @return HashMap A lost of Tracked Phones, empty if none found.
    */
    public HashMap getTrackedPhones() {
            // Returns the macPhoneInfoTempnewclone field of an active engine's store itself, not a
            // merged copy. With several active engines it comes from the last one in array order,
            // and with none it is an empty map.
            _tracer.debug("Inside getTrackedPhones **** ");
            HashMap temp = new HashMap();
            try {
                    Object[] discEngines = getArrayOfEngineList();
                    for( int i=0; i < Array.getLength(discEngines); i++)
                    {
                            DiscoveryEngineParams thisEngine =
			(DiscoveryEngineParams)discEngines[i];
                            if (thisEngine != null && isEngineActive(thisEngine)) {
                                    temp = thisEngine.getDataStore().macPhoneInfoTempnewclone;
                            }
                    }
            } catch (Exception ex) {
                    ex.printStackTrace();
                    _tracer.error("Failed to get the tracked phone details");
            }
            return temp;
    }
    
    /**
    * Returns the all non tracked phones.
    * @return HashMap A lost of Non Tracked Phones, empty if none found.
    */
    public HashMap getNonTrackedPhones() {
            // Same selection as getTrackedPhones, using the macPhonenontrackable field.
            _tracer.debug(" Inside getTrackedPhones()");
            HashMap temp = new HashMap();
            try {
                    Object[] discEngines = getArrayOfEngineList();
                    for (int i = 0; i < Array.getLength(discEngines); i++) {
                            DiscoveryEngineParams thisEngine =
                            (DiscoveryEngineParams)discEngines[i];
                            if (thisEngine != null && isEngineActive(thisEngine)) {
                                    temp = thisEngine.getDataStore()
                                            .macPhonenontrackable;
                                    _tracer.debug("Non Tracked Phones"+
                                        " in getNonTracked Phones "+temp);
                            }
                    }
            } catch (Exception ex) {
                ex.printStackTrace();
                _tracer.error("Failed to get the non tracked phone details");
            }
            return temp;
    }
    
    /**
     * Worked example: a reset to 100 followed by updates of 5 and 3 makes phoneCountHighMark
     * return 108.
     */
    public void resetPhoneCount(int phoneCount){
        _tracer.debug("daily usage count old value =  "+totalCount);
        totalCount = phoneCount;
        _tracer.debug("daily usage count new value =  "+totalCount);
    }

    public void updatePhoneCount(int incrPhoneCount){
        _tracer.debug("count of phones in incremental discovery =  "+incrPhoneCount);
        totalCount = totalCount + incrPhoneCount;
    }

    public int phoneCountHighMark(){
        _tracer.debug("total tracked phone count =  "+totalCount);
        return totalCount;
    }

    /**
     * Set to true by init and to false by triggerMajorDiscovery. Both accessors lock the instance
     * even though the field is static.
     */
    public synchronized boolean isFirstDiscovery() {
        return _first_discovery;
    }

    public synchronized void setFirstDiscovery(boolean value) {
        _first_discovery = value;
    }

	public boolean isServerActive() {
		return _isAggregatorActive;
    }
    
    /**
     * Elapsed time since _timeStamp is cut down to whole hours, and a configured value of 0 turns
     * the alert off. For example, 25.9 hours with a threshold of 24 gives 25 and sends mail, while
     * 23.9 hours gives 23 and sends nothing. Any failure is only logged.
     */
    public void discoveryHungMailAlert(){
        try{
            _tracer.debug("Last discovery Time Stamp :" + this._timeStamp
                        +" hours :" +_timeStamp.getHours() +
                        " minutes :" +_timeStamp.getMinutes());
			int timediff = (int) ((System.currentTimeMillis() - this._timeStamp.getTime())/(1000*60*60));
			int configDiscoveryVal = E911ServerGroupParameters.instance().getdiscoveryalert();
            _tracer.debug("Configured discovery alert time: "+configDiscoveryVal);
            if (configDiscoveryVal != 0) {
			if (timediff >= configDiscoveryVal) {
				String[] toAddress = new String[1];
				toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
				String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
				String fromAddress = E911MailContents.getInstance().getSourceMailID();
				String subject = "Phone Discovery delayed alert";
				String message = "Last phone discovery has exceeded the estimated time.\n" + 
				"It is possible that Phone tracking might have stalled. Please verify the phone tracking logs." +
				"If stalled, please restart the Phone tracking Engine service.";
				E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
				_tracer.debug("Last discovery tooks more than 23 hours. sending an mail alert to " + 
				toAddress + " and timediff is :" + timediff);
				mail.sendMessage();
            }
            }
		} catch (Exception ex) {
            _tracer.error("Failed in sending Email :" + ex.getMessage());
		}
}


    
    // Waits for the configured discovery alert time, then checks for a hung discovery.
    public void discoveryThresholdTimeCheck(){
	// Blocks the calling thread for the configured number of hours before running one
	// hung-discovery check; for example, a value of 3 sleeps 3 * 3600000 = 10800000 ms.
	_tracer.debug("Entered discoveryThresholdTimeCheck()" + System.currentTimeMillis());

		try{
                    int configDiscoveryVal = E911ServerGroupParameters.instance().getdiscoveryalert();
                        
			_tracer.debug("Thread is going to sleep for --- configDiscoveryVal :"  + configDiscoveryVal + " hrs");
                    Thread.sleep(configDiscoveryVal*60*60*1000); // Convert into millisecs
                    _tracer.debug("Checking the discovery tooks more than threshold or not");
                    discoveryHungMailAlert();

		}catch(Exception e){
			e.printStackTrace();
		}
        
    }
    
    /**
     * Appends one line per core file with its name, its last-modified date and Y, creating the
     * file and writing the header first when it is empty. Errors are traced, and the writer is
     * closed in finally.
     */
    private void updateMailHistory(List<String> coreFileList) {

            BufferedWriter bufWriter = null;
            try {
                    File file = new File(COREFILE_MAILHISTORY_LOC);
                    if(!file.exists()){
                            file.createNewFile();
                    }

                    bufWriter = new BufferedWriter(new FileWriter(file,true));
                    if (file.length() == 0) {
                        bufWriter.append(FILEHEADER);
                        bufWriter.append("\n");
                    }


                    for(String fileName:coreFileList){
                            File inputFile = new File("/var/log/active/core/"+fileName);
                            bufWriter.append(inputFile.getName());
                            bufWriter.append(",");
                            bufWriter.append(String.valueOf(new Date(inputFile.lastModified())));
                            bufWriter.append(",");
                            bufWriter.append("Y");
                            bufWriter.append("\n");
                    }
            }catch (Exception e) {
                    _tracer.debug("Exception :  "+e);
            }finally{
                    try {
                            if (bufWriter != null) {
                                    bufWriter.close();
                            }	
                    } catch (IOException ie) {
                            _tracer.debug("IOException : "+ie);
                    }
            }
    }

    /**
     * True when any line's first comma-separated field equals the core file name exactly. A
     * missing history file or a read error gives false, so that file is reported again.
     */
    private boolean isMailSent(String coreFileName){
            String line = null;
            BufferedReader bufReader = null;
            boolean sendMail = false;

            try {
                    File file = new File(COREFILE_MAILHISTORY_LOC);
                    if (file.exists()) {
                            bufReader = new BufferedReader(new FileReader(file));
                            while ((line = bufReader.readLine()) != null) {
                                    if (line.contains(coreFileName) && line.split(",").length > 0 && line.split(",")[0]
                                                    .equals(coreFileName)) {
                                            sendMail = true;
                                    }
                            }
                    }
            } catch (Exception e) {
                    _tracer.debug("Exception in catch block : "+e);
            }finally{
                    try {
                            if (bufReader != null) {
                                    bufReader.close();
                            }
                    } catch (IOException ie) {
                            _tracer.debug("IO Exception in finally block : "+ie);
                    }
            }	
            _tracer.debug("Is mail sent already : "+sendMail);
            return sendMail;
    }



    
    /*
    * This method will read the Jabber devices from the Jabber xml file.
    */
    public void readJabberProperties() {
        _tracer.info("Read Jabber Properties: Started");
        Document doc = null;
        FileInputStream fis = null;
        try {
            _tracer.info("Read Jabber Properties: Load XML file");
            // Reads JabberDevices.xml from the etc directory under the E911 root.
            fis = new FileInputStream(E911Bootstrap.getE911Root() + "/etc/JabberDevices.xml");
            InputSource ins = new InputSource(fis);
            DOMParser parser = new DOMParser();
            // Do not resolve external entities or DTDs.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(ins);
            
            doc = parser.getDocument();
        } catch (Exception ex) {
            _tracer.info("Read Jabber Properties: Exception");
            ex.printStackTrace();
            _tracer.info("Read Jabber Properties: Reading file : Invalid xml File "+ex.getMessage());
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                _tracer.info("Read Jabber Properties: Exception finally");
                e.printStackTrace();
                _tracer.info("Read Jabber Properties: Reading file "+e.getMessage());
            }
        }
        // The map is replaced before parsing starts, so a missing or unparsable file leaves it
        // empty, and a failure partway keeps only the entries read up to that point.
        jabberDevices = new HashMap<String, String>();
        try {
            _tracer.info("Read Jabber Properties: Reading XML Started");
            Node root = doc.getDocumentElement();
            if (root == null) {
                throw new E911AdminException("Invalid xml File");
            }
            NodeList deviceList = root.getChildNodes();
            for (int i = 0; i < deviceList.getLength(); i++) {
                Node device = deviceList.item(i);
                // Only direct children of the root named Device are read; text and other nodes are
                // skipped.
                if (!"Device".equals(device.getNodeName())) {
                    _tracer.info("Read Jabber Properties: No parameter called Device in XML file");
                    continue;
                }
                Element deviceElement = (Element)device;
                
                // Uses the first type and first description element of each Device. When a type
                // appears twice, its first description is kept.
                if ((deviceElement.getElementsByTagName("type") == null)
                    || (deviceElement.getElementsByTagName("description") == null)) {
                    _tracer.info("Read Jabber Properties: Type and Description Error");
                    throw new E911AdminException("Type and Description Error");
                }

                String type = deviceElement.getElementsByTagName("type").item(0).getTextContent();
                String description = deviceElement.getElementsByTagName("description").item(0).getTextContent();
                if (!jabberDevices.containsKey(type)) {
                    jabberDevices.put(type,description);
                }
            }
        } catch (Exception e) {
            _tracer.info("Read Jabber Properties: Error while parsing the data");
            e.printStackTrace();
            _tracer.info("Read Jabber Properties:parsing file "+e.getMessage());
        }
        _tracer.info("Read Jabber Properties: Print :" + jabberDevices.keySet());
        _tracer.info("Read Jabber Properties: Print :" + jabberDevices.toString());
        _tracer.info("Read Jabber Properties: End");
    }
                
    /**
     * Matches deviceType against the stored descriptions (the map values), not the type keys. A
     * null argument or an empty map gives false.
     */
    public boolean checkForJabberDevice(String deviceType) {
        if (deviceType != null) {
            if (!jabberDevices.isEmpty()) {
                if (jabberDevices.containsValue(deviceType)) {
                    return true;
                }
            }
        }
        return false;
    }
	/**
	 * Static, so observers added through any instance share a single list.
	 */
	private static Vector _consumers = new Vector();
	/**
	 * Path of the properties file and the key names that readFromPropertyFile reads; each key
	 * string equals its field name.
	 */
	private static String _AGGREGATOR_PROP_FILE = "etc/Aggregator.properties";
		private static String _AGGREGATOR_DE_KEEPALIVE_COUNT = "_AGGREGATOR_DE_KEEPALIVE_COUNT";
		private static String _AGGREGATOR_DE_KEEPALIVE_INTERVAL= "_AGGREGATOR_DE_KEEPALIVE_INTERVAL";
		private static String _AGGREGATOR_DE_PEER_TCP_PORT = "_AGGREGATOR_DE_PEER_TCP_PORT";
		private static String _REGISTRATION_RETRY_INTERVAL = "_REGISTRATION_RETRY_INTERVAL";
		private static String _WAIT_FOR_ALL_REGISTRATION = "_WAIT_FOR_ALL_REGISTRATION";
		private static String _MAX_NO_DISCOVERY_TIME = "_MAX_NO_DISCOVERY_TIME";
		private static String _ALERT_FAILED_TO_REGISTER_COUNT = "_ALERT_FAILED_TO_REGISTER_COUNT";
		private static String _ALERT_FAILED_TO_REGISTER_FACTOR = "_ALERT_FAILED_TO_REGISTER_FACTOR";


	/**
	 * Static field, read and written through synchronized instance methods.
	 */
	private static boolean _first_discovery = false;
	/**
	 * These static defaults hold until readFromPropertyFile overwrites them during init.
	 * startRegistrationSequence sends the keep-alive count, keep-alive interval and peer TCP port.
	 */
	public static int _aggDE_KeepAliveCount = 5;
	public static int _aggDE_KeepAliveInterval = 45000;
	public static int _aggDE_PeerTCPPort = 32479;
	public static int _registration_RetryInterval = 20000;
	public static int _waitFor_AllRegistration = 180000;
	/**
	 * 7200000 / 3600000 = 2 hours. After a gap this long without idle completion,
	 * processPhoneListFetched forces type 2.
	 */
	public static long _maxNoDiscoveryTime = 7200000L;
    /**
     * _failedToRegisterCount is both the first alert point and the first gap, and
     * _failedToRegisterFactor multiplies every later gap.
     */
    public static int _failedToRegisterCount = 20;
    public static int _failedToRegisterFactor = 2;
	}

/*
 * Tracks one discovery engine for the aggregator: its id and host, its seed switch and CCM lists,
 * its SNMP maps, its data store and status, and a state machine driven by messages.
 * initStateMachine binds each pair of state id and message id to a public handler name;
 * processMessage finds the handler for the current state and the incoming message and calls it by
 * reflection through getTransitionMethod. The protected start and delete methods queue requests on
 * the aggregator's message sender and set the numeric discovery state. The matching Response and
 * Complete handlers then move the CerState, merge returned data into the EngineDataStore and
 * report the new state to the Aggregator. Public static maps (phone table, CCM versions, deltas)
 * and the AXL_DISCOVERY flag are shared across instances and with AccessPointDiscoverManager.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.EngineRuntimeParams;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.common.fsm.CerStateMachineException;
import com.cisco.e911.common.fsm.StateMachine;
import com.cisco.e911.common.fsm.TransitionFunctionIf;
import com.cisco.e911.common.fsm.states.CCMListFetchedState;
import com.cisco.e911.common.fsm.states.CerState;
import com.cisco.e911.common.fsm.states.DiscoveryState;
import com.cisco.e911.common.fsm.states.GetCCMListState;
import com.cisco.e911.common.fsm.states.IdleState;
import com.cisco.e911.common.fsm.states.PhoneListFetchedState;
import com.cisco.e911.common.fsm.states.RegisteredState;
import com.cisco.e911.common.fsm.states.StartState;
import com.cisco.e911.common.fsm.states.TrackMovedPhonesState;
import com.cisco.e911.common.messages.CerDeleteCCMCompleteMessage;
import com.cisco.e911.common.messages.CerDeleteCCMRequestMessage;
import com.cisco.e911.common.messages.CerDeleteSwitchCompleteMessage;
import com.cisco.e911.common.messages.CerDeleteSwitchRequestMessage;
import com.cisco.e911.common.messages.CerDiscoveryCompleteMessage;
import com.cisco.e911.common.messages.CerIncDiscoveryCompleteMessage;
import com.cisco.e911.common.messages.CerInitializeDiscoveryMessage;
import com.cisco.e911.common.messages.CerSeedSwitchDetails;
import com.cisco.e911.common.messages.CerSelectiveDiscoveryCompleteMessage;
import com.cisco.e911.common.messages.CerStartDiscoveryMessage;
import com.cisco.e911.common.messages.CerStartDiscoveryResponseMessage;
import com.cisco.e911.common.messages.CerStartFetchCCMListMessage;
import com.cisco.e911.common.messages.CerStartFetchCCMListResponseMessage;
import com.cisco.e911.common.messages.CerTrackMovedPhonesCompleteMessage;
import com.cisco.e911.common.messages.CerTrackMovedPhonesMessage;
import com.cisco.e911.common.messages.MessageIf;
import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.offpremises.AXLRequestResponseHandler;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.DiscoveryRunningException;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.nm.util.LogMsg;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds parameters related to a discovery engine. The aggregator component 
 * maintains a list of DiscoveryEngineParams 
 */
public class DiscoveryEngineParams implements TransitionFunctionIf
{
    /**
     * Shares the Aggregator's tracer, so the messages of every engine end up in the aggregator
     * trace.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;

    /**
     * Shares the access point manager's tracer; pullAXLCNF and the access point branches of
     * discovery_DiscoveryComplete log here.
     */
    private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;

    /**
     * Created in the constructor and filled by initStateMachine; findTransition resolves a state
     * id and a message id to the handler Method that processMessage invokes.
     */
    private static StateMachine _fsm = null;

    private String _engineId; 

    private String _host; 

    /**
     * Current CerState; its getStateId selects which handlers processMessage can reach. It starts
     * as StartState and goes back to StartState in resetDiscoveryEngineStates.
     */
    private CerState _thisState = null; 

    /**
     * Only ever set to true, by discovery_DiscoveryComplete and
     * discovery_SelectiveDiscoveryComplete; nothing in this class clears it.
     */
    private boolean _initialDiscoveryComplete = false; 

    /**
     * Set of CerSeedSwitchDetails. startSelectiveDiscovery reads and adds to it directly, so it
     * must be set through setSeedSwitchList before the "allNonDiscoveredSwitches" path runs.
     */
    private HashSet _switchList = null; 

    /**
     * Cluster seed list sent unchanged as "CCM" by startFetchCCMList;
     * deleteCCMAndGetCCMListToCleanup removes entries from it, so it must be non-null by then.
     */
    private ArrayList _originalCCMClusterList = null;

    /**
     * Maps each cluster key to an ArrayList of CCM entry strings. idle_StartFetchCCMListResponse
     * puts into it, so it must already be set through setCompleteSeedCCMList; getSeedCCMList
     * flattens it and getCCMSnmpMapList walks it.
     */
    private HashMap _completeCCMSeedList = null;

    /**
     * Maps an address string to a Boolean read as isSnmpV3. getCCMSnmpMapList adds entries to this
     * map in place and returns the same object.
     */
    private HashMap _ccmSnmpMapList = null;

    /**
     * Passed through unchanged as "SWITCHSNMPMAP" in every seed map this class builds.
     */
    private HashMap _switchSnmpList = null;

    /**
     * Per-engine store that the completion handlers merge engine results into; it also holds the
     * AccessPointDiscoverManager that pullAXLCNF reads.
     */
    private EngineDataStore _store = new EngineDataStore(); 

    /**
     * Active, not-active and out-of-service status; start_RegistrationResponse marks it active and
     * resetDiscoveryEngineStates marks it not active.
     */
    private CerDEStatus _status = new CerDEStatus(); 

    //defines the current discovery state of engine (0 = no discovery)
    private int _discoveryState = 0; 

    //flag to check if initialDiscovery triggered
    private boolean _initialDiscoveryTriggered = false;

    //CCM versions data
    public static HashMap ccmversionlisttemp = null;

    //delta data
    public static HashMap deltalisttemp = null;

    //CCM version data
    public static HashMap ccmversionlistorg = null;
    
    public static HashMap nontrackablelist = new HashMap(1);

    /**
     * Replaced with the "PHONETABLEINFO" entry on each full discovery;
     * trackMovedPhones_TrackMovedPhonesComplete uses it to avoid counting phones that are already
     * known, and pullAXLCNF hands it to AccessPointDiscoverManager.
     */
    public static HashMap phonetablelist = new HashMap(1);

    //delta CDP table
    public static HashMap deltaCDPTable = new HashMap(1);

    //delta CAM table
    public static HashMap deltaCAMTable = new HashMap(1);

    //delta table
    public static HashMap deltaTable = new HashMap(1);

	/**
	 * pullAXLCNF sets this to false whenever an AXL pass finds no changes or fails; no method in
	 * this class sets it to true.
	 */
	public static boolean AXL_DISCOVERY = false;
	
	public static boolean isAXL_DISCOVERY() {
		return AXL_DISCOVERY;
	}

	public static void setAXL_DISCOVERY(boolean aXL_DISCOVERY) {
		AXL_DISCOVERY = aXL_DISCOVERY;
	}

	/**
     * Constructor for DiscoveryEngineParams 
     * 
     * @param eId    discovery engine ID 
     * @param host   discovery engine host name / IP address 
     */
    public DiscoveryEngineParams(String eId, String host) 
    {
        _engineId = eId; 
        _host = host; 
        // initStateMachine calls _fsm, so the machine must exist before that call.
        _fsm = new StateMachine(this);
        initStateMachine();
        // Starting in StartState means only the registration response and reject messages can
        // match until the engine registers.
        _thisState = new StartState(); 
    }

    /**
     * Initialize the state machine
     */
    public void initStateMachine()
    {
        // Each state() call opens a state, and the messageTransition calls after it bind message
        // ids to handler names in that state until completeDefinition. Each name must match a
        // public method here that takes a single MessageIf, because getTransitionMethod looks
        // handlers up by reflection.
        _fsm.state(1002); // start
        _fsm.messageTransition(2, "start_RegistrationResponse");
        _fsm.messageTransition(3, "start_RegistrationReject");

        _fsm.state(1003); // registered
        _fsm.messageTransition(5, "registered_InitializeDiscoveryResponse"); 

        // An idle engine accepts the replies to moved-phone tracking, switch deletion, CCM
        // deletion and selective discovery.
        _fsm.state(1006); // idle
        _fsm.messageTransition(16, "idle_TrackMovedPhonesResponse"); 
        _fsm.messageTransition(23, "idle_DeleteSwitchResponse"); 
        _fsm.messageTransition(26, "idle_DeleteCCMResponse"); 
        _fsm.messageTransition(9, "idle_SelectiveDiscoveryResponse"); 

        // Message 7 is bound in both state 1007 and state 1008; the two handlers differ only in
        // their log text.
        _fsm.state(1007); // CCM list fetched
        _fsm.messageTransition(7, "ccmListFetched_StartDiscoveryResponse");
        
        _fsm.state(1008); // phone list fetched
        _fsm.messageTransition(7, "phoneListFetched_StartDiscoveryResponse");

        _fsm.state(1009); // tracking moved phones
        _fsm.messageTransition(17, "trackMovedPhones_TrackMovedPhonesComplete");

        // Registered under state 1011, which startFetchCCMList enters through GetCCMListState,
        // even though the handler name begins with idle_.
        _fsm.state(1011); // getting CCM list
        _fsm.messageTransition(13, "idle_StartFetchCCMListResponse"); 

        // Every completion handler in the discovery state returns the engine to IdleState.
        _fsm.state(1005); // discovery
        _fsm.messageTransition(8, "discovery_DiscoveryComplete");
        _fsm.messageTransition(11, "discovery_IncDiscoveryComplete");
        _fsm.messageTransition(10, "discovery_SelectiveDiscoveryComplete");
        _fsm.messageTransition(24, "discovery_DeleteSwitchComplete");
        _fsm.messageTransition(27, "discovery_DeleteCCMComplete");

        // Bound under StateMachine.COMMON_STATE rather than under a specific state id.
        _fsm.state(StateMachine.COMMON_STATE); // common
        _fsm.messageTransition(19, "common_UpdateDiscoverySettingsResponse"); 

        _fsm.completeDefinition(); 
    }

    /**
     * Process a message for this discovery engine.
     * 
     * @param msg  Message received from this discovery engine
     * 
     */
    public void processMessage(MessageIf msg) throws CerStateMachineException
    {
        _tracer.debug("\nInside Processmessage for:  "+msg);
        // The pair of the current state id and this message id selects the handler; the message is
        // passed to it as its only argument.
        int msgId = msg.getMessageId(); 
        try {
            Method m = _fsm.findTransition(getState().getStateId(), msgId);
            m.invoke(this, new Object[]{msg});
        }
        catch(InvocationTargetException e) {
            throw new CerStateMachineException("Could not invoke the function :  "+e); 
        }
        catch(IllegalAccessException e) {
            throw new CerStateMachineException("Could not invoke the function :  "+e); 
        }
    }

    public String getEngineId()
    {
        return _engineId; 
    }

    public String getHost()
    {
        return _host; 
    }

    public CerState getState()
    {
        return _thisState; 
    }

    public void setState(CerState state)
    {
        _thisState = state; 
    }

    public Method getTransitionMethod(String methodName) throws CerStateMachineException
    {
        try {
	        // getMethod finds only public methods, so a handler that is not public, or whose
	        // parameter is not exactly MessageIf, ends in a CerStateMachineException.
	        return this.getClass().getMethod(methodName, new Class []{MessageIf.class});
	    }
	    catch(NoSuchMethodException e) {
	        _tracer.error("No such Method exception:  " +e); 
	        throw new CerStateMachineException("No such Method exception:  "+e); 
	    }
    }


    //methods used by State Machine 

    public void start_RegistrationResponse(MessageIf message)
    {
        _tracer.debug("Inside RegistrationResponse message:  "+message);

        _tracer.info("***** DE Registered *** "+_engineId);
             
        // The engine is marked active and moved to Registered before the initialize message is
        // queued, so the engine's reply (message 5) matches
        // registered_InitializeDiscoveryResponse.
        _status.setActive();
        setState(new RegisteredState());
        _tracer.info(_engineId+"----> REGISTERED STATE ");
        // Clearing the flag means the next full discovery for this engine counts as its initial
        // one again.
        _initialDiscoveryTriggered = false;
        //send message to discovery engine
        sendInitializeDiscoveryResponse(_engineId);
    }

    public void start_RegistrationReject(MessageIf message)
    {
        _tracer.debug("Inside RegistrationReject message:  "+message);
        _tracer.info("***** DE has rejected the registration request *** "+_engineId);
        try{
            // A rejected engine is removed from the aggregator; if removal fails, the error is
            // logged and this object's state is left unchanged.
            Aggregator.instance().deleteDiscoveryEngine(_engineId);
        }catch(Exception ex){
            ex.printStackTrace();
            _tracer.error("Failed to delete Discovery Engine "+_engineId+ " :"+ex);
        }
    }

    public void registered_InitializeDiscoveryResponse(MessageIf message)
    {
        _tracer.debug("Inside InitializeDiscoveryResponse message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
        _initialDiscoveryTriggered = false;
        // Tells InitializeDiscoveryThread that an engine has just become idle after registering.
        InitializeDiscoveryThread.instance().newRegistration();
    }
    
    public void ccmListFetched_StartDiscoveryResponse(MessageIf message)
    {
        _tracer.debug("Inside StartDiscoveryResponse message:  "+message);
        DiscoveryState dState = new DiscoveryState();
        // The discovery type reported by the engine is copied into the new DiscoveryState.
        dState.setDiscoveryState(((CerStartDiscoveryResponseMessage)message).getDiscoveryType());
        setState(dState); 
        _tracer.info(_engineId+"----->  DISCOVERY STATE(Major)");
    }

    public void phoneListFetched_StartDiscoveryResponse(MessageIf message)
    {
        _tracer.debug("Inside StartDiscoveryResponse message:  "+message);
        DiscoveryState dState = new DiscoveryState();
        dState.setDiscoveryState(((CerStartDiscoveryResponseMessage)message).getDiscoveryType());
        setState(dState); 
        _tracer.info(_engineId+"----->  DISCOVERY STATE(Incremental)");
    }
    

    public void trackMovedPhones_TrackMovedPhonesComplete(MessageIf message)
    {
        _tracer.debug("Inside TrackMovedPhonesComplete message:  "+message);
        // Snapshots of the store's AXL device names, device-to-cluster map and unregistered names
        // are taken before the moved-phone table is changed.
        HashSet AXLDeviceNames = new HashSet();
              AXLDeviceNames.addAll(_store.getAXLDeviceNamesSet());
       
        HashMap deviceClsMap = new HashMap();
                deviceClsMap.putAll(_store.getDeviceClsMap()); 
        
        HashSet UnregisteredDeviceNamesSet = new HashSet();
                  UnregisteredDeviceNamesSet.addAll(_store.getUnregisteredDeviceNamesSet()); 
        
        CerTrackMovedPhonesCompleteMessage msg = (CerTrackMovedPhonesCompleteMessage)message;
        // The state changes first, so the notifyStateChange at the end reports PhoneListFetched
        // even when the message carried no moved-phone map.
        setState(new PhoneListFetchedState()); 
        _tracer.info(_engineId+"----->  PHONELISTFETCHED STATE");
        HashMap movedPhonesMap =  (HashMap)msg.getMovedPhoneList();

        if(movedPhonesMap != null ){
        	
            // The moved phones sit in a "PHONETABLE" map keyed by MAC address; removals below are
            // applied both to that table and to the outer map by the same MAC key.
            HashMap trackTable = (HashMap) movedPhonesMap.get("PHONETABLE");
            _tracer.debug("Moved Phones discovered in Incremental discovery"+trackTable);
            _tracer.debug("Phones discovered in AXLIncremental discovery : "+AXLDeviceNames);
            // The loop walks a clone so that removing entries from trackTable during the walk does
            // not disturb the iterator.
            HashMap trackTableClone=(HashMap)trackTable.clone();
            // Filtering only runs when the AXL names or the cluster map are non-empty;
            // unregistered names alone never trigger it. For example, a phone whose device name is
            // in AXLDeviceNames is dropped by its MAC from both maps.
            if(!(AXLDeviceNames.isEmpty()) || !(deviceClsMap.isEmpty()))
            {
                Iterator trackedPhonesItr=trackTableClone.values().iterator();
                while(trackedPhonesItr.hasNext()) 
                {
                    CERPhoneDetails phDet = (CERPhoneDetails) trackedPhonesItr.next();
                	if(AXLDeviceNames.contains(phDet.getDeviceName()) || deviceClsMap.containsKey(phDet.getDeviceName())||UnregisteredDeviceNamesSet.contains(phDet.getDeviceName()))
                	{
                	    trackTable.remove(phDet.getMacAddress());
                	    movedPhonesMap.remove(phDet.getMacAddress());
                	    _tracer.debug("Phone removed as it is discovered in AXLIncremental / Major discovery: "+phDet.getDeviceName());
                	}
                	
            	}
            }
            _tracer.debug("Moved Phones after removing Jabber phones discovered in AXLIncremental and Major discovery : "+trackTable);
            _tracer.debug("movedPhonesMap after removing Jabber phones discovered in AXLIncremental and Major discovery : "+movedPhonesMap);
            // trackSize starts as the filtered moved count and is lowered once for each phone
            // already in phonetablelist and once for each remaining non-trackable phone. For
            // example, 5 moved phones, 2 of them known and 1 of the other 3 non-trackable, give 5
            // - 2 - 1 = 2.
            int trackSize = trackTable.size();
            // The same filtered map is stored both as moved-entry data and as incremental
            // discovery data.
            _store.setMovedEntriesData(movedPhonesMap);
            _store.setIncrementalDiscoveryData(movedPhonesMap);
            HashMap nonTrackPhones = _store.getNontrackableIPPhones();
            // Known phones are removed from a separate clone, so the trackTable held inside the
            // stored map stays whole.
            HashMap trackPhonesMap = (HashMap)trackTable.clone();
            _tracer.debug("tracked phone before:"+trackTable.toString());
            _tracer.debug("moved phone count is: "+trackSize);
            _tracer.debug("complete tracked phone table: "+phonetablelist);
            Iterator Phonetable=phonetablelist.values().iterator();
            while(Phonetable.hasNext())
            {
                // A bad entry is logged and skipped, so one failure does not stop the count.
                try{
                    CERPhoneDetails phDet = (CERPhoneDetails) Phonetable.next();
                if(trackTable.containsKey(phDet.getMacAddress()))
                {
                        --trackSize;
                        _tracer.debug("Deleating Key:"+phDet.getMacAddress()+" from track table"+trackTable.get(phDet.getMacAddress()));
                        trackPhonesMap.remove(phDet.getMacAddress());
                }
             }catch(Exception ex){
                 _tracer.debug("Error in data"+ex.getStackTrace());
                }
             }
             _tracer.debug("tracked phone after:"+trackPhonesMap.toString());
             _tracer.debug("non-tracked phone table : "+nonTrackPhones.toString());
             // Only phones not already subtracted as known are checked here, so a phone that is
             // both known and non-trackable lowers the count once.
             Iterator trackPhones=trackPhonesMap.values().iterator();
                while(trackPhones.hasNext())
                {
                    CERPhoneDetails phDet = (CERPhoneDetails) trackPhones.next();
                if(nonTrackPhones.containsKey(phDet.getMacAddress()))
                {
                    --trackSize;
                }
             }
             Aggregator.getInstance().updatePhoneCount(trackSize);
            // The engine's required-discovery type is passed to the Aggregator, which decides
            // whether to trigger an incremental discovery.
            int incrementalTrigger = msg.getDiscoveryReqdType();
            Aggregator.instance().checkAndUpdateIncrementalTrigger(incrementalTrigger);
        }
      
        // Runs whether or not a moved-phone map arrived.
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());
    }
    

    public void idle_StartFetchCCMListResponse(MessageIf message)
    {
        _tracer.debug("Inside StartFetchCCMListResponse message:  "+message);
        setState(new CCMListFetchedState()); 
        _tracer.info(_engineId+"----->  CCMLISTFETCHED STATE");
        CerStartFetchCCMListResponseMessage msg = (CerStartFetchCCMListResponseMessage)message;
        // Clusters whose entry list is null or empty are skipped and keep any earlier entries;
        // other clusters overwrite theirs. _completeCCMSeedList must already be non-null here.
        HashMap CCMSeedList =  (HashMap)msg.getCCMList();
        Iterator iter = CCMSeedList.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry ccmEntry =  (Map.Entry)iter.next();
            ArrayList seedList = (ArrayList)ccmEntry.getValue();

            if(seedList != null && !seedList.isEmpty())
                _completeCCMSeedList.put(ccmEntry.getKey(), seedList);
        }

        // The aggregator receives the whole merged seed map for this engine, not just this reply's
        // part.
        Aggregator.instance().pruneList(_engineId, _completeCCMSeedList);
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());
    }

    public void idle_TrackMovedPhonesResponse(MessageIf message)
    {
        _tracer.debug("Inside TrackMovedPhonesResponse message:  "+message);
        // The tracking result arrives later as message 17 in state 1009.
        setState(new TrackMovedPhonesState()); 
        _tracer.info(_engineId+"----->  TRACKMOVEDPHONES STATE");
    }

    public void idle_DeleteSwitchResponse(MessageIf message)
    {
        _tracer.debug("Inside idle_DeleteSwitchResponse message:  "+message);
        DiscoveryState newState = new DiscoveryState();
        // Uses 7, the same value deleteSwitch and deleteCCM store as the engine discovery state;
        // the log names it SeedDeletion.
        newState.setDiscoveryState(7); 
        setState(newState); 
        _tracer.info(_engineId+"----->  DISCOVERY STATE(SeedDeletion)");
    }
    
    public void idle_DeleteCCMResponse(MessageIf message)
    {
        _tracer.debug("Inside idle_DeleteCCMResponse message:  "+message);
        DiscoveryState newState = new DiscoveryState();
        newState.setDiscoveryState(7); 
        setState(newState); 
        _tracer.info(_engineId+"----->  DISCOVERY STATE(SeedDeletion)");
    }

    public void idle_SelectiveDiscoveryResponse(MessageIf message)
    {
        _tracer.debug("Inside idle_SelectiveDiscoveryResponse message:  "+message);
        DiscoveryState newState = new DiscoveryState();
        // Uses 3, matching the discovery type and engine state that startSelectiveDiscovery sets.
        newState.setDiscoveryState(3); 
        setState(newState); 
        _tracer.info(_engineId+"----->  DISCOVERY STATE(Selective)");
    }

    public void discovery_DiscoveryComplete(MessageIf message)
    {
        _tracer.debug("Inside DiscoveryComplete message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
    	// Marks initial discovery complete before any of the data is processed.
    	setInitialDiscoveryComplete();
        Object discoveredData = ((CerDiscoveryCompleteMessage)message).getDiscoveredData();
       // The discovered data must be a HashMap; its "CCMversionlist" and "PHONETABLEINFO" entries
       // are published in the static fields for other classes and for later moved-phone handling.
       ccmversionlisttemp = (HashMap)discoveredData;
       ccmversionlistorg = (HashMap)ccmversionlisttemp.get("CCMversionlist");
       // The CCM version and core-file mails are sent before access point processing starts.
       Aggregator.instance().sendMailCCMVersion();
       Aggregator.instance().sendMailCorefilegeneration();
       phonetablelist = (HashMap) ccmversionlisttemp.get("PHONETABLEINFO");
      
        if(_tracer.isDebugEnabled()) { 
            _tracer.debug("1 Discovered Data is :   \n\n"+discoveredData); 
        }
       
       //check if a CUCM is configured and its version is 11.5 & above
       if(isCucmCompatible()){
       	_tracer.debug("CUCM is compatible "+" ... pooling location information of wireless phones "+ccmversionlistorg);
       	
       	//pool AP information
    	AccessPointDiscoverManager accessPointDiscoverManager = new AccessPointDiscoverManager();
    	Aggregator.instance().set_axlTimeStamp();
    	AccessPointDiscoverManager.phonetablelist = phonetablelist;
        AccessPointDiscoverManager._engineId = _engineId;
        AccessPointDiscoverManager.ccmversionlistorg = ccmversionlistorg;
        _store.setAccessPointDiscoverManager(accessPointDiscoverManager);
        _access_tracer.info("Jabber Support if  cucm compatible| sending accessPointDiscoverManager as one of parameters to EngineDataStore");
        
        //Clear IPVersionMap. In next step, map will be populated again.
        _tracer.debug("Clearing ipVersionMap");
        AccessPointDiscoverManager.clearIpVersionMap();
        
        _tracer.debug("Calling updateCCMVersionMap");
        // Refills the IP-to-version map for this engine; pullAXLCNF looks up CUCM addresses in
        // that map.
        accessPointDiscoverManager.updateCCMVersionMap(_engineId);

        //Obtain PKIDMap of all registered devices
        HashMap pkidTable = new HashMap(1);
        // The one-entry map created just above is replaced by the manager's result and added as
        // "PKIDMAP".
        pkidTable = accessPointDiscoverManager.getPkidofAllRegDevices();
        ((HashMap)discoveredData).put("PKIDMAP", pkidTable);
        
        //Obtain DEVCLS map (device to cluster)
        HashMap deviceToClusterMap=accessPointDiscoverManager.getDeviceToClusterMap();
        ((HashMap)discoveredData).put("DEVCLS", deviceToClusterMap);
        _tracer.debug("Jabber Support | DEVCLS MAP Formed with data :"+deviceToClusterMap.keySet());

        //Obtain access point details
        ArrayList <PhoneLocationDetails> phlocdetailslist = new ArrayList <PhoneLocationDetails>();

        phlocdetailslist= accessPointDiscoverManager.readAccesspointDetails(); 
        
        _tracer.debug("Access points Data"+phlocdetailslist);

        HashMap accpointTable = new HashMap(1);

        // Access point mappings come from the location details just read, and the BSSID table is
        // derived from those mappings.
        accpointTable = accessPointDiscoverManager.getaccesspointmaping(phlocdetailslist);
        
        ((HashMap)discoveredData).put("ACCMAP", accpointTable);	

        HashMap bssidTable = new HashMap(1);

        //generating bssidTable from accpointTable

        bssidTable = accessPointDiscoverManager.getBssidMap(accpointTable);
        
        ((HashMap)discoveredData).put("BSSID", bssidTable); 

        _tracer.debug("DiscoveryEngineParams accpointTable:" + accpointTable);

        _tracer.debug("DiscoveryEngineParams bssidTable:"+ bssidTable);

        // The access point table is mailed after the discovered map has been enriched.
        Aggregator.instance().sendMailAPERLInfo(accpointTable);
    } else{
       
       	// Without a compatible CUCM, "PKIDMAP", "ACCMAP" and "BSSID" are set to empty maps and no
       	// "DEVCLS" entry is added.
       	_tracer.info("CUCM version or CUCM info is not comapatable.."+"No AP information is formed");

        ((HashMap)discoveredData).put("PKIDMAP",new HashMap(1));
        ((HashMap)discoveredData).put("ACCMAP", new HashMap(1));
        ((HashMap)discoveredData).put("BSSID", new HashMap(1));
        // A manager is still stored so that pullAXLCNF finds one in the store.
        AccessPointDiscoverManager accessPointDiscoverManager = new AccessPointDiscoverManager();
    	AccessPointDiscoverManager._engineId = _engineId;
        _access_tracer.info("Jabber Support if not cucm compatible| sending accessPointDiscoverManager as one of parameters to EngineDataStore");
        _store.setAccessPointDiscoverManager(accessPointDiscoverManager);
    }
        
        if(_tracer.isDebugEnabled()) {
            _tracer.debug("************* Discovered Data is :   \n\n"+discoveredData); }
        
        // Marks aggregator data as modified before the enriched map is written into the store.
        Aggregator.instance().setModified(true);
        _tracer.debug("Jabber :: Before setDiscoveredData");
        _store.setDiscoveredData((HashMap)discoveredData);
        _tracer.debug("Jabber :: After setDiscoveredData");
        HashMap discoveredPhoneList = new HashMap();
        HashMap discoverednontrackablelist = new HashMap();

        // The phone and non-trackable maps are read back from the store after setDiscoveredData,
        // so they reflect this discovery.
        discoveredPhoneList = _store.getPhoneInfo();
        discoverednontrackablelist = _store.getNontrackableIPPhones();
        int nonTrackSize = discoverednontrackablelist.size();
        _tracer.debug("non trackable phon size is "+nonTrackSize);

        // Collects the MACs of discovered phones that are also non-trackable; only its size is
        // used.
        Vector tempTable = new Vector(1);
        Iterator Phonetable = discoveredPhoneList.values().iterator();
        while(Phonetable.hasNext())
        {
            try {
            _tracer.debug("inside iterator");
            CERPhoneDetails phDet = (CERPhoneDetails) Phonetable.next();
            String phIp = phDet.getIp();
            String phMac = phDet.getMacAddress();
            _tracer.debug("phone ip is "+phIp);
            _tracer.debug("phone mac is "+phMac);
            if(discoverednontrackablelist.containsKey(phMac))
            {
                    _tracer.debug("ip of non trackable phone is "+phIp);
                    tempTable.addElement(phMac);
                    _tracer.debug("Temp Table value is : "+tempTable.toString());
            }
            }catch(Exception ex){
                    _tracer.debug("Error in data"+ex.toString());
                }
        }
        _tracer.debug("resetting daily usage count to "+(discoveredPhoneList.size()-tempTable.size()));
        // The daily count becomes discovered phones minus non-trackable ones. For example, 100
        // phones with 8 non-trackable MACs reset the count to 92.
        Aggregator.getInstance().resetPhoneCount(discoveredPhoneList.size()-tempTable.size());
        // If notifyStateChange throws, the steps after it are skipped: _initialDiscoveryTriggered
        // is not set and the engine discovery state keeps its earlier value.
        try {
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());
        _initialDiscoveryTriggered = true;
        _tracer.debug("Jabber :: After notifyStateChange");
        setEngineDiscoveryState(0);
        _tracer.debug("Jabber :: After setEngineDiscoveryState");
        _tracer.info(E911TracerLog.getMemoryNumbers());
        } catch (Exception ex) {
		_tracer.debug("Jabber :: Failed due to exception "+ex);
	}
    }

    public void discovery_SelectiveDiscoveryComplete(MessageIf message)
    {
        _tracer.debug("Inside SelectiveDiscoveryComplete message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
        setInitialDiscoveryComplete(); 
        Object discoveredData = ((CerSelectiveDiscoveryCompleteMessage)message).getDiscoveredData(); 
        if(_tracer.isDebugEnabled()) {
            _tracer.debug("2 Discovered Data is :   \n\n"+discoveredData); }
        
        Aggregator.instance().setModified(true);
        // Selective results are stored as switch details, without the CCM and access point
        // processing of a full discovery.
        _store.setSwitchDiscoveredDetails((HashMap)discoveredData); 
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());
        setEngineDiscoveryState(0);
        _tracer.info(E911TracerLog.getMemoryNumbers());
    }


    /**
     * Synchronized on this instance together with the other synchronized start and delete methods.
     * For each CCM cluster of this engine it builds an AXL handler with the decrypted password,
     * checks the CUCM version, pulls change notifications and dispatches them. It relies on
     * discovery_DiscoveryComplete having stored an AccessPointDiscoverManager.
     */
    protected synchronized void pullAXLCNF(){

    	_access_tracer.debug("InsidepullAXLCNF --- >"); 
    	String disEngID = _engineId;
        _access_tracer.debug("Engine ID is :"+disEngID);
        Enumeration en = null;
        try {
                // Lists the cluster names configured for this engine; each one is also used as a
                // host name below.
                en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
                while(en.hasMoreElements()) {

                    _access_tracer.debug("ccmClusterList is not empty");

                    String clusterName  = (String)en.nextElement();
                    _access_tracer.debug("clusterName : "+ clusterName);
                    E911CCMCluster cluster = 
                            E911CCMClusterManager.instance().getE911CCMCluster(clusterName, disEngID, false);

                        // A cluster that cannot be loaded is skipped without logging.
                        if (cluster != null) {

                        ArrayList<String> axlURLs = null;

                        AXLRequestResponseHandler axlhandler = null;

                        try {

                                axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);

                                _access_tracer.debug("AXL URL's = "+ axlURLs);

                                axlhandler = new AXLRequestResponseHandler(
                                axlURLs,
                                cluster.getAxlUserName(),
                                PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()), clusterName);

                                AccessPointDiscoverManager accessPointDiscoverManager = _store.getAccessPointDiscoverManager();
                                HashMap<String,String> ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
                                boolean ccmValid=false;

                                // The cluster name is resolved through DNS because ipVersionMap is
                                // keyed by IP address; a failed lookup ends in the per-cluster
                                // catch.
                                String cucmIp = new String(InetAddress.getByName(clusterName).getHostAddress());
                                String ccmFullversion = ipVersionMap.get(cucmIp);
                                if(ccmFullversion!=null){
                                        _access_tracer.debug("Handling AXL CNs.. "+"Found the value in ipVersionMap");
                                        ccmValid = accessPointDiscoverManager.isFullCCMVersionValid(clusterName);
                                }
                                else{
                                        //CUCM IP is not present in ipVersionMap: update ipVersionMap again and check if its valid
                                        _access_tracer.debug("Handling AXL CNs.. "+"Not found in ipVersionMap");
                                        accessPointDiscoverManager.updateCCMVersionMap(disEngID);
                                        ccmValid = accessPointDiscoverManager.isFullCCMVersionValid(clusterName);
                                }
                                _access_tracer.debug("Handling AXL CNs.. "+"Parsing AXL CN based on version.. Supported : "+ccmValid);

                                if (axlhandler != null) {
        				                        			
                                        _access_tracer.debug("axlhandler is not null");
                                        // The change map is read with the keys "infrastructure"
                                        // and "registration".
                                        HashMap changeMap = axlhandler.pullAXLCNF(clusterName, ccmValid);
                                        Date currDate = new Date();
                                        _access_tracer.debug("setting last AXL incremental discovery time " + currDate.toString());
                                        Aggregator.instance().set_axlTimeStamp();
                                        _access_tracer.debug("Change Map pulled from AXL at time " + currDate.toString() + " is :");
                                        _access_tracer.debug(changeMap);
                                        
                                        //Process pulled CNs
                                        if(changeMap.size() > 0){
                                                    
                                                    HashMap  Infr_map = (HashMap) changeMap.get("infrastructure") ;
                                                    accessPointDiscoverManager.set_store(_store);
                                                    AccessPointDiscoverManager.phonetablelist = phonetablelist;
                                                    AccessPointDiscoverManager._engineId = _engineId;
                                                    accessPointDiscoverManager.handleInfrastrucutreDevice(Infr_map,_engineId,axlhandler);
                                                    if(!ccmValid){
                                        	            HashMap regMap = (HashMap)changeMap.get("registration");
                                        	            accessPointDiscoverManager.handleRegistrationDynamic(clusterName,regMap,_engineId);
                                                    }
                                                    
                                                    else{
														_access_tracer.debug("AXLDiscoveryProcess Thread process before initialization");
                                                        AXLDiscoveryProcess axlDiscoveryProcess = new AXLDiscoveryProcess(changeMap,accessPointDiscoverManager,clusterName, this);
                                                        axlDiscoveryProcess.triggerCERUpdateProcess();                                    
                                                    }
                                        }
				
                                        else{
											// With no changes, the backup process starts and the
											// AXL flag is cleared; with several clusters this can
											// happen once per cluster.
											Aggregator.instance().initiateBackUPprocess(_engineId);

											setAXL_DISCOVERY(false);
													
						                    _access_tracer.debug("THERE IS NO CHANGE MAP AT TIS POINT oF TIME TO PROCESS"); 
										}
                                }
                                else {
                                        _access_tracer.error("axlhandler is null");
                                }
                        }catch(Exception ex){

								// Any failure for one cluster starts the backup process and clears
								// the flag, and the loop goes on to the next cluster.
								Aggregator.instance().initiateBackUPprocess(_engineId);
										
								setAXL_DISCOVERY(false);
								
                                _access_tracer.debug("Failed to connect to selected cluster using AXL");
                                _access_tracer.debug(ex.getMessage());
                                _access_tracer.error(LogMsg.getStackTrace(ex));
                        }

                    }
                }
        }catch(Exception e){
        				
				// Failure to list or load clusters ends the pass, with the same backup and flag
				// reset.
				Aggregator.instance().initiateBackUPprocess(_engineId);
						
				setAXL_DISCOVERY(false);
		
                _access_tracer.debug("Could not get the list of clusters For Engine ID: "+ disEngID+" "+e.getMessage()); 
        }
        _access_tracer.info("End of AXL discovery program");
    }    


    public void discovery_IncDiscoveryComplete(MessageIf message)
    {
        _tracer.debug("Inside IncDiscoveryComplete message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
        Aggregator.instance().setModified(true);
        Object discoveredData = ((CerIncDiscoveryCompleteMessage)message).getDiscoveredData(); 
        // deltalisttemp is overwritten even when the data is null; the merge into the store
        // happens only for non-null data.
        deltalisttemp = (HashMap)discoveredData;
        if(_tracer.isDebugEnabled()) {
            _tracer.debug("3 Discovered Data is :   \n\n"+discoveredData); }
        if(discoveredData !=null) {
            _store.mergeIncrementalSwitchPortList((HashMap)discoveredData); }
       
        _tracer.info("Before notifyState for Engine in IncDiscovery");
        // A failed notification is only logged, so the discovery state is still reset to 0 below.
        try{
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());
        }catch(Exception e){
            _tracer.error("Error while changing Enginestate in Incremental Discovery is "+e);
        }
        _tracer.info("Before setting Engine to No discovery state");
        setEngineDiscoveryState(0);
        _tracer.info("After setting Engine to No discovery state");
        
       
        _tracer.info(E911TracerLog.getMemoryNumbers());
        
    }

    public void discovery_DeleteCCMComplete(MessageIf message)
    {
        _tracer.debug("Inside discovery_DeleteCCMComplete message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
        CerDeleteCCMCompleteMessage msg = (CerDeleteCCMCompleteMessage)message;
        HashMap table = (HashMap)msg.getDiscoveredData(); 
        if(_tracer.isDebugEnabled()) {
            _tracer.debug("4 Discovered Data is :   \n\n"+table); }
        
        Aggregator.instance().setModified(true);
        // The returned table replaces the CCM details in the store before the aggregator is
        // notified.
        _store.setCCMDiscoveredDetails(table);

        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());

        // The pending CCM deletions recorded by deleteCCM are cleared only after the engine's
        // result is stored, and the state returns to 0 so new deletes are accepted.
        _store.clearDeletedCCMList(); 
        setEngineDiscoveryState(0);
        _tracer.info(E911TracerLog.getMemoryNumbers());
    }


    public void discovery_DeleteSwitchComplete(MessageIf message)
    {
        _tracer.debug("Inside discovery_DeleteSwitchComplete message:  "+message);
        setState(new IdleState()); 
        _tracer.info(_engineId+"----->  IDLE STATE");
        CerDeleteSwitchCompleteMessage msg = (CerDeleteSwitchCompleteMessage)message;
        HashMap table = (HashMap)msg.getDiscoveredData(); 
        if(_tracer.isDebugEnabled()) {
            _tracer.debug("5 Discovered Data is :   \n\n"+table); }
        
        Aggregator.instance().setModified(true);
        // The returned table replaces the switch details, then the pending switch deletions
        // recorded by deleteSwitch are cleared.
        _store.setSwitchDiscoveredDetails(table); 
        
        Aggregator.instance().notifyStateChange(_engineId, getState().getStateId());

        _store.clearDeletedSwitch(); 
        setEngineDiscoveryState(0);
        _tracer.info(E911TracerLog.getMemoryNumbers());
    }

    public void common_UpdateDiscoverySettingsResponse(MessageIf message)
    {
    	// Only logs; the state does not change.
    	_tracer.debug("Inside UpdateDiscoverySettingsResponse message:  "+message);
        _tracer.info("Settings updated successfully in engine:  "+_engineId);
    }
    
    //Helper functions

    public boolean isInitialDiscoveryComplete()
    {
        return _initialDiscoveryComplete; 
    }

    public void setInitialDiscoveryComplete()
    {
        _initialDiscoveryComplete = true; 
    }

    public void setSeedSwitchList(HashSet list)
    {
        _switchList = list; 
    }

    public HashSet getSeedSwitchList()
    {
        return _switchList;
    }

    public void setSeedSwitchSnmpMapList(HashMap list)
    {
    	 _switchSnmpList = list;
    }

    public HashMap getSeedSwitchSnmpMapList()
    {
    	return _switchSnmpList;
    }

    public CerDEStatus getEngineStatus()
    {
        return _status; 
    }

    public void setSeedCCMClusterList(ArrayList list)
    {
        _originalCCMClusterList = list; 
    }

    public ArrayList getSeedCCMClusterList()
    {
        return _originalCCMClusterList; 
    }

    public ArrayList getSeedCCMList()
    { 
        // Flattens the entry lists of a clone of the seed map into distinct strings in first-seen
        // order. For example, {A:[x,y], B:[y,z]} gives [x,y,z] when A is visited first. HashMap
        // order is not fixed, and a null seed map gives an empty list.
        ArrayList ccmList = new ArrayList();
        if (_completeCCMSeedList != null) {
           HashMap ccmSeedList = (HashMap)_completeCCMSeedList.clone();
           Iterator iter = ccmSeedList.keySet().iterator();
        while(iter.hasNext()){
            String cluster = (String)iter.next();
            ArrayList array = (ArrayList)ccmSeedList.get(cluster);
            if(!array.isEmpty()){
                for(int i=0;i<array.size();i++){
                    String entry = (String)array.get(i);                    
                   if(!ccmList.contains(entry))
                   {
                    ccmList.add(entry);
                }
               }
            }
            
            }
            // Clearing the clone leaves _completeCCMSeedList untouched.
            ccmSeedList.clear();
           }
           return ccmList;
        }

    private void sendInitializeDiscoveryResponse(String engineId)
    {
        CerInitializeDiscoveryMessage msg = new CerInitializeDiscoveryMessage();
        msg.setEngineId(engineId);
        try{
	        // If this call throws, the outer catch skips all runtime parameters, but the message
	        // is still queued.
	        String[] ccmVersions = Aggregator.instance().getSupportedCCMVersions();
	        // Both lists stay empty arrays when the server or package lookups fail.
	        String[] debugList=new String[0], traceList=new String[0];
	        try{
	                E911Peer thisServer = ServerGroupManager.instance().thisServer();
	                E911Server server = E911ServerManager.instance().getE911Server(thisServer.name(),false);
	                try{                    
	                        debugList = server.getDebugPackageList();
	                }catch(E911AdminException ex){
	                        _tracer.error("Debug List not found "+ex);
	                }
	                try{
	                        traceList = server.getTracePackageList();
	                }catch(E911AdminException ex){
	                        _tracer.error("Trace List not found "+ex);
	                }
	        }catch(Exception ex){
	                _tracer.error("Failed to obtain debug and trace pacakges");
	                _tracer.error(_tracer.getStackTrace(ex));
	        }
	        EngineRuntimeParams runTimeParams = new EngineRuntimeParams();
	        runTimeParams.setDebugList(debugList);
	        runTimeParams.setTraceList(traceList);
	        runTimeParams.setsupportedCCMVersions(ccmVersions);

	        msg.setEngineRuntimeParameters(runTimeParams);
        }catch(Exception e){
                _tracer.error(_tracer.getStackTrace(e));
        }
        // Queued in every case, with or without runtime parameters.
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
    }

    protected synchronized void startFetchCCMList()
    { 
        _tracer.debug("Entered EngineParams: startFetchCCMList()");
        // The loader refreshes the seed details and SNMP settings first, so the seed map below
        // uses current values.
        CerDiscoveryEngineListLoader.instance().updateEngineSeedDetails(this);
        CerDiscoveryEngineListLoader.instance().refreshSNMPSetting();
        CerDiscoveryEngineListLoader.instance().refreshSNMPV3UserSetting();
        CerStartFetchCCMListMessage msg = new CerStartFetchCCMListMessage(); 
        msg.setEngineId(_engineId);
        ArrayList ccmList = getSeedCCMClusterList();
        // Also updates _ccmSnmpMapList from the complete seed map before it is sent.
        HashMap ccmSnmpMapList = getCCMSnmpMapList();
        HashMap seedMap = new HashMap();
        seedMap.put("CCM", ccmList);
        seedMap.put("SNMPSettings", CerDiscoveryEngineListLoader.instance().getSNMPSettings());
        seedMap.put("SNMPV3Settings", CerDiscoveryEngineListLoader.instance().getSNMPV3Settings());
        seedMap.put("SNMPMapData", ccmSnmpMapList);
        seedMap.put("SWITCHSNMPMAP", getSeedSwitchSnmpMapList());
        msg.setCCMList(seedMap);
        // The discovery state and GetCCMListState are set before the message is queued, so the
        // reply (message 13) is matched against state 1011.
        setEngineDiscoveryState(1); 
        setState(new GetCCMListState());
        _tracer.info(_engineId+"----> GETCCMLIST STATE ");
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
        _tracer.debug("Succesfully sent fetch CCMList message to engine:  "+_engineId); 
    }

    protected void startMajorDiscovery() 
    {
        _tracer.debug("Entered EngineParams :startMajorDiscovery()");
        CerStartDiscoveryMessage msg = new CerStartDiscoveryMessage(); 
        msg.setEngineId(_engineId); 

        HashMap seedMap = new HashMap();
        
        HashMap ccmSnmpMapList = getCCMSnmpMapList();
        seedMap.put("SWITCH", getSeedSwitchList());
        // Unlike startFetchCCMList, which sends the cluster list, this sends the flattened
        // distinct CCM entries.
        seedMap.put("CCM", getSeedCCMList());
        seedMap.put("SNMPSettings", CerDiscoveryEngineListLoader.instance().getSNMPSettings());
        seedMap.put("SNMPV3Settings", CerDiscoveryEngineListLoader.instance().getSNMPV3Settings());
        seedMap.put("SNMPMapData", ccmSnmpMapList);
        seedMap.put("SWITCHSNMPMAP", getSeedSwitchSnmpMapList());
        msg.setCerSeedData(seedMap);
        // Neither state is changed here; the engine's reply (message 7) in state 1007 or 1008
        // moves it to DiscoveryState.
        msg.setDiscoveryType(1);
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
    }

    protected synchronized void startSelectiveDiscovery(Hashtable data)
    {
        _tracer.debug("Entered EngineParams :startSelectiveDiscovery()");

        CerStartDiscoveryMessage msg = new CerStartDiscoveryMessage();
        msg.setEngineId(_engineId);

        // The data must contain "selectiveDiscoveryType"; any type other than the two handled
        // sends the message with an empty switch set.
        String type = (String)data.get("selectiveDiscoveryType");

        HashSet swList = new HashSet();

        if(type.equals("selectedSwitch")){
            String sw = (String)data.get("selectedSwitch");
            // A missing switch name ends the call without sending anything or changing state.
            if(sw == null){
                _tracer.error("Error!Data not found(selected switch)");
                return; 
            }

            //adding selected switch to switchlist of DE                        
            CerSeedSwitchDetails cerSeed =CerDiscoveryEngineListLoader.instance().updateEngineSwitch(sw,this);

            swList.add(cerSeed);

            EngineDataStore.addSeedSwitchForPortDescription(sw);
        }
        else if(type.equals("allNonDiscoveredSwitches")){

            Enumeration enum1 = E911SwitchManager.instance().switchCredentialList(_engineId);

            while(enum1.hasMoreElements()) {
                String seed = (String) enum1.nextElement();
                CerSeedSwitchDetails cerSeed = new CerSeedSwitchDetails(seed, false);

                // Only switches not already in _switchList are added, as judged by
                // CerSeedSwitchDetails equality; this requires _switchList to be set.
                if(!_switchList.contains(cerSeed)) {
                    try {
                        E911SwitchCredentials cred = E911SwitchManager.instance().getSwitchCredentials(seed, _engineId, false);
                        // The CAM flag comes from the switch's stored credentials; a failure skips
                        // only that switch.
                        cerSeed.setCamEnabled(cred.isCAMDscvryReqd());

                        _switchList.add(cerSeed);
                        swList.add(cerSeed);

                        //adding switch to port description list to get port description information for this switch
                        EngineDataStore.addSeedSwitchForPortDescription(seed);
                    }
                    catch(Exception e) {
                        _tracer.error("Cannot add seed switch:  "+seed+"  : to engine: "+_engineId+"  Exception:  "+e);
                        _tracer.error(_tracer.getStackTrace(e)); 
                    }
                }
            }
            // The enlarged switch list is handed back to the loader.
            CerDiscoveryEngineListLoader.instance().updateEngineSeedDetails(this);
        }

        HashMap seedMap = new HashMap();
        seedMap.put("SWITCH", swList);
        
        HashMap ccmSnmpMapList = getCCMSnmpMapList();
        seedMap.put("SNMPMapData", ccmSnmpMapList);
        seedMap.put("SWITCHSNMPMAP", getSeedSwitchSnmpMapList());
        seedMap.put("SNMPSettings", CerDiscoveryEngineListLoader.instance().getSNMPSettings());
        seedMap.put("SNMPV3Settings", CerDiscoveryEngineListLoader.instance().getSNMPV3Settings());
        msg.setCerSeedData(seedMap);
        msg.setDiscoveryType(3);
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
        // Type 3 is sent and engine state 3 is set after queuing; the reply (message 9) in idle
        // moves the FSM to DiscoveryState.
        setEngineDiscoveryState(3);
        _tracer.debug("Succesfully sent start selective discovery message to engine:  "+_engineId+" data"+data);
    }

    protected synchronized void startMovedPhoneTracking()
    { 
        _tracer.debug("Entered EngineParams: startMovedPhoneTracking()");
	    // Changed IPs are handled before tracking starts whenever the checker says an update is
	    // needed.
	    if (DynamicIPMismatchChecker.getInstance().getIsDynamicUpdateRequired())
	    {
	    	_tracer.debug("[dynamicIPUpdate] : Calling manageChangedIP.... where  _discoveryState = "+getEngineDiscoveryState());
    		DynamicIPMismatchChecker.getInstance().manageChangedIP(this);
    		_tracer.debug("[dynamicIPUpdate] : Called manageChangedIP.... where  _discoveryState = "+getEngineDiscoveryState());
    	}
    	CerTrackMovedPhonesMessage msg = new CerTrackMovedPhonesMessage(); 
        msg.setEngineId(_engineId);
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
        // The FSM state is not changed here; the idle reply (message 16) moves it to
        // TrackMovedPhonesState.
        setEngineDiscoveryState(2);
        _tracer.debug("Succesfully sent start discovery message to engine:  "+_engineId); 
    }  

    protected synchronized void startIncrementalDiscovery(boolean required, int type)
    {
        _tracer.debug("Entered EngineParams :startIncrementalDiscovery() isRequired? "+required);
        // When required, a type 2 request with the given mode is queued and the states are left
        // unchanged; otherwise the engine goes straight back to idle with discovery state 0.
        if(required) {
            CerStartDiscoveryMessage msg = new CerStartDiscoveryMessage();
            msg.setEngineId(_engineId);
            msg.setDiscoveryType(2);
            msg.setDiscoveryMode(type);
            Aggregator.instance().getMessageSender().enqueueMessage(msg);
        }
        else {
            setState(new IdleState()); 
            _tracer.info("----->  IDLE STATE");
            setEngineDiscoveryState(0);
        }
    }

    /**
     * Method used to delete a switch from the discovery engine 
     * @param switchName
     */
    protected synchronized void deleteSwitch(String switchName)
        throws DiscoveryRunningException
    {
        // Deletes are refused unless the engine discovery state is 0.
        if(_discoveryState != 0) {
            throw new DiscoveryRunningException("Discovery is in progress..");
        }

        // Recording the switch in the store lets either the completion handler or
        // completePendingDeleteRequest finish the delete.
        _store.addToDeletedSwitch(switchName);

        CerDeleteSwitchRequestMessage msg = new CerDeleteSwitchRequestMessage(); 
        msg.setEngineId(_engineId); 
        msg.setSwitchData(switchName);
        Aggregator.instance().getMessageSender().enqueueMessage(msg);
        // State 7 blocks further deletes until a delete completion or lostContact resets it.
        setEngineDiscoveryState(7);
    }

    /**
     * Method used to delete all switches belonging to a CCM
     * @param ccmSeed
     */
    protected synchronized void deleteCCM(String ccmSeed)
        throws DiscoveryRunningException
    {
        if(_discoveryState != 0) {
            throw new DiscoveryRunningException("Discovery is in progress..");
        }

        // The cluster is removed from the seed lists even when no entry becomes unused; in that
        // case nothing is sent and the state stays 0.
        ArrayList delList = deleteCCMAndGetCCMListToCleanup(ccmSeed);
        if(delList.size() > 0 ){
            Aggregator.instance().deleteCCMList(delList);
            _store.addToDeletedCCMList(delList);
            CerDeleteCCMRequestMessage msg = new CerDeleteCCMRequestMessage(); 
            msg.setEngineId(_engineId);
            msg.setCCMData(delList);
            Aggregator.instance().getMessageSender().enqueueMessage(msg);
            setEngineDiscoveryState(7);
      }
    }


    /**
     * Method used to delete a ccm from the discovery engine. It returns the
     * list of all ccm list to be cleaned up from CCMInfoTable 
     * @param ccmSeed 
     * @return CCM entries that are no longer part of the seed list
     */
    protected ArrayList deleteCCMAndGetCCMListToCleanup(String ccmSeed)
    {
        // Takes the flattened list before and after removing the cluster and returns what
        // disappeared. For example, with A:[x,y] and B:[y,z], removing A gives old [x,y,z], new
        // [y,z] and result [x]. Both seed lists must be non-null.
        ArrayList oldSeedList = getSeedCCMList();
        _completeCCMSeedList.remove(ccmSeed);
        _originalCCMClusterList.remove(ccmSeed);
        ArrayList newSeedList = getSeedCCMList();
        ArrayList delList = new ArrayList(10);
        
        for(int i=0;i<oldSeedList.size();i++){
            if(!newSeedList.contains(oldSeedList.get(i))){
                delList.add(oldSeedList.get(i));
            }
        }
                
        return delList; 
    }

    public EngineDataStore getDataStore()
    {
        return _store; 
    }

    public void setCCMSnmpMapList( HashMap list )
    {
    	_ccmSnmpMapList = list;
    }
    
    public HashMap getCCMSnmpMapList()
    {
    	// For each cluster key, it resolves the address, reads that IP's Boolean and copies it to
    	// every entry string of the cluster. For example, a key resolving to an IP mapped to true
    	// with entries [s1,s2] adds s1 and s2 as true.
    	String pubDetails = null;
    	
    	try {
	    	Iterator iter1 = _completeCCMSeedList.entrySet().iterator();
	    	
	        while(iter1.hasNext()){
	        	Map.Entry entry1 =  (Map.Entry)iter1.next();
	            pubDetails = (String)entry1.getKey();
	            // An unresolvable host ends the whole scan in the UnknownHostException catch;
	            // entries already copied remain.
	            String ipAddress = new String( InetAddress.getByName(pubDetails).getHostAddress());
	            
	            // If the IP has no entry, unboxing the null throws, and the general catch logs it
	            // and ends the scan.
	            boolean isSnmpV3 = (Boolean) _ccmSnmpMapList.get(ipAddress);
	    
	            ArrayList ccmDetails = (ArrayList)entry1.getValue();
	            for(int i = 0; i < ccmDetails.size(); i++ )
	            {
		            try
		            {
			            String subDetails = ccmDetails.get(i).toString();
			            if( _ccmSnmpMapList.containsKey(subDetails))
		            	{
		            		// Removing before putting gives the same result as a plain put.
		            		_ccmSnmpMapList.remove(subDetails);
		            		_ccmSnmpMapList.put(subDetails, isSnmpV3 );
		            	}
		            	else
		            	{
		            		_ccmSnmpMapList.put(subDetails, isSnmpV3 );
		            	}
		           	}
		            catch(Exception e)
		            {
		            	e.printStackTrace();
		            }
	            }
			}
    	}
    	catch (UnknownHostException e1) {
      		_tracer.error("Error "+e1.getMessage()+" in resolving HostName to IPAddress using DNS, ignoring the seed fron DE " + pubDetails);
      	}
      	catch (Exception e2) {
      		_tracer.error("Error in getCCMSnmpMapList "+e2.getMessage());
      	}    
       
       return _ccmSnmpMapList;
    }




    public void setCompleteSeedCCMList( HashMap list )
    {
    	_completeCCMSeedList = list;
    }
    
    public HashMap getCompleteSeedCCMList()
    {
    	return _completeCCMSeedList;
    }
    
    public int getEngineDiscoveryState()
    {
        return _discoveryState; 
    }

    public void setEngineDiscoveryState(int discoveryState)
    {
        _discoveryState = discoveryState; 
    }

    public boolean isInitialDiscoveryTriggered()
    {
        return _initialDiscoveryTriggered; 
    }

    public void setInitialDiscoveryTriggered(boolean initDiscoveryTriggered )
    {
        _initialDiscoveryTriggered = initDiscoveryTriggered;; 
    }

    /**
     * Applies pending CCM and switch deletions directly in the store without the engine;
     * lostContact uses it when contact drops during a delete.
     */
    public void completePendingDeleteRequest()
    { 
        _tracer.debug("DiscoveryEngineParams --> completePendingDeleteRequest()");
        try
        {
            _store.deleteCCMListDirectly();
            _store.deleteSwitchDirectly();
        }
        catch(E911AdminException ex){
            ex.printStackTrace();
            _tracer.error("Clean up of data structure failed");
        }
    }

    protected void lostContact()
    {
        _tracer.info("@@@@@ DE "+_engineId+" Lost contact @@@@@ " );
        // Both states are read before resetDiscoveryEngineStates overwrites them.
        int oldDiscoveryState = getEngineDiscoveryState(); 
        int oldStateId = _thisState.getStateId();

        _tracer.info("Before DE Lost contact  Discovery State "+oldDiscoveryState);
        _tracer.info("Before DE Lost contact  FSM State "+oldStateId);

        resetDiscoveryEngineStates();
        int nextExpectedState = -1;
        
        // A state that was waiting on the engine is reported to the aggregator as the state the
        // engine's reply would have led to; other states are not reported.
        switch(oldStateId){
            case 1005: // discovery -> idle
                nextExpectedState = 1006; 
                break;

                case 1009: // tracking moved phones -> phone list fetched
                    nextExpectedState = 1008; 
                break;

                case 1011: // getting CCM list -> CCM list fetched
                    nextExpectedState = 1007; 
                break;

                default:
                break;
        }

        // State 7 means a delete was waiting on the engine, so it is finished locally.
        if(oldDiscoveryState == 7){
            completePendingDeleteRequest();
        }

        if(nextExpectedState != -1){
            Aggregator.instance().notifyStateChange(_engineId, nextExpectedState);
        }
		
		// The mail alert and event are sent only when the DE_CONNECTION_LOST alert is enabled.
		if(E911MailSettingsParams.getInstance().isEnabled("DE_CONNECTION_LOST")){
            _tracer.info("Sending mail : isDEConnectionLostAlertEnabled(): true ");
            Aggregator.instance().sendMailAlertForDEFailover(_engineId, _host);
            _tracer.logEvent(Integer.valueOf(4),E911EventViewerContents.getInstance().getEvDEConLost());
        }else{
            _tracer.info("Not Sending mail : isDEConnectionLostAlertEnabled(): false ");
        }

    }

    protected void resetDiscoveryEngineStates()
    {
        _tracer.debug("DiscoveryEngineParams --> resetDiscoveryEngineStates()");
        // Back in StartState, with discovery state 0 and the status not active, only registration
        // messages match until the engine registers again.
        setState(new StartState()); 
        _tracer.info(_engineId+"----->  START STATE");
        setEngineDiscoveryState(0);
        _status.setNotActive();
    }

    protected void setOutOfService(int count)
    {
        _status.setOutOfService(count);
    }

    protected int getOutOfService()
    {
        return _status.getOutOfService(); 
    }

//method to check cucm compatibility

    public boolean isCucmCompatible()
    {
        _tracer.debug("Inside  isCucmCompatible");    	
        String disEngID = "";
        boolean cucmPresent = false;
        // The loop keeps the id of the last engine in the aggregator's list; the cluster lookup
        // below uses this engine's own id.
        Object discEngines[] = Aggregator.instance().getArrayOfEngineList();
        for (int i=0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
            disEngID = engine.getEngineId();
        }
        Enumeration en = null;
        try{
        	//getting the cucm jtapi version
			CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
	        String ccmVersion = sysParamMgr.getSystemParameter("SupportedCCMVersion");
             
              //check if CUCM is present
            en = E911CCMClusterManager.instance().ccmClusterList(_engineId);

            if(en.hasMoreElements()) {
                _tracer.info("cucm list has more elements  ");
                cucmPresent = true;
            }else{
            	_tracer.info("CUCM list is not available");
            	cucmPresent = false;
            }
            _tracer.debug("CUCM JATAPI version is "+ccmVersion);
            //check CUCM version and CUCM presence
            if((Double.parseDouble(ccmVersion)>= 11.5) && cucmPresent)
                return true;
            else 
                return false;
        }catch(Exception e){
                _tracer.error(_tracer.getStackTrace(e));
                return false;
        }
    }
}

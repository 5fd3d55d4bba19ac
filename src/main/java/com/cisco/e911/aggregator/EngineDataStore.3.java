package com.cisco.e911.aggregator;
import com.cisco.e911.common.CERClusterDeviceParams;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.MacAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class EngineDataStore implements CERDataStoreIf {
    
    /**
     * A zero-length array serves only as the lock object that guards the swap of the discovery
     * maps.
     */
    private byte[] _mutex = new byte[0];
    
    private HashMap _switchPortInfoMap = new HashMap(1);
    // Our data store
    private HashMap _macSwitchPortMap = new HashMap(1);
    private HashMap _macPhoneInfoMap = new HashMap(1);
    // holds the new IP phone info
    public HashMap macPhoneInfoTempnew = new HashMap(1);
    // holds just nontrackable data

    public HashMap macPhonenontrackable = new HashMap(1);
    // holds just trackable data

    public HashMap macPhonetrackable = new HashMap(1);
    
    private HashMap _ipHostNameMap = new HashMap(1);
    private HashMap _switchNameToIPMap = new HashMap(1);
    private HashMap _unlocatedPhoneMap = new HashMap();
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _deviceNameMacMap = new HashMap(1);
    private HashMap _accesspointMap = new HashMap(1);
    private HashMap _bssidMap = new HashMap(1);
    //HashMap for PKID
    private HashMap _pkidMap = new HashMap(1);
    
    /**
     * Copied once, when this class is initialised, so Aggregator._tracer must already be set by
     * then.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;
    
    /**
     * Set of the available device names, i.e. the device names that exist on the AXL interface of CCM.
     */
    private HashSet AXLDeviceNamesSet = new HashSet();
    
    private AccessPointDiscoverManager accessPointDiscoverManager;
    
    private HashSet UnregisteredDeviceNamesSet = new HashSet();
    
    // Flag indicating that new discovery data is being set.
    private static boolean inProgress = false;


    /**
     * Replaces the discovery data with the maps found in map under fixed keys. The tracked maps
     * are swapped inside _mutex, and the static inProgress flag is true only during that swap. The
     * three public phone maps are replaced before the lock is taken. Error logging,
     * unreachable-device alerts and sending location changes happen after the lock is released.
     */
    public void setDiscoveredDataOld(HashMap map) {
        _tracer.info("Entering into EnineDataStore -> setDiscoverdData()");
        // Cleared at the start of every call, before any input is checked.
        UnregisteredDeviceNamesSet.clear();
        // Grab data from the incoming storage Map
        HashMap switchPortTemp = (HashMap) map.get("SWITCHPORTINFO");
        HashMap macPhoneInfoTemp = (HashMap) map.get("PHONETABLEINFO");
        HashMap ipHostNameTemp = (HashMap) map.get("HOSTNAMEINFO");
        HashMap switchNameIPTemp = (HashMap) map.get("GUINAMEINFO");
        // These public maps are replaced outside the synchronized block, and with null when a key
        // is absent.
        macPhoneInfoTempnew = (HashMap) map.get("NEWPHONETABLEINFO");
        macPhonenontrackable = (HashMap) map.get("NONTRACKABLEINFO");
        macPhonetrackable = (HashMap) map.get("TRACKABLEINFO");
        HashMap deviceToClusterMap=new HashMap();
        // When DEVCLS is missing or empty, deviceToClusterMap stays empty, so every lookup in the
        // device loop returns null and no new devices are queued for mapping.
        if(((HashMap) map.get("DEVCLS")!=null) && (((HashMap) map.get("DEVCLS")).size()>0)){
            deviceToClusterMap=(HashMap) map.get("DEVCLS");
            setDeviceClsMap(deviceToClusterMap);
        } else{
            _tracer.error("The Device cluster Map is Empty");
        }
        
        try
        {
            // These are replaced on every call, so an absent key leaves the field null rather than
            // keeping the previous map.
            _accesspointMap = (HashMap) map.get("ACCMAP");
            _bssidMap = (HashMap) map.get("BSSID");
            _pkidMap = (HashMap) map.get("PKIDMAP");
            
            // The AXL device name set is emptied on every discovery.
            AXLDeviceNamesSet.clear();
        } catch (NullPointerException nullException)
        {
            _tracer.error("Inside setDiscoveredData" + nullException);
            nullException.printStackTrace();
        } catch (Exception exception)
        {
            _tracer.error("Inside setDiscoveredData" + exception);
            exception.printStackTrace();
        }
        
        _tracer.info("In setDiscoveredData method:macPhoneInfoTempnew" + macPhoneInfoTempnew);
        _tracer.info("In setDiscoveredData method:macPhonenontrackable" + macPhonenontrackable);
        _tracer.info("In setDiscoveredData method:macPhonetrackable" + macPhonetrackable);
        
        // post the phone information along with the MAC addresses to the proxy
        _tracer.info("In setDiscoveredData method:macPhoneInfoTemp" + macPhoneInfoTemp);
        if (!macPhoneInfoTemp.isEmpty()) {
        postPhoneInfoToProxy(macPhoneInfoTemp);
        }
        
        // provide dynamic mismatch checker with seed data - GUI name info
        if ( DynamicIPMismatchChecker.getInstance().getIsDynamicUpdateRequired() ) {
            // The mismatch checker is seeded with the incoming GUI name map before the swap, and
            // only when it asks for a dynamic update.
            DynamicIPMismatchChecker.getInstance().updateInitialData(switchNameIPTemp);
        }
        
        HashMap macSwitchPortTemp = (HashMap) map.get("CAMASSOCIATEDINFO");
        HashMap devNameSwitchPortTemp = (HashMap) map.get("CDPASSOCIATEDINFO");
        
        if (switchPortTemp == null || macSwitchPortTemp == null
                || devNameSwitchPortTemp == null
                || macPhoneInfoTemp == null || ipHostNameTemp == null
                || switchNameIPTemp == null) {
            /* The maps are still reset; only a message about the missing data is logged */
            _tracer.error("Discovery result not complete. New Discovered data will not be set.");
        }

        // acquire the mutex - synchronize so our discovery data doesn't get changed
        // in the middle of calculating the changes in location
        synchronized (_mutex) {

            // Turn on the discovery in progress flag;
            inProgress = true;

            // Replace our old instance data with the new data
            _switchPortInfoMap = switchPortTemp;
            _macSwitchPortMap = macSwitchPortTemp;
            
            _macPhoneInfoMap = macPhoneInfoTemp;
            
            _ipHostNameMap = ipHostNameTemp;
            _switchNameToIPMap = switchNameIPTemp;
            _deviceNameSwitchPortMap = devNameSwitchPortTemp;
            
            _tracer.info("After fetchUnlocatedEntriesForDE method"
                    + _unlocatedPhoneMap.toString());
            
            //This method is used to update the device names along with associated MAC
            doDeviceNameMacMapping();
            
            // Re-keying and new-device mapping happen only when checkVersion passes; otherwise all
            // MACs stay as discovered.
            if(checkVersion())
            {
                // CSV lists of the pkids of new wireless and wired devices
                String wirelessPhonesInCSV = "";
                String wiredPhonesInCSV= "";
                
                ArrayList<String> deviceList = new ArrayList<String>();
                
                //populate pkidMap to device-List
                deviceList.addAll(_pkidMap.values());
                
                _tracer.debug("Jabber Support...DEVICENAMES IN DEVICEMACMAP:"+ _deviceNameMacMap);
                _tracer.debug("Jabber Support...MAC IN MACPHONEINFOMAP: "+_macPhoneInfoMap);
                _tracer.debug("Jabber Support...MAC IN MACPHONEINFOTEMPNEWMAP: "+macPhoneInfoTempnew);
                _tracer.debug("Jabber Support...MAC IN  macPhonenontrackable: "+macPhonenontrackable);
                _tracer.debug("Jabber Support...MAC IN  macPhonenontrackable: "+macPhonetrackable);
                
                
                _tracer.debug("Jabber Support...deviceListfrom pkidmap:"+deviceList);
                _tracer.debug("Jabber Support...deviceListfrom accesspointmap:"+_accesspointMap);
                _tracer.debug("Jabber Support...deviceListfrom bssidmap:"+_bssidMap);
                
                ArrayList<String> wirelessDeviceSets = new ArrayList<String>();
                ArrayList<String> wiredDeviceSets = new ArrayList<String>();
                String clusterName=null;
                CERClusterDeviceParams cerClusterDeviceParams=null;
                for(int i=0; i<deviceList.size(); i++)
                {                   
                    cerClusterDeviceParams=(CERClusterDeviceParams)deviceToClusterMap.get(deviceList.get(i));
                    // The cluster name comes from the first device that has one, and both bulk
                    // mapping calls below use that single name for every new device.
                    if(clusterName==null) {
                        if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getClusterName()!=null) {
                            clusterName=cerClusterDeviceParams.getClusterName();
                        }
                    }
                    
                    boolean isJabberDevice=false;
                    if(cerClusterDeviceParams!=null &&cerClusterDeviceParams.getDeviceType()!=null && (cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER") || cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIRELESSJABBER") )) {
                            _tracer.debug("Jabber Support its a jabber device : " + deviceList.get(i).toLowerCase());
                            
                            isJabberDevice=true;
                    }
                	
                	if(_deviceNameMacMap.containsKey(deviceList.get(i)))
                    {
                        String deviceName=(String)deviceList.get(i);
                        // The old MAC must be read here, before the re-key below overwrites this
                        // device name's entry in _deviceNameMacMap; every map further down is
                        // looked up by this old key.
                        String getOldMac =(String)_deviceNameMacMap.get(deviceName);
                        
                        _tracer.debug("Jabber Support***deviceName***"+deviceName);
                        _tracer.debug("Jabber Support***Oldmac***"+getOldMac);
                        if(isJabberDevice){
                            // jabber devices get a MAC derived from 'z' + device name; re-key the phone details to it
                        	String changedMac=MacAddress.deviceIdToMac("z"+deviceName);
                            // From here on this device name maps to the derived MAC, both for
                            // later steps of this loop and for the reverse mapping after it.
                            _deviceNameMacMap.put(deviceList.get(i),changedMac);
                            
                            _tracer.debug("Jabber Support | _deviceNameMacMap got updated for device :" + deviceName + " with new mac: " + _deviceNameMacMap.get(deviceName));
                            _tracer.debug("Jabber Support***NewMAc***"+_deviceNameMacMap.get(deviceName));
                            
                            // Each of the five maps is re-keyed the same way: the same details
                            // object gets the new MAC, is put under the new key, and only then is
                            // the old key removed.
                            if(_macPhoneInfoMap.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) _macPhoneInfoMap.get(getOldMac);
                                if(phDet!=null) {
                                    // cerClusterDeviceParams is never null on this branch, because
                                    // isJabberDevice is only true when it is set, so the model
                                    // checks here carry no null guard.
                                    phDet.setMacAddress((String)_deviceNameMacMap.get(deviceName));
                                    // take the phone type from the cluster-side model when it is unknown
                                    if(cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    _macPhoneInfoMap.put(_deviceNameMacMap.get(deviceName),phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                                _macPhoneInfoMap.remove(getOldMac);
                            }
                            if(macPhoneInfoTempnew.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) macPhoneInfoTempnew.get(getOldMac);
                                if(phDet!=null) {
                                    phDet.setMacAddress((String)_deviceNameMacMap.get(deviceName));
                                    if(cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhoneInfoTempnew.put(_deviceNameMacMap.get(deviceName),phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                                macPhoneInfoTempnew.remove(getOldMac);
                                
                            }
                            if(macPhonenontrackable.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) macPhonenontrackable.get(getOldMac);
                                if(phDet!=null) {
                                    phDet.setMacAddress((String)_deviceNameMacMap.get(deviceName));
                                    if(cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhonenontrackable.put(_deviceNameMacMap.get(deviceName),phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                                macPhonenontrackable.remove(getOldMac);
                            }
                            if(macPhonetrackable.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) macPhonetrackable.get(getOldMac);
                                if(phDet!=null) {
                                    phDet.setMacAddress((String)_deviceNameMacMap.get(deviceName));
                                    if(cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhonetrackable.put(_deviceNameMacMap.get(deviceName),phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                                macPhonetrackable.remove(getOldMac);
                            }
                            
                            if(_unlocatedPhoneMap.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) _unlocatedPhoneMap.get(getOldMac);
                                if(phDet!=null) {
                                    phDet.setMacAddress((String)_deviceNameMacMap.get(deviceName));
                                    if(cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    _unlocatedPhoneMap.put(_deviceNameMacMap.get(deviceName),phDet);
                                }
                                else {
                                    // Unlike the other maps, a null entry here is carried over to
                                    // the new key instead of just being logged.
                                    _unlocatedPhoneMap.put(_deviceNameMacMap.get(deviceName),null);
                                }
                                _unlocatedPhoneMap.remove(getOldMac);
                            }
                        }     
                        else{
                            // non jabber devices keep their MAC; only the phone type is updated
                            if(_macPhoneInfoMap.containsKey(getOldMac)){
                                CERPhoneDetails phDet =(CERPhoneDetails) _macPhoneInfoMap.get(getOldMac);
                                if(phDet!=null) {
                                    // cerClusterDeviceParams may be null here, because a device
                                    // missing from the cluster map still reaches this branch, so
                                    // the model check is guarded.
                                    if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    _macPhoneInfoMap.put(getOldMac,phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                            }
                            if(macPhoneInfoTempnew.containsKey(getOldMac)){
                                CERPhoneDetails phDet =(CERPhoneDetails) macPhoneInfoTempnew.get(getOldMac);
                                if(phDet!=null) {
                                    if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhoneInfoTempnew.put(getOldMac,phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                            }
                            if(macPhonenontrackable.containsKey(getOldMac)){
                                CERPhoneDetails phDet =(CERPhoneDetails) macPhonenontrackable.get(getOldMac);
                                if(phDet!=null) {
                                    if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhonenontrackable.put(getOldMac,phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                            }
                            if(macPhonetrackable.containsKey(getOldMac)){
                                CERPhoneDetails phDet =(CERPhoneDetails) macPhonetrackable.get(getOldMac);
                                if(phDet!=null) {
                                    if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    macPhonetrackable.put(getOldMac,phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                            }
                            if(_unlocatedPhoneMap.containsKey(getOldMac)){
                                CERPhoneDetails phDet =(CERPhoneDetails) _unlocatedPhoneMap.get(getOldMac);
                                if(phDet!=null) {
                                    if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel()!=null && (phDet.getPhoneType()==null || phDet.getPhoneType().equalsIgnoreCase("Unknown")))
                                    {
                                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                                    }
                                    _unlocatedPhoneMap.put(getOldMac,phDet);
                                }
                                else {
                                    _tracer.error("PhoneDetails are null");
                                }
                            }
                            
                        }
                        
                    }
                    else
                    {
                        
                        _tracer.info("Jabber Support | The device: "+deviceList.get(i)+ " is not present in the devicenamemacmap hence adding it as a new phone. ");
                        _tracer.info("Jabber Support |   retrieving proper data from CERClusterDeviceParams for device, " + deviceList.get(i) + " with " +((CERClusterDeviceParams)deviceToClusterMap.get(deviceList.get(i))));
                        // A new device without a type or pkid is skipped, with only the info lines
                        // above logged.
                        if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getDeviceType()!=null && cerClusterDeviceParams.getPkid()!=null){
                                // Any device type other than WIREDJABBER, including WIRELESSJABBER
                                // and non-jabber types, goes to the wireless lists.
                                if(cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")) {
                                    if(wiredPhonesInCSV!="") {
                                    wiredPhonesInCSV = wiredPhonesInCSV+",'"+cerClusterDeviceParams.getPkid()+"'";
                                  }
                                  else {
                                    // The CSV is a comma-separated list of quoted pkids; for
                                    // example, pkids a1 and b2 give 'a1','b2'.
                                    wiredPhonesInCSV = "'"+cerClusterDeviceParams.getPkid()+"'";
                                      }    
                                    // The list and its CSV always hold the same pkids in the same
                                    // order.
                                    wiredDeviceSets.add(cerClusterDeviceParams.getPkid());
                                 }
                              else {
                                if(wirelessPhonesInCSV!="") {
                                 wirelessPhonesInCSV = wirelessPhonesInCSV+",'"+cerClusterDeviceParams.getPkid()+"'";
                                }
                              else {
                                wirelessPhonesInCSV = "'"+cerClusterDeviceParams.getPkid()+"'";
                                  }   
                                wirelessDeviceSets.add(cerClusterDeviceParams.getPkid());
                             }
                        }
                    }
 
                }
                // The manager is given this store before the bulk calls, which run while the mutex
                // is still held.
                accessPointDiscoverManager.set_store(this);
        		if(wirelessDeviceSets!=null && wirelessDeviceSets.size()>0){
        		    // The boolean tells the manager which list it gets: true for wireless and
        		    // false for wired.
        		    accessPointDiscoverManager.handleBulkNewPhonesMapping(wirelessDeviceSets, clusterName,true,wirelessPhonesInCSV);
        		}
        		if(wiredDeviceSets!=null && wiredDeviceSets.size()>0){
        		    accessPointDiscoverManager.handleBulkNewPhonesMapping(wiredDeviceSets, clusterName,false,wiredPhonesInCSV);
        		}
                
                _tracer.debug("Jabber Support : FINAL DEVICENAMES IN DEVICEMACMAP:"+ _deviceNameMacMap);
                _tracer.debug("Jabber Support : FINAL MAC IN MACPHONEINFOMAP: "+_macPhoneInfoMap);
                _tracer.debug("Jabber Support : FINAL MAC IN MACPHONEINFOTEMPNEWMAP: "+macPhoneInfoTempnew);
                _tracer.debug("Jabber Support : FINAL MAC IN  macPhonenontrackable: "+macPhonenontrackable);
                _tracer.debug("Jabber Support : FINAL MAC IN  macPhonetrackable: "+macPhonetrackable);
                
            }
            else{
                _tracer.debug("Not Jabber Supported ccm version in Enginedatastorage");
            }
            
            _tracer.info("Before calling fetchUnlocatedEntriesForDE method"
                    + _unlocatedPhoneMap.toString());
            // This runs after the jabber re-keying, so any map it reads already uses the derived
            // MACs.
            fetchUnlocatedEntriesForDE();
            
            // reverse the maps so we can compare later on
            // this also initializes all the changed data structures
            doReverseMapping();
            
            // This runs inside the mutex, against the maps just swapped in.
            updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, true);
            
            // Turn off the discovery in progress flag;
            inProgress = false;

        }
        
        // check for errors & log them
        Vector list = (Vector) map.get("EVENTLOGMESSAGES");
        // Event log messages are passed on after the mutex is released, and only when the key is
        // present.
        if (list != null) {
            Aggregator.instance().logErrorMessages(list);
        }
        
        // If there are unreachable CCMs and/or, switches during discovery, then we need to
        // update the Event Viewer
        Vector failedCCMs = (Vector) map.get("UNREACHABLECCMS");
        // A missing list counts as empty, so an absent key never raises the unreachable alert.
        if(failedCCMs==null){
        	failedCCMs=new Vector();
        }
        // The lookup needs the key spelled exactly as written here.
        Vector failedSwitches = (Vector) map.get("UNREACHABELSWITCHES");
        if(failedSwitches==null){
        	failedSwitches=new Vector(); 
        }
        if (failedCCMs.size() != 0 || failedSwitches.size() != 0) {
            _tracer.error ("During discovery some devices are unreachable");
            _tracer.error ("List of Unreachable CCMs " + failedCCMs);
            _tracer.error ("List of Unreachable Switches " + failedSwitches);
            // The event is logged whenever anything is unreachable; the mail below also depends on
            // the alert setting.
            _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n" + 
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + failedSwitches + "\n" + 
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + failedCCMs);
            
            // Mail goes out only when the DISCOVERY_UNREACHABLE alert is enabled.
            if(E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE")){
                _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true ");
                sendMailAlertForUnreachableDevices(failedCCMs, failedSwitches);
            }
            else{
                _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
            }
        }
        
        // Send the changed switch port info outside the mutex

        if (isSendingLocationChangesRequired()) {
            sendChangedSwitchPortInfo();
        }
        
        // set the timestamp so clients can see that discovery refreshed the data
        setTimeStamp("" + System.currentTimeMillis());
        
        // Runs last, after the timestamp, so the old-data snapshot reflects the completed
        // discovery.
        storeOldData();
    }

}

/*
 * Keeps one discovery engine's in-memory view of switch ports, phones and the links between them.
 * The view is made of CAM (MAC to port) and CDP (device name to port) associations, phone details
 * split into trackable, non-trackable and new maps, switch names and IPs, and, when checkVersion
 * passes, access-point, BSSID, pkid and device-class maps. A full discovery (setDiscoveredData)
 * fills the ...Trail staging maps and remaps devices. It then swaps the staging maps into the live
 * fields under _mutex and rebuilds the derived unlocated and reverse maps. Partial, incremental
 * and registration events change the live maps directly, mostly under _mutex. storeOldData keeps
 * _old_ and _updated_ snapshots: getAllDiscoveredTablesDelta diffs against the _old_ set and the
 * location-change mail compares against the _updated_ set. The static inProgress flag makes
 * getNumberOfPhones answer -1 while a full rebuild runs.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.aggregator.systemadmin.CERUnlocatedPhones;
import com.cisco.e911.common.CERClusterDeviceParams;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERDeltaUtils;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.deserver.discoveryengine.DiscoveryDetails;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.MacAddress;
import com.cisco.nm.util.UCMHostTracker;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import net.sf.json.JSONArray;

/**
 * Holds the backing maps and sets for switch ports, phones, device names and access points.
 */
public class EngineDataStore implements CERDataStoreIf {

    /**
     * Keyed by switch IP; each value is a HashMap from a port id string to CERPortNameInfo.
     * getSwitchPortString, deleteSwitchDirectly and updatePortDescription all read it in that
     * form. Full, switch-only and peer updates replace the whole map rather than editing entries.
     */
    private HashMap _switchPortInfoMap = new HashMap(1); /*
                                         * mapping from a switch port
                                         * (CERSwitchPortIdentifier) to CDP
                                         * details
                                         */

    private HashMap _macSwitchPortMap = new HashMap(1); /*
                                        * mapping from a mac address (String) to
                                        * switch port (CERSwitchPortIdentifier)
                                        */

    private HashMap _macPhoneInfoMap = new HashMap(1); /*
                                       * mapping from mac address of a phone to
                                       * phone details (ip address, mac address,
                                       * etc.) (CERPhoneDetails)
                                       */
    public HashMap macPhoneInfoTempnew = new HashMap(1);
															// value:
															// CERPhoneDetails
															// obj

	// Map contain Nontrackable phones which is been discovered by our engine
	public HashMap macPhonenontrackable = new HashMap(1); // key: mac,
															// value:
															// CERPhoneDetails
															// obj

	// Map contain Trackable phones which is been discovered by our engine
	public HashMap macPhonetrackable = new HashMap(1); // key: mac, value:

     /**
      * getNumberOfPhones assigns the live _macPhoneInfoMap to this field by reference, so after
      * that call it is another name for the live phone table. clearDiscoveredData resets it to a
      * fresh empty map.
      */
     public HashMap _macPhoneInfoMapclone = new HashMap(1);
    
    /**
     * Like the field above, set by getNumberOfPhones to the live non-trackable map itself. It is
     * not a copy, so changes to either are seen through both.
     */
    public HashMap macPhonenontrackableclone = new HashMap(1);
    
    /**
     * Set by getNumberOfPhones to the live trackable map by reference, the same way as the two
     * fields above.
     */
    public HashMap macPhonetrackableclone = new HashMap(1);

    /**
     * Unlike the three fields above, getNumberOfPhones makes this a real shallow clone of
     * macPhoneInfoTempnew. It then adds unclassified phones to it and drops departed ones. Its
     * size is the count that method returns.
     */
    public HashMap macPhoneInfoTempnewclone =  new HashMap(1);

    /**
     * Filled only from the HOSTNAMEINFO key of discovery results or from peer deltas. It is
     * exported by getAllDiscoveredTables and snapshotted by storeOldData; no method here looks up
     * single entries.
     */
    private HashMap _ipHostNameMap = new HashMap(1); /*
                                     * maps IP address of a switch to a Host
                                     * name
                                     */

    private HashMap _switchNameToIPMap = new HashMap(1); /*
                                         * maps IP address of a switch to a
                                         * Switch name
                                         */

    // PlaceHolder for CAM storage
    private HashMap _switchPortMacMap = new HashMap(1); // key SwitchPortID value set of mac

    /**
     * Values normally stay null. recreateMacToEngineIdMap stores another engine's id for a phone
     * that engine has a port for, and getEngineIdForMac reads it back. fetchUnlocatedEntriesForDE
     * replaces the whole map on every rebuild, so those ids last only until then.
     */
    private HashMap _unlocatedPhoneMap = new HashMap(); /*
                                         * maps a mac address of a phone that
                                         * has not been located (i.e not present
                                         * in macSwitchPortMap) to an engine id
                                         * on which it was last present
                                         */

    private HashMap _deviceNameSwitchPortMap = new HashMap(1); /*
                                               * maps device Name(DNS
                                               * port-description) to a switch
                                               * port (CERSwitchPortIdentifier)
                                               */
                                                               // Address, SwitchPortInfo
    private HashMap _switchPortDeviceNameMap = new HashMap(1); // Key IP Address SwitchPortID and

    /**
     * Keys are tracked device names as written in the phone details. getMacFromDeviceName also
     * tries a lower-cased name and a sip-to-sep rewrite. doDeviceNameMacMapping rebuilds the map
     * from _macPhoneInfoMap and skips blank names. Registration events add entries keyed by the
     * plain device name instead.
     */
    private HashMap _deviceNameMacMap = new HashMap(1); /*
                                        * maps the device Name(DNS
                                        * port-description) of a phone to its
                                        * mac address
                                        */
														// devicename,
														// value: mac

	// This map contains AP name with its BSSID and the
	// E911AccessPoints obj holding the phones associated with that AP
	private HashMap _accesspointMap = new HashMap(1); // key: ap name(bssid)
														// value:
														// E911AccessPoints

	// This map contains the phone mac and its access point map key
	private HashMap _bssidMap = new HashMap(1);// key: mac (upper case),
												// value: ap name(bssid)

	private HashMap _pkidMap = new HashMap(1); // key devPkid, value

    /**
     * Snapshot of the phone table taken by updateSwitchPortLocationChanges. The location-change
     * mail code treats a MAC present here as a phone that was already known. It starts null, so
     * the mail code fills it from _old_macPhoneInfoMap on first use.
     */
    private HashMap _updated_macPhoneInfoMap = null;

    // Updated storage for the device name vs mac DB query data based on device
    // Name
    private HashMap _updated_deviceNameMacMap = null;

    // This is based on the CDP/SNMP tracked device name - switch port
    private HashMap _updated_deviceNameSwitchPortMap = new HashMap(1);
                                                                       // : IP
                                                                       // Address, SwitchPortInfo
    private HashMap _updated_macSwitchPortMap = null; // key - mac and value SwitchPortID

    /**
     * Section headers for the location-change mail. createMailMessageFromPhonesList compares its
     * header argument with the same text, so these strings and the literals passed there must
     * agree.
     */
    private static final String NEW_PHONES = "New Phones";
    private static final String MOVED_PHONES = "Moved Phones";
    private static final String MISSING_PHONES = "Missing Phones";

    /**
     * The two markers that bound the device name inside a CERPhoneDetails toString text;
     * postPhoneInfoToProxy searches for the same literals.
     */
    private static final String DEVNAME = "DevName";
    private static final String TRACKEDDEVNAME = "TrackedDevName";

    // Message timeStamp
    private String _timeStamp = null;
    
    /**
     * Shares the Aggregator's tracer, so entries land in the same trace. It is static so the
     * static port-description helpers can log too.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;

    // This list is used for selective discovery to store switch Ip so that it update dpInfo with sw port desc
    private static ArrayList selectiveDiscoverySwList = null;
    
    /**
     * Set of the available device names, i.e. the device names that exist on the AXL interface of CCM.
     */
    private HashSet AXLDeviceNamesSet = new HashSet();

	/**
	 * Keyed by device name, with CERClusterDeviceParams values (cluster name, device type, model
	 * and pkid, as setDiscoveredData reads them). setDeviceClsMap merges into it with putAll,
	 * while updateOriginalHashmaps replaces it outright.
	 */
	private HashMap _deviceClsMap = new HashMap(1); // key: DeviceName
    
    /**
     * Must be set before a full discovery reaches its version-gated branch, because
     * setDiscoveredData and setDiscoveredDataOld call set_store and handleBulkNewPhonesMapping on
     * it directly. checkJabberSupportedCCMVersion also calls it to refresh version data.
     */
    private AccessPointDiscoverManager  accessPointDiscoverManager;    

    /**
     * Returns the manager it has just stored, the value of the assignment expression, so a caller
     * can use the result straight away.
     */
    public AccessPointDiscoverManager setAccessPointDiscoverManager(
            AccessPointDiscoverManager accessPointDiscoverManager) {
        return this.accessPointDiscoverManager = accessPointDiscoverManager;
    }

    public AccessPointDiscoverManager getAccessPointDiscoverManager() {
        return accessPointDiscoverManager;
    }

	// Device names of unregistered phones
	private HashSet UnregisteredDeviceNamesSet = new HashSet();
    
    // Flag indicating that new discovery data is being set.
    private static boolean inProgress = false;

    /**
     * The ...Trail maps are staging copies filled during setDiscoveredData. updateOriginalHashmaps
     * moves each one into its live field and gives it a fresh empty map. So the phone-side live
     * maps keep the previous discovery until that swap.
     */
    private HashMap _deviceNameMacMapTrail = new HashMap(1);
    /**
     * Assigned straight from the ACCMAP key of a discovery result, so it is null when the result
     * lacks that key.
     */
    private HashMap _accesspointMapTrail = new HashMap(1); // Key: accesspoint
    private HashMap _bssidMapTrail = new HashMap(1); // Key: bssid
    /**
     * Keys are pkids and values are device names. setDiscoveredData walks the values to decide
     * which devices are remapped and which are queued for the bulk lookup.
     */
    private HashMap _pkidMapTrail = new HashMap(1); // Key: pkid
    /**
     * Written by updateJabberTrails and addUnlocatedEntriesTrail. At the swap it becomes
     * _unlocatedPhoneMap, which fetchUnlocatedEntriesForDE rebuilds from scratch in the same
     * locked block.
     */
    private HashMap _unlocatedPhoneMapTrail = new HashMap();
    // the below is used to store the select extn, phone ip addresses for the
    // select phones
    private HashMap _macPhoneInfoMapTrail = new HashMap(1);
    public HashMap macPhoneInfoTempnewTrail = new HashMap(1);

    public HashMap macPhonenontrackableTrail = new HashMap(1);
    //Map for trackable phone
    public HashMap macPhonetrackableTrail = new HashMap(1);
    /**
     * Takes the DEVCLS map only when a result carries a non-empty one. Otherwise it keeps its
     * current content, which after a swap is an empty map.
     */
    private HashMap _deviceClsMapTrail = new HashMap(1); // Key: device, value: devCls

    /**
     * These accessors hand out the staging maps themselves, not copies. A caller that writes into
     * one therefore feeds the next updateOriginalHashmaps swap, and replacing one redirects later
     * staging writes.
     */
    public HashMap get_deviceNameMacMapTrail() {
        return _deviceNameMacMapTrail;
    }

    public void set_deviceNameMacMapTrail(HashMap _deviceNameMacMapTrail) {
        this._deviceNameMacMapTrail = _deviceNameMacMapTrail;
    }

    public HashMap get_accesspointMapTrail() {
        return _accesspointMapTrail;
    }

    public void set_accesspointMapTrail(HashMap _accesspointMapTrail) {
        this._accesspointMapTrail = _accesspointMapTrail;
    }

    public HashMap get_bssidMapTrail() {
        return _bssidMapTrail;
    }

    public void set_bssidMapTrail(HashMap _bssidMapTrail) {
        this._bssidMapTrail = _bssidMapTrail;
    }

    public HashMap get_pkidMapTrail() {
        return _pkidMapTrail;
    }

    public void set_pkidMapTrail(HashMap _pkidMapTrail) {
        this._pkidMapTrail = _pkidMapTrail;
    }

    public HashMap get_unlocatedPhoneMapTrail() {
        return _unlocatedPhoneMapTrail;
    }

    public void set_unlocatedPhoneMapTrail(HashMap _unlocatedPhoneMapTrail) {
        this._unlocatedPhoneMapTrail = _unlocatedPhoneMapTrail;
    }

    public HashMap get_macPhoneInfoMapTrail() {
        return _macPhoneInfoMapTrail;
    }

    public void set_macPhoneInfoMapTrail(HashMap _macPhoneInfoMapTrail) {
        this._macPhoneInfoMapTrail = _macPhoneInfoMapTrail;
    }

    public HashMap getMacPhoneInfoTempnewTrail() {
        return macPhoneInfoTempnewTrail;
    }

    public void setMacPhoneInfoTempnewTrail(HashMap macPhoneInfoTempnewTrail) {
        this.macPhoneInfoTempnewTrail = macPhoneInfoTempnewTrail;
    }

    public HashMap getMacPhonenontrackableTrail() {
        return macPhonenontrackableTrail;
    }

    public void setMacPhonenontrackableTrail(HashMap macPhonenontrackableTrail) {
        this.macPhonenontrackableTrail = macPhonenontrackableTrail;
    }

    public HashMap getMacPhonetrackableTrail() {
        return macPhonetrackableTrail;
    }

    public void setMacPhonetrackableTrail(HashMap macPhonetrackableTrail) {
        this.macPhonetrackableTrail = macPhonetrackableTrail;
    }

    public HashMap get_deviceClsMapTrail() {
        return _deviceClsMapTrail;
    }

    public void set_deviceClsMapTrail(HashMap _deviceClsMapTrail) {
        this._deviceClsMapTrail = _deviceClsMapTrail;
    }

    /**
	 * Return the entries of which the location could not be found.
	 * 
	 * @return the location-unfound phone entries in memory
	 */
	@Override
	public HashMap getUnlocatedPhoneEntries() {
		// Returns the live map, not a copy. The field is replaced by fetchUnlocatedEntriesForDE
		// and updateOriginalHashmaps, so a caller holding the returned map across a rebuild keeps
		// seeing the old contents.
		return _unlocatedPhoneMap;
	}

	/**
	 * Returns the live non-trackable map. Full and peer discoveries swap in a new map object
	 * rather than editing this one, so an old reference goes stale after them.
	 */
	public HashMap getNontrackableIPPhones() {
		return macPhonenontrackable;
	}

    /**
     * Return the switch port information.
     * 
     * @return the switch port information in memory
     */
    @Override
    public HashMap getSwitchPortInfo() {
        // Live reference keyed by switch IP, with per-port CERPortNameInfo maps as values; see the
        // field for the layout.
        return _switchPortInfoMap;
    }

    /**
     * Return the Phone information.
     * 
     * @return the Phone information in memory
     */
    @Override
    public HashMap getPhoneInfo() {
        return _macPhoneInfoMap;
    }

    /**
     * Return the IP Host Name information.
     * 
     * @return the IP Host Name information in memory
     */
    @Override
    public HashMap getIpHostNameInfo() {
        return _ipHostNameMap;
    }

    /**
     * Return the Device name to Mac Map information.
     * 
     * @return the DeviceName to Mac information in memory
     */
    @Override
    public HashMap getDeviceNameMacMap() {
        return _deviceNameMacMap;
    }

    /**
     * Set the Device name to Mac Map information.
     * 
     * @param _deviceNameMacMap contain the DeviceName to Mac details
     */
    public void setDeviceNameMacMap(HashMap _deviceNameMacMap) {
        this._deviceNameMacMap = _deviceNameMacMap;
    }

    public HashMap get_accesspointMap() {
        return _accesspointMap;
    }

    /**
     * Several methods fetch this map with get_accesspointMap, edit it and pass the same reference
     * back here, so the call mostly re-stores what is already there.
     */
    public void set_accesspointMap(HashMap _accesspointMap) {
        this._accesspointMap = _accesspointMap;
    }

    public HashMap get_bssidMap() {
        return _bssidMap;
    }

    public void set_bssidMap(HashMap _bssidMap) {
        this._bssidMap = _bssidMap;
    }

    /**
     * Keys are pkids and values are device names, as updatePhoneTableEntryList fills them. The
     * removal and unregistration paths start from this map.
     */
    public HashMap get_pkidMap() {
        return _pkidMap;
    }

    public void set_pkidMap(HashMap _pkidMap) {
        this._pkidMap = _pkidMap;
    }

    /**
     * Returns the Cisco Discovery Protocol (CDP) entries for this switchport.
     * 
     * @param portID
     *            identifies the switch port to lookup
     * @return a Set that contains the CDP entries for this switch port
     */
    @Override
    public HashSet getCDPEntriesForPort(CERSwitchPortIdentifier portID) {
        // Reads the reverse CDP map built by doReverseMapping. Edits made directly to
        // _deviceNameSwitchPortMap show up here only after the next rebuild.
        HashSet set = (HashSet) _switchPortDeviceNameMap.get(portID);
        // An unknown port yields a new empty set instead of null, so callers can iterate at once.
        // Adding to that set changes nothing that is stored.
        if (set == null) { // No devices were found
            set = new HashSet(1);
        }
        return set;
    }

    /**
     * Returns the Content Addressable Memory (CAM) entries for the specified switch port.
     * 
     * @param portID
     *            identifies the switch port to lookup
     * @return a Set that contains the CAM entries for this switch port
     */
    @Override
    public HashSet getCAMEntriesForPort(CERSwitchPortIdentifier portID) {
        // Same lookup against the reverse CAM map; unknown ports give an empty set in the same
        // way.
        HashSet set = (HashSet) _switchPortMacMap.get(portID);
        if (set == null) { // No devices were found
            set = new HashSet(1);
        }
        return set;
    }

    public HashSet getAXLDeviceNamesSet() {
        return AXLDeviceNamesSet;
    }

    public void setAXLDeviceNamesSet(HashSet AXLDeviceNames) {
        // Merges: the argument's names are added to what is already there. The set is emptied only
        // by the two full-discovery setters and shrunk by
        // checkAndRemoveFromHashMapsUsingDeviceName.
        AXLDeviceNamesSet.addAll(AXLDeviceNames);
    }

    public HashSet getUnregisteredDeviceNamesSet() {
        return UnregisteredDeviceNamesSet;
    }

    public void setUnregisteredDeviceNamesSet(HashSet UnregisteredDeviceNames) {
        // Also merges with addAll. Full discovery clears the set, registration removes names, and
        // unregistration adds them.
        UnregisteredDeviceNamesSet.addAll(UnregisteredDeviceNames);
    }

    public HashMap getDeviceClsMap() {
        return _deviceClsMap;
    }

    public void setDeviceClsMap(HashMap deviceClsMap) {
        // Merges into the existing map, so device params from earlier calls remain unless the same
        // device name is overwritten.
        _deviceClsMap.putAll(deviceClsMap);
    }

    /**
     * Gets the number of entries of phones on the campus
     * 
     * @return num of phones on campus, or -1 while the phone location tables are being modified
     */
    public int getNumberOfPhones() {
        // The static flag is read before the lock is taken. A caller that passes this test counts
        // whatever the maps hold once it acquires _mutex.
        if (inProgress == false) {
            synchronized (_mutex) {
                _tracer.debug("MACPHONEINFOMAP:" + _macPhoneInfoMap);
                _tracer.debug("MACPHONENONTRACKABLE:" + macPhonenontrackable);
                _tracer.debug("MACPHONETRACKABLE:" + macPhonetrackable);

                _tracer.debug("MACPHONEINFOTEMPNEW:" + macPhoneInfoTempnew);
                try {

                    // Only macPhoneInfoTempnew is actually cloned below. The other three fields
                    // are simply pointed at the live maps, which the loops that follow only read.
                    _macPhoneInfoMapclone = _macPhoneInfoMap;
                    macPhonenontrackableclone = macPhonenontrackable;
                    macPhonetrackableclone = macPhonetrackable;
                    // Clears the previous clone before it is discarded. This matters only to code
                    // still holding the old object, which is left empty.
                    macPhoneInfoTempnewclone.clear();
                    macPhoneInfoTempnewclone = (HashMap) macPhoneInfoTempnew.clone();

                    // Add phones that are neither trackable nor non-trackable
                    Iterator Phonetable = (_macPhoneInfoMapclone.values()).iterator();
                    // Example: live table {A,B,C}, trackable {A}, non-trackable {B} and temp-new
                    // {A}. C is in neither trackability map, so it is added, giving {A,C}.
                    while (Phonetable.hasNext()) {

                        CERPhoneDetails phDet = (CERPhoneDetails) Phonetable.next();

                        if (!macPhonenontrackableclone.containsKey(phDet.getMacAddress())
                                && !macPhonetrackableclone.containsKey(phDet.getMacAddress())) {

                            macPhoneInfoTempnewclone.put(phDet.getMacAddress(), phDet);

                        }

                    }

                    // Drop phones that are no longer in the phone info map
                    Iterator Phonetablenew = macPhoneInfoTempnewclone.values().iterator();
                    // Continuing the example, if temp-new also held D, which is no longer in the
                    // live table, D is dropped here and the count becomes 2.
                    while (Phonetablenew.hasNext()) {

                        CERPhoneDetails phDet = (CERPhoneDetails) Phonetablenew.next();
                        if (_macPhoneInfoMapclone.containsKey(phDet.getMacAddress())) {

                        } else {
                            if (macPhoneInfoTempnewclone.containsKey(phDet.getMacAddress())) {
                                // Removal goes through the iterator; removing from the map
                                // directly while iterating its values would make the next step
                                // throw.
                                Phonetablenew.remove();
                            }

                        }

                    }
                    _tracer.debug("FINAL MACPHONEINFOTEMPNEW:", macPhoneInfoTempnewclone);

                } catch (Exception ex) {

                    // A failure is only logged. The size of whatever the clone holds at that point
                    // is still returned below.
                    _tracer.debug("Exception in retrieving the number of phones:getNumberOfPhones"
                            + ex);
                }
            }

            if (macPhoneInfoTempnewclone == null) {
                return 0;
            }

            // The count covers phones listed as new plus live phones that are neither trackable
            // nor non-trackable.
            return macPhoneInfoTempnewclone.size();
        } else {
            _tracer.debug("Phone location tables are being modified..");
        }
        // -1 means a full rebuild is running; callers must not treat it as a phone count.
        return -1;
    }

    public void setTimeStamp(String timeStamp) {
        _timeStamp = timeStamp;
    }

    /**
     * Zero-length array used only as a lock object. The map swaps and derived-map rebuilds
     * synchronize on it, but the plain getters above return the fields without locking.
     */
    private byte[] _mutex = new byte[0];

    /**
     * Full-discovery entry point. Result maps are read by key: the phone-side maps go to the
     * ...Trail staging fields, and the six required maps are checked before anything live changes.
     * The switch maps are swapped first, then the staged phone data is remapped for version-gated
     * devices. Under _mutex, updateOriginalHashmaps puts it live and the unlocated, reverse and
     * port-description data are rebuilt. Afterwards event messages and unreachable devices are
     * logged and possibly mailed, location changes may be mailed, and the timestamp and snapshot
     * are set.
     */
    public void setDiscoveredData(final HashMap map) {
        _tracer.info("Entering into EnineDataStore -> setDiscoverdData()");
        try {
            // The unregistered-name set is emptied before the result is checked, so even an
            // incomplete result clears it.
            UnregisteredDeviceNamesSet.clear();
            final HashMap switchPortTemp = (HashMap) map.get("SWITCHPORTINFO");
            final HashMap macPhoneInfoTemp = (HashMap) map.get("PHONETABLEINFO");
            final HashMap ipHostNameTemp = (HashMap) map.get("HOSTNAMEINFO");
            final HashMap switchNameIPTemp = (HashMap) map.get("GUINAMEINFO");
            // These go to staging fields and reach macPhoneInfoTempnew and the two trackability
            // maps only at updateOriginalHashmaps.
            macPhoneInfoTempnewTrail = (HashMap) map.get("NEWPHONETABLEINFO");
            macPhonenontrackableTrail = (HashMap) map.get("NONTRACKABLEINFO");
            macPhonetrackableTrail = (HashMap) map.get("TRACKABLEINFO");
            HashMap deviceToClusterMap = new HashMap();
            // Only a non-empty DEVCLS map is used. Otherwise deviceToClusterMap stays empty, so
            // every device lookup in the version-gated loop returns null, and _deviceClsMapTrail
            // keeps its current, normally empty, content.
            if (((HashMap) map.get("DEVCLS") != null) && (((HashMap) map.get("DEVCLS")).size() > 0)) {
                deviceToClusterMap = (HashMap) map.get("DEVCLS");
                _deviceClsMapTrail = (HashMap) map.get("DEVCLS");
            } else {
                _tracer.error("The Device cluster Map is Empty");
            }
            try {
                _accesspointMapTrail = (HashMap) map.get("ACCMAP");
                _bssidMapTrail = (HashMap) map.get("BSSID");
                _pkidMapTrail = (HashMap) map.get("PKIDMAP");
                // Clearing the AXL name set here starts it afresh for this discovery. Names are
                // added back through setAXLDeviceNamesSet and addAXLDeviceNamesSet.
                AXLDeviceNamesSet.clear();
            } catch (NullPointerException nullException) {
                _tracer.error("Inside setDiscoveredData" + nullException);
                nullException.printStackTrace();
            } catch (Exception exception) {
                _tracer.error("Inside setDiscoveredData" + exception);
                exception.printStackTrace();
            }
            _tracer.info("In setDiscoveredData method:macPhoneInfoTemp" + macPhoneInfoTemp);
            // Posting happens before the completeness check below, so a result missing other maps
            // still posts its phones. A null PHONETABLEINFO throws here, and the outermost catch
            // ends the whole call with nothing set.
            if (!macPhoneInfoTemp.isEmpty()) {
                postPhoneInfoToProxy(macPhoneInfoTemp);
            }
            // The switch-name-to-IP map seeds the dynamic IP checker only when that checker
            // reports that an update is required.
            if (DynamicIPMismatchChecker.getInstance().getIsDynamicUpdateRequired()) {
                DynamicIPMismatchChecker.getInstance().updateInitialData(switchNameIPTemp);
            }
            final HashMap macSwitchPortTemp = (HashMap) map.get("CAMASSOCIATEDINFO");
            final HashMap devNameSwitchPortTemp = (HashMap) map.get("CDPASSOCIATEDINFO");
            // All six maps must be present; otherwise the method returns before any live field
            // changes and skips the timestamp and snapshot. Staging fields already assigned above
            // keep their new values until the next swap.
            if ((switchPortTemp == null) || (macSwitchPortTemp == null) || (devNameSwitchPortTemp == null) || (macPhoneInfoTemp == null) || (ipHostNameTemp == null) || (switchNameIPTemp == null)) {
                _tracer.error("Discovery result not complete. New Discovered data will not be set.");
                return;
            }
            // This block covers only the five switch-map swaps and setting inProgress. The flag
            // stays true through the unlocked remapping below until the finally block clears it.
            synchronized (_mutex) {
                // inProgress is static, so it is shared by all instances. It is set under the lock
                // here and cleared once the rebuild of the derived maps ends.
                EngineDataStore.inProgress = true;
                this._switchPortInfoMap = switchPortTemp;
                this._macSwitchPortMap = macSwitchPortTemp;
                this._ipHostNameMap = ipHostNameTemp;
                this._switchNameToIPMap = switchNameIPTemp;
                this._deviceNameSwitchPortMap = devNameSwitchPortTemp;
            }
            // The staged phone table is the incoming map itself. The remapping below therefore
            // edits the result's CERPhoneDetails objects and keys in place.
            this._macPhoneInfoMapTrail = macPhoneInfoTemp;

            // Adds each new phone's tracked name to the staged name index and skips blank names.
            // Names already staged from other sources are overwritten on collision but never
            // removed here.
            for (Iterator itr = macPhoneInfoTemp.entrySet().iterator(); itr.hasNext();) {
                Map.Entry me = (Map.Entry)itr.next();
                String deviceName = ((CERPhoneDetails) me.getValue()).getTrackedDeviceName();
                if (deviceName == null || deviceName.trim().equals("")) {
                    continue;
                } else {
                    _deviceNameMacMapTrail.put(deviceName, me.getKey());
                }
            }

            try {
                // Remapping and the bulk lookup run only when some known cluster version passes
                // checkEachVersion. Otherwise the staged maps go live exactly as received.
                if (checkVersion()) {
                    String wirelessPhonesInCSV = "";
                    String wiredPhonesInCSV = "";
                    ArrayList<String> deviceList = new ArrayList<String>();
                    // The devices examined are the values of the staged pkid map. A null PKIDMAP
                    // throws here, and the catch below skips all remapping while the swap still
                    // happens.
                    deviceList.addAll(_pkidMapTrail.values());

                    _tracer.debug("Jabber Support...DEVICENAMES IN DEVICEMACMAP:" + _deviceNameMacMapTrail);
                    _tracer.debug("Jabber Support...MAC IN MACPHONEINFOMAP: " + _macPhoneInfoMapTrail);
                    _tracer.debug("Jabber Support...MAC IN MACPHONEINFOTEMPNEWMAP: " + macPhoneInfoTempnewTrail);
                    _tracer.debug("Jabber Support...MAC IN  macPhonenontrackable: " + macPhonenontrackableTrail);
                    _tracer.debug("Jabber Support...MAC IN  macPhonenontrackable: " + macPhonetrackableTrail);
                    _tracer.debug("Jabber Support...deviceListfrom pkidmap:" + deviceList);
                    _tracer.debug("Jabber Support...deviceListfrom accesspointmap:" + _accesspointMapTrail);
                    _tracer.debug("Jabber Support...deviceListfrom bssidmap:" + _bssidMapTrail);
                    ArrayList<String> wirelessDeviceSets = new ArrayList<String>();
                    ArrayList<String> wiredDeviceSets = new ArrayList<String>();
                    // Taken from the first device whose params carry a cluster name and then
                    // reused for both bulk calls, so every queued device is looked up under that
                    // one cluster.
                    String clusterName = null;
                    boolean isJabberDevice = false;
                    for (int i = 0; i < deviceList.size(); i++) {
                        CERClusterDeviceParams cerClusterDeviceParams = (CERClusterDeviceParams) deviceToClusterMap.get(deviceList.get(i));
                        if (clusterName == null && cerClusterDeviceParams!=null && cerClusterDeviceParams.getClusterName() != null) {
                            clusterName = cerClusterDeviceParams.getClusterName();
                        }
                        // Reset on each pass so one device's type never decides how the next
                        // device is handled.
                        isJabberDevice = false;
                        if (cerClusterDeviceParams != null && cerClusterDeviceParams.getDeviceType() != null) {
                            // Only these two type strings, compared without regard to case, give a
                            // device a derived MAC; every other type keeps its MAC.
                            if (cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")
                                    || cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIRELESSJABBER")) {
                                _tracer.debug("Jabber Support its a jabber device : " + deviceList.get(i).toLowerCase());
                                isJabberDevice = true;
                            }
                        }

                        // A device already in the staged name index is updated in place. A device
                        // not in it is queued by pkid for the bulk lookup below.
                        if (_deviceNameMacMapTrail.containsKey(deviceList.get(i))) {
                            String deviceName = deviceList.get(i);
                            String getOldMac = (String) (_deviceNameMacMapTrail.get(deviceName));
                            _tracer.debug("Jabber Support***deviceName***" + deviceName);
                            _tracer.debug("Jabber Support***Oldmac***" + getOldMac);

                            if (isJabberDevice) {
                                // Jabber devices get a MAC derived from their device name
                                String changedMac = MacAddress.deviceIdToMac("z" + deviceName);
                                // The staged index now points at the derived MAC.
                                // updateJabberTrails then moves every staged entry for the device
                                // from the old MAC key to the new one.
                                _deviceNameMacMapTrail.put(deviceName, changedMac);
                                _tracer.debug("Jabber Support | " + "_deviceNameMacMap got updated for device :" + deviceName
                                        + " with new mac: " + _deviceNameMacMapTrail.get(deviceName));
                                _tracer.debug("Jabber Support***NewMAc***" + _deviceNameMacMapTrail.get(deviceName));
                                updateJabberTrails(deviceName, changedMac, getOldMac, cerClusterDeviceParams);
                            } else {
                                // Devices that keep their MAC only get a missing or Unknown phone
                                // type filled from the cluster model. The params must be non-null
                                // here whenever a staged entry exists.
                                updateWireslesTrails(deviceName, getOldMac,cerClusterDeviceParams);
                            }
                        } else {
                            _tracer.info("Jabber Support | The device: " + deviceList.get(i) + " is not present in the devicenamemacmap hence adding it as a new phone. ");
                            // This unbraced if governs the whole if-else that follows. Devices
                            // lacking params, a type or a pkid are neither queued nor remapped.
                            if (cerClusterDeviceParams != null && cerClusterDeviceParams.getDeviceType() != null && cerClusterDeviceParams.getPkid() != null)
                            if (cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")) {
                                //wired jabber device found
                                if(wiredPhonesInCSV != ""){
                                    // Builds a comma-separated list of quoted pkids for the bulk
                                    // call. Example: pkids p1 then p2 give 'p1','p2'.
                                    wiredPhonesInCSV = wiredPhonesInCSV + ",'" + cerClusterDeviceParams.getPkid()+"'";
                                }else{
                                    wiredPhonesInCSV = "'" + cerClusterDeviceParams.getPkid()+"'";
                                }
                                wiredDeviceSets.add(cerClusterDeviceParams.getPkid());
                            } else {
                                //any other device type is handled as wireless
                                if (wirelessPhonesInCSV != "") {
                                    wirelessPhonesInCSV = wirelessPhonesInCSV + ",'" + cerClusterDeviceParams.getPkid() + "'";
                                } else {
                                    wirelessPhonesInCSV = "'" + cerClusterDeviceParams.getPkid() + "'";
                                }
                                wirelessDeviceSets.add(cerClusterDeviceParams.getPkid());
                            }
                        }
                        // Pauses 10 ms per device. With 500 devices the loop spends at least five
                        // seconds asleep, all while inProgress is true and getNumberOfPhones
                        // answers -1.
                        try {
                            _tracer.info("Process Sleeping for 10.0 mili");
                            Thread.sleep(10);
                        } catch (Exception ex) {
                            _tracer.error("Excpeption while putting process to sleep");
                        }
                    }

                    // Points the manager at this store before the bulk calls. Wireless and wired
                    // pkids go in separate calls, with the boolean set to true and false
                    // respectively.
                    accessPointDiscoverManager.set_store(this);
                    if (wirelessDeviceSets != null && wirelessDeviceSets.size() > 0) {
                        accessPointDiscoverManager.handleBulkNewPhonesMapping(wirelessDeviceSets, clusterName, true, wirelessPhonesInCSV);
                    }
                    if (wiredDeviceSets != null && wiredDeviceSets.size() > 0) {
                        accessPointDiscoverManager.handleBulkNewPhonesMapping(wiredDeviceSets, clusterName, false, wiredPhonesInCSV);
                    }
                    _tracer.debug("Jabber Support : FINAL DEVICENAMES IN DEVICEMACMAP:" + _deviceNameMacMapTrail);
                    _tracer.debug("Jabber Support : FINAL MAC IN MACPHONEINFOMAP: " + _macPhoneInfoMapTrail);
                    _tracer.debug("Jabber Support : FINAL MAC IN MACPHONEINFOTEMPNEWMAP: " + macPhoneInfoTempnewTrail);
                    _tracer.debug("Jabber Support : FINAL MAC IN  macPhonenontrackable: " + macPhonenontrackableTrail);
                    _tracer.debug("Jabber Support : FINAL MAC IN  macPhonetrackable: " + macPhonetrackableTrail);
                } else {
                    _tracer.debug("Not Jabber Supported ccm version in Enginedatastorage");
                }
            } catch (Exception e) {
                // A failure anywhere in the remapping is only logged. The swap below still runs,
                // so partly remapped staging data goes live.
                _tracer.error("Exception while getting the discovered data for maps" + e.getMessage());
            }
            try {
                // The swap, the unlocated rebuild, the reverse mapping and the port description
                // update all run under the lock. The finally clears inProgress even if one of them
                // throws.
                synchronized (_mutex) {
                    try {
                    // Must run first, because the steps after it read the live maps it fills.
                    updateOriginalHashmaps();
                    _tracer.info("Before calling fetchUnlocatedEntriesForDE method" + _unlocatedPhoneMap.toString());
                    // Rebuilds the unlocated map from the live phone table and switch maps that
                    // have just been installed.
                    fetchUnlocatedEntriesForDE();
                    this.doReverseMapping();
                    // true selects full-discovery mode, which walks every switch key of
                    // _switchPortInfoMap rather than the queued selective list.
                    updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, true);
                    } finally {
                        EngineDataStore.inProgress = false;
                    }
                }
            } catch (Exception e) {
                _tracer.error("Exception while updating Maps after all discovery completed" + e.getMessage());
            }

            // Event messages and unreachable-device reporting run after the lock is released.
            final Vector list = (Vector) map.get("EVENTLOGMESSAGES");
            if (list != null) {
                Aggregator.instance().logErrorMessages(list);
            }

            // Absent lists become empty vectors, so the size tests below need no further null
            // handling.
            Vector failedCCMs = (Vector) map.get("UNREACHABLECCMS");
            if (failedCCMs == null) {
                failedCCMs = new Vector();
            }

            // The key is spelled UNREACHABELSWITCHES; a producer must use exactly this spelling
            // for switches to be reported.
            Vector failedSwitches = (Vector) map.get("UNREACHABELSWITCHES");
            if (failedSwitches == null) {
                failedSwitches = new Vector();
            }

            if ((failedCCMs != null && failedCCMs.size() != 0) || (failedSwitches != null && failedSwitches.size() != 0)) {
                _tracer.error("During discovery some devices are unreachable");
                _tracer.error("List of Unreachable CCMs " + failedCCMs);
                _tracer.error("List of Unreachable Switches " + failedSwitches);

                // One event-viewer entry lists both the switches and the CCMs. Mail follows only
                // when the DISCOVERY_UNREACHABLE alert is enabled.
                _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + failedSwitches + "\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + failedCCMs);
                if (E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE")) {
                    _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true ");
                    sendMailAlertForUnreachableDevices(failedCCMs, failedSwitches);
                } else {
                    _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
                }
            }
            // The first call to isSendingLocationChangesRequired with complete settings clears the
            // first-discovery flag and answers false, so the first discovery is never mailed.
            if (isSendingLocationChangesRequired()) {
                sendChangedSwitchPortInfo();
            }
            // The timestamp is set before storeOldData so that _old_timeStamp records this
            // discovery's time.
            setTimeStamp("" + System.currentTimeMillis());

            // Snapshots the live maps as the baseline for the next delta export and the next
            // location comparison.
            storeOldData();
        } catch (Exception e) {
            // Any unexpected exception ends the call here. Steps not yet reached, such as the
            // snapshot, are skipped.
            _tracer.error("Exception while setting the discovered data into maps" + e.getMessage());
        }

    }


    /**
     * Older full-discovery path that writes the live maps directly instead of staging them. The
     * remap, unlocated rebuild and reverse mapping all happen inside one locked block. The
     * trackability maps and the device-class merge happen before the lock.
     */
    public void setDiscoveredDataOld(HashMap map) {
        _tracer.info("Entering into EnineDataStore -> setDiscoverdData()");
        UnregisteredDeviceNamesSet.clear();
        // Grab data from the incoming storage Map
        HashMap switchPortTemp = (HashMap) map.get("SWITCHPORTINFO");
        HashMap macPhoneInfoTemp = (HashMap) map.get("PHONETABLEINFO");
        HashMap ipHostNameTemp = (HashMap) map.get("HOSTNAMEINFO");
        HashMap switchNameIPTemp = (HashMap) map.get("GUINAMEINFO");
        // The live maps are replaced here, before the lock, so a reader can see the new
        // trackability maps together with the old switch maps for a while.
        macPhoneInfoTempnew = (HashMap) map.get("NEWPHONETABLEINFO");
        macPhonenontrackable = (HashMap) map.get("NONTRACKABLEINFO");
        macPhonetrackable = (HashMap) map.get("TRACKABLEINFO");
        HashMap deviceToClusterMap=new HashMap();
        if(((HashMap) map.get("DEVCLS")!=null) && (((HashMap) map.get("DEVCLS")).size()>0)){
            deviceToClusterMap=(HashMap) map.get("DEVCLS");
            // Merges into _deviceClsMap rather than replacing it, so device params from earlier
            // discoveries persist.
            setDeviceClsMap(deviceToClusterMap);
        } else{
            _tracer.error("The Device cluster Map is Empty");
        }
        
        try
        {
            _accesspointMap = (HashMap) map.get("ACCMAP");
            _bssidMap = (HashMap) map.get("BSSID");
            _pkidMap = (HashMap) map.get("PKIDMAP");
            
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
            DynamicIPMismatchChecker.getInstance().updateInitialData(switchNameIPTemp);
        }
        
        HashMap macSwitchPortTemp = (HashMap) map.get("CAMASSOCIATEDINFO");
        HashMap devNameSwitchPortTemp = (HashMap) map.get("CDPASSOCIATEDINFO");
        
        // Unlike setDiscoveredData, this path does not return on an incomplete result; it logs and
        // goes on with whatever maps were supplied.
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
            // The five switch maps and the phone table are swapped together under the lock, so
            // readers that lock see them change at once.
            _macSwitchPortMap = macSwitchPortTemp;
            
            // Unlike the staged path, the live phone table is replaced inside the lock, and the
            // remapping below edits it directly.
            _macPhoneInfoMap = macPhoneInfoTemp;
            
            _ipHostNameMap = ipHostNameTemp;
            _switchNameToIPMap = switchNameIPTemp;
            _deviceNameSwitchPortMap = devNameSwitchPortTemp;
            
            _tracer.info("After fetchUnlocatedEntriesForDE method"
                    + _unlocatedPhoneMap.toString());
            
            //This method is used to update the device names along with associated MAC
            doDeviceNameMacMapping();
            
            // Same version gate as the staged path, but the moves and type fills below act on the
            // live maps.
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
                // Declared outside the loop but reassigned on every pass, so a device without a
                // DEVCLS entry gets null rather than the previous device's params.
                CERClusterDeviceParams cerClusterDeviceParams=null;
                for(int i=0; i<deviceList.size(); i++)
                {                   
                    cerClusterDeviceParams=(CERClusterDeviceParams)deviceToClusterMap.get(deviceList.get(i));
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
                	
                	// Known names are remapped or typed in place; unknown ones are queued by pkid
                	// for the bulk lookup after the loop.
                	if(_deviceNameMacMap.containsKey(deviceList.get(i)))
                    {
                        String deviceName=deviceList.get(i);
                        String getOldMac =(String)_deviceNameMacMap.get(deviceName);
                        
                        _tracer.debug("Jabber Support***deviceName***"+deviceName);
                        _tracer.debug("Jabber Support***Oldmac***"+getOldMac);
                        if(isJabberDevice){
                            // jabber devices get a MAC derived from 'z' + device name; re-key the phone details to it
                        	String changedMac=MacAddress.deviceIdToMac("z"+deviceName);
                            // The index entry is rewritten first, because every move below reads
                            // the new MAC back from _deviceNameMacMap.
                            _deviceNameMacMap.put(deviceList.get(i),changedMac);
                            
                            _tracer.debug("Jabber Support | _deviceNameMacMap got updated for device :" + deviceName + " with new mac: " + _deviceNameMacMap.get(deviceName));
                            _tracer.debug("Jabber Support***NewMAc***"+_deviceNameMacMap.get(deviceName));
                            
                            // Each of the five live maps gets the same move: set the new MAC on
                            // the details, fill a missing or Unknown type from the cluster model,
                            // store under the new key, then remove the old key.
                            if(_macPhoneInfoMap.containsKey(getOldMac)){
                                CERPhoneDetails phDet = (CERPhoneDetails) _macPhoneInfoMap.get(getOldMac);
                                if(phDet!=null) {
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
                                // The old key is removed even when the stored details were null,
                                // so such an entry disappears from this map.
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
                            
                            // For the unlocated map a null value is carried over to the new key,
                            // because entries there normally hold no details.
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
                                    // The null check on the params lets devices without a DEVCLS
                                    // entry pass through untouched in this branch.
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
                        // Needs params, a type and a pkid before queueing. Wired-type pkids go to
                        // one list and every other type to the wireless list.
                        if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getDeviceType()!=null && cerClusterDeviceParams.getPkid()!=null){
                                if(cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")) {
                                    if(wiredPhonesInCSV!="") {
                                    wiredPhonesInCSV = wiredPhonesInCSV+",'"+cerClusterDeviceParams.getPkid()+"'";
                                  }
                                  else {
                                    wiredPhonesInCSV = "'"+cerClusterDeviceParams.getPkid()+"'";
                                      }    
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
                // Same bulk hand-off as the staged path: one call per list, skipped when that list
                // is empty.
                accessPointDiscoverManager.set_store(this);
        		if(wirelessDeviceSets!=null && wirelessDeviceSets.size()>0){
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
            // In this path the unlocated rebuild runs after remapping, on the already remapped
            // live phone table.
            fetchUnlocatedEntriesForDE();
            
            // reverse the maps so we can compare later on
            // this also initializes all the changed data structures
            doReverseMapping();
            
            updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, true);
            
            // Turn off the discovery in progress flag;
            inProgress = false;

        }
        
        // check for errors & log them
        Vector list = (Vector) map.get("EVENTLOGMESSAGES");
        if (list != null) {
            Aggregator.instance().logErrorMessages(list);
        }
        
        // If there are unreachable CCMs and/or, switches during discovery, then we need to
        // update the Event Viewer
        Vector failedCCMs = (Vector) map.get("UNREACHABLECCMS");
        if(failedCCMs==null){
        	failedCCMs=new Vector();
        }
        Vector failedSwitches = (Vector) map.get("UNREACHABELSWITCHES");
        if(failedSwitches==null){
        	failedSwitches=new Vector(); 
        }
        if (failedCCMs.size() != 0 || failedSwitches.size() != 0) {
            _tracer.error ("During discovery some devices are unreachable");
            _tracer.error ("List of Unreachable CCMs " + failedCCMs);
            _tracer.error ("List of Unreachable Switches " + failedSwitches);
            _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n" + 
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + failedSwitches + "\n" + 
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + failedCCMs);
            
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
        
        storeOldData();
    }

    /**
     * Moves each staging map into its live field by reference and gives each staging field a new
     * empty map, so the next discovery starts staging from nothing. Its only caller runs it under
     * _mutex. Live readers switch to the new maps immediately.
     */
    private void updateOriginalHashmaps() {
        _deviceNameMacMap = _deviceNameMacMapTrail;
        _accesspointMap = _accesspointMapTrail;
        _bssidMap = _bssidMapTrail;
        _pkidMap = _pkidMapTrail;
        // _unlocatedPhoneMap is replaced here, but fetchUnlocatedEntriesForDE rebuilds it right
        // afterwards in the same locked block.
        _unlocatedPhoneMap = _unlocatedPhoneMapTrail;
        _macPhoneInfoMap = _macPhoneInfoMapTrail;
        macPhoneInfoTempnew = macPhoneInfoTempnewTrail;
        macPhonenontrackable = macPhonenontrackableTrail;
        macPhonetrackable = macPhonetrackableTrail;
        // Replaces instead of merging. If this discovery had no DEVCLS map, the staging field is
        // still the empty map from the previous swap (unless set through set_deviceClsMapTrail),
        // so _deviceClsMap becomes empty.
        _deviceClsMap = _deviceClsMapTrail;
        
        // New maps rather than cleared ones, because the old objects now back the live fields.
        _deviceNameMacMapTrail = new HashMap(1);
        _accesspointMapTrail = new HashMap(1);
        _bssidMapTrail = new HashMap(1);
        _pkidMapTrail = new HashMap(1);
        _unlocatedPhoneMapTrail = new HashMap();
        _macPhoneInfoMapTrail = new HashMap(1);
        macPhoneInfoTempnewTrail = new HashMap(1);
        macPhonenontrackableTrail = new HashMap(1);
        macPhonetrackableTrail = new HashMap(1);
        _deviceClsMapTrail = new HashMap(1);
    }

    /**
     * Fills in the phone type from the cluster device model for the entry
     * under getOldMac in each trail map, where the type is missing or Unknown.
     *
     * @param deviceName
     * @param getOldMac
     * @param cerClusterDeviceParams
     */
    private void updateWireslesTrails(String deviceName, String getOldMac,
            CERClusterDeviceParams cerClusterDeviceParams) {
        // Each of the five staging maps gets the same treatment. The details object is edited in
        // place and re-stored under the same key, so the map keeps its shape.
        // cerClusterDeviceParams must be non-null whenever a non-null entry is found, because
        // getModel is called on it directly.
        if (_macPhoneInfoMapTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) _macPhoneInfoMapTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                _macPhoneInfoMapTrail.put(getOldMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
        }
        if (macPhoneInfoTempnewTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhoneInfoTempnewTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhoneInfoTempnewTrail.put(getOldMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
        }
        if (macPhonenontrackableTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhonenontrackableTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhonenontrackableTrail.put(getOldMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
        }
        if (macPhonetrackableTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhonetrackableTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhonetrackableTrail.put(getOldMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
        }
        // The unlocated staging map normally holds null values, so a present key here usually ends
        // in the null-details log line.
        if (_unlocatedPhoneMapTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) _unlocatedPhoneMapTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                _unlocatedPhoneMapTrail.put(getOldMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
        }
    }

    /**
     * Re-keys one phone from getOldMac to changedMac in each staging map. The details get the new
     * MAC and, when missing or Unknown, the cluster model as type. They are stored under the new
     * key and then the old key is removed.
     */
    private void updateJabberTrails(String deviceName, String changedMac,
            String getOldMac, CERClusterDeviceParams cerClusterDeviceParams) {
        if (_macPhoneInfoMapTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) _macPhoneInfoMapTrail.get(getOldMac);
            if (phDet != null) {
                phDet.setMacAddress(changedMac);
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                _macPhoneInfoMapTrail.put(changedMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
            // Removal follows the put and also runs for null details, so a null entry vanishes
            // from this map. The unlocated map at the end of the method keeps a null under the new
            // key instead.
            _macPhoneInfoMapTrail.remove(getOldMac);
        }
        if (macPhoneInfoTempnewTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhoneInfoTempnewTrail.get(getOldMac);
            if (phDet != null) {
                phDet.setMacAddress(changedMac);
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhoneInfoTempnewTrail.put(changedMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
            macPhoneInfoTempnewTrail.remove(getOldMac);
        }
        if (macPhonenontrackableTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhonenontrackableTrail.get(getOldMac);
            if (phDet != null) {
                phDet.setMacAddress(changedMac);
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhonenontrackableTrail.put(changedMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
            macPhonenontrackableTrail.remove(getOldMac);
        }
        if (macPhonetrackableTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) macPhonetrackableTrail.get(getOldMac);
            if (phDet != null) {
                phDet.setMacAddress(changedMac);
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                macPhonetrackableTrail.put(changedMac, phDet);
            } else {
                _tracer.error("PhoneDetails are null");
            }
            macPhonetrackableTrail.remove(getOldMac);
        }
        if (_unlocatedPhoneMapTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) _unlocatedPhoneMapTrail.get(getOldMac);
            if (phDet != null) {
                phDet.setMacAddress(changedMac);
                if (cerClusterDeviceParams.getModel() != null) {
                    if (phDet.getPhoneType() == null || phDet.getPhoneType().equalsIgnoreCase("Unknown")) {
                        phDet.setPhoneType(cerClusterDeviceParams.getModel());
                    }
                }
                _unlocatedPhoneMapTrail.put(changedMac, phDet);
            } else {
                _unlocatedPhoneMapTrail.put(changedMac, null);
            }
            _unlocatedPhoneMapTrail.remove(getOldMac);
        }
    }

    /**
     * Loads a full table set received through updateDiscoveredTables straight into the live maps,
     * with no staging, no version-gated remap and no inProgress flag. A non-empty VERSIONINFO map
     * is first handed to AccessPointDiscoverManager, which later decides checkVersion. Unreachable
     * devices and event messages in the map are not reported here.
     */
    public void setDiscoveredDataUpdate(HashMap map) {
        _tracer.info("Entering into EnineDataStore -> setDiscoverdDataUpdate()");
        HashMap switchPortTemp = (HashMap) map.get("SWITCHPORTINFO");
        HashMap macPhoneInfoTemp = (HashMap) map.get("PHONETABLEINFO");
        HashMap ipHostNameTemp = (HashMap) map.get("HOSTNAMEINFO");
        HashMap switchNameIPTemp = (HashMap) map.get("GUINAMEINFO");
        macPhoneInfoTempnew = (HashMap) map.get("NEWPHONETABLEINFO");
        macPhonenontrackable = (HashMap) map.get("NONTRACKABLEINFO");
        macPhonetrackable = (HashMap) map.get("TRACKABLEINFO");

        // Version data is stored first, so checkVersion calls made later, including those in the
        // delta and export methods, see the sender's versions.
        if (map.get("VERSIONINFO") != null) {

            if (((HashMap) map.get("VERSIONINFO")).size() > 0) {

                AccessPointDiscoverManager.setIpVersionmap((HashMap) map.get("VERSIONINFO"));
            }

        }
        HashMap deviceToClusterMap = new HashMap();
        if (map.get("DEVCLS") != null && ((HashMap) map.get("DEVCLS")).size() > 0) {
            deviceToClusterMap = (HashMap) map.get("DEVCLS");
            // Merges into the existing device-class map instead of replacing it.
            this.setDeviceClsMap(deviceToClusterMap);
        } else {
            _tracer.error("The Device cluster Map is Empty");
        }

        try {
            _accesspointMap = (HashMap) map.get("ACCMAP");

            this.set_accesspointMap(_accesspointMap);
            _bssidMap = (HashMap) map.get("BSSID");
            this.set_bssidMap(_bssidMap);
            _pkidMap = (HashMap) map.get("PKIDMAP");
        } catch (NullPointerException nullException) {
            _tracer.error("Inside setDiscoveredDataUpdate" + nullException);
            nullException.printStackTrace();

        } catch (Exception exception) {
            _tracer.error("Inside setDiscoveredDataUpdate" + exception);
            exception.printStackTrace();
        }



        // Nothing in this method catches exceptions, so a null PHONETABLEINFO makes it throw to
        // the caller before the completeness check.
        if (!macPhoneInfoTemp.isEmpty()) {
            postPhoneInfoToProxy(macPhoneInfoTemp);
        }
        if (DynamicIPMismatchChecker.getInstance().getIsDynamicUpdateRequired()) {
            DynamicIPMismatchChecker.getInstance().updateInitialData(switchNameIPTemp);
        }

        HashMap macSwitchPortTemp = (HashMap) map.get("CAMASSOCIATEDINFO");
        HashMap devNameSwitchPortTemp = (HashMap) map.get("CDPASSOCIATEDINFO");
        boolean incompleteDiscoveryCheck = (switchPortTemp == null || macSwitchPortTemp == null
                || devNameSwitchPortTemp == null || macPhoneInfoTemp == null
                || ipHostNameTemp == null || switchNameIPTemp == null);
        if (incompleteDiscoveryCheck) {
            _tracer.error("Discovery result not complete."
                    + " New Discovered data will not be set.");
            return;
        }
        // fetchUnlocatedEntriesForDE reads tracked names from the phone details and not from the
        // name index. Running it before doDeviceNameMacMapping therefore does not depend on the
        // stale index.
        synchronized (_mutex) {
            _switchPortInfoMap = switchPortTemp;
            _macSwitchPortMap = macSwitchPortTemp;
            _macPhoneInfoMap = macPhoneInfoTemp;
            _ipHostNameMap = ipHostNameTemp;
            _switchNameToIPMap = switchNameIPTemp;
            _deviceNameSwitchPortMap = devNameSwitchPortTemp;
            fetchUnlocatedEntriesForDE();
            doDeviceNameMacMapping();
            doReverseMapping();
            updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, true);
        }
        if (isSendingLocationChangesRequired()) {
            sendChangedSwitchPortInfo();
        }
        setTimeStamp("" + System.currentTimeMillis());
        storeOldData();
    }

    /**
     * The argument is upper-cased and used as a key of _bssidMap, whose keys are phone MACs;
     * fetchUnlocatedEntriesForDE passes a MAC. Values have the form name(BSSID), and the text
     * inside the parentheses is returned. A null or empty argument, or a null map, returns null.
     */
    public String getBssidforDeviceName(String deviceName) {
        String bssid = "";
        String str = null;
        try {

            if ((_bssidMap == null) || (deviceName == null) || deviceName == "") {
                return null;
            }


            // An unknown key returns null, and a stored empty value is returned unchanged by the
            // check below.
            deviceName = deviceName.toUpperCase();
            bssid = (String) _bssidMap.get(deviceName);
            _tracer.debug("Bssid :" + bssid);
            if (bssid == null || bssid == "") {
                return bssid;
            }
            // the BSSID is taken from between the first '(' and the last character
            int i = bssid.indexOf('(');

            int j = bssid.length();

            // Cuts from just after the first '(' to just before the last character. Example:
            // AP1(AA:BB) has '(' at 3 and length 10, so substring(4, 9) gives AA:BB. With no '('
            // at all, indexOf is -1 and the cut starts at 0.
            str = bssid.substring(i + 1, j - 1);

        } catch (Exception ex) {
            _tracer.error("Inside getBssidforDeviceName" + ex);
            ex.printStackTrace();
            // On any exception str has not yet been assigned, so null is returned.
            return str;
        }
        _tracer.debug("bssid for device" + deviceName + "is :" + str);
        return str;
    }

    /**
     * Scans every access point and compares its full bssid-with-mask text with the argument. If
     * several match, the last one iterated wins. No match returns an empty string, while a null or
     * empty argument returns null.
     */
    public String getLocationforBssid(String bssid) {
        _tracer.debug("Inside getLocationforBssid :" + bssid);

        String location = "";

        try {

            if (bssid == null || bssid == "") {

                return null;

            }

            Set setOfKeys = _accesspointMap.keySet();

            Iterator itr = setOfKeys.iterator();

            while (itr.hasNext()) {
                String key = (String) itr.next();

                E911AccessPoints accesspoint =
                        (E911AccessPoints) _accesspointMap.get(key);

                _tracer.debug("bssid" + bssid + "list bssid :"
                        + accesspoint.getBssidwithmask());

                // Exact, case-sensitive comparison, so the argument must be written exactly as the
                // access point stores it.
                if (bssid.equals(accesspoint.getBssidwithmask())) {
                    location = accesspoint.getWaplocation();
                }
            }

        } catch (Exception ex) {
            _tracer.error("Inside getLocationforBssid" + ex);
            ex.printStackTrace();
        }
        _tracer.debug("location for bssid" + bssid + "is :" + location);
        return location;

    }

    /**
     * Builds a JSON array of device names and POSTs it over HTTPS to /cerprovider/devices on this
     * host, port 8443. The names are cut out of each details object's toString text rather than
     * read through getters. All failures are logged and swallowed, and the finally block
     * disconnects.
     */
    public void postPhoneInfoToProxy(HashMap phoneMap) {
        HttpsURLConnection urlConnection = null;

        try {
            String protocol = "https";

            // Uses this machine's own host name, so the endpoint called is always on the same
            // host.
            String host = InetAddress.getLocalHost().getHostName();

            int port = 8443;

            String cerPath = "/cerprovider/devices";
            String value = "";
            JSONArray list = new JSONArray();
            Iterator it = phoneMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                value = pairs.getValue().toString();
                // Entries whose text lacks either marker are skipped. Example: text containing
                // DevName: x1 TrackedDevName yields the slice DevName: x1 and then, after the
                // first colon, x1 trimmed. A slice without a colon is added whole.
                if (value.contains("DevName") && value.contains("TrackedDevName")) {
                    String deviceStr =
                            value.substring(value.indexOf("DevName"), value.indexOf("TrackedDevName"));
                    _tracer.info("Device Name --" + deviceStr);
                    list.add(deviceStr.substring(deviceStr.indexOf(":") + 1).trim());
                }
            }
            URL url = new URL(protocol, host, port, cerPath);
            _tracer.info("Https URL path--" + url.toString());

            // Use the platform trust managers for this connection
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null array, as defaultTrustManagers gives on failure, makes SSLContext.init fall
            // back to the installed default trust managers.
            sc.init(null, trustAllCerts, new java.security.SecureRandom());

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sc.getSocketFactory());

            urlConnection.setRequestMethod("POST");
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The 500 ms limit covers only connecting; reading the response uses the connection's
            // default read timeout.
            urlConnection.setConnectTimeout(500);

            DataOutputStream outStream =
                    new DataOutputStream(urlConnection.getOutputStream());

            _tracer.info("List of JSON strings--" + list.toString());
            // DataOutputStream.writeBytes writes only the low byte of each char, so only
            // single-byte characters in the names arrive intact.
            outStream.writeBytes(list.toString());
            outStream.flush();
            outStream.close();
            // Asking for the response code is what completes the request and waits for the
            // server's reply.
            _tracer.info("Response Code from the HTTPS POST -->"
                    + urlConnection.getResponseCode());
        } catch (SocketTimeoutException ex) {
            _tracer.error("Caught SocketTimeoutException while connecting");
            _tracer.error("Connection timed out. CER Provider may not be network-reachable.\n\n"
                    + "Please check if the URL is correct");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        } catch (UnknownHostException ex) {
            _tracer.error("Caught UnknownHostException while connecting");
            _tracer.error("Connection timed out. CER Provider may not be network-reachable.\n\n"
                    + "Please check if the URL is correct");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        } catch (IOException ex) {
            _tracer.error("Caught IOException while opening connection to URL");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        } catch (Exception ex) {
            _tracer.error("Caught an Exception while connecting to cerprovider");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        } finally {
            if (urlConnection != null) {
                // Disconnecting releases the underlying socket rather than keeping it alive for
                // reuse.
                urlConnection.disconnect();
            }
            urlConnection = null;
        }
    }
    // Trust managers from the platform default trust store
    TrustManager[] trustAllCerts = defaultTrustManagers();

    /**
     * Initialising the factory with a null KeyStore makes it use the JVM's default trust store. A
     * GeneralSecurityException yields null.
     */
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((java.security.KeyStore) null);
            return tmf.getTrustManagers();
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Based on E911 Settings and the server group state, will return whether the
     * SwitchPort Info has to be sent in email or not. The first discovery is
     * never reported; it only clears the first-discovery flag.
     *
     * @return true if SwitchPort Info has to be sent; false otherwise
     */
    private boolean isSendingLocationChangesRequired() {
        // Three gates apply in order: the DETECT_LOCATION_CHANGE setting, this server being active
        // in its group, and both an administrator address and an SMTP server being configured. An
        // E911AdminException from any of them also answers false.
        try {
            if (!E911MailSettingsParams.getInstance().isEnabled("DETECT_LOCATION_CHANGE")) {
                _tracer.debug("Not sending Changed SwitchPort Info : Settings "
                        + "not Configured");
                return false;
            } else if (!ServerGroupManager.instance().isActive()) {
                _tracer.debug("Not sending Changed SwitchPort Info : Settings "
                        + "not Configured");
                return false;
            } else if (E911ServerGroupParameters.instance().getAdministratorEmailID()
                    == null
                    || E911MailContents.getInstance().getSMTPServerName()
                    == null) {
                _tracer.debug("Not sending Changed SwitchPort Info : Settings "
                        + "not Configured");
                return false;
            } else {
                if (!Aggregator.instance().isFirstDiscovery()) {
                    return true;
                }
                // Side effect: the first call that passes every gate consumes the first-discovery
                // flag and answers false. Each caller, including sendChangedSwitchPortInfo_Inc,
                // therefore helps decide which call is treated as the first.
                Aggregator.instance().setFirstDiscovery(false);
                _tracer.debug("Not sending Changed SwitchPort Info : First Discovery");
                return false;
            }
        } catch (E911AdminException e) {
            _tracer.error("Error while trying to send Location Change Info :"
                    + " Not Sending mail" + e);

            return false;
        }
    }

    /**
     * Applies a switch-only discovery: the five switch-side maps are replaced and the phone table
     * is kept. Derived maps are rebuilt under the lock, and port descriptions are updated in
     * selective mode, which touches only switches queued through addSeedSwitchForPortDescription.
     */
    public void setSwitchDiscoveredDetails(HashMap result) {
        HashMap switchPortTemp, ipHostNameTemp;
        HashMap switchNameIPTemp, macSwitchPortTemp;
        HashMap devNameSwitchPortTemp;
        _tracer.debug("Inside EngineDataStore :setSwitchDiscoveredDetails()");
        switchPortTemp = (HashMap) result.get("SWITCHPORTINFO");
        ipHostNameTemp = (HashMap) result.get("HOSTNAMEINFO");
        switchNameIPTemp = (HashMap) result.get("GUINAMEINFO");
        macSwitchPortTemp = (HashMap) result.get("CAMASSOCIATEDINFO");
        devNameSwitchPortTemp = (HashMap) result.get("CDPASSOCIATEDINFO");
        // Any missing switch-side map aborts before any live field changes; phone data is not
        // needed here.
        if ((switchPortTemp == null) || (macSwitchPortTemp == null)
                || (devNameSwitchPortTemp == null) || (ipHostNameTemp == null)
                || (switchNameIPTemp == null)) {
            _tracer
                    .error("Discovery result not complete. New Discovered data will not be set.");
            return;
        }
        synchronized (_mutex) {
            _switchPortInfoMap = switchPortTemp;
            _macSwitchPortMap = macSwitchPortTemp;
            _ipHostNameMap = ipHostNameTemp;
            _switchNameToIPMap = switchNameIPTemp;
            _deviceNameSwitchPortMap = devNameSwitchPortTemp;

            // In this path the IP checker is seeded inside the lock, after the swap, with the new
            // switch-name map.
            if (DynamicIPMismatchChecker.getInstance()
                    .getIsDynamicUpdateRequired()) {
                _tracer
                        .debug("[dynamicIPUpdate] : After Selective Discovery updating the IP Address in DB");
                DynamicIPMismatchChecker.getInstance().updateInitialData(
                        _switchNameToIPMap);
                _tracer
                        .debug("[dynamicIPUpdate] : After Selective Discovery updated the IP Address in DB");
            }
            // getSwitchPortForPhone reads only the forward maps, so rebuilding the reverse maps
            // first does not change which phones end up unlocated.
            doReverseMapping();
            fetchUnlocatedEntriesForDE();
            // false selects selective mode, which uses the queued switch names and returns at once
            // when none are queued.
            updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, false);
        }
        //------> Log messages
        Vector errorMessages = (Vector) result.get("EVENTLOGMESSAGES");
        if (errorMessages != null) {
            Aggregator.instance().logErrorMessages(errorMessages);
        }

        //---> Send Mail for unreachable switches
        Vector unreachable_devices = (Vector) result.get("UNREACHABELSWITCHES");
        if (unreachable_devices == null) {
            unreachable_devices = new Vector();
        }
        if (unreachable_devices.size() != 0) {                
            _tracer.error("List of Unreachable Switches during discovery"
                    + unreachable_devices);
            // Let me go ahead and create an Event
            _tracer.logEvent(Integer.valueOf(4),
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() +
                    "\n"
                    + E911EventViewerContents.getInstance().
                    getEvUnreachableDevicesSwitch() + 
                    unreachable_devices);

            //Now send a mail if specified..?
            if (E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE") == true) {
                _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true");
                // Only switches are reported in this path, with an empty CCM list.
                sendMailAlertForUnreachableDevices(new Vector(),
                        unreachable_devices);
            } else {
                _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
            }
        }

        // Send changed switchPort info to DBManager
        if (isSendingLocationChangesRequired()) {
            sendChangedSwitchPortInfo();
        }

        //Update timeStamp for SCP synchronization
        setTimeStamp("" + System.currentTimeMillis());

        storeOldData();

    }

    /**
     * Applies a phone-only discovery. The live phone table is replaced and the name index and
     * unlocated map are rebuilt under the lock. Then each access point's phone list is pruned of
     * phones whose MAC is not in the new table, followed by logging, unreachable-CCM reporting and
     * the usual mail, timestamp and snapshot steps.
     */
    public void setCCMDiscoveredDetails(HashMap result) {
        
        HashMap macPhoneInfoTemp = null;

        _tracer.debug("Inside EngineDataStore :setCCMDiscoveredDetails()");
        macPhoneInfoTemp = (HashMap) result.get("PHONETABLEINFO");
        // A null phone table is logged but not returned on. It is stored, doDeviceNameMacMapping
        // then throws on it, and the exception leaves this method.
        if (macPhoneInfoTemp == null) {
            _tracer
                    .error("Discovery result not complete. New Discovered data will not be set.");
        }
        synchronized (_mutex) {
            _macPhoneInfoMap = macPhoneInfoTemp;

            doDeviceNameMacMapping();
            fetchUnlocatedEntriesForDE();
        }

        try {
            _tracer.info("AP details :" +                
                    _accesspointMap); 
            
            // Without an access-point map the pruning is skipped entirely.
            if (_accesspointMap != null) {
                Set setOfKeys = _accesspointMap.keySet();
                Iterator itr1 = setOfKeys.iterator();
                while (itr1.hasNext()) {
                    String key = (String) itr1.next();
                    _tracer.info("Key :" + key);
                    E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
                            .get(key);
                    List<CERPhoneDetails> cerphoneDetails = e911AccessPoints
                            .getCerphoneDetails();
                    // Iterates a copy, so removing from the real list inside the loop does not
                    // disturb the iteration.
                    List<CERPhoneDetails> tempCerphoneDetails = new ArrayList<CERPhoneDetails>(
                            cerphoneDetails);
                    ListIterator<CERPhoneDetails> itr = tempCerphoneDetails
                            .listIterator();
                    while (itr.hasNext()) {
                        CERPhoneDetails phoneDetails = itr
                                .next();
                        // Membership is tested by MAC against the new table, while removal relies
                        // on the list's equality for the details object.
                        if (!macPhoneInfoTemp.containsKey(phoneDetails
                                .getMacAddress())) {
                            cerphoneDetails.remove(phoneDetails);
                            _tracer.info("Removed phone details :"
                                    + phoneDetails.toString());
                        }

                    }
                    _tracer.info("Phone details List:"
                            + cerphoneDetails.toString());
                    // The list was edited in place, so setting it and putting the access point
                    // back store the same objects again.
                    e911AccessPoints.setCerphoneDetails(cerphoneDetails);
                    _accesspointMap.put(key, e911AccessPoints);
                }
            }
        } catch (Exception e) {
            _tracer.debug("Exception while removing phone details in AP :"
                    + e.getMessage());
            _tracer.debug(_tracer.getStackTrace(e));

        }

        // ------> Log Error messages
        Vector errorMessages = (Vector) result.get("EVENTLOGMESSAGES");
        if (errorMessages != null) {
            Aggregator.instance().logErrorMessages(errorMessages);
        }
        //--------> Send alerts for unreachable CCMs
        Vector unreachable_devices = (Vector) result.get("UNREACHABLECCMS");
        if (unreachable_devices == null) {
            unreachable_devices = new Vector();
        }
        if (unreachable_devices.size() != 0) {                
            _tracer.error("List of Unreachable CCMs during discovery"
                    + unreachable_devices);
            // Let me go ahead and create an Event       
            
            _tracer.logEvent(Integer.valueOf(4), 
                    E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() +
                    "\n"
                    + E911EventViewerContents.getInstance().
                    getEvUnreachableDevicesCCM() +
                    unreachable_devices);
                               
            //Now send a mail if specified..?
            if (E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE") == true) {
                _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true ");
                // Only CCMs are reported in this path, with an empty switch list.
                sendMailAlertForUnreachableDevices(unreachable_devices,
                        new Vector());
            } else {
                _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
            }
            
        }

        // Send changed switchPort info to DBManager
        if (isSendingLocationChangesRequired()) {
            sendChangedSwitchPortInfo();
        }
        //Update timeStamp for SCP synchronization
        setTimeStamp("" + System.currentTimeMillis());
        
        storeOldData();

    }

    /*
     * Checks the unlocated entries of this engine against the DataStores of
     * the other engines. Entries associated there are mapped to that engine's
     * id; the remaining ones (other than IP subnet and VHM phones) are
     * returned as unlocated across all engines.
     */

    protected HashMap recreateMacToEngineIdMap() {
        // tempCopy starts with every unlocated MAC. A MAC found with a port on another engine is
        // dropped from it and, in the live map, tagged with that engine's id. The rest become the
        // discrepancy list.
        HashMap tempCopy = (HashMap) _unlocatedPhoneMap.clone(); /*
                                                                  * temp copy of
                                                                  * entries
                                                                  * already
                                                                  * unlocated
                                                                  * on this
                                                                  * engine
                                                                  */
        Aggregator agg = Aggregator.instance();

        synchronized (_mutex) {
            if (_tracer.isDebugEnabled()) {
                _tracer
                        .debug("Unlocated entries from DE:  " + _unlocatedPhoneMap);
            }

            /* ascertain from DataStores on other Engines */
            Object[] list = agg.getArrayOfEngineList();
            for (int j = 0; j < Array.getLength(list); j++) {
                DiscoveryEngineParams thisEngine = (DiscoveryEngineParams) list[j];
                // Skips this engine's own entry by comparing data-store identity.
                if (!this.equals(thisEngine.getDataStore())) {
                    Iterator iter = _unlocatedPhoneMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String macAddress = (String) entry.getKey(); // mac
                                                                        // address
                                                                        // of
                                                                        // entry
                                                                        // to
                                                                        // check
                        CERPhoneDetails unlocatedDet = (CERPhoneDetails) _macPhoneInfoMap.get(macAddress);
                        // The device name comes from this engine's phone table; a MAC without
                        // details is checked by MAC alone.
                        String deviceName = (unlocatedDet == null) ? null : unlocatedDet
                                .getTrackedDeviceName();

                        if (thisEngine.getDataStore().isPhoneAssociated(
                                macAddress, deviceName)) {
                            // Replacing the value of an existing key while iterating the entry set
                            // is not a structural change to a HashMap, so the iteration continues
                            // normally.
                            _unlocatedPhoneMap.put(macAddress, thisEngine
                                    .getEngineId());
                            tempCopy.remove(macAddress);
                        }
                    }
                }
            }
        }

        // Capacity equals the number of candidates and the load factor is 1.0, so the map holds
        // them all without resizing.
        HashMap discrepantMap = new HashMap(tempCopy.size(), (float) 1.0);
        Iterator tempIterator = tempCopy.keySet().iterator();
        _tracer.info("DiscrepantMap :" + discrepantMap);
        while (tempIterator.hasNext()) {
            String keyMac = (String) tempIterator.next();
            CERPhoneDetails phDet = (CERPhoneDetails) _macPhoneInfoMap
                    .get(keyMac);
            // Phones the aggregator classes as IP-subnet or VHM phones are left out of the
            // discrepancy list even when no engine locates them.
            if (!agg.isIPSubnetAndVHMPhones(keyMac, phDet.getIp())) {
                _tracer.info("KeyMac :" + keyMac);
                discrepantMap.put(keyMac, phDet);
            }
        }
        _tracer.info("Unlocated phoneMap :" + _unlocatedPhoneMap);
        _tracer.info("Entries Unlocated across DE are :" + discrepantMap);
        return discrepantMap;

    }

	

    // Moved phone entries and moved CTI entries
    private HashMap _movedPhoneMap = new HashMap( 27) ;
    /**
     * Both moved maps are replaced wholesale by setMovedEntriesData, and the getters return
     * shallow clones of them.
     */
    private HashMap _movedCTIMap = new HashMap( 27) ;

    protected HashMap getMovedPhoneMap() {
        return (HashMap) _movedPhoneMap.clone();
    }

    public HashMap getMovedCTIMap() {
        return (HashMap) _movedCTIMap.clone();
    }

    protected boolean isMovedListEmpty() {
        return (_movedPhoneMap.isEmpty() && _movedCTIMap.isEmpty());
    }

    /**
     * Clearing first empties the previous map objects before the fields are repointed, so anyone
     * still holding them sees them empty.
     */
    public void setMovedEntriesData(HashMap movedEntries) {
        clearMovedEntriesData();
        _movedPhoneMap = (HashMap) movedEntries.get("PHONETABLE");
        _movedCTIMap = (HashMap) movedEntries.get("CTITABLE");
        CERSoftPhoneUpdateManager.instance()
                .setDiscoveryNeededFlagForCtiDevices(_movedCTIMap);
    }

    protected void clearMovedEntriesData() {
        _movedPhoneMap.clear();
        _movedCTIMap.clear();
    }

    /**
     * Reads every IP subnet row, then tests each moved phone's IP against every subnet with a
     * valid mask. Per phone it keeps the match with the smallest precedence value from
     * DiscoveryDetails.subnetmask, and files a copy in the non-trackable or trackable map by that
     * subnet's isnontrackable text. The live maps are written without taking _mutex.
     */
    public void setIncrementalDiscoveryData(HashMap movedEntries) {

        ResultSet rs = null;
        HashMap idMaskMap = new HashMap();
        HashMap idNTMap = new HashMap();
        String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
        try {
            rs = CERDBManager.getInstance().read(sql);
            // A null result set is only logged. The next line then throws, the generic catch
            // reports it, and the subnet maps stay empty, so no phone is filed.
            if (rs == null) {
                _tracer
                        .info("getAllPhonesForIPSubnettracking:Error reading the IP Subnet  Table Records entries");
            }

            while (rs.next()) {
                try {
                    String subnetID = rs.getString("IPSubnetID");
                    String subnetMask = rs.getString("IPSubnetMask");
                    String nontrackable = rs.getString("isnontrackable");
                    idMaskMap.put(subnetID, subnetMask);
                    idNTMap.put(subnetID, nontrackable);
                } catch (Exception ex) {
                    _tracer.info("getting in to exception loop" + ex);
                    ex.printStackTrace();
                }
            }
        } catch (E911AdminException ex) {
            _tracer
                    .debug("getAllnontrackablephones:Exception while reading the IP Subnet Table Records from Database:"
                            + ex);
            _tracer.debug(ex.getStackTrace());
        } catch (Exception ex) {
            _tracer.info("Exception while reading data from DB");
            ex.printStackTrace();
        } finally {

            try {
                if (rs != null) {
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            } catch (E911AdminException ex) {
                _tracer.debug(ex.getStackTrace());

            }

        }

        // The TreeSet orders and deduplicates with the comparator supplied by a blank
        // CERPhoneDetails, so contains uses that comparator's idea of equality.
        TreeSet resultSet = new TreeSet(new CERPhoneDetails());
        HashMap phoneType = new HashMap();
        HashMap temp = new HashMap();

        temp = (HashMap) movedEntries.get("PHONETABLE");
        Iterator movIter = temp.values().iterator();
        while (movIter.hasNext()) {
            CERPhoneDetails phoneDet = (CERPhoneDetails) movIter.next();
            String devIp = phoneDet.getIp();
            // Phones with no usable IP (null, empty, or None in any case) are skipped.
            if (devIp != null && !devIp.equals("") && !devIp.equalsIgnoreCase("None")) {
                byte[] ipAddr = CERIPSubnetPhonesManager.instance()
                        .getByteArray(devIp);
                try {
                    Iterator idMaskIter = idMaskMap.entrySet().iterator();
                    while (idMaskIter.hasNext()) {
                        Map.Entry subnetData = (Map.Entry) idMaskIter.next();
                        String subnet_ID = (String) subnetData.getKey();
                        String subnet_Mask = (String) subnetData.getValue();
                        String nontrackable_Val = (String) idNTMap
                                .get(subnet_ID);
                        byte[] mask = CERIPSubnetPhonesManager.instance()
                                .getByteArray(subnet_Mask);

                        // Only masks listed in DiscoveryDetails.subnetmask take part; the listed
                        // value is the precedence compared below.
                        if (DiscoveryDetails.subnetmask.get(subnet_Mask) != null) {
                            int precedence = (DiscoveryDetails.subnetmask
                                    .get(subnet_Mask)).intValue();
                            // The phone is in the subnet when masking its address gives the stored
                            // subnet ID string.
                            if ((CERIPSubnetPhonesManager.instance()
                                    .getSubnetId(ipAddr, mask))
                                    .equals(subnet_ID)) {
                                String nonTrackValue = subnet_ID + ","
                                        + nontrackable_Val;
                                // A phone already held is replaced only by a subnet with a smaller
                                // precedence value. Example: matched first at 3 and then at 2, the
                                // second match wins; matched at 2 and then at 3, the first stays.
                                if (resultSet.contains(phoneDet)) {
                                    Iterator ittr = resultSet.iterator();
                                    while (ittr.hasNext()) {

                                        CERPhoneDetails phDet1 = (CERPhoneDetails) ittr
                                                .next();
                                        int precedence1 = phDet1
                                                .getPrecedence();
                                        String ipAddr1 = phDet1.getIp();
                                        if ((devIp.equalsIgnoreCase(ipAddr1))
                                                && (precedence < precedence1)) {
                                            resultSet.remove(phDet1);
                                            phoneDet.setPrecedence(precedence);
                                            resultSet.add(phoneDet);
                                            phoneType
                                                    .remove(phoneDet.getIp());
                                            phoneType.put(phoneDet.getIp(),
                                                    nonTrackValue);
                                            // Stops after one replacement, because the set has
                                            // just been modified under the running iterator.
                                            break;
                                        }
                                    }
                                } else {
                                    phoneDet.setPrecedence(precedence);
                                    resultSet.add(phoneDet);
                                    phoneType.put(phoneDet.getIp(),
                                            nonTrackValue);
                                }

                            }
                        } else {
                            _tracer
                                    .info("getAllPhonesForIPSubnettracking:Subnet Mask "
                                            + subnet_Mask
                                            + " for subnetid "
                                            + subnet_ID
                                            + " entered is not a valid entry");
                        }

                    }
                } catch (Exception ex) {
                    _tracer.info("Exception in iterating through phone list");
                    ex.printStackTrace();
                }

            }
        }

        _tracer.info("Final result set :" + resultSet.toString());
        _tracer.info("Final phone type values :" + phoneType.toString());

        try {
            Iterator itr = resultSet.iterator();
            while (itr.hasNext()) {
                CERPhoneDetails phDet = (CERPhoneDetails) itr
                        .next();
                int counter = phDet.getPrecedence();
                String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
                if (nonTrackableAndIP != null) {
                    // phoneType values have the form subnetID,flag, and the one character after
                    // the first comma is read. Example: S1,t gives t. A missing flag was
                    // concatenated as the text null, whose n sends the phone to the trackable
                    // branch.
                    int index = nonTrackableAndIP.indexOf(',');
                    String nontrackable_Val = nonTrackableAndIP.substring(
                            index + 1, index + 2);

                    _tracer.info("nontrackable value " + nontrackable_Val);

                    // A fresh details object carries the winning precedence, built from the fields
                    // passed to the constructor.
                    CERPhoneDetails phDet1 = new CERPhoneDetails(phDet
                            .getExtensions(), phDet.getIp(), phDet
                            .getPhoneType(), phDet.getMacAddress(), phDet
                            .getCCMIp(), phDet.getDeviceName(), counter);
                    if (nontrackable_Val.equals("t")) {
                        _tracer.info("Inside nontrackable if loop");
                        if (macPhonenontrackable.containsKey(phDet
                                .getMacAddress())) {

                            CERPhoneDetails prece = (CERPhoneDetails) macPhonenontrackable
                                    .get(phDet.getMacAddress());
                            int tem = prece.getPrecedence();
                            // An existing entry is replaced when its precedence is greater than or
                            // equal to the new one, so ties go to the newer match.
                            if (tem >= phDet1.getPrecedence()) {
                                macPhonenontrackable.put(phDet.getMacAddress(),
                                        phDet1);
                            }

                        } else {
                            macPhonenontrackable.put(phDet.getMacAddress(),
                                    phDet1);
                        }
                    } else {
                        _tracer.info("Debug 7 : Entered Else loop");
                        if (macPhonetrackable.containsKey(phDet.getMacAddress())) {
                            CERPhoneDetails prece = (CERPhoneDetails) macPhonetrackable
                                    .get(phDet.getMacAddress());
                            int tem = prece.getPrecedence();
                            if (tem >= phDet1.getPrecedence()) {
                                macPhonetrackable.put(phDet.getMacAddress(),
                                        phDet1);
                                // Trackable phones are also written to macPhoneInfoTempnew;
                                // non-trackable ones never are.
                                macPhoneInfoTempnew.put(phDet.getMacAddress(),
                                        phDet1);
                            }
                        } else {
                            macPhonetrackable.put(phDet.getMacAddress(), phDet1);
                            macPhoneInfoTempnew.put(phDet.getMacAddress(),
                                    phDet1);
                        }
                    }
                }
                _tracer.info("Nontrackable phone value is: "
                        + macPhonenontrackable);
                _tracer.info("Trackable Phone value is: " + macPhonetrackable);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * To be called when set of moved entries are in. To be called by
     * aggregator. It will return Table containing, newSet = a new set of mac
     * addresses whose entries are to be put in the database discType =
     * discovery type discNeeded = whether discovery is required
     */
    public Hashtable mergeIncrementalPhoneList(int discType,
            boolean discNeeded) {
        // Each moved phone overwrites its entry in the live phone table and the name index. MACs
        // the table did not have are collected for the caller. discType and discNeeded arrive as
        // parameters and may be raised to 2 and true before being returned.
        HashSet newSet = new HashSet(); // new set of mac addresses whose
                                            // entries are to be put in the
                                            // database
        Aggregator agg = Aggregator.instance();

        _tracer.info("movedPhoneMap" + _movedPhoneMap);
        Iterator iter = _movedPhoneMap.keySet().iterator();

        synchronized (_mutex) {
            while (iter.hasNext()) {

                String mac = (String) iter.next();
                // maintain a list of new mac addresses
                if (_macPhoneInfoMap.get(mac) == null) {
                    // A MAC counts as new only when the live table has no details for it before
                    // this put.
                    newSet.add(mac);
                }
                _macPhoneInfoMap.put(mac, _movedPhoneMap.get(mac));

                // create (or replace) an entry in deviceNameMacMap
                String devName = ((CERPhoneDetails) _movedPhoneMap.get(mac))
                        .getTrackedDeviceName();
                _deviceNameMacMap.put(devName, mac);

                /*
                 * Discovery is required only if a non-VHM phone has moved.
                 * The discovery type is switched to 2 unless the phone already
                 * has a switch port entry found by another discovery type.
                 */
                if (!agg.isVHMPhone(mac)) {
                    // Any moved non-VHM phone makes discovery required, whatever discType ends up
                    // as.
                    discNeeded = true;
                    // Example: discType 1 and a moved non-VHM phone with no CAM entry make
                    // discType 2. If its CAM entry has discovery type 1, the loop continues with
                    // discType still 1. Once discType is 2, later phones skip this check.
                    if (discType != 2) {
                        CERSwitchPortIdentifier identifier = (CERSwitchPortIdentifier) _macSwitchPortMap
                                .get(mac);
                        _tracer.info("Identifier " + identifier);
                        if (identifier != null
                                && identifier.getDiscoveryType() != 2) {
                            continue;
                        }
                        discType = 2;
                    }
                }
            }
        }

        // Moved phones without a CAM port are added to the unlocated map; this runs after the lock
        // is released.
        processMovedPhoneEntries(_movedPhoneMap);

        //Update timeStamp for SCP synchronization
        setTimeStamp("" + System.currentTimeMillis());

        // The caller reads the three results under the keys newSet, discType and discNeeded.
        Hashtable ht = new Hashtable(7);
        ht.put("newSet", newSet);
        ht.put("discType", new Integer(discType));
        ht.put("discNeeded", new Boolean(discNeeded));
        _tracer.info(ht);
        return ht;
    }

    /*
     * To be called when deltaCDP and deltaCAM are in. To be called by the
     * aggregator. It will collect and replace the obsolete switch port info to
     * deleted and put in the database, and merge the active switch port
     * changes.
     */
    public void mergeIncrementalSwitchPortList(HashMap list) {

        Iterator iter = null;
        Object key = null;

        // Delta entries with a value set or replace a mapping, and null values delete the key.
        // Example: {sepA -> P2, sepB -> null} moves sepA to port P2 and removes sepB.
        synchronized (_mutex) {
            HashMap deltaCDP = (HashMap) list
                    .get("DELTACDPASSOCIATEDINFO");
            HashMap deltaCAM = (HashMap) list
                    .get("DELTACAMASSOCIATEDINFO");
            _tracer.info("Delta CDP : " + deltaCDP);
            _tracer.info("Delta CAM : " + deltaCAM);
            // Absent deltas become empty maps, so one delta kind can arrive without the other.
            if (deltaCDP == null) {
                deltaCDP = new HashMap(1);
            }
            if (deltaCAM == null) {
                deltaCAM = new HashMap(1);
            }
            iter = deltaCDP.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                key = entry.getKey();
                if (entry.getValue() != null) {
                    _deviceNameSwitchPortMap.put(key, entry.getValue());
                } else {
                    _deviceNameSwitchPortMap.remove(key);
                }

            }
            iter = deltaCAM.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                key = entry.getKey();
                if (entry.getValue() != null) {
                    _macSwitchPortMap.put(key, entry.getValue());
                } else {
                    _macSwitchPortMap.remove(key);
                }

            }

            // Derived maps are rebuilt before the mail step, so the comparison sees the merged
            // state.
            doReverseMapping();
            fetchUnlocatedEntriesForDE();

            //Update timeStamp for SCP synchronization
            setTimeStamp("" + System.currentTimeMillis());
            // The mail code compares the deltas with the _updated_ snapshots.
            // updateSwitchPortLocationChanges must come after it, so the next comparison starts
            // from the merged maps.
            sendChangedSwitchPortInfo_Inc(deltaCDP, deltaCAM);
            updateSwitchPortLocationChanges();
        }
    }

    /**
     * The _old_ maps form the snapshot written by storeOldData. getAllDiscoveredTablesDelta diffs
     * against them, and the mail code falls back to them while an _updated_ snapshot is still
     * null.
     */
    private HashMap _old_macSwitchPortMap = new HashMap(1);

    private HashMap _old_macPhoneInfoMap = new HashMap(1);

    private HashMap _old_deviceNameSwitchPortMap = new HashMap(1);

    /**
     * For a given phone find the location changes and send the notification
     */
    private void sendChangedSwitchPortInfo_Inc(HashMap deltaCDP, HashMap deltaCAM) {
        // Sorts the phones touched by one incremental delta into new, moved and missing lists by
        // comparing the delta values with the live maps and the _updated_ snapshots. The lists are
        // keyed by MAC, with the current port text or an empty string as value. It runs with
        // _mutex held by mergeIncrementalSwitchPortList and mails only if allowed.
        HashMap newPhonesList = new HashMap();
        HashMap movedPhonesList = new HashMap();
        HashMap missingPhonesList = new HashMap();
        HashMap oldSwitchPortDetailsCDP = new HashMap();

        StringBuffer mailMessage = new StringBuffer();

        CERPhoneDetails phoneDetails = null;
        Iterator iter = null;
        Object key = null;

        // A null baseline is taken from the matching _old_ map, so the first comparison after
        // start-up is against the last storeOldData.
        if (_updated_deviceNameSwitchPortMap == null) {

            _updated_deviceNameSwitchPortMap = (HashMap) _old_deviceNameSwitchPortMap.clone();
        }

        if (_updated_macSwitchPortMap == null) {
            _updated_macSwitchPortMap = (HashMap) _old_macSwitchPortMap.clone();
        }
        if (_updated_macPhoneInfoMap == null) {
            _updated_macPhoneInfoMap = (HashMap) _old_macPhoneInfoMap.clone();
        }
        _tracer.debug("_updated_macPhoneInfoMap" + _updated_macPhoneInfoMap);
        _tracer.debug("_updated_deviceNameMacMap" + _updated_deviceNameMacMap);

        iter = deltaCDP.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            key = entry.getKey();

            // CDP delta keys are device names, resolved to details through the name index, live
            // table first.
            phoneDetails = getPhoneDetailsFromDeviceName(key);

            if (phoneDetails == null) {
                continue;
            }

            CERSwitchPortIdentifier newValue = getSwitchPortIdentifierFromDevName(phoneDetails, key);

            _tracer.debug("Port Value is : " + newValue);

            // This branch is taken when the live port differs from the delta value. Such a phone
            // is listed missing only if it was known before and its previous port equals the delta
            // value; that previous port is kept for the mail.
            if (!(newValue != null && newValue.equals((CERSwitchPortIdentifier) entry.getValue()))) {

                if (_updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())
                        && _updated_deviceNameSwitchPortMap.get(key) != null
                        && ((CERSwitchPortIdentifier) _updated_deviceNameSwitchPortMap.get(key))
                                .equals((CERSwitchPortIdentifier) entry.getValue())) {
                    if (!movedPhonesList.containsKey(phoneDetails.getMacAddress())
                            && !missingPhonesList.containsKey(phoneDetails.getMacAddress())) {

                        missingPhonesList.put(phoneDetails.getMacAddress(), "");
                        oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), _updated_deviceNameSwitchPortMap
                                .get(key));
                    }
                }

            } else {
                // Live port equals the delta value: a known phone whose previous port differs is
                // moved, unless it is already listed, and is taken off the new and missing lists.
                if ((_updated_deviceNameSwitchPortMap.get(key) != null)
                        && _updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())
                        && !newValue.equals((CERSwitchPortIdentifier) _updated_deviceNameSwitchPortMap
                                .get(key))
                        && !movedPhonesList.containsKey(phoneDetails.getMacAddress())) {

                    if (newPhonesList.containsKey(phoneDetails.getMacAddress())) {

                        newPhonesList.remove(phoneDetails.getMacAddress());
                    }
                    if (missingPhonesList.containsKey(phoneDetails.getMacAddress())) {

                        missingPhonesList.remove(phoneDetails.getMacAddress());
                    }
                    movedPhonesList.put(phoneDetails.getMacAddress(), getSwitchPortString((CERSwitchPortIdentifier) entry
                            .getValue()));

                    oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), _updated_deviceNameSwitchPortMap
                            .get(key));
                } else {
                    // Otherwise a phone with no previous CDP port or no previous details is new.
                    // The empty previous-port text stops the mail from printing an old location.
                    if ((!(_updated_deviceNameSwitchPortMap.containsKey(key) && _updated_macPhoneInfoMap
                            .containsKey(phoneDetails.getMacAddress())))
                            && !movedPhonesList.containsKey(phoneDetails.getMacAddress())) {

                        newPhonesList.put(phoneDetails.getMacAddress(), getSwitchPortString((CERSwitchPortIdentifier) entry
                                .getValue()));
                        oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), "");
                    }
                }

            }

        }

        // CAM delta keys are MACs. Example: previous P1, live and delta P2 gives moved; live and
        // delta P2 with no previous entry gives new; delta P2, a different live port and previous
        // P2 gives missing.
        iter = deltaCAM.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            key = entry.getKey();

            phoneDetails = getPhoneDetailsFromMac(key);

            if (phoneDetails == null) {
                continue;
            }

            _tracer.debug("New Port is : " + entry.getValue());

            // Live port equals the delta value, so this phone has just arrived at or stayed on the
            // delta's port.
            if (_macSwitchPortMap.get(key) != null && ((CERSwitchPortIdentifier) _macSwitchPortMap.get(key)).equals(
                    (CERSwitchPortIdentifier) entry.getValue())) {

                if (_updated_macSwitchPortMap.get(key) != null
                        && _updated_macPhoneInfoMap.containsKey(key)
                        && !((CERSwitchPortIdentifier) _updated_macSwitchPortMap.get(key)).equals((CERSwitchPortIdentifier) _macSwitchPortMap
                                .get(key))) {
                    if (newPhonesList.containsKey(key)) {

                        newPhonesList.remove(key);
                    }
                    if (missingPhonesList.containsKey(key)) {

                        missingPhonesList.remove(key);
                    }
                    movedPhonesList.put(key, getSwitchPortString((CERSwitchPortIdentifier) entry.getValue()));

                } else {
                    if (!((_updated_macSwitchPortMap.containsKey(key)) && _updated_macPhoneInfoMap.containsKey(key))
                            && !movedPhonesList.containsKey(key)) {
                        newPhonesList.put(key, getSwitchPortString((CERSwitchPortIdentifier) entry.getValue()));
                    }

                }

            } else {

                // A deletion in the delta has a null value, which never equals a previous port, so
                // this test does not list such a phone as missing.
                if (_updated_macSwitchPortMap.get(key) != null && _updated_macPhoneInfoMap.containsKey(key)
                        && ((CERSwitchPortIdentifier) _updated_macSwitchPortMap.get(key)).equals(
                                (CERSwitchPortIdentifier) entry.getValue())
                        && !movedPhonesList.containsKey(entry.getKey())) {

                    if (!missingPhonesList.containsKey(key)) {
                        missingPhonesList.put(key, "");
                    }
                }
            }
        }

        // Phones the unlocated-phone manager holds are taken off the moved and new lists and
        // listed missing if they were known before.
        HashMap unlocatedMap = CERUnlocatedPhones.instance().getUnlocatedPhonesMap();
        _tracer.info("Unlocated Phones List : " + unlocatedMap);
        _tracer.info("Phone Info Map : " + _macPhoneInfoMap);

        // Now create the missing phones list

        iter = unlocatedMap.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            key = entry.getKey();

            if (movedPhonesList.containsKey(key)) {

                movedPhonesList.remove(key);
            }

            if (newPhonesList.containsKey(key)) {

                newPhonesList.remove(key);
            }

            phoneDetails = getPhoneDetailsFromMac(key);

            if (phoneDetails == null) {
                continue;
            }

            if (_updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())) {

                missingPhonesList.put(key, "");
            }

        }

        // The lists are always built, but mail goes out only when reporting is allowed. This call
        // can itself consume the first-discovery flag.
        if (!isSendingLocationChangesRequired()) {
            return;
        }

        _tracer.debug("newPhonesList.size()" + newPhonesList.size() + newPhonesList);
        _tracer.debug("movedPhonesList.size()" + movedPhonesList.size() + movedPhonesList);
        _tracer.debug("missingPhonesList.size()" + missingPhonesList.size() + missingPhonesList);

        // Sections are appended in the order new, moved, missing, and empty lists add nothing.
        if (newPhonesList.size() > 0) {

            createMailMessageFromPhonesList(newPhonesList, oldSwitchPortDetailsCDP, mailMessage, "New Phones");
        }

        if (movedPhonesList.size() > 0) {

            createMailMessageFromPhonesList(movedPhonesList, oldSwitchPortDetailsCDP, mailMessage, "Moved Phones");
        }

        if (missingPhonesList.size() > 0) {

            createMailMessageFromPhonesList(missingPhonesList, oldSwitchPortDetailsCDP, mailMessage, "Missing Phones");
        }

        String message = mailMessage.toString();

        if (!message.equals("")) {

            sendMailForChangedSwitchPorts(message);
        } else {
            _tracer.info("sendChangedSwitchPortInfo not sending  mail : no location changes");
        }
    }

    /**
     * Tries the key as given, then the phone's tracked device name, in the live CDP map. It
     * returns null when neither is present.
     */
    private CERSwitchPortIdentifier getSwitchPortIdentifierFromDevName(CERPhoneDetails phoneDetails, Object key) {
        CERSwitchPortIdentifier newValue = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(key);

        if (newValue == null) {
            newValue = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(phoneDetails.getTrackedDeviceName());
        }

        return newValue;

    }

    /**
     * Appends one section to mailMessage: a header line, then one line per phone with ID, current
     * location, previous location, IP, MAC, type, device name and bracketed extensions, matching
     * the column header that sendMailForChangedSwitchPorts writes. A section with no printable
     * lines is left out.
     */
    private void createMailMessageFromPhonesList(HashMap phonesList, HashMap oldSwitchPortDetailsCDP,
            StringBuffer mailMessage, String header) {
        Object obj = null;
        Object key;
        StringBuffer phonesListStr = new StringBuffer();
        StringBuffer phDetailsStr;
        try {
            Iterator iter = phonesList.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                key = entry.getKey();
                phDetailsStr = new StringBuffer();
                CERPhoneDetails phoneDetails = getPhoneDetailsFromMac(key);

                // With the suppression setting on, phones of the two type names listed here are
                // skipped entirely.
                if ((phoneDetails != null)
                        && (E911MailSettingsParams.getInstance().isEnabled("SUPPRESS_IPC_LOCATION_CHANGE_REPORTING"))
                        && (phoneDetails.getPhoneType().equals("Cisco IP Communicator") || phoneDetails
                                .getPhoneType().equals("Cisco Unified Personal Communicator"))) {

                    _tracer.debug("Phone type is : " + phoneDetails.getMacAddress() + phoneDetails.getPhoneType()
                            + "CIPC/CUPC location tracking reporting not suppressed");
                    continue;
                } else {
                    phDetailsStr.append(key + ", ");
                }

                if (entry.getValue() != null) {
                    phDetailsStr.append(entry.getValue() + ", ");
                } else {
                    phDetailsStr.append(", ");

                }

                // The previous location comes from the CAM snapshot when it holds the MAC,
                // otherwise from the CDP previous-port map. New Phones lines leave it blank.
                if (_updated_macSwitchPortMap.containsKey(key)) {
                    obj = _updated_macSwitchPortMap.get(key);
                } else {
                    obj = oldSwitchPortDetailsCDP.get(key);
                }

                // The empty-string test catches the marker stored for new phones in the
                // previous-port map.
                if (obj != null && !obj.equals("") && !header.equals("New Phones")) {
                    phDetailsStr.append(getSwitchPortString_oldMap((CERSwitchPortIdentifier) obj) + ", ");
                } else {
                    phDetailsStr.append(", ");
                }

                // A MAC without details adds nothing, although a partial line was started for it.
                if (phoneDetails != null) {
                    String[] extn = phoneDetails.getExtensions();
                    StringBuffer phExtn = new StringBuffer();

                    for (int i = 0; i < extn.length; i++) {

                        phExtn.append(extn[i]);

                        if (i != extn.length - 1) {
                            phExtn.append(", ");
                        }
                    }
                    phDetailsStr.append(phoneDetails.getIp() + ", " + phoneDetails.getMacAddress() + ", "
                            + phoneDetails.getPhoneType() + ", ");

                    phDetailsStr.append(phoneDetails.getTrackedDeviceName() + ", [" + phExtn + "]\n");

                    // Missing-phone lines for phone type 10 are dropped; the type text is compared
                    // exactly.
                    if (phoneDetails.getPhoneType().equals("10")
                            && header.equalsIgnoreCase("Missing Phones")) {
                        _tracer.debug("This is an wireless phone so not sending the missing phone alert");
                    } else {
                        phonesListStr.append(phDetailsStr);
                    }
                }

                obj = null;
            }

            // A header is written only when at least one line survived the filters.
            if (!phonesListStr.toString().equals("")) {
                mailMessage.append("\n" + header + "\n");
                mailMessage.append(phonesListStr + "\n");

            }

        } catch (Exception ex) {
            // An exception abandons the rest of this section with only a log line; sections
            // already appended stay in mailMessage.
            _tracer.error("Exception while trying to send the location change info" + ex);
        }

    }

    /**
     * For a given phone find the location changes and send the notification
     */
    protected void sendChangedSwitchPortInfo() {
        // Compares the live CAM and CDP maps with the _updated_ snapshots of the previous
        // storeOldData and classifies each phone as new, moved or missing. The report is built
        // under _mutex and sent after release. Callers check isSendingLocationChangesRequired
        // before calling.
        HashMap missingPhonesList = new HashMap();
        HashMap movedPhonesList = new HashMap();
        HashMap newPhonesList = new HashMap();
        HashMap oldSwitchPortDetailsCDP = new HashMap();

        StringBuffer mailMessage = new StringBuffer();
        Iterator iter = null;
        Object key = null;
        CERPhoneDetails phoneDetails = null;

        synchronized (_mutex) {

            // Working on clones lets the keySet removeAll calls below edit key sets without
            // touching the snapshots or the live maps. The CAM and CDP snapshots must already be
            // non-null here.
            HashMap _old_macSwitchPortMapClone = (HashMap) _updated_macSwitchPortMap.clone();
            HashMap _macSwitchPortMapClone = (HashMap) _macSwitchPortMap.clone();
            HashMap _deviceNameSwitchPortMapClone = (HashMap) _deviceNameSwitchPortMap.clone();
            HashMap _old_deviceNameSwitchPortMapClone = (HashMap) _updated_deviceNameSwitchPortMap.clone();

            if (_updated_macPhoneInfoMap == null) {
                _updated_macPhoneInfoMap = (HashMap) _old_macPhoneInfoMap.clone();
            }

            // The device-name snapshot is taken lazily from the live index, whereas the phone
            // snapshot falls back to the _old_ copy.
            if (_updated_deviceNameMacMap == null) {
                _updated_deviceNameMacMap = (HashMap) _deviceNameMacMap.clone();
            }

            _tracer.debug("_updated_macPhoneInfoMap" + _updated_macPhoneInfoMap);
            _tracer.debug("_updated_deviceNameMacMap" + _updated_deviceNameMacMap);

            Iterator itr = _macSwitchPortMapClone.entrySet().iterator();

            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                key = entry.getKey();
                Object newValue = entry.getValue();
                Object oldValue = _old_macSwitchPortMapClone.get(key);

                phoneDetails = getPhoneDetailsFromMac(key);

                if (phoneDetails == null) {
                    continue;
                }

                // newValue was read from this same clone, so the test only excludes null ports.
                if (newValue != null && ((CERSwitchPortIdentifier) newValue).equals((CERSwitchPortIdentifier) _macSwitchPortMapClone
                        .get(key))) {

                    _tracer.debug("New Port is : " + newValue + "Old Port : " + oldValue);

                    // Example: snapshot port P1, live P2, MAC known before gives moved to P2. Live
                    // P2 with no snapshot entry, or a MAC not known before, gives new.
                    if (oldValue != null && _updated_macPhoneInfoMap.containsKey(key)
                            && !((CERSwitchPortIdentifier) oldValue).equals((CERSwitchPortIdentifier) newValue)) {
                        if (newPhonesList.containsKey(key)) {

                            newPhonesList.remove(key);
                        }
                        if (missingPhonesList.containsKey(key)) {

                            missingPhonesList.remove(key);
                        }
                        movedPhonesList.put(key, getSwitchPortString((CERSwitchPortIdentifier) newValue));

                    } else {

                        // New is recorded only when the MAC lacks a CAM snapshot entry or was not
                        // known before, and it is not already listed as moved.
                        if (!((_updated_macSwitchPortMap.containsKey(key)) && _updated_macPhoneInfoMap
                                .containsKey(key))
                                && !movedPhonesList.containsKey(key)) {
                            newPhonesList.put(key, getSwitchPortString((CERSwitchPortIdentifier) newValue));
                        }

                    }

                }
            }

            // Keys only in the snapshot are MACs that lost their CAM entry; known ones not already
            // listed become missing.
            Set oldKeys = _old_macSwitchPortMapClone.keySet();
            Set newKeys = _macSwitchPortMapClone.keySet();

            oldKeys.removeAll(newKeys);

            itr = oldKeys.iterator();

            while (itr.hasNext()) {

                key = itr.next();

                phoneDetails = getPhoneDetailsFromMac(key);

                if (phoneDetails == null) {
                    continue;
                }

                if (_updated_macPhoneInfoMap.containsKey(key)
                        && !missingPhonesList.containsKey(key)
                        && !movedPhonesList.containsKey(key)) {

                    missingPhonesList.put(key, "");

                    _tracer.debug("Missing Phone :: Port is : " + key);

                }
            }

            // The same classification for the CDP map by device name, this time recording each
            // moved phone's previous port for the mail.
            itr = _deviceNameSwitchPortMapClone.entrySet().iterator();

            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                key = entry.getKey();

                phoneDetails = getPhoneDetailsFromDeviceName(key);

                if (phoneDetails == null) {
                    continue;
                }

                Object newValue = getSwitchPortIdentifierFromDevName(phoneDetails, key);
                Object oldValue = _old_deviceNameSwitchPortMapClone.get(key);

                _tracer.debug("New Port  is : " + entry.getValue() + "Old Port  is : " + oldValue);

                // newValue comes from the live map by this key first, so it normally equals this
                // entry's value; the tracked-name fallback applies only when the key maps to null.
                if (newValue != null && newValue.equals((CERSwitchPortIdentifier) entry.getValue())) {
                    if (oldValue != null && _updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())
                            && !((CERSwitchPortIdentifier) oldValue).equals(newValue)
                            && !movedPhonesList.containsKey(phoneDetails.getMacAddress())) {

                        if (newPhonesList.containsKey(phoneDetails.getMacAddress())) {

                            newPhonesList.remove(phoneDetails.getMacAddress());
                        }
                        if (missingPhonesList.containsKey(phoneDetails.getMacAddress())) {

                            missingPhonesList.remove(phoneDetails.getMacAddress());
                        }
                        movedPhonesList.put(phoneDetails.getMacAddress(), getSwitchPortString((CERSwitchPortIdentifier) entry
                                .getValue()));

                        oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), oldValue);
                    } else {
                        if (!(_updated_deviceNameSwitchPortMap.containsKey(key) && _updated_macPhoneInfoMap
                                .containsKey(phoneDetails.getMacAddress()))
                                && !movedPhonesList.containsKey(phoneDetails.getMacAddress())) {
                            newPhonesList.put(phoneDetails.getMacAddress(), getSwitchPortString((CERSwitchPortIdentifier) entry
                                    .getValue()));

                            oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), "");
                        }

                    }
                }
            }

            // Device names gone from CDP mark known phones missing, keeping their previous port
            // for the mail.
            oldKeys = _old_deviceNameSwitchPortMapClone.keySet();
            newKeys = _deviceNameSwitchPortMapClone.keySet();

            oldKeys.removeAll(newKeys);

            itr = oldKeys.iterator();

            while (itr.hasNext()) {
                key = itr.next();
                phoneDetails = getPhoneDetailsFromDeviceName(key);

                if (phoneDetails == null) {
                    continue;
                }

                if (_updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())
                        && !missingPhonesList.containsKey(phoneDetails.getMacAddress())
                        && !movedPhonesList.containsKey(phoneDetails.getMacAddress())) {

                    missingPhonesList.put(phoneDetails.getMacAddress(), "");
                    oldSwitchPortDetailsCDP.put(phoneDetails.getMacAddress(), _old_deviceNameSwitchPortMapClone
                            .get(key));

                }
            }

            // As in the incremental version, phones the unlocated-phone manager holds leave the
            // moved and new lists. Here the manager's value for the MAC is stored as the previous
            // location.
            HashMap unlocatedMap = CERUnlocatedPhones.instance().getUnlocatedPhonesMap();
            _tracer.info("Unlocated Phones List : " + unlocatedMap);
            _tracer.info("Phone Info Map : " + _macPhoneInfoMap);

            // Now create the missing phones list

            iter = unlocatedMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                key = entry.getKey();

                if (movedPhonesList.containsKey(key)) {

                    movedPhonesList.remove(key);
                }

                if (newPhonesList.containsKey(key)) {

                    newPhonesList.remove(key);
                }

                phoneDetails = getPhoneDetailsFromMac(key);

                if (phoneDetails == null) {
                    continue;
                }

                if (_updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())
                        && !missingPhonesList.containsKey(key) && !movedPhonesList.containsKey(key)) {

                    missingPhonesList.put(key, "");
                    oldSwitchPortDetailsCDP.put(key, entry.getValue());
                }

            }

            _tracer.debug("newPhonesList.size()" + newPhonesList.size() + newPhonesList);
            _tracer.debug("movedPhonesList.size()" + movedPhonesList.size() + movedPhonesList);
            _tracer.debug("missingPhonesList.size()" + missingPhonesList.size() + missingPhonesList);

            if (newPhonesList.size() > 0) {

                createMailMessageFromPhonesList(newPhonesList, oldSwitchPortDetailsCDP, mailMessage, "New Phones");
            }

            if (movedPhonesList.size() > 0) {

                createMailMessageFromPhonesList(movedPhonesList, oldSwitchPortDetailsCDP, mailMessage, "Moved Phones");

            }

            if (missingPhonesList.size() > 0) {

                createMailMessageFromPhonesList(missingPhonesList, oldSwitchPortDetailsCDP, mailMessage,
                        "Missing Phones");
            }

        }
        
        // The message is built inside the lock but sent after it is released, so SMTP delays do
        // not hold _mutex.
        String message = mailMessage.toString();

        if (!message.equals("")) {

            sendMailForChangedSwitchPorts(message);
        } else {
            _tracer.info("sendChangedSwitchPortInfo not sending  mail : no location changes");
        }

        // The timestamp is refreshed even when nothing changed and no mail was sent.
        setTimeStamp("" + System.currentTimeMillis());

    }

    /**
     * Looks in the live table first, then in the previous snapshot, so phones that have just
     * disappeared still resolve for the missing list. _updated_macPhoneInfoMap must be non-null
     * whenever the live lookup misses.
     */
    private CERPhoneDetails getPhoneDetailsFromMac(Object key) {
        CERPhoneDetails phoneDetails = null;

        phoneDetails = (CERPhoneDetails) _macPhoneInfoMap.get(key);

        if (phoneDetails == null) {
            phoneDetails = (CERPhoneDetails) _updated_macPhoneInfoMap.get(key);
        }

        return phoneDetails;
    }
    
    /**
     * The same two-step fallback, reached through getMacFromDeviceName. A name without a MAC looks
     * up a null key, which finds nothing.
     */
    private CERPhoneDetails getPhoneDetailsFromDeviceName(Object key) {
        CERPhoneDetails phoneDetails = null;

        phoneDetails = (CERPhoneDetails) _macPhoneInfoMap
                .get(getMacFromDeviceName(key.toString()));

        if (phoneDetails == null) {
            phoneDetails = (CERPhoneDetails) _updated_macPhoneInfoMap
                    .get(getMacFromDeviceName(key.toString()));
        }

        return phoneDetails;
    }


    
    /**
     * Formats a port as switchIP:ifName using the _old_ switch port info, for the
     * previous-location column. An unknown IP gives an empty string.
     */
    private String getSwitchPortString_oldMap(CERSwitchPortIdentifier swPortId) {
  	_tracer.debug("Old switch port ID" + swPortId);
  	
  	String ifName = "";
      try {
  	    if( swPortId != null ) {
  	    	
  	        String str = swPortId.toString();
  	        // The port id is the text between the first and the last colon of the identifier's
  	        // toString. Example: a:b:c gives b.
  	        str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":") );
  	        
  		    if (_old_switchPortInfoMap.containsKey( swPortId.getIp())) {
  			    HashMap hports = (HashMap)_old_switchPortInfoMap.get( swPortId.getIp());
  			    CERPortNameInfo portDet = (CERPortNameInfo)hports.get(str);
  			    ifName = swPortId.getIp() + ":" + portDet.getIfName();
  			    _tracer.debug("ifName :" + ifName);
  		    }
  	    }
      } catch (Exception ex) {
          // Any failure, such as a port id missing from the switch's port map, yields an empty
          // string.
          ex.printStackTrace();
          return "";
      }
      return ifName;
      
    }

    /**
     * Same formatting against the live switch port info, used for the current-location column.
     */
    private String getSwitchPortString(CERSwitchPortIdentifier swPortId) {
		_tracer.debug("switch port ID" + swPortId);
		
		String ifName = "";
	    try {
		    if( swPortId != null ) {
		    	
		        String str = swPortId.toString();
		        str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":") );
		        
			    // A switch IP not in the live map leaves the result empty, with no exception.
			    if (_switchPortInfoMap.containsKey( swPortId.getIp())) {
				    HashMap hports = (HashMap)_switchPortInfoMap.get( swPortId.getIp());
				    CERPortNameInfo portDet = (CERPortNameInfo)hports.get(str);
				    ifName = swPortId.getIp() + ":" + portDet.getIfName();
				    _tracer.debug("ifName :" + ifName);
			    }
		    }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        return "";
	    }
	    return ifName;
	    
    }
    /**
     * replaceFirst rewrites only the first occurrence of sip anywhere in the name. Example: sipabc
     * becomes sepabc.
     */
    private String getMacFromDeviceName(String devName) {
        String mac = null;
        // Check the lower-case name, else the sep form; then fall back to the updated deviceNameMacMap
        if ( _deviceNameMacMap.containsKey(devName.toLowerCase()) ) {
            mac = (String)_deviceNameMacMap.get(devName.toLowerCase());
		_tracer.debug("Jabber Support :: Mac from deviceNameMacMap in EngineDataStore::"+mac);
        } else {
            mac = (String)_deviceNameMacMap.get(devName.replaceFirst("sip", "sep"));
	    }
	    
		// _updated_deviceNameMacMap must be non-null when the live index has no match.
		if ( mac == null ) {
			if ( _updated_deviceNameMacMap.containsKey(devName) ) {
				mac = (String)_updated_deviceNameMacMap.get(devName);
			} else {
				mac = (String)_updated_deviceNameMacMap.get(devName.replaceFirst("sip", "sep"));
			}
		}

        return mac;
    }

    /**
     *  Returns the moved phone entries merged with the moved CTI entries
     *  reported by the soft phone update manager.
     */
    public HashMap getMovedDiscrepantList() {
    	// Starts from the moved phone entries, then adds the CTI results on top.
    	HashMap discrepantMap = new HashMap();
    	Iterator iter = _movedPhoneMap.entrySet().iterator();
    	
    	while( iter.hasNext()) {
    		Map.Entry entry = (Map.Entry)iter.next();
    		discrepantMap.put(entry.getKey(), entry.getValue());
    	}
    	
    	// The CTI list comes from the soft phone update manager, built from _movedCTIMap. It is
    	// merged after the phone entries, so a key present in both keeps the CTI value.
    	HashMap result = CERSoftPhoneUpdateManager.instance().getMovedDiscrepantList(_movedCTIMap);

    	// Merge this with discrepant list
    	
    	
    	for( Iterator macIterator = result.entrySet().iterator(); macIterator.hasNext();) {
    		Map.Entry entry = (Map.Entry)macIterator.next();    		
    		discrepantMap.put(entry.getKey(), entry.getValue());
    	}
    		
    	return discrepantMap;
    }
    
    /**
     * A moved phone with no CAM port is added to the unlocated map with a null engine id, and
     * existing non-null ids are kept. CDP is not consulted, so phones located only by device name
     * are still added.
     */
    private void processMovedPhoneEntries(HashMap phoneMap)
    {
        String mac = null;

        Iterator iter = phoneMap.keySet().iterator();
        
        while( iter.hasNext()) {
            mac = (String)iter.next();
            if( _macSwitchPortMap.get(mac) == null ) {
                if( _unlocatedPhoneMap.get(mac) == null ) {
                    _unlocatedPhoneMap.put(mac, null) ;
                }
            }
        }
    }
   
    public String getIPForSwitch(String switchName) {
        synchronized ( _mutex ){
            return (String) _switchNameToIPMap.get(switchName) ;
        }
    }

    /**
     *  Counts the switches configured with the given IP.
     */
    
    protected int numberOfSwitchesWithIP( String ip)
    {
        int count=0;
        synchronized(_mutex )
        {
            // Counts switch names whose IP string equals the argument exactly, so differently
            // written forms of one address count separately.
            Iterator itr = _switchNameToIPMap.entrySet().iterator();
            while(itr.hasNext()) {
		        Map.Entry entry = (Map.Entry)itr.next();
		        String ipValue = (String)entry.getValue();
		        if (ipValue.equals(ip)) {
		            count++;
		        }
            }
        }
        return count;
    }    

    /**
     * Collects CCM IPs queued by addToDeletedCCMList until deleteCCMListDirectly applies and
     * clears them.
     */
    private HashSet deletedCCMList = new HashSet(30);
    /**
     * Only one switch can be pending; a second addToDeletedSwitch replaces the first.
     */
    private String  deletedSwitch = null;

    protected void addToDeletedCCMList( ArrayList list) {
        for( int i=0; i<list.size(); i++) {
            deletedCCMList.add(list.get(i));
        }
    }

    protected void addToDeletedSwitch( String switchName) {
        deletedSwitch = switchName;
    }

    protected void clearDeletedCCMList() {
        // A copy goes to the soft phone manager because the set is cleared right after.
        CERSoftPhoneUpdateManager.instance().deleteCCMList((HashSet)deletedCCMList.clone());
        deletedCCMList.clear();
    }

    protected void clearDeletedSwitch() {
        deletedSwitch = null;
    }

    protected void deleteCCMListDirectly() throws E911AdminException {
        // phones registered to a deleted CCM are removed from the phone tables
        HashSet set = new HashSet();
        CERPhoneDetails phone;
        Iterator itr;
        String mac;
        // Matching MACs are collected first and removed in a second loop, because removing from
        // _macPhoneInfoMap while iterating its entries would fail.
        synchronized( _mutex) {
	        for( itr = _macPhoneInfoMap.entrySet().iterator(); itr.hasNext();) {
		        Map.Entry  entry = (Map.Entry)itr.next();
		        phone = (CERPhoneDetails)entry.getValue();
		        if( deletedCCMList.contains(phone.getCCMIp())) {
		            set.add(entry.getKey());
		        }
	        }
	        for( itr = set.iterator(); itr.hasNext();) {
	            mac = (String)itr.next();
	            _unlocatedPhoneMap.remove(mac);
                _macPhoneInfoMap.remove(mac);
	        }
	        // The name index is rebuilt from the phones that remain, then the pending list is
	        // handed off and cleared.
	        doDeviceNameMacMapping();
            clearDeletedCCMList();
        }
        setTimeStamp( "" + System.currentTimeMillis());
    }

    /**
     * Removes the pending deleted switch: its port info, then the CAM and CDP entries reached
     * through the reverse maps for ports on that IP, then a rebuild of the derived maps. Nothing
     * pending returns at once. An unknown name throws E911AdminException, and the pending name
     * stays set.
     */
    protected void deleteSwitchDirectly() throws E911AdminException {
        if( deletedSwitch == null) {
            return;
        }
        synchronized( _mutex) {
            String switchIP = (String)_switchNameToIPMap.get(deletedSwitch);
            if( switchIP == null )
                throw new E911AdminException("Switch not found");
            _switchPortInfoMap.remove(switchIP);
            
            // The reverse maps are read here, so they must match the current forward maps; they
            // are rebuilt at the end of the block.
            Iterator itr = _switchPortMacMap.entrySet().iterator();
            String keyIp;
            String mac;
            while( itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                keyIp = ((CERSwitchPortIdentifier)entry.getKey()).getIp();
                if( keyIp.equals(switchIP)) {
                    for (Iterator setItr = ((HashSet)entry.getValue()).iterator(); setItr.hasNext();) {
                        mac = (String)setItr.next();
                        _macSwitchPortMap.remove(mac);
                    }
                }
            }
            String dev;
            // Same walk over the CDP reverse map, removing every device name seen on a port of the
            // deleted switch.
            itr = _switchPortDeviceNameMap.entrySet().iterator();
            while( itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                keyIp = ((CERSwitchPortIdentifier)entry.getKey()).getIp();
                if( keyIp.equals(switchIP)) {
                    for (Iterator setItr = ((HashSet)entry.getValue()).iterator(); setItr.hasNext();) {
                        dev = (String)setItr.next();
                        _deviceNameSwitchPortMap.remove(dev);
                    }
                }
            }
            // The reverse maps are rebuilt first, so the unlocated rebuild sees consistent forward
            // and reverse data.
            doReverseMapping();
            fetchUnlocatedEntriesForDE();
        }
        setTimeStamp( "" + System.currentTimeMillis());
    }

    public CERSwitchPortIdentifier getPortForMacFromCAMAssociation( String mac) {
        synchronized( _mutex) {
            return (CERSwitchPortIdentifier)_macSwitchPortMap.get(mac);
        }
    }

    public CERSwitchPortIdentifier getPortForDeviceNameFromCDPAssociation( String deviceName) {
        synchronized( _mutex) {
            return (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName);
        }
    }

    public String getEngineIdForMac( String mac) {
        synchronized( _mutex) {
            // Null both for a MAC absent from the map and for an unlocated MAC with no engine id.
            return (String)_unlocatedPhoneMap.get(mac);
        }
    }

    public boolean isPhoneAssociated( String mac, String deviceName) {
        synchronized( _mutex) {
            // Holds _mutex while getSwitchPortForPhone takes it again; Java monitors are
            // reentrant, so this does not block.
            return (getSwitchPortForPhone(mac, deviceName) != null);
        }
    }

    // Looks up the switch port by device name (sep or sip form), then by MAC
    @Override
    public CERSwitchPortIdentifier getSwitchPortForPhone( String mac, String deviceName) {
    	// Lookup order: the device name as given, the sip form of a sep name, the CAM entry for
    	// the MAC, and finally "sep" plus the CDP form of the MAC. The first hit wins. A null
    	// device name skips the sip form.
    	CERSwitchPortIdentifier portId = null;
    	
    	try {
    		_tracer.debug("inside getSwitchPortForPhone");
	        synchronized( _mutex) {
	            portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName);	        
	            if( portId == null && deviceName != null && deviceName.startsWith("sep")) {
	                portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName.replaceFirst("sep", "sip"));
	            }
	            if( portId == null) {
	                portId = (CERSwitchPortIdentifier) _macSwitchPortMap.get(mac);
	            }
	            
	            if( portId == null && mac != null ) {
                String cdpFormMac = MacAddress.getCDPForm(mac);
                // Check the deviceNameSwitchPortMap with calculated cdpFormAttribute
                portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get("sep"+cdpFormMac);
	            }
	        }
	    } catch (Exception ex) {
	        // Any exception is logged, and whatever was found so far, possibly null, is returned.
	        _tracer.error("Inside getSwitchPortForPhone" +ex);
	        ex.printStackTrace();
	    }    
        return portId;
    }

    public String getIPAddressOfPhone( String mac) {
        synchronized( _mutex) {
            CERPhoneDetails phDet = (CERPhoneDetails)_macPhoneInfoMap.get(mac);
            if( phDet != null ) {
                return phDet.getIp();
                
            } else {
                return null;
            }
        }
    }
    
    
    /**
     * Collects the MACs in this engine's CAM map for which the aggregator reports a presence
     * behind more than one port.
     */
    protected HashSet getCAMConflictEntries() {
        HashSet set = new HashSet(29);
        String mac;
        Aggregator agg = Aggregator.instance();
        synchronized( _mutex) {
            for(Iterator itr = _macSwitchPortMap.keySet().iterator(); itr.hasNext();) {
                mac = (String)itr.next();
                // The check is made by the aggregator, not by this store's maps.
                if( agg.isMacFoundBehindMoreThanOnePort(mac)) {
                    set.add(mac);
                }
            }
        }
        return set;

    }

    /**
     * Same check for the device names in the CDP map. The loop variable is named mac but holds
     * device names.
     */
    protected HashSet getCDPConflictEntries() {
        HashSet set = new HashSet(29);
        String mac;
        Aggregator agg = Aggregator.instance();

        synchronized( _mutex) {
            for(Iterator itr = _deviceNameSwitchPortMap.keySet().iterator(); itr.hasNext();) {
                mac = (String)itr.next();
                if( agg.isDeviceNameFoundBehindMoreThanOnePort(mac)) {
                    set.add(mac);
                }
            }
        }
        return set;
    }

    public boolean isMacPresentInPhoneTable( String mac) {
        synchronized( _mutex) {
            return (_macPhoneInfoMap.get(mac) != null);
        }

    }

    public void removeMacFromPhoneTable( String mac) {
        synchronized( _mutex) {
            CERPhoneDetails phDet = (CERPhoneDetails)_macPhoneInfoMap.get(mac);
            if( phDet != null ) {
                // Drops the phone's tracked name from the index before the details are removed;
                // the trackability maps and access-point lists are not touched.
                _deviceNameMacMap.remove( phDet.getTrackedDeviceName());
            }
            _macPhoneInfoMap.remove(mac);
            _unlocatedPhoneMap.remove(mac);
        }
    }
    // Rebuilds the unlocated phone map; EnergyWise devices keep their previous switch port when one is known
    private void fetchUnlocatedEntriesForDE () {
    	
        // Every phone without a port from getSwitchPortForPhone is a candidate. When
        // getEnergyWiseMode is false, the phone is unlocated at once if SupportedCCMVersion is
        // below 11.5, and at 11.5 or above only if it has no _bssidMap entry. When it is true, a
        // previous CDP port is copied into the live CDP map, and the phone is unlocated only if
        // none exists.
        _tracer.debug("EnergyWise: Entering fetchUnlocatedEntriesForDE");
   	
      String ccmVersion="";
      try {         
     	 CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
     	 // If the parameter cannot be read, ccmVersion stays empty, and parseDouble below throws
     	 // at the first candidate that needs it, leaving the new map partly filled.
     	 ccmVersion = sysParamMgr.getSystemParameter("SupportedCCMVersion");
     	 
      }
	  catch (Exception ex) {
	    _tracer.debug("Exception is :"+ex.getMessage());
	    ex.printStackTrace();
	  }
      
      // A new map replaces the old one, so engine ids from recreateMacToEngineIdMap and entries
      // added directly are discarded on every rebuild.
      _unlocatedPhoneMap = new HashMap();
      
      _tracer.debug("ccmVersion :" + ccmVersion);
      
      
      String mac, deviceName;
      boolean energyWisePowerSavePlusMode;
      Iterator iter = _macPhoneInfoMap.entrySet().iterator();
      
      Map.Entry entry = null;
      
      while( iter.hasNext()) {
          entry = (Map.Entry)iter.next();
          mac = (String)entry.getKey();
          deviceName = ((CERPhoneDetails)entry.getValue()).getTrackedDeviceName();
          energyWisePowerSavePlusMode = ((CERPhoneDetails)entry.getValue()).getEnergyWiseMode();
          _tracer.debug("EnergyWise mode for this phone : " + deviceName + " is : " + energyWisePowerSavePlusMode);
          
          // Candidates are found with the same lookup order as isPhoneAssociated: device name, sip
          // form, CAM entry, then the sep-prefixed CDP form of the MAC.
          if( getSwitchPortForPhone(mac, deviceName) == null ) {
        	  _tracer.debug("inside if loop ");
        	if( !energyWisePowerSavePlusMode ) {
        		
        		// Example: version 11.0 makes the phone unlocated at once; version 12.5 keeps a
        		// phone with a _bssidMap entry off the list.
        		if(Double.parseDouble(ccmVersion)<11.5){
        			_unlocatedPhoneMap.put(mac, null) ;
        		}
        		else {
        			// The MAC is passed as getBssidforDeviceName's key, matching the upper-case
        			// MAC keys of _bssidMap.
        			if(getBssidforDeviceName(mac)==null){
        				_tracer.debug("Adding"+mac+ "to unlocated phones" );
        				_unlocatedPhoneMap.put(mac, null) ;

        			}

        		}
        		
        	} else {
        		// Several callers already hold _mutex here; the reentrant monitor lets this nested
        		// block enter without blocking.
        		synchronized( _mutex) {
        			try {
        				CERSwitchPortIdentifier portId ;
        				CERSwitchPortIdentifier updatedPortId = (CERSwitchPortIdentifier) _updated_deviceNameSwitchPortMap.get(deviceName);
        				_tracer.debug("EnergyWise: Updated portid = " + ((updatedPortId == null) ? "null" : updatedPortId.toString()));
        				// The _updated_ snapshot is preferred; the _old_ snapshot is the fallback
        				// when it has no port for the name.
        				if(updatedPortId == null) {
        					CERSwitchPortIdentifier oldPortId = (CERSwitchPortIdentifier) _old_deviceNameSwitchPortMap.get(deviceName);
        					_tracer.debug("EnergyWise: Got old port id = " + ((oldPortId == null) ? "null" : oldPortId.toString()));
        					portId = (oldPortId == null) ? null : oldPortId;
        				} else {
        					portId = updatedPortId;
        				}
        				if(portId != null) {
        					_tracer.debug("EnergyWise:Adding prev portID to current map, Device: " + deviceName + " PortID : " + portId);
        					// Writing into the live CDP map lets the phone count as located from
        					// now on. doReverseMapping includes it only where it runs after this
        					// method.
        					_deviceNameSwitchPortMap.put(deviceName, portId);
        				} else {
        					_tracer.debug("EnergyWise:Put this entry to unlocated map, we never got its previous SWPort : " , deviceName);
        					_unlocatedPhoneMap.put(mac, null);	
        				} 
        			} catch (Exception ex) {
        				_tracer.debug("Exception is :" + ex.getMessage());
        				ex.printStackTrace();
        			}
        		}
        	}             
          }
      }  
    }
    
    /**
     * Inverts the CAM and CDP maps into port-to-set maps. Example: {m1->P, m2->P, m3->Q} becomes
     * {P->{m1,m2}, Q->{m3}}. Both are rebuilt from scratch, so they must be refreshed after any
     * change to the forward maps.
     */
    private void doReverseMapping() {
        _switchPortMacMap = new HashMap();
        java.util.Iterator itr = _macSwitchPortMap.entrySet().iterator();
        Map.Entry me;
        while( itr.hasNext() ) {
            me = (Map.Entry)itr.next();
            HashSet set = (HashSet)_switchPortMacMap.get(me.getValue());
            if( set == null ) {
                set = new HashSet();
            }
            set.add(me.getKey());
            _switchPortMacMap.put(me.getValue(), set);
        }

        _switchPortDeviceNameMap = new HashMap();
        java.util.Iterator devItr = _deviceNameSwitchPortMap.entrySet().iterator();
        while( devItr.hasNext() ) {
            me = (Map.Entry)devItr.next();
            HashSet set = (HashSet)_switchPortDeviceNameMap.get(me.getValue());
            if( set == null ) {
                set = new HashSet();
            }
            set.add(me.getKey());
            _switchPortDeviceNameMap.put(me.getValue(), set);
        }
    }

    /**
     * Rebuilds the name index from scratch. If two phones share a tracked name, the one iterated
     * last wins; blank or null names are skipped.
     */
    private void doDeviceNameMacMapping() {
        _deviceNameMacMap = new HashMap();
        String deviceName;

        Iterator itr = _macPhoneInfoMap.entrySet().iterator();
        while( itr.hasNext() ) {
            Map.Entry me = (Map.Entry)itr.next();
            deviceName = ((CERPhoneDetails)me.getValue()).getTrackedDeviceName();
            if( deviceName == null || deviceName.trim().equals("") ) {
                continue;
            }
            _deviceNameMacMap.put(deviceName, me.getKey());
        }
    }


    /**
     * Copied from _timeStamp by storeOldData, so it holds the stamp of the last snapshot.
     */
    private String _old_timeStamp = null;

    /**
     * Besides the delta export, this snapshot supplies the previous-location text in
     * getSwitchPortString_oldMap.
     */
    private HashMap _old_switchPortInfoMap = new HashMap(1);
    public HashMap _old_macPhoneInfoTempnew = new HashMap(1);
    public  HashMap _old_macPhonenontrackable = new HashMap(1);
    public  HashMap _old_macPhonetrackable = new HashMap(1);
    
    private HashMap _old_ipHostNameMap = new HashMap(1);
    private HashMap _old_switchNameToIPMap = new HashMap(1);
    private HashMap _old_deviceNameMacMap = new HashMap(1);
    private HashMap _old_accesspointMap     = new HashMap(1);
    private HashMap _old_bssidMap           = new HashMap(1);
    private HashMap _old_pkidMap = new HashMap(1);
    private HashMap _old_deviceClsMap = new HashMap(1);
		

    // ---------------------------------------------------------------------------------------

    public String getTimeStamp() {
        return _timeStamp;
    }

    public String getOldTimeStamp() {
        return _old_timeStamp;
    }
    
    
    /**
     * Exports shallow clones of the live maps under the same keys the setters read, so another
     * store can load the result. The clones share their CERPhoneDetails and other value objects
     * with the live maps.
     */
    public HashMap getAllDiscoveredTables() {
        HashMap map = new HashMap( 5, (float)1.0);

        map.put( "SWITCHPORTINFO", _switchPortInfoMap.clone()) ;
        map.put( "CAMASSOCIATEDINFO", _macSwitchPortMap.clone()) ;
        map.put( "CDPASSOCIATEDINFO", _deviceNameSwitchPortMap.clone());
        map.put( "PHONETABLEINFO", _macPhoneInfoMap.clone()) ;
        map.put( "NEWPHONETABLEINFO", macPhoneInfoTempnew.clone()) ;
        map.put( "NONTRACKABLEINFO", macPhonenontrackable.clone());
        map.put( "TRACKABLEINFO", macPhonetrackable.clone());
        map.put( "HOSTNAMEINFO", _ipHostNameMap.clone()) ;
        map.put( "GUINAMEINFO", _switchNameToIPMap.clone()) ;
          
          // Access-point, BSSID, pkid, device-class and version maps are added only when
          // checkVersion passes on this side.
          if(checkVersion())
        {
            _tracer.debug("Inside getAllDiscoveredTables.. populating new details");
          map.put( "DEVICENAMEINFO", _deviceNameMacMap.clone());
          map.put( "ACCMAP", _accesspointMap.clone());
          map.put( "BSSID", _bssidMap.clone());
          map.put( "PKIDMAP", _pkidMap.clone());
    	  map.put( "DEVCLS", _deviceClsMap.clone());
    	  map.put( "VERSIONINFO", AccessPointDiscoverManager.getIpVersionmap().clone());
        }


        return map;
    }

     /**
      * Builds per-table deltas between the _old_ snapshot and the live maps with
      * CERDeltaUtils.getDelta, and access points with deltaForAccMap. It then stores a new
      * snapshot, so the next call diffs from this point.
      */
     public HashMap getAllDiscoveredTablesDelta() {
        HashMap map = new HashMap(5, (float) 1);
        try {
            map.put("SWITCHPORTINFO", CERDeltaUtils.getDelta((HashMap) _old_switchPortInfoMap.clone(), (HashMap) _switchPortInfoMap.clone()));
            map.put("CAMASSOCIATEDINFO", CERDeltaUtils.getDelta((HashMap) _old_macSwitchPortMap.clone(), (HashMap) _macSwitchPortMap.clone()));
            map.put("CDPASSOCIATEDINFO", CERDeltaUtils.getDelta((HashMap) _old_deviceNameSwitchPortMap.clone(), (HashMap) _deviceNameSwitchPortMap.clone()));
            map.put("PHONETABLEINFO", CERDeltaUtils.getDelta((HashMap) _old_macPhoneInfoMap.clone(), (HashMap) _macPhoneInfoMap.clone()));
            map.put("NEWPHONETABLEINFO", CERDeltaUtils.getDelta((HashMap) _old_macPhoneInfoTempnew.clone(), (HashMap)macPhoneInfoTempnew.clone()));
            map.put("NONTRACKABLEINFO", CERDeltaUtils.getDelta((HashMap) _old_macPhonenontrackable.clone(), (HashMap)macPhonenontrackable.clone()));
            map.put("TRACKABLEINFO", CERDeltaUtils.getDelta((HashMap) _old_macPhonetrackable.clone(), (HashMap)macPhonetrackable.clone()));
            map.put("HOSTNAMEINFO", CERDeltaUtils.getDelta((HashMap) _old_ipHostNameMap.clone(), (HashMap) _ipHostNameMap.clone()));
            map.put("GUINAMEINFO", CERDeltaUtils.getDelta((HashMap) _old_switchNameToIPMap.clone(), (HashMap) _switchNameToIPMap.clone()));
            // The version-gated tables are included only when checkVersion passes; the receiver
            // applies them only under the same condition.
            if (checkVersion()) {
                map.put("DEVICENAMEINFO", CERDeltaUtils.getDelta((HashMap) _old_deviceNameMacMap.clone(), (HashMap) _deviceNameMacMap.clone()));
                map.put("ACCMAP", deltaForAccMap((HashMap) _old_accesspointMap.clone(), (HashMap) _accesspointMap.clone()));
                map.put("BSSID", CERDeltaUtils.getDelta((HashMap) _old_bssidMap.clone(), (HashMap) _bssidMap.clone()));
                map.put("PKIDMAP", CERDeltaUtils.getDelta((HashMap) _old_pkidMap.clone(), (HashMap) _pkidMap.clone()));
                map.put("DEVCLS", CERDeltaUtils.getDelta((HashMap) _old_deviceClsMap.clone(), (HashMap) _deviceClsMap.clone()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error("Error Making delta!!!");
            // On failure null is returned before storeOldData, so the next attempt still covers
            // the same changes.
            return null;
        }
        // Taking the snapshot here also refreshes the _updated_ maps used by the location-change
        // mail.
        storeOldData();
        return map;
    }

    /**
     * Every current access point with a non-null phone list is included, changed or not, and each
     * key found only in the old map is added with a null value marking its removal. Example: old
     * {A,B} and new {B,C} give {B, C with values, A -> null}. Either map null gives an empty
     * delta.
     */
    private HashMap deltaForAccMap(HashMap oldMap, HashMap newMap) {
        _tracer.info("Inside deltaForAccMap");
        HashMap delta = new HashMap();
        if (newMap == null || oldMap == null) {
            return delta;
        }
        Set setOfKeysNew = newMap.keySet();
        // setOfKeysOld is the key view of oldMap, so the removeAll below deletes those keys from
        // oldMap itself; the caller passes a clone.
        Set setOfKeysOld = oldMap.keySet();

        Iterator itrNew = setOfKeysNew.iterator();
        String key;

        // Iterate through set of keys of new AP Map, compare and add to delta
        while (itrNew.hasNext()) {
            key = (String) itrNew.next();
            E911AccessPoints apNew = (E911AccessPoints) newMap.get(key);
            if (apNew == null) {
                continue;
            }
            List<CERPhoneDetails> phdetlistNew = apNew.getCerphoneDetails();

                if (phdetlistNew != null ) {
                    delta.put(key, apNew);
                }
        }
        // Iterate through set of keys of old AP Map, remove entries from setOfKeysOld and put them to delta with AP = null
        setOfKeysOld.removeAll(setOfKeysNew);
        // What remains are keys that existed only in the old map.
        Iterator itrOld = setOfKeysOld.iterator();
        while (itrOld.hasNext()) {
            Object oldKey = itrOld.next();
            delta.put(oldKey, null);
        }
        return delta;
    }

    /**
     * Loads a full table set, then overwrites the timestamp that setDiscoveredDataUpdate wrote
     * with the sender's timeStamp. storeOldData inside that call has already copied the local
     * stamp into _old_timeStamp.
     */
    public void updateDiscoveredTables(HashMap map, String timeStamp) {

            // Update discovered information with latest poll data.
            setDiscoveredDataUpdate(map);

        // Logs at info level, but only when debug logging is enabled.
        if (_tracer.isDebugEnabled()) {
            _tracer.info("Table updated at " + timeStamp
                        + " : SWITCHPORTINFO " + _switchPortInfoMap);
            _tracer.info("CDPASSOCIATEDINFO " + _deviceNameSwitchPortMap);
            _tracer.info("CAMASSOCIATEDINFO " + _macSwitchPortMap);
            _tracer.info("PHONETABLEINFO " + _macPhoneInfoMap);
            _tracer.info("HOSTNAMEINFO " + _ipHostNameMap);
            _tracer.info("GUINAMEINFO " + _switchNameToIPMap);
        }


            // Set the new timestamp
            setTimeStamp(timeStamp);
  }

     /**
      * Applies deltas from another store's getAllDiscoveredTablesDelta. Each present delta is
      * merged into a clone of the live map with CERDeltaUtils.getNewMap, and the result replaces
      * the live map. Absent keys leave tables untouched. Version-gated tables are applied only
      * when checkVersion passes here.
      */
     public void updateDiscoveredTablesDelta(HashMap map, String timeStamp) {
        HashMap delta;
        // Evaluated once, before the lock, so the apply step and the later logging use the same
        // answer.
        boolean checkVersion = checkVersion();
        synchronized (_mutex) {
            try {
                delta = (HashMap) map.get("SWITCHPORTINFO");
                // Merging into a clone means the previous live map object is left as it was for
                // any reader still holding it.
                if(delta!=null)
                    _switchPortInfoMap = CERDeltaUtils.getNewMap((HashMap) _switchPortInfoMap.clone(), delta);
                delta = (HashMap) map.get("CAMASSOCIATEDINFO");
                if(delta!=null)
                    _macSwitchPortMap = CERDeltaUtils.getNewMap((HashMap) _macSwitchPortMap.clone(), delta);
                delta = (HashMap) map.get("CDPASSOCIATEDINFO");
                if(delta!=null)
                    _deviceNameSwitchPortMap = CERDeltaUtils.getNewMap((HashMap) _deviceNameSwitchPortMap.clone(), delta);
                delta = (HashMap) map.get("PHONETABLEINFO");
                if(delta!=null)
                    _macPhoneInfoMap = CERDeltaUtils.getNewMap((HashMap) _macPhoneInfoMap.clone(), delta);

                delta = (HashMap) map.get("NEWPHONETABLEINFO");
                if(delta!=null) {
                    macPhoneInfoTempnew = CERDeltaUtils.getNewMap((HashMap) macPhoneInfoTempnew.clone(), delta);
                    }
                 
                delta = (HashMap) map.get("NONTRACKABLEINFO");
                if(delta!=null) {
                    macPhonenontrackable = CERDeltaUtils.getNewMap((HashMap) macPhonenontrackable.clone(), delta);
                    }
                             
                delta = (HashMap) map.get("TRACKABLEINFO");
                if(delta!=null) {
                    macPhonetrackable = CERDeltaUtils.getNewMap((HashMap) macPhonetrackable.clone(), delta);
                    }

                
                delta = (HashMap) map.get("HOSTNAMEINFO");
                if(delta!=null)
                    _ipHostNameMap = CERDeltaUtils.getNewMap((HashMap) _ipHostNameMap.clone(), delta);
                delta = (HashMap) map.get("GUINAMEINFO");
                if(delta!=null)
                    _switchNameToIPMap = CERDeltaUtils.getNewMap((HashMap) _switchNameToIPMap.clone(), delta);
                if (checkVersion) {
                    delta = (HashMap) map.get("DEVICENAMEINFO");
                    if(delta!=null)
                        _deviceNameMacMap = CERDeltaUtils.getNewMap((HashMap) _deviceNameMacMap.clone(), delta);
                    delta = (HashMap) map.get("ACCMAP");
                    if(delta!=null)
                        _accesspointMap = CERDeltaUtils.getNewMap((HashMap) _accesspointMap.clone(), delta);
                    delta = (HashMap) map.get("BSSID");
                    if(delta!=null)
                        _bssidMap = CERDeltaUtils.getNewMap((HashMap) _bssidMap.clone(), delta);
                    delta = (HashMap) map.get("PKIDMAP");
                    if(delta!=null)
                    _pkidMap = CERDeltaUtils.getNewMap((HashMap) _pkidMap.clone(), delta);
                    delta = (HashMap) map.get("DEVCLS");
                    if(delta!=null)
                    _deviceClsMap = CERDeltaUtils.getNewMap((HashMap) _deviceClsMap.clone(), delta);
                    // Stores the same references back; no copy is made.
                    set_accesspointMap(_accesspointMap);
                    set_bssidMap(_bssidMap);
                }
                // Derived maps are rebuilt after all deltas. storeOldData is not called, so the
                // _old_ baseline stays where it was.
                fetchUnlocatedEntriesForDE();
                doReverseMapping();

                // The sender's timestamp is adopted, and the _updated_ snapshots are refreshed to
                // the merged state.
                setTimeStamp(timeStamp);
                updateSwitchPortLocationChanges();

            } catch (Exception ex) {
                // Tables applied before a failure stay applied, and the rest keep their old
                // content.
                ex.printStackTrace();
                _tracer.error("Something goofed up while updating delta");
            }
        }
        if (_tracer.isDebugEnabled()) {
            _tracer.info("Table updated at " + timeStamp
                        + " : SWITCHPORTINFO " + _switchPortInfoMap);
            _tracer.info("CAMASSOCIATEDINFO " + _macSwitchPortMap);
            _tracer.info("CDPASSOCIATEDINFO " + _deviceNameSwitchPortMap);
            _tracer.info("PHONETABLEINFO " + _macPhoneInfoMap);
            _tracer.info("HOSTNAMEINFO " + _ipHostNameMap);
            _tracer.info("GUINAMEINFO " + _switchNameToIPMap);
            if (checkVersion) {
                _tracer.info("DEVICENAMEINFO" + _deviceNameMacMap);
                _tracer.info("ACCMAP" + _accesspointMap);
                _tracer.info("BSSID" + _bssidMap);
                _tracer.info("PKIDMAP" + _pkidMap);
                _tracer.info("DEVCLS" + _deviceClsMap);
            }
        }
    }

     /**
      * Only the tables below and the timestamp are copied. An absent access point, BSSID or PKID
      * map is stored as an empty snapshot. The copies are shallow, so
      * their values are shared with the live maps.
      */
     public void storeOldData() {
        _old_switchPortInfoMap = (HashMap) _switchPortInfoMap.clone();
        _old_macSwitchPortMap = (HashMap) _macSwitchPortMap.clone();
        _old_macPhoneInfoMap = (HashMap) _macPhoneInfoMap.clone();
        _old_macPhoneInfoTempnew = (HashMap) macPhoneInfoTempnew.clone();
        _old_macPhonenontrackable = (HashMap) macPhonenontrackable.clone();
        _old_macPhonetrackable = (HashMap) macPhonetrackable.clone();
        _old_ipHostNameMap = (HashMap) _ipHostNameMap.clone();
        _old_switchNameToIPMap = (HashMap) _switchNameToIPMap.clone();
        _old_deviceNameSwitchPortMap = (HashMap) _deviceNameSwitchPortMap.clone();
        _old_deviceNameMacMap = (HashMap) _deviceNameMacMap.clone();
        // A null live map is snapshotted as a new empty map, so later delta calls never clone a
        // null snapshot.
        _old_accesspointMap = (_accesspointMap == null) ? new HashMap(1) : (HashMap) _accesspointMap.clone();
        _old_bssidMap = (_bssidMap == null) ? new HashMap(1) : (HashMap) _bssidMap.clone();
        _old_pkidMap = (_pkidMap == null) ? new HashMap(1) : (HashMap) _pkidMap.clone();
        _old_deviceClsMap = (HashMap) _deviceClsMap.clone();

        _old_timeStamp = _timeStamp;

         // Also refreshes the _updated_ snapshots, so the next location-change comparison starts
         // from this state.
         updateSwitchPortLocationChanges();
    }
    

    /**
     * Takes shallow clones of the live phone table, name index, CAM and CDP maps as the baseline
     * that the location-change mail code compares against.
     */
    private void updateSwitchPortLocationChanges() {
        _updated_macPhoneInfoMap = (HashMap) _macPhoneInfoMap.clone();
        _updated_deviceNameMacMap = (HashMap) _deviceNameMacMap.clone();
        _updated_macSwitchPortMap = (HashMap) _macSwitchPortMap.clone();
        _updated_deviceNameSwitchPortMap = (HashMap) _deviceNameSwitchPortMap.clone();
    }

     /**
      * Resets the live maps to empty. The access-point, BSSID, pkid and device-class maps, the
      * staging maps and the _old_ and _updated_ snapshots keep their content.
      */
     protected void clearDiscoveredData() {
        _switchPortInfoMap = new HashMap(1);
        _macSwitchPortMap = new HashMap(1);
        _deviceNameSwitchPortMap = new HashMap(1);
        _switchPortDeviceNameMap = new HashMap(1);
        _deviceNameMacMap = new HashMap(1);
        _macPhoneInfoMap = new HashMap(1);
        macPhoneInfoTempnew = new HashMap(1);
        macPhonenontrackable = new HashMap(1);
        macPhonetrackable = new HashMap(1);
        _macPhoneInfoMapclone = new HashMap(1);
        macPhonenontrackableclone = new HashMap(1);
        macPhonetrackableclone = new HashMap(1);
        macPhoneInfoTempnewclone = new HashMap(1);
        _ipHostNameMap = new HashMap(1);
        _switchNameToIPMap = new HashMap(1);
        _switchPortMacMap = new HashMap(1);
        _unlocatedPhoneMap = new HashMap();
        _movedPhoneMap = new HashMap();
        _movedCTIMap = new HashMap();
    }

    /**
     * Composes and sends one alert to the administrator address. Mail and configuration errors are
     * logged and not thrown.
     */
    public void sendMailAlertForUnreachableDevices(Vector ccmList, Vector switchList) {
        try {
            String toAddress[] = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String subject = E911MailContents.getInstance().getUnreachableDevicesSub();
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();
            String message = E911MailContents.getInstance().getServer() + thisServer + "\n";
            message = message + E911MailContents.getInstance().getUnreachableDevicesInfo();
            boolean and = false;
            // Example: 2 switches and 1 CCM give  2 <switch text> and  1 <CCM text>; with only one
            // kind present the and is left out.
            if (switchList.size() != 0 && ccmList.size() != 0) {
                and = true;
            }
            if (switchList.size() != 0) { //print unreachable switches
                message = message + " " + switchList.size() + " " + E911MailContents.getInstance().getUnreachableDevicesSwitch();
            }
            if (and) {
                message = message + " and ";
            }
            if (ccmList.size() != 0) { //print unreachable ccm list
                message = message + " " + ccmList.size() + " " + E911MailContents.getInstance().getUnreachableDevicesCCM();
            }
            message = message + "\n" + E911MailContents.getInstance().getCheckEventViewer();

            String msg = "Event viewer message:";

            // With the event-viewer content setting on, the full lists are appended after the
            // summary.
            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_DISCOVERY_UNREACHABLE")) {
                String evMessage = "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfostr1();
                evMessage = evMessage + "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfostr2();
                evMessage = evMessage + "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n";
                evMessage = evMessage + E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + switchList + "\n";
                evMessage = evMessage + E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + ccmList;
                message = message + "\n\n" + msg + "\n"
                        + evMessage;

            }
            // The mail is built and sent on the calling thread, so SMTP delays hold up the caller.
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.error("Failed to send the Unreachable devices Mail Alert " + me);
        } catch (E911AdminException ex) {
            _tracer.error("Error while sending Mail Alert" + ex);
        }
    }

     /**
      * Prefixes the column header that createMailMessageFromPhonesList lines follow and sends a
      * single message to the administrator.
      */
     private void sendMailForChangedSwitchPorts(String mailMessage) {
        try {

            String toAddress[] = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();

            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            Date timeStamp = new Date();
            // Long date and time format in the default locale, so the subject text depends on the
            // JVM's locale.
            String timeStr = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(timeStamp);
            String subject = "Switch-Port Change Information : " + timeStr;
            String message = "Phone ID, Current Location, Previous Location, IP Address, MAC, Phone Type, DeviceName, Extension(s) \n";
            message = message + mailMessage;

            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            _tracer.info("Send Changed Switch Ports Mail Alert " + message);
            mail.sendMessage();
        } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.error("Failed to send Changed Switch Ports Mail Alert " + me);
        } catch (E911AdminException ex) {
            _tracer.error("Error while sending Mail Alert for switch ports" + ex);
        }
    }

     /**
      * Queues a switch name for the next selective port-description update. The list is static, so
      * queued names are shared by every store, and the next updatePortDescription call of either
      * mode clears it.
      */
     public static void addSeedSwitchForPortDescription(String swIp) {

        if (selectiveDiscoverySwList == null) {
            selectiveDiscoverySwList = new ArrayList();
        }
        selectiveDiscoverySwList.add(swIp);
    }

     /**
      * Collects, per switch, the ports that have a non-blank description and passes them to
      * AdminUpdateManager.setPortLocationInAdmin. Entries are keyed by switch name and hold an
      * array of {IP, list of [port id, description]}. Full mode walks every IP key of swPortinfo;
      * selective mode walks the queued names.
      */
     public static void updatePortDescription(HashMap swPortinfo, HashMap switchNameToIPMap, boolean fullDiscovery) {
        _tracer.debug("Entered EngineDataStore.updatePortDescription");
        HashMap updateData = new HashMap();
        Iterator itr = null;
        // In full mode the iterated values are switch IPs; in selective mode they are switch
        // names, resolved to IPs below.
        if (fullDiscovery) {
            itr = swPortinfo.keySet().iterator();
            _tracer.debug("EngineDataStore.updatePortDescription updation after full discovery");
        } else {
            if (selectiveDiscoverySwList == null) {
                _tracer.debug("DiscoveryEngineParams.updatePortDescription selectiveDiscoverySwList is not updated");
                return;
            }
            itr = selectiveDiscoverySwList.iterator();
            _tracer.debug("EngineDataStore.updatePortDescription updation after selective discovery");
        }
        while (itr.hasNext()) {
            String swName = (String) itr.next();
            HashMap portInfo = null;
            // With either map null, every switch is skipped.
            if (swPortinfo != null && switchNameToIPMap != null) {
                if (fullDiscovery) {
                    portInfo = (HashMap) swPortinfo.get(swName);
                } else {
                    // A queued name with no IP in switchNameToIPMap looks up a null key and is
                    // skipped as having no port info.
                    portInfo = (HashMap) swPortinfo.get(switchNameToIPMap.get(swName));
                }
            }
            if (portInfo == null) {
                _tracer.debug("updatePortDescription: portInfo is null");
                continue;
            }
            ArrayList portDescs = filterPortDescriptions(portInfo);
            if (portDescs != null) {
                if (fullDiscovery) {
                    String hName = getHostNameForIP(switchNameToIPMap, swName);
                    // An IP with no name in switchNameToIPMap gets an empty name and is left out.
                    if (!hName.isEmpty()) {
                        updateData.put(hName, new Object[]{swName, portDescs});
                    }
                } else {
                    // Selective mode already holds the name, so only the IP is looked up for the
                    // value.
                    updateData.put(swName, new Object[]{switchNameToIPMap.get(swName), portDescs});
                }
            }

        }
        _tracer.debug("DiscoveryEngineParams.updatePortDescription port description data to update : " + updateData);
        try {
            // Any exception from the update is logged; the finally still clears the queue, so
            // queued switches are not retried.
            AdminUpdateManager.getInstance().setPortLocationInAdmin(updateData);
            _tracer.debug("DiscoveryEngineParams.updatePortDescription port description updated successfully");
        } catch (Exception ex) {
            _tracer.error("Exception " + ex.getMessage() + " while trying to update port location description");
        } finally {
            selectiveDiscoverySwList = null; //always reset this port desc update list here
        }
    }

    /**
     * Reverse lookup that returns the first key whose value equals swName ignoring case, or an
     * empty string.
     */
    private static String getHostNameForIP(HashMap switchNameToIPMap, String swName)
    {
        String newName = "";
        try
        {
            // containsValue uses exact equality, so an IP differing only in case skips the search
            // altogether.
            if (switchNameToIPMap.containsValue(swName))
            {
                for (Iterator keys = switchNameToIPMap.keySet().iterator(); keys
                        .hasNext();)
                {
                    String key = (String) keys.next();
                    String value = (String) switchNameToIPMap.get(key);
                    if (value.equalsIgnoreCase(swName))
                    {
                        newName = key;
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            _tracer
                    .error("Exception "
                            + ex.getMessage()
                            + " while trying to get hostname mapped to IP Address");
        }
        return newName;
    }

    /**
     * Returns null instead of an empty list when no port has a description, and the caller treats
     * null as nothing to send. Each element is a two-string array: port id, then description.
     */
    private static ArrayList filterPortDescriptions(HashMap portInfo)
    {
        ArrayList result = null;
        for (Iterator itr = portInfo.keySet().iterator(); itr.hasNext();)
        {
            String mpId = (String) itr.next();
            CERPortNameInfo pInfo = (CERPortNameInfo) portInfo.get(mpId);
            String portDesc = pInfo.getPortDescription();
            // Descriptions that are null or only whitespace are left out.
            if (portDesc != null && !portDesc.trim().equals(""))
            {   
                if (result == null)
                {
                    result = new ArrayList();
                }
                String[] s = new String[2];
                s[0] = mpId;
                s[1] = portDesc;

                result.add(s);
            }
        }
        return result;
    }
    /**
     * this method will be invoked from aaxl incremental discovery to update the
     * available lists after incremental axl discovery
     * 
     * @param phdetal
     */
    public boolean updatePhoneTableEntry(CERPhoneDetails phdetal)
    {
        // Adds or replaces one phone in the live table, without locking and without touching the
        // name index or the unlocated map.
        _tracer
                .debug("inside updatePhoneTableEntry for a phone discovered during AXL incremental");
        try
        {
            // false is returned only if an exception occurs, such as a null argument.
            _macPhoneInfoMap.put(phdetal.getMacAddress(), phdetal);
            return true;
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while updating the phone entry to PHONETABLEINFO"+e.getMessage());
            return false;
        }
    }

    /**
     * The same put into the staging table, so the phone goes live only at the next
     * updateOriginalHashmaps.
     */
    public boolean updatePhoneTableEntryTrail(CERPhoneDetails phdetal)
    {
        _tracer
                .debug("inside updatePhoneTableEntry for a phone discovered during AXL incremental");
        try
        {
            _macPhoneInfoMapTrail.put(phdetal.getMacAddress(), phdetal);
            return true;
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while updating the phone entry to PHONETABLEINFO"+e.getMessage());
            return false;
        }
    }
    /**
     * Single-phone version of the subnet classification in setIncrementalDiscoveryData. It reads
     * the subnet table, finds the matching subnet with the smallest precedence for the phone's IP,
     * and files a copy in the live trackable or non-trackable map.
     */
    public void setSubnetDiscoveryData(CERPhoneDetails phoneDet)
    {
        //in this function we are getting all data from DB and stored in hashmap
        ResultSet rs = null;
        HashMap idMaskMap = new HashMap();
        HashMap idNTMap =new HashMap();
        String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
        try {
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null
                    ) {
                _tracer.info("getAllPhonesForIPSubnettracking:"
                        + "Error reading the IP Subnet  Table Records entries");
            }
            
          while (rs.next()) {
                try {
                    String subnetID = rs.getString("IPSubnetID");
                    String subnetMask = rs.getString("IPSubnetMask");
                    String nontrackable = rs.getString("isnontrackable");
                    _tracer.info("reading value from db :- SubnerID :"+subnetID+" trackable :"+nontrackable);
                    idMaskMap.put(subnetID, subnetMask);
                    idNTMap.put(subnetID, nontrackable);
                } catch (Exception ex)
              {
                    _tracer.info("getting in to exception loop"+ex);
                    ex.printStackTrace();
              }
          }
        } catch (E911AdminException ex) {
            _tracer.debug("getAllnontrackablephones:"
                    + "Exception while reading the IP Subnet Table Records from Database:"
                    + ex);
            _tracer.debug(ex.getStackTrace());
        }catch (Exception ex){
            _tracer.info("Exception while reading data from DB");
            ex.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            } catch (E911AdminException ex) {
                _tracer.debug(ex.getStackTrace());
            }
        }
        
        TreeSet resultSet = new TreeSet(new CERPhoneDetails());
        HashMap phoneType = new HashMap();
        String devIp = phoneDet.getIp();
        _tracer.info("device IP :"+devIp);
        // The IP is converted as it stands; unlike the batch methods, empty or NULL addresses are
        // not screened out here.
        byte[] ipAddr = CERIPSubnetPhonesManager.instance().getByteArray(devIp);
       try {
            Iterator idMaskIter = idMaskMap.entrySet().iterator();
            _tracer.info("idMaskMap "+idMaskMap.toString());
            _tracer.info("idNTMap "+idNTMap.toString());
            String subnet_ID = null;
            String subnet_Mask = null;
            String nontrackable_Val =null;
            _tracer.info("idMaskIter "+idMaskIter);
            _tracer.info("idMaskIter......... "+idMaskIter.hasNext());
            while (idMaskIter.hasNext()) {
                Map.Entry subnetData = (Map.Entry) idMaskIter.next();
                subnet_ID = (String) subnetData.getKey();
                subnet_Mask = (String) subnetData.getValue();
                nontrackable_Val=(String )idNTMap.get(subnet_ID);
                _tracer.info("Debug 1:"+subnet_ID);
                byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(subnet_Mask);
                if(DiscoveryDetails.subnetmask.get(subnet_Mask)!=null){
                    int precedence=DiscoveryDetails.subnetmask.get(subnet_Mask);
                    if (CERIPSubnetPhonesManager.instance().getSubnetId(ipAddr, mask).
                            equals(subnet_ID)) {
                        String nonTrackValue = subnet_ID + "," + nontrackable_Val;
                        _tracer.info("Debug 3:"+phoneDet.toString()+"nonTrack Value :"+nonTrackValue);
                        // With a single phone the set holds at most one entry, so this amounts to
                        // comparing the new subnet's precedence with the one kept so far.
                        if (resultSet.contains(phoneDet)) {
                            Iterator ittr = resultSet.iterator();
                            while (ittr.hasNext()) {
                                CERPhoneDetails phDet1 = (CERPhoneDetails) ittr.next();
                                int precedence1= phDet1.getPrecedence();
                                String ipAddr1= phDet1.getIp();
                                if (devIp.equalsIgnoreCase(ipAddr1) && precedence < precedence1) {
                                    resultSet.remove(phDet1);
                                    phoneDet.setPrecedence(precedence);
                                    resultSet.add(phoneDet);
                                    phoneType.remove(phoneDet.getIp());
                                    phoneType.put(phoneDet.getIp(), nonTrackValue);
                                }
                                    _tracer.info("Debug 4:"+phoneType.toString());
                            }
                        } else {
                            phoneDet.setPrecedence(precedence);
                            resultSet.add(phoneDet);
                            phoneType.put(phoneDet.getIp(), nonTrackValue);
                        }
                    }
                    _tracer.info("result set :"+resultSet.toString());
                    _tracer.info("Debug 5:"+phoneType.toString());
            } else  {
               _tracer.info("getAllPhonesForIPSubnettracking:" + "Subnet Mask " +
                    subnet_Mask + " for subnetid " + subnet_ID + " entered is not a valid entry");
            }

        }

    } catch (Exception ex) {
        _tracer.info("Exception in iterating through phone list");
        ex.printStackTrace();  
    }
       
    try {
    Iterator itr = resultSet.iterator();
     while (itr.hasNext()) {
          _tracer.info("nontrackphonetable in starting of while iterator "+macPhonenontrackable.toString());
          _tracer.info("trackablephonetable in starting of while iterator "+macPhonetrackable.toString());
          CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
          int counter= phDet.getPrecedence();
          String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
          _tracer.info("Debug 6:"+nonTrackableAndIP);
          if (nonTrackableAndIP != null) {
              int index = nonTrackableAndIP.indexOf(',');
              // Same flag parse as the other subnet methods: the character after the first comma,
              // with t meaning non-trackable.
              String nontrackable_Val = nonTrackableAndIP.substring(index + 1, index + 2);
              _tracer.info("nontrackable value "+nontrackable_Val);
              CERPhoneDetails phDet1 = new CERPhoneDetails(phDet.getExtensions(), phDet.getIp(),phDet.getPhoneType(), phDet.getMacAddress(),phDet.getCCMIp(), phDet.getDeviceName(),counter);
            // here we adding the non-trackable phone to the temp map
              if(nontrackable_Val.equals("t")){
                  _tracer.info("Inside nontrackable if loop");
                 if (macPhonenontrackable.containsKey(phDet.getMacAddress())) {
                     CERPhoneDetails prece=(CERPhoneDetails)macPhonenontrackable.get(phDet.getMacAddress());
                     int tem =prece.getPrecedence();
                     if(tem>=phDet1.getPrecedence()){
                         macPhonenontrackable.put(phDet.getMacAddress(), phDet1);
                     }
                 }
                 else {
                     macPhonenontrackable.put(phDet.getMacAddress(), phDet1);
                  } 
                 
            }else{
              // here we adding the trackable phone to the temp map
                 _tracer.info("Debug 7 : Entered Else loop");
                 if (macPhonetrackable.containsKey(phDet.getMacAddress())) {
                     CERPhoneDetails prece=(CERPhoneDetails)macPhonetrackable.get(phDet.getMacAddress());
                     int tem =prece.getPrecedence();
                     if(tem>=phDet1.getPrecedence()){
                         macPhonetrackable.put(phDet.getMacAddress(), phDet1);
                         macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet1);
                     }
                 }
                 else {
                     macPhonetrackable.put(phDet.getMacAddress(), phDet1);
                     macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet1);
                 }
              }
                    } }
     
        _tracer.info("Nontrackable phone value is: "+macPhonenontrackable);
        _tracer.info("Trackable Phone value is: "+macPhonetrackable);
        _tracer.info("Trackable Phone list in Licence Manager page is: "+macPhoneInfoTempnew);
     }catch(Exception ex){
        ex.printStackTrace();
     }
    }
    
    //this is for trail phone
    public void setSubnetDiscoveryDataTrail(CERPhoneDetails phoneDet)
        {
            //in this function we are getting all data from DB and stored in hashmap
            ResultSet rs = null;
            // Identical to setSubnetDiscoveryData up to the final filing, which writes the staging
            // ...Trail maps, so the result goes live only at the next swap.
            HashMap idMaskMap = new HashMap();
            HashMap idNTMap =new HashMap();
            String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
            try {
                rs = CERDBManager.getInstance().read(sql);
                if (rs == null
                        ) {
                    _tracer.info("getAllPhonesForIPSubnettracking:"
                            + "Error reading the IP Subnet  Table Records entries");
                }
                
              while (rs.next()) {
                    try {
                        String subnetID = rs.getString("IPSubnetID");
                        String subnetMask = rs.getString("IPSubnetMask");
                        String nontrackable = rs.getString("isnontrackable");
                        _tracer.info("reading value from db :- SubnerID :"+subnetID+" trackable :"+nontrackable);
                        idMaskMap.put(subnetID, subnetMask);
                        idNTMap.put(subnetID, nontrackable);
                    } catch (Exception ex)
                  {
                        _tracer.info("getting in to exception loop"+ex);
                        ex.printStackTrace();
                  }
              }
            } catch (E911AdminException ex) {
                _tracer.debug("getAllnontrackablephones:"
                        + "Exception while reading the IP Subnet Table Records from Database:"
                        + ex);
                _tracer.debug(ex.getStackTrace());
            }catch (Exception ex){
                _tracer.info("Exception while reading data from DB");
                ex.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        CERDBManager.getInstance().releaseConnection(rs);
                    }
                } catch (E911AdminException ex) {
                    _tracer.debug(ex.getStackTrace());
                }
            }
            
            TreeSet resultSet = new TreeSet(new CERPhoneDetails());
            HashMap phoneType = new HashMap();
            String devIp = phoneDet.getIp();
            _tracer.info("device IP :"+devIp);
            byte[] ipAddr = CERIPSubnetPhonesManager.instance().getByteArray(devIp);
           try {
                Iterator idMaskIter = idMaskMap.entrySet().iterator();
                _tracer.info("idMaskMap "+idMaskMap.toString());
                _tracer.info("idNTMap "+idNTMap.toString());
                String subnet_ID = null;
                String subnet_Mask = null;
                String nontrackable_Val =null;
                _tracer.info("idMaskIter "+idMaskIter);
                _tracer.info("idMaskIter......... "+idMaskIter.hasNext());
                while (idMaskIter.hasNext()) {
                    Map.Entry subnetData = (Map.Entry) idMaskIter.next();
                    subnet_ID = (String) subnetData.getKey();
                    subnet_Mask = (String) subnetData.getValue();
                    nontrackable_Val=(String )idNTMap.get(subnet_ID);
                    _tracer.info("Debug 1:"+subnet_ID);
                    byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(subnet_Mask);
                    if(DiscoveryDetails.subnetmask.get(subnet_Mask)!=null){
                        int precedence=DiscoveryDetails.subnetmask.get(subnet_Mask);
                        if (CERIPSubnetPhonesManager.instance().getSubnetId(ipAddr, mask).
                                equals(subnet_ID)) {
                            String nonTrackValue = subnet_ID + "," + nontrackable_Val;
                            _tracer.info("Debug 3:"+phoneDet.toString()+"nonTrack Value :"+nonTrackValue);
                            if (resultSet.contains(phoneDet)) {
                                Iterator ittr = resultSet.iterator();
                                while (ittr.hasNext()) {
                                    CERPhoneDetails phDet1 = (CERPhoneDetails) ittr.next();
                                    int precedence1= phDet1.getPrecedence();
                                    String ipAddr1= phDet1.getIp();
                                    if (devIp.equalsIgnoreCase(ipAddr1) && precedence < precedence1) {
                                        resultSet.remove(phDet1);
                                        phoneDet.setPrecedence(precedence);
                                        resultSet.add(phoneDet);
                                        phoneType.remove(phoneDet.getIp());
                                        phoneType.put(phoneDet.getIp(), nonTrackValue);
                                    }
                                        _tracer.info("Debug 4:"+phoneType.toString());
                                }
                            } else {
                                phoneDet.setPrecedence(precedence);
                                resultSet.add(phoneDet);
                                phoneType.put(phoneDet.getIp(), nonTrackValue);
                            }
                        }
                        _tracer.info("result set :"+resultSet.toString());
                        _tracer.info("Debug 5:"+phoneType.toString());
                } else  {
                   _tracer.info("getAllPhonesForIPSubnettracking:" + "Subnet Mask " +
                        subnet_Mask + " for subnetid " + subnet_ID + " entered is not a valid entry");
                }
    
            }
    
        } catch (Exception ex) {
            _tracer.info("Exception in iterating through phone list");
            ex.printStackTrace();  
        }
           
        try {
        Iterator itr = resultSet.iterator();
         while (itr.hasNext()) {
              // These log lines print the live maps, while the writes below go to the staging
              // maps.
              _tracer.info("nontrackphonetable in starting of while iterator "+macPhonenontrackable.toString());
              _tracer.info("trackablephonetable in starting of while iterator "+macPhonetrackable.toString());
              CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
              int counter= phDet.getPrecedence();
              String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
              _tracer.info("Debug 6:"+nonTrackableAndIP);
              if (nonTrackableAndIP != null) {
                  int index = nonTrackableAndIP.indexOf(',');
                  String nontrackable_Val = nonTrackableAndIP.substring(index + 1, index + 2);
                  _tracer.info("nontrackable value "+nontrackable_Val);
                  CERPhoneDetails phDet1 = new CERPhoneDetails(phDet.getExtensions(), phDet.getIp(),phDet.getPhoneType(), phDet.getMacAddress(),phDet.getCCMIp(), phDet.getDeviceName(),counter);
                // here we adding the non-trackable phone to the temp map
                  if(nontrackable_Val.equals("t")){
                      _tracer.info("Inside nontrackable if loop");
                     if (macPhonenontrackableTrail.containsKey(phDet.getMacAddress())) {
                         CERPhoneDetails prece=(CERPhoneDetails)macPhonenontrackableTrail.get(phDet.getMacAddress());
                         int tem =prece.getPrecedence();
                         if(tem>=phDet1.getPrecedence()){
                             macPhonenontrackableTrail.put(phDet.getMacAddress(), phDet1);
                         }
                     }
                     else {
                         macPhonenontrackableTrail.put(phDet.getMacAddress(), phDet1);
                      } 
                     
                }else{
                  // here we adding the trackable phone to the temp map
                     _tracer.info("Debug 7 : Entered Else loop");
                     if (macPhonetrackableTrail.containsKey(phDet.getMacAddress())) {
                         CERPhoneDetails prece=(CERPhoneDetails)macPhonetrackableTrail.get(phDet.getMacAddress());
                         int tem =prece.getPrecedence();
                         if(tem>=phDet1.getPrecedence()){
                             macPhonetrackableTrail.put(phDet.getMacAddress(), phDet1);
                             macPhoneInfoTempnewTrail.put(phDet.getMacAddress(), phDet1);
                         }
                     }
                     else {
                         macPhonetrackableTrail.put(phDet.getMacAddress(), phDet1);
                         macPhoneInfoTempnewTrail.put(phDet.getMacAddress(), phDet1);
                     }
                  }
                        } }
         
            _tracer.info("Nontrackable phone value is: "+macPhonenontrackableTrail);
            _tracer.info("Trackable Phone value is: "+macPhonetrackableTrail);
            _tracer.info("Trackable Phone list in Licence Manager page is: "+macPhoneInfoTempnewTrail);
         }catch(Exception ex){
            ex.printStackTrace();
         }
        }

    /***************************************************************************
     * This method will be called if we receive a event from AXL API for a new
     * phone. It removes the phone's entry from the unlocated Entry Map.
     * 
     * @param phoneDet
     **************************************************************************/
    public void removeUnlocatedEntries(CERPhoneDetails phoneDet)
    {
        // Removal takes _mutex; a MAC not present leaves the map unchanged.
        _tracer.debug("inside removeUnlocatedEntries for a phone discovered during AXL incremental");
        try
        {
            synchronized (_mutex)
            {
                _unlocatedPhoneMap.remove(phoneDet.getMacAddress());
            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while removing  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }
    
    public void addUnlocatedEntries(CERPhoneDetails phdetal)
    {
        _tracer.debug("inside addUnlocatedEntries for a  off-prem phone discovered during AXL incremental" +phdetal.getMacAddress());
        try
        {
            synchronized (_mutex)
            {
                // The null value means the phone is unlocated with no known engine id.
                _unlocatedPhoneMap.put(phdetal.getMacAddress(),null);
                _tracer.debug("UnlocatedPhoneMap :" +_unlocatedPhoneMap);

            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while adding  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }
    public void addUnlocatedEntriesTrail(CERPhoneDetails phdetal)
    {   
        _tracer.debug("inside addUnlocatedEntries for a  off-prem phone discovered during AXL incremental" +phdetal.getMacAddress());
        try
        {
            synchronized (_mutex)
            {
                // Staging entries become live at the swap, but fetchUnlocatedEntriesForDE then
                // rebuilds the live map, so this entry survives only if the rebuild finds the
                // phone without a port again.
                _unlocatedPhoneMapTrail.put(phdetal.getMacAddress(),null);
            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while adding  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }

    /**
     * Returns the live map itself, the same one getAllDiscoveredTables exports as
     * NEWPHONETABLEINFO.
     */
    public HashMap getmacPhoneInfo(){
       return macPhoneInfoTempnew;
    }

	/**
	 * Batch version of the subnet classification. Subnets form the outer loop and phones the inner
	 * one, so each phone is tested against every valid mask. The phone objects passed in are
	 * stored themselves, not copies, so setPrecedence overwrites their precedence field.
	 */
	public void setSubnetDiscoveryDataPhoneList(
			ArrayList<CERPhoneDetails> phoneDet) {

		_tracer.info("Inside setSubnetDiscoveryDataPhoneList");
		ResultSet rs = null;
		HashMap idMaskMap = new HashMap();
		HashMap idNTMap = new HashMap();
		String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";

		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null) {
				_tracer.info("getAllPhonesForIPSubnettracking:Error reading the IP Subnet  Table Records entries");
			}
			while (rs.next()) {
				try{
					String subnetID = rs.getString("IPSubnetID");
					String subnetMask = rs.getString("IPSubnetMask");
					String nontrackable = rs.getString("isnontrackable");
					_tracer.info("reading value from db :- SubnetID :"+subnetID+" trackable :"+nontrackable);
					idMaskMap.put(subnetID, subnetMask);
					idNTMap.put(subnetID, nontrackable);
				}catch(Exception ex){
					_tracer.info("getting in to exception loop"+ex);
					ex.printStackTrace();
				}
			}
		} catch (E911AdminException ex) {
			_tracer.error("getAllnontrackablephones:Exception while reading the IP Subnet Table Records from Database:"
					+ ex);
			_tracer.debug(ex.getStackTrace());
		}catch(Exception ex){
			_tracer.error("Exception while reading data from DB");
			ex.printStackTrace();
		}
		finally {
			try {
				if (rs != null) {
					CERDBManager.getInstance().releaseConnection(rs);
				}
			} catch (E911AdminException ex) {
				_tracer.debug(ex.getStackTrace());
			}
		}
		TreeSet resultSet = new TreeSet(new CERPhoneDetails());
		HashMap phoneType = new HashMap();
		Iterator idMaskIter = idMaskMap.entrySet().iterator();
		_tracer.info("idMaskMap "+idMaskMap.toString());
		_tracer.info("idNTMap "+idNTMap.toString());
		_tracer.info("idMaskIter "+idMaskIter);
		_tracer.info("idMaskIter......... "+idMaskIter.hasNext());
		while (idMaskIter.hasNext()) {
			Map.Entry subnetData = (Map.Entry) idMaskIter.next();
			String subnet_ID = (String) subnetData.getKey();
			String subnet_Mask = (String) subnetData.getValue();
			String nontrackable_Val = (String) idNTMap.get(subnet_ID);
			_tracer.info("Subnet ID:" + subnet_ID);

			byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(
					subnet_Mask);
			if (DiscoveryDetails.subnetmask.get(subnet_Mask) != null) {

				int precedence = DiscoveryDetails.subnetmask
						.get(subnet_Mask);
				// Each phone in the batch is tested against the current subnet before the next
				// subnet is read.
				for (int i = 0; i < phoneDet.size(); i++) {

					String devIp = phoneDet.get(i).getIp();
					_tracer.info("device IP :" + devIp);

					// An empty IP or the literal text NULL skips this phone for the current
					// subnet.
					if (devIp.isEmpty() || devIp.equals("")
							|| devIp.equals("NULL")) {
						_tracer.info("Skipping subnet mapping as phone ip is empty or NULL");
						continue;
					}

					byte[] ipAddr = CERIPSubnetPhonesManager.instance()
							.getByteArray(devIp);

					try {
						if (CERIPSubnetPhonesManager.instance().getSubnetId(
								ipAddr, mask).equals(subnet_ID)) {
							String nonTrackValue = subnet_ID + ","
									+ nontrackable_Val;
							_tracer.info("Phone details:"
									+ phoneDet.get(i).toString()
									+ "nonTrack Value :" + nonTrackValue);
							// contains uses the TreeSet comparator. When the phone is reported
							// present, the set is scanned for the entry with the same IP, which is
							// replaced if the new precedence value is smaller.
							if (resultSet.contains(phoneDet.get(i)) == true) {
								Iterator ittr = resultSet.iterator();
								while (ittr.hasNext()) {
									CERPhoneDetails phDet1 = (CERPhoneDetails) ittr.next();
									int precedence1 = phDet1.getPrecedence();
									String ipAddr1 = phDet1.getIp();
									// IPs are compared ignoring case, so only the entry with the
									// same address is a replacement candidate.
									if (devIp.equalsIgnoreCase(ipAddr1)) {
										if (precedence < precedence1) {
											resultSet.remove(phDet1);
											phoneDet.get(i).setPrecedence(
													precedence);
											resultSet.add(phoneDet.get(i));
											phoneType.remove(phoneDet.get(i)
													.getIp());
											phoneType.put(phoneDet.get(i).getIp(),
													nonTrackValue);
										}
									}
									_tracer.info("(Phone IP, Non-track):"
											+ phoneType.toString());
								}
							} else {
								phoneDet.get(i).setPrecedence(precedence);
								resultSet.add(phoneDet.get(i));
								phoneType.put(phoneDet.get(i).getIp(),
										nonTrackValue);
							}
						}
						_tracer.info("result set :" + resultSet.toString());
						_tracer.info("Debug 5:" + phoneType.toString());
					} catch (Exception ex) {
						_tracer.error("Exception in iterating through phone list");
						ex.printStackTrace();
					}
				}
			}else{
				_tracer.info("getAllPhonesForIPSubnettracking:Subnet Mask "
						+ subnet_Mask + " for subnetid " + subnet_ID + "  \t");
			}
		}
		try {
			Iterator itr = resultSet.iterator();
			while (itr.hasNext()) {
				CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
				int counter = phDet.getPrecedence();
				String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
				_tracer.info("Non track value from PhoneType:"
						+ nonTrackableAndIP);
				if(nonTrackableAndIP != null){
					int index = nonTrackableAndIP.indexOf(',');
					String nontrackable_Val = nonTrackableAndIP.substring(
							index + 1, index + 2);
					_tracer.info("nontrackable value " + nontrackable_Val);
					if (nontrackable_Val.equals("t")) {
						_tracer.info("Updating NonTrackableMap");
						if (macPhonenontrackable.containsKey(phDet.getMacAddress())) {
							CERPhoneDetails prece = (CERPhoneDetails) macPhonenontrackable
									.get(phDet.getMacAddress());
							int tem = prece.getPrecedence();
							// The stored entry is replaced unless its precedence is smaller than
							// the new one, so ties go to the newer object, as in the single-phone
							// methods.
							if (tem < counter) {
								// Do Nothing
							} else {
								macPhonenontrackable.put(phDet.getMacAddress(),
										phDet);
							}
						} else {
							macPhonenontrackable.put(phDet.getMacAddress(), phDet);
						}
					} else {
						_tracer.info("Updating Trackable and MacPhoneInfoMap");
						if (macPhonetrackable.containsKey(phDet.getMacAddress())) {
							CERPhoneDetails prece = (CERPhoneDetails) macPhonetrackable
									.get(phDet.getMacAddress());
							int tem = prece.getPrecedence();
							if (tem < counter) {
								// Do Nothing
							} else {
								macPhonetrackable.put(phDet.getMacAddress(), phDet);
								macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet);
							}
						} else {
							macPhonetrackable.put(phDet.getMacAddress(), phDet);
							macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		_tracer.info("Final Nontrackable phone value is: " + macPhonenontrackable);
		_tracer.info("Final Trackable Phone value is: " + macPhonetrackable);
		_tracer.info("Final Trackable Phone list in Licence Manager page is: "
				+ macPhoneInfoTempnew);
		_tracer.info("Final DeviceNameMacMap is: " + _deviceNameMacMap);
		_tracer.info("Outside setSubnetDiscoveryDataPhoneList");
	}

	/**
	 * Removes the entries of the phones with the given pkids from the lookup
	 * maps.
	 * 
	 * @param regkey
	 *            list of pkids
	 */
	public void checkAndRemoveFromHashMaps(ArrayList<String> regkey) {
		_tracer.info("Inside CheckAndRemoveFromHashMaps");
		_tracer.info("PKIDMAP: " + _pkidMap);
		_tracer.info("DEVICENAMEMACMAP: " + _deviceNameMacMap);
		_tracer.info("AXLDEVICENAMESSET: " + AXLDeviceNamesSet);
		_tracer.info("MACPHONEINFOMAP: " + _macPhoneInfoMap);
		_tracer.info("UNLOCATEDPHONEMAP: " + _unlocatedPhoneMap);
		_tracer.info("MACPHONETRACKABLE: " + macPhonetrackable);
		_tracer.info("MACPHONENONTRACKABLE: " + macPhonenontrackable);
		_tracer.info("ACCMAP: " + _accesspointMap);
		_tracer.info("BSSIDMAP:" + _bssidMap);
		_tracer.info("DEVICECLSMAP:" + _deviceClsMap);
		String devName = null;

		try {
			// Only pkids present in _pkidMap are processed. Each resolves to a device name whose
			// entries are purged before the pkid itself is dropped; unknown pkids are ignored.
			for (int i = 0; i < regkey.size(); i++) {

					if (_pkidMap.containsKey(regkey.get(i))) {
						devName = (String) _pkidMap.get(regkey.get(i));
						checkAndRemoveFromHashMapsUsingDeviceName(devName);

						_tracer.info("removed from _pkidMap " + regkey.get(i));
						_pkidMap.remove(regkey.get(i));
					}

			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkAndRemoveFromHashMaps "
					+ e);
		}
		_tracer.info("Leaving CheckAndRemoveFromHashMaps");
	}

	/**
	 * Purges one device by name. The AXL name set and the device-class map are cleaned by name. If
	 * the name index has a MAC, every phone map, the unlocated map, and the access-point list and
	 * BSSID entry keyed by the upper-case MAC are cleaned as well. It does not lock; its callers
	 * hold _mutex.
	 */
	public void checkAndRemoveFromHashMapsUsingDeviceName(String devName) {
		_tracer.info("Inside CheckAndRemoveFromHashMapsUsingDeviceName for " + devName);
		if (AXLDeviceNamesSet.contains(devName)) {
			AXLDeviceNamesSet.remove(devName);
			_tracer.info("removed from AXLDeviceNamesSet");
		}

		// A name present here but absent from the index is still removed from the sets keyed by
		// name.
		if (_deviceClsMap.containsKey(devName)) {
			_deviceClsMap.remove(devName);
			_tracer.info("removed from _deviceClsMap");
		}
		// The index entry is removed last, because the MAC for every other removal is read from
		// it.
		if (_deviceNameMacMap.containsKey(devName)) {
			String mac = (String) _deviceNameMacMap.get(devName);
			if (_macPhoneInfoMap.containsKey(mac)) {
				_macPhoneInfoMap.remove(mac);
				_tracer.info("removed from _macPhoneInfoMap: ");
			}
			if (macPhoneInfoTempnew.containsKey(mac)) {
				macPhoneInfoTempnew.remove(mac);
				_tracer.info("removed from macPhoneInfoTempnew");
			}
			if (_unlocatedPhoneMap.containsKey(mac)) {
				_unlocatedPhoneMap.remove(mac);
				_tracer.info("removed from _unlocatedPhoneMap: "
						+ _unlocatedPhoneMap);
			}
			if (macPhonenontrackable.containsKey(mac)) {
				macPhonenontrackable.remove(mac);
				_tracer.info("removed from macPhonenontrackable");
			}
			if (macPhonetrackable.containsKey(mac)) {
				macPhonetrackable.remove(mac);
				_tracer.info("removed from macPhonetrackable");
			}

			// _bssidMap keys are upper-case MACs, so the MAC is upper-cased before each lookup and
			// removal.
			if (_bssidMap.containsKey(mac.toUpperCase())) {
				String key = (String) _bssidMap.get(mac.toUpperCase());
				_tracer.info("Fetched accpointmap key from bssidmap key: "
						+ key);

				// Removing the phone from its access point's phone list
				if (_accesspointMap.containsKey(key)) {
					E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
							.get(key);
					_tracer.info("Fetched list of cer phone details obj from accpointmap");
					if (e911AccessPoints != null
							&& e911AccessPoints.getCerphoneDetails() != null) {
						// The access point's list is matched by device name, and only its first
						// matching entry is removed.
						e911AccessPoints
								.setCerphoneDetails(compareAndDeleteCERPhoneDetails(
										e911AccessPoints.getCerphoneDetails(),
										devName));
						_tracer.info("Removed from accmap");
						_accesspointMap.put(key, e911AccessPoints);
					}
				}
				_bssidMap.remove(mac.toUpperCase());
				_tracer.info("removed from bssidmap");
			}
			_tracer.info("removed from _deviceNameMacMap " + devName);
			// The name index entry goes only after all MAC-keyed cleanup has used it.
			_deviceNameMacMap.remove(devName);
		}

	}

	/**
	 * Removes the entries of the phones with the given pkids from the lookup
	 * maps, using the device name where the pkid is not known.
	 * 
	 * @param regkey
	 *            list of pkids
	 * @param devName
	 *            list of device names
	 */
	public void checkAndRemoveFromHashMapsUsingDevice(ArrayList<String> regkey,
			ArrayList<String> devName) {
		// regkey and devName are parallel lists. A pkid missing from _pkidMap falls back to the
		// device name at the same index, so devName must be at least as long as regkey, or the
		// catch ends the loop early.
		_tracer.info("Inside checkAndRemoveFromHashMapsUsingDevice");
		_tracer.info("PKIDMAP: " + _pkidMap);
		_tracer.info("DEVICENAMEMACMAP: " + _deviceNameMacMap);
		_tracer.info("AXLDEVICENAMESSET: " + AXLDeviceNamesSet);
		_tracer.info("MACPHONEINFOMAP: " + _macPhoneInfoMap);
		_tracer.info("UNLOCATEDPHONEMAP: " + _unlocatedPhoneMap);
		_tracer.info("MACPHONETRACKABLE: " + macPhonetrackable);
		_tracer.info("MACPHONENONTRACKABLE: " + macPhonenontrackable);
		_tracer.info("ACCMAP: " + _accesspointMap);
		_tracer.info("BSSIDMAP:" + _bssidMap);
		_tracer.info("DEVICECLSMAP:" + _deviceClsMap);
		try {
			// Processing stops at the first exception, and entries for later pkids stay in place.
			for (int i = 0; i < regkey.size(); i++) {
				if (_pkidMap.containsKey(regkey.get(i))) {
					String deviceName = (String) _pkidMap.get(regkey
									.get(i));
					checkAndRemoveFromHashMapsUsingDeviceName(deviceName);
					_tracer.info("removed from _pkidMap " + regkey.get(i));
					_pkidMap.remove(regkey.get(i));
				} else {
					// Without a pkid entry the purge runs by name, and _pkidMap is left as it is.
					checkAndRemoveFromHashMapsUsingDeviceName(devName.get(i));

				}

			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkAndRemoveFromHashMapsUsingDevice "
					+ e);
		}
		_tracer.info("Leaving CheckAndRemoveFromHashMapsUsingDevice");
	}

	/**
	 * Adds the phones that are neither in the trackable or nontrackable maps
	 * nor listed under their access point to the unlocated phone map.
	 * 
	 * @param phLocDet
	 *            PhoneLocationDetails objs of the phones
	 * @param phdetal
	 *            CERPhoneDetails objs of the phones
	 * @param isWireless
	 *            whether the access point map is checked
	 */
	public void addUnlocatedEntriesList(ArrayList<PhoneLocationDetails> phLocDet,
			ArrayList<CERPhoneDetails> phdetal, boolean isWireless) {
		// phLocDet and phdetal are parallel lists, read with the same index.
		_tracer.debug("Inside addUnlocatedEntriesList for Wireless: " + isWireless);
		int i;
		try {
			for (i = 0; i < phdetal.size(); i++) {
				boolean flag = false;
				String mac = phdetal.get(i).getMacAddress();

				if (isWireless) {
					// The key is built as name(BSSID upper-cased), the same form
					// updateDynamicPhoneEntryMaps uses. Example: name AP1 and BSSID ab:cd give
					// AP1(AB:CD).
					String key = phLocDet.get(i).getName()
							+ "("
							+ phLocDet.get(i).getBssidwithmask()
									.toUpperCase() + ")";
					if (key != null && key != "") {
						E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
								.get(key);
						if (e911AccessPoints != null) {
							List<CERPhoneDetails> phdetlist = e911AccessPoints
									.getCerphoneDetails();
							if (phdetlist != null) {
								// contains relies on CERPhoneDetails equality to find the phone in
								// its access point's list.
								if (phdetlist.contains(phdetal.get(i))) {
									// Already listed under its access point
									flag = true;
								}
							}
						}

					}
				}

				// A phone present in either trackability map, or already listed under its access
				// point, is left out of the unlocated map.
				if (macPhonenontrackable.containsKey(mac) || macPhonetrackable.containsKey(mac) || flag){
					// Do nothing as its already been discovered
				}else{
					// ADD as unlocated
					_unlocatedPhoneMap.put(mac, null);
				}

			}
			_tracer.debug("UnlocatedPhoneMap :" + _unlocatedPhoneMap);
		} catch (Exception e) {
			_tracer.error("Exception occurred while adding the phone entry to _unlocatedPhoneMap"
					+ e.getMessage());
		}
	}

	/**
	 * Edits and returns the same list, removing only the first entry whose device name equals
	 * devName exactly. No match leaves the list unchanged.
	 */
	public List<CERPhoneDetails> compareAndDeleteCERPhoneDetails(
			List<CERPhoneDetails> phDetList, String devName) {
		_tracer.debug("Inside compareAndDeleteCERPhoneDetails");
		for (int i = 0; i < phDetList.size(); i++) {
			// The device name is compared case-sensitively.
			if (phDetList.get(i).getDeviceName().equals(devName)) {
				phDetList.remove(i);
				break;
			}
		}

		return phDetList;
	}

	/**
	 * phdetal and pkid are parallel. Each phone is indexed by its device name (not the tracked
	 * name used elsewhere), its pkid is mapped to that name, and its details are stored by MAC in
	 * the live table.
	 */
	public void updatePhoneTableEntryList(ArrayList<CERPhoneDetails> phdetal,
			ArrayList<String> pkid) {

		_tracer.debug("Inside updatePhoneTableEntryList for a phone discovered during AXL incremental");
		int i;
		try {
			for (i = 0; i < phdetal.size(); i++) {

				// add it to the lookup maps
				_deviceNameMacMap.put(phdetal.get(i).getDeviceName(), phdetal
						.get(i).getMacAddress());
				// This pkid entry is what later removal and unregistration calls use to find the
				// device.
				_pkidMap.put(pkid.get(i), phdetal.get(i).getDeviceName());
				_macPhoneInfoMap.put(phdetal.get(i).getMacAddress(), phdetal
						.get(i));
			}
		} catch (Exception e) {
			_tracer.error("Exception occured while updating the phone entry"
					+ e.getMessage());
		}
	}

	/**
	 * Drops the names of the given pkids from the unregistered set. Pkids unknown to _pkidMap are
	 * skipped, so a name is found only when its pkid was mapped earlier.
	 */
	public void updateUnregisteredDeviceNamesSet(ArrayList<String> pkid) {
		_tracer.debug("Inside updateUnregisteredDeviceNamesSet");
		int i;
		try {
			for (i = 0; i < pkid.size(); i++) {
				// Registration callers run this before their new pkid entries are added to
				// _pkidMap.
				if (_pkidMap.containsKey(pkid.get(i))) {
					String devName = (String) _pkidMap.get(pkid.get(i));
					if (UnregisteredDeviceNamesSet.contains(devName)) {
						UnregisteredDeviceNamesSet.remove(devName);
					}
				}
			}
		} catch (Exception e) {
			_tracer.error("Exception occurred while removing an entry from UnregisteredDeviceNamesSet "
					+ e.getMessage());
		}
	}

	/**
	 * Parallel lists again. Each phone is appended to the list of the access point keyed
	 * name(BSSID upper-cased), and its upper-case MAC is pointed at that key in _bssidMap even
	 * when no such access point exists.
	 */
	private void updateDynamicPhoneEntryMaps(ArrayList<CERPhoneDetails> phdetal,
			ArrayList<PhoneLocationDetails> phLocDet) {
		_tracer.debug("Inside updateDynamicPhoneEntryMaps");
		int i;
		try {
			for (i = 0; i < phdetal.size(); i++) {

				// Built in the same form as the key in addUnlocatedEntriesList, so both look up
				// the same access point.
				String key = phLocDet.get(i).getName() + "("
						+ phLocDet.get(i).getBssidwithmask().toUpperCase() + ")";
				if (key != null && key != "") {
					E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
							.get(key);
					if (e911AccessPoints != null) {
						e911AccessPoints.getCerphoneDetails()
								.add(phdetal.get(i));
						_tracer.info("Trying to update the accpoint detail with key "
								+ key
								+ " and details are"
								+ " and phone size"
								+ e911AccessPoints.getCerphoneDetails().size());
						_accesspointMap.put(key, e911AccessPoints);
					} else {
						_tracer.info("No matching entry in ACCMAP");
					}
					// The BSSID entry is written outside the null check, so it is recorded even
					// when the access point is unknown.
					_bssidMap.put(phdetal.get(i).getMacAddress().toUpperCase(),
							key);
				}
			}
		} catch (Exception e) {
			_tracer.error("Exception occured while removing the phone entry from the map"
					+ e.getMessage());
		}
	}

	/**
	 * Adds plain device names; earlier names are kept, because the set is only emptied by full
	 * discovery.
	 */
	private void addAXLDeviceNamesSet(ArrayList<CERPhoneDetails> phoneDetails) {
		_tracer.debug("Inside addAXLDeviceNamesSet");
		for (int i = 0; i < phoneDetails.size(); i++) {
			AXLDeviceNamesSet.add(phoneDetails.get(i).getDeviceName());
		}
		_tracer.debug("Leaving addAXLDeviceNamesSet " + AXLDeviceNamesSet);
	}
	
	/**
	 * Handles a registration batch under _mutex in a fixed order. Names leave the unregistered
	 * set, stale entries for the pkids or names are purged, AXL names are recorded, and phones are
	 * added to the live maps. Wireless phones are attached to access points, phones with an IP are
	 * classified by subnet, and phones found nowhere are marked unlocated. The purge must come
	 * before the adds, or the new entries would be removed.
	 */
	public void handleWiredNWirelessReg(ArrayList<CERPhoneDetails> phdetal, ArrayList<PhoneLocationDetails> PhLocDet, ArrayList<String> pkid, boolean isWireless) {
		
		_tracer.debug("Inside handleWiredNWirelessReg");
		String ip;
		ArrayList<String> devNames=new ArrayList<String>();
		// The clone lets phones without an IP be dropped from the subnet list while the full list
		// still goes to every other step.
		ArrayList<CERPhoneDetails> phdetaltemp= (ArrayList<CERPhoneDetails>) phdetal.clone();
		for(int i=0; i<phdetal.size(); i++) {
			devNames.add(phdetal.get(i).getDeviceName());
			
			ip = phdetal.get(i).getIp();
			if(ip.isEmpty() || ip.equals("")||ip.equals("NULL")) {
				_tracer.debug("Not mapping to subnet : "+phdetal.get(i).getDeviceName());
				phdetaltemp.remove(phdetal.get(i));
			}
		}
		try {
			// All steps share one lock, so readers that lock see the batch either before or after,
			// never partly applied.
			synchronized(_mutex) {
				updateUnregisteredDeviceNamesSet(pkid);
				// devNames lets pkids not yet in _pkidMap be purged by name instead.
				checkAndRemoveFromHashMapsUsingDevice(pkid, devNames);
				addAXLDeviceNamesSet(phdetal); 
				updatePhoneTableEntryList(phdetal, pkid); 
				if(isWireless){
					updateDynamicPhoneEntryMaps (phdetal, PhLocDet );
				}
			// Subnet classification runs only when at least one phone has an address.
			if (phdetaltemp.size()>0){
				setSubnetDiscoveryDataPhoneList(phdetaltemp); 
			}
			_tracer.debug("Updating unlocated phone map");
			// Runs last, so phones just filed as trackable or non-trackable, or just attached to
			// an access point, are kept out of the unlocated map.
			addUnlocatedEntriesList(PhLocDet, phdetal, isWireless);
			_tracer.debug("Reached end of handleWiredNWirelessReg : "+AXLDeviceNamesSet);	
			}
			
		} catch (Exception e) {
			_tracer.error("Exception while handling new registration: " + e.getMessage());
		}
		
	}

	public void handleRemovalOfDevice(ArrayList<String> pkid) {
		
		_tracer.debug("Inside handleRemovalOfDevice");
		try {
			synchronized(_mutex) {
				
				_tracer.debug("Reached the beginning of handleRemovalOfDevice : "+AXLDeviceNamesSet);		       

				updateUnregisteredDeviceNamesSet(pkid);
				// Unlike registration, nothing is added back; the pkids' entries are purged and
				// the pkids are dropped from _pkidMap.
				checkAndRemoveFromHashMaps(pkid);
				
			}
		
		} catch (Exception e) {
			_tracer.error("Exception while handling removal of device: " + e.getMessage());
		}
	}	
	
	/**
	 * Handles roaming wireless phones in two steps under _mutex. First each MAC is detached from
	 * its current access point, and registration keys of MACs with no BSSID entry are collected
	 * and returned as new phones. Then each MAC is attached to the access point whose location
	 * details contain its reported location.
	 */
	public HashSet updateMovedPhoneEntry (HashMap<String,String> MacRegKey, HashMap<String,String>MacLocationDet){

		//update UnLocated Map
		//update maptable
		//update last known accessPoint
		_tracer.debug("Inside updateMovedPhoneEntry: ");
        HashSet<String> NewPhonesSet = new HashSet<String>();
          
		synchronized(_mutex) {	
			// Detaching must come first, so the attach step writes fresh BSSID entries rather than
			// keeping stale ones.
			NewPhonesSet = removePhoneentryfromMap (MacRegKey);
			updateLocationMAP (MacLocationDet);
		}
		_tracer.debug("Exiting updateMovedPhoneEntry");
		return NewPhonesSet;
	}

	/**
	 * macRegKey maps MAC to registration key. A MAC without a _bssidMap entry counts as new.
	 * Otherwise the first phone in that access point's list with the same MAC, compared ignoring
	 * case, is removed, and the BSSID entry is dropped so updateLocationMAP can set it again.
	 */
	private HashSet removePhoneentryfromMap(HashMap<String, String> macRegKey) {

		_tracer.debug("Inside removePhoneentryfromMap: ");
		HashSet<String> NewPhonesSet = new HashSet<String>();
        try {
        	HashMap access_map = this.get_accesspointMap();
	        HashMap bssid_map = this.get_bssidMap(); 
	        String mac;
	        HashSet<String> macSet=new HashSet<String>();
	        HashSet<String> removedMacSet=new HashSet<String>();
	        
	        Set macKeys = macRegKey.keySet();
	        macSet.addAll(macKeys);
	        for (Iterator itr1= macKeys.iterator();itr1.hasNext();){
	        	 mac=(String)itr1.next();
	             // The lookup uses the upper-case MAC, matching how _bssidMap keys are written.
	             String bssidKey = (String) bssid_map.get(mac.toUpperCase());	 
	             if(bssidKey==null){
	        	    String registration_key = macRegKey.get(mac);
	        	    _tracer.info("Bssid Key not found for "+mac +" .This is a new phone got discovered in CER");
        	    	NewPhonesSet.add(registration_key);
        	    	continue;
	             }
		        // A BSSID key with no access point throws here, and the catch ends processing of
		        // the remaining MACs.
		        E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(bssidKey);
		        List<CERPhoneDetails> cerphoneDetails=e911AccessPoints.getCerphoneDetails();
		        List<CERPhoneDetails> cerphoneDetailsClone= new ArrayList<CERPhoneDetails>();
		        cerphoneDetailsClone.addAll(cerphoneDetails);
		        Iterator itr=cerphoneDetailsClone.iterator();
		        while(itr.hasNext()){
			        CERPhoneDetails phoneDetails = (CERPhoneDetails) itr.next();
				     // MACs are compared ignoring case, so a lower-case stored MAC still matches.
				     if(phoneDetails.getMacAddress().equalsIgnoreCase(mac)){			     
				         cerphoneDetails.remove(phoneDetails);
				         e911AccessPoints.setCerphoneDetails(cerphoneDetails);
				         access_map.put(bssidKey, e911AccessPoints);
		                 //remove the mac from bssid map to reinsert
				         bssid_map.remove(mac.toUpperCase());
				         removedMacSet.add(mac);
				         _tracer.debug(mac + " - Phone got removed successfully from this location - " + bssidKey);
				         break;
				     }	
		        }
	        }
	        // These store the same references that were fetched above.
	        this.set_accesspointMap(access_map);           
	        this.set_bssidMap(bssid_map);
	        
	        macSet.removeAll(removedMacSet);
	        if(!macSet.isEmpty()){
		        _tracer.debug("Could not Delete, Phone entries of "+macSet+" ,not found in the existing map, could be a new phone");
            }	
		}catch(Exception e){
        	_tracer.error("Exception occured while removing the phone entry from the map: "+e.toString());
	    }
		_tracer.debug("Exiting removePhoneentryfromMap");
        return NewPhonesSet; 
	}

	/**
	 * For each access point, each MAC whose location text is non-empty and contained in that
	 * point's location details is added to its phone list and BSSID entry. MACs placed nowhere go
	 * to the unlocated map.
	 */
	private void updateLocationMAP(HashMap<String,String> MacLocationDet) {

		_tracer.debug("Inside updateLocationMAP: ");
        String bssid_key = "";
        try {
	        HashMap access_map = this.get_accesspointMap();
	        HashMap bssid_map = this.get_bssidMap();
	        HashSet<String> macSet=new HashSet<String>();
	        HashSet<String> updatedMacSet=new HashSet<String>();
	        macSet.addAll(MacLocationDet.keySet());
		    Set setOfKeys = access_map.keySet();	
		    
		    for (Iterator itr1=setOfKeys.iterator() ;itr1.hasNext();) {
		        String key= (String)itr1.next();
		        E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
		        
		        Set macKeys = MacLocationDet.keySet();
		        for (Iterator itr2=macKeys.iterator();itr2.hasNext();){
		        	String mac=(String) itr2.next();
		        	String locationDet=MacLocationDet.get(mac);
		        	// An empty location text never matches, so that MAC ends up unlocated.
		        	boolean invalidAP=locationDet.equals("");
		            if (!invalidAP && (e911AccessPoints.getLocationdetails().contains(locationDet))){
				  		   // The key is rebuilt as name(BSSID upper-cased) rather than taken from
				  		   // the map, so it matches the map key only when keys follow that form.
				  		   bssid_key = e911AccessPoints.getName() +"(" + e911AccessPoints.getBssidwithmask().toUpperCase() + ")";
					       CERPhoneDetails phoneDetails = this.getPhoneDetailsFromMac(mac);
					       e911AccessPoints.getCerphoneDetails().add(phoneDetails);
					       access_map.put(bssid_key,e911AccessPoints);
				           bssid_map.put(mac.toUpperCase(),bssid_key);
				           updatedMacSet.add(mac);
				           _tracer.debug(mac + " - Phone Entry is updated to Access point of bssid : " + bssid_key);
		            }
		        }
	                // Example: two MACs both placed at the first matching access point make the
	                // sizes equal, so the remaining access points are not scanned. A MAC matching
	                // two access points is added to both unless the loop has already stopped.
	                if(updatedMacSet.size() == MacLocationDet.size()){
		                break;
                        }
		    }
		   this.set_accesspointMap(access_map);
		   this.set_bssidMap(bssid_map);
	        
		   macSet.removeAll(updatedMacSet);
	       if(!macSet.isEmpty()){
	    	   _tracer.debug("Could not Update phone entries of "+macSet+",may be phone is connected to new accesspoint which is not present in CER at this time");
	    	    // Unplaced MACs get a null engine id, the usual value for an unlocated phone.
	    	    for (String mac : macSet) {
	               _unlocatedPhoneMap.put(mac ,null);
	    	     } 	       
	       }
        } catch (Exception e) {
        	_tracer.error("Exception occured while updating the phone entry from the map" +e.getMessage());
        }
		_tracer.debug("Exiting updateLocationMAP");
	}

	/**
	 * Detaches each listed phone from its access point and BSSID entry, taking _mutex once per
	 * phone. The phone maps themselves are not changed.
	 */
	public void checkAndRemoveFromHashMapsAfterInfraRemoval(ArrayList<CERPhoneDetails> phDet, HashSet<String> macSet) {
		
		_tracer.info("ACCMAP: "+ this._accesspointMap);
		_tracer.info("BSSIDMAP:" + this._bssidMap);
		ArrayList<String> macArray = new ArrayList<String>(macSet);
		try {
			
			for (int i = 0; i<phDet.size(); i++){
				CERPhoneDetails ph = phDet.get(i);
				String mac=ph.getMacAddress();			
				String devName=ph.getDeviceName();
				
				// The lock is taken per phone, so other readers can interleave between phones.
				synchronized(_mutex){
					_tracer.debug("Reached the beginning of handleRemovalOfInfra : " + _accesspointMap); 
					
					if (_bssidMap.containsKey(mac.toUpperCase())){
						String key = (String) _bssidMap.get(mac.toUpperCase());
						_tracer.info("Fetched accpointmap key from bssidmap key: " +key);
						if (_accesspointMap.containsKey(key)){
							E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap.get(key);
							_tracer.info("Fetched list of cer phone details obj from accpointmap");
							if(e911AccessPoints.getCerphoneDetails() != null) {
								e911AccessPoints.setCerphoneDetails(compareAndDeleteCERPhoneDetails(e911AccessPoints.getCerphoneDetails(), devName));
								_tracer.info("Removed from accmap");
								_accesspointMap.put(key,e911AccessPoints);
							}
						}
						_bssidMap.remove(mac.toUpperCase());
						_tracer.info("removed from bssidmap");
					}
				}
			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkMap " + e);
		}
		
		_tracer.info("Leaving CheckAndRemoveFromHashMapsAfterInfraRemoval");
	}

	@Override
	public ArrayList handleChangedIpOfUcmAndPhones(HashMap ChangedIpMap,
			boolean isUCMIp) {
		// ChangedIpMap maps pkids to a new IP. With isUCMIp true, the phone's CCM IP is updated
		// through UCMHostTracker and it stays in its trackability map with the updated details.
		// Otherwise its IP changes, it leaves both trackability maps and the unlocated map, and it
		// is returned in the list. Its access-point entry is swapped for the changed details.
		_tracer.debug("Inside handleChangedIpOfUcmAndPhones");
		String ChangedIp;
		String registration_key;
		ArrayList<CERPhoneDetails> changedIpPhDetList=new ArrayList<CERPhoneDetails>();
		String deviceName;
		try{
			if(ChangedIpMap.size()>0){
				Set ChangedIpKeys = ChangedIpMap.keySet();
		    	for (Iterator ChangedIpItr=ChangedIpKeys.iterator();ChangedIpItr.hasNext();){
		    	 registration_key= (String) ChangedIpItr.next();
		    	 ChangedIp=(String) ChangedIpMap.get(registration_key);
		    	 deviceName=(String) _pkidMap.get(registration_key);
		    	 String mac = null;
		    	 // The device name is lower-cased for the index lookup. A pkid missing from
		    	 // _pkidMap gives a null name, and the exception ends the whole batch.
		    	 mac = (String) _deviceNameMacMap.get(deviceName.toLowerCase());
		    	 if(mac!=null){
		    		 HashMap access_map = this.get_accesspointMap();
			         HashMap bssid_map = this.get_bssidMap();
			         String bssidKey = (String) bssid_map.get(mac.toUpperCase());
			         // The details may come from the snapshot when the live table lacks the MAC;
			         // the changes are made to that object either way.
			         CERPhoneDetails changedPhDet=getPhoneDetailsFromMac(mac);
			         // The two modes differ: only the phone-IP mode adds the phone to the returned
			         // list.
			         if(isUCMIp){
			        	 _tracer.info("REGISTRATION KEY: "+registration_key+"; LAST_KNOWN_UCM_IP: "+ChangedIp+"; MAC: "+mac);
			        	 changedPhDet.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(ChangedIp));
			        	 }
			         else{
			        	 _tracer.info("REGISTRATION KEY: "+registration_key+"; LAST_KNOWN_IP_ADDRESS: "+ChangedIp+"; MAC: "+mac);
			        	 changedPhDet.setIp(ChangedIp); 
			        	 changedIpPhDetList.add(changedPhDet);
			         }
			         synchronized(_mutex) {
			         // The live table is written only when it already holds the MAC.
			         if(_macPhoneInfoMap.containsKey(mac))
			        	 this._macPhoneInfoMap.put(mac, changedPhDet);
			         // In phone-IP mode the phone leaves the trackable map, so a later subnet
			         // classification can file it again.
			         if((macPhonetrackable).containsKey(mac)){
			        	 if(isUCMIp)
			        		 macPhonetrackable.put(mac, changedPhDet);
			        	 else
			        		 macPhonetrackable.remove(mac);
			         }
			         if((macPhonenontrackable).containsKey(mac)){
			        	 if(isUCMIp)
			        		 macPhonenontrackable.put(mac, changedPhDet);
			        	 else
			        		 macPhonenontrackable.remove(mac);
			         }
			         // Phone-IP changes also clear the unlocated entry, whatever it held.
			         if(!isUCMIp && _unlocatedPhoneMap.containsKey(mac))
			        	 _unlocatedPhoneMap.remove(mac);
			         // Phones without a BSSID entry have no access-point list to update.
			         if(bssidKey!=null){
				         E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(bssidKey);
					     List<CERPhoneDetails> accessPointsPhDets=e911AccessPoints.getCerphoneDetails();
					     List<CERPhoneDetails> accessPointsPhDetsClone= new ArrayList<CERPhoneDetails>();
					     accessPointsPhDetsClone.addAll(accessPointsPhDets);
					     // Iterates a copy, so the real list can be edited while the loop runs.
					     Iterator itr=accessPointsPhDetsClone.iterator();				
					     while(itr.hasNext()){
						     CERPhoneDetails currentPhDet = (CERPhoneDetails) itr.next();
						     String currentIp;
						     if(isUCMIp)
						    	 currentIp = currentPhDet.getCCMIp();
						     else
						    	 currentIp = currentPhDet.getIp();
						     if(currentPhDet.getMacAddress().equalsIgnoreCase(mac)){
						    	 if(currentIp!=ChangedIp){
							    	 accessPointsPhDets.remove(currentPhDet);
							    	 accessPointsPhDets.add(changedPhDet);
							    	 e911AccessPoints.setCerphoneDetails(accessPointsPhDets);
							    	 access_map.put(bssidKey, e911AccessPoints);
							    	 this.set_accesspointMap(access_map);
							    	 // only the first matching entry is replaced
							    	 break;
						           }
						     }	
					     }
					     }
			         } 
			     }
		    	}
			_tracer.info("MACPHONEINFOMAP: "+_macPhoneInfoMap);
	        _tracer.info("MACPHONETRACKABLE: "+macPhonetrackable);
	        _tracer.info("MACPHONENONTRACKABLE: "+macPhonenontrackable);
			}
			
		}
		catch(Exception ex){
		      _tracer.error("Error in handleChangedIpOfUcmAndPhones : "+ex.toString());
		}
		_tracer.debug("Exiting handleChangedIpOfUcmAndPhones");
		return changedIpPhDetList;
		


	}
	
	/**
	 * Resolves each cluster name configured for ip to an address. If any is missing from the
	 * version map, it asks accessPointDiscoverManager to refresh versions for ip and re-reads the
	 * map. It returns true when any version, of any cluster, passes checkEachVersion; an empty map
	 * gives false.
	 */
	public boolean checkJabberSupportedCCMVersion(String ip) {	
			
		boolean ipVersionMapUpdateReqd=false;	
		Enumeration	clusterNames=null;
		String cucmIp;
		// The map is fetched again after a refresh, because the refresh may install a different
		// map object.
		HashMap<String,String> ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
		try{
			clusterNames= E911CCMClusterManager.instance().ccmClusterList(ip); 	
			
			while (clusterNames.hasMoreElements()) {
				String clusterName = (String)clusterNames.nextElement();
				// Each name is resolved through InetAddress, which may query DNS. An unresolvable
				// name throws, and the catch skips the remaining names, but the version check
				// below still runs.
				cucmIp=new String(InetAddress.getByName(clusterName).getHostAddress());
                String ccmFullversion = ipVersionMap.get(cucmIp);
                if(ccmFullversion == null) {
                	_tracer.debug("Handling AXL CNs.. Not found in ipVersionMap");
                	ipVersionMapUpdateReqd = true;
                 	// One refresh call covers all clusters of ip, so the loop stops at the first
                 	// missing address.
                 	accessPointDiscoverManager.updateCCMVersionMap(ip);
                 	break;
                }
              } 
			
		} catch(Exception e) {
			_tracer.error("Exception While getting data from Cluster is "+e);
			
		}
		
        // The re-read happens only if a refresh was requested.
        if(ipVersionMapUpdateReqd){
        	ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
        }
        
		// Any one passing version is enough, even if other clusters are older.
		if(!ipVersionMap.isEmpty()){
			
			for (Map.Entry<String,String> entry : ipVersionMap.entrySet())  {
			    boolean ret = checkEachVersion(entry.getValue());
			    if (ret)
			    	return true;
			}
			return false;
		}
		_tracer.debug("ipVersionMap is Empty");	
		return false;
	}
	
	

	/**
	 * The same test over the version map as it stands, without refreshing it. It is true as soon
	 * as any entry passes checkEachVersion.
	 */
	public boolean checkVersion(){
		_tracer.debug("Inside EngineDatastore of checkVersion");
		HashMap<String,String> ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
	    // An empty map, as before any version data arrives, makes every version-gated step in this
	    // class skip.
	    if(!ipVersionMap.isEmpty()){
			for (Map.Entry<String,String> entry : ipVersionMap.entrySet()) {
				
				_tracer.debug("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			    boolean ret = checkEachVersion(entry.getValue());
			    if (ret)
			    	return true;
			}
			
			return false;
		}
		
		_tracer.debug("ipVersionMap is Empty");	
		return false;
	}
	/**
	 * Parses the leading numeric fields of a version string and compares them with fixed
	 * thresholds; the rules are spelled out before the comparisons.
	 */
	public boolean checkEachVersion(String version){
		
		int value;
		// Splits on dots, hyphens, parentheses and underscores. Example: 12.5.1.11900-146 gives
		// 12, 5, 1, 11900, 146.
		String[] arrSplit = version.split("\\.|-|\\(|\\)|_"); 
		
		// Splitting an empty string gives one empty element, so reading arrSplit[0] before the
		// emptiness test does not throw.
		_tracer.debug("First value of Version is:" + arrSplit[0]);
		
		if (!(version.isEmpty()) ){
			
			_tracer.debug(arrSplit[0]);
		    // A non-numeric field throws NumberFormatException, and too few fields throw
		    // ArrayIndexOutOfBoundsException. Neither is caught here; checkVersion and
		    // checkJabberSupportedCCMVersion call this without a catch of their own.
		    value = Integer.parseInt(arrSplit[0]);
		    // A major above 12 passes and below 12 fails. At 12 a minor above 5 passes and below 5
		    // fails. At 12.5 the fourth field must be above 11900, or 11900 with the fifth at least
		    // 6. So 12.5.1.11900-146 passes and 12.5.1.11800-200 fails.
		    if (value > 12)
		       return true;
		    else if (value < 12)
		    	return false;
		    else if (value == 12){
		    	value = Integer.parseInt(arrSplit[1]);
		    	if(value > 5 )
		    		return true;
		    	else if(value == 5 ){
		    		value = Integer.parseInt(arrSplit[2]);
		    		if(value >= 0 ){
		    		   value = Integer.parseInt(arrSplit[3]);
		    		   if(value > 11900)
		    			  return true;
		    		   else if(value == 11900){
		    			  value = Integer.parseInt(arrSplit[4]);
		    			  if(value >= 6)
		    				  return true;
		    			  else
		    				  return false;
		    		   }
		    		   else
		    			   return false;
		    		}
		    		else
		    			return false;
		    	}
		    	else
		    		return false;
		    
		    } 
		    else
		    	return false;
		}
	    else
	    	
	        _tracer.debug("Version is empty ");
	        // The else governs only the debug call. This return is reached only for an empty
	        // version, because every non-empty path returns above.
	        return false;
	}
	
	@Override
	public void handleUnReg(ArrayList<String> pkid) {
		// Runs under _mutex like the other registration handlers, so readers that lock see the
		// whole unregistration at once.
		_tracer.debug("Inside handleUnReg");
		try {
			synchronized(_mutex) {

					// Names are added before the purge, because the purge removes the pkids from
					// _pkidMap that this lookup needs.
					addUnregisteredDeviceNamesSet(pkid);
					checkAndRemoveFromHashMaps(pkid);
				}
			
			
		} catch (Exception e) {
			_tracer.error("Exception while handling unregistration: " + e.getMessage());
		}
		
	}
	
	/**
	 * Adds the device names of the given pkids to the unregistered set.
	 */
	public void addUnregisteredDeviceNamesSet(ArrayList<String> pkid){
		_tracer.debug("Inside addUnregisteredDeviceNamesSet");
		try {
			for (int i = 0; i<pkid.size(); i++){

				// Pkids missing from _pkidMap add nothing.
				if (this._pkidMap.containsKey(pkid.get(i))){
					String devName=(String)_pkidMap.get(pkid.get(i));
					 UnregisteredDeviceNamesSet.add(devName);
				}
				
			}	
		} catch(Exception e){
			_tracer.error("Exception occured while adding an entry into UnregisteredDeviceNamesSet " + e.getMessage());
		}
		
		}
}

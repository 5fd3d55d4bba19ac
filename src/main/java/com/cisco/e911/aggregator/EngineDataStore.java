package com.cisco.e911.aggregator;

import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.util.E911TracerLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the backing maps and sets for switch ports, phones, device names and access points.
 */
public class EngineDataStore implements CERDataStoreIf {

  
    private HashMap _switchPortInfoMap = new HashMap(1);
    private HashMap _macSwitchPortMap = new HashMap(1);
    private HashMap _macPhoneInfoMap = new HashMap(1);
    public HashMap macPhoneInfoTempnew = new HashMap(1);
    public HashMap macPhonenontrackable = new HashMap(1);
    public HashMap macPhonetrackable = new HashMap(1);
    public HashMap _macPhoneInfoMapclone = new HashMap(1);
    public HashMap macPhonenontrackableclone = new HashMap(1);
    public HashMap macPhonetrackableclone = new HashMap(1);
    public HashMap macPhoneInfoTempnewclone = new HashMap(1);
    private HashMap _ipHostNameMap = new HashMap(1); // map to store ip address and host name
    private HashMap _switchNameToIPMap = new HashMap(1); // map to store switch name and IP Address

    // PlaceHolder for CAM storage
    private HashMap _switchPortMacMap = new HashMap(1); // key SwitchPortID value set of mac
                                                        // addresses

    // Temporary storage for phones that have not yet been located on any particular interfaces
    private HashMap _unlocatedPhoneMap = new HashMap(); // Key MAC Address
    private HashMap _deviceNameSwitchPortMap = new HashMap(1); // Key DeviceName and Value : IP
                                                               // Address, SwitchPortInfo
    private HashMap _switchPortDeviceNameMap = new HashMap(1); // Key IP Address SwitchPortID and
                                                               // Value DeviceName
    private HashMap _deviceNameMacMap = new HashMap(1);
    private HashMap _accesspointMap = new HashMap(1); // Key: accesspoint
    private HashMap _bssidMap = new HashMap(1); // Key: sanitized bssid
    private HashMap _pkidMap = new HashMap(1); // Key: pkid
    private HashMap _updated_macPhoneInfoMap = null;
    private HashMap _updated_deviceNameMacMap = null;
    private HashMap _updated_deviceNameSwitchPortMap = new HashMap(1); // Key DeviceName and Value
                                                                       // : IP
                                                                       // Address, SwitchPortInfo
    private HashMap _updated_macSwitchPortMap = null; // key - mac and value SwitchPortID

    private static final String NEW_PHONES = "New Phones";
    private static final String MOVED_PHONES = "Moved Phones";
    private static final String MISSING_PHONES = "Missing Phones";

    private static final String DEVNAME = "DevName";
    private static final String TRACKEDDEVNAME = "TrackedDevName";

    private String _timeStamp = null;
    /**
     * Shares the Aggregator tracer, captured when this class is loaded.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;

    private static ArrayList selectiveDiscoverySwList = null;

    private HashSet AXLDeviceNamesSet = new HashSet();

    private HashMap _deviceClsMap = new HashMap(1); // Key: device, value: devCls

    private AccessPointDiscoverManager accessPointDiscoverManager;

    public AccessPointDiscoverManager setAccessPointDiscoverManager(
            AccessPointDiscoverManager accessPointDiscoverManager) {
        // Returns the manager just stored, so a caller can set and use it in one expression.
        return this.accessPointDiscoverManager = accessPointDiscoverManager;
    }

    public AccessPointDiscoverManager getAccessPointDiscoverManager() {
        return accessPointDiscoverManager;
    }

    private HashSet UnregisteredDeviceNamesSet = new HashSet();

    private static boolean inProgress = false;

    private HashMap _deviceNameMacMapTrail = new HashMap(1);
    private HashMap _accesspointMapTrail = new HashMap(1); // Key: accesspoint
    private HashMap _bssidMapTrail = new HashMap(1); // Key: bssid
    private HashMap _pkidMapTrail = new HashMap(1); // Key: pkid
    private HashMap _unlocatedPhoneMapTrail = new HashMap();
    private HashMap _macPhoneInfoMapTrail = new HashMap(1);
    public HashMap macPhoneInfoTempnewTrail = new HashMap(1);
    public HashMap macPhonenontrackableTrail = new HashMap(1);
    public HashMap macPhonetrackableTrail = new HashMap(1);
    private HashMap _deviceClsMapTrail = new HashMap(1); // Key: device, value: devCls

    public HashMap get_deviceNameMacMapTrail() {
        return _deviceNameMacMapTrail;
    }

    /**
     * Trail setters store the caller's map itself, so later changes made through either reference
     * are seen by both.
     */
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
		return _unlocatedPhoneMap;
	}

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
        // Replaces the map reference; the caller's map becomes the store's live map.
        this._deviceNameMacMap = _deviceNameMacMap;
    }

    public HashMap get_accesspointMap() {
        return _accesspointMap;
    }

    public void set_accesspointMap(HashMap _accesspointMap) {
        this._accesspointMap = _accesspointMap;
    }

    public HashMap get_bssidMap() {
        return _bssidMap;
    }

    public void set_bssidMap(HashMap _bssidMap) {
        this._bssidMap = _bssidMap;
    }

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
        // A port with no entry gets a new empty set that is not put into the map, so adding to it
        // registers nothing. A found set is the live one held in the map.
        HashSet set = (HashSet) _switchPortDeviceNameMap.get(portID);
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
        // Same rule as the CDP lookup: an empty result is not stored, while a found set is the
        // stored one.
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
        // Adds to the existing set rather than replacing it, so names from earlier calls stay.
        // Clearing the set returned by the getter is what drops them.
        AXLDeviceNamesSet.addAll(AXLDeviceNames);
    }

    public HashSet getUnregisteredDeviceNamesSet() {
        return UnregisteredDeviceNamesSet;
    }

    public void setUnregisteredDeviceNamesSet(HashSet UnregisteredDeviceNames) {
        // Merges like the AXL names setter; earlier entries are kept.
        UnregisteredDeviceNamesSet.addAll(UnregisteredDeviceNames);
    }

    public HashMap getDeviceClsMap() {
        return _deviceClsMap;
    }

    public void setDeviceClsMap(HashMap deviceClsMap) {
        // putAll merges, and a repeated device key takes the new class value.
        _deviceClsMap.putAll(deviceClsMap);
    }

    /**
     * Gets the number of entries of phones on the campus
     * 
     * @return num of phones on campus, or -1 while the phone location tables are being modified
     */
    public int getNumberOfPhones() {
        // The flag is static, so it is shared by every store, and it is read before taking the
        // lock. While it is true, the maps are not touched and -1 is returned.
        if (inProgress == false) {
            // Locks a per-instance byte array. It is declared at the end of the class but is set
            // up at construction, before any call.
            synchronized (_mutex) {
                _tracer.debug("MACPHONEINFOMAP:" + _macPhoneInfoMap);
                _tracer.debug("MACPHONENONTRACKABLE:" + macPhonenontrackable);
                _tracer.debug("MACPHONETRACKABLE:" + macPhonetrackable);

                _tracer.debug("MACPHONEINFOTEMPNEW:" + macPhoneInfoTempnew);
                try {

                    // These assignments point the clone fields at the live maps and copy nothing.
                    // The loops below read the live phone, trackable and non-trackable maps.
                    _macPhoneInfoMapclone = (HashMap) _macPhoneInfoMap;
                    macPhonenontrackableclone = (HashMap) macPhonenontrackable;
                    macPhonetrackableclone = (HashMap) macPhonetrackable;
                    // clear() empties the previous clone object, which is then replaced by a
                    // shallow copy of macPhoneInfoTempnew. Working on the copy keeps the removals
                    // below from changing macPhoneInfoTempnew.
                    macPhoneInfoTempnewclone.clear();
                    macPhoneInfoTempnewclone = (HashMap) macPhoneInfoTempnew.clone();

                    // Add phones that are neither trackable nor non-trackable
                    Iterator Phonetable = (_macPhoneInfoMapclone.values()).iterator();
                    while (Phonetable.hasNext()) {

                        CERPhoneDetails phDet = (CERPhoneDetails) Phonetable.next();

                        if (!macPhonenontrackableclone.containsKey(phDet.getMacAddress())
                                && !macPhonetrackableclone.containsKey(phDet.getMacAddress())) {

                            macPhoneInfoTempnewclone.put(phDet.getMacAddress(), phDet);

                        }

                    }

                    // Drop phones that are no longer in the phone info map
                    Iterator Phonetablenew = macPhoneInfoTempnewclone.values().iterator();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the same map.
                    while (Phonetablenew.hasNext()) {

                        CERPhoneDetails phDet = (CERPhoneDetails) Phonetablenew.next();
                        if (_macPhoneInfoMapclone.containsKey(phDet.getMacAddress())) {

                        } else {
                            if (macPhoneInfoTempnewclone.containsKey(phDet.getMacAddress())) {
                                Phonetablenew.remove();
                            }

                        }

                    }
                    _tracer.debug("FINAL MACPHONEINFOTEMPNEW:", macPhoneInfoTempnewclone);

                } catch (Exception ex) {

                    _tracer.debug("Exception in retrieving the number of phones:getNumberOfPhones"
                            + ex);
                }
            }

            // The clone field is public, so code elsewhere may set it to null; that case counts as
            // zero phones.
            if (macPhoneInfoTempnewclone == null) {
                return 0;
            }

            // Read after the lock is released, so a concurrent call may already have replaced the
            // clone.
            return macPhoneInfoTempnewclone.size();
        } else {
            _tracer.debug("Phone location tables are being modified..");
        }
        return -1;
    }

    public void setTimeStamp(String timeStamp) {
        _timeStamp = timeStamp;
    }

    private byte[] _mutex = new byte[0];
}

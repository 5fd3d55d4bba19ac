package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.deserver.discoveryengine.DiscoveryDetails;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.util.ArrayList;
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

public class EngineDataStore implements CERDataStoreIf {
    /**
     * Zero-length array used only as a lock object. Map swaps and the rebuilding of derived maps
     * are done while holding it.
     */
    private byte _mutex[] = new byte[0]; /* sync for acess to the data */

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

    /**
     * Filled by setIncrementalDiscoveryData and keyed by mac address; that method adds to these
     * maps and does not clear them.
     */
    public HashMap macPhonenontrackable = new HashMap(1);
    public HashMap macPhonetrackable = new HashMap(1);

    private HashMap _ipHostNameMap = new HashMap(1); /*
                                     * maps IP address of a switch to a Host
                                     * name
                                     */

    private HashMap _switchNameToIPMap = new HashMap(1); /*
                                         * maps IP address of a switch to a
                                         * Switch name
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

    private HashMap _deviceNameMacMap = new HashMap(1); /*
                                        * maps the device Name(DNS
                                        * port-description) of a phone to its
                                        * mac address
                                        */
    private HashMap _accesspointMap = new HashMap(1); /* HashMap to hold Access Point details */

    private static E911TracerLog _tracer = Aggregator._tracer;

    /**
     * Replaces the switch-side maps wholesale with this discovery result and rebuilds the derived
     * maps. It then logs events, alerts on unreachable switches, sends location changes if
     * required, stamps the time and stores the old data, in that order.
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
        if ((switchPortTemp == null) || (macSwitchPortTemp == null)
                || (devNameSwitchPortTemp == null) || (ipHostNameTemp == null)
                || (switchNameIPTemp == null)) {
            _tracer
                    .error("Discovery result not complete. New Discovered data will not be set.");
        }
        // All five maps are swapped and the derived maps rebuilt in one locked block, so a reader
        // holding _mutex never sees switch ports from one discovery combined with CAM entries from
        // another.
        synchronized (_mutex) {
            _switchPortInfoMap = switchPortTemp;
            _macSwitchPortMap = macSwitchPortTemp;
            _ipHostNameMap = ipHostNameTemp;
            _switchNameToIPMap = switchNameIPTemp;
            _deviceNameSwitchPortMap = devNameSwitchPortTemp;

            // The dynamic IP update reads the newly assigned _switchNameToIPMap, so it must follow
            // the assignments above.
            if (DynamicIPMismatchChecker.getInstance()
                    .getIsDynamicUpdateRequired()) {
                _tracer
                        .debug("[dynamicIPUpdate] : After Selective Discovery updating the IP Address in DB");
                DynamicIPMismatchChecker.getInstance().updateInitialData(
                        _switchNameToIPMap);
                _tracer
                        .debug("[dynamicIPUpdate] : After Selective Discovery updated the IP Address in DB");
            }
            doReverseMapping();
            fetchUnlocatedEntriesForDE();
            updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, false);
        }
        //------> Log messages
        Vector errorMessages = (Vector) result.get("EVENTLOGMESSAGES");
        if (errorMessages != null) {
            Aggregator.instance().logErrorMessages(errorMessages);
        }

        //---> Send Mail for unreachable switches
        Vector unreachable_devices = (Vector) result.get("UNREACHABELSWITCHES");
        // A missing list is treated as empty, so no event is logged and no mail is sent.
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
                // Unreachable switches go in the second argument; the CCM path passes its devices
                // in the first.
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
     * Replaces the phone table wholesale, rebuilds the device-name mapping and the unlocated
     * entries under the lock, then prunes access point phone lists, reports errors and unreachable
     * CCMs, and stamps the time.
     */
    public void setCCMDiscoveredDetails(HashMap result) {
        
        HashMap macPhoneInfoTemp = null;

        _tracer.debug("Inside EngineDataStore :setCCMDiscoveredDetails()");
        macPhoneInfoTemp = (HashMap) result.get("PHONETABLEINFO");
        if (macPhoneInfoTemp == null) {
            _tracer
                    .error("Discovery result not complete. New Discovered data will not be set.");
        }
        synchronized (_mutex) {
            _macPhoneInfoMap = macPhoneInfoTemp;

            doDeviceNameMacMapping();
            fetchUnlocatedEntriesForDE();
        }

        // Access point pruning runs outside the lock. Any exception is logged at debug level and
        // the rest of the method still runs.
        try {
            _tracer.info("AP details :" +                
                    _accesspointMap); 
            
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
                    // The loop walks a copy, so entries can be removed from the access point's own
                    // list without disturbing the iteration.
                    List<CERPhoneDetails> tempCerphoneDetails = new ArrayList<CERPhoneDetails>(
                            cerphoneDetails);
                    ListIterator<CERPhoneDetails> itr = tempCerphoneDetails
                            .listIterator();
                    while (itr.hasNext()) {
                        CERPhoneDetails phoneDetails = (CERPhoneDetails) itr
                                .next();
                        // Phones missing from the newly discovered phone table are dropped from
                        // every access point's list.
                        if (!macPhoneInfoTemp.containsKey(phoneDetails
                                .getMacAddress())) {
                            cerphoneDetails.remove(phoneDetails);
                            _tracer.info("Removed phone details :"
                                    + phoneDetails.toString());
                        }

                    }
                    _tracer.info("Phone details List:"
                            + cerphoneDetails.toString());
                    e911AccessPoints.setCerphoneDetails(cerphoneDetails);
                    // Putting an existing key only replaces its value, which does not disturb the
                    // key-set iteration above.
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
                // Unreachable CCMs go in the first argument; the switch path uses the second.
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
                // The engine that owns this store is skipped; only other engines can claim an
                // unlocated phone.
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
                        String deviceName = ((CERPhoneDetails) entry.getValue())
                                .getTrackedDeviceName();

                        if (thisEngine.getDataStore().isPhoneAssociated(
                                macAddress, deviceName)) {
                            // The key already exists, so this only replaces the value and the
                            // entry-set iteration continues.
                            _unlocatedPhoneMap.put(macAddress, thisEngine
                                    .getEngineId());
                            // A phone associated on another engine is removed from tempCopy, so
                            // what remains is unlocated everywhere.
                            tempCopy.remove(macAddress);
                        }
                    }
                }
            }
        }

        // At most tempCopy.size() entries go in. With load factor 1.0 the map never resizes: for 5
        // entries the table has 8 slots and a threshold of 8.
        HashMap discrepantMap = new HashMap(tempCopy.size(), (float) 1.0);
        Iterator tempIterator = tempCopy.keySet().iterator();
        _tracer.info("DiscrepantMap :" + discrepantMap);
        while (tempIterator.hasNext()) {
            String keyMac = (String) tempIterator.next();
            // Every mac left in tempCopy is expected to have an entry in _macPhoneInfoMap, since
            // getIp is called on the result.
            CERPhoneDetails phDet = (CERPhoneDetails) _macPhoneInfoMap
                    .get(keyMac);
            // Phones tracked by IP subnet or as VHM phones are left out of the discrepancy result.
            if (!agg.isIPSubnetAndVHMPhones(keyMac, phDet.getIp())) {
                _tracer.info("KeyMac :" + keyMac);
                discrepantMap.put(keyMac, phDet);
            }
        }
        _tracer.info("Unlocated phoneMap :" + _unlocatedPhoneMap);
        _tracer.info("Entries Unlocated across DE are :" + discrepantMap);
        return discrepantMap;

    }

    // Values specific to dynamic discovery.
    private HashMap _movedPhoneMap = new HashMap(27);

    private HashMap _movedCTIMap = new HashMap(27);

    /**
     * Returns a shallow copy: callers can add or remove keys without affecting the store, but the
     * CERPhoneDetails values are shared.
     */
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
     * The old maps are emptied before the fields are replaced. They are the maps passed in on the
     * previous call, so the caller's objects are emptied too.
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
     * Reads the subnet table and, for each moved phone with a usable IP, keeps the matching subnet
     * with the lowest precedence value. The phones are then filed as trackable or nontrackable
     * according to that subnet's flag.
     */
    public void setIncrementalDiscoveryData(HashMap movedEntries) {

        ResultSet rs = null;
        HashMap idMaskMap = new HashMap();
        HashMap idNTMap = new HashMap();
        String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
        try {
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null) {
                _tracer
                        .info("getAllPhonesForIPSubnettracking:Error reading the IP Subnet  Table Records entries");
            }

            // A row that fails to read is logged and skipped; the remaining rows are still loaded.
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
                    // The connection is released in finally whether or not the read succeeded.
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            } catch (E911AdminException ex) {
                _tracer.debug(ex.getStackTrace());

            }

        }

        // The TreeSet orders and matches entries with the CERPhoneDetails comparator, so
        // contains() and remove() below go by that comparator, not by equals().
        TreeSet resultSet = new TreeSet(new CERPhoneDetails());
        HashMap phoneType = new HashMap();
        HashMap temp = new HashMap();

        temp = (HashMap) movedEntries.get("PHONETABLE");
        Iterator movIter = temp.values().iterator();
        while (movIter.hasNext()) {
            CERPhoneDetails phoneDet = (CERPhoneDetails) movIter.next();
            String devIp = phoneDet.getIp();
            // Phones with a null, empty or "None" (in any case) IP take no part in subnet
            // matching.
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

                        // The subnetmask table gives each known mask its precedence. Masks not in
                        // it are logged and that subnet is skipped for this phone.
                        if (DiscoveryDetails.subnetmask.get(subnet_Mask) != null) {
                            int precedence = ((Integer) (DiscoveryDetails.subnetmask
                                    .get(subnet_Mask))).intValue();
                            if ((CERIPSubnetPhonesManager.instance()
                                    .getSubnetId(ipAddr, mask))
                                    .equals(subnet_ID)) {
                                // Stored as "<subnet id>,<flag>" so the flag can be cut out again
                                // after the first comma when the phones are split by trackability.
                                String nonTrackValue = subnet_ID + ","
                                        + nontrackable_Val;
                                if (resultSet.contains(phoneDet)) {
                                    Iterator ittr = resultSet.iterator();
                                    while (ittr.hasNext()) {

                                        CERPhoneDetails phDet1 = (CERPhoneDetails) ((CERPhoneDetails) ittr
                                                .next());
                                        int precedence1 = phDet1
                                                .getPrecedence();
                                        String ipAddr1 = phDet1.getIp();
                                        // Replaces a stored phone only if it has the same IP and
                                        // the new subnet's precedence is strictly lower; on a tie
                                        // the entry stored first stays.
                                        if ((devIp.equalsIgnoreCase(ipAddr1))
                                                && (precedence < precedence1)) {
                                            resultSet.remove(phDet1);
                                            phoneDet.setPrecedence(precedence);
                                            resultSet.add(phoneDet);
                                            phoneType
                                                    .remove(phoneDet.getIp());
                                            phoneType.put(phoneDet.getIp(),
                                                    nonTrackValue);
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
                CERPhoneDetails phDet = (CERPhoneDetails) ((CERPhoneDetails) itr
                        .next());
                int counter = phDet.getPrecedence();
                String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
                if (nonTrackableAndIP != null) {
                    // Takes the single character after the first comma. For "A,t" the comma is at
                    // index 1, so substring(2, 3) gives "t".
                    int index = nonTrackableAndIP.indexOf(',');
                    String nontrackable_Val = nonTrackableAndIP.substring(
                            index + 1, index + 2);

                    _tracer.info("nontrackable value " + nontrackable_Val);

                    // A new details object is built so the winning subnet's precedence travels
                    // with the phone into the trackable or nontrackable map.
                    CERPhoneDetails phDet1 = new CERPhoneDetails(phDet
                            .getExtensions(), phDet.getIp(), phDet
                            .getPhoneType(), phDet.getMacAddress(), phDet
                            .getCCMIp(), phDet.getDeviceName(), counter);
                    // Only a flag of exactly "t" counts as nontrackable; any other value,
                    // including "T", files the phone as trackable.
                    if (nontrackable_Val.equals("t")) {
                        _tracer.info("Inside nontrackable if loop");
                        if (macPhonenontrackable.containsKey(phDet
                                .getMacAddress())) {

                            CERPhoneDetails prece = (CERPhoneDetails) macPhonenontrackable
                                    .get(phDet.getMacAddress());
                            int tem = prece.getPrecedence();
                            // Here the stored entry is replaced when its precedence is greater
                            // than or equal to the new one, so on a tie the later phone wins.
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
                                // Trackable phones are also recorded in macPhoneInfoTempnew;
                                // nontrackable ones go only into macPhonenontrackable.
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
        HashSet newSet = new HashSet(); // new set of mac addresses whose
                                            // entries are to be put in the
                                            // database
        Aggregator agg = Aggregator.instance();

        _tracer.info("movedPhoneMap" + _movedPhoneMap);
        // The iterator is created before the lock is taken but used only inside it.
        Iterator iter = _movedPhoneMap.keySet().iterator();

        synchronized (_mutex) {
            while (iter.hasNext()) {

                String mac = (String) iter.next();
                // maintain a list of new mac addresses
                if (_macPhoneInfoMap.get(mac) == null) {
                    newSet.add(mac);
                }
                _macPhoneInfoMap.put(mac, _movedPhoneMap.get(mac));

                // create (or replace) an entry in deviceNameMacMap
                String devName = ((CERPhoneDetails) _movedPhoneMap.get(mac))
                        .getTrackedDeviceName();
                // The device-name index now points the moved phone's tracked name at this mac.
                _deviceNameMacMap.put(devName, mac);

                /*
                 * Discovery is required only if a non-VHM phone has moved.
                 * The discovery type is switched to 2 unless the phone already
                 * has a switch port entry found by another discovery type.
                 */
                if (!agg.isVHMPhone(mac)) {
                    // discNeeded is only ever set to true here, so a true passed in by the caller
                    // is returned unchanged.
                    discNeeded = true;
                    // Once discType is 2 it stays 2 for the rest of the loop. Until then, a phone
                    // whose switch port was found by another discovery type is skipped without
                    // switching the type.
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

        // Moved entries are processed after the lock is released.
        processMovedPhoneEntries(_movedPhoneMap);

        //Update timeStamp for SCP synchronization
        setTimeStamp("" + System.currentTimeMillis());

        // The results are returned under the keys "newSet", "discType" and "discNeeded".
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

        synchronized (_mutex) {
            HashMap deltaCDP = (HashMap) list
                    .get("DELTACDPASSOCIATEDINFO");
            HashMap deltaCAM = (HashMap) list
                    .get("DELTACAMASSOCIATEDINFO");
            _tracer.info("Delta CDP : " + deltaCDP);
            _tracer.info("Delta CAM : " + deltaCAM);
            // A missing delta is treated as empty, so the merge still rebuilds the derived maps.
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

            // The derived maps are rebuilt only after both deltas are applied, so they reflect CDP
            // and CAM changes together.
            doReverseMapping();
            fetchUnlocatedEntriesForDE();

            //Update timeStamp for SCP synchronization
            setTimeStamp("" + System.currentTimeMillis());
            // Only the deltas are sent, while still holding the lock.
            sendChangedSwitchPortInfo_Inc(deltaCDP, deltaCAM);
            updateSwitchPortLocationChanges();
        }
    }

}

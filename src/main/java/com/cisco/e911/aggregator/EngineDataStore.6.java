package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.systemadmin.CERUnlocatedPhones;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.util.E911TracerLog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class EngineDataStore
 * <p/>
 * This is a Data Store of all phone switch port information. This is used to
 * store and access information related to the various CER data sources.
 */
public class EngineDataStore implements CERDataStoreIf {

    // Used for synchronization
    private byte[] _mutex = new byte[0];

    // Storage for the CAM data
    private HashMap _macSwitchPortMap = new HashMap(1);

    // Storage for the mac vs phonedetails CAM data
    private HashMap _macPhoneInfoMap = new HashMap(1);

    // This is based on the CDP/SNMP tracked device name - switch port
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);

    // This is based on the CDP/SNMP tracked device name - mac Address
    private HashMap _deviceNameMacMap = new HashMap(1);

    // Updated storage for the mac vs phonedetails DB query data
    private HashMap _updated_macPhoneInfoMap = null;

    // Updated storage for the device name vs mac DB query data based on device
    // Name
    private HashMap _updated_deviceNameMacMap = null;

    // This is based on the CDP/SNMP tracked device name - switch port
    private HashMap _updated_deviceNameSwitchPortMap = new HashMap(1);

    // Storage for the CAM data
    private HashMap _updated_macSwitchPortMap = null;

    // Tracer instance for logging
    private static E911TracerLog _tracer = Aggregator._tracer;

    /**
     * This and the two maps below are the stored snapshots. They are copied in when the matching
     * updated map is null.
     */
    private HashMap _old_macSwitchPortMap = new HashMap(1);

    private HashMap _old_macPhoneInfoMap = new HashMap(1);

    private HashMap _old_deviceNameSwitchPortMap = new HashMap(1);

    /**
     * For a given phone find the location changes and send the notification
     */
    private void sendChangedSwitchPortInfo_Inc(HashMap deltaCDP, HashMap deltaCAM) {
        // All four maps are keyed by MAC. New and moved entries hold the new port string, and
        // missing entries hold "".
        HashMap newPhonesList = new HashMap();
        HashMap movedPhonesList = new HashMap();
        HashMap missingPhonesList = new HashMap();
        HashMap oldSwitchPortDetailsCDP = new HashMap();

        StringBuffer mailMessage = new StringBuffer();

        CERPhoneDetails phoneDetails = null;
        Iterator iter = null;
        Object key = null;

        // When no updated map exists, a copy of the stored snapshot is used instead. The lookups
        // below then never read a null map.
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

            phoneDetails = getPhoneDetailsFromDeviceName(key);

            if (phoneDetails == null) {
                continue;
            }

            CERSwitchPortIdentifier newValue = getSwitchPortIdentifierFromDevName(phoneDetails, key);

            _tracer.debug("Port Value is : " + newValue);

            // The CDP delta value is the reported port. If the current port for the phone is null
            // or different, the phone has left that port. It is missing when the previous port
            // equals the reported one.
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
                // The current port matches the delta. A different, non-null previous port means
                // the phone moved. No previous entry at all means it is new.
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

        iter = deltaCAM.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            key = entry.getKey();

            phoneDetails = getPhoneDetailsFromMac(key);

            if (phoneDetails == null) {
                continue;
            }

            _tracer.debug("New Port is : " + entry.getValue());

            // The live CAM port equals the delta value. A different port in the updated map means
            // a move. Absence from the updated maps means a new phone.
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

                // The live port differs from the delta, while the updated map still holds the
                // delta's port. The phone has left it, so it is missing.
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

            // Unlocated phones known to the updated info map are always listed as missing here.
            // Moved and new entries for them were removed just above.
            if (_updated_macPhoneInfoMap.containsKey(phoneDetails.getMacAddress())) {

                missingPhonesList.put(key, "");
            }

        }

        // The check comes after the lists are built, so it only skips building and sending the
        // mail.
        if (!isSendingLocationChangesRequired()) {
            return;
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
     * The port is looked up by the given key first, then by the phone's tracked device name. It is
     * null when neither is present.
     */
    private CERSwitchPortIdentifier getSwitchPortIdentifierFromDevName(CERPhoneDetails phoneDetails, Object key) {
        CERSwitchPortIdentifier newValue = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(key);

        if (newValue == null) {
            newValue = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(phoneDetails.getTrackedDeviceName());
        }

        return newValue;

    }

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

                // With the suppression setting on, phones of these two types are left out of the
                // section entirely. This uses continue, so none of the fields below are appended.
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

                // The CAM port from the updated map takes precedence over the old port recorded
                // from CDP.
                if (_updated_macSwitchPortMap.containsKey(key)) {
                    obj = _updated_macSwitchPortMap.get(key);
                } else {
                    obj = oldSwitchPortDetailsCDP.get(key);
                }

                // The New Phones section always prints an empty old-port column, as does a
                // recorded "" value.
                if (obj != null && !obj.equals("") && !header.equals("New Phones")) {
                    phDetailsStr.append(getSwitchPortString_oldMap((CERSwitchPortIdentifier) obj) + ", ");
                } else {
                    phDetailsStr.append(", ");
                }

                // A phone with no details gets no line, even though its key was already appended
                // to the local buffer.
                if (phoneDetails != null) {
                    String[] extn = phoneDetails.getExtensions();
                    StringBuffer phExtn = new StringBuffer();

                    // Extensions are joined with ", ". For example, {"1001","1002"} is printed as
                    // "[1001, 1002]".
                    for (int i = 0; i < extn.length; i++) {

                        phExtn.append(extn[i]);

                        if (i != extn.length - 1) {
                            phExtn.append(", ");
                        }
                    }
                    // Line format: key, new port, old port, IP, MAC, type, tracked device name,
                    // [extensions].
                    phDetailsStr.append(phoneDetails.getIp() + ", " + phoneDetails.getMacAddress() + ", "
                            + phoneDetails.getPhoneType() + ", ");

                    phDetailsStr.append(phoneDetails.getTrackedDeviceName() + ", [" + phExtn + "]\n");

                    // A phone whose type is "10" is dropped from the Missing Phones section only.
                    // It still appears in the other sections.
                    if (phoneDetails.getPhoneType().equals("10")
                            && header.equalsIgnoreCase("Missing Phones")) {
                        _tracer.debug("This is an wireless phone so not sending the missing phone alert");
                    } else {
                        phonesListStr.append(phDetailsStr);
                    }
                }

                obj = null;
            }

            // The header is written only if at least one line survived the filters. A fully
            // filtered list adds nothing to the mail.
            if (!phonesListStr.toString().equals("")) {
                mailMessage.append("\n" + header + "\n");
                mailMessage.append(phonesListStr + "\n");

            }

        } catch (Exception ex) {
            _tracer.error("Exception while trying to send the location change info" + ex);
        }

    }

    /**
     * For a given phone find the location changes and send the notification
     */
    protected void sendChangedSwitchPortInfo() {
        HashMap missingPhonesList = new HashMap();
        HashMap movedPhonesList = new HashMap();
        HashMap newPhonesList = new HashMap();
        HashMap oldSwitchPortDetailsCDP = new HashMap();

        StringBuffer mailMessage = new StringBuffer();
        Iterator iter = null;
        Object key = null;
        CERPhoneDetails phoneDetails = null;

        // All comparison and message building happens under _mutex. The mail is sent only after
        // the lock is released, so the lock is not held while sending.
        synchronized (_mutex) {

            // The previous snapshot is the updated CAM port map. The current one is the live CAM
            // map. Both are copied under the lock so the comparison works on fixed contents.
            HashMap _old_macSwitchPortMapClone = (HashMap) _updated_macSwitchPortMap.clone();
            HashMap _macSwitchPortMapClone = (HashMap) _macSwitchPortMap.clone();
            HashMap _deviceNameSwitchPortMapClone = (HashMap) _deviceNameSwitchPortMap.clone();
            HashMap _old_deviceNameSwitchPortMapClone = (HashMap) _updated_deviceNameSwitchPortMap.clone();

            if (_updated_macPhoneInfoMap == null) {
                _updated_macPhoneInfoMap = (HashMap) _old_macPhoneInfoMap.clone();
            }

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

                // newValue was read from this same clone, so this test only passes over entries
                // whose port is null.
                if (newValue != null && ((CERSwitchPortIdentifier) newValue).equals((CERSwitchPortIdentifier) _macSwitchPortMapClone
                        .get(key))) {

                    _tracer.debug("New Port is : " + newValue + "Old Port : " + oldValue);

                    // A port that differs from the previous snapshot, for a phone already in the
                    // updated info map, is a move. Moved wins over new and missing, so the MAC is
                    // taken out of both other lists.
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

                        // A phone counts as new only when it is not in both the updated port map
                        // and the updated info map, and it has not already been recorded as moved.
                        if (!((_updated_macSwitchPortMap.containsKey(key)) && _updated_macPhoneInfoMap
                                .containsKey(key))
                                && !movedPhonesList.containsKey(key)) {
                            newPhonesList.put(key, getSwitchPortString((CERSwitchPortIdentifier) newValue));
                        }

                    }

                }
            }

            Set oldKeys = _old_macSwitchPortMapClone.keySet();
            Set newKeys = _macSwitchPortMapClone.keySet();

            // keySet() is a live view, so removeAll drops entries from this clone itself. That is
            // why a clone is taken: the stored port map stays whole. What is left are the MACs
            // that had a port in the previous snapshot and have none now.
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
                        // CDP results are keyed by the phone's MAC, like the CAM results. A phone
                        // seen through both sources therefore ends up as a single entry in each
                        // list.
                        movedPhonesList.put(phoneDetails.getMacAddress(), getSwitchPortString((CERSwitchPortIdentifier) entry
                                .getValue()));

                        // Old ports for CDP-tracked phones are kept here so the mail can show
                        // where the phone was. New phones store "" so no old port is printed.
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

            oldKeys = _old_deviceNameSwitchPortMapClone.keySet();
            newKeys = _deviceNameSwitchPortMapClone.keySet();

            // Device names present before and gone now become missing phones. They are keyed by
            // MAC, and their last known port is kept for the mail.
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

            HashMap unlocatedMap = CERUnlocatedPhones.instance().getUnlocatedPhonesMap();
            _tracer.info("Unlocated Phones List : " + unlocatedMap);
            _tracer.info("Phone Info Map : " + _macPhoneInfoMap);

            // Now create the missing phones list

            iter = unlocatedMap.entrySet().iterator();

            // Unlocated phones override the earlier results: they are removed from moved and new.
            // They are listed as missing when the updated info map knows their MAC.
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
                    // The unlocated map's value is recorded as the old detail for the mail line.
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
        
        String message = mailMessage.toString();

        // An empty message means every section was empty or filtered out, so no mail is sent.
        if (!message.equals("")) {

            sendMailForChangedSwitchPorts(message);
        } else {
            _tracer.info("sendChangedSwitchPortInfo not sending  mail : no location changes");
        }

        // The timestamp is updated on every run, whether or not a mail was sent.
        setTimeStamp("" + System.currentTimeMillis());

    }

    /**
     * The live info map is preferred. Callers must set _updated_macPhoneInfoMap first, because the
     * fallback reads it whenever the live map has no entry.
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
     * The device name is mapped to a MAC, then looked up like getPhoneDetailsFromMac. The key must
     * be non-null because toString is called on it.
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

}

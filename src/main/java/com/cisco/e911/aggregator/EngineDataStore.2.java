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
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EngineDataStore implements CERDataStoreIf {
    /**
     * A zero-length array used only as the lock object for the map swap and the rebuild.
     */
    private byte[] _mutex = new byte[0];
    private HashMap _switchPortInfoMap = new HashMap(1);
    private HashMap _macSwitchPortMap = new HashMap(1);
    private HashMap _ipHostNameMap = new HashMap(1);
    private HashMap _switchNameToIPMap = new HashMap(1);
    private HashMap _unlocatedPhoneMap = new HashMap();
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);
    private static E911TracerLog _tracer = Aggregator._tracer;
    private HashSet AXLDeviceNamesSet = new HashSet();
    private AccessPointDiscoverManager accessPointDiscoverManager;

    private HashSet UnregisteredDeviceNamesSet = new HashSet();
    private static boolean inProgress = false;
    private HashMap _deviceNameMacMapTrail = new HashMap(1);
    private HashMap _accesspointMapTrail = new HashMap(1);
    private HashMap _bssidMapTrail = new HashMap(1);
    private HashMap _pkidMapTrail = new HashMap(1);
    private HashMap _macPhoneInfoMapTrail = new HashMap(1);
    public HashMap macPhoneInfoTempnewTrail = new HashMap(1);
    public HashMap macPhonenontrackableTrail = new HashMap(1);
    public HashMap macPhonetrackableTrail = new HashMap(1);
    private HashMap _deviceClsMapTrail = new HashMap(1);

    /**
     * Installs one discovery run's results, then refreshes Jabber and wireless device MACs,
     * rebuilds the derived maps and reports unreachable CCMs and switches. Any exception is logged
     * and ends the run at the point where it was thrown.
     */
    public void setDiscoveredData(final HashMap map) {
        _tracer.info("Entering into EnineDataStore -> setDiscoverdData()");
        try {
            // The set of unregistered device names starts empty on each run.
            UnregisteredDeviceNamesSet.clear();
            final HashMap switchPortTemp = (HashMap) map.get("SWITCHPORTINFO");
            final HashMap macPhoneInfoTemp = (HashMap) map.get("PHONETABLEINFO");
            final HashMap ipHostNameTemp = (HashMap) map.get("HOSTNAMEINFO");
            final HashMap switchNameIPTemp = (HashMap) map.get("GUINAMEINFO");
            macPhoneInfoTempnewTrail = (HashMap) map.get("NEWPHONETABLEINFO");
            macPhonenontrackableTrail = (HashMap) map.get("NONTRACKABLEINFO");
            macPhonetrackableTrail = (HashMap) map.get("TRACKABLEINFO");
            HashMap deviceToClusterMap = new HashMap();
            // DEVCLS is used only when it is present and non-empty. Otherwise an empty map stays
            // in place, so the cluster lookups in the loop return null instead of failing.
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
                AXLDeviceNamesSet.clear();
            } catch (NullPointerException nullException) {
                _tracer.error("Inside setDiscoveredData" + nullException);
                nullException.printStackTrace();
            } catch (Exception exception) {
                _tracer.error("Inside setDiscoveredData" + exception);
                exception.printStackTrace();
            }
            _tracer.info("In setDiscoveredData method:macPhoneInfoTemp" + macPhoneInfoTemp);
            if (!macPhoneInfoTemp.isEmpty()) {
                postPhoneInfoToProxy(macPhoneInfoTemp);
            }
            if (DynamicIPMismatchChecker.getInstance().getIsDynamicUpdateRequired()) {
                DynamicIPMismatchChecker.getInstance().updateInitialData(switchNameIPTemp);
            }
            final HashMap macSwitchPortTemp = (HashMap) map.get("CAMASSOCIATEDINFO");
            final HashMap devNameSwitchPortTemp = (HashMap) map.get("CDPASSOCIATEDINFO");
            if ((switchPortTemp == null) || (macSwitchPortTemp == null) || (devNameSwitchPortTemp == null) || (macPhoneInfoTemp == null) || (ipHostNameTemp == null) || (switchNameIPTemp == null)) {
                _tracer.error("Discovery result not complete. New Discovered data will not be set.");
            }
            synchronized (_mutex) {
                // inProgress is static, so it is shared by all instances. It is set under the lock
                // here and cleared only after the derived maps are rebuilt.
                EngineDataStore.inProgress = true;
                this._switchPortInfoMap = switchPortTemp;
                this._macSwitchPortMap = macSwitchPortTemp;
                this._ipHostNameMap = ipHostNameTemp;
                this._switchNameToIPMap = switchNameIPTemp;
                this._deviceNameSwitchPortMap = devNameSwitchPortTemp;
            }
            this._macPhoneInfoMapTrail = macPhoneInfoTemp;

            // Maps each tracked device name to its MAC key. Blank names are skipped. This map is
            // not cleared here, so names from earlier runs remain and a repeated name takes the
            // newest MAC.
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
                if (checkVersion()) {
                    String wirelessPhonesInCSV = "";
                    String wiredPhonesInCSV = "";
                    ArrayList<String> deviceList = new ArrayList<String>();
                    // The PKIDMAP values serve as device names. They are keys into both the
                    // cluster map and the name-to-MAC map.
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
                    String clusterName = null;
                    boolean isJabberDevice = false;
                    for (int i = 0; i < deviceList.size(); i++) {
                        CERClusterDeviceParams cerClusterDeviceParams = (CERClusterDeviceParams) deviceToClusterMap.get(deviceList.get(i));
                        // The cluster name comes from the first device that has one. It is used
                        // for both the wired and the wireless bulk calls.
                        if (clusterName == null && cerClusterDeviceParams!=null && cerClusterDeviceParams.getClusterName() != null) {
                            clusterName = cerClusterDeviceParams.getClusterName();
                        }
                        // Reset for every device, so one Jabber device does not mark the devices
                        // after it.
                        isJabberDevice = false;
                        if (cerClusterDeviceParams != null && cerClusterDeviceParams.getDeviceType() != null) {
                            if (cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")
                                    || cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIRELESSJABBER")) {
                                _tracer.debug("Jabber Support its a jabber device : " + deviceList.get(i).toLowerCase());
                                isJabberDevice = true;
                            }
                        }

                        // Device names already in the name-to-MAC map get their MAC refreshed.
                        // Unknown names are gathered for bulk mapping after the loop.
                        if (_deviceNameMacMapTrail.containsKey(deviceList.get(i))) {
                            String deviceName = deviceList.get(i);
                            // The old MAC is read before the put below overwrites this device's
                            // entry. It is then passed on so the trails can be updated from it.
                            String getOldMac = (String) (_deviceNameMacMapTrail.get(deviceName));
                            _tracer.debug("Jabber Support***deviceName***" + deviceName);
                            _tracer.debug("Jabber Support***Oldmac***" + getOldMac);

                            if (isJabberDevice) {
                                // Jabber devices get a MAC derived from their device name
                                String changedMac = MacAddress.deviceIdToMac("z" + deviceName);
                                _deviceNameMacMapTrail.put(deviceName, changedMac);
                                _tracer.debug("Jabber Support | " + "_deviceNameMacMap got updated for device :" + deviceName
                                        + " with new mac: " + _deviceNameMacMapTrail.get(deviceName));
                                _tracer.debug("Jabber Support***NewMAc***" + _deviceNameMacMapTrail.get(deviceName));
                                updateJabberTrails(deviceName, changedMac, getOldMac, cerClusterDeviceParams);
                            } else {
                                updateWireslesTrails(deviceName, getOldMac,cerClusterDeviceParams);
                            }
                        } else {
                            _tracer.info("Jabber Support | The device: " + deviceList.get(i) + " is not present in the devicenamemacmap hence adding it as a new phone. ");
                            // Unknown devices with no cluster params, type or pkid are skipped.
                            // Every type other than WIREDJABBER, including WIRELESSJABBER, goes to
                            // the wireless list.
                            if (cerClusterDeviceParams != null && cerClusterDeviceParams.getDeviceType() != null && cerClusterDeviceParams.getPkid() != null)
                            if (cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER")) {
                                //wired jabber device found
                                if(wiredPhonesInCSV != ""){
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
                        try {
                            _tracer.info("Process Sleeping for 10.0 mili");
                            // Pauses 10 ms for each device in the list, so 1000 devices add at
                            // least 10 seconds to the run.
                            Thread.sleep(10);
                        } catch (Exception ex) {
                            _tracer.error("Excpeption while putting process to sleep");
                        }
                    }

                    // The store is handed to the manager before the bulk calls. The third argument
                    // is true for the wireless list and false for the wired list.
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
                _tracer.error("Exception while getting the discovered data for maps" + e.getMessage());
            }
            try {
                // Held under the same lock as the map swap above, so the rebuild does not
                // interleave with another swap.
                synchronized (_mutex) {
                    updateOriginalHashmaps();
                    _tracer.info("Before calling fetchUnlocatedEntriesForDE method" + _unlocatedPhoneMap.toString());
                    fetchUnlocatedEntriesForDE();
                    this.doReverseMapping();
                    updatePortDescription(_switchPortInfoMap, _switchNameToIPMap, true);
                    EngineDataStore.inProgress = false;
                }
            } catch (Exception e) {
                _tracer.error("Exception while updating Maps after all discovery completed" + e.getMessage());
            }

            final Vector list = (Vector) map.get("EVENTLOGMESSAGES");
            if (list != null) {
                Aggregator.instance().logErrorMessages(list);
            }

            // A missing list becomes an empty one, so the size checks below treat it as zero
            // devices.
            Vector failedCCMs = (Vector) map.get("UNREACHABLECCMS");
            if (failedCCMs == null) {
                failedCCMs = new Vector();
            }

            // The key is read exactly as spelled here and must match the key the discovery result
            // was stored under.
            Vector failedSwitches = (Vector) map.get("UNREACHABELSWITCHES");
            if (failedSwitches == null) {
                failedSwitches = new Vector();
            }

            if ((failedCCMs != null && failedCCMs.size() != 0) || (failedSwitches != null && failedSwitches.size() != 0)) {
                _tracer.error("During discovery some devices are unreachable");
                _tracer.error("List of Unreachable CCMs " + failedCCMs);
                _tracer.error("List of Unreachable Switches " + failedSwitches);

                _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + failedSwitches + "\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + failedCCMs);
                // The event is always logged. Mail is sent only when the DISCOVERY_UNREACHABLE
                // alert is enabled.
                if (E911MailSettingsParams.getInstance().isEnabled("DISCOVERY_UNREACHABLE")) {
                    _tracer.info("Sending mail : isDiscoveryUnreachableAlertEnabled(): true ");
                    sendMailAlertForUnreachableDevices(failedCCMs, failedSwitches);
                } else {
                    _tracer.info("Not Sending mail : isDiscoveryUnreachableAlertEnabled(): false ");
                }
            }
            if (isSendingLocationChangesRequired()) {
                sendChangedSwitchPortInfo();
            }
            // Stored as the decimal string of milliseconds since the epoch.
            setTimeStamp("" + System.currentTimeMillis());

            storeOldData();
        } catch (Exception e) {
            _tracer.error("Exception while setting the discovered data into maps" + e.getMessage());
        }

    }

}

package com.cisco.e911.aggregator;

import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERDeltaUtils;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class EngineDataStore implements CERDataStoreIf {

    // Lock guarding the delta updates of the discovered tables
    private byte[] _mutex = new byte[0];

    // HashMap {SwitchName => {port => [E911CAMInfo object]}}
    private HashMap _switchPortInfoMap = new HashMap(1);

    // HashMap {macStr => [E911CAMInfo object]}
    private HashMap _macSwitchPortMap = new HashMap(1);

    // HashMap {macStr => E911PhoneDetails object}
    private HashMap _macPhoneInfoMap = new HashMap(1);

    public HashMap macPhoneInfoTempnew = new HashMap(1);
    
    public HashMap macPhonenontrackable = new HashMap(1);
    
    public HashMap macPhonetrackable = new HashMap(1);

     public HashMap _macPhoneInfoMapclone = new HashMap(1);
    
    public HashMap macPhonenontrackableclone = new HashMap(1);
    
    public HashMap macPhonetrackableclone = new HashMap(1);

    public HashMap macPhoneInfoTempnewclone =  new HashMap(1);
    // HashMap {routerIPAddress => hostname}
    private HashMap _ipHostNameMap = new HashMap(1);
    
    // HashMap {switchName => switchIP }
    private HashMap _switchNameToIPMap = new HashMap(1);
    
    // HashMap {switchName => {macStr => portStr} }
    private HashMap _switchPortMacMap = new HashMap(1);

    // HashMap {macStr => [E911CAMInfo object]}
    private HashMap _unlocatedPhoneMap = new HashMap();

    // HashMap {deviceName => [E911CAMInfo object]}
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);

    // HashMap {swName => {_port => deviceName}}}
    private HashMap _switchPortDeviceNameMap = new HashMap(1);

    // HashMap {deviceName => macid}
    private HashMap _deviceNameMacMap = new HashMap(1);

    // HashMap {acc name => name, description }
    private HashMap _accesspointMap = new HashMap(1);

    // HashMap { bssid => macid}
    private HashMap _bssidMap = new HashMap(1);

    private HashMap _pkidMap = new HashMap(1);

    /**
     * These copies are refreshed by updateSwitchPortLocationChanges. Until the first refresh they
     * are null, except the device name switch port copy.
     */
    private HashMap _updated_macPhoneInfoMap = null;
    private HashMap _updated_deviceNameMacMap = null;
    private HashMap _updated_deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _updated_macSwitchPortMap = null;

    // Message timeStamp
    private String _timeStamp = null;

    private static E911TracerLog _tracer = Aggregator._tracer;

    // This list is used for selective discovery to store switch Ip so that it update dpInfo with sw port desc
    private static ArrayList selectiveDiscoverySwList = null;

    // HashMap for device class type
    private HashMap _deviceClsMap = new HashMap(1);


    private HashMap _movedPhoneMap = new HashMap(27);
    private HashMap _movedCTIMap = new HashMap(27);


    /**
     * These are the baseline for getAllDiscoveredTablesDelta: each delta is the difference between
     * these snapshots and the live tables.
     */
    private String _old_timeStamp = null;
    private HashMap _old_switchPortInfoMap = new HashMap(1);
    private HashMap _old_macSwitchPortMap = new HashMap(1);
    private HashMap _old_macPhoneInfoMap = new HashMap(1);
    public HashMap _old_macPhoneInfoTempnew = new HashMap(1);
    public HashMap _old_macPhonenontrackable = new HashMap(1);
    public HashMap _old_macPhonetrackable = new HashMap(1);
    private HashMap _old_ipHostNameMap = new HashMap(1);
    private HashMap _old_switchNameToIPMap = new HashMap(1);
    private HashMap _old_deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _old_deviceNameMacMap = new HashMap(1);
    private HashMap _old_accesspointMap = new HashMap(1);
    private HashMap _old_bssidMap = new HashMap(1);
    private HashMap _old_pkidMap = new HashMap(1);
    private HashMap _old_deviceClsMap = new HashMap(1);

     /**
      * The keys match those read by updateDiscoveredTablesDelta. The last five are included only
      * when checkVersion() returns true.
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
            return null;
        }
        // The snapshot advances only after every delta has been built. A failed call returns null,
        // and the next call still diffs against the same baseline.
        storeOldData();
        return map;
    }

    /**
     * Builds the access point delta by hand instead of through CERDeltaUtils.getDelta. If either
     * map is null the result is empty, so nothing is reported as removed.
     */
    private HashMap deltaForAccMap(HashMap oldMap, HashMap newMap) {
        _tracer.info("Inside deltaForAccMap");
        HashMap delta = new HashMap();
        if (newMap == null || oldMap == null) {
            return delta;
        }
        Set setOfKeysNew = newMap.keySet();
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

                // Only entries that have a phone details list are sent, and every such entry is
                // sent whether or not it changed since the last snapshot. An entry with a null
                // access point or a null list is neither sent nor marked removed.
                if (phdetlistNew != null ) {
                    delta.put(key, apNew);
                }
        }
        // Iterate through set of keys of old AP Map, remove entries from setOfKeysOld and put them to delta with AP = null
        setOfKeysOld.removeAll(setOfKeysNew);
        Iterator itrOld = setOfKeysOld.iterator();
        while (itrOld.hasNext()) {
            Object oldKey = itrOld.next();
            delta.put(oldKey, null);
        }
        return delta;
    }

    /**
     * Unlike the delta path, this runs without holding _mutex.
     */
    public void updateDiscoveredTables(HashMap map, String timeStamp) {

            // Update discovered information with latest poll data.
            setDiscoveredDataUpdate(map);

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

     public void updateDiscoveredTablesDelta(HashMap map, String timeStamp) {
        HashMap delta;
        // Read once, before the lock is taken, so the tables applied and the tables logged follow
        // the same decision.
        boolean checkVersion = checkVersion();
        synchronized (_mutex) {
            try {
                delta = (HashMap) map.get("SWITCHPORTINFO");
                // A missing key leaves that table untouched. Each table is rebuilt from a clone
                // and the field is then pointed at the result, so the map object the field already
                // held is never passed to getNewMap.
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
                    set_accesspointMap(_accesspointMap);
                    set_bssidMap(_bssidMap);
                }
                // These run only after every table in this message has been applied. If anything
                // above throws, the tables already replaced stay replaced, while the timestamp and
                // the _updated_ copies keep their previous values.
                fetchUnlocatedEntriesForDE();
                doReverseMapping();

                setTimeStamp(timeStamp);
                updateSwitchPortLocationChanges();

            } catch (Exception ex) {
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
      * Only the tables below and the timestamp are copied. The device name, access point, BSSID,
      * PKID and device class snapshots keep whatever they held before. The copies are shallow, so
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

        _old_timeStamp = _timeStamp;

         updateSwitchPortLocationChanges();
    }
    

    /**
     * Shallow copies are taken after each applied delta and after each snapshot, so the _updated_
     * maps match the tables as of that point.
     */
    private void updateSwitchPortLocationChanges() {
        _updated_macPhoneInfoMap = (HashMap) _macPhoneInfoMap.clone();
        _updated_deviceNameMacMap = (HashMap) _deviceNameMacMap.clone();
        _updated_macSwitchPortMap = (HashMap) _macSwitchPortMap.clone();
        _updated_deviceNameSwitchPortMap = (HashMap) _deviceNameSwitchPortMap.clone();
    }

     /**
      * The _old_ snapshots are left as they are, and so are the access point, BSSID, PKID and
      * device class maps.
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

    public void sendMailAlertForUnreachableDevices(Vector ccmList, Vector switchList) {
        try {
            // The alert goes to the single administrator address only. Both lists must be
            // non-null. Only mail and admin exceptions are caught here, and anything else reaches
            // the caller.
            String toAddress[] = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String subject = E911MailContents.getInstance().getUnreachableDevicesSub();
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();
            String message = E911MailContents.getInstance().getServer() + thisServer + "\n";
            message = message + E911MailContents.getInstance().getUnreachableDevicesInfo();
            boolean and = false;
            // "and" is added only when both lists are non-empty. With 2 switches and 1 CCM the
            // text reads " 2 <switch text> and  1 <ccm text>".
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

            // The full switch and CCM lists are appended, in Vector's bracketed form, only when
            // event viewer content is enabled for EV_DISCOVERY_UNREACHABLE.
            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_DISCOVERY_UNREACHABLE")) {
                String evMessage = "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfostr1();
                evMessage = evMessage + "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfostr2();
                evMessage = evMessage + "\n\n" + E911EventViewerContents.getInstance().getEvUnreachableDevicesInfo() + "\n";
                evMessage = evMessage + E911EventViewerContents.getInstance().getEvUnreachableDevicesSwitch() + switchList + "\n";
                evMessage = evMessage + E911EventViewerContents.getInstance().getEvUnreachableDevicesCCM() + ccmList;
                message = message + "\n\n" + msg + "\n"
                        + evMessage;

            }
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        } catch (E911MailException me) {
            me.printStackTrace();
            _tracer.error("Failed to send the Unreachable devices Mail Alert " + me);
        } catch (E911AdminException ex) {
            _tracer.error("Error while sending Mail Alert" + ex);
        }
    }

     private void sendMailForChangedSwitchPorts(String mailMessage) {
        try {

            String toAddress[] = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();

            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            Date timeStamp = new Date();
            // Long date and time, in the JVM's default locale and time zone.
            String timeStr = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(timeStamp);
            String subject = "Switch-Port Change Information : " + timeStr;
            // Header row of the comma-separated report. The caller's rows in mailMessage should
            // follow this column order.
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
      * This is a static list shared by all instances and is not synchronized, and duplicates are
      * kept. It is created on first use and reset to null at the end of each updatePortDescription
      * run that reaches the admin update.
      */
     public static void addSeedSwitchForPortDescription(String swIp) {

        if (selectiveDiscoverySwList == null) {
            selectiveDiscoverySwList = new ArrayList();
        }
        selectiveDiscoverySwList.add(swIp);
    }

     /**
      * Each entry of updateData holds Object[]{switch key, port descriptions}, and all entries go
      * to AdminUpdateManager in a single call.
      */
     public static void updatePortDescription(HashMap swPortinfo, HashMap switchNameToIPMap, boolean fullDiscovery) {
        _tracer.debug("Entered EngineDataStore.updatePortDescription");
        HashMap updateData = new HashMap();
        Iterator itr = null;
        // Full discovery walks every key of swPortinfo. Selective discovery walks only the seeded
        // entries, and each one is looked up through switchNameToIPMap first.
        if (fullDiscovery) {
            itr = swPortinfo.keySet().iterator();
            _tracer.debug("EngineDataStore.updatePortDescription updation after full discovery");
        } else {
            if (selectiveDiscoverySwList == null) {
                _tracer.debug("DiscoveryEngineParams.updatePortDescription selectiveDiscoverySwList is not updated");
                // With no seeds, the admin update is never called and the list is not reset.
                return;
            }
            itr = selectiveDiscoverySwList.iterator();
            _tracer.debug("EngineDataStore.updatePortDescription updation after selective discovery");
        }
        while (itr.hasNext()) {
            String swName = (String) itr.next();
            HashMap portInfo = null;
            if (swPortinfo != null && switchNameToIPMap != null) {
                if (fullDiscovery) {
                    portInfo = (HashMap) swPortinfo.get(swName);
                } else {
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
                    // In full discovery an entry is keyed by host name and is dropped when that
                    // name is empty. Selective entries are keyed by the seeded value, with the
                    // mapped value stored beside the descriptions.
                    if (!hName.isEmpty()) {
                        updateData.put(hName, new Object[]{swName, portDescs});
                    }
                } else {
                    updateData.put(swName, new Object[]{switchNameToIPMap.get(swName), portDescs});
                }
            }

        }
        _tracer.debug("DiscoveryEngineParams.updatePortDescription port description data to update : " + updateData);
        try {
            // This is called even when updateData is empty.
            AdminUpdateManager.getInstance().setPortLocationInAdmin(updateData);
            _tracer.debug("DiscoveryEngineParams.updatePortDescription port description updated successfully");
        } catch (Exception ex) {
            _tracer.error("Exception " + ex.getMessage() + " while trying to update port location description");
        } finally {
            // The list is cleared even when the admin update throws or the run was a full
            // discovery, so seeds from one selective run never carry into the next.
            selectiveDiscoverySwList = null; //always reset this port desc update list here
        }
    }
}

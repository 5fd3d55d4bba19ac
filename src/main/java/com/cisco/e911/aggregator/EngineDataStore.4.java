package com.cisco.e911.aggregator;

import com.cisco.e911.common.CERClusterDeviceParams;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import net.sf.json.JSONArray;

/**
 * Holds the latest discovery results as maps. Each "Trail" map is a staging copy that
 * updateWireslesTrails and updateJabberTrails edit, and updateOriginalHashmaps promotes to the
 * live map. Maps are replaced by reference rather than edited, so a caller holding an earlier map
 * keeps reading the old snapshot.
 */
public class EngineDataStore implements CERDataStoreIf {

    /**
     * A zero-length array used only as a monitor. setDiscoveredDataUpdate holds it while it
     * assigns the switch-port, host and phone maps together and rebuilds the mappings derived from
     * them.
     */
    private byte[] _mutex = new byte[0];
    private HashMap _switchPortInfoMap = new HashMap(1);
    private HashMap _macSwitchPortMap = new HashMap(1);
    private HashMap _macPhoneInfoMap = new HashMap(1);
    /**
     * These public maps are reassigned in setDiscoveredDataUpdate and updateOriginalHashmaps, so a
     * reference taken from outside goes stale after either call.
     */
    public HashMap macPhoneInfoTempnew = new HashMap(1);
    public HashMap macPhonenontrackable = new HashMap(1);
    public HashMap macPhonetrackable = new HashMap(1);
    private HashMap _ipHostNameMap = new HashMap(1);
    private HashMap _switchNameToIPMap = new HashMap(1);
    private HashMap _unlocatedPhoneMap = new HashMap();
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _deviceNameMacMap = new HashMap(1);
    private HashMap _accesspointMap = new HashMap(1);
    private HashMap _bssidMap = new HashMap(1);
    private HashMap _pkidMap = new HashMap(1);
    private static E911TracerLog _tracer = Aggregator._tracer;
    private HashMap _deviceClsMap = new HashMap(1);
    private AccessPointDiscoverManager accessPointDiscoverManager;
    private HashMap _deviceNameMacMapTrail = new HashMap(1);
    private HashMap _accesspointMapTrail = new HashMap(1);
    private HashMap _bssidMapTrail = new HashMap(1);
    private HashMap _pkidMapTrail = new HashMap(1);
    private HashMap _unlocatedPhoneMapTrail = new HashMap();
    private HashMap _macPhoneInfoMapTrail = new HashMap(1);
    public HashMap macPhoneInfoTempnewTrail = new HashMap(1);
    public HashMap macPhonenontrackableTrail = new HashMap(1);
    public HashMap macPhonetrackableTrail = new HashMap(1);
    private HashMap _deviceClsMapTrail = new HashMap(1);

    /**
     * Promotes each trail map to its live counterpart by reference, then gives every trail a new
     * empty map. The switch-port, host-name and switch-name maps are not part of this swap.
     */
    private void updateOriginalHashmaps() {
        _deviceNameMacMap = _deviceNameMacMapTrail;
        _accesspointMap = _accesspointMapTrail;
        _bssidMap = _bssidMapTrail;
        _pkidMap = _pkidMapTrail;
        _unlocatedPhoneMap = _unlocatedPhoneMapTrail;
        _macPhoneInfoMap = _macPhoneInfoMapTrail;
        macPhoneInfoTempnew = macPhoneInfoTempnewTrail;
        macPhonenontrackable = macPhonenontrackableTrail;
        macPhonetrackable = macPhonetrackableTrail;
        _deviceClsMap = _deviceClsMapTrail;
        
        // The trails need new objects here rather than clear(). After the swap each trail is the
        // same object as the live map, so clearing it would empty the live data just promoted.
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
        // Each entry is changed in place and put back under the same key, so the key set never
        // changes. A key mapped to null is logged and left as it is.
        if (_macPhoneInfoMapTrail.containsKey(getOldMac)) {
            CERPhoneDetails phDet =
                    (CERPhoneDetails) _macPhoneInfoMapTrail.get(getOldMac);
            if (phDet != null) {
                if (cerClusterDeviceParams.getModel() != null) {
                    // The model only fills a type that is null or "Unknown" in any case. A known
                    // type is never overwritten, and a null model changes nothing.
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
     * Moves every trail entry from getOldMac to changedMac and writes changedMac into the details.
     * It also fills in a missing or "Unknown" phone type from the model, as updateWireslesTrails
     * does. changedMac must differ from getOldMac: the put runs before the remove, so equal keys
     * would leave no entry.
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
            // When the details are null, the old key is dropped in this map and the next three,
            // and nothing is stored under changedMac.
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
                // Unlike the other maps, a null entry here is carried over to changedMac, so
                // containsKey(changedMac) is true afterwards.
                _unlocatedPhoneMapTrail.put(changedMac, null);
            }
            _unlocatedPhoneMapTrail.remove(getOldMac);
        }
    }

    /**
     * Takes one discovery result keyed by the names below. A missing key yields null from
     * HashMap.get. The three public phone maps are assigned straight from the result, so they can
     * become null.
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

        // An absent or empty version map never reaches setIpVersionmap.
        if (map.get("VERSIONINFO") != null) {

            if (((HashMap) map.get("VERSIONINFO")).size() > 0) {

                AccessPointDiscoverManager.setIpVersionmap((HashMap) map.get("VERSIONINFO"));
            }

        }
        HashMap deviceToClusterMap = new HashMap();
        // The device-cluster map is replaced only when non-empty; otherwise setDeviceClsMap is not
        // called.
        if (map.get("DEVCLS") != null && ((HashMap) map.get("DEVCLS")).size() > 0) {
            deviceToClusterMap = (HashMap) map.get("DEVCLS");
            this.setDeviceClsMap(deviceToClusterMap);
        } else {
            _tracer.error("The Device cluster Map is Empty");
        }

        // An exception while taking the access-point, BSSID or PKID maps is logged, and the rest
        // of the update still runs.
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



        // The phone list is posted before the maps are swapped. postPhoneInfoToProxy catches every
        // exception, so a failed or slow POST delays the update but cannot stop it.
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
        }
        // The six maps are assigned together and the derived mappings rebuilt from them before the
        // lock is released. The rebuild calls must follow the assignments because they read these
        // fields.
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
        // The check clears the first-discovery flag as a side effect, so it runs once per update.
        if (isSendingLocationChangesRequired()) {
            sendChangedSwitchPortInfo();
        }
        // Epoch milliseconds as a decimal string.
        setTimeStamp("" + System.currentTimeMillis());
        storeOldData();
    }

    /**
     * Looks up the upper-cased device name. Returns null for a null map or name, and the stored
     * value as it is when that is null or empty. Otherwise it returns the text between the first
     * '(' and the last character, e.g. "ap1 (00:11:22:33:44:55)" gives "00:11:22:33:44:55".
     * Without a '(', indexOf gives -1, so only the last character is dropped.
     */
    public String getBssidforDeviceName(String deviceName) {
        String bssid = "";
        String str = null;
        try {

            if ((_bssidMap == null) || (deviceName == null) || deviceName == "") {
                return null;
            }


            deviceName = deviceName.toUpperCase();
            bssid = (String) _bssidMap.get(deviceName);
            _tracer.debug("Bssid :" + bssid);
            if (bssid == null || bssid == "") {
                return bssid;
            }
            // the BSSID is taken from between the first '(' and the last character
            int i = bssid.indexOf('(');

            int j = bssid.length();

            str = bssid.substring(i + 1, j - 1);

        } catch (Exception ex) {
            _tracer.error("Inside getBssidforDeviceName" + ex);
            ex.printStackTrace();
            // str is still null here when substring threw, e.g. for the one-character value "(".
            return str;
        }
        _tracer.debug("bssid for device" + deviceName + "is :" + str);
        return str;
    }

    /**
     * Scans every access point and compares getBssidwithmask exactly and case-sensitively. The
     * loop does not stop at a match, so the last match wins. Returns null for null or empty input
     * and "" when nothing matches. An exception during the scan is logged, and the location found
     * so far is returned.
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
     * Posts the device names from phoneMap as a JSON array to this host's own name on port 8443.
     * Each name is cut from the value's toString between the first "DevName" and "TrackedDevName",
     * then taken after the first ':' and trimmed. For example, "DevName: phone1 TrackedDevName: x"
     * gives "phone1". Values lacking either marker are skipped, so "[]" can be sent. The method
     * logs and never throws.
     */
    public void postPhoneInfoToProxy(HashMap phoneMap) {
        HttpsURLConnection urlConnection = null;

        try {
            String protocol = "https";

            String host = InetAddress.getLocalHost().getHostName();

            int port = 8443;

            String cerPath = "/cerprovider/devices";
            String value = "";
            JSONArray list = new JSONArray();
            Iterator it = phoneMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                value = pairs.getValue().toString();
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
            // trustAllCerts holds the platform default trust managers. If it is null,
            // SSLContext.init falls back to the installed default trust managers.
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
            // Bounds only connection setup; reading the response code uses the platform's read
            // timeout.
            urlConnection.setConnectTimeout(500);

            DataOutputStream outStream =
                    new DataOutputStream(urlConnection.getOutputStream());

            _tracer.info("List of JSON strings--" + list.toString());
            outStream.writeBytes(list.toString());
            outStream.flush();
            outStream.close();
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
                // disconnect runs on every path, including after an exception.
                urlConnection.disconnect();
            }
            urlConnection = null;
        }
    }
    // Trust managers from the platform default trust store
    TrustManager[] trustAllCerts = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((java.security.KeyStore) null);
            return tmf.getTrustManagers();
        } catch (java.security.GeneralSecurityException e) {
            // A null result is passed to SSLContext.init as is.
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
        // Checks run in order: the mail setting, then whether this server group is active, then
        // the administrator address and SMTP server. The first failing check returns false. An
        // E911AdminException also yields false.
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
                // The first-discovery flag is cleared only when every setting check passes. While
                // mail is not configured, the flag stays set, so the first discovery after it is
                // configured is still not reported.
                if (!Aggregator.instance().isFirstDiscovery()) {
                    return true;
                }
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

}

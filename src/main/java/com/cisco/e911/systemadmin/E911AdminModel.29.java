package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.vos.platform.api.manager.ClusterManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel {
    private static E911TracerLog _tracer;
    private static Object _serverGroupParamsLock;
    private static Object _ccmClusterMgrLock;

    /**
     * Checks the CCM seed, primary provider and the two backup providers against the CCMs and
     * providers already stored in the session. It returns a table keyed "CCM", "Provider",
     * "Backup" and "Backup1", each holding "Success", "DNSLookupFailure", "SameProvider" or
     * "Duplicate". Names are compared by resolved IP, so two host names for one address count as
     * the same.
     */
    public static Hashtable checkForDuplicate(HttpSession ses, String ccmseed, String provider, String prov1, String prov2) {
        String ccmIP = null;
        String providerIP = null;
        String prov1IP = null;
        String prov2IP = null;
        Hashtable ht = new Hashtable(3, (float)0.75);
        ht.put("CCM", "Success");
        ht.put("Provider", "Success");
        ht.put("Backup", "Success");
        ht.put("Backup1", "Success");
        ccmIP = E911AdminModel.getIPByName(ccmseed);
        if (ccmIP == null) {
            ht.put("CCM", "DNSLookupFailure");
        }
        if ((providerIP = E911AdminModel.getIPByName(provider)) == null) {
            ht.put("Provider", "DNSLookupFailure");
        }
        if (prov1 != null && !prov1.trim().equals("")) {
            prov1IP = E911AdminModel.getIPByName(prov1);
        }
        if (prov1IP == null) {
            ht.put("Backup", "DNSLookupFailure");
        }
        if (prov2 != null && !prov2.trim().equals("")) {
            prov2IP = E911AdminModel.getIPByName(prov2);
        }
        if (prov2IP == null) {
            ht.put("Backup1", "DNSLookupFailure");
        }
        // The SameProvider checks return at the first match. At most one SameProvider is reported,
        // and the stored lists are not scanned.
        try {
            if (prov1IP != null && prov1IP.equals(providerIP)) {
                ht.put("Backup", "SameProvider");
                return ht;
            }
            if (prov2IP != null && prov2IP.equals(providerIP)) {
                ht.put("Backup1", "SameProvider");
                return ht;
            }
            if (prov2IP != null && prov2IP.equals(prov1IP)) {
                _tracer.info("backupIP1 " + prov2IP);
                _tracer.info("backupIP " + prov1IP);
                ht.put("Backup1", "SameProvider");
                return ht;
            }
        }
        catch (Exception ex) {
            _tracer.error(ex.getMessage());
        }
        // Both session lists must be set; a missing one fails at elements() with a
        // NullPointerException.
        Vector ccms = (Vector)ses.getAttribute("allccmlist");
        Vector providers = (Vector)ses.getAttribute("allproviderlist");
        boolean ccm_dup = false;
        boolean prov_dup = false;
        boolean back_dup = false;
        boolean back_dup1 = false;
        Enumeration enumc = ccms.elements();
        while (enumc.hasMoreElements()) {
            String ccm = (String)enumc.nextElement();
            String ip = E911AdminModel.getIPByName(ccm);
            // Any stored entry that does not resolve marks every field not yet flagged Duplicate
            // as DNSLookupFailure, even if the submitted names resolved. In this first loop
            // prov_dup, back_dup and back_dup1 are always false, so one unresolved CCM marks all
            // four fields.
            if (ip == null) {
                if (!ccm_dup) {
                    ht.put("CCM", "DNSLookupFailure");
                }
                if (!prov_dup) {
                    ht.put("Provider", "DNSLookupFailure");
                }
                if (!back_dup) {
                    ht.put("Backup", "DNSLookupFailure");
                }
                if (!back_dup1) {
                    ht.put("Backup1", "DNSLookupFailure");
                }
            }
            if (ip == null || !ip.equals(ccmIP)) continue;
            ht.put("CCM", "Duplicate");
            ccm_dup = true;
        }
        enumc = providers.elements();
        while (enumc.hasMoreElements()) {
            String prov = (String)enumc.nextElement();
            String ip = E911AdminModel.getIPByName(prov);
            if (ip == null) {
                if (!prov_dup) {
                    ht.put("Provider", "DNSLookupFailure");
                }
                if (!back_dup) {
                    ht.put("Backup", "DNSLookupFailure");
                }
                if (!back_dup1) {
                    ht.put("Backup1", "DNSLookupFailure");
                }
            }
            if (ip != null && ip.equals(providerIP)) {
                ht.put("Provider", "Duplicate");
                prov_dup = true;
            }
            if (ip != null && ip.equals(prov1IP)) {
                ht.put("Backup", "Duplicate");
                back_dup = true;
            }
            if (ip == null || !ip.equals(prov2IP)) continue;
            ht.put("Backup1", "Duplicate");
            back_dup1 = true;
        }
        // The final overrides win over everything above. A null seed or provider, and a null or
        // blank backup, always end as "Success" because those fields were not submitted.
        if (ccmseed == null) {
            ht.put("CCM", "Success");
        }
        if (provider == null) {
            ht.put("Provider", "Success");
        }
        if (prov1 == null || prov1.trim().equals("")) {
            ht.put("Backup", "Success");
        }
        if (prov2 == null || prov2.trim().equals("")) {
            ht.put("Backup1", "Success");
        }
        return ht;
    }

    /**
     * Steps run in this order: check that the publisher is active, load the cluster, ask discovery
     * to drop the seed, delete the cluster, notify ldap and tel, then notify the subscriber if
     * there is more than one node. The outcome is left in the session as "opstatus".
     */
    public static void deleteClusterData(HttpSession ses) throws Exception {
        _tracer.debug("Inside E911AdminModel.deleteClusterData()");
        String engineID = (String)ses.getAttribute("engineid");
        String sel = (String)ses.getAttribute("deletedccm");
        String selProvider = "";
        _tracer.debug("Discovery Engine ID is " + engineID + " seed CCM " + sel);
        // Stops before anything is changed.
        if (!CERDBManager.getInstance().isPublisherActive()) {
            _tracer.error("Could not delete Cluster : Publisher is not active");
            ses.setAttribute("opstatus", "DeleteFailed");
            return;
        }
        E911CCMCluster ccm = null;
        // Only the lookup is held under the cluster manager lock. The runtime events below are
        // sent without it.
        synchronized (_ccmClusterMgrLock) {
            try {
                ccm = E911CCMClusterManager.instance().getE911CCMCluster(sel, engineID, false);
            }
            catch (Exception ex) {
                ses.setAttribute("opstatus", "InvalidSelection");
                _tracer.error(ex.getMessage());
                return;
            }
            // A failed read is only logged; selProvider stays "" and is sent as oldProvider.
            try {
                selProvider = ccm.getProvider();
            }
            catch (Exception exception) {
                _tracer.error("Failed to get Primary Provider for " + ccm + " Exception is " + exception);
            }
        }
        // Discovery must answer "success" before the cluster is deleted. A non-success reply
        // returns with DeleteClusterFailed, but an exception while sending is only logged and the
        // delete still goes ahead.
        try {
            try {
                Hashtable htData = new Hashtable();
                htData.put("Provider", sel);
                htData.put("engineID", engineID);
                String sourceId = "e911.servlet";
                String[] destId = new String[]{"e911.server.discovery"};
                E911Event evt = new E911Event("", sourceId, "", destId, "", htData, "Delete", "DeleteCCMSeed");
                _tracer.info("Event data send to runtime is " + evt);
                _tracer.debug("About to update runtime (Delete - Cluster)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                String status = "";
                // A reply with no entry for the destination leaves status "", which counts as
                // failure.
                if (ht.containsKey(destId[0])) {
                    status = (String)ht.get(destId[0]);
                }
                if (!status.equals("success")) {
                    _tracer.error("Event to runtime failed (Delete - Cluster) :" + status);
                    ses.setAttribute("opstatus", "DeleteClusterFailed");
                    return;
                }
                _tracer.info("Runtime update of discovery failed. CCM will not be deleted(Delete - Cluster)");
            }
            catch (Exception ex) {
                _tracer.error("Could not update runtime (Delete - Cluster) :" + ex.getMessage());
            }
            // The cluster is removed before ldap and tel are told. If a later step fails, opstatus
            // reports that failure but the cluster is already gone.
            try {
                synchronized (_ccmClusterMgrLock) {
                    E911CCMClusterManager.instance().deleteE911CCMCluster(ccm, engineID);
                }
                _tracer.info("Cluster deleted.");
            }
            catch (Exception ex) {
                _tracer.error("Could not delete Cluster : " + ex.getMessage());
                ses.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            try {
                String[] destId = new String[]{"e911.server.ldap", "e911.server.tel"};
                Hashtable htData = new Hashtable();
                htData.put("Provider", sel);
                htData.put("oldProvider", selProvider);
                htData.put("engineID", engineID + "");
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "", destId, "", htData, "Delete", "CCMClusterDetails");
                _tracer.info("Event data send to runtime is " + evt);
                _tracer.debug("About to update runtime (Delete - Cluster)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                String status = "";
                // status ends as the first reply that is not "success", or as the last one read. A
                // destination missing from the reply keeps the previous value. For example, ldap
                // "success" with tel absent gives "success", while ldap absent gives "".
                for (int i = 0; i < destId.length; ++i) {
                    if (ht.containsKey(destId[i])) {
                        status = (String)ht.get(destId[i]);
                    }
                    if (status.equals("success")) continue;
                    break;
                }
                if (!status.equals("success")) {
                    _tracer.error("Event to runtime failed (Delete - Cluster) :" + status);
                    // The raw reply string is stored as opstatus, not a fixed code.
                    ses.setAttribute("opstatus", status);
                    return;
                }
                _tracer.info("Runtime updated (Delete - Cluster)");
                // A single node means a standalone publisher, so there is no subscriber to update.
                if (ClusterManager.getInstance().getClusterNodes().size() <= 1) {
                    _tracer.debug("No need to update Subscriber (Update - Cluster) because this is a standalone Publisher");
                    ses.setAttribute("opstatus", "DeleteSuccess");
                    return;
                }
                _tracer.debug("About to update Subscriber (Delete - Cluster)");
                // The same event sent to ldap and tel is forwarded to the subscriber.
                String statusSub = AdminUpdateManager.getInstance().updateSubscriber(evt);
                if (!statusSub.equals("success")) {
                    _tracer.error("Event to Subscriber failed (Delete - Cluster) :" + statusSub);
                    ses.setAttribute("opstatus", statusSub);
                    return;
                }
                _tracer.info("Subscriber updated (Delete - Cluster)");
            }
            catch (Exception ex) {
                _tracer.error("Could not update runtime (Delete - Cluster) :" + ex.getMessage());
                ses.setAttribute("opstatus", "ConnectionFailed");
                return;
            }
            // Reached only after the subscriber also answered "success".
            ses.setAttribute("opstatus", "DeleteSuccess");
        }
        catch (Exception ex) {
            _tracer.error("Could not delete cluster :" + ex.getMessage());
            ses.setAttribute("opstatus", "DeleteFailed");
            return;
        }
    }

    /**
     * Copies a cluster into form parameters. Each field is read in its own try, so a failing
     * getter blanks only that field and the rest are still filled. JTAPI user name and password
     * are decrypted here.
     */
    public static E911ClusterParams getClusterData(E911CCMCluster ccm) {
        _tracer.debug("Inside E911AdminModel.getClusterData()");
        E911ClusterParams v = new E911ClusterParams();
        try {
            v.providerName = ccm.getClusterName();
        }
        catch (Exception ex) {
            v.providerName = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.providerName = ccm.getProvider();
        }
        catch (E911AdminException ex) {
            v.providerName = "";
            _tracer.error(ex.getMessage());
        }
        try {
            String user = ccm.getProviderUsername();
            v.jtapiUserName = PasswordUtils.decryptPasswordUsingCCMEncryption(user);
        }
        catch (E911AdminException ex) {
            v.jtapiUserName = "";
            _tracer.error(ex.getMessage());
        }
        try {
            String pass = ccm.getProviderPassword();
            v.jtapiPassword = PasswordUtils.decryptPasswordUsingCCMEncryption(pass);
        }
        catch (E911AdminException ex) {
            v.jtapiPassword = "";
            _tracer.error(ex.getMessage());
        }
        try {
            String[] st = ccm.getBackupCTIManagerInfo();
            int i = 0;
            while (i < st.length) {
                String backup = st[i];
                // Each backup entry is a "|"-separated list of tag=value pairs, and the value is
                // everything after the first "=". For example,
                // "CTIManager=host1|CTIManager1=host2" gives backProviderName "host1" and
                // backProviderName1 "host2". Later entries overwrite earlier ones.
                StringTokenizer btoken = new StringTokenizer(backup, "|");
                while (btoken.hasMoreTokens()) {
                    String token = btoken.nextToken();
                    StringTokenizer dtoken = new StringTokenizer(token, "=");
                    String tagToken = dtoken.nextToken();
                    if (tagToken.equals("CTIManager")) {
                        v.backProviderName = token.substring(token.indexOf("=") + 1, token.length());
                    }
                    if (!tagToken.equals("CTIManager1")) continue;
                    v.backProviderName1 = token.substring(token.indexOf("=") + 1, token.length());
                }
                ++i;
            }
        }
        catch (Exception ex) {
            // Only backProviderName is cleared on error. backProviderName1 keeps whatever was read
            // before the failure.
            v.backProviderName = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.telephonyBeginAddr = ccm.getTelephonyPortBeginAddress();
        }
        catch (E911AdminException ex) {
            v.telephonyBeginAddr = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.numTelephonyPorts = ccm.getNumTelephonyPorts() + "";
        }
        catch (E911AdminException ex) {
            v.numTelephonyPorts = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.seedCallManager = ccm.getSeedCCM();
        }
        catch (E911AdminException ex) {
            v.seedCallManager = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.rpAddress = ccm.getOnsiteAlertRP();
        }
        catch (E911AdminException ex) {
            v.rpAddress = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.enableJTAPISecurity = ccm.getEnableJTAPISecurity();
        }
        catch (E911AdminException ex) {
            v.enableJTAPISecurity = false;
            _tracer.error(ex.getMessage());
        }
        try {
            String tftpresult = ccm.getTFTPServer();
            Vector tftpServers = E911AdminModel.getTFTPList(tftpresult);
            // Only one or two TFTP servers are copied. Three or more leave both TFTP fields as
            // they were.
            if (tftpServers.size() == 0) {
                v.tftpServer = "";
                _tracer.debug("NO TFTP Server found!!");
            } else if (tftpServers.size() == 1) {
                v.tftpServer = tftpServers.get(0).toString();
            } else if (tftpServers.size() == 2) {
                v.tftpServer = tftpServers.get(0).toString();
                v.backuptftpServer = tftpServers.get(1).toString();
            }
        }
        catch (E911AdminException ex) {
            v.tftpServer = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.capfServer = ccm.getCAPFServer();
        }
        catch (E911AdminException ex) {
            v.capfServer = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.instanceID_p = ccm.getinstanceID_p();
        }
        catch (E911AdminException ex) {
            v.instanceID_p = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.instanceID_s = ccm.getinstanceID_s();
        }
        catch (E911AdminException ex) {
            v.instanceID_s = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.authString_p = ccm.getAuthString_p();
        }
        catch (E911AdminException ex) {
            v.authString_p = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.authString_s = ccm.getAuthString_s();
        }
        catch (E911AdminException ex) {
            v.authString_s = "";
            _tracer.error(ex.getMessage());
        }
        try {
            v.tftpport = ccm.getTFTPPort();
        }
        catch (E911AdminException ex) {
            // Default ports used when the stored value cannot be read.
            v.tftpport = 69;
            _tracer.error(ex.getMessage());
        }
        try {
            v.capfport = ccm.getCAPFPort();
        }
        catch (E911AdminException ex) {
            v.capfport = 3804;
            _tracer.error(ex.getMessage());
        }
        _tracer.info("Backup CTI Manager " + v.backProviderName);
        _tracer.info("Backup CTI Manager 1" + v.backProviderName1);
        // The AXL getters are outside any try, and null is turned into "" for the form. The AXL
        // password is returned as stored, unlike the JTAPI credentials.
        v.axlUsername = ccm.getAxlUserName();
        if (v.axlUsername == null) {
            v.axlUsername = "";
        }
        v.axlPassword = ccm.getAxlPassword();
        if (v.axlPassword == null) {
            v.axlPassword = "";
        }
        v.axlPortNo = ccm.getAxlPortNo();
        v.enableSNMPV3 = ccm.getEnableSnmpV3();
        return v;
    }

    /**
     * Writes form parameters into the given cluster and returns that same object. Each JTAPI field
     * is set in its own try, so one failure does not stop the others.
     */
    public static E911CCMCluster setClusterData(E911ClusterParams data, E911CCMCluster ccm) {
        _tracer.debug("Inside E911AdminModel.setClusterData()");
        try {
            ccm.setProvider(data.providerName);
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
        }
        try {
            String user = PasswordUtils.encryptPasswordUsingCCMEncryption(data.jtapiUserName);
            ccm.setProviderUsername(user);
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
        }
        try {
            // An empty JTAPI password keeps the stored one. jtapiPassword must not be null,
            // because only E911AdminException is caught.
            if (!data.jtapiPassword.equals("")) {
                String pass = PasswordUtils.encryptPasswordUsingCCMEncryption(data.jtapiPassword);
                ccm.setProviderPassword(pass);
            } else {
                _tracer.info("JTAPI Password unchanged");
            }
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
        }
        try {
            String[] backup = new String[2];
            // Written in the tag=value form that getClusterData parses. A null name is stored as
            // "CTIManager=null".
            backup[0] = "CTIManager=" + data.backProviderName;
            backup[1] = "CTIManager1=" + data.backProviderName1;
            ccm.setBackupCTIManagerInfo(backup);
        }
        catch (Exception ex) {
            _tracer.error(ex.getMessage());
        }
        try {
            ccm.setTelephonyPortBeginAddress(data.telephonyBeginAddr);
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
        }
        try {
            int i = 0;
            try {
                // A port count that is not a number is stored as 0.
                i = Integer.parseInt(data.numTelephonyPorts);
            }
            catch (NumberFormatException ex) {
                _tracer.error(ex.getMessage());
                i = 0;
            }
            ccm.setNumTelephonyPorts(i);
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
        }
        ccm.setOnsiteAlertRP(data.rpAddress);
        ccm.setEnableJTAPISecurity(data.enableJTAPISecurity);
        ccm.setCAPFServer(data.capfServer);
        // Stored as "primary;backup". An empty backup gives "primary;".
        ccm.setTFTPServer(data.tftpServer + ";" + data.backuptftpServer);
        ccm.setAuthString_p(data.authString_p);
        ccm.setAuthString_s(data.authString_s);
        ccm.setCAPFPort(data.capfport);
        ccm.setTFTPPort(data.tftpport);
        ccm.setinstanceID_p(data.instanceID_p);
        ccm.setinstanceID_s(data.instanceID_s);
        ccm.setAxlUserName(data.axlUsername);
        // A blank AXL password keeps the stored one, so axlPassword must be non-null.
        if (data.axlPassword.trim().length() > 0) {
            ccm.setAxlPassword(PasswordUtils.encryptPasswordUsingCCMEncryption(data.axlPassword));
        }
        ccm.setAxlPortNo(data.axlPortNo);
        ccm.setEnableSnmpV3(data.enableSNMPV3);
        return ccm;
    }

    /**
     * Reloads the server group parameters under the same lock as the interval setters, so a reload
     * cannot interleave with a set and write. The error is logged and rethrown.
     */
    public static void refreshSchedule() throws E911AdminException {
        _tracer.debug("Inside E911AdminModel.refreshSChedule()");
        try {
            synchronized (_serverGroupParamsLock) {
                E911ServerGroupParameters.instance().refresh();
            }
        }
        catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            _tracer.error("Could not refresh schedule from Database :" + ex.getMessage());
            throw ex;
        }
    }

    /**
     * The session value is in minutes and is stored in seconds, so "15" becomes 900. A missing or
     * non-numeric value gives InvalidData. There is no range check: negative values pass, and
     * anything above 35791394 minutes overflows int when multiplied by 60.
     */
    public static void saveDiscoveryInterval(HttpSession ses) {
        _tracer.debug("Inside E911AdminModel.saveDiscoverInterval()");
        String interval = (String)ses.getAttribute("interval");
        int time = 0;
        try {
            time = Integer.parseInt(interval);
            time *= 60;
        }
        catch (NumberFormatException ex) {
            _tracer.error(ex.getMessage());
            _tracer.error("Invalid incremental discovery value :" + ex.getMessage());
            ses.setAttribute("opstatus", "InvalidData");
            return;
        }
        try {
            // Set and write share one lock, so another save cannot change the value between them.
            synchronized (_serverGroupParamsLock) {
                E911ServerGroupParameters.instance().setIncrementalDiscoveryInterval(time);
                E911ServerGroupParameters.instance().write();
            }
            _tracer.info("Incremental Discovery interval saved.");
            // Success is recorded before the event is sent. A failed send is only logged and does
            // not change opstatus.
            ses.setAttribute("opstatus", "UpdateSuccess");
            try {
                String[] destId = new String[]{"e911.server.ldap"};
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "", destId, "", new Hashtable(1), "Modify", "ServerGroupSchedule");
                _tracer.info("Event data send to runtime is " + evt);
                _tracer.debug("About to update runtime (UPDATE - INCREMENTAL SCHEDULE)");
                SystemUpdateManager.getInstance().sendEvent(evt);
            }
            catch (Exception ex) {
                _tracer.error(ex.getMessage());
                _tracer.error("Failed to send event ");
            }
        }
        catch (E911AdminException ex) {
            _tracer.error("Could not save the incemental Discovery interval :" + ex.getMessage());
            ses.setAttribute("opstatus", "UpdateFailed");
            return;
        }
    }

    /**
     * Same flow as saveDiscoveryInterval, using "axlinterval" and the AXL interval. It sends the
     * same "ServerGroupSchedule" event to ldap.
     */
    public static void saveAXLDiscoveryInterval(HttpSession ses) {
        _tracer.debug("Inside E911AdminModel.saveAXLDiscoverInterval()");
        String axlinterval = (String)ses.getAttribute("axlinterval");
        int time = 0;
        try {
            time = Integer.parseInt(axlinterval);
            time *= 60;
        }
        catch (NumberFormatException ex) {
            _tracer.error(ex.getMessage());
            _tracer.error("Invalid AXL incremental discovery value :" + ex.getMessage());
            ses.setAttribute("opstatus", "InvalidData");
            return;
        }
        try {
            synchronized (_serverGroupParamsLock) {
                E911ServerGroupParameters.instance().setAXLIncrementalDiscoveryInterval(time);
                E911ServerGroupParameters.instance().write();
            }
            _tracer.info("AXL Incremental Discovery interval saved.");
            ses.setAttribute("opstatus", "UpdateSuccess");
            try {
                String[] destId = new String[]{"e911.server.ldap"};
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "", destId, "", new Hashtable(1), "Modify", "ServerGroupSchedule");
                _tracer.info("Event data send to runtime is " + evt);
                _tracer.debug("About to update runtime (UPDATE - AXL INCREMENTAL SCHEDULE)");
                SystemUpdateManager.getInstance().sendEvent(evt);
            }
            catch (Exception ex) {
                _tracer.error(ex.getMessage());
                _tracer.error("Failed to send event ");
            }
        }
        catch (E911AdminException ex) {
            _tracer.error("Could not save the AXL incemental Discovery interval :" + ex.getMessage());
            ses.setAttribute("opstatus", "UpdateFailed");
            return;
        }
    }
}

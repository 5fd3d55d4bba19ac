package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel
{
    private static E911TracerLog _tracer;
    /**
     * Every CERIPSubnetManager call in this class is made while holding this lock, which
     * serializes subnet reads and writes across admin requests.
     */
    private static Object _ipSubnetMgrLock;
    
    /**
     * Both the ERL name and the search value are upper-cased, so every match ignores case. Match
     * codes run 0 to 5, and any other code returns an empty list. Any exception, such as a null
     * ERL name, stops the scan and returns only the matches found so far.
     */
    private static Vector searchWithERL(HashMap table, SearchObj criteria)
    {
        Vector result = new Vector();
        _tracer.info("Search Criteria is match=" + criteria.match + " value="
            + criteria.value);
        try {
            Iterator keys = table.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                _tracer.info("Key:" + key);
                E911AccessPoints ap = (E911AccessPoints) table.get(key);
                String erlName = ap.getErlName().toUpperCase();
                String searchVal = criteria.value.toUpperCase();
                CERAccessPointParama cerAccParama = null;
                switch (criteria.match) {
                case 0: // "=" /exact match
                    if (erlName.equalsIgnoreCase(searchVal)) {
                        if (erlName.indexOf(searchVal) != -1) {
                            cerAccParama = apSearch(ap);
                            result.addElement(cerAccParama);
                        }
                    }
                    break;
                case 1: // "contains"
                    if (erlName.indexOf(searchVal) != -1) {
                        cerAccParama = apSearch(ap);
                        result.addElement(cerAccParama);
                    }
                    break;
                case 2: // "starts with"
                    if (erlName.startsWith(searchVal)) {
                        cerAccParama = apSearch(ap);
                        result.addElement(cerAccParama);
                    }
                    break;
                case 3: // "ends with"
                    if (erlName.endsWith(searchVal)) {
                        cerAccParama = apSearch(ap);
                        result.addElement(cerAccParama);
                    }
                    break;
                case 4: // "not empty"
                    if (!erlName.trim().equals("")) {
                        cerAccParama = apSearch(ap);
                        result.addElement(cerAccParama);
                    }
                    break;
                case 5: // "empty"
                    if (erlName.trim().equals("")) {
                        cerAccParama = apSearch(ap);
                        result.addElement(cerAccParama);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Exception in searching AP with ERL" + ex);
        }
        _tracer.info("List is" + result);
        return result;
    }
    
    /**
     * Copies only the display fields. The phone list is reduced to its size.
     */
    private static CERAccessPointParama apSearch(E911AccessPoints ap)
    {
        CERAccessPointParama cerAccParama = new CERAccessPointParama();
        cerAccParama.portorssid = ap.getPortorssid();
        cerAccParama.accessname = ap.getName();
        cerAccParama.bssidwithmask = ap.getBssidwithmask();
        cerAccParama.location = ap.getWaplocation();
        cerAccParama.erlName = ap.getErlName(); // For ERL Name
        cerAccParama.phoneListSize = ap.getCerphoneDetails().size();
        return cerAccParama;
    }
    
    /**
     * The table maps subnet ID to ERL name, and the result holds the matching subnet IDs. This
     * method has no catch block, so its exceptions reach searchIPSubnet and become
     * "LoadIPSubnetFailed".
     */
    private static Vector searchIPSubnetsOnERL(Hashtable table,
        SearchObj criteria)
    {
        Vector result = new Vector();
        _tracer.info("Search Criteria is match=" + criteria.match + " value="
            + criteria.value);
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Lower-cases the name once per entry. The search value is lower-cased in each case
            // below, so matching ignores case.
            String erlName = ((String) table.get(key)).toLowerCase();
            switch (criteria.match) {
            case 0: // "=" /exact match
                if (erlName.equals(criteria.value.toLowerCase())) {
                    result.addElement(key);
                }
                break;
            case 1: // "contains"
                if (erlName.indexOf(criteria.value.toLowerCase()) != -1) {
                    result.addElement(key);
                }
                break;
            case 2: // "starts with"
                if (erlName.startsWith(criteria.value.toLowerCase())) {
                    result.addElement(key);
                }
                break;
            case 3: // "ends with"
                if (erlName.endsWith(criteria.value.toLowerCase())) {
                    result.addElement(key);
                }
                break;
            case 4: // "not empty"
                if (!erlName.trim().equals("")) {
                    result.addElement(key);
                }
                break;
            case 5: // "empty"
                if (erlName.trim().equals("")) {
                    result.addElement(key);
                }
                break;
            }
        }
        return result;
    }
    
    /**
     * Reads the criteria and paging values from the session and writes back the totals, page
     * numbers and the current page of subnet rows. A missing or wrong-typed session value lands in
     * the catch block.
     */
    public static void searchIPSubnet(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.searchIPSubnet");
        try {
            Hashtable table = getIPSubnetERLTable();
            SearchObj sob = (SearchObj) session
                .getAttribute("ipsubnetsearchparameter");
            Vector list = searchIPSubnetsOnERL(table, sob);
            int size = ((Integer) session.getAttribute("pagesize")).intValue();
            int start = ((Integer) session.getAttribute("startat")).intValue();
            // A start past the end, as after a narrower search, falls back to the first record
            // instead of showing an empty page.
            if (start > list.size()) {
                start = 1;
            }
            int total = list.size(); // total records
            // Rounds up to whole pages. For example, 25 records at size 10 give 3 pages, and 20
            // records give 2. A pagesize of 0 throws here and ends in "LoadIPSubnetFailed".
            int lastpage = (total % size == 0) ? (total / size)
                : (total / size) + 1; // last page no.
            // For example, start 11 at size 10 gives page 2, and start 1 gives page 1.
            int page = (start / size) + 1; // current page no.
            session.setAttribute("ipsubnettotal", "" + total);
            session.setAttribute("lastpage", "" + lastpage);
            session.setAttribute("curpage", "" + page);
            session.setAttribute("pagestart", "" + start);
            // Caps the last row shown at the total. For example, start 21, size 10 and 25 records
            // give rows 21 to 25.
            int end = ((start + size - 1) < total) ? (start + size - 1) : total;
            session.setAttribute("pageend", "" + end);
            list = getIPSubnetPage(list, start, size, session);
            session.setAttribute("ipsubnetlist", list);
            session.setAttribute("opstatus", " ");
            return;
        } catch (Exception e) {
            _tracer.error("Could not load IP Subnet details :" + e.getMessage());
            session.setAttribute("opstatus", "LoadIPSubnetFailed");
            return;
        }
    }
    
    public static Vector getIPSubnetPage(Vector list, int startAt, int pageSize,
        HttpSession session)
    {
        _tracer.debug("Inside E911adminModel.getIPSubnetPage()");
        /** sort the list * */
        Enumeration items = list.elements();
        Array arr = new Array();
        while (items.hasMoreElements()) {
            arr.add((String) items.nextElement());
        }
        // Sorting the IDs first keeps the same startAt mapping to the same records from one
        // request to the next.
        Sorting.sort(arr);
        Vector data = new Vector();
        int j = 1;
        synchronized (_ipSubnetMgrLock) {
            // j counts slots used, not rows added. An ID that fails lookup or has the other
            // address family still uses up a slot, so a page can hold fewer than pageSize rows.
            // startAt is 1-based, so startAt 11 with pageSize 10 reads sorted entries 10 through
            // 19.
            for (int i = startAt - 1; i < arr.size() && j <= pageSize; i++, j++) {
                String subnetID = (String) arr.at(i);
                CERIPSubnet ipSubnet = null;
                try {
                    ipSubnet = CERIPSubnetManager.instance().getIPSubnet(
                        subnetID, false);
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                    continue;
                }
                // The address family comes from the session, so one search shows either IPv4 or
                // IPv6 subnets, never both.
                boolean ipv6 = isIPv6(session);
                _tracer.debug("<-- isipv6 in session = " + ipv6 + "-->");
                
                CERIPSubnetParams param = null;
                param = getIPSubnetParamsCheckType(ipSubnet, ipv6);
                if (param != null) {
                    data.addElement(param);
                }
            }
        }
        return data;
    }
    
    /** This method populates Params from the values of the IP subnet record * */
    public static CERIPSubnetParams getIPSubnetParams(CERIPSubnet ipSubnet)
    {
        CERIPSubnetParams params = new CERIPSubnetParams();
        try {
            params.subnetID = ipSubnet.getIPSubnetID();
            _tracer.debug("IP Subnet ID = " + params.subnetID);
        } catch (E911AdminException e) {
            params.subnetID = "";
            _tracer.error(e.getMessage());
        }
        try {
            params.subnetMask = ipSubnet.getIPSubnetMask();
            _tracer.debug("IP Subnet Mask = " + params.subnetMask);
        } catch (E911AdminException e) {
            params.subnetMask = "";
            _tracer.error(e.getMessage());
        }
        try {
            params.erlName = ipSubnet.getERLName();
            _tracer.debug("ERLName = " + params.erlName);
        } catch (E911AdminException e) {
            params.erlName = "";
            _tracer.error(e.getMessage());
        }
        try {
            params.location = ipSubnet.getLocation();
            _tracer.info("Location = " + params.location);
        } catch (Exception e) {
            params.location = "";
            _tracer.error(e.getMessage());
        }
        try {
            params.isipv6 = ipSubnet.getIsIPv6();
            _tracer.info("isipv6 = " + params.isipv6);
        } catch (Exception e) {
            params.isipv6 = false;
            _tracer.error(e.getMessage());
        }
        try {
            params.nontrackipphone = ipSubnet.getIsnontrackipphone();
            _tracer.info("isnontrackipphone = " + params.nontrackipphone);
        } catch (Exception e) {
            params.nontrackipphone = false;
            _tracer.error(e.getMessage());
        }
        return params;
    }
    
    public static CERIPSubnetParams getIPSubnetParamsCheckType(
        CERIPSubnet ipSubnet, boolean type)
    {
        CERIPSubnetParams params = getIPSubnetParams(ipSubnet);
        // Returns null when the record's address family differs from the one asked for, so callers
        // must skip null results.
        if (params.isipv6 == type)
            return params;
        else
            return null;
    }
    
    /** This method populates values from the Params into the IP subnet record * */
    public static CERIPSubnet setIPSubnetParams(CERIPSubnetParams params,
        CERIPSubnet ipSubnet)
    {
        // Each setter fails on its own and is only logged. The record is always returned and
        // callers save it even if some fields were not set.
        try {
            ipSubnet.setIPSubnetID(params.subnetID);
        } catch (E911AdminException e) {
            _tracer.info("Failed to set Subnet ID " + e.getMessage());
        }
        try {
            ipSubnet.setIPSubnetMask(params.subnetMask);
        } catch (E911AdminException e) {
            _tracer.info("Failed to set Subnet ID " + e.getMessage());
        }
        // The ERL is written only for tracked phones. A non-tracked subnet keeps whatever ERL ID
        // the record already had, while its other fields are still overwritten.
        if (!params.nontrackipphone) {
            try {
                ipSubnet.setERLID(params.erlName);
            } catch (E911AdminException e) {
                _tracer.info("Failed to set ERL Name" + e.getMessage());
            }
        }
        try {
            ipSubnet.setLocation(params.location);
        } catch (E911AdminException e) {
            _tracer.info("Failed to set Location" + e.getMessage());
        }
        try {
            ipSubnet.setIsnontrackipphone(params.nontrackipphone);
        } catch (E911AdminException e) {
            _tracer.info("Failed to get the value" + e.getMessage());
        }
        try {
            ipSubnet.setIsIPv6(params.isipv6);
        } catch (E911AdminException e) {
            _tracer.info("Failed to set isipv6" + e.getMessage());
        }
        return ipSubnet;
    }
    
    /**
     * selstatus is set to "N" first, so any failure below leaves it at "N". It becomes "Y" only
     * after the record is stored in the session.
     */
    public static void loadSelectedIPSubnet(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.loadSelectedIPSubnet()");
        try {
            session.setAttribute("selstatus", "N");
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        try {
            String subnetID = (String) session
                .getAttribute("selectedsubnetid");
            synchronized (_ipSubnetMgrLock) {
                CERIPSubnet ipSubnet = CERIPSubnetManager.instance()
                    .getIPSubnet(subnetID, false);
                session.setAttribute("ipsubnetdata",
                    getIPSubnetParams(ipSubnet));
            }
            session.setAttribute("selstatus", "Y");
            session.setAttribute("opstatus", " ");
            _tracer.info("Selected IP Subnet data loaded.");
            return;
        } catch (Exception e) {
            _tracer.error("Could not load the selected IP Subnet :"
                + e.getMessage());
            session.setAttribute("opstatus", "InvalidSelection");
            return;
        }
    }
    
    public static void addIPSubnet(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.addIPSubnet()");
        String failureAuditMessage = "";
        String[] destId = null;
        String subnetID = null;
        try {
            CERIPSubnetParams data = (CERIPSubnetParams) session
                .getAttribute("ipsubnetdata");
            /** check if ERL exists * */
            if (!data.nontrackipphone) {
                E911Zone zone = E911ZoneManager.instance().getZone(
                    data.erlName, false);
                // Test ERLs are refused and audited before their type is looked at.
                if ((zone != null) && (zone.getIsTestERL())) {
                    failureAuditMessage = "The ERL entered is only for Synthetic Phones Testing Purposes";
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                        "IPSubnets", failureAuditMessage, "IPSubnetUpdate", 3,
                        "Failure");
                    session.setAttribute("opstatus", "TestERL");
                    return;
                }
                _tracer.debug("ERL Type is " + zone.getERLType());
                // An empty ERL type is handled as a conventional ERL. Types other than these three
                // pass without a deletion check.
                if (!zone.getERLType().equals("Conventional ERL")
                    && !zone.getERLType().equals("")) {
                    if (zone.getERLType().equals("Intrado ERL")) {
                        if (E911ZoneManager.instance().isIntradoZoneDeleted(
                            data.erlName)) {
                            session.setAttribute("opstatus", "ERLNotFound");
                            return;
                        }
                    }
                    else if (zone.getERLType().equals("Off-Premises ERL")) {
                        if (E911ZoneManager.instance()
                            .isOffPremisesZoneDeleted(data.erlName)) {
                            session.setAttribute("opstatus", "ERLNotFound");
                            return;
                        }
                    }
                }
                else {
                    if (E911ZoneManager.instance().isZoneDeleted(data.erlName)) {
                        session.setAttribute("opstatus", "ERLNotFound");
                        return;
                    }
                    
                }
            }
            
            /** Check if subnet record exists in the server * */
            CERIPSubnet ipSubnet = null;
            subnetID = data.subnetID;
            // The lookup throwing E911AdminException is the only "not found" signal here. A normal
            // return means the ID is taken, and the add is refused and audited.
            try {
                synchronized (_ipSubnetMgrLock) {
                    ipSubnet = CERIPSubnetManager.instance().getIPSubnet(
                        subnetID, false);
                }
                /** if found display error and do not add * */
                failureAuditMessage = "IP Subnet with same Subnet ID already exists.";
                AuditLogAgentClient.setAuditMessage("CER Administration",
                    "IPSubnets", failureAuditMessage, "IPSubnetUpdate", 3,
                    "Failure");
                _tracer.error("IP Subnet with same Subnet ID already exists.");
                session.setAttribute("opstatus",
                    "Subnet ID already exists.Failed to Insert Data");
                return;
            } catch (E911AdminException ex) {
                /** if not found Try adding * */
                _tracer.error(ex.getMessage());
                // Creating, filling and saving the new record happen under one hold of the lock,
                // so no other request on this lock sees the record half filled.
                synchronized (_ipSubnetMgrLock) {
                    try {
                        ipSubnet = CERIPSubnetManager.instance().getIPSubnet(
                            subnetID, true);
                    } catch (E911AdminException e) {
                        _tracer
                            .error("Cannot create new IP Subnet Record :"
                                + e.getMessage());
                        session.setAttribute("opstatus", "AddFailed");
                        return;
                    }
                    
                    /** set params from the form bean * */
                    ipSubnet = setIPSubnetParams(data, ipSubnet);
                    try {
                        CERIPSubnetManager.instance().saveIPSubnet(ipSubnet);
                        _tracer.info("New  IP Subnet Record  added.");
                    } catch (E911AdminException e) {
                        _tracer
                            .error("Could not save the new IP Subnet Record  :"
                                + e.getMessage());
                        session.setAttribute("opstatus", "AddFailed");
                        return;
                    }
                }
                try {
                    // The event is addressed to two destinations, but only the reply keyed by the
                    // first is examined below.
                    destId = new String[2];
                    destId[0] = "e911.server.ldap";
                    destId[1] = "e911.server.e911";
                    String sourceId = "e911.servlet";
                    Hashtable htData = new Hashtable();
                    htData.put("subnetID", subnetID);
                    E911Event evt = new E911Event("", sourceId, "", destId,
                        "", htData, "Add", "IPSubnetConfig");
                    _tracer.debug("About update runtime.(Insert - IP Subnet)");
                    Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                    _tracer.info("Event send to Runtime is " + evt);
                    String status = "";
                    // Only the reply from the first destination decides the outcome. A missing
                    // reply leaves status as "", which counts as a failure. The reply text itself
                    // becomes opstatus, so the page sees the runtime's own message rather than a
                    // fixed code.
                    if (ht.containsKey(destId[0])) {
                        status = (String) ht.get(destId[0]);
                    }
                    // The record is already saved at this point, so a failed or unreachable
                    // runtime update leaves the new subnet stored even though the page reports
                    // failure.
                    if (!status.equals("success")) {
                        _tracer
                            .error("Event to runtime failed (Insert -  IP Subnet) :"
                                + status);
                        session.setAttribute("opstatus", status);
                        return;
                    }
                    else {
                        _tracer.info("Runtime updated (Insert -  IP Subnet)");
                    }
                } catch (Exception e) {
                    _tracer
                        .error("Could not update runtime (Insert - IP Subnet) :"
                            + e.getMessage());
                    session.setAttribute("opstatus", "ConnectionFailed");
                    return;
                }
                session.setAttribute("opstatus", "AddSuccess");
                return;
            }
        } catch (Exception e) {
            _tracer.error("IP Subnet could not be inserted :" + e.getMessage());
            session.setAttribute("opstatus", "AddFailed");
            // opstatus was set to "AddFailed" just above, so this audit text always reports that
            // reason, not the underlying exception.
            failureAuditMessage = "Failed to Insert IPSubnet. Reason for failure : "
                + "\'" + (String) session.getAttribute("opstatus") + "\'";
            AuditLogAgentClient.setAuditMessage("CER Administration",
                "IPSubnets", failureAuditMessage, "IPSubnetUpdate", 3,
                "Failure");
            return;
        }
    }
    
    /**
     * The record to change is found by "selectedsubnetid", while the runtime event carries the ID
     * from the form data. These differ when the subnet ID itself was edited.
     */
    public static void updateIPSubnet(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.updateIPSubnet()");
        String[] destId = null;
        String selectedSubnetID = (String) session
            .getAttribute("selectedsubnetid");
        String failureAuditMessage = "";
        CERIPSubnetParams data = (CERIPSubnetParams) session
            .getAttribute("ipsubnetdata");
        try {
            /** check if ERL exists * */
            if (!data.nontrackipphone) {
                E911Zone zone = E911ZoneManager.instance().getZone(
                    data.erlName, false);
                if ((zone != null) && (zone.getIsTestERL())) {
                    session.setAttribute("opstatus", "TestERL");
                    failureAuditMessage = "Failed to assign ERL \'"
                        + data.erlName + "\' for IPSubnet \'"
                        + selectedSubnetID + "\'. Reason for failure : "
                        + "It is a Test ERL";
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                        "IPSubnets", failureAuditMessage, "IPSubnetUpdate", 3,
                        "Failure");
                    return;
                }
                _tracer.debug("ERL Type is " + zone.getERLType());
                // An empty type is handled as conventional. Any type other than conventional,
                // empty or Intrado is accepted without a deletion check.
                if (zone.getERLType().equals("Conventional ERL")
                    || zone.getERLType().equals("")) {
                    if (E911ZoneManager.instance().isZoneDeleted(data.erlName)) {
                        session.setAttribute("opstatus", "ERLNotFound");
                        return;
                    }
                }
                else if (zone.getERLType().equals("Intrado ERL")) {
                    if (E911ZoneManager.instance().isIntradoZoneDeleted(
                        data.erlName)) {
                        session.setAttribute("opstatus", "ERLNotFound");
                        return;
                    }
                }
            }
        } catch (E911AdminException ex) {
            _tracer.error("Error " + ex.getMessage() + " while updating subnet "
                + selectedSubnetID);
            session.setAttribute("opstatus", "ERLNotFound");
            failureAuditMessage = "Failed to assign ERL \'" + data.erlName
                + "\' for IPSubnet \'" + selectedSubnetID
                + "\' .Reason for failure : " + "ERL does not exist";
            AuditLogAgentClient
                .setAuditMessage("CER Administration", "IPSubnets",
                    failureAuditMessage, "IPSubnetUpdate", 3, "Failure");
            return;
        }
        
        try {
            String subnetID = data.subnetID;
            CERIPSubnet ipSubnet = null;
            // The lookup, field copy and save happen under one hold of the lock, so other requests
            // on this lock never see a half-updated record.
            synchronized (_ipSubnetMgrLock) {
                try {
                    ipSubnet = CERIPSubnetManager.instance().getIPSubnet(
                        selectedSubnetID, false);
                } catch (E911AdminException e) {
                    _tracer
                        .error("Cannot locate IP Subnet record to update :"
                            + e.getMessage());
                    session.setAttribute("opstatus", "InvalidSelection");
                    return;
                }
                /** set params from the form bean * */
                ipSubnet = setIPSubnetParams(data, ipSubnet);
                try {
                    CERIPSubnetManager.instance().saveIPSubnet(ipSubnet);
                    _tracer.info("IP Subnet updated.");
                } catch (E911AdminException e) {
                    _tracer
                        .error("Could not Save the updated IP Subnet data :"
                            + e.getMessage());
                    session.setAttribute("opstatus", "UpdateFailed");
                    return;
                }
            }
            try {
                destId = new String[2];
                destId[0] = "e911.server.ldap";
                destId[1] = "e911.server.e911";
                String sourceId = "e911.servlet";
                Hashtable htData = new Hashtable();
                htData.put("subnetID", subnetID);
                E911Event evt = new E911Event("", sourceId, "", destId, "",
                    htData, "Modify", "IPSubnetConfig");
                _tracer.debug("About to update runtime (Update - IP Subnet)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                _tracer.info("Event send to Runtime is :" + evt);
                String status = "";
                if (ht.containsKey(destId[0])) {
                    status = (String) ht.get(destId[0]);
                }
                // As with add, the record is already saved, so a runtime failure here does not
                // undo the update.
                if (!status.equals("success")) {
                    _tracer
                        .error("Event to runtime failed (Update - IP Subnet) :"
                            + status);
                    session.setAttribute("opstatus", status);
                    return;
                }
                else {
                    _tracer.info("Runtime updated (Update - IP Subnet)");
                }
            } catch (Exception e) {
                _tracer
                    .error("Could not update runtime (Update - IP Subnet) :"
                        + e.getMessage());
                session.setAttribute("opstatus", "ConnectionFailed");
                return;
            }
            session.setAttribute("opstatus", "UpdateSuccess");
            return;
        } catch (Exception e) {
            _tracer.error("IP Subnet could not be updated :" + e.getMessage());
            session.setAttribute("opstatus", "UpdateFailed");
            return;
        }
        
    }
    
    /**
     * The record is removed before the runtime is told. If the event fails, the subnet stays
     * deleted even though opstatus reports the runtime's failure.
     */
    public static void deleteIPSubnet(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.deleteIPSubnet()");
        try {
            String subnetID = (String) session
                .getAttribute("selectedsubnetid");
            CERIPSubnet ipSubnet = null;
            synchronized (_ipSubnetMgrLock) {
                try {
                    ipSubnet = CERIPSubnetManager.instance().getIPSubnet(
                        subnetID, false);
                } catch (E911AdminException ae) {
                    _tracer.error("Selected IP Subnet record to delete not found :"
                        + ae);
                    session.setAttribute("opstatus", "InvalidSelection");
                    return;
                }
                // Deleting under the same lock as the lookup keeps another request on this lock
                // from changing the record in between.
                CERIPSubnetManager.instance().deleteIPSubnet(ipSubnet);
            }
            _tracer.info("IP Subnet record deleted");
            /** update runtime * */
            try {
                String[] destId = new String[2];
                destId[0] = "e911.server.ldap";
                destId[1] = "e911.server.e911";
                String sourceId = "e911.servlet";
                Hashtable htData = new Hashtable();
                htData.put("subnetID", subnetID);
                E911Event evt = new E911Event("", sourceId, "", destId, "",
                    htData, "Delete", "IPSubnetConfig");
                _tracer.debug("About to update runtime(Delete - IP Subnet)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                _tracer.info("Event send to Runtime :" + evt);
                String status = "";
                if (ht.containsKey(destId[0])) {
                    status = (String) ht.get(destId[0]);
                }
                if (!status.equals("success")) {
                    _tracer
                        .error("Event to runtime failed (Delete -IP Subnet) :"
                            + status);
                    session.setAttribute("opstatus", status);
                    return;
                }
                else {
                    _tracer.info("Runtime updated (Delete - IP Subnet)");
                }
            } catch (Exception e) {
                _tracer.error("Could not update runtime (Delete -IP Subnet) :"
                    + e.getMessage());
                session.setAttribute("opstatus", "ConnectionFailed");
                return;
            }
            /** update session attributes * */
            session.setAttribute("opstatus", "DeleteSuccess");
            return;
        } catch (Exception e) {
            _tracer.error("IP Subnet could not be Deleted :" + e.getMessage());
            session.setAttribute("opstatus", "DeleteFailed");
            return;
        }
    }
    
}

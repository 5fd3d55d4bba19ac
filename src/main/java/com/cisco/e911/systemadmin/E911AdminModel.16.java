package com.cisco.e911.systemadmin;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

/**
 * Admin-side operations for manually configured phones, kept in session-driven static methods.
 * Results go back to the page only through the "opstatus" session attribute.
 */
public class E911AdminModel {

    /**
     * Shared across all callers and rebuilt wholesale by getAllnontrackablephones. Maps a phone IP
     * to the CERPhoneDetails carrying the precedence of the subnet that claimed it.
     */
    public static HashMap nontrackphonetable = new HashMap();
    public static HashMap trackablephonetable = new HashMap();
    /**
     * Maps a subnet mask string to the precedence stamped onto every phone found in a subnet with
     * that mask.
     */
    public static final Hashtable<String, Integer> subnetmask = new Hashtable<String, Integer>();
    private static E911TracerLog _tracer;
    /**
     * Held around manual entry lookup, the rebuild of the two static maps, and the save in add,
     * update and delete.
     */
    private static Object _zoneMgrLock;

    /**
     * Clears and repopulates both maps from every CERIPSubnets row, so afterwards they reflect
     * only the current table.
     */
    public static void getAllnontrackablephones() {
        nontrackphonetable.clear();
        trackablephonetable.clear();
        ResultSet rs = null;
        String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
        try {
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null) {
                _tracer.debug("getAllnontrackablephones:Error reading the IP Subnet  Table Records entries");
            }
            // Rows are filed by their isnontrackable flag. Only the exact value "t" counts as
            // non-trackable; anything else goes to the trackable map.
            while (rs.next()) {
                // Per-row catch, so one bad subnet row is logged and skipped while the remaining
                // rows are still read.
                try {

                    String subnetID = rs.getString("IPSubnetID");

                    String subnetMask = rs.getString("IPSubnetMask");

                    String nontrackable = rs.getString("isnontrackable");

                    _tracer.debug("reading value from db for trackable " + nontrackable);


                    // Must run before the iterator below. It refills the shared
                    // E911PortManager._ipSubnetPhones that the loop reads.
                    E911PortManager.getInstance().getAllPhonesForIPSubnet(subnetID, subnetMask);
                    // A mask with no entry in subnetmask yields null here. The resulting exception
                    // is caught per row, so that subnet contributes nothing.
                    int counter = (subnetmask.get(subnetMask)).intValue();
                    Iterator itr = E911PortManager._ipSubnetPhones.iterator();
                    while (itr.hasNext()) {
                        CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
                        // Copies the phone with this subnet's precedence attached, because the
                        // stored precedence decides which subnet wins an IP.
                        CERPhoneDetails phDet1 = new CERPhoneDetails(phDet.getExtensions(), phDet.getIp(), phDet.getPhoneType(), phDet.getMacAddress(), phDet.getCCMIp(), phDet.getDeviceName(), counter);
                        // An IP already present is replaced when the new entry's precedence is not higher
                        if (nontrackable.equals("t")) {
                            if (nontrackphonetable.containsKey(phDet.getIp())) {
                                CERPhoneDetails prece = (CERPhoneDetails) nontrackphonetable.get(phDet.getIp());
                                int temp = prece.getPrecedence();
                                // Keeps the lowest precedence value seen for an IP, and a tie goes
                                // to the later row. Example: stored 5, new 3, so the entry is
                                // replaced; stored 5, new 7, so it is kept.
                                if (temp >= phDet1.getPrecedence()) {
                                    nontrackphonetable.put(phDet.getIp(), phDet1);
                                }
                            } else {
                                nontrackphonetable.put(phDet.getIp(), phDet1);
                            }
                        } else if (trackablephonetable.containsKey(phDet.getIp())) {
                            CERPhoneDetails prece = (CERPhoneDetails) trackablephonetable.get(phDet.getIp());
                            int temp = prece.getPrecedence();
                            if (temp >= phDet1.getPrecedence()) {
                                trackablephonetable.put(phDet.getIp(), phDet1);
                            }
                        } else {
                            trackablephonetable.put(phDet.getIp(), phDet1);
                        }
                    }
                } catch (Exception ex) {

                    _tracer.debug("getting in to exception loop" + ex);
                    ex.printStackTrace();
                }
            }
            _tracer.debug("getAllnontrackablephones:Non trackable  HashMap is " + nontrackphonetable.toString());
            _tracer.debug(" getAllnontrackablephones:Trackable  HashMap is " + trackablephonetable.toString());
        } catch (SQLException ex) {
            _tracer.debug("getAllnontrackablephones:SQL Exception while reading resultset  : " + ex);
            _tracer.debug(ex.getStackTrace());
        } catch (E911AdminException ex) {
            _tracer.debug("getAllnontrackablephones:Exception while reading the911 IP Subnet Table Records from Database:" + ex);
            _tracer.debug(ex.getStackTrace());
        } finally {
            // The connection is released only when a result set was obtained.
            try {
                if (rs != null) {
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            } catch (E911AdminException ex) {
                _tracer.debug(ex.getStackTrace());
            }
        }
    }

    /**
     * Adds a manual config phone from the E911ManualParams stored under "analogdata". Checks run
     * in this order: ERL is not a test ERL, ERL still exists, extension is unused, IP is not
     * claimed by a non-trackable subnet, save, runtime event.
     */
    public static void addAnalogPhone(HttpSession session) {

        _tracer.debug("Inside E911AdminModel.addAnalogPhone()");
        try {

            E911ManualParams data = (E911ManualParams) session.getAttribute("analogdata");

            E911Zone zone = E911ZoneManager.instance().getZone(data.zone, false);
            if (zone != null) {
                // Test ERLs cannot hold manual phones; the add stops with "TestERL".
                if (zone.getIsTestERL()) {
                    session.setAttribute("opstatus", "TestERL");
                    return;
                }
            }
            _tracer.debug("ERL Type is " + zone.getERLType());
            // An empty ERL type is checked as a conventional ERL. Types other than these two skip
            // the deleted check.
            if (zone.getERLType().equals("Conventional ERL") || zone.getERLType().equals("")) {
                if (E911ZoneManager.instance().isZoneDeleted(data.zone)) {

                    session.setAttribute("opstatus", "ERLNotFound");
                    return;
                }
            } else if (zone.getERLType().equals("Intrado ERL")) {
                if (E911ZoneManager.instance().isIntradoZoneDeleted(data.zone)) {
                    session.setAttribute("opstatus", "ERLNotFound");
                    return;
                }
            }

            E911ManualEntry me = null;
            String ext = data.lineNumber;

            // A successful lookup without the create flag means the extension already exists, so
            // the add fails. The E911AdminException thrown for a missing entry is the normal path
            // into creation.
            try {
                synchronized (_zoneMgrLock) {
                    me = E911ZoneManager.instance().getManualEntry(ext, false);

                }
                _tracer.error("Phone with same extension already exists.");
                session.setAttribute("opstatus", "AddFailed");

            } catch (E911AdminException ex) {
                _tracer.error(ex.getMessage());

                synchronized (_zoneMgrLock) {

                    try {
                        // The create flag set to true builds a new entry for this extension.
                        me = E911ZoneManager.instance().getManualEntry(ext, true);
                    } catch (E911AdminException e) {
                        _tracer.error("Cannot create new node :" + e.getMessage());
                        session.setAttribute("opstatus", "AddFailed");
                        return;
                    }

                    me = setAnalogPhone(data, me);

                    String Ipaddress = me.getManualEntryIPAddress();
                    try {
                        getAllnontrackablephones();

                        // An IP in the non-trackable map is rejected unless a trackable subnet
                        // also holds it. On add, the trackable subnet wins only when its
                        // precedence is not greater. Example: trackable 3, non-trackable 5, so the
                        // add is allowed; trackable 6, non-trackable 5, so it is rejected.
                        if (nontrackphonetable.containsKey(Ipaddress)) {
                            if (!trackablephonetable.containsKey(Ipaddress)) {
                                _tracer.debug("IPaddress with the same entry is configured for nontracking. Failed to insert data");
                                _tracer.error("cannot add the ipaddress:" + Ipaddress);
                                session.setAttribute("opstatus", "This IP address is configured as a non-trackable IP subnet. Failed to insert data");
                                return;
                            }

                            CERPhoneDetails precedence = (CERPhoneDetails) trackablephonetable.get(Ipaddress);
                            CERPhoneDetails precedencenontrackable = (CERPhoneDetails) nontrackphonetable.get(Ipaddress);
                            if (precedence.getPrecedence() > precedencenontrackable.getPrecedence()) {
                                _tracer.debug(" IPaddress with the same entry is configured for nontracking. Failed to insert data");
                                _tracer.error("cannot add the ipaddress:" + Ipaddress);
                                session.setAttribute("opstatus", "This IP address is configured as a non-trackable IP subnet. Failed to insert data");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        _tracer.error(e.getMessage());
                    }

                    try {
                        E911ZoneManager.instance().saveManualEntryDetails(me);
                        _tracer.info("New manual config phone added.");
                    } catch (E911AdminException e) {
                        _tracer.error("Could not save the Manual Config Phone :" + e.getMessage());
                        session.setAttribute("opstatus", "AddFailed");
                        try {
                            // When the publisher is inactive, the save error text is also handed
                            // to the page under "MsgForPubNotActive".
                            if (!CERDBManager.getInstance().isPublisherActive()) {
                                session.setAttribute("MsgForPubNotActive", e.getMessage());
                            }
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                        return;
                    }
                }

                // Runs after the lock is released and after the entry is already saved. A failure
                // from here on leaves the stored entry in place.
                try {
                    String[] destId = new String[1];
                    destId[0] = "e911.server.ldap";
                    String sourceId = "e911.servlet";
                    Hashtable htData = new Hashtable();
                    htData.put("extension", ext);
                    // Notifies the "e911.server.ldap" runtime of an "Add" of type "ManualConfig",
                    // identified only by the extension.
                    E911Event evt = new E911Event("", sourceId, "", destId, "", htData, "Add", "ManualConfig");
                    _tracer.info("Event send to Runtime is " + evt);
                    _tracer.debug("About update runtime.(Insert - Manual config)");
                    Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                    String status = "";
                    // A reply without the ldap key leaves status empty, which falls into the
                    // failure branch.
                    if (ht.containsKey(destId[0])) {
                        status = (String) ht.get(destId[0]);
                    }
                    if (status.equals("success")) {
                        _tracer.info("Runtime updated (Insert - Manual Config)");
                    } else if (status.equals("LdapRefreshFailed")) {
                        _tracer.error("Event to runtime failed (Insert - Manual Config) :" + status);
                        session.setAttribute("opstatus", "AddSuccess");
                        return;
                    } else {
                        _tracer.error("Event to runtime failed (Insert - Manual Config) :" + status);
                        session.setAttribute("opstatus", status);
                        return;
                    }
                } catch (Exception e) {
                    _tracer.error("Could not update runtime (Insert - Manual Config) :" + e.getMessage());
                    session.setAttribute("opstatus", "ConnectionFailed");
                    return;
                }
                // Reached only when the runtime answered "success".
                session.setAttribute("opstatus", "AddSuccess");
            }
        } catch (Exception e) {
            _tracer.error("Manual config phone could not be inserted :" + e.getMessage());
            session.setAttribute("opstatus", "AddFailed");
        }
    }

    /**
     * Updates an existing manual entry in place with the ERL, subnet and runtime steps used by
     * add. The entry must already exist for the extension in "analogdata".
     */
    public static void updateAnalogPhone(HttpSession session) {

        _tracer.debug("Inside E911AdminModel.updateAnalogPhone()");
        session.getAttribute("selectedanalog");
        E911ManualParams data = (E911ManualParams) session.getAttribute("analogdata");
        try {

            E911Zone zone = E911ZoneManager.instance().getZone(data.zone, false);
            if (zone != null) {
                if (zone.getIsTestERL()) {
                    session.setAttribute("opstatus", "TestERL");
                    return;
                }
            }
            _tracer.debug("ERL Type is " + zone.getERLType());
            if (zone.getERLType().equals("Conventional ERL") || zone.getERLType().equals("")) {
                if (E911ZoneManager.instance().isZoneDeleted(data.zone)) {

                    session.setAttribute("opstatus", "ERLNotFound");
                    return;
                }
            } else if (zone.getERLType().equals("Intrado ERL")) {
                if (E911ZoneManager.instance().isIntradoZoneDeleted(data.zone)) {
                    session.setAttribute("opstatus", "ERLNotFound");
                    return;
                }
            }
        } catch (E911AdminException ex) {
            _tracer.error("Error " + ex.getMessage() + " while validating erl " + data.zone);
            session.setAttribute("opstatus", "ERLNotFound");
            return;
        }
        try {
            String ext = data.lineNumber;

            E911ManualEntry me = null;
            synchronized (_zoneMgrLock) {

                try {
                    // Without the create flag, a missing entry throws, which maps to
                    // "InvalidSelection".
                    me = E911ZoneManager.instance().getManualEntry(ext, false);
                } catch (E911AdminException e) {
                    _tracer.error("Cannot locate the manaul config entry to update :" + e.getMessage());
                    session.setAttribute("opstatus", "InvalidSelection");
                    return;
                }
                _tracer.debug("About to delete the entry from the existing zone");

                // Overwrites the fetched entry's fields with the submitted values before the
                // subnet check. A rejected update returns before saving.
                me = setAnalogPhone(data, me);

                String Ipaddress = me.getManualEntryIPAddress();
                try {
                    getAllnontrackablephones();

                    if (nontrackphonetable.containsKey(Ipaddress)) {
                        if (!trackablephonetable.containsKey(Ipaddress)) {
                            _tracer.debug("IPaddress with the same entry is configured for nontracking. Failed to insert data");
                            _tracer.error("cannot add the ipaddress:" + Ipaddress);
                            session.setAttribute("opstatus", "This IP address is configured as a non-trackable IP subnet. Failed to insert data");
                            return;
                        }

                        CERPhoneDetails precedence = (CERPhoneDetails) trackablephonetable.get(Ipaddress);
                        CERPhoneDetails precedencenontrackable = (CERPhoneDetails) nontrackphonetable.get(Ipaddress);
                        // On update, equal precedences also reject. Example: trackable 5,
                        // non-trackable 5, so the update is rejected, where the same values would
                        // pass on add.
                        if (precedence.getPrecedence() >= precedencenontrackable.getPrecedence()) {
                            _tracer.debug(" IPaddress with the same entry is configured for nontracking. Failed to insert data");
                            _tracer.error("cannot add the ipaddress:" + Ipaddress);
                            session.setAttribute("opstatus", "This IP address is configured as a non-trackable IP subnet. Failed to insert data");
                            return;
                        }
                    }

                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }
                try {
                    E911ZoneManager.instance().saveManualEntryDetails(me);
                    _tracer.info("Manual config phone updated.");
                } catch (E911AdminException e) {
                    _tracer.error("Could not Save the updated data :" + e.getMessage());
                    session.setAttribute("opstatus", "UpdateFailed");
                    return;
                }
            }
            try {
                String[] destId = new String[1];
                destId[0] = "e911.server.ldap";
                String sourceId = "e911.servlet";
                Hashtable htData = new Hashtable();
                htData.put("extension", ext);
                E911Event evt = new E911Event("", sourceId, "", destId, "", htData, "Modify", "ManualConfig");
                _tracer.info("Event send to Runtime is :" + evt);
                _tracer.debug("About to update runtime (Update - Manual Config)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                String status = "";
                if (ht.containsKey(destId[0])) {
                    status = (String) ht.get(destId[0]);
                }
                // Unlike add, every non-success status, including an LDAP refresh failure, is
                // passed through as "opstatus".
                if (status.equals("success")) {
                    _tracer.info("Runtime updated (Update - Manual Config)");
                } else {
                    _tracer.error("Event to runtime failed (Update - Manual Config) :" + status);
                    session.setAttribute("opstatus", status);
                    return;
                }
            } catch (Exception e) {
                _tracer.error("Could not update runtime (Update - Manual Config) :" + e.getMessage());
                session.setAttribute("opstatus", "ConnectionFailed");
                return;
            }
            session.setAttribute("opstatus", "UpdateSuccess");
        } catch (Exception e) {
            _tracer.error("Manual config phone could not be updated :" + e.getMessage());
            session.setAttribute("opstatus", "UpdateFailed");
        }
    }

    /**
     * Deletes the manual entry whose extension is stored in "selectedanalog", then notifies the
     * runtime.
     */
    public static void deleteAnalogPhone(HttpSession session) {

        _tracer.debug("Inside E911AdminModel.deleteAnalogPhone()");
        try {
            String str = (String) session.getAttribute("selectedanalog");

            E911ManualEntry me = null;
            synchronized (_zoneMgrLock) {

                try {
                    me = E911ZoneManager.instance().getManualEntry(str, false);
                } catch (E911AdminException ae) {
                    _tracer.error("Selected record to delete not found :" + ae);
                    session.setAttribute("opstatus", "InvalidSelection");
                    return;
                }

                // A failure here skips the event. It reaches the outer catch as "DeleteFailed",
                // with the publisher message added when the publisher is inactive.
                E911ZoneManager.instance().deleteManualEntry(me);
            }
            _tracer.info("Manual config phone deleted");
            try {
                String[] destId = new String[1];
                destId[0] = "e911.server.ldap";
                String sourceId = "e911.servlet";
                Hashtable htData = new Hashtable();
                // The event identifies the deleted entry only by its extension.
                htData.put("extension", str);
                E911Event evt = new E911Event("", sourceId, "", destId, "", htData, "Delete", "ManualConfig");
                _tracer.info("Event send to Runtime :" + evt);
                _tracer.debug("About to update runtime(Delete - manual config phone)");
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
                String status = "";
                if (ht.containsKey(destId[0])) {
                    status = (String) ht.get(destId[0]);
                }
                if (status.equals("success")) {
                    _tracer.info("Runtime updated (Delete - Manual Config)");
                } else {
                    _tracer.error("Event to runtime failed (Delete - Manual Config) :" + status);
                    session.setAttribute("opstatus", status);
                    return;
                }
            } catch (Exception e) {
                _tracer.error("Could not update runtime (Delete - Manual config phone) :" + e.getMessage());
                session.setAttribute("opstatus", "ConnectionFailed");
                return;
            }
            session.setAttribute("opstatus", "DeleteSuccess");
        } catch (Exception e) {
            _tracer.error("Analog Phone could not be updated :" + e.getMessage());
            session.setAttribute("opstatus", "DeleteFailed");
            try {
                if (!CERDBManager.getInstance().isPublisherActive()) {
                    session.setAttribute("MsgForPubNotActive", e.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds form values from a stored entry. Each field is read on its own, so a failing getter
     * blanks that field to "" instead of failing the whole copy.
     */
    public static E911ManualParams getAnalogPhone(E911ManualEntry me) {
        E911ManualParams v = new E911ManualParams();
        try {
            v.lineNumber = me.getManualEntry();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            v.lineNumber = "";
        }
        try {
            v.phoneType = me.getManualEndpointType();
        } catch (E911AdminException e) {
            v.phoneType = "";
            _tracer.error(e.getMessage());
        }
        try {
            v.version = me.getManualEntryEndpointVersion();
        } catch (E911AdminException e) {
            v.version = "";
            _tracer.error(e.getMessage());
        }
        try {
            v.ipAddress = me.getManualEntryIPAddress();
        } catch (E911AdminException e) {
            v.ipAddress = "";
            _tracer.error(e.getMessage());
        }

        try {
            v.ipv6Address = me.getManualEntryIPv6Address();
        } catch (E911AdminException e) {
            v.ipv6Address = "";
            _tracer.error(e.getMessage());
        }

        try {
            v.macAddress = me.getManualEntryMacAddress();
        } catch (E911AdminException e) {
            v.macAddress = "";
            _tracer.error(e.getMessage());
        }
        try {
            v.zone = me.getERLName();
        } catch (Exception e) {
            v.zone = "";
            _tracer.error(e.getMessage());
        }
        try {
            v.location = me.getLocation();
        } catch (Exception e) {
            v.location = "";
            _tracer.error(e.getMessage());
        }
        return v;
    }

    /**
     * Copies every form field onto the given entry and returns the same instance. A setter that
     * throws is only logged, so that field keeps its previous value while the rest are still
     * applied.
     */
    public static E911ManualEntry setAnalogPhone(E911ManualParams data, E911ManualEntry me) {

        try {
            me.setZoneID(data.zone);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }
        try {
            me.setManualEndpointType(data.phoneType);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }
        try {
            me.setManualEntryEndpointVersion(data.version);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }
        try {
            me.setManualEntryIPAddress(data.ipAddress);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }

        try {
            me.setManualEntryIPv6Address(data.ipv6Address);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }

        try {
            me.setManualEntryMacAddress(data.macAddress);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }

        try {
            me.setLocation(data.location);
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }
        return me;
    }

}

package com.cisco.e911.systemadmin;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911CallHistoryManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static page helpers that read their inputs from HttpSession attributes and write their results
 * back as session attributes. Outcomes are reported through attributes such as "opstatus", not
 * through return values.
 */
public class E911AdminModel {

    static private E911TracerLog _tracer;
    /**
     * Every E911ZoneManager call in this class runs while holding this lock, so a refresh and the
     * enumeration that follows it are never interleaved with another request's refresh.
     */
    static private Object _zoneMgrLock;
    /**
     * Serializes the call history queries made by get911CallTime.
     */
    static private Object _callHistoryLock;

    public static void searchPorts(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.searchPorts()");

        E911SearchObj searchObj = new E911SearchObj();
        E911GetPage gp = (E911GetPage) session.getAttribute("getpage");
        new E911AdminModel();

        try {
            searchObj = (E911SearchObj) gp.searchList.get(0);

            if (searchObj.field.equals("PhoneMacAddress")) {
                String newValue = searchObj.value;
                _tracer.info("search value: " + newValue);
                // An empty value, or one that already contains a hyphen, is passed to the search
                // unchanged.
                if (!newValue.isEmpty() && !newValue.contains("-")) { // Need to add hyphen to the MAC address
                    _tracer.info("search value: " + newValue);
                    // The trim happens after the empty check, so a value of only spaces becomes ""
                    // here.
                    newValue = newValue.trim();
                    StringBuffer s = new StringBuffer();
                    //do nothing for any other search type
                    if (searchObj.match == 0
                            || searchObj.match == 2) {
                        // Hyphenate the whole value
                        searchObj.value = addHyphenToPhoneMacAddress(newValue);
                    } else if (searchObj.match == 3
                            || searchObj.match == 1) {
                        // Hyphen placement depends on the length of the value
                        if ((newValue.length() % 2) == 0) {
                            // even!!
                            searchObj.value = addHyphenToPhoneMacAddress(newValue);
                        } else if (newValue.length() == 1) {
                            searchObj.value = newValue;
                        } else { // for odd length 3 and above
                            // For an odd length, the lone character goes first so that the pairs
                            // line up with the end of the value. Example: "abcde" gives "a-bc-de"
                            // rather than "ab-cd-e".
                            s.append(newValue.charAt(0)); // Append the first character
                            s.append('-'); //append hyphen
                            newValue = newValue.substring(1); // Remove first character from the string
                            s.append(addHyphenToPhoneMacAddress(newValue));
                            searchObj.value = s.toString();
                        }
                    }
                    _tracer.info(searchObj.value);
                    // The list keeps the reformatted search object at index 0, which is the entry
                    // searchCERServer receives.
                    gp.searchList.setElementAt(searchObj, 0);
                }
            }
        } catch (Exception ex) {
            // A failure while reformatting is only logged. The search below still runs with
            // whatever value the search object holds.
            _tracer.error(ex.getMessage());
        }
        /* Search will be done only on CER. */
        E911PortManager.getInstance().searchCERServer(gp.searchList, gp.searchMode);
    }

    /**
     * Keeps only ASCII letters and digits, any letter and not only hex, and puts a hyphen after
     * every two kept characters. Example: "aabbcc" gives "aa-bb-cc" and "abc" gives "ab-c". No
     * hyphen is added after a pair that ends on the last input character.
     */
    public static String addHyphenToPhoneMacAddress(String newValue) {
        StringBuffer s = new StringBuffer();
        int count = 0;
        for (int i = 0; i < newValue.length(); i++) {
            if ((newValue.charAt(i) >= '0' && newValue.charAt(i) <= '9') || (newValue.charAt(i) >= 'a' && newValue.charAt(i) <= 'z') || (newValue.charAt(i) >= 'A' && newValue.charAt(i) <= 'Z')) {
                s = s.append(newValue.charAt(i));
                count++;
            }
            if (count == 2) {
                // This compares against the input length, not the count of kept characters, so it
                // only holds when the final pair ends exactly at the end of the input.
                if (newValue.length() == i + 1) { // The last character, so..
                    break;
                }
                s = s.append('-');
                count = 0;
            }
        }
        return s.toString();
    }

    public static void loadPortDetailsPage(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadPortDetailsPage()");

        E911GetPage gp = (E911GetPage) session.getAttribute("getpage");
        boolean collapsedRes = false;
        Boolean b = (Boolean) session.getAttribute("iscollapseresult");
        if (b != null) {
            collapsedRes = b.booleanValue();
        }

        _tracer.debug("E911AdminModel.loadPortDetailsPage collapsedRes : " + collapsedRes);
        Vector v = new Vector();
        session.setAttribute("islocalsvgrp", "yes");
        _tracer.debug("Local ServerGroup Request can be processed from itself");
        v = E911PortManager.getInstance().getPage(gp.startAt, gp.pageSize, gp.view, collapsedRes);

        // Layout of the page vector. Index 0 is a Boolean success flag. On success, indexes 1 to 4
        // hold max, total, status and timestamp. On failure, index 1 holds the status.
        Boolean bool = (Boolean) v.elementAt(0);
        Integer max = new Integer(0);
        Integer total = new Integer(0);
        String status = "";
        String timeStamp = "";

        if (bool.booleanValue()) {
            max = (Integer) v.elementAt(1);
            total = (Integer) v.elementAt(2);
            status = (String) v.elementAt(3);
            timeStamp = (String) v.elementAt(4);
            v.removeElementAt(0);
            v.removeElementAt(0);
            v.removeElementAt(0);
            v.removeElementAt(0);
        } else {
            status = (String) v.elementAt(1);
            v.removeElementAt(0);
        }

        // Together with the removals above, this drops all leading metadata. The rows start at
        // original index 5 on success and at index 2 on failure.
        v.removeElementAt(0); // remove the last header element from the vector

        String str = (String) session.getAttribute("pagetime");
        if (str == null) {
            str = "";
        }
        // This is true on the first load, when no time is stored yet, and whenever the fetched
        // timestamp changes. A failed fetch compares "" against the stored time.
        boolean b1 = !str.equals(timeStamp);

        session.setAttribute("newversion", new Boolean(b1));
        session.setAttribute("pagetime", timeStamp);
        session.setAttribute("portpage", v);
        session.setAttribute("maxrecords", max);
        session.setAttribute("resultsetsize", total);
        session.setAttribute("fetchstatus", status);
        session.setAttribute("fetchok", bool);
    }

    public static void getPortDetails(HttpSession session) {
        String swIp = (String) session.getAttribute("selectedswitch");
        String mpId = (String) session.getAttribute("selectedport");
        E911PortParams pp = E911PortManager.getInstance().getPortDetails(swIp, mpId);
        session.setAttribute("isportexists", "yes");
        // The page always receives a non-null object. "isportexists" tells a real port apart from
        // this empty one.
        if (pp == null) {
            session.setAttribute("isportexists", "no");
            pp = new E911PortParams();
        }
        session.setAttribute("portdetails", pp);
    }

    public static void setPortDetails(HttpSession session) {
        String swIp = (String) session.getAttribute("selectedswitch");
        String mpId = (String) session.getAttribute("selectedport");
        String location = (String) session.getAttribute("location");
        String status = E911PortManager.getInstance().setLocation(swIp, mpId, location, "SwitchPortType");
        session.setAttribute("opstatus", status);
    }

    public static void loadConnectedPhones(HttpSession session) {
        session.getAttribute("switchip");
        session.getAttribute("moduleportid");
        Vector v = new Vector();
        session.setAttribute("phonelist", v);
    }

    public static void saveZoneConfiguration(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.saveZoneConfiguration()");
        try {
            // Writes are refused outright when the publisher database is not active, and nothing
            // is saved.
            if (CERDBManager.getInstance().isPublisherActive() == false) {
                _tracer.error("Publisher DB not active. Port Configurations not allowed");
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            Hashtable hportZone = (Hashtable) session.getAttribute("selectedports");
            String status = E911PortManager.getInstance().savePortConfigurations(hportZone, false);
            // Only the exact status "success" is translated. Any other status string is shown as
            // returned.
            if (status.equals("success")) {
                session.setAttribute("opstatus", "UpdatedSucessfully");
            } else {
                session.setAttribute("opstatus", status);
            }
        } catch (Exception e) {
            _tracer.error("Could not configure zones to the ports :" + e.getMessage());
            session.setAttribute("opstatus", "UpdateFailed");
        }
    }

    public static void loadZones(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadZones()");

        Vector v = new Vector();
        E911Zone zone = null;

        // Index 0 is always this placeholder, so zone names start at index 1.
        v.addElement("&lt;Select item or enter ERL Name&gt;");

        try {
            synchronized (_zoneMgrLock) {
                E911ZoneManager.instance().refreshZoneDetails();
            }
        } catch (Exception e) {
            // On a refresh failure the list holds only the placeholder, and the page can read the
            // exception from the session.
            _tracer.error("Could not contact LDAP :" + e.getMessage());
            session.setAttribute("zones", v);
            session.setAttribute("opstatus", "LDAPFailure");
            session.setAttribute("exception", e);
            return;
        }

        try {
            // for regular ERLs
            Array arr = new Array();
            synchronized (_zoneMgrLock) {
                Enumeration zlist = E911ZoneManager.instance().zoneElements();
                String erl = "";

                while (zlist.hasMoreElements()) {
                    erl = (String) zlist.nextElement();
                    try {
                        // A zone that cannot be read is logged and skipped, and the rest of the
                        // list still loads.
                        zone = E911ZoneManager.instance().getZone(erl, false);
                        // Exclude the Default zone and test ERLs from the list
                        if (!zone.getZoneName().equalsIgnoreCase("Default") && !zone.getIsTestERL()) {
                            arr.add(zone.getZoneName());
                        }
                    } catch (Exception e1) {
                        _tracer.error(e1.getMessage());
                    }
                }
            }

            // Sorting happens outside the lock on the local copy. Regular and Intrado names form
            // two separately sorted blocks, regular first, not one merged order.
            Sorting.sort(arr, new LessString());

            for (int i = 0; i < arr.size(); i++) {
                v.addElement(arr.at(i));
            }

            // for Intrado
            arr = new Array();
            synchronized (_zoneMgrLock) {
                Enumeration zlist = E911ZoneManager.instance().IntradoZoneElements();
                String erl = "";

                while (zlist.hasMoreElements()) {
                    erl = (String) zlist.nextElement();
                    try {
                        zone = E911ZoneManager.instance().getZone(erl, false);
                        arr.add(zone.getZoneName());
                    } catch (Exception e1) {
                        _tracer.error(e1.getMessage());
                    }
                }
            }
            Sorting.sort(arr, new LessString());

            for (int i = 0; i < arr.size(); i++) {
                v.addElement(arr.at(i));
            }

            session.setAttribute("zones", v);

        } catch (Exception e) {
            _tracer.error("Could not load Zones :" + e.getMessage());
        }
    }

    // Loads the test ERLs

    public static void loadTestERLs(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadZones()");
        Vector v = new Vector();
        try {
            synchronized (_zoneMgrLock) {
                E911ZoneManager.instance().refreshZoneDetails();
            }

        } catch (Exception e) {
            // Unlike loadZones, the placeholder has not been added yet, so a refresh failure
            // stores an empty list.
            _tracer.error("Could not contact LDAP :" + e.getMessage());
            session.setAttribute("zones", v);
            session.setAttribute("opstatus", "LDAPFailure");
            session.setAttribute("exception", e);
            return;
        }
        v.addElement("&lt;Select item or enter ERL Name&gt;");

        try {
            Array arr = new Array();
            synchronized (_zoneMgrLock) {
                Enumeration zlist = E911ZoneManager.instance().zoneElements();
                String erl = "";
                while (zlist.hasMoreElements()) {
                    erl = (String) zlist.nextElement();
                    // There is no per-zone catch here. One unreadable zone ends the whole list,
                    // and "zones" is left as it was.
                    E911Zone zone = E911ZoneManager.instance().getZone(erl, false);
                    if (zone.getIsTestERL()) {
                        // This adds the enumeration key rather than the zone name, as loadZones
                        // does.
                        arr.add(erl);
                    }
                }
            }
            Sorting.sort(arr, new LessString());
            for (int i = 0; i < arr.size(); i++) {
                v.addElement(arr.at(i));
            }
            session.setAttribute("zones", v);
        } catch (Exception e) {
            _tracer.error("Could not load Zones :" + e.getMessage());
        }
    }

    public static Hashtable getServers(String ldap, HttpSession session) {
        // Always returns an empty list
        return new Hashtable();
    }

    public static void initSelPortFields(HttpSession session) {

        Vector v = new Vector();
        for (int k = 0; k < E911Defaults.PORT_FIELDS_DFLT.length; k++) {
            v.addElement(E911Defaults.PORT_FIELDS_DFLT[k]);
        }
        session.setAttribute("portlistview", v);

    }

    /**
     * Precondition: "portlistview" must already be set, for example by initSelPortFields. The
     * unselected fields keep the order of PORT_FIELDS_LIST.
     */
    public static void loadUnselPortFields(HttpSession session) {

        Vector unSel = new Vector();

        Vector v = (Vector) session.getAttribute("portlistview");

        for (int k = 0; k < E911Defaults.PORT_FIELDS_LIST.length; k++) {
            if (!v.contains(E911Defaults.PORT_FIELDS_LIST[k])) {
                unSel.addElement(E911Defaults.PORT_FIELDS_LIST[k]);
            }
        }
        session.setAttribute("unselectedview", unSel);
    }

    public static void loadMatchingPhones(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadMatchingPhones()");

        Vector v = new Vector();
        String ext = (String) session.getAttribute("searchphone");
        try {
            _tracer.debug("About to enter phone search in CERServer");
            v = E911PortManager.getInstance().getSimilarExtnPhones(ext);
        } catch (Exception e) {
            _tracer.error("Could not search in the CERServer:" + e.getMessage());
        }

        // selectedphones holds a TreeSet at index 0
        try {
            synchronized (_zoneMgrLock) {
                E911ZoneManager.instance().refreshManualEntryDetails();
            }
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
            session.setAttribute("opstatus", "LDAPFailure");

        }
        // The switch-port matches and the manual entries end up in this same set. Both therefore
        // reach the page through element 0 of "selectedphones".
        TreeSet resultSet = (TreeSet) v.elementAt(0);
        try {

            //Add the manually configured Phones
            Vector manualPhoneEntries = null;

            synchronized (_zoneMgrLock) {
                try {
                    _tracer.debug("About to enter getSimilarManualEntries");
                    manualPhoneEntries = E911ZoneManager.instance().getSimilarManualEntries(ext);
                    _tracer.debug("Out of getSimilarManualEntries");
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }
                Enumeration vEnum = manualPhoneEntries.elements();
                E911ManualEntry me = null;
                while (vEnum.hasMoreElements()) {
                    E911PhoneParams pp = new E911PhoneParams();

                    try {
                        me = (E911ManualEntry) vEnum.nextElement();
                        pp.phoneMac = me.getManualEntryMacAddress();
                    } catch (E911AdminException e1) {
                        pp.phoneMac = "";
                        _tracer.error(e1.getMessage());
                        me = null;
                    }

                    pp.zone = me.getERLName();
                    pp.phoneExt = me.getManualEntry();
                    // "M" marks a manually configured phone, as opposed to one found on a switch
                    // port.
                    pp.type = "M";

                    resultSet.add(pp);
                }
                if (manualPhoneEntries != null) {
                    manualPhoneEntries.clear();
                }
            }
        } catch (Exception e) {
            _tracer.error("Failed to Search in Manual Config Phones :" + e.getMessage());
        }

        session.setAttribute("selectedphones", v);
        get911CallTime(session);

    }

    /**
     * Precondition: "selectedphones" holds a Vector whose element 0 is a TreeSet of
     * E911PhoneParams. Call times are written into those objects in place.
     */
    public static void get911CallTime(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.get911CallTime()");
        ArrayList parameterlist = new ArrayList();
        HashMap m = null;
        String mac = "";
        String ext = "";
        Vector v = (Vector) session.getAttribute("selectedphones");
        TreeSet resultSet = (TreeSet) v.elementAt(0);
        Iterator iterator = resultSet.iterator();
        String searchStr = "";
        while (iterator.hasNext()) {
            E911PhoneParams pp = (E911PhoneParams) iterator.next();
            // query parameters belong to the current phone only
            parameterlist = new ArrayList();
            mac = pp.phoneMac;
            ext = pp.phoneExt;
            if (mac == null) {
                mac = "";
            }
            // Both cases are queried so that a MAC stored all upper case or all lower case
            // matches. A mixed-case stored value matches neither.
            String upperCaseMac = mac.toUpperCase().trim();
            String lowerCaseMac = mac.toLowerCase().trim();
            searchStr = " WHERE Extension = ? AND (MacAddress = ? OR MacAddress = ?)";
            // One map per placeholder, in the order the three "?" appear in the WHERE clause.
            m = new HashMap();
            m.put(2, ext);
            parameterlist.add(m);
            m = new HashMap();
            m.put(2, upperCaseMac);
            parameterlist.add(m);
            m = new HashMap();
            m.put(2, lowerCaseMac);
            parameterlist.add(m);
            try {
                Vector list = new Vector();
                synchronized (_callHistoryLock) {
                    list = E911CallHistoryManager.instance().getCallHistoryList(searchStr, parameterlist);
                }
                if (list.size() > 0) {
                    // Only the first record returned is used. With no record, the phone keeps its
                    // previous call time.
                    E911Call cc = (E911Call) list.elementAt(0);
                    pp.timeOfE911 = cc.getCallTime();
                } else {
                    _tracer.info("No call History record for mac " + mac + " ext " + pp.phoneExt);
                }
            } catch (E911AdminException ex) {
                _tracer.error("Could not get the Phones call history :" + ex);
                ex.printStackTrace();
            }
        }
        _tracer.info("Info of all Matching Phones " + v);
        session.setAttribute("selectedphones", v);

    }

    public static void loadPhoneZoneDetails(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadPhoneZoneDetails()");
        session.setAttribute("iszoneexists", "yes");
        E911ZoneParams zp = new E911ZoneParams();
        try {
            String zone = (String) session.getAttribute("selectedzone");
            E911Zone zone_node = null;
            try {
                synchronized (_zoneMgrLock) {
                    // Lookups run in a fixed order, regular ERL, then Intrado, then off-premises
                    // Intrado, and the first one that succeeds wins.
                    boolean zoneFound = false;
                    try {
                        zone_node = E911ZoneManager.instance().getCompleteZone(zone, false);
                        zoneFound = true;
                    } catch (Exception e) {
                        _tracer.debug("zoneFound in Regular ERL " + zoneFound);
                        _tracer.error(_tracer.getStackTrace(e));
                    }

                    if (!zoneFound) {
                        try {
                            zone_node = E911ZoneManager.instance().getCompleteIntradoZone(zone, false);
                            zoneFound = true;
                        } catch (Exception e) {
                            _tracer.debug("zoneFound in Intrado ERL " + zoneFound);
                            _tracer.error(_tracer.getStackTrace(e));
                        }
                    }

                    if (!zoneFound) {
                        try {
                            zone_node = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zone, false);
                            zoneFound = true;
                        } catch (Exception e) {
                            _tracer.debug("zoneFound in OffPremises ERL " + zoneFound);
                            _tracer.error(_tracer.getStackTrace(e));
                        }
                    }

                    _tracer.debug("Finally zoneFound  " + zoneFound);
                }
            } catch (Exception ex) {
                _tracer.error("Given zone node not found :" + ex.getMessage());
                session.setAttribute("iszoneexists", "no");
            }
            String[] st = null;

            try {
                // If no lookup succeeded, zone_node is null here. The outer catch logs it, and zp
                // keeps the values from its constructor.
                st = zone_node.getALIInfo();
            } catch (E911AdminException ex) {
                _tracer.error("Could not get ALI Info :" + ex.getMessage());
                // An ALI read failure still runs arrangeFields, with an empty array.
                st = new String[0];
            }
            try {
                zp = E911HandleUtil.arrangeFields(st);
            } catch (Exception ex) {
                _tracer.error("Invalid format of ALI info :" + ex.getMessage());
            }
        } catch (Exception e) {
            _tracer.error("Could not load the ALI Info for given zone :" + e.getMessage());
        }

        // This translation also runs when loading failed. A value with no entry in the table is
        // kept as is.
        if (E911Defaults._classofServicealidiscrepencies.containsKey(zp.classofService)) {
            zp.classofService = (String) E911Defaults._classofServicealidiscrepencies.get(zp.classofService);
        }

        if (E911Defaults._typeofServiceOptionsIntrado.containsKey(zp.typeofService)) {
            zp.typeofService = (String) E911Defaults._typeofServiceOptionsIntrado.get(zp.typeofService);
        }

        session.setAttribute("selectedzoneali", zp);

    }

    public static void getFileList(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.getFileList()");

        Vector v = new Vector();
        String[] fileList = null;
        File f = null;
        String str = null;

        String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;
        _tracer.info("Path of import files is " + _importDir);
        f = new File(_importDir);
        fileList = f.list();
        // list() returns null when the directory is missing or unreadable, which leaves an empty
        // list.
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                str = fileList[i];
                // Import offers only files ending in ".csv", in any case. Export lists every entry
                // in its directory.
                if (str.toLowerCase().endsWith(".csv")) {
                    v.addElement(fileList[i]);
                }
            }
        }

        session.setAttribute("importfilelist", v);
        session.setAttribute("importdir", _importDir);

        v = new Vector();
        String _exportDir = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY;
        _tracer.info("Path of export files is " + _exportDir);
        f = new File(_exportDir);
        fileList = f.list();
        if (fileList != null) {
            v = E911HandleUtil.convertStringArraytoVector(fileList);
        }

        session.setAttribute("exportfilelist", v);
        session.setAttribute("exportdir", _exportDir);

        // Set the current server name in session
        String host = "";
        try {
            // On failure the server name is stored as "".
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex1) {
            _tracer.error(ex1.getMessage());
        }
        session.setAttribute("storeserver", host);

    }

    public static void handleExport(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.handleExport");

        String fileName = (String) session.getAttribute("filename");
        String item = (String) session.getAttribute("item");

        if (item.equals("SwitchPort")) {
            String _exportDir = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY;
            // For export, ".csv" is appended to the given name. Import uses the name exactly as
            // given.
            String exportPath = _exportDir + System.getProperty("file.separator") + fileName + ".csv";
            // The check runs before "filename" is replaced with the full path. A rejected name
            // returns without setting any status.
            if (!isInsideDirectory(_exportDir, exportPath)) {
                _tracer.error("Export file is outside the export directory: " + fileName);
                return;
            }
            session.setAttribute("filename", exportPath);
            E911PortManager.getInstance().portDetailExport(session);
        } else if (item.equals("SeedSwitch")) {
            E911AdminModel.seedSwitchExport(session);
        } else if (item.equals("ManualPhone")) {
            E911AdminModel.manualPhoneExport(session);
        } else if (item.equals("IPSubnet")) {
            E911AdminModel.ipSubnetExport(session);
        } else if (item.equals("ErlDebugTool")) {
            E911AdminModel.erlDebugToolExport(session);
        } else if (item.equals("UnlocatedPhone")) {
            E911AdminModel.UnlocatedPhoneExport(session);
        } else if (item.equals("AccessPoint")) {
            E911AdminModel.AccessPointExport(session);
        }

    }

    public static void handleImport(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.handleImport()");

        String fileName = (String) session.getAttribute("filename");
        String item = (String) session.getAttribute("item");
        session.setAttribute("actionstatus", " ");
        session.setAttribute("opstatus", " ");

        if (item.equals("SwitchPort")) {
            String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;
            String importPath = _importDir + System.getProperty("file.separator") + fileName;
            if (!isInsideDirectory(_importDir, importPath)) {
                _tracer.error("Import file is outside the import directory: " + fileName);
                return;
            }
            session.setAttribute("filename", importPath);
            E911PortManager.getInstance().portDetailImport(session);
        } else if (item.equals("SeedSwitch")) {
            E911AdminModel.seedSwitchImport(session);
        } else if (item.equals("ManualPhone")) {
            E911AdminModel.manualPhoneImport(session);
        } else if (item.equals("IPSubnet")) {
            E911AdminModel.ipSubnetImport(session);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps a sibling such as "export2" from matching "export". The directory itself
     * does not count as inside.
     */
    private static boolean isInsideDirectory(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            _tracer.error(e.getMessage());
            return false;
        }
    }
}

package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Backs the LAN switch admin pages: CSV export and import of seed switches, and the phone lists
 * and pages the web tier keeps in the session. Every method reads its inputs from session
 * attributes and reports back through "opstatus" and related attributes rather than by throwing.
 */
@SuppressWarnings("unchecked")
public class E911AdminModel {
        private static E911TracerLog _tracer;
    /**
     * Order is a contract: the import treats index 0 as the mandatory switch name and 1 to 4 as
     * notes, CAM, port description as location and SNMPv3 discovery. The export writes the header
     * in array order but the data columns in that fixed order, so reordering the array breaks the
     * export file.
     */
    private static final String[] SEED_FIELDS;

    /**
     * Writes one CSV row per seed switch of the session's engine, sorted by name. A switch that
     * fails to load or write is noted in "actionstatus" and skipped, and the others still export.
     */
    public static void seedSwitchExport(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.seedSwitchExport()");
        String status = "";
        int success = 0;
        String engineID = (String) session.getAttribute("engineid");
        _tracer.debug("Discovery Engine ID is " + engineID);
        try {
            E911SwitchManager.instance().refresh();
        } catch (Exception ex) {
            _tracer.error("Could not contact LDAP :" + ex.getMessage());
            session.setAttribute("opstatus", "LDAPFailure");
            session.setAttribute("exception", ex);
            return;
        }
        String completeFileName = "";
        String fileName = (String) session.getAttribute("filename");
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        String line;
        int i;

        try {
            String _exportDir = E911Bootstrap.getE911Root()
                    + E911Defaults.EXPORT_DIRECTORY;
            completeFileName = _exportDir
                    + System.getProperty("file.separator") + fileName + ".csv";
            // Canonical-path check, so a "filename" holding ".." or a separator cannot write
            // outside the export directory.
            if (!isInsideDirectory(_exportDir, completeFileName)) {
                throw new IOException("File is outside of the export directory");
            }
            fos = new FileOutputStream(completeFileName);
            dos = new DataOutputStream(fos);

            // Build the header row from the seed field names.
            line = "";
            // Commas go between names only, giving a header with no trailing comma that getFields
            // reads back with the same field count as the data rows.
            for (i = 0; i < SEED_FIELDS.length - 1; i++) {
                line += SEED_FIELDS[i] + ",";
            }
            line += SEED_FIELDS[SEED_FIELDS.length - 1] + "\n";
            try {
                // writing the header row to the created file
                dos.writeBytes(line);
            } catch (Exception e) {
                _tracer.error(e.getMessage());
            }

        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :" + e.getMessage());
            session.setAttribute("opstatus", "FileOpenFailed");
            return;
        }

        Enumeration switches = E911SwitchManager.instance().switchCredentialList(engineID);
        Array arr1 = new Array();
        while (switches.hasMoreElements()) {
            arr1.add((String) switches.nextElement());
        }
        // Sorting by string order makes the row order stable from one export to the next.
        Sorting.sort(arr1, new LessString());
        for (int i1 = 0; i1 < arr1.size(); i1++) {
            String sw = (String) arr1.at(i1);
            try {

                // Retrieve Switch Info from the LDAP and store it in the
                // E911SwitchCredentials object 'sc'
                E911SwitchCredentials sc = null;
                try {
                    sc = E911SwitchManager.instance().getSwitchCredentials(sw, engineID, false);
                } catch (E911AdminException e) {
                    _tracer.error(e.getMessage());
                    _tracer.error("Failed to get Switch details for switch " + sw);
                    status += "Failed to get Switch details for switch " + sw + "\n";
                    continue;
                }
                E911SwitchParams data = getSwitchData(sc);
                // Flags are written as lowercase yes/no, which the import reads back
                // case-insensitively.
                String allowCamText = "no";
                if(data.allowCAM) 
                	allowCamText = "yes";
                String portDescAsLoc = "no";
                if(data.usePortDescAsLocation)
                	portDescAsLoc = "yes";
                String enableSnmpv3ForDiscovery = "no";
                if(data.enableSNMPV3Disc){
                	enableSnmpv3ForDiscovery = "yes";
                }
                line = data.switchName + ","
                        + data.notes + ","
                        + allowCamText + ","
                        + portDescAsLoc + ","
                        + enableSnmpv3ForDiscovery;
                line += "\n";
                _tracer.info(line);

                dos.writeBytes(line);
                
                success += 1;
            } catch (Exception e) {
                
                _tracer.error(e.getMessage());
                _tracer.error("Error in exporting the details for switch " + sw);
                status += "Error in exporting the details for switch " + sw + "\n";
            }
        }
        try {
            dos.close();
            fos.close();
        }
        catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        status += success + " Record(s) exported successfully" + "\n";
        session.setAttribute("actionstatus", status);
        session.setAttribute("opstatus", "LANSwitchExportSuccessful");
    }

    /**
     * Reads the CSV named by "filename" from the import directory and creates or updates one seed
     * switch per data row. It then sends one bulk event so the runtime reloads its cache. Columns
     * are matched by header name, so their order is free.
     */
    public static void seedSwitchImport(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.seedSwitchImport()");
        String status = " ";
        session.setAttribute("actionstatus", status);
        String conflicts = (String) session.getAttribute("conflicts");

        if (conflicts == null) {
            conflicts = "0";
        }
        // Only "1" allows existing switches to be overwritten; a missing attribute means existing
        // switches are kept.
        boolean overrideData = (conflicts.equals("1")) ? true : false;

        int lineNo = 0;
        int success = 0;
        String engineID = (String) session.getAttribute("engineid");
        _tracer.debug("Discovery Engine ID is " + engineID);
        try {

            // A publisher that is not active stops the import. An exception from the check itself
            // is only logged, and the import goes on.
            if (!CERDBManager.getInstance().isPublisherActive()) {
                session.setAttribute("opstatus", "Seed Switch Import Failed.");
                session.setAttribute("actionstatus", status);
                return;

            }

        } catch (Exception ex) {
            _tracer.error(ex.getMessage());

        }

        try {
            E911SwitchManager.instance().refresh();
        } catch (Exception ex) {
            _tracer.error("Could not contact LDAP :" + ex.getMessage());
            session.setAttribute("opstatus", "LDAPFailure");
            session.setAttribute("exception", ex);
            return;
        }

        String fileName = (String) session.getAttribute("filename");
        FileInputStream fis = null;
        try {
            String _importDir = E911Bootstrap.getE911Root()
                    + E911Defaults.IMPORT_DIRECTORY;
            String importFileName = _importDir
                    + System.getProperty("file.separator") + fileName;
            // Same containment check as the export, against the import directory.
            if (!isInsideDirectory(_importDir, importFileName)) {
                throw new IOException("File is outside of the import directory");
            }
            fis = new FileInputStream(importFileName);
        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :" + e.getMessage());
            session.setAttribute("opstatus", "FileOpenFailed");
            return;
        }

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            try {
                line = br.readLine();
            } catch (Exception e) {
                _tracer.error(e.getMessage());
            }

            Vector fields = getFields(line);

            // Only the switch name column is required; any other column missing from the header
            // gets offset -1 and is skipped per row.
            if (fields.indexOf(SEED_FIELDS[0]) == -1) {
                _tracer.error("Mandatory fields missing");
                session.setAttribute("opstatus", "MandatoryFieldMissing");
                return;
            }

            Vector row = new Vector();
            int seed_off = fields.indexOf(SEED_FIELDS[0]);
            int notes_off = fields.indexOf(SEED_FIELDS[1]);
            int allow_cam_off = fields.indexOf(SEED_FIELDS[2]);
            int use_port_desc_as_port_loc = fields.indexOf(SEED_FIELDS[3]);
            int enable_snmpv3_for_discovery = fields.indexOf(SEED_FIELDS[4]);

            while (true) {
                try {
                    line = br.readLine();
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }
                if (line == null) {
                    status += "The total number of records                 = " + lineNo + "\n";
                    status += "The number of records imported successfully = " + success + "\n";
                    session.setAttribute("lineNo", lineNo);
                    session.setAttribute("UpdatedRecords", success);
                    if (success > 0) {
                        session.setAttribute("statusofImport", "success");
                    }
                    break;
                }

                // Skip Empty lines

                if (line.trim().equals("")) {
                    continue;
                }

                lineNo += 1;

                row = getFields(line);
                // The header and rows go through the same getFields parsing, so a quoted comma
                // does not change the count. A row with a different count is rejected whole.
                if (fields.size() != row.size()) {
                    _tracer.error("LineNo # " + lineNo + "Wrong data");
                    status += "#" + lineNo + " Wrong data format.\n";
                    continue;
                }

                E911SwitchParams data = new E911SwitchParams();
                String seedName = null;
                if (seed_off != -1) {
                    seedName = (String) row.elementAt(seed_off);
                }

                if (seedName == null || seedName.trim().equals("")) {
                    status += "#" + lineNo + " Mandatory field (Switch HostName/IP) missing in record.\n";
                    continue;
                }

                seedName = seedName.trim();
                // A name passes if every character is in the allowed list, or if it is a valid
                // IPv6 address. Colons are not in the list, so IPv6 names rely on the second test.
                if ((!isValidString(seedName,
                		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890`~!@$^*()-_{}[]|;.'"))
                		&& !IPValidation.isValidInet6Address(seedName)) {
                    _tracer.error("LineNo # " + lineNo + "Invalid switch");
                    status += "#" + lineNo + " Invalid Switch.\n";
                    continue;
                }

                // Check if IPV6 address
                data.switchName = IPValidation.formatIpAddr(seedName).toUpperCase();

                if (notes_off != -1) {
                    String notes = (String) row.elementAt(notes_off);
                    notes = notes.trim();
                    if (!isValidString(notes,
                            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ ")) {
                        _tracer.error("LineNo # " + lineNo + "Invalid switch Notes");
                        status += "#" + lineNo + " Invalid Switch Notes Field.\n";
                        continue;
                    }

                    data.notes = notes;
                }

                if (allow_cam_off != -1) {
                    String CAMValue = (String) row.elementAt(allow_cam_off);
                    CAMValue = CAMValue.trim();
                	// Any value other than "yes", in any case, including an empty cell, sets the
                	// flag to false.
                	if(CAMValue.equalsIgnoreCase("yes"))
                		data.allowCAM = true;
                	else
                		data.allowCAM = false;
                }

                if (use_port_desc_as_port_loc != -1) {
                    String es = (String) row.elementAt(use_port_desc_as_port_loc);
                    es = es.trim();
                    if(es.equalsIgnoreCase("yes"))
                    	data.usePortDescAsLocation = true;
                    else
                    	data.usePortDescAsLocation = false;
                }
                
                if (enable_snmpv3_for_discovery != -1) {
                    String es = (String) row.elementAt(enable_snmpv3_for_discovery);
                    es = es.trim();
                    if(es.equalsIgnoreCase("yes"))
                    	data.enableSNMPV3Disc = true;
                    else
                    	data.enableSNMPV3Disc = false;
                }
                
                E911SwitchCredentials sc = null;
                // Lookup without create: if it throws, the row is treated as new and falls through
                // to the create call below.
                try {
                    // Switch already exists
                    sc = E911SwitchManager.instance().getSwitchCredentials(data.switchName, engineID, false);
                    if (!overrideData) {
                    	_tracer.info(data.switchName + " already exits. Will not be overriden...");
                        status += "#" + lineNo + " Switch already exists. Will not be overridden.\n";
                        continue;
                    }
                    
                    _tracer.info(data.switchName + " already exits so will be updated..");
                    status += "#" + lineNo + " Switch already exists. Switch credentials will be updated.\n";

                }
                catch (E911AdminException ex) {
                	_tracer.error(ex.getMessage());
                }

                // modify/create the switch details
                try {
                    // Passing true returns the existing entry or a new node, so this one call
                    // serves both update and insert.
                    sc = E911SwitchManager.instance().getSwitchCredentials(data.switchName, engineID, true);
                }
                catch (E911AdminException e) {
                	_tracer.error("Could not create switch node :" + e.getMessage());
                	status += "Could not create switch node :" + e.getMessage() + "\n";
                    continue;
                }

                sc = setSwitchData(data, sc);
                try {
                    E911SwitchManager.instance().saveSwitchCredentials(sc, engineID);
                    _tracer.info("LAN Switch inserted.");
                    success += 1;
                } catch (E911AdminException e) {
    				_tracer.error(e.getMessage());
                    _tracer.error("#" + lineNo + " failed to be imported.");
                    status += "#" + lineNo + " failed to import.\n";

                }
            }

        } catch (Exception e) {
            _tracer.error("Error in reading file :" + e.getMessage());
            session.setAttribute("opstatus", "FileReadFailed");
            session.setAttribute("actionstatus", status);
            return;
        }
        try {
            fis.close();
        }
        catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        
        // Sending import event to update the in-memory cache.

        try {
        	// Sent once after all rows, even when none were imported. A reply missing the
        	// destination key leaves statusEve empty, which counts as failure and becomes the
        	// "opstatus".
        	String[] destId = new String[1];
        	destId[0] = "e911.server.ldap";
        	String sourceId = "e911.servlet";
        	E911Event evt = new E911Event("", sourceId, "", destId, "", "",
                    "Update", "BulkSeedSwitch");
            _tracer.info("Event send to runtime :" + evt);
            _tracer.debug("About to send event to Runtime (Update - Switch)");
            Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
            String statusEve = "";
            if (ht.containsKey(destId[0])) {
                statusEve = (String) ht.get(destId[0]);
            }
            if (statusEve.equals("success")) {
            	_tracer.info("Runtime updated (Update - Switch)");
            } else {
            	_tracer.error("Event to runtime failed (Update - Switch) :" + statusEve);
                session.setAttribute("opstatus", statusEve);
                session.setAttribute("actionstatus", status);
                return;
            }
        }
        catch (Exception e) {
        	_tracer.error("Could not update runtime (Update - Switch) :" + e.getMessage());
            session.setAttribute("opstatus", "ConnectionFailed");
            session.setAttribute("actionstatus", status);
            return;
        }
        session.setAttribute("opstatus", "SeedSwitchImportSuccessful");
        session.setAttribute("actionstatus", status);
    }

    /**
     * Both paths are canonicalized, which resolves ".." and links. The separator is appended so
     * that "/x/export2/f" does not pass as inside "/x/export".
     */
    private static boolean isInsideDirectory(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Splits one CSV line into trimmed fields. A quoted field may hold commas, which come back as
     * "&#44;". A doubled quote becomes "&#34;" and a single quote becomes "&#39;", and these
     * entities stay in the returned values.
     */
    public static Vector getFields(String line) {
    	_tracer.debug("Inside E911AdminModel.getFields()");
        Vector v = new Vector();
        Vector v2 = new Vector();
        // replaceAll resumes after each match, so ",,," becomes ", ,," after one pass. The second
        // pass gives ", , ," so every empty field becomes a token.
        if(line.contains(",,"))line = line.replaceAll(",,", ", ,");
        if(line.contains(",,"))line = line.replaceAll(",,", ", ,");
        // With delimiters returned, tokens alternate field, comma. The loop keeps the field and
        // drops the comma after it. For a line not ending in a comma, that second nextToken throws
        // after the last field; the catch ends the loop, and the fields already added are kept.
        StringTokenizer st = new StringTokenizer(line, ",", true);
        try {
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                v.addElement(t.trim());
                t = st.nextToken();
            }
        } catch (Exception e) {
        	_tracer.error("getFields: " + e.getMessage());
        	_tracer.error(_tracer.getStackTrace(e));
        }
        _tracer.debug("First vector is: " + v);
        try {
            String[] s = (String[]) v.toArray(new String[v.size()]);
            _tracer.debug("String array length is: " + s.length);
            for (int i = 0; i < s.length; i++) {
            	String s1 = s[i];
            	if( s1.length() == 0 ) {
            		v2.addElement(s1.trim());
            		continue; 
            	}
            	// Example: the line "a,b" in quotes splits into the pieces `"a` and `b"`. Pieces
            	// are rejoined with "&#44;" until the current piece ends in a quote, giving
            	// `"a&#44;b"`. The outer quotes are then removed, leaving `a&#44;b`.
            	if (s1.charAt(0) == '\"') //Field starts with a double quote
                {
                    // A lone quote comes from a quoted field that starts with a comma, so the next
                    // piece is joined on at once.
                    if (s1.length() == 1) //Converts comma in \" , \" to &#44
                        s1 += "&#44;" + s[++i];

                    for (int j = i+1; j < s.length; j++) //If there are n number of double quotes not closed so far.
                    {
                        int count = s1.split("\"").length - 1;
                        if ((count % 2 != 0) && (i < s.length-1) && (s[j].length()!=0) && (s[j].charAt(0) != '"') && !(s[i].endsWith("\"")))
                            s1 += "&#44;" + s[++i];
                    }
                }
                if(s1.startsWith("\"") && s1.endsWith("\"")) //Remove the beginning and ending double quotes.
                    s1 = s1.substring(1, s1.length() - 1);
                if(s1.contains("\"\"")) s1 = s1.replaceAll("\"\"","&#34;"); //Replace each doubled double quote with &#34;
                if(s1.contains("'")) s1 = s1.replaceAll("'","&#39;");
                
                _tracer.debug("Adding element to v2 is: " + s1);
            	v2.addElement(s1.trim());
            }
                
        }
        catch (Exception e) {
        	_tracer.error("getFields: " + e.getMessage());
        	_tracer.error(_tracer.getStackTrace(e));
        }
        _tracer.debug("2nd vector is: " + v2);
        return v2;
    }

    public static void loadAllPhones(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadAllPhones()");
        E911SearchObj searchObj = (E911SearchObj) session.getAttribute("erltoolsearchparameter");
        E911PortManager.getInstance().getAllPhones(searchObj);
    }

    /**
     * Shows one page of the phone list. A fresh fetch strips its two leading status entries into
     * "fetchok" and "fetchstatus" and caches the rest. A "gopage" action reuses that cached,
     * already stripped list.
     */
    public static void getAllPhonesPage(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.getAllPhonesPage()");
        Vector data = new Vector();
        try {
            int start = ((Integer) session.getAttribute("startat")).intValue();
            int size = ((Integer) session.getAttribute("pagesize")).intValue();
            // A start beyond the full phone count resets to the first page.
            if (start > E911PortManager.getInstance().getAllPhonesSize()) {
                start = 1;
            }
            String actionName = (String)session.getAttribute("actionName");
            Vector dataWithOutNontrackablePhones = new Vector();
            if(!actionName.equalsIgnoreCase("gopage")){
            	dataWithOutNontrackablePhones = E911PortManager.getInstance().getAllPhonesWithOutNonTrackablePhones();
            	session.setAttribute("allphonesdata",dataWithOutNontrackablePhones);
            	session.setAttribute("fetchok",dataWithOutNontrackablePhones.elementAt(0));
            	dataWithOutNontrackablePhones.removeElementAt(0);
            	session.setAttribute("fetchstatus",dataWithOutNontrackablePhones.elementAt(0));
            	dataWithOutNontrackablePhones.removeElementAt(0);
            }else{
            	dataWithOutNontrackablePhones = (Vector)session.getAttribute("allphonesdata");
            }
            data = E911PortManager.getInstance().getAllPhonesPage(dataWithOutNontrackablePhones, start, size);
            int total = dataWithOutNontrackablePhones.size();
            // Ceiling division: 25 phones at page size 10 gives lastpage 3. A page size of 0
            // throws here and ends in the catch with no page set.
            int lastpage = (total % size == 0) ? (total / size) : (total / size) + 1;
            // With 1-based starts, start 1 at size 10 is page 1 and start 11 is page 2.
            int page = (start / size) + 1;
            session.setAttribute("erltooltotal", total + "");
            session.setAttribute("lastpage", lastpage + "");
            session.setAttribute("curpage", page + "");
            session.setAttribute("pagestart", start + "");
            // Clamped to the total: start 21 of 25 at size 10 gives pageend 25.
            int end = (((start + size - 1) < total) ? (start + size - 1) : total);
            session.setAttribute("pageend", end + "");
            session.setAttribute("erltoolphonelist", data);
            session.setAttribute("opstatus", " ");
        }
        catch (Exception e) {
            _tracer.error("Could not get the All phones :" + e.getMessage());
        }
    }

    public static void loadDiscrepancyPhones(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadDiscrepancyPhones()");
        try {
            Vector data = E911PortManager.getInstance().getAllUnlocatedPhonesForExport();
            _tracer.info("Vector size DATA is " + data);
            session.setAttribute("unlocatedphonelist", data);

        } catch (Exception e) {
            _tracer.error("Could not get UnlocatedPhoneslist:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // Search over the unlocated phones
    public static void getDiscrepancyPhonesPage(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.getDiscrepancyPhonesPage()");
        E911PortManager.getInstance().getAllUnlocatedPhones();
        Vector data = new Vector();
        Vector resultSet = new Vector();
        try {

            data = E911PortManager.getInstance().getDiscrepancyPhones();
            _tracer.debug("After having fetched the whole vector, Size is:" + data.size());
            session.setAttribute("fetchok", data.elementAt(0));
            data.removeElementAt(0);
            data.removeElementAt(0);
            session.setAttribute("totalrecords", data.elementAt(0));
            data.removeElementAt(0);
            session.setAttribute("fetchstatus", data.elementAt(0));
            data.removeElementAt(0);
            session.setAttribute("timestamp", data.elementAt(0));
            data.removeElementAt(0);
            
            _tracer.debug("Vector size after removing 5 items:" + data.size());
            Vector searchlist = (Vector) session.getAttribute("search_list");

            // "search_mode" is read through toString, so it may be stored as a String or a number.
            Integer intobj = new Integer(session.getAttribute("search_mode").toString());
            E911PageHandler pghandler = new E911PageHandler(data);
            resultSet = pghandler.searchUnlocatedPhones(data, searchlist, intobj);
            _tracer.debug("After the search: size of search result" + resultSet.size());
            session.setAttribute("discrepancyphones", resultSet);
            session.setAttribute("noselectedrecords", resultSet.size() + "");

        } catch (Exception e) {
            _tracer.error("Could not get the Discrepancy phones :" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void saveZonePhoneConfiguration(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.saveZonePhoneConfiguration()");
        try {
            String[] keys = (String[]) session.getAttribute("selectedphones");
            String zone = (String) session.getAttribute("selectedzone");
            try {
                String status = E911PortManager.getInstance().setDiscrepancyZones(keys, zone);
                if (status.equals("success")) {
                    session.setAttribute("opstatus", "UpdatedSucessfully");
                    // On success the discrepancy list is rebuilt so the page shows the new zones.
                    getDiscrepancyPhonesPage(session);
                } else {
                    session.setAttribute("opstatus", status);

                }
            } catch (Exception ex) {
                _tracer.error("Could not set zone to Discrepancy phones :" + ex.getMessage());
                session.setAttribute("opstatus", "Could not save the config for Discrepancy");
            }

        } catch (Exception e) {
            _tracer.error("Could not config zones to Discrepant phones :" + e.getMessage());
            session.setAttribute("opstatus", "Could not save the config for Discrepancy");
        }
    }

    // for IP Subnet Functionality

    public static void loadIPSubnetPhones(HttpSession session) {
        String networkId = (String) session.getAttribute("subnetid");
        String mask = (String) session.getAttribute("subnetmask");
        E911PortManager.getInstance().getAllPhonesForIPSubnet(networkId, mask);
    }

    public static Vector getIPSubnetPhonePage(HttpSession session) {
        _tracer.debug("inside getIPSubnetPhonePage");
        
        String networkId = (String) session.getAttribute("subnetid");
        String mask = (String) session.getAttribute("subnetmask");
        
        int start = ((Integer) session.getAttribute("start")).intValue();
        int pageSize = ((Integer) session.getAttribute("pagesize")).intValue();
        String status = (String)session.getAttribute("phonestatus");
        _tracer.debug("the value of status is"+status);
        // Only "true", in any case, maps to "t"; every other value maps to "f". The attribute must
        // be set, since a null here throws.
        if(status.equalsIgnoreCase("true"))
        	status ="t";
        else
        	status ="f";
        
        Vector phones = E911PortManager.getInstance().getIPSubnetPhonesPage(start, pageSize, networkId, mask, status);
        return phones;

    }
    
   
    
 public static Vector getTrackedPhonePage(HttpSession session,HashMap trackedPhones,HashMap manualPhones) {
 	_tracer.debug("Inside getTrackedPhonePage");
 	
 	
 	
 	Vector phones = null;
 	// Returns null when trackedPhones is null. manualPhones is passed on without a check.
 	if(trackedPhones != null)
 	phones = E911PortManager.getInstance().getTrackedPhonesPage(trackedPhones,manualPhones);
 	
 	
 	return phones;
 	
 }
 
 
 
public static Vector getNonTrackedPhonePage(HttpSession session,HashMap nontrackedPhones) {
	  			_tracer.debug("Inside getNonTrackedPhonePage");
	  			Vector phones = null;
	  			// Returns null when nontrackedPhones is null.
	  			if(nontrackedPhones != null){
	  				
	  				phones = E911PortManager.getInstance().getNonTrackedPhones(nontrackedPhones);
	  				
	  			}
	  					return phones;
 	
 }
    
    
    
}

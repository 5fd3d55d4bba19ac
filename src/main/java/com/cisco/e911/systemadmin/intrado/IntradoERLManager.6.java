package com.cisco.e911.systemadmin.intrado;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Bulk import of Intrado and Off-Premises ERLs. All zone checks and saves run inside one static
 * lock, so two imports in this JVM cannot interleave their in-memory duplicate checks.
 */
public class IntradoERLManager {
    /**
     * Static, so it serializes imports from every session, but it guards only the code in this
     * class.
     */
    private static Object _zoneMgrLock = new Object();
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Imports ERL records from the uploaded CSV file or the parsed XML data in the session,
     * validates each record and saves the valid ones as zones.
     */
    public static boolean doImportInBulk(HttpSession session, String erltype) {
        // Returns false only if the ERL associations cannot be read or the CSV file cannot be
        // opened. Otherwise it returns true, even when every record fails. Results go to the
        // session attributes noofrecordsinserted, noofrecordsfailed and logstring.
        _tracer.info("Inside IntadoERLManager.doImportInBulk()");
        String loginName = (String) session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            // With no login in the session the audit trail is still written, with an empty
            // ChangedBy.
            loginName = "";
        }
        StringBuffer auditTrail = new StringBuffer();
        AppProperties _appProperties = new AppProperties();
        try {
            // If loading fails, the empty instance created above is kept, so the message lookups
            // below still run.
            _appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
        } catch (Exception ex) {
            _tracer.info("Cannot Open E911Messages.Properties file" + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        String logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");

        // Check cpmn flag
        boolean cpmnFlag = false;
        try {
            // On failure the flag stays false, which keeps the duplicate route pattern check at
            // the CPMN test enabled.
            cpmnFlag = E911ServerGroupParameters.instance().getCpmnEnable();
        } catch (E911AdminException ex) {
            _tracer.info("Could not get CPM flag!!!");
            _tracer.error(_tracer.getStackTrace(ex));
        }

        //Get exclusive lock
        synchronized (_zoneMgrLock) {
            //Load the zones
            E911AdminModel.loadInitZoneData(session);
            // Maps each lower-cased zone name to its stored spelling, so the case-insensitive
            // match below can find it. If two names differ only in case, the last one wins.
            Vector e911Zones = (Vector) session.getAttribute("e911zones");
            _tracer.debug(" e911Zones is :: " + e911Zones);
            Hashtable lowerZoneNames = new Hashtable();
            Enumeration en = e911Zones.elements();

            while (en.hasMoreElements()) {
                String str = (String) en.nextElement();
                lowerZoneNames.put(str.toLowerCase(), str);
            }

            HashSet normalERLAssociations = new HashSet();
            HashSet testERLAssociations = new HashSet();

            // Find all the normal and testERL associations
            try {
                Hashtable associationsOfERL = E911AdminModel.findERLListForAssociations();

                // VHMPhones associations mark Test ERLs, and every other kind counts as normal. A
                // missing category makes the cast or addAll throw, and the import then aborts
                // before any record is read.
                testERLAssociations = (HashSet) associationsOfERL.get("VHMPhones");
                normalERLAssociations = (HashSet) associationsOfERL.get("SwitchPort");
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("IPSubnet"));
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("Unlocated"));
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("Manual"));
            } catch (Exception ex) {
                _tracer.error("Failed to get all associations of ERL");
                _tracer.error(_tracer.getStackTrace(ex));

                return false;
            }

            //Load RP's
            E911AdminModel.loadRoutePatternANIHashtablesConfiguredtoZones(session);

            //Hashtable of the RP/ANI pairs imported so far, per zone
            Hashtable rpANIFromFile = new Hashtable();

            // These tables are keyed by zone name and hold Vectors of ELINs, RPs and RP/ANI pairs.
            // allANI and allRP flatten them for the cross-zone duplicate checks.
            Hashtable aniTable = (Hashtable) session.getAttribute("configuredanitable");
            Hashtable rpTable = (Hashtable) session.getAttribute("configuredrptable");
            Hashtable rpANITable = (Hashtable) session.getAttribute("configuredrpanitable");
            HashSet allANI = new HashSet();
            HashSet allRP = new HashSet();
            en = aniTable.elements();
            while (en.hasMoreElements()) {
                Vector v = (Vector) en.nextElement();
                allANI.addAll(v);
            }

            en = rpTable.elements();
            while (en.hasMoreElements()) {
                Vector v = (Vector) en.nextElement();
                allRP.addAll(v);
            }

            // get the security list
            E911AdminModel.loadInitSecurityData(session);
            Vector securityIds = (Vector) session.getAttribute("e911security");

            String logString = "";
            int lineNo = 0;
            int validRecords = 0;
            Vector zoneFields = null;

            // Cells are located by each name's position in this built-in list. CSV columns must
            // therefore follow this order, and the header read below is passed only to
            // validateALIFields.
            if (erltype.equals("Off-Premises ERL")) {
                zoneFields = E911HandleUtil.getOffPremisesZoneFields();
            } else {
                zoneFields = E911HandleUtil.getZoneFields();
            }
            boolean zoneExist = true;
            Vector temp1 = new Vector();
            boolean failed = false;
            String zoneName = null;
            String timeZone = "";

            boolean isTestERL = false;
            String testERLVal = "";
            String zoneNotes = "";
            String aniRoutePaternMappingList[] = null;
            String securityList[] = null;
            String aliData[] = null;

            boolean isCSV = true;
            String line = "";

            FileInputStream fis = null;
            BufferedReader br = null;
            Vector data = null;
            Enumeration xmlEnum = null;
            Vector fields = new Vector();
            Vector row = new Vector();
            String type = (String) session.getAttribute("format");
            // The format attribute must be present. Any value other than xml is read as CSV.
            if (type.equals("xml")) {
                isCSV = false;
            }
            if (isCSV) {

                // Open the uploaded file from the import directory
                try {
                    String fileName = (String) session.getAttribute("filename");
                    String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;

                    fis = new FileInputStream(_importDir + System.getProperty("file.separator") + fileName);
                } catch (Exception e) {
                    _tracer.error("Failed to open the specified File :" + e.getMessage());
                    session.setAttribute("opstatus", "FileOpenFailed");
                    return false;
                }

                try {

                    br = new BufferedReader(new InputStreamReader(fis));
                    try {
                        // The first line is the header and is never counted as a record.
                        line = br.readLine();
                    } catch (Exception e) {
                        _tracer.error(e.getMessage());
                    }
                    fields = E911AdminModel.getFields(line);

                } catch (Exception ex) {
                    _tracer.error("Failed to read fields " + ex);
                    _tracer.error(_tracer.getStackTrace(ex));
                }

            } else {
                data = (Vector) session.getAttribute("xmldata");
                xmlEnum = data.elements();
                if (erltype.equals("Off-Premises ERL")) {
                    fields = E911HandleUtil.getOffPremisesZoneFields();
                } else {
                    fields = E911HandleUtil.getZoneFields();
                }
            }


            _tracer.info("Fields " + fields + " isCSV  format " + isCSV + " ERL Type is : " + erltype);
            try {
                // The loop ends at end of file or at the end of the XML rows. An exception that
                // escapes it ends the import, but the runtime event and the counts below are still
                // produced.
                while (true) {

                    if (isCSV) {
                        try {
                            line = br.readLine();
                        } catch (Exception e) {
                            _tracer.error("Failed to read line breaking " + e);
                            break;
                        }
                        if (line == null) {
                            break;
                        }
                        // Blank lines are skipped before lineNo is incremented, so they count as
                        // neither valid nor failed.
                        if (line.trim().length() == 0) {
                            continue;
                        }

                        row = E911AdminModel.getFields(line);
                    } else {
                        if (!xmlEnum.hasMoreElements()) {
                            break;
                        }
                        row = (Vector) xmlEnum.nextElement();
                    }

                    Vector thisZoneANIs = new Vector();
                    Vector thisZoneRPs = new Vector();
                    Vector newThisZoneANIs = new Vector();
                    Vector newThisZoneRPs = new Vector();

                    failed = false;
                    boolean custCodeChanged = false;
                    // lineNo numbers data records, not physical lines. A header, two records, a
                    // blank line and one more record give record numbers 1 to 3.
                    lineNo++;

                    //Check whether the no of separated fields in the current
                    //	row is equal to or not to the value of zoneFields..
                    if (row.size() < zoneFields.size()) {
                        _tracer.info("Found less number of fields ....adding empty fields in the end ");
                        int diffSize = zoneFields.size() - row.size();
                        for (int k = 0; k < diffSize; k++) {
                            row.addElement(" ");
                        }
                    }
                    //2.. Read zoneName from the ZoneName field of the row
                    zoneName = (String) row.elementAt(zoneFields.indexOf("ZoneName"));
                    // Trim the zone name to remove extra spaces
                    zoneName = zoneName.trim();

                    //3.. Get all the zone validations.

                    // 1. zone name  should not be empty
                    if (zoneName.trim().length() == 0) {
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ZONE_MSG");
                    }

                    // 2. should not contain any special chars other than '_','-' , ' ', alphanumeric.
                    if (!E911AdminModel.isValidString(zoneName, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _-")) {
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ZONE_CHAR_VALIDATE_MSG");
                    }

                    // 3. zone name check in the database.
                    try {
                        // An exception here means no zone has this exact spelling. The
                        // case-insensitive lookup then runs, and on a match the row takes the
                        // stored spelling. Later table and association lookups all use that
                        // spelling.
                        E911ZoneManager.instance().getZone(zoneName, false);
                        zoneExist = true;
                        _tracer.debug("zone " + zoneName + E911ZoneManager.instance().getZone(zoneName, false));
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                        //now see for equals ignore case
                        String existingName = (String) lowerZoneNames.get(zoneName.toLowerCase());

                        if (existingName != null) {
                            try {
                                // we got the name with ignore case... now check exist
                                E911ZoneManager.instance().getZone(existingName, false);
                                zoneName = existingName;
                                row.setElementAt(zoneName, zoneFields.indexOf("ZoneName"));
                                zoneExist = true;
                            } catch (E911AdminException ax) {
                                _tracer.error(ax.getMessage());
                                zoneExist = false;
                            }

                        } else {
                            zoneExist = false;
                        }
                    }

                    //6. Zone Notes should not contain characters outside the allowed set
                    zoneNotes = (String) row.elementAt(zoneFields.indexOf("ZoneNotes"));

                    // The allowed set includes punctuation but no tab or line break.
                    if (!E911AdminModel.isValidString(zoneNotes, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\")) {
                        failed = true;
                        logString += logimportRecord + lineNo + ":Invalid characters in ERL Name \n";
                    }

                    // Off-Premises imports skip the TestERL, ALI, time zone and ELIN checks, and
                    // the setters for them below.
                    if (!erltype.equals("Off-Premises ERL")) {
                        //7. Get the TestERL value and Check
                        testERLVal = ((String) row.elementAt(zoneFields.indexOf("TestERL"))).trim();

                        // A blank TestERL cell means false.
                        if (testERLVal.length() == 0) {
                            testERLVal = "false";
                        }
                        // Only true or false, in any case, is accepted. Other values fail the
                        // record.
                        if (testERLVal.equalsIgnoreCase("true") ||
                                testERLVal.equalsIgnoreCase("false")) {
                        } else {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TESTERL_MSG");
                        }

                        // A Test ERL may not keep normal associations, and a normal ERL may not
                        // keep VHMPhones associations. isTestERL is set either way.
                        if (testERLVal.equalsIgnoreCase("true")) {
                            if (normalERLAssociations.contains(zoneName)) {
                                failed = true;
                                logString += logimportRecord + lineNo + "This ERL has synthetic phones associated to it. " +
                                        "Cannot make it a Test ERL without removing these associations.";
                            }
                            isTestERL = true;
                        } else {
                            if (testERLAssociations.contains(zoneName)) {
                                failed = true;
                                logString += logimportRecord + lineNo + "This ERL has phones associated to it. " +
                                        "Cannot make it a Test ERL without removing these associations.";
                            }
                            isTestERL = false;
                        }

                        //Store the TestERL value in the row as a Boolean
                        row.setElementAt(new Boolean(isTestERL), zoneFields.indexOf("TestERL"));


                        //8. Get ALI and check all validations for ALI FIELDS
                        Vector v = validateALIFields(row, fields, _appProperties, lineNo, testERLVal);

                        if ((Boolean) v.elementAt(0)) {
                            failed = true;
                        }

                        logString += (String) v.elementAt(1);
                        //Load all ALI into aliData
                        Vector taggedALIData = (Vector) v.elementAt(2);
                        aliData = new String[taggedALIData.size()];
                        taggedALIData.copyInto(aliData);
                    }

                    //9. Get ANI Settings and validate each of them.
                    //   Also Get RP and check for validations
                    Vector configuredANIs = E911HandleUtil.convertStringtoVector((String) row.elementAt(zoneFields.indexOf("ANISettings")), ";");

                    //Append the RP/ANI pairs already imported for this zone
                    Vector tillNow = (Vector) rpANIFromFile.get(zoneName);
                    if (tillNow == null) {
                        tillNow = new Vector();
                    }
                    configuredANIs.addAll(tillNow);


                    if (aniTable.containsKey(zoneName)) {
                        thisZoneANIs = (Vector) aniTable.get(zoneName);
                    }
                    if (rpTable.containsKey(zoneName)) {
                        thisZoneRPs = (Vector) rpTable.get(zoneName);
                    }


                    Vector validANIRPs = new Vector();

                    try {
                        for (Enumeration enum1 = configuredANIs.elements(); enum1.hasMoreElements();) {
                            String rpANI = (String) enum1.nextElement();
                            // Empty entries and repeats within the row are skipped silently.
                            if ((rpANI.trim().length() == 0) || validANIRPs.contains(rpANI)) {
                                continue;
                            }

                            String newAni = E911HandleUtil.getAnifromRoutePattern(rpANI);
                            String newRp = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANI);


                            // 10.9.1 Make sure that RPS are not empty
                            if (newRp.trim().length() == 0) {
                                failed = true;
                                logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_EMPTY_MSG");
                                break;
                            }


                            if (!E911AdminModel.isValidString(newRp,
                                    "0123456789..XN#@[+]!*")) {
                                failed = true;
                                logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_VALIDATE_MSG");
                                break;
                            }
                            try {
                                // This runs before the ELIN and duplicate checks, so an RP reaches
                                // the database even when the record is rejected later.
                                addIntradoRPToDB(newRp);
                            } catch (E911AdminException e) {
                                failed = true;
                                logString = e.getMessage();
                            }

                            if (!erltype.equals("Off-Premises ERL")) {
                                // 10.9.2 Make sure that ANIS have 10 characters
                                if (newAni.length() != 10) {
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ELIN_LENGTH_MSG");
                                    break;

                                }

                                if (!E911AdminModel.isValidString(newAni, "0123456789- ().")) {
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ELIN_VALIDATE_MSG");
                                    break;

                                }

                                // 11.9.3 Check for duplicate Pairs
                                if ((allANI.contains(newAni) && !thisZoneANIs.contains(newAni)) ||
                                        newThisZoneANIs.contains(newAni)) {
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_ELIN_MSG") + " " + newAni + _appProperties.getString("_E911_IMPORT_USED_MSG");
                                    break;
                                }
                            }

                            // With CPMN enabled, the same route pattern may be shared across
                            // zones.
                            if (!cpmnFlag) {
                                // 11.9.4 Check for duplicate RP Pairs
                                if ((allRP.contains(newRp) && !thisZoneRPs.contains(newRp)) ||
                                        newThisZoneRPs.contains(newRp)) {
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_RP_MSG") + " " + newRp +
                                            _appProperties.getString("_E911_IMPORT_USED_MSG") + _appProperties.getString("_E911_IMPORT_DUPRP_REJECT_MSG");
                                    break;
                                }
                            }

                            // Only pairs that pass every check are kept.
                            validANIRPs.addElement(rpANI);
                            newThisZoneRPs.addElement(newRp);
                            newThisZoneANIs.addElement(newAni);

                        }
                    } catch (Exception ex) {
                        // An unexpected exception skips the record without adding to logString. It
                        // still counts as failed, because lineNo was already incremented.
                        _tracer.error(_tracer.getStackTrace(ex));
                        _tracer.error("Failed to check for the validity of RP-ANI");
                        continue;
                    }


                    if (!erltype.equals("Off-Premises ERL")) {
                        //12. Time Zones check
                        timeZone = (String) row.elementAt(zoneFields.indexOf("Time Zone"));
                        timeZone = timeZone.trim();
                        // An empty time zone is accepted. Any other value must be in the
                        // configured time zone list.
                        if ((timeZone != null && !timeZone.isEmpty()
                                && !E911AdminModel.getTimeZones().contains(timeZone))
                                || timeZone == null) {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TIMEZONE_MSG");

                        }
                    }

                    //13. OnSiteIDS If they exist, the should have a match in the security list retreived
                    temp1 = E911HandleUtil.convertStringtoVector((String) row.elementAt(zoneFields.indexOf("SecuritySettings")), ";");
                    for (Enumeration enum1 = temp1.elements(); enum1.hasMoreElements();) {
                        String str = ((String) enum1.nextElement()).trim();
                        if (!securityIds.contains(str)) {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ONSITEID_MSG") + str + _appProperties.getString("_E911_IMPORT_ONSITEID_INVALID_MSG");
                            break;
                        }
                    }

                    //Intrado ERL Details
                    String erlType = ((String) row.elementAt(zoneFields.indexOf("ERL Type"))).trim();

                    // This is the row's own ERL Type. It picks the zone loader and params builder,
                    // while the erltype parameter picks the field layout, checks and setters.
                    if (!(erlType.equals("Intrado ERL") || erlType.equals("Off-Premises ERL"))) {
                        failed = true;
                        logString = " Not an export file of Intrado ERL/Off Premises ERL type";
                    }

                    //If every thing is successful add the details of the zone into the database
                    //and increment the no of valid record counter.
                    if (!failed) {
                        aniRoutePaternMappingList = new String[validANIRPs.size()];
                        validANIRPs.copyInto(aniRoutePaternMappingList);
                        // Off-Premises zones always get No Coverage, and an empty Level Of Service
                        // also defaults to it.
                        String los = "No Coverage";
                        if (!erltype.equals("Off-Premises ERL")) {
                            los = (String) row.elementAt(zoneFields.indexOf("Level Of Service"));
                            if (los != null && los.equals("")) {
                                los = "No Coverage";
                            }
                        }
                        IntradoZone zone = null;
                        try {
                            if (erlType.equals("Intrado ERL")) {
                                // A lookup failure skips the record without counting it as valid.
                                zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName, true);
                            } else if (erlType.equals("Off-Premises ERL")) {
                                zone = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zoneName, true);
                            }
                        } catch (E911AdminException ex) {
                            _tracer.error(_tracer.getStackTrace(ex));
                            continue;
                        }

                        securityList = new String[temp1.size()];
                        temp1.copyInto(securityList);

                        Vector addedAnis = new Vector();
                        Vector removedAnis = new Vector();
                        IntradoZoneParams oldZp = new IntradoZoneParams();
                        //Get the current date
                        Date d = new Date();
                        if (zoneExist) {
                            //Import data for existing zone

                            IntradoZoneParams newZp = null;
                            String newTrail = "";
                            if (erlType.equals("Intrado ERL")) {
                                newZp = E911HandleUtil.getIntradoZoneParamsFromVector(row);
                                // selectedzone tells the loaders which zone to read. zonealiData
                                // then holds its stored parameters for the audit diff.
                                session.setAttribute("selectedzone", zoneName);
                                loadZoneandALIData(session);
                                oldZp = (IntradoZoneParams) session.getAttribute("zonealiData");
                                newTrail = E911HandleUtil.getUpdateChangeforIntradoZone(oldZp, newZp, _appProperties);
                            } else if (erlType.equals("Off-Premises ERL")) {
                                newZp = E911HandleUtil.getOffPremisesZoneParamsFromVector(row);
                                session.setAttribute("selectedzone", zoneName);
                                loadOffPremisesZoneandALIData(session);
                                oldZp = (IntradoZoneParams) session.getAttribute("zonealiData");
                                newTrail = E911HandleUtil.getUpdateChangeforOffPremisesZone(oldZp, newZp, _appProperties);

                                if (oldZp.completionDate.trim().length() == 0) {
                                    oldZp.completionDate = E911HandleUtil.getExtractDate();
                                }
                                // Only the Off-Premises path detects a customer code change. The
                                // comparison ignores surrounding spaces.
                                if (!oldZp.customerCode.trim().equals(newZp.customerCode.trim())) {
                                    custCodeChanged = true;
                                }
                            }

                            // The added and removed ELINs are returned through the session
                            // attributes addedanis and removedanis.
                            E911AdminModel.findDeltaALI(oldZp.aniSettings, newZp.aniSettings, session);
                            addedAnis = (Vector) session.getAttribute("addedanis");
                            removedAnis = (Vector) session.getAttribute("removedanis");

                            auditTrail = new StringBuffer();
                            // The trail has the form ChangedBy=login|ChangeTime=long
                            // date|AboutChange=changes. When nothing changed it stays empty but is
                            // still saved below.
                            if (newTrail.length() != 0) {
                                //15. Enter all the audit trail if there are any changes
                                auditTrail.append("ChangedBy");
                                auditTrail.append("=");
                                auditTrail.append(loginName);
                                auditTrail.append("|");
                                auditTrail.append("ChangeTime");
                                auditTrail.append("=");
                                auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                                        .format(d));
                                auditTrail.append("|");
                                auditTrail.append("AboutChange");
                                auditTrail.append("=");
                                auditTrail.append(newTrail);
                            }

                            boolean newErl = false;
                            String[] tagData = new String[0];
                            String[] zoneAttr = new String[0];
                            // Update the zone state unless it is 0 (new) or 9
                            try {
                                // States 0 and 9 are left as they are, and any other state becomes
                                // 2. A customer code change on a zone not in state 0 then forces
                                // 9, overriding the 2.
                                if (zone.getZoneState() == 0) {
                                    newErl = true;
                                }
                                if (zone.getZoneState() != 0 &&
                                        zone.getZoneState() != 9) {
                                    zone.setZoneState(2);
                                }
                                if (custCodeChanged && !newErl) {
                                    zone.setZoneState(9);
                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to write zone status parameter :" + ex.getMessage());
                            }

                            // Make sure the zone attributes hold the added ANI, removed ANI and old customer code tags.
                            try {
                                zoneAttr = zone.getZoneAttributes();
                                // Pads the attributes to at least three slots. Index 2 gets an
                                // empty OldCustomerCode tag, and existing entries keep their
                                // slots.
                                if (zoneAttr.length < 3) {
                                    String[] newzoneAttributes = new String[3];
                                    System.arraycopy(zoneAttr, 0, newzoneAttributes, 0, zoneAttr.length);
                                    newzoneAttributes[2] = "OldCustomerCode" + "=";
                                    try {
                                        zone.setZoneAttributes(newzoneAttributes);
                                    } catch (E911AdminException exp) {
                                        _tracer.info("Failed to set zone parameters  " +
                                                "(Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" +
                                                exp.getMessage());
                                    }
                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to get zone parameters  " +
                                        "(Zone Attributes): Now Update Zone Attr with tags" +
                                        ex.getMessage());
                                // If the attributes cannot be read, all three tags are written
                                // empty.
                                String[] newzoneAttr = new String[3];
                                newzoneAttr[0] = "AddedANIs" + "=";
                                newzoneAttr[1] = "RemovedANIs" + "=";
                                newzoneAttr[2] = "OldCustomerCode" + "=";
                                try {
                                    zone.setZoneAttributes(newzoneAttr);
                                } catch (E911AdminException exp) {
                                    _tracer.info("Failed to write zone parameters " +
                                            "(Zone Attributes) :" + exp.getMessage());
                                }
                            }


                            try {

                                // Re-read so the tags written above are seen.
                                zoneAttr = zone.getZoneAttributes();
                                String newAniString;
                                Vector ani = new Vector();
                                for (int k = 0; k < zoneAttr.length; k++) {
                                    tagData = AppProperties.tokenize(zoneAttr[k], "=");
                                    if (tagData == null || tagData.length <= 0) {
                                        continue;
                                    }
                                    // get the added anis
                                    if (tagData[0].equals("AddedANIs") && !newErl) {
                                        if (tagData.length > 1) {
                                            ani = E911HandleUtil.convertStringtoVector(tagData[1], ";");
                                        }
                                        for (int p = 0; p < addedAnis.size(); p++) {
                                            ani.addElement(addedAnis.elementAt(p));
                                        }
                                        newAniString = E911HandleUtil.convertVectortoString(ani, ";");
                                        zoneAttr[k] = "AddedANIs" + "=" + newAniString;
                                    }

                                    ani = new Vector();
                                    if (tagData[0].equals("RemovedANIs") && !newErl) {
                                        if (tagData.length > 1) {
                                            ani = E911HandleUtil.convertStringtoVector(tagData[1], ";");
                                        }
                                        for (int p = 0; p < removedAnis.size(); p++) {
                                            ani.addElement(removedAnis.elementAt(p));
                                        }
                                        newAniString = E911HandleUtil.convertVectortoString(ani, ";");

                                        zoneAttr[k] = "RemovedANIs" + "=" + newAniString;
                                    }
                                    // The first recorded old code is kept. If the tag is empty and
                                    // the code changes from X to Y, it becomes OldCustomerCode=X,
                                    // and a later change from Y to Z still keeps X.
                                    if (tagData[0].equals("OldCustomerCode")) {
                                        String oldCustCode = "";
                                        if (tagData.length > 1) {
                                            oldCustCode = tagData[1];
                                        }
                                        if (custCodeChanged && !newErl) {
                                            if (tagData.length > 1) {
                                                oldCustCode = tagData[1];
                                            } else {
                                                oldCustCode = oldZp.customerCode;
                                            }
                                        }
                                        zoneAttr[k] = "OldCustomerCode" + "=" + oldCustCode;
                                    }


                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to get zone parameters  " +
                                        "(Zone Attributes): Now Update Zone Attr with tags" +
                                        ex.getMessage());
                            }
                            try {
                                zone.setZoneAttributes(zoneAttr);
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to Set zone parameters  " +
                                        "(Zone Attributes):" + ex.getMessage());
                            }

                        } else {
                            // New ERL added to the DB through import

                            auditTrail = new StringBuffer("ChangedBy");
                            auditTrail.append("=");
                            auditTrail.append(loginName);
                            auditTrail.append("|");
                            auditTrail.append("ChangeTime");
                            auditTrail.append("=");
                            auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                                    .format(d));
                            auditTrail.append("|");
                            auditTrail.append("|");
                            auditTrail.append("AboutChange");
                            auditTrail.append("=");
                            auditTrail.append("Added new ERL ");

                        }



                        // Now update the zone with the imported values, save it
                        // and write the audit trail.

                        try {
                            // zoneName may have been rewritten to the stored spelling above.
                            zone.setZoneName(zoneName);

                            zone.setZoneNotes(zoneNotes);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setIsTestERL(isTestERL);
                            }
                            zone.setANIRoutePaternMappingList(aniRoutePaternMappingList);

                            zone.setSecurityList(securityList);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setALIInfo(aliData);
                            }
                            zone.setERLType(erlType);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setLevelOfService(los);
                                zone.setTimeZone(timeZone);
                            }
                            E911ZoneManager.instance().saveZoneDetails(zone);

                            if (!erltype.equals("Off-Premises ERL")) {
                                try {
                                    // ELIN detail failures are only logged and do not stop the
                                    // audit trail or the valid count.
                                    addIntradoELINDetails(zone);
                                } catch (E911AdminException e) {
                                    System.out.println(e.getMessage());
                                    e.printStackTrace();
                                    _tracer.error("Exception  while writing to Intrado ELIN Details table");
                                }
                            }

                            try {
                                E911AdminModel.addIntradoERLAuditTrail(zoneName, auditTrail.toString());
                            } catch (E911AdminException ex) {
                                _tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
                            }
                        } catch (E911AdminException ex) {
                            _tracer.error("Failed to Save Zone Node :" + ex.getMessage());
                        }

                        //Count the record as valid
                        validRecords++;

                        //Remember the RP/ANI pairs imported for this zone
                        rpANIFromFile.put(zoneName, validANIRPs);

                        //Update the in memory tables for the checks of the next records
                        aniTable.put(zoneName, newThisZoneANIs);

                        rpTable.put(zoneName, newThisZoneRPs);

                        rpANITable.put(zoneName, validANIRPs);

                        // allRP is rebuilt from every zone's list, so RPs this zone no longer uses
                        // become free again.
                        if (rpTable.containsKey(zoneName)) {
                            allRP = new HashSet();
                            for (Enumeration e = rpTable.elements(); e.hasMoreElements();) {
                                allRP.addAll((Vector) e.nextElement());
                            }
                        } else {
                            allRP.addAll(newThisZoneRPs);
                        }

                        if (aniTable.containsKey(zoneName)) {
                            // This zone's previous ELINs are replaced by the newly accepted ones.
                            allANI.removeAll(thisZoneANIs);
                            allANI.addAll(newThisZoneANIs);
                        } else {
                            allANI.addAll(newThisZoneANIs);
                        }
                        // A later row naming this zone in a different case will map to this
                        // spelling.
                        lowerZoneNames.put(zoneName.toLowerCase(), zoneName);
                    }

                }
            } catch (Exception ex) {
                _tracer.error("Failed to read from import file " + ex);
                _tracer.error(_tracer.getStackTrace(ex));
            }

            //Send Update to the Runtime....
            E911Event zoneBulkUpdate = new E911Event();
            String[] destIDs = {"e911.server.e911"};
            Hashtable zoneEvent = new Hashtable();

            zoneBulkUpdate.setCommandId("Modify");
            zoneBulkUpdate.setCommandType("BulkZone");
            zoneBulkUpdate.setDestModuleIds(destIDs);
            zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");
            zoneBulkUpdate.setEventData(zoneEvent);

            _tracer.info("Sending zoneBulkUpdate Event to runtime. Event is" + zoneBulkUpdate);

            try {
                SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
            } catch (Exception e) {
                _tracer.error("Failed to update Run time of zoneBulkUpdate " + e.getMessage());
            }


            _tracer.info("Status message from ERL import " + logString);
            // Reloads the zone list so the session shows the imported zones.
            E911AdminModel.loadInitZoneData(session);
            // Failed records are data records minus saved ones, so 12 records with 9 saved give 3.
            // The header and blank lines are not counted.
            int noOfRecordFailed = lineNo - validRecords;
            _tracer.info("valid records " + validRecords);
            session.setAttribute("noofrecordsinserted", validRecords + "");
            // The failed count is stored with a trailing newline.
            session.setAttribute("noofrecordsfailed", noOfRecordFailed + "\n");
            _tracer.info("noOfRecordFailed " + noOfRecordFailed);
            session.setAttribute("logstring", logString);


            return true;
        }
    }
}

package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that read Intrado zones from E911ZoneManager and put the results into the HTTP
 * session. Every zone manager call goes through _zoneMgrLock.
 */
public class IntradoERLManager {

    // Intrado Specific
    private static Object _zoneMgrLock = new Object();
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Checks for ANIs/RPs that may already be confgured in other ZONES
     */
    public static Hashtable checkForDuplicateRPsorANIs(String[] rpAniList, String zoneName) {
        Vector suspectsList = new Vector();
        Hashtable rpANITable = new Hashtable();
        Vector newAniList = new Vector();
        Vector newRPList = new Vector();
        Vector aniList = new Vector();
        Vector rpList = new Vector();
        Hashtable result = new Hashtable();
        String rpANIString = "";

        try {

            synchronized (_zoneMgrLock) {
                rpANITable = E911ZoneManager.instance().getAllANIRtPtnsConfigured();
            }

            Enumeration keys = rpANITable.keys();
            String erl = "";
            Vector v = null;
            while (keys.hasMoreElements()) {
                erl = (String) keys.nextElement();

                // Filter out the current ERL
                if (!erl.equals(zoneName)) {
                    v = (Vector) rpANITable.get(erl);
                    if (v != null) {
                        for (int k = 0; k < v.size(); k++) {
                            suspectsList.addElement(v.elementAt(k));
                        }
                    }
                }
            }
            // With no other zone holding entries there is nothing to compare, so the empty result
            // is returned early.
            if (suspectsList.isEmpty()) {
                return result;
            }
            _tracer.info("Suspect List is " + suspectsList);

            String aniStr = null;
            String rpStr = null;
            for (int i = 0; i < suspectsList.size(); i++) {
                rpANIString = (String) suspectsList.elementAt(i);

                // Separate out the ANIs into one list and RPs into another

                aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
                // Blank ANIs and RPs are never added, so they can never be reported as duplicates.
                if ((aniStr != null) && (!aniStr.trim().equals(""))) {
                    aniList.addElement(aniStr);
                } else {
                    _tracer.info("ANI is empty... possibly Off-Premises ERL");
                }
                rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
                if ((rpStr != null) && (!rpStr.trim().equals(""))) {
                    rpList.addElement(rpStr);
                } else {
                    _tracer.info("RP string is empty... ");
                }
            }

            _tracer.info("ANI_LIST " + aniList);
            _tracer.info("RP_LIST " + rpList);

            for (int i = 0; i < rpAniList.length; i++) {
                rpANIString = rpAniList[i];
                _tracer.debug("rpANIString :" + rpANIString);

                aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
                if ((aniStr != null) && (!aniStr.trim().equals(""))) {
                    newAniList.addElement(aniStr);
                } else {
                    _tracer.info("ANI is empty... possibly Off-Premises ERL");
                }
                rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
                if ((rpStr != null) && (!rpStr.trim().equals(""))) {
                    newRPList.addElement(rpStr);
                } else {
                    _tracer.info("RP string is empty... ");
                }
            }

            _tracer.info("NEW_ANI_LIST " + newAniList);
            _tracer.info("NEW_RP_LIST " + newRPList);

            // Only the first clashing RP and the first clashing ANI are reported. An empty table
            // means no clash was found, or that reading the configured entries failed.
            for (int i = 0; i < newRPList.size(); i++) {
                if (rpList.contains(newRPList.elementAt(i))) {
                    result.put("RP", newRPList.elementAt(i));
                    break;
                }
            }

            for (int i = 0; i < newAniList.size(); i++) {
                // New ANIs go through stringFilter before the lookup, but the unfiltered value is
                // what gets stored under "ANI".
                if (aniList.contains(E911HandleUtil.stringFilter((String) newAniList.elementAt(i)))) {
                    result.put("ANI", newAniList.elementAt(i));
                    break;
                }
            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get ANI RP LIST for Checking Duplicates " + ex.getMessage());
        }
        return result;
    }

    /**
     * Returns a table whose "RPinZone" key holds the first RP that appears more than once among
     * the given entries. The table is empty when there is no repeat, when the list is empty, or
     * when any exception is thrown.
     */
    public static Hashtable checkForDupRpInZone(String[] rpAniList, String zoneName) {

        // This is for the Rp's configured in the zone.

        _tracer.info("Inside CheckForDupRpInZone");

        Vector suspectsList = new Vector();
        Hashtable result = new Hashtable();
        String rpString = "";
        String rpANIString = "";

        try {
            for (int i = 0; i < rpAniList.length; i++) {

                rpANIString = rpAniList[i];
                _tracer.debug("rpANIString :" + rpANIString);

                // StringTokenizer treats "--" as a set of delimiter characters, so a single '-'
                // also splits. The first token is the text before the first dash, with leading
                // dashes skipped; an entry made only of dashes yields no token and is left out.
                StringTokenizer st = new StringTokenizer(rpANIString, "--");

                if (st.hasMoreTokens()) {
                    suspectsList.addElement(st.nextToken());
                }
            }

            if (suspectsList.isEmpty()) {
                return result;
            }
            _tracer.info("Suspect List is " + suspectsList);

            // Each pass takes the first RP off the list and looks for it among the rest
            for (int j = 0; j < suspectsList.size(); j++) {
                rpString = (String) suspectsList.elementAt(j);
                _tracer.info("Comparing this RP with the rest" + rpString);
                // Removing the head and then decrementing j keeps j at 0 after the loop's
                // increment, so every pass reads index 0 and the list shrinks by one. The loop
                // ends when a duplicate is found or the list is empty.
                suspectsList.removeElementAt(j);
                j--;
                if (suspectsList.contains(rpString)) {
                    result.put("RPinZone", rpString); // Duplicate is found
                    _tracer.info("RSM::duplicate element found" + rpString);
                    break;
                }
            }

        } catch (Exception ex) {
            _tracer.info("Exception while checking for dupRPs");
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * Copies the record for zoneName out of the session's "zonedata" into "aliforthiszone", and
     * always marks the ALI as not new.
     */
    public static void loadRemoteALIForZone(HttpSession session, String zoneName) {
        IntradoZoneParams zoneParams = new IntradoZoneParams();
        Vector v = new Vector();
        _tracer.debug("Inside IntradoERLManager.loadRemoteALIForZone()");
        if (zoneName != null) {
            Vector zoneData = E911HandleUtil.getRecord(zoneName, (Vector) session.getAttribute("zonedata"));

            _tracer.info("Data for Remote Intrado Zone is " + zoneData);
            // The first four fields of the record are skipped. setParams receives only the fields
            // from index 4 onward.
            for (int i = 4; i < zoneData.size(); i++) {
                v.addElement(zoneData.elementAt(i));
            }
            zoneParams.setParams(v);
            session.setAttribute("aliforthiszone", zoneParams);
        }
        // This is set even when zoneName is null, and in that case "aliforthiszone" is left
        // unchanged.
        Boolean newALI = new Boolean(false);
        session.setAttribute("isNew", newALI);

    }

    /**
     * Retrieves the ERL node for the given Zone Name and returns its data in an <code>
     * IntradoZoneParams </code> bean. Then the bean is placed in httpSession attribute "zonealiData"
     * 
     * @param session
     */
    public static void loadZoneandALIData(HttpSession session) {

        IntradoZoneParams zoneData = new IntradoZoneParams();
        IntradoZone zone = null; // get ERL node
        String[] aliData = new String[0];
        String zoneName = (String) session.getAttribute("selectedzone");
        _tracer.debug("inside E911AdminModel.loadZoneandALIData()");
        _tracer.debug("Selected Zone is " + zoneName);
        // A null zone name is treated like a blank one: no lookup is made and an empty bean is
        // stored.
        if (zoneName == null) {
            zoneName = "";
        }
        if (!zoneName.trim().equals("")) {
            try {
                synchronized (_zoneMgrLock) {
                    zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName, false);
                }
                try {
                    aliData = zone.getALIInfo();
                    // This replaces zoneData with a new bean, so it must run before the zone name,
                    // notes and settings are set below, or those values would be lost.
                    zoneData = E911HandleUtil.arrangeIntradoFields(aliData);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to get Zone  parameter (ALI params)  :" + ex.getMessage());
                }

                // Each field is read in its own try, so one failed read leaves the other fields
                // filled and that field at its default.
                try {
                    zoneData.zoneName = zone.getZoneName();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
                }

                try {
                    zoneData.zoneNotes = zone.getZoneNotes();
                    zoneData.timeZone = zone.getTimeZone();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Notes/Time Zone):" + ex.getMessage());
                }

                try {
                    zoneData.aniSettings = zone.getANIRoutePaternMappingList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
                }

                try {
                    zoneData.securitySettings = zone.getSecurityList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
                }

            } catch (E911AdminException ex) {
                _tracer.error("Failed to get zone node :" + ex.getMessage());
            }
        }
        // This is always written, even after a failed lookup, so any previously stored zone data
        // is replaced.
        session.setAttribute("zonealiData", zoneData);
    }

    /**
     * This function gets the CompleteOffPremisesIntradoZone from the zone manager and loads all the attributes only. No ALI
     * Infoormation is Loaded for OFF-PREMISES
     * 
     * @param session
     */

    public static void loadOffPremisesZoneandALIData(HttpSession session) {

        IntradoZoneParams zoneData = new IntradoZoneParams();
        IntradoZone zone = null; // get ERL node
        String zoneName = (String) session.getAttribute("selectedzone");
        _tracer.debug("inside E911AdminModel.loadOffPremisesZoneandALIData()");
        _tracer.debug("Selected OffPremises is " + zoneName);
        if (zoneName == null) {
            zoneName = "";
        }

        if (!zoneName.trim().equals("")) {
            try {
                synchronized (_zoneMgrLock) {
                    zone = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zoneName, false);
                }

                // Off-premises zones load no ALI data and no time zone, only the name, notes, ANI
                // mapping and security settings.
                try {
                    zoneData.zoneName = zone.getZoneName();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
                }

                try {
                    zoneData.zoneNotes = zone.getZoneNotes();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Notes):" + ex.getMessage());
                }

                try {
                    zoneData.aniSettings = zone.getANIRoutePaternMappingList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
                }

                try {
                    zoneData.securitySettings = zone.getSecurityList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
                }

            } catch (E911AdminException ex) {
                _tracer.error("Failed to get zone node :" + ex.getMessage());
            }
        }
        session.setAttribute("zonealiData", zoneData);
    }
}

/*
 * Keeps an in-memory list of off-premises location rows read from the database, and answers
 * lookups by user name or location id from that list, while the extension lookup queries the
 * database directly. One lazily created instance holds the list. init loads it once, guarded by
 * the static initialised flag, and refresh clears the flag and reloads. Save and delete write
 * through the entry's own write or delete call, change the list, and then reload the whole table,
 * so the list ends matching the database. Every public instance method synchronizes on the
 * instance.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class OffPremisesLocationManager {

    private static final String SUBFACILITY_NAME = "CER_DATABASE";
    private static final String SQL_OFFPREMISES_LOCATIONS_SELECT_ALL = "SELECT * FROM OffPremisesLocation ";

    /**
     * One tracer, created when the class loads and shared by all code here, including the
     * singleton's creation in getInstance.
     */
    protected static E911TracerLog _tracer = null;
    static {
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }

    /**
     * Holds OffPremisesLocation entries. A load replaces the whole list object rather than editing
     * it row by row.
     */
    private ArrayList offPremisesLocList = new ArrayList();

    private static OffPremisesLocationManager instance = null;
    /**
     * Records whether the list has been loaded. init skips the database read while this is true,
     * and refresh sets it false to force a new read.
     */
    private static boolean initialised = false;

    private OffPremisesLocationManager() {
    }

    /**
     * Only creates the instance and does not read the table. Until init is called, the list is
     * empty, so getOffPremisesLocationList throws and the name and id lookups find nothing.
     */
    public static synchronized OffPremisesLocationManager getInstance() throws E911AdminException {

        if (instance == null) {
            instance = new OffPremisesLocationManager();
            _tracer.info("OffPremisesLocationManager init success");
        }

        return instance;
    }

    public synchronized void init() throws E911AdminException {

        if (!initialised) {

            loadOffPremisesLocations();
            initialised = true;
        }

    }

    public synchronized void refresh() throws E911AdminException {
        initialised = false;
        init();
    }

    protected void loadOffPremisesLocations() throws E911AdminException {
        ArrayList temp = new ArrayList();

        // The new rows are collected in a separate list first. If refreshCore throws, the clear
        // and swap below never run, and the previously cached list stays as it was.
        temp = refreshCore(temp, SQL_OFFPREMISES_LOCATIONS_SELECT_ALL);
        offPremisesLocList.clear();
        offPremisesLocList = temp;
        if (_tracer.isDebugEnabled())
            _tracer.debug("Contents of offPremisesLocTable \n" + offPremisesLocList);
    }

    /**
     * Appends one entry per row of the query result to temp and returns that same list. A failure
     * on any row aborts the whole load, so the caller gets either every row or an exception.
     */
    protected ArrayList refreshCore(ArrayList temp, String sql) throws E911AdminException {

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql);
            // A null result set is treated as a read failure, not as an empty table.
            if (rs == null) {
                throw new E911AdminException("Error reading the OffPremisesLocation table Records entries");
            }

            // Columns are read by name. getInt returns 0 for a SQL NULL LocationID under JDBC, so
            // such a row gets location id 0.
            while (rs.next()) {
                try {
                    String userName = rs.getString("UserName");

                    int locationid = rs
                            .getInt("LocationID");
                    OffPremisesLocation newEntry = new OffPremisesLocation(userName);
                    newEntry.setLocationId(locationid);

                    String locationName = rs
                            .getString("LocationName");
                    newEntry.setLocationName(locationName);

                    String hno = rs.getString("HNO");
                    newEntry.setHNO(hno);

                    String hns = rs.getString("HNS");
                    newEntry.setHNS(hns);

                    String prd = rs.getString("PRD");
                    newEntry.setPRD(prd);

                    String stn = rs.getString("STN");
                    newEntry.setSTN(stn);

                    String mcn = rs.getString("MCN");
                    newEntry.setMCN(mcn);

                    String sta = rs.getString("STA");
                    newEntry.setSTA(sta);

                    String location = rs.getString("LOC");
                    newEntry.setLOC(location);

                    String sts = rs.getString("STS");
                    newEntry.setSTS(sts);

                    String pod = rs.getString("POD");
                    newEntry.setPOD(pod);

                    String lat = rs.getString("LAT");
                    newEntry.setLatitude(lat);

                    String lon = rs.getString("LON");
                    newEntry.setLongitude(lon);

                    String coi = rs.getString("COI");
                    newEntry.setCountyId(coi);

                    String zip = rs.getString("ZIP");
                    newEntry.setZIP(zip);

                    String zp4 = rs.getString("ZP4");
                    newEntry.setZP4(zp4);

                    newEntry.setTimeZone(rs
                            .getString("TIMEZONE"));
                    temp.add(newEntry);
                } catch (Exception ex) {
                    _tracer.error(_tracer.getStackTrace(ex));
                    // This exception, like the one for a null result set, is caught again by one
                    // of the outer catches below and wrapped a second time. The final message
                    // therefore nests both texts.
                    throw new E911AdminException("Error making OffPremisesLocation entry " + ex);
                }

            }
        } catch (SQLException se) {
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {

            throw new E911AdminException(
                    "Exception while reading the OffPremisesLocation Table Records from Database: "
                            + ex);
        } finally {
            // The connection is released through the result set on success and on failure alike.
            // It is skipped only when read returned null and there is nothing to release.
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }

        return temp;
    }

    /*
     * Get OffPremises details for a specific userName. @Throws Exception if no
     * location is found for the userName
     */
    public synchronized ArrayList getOffPremisesLocationList(String userName)
            throws E911AdminException {

        ArrayList locArray = new ArrayList();
        Iterator locIterator = offPremisesLocList.iterator();
        while (locIterator.hasNext()) {
            OffPremisesLocation locObj = (OffPremisesLocation) locIterator.next();
            // Matching ignores case, so an entry stored for "Alice" is returned for "ALICE". A
            // null userName matches nothing and ends in the not-found exception.
            if (locObj.getUserName().equalsIgnoreCase(userName)) {
                _tracer.debug(" Found Location for user  " + userName);
                locArray.add(locObj);
            }
        }
        // An empty result is an error here, whereas getOffPremisesLocationNames returns an empty
        // list for the same user.
        if (locArray.isEmpty()) {
            throw new E911AdminException("OffPremises Location for userName " + userName
                    + " not found in Database");
        } else
            return locArray;
    }

    public synchronized ArrayList getOffPremisesLocationNames(String userName)
            throws E911AdminException {

        ArrayList locArray = new ArrayList();
        Iterator locIterator = offPremisesLocList.iterator();
        while (locIterator.hasNext()) {
            OffPremisesLocation locObj = (OffPremisesLocation) locIterator.next();
            if (locObj.getUserName().equalsIgnoreCase(userName)) {
                locArray.add(locObj.getLocationName());
            }
        }
        // No match only logs, and the empty list is returned to the caller.
        if (locArray.isEmpty()) {
            _tracer.debug("No Location configured for user - " + userName);
        }

        return locArray;
    }

    /*
     * Store off premises Location details into database and also in the
     * list maintained by OffPremisesLocationManager.
     */

    public synchronized void saveOffPremisesLocation(OffPremisesLocation locObj)
            throws E911AdminException {

        _tracer.debug("SaveOffPremisesLocation() " + locObj.toString());
        // write in to database
        locObj.write();

        // This add is overwritten straight away, because refresh replaces the list with a fresh
        // read of the table.
        offPremisesLocList.add(locObj);
        _tracer.info("OffPremisesLocation for user " + locObj.getUserName()
                + " has been successfully written to database");

        // Update the local Cache
        refresh();
    }

    public synchronized void deleteOffPremisesLocation(OffPremisesLocation locObj)
            throws E911AdminException {

        _tracer.debug("Inside deleteOffPremisesLocation() " + locObj.toString());
        // The delete happens before the list is touched, so a failed delete leaves the cache as it
        // was.
        locObj.delete();

        // remove depends on how OffPremisesLocation defines equals. Either way, the refresh below
        // rebuilds the list from the table.
        offPremisesLocList.remove(locObj);
        _tracer.info("OffPremisesLocation for user " + locObj.getUserName()
                + " has been successfully deleted from the database");

        // Update the local Cache
        refresh();
    }

    public synchronized OffPremisesLocation getOffPremisesLocationDetails(int locationId)
            throws E911AdminException {

        Iterator locIterator = offPremisesLocList.iterator();
        while (locIterator.hasNext()) {
            OffPremisesLocation locObj = (OffPremisesLocation) locIterator.next();
            // A linear scan that returns the first entry with this id. Unlike the user-name
            // lookup, no match gives null instead of an exception.
            if (locObj.getLocationId() == locationId) {
                _tracer.debug(" Found Location for user " + locationId);
                return locObj;
            }
        }
        return null;
    }

    /**
     * To get the offpremises location details based on the extension.
     */
    public synchronized OffPremisesLocation getOffpremisesLocationOject(String extn)
            throws E911AdminException {

        // Reads the database on every call and does not consult or update the cached list.
        _tracer.info("Inside OffpremieslocationManager.getOffpremisesLocationDetails");
        OffPremisesLocation location = null;
        ResultSet rs = null;
        String sql = "";

        // The extension is placed into the query text, so only plain numbers are accepted
        if (extn == null || !extn.matches("[+-]?\\d+")) {
            _tracer.info("Invalid extension for off premises location lookup: " + extn);
            // A rejected extension returns null, the same result as an extension with no
            // association. For example, "1234" and "+44" pass the check, while "12a" and "" return
            // here.
            return null;
        }

        // The extension is matched through the association table as a numeric literal, and the
        // location rows are then selected by the matching location ids.
        sql = "select * from offpremiseslocation where locationid in (select locationid from offpremiseslocationassociation where extension = "
                + extn + ")";

        _tracer.info("sql query formed = " + sql);

        try {
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null) {
                throw new E911AdminException("Error reading the OffPremisesLocation table Records entries");
            }

            // Only the first row is used. Any further locations linked to the same extension are
            // ignored.
            if (rs.next()) {

                try {
                    String userName = rs.getString("UserName");

                    int locationid = rs
                            .getInt("LocationID");

                    OffPremisesLocation newEntry = new OffPremisesLocation(userName);
                    newEntry.setLocationId(locationid);

                    String locationName = rs
                            .getString("LocationName");
                    newEntry.setLocationName(locationName);

                    String hno = rs.getString("HNO");
                    newEntry.setHNO(hno);

                    String hns = rs.getString("HNS");
                    newEntry.setHNS(hns);

                    String prd = rs.getString("PRD");
                    newEntry.setPRD(prd);

                    String stn = rs.getString("STN");
                    newEntry.setSTN(stn);

                    String mcn = rs.getString("MCN");
                    newEntry.setMCN(mcn);

                    String sta = rs.getString("STA");
                    newEntry.setSTA(sta);

                    String loc = rs.getString("LOC");
                    newEntry.setLOC(loc);

                    String sts = rs.getString("STS");
                    newEntry.setSTS(sts);

                    String pod = rs.getString("POD");
                    newEntry.setPOD(pod);

                    String lat = rs.getString("LAT");
                    newEntry.setLatitude(lat);

                    String lon = rs.getString("LON");
                    newEntry.setLongitude(lon);

                    String coi = rs.getString("COI");
                    newEntry.setCountyId(coi);

                    String zip = rs.getString("ZIP");
                    newEntry.setZIP(zip);

                    String zp4 = rs.getString("ZP4");
                    newEntry.setZP4(zp4);

                    String timezone = rs
                            .getString("TIMEZONE");
                    newEntry.setTimeZone(timezone);

                    location = newEntry;

                } catch (SQLException se) {
                    throw new E911AdminException("SQL Exception while reading resultset :" + se);
                } catch (Exception ex) {
                    _tracer.error(_tracer.getStackTrace(ex));
                    throw new E911AdminException("Error making OffPremisesLocation entry " + ex);
                }

            } else {
                // No associated location gives null, not an exception.
                location = null;
            }
        } catch (Exception ex) {

            // Exceptions thrown inside this try, including the E911AdminException instances raised
            // above, are wrapped again here. Callers therefore see a single E911AdminException
            // type carrying the nested message.
            throw new E911AdminException(
                    "Exception while reading the OffPremisesLocation Table Records from Database: "
                            + ex);
        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }

        return location;
    }
}

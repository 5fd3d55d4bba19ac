/*
 * Holds one row of the devicelocationassociation table in memory, keyed by the device GUID, and
 * turns it into an UPDATE or DELETE statement that CERDBManager runs. Callers set the GUID, name
 * and location through the setters before calling write or delete, because both statements match
 * rows on the GUID column. Values go into the SQL text as quoted literals after their single
 * quotes are doubled.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

public class DeviceLocationAssociation {

    protected static final String DEVICE_LOCATION_ASSOCIATION_TABLE = "devicelocationassociation";

    private static final String SQL_DELETE = "DELETE FROM " + DEVICE_LOCATION_ASSOCIATION_TABLE
            + " WHERE ";

    private static final String SQL_UPDATE = "UPDATE " + DEVICE_LOCATION_ASSOCIATION_TABLE
            + " SET ";

    /**
     * Reading the manager's static field makes the JVM initialize DeviceLocationAssociationManager
     * first, so its tracer is already built by the time this class logs.
     */
    private static E911TracerLog _tracer = DeviceLocationAssociationManager._tracer;

    private String _guid = "";

    private String _deviceName = "";

    /**
     * Starts at -1, and write stores any negative value as -1.
     */
    private int _locationID = -1;

    public static final String CCM_DEVICE_GUID = "ccm_device_guid";

    public static final String CCM_DEVICE_NAME = "ccm_device_name";

    public static final String LOCATION_ID = "fklocationid";

    public DeviceLocationAssociation(String vDeviceName) {
        _deviceName = vDeviceName;
    }

    public String getDeviceGUID() {
        return _guid;
    }

    public void setDeviceGUID(String guid) {
        _guid = guid;
    }

    public String getDeviceName() {
        return _deviceName;
    }

    public void setDeviceName(String deviceName) {
        _deviceName = deviceName;
    }

    public int getLocationId() {
        return _locationID;
    }

    public void setLocationId(int locid) {
        _locationID = locid;
    }

    /**
     * Doubles single quotes so the value can be embedded in a SQL string literal.
     */
    private static String escapeSql(String value) {
        // Null passes through unchanged. For example, O'Brien becomes O''Brien, which stays one
        // literal inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Updates the device name and LocationID of the DeviceLocationAssociation
     * entry with this device GUID in DB.
     * 
     * @throws E911AdminException
     */
    protected void write() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        try {
            sql.append(SQL_UPDATE);
            // A null name is written as the SQL keyword NULL rather than as the quoted text null.
            if (_deviceName != null) {
                sql.append(CCM_DEVICE_NAME + " = " + "'" + escapeSql(_deviceName) + "', ");
            } else {
                sql.append(CCM_DEVICE_NAME + " = " + "NULL, ");
            }
            // Any negative ID, say -7, is written as -1. For example, name SEP1, ID 5 and GUID g1
            // give UPDATE devicelocationassociation SET ccm_device_name = 'SEP1', fklocationid = 5
            // WHERE ccm_device_guid = 'g1'.
            if (_locationID >= 0) {
                sql.append(LOCATION_ID + " = " + _locationID);
            } else {
                sql.append(LOCATION_ID + " = " + "-1 ");
            }
            sql.append(" WHERE " + CCM_DEVICE_GUID + " = " + "'" + escapeSql(_guid) + "' ");

            // The return code is only logged, so an update that matches no GUID does not raise an
            // error.
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer
                    .info("Saved DeviceLocationAssociation record successfully : DB return code = "
                            + result);
        } catch (E911AdminException e) {
            _tracer.error("Failed to write to database " + e.getMessage());
            // The rethrow keeps only the message text, so the original exception's stack trace is
            // not carried forward.
            throw new E911AdminException(e.getMessage());
        }
    }

    /**
     * Delete the entry in table DeviceLocationAssociation
     * 
     * @throws E911AdminException
     */
    protected void delete() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        try {
            sql.append(SQL_DELETE);
            sql.append(CCM_DEVICE_GUID + " = " + "'" + escapeSql(_guid) + "'");
            // Every row with this GUID is removed, and the return code is only logged, so zero
            // affected rows is not reported as a failure.
            int result = CERDBManager.getInstance().delete(sql.toString());
            _tracer.info("Delete of DeviceLocationAssocation record from DB return code = "
                            + result);
        } catch (E911AdminException e) {
            throw new E911AdminException("Delete of DeviceLocationAssociation record failed."
                            + e);
        }
    }

    public String toString() {
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("GUID : " + this._guid);
            buf.append("DeviceName : " + this._deviceName + " ");
            buf.append("LocationID : " + this._locationID + " ");
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "<Conversion of DeviceLocationAssociation object to String Failed.>";
        }
    }
}

/*
 * Hands out one shared instance that looks up a device's GUID by device name in the
 * devicelocationassociation table through CERDBManager. Its tracer is created in a static block
 * when the class loads, and DeviceLocationAssociation reuses that same tracer.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DeviceLocationAssociationManager {

    private static final String SUBFACILITY_NAME = "CER_DATABASE";

    private static final String SQL_DEVICELOCATIONASSOCIATION_SELECT_ALL = "SELECT * FROM "
        + DeviceLocationAssociation.DEVICE_LOCATION_ASSOCIATION_TABLE + " ";
    
    protected static E911TracerLog _tracer = null;

	static {
		_tracer = E911Tracer.getInstance().newTracer(
				SUBFACILITY_NAME);
	}
	private static DeviceLocationAssociationManager instance = null;

	/**
	 * Creation is synchronized and lazy, so concurrent first callers still get a single instance
	 * and the init message is logged once.
	 */
	public static synchronized DeviceLocationAssociationManager getInstance() throws E911AdminException{
	    if (instance == null) {
	        instance = new DeviceLocationAssociationManager();
	        _tracer.info("DeviceLocationAssociationManager init success");
	    }
	    return instance;
	}
	
	private DeviceLocationAssociationManager() {
	}

    /**
     * Doubles single quotes so the value can be embedded in a SQL string literal.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

	/**
	 * Returns the GUID of the first row whose name matches, or null when no row matches. The
	 * method is synchronized on the shared instance, so lookups run one at a time.
	 */
	public synchronized String getDeviceGUID(String vdeviceName) throws E911AdminException {
	_tracer.info("Inside DeviceLocationAssociationManager.getDeviceGUID");
	String mDeviceGUID = null;
        ResultSet rs = null;
        // Fetching values from Tables DeviceLocationAssociationS
	String sql = "select "
	    + "ccm_device_guid"
	    + " from "
	    + "devicelocationassociation"
	    + " where ("
	    + "ccm_device_name" + " = "
	    + "'"+escapeSql(vdeviceName)+"'"
	    + ")";
        _tracer.info("sql query formed = " + sql);
        try {
            rs = CERDBManager.getInstance().read(sql);
            if( rs == null )
	    {
	        throw new E911AdminException("Error reading the DeviceLocationAssociation table Records entries");
	    } 
	    else 
	    {
	        // Only the first row is read, and any further matches are ignored.
	        if( rs.next() ) 
	        {
	            try 
		    {
			// Fetch GUID
			mDeviceGUID = rs.getString("ccm_device_guid");
		    } 
		    catch( SQLException se ) 
		    {
			throw new E911AdminException("SQL Exception while reading resultset :"+ se);
		    } 
		    catch( Exception ex ) 
		    {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Error making DeviceLocationAssociation entry "+ ex);
		    }
		}
	    }
	} 
	catch( Exception ex ) 
	{
	    // This catch also receives the exceptions thrown just above, so their messages end up
	    // wrapped a second time.
	    throw new E911AdminException("Exception while reading the DeviceLocationAssociation Table Records from Database: "+ ex);
        } 
	finally 
	{
	    // Once a read has returned a result set, the connection is handed back through it whether
	    // the lookup succeeded or threw. A null result set leaves nothing to release.
	    if( rs != null ) 
	    {
	        CERDBManager.getInstance().releaseConnection(rs);
	    }
	}
	return mDeviceGUID;
    }
}

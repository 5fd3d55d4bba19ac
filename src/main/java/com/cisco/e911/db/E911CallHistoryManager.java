/*
 * Reads emergency call history rows from the CERCallHistory table and turns each row into an
 * E911Call. Every query method builds a SELECT from the column list below and hands it to one of
 * the two getCallObjectList overloads. Those overloads run the SQL through CERDBManager, map the
 * rows and release the connection through the result set. One instance is created eagerly and
 * returned by instance(); the class keeps no other state except its tracer.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public final class E911CallHistoryManager {

    
    /**
     * Column list shared by the SELECT statements; getCallObjectList reads these same names back
     * from each row.
     */
    private final static String _ALL_FIELDS = " CallTime, Extension, RtPtnANI, MacAddress, ERLName, Comments, Location, Acknowledged, AcknowledgedTime, AcknowledgedUser, GUID";

    private final static String _CALL_ORDER_BY = " ORDER BY CallTime DESC" ; 
    
    private final static String _CALL_TOP_SELECT = "SELECT TOP " ;
    
    /**
     * Same columns as _ALL_FIELDS, but sorted by CallTime ascending, so a TOP query built from it
     * returns the oldest calls.
     */
    private final static String _CALL_TOP_SELECT2 = " CallTime, Extension, RtPtnANI, MacAddress, ERLName, Comments, Location, Acknowledged, AcknowledgedTime, AcknowledgedUser, GUID FROM CERCallHistory ORDER BY CallTime" ;
    
    private final static String _CALL_COUNT = "Select count(*) from CERCallHistory" ;
    
    private static final String _CALL_SELECT_ALL = " SELECT " + _ALL_FIELDS + " FROM CERCallHistory" ; 
    
    private static E911CallHistoryManager _instance = new E911CallHistoryManager();

    protected static E911TracerLog _tracer = null;

    private final static String SUBFACILITY_NAME = "CER_DATABASE";

    /**
     * Creates the shared tracer when the class loads, before any method can log through it.
     */
    static
    {
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }

    /** Gets a single instance of the manager.
      * @return  the single instance of the manager.
      */
     public static E911CallHistoryManager instance()
     {
        return _instance;
     }
    
	/**
	 * Parses time as a LONG date and LONG time in the default locale and embeds it in the SQL as a
	 * literal. The extension is bound as a parameter; its map is the list's only entry, matching
	 * the single placeholder.
	 */
	public E911Call getCallDetails (String extn, String time) throws E911AdminException {
		Date d = null;
		ArrayList parameterlist = new ArrayList();
		try {
			d = (DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)).parse(time);
		}
		catch (Exception ex) {
			_tracer.error(ex.getMessage());
			// The parse failure is logged, and the caller gets only a generic format message.
			throw new E911AdminException ("Improper time format in argument");
		}
	    
		
		StringBuilder sql = new StringBuilder(_CALL_SELECT_ALL).append(" WHERE CallTime = " + E911Call.getTimeSQLFormat(d));
		sql.append(" AND Extension = ?" );
		
	
		
		HashMap extnParam = new HashMap();
		extnParam.put(new Integer(2), extn);
		parameterlist.add(extnParam);
		
		Vector v = getCallObjectList(sql.toString(), parameterlist);
		// A null or empty result is reported as a missing record. When several rows match, only
		// the first one is returned.
		if (v == null || v.size()==0) throw new E911AdminException ("No CallHistory record for call made at "+time+" from the extension "+extn);
		
	
		return (E911Call) v.elementAt(0);
	}
	
   
	
	/**
	 * The search text is placed between FROM and ORDER BY, so it must be empty or a WHERE clause.
	 * A null search returns every call, newest first.
	 */
	public Vector getCallHistoryList (String search) throws E911AdminException {
		if (search == null) search = "";

		String sql = "";

		sql = sql + _CALL_SELECT_ALL ;
		sql = sql + " " + search + " " + _CALL_ORDER_BY;
	    
		return getCallObjectList(sql);
	}
	
	/**
	 * Same SQL as the one-argument form, but the parameter list is passed on so placeholders in
	 * the search text get bound; the list order must follow the order of the ? marks.
	 */
	public Vector getCallHistoryList (String search, ArrayList paramlist) throws E911AdminException {
		if (search == null) search = "";

		String sql = "";

		sql = sql + _CALL_SELECT_ALL ;
		sql = sql + " " + search + " " + _CALL_ORDER_BY;
	    
		return getCallObjectList(sql, paramlist);
	}
    /** Builds the objects from database results.
      * @param sql  SQL query string
      * @return     Vector of objects
      * @exception  E911AdminException
      */

     public Vector getCallObjectList(String sql) throws E911AdminException 
     {
     	// A failure on any row aborts the whole read, so callers get either every row or an
     	// exception and never a partial list.
     	ResultSet rs = null;
		Vector callList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null) throw new E911AdminException ("Error reading the CallHistory entries");
			
			int c = 0;
			// The counter is read before it is incremented, so the first 500 ms pause comes on row
			// 1002; after that the counter restarts from 0.
			while(rs.next()) {
				// pause briefly after every 1000 rows
				if (c++ > 1000){ try{c=0; Thread.sleep(500);}catch(Exception ex){ex.printStackTrace();}}
				Date d1 ;
				String ext;
				String rtpt;
				String mac;
				String erlName;
				String comments;
				String location;
				String guid ;
				boolean acknowledged ;
				Date ackDateTime;
				String ackUser;
				try {
					
					d1 = (Date) rs.getObject("CallTime");
					ext = rs.getString("Extension");
					rtpt = rs.getString("RtPtnANI");
					mac = rs.getString("MacAddress");
					erlName = rs.getString("ERLName");
					comments = rs.getString("Comments");
					location = rs.getString("Location");
					acknowledged = rs.getBoolean("Acknowledged");
					ackUser = rs.getString("AcknowledgedUser");
					ackDateTime = (Date) rs.getObject("AcknowledgedTime");
					guid = rs.getString("GUID");
				  
				
					
				    // The acknowledged user is always set, even when null. The acknowledged time
				    // is set only when the column is not null, so a null keeps whatever default
				    // E911Call gives.
				    E911Call newCall = new E911Call(d1, ext, rtpt, mac, erlName, comments, location, acknowledged, guid);
				    newCall.setAcknowledgedUser(ackUser);

				    if (ackDateTime != null)
					    newCall.setAcknowledgedTime(ackDateTime);
					callList.addElement(newCall);
				 
				   
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new E911AdminException ("Error making Call entry "+ ex);
				}
				
				
			}
		}
		catch (SQLException se) {
		      se.printStackTrace();
		      throw new E911AdminException ("SQL Exception while reading resultset :" + se);
		}
		catch (Exception ex) {
			throw new E911AdminException ("Error in reading the CallHistory details in database: " + ex);
		}
		finally {
			// Runs on both success and failure, so the connection behind the result set is
			// returned even when mapping throws.
			if(rs != null) CERDBManager.getInstance().releaseConnection(rs);
		}
		
		if (_tracer.isDebugEnabled()) _tracer.debug ("Call Objects list "+callList);		
		
		return callList;
     }

     /**
      * Same row mapping as the one-argument overload, but the query is read with bound parameters.
      */
     public Vector getCallObjectList(String sql, ArrayList paramlist) throws E911AdminException 
     {
     	ResultSet rs = null;
		Vector callList = new Vector();
		try {
			rs = CERDBManager.getInstance().read(sql, paramlist);
			if (rs == null) throw new E911AdminException ("Error reading the CallHistory entries");
			int c=0;
			while(rs.next()) {
				// pause briefly after every 1000 rows
				if (c++ > 1000){ try{c=0; Thread.sleep(500);}catch(Exception ex){ex.printStackTrace();}}
				Date d1 ;
				String ext;
				String rtpt;
				String mac;
				String erlName;
				String comments;
				String location;
				String guid ;
				boolean acknowledged ;
				Date ackDateTime;
				String ackUser;
				try {
					
					d1 = (Date) rs.getObject("CallTime");
					ext = rs.getString("Extension");
					rtpt = rs.getString("RtPtnANI");
					mac = rs.getString("MacAddress");
					erlName = rs.getString("ERLName");
					comments = rs.getString("Comments");
					location = rs.getString("Location");
					acknowledged = rs.getBoolean("Acknowledged");
					ackUser = rs.getString("AcknowledgedUser");
					ackDateTime = (Date) rs.getObject("AcknowledgedTime");
					guid = rs.getString("GUID");
				  
				
					
				    E911Call newCall = new E911Call(d1, ext, rtpt, mac, erlName, comments, location, acknowledged, guid);
				    newCall.setAcknowledgedUser(ackUser);
					// Logs at debug level once per row without checking isDebugEnabled first, so
					// the string is built even when debug is off.
					_tracer.debug("ackDateTime got from result-set = "+ackDateTime);

				    if (ackDateTime != null)
					    newCall.setAcknowledgedTime(ackDateTime);
					callList.addElement(newCall);
				 
				   
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new E911AdminException ("Error making Call entry "+ ex);
				}
				
				
			}
		}
		catch (SQLException se) {
		      se.printStackTrace();
		      throw new E911AdminException ("SQL Exception while reading resultset :" + se);
		}
		catch (Exception ex) {
			throw new E911AdminException ("Error in reading the CallHistory details in database: " + ex);
		}
		finally {
			if(rs != null) CERDBManager.getInstance().releaseConnection(rs);
		}
		
		if (_tracer.isDebugEnabled()) _tracer.debug ("Call Objects list "+callList);		
		
		return callList;
     }
   
     
     
     
     /**
      * Expects exactly one row whose first column is the count. Because the catch takes every
      * Exception, the two exceptions thrown inside are wrapped again under the same leading
      * message. The finally block still releases the connection after the return.
      */
     public int getNumberOfCallHistoryRecords () throws E911AdminException {
    	 ResultSet rs = null;
			try {
				rs = CERDBManager.getInstance().read(_CALL_COUNT);
				if (rs == null) throw new E911AdminException ("Error reading the CallHistory entries");
				if (rs.next()) {
					int count = rs.getInt(1);
					_tracer.info("Number of Call History Records = " + count);
					return count;
				}
				else
					throw new E911AdminException ("Failed to get the number of CallHistoryRecords ");
					
		      
			} catch (Exception ex) {
				throw new E911AdminException ("Failed to get the number of CallHistoryRecords " + ex);
			}
			finally {
				if(rs != null) CERDBManager.getInstance().releaseConnection(rs);
			}
    	 
     }

     public Vector getFirstNRecords (int number) throws E911AdminException {
    	// For number = 50 this builds "SELECT TOP 50 CallTime, ... FROM CERCallHistory ORDER BY
    	// CallTime", so the 50 oldest calls are returned. The number is not checked before it is
    	// concatenated.
    	String sql = _CALL_TOP_SELECT + number + _CALL_TOP_SELECT2 ;
    	return getCallObjectList(sql);
     }
     
     
     
	public static void main (String[] argsv)
	{
	}

}

/*
 * Reads rows of the IntradoELINStatus table into IntradoELINDetails objects and writes
 * secondary-status responses back to the database. Each finder builds a SELECT from the shared
 * base query, sometimes with positional parameter maps, and hands it to one of the two getELINList
 * overloads. Those read through the CERDBManager singleton, map each row column by column and
 * release the connection in a finally block. updateElinTableAfterSS first scans the ELIN column to
 * choose one of two tables, then builds a single UPDATE whose date values come from
 * getTimeSQLFormat.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.tags.SecondaryStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class IntradoELINManager {

    private static final String _SUBFACILITY_NAME = "CER_DATABASE";
    protected static E911TracerLog _tracer = null; //Ref Tracer 
    static {
        // The tracer is created once when the class loads, so every instance and every static
        // method logs under the same subfacility name.
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    /**
     * Created when the class loads; instance() always returns this object, though the public
     * constructor still lets callers make others.
     */
    static private IntradoELINManager _instance = new IntradoELINManager();

    public static IntradoELINManager instance() {
        return _instance;
    }

    /**
     * Base query that every finder extends with a WHERE clause; it selects all columns, because
     * getELINList reads each one by name.
     */
    private final static String INTRADO_ELIN_SELECT_ALL = "SELECT * FROM IntradoELINStatus";

    // Update statements
    private static final String INTRADO_ELIN_UPDATE = "update IntradoELINStatus set ";
    /**
     * Second UPDATE target, used when the CPN matches no ELIN row; rows in this table are matched
     * on the Did column.
     */
    private static final String OFFPREMISE_ELIN_UPDATE = "update offpremiseslocationassociation set ";

    public IntradoELINManager() {
    }

    public IntradoELINDetails getIntradoELINDetails(int erlID, String elin) throws E911AdminException {
        // Null or empty elin is rejected before any query runs. Parameters go in as a list of
        // single-entry maps, each keyed by the 1-based position of its ? placeholder.
        try {
        	if(elin==null || elin.equals("") ){
        		throw new E911AdminException("IntradoELINDetails not found in Database for " + erlID + " : " + elin);
        	}
            String sql = INTRADO_ELIN_SELECT_ALL + " WHERE (ERLID = ? ) "+ " AND " + " (ELIN = ? )";
            ArrayList parameterList = new ArrayList<HashMap>();
            HashMap pMap = new HashMap();
            pMap.put(1, erlID);
            parameterList.add(pMap);
            pMap = new HashMap();
            pMap.put(2, elin );
            parameterList.add(pMap);

            Vector elinList = getELINList(sql, parameterList);
            if (elinList.size() == 0) {
                throw new E911AdminException("IntradoELINDetails not found in Database for " + erlID + " : " + elin);
            } else {
                // When several rows match the pair, only the first in result order is returned.
                return (IntradoELINDetails) (elinList.firstElement());
            }
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            _tracer.error("IntradoELINDetails not found in Database " + erlID + " : " + elin);
            throw new E911AdminException("IntradoELINDetails not found in Database " + erlID + " : " + elin);
        }

    }

    public Vector getAllIntradoELINList() throws E911AdminException {
        return getELINList(INTRADO_ELIN_SELECT_ALL);
    }

    public Vector getAllIntradoELINListByERLID(int erlID) throws E911AdminException {
        // erlID is an int, so it is appended straight into the SQL, and the query goes through the
        // overload that takes no parameters.
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE (ERLID = " + erlID + " )";
        return getELINList(sql);
    }

    public Vector getAllIntradoELINListByALIStatus(int status) throws E911AdminException {
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE (ALIUpdateStatus = " + status + " )";
        return getELINList(sql);
    }

    public Vector getELINListBasedOnALIStatus(String search) throws E911AdminException {
        // search is a raw SQL condition appended inside the parenthesised WHERE. For example,
        // "ERLID = 5" gives "( ALIUpdateStatus = <uploaded-successfully value> AND ERLID = 5)". A
        // null search appends "1=1", so only the status filter applies.
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE ( ALIUpdateStatus = "
                + IntradoELINDetails._UPLOADED_SUCCESSFULLY + " AND ";
        if (search != null)
            sql += search + ")";
        else
            sql += "1=1)";
        return getELINList(sql);
    }

    public Vector getELINListBasedOnALIStatus(String search, ArrayList parameterList) throws E911AdminException {
        // Same clause as the overload above, but any ? placeholders inside search are bound from
        // parameterList.
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE ( ALIUpdateStatus = "
                + IntradoELINDetails._UPLOADED_SUCCESSFULLY + " AND ";
        if (search != null)
            sql += search + ")";
        else
            sql += "1=1)";
        return getELINList(sql, parameterList);
    }

    public Vector getAllIntradoELINListBySecStatus(int erlID, int status) throws E911AdminException {
        // Two placeholders, ERLID and SecStatusResType, bound from single-entry maps in
        // parameterList.
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE (ERLID = ? ) AND (SecStatusResType = ? )";
        ArrayList parameterList = new ArrayList<HashMap>();
        HashMap pMap = new HashMap();
        pMap.put(1, erlID);
        parameterList.add(pMap);
        pMap = new HashMap();
        pMap.put(1, status);
        parameterList.add(pMap);
        return getELINList(sql, parameterList);
    }

    public Vector getELINListBasedOnSS(String search, ArrayList parameterList) throws E911AdminException {
        // Same shape as the parameterised status search, but it keeps rows whose ALIUpdateStatus
        // is _UPLOADED_WITH_ERRORS.
        String sql = INTRADO_ELIN_SELECT_ALL + " WHERE ( ALIUpdateStatus = "
                + IntradoELINDetails._UPLOADED_WITH_ERRORS + " AND ";
        if (search != null)
            sql += search + ")";
        else
            sql += "1=1)";
        return getELINList(sql, parameterList);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text null, so a missing field is stored as 'null'.
        // O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * This method updates the ELIn/DID with change in Secondary status
     * from Intrado
     * @param ss
     * @throws E911AdminException
     */

    public void updateElinTableAfterSS(SecondaryStatus ss) throws E911AdminException {
        String sql = "";
        _tracer.info("Inside updateElinTableAfterSS ");
        // Reads every ELIN rather than filtering in SQL. The loop below compares each one with the
        // CPN, ignoring case.
        String selectElinSql = "Select ELIN from IntradoELINStatus ";
        ResultSet rs = null;
        String value = null;
        int count = 0;
        try {

            rs = CERDBManager.getInstance().read(selectElinSql);

            while (rs.next()) {
                value = rs.getString("elin");

                // A null CPN throws NullPointerException here; the generic catch turns it into
                // E911AdminException.
                if (ss.getCpn().toString().equalsIgnoreCase(value)) {

                    count++;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new E911AdminException("Error reading the Intrado ELIN entries " + e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new E911AdminException("Error reading the Intrado ELIN entries " + e);
        } finally {
            // A failure while releasing the connection is only printed, so it cannot replace the
            // outcome of the read.
            try {
                if (rs != null)
                    CERDBManager.getInstance().releaseConnection(rs);
            } catch (E911AdminException e1) {
                e1.printStackTrace();
            }
        }

        // A count above zero means the CPN is a known ELIN and IntradoELINStatus is updated.
        // Otherwise the off-premises table is updated where Did equals the CPN. Both statements
        // set the same six columns.
        if (count != 0) {
            // Text values are escaped and quoted. Date values go in unquoted, because
            // getTimeSQLFormat returns either NULL or a complete TO_DATE expression.
            sql += INTRADO_ELIN_UPDATE + "SecStatusResType" + " = '" + escapeSql(ss.getResponeType()) + "' , "
                    + "DateErrorRecord" + " =  " +
                    getTimeSQLFormat(ss.getDer()) + " , " +
                    "DateTimeKey" +
                    " =  " + getTimeSQLFormat(ss.getDtk()) + " , " +
                    "ReferredComments" +
                    " = '" + escapeSql(ss.getRcmt()) + "' , " +
                    "FOCCode" +
                    " = '" + escapeSql(ss.getFoc()) + "' , " +
                    "STCCode" +
                    " = '" + escapeSql(ss.getStc()) + "' , " +
                    "ReceivingCompanyID" +
                    " = '" + escapeSql(ss.getRco()) + "' " + "where " +
                    "ELIN" + " = '" + escapeSql(ss.getCpn()) + "'";
        } else {
            sql += OFFPREMISE_ELIN_UPDATE + "SecStatusResType" + " = '" + escapeSql(ss.getResponeType()) + "' , "
                    + "DateErrorRecord" + " =  " +
                    getTimeSQLFormat(ss.getDer()) + " , " +
                    "DateTimeKey" +
                    " =  " + getTimeSQLFormat(ss.getDtk()) + " , " +
                    "ReferredComments" +
                    " = '" + escapeSql(ss.getRcmt()) + "' , " +
                    "FOCCode" +
                    " = '" + escapeSql(ss.getFoc()) + "' , " +
                    "STCCode" +
                    " = '" + escapeSql(ss.getStc()) + "' , " +
                    "ReceivingCompanyID" +
                    " = '" + escapeSql(ss.getRco()) + "' " + "where " +
                    "Did" + " = '" + escapeSql(ss.getCpn()) + "'";
        }
        _tracer.info("Query formed :" + sql);

        int result = 0;

        try {

            result = CERDBManager.getInstance().write(sql.trim());
            _tracer.info("Save of Intrado ELIN to database return code = " + result);

            // A return of 0 from write is treated as failure, for example when no row has that
            // ELIN or Did.
            if (result == 0) {
                throw new E911AdminException("Failed to write the Intrado ERL data to DB ");
            }

        } catch (Exception ex) {
            _tracer.error("Failed to write the Intrado ERL data to DB " + ex);
            throw new E911AdminException("Failed to write the Intrado ERL data to DB " + ex);
        }

    }

    public static String getTimeSQLFormat(Date date) throws E911AdminException {

        // Returns the bare keyword NULL, so a missing date clears the column instead of writing a
        // literal.
        if (date == null)
            return "NULL";
        // Formats with the full month name, a two-digit day, a four-digit year and a 12-hour clock
        // with AM/PM. Locale.US keeps the month and AM/PM text in English, so it matches the %B
        // and %r patterns the TO_DATE call parses with.
        return "TO_DATE('" + new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.US).format(date) + "','%B %d, %Y %r')";
    }

    /**
     * Runs an unparameterised query and returns a Vector that may be empty. A null ResultSet from
     * read is treated as an error.
     */
    public Vector getELINList(String sql) throws E911AdminException {

        Vector elinList = new Vector();

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null) {
                throw new E911AdminException("Error reading the Intrado ELIN entries");
            }
            int counter = 0;
            IntradoELINDetails elinDetails = null;
            int erlID;
            String elin;
            short aliUpdateStatus;
            String intradoResType;
            Date dateErrRec;
            Date dateTimeKey;
            String refComments;
            String focCode;
            String stcCode;
            String recCompanyId;

            while (rs.next()) {
                // pause briefly after every 800 rows
                if (counter++ > 800) {
                    try {
                        counter = 0;
                        Thread.sleep(400);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {

                    // ERLID, ALIUpdateStatus and FOCCode have no inner catch, so a failure reading
                    // them aborts the whole read. For the other columns a SQLException is only
                    // logged and the field keeps its preset value.
                    erlID = rs.getInt("ERLID");
                    elin = null;
                    try {
                        elin = rs.getString("ELIN");
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }

                    aliUpdateStatus = rs.getShort("ALIUpdateStatus");
                    intradoResType = null;
                    try {
                        intradoResType = rs.getString("SecStatusResType");
                        // SQL NULL becomes an empty string, but a read failure leaves the value
                        // null.
                        if (intradoResType == null) {
                            intradoResType = "";
                        }
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    dateErrRec = null;
                    try {
                        // Works for driver values such as java.sql.Timestamp, which extend
                        // java.util.Date. Any other type throws ClassCastException, which the
                        // row-level catch turns into an error.
                        dateErrRec = (Date) rs.getObject("DateErrorRecord");
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                   
                    dateTimeKey = null;
                    try {
                        dateTimeKey = (Date) rs.getObject("DateTimeKey");
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                   
                    // Preset to "" rather than null, so a read failure here still gives an empty
                    // string.
                    refComments = "";
                    try {
                        refComments = rs.getString("ReferredComments");
                        if (refComments == null) {
                            refComments = "";
                        }
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    focCode = rs.getString("FOCCode");
                    stcCode = null;
                    try {
                        stcCode = rs.getString("STCCode");
                        if (stcCode == null) {
                            stcCode = "";
                        }
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    recCompanyId = null;
                    try {
                        recCompanyId = rs.getString("ReceivingCompanyID");
                        if (recCompanyId == null) {
                            recCompanyId = "";
                        }
                    } catch (SQLException se) {
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    elinDetails = new IntradoELINDetails(erlID, elin, aliUpdateStatus, 
                            intradoResType, dateErrRec, dateTimeKey, refComments, focCode, stcCode, recCompanyId);

                    elinList.addElement(elinDetails);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Error making ERL entry " + ex);
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Error in reading the Intrado ELIN details in database: " + ex);
        } finally {
            // Releases the connection on success and on failure, but only when read actually
            // returned a result set.
            if (rs != null) {
                CERDBManager.getInstance().releaseConnection(rs);
            }
        }
        return elinList;
    }

    /**
     * Parameterised twin of getELINList(String); only the read call differs. Any change to row
     * mapping, the pause or error handling must be made in both.
     */
    public Vector getELINList(String sql, ArrayList parameterList) throws E911AdminException {

        Vector elinList = new Vector();

        ResultSet rs = null;

        try {
            // parameterList is passed as given; each map in it keys a value by its placeholder
            // position.
            rs = CERDBManager.getInstance().read(sql, parameterList);
            if (rs == null) {
                throw new E911AdminException("Error reading the Intrado ELIN entries");
            }
            int counter = 0;
            IntradoELINDetails elinDetails = null;
            int erlID;
            String elin;
            short aliUpdateStatus;
            String intradoResType;
            Date dateErrRec;
            Date dateTimeKey;
            String refComments;
            String focCode;
            String stcCode;
            String recCompanyId;

            while (rs.next()) {
                // pause briefly after every 800 rows
                if (counter++ > 800) {
                    try {
                        counter = 0;
                        Thread.sleep(400);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {

                    // As in the other overload, a failure on ERLID, ALIUpdateStatus or FOCCode
                    // aborts the read, while failures on the other columns are only logged.
                    erlID = rs.getInt("ERLID");
                    elin = null;
                    try {
                        elin = rs.getString("ELIN");
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    aliUpdateStatus = rs.getShort("ALIUpdateStatus");
                    intradoResType = null;
                    try {
                        intradoResType = rs.getString("SecStatusResType");
                        if (intradoResType == null) {
                            intradoResType = "";
                        }
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    dateErrRec = null;
                    try {
                        // Relies on the driver returning a java.util.Date subclass; any other type
                        // is reported through the row-level catch.
                        dateErrRec = (Date) rs.getObject("DateErrorRecord");
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    dateTimeKey = null;
                    try {
                        dateTimeKey = (Date) rs.getObject("DateTimeKey");
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    refComments = "";
                    try {
                        refComments = rs.getString("ReferredComments");
                        if (refComments == null) {
                            refComments = "";
                        }
                    } catch (SQLException se) {
                        
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    focCode = rs.getString("FOCCode");
                    stcCode = null;
                    try {
                        stcCode = rs.getString("STCCode");
                        if (stcCode == null) {
                            stcCode = "";
                        }
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    recCompanyId = null;
                    try {
                        recCompanyId = rs.getString("ReceivingCompanyID");
                        if (recCompanyId == null) {
                            recCompanyId = "";
                        }
                    } catch (SQLException se) {
                       
                        _tracer.error(_tracer.getStackTrace(se));
                    }
                    
                    // Text fields other than ELIN and FOCCode reach the constructor as "" when the
                    // column is SQL NULL.
                    elinDetails = new IntradoELINDetails(erlID, elin, aliUpdateStatus, 
                            intradoResType, dateErrRec, dateTimeKey, refComments, focCode, stcCode, recCompanyId);

                    elinList.addElement(elinDetails);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Error making ERL entry " + ex);
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Error in reading the Intrado ELIN details in database: " + ex);
        } finally {
            if (rs != null) {
                CERDBManager.getInstance().releaseConnection(rs);
            }
        }
        return elinList;
    }

	/**
	 * Empty entry point; running the class directly does nothing.
	 */
	public static void main(String[] args) {
	}

} // IntradoELINManager

/*
 * Holds the link between an extension and DID and an off-premises location ID, together with a
 * device name, ALI update status, assignment time and several ERL response fields. It saves this
 * to, or removes it from, the OffPremisesLocationAssociation table through SQL text sent to
 * CERDBManager. write() inserts when newNode is true and otherwise updates the rows matched by
 * DID; delete() also matches by DID. Only the device name, extension, DID, ALI status, location
 * ID, date-time key and STC code reach the table. The other ERL fields stay in memory and show up
 * in toString().
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Date;

public class OffPremisesLocationAssociation  {

	// The OffPremisesLocationAssociation database table name.
	protected static final String OFFPREMISES_LOCATION_ASSOCIATION_TABLE = "OffPremisesLocationAssociation";

    //
    // SQL statements to perform DML on the OffPremisesLocationAssociation table..
    //
    private final static String SQL_INSERT = 
        "INSERT INTO " + 
        OFFPREMISES_LOCATION_ASSOCIATION_TABLE +
        " ";

    private final static String SQL_DELETE = 
        "DELETE FROM " + 
        OFFPREMISES_LOCATION_ASSOCIATION_TABLE +
        " WHERE ";

    private final static String SQL_UPDATE = 
        "UPDATE " + 
        OFFPREMISES_LOCATION_ASSOCIATION_TABLE +
        " SET ";

	private static E911TracerLog _tracer = OffPremisesLocationManager._tracer;

    // Flag to indicate that the DB record is new and has to be inserted in DB
	// upon write().
    private boolean newNode = false;
    
	private String extension = null;
	private String did = null;
	private String devName = null;
	private int aliStatus = 0;
	/**
	 * Defaults to -1 and is written as that number unless setLocationId is called.
	 */
	private int locationID = -1;
	/* ERL fields */
	private String m_intradoResponseType = null;
	private java.util.Date m_dateErrorRecord = null;
	/**
	 * Backs both setAssignTime/getAssignTime and setDatetimeKey/getdatetimeKey, so the last setter
	 * called wins.
	 */
	private java.util.Date m_dateTimeKey = null;
	private String m_refferredComments = null;
	private String m_FOCCode = "";
	/**
	 * -1 means not set. write() stores 0 for it, while getSTCCode throws only when the value is 0.
	 */
	private int m_STCCode = -1;
	private String m_RCO = "";

    //
    // OffPremisesLocationAssociation DB table fields.
	//
	protected static final String PKID					= "pkid";
	protected static final String DEVICE_NAME				= "DeviceName";
	protected static final String EXTENSION	= "Extension";
	protected static final String DID		= "DID";
	protected static final String ALIUpdateStatus				= "ALIUpdateStatus";
	protected static final String LOCATION_ID	= "LocationID";
	
	protected static final String DATE_TIME	="datetimekey";
	/* Constants for ERL */
	public static final	String _SECSTATUSRESTYPE = "SecStatusResType";
	public static final	String _DATEERRORRECORD = "DateErrorRecord";
	public static final	String _DATETIMEKEY = "DateTimeKey";
	public static final	String _REFERREDCOMMENTS = "ReferredComments";
	public static final	String _FOCCODE = "FOCCode";
	public static final	String _STCCODE = "STCCode";
	public static final	String _RC0 = "ReceivingCompanyID";
	
	/**
	 *  Constructs new record.
	 * @throws E911AdminException
	 */
	public OffPremisesLocationAssociation() throws E911AdminException {
		super();
		this.newNode = true;
	}


	/**
	 *  The constructor takes a extn and did associated to a location for 
     *  reading from the database.
	 * @param   extn to read the location association (on-prem/off-prem)
	 * @throws  E911AdminException
	 */
	public OffPremisesLocationAssociation(String extn, String did, int locId) throws E911AdminException {

        // newNode stays false, so write() issues an UPDATE for the rows matching this DID rather
        // than an INSERT.
        setExtension(extn);
        setDID(did);
        setLocationId(locId);
	}


    public void setExtension(String e){
        this.extension = e;
    }


    public String getExtension(){
        return this.extension;
    }


    public void setDID(String d){
        this.did = d;
    }


    public String getDID(){
        return this.did;
    }


    public void setDevName(String d){
        this.devName = d;
    }


	public String getDevName(){
		return this.devName;
	}

	/**
	 * Writes the same field as setDatetimeKey.
	 */
	public void setAssignTime(java.util.Date dateCall){
        this.m_dateTimeKey = dateCall;
    }


    public java.util.Date getAssignTime(){
        return this.m_dateTimeKey;
    }


    public void setALIUpdateStatus(int aliupdate){
        this.aliStatus = aliupdate;
    }


    public int getALIUpdateStatus(){
        return this.aliStatus;
    }

	/**
	 * Method to get the location id
	 */
	public int getLocationId(){

		return this.locationID;
	}



	/**
	 * Method to set the location id
	 */
	public void setLocationId(int locid){

		this.locationID = locid;
	}

	public void setSecStatusResponseType(String sSecStatusResType) throws E911AdminException

	{
		// Surrounding spaces are removed before storing; a null stays null, and the getter will
		// then throw.
		if(sSecStatusResType!= null)
			sSecStatusResType = sSecStatusResType.trim();

		this.m_intradoResponseType = sSecStatusResType;

	}
	public String getSecStatusResponseType() throws E911AdminException{
		// Throws instead of returning null, so a caller must set the value before reading it.
		if(m_intradoResponseType == null){
			throw new E911AdminException("Intrado IntradoResponseType : key not found");
		}
		return m_intradoResponseType;
	}
	public void setDateErrorRecord(java.util.Date sDate) throws E911AdminException
	{
		this.m_dateErrorRecord = sDate;
	}
	public java.util.Date getDateErrorRecord() throws E911AdminException{

		return m_dateErrorRecord;
	}
	public void setDatetimeKey(java.util.Date sDate) throws E911AdminException
	{
		this.m_dateTimeKey = sDate;
	}
	public java.util.Date getdatetimeKey() throws E911AdminException{

		return m_dateTimeKey;
	}
	public void setRefferredComments( String sComments) throws E911AdminException
	{
		this.m_refferredComments = sComments;
	}
	public String getRefferredComments() throws E911AdminException{
		if(m_refferredComments == null){
			throw new E911AdminException("Intrado ERL RefferredComments : key not found");
		}
		return m_refferredComments;
	}
	public void setFOCCode( String sValue) throws E911AdminException
	{
		this.m_FOCCode = sValue;
	}
	public String getFOCCode()  throws E911AdminException
	{
		return this.m_FOCCode;
	}
	public void setSTCCode( int Code) throws E911AdminException
	{
		this.m_STCCode = Code;
	}
	public int getSTCCode() throws E911AdminException
	{
		// Only 0 counts as missing. The unset default -1 is returned as it is.
		if(m_STCCode == 0){
			throw new E911AdminException("Intrado ERL STCCode : key not found");
		}
		return m_STCCode;
	}
	public void setRC0( String sValue) throws E911AdminException
	{
		this.m_RCO = sValue;
	}
	public String getRC0()  throws E911AdminException
	{
		// m_RCO starts as "", so this throws only after setRC0(null) has been called.
		if(m_RCO== null){
			throw new E911AdminException("Intrado ERL RCO : key not found");
		}
		return m_RCO;
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeQuotes(String value) {
		// The value must be non-null; callers check for null first or pass String.valueOf.
		// Example: "St. Mary's" becomes "St. Mary''s".
		return value.replace("'", "''");
	}
	/**
	 *  Update the  table upon any change in any user field.
	 *  @throws  E911AdminException
	 */
	protected void write() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
		int result = 0;

		try
		{
			
			// Logged before the branch for both insert and update, even when the name is null.
			_tracer.info("Dev Name to insert is " + this.devName);
			if (newNode) {
				
				sql.append(this.SQL_INSERT);

				sql.append(" ( ");
                sql.append(DEVICE_NAME + ", ");
				sql.append(EXTENSION + ", ");
				sql.append(DID + ", ");
				sql.append(ALIUpdateStatus + ", ");
				sql.append(LOCATION_ID + ", ");
				sql.append(DATE_TIME + ", ");
				// Seven columns, whose order must match the values below: device name, extension,
				// DID, ALI status, location ID, date-time key, STC code.
				sql.append(_STCCODE + " ");
				sql.append(") VALUES ( ");

				if(this.devName != null){
					sql.append("'" + escapeQuotes(this.devName.trim()) + "', ");
				} else {
					sql.append(" NULL, ");
				}

				if(this.extension != null){
				    sql.append("'" + escapeQuotes(this.extension.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.did != null){
				    sql.append("'" + escapeQuotes(this.did.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                // The integer fields are appended unquoted, for example 0 and 42.
                sql.append(this.aliStatus+ ", ");
				sql.append(this.locationID + ", ");
				// A null time gives NULL. Otherwise E911Call.getTimeSQLFormat formats it, and any
				// exception it throws becomes an E911AdminException, which the outer catch wraps
				// again.
				if( m_dateTimeKey !=null){
				try {
					sql.append(E911Call.getTimeSQLFormat(this.m_dateTimeKey) + ", ");
				 } 
                catch (Exception Ex) 
                {
                throw new E911AdminException("Call time not found :" + Ex);
                }
				}
				else{
					sql.append(" NULL, ");
				}
				 // The unset value -1 is stored as 0. Any other value is quoted, for example 7
				 // becomes '7'.
				 if(this.m_STCCode!= -1){
					 sql.append("'" + this.m_STCCode + "' ");
				 
				 }
				 else{
				    sql.append(" 0 ");
				 }
				 
				sql.append(" ) ");
                _tracer.info("SQL INsert statement is:"+sql);
            } else {

				sql.append(this.SQL_UPDATE);

				if(this.devName != null){
                    sql.append(DEVICE_NAME + "= '" + escapeQuotes(this.devName.trim()) + "', ");
                } else {
                    sql.append(DEVICE_NAME + " = NULL, ");
                }

				if(this.extension != null){
                    sql.append(EXTENSION + " = '" + escapeQuotes(this.extension.trim()) + "', ");
                } else {
                    sql.append(EXTENSION + " =  NULL, ");
                }

				if(this.did != null){
				    sql.append(DID + " = '" + escapeQuotes(this.did.trim()) + "', ");
                } else {
                    sql.append(DID + " = NULL, ");
                }

				sql.append(ALIUpdateStatus + " = " + this.aliStatus + ",");
				sql.append(LOCATION_ID + " = " + this.locationID + ", ");
				// Unlike the insert branch, this passes m_dateTimeKey to getTimeSQLFormat whether
				// or not it is null, so a null time is handled by that method.
				sql.append(DATE_TIME + " = " + E911Call.getTimeSQLFormat(this.m_dateTimeKey)+ " ,  ");
				if(this.m_STCCode!= -1){
					sql.append(_STCCODE + " = '" + this.m_STCCode + "' ");
				 }
				 else{
					sql.append(_STCCODE + " = 0 ");
				 }
				// Matches on DID, so every row with this DID is updated. A null did becomes the
				// text 'null' through String.valueOf.
				sql.append(" WHERE " + DID + " = '" + escapeQuotes(String.valueOf(this.did)) + "' ");
                _tracer.info("SQL Upadte statement is:"+sql);
            }
			//attempt to write the record
			result = CERDBManager.getInstance().write(sql.toString());
			_tracer.info("Save of off-premises location association record to database return code = " + result);
			
			// Zero affected rows counts as failure. Throwing here skips the newNode reset, so a
			// failed insert is attempted again as an insert.
			if(result == 0){
				throw new E911AdminException("Failed to write the off-premises location association to DB " );
			}
			newNode = false;

		} catch(E911AdminException ex) {
			_tracer.error("Failed to write the off-premises location association to DB " + ex.getMessage());
			// This catch also receives the exception thrown just above, so in that case the prefix
			// text appears twice in the message.
			throw new E911AdminException("Failed to write the off-premises location association to DB " + ex.getMessage());
		}

	}

	public void delete() throws E911AdminException {

        StringBuffer sql = new StringBuffer();

        try {

            if (newNode){
                 // we don't have a physical representation of this in the database.
                return;
            } else {
                sql.append(this.SQL_DELETE);
                // Removes every row with this DID. A null did is matched as the text 'null'.
                sql.append(DID + "= '" + escapeQuotes(String.valueOf(did)) + "' ");

                int result = CERDBManager.getInstance().delete(sql.toString());

                _tracer.info("Delete of OffPremisesLocationAssociation record from DB return code = " + result);

                // The record no longer exists in the database.
                newNode = true;
            }

        } catch (E911AdminException ex) {
            // The message ends with the caught exception's toString().
            throw new E911AdminException("Delete of OffPremisesLocationAssociation record failed." + ex);
        }

    }

	/**
	 * Method to convert the association object to a string.
     *
	 */
    @Override
    public String toString() {

        try {
            // Labels and values are joined with no separators. The ERL fields that write() never
            // stores are included here, and the device name is not.
            StringBuffer buf = new StringBuffer();

            buf.append("Extension  : " + this.extension);
            buf.append("DID : " + this.did);
            buf.append("ALIUpdateStatus : " + this.aliStatus );
            buf.append("LOCATION ID : " + this.locationID);
            buf.append("SecStatusResType : " + this.m_intradoResponseType);
            buf.append("DateErrorRecord : " + this.m_dateErrorRecord);
            buf.append("DateTimeKey : " + this.m_dateTimeKey);
            buf.append("ReferredComments : " + this.m_refferredComments);
            buf.append("FOCCode CHAR(5): " + this.m_FOCCode);
            buf.append("STCCode: " + this.m_STCCode);
            buf.append("RECEIVINGCOMPANYID : " + this.m_RCO);
            return buf.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            return "<Conversion of OffPremisesLocationAssociation object to String Failed.>";
        }
    }
}

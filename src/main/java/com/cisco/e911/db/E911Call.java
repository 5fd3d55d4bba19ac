package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** This is a class implementation for storing and retrieving emergency
 *  call records including the location information.
 *  This class contains the following fields.
 *  CallTime , Extension, RtPtnANI, MACAddress, ERL, Comments.
 */
public class E911Call implements Cloneable 
{    
    /**
     * True means no row has been written for this object yet. It selects INSERT or UPDATE in
     * writeE911CallData and gates delete.
     */
    private boolean  m_newNode   = false;
    private Date     m_time= null;
    private String   m_extension= null;
    private String   m_RtPtnANI= null;
    private String   m_macAddress= null;
    private String   m_erlName= null;
    private String   m_comments= null;
    private String   m_location= null;
    
    private boolean  m_acknowledged = false;
    private Date     m_ackTime = null;
    private String   m_ackUser = null;
    private String   m_guid = null;
   
    /**
     * Never assigned, so it is always null; it supplies the bound value for null columns.
     */
    private String m_null= null; 
    
    /** This class corresponds to a table in the database.
     *  the following declarations correspond to the column's name.
     */
    public static final String _TABLENAME = "CERCallHistory";
    
    /** Primary Key.
     */
    protected static final String _PKID        = "pkid";    
    /**
     * These names are used verbatim in the generated SQL and must match the table's columns.
     */
    public static final String _TIME        = "CallTime";
    public static final String _EXTENSION      = "Extension";
    public static final String _RTPTNANI       = "RtPtnANI";
    public static final String _MACADDRESS     = "MacAddress";
    public static final String _ERLNAME        = "ERLName";
    public static final String _COMMENTS        = "Comments";
    public static final String _LOCATION        = "Location";
    public static final String _ACKNOWLEDGED        = "Acknowledged";
    public static final String _ACKTIME        = "AcknowledgedTime";
    public static final String _ACKUSER        = "AcknowledgedUser";
    public static final String _GUID        = "GUID";
    
    /**
     * Each prefix is completed by its caller: the update prefix ends after SET, and the delete
     * prefix ends after WHERE.
     */
    private static final String _SQL_INSERT = new StringBuffer("INSERT INTO ")
    .append("CERCallHistory").toString();
    private static final String _SQL_UPDATE = new StringBuffer("UPDATE ")
    .append("CERCallHistory").append(" SET  ").toString();
    private static final String _SQL_DELETE = new StringBuffer("DELETE FROM ")
    .append("CERCallHistory").append(" WHERE ").toString();
    /**
     * Shares E911CallHistoryManager's tracer, so this class's messages appear in its log.
     */
    private static E911TracerLog _tracer   = E911CallHistoryManager._tracer ;
        
    /**A constructor to create an empty E911Call Node.
     * The "writeE911CallData" method should be used to persist the data in the database.
     * 
     * @throws E911AdminException if method failed.
     */
    public E911Call( ) throws E911AdminException
    {
        // Only this constructor marks the record as new. Objects from the protected constructors
        // start with m_newNode false, so writeE911CallData updates their comments instead of
        // inserting, and delete acts on them.
        m_newNode = true;       
    }// end constructor of E911Call;    
    
    /**
     * Shallow copy: the clone shares the same Date objects for call time and acknowledged time, so
     * mutating one of those Dates in place affects both records.
     */
    protected Object clone( ) throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * A constructor to get the E911CallObject with specified fields.
     */
    protected E911Call(Date time,String ext,String rtptnANI,String mac,String erl,
    		String comments,String location,boolean ack) throws E911AdminException
    {
        setCallTime(time);
        setExtension(ext);
        setRtPtnANI(rtptnANI);
        setMacAddress(mac);
        setERLName(erl);
        setComments(comments);
        setLocation(location);
        setAcknowledged(ack);
        // The field constructors set the acknowledged user to "", so objects built this way insert
        // "" rather than NULL for that column.
        setAcknowledgedUser("");
    }// end of constructor of E911Call
    
    /**
     * A constructor to get the E911CallObject with specified fields.
     */
    protected E911Call(Date time,String ext,String rtptnANI,String mac,String erl,
    		String comments,String location,boolean ack,String guid) throws E911AdminException
    {
        setCallTime(time);
        setExtension(ext);
        setRtPtnANI(rtptnANI);
        setMacAddress(mac);
        setERLName(erl);
        setComments(comments);
        setLocation(location);
        setAcknowledged(ack);
        setAcknowledgedUser("");
        setGUID(guid);
    }// end of constructor of E911Call
    
    /**
     * Set the CallTime in this Entry.
     * @param time Date field.
     * @throws E911AdminException if CallTime is not specified.
     */   
    public void setCallTime(String time) throws E911AdminException
    {
        if (time == null)
            throw new E911AdminException("Invalid time of Call");
        
        time = time.trim();
        /**
         * getting yr,mth,dt,hr,min,sec informtion from string time 
         */ 
        Date d = null;
        try {
        // Parses the same LONG/LONG default-locale form that getCallTime produces, so a value read
        // from getCallTime can be passed back here. Any other layout fails.
        d = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG).parse(time);
        } catch (Exception ex) {
        // The parser's exception is wrapped, so callers see only E911AdminException.
        throw new E911AdminException("Failed to convert string to date "+ex);
        } 
        m_time=d;
        
    }// end of setCallTime method
    
    /**
     * Set the CallTime in this Entry.
     * @param time Date field.
     */   
    public void setCallTime(Date time) throws E911AdminException
    {
        m_time=time;        
    }// end of setCallTime method
    
    /**
     * Get the CallTime in this Entry.
     * @return the CallTime formatted as a String.
     * @throws E911AdminException if CallTime is not specified.
     */
    public String getCallTime( ) throws E911AdminException
    {        
        // This throws instead of returning an empty value; toString depends on that exception
        // being caught.
        if (m_time == null)
        {
            throw new E911AdminException(_TIME + " : Key not found");
        }
        return DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG).format(m_time);        
    }// end of getCallTime method
    
    public void setAcknowledgedTime(Date time)
    {
        m_ackTime=time;        
    }// end of setAcknowledgedTime method 
    
    public void setAcknowledgedTime(String time) throws E911AdminException
    {
        if (time == null)
            throw new E911AdminException("Invalid time of Call");
        
        time = time.trim();
        /**
         * getting yr,mth,dt,hr,min,sec informtion from string time 
         */ 
        Date d = null;
        try {
        d = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG).parse(time);
        } catch (Exception ex) {
        throw new E911AdminException("Failed to convert string to date "+ex);
        } 
        m_ackTime=d;
        
    }// end of setAcknowledgedTime method 
    
    /**
     * Get the AcknowledgedTime in this Entry.
     * @return the AcknowledgedTime formatted as a String, or "" if not set.
     */
    public String getAcknowledgedTime( ) throws E911AdminException
    {        
        // Unlike getCallTime, a missing acknowledged time yields "" rather than an exception.
        if(m_ackTime == null)
        {
        	return "";
        }
        return DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG).format(m_ackTime);        
    }// end of getAcknowledgedTime method
    
    public static String getTimeSQLFormat(Date date) throws E911AdminException
    {
    	// The date is written inline into the SQL text, not bound, in the US English form that the
    	// '%B %d, %Y %r' pattern reads. A null date fails inside format.
    	return "TO_DATE('"+new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.US).format(date)+"','%B %d, %Y %r')";
    }
    
    /**
     * Set the Extension in this Entry.
     * @param ext String field.
     */   
    public void setExtension(String ext) throws E911AdminException
    {
        //doing trim for ext;
        if (ext != null)
        ext = ext.trim();
        // Stored trimmed; null is kept as null.
        m_extension=ext;
    }// end of setExtension method
    
    /*
     * Get the Extension from this Table Entry.
     * @return The Extension.
     * @throws E911AdminException if Extension value is null.
     * */
    public String getExtension( ) throws E911AdminException
    {
        // These getters throw on null. writeE911CallData reads the fields directly, so null
        // columns never raise an error there.
        if (m_extension == null)
        {
            throw new E911AdminException(_EXTENSION + " : Key not found");
        }
        return m_extension;
    }// end of getExtension method

    /**
     * Set the RoutePtnANI in this Entry.
     * @param rtPtnANI String field.
     */   
    public void setRtPtnANI(String rtPtnANI) throws E911AdminException
    {
        if (rtPtnANI != null)
        rtPtnANI = rtPtnANI.trim();
        m_RtPtnANI = rtPtnANI;
    } // end of setRtPtnANI method.
    
    /**
     * Get the Route ANI Number.
     * @return a String
     * @throws E911AdminException
     */
    public String getRtPtnANI() throws E911AdminException
    {
    if(m_RtPtnANI == null) 
        {
        throw new E911AdminException("RoutePtnANI : Key not found");
        }
    return m_RtPtnANI;
    } //end of getRtPtnANI method

    /**
     * Set the MacAddress in this Entry.
     * @param mac String field.
     */   
    public void setMacAddress(String mac) throws E911AdminException
    {
    	
        if (mac != null)
        mac = mac.trim();
        
        m_macAddress=mac;
    }// end of setMacAddress method
    
    /**
     * Get the MacAddress in this Entry.
     * @return a String type key.
     * @throws E911AdminException if MacAddress is not specified.
     */
    public String getMacAddress( ) throws E911AdminException
    {
        if (m_macAddress == null)
        {
            throw new E911AdminException(_MACADDRESS + " : Key not found");
        }
        return m_macAddress;
    }// end of getMacAddress method

    /**
     * Set the ERL Name in this Entry.
     * @param erl String field.
     */   
    public void setERLName(String erl) throws E911AdminException
    {
        if (erl != null)
        erl = erl.trim();
        m_erlName=erl;
    }// end of setERLName method
    
    /**
     * Get the ERL Name in this Entry.
     * @return a String type key.
     * @throws E911AdminException if ERLName is not specified.
     */
    public String getERLName( ) throws E911AdminException
    {
        if (m_erlName == null)
        {
            throw new E911AdminException(_ERLNAME + " : Key not found");
        }
        return m_erlName;
    }// end of getERLName method
    
    public void setComments(String comments) throws E911AdminException
    {
        if (comments != null)
            comments = comments.trim();
        
        m_comments = comments;        
    }// end of setComments method
    
    /**
     * Get the Comments in this Entry.
     * @return a String type key.
     * @throws E911AdminException if Comments is not specified.
     */
    public String getComments( ) throws E911AdminException
    {
        if (m_comments == null)
        {
            throw new E911AdminException(_LOCATION + " : Key not found");
        }
        return m_comments;
    }// end of getComments method
    
    public void setAcknowledged(boolean acknowledged) throws E911AdminException
    {               
        m_acknowledged = acknowledged;
    }// end of setAcknowledged method

    /**
     * Get the Acknowledged flag in this Entry.
     * @return true if the call is acknowledged.
     */
    public boolean getAcknowledged( ) throws E911AdminException
    {                
        return m_acknowledged;
    }// end of getAcknowledged method
    
    public void setLocation(String location) throws E911AdminException
    {
        if (location != null)
            location = location.trim();
        
        m_location = location;        
    }// end of setLocation method
    
    /**
     * Get the Location in this Entry.
     * @return a String type key.
     * @throws E911AdminException if Location is not specified.
     */
    public String getLocation( ) throws E911AdminException
    {
        if (m_location == null)
        {
            throw new E911AdminException(_LOCATION + " : Key not found");
        }
        return m_location;
    }// end of getLocation method

    /**
     * Get the AcknowledgedUser in this Entry.
     * @return a String type key.
     */
    public String getAcknowledgedUser()
    {
    	// A null user is replaced with "" and kept, so after this getter runs, a later insert
    	// binds "" rather than NULL.
    	if(m_ackUser == null)
        {
    		m_ackUser = "";
        }
        return m_ackUser;
    }// end of getAcknowledgedUser method
    
    /**
     * Set the AcknowledgedUser in this Entry.
     * @param user String type key.
     */
    public void setAcknowledgedUser(String user)
    {
    	// A null or blank user is stored as ""; any other value is stored as given, untrimmed.
    	if((user == null) || user.trim().isEmpty())
	    {
    		user = "";
	    }
        m_ackUser = user;        
    }// end of setAcknowledgedUser method
    
    /**
     * Get the GUID in this Entry.
     * @return the GUID, or "" if not set.
     */   
    public String getGUID()  
    {
    	// A null GUID is likewise replaced with "" and kept, which changes what a later insert
    	// writes.
    	if(m_guid == null)
        {
    		m_guid = "";
        }
        return m_guid;        
    }// end of getGUID method
    
    /**
     * Set the GUID in this Entry.
     * @param  guid String field.
     */   
    public void setGUID(String guid) 
    {
    	// Stored as given, including null.
    	m_guid = guid;        
    }// end of setGUID method
    
    public void write()
    {
    }
    
    /** if m_newNode is true, creates a new entry in the database.
     *  else updates the comments of the existing entry in database.
     */
    public void writeE911CallData() throws E911AdminException
    {
        // One map per '?' placeholder, in placeholder order, so each branch below must append its
        // '?' and its map together. The integer key travels with the value to CERDBManager; this
        // class uses 2 for strings and nulls and 7 for m_time.
        ArrayList<HashMap<Integer,Object>> parameterlist= new ArrayList<HashMap<Integer,Object>>();
        StringBuffer sql = new StringBuffer();
        int result;
        //Adding escapes to the insert pattern
        String sqlcomments;
        // Insert and update both bind the escaped text; m_comments itself stays unescaped.
        if( m_comments != null ) {
            sqlcomments = m_comments ;
            sqlcomments = CERDBManager.getInstance().sqlEscapeInsertPattern(
                    sqlcomments);
            _tracer.info("RSM:: sqlcomments is :" + sqlcomments);
        }else{
        	sqlcomments =null;
        }
        
        try {
            try{
            //checking whether, we created object by the default constructor.
            if (m_newNode)
            {
                sql.append(_SQL_INSERT).append(" ( ").append(_PKID).append(", ");
                sql.append(_TIME).append(", ").append(_EXTENSION).append(", ");
                sql.append(_RTPTNANI).append(", ").append(_MACADDRESS).append(", ");
                sql.append(_ERLNAME).append(", ").append(_COMMENTS).append(", ");
                // The Acknowledged column is not in this insert, so m_acknowledged is not stored
                // here; updateAckInfo is what writes it.
                sql.append(_LOCATION).append(", ").append(_ACKTIME).append(", ");
                // The new primary key is taken from CERDBManager.getNewId() and written inline.
                sql.append(_ACKUSER).append(", ").append(_GUID).append(" ) VALUES ( ").append(CERDBManager.getNewId()).append(", ");
                // A set call time is written inline as a TO_DATE literal and adds no parameter;
                // only a missing one uses a placeholder. With both call time and ack time set, the
                // insert binds 8 parameters; with both missing, 10.
                if (m_time != null) {
                    try {
                        sql.append(getTimeSQLFormat(m_time)+ ", ");
                    } catch (Exception ex) {
                        throw new E911AdminException("Call time not found :"+ex);
                    }
                } else {
                	// Each null branch binds m_null, which is never assigned, so the column
                	// receives SQL NULL.
                	sql.append(" ? , ");
            		HashMap callTimeParam =new HashMap();
            		callTimeParam.put(2,m_null);
            		parameterlist.add(callTimeParam);
                }
                if (m_extension != null) {
                	sql.append(" ? , ");
            		HashMap extensionParam =new HashMap();
            		extensionParam.put(2,m_extension);
            		parameterlist.add(extensionParam);
                } else {
                	sql.append(" ? , ");
            		HashMap extensionNullParam =new HashMap();
            		extensionNullParam.put(2,m_null);
            		parameterlist.add(extensionNullParam);
                }
                if (m_RtPtnANI != null){
                    sql.append(" ? , ");
            		HashMap rtPtnAniParam =new HashMap();
            		rtPtnAniParam.put(2,m_RtPtnANI);
            		parameterlist.add(rtPtnAniParam);
                } else {
                	sql.append(" ? , ");
            		HashMap rtPtnAniNullParam =new HashMap();
            		rtPtnAniNullParam.put(2,m_null);
            		parameterlist.add(rtPtnAniNullParam);
                }
                if (m_macAddress != null) {
                	sql.append(" ? , ");
            		HashMap macParam =new HashMap();
            		macParam.put(2,m_macAddress);
            		parameterlist.add(macParam);
                } else {
                	sql.append(" ? , ");
            		HashMap macNullParam =new HashMap();
            		macNullParam.put(2,m_null);
            		parameterlist.add(macNullParam);
                }
                if (m_erlName != null){
                	sql.append(" ? , ");
            		HashMap erlParam =new HashMap();
            		erlParam.put(2,m_erlName);
            		parameterlist.add(erlParam);
                } else {
                	sql.append(" ? , ");
            		HashMap erlNullParam =new HashMap();
            		erlNullParam.put(2,m_null);
            		parameterlist.add(erlNullParam);
                }
                if (sqlcomments !=null ) {
                	sql.append(" ? , ");
            		HashMap commentsParam =new HashMap();
            		commentsParam.put(2,sqlcomments);
            		parameterlist.add(commentsParam);
                } else {
                	sql.append(" ? , ");
            		HashMap commentsNullParam =new HashMap();
            		commentsNullParam.put(2,m_null);
            		parameterlist.add(commentsNullParam);
                }
                if (m_location !=null ) {
                	sql.append(" ? , ");
            		HashMap locationParam =new HashMap();
            		locationParam.put(2,m_location);
            		parameterlist.add(locationParam);
                } else {
                	sql.append(" ? , ");
            		HashMap locationNullParam =new HashMap();
            		locationNullParam.put(2,m_null);
            		parameterlist.add(locationNullParam);
                }
                
                if (m_ackTime !=null ) {
                	sql.append(getTimeSQLFormat(m_ackTime) + ", ");
                } else {
                	sql.append(" ? , ");
            		HashMap ackTimeNullParam =new HashMap();
            		ackTimeNullParam.put(2,m_null);
            		parameterlist.add(ackTimeNullParam);
                }
                if (m_ackUser != null) {
                	sql.append(" ? , ");
            		HashMap ackUserParam =new HashMap();
            		ackUserParam.put(2,m_ackUser);
            		parameterlist.add(ackUserParam);
                } else {
                	sql.append(" ? , ");
            		HashMap ackUserNullParam =new HashMap();
            		ackUserNullParam.put(2,m_null);
            		parameterlist.add(ackUserNullParam);
                }
                if (m_guid !=null ) {
                	sql.append(" ? ");
            		HashMap guidParam =new HashMap();
            		guidParam.put(2,m_guid);
            		parameterlist.add(guidParam);
                } else {
                	sql.append(" ? ");
            		HashMap guidNullParam =new HashMap();
            		guidNullParam.put(2,m_null);
            		parameterlist.add(guidNullParam);
                }
                sql.append(") ");
            }
            else
            {
                // The update changes only Comments. The row is matched by CallTime and Extension,
                // because this object never keeps the pkid it inserted with.
                sql.append(_SQL_UPDATE);
                if (sqlcomments != null) {
                	sql.append( _COMMENTS ).append( " = " ).append( "? " );
            		HashMap commentsParam =new HashMap();
            		commentsParam.put(2,sqlcomments);
            		parameterlist.add(commentsParam);
                } else{
                	// A null comment is written as the NULL keyword, so the parameter list then
                	// holds only the two WHERE values.
                	sql.append( _COMMENTS ).append( " = " ).append( "NULL " );
                }
                sql.append(" WHERE " ).append( _TIME ).append( " = " ).append( "?  " ).append( "AND " );
        		HashMap callTimeParam =new HashMap();
        		// The update binds m_time as a Date under key 7, unlike the insert, which writes
        		// it inline.
        		callTimeParam.put(7,m_time);
        		parameterlist.add(callTimeParam);
                sql.append( _EXTENSION ).append( " = " ).append( "?" );
        		HashMap extensionParam =new HashMap();
        		extensionParam.put(2,m_extension);
        		parameterlist.add(extensionParam);
            }
            
            }
            catch( Exception excep )
            {
                // Any failure while building the statement, such as a call time that cannot be
                // formatted, is rethrown here, and nothing is sent to the database.
                _tracer.error("Save of CallHistory record failed "+excep);
                throw new E911AdminException("Save of CallHistory record failed " + excep);
            }
        }finally
        {
        }
        //writting the call data to the database.
        try {
            // write returns the affected row count, and 0 counts as failure. m_newNode is cleared
            // only after success, so a failed insert is tried again as an insert on the next call.
            result = CERDBManager.getInstance().write( sql.toString(),parameterlist );
            _tracer.info("Save of CallHistory record to database return code = " +result);
            
            if(result == 0 )
            {
                throw new E911AdminException("Failed to write the CallHistory data to DB ");
            }
            m_newNode=false;
            
        } catch (Exception ex) {
            _tracer.error("Failed to write the CallHistory data to DB "+ex);
            throw new E911AdminException("Failed to write the CallHistory data to DB "+ex);
        }
    }
    
    
    /**
     * deletes this instance of E911Call Record from the database.
     * @throws E911AdminException if delete database operation fails.
     * This method deletes this particular instance from the database.
     */
    public void delete( ) throws E911AdminException
    {
       StringBuffer sql = new StringBuffer();
       int result;
       
       try
       {
           // For a record that was never written, delete does nothing and raises no error.
           if (m_newNode == false)
           {
               sql.append(_SQL_DELETE).append(_TIME).append(" = ");
               // A null call time fails here and is reported as a delete failure.
               sql.append( getTimeSQLFormat(m_time)).append(" AND ");
               sql.append(_EXTENSION).append( " = " );
               // double single quotes so the value stays a literal
               sql.append( "'" ).append( String.valueOf(m_extension).replace("'", "''") ).append( "' "  );
               //delete the node from the database.
               result = CERDBManager.getInstance().delete( sql.toString());
               _tracer.info("Delete of CallHistory from DB return code = "
                       +result);
               // if no record is deleted
               if( result == 0 ){
                   throw new E911AdminException("Delete of CallHistory failed ");
               }
               // After a successful delete the object counts as new again, so writeE911CallData
               // re-inserts it with a fresh pkid.
               m_newNode = true;
           }
       }
       catch (Exception ex) {
           _tracer.error("Delete of CallHistory failed "+ex);
           throw new E911AdminException("Delete of CallHistory failed " + ex);
       }
    }// end of delete method.  
    
    public static void updateAckInfo(boolean ack, Timestamp time, String extension, String ackUser, Timestamp ackTime ) throws E911AdminException
    {
    	// ackTime is formatted before the try block, so a null ackTime escapes as a
    	// NullPointerException rather than an E911AdminException.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String strAckTime = sdf.format(ackTime);
    	StringBuffer sql = new StringBuffer();
        int result;
           
        try {
            sql.append(_SQL_UPDATE);
            sql.append(_ACKNOWLEDGED).append(" = ");
            if(ack) {
            	// The flag is written as the text 't' or 'f'.
            	sql.append("'t', ");
            }
            else {
            	sql.append("'f', ");
            }
            sql.append(_ACKTIME).append(" =").append("'" + strAckTime +"', ");
            // double single quotes so the values stay literals
            sql.append(_ACKUSER).append(" =").append("'" + String.valueOf(ackUser).replace("'", "''") + "'");
            // The Timestamp is inlined through its toString form, yyyy-mm-dd hh:mm:ss.fffffffff.
            sql.append(" WHERE " ).append( _TIME ).append( " = '" + time + "' AND " );
            sql.append( _EXTENSION ).append(" = '" +  String.valueOf(extension).replace("'", "''") + "'" );
        }
        catch( Exception excep )
        {
            _tracer.error("Update of acknowledge info in CallHistory failed "+excep);
            throw new E911AdminException("Update of acknowledge info in CallHistory failed " + excep);
        }
        
        finally
        {
        }
        
        try {
            result = CERDBManager.getInstance().write( sql.toString() );
            _tracer.info("Update of acknowledge info in CallHistory " +
            		                     "record to database return code = " +result);
            // Zero rows updated means no call matched both CallTime and Extension.
            if(result == 0 )
            {
                throw new E911AdminException("Update of acknowledge info in CallHistory Failed " );
            }
        } catch (Exception ex) {
            _tracer.error("Failed to write the CallHistory data to DB "+ex);
            throw new E911AdminException("Failed to write the CallHistory data to DB "+ex);      
        }
    }
    public String toString()  
    {
        //Converts the values of all fields of Call record to Strings.
        StringBuffer buf = new StringBuffer();
        try {
            buf.append("CallTime =");
            // When the call time is unset, getCallTime throws and the whole result becomes the
            // fallback string below. The other fields print raw, with null shown as null and the
            // ack time in Date.toString form.
            buf.append(getCallTime());
            buf.append(" Extension =");
            buf.append(m_extension);
            buf.append(" RoutePtnANI =");
            buf.append(m_RtPtnANI);
            buf.append(" MacAddress =");
            buf.append(m_macAddress);
            buf.append(" ERLName =");
            buf.append(m_erlName);
            buf.append(" Comments =");
            buf.append(m_comments);
            buf.append(" Location = ");
            buf.append(m_location);
            buf.append(" AcknowledgeTime =");
            buf.append(m_ackTime);
            buf.append(" AcknowledgeUser =");
            buf.append(m_ackUser);
            buf.append(" GUID =");
            buf.append(m_guid);
                       
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
            return "<<Object conversion Failed: E911Call>>";
        }
        return buf.toString();
    }// end of toString method.
    
}// end of E911Call Class.

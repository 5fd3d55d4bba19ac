/*
 * Holds one manually entered phone's record: its extension, its MAC, IPv4 and IPv6 addresses, its
 * endpoint type and version, its location and the ERL it belongs to. It saves that record to the
 * manual-entry table, deletes it, or reads a stored location back. Setters trim their input, and
 * getters throw E911AdminException while a field is still null. writeManualEntryData builds an
 * INSERT when m_newNode is true and otherwise an UPDATE keyed by extension, pairing each
 * placeholder with one parameter map, and passes both to CERDBManager. A successful write clears
 * m_newNode and a successful delete sets it again, so each save picks the statement that matches
 * whether a row exists.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cloneable through super.clone gives a shallow copy; every field is a primitive or a String, so a
 * copy shares only immutable string references.
 */
public class E911ManualEntry implements Serializable, Cloneable {
    /**
     * True means no row is assumed to exist for this extension, so the next write inserts; it is
     * set only by the extension-only constructor and by a successful delete.
     */
    private boolean m_newNode = false;
    /**
     * Stays 0 until setZoneID resolves a name; it is the one value bound with type code 1.
     */
    private int m_erlID = 0;
    private String m_erlName = null;
    private String m_extension = null;
    private String m_ipAddress = null;
    private String m_ipv6Address = null;
    private String m_macAddress = null;
    private String m_endPointType = null;
    private String m_endPointVersion = null;
    private String m_location = null;
    /**
     * Never assigned, so it stays null; it is bound in place of any field that is null, giving
     * that column no value.
     */
    private String  m_null = null;
    /**
     * Every statement built here, including the location lookup, targets this one table.
     */
    protected static final String _MANUALTABLE = "CERManualEntryPhones";
	protected static final String _SQL_INSERT	= "INSERT INTO "+_MANUALTABLE;
	protected static final String _SQL_UPDATE	= "UPDATE "+_MANUALTABLE+" SET  ";
	protected static final String _SQL_DELETE	= "DELETE FROM "+_MANUALTABLE+" WHERE ";
	//columns 
	 protected static final String _ERLID			= "fkERL";
	 /**
	  * Primary key; on insert its value comes from CERDBManager.getNewId() and is written straight
	  * into the SQL text rather than bound.
	  */
	 protected static final String _PKID			= "ManualEntryID";
	 protected static final String _EXTN			= "Extension";
	 protected static final String _MACADDR			= "MacAddress";
	 protected static final String _IPADDR			= "IPAddress";
	 protected static final String _IPV6ADDR		= "IPv6Address";
	 protected static final String _TYPE			= "EndPointType";
	 protected static final String _VERSION			= "EndPointVersion";
	protected static final String _ERLNAME			= "ERLName";
	protected static final String _LOCATION			= "Location";
    
    private static E911TracerLog _tracer = 
            E911ZoneManager._tracer;
    /**
     * Built with the no-argument constructor, so every field is null or 0 and m_newNode is false;
     * it suits calls such as getLocationForManualPhone that ignore instance fields.
     */
    private static E911ManualEntry _instance = new E911ManualEntry();
    
    protected E911ManualEntry(){
        
    }
    
    public static E911ManualEntry instance(){
        return _instance;
    }
    
    /**
     * m_newNode stays false, so the first write runs UPDATE. The erlID argument is always
     * overwritten: setZoneID either resolves erlName or throws. For example, erlID 5 with a name
     * that resolves to 7 leaves m_erlID at 7.
     */
    protected E911ManualEntry(int erlID, String erlName, String ext, String mac, String ip, 
        String type, String version, String location, String ipv6) throws E911AdminException{
        setERLID(erlID);
        setZoneID(erlName);
        setManualEntry(ext);
        setManualEntryMacAddress(mac);
        setManualEntryIPAddress(ip);
        setManualEndpointType(type);
        setManualEntryEndpointVersion(version);
        setLocation(location);
        // IPv6 address of the manual phone
        setManualEntryIPv6Address(ipv6);
    }
    
    /**
     * Only the extension is set; marking the node new makes the first write an INSERT, and the
     * other columns are bound as null.
     */
    protected E911ManualEntry(String ext) throws E911AdminException{
        setManualEntry(ext);
        m_newNode = true;
    }
    
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * Throws when setZoneID never ran, as with the extension-only and no-argument constructors.
     */
    public String getERLName() throws E911AdminException {
        if(m_erlName == null){
            throw new E911AdminException("Zone Name : Key cannot be found");
        }
        return m_erlName;
    }
    
    /**
     * Returns the numeric ERL id, not a name, and 0 when none was resolved.
     */
    public int getZoneID() {
        return m_erlID;
    }
    
    /**
     * The trimmed name is resolved through E911ZoneManager, and -1 is treated as not found. The
     * exception is thrown before either field changes, so a failed lookup keeps the previous id
     * and name. A null name is passed to the lookup as null.
     */
    public void setZoneID(String zoneName) throws E911AdminException {
        if(zoneName != null){
            zoneName = zoneName.trim();
        }
        int zoneID = E911ZoneManager.instance().getERLIDFromName(zoneName);
        if(zoneID == -1)
            throw new E911AdminException("Give ERL Not found");
        setERLID(zoneID);
        m_erlName = zoneName;
    }
    
    private void setERLID(int zoneID) {
        m_erlID = zoneID;
    }
    
    /**
     * The extension is also the WHERE key for UPDATE and DELETE, so changing it on a stored entry
     * points those statements at a different row.
     */
    public void setManualEntry(String ext) throws E911AdminException {
        if(ext != null){
            ext = ext.trim();
        }
        m_extension = ext;
    }
    
    public String getManualEntry() throws E911AdminException{
        if(m_extension == null){
            throw new E911AdminException("Extension : key not found");
        }
        return m_extension;
    }
    
    public void setManualEntryIPAddress(String ipAddress) throws E911AdminException{
        if(ipAddress != null){
            ipAddress = ipAddress.trim();
        }
        
        m_ipAddress = ipAddress;
    }
    
    public String getManualEntryIPAddress() throws E911AdminException{
        if(m_ipAddress == null){
            throw new E911AdminException("IPAddress : key not found");
        }
        return m_ipAddress;
    }
    
	// IPv6 address of the manual phone; null is stored as an empty string
	public void setManualEntryIPv6Address(String ipv6Address) throws E911AdminException {
        if(ipv6Address != null){
			ipv6Address = ipv6Address.trim();
        }
		else
		{
			// Because null becomes "", the write binds an empty string here, not null.
			ipv6Address = "";
		}
        m_ipv6Address = ipv6Address;
	}
	/**
	 * Throws only when no IPv6 setter has run, as with the extension-only or no-argument
	 * constructors.
	 */
	public String getManualEntryIPv6Address() throws E911AdminException {
        if(m_ipv6Address == null){
            throw new E911AdminException("IPv6Address : key not found");
        }
        return m_ipv6Address;
	}
    
    public void setManualEntryMacAddress(String mac) throws E911AdminException {
        if(mac != null){
            mac = mac.trim();
        }
        m_macAddress = mac;
    }
    
    public String getManualEntryMacAddress() throws E911AdminException{
        if(m_macAddress == null){
            throw new E911AdminException("MacAddress : key not found");
        }
        return m_macAddress;
    }
    
    /**
     * Unlike the other setters, location is stored without trimming.
     */
    public void setLocation(String location) throws E911AdminException {
        m_location = location;
    }
    
    public String getLocation() throws E911AdminException{
        if(m_location == null){
            throw new E911AdminException("Location : key not found");
        }
        return m_location;
    }
    
    public void setManualEndpointType(String type) throws E911AdminException {
        if(type != null){
            type = type.trim();
        }
        m_endPointType = type;
    }
    
    public String getManualEndpointType() throws E911AdminException{
        if(m_endPointType == null){
            throw new E911AdminException("EndPointType : key not found");
        }
        return m_endPointType;
    }
    
    public void setManualEntryEndpointVersion(String version) throws E911AdminException {
        if(version != null){
            version = version.trim();
        }
        m_endPointVersion = version;
    }
    
    public String getManualEntryEndpointVersion() throws E911AdminException{
        if(m_endPointVersion == null){
            throw new E911AdminException("EndPointVersion : key not found");
        }
        return m_endPointVersion;
    }
    
    /**
     * Saving goes through writeManualEntryData; this method has an empty body.
     */
    public void write(){
        
    }
    
    /**
     * Binds m_extension in the UPDATE's WHERE clause, so an update needs the extension set to
     * match the stored row.
     */
    protected void writeManualEntryData() throws E911AdminException {
            StringBuffer sql = new StringBuffer();
            ArrayList parameterlist = new ArrayList();
            String sqlendPointType;
            // Type and version alone pass through sqlEscapeInsertPattern before being bound; the
            // other fields are bound as stored.
            if(m_endPointType!=null)
    	{
            	sqlendPointType= m_endPointType;
            	sqlendPointType = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlendPointType);
    		_tracer.info("ABC:: sqlendPointType is :" + sqlendPointType);
    	}
    	else
    		sqlendPointType = null;
            String sqlendPointVersion;
            if(m_endPointVersion!=null)
    	{
            	sqlendPointVersion= m_endPointVersion;
            	sqlendPointVersion = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlendPointVersion);
    		_tracer.info("ABC:: sqlendPointVersion is :" + sqlendPointVersion);
    	}
    	else
    		sqlendPointVersion = null;
     	   // each parameter map is keyed by a type code for the bound value (1 for the ERL id, 2 for the others)
     	   try {
     	       // m_newNode alone picks between INSERT and UPDATE; no database lookup decides it.
     	       if (m_newNode) {
       	           // add new manual entry phone
       	           sql.append(_SQL_INSERT).append(" ( ");
       	           // The column order must match the bound values below: ERL, extension, MAC,
       	           // IPv4, IPv6, type, version, location. That is eight placeholders, after the
       	           // inline primary key.
       	           sql.append(_PKID).append(", ");
    	           sql.append(_ERLID).append(", ");
       	           sql.append(_EXTN).append(", ");
       	           sql.append(_MACADDR).append(", ");
     		   sql.append(_IPADDR).append(", ");
     		   sql.append(_IPV6ADDR).append(", ");
     		   sql.append(_TYPE).append(", ");
       	           sql.append(_VERSION).append(", ");
       	           sql.append(_LOCATION).append(" ");
       	           sql.append(") ").append("VALUES ( ");
     	           // The id is concatenated rather than bound, so the parameter list gets eight
     	           // maps in placeholder order.
     	           sql.append(CERDBManager.getNewId()+", ");
    	           sql.append("?, ");
     	           HashMap hmap = new HashMap();
     	           hmap.put(1, m_erlID);
     	           parameterlist.add(hmap);
     	           // Both branches append the same placeholder and differ only in binding the
     	           // field or null, so the SQL shape and the parameter count stay fixed.
     	           if(m_extension!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_extension);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
     	           if(m_macAddress!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_macAddress);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
     	           if(m_ipAddress!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_ipAddress);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
     	           // IPv6 address of the manual phone
     	           if(m_ipv6Address!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_ipv6Address);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
    			   if(sqlendPointType!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,sqlendPointType);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
    		   if(sqlendPointVersion!=null)
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,sqlendPointVersion);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? , ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
    		   if(m_location!=null)
    		   {
                       // The last value has no trailing comma before the closing parenthesis.
                       sql.append(" ? ");
                       hmap = new HashMap();
                       hmap.put(2,m_location);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(" ? ");
                       hmap = new HashMap();
                       hmap.put(2,m_null);
                       parameterlist.add(hmap);
    		   }
     	           sql.append(") ");
     	       } else {
    	           // update the entry matching this extension
    			
     	           sql.append(_SQL_UPDATE);
    		   // The SET clause binds eight values in the same column order as the insert, and the
    		   // WHERE extension is added as a ninth map.
    		   sql.append(_ERLID).append(" = ?, ");
     	           HashMap hmap = new HashMap();
     	           hmap.put(1,m_erlID);
     	           parameterlist.add(hmap);
     	           if(m_extension!=null)
    		   {
                       sql.append(_EXTN).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,m_extension);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_EXTN).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
     	           if(m_macAddress!=null)
    		   {
                       sql.append(_MACADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,m_macAddress);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_MACADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
     	           if(m_ipAddress!=null)
    		   {
                       sql.append(_IPADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,m_ipAddress);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_IPADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
     	          // IPv6 address of the manual phone
     	          if(m_ipv6Address!=null)
    		   {
                       sql.append(_IPV6ADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,m_ipv6Address);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_IPV6ADDR).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
     	           if(sqlendPointType!=null)
    		   {
                       sql.append(_TYPE).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,sqlendPointType);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_TYPE).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
    		   if(sqlendPointVersion!=null)
    		   {
                       sql.append(_VERSION).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2,sqlendPointVersion);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_VERSION).append(" = ?, ");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
    		   if(m_location!=null)
    		   {
                       sql.append(_LOCATION).append(" = ?");
                       hmap = new HashMap();
                       hmap.put(2,m_location);
                       parameterlist.add(hmap);
    		   }
    		   else
    		   {
                       sql.append(_LOCATION).append(" = ?");
                       hmap = new HashMap();
                       hmap.put(2, m_null);
                       parameterlist.add(hmap);
    		   }
    		   
     	           // The match uses the current m_extension. If it was changed since the row was
     	           // stored, the UPDATE looks for the new value, and a result of 0 then ends in an
     	           // exception below.
     	           sql.append(" WHERE ").append(_EXTN).append(" = ?");
     	           hmap = new HashMap();
    		   hmap.put(2,m_extension);
     	           parameterlist.add(hmap);
     	       }
     	   } catch (Exception excep) {
     	       // Any error while building the statement is wrapped, so callers see only
     	       // E911AdminException.
     	       throw new E911AdminException("Save of Manual Entry failed "+excep);
     	   }
           
  	  try{
            // The returned count is logged; 0 means nothing was written, such as an UPDATE whose
            // extension matched no row.
            int result = CERDBManager.getInstance().write(sql.toString(),parameterlist);
        	_tracer.info("Save of Manual Entry to database return code = "+result);
        	if(result == 0){
        		    throw new E911AdminException("Failed to write the Manual Entry data to DB ");
        	}
        	// Cleared only after a nonzero result, so a failed insert is retried as an insert.
        	m_newNode = false;
  	  }
        catch(Exception ex){
        	_tracer.error("Failed to write the Manual Entry data to DB " + ex);
        	// The zero-result exception thrown above is also caught here and rewrapped, so its
        	// text appears inside this message.
        	throw new E911AdminException("Failed to write the Manual Entry data to DB "+ex);
        }
  }
  
  /**
   * On a new node no statement runs and no error is raised. Any failure, including a count of 0,
   * reaches the caller as E911AdminException.
   */
  protected void delete() throws E911AdminException, E911AttributeRepositoryException {
    	
    	StringBuffer sql = new StringBuffer();
    	ArrayList parameterlist =  new ArrayList();
    	try{
	        if(!m_newNode)
	        {
	    		   sql.append(_SQL_DELETE);
    			   sql.append(_EXTN).append(" = ");
    	           sql.append(" ? ");
    	           HashMap hmap = new HashMap();
    	           hmap.put(2,m_extension);
    	           parameterlist.add(hmap);
    	           int result = CERDBManager.getInstance().delete(sql.toString(),parameterlist);
    	    	   _tracer.info("Delete of Manual Entry Phone from DB return code = "+result);
    	    	   if(result == 0){
    	    		    throw new E911AdminException("Failed to delete of Manual Entry Phone from DB ");
    	    	   }	
	        	// Marking the node new again means a later write re-inserts the row.
	        	m_newNode = true;
	        }
	        
    	}
    	catch(Exception ex){
    		_tracer.error("Failed to delete of Manual Entry Phone from DB ");
    		throw new E911AdminException("Failed to delete of Manual Entry Phone from DB "+ex);
    	}
    	
    }
    
    public static void main(String[] args) {
    }

    /**
     * Reads the fields directly, so null values print as "null" instead of throwing as the getters
     * do.
     */
    public String toString(){
        try{
            StringBuffer buf = new StringBuffer();
            buf.append("ERLID :" + m_erlID);
            buf.append(" Extension :" + m_extension);
            buf.append(" MacAddress :" + m_macAddress);
            buf.append(" IPAddress :" + m_ipAddress);
            buf.append(" IPv6Address :" + m_ipv6Address);
            buf.append(" Type :" + m_endPointType);
            buf.append(" Version :" + m_endPointVersion);
            buf.append(" Location :" + m_location);
            
            return buf.toString();
        }
        catch(Exception ex){
        	ex.printStackTrace();
        	return "<<Manual Entry object conversion failed>>";
        }
        
    }
    /**
     * Looks up the extension passed in, not this object's, and returns null when no row matches.
     * When several rows match, only the first is read.
     */
    public String getLocationForManualPhone(String extn) throws E911AdminException
    {
	// double single quotes so the extension stays inside the SQL string literal
	String safeExtn = (extn != null) ? extn.replace("'", "''") : extn;
	String sql = "Select "+_LOCATION+" from "+_MANUALTABLE+ " WHERE "+_EXTN+" = '"+safeExtn+"'";
	ResultSet rs = null;
	String location = null;
	try{
		rs = CERDBManager.getInstance().read(sql.toString());
		if(rs==null)
				throw new E911AdminException("Error reading the Manual entries");
		// An empty result is not an error: the method returns the initial null.
		if(rs.next()==false)
			return location;
		else{
				    try{
					location = rs.getString(_LOCATION);
					_tracer.info("location of manual phoone is : "+location);
					return location;
				    }catch(Exception e){e.printStackTrace();throw new E911AdminException("Failed to fetch location " +
									    "for the manual phone "+e);}
			 		   
	     	}
	}
	catch(Exception ex){
		_tracer.error("Failed to fetch location for the manual phone " + ex);
		ex.printStackTrace();
		throw new E911AdminException("Failed to fetch location for the manual phone "+ex);
	}
	finally{
			// Runs on every exit path, including both returns, so the connection behind rs is
			// released whenever a result set was obtained.
			if( rs != null )
				CERDBManager.getInstance().releaseConnection(rs);
	}
    
    }
}

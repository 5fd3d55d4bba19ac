package com.cisco.e911.db;

import java.util.ArrayList;

/**
* E911CCMList class for E911CCMCluster. Model representation of the CCM's
* and their attributes that make a cluster
* 
*/
public class E911CCMList {

	// home of flags
	private boolean m_newRecord = false;   			/// flag to indicate whether record is new or not
	
	// instance variables
	private int m_ccmClusterID = -1;				///< CCM Cluster id
	private String m_ccmIPAddress = null;			///< IP Address of CCM
	private String m_ccmVersion = null;				///< Version of CCM
	/**
	 * Always null; bound wherever update() writes SQL NULL through a parameter.
	 */
	private String m_null = null;					///< Used for NULL DB operations
	
    /**
     * CERCCM Table Name
     * 
     */
    protected static final String _TABLENAME = "CERCCMList";
    /**
     * CERCCM Table Fields
     * 
     */
    protected static final String _PKID = "pkid";    
    
    protected static final String _CCMCLUSTERID = "fkCERCCMClusterAttributes";
    protected static final String _CCMIPADDRESS = "IPAddress";
    protected static final String _CCMVERSION = "Version";

    /**
     * Tracer facility
     * 
     */
    private static com.cisco.e911.util.E911TracerLog _tracer = E911CCMClusterManager._tracer;
	    
    /**
    * Create a CCM List with the given IP Address
    * 
    * @param ccmIPAddress of CCM
    */
    protected E911CCMList(String ccmIPAddress)
    {
    	setCCMIPAddress(ccmIPAddress);
    	// Only this constructor marks the object as new, so writeCCMListData inserts it. The
    	// three-argument constructor describes an existing row and leads to an update.
    	m_newRecord = true;
    }
    
   /**
    * Create a CCM List with the given IP Address, version and cluster ID
    * 
    * @param ccmIPAddress of CCM
    * @param ccmVersion of CCM
    * @param ccmClusterID of CCMCLuster
    */
    protected E911CCMList(String ccmIPAddress,String ccmVersion,int ccmClusterID)
    {
    	setCCMIPAddress(ccmIPAddress);
    	setCCMVersion(ccmVersion);
    	setCCMClusterID(ccmClusterID);
    }
    
    
    /**
    * get the IP Adress of the CCM
    * 
    * @return ccmIPAddress IP Address of CCM Node
    */
    protected String getCCMIPAddress() throws com.cisco.e911.util.E911AdminException
    {
	if (m_ccmIPAddress == null){
	    throw new com.cisco.e911.util.E911AdminException("CCM IP Address "+ ": key not found" + "....");
	}
	return m_ccmIPAddress;
    }
    
    /**
    *set the IP Address of thr Node
    * 
    */
    protected void setCCMIPAddress(String ipAddress)
    {
    	// Values are trimmed on entry, so stored and compared addresses carry no surrounding
    	// spaces.
    	if( ipAddress != null ) {
			ipAddress = ipAddress.trim();
		}
		m_ccmIPAddress = ipAddress;
    }

    /**
    * get the version of the CCM
    * 
    * @return ccmVersion version of CCM Node
    */
	protected String getCCMVersion() throws com.cisco.e911.util.E911AdminException
	{
		if (m_ccmVersion == null){
		    throw new com.cisco.e911.util.E911AdminException("CCM Version "+ ": key not found" + "....");
		}
		return m_ccmVersion;
	}
    
    /**
    *set the Version of the Node
    * 
    */
    protected void setCCMVersion(String version)
    {
    	if( version != null ) {
			version = version.trim();
		}
		m_ccmVersion = version;
    }
   
    /**
    * get the CCM cluster ID 
    * 
    * @return ccmClusterID cluster ID of the cluster
    */
	protected int getCCMClusteID() throws com.cisco.e911.util.E911AdminException
	{
		// -1 means no cluster ID has been set; setCCMClusterID(-1) clears it again.
		if (m_ccmClusterID == -1){
		    throw new com.cisco.e911.util.E911AdminException("CCM Cluster ID "+ ": key not found" + "....");
		}
		return m_ccmClusterID;
	}
	
	  /**
    *set the CCM Cluster ID 
    * 
    */
    protected void setCCMClusterID(int id)
    {
		m_ccmClusterID = id;
    }
      
    /**
     * Write the state of this object to the database
     * If m_newRecord is true then insert else update
     */
    protected void writeCCMListData() throws com.cisco.e911.util.E911AdminException
    {
    	if(m_newRecord) 
    		insert();
    	else
    		update();
    }
    
    /**
     * Method inserts CCM List data into the database
     */
    protected void insert() throws com.cisco.e911.util.E911AdminException {
	StringBuffer sql = new StringBuffer();
	sql.append( "INSERT INTO CERCCMList ( " );
	// Column order here must match the value order below: pkid, IP address, version, cluster ID.
	sql.append(_PKID +", ");
	
	//insert key clause
        sql.append(_CCMIPADDRESS + ", " + _CCMVERSION + ", "+ _CCMCLUSTERID);
	sql.append( " ) VALUES ( ");
	
	// provide unique key by calling the CERDBManager
	sql.append(CERDBManager.getNewId()+", ");
	
	// single quotes are doubled so the values stay SQL string literals
	if( m_ccmIPAddress != null ) {
	    sql.append( "'" + m_ccmIPAddress.replace( "'", "''" ) + "'" );
	} else {
	    sql.append( "NULL" );
	}
	 
	if( m_ccmVersion != null ) {
		sql.append( " , '" + m_ccmVersion.replace( "'", "''" ) + "'" );
	} else {
		 sql.append( ", NULL" );
	}
	
	//check for ccmClusterID
	if(m_ccmClusterID != -1){
	    sql.append(", "+m_ccmClusterID);
	}
	else{
	    // An unset cluster ID (-1) is written as NULL.
	    sql.append(", "+"NULL");
	}
	
	sql.append( " )" );
	try {
	    // Ask the DB Manager to write and return the result code
	    int result = CERDBManager.getInstance().write( sql.toString() );
	    _tracer.info( "Insert of CCM List in the Database return code  : "+result);
	    // Zero affected rows counts as failure. m_newRecord stays true, so a later write tries the
	    // insert again.
	    if( result == 0 )
		throw new com.cisco.e911.util.E911AdminException( "Failed to Insert CCM List entry in the database" );
	    m_newRecord = false;
	} catch( Exception ex ) {
	    _tracer.error( "Failed to insert CCM List in the database ..: "+ex );
	    throw new com.cisco.e911.util.E911AdminException( "Failed to insert CCM List in the database ..:"+ex );
	}
    } // insert
    
    /**
     * Method to update CCM List data
     */
    protected void update() throws com.cisco.e911.util.E911AdminException {
	StringBuffer sql = new StringBuffer();
	ArrayList parameterlist = new ArrayList();
	// Placeholders and parameterlist entries must stay in the same order: IP address, version,
	// cluster ID, then the WHERE address.
	sql.append( "UPDATE  " + _TABLENAME + " SET ");
	sql.append(_CCMIPADDRESS);
	//check ipAddress
	if( m_ccmIPAddress != null ) {
		sql.append("= ? ");
		java.util.HashMap parameter = new java.util.HashMap();
		parameter.put( new Integer( 2 ), m_ccmIPAddress );
		parameterlist.add( parameter );
	   
	} else {
	     sql.append("= ? ");
		java.util.HashMap parameter = new java.util.HashMap();
		// A null field is still bound through a placeholder, so the placeholder count stays fixed.
		parameter.put( new Integer( 2 ), m_null );
		parameterlist.add( parameter );
	}
	
	sql.append(", "+_CCMVERSION);
	 //check for Version
	if( m_ccmVersion != null ) {
		sql.append("= ? ");
		java.util.HashMap parameter = new java.util.HashMap();
		parameter.put( new Integer( 2 ), m_ccmVersion );
		parameterlist.add( parameter );
	} else {
		 sql.append("= ?" );
		java.util.HashMap parameter = new java.util.HashMap();
		parameter.put( new Integer( 2 ), m_null );
		parameterlist.add( parameter );
	}
	  
	sql.append(", "+_CCMCLUSTERID);	
    //check ccm cluster ID
	if( m_ccmClusterID != -1) {
		sql.append("= ? ");
		java.util.HashMap parameter = new java.util.HashMap();
		parameter.put( new Integer( 1 ), m_ccmClusterID);
		parameterlist.add( parameter );
	} else {
		   sql.append("= ? ");
		java.util.HashMap parameter = new java.util.HashMap();
		parameter.put( new Integer( 2 ), m_null );
		parameterlist.add( parameter );
	}
	// Both the SET and the WHERE use m_ccmIPAddress, so this rewrites the version and cluster ID
	// of the row with this address but cannot move it to a new address.
	sql.append( " WHERE "+_CCMIPADDRESS+" = ?");
	java.util.HashMap parameter = new java.util.HashMap();
	parameter.put( new Integer( 2 ), m_ccmIPAddress);
	parameterlist.add( parameter );
	try {
	    // Ask the DB Manager to write and return the result code
	    int result = CERDBManager.getInstance().write( sql.toString(),parameterlist );
	    _tracer.info( "Update of CCM List in the Database return code  : "+result);
	    if( result == 0 )
			throw new com.cisco.e911.util.E911AdminException( "Failed to Update CCM List entry in the database" );
	    m_newRecord = false;
	} catch( Exception ex ) {
	    _tracer.error( "Failed to Update CCM List in the database ..: "+ex );
	    throw new com.cisco.e911.util.E911AdminException( "Failed to Update CCM List in the database ..: " + ex );
	}
    } // update
    
    /** Method to delete CCM List data*/
    protected void delete() throws com.cisco.e911.util.E911AdminException
    {
    	
    	// Objects never stored are skipped without error.
    	if (!m_newRecord) {
	    StringBuffer sql = new StringBuffer();
	    sql.append("DELETE FROM "+ _TABLENAME);
	    sql.append(" WHERE "+_CCMIPADDRESS+" = '" + m_ccmIPAddress.trim().replace( "'", "''" ) + "' ");
	    // Matches on address and cluster ID together, so the same address under another cluster is
	    // kept.
	    sql.append(" AND "+_CCMCLUSTERID+ (m_ccmClusterID != -1 ? " = " + m_ccmClusterID : " IS NULL"));
	    try {
		// Ask the DB Manager to delete and return the result code
		int result = CERDBManager.getInstance().delete( sql.toString() );
		_tracer.info("Delete of CCM List from the Databse result code : "+result);
		if( result == 0 )
		    throw new com.cisco.e911.util.E911AdminException( "Failed to delete CCM List Entryfrom the database" );
		// Marked new again, so a later writeCCMListData inserts the row afresh.
		m_newRecord = true;
	    } catch( Exception ex ) {
	        _tracer.error("Failed to delete CCM List from the database..:"+ex);
		throw new com.cisco.e911.util.E911AdminException( "Failed to delete CCM List from the database..:"+ex );
	    }
	} // if
    }

    /** Method is to display CCMlist data*/
    public String toString(){
	StringBuffer buff = new StringBuffer();
	buff.append("<CCMIPAddress="+ m_ccmIPAddress);
	buff.append(",CCMVersion="+m_ccmVersion);
	buff.append(",CCMClusterID="+m_ccmClusterID);
	buff.append(">");
	return buff.toString();
    }  	
	
} // E911CCMList class

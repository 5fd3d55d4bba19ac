package com.cisco.e911.db;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 *
 * <P>This class owns the IP Subnets. It is static and thus would need to be initialized
 * before use.  It has been made "synchronized" as all database interactions
 * must be done via this object.  Aside from the previous sentence, no other
 * synchronization has been done about the rest of the components of this
 * object.
 *
 *
 */
public final class CERIPSubnetManager {
  //=======================
  // Constants
  //=======================

  private static final String _SUBFACILITY_NAME =  "CER_DATABASE";

  //Tracer
  protected static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);

  //----------------------------------------
  // SQL statement to read CERIPSubnets tables.
  //----------------------------------------

  /**
   * Query to read all IP Subnet entries together with their ERL names.
   */
  private static final String SQL_IPSUBNET_SELECT_ALL =  "SELECT  CERIPSubnets.*, " +
                                                         "CERERL.Name AS ERLName FROM CERERL " +
                                                         "INNER JOIN CERIPSubnets " +
                                                         "ON CERERL.ERLID = CERIPSubnets.fkERL";
  /**
   * Query to read IP Subnet Entry based on the IP Subnet ID
   */
  public static final String SQL_IPSUBNET_ALL = "SELECT CERIPSubnets.* FROM CERIPSubnets " +
  			 								    "where IPSubnetID=";

  /**
   * Query to read Nontrackable IP Phones Entries
   */
  public static final String SQL_IPSUBNET_NONTRACK = "SELECT CERIPSubnets.* FROM CERIPSubnets " +
   							 				     "where isnontrackable=";

  /**
   * Unfiltered base query, which the first refreshCore extends with an isnontrackable filter.
   */
  public static final String SQL_IPSUBNET = "SELECT CERIPSubnets.* FROM CERIPSubnets";

  //=======================
  // Member data fields
  //=======================

  /**
   * < String ipSubnetID, CERIPSubnet >
   * Table of IP Subnets.
   */
  protected Hashtable m_ipSubnetTable = new Hashtable ( 57, 0.75f );

  /**
   * Set only after a full load succeeds, so a failed load leaves it false and the next init tries
   * again.
   */
  protected boolean m_initialized = false;

  //=======================
  // Singletons
  //=======================
  private static CERIPSubnetManager _instance = new CERIPSubnetManager();

  /**
   * The value bound to the isnontrackable parameter in both refreshCore variants.
   */
  private char m_true = 't';

  //=======================
  // Constructor(s)
  //=======================
  protected CERIPSubnetManager() {}

  /**
   * Use this method to access the CERIPSubnetManager
   */
  public static CERIPSubnetManager instance() {
    // One shared instance, created when the class loads; all cache access goes through it.
    return _instance;
  }

  //=======================
  // Methods
  //=======================

  /**
   * This method is used to load all the entries from the DB into local cache
   * on the initialization
   * @throws E911AdminException if there is an exception reading from the DB
   */
  public synchronized void init() throws E911AdminException {
    // Loads at most once; a load that throws skips the flag so a later call retries.
    if (!m_initialized) {
      loadIPSubnets();
      m_initialized = true;
    }
  }

  /**
   * This is a public method used to refresh the local cache with the DB
   * contents
   * @throws E911AdminException if there is an exception reading from the DB
   */
  public synchronized void refresh() throws E911AdminException {
    // Clearing the flag makes init reload; both methods lock the same monitor, so the nested call
    // re-enters it.
    m_initialized = false;
    init();
  }

  /**
   * This method reads the data from the DB and creates a temporary
   * hash table and then sets it to the local cache
   * @throws E911AdminException if there is an exception reading from the DB
   */
  protected void loadIPSubnets() throws E911AdminException {
    // Fill a separate table first so a failed read throws before the cache is touched and the old
    // entries stay in place.
    Hashtable temp = new Hashtable ( 57, 0.75f );
    temp = refreshCore(temp,SQL_IPSUBNET_SELECT_ALL);
    // The old table is left intact for anyone still holding a reference or enumeration from it.
    m_ipSubnetTable = temp;
    if (_tracer.isDebugEnabled()) {
      _tracer.debug("Contents of IPSubnetTable \n" + m_ipSubnetTable);
    }
  }

  /**
   * This method is used to get all the fresh IP Subnet Entry from DB
   * for a given Subnet ID.
   * @param String subnetID id of the Subnet Entry for the entries should be retrieved.
   * @throws E911AdminException if there is an exception reading from the DB
   */
  public CERIPSubnet getIPSubnetForID(String subnetID)
  throws E911AdminException {

    Hashtable ht = new Hashtable();

    //----------------
    //	 Transaction statement and result set.
    //----------------
    ArrayList parameterlist = new ArrayList();
    // The WHERE goes after the join's ON clause, so only subnets that join to an ERL row match
    // here.
    String sql = SQL_IPSUBNET_SELECT_ALL +
			     " WHERE IPSubnetID = ?";

    HashMap param = new HashMap();
    param.put(new Integer(2),subnetID);
    parameterlist.add(param);

    // refreshCore also adds every nontrackable subnet, so the lookup below can find a nontrackable
    // ID even when the joined query returned nothing for it.
    ht = refreshCore(ht,sql,parameterlist);

    // Never returns null; an absent ID is an exception.
    if (!ht.containsKey (subnetID)) {
      throw new E911AdminException ("Requested IP Subnet " + subnetID + " not found in DB");
    }

    return (CERIPSubnet) ht.get(subnetID);
  }


  /**
   * Two passes into the same table: the ERL join, then all nontrackable rows. A nontrackable row
   * replaces a first-pass entry with the same ID, leaving its ERL name empty.
   */
  protected Hashtable refreshCore(Hashtable temp, String sql ) throws E911AdminException {

    ResultSet rs = null;
    ResultSet rsnontrackipphone = null;
    ArrayList parameterlist = new ArrayList();
    String sqlnontrackipphone = SQL_IPSUBNET +
    						" where isnontrackable=?";

    HashMap param = new HashMap();
    param.put(new Integer(6),new Character(m_true));
    parameterlist.add(param);

    try {

      rs = CERDBManager.getInstance().read (sql);

      // A null result set is an error here, so the null test below always passes.
      if (rs == null) {
        throw new E911AdminException("refreshCore:Error reading the IP Subnet  Table Records entries");
      }

      if (rs != null) {
        while (rs.next ()) {
          try {
            String subnetID = rs.getString ("IPSubnetID");
            String subnetMask = rs.getString ("IPSubnetMask");
            int erlID = rs.getInt ("fkERL");
            String erlName = rs.getString ("ERLName");
            String location = rs.getString ("Location");
            boolean isIPv6= rs.getBoolean ("IsIPv6");
            boolean nontrackipphone = rs.getBoolean ("isnontrackable");

            _tracer.debug("refreshCore:reading value from db for nontrackipphone " + nontrackipphone);

            _tracer.debug("refreshCore:reading value from db for " + subnetID + " - " + isIPv6);

            CERIPSubnet newEntry = new CERIPSubnet (erlID,erlName,subnetID,subnetMask,location,isIPv6,
            										nontrackipphone);

            // A later row with the same ID replaces the earlier one.
            temp.put (newEntry.getIPSubnetID(), newEntry);
          } catch (Exception ex) {
            ex.printStackTrace();
            // This is caught again by the outer Exception handler and wrapped a second time, so
            // one bad row aborts the whole read.
            throw new E911AdminException ("refreshCore:Error making IP Subnet entry " + ex);
          }
        }
      }
    } catch (SQLException se) {
      throw new E911AdminException("refreshCore:SQL Exception while reading resultset :" + se);
    } catch (Exception ex) {
      throw new E911AdminException("refreshCore:Exception while reading the IP Subnet Table Records from Database: " + ex);
    } finally {
      // Runs on success and on failure, so the connection is handed back either way.
      CERDBManager.getInstance().releaseConnection(rs);
    }

    // Reached only when the first pass succeeded.
    try {

      rsnontrackipphone = CERDBManager.getInstance().read (sqlnontrackipphone,
      													   parameterlist);
      if (rsnontrackipphone == null) {
        throw new E911AdminException("refreshCore for nontrackable:Error reading the IP Subnet  Table Records entries");
      }

      if (rsnontrackipphone != null) {
        while (rsnontrackipphone.next ()) {
          try {
            String subnetID = rsnontrackipphone.getString ("IPSubnetID");
            String subnetMask = rsnontrackipphone.getString ("IPSubnetMask");
            int erlID = rsnontrackipphone.getInt ("fkERL");
            // These rows come without the ERL join, so their ERL name is set empty.
            String erlName = "";
            String location = rsnontrackipphone.getString ("Location");
            boolean isIPv6= rsnontrackipphone.getBoolean ("IsIPv6");
            boolean nontrackipphone = rsnontrackipphone.getBoolean ("isnontrackable");

            _tracer.debug("reding value for nontrackipphone " + subnetID + " - " + nontrackipphone);

            CERIPSubnet newEntry = new CERIPSubnet (erlID,erlName,subnetID,subnetMask,location,isIPv6,
            										nontrackipphone);

            temp.put (newEntry.getIPSubnetID(), newEntry);

          } catch (Exception ex) {
            ex.printStackTrace();            
            throw new E911AdminException ("Error getting nontrackipphone entry " + ex);
          }
        }
      }
    } catch (SQLException se) {
	    throw new E911AdminException("SQL Exception while reading resultset for nontrackable:" + se);
    } catch (Exception ex) {
	    throw new E911AdminException("Exception while reading the IP Subnet Table for nontrackable Records from Database: " + ex);
    } finally {
	    CERDBManager.getInstance().releaseConnection(rsnontrackipphone);
    }

    return temp;
  }

 /**
  * Reads the IP Subnet entries returned by the given parameterized query,
  * followed by all nontrackable IP Subnet entries, into the given table.
  * @param temp table to fill
  * @param sql parameterized query for the IP Subnet entries
  * @param paramlist parameters of the query
  * @return the filled table
  * @throws E911AdminException if there is an exception reading from the DB
  */

    protected Hashtable refreshCore(Hashtable temp, String sql, ArrayList paramlist) throws E911AdminException {

    ResultSet rs = null;
    ResultSet rsnontrackipphone = null;
    ArrayList parameterlist = new ArrayList();
    // Yields "... where isnontrackable= ? ", bound to the character in m_true.
    String sqlnontrackipphone = SQL_IPSUBNET_NONTRACK+ " ? ";

    HashMap param = new HashMap();
    param.put(new Integer(6),new Character(m_true));
    parameterlist.add(param);

    try {

      rs = CERDBManager.getInstance().read (sql,paramlist);

      if (rs == null) {
        throw new E911AdminException("refreshCore:Error reading the IP Subnet  Table Records entries");
      }

      if (rs != null) {
        while (rs.next ()) {
          try {
            String subnetID = rs.getString ("IPSubnetID");
            String subnetMask = rs.getString ("IPSubnetMask");
            int erlID = rs.getInt ("fkERL");
            String erlName = rs.getString ("ERLName");
            String location = rs.getString ("Location");
            boolean isIPv6= rs.getBoolean ("IsIPv6");
            boolean nontrackipphone = rs.getBoolean ("isnontrackable");

            _tracer.debug("refreshCore:reading value from db for nontrackipphone " + nontrackipphone);
            _tracer.debug("refreshCore:reading value from db for " + subnetID + " - " + isIPv6);

            CERIPSubnet newEntry = new CERIPSubnet (erlID,erlName,subnetID,subnetMask,location,isIPv6,
            										nontrackipphone);

            temp.put (newEntry.getIPSubnetID(), newEntry);

          } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException ("refreshCore:Error making IP Subnet entry " + ex);
          }
        }
      }
    } catch (SQLException se) {
      throw new E911AdminException("refreshCore:SQL Exception while reading resultset :" + se);
    } catch (Exception ex) {
      throw new E911AdminException("refreshCore:Exception while reading the IP Subnet Table Records from Database: " + ex);
    } finally {
      CERDBManager.getInstance().releaseConnection(rs);
   }

   try {

      rsnontrackipphone = CERDBManager.getInstance().read (sqlnontrackipphone,
      														parameterlist);

      // Unlike the two-argument variant, a null result here adds nothing and raises no error.
      if (rsnontrackipphone != null) {
        while (rsnontrackipphone.next ()) {
          try {
            String subnetID = rsnontrackipphone.getString ("IPSubnetID");
            String subnetMask = rsnontrackipphone.getString ("IPSubnetMask");
            int erlID = rsnontrackipphone.getInt ("fkERL");
            String erlName = "";
            String location = rsnontrackipphone.getString ("Location");
            boolean isIPv6= rsnontrackipphone.getBoolean ("IsIPv6");
            boolean nontrackipphone = rsnontrackipphone.getBoolean ("isnontrackable");

            _tracer.debug("reding value for nontrackipphone " + subnetID + " - " + nontrackipphone);

            CERIPSubnet newEntry = new CERIPSubnet (erlID,erlName,subnetID,subnetMask,location,isIPv6,
            										nontrackipphone);

            temp.put (newEntry.getIPSubnetID(), newEntry);

          } catch (Exception ex) {
            ex.printStackTrace();

            throw new E911AdminException ("Error getting nontrackipphone entry " + ex);
          }
        }
      }
    } catch (SQLException se) {
      throw new E911AdminException("SQL Exception while reading resultset for nontrackable:" + se);
    } catch (Exception ex) {
      throw new E911AdminException("Exception while reading the IP Subnet Table for nontrackable Records from Database: " + ex);
    } finally {
      CERDBManager.getInstance().releaseConnection(rsnontrackipphone);
    }

    return temp;
  }



  /**
   * This is a public method used to return the IP Subnet object from local cache
   * Clones are returned to all callers.  Cloning is done under synchronization
   * to maintain data consistency.
   * @param subnetID ID of the IP Subnet
   * @param createIfNotPresent if the entry should be created if it is not found
   * @return IP Subnet corresponding to subnetID, or a new one if absent and createIfNotPresent is set
   * @throws E911AdminException if the entry is absent and createIfNotPresent is not set
   */
  public synchronized CERIPSubnet getIPSubnet(String subnetID,boolean createIfNotPresent) throws E911AdminException
  {
	// Hashtable rejects a null key, so a null subnetID throws NullPointerException here.
	CERIPSubnet ipSubnet = (CERIPSubnet)m_ipSubnetTable.get(subnetID);
    if ( ipSubnet != null )
	{
    	try
    	{
    		// A copy, so caller edits do not reach the cache until saveIPSubnet stores them.
    		return (CERIPSubnet)ipSubnet.clone();
    	}
    	catch(Exception ex)
    	{
    		throw new E911AdminException("Failed to get IPSubnet " + ex.getMessage());
    	}

	}

    if(createIfNotPresent)
    {
    	// The new entry is not cached; only saveIPSubnet adds it.
    	return new CERIPSubnet(subnetID);
    }
    _tracer.warning("IP Subnet entry "+ subnetID + " is absent");
    throw new E911AdminException("IP Subnet entry "+ subnetID + " is absent");
  }

  /**
   * This method is used to create/modify an entry in the database
   * It is done under synchronization to maintain data consistency
   * @param ipSubnet - IP Subnet being created
   * @throws E911AdminException if it is failed to write to database
   */
  public synchronized void saveIPSubnet(CERIPSubnet ipSubnet) throws E911AdminException {
    _tracer.debug("Inside saveIPSubnet Details() "+ ipSubnet);
    String subnetID = ipSubnet.getIPSubnetID();
    String auditMessage = "";


    //----------------------------------------
    // First, write the ipSubNet.
    //----------------------------------------
    ipSubnet.writeIPSubnet();
    // Static flag shared by all CERIPSubnet objects, read right after the write; this method's
    // lock keeps other saves through this manager from changing it in between.
    boolean isUpdated = CERIPSubnet.isUpdated;
    boolean isImport = ipSubnet.isImport();

	try{
	    // Audit only for updates of an already cached subnet; new subnets and imports write no
	    // audit here.
	    if ( m_ipSubnetTable.containsKey ( subnetID ) && isUpdated && !isImport)
	    {
	    	_tracer.debug("already exists " +subnetID);
	    	 CERIPSubnet oldIPSubnetData = (CERIPSubnet)m_ipSubnetTable.get(subnetID);

	    	 // Location and ERL changes are audited only when the subnet was and stays trackable.
	    	 if(oldIPSubnetData.getIsnontrackipphone() == ipSubnet.getIsnontrackipphone() && !ipSubnet.getIsnontrackipphone())
	    	 {
	    		 _tracer.debug("ipSubnet.getIsnontrackipphone() value is"+ ipSubnet.getIsnontrackipphone());
	    		 if(!oldIPSubnetData.getLocation().equalsIgnoreCase(ipSubnet.getLocation()))
	    		 {
	    			 if(ipSubnet.getLocation().length() == 0)
	    				 auditMessage = auditMessage + "Removed location '" +oldIPSubnetData.getLocation()+ "'  ";
	    			 else if(oldIPSubnetData.getLocation().length() == 0)
	    				 auditMessage = auditMessage + "Added location '"+ipSubnet.getLocation()+"'  ";
	    			 else
	    				 auditMessage = auditMessage +"Updated location from '"+ oldIPSubnetData.getLocation()+
                        "' to '"+ipSubnet.getLocation()+"', ";
	    		 }
	    		 if(!oldIPSubnetData.getERLName().equalsIgnoreCase(ipSubnet.getERLName()))
                 {
                     auditMessage = auditMessage +"Updated ERL from '"+ oldIPSubnetData.getERLName()+
                         "' to '"+ipSubnet.getERLName()+"', ";
                 }
      	      	if(auditMessage.length() != 0)
                {
                  // Drop the two-character separator ending the last fragment. Example: "Updated
                  // ERL from 'A' to 'B', " loses ", " and becomes "Updated ERL from 'A' to 'B' for
                  // IP Subnet 'x' ".
                  auditMessage = auditMessage.substring(0,auditMessage.length()-2)+
                      " for IP Subnet '"+subnetID+ "' ";

                  AuditLogAgentClient.setAuditMessage("CER Administration",
                          "IPSubnets",auditMessage,"IPSubnetUpdate",
                          6,"Success");
                }
	      	 }
	      	// A tracking change gets its own message; moving to nontrackable mentions no location
	      	// or ERL.
	      	if(oldIPSubnetData.getIsnontrackipphone() != ipSubnet.getIsnontrackipphone())
	      	{
	      		_tracer.debug("booleans are not equal");
	      		if(ipSubnet.getIsnontrackipphone())
	      		{
	      			//moving trackable to non-trackable
	      			auditMessage = auditMessage +"IP Subnet '"+subnetID+ "' has been moved from trackable to nontrackable";
	      		}
	      		else //non-trackable to Trackable
	      		{
	      			auditMessage = auditMessage +"IP Subnet '"+subnetID+ "' has been moved from nontrackable to trackable, ";
	      			if(ipSubnet.getLocation().length() !=0)
	      				auditMessage = auditMessage +"Added location '"+ ipSubnet.getLocation()+"', ";
	      			auditMessage = auditMessage+"Added erl '"+ ipSubnet.getERLName()+"' ";
	      		}

	      		if(auditMessage.length() != 0)
	      		{
	      			
	      			AuditLogAgentClient.setAuditMessage("CER Administration",
                            "IPSubnets",auditMessage,"IPSubnetUpdate",
                            6,"Success");
                }

	      	}
	    }
	}catch (Exception ex)
	{

		// The database write has already happened, but the cache put below is skipped.
		throw new E911AdminException("Failed to audit the updated IP Subnet record" + ex);
	}

	//----------------------------------------
    // Update the IP Subnet table.
    //----------------------------------------
    m_ipSubnetTable.put (subnetID, ipSubnet);
    _tracer.info("IP SubNet entry "+ ipSubnet + " has been successfully written to data base ");
  }

  /**
   * This is a public method used to return the enumeration of IP Subnet ID's
   * present in the local cache
   * @return Enumeration of IP Subnets
   */
  public synchronized Enumeration ipSubnetElements() {
    // Enumerates the live table and is used outside this lock, so it can see later puts and
    // removes.
    return m_ipSubnetTable.keys();
  }

 /**
  * This method is used to delete an entry in the database
  * It is done under synchronization to maintain data consistency
  * @param ipSubnet - IP Subnet being deleted
  * @throws E911AdminException gets thrown if it is failed to delete to database
  * @throws E911AttributeRepositoryException gets thrown if it is not able to access the Attributes Repository
  */
  public synchronized void deleteIPSubnet(CERIPSubnet ipSubnet) throws E911AdminException, E911AttributeRepositoryException {
    _tracer.debug("Inside deleteIPSubnet Details() "+ ipSubnet);
    String subnetID = ipSubnet.getIPSubnetID();
    //----------------------------------------
    // First of all delete the subnet from CERIPSubnets table
    //---------------------------------------
    ipSubnet.delete();
    // Reached only if the database delete did not throw; otherwise the cache keeps the entry.
    m_ipSubnetTable.remove(subnetID);
    _tracer.info("Ip Subnet entry for "+ subnetID + " has been successfully deleted from DB ");
  }

  /**
   * This method refreshes (deletes adds) the data from the local
   * table depending on delete flag.  If true,  deletes the entry
   * else just refreshes the entry from DB
   * @param subnetID - ID of the IP SubNet whose entry should be refreshed
   * @param delete - this flag indicates if the entry should be deleted from the table
   * @throws E911AdminException
   */
  public synchronized void refresh(String subnetID,boolean delete) throws E911AdminException {
    if(delete) {
      m_ipSubnetTable.remove(subnetID);
    } else{
      // Throws if the subnet is not in the database, leaving the cache unchanged.
      CERIPSubnet ipSubnet = instance().getIPSubnetForID(subnetID);
      m_ipSubnetTable.put(subnetID, ipSubnet);
    }
  }

  /**
   * This method returns true if any IP Subnet is present in a given ERL
   * @param erlName
   * @return boolean
   */
  public synchronized boolean isIPSubnetPresentInERL(String erlName) {
    String key;
    CERIPSubnet ipSubnet = null;
    // Null or blank names match nothing and skip the scan.
    if ((erlName == null) || erlName.trim().equals("")) {
      return false;
    }
    Enumeration e = m_ipSubnetTable.keys();
    while (e.hasMoreElements()) {
      key = (String)e.nextElement();
      ipSubnet = (CERIPSubnet)m_ipSubnetTable.get(key);
      try {
        // Exact, case-sensitive match; nontrackable entries loaded by refreshCore carry an empty
        // ERL name and so never match.
        if (erlName.equals(ipSubnet.getERLName())) {
          return true;
        }
      }
      catch (E911AdminException ex) {
        // A failing entry is logged and the scan continues.
        _tracer.error(_tracer.getStackTrace(ex));
      }
    }
    return false;
  }
}

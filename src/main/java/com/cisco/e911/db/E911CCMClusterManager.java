package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* E911CCMCluster manager class
*
*/
public final class E911CCMClusterManager {

    /**
     * Strorage for CCMCLuster list for various Discovery Engines
     * 
     */
    protected Hashtable m_ccmClusterTable = new Hashtable( 13, 0.75f );

    /**
     * Is this CCM Cluster manager initialized?
     * 
     */
    protected boolean m_initialized = false;

    /**
     * Only one instance is allowed
     * 
     */
    private static E911CCMClusterManager _instance = new E911CCMClusterManager();

    /**
     * SQL select statement joining each CCM cluster with the name of its
     * discovery engine.
     */
    private final static String SELECT_ALL = "SELECT "
		    + " CERCCMClusterAttributes.*, CERDiscoveryEngine.Name AS EngineName"
		    + " FROM CERDiscoveryEngine"
		    + " INNER JOIN CERCCMClusterAttributes"
		    + " ON CERDiscoveryEngine.pkId = CERCCMClusterAttributes.fkDiscoveryEngine";

    /**
     * Tracer facility
     * 
     */
    protected static E911TracerLog _tracer = null;
    private static final String SUBFACILITY_NAME = "CER_DATABASE";
    static {
	// E911CCMList copies this reference during its own class initialization, so the tracer is
	// created once here for both classes.
	_tracer = E911Tracer.getInstance().newTracer( SUBFACILITY_NAME );
    }

    /**
     * Not public; callers reach the single object built above through instance().
     */
    protected E911CCMClusterManager() {
    }

    /**
     * Get the single instance of this class
     * 
     */
    public static E911CCMClusterManager instance() {
	return _instance;
    }

    /**
     * Initialize this CCM cluster manager by reading the CCMCluster data
     * from the database
     * 
     * @throws E911AdminException
     *                 to indicate there are some problems with initialization
     */
    public synchronized void init() throws E911AdminException {
	// The flag is set only after a load succeeds, so a failed load leaves it false and the next
	// init() reads the database again. refresh() clears it to force a reload.
	if( !m_initialized ) {
	    // Load information from the database
	    loadCCMClusterInfo();
	 
	    // set initialization flag
	    m_initialized = true;
	} // if m_initialized
    } // init

    /**
     * Reads the CERCCMClusterAttributes table in the database. The contents read
     * from the table are put in <CODE>m_ccmClusterTable</CODE>.
     * 
     * @exception E911AdminException
     *                    when there are problems loading CCMCluster data from
     *                    the database
     */
    protected void loadCCMClusterInfo() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
	sql.append(SELECT_ALL);

	// Rows are collected in a separate table and swapped in only after every row has been read, so
	// any failure leaves the current m_ccmClusterTable untouched. Shape: engine name -> (seed CCM
	// -> E911CCMCluster).
	Hashtable tempClusterTable = new Hashtable( 13, 0.75f );
	ResultSet rs = null;
	try {
	    // Ask the DB manager to read
	    rs = CERDBManager.getInstance().read( sql.toString() );
	    // A null result is treated as a read failure rather than as an empty table.
	    if( rs == null )
            throw new E911AdminException( "Error reading the CCMCluster entries" );

	    while( rs.next() ) {
		// One bad row aborts the whole load; the outer catch wraps this exception a second time.
		try {
		    // read the row into a CCMClster object
		    int ccmCLusterID = rs.getInt( "CCMClusterID" );
		    String seedCCM = rs.getString( "SeedCCM" );
		    String ccmClstrProvider = rs.getString( "Provider" );
		    String backupProvider = rs.getString( "BackupProvider" );
		    String seedCCMIP = rs.getString( "SeedCCMIP" );
		    String ccmClstrUserName = rs.getString( "UserName" );
		    String ccmClstrPwd = rs.getString( "PWD" );
		    String ccmTelPortBgnAddr = rs.getString( "TelPortBgnAddr" );
		    int ccmNumTelPorts = rs.getInt( "NumTelPorts" );
		    int engineID = rs.getInt( "fkDiscoveryEngine" );
		    boolean enableJTPISec = rs.getBoolean( "EnableJTAPISecurity" );
		    String tftpServer = rs.getString( "TFTPServer" );
		    String capfServer = rs.getString( "CAPFServer" );
		    String instanceID_p = rs.getString( "InstanceID_p" );
		    String authString_p = rs.getString( "AuthenticationString_p" );
		    String instanceID_s = rs.getString( "InstanceID_s" );
		    String authString_s = rs.getString( "AuthenticationString_s" );
		    int tftpPort = rs.getInt( "TFTPPort" );
		    int capfPort = rs.getInt( "CAPFPort" );
		    String onsiteAlertRP = rs.getString( "OnsiteAlertRP" );
		    // EngineName comes from the join alias. A cluster whose fkDiscoveryEngine matches no
		    // engine row is dropped by the inner join and never reaches the table.
		    String engineName = rs.getString( "EngineName" );
		    String axlUserName = rs.getString( "AXLUserName" );
		    String axlPassword = rs.getString( "AXLPassword" );
		    int axlPortNo = rs.getInt("AXLPortNo");
            boolean enableSnmpV3Disc = rs.getBoolean("IsSnmpV3Disc");

		    E911CCMCluster ccmCluster = new E911CCMCluster( ccmCLusterID, seedCCM, ccmClstrProvider,
							backupProvider, seedCCMIP, ccmClstrUserName,
							ccmClstrPwd, ccmTelPortBgnAddr, ccmNumTelPorts,
							enableJTPISec, tftpServer, capfServer, instanceID_p,
							authString_p, instanceID_s, authString_s, tftpPort,
							capfPort, onsiteAlertRP,
                            engineID,
                

							axlUserName,
							axlPassword,
							axlPortNo
							,enableSnmpV3Disc
							);
		    
		    // add the CCMCluster to the list for engineName
		    Hashtable perEngine = (Hashtable)tempClusterTable.get(engineName);
		    if(perEngine == null)
		    {
	    		perEngine = new Hashtable();
		    }
		    
		    // Keyed by seed CCM, so a second row with the same seed CCM under one engine replaces
		    // the first.
		    perEngine.put( ccmCluster.getSeedCCM(), ccmCluster );
		    
		    tempClusterTable.put(engineName, perEngine);
		} catch( Exception e ) {
		    e.printStackTrace();
		    throw new E911AdminException( "Error while reading CCM Cluster attribute data from the database : " +e);
		}
	    } // while
	} catch( Exception e ) {
	    e.printStackTrace();
	    throw new E911AdminException( "Error while reading CCM CLuster data from the database..." + e);
	} finally {
	    // Releases the connection on both the success and the failure path.
	    if( rs != null ) {
		CERDBManager.getInstance().releaseConnection( rs );
	    }
	}
	// Reached only when every row has loaded; the old table is replaced by the new one and left
	// intact for anyone still holding a reference or enumeration from it.
	m_ccmClusterTable = tempClusterTable;
	if( _tracer.isDebugEnabled() )
	    _tracer.debug( "Contents of CCM Cluster table\n" + m_ccmClusterTable );
    } // loadCCMClusterInfo
    

    /**
     * Returns an E911CCMCluster object from the hashtable given the key
     * 
     * @exception E911AdminException
     *                    when key not found
     */
    public synchronized E911CCMCluster getE911CCMCluster( String cluster, String engineName,boolean createIfNotPresent )
	    throws E911AdminException {
	// get cluster for specified engine 
	    Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
	    
	    // An unknown engine and an unknown seed CCM both fall through to the same create-or-throw
	    // handling below.
	    if(perEngine != null)
	    {
			if ( perEngine.containsKey( cluster ) ) {
		
			    try {
					E911CCMCluster ccmCluster = (E911CCMCluster)perEngine.get( cluster );
					// Callers get clone() of the cached entry, not the cached reference itself.
					return (E911CCMCluster)ccmCluster.clone();
				} catch( Exception ex ) {
				    throw new E911AdminException( "Failed to get CCMCLuster info " +ex.getMessage() );
				}
			    }
	    }
	    // A created cluster holds only the seed CCM and engine ID and is not put in the table; it
	    // is cached once it goes through saveE911CCMClusterData.
	    if( createIfNotPresent ) {
	    	
	    	int engineID = com.cisco.e911.db.CERDiscoveryEngineManager.instance().getEngineIDForName(engineName);
	    	// -1 marks an engine name with no match.
	    	if(engineID == -1)
	    		throw new E911AdminException("Given EngineName not found");
	    	E911CCMCluster test = new E911CCMCluster(cluster);
	    	test.setEngineID(engineID);
	    	return test;
	    } else {
	    	_tracer.warning("CCM Cluster entry "+cluster+" node is absent in Engine "+engineName);
		throw new E911AdminException( "CCM Cluster "+cluster+" node is absent in Engine "+engineName );
	    }
    } // getE911CCMCluster

    /**
     * Deletes an E911CCMCluster Entry
     * 
     * @param cluster the CCM cluster to delete
     * @param engineName name of the engine the cluster belongs to
     * @exception E911AdminException
     *                    when any database error happens
     */
    public synchronized void deleteE911CCMCluster( E911CCMCluster cluster, String engineName  )
	    throws E911AdminException {
	String name = cluster.getSeedCCM();
	_tracer.debug("Inside deleteE911CCMCluster for cluster "+name);
	// The database delete runs first; if it throws, the cached entry stays in place.
	cluster.delete();
	Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
	if(perEngine !=null)
	{
		perEngine.remove(name);
		m_ccmClusterTable.put(engineName, perEngine);
	}
	_tracer.info("CCM Cluster  "+name+" node has been successfully deleted from database");
    } // deleteE911CCMCluster

    /**
     * Saves or Writes E911CCMCLuster data to the DB and stores it in the
     * cluster table for the given engine.
     * 
     * @exception E911AdminException
     *                    when inserting into the database fails
     */
    public synchronized void saveE911CCMClusterData( E911CCMCluster cluster, String engineName ) throws E911AdminException {
    	_tracer.debug("Inside saveE911CCMCluster for cluster ");

    	String name = cluster.getSeedCCM();
		// Read before the write, so the read-back below follows the record's state as it was
		// passed in.
		boolean isInsert = cluster.isNewRecord();
	
		//write to DB
	cluster.writeE911CCMClusterData();
    
	// after an insert, read the entry back from the DB
		if(isInsert)
		{
			try
			{
				// Reloads the stored row, so the cached object carries the CCMClusterID from the
				// database and its CCM list.
				cluster = getCCMClusterFromDB(name);
			}catch(E911AdminException ex)
			{
				_tracer.error("Failed to find the data for Cluster  "+name +" after insert to Database"+" error message: "+ex.getMessage());
				throw new E911AdminException( "Failed to insert Cluster " + cluster );
			}
		}   
		
		
		    Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
	    	
	    	if(perEngine == null)
	    		perEngine = new Hashtable();
	    	
	    	// Take care of the situation in which the same cluster is added /modified for different engines
	    	if(!perEngine.containsKey(name))
	    	{
	    		// A seed CCM is kept under one engine only. When it is new to this engine, it is
	    		// removed from the first other engine that holds it. Example: saving seed CCM A
	    		// for engine E2 while E1 holds A leaves A only in E2's table.
	    		Enumeration enum1 = m_ccmClusterTable.keys();
	    		String key1 = null;
	    		while(enum1.hasMoreElements())
	    		{
	    			key1 = (String)enum1.nextElement();
	    			Hashtable ht = (Hashtable)m_ccmClusterTable.get(key1);
	    			if(ht.containsKey(name))
	    			{
	    				ht.remove(name);
	    				m_ccmClusterTable.put(key1,ht);
	    				break;
	    			}	    				
	    		}
	    	}
	    	
	    	// After an insert this is the re-read object; otherwise it is the caller's object.
	    	perEngine.put(cluster.getSeedCCM(),cluster);
	    	
	    	m_ccmClusterTable.put(engineName,perEngine);
	    	
		_tracer.info("CCM Cluster  "+name+" node has been successfully written to directory");       
    } // saveE911CCMClusterData

        
  /*
    * get a list of CCM cluster node names
    * @return an enumeration
    */
   public synchronized Enumeration ccmClusterList(String engineName){
	   Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
	   
	   if(perEngine !=null)
		   return perEngine.keys();
	   else
	   {
		// An unknown engine yields an empty enumeration, never null.
		Vector v = new Vector(0);
		return v.elements();
	   }
   }
   
   /*
    * get a list of Engine Names for which CCMCLusters are configured
    * @return an enumeration
    */
    public synchronized Enumeration engineNameList(){
    	_tracer.debug("returning enumeration over keys of m_ccmClusterTable : "+m_ccmClusterTable.size());
        if(m_ccmClusterTable.isEmpty())
        {
        	_tracer.debug("m_ccmClusterTable is empty right now !!");
        }
       // Enumerates the live table's keys. An engine stays listed after all its clusters are
       // removed, since emptied per-engine tables are kept until the next full load.
       return m_ccmClusterTable.keys();
    } 
    
   /*
    * Refresh the list of CCMcluster when some node added or deleted
    * @throws E911Admin Exception
    */ 
   public synchronized void refresh() throws E911AdminException {
   		//Reset the initialization flag and reload
   	m_initialized = false;
   	// Runs under this object's lock, so no reader sees the table between the flag reset and the
   	// reload.
   	init();
    	_tracer.debug("refresh done for CCM Cluster list");
   }  
   
   //refresh only the given entry
   public synchronized void refresh(String seedCCM,String engineName,boolean delete) throws E911AdminException {
   	// Deleting only updates the cache; the database row is not touched here.
   	if(delete)
   	{
   		Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
   		if(perEngine !=null)
   		{
   			perEngine.remove(seedCCM);
   			m_ccmClusterTable.put(engineName,perEngine);
   		}
   	}
   	else
   	{
   		//Get the parameters from DB for the given seed CCM
   		
   		E911CCMCluster ccmCluster = getCCMClusterFromDB(seedCCM);
	   	
	   	Hashtable perEngine = (Hashtable)m_ccmClusterTable.get(engineName);
	   	
	   	// The scan for the same seed CCM under other engines runs only when this engine has no
	   	// table yet; otherwise the entry is just replaced in this engine's table.
	   	if(perEngine == null)
    	{
    		perEngine = new Hashtable();
    		// Take care of the situation in which the same cluster is added /modified for different engines
	    	if(!perEngine.containsKey(seedCCM))
	    	{
	    		Enumeration enum1 = m_ccmClusterTable.keys();
	    		String key1 = null;
	    		while(enum1.hasMoreElements())
	    		{
	    			key1 = (String)enum1.nextElement();
	    			Hashtable ht = (Hashtable)m_ccmClusterTable.get(key1);
	    			if(ht != null && ht.containsKey(seedCCM))
	    			{
	    				ht.remove(seedCCM);
	    				m_ccmClusterTable.put(key1,ht);
	    				break;
	    			}	    				
	    		}
	    	}
	    }
	    perEngine.put(seedCCM,ccmCluster);
	    
	    m_ccmClusterTable.put(engineName,perEngine);
   	}
   	_tracer.debug("refresh done w.r.t  CCM Cluster entry "+seedCCM);
   }
   
    //get Cluster Info for a particular cluster from DB 
    //return a CCMCluster object if data exists, otherwise throws E911AdminException
    private E911CCMCluster getCCMClusterFromDB(String seedCCM) throws E911AdminException
    {
	StringBuffer sql = new StringBuffer();
	ArrayList parameterlist = new ArrayList();
	ResultSet rs = null;
	E911CCMCluster ccm = null; 
	
	sql.append( "SELECT * from CERCCMClusterAttributes" );
	sql.append( " WHERE SeedCCM = ? " );
	
	//Add seed CCM to the parameters 
	java.util.HashMap parameter = new java.util.HashMap();
	parameter.put( new Integer( 2 ), seedCCM);
	parameterlist.add( parameter );
	
	try {
	    rs = CERDBManager.getInstance().read( sql.toString(),parameterlist );
	} catch( Exception ex ) {
		ex.printStackTrace();
	    _tracer.error( "Cannot find CCM CLuster parameters in the Database for cluster Provider:  "+seedCCM+"  :  " + ex );
	    throw new E911AdminException( "Cannot find CCM CLuster parameters in the Database." + ex );
	}
	try {
	    // Only the first matching row is used.
	    if( !rs.next() ) {
	    	_tracer.warning("No matching entry for the seed CCM "+seedCCM);
		throw new E911AdminException( "No matching entry for the seed CCM "+seedCCM );
	    }
	    int ccmClusterID = rs.getInt( "CCMClusterID" );
	    // seedCCM is replaced with the value as stored.
	    seedCCM = rs.getString( "SeedCCM" );
	    String clusterProvider = rs.getString( "Provider" );
	    String backupProvider = rs.getString( "BackupProvider" );
	    String seedCCMIP = rs.getString( "SeedCCMIP" );
	    String ccmClstrUserName = rs.getString( "UserName" );
	    String ccmClstrPwd = rs.getString( "PWD" );
	    String ccmTelPortBgnAddr = rs.getString( "TelPortBgnAddr" );
	    int ccmNumTelPorts = rs.getInt( "NumTelPorts" );
	    boolean enableJTPISec = rs.getBoolean( "EnableJTAPISecurity" );
	    String tftpServer = rs.getString( "TFTPServer" );
	    String capfServer = rs.getString( "CAPFServer" );
	    String instanceID_p = rs.getString( "InstanceID_p" );
	    String authString_p = rs.getString( "AuthenticationString_p" );
	    String instanceID_s = rs.getString( "InstanceID_s" );
	    String authString_s = rs.getString( "AuthenticationString_s" );
	    int tftpPort = rs.getInt( "TFTPPort" );
	    int capfPort = rs.getInt( "CAPFPort" );
	    String onsiteAlertRP = rs.getString( "OnsiteAlertRP" );
	    int engineID  = rs.getInt("fkDiscoveryEngine");
	    _tracer.debug("Read till Engine ID");
	    String axlUserName = rs.getString("AXLUserName");
	    _tracer.debug("Read "+axlUserName+" from column "+"AXLUserName");
        String axlPassword = rs.getString("AXLPassword");
        int axlPortNo = rs.getInt("AXLPortNo");
	    _tracer.debug("Read "+axlPortNo+" from column "+"AXLPortNo");
        boolean enableSnmpV3Disc = rs.getBoolean("IsSnmpV3Disc");

	    ccm = new E911CCMCluster( ccmClusterID, seedCCM, clusterProvider, backupProvider, seedCCMIP,
						ccmClstrUserName, ccmClstrPwd, ccmTelPortBgnAddr, ccmNumTelPorts,
						enableJTPISec, tftpServer, capfServer, instanceID_p, authString_p,
						instanceID_s, authString_s, tftpPort, capfPort, onsiteAlertRP,
						engineID,
                        axlUserName,
                        axlPassword,
                        axlPortNo,
                        enableSnmpV3Disc
                    );
	    _tracer.debug("Created E911CCMCluster object");
	    // release the DB connection
	   	CERDBManager.getInstance().releaseConnection( rs );
	   	rs = null;
	   	
	   	ccm.loadCCMList();
	   	_tracer.debug("Loaded CCM list");
	   	return ccm;
	} catch( Exception e ) {
	    // Every failure, including a missing row, reaches the caller as E911AdminException.
	    if( rs != null ) {
		CERDBManager.getInstance().releaseConnection( rs );
	    }
	    throw new E911AdminException( "Error while reading CCM Cluster data: " + e );
	} 
	
    }// getCCMClusterFromDB
    
    public static void main( String[] args ) {

    }

} // E911CCMCLuster manager

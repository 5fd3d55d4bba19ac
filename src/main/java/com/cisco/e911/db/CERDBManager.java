/*
 * Keeps one shared pool of JDBC connections to a database whose address switches between a
 * publisher and a subscriber connection string, and runs reads, writes, deletes and
 * serialized-object inserts through it. Each operation reserves a pool slot with
 * getNextConnectionIndex, runs its statement, retries once after resetConnection on any failure,
 * and frees the slot with releaseConnection. Reads return the open ResultSet instead, so the
 * caller must pass it to releaseConnection(ResultSet) to free the slot. setDbState moves between
 * publisher, subscriber and no-database states, closing all pooled connections, repointing the
 * address and notifying registered observers. While the subscriber is active, writes are checked
 * against a table allow-list.
 */
package com.cisco.e911.db;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.vos.platform.api.manager.ClusterManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Used as a singleton obtained from getInstance; the pool, address and tuning values are static,
 * so every caller in the process shares them.
 */
public class CERDBManager 
{
	/**
	 * Seconds passed to Statement.setQueryTimeout by readWithtimeout; set to 10 here and never
	 * read from the properties file.
	 */
	private static int sql_query_timeout;

	
	/**
	 * Number of full passes getNextConnectionIndex makes over the pool before it gives up and
	 * returns -1; defaults to 2 and can be overridden from the properties file.
	 */
	private static int _max_Retries;

   /**
    * Milliseconds getNextConnectionIndex sleeps between passes; starts at 1000, but a missing or
    * non-numeric property replaces it with 30.
    */
   private static  int _timeout;
   
   /**
    * Pool size; init rebuilds the pool array after the properties load, so a value read from the
    * file takes effect there and not in the static initializer.
    */
   private static  int _max_No_Of_Connections;
   
   /**
    * Minutes a slot may stay marked in use before getNextConnectionIndex treats it as abandoned
    * and hands it out again; the default of 30 becomes 1,800,000 ms in the age test.
    */
   private static  long _max_Minutes_Use_Of_Connection;
   
   /**
    * Loaded from the properties file with a default of 60; protected, so it is visible to
    * subclasses and to other classes in this package.
    */
   protected static long _reset_Publisher_Interval;
   
   /**
    * Loaded from the properties file with a default of 120; protected in the same way as the
    * interval above.
    */
   protected static long _poll_Active_DB_Interval;
   
   /**
    * Round-robin cursor: each search for a free slot starts here, so successive requests spread
    * over the slots instead of always reusing slot 0.
    */
   private static int _nextToUse;

   /**
    * Static pool shared by every thread; slot reservation and release change the state columns
    * only inside synchronized(_connectionPool).
    */
   private static Object [][] _connectionPool;

   private static CERDBManager _instance;

   /**
    * JDBC URL used for every new connection; setPublisherActive and setSubscriberActive swap it
    * after closing all pooled connections, so no slot keeps a connection to the old address.
    */
   private static String _cerDSN;

   
   private  static final String _SUBFACILITY_NAME="CER_DATABASE";
   protected static E911TracerLog _tracer;

   /**
    * Sets every default before any instance exists; the tracer has to be created here because
    * getInstance logs through it, and the pool built here is replaced in init once the configured
    * size is known.
    */
   static
   {
   	sql_query_timeout=10;
	_max_Retries=2;
	_timeout=1000;
	_max_No_Of_Connections=3;
	_max_Minutes_Use_Of_Connection=30;
	_reset_Publisher_Interval=60;
	_poll_Active_DB_Interval=120;
	_nextToUse=0;
	_connectionPool= new Object[_max_No_Of_Connections][3];
	_instance=null;
	_cerDSN=null;
	_tracer=null;
	_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);		
   }
   /**
    * State codes held in _db_State, passed to setDbState and used as fireEvent selectors.
    */
   public static final int _PUBLISHER_DB_ACTIVE = 1;


   public static final int _SUBSCRIBER_DB_ACTIVE = 2;

   public static final int _NO_DB_ACTIVE = 3;

   /**
    * Table names used by isQueryAllowedOnSubscriber; the ApplicationUser name also keeps SQL that
    * mentions that table out of the debug log.
    */
   private static final String _CER_SERVER_TABLE = "CERServer";
   private static final String _APPLICATIONUSER_TABLE = "ApplicationUser";
   private static final String _APPUSERCREDENTIALDETAILS_TABLE = "appUserCredentialDetails";
   private static final String _APPUSERCREDENTIALHISTORY_TABLE = "appUserCredentialHistory";
   private static final String _SLMINFO_TABLE = "slminfo";
   /**
    * Placeholder that is never started; transitionToSubscriberDb replaces it with a new started
    * thread, and isPublisherActive returns false for as long as that thread is alive.
    */
   private CERDBConnectionPollThread _dbpoll = new CERDBConnectionPollThread();

   /**
    * Starts as no database active; init moves it to publisher active through setPublisherActive.
    */
   private int _db_State = _NO_DB_ACTIVE;
   
   /**
    * Registered CERDatabaseObserverIf instances; every access locks on the Vector itself.
    */
   private Vector _listeners = new Vector(3);
   

   /**
    * Tables whose writes may still run while the subscriber is active; names are matched ignoring
    * case, and several of them also require the statement to be an UPDATE.
    */
   private  String[] SubscriberWriteTables = {"CERServer", "CERANIExtMapping","CERCallHistory",
   											"CERRemote", "CERServerGroup" ,"CERERL",
   											"IntradoELINStatus", "ApplicationUser",
   											"appUserCredentialDetails", "appUserCredentialHistory","slminfo", "CERERLAudit","cerauditlogging",
                                                                                        "OffPremisesLocationAssociation", "OffPremisesLocation" };
   
   
   /**
    * Properties file read by initPropertyFileValue; the constants after it are its keys.
    */
   private static final String _DEFAULTS_FILE="etc/E911DefaultValues.properties";
   private static final String _MAX_NO_OF_CONNECTIONS="MAX_NO_OF_CONNECTIONS";
   private static final String _MAX_RETRIES="CONNECTION_MAX_RETRIES";
   private static final String _TIMEOUT="CONNECTION_TIMEOUT";
   private static final String _CONNECTION_MAX_MINUTES_TO_USE="CONNECTION_MAX_MINUTES_TO_USE";
   private static final String _RESET_PUBLISHER_INTERVAL="_RESET_PUBLISHER_INTERVAL";
   private static final String _POLL_ACTIVE_DB_INTERVAL="_POLL_ACTIVE_DB_INTERVAL";

   /**
    * Private so that the only way to obtain an instance is getInstance, which also runs init.
    */
   private CERDBManager()
   {
   }
   
    /**
     * Synchronized so that concurrent first callers build and initialize exactly one instance.
     */
    public static synchronized CERDBManager getInstance() throws E911AdminException
    {
	if (_instance == null)
	{		
		try
		{
			_instance = new CERDBManager();
			_instance.init();
			_tracer.info("CERDBManager Init Sucesss");
		}
		catch(E911AdminException ex)
		{
			// Clears the half-built instance, so the next call tries init again instead of
			// returning an object with no pool.
			_instance = null;
			throw (ex);
		}
	}
	return(_instance);
    }

    
    /**
     * The order matters: the properties load first so the pool size is final, the driver class is
     * loaded, setPublisherActive closes whatever the old pool holds and selects the publisher
     * address, and only then is the pool rebuilt.
     */
    private void init() throws E911AdminException
    {
    	
    	initPropertyFileValue();
    	
        try
		{
                // Loading the class lets the driver register itself with DriverManager before any
                // getConnection call.
                Class.forName(CERDBRegistry.getDatabaseDriver());

			
			// Runs against the pool created in the static initializer, which the next step then
			// discards.
			setPublisherActive();
				
                _connectionPool = new Object[_max_No_Of_Connections][3];
                // Pool slot: [0] "F" free / "U" in use, [1] connection, [2] time the slot was taken
                for(int i=0; i<_connectionPool.length; i++)
                {
                   // No connection is opened here; getConnection opens one the first time a slot
                   // is used, so init itself never contacts the database.
                   _connectionPool[i][0] = "F";  
                   _connectionPool[i][1] = null;
                   _connectionPool[i][2] = new Long(0);
                }
                
                _tracer.info("Initialized the CER DB Connection Pool");
        }
        catch(Exception ex)
        {
				_tracer.error(_tracer.getStackTrace(ex));
                throw(new E911AdminException("Failed to initialize " + ex));
        }
    }

    /**
     * Opens a connection lazily for a slot that has none and stores it there. It does not mark the
     * slot as in use, so the caller must already hold the slot from getNextConnectionIndex. If
     * opening fails, the slot stays null and the SQLException goes up to the caller.
     */
    private Connection getConnection(int offset) throws SQLException
    {
		Connection con = (Connection)_connectionPool[offset][1];
		if(con == null)
		{
			try
			{
				con = DriverManager.getConnection( _cerDSN);
				_tracer.info("Connection is null: creating new connection : index " + offset);				
				_connectionPool[offset][1] = con;
			}
			catch(SQLException se)
			{
				_tracer.error("Failed to get the connection");
				_tracer.error(_tracer.getStackTrace(se));
				throw(se);
			}
		}

		_tracer.debug("getConnection(): returning connection : index " + offset);					
		return((Connection)_connectionPool[offset][1]);
    }

    /**
     * Marks the slot free and zeroes its timestamp but keeps the Connection object, so the next
     * holder reuses it without reconnecting. Indexes outside the pool, such as -1, are ignored.
     */
    protected void releaseConnection(int index)
    {
    	if((index >= 0) && (index < _connectionPool.length))
    	{
    		_tracer.debug("Releasing Connection to connection pool : " + index);				    			
    		synchronized(_connectionPool)
    		{
    			_connectionPool[index][0] = "F";
    			_connectionPool[index][2] = new Long(0);
    		}
    	}
    }

    /**
     * Closes every open pooled connection and resets each slot to free, no connection, time 0, so
     * the next getConnection reconnects using whatever _cerDSN is then set to. A failed close is
     * logged, and that slot is reset anyway.
     */
    private void setAllConnectionToInvalid()
    {
    	for(int i=0; i < _connectionPool.length; i++)
    	{
    		Connection con = (Connection)_connectionPool[i][1];
    		try
    		{
				if(con != null)
				{
					if(!con.isClosed())
					{
						con.close();
					}
				}    		
			}
			catch(Exception e)
			{
				_tracer.error(_tracer.getStackTrace(e));
			}
    		_connectionPool[i][0] = "F";    		
    		_connectionPool[i][1] = null;    				
    		_connectionPool[i][2] = new Long(0);
    	}
    }
    
    /**
     * Frees the slot behind a ResultSet from read, read with parameters, or readWithtimeout. It
     * finds the slot by comparing the statement's connection with each pooled one, and closing the
     * statement also closes the ResultSet under JDBC. A null ResultSet or statement does nothing,
     * and a connection that no longer sits in the pool frees nothing. Errors are logged and not
     * thrown.
     */
    public void releaseConnection(ResultSet rs)
    {
		Connection con = null;
		try
		{
			if(rs != null)
			{
				Statement stmt = rs.getStatement();
				if(stmt != null)
				{
					con = stmt.getConnection();			
					stmt.close();
					for(int i=0; i < _connectionPool.length; i++)
					{
						// The pool holds the Connection object itself, so this comparison finds
						// the slot whose connection created the statement.
						if(con.equals(((Connection)_connectionPool[i][1])))
						{
							releaseConnection(i);
							break;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			_tracer.error("Failed to release the connection due to :" + ex);		
		}
    }
    
    
    /**
     * Goes through getInstance for callers without a reference to the manager; if that fails, the
     * stack trace is printed and no slot is freed.
     */
    public void releaseConnForElm(ResultSet rs)
    {    	
    	try {
			getInstance().releaseConnection(rs);
		} catch (E911AdminException e) {
			e.printStackTrace();
		}
    	
    }
  
   /**
    * Reserves a slot and returns its index, or -1. Example with 3 slots, _nextToUse = 1, and slots
    * 0 = F, 1 = U, 2 = U (both recent): slot 1 and slot 2 are busy, slot 0 is free, so the loop
    * stops with i = 2. Slot 0 is marked U with the current time, and _nextToUse becomes 1. If
    * every slot is busy and recent, i reaches 3, the thread sleeps _timeout, and after
    * _max_Retries passes it returns -1. With the defaults, that is 2 passes and about 2 seconds.
    */
   private int getNextConnectionIndex() 
   {	  
   	  long time;
      for(int j = 0; j < _max_Retries; j++)
	  {
	        int offset= _nextToUse;
	        int i=0;
	        long currentTime = System.currentTimeMillis();
	        // With the default 30 minutes this is 30 × 60 × 1000 = 1,800,000 ms.
	        long allowedTime = _max_Minutes_Use_Of_Connection * 60 * 1000;
	        
	        synchronized(_connectionPool)
	        {
	        	// A slot is usable when free or held longer than the allowed time
	        	while (i <_connectionPool.length)
                {
                   time = ((Long)_connectionPool[offset][2]).longValue();

                   // Reclaiming a slot by age does not close or replace its connection, so the new
                   // holder gets the same Connection object the earlier holder had.
                   if (((String)_connectionPool[offset][0]).equals("F") || (currentTime - time) > allowedTime)
                   {
                        	break;
                   }
                   i++;
                   offset=(offset +1)%_connectionPool.length;
                }
	        
               if (i < _connectionPool.length)
               {
        	            // The "U" mark and the fresh time are what keep other callers off this
        	            // slot until releaseConnection resets them.
        	            _connectionPool[offset][0] = "U";
        	            _connectionPool[offset][2] = new Long(System.currentTimeMillis());
        		    	// Moves the cursor past the slot just taken, so the next search begins at
        		    	// the following slot.
        		    	_nextToUse= (offset + 1) % _connectionPool.length;
            			_tracer.debug("Next Availiable Connection Index is " + offset);
                        return(offset);
	        	}
	        }
	        
	        // The sleep is outside the pool lock, so other threads can release slots while this
	        // one waits.
	        try
			{
				Thread.sleep(_timeout);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	  }
	  return -1;
	}
    
    
	
    /**
     * Closes the slot's connection and opens a new one with the current address. If that fails
     * while the publisher is active on a cluster of more than one node, it switches to the
     * subscriber (which closes every pooled connection and changes the address) and opens this
     * slot again against the new address. On a single node it retries once with the same address.
     * When the last attempt fails, the error is only logged, so the slot may stay empty and the
     * caller's next getConnection raises the SQLException.
     */
    private void resetConnection(int off) throws E911AdminException 
    {
        try {
			Connection oldCon = (Connection)_connectionPool[off][1];
			if(oldCon != null)
			{
				try
				{
					oldCon.close();
				}
				catch(Exception ce)
				{
					_tracer.error(_tracer.getStackTrace(ce));
				}
			}
			_connectionPool[off][1]=null;
			getConnection(off);			
        }
        catch(SQLException ex)
        {
			_tracer.error(_tracer.getStackTrace(ex));
        	
        	if (_db_State == _PUBLISHER_DB_ACTIVE)
                {       
                 try
                 {
		            _tracer.debug("Checking for cluster node");
			        if (ClusterManager.getInstance().getClusterNodes().size() > 1)
    					{	
				          	_tracer.info("Publisher may be down now . Set Subscriber as the active DB");
          			          
          				// Goes through transitionToSubscriberDb, which also notifies listeners and
          				// starts the polling thread; if the subscriber address is empty, the state
          				// stays publisher and _cerDSN is unchanged.
          				setDbState(_SUBSCRIBER_DB_ACTIVE);
           				_tracer.debug("After setting _SUBSCRIBER_DB_ACTIVE state ");
        			}
      				else
        			{
        				_tracer.info("Single node servergroup, assuming no Subscriber for this Publisher, will retry with new connection");
        			}
      			 }
      		        catch(Exception exp)
      			{
      				_tracer.error("Inside resetConnection" + exp);
      			}
      			try
      			{	      			
      				// Uses _cerDSN as it now stands: the subscriber's address if the switch
      				// happened, otherwise the publisher's again.
      				_connectionPool[off][1] = DriverManager.getConnection( _cerDSN);                                        
      			}
      			catch(SQLException exp)
      			{
                       			_tracer.error(_tracer.getStackTrace(exp));
     				_tracer.error("Both Pub and Subscriber may be down :" + exp.getMessage());
     				new E911AdminException("Failed to get Connection to Publsiher or Subscriber ", 1);
				}
			}
        	else 
        	{
				_tracer.error("Connection reset failed");
				new E911AdminException("Failed to get Connection to Publsiher or Subscriber ", 1);				
        	}				
        }
        catch(Exception ex)
        {
			_tracer.error("Failed to reset connection due to :" +ex);			
			_tracer.error(_tracer.getStackTrace(ex));
        }
    }
   
    /**
     * Runs one SQL text through Statement.executeUpdate and returns the update count. The
     * subscriber check comes before a slot is reserved, so a rejected statement never holds a
     * connection. Any first failure resets the slot's connection and runs the statement once more;
     * a second SQLException becomes E911AdminException. The finally block closes the statement and
     * frees the slot whether the call succeeded or not.
     */
    public synchronized int write(String sql) throws E911AdminException
    {
    	Statement stmt = null;
    	int result = 0;
		if(_tracer.isDebugEnabled())
		{
			// contains is case-sensitive, so only SQL spelling ApplicationUser exactly is kept out
			// of the log.
			if(!(sql.contains(_APPLICATIONUSER_TABLE)))
			{
				_tracer.debug("Write command " +sql);
			}
		}
    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
    		if(!(isQueryAllowedOnSubscriber(sql)))
    		{
    			throw(new E911AdminException("Publisher database is down"));
    		}
    	}
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{
    		stmt = getConnection(index).createStatement();
    		result = stmt.executeUpdate(sql);
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in write : " + ex.getMessage() + sql);			
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
    			resetConnection(index);
				stmt = getConnection(index).createStatement();
    			result = stmt.executeUpdate(sql);
    		}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(WRITE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));								
			}
			releaseConnection(index);			
		}
		_tracer.info("Completed write to the Database...");    	
		return result;
    }
    
    
    /**
     * Same flow as write(String), except that the SQL text is logged only when isPasswordPresent
     * is false, and the error log leaves the SQL out.
     */
    public synchronized int write(String sql,boolean isPasswordPresent) throws E911AdminException
    {
        _tracer.debug("Entering Write Function..");
    	Statement stmt = null;
    	int result = 0;
		if(!(isPasswordPresent))
		{
	    	if(_tracer.isDebugEnabled())
	    	{
		    	if(!(sql.contains(_APPLICATIONUSER_TABLE)))
		    	{
		    		_tracer.debug("Write command " +sql);
		    	}
	    	}
    	}
    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
	    	if(!(isQueryAllowedOnSubscriber(sql)))
	    	{
	    		throw(new E911AdminException("Publisher database is down"));
	    	}
    	}
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{
    		stmt = getConnection(index).createStatement();
    		result = stmt.executeUpdate(sql);
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in write : " + ex.getMessage());
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
    			resetConnection(index);
				stmt = getConnection(index).createStatement();
    			result = stmt.executeUpdate(sql);
    		}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(WRITE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));								
			}
			releaseConnection(index);			
		}
		_tracer.info("Completed write to the Database...");    	
        _tracer.debug("Exiting Write Function..");
		return result;
    }
    
    /**
     * Binds paramList through updatePreparedStatement (operation code 1 only chooses the log
     * wording) and returns the update count. A null statement throws inside the try, so it also
     * leads to the reset-and-retry path. The retry binds from the same paramList, which works
     * because the list is emptied only in finally. After the call, the caller's list and its maps
     * are always empty, on success or on failure.
     */
    public synchronized int write(String sql, ArrayList paramList) throws E911AdminException
    {
    	int result = 0;
		PreparedStatement preparedStatement = null;
    	
    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
	    	if(!(isQueryAllowedOnSubscriber(sql)))
	    	{
	    		throw(new E911AdminException("Publisher database is down"));
	    	}
    	}
    	
		int index = getNextConnectionIndex();

    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{    		
    		preparedStatement = updatePreparedStatement(sql, paramList, index, 1);
	
			if(preparedStatement == null)
			{	
				_tracer.error("Database(WRITE) operation failed: Prepare statement is NULL");							
				throw(new E911AdminException("Database access error"));
			}	

    		result = preparedStatement.executeUpdate();    
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in write : " + ex.getMessage());			
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
    			resetConnection(index);
				preparedStatement = updatePreparedStatement(sql, paramList, index, 1);
	
				if(preparedStatement == null)
				{	
					_tracer.error("WRITE operation failed: Prepare statement is NULL");							
					throw(new E911AdminException("Database access error"));
				}	

		   		result = preparedStatement.executeUpdate();
    		}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(WRITE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
    		catch(Exception exc)
    		{
    			_tracer.error(_tracer.getStackTrace(exc));
				_tracer.error("Database WRITE operation failed due to " + exc);			
				throw(new E911AdminException("Database access error " + exc));
    		}
		}
		finally
		{
			try
			{
				if(preparedStatement != null)
				{
					preparedStatement.close();
				}

				clearParamList(paramList);
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));
    			throw(new E911AdminException("Error while closing Prepared statement or clearing Parameter list"));
			}
			releaseConnection(index);			
		}
		_tracer.info("Completed write to the Database...");    			
		return result;
    }
    
    
    /**
     * Same as write(sql, paramList), but binds through the overload that suppresses
     * parameter-value logging when isPasswordPresent is true; that overload has no case for type
     * code 8, so Long parameters are rejected here.
     */
    public synchronized int write(String sql, ArrayList paramList,boolean isPasswordPresent) throws E911AdminException
    {
    	int result = 0;
		PreparedStatement preparedStatement = null;
    	_tracer.debug("Entering Write Function..");
    	
    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
	    	if(!(isQueryAllowedOnSubscriber(sql)))
	    	{
	    		throw(new E911AdminException("Publisher database is down"));
	    	}
    	}
    	
		int index = getNextConnectionIndex();

    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{    		
    		preparedStatement = updatePreparedStatement(sql, paramList, index, 1, isPasswordPresent);
	
			if(preparedStatement == null)
			{	
				_tracer.error("Database(WRITE) operation failed: Prepare statement is NULL");							
				throw(new E911AdminException("Database access error"));
			}	

    		result = preparedStatement.executeUpdate();    
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in write : " + ex.getMessage());			
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
    			resetConnection(index);
				preparedStatement = updatePreparedStatement(sql, paramList, index, 1, isPasswordPresent);
	
				if(preparedStatement == null)
				{	
					_tracer.error("WRITE operation failed: Prepare statement is NULL");							
					throw(new E911AdminException("Database access error"));
				}	

		   		result = preparedStatement.executeUpdate();
    		}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(WRITE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
    		catch(Exception exc)
    		{
    			_tracer.error(_tracer.getStackTrace(exc));
				_tracer.error("Database WRITE operation failed due to " + exc);			
				throw(new E911AdminException("Database access error " + exc));
    		}
		}
		finally
		{
			try
			{
				if(preparedStatement != null)
				{
					preparedStatement.close();
				}

				clearParamList(paramList);
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));
    			throw(new E911AdminException("Error while closing Prepared statement or clearing Parameter list"));
			}
			releaseConnection(index);			
		}
		_tracer.info("Completed write to the Database...");    			
        _tracer.debug("Exiting Write Function..");
		return result;
    }
    
    /**
     * Same reserve, run, retry and release flow as write(String), with delete wording in the logs
     * and no completion message; the update count is returned.
     */
    public synchronized int delete(String sql) throws E911AdminException
    {
		Statement stmt = null;
		if(_tracer.isDebugEnabled())
		{
			if(!(sql.contains(_APPLICATIONUSER_TABLE)))
			{
				_tracer.debug("Delete command " +sql);
			}
		}

    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
    		if(!(isQueryAllowedOnSubscriber(sql)))
    		{
    			throw(new E911AdminException("Publisher database is down"));
    		}
    	}
    	
    	int result = 0;
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
		{
    		stmt = getConnection(index).createStatement();
    		result = stmt.executeUpdate(sql);
			
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in delete : " + ex.getMessage());						
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
   				resetConnection(index);
				stmt = getConnection(index).createStatement();
    			result = stmt.executeUpdate(sql);
   			}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(DELETE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));								
			}
			releaseConnection(index);			
		}
		return result;
    }

    /**
     * Parameterized delete with operation code 2; unlike the parameterized writes, a failure to
     * close the statement or clear the list is only logged here, and the slot is still released.
     */
    public synchronized int delete(String sql, ArrayList paramList) throws E911AdminException
    {
		PreparedStatement preparedStatement = null;
    	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
    	{
	    	if(!(isQueryAllowedOnSubscriber(sql)))
	    	{
	    		throw(new E911AdminException("Publisher database is down"));
	    	}
    	}
    	 
    	int result = 0;
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
		{
			preparedStatement = updatePreparedStatement(sql, paramList, index, 2);

   			if(preparedStatement == null)
   			{
   	    		_tracer.error("Delete operation failed: Prepare statement is NULL");   	    		
   				throw(new E911AdminException("Database access error "));
	   		}

   			result = preparedStatement.executeUpdate();
    	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in delete : " + ex.getMessage());			
			_tracer.error(_tracer.getStackTrace(ex));						
    		try
    		{
   	    		resetConnection(index);
				preparedStatement = updatePreparedStatement(sql, paramList, index, 2);
	
   				if(preparedStatement == null)
   				{
		   			_tracer.error("Database operation(DELETE) failed: Prepare statement is NULL");
   					throw(new E911AdminException("Database access error "));
	   			}

   				result = preparedStatement.executeUpdate();
   			}
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
				_tracer.error("Database operation(DELETE) failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			throw(aexp);
    		}
    		catch(Exception exc)
    		{
    			_tracer.error(_tracer.getStackTrace(exc));
				_tracer.error("Database DELETE operation failed due to " + exc);			
				throw(new E911AdminException("Database access error " + exc));
    		}
		}
		finally
		{
			try
			{
				if(preparedStatement != null)
				{
					preparedStatement.close();
				}
				clearParamList(paramList);
			}
			catch(Exception ex)
			{
    			_tracer.error(_tracer.getStackTrace(ex));
			}
			releaseConnection(index);			
		}
		return result;
    }

    /**
     * Returns the open ResultSet and keeps the slot reserved, because the statement and connection
     * must stay open while the caller reads rows. The caller must pass the ResultSet to
     * releaseConnection(ResultSet) or releaseConnForElm, or the slot stays in use until the age
     * limit reclaims it. On a failure after the retry, the slot is released before throwing. There
     * is no subscriber check, so reads run in every state.
     */
    public synchronized ResultSet read(String sql) throws E911AdminException
    {
    	Statement stmt = null;
    	ResultSet result = null;    	
    	if(_tracer.isDebugEnabled())
    	{
			if(!(sql.contains(_APPLICATIONUSER_TABLE)))
			{
				_tracer.debug("Read command " +sql);    	
			}
    	}
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{
    		stmt = getConnection(index).createStatement();
    		result = stmt.executeQuery(sql);
    		
    	}
    	catch(Exception ex)
    	{
   			_tracer.error(_tracer.getStackTrace(ex));
            try
            {
				_tracer.debug(" Going for resetting the DB Connection, got exception : " + ex.getMessage());               
   				resetConnection(index);
   				stmt = getConnection(index).createStatement();
                result = stmt.executeQuery(sql);
            }
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
    			releaseConnection(index);
				_tracer.error("Database operation(READ) Failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			_tracer.error(_tracer.getStackTrace(aexp));
    			releaseConnection(index);
    			_tracer.error("Read Failed due to exception " +aexp);
    			throw(aexp);
    		}
		}
		return result;
    }

    /**
     * Parameterized read with operation code 0; the slot rules are the same as in read(String).
     * paramList is emptied in finally, after executeQuery has consumed the bound values, so the
     * returned rows are unaffected.
     */
    public synchronized ResultSet read(String sql, ArrayList paramList) throws E911AdminException
    {
		PreparedStatement preparedStatement = null;    	
    	ResultSet result = null;    	

		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{
    		preparedStatement = updatePreparedStatement(sql, paramList, index, 0);

			if(preparedStatement == null)
			{	
				_tracer.error("Database(READ) operation failed: Prepare statement is NULL");							
				throw(new E911AdminException("Database access error "));
			}	

    		result = preparedStatement.executeQuery();
    	}
    	catch(Exception ex)
    	{
   			_tracer.error(_tracer.getStackTrace(ex));        	                
            try
            {
				_tracer.debug(" Going for resetting the DB Connection, got exception : " + ex.getMessage());               
   				resetConnection(index);
    			preparedStatement = updatePreparedStatement(sql, paramList, index, 0);

				if(preparedStatement == null)
				{	
					_tracer.error("Read operation failed: Prepare statement is NULL");							
					throw(new E911AdminException("Database access error "));
				}	
                result = preparedStatement.executeQuery();    		
            }
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
    			releaseConnection(index);
				_tracer.error("Database operation(READ) Failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			_tracer.error(_tracer.getStackTrace(aexp));
    			releaseConnection(index);
    			_tracer.error("Read Failed due to exception " +aexp);
    			throw(aexp);
    		}
    		catch(Exception exc)
    		{
    			_tracer.error(_tracer.getStackTrace(exc));
    			releaseConnection(index);
				_tracer.error("Database READ operation Failed due to " + exc);			
				throw(new E911AdminException("Database access error " + exc));
    		}
		}
		finally
		{
			try
			{
				clearParamList(paramList);
			}
			catch(Exception ex)
			{
				_tracer.error(_tracer.getStackTrace(ex));
				throw(new E911AdminException("Error while clearing Parameter list"));
			}
		}
		return result;
    }

    
    /**
     * Prepares sql on the slot's connection and binds each map in paramList to parameter i+1 by
     * its type code: 1 Integer (null becomes setNull with SQL type 0, java.sql.Types.NULL), 2
     * String, 3 Boolean, 4 Byte, 5 Short, 6 any value as its String.valueOf text, 7 Timestamp, 8
     * Long. Any other code throws. Example: [{2:"abc"}, {1:5}] gives setString(1, "abc") and
     * setInt(2, 5). An empty map leaves that parameter unbound; a map with several entries binds
     * whichever one the HashMap iterator yields first.
     */
    private PreparedStatement updatePreparedStatement(String sql, ArrayList paramList, int index, int operation) throws Exception
    {
		PreparedStatement preparedStatement = null;    	

		try
		{
			preparedStatement = getConnection(index).prepareStatement(sql);

			if(preparedStatement == null)
			{					
				return null;
			}
			
			if(_tracer.isDebugEnabled())
			{				
				if(!(sql.contains(_APPLICATIONUSER_TABLE)))
				{
					if(operation == 0)
					{
						_tracer.debug("Read command " +sql);
					}
					else if(operation == 1)
					{
						_tracer.debug("Write command " +sql);
					}
					else if(operation == 2)
					{
						_tracer.debug("Delete command " +sql);
					}
					else
					{
						_tracer.debug("Database command " +sql);
					}
				}				
			}
			// Each parameter map holds one entry: type code -> value
			for(int i=0; i < paramList.size(); i++)
			{
				HashMap map = (HashMap)paramList.get(i);
				Set set = map.entrySet();				
				Iterator itr = set.iterator();
				if(itr.hasNext())
				{
				  
					 Map.Entry me = (Map.Entry)itr.next();
					 switch((Integer) me.getKey())
					 {
					 	case 	1				:	
                                // A null Integer is bound as SQL NULL instead of being unboxed;
                                // when debug is on, the log line prints Integer:null.
                                if(me.getValue() == null)
                                   preparedStatement.setNull(i+1,0);
                                else                                                                
                                                                   preparedStatement.setInt(i+1,(Integer)me.getValue());
                                                                if(_tracer.isDebugEnabled())
                                                                {                                                                                                                       
                                                                        if(!(sql.contains(_APPLICATIONUSER_TABLE)))
                                                                                _tracer.debug("Integer:" + (Integer)me.getValue());
                                                                }
                                                   break;
						case	2				:	
                                                                preparedStatement.setString(i+1,(String)me.getValue());
                                                                if(_tracer.isDebugEnabled())
                                                                {                                                                                                                       
                                                                        if(!(sql.contains(_APPLICATIONUSER_TABLE)))
                                                                                try
                                                                               {
                                                                                       // String values reach the debug log only when
                                                                                       // CryptoUtil reports FIPS mode off; a failed check
                                                                                       // is logged, and the value has already been bound.
                                                                                       if (CryptoUtil.isCallManagerInFipsMode()==false)
                                                                                       {
                                                                                               _tracer.debug("String:" + (String)me.getValue());
                                                                                       }
                                                                               } catch (Exception e)
                                                                               {
                                                                                       _tracer.error("Invalid FIPS Status");
                                                                                       _tracer.error(e.getMessage());
                                                                               }
                                                                }                                                                
									   	   break;
						case	3				:
						
									  // Codes 3, 4, 5 and 8 unbox the value directly, so they need
									  // a non-null value of the matching wrapper type.
									  preparedStatement.setBoolean(i+1, ((Boolean)me.getValue()).booleanValue());
									  if(_tracer.isDebugEnabled())
									  {
										  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  {
										  	  if( ((Boolean)me.getValue()).booleanValue() == false)
											  {
										  		_tracer.debug("boolean:false");
											  }  
										 	  else
										 	  {
											 	_tracer.debug("boolean:true");
										 	  }
										  }   
									  }									  
									  break;
						case	4					:	
									  preparedStatement.setByte(i+1,((Byte)me.getValue()).byteValue());
									  if(_tracer.isDebugEnabled())
									  {
										  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  	_tracer.debug("byte:" + (Byte)me.getValue());
									  }
                                       break;
						case	5				:	
									  preparedStatement.setShort(i+1,((Short)me.getValue()).shortValue());
									  if(_tracer.isDebugEnabled())
									  {
										  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  	_tracer.debug("Short:" + (Short)me.getValue());
									  }
									  break;
						case	6					:
						             // Code 6 binds any object as text; for example, a Character
						             // 'Y' becomes "Y", and a null value becomes the four-letter
						             // string "null" because of String.valueOf.
						             preparedStatement.setString(i+1,String.valueOf(me.getValue()));
									  if(_tracer.isDebugEnabled())
									  {
										  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  	_tracer.debug("Char:" + String.valueOf(me.getValue()));
									  }									  
                            		  break;
						case    7                          :
                                                          preparedStatement.setTimestamp(i+1,(Timestamp)me.getValue());
                                                          if(_tracer.isDebugEnabled())
							  {
								  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
								  	_tracer.debug("TimeStamp:" + ((Timestamp)me.getValue()).toString());
							  }						
                                                          break;	
                                                
						case	8	:
							 	preparedStatement.setLong(i+1,((Long)me.getValue()).longValue());
								  if(_tracer.isDebugEnabled())
								  {
									  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
									  	_tracer.debug("Long:" + ((Long)me.getValue()).toString());
								  }
								  break;
						default:
							  {
								  _tracer.error("Invalid Datatype");
								  throw (new Exception("Invalid datatype is used in updatePreparedStatement()"));
							  }
								
					 }
				}			
			}	
						
		}
		catch(SQLException sqe)
		{
			_tracer.error("Database operation Failed in updatePreparedStatement()");
			throw(sqe);
		}		
		catch(Exception ex)
		{
			_tracer.error("Database operation Failed in updatePreparedStatement()");
			throw(ex);
		}		
		return preparedStatement;
    }
    
    
    /**
     * Same binding as the four-argument version, except that no parameter value is logged when
     * isPasswordPresent is true. It has no case for type code 8, so a Long parameter reaches the
     * default branch and throws.
     */
    private PreparedStatement updatePreparedStatement(String sql, ArrayList paramList, int index, int operation,boolean isPasswordPresent) throws Exception
    {
		PreparedStatement preparedStatement = null;    	
         _tracer.debug("Entering into updatePreparedStatement function...");
		try
		{
			preparedStatement = getConnection(index).prepareStatement(sql);

			if(preparedStatement == null)
			{					
				return null;
			}
			
			if(_tracer.isDebugEnabled())
			{				
				if(!(sql.contains(_APPLICATIONUSER_TABLE)))
				{
					if(operation == 0)
					{
						_tracer.debug("Read command " +sql);
					}
					else if(operation == 1)
					{
						_tracer.debug("Write command " +sql);
					}
					else if(operation == 2)
					{
						_tracer.debug("Delete command " +sql);
					}
					else
					{
						_tracer.debug("Database command " +sql);
					}
				}				
			}
			// Each parameter map holds one entry: type code -> value
			for(int i=0; i < paramList.size(); i++)
			{
				HashMap map = (HashMap)paramList.get(i);
				Set set = map.entrySet();				
				Iterator itr = set.iterator();
				if(itr.hasNext())
				{
				  
					 Map.Entry me = (Map.Entry)itr.next();
					 switch((Integer) me.getKey())
					 {
					 case 	1				:	 
						     if(me.getValue() == null)
                                preparedStatement.setNull(i+1,0);
                             else         
                    			preparedStatement.setInt(i+1,(Integer)me.getValue());
					    if(!(isPasswordPresent))
					    {
                                                if(_tracer.isDebugEnabled())
                                                {                                                                                                                       
                                                        if(!(sql.contains(_APPLICATIONUSER_TABLE)))
                                                                _tracer.debug("Integer:" + (Integer)me.getValue());
                                                }
				    	}
                          break;
					case	2				:	
                                            preparedStatement.setString(i+1,(String)me.getValue());
                                            if(!(isPasswordPresent))
                                            {
							if(_tracer.isDebugEnabled())
							{                                                                                                                       
								if(!(sql.contains(_APPLICATIONUSER_TABLE)))
								   try
								       {
									       if (CryptoUtil.isCallManagerInFipsMode()==false)
									       {
										       _tracer.debug("String:" + (String)me.getValue());
									       }
								       }
                                                                       catch(Exception e)
                                                                       {
                                                                               _tracer.error("Invalid FIPS Status");
                                                                               _tracer.error(e.getMessage());
                                                                       }
							}	
			   			}
			   			break;
					case	3				:
						
									  preparedStatement.setBoolean(i+1, ((Boolean)me.getValue()).booleanValue());
									  if(!(isPasswordPresent))
									  {
										  if(_tracer.isDebugEnabled())
										  {
											  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
											  {
												  if(!((Boolean)me.getValue()).booleanValue())
												  {
													  _tracer.debug("boolean:false");
												  }else
												  {
													  _tracer.debug("boolean:true");
												  }
											  } 
										  }							      							
									  }
									  break;
						case	4					:	
									  preparedStatement.setByte(i+1,((Byte)me.getValue()).byteValue());
										if(!(isPasswordPresent))
										{							
									  		if(_tracer.isDebugEnabled())
									  		{
										  		if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  			_tracer.debug("byte:" + (Byte)me.getValue());
									  		}
									  }
                                                                          break;
						case	5				:	
									  preparedStatement.setShort(i+1,((Short)me.getValue()).shortValue());
									  if(!(isPasswordPresent))
									  {							
								  		  if(_tracer.isDebugEnabled())
								  		  {
									  		  if(!(sql.contains(_APPLICATIONUSER_TABLE)))
									  		  	_tracer.debug("Short:" + (Short)me.getValue());
								  		  }
							  		  }
									  break;
						case	6					:
						                          	preparedStatement.setString(i+1,String.valueOf(me.getValue()));
									  				if(!(isPasswordPresent))
									  				{							
									  					if(_tracer.isDebugEnabled())
									  					{
										  					if(!(sql.contains(_APPLICATIONUSER_TABLE)))
										  						_tracer.debug("Char:" + String.valueOf(me.getValue()));
									  				    }
									  				}									  
                                                    break;
						case    7             :
						                                    preparedStatement.setTimestamp(i+1,(Timestamp)me.getValue());
														    if(!(isPasswordPresent))
														    {
                                                                                                                       if(_tracer.isDebugEnabled())
                                                                                                                       {
                                                                                                                                if(!(sql.contains(_APPLICATIONUSER_TABLE)))
                                                                                                                                        _tracer.debug("TimeStamp:" + ((Timestamp)me.getValue()).toString());
                                                                                                                       }
                                                                                                                }
							  				break;	                                                          
						default:
							  {
								  _tracer.error("Invalid Datatype");
								  throw (new Exception("Invalid datatype is used in updatePreparedStatement()"));
							  }
								
					 }
				}			
			}	
						
		}
		catch(SQLException sqe)
		{
			_tracer.error("Database operation Failed in updatePreparedStatement()");
			throw(sqe);
		}		
		catch(Exception ex)
		{
			_tracer.error("Database operation Failed in updatePreparedStatement()");
			throw(ex);
		}		
		 _tracer.debug("Exiting into updatePreparedStatement function...");
		return preparedStatement;
    }
    
	/**
	 * Empties every map and then the list itself, changing the caller's objects in place; any
	 * failure is rethrown as a plain Exception.
	 */
	private void clearParamList(ArrayList paramList) throws Exception
	{
		try
		{
			for(int i=0; i < paramList.size(); i++)
			{
				HashMap map = (HashMap)paramList.get(i);
				map.clear();
			}
			paramList.clear();
		}		
		catch(Exception ex)
		{
			_tracer.error(_tracer.getStackTrace(ex));
			throw(new Exception("Error while clearing Parameter list"));
		}
	}
    /**
     * Same as read(String), except that the statement gets a 10-second query timeout before
     * executing, including on the retry. On success the slot stays reserved until the caller
     * releases the ResultSet.
     */
    public synchronized ResultSet readWithtimeout(String sql) throws E911AdminException
    {
    	Statement stmt = null;
    	ResultSet result = null;    	
    	if(_tracer.isDebugEnabled())
    	{
			if(!(sql.contains(_APPLICATIONUSER_TABLE)))
			{
				_tracer.debug("readWithtimeout  " +sql);    	
			}
    	}
		int index = getNextConnectionIndex();
    	if(index == -1)
    	{
    		throw(new E911AdminException("Could not get connection"));	
    	}	
    	try
    	{
    		stmt = getConnection(index).createStatement();
    		_tracer.debug("readWithtimeout :  Default Query timeout from" +stmt.getQueryTimeout());
    		stmt.setQueryTimeout(sql_query_timeout);
    		_tracer.debug("readWithtimeout :  Changed Query timeout is " +stmt.getQueryTimeout());
			result = stmt.executeQuery(sql);
    	}
    	catch(Exception ex)
    	{
				_tracer.error(_tracer.getStackTrace(ex));
				_tracer.error("readWithtimeout : Exception in readWithtimeout  ");            
             try
            {
				_tracer.debug(" Going for resetting the DB Connection, got exception : " + ex.getMessage());               
   				resetConnection(index);
				stmt = getConnection(index).createStatement();
   				stmt.setQueryTimeout(sql_query_timeout);
                result = stmt.executeQuery(sql);
            }
    		catch(SQLException sqe)
    		{
    			_tracer.error(_tracer.getStackTrace(sqe));
    			releaseConnection(index);
				_tracer.error("Database operation(READ) Failed due to " + sqe);			
				throw(new E911AdminException("Database access error " + sqe));
    		}
    		catch(E911AdminException aexp)
    		{
    			_tracer.error(_tracer.getStackTrace(aexp));
    			releaseConnection(index);
    			_tracer.error("Read Failed due to exception " +aexp);
    			throw(aexp);
    		}
		}
		finally {
	    			try
	    			{
                            // Under JDBC, a timeout of 0 means no limit; this runs in finally
                            // after the query, while the statement and its ResultSet stay open.
                            stmt.setQueryTimeout(0);
	    			    _tracer.debug("readWithtimeout : After execute command : Query timeout changed back to default " +stmt.getQueryTimeout());
	    		    }
							catch(Exception ex)
							{
    				                    _tracer.error("readWithtimeout : Exception in : setQueryTimeout, got error : " + ex.getMessage());
				        }
		}
		return result;
    }

    /**
     * Java-serializes obj and binds the bytes as parameter 1, so the SQL needs its single
     * placeholder there. An object that cannot be serialized fails like a database error: the
     * connection is reset, serialization is tried again, and then the error is wrapped in
     * E911AdminException. The update count is discarded, and the slot is freed in finally.
     */
    public synchronized void writeObject(String sql, Object obj) throws E911AdminException
    {
	PreparedStatement pstmt = null;
	if(_tracer.isDebugEnabled() )
	{				
		if(!(sql.contains(_APPLICATIONUSER_TABLE)))
		{
			_tracer.debug("writeObject  " +sql);
		}
	}
	if(_db_State == _SUBSCRIBER_DB_ACTIVE)
	{
		if(!(isQueryAllowedOnSubscriber(sql)))
		{
			throw(new E911AdminException("Publisher database is down"));
		}
	}
	int index = getNextConnectionIndex();
	if(index == -1)
	{
		throw(new E911AdminException("Could not get connection"));	
	}	
	try
	{
		pstmt = getConnection(index).prepareStatement(sql);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream outObj = new ObjectOutputStream(bos);
		outObj.writeObject(obj);
		pstmt.setBytes(1, bos.toByteArray());
		pstmt.executeUpdate();
   	}
    	catch(Exception ex)
    	{
			_tracer.error("Exception in writeObject : " + ex.getMessage());									
    		_tracer.error(_tracer.getStackTrace(ex));
       	    try
       	    {    			    	
    			resetConnection(index);
				pstmt = getConnection(index).prepareStatement(sql);
	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream outObj = new ObjectOutputStream(bos);
				outObj.writeObject(obj);

				pstmt.setBytes(1, bos.toByteArray());
				pstmt.executeUpdate();

       	    }
    		catch(E911AdminException aexp)
    		{
    			_tracer.error(_tracer.getStackTrace(aexp));
    			throw(aexp);
    		}
			catch(Exception rex)
			{
				_tracer.error(_tracer.getStackTrace(rex));
				throw(new E911AdminException("Error in writing the RemoteObjects in database: " + rex));
			}
	}
	finally
	{
		try
		{ 
			if(pstmt != null)
			{
				pstmt.close();
			}
		}
    	catch(SQLException se)
    	{
	   	    _tracer.error(_tracer.getStackTrace(se));
		}		
		releaseConnection(index);
	}                                                                                               
}

/**
 * Parses each key on its own, so a missing or non-numeric value replaces only that setting with
 * its hard-coded default and logs the error. If the file itself cannot be loaded, every setting
 * keeps the value from the static initializer.
 */
private void initPropertyFileValue()
{
			
	try
    {
		AppProperties _databaseValues =AppProperties.loadProperties(_DEFAULTS_FILE);
		String temp=null;
		
		try
		{
		 temp=_databaseValues.getString(_MAX_NO_OF_CONNECTIONS).trim();
		 _max_No_Of_Connections=Integer.parseInt(temp);
		 _tracer.info("Max Number of connections = "+_max_No_Of_Connections);
	     } catch(Exception e)
	     {
		  _tracer.error(_MAX_NO_OF_CONNECTIONS +" Key not found / invalid value.");
		  _max_No_Of_Connections=3;
		  _tracer.error(_tracer.getStackTrace(e));
	     }
		
	     try
	     {
		  temp=_databaseValues.getString(_MAX_RETRIES).trim();
		  _max_Retries=Integer.parseInt(temp);
		  _tracer.info("Max Retries = "+_max_Retries);
		}catch(Exception e)
		{
		  _tracer.error(_MAX_RETRIES + " Key not found / invalid value.");
		  _max_Retries=2;
		  _tracer.error(_tracer.getStackTrace(e));
	        }

	    try
	    {
             temp=_databaseValues.getString(_TIMEOUT).trim();
	         _timeout=Integer.parseInt(temp);
			 _tracer.info("Timeout = "+_timeout);
	    }catch(Exception e)
	    {	
		  _tracer.error(_TIMEOUT + " Key not found / invalid value.");
		  _timeout=30;
		  _tracer.error(_tracer.getStackTrace(e));
   	    }

	    try
	    {
	         temp=_databaseValues.getString(_CONNECTION_MAX_MINUTES_TO_USE).trim();
	         // Parsed as an int and widened to long; values beyond the int range fail and fall
	         // back to 30.
	         _max_Minutes_Use_Of_Connection=Integer.parseInt(temp);
			 _tracer.info("Connection Max minutes to use = "+_max_Minutes_Use_Of_Connection);
	    }catch(Exception e)
	    {
		 	_tracer.error(_CONNECTION_MAX_MINUTES_TO_USE + " Key not found / invalid value.");
		 	_max_Minutes_Use_Of_Connection=30;
		 	_tracer.error(_tracer.getStackTrace(e));
    
	    }
		
		
		try
	    {
	         temp=_databaseValues.getString(_RESET_PUBLISHER_INTERVAL).trim();
	         _reset_Publisher_Interval=Integer.parseInt(temp);
			 _tracer.info("Reset Publisher Interval = "+_reset_Publisher_Interval);
	    }catch(Exception e)
	    {
		 	_tracer.error(_RESET_PUBLISHER_INTERVAL + " Key not found / invalid value.");
		 	_reset_Publisher_Interval=60;
		 	_tracer.error(_tracer.getStackTrace(e));
    
	    }
		
		
		try
	    {
	         temp=_databaseValues.getString(_POLL_ACTIVE_DB_INTERVAL).trim();
	         _poll_Active_DB_Interval=Integer.parseInt(temp);
			 _tracer.info("Poll Active DB interval = "+_poll_Active_DB_Interval);
	    }catch(Exception e)
	    {
		 	_tracer.error(_POLL_ACTIVE_DB_INTERVAL + " Key not found / invalid value.");
		 	_poll_Active_DB_Interval=120;
		 	_tracer.error(_tracer.getStackTrace(e));
    
	    }
	     
    }catch(Exception ex)
    {

        // Goes to standard output as well as the tracer, so the fallback is visible even where the
        // tracer's output is not watched.
        System.out.println("Error loading the Values from property file. Using default values");
        _tracer.error(_tracer.getStackTrace(ex));

    }
    
}
	
	/**
	 * A request for the current state returns at once, so repeated subscriber requests neither
	 * notify listeners again nor start another polling thread. Unknown codes are logged and
	 * ignored.
	 */
	public void setDbState(int state)
	{
		if (state == _db_State) return;
		switch(state)
		{
			case (_PUBLISHER_DB_ACTIVE) :
				transitionToPublisherDb();
				break;
			case (_SUBSCRIBER_DB_ACTIVE):
				transitionToSubscriberDb();
				break;
			case (_NO_DB_ACTIVE):
				transitionToNoDb();
				break;
			default:
				_tracer.error("setDbState: Unknown state " + state + ". Ignored");
				break;
		}
	}

	/**
	 * Returns false while the polling thread is alive. Otherwise it runs a timed read of
	 * CERServerGroup and returns true only if that read succeeds and the state is still publisher
	 * afterwards; the read itself can switch the state through resetConnection. The finally block
	 * frees the read's slot. If the read threw, rs is null, so nothing is freed here; the read has
	 * already freed its own slot.
	 */
	public boolean isPublisherActive()
	{
		if(_dbpoll.isAlive()) 
		{ 
			return(false);
		}
		else 
		{
			ResultSet rs = null;
			try
			{
				rs = readWithtimeout("SELECT * FROM CERServerGroup");	
				if(_db_State == _PUBLISHER_DB_ACTIVE)
				{ 
					return(true);
				}
			}
			catch(Exception ex)
			{
				_tracer.debug("Exception in isPublisherActive() ");
				_tracer.error(_tracer.getStackTrace(ex));							
			}
			finally
			{
				try
				{
					getInstance().releaseConnection(rs);
				}
				catch(Exception ex)
				{
					_tracer.debug("Exception in isPublisherActive:releaseConnection() ");
					_tracer.error(_tracer.getStackTrace(ex));												
				}
			}
			
		}	
		return(false);
	}

	/**
	 * Sets the state first, then closes every pooled connection, then points new connections at
	 * the publisher address; it notifies no listeners itself, which the transition methods do.
	 */
	private void setPublisherActive()
	{
		_db_State = _PUBLISHER_DB_ACTIVE;
	    setAllConnectionToInvalid();		
		_cerDSN=CERDBRegistry.getPublisherConnectionString();
	}
	private void setSubscriberActive()
	{
		String tempDSN = CERDBRegistry.getSubscriberConnectionString();
		// An empty subscriber address leaves the state, the address and the pool untouched;
		// transitionToSubscriberDb detects this by re-reading _db_State.
		if(tempDSN.equals(""))
		{
			_tracer.info("Subscriber DSN is empty . May be no Subscriber ");						
			return;
		}
		_db_State = _SUBSCRIBER_DB_ACTIVE;
	    setAllConnectionToInvalid();
		_cerDSN= tempDSN;
	}
	
	private synchronized void transitionToPublisherDb()
	{
		_tracer.info("Transition to publisher active");
		setPublisherActive();
		fireEvent(_PUBLISHER_DB_ACTIVE);
	}
	private synchronized void transitionToSubscriberDb()
	{
		_tracer.info("Transition to subscriber active");
		setSubscriberActive();
		_tracer.debug("After setSubscriberActive");
		// setSubscriberActive may have returned early, and listeners and the polling thread must
		// only react to a real switch.
		if(_db_State != _SUBSCRIBER_DB_ACTIVE)
		{
			return;
		}
		fireEvent(_SUBSCRIBER_DB_ACTIVE);
		if(_dbpoll.isAlive())
		{	
			_tracer.info("Publisher DB Polling Thread is already running ");						
		}
		else
		{
			_tracer.info("Publisher DB Polling Thread is not running. Starting the Thread ");						
			// A finished Thread cannot be restarted, so a new polling thread object is created
			// each time.
			_dbpoll = new CERDBConnectionPollThread();
			_dbpoll.start();
		}
	}
	/**
	 * Rebuilds the pool against the publisher address and then overrides the state, so new
	 * connections still go to the publisher. Writes are not blocked in this state, because the
	 * allow-list check applies only while the subscriber is active.
	 */
	private synchronized void transitionToNoDb()
	{
		_tracer.info("Transition to NO DB active");
		setPublisherActive();
		_db_State = _NO_DB_ACTIVE;
		fireEvent(_NO_DB_ACTIVE);
	}

	/**
	 * Example: "UPDATE cerserver SET ..." yields the table cerserver, which matches CERServer
	 * ignoring case and is an UPDATE, so it is allowed. "INSERT INTO CERServer ..." is refused
	 * because that table accepts only UPDATE. A SELECT or a statement whose table cannot be found
	 * is refused. The listed tables without extra conditions accept INSERT, UPDATE and DELETE.
	 */
	private boolean isQueryAllowedOnSubscriber(String sql)
	{
		String table = getTableNameFromQuery(sql);
		if(table == null) 
		{
			_tracer.error("Could not determine table name for query");
			return(false);
		}

		for(int i=0; i < SubscriberWriteTables.length; i++)
		{
			if(table.equalsIgnoreCase(SubscriberWriteTables[i]))
			{
				// Switches to the list's own spelling so that the exact-case comparisons below
				// match whatever case the query used.
				table = SubscriberWriteTables[i];
				if(table.equals(_CER_SERVER_TABLE))
				{
					if(!(isUpdateQuery(sql)))
					{
						return(false);
					}
				}
				if(table.equals("CERServerGroup"))
				{
					// For CERServerGroup, only SQL that begins with the _UPDATE_ACTIVE_SERVER text
					// from E911ServerGroupParameters is accepted; startsWith is case-sensitive.
					if(!(sql.startsWith(E911ServerGroupParameters._UPDATE_ACTIVE_SERVER)))
					{
						return(false);
					}
				}
				if(table.equals(_APPLICATIONUSER_TABLE))
				{
					if(!(isUpdateQuery(sql)))
					{
						return(false);
					}
				}
				if(table.equals(_APPUSERCREDENTIALDETAILS_TABLE))
				{
					if(!(isUpdateQuery(sql)))
					{
						return(false);
					}
				}
				if(table.equals(_APPUSERCREDENTIALHISTORY_TABLE))
				{
					if(!(isUpdateQuery(sql)))
					{
						return(false);
					}
				}
				if(table.equals(_SLMINFO_TABLE))
				{
					if(!(isUpdateQuery(sql)))
					{
						return(false);
					}
				}
				
				_tracer.info("Write allowed on subscriber. Table=" + SubscriberWriteTables[i]);					
				return(true);
			}
		}
		_tracer.info("Write NOT allowed on subscriber for sql");
		return(false);
	}
	
	/**
	 * Splits on whitespace: for UPDATE the table is the second token; for INSERT and DELETE the
	 * second token (INTO or FROM) is skipped and the third is used. Any other verb returns null.
	 * The token is taken whole, so "INSERT INTO CERRemote(a,b)" yields "CERRemote(a,b)", which
	 * matches no allow-list entry.
	 */
	private String getTableNameFromQuery(String sql)
	{
		StringTokenizer st = new StringTokenizer(sql);
		String query = null, table = null;
		if(st.hasMoreTokens()) 
		{		
			query = st.nextToken();
			if(query.equalsIgnoreCase("UPDATE"))
			{
				if(st.hasMoreTokens())
				{
					table = st.nextToken();
				}
			}
			else if(query.equalsIgnoreCase("INSERT") ||
						query.equalsIgnoreCase("DELETE"))
			{
				if(st.hasMoreTokens()) 
				{
					st.nextToken();
				}
				if(st.hasMoreTokens()) 
				{
					table = st.nextToken();
				}
			}
			
			if(table == null)
			{
				_tracer.error("getTableNameFromQuery - Failed to read table name from query");					
			}
			else
			{
				_tracer.info("getTableNameFromQuery Table=" + table);
			}
		}
		else
		{
			_tracer.error("getTableNameFromQuery - Query is empty ");					
			return(null);
		}
		
		return(table);
	}
	
	/**
	 * Only the first whitespace-separated token is checked, ignoring case; an empty or blank query
	 * is logged and returns false.
	 */
	private boolean isUpdateQuery(String sql)
	{
		StringTokenizer st = new StringTokenizer(sql);
		String query = null;
		if(st.hasMoreTokens()) 
		{		
			query = st.nextToken();
			if(query.equalsIgnoreCase("UPDATE"))
			{
				return(true);
			}
		}
		else
		{
			_tracer.error("getQueryTypeFromQuery - Query is empty");					
			return(false);
		}
		return(false);
	}

    /**
     * Vector.contains compares with equals, so a listener that is already registered is not added
     * again and is notified once per event.
     */
    public void addListener(CERDatabaseObserverIf observer) 
	{
		synchronized(_listeners) 
		{
			if(!_listeners.contains(observer)) 
			{
				_tracer.info("Adding listener : " + observer +" for database events");				
				_listeners.addElement(observer);
			}
		}
	}

    public void removeListener(CERDatabaseObserverIf observer) 
	{
		_tracer.info("Removing listener for database events..." +observer);
		synchronized(_listeners) 
		{
			_listeners.removeElement(observer);
		}
	}
    
    /**
     * Copies the list under the lock and notifies the copy, so callbacks run without holding the
     * lock, and listeners added or removed during a callback do not affect this round.
     */
    private void fireEvent(int dbState) 
	{
		Vector listeners = null;

		synchronized(_listeners) 
		{
			listeners = (Vector)_listeners.clone();
		}

		switch(dbState)
		{
			case _PUBLISHER_DB_ACTIVE :
				Enumeration e = listeners.elements();
				while(e.hasMoreElements())
				{
					((CERDatabaseObserverIf)(e.nextElement())).dbTransitionToPublisher();
				}
				break;
			case _SUBSCRIBER_DB_ACTIVE :
				e = listeners.elements();
				while(e.hasMoreElements())
				{
					((CERDatabaseObserverIf)(e.nextElement())).dbTransitionToSubscriber();
				}
				break;
			case _NO_DB_ACTIVE :
				e = listeners.elements();
				while(e.hasMoreElements())
				{
					((CERDatabaseObserverIf)(e.nextElement())).dbTransitionToNoDb();				
				}

		}
	}
	
	/**
	 * Doubles each single quote for use inside a quoted SQL literal, for example O'Brien becomes
	 * O''Brien.
	 */
	public String sqlEscapeInsertPattern(String str)
	{
		str=str.replaceAll("'","''");
		return str;
	}
	
	/**
	 * Doubles single quotes and puts a backslash before _ and %. For example, a_b%c becomes
	 * a\_b\%c, so LIKE matches them literally only when backslash is the escape character of the
	 * LIKE clause.
	 */
	public String sqlEscapeSelectPattern(String str)
	{
		str=str.replaceAll("'","''");
		str=str.replaceAll("_","\\\\_");
		str=str.replaceAll("%","\\\\%");
		return str;
	}
	
	public int getDBState()
	{
		return(_db_State);
	}
	

	/**
	 * Returns the literal SQL text newid(), meant to be spliced into a statement so that the
	 * database produces the value; no id is generated here.
	 */
	public static String getNewId() {
		return "newid()";
	}

	public static void main(String[] args) {
	}

}

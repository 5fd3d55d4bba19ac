package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Class Implementation View:
  * This is the class which maintains an Hashtable of E911ERLAudit objects that represent
  * all the erl audit entries in the database.
  *
  */

public final class E911ERLAuditManager{


     /**
     *Flag to check if data for erl Audit has been initialized.
     */
     protected boolean m_initialized = false;

    /**
     * This class maintains an Hashtable of E911ERLAudit objects. each represents
     * one ERLAudit entry in the data base. 
     */
     protected Hashtable m_auditTable = new Hashtable(131,(float)0.75);

    /**
     * These strings are used to construct the SQL statements 
     * for querying information about ERLAudit objects from the CER database.
     */
     private static final String _SQL_SELECT_ALL=
        "SELECT ERLID, ERLName, AuditInfo, ERLType FROM CERERLAudit";


    /**
     * Tracer subfacility name.
     */
     private static final String SUBFACILITY_NAME = "CER_DATABASE";
    /**
    *Tracer initialization.
    */
    protected static E911TracerLog _tracer = null;

    /**
     * E911ERLAudit copies this field when its class loads, so the tracer must be set here before
     * any audit object is built.
     */
    static
    {
        _tracer = (E911Tracer.getInstance()).newTracer(SUBFACILITY_NAME);
    }

    /**
     * Instance of the E911ERLAuditManager class. on which all library 
     * functions are accessed
     */
    private static E911ERLAuditManager _instance = new E911ERLAuditManager();


    protected E911ERLAuditManager(){

    }

    public static E911ERLAuditManager instance(){

       return _instance;
    }

    public synchronized void init()
        throws E911AdminException{

        // The flag is set only after a load that did not throw, so a failed load is retried by the
        // next init().
        if(m_initialized == false){
            loadERLAuditInfo();
            m_initialized=true;
        }
    }

    /**
     * The cache is emptied first and then filled in place; if the read throws partway, it keeps
     * only the rows read so far.
     */
    protected void loadERLAuditInfo()
        throws E911AdminException{

		//Clear the Cached info

		m_auditTable.clear();

		m_auditTable = refreshERLAuditCore(m_auditTable,_SQL_SELECT_ALL);

    }


    /**
     * This forces a full reload now; the lock is taken inside init().
     */
    public void refresh()
        throws E911AdminException{

        m_initialized = false;
        init();
    }

    /**
    * This method returns the ERLAudit details for the erl id from the CER database
    * @param erlID id for which the details has to be returned
    * @return E911ERLAudit object containing details for the erl id specified
    * @throws E911AdminException on Error
    */

	public E911ERLAudit getERLAuditForERL(int erlID) throws E911AdminException
	{
		//Create the temporary hashtable
		Hashtable ht = new Hashtable();

		// erlID is an int, so it is appended without quoting.
		String sql=_SQL_SELECT_ALL + " WHERE ERLID = " +erlID+ "";

		// This reads straight from the database; the cache is neither consulted nor updated.
		ht = refreshERLAuditCore(ht,sql);

		Integer key = new Integer(erlID);

		if (ht.containsKey(key) == false){
			throw new E911AdminException ("Requested ERL node not found in DB");	
		}

		return (E911ERLAudit) ht.get(key);
	}

    /**
    * This method executes the sql passed and returns result of reading the DB
    * @param temp - the temporary hashtable to be loaded
    * @param sql - sql statement to execute
    * @return temporary hashtable thus loaded
    */
	protected Hashtable refreshERLAuditCore(Hashtable temp, String sql) throws E911AdminException
	{
		ResultSet rs = null;

		try
		{	
			rs = CERDBManager.getInstance().read(sql);
			// A null result set is treated as a failed read.
			if (rs == null)
      	{
       	throw new E911AdminException("Error reading the ERLAudit entries");
      	}
      	// The counter is compared before it is incremented, so the pause comes before row 502,
      	// then before rows 1004, 1506 and so on, which is every 502 rows.
      	int counter =0;
      	while(rs.next())
      	{
        	// Pause for a second after every 500 rows;
        	// the counter restarts after each pause.
			 if(counter++ >500)
         	{
            	try
               {
						counter =0;
               	Thread.sleep(1000);
               }
               catch(Exception ex)
               {
               	ex.printStackTrace();
               }
         	}

			  // One bad row aborts the whole read. Rows are keyed by ERLID, and with duplicates
			  // the last row wins.
			  try
           {
					// Parsing all the associated fields 
						int erlID = rs.getInt(E911ERLAudit._ERLID); 
                  String name=   rs.getString(E911ERLAudit._NAME);
                  String audit= rs.getString(E911ERLAudit._AUDITINFO);
						String erlType = rs.getString(E911ERLAudit._ERLTYPE);

                
				     E911ERLAudit newEntry =
                            new E911ERLAudit(erlID, name, audit, erlType);

                  temp.put(new Integer(newEntry.getERLID()), newEntry);

           }
           catch (Exception ex)
           {
                ex.printStackTrace();
                throw new E911AdminException("Error while making ERLAudit entry " +ex);
           }
      	}

   	}
      catch (SQLException se)
      {
           se.printStackTrace();
           throw new E911AdminException("SQL Exception while reading resultset :" + se);
      }
      catch (Exception ex)
      {
            throw new E911AdminException("Error in reading the ERLAudit details in database: " + ex);
      }
   	finally
      {
        // The connection is released on success and on every failure path.
        if (rs != null)
           CERDBManager.getInstance().releaseConnection(rs);
      }

		return temp;

	}

    /**
    * This method returns a cloned object for the erl id passed
    * from the object stored in hashtable m_auditTable.
    * If the record is not found in the hashtable and the flag passed is true,
    * then creates a E911ERLAudit object with erl id and returns it
    * @param erlId - erl id whose details of object must be returned.
    * @param createIfNotPresent - create a new object if none is cached.
    * @return the cloned cached object or a new object for the erlId passed
    * @throws E911AdminException on Error
    */

    public synchronized E911ERLAudit getERLAudit(int erlId, boolean createIfNotPresent)
					throws E911AdminException{


		//Search the cached info

		Integer key = new Integer(erlId);
		E911ERLAudit erlAudit = (E911ERLAudit) m_auditTable.get(key);

		if (erlAudit  != null){
			try{
				// A clone is returned so callers' edits do not reach the cache until they are
				// saved.
				return (E911ERLAudit ) erlAudit.clone();
			}
			catch(Exception ex){
				throw new E911AdminException("Failed to get ERLAudit " + ex.getMessage());
			}
		}

		// The new object is marked new, so saving it inserts a row. It is not cached until
		// saveERLAuditDetails.
		if(createIfNotPresent)
		{
			 return new E911ERLAudit(erlId);
		}
		else{
			_tracer.warning("ERL Audit entry for erlID "+ erlId + " is absent");
			throw new E911AdminException("ERL Audit entry for erlID "+ erlId + " is absent");
		}
	}

    /**
     * This method will save the ERL Audit Details to the backend database and
     * update the cache. If certain infomation specified in ERLAudit object
     * is null, then it is considered as null value for that attribute and 
     * updated in the database
     * @param erl - ERLAudit object whose details is to be written to the backend 
     *              storage.
     * @throws E911AdminException on error.
     */
     public synchronized void saveERLAuditDetails(E911ERLAudit erl)
                            throws E911AdminException{
  
		_tracer.debug("Inside Save erlAudit Details() " + erl);
		Integer key = new Integer(erl.getERLID());

		// If the write throws, the cache put below is skipped. On success, the caller's object
		// itself is cached.
		erl.writeERLAudit();

		//Update the Cache only, after a successful update in the Datbase.
		m_auditTable.put(key, erl);

       _tracer.info("ERL Audit entry for erl ID "+ key + " has been successfully written to data base ");
    }

    /**
    * This method returns the enumeration of the keys of the hashtable m_auditTable
    * @return enumeration of keys of the m_auditTable
    */
     public synchronized Enumeration erlElements(){

        return m_auditTable.keys();
     }

    /**
    * This method deletes all the erl audit details for the ERL
    * @param erl - ERLAudit object whose details has to be deleted.
    * @throws E911AdminException on Error.
    * @throws E911AttributeRepositoryException on Error.
    */
    public synchronized void deleteERLAudit(E911ERLAudit erl)
                        throws E911AdminException, E911AttributeRepositoryException{

        _tracer.debug("Inside DeleteERLAudit for "+erl);
        int erlID = erl.getERLID();
        // The cache entry is removed only if delete() returned without throwing.
        erl.delete();
        //If delete goes throgh successfully, then clean up the hashtable
        m_auditTable.remove(new Integer(erlID));
        _tracer.info("ERL audit entry for erlID "+ erlID + " has been successfully deleted from DB ");
	}

    public static void main(String[] args){

	}
}

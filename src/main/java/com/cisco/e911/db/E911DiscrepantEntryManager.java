package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Class Implementation View:
 * This is the class which maintains a Hashtable of E911Discrepancy objects
 * that represent each unlocated phone in the database.
 *
 * <p>To implement this class as a singleton, two static members are required.
 * (_instance, one to hold the instance of this class, and a constructor that
 * is protected)
 *
 */
public final class E911DiscrepantEntryManager{


    /**
     * This class maintains a Hashtable of E911Discrepancy objects, each representing
     * one unlocated phone entry. The key of these mappings is the MAC address
     * of the phone.
     */

    protected Hashtable m_discrepantTable = new Hashtable(57, (float)0.75);

    /**
    *Flag to check if data for Discrepant Entry has been initialized.
    */

    protected boolean m_initialized = false;

    /**
    *Instance of the E911DiscrepantEntryManager class. This will act as a singleton.
    */

    private static E911DiscrepantEntryManager _instance = new E911DiscrepantEntryManager();

    /**
    * Tracer subfacility name.
    */

    private static final String _SUBFACILITY_NAME = "CER_DATABASE";

    /**
    *Tracer initialization.
    */

    protected static E911TracerLog _tracer = null;

    /**
     * Static initializers run in text order, so this runs after _instance is created; the
     * constructor must not use _tracer.
     */
    static
    {
        _tracer = (E911Tracer.getInstance()).newTracer(_SUBFACILITY_NAME);
    }

    /**
	 * This method is responsible for returning the instance of this
	 * singleton.
	 *
	 * @return E911DiscrepantEntryManager
	 */

    public static E911DiscrepantEntryManager instance(){

        return _instance;
    }

 

    /**
     * Only the eager instance above is meant to exist; instance() always returns that same object.
     */
    protected E911DiscrepantEntryManager(){

        //Empty
    }

    /**
     * This method will load the cache of unlocated phone entries from the
     * database if it has not been initialized yet.
     *
     * @exception E911AdminException on error.
     */
    public synchronized void init()
        throws E911AdminException{

        // The flag is set only after a load that did not throw, so a failed load is retried by the
        // next init().
        if (m_initialized==false){
		    loadUnlocatedPhoneInfo();
		    m_initialized=true;
            }
    }

 /**
  * This method is responsible for building the hash table based on
  * the information retrieved from the database.
  * @throws E911AdminException upon Exception
  */

    protected void loadUnlocatedPhoneInfo()
        throws E911AdminException{

        StringBuffer sqlstBfr = new StringBuffer();
        sqlstBfr.append(_SELECT_ALL_UNLOCATED_PHONES);

        // Rows go into a separate table so the cache is swapped only after the whole read
        // succeeds; on failure the old cache stays in place.
        Hashtable tempTable = new Hashtable(57, (float)0.75);

        ResultSet rs = null;

        try{
           rs = CERDBManager.getInstance().read(sqlstBfr.toString());
		}
		catch(Exception e){
			  e.printStackTrace();
			  throw new E911AdminException("Error while reading unlocated phone data.." + e);
		}

        try{
			  // A null result set is treated as a failed read, not as an empty table.
			  if (rs == null){
				  throw new E911AdminException("Error reading the Unlocated Phone entries");
			  }
			  while (rs.next()){
				 // A failure on one row is logged and that row is skipped; the rest still load. A
				 // null MacAddress fails at trim() and is skipped this way.
				 try{
                      String phoneMacAddress = rs.getString("MacAddress");
                      // Name is null when the phone's fkERL matches no ERL, because of the LEFT
                      // JOIN.
                      String erlName = rs.getString("Name");

                      E911Discrepancy phone = new E911Discrepancy(phoneMacAddress, erlName);
                      // The key is the trimmed MAC, but the object keeps the value as read. With
                      // duplicate MACs, the last row wins.
                      tempTable.put(phoneMacAddress.trim(), phone);

                  }
                  catch(Exception ex){
                      ex.printStackTrace();
                      _tracer.error("Error making unlocated phone object.." + ex);
                  }

			  }
        }
        catch (Exception e){
              e.printStackTrace();
              throw new E911AdminException("Error while reading unlocated phone data.." + e);
        }
        finally{
              // The connection is released whether the loop completed or threw.
              if (rs != null)
		         CERDBManager.getInstance().releaseConnection(rs);
        }

        // The freshly loaded table replaces the old one, which is left intact for anyone still
        // holding a reference or enumeration from it.
        m_discrepantTable = tempTable;

        if(_tracer.isDebugEnabled())
            _tracer.debug("Printing contents of UnlocatedPhone entries table\n"+m_discrepantTable);
            
    }

    /**
	 * This method will return a E911Discrepancy object for a given key.
	 *
	 * Note: This method will return a cloned copy of the E911Discrepancy
	 * object. This is to prevent modification on the cache object.
	 *
	 * @param macAddress - MAC address of the unlocated phone to search for.
	 * @param createIfNotPresent - create a new entry if none is cached.
	 *
	 * @return E911Discrepancy for the given MAC address
	 *
	 * @exception E911AdminException - on error or not found.
	 */
	public synchronized E911Discrepancy getDiscrepantEntry(String macAddress, boolean createIfNotPresent)
                                                    throws E911AdminException{
		
   
        // The lookup is an exact key match, and loaded keys are trimmed, so callers must pass a
        // trimmed MAC.
        E911Discrepancy discrepant = (E911Discrepancy) m_discrepantTable.get(macAddress);

        if (discrepant != null){
			try{
				// A clone is returned so that edits by the caller do not change the cached object.
				return (E911Discrepancy) discrepant.clone();
			}
			catch(Exception ex){
				throw new E911AdminException("Failed to get discrepant Entry " + ex.getMessage());
			}

        }
		// The new entry is not cached; it reaches the cache only through saveDiscrepantEntry.
		if(createIfNotPresent){
			 return new E911Discrepancy(macAddress);
		}
		else{
			 throw new E911AdminException("UnlocatedPhone entry " + macAddress + " node is absent");
		}


	}

	/**
	 * This method will return the keys of all cached discrepant entries.
	 *
	 * @return Enumeration of the MAC addresses in the cache.
	 */

	public synchronized Enumeration discrepantElements(){

		// The keys belong to the table current at this call; a later reload installs a new table
		// that this Enumeration does not see.
		return m_discrepantTable.keys();
	}

	/**
	 * This method will delete a discrepant entry and remove it from the cache.
	 *
	 * @param entry - reference to the entry object to delete.
	 *
	 * @exception E911AdminException on error.
	 * @exception E911AttributeRepositoryException on error.
	 */

	public synchronized void deleteDiscrepantEntry(E911Discrepancy entry)
							throws E911AdminException, E911AttributeRepositoryException{

		// The ID is read before delete(). The cache entry is removed only if delete() returned
		// without throwing.
		String name = entry.getDiscrepantID();
		entry.delete();
		m_discrepantTable.remove(name);
		_tracer.info("UnlocatedPhone entry  " + name + " node has been successfully deleted from directory");
	}

    /**
     * The LEFT JOIN keeps phones with no matching ERL; their Name column is null.
     */
    protected static final String _SELECT_ALL_UNLOCATED_PHONES = "SELECT MacAddress, Name FROM CERUnlocatedPhone " +
                                                                    "LEFT JOIN CERERL " +
                                                                    " ON CERUnlocatedPhone.fkERL = CERERL.ERLID ";


    /**
     * This method will Delete the All unlocated phones entries for specific ERL from database.
     * It calls a function in E911ZoneManager with erl name to get the corressponding ERL
     * ID and uses that id to delete the unlocated phone entries for the specific ERL.
     *
     * @param erlName - name of the ERL whose unlocated phones are deleted.
     *
     * @exception E911AdminException on error.
     */

    protected synchronized void deleteDiscrepantEntriesAssociatedToERLFromDB(String erlName)
								throws E911AdminException{

        // The ID is an int, so it is appended to the SQL without quoting.
        int erlId = E911ZoneManager.instance().getERLIDFromName(erlName);
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM CERUnlocatedPhone");
        sql.append(" WHERE fkERL =" + erlId);

        try{
            // This changes only the database; the cache is cleared separately by
            // deleteDiscrepantEntriesAssociatedToERLFromCache.
            int result = CERDBManager.getInstance().delete(sql.toString());
            _tracer.info("Delete of unlocated phones Associated to ERL (" +
                                                       erlId + ") from the database return code is " + result);
        }
        catch(Exception ex){
            _tracer.error("Failed to delete unlocate phone from the database : " );
            throw new E911AdminException("Failed to delete unlocate phone from the database : " + ex);
        }
   }

    /**
     * This method works in a manner very much similar to the method
     * deleteDiscrepantEntriesAssociatedToERLFromDB but instead of deleting
     * the unlocated phone from the databse it deletes them from the cache
     */

    protected synchronized void deleteDiscrepantEntriesAssociatedToERLFromCache(String erlName) {

       // A null or blank name removes nothing.
       if(erlName == null || erlName.trim().equals(""))
           return;

       // Entries are removed through the iterator so the walk over the table can continue.
       Iterator itr = m_discrepantTable.entrySet().iterator();
       while(itr.hasNext()) {
          Map.Entry entry = (Map.Entry) itr.next();
          E911Discrepancy disc = (E911Discrepancy)entry.getValue();

          // An entry whose zone name cannot be read is logged and kept.
          try{
            if(erlName.equals(disc.getDiscrepantZoneName())) {
               itr.remove();
            }
          }catch(E911AdminException ex) {
               ex.printStackTrace();
               _tracer.error("ERLName field missing from Unlocated Entry " + disc);
          }
       }

    }

	/**
	 * This method will write a discrepant entry and update the cache.
	 *
	 * @param entry - reference to the entry object to save.
	 *
	 * @exception E911AdminException on error.
	 */

	public synchronized void saveDiscrepantEntry(E911Discrepancy entry)
							throws E911AdminException{

		// The cache is updated only after the write succeeds. It stores the caller's object
		// itself, not a clone.
		String name = entry.getDiscrepantID();
		entry.writeDiscrepantData();
		m_discrepantTable.put(name,entry);
		_tracer.info("UnlocatedPhone entry  " + name + " node has been successfully written to directory");
	}

    public synchronized void refresh()
                        throws E911AdminException{

		// init() is synchronized on the same object, so calling it here while holding the lock is
		// allowed.
		m_initialized = false;
		init();
		_tracer.info("refresh done for UnlocatedPhone entries list");
	}

	/**
	 * This method will remove or reload the cached entry for one MAC address.
	 *
	 * @exception E911AdminException on error.
	 */

	public synchronized void refresh(String macAddress, boolean delete)
						throws E911AdminException{

        // With delete set, only the cache entry is removed; the database is not touched.
        if(delete)
        {
		  m_discrepantTable.remove(macAddress);
        }
		else
		{
            // If no row is found this throws, and the cache is left unchanged.
            E911Discrepancy phone = getDiscrepantPhoneFromDB(macAddress);		 
            // The key is macAddress exactly as passed, untrimmed, unlike the keys from a full
            // load.
            m_discrepantTable.put(macAddress, phone);
        }

		_tracer.info("refresh done w.r.t  discrepant macAddress: " + macAddress);
	}

    // Reads a single unlocated phone entry from the database.
    private E911Discrepancy getDiscrepantPhoneFromDB(String phoneMacAddress)
					    throws E911AdminException {

       ResultSet rs = null;
       E911Discrepancy unlocatedPhone = null;

       // Quotes are doubled so the value cannot end the SQL literal.
       String escapedMac = phoneMacAddress == null ? null : phoneMacAddress.replace("'", "''");

       StringBuffer sql = new StringBuffer();
       sql.append("SELECT MacAddress, Name FROM CERUnlocatedPhone LEFT JOIN CERERL  ON CERUnlocatedPhone.fkERL = CERERL.ERLID  WHERE ");
       sql.append("MacAddress = " + "'" + escapedMac + "'");

       try {
                rs = CERDBManager.getInstance().read(sql.toString());
            }
       catch(Exception se){
                _tracer.error("Can't find Unlocate phone data in the database "
                                                 + phoneMacAddress + " :" + se);
                throw new E911AdminException("Can't find Unlocate phones data in the database. "
                                                 + phoneMacAddress + " :" + se);
            }
      try{
          // Only the first matching row is used. A null result set also ends up here as an
          // E911AdminException.
          if (!rs.next()) {
            throw new E911AdminException("Can't find Unlocate phones data in the database. "
                                                                + phoneMacAddress);
          }
          // Get Unlocated Phone Base Info
            phoneMacAddress = rs.getString("MacAddress");
            String erlName = rs.getString("Name");

            unlocatedPhone = new E911Discrepancy (phoneMacAddress, erlName);
        }
        catch (Exception ex) {
                throw new E911AdminException("No matching record found for unlocated phone in the database " + ex);
        }
        finally{
            try{
                // A release failure is only printed, so it cannot replace the result or the
                // original exception.
                CERDBManager.getInstance().releaseConnection(rs);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    return unlocatedPhone;
    }

    /**
     * This runs the same statement as deleteDiscrepantEntriesAssociatedToERLFromDB; only the log
     * text differs.
     */
    protected synchronized void deleteDiscrepantEntriesAssociatedToIntradoERLFromDB(String erlName)
                throws E911AdminException{
        StringBuffer sql = new StringBuffer();
        int erlId = E911ZoneManager.instance().getERLIDFromName(erlName);

        sql.append("DELETE FROM CERUnlocatedPhone");
        sql.append(" WHERE fkERL =" + erlId);

        try{
            int result = CERDBManager.getInstance().delete(sql.toString());
            _tracer.info("Delete of unlocated phones Associated to Intrado ERL (" +
                                                       erlId + ") from the database return code is " + result);
        }
        catch(Exception ex){
            _tracer.error("Failed to delete unlocate phone from the database : " );
            throw new E911AdminException("Failed to delete unlocate phone from the database : " + ex);
        }
   }

    public static void main(String[] args){

    }
}

/*
 * Keeps an in-memory table of access points, keyed by BSSID-with-mask, loaded from the
 * ceraccesspoints table joined to CERERL to get each point's ERL name. The singleton's init loads
 * the table once, refresh() reloads all of it, and refresh(bssid, delete) patches a single key.
 * Save, update and delete first write to the database through the CERAccessPoint entry and only
 * then change the cache, so a failed write leaves the cache as it was. Every public method that
 * touches the table is synchronized on the singleton.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class  E911AccessPointEntryManager {



	protected Hashtable m_accesspointTable = new  Hashtable(57, 0.75f);
	/**
	 * Public, so outside code can read or reset it. refresh() clears it to make init reload.
	 */
	public boolean m_initialized = false;
	private static E911AccessPointEntryManager _instance = new E911AccessPointEntryManager();;
	private static final String _SUBFACILITY_NAME = "CER_DATABASE";
	protected static E911TracerLog _tracer = null;
	protected static final String _SELECT_ALL_ACCESS_POINTS=
		"SELECT bssidwithmask, Name FROM ceraccesspoints LEFT JOIN CERERL  ON ceraccesspoints.fkERL = CERERL.ERLID ";
	
	
	static {  
	    _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}; // static initializer
	
	
	public static E911AccessPointEntryManager instance() {
	    return _instance;
	}

	
	/******************** protected members ************************/
    protected E911AccessPointEntryManager() {}
    
    
  
    public synchronized void init() throws E911AdminException 
    {
		// Only the first successful call loads. If loadaAccesspointInfo throws, the flag stays
		// false and a later call tries again.
		if (!m_initialized) 
		{
			loadaAccesspointInfo();
			m_initialized = true;
		}
	}
    /* load access point information from database */
    protected void loadaAccesspointInfo() throws E911AdminException 
	{
	    	
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append ("bssidwithmask");
		sql.append(", ");
		sql.append ("Name");
		sql.append(" FROM ");
		sql.append ("ceraccesspoints");
		sql.append (" LEFT JOIN CERERL  ON ceraccesspoints.fkERL = CERERL.ERLID ");
		
	     // Rows go into a fresh table, so an exception partway through skips the swap below and
	     // leaves m_accesspointTable as it was.
	     Hashtable tempTable = new  Hashtable(57, 0.75f);
	     ResultSet rs = null;
		try
		 {
		     rs = CERDBManager.getInstance().read(sql.toString());
		 
		     // A null result set is turned into an exception, and the outer catch rewraps it with
		     // its own message.
		     if (rs == null) 
			 {
			     throw new E911AdminException("Error reading the Accesspoint entries");
			 }
		 
		     while (rs.next()) 
			 {
			     // A bad row, such as a null bssidwithmask failing on trim, is logged and skipped
			     // instead of ending the load.
			     try
				  {
				      String bssid = rs.getString("bssidwithmask"); 
				      String erlName = rs.getString("Name");
				      
				      CERAccessPoint aceesspt = new CERAccessPoint(bssid,erlName);
				      // The key is trimmed but the object gets the raw value, so lookups must pass
				      // the trimmed BSSID.
				      tempTable.put(bssid.trim(), aceesspt);
				   
				  } 
			     catch (Exception ex)
				  {
				  	ex.printStackTrace();
				      _tracer.error("Error making access point phone object.." + ex);
				  }
			 }   // while resultset is not null
		 }
		catch(Exception e)
		{
			e.printStackTrace();
			throw new E911AdminException("Error while reading access point data.." + e); 
		}
		finally 
		 {
		     if (rs != null) {
		         CERDBManager.getInstance().releaseConnection(rs);
              }
          }
		 // Clearing empties the old table for anyone still holding it, and then the field moves to
		 // the new table.
		 m_accesspointTable.clear();
		 m_accesspointTable = tempTable;
	   
		 if (_tracer.isDebugEnabled())
		 {
		     _tracer.debug("Printing contents of Accesspoint  entries table\n" + m_accesspointTable);
		 }//if debug
	}	
/* get Access point entry */	
	
	public synchronized CERAccessPoint getAccessPointEntry(String bssis_mask, boolean createIfNotPresent) throws E911AdminException 
	{
		  // Returns a clone, so a caller can edit the entry without changing the cache. The change
		  // reaches the cache only through save or update.
		  CERAccessPoint cerAccessPoint = (CERAccessPoint) m_accesspointTable.get(bssis_mask);
	      if (cerAccessPoint != null) 
	      {
	    	  try 
	    	  {
	    		  return (CERAccessPoint)cerAccessPoint.clone();}
	    	  catch (Exception ex) 
	    	  {
	    		  throw new E911AdminException("Failed to get accesspoint Entry " + ex.getMessage());
	    	  }
	      }
	      if (createIfNotPresent) 
	      {
	    	  // The new, unsaved entry is returned without being added to the cache.
	    	  return new CERAccessPoint(bssis_mask);
	      }

	      _tracer.info("Access Point entry " + bssis_mask+" node is absent");
	      throw new E911AdminException("Access Point entry " + bssis_mask + " node is absent");
	} // end getAccessPointEntry()
	
	/* delete access point entry*/
	public synchronized void deleteAccessPointEntry(CERAccessPoint entry)
			throws E911AdminException, E911AttributeRepositoryException {
		// The key is read first so the cache entry can be removed once the database delete has
		// succeeded.
		String name = entry.getbssidID();
		
		entry.delete();
		
		m_accesspointTable.remove(name);
		_tracer.info("AccessPoint entry with BSSID   " + name + " node has been successfully deleted from directory");
	}
	/* update access point entry*/
	public synchronized void updateAccessPointEntry(CERAccessPoint entry, String bssidOld)
	throws E911AdminException, E911AttributeRepositoryException {
	String name = entry.getbssidID();

	// The database update runs first. The cache then drops the key bssidOld and stores the entry
	// under its current BSSID.
	entry.update(bssidOld);
	// A null bssidOld skips the removal and leaves only the put under the current BSSID.
	if (bssidOld != null)
		m_accesspointTable.remove(bssidOld);
	// The caller's object itself is cached, not a copy, so later changes to it show in the table.
	m_accesspointTable.put(name, entry);
	_tracer.info("AccessPoint entry with BSSID   " + name + " node has been successfully deleted from directory");
}
	 
	protected synchronized void deleteAccessEntriesAssociatedToERLFromDB(String erlName)
	throws  E911AdminException {
	
	// The ERL name is resolved to its numeric id. Because erlId is an int, the WHERE clause gets a
	// plain number.
	int erlId = E911ZoneManager.instance().getERLIDFromName(erlName);

	StringBuffer sql = new StringBuffer();
	sql.append("DELETE FROM ");
	sql.append("ceraccesspoints");
	sql.append(" WHERE ");
	sql.append ("fkERL");
	sql.append (" =" + erlId);

try 
{
// Only database rows are removed here. Cached entries are dropped separately by
// deleteAccessPointAssociatedToERLFromCache.
int result = CERDBManager.getInstance().delete(sql.toString());
_tracer.info("Delete of Access points Associated to ERL (" + erlId + ") from the database return code is " + result);
} 
catch (Exception ex)
{
_tracer.error("Failed to delete access points ERLfrom the database : ");
throw new E911AdminException("Failed to delete  access points ERL from the database : " + ex);
}
}

protected synchronized void deleteAccessPointAssociatedToERLFromCache(String erlName) {
		
   // A null or blank name leaves the cache unchanged.
   if (erlName == null || erlName.trim().equals(""))
      return;
  
   
   
   // Entries are removed through the iterator, because removing from the Hashtable directly during
   // this loop would make the iterator throw ConcurrentModificationException.
   for (Iterator itr = m_accesspointTable.entrySet().iterator(); itr.hasNext(); ) {
      Map.Entry entry = (Map.Entry)itr.next();
      CERAccessPoint access = (CERAccessPoint)entry.getValue();
      
      // An entry whose ERL name can't be read is logged and kept.
      try
      {
        if (erlName.equals(access.getM_erlName()))
            itr.remove();
      }
      catch(E911AdminException ex)
      {
        ex.printStackTrace();
        _tracer.error("ERLName field missing from Access point " + access);
      }
        
   }//for
}


	/* write accesspoint entry */
    public synchronized void saveAccesspointEntry(CERAccessPoint entry)
			throws E911AdminException 
		{
			String name = entry.getbssidID();
			
			entry.writeAccessPointData();
			
			// As in updateAccessPointEntry, the caller's object is stored directly rather than a
			// clone.
			m_accesspointTable.put(name, entry);
			
			_tracer.info("Accesspoint entry  " + name + " node has been successfully written to directory");
		}// end saveAccesspointEntry()
    /*return access point entries */
    public synchronized Enumeration accesspointElements() {
		// Gives the keys of the table current at call time. A later full load swaps in a new table
		// that this enumeration does not follow.
		return m_accesspointTable.keys();
	}//accesspointElements
    /*reload the whole access point list */
    public synchronized void refresh() throws E911AdminException 
	{
		// Clearing the flag makes init reload. This thread already holds the lock, so the nested
		// synchronized init runs at once.
		m_initialized = false;

		init();
		_tracer.info("refresh done for AccessPoint entries list");

	}//refresh
    /* refresh a single access point entry in the cache */
    public synchronized void refresh(String bssid, boolean delete) throws E911AdminException 
	{
    	// With delete true, only the key is dropped. Otherwise the row is re-read and stored under
    	// bssid as given, and a failed lookup throws before the table changes.
    	if(delete)
    	{
    		m_accesspointTable.remove(bssid);
    	}
    	else //add-modify
    	{
    		CERAccessPoint accesspt = getAccessptFromDB(bssid);
    		m_accesspointTable.put(bssid, accesspt);
    	}
		_tracer.info("refresh done w.r.t  discrepant macAddress: " + bssid);

	}//refresh
    
    private CERAccessPoint getAccessptFromDB(String bssidwithmask) throws E911AdminException 
	{
	 
		ResultSet rs = null;
	    CERAccessPoint accesspt = null;
	    // quotes are doubled so the value cannot end the SQL string literal
	    String escapedBssid = bssidwithmask == null ? null : bssidwithmask.replace("'", "''");
	    StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append ("bssidwithmask");
		sql.append(", ");
		sql.append ("Name");
		sql.append(" FROM ");
		sql.append ("ceraccesspoints");
		sql.append (" LEFT JOIN CERERL  ON ceraccesspoints.fkERL = CERERL.ERLID ");
		sql.append(" WHERE ");
		sql.append ("bssidwithmask");
		sql.append(" = '" + escapedBssid+"'");
		try 
		 {
		     rs = CERDBManager.getInstance().read(sql.toString());
		     
		 } 
		catch(Exception se)
		 {
		
		     _tracer.error("Can't find Access Point data in the database "+ bssidwithmask + " :" + se);
		     throw new E911AdminException("Can't find Access Point data in the database. " + bssidwithmask + " :" + se);
		 }
		
	     try 
	      {
	          // A null result set makes rs.next() throw. That case and the no-row case both end as
	          // the same generic exception from the catch below.
	          if (rs.next()) 
			  { 
			       // The returned object takes the BSSID as read from the database, not the
			       // argument.
			       bssidwithmask = rs.getString("bssidwithmask");
			       String erlName = rs.getString("Name");
			       
			       accesspt = new CERAccessPoint(bssidwithmask, erlName);
			  } 
		      else
			  {
				throw new E911AdminException("Can't find Access Point data in the database. " + bssidwithmask);
			  }
	      }
	      catch (Exception ex)
          {
              throw new E911AdminException("No matching record found for Access point in the database ");
          }
		  finally
		  {
			 try
			  {
			     // Exceptions from releasing the connection are printed and not rethrown.
			     CERDBManager.getInstance().releaseConnection(rs);
			  }
			 catch (Exception e)
			  {
			      e.printStackTrace();
			  }
		  }
		 
	     return accesspt; 
	} //getAccessptFromDB
    
    /*
	 * delete unlocated phones associated to the ERL from database 
	 * @param erlName name of the ERL
	 * @throws E911AdminException
	 */
	
	protected synchronized void deleteDiscrepantEntriesAssociatedToIntradoERLFromDB(String erlName)
	throws  E911AdminException {
	
 	StringBuffer sql = new StringBuffer();
 	// Same pattern as deleteAccessEntriesAssociatedToERLFromDB, but it deletes CERUnlocatedPhone
 	// rows for the ERL and touches no cache.
 	int erlId = E911ZoneManager.instance().getERLIDFromName(erlName);
	
	sql.append("DELETE FROM ");
	sql.append("CERUnlocatedPhone");
	sql.append(" WHERE ");
	sql.append ("fkERL");
	sql.append (" =" + erlId);
	
	try 
	{
	int result = CERDBManager.getInstance().delete(sql.toString());
	_tracer.info("Delete of unlocated phones Associated to Intrado ERL (" + erlId + ") from the database return code is " + result);
	} 
	catch (Exception ex)
	{
	_tracer.error("Failed to delete unlocate phone from the database : ");
	throw new E911AdminException("Failed to delete unlocate phone from the database : " + ex);
	}
}
    public static void main(String[] args) {
		
			
		}

}

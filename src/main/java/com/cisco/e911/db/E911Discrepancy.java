/*
 * Holds one unlocated phone, a MAC address with an ERL name, and writes it to the
 * CERUnlocatedPhone table. The m_newRecord flag decides whether writeDiscrepantData inserts or
 * updates. A successful insert or update clears the flag, and a successful delete sets it again,
 * so the object keeps track of whether its row exists. At write time the ERL name is resolved to
 * its id through E911ZoneManager.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class E911Discrepancy implements Cloneable 
{
    /**
     * True when no database row is known to exist for this object. It is set by the one-argument
     * constructor and after a delete, and cleared by a successful insert or update.
     */
    private boolean     m_newRecord = false;

	private String      m_phoneMacAddress = null;
	private String      m_erlName = null;
	/**
	 * Never assigned, so it is always null; insert binds it when there is no MAC address.
	 */
	private String      m_null = null;

	/* Generic table description */
    protected static final String   _TABLENAME = "CERUnlocatedPhone";

    protected static final String   _PKID = "pkid";
    protected static final String   _PHONEMACADDRESS = "MacAddress";
    protected static final String   _ERLID = "fkERL";

    protected static final String   _ERLNAME = "Name";
    
	protected static final String   _SQL_DELETE = "DELETE FROM " + _TABLENAME; 
	
	protected static final String  _UNLOCATED_PHONE_LINES_DELIMETER = ",";
	
	/**
	 * Shares the tracer of E911DiscrepantEntryManager, so entries from this class log under that
	 * manager's subfacility.
	 */
	private static E911TracerLog _tracer = E911DiscrepantEntryManager._tracer;
	       
	
   /** Constructs a new discrepantEntry object.
     * @param  macAddress  Phone Mac Address
     * @exception  E911AdminException
     */
	protected E911Discrepancy(String macAddress) throws E911AdminException
	{
		// New discrepancy entry
		
		setDiscrepantMacAddress(macAddress);
		// Marks the object as new so that its first writeDiscrepantData call does an INSERT.
		m_newRecord = true;
	}

	  /** Constructs a new discrepantEntry object.
	     * @param  macAddress  Phone Mac Address
	     * @param  erlName  zone name
     * @exception  E911AdminException
	     */
		protected E911Discrepancy(String macAddress, String erlName) throws E911AdminException
		{
			// Existing Discrepancy entry
			
			setDiscrepantMacAddress(macAddress);
			// m_newRecord stays false here, so writeDiscrepantData updates an existing row instead
			// of inserting one.
			setDiscrepantZoneName(erlName);
		}

	/**
	 * Copies every field, including m_newRecord, so a clone writes with the same insert or update
	 * choice as the original.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	
	
	 /** Gets the Mac address of the discrepant MACphone.
     * @return Mac address string.
     * @exception  E911AdminException
     */
	public String getDiscrepantID() throws E911AdminException 
	{
		// The discrepancy is keyed by its MAC address, so this throws whenever
		// getDiscrepantMacAddress would.
		return getDiscrepantMacAddress() ;
	}
	
	
	
	
	 /** Gets the ERl name of the discrepant MACphone.
     * @return ERL Name string.
     * @exception  E911AdminException
     */
	public String getDiscrepantZoneName() throws E911AdminException {
		// Throws instead of returning null, so callers must catch the exception when no ERL has
		// been set.
		if (m_erlName == null) 
			throw new E911AdminException ("Unlocate Phone ERL : Key not found");
		return m_erlName;
	}
	
	
    /** Sets the ERL name of the discrepant phone.
    * @param  zone     name of zone.
    * @exception  E911AdminException
    */
	public void setDiscrepantZoneName(String zone) throws E911AdminException {
		// Null is stored as null, and any other value is trimmed; " Lobby " becomes "Lobby".
		if (zone != null) zone = zone.trim();
		m_erlName = zone;
	}
	
	
	 /** Gets the MAc address of the discrepant phone.
    * @exception  E911AdminException
    * @return MacAddress
    */
	public String getDiscrepantMacAddress() throws E911AdminException {
		if (m_phoneMacAddress == null)
			throw new E911AdminException ("Unlocate Phone MacAddress : Key not found...");
		return m_phoneMacAddress;
	}
	
	
    /** Sets the phone mac address of the discrepant phone.
    * @exception  E911AdminException
    * @param  macAddr     MAC address.
    */
	public void setDiscrepantMacAddress(String macAddr) throws E911AdminException {
		// Null stays null, and any other value is trimmed, so lookups against the stored MAC match
		// without surrounding spaces.
		if (macAddr != null) macAddr = macAddr.trim();
		m_phoneMacAddress = macAddr;
	}
	
	
    
    protected void writeDiscrepantData()
    throws E911AdminException
    {
        if (m_newRecord) {
            insert();
        } else {
            update();
        }
    }
  
    /** Creates new discrepant phone in the database.
     * @exception  E911AdminException
     */
	protected void insert() throws E911AdminException {
		// The pkid comes from CERDBManager.getNewId and is concatenated into the SQL. The MAC and
		// the ERL id are bound in the order MAC, then ERL id, matching the two placeholders.
		StringBuffer sql = new StringBuffer () ;
	    ArrayList parameterlist = new ArrayList();
		
		sql.append("INSERT INTO ").append(_TABLENAME).append (" ( ");
		sql.append(_PKID + ", ");
		sql.append(_PHONEMACADDRESS);
		sql.append("," + _ERLID);

		sql.append(" ) VALUES ( ");
		// A new id is drawn each time insert runs, even if the write later fails.
		sql.append(CERDBManager.getNewId()+",");

		
		if (m_phoneMacAddress != null) { 
			sql.append (" ? ");
			HashMap macParam = new HashMap();
			macParam.put(new Integer(2), m_phoneMacAddress);
			parameterlist.add(macParam);
		} 
		else
		{
			sql.append (" ? ");
			HashMap nullMacParam = new HashMap();
			nullMacParam.put(new Integer(2), m_null);
			parameterlist.add(nullMacParam);
		}
	   
		try	{
		  sql.append(", ? ");
		  HashMap erlIdParam = new HashMap();
		  // If the name lookup throws, no SQL is sent and the failure is reported as an update
		  // failure.
		  erlIdParam.put(new Integer(1), E911ZoneManager.instance().getERLIDFromName(m_erlName));
		  parameterlist.add(erlIdParam);
		}
		catch (Exception ex) {
			throw new E911AdminException ("Failed to update the unlocated phone data to DB " + ex);
		}

		sql.append(" ) ");

		try {
	         int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
		     _tracer.info("Insert of unlocated phone  to database return code = " + result);
		     // When no rows are written, this exception is caught by the handler below and logged
		     // and rethrown with a second copy of the message.
		     if (result != 0) m_newRecord = false; else throw new E911AdminException ("Failed to insert the unlocated phone data to DB ");
		} catch (Exception ex) {
			_tracer.error ("Failed to insert the unlocated phone data to DB " +ex);
			throw new E911AdminException ("Failed to insert the unlocated phone data to DB " +ex);
		}
		
		    
	}

    /** Updates a discrepant phone in the database.
     * @exception  E911AdminException
     */
	protected void update() throws E911AdminException {
		// Matches the row by MAC and sets MAC to the same value, so in effect only the ERL
		// changes. Parameters are bound in the order MAC, ERL id, then MAC for the WHERE clause.
		StringBuffer sql = new StringBuffer();
        ArrayList parameterlist = new ArrayList();
		
		sql.append("UPDATE ").append(_TABLENAME).append(" SET "); 
		sql.append(_PHONEMACADDRESS + " = ? ");
		HashMap macParam = new HashMap();
		macParam.put(new Integer(2), m_phoneMacAddress);        
		parameterlist.add(macParam);
		
		sql.append(","+_ERLID + " = ");
		try	{
		  sql.append(" ? ");
		  HashMap erlIdParam = new HashMap();
		  erlIdParam.put(new Integer(1), E911ZoneManager.instance().getERLIDFromName(m_erlName));
		  parameterlist.add(erlIdParam);
		}
		catch (Exception ex) {
			throw new E911AdminException ("Failed to update the unlocated phone data to DB " + ex);
		}

		sql.append(" WHERE "+ _PHONEMACADDRESS + " = ? "); 
		HashMap whereMacParam = new HashMap();
		whereMacParam.put(new Integer(2), m_phoneMacAddress);        
		parameterlist.add(whereMacParam);
        
        try {
	         int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
		     _tracer.info("Update of unlocated phone  to database return code = " + result);
		     // A zero row count means no row had this MAC; the object then stays in its current
		     // state and the caller gets an exception.
		     if (result != 0) m_newRecord = false; else throw new E911AdminException ("Failed to update the unlocated phone data to DB ");
		} catch (Exception ex) {
			_tracer.error ("Failed to update the unlocated phone data to DB " +ex);
			throw new E911AdminException ("Failed to update the unlocated phone data to DB " +ex);
		}
	}

	   
    /** Deletes unlocated phone entry from the database.
    * @exception  E911AdminException
     */
	protected void delete() throws E911AdminException {
		// A new record has no row yet, so delete does nothing and throws nothing for it.
		if (!m_newRecord) {
			StringBuffer sql = new StringBuffer();
	        ArrayList parameterlist = new ArrayList();
			
			sql.append("DELETE FROM ").append(_TABLENAME);
			sql.append(" WHERE ");
			sql.append(_PHONEMACADDRESS + " = ?");

			HashMap macParam = new HashMap();
			macParam.put(new Integer(2), m_phoneMacAddress);
			parameterlist.add(macParam);
			
			try 
			{
			    int result = CERDBManager.getInstance().delete(sql.toString(), parameterlist);
				_tracer.info("Delete of unlocated phone from the database return code is " +result);
				// Once the delete succeeds, the object counts as new again, so a later
				// writeDiscrepantData inserts a fresh row.
				if (result != 0) m_newRecord = true; else throw new E911AdminException ("Failed to delete unlocate phone from the database ");
			}
			catch (Exception ex) {
				_tracer.error("Failed to delete unlocate phone from the database : ");
				throw new E911AdminException ("Failed to delete unlocate phone from the database : " + ex);
			}
		}
		
	}
	
	public static void main(String[] args)
	{
	}
    
	/**
	 * Reads the fields directly instead of through the getters, so null values print as "null" and
	 * no exception is thrown.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<MacAddress="+m_phoneMacAddress);
		buf.append(", ERL="+m_erlName);
		buf.append(">");
		return buf.toString();
	}
}

/*
 * Caches every VHM phone row, joined with its ERL's name, in a Hashtable keyed by the normalized
 * MAC address. init loads the cache once, and refresh reloads it. Lookups normalize their argument
 * first, so "AABBCC" and "aa-bb-cc" reach the same entry. getVHMPhone hands out clones so callers
 * edit copies. saveVHMPhone and deleteVHMPhone change the row through CERVHMPhone before touching
 * the cache. refresh(mac, delete) resyncs a single entry.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class CERVHMPhoneManager {

	// ============================================================================
	// Class Constants
	// ============================================================================
	private static final String _SUBFACILITY_NAME = "CER_DATABASE";
	protected static E911TracerLog _tracer = null;

	// ============================================================================
	// Table Contants
	// ============================================================================
	private static final String _SQL_VHM_SELECT_ALL  = "SELECT  CERVHMPhones.*, CERERL.Name AS ERLName FROM CERERL INNER JOIN CERVHMPhones ON CERERL.ERLID = CERVHMPhones.fkERL";
	

	// ============================================================================
	// VHM Phone Manager Data Members
	// ============================================================================
	protected Hashtable m_vhmPhoneTable = new Hashtable(57, 0.75f);
	protected boolean m_initialized = false;

	private static CERVHMPhoneManager _instance;

	// ============================================================================
	// Constructors and Factory methods
	// ============================================================================
	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
		_instance = new CERVHMPhoneManager();
	}

	protected CERVHMPhoneManager() {
	}

	public static CERVHMPhoneManager instance() {
		return _instance;
	}

	// ============================================================================
	// Public Business Methods
	// ============================================================================
	public synchronized void init() throws E911AdminException {

		if (!m_initialized) {
			loadVHMPhones();
			m_initialized = true;
		}
	}

	public synchronized void refresh() throws E911AdminException {

		m_initialized = false;
		init();
	}

	protected void loadVHMPhones() throws E911AdminException {

		// A failure inside refreshCore throws before the field is reassigned, so the previous
		// cache stays in use.
		Hashtable temp = new Hashtable(57, 0.75f);
		temp = refreshCore(temp, _SQL_VHM_SELECT_ALL);
		// The old table is left intact for anyone still holding a reference or enumeration from it.
		m_vhmPhoneTable = temp;
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Contents of vhmPhoneTable \n" + m_vhmPhoneTable);
		}
		
	}

	/**
	 * Queries the database directly and neither reads nor updates the cache. The WHERE clause
	 * compares the MAC as passed, with only quotes doubled. The returned map is keyed by the
	 * normalized form, which is why mac is normalized before the lookup.
	 */
	public CERVHMPhone getVHMPhoneForMac(String mac) throws E911AdminException {

		Hashtable ht = new Hashtable();
		String sql = _SQL_VHM_SELECT_ALL;

		sql = sql + " WHERE " + CERVHMPhone._MACADDR + " = " + "'"
				+ (mac == null ? null : mac.replace("'", "''")) + "'";
		
		ht = refreshCore(ht, sql);
		
		mac = formatMacAddress(mac);
		
		if (ht.containsKey(mac) == false) {
			throw new E911AdminException("Requested VHM Phone " + mac
					+ " not found in DB");
		}

		return (CERVHMPhone) ht.get(mac);
	}

	/**
	 * Entries are keyed by normalized MAC, so rows whose MACs normalize alike collapse to the last
	 * one. Each row goes through the three-argument constructor, which looks up the ERL name again
	 * in E911ZoneManager; a name it does not know aborts the whole read.
	 */
	protected Hashtable refreshCore(Hashtable temp, String sql)
			throws E911AdminException {
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(sql);

			if (rs == null) {
				throw new E911AdminException(
						"Error reading the VHM Phone Table Records entries");
			}
			while (rs.next()) {
				try {
					String mac = rs.getString(CERVHMPhone._MACADDR);
					int erlID = rs.getInt(CERVHMPhone._ERLID);
					String erlName = rs.getString(CERVHMPhone._ERLNAME);

					CERVHMPhone newEntry = new CERVHMPhone(erlID, mac, erlName);
					// A null MacAddress column makes getMacAddress throw, which aborts the read.
					temp.put(formatMacAddress(newEntry.getMacAddress()),
							newEntry);
				} catch (Exception ex) {

					throw new E911AdminException("Error making VHM Phone entry "
							+ ex);
				}
			}
		}catch (SQLException se) {
			throw new E911AdminException("SQL Exception while reading resultset :"+se);
		}catch (Exception ex) {
			throw new E911AdminException("Exception while reading the VHM Phone Table Records from Database: "+ex);
		}finally{
			if(rs!=null){
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;
	}
	

	/**
	 * Returns a clone made by Object.clone, which copies the int and String references. A missing
	 * entry with createIfNotPresent gives a new MAC-only phone. That phone is marked new and stays
	 * out of the cache until saveVHMPhone.
	 */
	public synchronized CERVHMPhone getVHMPhone(String mac,
			boolean createIfNotPresent) throws E911AdminException {
		
		mac = formatMacAddress(mac);
			
		CERVHMPhone vhmPhone = (CERVHMPhone) m_vhmPhoneTable.get(mac);
		if (vhmPhone != null) {
			try {
				return (CERVHMPhone) vhmPhone.clone();
			} catch (Exception ex) {
				throw new E911AdminException("Failed to get VHMPhone "
						+ ex.getMessage());
			}
		} else {
			if (createIfNotPresent) {
				return new CERVHMPhone(mac);
			} else {
				throw new E911AdminException("VHM Phone entry " + mac
						+ " is absent");
			}
		}
	}

	public synchronized void saveVHMPhone(CERVHMPhone vhmPhone)
			throws E911AdminException {

		_tracer.debug("Inside saveVHMPhone Details() " + vhmPhone);

		String mac = vhmPhone.getMacAddress();

		// The cache changes only after the write succeeds. It stores the caller's own object.
		vhmPhone.writeVHMPhone(); // if it will return means it is success
		
		//write to VHM Table
		mac = formatMacAddress(mac);
		m_vhmPhoneTable.put(mac, vhmPhone); // VHM Map

		_tracer.info("VHM Phone entry " + mac
						+ " has been successfully written to data base ");
	}

	public synchronized Enumeration vhmPhoneElements() {

		// Enumerates the live key set. A later load replaces the field, so an open enumeration
		// keeps walking the old table.
		return m_vhmPhoneTable.keys();

	}

	public synchronized void deleteVHMPhone(CERVHMPhone vhmPhone)
			throws E911AdminException, E911AttributeRepositoryException {

		_tracer.debug("Inside deleteVHMPhone Details() " + vhmPhone);

		String mac = vhmPhone.getMacAddress();
		vhmPhone.delete();
		
		mac = formatMacAddress(mac);
		m_vhmPhoneTable.remove(mac);

		_tracer.info("VHM Phone entry for " + mac
			+ " has been successfully deleted from DB ");
	}

	public synchronized void refresh(String mac, boolean delete) throws E911AdminException{
		
		// The delete branch only drops the cache entry. The other branch reloads the row from the
		// database, and getVHMPhoneForMac throws if the row is absent, leaving the cache
		// unchanged.
		if (delete == true) {
			mac = formatMacAddress(mac);
			m_vhmPhoneTable.remove(mac);
		}else
		{
		    CERVHMPhone phone = CERVHMPhoneManager.instance().getVHMPhoneForMac(mac);
			mac = formatMacAddress(mac);
		    m_vhmPhoneTable.put(mac, phone);
		}
	}
	
	/**
	 * Scans every cached phone and compares ERL names exactly, including case. Phones whose
	 * getERLName throws are skipped. A null or blank name returns false without scanning.
	 */
	public synchronized boolean isVHMPhonePresentInERL(String erlName){
		
		CERVHMPhone vhmPhone = null;
		String key = null;
		
		if(erlName!=null && !erlName.trim().equals("")) {
			for (Enumeration enumVHMPhones = m_vhmPhoneTable.keys(); enumVHMPhones.hasMoreElements();) {
				key = (String) enumVHMPhones.nextElement();
				vhmPhone = (CERVHMPhone) m_vhmPhoneTable.get(key);
				try {
					if(erlName.equals(vhmPhone.getERLName())) {						
						return true;
					}
				} catch (E911AdminException ex) {
					_tracer.debug("Error in getting the ERL for VHMPhones"+ex);
				}
				
			}
			return false;
		} else{
			return false;
		}
	}
		
	// Normalizes a MAC address to lower case with '-' between each pair of characters
	private  String formatMacAddress(String str)
	{		
		if(str==null || str.trim().equals("")){
			return null;
		}
		
		if (str!=null && str.indexOf("-")>-1)
		{
			return str.toLowerCase();
		}
		else
		{  
			char[] buf = str.toCharArray();
			int count = 0;
			StringBuffer temp = new StringBuffer(buf.length + 10);

			for (int i = 0; i < buf.length; i++) {
				temp.append(buf[i]);
				
				if (++count == 2) {
					if(i!=buf.length-1){
					temp.append('-');
					count =0;
					}
				}
			}
			return temp.toString().trim().toLowerCase();
		}
	}
	
}

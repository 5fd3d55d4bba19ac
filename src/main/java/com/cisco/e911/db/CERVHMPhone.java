/*
 * Represents one CERVHMPhones row, which links a MAC address to an ERL id, and builds the
 * parameterized SQL that inserts, updates or deletes that row through CERDBManager. m_newNode
 * decides which statement writeVHMPhone builds. The MAC-only constructor sets it, a successful
 * write clears it, and a successful delete sets it again. Updates and deletes match rows by the
 * trimmed MAC address, not by the primary key. The tracer is shared with CERVHMPhoneManager, whose
 * static block creates it.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CERVHMPhone implements Cloneable {

	// ============================================================================
	// Business Object Data Members
	// ============================================================================
	private boolean m_newNode = false;
	private int m_erlID = 0;
	private String m_erlName = null;
	private String m_macAddress = null;

	/**
	 * Never assigned, so it is always null. It is bound in place of a missing MAC address.
	 */
	private String m_null =null;

	// ============================================================================
	// Class Constants
	// ============================================================================
	private static E911TracerLog _tracer = CERVHMPhoneManager._tracer;
	/**
	 * These table and column constants are protected so the manager can read the same columns and
	 * build its WHERE clause.
	 */
	protected static final String _VHMTABLE = "CERVHMPhones";
	private static final String _SQL_INSERT = "INSERT INTO " + _VHMTABLE + " ";
	private static final String _SQL_UPDATE = "UPDATE " + _VHMTABLE + " SET  ";
	private static final String _SQL_DELETE = "DELETE FROM " + _VHMTABLE + " WHERE ";

	// ============================================================================
	// Column Constants
	// ============================================================================
	protected static final String _PKID = "VHMPhoneID";
	protected static final String _ERLID = "fkERL";
	protected static final String _MACADDR = "MacAddress";
	protected static final String _ERLNAME = "ERLName";

	// ============================================================================
	// Constructors and Factory Methods
	// ============================================================================
	protected CERVHMPhone(String mac) throws E911AdminException {

		// Only this constructor marks the object as new. The other constructors leave m_newNode
		// false, so objects loaded from the database are updated, not inserted.
		setMacAddress(mac);

		m_newNode = true;
	}

	/**
	 * The stored id comes from looking up erl by name through setERLID(String), so a name unknown
	 * to E911ZoneManager makes construction throw.
	 */
	protected CERVHMPhone(int erlID, String mac, String erl)
			throws E911AdminException {

		setMacAddress(mac);
		setERLID(erl);
	}

	protected CERVHMPhone() {
	}

	// ============================================================================
	// Public and Protected Business Methods
	// ============================================================================
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	// ============================================================================
	// Data Access Methods
	// ============================================================================
	public void setERLID(String erlName) throws E911AdminException {

		//set the erlid from ERL ID Table Manager
		int erlID = E911ZoneManager.instance().getERLIDFromName(erlName);
			
		// getERLIDFromName returns -1 when no ERL has that name. Neither field is assigned in that
		// case.
		if(erlID == -1)
		throw new E911AdminException("Give ERL Not found");
		
		m_erlID = erlID;
		m_erlName = erlName;
	}
	/**
	 * Changes only the id, so m_erlName may no longer name the same ERL.
	 */
	public void setERLID(int erlID) throws E911AdminException {

		m_erlID = erlID;
	}

	public int getERLID() throws E911AdminException {

		return m_erlID;
		
	}
	
	public void setERLName(String erl) throws E911AdminException {
		m_erlName = erl;
	}

	public String getERLName() throws E911AdminException {
		
		// A missing name throws instead of returning null, for example on an object built by the
		// MAC-only constructor.
		if (m_erlName == null) {
			throw new E911AdminException("ERL Name : key not found");
		}

		return m_erlName;
	}

	public void setMacAddress(String mac) throws E911AdminException {
		m_macAddress = mac;
	}

	public String getMacAddress() throws E911AdminException {
		if (m_macAddress == null) {
			throw new E911AdminException("Mac Address : key not found");
		}
		// The result is trimmed, so a stored " aa-bb " comes back as "aa-bb". The field itself
		// keeps the spaces.
		return m_macAddress.trim();
	}

	// ============================================================================
	// JDBC Support Methods
	// ============================================================================

	protected void writeVHMPhone() throws E911AdminException {

		// Each entry of parameterlist is a one-entry HashMap holding one binding. Entries are
		// added in the same order as the '?' placeholders appear in sql.
		StringBuffer sql = new StringBuffer();
		ArrayList parameterlist = new ArrayList();
		try {

			// insert case
			if (m_newNode) {

				sql.append(_SQL_INSERT).append(" ( ");
				sql.append(_PKID).append(", ");
				
				sql.append(_MACADDR).append(", ");
				sql.append(_ERLID).append(" ");
				sql.append(") VALUES ( ");				

				
				// The primary key comes from CERDBManager.getNewId and is written into the text,
				// not bound. The statement reads "INSERT INTO CERVHMPhones  ( VHMPhoneID,
				// MacAddress, fkERL ) VALUES ( <id>,  ? ,  ? ) ".
				sql.append(CERDBManager.getNewId()).append(", ");
				if (m_macAddress!=null) {					
					sql.append(" ? , ");
					HashMap macParam = new HashMap();
					// Insert, update and delete all bind the trimmed MAC.
					macParam.put(2, m_macAddress.trim());
					parameterlist.add(macParam);	
				} else {
					// A null MAC still gets its own placeholder and binding, so the insert always
					// has two bindings.
					sql.append(" ? , ");
					HashMap nullMacParam = new HashMap();
					nullMacParam.put(2, m_null);
					parameterlist.add(nullMacParam);
				}

				sql.append(" ? ");
				HashMap erlParam = new HashMap();
				erlParam.put(1, m_erlID);
				parameterlist.add(erlParam);						
				
				sql.append(") ");


			}

			// update case
			else {
				// Only fkERL changes: "UPDATE CERVHMPhones SET  fkERL = ?  WHERE MacAddress = ?".
				sql.append(_SQL_UPDATE);				

				sql.append(_ERLID).append(" = ").append("?").append(" ");
				HashMap updateErlParam = new HashMap();
				updateErlParam.put(1, m_erlID);
				parameterlist.add(updateErlParam);			
				
				sql.append(" WHERE " + _MACADDR).append(
						" = " + "?");
				
				HashMap updateMacParam = new HashMap();
				updateMacParam.put(2, m_macAddress != null ? m_macAddress.trim() : m_null);
				parameterlist.add(updateMacParam);
			}

		} catch (Exception excep) {

			throw new E911AdminException("Save of VHM Phone record failed "
					+ excep);
		}

		System.out.println("SQL Query is " + sql);
		_tracer.info("SQL Query is " + sql);

		try {
			int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
			System.out.println("Save of VHM Phone record to database return code = "+ result);
			_tracer.info("Save of VHM Phone record to database return code = "+ result);

			// The flag is cleared only after write returns without throwing, so a failed insert is
			// tried as an insert again next time.
			m_newNode = false;
		} catch (Exception ex) {
			throw new E911AdminException(
					"Failed to write the VHM Phone record data to DB " + ex);
		}

	}

	protected void delete() throws E911AdminException,
			E911AttributeRepositoryException {

		StringBuffer sql = new StringBuffer();
		ArrayList parameterlist = new ArrayList();

		try {			

			// A new object is skipped without any SQL or exception. After a delete the flag is set
			// again, so a later writeVHMPhone inserts the row anew.
			if (!m_newNode) {
				sql.append(_SQL_DELETE);
				sql.append(_MACADDR).append(" = " + "?");
				HashMap deleteMacParam = new HashMap();
				deleteMacParam.put(2, m_macAddress != null ? m_macAddress.trim() : m_null);
				
				parameterlist.add(deleteMacParam);
				
				int result = CERDBManager.getInstance().delete(sql.toString(), parameterlist);
				System.out.println("Delete of VHM Phone record from DB return code = "+ result);
				_tracer.info("Delete of VHM Phone record from DB return code = "+ result);

				m_newNode = true;
			}

		} catch (Exception ex) {
			throw new E911AdminException("Delete of VHM Phone record failed "
					+ ex);
		}
	}
	
	// ============================================================================
	// Main-Testing
	// ============================================================================

	public static void main(String[] args) {

		try {
			
			// Constructing the object resolves "test" through E911ZoneManager. Because m_newNode
			// stays false, the write is an update.
			CERVHMPhone phone = new CERVHMPhone(4, "23-45-34-45-fg", "test");
			phone.writeVHMPhone();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		 
	}

	/**
	 * Reads the fields directly, so a null name or MAC prints as "null" instead of throwing as the
	 * getters do. The labels are appended with no separator between them.
	 */
	public String toString() {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("ERL ID: " + m_erlID);
			buf.append("MAC Address:" + m_macAddress);
			buf.append("ERL Name:" + m_erlName);

			return buf.toString();
		} catch (Exception ex) {
			_tracer.error(ex.getMessage());
			return "<<CERVHMPHONE Object toString() Conversion Failed>>";
		}
		
	}

}

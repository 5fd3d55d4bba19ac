/*
 * Holds the password-expired flag for the credential row whose userfkpkid matches the stored id,
 * and update() writes that flag back with one UPDATE statement. The constructor trims the id
 * through setpkid, and update() puts the flag in the SQL text as 't' or 'f' while binding the id
 * as its only parameter. A zero row count or any other failure is logged and rethrown as
 * E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *AppUserCredentialDetails object
 */
public class AppUserCredentialDetails implements Cloneable {

	/**
	 * Compared with the userfkpkid column, not with a key of this table; stored trimmed, and may
	 * be null.
	 */
	private String m_pkid = null;
	private boolean m_passwordExpired = false;

	/**
	 * AttributeName strings for database column name mapping to program variable name
	 *
	 * These are used to populate the data structure objects used to construct the object and Database field names.
	 */
	public static final String _USERFKPKID = "userfkpkid";
	public static final String _PASSWORDEXPIRED = "passwordexpired";

	/** * Database Table String */
	public static final String _APPLICATIONUSERCREDENTIALDETAILSTABLE = "AppUserCredentialDetails";
	
	private static final String _SQL_UPDATE = "UPDATE " + _APPLICATIONUSERCREDENTIALDETAILSTABLE + " SET ";
	
	private static E911TracerLog _tracer = E911ServerManager._tracer;

	public String getM_pkid() {
		return m_pkid;
	}

	/**
	 * Sets pkid
	 */
	public void setpkid(String pkid) {
		if (pkid != null) {
			pkid = pkid.trim();
		}
		m_pkid = pkid;
	}
	
	public boolean isPasswordExpired() {
		return m_passwordExpired;
	}
	
	public void setPasswordExpired(boolean passwordExpired) {
		m_passwordExpired = passwordExpired;
	}

	/**
	 * Constructor
	 */
	public AppUserCredentialDetails(String pkid, boolean passwordExpired) {
		setpkid(pkid);
		setPasswordExpired(passwordExpired);
	}
	
	/**
	 * update AppUserCredentialDetails
	 * 
	 * @throws E911AdminException
	 */
	public void update() throws E911AdminException {
		
		StringBuffer sql = new StringBuffer();
		ArrayList paramList = new ArrayList();
		try {
			sql.append(_SQL_UPDATE);
			// The boolean becomes the literal 't' or 'f' in the statement text, so only the id
			// needs binding.
			if(m_passwordExpired)
			sql.append(_PASSWORDEXPIRED + " = 't' " );
			else 
				sql.append(_PASSWORDEXPIRED + " = 'f' " );
			sql.append(" WHERE " + _USERFKPKID + " = ?");
			HashMap m1 = new HashMap();
			// The id is wrapped in a one-entry map keyed by 2 and added as the single parameter
			// for the one ? marker.
			m1.put(2, m_pkid);
			paramList.add(m1);
		} catch (Exception excep) {
			throw new E911AdminException("Update of " + _APPLICATIONUSERCREDENTIALDETAILSTABLE + " node failed " + excep);
		}
		try {
			int result = CERDBManager.getInstance().write(sql.toString(), paramList);
			_tracer.info("Save of "+_APPLICATIONUSERCREDENTIALDETAILSTABLE+" to database return code = " + result);
			// Zero rows means no row matched the id; the exception thrown here is caught below,
			// logged and rethrown with its own text appended.
			if (result == 0) {
					throw new E911AdminException("Failed to write the " + _APPLICATIONUSERCREDENTIALDETAILSTABLE + " data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the " + _APPLICATIONUSERCREDENTIALDETAILSTABLE + " data to DB " + ex);
			throw new E911AdminException("Failed to write the " + _APPLICATIONUSERCREDENTIALDETAILSTABLE + " data to DB " + ex);
		}
	}

}

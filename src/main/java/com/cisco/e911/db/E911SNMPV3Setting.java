/*
 * Holds one SNMPv3 user setting (user name, auth and privacy flags, protocols, passphrases,
 * timeout, retries) keyed by a trimmed IP address pattern, and stores it in the CERSNMPV3User
 * table through CERDBManager. The m_newRecord lifecycle matches the community-string class: the
 * one-argument constructor marks a new record, a successful insert or update clears the flag, and
 * a successful delete sets it. The two booleans are written as the characters 'T' and 'F' and
 * decide which protocol and passphrase values are bound. The caller picks insert or update itself,
 * passing an empty list that the method fills with one single-entry map per placeholder.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class E911SNMPV3Setting {

	private boolean m_newRecord = false;

	private String m_ipAddressPattern = null;

	private String m_userName = null;

	/**
	 * Decides whether insert binds the auth protocol and passphrase or nulls, and whether update
	 * may leave the passphrase column out.
	 */
	private boolean m_authRequired;

	private boolean m_privRequired;

	private String m_authProtocol = null;

	private String m_privProtocol = null;

	private String m_authKey = null;

	private String m_privKey = null;

	private int m_timeOut = -1;

	private short m_retries = -1;

	/**
	 * Written for both the auth flag and the privacy flag when either is on.
	 */
	private char m_authRequiredCheck = 'T';

	/**
	 * Written for either flag when it is off.
	 */
	private char m_authRequiredNotCheck = 'F';

	/**
	 * Never assigned, so binding it stores SQL null.
	 */
	private String m_null = null;

	/**
	 * Bound as 1 into IsPwdCCMEncrypted by insert only.
	 */
	private short m_pwdEncrypted = 1;

	protected static final String _TABLENAME = "CERSNMPV3User";

	protected static final String _PKID = "pkid";

	protected static final String _IPADDRPATTERN = "IPAddressPtn";

	protected static final String _USER = "SNMPv3User";

	protected static final String _AUTHREQUIRED = "SNMPv3AuthRequired";

	protected static final String _PRIVREQUIRED = "SNMPv3PrivRequired";

	protected static final String _AUTHPROTOCOL = "SNMPv3AuthProtocol";

	protected static final String _PRIVPROTOCOL = "SNMPv3PrivProtocol";

	protected static final String _AUTHKEY = "SNMPv3AuthPassphrase";

	protected static final String _PRIVKEY = "SNMPv3PrivPassphrase";

	protected static final String _TIMEOUT = "SNMPv3TimeOut";

	protected static final String _RETRIES = "SNMPv3Retries";

	protected static final String _IsPwdCCMEncrypted = "IsPwdCCMEncrypted";

	private static E911TracerLog _tracer = E911ServerGroupParameters._tracer;

	/**
	 * Only the pattern is trimmed; user, protocols and passphrases are kept as given. m_newRecord
	 * stays false, so this object is meant for an existing row.
	 */
	protected E911SNMPV3Setting(String ipAddressPattern, String user,
			boolean authRequired, boolean privRequired, String authProtocol,
			String privProtocol, String authPassphrase,
			String privPassphrase, int timeOut, short retries) {

		setIPAddressPattern(ipAddressPattern);
		setUser(user);
		setAuthRequired(authRequired);
		setPrivRequired(privRequired);
		setAuthProtocol(authProtocol);
		setPrivProtocol(privProtocol);
		setAuthKey(authPassphrase);
		setPrivKey(privPassphrase);
		setTimeOut(timeOut);
		setRetries(retries);
	}

	/**
	 * Everything but the pattern is left null, false or -1 until set.
	 */
	protected E911SNMPV3Setting(String ipAddressPattern) {
		setIPAddressPattern(ipAddressPattern);
		m_newRecord = true;
	}

	public String getIPAddressPattern() throws E911AdminException {
		if (m_ipAddressPattern == null)
			throw new E911AdminException("IPAddressPattern: Key not found...");
		return m_ipAddressPattern;
	}

	public void setIPAddressPattern(String pattern) {
		if (pattern != null)
			pattern = pattern.trim();
		m_ipAddressPattern = pattern;
	}

	/**
	 * Unlike the other getters, this one throws when the value is unset.
	 */
	public String getUser() throws E911AdminException {
		if (m_userName == null) {
			throw new E911AdminException("User: Key not found.");
		}
		return m_userName;
	}

	public void setUser(String user) {
		m_userName = user;
	}

	public boolean isAuthRequired() {
		return m_authRequired;
	}

	public void setAuthRequired(boolean required) {
		m_authRequired = required;
	}

	public boolean isPrivRequired() {
		return m_privRequired;
	}

	public void setPrivRequired(boolean required) {
		m_privRequired = required;
	}

	public String getAuthProtocol() {
		return m_authProtocol;
	}

	public void setAuthProtocol(String protocol) {
		m_authProtocol = protocol;
	}

	public String getPrivProtocol() {
		return m_privProtocol;
	}

	public void setPrivProtocol(String protocol) {
		m_privProtocol = protocol;
	}

	public String getAuthKey() {
		return m_authKey;
	}

	public void setAuthKey(String key) {
		m_authKey = key;
	}

	public String getPrivKey() {
		return m_privKey;
	}

	public void setPrivKey(String key) {
		m_privKey = key;
	}

	/**
	 * Returns -1 when unset rather than throwing, unlike the community-string class.
	 */
	public int getTimeOut() {
		return this.m_timeOut;
	}

	public void setTimeOut(int out) {
		this.m_timeOut = out;
	}

	public short getRetries() {
		return m_retries;
	}

	public void setRetries(short retries) {
		m_retries = retries;
	}

	/**
	 * Columns: pkid (from getNewId, concatenated into the text), pattern, user, auth flag, auth
	 * protocol, auth key, privacy flag, privacy protocol, privacy key, timeout, retries,
	 * encrypted; the eleven after pkid are bound. Each flag branch adds exactly three placeholders
	 * and three maps so later positions do not shift.
	 */
	protected void insert(ArrayList parameterlist) throws E911AdminException {
		int result;
		String query;
		StringBuffer sql = new StringBuffer();

		sql.append("INSERT INTO " + _TABLENAME + " ( ");
		sql.append(_PKID);
		sql.append(", " + _IPADDRPATTERN);
		sql.append(", " + _USER);
		sql.append(", " + _AUTHREQUIRED);
		sql.append(", " + _AUTHPROTOCOL);
		sql.append(", " + _AUTHKEY);
		sql.append(", " + _PRIVREQUIRED);
		sql.append(", " + _PRIVPROTOCOL);
		sql.append(", " + _PRIVKEY);
		sql.append(", " + _TIMEOUT);
		sql.append(", " + _RETRIES);
		sql.append(", " + _IsPwdCCMEncrypted);
		sql.append(" ) VALUES ( ");
		sql.append(CERDBManager.getNewId());
		sql.append(", ?, ");
		HashMap pattern = new HashMap();
		pattern.put(new Integer(2), m_ipAddressPattern);
		parameterlist.add(pattern);
		sql.append("?, ");
		HashMap uName = new HashMap();
		uName.put(new Integer(2), m_userName);
		parameterlist.add(uName);
		if (m_authRequired) {
			sql.append("?, ");
			HashMap authF = new HashMap();
			authF.put(new Integer(6), m_authRequiredCheck);
			parameterlist.add(authF);
			sql.append("?, ");
			HashMap apr = new HashMap();
			apr.put(new Integer(2), m_authProtocol);
			parameterlist.add(apr);
			// Insert binds the key as held, as update does.
			if (m_authKey != null) {
				sql.append("?, ");
				HashMap akey = new HashMap();
				akey.put(new Integer(2), m_authKey);
				parameterlist.add(akey);
			} else {
				sql.append("?, ");
				HashMap akey = new HashMap();
				akey.put(new Integer(2), m_null);
				parameterlist.add(akey);
			}
		} else {
			// With auth off, 'F' is stored and the protocol and passphrase are bound as null
			// whatever the fields hold.
			sql.append("?, ");
			HashMap authF = new HashMap();
			authF.put(new Integer(6), m_authRequiredNotCheck);
			parameterlist.add(authF);
			sql.append("?, ");
			HashMap apr = new HashMap();
			apr.put(new Integer(2), m_null);
			parameterlist.add(apr);
			sql.append("?, ");
			HashMap akey = new HashMap();
			akey.put(new Integer(2), m_null);
			parameterlist.add(akey);
		}

		// The privacy block mirrors the auth block: 'T' with protocol and key, or 'F' with two
		// nulls.
		if (m_privRequired) {
			sql.append("?, ");
			HashMap authT = new HashMap();
			authT.put(new Integer(6), m_authRequiredCheck);
			parameterlist.add(authT);
			sql.append("?, ");
			HashMap ppr = new HashMap();
			ppr.put(new Integer(2), m_privProtocol);
			parameterlist.add(ppr);
			if (m_privKey != null) {
				sql.append("?, ");
				HashMap pkey = new HashMap();
				pkey.put(new Integer(2), m_privKey);
				parameterlist.add(pkey);
			} else {
				sql.append("?, ");
				HashMap pkey = new HashMap();
				pkey.put(new Integer(2), m_null);
				parameterlist.add(pkey);
			}
		} else {
			sql.append("?, ");
			HashMap authT = new HashMap();
			authT.put(new Integer(6), m_authRequiredNotCheck);
			parameterlist.add(authT);
			sql.append("?, ");
			HashMap ppr = new HashMap();
			ppr.put(new Integer(2), m_null);
			parameterlist.add(ppr);
			sql.append("?, ");
			HashMap pkey = new HashMap();
			pkey.put(new Integer(2), m_null);
			parameterlist.add(pkey);
		}

		sql.append("?, ");
		HashMap timeout = new HashMap();
		timeout.put(new Integer(1), m_timeOut);
		parameterlist.add(timeout);
		// The retries and encrypted placeholders are both appended before their maps are added,
		// but the maps still go in in column order: timeout, retries, encrypted.
		sql.append("?, ");
		HashMap retry = new HashMap();
		retry.put(new Integer(5), m_retries);
		sql.append("?");
		parameterlist.add(retry);
		HashMap encrypted = new HashMap();
		encrypted.put(new Integer(5), m_pwdEncrypted);
		parameterlist.add(encrypted);
		sql.append(")");
		query = sql.toString();
		// Only the placeholder text is logged; bound values, including passphrases, are not part
		// of the query string.
		_tracer.info("query = " + query);
		try {
			result = CERDBManager.getInstance().write(query, parameterlist, true);
			_tracer.info("Insert of SNMPUser to database return code = "
							+ result);
			if (result != 0) {
				m_newRecord = false;
			} else {
				throw new E911AdminException(
						"Failed to write the SNMP User to DB");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the SNMPUser data to DB " + ex);
			throw new E911AdminException("Failed to write the SNMPUser data to DB " + ex);
		}
	}

	/**
	 * Binds eight to ten values: user, auth flag, auth protocol, optional auth key, privacy flag,
	 * privacy protocol, optional privacy key, timeout, retries, then the WHERE pattern. The
	 * pattern and IsPwdCCMEncrypted are never in SET.
	 */
	protected void update(ArrayList parameterlist) throws E911AdminException {
		int result;
		String query;
		StringBuffer sql = new StringBuffer();

		sql.append("UPDATE " + _TABLENAME + " SET ");
		// Every SET fragment ends in a comma except retries, so retries must stay the last column
		// set.
		sql.append(_USER + " = ?  ,");
		HashMap uname = new HashMap();
		uname.put(new Integer(2), m_userName);
		parameterlist.add(uname);
		if (m_authRequired) {
			sql.append(_AUTHREQUIRED + " = ?  ,");
			HashMap authF = new HashMap();
			authF.put(new Integer(6), m_authRequiredCheck);
			parameterlist.add(authF);
			sql.append(_AUTHPROTOCOL + " = ?  ,");
			HashMap aprotocol = new HashMap();
			aprotocol.put(new Integer(2), m_authProtocol);
			parameterlist.add(aprotocol);
			// When the flag is on and the passphrase is null, the column is omitted and the stored
			// passphrase is kept.
			if (m_authKey != null) {
				sql.append(_AUTHKEY + " = ?  ,");
				HashMap akey = new HashMap();
				akey.put(new Integer(2), m_authKey);
				parameterlist.add(akey);
			}
		} else {
			// With auth off, the current protocol and passphrase fields are written as they are,
			// possibly null, unlike insert, which always nulls them.
			sql.append(_AUTHREQUIRED + " = ?  ,");
			HashMap authF = new HashMap();
			authF.put(new Integer(6), m_authRequiredNotCheck);
			parameterlist.add(authF);
			sql.append(_AUTHPROTOCOL + " = ?  ,");
			HashMap aprotocol = new HashMap();
			aprotocol.put(new Integer(2), m_authProtocol);
			parameterlist.add(aprotocol);
			sql.append(_AUTHKEY + " = ?  ,");
			HashMap akey = new HashMap();
			akey.put(new Integer(2), m_authKey);
			parameterlist.add(akey);
		}

		if (m_privRequired) {
			sql.append(_PRIVREQUIRED + " = ?  ,");
			HashMap authT = new HashMap();
			authT.put(new Integer(6), m_authRequiredCheck);
			parameterlist.add(authT);
			sql.append(_PRIVPROTOCOL + " = ?  ,");
			HashMap pprotocol = new HashMap();
			pprotocol.put(new Integer(2), m_privProtocol);
			parameterlist.add(pprotocol);
			if (m_privKey != null) {
				sql.append(_PRIVKEY + " = ?  ,");
				HashMap pkey = new HashMap();
				pkey.put(new Integer(2), m_privKey);
				parameterlist.add(pkey);
			}
		} else {
			// With privacy off, the current protocol and passphrase fields are likewise written as
			// held.
			sql.append(_PRIVREQUIRED + " = ?  ,");
			HashMap authT = new HashMap();
			authT.put(new Integer(6), m_authRequiredNotCheck);
			parameterlist.add(authT);
			sql.append(_PRIVPROTOCOL + " = ?  ,");
			HashMap pprotocol = new HashMap();
			pprotocol.put(new Integer(2), m_privProtocol);
			parameterlist.add(pprotocol);
			sql.append(_PRIVKEY + " = ?  ,");
			HashMap pkey = new HashMap();
			pkey.put(new Integer(2), m_privKey);
			parameterlist.add(pkey);
		}

		sql.append(_TIMEOUT + " = ?  ,");
		HashMap timeout = new HashMap();
		timeout.put(new Integer(1), m_timeOut);
		parameterlist.add(timeout);
		sql.append(_RETRIES + " = ? ");
		HashMap retries = new HashMap();
		retries.put(new Integer(5), m_retries);
		parameterlist.add(retries);
		sql.append(" WHERE " + _IPADDRPATTERN + " = ? ");
		HashMap pattern = new HashMap();
		pattern.put(new Integer(2), m_ipAddressPattern);
		parameterlist.add(pattern);
		query = sql.toString();
		try {
			result = CERDBManager.getInstance().write(query, parameterlist, true);
			_tracer.info("Update of SNMPUser to database return code = "
							+ result);
			// A pattern matching no row yields zero, which is reported as a failure and rethrown
			// by the catch below.
			if (result != 0) {
				m_newRecord = false;
			} else {
				throw new E911AdminException(
						"Failed to udpate the SNMP User to DB");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to update the SNMPUser data to DB " + ex);
			throw new E911AdminException("Failed to update the SNMPUser data to DB " + ex);
		}

	}

	/**
	 * Skipped when m_newRecord is true; after a successful delete the flag is set so a later
	 * insert can recreate the row.
	 */
	protected void delete(ArrayList parameterlist) throws E911AdminException {
		int result = 0;
		String query;
		StringBuffer sql = new StringBuffer ();
		try {
			if (!m_newRecord) {
				sql.append (" DELETE FROM " + _TABLENAME);
				sql.append (" WHERE " +_IPADDRPATTERN+ " = ?");
				HashMap ipaddr = new HashMap();
				ipaddr.put(new Integer(2), m_ipAddressPattern.trim());
				parameterlist.add(ipaddr);
				query = sql.toString();
				result = CERDBManager.getInstance().delete(query, parameterlist);
				_tracer.info ("Delete SNMPUser Record from DB return code = " + result);
				if (result != 0)
					m_newRecord = true;
				else
					throw new E911AdminException ("Failed to delete SNMPUser record from DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to delete SNMPUser record from DB " + ex);
			throw new E911AdminException("Failed to delete SNMPUser record from DB " + ex);
		}
	}
}

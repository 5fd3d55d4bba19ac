/*
 * Holds one SNMP community-string setting (timeout, retry count, read and write community) keyed
 * by a trimmed IP address pattern, and stores it in the CERSNMPCmtyString table through
 * CERDBManager. The m_newRecord flag picks the SQL path. The one-argument constructor sets it, so
 * writeSNMPCmtyStringData runs insert. The full constructor leaves it false, so the same call runs
 * update. A successful insert or update clears the flag and a successful delete sets it again.
 * Each SQL builder appends one placeholder and one single-entry map per bound value to the
 * caller's list, in the same order.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class E911SNMPSetting {

	/**
	 * True only after the one-argument constructor or a successful delete; it decides insert
	 * versus update and whether delete does anything.
	 */
	private boolean m_newRecord = false;

	private String m_ipAddressPattern = null;

	/**
	 * -1 marks "unset": getTimeOut throws while it holds -1, so a timeout of -1 can never be read
	 * back.
	 */
	private int m_timeOut = -1;

	private short m_retries = -1;

	private String m_readCommunity = null;

	private String m_writeCommunity = null;

	/**
	 * Never assigned, so binding it stores SQL null.
	 */
	private String m_nullValue = null;

	/**
	 * Bound as 1 into IsPwdCCMEncrypted on insert; nothing in this class changes it, and update
	 * does not write that column.
	 */
	private short m_pwdEncrypted = 1;

	protected static final String _TABLENAME = "CERSNMPCmtyString";

	protected static final String _PKID = "pkid";

	protected static final String _IPADDRPATTERN = "IPAddressPtn";

	protected static final String _TIMEOUT = "SNMPTimeOut";

	protected static final String _RETRIES = "SNMPRetries";

	protected static final String _READCMTY = "SNMPReadCmty";

	protected static final String _WRITECMTY = "SNMPWriteCmty";

	protected static final String _IsPwdCCMEncrypted = "IsPwdCCMEncrypted";

	private static E911TracerLog _tracer = E911ServerGroupParameters._tracer;

	/**
	 * Leaves m_newRecord false, so the first write is an UPDATE matched on the pattern; a pattern
	 * with no row makes that write throw.
	 */
	protected E911SNMPSetting(String ipAddressPattern,
			int timeOut, short retries, String readCommunity,
			String writeCommunity) {

		// set the different parameters
		setIPAddressPattern(ipAddressPattern);
		setTimeOut(timeOut);
		setRetries(retries);
		setReadCommunity(readCommunity);
		setWriteCommunity(writeCommunity);
	}

	/**
	 * Only the pattern is set: timeout and retries stay -1 and both communities stay null, so the
	 * getters throw until the setters are called, though insert would still bind -1.
	 */
	protected E911SNMPSetting (String ipAddressPattern) {
		setIPAddressPattern (ipAddressPattern);
		m_newRecord = true;
	}

	/**
	 * Throws instead of returning null, so callers, equals and toString fail fast on an unset
	 * pattern.
	 */
	public String getIPAddressPattern () throws E911AdminException {
		if (m_ipAddressPattern == null)
			throw new E911AdminException ("IPAddressPattern: Key not found...");
		return m_ipAddressPattern;
	}

	/**
	 * Trimming keeps the stored value and the WHERE value of update and delete identical, e.g. "
	 * 10.* " and "10.*" match the same row; null is kept as null.
	 */
	public void setIPAddressPattern (String pattern) {
		if (pattern != null)
			pattern = pattern.trim();
		m_ipAddressPattern = pattern;
	}

	/**
	 * -1 is the unset marker here as well.
	 */
	public short getRetries () throws E911AdminException {
		if (m_retries == -1)
			throw new E911AdminException ("Retries: Key not found");

		return m_retries;
	}

	public void setRetries (short count) {
		m_retries = count;
	}

	public int getTimeOut () throws E911AdminException {
		if (m_timeOut == -1)
			throw new E911AdminException ("Timeout : Key not found");
		return m_timeOut;
	}

	public void setTimeOut (int timeout) {
		m_timeOut = timeout;
	}

	public String getReadCommunity () throws E911AdminException {
		if (m_readCommunity == null)
			throw new E911AdminException ("Read Community String: Key not found...");
		return m_readCommunity;
	}

	public void setReadCommunity (String readCommunity) {
		if (readCommunity != null)
			readCommunity = readCommunity.trim();
		m_readCommunity = readCommunity;
	}

	public String getWriteCommunity () throws E911AdminException {
		if (m_writeCommunity == null)
			throw new E911AdminException ("Write Community String: Key not found...");
		return m_writeCommunity;
	}

	public void setWriteCommunity (String writeCommunity) {
		if (writeCommunity != null)
			writeCommunity = writeCommunity.trim();
		m_writeCommunity = writeCommunity;
	}

	/**
	 * The pkid from CERDBManager.getNewId is concatenated into the SQL text; the other six columns
	 * are bound, so the caller's list must start empty for positions to line up, which
	 * writeSNMPCmtyStringData ensures.
	 */
	protected void insert(ArrayList parameterlist) throws E911AdminException {
		int result = 0;
		String query;
		StringBuffer sql = new StringBuffer();

		sql.append("INSERT INTO " + _TABLENAME + " ( ");
		sql.append(_PKID + ", ");
		sql.append(_IPADDRPATTERN);
		// timeOut
		sql.append(" , "+_TIMEOUT);
		// retries
		sql.append(", "+_RETRIES);
		// readCommunity
		sql.append(" , "+_READCMTY);
		// writeCommunity
		sql.append(" , "+_WRITECMTY);
		sql.append(" , "+_IsPwdCCMEncrypted);
		sql.append(" ) VALUES ( ");
		sql.append(CERDBManager.getNewId() + ", ");
		sql.append("?, ");
		HashMap pattern = new HashMap();
		// The map's integer key travels with the value to CERDBManager; this class uses 2 for
		// strings, 1 for the int timeout and 5 for shorts.
		pattern.put(new Integer(2), m_ipAddressPattern);
		parameterlist.add(pattern);
		sql.append("?, ");
		HashMap tOut = new HashMap();
		tOut.put(new Integer(1), m_timeOut);
		parameterlist.add(tOut);
		sql.append("?, ");
		HashMap rct = new HashMap();
		rct.put(new Integer(5), m_retries);
		parameterlist.add(rct);
		// Both branches add exactly one placeholder and one map, so the column count stays fixed;
		// a null community is bound as null and skips sqlEscapeInsertPattern.
		if (m_readCommunity != null) {
			sql.append("?, ");
			HashMap rc = new HashMap();
			rc.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_readCommunity));
			parameterlist.add(rc);
		} else {
			sql.append("?, "); 
			HashMap rc = new HashMap();
			rc.put(new Integer(2), m_nullValue);
			parameterlist.add(rc);
		}
		if (m_writeCommunity != null) {
			sql.append("?, "); 
			HashMap wc = new HashMap();
			wc.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_writeCommunity));
			parameterlist.add(wc);
		} else {
			sql.append("?, ");
			HashMap wc = new HashMap();
			wc.put(new Integer(2), m_nullValue);
			parameterlist.add(wc);
		}
		sql.append("?");
		HashMap pwdencrypted = new HashMap();
		pwdencrypted.put(new Integer(5), m_pwdEncrypted);
		parameterlist.add(pwdencrypted);
		sql.append(")");
		query = sql.toString();
		try {
			result = CERDBManager.getInstance().write(query, parameterlist, true);
			_tracer.info("Insert of SNMPCmtyString to database return code = "
							+ result);
			// A write count of zero counts as failure; the exception thrown here is caught below
			// and rethrown with the cause text, so callers only ever see E911AdminException.
			if (result != 0) {
				m_newRecord = false;
			} else {
				throw new E911AdminException("Failed to write the SNMPCmtyString data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the SNMPCmtyString data to DB " + ex);
			throw new E911AdminException("Failed to write the SNMPCmtyString data to DB " + ex);
		}
	}

	/**
	 * The pattern is bound twice, as the SET value and as the WHERE key, giving six entries in
	 * order: pattern, timeout, retries, read, write, pattern. A changed pattern therefore targets
	 * a different row rather than renaming one.
	 */
	protected void update(ArrayList parameterlist)
			throws E911AdminException {
		int result = 0;
		String query;
		StringBuffer sql = new StringBuffer();

		sql.append("UPDATE " + _TABLENAME + " SET ");
		sql.append(_IPADDRPATTERN + " = ?");
		HashMap pattern = new HashMap();
		pattern.put(new Integer(2), m_ipAddressPattern);
		parameterlist.add(pattern);
		// timeout
		sql.append("," + _TIMEOUT + " = ?");
		HashMap tout = new HashMap();
		tout.put(new Integer(1), m_timeOut);
		parameterlist.add(tout);
		// retries
		sql.append("," + _RETRIES + " = ?");
		HashMap rct = new HashMap();
		rct.put(new Integer(5), m_retries);
		parameterlist.add(rct);

		if (m_readCommunity != null) {
			sql.append(", " + _READCMTY + " = ?");
			HashMap rc = new HashMap();
			rc.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_readCommunity));
			parameterlist.add(rc);
		} else {
			sql.append(", " + _READCMTY + " =?");
			HashMap rc = new HashMap();
			rc.put(new Integer(2), m_nullValue);
			parameterlist.add(rc);
		}
		if (m_writeCommunity != null) {
			sql.append(", " + _WRITECMTY + " = ?");
			HashMap wc = new HashMap();
			wc.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_writeCommunity));
			parameterlist.add(wc);
		} else {
			sql.append(", " + _WRITECMTY + " = ?");
			HashMap wc = new HashMap();
			wc.put(new Integer(2), m_nullValue);
			parameterlist.add(wc);
		}
		sql.append(" WHERE " + _IPADDRPATTERN + " = ?");
		HashMap ptn = new HashMap();
		ptn.put(new Integer(2), m_ipAddressPattern);
		parameterlist.add(ptn);
		query = sql.toString();
		try {
			result = CERDBManager.getInstance().write(query, parameterlist, true);
			_tracer.info("Update of SNMPCmtyString to database return code = "
							+ result);
			if (result != 0) {
				m_newRecord = false;
			} else {
				throw new E911AdminException("Failed to write the SNMPCmtyString data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the SNMPCmtyString data to DB " + ex);
			throw new E911AdminException("Failed to write the SNMPCmtyString data to DB " + ex);
		}
	}

	/**
	 * A fresh list per call keeps parameter positions aligned with the placeholders built by
	 * insert or update.
	 */
	protected void  writeSNMPCmtyStringData () throws E911AdminException {
		ArrayList paramlist = new ArrayList();
		if (m_newRecord) {
			insert(paramlist);
		} else {
			update(paramlist);
		}
	}

	/**
	 * Does nothing when m_newRecord is true, since no stored row is known; a null pattern raises
	 * an exception inside the try, which is rethrown as E911AdminException.
	 */
	protected void delete (ArrayList parameterlist) throws E911AdminException {
		int result = 0;
		String query;
		StringBuffer sql = new StringBuffer ();
		try {
			if (!m_newRecord) {
				sql.append (" DELETE FROM " + _TABLENAME);
				sql.append (" WHERE " + _IPADDRPATTERN + " = ?");
				HashMap ipaddr = new HashMap();
				ipaddr.put(new Integer(2), m_ipAddressPattern.trim());
				parameterlist.add(ipaddr);
				query = sql.toString();
				result = CERDBManager.getInstance().delete(query, parameterlist);
				_tracer.info ("Delete SNMPCmtyString Record from DB return code = " + result);
				// Setting the flag lets a later writeSNMPCmtyStringData insert the row again.
				if (result != 0 )
					m_newRecord = true;
				else
					throw new E911AdminException ("Failed to delete SNMPCmtyString record from DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to delete SNMPCmtyString record from DB " + ex);
			throw new E911AdminException("Failed to delete SNMPCmtyString record from DB " + ex);
		}
	}

	/**
	 * Overloads rather than overrides Object.equals, so collections do not use it; it compares all
	 * five values, and obj's getters throw E911AdminException when any of them is unset.
	 */
	protected boolean equals (E911SNMPSetting obj) throws E911AdminException {
		if (m_ipAddressPattern.equals(obj.getIPAddressPattern())
				&& m_timeOut == obj.getTimeOut()
				&& m_retries == obj.getRetries()
				&& m_readCommunity.equals(obj.getReadCommunity())
				&& m_writeCommunity.equals(obj.getWriteCommunity())) {
			return true;
		}
		return false;
	}

	/**
	 * Each getter may throw; for example, an object built with only a pattern fails at getTimeOut,
	 * prints the stack trace and returns the fixed error text.
	 */
	@Override
	public String toString () {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append ("{IPAddrPattern = " + getIPAddressPattern());
			buf.append (", TimeOut= " + getTimeOut());
			buf.append (", Retries= " + getRetries());
			buf.append (", ReadCmty = " + getReadCommunity());
			buf.append (", WriteCmty = " + getWriteCommunity());
			buf.append ("}");
			return buf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "error occured during conversion of SNMPCmtyString..";
	}
}

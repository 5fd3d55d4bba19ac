/*
 * Holds one seed switch record for the discovery engine and reads and writes it against the
 * CERSeedSwitches table. Constructors fill the fields through the setters and then build the
 * reserved attribute list from the CAM flag. writeSwitchCredentialsData chooses insert for a new
 * record and update for an existing one, based on m_newRecord; insert, update and delete all
 * change that flag only after the database reports a changed row. Each SQL statement is built with
 * placeholders, and a parameter list is filled in the same order, one single-entry map per
 * placeholder.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Switch Credentials for AUto Deiscovery Engine
 * 
 * 
 */
public class E911SwitchCredentials implements Cloneable {

	/**
	 * True until an insert succeeds, and set back to true after a delete succeeds;
	 * writeSwitchCredentialsData uses it to choose between INSERT and UPDATE.
	 */
	private boolean m_newRecord = false;

	/**
	 * Starts at -1; getSeedSwitchID returns it without any check, and delete uses it as the row
	 * key.
	 */
	private int m_seedSwitchID = -1;

	private String m_seedSwitchIP = null;

	private String m_seedSwitchHostorIP = null;

	private String m_seedSwitchNotes = null;

	private boolean m_isCAMRequired = false;

	private boolean m_usePortDescAsLocation = false;

	private boolean m_isAironetTrackingReq = false;

	private int m_engineID = 0;

	/**
	 * Never assigned, so binding it puts a null value into a placeholder.
	 */
	private String m_null = null;

	/**
	 * Holds the ALLOWCAM tag entry; it is rebuilt only by formReservedAttributes or replaced by
	 * setSwitchCredentialAttributes, not by setIsCAMRequired.
	 */
	private String[] m_reservedAttr = null;

	private boolean m_enableSnmpV3Disc = false;

	private static final String _SEED_NOT_ALLOW_CAM = "no";

	private static final String _SEED_ALLOW_CAM = "yes";

	private static final String _SEED_CAM_TAG = "ALLOWCAM";

	protected static final String _TABLENAME = "CERSeedSwitches";

	protected static final String _PKID = "SeedSwitchRowID";

	protected static final String _SEEDSWITCHID = "SeedSwitchID";

	protected static final String _SEEDSWITCHIP = "IP";

	protected static final String _SEEDSWITCHIPORHOST = "HostOrIP";

	protected static final String _SEEDSWITCHNOTES = "Notes";

	protected static final String _ISCAMDSCVRYREQD = "IsCAMDscvryReqd";

	protected static final String _USEPORTDESCASLOC = "UsePortDescAsLocation";

	protected static final String _ISAIRONETREQD = "IsAironetTrackingReqd";

	protected static final String _ENGINEID = "fkDiscoveryEngine";

	protected static final String _ENGINENAME = "EngineName";

	protected static final String _ENABLESNMPV3DISC = "IsSnmpV3Disc";

	/**
	 * Shares the tracer of E911SwitchManager, so this class's messages go to the same log.
	 */
	private static E911TracerLog _tracer = E911SwitchManager._tracer;

	/**
	 * operator made constructor to create Seed Switch Object Instance with
	 * external parameters
	 * 
	 */
	protected E911SwitchCredentials(int id, String ip, String ipOrHost,
			String notes, boolean camFlag, boolean aironetFlag, int engineID,
			boolean portDescFlag, boolean snmpV3Flag) throws E911AdminException {
		// formReservedAttributes must run after setIsCAMRequired, because it reads the CAM flag to
		// write the ALLOWCAM entry.
		setSeedSwitchID(id);
		setSwitchIP(ip);
		setSwitchName(ipOrHost);
		setSwitchNotes(notes);
		setIsCAMRequired(camFlag);
		setIsAironetTrackingRequired(aironetFlag);
		setEngineID(engineID);
		setIsPortDescAsLocation(portDescFlag);
		setEnableSnmpV3Disc(snmpV3Flag);
		formReservedAttributes();

	}

	/**
	 * creates a new seed switch instance with input parameters
	 * Sets the new record flag as true
	 * 
	 * @param ipOrHost
	 * @param engineID
	 * @throws E911AdminException
	 */
	protected E911SwitchCredentials(String ipOrHost, int engineID)
			throws E911AdminException {
		// The ID stays at -1 and the CAM flag stays false, so the reserved list is built as
		// ALLOWCAM=no.
		setSwitchName(ipOrHost);
		setEngineID(engineID);
		formReservedAttributes();
		m_newRecord = true;
	}

	/**
	 * creates a new seed switch instance with input parameters
	 * Sets the new record flag as true
	 * 
	 * @param ipOrHost
	 * @throws E911AdminException
	 */
	protected E911SwitchCredentials(String ipOrHost) throws E911AdminException {
		// The engine ID keeps its default of 0, which getEngineID accepts because only negative
		// values throw.
		setSwitchName(ipOrHost);
		formReservedAttributes();
		m_newRecord = true;
	}

	/**
	 * Get a shallow copy of object instance.
	 */
	protected Object clone() throws CloneNotSupportedException {
		// The copy shares the m_reservedAttr array with this instance, since Object.clone copies
		// field references.
		return super.clone();
	}

	/**
	 * Form reserved attributes list based on CAMAllow flag
	 * 
	 */
	private void formReservedAttributes() {

		// Always a one-element array. For example, with the CAM flag true, the entry is
		// "ALLOWCAM=yes".
		m_reservedAttr = new String[1];

		if (isCAMDscvryReqd()) {
			m_reservedAttr[0] = _SEED_CAM_TAG + "=" + _SEED_ALLOW_CAM;
		} else {
			m_reservedAttr[0] = _SEED_CAM_TAG + "=" + _SEED_NOT_ALLOW_CAM;
		}
	}

	/**
	 * Returns the m_newRecord.
	 * 
	 * @return boolean
	 */
	public boolean isNewRecord() {
		return m_newRecord;
	}

	/**
	 * Returns the m_seedSwitchID.
	 * 
	 * @return int
	 */
	public int getSeedSwitchID() throws E911AdminException {
		return m_seedSwitchID;
	}

	/**
	 * Sets the m_seedSwitchID.
	 * 
	 * @param seedSwitchID
	 *            The seedSwitchID to set
	 */
	public void setSeedSwitchID(int seedSwitchID) throws E911AdminException {
		this.m_seedSwitchID = seedSwitchID;
	}

	/**
	 * Returns the m_isCAMRequired.
	 * 
	 * @return boolean
	 */
	public boolean isCAMDscvryReqd() {
		return m_isCAMRequired;
	}

	/**
	 * Sets the m_isCAMRequired.
	 * 
	 * @param isCAMRequired
	 *            The m_isCAMRequired to set
	 */
	public void setIsCAMRequired(boolean isCAMRequired) {
		this.m_isCAMRequired = isCAMRequired;
	}

	/**
	 * set whether SNMP V3 is enabled to be used for Discovery
	 * 
	 * @param isSnmpV3Req
	 */
	public void setEnableSnmpV3Disc(boolean isSnmpV3Req) {
		m_enableSnmpV3Disc = isSnmpV3Req;
	}

	/**
	 * Returns whether SNMP V3 is enabled to be used for Discovery
	 * 
	 * @return boolean
	 */
	public boolean isSnmpV3DiscReqd() {
		return m_enableSnmpV3Disc;
	}

	/**
	 * Returns the m_usePortDescAsLocation.
	 * 
	 * @return boolean
	 */
	public boolean isPortDescUsedAsLocation() {
		return m_usePortDescAsLocation;
	}

	/**
	 * Sets the m_usePortDescAsLocation.
	 * 
	 * @param usePortDescAsLocation
	 *            The m_usePortDescAsLocation to set
	 */
	public void setIsPortDescAsLocation(boolean usePortDescAsLocation) {
		this.m_usePortDescAsLocation = usePortDescAsLocation;
	}

	/**
	 * Returns the m_isAironetTrackingReq.
	 * 
	 * @return boolean
	 */
	public boolean isAironetTrackingRequired() {
		return m_isAironetTrackingReq;
	}

	/**
	 * Sets the m_isAironetTrackingReq.
	 * 
	 * @param isAironetTrackingReq
	 *            The m_isAironetTrackingReq to set
	 */
	public void setIsAironetTrackingRequired(boolean isAironetTrackingReq) {
		this.m_isAironetTrackingReq = isAironetTrackingReq;
	}

	/**
	 * Returns the m_seedSwitchHostorIP.
	 * 
	 * @return String
	 */
	public String getSwitchName() throws E911AdminException {
		// A null host throws, and getSwitchID and toString depend on this method.
		if (m_seedSwitchHostorIP == null) {
			throw new E911AdminException("Seed Switch Host name: Key not found...");
		}
		return m_seedSwitchHostorIP;
	}

	/**
	 * Returns the m_seedSwitchHostorIP.
	 * 
	 * @return String
	 */
	public String getSwitchID() throws E911AdminException {
		// Returns the host name, not m_seedSwitchID.
		return this.getSwitchName();
	}

	/**
	 * Sets the m_seedSwitchHostorIP.
	 * 
	 * @param name
	 *            The m_seedSwitchHostorIP to set
	 */
	public void setSwitchName(String name) throws E911AdminException {
		// The value is trimmed and upper-cased, so " core-sw1 " is stored as "CORE-SW1"; null is
		// stored as null, and getSwitchName then throws.
		if (name != null) {
			name = name.trim();
			name = name.toUpperCase();
		}
		this.m_seedSwitchHostorIP = name;
	}

	/**
	 * Returns the m_seedSwitchIP.
	 * 
	 * @return String
	 */
	public String getSwitchIP() throws E911AdminException {
		if (m_seedSwitchIP == null) {
			throw new E911AdminException("Seed Switch IP: Key not found...");
		}
		return m_seedSwitchIP;
	}

	/**
	 * Sets the m_seedSwitchIP.
	 * 
	 * @param ipAddress
	 *            The m_seedSwitchIP to set
	 */
	public void setSwitchIP(String ipAddress) throws E911AdminException {
		// Only trimmed, with case kept; null is stored and makes getSwitchIP throw.
		if (ipAddress != null) {
			ipAddress = ipAddress.trim();
		}
		this.m_seedSwitchIP = ipAddress;
	}

	/**
	 * Returns the m_engineID.
	 * 
	 * @return int
	 */
	public int getEngineID() throws E911AdminException {
		// Only a negative engine ID throws, so the default of 0 is returned normally.
		if (this.m_engineID < 0) {
			throw new E911AdminException("EngineID : Key not found");
		}
		return m_engineID;
	}

	/**
	 * Sets the m_engineID.
	 * 
	 * @param engineID
	 *            The m_engineID to set
	 */
	public void setEngineID(int engineID) throws E911AdminException {
		this.m_engineID = engineID;
	}

	/**
	 * Returns the m_seedSwitchNotes.
	 * 
	 * @return String
	 */
	public String getSwitchNotes() throws E911AdminException {
		// Throws on null, which is what the short constructors leave in place, because they never
		// set notes.
		if (m_seedSwitchNotes == null) {
			throw new E911AdminException("Seed Switch notes: Key not found...");
		}
		return m_seedSwitchNotes;
	}

	/**
	 * Sets the m_seedSwitchNotes.
	 * 
	 * @param notes
	 *            The m_seedSwitchNotes to set
	 */
	public void setSwitchNotes(String notes) throws E911AdminException {
		if (notes != null) {
			notes = notes.trim();
		}
		this.m_seedSwitchNotes = notes;

	}

	/**
	 * Returns the m_reservedAttr.
	 * 
	 * @return String[]
	 */
	public String[] getSwitchCredentialAttributes() throws E911AdminException {
		// Hands back a copy made by CERDBCommon.clone, so callers work on their own array.
		if (m_reservedAttr == null) {
			throw new E911AdminException("Reserved Attributes: Key not found...");
		}
		return CERDBCommon.clone(m_reservedAttr);
	}

	/**
	 * Sets the m_reservedAttr. Set the cam descovery flag based on reserved
	 * attrubute list value
	 * 
	 * @param list
	 *            The m_reservedAttr to set
	 */
	public void setSwitchCredentialAttributes(String[] list)
			throws E911AdminException {

		// The stored list is a copy of the argument; a null list is stored as null and skips the
		// scan below.
		this.m_reservedAttr = CERDBCommon.clone(list);

		if (m_reservedAttr != null) {
			for (int i = 0; i < m_reservedAttr.length; i++) {
				// Only the first entry that begins with ALLOWCAM is read, because the break ends
				// the loop even when the value matches neither yes nor no.
				if (m_reservedAttr[i].startsWith(_SEED_CAM_TAG)) {
					String val = m_reservedAttr[i].substring(m_reservedAttr[i]
							.indexOf("=") + 1, m_reservedAttr[i].length());
					// For "ALLOWCAM= yes", the text after '=' is " yes", which trims to "yes" and
					// sets the flag true. A value such as "maybe" leaves the flag as it was.
					if (val.trim().equals(_SEED_ALLOW_CAM)) {
						this.setIsCAMRequired(true);

					} else if (val.trim().equals(_SEED_NOT_ALLOW_CAM)) {
						this.setIsCAMRequired(false);
					}
					break;
				}
			}
		}
	}

	/**
	 * Does nothing.
	 * 
	 */
	public void write() {
	}

	/**
	 * Update the seed switch record in CERSeedSwitches
	 * 
	 * @param parameterlist
	 * @throws E911AdminException
	 */
	protected void update(ArrayList parameterlist) throws E911AdminException {

		StringBuffer sql = null;

		// Each boolean becomes a short 0 or 1 before it is bound to its placeholder.
		short cam = 0;
		if (this.m_isCAMRequired) {
			cam = 1;
		}

		short portDesc = 0;
		if (this.m_usePortDescAsLocation) {
			portDesc = 1;
		}

		short aironet = 0;
		if (this.m_isAironetTrackingReq) {
			aironet = 1;
		}

		String sqlseedSwitchNotes;
		if (this.m_seedSwitchNotes != null) {
			sqlseedSwitchNotes = this.m_seedSwitchNotes;
			// Notes are passed through CERDBManager.sqlEscapeInsertPattern before binding; null
			// notes skip this step and bind null.
			sqlseedSwitchNotes = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlseedSwitchNotes);
			_tracer.info("RSM:: sqlseedSwitchNotes is :" + sqlseedSwitchNotes);
		} else {
			sqlseedSwitchNotes = null;
		}

		short isSnmpV3 = 0;
		if (this.m_enableSnmpV3Disc) {
			isSnmpV3 = 1;
		}
		sql = new StringBuffer();
		sql.append(" UPDATE  ");
		sql.append(_TABLENAME);
		sql.append(" SET  ");
		sql.append(_SEEDSWITCHIPORHOST);
		sql.append(" = ?");
		// Each map holds one value under a key that pairs it with its kind: strings use 2, the 0/1
		// flags use 5 and the engine ID uses 1. The list order must match the placeholder order:
		// host, IP, notes, the three flags, engine, SNMP v3 and then the WHERE host.
		HashMap hostMap = new HashMap();
		hostMap.put(2, m_seedSwitchHostorIP);
		parameterlist.add(hostMap);

		sql.append(" , ");
		sql.append(_SEEDSWITCHIP);
		sql.append(" = ");
		// Both branches add one placeholder, so the parameter count stays the same; a null IP
		// binds m_null.
		if (this.m_seedSwitchIP != null) {
			sql.append(" ? ");
			HashMap ipMap = new HashMap();
			ipMap.put(2, m_seedSwitchIP);
			parameterlist.add(ipMap);
		} else {
			sql.append(" ? ");
			HashMap nullIpMap = new HashMap();
			nullIpMap.put(2, m_null);
			parameterlist.add(nullIpMap);
		}

		sql.append(" , ");
		sql.append(_SEEDSWITCHNOTES);
		sql.append(" = ");
		if (sqlseedSwitchNotes != null) {
			sql.append(" ? ");
			HashMap notesMap = new HashMap();
			notesMap.put(2, sqlseedSwitchNotes);
			parameterlist.add(notesMap);
		} else {
			sql.append(" ? ");
			HashMap nullNotesMap = new HashMap();
			nullNotesMap.put(2, m_null);
			parameterlist.add(nullNotesMap);
		}
		sql.append(", ");
		sql.append(_ISCAMDSCVRYREQD);
		sql.append(" = ?");
		HashMap camMap = new HashMap();
		camMap.put(5, cam);
		parameterlist.add(camMap);

		sql.append(", ");
		sql.append(_USEPORTDESCASLOC);
		sql.append(" = ?");
		HashMap portDescMap = new HashMap();
		portDescMap.put(5, portDesc);
		parameterlist.add(portDescMap);

		sql.append(", ");
		sql.append(_ISAIRONETREQD);
		sql.append(" = ?");
		HashMap aironetMap = new HashMap();
		aironetMap.put(5, aironet);
		parameterlist.add(aironetMap);

		sql.append(", ");
		sql.append(_ENGINEID);
		sql.append(" = ?");
		HashMap engineMap = new HashMap();
		engineMap.put(1, m_engineID);
		parameterlist.add(engineMap);

		sql.append(" ,");
		sql.append(_ENABLESNMPV3DISC);
		sql.append(" = ?");
		HashMap snmpMap = new HashMap();
		snmpMap.put(5, isSnmpV3);
		parameterlist.add(snmpMap);

		// The row is found by the current host name, the same value written to HostOrIP above, so
		// an update cannot change which host a row names.
		sql.append(" WHERE ");
		sql.append(_SEEDSWITCHIPORHOST);
		sql.append(" = ?");
		HashMap whereHostMap = new HashMap();
		whereHostMap.put(2, m_seedSwitchHostorIP);
		parameterlist.add(whereHostMap);

		try {
			int result = CERDBManager.getInstance().write(sql.toString(),
					parameterlist);
			_tracer.info("Update of Seed Switch return code = " + result);

			// A zero row count throws inside the try, and the catch below wraps it again, so
			// callers get one E911AdminException whose message contains the first one.
			if (result == 0) {
				throw new E911AdminException(
						"Failed to update Seed Switch Data to DB ");

			}
			// Cleared only after a row was changed, so a failed write leaves the record marked new
			// and the next write retries the insert.
			this.m_newRecord = false;

		} catch (Exception ex) {
			_tracer.error("Failed to update Seed Switch Data to DB " + ex);
			throw new E911AdminException(
					"Failed to update Seed Switch Data to DB " + ex);
		}

	}

	/**
	 * Insert the seed switch record to CERSeedSwitches
	 * 
	 * @param parameterlist
	 * @throws E911AdminException
	 */
	protected void insert(ArrayList parameterlist) throws E911AdminException {

		StringBuffer sql = null;

		short cam = 0;
		if (this.m_isCAMRequired) {
			cam = 1;
		}

		short portDesc = 0;
		if (this.m_usePortDescAsLocation) {
			portDesc = 1;
		}

		short aironet = 0;
		if (this.m_isAironetTrackingReq) {
			aironet = 1;
		}

		short isSnmpV3 = 0;
		if (this.m_enableSnmpV3Disc) {
			isSnmpV3 = 1;
		}

		String sqlseedSwitchNotes;
		if (this.m_seedSwitchNotes != null) {
			sqlseedSwitchNotes = this.m_seedSwitchNotes;
			sqlseedSwitchNotes = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlseedSwitchNotes);
			_tracer.info("RSM:: sqlseedSwitchNotes is :" + sqlseedSwitchNotes);
		} else {
			sqlseedSwitchNotes = null;
		}

		sql = new StringBuffer();
		sql.append(" INSERT ");
		sql.append("INTO ");
		sql.append(_TABLENAME);
		sql.append(" ( ");
		sql.append(_PKID);
		sql.append(", ");
		sql.append(_SEEDSWITCHIPORHOST);
		sql.append(" , ");
		sql.append(_SEEDSWITCHIP);
		sql.append(" , ");
		sql.append(_SEEDSWITCHNOTES);
		sql.append(" , ");
		sql.append(_ISCAMDSCVRYREQD);
		sql.append(" , ");
		sql.append(_USEPORTDESCASLOC);
		sql.append(" , ");
		sql.append(_ISAIRONETREQD);
		sql.append(" , ");
		sql.append(_ENGINEID);
		sql.append(" , ");
		sql.append(_ENABLESNMPV3DISC);
		sql.append(") VALUES ( ");
		// The primary key comes from CERDBManager.getNewId and is appended into the SQL text
		// instead of being bound. That leaves eight placeholders: host, IP, notes, CAM, port
		// description, Aironet, engine and SNMP v3.
		sql.append(CERDBManager.getNewId() + ", ");
		// A null host binds m_null, so the row is written with a null HostOrIP.
		if (this.m_seedSwitchHostorIP != null) {
			sql.append("?, ");
			HashMap hostMap = new HashMap();
			hostMap.put(2, m_seedSwitchHostorIP);
			parameterlist.add(hostMap);
		} else {
			sql.append("?, ");
			HashMap nullHostMap = new HashMap();
			nullHostMap.put(2, m_null);
			parameterlist.add(nullHostMap);
		}

		if (this.m_seedSwitchIP != null) {
			sql.append("?, ");
			HashMap ipMap = new HashMap();
			ipMap.put(2, m_seedSwitchIP);
			parameterlist.add(ipMap);
		} else {
			sql.append("?, ");
			HashMap nullIpMap = new HashMap();
			nullIpMap.put(2, m_null);
			parameterlist.add(nullIpMap);
		}

		if (sqlseedSwitchNotes != null) {
			sql.append("?, ");
			HashMap notesMap = new HashMap();
			// Escaped notes are trimmed once more here, which update does not do.
			notesMap.put(2, sqlseedSwitchNotes.trim());
			parameterlist.add(notesMap);
		} else {
			sql.append("?, ");
			HashMap nullNotesMap = new HashMap();
			nullNotesMap.put(2, m_null);
			parameterlist.add(nullNotesMap);
		}

		sql.append("?, ");
		HashMap camMap = new HashMap();
		camMap.put(5, cam);
		parameterlist.add(camMap);

		sql.append("?, ");
		HashMap portDescMap = new HashMap();
		portDescMap.put(5, portDesc);
		parameterlist.add(portDescMap);

		sql.append("?, ");
		HashMap aironetMap = new HashMap();
		aironetMap.put(5, aironet);
		parameterlist.add(aironetMap);

		sql.append("?, ");
		HashMap engineMap = new HashMap();
		engineMap.put(1, m_engineID);
		parameterlist.add(engineMap);

		// This last placeholder closes the VALUES list, and its parameter must stay last in the
		// list to match.
		sql.append("? )");
		HashMap snmpMap = new HashMap();
		snmpMap.put(5, isSnmpV3);
		parameterlist.add(snmpMap);

		try {

			int result = CERDBManager.getInstance().write(sql.toString(),
					parameterlist);
			_tracer.info("Insert of Seed Switch return code = " + result);
			if (result == 0) {
				throw new E911AdminException(
						"Failed to Insert Seed Switch Data to DB ");
			}
			// Once the insert succeeds, later calls to writeSwitchCredentialsData send UPDATE
			// statements keyed by host name.
			this.m_newRecord = false;

		} catch (Exception ex) {
			_tracer.error("Failed to Insert Seed Switch Data to DB " + ex);
			throw new E911AdminException(
					"Failed to Insert Seed Switch Data to DB " + ex);
		}

	}

	/**
	 * Write the Seed Switch information to CERSeedSwitches Data Table Either
	 * update or inserting new record based on the conditionFs
	 * 
	 */
	protected void writeSwitchCredentialsData() throws E911AdminException {
		// A fresh list is needed because insert and update append to whatever list they receive,
		// and leftover entries would misalign the placeholders.
		ArrayList paramlist = new ArrayList();
		if (m_newRecord) {
			this.insert(paramlist);
		} else {
			this.update(paramlist);
		}
	}

	/**
	 * Delete seed switch record from data base
	 * 
	 * @throws E911AdminException
	 */
	protected void delete() throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		ArrayList parameterlist = new ArrayList();
		try {
			// A record still marked new is skipped without error and without touching the
			// database.
			if (!this.m_newRecord) {

				sql.append(" DELETE ");
				sql.append("FROM ");
				sql.append(_TABLENAME);
				sql.append(" WHERE ");
				sql.append(_SEEDSWITCHID);
				sql.append(" = ");
				sql.append("? ");
				HashMap idMap = new HashMap();
				// getSeedSwitchID applies no check, so a record built by the short constructors
				// would delete by ID -1.
				idMap.put(1, getSeedSwitchID());
				parameterlist.add(idMap);

				int result = CERDBManager.getInstance().delete(sql.toString(),
						parameterlist);
				_tracer.info("Delete Seed Switch from DB return code = "
						+ result);

				if (result == 0) {
					throw new E911AdminException(
							"Failed to Delete Seed switch record from DB ");
				}
				// Marking the record new again means a later writeSwitchCredentialsData inserts it
				// as a new row.
				this.m_newRecord = true;
			}
		} catch (Exception ex) {
			_tracer.error("Failed to Delete Seed switch record from DB " + ex);
			throw new E911AdminException(
					"Failed to Delete Seed switch record from DB " + ex);
		}

	}

	public static void main(String[] args) {
	}

	/**
	 * string representation of Seed Switch object
	 * 
	 */
	public String toString() {
		// If getSwitchID throws because the host is null, nothing has been appended yet, so the
		// method logs the error and returns an empty string.
		StringBuffer buff = new StringBuffer();
		try {
			buff.append("<Seed Switch ID = " + getSwitchID());
			buff.append(", Seed Switch IP = " + m_seedSwitchIP);
			buff.append(", Seed Switch Host = " + m_seedSwitchHostorIP);
			buff.append(", Is cam discovery enable= " + isCAMDscvryReqd());
			buff.append(", EngineID= " + this.m_engineID);
			buff.append("  >");
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.error(" Seed Switch toString failed ..." + ex);
		}
		return buff.toString();
	}

}

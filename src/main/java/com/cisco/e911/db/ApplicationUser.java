/*
 * Models one ApplicationUser row and writes it through CERDBManager with INSERT, UPDATE and DELETE
 * statements. Each write comes in two forms: one puts values into the SQL text as quoted literals
 * passed through escapeSql, and the other emits ? markers and appends each value to a
 * caller-supplied list in marker order. Update and delete match rows by user name, while insert
 * takes a fresh id from CERDBManager.getNewId instead of the stored pkid. The migrate methods
 * change the authentication fields, clear the password and run the literal update. Every write
 * failure or zero-row result is logged and rethrown as E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationUser implements Cloneable {

	/**
	 * Trimmed row id; only getPKID reads it, and no write statement uses it.
	 */
	private String m_pkid = null;
	private String m_userName = null;
	/**
	 * Holds whatever string was stored: the constructors keep the given value unchanged,
	 * setPassword stores the encryptSHA256 result and setPasswordEmpty stores an empty string.
	 */
	private String m_password = null;
	private boolean m_isStandard = false;
	/**
	 * Integer flag written unquoted in every insert and update; migrateToRemote sets it to 1 and
	 * migrateToIdp sets it to 2.
	 */
	private int m_isRemoteAuth = 0;
	private String m_ccmClusterID = null;
	/**
	 * Written unquoted after the cluster id; setPassword sets it to 1, the seven-argument
	 * constructor takes it from the caller, and other paths leave it as is.
	 */
	private int m_hash_type = 0;
	/**
	 * Never assigned, so always null; it is bound in place of a missing value so that each ?
	 * marker still gets one list entry.
	 */
	private String null_str = null;

	/**
	 * Database Table String
	 */
	protected static final String _APPLICATIONUSERTABLE = "ApplicationUser";

	/**
	 * SQL statement prefixes
	 */
	private static final String _SQL_INSERT = "INSERT INTO " + _APPLICATIONUSERTABLE + " ";
	private static final String _SQL_UPDATE = "UPDATE " + _APPLICATIONUSERTABLE + " SET ";
	private static final String _SQL_DELETE = "DELETE FROM " + _APPLICATIONUSERTABLE + " WHERE ";

	/**
	 * AttributeName strings for database column name mapping to program
	 * variable name
	 *
	 * These are used to populate the data structure objects used to construct
	 * the object and Database field names.
	 */
	public static final String _PKID = "pkid";
	public static final String _USERNAME = "Name";
	public static final String _PASSWORD = "Password";
	public static final String _ISSTANDARD = "IsStandard";
	public static final String _ISREMOTEAUTHENTICATION = "isRemoteAuthentication";
	public static final String _CCMCLUSTERID = "CCMClusterID";
	public static final String _HASH_TYPE = "hash_type";

	private static E911TracerLog _tracer = E911ServerManager._tracer;

	/**
	 * Constructor
	 */
	protected ApplicationUser(String pkid, String userName, String password, boolean isStandard, int isRemoteAuth,
			String ccmClusterID, int hash_type) throws E911AdminException {
		// The password bypasses setPassword, so it is kept as given and the hash type comes from
		// the argument instead of being forced to 1.
		setPKID(pkid);
		setUserName(userName);
		m_password = password;
		setIsStandard(isStandard);
		setIsRemoteAuth(isRemoteAuth);
		setCCMClusterID(ccmClusterID);
		setHashType(hash_type);
	}

	/**
	 * Constructor
	 */
	protected ApplicationUser(String pkid, String userName, String password, boolean isStandard)
			throws E911AdminException {
		// Leaves remote auth at 0, the cluster id null and the hash type 0.
		setPKID(pkid);
		setUserName(userName);
		m_password = password;
		setIsStandard(isStandard);
	}

	/**
	 * Constructor
	 */
	public ApplicationUser(String userName) throws E911AdminException {
		// Sets only the user name, which is all delete needs; a null name makes setUserName throw.
		setUserName(userName);
	}

	/**
	 * clones object
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy; all fields are primitives or strings.
		return super.clone();
	}

	/**
	 * Sets pkid
	 */
	public void setPKID(String id) throws E911AdminException {
		if (id != null) {
			id = id.trim();
		}

		m_pkid = id;
	}

	/**
	 * get pkid
	 */
	public String getPKID() throws E911AdminException {
		// Unlike getUserName, this throws instead of returning null.
		if (m_pkid == null) {
			throw new E911AdminException("PKID : key not found");
		}

		return m_pkid;
	}

	/**
	 * Sets username
	 */
	public void setUserName(String name) throws E911AdminException {
		// Every constructor calls this, so a constructed user always has a non-null name.
		if (name != null) {
			m_userName = name.trim();
		} else {
			throw new E911AdminException("User Name : null not allowed");
		}

	}

	/**
	 * get username
	 */
	public String getUserName() {
		return m_userName;
	}

	public void setPassword(String password) throws E911AdminException {
		if (password != null) {
			// Stores the value returned by PasswordUtils.encryptSHA256 and sets hash type 1,
			// keeping the two fields in step.
			m_password = PasswordUtils.encryptSHA256(password);
			setHashType(1);
		} else
			throw new E911AdminException("User Password : null not allowed");
	}

	public void setPasswordEmpty() {
		// Empty string, not null: the literal update then writes Password = '' instead of NULL.
		m_password = "";
	}

	/**
	 * get Password
	 */
	public String getEncryptedPassword() {
		return m_password;
	}

	public void setIsStandard(boolean isStandard) throws E911AdminException {
		m_isStandard = isStandard;
	}

	public boolean getIsStandard() throws E911AdminException {
		return m_isStandard;
	}

	public void setIsRemoteAuth(int isRemoteAuth) {

		m_isRemoteAuth = isRemoteAuth;

	}

	public int getIsRemoteAuth() {
		return m_isRemoteAuth;
	}

	public void setCCMClusterID(String ccmClusterID) {
		if (ccmClusterID != null) {
			ccmClusterID = ccmClusterID.trim();
		}
		m_ccmClusterID = ccmClusterID;
	}

	public String getCCMClusterID() {

		return m_ccmClusterID;
	}

	public void setHashType(int hash_type) {
		m_hash_type = hash_type;

	}

	public int getHashType() {
		return m_hash_type;
	}

	/**
	 * Doubles single quotes so a value can be embedded in a SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so it's becomes it''s inside the quoted literal; null passes
		// through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Write this application user to the database.
	 * 
	 * @throws E911AdminException
	 */
	public void insert() throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		try {
			sql.append(_SQL_INSERT + " ( ");
			sql.append(_PKID + ",");
			sql.append(_USERNAME + ",");
			sql.append(_PASSWORD + ",");
			sql.append(_ISREMOTEAUTHENTICATION + ", ");
			sql.append(_CCMCLUSTERID + ", ");
			sql.append(_HASH_TYPE);
			sql.append(") VALUES ( ");
			// The pkid column gets a fresh id from CERDBManager.getNewId, written unquoted; m_pkid
			// is not used.
			sql.append(CERDBManager.getNewId() + ", ");
			if (m_userName != null) {
				sql.append("'" + escapeSql(m_userName) + "', ");
			} else {
				sql.append(" NULL, ");
			}
			if (m_password != null) {
				sql.append("'" + escapeSql(m_password) + "' ");
			} else {
				sql.append(" NULL ");
			}

			// The remote-auth flag is a number and goes in unquoted between the password and the
			// cluster id.
			sql.append("," + m_isRemoteAuth + ",");

			if (m_ccmClusterID != null) {
				sql.append("'" + escapeSql(m_ccmClusterID) + "' ");
			} else {
				sql.append(" NULL ");
			}

			sql.append("," + m_hash_type);

			sql.append(")");

		} catch (Exception excep) {
			throw new E911AdminException("Application User failed " + excep);
		}
		try {
			// A zero row count throws inside this try; the catch below logs it and rethrows it
			// with the first message appended.
			int result = CERDBManager.getInstance().write(sql.toString());
			_tracer.info("Save of Application user to database return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Failed to write the ApplicationUser data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the ApplicationUser data to DB " + ex);
			throw new E911AdminException("Failed to write the ApplicationUser  data to DB " + ex);
		}
	}

	/**
	 * Write this application user to the database.
	 * 
	 * @throws E911AdminException
	 */
	public void insert(ArrayList paramList) throws E911AdminException {
		// Binds three values as ? markers, in the order user name, password, cluster id; the id,
		// remote-auth flag and hash type stay literal. The whole paramList, including any entries
		// the caller added first, is passed to write.
		StringBuffer sql = new StringBuffer();
		try {
			sql.append(_SQL_INSERT + " ( ");
			sql.append(_PKID + ",");
			sql.append(_USERNAME + ",");
			sql.append(_PASSWORD + ",");
			sql.append(_ISREMOTEAUTHENTICATION + ", ");
			sql.append(_CCMCLUSTERID + ", ");
			sql.append(_HASH_TYPE);
			sql.append(") VALUES ( ");
			sql.append(CERDBManager.getNewId() + ", ");
			if (m_userName != null) {
				sql.append("?,");
				HashMap m1 = new HashMap();
				// Each value is wrapped in a one-entry map keyed by 2; a missing value still adds
				// a map holding null, so list positions keep matching the markers.
				m1.put(2, m_userName);
				paramList.add(m1);
			} else {
				sql.append("?,");
				HashMap m1 = new HashMap();
				m1.put(2, null_str);
				paramList.add(m1);
			}
			if (m_password != null) {
				sql.append("?");
				HashMap m2 = new HashMap();
				m2.put(2, m_password);
				paramList.add(m2);
			} else {
				sql.append("?");
				HashMap m2 = new HashMap();
				m2.put(2, null_str);
				paramList.add(m2);
			}
			sql.append("," + m_isRemoteAuth + ",");

			if (m_ccmClusterID != null) {
				sql.append("?");
				HashMap m3 = new HashMap();
				m3.put(2, m_ccmClusterID);
				paramList.add(m3);
			} else {
				sql.append("?");
				HashMap m3 = new HashMap();
				m3.put(2, null_str);
				paramList.add(m3);
			}
			sql.append("," + m_hash_type);
			sql.append(")");
			_tracer.info("printing sql::: " + sql.toString());
		} catch (Exception excep) {
			throw new E911AdminException("Application User failed " + excep);
		}
		try {
			int result = CERDBManager.getInstance().write(sql.toString(), paramList);
			_tracer.info("Save of Application user to database return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Failed to write the ApplicationUser data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the ApplicationUser data to DB " + ex);
			throw new E911AdminException("Failed to write the ApplicationUser  data to DB " + ex);
		}
	}
	/**
	 * update Application User
	 */
	public void update() throws E911AdminException {

		StringBuffer sql = new StringBuffer();
		try {
			sql.append(_SQL_UPDATE);
			// A null password becomes NULL, while the empty string set by setPasswordEmpty is
			// written as ''.
			if (m_password != null) {
				sql.append(_PASSWORD + " = '" + escapeSql(m_password) + "' ");
			} else {
				sql.append(_PASSWORD + " = NULL ");
			}

			sql.append(", " + _ISREMOTEAUTHENTICATION + " = " + m_isRemoteAuth + ", ");

			// An empty cluster id is written as NULL here, whereas insert stores it as ''.
			if (m_ccmClusterID != null && !m_ccmClusterID.isEmpty()) {
				sql.append(_CCMCLUSTERID + " = '" + escapeSql(m_ccmClusterID) + "' ");
			} else {
				sql.append(_CCMCLUSTERID + " =null");
			}

			sql.append(", " + _HASH_TYPE + " = " + m_hash_type);

			// Rows are matched by user name, so every row with that name is updated; a count of 0
			// means none matched.
			sql.append(" WHERE " + _USERNAME + " = '" + escapeSql(m_userName) + "'");
		} catch (Exception excep) {
			throw new E911AdminException("Update of " + _APPLICATIONUSERTABLE + " node failed " + excep);
		}
		try {
			int result = CERDBManager.getInstance().write(sql.toString());
			_tracer.info("Save of " + _APPLICATIONUSERTABLE + " to database return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB " + ex);
			throw new E911AdminException("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB " + ex);
		}
	}

	/**
	 * update Application User
	 */
	public void update(ArrayList paramList) throws E911AdminException {

		// Binds the password, the cluster id and the user name, in that order, for the three ?
		// markers; the remote-auth flag and hash type stay literal, and null or empty values are
		// handled as in update().
		StringBuffer sql = new StringBuffer();
		try {
			sql.append(_SQL_UPDATE);
			if (m_password != null) {
				sql.append(_PASSWORD + " = ?");
				HashMap m1 = new HashMap();
				m1.put(2, m_password);
				paramList.add(m1);

			} else {
				sql.append(_PASSWORD + " = ? ");
				HashMap m1 = new HashMap();
				m1.put(2, null_str);
				paramList.add(m1);
			}

			sql.append(", " + _ISREMOTEAUTHENTICATION + " = " + m_isRemoteAuth + ", ");

			if (m_ccmClusterID != null && !m_ccmClusterID.isEmpty()) {
				sql.append(_CCMCLUSTERID + " = ?");
				HashMap m2 = new HashMap();
				m2.put(2, m_ccmClusterID);
				paramList.add(m2);

			} else {
				sql.append(_CCMCLUSTERID + " =?");
				HashMap m2 = new HashMap();
				m2.put(2, null_str);
				paramList.add(m2);
			}

			sql.append(", " + _HASH_TYPE + " = " + m_hash_type);

			sql.append(" WHERE " + _USERNAME + " = ?");
			HashMap m3 = new HashMap();
			m3.put(2, m_userName);
			paramList.add(m3);
		} catch (Exception excep) {
			throw new E911AdminException("Update of " + _APPLICATIONUSERTABLE + " node failed " + excep);
		}
		try {
			int result = CERDBManager.getInstance().write(sql.toString(), paramList);
			_tracer.info("Save of " + _APPLICATIONUSERTABLE + " to database return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB ");
			}
		} catch (Exception ex) {
			_tracer.error("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB " + ex);
			throw new E911AdminException("Failed to write the " + _APPLICATIONUSERTABLE + " data to DB " + ex);
		}
	}

	/**
	 * Delete this Application User.
	 * 
	 * @throws E911AdminException
	 */
	public void delete() throws E911AdminException {
		StringBuffer sql = new StringBuffer();

		try {
			// Deletes by user name; a count of 0 throws inside the try and the catch wraps it
			// again, so the final message repeats the failure text.
			sql.append(_SQL_DELETE);
			sql.append(_USERNAME + " = '");
			sql.append(escapeSql(m_userName) + "' ");

			int result = CERDBManager.getInstance().delete(sql.toString());
			_tracer.info("Delete of " + _APPLICATIONUSERTABLE + " from DB return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Delete of " + _APPLICATIONUSERTABLE + " node failed ");
			}
		} catch (Exception ex) {
			_tracer.error("Delete of " + _APPLICATIONUSERTABLE + " node failed " + ex);
			throw new E911AdminException("Delete of " + _APPLICATIONUSERTABLE + " node failed " + ex);
		}
	}

	/**
	 * Delete this Application User.
	 * 
	 * @throws E911AdminException
	 */
	public void delete(ArrayList paramList) throws E911AdminException {
		StringBuffer sql = new StringBuffer();

		try {
			sql.append(_SQL_DELETE);
			// The user name is the only bound value, appended after anything already in paramList.
			sql.append(_USERNAME + " = ");
			sql.append("?");
			HashMap m1 = new HashMap();
			m1.put(2, m_userName);
			paramList.add(m1);

			int result = CERDBManager.getInstance().delete(sql.toString(), paramList);
			_tracer.info("Delete of " + _APPLICATIONUSERTABLE + " from DB return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Delete of " + _APPLICATIONUSERTABLE + " node failed ");
			}
		} catch (Exception ex) {
			_tracer.error("Delete of " + _APPLICATIONUSERTABLE + " node failed " + ex);
			throw new E911AdminException("Delete of " + _APPLICATIONUSERTABLE + " node failed " + ex);
		}
	}
	
	/**
	 * Sets the cluster id and remote flag 1, clears the password to an empty string and runs the
	 * literal update(); the hash type is left unchanged.
	 */
	public void migrateToRemote(String ccmClusterId)
			throws E911AdminException{
		
		setCCMClusterID(ccmClusterId);
		setIsRemoteAuth(1);
		setPasswordEmpty();
		update();
	}
	
/**
 * Same steps as migrateToRemote, but with remote flag 2.
 */
public void migrateToIdp(String ccmClusterId)
			throws E911AdminException{
		
		setCCMClusterID(ccmClusterId);
		setIsRemoteAuth(2);
		setPasswordEmpty();
		update();
	}

	/**
	 * Leaves out pkid and password; if building the text fails, it logs the error and returns a
	 * placeholder string.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		try {

			buf.append("[").append(_APPLICATIONUSERTABLE + ": ").append("Username : " + m_userName)
					.append(" " + _ISSTANDARD + " : " + m_isStandard)
					.append(" IsRemoteAuthentication : " + m_isRemoteAuth)
					.append(" " + _CCMCLUSTERID + " : " + m_ccmClusterID)
					.append(" Hash_Type : " + m_hash_type + "]");
			return buf.toString();
		} catch (Exception ex) {
			_tracer.error(ex.getMessage());
			return "<<" + _APPLICATIONUSERTABLE + " Object Conversion Failed>>";

		}
	}

}

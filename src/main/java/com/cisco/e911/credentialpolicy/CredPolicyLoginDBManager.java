package com.cisco.e911.credentialpolicy;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database access of the credential policy package: the login state of each local user and the
 * helpers through which the package runs its parameterised SQL.
 *
 * Tables and columns used by this package:
 *   CredentialPolicy (one row): maxfailedlogons int, lockoutduration int (minutes, 0 = until
 *     an administrator unlocks), inactivedays int (0 = never), expirydays int (0 = never),
 *     warningdays int, minlength int, previouscredentials int
 *   AppUserCredentialDetails (one row per local user): userfkpkid (ApplicationUser.pkid),
 *     passwordexpired boolean, resetonlogon boolean, failedlogons int, acclocked boolean,
 *     locktime timestamp, inactive boolean, lastaccess timestamp, pwdchangetime timestamp
 *   appUserCredentialHistory: fkpkid (ApplicationUser.pkid), credentialhistory text (";"-ended
 *     SHA-256 hashes of the previous passwords)
 *   ApplicationUser: pkid, Name
 */
public class CredPolicyLoginDBManager
{
	static final E911TracerLog _tracer = E911Tracer.getInstance().newTracer("CER_SYSADMIN");

	static final String _DETAILS_TABLE = "AppUserCredentialDetails";
	static final String _BY_NAME = " WHERE userfkpkid = (SELECT pkid FROM ApplicationUser WHERE lower(Name) = lower(?))";
	static final String _BY_PKID = " WHERE userfkpkid = ?";

	private static final String _SQL_READ = "SELECT resetonlogon, failedlogons, acclocked, locktime, inactive, lastaccess, pwdchangetime, passwordexpired FROM "
			+ _DETAILS_TABLE + _BY_PKID;
	private static final String _SQL_INSERT = "INSERT INTO " + _DETAILS_TABLE
			+ " (userfkpkid, passwordexpired, resetonlogon, failedlogons, acclocked, inactive, lastaccess, pwdchangetime)"
			+ " SELECT pkid, false, ?, 0, false, false, ?, ? FROM ApplicationUser WHERE lower(Name) = lower(?)";

	/**
	 * Returns the login state of the user with this pkid; a user without a row reads as not
	 * locked, not inactive and not to be reset.
	 */
	public LoginCredentialParams getCredentialDetails(String pkid) throws E911AdminException
	{
		LoginCredentialParams params = new LoginCredentialParams();
		ResultSet rs = CERDBManager.getInstance().read(_SQL_READ, params(pkid));
		try
		{
			if (rs != null && rs.next())
			{
				params.found = true;
				params.setResetOnLogon(rs.getBoolean("resetonlogon"));
				params.failedLogons = rs.getInt("failedlogons");
				params.setAccLocked(rs.getBoolean("acclocked"));
				params.lockTime = rs.getTimestamp("locktime");
				params.setInactive(rs.getBoolean("inactive"));
				params.lastAccess = rs.getTimestamp("lastaccess");
				params.pwdChangeTime = rs.getTimestamp("pwdchangetime");
				params.passwordExpired = rs.getBoolean("passwordexpired");
			}
		}
		catch (SQLException e)
		{
			throw new E911AdminException("Failed to read the credential details: " + e);
		}
		finally
		{
			if (rs != null)
			{
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return params;
	}

	/**
	 * Adds the credential row of a new local user; resetOnLogon "t" makes the user change the
	 * password at the next logon.
	 */
	public void insertNewAppUserCredDet(String userName, String resetOnLogon) throws E911AdminException
	{
		Timestamp now = new Timestamp(System.currentTimeMillis());
		write("DELETE FROM " + _DETAILS_TABLE + _BY_NAME, userName);
		write(_SQL_INSERT, Boolean.valueOf("t".equals(resetOnLogon)), now, now, userName);
	}

	/**
	 * Records a new password of the user: sets its reset-on-logon flag and restarts its age.
	 */
	public void updateUserPwdCredDet(String pkid, String resetOnLogon) throws E911AdminException
	{
		write("UPDATE " + _DETAILS_TABLE + " SET resetonlogon = ?, passwordexpired = false, pwdchangetime = ?" + _BY_PKID,
				Boolean.valueOf("t".equals(resetOnLogon)), new Timestamp(System.currentTimeMillis()), pkid);
	}

	/**
	 * Removes the credential row of a user who is no longer local.
	 */
	public static void deleteChange(String userName) throws E911AdminException
	{
		write("DELETE FROM " + _DETAILS_TABLE + _BY_NAME, userName);
	}

	/**
	 * The values as the parameter list of CERDBManager: Integer, String, Boolean or Timestamp
	 * (null binds as a null string).
	 */
	static ArrayList params(Object... values)
	{
		ArrayList list = new ArrayList();
		for (Object v : values)
		{
			HashMap m = new HashMap();
			int type = (v instanceof Integer) ? 1 : (v instanceof Boolean) ? 3 : (v instanceof Timestamp) ? 7 : 2;
			m.put(Integer.valueOf(type), v);
			list.add(m);
		}
		return list;
	}

	/**
	 * Runs an insert, update or delete with these values; returns the row count.
	 */
	static int write(String sql, Object... values) throws E911AdminException
	{
		return CERDBManager.getInstance().write(sql, params(values));
	}
}

package com.cisco.e911.credentialpolicy;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Checks of new passwords against the credential policy, and the password history of the users
 * (table appUserCredentialHistory).
 */
public class CERPasswordValidation
{
	private static final String _HISTORY_TABLE = "appUserCredentialHistory";

	/**
	 * True when the password has min to max characters, no white space, and at least one
	 * lower-case letter, one upper-case letter, one digit and one other character.
	 */
	public static boolean passwdValidationforChar(String password, int min, int max)
	{
		if (password == null || password.length() < min || password.length() > max)
		{
			return false;
		}
		boolean lower = false, upper = false, digit = false, other = false;
		for (char c : password.toCharArray())
		{
			if (Character.isWhitespace(c))
			{
				return false;
			}
			lower |= Character.isLowerCase(c);
			upper |= Character.isUpperCase(c);
			digit |= Character.isDigit(c);
			other |= !Character.isLetterOrDigit(c);
		}
		return lower && upper && digit && other;
	}

	/**
	 * True when the hash is none of the last previous-credential hashes of the history (a
	 * ";"-ended list, oldest first); a null history allows any.
	 */
	public static boolean passwdValidationforLastnGenrations(String sha256Passwd, String credhistory)
	{
		if (credhistory == null || credhistory.isEmpty())
		{
			return true;
		}
		String[] hashes = credhistory.split(";");
		int n = CredentialPolicyDB.getInstance().getPreviousCredential().intValue();
		for (int i = Math.max(0, hashes.length - n); i < hashes.length; i++)
		{
			if (hashes[i].equals(sha256Passwd))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the password history of the user, or null when it has none.
	 */
	public static String readFromDB(String pkid) throws E911AdminException
	{
		ResultSet rs = CERDBManager.getInstance().read("SELECT credentialhistory FROM " + _HISTORY_TABLE + " WHERE fkpkid = ?",
				CredPolicyLoginDBManager.params(pkid));
		try
		{
			return (rs != null && rs.next()) ? rs.getString("credentialhistory") : null;
		}
		catch (SQLException e)
		{
			throw new E911AdminException("Failed to read the password history: " + e);
		}
		finally
		{
			if (rs != null)
			{
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
	}

	/**
	 * Adds the hash to the user's history, keeping the last previous-credential hashes with it.
	 */
	public static boolean addToHistory(String pkid, String sha256Passwd) throws E911AdminException
	{
		String history = readFromDB(pkid);
		if (history == null || history.isEmpty())
		{
			return (history == null) ? insertInDB(pkid, sha256Passwd + ";") : updateInDB(pkid, sha256Passwd + ";");
		}
		String[] hashes = history.split(";");
		int keep = Math.max(0, CredentialPolicyDB.getInstance().getPreviousCredential().intValue() - 1);
		StringBuffer kept = new StringBuffer();
		for (int i = Math.max(0, hashes.length - keep); i < hashes.length; i++)
		{
			kept.append(hashes[i]).append(';');
		}
		return updateInDB(pkid, kept.append(sha256Passwd).append(';').toString());
	}

	public static boolean insertInDB(String pkid, String credhistory) throws E911AdminException
	{
		return CredPolicyLoginDBManager.write("INSERT INTO " + _HISTORY_TABLE + " (fkpkid, credentialhistory) VALUES (?, ?)",
				pkid, credhistory) > 0;
	}

	public static boolean updateInDB(String pkid, String credhistory) throws E911AdminException
	{
		return CredPolicyLoginDBManager.write("UPDATE " + _HISTORY_TABLE + " SET credentialhistory = ? WHERE fkpkid = ?",
				credhistory, pkid) > 0;
	}

	public static void deleteFromDB(String pkid) throws E911AdminException
	{
		CredPolicyLoginDBManager.write("DELETE FROM " + _HISTORY_TABLE + " WHERE fkpkid = ?", pkid);
	}
}

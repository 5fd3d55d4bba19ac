package com.cisco.e911.credentialpolicy;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The credential policy (the row of table CredentialPolicy), read on refresh(). A value of 0
 * turns the rule off.
 */
public class CredentialPolicyDB
{
	private static final String[] COLUMNS = { "maxfailedlogons", "lockoutduration", "inactivedays", "expirydays",
			"warningdays", "minlength", "previouscredentials" };

	private static final CredentialPolicyDB _instance = new CredentialPolicyDB();

	/** The values in the order of COLUMNS. */
	private final int[] values = new int[COLUMNS.length];

	private CredentialPolicyDB()
	{
	}

	public static CredentialPolicyDB getInstance()
	{
		return _instance;
	}

	/**
	 * Reads the policy row; without one the values stay as they are.
	 */
	public synchronized void refresh() throws E911AdminException
	{
		ResultSet rs = CERDBManager.getInstance().read("SELECT * FROM CredentialPolicy", CredPolicyLoginDBManager.params());
		try
		{
			if (rs != null && rs.next())
			{
				for (int i = 0; i < COLUMNS.length; i++)
				{
					values[i] = rs.getInt(COLUMNS[i]);
				}
			}
		}
		catch (SQLException e)
		{
			throw new E911AdminException("Failed to read the credential policy: " + e);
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
	 * Stores new policy values (in the order of getColumns()) and keeps them.
	 */
	public synchronized void save(int[] newValues) throws E911AdminException
	{
		StringBuffer sql = new StringBuffer("UPDATE CredentialPolicy SET ");
		Object[] params = new Object[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++)
		{
			sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(" = ?");
			params[i] = Integer.valueOf(newValues[i]);
		}
		if (CredPolicyLoginDBManager.write(sql.toString(), params) == 0)
		{
			throw new E911AdminException("Failed to write the credential policy to DB");
		}
		System.arraycopy(newValues, 0, values, 0, COLUMNS.length);
	}

	public static String[] getColumns()
	{
		return COLUMNS.clone();
	}

	public synchronized int[] getValues()
	{
		return values.clone();
	}

	/** Failed logons after which an account is locked. */
	public synchronized int getMaxFailedLogons()
	{
		return values[0];
	}

	/** Minutes a locked account stays locked (0: until an administrator unlocks it). */
	public synchronized int getLockoutDuration()
	{
		return values[1];
	}

	/** Days without a logon after which an account is locked as inactive. */
	public synchronized int getInactiveDays()
	{
		return values[2];
	}

	/** Days a password lasts. */
	public synchronized int getExpiryDays()
	{
		return values[3];
	}

	/** Days before expiry from which the user is warned. */
	public synchronized int getWarningDays()
	{
		return values[4];
	}

	public synchronized int getMinLength()
	{
		return values[5];
	}

	/** How many previous passwords may not be used again. */
	public synchronized Integer getPreviousCredential()
	{
		return Integer.valueOf(values[6]);
	}
}

package com.cisco.e911.credentialpolicy;

import java.sql.Timestamp;

/**
 * The login state of one local user (a row of AppUserCredentialDetails). The flags read "t" or
 * "f".
 */
public class LoginCredentialParams
{
	boolean found = false;
	private String resetOnLogon = "f";
	private String accLockStatus = "f";
	private String inactiveStatus = "f";
	int failedLogons = 0;
	Timestamp lockTime = null;
	Timestamp lastAccess = null;
	Timestamp pwdChangeTime = null;
	boolean passwordExpired = false;

	public String getResetOnLogon()
	{
		return resetOnLogon;
	}

	public String getAccLockStatus()
	{
		return accLockStatus;
	}

	public String getInactiveStatus()
	{
		return inactiveStatus;
	}

	void setResetOnLogon(boolean value)
	{
		resetOnLogon = value ? "t" : "f";
	}

	void setAccLocked(boolean value)
	{
		accLockStatus = value ? "t" : "f";
	}

	void setInactive(boolean value)
	{
		inactiveStatus = value ? "t" : "f";
	}
}

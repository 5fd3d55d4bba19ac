/*
 * Serializable holder for one switch port's details on top of the inherited port names; every
 * setter stores its argument as given, with no checks.
 */
package com.cisco.e911.common;

import java.util.HashSet;

/**
 * A switch port with its names, its ERL and the phones found on it.
 */
public class CERPortDetails extends CERPortNameInfo
{
	private static final long serialVersionUID = 1L;

	private String _switchHostName;
	private String _ERLName;
	/**
	 * Starts empty, not null; the getter returns this same set for callers to fill.
	 */
	private HashSet _phoneDetails = new HashSet();

	public String getSwitchHostName()
	{
		return _switchHostName;
	}

	public void setSwitchHostName(String switchHostName)
	{
		_switchHostName = switchHostName;
	}

	public String getERLName()
	{
		return _ERLName;
	}

	public void setERLName(String ERLName)
	{
		_ERLName = ERLName;
	}

	public HashSet getPhoneDetails()
	{
		return _phoneDetails;
	}

	public void setPhoneDetails(HashSet phoneDetails)
	{
		_phoneDetails = phoneDetails;
	}
}

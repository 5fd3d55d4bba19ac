package com.cisco.e911.common;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A switch port with its names, its ERL and the phones found on it.
 */
public class CERPortDetails implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _switchHostName;
	private String _ifName;
	private String _portName;
	private String _portDescription;
	private String _ERLName;
	private HashSet _phoneDetails = new HashSet();

	public String getSwitchHostName()
	{
		return _switchHostName;
	}

	public void setSwitchHostName(String switchHostName)
	{
		_switchHostName = switchHostName;
	}

	public String getIfName()
	{
		return _ifName;
	}

	public void setIfName(String ifName)
	{
		_ifName = ifName;
	}

	public String getPortName()
	{
		return _portName;
	}

	public void setPortName(String portName)
	{
		_portName = portName;
	}

	public String getPortDescription()
	{
		return _portDescription;
	}

	public void setPortDescription(String portDescription)
	{
		_portDescription = portDescription;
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

package com.cisco.e911.common;

import java.io.Serializable;

/**
 * A change the call manager reports for a device: what happened, its call manager, IP address and location.
 */
public class ChangeNtInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _action;
	private String _ccm;
	private String _ipaddress;
	private String _location;

	public String getAction()
	{
		return _action;
	}

	public void setAction(String action)
	{
		_action = action;
	}

	public String getCcm()
	{
		return _ccm;
	}

	public void setCcm(String ccm)
	{
		_ccm = ccm;
	}

	public String getIpaddress()
	{
		return _ipaddress;
	}

	public void setIpaddress(String ipaddress)
	{
		_ipaddress = ipaddress;
	}

	public String getLocation()
	{
		return _location;
	}

	public void setLocation(String location)
	{
		_location = location;
	}
}

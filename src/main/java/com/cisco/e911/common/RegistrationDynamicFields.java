/*
 * Serializable holder for the registration data of one device, every field a String; setters store
 * values as given and getters return them unchanged, null until set.
 */
package com.cisco.e911.common;

import java.io.Serializable;

/**
 * The registration details of a device as the call manager's real-time service reports them.
 */
public class RegistrationDynamicFields implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _devicename;
	private String _ip;
	private String _CCMIp;
	private String _apName;
	private String _bssidwithmask;
	/**
	 * Held as a single String here, while PhoneLocationDetails and E911AccessPoints keep location
	 * details as a Vector of lines, so moving data between them needs a conversion.
	 */
	private String _locationdetails;
	/**
	 * Kept as text exactly as set; this class gives tkEndpointConnection and tkRisstatus no
	 * meaning or range check.
	 */
	private String _tkEndpointConnection;
	private String _tkRisstatus;

	public String getDevicename()
	{
		return _devicename;
	}

	public void setDevicename(String devicename)
	{
		_devicename = devicename;
	}

	public String getIp()
	{
		return _ip;
	}

	public void setIp(String ip)
	{
		_ip = ip;
	}

	public String getCCMIp()
	{
		return _CCMIp;
	}

	public void setCCMIp(String CCMIp)
	{
		_CCMIp = CCMIp;
	}

	public String getApName()
	{
		return _apName;
	}

	public void setApName(String apName)
	{
		_apName = apName;
	}

	public String getBssidwithmask()
	{
		return _bssidwithmask;
	}

	public void setBssidwithmask(String bssidwithmask)
	{
		_bssidwithmask = bssidwithmask;
	}

	public String getLocationdetails()
	{
		return _locationdetails;
	}

	public void setLocationdetails(String locationdetails)
	{
		_locationdetails = locationdetails;
	}

	public String getTkEndpointConnection()
	{
		return _tkEndpointConnection;
	}

	public void setTkEndpointConnection(String tkEndpointConnection)
	{
		_tkEndpointConnection = tkEndpointConnection;
	}

	public String getTkRisstatus()
	{
		return _tkRisstatus;
	}

	public void setTkRisstatus(String tkRisstatus)
	{
		_tkRisstatus = tkRisstatus;
	}
}

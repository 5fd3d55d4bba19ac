/*
 * Serializable holder for where one phone was last seen: string fields for device, addresses,
 * phone type and the access point or port, plus two Vectors, the phone's extensions and its
 * location lines. Unlike the other setters, setExtensions appends rather than replaces, so a phone
 * with several lines is filled by calling it once per line.
 */
package com.cisco.e911.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * Where a phone was last seen: its device, addresses and the access point or switch port it used.
 */
public class PhoneLocationDetails implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _devicename;
	private String _name;
	private String _ip;
	private String _CCMIp;
	private String _phoneType;
	/**
	 * Starts empty and grows only through setExtensions; getExtensions returns this same Vector,
	 * so callers may also change it directly.
	 */
	private Vector<String> _extensions = new Vector<String>();
	private String _fkdevice;
	private String _bssidwithmask;
	private String _portorssid;
	private String _lastseen;
	private String _waplocation;
	/**
	 * Starts empty; setLocationdetails swaps in the caller's Vector whole.
	 */
	private Vector<String> _locationdetails = new Vector<String>();

	public String getDevicename()
	{
		return _devicename;
	}

	public void setDevicename(String devicename)
	{
		_devicename = devicename;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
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

	public String getPhoneType()
	{
		return _phoneType;
	}

	public void setPhoneType(String phoneType)
	{
		_phoneType = phoneType;
	}

	public Vector<String> getExtensions()
	{
		return _extensions;
	}

	/** Adds a line (directory number) of the device. */
	public void setExtensions(String extension)
	{
		// Appends without checking for duplicates or null: calling it twice with "1000" leaves two
		// entries.
		_extensions.addElement(extension);
	}

	public String getFkdevice()
	{
		return _fkdevice;
	}

	public void setFkdevice(String fkdevice)
	{
		_fkdevice = fkdevice;
	}

	public String getBssidwithmask()
	{
		return _bssidwithmask;
	}

	public void setBssidwithmask(String bssidwithmask)
	{
		_bssidwithmask = bssidwithmask;
	}

	public String getPortorssid()
	{
		return _portorssid;
	}

	public void setPortorssid(String portorssid)
	{
		_portorssid = portorssid;
	}

	public String getLastseen()
	{
		return _lastseen;
	}

	public void setLastseen(String lastseen)
	{
		_lastseen = lastseen;
	}

	public String getWaplocation()
	{
		return _waplocation;
	}

	public void setWaplocation(String waplocation)
	{
		_waplocation = waplocation;
	}

	public Vector<String> getLocationdetails()
	{
		return _locationdetails;
	}

	public void setLocationdetails(Vector<String> locationdetails)
	{
		_locationdetails = locationdetails;
	}
}

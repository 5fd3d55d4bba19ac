package com.cisco.e911.common;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A phone as the discovery reports it. As a Comparator it orders phones by MAC address.
 */
public class CERPhoneDetails implements Serializable, Comparator
{
	private static final long serialVersionUID = 1L;

	private String[] _extensions = new String[0];
	private String _ip = "";
	private String _ipv6Address = "";
	private String _phoneType = "";
	private String _macAddress = "";
	private String _ccmIp = "";
	private String _deviceName = "";
	private String _location = "";
	private int _precedence = 0;
	private boolean _energyWiseMode = false;

	public CERPhoneDetails()
	{
	}

	public CERPhoneDetails(String[] extensions, String ip, String phoneType, String macAddress,
			String ccmIp, String deviceName, int precedence)
	{
		setExtensions(extensions);
		_ip = ip;
		_phoneType = phoneType;
		_macAddress = macAddress;
		_ccmIp = ccmIp;
		_deviceName = deviceName;
		_precedence = precedence;
	}

	public CERPhoneDetails(String ip, String[] extensions, String phoneType, String macAddress,
			String ccmIp, String deviceName)
	{
		this(extensions, ip, phoneType, macAddress, ccmIp, deviceName, 0);
	}

	public CERPhoneDetails(CERPhoneDetails other)
	{
		this(other.getExtensions(), other.getIp(), other.getPhoneType(), other.getMacAddress(),
				other.getCCMIp(), other.getDeviceName(), other.getPrecedence());
		_ipv6Address = other.getIpv6Address();
		_location = other.getLocation();
		_energyWiseMode = other.getEnergyWiseMode();
	}

	public String[] getExtensions()
	{
		return _extensions;
	}

	public void setExtensions(String[] extensions)
	{
		_extensions = (extensions == null) ? new String[0] : extensions;
	}

	public String getIp()
	{
		return _ip;
	}

	public void setIp(String ip)
	{
		_ip = ip;
	}

	public String getIpv6Address()
	{
		return _ipv6Address;
	}

	public void setIpv6Address(String ipv6Address)
	{
		_ipv6Address = ipv6Address;
	}

	public String getPhoneType()
	{
		return _phoneType;
	}

	public void setPhoneType(String phoneType)
	{
		_phoneType = phoneType;
	}

	public String getMacAddress()
	{
		return _macAddress;
	}

	public void setMacAddress(String macAddress)
	{
		_macAddress = macAddress;
	}

	public String getCCMIp()
	{
		return _ccmIp;
	}

	public void setCCMIp(String ccmIp)
	{
		_ccmIp = ccmIp;
	}

	public String getDeviceName()
	{
		return _deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		_deviceName = deviceName;
	}

	/**
	 * The name under which the switches report the phone over CDP: the device name in lower case,
	 * or "sep" and the MAC address without separators when the call manager gave no name.
	 */
	public String getTrackedDeviceName()
	{
		if (_deviceName != null && _deviceName.length() > 0)
		{
			return _deviceName.toLowerCase();
		}
		return "sep" + (_macAddress == null ? "" : _macAddress.replaceAll("[-:.]", "").toLowerCase());
	}

	public String getLocation()
	{
		return _location;
	}

	public void setLocation(String location)
	{
		_location = location;
	}

	public int getPrecedence()
	{
		return _precedence;
	}

	public void setPrecedence(int precedence)
	{
		_precedence = precedence;
	}

	/** True while the phone sleeps in the EnergyWise power save plus mode. */
	public boolean getEnergyWiseMode()
	{
		return _energyWiseMode;
	}

	public void setEnergyWiseMode(boolean energyWiseMode)
	{
		_energyWiseMode = energyWiseMode;
	}

	public int compare(Object o1, Object o2)
	{
		String m1 = ((CERPhoneDetails) o1).getMacAddress();
		String m2 = ((CERPhoneDetails) o2).getMacAddress();
		return (m1 == null ? "" : m1).compareToIgnoreCase(m2 == null ? "" : m2);
	}

	/**
	 * The form its readers parse (IPSubnetDetails.formatPhoneBean, EngineDataStore.postPhoneInfoToProxy): the labels
	 * in this order, each extension followed by ", ", for example
	 * "Ext:[1001, ] IP:10.0.0.5 Type:SEP Mac:00-00-00-00-10-01 CCM Ip:10.0.0.1 DevName:SEP000000001001 TrackedDevName:sep000000001001".
	 */
	public String toString()
	{
		StringBuilder ext = new StringBuilder();
		for (String e : _extensions)
		{
			ext.append(e).append(", ");
		}
		return "Ext:[" + ext + "] IP:" + _ip + " Type:" + _phoneType + " Mac:" + _macAddress + " CCM Ip:" + _ccmIp
				+ " DevName:" + _deviceName + " TrackedDevName:" + getTrackedDeviceName();
	}
}

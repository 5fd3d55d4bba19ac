/*
 * Carries one manual phone's settings as plain strings for JAXB and Java serialization; each
 * getter and setter pair is one property, and every field is null until set.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One manually configured phone.
 */
@XmlRootElement(name = "manualphonedetails")
public class ManualPhonesBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The underscore names carry into the property names, such as erl_name and mac_address, and so
	 * into the XML element names.
	 */
	private String erl_name, extension, ip_address, ipv6_address, location, mac_address, type, version;

	public String getErl_name()
	{
		return erl_name;
	}

	public void setErl_name(String erl_name)
	{
		this.erl_name = erl_name;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public String getIp_address()
	{
		return ip_address;
	}

	/**
	 * Stored as given; neither address field is parsed or checked, and both may be set at once.
	 */
	public void setIp_address(String ip_address)
	{
		this.ip_address = ip_address;
	}

	public String getIpv6_address()
	{
		return ipv6_address;
	}

	public void setIpv6_address(String ipv6_address)
	{
		this.ipv6_address = ipv6_address;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getMac_address()
	{
		return mac_address;
	}

	public void setMac_address(String mac_address)
	{
		this.mac_address = mac_address;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}

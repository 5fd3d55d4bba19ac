/*
 * Carries pager alert values as plain strings for JAXB and Java serialization, one property per
 * getter and setter pair, each null until set.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The pager alert settings of this server (from the PagerConfiguration system parameter).
 */
@XmlRootElement(name = "PagerAlertInfo")
public class PagerAlertInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String status, extension, erl, location, server, systemTime, localTime;

	public String getStatus()
	{
		return status;
	}

	/**
	 * Any status text is accepted; no set of values is enforced here.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public String getErl()
	{
		return erl;
	}

	public void setErl(String erl)
	{
		this.erl = erl;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getServer()
	{
		return server;
	}

	/**
	 * Stored as given, with no lookup or check.
	 */
	public void setServer(String server)
	{
		this.server = server;
	}

	/**
	 * Both time fields hold text as supplied; this bean does no formatting, parsing or time zone
	 * conversion.
	 */
	public String getSystemTime()
	{
		return systemTime;
	}

	public void setSystemTime(String systemTime)
	{
		this.systemTime = systemTime;
	}

	public String getLocalTime()
	{
		return localTime;
	}

	public void setLocalTime(String localTime)
	{
		this.localTime = localTime;
	}
}

/*
 * Serializable holder for the three names of a switch port, extended by CERPortDetails; fields
 * start null and setters store values unchecked.
 */
package com.cisco.e911.common;

import java.io.Serializable;

/**
 * The names a switch gives one of its ports.
 */
public class CERPortNameInfo implements Serializable
{
	/**
	 * Set explicitly so Java serialization does not derive the version from the class layout.
	 */
	private static final long serialVersionUID = 1L;

	private String _ifName;
	private String _portName;
	private String _portDescription;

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
}

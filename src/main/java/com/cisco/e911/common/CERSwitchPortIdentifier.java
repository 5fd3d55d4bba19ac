package com.cisco.e911.common;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Names one port of a switch: the switch IP address and the port as "module/port" (the module
 * itself may hold slashes, as in "1/0/12"), and the kind of discovery that found it. Two
 * identifiers are equal when switch, module and port are; as a Comparator it orders by switch
 * IP, then module, then port, comparing numbers as numbers.
 */
public class CERSwitchPortIdentifier implements Serializable, Comparator
{
	private static final long serialVersionUID = 1L;

	private String _ip = "";
	private String _module = "";
	private String _port = "";
	private int _discoveryType = -1;

	public CERSwitchPortIdentifier()
	{
	}

	public CERSwitchPortIdentifier(String ip, String modulePort)
	{
		this(ip, modulePort, -1);
	}

	public CERSwitchPortIdentifier(String ip, String modulePort, int discoveryType)
	{
		_ip = (ip == null) ? "" : ip;
		_module = extractModuleId(modulePort);
		_port = extractPortId(modulePort);
		_discoveryType = discoveryType;
	}

	/** The part of "module/port" before the last slash ("" when there is none). */
	public static String extractModuleId(String modulePort)
	{
		if (modulePort == null)
		{
			return "";
		}
		int i = modulePort.lastIndexOf('/');
		return (i < 0) ? "" : modulePort.substring(0, i).trim();
	}

	/** The part of "module/port" after the last slash (the whole text when there is none). */
	public static String extractPortId(String modulePort)
	{
		if (modulePort == null)
		{
			return "";
		}
		return modulePort.substring(modulePort.lastIndexOf('/') + 1).trim();
	}

	public String getIp()
	{
		return _ip;
	}

	public String getModule()
	{
		return _module;
	}

	public String getPort()
	{
		return _port;
	}

	public int getDiscoveryType()
	{
		return _discoveryType;
	}

	public int compare(Object o1, Object o2)
	{
		CERSwitchPortIdentifier a = (CERSwitchPortIdentifier) o1;
		CERSwitchPortIdentifier b = (CERSwitchPortIdentifier) o2;
		int result = compareParts(a._ip.split("\\."), b._ip.split("\\."));
		if (result == 0)
		{
			result = compareParts(a._module.split("/"), b._module.split("/"));
		}
		if (result == 0)
		{
			result = compareParts(new String[] {a._port}, new String[] {b._port});
		}
		return result;
	}

	private static int compareParts(String[] a, String[] b)
	{
		for (int i = 0; i < a.length && i < b.length; i++)
		{
			int result;
			try
			{
				result = Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i]));
			}
			catch (NumberFormatException e)
			{
				result = a[i].compareTo(b[i]);
			}
			if (result != 0)
			{
				return result;
			}
		}
		return a.length - b.length;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof CERSwitchPortIdentifier))
		{
			return false;
		}
		CERSwitchPortIdentifier other = (CERSwitchPortIdentifier) o;
		return _ip.equals(other._ip) && _module.equals(other._module) && _port.equals(other._port);
	}

	public int hashCode()
	{
		return (_ip + " " + _module + "/" + _port).hashCode();
	}

	public String toString()
	{
		return _ip + " " + _module + "/" + _port;
	}
}

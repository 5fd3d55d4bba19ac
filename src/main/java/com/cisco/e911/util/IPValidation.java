package com.cisco.e911.util;

import java.net.InetAddress;

/**
 * IP address checks and the one stored form of IPv6 addresses.
 */
public class IPValidation
{
	/** True when addr is an IPv6 literal (no name lookup is made). */
	public static boolean isValidInet6Address(String addr)
	{
		if (addr == null || addr.indexOf(':') < 0 || !addr.matches("[0-9A-Fa-f:.]+"))
		{
			return false;
		}
		try
		{
			InetAddress.getByName(addr);
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * An IPv6 literal is returned in the full form without leading zeros, e.g.
	 * "2001:DB8::0001" gives "2001:db8:0:0:0:0:0:1", so equal addresses compare equal.
	 * Anything else (IPv4, host name, wildcard) is returned unchanged.
	 */
	public static String formatIpAddr(String addr)
	{
		if (!isValidInet6Address(addr))
		{
			return addr;
		}
		try
		{
			return InetAddress.getByName(addr).getHostAddress();
		}
		catch (Exception ex)
		{
			return addr;
		}
	}
}

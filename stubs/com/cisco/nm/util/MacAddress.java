// Stand-in for the platform's network utility library (not served by any registry here): MAC address text forms.
package com.cisco.nm.util;

public class MacAddress
{
	/**
	 * The device id written as MAC text: its characters in pairs joined by "-", case kept, e.g.
	 * "001A2B3C4D5E" gives "00-1A-2B-3C-4D-5E" and "zab12" gives "za-b1-2".
	 */
	public static String deviceIdToMac(String deviceId)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < deviceId.length(); i += 2)
		{
			if (i > 0)
			{
				sb.append('-');
			}
			sb.append(deviceId, i, Math.min(i + 2, deviceId.length()));
		}
		return sb.toString();
	}

	/** The MAC as a CDP device id carries it: without separators, e.g. "00-1a-2b-3c-4d-5e" gives "001a2b3c4d5e". */
	public static String getCDPForm(String mac)
	{
		return mac.replaceAll("[-:.]", "");
	}
}

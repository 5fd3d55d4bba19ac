// Stand-in for the platform's network utility library (not served by any registry here): maps call manager host
// names to IP addresses. The hosts of each configured list ("tag=value" pairs joined by ":") are resolved when
// the list is set; other names are resolved on first use.
package com.cisco.nm.util;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class UCMHostTracker
{
	private static final UCMHostTracker INSTANCE = new UCMHostTracker();

	private final ConcurrentHashMap<String, String> hostToIp = new ConcurrentHashMap<String, String>();

	public static UCMHostTracker getInstance()
	{
		return INSTANCE;
	}

	public void setCCMConfigParams(String[] ccmList)
	{
		if (ccmList == null)
		{
			return;
		}
		for (String entry : ccmList)
		{
			for (String pair : entry.split(":"))
			{
				int eq = pair.indexOf('=');
				String v = (eq < 0 ? pair : pair.substring(eq + 1)).trim();
				if (!v.isEmpty())
				{
					resolve(v);
				}
			}
		}
	}

	private String resolve(String host)
	{
		String ip = hostToIp.get(host);
		if (ip == null)
		{
			try
			{
				ip = InetAddress.getByName(host).getHostAddress();
				hostToIp.put(host, ip);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return ip;
	}

	/** The IP of the call manager named by host or IP; the value itself when it does not resolve. */
	public String retrieveUCMIPValue(String hostOrIp)
	{
		if (hostOrIp == null || hostOrIp.trim().isEmpty())
		{
			return hostOrIp;
		}
		String ip = resolve(hostOrIp.trim());
		return ip == null ? hostOrIp : ip;
	}

	/** The IP when the name resolves, otherwise the host name as given. */
	public String retrieveUCMIPValueORHost(String host)
	{
		return retrieveUCMIPValue(host);
	}
}

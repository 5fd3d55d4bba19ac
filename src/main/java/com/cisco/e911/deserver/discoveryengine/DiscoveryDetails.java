package com.cisco.e911.deserver.discoveryengine;

import java.util.Hashtable;

/**
 * Discovery facts shared by the discovery side.
 */
public class DiscoveryDetails
{
	/**
	 * Maps each IPv4 subnet mask ("255.255.255.0") to its precedence: 1 for the narrowest mask
	 * (/32) up to 33 for 0.0.0.0, so a phone matched by several subnets belongs to the narrowest.
	 */
	public static final Hashtable<String, Integer> subnetmask = new Hashtable<String, Integer>();

	static
	{
		for (int bits = 32; bits >= 0; bits--)
		{
			long mask = (bits == 0) ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
			String text = ((mask >> 24) & 255) + "." + ((mask >> 16) & 255) + "." + ((mask >> 8) & 255) + "." + (mask & 255);
			subnetmask.put(text, Integer.valueOf(33 - bits));
		}
	}
}

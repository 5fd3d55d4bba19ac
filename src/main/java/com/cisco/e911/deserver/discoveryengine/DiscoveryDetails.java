package com.cisco.e911.deserver.discoveryengine;

import com.cisco.e911.systemadmin.E911AdminModel;

import java.util.Hashtable;

/**
 * Discovery facts shared by the discovery side.
 */
public class DiscoveryDetails
{
	/**
	 * Maps each IPv4 subnet mask ("255.255.255.0") to its precedence: 1 for the narrowest mask
	 * (/32) up to 33 for 0.0.0.0, so a phone matched by several subnets belongs to the narrowest.
	 * It is the admin model's own table.
	 */
	public static final Hashtable<String, Integer> subnetmask = E911AdminModel.subnetmask;
}

package com.cisco.e911.systemadmin;

import java.io.Serializable;

/**
 * One SNMP v2 setting of the admin screens: the switch (target), its read community, and the
 * timeout and retries, all held as the text the page posts.
 */
public class E911SnmpParams implements Serializable
{
	public String target = "";
	public String readCommunity = "";
	public String timeout = "";
	public String retries = "";

	public String getTarget()
	{
		return target;
	}

	public String getReadCommunity()
	{
		return readCommunity;
	}

	public String getTimeout()
	{
		return timeout;
	}

	public String getRetries()
	{
		return retries;
	}
}

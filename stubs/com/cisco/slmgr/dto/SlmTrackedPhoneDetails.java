// Stand-in for the smart-licensing manager library (not served by any registry here): one tracked phone reported for licence use.
package com.cisco.slmgr.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class SlmTrackedPhoneDetails implements java.io.Serializable
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A new, empty record. */
	public static SlmTrackedPhoneDetails instance()
	{
		return new SlmTrackedPhoneDetails();
	}

	public void setDevname(String v)
	{
		values.put("Devname", v);
	}

	public void setIpAddress(String v)
	{
		values.put("IpAddress", v);
	}

	public void setIpv6Address(String v)
	{
		values.put("Ipv6Address", v);
	}

	public void setMacAddress(String v)
	{
		values.put("MacAddress", v);
	}

	public void setPhoneExt(String v)
	{
		values.put("PhoneExt", v);
	}

	public void setType(String v)
	{
		values.put("Type", v);
	}

	public String toString()
	{
		return "SlmTrackedPhoneDetails" + values;
	}
}

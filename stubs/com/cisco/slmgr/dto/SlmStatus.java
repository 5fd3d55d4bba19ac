// Stand-in for the smart-licensing manager library (not served by any registry here): one licence entitlement's status.
package com.cisco.slmgr.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class SlmStatus implements java.io.Serializable
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A new, empty record. */
	public static SlmStatus instance()
	{
		return new SlmStatus();
	}

	public void setName(String v)
	{
		values.put("Name", v);
	}

	public void setStatus(String v)
	{
		values.put("Status", v);
	}

	public void setTag(String v)
	{
		values.put("Tag", v);
	}

	public String toString()
	{
		return "SlmStatus" + values;
	}
}

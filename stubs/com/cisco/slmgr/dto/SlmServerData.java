// Stand-in for the smart-licensing manager library (not served by any registry here): the licence server connection record.
package com.cisco.slmgr.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class SlmServerData implements java.io.Serializable
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A new, empty record. */
	public static SlmServerData instance()
	{
		return new SlmServerData();
	}

	public void setPKID(String v)
	{
		values.put("PKID", v);
	}

	public void setSN(String v)
	{
		values.put("SN", v);
	}

	public void setUUID(String v)
	{
		values.put("UUID", v);
	}

	public void setmProxyIP(String v)
	{
		values.put("mProxyIP", v);
	}

	public void setmProxyPort(String v)
	{
		values.put("mProxyPort", v);
	}

	public void setmTransportGatewayURL(String v)
	{
		values.put("mTransportGatewayURL", v);
	}

	public void setmTransportType(String v)
	{
		values.put("mTransportType", v);
	}

	public void setmTransportURL(String v)
	{
		values.put("mTransportURL", v);
	}

	public String toString()
	{
		return "SlmServerData" + values;
	}
}

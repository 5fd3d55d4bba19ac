// Stand-in for the smart-licensing manager library (not served by any registry here): its message texts. The
// stand-in carries none, so a lookup gives the key itself.
package com.cisco.slmgr.utils;

public class SLMProperties
{
	public static String getStringValue(String key)
	{
		return key;
	}
}

// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

/**
 * Version of the stand-in library: 12.5.
 */
public class CiscoJtapiVersion
{
	public int getMajorVersion()
	{
		return 12;
	}

	public int getMinorVersion()
	{
		return 5;
	}
}

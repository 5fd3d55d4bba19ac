// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

public class CiscoRegistrationException extends Exception
{
	public CiscoRegistrationException()
	{
	}

	public CiscoRegistrationException(String s)
	{
		super(s);
	}
}

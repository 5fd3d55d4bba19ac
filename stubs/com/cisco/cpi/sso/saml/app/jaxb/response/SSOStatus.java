// Stand-in for the platform's single sign-on library (not served by any registry here): a node's SSO state code.
package com.cisco.cpi.sso.saml.app.jaxb.response;

public class SSOStatus
{
	/** 0: disabled. The stand-in has no SSO, so this is the only state it reports. */
	public static final int DISABLED = 0;

	public int getStatusCode()
	{
		return DISABLED;
	}
}

// Stand-in for the platform's single sign-on library (not served by any registry here): a node's SSO status:
// disabled, no metadata imported or exported, never tested.
package com.cisco.cpi.sso.saml.app.jaxb.response;

public class SSOStatusGroup
{
	public SSOStatus getSSOStatus()
	{
		return new SSOStatus();
	}

	public long getIdPTimeStamp()
	{
		return 0;
	}

	public long getSpTimeStamp()
	{
		return 0;
	}

	public long getTestTimeStamp()
	{
		return 0;
	}

	public boolean isTestStatus()
	{
		return false;
	}
}

// Stand-in for the platform's single sign-on library (not served by any registry here): a node's answer.
package com.cisco.cpi.sso.saml.app.jaxb.response;

public class Response
{
	public SSOStatusGroup getSSOStatusGroup()
	{
		return new SSOStatusGroup();
	}
}

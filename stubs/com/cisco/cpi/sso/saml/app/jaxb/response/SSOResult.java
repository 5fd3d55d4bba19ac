// Stand-in for the platform's single sign-on library (not served by any registry here): the result of an SSO
// request to one node. The stand-in reports SSO disabled, and any change refused as not configured.
package com.cisco.cpi.sso.saml.app.jaxb.response;

public class SSOResult
{
	private final int errorCode;
	private final String errorDesc;

	public SSOResult(int errorCode, String errorDesc)
	{
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public Response getResponse()
	{
		return new Response();
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	/** Null when the request succeeded. */
	public String getErrorDesc()
	{
		return errorDesc;
	}
}

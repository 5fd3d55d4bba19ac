package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This is the class corresponding to the AXL doAuthenticateUser request, to check a user's
 * name and password with CUCM.
 */
public class AXLDoAuthenticate extends AXLObject
{
	private String userName = null;
	private String password = null;
	private boolean userAuthenticated = false;

	public AXLDoAuthenticate(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public boolean isUserAuthenticated()
	{
		return userAuthenticated;
	}

	@Override
	public String formAXLRequest()
	{
		// The password is part of this request, so the request itself is not traced.
		return AXLGetInfrastructureDevice.envelope("doAuthenticateUser", getCUCMVersion(),
				"<userid>" + AXLGetInfrastructureDevice.escape(userName) + "</userid>"
				+ "<password>" + AXLGetInfrastructureDevice.escape(password) + "</password>");
	}

	/**
	 * The user is authenticated when the response says userAuthenticated "true".
	 */
	@Override
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		String status = AXLGetInfrastructureDevice.firstText(AXLUtils.getResponseDocument(axlResponse), "userAuthenticated");
		if (status == null)
		{
			AXLConnection._tracer.error("No response for doAuthenticateUser request");
			throw new E911AdminException("No response for doAuthenticateUser request");
		}
		userAuthenticated = status.trim().equalsIgnoreCase("true");
		if (AXLConnection._tracer.isDebugEnabled())
		{
			AXLConnection._tracer.debug("AXLDoAuthenticate.parseAXLResponse user = " + userName + "; authenticated = " + userAuthenticated);
		}
	}
}

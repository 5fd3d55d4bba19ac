// Stand-in for the smart-licensing manager library (not served by any registry here): the answer to a request.
package com.cisco.slmgr.dto;

import com.cisco.nesla.agent.SmartAgentStatusCode;
import com.cisco.slmgr.utils.SLMStatusCode;

public class SapResponse
{
	private final SmartAgentStatusCode mStatusCode;
	private final SLMStatusCode mSlmStatusCode;
	private final String mStatusMessage;

	public SapResponse(SmartAgentStatusCode statusCode, SLMStatusCode slmStatusCode, String statusMessage)
	{
		mStatusCode = statusCode;
		mSlmStatusCode = slmStatusCode;
		mStatusMessage = statusMessage;
	}

	public SmartAgentStatusCode getmStatusCode()
	{
		return mStatusCode;
	}

	public SLMStatusCode getmSlmStatusCode()
	{
		return mSlmStatusCode;
	}

	public String getmStatusMessage()
	{
		return mStatusMessage;
	}

	public String toString()
	{
		return "SapResponse[" + mStatusCode + ", " + mSlmStatusCode + ", " + mStatusMessage + "]";
	}
}

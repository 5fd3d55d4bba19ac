// Stand-in for the smart-licensing manager client (not served by any registry here). No licensing agent or
// licence server is reachable from this machine, so every request is refused as undeliverable and the product
// stays unregistered and unauthorised.
package com.cisco.slmgr.sap.client;

import com.cisco.nesla.agent.SmartAgentStatusCode;
import com.cisco.slmgr.dto.SapResponse;
import com.cisco.slmgr.utils.SLMStatusCode;

public class SapRpcClient
{
	private static final SapRpcClient INSTANCE = new SapRpcClient();

	public static SapRpcClient getInstance()
	{
		return INSTANCE;
	}

	private SapResponse refused()
	{
		return new SapResponse(SmartAgentStatusCode.ErrorCommSend, SLMStatusCode.Failure,
				"No smart licensing agent is available on this server; the product is not registered.");
	}

	public SapResponse initCommunication()
	{
		return refused();
	}

	public SapResponse registerProduct(String token, boolean force, boolean cliRequest)
	{
		return refused();
	}

	public SapResponse deregisterProduct(boolean cliRequest)
	{
		return refused();
	}

	public SapResponse renewRegistration(boolean cliRequest)
	{
		return refused();
	}

	public SapResponse renewAuthorization(boolean cliRequest)
	{
		return refused();
	}

	public SapResponse requestEntitlement()
	{
		return refused();
	}
}

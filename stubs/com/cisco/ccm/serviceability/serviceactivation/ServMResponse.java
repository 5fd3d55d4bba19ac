// Stand-in for the platform's service activation library (not served by any registry here): the answer of the
// service manager: return code (0 done, -1 failed) and the services it reports on.
package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

public class ServMResponse
{
	private final int returnCode;
	private final Vector<ServiceInfo> serviceInfoList;

	ServMResponse(int returnCode, Vector<ServiceInfo> serviceInfoList)
	{
		this.returnCode = returnCode;
		this.serviceInfoList = serviceInfoList;
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public Vector<ServiceInfo> getServiceInfoList()
	{
		return serviceInfoList;
	}
}

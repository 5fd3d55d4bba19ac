// Stand-in for the platform's service activation library (not served by any registry here): a service, its
// modules, and its status: 0 running, 1 stopped.
package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

public class ServiceInfo
{
	public static final int RUNNING = 0;
	public static final int STOPPED = 1;

	private String serviceName;
	private int serviceStatus = STOPPED;

	public void setServiceName(String name)
	{
		serviceName = name;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	/** The stand-in's service manager goes by the service name alone, so the modules are not kept. */
	public void setModuleList(Vector modules)
	{
	}

	void setServiceStatus(int status)
	{
		serviceStatus = status;
	}

	public int getServiceStatus()
	{
		return serviceStatus;
	}
}

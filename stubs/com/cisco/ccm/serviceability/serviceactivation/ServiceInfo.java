// Stand-in for the platform's service activation library (not served by any registry here): a service, its
// modules, and its status: 0 running, 1 stopped.
package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

public class ServiceInfo
{
	public static final int RUNNING = 0;
	public static final int STOPPED = 1;

	private String serviceName;
	private Vector moduleList = new Vector();
	private int serviceStatus = STOPPED;

	public void setServiceName(String name)
	{
		serviceName = name;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public void setModuleList(Vector modules)
	{
		moduleList = modules;
	}

	public Vector getModuleList()
	{
		return moduleList;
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

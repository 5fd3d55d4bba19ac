// Stand-in for the platform's service activation library (not served by any registry here): starts and stops a
// service through ServiceMgrCommunicator.
package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

public class ControlCenter
{
	public static final int START = 0;
	public static final int STOP = 1;
	public static final int STARTED = 5;
	public static final int STOPPED = 6;
	public static final int FAILED = -1;

	/** op 0 starts and op 1 stops the service; gives 5 when it runs after a start, 6 when stopped after a stop, else -1. */
	public int controlService(int op, String serviceName)
	{
		ServiceInfo s = new ServiceInfo();
		s.setServiceName(serviceName);
		Vector<ServiceInfo> v = new Vector<ServiceInfo>();
		v.add(s);
		ServMResponse r = new ServiceMgrCommunicator().doServicesControl(op == START ? "Start" : "Stop", v);
		int status = r.getServiceInfoList().get(0).getServiceStatus();
		if (op == START && status == ServiceInfo.RUNNING)
		{
			return STARTED;
		}
		if (op == STOP && status == ServiceInfo.STOPPED)
		{
			return STOPPED;
		}
		return FAILED;
	}
}

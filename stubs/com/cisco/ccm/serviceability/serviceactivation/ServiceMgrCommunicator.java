// Stand-in for the platform's service activation library (not served by any registry here). It answers for this
// machine: a service runs when a process on it has a command line containing the service's marker, which is the
// setting "e911.service.<service name>" or else the service name itself. "Stop" ends those processes (never this
// JVM); "Start" runs the command in the setting "e911.service.start.<service name>", and fails when none is set,
// since the stand-in knows no other way to start a platform service. A setting is a system property, else a line
// of etc/PlatformServices.properties (system property e911.platform.services names another file), which names
// this machine's services.
package com.cisco.ccm.serviceability.serviceactivation;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class ServiceMgrCommunicator
{
	private static String setting(String key, String def)
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("e911.platform.services", "etc/PlatformServices.properties")))
		{
			p.load(in);
		}
		catch (Exception e)
		{
		}
		return System.getProperty(key, p.getProperty(key, def));
	}

	private static List<ProcessHandle> processesOf(String serviceName)
	{
		String marker = setting("e911.service." + serviceName, serviceName);
		long self = ProcessHandle.current().pid();
		List<ProcessHandle> l = new ArrayList<ProcessHandle>();
		ProcessHandle.allProcesses().forEach(p ->
		{
			String cmd = p.info().commandLine().orElse("");
			if (p.pid() != self && cmd.contains(marker))
			{
				l.add(p);
			}
		});
		return l;
	}

	private static ServiceInfo statusOf(String serviceName)
	{
		ServiceInfo s = new ServiceInfo();
		s.setServiceName(serviceName);
		s.setServiceStatus(processesOf(serviceName).isEmpty() ? ServiceInfo.STOPPED : ServiceInfo.RUNNING);
		return s;
	}

	/** Status of the given services; an empty list asks for those named by the system property e911.services. */
	public ServMResponse getServiceStatus(Vector services)
	{
		Vector<ServiceInfo> out = new Vector<ServiceInfo>();
		if (services.isEmpty())
		{
			for (String name : setting("e911.services", "").split(","))
			{
				if (!name.trim().isEmpty())
				{
					out.add(statusOf(name.trim()));
				}
			}
		}
		for (Object o : services)
		{
			out.add(statusOf(((ServiceInfo) o).getServiceName()));
		}
		return new ServMResponse(0, out);
	}

	/** action is "Start" or "Stop"; the return code is 0 when every service was handled, else -1. */
	public ServMResponse doServicesControl(String action, Vector services)
	{
		int rc = 0;
		Vector<ServiceInfo> out = new Vector<ServiceInfo>();
		for (Object o : services)
		{
			String name = ((ServiceInfo) o).getServiceName();
			try
			{
				if ("Stop".equalsIgnoreCase(action))
				{
					for (ProcessHandle p : processesOf(name))
					{
						p.destroy();
						p.onExit().get(10, java.util.concurrent.TimeUnit.SECONDS);
					}
				}
				else
				{
					String cmd = setting("e911.service.start." + name, null);
					if (cmd == null)
					{
						rc = -1;
					}
					else if (processesOf(name).isEmpty())
					{
						new ProcessBuilder("/bin/sh", "-c", cmd).inheritIO().start();
						Thread.sleep(1000);
					}
				}
			}
			catch (Exception e)
			{
				rc = -1;
			}
			out.add(statusOf(name));
		}
		return new ServMResponse(rc, out);
	}
}

package com.cisco.e911.serviceability;

import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.e911.serviceability.snmp.E911ServiceabilityModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Model for the Service Activation and Control Center pages: the server chosen and the services listed.
 */
public class CERServiceModel
{
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	/**
	 * Puts the server list and the selection state in the context as E911ServiceabilityModel.setDefaults does
	 * (serverVector, index, status), and the chosen server's host name as "selectedserver", in the context and
	 * the session ("" when none). True when the request's id chooses a server: "1" the primary, any other value
	 * but "0" the backup.
	 */
	public static boolean setDefaults(WebContext context, HttpServletRequest req, HttpSession session)
	{
		_tracer.debug("Inside CERServiceModel.setDefaults()");
		boolean set = E911ServiceabilityModel.setDefaults(context, req);
		String server = null;
		if (set)
		{
			if ("1".equals(req.getParameter("id")))
				server = E911ServiceabilityModel.getPrimaryServer();
			else
				server = E911ServiceabilityModel.getBackupServer();
		}
		if (server == null)
			server = "";
		session.setAttribute("selectedserver", server);
		context.put("selectedserver", server);
		return set;
	}

	/**
	 * Reads the services named in fileName, one a line (blank lines and lines starting with '#' are left out),
	 * and returns them in file order as ServiceInfo objects with their current status from the service manager
	 * (0 running, 1 stopped). A file that cannot be read gives an empty list.
	 */
	public static Vector generateServiceList(String fileName)
	{
		Vector services = new Vector();
		try (BufferedReader br = new BufferedReader(new FileReader(fileName)))
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
				{
					ServiceInfo service = new ServiceInfo();
					service.setServiceName(line);
					services.add(service);
				}
			}
		}
		catch (IOException e)
		{
			_tracer.error("Cannot read the service list " + fileName + ": " + e);
		}
		// An empty request would ask the service manager for its own default list.
		if (services.isEmpty())
			return services;
		return new ServiceMgrCommunicator().getServiceStatus(services).getServiceInfoList();
	}
}

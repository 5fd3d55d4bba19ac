package com.cisco.e911.serviceability;

import com.cisco.ccm.serviceability.serviceactivation.ControlCenter;
import com.cisco.e911.serviceability.snmp.E911ServiceabilityModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Control Center: shows the status of the services of the service list and starts, stops or restarts those
 * chosen.
 */
public class CERHandleServices
{
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		context.put("servicevector", CERServiceModel.generateServiceList(CERHandleServiceActivation.fileName));
		return "E911ServiceControl.wm";
	}

	/**
	 * Without a server chosen (id) only the server choice is shown. Otherwise the action in "actionname"
	 * (START, STOP or RESTART) is carried out on each service named in "services", one after the other; the
	 * services it failed on go in "failedservices". Then the status of every service is shown.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		_tracer.debug("Inside CERHandleServices.handle()");
		context.put("action", "");
		if (!CERServiceModel.setDefaults(context, req, session))
			return "E911ServiceControl.wm";

		String action = req.getParameter("actionname");
		String[] selected = req.getParameterValues("services");
		if (action != null && selected != null)
		{
			ControlCenter cc = new ControlCenter();
			Vector failed = new Vector();
			for (int i = 0; i < selected.length; i++)
			{
				boolean ok = true;
				_tracer.info(action + " service " + selected[i]);
				// 1 stops the service and 6 reports it stopped; 0 starts it and 5 reports it started.
				if (action.equals("STOP") || action.equals("RESTART"))
					ok = cc.controlService(1, selected[i]) == 6;
				if (ok && (action.equals("START") || action.equals("RESTART")))
					ok = cc.controlService(0, selected[i]) == 5;
				if (!ok)
				{
					_tracer.error("Failed to " + action + " service " + selected[i]);
					failed.add(selected[i]);
				}
			}
			context.put("action", action);
			context.put("failedservices", failed);
		}
		return view(context, req, res, session);
	}
}

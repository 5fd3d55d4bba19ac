/*
 * Looks up where a phone is located, by extension and device name, for a debugging page. On the
 * "get" action, handle asks the SystemUpdateManager instance for the location. It records the
 * outcome in the context as "phonelocation", an "action-status" code, or both. Every call ends by
 * rendering the page through view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleDebuggerTool {

	        private static E911TracerLog _tracer = null;

		public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		return "cerdebuggertool.wm";
		}

		/*
		 * static method to handle the phone location lookup
		 */
		public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		String actionName = E911HandleUtil.getActionName(req);

		// If the lookup throws, this empty object stays in place and is still put into the context
		// as the location, alongside the failure status.
		CERPhoneLocationDetails phLoc = new CERPhoneLocationDetails("","");

		if (actionName.equals("get")) {

		String ext = req.getParameter("callerext");
		String deviceName = req.getParameter("devicename");

		try {
		phLoc =  SystemUpdateManager.getInstance().getLocationForPhone(ext,deviceName,"");
		} catch (Exception exp) {
		_tracer.error("Failed to get Phone Location " + exp.getMessage());
		// The exception message decides the status: exactly "E911AdminExcpetion" gives
		// LookupFailed, and any other message, including null, gives ConnectFailed.
		if ("E911AdminExcpetion".equals(exp.getMessage()))
		context.put("action-status", "LookupFailed");
		else
		context.put("action-status", "ConnectFailed");
	}

	_tracer.debug("Phone Location Got from Server " + phLoc);

	// A lookup that returns null is reported as a connection failure, and no location is put into
	// the context.
	if (phLoc == null)
	context.put("action-status", "ConnectFailed");
	else
	context.put("phonelocation", phLoc);
	}

	return view(context, req, res, session);
	}
}

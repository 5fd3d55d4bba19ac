package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 *  This class is used to handle request to list all VHM Phones records with paging information.
 * 
 */

public class CERHandleVHMPhoneList {
	/**
	 * This function is used to handle the request for List VHM Phones records
	 * with page parameters.
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param res
	 *            HttpServletResponse response
	 * @param session
	 *            HttpSession for the request
	 * @return the name of the template to render
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleVHMPhoneList.view()");

		String field = req.getParameter("findBy");
		if (field == null) {
			context.put("vhmphoneaction", "nosearch");
			context.put("startat", "");
			context.put("end", "");
			context.put("lastrec", "");
			context.put("last", "");
			context.put("page", "");
		} else {
			setSearchDetails(context, req, session);
			setPageDetails(context, req, session);
			E911AdminModel.searchVHMPhone(session);

			// Get VHM phone list records
			Vector data = (Vector) session.getAttribute("vhmphonelist");
			if (data == null) {
				data = new Vector();
			}
			context.put("vhmlist", data);

			String lp = (String) session.getAttribute("lastpage");
			if (lp == null) {
				lp = "0";
			}
			String pg = (String) session.getAttribute("curpage");
			if (pg == null) {
				pg = "0";
			}
			String lastrec = (String) session.getAttribute("vhmtotal");
			if (lastrec == null) {
				lastrec = "";
			}
			String end = (String) session.getAttribute("pageend");
			if (end == null) {
				end = "";
			}
			String start = (String) session.getAttribute("pagestart");

			context.put("startat", "" + start);
			context.put("end", end);
			context.put("lastrec", lastrec);
			context.put("last", lp);
			context.put("page", pg);
			context.put("vhmphoneaction", "list");
		}
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("Manual Config Phones data fetch status :" + ops);

		// If status is LDAP failure redirect user to the error page
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		return "cervhmphonelist.wm";

	}

	/**
	 * This function is used to handle the delete and view requests on the
	 * VHM Phones list.
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param res
	 *            HttpServletResponse response
	 * @param session
	 *            HttpSession for the request
	 * @return the name of the template to render
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleVHMPhoneList.handle()");

		// Get action type from the request
		String actionName = E911HandleUtil.getActionName(req);

		String status = " ";

		if (actionName.equals("delete")) {

			// Get selected MAC address from Request
			String selmac = req.getParameter("selectedmac");

			// Store it in the session
			session.setAttribute("selectedmac", selmac);

			E911AdminModel.deleteVHMPhone(session);

			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";
			}
			status = ops;
		}

		if (actionName.equals("view")) {
			return CERHandleVHMPhone.handle(context, req, res, session);
		}

		context.put("op-status", status);
		_tracer.info("VHM Phone List opertaion status :" + status);
		return view(context, req, res, session);
	}

	/**
	 * This function is used to get the page size and start page information
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param session
	 *            HttpSession for the request
	 */
	private static void setPageDetails(WebContext context,
			HttpServletRequest req, HttpSession session) {

		// Get page information if any
		String str = req.getParameter("pagesize");
		int size = 0;
		try {

			size = Integer.parseInt(str.trim());

		} catch (Exception ex) {
			size = 0;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Save the information in the session
		session.setAttribute("pagesize", (new Integer(size)));

		str = req.getParameter("startat");
		int start = 1;
		try {
			start = Integer.parseInt(str.trim());
		} catch (Exception ex) {
			start = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Store the information in the session
		session.setAttribute("startat", (new Integer(start)));

		// put it in the context also
		context.put("startat", "" + start);
		context.put("pagesize", "" + size);
	}

	/**
	 * This function is used to get the search information from the request.
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param session
	 *            HttpSession for the request
	 */
	private static void setSearchDetails(WebContext context,
			HttpServletRequest req, HttpSession session) {
		// Get search parameters
		String field = req.getParameter("findBy");

		// Set to extension in case it is null
		if (field == null) {
			field = "extension";
		}
		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}
		String type = req.getParameter("match");

		// Convert match type to integer
		int mode = 1;
		try {
			mode = Integer.parseInt(type.trim());

		} catch (Exception ex) {
			mode = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Create the object and set the search parameter
		SearchObj sob = new SearchObj();
		sob.field = field;
		sob.match = mode;
		sob.value = ext.trim().toLowerCase();

		// Save it in the session
		session.setAttribute("vhmsearchparameter", sob);
		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);

	}

	public static E911TracerLog _tracer = null;

}

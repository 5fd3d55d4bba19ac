/*
 * Renders and dispatches the search form for manually configured analog phones. handle first
 * refreshes analog data from the admin model, then routes on the action name. A "search" action
 * runs each submitted form parameter through the XSS check and, if all pass, goes to
 * CERHandleAnalogList. A "new" action goes to CERHandleAnalog, and anything else falls back to
 * view. view echoes the search fields into the template context with defaults, and an
 * "LDAPFailure" opstatus in the session sends it to the error page instead.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAnalogSearch {

	/*
	 * static method to load the analog page
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleAnalogSearch.view()");

		// Missing parameters fall back to defaults (search by extension, empty value), so the form
		// always re-renders with a field and a value.
		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}

		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}

		String type = req.getParameter("match");
		// A missing or non-numeric match leaves mode at 1. For example, " 3 " is trimmed and gives
		// 3, while "abc" throws, is logged and resets mode to 1.
		int mode = 1;
		try {
			if (type != null) {
				mode = Integer.parseInt(type.trim());
			}
		} catch (Exception ex) {
			mode = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		String pageSizeText = req.getParameter("pagesize");
		// Page size follows the same pattern with a default of 20, used both when the parameter is
		// absent and when it fails to parse.
		int size = 20;
		try {
			if (pageSizeText != null) {
				size = Integer.parseInt(pageSizeText.trim());
			}
		} catch (Exception ex) {
			size = 20;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		context.put("pagesize", "" + size);
		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);

		context.put("hashMatch", E911Defaults._analog_Search_Match);

		context.put("pagesizelist", E911Defaults._page_Size);

		// opstatus is set elsewhere and read here from the session. Only the exact value
		// "LDAPFailure" diverts to the error page; a missing value is treated as a blank status.
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("Manual Config Phones data fetch status :" + ops);
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// status of the user license
		context.put("user_license_exhausted",
				new Boolean(E911AdminModel._isUserLicenseExhausted));

		return "CERAnalogSearch.wm";
	}

	/*
	 * static method to handle various actions for CERAnalog Config
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleAnalogSearch.handle()");

		// Refresh analog data for any changes
		try {
			// The refresh must succeed before any action runs. A failure ends the request on the
			// database error page without handling the action.
			E911AdminModel.refreshAnalogData();
		} catch (E911AdminException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		String actionName = E911HandleUtil.getActionName(req);

		if (actionName.equals("search")) {
			String formname = req.getParameter("formname");
			String hiddenaction = req.getParameter("hiddenaction");
			String findBy = req.getParameter("findBy");
			String match = req.getParameter("match");
			String value = req.getParameter("value");
			String pagesize = req.getParameter("pagesize");
			// One slot per checked parameter. A slot stays null when its parameter is absent, and
			// the loop below treats null as passing.
			String[] result = new String[6];

			if (formname != null)
				result[0] = E911AdminModel.xssValidationCheck(formname,
						"Manuallly Configured Page");
			if (hiddenaction != null)
				result[1] = E911AdminModel.xssValidationCheck(hiddenaction,
						"Manuallly Configured Page");
			if (findBy != null)
				result[2] = E911AdminModel.xssValidationCheck(findBy,
						"Manuallly Configured Page");
			if (match != null)
				result[3] = E911AdminModel.xssValidationCheck(match,
						"Manuallly Configured Page");
			if (value != null)
				result[4] = E911AdminModel.xssValidationCheck(value,
						"Manuallly Configured Page");
			if (pagesize != null)
				result[5] = E911AdminModel.xssValidationCheck(pagesize,
						"Manuallly Configured Page");

			// Any single check returning "error.wm" rejects the whole search before the list
			// handler sees the request.
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null && result[i].equals("error.wm")) {
					return "error.wm";
				}
			}
			return (CERHandleAnalogList.handle(context, req, res, session));
		} 
		else if (actionName.equals("new")) {
			return (CERHandleAnalog.handle(context, req, res, session));
		} 
		else {
			// Any action name other than "search" or "new" redisplays the form.
			return (CERHandleAnalogSearch.view(context, req, res, session));
		}

	}

	/*
	 * Loggging reference
	 */
	public static E911TracerLog _tracer = null;

}

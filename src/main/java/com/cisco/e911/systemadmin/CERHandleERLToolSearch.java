/*
 * Renders and dispatches the ERL tool search form. view echoes the findBy, value, match and
 * pagesize parameters into the context with defaults and adds the match options and the page size
 * list. It shows the error page when the session opstatus is "LDAPFailure". On the "search"
 * action, handle runs each submitted parameter through the XSS check, sets "initialLoad" to "true"
 * and delegates to CERHandleERLToolList; any other action redisplays the form.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleERLToolSearch {

	/*
	 * static method to handle various actions
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleERLToolSearch.view()");

		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}

		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}

		String type = req.getParameter("match");
		// match defaults to 1 and pagesize to 20, whether the value is missing or fails to parse.
		// For example, pagesize "abc" is logged and gives 20.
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

		// The match options come from the same defaults table the analog search page uses.
		context.put("hashMatch", E911Defaults._analog_Search_Match);

		context.put("pagesizelist", E911Defaults._page_Size);

		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("ERL Tool Phones data fetch status :" + ops);
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cererltoolsearch.wm";
	}

	/*
	 * static method to handle various actions
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleERLToolSearch.handle()");

		String actionName = E911HandleUtil.getActionName(req);
		// Each slot holds one parameter's check result and stays null when that parameter is
		// absent, which the loop below treats as passing.
		String[] result = new String[6];

		if (actionName.equals("search")) {
			String formname = req.getParameter("formname");
			String hiddenaction = req.getParameter("hiddenaction");
			String findBy = req.getParameter("findBy");
			String match = req.getParameter("match");
			String value = req.getParameter("value");
			String pagesize = req.getParameter("pagesize");

			if (formname != null)
				result[0] = E911AdminModel.xssValidationCheck(formname,
						"ERL Tool Page");
			if (hiddenaction != null)
				result[1] = E911AdminModel.xssValidationCheck(hiddenaction,
						"ERL Tool Page");
			if (findBy != null)
				result[2] = E911AdminModel.xssValidationCheck(findBy,
						"ERL Tool Page");
			if (match != null)
				result[3] = E911AdminModel.xssValidationCheck(match,
						"ERL Tool Page");
			if (value != null)
				result[4] = E911AdminModel.xssValidationCheck(value,
						"ERL Tool Page");
			if (pagesize != null)
				result[5] = E911AdminModel.xssValidationCheck(pagesize,
						"ERL Tool Page");

			// One failed check stops the search before any session state is changed.
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null && result[i].equals("error.wm")) {
					return "error.wm";
				}
			}
			// This must be set before the list handler runs, because its view fetches all phones
			// only while this flag is "true".
			session.setAttribute("initialLoad", "true");
			return (CERHandleERLToolList.handle(context, req, res, session));

		} else {
			return (CERHandleERLToolSearch.view(context, req, res, session));
		}
	}

	/*
	 * reference required for logging
	 */
	public static E911TracerLog _tracer = null;

}

package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 *  This class is used to handle the request for VHM Phones search view
 * 
 */

public class CERHandleVHMPhoneSearch {
	/**
	 * This function is used to handle the request for the VHM Phones search
	 * view.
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
		_tracer.debug("Inside CERHandleVHMPhoneSearch.view()");

		// Get the field, value and the match information
		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}
		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}
		String type = req.getParameter("match");
		int mode = 1;
		try {
			mode = Integer.parseInt(type.trim());

		} catch (Exception ex) {
			mode = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Get the page size parameter
		String str = req.getParameter("pagesize");
		int size = 20;
		try {

			size = Integer.parseInt(str.trim());

		} catch (Exception ex) {
			size = 20;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Save information in the Webcontext
		context.put("pagesize", "" + size);
		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);

		context.put("hashMatch", E911Defaults._vhmphone_Search_Match);
		context.put("pagesizelist", E911Defaults._page_Size);

		// Get the status from session
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("VHM Phones data fetch status :" + ops);

		// If status is LDAP failure redirect to error page
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// Pass the user license exhausted flag to the view
		context.put("user_license_exhausted",
				new Boolean(E911AdminModel._isUserLicenseExhausted));

		return "cervhmphonesearch.wm";
	}

	/**
	 * This function is used to handle the search and new requests from the
	 * VHM Phones search view.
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
		_tracer.debug("Inside CERHandleVHMPhoneSearch.handle()");
		try {
			// Force a refesh of data
			E911AdminModel.refreshVHMPhonesData();
		} catch (E911AdminException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// Get the action type
		String actionName = E911HandleUtil.getActionName(req);

		if (actionName.equals("search")) {

			// Validate the request parameters against XSS
			String formname = req.getParameter("formname");
			String hiddenaction = req.getParameter("hiddenaction");
			String findBy = req.getParameter("findBy");
			String match = req.getParameter("match");
			String value = req.getParameter("value");
			String pagesize = req.getParameter("pagesize");
			String[] result = new String[6];

			if (formname != null)
				result[0] = E911AdminModel.xssValidationCheck(formname,
						"Synthetic Phones");
			if (hiddenaction != null)
				result[1] = E911AdminModel.xssValidationCheck(hiddenaction,
						"Synthetic Phones");
			if (findBy != null)
				result[2] = E911AdminModel.xssValidationCheck(findBy,
						"Synthetic Phones");
			if (match != null)
				result[3] = E911AdminModel.xssValidationCheck(match,
						"Synthetic Phones");
			if (value != null)
				result[4] = E911AdminModel.xssValidationCheck(value,
						"Synthetic Phones");
			if (pagesize != null)
				result[5] = E911AdminModel.xssValidationCheck(pagesize,
						"synthetic Phones");

			for (int i = 0; i < result.length; i++)
				if (result[i] != null && result[i].equals("error.wm"))
					return "error.wm";

			// Load List data
			return CERHandleVHMPhoneList.handle(context, req, res, session);

		}

		if (actionName.equals("new")) {
			return CERHandleVHMPhone.handle(context, req, res, session);
		}
		return view(context, req, res, session);
	}

	public static E911TracerLog _tracer = null;

}

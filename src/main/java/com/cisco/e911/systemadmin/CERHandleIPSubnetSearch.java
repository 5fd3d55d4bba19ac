/*
 * Front page of IP subnet administration. handle refreshes the subnet data and then routes by
 * action name. A search goes to the list handler once its parameters pass script-content
 * screening, and a new-subnet request goes to the single-subnet handler. Any other action renders
 * the search form through view. view fills the form with the submitted or default criteria, the
 * match and page-size option lists, and the license flag, unless the last operation reported a
 * database failure.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleIPSubnetSearch {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetSearch.view()");

		// Search Details
		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}

		// Search Value
		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}

		// Search match
		String type = req.getParameter("match");
		// Match mode 1 and page size 20 are used when the parameter is missing, empty or not a
		// number.
		int mode = 1;
		try {
			if (type != null && !type.equals("")) {
				mode = Integer.parseInt(type.trim());
			}
		} catch (Exception ex) {
			mode = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		// Page Size
		String str = req.getParameter("pagesize");
		int size = 20; // default
		try {
			if (str != null && !str.equals("")) {
				size = Integer.parseInt(str.trim());
			}
		} catch (Exception ex) {
			size = 20; // default
			_tracer.error(_tracer.getStackTrace(ex));
		}

		context.put("pagesize", "" + size);
		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);
		context.put("hashMatch", E911Defaults._ipsubnet_Search_Match);
		context.put("pagesizelist", E911Defaults._page_Size);

		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}

		// Log details
		_tracer.info("IP Subnet fetch status :" + ops);

		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// Read from a static field of the model, so the flag is the same for every session.
		context.put(
			"user_license_exhausted",
			new Boolean(E911AdminModel._isUserLicenseExhausted));
		
		return "ceripsubnetsearch.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetSearch.handle()");

		try {
			// A refresh failure ends the request with the database error page before any action is
			// looked at.
			E911AdminModel.refreshIPSubnetData();
		} catch (E911AdminException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		String actionName = E911HandleUtil.getActionName(req);
		if (actionName.equals("search")) {
			/**
			* Checks for Cross Site Scripting Error in Request Parameter  
			* starts
			*/ 
			String formname = req.getParameter("formname");
			String hiddenaction = req.getParameter("hiddenaction");
			String findBy = req.getParameter("findBy");
			String match = req.getParameter("match");
			String value = req.getParameter("value");
			String pagesize = req.getParameter("pagesize");
			
			// One slot per parameter. A slot stays null when its parameter is absent, so the loop
			// below skips it.
			String[] result = new String[6];

			if(formname != null)
				result[0] = E911AdminModel.xssValidationCheck(formname,"IP Subnet Page");
			if(hiddenaction != null)
				result[1] = E911AdminModel.xssValidationCheck(hiddenaction,"IP Subnet Page");
			if(findBy != null)
				result[2] = E911AdminModel.xssValidationCheck(findBy,"IP Subnet Page");
			if(match != null)
				result[3] = E911AdminModel.xssValidationCheck(match,"IP Subnet Page");
			if(value != null)
				result[4] = E911AdminModel.xssValidationCheck(value,"IP Subnet Page");
			if(pagesize != null)
				result[5] = E911AdminModel.xssValidationCheck(pagesize,"IP Subnet Page");
			
			for(int i=0;i<result.length;i++)
			{
				// Any slot holding error.wm blocks the whole search, e.g. a rejected value
				// parameter stops it even if findBy passes.
				if (result[i] != null && result[i].equals("error.wm")) {
					return "error.wm";
				}
			}
			/**
			* Checks for Cross Site Scripting Error in Request Parameter  
			* ends
			*/
			
			return CERHandleIPSubnetList.handle(context, req, res, session);
		}
		// Any action other than search or new, including none, shows the form.
		if (actionName.equals("new")) {
			return CERHandleIPSubnet.handle(context, req, res, session);
		}
		return view(context, req, res, session);
	}

	public static E911TracerLog _tracer = null;

}

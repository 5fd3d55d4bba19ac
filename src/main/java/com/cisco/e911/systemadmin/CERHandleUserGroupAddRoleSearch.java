/*
 * Renders the search form used to pick roles for a user group. view rejects input that fails the
 * XSS check, fills the form fields from the request with defaults, adds the match-type and
 * page-size choices from E911Defaults, and shows the error page when the session's opstatus is
 * LDAPFailure. handle sends the search action to CERHandleUserGroupAddRoleList.handle, so results
 * appear on the list page, and renders this form for any other action.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupAddRoleSearch {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );
	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddRoleSearch.view()");
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		// Defaults: findBy "extension", value "", and match 1 when match is missing or not a
		// number.
		String field = req.getParameter("findBy");
		if(field==null)
			field="extension";

		String ext = req.getParameter("value");
		if(ext==null)
			ext="";

		String type = req.getParameter("match");
		int mode=1;
		try {
			mode =Integer.parseInt(type.trim());
		}
        catch (Exception ex) {
            mode = 1;
            _tracer.error(_tracer.getStackTrace(ex));
        }

		String str = req.getParameter("pagesize");
		// Page size defaults to 20 here, so "50" gives 50 while a missing or non-numeric value
		// gives 20.
		int size=20;
		try {
			size = Integer.parseInt(str.trim());	
		}	
		catch (Exception ex) {		
			size=20;
	      _tracer.error(_tracer.getStackTrace(ex));
		}

		context.put("pagesize",""+size);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
		context.put("hashMatch",E911Defaults._role_Search_Match);
		context.put("pagesizelist",E911Defaults._page_Size);
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("Role data fetch status :" + ops);
		if(ops.equals("LDAPFailure")) { //check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergroupaddrolesearch.wm";
	}

	private static boolean hasInvalidInput(HttpServletRequest req) {
		// Only the four fields this form submits are checked; startat belongs to the list page.
		String[] names = {"findBy","value","match","pagesize"};
		for(int i=0;i<names.length;i++) {
			String v = req.getParameter(names[i]);
			if(v != null && "error.wm".equals(E911AdminModel.xssValidationCheck(v,"User Group Page"))) {
				return true;
			}
		}
		return false;
	}
	
	public static String handle(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddRoleSearch.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		// The list handler ends in its own view, which validates the request again with its own
		// parameter set.
		if(actionName.equals("search")) {
			return CERHandleUserGroupAddRoleList.handle(context,req,res,session);
		}
		else {
			return view(context,req,res,session);
		}
	}
}

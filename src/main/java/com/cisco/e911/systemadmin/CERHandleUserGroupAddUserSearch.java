/*
 * Renders the search form used to pick users for a user group. view rejects input that fails the
 * XSS check, fills the form from the request with defaults, adds the user match types and page
 * sizes from E911Defaults, and shows the error page when the session's opstatus is LDAPFailure.
 * handle passes the search action to CERHandleUserGroupAddUserList.handle and renders this form
 * for any other action.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupAddUserSearch {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );
	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddUserSearch.view()");
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		String field = req.getParameter("findBy");
		if(field==null)
			field="extension";

		String ext = req.getParameter("value");
		if(ext==null)
			ext="";


		String type = req.getParameter("match");
		int mode=1;
		// A missing match stays 1 without logging; only a non-numeric value is logged before
		// falling back to 1.
		if(type!=null) {
			try {
				mode = Integer.parseInt(type.trim());	
			}	
			catch (Exception ex) {		
				mode=1;
		      _tracer.error(_tracer.getStackTrace(ex));
			}
		}
		String str = req.getParameter("pagesize");
		// Page size defaults to 20: "10" gives 10, while a missing or unparsable value gives 20.
		int size=20;
		if(str!=null) {
			try {
				size = Integer.parseInt(str.trim());	
			}	
			catch (Exception ex) {		
				size=20;
		      _tracer.error(_tracer.getStackTrace(ex));
			}
		}

		context.put("pagesize",""+size);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
		context.put("hashMatch",E911Defaults._user_Search_Match);
		context.put("pagesizelist",E911Defaults._page_Size);
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("User data fetch status :" + ops);
		if(ops.equals("LDAPFailure")) { //check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergroupaddusersearch.wm";
	}

	private static boolean hasInvalidInput(HttpServletRequest req) {
		// startat is left out because this form does not submit it.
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
		_tracer.debug("Inside CERHandleUserGroupAddUserSearch.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		// Results are shown by the user list handler, whose view checks the request again.
		if(actionName.equals("search")) {
			return CERHandleUserGroupAddUserList.handle(context,req,res,session);
		}
		else {
			return view(context,req,res,session);
		}
	}
}

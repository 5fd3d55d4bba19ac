/*
 * Renders the user group search form and routes its actions. view rejects input that fails the XSS
 * check, fills the form from the request with defaults, adds the user-group match types and page
 * sizes from E911Defaults, and shows the error page when the session's opstatus is LDAPFailure.
 * handle checks the submitted fields and passes the search action to
 * CERHandleUserGroupList.handle, sends the new action to CERHandleUserGroup.handle, and renders
 * the form for anything else.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupSearch {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );
	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupSearch.view()");
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		String field = req.getParameter("findBy");
		// Defaults: findBy "extension" and value "" when they are absent.
		if(field==null)
			field="extension";

		String ext = req.getParameter("value");
		if(ext==null)
			ext="";


		String type = req.getParameter("match");
		int mode=1;
		try {
			// A missing match is set to 1 with a debug entry; a non-numeric one is logged as an
			// error and also gives 1.
			if(type == null){
				mode=1;
				_tracer.debug( " the value of type is :"+type);
			}else{
				mode = Integer.parseInt(type.trim());	
			}
		}	
		catch (Exception ex) {		
			mode=1;
	     _tracer.error(_tracer.getStackTrace(ex));
		}
		String str = req.getParameter("pagesize");
		int size=20;
		try {
			// Page size falls back to 20 the same way, so "30" gives 30 and "abc" gives 20.
			if(str == null){
				size=20;
				_tracer.debug(" the value of str is " +str);
			}else{
				size = Integer.parseInt(str.trim());	
			}
		}	
		catch (Exception ex) {		
			size=20;
	    _tracer.error(_tracer.getStackTrace(ex));
		}

		context.put("pagesize",""+size);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
		context.put("hashMatch",E911Defaults._user_group_Search_Match);
		context.put("pagesizelist",E911Defaults._page_Size);
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("User Group data fetch status :" + ops);
		if( ops.equals("LDAPFailure")){//check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergroupsearch.wm";
	}

	private static boolean hasInvalidInput(HttpServletRequest req) {
		// Only the four fields shown on the form are checked on a plain render.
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
		_tracer.debug("Inside CERHandleUserGroupSearch.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		if(actionName.equals("search")) {
			// The search path also checks formname and hiddenaction, which the list page's own
			// check does not cover, so all six submitted fields pass the XSS check before the list
			// handler runs.
			String formname = req.getParameter("formname");
			String hiddenaction = req.getParameter("hiddenaction");
            String findBy = req.getParameter("findBy");				
			String match = req.getParameter("match");
			String value =req.getParameter("value");
			String pagesize = req.getParameter("pagesize");
			// One slot per parameter; an absent parameter leaves its slot null, and the loop below
			// skips it.
			String result[] = new String[6];
			if(formname !=null) 
				result[0] = E911AdminModel.xssValidationCheck(formname ,"User Group Page");
			if(hiddenaction!=null)
				result[1] = E911AdminModel.xssValidationCheck(hiddenaction,"User Group Page");
			if(findBy !=null)
				result[2] = E911AdminModel.xssValidationCheck(findBy,"User Group Page");
			if(match !=null)
				result[3] = E911AdminModel.xssValidationCheck(match ,"User Group Page");
			if(value!=null)
				result[4] = E911AdminModel.xssValidationCheck(value,"User Group Page");
			if(pagesize !=null) 
				result[5] = E911AdminModel.xssValidationCheck(pagesize ,"User Group Page");
			// reject the request if any parameter failed the XSS check
			for(int i=0;i<result.length;i++) {
				if(result[i] != null){
					if(result[i].equals("error.wm"))
						return "error.wm";
				}
			}
			// The list handler's view checks the paging fields again before it searches.
			return CERHandleUserGroupList.handle(context,req,res,session);
		}
		else if(actionName.equals("new")) {
			return CERHandleUserGroup.handle(context,req,res,session);
		}
		else {
			return view(context,req,res,session);
		}
	}
}

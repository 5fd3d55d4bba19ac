/*
 * Serves the popup that lists users to add to a user group. handle clears the session's isClose
 * flag, and for the addinguser action stores the names parsed from the xyz parameter as the
 * session's names and sets isClose to true, then renders through view. view rejects input that
 * fails the XSS check, then either shows an empty unsearched page or saves the search criteria and
 * paging in the session, calls E911AdminModel.searchuser and copies userlist, usertotal and the
 * page values from the session into the context. An LDAPFailure opstatus routes to the error page.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupAddUserList {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );
	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddUserList.view()");
		// Checked before any session write, so rejected input cannot change the stored search
		// state.
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		String isClose=(String)session.getAttribute("isClose");
		context.put("isClose",isClose);
		String field = req.getParameter("findBy");
		// Without findBy nothing has been searched, so every paging field is blank and the list is
		// empty.
		if(field==null) {
			context.put("useraction","nosearch");
			context.put("startat","");
			context.put("end","");
			context.put("lastrec","");
			context.put("last","");
			context.put("page","");
			context.put("userlist",new Vector());
		}
		else {
			// The criteria and page settings go into the session before searchuser is called, so
			// the session holds this request's values when the search runs.
			setSearchDetails(context,req,session);
			setPageDetails(context,req,session);
			E911AdminModel.searchuser(session);
			// Missing results fall back to an empty Vector, and missing last or current page
			// numbers fall back to "0".
			Vector data = (Vector)session.getAttribute("userlist");
			if(data==null) {
				data=new Vector();
			}
			context.put("userlist",data);	
			String lp = (String)session.getAttribute("lastpage");
			if(lp==null) {
				lp="0";
			}
			String pg = (String)session.getAttribute("curpage");
			if(pg==null) {
				pg="0";
			}
			String lastrec = (String)session.getAttribute("usertotal");
			if(lastrec == null) {
				lastrec="";
			}
			String end =(String)session.getAttribute("pageend");
			if(end == null) {
				end ="";
			}
			String start =(String)session.getAttribute("pagestart");
			context.put("startat",""+start);
			context.put("end",end);
			context.put("lastrec",lastrec);
			context.put("last",""+lp);
			context.put("page",""+pg);
			context.put("useraction","list"); 
		}	
		// opstatus is checked after either branch, so it applies even when no search ran.
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("User data fetch status :" + ops);
		if(ops.equals("LDAPFailure")) { //check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergroupadduserlist.wm";
	}

	public static String handle(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddUserList.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		String status=" ";
		// Reset on every submit; only addinguser leaves it "true" for view to pass to the
		// template.
		session.setAttribute("isClose","false");
		if(actionName.equals("addinguser")) {
				String names =req.getParameter("xyz");
				// An empty xyz value keeps the names already in the session.
				if(!"".equals(names)){
					Vector newusers = E911AdminModel.parseString(names);
					session.setAttribute("names",newusers);
				}
				session.setAttribute("isClose","true");
		}
		context.put("op-status", status);
		_tracer.info("User List opertaion status :" + status);
		return view(context,req,res,session);
	}

	/**
	 * Any present parameter that xssValidationCheck answers with "error.wm" rejects the request;
	 * absent ones are skipped.
	 */
	private static boolean hasInvalidInput(HttpServletRequest req) {
		String[] names = {"findBy","value","match","pagesize","startat"};
		for(int i=0;i<names.length;i++) {
			String v = req.getParameter(names[i]);
			if(v != null && "error.wm".equals(E911AdminModel.xssValidationCheck(v,"User Group Page"))) {
				return true;
			}
		}
		return false;
	}

	private static void setPageDetails(WebContext context,HttpServletRequest req,HttpSession session) {
		String str = req.getParameter("pagesize");
		int size=0;
		// A missing pagesize stays 0 without a log entry; a non-numeric one is logged and also
		// becomes 0.
		if(str!=null) {
			try {
				size = Integer.parseInt(str.trim());	
			}	
			catch (Exception ex) {		
				size=0;
		      _tracer.error(_tracer.getStackTrace(ex));
			}
		}
		session.setAttribute("pagesize",new Integer(size));
			
		str = req.getParameter("startat");
		int start=1;
		// startat follows the same rule with 1 as its default, so "4" gives 4 and "x" gives 1.
		if(str!=null) {
			try {
				start = Integer.parseInt(str.trim());	
			}	
			catch (Exception ex) {		
				start=1;
		     _tracer.error(_tracer.getStackTrace(ex));
			}
		}
		session.setAttribute("startat",new Integer(start));
		
		context.put("startat",""+start);
		context.put("pagesize",""+size);
	}	

	private static void setSearchDetails(WebContext context,HttpServletRequest req,HttpSession session) {
		String field = req.getParameter("findBy");
		if(field==null) {
			field="extension";
		}

		String ext = req.getParameter("value");
		if(ext==null)
			ext="";

		String type = req.getParameter("match");
		int mode=1;
		try {
			mode = Integer.parseInt(type.trim());	
		}	
		catch (Exception ex) {		
			mode=1;
	     _tracer.error(_tracer.getStackTrace(ex));
		}
		SearchObj sob = new SearchObj();
		sob.field=field;
		sob.match=mode;
		// The session gets the trimmed value; the context keeps it as typed for redisplay.
		sob.value=ext.trim();
		session.setAttribute("usersearchparameter",sob);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
	}	

}

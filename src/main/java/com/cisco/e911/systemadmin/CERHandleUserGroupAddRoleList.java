/*
 * Serves the popup that lists roles to add to a user group. handle runs on a submit: it clears the
 * session's isClose flag, and for the addingrole action stores the names parsed from the xyz
 * parameter as the session's rolenames and sets isClose to true, then renders through view. view
 * rejects input that fails the XSS check, then either shows an empty unsearched page or stores
 * search and paging settings in the session, calls E911AdminModel.searchrole and copies the list
 * and paging values from the session into the context. An LDAPFailure opstatus sends view to the
 * error page.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupAddRoleList {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );

	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddRoleList.view()");
		// Validation runs before anything is written to the session, so a rejected request leaves
		// the stored search and paging state as it was.
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		String isClose=(String)session.getAttribute("isClose");
		context.put("isClose",isClose);
		String field = req.getParameter("findBy");
		// No findBy means no search was submitted, so the paging fields are blanked and an empty
		// list is shown without running a query.
		if(field==null) {
			context.put("roleaction","nosearch");
			context.put("startat","");
			context.put("end","");
			context.put("lastrec","");
			context.put("last","");
			context.put("page","");
			context.put("rolelist",new Vector());
		}
		else {
			// Both setters write to the session before searchrole is called, so the session holds
			// this request's criteria, page size and start row when the search runs.
			setSearchDetails(context,req,session);
			setPageDetails(context,req,session);
			E911AdminModel.searchrole(session);
			// Each value read back after the search gets a fallback: a missing list becomes an
			// empty Vector and a missing last or current page becomes "0".
			Vector data = (Vector)session.getAttribute("rolelist");
			if(data==null) {
				data=new Vector();
			}
			context.put("rolelist",data);	
			String lp = (String)session.getAttribute("lastpage");
			if(lp==null) {
				lp="0";
			}
			String pg = (String)session.getAttribute("curpage");
			if(pg==null) {
				pg="0";
			}
			String lastrec = (String)session.getAttribute("roletotal");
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
			context.put("roleaction","list"); 
		}	
		// The opstatus check follows both branches, so it also applies when no search was run.
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("Role data fetch status :" + ops);
		if(ops.equals("LDAPFailure")) {						//check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergroupaddrolelist.wm";
	}

	public static String handle(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupAddRoleList.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		String status=" ";
		// Reset on every submit, so only an addingrole action leaves isClose as "true" when view
		// copies it into the context.
		session.setAttribute("isClose","false");
		if(actionName.equals("addingrole")) {
				String names =req.getParameter("xyz");
				// An empty xyz value leaves the session's existing rolenames in place.
				if(!"".equals(names)){
					Vector newroles = E911AdminModel.parseString(names);
					session.setAttribute("rolenames",newroles);
				}
				session.setAttribute("isClose","true");
		}
		context.put("op-status", status);
		_tracer.info("Role List opertaion status :" + status);
		return view(context,req,res,session);
	}

	/**
	 * Returns true as soon as xssValidationCheck maps any present parameter to "error.wm"; absent
	 * parameters are skipped.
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
		// A missing or non-numeric pagesize is logged and becomes 0; " 25 " parses to 25, "abc"
		// gives 0.
		try {
			size = Integer.parseInt(str.trim());	
		}	
		catch (Exception ex) {		
			size=0;
	        _tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("pagesize",new Integer(size));
			
		str = req.getParameter("startat");
		int start=1;
		// startat falls back to 1 the same way, so "3" gives 3 and a missing value gives 1.
		try {
			start = Integer.parseInt(str.trim());	
		}	
		catch (Exception ex) {		
			start=1;
		   _tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("startat",new Integer(start));
		
		context.put("startat",""+start);
		context.put("pagesize",""+size);
	}	

	private static void setSearchDetails(WebContext context,HttpServletRequest req,HttpSession session) {
		String field = req.getParameter("findBy");
		if(field==null) {
			// The session copy of value is trimmed, while the context keeps the text as typed so
			// the form redisplays it unchanged.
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
		sob.value=ext.trim();
		session.setAttribute("rolesearchparameter",sob);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
	}	

}

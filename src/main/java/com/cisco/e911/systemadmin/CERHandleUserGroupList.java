/*
 * Drives the user group list page. handle deletes a group on the delete action, using the
 * session's userGroupname and reporting the resulting opstatus as op-status; it hands the view
 * action to CERHandleUserGroup.handle and renders through view otherwise. view rejects input that
 * fails the XSS check, then either shows an unsearched page or stores search and paging settings
 * in the session, calls E911AdminModel.searchuserGroup and copies userGrouplist, the total read
 * from usertotal and the page values from the session into the context. An LDAPFailure opstatus
 * routes view to the error page.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroupList {
	public static E911TracerLog _tracer = E911AdminModel.getTracer( );
	public static String view(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupList.view()");
		// Validation comes before any session write, so rejected input leaves the stored search as
		// it was.
		if(hasInvalidInput(req)) {
			return "error.wm";
		}
		String field = req.getParameter("findBy");
		// Without findBy no search has run, so the paging fields are blanked and searchuserGroup
		// is not called.
		if(field==null) {
			context.put("userGroupaction","nosearch");
			context.put("startat","");
			context.put("end","");
			context.put("lastrec","");
			context.put("last","");
			context.put("page","");
		}
		else {
			// The criteria and paging go into the session first, so the session holds this
			// request's values when searchuserGroup runs.
			setSearchDetails(context,req,session);
			setPageDetails(context,req,session);
			E911AdminModel.searchuserGroup(session);
			// Missing results become an empty Vector and missing page numbers become "0".
			Vector data = (Vector)session.getAttribute("userGrouplist");
			if(data==null) {
				data=new Vector();
			}
			context.put("userGrouplist",data);	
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
			context.put("userGroupaction","list"); 
		}	
		// opstatus is checked after either branch, so it applies even when no search ran.
		String ops = (String)session.getAttribute("opstatus");
		if(ops==null) {
			ops=" ";
		}
		_tracer.info("User Group data fetch status :" + ops);
		if(ops.equals("LDAPFailure")) {//check for failure -if failure go to error page
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
		return "cerusergrouplist.wm";
	}

	public static String handle(WebContext context,HttpServletRequest req,
            HttpServletResponse res,HttpSession session) {
		_tracer.debug("Inside CERHandleUserGroupList.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		String status=" ";
		if( actionName.equals("delete") ) {
			// The chosen group name is put in the session before deleteuserGroup is called, and
			// the session's opstatus afterwards becomes the status shown on the redrawn list.
			String seluserGroup=req.getParameter("userGroupname");
			session.setAttribute("userGroupname",seluserGroup);
			E911AdminModel.deleteuserGroup(session);		
			String ops = (String)session.getAttribute("opstatus");
			if(ops==null) {
				ops=" ";
			}
			status = ops;
		}
		
		// The view action leaves this page for the single-group handler and skips this page's
		// op-status.
		if(actionName.equals("view")) {
			return CERHandleUserGroup.handle(context,req,res,session);
		}
		
		// After a delete the list is redrawn with the same request, so a search carried in the
		// request is run again.
		context.put("op-status", status);
		_tracer.info("User Group List opertaion status :" + status);
		return view(context,req,res,session);
	}

	/**
	 * Any present parameter that xssValidationCheck maps to "error.wm" rejects the request.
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
		// A missing or non-numeric pagesize is logged and becomes 0; "15" gives 15.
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
		try {
			// A missing startat becomes 1 with only a debug entry; a non-numeric one is logged as
			// an error and also becomes 1.
			if(str == null){
				start=1;
				_tracer.debug(" the value of str is "+str);
			}else{
				start = Integer.parseInt(str.trim());	
			}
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
		// The session gets the trimmed value while the context keeps the typed text for the form.
		sob.value=ext.trim();
		session.setAttribute("userGroupsearchparameter",sob);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);
	}	

}

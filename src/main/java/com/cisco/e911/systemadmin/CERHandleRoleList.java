/*
 * Backs the role list page: handle performs a delete when asked, passes view requests to
 * CERHandleRole.handle, and otherwise renders the list through view. When a findBy parameter is
 * present, view writes the search criteria and paging values into the session for
 * E911AdminModel.searchrole. It then copies the resulting list and page counters from the session
 * into the template context. Without findBy it renders an empty list.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleRoleList
{
    public static String view(WebContext context, HttpServletRequest req,
                               HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside CERHandleRoleList.view()");
		
        String field = req.getParameter("findBy");

		// With no findBy nothing is searched and every paging field is blank.
		if(field==null) {	
	        context.put("roleaction","nosearch");
		   	context.put("startat","");
   			context.put("end","");
		   	context.put("lastrec","");
		   	context.put("last","");
   			context.put("page","");
		} else {
			// Both helpers store their values in the session before searchrole runs, and
			// searchrole takes only the session.
			setSearchDetails(context,req,session);
			setPageDetails(context,req,session);
	
        	E911AdminModel.searchrole(session);
	
			Vector data = (Vector)session.getAttribute("rolelist");
			if(data==null) data = new Vector();
	    	context.put("rolelist",data);
	
			// Page counters default to "0" and totals to empty text when searchrole leaves them
			// unset.
			String lp = (String)session.getAttribute("lastpage");
			if(lp==null) lp = "0";
			
			String pg = (String)session.getAttribute("curpage");
			if(pg==null) pg = "0";
			
			String lastrec = (String)session.getAttribute("roletotal");
			if(lastrec==null) lastrec = "";
			
			String end = (String)session.getAttribute("pageend");
			if(end==null) end = "";
			
			String start = (String)session.getAttribute("pagestart");
	    	context.put("startat",""+start);
	    	context.put("end",end);
	    	context.put("lastrec",lastrec);
	    	context.put("last",lp);
	    	context.put("page",pg);
	        context.put("roleaction","list");
		}

		String ops= (String)session.getAttribute("opstatus");
		if(ops==null) ops = " ";

		_tracer.info("Role data fetch status :"+ops);
		
		// The status checked is whatever the last model call left in opstatus, so a failed search
		// or delete both lead to the error page.
		if(ops.equals("LDAPFailure"))
		{
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}

        return "cerrolelist.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside CERHandleRoleList.handle()");
        String actionName = E911HandleUtil.getActionName(req);
		String status = " ";
        // Delete passes the role name through the session and reports the model's opstatus as the
        // page status; view then rebuilds the list.
        if(actionName.equals("delete"))
        {
            // Obtain selected role from request parameters
            String selrole = req.getParameter("rolename");

            // Delete from DB
            session.setAttribute("rolename",selrole);
            E911AdminModel.deleterole(session);

			String ops= (String)session.getAttribute("opstatus");
			if(ops==null) ops = " ";

			status=ops;
 
       	}
		// Viewing a single role hands off to the role edit handler, which renders its own page.
		if(actionName.equals("view")) return CERHandleRole.handle(context, req, res, session);

        context.put("op-status",status);

		_tracer.info("ROle List opertaion status :"+status);


        return view(context, req, res, session);
    }

	/**
	 * A missing, blank or non-numeric pagesize is logged and stored as 0; for example " 25 "
	 * becomes 25. startat defaults to 1 when it is missing or invalid.
	 */
	private static void setPageDetails(WebContext context, HttpServletRequest req, HttpSession session) {
	
	     String pageSize = req.getParameter("pagesize");
         int size=0;
		 try {
			 size = Integer.parseInt(pageSize.trim());
		 } catch (Exception ex) {
			 _tracer.error(_tracer.getStackTrace(ex));
		 	 size = 0;
		 }

         session.setAttribute("pagesize",new Integer(size));

         String startParam = req.getParameter("startat");
         int start = 1;
		 try {
			 if (startParam == null) {
				 start = 1;
				 _tracer.debug(" the value of str is "+startParam);
			 } else start = Integer.parseInt(startParam.trim());
		 } catch (Exception ex) {
			 start =1;
		 	 _tracer.error(_tracer.getStackTrace(ex));
		 }
         session.setAttribute("startat",new Integer(start));
         context.put("startat",""+start);
         context.put("pagesize",""+size);
    }


	/**
	 * The search field defaults to extension and the match mode to 1. The stored value is trimmed,
	 * while the context keeps the text as typed so the form redisplays it unchanged.
	 */
	private static void setSearchDetails(WebContext context, HttpServletRequest req, HttpSession session) {
		String field = req.getParameter("findBy");
		if(field==null) field = "extension";
	
		String ext = req.getParameter("value");
		if(ext==null) ext = "";
	
		String type = req.getParameter("match");
         int mode =1;
		 try {
			 mode = Integer.parseInt(type.trim());
		 } catch (Exception ex) {
			mode = 1;
		 	 _tracer.error(_tracer.getStackTrace(ex));
		 }
		SearchObj sob = new SearchObj();
		sob.field = field;
		sob.match = mode;
		sob.value = ext.trim();
		session.setAttribute("rolesearchparameter",sob);
		context.put("findBy",field);
		context.put("value",ext);
		context.put("match",""+mode);

	}
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
}

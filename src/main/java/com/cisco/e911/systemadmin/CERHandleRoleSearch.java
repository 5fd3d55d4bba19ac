/*
 * Drives the role search form: view fills the form from request parameters with defaults, and
 * handle routes the search and new actions to the list and role handlers. A search goes on only
 * after every supplied form parameter clears E911AdminModel.xssValidationCheck. Any other action
 * redisplays the form.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleRoleSearch
{
    public static String view(WebContext context, HttpServletRequest req,
                               HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside CERHandleRoleSearch.view()");

        // Defaults are field extension, match mode 1 and page size 20. An unparsable number is
        // logged and falls back to the same default, unlike the list page, which stores 0 for a
        // bad page size.
        String field = req.getParameter("findBy");
        if(field==null) field = "extension";

        String ext = req.getParameter("value");
        if(ext==null) ext ="";
		
        String type = req.getParameter("match");
		 int mode = 1;
		 try {
			  if (type == null) {
			   mode = 1;
				 _tracer.debug(" the value of type is :"+type);
			  } else mode = Integer.parseInt(type.trim());
		 } catch (Exception ex) {
		 	 _tracer.error(_tracer.getStackTrace(ex));
		  	 mode = 1;
		 }

		
        String pageSizeParam = req.getParameter("pagesize");
		 int size = 20;
		 try {
			  if (pageSizeParam == null) {
			   size = 20;
				 _tracer.debug(" the value of str is "+pageSizeParam);
			  } else size = Integer.parseInt(pageSizeParam.trim());
		 } catch (Exception ex) {
			  size = 20;
		 	 _tracer.error(_tracer.getStackTrace(ex));
		 }

		context.put("pagesize",""+size);
        context.put("findBy",field);
        context.put("value",ext);
        context.put("match",""+mode);
    	// The match choices and page sizes offered come from E911Defaults, not from the request.
    	context.put("hashMatch", E911Defaults._role_Search_Match);
        context.put("pagesizelist", E911Defaults._page_Size);

		String ops= (String)session.getAttribute("opstatus");
		if(ops==null) ops = " ";

		_tracer.info("User data fetch status :"+ops);
		
		if(ops.equals("LDAPFailure"))
		{
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}

        return "cerrolesearch.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {

        _tracer.debug("Inside CERHandleRoleSearch.handle()");

        String actionName = E911HandleUtil.getActionName(req);

        if(actionName.equals("search")) {
			String formname = req.getParameter("formname");
			String hiddenaction= req.getParameter("hiddenaction");
			String findBy = req.getParameter("findBy");
			String match = req.getParameter("match");
			String value = req.getParameter("value");
			String pagesize = req.getParameter("pagesize");
			// One slot per checked parameter; an absent parameter leaves its slot null, and the
			// loop below skips it.
			String result[] = new String[6];
			if (formname != null) {
			 result[0] = E911AdminModel.xssValidationCheck(formname,"Role Page");
			}
			if (hiddenaction != null) {
			 result[1] =  E911AdminModel.xssValidationCheck(hiddenaction,"Role Page");
			}
			if (findBy != null) {
		  	 result[2] =  E911AdminModel.xssValidationCheck(findBy,"Role Page");
			}
			if (match != null) {
		  	 result[3] =  E911AdminModel.xssValidationCheck(match,"Role Page");
			}
			if (value != null) {
    	     result[4] =  E911AdminModel.xssValidationCheck(value,"Role Page");
			}
			if (pagesize != null) {
		  	 result[5] =  E911AdminModel.xssValidationCheck(pagesize,"Role Page");
			}
			// Any check that returns error.wm ends the request on that page before the list
			// handler runs.
			for (int i = 0; i < result.length; ++i) {
			 if (result[i] != null) {
			  if (result[i].equals("error.wm")) return  "error.wm" ;
			 }
			}
		    return CERHandleRoleList.handle(context, req, res, session);
		} 
		 
        // A new request opens the blank role form, because CERHandleRole.handle treats any action
        // other than add, update, view or search as a plain render.
        if(actionName.equals("new"))
            return CERHandleRole.handle(context, req, res, session);

        return view(context, req, res, session);
    }

   public static E911TracerLog _tracer = E911AdminModel.getTracer();

}

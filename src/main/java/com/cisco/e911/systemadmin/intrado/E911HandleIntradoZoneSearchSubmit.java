/*
 * Builds the zone search page for a server group, or passes a submitted search on to the
 * configured-zones handler. handle reads the hidden form field: the value redirect sends control
 * to E911HandleIntradoZonesConfigured.handle, and any other value, including a missing field, goes
 * to view. view copies the session's server group name, the page-size choices, a default page size
 * of 20 and the off-premises flag into the template context and returns the search template.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleIntradoZoneSearchSubmit {

	private static E911TracerLog _tracer = null;
	static public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		
	       
        String serverGroup =req.getParameter("selectservergroup");
        String  serverGroupName = (String) session.getAttribute("e911servergroupname");
        context.put("e911servergroupname",serverGroupName);
        context.put("pagesizelist", E911Defaults._page_Size);
		context.put("pagesize", "20");
        		      
		if(serverGroup != null){
        	context.put("selectservergroup",serverGroup);
        }
		
		String mode = req.getParameter("modetype");
		// modetype is passed to the template only when it is onlysearch; any other value is
		// dropped.
		if(mode != null && mode.equals("onlysearch")){
			context.put("modetype" , mode);
		}
		String isoffprem = "";
		 try
		 	{
			 	// If the session attribute is absent, toString throws; the catch logs it,
			 	// isoffprem stays empty, and the template gets an empty flag instead of the
			 	// request failing.
			 	isoffprem = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
		 	}
		 catch (Exception e)
		 	{
				_tracer.error(  "Exception : " + e.getMessage());
				_tracer.error(_tracer.getStackTrace( e));
		 	}
		 if(isoffprem.trim().equals("true"))
		 	{
	       		_tracer.debug( "<-- _IS_OFFPREMISES_ERL  --> " + isoffprem);
		 	}
	    else
	    	{
	       		_tracer.debug( "<-- _IS_OFFPREMISES_ERL  --> " + isoffprem);
	    	}  
		 context.put("isOffPrem",isoffprem);
		return "intradozonesearch.wm";
	}
	static public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String redirect = req.getParameter("hiddenform");
		if(redirect==null){
			redirect="";
		}
		if(redirect.equals("redirect")){
			return E911HandleIntradoZonesConfigured.handle(context,req,res,session);
		}else{
			return view(context,req,res,session);
		}
	
	}

}

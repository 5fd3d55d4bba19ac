/*
 * Shows the all-zones search form and forwards its submission. handle records the ERL type in both
 * context and session. When hiddenform is "redirect", it runs the search through
 * CERHandleAllZonesConfigured; otherwise view fills in the form's defaults and renders
 * allzonessearch.wm.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAllZonesSearchSubmit {

      private static E911TracerLog _tracer=null;
	 public static String view(WebContext context, HttpServletRequest req,
				HttpServletResponse res, HttpSession session) {
			
			_tracer=E911AdminModel.getTracer();
			String serverGroup = req.getParameter("selectservergroup");
			String serverGroupName=(String)session.getAttribute("e911servergroupname");
			context.put("e911servergroupname", serverGroupName);
			context.put("pagesizelist",E911Defaults._page_Size);
			// The form always starts with a page size of 20, whatever was used before.
			context.put("pagesize","20");
			if (serverGroup != null)
				context.put("selectservergroup", serverGroup);
			
			String isOffPremReq = "";
			try
			{
				 isOffPremReq = session.getAttribute("isOffPremReq").toString();
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
				_tracer.debug("Exception getting isOffPremReq variable in session");
			}
			
			context.put("isOffPremReq", isOffPremReq);
			String mode = req.getParameter("modetype");
			// Only "onlysearch" and "allzonessearch" are passed to the template; any other
			// modetype is dropped.
			if (mode != null) {
				if (mode.equals("onlysearch") || mode.equals("allzonessearch"))
					context.put("modetype", mode);
			}
			return "allzonessearch.wm";
		}


	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String erlType=req.getParameter("erltype");
		// A missing erltype becomes "", so both the context and the session get an empty string
		// rather than null.
		if(erlType==null) {erlType="";}
		context.put("erltype",erlType);
		session.setAttribute("erltype", erlType);
		String redirect = req.getParameter("hiddenform");
		if (redirect == null)
			redirect = "";
		if (redirect.equals("redirect"))
			return CERHandleAllZonesConfigured.handle(context, req, res, session);
		return view(context, req, res, session);
	}

	
}

/*
 * Serves the access point search page. view reads the search parameters, replaces missing or
 * non-numeric ones with defaults, and puts them into the WebContext for the
 * ceraccesspointsearch.wm template, together with the option lists from E911Defaults. handle
 * dispatches on the action name. "apsearch" screens each submitted parameter with
 * E911AdminModel.xssValidationCheck before handing off to CERHandleAccessPointList, "assignzone"
 * hands off directly, and any other action redraws the search page.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.E911AccessPointManager;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAcesspointSearch {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_access_tracer.debug("Inside CERHandleAcesspointSearch.view()");
		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}
		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}
		String data = req.getParameter("pair");
		// A missing or empty "pair" gives 2, and a value that Integer.parseInt rejects, such as
		// "x", is logged and also gives 2.
		int node;
		try {
			if(data!=null && data!="")
			node = Integer.parseInt(data.trim());
			else
				node =2;
		} catch (Exception ex) {
			node = 2;
			_access_tracer.error(_access_tracer.getStackTrace(ex));
		}
		String type = req.getParameter("match");
		// Same scheme as pair, with default 1: " 3 " is trimmed and parsed to 3.
		int mode;
		try {
			if(type!=null && type != "")
			mode = Integer.parseInt(type.trim());
			else
				mode =1;
		} catch (Exception ex) {
			mode = 1;
			_access_tracer.error(_access_tracer.getStackTrace(ex));
		}
		 String pageSizeParam = req.getParameter("pagesize");
		 // Only a non-numeric pagesize falls back to 20; any integer that parses, including 0 or a
		 // negative number, is passed to the template as given.
		 int size=20;
		 try {
		if(pageSizeParam!=null && pageSizeParam != "")
		size = Integer.parseInt(pageSizeParam.trim());
		  } catch (Exception ex)
		  {
			  size=20;
			  _access_tracer.error(_access_tracer.getStackTrace(ex));
		  }
		 context.put("pagesize", ""+size);
		 context.put("findBy", field);
		 context.put("value", ext);
		 context.put("pair", "" + node);
		 context.put("apMatch", E911Defaults._ap_Search_Match);
		 context.put("match", "" + mode);
		 context.put("hashMatch", E911Defaults._port_Search_Match);
		 context.put("pagesizelist", E911Defaults._page_Size);
		 // The "opstatus" session attribute is only logged here; it is not placed in the context.
		 String ops=(String)session.getAttribute("opstatus");
		 if(ops==null)
		 {
			 ops=" ";
		 }
		 _access_tracer.info("AccessPoint fetch status :"+ops);
		return "ceraccesspointsearch.wm";
	}
	
	
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_access_tracer.debug("Inside CERHandleAcesspointSearch.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		if (actionName.equals("apsearch"))
		{
			String formname=req.getParameter("formname");
			String hiddenaction=req.getParameter("hiddenaction");
			String findBy=req.getParameter("findBy");
			String pair=req.getParameter("pair");
			String match=req.getParameter("match");
			String value=req.getParameter("value");
			String pagesize=req.getParameter("pagesize");
			// One slot per screened parameter; a slot stays null when its parameter is absent, and
			// the loop below skips null slots.
			String[] result = new String[7];
			if(formname!=null) {result[0]=E911AdminModel.xssValidationCheck(formname, "Access Point Page");}
			
			if(hiddenaction!=null) {result[1]=E911AdminModel.xssValidationCheck(hiddenaction, "Access Point Page");}
			
			if(findBy!=null) {result[2]=E911AdminModel.xssValidationCheck(findBy, "Access Point Page");}
			
			if(pair!=null) {result[3]=E911AdminModel.xssValidationCheck(pair, "Access Point Page");}
			
			if(match!=null) {result[4]=E911AdminModel.xssValidationCheck(match, "Access Point Page");}
			
			if(value!=null) {result[5]=E911AdminModel.xssValidationCheck(value, "Access Point Page");}
			
			if(pagesize!=null) {result[6]=E911AdminModel.xssValidationCheck(pagesize, "Access Point Page");}
			
			// A single parameter that the check maps to "error.wm" is enough to return the error
			// page before the list handler runs.
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null && result[i].equals("error.wm")) {
					return "error.wm";
				}
			}
			return CERHandleAccessPointList.handle(context, req, res, session);
		}
		else if(actionName.equals("assignzone")){
			return CERHandleAccessPointList.handle(context, req, res, session);
		}
		else
		return view(context, req, res, session);
	}
	/**
	 * Shares the tracer of E911AccessPointManager, so this class's messages go to that log.
	 */
	private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;
}

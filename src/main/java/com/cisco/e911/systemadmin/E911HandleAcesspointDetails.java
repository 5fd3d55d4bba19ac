/*
 * Builds the WebMacro context and picks the template for searching access points and assigning
 * them to a zone. handle dispatches on the request's action name: "apsearch" first stores search
 * criteria and paging values in the session, and "assignzone" first saves the chosen zone for the
 * selected access points. Every branch of handle ends in view. With an empty action, view fills
 * the search form with request values or defaults. With "apsearch" or "assignzone", view asks
 * E911AdminModel to load the list and copies paging attributes from the session into the context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/** ****************************************************************************************
Classname:  E911HandleAcesspointDetails
Description:
		Handler for Display of Access Point Details
*******************************************************************************************   */

public class  E911HandleAcesspointDetails {	

	/**
	 * Returns a template name, not page content; the caller renders that template with the context
	 * filled here.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		_tracer=E911AdminModel.getTracer();	
		_tracer.debug("Inside E911HandleAcesspointDetails.view()");

		String actionName=E911HandleUtil.getActionName(req);
		_tracer.debug("actionName :"+actionName);

		// An empty action name means the search form is shown without running a search.
		if (actionName.equals("")){
			// called from landing page figure out the search criterea and build the data
			String findBy=req.getParameter("findBy");
			if (findBy==null)
				findBy="extension";

			String value=req.getParameter("value");
			if (value==null)
				value="";
			String bss=req.getParameter("pair");
			// Defaults to 2 when "pair" is absent. An empty or non-numeric value makes parseInt
			// throw and the catch restores 2; for example " 3 " trims to 3 and "abc" gives 2.
			int skipBssid=2;	
			try{
				if (bss!=null && bss!="")
					skipBssid=Integer.parseInt(bss.trim());

			}catch(Exception ex){
				skipBssid=2;	
				_tracer.error(_tracer.getStackTrace(ex));
			}

			String match=req.getParameter("match");
			int matchCase=1;	
			try{
				if (match!=null && match!="")
					matchCase=Integer.parseInt(match.trim());
				
			}catch(Exception ex){
				matchCase=1;	
				_tracer.error(_tracer.getStackTrace(ex));
			}	
			
			String p_size=req.getParameter("pagesize");
			// Defaults to 20 by the same parse-or-fallback pattern, unlike setPageDetails, which
			// falls back to 0.
			int pageSize=20;	
			try{
				if (p_size!=null && p_size!="")
					pageSize=Integer.parseInt(p_size.trim());

			}catch(Exception ex){
				pageSize=20;	
				_tracer.error(_tracer.getStackTrace(ex));
			}	

			// Numbers are put as strings so the template receives text for every field.
			context.put("pagesize",""+pageSize);
			context.put("findBy",findBy);
			context.put("value",value);
			context.put("pair",""+skipBssid);
			context.put("apMatch",E911Defaults._ap_Search_Match);
			context.put("match",""+matchCase);
			context.put("hashMatch",E911Defaults._port_Search_Match);
			context.put("pagesizelist",E911Defaults._page_Size);
			return "ceraccesspointsearchframe.wm";				

		}else if (actionName.equals("apsearch") || actionName.equals("assignzone")){
			/*
			call the appropriate functions in the Model and return to view
			*/	
			E911AdminModel.loadAccessPointDetails(session);			
			// loadAccessPointDetails leaves its result in the "accesspointlist" session attribute;
			// a null list becomes empty so the template always gets a Vector.
			Vector list=(Vector)session.getAttribute("accesspointlist");
			_tracer.debug("Access Point details"+list);
			if (list==null) list = new Vector();
	    	_tracer.info("subnetlist Vector is :"+list);			    
		    context.put("subnetlist",list);
		    String last=(String)session.getAttribute("lastpage");
		    if (last==null)
		    	last="0";
		    String cur=(String)session.getAttribute("curpage");    
		    if (cur==null)
		    	cur="0";
		    String totalrec=(String)session.getAttribute("aptotal");
		    if (totalrec==null)
		    	totalrec="";
		    String pageend=(String)session.getAttribute("pageend");
		    if (pageend==null)
		    	pageend="";
		    // pagestart gets no default, so when it is absent the concatenation on the next line
		    // puts the text "null" into the context.
		    String pagestart=(String)session.getAttribute("pagestart");
		    context.put("startat",""+pagestart);	    	
		    context.put("end",pageend);	
		    context.put("lastrec",totalrec);		    
		    context.put("last",last);	
		    context.put("page",cur);
		    context.put("find","apsearch");
		    context.put("aplist",list);
	    	return "E911accesspointlist.wm";			
		}else{
			// Unknown actions show the search form again without loading any data.
			return "ceraccesspointsearchframe.wm";
		}

	}

	/**
	 * Entry point for requests. Each branch returns the result of view, which re-reads the action
	 * name and decides what to load.
	 */
	public static  String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		_tracer=E911AdminModel.getTracer();		
		_tracer.debug("Inside CERHandleAcesspointDetails.handle()**");
		String actionName=E911HandleUtil.getActionName(req);
		_tracer.debug("actionName :"+actionName);
		if (actionName.equals("")){
			return view(context,req,res,session);

		}else if(actionName.equals("apsearch")){
			_tracer.debug("Going to AdminModel for Loading AccessPoint Details");
			// Search criteria and paging are written to the session before view, because view's
			// load step runs right after and works from the session.
			setSearchDetails(context,req,session);
			setPageDetails(context,req,session);
			return view(context,req,res,session);
		}else if(actionName.equals("assignzone")){
			_tracer.debug("Inside the action assignZone action");
			configureAccessPointZone(context,req,res,session);
			return view(context,req,res,session);
		}else{
			return view(context,req,res,session);
		}

	}

	private static void setPageDetails(WebContext context,HttpServletRequest req, HttpSession session){
		String pageSize=req.getParameter("pagesize");
		int pagesize=0;
		try{
			// A missing "pagesize" makes trim throw, and the catch stores 0.
			pagesize=Integer.parseInt(pageSize.trim());

		}catch(Exception ex){
			pagesize=0;		
			_tracer.error(_tracer.getStackTrace(ex));
		}	

		// The same value goes to the session as an Integer and to the context as a string.
		session.setAttribute("pagesize",new Integer(pagesize));

		String s=req.getParameter("startat");
		int startat=1;

		try{
			// Start position defaults to 1 when "startat" is absent or not numeric.
			if (s==null){
				   startat=1;	
				 _tracer.debug(" the value of str is "+s);
			}else{
				startat=Integer.parseInt(s.trim());
			}	
		}catch(Exception ex){
			startat=1;	
			_tracer.error(_tracer.getStackTrace(ex));
		}	
		 
		session.setAttribute("startat",new Integer(startat));
		context.put("startat",""+startat);
		context.put("pagesize",""+pagesize);

	}

	/**
	 * Builds a SearchObj from field, match mode and value and stores it under "apsearchparameter".
	 * The raw "pair" text is stored separately and may be null.
	 */
	private static void setSearchDetails(WebContext context,HttpServletRequest req, HttpSession session){
		String findBySt=req.getParameter("findBy");
		if (findBySt==null)
			findBySt="extension";

		String value=req.getParameter("value");
		if (value==null)
			value="";
		String match=req.getParameter("match");
		String bBssid=req.getParameter("pair");

	

		int matchCase=1;

		try{
			// A missing "match" makes trim throw, so matchCase stays 1.
			matchCase=Integer.parseInt(match.trim());

		}catch(Exception ex){
			matchCase=1;	
			_tracer.error(_tracer.getStackTrace(ex));
		}	
		
		SearchObj searchObj=new SearchObj();
		
		searchObj.field=findBySt;
		searchObj.match=matchCase;
		searchObj.value=value;	
		session.setAttribute("bssidsearchparameter",bBssid);		
		session.setAttribute("apsearchparameter",searchObj);

		context.put("findBy",findBySt);
		context.put("value",value);
		context.put("match",""+matchCase);


	}

	/**
	 * Nothing is saved when "selectedzone" is absent. The selected access points are stored on
	 * every save; when no "sel" value exists an empty selection is stored.
	 */
	private static void configureAccessPointZone(WebContext context,HttpServletRequest req, HttpServletResponse res, HttpSession session){
		
		_tracer.debug("Inside the action configureAccessPointZone");
		String temp=req.getParameter("apcount");
		int apcount=1000;
		try{
			if (temp!=null)
				apcount=Integer.parseInt(temp);
		}catch(Exception ex){
			_tracer.error("Exception parsing AccessPointCount - "+ex);
			_tracer.error(_tracer.getStackTrace(ex));
		}

		String newZone=req.getParameter("selectedzone");
		if (newZone==null){
			_tracer.error("Configure switchports: No new zone found. Aborting update");	
		}else{
			// The zone and the selection are placed in the session before the save, which takes
			// its input from the session.
			session.setAttribute("selectedzone",newZone);
			String acc_check[] = req.getParameterValues("sel");			
			if (acc_check!=null && acc_check.length>0)
				session.setAttribute("selectedaccesspt",acc_check);
			else
				session.setAttribute("selectedaccesspt",new String[0]);
			E911AdminModel.saveAccePointZoneConfiguration(session);	
			// The save reports its result through "opstatus"; a blank string stands in when none
			// is set.
			String stat=(String)session.getAttribute("opstatus");
			if (stat==null)
				stat=" ";
			context.put("op-status",stat);			
			_tracer.info("Assign ERL for Access points operation status "+ stat);
		}
	}


	/**
	 * Shared by every caller and reassigned from E911AdminModel at the start of view and handle.
	 */
	public static E911TracerLog _tracer=null;	

}

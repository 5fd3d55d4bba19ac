/*
 * Runs a paged search over Intrado zone records and puts one page, its navigation values and the
 * search settings into the template context and the session. handle deletes the zone named in
 * hiddenzone when the action is delete, reloads the initial zone data and then calls view. view
 * parses paging and search parameters and builds a search string with bind parameters. It then
 * takes the zone list from a remote server group, trying the primary URL and then the backup, or
 * from the session after IntradoERLManager loads it. E911PageHandler sorts that list by ZoneName
 * and cuts out the requested page.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.RemoteDataReader;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleIntradoZonesConfigured {
	/**
	 * Column names given to E911PageHandler and stored in the session as zonefields; the search
	 * field defaults to ZoneName, the first entry, and sorting also uses ZoneName.
	 */
	private static String[] s_zoneFields = { "ZoneName", "ZoneNotes", "ANISettings",
		"SecuritySettings", "HouseNumber", "HouseNumberSuffix",
		"StreetName", "Prefix Directional", "Street Suffix", "Post Directional", 
		"Community Name", "State", "MainNPA", "Customer Name", "Class of Service", "Type of Service", 
		"Exchange", "Main Telephone Number", "Order Number", "County ID", 
		"Company ID", "ZIP Code", "ZIP Code Ext", "Customer Code", "Comments", 
		"Longitude", "Latitude", "Elevation", "TAR Code","Location"};

	/**
	 * Appended to the E911 root in handle, where the resulting path is only logged.
	 */
	private static final String EXPORT_DIRECTORY = "\\export\\";
	
	/**
	 * Reassigned from E911AdminModel.getTracer() at the start of view and handle, so it is null
	 * until one of them has run.
	 */
	private static E911TracerLog _tracer = null;

	static public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		_tracer = E911AdminModel.getTracer();		
		int pageSize = 20;
		int page = 0;
		int mode = 0;
		SearchObj searchObj = new SearchObj();
		int start = 0;
		Vector zoneDataVector= new Vector();
		Boolean isRemote = null;
		String remoteServleturl = new String();
		RemoteDataReader rd = null ; 
		String toPage = req.getParameter("topage");
		_tracer.debug("Going to page " + page);
	
		String noQuery = req.getParameter("noquery");
		if(noQuery != null){
			context.put("noquery", new Boolean(true));
		}
		String pSize = req.getParameter("pagesize");
		try
		{
			// A missing, non-numeric or non-positive pagesize falls back to 20; a missing value
			// throws NullPointerException on trim, which the catch also handles.
			pageSize = Integer.parseInt(pSize.trim()); 
			if (pageSize <= 0) {
				pageSize = 20;
			}
		}
		catch(Exception ex)
		{
			pageSize = 20;//default number of rows to display
			_tracer.error( ex.getMessage());
		}
		// topage is a one-based page number turned into a zero-based row offset: topage 3 with
		// page size 20 gives start 40, and invalid or non-positive values become page 1, offset 0.
		if (toPage != null) {
			
			try{
				start = Integer.parseInt(toPage);
			} catch(NumberFormatException e){
				_tracer.info("invalid page no is given " + toPage + e.getMessage());
				start=1;
			}
			if(start<=0){
				start = 1;
			}
			start = (start - 1) * pageSize;
		}
		else if (req.getParameter("startat") != null) {
			try{
				start = Integer.parseInt(req.getParameter("startat"));
			} catch(NumberFormatException e){
				_tracer.info("invalid page no is given " + e.getMessage());
				start=0;
			}
			if(start<0){
				start = 0;
			}
		}

		Vector searchList = new Vector();
		Vector fieldList = new Vector();
		Vector matchList = new Vector();
		Vector valueList = new Vector();
		String findValue = new String();
		searchObj = new SearchObj();
		Vector data = new Vector();
		Vector zoneFields = E911HandleUtil.convertStringArraytoVector(s_zoneFields);
		session.setAttribute("zonefields", zoneFields);
		context.put("remote", isRemote);
		findValue = req.getParameter("find");
		if (findValue == null || findValue.equals("")) {
			findValue = "ZoneName";
		}
		_tracer.debug( "Search condition  find=" + findValue);
		context.put("find", "" + findValue);
		fieldList.addElement(findValue);
		searchObj.field = findValue;
		String matchValue = req.getParameter("zonematch");
		_tracer.debug( "Search condition  match=" + matchValue);
		if (matchValue == null || matchValue.equals("")) {
			matchValue = "1";
		}
		context.put("match", "" + matchValue);
		matchList.addElement(matchValue);
		// The raw matchValue is echoed to the template even when it is not a number; only
		// searchObj.match falls back to 1.
		try{
			searchObj.match = Integer.parseInt(matchValue);
		} catch(NumberFormatException e){
			_tracer.info("invalid match for search " + e.getMessage());
			searchObj.match = 1;
		}
		String toSearch = req.getParameter("tosearch");
		if (toSearch == null) {
			toSearch = "";
		}
		toSearch=toSearch.trim();
		valueList.addElement(toSearch);
		// The template gets the trimmed text with its semicolons; the pipe replacement below
		// affects only the search object.
		context.put("tosearch", "" + toSearch);
		searchObj.value = toSearch;
		_tracer.debug( "Search condition  tosearch=" + toSearch);
		//semicolon-separated values are searched as pipe-separated alternatives
		toSearch=toSearch.replaceAll(";","|");
		searchObj.value = toSearch;
		//search string with its bind parameters
		ArrayList parameterList = new ArrayList();
		// parameterList is passed in empty and, after the call, stored in the session next to the
		// returned search string.
		String searchString=E911PageHandler.getSearchString(searchObj,parameterList);
		session.setAttribute("searchstringParam" , parameterList);
		session.setAttribute("searchstring" , searchString);
		searchList.addElement(searchObj);
		String modeValue = req.getParameter("mode");
		if (modeValue == null || modeValue.equals("")) {
			modeValue = "0";
		}
		try{
			mode = Integer.parseInt(modeValue);
		} catch(NumberFormatException e){
			_tracer.info("invalid mode for search" + toPage + e.getMessage());
			mode = 0;
		}
		String isOffPrem = "";
		try{
			// An absent attribute throws here; isOffPrem then stays empty, so the local load below
			// uses the Intrado ERL label.
			isOffPrem = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
			_tracer.debug( "E911AdminServlet._IS_OFFPREMISES_ERL = "  + isOffPrem);
		}
		catch(Exception e){
			_tracer.error( "Exception in reading E911AdminServlet._IS_OFFPREMISES_ERL");
			_tracer.error( _tracer.getStackTrace( e));
		}
		context.put("isOffPrem", isOffPrem);
		
		// A missing or empty servergroupurl means local; otherwise the value is split on the pipe,
		// primary first and backup second.
		remoteServleturl = req.getParameter("servergroupurl");
	    if(remoteServleturl == null)
	    	remoteServleturl = "";
	    if(remoteServleturl.equals(""))
	        remoteServleturl = "local";		
		context.put("servergroupurl", remoteServleturl);		
			_tracer.debug( "Remote Servlet URL is " + remoteServleturl);
			if(!remoteServleturl.trim().equals("local"))
			{
				try
				{
					// Any exception from the primary falls to the backup; if that also fails, the
					// error frame is returned before any page data is set.
					rd = new RemoteDataReader( getPrimaryServletUrl(remoteServleturl));			
					zoneDataVector = (Vector)rd.getRemoteObject();		
				}
				catch(Exception e)
				{
				    _tracer.info(  "Cannot Connect to  remote primary Servlet " + getPrimaryServletUrl(remoteServleturl) + "Exception is" + e.getMessage());
				    _tracer.info(  "Going to remote backup Servlet ");
				    try
				    {
							rd = new RemoteDataReader( getBackupServletUrl(remoteServleturl));			
							zoneDataVector = (Vector)rd.getRemoteObject();	
				    }
				    catch(Exception ex)
				    {
				    	_tracer.error(  "Cannot Connect to  remote backup Servlet " + getBackupServletUrl(remoteServleturl) + "Exception is" + ex.getMessage());					    	
					 	context.put("errmessage", "Failed to connect to remote Servlet");
				 		return "e911errorframe.wm"; 
				     }
					
				}
				// Remote data replaces zonedata in the session; the deletion table is not put into
				// the context on this path.
				session.setAttribute("zonedata", zoneDataVector);
				isRemote = new Boolean(true);
			}
			else
			{
			    // pageddata marks a request that only pages through data already loaded: nothing
			    // is reloaded, action-status becomes Ready, zoneDataVector stays the empty vector
			    // created above, and getSortedPage gets true.
			    String hiddenpagedata = req.getParameter("pageddata");
			    if(hiddenpagedata == null) // no paged data yet: load the zone data
				{			    	
			    	// With noquery set, nothing is loaded: the session gets an empty zone list and
			    	// deletion table and readstatus false, so the page handler receives an empty
			    	// list.
			    	if(noQuery == null){
			    		if(isOffPrem.equals("true")){
			    			IntradoERLManager.loadSearchedZoneInfo(session, "Off-Premises ERL");
			    		} else {
			    			IntradoERLManager.loadSearchedZoneInfo(session, "Intrado ERL");
			    		}
					}else
				  	{
				    	session.setAttribute("allzoneinfo", new Vector());
				    	session.setAttribute("deletionflag", new Hashtable());
				    	session.setAttribute("action-status", "");
				    	session.setAttribute("readstatus", new Boolean(false));
					}
			    	Boolean readstatus = (Boolean)session.getAttribute("readstatus");
					// A true readstatus is treated as a failed database read and returns the error
					// frame.
					if(readstatus.booleanValue())
					{						
						_tracer.error( "Failed to connect to Database");
						context.put("errmessage", "Failed to connect to Database");
						return "e911errorframe.wm"; 
					}	
					zoneDataVector = (Vector) session.getAttribute("allzoneinfo");
					Hashtable deletionFlag = (Hashtable)session.getAttribute("deletionflag");
					_tracer.debug( "Intrado ERL Deletion table " + deletionFlag);
					context.put("deletionflag", deletionFlag);
					session.setAttribute("zonedata", zoneDataVector);
					isRemote = new Boolean(false);
				}
			    else
			    	session.setAttribute("action-status", "Ready");
			}		
		    context.put("remote", isRemote);
		    E911PageHandler ph = new E911PageHandler(zoneFields, zoneDataVector);
		    if(req.getParameter("pageddata") != null)
		    	data = ph.getSortedPage(start, pageSize, searchList, mode, "ZoneName",session,true);
		    else
		    	data = ph.getSortedPage(start, pageSize, searchList, mode, "ZoneName",session, false);
		    Vector result=ph.getResult();
		    session.setAttribute("searchresultzone" , result);
		    session.setAttribute("pagedata", data);
		    context.put("zonedata", result);
		    context.put("pagedata", data);
		    int resultSize = ph.getMaxRecords();
		    // next wraps to 0 once it reaches the row count: with 45 results, page size 20 and
		    // start 40, next is 0.
		    int next = start + pageSize;
		    if (next >= ph.getMaxRecords())
		        next = 0;
		    int previous = start - pageSize;
		    if (previous <= 0)
		        previous = 0;
		    int first = 0;
		    // Offset of the last full window, not of a page boundary: 45 results and page size 20
		    // give last 25.
		    int last = ph.getMaxRecords() - pageSize;
		    if (last <= 0)
		        last = 0;
		    // One-based last row shown: start 40 with 5 rows gives rows 41 to 45.
		    int to = start + data.size();
		    int page0=0;
		    // One-based current page: start 40 with page size 20 gives page 3.
		    int currentpage=(start+pageSize)/pageSize;
		    // Page count rounds up: 45 results in pages of 20 give 3 pages, and 40 give 2; 0
		    // results give page 0, while page0, stored as last1, is at least 1.
		    if((resultSize) % pageSize == 0) {
		    	page = (int) Math.floor(resultSize / pageSize);
		    	
		    	page0=Math.max(page, 1);
		    } else {
		    	page = (int) Math.floor(resultSize / pageSize) + 1;
		    	
		    	page0=page;
		    }
		
		
		
		int from = start + 1;
		context.put("from", "" + from);
		context.put("page", "" + page);
		context.put("resultsize", "" + resultSize);
		context.put("pagesize", "" + pageSize);
		context.put("currentpage", "" + currentpage);
		session.setAttribute("currentpage", "" + currentpage);
		context.put("next", "" + next);
		context.put("to", "" + to);
		context.put("start", "" + start);
		context.put("previous", "" + previous);
		context.put("first", "" + first);
		context.put("last", "" + last);
		session.setAttribute("last1", "" + page0);
	
		String linkString = "";
		// All four links are inactive when one page holds every result; at start 0 only Next and
		// Last are links; while start is below last all four are links; otherwise only First and
		// Previous are (with 45 results and pages of 20, start 20 shows all four and start 40
		// shows two).
		if (resultSize <= pageSize) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
		}else if (start == 0 ) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>";
		}else if(start<=last&&start!=last) {
		    linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>";
		} else {
		    linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>Next&nbsp;|&nbsp;Last";
		}
		context.put("linkString", linkString);
		if (E911AdminModel.isDefaultZoneConfigured()) {
			context.put("defaultzoneconfigured", new Boolean(true));
		} else {
			context.put("defaultzoneconfigured", new Boolean(false));
		}
		// The status is shown once and then cleared in the session, so a later render does not
		// show it again.
		String actionstatus = (String) session.getAttribute("action-status");
		context.put("action-status", actionstatus);
		session.setAttribute("action-status", "");
		String modetype = req.getParameter("modetype");
		// onlysearch mode renders the selection template instead of the configured-zones template.
		if(modetype != null && modetype.equals("onlysearch")){
			return "intradozonesselected.wm";
		}		
		return "intradozonesconfigured.wm";
	}

	/**
	 * Only the delete action changes data before the reload; every other action just reloads the
	 * initial zone data and runs view.
	 */
	static public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();	       
		String actionName = E911HandleUtil.getActionName(req);
		String zoneName = req.getParameter("hiddenzone");
		String path = E911Bootstrap.getE911Root() + EXPORT_DIRECTORY;
		_tracer.debug( "Action name for Intrado zoneconfigured" + actionName);
		_tracer.debug( "Export Directory is " + path);		
		
		if (actionName.equals("delete")) {
			_tracer.debug( "Going to AdminModel for deleting Intrado Zone "  + zoneName);
			E911AdminModel.deleteIntradoZonedata(session,zoneName);
		}
		E911AdminModel.loadInitZoneData(session);
        return view(context,req,res,session);
    }
   	 /**
   	  * Returns the first pipe-separated token, or an empty string when tokenize yields none.
   	  */
   	 private static String getPrimaryServletUrl(String servletUrls)
   	 {
   		 String[] tokens = null;
   		 tokens = new String[0];
   		 tokens = AppProperties.tokenize(servletUrls, "|");
   		 if(tokens.length > 0)
   			 return(tokens[0]);
   		 else
   			 return("");
   	 }
   	 /**
   	  * Returns the second pipe-separated token, or an empty string when there is no backup entry.
   	  */
   	 private static String getBackupServletUrl(String servletUrls)
   	 {
   		 String[] tokens = null;
   		 tokens = new String[0];
   		 tokens = AppProperties.tokenize(servletUrls, "|");
   		 if(tokens.length > 1)
   			 return(tokens[1]);
   		 else
   			 return("");
   	 }   		 

}

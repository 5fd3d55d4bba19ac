/*
 * Lists ERLs (zones) one page at a time, with filtering. view builds a SearchObj from the erltype,
 * find field, match and tosearch parameters, and stores the generated search string and its
 * parameters in the session. It gets zone rows either from a remote server group (primary URL
 * first, then backup) or locally through E911AdminModel or IntradoERLManager. E911PageHandler then
 * sorts and slices those rows using the fields in s_zoneFields. Finally view computes the paging
 * offsets and the First/Previous/Next/Last link HTML, and handle only sets the tracer before
 * calling view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAllZonesConfigured {
	/**
	 * Column names passed to E911PageHandler as the field list and stored in the session as
	 * "zonefields".
	 */
	static private String[] s_zoneFields = { "ZoneName", "ZoneNotes",
			"ANISettings", "SecuritySettings", "HouseNumber",
			"HouseNumberSuffix", "StreetName", "Prefix Directional",
			"Street Suffix", "Post Directional", "Community Name", "State",
			"MainNPA", "Customer Name", "Class of Service", "Type of Service",
			"Exchange", "Main Telephone Number", "Order Number", "County ID",
			"Company ID", "ZIP Code", "ZIP Code Ext", "Customer Code",
			"Comments", "Longitude", "Latitude", "Elevation", "TAR Code",
			"Location","ERLType" };
	/**
	 * Assigned from E911AdminModel.getTracer() at the start of both view and handle, before any
	 * logging.
	 */
	private static E911TracerLog _tracer=null;
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer=E911AdminModel.getTracer();
		int pageSize = 20;
		int page = 0;
		int mode = 0;
		SearchObj searchObj = new SearchObj();
		int start = 0;
		Vector zoneDataVector = new Vector();
		Boolean isRemote=null;
		String remoteServleturl = new String();
		RemoteDataReader rd = null;
		String toPage = req.getParameter("topage");
	    _tracer.debug("Going to page " +  page);
	    String noQuery=req.getParameter("noquery");
	    if(noQuery!=null)
	    	context.put("noquery",new Boolean(true));
		// A missing pagesize makes trim throw, so it lands in the catch and gives 20, as does a
		// non-numeric value; zero or below is also reset to 20.
		String pSize = req.getParameter("pagesize");
		 try
			{
			pageSize = Integer.parseInt(pSize.trim());
			if (pageSize <= 0)
				pageSize = 20;
			}
			catch(Exception ex)
			{
				pageSize=20;
				_tracer.error(ex.getMessage());
			}
		// topage is a 1-based page number turned into a row offset: with pageSize 20, topage 3
		// gives start (3-1)*20 = 40, and a topage that is 0, negative or unparsable gives offset
		// 0.
		if (toPage != null) {
			try {
				start = Integer.parseInt(toPage);
			} catch (NumberFormatException e) {
				_tracer.info("invalid page no is given " + toPage + e.getMessage());
				start = 1;
			}
			if (start <= 0)
				start = 1;
			start = (start - 1) * pageSize;
		} else {
			// Without topage, startat is taken directly as a row offset; negative or unparsable
			// values give 0.
			if (req.getParameter("startat") != null) {
				try {
					start = Integer.parseInt(req.getParameter("startat"));
				} catch (NumberFormatException e) {
					_tracer.info("invalid page no is given " +  e.getMessage());
					start = 0;
				}
				if (start < 0)
					start = 0;
			}
		}
		Vector searchList = new Vector();
		Vector fieldList = new Vector();
		Vector matchList = new Vector();
		Vector valueList = new Vector();

		String param = new String();

		searchObj = new SearchObj();
		Vector data = new Vector();
		Vector zoneFields = E911HandleUtil.convertStringArraytoVector(s_zoneFields);
		session.setAttribute("zonefields", zoneFields);
		context.put("remote",isRemote);
		param = req.getParameter("erltype");
		if (param == null || param.equals(""))
			param = "ERLType";
		_tracer.debug("Search condition  erltype =" + param);
		context.put("erltype", "" + param);
		fieldList.addElement(param);
		// searchObj.field is first set to the ERL type and then replaced by the find field chosen
		// below, so only the find field reaches the search string.
		searchObj.field = param;
		
		String erltype = param;
		// Conventional and Intrado ERLs read the field from "Erl_find" and every other type from
		// "find_offpremise"; both default to ZoneName.
		if (erltype.equalsIgnoreCase("Conventional ERL") || erltype.equalsIgnoreCase("Intrado ERL"))
		{
			param = req.getParameter("Erl_find");
			_tracer.debug("req.getParameter - find is " + param);
			if (param == null || param.equals(""))
				param = "ZoneName";
			_tracer.debug("Search condition  find=" + param);
			context.put("find", "" + param);
			fieldList.addElement(param);
			searchObj.field = param;
		}
		else
		{	
			param = req.getParameter("find_offpremise");
			_tracer.debug("req.getParameter - find is " + param);
			if (param == null || param.equals(""))
				param = "ZoneName";
			_tracer.debug("Search condition  find=" + param);
			context.put("find", "" + param);
			fieldList.addElement(param);
			searchObj.field = param;
		}
		
		param = req.getParameter("match");
		_tracer.debug("Search condition  match=" + param);
		if (param == null || param.equals(""))
			param = "1";
		context.put("match", "" + param);
		matchList.addElement(param);
		try {
			// A match that is not a number, for example "abc", falls back to 1, while the context
			// keeps the raw text.
			searchObj.match = Integer.parseInt(param);
		} catch (NumberFormatException e) {
			_tracer.info("invalid match for search " + e.getMessage());
			searchObj.match = 1;
		}
		param = req.getParameter("tosearch");
		if (param == null)
			param = "";
		param = param.trim();
		valueList.addElement(param);
		context.put("tosearch", "" + param);
		searchObj.value = param;
		_tracer.debug("Search condition  tosearch=" + param);
		// replace ; with | while searching with multiple values
		param = param.replaceAll(";", "|");
		searchObj.value = param;
		ArrayList paramList = new ArrayList();
		// getSearchString fills paramList; the list and the returned string are saved in the
		// session as "searchstringParam" and "searchstring".
		String ss = E911PageHandler.getSearchString(searchObj, paramList);
		session.setAttribute("searchstringParam", paramList);
		session.setAttribute("searchstring", ss);
		searchList.addElement(searchObj);
		param = req.getParameter("mode");
		if (param == null || param.equals(""))
			param = "0";
		try {
			mode = Integer.parseInt(param);
		} catch (NumberFormatException e) {
			_tracer.info("invalid mode for search" + toPage + e.getMessage());
			mode = 0;
		}
		
		remoteServleturl = req.getParameter("servergroupurl");
		if (remoteServleturl == null) {
			remoteServleturl = "";
		}
		// An absent or empty servergroupurl means local data; any other value is read as a
		// "primary|backup" pair of URLs, split by the helpers at the end of the class.
		if (remoteServleturl.equals("")) {
			remoteServleturl = "local";
		}
		context.put("servergroupurl", remoteServleturl);
		_tracer.debug("Remote Servlet URL is " + remoteServleturl);
		if (!remoteServleturl.trim().equals("local")) {
			try {
				// The primary URL is tried first; on any exception the backup is tried, and if
				// that fails too the error frame is returned and no paging is done.
				rd = new RemoteDataReader(getPrimaryServletUrl(remoteServleturl));
				zoneDataVector = (Vector) rd.getRemoteObject();

			} catch (Exception e) {
			   _tracer.info("Cannot Connect to  remote primary Servlet "+ getPrimaryServletUrl(remoteServleturl)+ "Exception is"+ e.getMessage());
			   _tracer.info("Going to remote backup Servlet ");
			   try {
				rd = new RemoteDataReader(getBackupServletUrl(remoteServleturl));
				zoneDataVector = (Vector) rd.getRemoteObject();
			} catch (Exception ex) {
				_tracer.error("Cannot Connect to  remote backup Servlet "+ getBackupServletUrl(remoteServleturl)+ "Exception is"+ ex.getMessage());
				context.put("errmessage",	"Failed to connect to remote Servlet");
				return "e911errorframe.wm";
			}
			}
			session.setAttribute("zonedata", zoneDataVector);
			isRemote=new Boolean(true);
		}
		else
		{
			_tracer.debug("req.getParameter(erltype)"+req.getParameter("erltype"));
			String erlType=req.getParameter("erltype");
			// Data is reloaded only when pageddata is absent; the ERL type picks the loader, and
			// for Intrado and Off-Premises ERLs the off-premises flag is stored in the session
			// before loading.
			if (req.getParameter("pageddata") == null)
			{
				if(noQuery==null) {
					if("Conventional ERL".equals(erlType))
						{
							E911AdminModel.loadSearchedZoneInfo(session);
						}
					else if("Intrado ERL".equals(erlType))
					{
						session.setAttribute(E911AdminServlet._IS_OFFPREMISES_ERL, "false");
						IntradoERLManager.loadSearchedZoneInfo(session, erlType);
					}
					else if("Off-Premises ERL".equals(erlType))
					{
						session.setAttribute(E911AdminServlet._IS_OFFPREMISES_ERL, "true");
						IntradoERLManager.loadSearchedZoneInfo(session,erlType);
					}
				}
				else {
					session.setAttribute("allzoneinfo", new Vector());
					session.setAttribute("deletionflag", new Hashtable());
					session.setAttribute("action-status","");
					session.setAttribute("readstatus",new Boolean(false));
				}

				// A null readstatus is treated as false, with empty data stored; a true readstatus
				// is reported as a database connection failure.
				Boolean readStatus=(Boolean)session.getAttribute("readstatus");
				if(readStatus == null)
				{
					readStatus=new Boolean(false);
					session.setAttribute("allzoneinfo", new Vector());
					session.setAttribute("deletionflag", new Hashtable());
				}
				if(readStatus)
				{
					_tracer.error("Failed to connect to Database");
					context.put("errmessage","Failed to connect to Database");
					return "e911errorframe.wm";
				}
				zoneDataVector = (Vector) session.getAttribute("allzoneinfo");
				Hashtable deletionFlag=(Hashtable)session.getAttribute("deletionflag");
				context.put("deletionflag", deletionFlag);
				session.setAttribute("zonedata", zoneDataVector);
				isRemote=new Boolean(false);
			}
			else
			{
				// With pageddata present nothing is reloaded: zoneDataVector stays the empty
				// vector created at the top, isRemote stays null, and getSortedPage below receives
				// true as its last argument.
				session.setAttribute("action-status", "Ready");
			}
		}
		context.put("remote", isRemote);
		E911PageHandler pageHandle = new E911PageHandler(zoneFields,zoneDataVector);
		if (req.getParameter("pageddata") != null) {
			data = pageHandle.getSortedPage(start, pageSize, searchList, mode,
					"ZoneName", session, true);
		} else {
			data = pageHandle.getSortedPage(start, pageSize, searchList, mode,
					"ZoneName", session, false);
		}

		Vector result = pageHandle.getResult();

		session.setAttribute("searchresultzone", result);
		session.setAttribute("pagedata", data);
		context.put("zonedata", result);
		context.put("pagedata", data);
		int resultSize = pageHandle.getMaxRecords();
		// Worked example with pageSize 20, start 40 and 45 records: next would be 60, past the
		// end, so it becomes 0; previous is 20, last is 45-20 = 25, and currentpage is (40+20)/20
		// = 3.
		int next = start + pageSize;
		if (next >= pageHandle.getMaxRecords())
			next = 0;
		int previous = start - pageSize;
		if (previous <= 0)
			previous = 0;
		int first = 0;
		int last = pageHandle.getMaxRecords() - pageSize;
		if (last <= 0)
			last = 0;
		int to = start + data.size();
		int lastPage = 0;
		int currentpage = (start + pageSize) / pageSize;
		// The page count is resultSize divided by pageSize, rounded up: 45 rows give 2+1 = 3, an
		// exact multiple such as 40 gives 2, and 0 rows give page 0 but lastPage 1.
		if (resultSize % pageSize == 0) {

			page = (int) Math.floor(resultSize / pageSize);
			lastPage = Math.max(page, 1);
		}

		else {
			page = (int) Math.floor(resultSize / pageSize) + 1;
			lastPage = page;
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
		session.setAttribute("last1", "" + lastPage);
		String linkString;

		// Links are plain text when all rows fit on one page; at start 0 only Next and Last are
		// links; while start is below last all four are links; otherwise only First and Previous
		// are. In the example, start 40 is above last 25, so Next and Last are plain text.
		if (resultSize <= pageSize) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
		}

		else if (start == 0) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;"
					+ "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>"
					+ "<a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>";

		} else if (start <= last && start != last) {
			linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>"
					+ "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a>"
					+ "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>"
					+ "<a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>";
		} else {
			linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>"
					+ "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>"
					+ "Next&nbsp;|&nbsp;Last";
		}

		context.put("linkString", linkString);
		String isOffPremReq = "";
		try
		{
			 // A missing isOffPremReq attribute makes toString throw; the exception is printed and
			 // the empty default is kept.
			 isOffPremReq = session.getAttribute("isOffPremReq").toString();
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			_tracer.debug("Exception getting isOffPremReq variable in session");
		}
		
		context.put("isOffPremReq", isOffPremReq);
		// The status is shown once and then cleared, so the next request does not repeat it.
		String actionStatus = (String) session.getAttribute("action-status");
		context.put("action-status", actionStatus);
		session.setAttribute("action-status", "");
		_tracer.debug("ERL Type is :"+req.getParameter("erltype"));
		// This replaces the earlier "erltype" entry with the raw request value, which is null when
		// the parameter is absent, instead of the "ERLType" default.
		context.put("erltype", req.getParameter("erltype"));
		session.setAttribute("erltype", req.getParameter("erltype")); 
		return "allzonesselected.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,	HttpServletResponse res, HttpSession session) 
	{
		_tracer=E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("CERHandleAllzonesConfigured: Action Name : " + actionName);
		return view(context, req, res, session);
	}

	/**
	 * Returns the first "|"-separated token, or "" when there is none.
	 */
	private static String getPrimaryServletUrl(String servletUrls) {
		String[] tokens = new String[0];
		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 0)
			return tokens[0];
		else
			return "";
	}

	/**
	 * Returns the second token, or "" when only one URL is given.
	 */
	private static String getBackupServletUrl(String servletUrls) {
		String[] tokens = new String[0];
		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 1) {
			return tokens[1];
		} else
			return "";
	}
	 
}

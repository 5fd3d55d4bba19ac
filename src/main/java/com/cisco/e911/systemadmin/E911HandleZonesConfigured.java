/*
 * Serves the zone listing page. view reads search, paging and source parameters from the request,
 * loads zone data from the local database or from a remote server group, and has E911PageHandler
 * filter, sort and slice one page. It then puts paging figures, navigation links and a fresh
 * request token into the WebMacro context and names the template to render. handle runs first for
 * zone actions: for a delete it checks the posted token against the one view last stored in the
 * session, then reloads zone data and hands off to view. Both methods share session attributes
 * such as zonedata, allzoneinfo, action-status and tracking_id, and a static tracer that each call
 * fetches again.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleZonesConfigured {
	// field for search filter
	private static String[] s_zoneFields = { "ZoneName", "ZoneNotes", "ANISettings", "SecuritySettings", "HouseNumber",
			"HouseNumberSuffix", "StreetName", "Prefix Directional", "Street Suffix", "Post Directional",
			"Community Name", "State", "MainNPA", "Customer Name",
			"Class of Service", "Type of Service", "Exchange", "Main Telephone Number", "Order Number", "County ID",
			"Company ID", "ZIP Code", "ZIP Code Ext", "Customer Code", "Comments", "Longitude", "Latitude", "Elevation",
			"TAR Code", "Location" };

	/**
	 * Joined to the bootstrap root in handle to form the export path, which is only logged there.
	 */
	private static final String EXPORT_DIRECTORY = "\\export\\";
	/**
	 * Shared by both static methods; each entry point fetches it again from E911AdminModel before
	 * using it.
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * Returns the name of the template to render: the error frame when data cannot be read,
	 * otherwise one of the two zone list templates; every other result travels through the context
	 * and session.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		int pageSize = 20;
		int page = 0;
		int mode = 0;
		SearchObj searchObj = new SearchObj();

		int start = 0;
		Vector zoneDataVector = new Vector();
		Boolean isRemote = null;
		String remoteServleturl = new String();
		RemoteDataReader rd = null;

		String toPage = req.getParameter("topage");

		_tracer.debug("Going to page " + page);
		String noQuery = req.getParameter("noquery");
		// Any value of noquery, even an empty one, skips the database load further down and tells
		// the template not to query.
		if (noQuery != null) {
			// this is to inform vm file not to issue search query
			context.put("noquery", new java.lang.Boolean(true));
		}

		// Get pagesize
		String pSize = req.getParameter("pagesize");
		// A missing pagesize makes trim throw on null, which lands in the catch, so absent,
		// non-numeric and non-positive sizes all fall back to 20.
		try {
			pageSize = Integer.parseInt(pSize.trim());
			if (pageSize <= 0) {
				pageSize = 20;
			}
		} catch (Exception ex) {
			pageSize = 20;
			_tracer.error(ex.getMessage());
		}

		// topage is a 1-based page number turned into a 0-based record offset: topage=3 with
		// pageSize=20 gives start=40, while bad or non-positive values mean page 1, so start=0;
		// this needs the page size parsed above.
		if (toPage != null) {
			try {
				start = Integer.parseInt(toPage);
			} catch (NumberFormatException e) {
				_tracer.info("invalid page no is given " + toPage + e.getMessage());
				start = 1;
			}
			if (start <= 0) {
				start = 1;
			}
			start = (start - 1) * pageSize;
		}
		// assume start is 0 otherwise
		else if (req.getParameter("startat") != null) {
			// startat is already a record offset and is used as given when topage is absent; bad
			// or negative values reset it to 0.
			try {
				start = Integer.parseInt(req.getParameter("startat"));
			} catch (NumberFormatException e) {
				_tracer.info("invalid page no is given " + e.getMessage());
				start = 0;
			}
			if (start < 0) {
				start = 0;
			}
		}

		Vector searchList = new Vector();
		Vector fieldList = new Vector();
		Vector matchList = new Vector();
		Vector valueList = new Vector();
		String str = new String();
		searchObj = new SearchObj();
		Vector data = new Vector();
		Vector zoneFields = E911HandleUtil.convertStringArraytoVector(s_zoneFields);
		session.setAttribute("zonefields", zoneFields);

		// Put early as null so the template has the key even on the error returns below; the real
		// value is put again once the data source is chosen.
		context.put("remote", isRemote);

		// Get 'field'
		str = req.getParameter("find");
		if (str == null || str.equals("")) {
			str = "ZoneName";
		}
		_tracer.debug("Search condition  find=" + str);
		context.put("find", "" + str);
		fieldList.addElement(str);
		searchObj.field = str;

		// Get 'zonematch'
		str = req.getParameter("zonematch");
		_tracer.debug("Search condition  match=" + str);
		// The context keeps the raw zonematch string, while searchObj gets the parsed value, with
		// 1 for blank or non-integer input.
		if (str == null || str.equals("")) {
			str = "1";
		}
		context.put("match", "" + str);

		matchList.addElement(str);
		try {
			searchObj.match = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			_tracer.info("invalid match for search " + e.getMessage());
			searchObj.match = 1;
		}

		// Get 'tosearch'
		str = req.getParameter("tosearch");
		if (str == null) {
			str = "";
		}
		// Get rid of trailing spaces etc
		str = str.trim();

		valueList.addElement(str);
		context.put("tosearch", "" + str);
		searchObj.value = str;
		_tracer.debug("Search condition  tosearch=" + str);
		// Now substitute all ; in the string with |
		str = str.replaceAll(";", "|");
		// The context keeps the value as typed, but the search object gets every ';' replaced by
		// '|', so "a;b" is searched as "a|b"; ';' has no regex meaning, so replaceAll matches it
		// literally.
		searchObj.value = str;

		ArrayList paramList = new ArrayList();
		// Builds the search string from searchObj and fills paramList with its parameters; both
		// are kept in the session under searchstring and searchstringParam.
		String ss = E911PageHandler.getSearchString(searchObj, paramList);
		session.setAttribute("searchstringParam", paramList);
		session.setAttribute("searchstring", ss);
		searchList.addElement(searchObj);

		// Get 'mode'
		str = req.getParameter("mode");
		// mode defaults to 0, also falls back to 0 when it is not an integer, and is passed
		// through to getSortedPage.
		if (str == null || str.equals("")) {
			str = "0";
		}
		try {
			mode = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			_tracer.info("invalid mode for search" + toPage + e.getMessage());
			mode = 0;
		}

		// servergroupurl holds a primary and a backup servlet address separated by '|'; a blank or
		// absent value means the local database and is stored as "local".
		remoteServleturl = req.getParameter("servergroupurl");

		if (remoteServleturl == null) {
			remoteServleturl = "";
		}

		if (remoteServleturl.equals("")) {
			remoteServleturl = "local";
		}
		context.put("servergroupurl", remoteServleturl);

		_tracer.debug("Remote Servlet URL is " + remoteServleturl);

		// Remote path: the primary servlet is tried first and the backup only after the primary
		// throws; if both throw, the error frame is returned before zonedata is stored. The remote
		// object is cast to Vector, so any other type lands in the same catch.
		if (!(remoteServleturl.trim().equals("local"))) {

			try {
				rd = new RemoteDataReader(getPrimaryServletUrl(remoteServleturl));
				zoneDataVector = (Vector) rd.getRemoteObject();
			} catch (Exception e) {
				_tracer.info("Cannot Connect to  remote primary Servlet " + getPrimaryServletUrl(remoteServleturl)
						+ "Exception is" + e.getMessage());
				// go for remote Backup Server

				_tracer.info("Going to remote backup Servlet ");
				try {
					rd = new RemoteDataReader(getBackupServletUrl(remoteServleturl));
					zoneDataVector = (Vector) rd.getRemoteObject();
				} catch (Exception ex) {
					_tracer.error("Cannot Connect to  remote backup Servlet " + getBackupServletUrl(remoteServleturl)
							+ "Exception is" + ex.getMessage());
					context.put("errmessage", "Failed to connect to remote Servlet");
					return "e911errorframe.wm";
				}
			}
			session.setAttribute("zonedata", zoneDataVector);
			isRemote = new Boolean(true);
		} else {

			// is it page getnext or previous ???
			if (req.getParameter("pageddata") == null) {
				// not looking for pages

				// we are doing DB QUERY only when user presses ZONES items on
				// left menu. dont query for next and previous pages on the same
				// search options
				if (noQuery == null) {
					// After this load, the code below reads readstatus, allzoneinfo and
					// deletionflag back from the session.
					E911AdminModel.loadSearchedZoneInfo(session);
				} else {
					// With noquery present no query runs; the session gets an empty list, an empty
					// deletion table, a cleared status and readstatus false, so the check below
					// passes.
					session.setAttribute("allzoneinfo", new Vector());

					session.setAttribute("deletionflag", new Hashtable());
					session.setAttribute("action-status", "");
					session.setAttribute("readstatus", new java.lang.Boolean(false));
				}

				Boolean readStatus = (Boolean) session.getAttribute("readstatus");
				// readstatus set to true is treated as a failed database read and sends the user
				// to the error frame.
				if (readStatus.booleanValue() == true) {
					_tracer.error("Failed to connect to Database");
					context.put("errmessage", "Failed to connect to Database");
					return "e911errorframe.wm";
				}

				// put for vm file reference
				zoneDataVector = (Vector) session.getAttribute("allzoneinfo");
				Hashtable deletionFlag = (Hashtable) session.getAttribute("deletionflag");
				_tracer.debug("ERL Deletion table " + deletionFlag);
				context.put("deletionflag", deletionFlag);

				session.setAttribute("zonedata", zoneDataVector);
				isRemote = new Boolean(false);
			} else {
				// looking for page , set the action-status
				session.setAttribute("action-status", "Ready");
			}
		}

		// mark is it remote or local request
		context.put("remote", isRemote);

		// Instantiate the PageHandler
		E911PageHandler pageHandle = new E911PageHandler(zoneFields, zoneDataVector);

		// Get sorted and paged data to return to client
		if (req.getParameter("pageddata") != null) {
			// For a paging request zoneDataVector is still the empty vector created above and the
			// last argument is true; for a new search it holds the loaded or remote zones and the
			// argument is false. Both calls sort on ZoneName.
			data = pageHandle.getSortedPage(start, pageSize, searchList, mode, "ZoneName", session,
					true);

		} else {

			data = pageHandle.getSortedPage(start, pageSize, searchList, mode, "ZoneName", session,
					false);
		}

		// The full matching result and the current page go into both the session and the context,
		// so later requests can read them back from the session.
		Vector _result = pageHandle.getResult();
		session.setAttribute("searchresultzone", _result);

		session.setAttribute("pagedata", data);

		context.put("zonedata", _result);
		context.put("pagedata", data);

		// COMPUTE THE PAGE LOCLS etc
		int resultSize = pageHandle.getMaxRecords();
		// Paging offsets, for example with 45 results, pageSize 20 and start 20: next=40,
		// previous=0, last=25 (the total minus one page, not aligned to a page start), and to=40
		// when the page is full. next becomes 0 when it would pass the end, and previous and last
		// never go below 0.
		int next = (start + pageSize);
		if (next >= pageHandle.getMaxRecords()) {
			next = 0;
		}
		int previous = (start - pageSize);
		if (previous <= 0) {
			previous = 0;
		}
		int first = 0;
		int last = pageHandle.getMaxRecords() - pageSize;
		if (last <= 0) {
			last = 0;
		}
		int to = start + data.size();

		int page2 = 0;
		// currentpage is 1-based, so start 20 with pageSize 20 gives 2. page rounds the page count
		// up, so 45 results give 3 and 40 give 2; page2, stored as last1, is the same except that
		// 0 results give 1 instead of 0.
		int currentpage = (start + pageSize) / pageSize;
		if (resultSize % pageSize == 0) {
			page = (int) Math.floor(resultSize / pageSize);
			page2 = Math.max(page, 1);
		} else {
			page = (int) Math.floor(resultSize / pageSize) + 1;
			page2 = page;
		}

		int from = start + 1;
		// put in context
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
		session.setAttribute("last1", "" + page2);

		String linkString;
		// With one page or less all four labels are plain text; on the first page only Next and
		// Last are links; while start is below last all four are links; from last onward only
		// First and Previous are. With 45 results and pageSize 20, start 20 is below last 25 and
		// gets all four links, while start 40 gets the last form.
		if (resultSize <= pageSize) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
		} else if (start == 0) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;" + "<a class=\"itemLinkList\" "
					+ "href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>" + "<a class=\"itemLinkList\" "
					+ " href=\"javascript:goLast()\">Last</a>";
		} else if ((start <= last && start != last)) {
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

		boolean status = E911AdminModel.isDefaultZoneConfigured();
		if (status == true) {
			context.put("defaultzoneconfigured", new Boolean(true));
		} else {
			context.put("defaultzoneconfigured", new Boolean(false));
		}

		// Get the action-status message
		String actionStatus = (String) session.getAttribute("action-status");
		context.put("action-status", actionStatus);
		session.setAttribute("action-status", "");

		// to check for CSRF, generate UUID.uuid is of type unique identifier.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		// As this method (jsp page) is common for All zones ,and the
		// difference is control is depends on checkbox.
		// hidden variable is set when user clicks the search
		String modetype = req.getParameter("modetype");
		// modetype=onlysearch renders the selection template over the same context; anything else
		// renders the configured-zones list.
		if ((modetype != null) && (modetype.equals("onlysearch"))) {
			return "e911zonesselected.wm";
		} else {

			return "e911zonesconfigured.wm";
		}
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {
		_tracer = E911AdminModel.getTracer();

		String path;
		String actionName;

		String zoneName;
		// Any action other than delete goes straight to the reload below.
		actionName = E911HandleUtil.getActionName(req);
		zoneName = req.getParameter("hiddenzone");
		String noQuery = req.getParameter("noquery");
		path = E911Bootstrap.getE911Root() + EXPORT_DIRECTORY;
		_tracer.debug("Action name for zoneconfigured" + actionName);
		_tracer.debug("Export Directory is " + path);

		if (actionName.equals("delete")) {
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			// A missing token parameter, a missing session token or any mismatch blocks the
			// delete, records a failed DELETE in the audit log and returns error.wm without
			// touching zone data.
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
						"Call search and " + "Zone Configuration Page",
						"Deletion of Zone is blocked due to security reasons", "DELETE", 3,
						"Failure");
				return "error.wm";

			}
			_tracer.debug("It is an safe request..............");
			_tracer.debug("Going to AdminModel for deleting Zone " + zoneName);
			// Runs before the reload below, so the view that follows is built from data loaded
			// after the deletion.
			E911AdminModel.deleteZonedata(session, zoneName);

		}

		// Make a query to load AllZone data into session variable
		if (noQuery == null) {
			// load all zone data now
			E911AdminModel.loadInitZoneData(session);

			// Without noquery the initial zone data is loaded, and view then runs the search query
			// as well.
			return view(context, req, res, session);

		} else if (noQuery != null) {
			// noquery is accepted only as true or false, in any letter case; either value reloads
			// the initial zone data, and view then skips the search query because the parameter is
			// present. Any other value ends on the Invalid Request error page.
			if ((noQuery.equalsIgnoreCase("true") || noQuery.equalsIgnoreCase("false"))) {
				E911AdminModel.loadInitZoneData(session);

				return view(context, req, res, session);
			} else {

				context.put("errmessage", "Invalid Request");
				_tracer.error("Invalid parameter noQuery " + noQuery);
				return "E911error.wm";

			}
		}

		return view(context, req, res, session);

	}

	/**
	 * Returns the first '|'-separated token of the server group value, the primary servlet, or an
	 * empty string when tokenize yields none.
	 */
	private static String getPrimaryServletUrl(String servletUrls) {

		String[] tokens = new String[0];

		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 0)
			return tokens[0];

		return "";

	}

	/**
	 * Returns the second '|'-separated token, the backup servlet, or an empty string when fewer
	 * than two are given.
	 */
	private static String getBackupServletUrl(String servletUrls) {

		String[] tokens = new String[0];

		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 1)
			return tokens[1];

		return "";

	}

}

/*
 * Serves the call history results page. It screens the request parameters and builds search
 * criteria. It then loads call records, either from the local database through the admin model or
 * from a remote server group's primary or backup servlet. E911PageHandler filters, sorts and
 * slices those records into one page. The handler's result is also written out as a tab-separated
 * export file, and the paging numbers and a First/Previous/Next/Last link string are put into the
 * template context. view does all the work and calls searchHandle before any data is fetched;
 * handle only delegates to view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.server.e911.E911Utils;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCallSearch {
	/**
	 * Column names of a call record, in the order its elements are stored; they are passed to
	 * E911PageHandler as the field list, and writerecordstofile reads rows by these same
	 * positions, so reordering them changes the export.
	 */
	private static String[] s_callHistoryfields = { "ZoneName", "CallerExt",
			"Time", "Date", "ANI", "RtPattern", "Mac", "Comments",
			"DateObject", "Location", "LocalizedCallTime",
			"LocalizedCallDate", "Acknowledged", "AckDateObject", "AckDate",
			"AckTime", "AckUser", "LocalizedAckDate", "LocalizedAckTime",
			"UUID" };
	/**
	 * Reassigned from E911AdminModel at the start of view, and searchHandle and writerecordstofile
	 * log through it afterwards.
	 */
	private static E911TracerLog _tracer = null;
	/**
	 * One fixed export location for every request, so each search overwrites the same file.
	 */
	public static final String path = "/tmp/";
	public static final String fileName = "callHistoryRecords.xls";

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		int pageSize = 20;
		int page = 0;
		int mode = 0;
		int start = 0;
		Vector callData = new Vector();
		Boolean remote = null;
		String remoteServleturl = new String();
		String callPeriod = new String();
		Vector callFields = new Vector();
		Vector data = new Vector();
		String modeValue = new String();
		_tracer = E911AdminModel.getTracer();
		String pSize = req.getParameter("pagesize");

		String formname = req.getParameter("formname");
		String hiddenaction = req.getParameter("hiddenaction");
		String hiddenform = req.getParameter("hiddenform");
		String hiddencount = req.getParameter("hiddencount");
		String startat = req.getParameter("startat");
		String mode_req = req.getParameter("mode");
		String ackflagtosearch1 = req.getParameter("ackflagtosearch1");
		String find1 = req.getParameter("find1");
		String match1 = req.getParameter("match1");
		String tosearch1 = req.getParameter("tosearch1");
		// One slot per screened parameter; a slot stays null when its parameter is absent and is
		// then skipped by the loop below.
		String result[] = new String[10];
		if (formname != null) {
			result[0] = E911AdminModel.xssValidationCheck(formname,
					"Call History Page");
		}
		if (hiddenaction != null) {
			result[1] = E911AdminModel.xssValidationCheck(hiddenaction,
					"Call History Page");
		}
		if (hiddencount != null) {
			result[2] = E911AdminModel.xssValidationCheck(hiddencount,
					"Call History Page");
		}
		if (startat != null) {
			result[3] = E911AdminModel.xssValidationCheck(startat,
					"Call History Page");
		}

		if (mode_req != null) {
			result[4] = E911AdminModel.xssValidationCheck(mode_req,
					"Call History Page");
		}
		if (ackflagtosearch1 != null) {
			result[5] = E911AdminModel.xssValidationCheck(ackflagtosearch1,
					"Call History Page");
		}
		if (find1 != null) {
			result[6] = E911AdminModel.xssValidationCheck(find1,
					"Call History Page");
		}
		if (match1 != null) {
			result[7] = E911AdminModel.xssValidationCheck(match1,
					"Call History Page");
		}
		if (tosearch1 != null) {
			result[8] = E911AdminModel.xssValidationCheck(tosearch1,
					"Call History Page");
		}
		if (pSize != null) {
			result[9] = E911AdminModel.xssValidationCheck(pSize,
					"Call History Page");
		}
		// The first check that returned the error template ends the request with that template,
		// before anything is parsed or loaded.
		for (int i = 0; i < result.length; i++) {
			if (result[i] != null) {
				if (result[i].equals("error.wm")) {
					return result[i];
				}
			}
		}
		// A missing pagesize makes pSize.trim() throw, and the catch turns that into the default
		// of 20, as happens for non-numeric text; zero or negative sizes are reset to 20 as well.
		try {
			pageSize = Integer.parseInt(pSize.trim());
			if (pageSize <= 0) {
				pageSize = 20;
			}
		} catch (Exception ex) {
			pageSize = 20;
			_tracer.error(ex.getMessage());
		}
		String toPage = req.getParameter("topage");
		_tracer.debug("Moving to page " + toPage);
		if (toPage != null) {
			try {
				start = Integer.parseInt(toPage);
			} catch (NumberFormatException e) {
				_tracer.warning("invalid page Number given " + e.getMessage());
				start = 1;
			}
			if (start <= 0) {
				start = 1;
			}
			// topage is 1-based and becomes a 0-based record offset, e.g. topage 3 with pageSize
			// 20 gives start 40; without topage the offset stays 0.
			start = (start - 1) * pageSize;
		}
		_tracer.debug("Mode of Search is " + mode);
		modeValue = req.getParameter("mode");
		if (modeValue == null) {
			modeValue = "0";
		}
		context.put("mode", modeValue);
		try {
			// The raw mode text has already gone into the context; only the number passed to
			// getSortedPage falls back to 0 when it is not numeric.
			mode = Integer.parseInt(modeValue);
		} catch (NumberFormatException e) {
			_tracer.warning("invalid mode given for search " + e.getMessage());
			mode = 0;
		}
		// Getting ServerGroupUrl from request
		E911PageHandler pageHandle = null;
		Hashtable remoteCallData = new Hashtable();
		remoteServleturl = req.getParameter("servergroupurl");
		_tracer.debug("Server Group Url is " + callPeriod);
		if (remoteServleturl == null) {
			remoteServleturl = "";
		}
		// An absent or empty server group means the local database; any other value is read as
		// primary and backup URLs separated by '|'.
		if (remoteServleturl.equals("")) {
			remoteServleturl = "local";
		}
		context.put("servergroupurl", remoteServleturl);
		// Call searchHandle() for Getting Vector of Search Objects
		Vector searchList = searchHandle(context, req, pageHandle);
		if (!remoteServleturl.trim().equals("local")) {
			// Get Remote System Call History data from Primary Servlet
			try {
				_tracer.debug("Getting Remote Call History data from"
						+ getPrimaryServletUrl(remoteServleturl));
				RemoteDataReader rd = new RemoteDataReader(
						getPrimaryServletUrl(remoteServleturl));
				remoteCallData = (Hashtable) rd.getRemoteObject();
			} catch (Exception ex) {
				_tracer.info("Failed to get Call Data from remote primary Servlet "
						+ getPrimaryServletUrl(remoteServleturl)
						+ "Exception is" + ex.getMessage());
				_tracer.info("Going to remote backup Servlet");
				// Get Remote System Call History data from Backup Servlet
				try {
					_tracer.debug("Getting Remote Call History data from"
							+ getBackupServletUrl(remoteServleturl));
					RemoteDataReader rd = new RemoteDataReader(
							getBackupServletUrl(remoteServleturl));
					remoteCallData = (Hashtable) rd.getRemoteObject();
				} catch (Exception exp) {
					_tracer.error(exp.getMessage());
					_tracer
							.error("Failed to get Call Data from remote backup Servlet also"
									+ getBackupServletUrl(remoteServleturl)
									+ "Exception is" + ex.getMessage());
					context.put("errmessage",
							"Failed to connect to remote Servlet");
					return "e911errorframe.wm";
				}
			}
			_tracer.debug("Getting Detailed Remote Call History data from"
					+ remoteServleturl);
			// Get the Detailed Call Data
			callData = (Vector) remoteCallData.get("detailed");
			callFields = E911HandleUtil
					.convertStringArraytoVector(s_callHistoryfields);
			pageHandle = new E911PageHandler(callFields, callData);
			// The last argument is true only when the request carries a pageddata parameter; both
			// branches pass Date then Time as the sort fields.
			if (req.getParameter("pageddata") != null) {
				data = pageHandle.getSortedPage(start, pageSize, searchList,
						mode, "Date", "Time", session, true);
			} else {
				data = pageHandle.getSortedPage(start, pageSize, searchList,
						mode, "Date", "Time", session, false);
			}
			remote = new Boolean(true);
		} else {
			// If the servergroup is selected as local servlet fetching Call
			// Data
			_tracer
					.debug("Going to AdminModel to get  Call History data from database");
			// loadCallData reports back through the session: readstatus, which is unboxed below
			// and so must be set, and calldata holding the records.
			E911AdminModel.loadCallData(session);

			Boolean readStatus = (Boolean) session.getAttribute("readstatus");
			// A true readstatus is treated as a failed database read.
			if (readStatus.booleanValue()) {
				_tracer.error("Failed to connect to Database");
				context.put("errmessage", "Failed to connect to Database");
				return "e911errorframe.wm";
			}

			callData = (Vector) session.getAttribute("calldata");
			callFields = E911HandleUtil
					.convertStringArraytoVector(s_callHistoryfields);
			pageHandle = new E911PageHandler(callFields, callData);
			if (req.getParameter("pageddata") != null) {
				data = pageHandle.getSortedPage(start, pageSize, searchList,
						mode, "Date", "Time", session, true);
			} else {
				data = pageHandle.getSortedPage(start, pageSize, searchList,
						mode, "Date", "Time", session, false);
			}
			remote = new Boolean(false);
		}
		context.put("remote", remote);
		// calldata in the context is only the number of records loaded, as text, not the records
		// themselves.
		context.put("calldata", "" + callData.size());
		session.setAttribute("searchresult", data);
		_tracer.info("Calling writerecordtofile()");
		// The export is rebuilt from pageHandle.getResult() on every view, after getSortedPage has
		// run on the same handler.
		writerecordstofile(pageHandle.getResult());
		int resultSize = pageHandle.getMaxRecords();
		_tracer.debug("Search Result size is" + resultSize);
		// calculating values for paging
		int next = start + pageSize;
		// Zero means there is no next page, e.g. start 40, pageSize 20 and 45 records gives 60,
		// which is reset to 0.
		if (next >= pageHandle.getMaxRecords())
			next = 0;
		int previous = start - pageSize;
		if (previous <= 0)
			previous = 0;
		int first = 0;
		// Offset of the last page start; 45 records with pageSize 20 gives 25, and fewer records
		// than one page clamp it to 0.
		int last = pageHandle.getMaxRecords() - pageSize;
		if (last <= 0)
			last = 0;
		int to = start + data.size();
		// 1-based number of the page at this offset: start 40 with pageSize 20 gives 3.
		int currentpage = (start + pageSize) / pageSize;
		// Ceiling of resultSize / pageSize using integer division: 45 / 20 leaves a remainder, so
		// 3 pages; 40 gives exactly 2.
		if (resultSize % pageSize == 0)
			page = (int) Math.floor(resultSize / pageSize);
		else
			page = (int) Math.floor(resultSize / pageSize) + 1;
		// from and to are the 1-based range shown, e.g. 41 to 45 when the third page holds 5 rows.
		int from = start + 1;
		context.put("from", "" + from);
		context.put("page", "" + page);
		context.put("resultsize", "" + resultSize);
		context.put("pagesize", "" + pageSize);
		context.put("currentpage", "" + currentpage);
		context.put("next", "" + next);
		context.put("to", "" + to);
		context.put("start", "" + start);
		context.put("previous", "" + previous);
		context.put("first", "" + first);
		context.put("last", "" + last);
		context.put("name", "goToPage()");
		_tracer.debug("Varible values putting into context from" + from
				+ "page" + page + "resultsize" + resultSize + "currentpage"
				+ currentpage + "last" + last);
		String linkString;
		// if records less than Page Size put values accordingly
		if (resultSize <= pageSize) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
		} else if (start == 0) {
			linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>";
		} else if (start > last || start == last) {
			linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>Next&nbsp;|&nbsp;Last";
		} else {
			linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>";
		}
		context.put("linkString", linkString);
		context.put("data", data);
		return "e911log.wm";
	}

	// Builds the list of search criteria from the request
	public static Vector searchHandle(WebContext context,
			HttpServletRequest req, E911PageHandler pageHandle) {
		Vector searchList = new Vector();
		SearchObj searchObj = new SearchObj();
		// hiddencount is the number of criteria rows posted; absent or non-numeric means one, and
		// zero or less yields an empty list.
		String paramValue = req.getParameter("hiddencount");
		if (paramValue == null) {
			paramValue = "1";
		}
		int count;
		try {
			count = Integer.parseInt(paramValue);
		} catch (NumberFormatException e) {
			_tracer.warning("invalid count for search " + e.getMessage());
			count = 1;
		}
		context.put("count", "" + paramValue);
		_tracer.debug("search criteria");
		// Rows are numbered from 1, and each value read is echoed into the context so the form
		// redisplays what was searched.
		for (int i = 1; i <= count; i++) {
			searchObj = new SearchObj();
			paramValue = req.getParameter("find" + i);
			// Missing parameters default to field ZoneName with match 1, so a bare request
			// searches ZoneName for an empty value.
			if (paramValue == null) {
				paramValue = "ZoneName";
			}
			context.put("find" + i, "" + paramValue);
			searchObj.field = paramValue;
			_tracer.debug("find" + i + "=" + paramValue);
			paramValue = req.getParameter("match" + i);
			if (paramValue == null) {
				paramValue = "1";
			}
			context.put("match" + i, "" + paramValue);
			try {
				searchObj.match = Integer.parseInt(paramValue);
			} catch (NumberFormatException e) {
				_tracer.warning("invalid match for search " + e.getMessage());
				searchObj.match = 1;
			}
			_tracer.debug("match" + i + "=" + paramValue);
			// For the Acknowledged field the value comes from ackflagtosearchN, defaulting to 2,
			// instead of the free-text tosearchN.
			if (searchObj.field.equalsIgnoreCase("Acknowledged")) {
				paramValue = req.getParameter("ackflagtosearch" + i);
				if (paramValue == null) {
					paramValue = "2";
				}
				paramValue = paramValue.trim();// discard surrounding spaces
				context.put("ackflagtosearch" + i, "" + paramValue);
				_tracer.debug("ackflagtosearch" + i + "=" + paramValue);
			} else {
				paramValue = req.getParameter("tosearch" + i);
				if (paramValue == null) {
					paramValue = "";
				}
				paramValue = paramValue.trim();// discard surrounding spaces
				context.put("tosearch" + i, "" + paramValue);
				_tracer.debug("tosearch" + i + "=" + paramValue);
			}
			searchObj.value = paramValue;
			searchList.addElement(searchObj);
		}
		return searchList;
	}

	/**
	 * Entry point reached from the call submit page's redirect; it adds nothing to view.
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		return view(context, req, res, session);
	}

	// parse the incoming Server Group value to gain Primary servlet URL
	private static String getPrimaryServletUrl(String servletUrls) {
		// The first '|' token is the primary URL; if tokenize returns no tokens, the result is an
		// empty string.
		String tokens[] = new String[0];
		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 0)
			return tokens[0];
		else
			return "";
	}

	// parse the incoming Server Group value to gain Backup servlet URL
	private static String getBackupServletUrl(String servletUrls) {
		// The second token is the backup, so a group value with no '|' gives an empty string here
		// and the fallback request uses that.
		String tokens[] = new String[0];
		tokens = AppProperties.tokenize(servletUrls, "|");
		if (tokens.length > 1)
			return tokens[1];
		else
			return "";
	}

	// Writes the call records as tab separated lines to the export file
	private static void writerecordstofile(final Vector data) {
		FileWriter file = null;
		try {
			_tracer.debug("Inside E911HandleCallSearch.writerecordstofile");
			// Each row must be a Vector with at least 20 elements laid out as s_callHistoryfields;
			// ANI is not taken from position 4 but recomputed from the route pattern at position
			// 5.
			file = new FileWriter(path + fileName);
			file
					.write("ZoneName\tCallerExtn\tTime\tDate\tRTPattern\tANI\tMacAddress\tLocation\tComments"
							+ "\tDateObject\tDate Acknowledged\tTime Acknowledged\tAcknowledged By\tUUID");
			file.write("\n");
			for (int i = 0; i < data.size(); i++) {

				file.write(""
						+ ((Vector) data.get(i)).elementAt(0)
						+ "\t"
						+ ((Vector) data.get(i)).elementAt(1)
						+ "\t"
						+ ((Vector) data.get(i)).elementAt(2)
						+ "\t"
						+ ((Vector) data.get(i)).elementAt(3)
						+ "\t"
						+ ((Vector) data.get(i)).elementAt(5)
						+ "\t"
						+ E911Utils
								.getANIFromRoutePatternString(""
										+ ((Vector) data.get(i)).elementAt(5))
						+ "\t" + ((Vector) data.get(i)).elementAt(6) + "\t"
						+ ((Vector) data.get(i)).elementAt(9) + "\t"
						+ ((Vector) data.get(i)).elementAt(7) + "\t"
						+ ((Vector) data.get(i)).elementAt(8) + "\t"
						+ ((Vector) data.get(i)).elementAt(14) + "\t"
						+ ((Vector) data.get(i)).elementAt(15) + "\t"
						+ ((Vector) data.get(i)).elementAt(16) + "\t"
						+ ((Vector) data.get(i)).elementAt(19));
				file.write("\n");
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		} finally {
			try {
				// file is still null when the FileWriter could not be opened.
				if (file != null) {
					file.close();
				}
			} catch (IOException ex) {
				_tracer.error(ex.getMessage());
			}
		}
	}
}

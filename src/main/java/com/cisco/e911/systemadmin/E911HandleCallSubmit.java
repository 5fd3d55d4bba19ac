/*
 * Prepares the call search form. It puts label-to-code tables for fields, match types, date
 * comparisons and acknowledgement flags into the context, restores up to five rows of criteria
 * from the request, and changes the row count for the more and few actions. When hiddenform is
 * 'redirect', the same request and context go on to E911HandleCallSearch, which reads the criteria
 * again itself.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/*
 * 
 * E911HandleCallSubmit 
 * 
 * Handles the requests of the page e911callsearch.wm.
 * 
 * The view method performs the displaying of the web page
 * 
 * The handle method prepares the search fields and then either passes the
 * request on to the call search or calls the view method 
 * */ 

public class E911HandleCallSubmit {

	private static E911TracerLog _tracer = null;

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		String s1 = (String) session.getAttribute("e911servergroupname");

		context.put("e911servergroupname", s1);
		context.put("pagesizelist", E911Defaults._page_Size);
		// The form always restarts at page size 20 whenever it is shown, whatever size the
		// previous search used.
		context.put("pagesize", "20");

		return "e911callsearch.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		String redirect = req.getParameter("hiddenform");
		String actionName = E911HandleUtil.getActionName(req);
		String searchCount = req.getParameter("hiddencount");
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Action Name for Call Submit Page is " + actionName);
		if (searchCount == null) {
			searchCount = "0";
		}

		// A missing hiddencount counts as zero rows here, while the search page treats a missing
		// one as a single row.
		int count = Integer.parseInt(searchCount);

		Hashtable periodFields = new Hashtable();
		periodFields.put("Last 3 months", "0");
		periodFields.put("Before Last 3 months", "1");
		context.put("periodFields", periodFields);

		Hashtable hashFields = new Hashtable(5);

		// Keys are the labels the form shows, and values are the record field names also listed in
		// E911HandleCallSearch's column list.
		hashFields.put("ERL Name", "ZoneName");
		hashFields.put("Caller's Extension", "CallerExt");
		hashFields.put("Date", "Date");
		hashFields.put("Route Pattern--ELIN No", "RtPattern");
		hashFields.put("Comments", "Comments");
		hashFields.put("Location", "Location");
		hashFields.put("Call Acknowledged", "Acknowledged");
		hashFields.put("Acknowledged By", "AckUser");
		hashFields.put("Date Acknowledged", "AckDate");
		context.put("hashFields", hashFields);

		Hashtable hashPeriodFields = new Hashtable();
		hashPeriodFields.put("Number Of Calls", "NoOfCalls");
		context.put("hashPeriodFields", hashPeriodFields);

		Hashtable hashMatch = new Hashtable(6);
		hashMatch.put("contains", "1");
		hashMatch.put("begins with", "2");
		hashMatch.put("Ends with", "3");
		hashMatch.put("is Exactly", "0");
		hashMatch.put("is not Empty  ", "5");
		hashMatch.put("is Empty", "4");
		context.put("hashMatch", hashMatch);

		Hashtable hashDate = new Hashtable(3);
		hashDate.put("is               ", "8");
		hashDate.put("isn't            ", "9");
		hashDate.put("is before        ", "6");
		hashDate.put("is after         ", "7");
		context.put("hashDate", hashDate);

		Hashtable hashAckFlag = new Hashtable(3);
		hashAckFlag.put("Both", "2");
		hashAckFlag.put("Yes", "1");
		hashAckFlag.put("No", "0");
		context.put("hashAckFlag", hashAckFlag);

		if (searchCount == null) {
			searchCount = "1";
		}

		Vector f = new Vector();
		Vector m = new Vector();
		Vector val = new Vector();
		// Five default slots, indexes 0 to 4: field ZoneName, match 1 and an empty value.
		for (int j = 0; j <= 4; j++) {
			f.addElement("ZoneName");
			m.addElement("1");
			val.addElement("");
		}
		String smode = req.getParameter("mode");

		if (smode == null)
			smode = "all";
		context.put("searchmode", smode);
		// Slot i takes the findN, matchN and tosearchN parameters with the same suffix, and the
		// loop runs from 0 up to and including the count, so it relies on hiddencount being at
		// most 4.
		for (int i = 0; i <= Integer.parseInt(searchCount); i++) {

			String value = req.getParameter("tosearch" + i);
			String match = req.getParameter("match" + i);
			String field = req.getParameter("find" + i);

			if (value != null) {
				val.setElementAt(value, i);
			}
			if (match != null) {
				m.setElementAt(match, i);
			}
			if (field != null) {
				f.setElementAt(field, i);
			}
		}

		context.put("field", f);
		context.put("match", m);
		context.put("value", val);

		// Only more and few put a count here, e.g. hiddencount 2 with more gives 3; on a redirect,
		// searchHandle puts the count instead.
		if (actionName.equals("more")) {
			count = count + 1;
			context.put("count", "" + count);
		}

		if (actionName.equals("few")) {
			count = count - 1;
			context.put("count", "" + count);
		}

		if (redirect == null) {
			redirect = "";
		}
		// The tables and criteria put above remain in the context on both paths.
		if (redirect.equals("redirect")) {
			return E911HandleCallSearch.handle(context, req, res, session);
		} else {
			return view(context, req, res, session);
		}
	}
}

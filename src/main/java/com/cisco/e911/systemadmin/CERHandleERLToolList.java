/*
 * Shows a paged list of phones for the ERL tool. When no findBy parameter is present, view renders
 * only an empty "nosearch" state. Otherwise it saves the search and paging parameters into the
 * session and loads all phones once when "initialLoad" is "true"; CERHandleERLToolSearch sets that
 * flag before calling handle. It then has E911AdminModel build the current page and copies the
 * page data and counters from the session into the context. handle resets the operation status and
 * delegates to view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleERLToolList {

	/*
	 * static method to handle various actions
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleERLToolList.view()");

		String field = req.getParameter("findBy");
		if (field == null) {

			// Without findBy no search has run, so every paging field is blanked and both fetch
			// status and action are "nosearch".
			context.put("erltoolaction", "nosearch");

			context.put("fetchok", "false");
			context.put("fetchstatus", "nosearch");
			context.put("startat", "");
			context.put("end", "");
			context.put("lastrec", "");
			context.put("last", "");
			context.put("page", "");

		} else {

			setSearchDetails(context, req, session);
			setPageDetails(context, req, session);

			String actionName = E911HandleUtil.getActionName(req);
			session.setAttribute("actionName", actionName);

			String initVal = (String) session.getAttribute("initialLoad");

			// initialLoad must already be in the session. The full phone list is fetched only on
			// the first request of a search and reused for later page requests until a new search
			// sets the flag back to "true".
			if (initVal.equals("true")) {
				// get all the phones from the server...
				_tracer
						.debug("initVal=true. Means page is laoding for first time. Do the search");
				E911AdminModel.loadAllPhones(session);
				session.setAttribute("initialLoad", "false");
			}

			// now get the paged details from the stored list
			E911AdminModel.getAllPhonesPage(session);

			// The page built by getAllPhonesPage is read back from the session; a missing page
			// becomes an empty list.
			Vector data = (Vector) session.getAttribute("erltoolphonelist");

			if (data == null) {
				data = new Vector();
			}
			context.put("erltoollist", data);

			// Missing counters fall back to "0" for page numbers and to blanks for record counts.
			String lastPage = (String) session.getAttribute("lastpage");
			if (lastPage == null) {
				lastPage = "0";
			}

			String curPage = (String) session.getAttribute("curpage");
			if (curPage == null) {
				curPage = "0";
			}
			String lastrec = (String) session.getAttribute("erltooltotal");
			if (lastrec == null) {
				lastrec = "";
			}

			String end = (String) session.getAttribute("pageend");
			if (end == null) {
				end = "";
			}
			// pagestart has no default, so a missing value reaches the page as the text "null"
			// through the string concatenation below.
			String start = (String) session.getAttribute("pagestart");

			context.put("startat", "" + start);
			context.put("end", end);
			context.put("lastrec", lastrec);
			context.put("last", lastPage);
			context.put("page", curPage);
			context.put("fetchstatus", session.getAttribute("fetchstatus"));
			context.put("fetchok", session.getAttribute("fetchok"));
			context.put("erltoolaction", "list");
		}

		// This check runs after the list is built, so an "LDAPFailure" opstatus replaces the whole
		// list page with the error page.
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("ERL Tool Phones data fetch status :" + ops);
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Server.");
			return "E911error.wm";
		}
		return "cererltoollist.wm";

	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleERLToolList.handle()");
		
		E911HandleUtil.getActionName(req);
		String status = " ";
		context.put("op-status", status);

		_tracer.info("ERL Tool Phone List opertaion status :" + status);
		return view(context, req, res, session);
	}

	/*
	 * Method to set the paging details to session ..
	 */
	private static void setPageDetails(WebContext context,
			HttpServletRequest req, HttpSession session) {
		// A missing or non-numeric pagesize becomes 0. For example, "25" gives 25, while an absent
		// parameter throws on trim, is logged and gives 0.
		String text = req.getParameter("pagesize");
		int size = 0;

		try {
			size = Integer.parseInt(text.trim());
		} catch (Exception ex) {
			size = 0;
			_tracer.error(ex.getMessage());
		}
		session.setAttribute("pagesize", new Integer(size));

		text = req.getParameter("startat");
		// startat defaults to 1 in the same way. Both values go into the session as Integers and
		// into the context as strings.
		int start = 1;

		try {
			start = Integer.parseInt(text.trim());
		} catch (Exception ex) {
			start = 1;
			_tracer.error(ex.getMessage());
		}
		session.setAttribute("startat", new Integer(start));
		context.put("startat", "" + start);
		context.put("pagesize", "" + size);

	}

	/*
	 * method to get the search stuff
	 */
	private static void setSearchDetails(WebContext context,
			HttpServletRequest req, HttpSession session) {
		String field = req.getParameter("findBy");
		if (field == null) {
			field = "extension";
		}

		String ext = req.getParameter("value");
		if (ext == null) {
			ext = "";
		}

		// Here match is trimmed without a null check, so an absent value throws, is logged and
		// leaves mode at 1.
		String type = req.getParameter("match");
		int mode = 1;
		try {

			mode = Integer.parseInt(type.trim());
		} catch (Exception ex) {
			mode = 1;
			_tracer.error(ex.getMessage());
		}

		// put the values to session for further reference

		E911SearchObj sob = new E911SearchObj();
		// The search criteria are stored in the session under "erltoolsearchparameter" so they
		// outlive this request.
		sob.field = field;
		sob.match = mode;
		sob.value = ext;
		session.setAttribute("erltoolsearchparameter", sob);

		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);

	}

	/*
	 * reference required for logging
	 */
	public static E911TracerLog _tracer = null;
}

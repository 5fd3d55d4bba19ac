/*
 * Serves the IP subnet list page. view renders an empty page when no findBy parameter arrives.
 * Otherwise it stores the search criteria and paging values in the session, runs the model's
 * subnet search, and copies the list and page counters from the session into the template context.
 * handle first performs a requested discovery or a token-checked delete and records its status. It
 * then re-renders through view, except that the view action goes to the single-subnet handler.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleIPSubnetList {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetList.view()");
		String field = req.getParameter("findBy");

		String lp ;
		String pg ;
		String ops ;

		if (field == null) {
			context.put("ipsubnetaction", "nosearch");
			context.put("startat", "");
			context.put("end", "");
			context.put("lastrec", "");
			context.put("last", "");
			context.put("page", "");
		} else {

			// set search details and page details
			setSearchDetails(context, req, session);
			setPageDetails(context, req, session);

			E911AdminModel.searchIPSubnet(session);

			Vector data = (Vector) session.getAttribute("ipsubnetlist");
			if (data == null) {
				data = new Vector();
			}

			context.put("subnetlist", data);

			// Missing paging attributes fall back to "0" for page numbers and to empty text for
			// record counts.
			lp = (String) session.getAttribute("lastpage");
			if (lp == null) {
				lp = "0";
			}

			pg = (String) session.getAttribute("curpage");
			if (pg == null) {
				pg = "0";
			}

			String lastrec = (String) session.getAttribute("ipsubnettotal");
			if (lastrec == null) {
				lastrec = "";
			}

			String end = (String) session.getAttribute("pageend");
			if (end == null) {
				end = "";
			}

			String start = (String) session.getAttribute("pagestart");

			// Overwrites the startat value that setPageDetails put in the context with the start
			// read back from the session.
			context.put("startat", "" + start);
			context.put("end", end);
			context.put("lastrec", lastrec);
			context.put("last", lp);
			context.put("page", pg);
			context.put("ipsubnetaction", "list");
		}

		// This is read after either branch, so it can also hold the status of an action that
		// handle ran just before calling view.
		ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}

		// Log details
		_tracer.info("IP Subnet data fetch status :" + ops);

		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// create uuid and save in session for csrf protection
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return "ceripsubnetlist.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetList.handle()");
		String actionName = E911HandleUtil.getActionName(req);
		String ops;
		String status = " ";
		context.put("initalert", "no");

		if (actionName.equals("demanddiscovery")) {
			E911AdminModel.runCallManagerDiscovery(session);

			ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";
			}

			status = ops;
		}

		if (actionName.equals("delete")) {
			// verify the request's tracking id against the one in the session
			String tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			// A missing token on either side fails this test, so the delete is blocked and written
			// to the audit log.
			String tracking_id = (uuid == null) ? null : uuid.toString();
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER IP Subnet Page",
						"DELETE of CER IP Subnet is blocked due to security reasons", "DELETE", 3, "Failure");
				return "error.wm";
			}

			String selSubnetID = req.getParameter("selectedsubnetid");
			String selerl = req.getParameter("selectederl");

			session.setAttribute("selectedsubnetid", selSubnetID);
			session.setAttribute("selectedoldzone", selerl);

			E911AdminModel.deleteIPSubnet(session);

			ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";
			}

			status = ops;
		}

		// Returns the single-subnet page directly, so op-status and initalert are not set for this
		// action.
		if (actionName.equals("view")) {
			return CERHandleIPSubnet.handle(context, req, res, session);
		}

		context.put("op-status", status);

		// Only a delete whose status is "DeleteSuccess" raises the alert. Any other result still
		// re-renders the list, with its status in op-status.
		if (actionName.equals("delete") && status.equals("DeleteSuccess")) {
			context.put("initalert", "yes");
		}

		// Log details
		_tracer.info("IP Subnet List opertaion status :" + status);

		return view(context, req, res, session);
	}

	/**
	 * A missing or non-numeric pagesize becomes 0, because trim on null throws and the exception
	 * is caught. startat defaults to 1, e.g. "21" gives 21 and "abc" gives 1.
	 */
	private static void setPageDetails(WebContext context,
			HttpServletRequest req, HttpSession session) {

		String str;
		int size = 0;
		int start;

		str = req.getParameter("pagesize");
		try {
			size = Integer.parseInt(str.trim());

		} catch (Exception ex) {
			size = 0;
			_tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("pagesize", new Integer(size));

		str = req.getParameter("startat");
		start = 1;

		try {
			if(str == null) {
				start = 1;
				_tracer.debug(" the value of str is " + str);
			}else {
				start = Integer.parseInt(str.trim());
			}
		} catch (Exception ex) {
			start = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("startat", new Integer(start));

		context.put("startat", "" + start);
		context.put("pagesize", "" + size);
	}

	/**
	 * Stores the criteria as a SearchObj under ipsubnetsearchparameter. match falls back to 1 when
	 * it is missing or non-numeric, and value falls back to empty text.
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

		String type = req.getParameter("match");
		int mode = 1;
		try {
			mode = Integer.parseInt(type.trim());
		} catch (Exception ex) {
			mode = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		SearchObj sob = new SearchObj();
		sob.field = field;
		sob.match = mode;
		sob.value = ext;
		session.setAttribute("ipsubnetsearchparameter", sob);

		context.put("findBy", field);
		context.put("value", ext);
		context.put("match", "" + mode);
	}

	/**
	 * Shared by all requests and reassigned at the start of view and handle. The private helpers
	 * log through it.
	 */
	public static E911TracerLog _tracer = null;

}

/*
 * Shows one page of the phones in a subnet. handle stores the subnet id and mask in the session
 * and triggers a fresh load only when no action name is given. view then parses the paging
 * parameters, stores them in the session with the subnet filter, and asks the model for that page.
 * The returned vector carries five header values before the phone rows. view unpacks those values,
 * strips them, and derives the page numbers it places in the template context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleIPSubnetPhones {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetPhones.view()");
		// Defaults are start 1 and 20 rows per page, and a non-numeric parameter also falls back
		// to these.
		int start = 1;
		int pageSize = 20;
		int page = 0;
		int lastPage = 0;

		String str = req.getParameter("pagesize");
		try {
			if (str != null) {
				pageSize = Integer.parseInt(str);
			}
		} catch (Exception e) {
			_tracer.error("Exception during parseInt (using default) - " + e);
			_tracer.error(_tracer.getStackTrace(e));
			pageSize = 20;
		}

		str = req.getParameter("start");
		try {
			if (str != null) {
				start = Integer.parseInt(str);
			}
		} catch (Exception e) {
			_tracer.error("Exception during parseInt (using default) - " + e);
			_tracer.error(_tracer.getStackTrace(e));
			start = 1;
		}
		// One-based page number from the start offset, e.g. start 21 with page size 20 gives
		// 21/20+1 = 2.
		page = ((start / pageSize) + 1);

		session.setAttribute("start", new Integer(start));
		session.setAttribute("pagesize", new Integer(pageSize));

		String subnetId = req.getParameter("subnetid");
		if(subnetId == null)
			subnetId = "";
		
		String subnetMask = req.getParameter("subnetmask");
		
		if(subnetMask == null)
			subnetMask = "";
		
		String phonestatus = req.getParameter("phonestatus");
		
		session.setAttribute("subnetid", subnetId);
		session.setAttribute("subnetmask", subnetMask);
		session.setAttribute("phonestatus", phonestatus);
		
		// The model call receives only the session, so these values are stored before it.
		Vector data = E911AdminModel.getIPSubnetPhonePage(session);
        Boolean bool;
        // Header layout of the returned vector: a fetch-ok Boolean, then the max and total
        // Integers, then a status string and a timestamp string, with the rows after them.
        bool = (Boolean)data.elementAt(0);
        
		Integer max = new Integer(0);
		Integer total = new Integer(0);

		String status = "";
		String timeStamp = "";
		
		max = (Integer) data.elementAt(1);
		total = (Integer) data.elementAt(2);
		status = (String) data.elementAt(3);
		timeStamp = (String)data.elementAt(4);
		
        // drop the five header entries, leaving only the phone rows
        data.removeElementAt(0);
        data.removeElementAt(0);
        data.removeElementAt(0);
        data.removeElementAt(0);
        data.removeElementAt(0);

        context.put("data", data);

		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("IPSubnetPhones data fetch status :" + ops);

		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		// Ceiling of total over page size, e.g. 45 phones at 20 per page gives 2, plus 1 for the
		// remainder, so 3 pages. 40 phones gives exactly 2.
		lastPage = (total.intValue() / pageSize);
		lastPage = (total.intValue() % pageSize == 0 ? lastPage : lastPage + 1);
		context.put("timestamp", timeStamp);
		context.put("fetchok", bool);
		context.put("fetchstatus", status);
		context.put("pagesize", "" + pageSize);
		context.put("start", "" + start);
		// Last row number shown, e.g. start 21 with 20 rows gives 40.
		context.put("end", "" + (start + data.size() - 1));
		context.put("page", "" + page);
		context.put("data", data);
		context.put("lastRec", "" + total);
		context.put("lastpage", "" + lastPage);
		context.put("util", new E911WebMacroUtil());
		context.put("resultsetsize", "" + max);
		context.put("subnetid", subnetId);
		context.put("subnetmask", subnetMask);
		context.put("phonestatus", phonestatus);
		
		return "CERIPSubnetPhones.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleIPSubnetPhones.handle()");
		String subnetId = req.getParameter("subnetid");

		if(subnetId == null)
			subnetId = "";
		
		String subnetMask = req.getParameter("subnetmask");
		
		if(subnetMask == null)
			subnetMask = "";
		
		session.setAttribute("subnetid", subnetId);
		session.setAttribute("subnetmask", subnetMask);
		
		// Any non-blank actionname skips loadIPSubnetPhones, so such requests go straight to view
		// with the subnet filter just stored.
		String actionName = req.getParameter("actionname");
		
		if(actionName == null || actionName.trim().equals("")) {
			E911AdminModel.loadIPSubnetPhones(session);
		}
		
		return view(context, req, res, session);
	}

	private static E911TracerLog _tracer = null;
}

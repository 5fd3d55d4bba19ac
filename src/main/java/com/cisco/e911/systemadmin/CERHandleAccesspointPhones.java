/*
 * Lists, one page at a time, the phones associated with one access point, identified by its name
 * and BSSID. handle copies accessname and bssidwithmask from the request into the session and then
 * calls view. view parses the paging parameters and stores them and the identifiers in the
 * session. It asks E911AccessPointManager for the phone list only when both identifiers are
 * non-empty. It removes the two leading count entries from the result and puts the rows and
 * derived page numbers into the context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.E911AccessPointManager;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the view of the phones associated to an access point.
 */
public class CERHandleAccesspointPhones {
	public CERHandleAccesspointPhones() {}

	public static String view(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
		_access_tracer.debug("Inside CERHandleAccesspointPhones.view()");
		int start = 1; // start record number
		int pageSize = 20; // records per page
		Vector phdata = new Vector(); // holds the data varies only in pagination
		int page = 0;
		int lastPage = 0;
		/* pager details */
		String str = req.getParameter("pagesize");
		_access_tracer.debug("pagesize for debug :"+str);

		try {
			// A pageSize of 0 is replaced by 20, because page and lastPage are computed by
			// dividing by it.
			if(str != null && str != "") {
				pageSize = Integer.parseInt(str);
				if(pageSize == 0) pageSize = 20;
			} else {
				pageSize = 20;
			}
		} catch(Exception e) {
			_access_tracer.error ("Exception during parseInt (using default) - " + e);
			_access_tracer.error (_access_tracer.getStackTrace(e));
			pageSize = 20;
		}
		str = req.getParameter("start");

		_access_tracer.debug("start page number for debug :"+str);
		try {
			if(str != null && str != "") {
				start = Integer.parseInt(str);
			} else {
				start = 1;
			}
		} catch(Exception e) {
			_access_tracer.error ("Exception during parseInt (using default) - " + e);
			_access_tracer.error (_access_tracer.getStackTrace(e));
			start = 1;
		}

		// Example: start 21 with pageSize 20 gives 21/20+1 = 2; start 1 gives page 1.
		page = (start/pageSize)+1;
		// The manager call receives only the session, so start, pagesize and both identifiers are
		// stored in it first.
		session.setAttribute("start",new Integer(start));
		session.setAttribute("pagesize",new Integer(pageSize));
		//get bssid and accesspoint name for this from request
		String accessptName = req.getParameter("accessname");
		if(accessptName == null)accessptName = "";
		String bssId = req.getParameter("bssidwithmask");
		if(bssId == null)bssId = "";
		session.setAttribute("bssidwithmask", bssId);
		session.setAttribute("accessname", accessptName);
		_access_tracer.debug("For Debug and values" +start +" "+ pageSize +" "+ bssId +" "+ accessptName);


		// If either identifier is empty, phdata stays empty, and the totals and lastPage are 0.
		try {
			//if at all the request is from 'view phones'
		   	if(!accessptName.equals("") && !bssId.equals("")){
		   		//lets use the bssid to fetch the access point devices and display
		           E911AccessPointManager accessPointManager = new E911AccessPointManager();
		           //call manager to fetch the list of phones for access point
		           phdata = accessPointManager.getAccessPointPhoneList (session);
		   	}

		} catch (Exception e){
			_access_tracer.error ("Failed to read Access Point information"+e.getMessage ());
			// On a fetch failure an empty string is returned instead of a template name.
			return "";
		}
		_access_tracer.debug("For Debug phdata"+phdata);
		Integer max = new Integer(0);
		Integer total = new Integer(0);
		// The result layout is [max, total, rows...]; removing index 0 twice drops both counts and
		// leaves only the rows.
		if (!phdata.isEmpty())
		{
			//get the result set size from the vector holding the result
			max = (Integer) phdata.elementAt(0);
			total = (Integer) phdata.elementAt(1);
			phdata.removeElementAt(0);
			phdata.removeElementAt(0);
		}
		String ops = (String )session.getAttribute("opstatus");
		if(ops == null) ops = " ";
		_access_tracer.info ("AccessPoint Phones data fetch status :" + ops);

		// lastPage rounds up: total 45 with pageSize 20 gives 45/20 = 2, and the remainder of 5
		// raises it to 3.
		lastPage = total.intValue()/pageSize;
		lastPage = (total.intValue())%(pageSize) != 0? lastPage+1:lastPage;
		ctx.put("pagesize",""+pageSize);
		ctx.put("start", ""+start);
		// end is the last row number shown; for example 21 + 20 - 1 = 40, and an empty page gives
		// start - 1.
		ctx.put("end", ""+ (start + phdata.size() - 1));
		ctx.put("page", ""+page);
		ctx.put("cerphoneDetails",phdata);
		ctx.put("lastRec","" + total);
		ctx.put("lastpage",""+lastPage);
		ctx.put("util", new E911WebMacroUtil());
		ctx.put("resultsetsize", ""+ max);
		ctx.put("accessname", accessptName);
		ctx.put("bssidwithmask", bssId);
		return "CERAccesspointPhones.wm";
	}

	public static String handle(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
		_access_tracer.debug("Inside CERHandleAccesspointPhones.handle()");

		// These session writes repeat the ones in view, so the identifiers are in the session even
		// if view returns early.
		String accessptName = req.getParameter("accessname");
		if(accessptName == null)accessptName = "";
		String bssId = req.getParameter("bssidwithmask");
		if(bssId == null)bssId = "";
		session.setAttribute("accessname", accessptName);
		session.setAttribute("bssidwithmask", bssId);

		_access_tracer.debug("Access point Name :"+ accessptName +" Bssid :"+ bssId);
		return view(ctx, req, resp, session);
	}

	private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;
};

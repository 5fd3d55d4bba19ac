/*
 * Serves the access point list page: searching, paging, and assigning an ERL to selected access
 * points. handle branches on the action name. For assignzone it calls configureAccessPointZone,
 * which saves the zone through E911AdminModel and writes a success or failure audit message. It
 * then calls view, which shows a blank search form when findBy is absent. When findBy is present,
 * view stores the search and paging values in the session, has the model load results into session
 * attributes, and copies those into the context. All data passes between these methods and the
 * model through session attributes.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.E911AccessPointManager;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911TracerLog;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the view of the access point list.
 */
public class CERHandleAccessPointList {
	public CERHandleAccessPointList() {}

	public static String view(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
    _access_tracer.debug("Inside CERHandleAccessPointList.view()");
		// actionName is only logged here; the branching on it happens in handle.
		String actionName = E911HandleUtil.getActionName(req);
		_access_tracer.info("actionName :"+actionName);
		String field = req.getParameter("findBy");
		_access_tracer.info("field :"+field);
		// When findBy is absent (a first visit), the page shows no data and every paging field is
		// blank.
		if(field == null) {
			ctx.put("find","nosearch");
			ctx.put("showdata", "false");
			ctx.put("startat","");
			ctx.put("end","");
			ctx.put("lastrec", "");
			ctx.put("last", "");
			ctx.put("page", "");
		} else {
			// The model call receives only the session, so the search object and page values must
			// be stored there before loadAccessPointDetails runs.
			setSearchDetails(ctx, req, session);
			setPageDetails(ctx, req, session);
			E911AdminModel.loadAccessPointDetails(session);
			Vector data = (Vector)session.getAttribute("accesspointlist");
			if(data == null) {
				data = new Vector();
			}
			_access_tracer.info("Access Point details :"+data);
			ctx.put("subnetlist",data);
			/* paging set here  */
			String lp = (String)session.getAttribute("lastpage");
			if(lp == null) lp = "0";
			String pg = (String)session.getAttribute("curpage");
			if(pg == null)pg = "0";

			String lastrec = (String)session.getAttribute("aptotal");
			if (lastrec == null) lastrec = "";

			String end = (String)session.getAttribute("pageend");
			if (end == null) end = "";
			String start = (String)session.getAttribute("pagestart");

			//Fetchstatus indicates data fetch status
			String ststatus = (String)session.getAttribute("fetchstatus");

			if (ststatus == null){
				ststatus = "";
			}
			String timestamp = (String)session.getAttribute("timestamp");
			// fetchstatus becomes an empty string when the session has none.
			ctx.put("fetchstatus",ststatus);

			ctx.put("startat",""+start);
			ctx.put("end", end);
			ctx.put("lastrec", lastrec);
			ctx.put("last", lp);
			ctx.put("page", pg);
			ctx.put("showdata", "true");
			ctx.put("aplist", data);
			ctx.put("timestamp", timestamp);
		}
		// opstatus is read here only for logging.
		String ops = (String )session.getAttribute("opstatus");
		if(ops == null) ops = " ";
		_access_tracer.info("Access Point data fetch status :"+ops);
		return "E911accesspointlist.wm";
	}

	public static String handle(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
		_access_tracer.debug("Inside CERHandleAcesspointList.handle()");
		String status = " ";

		String actionName = E911HandleUtil.getActionName(req);
		_access_tracer.debug("actionName :"+actionName);
		// apsearch does no loading here; view runs the search because findBy is present in the
		// request.
		if(actionName.equals("apsearch")) {
			_access_tracer.debug("Going to AdminModel for Loading AccessPoint Details");

			String ops = (String )session.getAttribute("opstatus");
			if(ops == null) ops = " ";
			status = ops;

		} else if(actionName.equals("assignzone")) {

			_access_tracer.debug("Inside the action assignZone action");
			configureAccessPointZone(ctx, req, resp, session);
			String ops = (String)session.getAttribute("opstatus");
			if(ops == null) ops = " ";
			status = ops;

		}
		// op-status is the session opstatus, or a single space when it is missing or the action is
		// neither apsearch nor assignzone.
		ctx.put("op-status", status);
		_access_tracer.info("Access point List opertaion status :"+status);
		return view(ctx, req, resp, session);
	}

	private static void setPageDetails(WebContext ctx,HttpServletRequest req, HttpSession session) {
		// A missing or non-numeric pagesize becomes 0; surrounding spaces are trimmed first, so "
		// 25 " gives 25.
		String str = req.getParameter("pagesize");
		int size  = 0;

		try {
			size = Integer.parseInt(str.trim());
		} catch(Exception ex) {
			size = 0;
			_access_tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("pagesize", new Integer(size));
		str = req.getParameter("startat");

		// startat defaults to 1 when it is missing or cannot be parsed.
		int start = 1;
		try {
			if (str == null){
				start = 1;
				_access_tracer.debug(" the value of str is "+str);
			} else {
				start = Integer.parseInt(str.trim());
			}

		} catch(Exception ex) {
			start = 1;
			_access_tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute("startat", new Integer(start));
		ctx.put("startat",""+start);
		ctx.put("pagesize",""+size);
	}

	private static void setSearchDetails(WebContext ctx,HttpServletRequest req,HttpSession session) {
		String field = req.getParameter("findBy");
		// Defaults: field "extension", value "", match mode 1 when match is missing or not
		// numeric.
		if(field == null) field = "extension";
		String ext = req.getParameter("value");

		if(ext == null) ext = "";

		String type = req.getParameter("match");
		int mode  = 1;

		try {
			if (type != null) {
				mode = Integer.parseInt(type.trim());
			} else {
				mode = 1;
			}

		} catch(Exception ex) {
			mode  = 1;
			_access_tracer.error(_tracer.getStackTrace(ex));
		}

		// pair is stored separately under bssidsearchparameter and may be null.
		String data = req.getParameter("pair");

		SearchObj sob = new SearchObj();
		sob.field = field;
		sob.match = mode;
		sob.value = ext;

		// bssidsearchparameter and apsearchparameter are the session entries that carry the search
		// to the model.
		session.setAttribute("bssidsearchparameter", data);
		session.setAttribute("apsearchparameter", sob);

		ctx.put("findBy",field);
		ctx.put("value",ext);
		ctx.put("match",""+mode);
		ctx.put("pair",data);
	}

	/**
	 * Assigns the selected ERL to the selected access points and audits the result.
	 */
	private static void configureAccessPointZone(WebContext ctx,
	                                              HttpServletRequest req,
                                                      HttpServletResponse resp,
                                                      HttpSession session) {


		_access_tracer.debug("Inside the action configureAccessPointZone");
		// fetch the number of records
                String temp = req.getParameter("apcount");
		int apcount = 1000;
		String updatedMsg = "";
		String failureMsg = "";
		String print = "";
		String[] array = new String[2];
		try {
			if (temp != null ) {
				apcount = Integer.parseInt(temp);
			}
		} catch (Exception ex){
			_access_tracer.error("Exception parsing AccessPointCount - "+ex);
			_access_tracer.error (_tracer.getStackTrace(ex));
		}
                String newZone = req.getParameter("selectedzone");
		// Without selectedzone nothing is saved or audited.
		if(newZone == null) {
			_access_tracer.error("Configure switchports: No new zone found. Aborting update");
		} else {
			session.setAttribute("selectedzone",newZone);

			// Each selected key maps to a comma-separated value in which field 0 is the current
			// ERL and field 1 the access point name. For example, ",AP3" splits into "" and "AP3".
			HashMap auditData=(HashMap)session.getAttribute("ListOfAccessPointsForAudit");

			String[] acc_check = req.getParameterValues("sel");
			if(acc_check != null && acc_check.length>0){
				session.setAttribute("selectedaccesspt",acc_check);
				for(int x =0 ;x<acc_check.length;x++){
					auditData.get(acc_check[x]);
					array=auditData.get(acc_check[x]).toString().split(",");
					// print collects entries with a leading ", "; replaceFirst later removes the
					// first comma. For example, ", a/x, b/y" becomes " a/x, b/y".
					print += ", "+acc_check[x] + "/" +array[1];
					_access_tracer.debug("printing the selected list"+auditData.get(acc_check[x]));
				}

				// Only a single selection is worded as an update from its previous ERL, unless
				// that ERL is empty and the new one is not. Multiple selections are always worded
				// as an assignment, and array then holds only the last entry's fields.
				if(acc_check.length == 1){
					if (array[0].isEmpty() && !newZone.isEmpty()){
						updatedMsg = "Assigned ERL '"+ newZone +"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") + " ]";
					}
					else{
						updatedMsg = "Updated ERL from '"+array[0]+"' to '"+newZone+"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") + " ]";
					}
    			}
				else{
					updatedMsg = "Assigned ERL '"+ newZone +"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") + " ]";
				}
			}
			else
				session.setAttribute("selectedaccesspt",new String[0]);
			// invoke the Model to update the db
			E911AdminModel.saveAccePointZoneConfiguration(session);
			// The model reports its outcome through opstatus, which decides below between the
			// success and failure audit.
			String stat = (String )session.getAttribute("opstatus");

			if (stat == null)
			  { stat = " ";
			  }
			ctx.put("op-status", stat);
			_access_tracer.info("Assign ERL for Access points operation status " + stat);
			try {
				// Success requires an exact match with the string UpdatedSucessfully as spelled;
				// any other status is audited as a failure.
				if("UpdatedSucessfully".equals(stat)){
					AuditLogAgentClient.setAuditMessage ("CER Administration", "Access Points", updatedMsg,
							"AccessPointsUpdate", 6, "Success");
				} else if(!"UpdatedSucessfully".equals(stat)) {
					// The failure reason is chosen in order: inactive publisher first, then
					// ERLNotFound, then TestERL, otherwise the raw status. Failures are audited at
					// level 3 and success at level 6.
					if(!CERDBManager.getInstance().isPublisherActive()){
						failureMsg = "Failed to assign/unassign ERL '"+newZone+"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") +
								" ]. Reason for failure: com.cisco.e911.util.E911AdminException: Publisher database is down";
					} else if("ERLNotFound".equals(stat)) {
						failureMsg = "Failed to assign/unassign ERL '"+newZone+"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") +
								" ]. Reason for failure : ERL does not exist";
					} else if("TestERL".equals(stat)) {
						failureMsg = "Failed to assign/unassign ERL '"+newZone+"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") +
								" ]. Reason for failure : It is a Test ERL";
					} else{
						failureMsg = "Failed to assign/unassign ERL '"+newZone+"' for Bssid(s)/AccessPointName: [" + print.replaceFirst(",", "") +
								" ]. Reason for failure : '" +stat+"'";
					}
					AuditLogAgentClient.setAuditMessage ("CER Administration", "Access Points", failureMsg,
							"AccessPointsUpdate", 3, "Failure");
				}
			}
			catch(Exception e){
				// Audit errors are only logged and leave op-status unchanged.
				_access_tracer.error("Could not audit to the access points :" + e.getMessage());
			}
		}
	}

	public static E911TracerLog _tracer = null;
	/**
	 * Shares the tracer of E911AccessPointManager, so this page's logs go to the same place as the
	 * manager's.
	 */
	private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;
};

/*
 * Adds the ALI records checked on the list page to the export list as unchanged entries, then
 * shows the sorted export list. The track_id sent with the request must match the session's token
 * before anything is added, and view issues a fresh token for the next post.
 */
package com.cisco.e911.aft.swbell;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class SWBellAddElins {
	private static E911TracerLog _tracer = null;
	
	/**
	 * Each call replaces the session's token, so only the page drawn last can post successfully.
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session){
		
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id",uuid);
		context.put("track_id",uuid);
		
		return "exportalilist.wm";
	}
	
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside SEBellAddElins handle()");
		
		String tracker_ID = null;
		tracker_ID =  req.getParameter("track_id");
		
		UUID uuid = (UUID) session.getAttribute("tracking_id");
		String tracking_id = (uuid == null) ? null : uuid.toString();
		
		if (tracker_ID == null || !(tracker_ID.equals(tracking_id))) {
			_tracer.debug("requesting from external site so its an attack--");
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			"ALI Formatting Tool", 
			"Adding ELINS for SBC-Southwestern-Bell is blocked due to security reasons",
			"ADD",
			3,
			"Failure");
			return "error.wm";
		}

		_tracer.debug("It is an safe request..............");
		
		
		SWBellAFTUtils _aftObject = (SWBellAFTUtils) session.getAttribute("_aftObject");
		
		String[] addlist = null;
		addlist = req.getParameterValues("chk");
		
		// With no box checked, getParameterValues gives null and nothing is added. Each checked
		// ELIN is marked Unchanged and gets its record as parsed from the file, replacing any
		// export entry already held for it.
		for (int i =0; addlist != null && i < addlist.length; i++){
			_aftObject.addToExportList(addlist[i].toString(), "Unchanged");
			_aftObject.hstExportAliList.put(addlist[i].toString(),(SWBellALIParams) _aftObject.hstAliRecDetails.get(addlist[i].toString()));
		}
		
		// The export list is sorted by AFTHandleALIList.insertionSort before display and is shown
		// alongside exportStatusList.
		Vector export = _aftObject.getExportList();
		export = AFTHandleALIList.insertionSort(export);
		context.put("exportlist", export);
		context.put("exportstatus", _aftObject.exportStatusList);
		
		
		return view(context, req, res, session);
	}

}

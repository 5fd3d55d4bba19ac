/*
 * Shows the details of one call record and saves edited comments for it, or hands the request to a
 * download when a download parameter is present. The record is identified by datetimestring and
 * callerextension kept in the session. The admin model reads and writes through session attributes
 * such as calldetails and comments rather than through arguments. Each render issues a fresh
 * random token, and an update must send it back as track_id before its comment is saved.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

	/**
	 * WebMacro handler for the call details page
	 *
	*/

public class E911HandleCalldetails {
	private static E911TracerLog  _tracer = null;
	
	public static String view(WebContext context,
								HttpServletRequest req,
								HttpServletResponse res,
								HttpSession session){
		
		_tracer = com.cisco.e911.systemadmin.E911AdminModel.getTracer();
		_tracer.debug("Going to AdminModel for Loading Call Details for record"+session.getAttribute("datetimestring"));
		// loadCallDetails uses the session's datetimestring and leaves the record in the
		// calldetails attribute read next.
		E911AdminModel.loadCallDetails(session);
		E911CallHistoryParams callDetails = (E911CallHistoryParams)session.getAttribute("calldetails");
		context.put("calldata",callDetails);
		context.put("datetimestring", session.getAttribute("datetimestring"));
		context.put("callerextension", session.getAttribute("callerextension"));
		_tracer.info("Template returned is e911calldetails.wm");
		// A new token replaces the previous one on every render, so only the most recently shown
		// details page in the session can submit an update.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return "e911calldetails.wm";
	}

	public static String handle(WebContext context,
								HttpServletRequest req,
								HttpServletResponse res,
								HttpSession session){
		
		_tracer = com.cisco.e911.systemadmin.E911AdminModel.getTracer();
		String download = req.getParameter("download");
		if(download==null)
		{
			String actionName = E911HandleUtil.getActionName(req);
			String dateTimeString = req.getParameter("datetimestring");
			String callerExt = req.getParameter("callerextension");
			String updated = "";
			_tracer.debug("Date Time String for Call Record is "+dateTimeString);
			_tracer.debug("Caller Extension for Call Record is "+callerExt);
			_tracer.debug("Action for Call Details"+ actionName);
			// Blank or missing values keep the record already in the session, so the update below
			// and the redisplay refer to the last record chosen.
			if(dateTimeString!=null && !dateTimeString.trim().equals(""))
			session.setAttribute("datetimestring",dateTimeString);
			if(callerExt!=null && !callerExt.trim().equals(""))
			session.setAttribute("callerextension",callerExt);
			if(actionName.equals("update")){
				String tracker_ID=null;
				tracker_ID=req.getParameter("track_id");
				UUID uuid = (UUID)session.getAttribute("tracking_id");
				String tracking_id = (uuid == null) ? null : uuid.toString();
				// A missing token on either side fails the comparison; the refusal is written to
				// the audit log and nothing is saved.
				if(tracker_ID==null || !tracker_ID.equals(tracking_id))
				{
					_tracer.debug("requesting from external site so its an attack--");
					
			  
					AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Call History Page", "Updating Call history is blocked due to security reasons", "UPDATE", 3, "Failure");
		            return "error.wm";
		           
				}
				else
				_tracer.debug("It is an safe request..............");
				String comments = req.getParameter("comments");
				// updateCallDetails reads the new text from this session attribute, not from the
				// request.
				session.setAttribute("comments",comments);
				_tracer.debug("Going to AdminModel for Updating Comments for Call record"+dateTimeString);
				E911AdminModel.updateCallDetails(session);
				updated = "true";
			}
			// update is 'true' only after a saved update and empty otherwise; either way the page
			// is rendered again through view, which also issues a new token.
			context.put("update", updated);
			return view(context, req, res, session);
		}else{
		_tracer.debug("Download Clicked");
		
		// download writes to the response itself; the template name returned afterwards is only
		// what the dispatcher receives.
		E911DownloadCallHistoryDetails.download(req, res);
		return "e911log.wm";
		}
	}

	 
}

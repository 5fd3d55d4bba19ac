/*
 * Shows and updates the details of one call-history record on the user pages. handle copies the
 * record keys (datetimestring, callerextension) from the request into the session. For an "update"
 * action it checks the submitted track_id against the UUID that view last stored, saves the
 * comments and calls E911AdminModel.updateCallDetails. Both paths end in view, which loads the
 * record for the session keys, puts it into the template context and issues a fresh tracking UUID,
 * so each rendered form carries the token that the next update must send back.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911CallHistoryParams;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCalldetails {
	/**
	 * Static tracer shared by every request; each public method reassigns it from E911AdminModel
	 * before first use.
	 */
	private static E911TracerLog _tracer = null;
	
    public static String view(WebContext context, HttpServletRequest req,
        HttpServletResponse res, HttpSession session)
    { 
    	_tracer = E911AdminModel.getTracer();
		_tracer.debug("Going to AdminModel for Loading Call Details for record" + session.getAttribute("datetimestring"));
		
		// loadCallDetails receives only the session, and the record is read back from the
		// "calldetails" attribute right afterwards, so the keys stored by handle select which
		// record is shown.
		E911AdminModel.loadCallDetails(session);
		E911CallHistoryParams callDetails = (E911CallHistoryParams)session.getAttribute("calldetails"); 
		context.put("calldata", callDetails);
		context.put("datetimestring", session.getAttribute("datetimestring"));
		context.put("callerextension", session.getAttribute("callerextension"));
		
		_tracer.info("Template returned is e911calldetails.wm");
		// A new token replaces the previous one on every render, so only the track_id from the
		// most recently rendered page passes the check in handle.
		UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);
        return "e911usercalldetails.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
    	_tracer = E911AdminModel.getTracer();
    	String actionName = E911HandleUtil.getActionName(req);
    	
    	String dateTimeString = req.getParameter("datetimestring");
    	String callerExt  = req.getParameter("callerextension");
		String updated = "";
		_tracer.debug("Date Time String for Call Record is " + dateTimeString);
		_tracer.debug("Caller Extension for Call Record is " + callerExt);
		_tracer.debug("Action for Call Details" + actionName);
		
		System.out.println("Date String is: " + dateTimeString);
		
		// A blank or missing parameter leaves the key from an earlier request in place, so a
		// request without keys shows the same record again.
		if(dateTimeString!=null && !dateTimeString.trim().equals("")){
    		session.setAttribute("datetimestring", dateTimeString);
    	}
		if(callerExt!=null && !callerExt.trim().equals("")){
    		session.setAttribute("callerextension", callerExt);
    	}
    	
    	if(actionName.equals("update")){
    		 String tracker_ID=null;
             tracker_ID=req.getParameter("track_id");
             UUID uuid = (UUID) session.getAttribute("tracking_id");
             // no token issued in this session means the request cannot be verified
             String tracking_id = uuid == null ? null : uuid.toString();
             
             // A missing track_id, or no token in the session (tracking_id null), fails this test;
             // the update is then refused, audited as a failure, and error.wm is returned without
             // rendering the view.
             if(tracker_ID == null || !tracker_ID.equals(tracking_id)){
             	_tracer.debug("requesting from external site so its an attack--");
             	AuditLogAgentClient.setAuditMessage("CER USER", "Call History","Updating comments for call record is blocked due to security reasons","UpdateComments",3,"Failure");
         		return "error.wm";
             }
             else{
             	_tracer.debug("It is an safe request..............");
             }
    		
    		String comments = req.getParameter("comments");
    		// Comments travel through the session because updateCallDetails is given only the
    		// session.
    		session.setAttribute("comments", comments);
    		_tracer.debug("Going to AdminModel for Updating Comments for Call record" + dateTimeString);
   		
    		E911AdminModel.updateCallDetails(session);
    		updated = "true";
    	}
    		// updated stays "" unless an update ran, which lets the template tell a plain view
    		// from a saved update.
    		context.put("update", updated);
    		return view(context, req, res, session);
    }
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:

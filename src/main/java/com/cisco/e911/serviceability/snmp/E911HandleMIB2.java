/*
 * Shows and updates the SNMP MIB-II system group settings. view publishes the server list, the
 * node name and the current MIB2List data. On every render it also issues a fresh random tracking
 * id into both the session and the context. For an "update" request, handle accepts the submitted
 * values only when the posted track_id equals that stored id; otherwise it writes a failure audit
 * record and returns serviceerror.wm. Every other path renders sgnotification.wm through view.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleMIB2 {
	
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();
	
	public E911HandleMIB2(){
		
	}
	
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res,HttpSession session) throws IOException {


		// An unset Template becomes the empty string; handle always sets sgnotification.wm before
		// calling.
		String Template = (String)context.get("Template");
		if (Template == null)
			Template = "";
		_tracer.debug("in E911HandleMIB2:view()");
		_tracer.debug("template name is " + Template);
		
		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);

		
		String index = (String) context.get("index");
		context.put("index", index);
		Object servername = session.getAttribute("servername");
		context.put("servername", servername == null ? "" : servername.toString());
		
		MIB2List MIB2 = MIB2List.getInstance();
		
		E911UdtMIB2 List = MIB2.getMIB2List();
		
		context.put("List", List);
		
		// A new id replaces the session's previous one on each render, so a submitted form only
		// matches if it came from the page the session rendered last.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id",uuid);
		context.put("track_id",uuid);

		return Template;
	}
	
	public String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,HttpSession session) throws IOException{		
		
		_tracer.info("--in Handle of E911HandleMIB2");
		
		String serverName=null;
		
		try {
			// The node is always the local host name here, overwriting any name in the session; on
			// lookup failure "node" is null.
			serverName = InetAddress.getLocalHost().getHostName();
			session.setAttribute("servername",serverName);
			_tracer.debug("Node is set to - "+ serverName);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}	
		context.put("node",serverName);

		
		MIB2List MIB2 = MIB2List.getInstance();

		String actionName = req.getParameter("request");
		if (actionName == null) {
			actionName = "";
		}

		if (actionName.equals("update")) {
		
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");
			
			// The request's tracking id must match the one stored in the session by view()
			UUID uuid=(UUID)session.getAttribute("tracking_id");
			String tracking_id=(uuid==null)?null:uuid.toString();
		
			
			// A missing parameter fails the check, and so does a session with no stored id,
			// because equals against a null tracking_id never matches.
			if((tracker_ID==null) || (!tracker_ID.equals(tracking_id))){
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage(
		                        "CER SERVICEABILITY",              /* app name */
		                        "SNMP MIB2 System Group Configuration",  /* task */
		                        "Update of SNMP MIB2 system group information is blocked due to security reasons",  /*desc */
		                        "MIBInfoUpdate",
		                        3,   /* event type */
		                        "Failure"        /* event status */
		                 );
				return "serviceerror.wm";
			}else{
				_tracer.debug("It is an safe request..............");
			}
        
			// Reached only after the id check passes; reads the submitted values into the MIB2
			// list.
			MIB2.getAttributes(session, context);
	        
			String status = req.getParameter("status");
			if (status == null)
				status = "";
			else 
				context.put("status", "selected");

		} 
		// Both the update path and the plain path end here, and view then issues a new tracking
		// id.
		context.put("Template", "sgnotification.wm");
		return view(context, req, res,session);
	}
	
}

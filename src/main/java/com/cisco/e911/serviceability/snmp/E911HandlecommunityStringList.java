/*
 * Shows the SNMP community string list and performs bulk deletes from it. handle first stores the
 * local host name in the session. A request of "add" or "update" is passed to
 * E911HandlecommunityString.handle, but its returned template is ignored and the list view is
 * still rendered. A request of "delete" must carry the current session token. It splits the
 * colon-separated selection, checks each name with NotificationList, and deletes names until it
 * reaches the first one that is in use. Every render stores a new tracking UUID.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlecommunityStringList {
	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * Returns the template from the context, or community.wm if none is set. When handle has set
	 * "cantDelete" to "true", the page also gets the blocked name in "errorMsg".
	 */
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {

		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);

		context.put("status", "selected");
		String index = (String) context.get("index");
		context.put("index", index);
		Object servername = session.getAttribute("servername");
		context.put("servername", servername == null ? "" : servername.toString());
		context.put("v", CommunityStringList.getAllCommunityStrings());
		String Template = (String) context.get("Template");

		if (Template == null) {
			Template = "community.wm";
		}
		_tracer.debug("in E911HandleSNMPCommunity:view()");
		_tracer.debug("template name is " + Template);
		
		String name;
		String present = (String) context.get("cantDelete");
		if (present == null) {
			present = "";
		}

		if (present.equals("true")) {
			name = (String) context.get("name");
			context.put("DontDelete", "true");
			context.put("errorMsg", "The community string " + name
					+ " is being used for the notification destination string, "
					+ "so it can't be deleted");
		}
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return Template;
	}

	/**
	 * Splits on ':' in order and keeps empty pieces. For example, "a:b:c" gives [a, b, c], "a::b"
	 * gives [a, "", b], "a" gives [a], and "" gives [""]. A null argument throws at the first
	 * indexOf.
	 */
	public Vector nameDelete(String communityName) {
		_tracer.debug("---nameDelete");
		int j = 0;
		
		Vector names = new Vector();

		while (communityName.indexOf(":") != -1) {
			j = communityName.indexOf(":");
			names.addElement(communityName.substring(0, j));
			
			if (!communityName.equals("")) {
				communityName = communityName.substring(j + 1, communityName
						.length());
				j = communityName.length();
			}
		}
		names.addElement(communityName);
		_tracer.debug("Exiting nameDelete");
		return names;
	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.info("In handle of E911Handle of SnmpCommunityString");
		
		String serverName = null;
		try {
			serverName = InetAddress.getLocalHost().getHostName();
			session.setAttribute("servername", serverName);
			context.put("node", serverName);

			_tracer.debug("Node is set to - " + serverName);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// The message is built on every call and stored in the session before the final render,
		// whether or not the request succeeded.
		String errorMessage = " Could not to communicate with " + serverName;
		
		String actionName = req.getParameter("request");
		if (actionName == null) {
			actionName = "";
		}
		
		_tracer.debug("Action name is " + actionName);
		// The delegated call's return value is discarded, so the request always ends with this
		// class's list view.
		if (actionName.equals("add") || actionName.equals("update")) {
			E911HandlecommunityString communityStringHandle = new E911HandlecommunityString();
			communityStringHandle.handle(context, req, res, session);

		}

		if (actionName.equals("delete")) {
			
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			
			// The delete is refused and audited unless track_id equals the UUID stored by the last
			// render.
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient
						.setAuditMessage(
								"CER SERVICEABILITY",
								"SNMP Community String Configuration",
								"Deleting list of SNMP community string(s) is blocked due to security reasons",
								"SNMPCommunityStringUpdate",
								3, "Failure");				
				return "serviceerror.wm";
			}
			
			_tracer.debug("It is an safe request..............");
			
			String communityName = req
					.getParameter("htxtCheckedCommunityStrings");
			_tracer.debug("The community string to be deleted " + communityName);
			Vector name = nameDelete(communityName);
			Enumeration elements = name.elements();
			while (elements.hasMoreElements()) {
				String deleteName = (String) elements.nextElement();
				// A false result is treated as "in use" and blocks the delete.
				boolean notificationFlag = NotificationList
						.checkCommunityUser(deleteName); // checking if the
				// community string is
				// being used for the
				// notification or not.
				if (!notificationFlag) {
					// The first name that is in use stops the loop, and names before it have
					// already been deleted. For example, with "a:b:c" and b in use, a is removed,
					// b and c are kept, and the error names b.
					context.put("Template", "community.wm");
					context.put("name", deleteName);
					context.put("cantDelete", "true");
					return view(context, req, res, session);
				} else {
					CommunityStringList communityString = CommunityStringList.getInstance();
					communityString.deleteCommunityString(session, deleteName,
							true);
				}
			}
			context.put("Template", "community.wm");
		}
		// Both the fall-through paths and a completed delete reach this final render, which issues
		// a new token.
		session.setAttribute("errormessage",errorMessage);
		return view(context, req, res, session);
		

	}
}

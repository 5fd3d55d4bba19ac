/*
 * Shows the SNMPv3 user list and performs bulk deletes from it. handle stores the local host name
 * in the session, then dispatches on the request parameter. For "add" or "update" it returns
 * E911HandleUser.handle's result directly. For "delete" it checks the session token, splits the
 * colon-separated selection, deletes every user that NotificationList does not report as in use,
 * and flags those that are. Every path that does not return early ends in view with the user.wm
 * template, and each view call issues a new tracking UUID.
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

public class E911HandleuserList {
	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * Does not default the template; handle always puts "user.wm" in the context before its final
	 * call.
	 */
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		// handle stores servername in the session before rendering when the host lookup succeeds.
		Object serverAttr = session.getAttribute("servername");
		String serverName = serverAttr == null ? "" : serverAttr.toString();
		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);
		String index = (String) context.get("index");
		context.put("index", index);
		context.put("servername", serverName);
		context.put("status", "selected");
		context.put("us", UserList.getAllUsers());
		String Template = (String) context.get("Template");
		_tracer.debug("in E911HandleSNMPUser:view()");
		_tracer.debug("template name is " + Template);
		String name;
		String present = (String) context.get("cantDelete");
		if (present == null) {
			present = "";
		}
		// "cantDelete" is set by handle when a selected user cannot be removed; the name is read
		// from the context.
		if (present.equals("true")) {
			name = (String) context.get("name");
			context.put("DontDelete", "true");
			context
					.put("errorMsg", "UserName " + name
							+ " cant be deleted as it is "
							+ "being used for the notification destination string");

		}
		// setting the track-ID
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return Template;
	}

	/**
	 * Splits on ':' and keeps empty pieces, the same way as the community list handler. For
	 * example, "u1:u2" gives [u1, u2]. A null argument throws NullPointerException.
	 */
	public Vector nameDelete(String userName) {
		int j = 0;
		int count = 0;
		Vector names = new Vector();
		while (userName.indexOf(":") != -1) {
			j = userName.indexOf(":");
			names.addElement(userName.substring(0, j));
			if (!userName.equals("")) {
				userName = userName.substring(j + 1, userName.length());
				count++;
				j = userName.length();
			}
		}
		names.addElement(userName);
		_tracer.debug("Exiting nameDelete");
		return names;
	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.info("---In handle of E911HandleUser");

		String serverName = null;
		try {
			serverName = InetAddress.getLocalHost().getHostName();
			session.setAttribute("servername", serverName);
			_tracer.debug("Node is set to - " + serverName);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		context.put("node", serverName);

		// The message is stored in the session on every path that reaches the final render,
		// whatever the outcome.
		String errorMessage = "Services list could not be obtained. Could not to communicate with "
				+ serverName;

		String actionName = req.getParameter("request");
		if (actionName == null) {
			actionName = "";
		}
		// Unlike the community list handler, this path returns the add and update handler's
		// template instead of the list view.
		if (actionName.equals("add") || actionName.equals("update")) {
			E911HandleUser userHandle = new E911HandleUser();
			return userHandle.handle(context, req, res, session);
		}
		if (actionName.equals("delete")) {
			
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			
			// A stale or missing token blocks the whole delete, and a failure audit entry is
			// written.
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient
						.setAuditMessage(
								"CER SERVICEABILITY",
								"SNMP User Configuration",
								"Deleting list of SNMPv3 user(s) is blocked due to security reasons",
								"SNMPUserUpdate",
								3, "Failure");
				return "serviceerror.wm";
			}
			
			_tracer.debug("It is an safe request..............");

				
			String userName = req.getParameter("htxtCheckedUsers");
			Vector name = nameDelete(userName);
			Enumeration elements = name.elements();
			while (elements.hasMoreElements()) {
				String deleteName = (String) elements.nextElement();
				// The same usage check used for community strings is applied to user names; a
				// false result means the user is still in use.
				boolean notificationFlag = NotificationList
						.checkCommunityUser(deleteName); // checking if the user
				// is being used for the
				// notification or not.
				if (!notificationFlag) {
					// The loop does not stop here. Later names are still checked and deleted, and
					// the final view replaces this render's token. For example, with "a:b:c" and b
					// in use, a and c are deleted and the error names b. If several names are in
					// use, the message shows the last one.
					context.put("Template", "user.wm");
					context.put("cantDelete", "true");
					context.put("name", deleteName);
					view(context, req, res, session);
				} else {
					UserList user = new UserList();
					user.deleteUser(session, deleteName, true);
				}
			}
		}
		context.put("Template", "user.wm");
		session.setAttribute("errormessage",errorMessage);
		return view(context, req, res, session);
	}
}

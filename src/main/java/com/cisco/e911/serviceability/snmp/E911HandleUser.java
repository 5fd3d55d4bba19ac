/*
 * Serves the SNMPv3 user add and update form and handles what it submits. handle routes each
 * request in one of three ways. When both requ and request are "update", it reopens the form in
 * update mode. When req is "add" or "update", the request must carry the track_id that the last
 * render stored in the session; a request that matches is applied through UserList and then passed
 * to E911HandleuserList.handle to build the list page. Any other request renders a blank form.
 * Each render stores a new UUID under the session key "tracking_id", so only the most recent
 * form's token is accepted.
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

public class E911HandleUser {
	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * Returns the template name from the context, or useraddupdate.wm if none is set. It reads
	 * "screenmode" from the context without a null check, so the caller must put it there first;
	 * handle does this on every path that reaches here.
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.debug("---in view of E911HandleUserAdd");
		String Template = (String) context.get("Template");
		if (Template == null) {
			Template = "useraddupdate.wm";
		}
		_tracer.debug("in E911HandleSNMPUserAdd:view()");
		_tracer.debug("template name is " + Template);
		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);
		String index = (String) context.get("index");
		context.put("index", index);

		// setting the server name
		context.put("servername", session.getAttribute("servername"));

		/*
		 * need to display users, so fetching the parameters from the class
		 * UserList. Whenever a new user is about to be added, it should be
		 * checked that the new user name is not present in the existing users
		 * list. So the list of users present is to be displayed in the page
		 */
		context.put("us", UserList.getAllUsers());
		String screenmode = (String) context.get("screenmode");
		
		// In update mode the form is prefilled from the name and accessVal request parameters,
		// from the stored user details, and from that user's host list.
		if (screenmode.equals("update")) {
			String m_userName = req.getParameter("name");
			String m_access = req.getParameter("accessVal");
			context.put("name", m_userName);
			context.put("access", m_access);
			E911UdtUser userDetails = new E911UdtUser();
			UserList user = new UserList();
			userDetails = user.getUserInformation(m_userName);
			context.put("sud", userDetails);
			String[] m_hostList = UserList.getHostListFromFile(m_userName);
			// An empty host array sets the flag to the string "null", which tells the template
			// there is no host list to show.
			int m_hostListSize = m_hostList.length;
			if (m_hostListSize != 0) {
				context.put("hostList", m_hostList);
				context.put("host", "host");
			} else {
				context.put("host", "null");
			}
			context.put("screenmode", "update");
		}
		
		// This token must come back unchanged as the track_id parameter. Any later render in the
		// same session, including another handler's, overwrites it.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return Template;

	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.info("---in Handle of E911HandleUser");
		// Missing parameters become "" so that the equals checks below never see null.
		String requ = req.getParameter("requ");
		
		if (requ == null) {
			requ = "";
		}
		String action = req.getParameter("request");
		
		if (action == null) {
			action = "";
		}
		// Both parameters must equal "update" to open the edit screen. This check returns before
		// the host name lookup runs.
		if (requ.equals("update") && action.equals("update")) {
			context.put("screenmode", "update");
			context.put("Template", "useraddupdate.wm");
			return view(context, req, res, session);
		} else {
			context.put("screenmode", "new");
		}
		String serverName = null;
		try {
			// If the lookup fails, the exception is printed and the session keeps whatever
			// servername it already held.
			serverName = InetAddress.getLocalHost().getHostName();
			session.setAttribute("servername", serverName);
			_tracer.debug("Node is set to - " + serverName);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		// The "req" parameter tells a form submission apart from a request that only opens the
		// page.
		String actionName = req.getParameter("req");
		if (actionName == null) {
			actionName = "";
		}
		_tracer.debug("actionName " + actionName);
		if (actionName.equals("add") || actionName.equals("update")) {
			
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			// The session holds a UUID but the request holds a string, so the two are compared as
			// strings. With no token in the session, tracking_id is null and the comparison always
			// fails. For example, if this form was rendered with token A and another page later
			// rendered token B, a post carrying A is rejected.
			String tracking_id = (uuid == null) ? null : uuid.toString();
			
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				if (actionName.equals("add")) {
					AuditLogAgentClient.setAuditMessage(
							"CER SERVICEABILITY",
							"SNMP User Configuration",
							"Adding SNMPv3 user is blocked due to security reasons",
							"SNMPUserUpdate",
							3, "Failure");
				} else {
					AuditLogAgentClient.setAuditMessage(
							"CER SERVICEABILITY",
							"SNMP User Configuration",
							"Updating SNMPv3 user detail is blocked due to security reasons",
							"SNMPUserUpdate",
							3, "Failure");
				}
				
				return "serviceerror.wm";
			}
			
			_tracer.debug("It is an safe request..............");
			
			// An add reads its form values from the session and context through the singleton's
			// getAttributes. An update applies changes to the user named by strUserName. Both then
			// build the result page with the user list handler.
			UserList user = UserList.getInstance();
			if (actionName.equals("add")) {
				user.getAttributes(session, context);
				E911HandleuserList userListHandle = new E911HandleuserList();
				return userListHandle.handle(context, req, res, session);
			} else {
				String m_userName = req.getParameter("strUserName");
				_tracer.debug("name to be updated is " + m_userName);
				user.updateUser(session, m_userName, context);
				E911HandleuserList userListHandle = new E911HandleuserList();
				return userListHandle.handle(context, req, res, session);
			}
		} else {
			// A request with no recognised action renders the empty add form.
			context.put("Template", "useraddupdate.wm");
			return view(context, req, res, session);
		}
	}
}

/*
 * Serves the SNMP community string add and update form and applies what it submits. The structure
 * matches the user form handler, with different parameter names. A request whose update and
 * request parameters are both "update" opens the form in update mode. A req of "add" or "update"
 * must echo the session's "tracking_id" token before CommunityStringList changes anything;
 * E911HandlecommunityStringList.handle then builds the resulting list page. Otherwise a blank form
 * is shown. Each render issues a new UUID token into the session and the page.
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

public class E911HandlecommunityString {
	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * No default template is applied here, so the caller sets "Template" in the context before
	 * calling; both paths in handle do so.
	 */
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.info("--In view of E911SnmpCommunityStringAdd");
		String Template = (String) context.get("Template");
		_tracer.debug("in E911HandleSNMPCommunityAdd:view()");
		_tracer.debug("template name is " + Template);
		String _serverName = null;
		_serverName = req.getParameter("servername");
		// The servername shown on the form comes from the request parameter, not the session, and
		// is "0" when the parameter is absent.
		if (_serverName == null) {
			_serverName = "0";
		}
		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);
		String index = (String) context.get("index");
		context.put("index", index);
		context.put("servername", _serverName);
		// As the community string should not be added if it is already listed ,
		// the already existing _communityStrings list in the file is to be
		// displayed in this page
		context.put("v", CommunityStringList.getAllCommunityStrings());
		String screenmode = (String) context.get("screenmode");
		_tracer.debug(" screenmode " + screenmode);
		
		// "screenmode" must already be in the context, because a null value here would throw.
		if (screenmode.equals("update")) {
			String m_communityName = req.getParameter("commname");
			String m_access = req.getParameter("commaccess");
			context.put("name", m_communityName);
			context.put("access", m_access);
			String[] m_hostListAdd = CommunityStringList
					.getHostListFromFile(m_communityName);

			// A null host list sets the flag to "null"; a non-null array, even an empty one, is
			// passed to the page.
			if (m_hostListAdd != null) {
				_tracer.debug("hostList is not null");
				context.put("hostList", m_hostListAdd);
				context.put("host", "host");
			} else {
				context.put("host", "null");
			}
			context.put("screenmode", "update");
		}
		// A new token is issued on every render; the next add or update post must return this
		// exact value.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return Template;

	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {
		_tracer.info("--In handle of E911SnmpCommunityStringAdd");

		E911ServiceabilityModel.setServerValue(context, req);
		// The local host name is looked up only when the session has no servername yet; otherwise
		// the stored value is reused for "node".
		Object serverAttr = session.getAttribute("servername");
		String serverName = serverAttr == null ? null : serverAttr.toString();
		_tracer.debug("servername is - " + serverName);
		if (serverName == null) {
			try {
				serverName = InetAddress.getLocalHost().getHostName();
				session.setAttribute("servername", serverName);
				_tracer.debug("Node is set to - " + serverName);

			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		context.put("node", serverName);
		// The edit screen opens only when both the "update" and "request" parameters equal
		// "update".
		String request = req.getParameter("update");
		if (request == null) {
			request = "";
		}
		String action = req.getParameter("request");
		if (action == null) {
			action = "";
		}
		if (request.equals("update") && action.equals("update")) {
			context.put("Template", "communitystringaddupdate.wm");

			context.put("screenmode", "update");
			return view(context, req, res, session);
		} else {
			context.put("screenmode", "new");

		}

		String actionName = req.getParameter("req");
		if (actionName == null) {
			actionName = "";
		}
		if (actionName.equals("add") || actionName.equals("update")) {
			CommunityStringList communityString = CommunityStringList
					.getInstance();
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			// A missing or stale track_id is audited as a failed add or update, and the error
			// template is returned before any change is made.
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				if (actionName.equals("add")) {
					AuditLogAgentClient.setAuditMessage(
							"CER SERVICEABILITY",
							"SNMP Community String Configuration",
							"Adding SNMP community string is blocked due to security reasons",
							"SNMPCommunityStringUpdate",
							3, "Failure");
				} else {
					AuditLogAgentClient
							.setAuditMessage(
									"CER SERVICEABILITY",
									"SNMP Community String Configuration",
									"Updating SNMP community string is blocked due to security reasons",
									"SNMPCommunityStringUpdate",
									3,
									"Failure");
				}

				return "serviceerror.wm";
			}
			_tracer.debug("It is an safe request..............");
			// For an add, values are read through getAttributes and "status" is set to "selected"
			// before the list page is built.
			if (actionName.equals("add")) {
				communityString.getAttributes(session, context);
				context.put("status", "selected");
				E911HandlecommunityStringList communityStringList = new E911HandlecommunityStringList();
				return communityStringList.handle(context, req, res, session);
			} else {
				// For an update, the community string to change is named by strCommunityString.
				String m_communityName = req
						.getParameter("strCommunityString");
				_tracer.debug("community name to be updated is "
						+ m_communityName);
				communityString.updateCommunityString(session, m_communityName,
						context);
				E911HandlecommunityStringList communityStringList = new E911HandlecommunityStringList();
				return communityStringList.handle(context, req, res, session);
			}
		} else {
			// A request with no recognised action renders the blank add form.
			context.put("Template", "communitystringaddupdate.wm");
			return view(context, req, res, session);
		}
	}
}

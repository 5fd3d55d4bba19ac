/*
 * Serves the notification destinations page. handle stores the node name in the session and
 * publishes every notification as "ab". It resets the session's update flags, then either hands
 * add and update requests to E911HandleNotification, deletes the checked destinations, or falls
 * through to view. For deletion, nameDelete splits the posted "address:port||address:port" text
 * into a flat array and records in the length field how many slots it filled, so handle reads
 * length right after that call. view picks the template from the "servername" parameter and the
 * context's "Template" value, and setDefaults fills in the primary and backup server choice for
 * the page.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCS {

	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * Holds the number of slots filled by the last nameDelete call; handle uses it as its loop
	 * bound, so it is per-instance state that matches only the most recent call.
	 */
	private int length = 0;

	public E911HandleCS() {

	}

	/**
	 * A missing servername parameter or the placeholder "select" gives csnotification.wm; any
	 * other value renders whatever "Template" the caller put in the context, falling back to
	 * csnotification.wm.
	 */
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String _serverName = req.getParameter("servername");

		if (_serverName == null) {
			_serverName = "";
			_tracer.debug("returning csnotification.wm");
			return ("csnotification.wm");
		} else if (_serverName.equals("select")) {
			_serverName = "";
			_tracer.debug("returning csnotification.wm");
			return ("csnotification.wm");
		} else {
			String Template = (String) context.get("Template");
			if (Template == null)
				Template = "csnotification.wm";
			_tracer.debug("in E911HandleMIB2:view()");
			_tracer.debug("template name is " + Template);
			return Template;
		}

	}

	/**
	 * Publishes both server names to the context and to the session, storing an empty backup name
	 * when there is none. Returns false and marks the page "not_selected" when no server is
	 * chosen; otherwise marks the chosen row selected and returns true.
	 */
	public boolean setDefaults(WebContext context, HttpServletRequest req,
			HttpSession session) {

		_tracer.info("---Inside CERServiceModel.getDefaults()");

		String primaryServer = E911ServiceabilityModel.getPrimaryServer();
		String backupServer = E911ServiceabilityModel.getBackupServer();

		_tracer.debug("Obtained primary server name " + primaryServer);
		_tracer.debug("obtained secondary server name " + backupServer);

		context.put("primaryServer", primaryServer);
		context.put("backupServer", backupServer);

		session.setAttribute("primary_server", primaryServer);
		if (backupServer != null)
			session.setAttribute("backup_server", backupServer);
		else
			session.setAttribute("backup_server", "");

		// A missing id counts as "0"; "1" picks the primary server and any other non-zero value,
		// not just "2", picks the backup.
		String index = req.getParameter("id");
		if (index == null) {
			index = "";
			index = "0";
		}
		if (index.equals("0")) {
			context.put("status", "not_selected");
			context.put("primary_select", "");
			context.put("backup_select", "");
			context.put("services", "");
			return false;
		}

		if (index.equals("1")) {
			context.put("primary_select", "selected");
			context.put("services", "Services running on " + primaryServer);
		} else {
			context.put("backup_select", "selected");
			context.put("services", "Services running on " + backupServer);
		}
		context.put("status", "selected");
		return true;

	}

	public String[] nameDelete(String notification) {
		_tracer.debug("---nameDelete");

		int j = 0;
		int k = 0;
		int count = 0;
		// Sized at two slots per "||"-separated segment, one for the address and one for the port.
		String names[] = new String[2 * notification.split("\\|\\|", -1).length];
		// Empty input splits into one part, so this returns an empty two-slot array with length 0
		// and handle deletes nothing.
		if (notification.equals("")) {
			length = 0;
			return names;
		}

		// entries are "address:port" pairs separated by "||"
		while (notification.indexOf("||") != -1) {
			// Each segment is read from its first ':' to the next '||', so an address is expected
			// to contain no ':'.
			j = notification.indexOf(":");
			k = notification.indexOf("||");

			names[count] = notification.substring(0, j);
			count += 1;
			names[count] = notification.substring(j + 1, k);
			count += 1;

			if (!notification.equals("")) {
				notification = notification.substring(k + 2, notification
						.length());
				_tracer.debug("address or port is " + notification);
			}
		}
		// The last segment has no trailing '||' and is read through to the end of the string.
		j = notification.indexOf(":");
		k = notification.length();
		_tracer.debug("j= " + j + "and k = " + k);
		names[count] = notification.substring(0, j);
		count += 1;
		_tracer.debug("After names count");
		names[count] = notification.substring(j + 1, k);
		// The last index written plus one; for well-formed input it is always even.
		length = count + 1;
		_tracer.debug("Exiting nameDelete");
		return names;
	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) throws IOException {

		_tracer.info("---In E911HandleCs--");
		int i;
		_tracer.debug("after setDefaults!!!!");
		// Reuses the node name cached in the session and only looks up the local host name when
		// none is stored; if that lookup fails, "node" is put as null.
		Object serverAttr = session.getAttribute("servername");
		String serverName = serverAttr != null ? serverAttr.toString() : null;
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

		context.put("ab", SNMPNotification.getAllNotifications());

		// Clears the flags that E911HandleNotification.setSnmp and setNotif read to detect update
		// mode, so the next form opens as a new entry.
		session.setAttribute("up", "");
		session.setAttribute("updating", "");
		session.setAttribute("upda", "");
		session.setAttribute("upd", "");
		session.setAttribute("updatin", "");
		session.setAttribute("updat", "");
		_tracer.debug("coming here!!");

		String actionName = req.getParameter("request");
		if (actionName == null) {
			actionName = "";
		}
		_tracer.debug("actionName in E911HandleCs " + actionName);

		// Both add and update are handled by E911HandleNotification, whose template is returned
		// directly.
		if (actionName.equals("add") || actionName.equals("update")) {
			E911HandleNotification notificationAdd = new E911HandleNotification();
			return notificationAdd.handle(context, req, res, session);

		} else if (actionName.equals("delete")) {

			String m_communityName = req
					.getParameter("htxtCheckedNotifications");
			if (m_communityName == null)
				m_communityName = "";
			_tracer.debug("IPAddress value to be deleted " + m_communityName);
			String m_port;

			String name[] = nameDelete(m_communityName);
			_tracer.debug("length:-  " + length);

			// Steps two slots per pass, address then port, so it relies on length being even.
			for (i = 0; i < length; i++) {
				m_communityName = name[i];
				i++;
				m_port = name[i];
				SNMPNotification notification = SNMPNotification.getInstance();
				notification.deleteNotification(session, m_communityName,
						m_port);
			}
			// A present status parameter marks the page selected and republishes "ab", replacing
			// the list put earlier with one read after the deletions.
			String status = req.getParameter("status");
			if (status == null)
				status = "";
			else {
				context.put("status", "selected");
				context.put("ab", SNMPNotification.getAllNotifications());
			}
			context.put("Template", "csnotification.wm");
			return this.view(context, req, res, session);
		} else {
			_tracer.debug("falling thro!!");
			context.put("Template", "csnotification.wm");
			return this.view(context, req, res, session);
		}
	}
}

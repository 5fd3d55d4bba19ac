/*
 * Shows the notification destination list and handles its actions. handle applies the model
 * defaults and stores the local host name as the node. It then sends add and update requests to
 * E911HandleNotification, deletes each address and port pair that nameDelete parses from the
 * checked-items text, or renders the list with an error message stored in the session. view clears
 * every update-mode session flag, including "update", so each list render ends any edit in
 * progress, and it publishes the current notifications as "ab".
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleNotificationList {

	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	public E911HandleNotificationList(){
		
	}
	
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res,HttpSession session) throws IOException {

		session.setAttribute("up","");
		session.setAttribute("updating","");
		session.setAttribute("upda","");
		session.setAttribute("upd","");
		session.setAttribute("updatin","");
		session.setAttribute("updat","");
		session.setAttribute("update","");

		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);

		context.put("status", "selected");
		
		
		String index = (String) context.get("index");
		context.put("index", index);

		Object servername = session.getAttribute("servername");
		context.put("servername", servername == null ? "" : servername.toString());

		context.put("ab", NotificationList.getAllNotifications());

		// Defaults to csnotification.wm when the caller set no Template.
		String Template = (String)context.get("Template");
		if (Template == null)
			Template = "csnotification.wm";
		_tracer.debug("in E911HandleCS:view()");
		_tracer.debug("template name is " + Template);

		return Template;
	}
	
	public Vector nameDelete(String notification) {
		_tracer.debug("---nameDelete");

		int j = 0;
		int k = 0;
		int count = 0;
		Vector names = new Vector();

		// entries are "address:port" pairs separated by "||"
		while (notification.indexOf("||") != -1) {
			j = notification.indexOf(":");
			k = notification.indexOf("||");

			// Elements are always added in pairs, so the Vector size is even and handle can take
			// two per pass.
			names.addElement(notification.substring(0, j));
			count += 1;
			names.addElement(notification.substring(j + 1, k));
			count += 1;

			if (!notification.equals("")) {
				notification = notification.substring(k + 2, notification
						.length());
			}

		}
		j = notification.indexOf(":");
		k = notification.length();
		if (j != -1) {
			names.addElement(notification.substring(0, j));
			count += 1;
			names.addElement(notification.substring(j + 1, k));
		}
		_tracer.debug("Exiting nameDelete");
		return names;
	}

	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res,HttpSession session) throws IOException {

		_tracer.info("---In E911HandleCs--");
		E911ServiceabilityModel.setDefaults(context, req);

		String serverName=null;
		try {
			serverName = InetAddress.getLocalHost().getHostName();
			session.setAttribute("servername",serverName);
			_tracer.debug("Node is set to - "+ serverName);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}	
		context.put("node",serverName);
		// Built before the action is known, but stored in the session only on the fallback path.
		String errorMessage = "Could not to communicate with " + serverName;

		String actionName = req.getParameter("request");
		if (actionName == null) {
			actionName = "";
		}

		if (actionName.equals("add") || actionName.equals("update")) {
			// Clears update mode before delegating, so the form opens in edit mode only if
			// E911HandleNotification.handle sets it again.
			session.setAttribute("update", "");
			E911HandleNotification notificationAdd = new E911HandleNotification();
			return notificationAdd.handle(context, req, res, session);
		} else if (actionName.equals("delete")) {

			String communityName = req
					.getParameter("htxtCheckedNotifications");
			if (communityName == null)
				communityName = "";
			Vector name = nameDelete(communityName);
			Enumeration enum1 = name.elements();
			// Each pass takes an address and then its port; because the size is even, the second
			// nextElement never runs past the end.
			while (enum1.hasMoreElements()) {
				communityName = (String) enum1.nextElement();
				String port = (String) enum1.nextElement();
				NotificationList notification = NotificationList.getInstance();
				notification.deleteNotification(session, communityName, port);
			}
			context.put("Template", "csnotification.wm");
			return this.view(context, req, res, session);
		} else {
			context.put("Template", "csnotification.wm");
			session.setAttribute("errormessage", errorMessage);
			return this.view(context, req, res, session);
		}
	}
}

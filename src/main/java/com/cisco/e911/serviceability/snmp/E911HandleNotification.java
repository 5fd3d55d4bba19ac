/*
 * Drives the add and update form for SNMP notification destinations. handle marks the page
 * selected and applies the model defaults. It then runs setScreen, which calls setDefaultsForNotif
 * and, depending on the fnSnmp and fnNotif parameters, setSnmp and setNotif to set the context
 * flags that pick form selections. After that it either opens the form in update mode, saves an
 * add or update through NotificationList and hands off to E911HandleNotificationList, or renders
 * the form via view. Update mode is carried between requests in session attributes: handle sets
 * "update", view sets "updat" and "updating" from it, and setSnmp and setNotif read those to
 * choose between their new-entry and edit branches.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleNotification {
	
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	public E911HandleNotification(){
		
	}

	/**
	 * Returns the context's Template unchanged, which may be null. When the session's "update"
	 * flag is "updating", it fills the form from the request's strHost, strPortNumber,
	 * strSnmpVersion, strCommunityString and strnotificationType values. It also sets the "updat",
	 * "updating" and "up1" flags that setSnmp and setNotif read on the next request.
	 */
	public String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res,HttpSession session) throws IOException {

		String Template = (String)context.get("Template");

		_tracer.debug("in E911HandleNotificationAddV1:view()");
		_tracer.debug("template name is " + Template);
		
		// The servername parameter is put into the context as is, including null.
		String _serverName=req.getParameter("servername");
		Vector serverVector = E911ServiceabilityModel.serverVector;
		context.put("serverVector", serverVector);
		
		String index = (String) context.get("index");
		context.put("index", index);
		
		context.put("servername", _serverName);
		
		String CommunityNames[] = CommunityStringList.getAllCommunityStringNames();
		
		context.put("communityNames", CommunityNames);
		
		String update = (String)session.getAttribute("update");
		if(update==null) update = "";
		
		if(update.equals("updating")){
			context.put("old","");
			context.put("new","");
			context.put("accessType","");
			context.put("not_select", "");
			context.put("primary_selected", "selected");
			session.setAttribute("updat", "updating");
			session.setAttribute("updating","updating");
			session.setAttribute("up1","updating");
			String ipAddress=req.getParameter("strHost");
			String port=req.getParameter("strPortNumber");
			String version=req.getParameter("strSnmpVersion");
			String community=req.getParameter("strCommunityString");
			context.put("communityName",community);
			String type=req.getParameter("strnotificationType");
			context.put("host",ipAddress);
			context.put("port",port);
			context.put("community","selected");
			context.put("snmp",version);
			context.put("type",type);
			context.put("none","");
			// Only snmpv2c marks the notification choice selected; with the constant first, a null
			// version simply does not match.
			if ("snmpv2c".equals(version)) context.put("notif","selected");
			context.put("screenmode","update");
		}
		
		// The current notification list is republished as "ab" in both modes.
		context.put("ab", NotificationList.getAllNotifications());
				
		return Template;
	}
	
	
	
	/**
	 * Sets the form flags for the chosen SNMP version. When "updat" is not "updating", the request
	 * values go into the old* keys for a new entry; otherwise they go into host, port and snmp and
	 * "update" is set to "updating". snmpv1 selects the community field; snmpv2c selects the
	 * notification field and sets type to "none"; any other version gets only the common keys.
	 */
	public void setSnmp(WebContext context, HttpServletRequest req,HttpSession session){
			
		_tracer.info("--in setSnmp---");
		context.put("notif","");
		context.put("userinfo","");
		String snmpVersion=req.getParameter("strSnmpVersion");
		// A missing version becomes empty, so neither version branch below matches.
		if (snmpVersion==null) snmpVersion = ""; 
		String host=req.getParameter("strHost");
		String port=req.getParameter("strPortNumber");
		String snmp=req.getParameter("strSnmpVersion");
		String up=(String)session.getAttribute("updat");
		if (up==null) up = ""; 
		if(!up.equals("updating")){

			context.put("primary_selected","selected");
			context.put("oldhost",host);
			context.put("oldport",port);
			context.put("oldsnmp",snmp);
			context.put("screenmode","");

			if(snmpVersion.equals("snmpv1")){
				context.put("community","selected");
				context.put("accessType","selected");
			}
			else if(snmpVersion.equals("snmpv2c")){
				context.put("accessType","selected");
				context.put("community","");
				context.put("notif","selected");
				context.put("type","none");
			}

		}else{
			context.put("update","updating");
			context.put("old",null);
			context.put("new",null);
			context.put("accessType","null");
			context.put("primary_selected","selected");
			context.put("host",host);
			context.put("port",port);
			context.put("snmp",snmp);

			if(snmpVersion.equals("snmpv1")){
				context.put("community","selected");
			}
			else if(snmpVersion.equals("snmpv2c")){
				context.put("community","");
				context.put("notif","selected");
				context.put("type","none");
			}

		}
		_tracer.info("---Exiting setSnmp--");
	}


	/**
	 * Sets the form flags when the notification field is chosen, splitting on the session's
	 * "updating" flag the same way setSnmp splits on "updat". It starts by marking notif selected;
	 * a missing version skips the version-specific keys in both branches.
	 */
	public void setNotif(WebContext context, HttpServletRequest req,HttpSession session){
			_tracer.info("--in setNotif---");
			context.put("notif", "selected");
			context.put("userinfo","");
			context.put("accessengine","");
			context.put("oldremote","");
			String snmpVersion=req.getParameter("strSnmpVersion");
			String host=req.getParameter("strHost");
			String port=req.getParameter("strPortNumber");
			String up=(String)session.getAttribute("updating");
			if(up==null) up="";
			if(!up.equals("updating")){
				if (snmpVersion==null){snmpVersion ="";}
				else{
					context.put("oldsnmp",snmpVersion);
					if (snmpVersion.equals("snmpv1")){
						context.put("community","selected");
						context.put("accessType","selected");
					}else{
						if(snmpVersion.equals("snmpv2c")){
							context.put("notif","selected");
							context.put("accessType","selected");
							context.put("communtiy","selected");
						}
					}
				}
				context.put("primary_selected", "selected");
				context.put("oldhost", host);
				context.put("oldport", port);
				context.put("accessType","selected");
			}else{
				if (snmpVersion==null){
					snmpVersion ="";

				}
				else{
					context.put("new",null);
					context.put("old",null);
					context.put("update","updating");
					context.put("snmp",snmpVersion);
					if (snmpVersion.equals("snmpv1")){
						context.put("community","selected");
						context.put("update","updating");
					}else {
						if(snmpVersion.equals("snmpv2c")){
							context.put("notif","selected");
							context.put("update","updating");
							context.put("communtiy","selected");
						}
					}
				}
				context.put("primary_selected","selected");
				context.put("host",host);
				context.put("port",port);
			}
			// Runs in both branches: a missing strnotificationType publishes type "none", while a
			// given one is published and sets community to "selected".
			String type=req.getParameter("strnotificationType");
			if (type==null) {type = ""; context.put("type","none");}
			else {
				context.put("type",type);
				context.put("community","selected");
			}
			_tracer.info("---Exiting setNotif--");
	}
	

	/**
	 * Resets the form keys from the hostid parameter and returns whether a host row is chosen. A
	 * missing value or "0" clears the selections, marks status "not_selected" and returns false.
	 * "1" marks the primary row selected with new set to "new", and any other value marks the
	 * backup row; both of these return true with status "selected".
	 */
	public static boolean setDefaultsForNotif(WebContext context,
			HttpServletRequest req) {

		String index = req.getParameter("hostid");
		context.put("notif","");
		context.put("userinfo","");
		if (index==null){ index="";
		index="0";
		}
		if (index.equals("0")) {
			context.put("not_select","selected");
			context.put("status", "not_selected");
			context.put("primary_selected", "");
			context.put("accessType", "");
			context.put("new","");
			context.put("old","");
			context.put("screenmode","");
			context.put("userinfo","");
			context.put("community","");
			return false;
		}
		if(index.equals("1")) {
			context.put("primary_selected","selected");
			context.put("new", "new");
			context.put("accessType", "");
			context.put("old", "");
			context.put("screenmode", "");
			context.put("userinfo", "");
			context.put("not_select", "");
			context.put("community", "");
		}
		else {
			context.put("backup_selected", "selected");
			context.put("not_select", "");
			context.put("accessType", "");
			context.put("userinfo", "");
			context.put("community", "");
		}

		context.put("status", "selected");
		_tracer.info("---Exiting setDefaulsForNotif --");
		return true;

    }
	
	/**
	 * Order matters here: setDefaultsForNotif resets the keys first so setSnmp and setNotif can
	 * override them, and setNotif runs last, so it wins where both set a key.
	 */
	public void setScreen(WebContext context, HttpServletRequest req, HttpServletResponse res,HttpSession session) {

		setDefaultsForNotif(context , req);

		// setSnmp runs whenever fnSnmp is present, whatever its value; setNotif runs only when
		// fnNotif equals "selected".
		String snmp=req.getParameter("fnSnmp");
		if(snmp==null){
			snmp = "";
		}
		else{
			setSnmp(context ,req,session);
		}

		String notif1=req.getParameter("fnNotif");
		// A missing fnNotif clears notif, including any value setSnmp put there.
		if(notif1==null) {notif1 = ""; context.put("notif","");}
		else  {
			if(notif1.equals("selected")) {
				context.put("notif", "selected");
				setNotif(context ,req,session);
			}
		}

	}
	
	
	/**
	 * Dispatches on three parameters: "request" together with "update" opens update mode, and
	 * otherwise "req" picks the save or view action.
	 */
	public String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res,HttpSession session) throws IOException {
		
		context.put("status", "selected");
		E911ServiceabilityModel.setDefaults(context , req);
		this.setScreen(context , req, res,session);
		String action = req.getParameter("request");
		if (action == null)
			action = "";
		String request = req.getParameter("update");
		if (request == null)
			request = "";

		// Both parameters must equal "update"; the session's "update" flag set here then makes
		// view fill the form from the request.
		if (request.equals("update") && action.equals("update")) {
			context.put("screenmode","update");
			context.put("Template", "notificationaddV1.wm");
			session.setAttribute("update","updating");
			return this.view(context, req, res,session);
		}else {
			
			// Looks in the session first and looks up the local host name only when no name is
			// stored.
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

			// The action is read from "req" here, not from "request", which is the parameter
			// E911HandleNotificationList.handle dispatches on.
			String actionName = req.getParameter("req");
			if (actionName == null) {
				actionName = "";
			}

			if (actionName.equals("add") || actionName.equals("update")) {
				NotificationList notification = NotificationList.getInstance();
				if (actionName.equals("add")) {
					// Clears update mode before saving, so a later form render starts as a new
					// entry.
					session.setAttribute("update","");

					notification.getAttributes(session, context);
					E911HandleNotificationList csnotificationHandle = new E911HandleNotificationList();
					return csnotificationHandle
							.handle(context, req, res, session);
				}else {
					String ipAddress=req.getParameter("strHost");
					String port=req.getParameter("strPortNumber");
					// The entry being updated is identified by the strHost and strPortNumber
					// values from the request.
					notification.updateNotification(session,context,ipAddress,port);
					
					// Clears the update-mode flags read by setSnmp and setNotif now that the save
					// is done.
					session.setAttribute("updat", "");
					session.setAttribute("updating","");
					session.setAttribute("up", "");
					E911HandleNotificationList csnotificationHandle = new E911HandleNotificationList();
					return csnotificationHandle.handle(context, req, res, session);
				}
			}else if(actionName.equals("view")){
				// This path sets no template, so the result is whatever Template an earlier step
				// put in the context.
				return view(context,req,res,session);
			}
			else {
				// Falls back to the form; a "request" of "add" clears update mode first.
				if(action.equals("add")) session.setAttribute("update", "");
				context.put("Template", "notificationaddV1.wm");
				return this.view(context, req, res,session);
			}
		}
	}
	
	
}

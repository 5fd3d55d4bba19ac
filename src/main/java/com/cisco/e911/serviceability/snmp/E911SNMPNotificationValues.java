/*
 * Copies the notification destination form fields from the request into public string fields. It
 * turns each missing parameter into "" so that callers can compare the values without null checks.
 */
package com.cisco.e911.serviceability.snmp;

import javax.servlet.http.HttpServletRequest;

import org.webmacro.servlet.WebContext;

public class E911SNMPNotificationValues {

	public String protocol;
	public String ipAddress;
	public String communityName;
	public String portNo;
	public String userName;
	public String securityLevel;
	public int access;
	public String notificationType;
	public String hostListAdd;

	/**
	 * Sets host, port, SNMP version, community string, notification type, security level and user
	 * name. access and hostListAdd are not set here and keep their previous values.
	 */
	public void getvaluesNotifAdd(WebContext context) {
		HttpServletRequest request = context.getRequest();
		
		// get the values from the edited screen
		
		ipAddress = request.getParameter("strHost");
		if (ipAddress == null) {
			ipAddress = "";
		}
		
		portNo = request.getParameter("strPortNumber");
		if (portNo == null) {
			portNo = "";
		}
		
		protocol = request.getParameter("strSnmpVersion");
		if (protocol == null) {
			protocol = "";
		}
	
		communityName = request.getParameter("strCommunityString");
		if (communityName == null) {
			communityName = "";
		}
		
		notificationType = request.getParameter("strNotificationType");
		if (notificationType == null) {
			notificationType = "";
		}
		
		securityLevel = request.getParameter("strSecurityLevel");
		if (securityLevel == null) {
			securityLevel = "";
		}
		
		userName = request.getParameter("strUserName");
		if (userName == null) {
			userName = "";
		}

	}
}

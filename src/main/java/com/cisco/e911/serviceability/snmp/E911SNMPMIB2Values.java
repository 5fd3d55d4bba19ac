/*
 * Copies the system contact, system location and servername request parameters into public fields
 * and logs each one; parameters that are absent are left as null.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.webmacro.servlet.WebContext;

public class E911SNMPMIB2Values
{
	public String sysLocation;
	public String sysContact;
	public String servername;
	private static final E911TracerLog _tracer = E911ServiceabilityModel
			.getTracer();

	/**
	 * Reads from the request held by the WebContext, so that context must wrap the current
	 * request.
	 */
	public void getvaluesMIB2Add(WebContext context) throws UnknownHostException
	{
		HttpServletRequest request = context.getRequest();
		sysContact = request.getParameter("txtSysContact");
		_tracer.debug("sysContact in snmpValues "+sysContact);
		sysLocation = request.getParameter("txtSysLocation");
		_tracer.debug("sysLocation in snmpValues "+sysLocation);
		servername = request.getParameter("servername");
		_tracer.debug("server value is "+servername);
	}

}

/*
 * Reads the community string form from the request into public fields. It also keeps the session's
 * "hostList" attribute in step with the submitted host list. A host list separated by ':' is split
 * into m_IPAddresses, and m_length records how many entries were added. "anyHost" or an empty list
 * removes the session attribute instead. The access privilege is parsed as an int, and the
 * protocol comes from the session, defaulting to "both".
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911SNMPCommunityValues {
	
	public String m_communityName;
	public String m_accessValue;
	public String m_protocol;
	public String m_notification;
	public int m_access;
	public String m_hostListAdd;
	public Vector m_IPAddresses = new Vector();
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();
	public int m_length;
	
	public void getvaluesCAdd (WebContext context, HttpSession session)
	throws UnknownHostException{
	HttpServletRequest request = context.getRequest();
	// get the values from the fresh    screen
	m_communityName = request.getParameter("strCommunityString");
	
	//need to parse the hostListAdd to store the multiple ipaddresses in the vector
	m_hostListAdd = request.getParameter("strHostList");
	// A missing host list becomes "", which then takes the branch that removes the stored list.
	if(m_hostListAdd == null)
		m_hostListAdd = "";
	//			If the host list is anyHost or empty, the stored host list
	//			is removed from the session
		if(!m_hostListAdd.equalsIgnoreCase("anyHost") && !m_hostListAdd.equals("") ){
			int j =0;
			int count = 0;

			while(m_hostListAdd.indexOf(":") != -1)
			{
				j = m_hostListAdd.indexOf(":");
				m_IPAddresses.insertElementAt(m_hostListAdd.substring(0,j),count);
				if(!m_hostListAdd.equals(""))
				{
					m_hostListAdd = m_hostListAdd.substring(j+1,m_hostListAdd.length());
					count++;
					j = m_hostListAdd.length();
				}
			}			
			
			m_IPAddresses.insertElementAt(m_hostListAdd, count++);
			
			m_length = count;
			
			session.setAttribute("hostList",m_IPAddresses);
		}
		else{
			session.removeAttribute("hostList");
		}
		
		m_accessValue = request.getParameter("strAccessPrivilege");
		// A missing or non-numeric strAccessPrivilege makes Integer.parseInt throw
		// NumberFormatException. In that case the fields after this line are not set, but the
		// hostList change above has already been applied.
		m_access= Integer.parseInt(m_accessValue);
		_tracer.debug("access value is " + m_accessValue);
		
		// If the session has no "protocol" attribute, "both" is used.
		m_protocol = (String) session.getAttribute("protocol");
		if(m_protocol == null){
			m_protocol = "";
			m_protocol = "both";
		}
		
		_tracer.debug("exiting getAttributes");
	
	}

}

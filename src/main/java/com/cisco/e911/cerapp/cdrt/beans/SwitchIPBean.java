/*
 * Represents one switch by IP address and host name, together with the list of port details found
 * on it, bound to a "SwitchIP" XML element. Both accessors for the address and the host name, and
 * the port-list setter, print the value to standard output. As a result, marshalling and
 * unmarshalling write a console line on each such call.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SwitchIP")
public class SwitchIPBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	String ip_addr;
	String host_name;
	List<PortDetailsBean> portDetails=new ArrayList<PortDetailsBean>();
	public SwitchIPBean() {
		super();
	}
	public SwitchIPBean(String ip_addr, String host_name,
			List<PortDetailsBean> portDetails) {
		super();
		this.ip_addr = ip_addr;
		this.host_name = host_name;
		this.portDetails = portDetails;
	}
	@XmlElement(name="SwitchIPAddress")
	public String getIp_addr() {
		System.out.println("SwitchIPBeanBean ip_addr is:"+ip_addr);
		return ip_addr;
	}
	public void setIp_addr(String ip_addr) {
		System.out.println("SwitchIPBeanBean set ip_addr is:"+ip_addr);
		this.ip_addr = ip_addr;
	}
	@XmlElement(name="SwitchHostName")
	public String getHost_name() {
		System.out.println("SwitchIPBeanBean host_name is:"+host_name);
		return host_name;
	}
	public void setHost_name(String host_name) {
		System.out.println("SwitchIPBeanBean set host_name is:"+host_name);
		this.host_name = host_name;
	}
	/**
	 * With no name given, the element name comes from the property, so each port is written as a
	 * portDetails element.
	 */
	@XmlElement
	public List<PortDetailsBean> getPortDetails() {
		return portDetails;
	}
	public void setPortDetails(List<PortDetailsBean> portDetails) {
		// Calling toString on a null argument throws NullPointerException, so this setter needs a
		// non-null list.
		System.out.println("SwitchIPBeanBean set portDetails is:"+portDetails.toString());
		this.portDetails = portDetails;
	}

}

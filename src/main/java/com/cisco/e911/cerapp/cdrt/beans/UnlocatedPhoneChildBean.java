/*
 * JAXB-mapped bean holding one phone's details: IPv4, IPv6 and MAC address, extension, assigned
 * and effective ERL, ERL usage info and server group. JAXB reads and writes it through the
 * annotated getters, so each XML element name comes from its getter's annotation and not from the
 * field name.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "PhoneDetails")

@XmlType(propOrder = { "cerServerGrp", "phIPAddr", "phIPv6Addr", "phMACAddr", "phExt", "assignERL", "effectiveERL", "erlUsedInfo" })
public class UnlocatedPhoneChildBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	String phIPAddr;
	String phIPv6Addr;
	String phMACAddr;
	String phExt;
	String assignERL;
	String effectiveERL;
	String erlUsedInfo;
	String cerServerGrp;

	// JAXB needs this no-arg constructor to create the bean when unmarshalling; every field stays
	// null until a setter runs.
	public UnlocatedPhoneChildBean() {
	
	}
	
	// The arguments follow a different order from propOrder: cerServerGrp comes last here but
	// first in the XML, so callers must pass values in this positional order.
	public UnlocatedPhoneChildBean(String phIPAddr, String phIPv6Addr, String phMACAddr, 
			String phExt, String assignERL, String effectiveERL, String erlUsedInfo, String cerServerGrp)
	{
		this.phIPAddr = phIPAddr;
		this.phIPv6Addr = phIPv6Addr;
		this.phMACAddr = phMACAddr;
		this.phExt = phExt;
		this.assignERL = assignERL;
		this.effectiveERL = effectiveERL;
		this.erlUsedInfo = erlUsedInfo;
		this.cerServerGrp = cerServerGrp;
	}
	
	// A null property is left out of the marshalled XML, because JAXB omits null elements by
	// default.
	@XmlElement(name = "PhoneIPAddr")
	public String getPhIPAddr() {
		return phIPAddr;
	}

	public void setPhIPAddr(String phIPAddr) {
		this.phIPAddr = phIPAddr;
	}
	
	@XmlElement(name = "PhoneIPv6Addr")
	public String getPhIPv6Addr() {
		return phIPv6Addr;
	}

	public void setPhIPv6Addr(String phIPv6Addr) {
		this.phIPv6Addr = phIPv6Addr;
	}
	
	@XmlElement(name = "PhoneMACAddr")
	public String getPhMACAddr() {
		return phMACAddr;
	}

	public void setPhMACAddr(String phMACAddr) {
		this.phMACAddr = phMACAddr;
	}
	
	@XmlElement(name = "PhoneExt")
	public String getPhExt() {
		return phExt;
	}

	public void setPhExt(String phExt) {
		this.phExt = phExt;
	}

	@XmlElement(name = "AssignedERL")
	public String getAssignERL() {
		return assignERL;
	}

	public void setAssignERL(String assignERL) {
		this.assignERL = assignERL;
	}
	
	@XmlElement(name = "EffectiveERL")
	public String getEffectiveERL() {
		return effectiveERL;
	}

	public void setEffectiveERL(String effectiveERL) {
		this.effectiveERL = effectiveERL;
	}
	
	@XmlElement(name = "ERLUsedInfo")
	public String getErlUsedInfo() {
		return erlUsedInfo;
	}

	public void setErlUsedInfo(String erlUsedInfo) {
		this.erlUsedInfo = erlUsedInfo;
	}

	@XmlElement(name = "CerServerGroup")
	public String getCerServerGrp() {
		return cerServerGrp;
	}

	public void setCerServerGrp(String cerServerGrp) {
		this.cerServerGrp = cerServerGrp;
	}

}

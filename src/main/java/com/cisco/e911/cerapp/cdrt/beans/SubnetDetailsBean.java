/*
 * Describes one subnet (ID, mask, ERL name, location, and IPv6 and non-trackable flags kept as
 * strings) together with the phones found on it, as a "subnetdetails" XML element. JAXB reads and
 * writes it through the annotated getters in the order set by propOrder. The phones are nested
 * last as repeated IPSubnetPhones elements.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "subnetdetails")
@XmlType(propOrder = { "subnetID", "subnetMask", "isnontrackable", "location", 
		"erlName", "isIPv6Subnet", "subnetphoneBean" })
public class SubnetDetailsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// These fields have package access, so classes in the same package can read or change them
	// without going through the accessors.
	String subnetID;
	String subnetMask;
	String erlName;
	String location;
	String isIPv6Subnet;
	String isnontrackable;
	private List<IPSubnetPhoneBean> subnetphoneBean=new ArrayList<IPSubnetPhoneBean>();
	
		
	public SubnetDetailsBean() {
		super();
	}
	// subnetID is not a parameter, so it stays null until setSubnetID is called.
	public SubnetDetailsBean(String subnetMask, String erlName, String location,String isIPv6Subnet,String isnontrackable,List<IPSubnetPhoneBean> subnetphoneBean) {
		this.subnetMask = subnetMask;
		this.erlName = erlName;
		this.location = location;
		this.isIPv6Subnet = isIPv6Subnet;
		this.isnontrackable=isnontrackable;
		// Keeps the caller's list object itself, so later changes to that list show up in this
		// bean.
		this.subnetphoneBean = subnetphoneBean;
	}
	
	@XmlElement(name = "SubnetID")
	public String getSubnetID() {
		return subnetID;
	}
	public void setSubnetID(String subnetID) {
		this.subnetID = subnetID;
	}
	
	@XmlElement(name = "SubnetMask")
	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
	
	@XmlElement(name = "ERLName")
	public String getErlName() {
		return erlName;
	}
	public void setErlName(String erlName) {
		this.erlName = erlName;
	}
	
	@XmlElement(name = "Location")
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	@XmlElement(name = "IsIPv6Subnet")
	public String getIsIPv6Subnet() {
		return isIPv6Subnet;
	}
	
	public void setIsIPv6Subnet(String isIPv6Subnet) {
		this.isIPv6Subnet = isIPv6Subnet;
	}
	
	@XmlElement(name = "Isnontrackable")
	public String getIsnontrackable() {
		return isnontrackable;
	}
	
	public void setIsnontrackable(String isnontrackable) {
		this.isnontrackable = isnontrackable;
	}
	
	// Each IPSubnetPhoneBean in the list is written as its own IPSubnetPhones element.
	@XmlElement(name = "IPSubnetPhones")
	public List<IPSubnetPhoneBean> getSubnetphoneBean() {
		return subnetphoneBean;
	}
	public void setSubnetphoneBean(List<IPSubnetPhoneBean> subnetphoneBean) {
		this.subnetphoneBean = subnetphoneBean;
	}


}

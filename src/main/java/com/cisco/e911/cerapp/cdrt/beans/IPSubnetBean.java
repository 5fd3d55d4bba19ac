/*
 * Maps an IPSubnet root element that holds a status string and a list of SubnetDetailsBean
 * entries, each written as its own subnetdetails element.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="IPSubnet")
public class IPSubnetBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private  String status;
	
	private List<SubnetDetailsBean> subnetBean = new ArrayList<SubnetDetailsBean>();

	public IPSubnetBean() {
		
	}
	
	/**
	 * No name is given, so the element takes the property name, status.
	 */
	@XmlElement
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * This class declares no propOrder, so the order of status and subnetdetails is left to the
	 * JAXB runtime.
	 */
	@XmlElement(name ="subnetdetails")
	public List<SubnetDetailsBean> getSubnetBean() {
		return subnetBean;
	}

	public void setSubnetBean(List<SubnetDetailsBean> subnetBean) {
		this.subnetBean = subnetBean;
	}	
}

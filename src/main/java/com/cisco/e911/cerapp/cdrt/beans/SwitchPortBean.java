/*
 * Top-level "SwitchPort" response that groups a discovery status, the active server and the list
 * of SwitchIPBean entries. No propOrder is declared, so the order of its three kinds of child
 * element is left to JAXB.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SwitchPort")
public class SwitchPortBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<SwitchIPBean> switchip=new ArrayList<SwitchIPBean>();	
	private String discStatus;
	private String activeServer;
	/**
	 * The Java property discStatus is written as the status element.
	 */
	@XmlElement(name="status")
	public String getDiscStatus() {
		return discStatus;
	}

	public void setDiscStatus(String discStatus) {
		this.discStatus = discStatus;
	}
	
	@XmlElement(name="activeserver")
	public String getActiveServer() {
		return activeServer;
	}

	public void setActiveServer(String activeServer) {
		this.activeServer = activeServer;
	}
	
	/**
	 * Each switch becomes a repeated switchip element, named after the property.
	 */
	@XmlElement
	public List<SwitchIPBean> getSwitchip() {
		return switchip;
	}
	public void setSwitchip(List<SwitchIPBean> switchip) {
		this.switchip = switchip;
	}
}

/*
 * Holds the identity of one server group and maps it to a CiscoERGroupDetails XML element: name,
 * ID, version, primary and standby servers, and an InterServerGrouprp value. All six values are
 * strings set through the full constructor or the setters, and nothing is parsed or checked.
 * Unlike the other beans here, this class declares no @XmlType propOrder, so it does not fix the
 * order of the child elements.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class contains the getters and setters for the
 * CER Group Details.
 */
@XmlRootElement(name = "CiscoERGroupDetails")
public class CERClusterDetailsBean implements Serializable{

	private static final long serialVersionUID = 1L;
	String version, serverGroupName, primaryCer, standbyCer, interServerGrouprp, sgid;

	public CERClusterDetailsBean() {
		super();
	}

	/**
	 * Arguments follow the field list, version first and sgid last; every parameter is a String,
	 * so swapping two arguments still compiles.
	 */
	public CERClusterDetailsBean(String version, String serverGroupName, String primaryCer, String standbyCer,
			String interServerGrouprp, String sgid) {
		super();
		this.version = version;
		this.serverGroupName = serverGroupName;
		this.primaryCer = primaryCer;
		this.standbyCer = standbyCer;
		this.interServerGrouprp = interServerGrouprp;
		this.sgid = sgid;
	}

	@XmlElement(name = "Version")
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@XmlElement(name = "ServerGroupName")
	public String getServerGroupName() {
		return serverGroupName;
	}

	public void setServerGroupName(String serverGroupName) {
		this.serverGroupName = serverGroupName;
	}

	@XmlElement(name = "PrimaryCER")
	public String getPrimaryCer() {
		return primaryCer;
	}

	public void setPrimaryCer(String primaryCer) {
		this.primaryCer = primaryCer;
	}

	@XmlElement(name = "StandbyCER")
	public String getStandbyCer() {
		return standbyCer;
	}

	public void setStandbyCer(String standbyCer) {
		this.standbyCer = standbyCer;
	}

	@XmlElement(name = "InterServerGrouprp")
	public String getInterServerGrouprp() {
		return interServerGrouprp;
	}

	public void setInterServerGrouprp(String interServerGrouprp) {
		this.interServerGrouprp = interServerGrouprp;
	}

	/**
	 * The sgid field is read and written as the ServerGroupID element.
	 */
	@XmlElement(name = "ServerGroupID")
	public String getSgid() {
		return sgid;
	}

	public void setSgid(String sgid) {
		this.sgid = sgid;
	}
}

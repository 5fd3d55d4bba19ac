/*
 * Wraps a status string and a list of per-cluster configurations into a CucmClusterList XML
 * document, writing status first and then one CucmConfig element per list entry.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for the
 * list of CUCM cluster configurations.
 */
@XmlRootElement(name = "CucmClusterList")
@XmlType(propOrder = { "status", "ccmList" })
public class CCMClusterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	// Starts empty rather than null, so callers can add entries to the returned list directly; an
	// empty list writes no CucmConfig elements.
	private List<CCMListBean> ccmList = new ArrayList<>();

	@XmlElement
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@XmlElement(name = "CucmConfig")
	public List<CCMListBean> getCcmList() {
		return ccmList;
	}

	// Stores the given list itself, not a copy, so later changes by the caller show in this bean.
	public void setCcmList(List<CCMListBean> ccmList) {
		this.ccmList = ccmList;
	}
}

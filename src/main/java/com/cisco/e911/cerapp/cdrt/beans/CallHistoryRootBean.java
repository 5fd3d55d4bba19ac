/*
 * Wraps a status string and a list of call records into a callhistory XML document, writing status
 * first and then one details element per CallHistoryChildBean.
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
 * Call History list.
 */
@XmlRootElement(name = "callhistory")
@XmlType(propOrder = { "status", "callHisChildB" })
public class CallHistoryRootBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	// Starts as an empty list, so the getter is non-null for default-built beans and entries can
	// be added to the returned list directly.
	private List<CallHistoryChildBean> callHisChildB = new ArrayList<>();

	public CallHistoryRootBean() {
		super();
	}

	// Keeps the caller's list itself, so later changes to that list show here; a null list leaves
	// the getter returning null and writes no details elements.
	public CallHistoryRootBean(String status, List<CallHistoryChildBean> callHisChildB) {
		super();
		this.status = status;
		this.callHisChildB = callHisChildB;
	}

	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@XmlElement(name = "details")
	public List<CallHistoryChildBean> getCallHisChildB() {
		return callHisChildB;
	}

	public void setCallHisChildB(List<CallHistoryChildBean> callHisChildB) {
		this.callHisChildB = callHisChildB;
	}
}

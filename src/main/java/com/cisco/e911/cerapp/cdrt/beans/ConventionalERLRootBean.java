/*
 * Wraps a status string and a list of conventional ERLs into a ConventionalERL XML document,
 * writing status first and then one ERLDetails element per ConventionalERLChildBean.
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
 * list of Conventional ERLs.
 */
@XmlRootElement(name = "ConventionalERL")
@XmlType(propOrder = { "status", "convErlChildB" })
public class ConventionalERLRootBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	// Empty rather than null by default, so the list from getConvErlChildB can be appended to
	// directly; when it is empty, no ERLDetails elements are written.
	private List<ConventionalERLChildBean> convErlChildB = new ArrayList<>();

	public ConventionalERLRootBean() {
		super();
	}

	// Stores the given list itself, not a copy, so later changes by the caller appear in this
	// bean; passing null makes the getter return null.
	public ConventionalERLRootBean(String status, List<ConventionalERLChildBean> convErlChildB) {
		super();
		this.status = status;
		this.convErlChildB = convErlChildB;
	}

	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@XmlElement(name = "ERLDetails")
	public List<ConventionalERLChildBean> getConvErlChildB() {
		return convErlChildB;
	}

	public void setConvErlChildB(List<ConventionalERLChildBean> convErlChildB) {
		this.convErlChildB = convErlChildB;
	}
}

/*
 * Holds one recorded call and its acknowledgement and maps it to a details XML element. It carries
 * the ERL name, caller extension, call time and date, location, an RPELINMap value, who
 * acknowledged the call and when, and comments. CallHistoryRootBean collects these as its list of
 * details entries. Dates and times are plain strings, so their format is whatever the caller
 * supplies.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for the
 * details of a single call in the call history.
 */
@XmlRootElement(name = "details")
@XmlType(propOrder = { "erlName", "callExt", "callTime", "callDate", "rpELIN", "loc", "callAck", "ackBy", "ackTime",
		"ackDate", "comments" })
public class CallHistoryChildBean implements Serializable {

	private static final long serialVersionUID = 1L;
	// JAXB binds through the getters and setters, and null strings are left out when writing.
	private String erlName, callExt, callTime, callDate, rpELIN, loc, ackBy, ackTime, ackDate, comments;
	// This is a primitive boolean, so it defaults to false and IsCallAcknowledged is always
	// written, even when every other acknowledgement field is null.
	private boolean callAck;

	public CallHistoryChildBean() {
		super();
	}

	// The boolean sits seventh, between loc and ackBy; all other parameters are strings, so they
	// must be matched carefully by position.
	public CallHistoryChildBean(String erlName, String callExt, String callTime, String callDate, String rpELIN,
			String loc, boolean callAck, String ackBy, String ackTime, String ackDate, String comments) {
		super();
		this.erlName = erlName;
		this.callExt = callExt;
		this.callTime = callTime;
		this.callDate = callDate;
		this.rpELIN = rpELIN;
		this.loc = loc;
		this.callAck = callAck;
		this.ackBy = ackBy;
		this.ackTime = ackTime;
		this.ackDate = ackDate;
		this.comments = comments;
	}

	@XmlElement(name = "ERLName")
	public String getErlName() {
		return erlName;
	}

	public void setErlName(String erlName) {
		this.erlName = erlName;
	}

	@XmlElement(name = "CallerExtension")
	public String getCallExt() {
		return callExt;
	}

	public void setCallExt(String callExt) {
		this.callExt = callExt;
	}

	@XmlElement(name = "CallTime")
	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	@XmlElement(name = "CallDate")
	public String getCallDate() {
		return callDate;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	@XmlElement(name = "RPELINMap")
	public String getRpELIN() {
		return rpELIN;
	}

	public void setRpELIN(String rpELIN) {
		this.rpELIN = rpELIN;
	}

	@XmlElement(name = "Location")
	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	// The getter uses the get prefix rather than is, but JAXB still derives the property name
	// callAck, which matches the propOrder entry.
	@XmlElement(name = "IsCallAcknowledged")
	public boolean getCallAck() {
		return callAck;
	}

	public void setCallAck(boolean callAck) {
		this.callAck = callAck;
	}

	@XmlElement(name = "CallAcknowledgedBy")
	public String getAckBy() {
		return ackBy;
	}

	public void setAckBy(String ackBy) {
		this.ackBy = ackBy;
	}

	@XmlElement(name = "CallAcknowledgeTime")
	public String getAckTime() {
		return ackTime;
	}

	public void setAckTime(String ackTime) {
		this.ackTime = ackTime;
	}

	@XmlElement(name = "CallAcknowledgeDate")
	public String getAckDate() {
		return ackDate;
	}

	public void setAckDate(String ackDate) {
		this.ackDate = ackDate;
	}

	@XmlElement(name = "Comments")
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}

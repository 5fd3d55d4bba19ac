/*
 * Holds the settings of a server group and maps them to a CERGroupSettings XML element: peer port,
 * heartbeat, call timeout, mail, syslog, session limits and security status values. Every value is
 * a String, including ports, counts and intervals, so this class performs no range or format
 * checks. The propOrder list fixes the element order on output, with status first and
 * AXLClusterSecuredStatus last, which differs from the field declaration order. Only the no-arg
 * constructor exists, so instances are filled through the setters or by JAXB when reading XML.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for the
 * CER Group Settings.
 */
@XmlRootElement(name = "CERGroupSettings")
@XmlType(propOrder = { "status", "erGroupName", "tcpPort", "heartBeatCount", "heartBeatIntr", "callTimeOut",
		"smtpServer", "securedconnectionstatus", "sourceMail", "adminMail", "callPartyMod", "sysLog", "sysLogServer",
		"notes", "dynamicSwtTrack", "securityLang", "limitsession", "mConcurSession", "axlclusterSecuredStatus" })
public class CERSettingsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// These package-private fields stay null until set; JAXB skips null properties when writing,
	// so unset settings produce no element at all.
	String erGroupName, tcpPort, heartBeatCount, heartBeatIntr, callTimeOut, smtpServer, sourceMail, adminMail,
			callPartyMod, sysLog, sysLogServer, notes, dynamicSwtTrack, securityLang, mConcurSession,
			status, limitsession, securedconnectionstatus, axlclusterSecuredStatus;

	public CERSettingsBean() {
		super();
	}

	// Each propOrder entry must equal the property name JAXB derives from a getter; a mismatch, or
	// a new getter without a propOrder entry, makes JAXB context creation fail.
	@XmlElement(name = "CERServerGroup")
	public String getErGroupName() {
		return erGroupName;
	}

	public void setErGroupName(String erGroupName) {
		this.erGroupName = erGroupName;
	}

	@XmlElement(name = "PeerTCPPort")
	public String getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}

	@XmlElement(name = "HeartbeatCount")
	public String getHeartBeatCount() {
		return heartBeatCount;
	}

	public void setHeartBeatCount(String heartBeatCount) {
		this.heartBeatCount = heartBeatCount;
	}

	@XmlElement(name = "HeartbeatInterval")
	public String getHeartBeatIntr() {
		return heartBeatIntr;
	}

	public void setHeartBeatIntr(String heartBeatIntr) {
		this.heartBeatIntr = heartBeatIntr;
	}

	@XmlElement(name = "ActiveCallTimeout")
	public String getCallTimeOut() {
		return callTimeOut;
	}

	public void setCallTimeOut(String callTimeOut) {
		this.callTimeOut = callTimeOut;
	}

	@XmlElement(name = "SMTPMailServer")
	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	@XmlElement(name = "SourceMailID")
	public String getSourceMail() {
		return sourceMail;
	}

	public void setSourceMail(String sourceMail) {
		this.sourceMail = sourceMail;
	}

	@XmlElement(name = "SystemAdminMailID")
	public String getAdminMail() {
		return adminMail;
	}

	public void setAdminMail(String adminMail) {
		this.adminMail = adminMail;
	}

	@XmlElement(name = "CallingPartyModifi")
	public String getCallPartyMod() {
		return callPartyMod;
	}

	public void setCallPartyMod(String callPartyMod) {
		this.callPartyMod = callPartyMod;
	}

	@XmlElement(name = "SysLog")
	public String getSysLog() {
		return sysLog;
	}

	public void setSysLog(String sysLog) {
		this.sysLog = sysLog;
	}

	@XmlElement(name = "SyslogServer")
	public String getSysLogServer() {
		return sysLogServer;
	}

	public void setSysLogServer(String sysLogServer) {
		this.sysLogServer = sysLogServer;
	}

	@XmlElement(name = "Notes")
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	@XmlElement(name = "DynTrackSwitchIPAddress")
	public String getDynamicSwtTrack() {
		return dynamicSwtTrack;
	}

	public void setDynamicSwtTrack(String dynamicSwtTrack) {
		this.dynamicSwtTrack = dynamicSwtTrack;
	}

	@XmlElement(name = "SecurityWebLanguage")
	public String getSecurityLang() {
		return securityLang;
	}

	public void setSecurityLang(String securityLang) {
		this.securityLang = securityLang;
	}

	// The property name that propOrder lists as mConcurSession comes from this getter, so renaming
	// the getter requires updating propOrder with it.
	@XmlElement(name = "MaxNoConcurrentSessions")
	public String getmConcurSession() {
		return mConcurSession;
	}

	public void setmConcurSession(String mConcurSession) {
		this.mConcurSession = mConcurSession;
	}

	// This element name is lowercase, unlike the capitalized names of the other settings, so
	// incoming XML must use status exactly.
	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// The limit switch and MaxNoConcurrentSessions are independent strings here; this class does
	// not tie one to the other.
	@XmlElement(name = "LimitConcurrentSession")
	public String getLimitsession() {
		return limitsession;
	}

	public void setLimitsession(String limitsession) {
		this.limitsession = limitsession;
	}

	// Stored as free text, so any status value the caller or the XML supplies is kept as is.
	@XmlElement(name = "SecuredConnectionStatus")
	public String getSecuredconnectionstatus() {
		return securedconnectionstatus;
	}

	public void setSecuredconnectionstatus(String securedconnectionstatus) {
		this.securedconnectionstatus = securedconnectionstatus;
	}

	@XmlElement(name = "AXLClusterSecuredStatus")
	public String getAxlclusterSecuredStatus() {
		return axlclusterSecuredStatus;
	}

	public void setAxlclusterSecuredStatus(String axlclusterSecuredStatus) {
		this.axlclusterSecuredStatus = axlclusterSecuredStatus;
	}
}

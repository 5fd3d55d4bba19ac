/*
 * Holds one SNMPv3 entry (address, user name, auth and privacy protocol, timeout and retry count)
 * and maps it to and from a "details" XML element through JAXB. The getters carry the element
 * names, and the propOrder list fixes the order in which the six elements are written. The no-arg
 * constructor lets JAXB build an empty instance and fill it through the setters.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "details")
@XmlType(propOrder = { "ipAddr", "userName", "authProtocol", "privProtocol", "timeout", "retryAttempts" })
public class SnmpV3SettingsChildBean implements Serializable {
	// A fixed serialVersionUID stops Java serialization from rejecting stored streams when class
	// changes would alter the computed default.
	private static final long serialVersionUID = 1L;
	private String ipAddr;
	private String userName;
	private String authProtocol;
	private String privProtocol;
	// Primitive int, so a bean made with the no-arg constructor, or unmarshalled without a Timeout
	// element, holds 0 rather than null.
	private int timeout;
	// Also an int, so it defaults to 0 when RetryAttempts is absent.
	private int retryAttempts;

	public SnmpV3SettingsChildBean() {
	}

	public SnmpV3SettingsChildBean(String ipAddr, String userName, String authProtocol, String privProtocol, int timeout,
			int retryAttempts) {
		this.ipAddr = ipAddr;
		this.userName = userName;
		this.authProtocol = authProtocol;
		this.privProtocol = privProtocol;
		this.timeout = timeout;
		this.retryAttempts = retryAttempts;
	}

	@XmlElement(name = "IPAddress")
	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	@XmlElement(name = "UserName")
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@XmlElement(name = "AuthProtocol")
	public String getAuthProtocol() {
		return authProtocol;
	}

	public void setAuthProtocol(String authProtocol) {
		this.authProtocol = authProtocol;
	}

	@XmlElement(name = "PrivProtocol")
	public String getPrivProtocol() {
		return privProtocol;
	}

	public void setPrivProtocol(String privProtocol) {
		this.privProtocol = privProtocol;
	}

	@XmlElement(name = "Timeout")
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@XmlElement(name = "RetryAttempts")
	public int getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

}

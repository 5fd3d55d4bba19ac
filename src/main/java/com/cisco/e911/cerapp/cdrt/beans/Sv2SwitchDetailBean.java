/*
 * Carries the SNMPv2 polling settings for one switch (IP address, timeout, retry limit and read
 * community) as an "SNMPV2Switch" XML element, written in propOrder order.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "SNMPV2Switch")
@XmlType(propOrder = { "ip_address", "timeout", "max_attempts", "read_cummunity" })
public class Sv2SwitchDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String ip_address;
	// Timeout and retry count are kept as text, so no numeric check or conversion happens here;
	// whatever string is set is written out unchanged.
	String timeout;
	String max_attempts;
	String read_cummunity;

	public Sv2SwitchDetailBean() {
		super();
	}
	public Sv2SwitchDetailBean(String ip_address, String timeout, String max_attempts, String read_cummunity) {
		super();
		this.ip_address = ip_address;
		this.timeout = timeout;
		this.max_attempts = max_attempts;
		this.read_cummunity = read_cummunity;
	}
	@XmlElement(name = "IPAddress")
	public String getIp_address() {
		return ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	@XmlElement(name = "Timeout")
	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	// The Java name max_attempts maps to MaximumRetryAttempts in the XML, and propOrder uses the
	// Java name, so both must be edited together when renaming.
	@XmlElement(name = "MaximumRetryAttempts")
	public String getMax_attempts() {
		return max_attempts;
	}

	public void setMax_attempts(String max_attempts) {
		this.max_attempts = max_attempts;
	}

	@XmlElement(name = "ReadCommunity")
	public String getRead_cummunity() {
		return read_cummunity;
	}

	public void setRead_cummunity(String read_cummunity) {
		this.read_cummunity = read_cummunity;
	}

}

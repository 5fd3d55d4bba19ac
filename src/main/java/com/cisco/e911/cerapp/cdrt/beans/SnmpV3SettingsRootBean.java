/*
 * Wraps a status string and a list of SnmpV3SettingsChildBean entries as the "snmpv3settings" XML
 * document, with the status written before the entries.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "snmpv3settings")
@XmlType(propOrder = { "status", "snmpV3ChildB" })
public class SnmpV3SettingsRootBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	// Starts as an empty list so a fresh bean writes no details elements instead of holding null.
	// The two-argument constructor and the setter replace it with the caller's own list object.
	private List<SnmpV3SettingsChildBean> snmpV3ChildB = new ArrayList<SnmpV3SettingsChildBean>();

	public SnmpV3SettingsRootBean() {
	}

	public SnmpV3SettingsRootBean(String status, List<SnmpV3SettingsChildBean> snmpV3ChildB) {
		this.status = status;
		this.snmpV3ChildB = snmpV3ChildB;
	}

	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// Each list item becomes its own "details" element directly under the root, with no wrapping
	// element.
	@XmlElement(name = "details")
	public List<SnmpV3SettingsChildBean> getSnmpV3ChildB() {
		return snmpV3ChildB;
	}

	public void setSnmpV3ChildB(List<SnmpV3SettingsChildBean> snmpV3ChildB) {
		this.snmpV3ChildB = snmpV3ChildB;
	}

}

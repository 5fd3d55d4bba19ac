/*
 * Wraps a status string and a list of TelephonySettingChildBean entries as the "TelephonySettings"
 * XML document, with the status first.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "TelephonySettings")
@XmlType(propOrder = { "status", "telSetChildB" })
public class TelephonySettingRootBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	// Empty by default, so a fresh bean has no settings entries. The constructor and the setter
	// keep the caller's own list object.
	private List<TelephonySettingChildBean> telSetChildB = new ArrayList<TelephonySettingChildBean>();

	public TelephonySettingRootBean() {

	}

	public TelephonySettingRootBean(String status, List<TelephonySettingChildBean> telSetChildB) {
		this.status = status;
		this.telSetChildB = telSetChildB;
	}

	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// Each list entry is written as a separate settings element directly under the root.
	@XmlElement(name = "settings")
	public List<TelephonySettingChildBean> getTelSetChildB() {
		return telSetChildB;
	}

	public void setTelSetChildB(List<TelephonySettingChildBean> telSetChildB) {
		this.telSetChildB = telSetChildB;
	}
}

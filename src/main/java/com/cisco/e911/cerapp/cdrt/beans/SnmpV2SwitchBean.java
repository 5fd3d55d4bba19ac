package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "SnmpV2Settings")
@XmlType(propOrder = { "status", "snmpv2Bean" })
public class SnmpV2SwitchBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The status. */
	private String status;

	/** The list of SNMPV2 switch elements. */
	private List<Sv2SwitchDetailBean> snmpv2Bean = new ArrayList<>();

	/**
	 * To get status.
	 *
	 * @return the status
	 */
	@XmlElement
	public String getStatus() {
		return status;
	}

	/**
	 * To set status.
	 *
	 * @param status
	 *            the new status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * To get snmpv2Bean.
	 *
	 * @return the snmpv2Bean
	 */
	@XmlElement(name = "SNMPV2Switch")
	public List<Sv2SwitchDetailBean> getSnmpv2Bean() {
		return snmpv2Bean;
	}

	/**
	 * To set snmpv2Bean.
	 *
	 * @param snmpv2Bean
	 *            the new snmpv2Bean
	 */
	public void setSnmpv2Bean(List<Sv2SwitchDetailBean> snmpv2Bean) {
		// The list is replaced by reference, not copied.
		this.snmpv2Bean = snmpv2Bean;
	}

}

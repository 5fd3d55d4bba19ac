package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class ServerSettingsRootBean.
 */
@XmlRootElement(name = "ServerSettings")
@XmlType(propOrder = { "status", "servSetChildB" })
public class ServerSettingsRootBean implements Serializable {

	// Marshals as ServerSettings with status first and then one settings element per list entry,
	// in the order fixed by propOrder.
	private static final long serialVersionUID = 1L;

	/** The status. */
	private String status;

	/** The serv set child B. */
	private List<ServerSettingsChildBean> servSetChildB = new ArrayList<>();

	/**
	 * Instantiates a new server settings root bean.
	 *
	 */

	public ServerSettingsRootBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new server settings root bean.
	 *
	 * @param status
	 *            the status
	 * @param servSetChildB
	 *            the serv set child B
	 */
	public ServerSettingsRootBean(final String status, final List<ServerSettingsChildBean> servSetChildB) {
		this.status = status;
		// The list is kept by reference, and a null argument replaces the empty default.
		this.servSetChildB = servSetChildB;
	}

	/**
	 * To get status.
	 *
	 * @return the status
	 */
	@XmlElement(name = "status")
	public String getStatus() {
		// A null status is left out of the output rather than written as an empty element.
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
	 * To get serv set child B.
	 *
	 * @return the serv set child B
	 */
	@XmlElement(name = "settings")
	public List<ServerSettingsChildBean> getServSetChildB() {
		// The element name settings matches the root name declared on ServerSettingsChildBean.
		return servSetChildB;
	}

	/**
	 * To set serv set child B.
	 *
	 * @param servSetChildB
	 *            the new serv set child B
	 */
	public void setServSetChildB(List<ServerSettingsChildBean> servSetChildB) {
		this.servSetChildB = servSetChildB;
	}
}

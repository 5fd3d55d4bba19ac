package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class ServerSettingsChildBean.
 */
@XmlRootElement(name = "settings")
public class ServerSettingsChildBean implements Serializable {

	/**
	 * Marshals as a settings element holding ServerName, ServerHostName and repeated
	 * DebugPackageList and TracePackageList elements. No propOrder is declared, so this class does
	 * not fix the output order of these elements.
	 */
	private static final long serialVersionUID = 1L;

	/** The server name. */
	private String serverName;

	/** The server host name. */
	private String serverHostName;

	/** The serv set debug B. */
	private List<ServerSettingsDebugPkgBean> servSetDebugB = new ArrayList<>();

	/** The serv set trace B. */
	private List<ServerSettingsTracePkgBean> servSetTraceB = new ArrayList<>();

	/**
	 * Instantiates a new server settings child bean.
	 *
	 */

	public ServerSettingsChildBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new server settings child bean.
	 *
	 * @param serverName
	 *            the server name
	 * @param serverHostName
	 *            the server host name
	 * @param servSetDebugB
	 *            the serv set debug B
	 * @param servSetTraceB
	 *            the serv set trace B
	 */
	public ServerSettingsChildBean(final String serverName, final String serverHostName,
			final List<ServerSettingsDebugPkgBean> servSetDebugB, final List<ServerSettingsTracePkgBean> servSetTraceB) {
		this.serverName = serverName;
		this.serverHostName = serverHostName;
		// Both lists are kept by reference, not copied. Passing null replaces the empty defaults,
		// and the getters then return null.
		this.servSetDebugB = servSetDebugB;
		this.servSetTraceB = servSetTraceB;
	}

	/**
	 * To get server name.
	 *
	 * @return the server name
	 */
	@XmlElement(name = "ServerName")
	public String getServerName() {
		return serverName;
	}

	/**
	 * To set server name.
	 *
	 * @param serverName
	 *            the new server name
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * To get server host name.
	 *
	 * @return the server host name
	 */
	@XmlElement(name = "ServerHostName")
	public String getServerHostName() {
		return serverHostName;
	}

	/**
	 * To set server host name.
	 *
	 * @param serverHostName
	 *            the new server host name
	 */
	public void setServerHostName(String serverHostName) {
		this.serverHostName = serverHostName;
	}

	/**
	 * To get serv set debug B.
	 *
	 * @return the serv set debug B
	 */
	@XmlElement(name = "DebugPackageList")
	public List<ServerSettingsDebugPkgBean> getServSetDebugB() {
		// Each entry becomes its own DebugPackageList element directly under settings; there is no
		// enclosing wrapper element.
		return servSetDebugB;
	}

	/**
	 * To set serv set debug B.
	 *
	 * @param servSetDebugB
	 *            the new serv set debug B
	 */
	public void setServSetDebugB(List<ServerSettingsDebugPkgBean> servSetDebugB) {
		this.servSetDebugB = servSetDebugB;
	}

	/**
	 * To get serv set trace B.
	 *
	 * @return the serv set trace B
	 */
	@XmlElement(name = "TracePackageList")
	public List<ServerSettingsTracePkgBean> getServSetTraceB() {
		// This list uses the same repeated-element layout as the debug list, with TracePackageList
		// for each entry.
		return servSetTraceB;
	}

	/**
	 * To set serv set trace B.
	 *
	 * @param servSetTraceB
	 *            the new serv set trace B
	 */
	public void setServSetTraceB(List<ServerSettingsTracePkgBean> servSetTraceB) {
		this.servSetTraceB = servSetTraceB;
	}
}

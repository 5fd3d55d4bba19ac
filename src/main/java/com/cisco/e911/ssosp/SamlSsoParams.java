/*
 * Holds one server's SSO display values as strings: server name, IdP and export timestamps, SSO
 * status and SSO test result.
 */
package com.cisco.e911.ssosp;

public class SamlSsoParams {
	private String serverName; 
	private String idPTimestamp;
	private String exportTimestamp;
	private String ssoStatus = "";
	private String ssoTest = "";
	
	/**
	 * Every field starts as an empty string, so the getters return null only after a setter is
	 * given null.
	 */
	public SamlSsoParams(){
		this.serverName = new String("");
		this.ssoStatus  = new String("");
		this.idPTimestamp = new String("");
		this.exportTimestamp = new String("");
		this.ssoTest = new String("");
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getIdPTimestamp() {
		return idPTimestamp;
	}

	public void setIdPTimestamp(String idPTimestamp) {
		this.idPTimestamp = idPTimestamp;
	}

	public String getExportTimestamp() {
		return exportTimestamp;
	}

	public void setExportTimestamp(String exportTimestamp) {
		this.exportTimestamp = exportTimestamp;
	}

	public String getSsoStatus() {
		return ssoStatus;
	}

	public void setSsoStatus(String ssoStatus) {
		this.ssoStatus = ssoStatus;
	}

	public String getSsoTest() {
		return ssoTest;
	}

	public void setSsoTest(String ssoTest) {
		this.ssoTest = ssoTest;
	}

	
}

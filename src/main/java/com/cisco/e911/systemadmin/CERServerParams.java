package com.cisco.e911.systemadmin;

/**
 * Server parameters.
 * 
 */
public class CERServerParams {
	/*
	 * Server ID
	 */
	public String serverId = new String("");

	/**
	 * Server Name
	 */
	public String serverName = new String("");

	/**
	 * Server HostName
	 */
	public String serverHostName = new String("");

	/**
	 * Server State
	 */
	public String serverState = new String("");

}

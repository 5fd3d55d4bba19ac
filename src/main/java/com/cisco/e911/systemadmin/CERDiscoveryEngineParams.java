/*
 * Holds an engine's ID, name, host and port, all as strings that start empty.
 */
package com.cisco.e911.systemadmin;

public class CERDiscoveryEngineParams 
{
	public String engineID		= "";
	public String engineName	= "";
	public String hostName		= "";
	public String portNumber	= "";
}

/*
 * Holds one switch port's ERL name, switch address and host, port details and the attached phone's
 * fields, all empty strings by default.
 */
package com.cisco.e911.systemadmin;

public class E911PortParams {

	public String erlName = "";
	public String swIpAddr = "";
	public String modulePort = "";
	public String swHostName = "";
	public String portName = "";
	public String phType = "";
	public String phExtension = "";
	public String phMacAddr = "";
	public String phIpAddr = "";
	public String location = "";
	public String portDesc = "";

	public String phIpv6Addr = "";

}

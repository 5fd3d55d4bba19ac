/*
 * Plain holder for a manually entered phone's line, type, version, addresses, zone and location,
 * every field starting as an empty string.
 */
package com.cisco.e911.systemadmin;

public class E911ManualParams {

	public String lineNumber = new String("");
	public String phoneType = new String("");
	public String version = new String("");
	public String ipAddress = new String("");
	public String ipv6Address = new String("");
	public String macAddress = new String("");
	public String zone = new String("");
	public String location = new String("");
}

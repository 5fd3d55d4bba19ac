/*
 * Plain holder of license record fields, each defaulting to an empty string rather than null.
 */
package com.cisco.e911.systemadmin;

public class E911LicenseParams {

	public String licenseKey = "";
	public String installDate = "";
	public String comments = "";

	public String version = "";
	public String timeStamp = "";
	public String installTime = "";

}

/*
 * Holds a company name and a cycle counter string, both empty by default.
 */
package com.cisco.e911.systemadmin;

public class E911NenaExportParams {

	public String companyName = "";
	public String cycleCounter = "";
}

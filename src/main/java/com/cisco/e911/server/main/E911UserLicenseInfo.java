package com.cisco.e911.server.main;

/**
 * A simple interface which encapsulates user license information.
 */
public interface E911UserLicenseInfo {
	/**
	 * 
	 * @return the total base user license count for this software.
	 */
	public int getUser_license_count();

	/**
	 * 
	 * @return the total CER licenses being used at any given moment.
	 */
	public int getUser_license_usage_count();

	/**
	 * 
	 * @return true if the total number of CER licenses used is greater than the
	 *         total number of available licenses.
	 */
	public boolean isUserLicenseExhausted();

}

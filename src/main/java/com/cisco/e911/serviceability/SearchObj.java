package com.cisco.e911.serviceability;

/**
 * Bean to store search details.
 *
 */
public class SearchObj
{
	/**
	 * A plain holder whose fields all start as null.
	 */
	public String match;
	public String type;
	public String month;
	public String year;
}

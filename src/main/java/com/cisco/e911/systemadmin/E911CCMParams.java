package com.cisco.e911.systemadmin;

/**
 * This class implements the information to be used to identify a seed CallManager 
 */
public class E911CCMParams{
	/**
	 * All four fields start as empty strings, never null.
	 */
	public String	callManager		= new String();
	public String	type			= new String();
	public String	version			= new String("");
	public String	supported		= new String("");
}

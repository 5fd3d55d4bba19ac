package com.cisco.e911.systemadmin;

/**
 * This class contains the parameters of a VHM phone (MAC Address, ERL Name).
 * 
 */
public class CERVHMPhoneParams {

	/**
	 * Mac Address
	 */
	public String macAddress = new String("");

	/**
	 * ERL Name
	 */
	public String erlName = new String("");

}

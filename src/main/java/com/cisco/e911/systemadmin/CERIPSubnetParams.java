package com.cisco.e911.systemadmin;

/**
 * This class contains Subnet Entry Parameters (ERL Name, Subnet Id, Subnet
 * Mask, Location, isipv6, nontrackipphone)
 * 
 */
public class CERIPSubnetParams {

	/*************
	 * ERL Name
	 *************/
	public String erlName = new String("");

	/*************
	 * Subnet ID
	 *************/
	public String subnetID = new String("");

	/*************
	 * Subnet mask
	 *************/
	public String subnetMask = new String("");

	/*************
	 * Location
	 *************/
	public String location = new String("");

	/*************
	 * isipv6
	 *************/
	public boolean isipv6 = false;
	
	/*******************
	 * Non-Track IP phone
	 *******************/
	public boolean nontrackipphone = false;

}

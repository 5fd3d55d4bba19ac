package com.cisco.e911.systemadmin;

/**
 * This class contains parameters of IP Subnet phones(IP Address, Phone Ext, IP
 * Mac Address, Type, Device Name)
 * 
 */
public class CERIPSubnetPhonesParams {

	public CERIPSubnetPhonesParams() {
		_ipAddress = new String("");
		_ipv6Address = new String("");
		_macAddress = new String("");
		_type = new String("");
		_Devname = new String("");

	}

	/*************
	 * IP Address
	 *************/
	public String _ipAddress;

	/*************
	 * IPv6 Address
	 *************/
	public String _ipv6Address;	
	
	/*************
	 * Mac Address
	 *************/
	public String _macAddress;

	/*************
	 * Phone Extension
	 *************/
	public String _phoneExt = new String("");

	/*************
	 * Type
	 *************/
	public String _type;

	/*************
	 * Device name
	 *************/
	public String _Devname;
}

/*
 * Holds one access point's port or SSID, name, BSSID with mask, ERL name, location and phone-list
 * size, all starting empty or zero.
 */
package com.cisco.e911.systemadmin;

public class CERAccessPointParama 
{
	public String portorssid	= new String("");
	public String accessname	= new String("");
	public String bssidwithmask	= new String("");
	public String erlName;
	public String location		= new String("");
	public int phoneListSize;
	
	public CERAccessPointParama()
	{
		erlName			= new String("");
		phoneListSize	= 0;
	}
}

/*
 * Holds the name, IP address, registration status and discovery status of one phone, as
 * AXLGetDeviceRuntimeDetails fills them from a SelectCmDevice reply. The class is Serializable.
 */
package com.cisco.e911.offpremises;

import java.io.Serializable;

public class AXLDeviceDetail implements Serializable
{
	private String deviceName  = null;
	private String deviceIp    = null;
	private String deviceRegisStatus = null;
	/**
	 * Stays at this default unless setDiscoveredStatus is called; the other fields start null.
	 */
	private String discoveredStatus  = "Not Discovered";
	
	public AXLDeviceDetail()
	{
	}
	
	public AXLDeviceDetail(String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	public void setDeviceIp(String deviceIp)
	{
		this.deviceIp = deviceIp;
	}
	
	public void setDeviceRegisStatus(String deviceRegisStatus)
	{
		this.deviceRegisStatus = deviceRegisStatus;
	}
	
	public void setDiscoveredStatus(String discoveredStatus)
	{
		this.discoveredStatus = discoveredStatus;
	}
	
	public String getDeviceName()
	{
		return this.deviceName;
	}
	
	public String getDeviceIp()
	{
		return this.deviceIp;
	}
	
	public String getDeviceRegisStatus()
	{
		return this.deviceRegisStatus;
	}
	
	public String getDiscoveredStatus()
	{
		return this.discoveredStatus;
	}
	
	@Override
	public String toString()
	{
		// Unset fields print as null. AXLGetDeviceRuntimeDetails uses this text in its debug log.
		return("Device Name: " + deviceName + "; Device Ip: " + deviceIp + "; Device Registration Status: " + deviceRegisStatus + "; Discovered Status: " + discoveredStatus);
	}
	
}

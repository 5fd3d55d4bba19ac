package com.cisco.e911.offpremises;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The RIS SelectCmDevice request for one device, to obtain the IP address with which it is
 * registered.
 */
public class AXLGetDeviceRuntimeIP extends AXLGetDeviceRuntimeDetails
{
	private String deviceName = null;

	public AXLGetDeviceRuntimeIP(String deviceName)
	{
		super(new ArrayList<String>(Collections.singletonList(deviceName)));
		this.deviceName = deviceName;
	}

	/**
	 * The IP address of the device in the parsed response, or "" when it is not there.
	 */
	public String getIpAddres()
	{
		for (AXLDeviceDetail detail : getDeviceDetails().values())
		{
			if (detail != null && deviceName.equalsIgnoreCase(detail.getDeviceName()) && detail.getDeviceIp() != null)
			{
				return detail.getDeviceIp();
			}
		}
		return "";
	}
}

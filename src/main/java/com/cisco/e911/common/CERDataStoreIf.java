package com.cisco.e911.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The discovered tables of one source of phone locations (a discovery engine, a peer server
 * group, the soft phones): phones, switch ports and the phones seen on each port.
 */
public interface CERDataStoreIf
{
	/** Switch port identifier to its CERPortNameInfo. */
	public HashMap getSwitchPortInfo();

	public CERSwitchPortIdentifier getSwitchPortForPhone(String mac, String deviceName);

	/** Device names seen on the port through CDP. */
	public HashSet getCDPEntriesForPort(CERSwitchPortIdentifier portID);

	/** MAC addresses seen on the port in the switch's CAM table. */
	public HashSet getCAMEntriesForPort(CERSwitchPortIdentifier portID);

	public HashMap getDeviceNameMacMap();

	/** MAC address to CERPhoneDetails. */
	public HashMap getPhoneInfo();

	public HashMap getUnlocatedPhoneEntries();

	public HashMap getIpHostNameInfo();

	/**
	 * Takes the new IP addresses (by registration key) of call managers (isUCMIp) or phones that
	 * the call manager reported, and returns the phones changed by them. A store that keeps no
	 * call manager registrations has none.
	 */
	public default ArrayList handleChangedIpOfUcmAndPhones(HashMap changedIpMap, boolean isUCMIp)
	{
		return new ArrayList();
	}

	/**
	 * Takes the devices (by key) that the call manager reported unregistered. A store that keeps
	 * no call manager registrations has nothing to drop.
	 */
	public default void handleUnReg(ArrayList<String> pkid)
	{
	}
}

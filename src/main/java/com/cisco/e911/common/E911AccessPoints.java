/*
 * Serializable holder for one wireless access point: string fields for its identity, location and
 * ERL, plus two collections, the location lines and the phones seen behind it. Setters store their
 * arguments unchecked, and the collection getters return the held object itself, so changes made
 * through them change this instance.
 */
package com.cisco.e911.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A wireless access point, its location, the ERL it is assigned to and the phones behind it.
 */
public class E911AccessPoints implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _bssidwithmask;
	private String _waplocation;
	private String _fkdevice;
	private String _portorssid;
	private String _lastseen;
	private String _erlName;
	/**
	 * Starts empty, not null; setLocationdetails replaces it with the passed Vector, which may be
	 * null, and being a Vector each single call on it is synchronized.
	 */
	private Vector<String> _locationdetails = new Vector<String>();
	/**
	 * Starts as an empty ArrayList, which is not synchronized; setCerphoneDetails keeps the
	 * caller's list itself, so later changes to that list show here.
	 */
	private List<CERPhoneDetails> _cerphoneDetails = new ArrayList<CERPhoneDetails>();

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getBssidwithmask()
	{
		return _bssidwithmask;
	}

	public void setBssidwithmask(String bssidwithmask)
	{
		_bssidwithmask = bssidwithmask;
	}

	public String getWaplocation()
	{
		return _waplocation;
	}

	public void setWaplocation(String waplocation)
	{
		_waplocation = waplocation;
	}

	public String getFkdevice()
	{
		return _fkdevice;
	}

	public void setFkdevice(String fkdevice)
	{
		_fkdevice = fkdevice;
	}

	public String getPortorssid()
	{
		return _portorssid;
	}

	public void setPortorssid(String portorssid)
	{
		_portorssid = portorssid;
	}

	public String getLastseen()
	{
		return _lastseen;
	}

	public void setLastseen(String lastseen)
	{
		_lastseen = lastseen;
	}

	public String getErlName()
	{
		return _erlName;
	}

	public void setErlName(String erlName)
	{
		_erlName = erlName;
	}

	public Vector<String> getLocationdetails()
	{
		return _locationdetails;
	}

	public void setLocationdetails(Vector<String> locationdetails)
	{
		_locationdetails = locationdetails;
	}

	public List<CERPhoneDetails> getCerphoneDetails()
	{
		return _cerphoneDetails;
	}

	public void setCerphoneDetails(List<CERPhoneDetails> cerphoneDetails)
	{
		_cerphoneDetails = cerphoneDetails;
	}
}

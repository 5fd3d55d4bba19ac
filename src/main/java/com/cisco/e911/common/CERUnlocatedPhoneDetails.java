package com.cisco.e911.common;

import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.aggregator.systemadmin.CERCompletePhoneDetails;

/**
 * A phone that has no location yet, with the ERL it got and how it got it. As a Comparator it
 * orders phones by MAC address, then by IP address.
 * The ERL name and the list of extensions come from CERCompletePhoneDetails.
 */
public class CERUnlocatedPhoneDetails extends CERCompletePhoneDetails
{
	private static final long serialVersionUID = 1L;

	private String _unlocatedConfigERLName = "";
	private String _remoteServerGroup = "";
	private String _erlAuditDetail = "";

	public CERUnlocatedPhoneDetails(CERPhoneDetails phone)
	{
		super(phone);
	}

	public String getUnlocatedConfigERLName()
	{
		return _unlocatedConfigERLName;
	}

	public void setUnlocatedConfigERLName(String name)
	{
		_unlocatedConfigERLName = name;
	}

	public String getRemoteServerGroup()
	{
		return _remoteServerGroup;
	}

	public void setRemoteServerGroup(String serverGroup)
	{
		_remoteServerGroup = serverGroup;
	}

	/** Records that the phone got the ERL through the given kind of tracking. */
	public void addERLAuditInfo(int trackedType, String erlName)
	{
		String entry = CerPhoneLocationTracker.instance().getPhoneTypeString(trackedType) + ": " + erlName;
		_erlAuditDetail = (_erlAuditDetail.length() == 0) ? entry : _erlAuditDetail + "; " + entry;
	}

	public String getERLAuditDetail()
	{
		return _erlAuditDetail;
	}

	public int compare(Object o1, Object o2)
	{
		String m1 = ((CERPhoneDetails) o1).getMacAddress();
		String m2 = ((CERPhoneDetails) o2).getMacAddress();
		int result = (m1 == null ? "" : m1).compareToIgnoreCase(m2 == null ? "" : m2);
		if (result == 0)
		{
			String ip1 = ((CERPhoneDetails) o1).getIp();
			String ip2 = ((CERPhoneDetails) o2).getIp();
			result = (ip1 == null ? "" : ip1).compareTo(ip2 == null ? "" : ip2);
		}
		return result;
	}
}

/*
 * Declares the RMI contract that remote clients use to query a CER server. It covers
 * authentication, discovery and active-server status, and read-only exports of phone, switch,
 * subnet, cluster, alert, settings, schedule and license data. Extending Remote and declaring
 * RemoteException on every method are what let RMI build stubs for it. Every return type must be
 * serializable or remote for the result to travel back to the client. CerAppServiceImpl implements
 * each method by delegating to a per-call helper, so a null bean usually means the server-side
 * read failed.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.CCMClusterBean;
import com.cisco.e911.cerapp.cdrt.beans.CERClusterListBean;
import com.cisco.e911.cerapp.cdrt.beans.CERSettingsBean;
import com.cisco.e911.cerapp.cdrt.beans.CallHistoryRootBean;
import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLRootBean;
import com.cisco.e911.cerapp.cdrt.beans.E911LicenseBean;
import com.cisco.e911.cerapp.cdrt.beans.IPSubnetBean;
import com.cisco.e911.cerapp.cdrt.beans.LanSwitchBean;
import com.cisco.e911.cerapp.cdrt.beans.ManualConfPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.NonTrackedPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.OnsiteAlertRootBean;
import com.cisco.e911.cerapp.cdrt.beans.PagerAlertInfoBean;
import com.cisco.e911.cerapp.cdrt.beans.ScheduleRootBean;
import com.cisco.e911.cerapp.cdrt.beans.ServerSettingsRootBean;
import com.cisco.e911.cerapp.cdrt.beans.SnmpV2SwitchBean;
import com.cisco.e911.cerapp.cdrt.beans.SnmpV3SettingsRootBean;
import com.cisco.e911.cerapp.cdrt.beans.SwitchPortBean;
import com.cisco.e911.cerapp.cdrt.beans.SyntheticPhoneRootBean;
import com.cisco.e911.cerapp.cdrt.beans.TelephonySettingRootBean;
import com.cisco.e911.cerapp.cdrt.beans.TrackedPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.UnlocatedPhoneRootBean;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CerAppServiceInterface extends Remote 
{
	public SwitchPortBean getSwitchPortDetails() throws RemoteException;
	/**
	 * The only method with arguments. The implementation answers with status::host::ip, where
	 * status is Matched, AuthFailed, Standalone, NotConfigured or NotReachable. Host and ip are
	 * the literals nohost and noip unless the status is Matched.
	 */
	public String authenticate(String user_id, String pwd) throws RemoteException;
	public String getDiscoveryStatus() throws RemoteException;
	/**
	 * Returns a primitive, so unlike the bean getters it cannot signal a failed lookup with null.
	 */
	public boolean isActiveServer() throws RemoteException;
	public IPSubnetBean getIPSubnetDetails() throws RemoteException;
	public ManualConfPhoneBean getManConfPhDetails() throws RemoteException;
	public UnlocatedPhoneRootBean getUnlocPhDet() throws RemoteException;
	
	public SnmpV2SwitchBean getSV2Details() throws RemoteException;
	
	public LanSwitchBean getLanDetails() throws RemoteException;
	
	public SyntheticPhoneRootBean getSynthPhList() throws RemoteException;
	public CCMClusterBean getCucmCluster() throws RemoteException;
	public SnmpV3SettingsRootBean getSnmpV3SettingsList() throws RemoteException;
	public PagerAlertInfoBean getPagerAlertDetails() throws RemoteException;
	public CERSettingsBean getERGroupSettings() throws RemoteException;
	/**
	 * This getter and several others (onsite alerts, server settings, schedule) fall back to an
	 * empty bean rather than null when the server-side read throws E911AdminException.
	 */
	public CallHistoryRootBean fetchCallHistoryInfo() throws RemoteException;
	public OnsiteAlertRootBean getOnsiteAlertInfo() throws RemoteException;
	public CERClusterListBean getCerClusterDetails() throws RemoteException;
	public ConventionalERLRootBean getConventionalERLInfo() throws RemoteException;
	public TelephonySettingRootBean getTelephonySettings() throws RemoteException;
	public ServerSettingsRootBean getServerSettings() throws RemoteException;
	public ScheduleRootBean getScheduleInfo() throws RemoteException;
	public E911LicenseBean getCERLicenseInfo() throws RemoteException;
	
	public TrackedPhoneBean getTrackedPhoneDetails() throws RemoteException;
	public NonTrackedPhoneBean getNonTrackedPhoneDetails() throws RemoteException;
}

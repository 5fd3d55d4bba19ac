/*
 * Serves CER data to remote callers over Java RMI: each method of CerAppServiceInterface creates a
 * fresh helper object from this package and returns that helper's bean or string as it is. The
 * class holds no fields, so concurrent RMI calls share nothing through it and may arrive in any
 * order. Most data getters catch the helper's E911AdminException, print a message to standard
 * output and return null, so callers must treat null as a failed read. A few return an empty
 * pre-built bean instead. Unchecked exceptions escape everywhere except the license and phone
 * lookups, which catch every Exception.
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
import com.cisco.e911.util.E911AdminException;

import java.rmi.server.UnicastRemoteObject;

/**
 * Extending UnicastRemoteObject means the object is exported as soon as it is constructed, so an
 * instance can be bound in a registry and its methods then run on RMI threads.
 */
public class CerAppServiceImpl extends UnicastRemoteObject implements CerAppServiceInterface   {
	
	/**
	 * The superclass constructor exports this object on an anonymous port and can throw
	 * RemoteException, which the broad throws clause passes on to whoever creates the service.
	 */
	public CerAppServiceImpl() throws Exception {
		super();
	}

	/**
	 * No try block here: whatever SwitchPortDetails returns, null included, goes straight back to
	 * the caller.
	 */
	public SwitchPortBean getSwitchPortDetails()
	{
		SwitchPortDetails sDetail = new SwitchPortDetails();
		return sDetail.getPortDetails();
	}

	/**
	 * Delegates the whole check to CerAuthentication, whose every return is a non-null
	 * status::host::ip string such as AuthFailed::nohost::noip.
	 */
	public String authenticate(String user_id, String pwd) {
		
		CerAuthentication auth = new CerAuthentication();
		String response = auth.authenticate(user_id, pwd);
		return response;
	}
	
	/**
	 * Passes back the status string from CheckDiscStatus untouched; nothing is caught here.
	 */
	public String getDiscoveryStatus()
	{
		CheckDiscStatus discStat = new CheckDiscStatus();
		return discStat.isDiscComplete();
	}

	@Override
	public boolean isActiveServer() {
		CheckActiveServer chkActive = new CheckActiveServer();
		return chkActive.getActiveServer();
	}

	@Override
	public IPSubnetBean getIPSubnetDetails() {
		IPSubnetDetails ipSubnetdetails = new IPSubnetDetails();
		IPSubnetBean ipBean = null;
		// On E911AdminException the message is printed and ipBean stays null, so to the caller a
		// failed export looks the same as a helper that returned null.
		try {
			ipBean = ipSubnetdetails.ipSubnetExport();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching IP Subsnet infomration"+e.getMessage());
		}
		return ipBean;
	}

	@Override
	public ManualConfPhoneBean getManConfPhDetails() {
		ManualConfPhoneDetails mPhoneDetails = new ManualConfPhoneDetails();
		ManualConfPhoneBean mPhoneBean = null;
		try {
			mPhoneBean = mPhoneDetails.manualConfPhoneExport();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching IP Subsnet infomration"+e.getMessage());
		}
		return mPhoneBean;
	}

	@Override
	public UnlocatedPhoneRootBean getUnlocPhDet() {
		UnlocatedPhoneDetails unlocPhDet = new UnlocatedPhoneDetails();
		UnlocatedPhoneRootBean unlocPhRootB = null;
		// The helper declares no checked exception, so no try is needed and the helper's result is
		// returned directly.
		unlocPhRootB = unlocPhDet.fetchUnlocatedPhoneInfo();
		return unlocPhRootB;
	}
	
	public SnmpV2SwitchBean getSV2Details() {
		Snmpv2SwitchDetails snmpv2SwitchDetails = new Snmpv2SwitchDetails();
		SnmpV2SwitchBean snmpV2SwitchBean = null;
		// Like the other getters, a failed SNMP v2 read gives the remote caller null rather than
		// an exception.
		try {
			snmpV2SwitchBean = snmpv2SwitchDetails.getV2SwitchDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching SNMP v2 switch infomration"+e.getMessage());
		}
		return snmpV2SwitchBean;
	}

	@Override
	public LanSwitchBean getLanDetails() {
		LanSwitchDetails lSwitch = new LanSwitchDetails();
		LanSwitchBean lanSBean = null;
		try {
			lanSBean = lSwitch.getLanSwitchDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching LAN switch infomration"+e.getMessage());
		}
		return lanSBean;
	}
	
	public SyntheticPhoneRootBean getSynthPhList() {
		SyntheticPhoneList synthPhList = new SyntheticPhoneList();
		SyntheticPhoneRootBean synthPhRootB = null;
		try {
			synthPhRootB = synthPhList.fetchSyntheticPhoneList();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching IP Subnet information"+e.getMessage());
		}
		return synthPhRootB;
	}

	@Override
	public CCMClusterBean getCucmCluster() {
		
		CucmClusterDetails cucmClusterDetails = new CucmClusterDetails();
		CCMClusterBean ccmBean = null;
		try {
			ccmBean = cucmClusterDetails.getCucmClusterList();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching CUCM Cluster info infomration"+e.getMessage());
		}
		return ccmBean;
	}

	@Override
	public SnmpV3SettingsRootBean getSnmpV3SettingsList() {
		SnmpV3SettingsInfo snmpV3Info = new SnmpV3SettingsInfo();
		SnmpV3SettingsRootBean snmpV3RootB = null;
		try {
			snmpV3RootB =snmpV3Info.fetchSnmpV3Info();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching SNMP V3 infomration"+e.getMessage());
		}
		return snmpV3RootB;
	}

	@Override
	public PagerAlertInfoBean getPagerAlertDetails() {
		PagerAlertDetails pageAlertDetails = new PagerAlertDetails();
		PagerAlertInfoBean pageInfoBean = null;
		try {
			pageInfoBean = pageAlertDetails.getPageAlertDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching Pager alert sertting infomration"+e.getMessage());
		}
		return pageInfoBean;
	}

	@Override
	public CERSettingsBean getERGroupSettings() {
		CERGroupSettingDetails groupSettingDetails = new CERGroupSettingDetails();
		CERSettingsBean settingsBean = null;
		try {
			settingsBean = groupSettingDetails.getERGroupDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching ER Group sertting infomration"+e.getMessage());
		}
		return settingsBean;
	}

	@Override
	public CallHistoryRootBean fetchCallHistoryInfo() {
		
		CallHistoryInfo callHisInfo = new CallHistoryInfo();
		// Pre-building an empty bean means an E911AdminException returns an empty
		// CallHistoryRootBean rather than null, unlike most methods here. A successful fetch
		// replaces it with the helper's bean.
		CallHistoryRootBean callHisRootB = new CallHistoryRootBean();
		try {
			callHisRootB = callHisInfo.fetchCallHistoryDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching call history information" +e.getMessage());
		}
		return callHisRootB;
	}
	
	@Override
	public OnsiteAlertRootBean getOnsiteAlertInfo() {
		OnsiteAlertDetails onsiteDetails = new OnsiteAlertDetails();
		// Same fallback as fetchCallHistoryInfo: on E911AdminException the caller receives this
		// new, empty OnsiteAlertRootBean.
		OnsiteAlertRootBean onsiteRootB = new OnsiteAlertRootBean();
		try {
			onsiteRootB = onsiteDetails.fetchOnsiteAlertDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching onsite alert information" +e.getMessage());
		}
		return onsiteRootB;
	}

	@Override
	public CERClusterListBean getCerClusterDetails() {
		CerClusterGroupDetails cerClusterGroupDetails = new CerClusterGroupDetails();
		CERClusterListBean clusterListBean = null;
		try {
			clusterListBean = cerClusterGroupDetails.getCERClusterDetails();
		} catch (E911AdminException e) {
			System.out.println("Exception occured while fetching CER Cluster Group  infomration"+e.getMessage());
		}
		return clusterListBean;
	}

	@Override
	public ConventionalERLRootBean getConventionalERLInfo() {
		ConventionalERLList convERLList = new ConventionalERLList();
		ConventionalERLRootBean convERLRootB = new ConventionalERLRootBean();
		// The helper's return value replaces the pre-built bean outright, so whatever the helper
		// returns, null included, is what the caller receives.
		convERLRootB = convERLList.getConventionalERLDetails();
		return convERLRootB;
	}

	@Override
	public TelephonySettingRootBean getTelephonySettings() {
		TelephonySettingDetails telSetDetails = new TelephonySettingDetails();
		TelephonySettingRootBean telSetRootB = new TelephonySettingRootBean();
		// As in getConventionalERLInfo, the helper's result overwrites the bean built above.
		telSetRootB = telSetDetails.fetchTelephonySettingInfo();
		return telSetRootB;
	}

	@Override
	public ServerSettingsRootBean getServerSettings() {
		ServerSettingsDetails servSetDetails = new ServerSettingsDetails();
		ServerSettingsRootBean servSetRootB = new ServerSettingsRootBean();
		try {
			servSetRootB = servSetDetails.getServerSettingsDetails();
		} catch (E911AdminException e) {
			
			// The failure is only printed as a stack trace, and the empty ServerSettingsRootBean
			// built above is what the caller receives.
			e.printStackTrace();
		}
		
		return servSetRootB;
	}

	@Override
	public ScheduleRootBean getScheduleInfo() {
		ScheduleSettingsInfo schedSetInfo = new ScheduleSettingsInfo();
		ScheduleRootBean schedRootB = new ScheduleRootBean();
		try {
			schedRootB = schedSetInfo.getScheduleSettings();
		} catch (E911AdminException e) {
			
			// As in getServerSettings, an E911AdminException leaves the empty ScheduleRootBean as
			// the result.
			e.printStackTrace();
		}
		return schedRootB;
	}
	
	@Override
	public E911LicenseBean getCERLicenseInfo()
	{
		E911LicenseDetails licenseDetails = new E911LicenseDetails();
		E911LicenseBean licenseBean = null;
		try {
			licenseBean = licenseDetails.getLicenseInfo();
		} catch (Exception e) {
			System.out.println("Exception occured while fetching CER License infomration"+e.getMessage());
		}
		return licenseBean;
	}
	
	@Override
	 public TrackedPhoneBean getTrackedPhoneDetails(){
		 System.out.println("Inside the CerAppServiceImpl.getTrackedPhoneDetails()");
		 TrackedPhoneDetails trphoneDetails = new TrackedPhoneDetails();
		 TrackedPhoneBean trPhoneBean = null;
		 // Catches every Exception as the license lookup does. On success the bean is printed
		 // through its toString before being returned; on failure null is returned.
		 try {
		   trPhoneBean = trphoneDetails.getTrackedPhoneDetails();
			System.out.println(" Tracked PHONE bean object "+trPhoneBean);
		 }
		   catch (Exception e) {
			   System.out.println("Exception occured while fetching the Tracked Phone Information "+e.getMessage());
		}
		return trPhoneBean;
	}
	
	@Override
	 public NonTrackedPhoneBean getNonTrackedPhoneDetails()
	 {
	      System.out.println(" Inside CerAppServiceImpl.getNonTrackedPhoneDetails()");
		  NonTrackedPhoneDetails nontrphonedetails = new NonTrackedPhoneDetails();
		  NonTrackedPhoneBean nontrPhoneBean = null;
		  // Same pattern as getTrackedPhoneDetails: every exception is printed and turned into a
		  // null result.
		  try
		  {
			  nontrPhoneBean = nontrphonedetails.getNonTrackedPhoneDetails();
			  System.out.println(" Non TRACKED bean object "+nontrPhoneBean);
		  }
		  catch(Exception ex)
		  {
			  System.out.println(" Exception occured while retrieving the Non Tracked Phone Information "+ex.getMessage());
		  }
		return nontrPhoneBean;
		 
	 }
}

package com.cisco.e911.server.main;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A simple class which encapsulates license information. 
 */
public class E911LicenseInfo implements Serializable,E911UserLicenseInfo {

	/**
	 * Serializable unique id. 
	 */
	private static final long serialVersionUID = -6371500729375414430L;

	/**
	 * Log file (value=CER_CALLENGINE).
	 */
	public static final String _SUBFACILITY_NAME = "CER_CALLENGINE";

	/**
	 * Demo license type.
	 */
	public static final int DEMO_LICENSE = 1;

	/**
	 * Permanent license type.
	 */
	public static final int PERMANENT_LICENSE = 2;

	/**
	 * License expired.
	 */
	public static final int LICENSE_EXPIRED = -2;

	/**
	 * Tracer log for messages.
	 */
	public static E911TracerLog _tracer = E911Tracer.getInstance()
			.newTracer(_SUBFACILITY_NAME);

	/**
	 * Number of days left before license expiry.
	 */
	private int num_days_before_lic_expiry = -1;

	/**
	 * User license count.
	 */
	private int user_license_count = -1;

	/**
	 * Pub User license count.
	 */
	private int pub_user_license_count = -1;

	/**
	 * Sub User license count.
	 */
	private int sub_user_license_count = -1;

	/**
	 * discovered phone count.
	 */
	private int discoveredPhoneCount = 0;

	/**
	 * non-discovered phone count.
	 */
	private int nondiscoveredPhoneCount = 0;

	/**
	 * configured phone count.
	 */
	private int configuredPhoneCount = 0;
	/**
	 * Licenses install date.
	 */
	private Calendar installation_date = null;

	/**
	 * Install time.
	 */
	private String installation_time = null;

	/**
	 * Current tracked phone count; -1 means unknown.
	 */
	private int currentTrackedPhoneCount = 0;

	/**
	 * Tracked phones.
	 */
	private HashMap trackedPhones = new HashMap();

	/**
	 * Non-tracked phones.
	 */
	private HashMap nontrackedPhones = new HashMap();

	/**
	 * Manual phones.
	 */
	private HashMap manualPhones = new HashMap();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cisco.e911.server.main.E911UserLicenseInfo#getUser_license_count
	 * ()
	 */
	public int getUser_license_count() {
		// This stays -1 until it is set, which marks the count as not loaded.
		return user_license_count;
	}

	public int getPub_User_license_count() {
		return pub_user_license_count;
	}

	public int getSub_User_license_count() {
		return sub_user_license_count;
	}

	public void setUser_license_count(int user_license_count) {
		this.user_license_count = user_license_count;
	}

	public void setPub_User_license_count(int pub_user_license_count) {
		this.pub_user_license_count = pub_user_license_count;
	}

	public void setSub_User_license_count(int sub_user_license_count) {
		this.sub_user_license_count = sub_user_license_count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cisco.e911.server.main.E911UserLicenseInfo#
	 * getUser_license_usage_count()
	 */
	public int getUser_license_usage_count() {
		// Usage counts configured and discovered phones, not tracked ones. For example, 10
		// configured plus 5 discovered gives 15.
		return configuredPhoneCount + discoveredPhoneCount;
	}

	/**
	 * Get current tracked user phone count.
	 * 
	 * @return current tracked user phone count.
	 */
	public int getCurrentTrackedPhoneCount() {
		return currentTrackedPhoneCount;
	}

	/**
	 * Set the current number of tracked phones.
	 * 
	 * @param currentTrackedPhoneCount
	 *            Count of tracked phones
	 */
	void setCurrentTrackedPhoneCount(int currentTrackedPhoneCount) {
		// -1 marks the tracked count as unknown, and getUser_license_usage_count_UI passes that
		// value through.
		this.currentTrackedPhoneCount = currentTrackedPhoneCount;
	}

	/**
	 * Usage count shown in the UI: configured plus currently tracked phones.
	 * 
	 * @return the usage count, or -1 if the tracked count is unknown.
	 */
	public int getUser_license_usage_count_UI() {
		// The -1 sentinel is passed through rather than added. For example, 10 configured plus 7
		// tracked gives 17, but an unknown tracked count gives -1.
		if (currentTrackedPhoneCount == -1)
			return -1;
		else
			return configuredPhoneCount + currentTrackedPhoneCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cisco.e911.server.main.E911UserLicenseInfo#isUserLicenseExhausted
	 * ()
	 */
	public boolean isUserLicenseExhausted() {
		// Exhaustion requires strictly more usage than licenses, so 15 used of 15 is not
		// exhausted. While the count is still -1, any usage of 0 or more reads as exhausted.
		return user_license_count < getUser_license_usage_count();
	}

	/**
	 * Get the license installation date.
	 * 
	 * @return The license installation date as a calendar.
	 */
	public Calendar getInstalation_dateAsCalendar() {
		return installation_date;
	}

	/**
	 * Get the license installation date as a string.
	 * 
	 * @return The license installation date as a string.
	 */
	public String getInstalation_date() {
		// A new formatter is made on each call instead of sharing one instance. The installation
		// date must already be set, because a null date throws here, and toString checks for null
		// before calling.
		SimpleDateFormat form = new SimpleDateFormat("MM/dd/yyyy");
		System.out.println("Instalation date: "
				+ form.format(getInstalation_dateAsCalendar().getTime()));
		return form.format(getInstalation_dateAsCalendar().getTime());
	}

	/**
	 * Set the license installation date.
	 * 
	 * @param string
	 *            License installation date
	 */
	void setInstallation_date(Calendar string) {
		installation_date = string;
	}

	/**
	 * Get the license installation time.
	 * 
	 * @return The license installation time.
	 */
	public String getInstallation_time() {
		return installation_time;
	}

	/**
	 * Set the license installation time.
	 * 
	 * @param string
	 *            License installation time
	 */
	void setInstallation_time(String string) {
		installation_time = string;
	}

	/**
	 * Get the in memory tracked phone hash map.
	 */
	public HashMap getTrackedPhones() {
		// This returns the stored map itself, so changes made by the caller show up in this
		// object.
		return trackedPhones;
	}

	public void setTrackedPhones(HashMap map) {
		// The given map is stored by reference, not copied.
		this.trackedPhones = map;
	}

	public HashMap getNonTrackedPhones() {
		return nontrackedPhones;
	}

	public void setNonTrackedPhones(HashMap map) {
		this.nontrackedPhones = map;
	}

	public HashMap getManualPhones() {
		return manualPhones;
	}

	public void setManualPhones(HashMap map) {
		this.manualPhones = map;
	}
	
	
	/**
	 * Method to print the object contents.
	 *
	 */
	public final String toString(){
		StringBuffer ret = new StringBuffer();
		ret.append(" User License count: "+user_license_count);
		// This uses the UI count, so it prints -1 while the tracked count is unknown.
		ret.append(" User license usage count : "+getUser_license_usage_count_UI());
		if(installation_date !=null)
		ret.append(" Install_date : "+getInstalation_date());
		if(installation_time !=null)
		ret.append(" Install_time : "+installation_time);		
		return ret.toString();
	}

	public void setNumDaysBeforeLicenseExipry(int i) {
		this.num_days_before_lic_expiry = i;
	}

	public int getNumDaysBeforeLicenseExipry() {
		return num_days_before_lic_expiry;
	}

	/**
	 * Get the amount configured phones.
	 * @return Amount of configured phones.
	 */
	
	public int getConfiguredPhoneCount() {
		return configuredPhoneCount;
	}

	/**
	 * Set the number of configured phones.
	 * @param configuredPhoneCount Number of configured phones
	 */
	void setConfiguredPhoneCount(int configuredPhoneCount) {
		this.configuredPhoneCount = configuredPhoneCount;
	}

	/**
	 * Get the number of discovered phones.
	 * @return Number of discovered phones.
	 */
	
	public int getDiscoveredPhoneCount() {
		return discoveredPhoneCount;
	}
	
	/**
	 * Get the number of non discovered phones.
	 * @return Number of non discovered phones.
	 */
	
	 public int getNonDiscoveredPhoneCount() {
		return nondiscoveredPhoneCount;
	}

	/**
	 * Set the number of non-discovered phones.
	 * @param nondiscoveredPhoneCount Number of non discovered phones.
	 */
	void setNonDiscoveredPhoneCount(int nondiscoveredPhoneCount) {
		_tracer.debug("Inside the setNonDiscoveredPhoneCount "+nondiscoveredPhoneCount);
		this.nondiscoveredPhoneCount = nondiscoveredPhoneCount;
	}

	/**
	 * Set the number of discovered phones.
	 * @param discoveredPhoneCount Number of discovered phones.
	 */
	void setDiscoveredPhoneCount(int discoveredPhoneCount) {
		this.discoveredPhoneCount = discoveredPhoneCount;
	}

}

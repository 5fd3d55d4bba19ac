package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class SmartLicenseBean.
 */
@XmlRootElement(name = "SmartLicenseManager")
@XmlType(propOrder = { "discoveredPhoneCount", "configuredPhoneCount", "user_license_count",
		"nondiscoveredPhoneCount", "user_license_usage_count", "registrationStatus", "authorizationStatus",
		"transportSettings", "smartAccount", "virtualAccount", "licenseMode", "exportControlledFunctionality",
		"lastAuthRenew", "licenseStatus" })
public class SmartLicenseBean implements Serializable {

	// propOrder holds property names taken from the getters, not field names or XML names. Each
	// entry must match an annotated getter, otherwise creating the JAXB context fails. A new
	// property must be added to propOrder as well.
	private static final long serialVersionUID = 1L;

	/** The phone count. */
	private int discoveredPhoneCount;

	/** The ncon phone count. */
	private int configuredPhoneCount;

	/** The User License Count. */
	private int user_license_count;

	/** The ndisc phone count. */
	private int nondiscoveredPhoneCount;

	/** The User License usage count. */
	private int  User_license_usage_count;

	/** The reg status. */
	private String registrationStatus;

	/** The auth status. */
	private String authorizationStatus;

	/** The transport settings. */
	private String transportSettings;

	/** The smart account. */
	private String smartAccount;

	/** The virtual account. */
	private String virtualAccount;

	/** The license mode. */
	private String licenseMode;

	/** The export controlled functionality. */
	private String exportControlledFunctionality;

	/** The last auth renew. */
	private String lastAuthRenew;

	/** The license status. */
	private String licenseStatus;

	
	/**
	 * Instantiates a new smart license bean.
	 */
	public SmartLicenseBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new smart license bean.
	 *
	 * @param phoneCount
	 *            the discovered phone count
	 * @param discpendCount
	 *            the nondiscovered phone count
	 * @param nconPhoneCount
	 *            the ncon phone count
	 * @param user_license_count
	 *            the count of User License 
	 * @param reg
	 *            the reg
	 * @param authStatus
	 *            the auth status
	 * @param transport
	 *            the transport
	 * @param smartAcc
	 *            the smart acc
	 * @param virtualAcc
	 *            the virtual acc
	 * @param licenseMode
	 *            the license mode
	 * @param exportControlledFunct
	 *            the export controlled funct
	 * @param lastAuth
	 *            the last auth
	 * @param licensestatus
	 *            the licensestatus
	 * @param User_license_usage_count
	 *            the User License usage count
	 */
	public SmartLicenseBean(final int phoneCount, final int discpendCount, final int nconPhoneCount,
			final int user_license_count, final String reg, final String authStatus, final String transport,
			final String smartAcc, final String virtualAcc, final String licenseMode,
			final String exportControlledFunct, final String lastAuth, final String licensestatus,
			final int User_license_usage_count) {
		// Argument order differs from field and XML order: the second argument is the
		// nondiscovered count and the third is the configured count. For example, new
		// SmartLicenseBean(10, 2, 3, 40, ...) gives NoPhonesDiscovered 10, NoPhonesNotToBeTracked
		// 2, NoPhonesManuallyConfigured 3 and TotalUsersTracked 40.
		this.discoveredPhoneCount = phoneCount;
		this.configuredPhoneCount = nconPhoneCount;
		this.user_license_count = user_license_count;
		this.nondiscoveredPhoneCount = discpendCount;
		// The usage count is the last constructor argument, after the license status string.
		this.User_license_usage_count = User_license_usage_count;
		this.registrationStatus = reg;
		this.authorizationStatus = authStatus;
		this.transportSettings = transport;
		this.smartAccount = smartAcc;
		this.virtualAccount = virtualAcc;
		this.licenseMode = licenseMode;
		this.exportControlledFunctionality = exportControlledFunct;
		this.lastAuthRenew = lastAuth;
		// Every field is assigned as given; none is checked or trimmed.
		this.licenseStatus = licensestatus;
	}
	/**
	 * Gets the registration status.
	 *
	 * @return the registration status
	 */
	@XmlElement(name = "RegistrationStatus")
	public String getRegistrationStatus() {
		// String properties left null are omitted from the output instead of being written empty.
		return registrationStatus;
	}

	/**
	 * Sets the registration status.
	 *
	 * @param regStatus
	 *            the new registration status
	 */
	public void setRegistrationStatus(String regStatus) {
		this.registrationStatus = regStatus;
	}

	/**
	 * Gets the authorization status.
	 *
	 * @return the authorization status
	 */
	@XmlElement(name = "AuthorizationStatus")
	public String getAuthorizationStatus() {
		return authorizationStatus;
	}

	/**
	 * Sets the authorization status.
	 *
	 * @param authStatus
	 *            the new authorization status
	 */
	public void setAuthorizationStatus(String authStatus) {
		this.authorizationStatus = authStatus;
	}

	/**
	 * Gets the smart account.
	 *
	 * @return the smart account
	 */
	@XmlElement(name = "SmartAccountName")
	public String getSmartAccount() {
		return smartAccount;
	}

	/**
	 * Sets the smart account.
	 *
	 * @param smartAccount
	 *            the new smart account
	 */
	public void setSmartAccount(String smartAccount) {
		this.smartAccount = smartAccount;
	}

	/**
	 * Gets the virtual account.
	 *
	 * @return the virtual account
	 */
	@XmlElement(name = "VirtualAccountName")
	public String getVirtualAccount() {
		return virtualAccount;
	}

	/**
	 * Sets the virtual account.
	 *
	 * @param virtualAccount
	 *            the new virtual account
	 */
	public void setVirtualAccount(String virtualAccount) {
		this.virtualAccount = virtualAccount;
	}

	/**
	 * Gets the license mode.
	 *
	 * @return the license mode
	 */
	@XmlElement(name = "LicenseMode")
	public String getLicenseMode() {
		return licenseMode;
	}

	/**
	 * Sets the license mode.
	 *
	 * @param licenseMode
	 *            the new license mode
	 */
	public void setLicenseMode(String licenseMode) {
		this.licenseMode = licenseMode;
	}

	/**
	 * Gets the export controlled functionality.
	 *
	 * @return the export controlled functionality
	 */
	@XmlElement(name = "ExportControlledFunctionality")
	public String getExportControlledFunctionality() {
		return exportControlledFunctionality;
	}

	/**
	 * Sets the export controlled functionality.
	 *
	 * @param exportControlledFunctionality
	 *            the new export controlled functionality
	 */
	public void setExportControlledFunctionality(String exportControlledFunctionality) {
		this.exportControlledFunctionality = exportControlledFunctionality;
	}

	/**
	 * Gets the last auth renew.
	 *
	 * @return the last auth renew
	 */
	@XmlElement(name = "LastSynchronizationTime")
	public String getLastAuthRenew() {
		// The Java name and the XML name differ here: lastAuthRenew is written as
		// LastSynchronizationTime.
		return lastAuthRenew;
	}

	/**
	 * Sets the last auth renew.
	 *
	 * @param lastAuthRenew
	 *            the new last auth renew
	 */
	public void setLastAuthRenew(String lastAuthRenew) {
		this.lastAuthRenew = lastAuthRenew;
	}

	/**
	 * Gets the license status.
	 *
	 * @return the license status
	 */
	@XmlElement(name = "LicenseStatus")
	public String getLicenseStatus() {
		return licenseStatus;
	}

	/**
	 * Sets the license status.
	 *
	 * @param licenseStatus
	 *            the new license status
	 */
	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	/**
	 * Sets the transport settings.
	 *
	 *
	 * @param transportSettings
	 *            the new transport settings
	 */
	public void setTransportSettings(String transportSettings) {
		// This setter sits before its getter. JAXB pairs them by name, so their order in the file
		// does not matter.
		this.transportSettings = transportSettings;
	}

	/**
	 * Gets the transport settings.
	 *
	 * @return the transport settings
	 */
	@XmlElement(name = "TransportSettings")
	public String getTransportSettings() {
		return transportSettings;
	}

	/**
	 * Gets the phone count.
	 *
	 * @return the phone count
	 */
	@XmlElement(name = "NoPhonesDiscovered")
	public int getDiscoveredPhoneCount() {
		// The int counts default to 0 and are always written, so a missing value and a real zero
		// look the same in the output.
		return discoveredPhoneCount;
	}

	/**
	 * Sets the phone count.
	 *
	 * @param discoveredPhoneCount
	 *            the new discovered phone count
	 */
	public void setDiscoveredPhoneCount(int discoveredPhoneCount) {
		this.discoveredPhoneCount = discoveredPhoneCount;
	}

	/**
	 * Gets the discpend count.
	 *
	 * @return the discpend count
	 */
	@XmlElement(name = "NoPhonesNotToBeTracked")
	public int getNondiscoveredPhoneCount() {
		// This count is written as NoPhonesNotToBeTracked, not under a name built from the
		// property.
		return nondiscoveredPhoneCount;
	}

	/**
	 * Sets the discpend count.
	 *
	 * @param nondiscoveredPhoneCount
	 *            the new nondiscovered phone count
	 */
	public void setNondiscoveredPhoneCount(int nondiscoveredPhoneCount) {
		this.nondiscoveredPhoneCount = nondiscoveredPhoneCount;
	}

	/**
	 * Gets the ncon phone count.
	 *
	 * @return the ncon phone count
	 */
	@XmlElement(name = "NoPhonesManuallyConfigured")
	public int getConfiguredPhoneCount() {
		return configuredPhoneCount;
	}

	/**
	 * Sets the ncon phone count.
	 *
	 * @param configuredPhoneCount
	 *            the new configured phone count
	 */
	public void setConfiguredPhoneCount(int configuredPhoneCount) {
		this.configuredPhoneCount = configuredPhoneCount;
	}
	/**
	 * Gets the User licence count.
	 *
	 * @return the User license count
	 */
	@XmlElement(name = "TotalUsersTracked")
	public int getUser_license_count() {
		// This count is written as TotalUsersTracked. The snake_case getter name only sets the
		// propOrder entry, user_license_count.
		return user_license_count;
	}

	/**
	 * Sets the User License count.
	 *
	 * @param user_license_count
	 *            the new User License count
	 */
	public void setUser_license_count(int user_license_count) {
		this.user_license_count = user_license_count;
	}
	
	/**
	 * Gets the User License usage count.
	 *
	 * @return the User License usage count
	 */
	@XmlElement(name = "User_license_usage_count")
	public int getUser_license_usage_count() {
		// This element keeps the Java-style name User_license_usage_count as its XML name. The
		// capital U of the field does not reach JAXB: the property is user_license_usage_count
		// after this getter, and propOrder uses that name.
		return User_license_usage_count;
	}

	/**
	 * Sets the User License usage count.
	 *
	 * @param User_license_usage_count
	 *            the new User License usage count
	 */
	public void setUser_license_usage_count(int User_license_usage_count) {
		this.User_license_usage_count = User_license_usage_count;
	}
}

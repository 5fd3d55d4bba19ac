package com.cisco.e911.serviceability.snmp;

import java.io.Serializable;

/** 
 * This E911UdtUser class defines User Defined data type used for exchange of
 * SNMP user attributes.
 */
public class E911UdtUser implements Serializable {
	
	public String userName = "";
	/**
	 * Both flags default to false when never set.
	 */
	public boolean authRequired;
	public String authPassword = "";
	public String authProtocol = "";
	public boolean privacyRequired;
	public String privacyPassword = "";
	public String privacyProtocol = "";
	public int accessPrivilige;
	/**
	 * Derived from accessPrivilige by setAccessPrivilige. Assigning the public accessPrivilige
	 * field directly leaves it unchanged.
	 */
	public String accessLevel = "";
	public String snmpEngineID = "";
	public String securityLevel = "";
	/**
	 * The hosts of this user; serialized with the user.
	 */
	public String[] hostList = null;

	/**
	 * Kept fixed so serialized users stay compatible between client and server.
	 */
	private static final long serialVersionUID = 1538304891933275675L;
	
	/**
	 * Returns the userName.
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the authRequired.
	 * @return boolean
	 */
	public boolean getAuthRequired() {
		return authRequired;
	}

	/**
	 * Returns the authPassword.
	 * @return String
	 */
	public String getAuthPassword() {
		return authPassword;
	}

	/**
	 * Returns the authProtocol.
	 * @return String
	 */
	public String getAuthProtocol() {
		return authProtocol;
	}

	/**
	 * Returns the privacyRequired.
	 * @return boolean
	 */
	public boolean getPrivacyRequired() {
		return privacyRequired;
	}

	/**
	 * Returns the privacyPassword.
	 * @return String
	 */
	public String getPrivacyPassword() {
		return privacyPassword;
	}

	/**
	 * Returns the privacyProtocol.
	 * @return String
	 */
	public String getPrivacyProtocol() {
		return privacyProtocol;
	}

	/**
	 * Returns the accessPrivilige.
	 * @return int
	 */
	public int getAccessPrivilige() {
		return accessPrivilige;
	}

	/**
	 * Returns the SnmpEngineID.
	 * @return String
	 */
	public String getEngineID() {
		return snmpEngineID;
	}

	/**
	 * Returns the SecurityLevel.
	 * @return String
	 */
	public String getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * Returns the hostList.
	 * @return String[]
	 */
	public String[] getHostList() {
		return hostList;
	}

	/**
	 * Sets the userName.
	 * @param userName The userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Sets the authRequired.
	 * @param authRequired The authRequired to set
	 */
	public void setAuthRequired(boolean authRequired) {
		this.authRequired = authRequired;
	}

	/**
	 * Sets the authPassword.
	 * @param authPassword The authPassword to set
	 */
	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	/**
	 * Sets the authProtocol.
	 * @param authProtocol The authProtocol to set
	 */
	public void setAuthProtocol(String authProtocol) {
		this.authProtocol = authProtocol;
	}

	/**
	 * Sets the privacyRequired.
	 * @param privacyRequired The privacyRequired to set
	 */
	public void setPrivacyRequired(boolean privacyRequired) {
		this.privacyRequired = privacyRequired;
	}

	/**
	 * Sets the privacyPassword.
	 * @param privacyPassword The privacyPassword to set
	 */
	public void setPrivacyPassword(String privacyPassword) {
		this.privacyPassword = privacyPassword;
	}

	/**
	 * Sets the privacyProtocol.
	 * @param privacyProtocol The privacyProtocol to set
	 */
	public void setPrivacyProtocol(String privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	/**
	 * Sets the accessPrivilige.
	 * @param accessPrivilige The accessPrivilige to set
	 */
    public void setAccessPrivilige(int accessPrivilige)
	{
		this.accessPrivilige = accessPrivilige;
		// 1 is ReadOnly, 2 ReadWrite, 3 ReadWriteNotify, 4 NotifyOnly. Anything else, including 0,
		// gives "None".
		if(accessPrivilige==1)
		accessLevel="ReadOnly";
		else if(accessPrivilige==2)
		accessLevel="ReadWrite";
		else if(accessPrivilige==3)
		accessLevel="ReadWriteNotify";
		else if(accessPrivilige==4)
		accessLevel="NotifyOnly";
		else
		accessLevel= "None" ;
	}

	/**
	 * Set the SnmpEngineID.
	 * @param engineID The SnmpEngineID to set
	 */
    public void setEngineID(String engineID)
	{
		this.snmpEngineID = engineID;
	}

	/**
	 * Set the SecurityLevel.
	 * @param securityLevel The SecurityLevel to set
	 */
    public void setSecurityLevel(String securityLevel)
	{
		this.securityLevel = securityLevel;
	}


	/**
	 * Sets the hostList.
	 * @param hostList The hostList to set
	 */
    public void setHostList(String[] hostList)
	{
		this.hostList = hostList;
	}
		
};

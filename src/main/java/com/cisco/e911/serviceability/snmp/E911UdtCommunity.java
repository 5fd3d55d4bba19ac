package com.cisco.e911.serviceability.snmp;

import java.io.Serializable;

/** 
 * The E911UdtCommunity object is used to transport community data from the 
 * Client side to the Server side and back.
 *	
 */

public class E911UdtCommunity implements Serializable {
	public String communityStringName = "";
	public String snmpVersion = "";
	/**
	 * Values 1 to 4 map to named levels. Any other value, including the default 0, maps to "None".
	 */
	public int accessPrivilige =0;
	public String[] hostList = null;
	public String accessLevel = "";

	/**
	 * Kept fixed so objects serialized on one side still deserialize on the other.
	 */
	private static final long serialVersionUID = 20092663283502880L;

	/**
	 * Returns the communityStringName.
	 * @return String
	 */
	public String getCommunityStringName() {
		return communityStringName;
	}

	/**
	 * Returns the snmpVersion.
	 * @return String
	 */
	public String getSnmpVersion() {
		return snmpVersion;
	}

	/**
	 * Returns the access level name for the accessPrivilige.
	 * @return String
	 */
	public String getAccessPrivilige() {

		// Returns the level name, not the number. It also refreshes accessLevel, which is stale if
		// accessPrivilige was assigned directly.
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
		return accessLevel;
	}

	/**
	 * Returns the hostList.
	 * @return String[]
	 */
	public String[] getHostList() {
		return hostList;
	}

	/**
	 * Sets the communityStringName.
	 * @param communityStringName The communityStringName to set
	 */
	public void setCommunityStringName(String communityStringName) {
		this.communityStringName = communityStringName;
	}

	/**
	 * Sets the snmpVersion.
	 * @param snmpVersion The snmpVersion to set
	 */
	public void setSnmpVersion(String snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	/**
	 * Sets the accessPrivilige.
	 * @param accessPrivilige The accessPrivilige to set
	 */
	public void setAccessPrivilige(int accessPrivilige) {
		this.accessPrivilige = accessPrivilige;
				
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
	 * Sets the hostList.
	 * @param hostList The hostList to set
	 */
	public void setHostList(String[] hostList) {
		// Stores the caller's array itself, so later changes to it show through getHostList.
		this.hostList = hostList;
	}
	

};

package com.cisco.e911.serviceability.snmp;

import java.io.Serializable;

/** 
 * This E911UdtMIB2 class defines User Defined data type used for exchange of
 * MIB2 attributes with MIB2List.java
 */

public class E911UdtMIB2 implements Serializable {


	/**
	 * Both start empty. getMIB2List leaves a field empty when its config line is missing or holds
	 * "-".
	 */
	public String sysLocation = "";
	public String sysContact = "";
	
	/**
	 * Kept fixed so serialized instances remain readable after recompiling.
	 */
	private static final long serialVersionUID = 6413162702912915770L;
	
	/**
	 * Returns the sysLocation.
	 * @return String
	 */
	public String getSysLocation() {
		return sysLocation;
	}

	/**
	 * Returns the sysContact.
	 * @return String
	 */
	public String getSysContact() {
		return sysContact;
	}

	/**
	 * Sets the sysLocation.
	 * @param sysLocation The sysLocation to set
	 */
	public void setSysLocation(String sysLocation) {
		this.sysLocation = sysLocation;
	}

	/**
	 * Sets the sysContact.
	 * @param sysContact The sysContact to set
	 */
	public void setSysContact(String sysContact) {
		this.sysContact = sysContact;
	}

};

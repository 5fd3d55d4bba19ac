package com.cisco.e911.aggregator;

import java.io.Serializable;

/**
 * Serializable holder for one server group's name, id, inter-group pattern and host list. Its
 * identity is the id alone.
 */
public class CERServerGroupObject implements Serializable {

	private static final long serialVersionUID = -7169466252221060378L;
	private String srvGrpName = "";
	private String sgId = "";
	private String interSvrGrpRPtn = "";
	private String[] hosts = null;

	/**
	 * @param srvGrpName
	 *            is a String the Name of the SG
	 * @param sgId
	 *            is a String the sgID of the SG
	 * @param rptn
	 *            is a String the Region Pattern among SG
	 * @param hosts
	 *            is a String Array of Hosts that this SG has
	 */
	public CERServerGroupObject(String srvGrpName, String sgId, String rptn, String[] hosts){
		this.srvGrpName = srvGrpName;
		this.sgId = sgId;
		this.interSvrGrpRPtn = rptn;		
		// The array reference is kept as given, so later changes the caller makes to its elements
		// are visible here.
		this.hosts = hosts;		
	}	
	
	/**
	 * @return returns the Server Group Name
	 */
	public String getServerGroupName() {
		return this.srvGrpName;		
	}
	
	/**
	 * @return returns the Server Group Id
	 */
	public String getServerGroupId() {
		return this.sgId;		
	}

	/**
	 * @return returns the Inter Server Group Pattern
	 */
	public String getInterServerGroupPattern() {
		return this.interSvrGrpRPtn;		
	}

	/**
	 * @return returns the Hosts for this Server Group
	 */
	public String[] getServerGroupHosts() {
		return this.hosts;
	}

	/**
	 * @param pattern sets interServerGroupPattern with the required value stored in pattern
	 */
	public void setInterServerGroupPattern(String pattern) {
		this.interSvrGrpRPtn = pattern;
	}

	/**
	 * @param hosts sets the ServerGroupHosts with the required value specified by hosts String
	 */
	public void setServerGroupHosts(String[] hosts) {
		this.hosts = hosts;
	}

	public void setServerGroupName(String name){
		this.srvGrpName = name;
	}
	
	/** 
	 * Returns the hashcode.
	 */
	@Override
	public int hashCode()
	{
		// Uses only sgId, matching equals. A null sgId from the constructor makes this throw
		// NullPointerException.
		return this.sgId.hashCode();
	}
	
	/** 
	 * Test for equality, based on the server group id only.
	 */
	@Override
	public boolean equals(Object info)
	{
		// Groups with the same id are equal even when name, pattern or hosts differ. In a set or
		// map, a group with the same id therefore finds the earlier one.
		if (info instanceof CERServerGroupObject) {
			CERServerGroupObject temp = (CERServerGroupObject)info;
			if (temp.getServerGroupId().equals(this.sgId)) {
				return true;
			}
		}

		return false;
	}
	
}

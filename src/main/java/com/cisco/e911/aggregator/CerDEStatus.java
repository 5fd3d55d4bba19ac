package com.cisco.e911.aggregator;

/**
 * This class is used to cache the status of a peer discovery
 * engine in the system.
 */

public class CerDEStatus {
	
	public static final int CER_DE_STATE_UP = 1;
	public static final int CER_DE_STATE_DOWN = 2;
	
	private int status;
	
	private int outOfServiceCount = 0;
	
	/**
	 * A new peer counts as down until setActive is called.
	 */
	public CerDEStatus() {
		status = CER_DE_STATE_DOWN;
	}
	
	public boolean isDEActive() {
		return status == CER_DE_STATE_UP;
	}
	
	/**
	 * Becoming active resets the out-of-service count. setNotActive leaves the count unchanged.
	 */
	public void setActive() {
		status = CER_DE_STATE_UP;
		outOfServiceCount = 0;
	}
	
	public void setNotActive() {
		status = CER_DE_STATE_DOWN;
	}
	
	public void setOutOfService(int outOfServiceCount) {
		this.outOfServiceCount = outOfServiceCount;
	}
	
	public int getOutOfService() {
		return this.outOfServiceCount;
	}
		
}

package com.cisco.e911.server.telephony;

/**
 * E911DeviceIf.java
 */
public interface E911DeviceIf
{   
	
	/**
     * Creates the device
     */
    void register(boolean withMedia) throws E911TelephonySubsystemException, E911OutofServiceException; 
    
    /**
     * Overload without the withMedia flag; like the other, it can report out of service.
     */
    void register() throws E911TelephonySubsystemException, E911OutofServiceException; 

    /**
     * Removes the device
     */
    void unRegister() throws E911TelephonySubsystemException;   
}

package com.cisco.e911.server.telephony;

/**
 * Implemented by objects that place and drop a call in the telephony subsystem.
 */
public interface E911CallIf
{
    /**
     * creates a call on the subsystem
     */
    public void createCall();
    
    /**
     * drops the call on the subsystem
     */
    public void dropCall();
}

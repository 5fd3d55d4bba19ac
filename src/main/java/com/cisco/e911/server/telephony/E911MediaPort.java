package com.cisco.e911.server.telephony;

import com.cisco.e911.util.ExceptionListenerIf;

/**
 * The cisco-specific class that supports a single call/media(audio)-enabled port. 
 * This class provides basic capabilities of a call/media port. 
 */
public abstract class E911MediaPort {
    /**
     * return the e911 phone number associated with this call model.
     * should be unique across the system(e.g 55555)
     * @return String - phone number
     */
    public abstract String number();
    /**
     * basic cleanup
     */
    public abstract void dispose();
    /**
     * release this media port to user
     */
    public abstract void release();
    /**
     * drop a call
     */
    public abstract void dropCall(final Object callInfo);
    /**
     * makes a call through this media port.
     */
    public abstract void makeCall(final String destination, final String[] prompts,
                         ExceptionListenerIf callback)
                        throws E911CallRouterException;
    
    /** in service and idle */
    public static final int IN_SERVICE_IDLE = 1;

    /** in service and busy */
    public static final int IN_SERVICE_BUSY = 2;

    /** out of service */
    public static final int OUT_OF_SERVICE = 0;
}

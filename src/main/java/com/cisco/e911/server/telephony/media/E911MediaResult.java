package com.cisco.e911.server.telephony.media;

/**
 * Defines an interface for abstracting the results of 
 * executing a Media action, or an output.
 */
public interface E911MediaResult {
    
    /** Return code: error. */
    public static final int E911_MEDIA_ERROR = 1;
    
    /** Return code: maximum retries exceeded. */
    public static final int E911_MEDIA_MAX_RETRIES_EXCEEDED = 2;
    
    /** All digits timed out. */
    public static final int E911_MEDIA_TIMEOUT = 4;
    
    /** Return code: prompt released normally. */
    public static final int E911_MEDIA_OK = 8;
    
    /** Return code: call transfered on behalf of caller. */
    public static final int E911_MEDIA_DESTINATION = 16;
    
    /**
     * Each code is a distinct power of two, from 1 through 32, so each one has its own bit.
     */
    public static final int E911_MEDIA_SUB_MENU = 32;
    
    /**
     * E911DtmfResult returns the value given to its constructor.
     */
    public int getResult();
    
}

/*
 * Holds one E911MediaResult code, such as E911_MEDIA_OK, set only at construction and returned by
 * getResult.
 */
package com.cisco.e911.server.telephony.media;

/**
 * Dtmf result.
 * 
 */
public class E911DtmfResult implements E911MediaResult {

    public E911DtmfResult(int result) {
        _result = result;
    }
    
    public int getResult() {
        return _result;
    }
    
    private int _result = 0;
   
}

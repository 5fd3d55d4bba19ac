/*
 * Checked exception signalling that a DTMF key press interrupted prompt or silence playback.
 */
package com.cisco.e911.server.telephony.media;

public class E911DtmfException extends Exception {
    
    private static final long serialVersionUID = 7999034905037989801L;

    public E911DtmfException(String msg) {
        super(msg);
    
    }
}

/*
 * Callbacks a digit collector fires for each digit and for completion, timeout or cancellation.
 */
package com.cisco.e911.server.telephony;

public interface E911DtmfListenerIf {
    
    public void collectionComplete( String digits );
    public void collectionTimedOut();
    public void collectionCancelled();
    public void digitPressed( char digit );
}

/*
 * Callback that receives an integer status when tracking completes.
 */
package com.cisco.e911.aggregator;

public interface TrackingObserverIf
{
    public void trackingCompleted (int status) ; 
}

/*
 * Keeps a process-wide count of outstanding VUIConnection requests against a maximum read once
 * from the params. sendRequest calls upCounter before opening a connection, and upCounter throws
 * VUIConnectException when the count has reached the maximum. closeConnection calls downCounter
 * once for each slot it holds, and the count never drops below zero.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

public class VUIConnectionMonitor {

    /**
     * Changed only inside the synchronized upCounter and downCounter.
     */
    private int                 connectionCounter = 0;//Current no. of active connections
    /**
     * Stays at the default when the params cannot be read.
     */
    private int                 maxConnections    = VUIConstants._defaultMaxConnections;//Max allowed connections
    private static E911TracerLog _tracer           = E911AdminModel.getTracer();

    private static VUIConnectionMonitor connectionMonitor = null;//singleton instance of this class

    //creates the singleton instance up front
    public static void init() {
        // Only creates the instance when none exists, so later calls do nothing.
        if( connectionMonitor == null ) {
            _tracer.info("VUIConnectionMonitor init'ed");
            connectionMonitor = new VUIConnectionMonitor();
        }
    }
    
    public static VUIConnectionMonitor instance() {
        if( connectionMonitor == null ) {
            connectionMonitor = new VUIConnectionMonitor();
        }
        return connectionMonitor;
    }//instance()

    /**
     * The maximum is read once here, so a changed database value takes effect only in a new
     * instance.
     */
    private VUIConnectionMonitor() {
        _tracer.debug("Inside VUIConnectionMonitor constructor");
        
        try {

            VUIConnectionParams params = new VUIConnectionParams();
            maxConnections    = params.getMaxConnections();

            connectionCounter = 0;

            _tracer.info( "In VUIConnectionMonitor, initialized maxConnections = " + maxConnections
                          + ", connectionCounter = " + getActiveConnectionCount() );
            
        } catch ( E911AdminException ex ) {
            _tracer.error( "Got an E911AdminException while reading maxConnections from System Parameters" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
        }
        
    }//constructor

    public synchronized int getActiveConnectionCount() {
        return connectionCounter;
    }//getActiveConnectionCount()

    /**
     * With a maximum of 2, the count goes 0 to 1 to 2; a third call throws and leaves the count at
     * 2.
     */
    synchronized void upCounter() throws VUIConnectException {
        _tracer.debug("VUIConnectionMonitor.upCounter()");

        if( connectionCounter < maxConnections ) {
            connectionCounter++;
            _tracer.info( "Updated monitor with 1 MORE connection; no. of active connections = " + getActiveConnectionCount() );
        } else {
            _tracer.info( "Cannot have more active connections! Max allowed = " + maxConnections
                          + " and no. of active connections = " + getActiveConnectionCount() );
            throw new VUIConnectException( "Cannot allow more connections to Intrado" );
        }
    }//upCounter()

    synchronized void downCounter() {
        _tracer.debug("VUIConnectionMonitor.downCounter()");
        
        // Extra calls at zero are logged and ignored, so the count never goes negative.
        if( connectionCounter >= 1 ) {
            connectionCounter--;
            _tracer.info( "Updated monitor with 1 LESS connection; no. of active connections = " + getActiveConnectionCount() );
        } else {
            _tracer.info( "Cannot decrement connection count further, no. of active connections = " + getActiveConnectionCount() );
        }
    }//downCounter()
    
}//VUIConnectionMonitor

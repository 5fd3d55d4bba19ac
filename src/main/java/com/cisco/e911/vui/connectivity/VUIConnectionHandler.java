package com.cisco.e911.vui.connectivity;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Iterator;
import java.util.Vector;

/**
 * Singleton holding a pool of VUIConnection instances. The pool is built in the private
 * constructor and rebuilt by resetConnectionPool.
 */
public class VUIConnectionHandler {
    
    /**
     * Static, and it keeps the last value read. It falls back to 2 when the parameters cannot be
     * read.
     */
    private static int              _maxConnections = VUIConstants._defaultMaxConnections; // default; when loaded from database, value is set at pool creation
    private E911TracerLog           _tracer         = E911AdminModel.getTracer();
    private static VUIConnectionHandler _handle     = null;//singleton VUIConnectionHandler object
    
    private Vector<VUIConnection>   connectionPool  = null;//pool of VUIConnection objects
    
    /**
     * singleton access method for this class
     *
     **/
    public static synchronized VUIConnectionHandler instance() {
        if( _handle == null ) {
            _handle = new VUIConnectionHandler();
        }
        
        return _handle;
    }

    /**
     * creates a pool of VUIConnection objects
     * These can then be handed out and re-used rather than creating and destroying every time
     *
     **/
    public synchronized void resetConnectionPool() {
        _tracer.debug( "Inside VUIConnectionHandler.resetConnectionPool()" );
        
        try {
            VUIConnectionParams params = new VUIConnectionParams();
            _maxConnections            = params.getMaxConnections();
            _tracer.info( "Set the max no. of connections to " + _maxConnections );

            // Closing each pooled connection lowers the shared monitor count only for the slots
            // it took in sendRequest; idle instances hold none.
            if( connectionPool != null ) {
                Iterator<VUIConnection>   iter = connectionPool.iterator();
                while( iter.hasNext() ) {
                    VUIConnection conn = iter.next();
                    conn.closeConnection();
                }//while

                _tracer.info( "Closed all connections in connection pool" );
                connectionPool.clear();
                _tracer.debug( "Cleared connection pool (size = "+connectionPool.size()+")" );
            }

            // This is the Vector's initial capacity, not a limit. The loop below fills the pool
            // with exactly _maxConnections fresh instances.
            connectionPool = new Vector<VUIConnection>( _maxConnections );
            _tracer.debug( "Created a connection pool of " + _maxConnections + " connections" );

            for( int i=0 ; i < _maxConnections ; i++ ) {
                connectionPool.add( new VUIConnection() );
                _tracer.debug( "Added new connection " + i );
            }
            
        } catch ( E911AdminException ex ) {
            _tracer.debug( "Caught E911AdminException in VUIConnectionHandler.refreshMaxConnectionCount()" );
            _tracer.debug( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            // getMaxConnections fails before anything is closed, so an existing pool stays as it was;
            // only the size reverts to 2.
            _maxConnections = VUIConstants._defaultMaxConnections;
            if( connectionPool == null ) {
                connectionPool = new Vector<VUIConnection>( _maxConnections );
            }
            _tracer.info( "Set the max no. of connections to default value of " + _maxConnections );
        }
        
    }//resetConnectionPool()
    
    private VUIConnectionHandler() {
        _tracer.debug( "Inside VUIConnectionHandler constructor" );
        
        resetConnectionPool();
    }//constructor

    public synchronized VUIConnection getConnection() throws VUIConnectException {
        _tracer.debug("Inside VUIConnectionHandler.getConnection()");

        Iterator<VUIConnection>   iter = connectionPool.iterator();
        int count = 1;
        while( iter.hasNext() ) {
            //search through collection to find an unclaimed connection object
            iter.next();
            _tracer.debug("Connection object "+count);
            ++count;
        }///while
        
        _tracer.debug("No free connection could be granted, none are available");
        return null;
    }//getConnection()

    /**
     * The connection is closed rather than put back, and its monitor slot is released.
     */
    public synchronized void releaseConnection( VUIConnection connection ) {
        _tracer.debug("Inside VUIConnectionHandler.releaseConnection()");

        connection.closeConnection();

        _tracer.debug("Released connection");
    }//releaseConnection()
    
}//VUIConnectionHandler

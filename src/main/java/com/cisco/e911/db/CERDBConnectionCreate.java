package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/*
 * A connection object is created and locally stored and returned to caller.
 */
public class CERDBConnectionCreate {
    
    private volatile Connection con = null;
    
    private String DSNString = null;
    
  	/**
  	 * Used in milliseconds as the longest wait for the connecting thread.
  	 */
  	protected static int _DB_Connection_Timeout = 20000; // 20 seconds
    
    private static final String _SUBFACILITY_NAME = "CER_DATABASE";

  	protected static E911TracerLog _tracer = null;
    
    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
  	}

    /**
     * Creates new Connection object. If dsnString is null or empty, the
     * connection string of the publisher or subscriber is used, depending
     * upon the current DB state.
     * 
     */
    public CERDBConnectionCreate(String dsnString) {
        // check if dsnString is null
        if ( (dsnString != null) && ( !dsnString.equals("") ) ) {
            // set the DSN string name
            _tracer.debug("CERDBConnectionCreate: Found DSN String not null and is " + dsnString);
            
            DSNString = dsnString;
            
        } else {
            // get dsn according to current DB state
            try {
                if (CERDBManager.getInstance().getDBState() == CERDBManager._PUBLISHER_DB_ACTIVE) {
                    // set the DSN
                    _tracer.debug("CERDBConnectionCreate: Found Publisher DB Active");
                    
                    // publisher DB is active, set the publisher DSN
                    DSNString = CERDBRegistry.getPublisherConnectionString();
                    
                } else if (CERDBManager.getInstance().getDBState() == CERDBManager._SUBSCRIBER_DB_ACTIVE) {
                    // set the DSN
                    _tracer.debug("CERDBConnectionCreate: Found Subscriber DB Active");
                    
                    // subscriber DB is active, set the subscriber DSN
                    DSNString = CERDBRegistry.getSubscriberConnectionString();
                    
                } else {
                    // DSNString stays null here, so a later getConnectionObj() cannot connect.
                    _tracer.error("CERDBConnectionCreate: No DB Active");
                }
            } catch (E911AdminException e) {
                _tracer.error("CERDBConnectionCreate: Caught exception while instantiating CERDBManager" + e.getMessage() );
            }
                        
        } // end getting the DSN, based on the DB state.
        
    } // end of constructor CERDBConnectionCreate.
    
    /**
     * A null connection is ignored, so a connection already stored is kept.
     */
    private void setConnectionObj(Connection conn) {
        if (conn != null) {
            this.con = conn;
        }
    }
    
    public Connection getConnectionObj() throws SQLException {

        // Each call starts a new connecting thread. con is cleared first, and a thread whose
        // caller has stopped waiting no longer stores its connection.
        con = null;
        GetDBConnectionThread dbct = new GetDBConnectionThread(this.DSNString);
        boolean interrupted = false;

        try {
            // Waits up to 20 s. If the wait is interrupted, the interrupt status is kept.
            dbct.join(_DB_Connection_Timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            interrupted = true;
        }
        dbct.abandon();

        if (con != null) {
            _tracer.debug("CERDBConnectionCreate: successfully got the DB connection");
            return con;
        } else {
            _tracer.debug("CERDBConnectionCreate: Failed getting the DB connection");
            throw new SQLException(interrupted ? "Interrupted while waiting for the DB connection" : "Connection might have Timed out!");
        }
    }

    class GetDBConnectionThread extends Thread {

        private Connection conn = null;

        private String DSNString = null;

        public GetDBConnectionThread(String _cerDSN) {
            this.DSNString = _cerDSN;
            // The connection attempt starts as soon as the thread is constructed.
            this.start();
        }

        private boolean abandoned = false;

        synchronized void abandon() {
            abandoned = true;
        }

        public void run() {
            // try to establish a connection
            try {
                // This call is not cancelled on timeout; a connection that arrives after the
                // caller stopped waiting is closed.
                conn = DriverManager.getConnection(DSNString);
                synchronized (this) {
                    if (!abandoned) {
                        CERDBConnectionCreate.this.setConnectionObj(conn);
                        return;
                    }
                }
                conn.close();
            } catch (SQLException e) {
                _tracer.error("CERDBConnectionCreate.GetDBConnectionThread: Caught Exception while getting connection - " + e.getMessage());
            }
        }
    }

    public static void main(String[] args) {
    }

}

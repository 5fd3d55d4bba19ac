/*
 * Tries again and again to open a connection to the publisher database, and on the first success
 * marks the publisher as active in CERDBManager and ends. Between failed attempts it sleeps for
 * CERDBManager._reset_Publisher_Interval seconds. An interrupt during that sleep also ends the
 * thread, without changing the DB state.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class monitors the connection to Publisher. DB state is set based on 
 * output of the connection.
 */
public class CERDBConnectionPollThread extends Thread {

    private static final String _SUBFACILITY_NAME = "CER_DATABASE";

    protected static E911TracerLog _tracer = null;

    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    public void run() {
        this.setName("DBConnectionPollThread");
        Connection con = null;
        _tracer.debug("DBConnectionPollThread Started");
        while (true) {
            //	1. Get connection to DB
            String pubConnString = CERDBRegistry
                    .getPublisherConnectionString();
            // With no publisher string the loop makes no attempt and only sleeps, and the string
            // is read again on each pass, so one set later is used.
            if (pubConnString != null) {
                try {
                    con = DriverManager.getConnection(pubConnString);
                    _tracer
                            .info("DBConnectionPollThread: Got a succesful connection to publisher");
                    setDbState(CERDBManager._PUBLISHER_DB_ACTIVE);
                    // Leaves the loop, but the finally block still runs and closes the connection,
                    // which served only to test that the publisher can be reached.
                    break;
                } catch (SQLException se) {
                    _tracer.error("Failed :" + se.getMessage());
                } finally {
                    try {
                        if (null != con)
                            con.close();
                    } catch (SQLException se) {
                        _tracer
                                .debug("Failed to close connection"
                                        + se.getMessage());
                    }
                }
            }
            //	2. Failed, sleep for the configured time and retry
            try {
                this
                        .sleep(CERDBManager._reset_Publisher_Interval * 1000L);
            } catch (InterruptedException ie) {
                _tracer
                        .info("DBConnectionPollThread interrupted"
                                + ie.getMessage());
                break;
            }
        }

        _tracer.info("DBConnectionPollThread exiting");
    }

    /*
     * Set the current DB state in the CER DB Manager.
     */
    private void setDbState(int state) {
        // A failure here is only logged, and the thread still exits because the loop has already
        // ended.
        try {
            CERDBManager.getInstance().setDbState(state);
        } catch (E911AdminException ex) {
            _tracer.error("Failed to set current DB state:" + ex);
        }
    }
}

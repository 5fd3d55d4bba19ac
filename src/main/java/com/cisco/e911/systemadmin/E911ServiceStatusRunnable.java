package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class E911ServiceStatusRunnable implements Runnable
{
    protected static final int MAX_SERVICE_QUERY_WAIT_TIME = 5000;


    /**
     * Constructor for the object that starts and waits for the status queries
     */
    E911ServiceStatusRunnable()
    {
        _tracer = E911AdminModel.getTracer();
    }


    /**
     * Constructor sets up structures needed for runnable job
     */
    E911ServiceStatusRunnable(final Hashtable statusTable,
                              final String serverName,
                              final int serverType,
                              final E911ServiceStatusRunnable serviceMutex)
    {
        _name = serverName;
        _type = serverType;
        _statusTable = statusTable;
        _serviceMutex = serviceMutex;
        _tracer =  E911AdminModel.getTracer();
    }


    /**
     * This method queries each server for the status of the service
     * given by type, one thread per server. Invoking this method
     * will wait up to MAX_SERVICE_QUERY_WAIT_TIME milliseconds
     * for server status queries to return. If the query has not
     * completed within MAX_SERVICE_QUERY_WAIT_TIME milliseconds
     * then the method returns.<br><br>
     * No exceptions are thrown.
     *
     * @param e911status the Hashtable of servers to query.
     * @param type either SERVER_E911 or SERVER_DE to identify the type of
     *             query being performed.
     */
    public void getStatus(Hashtable e911status, int type)
    {

        _tracer.debug ("Inside E911ServiceStatusRunnable.getStatus()");
        _tracer.debug ("Passed Server Status Hash Table is ", e911status);

        int totalQueries = e911status.size();
        Vector runnables = new Vector(totalQueries);
        String server = "";

        Enumeration serverKeys = e911status.keys();
        while (serverKeys.hasMoreElements())
        {
            server = (String)serverKeys.nextElement();
            runnables.addElement(new E911ServiceStatusRunnable(e911status,
                                                               server,
                                                               type,
                                                               this));
        }

        _count = totalQueries;
        long startTime = System.currentTimeMillis();
        long elapsedTime = 0;

        Enumeration threads = runnables.elements();
        while (threads.hasMoreElements())
        {
            (new Thread((Runnable) threads.nextElement())).start();
        }

        _tracer.debug("Begin query status");
        // block until data available

        synchronized(this)
        {
            while (_count > 0 &&
                   elapsedTime < MAX_SERVICE_QUERY_WAIT_TIME)
            {
                try
                {
                    wait(MAX_SERVICE_QUERY_WAIT_TIME);
                }
                catch (InterruptedException ex)
                {
                    _tracer.error(ex.getMessage());
                }

                elapsedTime = System.currentTimeMillis() - startTime;
            }
	    }

        _tracer.debug("End query status");
        _tracer.debug ("Server Status Hash Table is ",e911status);
        _tracer.debug ("Returned Server Status Hash Table is ",e911status);
    }


    /**
     * This method implements the task. <br><br>
     * It fetches the status of the service for one server, stores it in
     * the status table and signals the waiting getStatus().<br><br>
     * No exceptions are thrown.
     *
     * The service type is either SERVER_E911 or SERVER_DE.
     */
    public void run()
    {
        _tracer.debug("Status Query Thread Started");

        if (_type == SERVER_E911)
        {
            _tracer.debug("Status Query for SERVER_E911");
            _statusTable.put(_name,
                ControlCenter.getE911ServerStatus(_name) + "");
            _tracer.debug(_statusTable);
        }
        else if (_type == SERVER_DE) 
        {
            _tracer.debug("Status Query for SERVER_DE");
            _statusTable.put(_name,
                ControlCenter.getDEStatus(_name) + "");
            _tracer.debug(_statusTable);
        }

        synchronized (_serviceMutex)
        {
            _serviceMutex.signalDone();
        }

        _tracer.debug("Status Query Thread finished");
    }


    /**
     * Counts down the outstanding queries by one and wakes
     * up the waiting getStatus().
     */
    private synchronized void signalDone()
    {
        --_count;
        _tracer.debug("Number of queries left: " + _count);
        notifyAll();
    }


    protected static final int SERVER_E911 = 2;
    protected static final int SERVER_DE = 3;


    // The object whose query count is decremented when done.
    private E911ServiceStatusRunnable _serviceMutex;

    // The name of the server
    private String _name;

    // The service type
    private int _type;

    // The tqable of servers and their service statuses.
    private Hashtable _statusTable;

    // Number of queries still outstanding.
    private int _count = 0;


    private static E911TracerLog _tracer = null;
}

/*
 * Runs one background thread that checks database replication and memory usage every five minutes
 * while the cluster has more than one node, and reports only changes. getInstance creates the
 * singleton and its thread, and startThread starts it. stopThread ends the loop, wakes the waiting
 * thread and clears the instance, so a later getInstance builds a fresh checker and thread. Each
 * change in replication status or in the high-memory flag is written as an event and mailed to the
 * administrator. The previous states live only in run's locals, so each new thread starts again
 * from their initial values.
 */
package com.cisco.e911.db;

import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.vos.platform.api.manager.ClusterManager;

/**
 * Thread to continuously monitor DB replication status and memory usage
 * values.Sends an alert when there is a change in status.
 *
 */
public class CERDBReplicationChecker implements Runnable
{
    /**
     * 5*60*1000 = 300000 ms between checks; stopThread can cut a wait short.
     */
    private static final long WAIT_TIME = 5*60*1000; //5 Mins.
    /**
     * Percentage passed to isMemoryUsageHigh and quoted in the memory events and mails.
     */
    private static final int MEMORY_THRESHOLD = 80;
    private static CERDBReplicationChecker instance = null;
    private static boolean isStopped = false;
    /**
     * Read by the checker thread on every pass; volatile so that a write from the thread calling
     * stopThread is seen.
     */
    private volatile boolean stopped = false;
    /**
     * Static, so each new instance's constructor replaces it. A Thread can be started only once,
     * so startThread must be called once per instance.
     */
    private static Thread thread;
    private static E911TracerLog _tracer = null;

    private CERDBReplicationChecker()
    {
        thread = new Thread(this, "CER DB Replication Checker Thread");
        _tracer = E911Tracer.getInstance().newTracer("CER_DATABASE");
    }

    /**
     * Synchronized so concurrent first calls create only one instance. After stopThread sets
     * instance to null, the next call builds a new checker with a new thread.
     */
    public static synchronized CERDBReplicationChecker getInstance()
    {
        if( instance == null )
        {
            isStopped = false;
            instance = new CERDBReplicationChecker();
        }
        return instance;
    }

    public void startThread()
    {
        thread.start();
    }

    @Override
    public void run()
    {
        // Starting from "replication up" means a first check that finds replication broken alerts
        // at once, while a healthy first check sends nothing. Memory starts as "not high", so only
        // a high first reading alerts.
        boolean dbReplPrevStatus = true;
        boolean dbReplCurrStatus = false;
        boolean memoryPrevStatus = false;
        boolean memoryCurrStatus = false;

        if(_tracer != null && _tracer.isDebugEnabled())
            _tracer.debug("DB replication & memory checker started");

        while( !stopped )
        {
            // A one-node cluster skips both checks and only waits, leaving the previous states
            // untouched.
            int numberOfClusterNodes =
                ClusterManager.getInstance().getClusterNodes().size();

            // No cluster available- just dont do check-ups
            if (numberOfClusterNodes > 1)
            {
                //Check DB Replication Status
                dbReplCurrStatus = CheckReplication.getDBReplicationStatus();

                if (_tracer!=null && _tracer.isDebugEnabled())
                    _tracer.debug("DB replication status: "+dbReplCurrStatus+ " Previous status:" +dbReplPrevStatus) ;

                // Alerts fire only on a transition, so a break lasting many cycles yields one
                // event and one mail, and recovery yields one more.
                if (dbReplCurrStatus != dbReplPrevStatus)
                {
                    createEventViewerEntry(dbReplCurrStatus);
                    sendMail(dbReplCurrStatus);
                    dbReplPrevStatus = dbReplCurrStatus;
                }

                // Memory figures are logged on every multi-node cycle, whether or not the state
                // changes.
                _tracer.info(E911TracerLog.getMemoryNumbers());

                //Check Memory
                memoryCurrStatus =_tracer.isMemoryUsageHigh(MEMORY_THRESHOLD);
                if (memoryCurrStatus != memoryPrevStatus)
                {
                    sendMailforMemory(memoryCurrStatus);
                    memoryPrevStatus = memoryCurrStatus;
                    createEventViewerEntryForMemory(memoryCurrStatus);
                }
            }

            // Wait
            synchronized(this)
            {
                try
                {
                    // stopped is tested inside the monitor that stopThread also holds. A stop that
                    // lands before this point skips the wait, and one that lands during the wait
                    // is woken by notifyAll.
                    if (!stopped)
                        this.wait(WAIT_TIME);
                }
                catch (InterruptedException ie)
                {
                    // An interrupt is only logged; the loop goes on, and only the stopped flag
                    // ends it.
                    _tracer.error(_tracer.getStackTrace(ie));
                }
            }
        }
        if(_tracer!=null && _tracer.isDebugEnabled())
            _tracer.debug("DB replication & memory checker stopped");
    }

    public void stopThread()
    {
        synchronized(this)
        {
            // The flag is set and instance cleared before notifyAll, so the woken thread leaves
            // the loop at its next check.
            isStopped = true;
            stopped = true;
            this.notifyAll();
            instance=null;
        }
    }

    private static void createEventViewerEntry(boolean dbReplCurrStatus)
    {
        if (_tracer == null)
            return;

        if (_tracer.isDebugEnabled())
           _tracer.debug ("In createEventViewerEntry");

        // true gives an info event, false an error event.
        if (dbReplCurrStatus)
           _tracer.logEvent ( E911TracerLog._INFO,
           "Database replication RESTORED.");
        else
           _tracer.logEvent ( E911TracerLog._ERROR,
           "Database Replication BROKEN.");
    }

    private static void createEventViewerEntryForMemory(boolean memoryCurrStatus)
    {
        if (_tracer == null)
            return;

        if (_tracer.isDebugEnabled())
           _tracer.debug ("In createEventViewerEntryForMemory");

        if (!memoryCurrStatus)
           _tracer.logEvent ( E911TracerLog._INFO,
           "CER Server Memory Usage is now below threshold value of "+MEMORY_THRESHOLD
           +"% \n Memory Figures: "+ E911TracerLog.getMemoryNumbers());

        else
             _tracer.logEvent ( E911TracerLog._ERROR,
                "CER Server Memory Usage is HIGH - above threshold value of "+MEMORY_THRESHOLD
                +"% \n Memory Figures: "+ E911TracerLog.getMemoryNumbers());
    }

    private static void sendMailforMemory(boolean memoryCurrStatus)
    {
        if(_tracer!=null && _tracer.isDebugEnabled())
           _tracer.debug("In sendMail forMemory: "+memoryCurrStatus);

        try
        {
            // The alert goes to the single administrator address from the server group parameters.
            // Only mail and admin exceptions are caught and logged here.
            String [] toAddress = new String [1];
            toAddress[0] = E911ServerGroupParameters.instance().
                getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().
                getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().
                getSourceMailID();
            String subject = null;
            if (!memoryCurrStatus)
                subject = "CER Server Memory Usage is now below threshold value of "+MEMORY_THRESHOLD+"%";
            else
                subject =  "CER Server Memory Usage is HIGH - above threshold value of "+MEMORY_THRESHOLD+"%";
            String thisServer = (ServerGroupManager.instance().thisServer().getHostName());
            String message = "";
            // The body starts with the server label from E911MailContents followed by this host's
            // name.
            message += E911MailContents.getInstance().getServer() + thisServer + "\n";
            if (!memoryCurrStatus)
                message += "CER Server Memory Usage is now normal.\n Memory Figures:\n"+E911TracerLog.getMemoryNumbers();
            else
                message += "CER Server Memory Usage is HIGH - above threshold value."+"\n Memory Figures:\n"+E911TracerLog.getMemoryNumbers();

            E911Mail mail = new E911Mail
                (smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        }
        catch(E911MailException me)
        {
            _tracer.error(_tracer.getStackTrace(me));
            _tracer.error("Failed to send the memory usage Mail Alert "+ me);
        }
        catch (E911AdminException ex)
        {
            _tracer.error("failed :" + ex.getMessage());
        }
    }

    private static void sendMail(boolean dbReplCurrStatus)
    {
        if(_tracer!=null && _tracer.isDebugEnabled())
           _tracer.debug("In sendMail: "+dbReplCurrStatus);

        try
        {
            String [] toAddress = new String [1];
            // Same recipient, sender and server lookup as the memory alert; only the subject and
            // body depend on the replication status.
            toAddress[0] = E911ServerGroupParameters.instance().
                getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().
                getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().
                getSourceMailID();
            String subject = null;
            if (dbReplCurrStatus)
                subject = "Database replication RESTORED";
            else
                subject = "Database Replication BROKEN";
            String thisServer = (ServerGroupManager.instance().thisServer().getHostName());
            String message = "";
            message += E911MailContents.getInstance().getServer() + thisServer + "\n";
            if (dbReplCurrStatus)
                message += "\n Database replication between CER Publisher and CER Subscriber is happenning successfully.\nPlease use following CLI Command to check the DB Replication status: utils dbreplication status\n";
            else
                message += "Database replication between CER Publisher and CER Subscriber is broken.\n \n - Please make sure CER Publisher and CER Subscriber are network reachable\n - Please use following CLI Command to check the DB Replication status: utils dbreplication status\n" +
                    "\nFor more information, please refer \"Troubleshooting the Database and Enterprise Replication\" section in Cisco Emergency Responder Administration Guide.";

            E911Mail mail = new E911Mail
                (smtpServerName, fromAddress, toAddress, subject, message);
            mail.sendMessage();
        }
        catch(E911MailException me)
        {
            _tracer.error(_tracer.getStackTrace(me));
            _tracer.error("Failed to send the DB Replication Mail Alert "+ me);
        }
        catch (E911AdminException ex)
        {
            _tracer.error("failed :" + ex.getMessage());
        }
    }

    // Test
    public static void main (String[] args)
    {
        // Runs the checker for 15 minutes (15*60*1000 ms), then stops it. The second getInstance
        // returns the same object because instance is still set.
        CERDBReplicationChecker.getInstance().startThread();
        try{
            Thread.sleep(15*60*1000);
        }catch(Exception e){
            _tracer.error(_tracer.getStackTrace(e));
        }
        CERDBReplicationChecker.getInstance().stopThread();
    }

    // Test
    public static int count = 0;
    /**
     * Calls 1 to 5 return false and calls 6 to 10 return true. The tenth call resets count to 0,
     * so the pattern repeats every ten calls.
     */
    public static boolean getStatus()
    {
        boolean status = false;
        count++;
        if (count>5)
           status = true;
        if (count==10)
           count = 0;
        return status;
    }
}

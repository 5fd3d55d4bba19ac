/*
 * Runs a ticking scheduler thread that counts down to the next time given by a
 * SecStatusFixedSchedule. When that time is reached, it wakes a second worker thread to perform a
 * bulk secondary-status query. The query collects every ELIN whose status is _UPLOADED_WITH_ERRORS
 * and asks the remote service, over a VUIConnection, for their status since 30 days ago. Each
 * returned SecondaryStatus is then written to the database. The two threads share only the fire
 * signal, which is guarded by the worker's own monitor, so a slow update never holds up the tick
 * loop.
 */
package com.cisco.e911.vui.aliSchedule;

import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.SecondaryStatusRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.SecondaryStatusResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.SecondaryStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.SAXException;

public class SecStatusUpdateScheduler extends Thread
{
    public class FireALIUpdateThread extends Thread
    {
        /**
         * A zero-length array used only as this thread's monitor; scheduledTime records a pending
         * fire, so a signal sent while nobody waits is not lost.
         */
        private byte[] syncHandle     = new byte[0];   // used for sync'ing
        private boolean _close        = false;
        private boolean scheduledTime = false;

        public FireALIUpdateThread()
        {
            super("CER Sec Status Update Fire  Thread");
        }

        @Override
        public void run()
        {
            while (!_close)
            {
                try
                {
                    synchronized (syncHandle)
                    {
                        // The flag is checked and cleared under the lock, so any number of
                        // fireALIUpdate calls made during one bulk update collapse into a single
                        // further run.
                        if (!scheduledTime)
                        {
                            syncHandle.wait();
                        }
                        // cleanUp sets _close before notifying, so a thread woken by it returns
                        // here without running an update.
                        if (_close) { return; }
                        scheduledTime = false;
                    }
                    // The update runs outside the lock, so fireALIUpdate and cleanUp never wait
                    // for it to finish. When getInstance built the scheduler, newNode is true, and
                    // the first fire is skipped and the flag cleared.
                    if (!newNode)
                    {
                        _tracer.info("Scheduled Sec Status to Intrado !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        doBulkSecStatusUpdate();
                        _tracer.info("Scheduled Sec Status to Intrado completed");
                    }
                    else
                    {
                        _tracer.info("No Scheduled Sec Status to Intrado during Initilization");
                        newNode = false;
                    }
                }
                catch (Exception e)
                {
                    // Any failure is logged and the loop returns to waiting, so one bad update
                    // does not stop later ones.
                    _tracer.info("Exception during Scheduled Sec Status Update to Intrado");
                    _tracer.error(_tracer.getStackTrace(e));
                }

            }
        }

        public void fireALIUpdate()
        {
            synchronized (syncHandle)
            {
                scheduledTime = true;
                syncHandle.notifyAll();
            }
        }

        /**
         * cleans up this object and kills the thread
         */
        public void cleanUp()
        {
            synchronized (syncHandle)
            {
                // A running update finishes first; the loop then sees _close and ends.
                _close = true;
                syncHandle.notifyAll();
            }
        }
    }// FireALIUpdateThread

    private static E911TracerLog                    _tracer           = E911AdminModel.getTracer();

    /**
     * The key under which addScheduleList stores the tracker and updateTicks fetches it.
     */
    private static final int                        _SECSTATUSUPDATE  = 0;
    private byte[]                                  syncHandle        = new byte[0];               // used for sync'ing
    private int                                     tickUnit          = 1000;                      // ticks in milli seconds.
    private boolean                                 _close            = false;
    /**
     * Maps a schedule type, boxed as Integer, to its ScheduleTracker; a second tracker of the same
     * type replaces the first.
     */
    private Hashtable                               scheduleList      = new Hashtable();
    /**
     * Asks the tick loop to recompute every tracker's wake-up time on its next tick.
     */
    private boolean                                 updateSchedule    = false;
    private FireALIUpdateThread                     thread            = null;

    public static synchronized SecStatusUpdateScheduler getInstance()
    {
        if (_instance == null)
        {
            _instance = new SecStatusUpdateScheduler();
            // getInstance does not start the tick thread, so newNode is already set before any
            // fire can reach the worker.
            newNode = true;
        }
        return _instance;
    }

    public class ScheduleTracker
    {
        /**
         * Remaining delay in milliseconds; the initial 60 is below one default tick, so the first
         * decrement gives 60 - 1000 = -940 and fires at once, after which updateWakeUpTime sets
         * the real delay.
         */
        long               _time    = 0;
        int                type;
        SecStatusFixedSchedule schedule = null;

        public ScheduleTracker(SecStatusFixedSchedule schedule)
        {

            this.schedule = schedule;

            _time = 60;
            // type() of a SecStatusFixedSchedule returns "SecStatus", so type keeps its default 0,
            // the value of _SECSTATUSUPDATE that updateTicks looks up.
            if (schedule.type().equals("Fixed"))
            {
                type = _SECSTATUSUPDATE;
            }
        }

        public long decrement()
        {
            _time -= tickUnit;

            return _time;
        }

        public int getType()
        {
            return type;
        }

        public void updateWakeUpTime()
        {
            Date currentTime = new java.util.Date();
            // Example: now 23:59:59.500 and a next time of 00:00 give 500 ms, so the next 1000 ms
            // tick fires. A schedule with no time left yields Long.MAX_VALUE minus now, far too
            // large to count down.
            _time = schedule.nextScheduledTime(currentTime).getTime() - currentTime.getTime();
        }

        public void updateSchedule()
        {
            // Unlike a direct updateWakeUpTime call, failures are caught here; since the exception
            // comes before the assignment, the old delay stays in place.
            try
            {
                updateWakeUpTime();
            }
            catch (Exception e)
            {
                _tracer.error("Exception occurred while computing new schedule: " + e);
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
    }

    public SecStatusUpdateScheduler()
    {
        this(1000);
    }

    /**
     * @param tickUnit
     *            time delay between decerements in milli seconds.
     */
    public SecStatusUpdateScheduler(int tickUnit)
    {
        super("CER Sec Status Update Scheduler Thread");
        this.tickUnit = tickUnit;

        // The worker starts at once, but counting begins only when start() is called on this
        // thread.
        thread = new FireALIUpdateThread();
        thread.start();
    }

    public void addScheduleList(SecStatusFixedSchedule schedule)
    {
        ScheduleTracker tracker = new ScheduleTracker(schedule);
        _tracer.info(" Type from schedule list:  " + tracker.getType());
        scheduleList.put(new Integer(tracker.getType()), tracker);
    }

    protected void updateSchedule()
    {
        Enumeration e = scheduleList.elements();

        while (e.hasMoreElements())
        {
            ScheduleTracker tracker = (ScheduleTracker) e.nextElement();
            tracker.updateSchedule();
        }
    }

    public void updateScheduleList()
    {
        // Sets the flag without waking the loop, so the recompute comes at the end of the next
        // normal tick; setUpdateSchedule also notifies.
        updateSchedule = true;
    }

    @Override
    public void run()
    {
        while (!_close)
        {
            synchronized (syncHandle)
            {
                try
                {
                    // Returns on timeout or on notifyAll from setUpdateSchedule or cleanUp, and
                    // either way updateTicks subtracts a full tickUnit, so an early wake shortens
                    // the countdown. An interrupt is printed and treated like a wake.
                    syncHandle.wait(tickUnit);
                }
                catch (InterruptedException e)
                {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }

                // Checked again because cleanUp may have set _close during the wait.
                if (!_close)
                {
                    updateTicks();
                }
            }
        }
    }

    protected void updateTicks()
    {
        // first check if it is time for Sec Status Update.
        ScheduleTracker majorTracker = (ScheduleTracker) scheduleList.get(new Integer(_SECSTATUSUPDATE));

        // Requires addScheduleList to have stored a tracker under _SECSTATUSUPDATE before the
        // first tick, since the fetched tracker is used without a null check.
        long time = majorTracker.decrement();

        if (time <= 0)
        {
            // schedule for trigger update
            _tracer.info("Sec Status Update scheduled:");
            thread.fireALIUpdate();
            // The delay is recomputed from the current time after the fire. Because
            // nextScheduledTime rounds a time with seconds or milliseconds up to the next minute,
            // a fire a few hundred milliseconds into the scheduled minute does not get that same
            // minute back.
            majorTracker.updateWakeUpTime();
        }

        // Runs after the fire check, and the flag is cleared only once every tracker has been
        // updated.
        if (updateSchedule)
        {
            updateSchedule();
            updateSchedule = false;
        }
    }

    public void cleanUp()
    {
        // Stops both loops: the worker through its own cleanUp, and this loop through the notify,
        // which also ends a wait in progress.
        synchronized (syncHandle)
        {
            _close = true;
            thread.cleanUp();
            syncHandle.notifyAll();
        }
    }

    public void setUpdateSchedule()
    {
        _tracer.info("Setting UpdateSchedule flag. Will reset Sec Status Update schedules!");
        synchronized (syncHandle)
        {
            updateSchedule = true;
            syncHandle.notifyAll();
        }
    }

    private static SecStatusUpdateScheduler _instance = null;
    private static boolean                  newNode   = false;

    public void doBulkSecStatusUpdate()
    {
        _tracer.info("doBulkSecStatusUpdate ");
        Calendar cal = Calendar.getInstance();
        // The query covers the 30 days before now.
        cal.add(Calendar.DAY_OF_MONTH, -30);

        Date date = cal.getTime();
        _tracer.info("Date: " + date);
        Vector allSelectedelins = new Vector();
        Vector elinDetailsObjList = new Vector();
        try
        {
            // If this fetch fails, elinDetailsObjList stays the empty Vector and the request is
            // still built and sent with no ELINs.
            elinDetailsObjList = (IntradoELINManager.instance())
                    .getAllIntradoELINListByALIStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
        }
        catch (Exception e)
        {
            _tracer.error(_tracer.getStackTrace(e));
        }
        Enumeration enumObj = elinDetailsObjList.elements();
        while (enumObj.hasMoreElements())
        {
            try
            {
                // An element whose getELIN throws is left out, and the rest are still collected.
                IntradoELINDetails obj = (IntradoELINDetails) enumObj.nextElement();
                allSelectedelins.add(obj.getELIN());
            }
            catch (E911AdminException e)
            {
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        _tracer.info("allSelectedelins :" + allSelectedelins);
        _tracer.info("date : " + date);

        SecondaryStatusRequest requestMsg = null;
        try
        {
            requestMsg = new SecondaryStatusRequest();
        }
        catch (InvalidVUIMessageException ex)
        {
            _tracer.error(_tracer.getStackTrace(ex));
            return;
        }

        // A request that fails to build or serialize is not sent. A failed send still hands an
        // empty response to the parser, which logs it.
        try
        {
            requestMsg.setCpnList(allSelectedelins);
            requestMsg.setBeginDate(date);
            requestMsg.setQueryId("EXAMPLECORP");
            requestMsg.constructRequest();
            _tracer.debug("Request constructed");
        }
        catch (InvalidVUITagException ex)
        {
            _tracer.error(_tracer.getStackTrace(ex));
            return;
        }
        catch (InvalidVUIMessageException ex)
        {
            _tracer.error(_tracer.getStackTrace(ex));
            return;
        }

        // Serializes the request
        String requestStr = "";
        try
        {
            requestStr = requestMsg.getRequestAsString();
            _tracer.debug("Request message:\n\n" + requestStr);
        }
        catch (IOException ex)
        {
            _tracer.error("Encountered IOException while serializing request to Intrado");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
            return;
        }

        // Creates the connection object

        VUIConnection conn = null;
        // Sends the request

        String response = "";
        try
        {
            // conn is closed in the finally block whenever it was created, including after a
            // failed send.
            VUIConnectionParams params = new VUIConnectionParams();
            conn = new VUIConnection(params.getURL());
            conn.setUserCookieValue("EXAMPLECORP");
            response = conn.sendRequest(requestStr);
            _tracer.debug("Response message:\n\n" + response);

        }
        catch (VUIConnectException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Encountered VUIConnectException while sending request to Intrado");
        }
        catch (MalformedURLException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Encountered MalformedURLException while sending request to Intrado");
        }
        catch (E911AdminException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();

            _tracer.error("Encountered E911AdminException while sending request to Intrado");

        }
        finally
        {
            if (conn != null)
            {
                conn.closeConnection();
            }
        }

        SecondaryStatusResponse responseMsg = null;

        try
        {
            // Parses the response from VUI
            responseMsg = SecondaryStatusResponse.parseResponse(response);
            Vector SSElements = new Vector();
            // Only status code 0 leads to database writes; any other code is logged with the
            // service's message and nothing is changed.
            if (responseMsg.getQueryStatusCode() == 0)
            {
                SSElements = responseMsg.getSecondaryStatusElements();
                _tracer.info("Secondary status vectorsize = " + SSElements.size());
                _tracer.info("Secondary Status code : " + responseMsg.getQueryStatusCode());
                updateDb(SSElements);
            }
            else
            {
                String status = "";
                status = "Intrado folks have not worked on these records yet \n";
                status += "Message from intrado :" + responseMsg.getQueryStatusMessage() + "Code:" + responseMsg.getQueryStatusCode();
                _tracer.info("Status :" + status);
            }

        }
        catch (ErrorResponseException ex)
        {
            _tracer.error("Encountered ErrorResponseException");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        }
        catch (SAXException ex)
        {
            _tracer.error("Encountered SAXException while parsing response from Intrado");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        }
        catch (IOException ex)
        {
            _tracer.error("Encountered IOException while parsing response from Intrado");
            _tracer.error(ex.getMessage());
            _tracer.debug(_tracer.getStackTrace(ex));
        }
        catch (InvalidVUIMessageException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
        }
        catch (InvalidVUITagException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
        }
        catch (ParseException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Encountered ParseException while parsing response from Intrado");
        }
    }

    /**
     * Writes each SecondaryStatus in list order through the ELIN manager; a failure on one element
     * is logged and the loop goes on, so the other writes still happen.
     */
    private static void updateDb(Vector ssresult)
    {
        _tracer.info("Inside UpdateDb");
        SecondaryStatus ss = null;
        for (int i = 0; i < ssresult.size(); i++)
        {
            _tracer.info("Iteration " + i);
            ss = (SecondaryStatus) ssresult.get(i);
            _tracer.info("ss object " + ss.toString());
            try
            {
                IntradoELINManager.instance().updateElinTableAfterSS(ss);
            }
            catch (E911AdminException ex)
            {
                _tracer.error("Encountered Exception while writing SS results to DB" + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }
}

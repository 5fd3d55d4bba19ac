/*
 * Runs one background thread that reports message monitors whose deadline has passed. startTimer
 * stamps a monitor's deadline and adds it to a TreeSet ordered by deadline, and stopTimer removes
 * it. The thread takes each due monitor from the head of the set and passes the batch to
 * CERMessageMonitorManager.timerExpired. All access to the set is synchronized on _timersHandle,
 * which is also the object the thread waits on, and initialize must run before any timer can fire.
 */
package com.cisco.e911.aggregator.messageMonitor;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public class CERTimerManager implements Runnable {

    
    private static CERTimerManager _instance         = new CERTimerManager();

    /**
     * Ordering and duplicates are decided by CERMessageMonitor.compare. So stopTimer finds a
     * monitor by its deadline and the identity of its engine id and definition, not by equals.
     */
    private TreeSet                _timers           = new TreeSet(new CERMessageMonitor());

    private Thread                 _internalThread   = null;

    private volatile boolean       _stopRequested;

    private Object                 _timersHandle     = new Object();
    
    protected static String     SUBFACILITY_NAME = "CER_AGGREGATOR";

    /**
     * Tracer for this class
     */
    public static E911TracerLog      _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

    
    
    /** Singleton; use instance() */
    private CERTimerManager() {
       
    }

    /**
     * Each call starts another thread. CERMessageMonitorManager.init calls this only after its
     * definitions have loaded.
     */
    public void initialize() {
        _stopRequested   = false;

        _internalThread  = new Thread(this, "CERTimerManagerThread for MessageMonitor");

        _internalThread.start();
    }

    public synchronized static CERTimerManager instance() {
        return _instance;
    }

    public void startTimer(CERMessageMonitor monitor) {

        synchronized(_timersHandle) {
            // Set the expiration time
            monitor.setExpirationTime();

            _timers.add(monitor);

            _timersHandle.notifyAll();
        }
    }

    public void stopTimer(CERMessageMonitor monitor) {

        synchronized (_timersHandle) {
            _tracer.info("Removing monitor "+monitor);
            _tracer.info("Status  "+_timers.remove(monitor));
            _tracer.info("Timer after remove "+_timers);        
        
        }
    }

    public void run() {

        _tracer.debug("Starting MessageMonitor Timer Thread");

        CERMessageMonitor monitor = null;

        HashSet expiredMonitors = new HashSet();

        while(true && !_stopRequested ) {

            try {

                synchronized (_timersHandle) {

                    if ( _timers.isEmpty() ) {
                        // The thread sleeps until startTimer or stopRequested notifies it. Either
                        // one can wake it, which is why the stop flag is checked next.
                        _timersHandle.wait ();
                    }
                    if ( !_stopRequested  ) {

                        // Obtain the current time
                        long currentTime = System.currentTimeMillis();

                        Iterator iter = _timers.iterator();

                        while ( iter.hasNext() ) {
                            // Compare the current time against the expiration time
                            monitor = (CERMessageMonitor) iter.next();

                            // The set is sorted by deadline, so the first monitor not yet due ends
                            // the scan. For example, at time 1000 with deadlines 900, 950 and
                            // 1200, the first two are taken and 1200 stays.
                            if ( currentTime < monitor.getExpirationTime() ){
                                break;
                            }

                            expiredMonitors.add(monitor);
                            iter.remove();
                        }

                        if ( !expiredMonitors.isEmpty() ) {
                            CERMessageMonitorManager.instance().timerExpired(expiredMonitors);
                            // The set is cleared for the next round, since the handler thread has
                            // already cloned its own copy.
                            expiredMonitors.clear();
                        }

                        // The thread rechecks at most every 5 seconds, so a monitor can be
                        // reported up to 5 s after its deadline unless a startTimer notify wakes
                        // it sooner.
                        _timersHandle.wait(5000L);
                    } else {
                        break;
                    }
                }
            }catch(Exception ex) {
                // Any exception, including an interrupted wait, is logged and the loop continues
                // unless a stop has been requested.
                _tracer.error("Exception in MessageMonitor Timer Thread "+ex);
                ex.printStackTrace();
            }
        }
        _tracer.debug("Exiting MessageMonitor Timer Thread");
    }

    public void stopRequested() {

        _tracer.debug("Stop request on  MessageMonitor Timer Thread");

        // The flag is set before notifying, so the woken thread sees it and leaves the loop.
        _stopRequested = true;

        synchronized (_timersHandle) {

            _timersHandle.notifyAll ();
        }
    }

   
}

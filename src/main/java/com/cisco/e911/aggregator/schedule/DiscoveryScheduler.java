/*
 * Runs a timer thread that counts down a wake-up time for each kind of schedule and passes
 * discovery requests to a second worker thread. Each AbstractSchedule added is wrapped in a
 * ScheduleTracker and keyed by its kind: major, incremental or AXL incremental. On every tick,
 * updateTicks decrements the trackers, raises a flag in FireDiscoveryThread for one that has come
 * due, and recomputes that tracker's wake-up from nextScheduledTime. The worker waits on its own
 * lock for flags, retries every five seconds while the Aggregator reports a discovery running, and
 * otherwise starts the requested discovery. updateTicks looks up all three trackers, so one
 * schedule of each kind must be added before this thread starts.
 */
package com.cisco.e911.aggregator.schedule;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class DiscoveryScheduler extends Thread {
   
  private static E911TracerLog _tracer = Aggregator._tracer;
  private static final int MAJOR = 0;
  private static final int INCREMENTAL = 1;
  private static final int AXLINCREMENTAL =2;
  
  /**
   * A zero-length array used only as the monitor for wait and notifyAll; run holds it for the
   * whole of each tick.
   */
  private byte[] syncHandle = new byte[0];
  /**
   * Milliseconds per tick, and also the amount each tick subtracts from every tracker's remaining
   * time.
   */
  private int tickUnit = 1000;
  private boolean _close = false;
  /**
   * Keyed by the tracker type, so adding a second schedule of the same kind replaces the earlier
   * tracker.
   */
  private Hashtable scheduleList = new Hashtable();
  private boolean updateSchedule = false;
  private FireDiscoveryThread thread = null;

  public class ScheduleTracker {

    long _time = 0;
    int type;
    AbstractSchedule schedule = null;

    public ScheduleTracker(AbstractSchedule schedule) {
      this.schedule = schedule;
      // The tracker starts at 60 ms. With the default 1000 ms tick, the first decrement gives
      // -940, so the tracker is due on the first tick that checks it.
      _time = 60;

      // "Periodic" maps to INCREMENTAL and "axlPeriodic" to AXLINCREMENTAL. Any other type,
      // including "Fixed", maps to MAJOR.
      if (schedule.type().equalsIgnoreCase("Periodic")) {
        type = INCREMENTAL;
      } else if(schedule.type().equalsIgnoreCase("axlPeriodic")) {
        type = AXLINCREMENTAL;
      }else{
        type = MAJOR;
      }
    }

    public long decrement() {

      _time -= tickUnit;
      return _time;
    }

    public int getType() {
      return type;
    }

    public void updateWakeUpTime() {

      Date currentTime = new Date();
      // Remaining time is the next scheduled time minus now, in ms. For example, a next time of
      // 02:00:00 at 01:59:30 gives 30000, which is 30 ticks of 1000 ms. updateSchedule wraps this
      // call and logs any exception, leaving _time unchanged.
      _time = schedule.nextScheduledTime(currentTime).getTime() - currentTime.getTime();
    }

    public void updateSchedule() {
      try {
        updateWakeUpTime();
      } catch (Exception ex) {
        _tracer.error("Exception occurred while computing new schedule: " + ex);
        _tracer.error(_tracer.getStackTrace(ex));
      }
    }
  } // class ScheduleTracker 

  public class FireDiscoveryThread extends Thread {

    /**
     * This is a lock and set of flags separate from the outer scheduler's, so fire calls never
     * wait on a running tick.
     */
    private byte[] syncHandle = new byte[0];
    private boolean _close = false;
    private boolean incremental = false;
    private boolean major = false;
    private boolean axlincremental = false;
    
    public FireDiscoveryThread() {
      super("CER Fire Discovery Thread");
    }

    public void run() {
      while (!_close) {
        try {
          boolean checkDiscoveryState = false;
          boolean majorDisc = false;
          boolean incrementalDisc = false;
          synchronized (syncHandle) {
            // The worker waits only when no flag is set, so a request raised before it reaches
            // wait is not lost.
            if (!major && !incremental && !axlincremental) {
              syncHandle.wait();
            }

            if (_close) {
              return;
            }
            
            // Major takes precedence over incremental. Every other case goes to the AXL branch.
            // All three flags are then cleared, so a lower-priority request pending alongside the
            // chosen one is dropped.
            if (major) {
              majorDisc = true;
            } else if (incremental) {
              incrementalDisc = true;
            }
            
            major = false;
            incremental = false;
            axlincremental = false;
          }
          if (majorDisc) {
            if (Aggregator.instance().checkForJabberImplementation()) {
              if (Aggregator.instance().checkAnyDiscoveryinProgress()) {
                checkDiscoveryState = true;
              }
            } else {

              // Any nonzero engine state counts as busy.
              int state = Aggregator.instance().getDiscoveryState();

              if (state != 0) {
                checkDiscoveryState = true;
              }
            }
            // While another discovery is running, the flag is set again and the thread sleeps five
            // seconds. The next loop sees the flag and retries without waiting.
            if (checkDiscoveryState) {
              major = true;
              sleep(5000);
            } else {
              Aggregator.instance().startMajorDiscovery();
            }
          } else if (incrementalDisc) {

            int state = Aggregator.instance().getDiscoveryState();

            if (state != 0) {
              incremental = true;
              sleep(5000);
            } else {
              Aggregator.instance().startIncrementalDiscovery();
            }
         
          } else {
            int state = Aggregator.instance().getDiscoveryState();
            _tracer.info("Current Engine state is : " + state);
            // With the Jabber implementation, only state 1 delays AXL incremental discovery;
            // otherwise any nonzero state does.
            if (Aggregator.instance().checkForJabberImplementation()) {
              if (state == 1) {
                checkDiscoveryState = true;
              }
            } else {
              if (state != 0) {
                checkDiscoveryState = true;
              }

            }
            if (checkDiscoveryState) {
              axlincremental = true;
              sleep(5000);
            } else {
            // check for version and CUCM information before triggering AXL incremental disco
             if(isCucmCompatable()) { 
                 // The discovery starts only when isCucmCompatable finds a supported version and
                 // at least one cluster.
                 Aggregator.instance().startAXLIncrementalDiscovery(); 
             }else{
               _tracer.info("AXL incremental discovery not triggered as cucm version or cucm info is comapatable");
             }
            }
          }
        } catch (Exception e) {
          // Exceptions are logged and the loop continues, so one failed start does not end the
          // worker.
          _tracer.error(_tracer.getStackTrace(e));

        }
      }
    }
    
    /**
     * Each fire method sets its flag under the worker's lock and wakes it.
     */
    public void fireMajorDiscovery() {
      synchronized (syncHandle) {
        major = true;
        syncHandle.notifyAll();
      }
    }

    public void fireIncrementalDiscovery() {
      synchronized (syncHandle) {
        incremental = true;
        syncHandle.notifyAll();
      }
    }
    
    //sends signal to trigger AXL incremental discovery thread
    public void fireAXLIncrementalDiscovery() {
      synchronized (syncHandle) {
        axlincremental = true;
        syncHandle.notifyAll();
      }
    }

    /**
     * Setting _close under the lock and notifying lets run return at its _close check instead of
     * waiting forever.
     */
    public void cleanUp() {
      synchronized (syncHandle) {
        _close = true;
        syncHandle.notifyAll();
      }
    }
  } // class FireDiscoveryThread

  public DiscoveryScheduler() {
    this(1000);
  }

  /**
   * The worker starts here, but the caller must start this scheduler thread itself.
   */
  public DiscoveryScheduler(int tickUnit) {
    super("Discovery Scheduler Thread");
    this.tickUnit = tickUnit;

    thread = new FireDiscoveryThread();
    thread.start();
  }

  public void addScheduleList(AbstractSchedule schedule) {

    ScheduleTracker tracker = new ScheduleTracker(schedule);
    _tracer.info("Discovery Type from schedule list:  "+ tracker.getType());
    scheduleList.put(new Integer(tracker.getType()), tracker);
  }

  protected void updateSchedule() {

    Enumeration e = scheduleList.elements();
    while (e.hasMoreElements()) {
      ScheduleTracker tracker = (ScheduleTracker) e.nextElement();

      tracker.updateSchedule();
    }
  }

  /**
   * Sets the flag without taking the lock or notifying, so it takes effect at the end of the next
   * tick.
   */
  public void updateScheduleList() {
    updateSchedule = true;
  }

  public void run() {

    while (!_close) {
      synchronized (syncHandle) {
        try {
          // Times out after one tick. A notify from cleanUp or setUpdateSchedule ends the wait
          // early, so that tick can be shorter than tickUnit.
          syncHandle.wait(tickUnit);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }

        if (!_close) {
          updateTicks();
        }
      }
    }
  }

  protected void updateTicks() {

    ScheduleTracker majorTracker = (ScheduleTracker) scheduleList.get(new Integer(MAJOR));
    ScheduleTracker incTracker = (ScheduleTracker) scheduleList.get(new Integer(INCREMENTAL));
    ScheduleTracker axlincTracker = (ScheduleTracker) scheduleList.get(new Integer(AXLINCREMENTAL));
    // The major tracker is decremented on every path, the incremental tracker on every path, and
    // the AXL tracker first. Priority is major, then incremental, then AXL, and only fired
    // trackers are reset. For example, if AXL and incremental are both due but major is not,
    // incremental fires. AXL stays at or below zero and fires on the next tick if major is still
    // not due.
    long time = axlincTracker.decrement();  
    
     if (time <= 0) {
      
      time = incTracker.decrement();
      if (time <= 0) {
      
      time = majorTracker.decrement();

      if (time <= 0) {
        _tracer.info("Major discovery scheduled:");
        // The threshold check runs before major and incremental fires but not before AXL fires.
        Aggregator.instance().discoveryThresholdTimeCheck();
        thread.fireMajorDiscovery();

        // A major fire also resets the incremental tracker, so incremental discovery does not
        // follow straight after it.
        majorTracker.updateWakeUpTime();
        incTracker.updateWakeUpTime();
      } else {
        _tracer.info("Incremental discovery scheduled:");
        Aggregator.instance().discoveryThresholdTimeCheck();
        thread.fireIncrementalDiscovery();
        incTracker.updateWakeUpTime();
      }
      }else{
        
        time = majorTracker.decrement();
        
        if (time <= 0) {
        _tracer.info("Major discovery scheduled:");
        Aggregator.instance().discoveryThresholdTimeCheck();
        thread.fireMajorDiscovery();

        majorTracker.updateWakeUpTime();
       }else{
        _tracer.info("AXLIncremental discovery scheduled:");
        thread.fireAXLIncrementalDiscovery();
        axlincTracker.updateWakeUpTime();
        }
      }
        
     }else {
       time = incTracker.decrement();
       if (time <= 0) {
         time = majorTracker.decrement();
         
         if (time <= 0) {
           _tracer.info("Major discovery scheduled:");
           Aggregator.instance().discoveryThresholdTimeCheck();
           thread.fireMajorDiscovery();

           majorTracker.updateWakeUpTime();
           incTracker.updateWakeUpTime();
         } else {
           _tracer.info("Incremental discovery scheduled:");
           Aggregator.instance().discoveryThresholdTimeCheck();
           thread.fireIncrementalDiscovery();
           incTracker.updateWakeUpTime();
         }
       } else {
         time = majorTracker.decrement();

         if (time <= 0) {
           _tracer.info("Major discovery scheduled:");
           Aggregator.instance().discoveryThresholdTimeCheck();
           thread.fireMajorDiscovery();

           majorTracker.updateWakeUpTime();
         }}
     }

    // Runs after the tick's countdown and recomputes every tracker from its schedule.
    if (updateSchedule) {
      updateSchedule();
      updateSchedule = false;
    }
  }

  public void cleanUp() {

    synchronized (syncHandle) {
      _close = true;
      thread.cleanUp();
      syncHandle.notifyAll();
    }
  }

  /**
   * Sets the flag under the lock and wakes the wait, so the reset happens on an immediate extra
   * tick.
   */
  public void setUpdateSchedule() {
    _tracer.info("Setting UpdateSchedule flag. Will reset major and incremental schedules!");
    synchronized (syncHandle) {
      updateSchedule = true;
      syncHandle.notifyAll();
    }
  }
  
  /**
   * The check needs SupportedCCMVersion to parse as at least 11.5 and at least one cluster for the
   * chosen engine id. Any exception, such as a non-numeric version, yields false.
   */
  public boolean isCucmCompatable(){ 
  _tracer.info("Inside  isCucmCompatable");
  String disEngID="";
  boolean cucmPresent = false;
  Object[] discEngines = null;
  Enumeration en = null;
 
    discEngines = Aggregator.instance().getArrayOfEngineList();

    // Each pass overwrites disEngID, so the last engine's id is used. An empty array leaves the id
    // as "".
    for (int i = 0; i < Array.getLength(discEngines); i++) {
      DiscoveryEngineParams engine =
        (DiscoveryEngineParams) discEngines[i];
      disEngID = engine.getEngineId();
    }

    String ccmVersion ="" ;
    try{
    CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
     ccmVersion = sysParamMgr.getSystemParameter("SupportedCCMVersion");
    
       en= E911CCMClusterManager.instance().ccmClusterList(disEngID);
                 
                  if (en.hasMoreElements())
                  {
                      _tracer.info("cucm list has more elements  ");
                      cucmPresent = true;
                  }else{
                      _tracer.info("AXLIncremental discovery stoped since CUCM list is not available");
                      cucmPresent = false;
                 }
      // For example, "12.5" passes and "10.5" fails; a value that cannot be parsed goes to the
      // catch and returns false.
      if(Double.parseDouble(ccmVersion) >= 11.5){
        if(cucmPresent){
          return true;
        }else{
          return false;
         }
      }else{
        return false;
      }
    }catch(Exception e){
      _tracer.error(_tracer.getStackTrace(e));
      return false;
    }
  }

}

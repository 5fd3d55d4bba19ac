/*
 * Runs a timer thread that counts down to the next fixed ALI update time and, when it is due,
 * wakes a separate worker thread that pushes newly created ELIN records to Intrado as TN update
 * requests. The timer loop waits on syncHandle for up to tickUnit milliseconds per tick and
 * subtracts tickUnit from the tracker's remaining time. At zero or below it signals
 * FireALIUpdateThread and recomputes the wait from the FixedSchedule. The worker blocks on its own
 * monitor until signalled, then runs doBulkTNUpdate, which builds, sends and parses one request
 * per qualifying ELIN and records the outcome as that ELIN's ALI update status plus an ERL audit
 * trail. A tracker must be registered with addScheduleList before the first tick, and cleanUp
 * stops both threads.
 */
package com.cisco.e911.vui.aliSchedule;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.systemadmin.intrado.IntradoZoneParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.SAXException;

public class ALIUpdateScheduler extends Thread {
  private static E911TracerLog _tracer = E911AdminModel.getTracer();
  /**
   * Key under which the tracker is stored in scheduleList; ScheduleTracker's type also defaults to
   * this same 0 when the schedule type isn't "Fixed".
   */
  private static final int _INTRADOALIUPDATE = 0;
  /**
   * Zero-length array used only as a monitor: the tick loop waits on it, and cleanUp and
   * setUpdateSchedule notify it to cut a wait short.
   */
  private byte[] syncHandle = new byte[0];
  /**
   * Tick length in milliseconds; it is both the wait timeout and the amount each tick subtracts
   * from the tracker's remaining time.
   */
  private int tickUnit = 1000;
  
  private boolean _close = false;
  /**
   * Maps an Integer type to its ScheduleTracker; since every tracker ends up with type 0, adding a
   * schedule replaces the previous one.
   */
  private Hashtable scheduleList = new Hashtable();
  /**
   * Set by updateScheduleList or setUpdateSchedule; on the next tick all trackers recompute their
   * wake-up time and the flag is cleared.
   */
  private boolean updateSchedule = false;
  private FireALIUpdateThread thread = null;
  private static ALIUpdateScheduler _instance= null;
  /**
   * Set when getInstance creates the instance; the worker consumes it on its first signal and
   * skips that upload, so a fresh start does not push data at once.
   */
  private static boolean newNode = false;
  
  /**
   * Lazily creates the shared instance under the class lock; only this path sets newNode.
   */
  public synchronized static ALIUpdateScheduler getInstance(){
    if(_instance== null){
        _instance= new ALIUpdateScheduler();  
        newNode = true;
    }
    return _instance;
  } 
  
   /**
    * Holds the milliseconds left until one schedule's next update and recomputes that value from
    * the FixedSchedule after each firing.
    */
   public class ScheduleTracker {
      long _time = 0;
      int type;
      FixedSchedule schedule = null;
      
      public ScheduleTracker(FixedSchedule schedule) {
         this.schedule = schedule;
         // A 60 ms start means the first tick (1000 ms by default) takes the count to -940, so the
         // update fires on the very first tick and the real wait is computed right after; with
         // newNode set, that first fire is only logged.
         this._time = 60L;
         // Any other type leaves type at its default 0, which is the same key.
         if (schedule.type().equals("Fixed")) {
            type = ALIUpdateScheduler._INTRADOALIUPDATE;
         }
      }
      
      /**
       * Subtracts one tick; the tracker is due once the result reaches zero or below.
       */
      public long decrement() {
         _time -= tickUnit;
         return _time;
      }
      
      public int getType() {
         return type;
      }
      
      /**
       * Stores the gap in milliseconds from now to the schedule's next time; e.g. now 01:59:30 and
       * next 02:00:00 give 30000, which with 1000 ms ticks fires after 30 ticks.
       */
      public void updateWakeUpTime() {
        Date currentTime = new Date();
        _time = schedule.nextScheduledTime(currentTime).getTime()-currentTime.getTime();
      }
      
      /**
       * Same as updateWakeUpTime but logs any exception instead of throwing, so one bad schedule
       * can't stop the recompute loop; _time then keeps its old value.
       */
      public void updateSchedule() {
         try {
            updateWakeUpTime();
         } catch (Exception e) {
           _tracer.error("Exception occurred while computing new schedule: "+e);
           _tracer.error(_tracer.getStackTrace(e));
         }
      }
   }
   
  /**
   * Worker that runs doBulkTNUpdate off the timer thread; fireALIUpdate returns at once, so a long
   * upload doesn't hold up the ticks.
   */
  public class FireALIUpdateThread extends Thread {
    private byte[] syncHandle = new byte[0];
    private boolean _close = false;
    /**
     * Pending-signal flag: a fire that arrives while the worker is busy sets it, so the next loop
     * skips the wait instead of losing the signal; several fires during one upload collapse into
     * one run.
     */
    private boolean scheduledTime = false;
  
    public FireALIUpdateThread() {
      super("CER ALI Update Fire  Thread");
      
    }
    
    public void run() {
      while (!_close) {
        try {
          synchronized(syncHandle) {
            // Waits only when no signal is pending; after waking, _close is checked before the
            // flag is consumed, so cleanUp wins over a pending fire.
            if (!scheduledTime) { 
               syncHandle.wait();
            }
            if (_close)
              return;
            // Cleared under the lock before the upload starts, so a fire that arrives during the
            // upload is kept for the next pass.
            scheduledTime = false;
          }
          // The first signal after getInstance created the instance is consumed here without an
          // upload.
          if (!newNode) {
             _tracer.info("Scheduled ALI Update to Intrado !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
             // we got notified that a schedule ALI Update has occurred
             doBulkTNUpdate();
             _tracer.info("Scheduled ALI Update to Intrado completed");
          } else {
            _tracer.info("No Scheduled ALI Update to Intrado during Initilization"); 
            newNode = false;
          }
        } catch (Exception e) {
          // Any failure is logged and the loop goes back to waiting, so one bad run doesn't end
          // the worker.
          _tracer.info("Exception during Scheduled ALI Update to Intrado");
           _tracer.error(_tracer.getStackTrace(e));
        } 
      }
    }
    
    /**
     * Called from the timer thread; it only sets the flag and wakes the worker, which does the
     * upload itself.
     */
    public void fireALIUpdate() {
      synchronized(syncHandle) {
        scheduledTime = true;
        syncHandle.notifyAll();
      }
    }
    
    /**
     * Ends the worker after its current upload, if any; the wait is woken so run sees _close and
     * returns.
     */
    public void cleanUp() {
      synchronized(syncHandle) {
        _close = true;
        syncHandle.notifyAll();
      }
    }          
  }  
   
   
   public ALIUpdateScheduler() {
    this(1000);
  }
  
  /**
   * Starts only the worker; this scheduler's own run loop begins when a caller calls start() on
   * it.
   */
  public ALIUpdateScheduler(int tickUnit) {
    super("CER ALI Update Scheduler Thread");
    this.tickUnit = tickUnit;
    thread = new FireALIUpdateThread();
    thread.start();
  }

  
  /**
   * Wraps the schedule in a tracker whose countdown starts at 60 ms and stores it under its type,
   * replacing any tracker already there.
   */
  public void addScheduleList(FixedSchedule schedule) {
     ScheduleTracker tracker = new ScheduleTracker(schedule);
     _tracer.info(" Type from schedule list:  "+tracker.getType());
     scheduleList.put(new Integer(tracker.getType()), tracker);
  }

  /**
   * Recomputes every tracker's wait from the current time; it is called from the tick loop while
   * syncHandle is held.
   */
  protected void updateSchedule() {
    for (Enumeration e = scheduleList.elements() ; e.hasMoreElements() ;) {
      ScheduleTracker tracker = (ScheduleTracker) e.nextElement();
      tracker.updateSchedule();
    }
     
     
  }
  
  /**
   * Sets the flag without taking the lock or waking the loop, so the recompute happens on the next
   * regular tick; setUpdateSchedule also wakes the loop.
   */
  public void updateScheduleList() {
    updateSchedule = true;
  }

  /**
   * Each pass waits up to tickUnit ms on syncHandle and, unless closed, processes one tick while
   * still holding the lock; an interrupt is printed and the loop carries on.
   */
  public void run() {
    while(!_close) {
      synchronized(syncHandle) {                            
        try {
          syncHandle.wait(tickUnit);
        } catch (InterruptedException e) {
          System.out.println(e.getMessage());
          e.printStackTrace();
        }
        // Re-checked after the wait, so the notify from cleanUp doesn't trigger one last tick.
        if (!_close)
          updateTicks();
      }
    }
  }

  protected void updateTicks() {
    // Requires a tracker under key 0; without one, get returns null and the decrement below fails.
    ScheduleTracker majorTracker = (ScheduleTracker) scheduleList.get(new Integer(_INTRADOALIUPDATE));
    long time = majorTracker.decrement();
    // At zero or below the worker is signalled, and the countdown restarts from the schedule's
    // next time.
    if (time <= 0) {
       _tracer.info("ALI Update scheduled:");
       thread.fireALIUpdate();
       majorTracker.updateWakeUpTime();
    }
    // Runs after the firing check, so a pending recompute also replaces the wake-up time that was
    // just set above.
    if (updateSchedule) {
      updateSchedule();
      updateSchedule = false;
    }
  }

  /**
   * Stops the worker and this loop; the notify cuts the current wait short, and run exits on its
   * _close check.
   */
  public void cleanUp() {
    synchronized(syncHandle) {
      _close = true;
      thread.cleanUp(); 
      syncHandle.notifyAll();
    }
  }
  
  /**
   * Unlike updateScheduleList, this wakes the tick loop at once; the woken pass runs updateTicks,
   * which then recomputes every tracker's wait.
   */
  public void setUpdateSchedule() {
    _tracer.info("Setting UpdateSchedule flag. Will reset ALI Update schedules!");
    synchronized(syncHandle) {
      updateSchedule = true;
      syncHandle.notifyAll();     
    }
  }
  
   /**
    * For every Intrado ERL, reads its shared ALI fields and its ANI mappings, then sends an insert
    * TN update for each ELIN still in the created-but-not-updated state; ELINs in any other state
    * are logged and left alone.
    */
   public void doBulkTNUpdate() {
        _tracer.info("doBulkTNUpdate ");
        String[] aliData = new String[1];
        String[] aniList = new String[0];
        Enumeration zoneList = null;
        
        _tracer.debug("Inside ALIUPdateManager.loadAllALIData()");

        try {
          // The ERL list is fetched with a null argument; an E911AdminException from here, or any
          // one not caught inside the loop, reaches the outer catch and ends the whole run.
          zoneList = 
          (E911ZoneManager.instance().getIntradoERLList((String)null)).elements();

          // Go through each zone
          while (zoneList.hasMoreElements()) 
          {
             IntradoZone zone = (IntradoZone)zoneList.nextElement();
              _tracer.debug("Intrado Zone is " + zone.toString());
            
              // Get the Intrado ALI data that is common to all ANIs in this zone
              try{
                // ALI data is read once per zone and reused for every ELIN in it; a failure skips
                // the whole zone.
                aliData = zone.getALIInfo();
                _tracer.debug("aliData is " + aliData.toString());
              }
              catch(E911AdminException ex)
              {
                  _tracer.info("Failed to get Intrado Zone ALI parameters :" +ex.getMessage());
                  continue;
              }
            // Get all the ANIs in this zone.
              try{
                // Without the mapping list the zone is skipped too.
                aniList = zone.getANIRoutePaternMappingList();
                _tracer.debug("ANI-RP List is " + aniList.toString());
              }
              catch(E911AdminException ex)
              {
                  _tracer.info("Failed to read Intrado Zone Attributes :" +ex.getMessage());
                  continue;
                  
              }                  

                _tracer.info("length of aniList = "+aniList.length);
                TNUpdateRequest requestMsg = null;
                
                for(int i=0; i<aniList.length ; i++ ) {              
                    _tracer.info("Iteration :"+i);
                    requestMsg = null;
                    String[] tokens = new String[0];

                    // Each entry has the form "<route pattern>--<ELIN>"
                    try {
                      // E.g. "1000--2000" splits to ["1000","2000"] and tokens[1] is the ELIN
                      // 2000; an entry with no "--" gives one element, so tokens[1] throws and the
                      // entry is skipped.
                      tokens =  aniList[i].split("--");
                      _tracer.info(" ELIN : "+tokens[1]);
                    } catch (Exception ex) {
                      System.out.println(ex.getMessage());
                      ex.printStackTrace();
                      _tracer.info("Regular expression syntax invalid ELIN");
                      continue;
                    }


                    IntradoELINDetails elinObj =  IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                    // Only ELINs never uploaded are sent, so ELINs marked successful or failed by
                    // an earlier run are not resent here.
                    if(elinObj.getALIUpdateStatus() == IntradoELINDetails._CREATED_BUT_NOT_UPDATED){                        
                        
                        try {
                            // ...construct requestMsg here
                            requestMsg = new TNUpdateRequest();
                            _tracer.info("Request message formed for : "+tokens[1]);

                            // Maps the zone's raw ALI strings into the named fields that the
                            // setters below use.
                            IntradoZoneParams zoneData = IntradoERLManager.arrangeFields(aliData);
                            _tracer.debug("IntradoZoneParams for ELIN " + tokens[1] + zoneData.toString());
                            // "I" is the insert function code used for every request; CPN and MTN
                            // both carry the ELIN.
                            requestMsg.setFoc("I");
                            requestMsg.setCpn(tokens[1]);
                            _tracer.debug(" _focInsert "+ "I" + " CPN "+ tokens[1]);
                            requestMsg.setHno(zoneData.houseNumber);
                            requestMsg.setStn(zoneData.streetName);
                            _tracer.debug(" zoneData.houseNumber "+ zoneData.houseNumber + " zoneData.streetName "+ zoneData.streetName);
                            requestMsg.setMcn(zoneData.communityName);
                            requestMsg.setSta(zoneData.state);
                            _tracer.debug( " zoneData.communityName "+ zoneData.communityName + " zoneData.state" + zoneData.state);
                            requestMsg.setNam(zoneData.customerName);
                            requestMsg.setCls(zoneData.classofService);
                            _tracer.debug( " zoneData.customerName "+ zoneData.customerName + " zoneData.classofService "+ zoneData.classofService);
                            requestMsg.setTys(zoneData.typeofService);
                            requestMsg.setMtn(tokens[1]);
                           _tracer.debug( " zoneData.typeofService "+ zoneData.typeofService + " MTN "+ tokens[1]);
                            requestMsg.setCpf(zoneData.companyID);
                            requestMsg.setZip(zoneData.zipCode);
                           _tracer.debug( " CPF "+ zoneData.companyID + " zoneData.zipCode "+ zoneData.zipCode);

                            // Optional fields are set only when non-null and not blank, so empty
                            // values are left out of the request; the fields above are always set.
                            if (zoneData.houseNumberSuffix != null &&
                                zoneData.houseNumberSuffix.trim().length()>0){
                                requestMsg.setHns(zoneData.houseNumberSuffix);
                            }
                            if (zoneData.prefixDirectional != null &&
                                zoneData.prefixDirectional.trim().length()>0){
                                requestMsg.setPrd(zoneData.prefixDirectional);
                            }
                            if (zoneData.location != null &&
                                zoneData.location.trim().length()>0){
                                requestMsg.setLoc(zoneData.location);
                            }
                            if (zoneData.streetSuffix != null &&
                                zoneData.streetSuffix.trim().length()>0){
                                requestMsg.setSts(zoneData.streetSuffix);
                            }
                            if (zoneData.postDirectional != null &&
                                zoneData.postDirectional.trim().length()>0){
                                requestMsg.setPod(zoneData.postDirectional);
                            }
                            if (zoneData.orderNo != null &&
                                zoneData.orderNo.trim().length()>0){
                                requestMsg.setOrd(zoneData.orderNo);
                            }
                            if (zoneData.customerCode != null &&
                                zoneData.customerCode.trim().length()>0){
                                requestMsg.setCus(zoneData.customerCode);
                            }
                            if (zoneData.comments != null &&
                                zoneData.comments.trim().length()>0){
                                requestMsg.setCmt(zoneData.comments);
                            }
                            if (zoneData.tarCode != null &&
                                zoneData.tarCode.trim().length()>0){
                                requestMsg.setTar(zoneData.tarCode);
                            }

                            // Builds the message from the fields set; a tag or message error skips
                            // this ELIN and leaves its status unchanged.
                            requestMsg.constructRequest();
                            _tracer.debug("TN Update Request constructed");

                        } catch (InvalidVUITagException ex) {
                            _tracer.error(_tracer.getStackTrace(ex));
                            continue;
                        } catch (InvalidVUIMessageException ex) {
                            _tracer.error(_tracer.getStackTrace(ex));
                            continue;
                        }
                       
                        
                        // Send request to Intrado
                        String requestStr = "";
                        String response = "";
                        
                        
                        // Serialize the request into a string.
                        try{
                        // A serialization failure skips the ELIN; its status stays
                        // created-but-not-updated, so the next run tries it again.
                        requestStr = requestMsg.getRequestAsString();
                        _tracer.debug("Request message:\n\n"+requestStr);                        
                        } catch(java.io.IOException ex){
                            _tracer.error("Encountered IOException while serializing request to Intrado");
                            _tracer.error(ex.getMessage());
                            _tracer.debug(_tracer.getStackTrace(ex));
                            continue;
                            
                        }
                            
                        VUIConnectionParams params;
                        VUIConnection conn = null;         
                        
                        try {
                            // Create and initialize connection object.
                            params = new VUIConnectionParams();
                            // A new connection is opened per ELIN from the configured URL; any
                            // send failure skips the ELIN without touching its status, so it is
                            // retried on the next scheduled run.
                            conn = new VUIConnection(params.getURL());
                            response = conn.sendRequest(requestStr);
                            _tracer.debug("Response message:\n\n"+response);
                        } catch (VUIConnectException ex) {
                            System.out.println(ex.getMessage());
                            ex.printStackTrace();

                            _tracer.error("Encountered VUIConnectException while sending request to Intrado");
                            continue;
                        } catch (MalformedURLException ex) {
                            System.out.println(ex.getMessage());
                            ex.printStackTrace();

                            _tracer.error("Encountered MalformedURLException while sending request to Intrado");
                            continue;
                        } catch (E911AdminException ex) {
                            System.out.println(ex.getMessage());
                            ex.printStackTrace();

                            _tracer.error("Encountered E911AdminException while sending request to Intrado");
                            continue;
                        }
                        finally
                        {
                            // Runs on success and on every caught failure, so each connection is
                            // closed before the loop continues.
                            if (conn != null) {
                                conn.closeConnection();
                            }
                        }                
                    
                        // Parse the response.
                        TNUpdateResponse responseMsg = null;
                        
                        try{
                            // Every parse failure caught below marks the ELIN as uploaded with
                            // errors but writes no audit trail.
                            responseMsg = TNUpdateResponse.parseResponse(response);                

                            // Log the response information.
                             _tracer.debug(zone.getZoneName() + " / " + responseMsg.getCPN().getValue());
                            _tracer.debug( "Response Code : " + responseMsg.getResponseCode() + " Response Message : " + responseMsg.getResponseMessage() );

                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                                             
                            // A response code of 0 means success; any other code is stored as
                            // uploaded with errors.
                            if(responseMsg.getResponseCode() == 0){
                                elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_SUCCESSFULLY);
                            } else { // non zero response
                                /* Save Intrado elin with failureStatus */
                                elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                            }

                            String auditTrailMessage = "TNUpdated returned status - "+responseMsg.getResponseMessage();
                                    
                            Date d = new Date();
                            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);

                            // The audit entry is pipe-separated key=value pairs, e.g.
                            // ChangedBy=SYSTEM|ChangeTime=<long date and
                            // time>|AboutChange=TNUpdated returned status - <response message>.
                            String auditTrail = new StringBuilder()
                                .append("ChangedBy=")
                                .append("SYSTEM")
                                .append("|")
                                .append("ChangeTime=")
                                .append(df.format(d))
                                .append("|")
                                .append("AboutChange")
                                .append("=")
                                .append(auditTrailMessage).toString();                                
                                    
                            
                            // Save the audit trail.
                            try {
                                // A failed audit save only logs a warning; the status update above
                                // has already been made.
                                E911AdminModel.addIntradoERLAuditTrail(zone.getZoneName(), auditTrail);
                            } catch (E911AdminException e1) {
                                _tracer.warning("Failed to Save ERL Audit Trail: " + e1.getMessage());
                            }
                            
                        } catch(ErrorResponseException ex){

                            _tracer.error("Encountered ErrorResponseException");
                            _tracer.error(ex.getMessage());
                            _tracer.debug(_tracer.getStackTrace(ex));
                            
                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                            
                            elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                        } catch(SAXException e){
                            _tracer.error("Encountered SAXException while parsing response from Intrado");
                            _tracer.error(e.getMessage());
                            _tracer.debug(_tracer.getStackTrace(e));
                            
                            
                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                            
                            elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                        } catch(IOException e){
                            _tracer.error("Encountered IOException while parsing response from Intrado");
                            _tracer.error(e.getMessage());
                            _tracer.debug(_tracer.getStackTrace(e));

                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                            
                            
                            elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                        }
                        catch(com.cisco.e911.vui.messages.InvalidVUIMessageException ex){
                            System.out.println(ex.getMessage());
                            ex.printStackTrace();

                            _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
                           
                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                            
                            elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                        }
                        catch(com.cisco.e911.vui.tags.InvalidVUITagException ex){
                            System.out.println(ex.getMessage());
                            ex.printStackTrace();

                            _tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
                            
                            IntradoELINDetails elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
                            elinDetails.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                            
                            }

                    } else { // if elin is not in 0 create status
                         _tracer.info(" ELIN not in newly created state "+tokens[1]);
                    }
                }                   
           }
           
            
        } catch (E911AdminException  e) {
          // Zones after the failing one are not processed in this run; they wait for the next
          // scheduled fire.
          System.out.println(e.getMessage());
          e.printStackTrace();

          _tracer.error("Encountered Exception during doBulkTNUpdate to Intrado");
        }                
    }
}

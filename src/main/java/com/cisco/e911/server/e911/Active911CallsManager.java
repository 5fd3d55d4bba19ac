/*
 * Keeps the server's list of active emergency calls, each tied to a route pattern and an ANI, and
 * keeps it in step with a stored copy and with the peer server of the group. On the active server
 * the constructor loads the timeout, merges stored calls and starts three threads. DbWriter
 * rewrites the stored list every 15 seconds when it differs or calls are pending, sends it to the
 * peer, then writes pending calls to the history table and the CSV logger. ActiveCallTimerThread
 * every 1800 seconds drops idle allotted patterns and expired calls and merges stored calls again,
 * while CallHistoryTableCapacityChecker raises a daily flag that makes DbWriter delete old history
 * rows. A passive server forwards new calls to the active one and replaces its whole list from
 * records passed to refreshActiveCallsFromPeer; the list, the pending queue, the allotments, the
 * timeout and the flag are guarded by the manager's monitor, while _callInfo has its own lock.
 */
package com.cisco.e911.server.e911;

import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911CallHistoryManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.main.SubsystemIf;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManagerIf;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.InvalidParameterException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Singleton Class that manages all active calls on a CER server.
 * It provides operations to add and delete calls from active calls list.
 * It writes the active call information in the db writer thread and
 * runs active call timer thread to clean up calls that are expired.
 * It also manages the Call History writer thread which writes call
 * information to call history table in the database
  */

public class Active911CallsManager {
  public static final Class _Class = Active911CallsManager.class;

  /**
   * Fallback used by getDefaultCallTimeout when the stored timeout is zero, negative or
   * unreadable; 180 minutes becomes 10,800,000 ms once the callers convert it.
   */
  public static final int _ACTIVE_CALL_TIMEOUT = 180; // in minutes
  // time interval at which the active calls timer task will scan through active
  // calls and delete timed-out entries
  public static final int _ACTIVE_CALL_TIMEOUT_CHECK_INTERVAL = 1800; // seconds

  //Writer sleeps for 15 seconds before attempting to get entries that
  //are to be written into call history table in the db
  // the active calls list in the db is rewritten when its size differs from
  // the number of active calls or when new calls are pending
  public static final int _CALLINFO_DB_WRITER_INTERVAL = 15; // seconds

  /**
   * Read by CallHistoryTableCapacityChecker as its sleep length in days.
   */
  public static final int _CALLHISTORY_CAPACITY_CHECKER_INTERVAL = 1; // in DAYS
  /**
   * 1,800,000 ms; allotted route patterns whose allotment time is at least this old are dropped by
   * purgeAllottedRPsList.
   */
  public static final int _TIME_HALF_AN_HOUR_IN_MS = 1000 * 60 * 30;
  /**
   * The capacity flag is raised once the history table holds at least this plus the buffer, that
   * is 10,100 records.
   */
  public static final int _MAX_CALLHISTORY_RECORDS = 10000;
  /**
   * Serves twice: as the margin above the maximum before the flag is raised, and as the number of
   * records fetched and deleted per makeRoomInCallHistoryTable pass, so one full pass takes 10,100
   * back to 10,000.
   */
  public static final int _MAX_CALLHISTORY_RECORDS_BUFFER = 100;

  // the singleton instance of Active call manager of a CER server
  private static Active911CallsManager _instance = null;
  // vector to hold details of all active calls
  private Vector _activeCalls = new Vector();
  // the time interval (minutes) for which any active call is considered valid
  private int _callRecordTimeout = -1;
  // temporary call details stored by key
  private Hashtable _callInfo = new Hashtable();

  /**
   * Non-null only while a writer thread is meant to run; created on the active server, then
   * stopped and set to null by cleanup, so a later switch to active starts a fresh one.
   */
  private DbWriter _dbWriter = null;
  /**
   * Calls waiting for their history row; while it is non-empty every DbWriter cycle also rewrites
   * the stored active list. An entry leaves only through callDetailsWrittenInDb, after its history
   * write was attempted, and cleanup never empties it.
   */
  private Vector _callsToBeAddedToDb = new Vector();
  /**
   * Entries are strings of the form "RP=<pattern>|Date=<time in the default date-time format>",
   * parsed back by isRoutePatternAllotted, removeRoutePatternFromAllottedList and
   * purgeAllottedRPsList.
   */
  private Vector _allottedRoutePatterns = new Vector(); // route patterns that have been allotted out but not yet being used
  private CallHistoryTableCapacityChecker _historyTableCapacityCheckerThread = null; // bg thread that flags when history table reaches max capacity
  /**
   * Runs expiry, allotment purge and the periodic merge; null on a passive server and after
   * cleanup.
   */
  private ActiveCallTimerThread _activeCallTimerThread = null;
  private E911TracerLog _tracer = null;
  /**
   * Created and initialized when the server is or becomes active; cleanup calls its cleanup but
   * keeps the reference, so serverStatusChangedToActive then skips initialize because the field is
   * non-null.
   */
  private E911CallHistoryLogger _callHistoryLogger = null;
  /**
   * Set by the capacity checker thread, read and cleared by DbWriter; both go through the
   * synchronized accessors so the value is seen across threads.
   */
  private boolean _callHistoryMaxCapacityReached = false;

  /**
   * Runs once, from getInstance under the class lock. On an active server it loads the timeout and
   * merges stored calls at once with the fetch flag false, starts the three threads, and schedules
   * a second merge with the flag true two minutes later; on a passive server no thread starts and
   * the list stays empty until a peer refresh, a merge or a status change fills it.
   */
  private Active911CallsManager() {
    _tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
    if (ServerGroupManager.instance().isActive()) {
      _tracer.info(
          "ActiveCallMgr: Ctor: Active Server, initializing historyLogger and dbWriter");
      resetActive911CallsManager();
      if (_callHistoryLogger == null) {
        _tracer.info("ActiveCallManager: Ctor: initializing historyLogger");
        _callHistoryLogger = E911CallHistoryLogger.getInstance();
        _callHistoryLogger.initialize();
      }
      if (_dbWriter == null) {
        _tracer.info("ActiveCallManager: Ctor: initializing Db Writer thread");
        _dbWriter = new DbWriter();
      }
      if (_historyTableCapacityCheckerThread == null) {
        _tracer.info(
            "ActiveCallMgr: Ctor: initializing History Table Capacity Checker Thread");
        _historyTableCapacityCheckerThread =
            new CallHistoryTableCapacityChecker();
      }
      if (_activeCallTimerThread == null) {
        _tracer.info(
            "ActiveCallManager: Ctor: initializing Active call timer thread");
        _activeCallTimerThread = new ActiveCallTimerThread();
      }
      syncAddActiveCallsWithDbInDelayedMode();
    }
    else {
      _tracer.info("ActiveCallManager: Ctor: Not active Server, no init required...");
    }
  }

  /**
   * Lazy singleton built under the class lock, so concurrent first calls still create one
   * instance; the first caller also pays for the constructor's startup work and thread creation.
   */
  static public synchronized Active911CallsManager getInstance() {
    if (_instance == null) {
      _instance = new Active911CallsManager();
    }
    return _instance;
  }

  /**
   * Synchronized on the manager so a value written by the capacity checker thread is visible to
   * DbWriter.
   */
  private synchronized void setCallHistoryMaxCapacityReached(boolean val) {
    _callHistoryMaxCapacityReached = val;
  }

  private synchronized boolean getCallHistoryMaxCapacityReached() {
    return _callHistoryMaxCapacityReached;
  }

  /**
   * Full cleanup, which also empties the active calls list.
   */
  public void cleanup() {
    cleanup(true);
  }

  /**
   * Stops the threads by setting their stop flags and interrupting them without waiting for them
   * to end, so it never blocks on a thread that is itself waiting for the manager lock; each
   * thread exits when it next reaches its loop test. The fields are nulled so the next switch to
   * active creates new threads.
   */
  public synchronized void cleanup(boolean clearActiveCalls) {
    _tracer.info("Active911CallsManager:Cleaning up Active911CallsManager");
    if (_dbWriter != null) {
      _tracer.info("Active911CallsManager:Stopping Db writer thread...");
      _dbWriter.stopRequested();
      _dbWriter = null;
    }
    if (_historyTableCapacityCheckerThread != null) {
      _tracer.info("Active911CallsManager:Stopping history table capacity checker...");
      _historyTableCapacityCheckerThread.stopRequested();
      _historyTableCapacityCheckerThread = null;
    }
    if (_callHistoryLogger != null) {
      _tracer.info("Active911CallsManager:cleaning up history logger...");
      _callHistoryLogger.cleanup();
    }
    if (_activeCallTimerThread != null) {
      _tracer.info("Active911CallsManager:Stopping active call timer thread...");
      _activeCallTimerThread.stopRequested();
      _activeCallTimerThread = null;
    }
    // Temporary call info and allotments are always dropped; active calls only when
    // clearActiveCalls is true, which the passive switch passes as false so the server keeps its
    // calls.
    _callInfo.clear();
    _allottedRoutePatterns.removeAllElements();

    if (clearActiveCalls) {
      _tracer.info("Active911CallsManager:cleanup: clearing all active calls from cache...");
      clearAllActiveCalls();
    }
  }

  /**
   * Walks the list from the end so removing an element does not shift any index still to be
   * visited. A call is expired when its age is at least the timeout: with 180 minutes, a call
   * placed 10,800,000 ms or more ago is removed and one placed 179 minutes ago stays.
   */
  public synchronized void removeAllExpiredActiveCalls() {
    _tracer.info("Active911CallsManager:Removing all expired calls, if any...");

    if (_activeCalls.size() < 1) {
      return;
    }

    long currTime = (new Date()).getTime();

    // iterate through  activeCalls  and find expired calls
    // now compare with call time in ActiveCallDetails
    for (int i = _activeCalls.size() - 1; i >= 0; i--) {
      Active911CallDetails thisCall = (Active911CallDetails) (_activeCalls.elementAt(i));
      long thisCallTime = thisCall.getCallTime().getTime();
      // The minutes-to-milliseconds product is int arithmetic, so timeouts above 35,791 minutes
      // would overflow; the same conversion appears in initCallRecord and
      // syncAddActiveCallsWithDb.
      if ( (currTime - thisCallTime) >= (getCallRecordTimeout() * 60 * 1000)) {
        _tracer.info("Active911CallsManager:Removing expired call: " +
                     thisCall.format());
        // delete the expired  entry
        _activeCalls.removeElementAt(i);
      }
    }
  }

  /**
   * fetchCallRecordTimeoutFromDb already stores the value, so the outer setCallRecordTimeout finds
   * it unchanged and writes nothing. Allotments are then cleared and stored calls merged with the
   * fetch flag false.
   */
  private synchronized void resetActive911CallsManager() {
    setCallRecordTimeout(fetchCallRecordTimeoutFromDb());
    _allottedRoutePatterns.removeAllElements();
    syncAddActiveCallsWithDb(false);
  }

  /**
   * Ignored with an error log unless the group reports this server active. The merge runs before
   * any thread is created, so the new DbWriter's first rewrite starts from a list that already
   * holds the stored calls; each thread or logger is created only if its field is null.
   */
  synchronized void serverStatusChangedToActive() {
    _tracer.info("ActiveCallsManager: server status changed to active...");
    if ( !ServerGroupManager.instance().isActive()) {
      _tracer.error("ActiveCallsMgr:server changed to active event but server not active...");
      return;
    }

    // sync up active calls with db
    syncAddActiveCallsWithDb(true);

    // start history logger
    if (_callHistoryLogger == null) {
      _tracer.info(
          "ActiveCallsManager: new status is active.Init history logger");
      _callHistoryLogger = E911CallHistoryLogger.getInstance();
      _callHistoryLogger.initialize();
    }
    // start db writer thread
    if (_dbWriter == null) {
      _tracer.info("ActiveCallsManager: new status is active.Init Db Writer thread");
      _dbWriter = new DbWriter();
    }
    if (_historyTableCapacityCheckerThread == null) {
      _tracer.info("ActiveCallsMgr: new status is active. Init History CapacityChecker");
      _historyTableCapacityCheckerThread =
          new CallHistoryTableCapacityChecker();
    }
    // start timer thread
    if (_activeCallTimerThread == null) {
      _tracer.info(
          "ActiveCallsManager: new status is active.Init Active call timer thread");
      _activeCallTimerThread = new ActiveCallTimerThread();
    }
  }

  /**
   * Ignored if the server still reports active. Stops every thread and clears temporary info and
   * allotments but keeps the active calls, then merges in stored calls with the fetch flag true.
   */
  synchronized void serverStatusChangedToPassive() {
    _tracer.info("ActiveCallsManager: server status changed to passive...");
    if (ServerGroupManager.instance().isActive()) {
      _tracer.error("ActiveCallsMgr:server changed to passive event but server not passive...");
      return;
    }

    // clean up all
    cleanup(false);

    // copy info from db
    syncAddActiveCallsWithDb(true);
  }

  /**
   * The merge only adds calls or replaces them with newer ones; it never removes an in-memory
   * call.
   */
  synchronized void processLdapReconnectEvent() {
    _tracer.info("ActiveCallsMgr:LdapReconnectEv: Server restored connexion to net...");

    // add all calls to activeCalls that are in dir but not in active calls list

    _tracer.info("ActiveCallsManager: syncing activeCallsList from directory");
    syncAddActiveCallsWithDb(true);
  }

  /**
   * Not synchronized here because syncAddActiveCallsWithDb takes the manager lock itself; runs
   * only on the primary server of the group.
   */
  public void processBackupChangedToPassiveEvent() {
    if (ServerGroupManager.instance().isPrimaryServer()) {
      syncAddActiveCallsWithDb(true);
    }
  }

  public synchronized int countOfActiveCalls() {
    return _activeCalls.size();
  }

  /**
   * Returns an enumeration over a shallow clone, so callers can iterate while the list changes;
   * the call objects themselves are shared, not copied.
   */
  public synchronized Enumeration getAllActiveCalls() {
    Vector cloned = (Vector)_activeCalls.clone();
    return cloned.elements();
  }

  /**
   * Used by cleanup(true) and by refreshActiveCallsFromPeer before a full reload.
   */
  public synchronized void clearAllActiveCalls() {
    if (_activeCalls != null) {
      _activeCalls.removeAllElements();
    }
  }

  /**
   * Stamps the call with the current time, asks for a history write and leaves the GUID null.
   */
  public Active911CallDetails addCallDetails(E911Zone zone,
                                             String rp,
                                             String ANI,
                                             String callerId,
                                             String mac, String location) {
    return addCallDetails(zone, rp, ANI, callerId, mac, new Date(), true, location);
  }

  /**
   * Like the six-argument form but keeps the given GUID.
   */
  public Active911CallDetails addCallDetails(E911Zone zone,
                                             String rp,
                                             String ANI,
                                             String callerId,
                                             String mac, String location, String guid) {
	return addCallDetails(zone, rp, ANI, callerId, mac, new Date(), true, location, guid);
}

  /**
   * Caller supplies the call time and chooses whether the call is queued for a history write; the
   * GUID is left null.
   */
  public Active911CallDetails addCallDetails(E911Zone zone,
                                             String rp,
                                             String ANI,
                                             String callerId,
                                             String mac,
                                             Date callDate,
                                             boolean writeToDb, String location) {

   return addCallDetails(zone, rp, ANI, callerId, mac, callDate, writeToDb, location, null);

 }

  /**
   * Returns null with no change if rp, ANI or callerId is null; a null mac is stored as "". The
   * returned object is built even when it is not listed because the ANI is empty, and it is still
   * returned after an exception, which is only logged.
   */
  public Active911CallDetails addCallDetails(E911Zone zone,
                                               String rp,
                                               String ANI,
                                               String callerId,
                                               String mac,
                                               Date callDate,
                                               boolean writeToDb, String location, String guid) {

    if ( (rp == null) || (ANI == null) || callerId == null) {
      _tracer.error("ActiveCallsMgr:addCallDetails: null routePtn or null elin or null callerId");
      return null;
    }
 
    _tracer.info("RSM::Printing all the input Parameters:");
    _tracer.info("Active911CallsManager: addCallDetails:Zone=" + zone + " ANI=" + ANI +
                 ", RoutePattern=" + rp + ",CallerID=" + callerId + ",MAC=" + mac+"Location ="+location+",GUID="+guid);

    Active911CallDetails callDetails = new Active911CallDetails(zone, rp, ANI,
        callerId, (mac == null) ? "" : mac, callDate, location);
    callDetails.setGUID(guid);
    try {
      synchronized (this) {
        // Every add path first removes the call on the same non-empty route pattern, so the list
        // holds at most one call per non-empty pattern; calls with an empty pattern are never
        // replaced this way.
        if (!rp.equals("")) {
          deleteCallRecord(rp, writeToDb); // make no change if call doesn't exist
          _tracer.info("deleted call record");
        }
        // An empty ANI keeps the call out of the list, but it is still queued for history below
        // when writeToDb is true.
        if (!ANI.equals("")) {
          _tracer.info("Active911CallsManager: addCallDetails:Adding call details: ANI=" +
                       ANI + ", RoutePattern=" + rp +
                       ",CallerID=" + callerId + ",MAC=" + mac +",GUID="+guid);
          _activeCalls.addElement(callDetails);
        }
        else {
          _tracer.info("ActiveCallsMgr:addCallDetails:Ignoring calldetails-empty ANI(May be Non-PSAP Deployment),RPn=" +
        		  rp);
        }
        // Once a pattern carries a real call its allotment is dropped, so it no longer counts as
        // allotted when patterns are ranked.
        if (!rp.equals("")) {
          removeRoutePatternFromAllottedList(rp);
        }
      }
      // update mapping at either dir or active server depending on type of CER
      if (ServerGroupManager.instance().isActive()) {
        // On the active server the call simply joins the pending list that DbWriter drains.
        if (writeToDb ) {
          synchronized (this) {
            prepareToWriteCallDetailsInDb(callDetails);
          }
        }
      }
      else if (writeToDb) {
        // On a passive server a call meant for the db is forwarded to the active server, which
        // queues it there with writeToDb true. It is queued locally only if the send fails.
        if (!sendCallDetailsToActiveServer(callDetails)) {
          // keep the call to be written to db later
          if (writeToDb) {
            // Queued locally only when forwarding failed. No writer runs while passive, and
            // cleanup leaves the pending list alone, so the entry waits until this server becomes
            // active and a new DbWriter drains it.
            _tracer.info("ActiveCallsMgr:addCallDetails:Passive CER failed to send call details " +
                         "to active CER.Storing this call in list of calls to be written in dir" +
                         "when this passive CER becomes active");
            synchronized (this) {
              prepareToWriteCallDetailsInDb(callDetails);
            }
          }
        }
      }
    }
    catch (Exception e) {
      _tracer.error("Active911CallsManager: Exception in addCallDetails - " + e);
      _tracer.error(_tracer.getStackTrace(e));
    }

    return callDetails;
  }

  /**
   * Peer variant of addCallDetails that runs wholly under the manager lock and never forwards. The
   * zone is looked up by ERL name, with null for an empty name or a failed lookup; the date string
   * is parsed with the default locale's LONG date and LONG time format, and an empty or unparsable
   * date becomes the current time. writeToDb only decides whether the call is queued for history.
   */
  private synchronized Active911CallDetails addCallDetailsFromPeer(String erl,
      String rp,
      String ANI,
      String callerId,
      String mac, String callDate, boolean writeToDb, String location, String guid) {

    if ( (rp == null) || (ANI == null) || callerId == null) {
      _tracer.error("ActiveCallsMgr:addCallDetailsFromPeer: NULL one of: RP or elin or callerId");
      return null;
    }
    Active911CallDetails callDetails = null;
    _tracer.info(
        "ActiveCallsMgr:addCallDetailsFromPeer:rp,ani,mac,callDate,guid:" +
        rp + "," +
        ANI + "," + mac + "," + callDate+","+guid);

    try {
      if (!rp.equals("")) {
        // Peer adds always ask deleteCallRecord for the stored removal too, whatever writeToDb is.
        deleteCallRecord(rp, true); // make no change if call doesn't exist
      }

      E911Zone zone = null;
      try {
        if (!erl.equals("")) {
          zone = E911ZoneManager.instance().getZone(erl, false);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        _tracer.info(
            "ActiveCallsMgr:adCallDetailsFromPeer:  No ERL object for:" + erl);
        zone = null;
      }

      Date recDateObj = null;
      try {
        // convert callDate to date object
        recDateObj = (DateFormat.getDateTimeInstance(DateFormat.LONG,
            DateFormat.LONG)).parse(
            callDate);
      }
      catch (Exception e) {
        _tracer.info("Active911CallsManager: Exception in getting date object - " + e);
        _tracer.info(_tracer.getStackTrace(e));
        recDateObj = null;
      }
      if (recDateObj == null) {
        recDateObj = new Date();
      }
      callDetails = new Active911CallDetails(zone, rp, ANI, callerId,
          (mac == null) ? "" : mac, recDateObj, location);
      callDetails.setGUID(guid);
      if (!ANI.equals("")) {
        _tracer.info(
            "ActiveCallsMgr: addCallDetailsFromPeer: Adding call details for non empty ANI. ANI=" +
            ANI + ", RoutePattern=" + rp);
        _activeCalls.addElement(callDetails);
      }
      else {
        _tracer.error("ActiveCallsMgr: addCallDetailsFromPeer: Ignoring call with empty ANI.RP=" +
                      rp);
      }
      // As in addCallDetails, a call with an empty ANI is still queued here.
      if (writeToDb) {
        prepareToWriteCallDetailsInDb(callDetails);
      }
      if (!rp.equals("")) {
        removeRoutePatternFromAllottedList(rp);

      }
    }
    catch (Exception e) {
      _tracer.error("Active911CallsManager: Exception in addCallDetails - " + e);
      _tracer.error(_tracer.getStackTrace(e));
    }
    return callDetails;
  }

  /**
   * Returns true for a null call, so the caller queues nothing. Otherwise the call's history-node
   * string is sent as a one-element array through the systemUpdateManager subsystem; the result is
   * true only if that send returned without throwing, and a missing subsystem or an exception
   * gives false.
   */
  private boolean sendCallDetailsToActiveServer(Active911CallDetails
                                                callDetails) {
    boolean result = false;
    if (callDetails == null) {
      return true;
    }
    String format = callDetails.formatForHistoryNode();
    _tracer.info("ActiveCallsMgr: sending routed call details to active server: " +
                 format);
    String[] callArray = new String[1];
    callArray[0] = format;

    SubsystemIf systemUpdate = E911Subsystem.getInstance().
        getSubsystemIfForName("systemUpdateManager");
    if (systemUpdate != null) {
      try {
        ( (SystemUpdateManagerIf) systemUpdate).deltaUpdateActiveCallsAtPeer(
            callArray);
        _tracer.info("ActiveCallsMgr: Active Calls sent to peer.");
        result = true;
      }
      catch (Exception ex) {
        ex.printStackTrace();
        _tracer.error(
            "ActiveCallsMgr: Error in sending Active Calls sent to peer.");
      }
    }
    else {
      _tracer.error(
          "ActiveCallsMgr:systemUpdate is null. Error sending Active Calls to peer.");
    }
    return result;
  }

  /**
   * Appends without checking for duplicates; the same call queued twice gets two history writes.
   */
  private synchronized void prepareToWriteCallDetailsInDb(Active911CallDetails
      callDet) {
    if (callDet == null) {
      return;
    }
    _tracer.info("Active911CallsManager:prepareToWriteDetailsInDir:" +
                 callDet.format());
    _callsToBeAddedToDb.addElement(callDet);
  }

  /**
   * Matches by route pattern, call time and calling line id rather than by identity, and removes
   * only the first match; the break leaves index on that match because it skips the loop
   * increment. A null argument or an empty list changes nothing.
   */
  private synchronized void callDetailsWrittenInDb(Active911CallDetails
      callDet) {
    if (callDet == null) {
      return;
    }

    if (_callsToBeAddedToDb.size() < 1) {
      return;
    }
    boolean recFound = false;
    int index = 0;
    Active911CallDetails thisCall = null;
    for (index = 0;
         index < _callsToBeAddedToDb.size() && !recFound;
         index++) {
      thisCall = (Active911CallDetails) (_callsToBeAddedToDb.elementAt(index));
      if (thisCall.getRoutePattern().equals(callDet.getRoutePattern()) &&
          thisCall.getCallTime().equals(callDet.getCallTime()) &&
          thisCall.getCallingLineId().equals(callDet.getCallingLineId())) {
        recFound = true;
        break;
      }
    }
    if (recFound) {
      _tracer.info(
          "ActiveCallsMgr:removing from _callsToBeWrittenToDir:" +
          thisCall.format());
      _callsToBeAddedToDb.removeElementAt(index);
    }
    else {
      _tracer.info("ActiveCallsMgr:call not found in _callsToBeWrittenToDb:" +
                   callDet.format());
    }
  }

  /**
   * Snapshot, so DbWriter can iterate without the lock while new calls are queued.
   */
  private synchronized Vector listOfCallsToBeWrittenToDb() {
    return (Vector) _callsToBeAddedToDb.clone();
  }

  private synchronized int countOfCallsToBeWrittenToDb() {
    return _callsToBeAddedToDb.size();
  }

  /**
   * First call on the pattern; null if none, including when rp is null.
   */
  public synchronized Active911CallDetails findCallDetailsByRoutePattern(
      String rp) {
    Enumeration calls = _activeCalls.elements();
    while (calls.hasMoreElements()) {
      Active911CallDetails callDetails = (Active911CallDetails) (calls.
          nextElement());
      if (callDetails.getRoutePattern().equals(rp)) {
        return callDetails;
      }
    }
    return null;
  }

  /**
   * Latest by call time among calls with this ANI; on equal times the first one found is kept,
   * since only a strictly later time replaces it, and no match gives null.
   */
  public synchronized Active911CallDetails findLatestCallDetailsByANI(String
      ani) {
    Enumeration eCalls = findCallDetailsByANI(ani);
    Active911CallDetails returnDetails = null;
    while (eCalls.hasMoreElements()) {
      Active911CallDetails thisCall = (Active911CallDetails) eCalls.
          nextElement();
      if (returnDetails == null) {
        returnDetails = thisCall;
        continue;
      }
      if (thisCall.getCallTime().after(returnDetails.getCallTime())) {
        returnDetails = thisCall;
      }
    }
    return returnDetails;
  }

  /**
   * Collects matches into a new vector, so the result is not affected by later list changes.
   */
  public synchronized Enumeration findCallDetailsByANI(String ani) {
	_tracer.debug("Inside Active911CallsManager.findCallDetailsByANI - Active Call List "+_activeCalls);
    Vector retCallDetails = new Vector();
    Enumeration calls = _activeCalls.elements();
    while (calls.hasMoreElements()) {
      Active911CallDetails callDetails = (Active911CallDetails) (calls.
          nextElement());
      if (callDetails.getANI().equals(ani)) {
        retCallDetails.addElement(callDetails);
      }
    }
    return retCallDetails.elements();
  }

  /**
   * First call whose calling line id matches, or null.
   */
  public synchronized Active911CallDetails findCallDetailsByCallerId(String
      caller) {
    Enumeration calls = _activeCalls.elements();
    while (calls.hasMoreElements()) {
      Active911CallDetails callDetails = (Active911CallDetails) (calls.
          nextElement());
      if (callDetails.getCallingLineId().equals(caller)) {
        return callDetails;
      }
    }
    return null;
  }

  /**
   * Removes only the first call on the pattern; the break skips the loop increment so index still
   * points at it. The stored removal is requested only when a call was found and removeFromDb is
   * true.
   */
  private synchronized void deleteCallRecord(String rp, boolean removeFromDb) {
    boolean recFound = false;
    if (_activeCalls.size() < 1) {
      return;
    }
    int index = 0;
    for (index = 0; index < _activeCalls.size() && !recFound; index++) {
      Active911CallDetails call = (Active911CallDetails) (_activeCalls.
          elementAt(index));
      if (call.getRoutePattern().equals(rp)) {
        _tracer.info(
            "Active911CallsManager:Removing call record from active calls, rp:" +
            rp);
        recFound = true;
        break;
      }
    }
    if (recFound) {
      _activeCalls.removeElementAt(index);
      if (removeFromDb) {
        removeActiveCallRecordFromDb(rp);
      }
    }
  }

  /**
   * The initial value -1 triggers a fetch on first use. The fetch replaces any non-positive stored
   * value with 180, so this always returns a positive number of minutes.
   */
  public synchronized int getCallRecordTimeout() {
    if (_callRecordTimeout <= 0) {
      setCallRecordTimeout(fetchCallRecordTimeoutFromDb());
    }
    return _callRecordTimeout;
  }

  /**
   * Writes the new value to the server group parameters only when it differs from the cached one,
   * then sleeps 100 ms while still holding the manager lock. A failed write is logged, but the
   * in-memory value keeps the new setting.
   */
  public synchronized void setCallRecordTimeout(int value) {
    if (_callRecordTimeout != value) {
      _callRecordTimeout = value;

      try {
        E911ServerGroupParameters.instance().setActiveCallTimeout(value);
        E911ServerGroupParameters.instance().write();
        Thread.sleep(100);
      }
      catch (Exception e) {
        _tracer.error("Active911CallsManager: Exception in setCallRecordTimeout - " + e);
        _tracer.error(_tracer.getStackTrace(e));
      }
    }
  }

  /**
   * A failed read leaves 0, and 0 or less becomes 180; the result is also stored through
   * setCallRecordTimeout, so a stored 0 is written back as 180.
   */
  private synchronized int fetchCallRecordTimeoutFromDb() {
    int timeout = 0;
    try {
      timeout = E911ServerGroupParameters.instance().getActiveCallTimeout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    timeout = (timeout <= 0) ? getDefaultCallTimeout() : timeout;

    setCallRecordTimeout(timeout);
    return timeout;
  }

  private synchronized int getDefaultCallTimeout() {
    return _ACTIVE_CALL_TIMEOUT;
  }

  /**
   * Called by deleteCallRecord when removeFromDb is true and by initCallRecord for a stored call
   * found expired.
   */
  private synchronized void removeActiveCallRecordFromDb(String rptn) {
  }

  /**
   * Rebuilds one stored call; an empty ANI gives null. The date is parsed with the LONG date and
   * time format, and a call younger than the timeout is added through addCallDetails with no zone
   * and writeToDb false. With 180 minutes a 179-minute-old call is added and a 180-minute-old one
   * is treated as expired. A parse failure is logged and gives null.
   */
  private synchronized Active911CallDetails initCallRecord(String rPattern, String ani,
      String callerId, String mac, String callDate, String location, String guid) {

    _tracer.debug("ActiveCallsManager, begin initCallRecord, rp:" + rPattern +
                  ", ELIN:" + ani + ", callDate: " + callDate);

    if (ani.equals("")) {
      _tracer.debug("ActiveCallsMgr:initCallRecord: Ignoring record wil null ani. RP:" +
                    rPattern);
      return null;
    }

    Date currDate = new Date();

    try {
      Date recDate = DateFormat.getDateTimeInstance(DateFormat.LONG,
          DateFormat.LONG).parse(
          callDate);

      // if within timeout window then add otherwise delete from dir
      if ( (currDate.getTime() - recDate.getTime()) <
          (getCallRecordTimeout() * 60 * 1000)) {
        // false keeps a call rebuilt from the db out of the pending list, so no second history row
        // is made, and on a passive server it is not forwarded to the active server.
        Active911CallDetails cDetails = addCallDetails(null, rPattern, ani, callerId, mac, recDate, false, location);
        // addCallDetails with these arguments leaves the GUID null; the returned object is the one
        // placed in the list, so setting it here restores the stored GUID there.
        cDetails.setGUID(guid);
        
        _tracer.info("ActiveCallsMgr:initCallrecord: Adding active call to activelist: " +
                     cDetails.format());
        return cDetails;
      }
      else {
        // remove from directory
        _tracer.info("ActiveCallsMgr:initCallrecord: Removing expired active call from directory, rp:" +
                     rPattern +
                     ", callerId: " + callerId + ", callDate: " + callDate);
        removeActiveCallRecordFromDb(rPattern);
      }
    }
    catch (Exception e) {
      _tracer.info("Active911CallsManager: Exception in initCallRecord - " + e);
      _tracer.info(_tracer.getStackTrace(e));
    }
    return null;
  }

  /**
   * Ranks without changing state: the first pattern with neither a call nor an allotment wins at
   * once; failing that, the first allotted pattern without a call; failing that, the pattern whose
   * call is oldest. For [A, B, C] with a call on A, B allotted and C free, C is chosen; with C
   * also allotted, B; with calls on all three, the earliest call's pattern. It is private and
   * called only from the synchronized getRoutePatternArrayToUse, so calls and allotments cannot
   * change during a scan.
   */
  private String getRoutePatternToUse(Vector routePatterns) throws
      InvalidParameterException {
    if (routePatterns.size() < 1) {
      throw new InvalidParameterException("empty route pattern array");
    }
    Active911CallDetails detailsOfRpToUse = null;
    String rpToUse = "";
    // scan through entire array and find first rp that has no active call
    // and is not allotted; otherwise fall back to the first allotted rp,
    // then to the rp whose active call is the oldest

    Enumeration rps = routePatterns.elements();
    while (rps.hasMoreElements()) {
      String thisRp = (String) rps.nextElement();
      Active911CallDetails details = findCallDetailsByRoutePattern(thisRp); // returns null if not found
      if (details != null) {
        // Keeps the call with the strictly earlier time; on a tie the pattern met first stays.
        detailsOfRpToUse = (detailsOfRpToUse == null) ? details :
            (details.getCallTime().getTime() <
             detailsOfRpToUse.getCallTime().getTime()) ?
            details : detailsOfRpToUse;
        continue;
      }
      // curr rp does not have any active call
      if (!isRoutePatternAllotted(thisRp)) {
        // we found a free rp and that's best RP to use
        return thisRp;
      }
      else {
        // found an allotted rp than remember that
        if (rpToUse.equals("")) {
          rpToUse = thisRp;
        }
      }
    }

    // there were no unallotted RPs.
    // if we found an allotted rp the use that otherwise determined the RPn to use
    // based on activecalldetails
    if (rpToUse.equals("")) {
      rpToUse = (detailsOfRpToUse == null) ? "" :
          detailsOfRpToUse.getRoutePattern();
    }

    return rpToUse;
  }

  /**
   * Orders all given patterns by repeatedly taking the best remaining one, so the result has the
   * input's length. Example: A busy since 10:00, B busy since 09:00 and C free gives [C, B, A].
   * When allotPreferredRp is true the first entry is recorded as allotted unless it already is, so
   * later rankings prefer other free patterns to it until a call uses it or the allotment is
   * purged.
   */
  public synchronized String[] getRoutePatternArrayToUse(String[]
      routePatterns, boolean allotPreferredRp) throws InvalidParameterException {
    if (routePatterns.length < 1) {
      throw new InvalidParameterException("empty route pattern array");
    }
    int numInputRps = routePatterns.length;
    String[] resultArray = new String[routePatterns.length];

    // copy all input data from array to a vector
    Vector rps = new Vector();

    for (int j = 0; j < numInputRps; j++) {
      rps.addElement(routePatterns[j]);
    }

    // pick the best remaining rp for each position of the result array
    for (int i = 0; i < numInputRps; i++) {
      String rpToUse = getRoutePatternToUse(rps); // this would not return an active rp if possible
      // removeElement drops only the first equal string, so a pattern given twice appears twice in
      // the result.
      rps.removeElement(rpToUse);
      resultArray[i] = rpToUse;
    }

    // mark first entry in result array allotted
    if (allotPreferredRp) {
      if (!isRoutePatternAllotted(resultArray[0])) {
        markRoutePatternAllotted(resultArray[0]);
      }
    }
    return resultArray;
  }

  /**
   * Takes the text between the first '=' and the first '|' of each entry, for example "1000" from
   * "RP=1000|Date=...", so a pattern containing '|' would not match its own entry.
   */
  private synchronized boolean isRoutePatternAllotted(String rp) {
    Enumeration e = _allottedRoutePatterns.elements();
    boolean retval = false;
    while (e.hasMoreElements()) {
      String rpAndDate = (String) e.nextElement();
      String thisRp = rpAndDate.substring(rpAndDate.indexOf("=") + 1,
                                          rpAndDate.indexOf("|"));
      if (thisRp.equals(rp)) {
        return true;
      }
    }
    return retval;
  }

  /**
   * Uses DateFormat.getDateTimeInstance() with default styles, the same format
   * purgeAllottedRPsList parses, not the LONG format used for call dates.
   */
  private synchronized void markRoutePatternAllotted(String rp) {
    String rpAndDate = "RP=" + rp + "|Date=" +
        DateFormat.getDateTimeInstance().format(new Date());
    _tracer.info("Active911CallsManager:Marking route pattern allotted:" +
                 rpAndDate);
    _allottedRoutePatterns.addElement(rpAndDate);
  }

  /**
   * Reads the date after the last '=' of each entry and drops entries 1,800,000 ms or older,
   * walking from the end so removals do not disturb indices still to be visited. It runs once per
   * 1800-second timer cycle, so an entry allotted just after one run is about 29 minutes old at
   * the next and is dropped only at the one after, close to an hour in all. An unparsable date is
   * logged and the entry kept.
   */
  private synchronized void purgeAllottedRPsList() {
    if (_allottedRoutePatterns.size() < 1) {
      return;
    }
    Date now = new Date();
    for (int i = _allottedRoutePatterns.size() - 1; i >= 0; i--) {

      try {
        String rpAndDate = (String) _allottedRoutePatterns.elementAt(i);
        String thisTime = rpAndDate.substring(rpAndDate.lastIndexOf("=") + 1);
        Date thisDate = DateFormat.getDateTimeInstance().parse(thisTime);
        if ( (now.getTime() - thisDate.getTime()) >= _TIME_HALF_AN_HOUR_IN_MS) {
          _tracer.info("ActiveCallsMgr:Removing idle rptn from allotted list: " +
                       rpAndDate);
          _allottedRoutePatterns.removeElementAt(i);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        _tracer.error("Active911CallsManager:Error while parsing date string from _allottedRPs");
      }
    }
  }

  /**
   * Same parse as isRoutePatternAllotted; removes only the first entry for the pattern, with the
   * break leaving index on it.
   */
  private synchronized void removeRoutePatternFromAllottedList(String rp) {
    _tracer.info("Active911CallsManager:Marking route pattern active:" + rp);
    // iterate through allotted RP list and delete this
    boolean recFound = false;
    int index = 0;
    for (index = 0; index < _allottedRoutePatterns.size() && !recFound; index++) {
      String rpAndDate = (String) _allottedRoutePatterns.elementAt(index);
      String rPtn = rpAndDate.substring(rpAndDate.indexOf("=") + 1,
                                        rpAndDate.indexOf("|"));
      if (rPtn.equals(rp)) {
        recFound = true;
        break;
      }
    }
    if (recFound) {
      _allottedRoutePatterns.removeElementAt(index);
    }
  }

  /**
   * These three methods lock only the table, never the manager, so they do not wait for list work.
   * Hashtable rejects a null key or value with a NullPointerException.
   */
  public void setCallInfo(String key, Active911CallDetails callDetails) {
    synchronized (_callInfo) {
      _callInfo.put(key, callDetails);
      _tracer.info("Added callDetails element : "+callDetails);
      _tracer.info("Temporary callDetails size in setCallInfo(): "+_callInfo.size());
    }
  }

  /**
   * Reads without removing; a missing key gives null and a warning.
   */
  public Active911CallDetails getCallInfo(String key) {
    synchronized (_callInfo) {
      Active911CallDetails callDetails = (Active911CallDetails)_callInfo.get(key);
      if(callDetails!=null){
      _tracer.info("Return the callDetails element : "+callDetails);
      }
    else {
      _tracer.warning("Temporary callDetails returned NULL for the key = "+key);
    }
      return callDetails;
    }
  }
 
  /**
   * Removes and returns the entry, or null with a warning if the key is absent.
   */
  public Active911CallDetails resetCallInfo(String key) {
    synchronized (_callInfo) {
      Active911CallDetails callDetails = (Active911CallDetails)_callInfo.remove(key);
      if(callDetails!=null){
      _tracer.info("Removed the callDetails element : "+callDetails);
      _tracer.info("Temporary callDetails size in resetCallInfo() : "+_callInfo.size());
      }
      else {
        _tracer.warning("Temporary callDetails returned NULL for the key = "+key);
      }
      return callDetails;
    }
  }
  
  private void syncAddActiveCallsWithDbInDelayedMode() {
    // sync up in a separate thread after a delay
    _tracer.info("ActiveCallsMgr:About to Synch up activeCallsList in delayed mode");

    (new Thread(new Runnable() {
                // The thread is not kept in any field, so cleanup cannot interrupt it; after
                // 120,000 ms it merges with the fetch flag true whatever the server's role is by
                // then.
                public void run() {
                  try {
                    Thread.sleep(120000); // delay for 2 minutes
                    syncAddActiveCallsWithDb(true);
                  }
                  catch (Exception e) {
                    _tracer.error(_tracer.getStackTrace(e));
                  }
                }
    })).start();
  }

  /**
   * Merges stored calls into the list without removing any. Each stored record is ';'-separated
   * name=value pairs; ANI, CallDate, CallerExt, RtPattern, Mac, Location and GUID are read and
   * other names ignored. A null or empty stored list, or a failed read, ends the merge at once.
   */
  private synchronized void syncAddActiveCallsWithDb(boolean
      fetchDataFromDb) {
    

    int numActiveCallsInDb = 0;
    String[] callsInDb = null;
    try {
      callsInDb = E911ServerGroupParameters.instance().getANICalledExtMapList(fetchDataFromDb);
      if (callsInDb != null) {
        numActiveCallsInDb = callsInDb.length;
      }
    }
    catch (Exception ex) {
      _tracer.info(
          "ActiveCallsMgr:writeCallDetailsInDb-Exception fetching ANICalledExtList");
      _tracer.info(_tracer.getStackTrace(ex));
    }
    if ( (callsInDb == null) || (numActiveCallsInDb == 0)) {
      _tracer.debug("ActiveCallsManager: No active calls in db. Synch-Add with dir done");
      return;
    }

    // read all active calls from dir and add to our list if not present
    // in both sets -db and ours- use whichever is latest

    try {
      for (int i = 0; i < numActiveCallsInDb; i++) {

            String callRec = callsInDb[i];
            String[] tagValues = AppProperties.tokenize(callRec, ";");
            String elinFromDb = "";
            String recDateStrFromDb = "";
            String callerID = "";
            String rp = "";
            String mac = "";
            String location = "";
          String guid = "";

            for (int j = 0; j < tagValues.length; j++) {
              String[] tagValue = AppProperties.tokenize(tagValues[j], "=");

              // A pair that does not tokenize into exactly two parts is skipped, so that field
              // keeps its empty default.
              if (tagValue.length != 2) {
                _tracer.debug(
                    "ActiveCallsMgr:Synch-Add:Ignoring tag:no value:" +
                    tagValue[0]);
                continue;
              }
              if (tagValue[0].equals("ANI")) {
                elinFromDb = tagValue[1];
              }
              else if (tagValue[0].equals("CallDate")) {
                recDateStrFromDb = tagValue[1];
              }
              else if (tagValue[0].equals("CallerExt")) {
                callerID = tagValue[1];
              }
              else if (tagValue[0].equals("RtPattern")) {
                rp = tagValue[1];
              }
              else if (tagValue[0].equals("Mac")) {
                mac = tagValue[1];
              }
              else if (tagValue[0].equals("Location")) {
                location = tagValue[1];
              }
              else if (tagValue[0].equals("GUID")) {
      	        guid = tagValue[1];
      	      }
            }

            // Records without an ANI are skipped, matching the add paths, which never list an
            // empty-ANI call.
            if (elinFromDb.equals("")) {
              _tracer.debug("ActiveCallMgr: syncAdd: Ignoring record:ELIN from db is empty");
              continue;
            }
            // A date that fails to parse throws to the outer catch, which ends the merge and
            // leaves later records unprocessed.
            Date recDateFromDb = (DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG)).parse(
                recDateStrFromDb);
            long currTime = (new Date()).getTime();
            // Only records younger than the timeout are merged; older ones are logged and left
            // alone.
            if ( (currTime - recDateFromDb.getTime()) < (getCallRecordTimeout() *
                60 * 1000)) {
              boolean isAniPresent = false;
              // Compares with the first in-memory call carrying the same ANI: a later stored date
              // is applied through initCallRecord, otherwise the in-memory call stays as is. That
              // replacement works by route pattern, so if the in-memory call used a different
              // pattern both calls stay listed.
              for (Enumeration activeCalls = getAllActiveCalls();
                   activeCalls.hasMoreElements(); ) {
                Active911CallDetails callDetails = (Active911CallDetails)
                    activeCalls.nextElement();
                // for now ignore erl
                if (!callDetails.getANI().equals(elinFromDb)) {
                  continue;
                }
                isAniPresent = true;
                _tracer.debug(
                    "ActiveCallList and dir have common ELIN:" + elinFromDb);
                if (recDateFromDb.after(callDetails.getCallTime())) {
                  _tracer.info(
                      "ActiveCallsMgr: ActiveCallList and db have same ELIN " +
                      " but different timestamp, Updating activeCallsList...");
                  initCallRecord(rp, elinFromDb, callerID, mac, recDateStrFromDb, location, guid);
                }
                break;
              }
              // A stored ANI with no in-memory call is added as a new call.
              if (!isAniPresent) {
                _tracer.debug(
                    "Adding extra ELIN to ActiveCallList from dir:" +
                    elinFromDb);
                initCallRecord(rp, elinFromDb, callerID, mac, recDateStrFromDb, location, guid);
              }
            }
            else {
              _tracer.info(
                  "ActiveCallsMgr:syncAddActiveCallsWithDb:ignoring expired call: " +
                  callRec);
            }
          }
    }
    catch (Exception e) {
      _tracer.error("ActiveCallsManager:syncAdd:Exception:" + e);
      _tracer.error(_tracer.getStackTrace(e));
    }

  }

  /**
   * Accepts forwarded calls only while this server is active. Each record is '|'-separated
   * name=value pairs that may also carry ZoneName, and each call is added with writeToDb true so
   * it is queued for its history row here. Missing fields stay empty, and a call with an empty ANI
   * is queued but not listed.
   */
  public void deltaUpdateActiveCallsFromPeer(String[] newCalls) {
    // calls sent by passive server are added to this server's list
    if (!ServerGroupManager.instance().isActive()) {
      _tracer.error("ActiveCallsManager:deltaUpdateActiveCallsFromPeer: Not expected in passive server");
      return;
    }
    _tracer.info("ActiveCallsMgr: starting deltaUpdate. #activeCalls before deltaUpdate:" +
                 countOfActiveCalls());
    for (int i = 0; i < newCalls.length; i++) {
      String callRec = newCalls[i];
      _tracer.info(
          "ActiveCallMgr:deltaUpdateFromPeer:callDetails:" + callRec);
      String[] tagValues = AppProperties.tokenize(callRec, "|");
      String erl = "";
      String recAni = "";
      String callerID = "";
      String rp = "";
      String mac = "";
      String recDate = "";
      String location = "";
      String guid = "";
      for (int j = 0; j < tagValues.length; j++) {
        String[] tagValue = AppProperties.tokenize(tagValues[j], "=");
        if (tagValue.length != 2) {
          continue;
        }

        if (tagValue[0].equals("ANI")) {
          recAni = tagValue[1];
        }
        else if (tagValue[0].equals("CallerExt")) {
          callerID = tagValue[1];
        }
        else if (tagValue[0].equals("CallDate")) {
          recDate = tagValue[1];
        }
        else if (tagValue[0].equals("RtPattern")) {
          rp = tagValue[1];
        }
        else if (tagValue[0].equals("Mac")) {
          mac = tagValue[1];
        }
        else if (tagValue[0].equals("ZoneName")) {
          erl = tagValue[1];
        }
        else if (tagValue[0].equals("Location")) {
          location = tagValue[1];
        }
	else if (tagValue[0].equals("GUID")) {
		guid = tagValue[1];
	}
      }
      addCallDetailsFromPeer(erl, rp, recAni, callerID, mac, recDate, true, location, guid);
    }
    _tracer.info("ActiveCallsMgr: deltaUpdate completed. #activeCalls after deltaUpdate:" +
                 countOfActiveCalls());
  }

  /**
   * Replaces the whole list with the given records, only while this server is not active. The
   * clear and each add take the lock separately, so a reader in between can see a partly rebuilt
   * list; calls are added with writeToDb false, so nothing is queued for history here.
   */
  public void refreshActiveCallsFromPeer(String[] allCalls) {
    // refresh this server's active list with caller list from other server
    if (ServerGroupManager.instance().isActive()) {
      _tracer.error("ActiveCallsManager:refershActiveCallsFromPeer: Not expected in active server");
      return;
    }
    synchronized (this) {
      clearAllActiveCalls();
    }
    for (int i = 0; i < allCalls.length; i++) {
      String callRec = allCalls[i];
      _tracer.info(
          "ActiveCallMgr:refreshActiveCallsFromPeer:callDetails:" + callRec);
      String[] tagValues = AppProperties.tokenize(callRec, "|");
      String erl = "";
      String recAni = "";
      String callerID = "";
      String rp = "";
      String mac = "";
      String recDate = "";
      String location = "";
	  String guid = "";
      for (int j = 0; j < tagValues.length; j++) {
        String[] tagValue = AppProperties.tokenize(tagValues[j], "=");
        if (tagValue.length != 2) {
          continue;
        }

        if (tagValue[0].equals("ANI")) {
          recAni = tagValue[1];
        }
        else if (tagValue[0].equals("CallerExt")) {
          callerID = tagValue[1];
        }
        else if (tagValue[0].equals("CallDate")) {
          recDate = tagValue[1];
        }
        else if (tagValue[0].equals("RtPattern")) {
          rp = tagValue[1];
        }
        else if (tagValue[0].equals("Mac")) {
          mac = tagValue[1];
        }
        else if (tagValue[0].equals("ZoneName")) {
          erl = tagValue[1];
        }
        else if (tagValue[0].equals("Location")) {
          location = tagValue[1];
        }
		else if (tagValue[0].equals("GUID")) {
	  	  guid = tagValue[1];
	    }
      }
      addCallDetailsFromPeer(erl, rp, recAni, callerID, mac, recDate, false, location, guid);
    }
    _tracer.info("ActiveCallsMgr: refreshActiveCalls completed. #activeCalls:" +countOfActiveCalls());
  }

  /**
   * Turns the vector of history-node strings built by DbWriter into an array and sends it through
   * the systemUpdateManager subsystem's refresh call; a missing subsystem or a failed send is only
   * logged.
   */
  public void sendActiveCallsToPeer(Vector listCalls) {
    String[] callsArray = new String[listCalls.size()];
    Enumeration eCalls = listCalls.elements();
    int index = 0;
    while (eCalls.hasMoreElements()) {
      String thisCallDetails = (String) (eCalls.nextElement());
      callsArray[index] = thisCallDetails;
      _tracer.debug("ActiveCallsMgr:sendCallDetailsToPeer: call details to send:" +
                    thisCallDetails);
      index++;
    }
    // send array to peer
    SubsystemIf systemUpdate = E911Subsystem.getInstance().
        getSubsystemIfForName("systemUpdateManager");
    if (systemUpdate != null) {
      try {
        ( (SystemUpdateManagerIf) systemUpdate).refreshActiveCallsAtPeer(
            callsArray);
        _tracer.info("ActiveCallsMgr: Active Calls sent to peer.");
      }
      catch (Exception ex) {
        ex.printStackTrace();
        _tracer.error("ActiveCallsMgr: Error in sending Active Calls sent to peer.");
      }
    }
    else {
      _tracer.error("ActiveCallsMgr: systemUpdate is null. Error sending Active Calls to peer");
    }
  }

  /**
   * DbWriter thread waits for 15 secs and then writes the active calls list to the db
   * when needed, sends it to the peer, and writes pending calls to the call history table.
   */

  private class DbWriter
      implements Runnable {
    private Thread _internalThread = null;
    private volatile boolean _noStopRequested;
    private int _sleepInterval; // seconds
    /**
     * Held across one rewrite of the stored list and the peer send; each DbWriter has its own lock
     * objects.
     */
    private Object _callRecNodeDirSynch = new Object();
    /**
     * Held across one pass of history writes.
     */
    private Object _historyNodeDirSynch = new Object();

    /**
     * Starts its thread at once, with the interval taken from _CALLINFO_DB_WRITER_INTERVAL.
     */
    public DbWriter() {
      _sleepInterval = _CALLINFO_DB_WRITER_INTERVAL;
      _noStopRequested = true;
      _internalThread = new Thread(this);
      _internalThread.start();
    }

    /**
     * Each cycle sleeps 15 s, rewrites the stored active list if needed, pauses 500 ms and writes
     * pending history rows. An interrupt during either sleep skips the rest of that cycle and
     * returns to the stop test.
     */
    public void run() {
      _tracer.info("ActiveCallsMgr: DirWriter: running directory writer thread");
      while (_noStopRequested) {
        try {
          // sleeps for a specific interval and then checks directory for entries that need to be written
          Thread.sleep(_sleepInterval * 1000);
          writeCallDetailsToActiveCallsTableInDb();

          // history node details on separate synch
          Thread.sleep(500);
          writeCallDetailsToHistoryTableInDb();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Sets the volatile flag before interrupting, so the thread sees the request when its sleep is
     * broken; it does not wait for the thread to end.
     */
    public void stopRequested() {
      _noStopRequested = false;
      _internalThread.interrupt();
    }

    public boolean isAlive() {
      return _internalThread.isAlive();
    }

    /**
     * Takes the count and the snapshot under one hold of the manager lock so the array size
     * matches the snapshot. The stored list is replaced with the format() strings and written, and
     * the history-node strings then go to the peer whether or not that write succeeded.
     */
    private void updateAndWriteActiveCallsInDb() {
      Vector listCallsSendToPeer = new Vector();
      synchronized (_callRecNodeDirSynch) {
        String[] listCallsToBeWrittenInDb;
        Enumeration activeCalls;
        synchronized (Active911CallsManager.this) {
          listCallsToBeWrittenInDb = new
              String[Active911CallsManager.this.countOfActiveCalls()];
          activeCalls = Active911CallsManager.this.getAllActiveCalls();
        }

        int index = 0;
        while (activeCalls.hasMoreElements()) {
           Active911CallDetails callDetails = (Active911CallDetails)
              activeCalls.nextElement();
          if (callDetails.getANI().equals("")) {
            _tracer.info("ActiveCallMgr: ignoring call:null ANI.RP:" +
                         callDetails.getRoutePattern());
            continue; // skip null value ANIs
          }
          String formatForDir = callDetails.format();
          _tracer.info("Adding call details to info to be added to dir: " +
                       formatForDir);
          listCallsToBeWrittenInDb[index] = formatForDir;
          index++;
          listCallsSendToPeer.addElement(callDetails.formatForHistoryNode());
        }

        try {
          E911ServerGroupParameters.instance().setANICalledExtMapList(
              listCallsToBeWrittenInDb);
          _tracer.info("Writing active call details to db,total #entries:" +
                       listCallsToBeWrittenInDb.length);
          E911ServerGroupParameters.instance().writeANICalledExtMapList();
          Thread.sleep(500);
        }
        catch (Exception e) {
          _tracer.error("ActiveCallsMgr: Exception in writing ANICalledExtMapList:" +
                        e);
          _tracer.error(_tracer.getStackTrace(e));
        }

        // send new list to peer
        _tracer.debug("ActiveCallsMgr:writeCallDetailsInDb-About to send " +
                      "activeCallList to peer");
        sendActiveCallsToPeer(listCallsSendToPeer);
      }
    }

    /**
     * The stored list is read with the fetch flag false and only its length used; a failed read,
     * including a null list, counts as 0. A rewrite happens when that length differs from the
     * in-memory count or any call is pending: with 3 listed, 3 stored and none pending nothing is
     * written, while one expiry leaving 2 listed forces a rewrite. Pending calls leave the queue
     * only in the history step, so every cycle with pending calls rewrites.
     */
    private void writeCallDetailsToActiveCallsTableInDb() {
      // read mappings from ldap dir cache and count how many valid mappings exist there
      // if this number differs from number in current cache or new calls are pending
      // rewrite the whole active calls list
      int numActiveCalls = countOfActiveCalls();
      _tracer.info("Active911CallsManager:Num current active calls: " +
                   numActiveCalls + ", numPotentialNewCallsToBeWrittenToDb: " +
                   countOfCallsToBeWrittenToDb());

      // count how many active calls are in LDAP cache
      int numActiveCallsInLdapCache = 0;
      try {
        String[] callsInLdapCache = E911ServerGroupParameters.instance().
            getANICalledExtMapList(false);
        numActiveCallsInLdapCache = callsInLdapCache.length;
        _tracer.info("Active911CallsManager:num active calls in LDAP cache: " +
                     numActiveCallsInLdapCache);
      }
      catch (Exception e) {
        _tracer.info(
            "Active911CallsManager:writeCallDetailsInDb-Exception while fetching ANICalledExtList");
        numActiveCallsInLdapCache = 0;
        _tracer.info(_tracer.getStackTrace(e));
      }

      if ( (numActiveCallsInLdapCache != numActiveCalls)
          || (countOfCallsToBeWrittenToDb() > 0)) {
        updateAndWriteActiveCallsInDb();
      }
    }

    /**
     * Works on a snapshot of the pending list, from its last entry back to its first, after making
     * room if the capacity flag is set. For each call it writes a history row, then a CSV line,
     * then removes the call from the pending list; the removal happens even when either write
     * failed, so a failed row is not retried.
     */
    private void writeCallDetailsToHistoryTableInDb() {
      int count = countOfCallsToBeWrittenToDb();
      _tracer.info("Active911CallsManager:Num calls to be written to history table: " + count);
      if (count < 1) {
        return;
      }
      Vector listCalls = listOfCallsToBeWrittenToDb();

      synchronized (_historyNodeDirSynch) {
        makeRoomInCallHistoryTable();

        for (int j = listCalls.size() - 1; j >= 0; j--) {
          Active911CallDetails callDetails = (Active911CallDetails) (listCalls.elementAt(j));
          _tracer.info(
              "Active911CallsManager:Adding call details to history node: " +
              callDetails.formatForHistoryNode());
          try {
            E911Call callDbObj = new E911Call();

            callDbObj.setCallTime(callDetails.getCallTime());
            callDbObj.setExtension(callDetails.getCallingLineId());
            callDbObj.setRtPtnANI(callDetails.getRoutePattern());
            callDbObj.setMacAddress(callDetails.getCallingMacAddress());
            callDbObj.setGUID(callDetails.getGUID());

            E911Zone erl = callDetails.getE911Zone();
            // check if this call is an Inter Cluster RP. In case of it is and
            // if the RP is not assigned as Security extension or Default Zone RP, then
            // the ERL used for this inter-cluster RP call is None. The default ERL is used only when
            // this inter cluster RP is configured as either Security Ext/Default Zone RP
            String serverGroupName = CERClusterUpdateManager.instance().getServerGroupNameForMac(
                                        callDetails.getCallingMacAddress());
            // Treated as inter-cluster when the call has a non-blank pattern and its MAC maps to a
            // non-blank server group name. Such a call gets the default zone's ERL only if its
            // pattern is one of the default zone's route patterns or security extensions;
            // otherwise the ERL is "None" with a comment naming that server group.
            if (!callDetails.getRoutePattern().trim().equals("") && serverGroupName != null &&
                !serverGroupName.trim().equals("")) {
              boolean isDefaultUsed = false;
              String[] defaultRPs = null;
              try
              {
                defaultRPs = E911ZoneManager.getDefaultZone().getANIRoutePaternMappingList();
                // getInstance returns this same manager; only membership is checked, and false
                // keeps the ranking from recording an allotment.
                defaultRPs = Active911CallsManager.getInstance().getRoutePatternArrayToUse(defaultRPs,false);

                for (int i = 0; i < defaultRPs.length; i++)
                {
                  if (defaultRPs[i].equals(callDetails.getRoutePattern()))
                  {
                    _tracer.info("defaultRPs " + defaultRPs[i] + " matched " + callDetails.getRoutePattern());
                    isDefaultUsed = true;
                    break;

                  }
                }
              }
              catch (Exception e)
              {
                // A failure fetching the default zone's patterns counts as no match, and the
                // security-extension check still runs.
                _tracer.warning(
                    "Failed to get Route Patterns for Default ERL. May be no RPs configured " + e.toString());
                isDefaultUsed = false;
              }


              // check the security extensions of the default ERL
              if (isDefaultUsed == false)
              {
                try
                {
                  Vector secIds = E911Subsystem.getInstance().getSecurityExtnsForZone(E911ZoneManager.getDefaultZone());
                  if (secIds.contains(callDetails.getRoutePattern()))
                  {
                    _tracer.info("SECURITY id matched " + callDetails.getRoutePattern());
                    isDefaultUsed = true;
                  }
                }
                catch (Exception ex)
                {
                  // A failed security-extension lookup is rethrown rather than counted as no
                  // match.
                  throw new E911SubsystemException(ex.getMessage());
                }
              }

              if (!isDefaultUsed) {
                _tracer.info("Inter Cluster RP: ERL used for this call be determined based on the " +
                             "configurations in " + serverGroupName);
                callDbObj.setERLName("None");
                callDbObj.setComments("ERL used for this call will be determined based on " +
                		"the configurations in " + serverGroupName);
              }
              else {
                _tracer.info(
                    "Inter Cluster RP: But ERL used for this call is Default!");
                callDbObj.setERLName(E911ZoneManager.getDefaultZone().getZoneName());
              }
            }
            else {
              _tracer.info("Not an Inter cluster calls");
              // Calls not treated as inter-cluster use their own zone name, or "" when the call
              // has no zone.
              callDbObj.setERLName( (erl != null ? erl.getZoneName() : ""));
              callDbObj.setComments("");
            }
            callDbObj.setLocation(callDetails.getlocation());
            callDbObj.setAcknowledgedUser("");
            _tracer.info("Active911CallsManager:location :"+callDetails.getlocation());

            callDbObj.writeE911CallData();
          }
          catch (Exception e) {
            _tracer.error(
                "ActiveCallsMgr: Could not write in history table in DB:" +
                callDetails.formatForHistoryNode());
            _tracer.error(_tracer.getStackTrace(e));
          }
          try {
            _callHistoryLogger.print(callDetails.formatCallDetailsForCsvFile());
          }
          catch (Exception ex) {
            _tracer.error(
                "ActiveCallsMgr:Error printing records in callHistoryFile");
            ex.printStackTrace();
          }
          callDetailsWrittenInDb(callDetails);
        } // for each callNode
        _tracer.info("Written call details to history Table in db");
      }
    }

    /**
     * Synchronized on this DbWriter, not on the manager. Runs only when the flag is set: it
     * fetches up to 100 records through getFirstNRecords and deletes them from the end of that
     * batch, logging and skipping any that fail. The flag is then cleared, also when no records
     * came back, so each raised flag allows one batch at most; with 10,150 records and every
     * delete succeeding this leaves 10,050, below the next day's threshold of 10,100.
     */
    private synchronized void makeRoomInCallHistoryTable() {
      if (! (getCallHistoryMaxCapacityReached())) {
        return;
      }
      Vector oldRecs = null;
      try {
        oldRecs =
            E911CallHistoryManager.instance().getFirstNRecords(
            _MAX_CALLHISTORY_RECORDS_BUFFER);
      }
      catch (Exception e) {
        e.printStackTrace();
        _tracer.error(
            "ActiveCallsMgr: Error getting firstN callHistory records");
      }
      if ( (oldRecs == null) || (oldRecs.size() <= 0)) {
        // reset flag
        setCallHistoryMaxCapacityReached(false);
        return; // no room made
      }
      // got as many old records as wanted to
      // delete them all from table at this point
      // start deletion from last record
      for (int i = oldRecs.size() - 1; i >= 0; i--) {
        E911Call thisCall = (E911Call) (oldRecs.elementAt(i));
        try {
          if (thisCall != null) {
            thisCall.delete();
          }
        }
        catch (Exception e) {
          _tracer.error("ActiveCallsMgr:Error deleting Call history record");
          _tracer.error(_tracer.getStackTrace(e));
        }
      }
      // reset flag which was set in background thread
      setCallHistoryMaxCapacityReached(false);
    }
  } //dbWriter

  /**
   * Background thread that periodically purges idle allotted route patterns,
   * removes expired active calls and syncs the active calls list with the db.
   */

  private class ActiveCallTimerThread
      implements Runnable {
    private Thread _internalThread = null;
    private volatile boolean _noStopRequested;
    /**
     * Set through getIntervalForClearingActiveCalls in the field initializer, which runs before
     * the constructor body starts the thread.
     */
    private int _sleepInterval = getIntervalForClearingActiveCalls(); // seconds

    public ActiveCallTimerThread() {
      _noStopRequested = true;
      _internalThread = new Thread(this);
      _internalThread.start();
    }

    private int getIntervalForClearingActiveCalls() {
      return _ACTIVE_CALL_TIMEOUT_CHECK_INTERVAL;
    }

    /**
     * Removes expired calls once at start, then every 1800 s purges old allotments, removes
     * expired calls and merges stored calls with the fetch flag true. From this thread alone a
     * call can stay listed up to 1800 seconds after it expires.
     */
    public void run() {
      // start cleanup first
      cleanupActiveCalls();
      _tracer.info("ActiveCallsMgr: Starting Active call timer thread...");
      while (_noStopRequested) {
        try {
          // sleeps for a specific interval and then checks activeCalls list to remove expired entries
          Thread.sleep(_sleepInterval * 1000);
          purgeAllottedRPsList();
          cleanupActiveCalls();
          syncAddActiveCallsWithDb(true);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          _tracer.info(
              "Active911CallsManager:Exception while cleaning up expired calls");
        }
      }
    }

    /**
     * Same stop protocol as DbWriter: volatile flag, then interrupt, no wait.
     */
    public void stopRequested() {
      _noStopRequested = false;
      _internalThread.interrupt();
    }

    public boolean isAlive() {
      return _internalThread.isAlive();
    }

    private void cleanupActiveCalls() {
      // call active call cleanup method in Active911CallsManager
      Active911CallsManager.this.removeAllExpiredActiveCalls();
    }
  }

  /**
   * Raises or clears the capacity flag once a day; DbWriter acts on it in
   * makeRoomInCallHistoryTable.
   */
  private class CallHistoryTableCapacityChecker
      implements Runnable {
    private Thread _internalThread = null;
    private volatile boolean _noStopRequested;
    /**
     * Converted to milliseconds in int arithmetic: 1 day is 86,400,000 ms, while 25 days would be
     * 2,160,000,000, above the int maximum of 2,147,483,647.
     */
    private int _sleepInterval = _CALLHISTORY_CAPACITY_CHECKER_INTERVAL; // days

    public CallHistoryTableCapacityChecker() {
      _noStopRequested = true;
      _internalThread = new Thread(this);
      _internalThread.start();
    }

    /**
     * Clears the flag at start and checks only after the first full day, so no room is made during
     * the first day after the thread starts.
     */
    public void run() {
      // reset flag first
      setCallHistoryMaxCapacityReached(false);

      while (_noStopRequested) {
        try {
          // sleeps for a day and then checks for history table capacity
          Thread.sleep(_sleepInterval * 24 * 60 * 60 * 1000);
          setHistoryTableCapacityReachedFlag();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    public void stopRequested() {
      _noStopRequested = false;
      _internalThread.interrupt();
    }

    public boolean isAlive() {
      return _internalThread.isAlive();
    }

    /**
     * A failed count is treated as 0 and clears the flag. At 10,100 or more records the flag is
     * set, below that it is cleared.
     */
    private void setHistoryTableCapacityReachedFlag() {
      int currNumHistoryRecords = 0;
      try {
        currNumHistoryRecords =
            E911CallHistoryManager.instance().
            getNumberOfCallHistoryRecords();
      }
      catch (Exception e) {
        _tracer.error("ActiveCallsMgr: Error getting num history records from db");
        _tracer.error(_tracer.getStackTrace(e));
      }

      if (currNumHistoryRecords >=
          (_MAX_CALLHISTORY_RECORDS + _MAX_CALLHISTORY_RECORDS_BUFFER)) {
        _tracer.info("Active911CallsManager:Setting CallHistoryMaxCapacityReached to true");
        setCallHistoryMaxCapacityReached(true);
      }
      else {
        setCallHistoryMaxCapacityReached(false);
      }
    }
  }

}

/*
 * Serves as the remote entry point that a peer or publisher server calls to query and update this
 * server's E911 state. Almost every method forwards to a singleton manager, such as the E911 and
 * telephony subsystems, the search classes, the bulk port updater, the master/backup data manager
 * or the phone location tracker. Results are either returned directly or serialized to a byte
 * array with CERUtils.getByteArrayFromObject. Most failures are printed, logged through the shared
 * _tracer set in the constructor, and rethrown as a plain Exception, so callers lose the original
 * exception type. Export and import briefly redirect the process-wide System.out to a log file,
 * and the inner class keeps a queue of remote events that it processes only after a fixed delay.
 */
package com.cisco.e911.server.systemUpdate;

import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.EngineDataStore;
import com.cisco.e911.aggregator.MasterBackupDataManager;
import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.aggregator.systemadmin.CERCompletePhoneDetails;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.offpremises.AXLDeviceDetail;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
* SystemRemoteUpdateImpl
*
* This class implements the SystemUpdate rmi interface for purpose of allowing remote events to be processed.  
*
*
*/

public class SystemRemoteUpdateImpl extends java.rmi.server.RemoteObject
	implements SystemRemoteUpdate
{

	//
	// CONSTRUCTOR
	//
      private static final long serialVersionUID = -5968180652299618932L;
	/**
	 * Fetches the tracer once from SystemUpdateManager, so that manager must be available when
	 * this object is built; any failure there propagates out of the constructor.
	 */
	public SystemRemoteUpdateImpl () throws Exception {

		_tracer = com.cisco.e911.server.systemUpdate.SystemUpdateManager.getInstance().tracer();
	}
	
	
	//
	// SYSTEM UPDATE INSTANCE METHODS
	//
	public boolean isInitCompleted() throws Exception {

		// check that all of the subsystems are initialized
		return SubsystemManager.getInstance().allSubsystemsInitialized();
	}
     
     public boolean isHostUp() throws Exception
     {
          // Always answers true; a host that cannot be reached fails at the remote call itself
          // instead of returning false.
          return true;
     }
     
     public boolean isActiveServer() throws Exception
     {
          // Reports whether this server currently holds the active role in its server group, as
          // decided by ServerGroupManager.
          return ServerGroupManager.instance().isActive();
     }
	
	public void peerTransitionToPassive() throws Exception {
		
			_tracer.debug("Entered peerTransitionToPassive()");
		// Lets the calls manager react to the peer having changed to passive.
		Active911CallsManager.getInstance().processBackupChangedToPassiveEvent();
	}

	/**
	* processEvent
	*
	* This service takes an event object and passes it directly to the E911 subsystem for processing.
	* It returns a hashtable of items that need to be communicated back to the remote host that sent the event.
	*
	* Parameters:
	* 	evt - the E911Event to be processed
	* Return:
	* 	Hashtable containing the items for the remote source.
	*
	*/
	
	public Hashtable processEvent(E911Event evt) throws Exception {
          _tracer.debug("Entered SystemRemoteUpdateImpl->processEvent");
          
		// passed directly to the subsystem as both the receiver and transmitter synchronize.
		evt.getSrcHostId();
		
		// process the event
          Hashtable resultTable;
          // Any failure from the subsystem is printed and replaced by a fixed message, so the
          // remote sender learns only that processing failed, not why.
          try
          {
		resultTable = E911Subsystem.getInstance().processEventFromRemote(evt);
          }catch(Exception ex)
          {
               System.out.println(ex.getMessage());
              ex.printStackTrace();
               throw new Exception("Error in processEvent!!");
          }
		
		return resultTable;
	}

	/**
	 * Runs a port search in the given mode and returns the resulting Vector serialized to bytes,
	 * so the caller has to deserialize it.
	 */
	public byte[] getPortSearchResults(Vector searchList, int mode) throws Exception{
		
		 
          _tracer.debug("Entered SystemRemoteUpdateImpl->getPortSearchResults");
          
          try{
               Vector list = com.cisco.e911.aggregator.systemadmin.CERSearchMethods.instance().searchForPorts(searchList, mode);
               return com.cisco.e911.common.CERUtils.getByteArrayFromObject(list);
          }
          catch (Exception ex){
               ex.printStackTrace();
               _tracer.error("Error while getting time of last discovery.");
               throw new Exception("Error while getting time of last discovery.");
          }

	}
     
     /**
      * Base folder for the redirect logs; the file names are appended to this string, so it must
      * end with a separator, which the "/logs/" suffix provides.
      */
     static String logFile = E911Tracer.getTraceFolder()+"/logs/";

     /**
      * Shared stream that System.out is returned to after every export or import; it is opened
      * once and then reused for the rest of the process.
      */
     private static PrintStream _systemOutLog = null;

     /**
      * Synchronized and static, so the lazy open of systemout.log cannot race between concurrent
      * export and import calls. It points System.out at that log rather than at whatever stream
      * was there before the redirect. If redirect is null because opening the export or import log
      * failed, there is nothing to close.
      */
     private static synchronized void restoreSystemOut(PrintStream redirect) throws Exception
     {
          // Opens in append mode, so earlier systemout.log content is kept across restarts.
          if (_systemOutLog == null)
               _systemOutLog = new PrintStream(new FileOutputStream(logFile+"systemout.log",true));
          System.setOut(_systemOutLog);
          if (redirect != null)
               redirect.close();
     }
     
     /**
      * Runs the bulk port export while System.out is redirected to the export log, so any console
      * output from the exporter ends up in that file.
      */
     public Hashtable exportPortDetails(String fileName )throws Exception
     {
          _tracer.debug("Entered SystemRemoteUpdateImpl->exportPortDetails");
          PrintStream redirect = null;
          // The redirect has its own try, so a log file that cannot be opened only loses the log
          // output and does not stop the export.
          try{
               // redirect System.out to the export log
               try{
                    redirect = new PrintStream(new FileOutputStream(logFile+com.cisco.e911.aggregator.systemadmin.CERBulkPortUpdates.exportLog,true));
                    System.setOut(redirect);
               }catch (Exception e){
                    System.out.println(e.getMessage());
                    e.printStackTrace();
               }
               // The return value is computed before the finally block runs, so all export output
               // is written while the redirect is still in place.
               return com.cisco.e911.aggregator.systemadmin.CERBulkPortUpdates.instance().exportPortDetails(fileName);
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while exporting port details");

               // Appends the original exception's text to the message, unlike several other
               // methods here that send a fixed message only.
               throw new Exception("Error while exporting port details "+ ex);
          }finally{
               // Restoring System.out sits in finally so it happens on success and on failure
               // alike; a failure to restore is only printed, so it never hides the export's
               // result or exception.
               try{
                    restoreSystemOut(redirect);
               }catch (Exception ex){
                    System.out.println(ex.getMessage());
                    ex.printStackTrace();
               }

          }
     }
     
     /**
      * Mirrors exportPortDetails: it redirects System.out to the import log, runs the bulk import
      * with the user and workstation passed through, and then restores System.out in finally.
      */
     public Hashtable importPortDetails(String fileName, String loggedInUser, String workStationAddress )throws Exception
     {
          _tracer.debug("Entered SystemRemoteUpdateImpl->importPortDetails");
          PrintStream redirect = null;
          try{
               try{
                    redirect = new PrintStream(new FileOutputStream(logFile+com.cisco.e911.aggregator.systemadmin.CERBulkPortUpdates.importLog,true));
                    System.setOut(redirect);
               }catch (Exception e){
                    System.out.println(e.getMessage());
                    e.printStackTrace();
               }
               return com.cisco.e911.aggregator.systemadmin.CERBulkPortUpdates.instance().importPortDetails(fileName, loggedInUser,workStationAddress);
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while importing port details");

               throw new Exception("Error while importing port details "+ ex);
          }finally{
               try{
                  restoreSystemOut(redirect);
               }catch (Exception ex){
                    System.out.println(ex.getMessage());
                    ex.printStackTrace();
               }

          }
     }
     
     /**
      * Searches phones matching searchParams and returns the Vector of results serialized to
      * bytes.
      */
     public byte[] getAllPhones(com.cisco.e911.systemadmin.E911SearchObj searchParams) throws Exception
     {
		 
          _tracer.debug("Entered SystemRemoteUpdateImpl->getAllPhones");
          try{
               Vector list = com.cisco.e911.aggregator.systemadmin.CERPhoneSearch.instance().searchPhones(searchParams);
               return com.cisco.e911.common.CERUtils.getByteArrayFromObject(list);
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while Phones from All Phones.");
               throw new Exception("Error while Phones from All Phones.");
          }
     }
     
     /**
      * Takes no filter; the whole unlocated list from CERUnlocatedPhones is serialized and
      * returned.
      */
     public byte[] getUnlocatedPhones()throws Exception
     {
          _tracer.debug("Entered SystemRemoteUpdateImpl->getPortSearchResults");
          try{
               Vector list = com.cisco.e911.aggregator.systemadmin.CERUnlocatedPhones.instance().getUnlocatedPhones();
               return com.cisco.e911.common.CERUtils.getByteArrayFromObject(list);
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while getting time of last discovery.");
               throw new Exception("Error while getting time of last discovery.");
          }
     }
     
     public CERPhoneLocationDetails getLocationForPhone(String ext, String deviceName, String providerHost)
     	throws Exception
     {
          _tracer.debug("Entered SystemRemoteUpdateImpl->getLocationForPhone");
          try{
               // The empty fourth argument leaves that lookup parameter blank; callers pass the
               // extension, device name and provider host.
               return CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(ext, deviceName, providerHost,"");     
          }
		catch (E911AdminException ex)
		{
			// The catch order matters: the more specific E911AdminException must come before the
			// general Exception, or the general handler would catch it first.
			_tracer.error("Error while getting CERPhoneLocationDetails."+ ex.getMessage());
			// Sends the fixed text "E911AdminException" so a remote caller can tell an admin
			// lookup failure apart from the general failure message below.
			throw new Exception("E911AdminException");
		}
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while getting CERPhoneLocationDetails.");
               throw new Exception("Error while getting CERPhoneLocationDetails.");
          }
     }
     
     /**
      * Returns the phones in the subnet given by networkId and mask; viewphones is passed through
      * unchanged to CERIPSubnetPhones, and the result is returned as a Vector, not serialized
      * bytes.
      */
     public Vector getAllPhonesForIPSubnet(String networkId, String mask ,String viewphones)throws Exception
     {
          _tracer.debug("Entered SystemRemoteUpdateImpl->getAllPhonesForIPSubnet");
          _tracer.debug("Entered SystemRemoteUpdateImpl->getAllPhonesForIPSubnet: VIEW PHONES is: "+viewphones + " for network id "+networkId);
          try{

               return com.cisco.e911.aggregator.systemadmin.CERIPSubnetPhones.instance().getAllPhoneForIPSubnet(networkId, mask,viewphones);
          }
          catch (Exception ex)
          {
               ex.printStackTrace();
               _tracer.error("Error while getting time of last discovery.");
               throw new Exception("Error while getting time of last discovery.");

          }

     }
     
     /**
     * Looks up the MAC addresses known for the given extension.
     *
     * @param extn - extension to resolve, look for mac-address
     * @return Vector - vector of MAC-Addresses
     */


	public Vector getAllMacsForExtension(String extn) throws Exception {
		_tracer.debug("Entered SystemRemoteUpdateImpl->getAllMacsForExtension");
		
		try {
			return com.cisco.e911.aggregator.systemadmin.CERSearchMethods.instance().getAllMacsForExtension(extn);
		}
		catch( Exception ex ) {
			ex.printStackTrace();
               _tracer.error("Error in getAllMacsForExtension");
			// The original exception text is kept in the message so the remote caller can see the
			// cause.
			throw new Exception("Error in getAllMacsForExtension " + ex);
		}
	}


	/**
	* Save softphone information discovered on a remote CER server.
	*
	* @param <Hashtable> - softphoneList which is a list of: name, devicelocation, and devicesdn
	*/
	public void saveSoftphoneInfo(Hashtable softphoneList) throws Exception
	{
		// Unlike most methods here, failures inside saveSoftphoneLocationInfo are not wrapped and
		// propagate to the caller as thrown.
		_tracer.debug("Entered SystemRemoteUpdateImpl->saveSoftphoneInfo");
		
		// grab a handle to the manger.
		com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager softphoneMgr = 
			com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager.instance();
		// A missing manager instance is reported as an exception instead of silently dropping the
		// softphone list.
		if( softphoneMgr != null ) {
			
			softphoneMgr.saveSoftphoneLocationInfo(softphoneList);
		}
		else {
			throw new Exception("SoftphoneUpdateManager instance not found!!");
		}
	}
	
	/**
	* sendLocationQuery
	*
	* Handles recieving the list of items that need to have the appropriate devices searched for.
	*
	* @param HashMap phoneList: - list of phone names/ip addresses to find
	*
	*/

	public void sendLocationQuery(HashMap phoneList) throws Exception
	{
		_tracer.debug("Entered SystemRemoteUpdateImpl->sendLocationQuery");
		// Errors from the cluster update manager propagate unwrapped, since there is no try block
		// here.
		com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager.instance().resolveClusterMemberEntries(phoneList);
	} 

	/**
	* saveResultFromOtherSG
	*
	* The return result of the sendLocationQuery.  The hashmap passed in should contain items that have since been located for the requesting server.  
	* We will set the location info on these items.
	*
	* @param HashMap phoneList - items with location information
	*/

	public void saveResultFromOtherSG(HashMap phoneList) throws Exception
	{
		
		_tracer.debug("Entered SystemRemoteUpdateImpl->saveResultFromOtherSG");
		// Like sendLocationQuery, this passes the map straight to the cluster update manager with
		// no error wrapping.
		com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager.instance().processResolvedListFromClusterMember(phoneList);
	}
	
	/**
	* refreshActiveCallsFromPeer
	*
	* Passed an array of activeCalls (in string form) that should be refreshed from the peer.
	* @param - String[] activeCalls - array of all activeCalls
	*/
	public void refreshActiveCallsFromPeer(String[] activeCalls) throws Exception
	{
		_tracer.debug("Entered SystemRemoteUpdateImpl->refreshActiveCallsFromPeer");
		try
		{
			// Replaces this server's view of active calls with the peer's full list, as handled by
			// E911Subsystem.
			E911Subsystem.getInstance().refreshActiveCallsFromPeer(activeCalls);
		}
		catch(Exception ex)
		{
	 		ex.printStackTrace();
	 		_tracer.error("Error in refreshActiveCallsFromPeer");
	 		// Only the message survives the rethrow; the stack trace is printed locally just
	 		// before.
	 		throw new Exception(ex.getMessage());
	 	}
	}
	
	/**
	* deltaUpdateActiveCallsFromPeer
	*
	* Passed an array of activeCalls (in string form) that should be delta-updated from the peer.
	* @param - String[] activeCalls - array of activeCalls
	*/
	public void deltaUpdateActiveCallsFromPeer(String[] activeCalls) throws Exception
	{
		_tracer.debug("Entered SystemRemoteUpdateImpl->deltaUpdateActiveCallsFromPeer");
		try
		{
			// Applies only changed entries from the peer, as opposed to the full refresh above.
			E911Subsystem.getInstance().deltaUpdateActiveCallsFromPeer(activeCalls);
		}
		catch(Exception ex)
		{
	 		ex.printStackTrace();
	 		_tracer.error("Error in deltaUpdateActiveCallsFromPeer");
	 		throw new Exception(ex.getMessage());
	 	}
	}
  
    public String majorDiscoveryDone() throws Exception
    {
        _tracer.debug("Entered SystemRemoteUpdateImpl --> majorDiscoveryDone");
        try
        {
            // The string returned by the master/backup manager is passed back to the caller as it
            // is.
            return MasterBackupDataManager.instance().processMajorDiscoveryDone();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
            
    }
  
    public String incrementalDiscoveryDone() throws Exception
    {
        _tracer.debug("Entered SystemRemoteUpdateImpl --> majorDiscoveryDone");
        try
        {
            // The manager's method returns nothing usable here, so success is reported with the
            // constant "success" and failure by the rethrown exception.
            MasterBackupDataManager.instance().processIncrementalDiscoveryDone();
            return "success"; 
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
            
    }
	
   public byte [] getAllTables() throws Exception
   {
      _tracer.debug("Entered SystemRemoteUpdateImpl --> getAllTables");
      try
      {
         // Builds a snapshot map of all tables for a peer and serializes it, so the caller
         // receives raw bytes that it has to deserialize.
         HashMap map = MasterBackupDataManager.instance().processGetAllTables();
         return com.cisco.e911.common.CERUtils.getByteArrayFromObject(map);
            
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new Exception(ex.getMessage());
      }            
   }
   
   public byte [] getUpdateOfAllTables(HashMap status) throws Exception
   {
      _tracer.debug("Entered SystemRemoteUpdateImpl --> getUpdateOfAllTables");
      try
      {
         // The status map from the caller decides what the manager puts in the returned update
         // map.
         HashMap map =  MasterBackupDataManager.instance().processGetUpdateOfAllTables(status);
         return com.cisco.e911.common.CERUtils.getByteArrayFromObject(map);      
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new Exception(ex.getMessage());
      }
            
   }
   
   public byte[] getUpdateOfSoftPhoneTables(String timeStamp) throws Exception
   {
      _tracer.debug("Entered SystemRemoteUpdateImpl --> getUpdateOfSoftPhoneTables");
      try
      {
         // The timeStamp string is handed to the manager unparsed; its format is whatever
         // processGetUpdateOfSoftPhoneTables expects.
         HashMap map =  MasterBackupDataManager.instance().processGetUpdateOfSoftPhoneTables(timeStamp);
         return com.cisco.e911.common.CERUtils.getByteArrayFromObject(map);      
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new Exception(ex.getMessage());
      }
            
      
   }

   public byte[] getUpdateOfIntraClusterTables(String timeStamp) throws Exception
   {
      _tracer.debug("Entered SystemRemoteUpdateImpl --> getUpdateOfIntraClusterTables");
      try
      {
         // Same pattern as the softphone variant, but for the intra-cluster tables.
         HashMap map =  MasterBackupDataManager.instance().processGetUpdateOfIntraClusterTables(timeStamp);
         return com.cisco.e911.common.CERUtils.getByteArrayFromObject(map);      
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new Exception(ex.getMessage());
      }
            
      
   }

	
	//
	// LOCAL PRIVATE METHODS
	//
	private class ChangeNotificationThread 
		implements Runnable {
 
		/**
		 * Starts the worker thread inside the constructor. Field initializers run before this
		 * body, so _eventQueue already exists when the thread first reads it.
		 */
		public ChangeNotificationThread() 
		{ 
			_isStopRequested = false;
			_internalThread = new Thread(this, "ChangeNotificationOnRemoteServer");
			_internalThread.start();
		}
 
		/**
		 * Loops forever: it sleeps until the oldest queued event reaches its age limit (or up to
		 * an hour when the queue is empty), handles the events that are due, and exits only after
		 * a stop request. An interrupt from addEvent or stopRequested cuts the sleep short and
		 * leads straight to processEvents.
		 */
		public void run() 
		{
          		while( true ) {
                    long timeToSleep;
						try {
                              timeToSleep = getTimeToSleep();		
				
                              _tracer.info("Time To sleep " + timeToSleep);
                    
	                         // The sleep happens outside any lock, so addEvent can take the
	                         // monitor and interrupt this thread while it waits.
	                         Thread.sleep(timeToSleep);
                         } catch( InterruptedException e ) {
                              System.out.println(e.getMessage());
		                    e.printStackTrace();
	               	}
			
                    
                    processEvents();
                    // The stop flag is checked only after processEvents, so one final pass over
                    // due events runs before the thread ends.
                    if (_isStopRequested) break;
			}
		}
		
		/**
		 * Does not wait for the thread to end; it only sets the flag and wakes the thread.
		 */
		public void stopRequested () 
		{
			_isStopRequested = true;
			_internalThread.interrupt();
          }
		
		/**
		 * Stamps each event with its arrival time in a two-slot array (event, timestamp);
		 * processEvents and getTimeToSleep depend on that layout.
		 */
		public synchronized void addEvent( E911Event evt) 
    		{
 			Object[] objArr = new Object[2];
			objArr[0] = evt;
			objArr[1] = new Long(System.currentTimeMillis());
			
			// Events are appended in arrival order, so the head of the queue is always the oldest
			// entry.
			_eventQueue.addElement(objArr);
                 
                    // Wakes the worker so it can recompute its sleep from the new queue state.
                    _internalThread.interrupt();
		}
		
		private synchronized long getTimeToSleep()
		{
		          //
                    // find out how long we have to sleep
                    long currentTime = System.currentTimeMillis();
                    // Default of 3,600,000 ms (one hour) when nothing is queued; addEvent
                    // interrupts the sleep early anyway.
                    long timeToSleep = 60 * 60 * 1000;
                    if( _eventQueue.size() > 0 ) {
                              
				Object[] objArr = (Object[]) _eventQueue.elementAt(0);
				long timeSlept = currentTime - ((Long)objArr[1]).longValue();
				// Sleeps only for what is left of the 180,000 ms delay on the oldest event. For
				// example, an event queued 50,000 ms ago gives 130,000 ms, and one queued 200,000
				// ms ago gives -20,000 ms, which the clamp below turns into 0.
				timeToSleep = _CHANGE_NOTIFICATION_TIME - timeSlept;
                              _tracer.info("Time Slept " + timeSlept + " current Time " + currentTime);
                    }
                    if( timeToSleep < 0 ) {
                              
				timeToSleep = 0;
                    }
				return timeToSleep;
		}
		
		/**
		 * Synchronized with addEvent and getTimeToSleep, so the queue cannot change while due
		 * events are being taken off its head.
		 */
		private synchronized void processEvents()
		{
                    	//
                    	// find Items that needs to be acted upon.
                    	//
                    	for( int i = 0; i < _eventQueue.size(); i++ ) {
				
                              Object[] objArr = (Object[]) _eventQueue.elementAt(0);
                              
				long currentTime = System.currentTimeMillis();

				// see how long this item sat in the queue
				long timeSlept = currentTime - ((Long)objArr[1]).longValue();
                              // Because the queue is in arrival order, the first event younger
                              // than the delay means every later one is younger too, so the scan
                              // stops there.
                              if( timeSlept < _CHANGE_NOTIFICATION_TIME ) {

                                        break;
					}
					else {
					
						// remove this event from the queue
						_eventQueue.removeElementAt(0);
						
						// The event is removed before it is processed, so an event whose
						// processing throws is logged and dropped, not retried.
						E911Event evt = (E911Event) objArr[0];

                                        // process the event
                                        try {
                                                  Hashtable ht = E911Subsystem.getInstance().processEventFromRemote(evt);
                                                  _tracer.info("Result of refresh " + ht);
                                                  
				          } catch (Exception ex) {
                                                  
                                                  ex.printStackTrace();
                                                  _tracer.error("Error in processEvent!!");
                                        }						                                     
				}

                         }
		}
		
          private Thread _internalThread = null;
		/**
		 * Each entry is an Object[2] holding the E911Event and its arrival time as a Long; access
		 * is guarded by this inner object's monitor.
		 */
		private Vector _eventQueue = new Vector();
          private boolean		 _isStopRequested = false;
	}
	
	/**
	 * Only the exact command strings "911DownTelephony" and "911UpTelephony" act; any other value
	 * is just logged, and a null cmdType throws NullPointerException at the first equals.
	 */
	public void handleCTIEventfromPublisher(String cmdType, String ccmClusterId) throws Exception
     {
          if(cmdType.equals("911DownTelephony"))
          {
               _tracer.info("Got CMDTYPE_MASTER_RP_DOWN_TELEPHONY from Publisher");
               // The server group's down flag for this cluster is set before telephony handles the
               // event, so that step already sees the new state.
               ServerGroupManager.instance().set911Down(true,ccmClusterId);
               TelephonySubsystem.getInstance().processPrimaryRPDown(ccmClusterId);
          }
          else if (cmdType.equals("911UpTelephony"))
          {
               _tracer.info("Got CMDTYPE_MASTER_RP_UP_TELEPHONY from Publisher");
               // Clears the down flag for the cluster before telephony is told the primary is back
               // up.
               ServerGroupManager.instance().set911Down(false,ccmClusterId);
               TelephonySubsystem.getInstance().processPrimaryRPUp(ccmClusterId);
          }
          else
          {
			_tracer.info("Got unknown CTI event from Publisher");
          }
          
          
     }
     
    /*
    *  Function to get the IP address of the discovered phone with the given MAC.
    *  Returns null if no such phone is found.
    */

     public String getPhoneIPforIPSubnetPhonesFromMac(String mac) throws Exception
     {
          // Walks every data store's phone table in turn and returns the first exact,
          // case-sensitive MAC match.
          _tracer.info(" inside getPhoneIPforIPSubnetPhonesFromMac , with mac =  "+mac);
          HashSet set = com.cisco.e911.aggregator.systemadmin.CERSearchMethods.instance().getDataStoreList();
          Iterator itr = set.iterator();

          while(itr.hasNext())
          {
			CERDataStoreIf store = (CERDataStoreIf)itr.next();

			HashMap phoneTable = store.getPhoneInfo();
			Iterator phItr = phoneTable.entrySet().iterator();
			while(phItr.hasNext())
			{
				Map.Entry entry = (Map.Entry)phItr.next();
				com.cisco.e911.common.CERPhoneDetails phDet = (com.cisco.e911.common.CERPhoneDetails)entry.getValue();
				// Phones with no MAC are skipped, so a null mac argument never matches anything
				// and the method returns null.
				if(phDet.getMacAddress() != null && phDet.getMacAddress().equals(mac))
                    {
                         _tracer.info(" IP :"+phDet.getIp());
					return phDet.getIp();
                    }
			}
          }

          return null;
     }
     
    /*
     * Function to give the list of extensions and macs and will return the complete phone details , "location details" from CER  
     *  Here we call getZoneAndMacForExtnAndDevName for retrieving the location details
     */
     public byte [] queryPhones(Vector phoneExtns , Vector phoneMacs )throws Exception
     {
          // Collects matches in two passes, first discovered phones from every data store and then
          // manual entries, and returns the Vector serialized to bytes.
          Vector result = new Vector();
          _tracer.info("Inside queryPhones , with phoneExtns =  "+phoneExtns + " and phoneMacs = " +phoneMacs );
          HashSet set = com.cisco.e911.aggregator.systemadmin.CERSearchMethods.instance().getDataStoreList();
          Iterator itr = set.iterator();

          while(itr.hasNext())
          {
			CERDataStoreIf store = (CERDataStoreIf)itr.next();
                /**
                 *  Code for iterating all the phones
                 */
			HashMap phoneTable = store.getPhoneInfo();
			Iterator phItr = phoneTable.entrySet().iterator();
			while(phItr.hasNext())
			{
				Map.Entry entry = (Map.Entry)phItr.next();
				com.cisco.e911.common.CERPhoneDetails phDet = (com.cisco.e911.common.CERPhoneDetails)entry.getValue();
                    String[] extns = phDet.getExtensions();
                    String mac = phDet.getMacAddress();
                    // A discovered phone matches if its first extension is in phoneExtns or its
                    // MAC is in phoneMacs. Only extns[0] is checked, so a phone with extensions
                    // 1001 and 1002 is not found by asking for 1002 unless its MAC is also listed.
                    if((extns!= null && extns.length > 0 && extns[0] !=null && phoneExtns.contains(extns[0])) || (mac !=null && phoneMacs.contains(mac)))
                    {
					CERCompletePhoneDetails comPhDet = new CERCompletePhoneDetails(phDet);
                         // An empty string is used when the phone has no extensions, which happens
                         // when it matched by MAC alone.
                         String firstExtn = (extns != null && extns.length > 0) ? extns[0] : "";
                         try
                         {
                              // An E911AdminException from the zone lookup keeps the phone in the
                              // results without an ERL name or tracked type; any other exception
                              // escapes and aborts the whole query.
                              CERPhoneLocationDetails phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(firstExtn,phDet.getTrackedDeviceName(),"","");
                              comPhDet.setERLName(phLoc.getZone().getZoneName());
                              comPhDet.setTrackedType(phLoc._type);
                         }
                         catch(E911AdminException ex)
                         {
                              ex.printStackTrace();
                              _tracer.error("Failed to get zone info for Extn "+firstExtn+ " MacAddress "+mac);
                         }
					// A phone that appears in more than one data store is added once per store;
					// duplicates are not removed.
					result.add(comPhDet);
                    }
			}
          }
                /**
                 *  Code for iterating all the manual entries
                 */
			Enumeration mlist = com.cisco.e911.db.E911ZoneManager.instance().manualEntryElements();

			while(mlist.hasMoreElements())
			{
				String extn =  (String)mlist.nextElement();
                    // Manual entries are filtered by extension only; phoneMacs plays no part in
                    // this pass.
                    if(!phoneExtns.contains(extn))
                    {
                         continue;
                    }
                    E911ManualEntry manEntry = null;
               
                    String mac;
                    String ip;
                    String ipv6;
                    try
                    {
                         manEntry = com.cisco.e911.db.E911ZoneManager.instance().getManualEntry(extn,false);

                         // The defaults are set only after the lookup succeeds. Because the catch
                         // always continues, mac, ip and ipv6 are definitely assigned before they
                         // are used below.
                         mac = "";
                         ip = "";
                         ipv6 = "None";
                    }
                    catch(Exception e)
                    {
                         _tracer.error("Unable to get manual entry for extn "+extn +" and exceptios is "+e.getMessage());
                         continue;
                    }
                    
                         try{
                    // Each field is read in its own try, so a failing getter leaves that one field
                    // at its default while the others are still filled in.
                    mac = manEntry.getManualEntryMacAddress();
                    }catch(E911AdminException ex){System.out.println(ex.getMessage()); ex.printStackTrace();}
                    
                    try{
                         
                    ip = manEntry.getManualEntryIPAddress();
                    }catch(E911AdminException ex){System.out.println(ex.getMessage()); ex.printStackTrace();}
                    
                    try{
                    ipv6 = manEntry.getManualEntryIPv6Address();
                    }catch(E911AdminException ex){System.out.println(ex.getMessage()); ex.printStackTrace();}

                    String[] extnArr = {extn};
                    
                    CERCompletePhoneDetails comPhDet = new CERCompletePhoneDetails();
                    // Unlike the discovered-phone pass, exceptions from this lookup are not
                    // caught, so a failure here aborts the whole query.
                    CERPhoneLocationDetails phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(extn,"","","");
                    comPhDet.setTrackedType(phLoc._type);
                    // When the tracked type is 2, the ERL name is left empty instead of reading
                    // the zone name.
                    if(phLoc._type == 2)
                    {
                         comPhDet.setERLName("");
                    }
                    else
                    {
                         comPhDet.setERLName(phLoc.getZone().getZoneName());
                    }
                    // Manual entries carry no discovered phone model, so the type is set to the
                    // literal "unknown".
                    comPhDet.setPhoneType("unknown");
                    comPhDet.setMacAddress(mac);
                    comPhDet.setIp(ip);
                    comPhDet.setExtensions(extnArr);
                    comPhDet.setIpv6Address(ipv6);
                    result.add(comPhDet);
                         
               	} 
		return com.cisco.e911.common.CERUtils.getByteArrayFromObject(result);
     
     }
     
     public void callReinit()throws Exception
     {
          _tracer.info(" inside SystemRemoteUpdateImpl");
          try{
               // Any failure is logged with its stack trace through the tracer and rethrown with a
               // fixed message.
               ServerGroupManager.instance().reinit();
          }
          catch (Exception ex)
          {
		  	_tracer.error("Exception happended while trying to reinit ServerGroupmanager :" + ex.getMessage());
			_tracer.error(_tracer.getStackTrace(ex));
			throw new Exception("Error while reinit ServerGroupmanager");
          }

     }

	public HashMap getAccesspointDetails() throws Exception
	{
		_tracer.debug("Entered SystemRemoteUpdateImpl->getPortSearchResults");
		try{
			// Returns the manager's HashMap directly instead of serialized bytes.
			return com.cisco.e911.aggregator.systemadmin.CERAccessPointPhones.instance().getAccesspointDetails();
		}
		catch (Exception ex){
			ex.printStackTrace();
			_tracer.error("Error while getting time of last discovery.");
			throw new Exception("Error while getting time of last discovery.");
		}

	}

     public HashMap getPortDetailsForSwitches(ArrayList switchList) throws Exception
     {
		// A set is used because several discovery engines can share one data store, and each store
		// should be read only once.
		HashSet dsSet = new HashSet();
     	Object[] discEngines = com.cisco.e911.aggregator.Aggregator.instance().getArrayOfEngineList();
     	for (int i=0; i<Array.getLength(discEngines); i++)
     	{
     		DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
     		dsSet.add(engine.getDataStore());
     	}
     	HashMap switchPortMap = new HashMap();
		Iterator itr = dsSet.iterator();
		while(itr.hasNext()){
			EngineDataStore ds = (EngineDataStore)itr.next();
			HashMap switchPortInfo = ds.getSwitchPortInfo();
			// putAll lets a later store overwrite an earlier one's entry for the same switch IP,
			// and HashSet iteration order is unspecified, so which store wins is not fixed.
			switchPortMap.putAll(switchPortInfo);
		}
		// Only the requested switches are returned. For example, if switches A and B are requested
		// and only A has port data, the result holds just A; B is left out rather than mapped to
		// null.
		HashMap resultMap = new HashMap();
		itr = switchList.iterator();
		while(itr.hasNext()){
			String swIp = (String)itr.next();
			HashMap portData = (HashMap)switchPortMap.get(swIp);
			if (portData != null)
				resultMap.put(swIp,portData);
		}
          return resultMap;
     }

     /**
     * Phone Discovery Status - This function is called to set the Phone discovery status i.e "On Premises" or "Not discovered" or "Unlocated" or "Off Premises".
     *
	*@param PhoneList HashMap which contains AXLDeviceDetail object corrosponding to node name.
     *@return PhoneList HashMap with updates "Discovered Status" of the phones.
     *
     */
     public HashMap setDiscoveredStatusForPhones(HashMap phoneList, String provider) throws Exception
     {
          // Updates each AXLDeviceDetail in place and returns the same map, so the caller's
          // objects change too.
          AXLDeviceDetail phoneDetails = null;
          String deviceName = null;
          CERPhoneLocationDetails phLoc = null;
          Map.Entry entry;
          for (Iterator iter = phoneList.entrySet().iterator(); iter.hasNext();)
          {
               entry = (Map.Entry)iter.next();
               deviceName = (String) entry.getKey();
               phoneDetails = (AXLDeviceDetail) entry.getValue();
               // A phone with no registration status is marked "Not Discovered" without any
               // location lookup.
               if(phoneDetails.getDeviceRegisStatus() == null || phoneDetails.getDeviceRegisStatus().equals(""))
               {
                    phoneDetails.setDiscoveredStatus("Not Discovered");
               }
               else
               {
                    // The device IP is passed in the third position and the provider in the
                    // fourth; the extension is left empty, so the lookup relies on the device
                    // name.
                    phLoc =  CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName("", deviceName, phoneDetails.getDeviceIp(),provider);
                    // Tracked types 0 and 4 map to "On Premises", 9 to "Off Premises", 6 to
                    // "Unlocated", and every other value falls back to "Not Discovered".
                    if(phLoc.getType() == 0 || phLoc.getType() == 4)
                    {
                         phoneDetails.setDiscoveredStatus("On Premises");
                    }
                    else
                    {
                         if(phLoc.getType()==9)
                         {
                              phoneDetails.setDiscoveredStatus("Off Premises");
                         }
                         else if(phLoc.getType()==6)
                         {
                              phoneDetails.setDiscoveredStatus("Unlocated");
                         }
                         else
                         {
                              phoneDetails.setDiscoveredStatus("Not Discovered");

                         }
                    }
               }
               _tracer.info(" Phone discovery status is "+phoneDetails.getDiscoveredStatus());

          }
          return phoneList;
     }

     /**
      * stopRequested only sets the flag and interrupts the thread; cleanup returns without waiting
      * for it to end.
      */
     public void cleanup () {
		// the notification thread is never created, so there may be nothing to stop
		if (_changeNotificationThread != null)
			_changeNotificationThread.stopRequested();
	}
	
	
     public java.util.Vector similarExtensionsGetAllMacs(String extn) throws Exception {
          
          _tracer.debug("Entered SystemRemoteUpdateImpl->getAllMacsForSimilarExtension");
          
          try {
               // Forwards to the similar-extension MAC search; the original exception text is kept
               // in the rethrown message.
               return com.cisco.e911.aggregator.systemadmin.CERSearchMethods.instance().getAllMacsForSimilarExtension(extn);
          }
          catch( Exception ex ) {
               ex.printStackTrace();
               _tracer.error("Error in getAllMacsForSimilarExtension");
               throw new Exception("Error in getAllMacsForSimilarExtension " + ex);
          }
     }

     
	//
	// PRIVATE DATA MEMBERS
	//
	private E911TracerLog _tracer;
	
	// STATIC DATA MEMBERS
	private static final int _CHANGE_NOTIFICATION_TIME = 3 * 60 * 1000;	// 3 minutes
	/**
	 * Only cleanup reads this reference; while it is null, no delayed event queue is running for
	 * this object.
	 */
	private ChangeNotificationThread _changeNotificationThread = null;

 
}

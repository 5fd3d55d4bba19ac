/*
 * Central server subsystem: it routes configuration and control events to the in-memory caches,
 * discovery, telephony, server-group and license handlers, and it keeps the switch-port-to-zone
 * map in step with edits. Events from the admin servlet arrive at processEventFromRemote, which
 * reads the event's destination module IDs, runs processLdapUpdate first when the first
 * destination is the LDAP module, and then dispatches every other destination, putting one status
 * per destination into the Hashtable it returns. Failover callbacks (stateChanged) and database
 * role callbacks (dbTransition*) start or stop dependent services and reload caches.
 * _zonePortTreeMutex serializes every rewrite of the zone port tree: the active-server update
 * path, the hourly backup timer and the delayed passive refresh thread. getInstance must create
 * the singleton, and initialize must run, before the timer and listener callbacks can arrive.
 */
package com.cisco.e911.server.e911;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.peer.E911PeerFailoverListenerIf;
import com.cisco.e911.common.peer.ipc.E911PeerException;
import com.cisco.e911.db.CERAccessPoint;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERDBReplicationChecker;
import com.cisco.e911.db.CERDatabaseObserverIf;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911AccessPointEntryManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911SecurityContact;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.E911ZonePortUpdate;
import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.main.LicenseException;
import com.cisco.e911.server.main.ServerSubsystem;
import com.cisco.e911.server.main.SubsystemIf;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.DiscoveryEngineNotActiveException;
import com.cisco.e911.util.DiscoveryRunningException;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Timer;
import com.cisco.e911.util.E911TimerInterface;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Singleton subsystem that is registered as a failover listener, a timer callback target and a
 * database-role observer, so its methods run on several threads: the event dispatcher, the timer
 * thread and the refresh threads it starts itself.
 */
public class E911Subsystem extends ServerSubsystem implements E911PeerFailoverListenerIf,
    E911TimerInterface, CERDatabaseObserverIf
{
  public static String auditMsg = null;

  /**
   * Private, so the only instance is the one getInstance creates lazily. The tracer is set up
   * here, before anything else, because every other method logs through _tracer.
   */
  private E911Subsystem()
  {
    System.out.println("E911Subsystem constructor called.");

    _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

    // Touching the call manager's getInstance here creates that singleton together with this one.
    // Later callbacks such as stateChanged and cleanup therefore find it already in place.
    Active911CallsManager.getInstance();

    System.out.println("Exiting from E911Subsystem constructor");

  }

  /**
   * Each setup step has its own try block, so a failure in one step is logged and the next step
   * still runs. Subsystem init is reported complete even when some steps failed.
   */
  protected void initialize()
  {
    _tracer.info("Entered E911Subsystem initialize");

    try
    {
      // Applies the server group's syslog flag to the tracers before the rest of initialization
      // writes any log output. A failure here is logged and does not stop initialization.
      updateSyslogInfo();
    }
    catch (Exception ex)
    {
      _tracer.error("UpdateSyslog info failed due to " + ex);
    }

    SubsystemManager  mgr = SubsystemManager.getInstance();

    try
    {
      // Registering as a failover listener is what lets stateChanged receive the active/passive
      // property changes later on.
      ServerGroupManager.instance().addFailoverListener(this);
      // The backup timer is created only when this server is not primary at startup. On a primary
      // server _threadTimer stays null, which is why cleanup and processEvent check it for null
      // before use.
      if(!ServerGroupManager.instance().isPrimaryServer() )
      {
        _threadTimer = new E911Timer(this);
        // BACKUP_REFRESH_INTERVAL is 3,600,000 ms, so timerExpired fires about once an hour.
        _threadTimer.startTimer(BACKUP_REFRESH_INTERVAL);
      }
    }
    catch (Exception e)
    {
      _tracer.error("Error in initialize : " + e.toString());
      _tracer.error(_tracer.getStackTrace(e));
    }

    try
    {
      _tracer.info("Adding E911Subsystem as an Observer to CERDBManager ");
      // Registers this object, which implements CERDatabaseObserverIf through the dbTransition*
      // methods below, with the database manager.
      CERDBManager.getInstance().addListener(this);
    }
    catch (Exception e)
    {
      _tracer.error("Error in initialize (Failed to add as listener to CERDBManager : " + e.toString());
      _tracer.error(_tracer.getStackTrace(e));
    }

    // Runs even if the failover or database registration above threw, because those exceptions are
    // caught. The subsystem manager therefore always hears that init finished, as long as the
    // manager exists.
    if(mgr != null)
    {
      mgr.markSubsystemInitCompleted(getName());
    }

    System.out.println("Exiting from E911Subsystem initialize");
  }

  /**
   * Looks up another subsystem through the SubsystemManager. The method returns null when the
   * manager is missing or the lookup throws. Otherwise it returns whatever findByName gives for
   * the name.
   */
  public SubsystemIf getSubsystemIfForName(final String name)
  {
    _tracer.debug("Entered getSubsystemIfForName");

    try
    {
      SubsystemManager mgr = SubsystemManager.getInstance();
      if(mgr != null)
      {
        return mgr.findByName(name);
      }
      else
      {
        _tracer.error("SubsystemManager instance is null.");
      }
    }
    catch (Exception ex)
    {
      _tracer.error("Error getting SubsystemIf for : " + name);
      _tracer.error(_tracer.getStackTrace(ex));
    }

    return null;
  }

  protected void postInitialize()
  {
    _tracer.debug("Entered postInitialize");
  }

  protected void install() throws Exception
  {
    System.out.println("E911Subsystem: installing...");    
  }

  /**
   * Stops the backup timer only if one was created, then cleans up the call manager. It then takes
   * both locks and releases them at once, so it returns only after any thread holding either lock
   * has left its critical section. Code that nests these two locks should take them in the same
   * order (table lock outside, zone port lock inside).
   */
  public void cleanup()
  {
    _tracer.debug("Entered cleanup");

    if(_threadTimer != null ) 
      _threadTimer.stopTimer(); 

    Active911CallsManager.getInstance().cleanup();

    synchronized(_tableAccessMutex)
    {
      synchronized(_zonePortTreeMutex)
      {
        _tracer.info("E911subsystem cleanup complete.");
      }
    }
  }

   /**
    * Synchronized on the class, so two threads calling at the same time cannot create two
    * instances. The constructor runs at most once.
    */
   public static synchronized E911Subsystem getInstance()
    {
        if( _instance == null )
            _instance = new E911Subsystem();
        return( _instance );
    }


  public E911TracerLog tracer()
  {
    return _tracer;
  }

  /**
   * Reloads every cache from the database in a fixed order: server group, zones, servers, seed
   * switches, clusters, discrepant entries and security contacts, then the switch-port-to-zone
   * map. Each reload has its own try, so despite the "Cannot continue" wording, a failure is only
   * logged and the next reload still runs. The port map is reloaded after the zones, the same
   * order that timerExpired and the passive refresh thread use.
   */
  public void refreshLDAP()
  {
     _tracer.debug("Entered refreshLDAP");

     // application state 10: server is stopping
     if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
    {
      // During shutdown the method returns before any reload, so no cache is touched.
      _tracer.error("Stop has been requested.");
      return;
    }

    try
    {    
      // Both catch blocks below log the same message. An admin exception and any other exception
      // are handled alike, and neither one stops the later reloads.
      E911ServerGroupParameters.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Server Group). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Server Group). Cannot continue ... " + e);
    }

    try
    {
      E911ZoneManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Zone). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Zone). Cannot continue ... " + e);
    }

    try
    {
      E911ServerManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Server). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Server). Cannot continue ... " + e);
    }

    try
    {
      E911SwitchManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Seed Switch). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Seed Switch). Cannot continue ... " + e);
    }

    try
    {
      E911CCMClusterManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (CCM Cluster). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (CCM Cluster). Cannot continue ... " + e);
    }

    try
    {
      E911DiscrepantEntryManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Discrepant entry). Cannot continue ... " + e);
    }
    catch(Exception e)
      {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Discrepant entry). Cannot continue ... " + e);
    }

    try
    {
      E911SecurityContactManager.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Security Contact). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing LDAP (Security Contact). Cannot continue ... " + e);
    }

    //now refresh zone switch port tree
    try
    {
      //refresh the zone port tree
      SwitchPortToZoneMap.instance().refresh();
    }
    catch(E911AdminException e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing zone port tree (Switchport to zone map). Cannot continue ... " + e);
    }
    catch(Exception e)
    {
      _tracer.logEvent(E911TracerLog._ERROR,
                               "Problem in refreshing zone port tree (Switchport to zone map). Cannot continue ... " + e);
    }
  }

  /**
   * Public override that only delegates to ServerSubsystem.setChanged.
   */
  public void setChanged()
  {
    super.setChanged();
  }


  /**
   * Callback from the E911Timer started in initialize. It does nothing during shutdown or while
   * this server is active, so the hourly reload takes effect only while the server is not active,
   * even if it became active after startup.
   */
  public void timerExpired(Object obj)
  {
    _tracer.debug("Entered timerExpired.");

    if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
    {
      _tracer.error("Stop has been requested");
      return;
    }
    if(!ServerGroupManager.instance().isActive())
    {
      // Taken so that this reload cannot interleave with updateZonePortTreeInfo on the event
      // thread or with the delayed passive refresh thread, which rewrite the same tree.
      synchronized(_zonePortTreeMutex)
      {
        try
        {
          //refresh the zone port tree and zones
          _tracer.info("Backup server - about to refresh zone port tree");
          // The zones are reloaded before the port map. Both calls share one try, so if the zone
          // reload throws, the port map is not reloaded on this tick and waits for the next
          // expiry.
          E911ZoneManager.instance().refresh();
          SwitchPortToZoneMap.instance().refresh();
          _tracer.info("Backup server - refreshed zone port tree");
        }
        catch(Exception e)
        {
          _tracer.error("Zone port tree updation could not be completed " + e);
        }
      }
    }
  }

  /*******************************************************************************
   * Function Name           : updateZonePortTreeInfo
   * Input Param             : Hashtable- Switch port info
   * Output                  : Hashtable -
   *                           Key       :  switch ip
   *                           Value     :  HashSet - node of E911ZonePortUpdate
   * Functionality/Overview  : This function receives a Hashtable with the
   *                           Switch Ports info grouped per switch. Here, I check
   *                           after parsing each Zone that whether that Zone is
   *                           present in DB or not. In case, it is not present
   *                           in DB, I am adding that node to the HashSet and put
   *                           the same in Hashtable. Otherwise, I am rebalancing
   *                           the Tree and rearranging the Port information for
   *                           that Zone. Also, removing from multiple entries in
   *                           Zone Port information for that Switch.
   *******************************************************************************/
    public Hashtable updateZonePortTreeInfo(final Hashtable switchPortMap , String loggedInUser,String workStationAddress)
    {
      // Takes a map of switch IP to HashSet of E911ZonePortUpdate and moves each port to its new
      // zone in the in-memory tree. It then rewrites the stored port info for every zone touched.
      // It returns a map of switch IP to the updates that were not applied, which is empty when
      // everything succeeded. processEvent calls it while holding _zonePortTreeMutex.
      _tracer.info("Entered updateZonePortTreeInfo");
      // The start time is logged here and subtracted at the end to report the elapsed
      // milliseconds.
      long time = System.currentTimeMillis();
      String auditMessage = "";
      String failureAuditMsg = "";
      _tracer.info("updateZonePortTreeInfo :  " + time);
      // The audit client keeps these for this thread, so they apply to any audit message this
      // thread writes afterwards, not only to this call. A null user (as passed from processEvent)
      // suppresses the audit messages below.
      AuditLogAgentClient.loggedInUser.set(loggedInUser);
      AuditLogAgentClient.workstationIPAddress.set(workStationAddress);
      
      try
      {
        //Return here in case publisher is not active
        if(!CERDBManager.getInstance().isPublisherActive())
        {
          // The caller gets back the whole input map, which means every requested port is reported
          // as not applied. Nothing in the tree or the database changes.
          _tracer.error("Publisher DB not active. Configurations of switch will not be allowed");
          return switchPortMap;
        }
      }
      catch(Exception ex)
      {
        _tracer.error("Failed to check for Publisher active condition");
        _tracer.error(_tracer.getStackTrace(ex));
        // If the publisher check itself fails, the method answers the same way as for an inactive
        // publisher: it returns the whole input as not applied.
        return switchPortMap;
      }
      
    //Hashtable for Switch Ip and HashSet of ports for which zone is not configured
      Hashtable error = new Hashtable();
      // Once any zone write for a switch fails, this flag makes every switch enumerated afterwards
      // go straight into the result untouched. Hashtable enumeration order is unspecified. For
      // example, with switches A, B and C, a failure on B leaves the switches already processed
      // applied, and each later one is returned with all its updates.
      boolean exceptionCheck = false;
      //HashSet to keep track of valid zone names
      HashSet activeZones = new HashSet(137);
      
      // activeZones lives only for this call. It holds zone names that isZoneConfigured has
      // already found, so each existing zone is looked up in the database at most once per call,
      // while an unknown zone is looked up again for each port that names it.
      Enumeration switchEnum = switchPortMap.keys();
      while (switchEnum.hasMoreElements())
      {
        String switchIp = (String)switchEnum.nextElement();
        /*In case, there is an exception while writing to the zone for switch,
        For remaining switches, I am reverting back there respective zone ports information*/
        if(exceptionCheck)
        {
          // The switch's full update set is returned, so the caller can see that none of its ports
          // were processed.
          error.put(switchIp, switchPortMap.get(switchIp));
          continue;
        }
        E911ZonePortUpdate val = null;
        // These sets collect the distinct zones whose stored port info must be rewritten for this
        // switch. The writes are deferred until every port of the switch has been moved in memory,
        // so each zone is written once per switch however many of its ports changed.
        HashSet addZoneSet = new HashSet();
        HashSet delZoneSet = new HashSet();
        //Get the actual information of the ports grouped for switch Up
        HashSet switchMapInfo = (HashSet)switchPortMap.get(switchIp);
        //Looping through the Set and placing those nodes under the respective zones
        Iterator iter = switchMapInfo.iterator();
        while(iter.hasNext())
        {
          // Each set element must be an E911ZonePortUpdate. Any other type throws
          // ClassCastException, which is not caught here and leaves the method.
          val = (E911ZonePortUpdate)iter.next();
          // oldZone is the port's current zone from the in-memory tree. The code below treats an
          // empty string as "no zone assigned".
          String oldZone = SwitchPortToZoneMap.instance().getZoneForNode(val.getSwitchIP(),
                                                            "" + val.getModuleID(), "" + val.getPortID());
          String newZone = val.getNewZone();
          // A port whose target zone cannot be found is not moved at all. It is only recorded in
          // the result set for its switch and, when a user is known, written to the audit log as a
          // failure.
          if (!isZoneConfigured(newZone,activeZones))
          {
            // The per-switch failure set is created on first use. Putting it back into the map
            // again on later ports is harmless because the key and the set object are the same.
            HashSet set  = (HashSet)error.get(switchIp);
            if (null == set)
            {
              set = new HashSet();
            }
            //Entering ports information for the erroneous zone
            set.add(val);
            error.put(switchIp,set);
            try  
            {  
              // processEvent passes a null user, so updates driven by switch-port events produce
              // no audit entries. Only calls that supply a user are audited.
              if (loggedInUser!=null)
              {
                failureAuditMsg = "Failed to update ERL("
                    + newZone + " is invalid) of " + "module/portID '"
                    + val.getModuleID() + "/" + val.getPortID()
                    + "' of switch(s) '" + switchIp + "'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "Switch Ports",
                  failureAuditMsg, "ImportPortDetails",
                                  3, "Failure");
              }
            }
            catch(Exception e)
            {
              _tracer.error("Method - updateZonePortTreeInfo - Exception occured while writing into syslog server: " + e);
            }
          }
          else
          {
          //Action on these ports has to performed after computation for all nodes
           //Delete node
            SwitchPortToZoneMap.instance().deleteNode(oldZone, val.getSwitchIP(),
                                            "" + val.getModuleID(), "" + val.getPortID());
            // An empty old zone is not added to delZoneSet, so a port that had no zone causes no
            // rewrite for a removal.
            if(!oldZone.equals(""))
            {
              delZoneSet.add(oldZone);
            }
          //Add new Node
            SwitchPortToZoneMap.instance().addNode(newZone, val.getSwitchIP(),
                                            "" + val.getModuleID(), "" + val.getPortID());
            // The new zone is always scheduled for rewrite, even when it equals the old one. An
            // unchanged port still causes one write of that zone, because the set removes
            // duplicates.
            addZoneSet.add(newZone);      
            try  
            {
              if(loggedInUser!=null)
              {
                // The audit text depends on the old and new zones. For example, old "" to new
                // "Lobby" gives "Assigned". Old "Lobby" to new "Roof" gives "Updated". Old "Lobby"
                // to new "" gives "Removed". Old "Lobby" to new "Lobby", or both empty, leaves the
                // message null and nothing is audited.
                auditMessage = null;
                if((oldZone==null || oldZone.equals("")) && (newZone!=null && !newZone.equals("")))
                  auditMessage = "Assigned ERL '"+ newZone+"' to module/portID '"
                      +val.getModuleID()+"/"+val.getPortID()+"' of switch(s) '"
                      +switchIp +"'";
                else if((oldZone==null || oldZone.equals("")) == false && (newZone!=null && !newZone.equals("")) 
                    && !oldZone.equals(newZone))
                  auditMessage = "Updated ERL from '"+oldZone+"' to '"+newZone+"' of module/portID '"+val.getModuleID()
                  +"/"+val.getPortID()+"' of switch(s) '"+switchIp+"'";
                else if((oldZone==null || oldZone.equals("")) == false &&  (newZone==null || newZone.equals("")))
                  auditMessage = "Removed ERL of module/portID '"+val.getModuleID()+"/"+val.getPortID()+
                      "' of switch(s) '"+switchIp+"'";
                // Audit failures are caught just below, so a failure to write the audit entry
                // never affects the port move itself.
                if(auditMessage != null)
                  AuditLogAgentClient.setAuditMessage("CER Administration", "Switch Ports", auditMessage, "ImportPortDetails", 
                                6, "Success");
              }
            }
            catch(Exception e)
            {
              _tracer.error("Method - updateZonePortTreeInfo - Exception occured while writing"
                    +" into syslog server: " + e);
            }
          }
        }  
       //Carry out port assignment for deleted ports along with their modifications
       Iterator itr = delZoneSet.iterator();
       // Zones that lost ports are written before zones that gained them. The first failed write
       // sets exceptionCheck and stops this loop, and the additions for this switch are then
       // skipped.
       while(itr.hasNext())
       {
         String oldZone = (String)itr.next();
         try
         {
           // Called once for each distinct zone in the set, with this switch's IP. Only
           // E911AdminException is caught. Any other exception leaves updateZonePortTreeInfo
           // entirely.
           SwitchPortToZoneMap.instance().writeSwitchPortInfoForSwitch(switchIp,oldZone);
         }
         catch(E911AdminException exc)
         {
           _tracer.error("Could not find node for the Switch IP:  " + switchIp + "  under zone :   " + oldZone);
           _tracer.error(_tracer.getStackTrace(exc));
           exceptionCheck = true;
           break;
         }
       }
       /*Checking that Port Information for all deleted ports is updated in DB successfully.
       If that is not updated, not going for addition ports information*/
       if(!exceptionCheck)
       {
         // Runs only when every removal write for this switch succeeded. A failed addition also
         // sets exceptionCheck, so the remaining switches are returned unprocessed.
         Iterator aItr = addZoneSet.iterator();
         while(aItr.hasNext())
         {
           String newZone = (String)aItr.next();
           try
           {
             SwitchPortToZoneMap.instance().writeSwitchPortInfoForSwitch(switchIp,newZone);
           }
          //Setting flag to change the state of discovery DB, if there is an exception while writing to DB
           catch(E911AdminException exc)
           {
             _tracer.error("Could not find node for the Switch IP:  " + switchIp + "  under zone :   " + newZone);
             exceptionCheck = true;
             _tracer.error(_tracer.getStackTrace(exc));
             break;
           }
         }//end of while
       }
     }//end of while
      _tracer.info("updateZonePortTreeInfo - Time taken:  " + (System.currentTimeMillis() - time));
      // Holds only the ports rejected for an unknown zone and the switches skipped after a write
      // failure. Ports already moved before a failure are not listed.
      return error;
    }
    /**
     * Validating zone name, before any operation on a node.
     * If the zone is not configured, any manipulation is not valid
     * Returns true if zone configured, otherwise false
     **/
    private boolean isZoneConfigured(String zone, HashSet activeZones)
    {
      //checking the zones list maintained for valid zone
      if(activeZones.contains(zone))
      {
        // Cached hit: the zone was already confirmed earlier in this same updateZonePortTreeInfo
        // call.
        return true;
      }
      //if zone is not present in the list, checking the DB to see if it exists
      try
      {
        //Throws exception if the zone is not present
        E911ZoneManager.instance().getZone(zone,false);
        //After succesfully getting the zone, adding the zone to active list
        activeZones.add(zone);
        // A zone is cached only after the lookup succeeds. A zone that does not exist is never
        // added and is rechecked the next time it appears.
        return true;
      }
      catch(E911AdminException ex)
      {
        _tracer.error(_tracer.getStackTrace(ex));
        // Any E911AdminException from the lookup counts as "not configured". Other exception types
        // are not caught and reach the caller.
        return false;
      }
    }
    
  /**
   * Failover callback dispatched on the property name: "active", "passive",
   * "cerMailSettingsChanged" or "ldapReconnect". The whole body is in one try, so an exception at
   * any step is logged and the remaining steps of that branch are skipped.
   */
  public void stateChanged(PropertyChangeEvent evt)
  {
    _tracer.debug("Entered stateChanged");

    try {
      if(evt.getPropertyName().equals("active"))
      {
        _tracer.debug("E911Subsystem: this server has become active.");
        // On becoming active, the call manager, the aggregator and the replication checker thread
        // are switched over first. After that, two schedule-start events are sent to the servlet
        // module.
        Active911CallsManager.getInstance().serverStatusChangedToActive();
        Aggregator.instance().handleTransitionToActive();
        
        CERDBReplicationChecker.getInstance().startThread();
        
        /**
         * Send notification to Servlet Module to start
         * Intrado and purge threads
         */
        
        E911Event event = new E911Event();
        // The same one-element destination array is reused for both events in this branch, so both
        // are addressed to "e911.servlet".
        String[] destIDs = new String[1];
        destIDs[0] = "e911.servlet";
        event.setCommandId("StateTransition");
        event.setCommandType("StartIntradoSchedules");
        event.setDestModuleIds(destIDs);
        event.setSrcModuleId("e911.server");

        try
        {
          // Each send has its own try, so a failure to deliver the first event does not prevent
          // the second from being sent.
          AdminUpdateManager.getInstance().sendEventToAdminServer(event);
          _tracer.info("Sent event StartIntradoSchedules");
        }
        catch(E911AdminException e)
        {
            _tracer.error(_tracer.getStackTrace(e));
          _tracer.error("Error while sending event license_added");
        }
        
        // A new event object is built for the second command instead of changing the one that was
        // already sent.
        event = new E911Event();
        event.setCommandId("StateTransition");
        event.setCommandType("StartPurgeSchedule");
        event.setDestModuleIds(destIDs);
        event.setSrcModuleId("e911.server");

        try
        {
          AdminUpdateManager.getInstance().sendEventToAdminServer(event);
          _tracer.info("Sent event StartPurgeSchedule");
        }
        catch(E911AdminException e)
        {
            _tracer.error(_tracer.getStackTrace(e));
          _tracer.error("Error while sending event StartPurgeSchedule");
        }


      }
      else if(evt.getPropertyName().equals("passive"))
      {
        _tracer.debug("E911Subsystem: this server has become passive.");

        // The passive branch mirrors the active one in reverse: it stops the replication checker,
        // tells SystemUpdateManager about the transition, and then sends the matching stop events
        // to the servlet module.
        Active911CallsManager.getInstance().serverStatusChangedToPassive();
        Aggregator.instance().handleTransitionToPassive();
        
        CERDBReplicationChecker.getInstance().stopThread();
        
        //SystemUpdateManager changes
        SystemUpdateManager.getInstance().serverTransitionToPassive();        
                
        /**
         * Send event to Servlet to Stop
         * Intrado And Purge Schedules
         */
        E911Event event = new E911Event();
        String[] destIDs = new String[1];
        destIDs[0] = "e911.servlet";
        event.setCommandId("StateTransition");
        event.setCommandType("StopIntradoSchedules");
        event.setDestModuleIds(destIDs);
        event.setSrcModuleId("e911.server");

        try
        {
          AdminUpdateManager.getInstance().sendEventToAdminServer(event);
          _tracer.info("Sent event StopIntradoSchedules");
        }
        catch(E911AdminException e)
        {
            _tracer.error(_tracer.getStackTrace(e));
          _tracer.error("Error while sending event StopIntradoSchedules");
        }

        event = new E911Event();
        event.setCommandId("StateTransition");
        event.setCommandType("StopPurgeSchedule");
        event.setDestModuleIds(destIDs);
        event.setSrcModuleId("e911.server");

        try
        {
          AdminUpdateManager.getInstance().sendEventToAdminServer(event);
          _tracer.info("Sent event StopPurgeSchedule");
        }
        catch(E911AdminException e)
        {
        _tracer.error(_tracer.getStackTrace(e));
        _tracer.error("Error while sending event StopPurgeSchedule");
        }
        
      }
      else if(evt.getPropertyName().equals("cerMailSettingsChanged"))
      {
        // Reloads the mail settings, keyed by this subsystem's tracer subfacility name, in the
        // same way the MailConfig event does in processEventFromRemote.
        E911MailSettingsParams.getInstance(_tracer.subFacilityName()).refresh();
      }
      else if(evt.getPropertyName().equals("ldapReconnect"))
      {
        Active911CallsManager.getInstance().processLdapReconnectEvent();
      }
      else
      {
        // Any other property name only produces an error log. No state changes.
        _tracer.error("E911Subsystem: unrecognized server state in state change event??");
      }
    }
    catch(Exception ex)
    {
        _tracer.error(_tracer.getStackTrace(ex));
    }
  }

  /**
   * Collects the e-mail values of every security contact named by the zone. Each contact info
   * string is split on "=", and the value is kept when the key is "SecEmail". Duplicates are
   * dropped, and first-seen order is kept. For example,
   * ["SecEmail=v1","SecPager=p1","SecEmail=v1"] gives [v1]. A null zone returns null rather than
   * an empty list. Any failure, such as an unknown contact, throws E911SubsystemException and no
   * partial list is returned.
   */
  public Vector getSecurityMailID(E911Zone zone) throws E911SubsystemException
  {
    _tracer.debug("Entered getSecurityMailID");

      String[] secInfo = new String[0];
      Vector secMailIdList = new Vector();

      if(zone != null)
      {
        try
        {
          secInfo = zone.getSecurityList();
          E911SecurityContact secContact = null ;
          String[] tagValue;
          for(int i = 0 ; i < secInfo.length; i++)
          {
            secContact = E911SecurityContactManager.instance().getE911SecurityContact(secInfo[i],false);
            String[] tagValues = secContact.getSecurityContactInfo();
            for(int j =0 ; j < tagValues.length; j++)
            {
              tagValue = AppProperties.tokenize(tagValues[j] , _EQUAL_STR);
              // Entries that give fewer than two tokens, such as a string with no "=", are skipped
              // silently.
              if( tagValue.length > 1  )
              {
                if(tagValue[0].equals(_SEC_MAIL_ID_TAG_STR) )
                {
                  if(!secMailIdList.contains(tagValue[1]))
                  {
                    secMailIdList.addElement(tagValue[1]);
                  }
                }
              }
            }
          }

          return secMailIdList;
        }
        catch(E911AdminException ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
        catch(Exception ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
      }
      return null;
    }

    /**
     * Same walk as getSecurityMailID, but it keeps values whose key is "SecPager". It returns null
     * for a null zone and throws on the first failed contact lookup.
     */
    public Vector getSecurityPagerID(E911Zone zone) throws E911SubsystemException
    {
    _tracer.debug("Entered getSecurityPagerID");

      String[] secInfo = new String[0];
      Vector secPagerIdList = new Vector();

      if(zone != null)
      {
        try
        {
          secInfo = zone.getSecurityList();
          E911SecurityContact secContact = null ;
          String[] tagValue;
          for(int i = 0 ; i < secInfo.length; i++)
          {
            secContact = E911SecurityContactManager.instance().getE911SecurityContact(secInfo[i],false);
            String[] tagValues = secContact.getSecurityContactInfo();
            for(int j =0 ; j < tagValues.length; j++)
            {
              tagValue = AppProperties.tokenize(tagValues[j] , _EQUAL_STR);
              if( tagValue.length > 1  )
              {
                if(tagValue[0].equals(_SEC_PAGER_ID_TAG_STR) )
                {
                  if(!secPagerIdList.contains(tagValue[1]))
                  {
                    secPagerIdList.addElement(tagValue[1]);
                  }
                }
              }
            }
          }

          return secPagerIdList;
        }
        catch(E911AdminException ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
        catch(Exception ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
      }
      return null;
    }

    /**
     * Same walk as the mail and pager lookups, keyed on "SecNo". Unlike them, it writes no entry
     * log.
     */
    public Vector getSecurityExtnsForZone(E911Zone zone) throws E911SubsystemException
    {

      String[] secInfo = new String[0];
      Vector secExtnList = new Vector();

      if(zone != null)
      {
        try
        {
          secInfo = zone.getSecurityList();
          E911SecurityContact secContact = null ;
          String[] tagValue;
          for(int i = 0 ; i < secInfo.length; i++)
          {
            secContact = E911SecurityContactManager.instance().getE911SecurityContact(secInfo[i],false);
            String[] tagValues = secContact.getSecurityContactInfo();
            for(int j =0 ; j < tagValues.length; j++)
            {
              tagValue = AppProperties.tokenize(tagValues[j] , _EQUAL_STR);
              if( tagValue.length > 1 )
              {
                if(tagValue[0].equals(_SEC_NUMBER_TAG_STR) )
                {
                  if(!secExtnList.contains(tagValue[1]))
                  {
                    secExtnList.addElement(tagValue[1]);
                  }
                }
              }
            }
          }

          return secExtnList;
        }
        catch(E911AdminException ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
        catch(Exception ex)
        {
          throw new E911SubsystemException(ex.toString());
        }
      }
      return null;
    }

    /**
     * Walks every known security contact rather than one zone's list. A failure for one contact is
     * logged and that contact is skipped, so the result is never null and holds the mail values
     * from all contacts that loaded.
     */
    public Vector getAllSecurityMailIDs()
    {
      _tracer.debug("Entered getAllSecurityMailIDs");
      Vector secMailIdList = new Vector();

      Enumeration enum1 = E911SecurityContactManager.instance().securityContactList();
      E911SecurityContact secContact = null;
      String[] tagValue;
      String secID = null;

      while(enum1.hasMoreElements() )
      {
        secID = (String)enum1.nextElement();
        try
        {
          secContact = E911SecurityContactManager.instance().getE911SecurityContact(secID,false);

          String[] tagValues = secContact.getSecurityContactInfo();
          for(int j =0 ; j < tagValues.length; j++)
          {
            tagValue = AppProperties.tokenize(tagValues[j] , _EQUAL_STR);
            if( tagValue.length > 1  )
            {
              if(tagValue[0].equals(_SEC_MAIL_ID_TAG_STR) )
              {
                if(!secMailIdList.contains(tagValue[1]))
                {
                  secMailIdList.addElement(tagValue[1]);
                }
              }
            }
          }
        }
        catch(Exception ex)
        {
          _tracer.error("Error in getAllSecurityMailIDs for secID : " + secID);
          _tracer.error(_tracer.getStackTrace(ex));
        }
      }

      return secMailIdList;
    }


  /**
   * Returns a one-element Vector when the server group supplies an administrator address, and an
   * empty Vector when the lookup throws.
   */
  public Vector getAdministratorEmailIDs()
  {
    _tracer.debug("Entered getAdministratorEmailID");

    Vector adminIds = new Vector();
    try
    {
      adminIds.addElement(E911ServerGroupParameters.instance().getAdministratorEmailID());
    }
    catch(E911AdminException ex)
    {
      _tracer.error("Failed to get Administrator Email ID. Check if Administrator Email ID is Configured");
      _tracer.error(_tracer.getStackTrace(ex));
    }
    return adminIds;
  }


  /**
   * Called when this server's database becomes the publisher. SystemUpdateManager is
   * re-initialised straight away. The heavier reloads run on a separate thread after
   * DB_TRANSITION_REFRESH_TIME (60,000 ms), so this callback returns at once.
   */
  public void dbTransitionToPublisher()
  {
    //SystemUpdateManager changes
    try
    {
    SystemUpdateManager.getInstance().reInit();
    }
    catch(E911AdminException ex)
    {
      _tracer.error("Failed to write the stub to Database");
      _tracer.error(_tracer.getStackTrace(ex));
    }

    Thread pThread = new Thread(new  Runnable()
        {
        public void run()
         {
    //Refresh the caches and dependent subsystems after a delay
          _tracer.info("Thread started for Delayed DB Refresh");
          try
          {
            // If the sleep is interrupted, the interruption is only logged and the reloads run
            // early.
            Thread.sleep(DB_TRANSITION_REFRESH_TIME);
          }
          catch(Exception ex)
          {
            _tracer.error(_tracer.getStackTrace(ex));
          }
          _tracer.info("About to Refresh Database");
          // The order is fixed: caches first through refreshLDAP, then telephony, the call manager
          // and the aggregator, so that the dependent subsystems see freshly loaded data.
          refreshLDAP();
          _tracer.info("Telephony handleDBTransition");
          TelephonySubsystem.getInstance().handleDBTransition();
          _tracer.info("Active911CallsManager processLdapReconnectEvent()");
          Active911CallsManager.getInstance().processLdapReconnectEvent();
          _tracer.info("Aggregator handleTransitiontoPunblisher");
          Aggregator.instance().handleTransitionToPublisher();
         }
         }
        );
   // Priority 3 is below Thread.NORM_PRIORITY (5), so this refresh yields to normal-priority
   // threads.
   pThread.setPriority(3);
   pThread.setName("TransitionToPublisher Refresh");
   pThread.start();
  }

  /**
   * The subscriber transition only re-initialises SystemUpdateManager. No caches are reloaded and
   * no thread is started.
   */
  public void dbTransitionToSubscriber()
  {
    _tracer.debug("Inside dbTransitionToSubscriber()");
    try
    {
      //SystemUpdateManager changes
      SystemUpdateManager.getInstance().reInit();
    }
    catch(E911AdminException ex)
    {
      _tracer.error("Failed to write the stub to Database");
      _tracer.error(_tracer.getStackTrace(ex));
    }
  }

  public void dbTransitionToNoDb()
  {
    //nothing to do
  }


  /**
   * Applies one configuration change to the matching cache, chosen by the command type and command
   * ID. Combinations not listed do nothing. Exceptions propagate, and the callers turn them into a
   * "LdapRefreshFailed" or "failure" status. Most types expect eventData to be a Hashtable of
   * string keys; "Security" expects a plain String.
   */
  public void processLdapUpdate(String cmdType, String cmdID, Object eventData)
      throws E911AdminException,Exception
  {
    _tracer.debug("Entered processLdapUpdate");

    // For server group events, only Modify and Update trigger a reload. Add and Delete are
    // ignored.
    if( cmdType.equals("ServerGroupTelephony") || cmdType.equals("ServerGroup") )
    {
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        E911ServerGroupParameters.instance().refresh();
      }
    }
    else if( cmdType.equals("SeedSwitch") )
    {
      // The seed switch events carry the switch IP and engine ID. Modify, Update and Add reload
      // that switch. Delete calls the same refresh with the delete flag set.
      Hashtable data = (Hashtable) eventData;
      String seed = (String) data.get("SwitchIP");
      String engineName = (String) data.get("engineID");
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        E911SwitchManager.instance().refresh(seed, engineName, false);
      }
      else if ( cmdID.equals("Add") )
      {
        E911SwitchManager.instance().refresh(seed, engineName, false);
      }
      else if ( cmdID.equals("Delete") )
      {
        E911SwitchManager.instance().refresh(seed, engineName, true);
      }
    }
    else if ( cmdType.equals("BulkSeedSwitch") )
    {
      E911SwitchManager.instance().refresh();
    }
    else if( cmdType.equals("CCMClusterDetails"))
    {
      // Cluster events are keyed by the "Provider" name and the "engineID".
      String name = (String) ((Hashtable) eventData).get("Provider");
      String engineName = (String) ((Hashtable) eventData).get("engineID");
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        // The cluster is read before and after the refresh so that the secure-connection flag can
        // be compared. A failed read leaves the snapshot null, which later skips certificate
        // cleanup.
        E911CCMCluster params = null;
        try{
        	params = E911CCMClusterManager.instance().getE911CCMCluster(name, engineName, false);
        }catch(Exception e){
        	_tracer.error(e.getMessage());
        }
        E911CCMClusterManager.instance().refresh(name, engineName, false);
        // only override the CAPF keys if it is necessary (changing from HTTPS)
        E911CCMCluster params2 = null;
        try{
        	params2 = E911CCMClusterManager.instance().getE911CCMCluster(name, engineName, false);
        }catch(Exception e){
        	_tracer.error(e.getMessage());
        }
        // Certificates are removed only when the flag goes from true before to false after. For
        // example, false to true, true to true and false to false all skip the cleanup, as does a
        // null snapshot on either side.
        if ( params == null || params2 == null || params.getEnableJTAPISecurity() == params2.getEnableJTAPISecurity()
            || ( !params.getEnableJTAPISecurity() && params2.getEnableJTAPISecurity() ) ){
        	// we aren't going from https to http, don't override the CAPF keys
        }else{
        	// We are going from https to http, so we have to get rid of any unused certificates
            String CAPFserver = null;
            try{
            	// Each value is read from the pre-refresh snapshot, which still holds the secure
            	// settings. Each read has its own try, so one failed read leaves only that
            	// argument null and deleteCertificates is still called.
            	CAPFserver = params.getCAPFServer();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving CAPF server from DB - exception:" + ex.getMessage());
            }
            
            String username = null;
            try{
            	// The stored provider username is decrypted before it is passed on for certificate
            	// removal.
            	username = PasswordUtils.decryptPasswordUsingCCMEncryption(params.getProviderUsername());
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving provider username from DB - exception:" + ex.getMessage());
            }
            
            String instanceID_p = null;
            try{
            	instanceID_p = params.getinstanceID_p();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving publisher instance ID from DB - exception:" + ex.getMessage());
            }
            
            String instanceID_s = null;
            try{
            	instanceID_s = params.getinstanceID_s();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving subscriber instance ID from DB - exception:" + ex.getMessage());
            }
            
        	E911AdminModel.deleteCertificates(CAPFserver, instanceID_p, instanceID_s, username);
        }
      }
      else if ( cmdID.equals("Add") )
      {
        E911CCMClusterManager.instance().refresh(name, engineName, false);
      }else if ( cmdID.equals("Delete") )
      {
    	// Get the information about the just deleted element.
        E911CCMCluster params = null;
        try{
        	// Read before refresh(..., true) drops the cache entry, so the secure flag and
        	// certificate details of the deleted cluster are still available.
        	params = E911CCMClusterManager.instance().getE911CCMCluster(name, engineName, false);
        }catch(Exception e){
        	_tracer.error(e.getMessage());
        }
        
        // delete it from the cache
        E911CCMClusterManager.instance().refresh(name, engineName, true);
        
        // don't forget to clean up any certificates if we removed a cluster that was enabled with https
      	if ( params != null && params.getEnableJTAPISecurity() == true ){
      		// there may be some keys on the CAPF server that we need to get rid of
            String CAPFserver = null;
            try{
            	CAPFserver = params.getCAPFServer();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving CAPF server from DB - exception:" + ex.getMessage());
            }
            
            String username = null;
            try{
            	username = PasswordUtils.decryptPasswordUsingCCMEncryption(params.getProviderUsername());
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving provider username from DB - exception:" + ex.getMessage());
            }
            
            String instanceID_p = null;
            try{
            	instanceID_p = params.getinstanceID_p();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving publisher instance ID from DB - exception:" + ex.getMessage());
            }
            
            String instanceID_s = null;
            try{
            	instanceID_s = params.getinstanceID_s();
            } catch (Exception ex){
            	_tracer.warning(" Ignoring exception while retrieving subscriber instance ID from DB - exception:" + ex.getMessage());
            }
            
        	E911AdminModel.deleteCertificates(CAPFserver, instanceID_p, instanceID_s, username);
        }
      }
    }
    else if( cmdType.equals("BulkManualConfig") )
    {
      // A bulk manual-configuration import reloads all manual entries and then notifies the
      // observers once with "Add".
      E911ZoneManager.instance().refreshManualEntryDetails();
      notifyManualConfObservers("Add");

    }
    else if( cmdType.equals("ManualConfig") )
    {
      // A Modify or Update of one manual entry reloads only that extension and notifies no
      // observers. Add and Delete notify with "Add" and "Delete".
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        String extension = (String) ((Hashtable) eventData).get("extension");
        E911ZoneManager.instance().refreshManualEntry(extension, false);
      }
      else if ( cmdID.equals("Add") )
      {
        String extension = (String) ((Hashtable) eventData).get("extension");
        E911ZoneManager.instance().refreshManualEntry(extension, false);
        notifyManualConfObservers("Add");
      }
      else if ( cmdID.equals("Delete") )
      {
        String extension = (String) ((Hashtable) eventData).get("extension");
        E911ZoneManager.instance().refreshManualEntry(extension, true);
        notifyManualConfObservers("Delete");
      }
    }
    else if( cmdType.equals("Zone") )
    {
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        String zoneID  = (String) ((Hashtable) eventData).get("zoneID");
        String zoneName = (String) ((Hashtable) eventData).get("zoneName");
        E911ZoneManager.instance().refreshZoneInfo(zoneName, zoneID, false);
      }
      else if ( cmdID.equals("Add") )
      {
        String zoneID  = (String) ((Hashtable) eventData).get("zoneID");
        String zoneName = (String) ((Hashtable) eventData).get("zoneName");
        E911ZoneManager.instance().refreshZoneInfo(zoneName, zoneID, false);
      }
      else if ( cmdID.equals("Delete") )
      {
        String zoneID  = (String) ((Hashtable) eventData).get("zoneID");
        String zoneName = (String) ((Hashtable) eventData).get("zoneName");
        // Deleting a zone also removes that zone's port mappings from the switch port map, so no
        // port keeps pointing at a zone that no longer exists.
        E911ZoneManager.instance().refreshZoneInfo(zoneName, zoneID, true);
        //now update switch port tree with deletion of Zone
        SwitchPortToZoneMap.instance().removeZonePortMapForZone(zoneName);
      }
      else if ( cmdID.equals("Migrate") )
      {
        _tracer.debug("Started E911ZoneManager refresh on ERL Migration Event");
        // A migration reloads all zones and then the whole port map, the same sequence as the bulk
        // zone import below.
        E911ZoneManager.instance().refresh();
               //Refresh zone port tree
        SwitchPortToZoneMap.instance().refresh();
        _tracer.debug(" E911ZoneManager refresh over");
      }
    }
    else if ( cmdType.equals("BulkZone") )
    {
      _tracer.debug("Started E911ZoneManager refresh on Bulf ERL Import Event");
      E911ZoneManager.instance().refresh();
      SwitchPortToZoneMap.instance().refresh();
      _tracer.debug(" E911ZoneManager refresh over");
    }
    else if ( cmdType.equals("Security") )
    {
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        // For this type, eventData is the contact identifier itself, cast straight to String
        // rather than read from a Hashtable.
        E911SecurityContactManager.instance().refresh((String) eventData, false);
      }
      else if ( cmdID.equals("Add") )
      {
        E911SecurityContactManager.instance().refresh((String) eventData, false);
      }
      else if ( cmdID.equals("Delete") )
      {
        E911SecurityContactManager.instance().refresh((String) eventData, true);
      }
    }
    else if ( cmdType.equals("IPSubnetConfig") )
    {
      if( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        String subnetID = (String) ((Hashtable) eventData).get("subnetID");
        // Subnet events read "subnetID" from the event data. Only Delete passes true to the
        // refresh.
        CERIPSubnetManager.instance().refresh(subnetID, false);
      }
      else if( cmdID.equals("Add") )
      {
        String subnetID = (String) ((Hashtable) eventData).get("subnetID");
        CERIPSubnetManager.instance().refresh(subnetID, false);
      }
      else if ( cmdID.equals("Delete") )
      {
        String subnetID = (String) ((Hashtable) eventData).get("subnetID");
        CERIPSubnetManager.instance().refresh(subnetID, true);
      }
    }
    else if ( cmdType.equals("BulkIPSubnetConfig") )
    {
      _tracer.debug("Started CERIPSubnetManager refresh on Bulk IPSubnet Import Event");
      // After a bulk subnet import, the subnet cache is reloaded first and then the subnet-phone
      // manager, which locates phones by subnet.
      CERIPSubnetManager.instance().refresh();
      CERIPSubnetPhonesManager.instance().refresh();
      _tracer.debug(" CERIPSubnetManager refresh over");
    }
    else if ( cmdType.equals("VHMPhoneConfig") )
    {
      if ( cmdID.equals("Modify") || cmdID.equals("Update") )
      {
        String vhmMac = (String) ((Hashtable) eventData).get("vhmmac");
        CERVHMPhoneManager.instance().refresh(vhmMac, false);
      }
      else if ( cmdID.equals("Add") )
      {
        String vhmMac = (String) ((Hashtable) eventData).get("vhmmac");
        CERVHMPhoneManager.instance().refresh(vhmMac, false);
      }
      else if ( cmdID.equals("Delete") )
      {
        String vhmMac = (String) ((Hashtable) eventData).get("vhmmac");
        CERVHMPhoneManager.instance().refresh(vhmMac, true);
      }
    }
    else if( cmdType.equals("ServerGroupSchedule") )
    {
      // This branch and the SNMP branch catch their own admin exceptions, so those failures are
      // only logged and are never reported to the caller as an LDAP refresh failure.
      try
      {
        E911ServerGroupParameters.instance().loadServerGroupData();
      }
      catch (E911AdminException ex)
      {
        _tracer.error("Failed to refresh ServerGroup information ");
        _tracer.error(_tracer.getStackTrace(ex));
      }
    }
        
     else if( cmdType.equals("ServerGroupSNMP") )
    {
      try
      {
        E911ServerGroupParameters.instance().loadSNMPCommunityStringList();
      }
      catch (E911AdminException ex)
      {
        _tracer.error("Failed to refresh SNMP details from DB");
        _tracer.error(_tracer.getStackTrace(ex));
      }
    }
  }

  // E911Event evt is a complete copy of the event that originated
  // on the system (local), and is sent to your system (remote).
  public Hashtable processEventFromRemote(E911Event evt)
  {
    // Handles an event relayed from the servlet. It returns null during shutdown, an empty map
    // when there are no destinations, and otherwise a map of destination ID to status string or
    // result object. For example, with destinations ["e911.server.ldap","e911.server.tel"] where
    // the LDAP update throws, the result is {e911.server.ldap=LdapRefreshFailed} and telephony is
    // never called.
    _tracer.debug("Entered processEventFromRemote");

    if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
    {
      _tracer.error("Stop has been requested");
      return null;
    }

    // Initial capacity 3 and load factor 0.75 only size the table for the usual small number of
    // destinations.
    Hashtable result = new Hashtable(3,(float) 0.75);
    String[] destModule = evt.getDestModuleIds();
    String cmdID = evt.getCommandId();
    String cmdType = evt.getCommandType();
    Object eventData = evt.getEventData();
    _tracer.info("got event from servlet, cmdID : " + cmdID + " cmdType : " + cmdType);

    if ( destModule == null || destModule.length < 1 )
    {
      return result;
    }

    int i = 0;

    // The LDAP destination is recognised only in position 0. Its update runs before any other
    // destination, so those see the refreshed caches.
    if(destModule[0].equals("e911.server.ldap"))
    {
      // The loop below then starts at index 1, so the LDAP destination is not dispatched twice. An
      // LDAP ID at any later position matches no branch and gets no result entry.
      i = 1; 
      try
      {
        processLdapUpdate(cmdType, cmdID, eventData);
        result.put(destModule[0],"success");
      }
      catch ( E911AdminException e )
      {
        _tracer.error("LDAP can't be refreshed : " + e.getMessage());
        _tracer.error(_tracer.getStackTrace(e));
        result.put(destModule[0], "LdapRefreshFailed");
        // An LDAP failure returns at once with only this entry. Every later destination is
        // skipped.
        return result;   
      }
      catch ( Exception e )
      {
        _tracer.error("LDAP can't be refreshed : " + e.getMessage());
        _tracer.error(_tracer.getStackTrace(e));
        result.put(destModule[0], "LdapRefreshFailed");
        return result;
      
      }
    }

    for(; i< destModule.length; i++)
    {
      if(destModule[i].equals("e911.server.discovery"))
      {
        // Discovery commands act only on the active server. A passive server answers
        // "ServerNotActive" without calling the aggregator.
        if(ServerGroupManager.instance().isActive())
        {
          try{

                // Only SeedSwitch and DeleteCCMSeed deletions are handled. Any other delete or
                // command type under this destination adds no result entry.
                if ( cmdID.equals("Delete") )
                {
                  if( cmdType.equals("SeedSwitch") )
                  {
                    _tracer.info("got seed deletion event ");
                    Hashtable input = (Hashtable) eventData;
                    System.out.println(input);
                    String engineId = (String) input.get("engineID");
                    String seed = (String) input.get("SwitchIP");
                    Aggregator.instance().deleteSwitch(seed, engineId);
                    result.put(destModule[i], "success");
                  }
                  else if( cmdType.equals("DeleteCCMSeed"))
                  {
                    _tracer.info("got ccm deletion event");
                    Hashtable input = (Hashtable)eventData;
                    System.out.println(input);
                    String engineId  = (String)input.get("engineID");
                    String ccmSeed = (String)input.get("Provider");
                    Aggregator.instance().deleteCCM(ccmSeed, engineId);
                    result.put(destModule[i], "success");
                  }
                }

               else if(cmdID.equals("Discover"))
                {
                    // Both the force and the cluster-selective commands run the same full
                    // discovery.
                    if ( cmdType.equals("ForceDiscovery") || cmdType.equals("SelectiveDiscoveryCCM")   )
                    {
                      _tracer.info("got run discovery event");
                      Aggregator.instance().forceMajorDiscovery();
                      result.put(destModule[i], "success");
                    }
                  else if (  cmdType.equals("SelectiveDiscoverySwitch")  )
                    {
                      _tracer.info("got selective switch discovery event");
                      // Builds the selective-discovery request as engine ID mapped to
                      // {selectiveDiscoveryType=allNonDiscoveredSwitches}. For example, engine
                      // "E1" gives {E1={selectiveDiscoveryType=allNonDiscoveredSwitches}}.
                      String engineId = (String) ((Hashtable) eventData).get("engineID");
                      Hashtable table = new Hashtable();
                      Hashtable data = new Hashtable();
                      data.put("selectiveDiscoveryType", "allNonDiscoveredSwitches");
                      table.put(engineId, data);
                      Aggregator.instance().startSelectiveDiscovery(table);
                      result.put(destModule[i], "success");
                    }
                  else if (  cmdType.equals("DiscoverSelectedSwitch")   )
                    {
                      _tracer.info("got discover selected switch event");
                      Hashtable input = (Hashtable) eventData;
                      System.out.println(input);
                      String engineId = (String) input.get("engineID");
                      String seed = (String) input.get("SwitchIP");
                      // The same shape as above, naming one switch. For example, engine "E1" and
                      // switch "S" give {E1={selectiveDiscoveryType=selectedSwitch,
                      // selectedSwitch=S}}.
                      Hashtable table = new Hashtable();
                      Hashtable data = new Hashtable();
                      data.put("selectiveDiscoveryType", "selectedSwitch");
                      data.put("selectedSwitch", seed);
                      table.put(engineId, data);
                      Aggregator.instance().startSelectiveDiscovery(table);
                      result.put(destModule[i], "success");
                    }
                }
          }
          catch ( DiscoveryRunningException e )
          {
            _tracer.error("Discovery is already running : " + e.getMessage());
            _tracer.error(_tracer.getStackTrace(e));
            result.put(destModule[i], "DiscoveryAlreadyRunning");
          }
          catch ( DiscoveryEngineNotActiveException de )
          {
            _tracer.error("Discovery Engine not running : " + de.getMessage());
            _tracer.error(_tracer.getStackTrace(de));
            result.put(destModule[i], "CERPhoneTrackingEngine is not active");
          }
          catch ( Exception e )
          {
            _tracer.error("Exception in Discovery while handling event: " + e.getMessage());
            _tracer.error(_tracer.getStackTrace(e));
            result.put(destModule[i], "failure");
          }
          }
        else
        {
          result.put(destModule[i], "ServerNotActive");
        }
      }

      else if(destModule[i].equals("e911.server.tel"))
      {
        try
        {
          // The telephony subsystem receives the whole event, not just the command fields.
          TelephonySubsystem.getInstance().propertyChanged(evt);
          result.put(destModule[i], "success");
        }
        catch( Exception ex )
        {
          _tracer.error(_tracer.getStackTrace(ex));
          result.put(destModule[i], "failure");
        }
      }
      else if(destModule[i].equals("e911.server.e911"))
      {
        // processEvent may return a String or, for switch-port updates on the active server, a
        // Hashtable of rejected ports. Either one is stored as this destination's result.
        Object obj = processEvent(cmdType, cmdID, eventData);
        result.put(destModule[i], obj);
      }
      else if(destModule[i].equals("e911.server.serverGroup"))
      {
        try
        {
          // A peer exception from the server group manager is reported as "tcpPortUpdateFailed".
          // Anything else is reported as "failure".
          ServerGroupManager.instance().processEvent(evt);
          result.put(destModule[i], "success");
        }
        catch(E911PeerException ex)
        {
          _tracer.error(_tracer.getStackTrace(ex));
          result.put(destModule[i], "tcpPortUpdateFailed");
        }
        catch(Exception ex)
        {
          _tracer.error(_tracer.getStackTrace(ex));
          result.put(destModule[i], "failure");
        }
      }

      else if(destModule[i].equals("e911.server.license"))
      {
        Object licInfo = null;
        _tracer.debug("E911Subsytem.processEventFromRemote,destination - E911Server_license (getLicenseAndUsageInfo)");
        if( cmdType.equals("user_license_usage_status") )
        {
          try
          {
            licInfo = E911FlexlmLicenseManager.getInstance().getLicenseAndUsageInfo();
          }
          catch(LicenseException e)
          {
            _tracer.error(_tracer.getStackTrace(e));
          }
          result.put(destModule[i], licInfo);
          //need to add success key to the destModule
          result.put("server_opr_resp_status", "success");
        }
        else if( cmdType.equals("get_license_info") )
        {
          try
          {
            licInfo = E911FlexlmLicenseManager.getInstance().getLicenseAndUsageInfo();
            result.put("server_opr_resp_status", "success");
            result.put(destModule[i], licInfo);
          }
          catch(LicenseException e)
          {
            _tracer.error("Failed to get license information");
            result.put("server_opr_resp_status", "failure");
            _tracer.error(_tracer.getStackTrace(e));
          }
        }
      }

      else if(destModule[i].equals("e911.server") && cmdType.equals("MailConfig"))
      {
        //Refresh the Mail Settings, when received from Remote (servlet)
        try
        {
          E911MailSettingsParams.getInstance(
              _tracer.subFacilityName()).refresh();
          _tracer.info("Refreshing the CER Mail Settings");
        }catch (E911AdminException e)
        {
          _tracer.error("Error updating CER Mail Settings. : "+e.getMessage());
        }
      }
    }
    return result;
  }


  /**
   * Local handler for events addressed to this subsystem. It returns "success", "failure", another
   * status string, or the rejected-port Hashtable from updateZonePortTreeInfo. Types and commands
   * that match no branch fall through and return the default "failure".
   */
  protected Object processEvent(String cmdType, String cmdId, Object evtData)
  {
    _tracer.debug("Entered processEvent");

    String result = "failure";

    if( cmdType.equals("DiscrepancyConfig"))
    {
      // Discrepancy assignments are processed only on the active server and only for Modify or
      // Update. Otherwise the default "failure" is returned.
      if(ServerGroupManager.instance().isActive() && ( cmdId.equals("Modify") || cmdId.equals("Update") ))
      {
        return assignZoneToDiscrepantPhone((Hashtable)evtData);
      }
    }
    else if( cmdType.equals("AccesspointConfig"))
    {
      if(ServerGroupManager.instance().isActive() && ( cmdId.equals("Modify")|| cmdId.equals("Update") ))
      {
        return assignZoneToAccessPoints((Hashtable)evtData);
      }
    }
    else if(cmdType.equals("SwitchPort"))
    {
      if(cmdId.equals("Modify")|| cmdId.equals("Update") )
      {
        if(ServerGroupManager.instance().isActive())
        {
          Hashtable temp;    
          synchronized(_zonePortTreeMutex)
          {
            // A null user and workstation suppress the audit messages in updateZonePortTreeInfo.
            // The update runs under _zonePortTreeMutex so that the backup timer and passive
            // refresh cannot rewrite the tree at the same time.
            temp = updateZonePortTreeInfo((Hashtable)evtData ,null,null);
        //Debug code
            SwitchPortToZoneMap.instance().printTree();
          }
          return temp ;
        }
        else
        {//Received on a passive server: schedule a delayed refresh of its cache
          _tracer.info("switch port update event on passive server");
          // A passive server does not apply the change itself. It schedules one reload of the
          // zones and port map ZONE_REFRESH_TIME (600,000 ms) later. While one is pending, further
          // events start no new thread; for example, three events within ten minutes cause a
          // single reload. This path returns "failure", the default.
          if(!_zoneRefreshTimerActive)
          {
            _tracer.info("start refresh thread ");
            _zoneRefreshTimerActive = true;
            if(_threadTimer != null)
              _threadTimer.restartTimer(BACKUP_REFRESH_INTERVAL);

            Thread pThread = new Thread(new  Runnable()
                                        {
                                         public void run()
                                         {
                                  _tracer.info("Thread started for refresh");
                                  try
                                  {
                                    Thread.sleep(ZONE_REFRESH_TIME);
                                  }
                                  catch(Exception ex)
                                  {
                                    _tracer.error(_tracer.getStackTrace(ex));
                                  }
                                  _tracer.info("reset the flag to false");
                                   // The flag is cleared before the reload starts, so an event
                                   // that arrives during the reload schedules another one.
                                   _zoneRefreshTimerActive = false;
                                   synchronized(_zonePortTreeMutex)
                                   {
                                    try
                                    {
                          //refresh the zone port tree and zones
                                     _tracer.info("passive server - about to refresh zone port tree");
                                      // Zones are reloaded before the port map under the same lock
                                      // used by timerExpired, and both share one try.
                                      E911ZoneManager.instance().refresh();
                                      SwitchPortToZoneMap.instance().refresh();
                                      _tracer.info("passive server - refreshed zone port tree");
                                      SwitchPortToZoneMap.instance().printTree();
                                    }
                                    catch(Exception e)
                                    {
                                      _tracer.error("Zone port tree updation could not be completed " + e);
                                    }
                                  }
                                }//end of run
                              }
                              );
            pThread.setPriority(3);
            pThread.start();
          }// if refr timer is already active, dont start a new thread
        }// end of checking actie server or passive server
      }// end of if checking event type is modify or update
    }
    else if ( cmdType.equals("Zone")  || cmdType.equals("BulkZone"))
    {
      try
      {
        // Zone events that arrive at this subsystem reuse processLdapUpdate and report only
        // success or failure.
        processLdapUpdate(cmdType, cmdId, evtData);
        return "success";
      }
      catch ( E911AdminException e )
      {        
        _tracer.error("Error updating ldap : " + e.getMessage());
        _tracer.error(_tracer.getStackTrace(e));
        return "failure";
      }
      catch ( Exception e )
      {        
        _tracer.error("Error updating ldap : " + e.getMessage());
        _tracer.error(_tracer.getStackTrace(e));
        return "failure";
      }
    }
    else if( cmdType.equals("Server") )
    {
      if( cmdId.equals("Modify") || cmdId.equals("Update") )
      {
        // A null payload skips the whole branch, and the default "failure" is returned.
        if( evtData != null )
        {
          String server = (String) ((Hashtable) evtData).get("ServerName");
          String host = (String) ((Hashtable) evtData).get("ServerHostName");
          String localHost =  ServerGroupManager.instance().thisServer().getHostName();
          _tracer.info("host is " + host);
          _tracer.info("localHost is " + localHost);
          // Only the server whose host name matches the event (ignoring case) reloads its
          // settings. Every other server answers "success" without doing anything.
          if( (host!= null) && (host.equalsIgnoreCase(localHost)) )
          {
            try
            {
              E911ServerManager.instance().refresh();
              E911Server object = E911ServerManager.instance().getE911Server(
                                                               server,
                                                               false);
              String[] debug = object.getDebugPackageList();
              String[] trace = object.getTracePackageList();
              // The trace and debug package lists of this server's record are passed to the
              // discovery engine settings. If this part fails, it is only logged, and the tracer
              // re-initialisation below still runs.
              Aggregator.instance().updateDiscoveryEngineSettings(trace, debug);
            }
            catch (E911AdminException ex)
            {
              _tracer.error("Failed to get the Server Parameters");
              _tracer.error(_tracer.getStackTrace(ex));
            }
            try
            {
              // The result depends only on this step. The application tracers are re-initialised
              // first, then the tracer registry's tracers.
              E911ServerMain.getInstance().initializeTracers();
              E911Tracer.getInstance().reinitTracers();
              result = "success";
            }
            catch (Exception ex)
            {
              result = "failure";
              _tracer.error("Error refreshing LDAP");
              _tracer.error(_tracer.getStackTrace(ex));
            }
          }
          else
          {
            result = "success";
          }
        }
      }
    }
    else if( cmdType.equals("ServerGroup") )
    {
      if( cmdId.equals("Modify") || cmdId.equals("Update") )
      {
        //refresh mail attributes as they are used later in case exception occurs
        try
        {
          // Mail attributes are reloaded first. If that fails, the method returns "failure" and
          // the syslog settings are not touched.
          E911MailContents.getInstance().readMailAttributes();
        }
        catch(E911MailException ex)
        {

          _tracer.error("Error reading mail attributes from LDAP :" + ex.toString());
          _tracer.error(_tracer.getStackTrace(ex));
          return "failure";
        }

        try
        {
          // When the syslog update fails after the mail attributes loaded, the status is
          // "sysLogUpdateFailure" rather than the generic "failure".
          updateSyslogInfo();
          result = "success";
        }
        catch(E911SubsystemException ex)
        {
          _tracer.error("Error Updating syslog info :" + ex.toString());
          _tracer.error(_tracer.getStackTrace(ex));
          result = "sysLogUpdateFailure";

        }
       catch(Exception ex)
        {
          _tracer.error("Error Updating syslog info :" + ex.toString());
          _tracer.error(_tracer.getStackTrace(ex));
          result = "sysLogUpdateFailure";
        }
      }
    }
    else if ( cmdType.equals("IPSubnetConfig"))
    {
		_tracer.debug("Got Event CMDTYPE_IPSUBNET_CONFIG");
      if( evtData != null )
	  {
		  // For a Modify, the subnet is first removed and then added again, because both the
		  // Delete-or-Modify and the Add-or-Modify tests match.
		  String subnetId = (String) ((Hashtable) evtData).get("subnetID");
			_tracer.debug("Subnet ID "+subnetId);
		  if( cmdId.equals("Delete") || cmdId.equals("Modify") )
      {
		  		CERIPSubnetPhonesManager.instance().deleteIpSubnet(subnetId);
			}
		  if( cmdId.equals("Add") || cmdId.equals("Modify") )
		  {
			try
			{
				CERIPSubnet ipSub = CERIPSubnetManager.instance().getIPSubnet(subnetId,false);
				String subnetMask = ipSub.getIPSubnetMask();
				String erlName = null;
				// A subnet flagged as not tracking IP phones is added with a null ERL name. Every
				// subnet is added with typeOfSubnet false.
				if( !ipSub.getIsnontrackipphone())
				erlName = ipSub.getERLName();
				boolean typeOfSubnet = false;
				CERIPSubnetPhonesManager.instance().addIpSubnet(subnetId,subnetMask,erlName,typeOfSubnet);
			}
			catch (E911AdminException ex)
			{
				_tracer.error("Failed to get subnetId " + subnetId + " details from DB");
				_tracer.error(_tracer.getStackTrace(ex));
			}
		  } 
			
				// Whenever the payload is present, the status is "success", even if loading the
				// subnet details failed and was only logged.
				result = "success";
        }
	 }
	 else if ( cmdType.equals("OffPremisesAssociationUpdate") || cmdType.equals ("OffPremisesAssociationDelete"))
	 {
		  //Refreshing the Cache at Server with off premises associations list
		  _tracer.debug("Refreshing the Cache at Server with off premises associations list");
		  try 
			{  
			   // Both the update and the delete command reload the whole off-premises association
			   // cache. There is no per-entry refresh.
			   OffPremisesLocationAssociationManager.getInstance().refresh();
			   return "success" ;
			}
			catch(E911AdminException e)
			{
				_tracer.error(_tracer.getStackTrace(e));		
				return "failure" ;
			}
	 }
    // Adds an entry to the Event Viewer of the CER Server.
    else if ( cmdType.equals("AddEventViewer") )
    {
      // The event payload supplies both the event-viewer type and the entry text, which are passed
      // unchanged to the tracer's logEvent.
      String type = (String) ((Hashtable) evtData).get("EventViewerType");
      String entry = (String) ((Hashtable) evtData).get("EventViewerEntry");
      _tracer.debug("Going to add to event viewer " + type + " " + entry);
      _tracer.logEvent(type, entry);
      result = "success";
      return result;
    }
    return result;
  }

  /**
   * Reads the server group's syslog flag and reconfigures all tracers with it. If reading the flag
   * fails, the tracers are reconfigured with false. Any other failure, including the null check
   * below, is caught by the outer block and rethrown as one E911SubsystemException, "Sysloginfo
   * update :failed".
   */
  private void updateSyslogInfo() throws E911SubsystemException
  {
    _tracer.info("Updating syslog Info");

    try
    {
      E911ServerGroupParameters thisSystemParams = E911ServerGroupParameters.instance();

      if(thisSystemParams == null)
      {
        throw new E911SubsystemException("ServerGroup is null ");
      }

      boolean isSyslog = false;
      try
      {
        isSyslog = thisSystemParams.isSysLogEnable();
      }
      catch (E911AdminException ex)
      {
         _tracer.error("Exception while getting syslog value :" + ex.toString());
      }
      _tracer.info("isSyslog = " + isSyslog);
      E911Tracer.reconfigureTracers(isSyslog);
      _tracer.info("syslog Info Changed");
    }
    catch(Exception ex)
    {
      _tracer.error(_tracer.getStackTrace(ex));
      throw new E911SubsystemException("Sysloginfo update :failed");
    }
  }

  /**
   * The event carries "ERLNAME" and a HashSet "DISCREPANTLIST" of entry keys. If the ERL name,
   * once trimmed, equals DEFAULT_ZONE_NAME, every listed entry is deleted; otherwise each one is
   * given that zone and saved. For example, " Default " deletes the entries, while "Lobby" assigns
   * them. The first failure returns "UpdateFailed", and the entries handled before it stay
   * changed.
   */
  protected String assignZoneToDiscrepantPhone(Hashtable evtData)
  {
    _tracer.debug("Entered assignZoneToDescrepantPhone");

    String erlName = (String)evtData.get("ERLNAME");
    HashSet set = (HashSet)evtData.get("DISCREPANTLIST");
    Iterator iter = set.iterator();

    boolean delete = erlName.trim().equals(DEFAULT_ZONE_NAME);
    E911Discrepancy discEntry = null;

    if(delete)
    {                                    //Remove discrepancy or unassign zone
      while(iter.hasNext())
      {
        String entry = (String)iter.next();

        try
        {
          discEntry = E911DiscrepantEntryManager.instance().getDiscrepantEntry(entry,false);
          E911DiscrepantEntryManager.instance().deleteDiscrepantEntry(discEntry);
        }
        catch(Exception ex)
        {
          _tracer.error("Failed to update the database");
          _tracer.error(_tracer.getStackTrace(ex));
          return "UpdateFailed";
        }
      }
    }
    else
    {                                   //Assign zone to discrepant entry
      while(iter.hasNext())
      {
        String entry = (String)iter.next();

        try
        {
          // Here the lookup passes true, and the delete branch passes false. The loaded entry then
          // receives the new zone name before it is saved.
          discEntry = E911DiscrepantEntryManager.instance().getDiscrepantEntry(entry,true);
          discEntry.setDiscrepantZoneName(erlName);
          E911DiscrepantEntryManager.instance().saveDiscrepantEntry(discEntry);
        }
        catch(Exception ex)
        {
          _tracer.error("Failed to update the database");
          _tracer.error(_tracer.getStackTrace(ex));
          return "UpdateFailed";
        }
      }
    }

    return "success";
  }

  /**
   * Same scheme as assignZoneToDiscrepantPhone, for the access point keys in "ACCESSLIST".
   * Selecting the default ERL deletes the entries, and any other name is written into each entry.
   * It stops with "UpdateFailed" at the first error.
   */
  protected String assignZoneToAccessPoints(Hashtable evtData)
  {
    _tracer.debug("Entered assignZoneToAccessPoints  " + evtData);
    String erlName = (String)evtData.get("ERLNAME");
    HashSet set = (HashSet)evtData.get("ACCESSLIST");
    _tracer.debug("erlname:" + erlName + "set:" + set);
    Iterator iter = set.iterator();

    boolean delete = erlName.trim().equals(DEFAULT_ZONE_NAME);
    CERAccessPoint accptEntry = null;

    if(delete)
    {                                   //Remove access point entry or unassign zone
      while(iter.hasNext())
      {
        String entry = (String)iter.next();

        try
        {
          
          accptEntry = E911AccessPointEntryManager.instance().getAccessPointEntry(entry,false);
          E911AccessPointEntryManager.instance().deleteAccessPointEntry(accptEntry);
        }
        catch(Exception ex)
        {
          _tracer.error("Failed to update the database");
          _tracer.error(_tracer.getStackTrace(ex));
          return "UpdateFailed";
        }
      }
    }
    else
    {                                      //Assign zone to access point entry
      while(iter.hasNext())
      {
        String entry = (String)iter.next();

        try
        {
          accptEntry = E911AccessPointEntryManager.instance().getAccessPointEntry(entry,true);
          accptEntry.setM_erlName(erlName);
          E911AccessPointEntryManager.instance().saveAccesspointEntry(accptEntry);
        }
        catch(Exception ex)
        {
          _tracer.error("Failed to update the database");
          _tracer.error(_tracer.getStackTrace(ex));
          return "UpdateFailed";
        }
      }
    }
    return "success";
  }

  /**
   * Refuses during shutdown by throwing, so the peer receives an error instead of a silent no-op.
   * Otherwise it hands the full call list to the call manager.
   */
  public void refreshActiveCallsFromPeer(String[] calls) throws Exception
  {
    if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
      throw new Exception("CER shutting down...");

    Active911CallsManager.getInstance().refreshActiveCallsFromPeer(calls);
  }

  /**
   * Same shutdown guard as refreshActiveCallsFromPeer, then passes the delta to the call manager.
   */
  public void deltaUpdateActiveCallsFromPeer(String[] calls) throws Exception
  {
    if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
      throw new Exception("CER shutting down...");

    Active911CallsManager.getInstance().deltaUpdateActiveCallsFromPeer(calls);
  }


  /**
   * Answers by delegating to the cluster update manager.
   */
  public boolean isIntraCluster(String routePattern)
  {
    return(CERClusterUpdateManager.instance().isIntraCluster(routePattern));
  }


  /**
   * Registers an observer notified of manual configuration changes
   **/
  public void addManualConfObserver(ManualConfObserver observer)
  {
    // The list is created on the first registration. Registering the same observer twice makes it
    // get every notification twice.
    if(manualConfObservers == null)
      manualConfObservers = new ArrayList(2);
    
    manualConfObservers.add(observer);
  }
  
  public void removeManualConfObserver(ManualConfObserver observer)
  {
    // Does nothing when no observer was ever added. Otherwise it removes one occurrence of the
    // observer.
    if(manualConfObservers != null)
      manualConfObservers.remove(observer);
  }
  
  /**
   * Observers are called in registration order. An exception thrown by one is not caught here, so
   * it stops the rest and propagates out of processLdapUpdate.
   */
  private void notifyManualConfObservers(String cmd)
  {
    if(manualConfObservers == null)
      return;
    Iterator itr = manualConfObservers.iterator();
    while(itr.hasNext())
      ((ManualConfObserver)itr.next()).processEvent(cmd);
  }
  public  static final Class _Class = E911Subsystem.class;
  private static E911Subsystem _instance = null;

  /**
   * A public lock object. In this class it is acquired only in cleanup, outside
   * _zonePortTreeMutex.
   */
  public Object _tableAccessMutex = new Object();
  // ********************************************************************************
  // TRACING CONSTANTS
  // ********************************************************************************
  private E911TracerLog            _tracer;
  /**
   * Names this subsystem's tracer. It is also the key for looking up the mail settings.
   */
  static private final String      SUBFACILITY_NAME  = "CER_CALLENGINE";
  /**
   * Each security contact info string has the form key=value. The three keys below select e-mail,
   * pager and number values.
   */
  private static final String      _EQUAL_STR           = "=";
  private static final String      _SEC_MAIL_ID_TAG_STR = "SecEmail";
  private static final String      _SEC_PAGER_ID_TAG_STR = "SecPager";
  private static final String      _SEC_NUMBER_TAG_STR   = "SecNo";
  /**
   * Stays null on a server that was primary at startup, because initialize creates the timer only
   * for non-primary servers.
   */
  private E911Timer _threadTimer = null;
  private int BACKUP_REFRESH_INTERVAL = 3600000; // 1 hour
  /**
   * Serializes every reload or rewrite of the switch-port-to-zone map: the active update in
   * processEvent, timerExpired and the passive refresh thread.
   */
  private Object _zonePortTreeMutex = new Object();
  /**
   * Choosing this ERL name in the discrepancy or access point assignment means "delete the
   * entries" rather than "assign this zone".
   */
  public static final String DEFAULT_ZONE_NAME = "Default";
  //A common vocabulary for use with E911ZonePortUpdate class both as a return type from DIscovery
    //and as an input parameter while updating DB. 
  public static final String ZONE_TAG = "zone";
  public static final String MAC_ADDRESS_TAG = "macAddress";
  public static final String INTRA_CLUSTER_RP_TAG = "routePattern";
  public static final String SWITCH_IP_TAG = "switchIp";
  public static final String MODULE_ID_TAG = "moduleId";
  public static final String PORT_ID_TAG = "portId";

  /**
   * True while a passive-server delayed refresh thread is pending. It is set by the event thread
   * and cleared by that refresh thread just before it reloads.
   */
  private boolean _zoneRefreshTimerActive = false;
  /**
   * 600,000 ms, the delay before a passive server reloads its zones after a switch-port event.
   */
  private int ZONE_REFRESH_TIME = 10*60*1000; // refresh after 10 mins
  /**
   * 60,000 ms, the wait before reloading the caches after the database becomes publisher.
   */
  private int DB_TRANSITION_REFRESH_TIME = 60*1000; // 1 min
  
  /**
   * Observers notified of manual configuration changes
   **/
  private ArrayList manualConfObservers = null;
}

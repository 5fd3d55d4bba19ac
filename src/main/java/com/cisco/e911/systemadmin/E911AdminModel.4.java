package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Moves server-group settings, server and zone lists between the database managers and HttpSession
 * attributes. Each manager is accessed under its own static lock.
 */
public class E911AdminModel {
  //logger
  private static E911TracerLog _tracer;

  //server
  private static Object _serverMgrLock;

  //server group params
  private static Object _serverGroupParamsLock;
  
  //zone
  private static Object _zoneMgrLock;


  private static void  addServerData (CERServerParams data,String serverId, boolean add)
  throws E911AdminException
  {
    // An empty host name is rejected only when adding; a modify may carry one.
    if ( add && data.serverHostName.equals("") )
      throw new E911AdminException("Failed to Insert CER Server. Server Host name empty ");
    String [] destIDs = {"e911.server.serverGroup"};
    E911Server server = null;
    E911Event serverAddedEvent = new E911Event();
    // The lock covers only fetching, filling and saving the entry. Sending the event and
    // registering the group happen outside it.
    synchronized(_serverMgrLock)
    {
      server = E911ServerManager.instance().getE911Server(serverId, add) ;
      server.setServerName(data.serverId);
      server.setServerHostName(data.serverHostName);
      server.setServerState(data.serverState);
      server.setServerNameString(data.serverName);
      E911ServerManager.instance().saveE911ServerEntry(server );
    }//sync
    server.setServerNameString(data.serverName);
    Hashtable eventData = new  Hashtable ();
    serverAddedEvent.setCommandId("Add");
    serverAddedEvent.setCommandType("Server");
    serverAddedEvent.setDestModuleIds(destIDs);
    serverAddedEvent.setSrcModuleId("e911.servlet.server");
    eventData.put("ServerName" ,data.serverId) ;
    eventData.put("ServerHostName" ,data.serverHostName) ;
    eventData.put("ServerState" ,data.serverState );
    serverAddedEvent.setEventData(eventData);
    String status = null;
    _tracer.info("Sending Server Added Event to runtime. Event is" + serverAddedEvent);
    Hashtable ht;
    try
    {
      ht = SystemUpdateManager.getInstance().sendEvent(serverAddedEvent);
      // status starts empty, so if no destination answers, the check below reports failure with an
      // empty status. Destinations missing from the reply are skipped, and the loop stops at the
      // first one that did not return "success".
      status = "";
      for (int j=0; j< destIDs.length; j++)
      {
        if (ht.containsKey(destIDs[j]) ) {
        status = (String)ht.get(destIDs[j]);

        _tracer.info(" STATUS FOR "+destIDs[j]+" IS "+status);
        if (!status.equals("success"))
        {
            break;
        }
        }
      }
      if (status.equals("success"))
        _tracer.info("Runtime updated (Insert - Server)");

       else
        _tracer.error("Event to runtime failed (Insert - Server) :"+status);
    }//try
    catch(Exception e)
    {
      _tracer.error("Failed to update Run time "+e.getMessage() );
    }//catch
    //register this server group in the primary server group directory list
    try
    {
      // Group registration runs even when the runtime update failed. Its failure goes to the trace
      // and to the event log as Msg17 with the exception text added.
      RemoteServerGroupInfo.addToServerGroupList();
    }//try
    catch(E911AdminException e)
    {
      _tracer.error("Unable to add servergroup info to primary server group directory:  " + e.getMessage());
      String[] msgs = _tracer.getMessageForEventLog("Msg17");
      msgs[0] += " " + e.getMessage();
      _tracer.logEvent(msgs);
    }//catch
    return ;
  }




  //JTAPI

  public static void loadJTAPI(HttpSession session)
  {
    E911TelephonyParams telephonyParams = new E911TelephonyParams();
    Boolean readStatus = new Boolean(false);
    String ipCx = "false";
    String subnetPref = "false";
    _tracer.info("Inside E911AdminModel.loadJTAPI()");
    synchronized(_serverGroupParamsLock)
    {
      try
      {
        E911ServerGroupParameters.instance().refresh();
      }//try
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot refresh Server Group Telephony Parameters :"+ex.getMessage() );
        readStatus = new Boolean(true);
        session.setAttribute("readstatus",readStatus);
        // Returning here leaves "telephony" and "action-status" as they were in the session.
        // "readstatus" true tells the page that the read failed.
        return;
      }//catch

      session.setAttribute("readstatus",readStatus);

      // Each parameter is read on its own, so one failed read leaves only that field at its
      // default and the rest still load.
      try
      {
        telephonyParams.udpPortBegin =  "" + E911ServerGroupParameters.instance().getMediaTermUDPPortBegin();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (udpPortBegin) :"+ex.getMessage() );
      }
      try
      {
        telephonyParams.interServerGroupRoutePattern =  E911ServerGroupParameters.instance().getInterServerGroupRoutePattern();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (interServerGroupRoutePattern):"+ex.getMessage() );
        try
        {
            // The publisher check runs only when the inter-server-group route pattern cannot be
            // read. The message is shown only if the publisher is not active.
            boolean isPublisherActive = CERDBManager.getInstance().isPublisherActive();
            if(!isPublisherActive)
            {
                session.setAttribute("MsgForPubIsDown",ex.getMessage());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
      }
      try
      {
        telephonyParams.aniRoutePointPattern =  E911ServerGroupParameters.instance().getANIRoutePointPattern();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (aniRoutePointPattern) :"+ex.getMessage() );
      }
      try
      {
        telephonyParams.aniDigitStripPattern =  E911ServerGroupParameters.instance().getANIDigitStripPattern();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (aniDigitStripPattern) :"+ex.getMessage() );
      }
      try
      {
        telephonyParams.primaryRoutePoint =  E911ServerGroupParameters.instance().getPrimaryRoutePoint();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (PrimaryRoutePoint) :"+ex.getMessage() );
      }

      try
      {
        telephonyParams.backupRoutePoint =  E911ServerGroupParameters.instance().getBackupRoutePoint();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (backupRoutePoint) :"+ex.getMessage() );
      }



      try
      {
        // The stored type of service is shown in hex, without a prefix. For example, 184 becomes
        // "b8".
        telephonyParams.hextos =  Integer.toHexString(E911ServerGroupParameters.instance().getTypeOfService());
        _tracer.debug("tos got from db is "+E911ServerGroupParameters.instance().getTypeOfService()+ "and its hex value is "+Integer.toHexString(E911ServerGroupParameters.instance().getTypeOfService()) );
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (typeOfService) :"+ex.getMessage() );
      }
      try
      {
        telephonyParams.defaultDN =  E911ServerGroupParameters.instance().getDefaultDN();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (defaultdn) :"+ex.getMessage() );
      }
      try
      {
        telephonyParams.promptRepeatCount =  E911ServerGroupParameters.instance().getPromptRepeatCount();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (promptRepeatCount) :"+ex.getMessage() );
      }

      try
      {
        String rpStr = E911ServerGroupParameters.instance().getIntradoRPs();
        if(rpStr != null && rpStr.trim().length() > 0){
          _tracer.info("Intrado RPs got from DB: " + rpStr);
          // For example, "a;b" gives two entries. A null or blank value leaves intradoRPs null
          // instead of an empty Vector.
          String[] rps = rpStr.split(";");
          telephonyParams.intradoRPs = new Vector();
          for(int i=0;i<rps.length;i++){
            telephonyParams.intradoRPs.add(rps[i]);
            _tracer.info("Loading Intrado RP " + rps[i]);
          }
        }else{
          telephonyParams.intradoRPs = null;
          _tracer.info("No Intrado RPs to be loaded");
        }
      }catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (intradoRPs) :"+ex.getMessage() );
      }
      try
      {
        // The system parameters are reloaded before reading, so the value reflects the database
        // rather than a cached copy. Loading also updates the static
        // E911HandleJTAPI.ipCallSignaling.
        CERSystemParametersManager.instance().refresh();
        ipCx = CERSystemParametersManager.instance().getSystemParameter("UseIPFromCallSignaling");
        telephonyParams.ipAddCallSignaling = ipCx;
        E911HandleJTAPI.ipCallSignaling = telephonyParams.ipAddCallSignaling ;
        _tracer.debug("<------- telephonyParams.ipAddCallSignaling = "+telephonyParams.ipAddCallSignaling);
      }//try
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot read Server Group Telephony Parameters (ipAddCallSignaling) :"+ex.getMessage() );
        _tracer.debug(_tracer.getStackTrace(ex));
      }//catch

      // subnetPref is always "false" here.
      telephonyParams.subnetPref = subnetPref;

    } //sync

    session.setAttribute("telephony",telephonyParams);
    // A missing or empty action-status is shown as "Ready".
    String actionStatus = (String) session.getAttribute("action-status");
    if (actionStatus==null)
      actionStatus ="Ready";
    if (actionStatus.equals(""))
      actionStatus ="Ready";
    session.setAttribute("action-status",actionStatus);

  }

  public static void saveJTAPI(HttpSession session)
  {
    // "telephony" must already be in the session, as placed there by loadJTAPI.
    E911TelephonyParams telephonyParams =  (E911TelephonyParams) session.getAttribute("telephony");
    com.cisco.e911.server.systemUpdate.events.E911Event telephonyParamsChanged = new E911Event();
    Boolean cannotSave = new Boolean(false);
    String ipCx = "false";
    boolean saveFlag = true;
    _tracer.debug("inside E911AdminModel.saveJTAPI()");
    synchronized(_serverGroupParamsLock)
    {
      try
      {
        // A non-numeric or null udpPortBegin is stored as 0 instead of being rejected.
        E911ServerGroupParameters.instance().setMediaTermUDPPortBegin( Integer.parseInt(telephonyParams.udpPortBegin) );
      }
      catch(NumberFormatException e)
      {
        _tracer.info("Cannot Convert udpPortBegin parameter to integer value :"+e.getMessage() );
        try
        {
          E911ServerGroupParameters.instance().setMediaTermUDPPortBegin(0);
        }
        catch(E911AdminException ex)
        {
          _tracer.info("Cannot set Server Group Telephony Parameters(udpPortBegin) :"+ex.getMessage() );
        }
      }
      catch(E911AdminException ex)
      {
        _tracer.info("Cannot set Server Group Telephony Parameters (udpPortBegin) :"+ex.getMessage() );
      }
      try
      {
        E911ServerGroupParameters.instance().setInterServerGroupRoutePattern(  telephonyParams.interServerGroupRoutePattern );
      }
      catch(E911AdminException ex)
      {
        _tracer.info( "Cannot set Server Group Telephony Parameters (interServerGroupRoutePattern) :"+ex.getMessage() );
      }
      try
      {
        E911ServerGroupParameters.instance().setANIRoutePointPattern( telephonyParams.aniRoutePointPattern );
      }
      catch(E911AdminException ex)
      {
        _tracer.info( "Cannot set Server Group Telephony Parameters (aniRoutePointPattern):"+ex.getMessage() );
      }
      try
      {
        E911ServerGroupParameters.instance().setANIDigitStripPattern( telephonyParams.aniDigitStripPattern );
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (aniDigitStripPattern):"+ex.getMessage() );
      }
      try
      {
        E911ServerGroupParameters.instance().setPrimaryRoutePoint( telephonyParams.primaryRoutePoint );
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (PrimaryRoutePoint) :"+ex.getMessage() );
      }
      try
      {
        E911ServerGroupParameters.instance().setBackupRoutePoint(telephonyParams.backupRoutePoint);
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (backupRoutePoint) :"+ex.getMessage() );
      }
      //code to support type of service
      try
      {
        E911ServerGroupParameters.instance().setTypeOfService(telephonyParams.tos);
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (type of service) :"+ex.getMessage() );
      }

      try
      {
        E911ServerGroupParameters.instance().setDefaultDN(telephonyParams.defaultDN);
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (defaultdn) :"+ex.getMessage() );
      }

      try
      {
        E911ServerGroupParameters.instance().setPromptRepeatCount(telephonyParams.promptRepeatCount);
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (PromptRepeatCount) :"+ex.getMessage() );
      }

      try
      {
        // Only non-blank entries are joined with ";", and they are kept untrimmed. For example,
        // ["a", " ", "b"] becomes "a;b". A null or empty list stores "", which loadJTAPI reads
        // back as null.
        String rpStr = "";
        if(telephonyParams.intradoRPs != null && telephonyParams.intradoRPs.size() > 0){
          for(int i=0; i<telephonyParams.intradoRPs.size();i++){
            if(telephonyParams.intradoRPs.get(i).trim().length() > 0){
              if(rpStr.length()==0){
                rpStr = telephonyParams.intradoRPs.get(i);
              }else{
                rpStr += ";" + telephonyParams.intradoRPs.get(i);
              }
            }
          }
        }
        _tracer.info("Updating Intrado RP list: " + rpStr);
        E911ServerGroupParameters.instance().setIntradoRPs(rpStr);
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Cannot set Server Group Telephony Parameters (IntradoRPs) :"+ex.getMessage() );
      }

      try
      {
        ipCx = telephonyParams.ipAddCallSignaling;
        _tracer.debug("<---- telephonyParams.ipAddCallSignaling = "+telephonyParams.ipAddCallSignaling);
        E911HandleJTAPI.ipCallSignaling = telephonyParams.ipAddCallSignaling ;
        // This system parameter is saved on its own, before write(), so it stays saved even when
        // the group-parameter write below fails.
        CERSystemParametersManager.instance().saveSystemParam("UseIPFromCallSignaling", ipCx, true);
        CERSystemParametersManager.instance().refresh();
        updateCERServerMailSettings();
      }//try
      catch(E911AdminException ex)
      {
        _tracer.error("Cannot set Server Group Telephony Parameters (ipAddCallSignaling) :"+ex.getMessage() );
        _tracer.error(_tracer.getStackTrace(ex));
      }//catch
      try
      {
        // Only this commit decides the save result. Failures of the setters above are just logged
        // and never clear saveFlag.
        E911ServerGroupParameters.instance().write();
      }
      catch(E911AdminException ex)
      {
        _tracer.error( "Failed to save Server Group Telephony Parameters :"+ex.getMessage() );
        saveFlag = false;
        // On a failed write, no runtime event is sent and the exception text is shown to the user.
        session.setAttribute("action-status","SavesettingsFailed");
        session.setAttribute("cannotsave", "true");
        session.setAttribute("MsgForPubIsDown",ex.getMessage());
      }
    }

    // The runtime event goes out only after write() succeeds. A failed runtime update changes
    // action-status but leaves the saved values in place.
    if(saveFlag)  // Saved to db correctly
    {
      session.setAttribute("action-status","SavedSettings");
      session.setAttribute("cannotsave", "false");
      //update runtime
      String[] destIds = {"e911.server.ldap","e911.server.tel"};
      telephonyParamsChanged.setCommandId( "Modify");
      telephonyParamsChanged.setCommandType( "ServerGroupTelephony");
      telephonyParamsChanged.setDestModuleIds( destIds );
      telephonyParamsChanged.setSrcModuleId("e911.servlet.servergorup");
      telephonyParamsChanged.setEventData( "TelephonyParamsChanged" );
      String status = null;
      _tracer.info("Updating Run Time (Modify - Server Group Telephony parameters), Event Sent is" + telephonyParamsChanged);
      Hashtable ht;
      try
      {
        ht = SystemUpdateManager.getInstance().sendEvent( telephonyParamsChanged );
        // status starts empty, so if no destination answers, status stays "" and is stored as the
        // action-status below; the next load turns "" back into "Ready".
        status = "";
        for (int j=0; j< destIds.length; j++)
        {
          if (ht.containsKey(destIds[j]) )
          {
            status = (String)ht.get(destIds[j]);
            _tracer.info(" STATUS FOR "+destIds[j]+" IS "+status);
            if (!status.equals("success"))
            {
              break;
            }
          }
        }
        if (status.equals("success"))
          _tracer.info("Runtime updated (Modify - Server Group Telephony parameters)");

        else
        {
          _tracer.error("Event to runtime failed (Modify - Server Group Telephony parameters) :"+status);
          session.setAttribute("action-status",status);
        }
      }//try
      catch(Exception e)
      {
        _tracer.error("Failed to update Run time (Modify - Server Group Telephony parameters) "+ e.getMessage() );
        // The settings are already in the database here. This only replaces "SavedSettings" so the
        // page reports that the runtime could not be reached.
        session.setAttribute("action-status","ConnectionFailed");
      }//catch

    }
    // savestatus is always Boolean false. The real outcome of the save is in "cannotsave" and
    // "action-status".
    session.setAttribute("savestatus",cannotSave);
  }


  public static void loadInhouseData(HttpSession session)
  {
    // Index 0 holds web notification and index 1 holds phone notification. A failed read shows as
    // false.
    boolean[] inhouseData  = new boolean[2];
    synchronized(_serverGroupParamsLock)
    {
      try{
       inhouseData[0] = E911ServerGroupParameters.instance().isWebNotificationEnable();
      }catch(E911AdminException ex){
        inhouseData[0] = false;
        _tracer.error("Exception thrown : " + ex.getMessage());
      }

      try{
       inhouseData[1] = E911ServerGroupParameters.instance().isPhoneNotificationEnable();
      }catch(E911AdminException ex){
        inhouseData[1] = false;
        _tracer.error("Exception thrown: " + ex.getMessage());
      }
    }
    
    session.setAttribute("inhouse",inhouseData);
  }



  public static void loadInitServerData(HttpSession session)
  {
    Enumeration en;
    Hashtable e911ServerNameStrings = new Hashtable();
    Hashtable h = new Hashtable();
    Hashtable e911HashServerHostNames = new Hashtable();
    Vector e911Servers = new Vector();
    Vector e911ServerHostNames = new Vector();
    Vector e911ServerHostAddr = new Vector();
    E911Server server = null;
    Vector v = new Vector();
    _tracer.debug("inside E911AdminModel.loadInitServerData()");
    synchronized(_serverMgrLock)
    {
      try
      {
        // If the refresh fails, the code goes on with whatever list the manager already holds.
        E911ServerManager.instance().refresh();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Failed to refresh Server List in LDAP in E911AdminModel.loadInitServerData():"+ex.getMessage());
      }
      // An error partway through the enumeration keeps the servers gathered so far.
      try
      {
        en = E911ServerManager.instance().serverElements();
        while (en.hasMoreElements())
        {
          server = E911ServerManager.instance().getE911Server((String)en.nextElement(),false);
          // Only states "P" and "B" are collected; other servers are ignored. A second server with
          // the same state overwrites the "primary" or "backup" keys but is still appended to the
          // vectors.
          if (server.getServerState().equals("P"))
          {
            h.put("primary",server.getServerName());
            e911ServerNameStrings.put("primary",server.getServerNameString());
            e911HashServerHostNames.put("primary",server.getServerHostName());
            e911Servers.addElement(server.getServerNameString());
            v.addElement(server.getServerHostName());
            try
              {
                        // For a literal IP address, getHostName does a reverse lookup; for a name,
                        // it returns the name given. If resolution fails, the stored host name is
                        // used instead.
                        InetAddress ip = InetAddress.getByName(server.getServerHostName());
                        String hostname = ip.getHostName();

                      e911ServerHostNames.addElement(hostname);

                }
                catch(UnknownHostException e)
                {
                  _tracer.error(e.getMessage());
                  _tracer.debug("Unknow Host Entered As Primary Server");
                  e911ServerHostNames.addElement(server.getServerHostName());
                }


              try
                {
                        InetAddress ip = InetAddress.getByName(server.getServerHostName());
                        String hostaddr = ip.getHostAddress();
                  e911ServerHostAddr.addElement(hostaddr);

                }
                catch(UnknownHostException e)
                {
                  _tracer.error(e.getMessage());
                  _tracer.debug("Unknow Host Entered As Primary Server");
                  e911ServerHostAddr.addElement(server.getServerHostName());
                }

          }
          if (server.getServerState().equals("B"))
          {
            h.put("backup",server.getServerName());
            e911ServerNameStrings.put("backup",server.getServerNameString());
            e911HashServerHostNames.put("backup",server.getServerHostName());
            e911Servers.addElement(server.getServerNameString());
            v.addElement(server.getServerHostName());
          // Unlike the primary branch, nothing is added when lookup fails, so e911serverhostnames
          // can hold fewer entries than e911servers.
          try
            {
                        InetAddress ip = InetAddress.getByName(server.getServerHostName());
                        String hostname = ip.getHostName();

                      e911ServerHostNames.addElement(hostname);

                }
                catch(UnknownHostException e)
                {
                  _tracer.error(e.getMessage());
                  _tracer.debug("Unknow Host Entered As Backup Server");

                }

                        try
                        {
                                        InetAddress ip = InetAddress.getByName(server.getServerHostName());
                                        String hostaddr = ip.getHostAddress();

                                         e911ServerHostAddr.addElement(hostaddr);
                                }
                catch(UnknownHostException e)
                {
                  _tracer.error(e.getMessage());
                  _tracer.debug("Unknown Host Entered As Backup Server ");
                  _tracer.debug("Could not get Ip address for host - " + server.getServerHostName());
                  // For a backup that cannot be resolved, the page shows this message in place of
                  // an address.
                  e911ServerHostAddr.addElement("Could not fetch IP address. Check if DNS is configured");

                }


          }
        }
      }
      catch (E911AdminException ex)
      {
        _tracer.error("Failed to get server list  from LDAP in E911AdminModel.loadInitServerData():"+ex.getMessage());
      }
    }
    _tracer.info("HOST NAMES"+e911ServerHostNames);
    _tracer.info("HOST IPs" + e911ServerHostAddr);
    _tracer.info("Name strings"+e911ServerNameStrings);
    _tracer.info("Publisher hostname:"+e911HashServerHostNames.get("primary"));
    _tracer.info("Host names vector - " + v);
    session.setAttribute("e911servers",e911Servers);
    session.setAttribute("e911serverhostnames",e911ServerHostNames);
    session.setAttribute("e911serverhostaddress",e911ServerHostAddr);
    session.setAttribute("e911serverhashhostnames",e911HashServerHostNames);
    session.setAttribute("e911hservers",h);
    session.setAttribute("e911hservernamestrings",e911ServerNameStrings);
    session.setAttribute("hostnames",v);
    String actionStatus = (String) session.getAttribute("action-status");
    if (actionStatus==null)
      actionStatus ="Ready";
    if (actionStatus.equals(""))
      actionStatus ="Ready";
    session.setAttribute("action-status",actionStatus);



  }

  public static void loadInitZoneData(HttpSession session)
  {
    Vector e911Zones = new Vector();
    _tracer.debug("inside E911AdminModel.loadInitZoneData()");
    synchronized(_zoneMgrLock)
    {
      try
      {
        // If the refresh fails, the cached zones are used. The regular zones and then the Intrado
        // zones go into one list, and each part fails independently.
        E911ZoneManager.instance().refreshZoneDetails();
      }
      catch(E911AdminException ex)
      {
        _tracer.error("Failed to refresh Zone List in LDAP in E911AdminModel.loadInitZoneData():"+ex.getMessage());
      }

      try
      {
        Enumeration en = E911ZoneManager.instance().zoneElements() ;
        while (en.hasMoreElements())
        {
          e911Zones.addElement( E911ZoneManager.instance().getZone((String)en.nextElement(),false).getZoneName() );
        }
      }
      catch(E911AdminException ex)
      {
          _tracer.error("Failed to get Zone list from LDAP in E911AdminModel.loadInitZoneData() :"+ex.getMessage());
      }

      try
      {
        Enumeration en = E911ZoneManager.instance().IntradoZoneElements() ;
        while (en.hasMoreElements())
        {
          e911Zones.addElement( E911ZoneManager.instance().getZone((String)en.nextElement(),false).getZoneName() );
        }
      }
      catch(E911AdminException ex)
      {
          _tracer.error("Failed to get Zone list from LDAP in E911AdminModel.loadInitZoneData() for IntradoZones :"+ex.getMessage());
      }
    }
    session.setAttribute("e911zones",e911Zones);


  }


}

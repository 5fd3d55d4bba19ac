package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBCommon;
import com.cisco.e911.db.E911ERLAudit;
import com.cisco.e911.db.E911ERLAuditManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that copy admin form data from the HTTP session into the zone and server stores
 * and notify the runtime. Each one reports its result to the page through the "action-status"
 * session attribute instead of throwing.
 */
public class E911AdminModel {
    private static E911TracerLog _tracer;

    /**
     * Serializes calls into E911ZoneManager made by this class, as _serverMgrLock does for
     * E911ServerManager.
     */
    private static Object _zoneMgrLock;
    private static Object _serverMgrLock;


    /** Function reads the zone data from the session and saves it.
     * @param session
     */
    public static void saveZoneData(HttpSession session) {
        E911ZoneParams zoneData = new E911ZoneParams();
        E911Zone zone = null;
        Date d = new Date();

        _tracer.debug("Inside E911AdminModel.saveZoneData()");
        E911Event newZoneAdded = new E911Event();

        zoneData = (E911ZoneParams) session.getAttribute("zone");
        _tracer.debug("testERL in E911AdminModel.saveZoneData() : " + zoneData.testERL);

        String[] emptyAli = new String[0];
        // A test ERL always stores an empty ALI list. The session attribute is overwritten too, so
        // later reads of "alistring" in this session also see it empty.
        if (zoneData.testERL) {
            session.setAttribute("alistring", emptyAli);
        }
        String[] aliData = (String[]) session.getAttribute("alistring");
        String testAli = "";

        if ((aliData != null) && (aliData.length > 0)) {
            // check whether alidata conatins characters like " and ' and parse it, as it is to be displayed in the web page.
           // convert them into html format in order to display in the pages like for  " replace with &#34; and for ' replace with &#39;
           for (int i = 0; i < aliData.length; i++) {
                testAli = aliData [i];
                // An entry is rewritten only when it holds a double quote. In that case both
                // double and single quotes become HTML character references, while entries with
                // only single quotes are left as they are.
                if (testAli.indexOf("\"") != -1) {
                    aliData [i] = testAli.replaceAll("\"","&#34;").replaceAll("'","&#39;");
                }
           }
        }
        // A missing login still lets the save and the audit go ahead, with a blank ChangedBy
        // field.
        String loginName = (String)session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }

        // creating the content of audit trail
        String auditTrail = new StringBuilder().append("ChangedBy=").append(loginName).append("|")
                                            .append("ChangeTime").append("=")
                                            .append(DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).format(d)).append("|")
                                            .append("AboutChange").append("=").append("Added new ERL ").toString();



        try {
            // Only the manager calls are made under the zone lock. The setters below work on the
            // returned zone object outside it.
            synchronized (_zoneMgrLock) {
                zone = E911ZoneManager.instance().getCompleteZone(
                        zoneData.zoneName, true);
            }

            try {
                // Each setter failure is only logged, so the zone is saved with whichever fields
                // were accepted.
                zone.setZoneName(zoneData.zoneName);
            } catch (E911AdminException ex) {
                _tracer.warning("Failed to write zone parameters(zone name) :"
                        + ex.getMessage());
            }
            try {
                zone.setANIRoutePaternMappingList(zoneData.aniSettings);
            } catch (E911AdminException ex) {
                _tracer
                        .warning("Failed to write zone parameters (ANIRoutePaternMappingList) :"
                                + ex.getMessage());
            }
            if (zoneData.securitySettings != null) {
                try {
                    zone.setSecurityList(zoneData.securitySettings);
                } catch (E911AdminException ex) {
                    _tracer
                            .warning("Failed to write zone parameters (Security List) :"
                                    + ex.getMessage());
                }
            }
            try {
                zone.setALIInfo(aliData);
            } catch (E911AdminException ex) {
                _tracer.warning("Failed to write zone parameters (ALI info):"
                        + ex.getMessage());
            }
            try {
                zone.setZoneNotes(zoneData.zoneNotes);
            } catch (E911AdminException ex) {
                _tracer.warning("Failed to write zone parameters (Zone notes) :"
                        + ex.getMessage());
            }
            try {
                zone.setIsTestERL(zoneData.testERL);
            } catch (E911AdminException ex) {
                _tracer.warning("Failed to write zone parameters (Test ERL) :"
                        + ex.getMessage());
            }
            // Every zone saved here is typed "Conventional ERL", the same type written on its
            // audit record.
            zone.setERLType("Conventional ERL");
            try {
                zone.setTimeZone(zoneData.timeZone);
            } catch (E911AdminException ex) {
                _tracer
                        .warning("Failed to write zone parameters (Time Zone) :"
                                + ex.getMessage());
            }
            try {
                // Saving and writing the audit entry share one lock hold, so no other caller of
                // this lock reaches the zone manager between them. An audit failure is logged but
                // does not turn the save into a failure.
                synchronized (_zoneMgrLock) {
                    E911ZoneManager.instance().saveZoneDetails(zone);
                    //Writing the Audit trail to the DB
                try {
                    addERLAuditTrail(zoneData.zoneName,auditTrail);
                  } catch (E911AdminException ex) {
                    _tracer.warning("Failed to Write ERL Audit Trail: " +ex.getMessage());
                  }
                }

                // "Added" is the default result. The runtime check below may replace it with the
                // runtime's status string or with "ConnectionFailed".
                session.setAttribute("action-status", "Added");

                //Send the zone ID and zone name of the new zone to the runtime.
                String[] destIDs = {"e911.server.e911"};
                Hashtable zoneEvent = new Hashtable();
                newZoneAdded.setCommandId ("Add");
                newZoneAdded.setCommandType ("Zone");
                newZoneAdded.setDestModuleIds (destIDs);
                newZoneAdded.setSrcModuleId ("e911.servlet.zone");
                zoneEvent.put ("zoneID", zone.getZoneID ());
                zoneEvent.put ("zoneName", zone.getZoneName ());
                newZoneAdded.setEventData (zoneEvent);
                _tracer.info ("Send new Zone Added Event to runtime. Event is" + newZoneAdded);

                try {
              Hashtable ht = SystemUpdateManager.getInstance().sendEvent(newZoneAdded);
              String status = "";
              // Destinations absent from the reply are skipped, and the loop stops at the first
              // status other than "success". If no destination replied, status stays empty and
              // that empty string becomes the action-status.
              for (int j = 0; j < destIDs.length; j++) {
                  if (ht.containsKey(destIDs[j])) {
                      status = (String) ht.get(destIDs[j]);
                      _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);
                      if (!(status.equals("success"))) {
                          break;
                      }
                  }
              }
              if (status.equals("success")) {
                  _tracer.info("Runtime updated (Insert - Zone)");
              } else {
                  _tracer.error("Event to runtime failed (Insert - Zone) :" + status);
                  session.setAttribute("action-status", status);
                  
              }
                } catch (Exception e) {
                    _tracer.error("Failed to update Run time " + e.getMessage());
                    session.setAttribute("action-status", "ConnectionFailed");
                }
            } catch (E911AdminException ex) {
                _tracer.error("Failed to save zone parameters :"
                        + ex.getMessage());
            session.setAttribute("action-status", "SaveFailed");
            }
        } catch (E911AdminException ex) {
            // Without a zone nothing else is attempted and no event is sent.
            _tracer.error("Failed to get zone node :" + ex.getMessage());
            session.setAttribute("action-status", "SaveFailed");
            return;
            
        }
    }

    /*
     * Function to add the ERL Audit trail entry to the repository
     */
    public static void addERLAuditTrail(String zoneName, String auditInfo)
            throws E911AdminException {
        // An empty entry leaves the stored trail unchanged, and nothing is read or written.
        if (auditInfo.length() == 0) return;

        String[] oldAuditInfo = new String[0];
        E911Zone newZone = E911ZoneManager.instance().getZone(zoneName,false);
        int erlID = newZone.getERLID();
        E911ERLAudit erlAudit = E911ERLAuditManager.instance().getERLAudit(erlID, true);
        try {
            // If the existing trail cannot be read, the trail restarts with only the new entry,
            // and the saved record replaces the old one.
            oldAuditInfo = erlAudit.getERLAuditInfo();
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            oldAuditInfo = new String[0];
        }
        String[] newAuditInfo = new String[oldAuditInfo.length +1];

        System.arraycopy(oldAuditInfo,0, newAuditInfo, 0, oldAuditInfo.length);

        newAuditInfo[oldAuditInfo.length] = auditInfo;
        //max length of the audit trail which can be stored into db
        final int ERL_AUDIT_LEN = 30000;

       //Check if length exceeds the limit , then shift the trail to left
       if (newAuditInfo.length != 0) {
            // Entries are stored joined by '#'. The limit is measured on the joined string,
            // separators included, not on the number of entries.
            String strAudit = CERDBCommon.arrayToString (newAuditInfo, "#");
            StringBuffer bufAuditTrail = new StringBuffer(strAudit);
            //check if len exceeded the max permissible length
            if (strAudit.length() > ERL_AUDIT_LEN) {
                _tracer.error("Deleting earlier audit trails as size exceeeded maximum limit");
                int i =0;
                //logic will take care of deleting trail when condition reach max limit
                while( ERL_AUDIT_LEN < bufAuditTrail.length() && bufAuditTrail.indexOf("#") >= 0) {
                    bufAuditTrail = bufAuditTrail.delete(0, bufAuditTrail.indexOf("#") + 1 );
                    i++;
                }
                strAudit = bufAuditTrail.toString();
            }
            //update the array auditTrail
            newAuditInfo = CERDBCommon.stringToArray (strAudit,"#");
       }
        erlAudit.setERLName(zoneName);
        erlAudit.setERLAuditInfo(newAuditInfo);
        erlAudit.setERLType("Conventional ERL");
        // The record is rewritten with the zone name and type "Conventional ERL" each time,
        // whatever it held before.
        E911ERLAuditManager.instance().saveERLAuditDetails(erlAudit);
    }

    /** Function reads the subscriber data from the session and saves it.
     * @param session
     */
   public static void addSubscriber(HttpSession session) {

        E911Server server = null;
        Vector serverData = new Vector();
        Boolean cannotSave = new Boolean(false);
       _tracer.info("Inside E911AdminMOdel.addSubscriber()");
       serverData =(Vector)session.getAttribute("serverdata");
       _tracer.info("vector picked from the session is"+serverData);
       // Layout of "serverdata" here: 0 is the server ID, also used as the server name; 1 is the
       // host name; 2 is the priority as a decimal string; 3 is the server name string.
       String e911ServerID = (String) serverData.elementAt(0);
       // Adding is refused once more than one server entry exists. In that case savestatus is set
       // false and nothing is written.
       if(E911HandleUtil.getSizeOfEnumeration(E911ServerManager.instance().serverElements()) > 1) {
            session.setAttribute("action-status", "SaveFailed");
            session.setAttribute("savestatus", cannotSave);
            return;
        }
       try {
           synchronized (_serverMgrLock) {
               server = E911ServerManager.instance().getE911Server(
                       e911ServerID, true);

               try {
                   server.setServerName((String) serverData.elementAt(0));
               } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (server ID):"
                           + ex.getMessage());
               }
               try {
                   server.setServerHostName((String) serverData.elementAt(1));
               } catch (E911AdminException ex) {
                   _tracer.error ("Failed to write Server parameters (Host name):"
                           + ex.getMessage());
               }
               try {
                   // A non-numeric priority throws NumberFormatException, which these inner
                   // catches do not handle. It ends this block at the outer catch, leaving the
                   // name string unset, but the save below still runs.
                   server.setServerPriority(Integer.parseInt((String) serverData.elementAt(2)));
                   _tracer.info("Int value of string:"+Integer.parseInt((String) serverData.elementAt(2)));
               } catch (E911AdminException ex) {
				    _tracer.error("Failed to write Server parameters (Priority):"+ ex.getMessage());
               }

               try {
                   server.setServerNameString((String) serverData.elementAt(3));
                } catch (E911AdminException ex) {
                   _tracer.error("Failed to write Server parameters (Server name String):"+ ex.getMessage());
                }

           }

       } catch(Exception ex)
       {
           ex.printStackTrace();
       }
        try {
            synchronized (_serverMgrLock) {
                E911ServerManager.instance().saveE911ServerEntry(server);

                // If reinit fails, the entry just saved is deleted again within the same lock
                // hold, returning the server list to its earlier state, and the page gets the
                // retry message.
                try{
               _tracer.info("Inside addSubscriber calling reinit");
               SystemUpdateManager.getInstance().callReinit();
               session.setAttribute("action-status", "Added");
                }catch(E911AdminException ex){
                    _tracer.error("Exception - "+ex.getMessage());
                    _tracer.error(_tracer.getStackTrace(ex));
                    _tracer.info("Undoing the changes made thus far");
                    E911ServerManager.instance().deleteE911ServerEntry(server);
                    session.setAttribute("action-status", "Cisco Emergency responder service is not yet initialized. Try again after sometime");

                }

            }
 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 


    /** Function reads the server data from the session and saves it.
     * @param session
     */
    public static void saveServerData(HttpSession session) {
        E911Server server = null;
        Enumeration e;

        Vector debugpackage = new Vector();
        Vector tracepackage = new Vector();
        boolean empty = false;
        E911Event serverAddedEvent = new E911Event();

        Boolean cannotSave = new Boolean(false);
        _tracer.debug("Inside E911AdminModel.saveServerData()");
        Vector serverData = new Vector();
        serverData = (Vector) session.getAttribute("serverdata");
        // Layout of "serverdata" here: 0 is the server ID, also used as the server name; 1 is the
        // host name; 2 is used both as the server state and as the server name string.
        String e911ServerID = (String) serverData.elementAt(0);
        String hostName = (String) serverData.elementAt(1);
        String e911ServerName = (String) serverData.elementAt(2);
        // Same refusal as in addSubscriber: with more than one server entry already present,
        // nothing is saved and no event is sent.
        if(E911HandleUtil.getSizeOfEnumeration(E911ServerManager.instance().serverElements()) > 1) {
            session.setAttribute("action-status", "SaveFailed");
            session.setAttribute("savestatus", cannotSave);
            return;
        }
        try {
            synchronized (_serverMgrLock) {
                server = E911ServerManager.instance().getE911Server(
                        e911ServerID, true);

                try {
                    server.setServerName((String) serverData.elementAt(0));
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (server name):"+ ex.getMessage());
                }
                try {
                    server.setServerHostName((String) serverData.elementAt(1));
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (server ip):" + ex.getMessage());
                }
                try {
                    server.setServerState((String) serverData.elementAt(2));
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (server state) :"
                                    + ex.getMessage());
                }
                // "debugPackage" maps package names to Boolean flags. Only names mapped to true
                // are kept, in Hashtable enumeration order; "tracePackage" below follows the same
                // rule.
                Hashtable debug = (Hashtable) session.getAttribute("debugPackage");

                e = debug.keys();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    Boolean b = (Boolean) debug.get(name);
                    if (b.booleanValue())
                        debugpackage.addElement(name);
                }
                String[] debugList = new String[debugpackage.size()];
                debugpackage.copyInto(debugList);
                try {
                    server.setDebugPackageList(debugList);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to write Server parameters (debug list) :" + ex.getMessage());
                }

                Hashtable trace = (Hashtable) session.getAttribute("tracePackage");

                Enumeration e1 = trace.keys();
                while (e1.hasMoreElements()) {
                    String name = (String) e1.nextElement();
                    Boolean b = (Boolean) trace.get(name);
                    if (b.booleanValue())
                        tracepackage.addElement(name);
                }
                String[] traceList = new String[tracepackage.size()];
                tracepackage.copyInto(traceList);
                try {
                    server.setTracePackageList(traceList);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to write Server parameters (trace list):" +ex.getMessage());
                }
                try {
                    server.setServerNameString(e911ServerName);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters  (Server Name):" +ex.getMessage());
                }
                // Checked before the new entry is saved, so this records whether any server
                // already existed. When none did, no Added event is sent to the runtime.
                if (E911ServerManager.instance().serverElements()
                        .hasMoreElements()) {
                    empty = false;
                } else {
                    empty = true;
                }
            }

            try {
                synchronized (_serverMgrLock) {
                    E911ServerManager.instance().saveE911ServerEntry(server);
                }
                // Trace and debug settings are applied in this process only when isThisServer
                // accepts the saved host name.
                if (isThisServer(server.getServerHostName())) {
                    initilizeTraceAndDebug(server);
                }
                session.setAttribute("action-status", "Added");
                /* Build the server added event */
                String[] destIDs = {"e911.server.serverGroup"};
                Hashtable eventData = new Hashtable();
                serverAddedEvent.setCommandId("Add");
                serverAddedEvent.setCommandType("Server");
                serverAddedEvent.setDestModuleIds(destIDs);
                serverAddedEvent.setSrcModuleId("e911.servlet.server");
                eventData.put("ServerName", e911ServerID);
                eventData.put("ServerHostName", hostName);
                serverAddedEvent.setEventData(eventData);
                _tracer.info("Sending Server Added Event to runtime. Event is" + serverAddedEvent);
                /* Send the event to runtime */
                if (!empty) {
                    try {
                        Hashtable ht = SystemUpdateManager.getInstance().sendEvent(serverAddedEvent);
                        String status = "";
                        // The reported status is that of the first destination not answering
                        // "success", or "success" if all replying ones did. With no reply at all
                        // it stays empty.
                        for (int j=0; j<destIDs.length; j++) {
                            if (ht.containsKey(destIDs[j])) {
                                status = (String) ht.get(destIDs[j]);
                                _tracer.info(" STATUS FOR "+destIDs[j]+ " IS " + status);
                                if (status.equals("success")) {
                                    continue;
                                }
                                else {
                                  break;
                                }
                            }
                        }
                        if (status.equals("success")) {
                           _tracer.info("Runtime updated (Insert - Server)");
                        }
                        else {
                           _tracer.error ("Event to runtime failed (Insert - Server) :" + status);
                           session.setAttribute("action-status", status);
                        }
                    } catch (Exception  e3) {
                        _tracer.error ("Failed to update Run time " + e3.getMessage());
                        session.setAttribute("action-status", "ConnectionFailed");
                    }
                }
            } catch (E911AdminException ex) {
                _tracer.error ("Failed to save Server Node :" + ex.getMessage());
                // isNodeExist lets the page tell an existing entry apart from other save failures.
                if (ex.isNodeExist ())
                    session.setAttribute("action-status", "NodeExists");
                else
                    session.setAttribute("action-status", "SaveFailed");
            }
        } catch (E911AdminException ex) {
            _tracer.error ("Failed to create new Server Node:" + ex.getMessage());
            if (ex.isNodeExist() )
                session.setAttribute("action-status", "NodeExist");
            else
                session.setAttribute("action-status", "SaveFailed");
        }
        // savestatus is false on every path out of this method, the early refusal included.
        session.setAttribute("savestatus", cannotSave);
    }
 
    /** Function reads the server data from the session
     * and updates the stored server.
     * @param session
     */
    public static void updateServerData(HttpSession session) {
        E911Server server = null;
        Enumeration e;
        Vector debugpackage = new Vector();
        Vector tracepackage = new Vector();
        Vector serverData = new Vector();
        serverData = (Vector) session.getAttribute("serverdata");
        Boolean cannotUpdate = new Boolean(false);
        E911Event serverUpdated = new E911Event();

        _tracer.debug("Inside E911AdminModel.updateServerData()");
        // Layout of "serverdata" here: 0 is the server ID, used only to look up the entry; 1 is
        // the host name; 2 is the server state; 3 is the server name string. The stored server
        // name is not changed.
        String e911ServerID = (String) serverData.elementAt(0);
        String hostName = (String) serverData.elementAt(1);
        String e911ServerName = (String) serverData.elementAt(3);
        try {
            synchronized (_serverMgrLock) {
                server = E911ServerManager.instance().getE911Server(
                        e911ServerID, false);

                try {
                    server.setServerHostName((String) serverData
                            .elementAt(1));
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (Server Name):"
                                    + ex.getMessage());
                }
                try {
                    server.setServerState((String) serverData
                            .elementAt(2));
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters (server state) :"
                                    + ex.getMessage());
                }

                Hashtable debug = (Hashtable) session.getAttribute("debugPackage");

                e = debug.keys();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    Boolean b = (Boolean) debug.get(name);
                    if (b.booleanValue())
                        debugpackage.addElement(name);
                }
                String[] debugList = new String[debugpackage.size()];
                debugpackage.copyInto(debugList);
                try {
                    server.setDebugPackageList(debugList);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to write Server parameters (debug list) :"
                                    + ex.getMessage());
                }

                Hashtable trace = (Hashtable) session.getAttribute("tracePackage");

                e = trace.keys();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    Boolean b = (Boolean) trace.get(name);
                    if (b.booleanValue())
                        tracepackage.addElement(name);
                }
                String[] traceList = new String[tracepackage.size()];
                tracepackage.copyInto(traceList);

                try {
                    server.setTracePackageList(traceList);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters  (trace list):"
                                    + ex.getMessage());
                }

                try {
                    server.setServerNameString(e911ServerName);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to write Server parameters  (Server Name):"+ ex.getMessage());
                }
            }
            try {
                synchronized (_serverMgrLock) {
                    E911ServerManager.instance().saveE911ServerEntry(server);
                }
                if (isThisServer(server.getServerHostName())) {
                    initilizeTraceAndDebug(server);
                }
                session.setAttribute("action-status", "Updated");
                Hashtable eventData = new Hashtable();
                // Both destinations must report "success". The loop stops at the first other
                // status, and that status is what the page gets; a destination missing from the
                // reply is skipped.
                String[] destIDs = {"e911.server.ldap","e911.server.e911"};
                serverUpdated.setCommandId("Modify");
                serverUpdated.setCommandType("Server");
                serverUpdated.setDestModuleIds(destIDs);
                serverUpdated.setSrcHostId("e911.servlet.server");
                eventData.put("ServerName", e911ServerID);
                eventData.put("ServerHostName", hostName);
                serverUpdated.setEventData(eventData);
                _tracer.info("Sending Server Updated Event to runtime. Event is" + serverUpdated);
                /* Send the event to runtime */
                try {
                   Hashtable ht = SystemUpdateManager.getInstance().sendEvent(serverUpdated);
                   String status = "";
                   for (int j=0; j<destIDs.length; j++) {
                       if (ht.containsKey(destIDs[j])) {
                           status = (String) ht.get(destIDs[j]);
                           _tracer.info(" STATUS FOR "+destIDs[j]+ " IS " + status);
                           if (status.equals("success")) {
                               continue;
                           }
                           else {
                               break;
                           }
                       }
                    }
                    if (status.equals("success")) {
                        _tracer.info("Runtime updated (Update - Server)");
                    }
                    else {
                        _tracer.error ("Event to runtime failed (Update - Server) :" + status);
                        session.setAttribute("action-status", status);
                    }
                } catch (Exception e2) {
                    _tracer.error ("Failed to update Run time " + e2.getMessage());
                    session.setAttribute("action-status", "ConnectionFailed");
                }
            } catch (E911AdminException ex) {
                _tracer.error("Failed to save Server parameters :" + ex.getMessage());
                session.setAttribute("action-status", "UpdateFailed");
            }
        } catch (E911AdminException ex) {
            // A failure to find or save the server leaves "UpdateFailed". Failures from the
            // runtime event leave the runtime status or "ConnectionFailed" instead.
            _tracer.error("Failed to get Server Node :"+ ex.getMessage());
            session.setAttribute("action-status", "UpdateFailed");
        }
       session.setAttribute("savestatus", cannotUpdate);
    }

} // End of E911AdminModel Class

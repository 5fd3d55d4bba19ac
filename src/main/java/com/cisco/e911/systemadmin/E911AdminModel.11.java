package com.cisco.e911.systemadmin;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.db.E911ERLAudit;
import com.cisco.e911.db.E911ERLAuditManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911IPTablePortManager;
import com.cisco.e911.util.E911TracerLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that copy server group settings and ERL/zone data between the HttpSession and the
 * stored configuration.
 */
public class E911AdminModel {
    /**
     * Guards the shared E911ServerGroupParameters instance during save and load.
     */
    private static Object _serverGroupParamsLock;
    /**
     * Guards the ERL audit and zone managers while their lists are read.
     */
    private static Object _zoneMgrLock;

    private static E911TracerLog _tracer;

    /**
     * Gets the configuration parameters of the Server Group from the session
     * and stores them in the database
     *
     * @param session HttpSession - contains the configuration parameters
     */
    public static void saveServerGroupConfigData(HttpSession session) {
        /**
         * The various attributes in the server group parameters page
         */

        Vector v = new Vector();
        Vector newAttr = new Vector();
        String[] reservedAttr = new String[0];
        String[] tagData = new String[0];

        _tracer.debug("Inside E911AdminModel.saveServerGroupConfigData()");
        // "sgdata" must be set before this call. Its fields are read without null checks.
        E911ServerGroupConfigParams sgConfigData = (E911ServerGroupConfigParams) session.getAttribute("sgdata");
        E911Event serverGroupParamsChanged = new E911Event();
        // This value is never changed, so "savestatus" always ends as false. Save failures are
        // reported through "cannotsave" and "action-status" instead.
        Boolean cannotSave = new Boolean(false);
        boolean writeFlag = true;
        boolean peerportChanged = false;
        // All setters and write() run under one lock. loadServerGroupConfigData uses the same
        // lock, so it never refreshes in the middle of a save made through this class.
        synchronized (_serverGroupParamsLock) {
            //Set Server group name  
            try {
                E911ServerGroupParameters.instance().setServerGroupName(sgConfigData.serverGroupName);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters :" + ex.getMessage());
            }

            //set Language
            try {
                E911ServerGroupParameters.instance().setlanguage(sgConfigData.language);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters :" + ex.getMessage());
            }

            //Set Peer TCP Port
            try {
                int oldCERPeerPort = E911ServerGroupParameters.instance().getServerGroupTCPPort();
                // The old port is read before the setter overwrites it, so peerportChanged is
                // known later. If the value is not numeric, parsing fails here before any set. The
                // port is then stored as 0 and peerportChanged stays false, so no port-rule update
                // follows.
                if (oldCERPeerPort != Integer.parseInt(sgConfigData.peerTCPPort)) {
                    peerportChanged = true;
                }
		E911ServerGroupParameters.instance().setServerGroupTCPPort(Integer.parseInt(sgConfigData.peerTCPPort));
            } catch (NumberFormatException e) {
                _tracer.info("Failed to convert peerTCPPort param into Integer :" + e.getMessage());
                try {
                    E911ServerGroupParameters.instance().setServerGroupTCPPort(0);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to set Server Group parameters (peer TCP port) :" + ex.getMessage());
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (peer TCP port) :" + ex.getMessage());
            }

            //Set Heart Beat Count
            try {
                // A non-numeric form value is stored as 0 rather than leaving the old value.
                E911ServerGroupParameters.instance().setHeartBeatCount(Integer.parseInt(sgConfigData.heartBeatCount));
            } catch (NumberFormatException e) {
                _tracer.info("Failed to convert heartBeatCount parameter into Integer :" + e.getMessage());
                try {
                    E911ServerGroupParameters.instance().setHeartBeatCount(0);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to set Server Group parameters :" + ex.getMessage());
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (heartBeatCount) :" + ex.getMessage());
            }
            //Set Heart Beat Interval
            try {
                E911ServerGroupParameters.instance().setHeartBeatInterval(Integer.parseInt(sgConfigData.heartBeatInterval));
            } catch (NumberFormatException e) {
                _tracer.info("Failed to convert heartBeatInterval parameter into Integer :" + e.getMessage());
                try {
                    E911ServerGroupParameters.instance().setHeartBeatInterval(0);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to set Server Group parameters (heartBeatInterval):" + ex.getMessage());
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (heartBeatInterval) :" + ex.getMessage());
            }
            //Set Active Call Time Out
            try {
                E911ServerGroupParameters.instance().setActiveCallTimeout(Integer.parseInt(sgConfigData.activeCallTimeOut));
            } catch (NumberFormatException e) {
                _tracer.info("Failed to convert activeCallTimeOut parameter into Integer :" + e.getMessage());
                try {
                    E911ServerGroupParameters.instance().setActiveCallTimeout(0);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to set Server Group parameters (activeCallTimeOut) :" + ex.getMessage());
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (activeCallTimeOut):" + ex.getMessage());
            }

            // The form uses "0" for enabled. "0" is stored as "Y" and any other value as "N".
            // loadServerGroupConfigData maps it back the same way.
            String cpmnEnable = "N";
            if (sgConfigData.cpmnEnable.equals("0")) {
                cpmnEnable = "Y";
            } else {
                cpmnEnable = "N";
            }

            try {
                reservedAttr = E911ServerGroupParameters.instance().getServerGroupAttributes();
            } catch (E911AdminException ex) {
                _tracer.error("Failed to read Server Group parameters :" + ex.getMessage());
            }

            v = E911HandleUtil.convertStringArraytoVector(reservedAttr);

            // The attribute list is logged only outside FIPS mode. A failed FIPS check just skips
            // the log line.
            try {
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("RSM::rsrv attr before modifying" + v);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }

            // This rebuilds the attribute list. Every existing CpmnEnable entry is dropped and
            // exactly one is appended at the end, while the other entries keep their order. For
            // example, ["A=1","CpmnEnable=N","B=2"] with form value "0" becomes
            // ["A=1","B=2","CpmnEnable=Y"]. If the read above failed, reservedAttr is empty and
            // only the CpmnEnable entry is written back.
            for (int i = 0; i < v.size(); i++) {
                tagData = AppProperties.tokenize((String) v.elementAt(i), "=");
                if (tagData[0].equals("CpmnEnable")) {
                    continue;
                }
                newAttr.addElement(v.elementAt(i));
            }

            newAttr.addElement("CpmnEnable=" + cpmnEnable);
            reservedAttr = new String[newAttr.size()];

            newAttr.copyInto(reservedAttr);

            try {
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("reserved attr is: " + newAttr);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }
            try {
                E911ServerGroupParameters.instance().setServerGroupAttributes(reservedAttr);
            } catch (E911AdminException ex) {
                _tracer.error("Failed to set Server Group parameters :" + ex.getMessage());
            }

            //Set SMTP Server
            E911ServerGroupParameters.instance().setSMTPServer(sgConfigData.smtpServer);

            //Set Source Email ID
            E911ServerGroupParameters.instance().setSourceEmailID(sgConfigData.sourceMailid);

            //Set Administrator Email ID
            E911ServerGroupParameters.instance().setAdministratorEmailID(sgConfigData.sysadminMailid);

            //Set Server Group Notes
            try {
                E911ServerGroupParameters.instance().setServerGroupNotes(sgConfigData.serverGroupNotes);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (serverGroupNotes):" + ex.getMessage());
            }

            //Max concurrent sessions
            E911ServerGroupParameters.instance().setMaxConcurrentSessions(
                    Integer.parseInt(sgConfigData.maxConcurrentSessions));

            //SwitchIP dynamic update field 
            try {
                E911ServerGroupParameters.instance().setSwitchIPDynamicUpdate(
                        Boolean.parseBoolean(sgConfigData.switchIPDynamicUpdate));
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (SwitchIPDynamicUpdate):" + ex.getMessage());
            }

            //SecureConnectionStatus field 
            try {
                E911ServerGroupParameters.instance().setSecuredConnectionStatus(
                        Boolean.parseBoolean(sgConfigData.securedConnectionStatus));
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (securedConnectionStatus):" + ex.getMessage());
            }

            //AXLandClusterSecuredStatus field 
            try {
                E911ServerGroupParameters.instance().setAXLandClusterSecuredStatus(
                        Boolean.parseBoolean(sgConfigData.AXLandClusterSecuredStatus));
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (AXLandClusterSecuredStatus):" + ex.getMessage());
            }
            //discoveryalert field
            try {
                // Only E911AdminException is caught here. A non-numeric DiscoveryDelayAlert throws
                // NumberFormatException out of the method, skipping write(), the runtime event and
                // the server group list update.
                E911ServerGroupParameters.instance().setdiscoveryalert(
                        Integer.parseInt(sgConfigData.DiscoveryDelayAlert));
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (DiscoveryDelayAlert):" + ex.getMessage());
            }

            //SysLogEnable field 
            try {
                // The same inverted convention applies here: "0" enables syslog and anything else
                // disables it.
                if (sgConfigData.sysLogEnable.equals("0")) {
                    E911ServerGroupParameters.instance().setSysLogEnable(true);
                } else {
                    E911ServerGroupParameters.instance().setSysLogEnable(false);
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (SysLogEnable):" + ex.getMessage());
            }

            //Syslog server field 
            try {
                E911ServerGroupParameters.instance().setSyslogServer(sgConfigData.rmeDomainName);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to set Server Group parameters (SysLogServer):" + ex.getMessage());
            }

            try {
                
                    // This persists whatever the setters above accepted. Setter failures were only
                    // logged, so a partial set of changes can be written.
                    E911ServerGroupParameters.instance().write();
                
            } catch (E911AdminException ex) {
                _tracer.error("Failed to Write Server Group parameters :" + ex.getMessage());
                session.setAttribute("cannotsave", "true");
                session.setAttribute("action-status", "SavesettingsFailed");
                // A failed write skips the runtime event but still reaches addToServerGroupList
                // below.
                writeFlag = false;
            }
        }

        /**
         * If parameters persisted successfully send a runtime update event.
         */
        if (writeFlag) {
            // The event is sent after the lock is released, so a slow runtime reply does not block
            // loads.
            String[] destIDs = {"e911.server.ldap", "e911.server.serverGroup", "e911.server.e911"};
            serverGroupParamsChanged.setCommandId("Modify");
            serverGroupParamsChanged.setCommandType("ServerGroup");
            serverGroupParamsChanged.setDestModuleIds(destIDs);
            serverGroupParamsChanged.setSrcModuleId("e911.servlet.servergorup");
            serverGroupParamsChanged.setEventData("ServerGroupParametersChanged");
            _tracer.info("Send Server Group Params changed event to runtime :Event is" + serverGroupParamsChanged);
            try {
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(serverGroupParamsChanged);
                // Success is assumed first and replaced with the failing status below if any
                // destination rejects the change.
                session.setAttribute("action-status", "SavedSettings");
                session.setAttribute("cannotsave", "false");
                String status = "";
                // The loop stops at the first reply that is not "success", so status holds that
                // reply. Otherwise it holds the last reply found. Destinations missing from the
                // table are skipped. If none of the three replied, status stays "" and the save
                // counts as failed.
                for (int i = 0; i < destIDs.length; i++) {
                    if (ht.containsKey(destIDs[i])) {
                        status = (String) ht.get(destIDs[i]);
                        _tracer.info(" STATUS FOR " + destIDs[i] + " IS " + status);
                        if (!status.equals("success")) {
                            break;
                        }
                    }
                }

                if (status.equals("success")) {
                    _tracer.info("Runtime updated (Modify - Server Group Telephony parameters)");
                    // The peer port rule is updated only when the port really changed and every
                    // replying module accepted the change.
                    if (peerportChanged) {
                        E911IPTablePortManager.updateCERPeerPort(getTracer(), E911ServerGroupParameters.instance().getServerGroupTCPPort());
                    }

                } else {
                    _tracer.error("Event to runtime failed (Modify - Server Group Telephony parameters) :" + status);
                    session.setAttribute("action-status", status);
                }
            } catch (Exception e) {
                _tracer.error("Failed to update Run time " + e.getMessage());
                session.setAttribute("action-status", "ConnectionFailed");
            }
        }
        try {
            // This runs whether or not the write and event succeeded.
            RemoteServerGroupInfo.addToServerGroupList();
        } catch (E911AdminException exp) {
            _tracer.error("Failed to update Remote Server Group Info with the new Server Group Name " + exp.getMessage());
        }
        session.setAttribute("savestatus", cannotSave);
    }//end of saveServerGroupConfigData()

    /**
     * Gets the server group configuration parameters from the database and
     * populates the attributes on the Server group config form.
     *
     * @param session HttpSession - The object to hold the paramaters in the
     * form attributes.
     */
    public static void loadServerGroupConfigData(HttpSession session) {
        E911ServerGroupConfigParams sgConfigData = new E911ServerGroupConfigParams();
        Boolean readStatus = new Boolean(false);
        String[] reservedAttr = new String[0];
        String[] tagData = new String[0];
        String value = "";
        _tracer.debug("Inside E911AdminModel.loadServerGroupConfigData()");
        synchronized (_serverGroupParamsLock) {
            try {
                // Refresh re-reads the stored parameters. On failure "readstatus" becomes true and
                // the method returns before "sgconfigdata" or "action-status" are set.
                E911ServerGroupParameters.instance().refresh();
            } catch (E911AdminException ex) {
                _tracer.error("Failed to refresh Server Group parameters :" + ex.getMessage());
                readStatus = new Boolean(true);
                session.setAttribute("readstatus", readStatus);
                return;
            }
            session.setAttribute("readstatus", readStatus);
            try {
                sgConfigData.serverGroupName = E911ServerGroupParameters.instance().
                        getServerGroupName();
                //set in session
                session.setAttribute("e911servergroupname", sgConfigData.serverGroupName);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (Server Group Name):" + ex.getMessage());
                // The name is also published on its own under "e911servergroupname", and is empty
                // when it cannot be read.
                session.setAttribute("e911servergroupname", "");
            }
            try {
                sgConfigData.language = E911ServerGroupParameters.instance().getlanguage();
                session.setAttribute("language", sgConfigData.language);
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Language:" + ex.getMessage());
                session.setAttribute("language", "");
            }
            try {
                sgConfigData.peerTCPPort = "" + E911ServerGroupParameters.instance().
                        getServerGroupTCPPort();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (peerTCPPort):" + ex.getMessage());
            }
            //Get the heartBeatCount attribute
            try {
                sgConfigData.heartBeatCount = "" + E911ServerGroupParameters.instance().
                        getHeartBeatCount();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (Heart beat count):" + ex.getMessage());
            }
            //Get the heartBeatInterval attribute
            try {
                sgConfigData.heartBeatInterval = "" + E911ServerGroupParameters.instance().
                        getHeartBeatInterval();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (heartBeatInterval):" + ex.getMessage());
            }
            //Get the activeCallTimeOut attribute
            try {
                sgConfigData.activeCallTimeOut = "" + E911ServerGroupParameters.instance().
                        getActiveCallTimeout();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (activeCallTimeOut) :" + ex.getMessage());
            }
            //Get the smtpServer attribute
            try {
                sgConfigData.smtpServer = E911ServerGroupParameters.instance().getSMTPServer();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (SMPT Server) :" + ex.getMessage());
            }
            //Get the sourceMailid attribute
            try {
                sgConfigData.sourceMailid = E911ServerGroupParameters.instance().getSourceEmailID();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (Source Email ID) :" + ex.getMessage());
            }
            //Get the sysadminMailid attribute
            try {
                sgConfigData.sysadminMailid = E911ServerGroupParameters.instance().
                        getAdministratorEmailID();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (Sys Admin Email ID) :" + ex.getMessage());
            }
            //Get the serverGroupNotes attribute
            try {
                sgConfigData.serverGroupNotes = E911ServerGroupParameters.instance().
                        getServerGroupNotes();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (serverGroupNotes):" + ex.getMessage());
            }

            //Get the max Concurrent Session attribute
            sgConfigData.maxConcurrentSessions = Integer.toString(E911ServerGroupParameters.instance().
                    getMaxConcurrentSessions());

            //Get the switch ip dynamic update attribute
            try {
                sgConfigData.switchIPDynamicUpdate = Boolean.toString(E911ServerGroupParameters.instance().
                        getSwitchIPDynamicUpdate());
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (SwitchIPDynamicUpdate)");
                _tracer.error(_tracer.getStackTrace(ex));
            }

            //Get the SecuredConnectionStatus attribute
            try {
                sgConfigData.securedConnectionStatus = Boolean.toString(E911ServerGroupParameters.instance().
                        getSecuredConnectionStatus());
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (securedConnectionStatus)");
                _tracer.error(_tracer.getStackTrace(ex));
            }

            //Get the AXLandClusterSecuredStatus attribute
            try {
                sgConfigData.AXLandClusterSecuredStatus = Boolean.toString(E911ServerGroupParameters.instance().
                        getAXLandClusterSecuredStatus());
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (AXLandClusterSecuredStatus)");
                _tracer.error(_tracer.getStackTrace(ex));
            }
            //Get the discoveryalert attribute
            try {
                sgConfigData.DiscoveryDelayAlert = Integer.toString(E911ServerGroupParameters.instance().
                        getdiscoveryalert());
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (DiscoveryDelayAlert)");
                _tracer.error(_tracer.getStackTrace(ex));
            }

            //Get the sysLogEnable attribute
            try {
                // This is the inverse of the save mapping: enabled is shown as "0", disabled as
                // "1".
                if (E911ServerGroupParameters.instance().isSysLogEnable()) {
                    sgConfigData.sysLogEnable = "0";
                } else {
                    sgConfigData.sysLogEnable = "1";
                }
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (sysLogEnable):" + ex.getMessage());
            }

            //Get the syslogserver attribute
            try {
                sgConfigData.rmeDomainName = E911ServerGroupParameters.instance().getSyslogServer();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (syslogserver) :" + ex.getMessage());
            }

            //Get the reservedAttr attribute
            try {
                // The attributes are copied out under the lock. The parsing below works on this
                // local array outside it.
                reservedAttr = E911ServerGroupParameters.instance().getServerGroupAttributes();
            } catch (E911AdminException ex) {
                _tracer.info("Failed to read Server Group parameters (reservedAttr):" + ex.getMessage());
            }
        }
        try {
            for (int i = 0; i < reservedAttr.length; i++) {
                tagData = AppProperties.tokenize(reservedAttr[i], "=");
                if (tagData[0].equals("CpmnEnable")) {

                    // value is everything after the first "=", so "CpmnEnable=N" gives "N", which
                    // is shown as "1" (disabled). Any other value, including an empty one, is
                    // shown as "0". With several CpmnEnable entries the last one wins. With none,
                    // cpmnEnable keeps the default of the params object.
                    value = reservedAttr[i].substring(reservedAttr[i].indexOf("=") + 1, reservedAttr[i].length());
                    if (value != null) {
                        if (value.equalsIgnoreCase("N")) {
                            sgConfigData.cpmnEnable = "1";
                        } else {
                            sgConfigData.cpmnEnable = "0";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            _tracer.info("RSM::ERROR");
            ex.printStackTrace();
        }

        _tracer.info("RSM::cpmn data is " + sgConfigData.cpmnEnable);
        //put the Server Grouip data as a session attribute
        session.setAttribute("sgconfigdata", sgConfigData);
        // A status left by a previous save is kept for display. A missing or empty one becomes
        // "Ready", which also covers the "" status from a save where no module replied.
        String actionStatus = (String) session.getAttribute("action-status");
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);

    } //end of loadServerGroupConfigData()

    /**
     * This method gets the list of ERL's and stores it as a session attribute
     *
     * @param session HttpSession - The session object to hold the ERL list
     */
    public static void loadZoneList(HttpSession session) {
        Vector e911Zones = new Vector();
        _tracer.debug("Inside E911AdminModel.loadZoneList()");
        /**
         * Get the ERL list
         */
        synchronized (_zoneMgrLock) {
            // ERL ids are resolved to names one by one. A lookup failure skips only that ERL.
            Enumeration en = E911ERLAuditManager.instance().erlElements();
            String erlName = "";
            E911ERLAudit erlAudit = null;
            while (en.hasMoreElements()) {
                int id = ((Integer) en.nextElement()).intValue();
                try {
                    erlAudit = E911ERLAuditManager.instance().getERLAudit(id, false);
                    erlName = erlAudit.getERLName();

                    // Names are kept unique in first-seen order. contains is a linear scan, so the
                    // cost grows quadratically with the ERL count.
                    if (!e911Zones.contains(erlName)) {
                        e911Zones.addElement(erlName);
                    }
                } catch (E911AdminException exp) {
                    _tracer.info("Failed to get ERL name " + exp.getMessage());
                }
            }
        }
        /**
         * put the ERL list as a session attribute
         */
        session.setAttribute("allzones", e911Zones);
    } // end of loadZoneList(session)

    /**
     * This function loads all the zone attributes into a Vector
     *
     * @param session HttpSession - The session objects that should hold the
     * zone set
     */
    public static void loadAllZoneInfo(HttpSession session) {
        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();
        Vector t1 = null;
        E911ZoneParams zp;
        _tracer.debug("Inside E911AdminModel.loadAllZoneInfo()");
        String[] aniRoutePaternMappingList = new String[1];
        String[] securityList = new String[1];
        String[] aliData = new String[1];
        Enumeration zoneList = null;
        E911Zone zone = null;
        // In this method "readstatus" is always false.
        Boolean readStatus = new Boolean(false);
        session.setAttribute("readstatus", readStatus);
        try {
            // Only fetching the list is done under the lock. Reading each zone happens outside it.
            synchronized (_zoneMgrLock) {
                zoneList = E911ZoneManager.instance().getERLList(null).elements();
            }
            while (zoneList.hasMoreElements()) {
                zone = (E911Zone) zoneList.nextElement();
                //Get the Zone name
                try {
                    // Each row holds the name, the notes, the ANI route pattern mappings joined
                    // with ";", the security list joined with ";", and then the ALI fields. A
                    // failed read adds a placeholder so later columns do not shift.
                    zoneData.addElement(zone.getZoneName());
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read Zone parameters (zone Name) :" + ex.getMessage());
                    zoneData.addElement("");
                }
                //Get the zone Notes
                try {
                    zoneData.addElement(zone.getZoneNotes());
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read Zone parameters (zone notes):" + ex.getMessage());
                    zoneData.addElement(" ");
                }

                //Get the ani Route patern Mapping List
                try {
                    aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
                    String s1 = E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList, ";");
                    zoneData.addElement(s1);

                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read Zone parameters (aniRoutePaternMappingList):" + ex.getMessage());
                    zoneData.addElement(" ");

                }

                //Get the security list
                try {
                    securityList = zone.getSecurityList();
                    String s2 = E911HandleUtil.convertStringArraytoString(securityList, ";");
                    zoneData.addElement(s2);
                } catch (E911AdminException ex) {
                    _tracer.error(ex.getMessage());
                    zoneData.addElement(" ");

                }

                try {
                    aliData = zone.getALIInfo();
                    zp = E911HandleUtil.arrangeFields(aliData);
                    t1 = zp.getParams();
                    for (int i = 0, j = t1.size(); i < j; i++) {
                        zoneData.addElement(t1.elementAt(i));
                    }
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read Zone parameters (ALI info):" + ex.getMessage());
                    // When the ALI data cannot be read, 25 blank entries are added. Such a row has
                    // 4 + 25 = 29 entries.
                    for (int i = 0; i < 25; i++) {
                        zoneData.addElement(" ");
                    }
                }
                allZoneData.addElement(zoneData);
                // A fresh vector is needed because the previous one is now held by allZoneData.
                zoneData = new Vector();
            } // while
        } catch (Exception ex) {
            _tracer.error("Failed to get Zone list :" + ex.getMessage());
        }
        /**
         * make the zone list as part of session record
         */
        session.setAttribute("allzoneinfo", allZoneData);
    } // end of loadAllZoneInfo(session)
}

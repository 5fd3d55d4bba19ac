package com.cisco.e911.systemadmin;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.CERVHMPhone;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Admin-side operations on servers, ERLs and ALI data. Each method records its outcome in the HTTP
 * session instead of throwing, except findERLListForAssociations.
 */
public class E911AdminModel {
            
	//Tracer for this module.
	private static E911TracerLog _tracer;

	/**
	 * Each lock serializes calls to one shared manager singleton across concurrent admin sessions.
	 */
	private static Object _serverGroupParamsLock;
	private static Object _serverMgrLock;
	private static Object _zoneMgrLock;



    //Deletes the named server, removes its host from the publisher and process node entries
    //and notifies the runtime. The outcome is stored in the session.
    public static void deleteServerData(HttpSession session, String serverName)    {

	E911Server server = null;
	E911Event serverDeletedEvent = new E911Event();
	// This value never changes, so "savestatus" is always set to false, whatever the outcome.
	Boolean cannotDelete = new Boolean(false);
	String hostName = new String();    
    String statusOfServer ="";
	   _tracer.debug("Inside E911AdminModel.deleteServerData()");

       try {
			synchronized(_serverMgrLock){
				// If this lookup throws, the outer catch only logs it. "action-status" is left as
				// it was and nothing below runs.
				server = E911ServerManager.instance().getE911Server(serverName, false);
			    // A failed host name or state read is logged, and the delete still goes ahead with
			    // the initial values.
			    try {    
                    hostName = server.getServerHostName();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to get Server parameters :" + ex.getMessage());
     			}    
     		    try {    
                	statusOfServer = server.getServerState();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to get Server parameters (Server State) :" + ex.getMessage());
     			}    
            }    
			try {
				synchronized(_serverMgrLock){
					// The entry delete and the audit write run under one lock. If either throws,
					// "action-status" becomes "DeleteFailed" and every cleanup step below is
					// skipped.
					E911ServerManager.instance().deleteE911ServerEntry(server);
		  			server.writeAuditData();
				}

                // Remove the host from the publisher entries.
                try {  
                    // The argument array is passed straight to exec with no shell, so hostName
                    // reaches the script as a single argument.
                    String[] cmd = {"sudo", "/usr/local/er/bin/removePublisherEntry.sh", hostName};
                    _tracer.info("cmd formed....execing removePublisherEntry.sh now");
                    Runtime rt = Runtime.getRuntime();
                    Process proc = rt.exec(cmd);
                  
                    // This blocks the request thread until the script exits. The exit value is
                    // only logged, and a failure here never stops the delete.
                    int exitVal = proc.waitFor();
                    _tracer.info("ExitValue of removePublisherEntry.sh is: " + exitVal);
                } catch (Exception ex) {
                    _tracer.info("Exception happened while execing command");
                    ex.printStackTrace();
                }
				
                try {
                    E911ProcessNode e911processnode = E911ProcessNode.instance();
                    // The result is only logged. The server entry is already gone whether or not
                    // this succeeds.
                    boolean ret = e911processnode.removeEntry(hostName);
                    _tracer.info("Deletion of subscriber hostname from processnode " + (ret ? "succeeded" : "failed"));
                } catch (E911AdminException ex) {
                    // Log and continue with the remaining steps.
                    _tracer.error(ex.getMessage());
                    if (_tracer.isDebugEnabled()) {
                        _tracer.debug(_tracer.getStackTrace(ex));
                    }
                }
				// This is a provisional value. A failed or unreachable runtime event below
				// overwrites it.
				session.setAttribute("action-status","Deleted");
				Hashtable eventData = new Hashtable();
				// Send a Server Deleted event to update the appropriate parts of the system.
				String[] destIDs = {"e911.server.serverGroup"};
				serverDeletedEvent.setCommandId("Delete");
				serverDeletedEvent.setCommandType("Server");
				serverDeletedEvent.setDestModuleIds(destIDs);
				serverDeletedEvent.setSrcModuleId("e911.servlet.server");
				eventData.put("ServerName",serverName);
				eventData.put("ServerHostName",hostName);
				eventData.put("ServerState",statusOfServer);
				serverDeletedEvent.setEventData(eventData);

				_tracer.info("Send Server Deleted Event to runtime. Event is" + serverDeletedEvent);

				try{
					Hashtable ht = SystemUpdateManager.getInstance().sendEvent(serverDeletedEvent);
					//This loop will pick up the first failed event or the
					// last success event status.
					String status = "";
					// There is only one destination, so status ends up as its reply. If the reply
					// table has no entry for it, status stays empty, is not "success", and is
					// stored as "action-status".
					for(int j=0;j<destIDs.length;j++){
						if (ht.containsKey(destIDs[j])==false) {
							continue;
						}
						status = (String)ht.get(destIDs[j]);
						_tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);
						if (status.equals("success")==false) {
							break;
						}
					}
					if (status.equals("success")) {
						_tracer.info("Runtime updated (Delete - Server)");
					}
					else{
						_tracer.error("Event to runtime failed (Delete - Server) :" + status);
						session.setAttribute("action-status",status);
					}
				} catch(Exception e) {
						   _tracer.error("Failed to update Run time " + e.getMessage());
						   session.setAttribute("action-status", "ConnectionFailed");
				}
				
        	    try {    
                    // This runs whether or not the runtime event succeeded.
                    RemoteServerGroupInfo.addToServerGroupList();
                } catch (E911AdminException e) {
                    _tracer.error("Unable to delete servergroup info to primary server group directory:  " + e.getMessage());
                        String[] msgs = _tracer.getMessageForEventLog("Msg17");
                        // The exception text is appended to the first event-log message before
                        // logging.
                        msgs[0] =  msgs[0] + " " + e.getMessage(); 
                        _tracer.logEvent(msgs);
                }

			} catch (E911AdminException ex) {
			         _tracer.error("Failed to delete server node :" + ex.getMessage());
					 session.setAttribute("action-status", "DeleteFailed");
			}catch (E911AttributeRepositoryException ex) {
			         _tracer.error("Failed to delete server node :" + ex.getMessage());
					 session.setAttribute("action-status", "DeleteFailed");
			}
        } catch (E911AdminException ex) {
			        _tracer.error("Failed to get Server Node :" + ex.getMessage());
        }

		session.setAttribute("savestatus", cannotDelete);
    }

	//Marks the named ERL as deleted, records an audit trail and notifies the runtime.
    //The outcome is stored in the session.
    public static void deleteZonedata(HttpSession session, String zoneName)    {

    	E911Zone zone       = null;
		String failureAuditMsg = "";
		E911Event zoneDelete = new E911Event();
		String zoneAttr[] = new String[0];
		Date d = new Date();
		String sendStatus = "true";
		_tracer.debug("Inside E911AdminModel.deleteZoneData()");
    	// A missing login is recorded as an empty name rather than aborting the delete.
    	String loginName = (String) session.getAttribute("logged_in_user");
		if(loginName==null){
        	_tracer.error("failed to get Login Id for Audit trail");
			loginName = "";
		}
		// Pipe-separated key=value pairs, e.g. "ChangedBy=admin|ChangeTime=<long date and
		// time>|AboutChange=Deleted this ERL".
		String deleteTrail = "ChangedBy"+"="+loginName+"|"
						   + "ChangeTime"+"="+DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).format(d)+"|"
						   + "AboutChange"+"="+"Deleted this ERL";

		try {
			synchronized(_zoneMgrLock){
				// An ERL already marked deleted is rejected with "DeleteFailed". One still
				// referenced, by the check below, gets "DeletezoneFailed" plus a failure audit
				// record.
				if(E911ZoneManager.instance().isZoneDeleted(zoneName) == true) {
					session.setAttribute("action-status","DeleteFailed");
					return;
			    }
         		if(E911ZoneManager.instance().allowZoneDelete(zoneName)) {

 				} else {
					    session.setAttribute("action-status","DeletezoneFailed");
						failureAuditMsg = "ERL delete failed, check if Manual phones, IP Subnets, Access Points or Synthetic Phones are associated with this ERL";
						AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL", failureAuditMsg,"ERLUpdate", 3, "Failure");
						return;
				}
        	}
		} catch (E911AdminException ex) {
			   // This path sets "DeleteFailed" but does not return, so the publisher check and the
			   // delete below still run.
			   _tracer.error("Failed to delete Zone node Call isZoneDeleted() or allowZoneDelete() failed :" + ex.getMessage());
			   session.setAttribute("action-status", "DeleteFailed");
	    }

        try {
            // When the publisher is down, only an audit record is written and "action-status" is
            // left unchanged. If the check itself throws, the trace is printed and the delete
            // continues.
            if(CERDBManager.getInstance().isPublisherActive() == false){
                failureAuditMsg = "Delete of ERL Failed. Reason for failure: Publisher database is down";
		        AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL", failureAuditMsg,"ERLUpdate", 3, "Failure");
				return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

		try {
            boolean deleteFlag = true;
			synchronized(_zoneMgrLock){
				zone = E911ZoneManager.instance().getCompleteZone(zoneName, false);
				try {
				    // The audit trail is written before markDeleted, so it is kept even if marking
				    // fails.
				    E911AdminModel.addERLAuditTrail(zoneName,deleteTrail);
				  }catch (E911AdminException ex) {
			  			_tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
				 } 
				// The zone state maps to SendStatus: 0 gives "false", 9 gives "changed", anything
				// else "true".
				if(zone.getZoneState()==0){ 
					sendStatus="false";
				}else if(zone.getZoneState()==9){ 
                    sendStatus="changed";
                }else{
                    sendStatus="true";
                }
				try {
						zoneAttr = zone.getZoneAttributes();
						// Existing attributes keep their positions and slot 3 is overwritten. For
						// example {a, b, c} becomes {a, b, c, "SendStatus=true"}. With fewer than
						// three, the slots between stay null. More than four attributes makes
						// arraycopy throw an unchecked exception that none of these catches
						// handle.
						String[] newzoneAttributes = new String[4];
		            	System.arraycopy(zoneAttr, 0, newzoneAttributes, 0, zoneAttr.length);
						newzoneAttributes[3]=  "SendStatus" + "=" + sendStatus;
						try{
                      		zone.setZoneAttributes(newzoneAttributes);
						}catch(E911AdminException exp){
				 			_tracer.warning("Failed to set zone parameters  (Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" + exp.getMessage());
						}	  
				} catch (E911AdminException ex) {
 				   _tracer.warning("Failed to get zone parameters  (Zone Attributes): Now Update Zone Attr with tags" + ex.getMessage());
					 // If the attributes cannot be read, they are replaced by a single SendStatus
					 // entry.
					 String newzoneAttr[] = new String[1];
		             newzoneAttr[0] = "SendStatus" + "=" + sendStatus;
                      try{
                           zone.setZoneAttributes(newzoneAttr);
                      }catch(E911AdminException exp){
                               _tracer.warning("Failed to write zone parameters (Zone Attributes) :" + exp.getMessage());
                      }
                }
				try {
					// "Deleted" is set only after the mark succeeds. The runtime event below may
					// still replace it.
					E911ZoneManager.instance().markDeleted(zone);
					session.setAttribute("action-status","Deleted");
				} catch (E911AdminException exp) {
					try {
 			            // When the publisher is down, a failure audit is written and the method
 			            // returns without touching "action-status".
 			            if(CERDBManager.getInstance().isPublisherActive() == false){
			                failureAuditMsg = "Delete of ERL Failed. Reason for failure: "+ exp.getMessage();	
					        AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL", failureAuditMsg,"ERLUpdate", 3, "Failure");
							return;
            			}
        			}catch(E911AdminException ex){
			 			 _tracer.error(ex.getMessage());
				    }
			        _tracer.error("Failed to Mark Zone as Deleted: " + exp.getMessage());
					session.setAttribute("action-status", "DeleteFailed");           
                    deleteFlag = false;
				} catch (E911AttributeRepositoryException exp) {
			        _tracer.error("Failed to Mark Zone as Deleted: " + exp.getMessage());
					session.setAttribute("action-status", "DeleteFailed");           
                    deleteFlag = false;
				}
			}

            // The runtime is notified only when the zone was actually marked deleted.
            if (deleteFlag) {
                String[] destIDs = {"e911.server.e911"};
                Hashtable zoneEvent = new Hashtable();
			
                zoneDelete.setCommandId("Delete");
                zoneDelete.setCommandType("Zone");
                zoneDelete.setDestModuleIds(destIDs);
                zoneDelete.setSrcModuleId("e911.servlet.zone");
                zoneEvent.put("zoneID", zone.getZoneID());
                zoneEvent.put("zoneName", zone.getZoneName());
                zoneDelete.setEventData(zoneEvent);

                _tracer.info("Send Zone Deleted Event to runtime. Event is" + zoneDelete);
                try{
                    Hashtable ht = SystemUpdateManager.getInstance().sendEvent(zoneDelete);
				    //This loop will pick up the first failed event or the 
                    // last success event status.
                    String status = "";
                    for(int j=0;j<destIDs.length;j++){
                        if (ht.containsKey(destIDs[j])==false){
                            continue;
                        }
                        status = (String)ht.get(destIDs[j]);
                        _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);
                        if (status.equals("success")==false) {
                            break;
                        }
                    }
                    if (status.equals("success")) {
                    	_tracer.info("Runtime updated (Update - Zone)");
                    }	
					else
					{
                    	_tracer.error("Event to runtime failed (Update - Zone) :" + status);
					    session.setAttribute("action-status",status);
					}
                } catch(Exception e) {
                       _tracer.error("Failed to update Run time " + e.getMessage());
                       session.setAttribute("action-status", "ConnectionFailed");
                }   
            }    
		} catch (E911AdminException ex) {
				        _tracer.error("Failed to get Zone node :" + ex.getMessage());
					    session.setAttribute("action-status", "DeleteFailed");			
		}
    }
    public static void saveInhouseData(HttpSession session) {
    	// The array must be non-null with at least two entries: [0] is web notification and [1] is
    	// phone notification.
    	boolean inHouseData[] = (boolean[])session.getAttribute("inhouse");
        // Setters and write share one lock so another session cannot interleave. A failed setter
        // still lets write persist the other value.
        synchronized(_serverGroupParamsLock) {
            try {
                E911ServerGroupParameters.instance().setWebNotificationEnable(inHouseData[0]);
            } catch (E911AdminException ex) {
                ex.printStackTrace();
            }
            try {
                E911ServerGroupParameters.instance().setPhoneNotificationEnable(inHouseData[1]);
            } catch (E911AdminException ex) {
                ex.printStackTrace();
            }
            try {
                E911ServerGroupParameters.instance().write();
             } catch (E911AdminException ex) {
                ex.printStackTrace();
             }
        }
    }
    /**
     * Three sources: session data when "loadfromsession" is non-empty, the stored zone when
     * zoneName is non-blank, otherwise a blank new ALI.
     */
    public static void loadALIForZone(HttpSession session, String zoneName) {
         String aliData[] = new String[0];
         E911ZoneParams zoneParams = new E911ZoneParams();
         Boolean newALI = new Boolean(false);

         _tracer.debug("Inside E911AdminModel.loadALIForZone()");
         String fromSession = (String) session.getAttribute("loadfromsession");
         if (fromSession == null) {
             _tracer.debug("fromsession is NULL...");
             fromSession = "";
         }
         _tracer.debug("fromsession " + fromSession);

         if (!fromSession.equals("")) {
            // When "alistring" is absent, empty default params are stored.
            aliData = (String[]) session.getAttribute("alistring");
            _tracer.debug("ALI Data From Session is " + aliData);
            if (aliData != null) {
                zoneParams = E911HandleUtil.arrangeFields(aliData);
            }
            session.setAttribute("aliforthiszone", zoneParams);
        }
        else if(!zoneName.trim().equals("") ) {
				try {
					E911Zone zone = null;
                    synchronized(_zoneMgrLock){
					    zone = E911ZoneManager.instance().getCompleteZone(zoneName,false);
				    }
					try {
						aliData = zone.getALIInfo();
						zoneParams = E911HandleUtil.arrangeFields(aliData);
					} catch (E911AdminException ex) {
 						aliData = new String[1]; aliData[0] = "";
						zoneParams = new E911ZoneParams();
					    _tracer.info("Failed to get Zone  parameter (ALI params)  :" + ex.getMessage());
                    }
				} catch (E911AdminException ex) {
					  _tracer.error("Failed to get Zone node :" + ex.getMessage());
                }
				session.setAttribute("aliforthiszone", zoneParams);
				// Both attributes refer to the same params object.
				session.setAttribute("oldaliforthiszone", zoneParams);
				// "ali" holds a String[] on this path but a Vector on the blank path below, so
				// readers must handle both.
				session.setAttribute("ali", aliData);
				session.setAttribute("alistring", aliData);
			  	newALI = new Boolean(false);
        }
        else {
				session.setAttribute("aliforthiszone", new E911ZoneParams());
				session.setAttribute("alistring", aliData);
				Vector aliv = new Vector();
				// A blank ALI is 29 empty fields.
				for (int i = 0; i < 29; i++) {
                    aliv.addElement("");
                }
                session.setAttribute("ali", aliv);
                newALI = new Boolean(true);
        }
        session.setAttribute("isNew", newALI);
    }
    public static void loadRemoteALIForZone(HttpSession session, String zoneName) {
        E911ZoneParams zoneParams = new E911ZoneParams();
        Vector values = new Vector();

        _tracer.debug("Inside E911AdminModel.loadRemoteALIForZone()");
        if(zoneName != null) {
            Vector zoneData = E911HandleUtil.getRecord(zoneName,(Vector)session.getAttribute("zonedata"));
			_tracer.info("Data for Remote Zone is " + zoneData);
            // The first four record fields are skipped; ALI values start at index 4.
            for (int i = 4; i < zoneData.size(); i++) {
                values.addElement(zoneData.elementAt(i));
            }
            zoneParams.setParams(values);
            session.setAttribute("aliforthiszone", zoneParams);
        }
        // With a null zoneName only "isNew" is set, and "aliforthiszone" keeps its previous value.
        Boolean newALI = new Boolean(false);
        session.setAttribute("isNew", newALI);
    }

    /**
     * This method returns the ERLs that are referenced by manual entries, switch ports,
     * unlocated phones, IP subnets and VHM phones.
     * @return Hashtable object which will contain ERL names for Manual, SwitchPort, Unlocated, IP subnets and VHM phones
     */
      public static Hashtable findERLListForAssociations() throws E911AdminException {
          Hashtable associationsForERL = new Hashtable();
          HashSet set = new HashSet();
          Enumeration elements = null;
          
          try {
             // ERLs of manual entries
             E911ZoneManager.instance().refreshManualEntryDetails();
             elements = E911ZoneManager.instance().manualEntryElements();
             E911ManualEntry me = null;
             while (elements.hasMoreElements()) {
                 me = E911ZoneManager.instance().getManualEntry((String)elements.nextElement(), false);
                 set.add(me.getERLName());
             }
          } catch (Exception ex) {
              _tracer.error("Failed to get list of ERLs associated to Manual entries " + ex.getMessage());
              throw new E911AdminException(ex.getMessage());
          }
          // "Manual" and "SwitchPort" share this set object, because the switch port step adds to
          // it. Both keys therefore hold the ERLs from both sources.
          associationsForERL.put("Manual", set);

        try {    
             // ERLs that have switch port entries
             E911ZoneManager.instance().refreshSwitchPortDetails();
             elements = E911ZoneManager.instance().zoneElements();
             while (elements.hasMoreElements()) {
                 String zone = (String)elements.nextElement();
                 Enumeration switchEntries = E911ZoneManager.instance().switchElements(zone);
                 if (switchEntries.hasMoreElements()) {
                     set.add(zone);
                 }
             }
             // Switch ports are checked under both the regular and the Intrado zone lists.
             elements = E911ZoneManager.instance().IntradoZoneElements();
             while (elements.hasMoreElements()) {
                 String zone = (String)elements.nextElement();
                 Enumeration switchEntries = E911ZoneManager.instance().switchElements(zone);
                 if (switchEntries.hasMoreElements()) {
                     set.add(zone);
                 }
             }
         } catch (Exception ex) {
              _tracer.error("Failed to get list of ERLs associated to switch port entries " + ex.getMessage());
              throw new E911AdminException(ex.getMessage());
         }
          associationsForERL.put("SwitchPort", set);

        try {
           // ERLs of unlocated phones
             E911DiscrepantEntryManager.instance().refresh();
             elements = E911DiscrepantEntryManager.instance().discrepantElements();
             // From here on each category gets its own set.
             set = new HashSet();
             E911Discrepancy de = null;
             while (elements.hasMoreElements()) {
                 de = E911DiscrepantEntryManager.instance().getDiscrepantEntry((String)elements.nextElement(), false);
                 set.add(de.getDiscrepantZoneName());
             }
        } catch (Exception ex) {
            _tracer.error("Failed to get list of ERLs associated to Unlocated Phones" + ex.getMessage());
            throw new E911AdminException(ex.getMessage());
        }
        associationsForERL.put("Unlocated", set);
        
        try {
           // ERLs of IP subnets
            CERIPSubnetManager.instance().refresh();
            elements = CERIPSubnetManager.instance().ipSubnetElements();
            set = new HashSet();
            CERIPSubnet ips = null;
            while (elements.hasMoreElements()) {
                ips = CERIPSubnetManager.instance().getIPSubnet((String)elements.nextElement(), false);
                set.add(ips.getERLName());
            }
        } catch (Exception ex) {
            _tracer.error("Failed to get list of ERLs associated to IPSubnets" + ex.getMessage());
            throw new E911AdminException(ex.getMessage());
        }
        associationsForERL.put("IPSubnet", set);

        try {
           // ERLs of VHM phones
            CERVHMPhoneManager.instance().refresh();
            elements = CERVHMPhoneManager.instance().vhmPhoneElements();
            set = new HashSet();
            CERVHMPhone vhm = null;
            while (elements.hasMoreElements()) {
                vhm = CERVHMPhoneManager.instance().getVHMPhone((String)elements.nextElement(), false);
                set.add(vhm.getERLName());
            }
        } catch (Exception ex) {
            _tracer.error("Failed to get list of ERLs associated to IPSubnets" + ex.getMessage());
            throw new E911AdminException(ex.getMessage());
        }
        associationsForERL.put("VHMPhones", set);

        return associationsForERL;
    }

}

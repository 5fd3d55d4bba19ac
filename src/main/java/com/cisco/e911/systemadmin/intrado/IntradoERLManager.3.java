package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that move Intrado ERL data between HTTP session attributes and E911ZoneManager.
 * Zone fetches, and the audit/save/ELIN step, run under one shared lock.
 */
public class IntradoERLManager {
  /**
   * Serializes zone fetches and saves across concurrent admin requests, so a save can't interleave
   * with another request's fetch.
   */
  private static Object _zoneMgrLock =
    new Object();

  private static E911TracerLog _tracer = E911AdminModel.getTracer();

  /**
   * Takes one of three paths. A non-empty loadzonefromsession reuses the session "zone". A
   * non-blank selectedzone loads that zone for edit. Otherwise a new-zone placeholder is built.
   * All paths end by writing zone, isnew, selectedzone and zonedeletestatus.
   */
  public static void loadZoneData(HttpSession session) {
    IntradoZoneParams zoneData = new IntradoZoneParams();
    String[] aniRoutePaternMappingList = new String[0];
    String[] securityList = new String[0];
    IntradoZone zone = null;
    Boolean zoneDeleted = new Boolean(false);
    Boolean newZone = new Boolean(false);

    String los = "";
    String zoneName = (String)session.getAttribute("selectedzone");
    _tracer.debug("inside IntradoERLManager.loadZoneData()");
    _tracer.debug("Selected Intrado Zone is " + zoneName);
    if (zoneName == null) {
      zoneName = "";
    }
    String fromSession = (String)session.getAttribute("loadzonefromsession");
    if (fromSession == null) {
      fromSession = "";
    }
    _tracer.debug("loadzonefromsession :" + fromSession);

    if (!fromSession.equals("")) {
      zoneData = (IntradoZoneParams)session.getAttribute("zone");
    } else {
      if (!zoneName.trim().equals("")) { //edit
        session.setAttribute("loadfromsession", "");
        session.setAttribute("loadzonefromsession", "");
        String erlType = "";
        try {
          erlType = E911ZoneManager.instance().getERLType(zoneName);
          _tracer.info(
            "Inside IntradoERLManager.loadZoneData, erlType -->" + erlType);
        } catch (E911AdminException e) {
          _tracer.error("Error in fetching zonetype");
          e.printStackTrace();
        }
        try {
          synchronized (_zoneMgrLock) {
            // Only these two ERL types load a zone. The type strings are trimmed and compared
            // case-insensitively.
            if (erlType.trim().equalsIgnoreCase("Off-Premises ERL")) {
              zone =
                E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(
                  zoneName, false);
            } else if (erlType.trim().equalsIgnoreCase("Intrado ERL")) {
              zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName
                , false);
            }
          }
          // Each field is read in its own try so one failing getter doesn't stop the rest. ANI and
          // security fall back to empty arrays and level of service to "". Name, notes and time
          // zone keep their IntradoZoneParams defaults.
          try {
            zoneData.zoneName = zone.getZoneName();
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (Zone Name) :" +
			  ex.getMessage());
          }

          try {
            zoneData.zoneNotes = zone.getZoneNotes();
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (Zone Notes):" +
			  ex.getMessage());
          }

          try {
            zoneData.aniSettings = zone.getANIRoutePaternMappingList();
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
            zoneData.aniSettings = aniRoutePaternMappingList;
          }

          try {
            zoneData.securitySettings = zone.getSecurityList();
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (Security Settings):" +
			  ex.getMessage());
            zoneData.securitySettings = securityList;
          }

          try {
            // A null or empty "copy" loads the stored level of service. "true" forces "No
            // Coverage" for a copied zone. Any other value leaves los unchanged.
            if ((session.getAttribute("copy") == null) ||
                session.getAttribute("copy").equals("")) {
              zoneData.los = zone.getLevelOfService();
            } else if (session.getAttribute("copy").equals("true")) {
              zoneData.los = "No Coverage";
            }
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (Level Of Service):" +
			  ex.getMessage());
            zoneData.los = los;
          }

          try {
            zoneData.timeZone = zone.getTimeZone();
          } catch (E911AdminException ex) {
            _tracer.info(
              "Failed to read Intrado zone parameters (Time Zone):" +
			  ex.getMessage());
          }

         
          newZone = new Boolean(false);
          // Snapshot of the loaded values. It is written only on the edit path, and only when the
          // fetch succeeded.
          session.setAttribute("firstzonedata", zoneData);
        } catch (E911AdminException ex) {
          _tracer.error("Failed to get Intrado zone node :" + ex.getMessage());
          // Tells the page the selected zone could not be fetched.
          zoneDeleted = new Boolean(true);
        }
      } else { //new zone
        // A new zone starts with one-element arrays holding a single space, not empty arrays.
        // Filling securityList after it is assigned still works because zoneData holds the same
        // array.
        aniRoutePaternMappingList = new String[1];
        aniRoutePaternMappingList[0] = " ";
        securityList = new String[1];
        zoneData.aniSettings = aniRoutePaternMappingList;
        zoneData.securitySettings = securityList;
        securityList[0] = " ";

        newZone = new Boolean(true);
      }
    }
    E911AdminModel.loadInitSecurityData(session);
    session.setAttribute("zone", zoneData);
    session.setAttribute("isnew", newZone);
    session.setAttribute("selectedzone", zoneName);
    session.setAttribute("zonedeletestatus", zoneDeleted);
  }

  /**
   * Merges the submitted ALI fields with the session zone, rewrites the stored zone, saves it,
   * audits it and notifies the runtime. action-status ends as UpdateFailed, Updated,
   * ConnectionFailed, or the runtime's non-success status.
   */
  public static void updateZoneData(HttpSession session) {
     boolean isOffPrem = false;
     String isOffPremERL = "";
     try {
    	 // A missing attribute fails in toString() and is caught. isOffPremERL then stays "" and
    	 // the zone is treated as an Intrado ERL.
    	 isOffPremERL =
         session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
     } catch(Exception e) {
    	 System.out.println(e.getMessage());
    	 e.printStackTrace();
     }
     if(isOffPremERL.trim().equals("true"))
    	 isOffPrem = true;
     String zoneName = (String)session.getAttribute("selectedzone");
    _tracer.debug("Inside IntradoERLManager.updateZoneData()");
    IntradoZoneParams zoneData = new IntradoZoneParams();
    Date d = new Date();
    boolean custCodeChanged = false;
    boolean newErl = false;
    String[] zoneAttr = new String[0];
    String[] tagData = new String[0];
    String loginName = (String)session.getAttribute("logged_in_user");
    if (loginName == null) {
      _tracer.error("failed to get Login Id for Audit trail");
      loginName = "";
    }
    IntradoZone zone = null;
    E911Event zoneDataUpdated = new E911Event();

    zoneData = (IntradoZoneParams)session.getAttribute("zone");
    String[] aliData = (String[])(String[])session.getAttribute("alistring");
    // Only the ALI fields come from the form. Provider, notes, ANI, security and time zone are
    // copied from the session zone before comparing with oldzoneparams.
    IntradoZoneParams newzp = arrangeFields(aliData);
    newzp.databaseProvider = zoneData.databaseProvider;
    newzp.zoneNotes = zoneData.zoneNotes;

    newzp.aniSettings = zoneData.aniSettings;
    newzp.securitySettings = zoneData.securitySettings;
    newzp.timeZone = zoneData.timeZone;
    IntradoZoneParams oldzp =
      (IntradoZoneParams)session.getAttribute("oldzoneparams");
    // Requires oldzoneparams in the session with a non-null customerCode.
    if (!oldzp.customerCode.equals(newzp.customerCode)) {
      custCodeChanged = true;
    }

    String auditTrail = "";
    String updateChanges = "";
    try {
      AppProperties appProperties =
        AppProperties.loadProperties("/etc/E911Messages.properties");
      // The audit text is "ChangedBy=<login>|ChangeTime=<long date>|AboutChange=<changes>". If
      // building it fails, updateChanges stays "" and no audit row is written.
      updateChanges = getUpdateChangeforZone(oldzp, newzp, appProperties);
      auditTrail =
          "ChangedBy=" + loginName + "|" + "ChangeTime" + "=" +
          DateFormat.getDateTimeInstance(DateFormat.LONG,
                                         DateFormat.LONG).format(d) + "|" +
          "AboutChange" + "=" + updateChanges;

    } catch (Exception ex) {
      ex.printStackTrace();
      _tracer.error("Failed to make audit trail fro update of zone");
    }

      //Get Delta information
      E911AdminModel.findDeltaALI(oldzp.aniSettings, newzp.aniSettings, session);
      // Read back after findDeltaALI. Both vectors must be present, because the tag loop calls
      // size() on them.
      Vector addedAnis = (Vector)session.getAttribute("addedanis");
      Vector removedAnis = (Vector)session.getAttribute("removedanis");
      _tracer.debug("\t" + addedAnis);
      _tracer.debug("Removed ANI-s" + removedAnis);
	
    // Get Zone
    try {
    	
    	
	      synchronized (_zoneMgrLock) {
	    	  if (isOffPrem)
	    		  zone =
	  	            E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(
	  	              zoneName, false);
	    	  else
			  zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName
	                , false);
	      }
	      try {
	              zone.setZoneName(zoneName);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone parameters (zone Name):" +
			  ex.getMessage());
	      }
	      try {
	              zone.setANIRoutePaternMappingList(zoneData.aniSettings);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone parameters(ANIRoutePaternMappingList) :" +
			  ex.getMessage());
	      }
	
	      if (zoneData.securitySettings != null) {
	        try {
	          zone.setSecurityList(zoneData.securitySettings);
	        } catch (E911AdminException ex) {
	          _tracer.warning(
	            "Failed to write Intrado zone parameters (securitySettings) :" +
				ex.getMessage());
	        }
	      }
	      try {
	              zone.setALIInfo(aliData);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone parameters (ALI Info) :" +
			  ex.getMessage());
	      }
	
	      try {
	              zone.setZoneNotes(zoneData.zoneNotes);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone parameters (zone notes):" +
			  ex.getMessage());
	      }
	      try {
	              zone.setTimeZone(zoneData.timeZone);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone parameters (Time Zone):" +
			  ex.getMessage());
	      }
	
	
	      // Write Zone Status
	      try {
	        // State 0 marks a new ERL. Any state other than 0 or 9 becomes 2. A changed customer
	        // code on an existing ERL then forces 9. Example: state 5 with a new customer code
	        // goes 5 → 2 → 9. State 9 is never lowered to 2.
	        if (zone.getZoneState() == 0) {
	          newErl = true;
	        }
	
	        if (zone.getZoneState() != 0 &&
	            zone.getZoneState() != 9) {
	          zone.setZoneState(2);
	        }
	        if (custCodeChanged & !newErl) {
	          zone.setZoneState(9);
	        }
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone status parameter :" + ex.getMessage());
	      }
	
	      try {
	              zoneAttr = zone.getZoneAttributes();
	              // Pads the attributes to three slots and puts the OldCustomerCode tag in the
	              // third. With one existing entry, slot 1 stays null and the tag loop skips it.
	              if (zoneAttr.length < 3) { //stores old cust code
	                String[] newzoneAttributes = new String[3];
	                System.arraycopy(zoneAttr, 0, newzoneAttributes, 0,
	                                 zoneAttr.length);
	                newzoneAttributes[2] = "OldCustomerCode=";
	                try {
	                  zone.setZoneAttributes(newzoneAttributes);
	                } catch (E911AdminException exp) {
	                  _tracer.info(
	                    "Failed to set Intrado zone parameters  (Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" +
					  exp.getMessage());
	
	                }
	              }
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to get Intrado zone parameters  (Zone Attributes): Now Update Zone Attr with tags" +
			  ex.getMessage());
	        // zoneAttr is still the empty initial array here, so a fresh set of all three tags is
	        // written.
	        if (zoneAttr.length < 2) {
	          String[] newzoneAttr = new String[3];
	          newzoneAttr[0] = "AddedANIs=";
	          newzoneAttr[1] = "RemovedANIs=";
	          newzoneAttr[2] = "OldCustomerCode=";
	          try {
	            zone.setZoneAttributes(newzoneAttr);
	          } catch (E911AdminException exp) {
	            _tracer.info(
	              "Failed to write Intrado zone parameters (Zone Attributes) :" +
				  exp.getMessage());
	
	          }
	        }
	      }
	
	      // Update tags
	      try {
	              // The ANI tags accumulate history across saves. Stored "AddedANIs=111;222" plus
	              // added [333] becomes "AddedANIs=111;222;333". Duplicates are kept. New ERLs
	              // (state 0) get no ANI history.
	              zoneAttr = zone.getZoneAttributes();
	              Vector ani = new Vector();
	              for (int k = 0; k < zoneAttr.length; k++) {
	                if (zoneAttr[k] != null) {
	                  tagData = AppProperties.tokenize(zoneAttr[k], "=");
	                  if (tagData.length > 0) {
	                    if (tagData[0].equals("AddedANIs") & !newErl) {
	                      if (tagData.length > 1) {
	                        ani = E911HandleUtil.convertStringtoVector(tagData[1],
	                            ";");
	                      }
	                      for (int p = 0; p < addedAnis.size(); p++) {
	                        ani.addElement(addedAnis.elementAt(p));
	                      }
	                      String newAniString = E911HandleUtil.convertVectortoString(
	                          ani, ";");
	                      _tracer.debug("newANiString " + newAniString);
	                      zoneAttr[k] = "AddedANIs=" + newAniString;
	                    }
	                    // Resets the vector so the RemovedANIs value doesn't start from the
	                    // AddedANIs list.
	                    ani = new Vector();
	                    if (tagData[0].equals("RemovedANIs") & !newErl) {
	                      if (tagData.length > 1) {
	                        ani = E911HandleUtil.convertStringtoVector(tagData[1],
	                            ";");
	                      }
	                      for (int p = 0; p < removedAnis.size(); p++) {
	                        ani.addElement(removedAnis.elementAt(p));
	                      }
	                      String newAniString = E911HandleUtil.convertVectortoString(
	                          ani, ";");
	                      _tracer.debug("newANiString:Removed " + newAniString);
	                      zoneAttr[k] = "RemovedANIs=" + newAniString;
	                    }
	                    // An existing stored old code is kept, so the first recorded code survives
	                    // later changes. It is filled from oldzp.customerCode only when empty, and
	                    // only for a code change on an existing ERL.
	                    if (tagData[0].equals("OldCustomerCode")) {
	                      String oldCustCode = "";
	                      if (tagData.length > 1) {
	                        oldCustCode = tagData[1];
	                      }
	
	                      if (custCodeChanged & !newErl) {
	                        if (tagData.length > 1) {
	                          oldCustCode = tagData[1];
	                        } else {
	                          oldCustCode = oldzp.customerCode;
	                        }
	                      }
	                      zoneAttr[k] = "OldCustomerCode=" + oldCustCode;
	                    }
	                  }
	                }
	
	              }
	      } catch (E911AdminException ex) {
	        _tracer.info(
	          "Failed to get Intrado zone parameters  (Zone Attributes): Now Update Zone Attr with tags" +
			  ex.getMessage());
	      }
	      try {
	              // Runs even if the tag update failed, writing back whatever zoneAttr holds.
	              zone.setZoneAttributes(zoneAttr);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to Set Intrado zone parameters  (Zone Attributes):" +
			  ex.getMessage());
	      }
	      
	      
	      // The ERL type comes from the session flag, not the type the zone was loaded with.
	      if(isOffPrem)
	    	  zone.setERLType("Off-Premises ERL");
	      else
	    	  zone.setERLType("Intrado ERL");
    } catch (E911AdminException ex) {
      // Any failure to fetch the zone or set its type aborts before anything is saved.
      _tracer.error("Failed to get Intrado zone node :" + ex.getMessage());
      session.setAttribute("action-status", "UpdateFailed");
      return; //unrecoverable error
    }

    // Save the Zone
    try {
      // Audit, save and ELIN update run under one lock. The audit is keyed by the session zone's
      // name and is skipped when no changes were found.
      synchronized (_zoneMgrLock) {

        if(!updateChanges.equals(""))
        try{

			E911AdminModel.addIntradoERLAuditTrail(zoneData.zoneName,
                             auditTrail);
		}catch(E911AdminException ex){
			_tracer.warning(
			 "Failed to Write Intrado ERL Audit Trail: "+
			 ex.getMessage());
		}
       
        E911ZoneManager.instance().saveZoneDetails(zone);
        // ELIN details are updated only for on-premises Intrado ERLs.
        if(!isOffPrem)
        	updateIntradoELINDetails(zone, addedAnis, removedAnis);
      }
      _tracer.debug("Saved ERL");
      // One destination only. The loop stops at the first non-success reply. If no destination
      // replies, status stays "" and "" becomes the action-status.
      String destIDs[] = { "e911.server.e911" };
      Hashtable zoneEvent = new Hashtable();
      zoneDataUpdated.setCommandId("Modify");
      zoneDataUpdated.setCommandType("Zone");
      zoneDataUpdated.setDestModuleIds(destIDs);
      zoneDataUpdated.setSrcModuleId("e911.servlet.zone");
      zoneEvent.put("zoneID", zone.getZoneID());
      zoneEvent.put("zoneName", zone.getZoneName());
      zoneDataUpdated.setEventData(zoneEvent);
      _tracer.info("Sending Zone Updated Event to runtime. Event is" +
		   zoneDataUpdated);
      try {
        Hashtable ht = SystemUpdateManager.getInstance().sendEvent(
          zoneDataUpdated);
        // Set first, then overwritten below if the runtime reports failure.
        session.setAttribute("action-status", "Updated");
        String status = "";
        for (int j = 0; j < destIDs.length; j++) {
          if (ht.containsKey(destIDs[j])) {
            status = (String)ht.get(destIDs[j]);
            _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);
            if (!status.equals("success"))
              break;
          }
        }

        if (status.equals("success")) {
          _tracer.info("Runtime updated (Update - IntradoZone)");
        } else {
          _tracer.error("Event to runtime failed (Update - IntradoZone) :" +
			status);
          session.setAttribute("action-status", status);
        }
      } catch (Exception e) {
        _tracer.error("Failed to update Run time " + e.getMessage());
        e.printStackTrace();
        session.setAttribute("action-status", "ConnectionFailed");
      }
    } catch (E911AdminException ex) {
      _tracer.error("Failed to save Intrado zone node :" + ex.getMessage());

      session.setAttribute("action-status", "UpdateFailed");
      return; //unrecoverable error
    }

  }


  /**
   * Fills zone params from the matching record in the "zonedata" vector. The record order is name,
   * notes, ANI string, security string. A null zoneName leaves the session untouched.
   */
  public static void loadRemoteZoneData(HttpSession session, String zoneName) {
    _tracer.debug("Inside IntradoERLManager.loadRemoteZoneData()");
    IntradoZoneParams zoneParams = new IntradoZoneParams();

    if (zoneName != null) {
      Vector zoneData = E911HandleUtil.getRecord(zoneName,
          (Vector)session.getAttribute("zonedata"));
      _tracer.info("Data for Remote Intrado Zone is " + zoneData);
      zoneParams.zoneName = (String)zoneData.elementAt(0);
      zoneParams.zoneNotes = (String)zoneData.elementAt(1);
      zoneParams.aniString = (String)zoneData.elementAt(2);
      zoneParams.securityString = (String)zoneData.elementAt(3);

      session.setAttribute("zone", zoneParams);
    }

  }

  
}

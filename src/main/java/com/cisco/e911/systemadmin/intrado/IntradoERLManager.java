package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * Admin-side handler that saves or deletes an Intrado or off-premises ERL stored in the session,
 * records an audit trail and notifies the e911 runtime. All zone-manager calls made here go
 * through _zoneMgrLock, one at a time.
 */
public class IntradoERLManager {

     /*
      Variable to check whether the license is expired or not
     */
    public static boolean _isLicenseExpired = false;

    /*
    Variable to check whether the maximum user license is reached or not
     */
    public static boolean _isUserLicenseExhausted = false;

    public static boolean _initialized = false;

    public static boolean ldapInitFailed = false;
    public static String exceptionMessage = "";

    /**
     * Zone state codes returned by getZoneState(). Only INSERTED_NOT_PROCESSED and
     * CUSTOMER_CODE_CHANGED are checked in this class, when a delete picks the send status.
     */
    public static final int INSERTED_NOT_PROCESSED  = 0;
    public static final int INSERTED_AND_PROCESSED  = 1;
    public static final int UPDATED_NOT_PROCESSED   = 2;
    public static final int UPDATED_AND_PROCESSED   = 3;
    public static final int DELETED_NOT_PROCESSED   = 4;
    public static final int DELETED_AND_PROCESSED   = 5;
    public static final int CUSTOMER_CODE_CHANGED   = 9;
    private static final String  FUNCTION_CODE_INSERT   = "I";
    private static final String  FUNCTION_CODE_CHANGE   = "C";
    private static final String  FUNCTION_CODE_DELETE   = "D";
    private static final String  ADDED_ANI = "AddedANIs";
    private static final String  REMOVED_ANI = "RemovedANIs";
    private static final String  OLD_CUST_CODE = "OldCustomerCode";
    private static final String  SEND_STATUS = "SendStatus";

    private static final String _INTRADO_IMPORT_TOSVAL_MSG =
        "_INTRADO_IMPORT_TOSVAL_MSG";

    /**
     * Separates the key=value pairs of an audit trail, for example
     * "ChangedBy=admin|ChangeTime=...|AboutChange=Deleted this ERL".
     */
    public static final String HTTP_SERVLET_URL_DELIM = "|";
    /**
     * Sets of allowed characters. Each mask lists every character it accepts.
     */
    public static final String maskAlphaNumeric =
         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
    public static final String maskTypeChar =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ " ;
    public static final String maskURLChar =
         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@$^*()_-+=|{}[]:;<>,. ";
    public static final String maskHostName =
         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890`~!@$^*()-_{}[]|;.'";
    public static final String maskNumeric = "0123456789";

    public static final String maskHexDigits = "0123456789abcdefABCDEF";
    public static final String maskComma = ",";


    public static final int MAX_RETRIES = 60;

    /**
     * Serializes E911ZoneManager reads and writes made from this class, so a fetch, save or mark
     * of one zone does not interleave with another request's.
     */
    private static Object _zoneMgrLock = new Object();
    private static Object _systemParamsLock = new Object();

    private static IntradoERLManager _instance = new IntradoERLManager();

    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    public static IntradoERLManager instance() {
        return _instance;
    }

    /*
     * This method is called to save the zone details in session to data Node
     */
    public static void saveZoneData(HttpSession session) {

        // If the session has no off-premises flag, getAttribute returns null and toString throws.
        // The catch below logs it and erlType stays "", so the zone is treated as an Intrado
        // (on-premises) ERL.
        String erlType = "";

        try {

            erlType = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
            _tracer.debug("isOffPrem  = " + erlType);

        } catch (Exception e) {

            _tracer.error(_tracer.getStackTrace(e));
        }

        boolean isOffPremises = false;

        // Only the exact text "true", ignoring surrounding spaces, selects off-premises. "TRUE" or
        // "yes" gives an Intrado ERL.
        if (erlType.trim().equals("true")) {

            isOffPremises = true;

        }

        IntradoZoneParams zoneData = new IntradoZoneParams();

        Date d = new Date();

        _tracer.debug("Inside IntradoERLManager.saveZoneData()");

        IntradoZone zone = null;
        E911Event newZoneAdded         = new E911Event();

        /* Get Zone data from Session */
        zoneData = (IntradoZoneParams) session.getAttribute("zone");
        // The ALI strings are escaped in place, so the array held in the session is changed as
        // well.
        String[] aliData                 = (String[]) session.getAttribute("alistring");
        String testAli = "";

		if (aliData != null && aliData.length > 0) {
		    
			 for(int i=0; i < aliData.length ; i++) {
				 
                 testAli = aliData[i];
				 // Only strings that contain a double quote are escaped, and in those single
				 // quotes are escaped too. A string with only single quotes is left as is. For
				 // example a"b'c becomes a&#34;b&#39;c.
				 if(testAli.indexOf("\"") != -1) {
					 
					 aliData[i] = testAli.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
					 
				 }
				 
				 _tracer.info("INTRADO ALI DATA--->" + aliData[i]);

			 }
        
		}

        String loginName = (String)session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        // Built before any save so the timestamp is the request time, for example
        // "ChangedBy=admin|ChangeTime=<long date>|AboutChange=Added new ERL ". A missing login
        // gives "ChangedBy=|...".
        String auditTrail = "ChangedBy=" + loginName
                            + HTTP_SERVLET_URL_DELIM
                            + "ChangeTime" + "="
                            + DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                             DateFormat.
                                                             LONG).format(d)
                            + HTTP_SERVLET_URL_DELIM
                            + "AboutChange" + "="
                            + "Added new ERL ";       
        try {
            synchronized (_zoneMgrLock) {

                if (isOffPremises) {

                    zone = E911ZoneManager.instance().
                            getCompleteOffPremisesIntradoZone(zoneData.zoneName,
                            true);

                } else {

                    zone = E911ZoneManager.instance().
                            getCompleteIntradoZone(zoneData.zoneName, true);
                }

            }

            // Each attribute is written in its own try, so one rejected value is logged as a
            // warning and the remaining attributes and the save still go ahead.
            try {
                zone.setZoneName(zoneData.zoneName);
            } catch (E911AdminException ex) {
                _tracer.warning(
                        "Failed to write Intrado zone parameters(zone name) :"
                        + ex.getMessage());
            }

            try {
                zone.setANIRoutePaternMappingList(zoneData.aniSettings);
            } catch (E911AdminException ex) {
                _tracer.warning(
                        "Failed to write Intrado zone parameters (ANIRoutePaternMappingList) :"
                        + ex.getMessage());
            }

            // The security list is optional. When it is null, the zone keeps whatever security
            // list it already had.
            if (zoneData.securitySettings != null) {
                try {
                    zone.setSecurityList(zoneData.securitySettings);
                } catch (E911AdminException ex) {
                    _tracer.warning(
                            "Failed to write Intrado zone parameters (Security List) :" +
                            ex.
                            getMessage());
                }
            }

            try {
                zone.setALIInfo(aliData);

            } catch (E911AdminException ex) {

                _tracer.warning(
                        "Failed to write Intrado zone parameters (ALI info):"
                        + ex.getMessage());

            }

            try {

                zone.setZoneNotes(zoneData.zoneNotes);
            } catch (E911AdminException ex) {

                _tracer.warning(
                        "Failed to write Intrado zone parameters (Zone notes) :" +
                        ex.getMessage());

            }

            /**
             * set Intrado ERL or off premises ERL
             */
            if (isOffPremises) {

                _tracer.debug("<--  ERL TYPE IS SET TO -->" +
                              "Off-Premises ERL");
                zone.setERLType("Off-Premises ERL");

            } else {

                _tracer.debug("<--  ERL TYPE IS SET TO -->" +
                              "Intrado ERL");
                zone.setERLType("Intrado ERL");

            }

            try {
                zone.setTimeZone(zoneData.timeZone);
            } catch (E911AdminException ex) {
                _tracer.warning("Failed to write Intrado zone parameters (Time Zone) :" +
                                ex.getMessage());
            }

            try {
                synchronized (_zoneMgrLock) {

                    // ELIN details are added only for Intrado ERLs, and only after saveZoneDetails
                    // has succeeded. If the save throws, no ELINs, no audit trail and no runtime
                    // event follow.
                    E911ZoneManager.instance().saveZoneDetails(zone);

                    if (!isOffPremises) {

                        /**
					 * Add Intrado ELIN Details for added zone
					 */

                        IntradoERLManager.addIntradoELINDetails(zone);

                    }

                    //  Add Audit trail about the change
                    try {
                        E911AdminModel.addIntradoERLAuditTrail(zoneData.zoneName,
                                                               auditTrail);
                    } catch (E911AdminException ex) {
                        _tracer.warning(
                                "Failed to Write Intrado ERL Audit Trail: " +
                                ex.getMessage());
                    }
                }

				// "Added" is set before the runtime is notified, so a failed event replaces it
				// with the returned status or "ConnectionFailed".
				session.setAttribute("action-status",
						"Added");

				/* Now send the event to runtime to update itself */
				String[] destIDs = { "e911.server.e911" };
				Hashtable zoneEvent = new Hashtable();

				newZoneAdded.setCommandId("Add");
				newZoneAdded.setCommandType("Zone");
				newZoneAdded.setDestModuleIds(destIDs);
				newZoneAdded.setSrcModuleId("e911.servlet.zone");
				zoneEvent.put("zoneID", zone.getZoneID());
				zoneEvent.put("zoneName", zone.getZoneName());

				newZoneAdded.setEventData(zoneEvent);

				_tracer.info("Send new Intrado Zone Added Event to runtime. Event is"
						+ newZoneAdded);
				try {

					Hashtable ht = SystemUpdateManager.getInstance().sendEvent(
							newZoneAdded);
					String status = "";
					// Stops at the first destination whose reply is not "success". If no
					// destination appears in the reply, status stays "" and the add is reported as
					// failed with an empty action-status.
					for (int j = 0; j < destIDs.length; j++) {
						if (ht.containsKey(destIDs[j])) {
							status = (String) ht.get(destIDs[j]);
							_tracer.info(" STATUS FOR " + destIDs[j] + " IS "
									+ status);
							if (!status.equals("success")) {
								break;
							}
						}
					}
					if (status.equals("success")) {
						_tracer
								.info("Runtime updated (Insert - Intrado Zone)");
					} else {
						_tracer
								.error("Event to runtime failed (Insert - Intrado Zone) :"
										+ status);
						session.setAttribute("action-status", status);
					}

				} catch (Exception e) {
					_tracer.error("Failed to update Run time " + e.getMessage());
                    
					/*
                     *  Report Run time connection failure
                     */
                    session.setAttribute("action-status",
						"ConnectionFailed");
				}

            } catch (E911AdminException ex) {
                _tracer.error(
                        "Failed to save Intrado zone parameters :" +
                        ex.getMessage());
                session.setAttribute("action-status",
						"SaveFailed");
            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get zone node :" + ex.getMessage());
            session.setAttribute("action-status",
					"SaveFailed");
        }

    }

    /**
     * Called to Delete the Zone details form Data Node
     * @param zoneName String
     */
    public static void deleteZonedata(HttpSession session, String zoneName) {

        String erlType = "";

        try {

            erlType = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
            _tracer.debug("isOffPrem  = " + erlType);

        } catch (Exception e) {

            _tracer.error(_tracer.getStackTrace(e));
        }

        boolean isOffPremises = false;

        if (erlType.trim().equals("true")) {

            isOffPremises = true;

        }

        IntradoZone zone = null;
        E911Event zoneDelete = new E911Event();
        String[] zoneAttr = new String[0];
        Date d = new Date();
        String sendStatus = "true";
        _tracer.debug("Inside IntradoERLManager.deleteIntradoZoneData()");
        String loginName = (String)session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        // Written before the zone is marked deleted, so the audit entry is kept even when marking
        // fails later.
        String deleteTrail = "ChangedBy=" + loginName
                             + HTTP_SERVLET_URL_DELIM
                             + "ChangeTime" + "="
                             + DateFormat.getDateTimeInstance(DateFormat.LONG,
                                                              DateFormat.
                                                              LONG).format(d)
                             + HTTP_SERVLET_URL_DELIM
                             + "AboutChange" + "="
                             + "Deleted this ERL";
        try {
            synchronized (_zoneMgrLock) {

                // These checks stop the delete early when the zone is already deleted
                // ("DeleteFailed") or deletion is not allowed ("DeletezoneFailed").
                if (isOffPremises) {

                    if (E911ZoneManager.instance().isOffPremisesZoneDeleted(zoneName)) {

                        /*
                         * Intrado Zone is already Deleted: Delete zone Failed
                         */
                        session.setAttribute("action-status",
						"DeleteFailed");
                        return;

                    } else if (!E911ZoneManager.instance().allowZoneDelete(zoneName)) {

                        /*
                         * Intrado Zone may not be deleted: Delete ZoneFailed
                         */
                        session.setAttribute("action-status",
						"DeletezoneFailed");
                        return;

                    }

                } else {

                    if (E911ZoneManager.instance().isIntradoZoneDeleted(zoneName)) {

                        /*
                         * Intrado Zone is already Deleted: DeleteFailed
                         */
                        session.setAttribute("action-status",
						"DeleteFailed");
                        return;
                    }

                    else if (! E911ZoneManager.instance().allowZoneDelete(zoneName)) {
                        /*
                         * Intrado Zone may not be deleted: Delete ZoneFailed
                         */
                        session.setAttribute("action-status",
						"DeletezoneFailed");
                        return;
                    }

                }

            }

        } catch (E911AdminException ex) {
            // An exception here records DeleteFailed but does not return, so the fetch, mark and
            // event steps below still run.
            _tracer.error(
                    "Failed to delete Intrado Zone node "
                    + "Call isZoneDeleted() or allowZoneDelete() failed :" +
                    ex.getMessage());
            session.setAttribute("action-status",
						"DeleteFailed");
        }

        try {

            boolean deleteFlag = true;

            synchronized (_zoneMgrLock) {

                if (isOffPremises) {

                    zone = E911ZoneManager.instance().
                            getCompleteOffPremisesIntradoZone(zoneName, false);

                } else {

                    zone = E911ZoneManager.instance().getCompleteIntradoZone(
                            zoneName, false);

                }

                try {
                    E911AdminModel.addIntradoERLAuditTrail(zoneName,
                                                           deleteTrail);
                } catch (E911AdminException ex) {
                    _tracer.warning(
                            "Failed to Save Intrado ERL Audit Trail: " +
                            ex.getMessage());
                }

                // Off-premises zones always keep sendStatus "true". For Intrado zones, a zone
                // inserted but never processed is marked "false", a zone whose customer code
                // changed is marked "changed", and every other state is marked "true".
                if (!isOffPremises) {

                    /*
                     *  verify if zone is in send pending status... If yes..change the send status to false
                     */

                    if (zone.getZoneState() == INSERTED_NOT_PROCESSED) {

                        sendStatus = "false";

                    } else if (zone.getZoneState() == CUSTOMER_CODE_CHANGED) {

                        sendStatus = "changed";

                    }
                    else {
                        sendStatus = "true";
                    }
                }

                try {

                    zoneAttr = zone.getZoneAttributes();

                    // The send status always goes in slot 3. Existing attributes are copied into
                    // slots 0 upward, and any slot below 3 that they do not fill stays null.
                    String[] newzoneAttributes = new String[4];
                    System.arraycopy(zoneAttr, 0, newzoneAttributes, 0,
                                     zoneAttr.length);

                    newzoneAttributes[3] = SEND_STATUS + "=" + sendStatus;

                    try {
                        zone.setZoneAttributes(newzoneAttributes);
                    } catch (E911AdminException exp) {
                        _tracer.warning(
                                "Failed to set Intrado zone parameters " +
                                " (Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" +
                                exp.getMessage());
                    }

                } catch (E911AdminException ex) {
                    _tracer.warning(
                            "Failed to get Intrado zone parameters  (Zone Attributes): Now Update Zone Attr with tags" +
                            ex.getMessage());

                    // If the attributes cannot be read, the zone is rewritten with the send status
                    // as its only attribute.
                    String[] newzoneAttr = new String[1];

                    newzoneAttr[0] = SEND_STATUS + "=" + sendStatus;

                    try {
                        zone.setZoneAttributes(newzoneAttr);
                    } catch (E911AdminException exp) {
                        _tracer.warning(
                                "Failed to write Intrado zone parameters (Zone Attributes) :" +
                                exp.getMessage());
                    }
                }
                // Only a failed markDeleted clears deleteFlag, and that stops the runtime event
                // below. Failures to write attributes or the audit trail are only logged.
                try {

                    E911ZoneManager.instance().markDeleted(zone);
                    session.setAttribute("action-status",
						"Deleted");
                    
                } catch (E911AdminException exp) {
                    _tracer.error("Failed to Mark Intrado Zone as Deleted: " +
                                  exp.getMessage());
                    session.setAttribute("action-status",
						"DeleteFailed");
                    deleteFlag = false;
                } catch (E911AttributeRepositoryException exp) {
                    _tracer.error("Failed to Mark Intrado Zone as Deleted: " +
                                  exp.getMessage());
                    session.setAttribute("action-status",
						"DeleteFailed");
                    deleteFlag = false;
                }

                /**
                * Delete ELIN details for a zone
                */
                try {

                    // ELIN details are removed even when markDeleted failed, because this step
                    // does not check deleteFlag.
                    if (!isOffPremises) {
                        IntradoERLManager.deleteIntradoELINDetails(zone);
                    }
                } catch (E911AdminException exp) {
                    _tracer.error("Deletion of Intrado ELIN Details failed " +
                                  exp.getMessage());
                }

            }

            if (deleteFlag) {

                /* Now send the event to runtime to update itself */
                String[] destIDs = { "e911.server.e911" };
                Hashtable zoneEvent = new Hashtable();

                zoneDelete.setCommandId("Delete");
                zoneDelete.setCommandType("Zone");
                zoneDelete.setDestModuleIds(destIDs);
                zoneDelete.setSrcModuleId("e911.servlet.zone");
                zoneEvent.put("zoneID", zone.getZoneID());
                zoneEvent.put("zoneName", zone.getZoneName());
                zoneDelete.setEventData(zoneEvent);

                _tracer.info("Send Zone Deleted Event to runtime. Event is" +
                             zoneDelete);

                try {

                    Hashtable ht = SystemUpdateManager.getInstance().
                            sendEvent(zoneDelete);
                    String status = "";
                // Same rule as for an add. The first reply that is not "success" wins, and an
                // empty reply leaves status "" and replaces "Deleted" with "".
                for (int j = 0; j < destIDs.length; j++) {
                    if (ht.containsKey(destIDs[j])) {
                        status = (String) ht.get(destIDs[j]);
                        _tracer.info(" STATUS FOR " + destIDs[j] + " IS " +
                                     status);
                        if (!status.equals("success")) {
                            break;
                        }
                    }
                }
                if (status.equals("success")) {

                    _tracer.info("Runtime updated (Update - IntradoZone)");

                } else {

                    _tracer.error("Event to runtime failed (Update - IntradoZone) :" + status);
                    session.setAttribute("action-status",
                            status);
                }

                } catch (Exception e) {

                    _tracer.error("Failed to update Run time " + e.getMessage());
                    session.setAttribute("action-status",
                    		"ConnectionFailed");

                }

            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get Intrado Zone node :" + ex.getMessage());
            session.setAttribute("action-status",
            		 "DeleteFailed");
        }
    }

}

/*
 * Handles the ERL zone pages of the admin servlet: each method reads its input from the
 * HttpSession, creates, edits, deletes, searches or bulk-imports zones through E911ZoneManager,
 * and writes results and status codes such as action-status and opstatus back to the session.
 * Every regular zone carries a numeric state and tagged attributes (AddedANIs, RemovedANIs,
 * OldCustomerCode, and SendStatus once deleted) that record what changed since the last export.
 * loadAllALIData turns that delta into ALI records with function codes I, C or D, then advances
 * the state and clears the tags. After a save the runtime module e911.server.e911 is notified with
 * an event through SystemUpdateManager. Zone manager calls are serialized on _zoneMgrLock and
 * schedule parameter access on _systemParamsLock; each of the two schedules is kept as one
 * colon-joined string, and its scheduler is reloaded after every change.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler;
import com.cisco.e911.vui.aliSchedule.SecStatusUpdateScheduler;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpSession;

/**
 * All zone and schedule operations are static and keep their results in the session; only the four
 * route-pattern helpers near the end are instance methods, reached through instance().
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
     * Zone state codes returned by getZoneState().
     */
    public static final int INSERTED_NOT_PROCESSED  = 0;
    public static final int INSERTED_AND_PROCESSED  = 1;
    public static final int UPDATED_NOT_PROCESSED   = 2;
    public static final int UPDATED_AND_PROCESSED   = 3;
    public static final int DELETED_NOT_PROCESSED   = 4;
    public static final int DELETED_AND_PROCESSED   = 5;
    /**
     * State 9 marks an exported zone whose customer code changed; updateZoneData and the import
     * set it, deleteZonedata maps it to SendStatus=changed, and loadAllALIData exports it with
     * insert records under the new code plus delete records under the old code before moving it to
     * state 3.
     */
    public static final int CUSTOMER_CODE_CHANGED   = 9;
    /**
     * These values match the literal function codes I, C and D that loadAllALIData writes into
     * each exported record.
     */
    private static final String  FUNCTION_CODE_INSERT   = "I";
    private static final String  FUNCTION_CODE_CHANGE   = "C";
    private static final String  FUNCTION_CODE_DELETE   = "D";
    /**
     * Tag names of the zone attribute strings, each stored as TAG=value; ANI lists inside a value
     * are joined with ';', for example AddedANIs=4085551000;4085551001.
     */
    private static final String  ADDED_ANI = "AddedANIs";
    private static final String  REMOVED_ANI = "RemovedANIs";
    private static final String  OLD_CUST_CODE = "OldCustomerCode";
    private static final String  SEND_STATUS = "SendStatus";

    private static final String _INTRADO_IMPORT_TOSVAL_MSG =
        "_INTRADO_IMPORT_TOSVAL_MSG";

    public static final String HTTP_SERVLET_URL_DELIM = "|";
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
     * Guards the E911ZoneManager calls made in this class so that reads, saves and deletes from
     * concurrent admin requests do not interleave; doImportInBulk holds it for its whole run.
     */
    private static Object _zoneMgrLock = new Object();

    /**
     * Guards reads and writes of the system parameters that hold the two schedule strings, and the
     * refresh of that parameter set.
     */
    private static Object _systemParamsLock = new Object ();

    /**
     * Created eagerly; the static methods never touch it, it only gives callers a receiver for the
     * instance methods at the end of the class.
     */
    private static IntradoERLManager _instance = new IntradoERLManager();

    /**
     * Shared tracer taken from the admin model; getUpdateChangeforZone assigns it again from the
     * same source.
     */
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    public static IntradoERLManager instance() {
        return _instance;
    }

    /*
     * This method is called to save the zone details in session to data Node
     */
    public static void saveZoneData(HttpSession session) {

        // Stays empty when the off-premises session flag is absent: calling toString on the
        // missing attribute throws, the catch only logs it, and the zone is then saved as a
        // regular ERL.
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

        // This fresh bean is replaced a few lines down by the session attribute zone, so the saved
        // values are whatever the edit form last stored there; that attribute must be set before
        // this call.
        IntradoZoneParams zoneData = new IntradoZoneParams();

        Date d = new Date();

        _tracer.debug("Inside IntradoERLManager.saveZoneData()");

        IntradoZone zone = null;
        E911Event newZoneAdded         = new E911Event();

        /* Get Zone data from Session */
        zoneData = (IntradoZoneParams) session.getAttribute("zone");
        // The ALI entries are escaped in place, so afterwards both the zone and the session array
        // hold the escaped strings.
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

        // A missing login name is logged and replaced by an empty string so the audit trail can
        // still be built.
        String loginName = (String)session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        // The audit text is key=value pairs joined by '|', for example
        // ChangedBy=admin|ChangeTime=<long date and time>|AboutChange=Added new ERL ; the trailing
        // space of the last value is part of the stored text.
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
            // The create path passes true as the second argument of both zone lookups, while the
            // edit, delete and load paths in this class pass false.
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

            try {
                // Each setter sits in its own try, so a field that cannot be written is logged as
                // a warning and the others are still set; the zone is saved afterwards even if
                // some of them failed.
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

            // A null security list leaves whatever list the fetched zone already holds.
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
                // The ERL type comes from the session flag rather than from the form data, so the
                // same form path creates either kind of zone.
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
                // Save, ELIN rows and audit trail happen under one lock hold. The ELIN helper
                // looks the zone up again by name and writes one row per RP--ANI entry;
                // off-premises zones get none. If that helper throws, the outer catch reports
                // SaveFailed although the zone is already stored, and no event is sent.
                synchronized (_zoneMgrLock) {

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

				// Set before the runtime is told; it is overwritten with the runtime's status
				// string when that is not success, or with ConnectionFailed when sending throws,
				// while the saved zone stays in place.
				session.setAttribute("action-status",
						"Added");

				/* Now send the event to runtime to update itself */
				String[] destIDs = { "e911.server.e911" };
				// The event data carries only the zone ID and name, under the keys zoneID and
				// zoneName.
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

					// sendEvent returns a table keyed by destination module ID. The loop keeps the
					// status of the destination found and stops at the first one that is not
					// success; if the destination is absent from the table, status stays empty,
					// fails the success test and is stored as an empty action-status.
					Hashtable ht = SystemUpdateManager.getInstance().sendEvent(
							newZoneAdded);
					String status = "";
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
                // Reached when saving the zone or writing its ELIN rows fails; no runtime event is
                // sent.
                _tracer.error(
                        "Failed to save Intrado zone parameters :" +
                        ex.getMessage());
                session.setAttribute("action-status",
						"SaveFailed");
            }

        } catch (E911AdminException ex) {
            // Reached when the zone lookup itself fails; nothing has been saved.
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

        // Same off-premises flag handling as saveZoneData: a missing flag means a regular zone.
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
        // Stays true for off-premises zones; for regular zones it is derived from the zone state
        // below and stored as the SendStatus tag that loadAllALIData reads from deleted zones.
        String sendStatus = "true";
        _tracer.debug("Inside IntradoERLManager.deleteIntradoZoneData()");
        String loginName = (String)session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        // Same audit format as saveZoneData, with AboutChange=Deleted this ERL.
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
            // Guard checks: a zone already marked deleted reports DeleteFailed and one that
            // allowZoneDelete refuses reports DeletezoneFailed; both return before anything is
            // changed.
            synchronized (_zoneMgrLock) {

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
            _tracer.error(
                    "Failed to delete Intrado Zone node "
                    + "Call isZoneDeleted() or allowZoneDelete() failed :" +
                    ex.getMessage());
            // This path sets DeleteFailed but does not return, so the delete below still runs and
            // its outcome overwrites this status.
            session.setAttribute("action-status",
						"DeleteFailed");
        }

        try {

            // Cleared when markDeleted fails, which suppresses the runtime Delete event.
            boolean deleteFlag = true;

            synchronized (_zoneMgrLock) {

                if (isOffPremises) {

                    zone = E911ZoneManager.instance().
                            getCompleteOffPremisesIntradoZone(zoneName, false);

                } else {

                    zone = E911ZoneManager.instance().getCompleteIntradoZone(
                            zoneName, false);

                }

                // The audit entry is written before the zone is marked deleted, so it exists even
                // when the marking then fails.
                try {
                    E911AdminModel.addIntradoERLAuditTrail(zoneName,
                                                           deleteTrail);
                } catch (E911AdminException ex) {
                    _tracer.warning(
                            "Failed to Save Intrado ERL Audit Trail: " +
                            ex.getMessage());
                }

                // For regular zones, state 0 (never exported) gives SendStatus=false, so
                // loadAllALIData removes the zone without sending delete records; state 9 gives
                // changed; any other state gives true, and the zone's ANIs are then sent as delete
                // records.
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

                    // The existing attributes are copied into a four-slot array and slot 3 always
                    // receives SendStatus. After updateZoneData has run the result is AddedANIs,
                    // RemovedANIs, OldCustomerCode, SendStatus; with fewer than three stored
                    // entries the unfilled slots stay null.
                    zoneAttr = zone.getZoneAttributes();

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

                    // When the attributes cannot be read the zone keeps only the SendStatus tag,
                    // so any pending added or removed ANI lists are dropped.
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
                try {

                    // The zone is only marked here; it stays in the deleted list until the next
                    // loadAllALIData run exports its delete records and calls deleteZone.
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

                    // ELIN rows are removed even when markDeleted failed; a failure here is only
                    // logged and does not change action-status.
                    if (!isOffPremises) {
                        IntradoERLManager.deleteIntradoELINDetails(zone);
                    }
                } catch (E911AdminException exp) {
                    _tracer.error("Deletion of Intrado ELIN Details failed " +
                                  exp.getMessage());
                }

            }

            // Only a successful markDeleted leads to the runtime Delete event.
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
                    // Same status handling as saveZoneData: the first non-success status, or an
                    // empty one when the destination is missing, replaces Deleted in
                    // action-status.
                    String status = "";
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
            // The zone lookup failed, so nothing was marked deleted.
            _tracer.error("Failed to get Intrado Zone node :" + ex.getMessage());
            session.setAttribute("action-status",
            		 "DeleteFailed");
        }
    }

	// This will get the ALI parameters for all Intrado zones and return.
	// This will get the deleted zone also and set that with Delete function code
	// The ALi parameters are stored in the session var "allalizoneparams"
	public static void loadAllALIData(HttpSession session) {
		// Working variables are declared once and reused for every zone; the per-zone ones are
		// reset at the top of each loop pass.
		String[] aliData = new String[1];
		Vector zoneParamsVector = new Vector();
		String[] aniList = new String[0];
		IntradoZoneParams zoneData = new IntradoZoneParams();
		String[] zoneAttr = new String[0];
		String functionCode = "";
		Vector addedANIs = new Vector();
		Vector removedANIs = new Vector();
		String[] tokenString = new String[0];
		String callingNo = "";
		String npa = "";
		String phnumber = "";
		// True while exporting a zone in state 9; it adds a delete record under the old customer
		// code for each current ANI and for each removed ANI.
		boolean custCodeChanged = false;
		// Set for a deleted zone whose SendStatus tag is false; such a zone gets no records but is
		// still removed.
		boolean continuefromStart = false;
		String custCode = "";

		Enumeration zoneList = null;
		_tracer.debug("Inside IntradoERLManager.loadAllALIData()");

		try {
			// Only fetching the list is done under the lock; the zones are then read and modified
			// outside it, and each save takes the lock again.
			synchronized(_zoneMgrLock)
			{
				//get the path indicating whether it is on premises or off premises
				//because we need to export only one
				String erlType = "";
				try
				{
				    erlType = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
				}
				catch(Exception e)
				{  
					_tracer.error(_tracer.getStackTrace(e));
					
				}
				       
				// The session flag picks which list is exported; a missing flag exports the
				// regular ERLs.
				if(erlType.trim().equals("true"))
				{   
					 zoneList = (E911ZoneManager
								.instance().getOffPremisesERLList(null).elements());
				}
				else
				{   
					 zoneList = (E911ZoneManager.instance().getIntradoERLList(null)
							.elements());
				}	
			}

			while (zoneList.hasMoreElements()) {
				// Per-zone reset of the delta lists, the old customer code and the customer-code
				// flag.
				custCodeChanged = false;
				custCode = "";
				addedANIs = new Vector();
				removedANIs = new Vector();
				IntradoZone zone = (IntradoZone) zoneList.nextElement();
				try {
					// A zone whose ALI data cannot be read is skipped whole: no records, no
					// attribute clearing and no state change.
					aliData = zone.getALIInfo();
				} catch (E911AdminException ex) {
					_tracer.info("Failed to get Intrado Zone ALI parameters :"
							+ ex.getMessage());
					continue;
				}

				// We are taking the delta of added & deleted ANI & exporting
				// only the differences
				// Once exported the zone attributes are cleared

				try {
					aniList = zone.getANIRoutePaternMappingList();
					try {

						// we need not export the ANI which are just now added
						// and removed ....

						if (zone.getZoneState() == INSERTED_NOT_PROCESSED)
							functionCode = "I";
						if (zone.getZoneState() == INSERTED_AND_PROCESSED
								|| zone.getZoneState() == UPDATED_NOT_PROCESSED
								|| zone.getZoneState() == UPDATED_AND_PROCESSED)
							functionCode = "C";

						// if the zone customer code is changed, export only the
						// added ANI
						if (zone.getZoneState() == CUSTOMER_CODE_CHANGED)
						{
							custCodeChanged = true;
							functionCode = "I"; // dummy
						}

					} catch (E911AdminException ex) {
						_tracer.error("Failed to read Intrado zone state :"
								+ ex.getMessage());
					}

					// Read zone attribute to export the added & removed ANIs
					// Also note the old customer code in case customer code
					// also is modified
					try {
						// Each attribute is TAG=value; the ANI lists are split on ';', so
						// AddedANIs=4085551000;4085551001 yields two entries. The OldCustomerCode
						// value is kept for the delete records.
						zoneAttr = zone.getZoneAttributes();

						for (int k = 0; k < zoneAttr.length; k++) {
							tokenString = AppProperties.tokenize(zoneAttr[k],
									"=");
							if (tokenString.length > 0) {
								if (tokenString[0].equals("AddedANIs")) {
									if (tokenString.length > 1) {
										addedANIs = E911HandleUtil
												.convertStringtoVector(
														tokenString[1], ";");
									}
								}
								if (tokenString[0].equals("RemovedANIs")) {
									if (tokenString.length > 1) {
										removedANIs = E911HandleUtil
												.convertStringtoVector(
														tokenString[1], ";");
									}
								}
								if (tokenString[0].equals("OldCustomerCode")) {
									if (tokenString.length > 1) {
										// custcode previous is added
										// for each ANI
										custCode = tokenString[1];
									}
								}

							}
						}

						_tracer.info("Exporting Added ANIs", addedANIs);
						_tracer.info("Exporting Removed ANIs", removedANIs);

						// added ANIs
						for (int i = 0; i < addedANIs.size(); i++) {

							// if present in remove list - no need to export
							// that
							if (removedANIs.contains(addedANIs.elementAt(i)))
								continue;
							// An ANI in both the added and removed lists was added and removed
							// again before this export and produces no record. Otherwise a record
							// is built from the zone's ALI data and the number split after three
							// characters: 4085551000 gives npa 408 and callingNumber 5551000.
							// Numbers of three characters or fewer are logged and skipped.
							zoneData = arrangeFields(aliData);
							callingNo = (String) addedANIs.elementAt(i);
							// get NPA & CN
							if (callingNo.length() > 3) {
								zoneData.npa = callingNo.substring(0, 3);
								zoneData.callingNumber = callingNo.substring(
										3, callingNo.length());
								zoneData.functionCode = "I";
								zoneParamsVector.addElement(zoneData);
							} else // invalid NPA and Calling Number (min should
									// be 10)
							{
								_tracer
										.error("Invalid NPA and Calling Number (min should be 10)");
								_tracer
										.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
								continue;
							}
						}
						// deleted ANIs
						for (int i = 0; i < removedANIs.size(); i++) {
							// if present in added list - no need to export that
							if (addedANIs.contains(removedANIs.elementAt(i)))
								continue;
							// Removed ANIs become D records; when the customer code changed they
							// carry the old code from the OldCustomerCode tag instead of the
							// current one from the ALI data.
							zoneData = arrangeFields(aliData);
							callingNo = (String) removedANIs.elementAt(i);
							// get NPA & CN
							if (callingNo.length() > 3) {
								zoneData.npa = callingNo.substring(0, 3);
								zoneData.callingNumber = callingNo.substring(
										3, callingNo.length());
								zoneData.functionCode = "D";
								if (custCodeChanged) // if the zone customer code is
														// changed, the old customer
														// code
									zoneData.customerCode = custCode; // should
																		// be
																		// available
																		// here
								zoneParamsVector.addElement(zoneData);
							} else // invalid NPA and Calling Number (min should
									// be 10)
							{
								_tracer
										.error("Invalid NPA and Calling Number (min should be 10)");
								_tracer
										.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
								continue;
							}
						}

						// after collecting ANis clear it from zone attributes
						String[] clearZoneAtt = new String[0];
						try {
							// Clearing the attributes after collecting keeps the next export from
							// sending the same delta again; if clearing fails, the same added and
							// removed ANIs are exported again next time.
							zone.setZoneAttributes(clearZoneAtt);
						} catch (E911AdminException ex) {
							_tracer
									.info("Failed to set Intrado Zone ALI parameters :"
											+ ex.getMessage());
						}

					} catch (E911AdminException ex) {
						_tracer.info("Failed to read Intrado Zone Attributes :"
								+ ex.getMessage());
					}
					try {
						aliData = zone.getALIInfo();

						for (int i = 0; i < aniList.length; i++) {
							zoneData = arrangeFields(aliData);
							callingNo = E911HandleUtil
									.getAnifromRoutePattern(aniList[i]);
							if (addedANIs.contains(callingNo)) // if this ANI is
																// already
																// added, no need
																// to send
								continue;
							// get TN & NPA
							if (callingNo.length() > 3) {
								npa = callingNo.substring(0, 3);
								zoneData.npa = npa;
								phnumber = callingNo.substring(3, callingNo
										.length());
								zoneData.callingNumber = phnumber;
								zoneData.functionCode = functionCode;
								zoneParamsVector.addElement(zoneData);
								_tracer
										.debug("Adding insert record "
												+ zoneData.functionCode);
							} else // invalid NPA and Calling Number (min should
									// be 10)
							{
								_tracer
										.error("Invalid NPA and Calling Number (min should be 10)");
								_tracer
										.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
							}

							// if customer code is changed - i.e. zone state is
							// transferred
							// we need send a delete with the old customer code
							if (custCodeChanged) {
								// create delete record also for deleted ANI -
								// with old customer code
								zoneData = arrangeFields(aliData);
								// For a state-9 zone each current ANI also gets a D record with
								// the same npa and number under the old customer code, next to the
								// record built above with the new code.
								zoneData.functionCode = "D";
								zoneData.npa = npa;
								zoneData.callingNumber = phnumber;
								zoneData.customerCode = custCode;
								zoneParamsVector.addElement(zoneData);
								_tracer
										.debug("Adding delete record "
												+ zoneData.functionCode);
							}
						}
					} catch (E911AdminException ex) {
						_tracer
								.info("Failed to read Intrado Zone ALI parameters :"
										+ ex.getMessage());
					}

				} catch (E911AdminException ex) {
					_tracer
							.error("Failed to read Intrado Zone ANI Route pattern mapping list :"
									+ ex.getMessage());
				}
				// After getting the zone record change the State accordingly
				// 0(Offline) --> 1(Online)
				// 2(Updated) --> 3(Modified)
				// 9(Transferred) --> 3(Modified)
				try {
					// State advance after export: 0 to 1, 2 to 3 and 9 to 3. Each check rereads
					// the state, so a zone moves by at most one of these steps per export; other
					// states are left as they are.
					if (zone.getZoneState() == INSERTED_NOT_PROCESSED) {
						zone.setZoneState(INSERTED_AND_PROCESSED);
					}
					if (zone.getZoneState() == UPDATED_NOT_PROCESSED) {
						zone.setZoneState(UPDATED_AND_PROCESSED);
					}
					if (zone.getZoneState() == CUSTOMER_CODE_CHANGED) {
						zone.setZoneState(UPDATED_AND_PROCESSED);
					}
				} catch (E911AdminException ex) {
					_tracer.info("Failed to read/write Intrado zone state :"
							+ ex.getMessage());
				}
				// Save the updated zone to the database under the lock
				try {
					synchronized(_zoneMgrLock)
					{
						// Saves the cleared attributes and the new state; a failed save is logged,
						// the loop goes on with the next zone, and the records of this zone stay
						// in the result.
						E911ZoneManager.instance().saveZoneDetails(zone);
					}
				} catch (E911AdminException ex) {
					_tracer.error("Failed to save Intrado zone Node :"
							+ ex.getMessage());
				}
			}
		} catch (E911AdminException e) {
			_tracer.error("Failed to get Intrado zone List."
					+ " So cannot Export ALI info for these Zones :"
					+ e.getMessage());
		}

		try {
			// also get the deleted zones
			synchronized(_zoneMgrLock)
			{
				// Deleted zones are read, exported and removed while the lock is held for the
				// whole loop.
				zoneList = (E911ZoneManager.instance().getDeletedERLList()
						.elements());
				callingNo = "";
				custCode = "";
				while (zoneList.hasMoreElements()) {
					continuefromStart = false;
					addedANIs = new Vector();
					removedANIs = new Vector();
					try {
						IntradoZone zone = (IntradoZone) zoneList
								.nextElement();
						// State 5 means the delete was already exported; such a zone is skipped by
						// the continue and is not removed here.
						if (zone.getZoneState() == DELETED_AND_PROCESSED) {
							// this is already sent
							continue;
						}
						try {
							aliData = zone.getALIInfo();
						} catch (E911AdminException ex) {
							_tracer
									.error("Failed to read Intrado Zone ALI parameters 1(while reading ALI for deleted Zones) :"
											+ ex.getMessage());
							continue;
						}
						// Fetch add and Remove ANIs from attribute, also note
						// old customer code if code is modified at same time
						try {
							// Same tag parsing as for the live zones, plus SendStatus;
							// SendStatus=false, written by deleteZonedata for zones never
							// exported, suppresses every record for the zone.
							zoneAttr = zone.getZoneAttributes();

							for (int k = 0; k < zoneAttr.length; k++) {
								tokenString = AppProperties.tokenize(
										zoneAttr[k], "=");
								if (tokenString.length > 0) {
									if (tokenString[0].equals("AddedANIs")) {
										if (tokenString.length > 1) {
											addedANIs = E911HandleUtil
													.convertStringtoVector(
															tokenString[1], ";");
										}
									}
									if (tokenString[0].equals("RemovedANIs")) {
										if (tokenString.length > 1) {
											removedANIs = E911HandleUtil
													.convertStringtoVector(
															tokenString[1], ";");
										}
									}
									if (tokenString[0]
											.equals("OldCustomerCode")) {
										if (tokenString.length > 1) {
											// custcode previous is added
											// for each ANI
											custCode = tokenString[1];
										}
									}
									// SendStatus false: nothing is exported for this zone
									if (tokenString[0].equals("SendStatus")) {
										if (tokenString.length > 1
												&& tokenString[1]
														.equals("false")) {
											continuefromStart = true;
										}
									}
								}
							}

							if (!continuefromStart) {
								// deleted ANIs
								for (int i = 0; i < removedANIs.size(); i++) {
									// if present in added list - no need to
									// export that
									if (addedANIs.contains(removedANIs
											.elementAt(i)))
										continue;
									// Removed ANIs of a deleted zone become D records unless they
									// also appear in the added list; a non-empty old customer code
									// replaces the customer code from the ALI data.
									zoneData = arrangeFields(aliData);
									callingNo = (String) removedANIs
											.elementAt(i);
									// get NPA & CN
									if (callingNo.length() > 3) {
										zoneData.npa = callingNo
												.substring(0, 3);
										zoneData.callingNumber = callingNo
												.substring(3,
														callingNo
																.length());
										zoneData.functionCode = "D";
										if (!custCode.equals("")) {// cust code
																	// changed
																	// before
																	// deleting
											zoneData.customerCode = custCode; // should
																				// be
																				// available
																				// here
										}
										zoneParamsVector.addElement(zoneData);
									} else // invalid NPA and Calling Number
											// (min should be 10)
									{
										_tracer
												.error("Invalid NPA and Calling Number (min should be 10)");
										_tracer
												.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
										continue;

									}
								}
							}
						} catch (E911AdminException ex) {
							_tracer
									.info("Failed to read Intrado Zone Attributes :"
											+ ex.getMessage());
						}

						try {

							// We need to send all the ANIs as deleted
							if (!continuefromStart) {
								// Every ANI still configured on the deleted zone is sent as a D
								// record, again with the old customer code when one was recorded.
								aniList = zone.getANIRoutePaternMappingList();
								try {
									aliData = zone.getALIInfo();

									for (int i = 0; i < aniList.length; i++) {
										zoneData = arrangeFields(aliData);
										callingNo = E911HandleUtil
												.getAnifromRoutePattern(aniList[i]);

										// get TN & NPA
										if (callingNo.length() > 3) {
											zoneData.npa = callingNo
													.substring(0, 3);
											zoneData.callingNumber = callingNo
													.substring(3, callingNo
															.length());
											zoneData.functionCode = "D";
											if (!custCode.equals("")) {// cust
																		// code
																		// changed
																		// before
																		// deleting
												zoneData.customerCode = custCode; // should
																					// be
																					// available
																					// here
											}
											zoneParamsVector.addElement(zoneData);
										} else // invalid NPA and Calling Number
												// (min should be 10)
										{
											_tracer
													.error("Invalid NPA and Calling Number (min should be 10)");
											_tracer
													.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
											continue;

										}
									}
								} catch (E911AdminException ex) {
									_tracer
											.error("Failed to read Intrado Zone ALI parameters 2(while reading ALI for deleted Zones) :"
													+ ex.getMessage());
								}
							}
							// after processing remove it from zone object and
							// zone db also
							try {
								// The zone is removed after its records are collected, also when
								// SendStatus was false and nothing was exported; removal errors
								// are only logged.
								E911ZoneManager.instance().deleteZone(zone);
							} catch (E911AdminException ex) {
								_tracer.error("Failed to Delete zone :"
										+ ex.getMessage());
							} catch (E911AttributeRepositoryException ex) {
								_tracer.error("Failed to Delete zone :"
										+ ex.getMessage());
							}

						} catch (E911AdminException ex) {
							_tracer
									.error("Failed to read Intrado Zone ANI Route pattern mapping list :"
											+ ex.getMessage());
						}
					} catch (E911AdminException ex) {
						_tracer.error("Failed to get Intrado Zone Node :"
								+ ex.getMessage());
					}
				}// end while for delete list
			}
		} catch (E911AdminException e) {
			_tracer.error("Failed to get Deleted Intrado Zone List."
					+ " So cannot Export ALI info for these zones :"
					+ e.getMessage());
		}

		// On Completion of collecting ALI records from Intrado Zones and deleted Zones
		// we have to make the run time up to date with the database.
		// So involving system update API.
        E911Event zoneBulkUpdate = new E911Event();
        // One bulk Modify event with an empty data table is sent after every export, whether or
        // not any zone changed; a send failure is only logged and the records are still stored.
        String[] destIDs = {"e911.server.e911"};
        Hashtable zoneEvent = new Hashtable();

        zoneBulkUpdate.setCommandId("Modify");
        zoneBulkUpdate.setCommandType("BulkZone");

        zoneBulkUpdate.setDestModuleIds(destIDs);

        zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");

        zoneBulkUpdate.setEventData(zoneEvent);

        _tracer.info("Sending zoneBulkUpdate Event to runtime after ALI Export. Event is" + zoneBulkUpdate);

        try{
        SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
        }
        catch (Exception e){
        	_tracer.error("Failed to update Run time of zoneBulkUpdate after ALI Export" + e.getMessage());
        }
		// The result is a Vector of params beans, one per ALI record, each with npa, callingNumber
		// and a function code of I, C or D.
		session.setAttribute("allalizoneparams", zoneParamsVector);

	}

	// Loads the ALI data of a zone into the session
	public static void loadALIForZone(HttpSession session, String zoneName) {
		// Starts empty; on the new-zone path this empty array is what ends up in the alistring
		// attribute.
		String[] aliData = new String[0];
		IntradoZoneParams v = new IntradoZoneParams();
		Boolean newALI = new Boolean(false);
		_tracer.debug("Inside IntradoERLManager.loadALIForZone(): Zone "
				+ zoneName);

		boolean offPrem = false;
		String isOffPrem = "";
		try {
			isOffPrem = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
		}

		if (isOffPrem.equals("true")) {
			offPrem = true;
		}
		// A non-empty loadfromsession attribute means the form is being redisplayed: the ALI bean
		// is rebuilt from the session's alistring array, and nothing is read from the zone manager
		// or written to the other attributes.
		String fromSession = (String) session.getAttribute("loadfromsession");
		if (fromSession == null)
			fromSession = "";
		_tracer.debug("fromsession " + fromSession);
		if (!fromSession.equals("")) {
			aliData = (String[]) session.getAttribute("alistring");
			_tracer.debug("ALI Data From Session is " + aliData);
			if (aliData != null)
				v = arrangeFields(aliData);
			session.setAttribute("aliforthiszone", v);
		} else if (!zoneName.trim().equals("")) {
			try {
				IntradoZone zone = null;
				synchronized(_zoneMgrLock)
				{
					// The off-premises flag picks the lookup; a non-blank zone name is needed to
					// reach this branch.
					if (offPrem) {
						zone = E911ZoneManager.instance()
								.getCompleteOffPremisesIntradoZone(zoneName,
										false);
					} else {
						zone = E911ZoneManager.instance()
								.getCompleteIntradoZone(zoneName, false);
					}
				}	
				try {
					aliData = zone.getALIInfo();
					v = arrangeFields(aliData);
				} catch (E911AdminException ex) {
					// An unreadable ALI block leaves one empty entry and a blank bean.
					aliData = new String[1];
					aliData[0] = "";
					v = new IntradoZoneParams();

					_tracer
							.info("Failed to get Intrado Zone  parameter (ALI params)  :"
									+ ex.getMessage());
				}
			} catch (E911AdminException ex) {
				// If the zone lookup fails, the session still receives the blank bean and the
				// empty starting array.
				_tracer.error("Failed to get Intrado Zone node :"
						+ ex.getMessage());
			}
			session.setAttribute("aliforthiszone", v);
			// oldaliforthiszone refers to the same bean object as aliforthiszone, not to a copy.
			session.setAttribute("oldaliforthiszone", v);
			session.setAttribute("ali", aliData);
			session.setAttribute("alistring", aliData);
			newALI = new Boolean(false);
		} else {
			// no zone name: empty ALI for a new zone
			session.setAttribute("aliforthiszone", new IntradoZoneParams());
			// A blank name means a new zone: the bean is blank, alistring gets the empty array,
			// ali gets a Vector of 29 empty strings, and isNew is true.
			session.setAttribute("alistring", aliData);
			Vector aliv = new Vector();
			for(int i = 0; i < 29; i++){
				aliv.addElement("");
			}
			session.setAttribute("ali", aliv);
			newALI = new Boolean(true);
		}
		// isNew is true only on the new-zone path; the redisplay and edit paths store false.
		session.setAttribute("isNew", newALI);
	}

  public static void loadZoneData(HttpSession session) {
    IntradoZoneParams zoneData = new IntradoZoneParams();
    String[] aniRoutePaternMappingList = new String[0];
    String[] securityList = new String[0];
    IntradoZone zone = null;
    Boolean zoneDeleted = new Boolean(false);
    Boolean newZone = new Boolean(false);

    String los = "";
    // The zone being edited comes from selectedzone; null is treated as a blank name, which is the
    // new-zone case.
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

    // A non-empty loadzonefromsession reuses the bean the form already stored under zone, with no
    // read from the zone manager.
    if (!fromSession.equals("")) {
      zoneData = (IntradoZoneParams)session.getAttribute("zone");
    } else {
      if (!zoneName.trim().equals("")) { //edit
        // Clearing both reload flags makes later loadZoneData and loadALIForZone calls in this
        // session read the stored zone instead of form state.
        session.setAttribute("loadfromsession", "");
        session.setAttribute("loadzonefromsession", "");
        String erlType = "";
        try {
          // The stored ERL type selects the lookup; if it cannot be read it stays empty, which
          // falls into the unknown-type branch below.
          erlType = E911ZoneManager.instance().getERLType(zoneName);
          _tracer.info(
            "Inside IntradoERLManager.loadZoneData, erlType -->" + erlType);
        } catch (E911AdminException e) {
          _tracer.error("Error in fetching zonetype");
          e.printStackTrace();
        }
        try {
          synchronized (_zoneMgrLock) {
            // The Off-Premises string selects the off-premises lookup and the only other accepted
            // string the regular lookup, both compared ignoring case; anything else throws and is
            // reported through zonedeletestatus.
            if (erlType.trim().equalsIgnoreCase("Off-Premises ERL")) {
              zone =
                E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(
                  zoneName, false);
            } else if (erlType.trim().equalsIgnoreCase("Intrado ERL")) {
              zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName
                , false);
            } else {
              throw new E911AdminException("Unknown ERL type for zone " + zoneName);
            }
          }
          try {
            // Each field is read on its own; a failed read logs and leaves the field at its
            // default, or an empty array for the two lists.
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
            // A null or empty copy attribute loads the stored level of service, copy=true resets
            // it to No Coverage, and any other value leaves the field untouched.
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
          // firstzonedata keeps the values as loaded, including the copy adjustment to level of
          // service.
          session.setAttribute("firstzonedata", zoneData);
        } catch (E911AdminException ex) {
          _tracer.error("Failed to get Intrado zone node :" + ex.getMessage());
          // Any lookup failure, including an unknown ERL type, sets zonedeletestatus to true.
          zoneDeleted = new Boolean(true);
        }
      } else { //new zone
        // A new zone starts with one single-space entry in each list; securityList[0] is filled
        // after the array is placed in the bean, which works because the bean holds that same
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
    // Security data is loaded into the session on every path, before the zone attributes are
    // stored.
    E911AdminModel.loadInitSecurityData(session);
    session.setAttribute("zone", zoneData);
    session.setAttribute("isnew", newZone);
    session.setAttribute("selectedzone", zoneName);
    session.setAttribute("zonedeletestatus", zoneDeleted);
  }

  public static void updateZoneData(HttpSession session) {
     boolean isOffPrem = false;
     String isOffPremERL = "";
     // A missing flag means a regular zone, as in the other methods; the error goes to standard
     // output here instead of the tracer.
     try {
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

    // The new values combine the ALI strings from alistring, parsed by arrangeFields, with the
    // non-ALI fields of the zone bean. zone, alistring and oldzoneparams must already be in the
    // session.
    zoneData = (IntradoZoneParams)session.getAttribute("zone");
    String[] aliData = (String[])session.getAttribute("alistring");
    IntradoZoneParams newzp = arrangeFields(aliData);
    newzp.databaseProvider = zoneData.databaseProvider;
    newzp.zoneNotes = zoneData.zoneNotes;

    newzp.aniSettings = zoneData.aniSettings;
    newzp.securitySettings = zoneData.securitySettings;
    newzp.timeZone = zoneData.timeZone;
    IntradoZoneParams oldzp =
      (IntradoZoneParams)session.getAttribute("oldzoneparams");
    // A changed customer code later moves an already exported zone to state 9 and records the old
    // code in its attributes.
    if (!oldzp.customerCode.equals(newzp.customerCode)) {
      custCodeChanged = true;
    }

    String auditTrail = "";
    String updateChanges = "";
    try {
      // The change list comes from getUpdateChangeforZone using message texts from the properties
      // file; if that fails both strings stay empty, and no audit entry is written.
      AppProperties appProperties =
        AppProperties.loadProperties("/etc/E911Messages.properties");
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
      // findDeltaALI, called just above, compares the old and new RP--ANI lists and leaves its
      // results in the addedanis and removedanis session attributes read here.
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
	      // The fetched zone is overwritten field by field; a failed setter is logged and the rest
	      // continue, as in saveZoneData.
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
	        // State rules: a zone in state 0 has never been exported and stays 0 (newErl); a zone
	        // in state 9 stays 9; any other state becomes 2. A customer code change on an exported
	        // zone then sets 9, so state 1 with a new code goes to 2 and then 9.
	        if (zone.getZoneState() == INSERTED_NOT_PROCESSED) {
	          newErl = true;
	        }
	
	        if (zone.getZoneState() != INSERTED_NOT_PROCESSED &&
	            zone.getZoneState() != CUSTOMER_CODE_CHANGED) {
	          zone.setZoneState(UPDATED_NOT_PROCESSED);
	        }
	        if (custCodeChanged & !newErl) {
	          zone.setZoneState(CUSTOMER_CODE_CHANGED);
	        }
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to write Intrado zone status parameter :" + ex.getMessage());
	      }
	
	      try {
	              zoneAttr = zone.getZoneAttributes();
	              // Pads the attributes to three slots and puts the OldCustomerCode tag in the
	              // third. Empty first and second slots get empty AddedANIs and RemovedANIs tags.
	              if (zoneAttr.length < 3) { //stores old cust code
	                String[] newzoneAttributes = new String[3];
	                System.arraycopy(zoneAttr, 0, newzoneAttributes, 0,
	                                 zoneAttr.length);
	                if (newzoneAttributes[0] == null) {
	                  newzoneAttributes[0] = "AddedANIs=";
	                }
	                if (newzoneAttributes[1] == null) {
	                  newzoneAttributes[1] = "RemovedANIs=";
	                }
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
	        // When the read fails, zoneAttr still holds the empty starting array, so a fresh set
	        // of three empty tags is written.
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
	              // The tag values accumulate across edits until the next export clears them:
	              // AddedANIs=4085551000 plus a newly added 4085551001 becomes
	              // AddedANIs=4085551000;4085551001. Zones still in state 0 keep their tags
	              // unchanged, since export sends their whole ANI list as inserts.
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
	                    // The vector is reset between tags so the removed list does not start from
	                    // the added one.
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
	                    // An old customer code already recorded is kept, so after several changes
	                    // the stored code is the one from before the first change. Only when none
	                    // is recorded and the code changed on an exported zone is the code from
	                    // oldzoneparams stored.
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
	              // The edited array is written back; if reading the tags failed, the array read
	              // earlier is written instead.
	              zone.setZoneAttributes(zoneAttr);
	      } catch (E911AdminException ex) {
	        _tracer.warning(
	          "Failed to Set Intrado zone parameters  (Zone Attributes):" +
			  ex.getMessage());
	      }
	      
	      
	      // The ERL type is set again from the session flag on every update.
	      if(isOffPrem)
	    	  zone.setERLType("Off-Premises ERL");
	      else
	    	  zone.setERLType("Intrado ERL");
    } catch (E911AdminException ex) {
      // A lookup or ERL type failure ends the update with UpdateFailed before anything is saved.
      _tracer.error("Failed to get Intrado zone node :" + ex.getMessage());
      session.setAttribute("action-status", "UpdateFailed");
      return; //unrecoverable error
    }

    // Save the Zone
    try {
      synchronized (_zoneMgrLock) {

        // An audit entry is written only when at least one compared field changed.
        if(!updateChanges.equals(""))
        try{

			E911AdminModel.addIntradoERLAuditTrail(zoneData.zoneName,
                             auditTrail);
		}catch(E911AdminException ex){
			_tracer.warning(
			 "Failed to Write Intrado ERL Audit Trail: "+
			 ex.getMessage());
		}
       
        // The zone is saved before its ELIN rows change; off-premises zones have none. If the ELIN
        // update throws, the zone is already saved but action-status becomes UpdateFailed and no
        // event is sent.
        E911ZoneManager.instance().saveZoneDetails(zone);
        if(!isOffPrem)
        	updateIntradoELINDetails(zone, addedAnis, removedAnis);
      }
      _tracer.debug("Saved ERL");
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
        // Updated is stored first and replaced by the runtime's status string, or by
        // ConnectionFailed, when notification does not succeed.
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


  public static void loadRemoteZoneData(HttpSession session, String zoneName) {
    _tracer.debug("Inside IntradoERLManager.loadRemoteZoneData()");
    IntradoZoneParams zoneParams = new IntradoZoneParams();

    if (zoneName != null) {
      // Finds the zone's row in the zonedata session Vector; its first four columns are name,
      // notes, RP--ANI string and security string. Only these four fields are filled, and a null
      // name leaves the zone attribute untouched.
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

    /**
     * Builds a params bean from TAG=value strings; tags not listed below are ignored, and a tag
     * that appears twice keeps its last value.
     */
    public static IntradoZoneParams arrangeFields(String[] s) {
        String tag = "";
        String value = "";
        IntradoZoneParams z= new IntradoZoneParams();
        // each entry is a "TAG=value" pair
        for(int i=0;i<s.length;i++){
            // StringTokenizer merges adjacent '=' signs and ends each token at the next one, so
            // CMT=a=b gives the value a, while NAM= has no second token and gives an empty value.
            StringTokenizer st = new StringTokenizer(s[i], "=");
            if (st.hasMoreTokens()) {
                tag=st.nextToken();
            }
            if (st.hasMoreTokens()) {
                value=st.nextToken();
            }
            // NPN fills npa and NPA fills mainNPA; the two tags feed separate fields.
            if (tag.equals("NPN")){
                z.npa=value;
            } 
            if(tag.equals("CTN")){
                z.callingNumber=value;
            }
            if(tag.equals("HNO")){
                z.houseNumber = value;
            }
            if(tag.equals("HNS")){
                z.houseNumberSuffix=value;
            }
            if(tag.equals("STN")){
                z.streetName=value;
            }
            if(tag.equals("PRD")){
                z.prefixDirectional=value;
            }
            if(tag.equals("STS")){
                z.streetSuffix=value;
            }
            if(tag.equals("POS")){
                z.postDirectional=value;
            }
            if(tag.equals("MCN")){
                z.communityName=value;
            }
            if(tag.equals("STA")){
                z.state=value;
            }
            if(tag.equals("NPA")){
                z.mainNPA=value;
            }
            if(tag.equals("NAM")){
                z.customerName=value;
            }
            if(tag.equals("CLS")){
                z.classofService=value;
            }
            if(tag.equals("TYS")){
                z.typeofService=value;
            }
            if(tag.equals("EXC")){
                z.exchange=value;
            }
            if(tag.equals("MTN")){
                z.mainTNo=value;
            }
            if(tag.equals("ORD")){
                z.orderNo=value;
            }
            if(tag.equals("CPD")){
                z.completionDate=value;
            }
            if(tag.equals("COI")){
                z.countyID=value;
            }
            if(tag.equals("CPF")){
                z.companyID=value;
            }
            if(tag.equals("ZIP")){
                z.zipCode=value;
            }
            if(tag.equals("ZP4")){
                z.zipCodeExt=value;
            }
            if(tag.equals("CUS")){
                z.customerCode=value;
            }
            if(tag.equals("CMT")){
                z.comments=value;
            }
            if(tag.equals("LON")){
                z.longitude=value;
            }
            if(tag.equals("LAT")){
                z.latitude=value;
            }
            if(tag.equals("ELV")){
                z.elevation=value;
            }
            if(tag.equals("TAR")){
                z.tarCode=value;
            }
            if(tag.equals("LOC")){
                z.location=value;
            }
            if(tag.equals("RVD")){
                z.providerReserved=value;
            }           
            // Reset so an entry without a value cannot inherit the previous entry's tag or value.
            tag = "";
            value = "";
        }
        return z;
    }

    /**
     * Builds the AboutChange text by appending one message from the properties for each field
     * whose trimmed old and new values differ; messages are joined with no separator, and an empty
     * result means nothing changed.
     */
    public static String getUpdateChangeforZone(IntradoZoneParams oldOne, IntradoZoneParams newOne, AppProperties app){
        String updateChanges = new String(); 
        _tracer = E911AdminModel.getTracer();
        try{
            // Every compared field must be non-null; a null value throws, the catch at the end
            // prints it, and the messages built up to that point are returned.
            if (oldOne.zoneNotes.trim().equals(newOne.zoneNotes.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZONENOTES");
            }
            // handle a time zone that was removed, changed, or newly selected
            if (oldOne.timeZone != null && !oldOne.timeZone.isEmpty()){
              // Time zone cases: old set and new null, empty or ---Not Selected--- gives the
              // removed message with the old value; both set but different gives from/to text; old
              // unset and new set gives the insert message. For example, old UTC and new ---Not
              // Selected--- gives the removed message followed by 'UTC'.
              if (newOne.timeZone == null  ||  ((newOne.timeZone != null && newOne.timeZone.isEmpty())||"---Not Selected---".equals(newOne.timeZone)) ) {
                  updateChanges=updateChanges+app.getString("_E911_CHANGED_TIMEZONE_REMOVED")
                        +"  '"+oldOne.timeZone.trim()+"'" ;
              } else if( !oldOne.timeZone.trim().equals(newOne.timeZone.trim()) ) {
                updateChanges=updateChanges + app.getString("_E911_CHANGED_TIMEZONE") 
                        +" from '"+ oldOne.timeZone + "' to '"+newOne.timeZone.trim() +"'";
              }
            } else if (newOne.timeZone != null && !newOne.timeZone.isEmpty()  && !"---Not Selected---".equals(newOne.timeZone) ){
              updateChanges=updateChanges + app.getString("_E911_CHANGED_TIMEZONE_INSERT") 
                  +" '"+ newOne.timeZone.trim() + "'";
            }
            
            if (oldOne.houseNumber.trim().equals(newOne.houseNumber.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_HOUSENUMBER");
            }
            if (oldOne.houseNumberSuffix.trim().equals(newOne.houseNumberSuffix.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_HOUSENUMBERSUFFIX");
            }
            if (oldOne.streetName.trim().equals(newOne.streetName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STREETNAME");
            }
            if (oldOne.prefixDirectional.trim().equals(newOne.prefixDirectional.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_PD");
            }
            if (oldOne.streetSuffix.trim().equals(newOne.streetSuffix.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STREETSUFFIX");
            }
            if (oldOne.postDirectional.trim().equals(newOne.postDirectional.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_POSD");
            }

            if (oldOne.mainNPA.trim().equals(newOne.mainNPA.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_MAINNPA");
            }
            if (oldOne.customerName.trim().equals(newOne.customerName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CUSTOMERNAME");
            }
            if (oldOne.classofService.trim().equals(newOne.classofService.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CLASSOFSERVICE");
            }
            if (oldOne.typeofService.trim().equals(newOne.typeofService.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_TYPEOFSERVICE");
            }
            if (oldOne.exchange.trim().equals(newOne.exchange.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_EXCHANGE");
            }
            if (oldOne.mainTNo.trim().equals(newOne.mainTNo.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_MAINTNO");
            }
            if (oldOne.orderNo.trim().equals(newOne.orderNo.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ORDERNO");
            }

            if (oldOne.companyID.trim().equals(newOne.companyID.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMPANYID");
            }

            if (oldOne.customerCode.trim().equals(newOne.customerCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CUSTOMERCODE");
            }
            if (oldOne.comments.trim().equals(newOne.comments.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMMENTS");
            }
            if (oldOne.longitude.trim().equals(newOne.longitude.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LONGITUDE");
            }
            if (oldOne.latitude.trim().equals(newOne.latitude.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LATITUDE");
            }
            if (oldOne.elevation.trim().equals(newOne.elevation.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ELEVATION");
            }
            if (oldOne.communityName.trim().equals(newOne.communityName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMMUNITYNAME");
            }
            if (oldOne.state.trim().equals(newOne.state.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STATE");
            }
            if (oldOne.countyID.trim().equals(newOne.countyID.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COUNTYID");
            }
            if (oldOne.zipCode.trim().equals(newOne.zipCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZIP");
            }
            if (oldOne.zipCodeExt.trim().equals(newOne.zipCodeExt.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZIP_EXT");
            }
            if (oldOne.tarCode.trim().equals(newOne.tarCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_TAR");
            }
            if (oldOne.location.trim().equals(newOne.location.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LOC");
            }
            if (oldOne.providerReserved.trim().equals(newOne.providerReserved.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_RVD");
            }
            
            if (oldOne.aniSettings != null){  // more entries: added; fewer: removed; same count: compare entries
                // Counts are compared first, so a list that grows reports only an addition even if
                // entries were also replaced; the new list must be non-null here.
                if(oldOne.aniSettings.length <newOne.aniSettings.length){
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_ADDED");
                }else if(oldOne.aniSettings.length <=newOne.aniSettings.length){
                    // The loop asks whether every new entry already existed. With equal counts,
                    // any entry not seen before reports a single update.
                    Vector newV=E911HandleUtil.convertStringArraytoVector(newOne.aniSettings);
                    Vector oldV=E911HandleUtil.convertStringArraytoVector(oldOne.aniSettings);
                    for (int i=0;i<newV.size();i++){
                        if(oldV.contains(newV.elementAt(i))==false){
                            updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_UPDATED");
                            break;
                        }
                    }
                }else{
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_REMOVED");
                }
            }
            
            if (oldOne.securitySettings != null){  // more entries: added; fewer: removed; same count: compare entries
                if(oldOne.securitySettings.length <newOne.securitySettings.length){
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_ADDED");

                }else if(oldOne.securitySettings.length <=newOne.securitySettings.length){
                    Vector newV=E911HandleUtil.convertStringArraytoVector(newOne.securitySettings);
                    Vector oldV=E911HandleUtil.convertStringArraytoVector(oldOne.securitySettings);
                    for (int i=0;i<newV.size();i++){
                        if(oldV.contains(newV.elementAt(i))==false){
                            updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_UPDATED");;
                            // Returning here has the same effect as breaking out, since this is
                            // the last comparison.
                            return updateChanges;
                        }
                    }
                }else{
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_REMOVED");
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return updateChanges;
    }
    /**
     * Fills allzoneinfo with one row per zone matching the session's search string and parameters,
     * for the ERL type named by erlType.
     */
    public static void loadSearchedZoneInfo(HttpSession session, String erlType) {

        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();

        _tracer.debug("Inside IntradoERLManager.loadAllZoneInfo()");

        String[] aniRoutePaternMappingList = new String[1] ;

        String[] securityList = new String[1] ;
        Hashtable h = new Hashtable();

        Boolean readStatus = new Boolean(false);
        // The search string and its parameter list come from the session and are passed unchanged
        // to the zone manager.
        String ss = (String) session.getAttribute("searchstring");
        Vector erlList = new Vector();
        ArrayList paramList = (ArrayList) session.getAttribute("searchstringParam");
        try {
            synchronized (_zoneMgrLock) {
                // Any other erlType leaves the list empty, which produces an empty table with
                // readstatus false.
                if (erlType.equals("Off-Premises ERL")) {
                    erlList = E911ZoneManager.instance().getOffPremisesERLList(ss, paramList);
                } else if (erlType.equals("Intrado ERL")) {
                    erlList = E911ZoneManager.instance().getIntradoERLList(ss, paramList);
                }
            }

        } catch ( E911AdminException ex) {
            _tracer.error( "Failed to refresh Intrado Zone parameters :" + ex.getMessage());
            // readstatus true signals that the search failed; allzoneinfo is left as it was.
            readStatus = new Boolean(true);
            session.setAttribute("readstatus", readStatus);
            return;
        }

        session.setAttribute("readstatus", readStatus);
        
        try {
            Enumeration zoneList = erlList.elements();
            while(zoneList.hasMoreElements()) {
                try {
                    IntradoZone zone = (IntradoZone) zoneList.nextElement();
                    // an unreadable zone node is reported by the outer handler
                    zone.getZoneName();
            
                    try {
                        zoneData.addElement(zone.getZoneName());
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Intrado Zone parameters (zone Name) :" + ex.getMessage());
                        zoneData.addElement("");
                    }
                    try {
                        zoneData.addElement(zone.getZoneNotes());
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Zone parameters (zone notes):" + ex.getMessage());
                        zoneData.addElement(" ");
                    }
                    try {
                        aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
                        String s1=E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList,";");
                        zoneData.addElement(s1);
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Intrado Zone parameters (aniRoutePaternMappingList):" + ex.getMessage());
                        zoneData.addElement(" ");
                    }
                    try {
                        securityList = zone.getSecurityList();
                        String s2=E911HandleUtil.convertStringArraytoString(securityList,";");
                        zoneData.addElement(s2);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                        zoneData.addElement(" ");
                    }
                    // pad the remaining columns with blanks
                    for ( int i=0; i<25; i++ ) {
                        zoneData.addElement(" ");
                    }
                    try {
                        // The four leading columns are followed by 25 blanks, giving 29 columns;
                        // indexes 6, 10 and 11 are then overwritten with the zone's street,
                        // community and state name.
                        zoneData.setElementAt(zone.getZoneStreet(),6);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }    
                    try {
                        zoneData.setElementAt(zone.getZoneCommunity(),10);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }          
                    try {
                        zoneData.setElementAt(zone.getZoneStateName(),11);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }
                    
                    
                } catch ( E911AdminException ex) {
                    _tracer.error("Failed to get Intrado Zone Node :"+ex.getMessage());
                }
                // The row is added even when the outer catch fired partway, so a zone that failed
                // appears with the columns read before the failure.
                allZoneData.addElement(zoneData);
                zoneData = new Vector();
            }
        } catch (Exception ex) {
            _tracer.error( "Failed to get Intrado Zone list :" + ex.getMessage());
        }

        session.setAttribute("allzoneinfo", allZoneData);
        // deletionflag is always set to an empty table here.
        session.setAttribute("deletionflag", h);
        String actionStatus = (String) session.getAttribute("action-status");
        // A missing or empty action-status becomes Ready; a status left by an earlier action is
        // kept for the page.
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);

    }
    /**
     * Reports whether a number is already used as an ELIN in any zone's RP--ANI entries, comparing
     * ignoring case.
     */
    public static boolean isIntradoANI(String did){
        Hashtable rpANITable=null;
        try{
            synchronized (_zoneMgrLock) {
                rpANITable=E911ZoneManager.instance().getAllANIRtPtnsConfigured();
            }
            Enumeration values = rpANITable.elements();
            while (values.hasMoreElements()) {
                Vector rpAniList = (Vector)values.nextElement();
                _tracer.debug("RP-ANI List from E911ZoneManager");
                _tracer.debug(rpAniList);
                for(int i=0; i < rpAniList.size(); i++){
                    String rpAni = (String)rpAniList.get(i);
                    String elin = E911HandleUtil.getAnifromRoutePattern(rpAni);
                    if(did.equalsIgnoreCase(elin)) {
                        return true;
                    }
                }
            }
        }catch (E911AdminException ex) {
            // A failed lookup returns true, so the number is treated as in use rather than free.
            _tracer.error("Failed to get ANI list for Checking Duplicates " + ex.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Checks for ANIs/RPs that may already be confgured in other ZONES
     */
    public static Hashtable checkForDuplicateRPsorANIs(String[] rpAniList, String zoneName) {
        // Result keys: RP holds the first new route pattern already used by another zone and ANI
        // the first new ANI already used; an empty table means no clash.
        Vector suspectsList = new Vector();
        Hashtable rpANITable = new Hashtable();
        Vector newAniList = new Vector();
        Vector newRPList = new Vector();
        Vector aniList = new Vector();
        Vector rpList = new Vector();
        Hashtable result = new Hashtable();
        String rpANIString = "";

        try {

            synchronized (_zoneMgrLock) {
                rpANITable = E911ZoneManager.instance().getAllANIRtPtnsConfigured();
            }

            Enumeration keys = rpANITable.keys();
            String erl = "";
            Vector v = null;
            while (keys.hasMoreElements()) {
                erl = (String) keys.nextElement();

                // Filter out the current ERL
                if (!erl.equals(zoneName)) {
                    // Entries of the zone being edited are excluded by exact name, so keeping its
                    // own RPs and ANIs is not a clash.
                    v = (Vector) rpANITable.get(erl);
                    if (v != null) {
                        for (int k = 0; k < v.size(); k++) {
                            suspectsList.addElement(v.elementAt(k));
                        }
                    }
                }
            }
            // With no other zone configured nothing can clash.
            if (suspectsList.isEmpty()) {
                return result;
            }
            _tracer.info("Suspect List is " + suspectsList);

            String aniStr = null;
            String rpStr = null;
            for (int i = 0; i < suspectsList.size(); i++) {
                // Each entry is split into its ANI and RP parts; empty parts, such as the ANI of
                // an off-premises entry, are left out.
                rpANIString = (String) suspectsList.elementAt(i);

                // Separate out the ANIs into one list and RPs into another

                aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
                if ((aniStr != null) && (!aniStr.trim().equals(""))) {
                    aniList.addElement(aniStr);
                } else {
                    _tracer.info("ANI is empty... possibly Off-Premises ERL");
                }
                rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
                if ((rpStr != null) && (!rpStr.trim().equals(""))) {
                    rpList.addElement(rpStr);
                } else {
                    _tracer.info("RP string is empty... ");
                }
            }

            _tracer.info("ANI_LIST " + aniList);
            _tracer.info("RP_LIST " + rpList);

            for (int i = 0; i < rpAniList.length; i++) {
                rpANIString = rpAniList[i];
                _tracer.debug("rpANIString :" + rpANIString);

                aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
                if ((aniStr != null) && (!aniStr.trim().equals(""))) {
                    newAniList.addElement(aniStr);
                } else {
                    _tracer.info("ANI is empty... possibly Off-Premises ERL");
                }
                rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
                if ((rpStr != null) && (!rpStr.trim().equals(""))) {
                    newRPList.addElement(rpStr);
                } else {
                    _tracer.info("RP string is empty... ");
                }
            }

            _tracer.info("NEW_ANI_LIST " + newAniList);
            _tracer.info("NEW_RP_LIST " + newRPList);

            for (int i = 0; i < newRPList.size(); i++) {
                if (rpList.contains(newRPList.elementAt(i))) {
                    result.put("RP", newRPList.elementAt(i));
                    break;
                }
            }

            for (int i = 0; i < newAniList.size(); i++) {
                // Only the new ANI passes through stringFilter before the lookup; stored ANIs are
                // compared as stored.
                if (aniList.contains(E911HandleUtil.stringFilter((String) newAniList.elementAt(i)))) {
                    result.put("ANI", newAniList.elementAt(i));
                    break;
                }
            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get ANI RP LIST for Checking Duplicates " + ex.getMessage());
        }
        return result;
    }

    public static Hashtable checkForDupRpInZone(String[] rpAniList, String zoneName) {

        // This is for the Rp's configured in the zone.

        _tracer.info("Inside CheckForDupRpInZone");

        Vector suspectsList = new Vector();
        Hashtable result = new Hashtable();
        String rpString = "";
        String rpANIString = "";

        try {
            for (int i = 0; i < rpAniList.length; i++) {

                rpANIString = rpAniList[i];
                _tracer.debug("rpANIString :" + rpANIString);

                // StringTokenizer treats each '-' as a delimiter, so the first token is the text
                // before the first '-': 9111--4085551000 gives 9111.
                StringTokenizer st = new StringTokenizer(rpANIString, "--");

                if (st.hasMoreTokens()) {
                    suspectsList.addElement(st.nextToken());
                }
            }

            if (suspectsList.isEmpty()) {
                return result;
            }
            _tracer.info("Suspect List is " + suspectsList);

            // Each pass takes the first RP off the list and looks for it among the rest
            for (int j = 0; j < suspectsList.size(); j++) {
                rpString = (String) suspectsList.elementAt(j);
                _tracer.info("Comparing this RP with the rest" + rpString);
                // Removing the current element and stepping j back keeps j at 0, so each pass
                // takes the head of the list and searches the rest. For 9111, 9112, 9111 the first
                // pass finds 9111 again and stores it under RPinZone.
                suspectsList.removeElementAt(j);
                j--;
                if (suspectsList.contains(rpString)) {
                    result.put("RPinZone", rpString); // Duplicate is found
                    _tracer.info("RSM::duplicate element found" + rpString);
                    break;
                }
            }

        } catch (Exception ex) {
            // Any exception is printed and whatever was found so far is returned.
            _tracer.info("Exception while checking for dupRPs");
            ex.printStackTrace();
        }

        return result;

    }

    public static void loadRemoteALIForZone(HttpSession session, String zoneName) {
        IntradoZoneParams zoneParams = new IntradoZoneParams();
        Vector v = new Vector();
        _tracer.debug("Inside IntradoERLManager.loadRemoteALIForZone()");
        if (zoneName != null) {
            Vector zoneData = E911HandleUtil.getRecord(zoneName, (Vector) session.getAttribute("zonedata"));

            _tracer.info("Data for Remote Intrado Zone is " + zoneData);
            // Columns from index 4 on are the ALI values, passed to setParams in their stored
            // order; isNew is always false on this path.
            for (int i = 4; i < zoneData.size(); i++) {
                v.addElement(zoneData.elementAt(i));
            }
            zoneParams.setParams(v);
            session.setAttribute("aliforthiszone", zoneParams);
        }
        Boolean newALI = new Boolean(false);
        session.setAttribute("isNew", newALI);

    }

    /**
     * Retrieves the ERL node for the given Zone Name and returns its data in an <code>
     * IntradoZoneParams </code> bean. Then the bean is placed in httpSession attribute "zonealiData"
     * 
     * @param session
     */
    public static void loadZoneandALIData(HttpSession session) {

        IntradoZoneParams zoneData = new IntradoZoneParams();
        IntradoZone zone = null; // get ERL node
        String[] aliData = new String[0];
        String zoneName = (String) session.getAttribute("selectedzone");
        _tracer.debug("inside E911AdminModel.loadZoneandALIData()");
        _tracer.debug("Selected Zone is " + zoneName);
        if (zoneName == null) {
            zoneName = "";
        }
        if (!zoneName.trim().equals("")) {
            try {
                synchronized (_zoneMgrLock) {
                    // Always uses the regular lookup; doImportInBulk calls the off-premises
                    // variant below for off-premises zones.
                    zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName, false);
                }
                try {
                    aliData = zone.getALIInfo();
                    // The ALI strings are parsed by the utility parser, not by arrangeFields in
                    // this class, and the returned bean replaces the blank one.
                    zoneData = E911HandleUtil.arrangeIntradoFields(aliData);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to get Zone  parameter (ALI params)  :" + ex.getMessage());
                }

                try {
                    zoneData.zoneName = zone.getZoneName();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
                }

                try {
                    zoneData.zoneNotes = zone.getZoneNotes();
                    // Notes and time zone share one try, so a failed notes read also skips the
                    // time zone.
                    zoneData.timeZone = zone.getTimeZone();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Notes/Time Zone):" + ex.getMessage());
                }

                try {
                    zoneData.aniSettings = zone.getANIRoutePaternMappingList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
                }

                try {
                    zoneData.securitySettings = zone.getSecurityList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
                }

            } catch (E911AdminException ex) {
                _tracer.error("Failed to get zone node :" + ex.getMessage());
            }
        }
        // The bean is stored even when the lookup failed or no zone was selected, carrying
        // whatever was read.
        session.setAttribute("zonealiData", zoneData);
    }

    /**
     * This function gets the CompleteOffPremisesIntradoZone from the zone manager and loads all the attributes only. No ALI
     * Infoormation is Loaded for OFF-PREMISES
     * 
     * @param session
     */

    public static void loadOffPremisesZoneandALIData(HttpSession session) {

        IntradoZoneParams zoneData = new IntradoZoneParams();
        IntradoZone zone = null; // get ERL node
        // Same as loadZoneandALIData but with the off-premises lookup and without ALI data or time
        // zone.
        String zoneName = (String) session.getAttribute("selectedzone");
        _tracer.debug("inside E911AdminModel.loadOffPremisesZoneandALIData()");
        _tracer.debug("Selected OffPremises is " + zoneName);
        if (zoneName == null) {
            zoneName = "";
        }

        if (!zoneName.trim().equals("")) {
            try {
                synchronized (_zoneMgrLock) {
                    zone = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zoneName, false);
                }

                try {
                    zoneData.zoneName = zone.getZoneName();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
                }

                try {
                    zoneData.zoneNotes = zone.getZoneNotes();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Zone Notes):" + ex.getMessage());
                }

                try {
                    zoneData.aniSettings = zone.getANIRoutePaternMappingList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
                }

                try {
                    zoneData.securitySettings = zone.getSecurityList();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
                }

            } catch (E911AdminException ex) {
                _tracer.error("Failed to get zone node :" + ex.getMessage());
            }
        }
        session.setAttribute("zonealiData", zoneData);
    }

    /**
     * Imports ERL records from the uploaded CSV file or the parsed XML data in the session,
     * validates each record and saves the valid ones as zones.
     */
    public static boolean doImportInBulk(HttpSession session, String erltype) {
        // Returns false only when the ERL associations cannot be read or the CSV file cannot be
        // opened; otherwise it returns true and reports counts and messages through the session,
        // however many records failed.
        _tracer.info("Inside IntadoERLManager.doImportInBulk()");
        String loginName = (String) session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        StringBuffer auditTrail = new StringBuffer();
        AppProperties _appProperties = new AppProperties();
        try {
            // Message texts come from the properties file; if loading fails the empty properties
            // object is used.
            _appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
        } catch (Exception ex) {
            _tracer.info("Cannot Open E911Messages.Properties file" + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        String logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");

        // Check cpmn flag
        boolean cpmnFlag = false;
        try {
            // When this flag is true the duplicate route-pattern check below is skipped.
            cpmnFlag = E911ServerGroupParameters.instance().getCpmnEnable();
        } catch (E911AdminException ex) {
            _tracer.info("Could not get CPM flag!!!");
            _tracer.error(_tracer.getStackTrace(ex));
        }

        //Get exclusive lock
        synchronized (_zoneMgrLock) {
            //Load the zones
            E911AdminModel.loadInitZoneData(session);
            // The whole import, including file reading and the runtime event, runs with
            // _zoneMgrLock held. lowerZoneNames maps each lowercased existing name to its stored
            // spelling for case-insensitive matching.
            Vector e911Zones = (Vector) session.getAttribute("e911zones");
            _tracer.debug(" e911Zones is :: " + e911Zones);
            Hashtable lowerZoneNames = new Hashtable();
            Enumeration en = e911Zones.elements();

            while (en.hasMoreElements()) {
                String str = (String) en.nextElement();
                lowerZoneNames.put(str.toLowerCase(), str);
            }

            HashSet normalERLAssociations = new HashSet();
            HashSet testERLAssociations = new HashSet();

            // Find all the normal and testERL associations
            try {
                // Zones with VHMPhones associations count as test-ERL associations; SwitchPort,
                // IPSubnet, Unlocated and Manual associations count as normal ones. Any failure
                // here aborts the import with false before the file is opened.
                Hashtable associationsOfERL = E911AdminModel.findERLListForAssociations();

                testERLAssociations = (HashSet) associationsOfERL.get("VHMPhones");
                normalERLAssociations = (HashSet) associationsOfERL.get("SwitchPort");
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("IPSubnet"));
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("Unlocated"));
                normalERLAssociations.addAll((HashSet) associationsOfERL.get("Manual"));
            } catch (Exception ex) {
                _tracer.error("Failed to get all associations of ERL");
                _tracer.error(_tracer.getStackTrace(ex));

                return false;
            }

            //Load RP's
            E911AdminModel.loadRoutePatternANIHashtablesConfiguredtoZones(session);

            //Hashtable of the RP/ANI pairs imported so far, per zone
            Hashtable rpANIFromFile = new Hashtable();

            // These session tables, filled by the call above, are keyed by zone name and hold each
            // zone's configured ANIs, RPs and RP--ANI pairs; allANI and allRP are their unions
            // over all zones.
            Hashtable aniTable = (Hashtable) session.getAttribute("configuredanitable");
            Hashtable rpTable = (Hashtable) session.getAttribute("configuredrptable");
            Hashtable rpANITable = (Hashtable) session.getAttribute("configuredrpanitable");
            HashSet allANI = new HashSet();
            HashSet allRP = new HashSet();
            en = aniTable.elements();
            while (en.hasMoreElements()) {
                Vector v = (Vector) en.nextElement();
                allANI.addAll(v);
            }

            en = rpTable.elements();
            while (en.hasMoreElements()) {
                Vector v = (Vector) en.nextElement();
                allRP.addAll(v);
            }

            // get the security list
            E911AdminModel.loadInitSecurityData(session);
            // The valid security IDs that a record's SecuritySettings may reference.
            Vector securityIds = (Vector) session.getAttribute("e911security");

            String logString = "";
            // lineNo counts processed records and validRecords counts saved ones; their difference
            // is reported as failed.
            int lineNo = 0;
            int validRecords = 0;
            Vector zoneFields = null;

            // zoneFields fixes the positions of the zone columns for the chosen ERL type.
            if (erltype.equals("Off-Premises ERL")) {
                zoneFields = E911HandleUtil.getOffPremisesZoneFields();
            } else {
                zoneFields = E911HandleUtil.getZoneFields();
            }
            boolean zoneExist = true;
            Vector recordSecurityIds = new Vector();
            boolean failed = false;
            String zoneName = null;
            String timeZone = "";

            boolean isTestERL = false;
            String testERLVal = "";
            String zoneNotes = "";
            String aniRoutePaternMappingList[] = null;
            String securityList[] = null;
            String aliData[] = null;

            boolean isCSV = true;
            String line = "";

            FileInputStream fis = null;
            BufferedReader br = null;
            Vector data = null;
            Enumeration xmlEnum = null;
            Vector fields = new Vector();
            Vector row = new Vector();
            String type = (String) session.getAttribute("format");
            // format=xml reads prepared rows from the xmldata session Vector; any other value
            // reads the uploaded CSV file named by filename in the import directory.
            if (type.equals("xml")) {
                isCSV = false;
            }
            if (isCSV) {

                // Open the uploaded file from the import directory
                try {
                    String fileName = (String) session.getAttribute("filename");
                    String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;

                    fis = new FileInputStream(_importDir + System.getProperty("file.separator") + fileName);
                } catch (Exception e) {
                    _tracer.error("Failed to open the specified File :" + e.getMessage());
                    session.setAttribute("opstatus", "FileOpenFailed");
                    return false;
                }

                try {

                    br = new BufferedReader(new InputStreamReader(fis));
                    try {
                        // The first CSV line is the header; its parsed names become fields, which
                        // validateALIFields uses to find the ALI columns, while the zone columns
                        // are located through zoneFields. XML rows use the standard field list as
                        // header.
                        line = br.readLine();
                    } catch (Exception e) {
                        _tracer.error(e.getMessage());
                    }
                    fields = E911AdminModel.getFields(line);

                } catch (Exception ex) {
                    _tracer.error("Failed to read fields " + ex);
                    _tracer.error(_tracer.getStackTrace(ex));
                }

            } else {
                data = (Vector) session.getAttribute("xmldata");
                xmlEnum = data.elements();
                if (erltype.equals("Off-Premises ERL")) {
                    fields = E911HandleUtil.getOffPremisesZoneFields();
                } else {
                    fields = E911HandleUtil.getZoneFields();
                }
            }


            _tracer.info("Fields " + fields + " isCSV  format " + isCSV + " ERL Type is : " + erltype);
            try {
                while (true) {

                    if (isCSV) {
                        try {
                            line = br.readLine();
                        } catch (Exception e) {
                            _tracer.error("Failed to read line breaking " + e);
                            break;
                        }
                        if (line == null) {
                            break;
                        }
                        // Blank lines are skipped before lineNo is incremented, so they are not
                        // counted as records.
                        if (line.trim().length() == 0) {
                            continue;
                        }

                        row = E911AdminModel.getFields(line);
                    } else {
                        if (!xmlEnum.hasMoreElements()) {
                            break;
                        }
                        row = (Vector) xmlEnum.nextElement();
                    }

                    Vector thisZoneANIs = new Vector();
                    Vector thisZoneRPs = new Vector();
                    Vector newThisZoneANIs = new Vector();
                    Vector newThisZoneRPs = new Vector();

                    // failed collects every validation error of the record, so one record can add
                    // several messages to logString.
                    failed = false;
                    boolean custCodeChanged = false;
                    lineNo++;

                    //Check whether the no of separated fields in the current
                    //	row is equal to or not to the value of zoneFields..
                    if (row.size() < zoneFields.size()) {
                        // Short rows are padded with single spaces up to the expected column
                        // count, so missing trailing columns read as blanks.
                        _tracer.info("Found less number of fields ....adding empty fields in the end ");
                        int diffSize = zoneFields.size() - row.size();
                        for (int k = 0; k < diffSize; k++) {
                            row.addElement(" ");
                        }
                    }
                    //2.. Read zoneName from the ZoneName field of the row
                    zoneName = (String) row.elementAt(zoneFields.indexOf("ZoneName"));
                    // Trim the zone name to remove extra spaces
                    zoneName = zoneName.trim();

                    //3.. Get all the zone validations.

                    // 1. zone name  should not be empty
                    if (zoneName.trim().length() == 0) {
                        // Validation errors do not stop the checks; each appends a message with
                        // the record number to logString.
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ZONE_MSG");
                    }

                    // 2. should not contain any special chars other than '_','-' , ' ', alphanumeric.
                    if (!E911AdminModel.isValidString(zoneName, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _-")) {
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ZONE_CHAR_VALIDATE_MSG");
                    }

                    // 3. zone name check in the database.
                    try {
                        // Exact lookup first; on failure the lowercased name is tried in
                        // lowerZoneNames, and a hit rewrites zoneName and the row cell to the
                        // stored spelling, so lobby in the file updates an existing zone named
                        // Lobby.
                        E911ZoneManager.instance().getZone(zoneName, false);
                        zoneExist = true;
                        _tracer.debug("zone " + zoneName + E911ZoneManager.instance().getZone(zoneName, false));
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                        //now see for equals ignore case
                        String existingName = (String) lowerZoneNames.get(zoneName.toLowerCase());

                        if (existingName != null) {
                            try {
                                // we got the name with ignore case... now check exist
                                E911ZoneManager.instance().getZone(existingName, false);
                                zoneName = existingName;
                                row.setElementAt(zoneName, zoneFields.indexOf("ZoneName"));
                                zoneExist = true;
                            } catch (E911AdminException ax) {
                                _tracer.error(ax.getMessage());
                                zoneExist = false;
                            }

                        } else {
                            zoneExist = false;
                        }
                    }

                    //6. Zone Notes should not contain characters outside the allowed set
                    zoneNotes = (String) row.elementAt(zoneFields.indexOf("ZoneNotes"));

                    if (!E911AdminModel.isValidString(zoneNotes, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\")) {
                        failed = true;
                        logString += logimportRecord + lineNo + ":Invalid characters in ERL Name \n";
                    }

                    if (!erltype.equals("Off-Premises ERL")) {
                        //7. Get the TestERL value and Check
                        testERLVal = ((String) row.elementAt(zoneFields.indexOf("TestERL"))).trim();

                        // An empty TestERL cell means false; any value other than true or false,
                        // ignoring case, fails the record.
                        if (testERLVal.length() == 0) {
                            testERLVal = "false";
                        }
                        if (testERLVal.equalsIgnoreCase("true") ||
                                testERLVal.equalsIgnoreCase("false")) {
                        } else {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TESTERL_MSG");
                        }

                        // A record making the zone a test ERL fails if it has normal associations,
                        // and one keeping it a normal ERL fails if it has test associations. The
                        // row cell is then replaced by a Boolean.
                        if (testERLVal.equalsIgnoreCase("true")) {
                            if (normalERLAssociations.contains(zoneName)) {
                                failed = true;
                                logString += logimportRecord + lineNo + "This ERL has synthetic phones associated to it. " +
                                        "Cannot make it a Test ERL without removing these associations.";
                            }
                            isTestERL = true;
                        } else {
                            if (testERLAssociations.contains(zoneName)) {
                                failed = true;
                                logString += logimportRecord + lineNo + "This ERL has phones associated to it. " +
                                        "Cannot make it a Test ERL without removing these associations.";
                            }
                            isTestERL = false;
                        }

                        //Store the TestERL value in the row as a Boolean
                        row.setElementAt(new Boolean(isTestERL), zoneFields.indexOf("TestERL"));


                        //8. Get ALI and check all validations for ALI FIELDS
                        Vector v = validateALIFields(row, fields, _appProperties, lineNo, testERLVal);

                        // validateALIFields returns the failure flag, its messages and the tagged
                        // ALI strings, in that order.
                        if ((Boolean) v.elementAt(0)) {
                            failed = true;
                        }

                        logString += (String) v.elementAt(1);
                        //Load all ALI into aliData
                        Vector taggedALIData = (Vector) v.elementAt(2);
                        // aliData is refreshed only for non-off-premises imports, the only ones
                        // that write it to the zone.
                        aliData = new String[taggedALIData.size()];
                        taggedALIData.copyInto(aliData);
                    }

                    //9. Get ANI Settings and validate each of them.
                    //   Also Get RP and check for validations
                    Vector configuredANIs = E911HandleUtil.convertStringtoVector((String) row.elementAt(zoneFields.indexOf("ANISettings")), ";");

                    //Append the RP/ANI pairs already imported for this zone
                    Vector tillNow = (Vector) rpANIFromFile.get(zoneName);
                    // Pairs saved from earlier records of the same zone in this file are appended,
                    // so a zone listed twice keeps the pairs of both records.
                    if (tillNow == null) {
                        tillNow = new Vector();
                    }
                    configuredANIs.addAll(tillNow);


                    // The zone's pairs before this record; its own ANIs and RPs do not count as
                    // used by another zone.
                    if (aniTable.containsKey(zoneName)) {
                        thisZoneANIs = (Vector) aniTable.get(zoneName);
                    }
                    if (rpTable.containsKey(zoneName)) {
                        thisZoneRPs = (Vector) rpTable.get(zoneName);
                    }


                    Vector validANIRPs = new Vector();

                    try {
                        for (Enumeration enum1 = configuredANIs.elements(); enum1.hasMoreElements();) {
                            String rpANI = (String) enum1.nextElement();
                            // Blank entries and pairs already accepted in this record are skipped.
                            if ((rpANI.trim().length() == 0) || validANIRPs.contains(rpANI)) {
                                continue;
                            }

                            String newAni = E911HandleUtil.getAnifromRoutePattern(rpANI);
                            String newRp = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANI);


                            // 10.9.1 Make sure that RPS are not empty
                            if (newRp.trim().length() == 0) {
                                // The RP checks stop the pair loop at the first error.
                                failed = true;
                                logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_EMPTY_MSG");
                                break;
                            }


                            if (!E911AdminModel.isValidString(newRp,
                                    "0123456789..XN#@[+]!*")) {
                                failed = true;
                                logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_VALIDATE_MSG");
                                break;
                            }
                            try {
                                // Each RP that passes the character check is added to the stored
                                // RP list right away, before the remaining checks, so it stays
                                // added even when the record later fails.
                                addIntradoRPToDB(newRp);
                            } catch (E911AdminException e) {
                                failed = true;
                                logString += e.getMessage();
                            }

                            if (!erltype.equals("Off-Premises ERL")) {
                                // 10.9.2 Make sure that ANIS have 10 characters
                                if (newAni.length() != 10) {
                                    // ANI checks apply only to regular ERLs: exactly 10
                                    // characters, drawn from digits, '-', space, parentheses and
                                    // '.'.
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ELIN_LENGTH_MSG");
                                    break;

                                }

                                if (!E911AdminModel.isValidString(newAni, "0123456789- ().")) {
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ELIN_VALIDATE_MSG");
                                    break;

                                }

                                // 11.9.3 Check for duplicate Pairs
                                if ((allANI.contains(newAni) && !thisZoneANIs.contains(newAni)) ||
                                        newThisZoneANIs.contains(newAni)) {
                                    // An ANI clashes when another zone already uses it, meaning it
                                    // is in allANI but not in this zone's earlier list, or when it
                                    // repeats within this record.
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_ELIN_MSG") + " " + newAni + _appProperties.getString("_E911_IMPORT_USED_MSG");
                                    break;
                                }
                            }

                            if (!cpmnFlag) {
                                // 11.9.4 Check for duplicate RP Pairs
                                if ((allRP.contains(newRp) && !thisZoneRPs.contains(newRp)) ||
                                        newThisZoneRPs.contains(newRp)) {
                                    // RPs follow the same clash rule as ANIs unless the flag read
                                    // at the start disables the check.
                                    failed = true;
                                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_RP_MSG") + " " + newRp +
                                            _appProperties.getString("_E911_IMPORT_USED_MSG") + _appProperties.getString("_E911_IMPORT_DUPRP_REJECT_MSG");
                                    break;
                                }
                            }

                            // Accepted pairs are kept in order and their parts recorded for the
                            // checks of the pairs that follow.
                            validANIRPs.addElement(rpANI);
                            newThisZoneRPs.addElement(newRp);
                            newThisZoneANIs.addElement(newAni);

                        }
                    } catch (Exception ex) {
                        // An unexpected exception skips the record without saving it; lineNo was
                        // already incremented, so it counts as failed, but no message is added.
                        _tracer.error(_tracer.getStackTrace(ex));
                        _tracer.error("Failed to check for the validity of RP-ANI");
                        continue;
                    }


                    if (!erltype.equals("Off-Premises ERL")) {
                        //12. Time Zones check
                        timeZone = (String) row.elementAt(zoneFields.indexOf("Time Zone"));
                        // The time zone may be empty; otherwise it must be one of
                        // E911AdminModel.getTimeZones().
                        timeZone = timeZone.trim();
                        if ((timeZone != null && !timeZone.isEmpty()
                                && !E911AdminModel.getTimeZones().contains(timeZone))
                                || timeZone == null) {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TIMEZONE_MSG");

                        }
                    }

                    //13. OnSiteIDS If they exist, the should have a match in the security list retreived
                    recordSecurityIds = E911HandleUtil.convertStringtoVector((String) row.elementAt(zoneFields.indexOf("SecuritySettings")), ";");
                    // Every listed security ID must exist; the first unknown one fails the record.
                    for (Enumeration enum1 = recordSecurityIds.elements(); enum1.hasMoreElements();) {
                        String str = ((String) enum1.nextElement()).trim();
                        if (!securityIds.contains(str)) {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ONSITEID_MSG") + str + _appProperties.getString("_E911_IMPORT_ONSITEID_INVALID_MSG");
                            break;
                        }
                    }

                    //Intrado ERL Details
                    String erlType = ((String) row.elementAt(zoneFields.indexOf("ERL Type"))).trim();

                    // erlType read from the row and the erltype parameter are separate: the
                    // parameter picks the columns and checks, while the row value picks the zone
                    // lookup and the type saved.
                    if (!(erlType.equals("Intrado ERL") || erlType.equals("Off-Premises ERL"))) {
                        failed = true;
                        logString += " Not an export file of Intrado ERL/Off Premises ERL type";
                    }

                    //If every thing is successful add the details of the zone into the database
                    //and increment the no of valid record counter.
                    if (!failed) {
                        // From here the record has passed every check.
                        aniRoutePaternMappingList = new String[validANIRPs.size()];
                        validANIRPs.copyInto(aniRoutePaternMappingList);
                        // Off-premises zones always get No Coverage; for the other type an empty
                        // cell also becomes No Coverage.
                        String los = "No Coverage";
                        if (!erltype.equals("Off-Premises ERL")) {
                            los = (String) row.elementAt(zoneFields.indexOf("Level Of Service"));
                            if (los != null && los.equals("")) {
                                los = "No Coverage";
                            }
                        }
                        IntradoZone zone = null;
                        try {
                            if (erlType.equals("Intrado ERL")) {
                                // A lookup failure skips the record, which then counts as failed.
                                zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName, true);
                            } else if (erlType.equals("Off-Premises ERL")) {
                                zone = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zoneName, true);
                            }
                        } catch (E911AdminException ex) {
                            _tracer.error(_tracer.getStackTrace(ex));
                            continue;
                        }

                        securityList = new String[recordSecurityIds.size()];
                        recordSecurityIds.copyInto(securityList);

                        Vector addedAnis = new Vector();
                        Vector removedAnis = new Vector();
                        IntradoZoneParams oldZp = new IntradoZoneParams();
                        //Get the current date
                        Date d = new Date();
                        // For an existing zone the old values are loaded through the matching load
                        // method, which also overwrites selectedzone and zonealiData in the
                        // session; the difference becomes the audit text and the ANI delta.
                        if (zoneExist) {
                            //Import data for existing zone

                            IntradoZoneParams newZp = null;
                            String newTrail = "";
                            if (erlType.equals("Intrado ERL")) {
                                newZp = E911HandleUtil.getIntradoZoneParamsFromVector(row);
                                session.setAttribute("selectedzone", zoneName);
                                loadZoneandALIData(session);
                                oldZp = (IntradoZoneParams) session.getAttribute("zonealiData");
                                newTrail = E911HandleUtil.getUpdateChangeforIntradoZone(oldZp, newZp, _appProperties);
                            } else if (erlType.equals("Off-Premises ERL")) {
                                newZp = E911HandleUtil.getOffPremisesZoneParamsFromVector(row);
                                session.setAttribute("selectedzone", zoneName);
                                loadOffPremisesZoneandALIData(session);
                                oldZp = (IntradoZoneParams) session.getAttribute("zonealiData");
                                newTrail = E911HandleUtil.getUpdateChangeforOffPremisesZone(oldZp, newZp, _appProperties);

                                // After the comparison, an empty completion date on the old
                                // off-premises values is filled with the extract date.
                                if (oldZp.completionDate.trim().length() == 0) {
                                    oldZp.completionDate = E911HandleUtil.getExtractDate();
                                }
                                if (!oldZp.customerCode.trim().equals(newZp.customerCode.trim())) {
                                    custCodeChanged = true;
                                }
                            }

                            E911AdminModel.findDeltaALI(oldZp.aniSettings, newZp.aniSettings, session);
                            addedAnis = (Vector) session.getAttribute("addedanis");
                            removedAnis = (Vector) session.getAttribute("removedanis");

                            // The audit buffer is rebuilt per record and stays empty when nothing
                            // changed.
                            auditTrail = new StringBuffer();
                            if (newTrail.length() != 0) {
                                //15. Enter all the audit trail if there are any changes
                                auditTrail.append("ChangedBy");
                                auditTrail.append("=");
                                auditTrail.append(loginName);
                                auditTrail.append("|");
                                auditTrail.append("ChangeTime");
                                auditTrail.append("=");
                                auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                                        .format(d));
                                auditTrail.append("|");
                                auditTrail.append("AboutChange");
                                auditTrail.append("=");
                                auditTrail.append(newTrail);
                            }

                            boolean newErl = false;
                            String[] tagData = new String[0];
                            String[] zoneAttr = new String[0];
                            // Update the zone state unless it is 0 (new) or 9
                            try {
                                // Same state rules as updateZoneData: 0 stays 0, 9 stays 9, other
                                // states become 2, and a customer code change on an exported zone
                                // gives 9.
                                if (zone.getZoneState() == INSERTED_NOT_PROCESSED) {
                                    newErl = true;
                                }
                                if (zone.getZoneState() != INSERTED_NOT_PROCESSED &&
                                        zone.getZoneState() != CUSTOMER_CODE_CHANGED) {
                                    zone.setZoneState(UPDATED_NOT_PROCESSED);
                                }
                                if (custCodeChanged && !newErl) {
                                    zone.setZoneState(CUSTOMER_CODE_CHANGED);
                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to write zone status parameter :" + ex.getMessage());
                            }

                            // Make sure the zone attributes hold the added ANI, removed ANI and old customer code tags.
                            try {
                                zoneAttr = zone.getZoneAttributes();
                                // A stored list shorter than three is padded to three slots with
                                // the OldCustomerCode tag in the last; slots not copied stay null
                                // here, while a failed read writes all three tags.
                                if (zoneAttr.length < 3) {
                                    String[] newzoneAttributes = new String[3];
                                    System.arraycopy(zoneAttr, 0, newzoneAttributes, 0, zoneAttr.length);
                                    newzoneAttributes[2] = "OldCustomerCode" + "=";
                                    try {
                                        zone.setZoneAttributes(newzoneAttributes);
                                    } catch (E911AdminException exp) {
                                        _tracer.info("Failed to set zone parameters  " +
                                                "(Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" +
                                                exp.getMessage());
                                    }
                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to get zone parameters  " +
                                        "(Zone Attributes): Now Update Zone Attr with tags" +
                                        ex.getMessage());
                                String[] newzoneAttr = new String[3];
                                newzoneAttr[0] = "AddedANIs" + "=";
                                newzoneAttr[1] = "RemovedANIs" + "=";
                                newzoneAttr[2] = "OldCustomerCode" + "=";
                                try {
                                    zone.setZoneAttributes(newzoneAttr);
                                } catch (E911AdminException exp) {
                                    _tracer.info("Failed to write zone parameters " +
                                            "(Zone Attributes) :" + exp.getMessage());
                                }
                            }


                            try {

                                // Tag accumulation as in updateZoneData: this record's added and
                                // removed ANIs are appended to the tag values, and an already
                                // recorded old customer code is kept.
                                zoneAttr = zone.getZoneAttributes();
                                String newAniString;
                                Vector ani = new Vector();
                                for (int k = 0; k < zoneAttr.length; k++) {
                                    tagData = AppProperties.tokenize(zoneAttr[k], "=");
                                    if (tagData == null || tagData.length <= 0) {
                                        continue;
                                    }
                                    // get the added anis
                                    if (tagData[0].equals("AddedANIs") && !newErl) {
                                        if (tagData.length > 1) {
                                            ani = E911HandleUtil.convertStringtoVector(tagData[1], ";");
                                        }
                                        for (int p = 0; p < addedAnis.size(); p++) {
                                            ani.addElement(addedAnis.elementAt(p));
                                        }
                                        newAniString = E911HandleUtil.convertVectortoString(ani, ";");
                                        zoneAttr[k] = "AddedANIs" + "=" + newAniString;
                                    }

                                    ani = new Vector();
                                    if (tagData[0].equals("RemovedANIs") && !newErl) {
                                        if (tagData.length > 1) {
                                            ani = E911HandleUtil.convertStringtoVector(tagData[1], ";");
                                        }
                                        for (int p = 0; p < removedAnis.size(); p++) {
                                            ani.addElement(removedAnis.elementAt(p));
                                        }
                                        newAniString = E911HandleUtil.convertVectortoString(ani, ";");

                                        zoneAttr[k] = "RemovedANIs" + "=" + newAniString;
                                    }
                                    if (tagData[0].equals("OldCustomerCode")) {
                                        String oldCustCode = "";
                                        if (tagData.length > 1) {
                                            oldCustCode = tagData[1];
                                        }
                                        if (custCodeChanged && !newErl) {
                                            if (tagData.length > 1) {
                                                oldCustCode = tagData[1];
                                            } else {
                                                oldCustCode = oldZp.customerCode;
                                            }
                                        }
                                        zoneAttr[k] = "OldCustomerCode" + "=" + oldCustCode;
                                    }


                                }
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to get zone parameters  " +
                                        "(Zone Attributes): Now Update Zone Attr with tags" +
                                        ex.getMessage());
                            }
                            try {
                                zone.setZoneAttributes(zoneAttr);
                            } catch (E911AdminException ex) {
                                _tracer.info("Failed to Set zone parameters  " +
                                        "(Zone Attributes):" + ex.getMessage());
                            }

                        } else {
                            // New ERL added to the DB through import

                            auditTrail = new StringBuffer("ChangedBy");
                            // A zone created by the import gets the same Added new ERL audit text
                            // as saveZoneData.
                            auditTrail.append("=");
                            auditTrail.append(loginName);
                            auditTrail.append("|");
                            auditTrail.append("ChangeTime");
                            auditTrail.append("=");
                            auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                                    .format(d));
                            auditTrail.append("|");
                            auditTrail.append("AboutChange");
                            auditTrail.append("=");
                            auditTrail.append("Added new ERL ");

                        }



                        // Now update the zone with the imported values, save it
                        // and write the audit trail.

                        try {
                            // All setters and the save share one try: the first failure skips the
                            // rest of the record, which then counts as failed.
                            zone.setZoneName(zoneName);

                            zone.setZoneNotes(zoneNotes);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setIsTestERL(isTestERL);
                            }
                            zone.setANIRoutePaternMappingList(aniRoutePaternMappingList);

                            zone.setSecurityList(securityList);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setALIInfo(aliData);
                            }
                            zone.setERLType(erlType);
                            if (!erltype.equals("Off-Premises ERL")) {
                                zone.setLevelOfService(los);
                                zone.setTimeZone(timeZone);
                            }
                            E911ZoneManager.instance().saveZoneDetails(zone);

                            if (!erltype.equals("Off-Premises ERL")) {
                                // ELIN rows are written after the save; failing to write them is
                                // logged but the record still counts as valid.
                                try {
                                    addIntradoELINDetails(zone);
                                } catch (E911AdminException e) {
                                    System.out.println(e.getMessage());
                                    e.printStackTrace();
                                    _tracer.error("Exception  while writing to Intrado ELIN Details table");
                                }
                            }

                            try {
                                // The audit text is written for every saved record, also when it
                                // is empty because nothing changed.
                                E911AdminModel.addIntradoERLAuditTrail(zoneName, auditTrail.toString());
                            } catch (E911AdminException ex) {
                                _tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
                            }
                        } catch (E911AdminException ex) {
                            _tracer.error("Failed to Save Zone Node :" + ex.getMessage());
                            continue;
                        }

                        //Count the record as valid
                        validRecords++;

                        //Remember the RP/ANI pairs imported for this zone
                        rpANIFromFile.put(zoneName, validANIRPs);

                        //Update the in memory tables for the checks of the next records
                        aniTable.put(zoneName, newThisZoneANIs);

                        // The in-memory tables are updated after each saved record so later
                        // records in the same file are checked against it: the zone's ANIs, RPs
                        // and pairs are replaced by the accepted ones.
                        rpTable.put(zoneName, newThisZoneRPs);

                        rpANITable.put(zoneName, validANIRPs);

                        // allRP is rebuilt from every zone's RP list, so RPs this zone no longer
                        // has stop counting as used.
                        if (rpTable.containsKey(zoneName)) {
                            allRP = new HashSet();
                            for (Enumeration e = rpTable.elements(); e.hasMoreElements();) {
                                allRP.addAll((Vector) e.nextElement());
                            }
                        } else {
                            allRP.addAll(newThisZoneRPs);
                        }

                        if (aniTable.containsKey(zoneName)) {
                            // allANI drops the zone's previous ANIs and adds the accepted ones;
                            // with 4085551000 before and 4085551001 now, the first becomes free
                            // for later records.
                            allANI.removeAll(thisZoneANIs);
                            allANI.addAll(newThisZoneANIs);
                        } else {
                            allANI.addAll(newThisZoneANIs);
                        }
                        // New zones are added so later records can match them ignoring case.
                        lowerZoneNames.put(zoneName.toLowerCase(), zoneName);
                    }

                }
            } catch (Exception ex) {
                // An exception outside the per-record handlers ends the loop; records after it are
                // neither processed nor counted.
                _tracer.error("Failed to read from import file " + ex);
                _tracer.error(_tracer.getStackTrace(ex));
            }
            try {
                // Closing the BufferedReader also closes the wrapped stream; fis is closed
                // directly only when the reader was never created.
                if (br != null) {
                    br.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
                _tracer.error("Failed to close import file " + ex);
            }

            //Send Update to the Runtime....
            E911Event zoneBulkUpdate = new E911Event();
            // One bulk Modify event is sent after the import whatever the outcome; a send failure
            // is only logged.
            String[] destIDs = {"e911.server.e911"};
            Hashtable zoneEvent = new Hashtable();

            zoneBulkUpdate.setCommandId("Modify");
            zoneBulkUpdate.setCommandType("BulkZone");
            zoneBulkUpdate.setDestModuleIds(destIDs);
            zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");
            zoneBulkUpdate.setEventData(zoneEvent);

            _tracer.info("Sending zoneBulkUpdate Event to runtime. Event is" + zoneBulkUpdate);

            try {
                SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
            } catch (Exception e) {
                _tracer.error("Failed to update Run time of zoneBulkUpdate " + e.getMessage());
            }


            _tracer.info("Status message from ERL import " + logString);
            // Zone names are reloaded so the session reflects the imported zones.
            E911AdminModel.loadInitZoneData(session);
            // Failed records are those counted but not saved: 10 records with 7 saved report 3.
            // The failed count string ends with a newline.
            int noOfRecordFailed = lineNo - validRecords;
            _tracer.info("valid records " + validRecords);
            session.setAttribute("noofrecordsinserted", validRecords + "");
            session.setAttribute("noofrecordsfailed", noOfRecordFailed + "\n");
            _tracer.info("noOfRecordFailed " + noOfRecordFailed);
            session.setAttribute("logstring", logString);


            return true;
        }
    }

    /**
     * Checks and trims the ALI columns of one import row and returns a three-element Vector: a
     * Boolean that is true if any check failed, the concatenated messages, and the values tagged
     * by addALITag. One value per column is appended in a fixed order, valid or not.
     */
    public static Vector validateALIFields(Vector importRecord,Vector importHeader,AppProperties appProperties,int rowCount,
        String testERLVal)
    {
        Vector tmpVec = new Vector();
        Vector aliVec = new Vector();
        boolean boolFlag = false;
        String strVal = "";
        String logString = "";
        // Columns are located by name in importHeader; a missing name gives index -1 and elementAt
        // throws, which ends the import loop in doImportInBulk.
        String logimportRecord = appProperties.getString("_E911_IMPORT_RECORD");
        int ind = -1;

        ind = importHeader.indexOf("HouseNumber");
        strVal = (String)importRecord.elementAt(ind);
        // Each column is checked against its allowed characters first and truncated afterwards, so
        // a bad character past the length limit still fails the record; a 12-character house
        // number is checked whole and stored as its first 10 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@-"))
        {
            //	invalid value for HouseNumber
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_HOUSENUMBERVAL_MSG");
        }
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("HouseNumberSuffix");
        strVal = (String)importRecord.elementAt(ind);
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\"))
        {
            //	invalid value for HouseNumberSuffix
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_HNOSFFIX_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("StreetName");
        strVal = (String)importRecord.elementAt(ind);
        // Double quotes become "&#34;" before validation and truncation. Each quote therefore
        // counts as five characters toward the 60 limit, and the allowed set must keep &, #, ; and
        // digits for the entity to pass.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for StreetName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETNAMEVAL_MSG");
        }
        // Test ERLs may leave this column empty; for other ERLs an empty street name fails the
        // record.
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().equals("") )
        {
            //	empty value for StreetName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETNAME_MSG");
        }
        if(strVal.length() > 60)
        {
            strVal = strVal.substring(0,60);
        }
        aliVec.addElement(strVal);

        //StreetDirection is PreDirection in ALI
        ind = importHeader.indexOf("Prefix Directional");
        strVal = (String)importRecord.elementAt(ind);

        // Prefix and post directional, street suffix and state accept letters only and keep at
        // most 2, 2, 4 and 2 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for PreDirection
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_PREDIRECT_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Street Suffix");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for StreetSuffix
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETSUFFIX_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Post Directional");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for PostDirection
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_POSTDIR_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Community Name");
        strVal = (String)importRecord.elementAt(ind);
        // Community name gets the same quote replacement and character set as street name, is
        // required unless the record is a test ERL, and keeps 32 characters.
        strVal = strVal.replaceAll("\"","&#34;");



        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CommunityName
            _tracer.debug(" Community String is  not valid");
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMUNITYNAMEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CommunityName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMUNITYNAME_MSG");
        }
        if(strVal.length() > 32)
        {
            strVal = strVal.substring(0,32);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("State");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for State

            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STATEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for State
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STATE_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("MainNPA");
        strVal = (String)importRecord.elementAt(ind);

        // MainNPA accepts digits only, may be empty, and keeps 3 characters.
        if(!E911AdminModel.isValidString(strVal,"0123456789"))
        {
            //	invalid value for NPA
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_NPA_MSG");
        }
        if(strVal.length() > 3)
        {
            strVal = strVal.substring(0,3);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Customer Name");
        strVal = (String)importRecord.elementAt(ind);
        // Customer name is required for non-test ERLs and keeps 32 characters after quote
        // replacement.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CustomerName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERNAMEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CustomerName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERNAME_MSG");
        }
        if(strVal.length() > 32)
        {
            strVal = strVal.substring(0,32);
        }
        aliVec.addElement(strVal);

//	validation for key field class of service
        ind = importHeader.indexOf("Class of Service");
        strVal = (String)importRecord.elementAt(ind);

        // Class of service accepts only digits and the upper-case letters listed, keeps its first
        // character, and is required unless the record is a test ERL.
        if(!E911AdminModel.isValidString(strVal,"0123456789ABGHJVKFEDC"))
        {
            //	invalid value for ClassOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_INTRADO_IMPORT_COSVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for ClassOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COS_MSG");
        }
        if(strVal.length() > 1)
        {
            strVal = strVal.substring(0,1);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Type of Service");
        strVal = (String)importRecord.elementAt(ind);


        // Type of service takes digits only, keeps one character, and is required for non-test
        // ERLs.
        if(!E911AdminModel.isValidString(strVal,"0123456789"))
        {
            //	invalid value for TypeOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_INTRADO_IMPORT_TOSVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for TypeOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_TOS_MSG");
        }

        if(strVal.length() > 1)
        {
            strVal = strVal.substring(0,1);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Exchange");
        strVal = (String)importRecord.elementAt(ind);
        // Exchange may be empty and keeps 4 characters.
        strVal = strVal.replaceAll("\"","&#34;");

        if (!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for Exchange
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_EXCHANGE_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Main Telephone Number");
        strVal = (String)importRecord.elementAt(ind);
        // The main telephone number column is read, but an empty string is always stored in its
        // place.
        aliVec.addElement("");

        ind = importHeader.indexOf("Order Number");
        strVal = (String)importRecord.elementAt(ind);
        // Order number's allowed set has no space, unlike street name; it keeps 10 characters.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for OrderNumber
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ORDNUM_MSG");
        }
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("County ID");
        strVal = (String)importRecord.elementAt(ind);

        // County ID accepts letters and digits only and keeps 4 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"))
        {
            //	invalid value for CountyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COUNTYID_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Company ID");
        strVal = (String)importRecord.elementAt(ind);


        strVal = strVal.replaceAll("\"","&#34;");

        // Company ID is required for non-test ERLs and keeps 5 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CompanyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMPANYIDVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CompanyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMPANYID_MSG");
        }
        if(strVal.length() > 5)
        {
            strVal = strVal.substring(0,5);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("ZIP Code");
        strVal = (String)importRecord.elementAt(ind);

        // ZIP code keeps 10 characters and its extension 4; both allow letters, digits, '-' and
        // space.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789- "))
        {
            //	invalid value for ZipCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ZIP_MSG");
        }
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        aliVec.addElement(strVal);
        
        ind = importHeader.indexOf("ZIP Code Ext");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -"))
        {
            //	invalid value for ZipCodeExt
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ZIPEXT_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Customer Code");
        strVal = (String)importRecord.elementAt(ind);
        // Customer code is required for non-test ERLs and keeps only 3 characters after quote
        // replacement.
        strVal = strVal.replaceAll("\"","&#34;");
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CustomerCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERCODEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CustomerCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERCODE_MSG");
        }
        if(strVal.length() > 3)
        {
            strVal = strVal.substring(0,3);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Comments");
        strVal = (String)importRecord.elementAt(ind);

        strVal = strVal.replaceAll("\"","&#34;");
        // Comments also allow commas and keep 30 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\\","))
        {
            //	invalid value for Comments
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMENTS_MSG");
        }
        if(strVal.length() > 30)
        {
            strVal = strVal.substring(0,30);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Longitude");
        strVal = (String)importRecord.elementAt(ind);

        // Longitude, latitude and elevation allow letters, digits, '.', '-' and '+', keeping 9, 9
        // and 5 characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Longitude
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LOGITUDE_MSG");
        }
        if(strVal.length() > 9)
        {
            strVal = strVal.substring(0,9);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Latitude");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Latitude
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LATITUDE_MSG");
        }
        if(strVal.length() > 9)
        {
            strVal = strVal.substring(0,9);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Elevation");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Elevation
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ELEVATION_MSG");
        }
        if(strVal.length() > 5)
        {
            strVal = strVal.substring(0,5);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("TAR Code");
        strVal = (String)importRecord.elementAt(ind);
        // TAR code keeps 6 characters after quote replacement.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for TARLocationCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_TAR_MSG");
        }
        if(strVal.length() > 6)
        {
            strVal = strVal.substring(0,6);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Location");
        strVal = (String)importRecord.elementAt(ind);

        strVal = strVal.replaceAll("\"","&#34;");
        // Location allows the widest set, including commas and double quotes, and keeps 60
        // characters.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\,\""))
        {
            //	invalid value for Location
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LOCATION_MSG");
        }
        if(strVal.length() > 60)
        {
            strVal = strVal.substring(0,60);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("ProviderReserved");
        strVal = (String)importRecord.elementAt(ind);
        // Provider reserved is the only column trimmed before validation; letters and digits only,
        // 15 characters.
        strVal = strVal.trim();
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"))
        {
            //	invalid value for ProviderReserved
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_PRORESVER_MSG");
        }
        if(strVal.length() > 15)
        {
            strVal = strVal.substring(0,15);
        }
        aliVec.addElement(strVal);

        tmpVec.addElement(new Boolean(boolFlag));
        tmpVec.addElement(logString);
        // The result of addALITag becomes the zone's ALI data in doImportInBulk.
        tmpVec.addElement(E911HandleUtil.addALITag(aliVec));

        return tmpVec;
    }
    public static void addIntradoELINDetails(IntradoZone aniZone) throws E911AdminException{
        try{
            // The zone is looked up again by name with the regular lookup, and the ANI list comes
            // from that fresh copy, not from the object passed in.
            aniZone = E911ZoneManager.instance().getCompleteIntradoZone(aniZone.getZoneName(), false);
                String[] rpANIList = aniZone.getANIRoutePaternMappingList();
                for  (int i=0;i<rpANIList.length;i++ ) {
                // The ANI is the text after the first "--": 9111--4085551000 gives 4085551000. For
                // an entry without "--", indexOf is -1 and the substring starts at index 1.
                int zoneIndex = rpANIList[i].indexOf("--");
                String aniString = rpANIList[i].substring(zoneIndex+2);
                _tracer.debug("aniString"+aniString+rpANIList[i]+zoneIndex);
                IntradoELINDetails dbElinDetails = new IntradoELINDetails(aniZone.getERLID(),aniString);
                // Rows are written one at a time; the first failure stops the loop, leaving
                // earlier rows written, and is rethrown with a wrapped message.
                dbElinDetails.writeELINDetails();
                _tracer.debug("finished writing ELIN details "+aniString);
           }
        }catch (E911AdminException adm){
            _tracer.error("Failed to write to IntradoELINStatus table"+adm);
            throw new E911AdminException("Failed to write to IntradoELINStatus table"+adm);
        }
    }
	
	
	public static void deleteIntradoELINDetails(IntradoZone zone) throws E911AdminException {
		try{
			
			// Uses the ANI list of the object passed in, unlike the add helper; one row is looked
			// up and deleted per entry, and the first failure stops the loop.
			String[] rpANIList = zone.getANIRoutePaternMappingList();
			String aniString = null;
			IntradoELINDetails elinDetails;
			for (int i =0;i<rpANIList.length;i++) {
				aniString =E911HandleUtil.getAnifromRoutePattern(rpANIList[i]);
				elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), aniString);
				elinDetails.deleteIntradoELINDetails();
				_tracer.debug(" Deleted ELIN details "+aniString);
			}
		}catch (E911AdminException ex) {
			_tracer.error("Deletion of IntradoELINDetails from IntradoELINStatus table failed "+ex);
			throw new E911AdminException("Deletion of IntradoELINDetails from IntradoELINStatus table failed "+ex);
		}
	}
	
	public static void updateIntradoELINDetails(IntradoZone zone, Vector addedAnis, Vector removedAnis) throws E911AdminException {
		try{
			String ani;
			IntradoELINDetails elinDetails;
			// Additions run before removals, so an ANI present in both lists is written and then
			// deleted.
			Enumeration enumAdd = addedAnis.elements();
			Enumeration enumRemoved = removedAnis.elements();
			while(enumAdd.hasMoreElements()) {
				ani = (String)enumAdd.nextElement();
				elinDetails = new IntradoELINDetails(zone.getERLID(), ani);
				elinDetails.writeELINDetails();
				_tracer.debug("finished adding ELIN details "+ani);
			}
			while(enumRemoved.hasMoreElements()) {
				ani = (String)enumRemoved.nextElement();
				elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), ani);
				elinDetails.deleteIntradoELINDetails();
				_tracer.debug(" Deleted ELIN details "+ani);
			}
		}catch (E911AdminException ex) {
			_tracer.error("Failed to update to IntradoELINStatus table"+ex);
			throw new E911AdminException("Failed to update the IntradoELINStatus table"+ex);
		} 
	}

	public static void loadAllZoneInfoForExport(HttpSession session){
		Vector zoneData = new  Vector();
		Vector allZoneData = new Vector(); 
		_tracer.debug("Inside IntradoERLManager.loadAllZoneInfo()");

		String[] aniRoutePaternMappingList = new String[1];
		String[] securityList =new String[1];
		String []aliData = new String[1];
		
		// readstatus is set to false up front; failures below are only logged.
		Boolean readStatus = new Boolean(false);
		session.setAttribute("readstatus", readStatus);
		
		IntradoZoneParams zp = null;
		IntradoZone zone;
		Enumeration zoneList=null;
		Vector t=null;
		try{
			synchronized(_zoneMgrLock){
					String erlType="";
					try{
					// The session flag decides which ERL list is exported; a missing flag exports
					// the regular list.
					erlType = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
					}catch(Exception e){
						_tracer.error(_tracer.getStackTrace(e));
					}
				if(erlType.trim().equals("true")){
					// Off-premises rows have five columns: name, notes, RP--ANI string, security
					// string and the type text, without escaping.
					zoneList = E911ZoneManager.instance().getOffPremisesERLList(null).elements();
					while (zoneList.hasMoreElements()) {
						zone = (IntradoZone) zoneList.nextElement();
						_tracer.debug("Intrado Zone" + zone.toString());
						try {
							zoneData.addElement(zone.getZoneName());
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone Name) :"+ ex.getMessage());
							zoneData.addElement("");
						}
						try {
							zoneData.addElement(zone.getZoneNotes());
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone notes):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
							String s1 = E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList, ";");
							zoneData.addElement(s1);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (aniRoutePaternMappingList):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							securityList = zone.getSecurityList();
							String s2 = E911HandleUtil.convertStringArraytoString(securityList, ";");
							zoneData.addElement(s2);
						} catch (E911AdminException ex) {
							_tracer.error(ex.getMessage());
							zoneData.addElement(" ");
						}
						
						_tracer.debug("ERL Type is " + zone.getERLType());
						zoneData.addElement("Off-Premises ERL");
						allZoneData.addElement(zoneData);
						zoneData = new Vector();
					}
				}else{
					zoneList = E911ZoneManager.instance().getIntradoERLList(
							null).elements();
					while (zoneList.hasMoreElements()) {
						zone = (IntradoZone) zoneList.nextElement();
						_tracer.debug("Intrado Zone" + zone.toString());
						try {
							String name = zone.getZoneName();
							// Double quotes, single quotes and commas become &#34;, &#39; and
							// &#44;, so Bldg 1, Floor 2 becomes Bldg 1&#44; Floor 2; notes, lists
							// and ALI values get the same treatment.
							name = name.replaceAll("\"", "&#34;").replaceAll(
									"'", "&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(name);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone Name) :"
											+ ex.getMessage());
							zoneData.addElement("");
						}
						try {
							String notes = zone.getZoneNotes();
							notes = notes.replaceAll("\"", "&#34;").replaceAll(
									"'", "&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(notes);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone notes):"
											+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							zone.getIsTestERL();
							// The test flag is exported as the text true or false.
							zoneData.addElement(zone.getIsTestERL()+"");
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (Test ERL Flag):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
							String s1 = E911HandleUtil.convertStringArraytoString(
									aniRoutePaternMappingList, ";");
							s1 = s1.replaceAll("\"", "&#34;").replaceAll("'",
									"&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(s1);
						} catch (E911AdminException ex) {
							_tracer
									.info("Failed to read Zone parameters (aniRoutePaternMappingList):"
											+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							securityList = zone.getSecurityList();
							String s2 = E911HandleUtil.convertStringArraytoString(
									securityList, ";");
							s2 = s2.replaceAll("\"", "&#34;").replaceAll("'",
									"&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(s2);
						} catch (E911AdminException ex) {
							_tracer.error(ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aliData = zone.getALIInfo();
							// ALI values come in the order returned by getParams; an unreadable
							// ALI block is replaced by 25 blanks.
							zp = E911HandleUtil.arrangeIntradoFields(aliData);
							t = zp.getParams();
							for (int j = 0; j < t.size(); j++) {
								String s3 = (String) t
										.elementAt(j);
								s3 = s3.replaceAll("\"", "&#34;").replaceAll(
										"'", "&#39;").replaceAll(",", "&#44;");
								zoneData.addElement(s3);
							}

						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (ALI info):"
											+ ex.getMessage());
							for (int i = 0; i < 25; i++) {
								zoneData.addElement(" ");
							}

						}
						// The last element of the row, the final ALI value or blank, is dropped
						// before the time zone, type and level of service are appended.
						zoneData.remove(zoneData.size() - 1);
						String timeZone="";
						// A null or empty time zone is exported as an empty string.
						if (zone.getTimeZone()==null  || zone.getTimeZone().isEmpty()){
							timeZone="";
						}
						else{
								timeZone=zone.getTimeZone();
						}
						zoneData.addElement(timeZone);
						_tracer.debug("ERL Type is " + zone.getERLType());
						zoneData.addElement("Intrado ERL");
						// A null level of service is exported as No Coverage.
						if (zone.getLevelOfService() != null)
							zoneData.addElement(zone.getLevelOfService() + "");
						else
							zoneData.addElement("No Coverage");

						allZoneData.addElement(zoneData);
						zoneData = new Vector();
					}
				}
			}
			
			
		}catch(Exception ex){
			// Any exception ends the listing; rows built so far are still stored.
			_tracer.error("Failed to get Zone list :"+ex.getMessage());
		}
		
		session.setAttribute("allzoneinfo",allZoneData);
		
	}
	
	public static void refreshALIUpdateSchedule() throws E911AdminException{
		_tracer.debug("Inside IntradoERLManager.refreshALISChedule()");
		try{
			synchronized(_systemParamsLock){
				// Reloads the system parameters, which hold both schedule strings, under the
				// parameter lock; a failure is logged and rethrown.
				CERSystemParametersManager.instance().refresh();
			}
		}catch(E911AdminException e){
			_tracer.error(e.getMessage());
			_tracer.error("Could not refresh ALI update schedule from Database :"+e.getMessage());
			throw e;
		}
	}
	
	
	public static void loadALIUpdateScheduleData(HttpSession session){

		_tracer.debug("Inside IntradoERLManager.loadScheduleData()");
		
		try{
			
			Vector schedule = new Vector();
			// An empty schedule is stored first so the page has a value even if loading fails.
			session.setAttribute("alischedule",schedule);
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance()
							.getSystemParameter("ALIUpdateSchedule");
				}
			} catch (E911AdminException e) {
				_tracer.error("Could not get ALI update Schedule data :"
						+ e.getMessage());
			}
			
			// A failed read leaves an empty string, which gives an empty list.
			ArrayList list = toScheduleList(scheduleStr);
			
			schedule = new Vector();
			    		
    		try{
    			
    			// Each entry is parsed by getScheduleDetails; an entry it rejects is added as
    			// null, and an exception stops the loop with the entries parsed so far.
    			for(int i=0;i<list.size();i++)
    			  schedule.addElement(getScheduleDetails((String)list.get(i)));
    		}catch(Exception e){ _tracer.error(e.getMessage());	}
    		
    		_tracer.debug("Alischedule is : "+schedule);
    		
    		session.setAttribute("alischedule",schedule);
    		// opstatus is reset to a single space after a successful load.
    		session.setAttribute("opstatus"," ");
    		
    		_tracer.info("Load ALI Schedule data successful");
    		
    	}catch(Exception e){
    		_tracer.error("Could not load ALI update Schedule data :"+e.getMessage());	    			
    	}
    
	} // end loadALIUpdateScheduleData
	
	

	public static void loadSelectedALIUpdateScheduleData(HttpSession session){
		_tracer.debug("Inside IntradoERLManager.loadSelectedALIUpdateScheduleData()");
		try{
			// selstatus becomes Y only when the selection is found and parsed.
			try{session.setAttribute("selstatus","N");}catch(Exception e){_tracer.error(e.getMessage());}
			String selected = (String)session.getAttribute("selectedschedule");
			String scheduleStr = new String();		
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList sch = toScheduleList(scheduleStr);
			// indexOf compares selected with whole entry strings, so a match needs the exact entry
			// text; no match gives -1 and InvalidSelection.
			int seq = sch.indexOf(selected);
			if(seq<0 || seq>=sch.size()){
				_tracer.error("Cannot load Selected ALI Update  Schedule");
				session.setAttribute("opstatus","InvalidSelection");
				return;
			}
			
			
			E911IntradoScheduleParams schedule = getScheduleDetails((String)sch.get(seq));
			session.setAttribute("scheduledata",schedule);

			session.setAttribute("selstatus","Y");
			session.setAttribute("opstatus"," ");

			_tracer.info("Selected ali update schedule record loaded.");			
		}catch(Exception e){
		    _tracer.error("Failed to read selected ali update schedule data :"+e.getMessage());
		    session.setAttribute("opstatus","InvalidSelection");
		}
   }


   public static void addALIUpdateSchedule(HttpSession session){
   	
   	_tracer.info("Inside IntradoERLManager.addALIUpdateSchedule()");
   	
   	try{
			E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
			String days= new String();
			boolean flag = true;
   			// Selected days become a comma list of indexes 0 to 6: d[1], d[3] and d[5] set give
   			// 1,3,5.
   			for(int i=0;i<7;i++)
			if (data.d[i]){
				if(flag)
				{ days=""+i;
				flag = false; }
				else
				days = days+","+i;
			}

    		// The entry is enable;*;*;days;hours;minutes, so enable e with hours 2 and minutes 30
    		// gives e;*;*;1,3,5;2;30.
    		String schedule = formatScheduleData(days,data.hours,data.minutes);
    		schedule = data.enable+";"+schedule ;
    		_tracer.info("Schedule String before adding to db : "+schedule);
			
			
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList list = toScheduleList(scheduleStr);
			
			// An entry identical to an existing one is rejected with AddFailed.
			if(list.indexOf(schedule) != -1){
				_tracer.error("ALI Schedule entry already exits. Could not add this ALI Update Schedule.");
             	session.setAttribute("opstatus","AddFailed");
				return;
				}
			
            // New entries go to the end; the list is joined with ':' and saved as one parameter.
            list.add(schedule);
            schedule = toScheduleString(list);
			
			_tracer.debug("Schedule before saving ...... :  " +schedule);
			
    		
    		try {
	    		synchronized (_systemParamsLock) {
					CERSystemParametersManager.instance().saveSystemParam("ALIUpdateSchedule",schedule,true);
				}
				_tracer.info("ALI Update Schedule inserted.");    			
	    	}catch(E911AdminException e){
	    			_tracer.error("Could not insert ALI Update schedule :"+e.getMessage());
	    			session.setAttribute("opstatus","AddFailed");
	    			return;	
	    	}

	    	/*********************** set ALI Update schedule from entries inserted **************/
	    	try {
	    			// The scheduler reloads after the save; a failure here is only logged and the
	    			// add still reports AddSuccess.
	    			ALIUpdateScheduler.getInstance().setUpdateSchedule();
	    	}
	    	catch (Exception e) {
	    			_tracer.error(" Exception during setting ALI Update Schedule ");
	    			_tracer.error(e.getMessage());
	    	}
	    	
    		// selectedschedule receives the new entry's index as text.
    		session.setAttribute("selectedschedule",""+(list.size()-1));
       	    session.setAttribute("opstatus","AddSuccess");
    		
    }catch(Exception e){
    		_tracer.error("Could not add  ALI Update Schedule :"+e.getMessage());   		
    		session.setAttribute("opstatus","AddFailed");	
    	}
    	
   } // end addALIUpdateSchedule
   
   
   
   public static void updateALIUpdateSchedule(HttpSession session){
   	
    	_tracer.info("Into IntradoERLManager.updateALIUpdateSchedule()");
	   	
    	try{
    			
			String selected = (String)session.getAttribute("selectedschedule");
			E911IntradoScheduleParams  data = (E911IntradoScheduleParams )session.getAttribute("scheduledata");

    		String days= new String();
			boolean flag = true;
   			for(int i=0;i<7;i++)
			if (data.d[i]){
				if(flag)
				{ days=""+i;
				flag = false; }
				else
				days = days+","+i;
			}

    		String schedule = formatScheduleData(days,data.hours,data.minutes);
    		schedule = data.enable+";"+schedule ;
    		_tracer.debug("Schedule String before update :: "+schedule);
    		/****************  load existing  Schedule String form DB ***************/
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList list = toScheduleList(scheduleStr);
			
			// The new entry is compared with every stored entry, the selected one included, so
			// saving an entry unchanged reports UpdateFailed.
			if(list.indexOf(schedule) != -1){
				_tracer.error("ALI Update Schedule entry already exists. Could not update the data");
             	session.setAttribute("opstatus","UpdateFailed");
				return;
			} 

			// The selected entry is found by its full text and replaced at the same position,
			// keeping the order.
			int seq = list.indexOf(selected);
    		if(seq<0 || seq>=list.size()){
    			_tracer.error("Could not get Schedule record to Update");
             	session.setAttribute("opstatus","InvalidSelection");
				return;
			}
    		
    		list.set(seq, schedule);
    		
	    	schedule = toScheduleString(list);
	    	
		    try {
	    			synchronized (_systemParamsLock) {
						CERSystemParametersManager.instance().saveSystemParam("ALIUpdateSchedule",schedule,true);
					}
					_tracer.info("ALI Update Schedule updated.");    			
	    	 }catch(E911AdminException e){
	    			_tracer.error("Could not insert ALI Update schedule :"+e.getMessage());
	    			session.setAttribute("opstatus","UpdateFailed");
	    			return;
		     }
    	
	    	/*********************** set ALI Update schedule from entries inserted **************/
	    	try {
	    			// Scheduler reload failures are only logged; UpdateSuccess is still reported.
	    			ALIUpdateScheduler.getInstance().setUpdateSchedule();
	    	}
	    	catch (Exception e) {
	    			_tracer.error(" Exception during setting ALI Update Schedule ");
	    			_tracer.error(e.getMessage());
	    	}
		         
	    	session.setAttribute("opstatus","UpdateSuccess");
    		
    }catch(Exception e){ _tracer.error("Could not update ALI Update Schedule :"+e.getMessage());
               		session.setAttribute("opstatus","UpdateFailed");
    }	

   }

     public static void deleteALIUpdateSchedule (HttpSession session)
     {
         _tracer.debug ( "Inside IntradoERLManager.deleteALIUpdateSchedule()" );
         try {
             
             String selected = (String)session.getAttribute("selectedschedule");
         
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("ALIUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get ALIUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            
            // The selected entry is matched by full text and removed; the joined remainder is
            // saved, and an empty list saves an empty string.
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error( "Could not find ALI Update Schedule record to delete." ) ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            list.remove(seq);
            scheduleStr = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "ALIUpdateSchedule", scheduleStr, true  ) ;
                }
                _tracer.info( "ALI Update Schedule deleted sucessfully" ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not delete ALI Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            
               try {
                 // After the save the ALI scheduler reloads its entries; a failure leaves
                 // DeleteSuccess in place.
                 ALIUpdateScheduler obj= ALIUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting ALI Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "DeleteSuccess");
            
         }
         catch( Exception ex) {
            _tracer.error (  "Could not delete ALI Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                
        }
         
     }
     
     public static void refreshSecStatusUpdateSchedule() throws E911AdminException{
         _tracer.debug ( "Inside IntradoERLManager.refreshSecStatusSChedule()" );
         try {
             synchronized(_systemParamsLock){
                 // Same parameter refresh as refreshALIUpdateSchedule; both reload the whole
                 // parameter set.
                 CERSystemParametersManager.instance ().refresh ();
             }
         } catch (E911AdminException sex) {
             _tracer.error(sex.getMessage());
             _tracer.error("Could not refresh Sec Status update schedule from Database :" + sex.getMessage ());
             throw sex;
         }
     }
     
     public static void loadSecStatusUpdateScheduleData (HttpSession session)
     {
        _tracer.debug ( "Inside IntradoERLManager.loadSecStatusScheduleData()" );
        try {
            // The SecStatus methods repeat the ALI schedule logic with the SecStatusUpdateSchedule
            // parameter, the secstatusschedule attribute and the SecStatus scheduler.
            session.setAttribute("secstatusschedule", new Vector());
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get Sec Status update Schedule data :" +  e.getMessage () );
            }
           
                ArrayList list = toScheduleList (scheduleStr);
                Vector schedule = new Vector();
                try {
                    for (int i=0; i<list.size(); i++){
                        schedule.addElement(getScheduleDetails ((String) list.get(i))) ;                    }
                } catch (Exception e) {
                    _tracer.error ( e.getMessage () );
                }
                
                _tracer.info ( " Secstatusschedule is " + schedule );
                session.setAttribute("secstatusschedule", schedule);
                session.setAttribute("opstatus", " ");
                _tracer.info ( "Load Sec Status Schedule data successful" );
            
        }
        catch (Exception e) {
            _tracer.error ( "Could not load Sec Status update Schedule data :" +  e.getMessage () );
        }

     }
     
     public static void loadSelectedSecStatusUpdateScheduleData (HttpSession session)
    {
         _tracer.debug ( "Inside IntradoERLManager.loadSelectedSecStatusUpdateScheduleData()" );
         try{
           try{
            session.setAttribute("selstatus", "N");
           } catch (Exception e)
           {
               _tracer.error ( e.getMessage () );
           }
         
            String selected = (String)session.getAttribute("selectedschedule");
             _tracer.info ( "Selectedschedule ........"  + selected);
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get Sec Status Update Schedule data :" +  e.getMessage () );
            }
            ArrayList sch = toScheduleList (scheduleStr);
            // Selection by full entry text, as in the ALI variant.
            int seq = sch.indexOf(selected);
            if ( seq < 0  || seq >= sch.size() ) {
                _tracer.error(  "Cannot load Selected Sec Status Update Schedule" );
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
                E911IntradoScheduleParams schedule = getScheduleDetails(  (String) sch.get(seq) ); 
                session.setAttribute("scheduledata", schedule);          
                session.setAttribute("selstatus", "Y");
                session.setAttribute("opstatus", " ");
                _tracer.info ( "Selected Sec Status update schedule record loaded." );
            } catch (Exception e)
            {
                _tracer.error ( "Failed to read selected Sec Status update schedule data :" + e.getMessage () );
                session.setAttribute("opstatus", "InvalidSelection");
            }
    }
     
     public static void addSecStatusUpdateSchedule( HttpSession session) 
     {
       _tracer.info ( "Inside IntradoERLManager.addSecStatusUpdateSchedule()" );
        try {
            E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
            String days = new String();
            boolean flag = true;
            // Days, entry format and the duplicate rule are the same as for ALI schedules.
            for (int i = 0; i < 7; i++) {
                if (data.d[i]) {
                    if (flag) {
                        days = "" + i;
                        flag = false;
                    } else {
                        days = days + "," + i;
                    }
                }
            }
            String schedule = formatScheduleData(days, data.hours, data.minutes);
            schedule = data.enable + ";" + schedule;
             _tracer.info ( "Schedule String before add : " + schedule );
            String scheduleStr = new String();
            try {
                
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                    
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            if( list.indexOf(schedule) != -1 )
            {
                _tracer.error("SecStatus Schedule entry already exits. Could not add this SecStatus Update Schedule.");
                session.setAttribute("opstatus", "AddFailed");
                return;
            }
            list.add(schedule);
            schedule = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", schedule, true  ) ;
                }
                _tracer.info( "SecStatus Update Schedule inserted." ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not insert SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "AddFailed");
                return;
            }
            
               try {
                 // The SecStatus scheduler reloads after the save; its failure is only logged.
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("selectedschedule", "" + (list.size() - 1));
            session.setAttribute("opstatus", "AddSuccess");
        }
        catch( Exception ex) {
            _tracer.error (  "Could not add  SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "AddFailed");
                return;
        }
    }

     public static void updateSecStatusUpdateSchedule( HttpSession session) 
    {
         _tracer.info ( "Into IntradoERLManager.updateSecStatusUpdateSchedule()" );
         try {
            String selected = (String)session.getAttribute("selectedschedule");
            
            
            E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
            String days = new String();
            boolean flag = true;
            for (int i = 0; i < 7; i++) {
                if (data.d[i]) {
                    if (flag) {
                        days = "" + i;
                        flag = false;
                    } else {
                        days = days + "," + i;
                    }
                }
            }
            String schedule = formatScheduleData(days, data.hours, data.minutes);
            schedule = data.enable + ";" + schedule;
             _tracer.info ( "Schedule string before update :: " + schedule );
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            // As in the ALI update, an unchanged entry counts as a duplicate and reports
            // UpdateFailed.
            if( list.indexOf(schedule) != -1 )
            {
                _tracer.error("SecStatus Update Schedule entry already exists. Could not update the data");
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error("Could not get Schedule record to Update") ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            // Replaced in place at the selected position.
            list.set(seq , schedule);
            schedule = toScheduleString(list);
                
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", schedule, true  ) ;
            
                }
                _tracer.info( "SecStatus Update Schedule updated." ) ;
                
            }
            catch( E911AdminException e) {
               _tracer.error(  "Could not insert SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            
               try {
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "UpdateSuccess");
        }
        catch( Exception ex) {
           _tracer.error (  "Could not update SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "UpdateFailed");
                
        }
         
    }
    
      public static void deleteSecStatusUpdateSchedule (HttpSession session)
     {
         _tracer.debug ( "Inside IntradoERLManager.deleteSecStatusUpdateSchedule()" );
         try {
             
             String selected = (String)session.getAttribute("selectedschedule");
            
         
            String scheduleStr = new String();
            try {
                synchronized(_systemParamsLock){
                    scheduleStr = CERSystemParametersManager.instance ().getSystemParameter ("SecStatusUpdateSchedule");
                
                }
            } catch (E911AdminException e) {
                _tracer.error(  "Could not get SecStatusUpdate Schedule data :" +  e.getMessage () );
            }
             _tracer.info ( "Schedule String loaded from DB is : " + scheduleStr );
            ArrayList list = toScheduleList(scheduleStr);
            
            // Matched by full entry text and removed.
            int seq = list.indexOf(selected);
            if (seq < 0 || seq >= list.size()) {
                _tracer.error( "Could not find SecStatus Update Schedule record to delete." ) ;
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            } 
            list.remove(seq);
            scheduleStr = toScheduleString(list); 
              
            try {
                synchronized(_systemParamsLock){
                    CERSystemParametersManager.instance().saveSystemParam(  "SecStatusUpdateSchedule", scheduleStr, true  ) ;
                }
                _tracer.info( "SecStatus Update Schedule deleted sucessfully" ) ;
            }
            catch( E911AdminException e) {
                _tracer.error(  "Could not delete SecStatus Update schedule :"   + e.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            
               try {
                 SecStatusUpdateScheduler obj= SecStatusUpdateScheduler.getInstance();
                 // A reload failure leaves DeleteSuccess in place.
                 obj.setUpdateSchedule();   
               }
               catch( Exception ex) {
                   _tracer.error( " Exception during setting SecStatus Update Schedule " );
                   _tracer.error( ex.getMessage() );
             
               }
            session.setAttribute("opstatus", "DeleteSuccess");
            
         }
         catch( Exception ex) {
            _tracer.error (  "Could not delete SecStatus Update Schedule :"   + ex.getMessage ()  )  ;
                session.setAttribute("opstatus", "DeleteFailed");
                
        }
         
     }

     
    // Schedule entries are stored as one string, separated by ':'
    public static ArrayList toScheduleList( String schedule ) {

        // StringTokenizer skips empty tokens, so an empty string gives an empty list and a::b
        // gives a and b.
        ArrayList list = new ArrayList();
        StringTokenizer st = new StringTokenizer(schedule, ":");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list;
    } 
    
    public static String toScheduleString(ArrayList list)
    {
        // Joins with ':' and no trailing separator; an empty list gives an empty string, so
        // toScheduleList reverses it.
        Iterator em = list.iterator();
        String schedule = new String();
        boolean flag = true;
        while (em.hasNext()) {
          if(flag)
          {
            schedule = (String)em.next();
            flag = false;
          }
          else
          {
              schedule = schedule +":"+ (String)em.next();
          }
        }
        
        return schedule;
    }
     public static E911IntradoScheduleParams getScheduleDetails(  String sch) {
        E911IntradoScheduleParams v = new E911IntradoScheduleParams();
        // The first character is the enable flag; dropping six characters removes it together with
        // the ;*;*; that follows it in every stored entry.
        String enable = sch.substring( 0,1);
        _tracer.debug( "Enable value is : " +enable);
        // skip the enable flag and the two "*" fields
        sch = sch.substring( 6, sch.length());
        
            // Days run up to the next ';'. A day outside 0 to 7, or one that is not a number,
            // makes the method return null.
            String days = sch.substring(0, sch.indexOf(";"));
            StringTokenizer st = new StringTokenizer(days, ",");
        
            while (st.hasMoreTokens()) {
                try {
                    int day = Integer.parseInt(st.nextToken());
                    if (day <= 7 && day >= 0) {
                        v.d[day] = true;
                    } else {
                        _tracer.error("Wrong data in getScheduleDetails ");
                        return null;
                    }
                } catch (NumberFormatException e) {
                    _tracer.error(e.getMessage() );
                    return null;
                }

            }
        
           
                 v.enable = enable;
            
            // Hours and minutes follow: 1;*;*;1,3;2;30 gives enable 1, days 1 and 3, hours 2 and
            // minutes 30, and the key is formed from these values.
            sch = sch.substring(sch.indexOf(";") + 1, sch.length());
             v.hours = sch.substring(0, sch.indexOf(";"));
        
            sch = sch.substring(sch.indexOf(";") + 1, sch.length());
             v.minutes = sch;
            v.key = v.formKey();
        
        return v;
    }
      /**
       * Builds *;*;days;hours;minutes; callers prepend the enable flag and a ';'.
       */
      public static String formatScheduleData(  String days, String hours, String minutes) {
        String schedule = "";
        schedule = schedule + "*" + ";";
        schedule = schedule + "*" + ";";
        schedule = schedule + days + ";";

        schedule = schedule + hours + ";";

        schedule = schedule + minutes;
        
        return schedule;
    }
      
      public boolean updateIntradoRoutePattern( Vector<String> intradoRPs, String oldRP, String newRP ) {
      
           boolean updated = false;
           try {
               // Delegates renaming a route pattern in every regular ERL to the zone manager; a
               // failure is logged and reported as false.
               updated = E911ZoneManager.instance().updateRPForAllIntradoERLs(oldRP, newRP);
           }
           catch( E911AdminException ex ) {
                _tracer.error( ex.getMessage() );
               updated = false;
           }
           return updated;
           
      }
      
      public boolean checkIntradoERLAssociation( String rp )
      {
          _tracer.debug( "Check for ERL association before deleting of the Intrado RP" );
          // True means some regular ERL still uses the pattern, so it must not be deleted.
          if( E911ZoneManager.instance().checkIntradoERLAssociation(rp) ) {
              _tracer.info( "Intrado RP has ERL association, can't be deleted." );
              return true;
          }
          return false;
      }
      public boolean checkOffPremisesERLAssociation( String rp )
      {
          _tracer.debug( "Check for ERL association before deleting of the OffPremises RP" );
          // True means some off-premises ERL still uses the pattern, so it must not be deleted.
          if( E911ZoneManager.instance().checkOffPremisesERLAssociation(rp) ) {
              _tracer.info( "OffPremises RP has ERL association, can't be deleted." );
              return true;
          }
          return false;
      }
    
      public boolean updateOffPremisesRoutePattern( Vector<String> offRPs, String oldRP, String newRP ) {
      
           boolean updated = false;
           try {
               // Delegates renaming a route pattern in every off-premises ERL; a failure is logged
               // and reported as false.
               updated = E911ZoneManager.instance().updateRPForAllOffPremisesERLs(oldRP, newRP);
           }
           catch( E911AdminException ex ) {
                _tracer.error( ex.getMessage() );
               updated = false;
           }
           return updated;
           
      }
      private static boolean addIntradoRPToDB( String rp ) throws E911AdminException
    {
        boolean added = false;
        try {
            // The stored RP list is one ';'-joined string; a new RP is appended, so 9111;9112 plus
            // 9113 gives 9111;9112;9113. A null list is first set to the RP alone.
            String intradoRPs = E911ServerGroupParameters.instance().getIntradoRPs();
            //Case of Empty IntradoRP list
            if( intradoRPs == null ) {
                E911ServerGroupParameters.instance().setIntradoRPs(rp);
                added = true;
            }
            Vector rpList = E911HandleUtil.convertStringtoVector( intradoRPs, ";" );
            if( !( rpList.contains( rp ) ) ) {
                rpList.addElement(rp);
                intradoRPs = E911HandleUtil.convertVectortoString(rpList, ";");
                E911ServerGroupParameters.instance().setIntradoRPs(intradoRPs);
                added = true;
            }
            try {
                // The parameters are written only when something was added; true means written,
                // false means the RP was already listed.
                if( added ) {
                    E911ServerGroupParameters.instance().write();
                    return true;
                }
            }
            catch( E911AdminException ex ) {
                 _tracer.error(  "Failed to save Server Group Telephony Parameters :"   + ex.getMessage ()  )  ;
                    throw new E911AdminException( "Failed to save Server Group Telephony Parameters :"   + ex.getMessage () ) ;
            }
        }
        catch( E911AdminException aex ) {
            _tracer.error( _tracer.getStackTrace( aex ) );
            // Failures, including the write failure rethrown above, are wrapped once more with
            // this prefix.
            throw new E911AdminException( "Failed while trying to add IntradoRP to DB :" + aex.getMessage() );
        }
        return false;
    }
    
    public static void main(String[] args) {
        
    }

}

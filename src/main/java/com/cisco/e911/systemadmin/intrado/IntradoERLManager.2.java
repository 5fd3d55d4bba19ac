package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911AttributeRepositoryException;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class IntradoERLManager {
	/**
	 * One static lock serializes this class's use of E911ZoneManager across sessions.
	 */
	private static Object _zoneMgrLock = new Object();
	private static E911TracerLog _tracer = E911AdminModel.getTracer();

	// This will get the ALI parameters for all Intrado zones and return.
	// This will get the deleted zone also and set that with Delete function code
	// The ALi parameters are stored in the session var "allalizoneparams"
	public static void loadAllALIData(HttpSession session) {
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
		boolean custCodeChanged = false;
		boolean continuefromStart = false;
		String custCode = "";

		Enumeration zoneList = null;
		_tracer.debug("Inside IntradoERLManager.loadAllALIData()");

		try {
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
				       
				// A missing session attribute makes toString throw above, so erlType stays empty
				// and the on-premises Intrado list is used.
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
				custCodeChanged = false;
				custCode = "";
				IntradoZone zone = (IntradoZone) zoneList.nextElement();
				try {
					aliData = zone.getALIInfo();
				} catch (E911AdminException ex) {
					_tracer.info("Failed to get Intrado Zone ALI parameters :"
							+ ex.getMessage());
				}

				// We are taking the delta of added & deleted ANI & exporting
				// only the differences
				// Once exported the zone attributes are cleared

				try {
					aniList = zone.getANIRoutePaternMappingList();
					try {

						// we need not export the ANI which are just now added
						// and removed ....

						if (zone.getZoneState() == 0)
							functionCode = "I";
						// State 0 gives insert records, states 1 to 3 give change records, and
						// state 9 marks a customer-code transfer. Any other state keeps the
						// function code left from the previous zone.
						if (zone.getZoneState() == 1
								|| zone.getZoneState() == 2
								|| zone.getZoneState() == 3)
							functionCode = "C";

						// if the zone customer code is changed, export only the
						// added ANI
						if (zone.getZoneState() == 9)
						{
							// In a transfer each current ANI gets a new insert plus a delete under
							// the old customer code, so "I" here only fills the slot.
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
						zoneAttr = zone.getZoneAttributes();

						// Attributes are "key=value" strings, for example
						// "AddedANIs=4085551234;4085551235", and ANI lists are split on ";". A key
						// with no value leaves the earlier list or code unchanged.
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
							zoneData = arrangeFields(aliData);
							callingNo = (String) removedANIs.elementAt(i);
							// get NPA & CN
							if (callingNo.length() > 3) {
								zoneData.npa = callingNo.substring(0, 3);
								zoneData.callingNumber = callingNo.substring(
										3, callingNo.length());
								zoneData.functionCode = "D";
								// A removed ANI in a transferred zone was filed under the old
								// customer code, so the delete must carry that code.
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
							// The deltas are cleared only after both the added and removed records
							// are built. The next export then starts with empty deltas and does
							// not resend them.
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
							// ANIs already sent as inserts from the added list are skipped so each
							// is exported only once.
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
					// The checks re-read the state one after another. 0 becomes 1, and 2 and 9
					// both become 3. States 1 and 3 are left as they are, so they keep exporting
					// as changes.
					if (zone.getZoneState() == 0) {
						zone.setZoneState(1);
					}
					if (zone.getZoneState() == 2) {
						zone.setZoneState(3);
					}
					if (zone.getZoneState() == 9) {
						zone.setZoneState(3);
					}
				} catch (E911AdminException ex) {
					_tracer.info("Failed to read/write Intrado zone state :"
							+ ex.getMessage());
				}
				// Save the updated zone to the database under the lock
				try {
					// Only the save takes the lock. The zone was read and changed outside it.
					synchronized(_zoneMgrLock)
					{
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

		// Unlike active zones, deleted zones are read, exported and removed entirely under the
		// lock.
		try {
			// also get the deleted zones
			synchronized(_zoneMgrLock)
			{
				zoneList = (E911ZoneManager.instance().getDeletedERLList()
						.elements());
				callingNo = "";
				custCode = "";
				while (zoneList.hasMoreElements()) {
					continuefromStart = false;
					try {
						IntradoZone zone = (IntradoZone) zoneList
								.nextElement();
						// State 5 means the delete was already exported, so the zone gets no
						// records and is not removed here.
						if (zone.getZoneState() == 5) {
							// this is already sent
							continue;
						}
						try {
							aliData = zone.getALIInfo();
						} catch (E911AdminException ex) {
							_tracer
									.error("Failed to read Intrado Zone ALI parameters 1(while reading ALI for deleted Zones) :"
											+ ex.getMessage());
						}
						// Fetch add and Remove ANIs from attribute, also note
						// old customer code if code is modified at same time
						try {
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
											// With SendStatus=false no delete records are written,
											// but the zone is still removed from the database
											// below.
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
										// A non-empty old customer code means the code changed
										// before the zone was deleted, and the records were filed
										// under that old code.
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
								aniList = zone.getANIRoutePaternMappingList();
								try {
									aliData = zone.getALIInfo();

									// Every ANI still mapped to a deleted zone is sent as a
									// delete, along with the removed-ANI deltas above.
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
								// The zone is removed even when its records were suppressed or
								// reading its ALI failed, so a deleted zone is handled by at most
								// one export.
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
        // The bulk update is sent after both passes, even when some zones failed. This brings the
        // runtime in line with the changed zone states.
        String[] destIDs = {"e911.server.e911"};
        Hashtable zoneEvent = new Hashtable();

        zoneBulkUpdate.setCommandId("Modify");
        zoneBulkUpdate.setCommandType("BulkZone");

        zoneBulkUpdate.setDestModuleIds(destIDs);

        zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");

        zoneBulkUpdate.setEventData(zoneEvent);

        _tracer.info("Sending zoneBulkUpdate Event to runtime after ALI Export. Event is" + zoneBulkUpdate);

        try{
        // A failed send is only logged, and the collected records are still stored in the session.
        SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
        }
        catch (Exception e){
        	_tracer.error("Failed to update Run time of zoneBulkUpdate after ALI Export" + e.getMessage());
        }
		// The records are stored last, and always. With no zones, or every read failing, this is
		// an empty Vector.
		session.setAttribute("allalizoneparams", zoneParamsVector);

	}

	// Loads the ALI data of a zone into the session
	public static void loadALIForZone(HttpSession session, String zoneName) {
		String[] aliData = new String[0];
		IntradoZoneParams v = new IntradoZoneParams();
		Boolean newALI = new Boolean(false);
		_tracer.debug("Inside IntradoERLManager.loadALIForZone(): Zone "
				+ zoneName);

		boolean offPrem = false;
		String isOffPrem = "";
		try {
			// A missing attribute throws here and is logged, leaving offPrem false.
			isOffPrem = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
		}

		if (isOffPrem.equals("true")) {
			offPrem = true;
		}
		// A non-empty "loadfromsession" rebuilds the edit form from the ALI array already in the
		// session instead of reading the database.
		String fromSession = (String) session.getAttribute("loadfromsession");
		if (fromSession == null)
			fromSession = "";
		_tracer.debug("fromsession " + fromSession);
		if (!fromSession.equals("")) {
			aliData = (String[]) (String[]) session.getAttribute("alistring");
			_tracer.debug("ALI Data From Session is " + aliData);
			// If no array is in the session, an empty IntradoZoneParams is shown.
			if (aliData != null)
				v = arrangeFields(aliData);
			session.setAttribute("aliforthiszone", v);
		} else if (!zoneName.trim().equals("")) {
			try {
				IntradoZone zone = null;
				synchronized(_zoneMgrLock)
				{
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
					// When the zone has no readable ALI, one empty field is stored, so the session
					// arrays are never null here.
					aliData = new String[1];
					aliData[0] = "";
					v = new IntradoZoneParams();

					_tracer
							.info("Failed to get Intrado Zone  parameter (ALI params)  :"
									+ ex.getMessage());
				}
			} catch (E911AdminException ex) {
				// If the zone cannot be loaded, the empty params and the zero-length array are
				// still stored below.
				_tracer.error("Failed to get Intrado Zone node :"
						+ ex.getMessage());
			}
			session.setAttribute("aliforthiszone", v);
			// The same object is stored as current and old ALI, so later comparisons start with no
			// differences.
			session.setAttribute("oldaliforthiszone", v);
			session.setAttribute("ali", aliData);
			session.setAttribute("alistring", aliData);
			newALI = new Boolean(false);
		} else {
			// no zone name: empty ALI for a new zone
			session.setAttribute("aliforthiszone", new IntradoZoneParams());
			session.setAttribute("alistring", aliData);
			// An empty zone name means a new zone, and the form gets 29 empty ALI fields.
			Vector aliv = new Vector();
			for(int i = 0; i < 29; i++){
				aliv.addElement("");
			}
			session.setAttribute("ali", aliv);
			newALI = new Boolean(true);
		}
		// isNew is true only in the new-zone branch.
		session.setAttribute("isNew", newALI);
	}

}

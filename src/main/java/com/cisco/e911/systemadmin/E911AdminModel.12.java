package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel {
    // Get the logger for this class
    private static E911TracerLog _tracer;
    /**
     * Serializes the calls these methods make into E911ZoneManager.
     */
    private static Object _zoneMgrLock;

    /**
     * Builds one row per ERL for export and stores the rows in the "allzoneinfo" session
     * attribute. Every field that fails to read still adds a placeholder, so each column keeps the
     * same position in every row. "readstatus" is always false here.
     */
    public static void loadAllZoneInfoForExport(HttpSession session) {

        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();
        /** temp Storage Vector **/
        Vector t1 = null;

        _tracer.debug("Inside E911AdminModel.loadAllZoneInfo()");

        String[] aniRoutePaternMappingList = new String[1];
        String[] securityList = new String[1];
        String aliData[] = new String[1];

        Boolean readStatus = new Boolean(false);
        session.setAttribute("readstatus", readStatus);

        try {
            Enumeration zoneList = null;
            synchronized (_zoneMgrLock) {
                zoneList = E911ZoneManager.instance()
                        .getERLList(null).elements();
            }
            while (zoneList.hasMoreElements()) {
                E911Zone zone = (E911Zone) zoneList.nextElement();

                try {
                    zoneData.addElement(zone.getZoneName());
                } catch (E911AdminException ex) {
                    _tracer
                            .info("Failed to read Zone parameters (zone Name) :"
                                    + ex.getMessage());
                    zoneData.addElement("");
                }
                try {
                    zoneData.addElement(zone.getZoneNotes());
                } catch (E911AdminException ex) {
                    _tracer
                            .info("Failed to read Zone parameters (zone notes):"
                                    + ex.getMessage());
                    zoneData.addElement(" ");
                }
                try {
                    zoneData.addElement(zone.getIsTestERL() + "");
                } catch (E911AdminException ex) {
                    _tracer
                            .info("Failed to read Zone parameters (Test ERL Flag):"
                                    + ex.getMessage());
                    zoneData.addElement(" ");
                }
                try {
                    aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
                    String s1 = E911HandleUtil.convertStringArraytoString(
                            aniRoutePaternMappingList, ";");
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
                    zoneData.addElement(s2);
                } catch (E911AdminException ex) {
                    _tracer.error(ex.getMessage());
                    zoneData.addElement(" ");
                }

       			try {
            	    aliData = zone.getALIInfo();
                	E911ZoneParams zp = E911HandleUtil.arrangeFields(aliData);

               		t1 = zp.getParams();
                	for (int j = 0; j < t1.size(); j++) {
                    	zoneData.addElement(t1.elementAt(j));
                	}

	            } catch (E911AdminException ex) {
    	            _tracer.info("Failed to read Zone parameters (ALI info):" + ex.getMessage());
					// keep the ALI columns filled with blanks
					for (int i = 0; i < 25; i++) {
	                    zoneData.addElement(" ");
                	}
            	}
            /** get the time zone & add to zoneData data structure **/
            try {
                // An unset time zone, including the "---Not selected---" choice, is exported as an
                // empty string.
                if (zone.getTimeZone() == null ||
                    zone.getTimeZone().equals("") ||
                    zone.getTimeZone().equals("---Not selected---")) {
	                   zoneData.addElement("");
                } else {
					zoneData.addElement(zone.getTimeZone());
                }
            } catch (E911AdminException ex) {
               _tracer.error("Failed to read Zone parameters (Time Zone) :"
                        + ex.getMessage());
               zoneData.addElement("");
             }
           	zoneData.addElement("Conventional ERL");

            zoneData.addElement("");
            allZoneData.addElement(zoneData);
            // A new vector is needed for each row, because the finished one is stored by reference
            // in allZoneData.
            zoneData = new Vector();
            }
        } catch (Exception ex) {
            // On failure, the rows built so far are still stored below.
            _tracer.error("Failed to get Zone list :" + ex.getMessage());
        }
        session.setAttribute("allzoneinfo", allZoneData);
    }

    /**
     * Runs the search given by the "searchstring" and "searchstringParam" session attributes and
     * stores shortened rows in "allzoneinfo". When the query fails, it sets "readstatus" to true
     * and returns, leaving "allzoneinfo", "deletionflag" and "action-status" untouched.
     */
    public static void loadSearchedZoneInfo(HttpSession session) {

        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();

        _tracer.debug("Inside E911AdminModel.loadAllZoneInfo()");

        String[] aniRoutePaternMappingList = new String[1];
        String[] securityList = new String[1];

        Hashtable h = new Hashtable();
        Boolean readStatus = new Boolean(false);
        ArrayList paramList = (ArrayList) session.getAttribute("searchstringParam");
        String ss = (String) session.getAttribute("searchstring");
        Vector erlList = new Vector();
        
		try {
			synchronized (_zoneMgrLock) {
			   	erlList = E911ZoneManager.instance().getERLList(ss, paramList);
		   	}
        } catch (E911AdminException ex) {
            _tracer.error("Failed to refresh Zone parameters :" + ex.getMessage());
            readStatus = new Boolean(true);
            session.setAttribute("readstatus", readStatus);
            return;
        }

        session.setAttribute("readstatus", readStatus);
        try {
            Enumeration zoneList = erlList.elements();
            while (zoneList.hasMoreElements()) {
                try {
                    E911Zone zone = (E911Zone) zoneList.nextElement();
                    // If this read fails, the outer catch skips the rest of the row, and an empty
                    // vector is still appended for this zone.
                    zone.getZoneName();
                    try {
						zoneData.addElement(zone.getZoneName());
                    } catch (E911AdminException ex) {
						_tracer.info("Failed to read Zone parameters (zone Name) :" + ex.getMessage());
						zoneData.addElement("");
                    }
                    /** placeholder so that the fields match the column headings **/
		            zoneData.addElement(" ");
                    try {
						aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
						String s1 = E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList, ";");
		                zoneData.addElement(s1);
                    } catch (E911AdminException ex) {
                        _tracer.info("Failed to read Zone parameters (aniRoutePaternMappingList):" + ex.getMessage());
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
                    /** filling up the remaining elements with spaces **/
                    for (int i = 0; i < 26; i++) {
                        zoneData.addElement(" ");
                    }
                    /**
                     * Replacing the spaces in the zone data vector with a
                     * few values, which are displayed on the search results
                     * page
                     */
                    try {
						// A failed read leaves the blank at that index.
						zoneData.setElementAt(zone.getZoneStreet(), 6);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                    }
                    try {
		                zoneData.setElementAt(zone.getZoneCommunity(), 10);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                    }
                    try {
		                zoneData.setElementAt(zone.getZoneStateName(), 11);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                    }
                    try {
                        if (zone.getIsTestERL()) {
                            zoneData.setElementAt("TestERL", 25);
                        } else {
							zoneData.setElementAt("RegularERL", 25);
                        }
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage());
                    }
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to get Zone Node :" + ex.getMessage());
                }
                allZoneData.addElement(zoneData);
                zoneData = new Vector();
            }
        } catch (Exception ex) {
            _tracer.error("Failed to get Zone list :" + ex.getMessage());
        }
        session.setAttribute("allzoneinfo", allZoneData);
        /** empty deletion flags **/
        session.setAttribute("deletionflag", h);
        String actionStatus = (String) session.getAttribute("action-status");
        // A missing or empty status is shown as "Ready".
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);
        
    }

    /**
     * Loads the ALI records for the current ERLs and the deleted ERLs,
     * formats them for ALI delivery and caches them in a session variable.
     */

    public static void loadAllALIData(HttpSession session) {

        /** Loading Temporary ALI data Structures **/
        String aliData[] = new String[1];
        Vector zoneParamsVector = new Vector();
        String[] aniList = new String[0];
        E911ZoneParams zoneData = new E911ZoneParams();
        String[] zoneAttr = new String[0];

        String functionCode = "";

        Vector addedANIs = new Vector();
        Vector removedANIs = new Vector();
        String tokenString[] = new String[0];
        String callingNo = "";
        String npa = "";
        String phnumber = "";
        boolean custCodeChanged = false;
        boolean continuefromStart = false;
        String custCode = "";

		Enumeration zoneList=null;

        _tracer.debug("Inside E911AdminModel.loadAllALIData()");

        try {

            synchronized (_zoneMgrLock) {
				zoneList = E911ZoneManager.instance().getERLList(null).elements();
            }

            while (zoneList.hasMoreElements()){
			// These are reset for each zone so that one zone's customer code, its changed flag and
			// its ANI lists never carry over to the next zone.
			custCodeChanged = false;
			custCode = "";
			// each zone starts with its own added and removed ANI lists
			addedANIs = new Vector();
			removedANIs = new Vector();

                E911Zone zone = (E911Zone) zoneList.nextElement();

                try {
                    // Test ERLs export nothing and skip the save at the end of the loop, so their
                    // state and zone attributes stay as they are.
                    if (zone.getIsTestERL()) {
					_tracer.debug(zone.getZoneName() + " is a Test ERL. Don't Export PS_ALI record for this ELIN");
					continue;
                    }
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to determine If the ERL is Test ERL or not :" + ex.getMessage());
                }

                try {
                    aliData = zone.getALIInfo();
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to get Zone ALI parameters :" + ex.getMessage());
                }

				try {
                    aniList = zone.getANIRoutePaternMappingList();
                    try {
                        // The zone state picks the function code for the zone's existing ANIs. 0
                        // gives insert "I", 1, 2 and 3 give change "C", and 9 gives "I" and marks
                        // the customer code as changed, so that a delete under the old code
                        // follows each of those records.
                        if (zone.getZoneState() == 0) {
					    	functionCode = "I";
						}                                

						if (zone.getZoneState() == 1 || zone.getZoneState() == 2 || zone.getZoneState() == 3) {
							functionCode = "C";
						}
						
						if (zone.getZoneState() == 9) {
					    	custCodeChanged = true;
					    	functionCode = "I";
						}
					} catch (E911AdminException ex) {
					    _tracer.error("Failed to read zone state :" + ex.getMessage());
					}

					try {
					    // get Added and Removed ANIs from Zone Attrbiutes
					    zoneAttr = zone.getZoneAttributes();

					    for (int k = 0; k < zoneAttr.length; k++) {
							// Attributes are "key=value" strings, and the values of AddedANIs and
							// RemovedANIs are ';'-separated numbers. A key without a value is
							// ignored, and a repeated key keeps its last value.
							tokenString = AppProperties.tokenize(zoneAttr[k], "=");

							if (tokenString.length > 0) {
				    	        if (tokenString[0].equals("AddedANIs") && tokenString.length > 1) {
									addedANIs = E911HandleUtil.convertStringtoVector(tokenString[1], ";");
							    } 

							    if (tokenString[0].equals("RemovedANIs") && tokenString.length > 1) {
									removedANIs = E911HandleUtil.convertStringtoVector(tokenString[1], ";");
							    }

							    if (tokenString[0].equals("OldCustomerCode") && tokenString.length > 1) {
							    	custCode = tokenString[1];
							    }

							}
					    }

					    _tracer.info("Exporting Added ANIs", addedANIs);
					    _tracer.info("Exporting Removed ANIs", removedANIs);

					    // construct insert records for Added ANIs
					    // if the ANI is also deleted, then don't export for Added ANIs

					    for (int i = 0; i < addedANIs.size(); i++) {
							// An ANI listed as both added and removed yields neither an insert nor
							// a delete record. The removed loop below applies the same rule from
							// the other side.
							if(!removedANIs.contains(addedANIs.elementAt(i))) {
							    zoneData = E911HandleUtil.arrangeFields(aliData);

							    callingNo = (String) addedANIs.elementAt(i);

							    // The first three characters become the NPA and the rest the
							    // calling number, so "4085551234" gives NPA "408" and calling
							    // number "5551234". A number of three characters or fewer produces
							    // no record.
							    if (callingNo.length() > 3) {
									zoneData.npa = callingNo.substring(0,3);
									zoneData.callingNumber = callingNo.substring(3, callingNo.length());
									zoneData.functionCode = "I";
									zoneParamsVector.addElement(zoneData);
								} else {
									_tracer.error("Invalid NPA and Calling Number (min should be 10)");
									_tracer.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
								}
							}
					    }


					    // construct delete records for Removed ANIs
					    // if the ANI is also added, then don't export for Removed ANIs
					    // set the old customerCode for these delete records

					    for (int i = 0; i < removedANIs.size() ; i++) {
							if(!addedANIs.contains(removedANIs.elementAt(i))) {
							    zoneData = E911HandleUtil.arrangeFields(aliData);
							    callingNo = (String) removedANIs.elementAt(i);
							    if (callingNo.length() > 3) {
									zoneData.npa = callingNo.substring(0,3);
						    		zoneData.callingNumber = callingNo.substring(3, callingNo.length());
						    		zoneData.functionCode = "D";

						    		if (custCodeChanged) { 
										zoneData.customerCode = custCode;
						    		}

						    		zoneParamsVector.addElement(zoneData);

								} else {
									_tracer.error("Invalid NPA and Calling Number (min should be 10)");
									_tracer.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
								}
							}
					    } 

						// clear the added and removed ANIs form zone attribute
					    String[] clearZoneAtt = new String[0];
					    
					    try {
							// Clearing the attributes drops AddedANIs, RemovedANIs and
							// OldCustomerCode, so the next export does not send these add and
							// delete records again. The change reaches storage only through
							// saveZoneDetails below.
							zone.setZoneAttributes(clearZoneAtt);
					    } catch (E911AdminException ex) {
					    	_tracer.info("Failed to set Zone ALI parameters :" + ex.getMessage());
					    }
					} catch (E911AdminException ex) {
				    	_tracer.info("Failed to read Zone Attributes :" + ex.getMessage());
					}

					try {
					    // construct insert/change records for all the other ANIs after reading the ALI Info again

					    aliData = zone.getALIInfo();

						for (int i = 0; i < aniList.length; i++) {
						    zoneData = E911HandleUtil.arrangeFields(aliData);

						    callingNo = E911HandleUtil.getAnifromRoutePattern(aniList[i]);

						    // construct insert records for the other ANIs
						    // if the ANI is also added, then don't export
						    
						    if (!addedANIs.contains(callingNo)) {
							if (callingNo.length() > 3) {
							    npa = callingNo.substring(0, 3);
							    zoneData.npa = npa;
							    phnumber = callingNo.substring(3, callingNo.length());
							    zoneData.callingNumber = phnumber;
							    zoneData.functionCode = functionCode;

							    zoneParamsVector.addElement(zoneData);
							    _tracer.debug("Adding insert record " + zoneData.functionCode);
							} else {
							    _tracer.error("Invalid NPA and Calling Number (min should be 10)");
							    _tracer.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
							}
				
							// With a changed customer code, each existing ANI gets a pair of
							// records: the one above built from the current ALI data, then a "D"
							// record carrying the old code read from OldCustomerCode.
							if (custCodeChanged) {
							    zoneData = E911HandleUtil.arrangeFields(aliData);

							    zoneData.functionCode = "D";
							    zoneData.npa = npa;
							    zoneData.callingNumber = phnumber;
							    zoneData.customerCode = custCode;

							    zoneParamsVector.addElement(zoneData);
							    _tracer.debug("Adding delete record " + zoneData.functionCode);
							}
                        }
                    } //end for loop
					} catch (E911AdminException ex) {
				    	_tracer.info("Failed to read Zone ALI parameters :" + ex.getMessage());
					}
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Zone ANI Route pattern mapping list :" + ex.getMessage());
                }

				// advance the zone state after export
				try {
					// The checks run in sequence on the current state, yet each zone moves at most
					// one step, since the new states 1 and 3 match no later check: 0 becomes 1,
					// and 2 or 9 become 3. States 1 and 3 are left as they are.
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
				    _tracer.info("Failed to read/write zone state :" + ex.getMessage());
				}

                // Saving persists the new zone state and the cleared attributes.
                try {
                    synchronized (_zoneMgrLock) {
						E911ZoneManager.instance().saveZoneDetails(zone);
                    }
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to save zone Node :" + ex.getMessage());
                }
            } //end while
        } catch (E911AdminException e) {
            _tracer.error("Failed to get zone List. So cannot Export ALI info for these Zones :" + e.getMessage());
        } //end try-catch


        try {
            // Unlike the pass over current zones, the whole pass over deleted zones runs under the
            // lock, including each deleteZone call.
            synchronized (_zoneMgrLock) {
				zoneList = E911ZoneManager.instance().getDeletedERLList().elements();

                callingNo = "";
                custCode = "";
                while (zoneList.hasMoreElements()) {

                    continuefromStart = false;
                    // each deleted zone starts with its own ANI lists and customer code
                    addedANIs = new Vector();
                    removedANIs = new Vector();
                    custCode = "";

                    try {
                        E911Zone zone = (E911Zone) zoneList.nextElement();
                        // if the ERL is a test ERL then don't publish it. also delete it
                        try {
                            // Test ERLs in the deleted list are removed without producing any ALI
                            // record.
                            if (zone.getIsTestERL()) {
                                _tracer.debug(zone.getZoneName() + " is a Test ERL. Don't Export PS_ALI record for this ELIN. Delete it");

                                try {
                                    E911ZoneManager.instance().deleteZone(zone);
                                } catch (Exception exp) {
                                    _tracer.error(exp.getMessage());
                                    _tracer.error("Failed to delete Test ERL " + zone);
                                }

                                continue;

                            }
                        } catch (E911AdminException ex) {
                            _tracer.info("Failed to determine If the ERL is Test ERL or not :" + ex.getMessage());
                        }

                        // Deleted zones in state 5 are skipped entirely. No records are built and
                        // deleteZone is not called for them.
                        if (zone.getZoneState() == 5) {
                            continue;
                        }
                        try {
                            aliData = zone.getALIInfo();
                        } catch (E911AdminException ex) {
                            _tracer.error("Failed to read Zone ALI parameters 1(while reading ALI for deleted Zones) :" + ex.getMessage());
                        }

                        try {
                            // get Added and Removed ANIs from Zone Attrbiutes
                            zoneAttr = zone.getZoneAttributes();

                            for (int k = 0; k < zoneAttr.length; k++) {
                                tokenString = AppProperties.tokenize(zoneAttr[k], "=");
                                if (tokenString.length > 0) {
                                    if (tokenString[0].equals("AddedANIs") && tokenString.length > 1)

                                        addedANIs = E911HandleUtil.convertStringtoVector(tokenString[1], ";");

                                    if (tokenString[0].equals("RemovedANIs") && tokenString.length > 1)

                                        removedANIs = E911HandleUtil.convertStringtoVector(tokenString[1], ";");

                                    if (tokenString[0].equals("OldCustomerCode") && tokenString.length > 1)

                                        custCode = tokenString[1];

                                    // SendStatus=false suppresses every delete record for this
                                    // zone, yet the zone is still deleted at the end of this
                                    // block.
                                    if (tokenString[0].equals("SendStatus") && tokenString.length > 1 && tokenString[1].equals("false"))

                                        continuefromStart = true;

                                }
                            }

                            if (!continuefromStart) {

                                for (int i = 0; i < removedANIs.size(); i++) {
                                    if (!addedANIs.contains(removedANIs.elementAt(i))) {
                                        zoneData = E911HandleUtil.arrangeFields(aliData);
                                        callingNo = (String) removedANIs.elementAt(i);
                                        if (callingNo.length() > 3) {
                                            zoneData.npa = callingNo.substring(0, 3);
                                            zoneData.callingNumber = callingNo.substring(3, callingNo.length());
                                            zoneData.functionCode = "D";
                                            // When OldCustomerCode is empty or absent,
                                            // customerCode keeps whatever arrangeFields set from
                                            // the ALI data.
                                            if (!custCode.equals("")) {
                                                zoneData.customerCode = custCode;
                                            }
                                            zoneParamsVector.addElement(zoneData);
                                        } else {
                                            _tracer.error("Invalid NPA and Calling Number (min should be 10)");
                                            _tracer.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
                                        }
                                    }
                                }
                            } // end of !continuefromstart

                        } catch (E911AdminException ex) {
                            _tracer.info("Failed to read Zone Attributes :" + ex.getMessage());
                        }

                        try {
                            // construct delete records for all the other ANIs after reading the ALI Info again
                            if (!continuefromStart) {
                                aniList = zone.getANIRoutePaternMappingList();
                                try {
                                    aliData = zone.getALIInfo();
                                    for (int i = 0; i < aniList.length; i++) { //start for loop

                                        zoneData = E911HandleUtil.arrangeFields(aliData);
                                        callingNo = E911HandleUtil.getAnifromRoutePattern(aniList[i]);

                                        // construct delete records for the other ANIs.
                                        if (callingNo.length() > 3) {
                                            zoneData.npa = callingNo.substring(0, 3);
                                            zoneData.callingNumber = callingNo.substring(3, callingNo.length());
                                            zoneData.functionCode = "D";
                                            if (!custCode.equals("")) {
                                                zoneData.customerCode = custCode;
                                            }
                                            zoneParamsVector.addElement(zoneData);
                                        } else {
                                            _tracer.error("Invalid NPA and Calling Number (min should be 10)");
                                            _tracer.info("This can be PSAP only Deployment also. So not exporting This ELIN record to ALI file");
                                        }

                                    } //end for loop
                                } catch (E911AdminException ex) {
                                    _tracer.error("Failed to read Zone ALI parameters 2(while reading ALI for deleted Zones) :" + ex.getMessage());
                                }
                            } // end of continuefromStart=false

                            try {
                                E911ZoneManager.instance().deleteZone(zone);
                            } catch (E911AdminException ex) {
                                _tracer.error("Failed to Delete zone :" + ex.getMessage());
                            } catch (E911AttributeRepositoryException ex) {
                                _tracer.error("Failed to Delete zone :" + ex.getMessage());
                            }
                        } catch (E911AdminException ex) {
                            _tracer.error("Failed to read Zone ANI Route pattern mapping list :" + ex.getMessage());
                        }
                    } catch (E911AdminException ex) {
                        _tracer.error("Failed to get Zone Node :" + ex.getMessage());
                    }
                } //end while
            }
        } catch (E911AdminException e) {
            _tracer.error("Failed to get Deleted Zone List. So cannot Export ALI info for these zones :" + e.getMessage());
        }// end of try-catch

        // notify the runtime that the zones changed in bulk
        E911Event zoneBulkUpdate = new E911Event();
        String[] destIDs = {"e911.server.e911"};
        Hashtable zoneEvent = new Hashtable();
        zoneBulkUpdate.setCommandId("Modify");
        zoneBulkUpdate.setCommandType("BulkZone");
        zoneBulkUpdate.setDestModuleIds(destIDs);
        zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");
        zoneBulkUpdate.setEventData(zoneEvent);
        _tracer.info("Sending zoneBulkUpdate Event to runtime after ALI Export. Event is" + zoneBulkUpdate);
        try {
            SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
        } catch (Exception e) {
            _tracer.error("Failed to update Run time of zoneBulkUpdate after ALI Export" + e.getMessage());
        }

        // The vector holds the I, C and D records of all zones in the order they were built:
        // current zones first, then deleted ones.
        session.setAttribute("allalizoneparams", zoneParamsVector);
    }
}

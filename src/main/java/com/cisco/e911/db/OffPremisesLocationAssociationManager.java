package com.cisco.e911.db;

import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * OffPremisesLocationAssociationManager is responsible for managing the associations made between
 * a cisco call processor extension and the PSAP authority DID. The details of these associations
 * are read from the OffPremisesLocationAssociation database table and cached in a list.
 * DESIGN: This class essentially follows a singleton architecture.
 * USE:
 * To use this class, first do a
 * 1. getInstance()
 * after this you can invoke
 * 2. getOffPremisesLocationAssociationforDID(did)
 * 3. getOffPremisesLocationAssociationForExtn(extension)
 * 4. any other methods...
 *
 */
public class OffPremisesLocationAssociationManager {

	private static final String SUBFACILITY_NAME = "CER_DATABASE";

	protected static E911TracerLog _tracer;

	static {
		_tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
	}
	private static final String SQL_OFFPREMISES_LOCATION_ASSOCIATION_SELECT_ALL =
        "SELECT * FROM OffPremisesLocationAssociation ";
	private ArrayList offPremisesAssociationsList = new ArrayList();

    /**
     * Singleton object for OffPremisesLocationAssociationManager.
     */
    private static OffPremisesLocationAssociationManager instance = null; //the singleton

    /**
     * This boolean indicates whether an init has been done on this object.
     */
	private static boolean initialised = false;

    private OffPremisesLocationAssociationManager() {

	}

	/**
	 * This is the access method for the singleton OffPremisesLocationAssociationManager object.
	 * The object is initialised when it is first created.
	 * @return the singleton OffPremisesLocationAssociationManager object
	 */
	public synchronized static OffPremisesLocationAssociationManager getInstance() throws E911AdminException {
		if (instance == null) {
			OffPremisesLocationAssociationManager newInstance = new OffPremisesLocationAssociationManager();
			newInstance.init();
			instance = newInstance;
			_tracer.info("OffPremisesLocationAssociationManager init success");
		}

		return instance;
	}

	/**
	 *
	 * init() is responsible for populating the contents of the
	 * OffPremisesLocationAssociation table into an arraylist,
	 * unless this has already been done.
	 */
	public synchronized void init() throws E911AdminException {

		if (!initialised) {
			loadOffPremisesAssociations();
			initialised = true;
		}

	}

	/**
	 * Refresh is intended to refresh the OffPremisesAssociations list
	 * resident in cache by reading the same data from
	 * the OffPremisesLocationAssociation table once again.
	 * When this method is invoked, the boolean variable - initialised
	 * is set to false, so that init() reloads the associations list.
	 */
	public synchronized void refresh() throws E911AdminException {
		initialised = false;
		init();
	}


	/**
	 * Reads the OffPremisesLocationAssociation table
	 * and makes entries of these into the offPremisesAssociationsList
	 *
	 * @throws E911AdminException
	 *             If the table could not be read due to any reason
	 */
	protected void loadOffPremisesAssociations() throws E911AdminException {

		ArrayList temp = new ArrayList();
		temp = getOffPremisesLocationAssociationList(
				SQL_OFFPREMISES_LOCATION_ASSOCIATION_SELECT_ALL);

		offPremisesAssociationsList.clear();
        offPremisesAssociationsList = temp;

		_tracer.info("Contents of offPremisesAssociationsList " + "\n"
		             + offPremisesAssociationsList);

		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Contents of offPremisesAssociationsList " + "\n"
		                  + offPremisesAssociationsList);
	    }
	}

	/**
	 * getAllOffPremisesLocationAssociations() returns the cached contents of the
	 * OffPremisesLocationAssociation table stored in
	 * an arraylist.
	 *
	 * @return arraylist containing the cached off premises location associations
	 */
	public synchronized ArrayList getAllOffPremisesLocationAssociations()
	throws E911AdminException {

		return new ArrayList(offPremisesAssociationsList);
	}

	/**
	 * getOffPremisesLocationAssociationforDID() attempts to locate a LocationObject whose did matches
	 * the one supplied via did
	 *
	 * @param did
	 *            DID to match
	 *
	 * @return OffPremisesLocationAssociation object having the did specified
	 */
	public synchronized OffPremisesLocationAssociation
	                getOffPremisesLocationAssociationforDID(String did)
					throws E911AdminException {

		Iterator locIterator = offPremisesAssociationsList.iterator();
		while (locIterator.hasNext()) {
			OffPremisesLocationAssociation locObj = (OffPremisesLocationAssociation) locIterator
			                                        .next();

			if (locObj.getDID().equals(did)) {
				_tracer.debug(" Found Location for did " + did);

				return locObj;
			}
		}
		return null;
	}

	/**
	 * getOffPremisesLocationAssociationForExtn() attempts to locate a LocationObject whose extension matches
	 * the one supplied via extn
	 *
	 * @param extn
	 *            Extension to match
	 *
	 * @return OffPremisesLocationAssociation object having the extension specified
	 */
	public synchronized OffPremisesLocationAssociation
	                getOffPremisesLocationAssociationForExtn(String extn)
					throws E911AdminException {

	    Iterator locIterator = offPremisesAssociationsList.iterator();
		while (locIterator.hasNext()) {
			OffPremisesLocationAssociation locObj = (OffPremisesLocationAssociation) locIterator
			                                        .next();

			if (locObj.getExtension().trim().equals(extn)) {
				_tracer.debug(" Found Location for extn " + extn);

				return locObj;
			}
		}
		return null;
	}

	/**
	 * Method getDIDForOffPremisesLocation matches the supplied extension against every
	 * cached association to get the value of the did
	 *
	 * @param extension
	 * 				Off premises location extension
	 *
	 * @return  did value
	 */
	public synchronized String getDIDForOffPremisesLocation(String extension)
	                                      throws E911AdminException{

        OffPremisesLocationAssociation offAssociation =
                          getOffPremisesLocationAssociationForExtn(extension);

        if ( offAssociation != null) {
        	_tracer.debug("DID for extension " + extension + " " + offAssociation.getDID());
            return offAssociation.getDID();
        } else {
        	return null;
        }
	}

 	/**
	 * Method getALIUpdateStatusForOffPremisesLocationFromExtn refreshes the associations
	 * and matches the supplied extension to find the ALIUpdateStatus.
	 *
	 * @param extn
	 * 				Off premises location extension
	 *
	 * @return  ALI update status, or 0 if no association is found
	 */
	public synchronized int  getALIUpdateStatusForOffPremisesLocationFromExtn(String extn)
	throws E911AdminException {

		refresh();


        OffPremisesLocationAssociation offAssociation =
                      getOffPremisesLocationAssociationForExtn(extn);
        if ( offAssociation != null) {
					_tracer.debug(" ALI Status is : " + offAssociation.getALIUpdateStatus());
    		       return offAssociation.getALIUpdateStatus();
         } else {
         	return 0;
         }
	}

	/**
	 * Method getALIUpdateStatusForOffPremisesLocation matches the supplied DID
	 * to find the ALIUpdateStatus of a location.
	 *
	 * @param did
	 * 				Off premises location did
	 *
	 * @return  ALI update status, or 0 if no association is found
	 */
	public synchronized int  getALIUpdateStatusForOffPremisesLocation(String did)
	throws E911AdminException {

		OffPremisesLocationAssociation offAssociation =
                      getOffPremisesLocationAssociationforDID(did);
        if ( offAssociation != null) {
        	_tracer.debug(" ALI Status is : " + offAssociation.getALIUpdateStatus());
                return offAssociation.getALIUpdateStatus();
         } else {
         	return 0;
         }
	}

	/**
	 * saveOffPremisesLocationAssociation() writes the OffPremises association details in this object
	 * to the database and notifies the runtime of the update.
	 *
	 * @exception E911AdminException
	 * 				If the association could not be written
	 * @param locObj OffPremisesLocationAssociation object that is to be persisted in the database. This object is also
	 * added to the offPremisesAssociationsList after it has been successfully written to database
	 */
	public synchronized void saveOffPremisesLocationAssociation(OffPremisesLocationAssociation locObj) throws E911AdminException {

		_tracer.debug("Save OffPremisesLocationAssociation "+ locObj.toString());
		locObj.write();

		// if the locObj was successfully written, add it to the array list
        offPremisesAssociationsList.add(locObj);
    	_tracer.info("OffPremisesLocationAssociation for did" +locObj.getDID() +" has been successfully written to database");

    	try {
    		refresh();
    	} catch (E911AdminException e) {
    		_tracer.error("Exception during refreshing the associations list ");
    		_tracer.error(_tracer.getStackTrace(e));
        }

        /*sending an event to runtime to signal that the list is to be updated */
		E911Event ofpAssociationUpdated = new E911Event();

		//Destination  module Id contained in an array.
		String[] destIDs = {"e911.server.e911"};

		//Event data
		Hashtable zoneEvent = new Hashtable();

		ofpAssociationUpdated.setCommandType("OffPremisesAssociationUpdate");
		ofpAssociationUpdated.setDestModuleIds(destIDs);
		ofpAssociationUpdated.setSrcModuleId("e911.servlet.zone");
		ofpAssociationUpdated.setEventData(zoneEvent);
		_tracer.info("Sending Off Premises Association Updated Event to runtime. Event is"+ofpAssociationUpdated);
		try {
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(ofpAssociationUpdated);
			String status = "";
			for (int j=0;  j < destIDs.length; j++) {
				if (ht.containsKey(destIDs[j])) {
					status = (String) ht.get(destIDs[j]);
					_tracer.info(" STATUS FOR " + destIDs[j] + " IS "
				                 + status);
				    if (! status.equals("success")) {
				    	break;
				    }
				}
			}
			if (status.equals("success")) {
				_tracer.info("Runtime updated (Update - Off Premises Association)");
			} else {
				_tracer.error("Event to runtime failed (Update - Off Premises Association) :" + status);
			}
		} catch (Exception e) {
			_tracer.error("Failed to update Run time " +e.getMessage());
			_tracer.error(_tracer.getStackTrace(e));
		}
	}

	/**
	 * deleteOffPremisesLocationAssociation() deletes the OffPremises association details in this object
	 * from the database and notifies the runtime of the update.
	 *
	 * @exception E911AdminException
	 * 				If the association could not be deleted
	 * @param locObj OffPremisesLocationAssociation object that is to be deleted from database. This object is also
	 * removed from the offPremisesAssociationsList after it has been successfully deleted from database
	 */
	public synchronized void deleteOffPremisesLocationAssociation(OffPremisesLocationAssociation locObj)
	       throws E911AdminException {
		_tracer.debug("Inside deleteOffPremisesLocationAssociation() "+locObj.toString());
		locObj.delete();

		// if the locObj was successfully deleted, remove it from the array list
        offPremisesAssociationsList.remove(locObj);
	    _tracer.info("OffPremisesLocationAssociation for did" +locObj.getDID() +" has been successfully deleted from the database");
	    try {
			refresh();
        } catch (E911AdminException e) {
			e.printStackTrace();
			_tracer.error("Exception during refreshing the associations list ");
		}

        /*sending an event to runtime to signal that the list is to be updated */
        E911Event ofpAssociationUpdated = new E911Event();

        //Destination  module Id contained in an array.
        String[] destIDs = {"e911.server.e911"};

        //Event data
        Hashtable zoneEvent = new Hashtable();

        ofpAssociationUpdated.setCommandType("OffPremisesAssociationUpdate");
        ofpAssociationUpdated.setDestModuleIds(destIDs);
        ofpAssociationUpdated.setSrcModuleId("e911.servlet.zone");
        ofpAssociationUpdated.setEventData(zoneEvent);
        _tracer.info("Sending Off Premises Association Updated Event to runtime. Event is"+ofpAssociationUpdated);
        try {
            Hashtable ht = SystemUpdateManager.getInstance().sendEvent(ofpAssociationUpdated);
            String status = "";
            for (int j=0;  j < destIDs.length; j++) {
                if (ht.containsKey(destIDs[j])) {
                    status = (String) ht.get(destIDs[j]);
                    _tracer.info(" STATUS FOR " + destIDs[j] + " IS "
                                 + status);
                    if (! status.equals("success")) {
                        break;
                    }
                }
            }
            if (status.equals("success")) {
                _tracer.info("Runtime updated (Update - Off Premises Association)");
            } else {
                _tracer.error("Event to runtime failed (Update - Off Premises Association) :" + status);
            }
        } catch (Exception e) {
            _tracer.error("Failed to update Run time " +e.getMessage());
            _tracer.error(_tracer.getStackTrace(e));
        }
	}

	/**
	 *
	 * @param sql  The sql string to select the required rows from DB.
	 * @return  the ArrayList of OffPremisesLocationAssociation objects
	 * @throws E911AdminException
	 */

	public synchronized ArrayList getOffPremisesLocationAssociationList(String sql)
	throws E911AdminException{
		ArrayList didList = new ArrayList();
		ResultSet rs = null;
		try {
		    rs = CERDBManager.getInstance().read(sql);
		    if (rs == null)
		        throw new E911AdminException(
		            "Error reading the OffPremisesLocationAssociation table");
		    int counter = 0;
		    while (rs.next()) {

		    	if (counter++ > 800) {
					try {
					    counter = 0;
					    Thread.sleep(400L);
					} catch (Exception ex) {
					    ex.printStackTrace();
		    		}
				}

		    	try {
		    	    OffPremisesLocationAssociation newEntry = null;
		    	    String extension = rs.getString("Extension").toString();
		            String did = rs.getString("DID").toString();
			        int locID = rs.getInt("LocationID");
			        newEntry = new OffPremisesLocationAssociation(extension, did, locID);


			        int aliStatus = rs.getInt("ALIUpdateStatus");
			        newEntry.setALIUpdateStatus(aliStatus);

			        String intradoResType = null;
			        try {
			        	intradoResType = rs.getString("SecStatusResType");
			        	if ( intradoResType == null)
			                intradoResType = "";
			        	newEntry.setSecStatusResponseType(intradoResType);
        		    } catch (SQLException se) {
           			     _tracer.error(_tracer.getStackTrace(se));
        		    }

					Date dateErrRec = null;

					try {
					    dateErrRec = (Date) rs.getObject("DateErrorRecord");
                        newEntry.setDateErrorRecord(dateErrRec);
		        	} catch (SQLException se) {
		           		_tracer.error(_tracer.getStackTrace(se));
		           	}

                    Date dateTimeKey = null;

					try {
				        dateTimeKey = (Date) rs.getObject("DateTimeKey");
					    newEntry.setDatetimeKey(dateTimeKey);
		        	} catch (SQLException se) {
		           		_tracer.error(_tracer.getStackTrace(se));
		            }

		            String refComments = "";
		            try {
		                refComments = rs.getString("ReferredComments");
		                if ( refComments == null) {
		                	refComments = "";
		        		}
		    		    newEntry.setRefferredComments(refComments);
		        	} catch (SQLException se) {
		               _tracer.error(_tracer.getStackTrace(se));
		       		}

        		    String focCode = rs.getString("FOCCode");
	    			newEntry.setFOCCode(focCode);

        		    int stcCode = -1;
			        try {
        			    stcCode = rs.getInt("STCCode");
		    		    if ( stcCode == -1) {
		    		    	stcCode = 0;
		        		}
        		        newEntry.setSTCCode(stcCode);
        		    } catch (SQLException se) {
           			    _tracer.error(_tracer.getStackTrace(se));
		            }

        		    String rc0 = null;
        		    try {
        		        rc0 = rs.getString("ReceivingCompanyID");
				        if ( rc0 == null) {
				        	rc0 = "";
				        }
        				newEntry.setRC0(rc0);
				    } catch (SQLException se) {
         			    _tracer.error(_tracer.getStackTrace(se));
        		    }

        		    didList.add(newEntry);
 			    } catch (Exception ex) {
		            ex.printStackTrace();
		            throw new E911AdminException(
		                "Error making OffPremisesLocationAssociation entry "+ex);
                }
		    }
		} catch (SQLException se) {
		    _tracer.error(_tracer.getStackTrace(se));
		    throw new E911AdminException("SQL Exception while reading resultset :" + se);
		} catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            throw new E911AdminException(
            "Error in reading the OffPremisesLocationAssociation details in database: " + ex);
        } finally {
		    if (rs != null)
			    CERDBManager.getInstance().releaseConnection(rs);
		}
        return didList;
	}

	/**
	 *
	 * @param sql  The sql string to select the required rows from DB.
	 * @param paramList The arguement values for the SQL.
	 * @return  the ArrayList of OffPremisesLocationAssociation objects
	 * @throws E911AdminException
	 */
	public synchronized ArrayList getOffPremisesLocationAssociationList(String sql, ArrayList paramList)
	throws E911AdminException{
		ArrayList didList = new ArrayList();
		ResultSet rs = null;
		try {
		    rs = CERDBManager.getInstance().read(sql, paramList);
		    if (rs == null)
		        throw new E911AdminException(
		            "Error reading the OffPremisesLocationAssociation table");
		    int counter = 0;
		    while (rs.next()) {

		    	if (counter++ > 800) {
					try {
					    counter = 0;
					    Thread.sleep(400L);
					} catch (Exception ex) {
					    ex.printStackTrace();
		    		}
				}

		        try {
                   OffPremisesLocationAssociation newEntry = null;
                   String extension = rs.getString("Extension").toString();
			       String did = rs.getString("DID").toString();
			       int locID = rs.getInt("LocationID");
			       newEntry = new OffPremisesLocationAssociation(extension, did, locID);

			       int aliStatus = rs.getInt("ALIUpdateStatus");
			       newEntry.setALIUpdateStatus(aliStatus);

			       String intradoResType = null;

			       try {
			       	intradoResType = rs.getString("SecStatusResType");
			       	if ( intradoResType == null)
			               intradoResType = "";
			       	newEntry.setSecStatusResponseType(intradoResType);
   		    	   } catch (SQLException se) {
      			     _tracer.error(_tracer.getStackTrace(se));
    		       }

					Date dateErrRec = null;

					try {
					    dateErrRec = (Date) rs.getObject("DateErrorRecord");
                        newEntry.setDateErrorRecord(dateErrRec);
		        	} catch (SQLException se) {
		           		_tracer.error(_tracer.getStackTrace(se));
		           	}

                    Date dateTimeKey = null;

					try {
				        dateTimeKey = (Date) rs.getObject("DateTimeKey");
					    newEntry.setDatetimeKey(dateTimeKey);
		        	} catch (SQLException se) {
		           		_tracer.error(_tracer.getStackTrace(se));
		            }

		            String refComments = "";
		            try {
		                refComments = rs.getString("ReferredComments");
		                if ( refComments == null) {
		                	refComments = "";
		        		}
		    		    newEntry.setRefferredComments(refComments);
		        	} catch (SQLException se) {
		               _tracer.error(_tracer.getStackTrace(se));
		       		}

        		    String focCode = rs.getString("FOCCode");
	    			newEntry.setFOCCode(focCode);

        		    int stcCode = -1;
			        try {
        			    stcCode = rs.getInt("STCCode");
		    		    if ( stcCode == -1) {
		    		    	stcCode = 0;
		        		}
        		        newEntry.setSTCCode(stcCode);
        		    } catch (SQLException se) {
           			    _tracer.error(_tracer.getStackTrace(se));
		            }

        		    String rc0 = null;
        		    try {
        		        rc0 = rs.getString("ReceivingCompanyID");
				        if ( rc0 == null) {
				        	rc0 = "";
				        }
        				newEntry.setRC0(rc0);
				    } catch (SQLException se) {
         			    _tracer.error(_tracer.getStackTrace(se));
        		    }

        		    didList.add(newEntry);
		        } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException(
                            "Error making OffPremisesLocationAssociation entry "+ex);
                }
		    }
		} catch (SQLException se) {
		    _tracer.error(_tracer.getStackTrace(se));
		    throw new E911AdminException("SQL Exception while reading resultset :" + se);
		} catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            throw new E911AdminException(
            "Error in reading the OffPremisesLocationAssociation details in database: " + ex);
        } finally {
		    if (rs != null)
			    CERDBManager.getInstance().releaseConnection(rs);
		}
        return didList;
	}

	public ArrayList getDIDListForSecondaryStatus(String search) throws E911AdminException {
		// selects the associations uploaded with errors that also match the given search condition
		String sql = "SELECT * FROM OffPremisesLocationAssociation " +
		             " WHERE ( ALIUpdateStatus = " + IntradoELINDetails._UPLOADED_WITH_ERRORS;

		if (search != null) {
			sql += " AND " + search;
		}
		sql += ")";
		return getOffPremisesLocationAssociationList(sql);
	}

	public ArrayList getDIDListForSecondaryStatus(String search, ArrayList parameterList) throws E911AdminException {
		String sql = "SELECT * FROM OffPremisesLocationAssociation " +
			" WHERE ( ALIUpdateStatus = " + IntradoELINDetails._UPLOADED_WITH_ERRORS;

		if (search != null) {
			sql += " AND " + search;
		}
		sql += ")";
		return getOffPremisesLocationAssociationList(sql, parameterList);
	}

}

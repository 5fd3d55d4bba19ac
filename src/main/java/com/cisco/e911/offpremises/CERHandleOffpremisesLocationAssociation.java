/*
 * Serves the web pages that tie an off-premises user's phone number (DID) to one of that user's
 * saved locations and push the address to the ALI provider. view copies the current selections
 * from the session into the WebMacro context and, for the "assignLoc" type, loads the user's
 * location list. handle dispatches on the action name; for "tnupdate" it validates the form, has
 * createTNRequest build a TNUpdateRequest from the stored location plus ALI defaults, then
 * handleTNUpdate sends it over a VUIConnection, parses the reply and records the outcome through
 * saveOffPremisesLocationAssociation. Results reach the page as "action-status" and "tnresponses"
 * context keys. The static _tracer is set at the start of view and handle, and the other methods
 * log through it.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationAssociation;
import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.ALIDefaultValuesManager;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * Has only static members, so every request shares the one _tracer field.
 */
public class CERHandleOffpremisesLocationAssociation {

	/**
	 * Reassigned from E911AdminModel.getTracer() on each view or handle call; handleTNUpdate,
	 * createTNRequest and the save method use it without setting it.
	 */
	private static E911TracerLog _tracer = null;
	
	/**
	 * Text for log entries and exceptions; in createTNRequest the message text itself, not an rm_
	 * key, is put as "action-status".
	 */
	private static final String _INVALID_LOCATION = "Invalid location selected for TN Update for Off " +
	" Premises user"; 

	private static final String _INVALID_EXTN = "Extn selected for TN Update is invalid....";
	private static final String _INVALID_DEVNAME = "Device Name selected for TN Update is invalid....";
	private static final String _DID_EMPTY = 
		"Location Association not allowed : DID Number is empty";
	private static final String _DID_USED_AS_ELIN = 
		"Location Association not allowed : DID Number is already in use by system";
	/**
	 * 
	 * @param context 
	 * @param req
	 * @param res
	 * @param session
	 * @return Off premises location association page (offlocassociation.wm)
	 */
	public static String view(WebContext context, 
			HttpServletRequest req, 
			HttpServletResponse res, 
			HttpSession session) {

		// Refreshed on every page view so later logging in this request uses the current tracer.
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside CERHandleOffpremisesLocationAssociation.view");

		// Read only for logging; nothing below depends on it.
		String userName =
			(String)session.getAttribute("logged_in_user");
		
		_tracer.info("UserName = " + userName);
		// Place the selected did in context
	    String selecteddid =
			(String)session.getAttribute("selecteddid");		
	    // Session values go into the context unchanged, null included, so the page shows the last
	    // selection.
	    context.put("selecteddid", selecteddid);
	    
	    //place the selected location in context
	    String selectedlocation = (String) session.getAttribute("selectedlocation");
	    _tracer.info("selecteddid = " + selecteddid + " selectedlocation = " + selectedlocation);
	    context.put("selectedlocation", selectedlocation);
	    
	    //place the device name in context
	    String selecteddevname = (String) session.getAttribute("selecteddevname");
	    _tracer.info("Device Name selected is :" +  selecteddevname);
	    context.put("selecteddevname", selecteddevname);

	    String mode = (String) session.getAttribute("mode");
	    _tracer.info("mode = " + mode);
	    context.put("mode", mode);

		String type = (String) session.getAttribute("type");
		// type must be non-null in the session, because trim is called on it. Only "assignLoc"
		// also loads the extension and location list; any other type renders with just the shared
		// values above.
		if(type.trim().equals("assignLoc")) {

			// get all the locations for this user
			AXLUserDetails axlUserDetails = (AXLUserDetails) session.getAttribute("axlUserDetails");
			// Starts empty so that if the lookup fails the page still gets a list, with locsize 0.
			ArrayList locations = new ArrayList();

			String offUserName = axlUserDetails.getUserName();
			_tracer.info("assignLoc + axlUserDetails.getUserName() " + offUserName);
		    String selectedextn =
				(String)session.getAttribute("selectedextn");		
		    _tracer.info("selectedextn = " + selectedextn);
			context.put("selectedextn", selectedextn);

		    try {
		    	OffPremisesLocationManager locMgr = 
		    					OffPremisesLocationManager.getInstance();
		    	// The manager is refreshed before the list is read for this user's name.
		    	locMgr.refresh();
		    	locations = locMgr.getOffPremisesLocationList(offUserName);

			} catch (E911AdminException ex) {
				_tracer.error("Could not fetch the locations for the user -" + offUserName 
									+ ex.getMessage());
			}// catch

			context.put("locations", locations);
			context.put("locsize", locations.size());
		}// if type is assignloc

		return "offlocassociation.wm";
	}//view

	/**
	 * An action of "backtophonespage" hands off to CERHandleOffpremisesLines.handle and returns
	 * its page; "tnupdate" validates and performs the update; any other action, or none (mapped to
	 * ""), just re-renders view.
	 */
	public static String handle(WebContext context, 
			HttpServletRequest req, 
			HttpServletResponse res, 
			HttpSession session) {
		
		_tracer = E911AdminModel.getTracer();
    	
   	 	String actionName = E911HandleUtil.getActionName(req);
   	 	if(actionName == null) 
   	 		actionName = "";
   	 	
   	 	_tracer.info("Action Name  " + actionName);
   	 	if(actionName.trim().equals("backtophonespage")) {
   	 		_tracer.info("Going back to phones page");
   	 		return CERHandleOffpremisesLines.handle(context, req, res, session);
   	 	} else if(actionName.trim().equals("tnupdate")) {
   	 		
  	 		_tracer.info("Going to perform TN Update");

			// Location, extension and device name are checked in that order; the first null or
			// empty one sets its rm_invalid_* status and returns to view before anything is sent.
			String loc = req.getParameter("selectedlocation");
			if ( (loc == null) || (loc.equals("")) ) {
				_tracer.error(_INVALID_LOCATION);
				context.put("action-status", "rm_invalid_loc");
				return view(context, req, res, session);
			}// if location is null or empty
			
			String selectedextn = req.getParameter("selectedextn");
			if ( (selectedextn == null) || (selectedextn.equals("")) ) {
				_tracer.error(_INVALID_EXTN);
				context.put("action-status", "rm_invalid_extn");
				return view(context, req, res, session);
			}// if extension is null or empty
			
			String selecteddevname = req.getParameter("selecteddevname");
			_tracer.info("Device Name in handle method is:" + selecteddevname);
			if ( (selecteddevname == null) || (selecteddevname.equals("")) ) {
				_tracer.error(_INVALID_DEVNAME );
				context.put("action-status", "rm_invalid_devname");
				return view(context, req, res, session);
			}// if device name  is null or empty
			
			// Only emptiness is checked above, so a non-numeric location value raises
			// NumberFormatException here, outside the try below.
			int locationid = Integer.parseInt(loc);
	    	
		    try {
		     	  _tracer.error("Location is " + locationid);
				
   		          // createTNRequest reads selectedlocation again and also checks selecteddid; its
   		          // validation failures arrive as E911AdminException and are caught below.
   		          TNUpdateRequest request = createTNRequest(context, req, res, session);
				
					
				  // fromThread is passed as false and is only logged by handleTNUpdate.
				  handleTNUpdate(context, session, request, false,locationid,
						selectedextn,selecteddevname);

				 
		 	} catch (E911AdminException e) {
				_tracer.error("Failed to create TN Update request");
				 _tracer.debug(
					"Inside E911AdminException of catch block of CERHandleOffPremiseLocationAssociation exception is " + e.getMessage()); 
				// Overwrites whatever "action-status" createTNRequest set before throwing.
				context.put("action-status", "rm_tnupdate_failed");
			}// catch
			
  	 		
  	 	}
   	 	
		// Every path except the hand-off and the early validation returns renders through view.
		return view(context, req, res, session);
	}// handle
	
   /*
	* Send the TNUpdate request to Intrado and save the location
	* association with the resulting status
	*/
	private static void handleTNUpdate(WebContext context,
			HttpSession session, TNUpdateRequest request, boolean fromThread, 
			int locationid, String extn,String dName)
			throws E911AdminException {

	_tracer.info("Inside handleTNUpdate : fromThread" + fromThread);
	_tracer.info("Device Name in TNUpdate is " + dName);

	// Stays "" if getRequestAsString throws; that error is only logged and the empty string is
	// still sent.
	String requestStr = "";
	String elin = "";
	// Default -1 is saved unless a parsed response carries a nonzero code, so both the success
	// path and the ErrorResponseException path save -1.
	int stcCode =-1;
	try {

		requestStr = request.getRequestAsString();
	} catch (Exception e) {
		_tracer.error(e.getMessage());
	}
	
	String response = "";
	VUIConnection conn = null;
	try {
		// If the URL cannot be built or read, the status becomes rm_tnupdate_failed and the method
		// returns before sending or saving anything.
		conn = new VUIConnection(new VUIConnectionParams().getURL());
	} catch (MalformedURLException ex) {
		_tracer.error("Caught MalformedURLException while attempting to create a "
				+ "VUIConnection");
		_tracer.error(ex.getMessage());
		_tracer.debug(_tracer.getStackTrace(ex));
		response = "Invalid URL. Please check for its validity & retry.";
		context.put("action-status", "rm_tnupdate_failed");
		return;
	} catch (E911AdminException ex) {
		_tracer.error("Caught E911AdminException while attempting to read " + 
				"URL from System parameters table");
		_tracer.error(ex.getMessage());
		_tracer.debug(_tracer.getStackTrace(ex));
		response = "Could not read URL from DB.";
		context.put("action-status", "rm_tnupdate_failed");
		return;
	}// catch

	_tracer.debug("Request message:\n\n" + requestStr);

	try {
		 
		// Note elin of request is CPN, above.
		if(request.getCPN() != null) {
			// The CPN is the DID that createTNRequest set, and it becomes the key of the saved
			// association; if CPN is null, "" is saved as the DID.
			elin = request.getCPN().toString();
		}
		response = conn.sendRequest(requestStr);

		_tracer.debug("Response message:\n\n" + response);
		
		// Each parse outcome below adds one entry, normally [CPN, "message(code)"], and the list
		// is put under "tnresponses" for the page.
		Vector TNResponses = new Vector();
		TNUpdateResponse responseMsg = null;
		
		try {
			responseMsg = TNUpdateResponse.parseResponse(response);

			// Form the status msg (<data bank entry>(<status-code>))
			Vector status = new Vector();
			status.add(request.getCPN());

			status.add(responseMsg.getResponseMessage() + "("
					+ responseMsg.getResponseCode() + ")");
			TNResponses.add(status);
			_tracer.info("ELIN is " + elin);
			int aliStatus = -1;
			// Code 0 means success. For example, code 5 gives status "msg(5)", aliStatus
			// _UPLOADED_WITH_ERRORS, stcCode 5 and rm_loc_fail, and the save then leaves the
			// location id unchanged.
			if (responseMsg.getResponseCode() == 0) {
				aliStatus = IntradoELINDetails._UPLOADED_SUCCESSFULLY;
				context.put("action-status", "rm_loc_success");
				
			} else {
				
				aliStatus = IntradoELINDetails._UPLOADED_WITH_ERRORS;
				context.put("action-status", "rm_loc_fail");
				stcCode = responseMsg.getResponseCode();
				_tracer.info("STC Code in CERHandleOffpremisesLocationAssociation "+stcCode);
			}
			// A save failure replaces the status with rm_loc_save_fail, but the response entry is
			// still listed.
			try {
				saveOffPremisesLocationAssociation(elin, locationid, 
						aliStatus,extn,dName,stcCode);
			} catch (E911AdminException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				context.put("action-status", "rm_loc_save_fail");
			}

		} catch (ErrorResponseException ex) {
			_tracer.error("Encountered ErrorResponseException");
			_tracer.error(ex.getMessage());
			
			_tracer.debug(_tracer.getStackTrace(ex));
			
			// Single quotes become spaces, then the code is appended, e.g. "can't find" with code
			// 12 gives "can t find(12)".
			String message = (ex.getErrorResponse().getErrorMessage()).
			replaceAll("'", " ") +
			"(" + ex.getErrorResponse().getErrorCode() +
			")";

			// Form the status msg (<data bank entry>(<status-code>))
			Vector status = new Vector();
			status.add(request.getCPN());
			status.add(message);
			TNResponses.add(status);
			// The association is still recorded, with error status and stcCode -1.
			try {
				saveOffPremisesLocationAssociation(elin, locationid, 
						IntradoELINDetails._UPLOADED_WITH_ERRORS,extn,dName,stcCode);
			} catch (E911AdminException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				context.put("action-status", "rm_loc_save_fail");
			}
			// Set after the save attempt, so rm_loc_fail replaces rm_loc_save_fail here.
			context.put("action-status", "rm_loc_fail");

		} catch (SAXException ex) {
			_tracer.error("Encountered SAXException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("action-status", "rm_status_saxeexception");
			Vector status = new Vector();
			status.add(request.getCPN());

			status.add(ex.getMessage());
			TNResponses.add(status);
			
		} catch (IOException ex) {
			_tracer.error("Encountered IOException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("action-status", "rm_status_ioexception");
			Vector status = new Vector();
			TNResponses.add(status);
			
		} catch (InvalidVUIMessageException ex) {
			_tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
			context.put("action-status", "rm_status_invalidvuimessageexception");
			Vector status = new Vector();
			TNResponses.add(status);
			
		} catch (InvalidVUITagException ex) {
			_tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
			context.put("action-status", "rm_status_invalidvuitagexception");
			Vector status = new Vector();
			TNResponses.add(status);
		}
		context.put("tnresponses", TNResponses);
		
	} catch (VUIConnectException ex) {
		System.out.println(ex.getMessage());
		ex.printStackTrace();
		_tracer.error("Encountered VUIConnectException while sending request to Intrado");
		context.put("action-status", "rm_status_vuiconnectexception");
		
	} finally {
		// conn is non-null here, since both creation failures returned before this try.
		conn.closeConnection();
	}// finally
		
}//handleTNUpdate
	

    /*
	* Create the TNUpdate request for the location and DID selected
	* in the request
	*/
	public static TNUpdateRequest createTNRequest(WebContext _context, 
		HttpServletRequest req, 
		HttpServletResponse res, 
		HttpSession session) throws E911AdminException{

		try {

			_tracer.info("Going to create request for off user");
		    TNUpdateRequest request = new TNUpdateRequest();
		    
			// Checked again here, independently of handle; failure puts the message text as
			// "action-status" and throws.
			String loc = req.getParameter("selectedlocation");
			if ( (loc == null) || (loc.equals("")) ) {
				_tracer.error(_INVALID_LOCATION);
				_context.put("action-status",_INVALID_LOCATION);
				throw new E911AdminException(_INVALID_LOCATION);
			}// if location is null or empty
			
			int locationid = Integer.parseInt(loc);
			
		    // Get the location details of the user to populate the fields
		   	OffPremisesLocation offLocation = 
		   	OffPremisesLocationManager.getInstance().
		   					getOffPremisesLocationDetails(locationid);

		   	// A missing location aborts the request; handle then shows rm_tnupdate_failed.
		   	if(offLocation == null) {
		   		throw new E911AdminException("Not able to find Offpremises location details ");
		   	}// if location not found
		   	
		   	
			
 			_tracer.info(offLocation.toString());
		   	
		    String selecteddid = req.getParameter("selecteddid");
		    _tracer.info("createTNRequest + MTN " + selecteddid);

   		   	// Validate the DID number selected from the UI
		   	if ( (selecteddid == null) || (selecteddid.trim().equals("")) ) {
			    _tracer.error("DID Number for TN Update is empty");
				_context.put("action-status", _DID_EMPTY);
				throw new E911AdminException(_DID_EMPTY);
			}
			//Check if the selected DID is used as an ELIN. It cannot be used as a DID
			//if it is used by the system. Just a sanity check here
			if(IntradoERLManager.isIntradoANI(selecteddid)) {
			    _tracer.error("DID number is in use as an ELIN");
				_context.put("action-status", _DID_USED_AS_ELIN);
				throw new E911AdminException(_DID_USED_AS_ELIN);
			}

			request.setFoc("I");
			/* Set the DID from the request as CPN */
		   	request.setCpn(selecteddid.trim());
			// These four fields are trimmed without a null check; a null one throws
			// NullPointerException, which the generic catch wraps.
			request.setHno(offLocation.getHNO().trim());
			request.setStn(offLocation.getSTN().trim());
			request.setMcn(offLocation.getMCN().trim());
			request.setSta(offLocation.getSTA().trim());

			// Fill NAM, CLS, TYS and CPF from the current ALI default values
			ALIDefaultValuesManager.instance().refreshDefaultValues();
	   		request.setNam(ALIDefaultValuesManager.instance().getDefaultNAM());
	   		request.setCls(ALIDefaultValuesManager.instance().getDefaultCLS());
	   		request.setTys(ALIDefaultValuesManager.instance().getDefaultTYS());
	   		request.setCpf(ALIDefaultValuesManager.instance().getDefaultCPF());
			
			// Replace MTN for the correct reference. Here MTN will
			// hold same value as CPN.
		   	request.setMtn(selecteddid.trim());
		   	
			// ZIP+4 is joined with a hyphen, e.g. ZIP "12345" and ZP4 "6789" give "12345-6789"; a
			// null or blank ZP4 sends "12345".
			if( (offLocation.getZP4() != null) && 
					(offLocation.getZP4().trim().length() > 0) ) {
				request.setZip(offLocation.getZIP().trim() + "-" + 
						offLocation.getZP4().trim());
			} else {
				request.setZip(offLocation.getZIP().trim());
			}
		   	
		    // Optional fields are set only when non-blank, so blank ones stay unset on the
		    // request.
		    if( (offLocation.getHNS() != null) &&
					!offLocation.getHNS().trim().equals("") ) {
			    request.setHns(offLocation.getHNS().trim());
		   	}
		   			   	
		    if( (offLocation.getPRD() != null) && 
					!offLocation.getPRD().trim().equals("") ) {
		   		request.setPrd(offLocation.getPRD().trim());
		   	}
		    
		    if( (offLocation.getLOC() != null) && 
					!offLocation.getLOC().trim().equals("") ) {
		    	request.setLoc(offLocation.getLOC().trim());
		    }
		    
		    if( (offLocation.getSTS() != null) && 
					!offLocation.getSTS().trim().equals("") ) {
		    	request.setSts(offLocation.getSTS().trim());
		    }

		    if( (offLocation.getPOD() != null) && 
					!offLocation.getPOD().trim().equals("") ) {
		    	request.setPod(offLocation.getPOD().trim());
		    }
			_tracer.info("Request created is " + request.toString());
			// Called after every setter; the string logged next and sent later by handleTNUpdate
			// comes from this request.
			request.constructRequest();

			_tracer.info(request.getRequestAsString());

			return request;
		} catch (E911AdminException ex) {
			throw ex;
		} catch (IOException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Failed to create TN Update request for Off "+
					" Premises user" + ex.getMessage());
			
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			throw new E911AdminException("Failed to create TN Update request for Off  " +
					"Premises user" + ex.getMessage());
		}// catch
		
	}//createTNRequest

    /**
     * Upserts by DID: an existing association for the DID is fetched or a new one is created, its
     * fields are overwritten and it is saved. A save failure is logged and rethrown as a new
     * exception naming the DID.
     */
    private static void saveOffPremisesLocationAssociation(String did, 
    							int locID, 
    							int aliUpdateStatus,
    							String extn,
    							String dName,
    							int stcCode) throws E911AdminException {
		try {
	 			_tracer.info("saveOffPremisesLocationAssociation for did " + did);
	 			_tracer.info("saveOffPremisesLocationAssociation for devName " + dName);
				OffPremisesLocationAssociation locAssociation = 
					OffPremisesLocationAssociationManager.getInstance()
							.getOffPremisesLocationAssociationforDID(did);
				if(locAssociation == null) {
					locAssociation = new OffPremisesLocationAssociation();
				}//if null

		 		//set the extension assigned
				locAssociation.setExtension(extn);

		 		//set the did
				locAssociation.setDID(did);

		 		// set the location id
		 		// If ALI Update status is with errors, the location ID is not set
				if(aliUpdateStatus != IntradoELINDetails._UPLOADED_WITH_ERRORS) {
					locAssociation.setLocationId(locID);
				}
		 		
		 		//set the ALIUpdate Status
				locAssociation.setALIUpdateStatus(aliUpdateStatus);
		 		
		 		//set the Device name
				locAssociation.setDevName(dName); 
				
		 		// set the assignment time
				locAssociation.setAssignTime(new Date());
				
				// Set the STC Code returned from Intrado
				locAssociation.setSTCCode(stcCode);
				
		 		//save it as an association
		 		OffPremisesLocationAssociationManager.getInstance()
		 			.saveOffPremisesLocationAssociation(locAssociation);
			} catch (E911AdminException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			    _tracer.error("Exception while saving the 10-digit DID for extension");
			    throw new E911AdminException("Failed to save the location association " +
			    								"for directory number" + did);
			}

     }// saveOffPremisesLocationAssociation
	
  

}// class

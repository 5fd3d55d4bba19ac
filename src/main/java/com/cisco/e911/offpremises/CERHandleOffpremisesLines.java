package com.cisco.e911.offpremises;

import com.cisco.e911.db.OffPremisesLocationAssociation;
import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class takes the action for the Off Premises Lines and updates the DB according to the Actions AssignLocation or DeleteLocation.
 */
public class CERHandleOffpremisesLines
{
	
	// Tracer used for logging in this class.
    private static E911TracerLog _tracer = null;
    
    /**
     * The method View displays all the existing details for the user selected from the AXL Response of the user.
     *
     * @param context WebContext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
     * @return returns the offlines.wm to be displayed
     */
    public static String view(WebContext context, HttpServletRequest req,
    		HttpServletResponse res, HttpSession session) 
    {
      	// The tracer is reassigned on each entry point. getExtension uses it, so view or handle
      	// must have run first.
      	_tracer = E911AdminModel.getTracer();
      	
            // getting the user details from the session
            AXLUserDetails axlUserDetails = (AXLUserDetails) session.getAttribute("axlUserDetails");
         
            // The session must already hold axlUserDetails, because it is dereferenced without a
            // null check.
            String userName = axlUserDetails.getUserName();
            _tracer.info("User Name " + userName);
            
            // Getting the list of Offpremise locations for a particular user, if the locations are there in the DB.
            ArrayList locations = new ArrayList();
            // If the lookup fails, the list stays empty, and the page still renders with locsize
            // 0.
            try {
            	OffPremisesLocationManager locMgr = OffPremisesLocationManager.getInstance();
            	locMgr.refresh();
            	locations = locMgr.getOffPremisesLocationList(userName);
			} catch (E911AdminException ex) {
				_tracer.error("Could not fetch the locations for the user -" + userName + ex.getMessage());
			}
            // Putting the list of Locations into the Context to display at the Web Page Offlines.wm
            context.put("locations", locations);
            context.put("locsize", locations.size());

            String actionName = E911HandleUtil.getActionName(req);
            if (actionName == null) {
                actionName = "";
            }            
            _tracer.info("Action Name  " + actionName);

            // Gets the Associated location for the user from the DB, if any and puts into the same model.
            AXLRequestResponseHandler.setAssociatedLocations(axlUserDetails);
            
            // Set the discovered status of the phones
            try {
				// This replaces the user's device details map. It must run before
				// devicedetlistsize is computed below.
				setPhoneDiscoveredStatus(axlUserDetails, "");
			} catch (E911AdminException e) {
				_tracer.error(_tracer.getStackTrace(e));
			}
            
            context.put("axlUserDetails", axlUserDetails);
            
            @SuppressWarnings("rawtypes")
			ArrayList deviceList = axlUserDetails.getDeviceList();
            // A null device list counts as 0, so the template always gets a number.
            int size = 0;
            if (deviceList == null) {
            	size = 0;
            } else {
            	size = deviceList.size();
            }
            context.put("devicelistsize", size);
            
            @SuppressWarnings("rawtypes")
			HashMap devDetList = axlUserDetails.getDeviceNameToDeviceDetailsMap();
            int devDetSize = 0;
            if (devDetList == null) {
            	devDetSize = 0;
            	} else {
            		devDetSize = devDetList.size();
            	}
            context.put("devicedetlistsize", devDetSize);
            
        // A status set earlier by handle, such as rm_loc_save_fail, is kept. The status becomes
        // "Ready" only when none was set.
        String status = (String) context.get("action-status");
      
        if(status == null || status.equals(""))
        	context.put("action-status","Ready");        

        return "offlines.wm";
    }
    

    
    /**
     * "assignLoc" action is to assign location to the off premises line and 
     * "deleteLoc"  action is to delete location of off premises line. 
     *
     * @param context The WebMacro Context.
     * @param req HttpServletRequest
     * @param res HttpServletResponce
     * @param session API to manage user sessions
     */
    public static String handle(WebContext context, HttpServletRequest req,
    		HttpServletResponse res, HttpSession session) 
    {
    	_tracer = E911AdminModel.getTracer();
    	
            String actionName = E911HandleUtil.getActionName(req);
            if (actionName == null) {
                actionName = "";
            }
            _tracer.info("Action Name  " + actionName);
            
            // Trimmed, so whitespace around the action value still matches.
            if(actionName.trim().equals( "assignLoc"))
            {
            	_tracer.debug("Action is  assignLocation ");
            	 _tracer.info("Selected devname is:" +   req.getParameter( "selecteddevname"));
            	
            	// The selections go into the session for
            	// CERHandleOffpremisesLocationAssociation.handle. That handler renders the page
            	// instead of view.
            	session.setAttribute( "selectedlocation", req.getParameter("selectedlocation") );
            	 
            	session.setAttribute( "selecteddid",req.getParameter("selecteddid") );
            	 
            	session.setAttribute( "selectedextn",req.getParameter("selectedextn") );
            	
            	session.setAttribute( "selecteddevname",req.getParameter("selecteddevname") );
            	session.setAttribute( "type", "assignLoc" );
            	return CERHandleOffpremisesLocationAssociation.handle(context, req, res, session);
            	
            }
            else if(actionName.trim().equals( "deleteLoc"))
            {
            	String selecteddid;
            	String selectedlocation;
            	
            	_tracer.debug("Action is  deleteLoc ");
            	selecteddid = req.getParameter("selecteddid");
            	selectedlocation = req.getParameter("selectedlocation");
            	// This status can be overwritten by rm_loc_save_fail below, because the delete
            	// path still runs.
            	if (AXLRequestResponseHandler.NO_ASSOCIATED_LOCATION.equals(selectedlocation)) {
                	context.put("action-status", "rm_no_loc_del");
                }
            	session.setAttribute("type", "deleteLoc" );
            	
            	// Without a DID nothing is deleted and the page is simply redisplayed.
            	if(selecteddid != null){
            		AXLUserDetails axlUserDetails = (AXLUserDetails) session.getAttribute("axlUserDetails");
            		// The DID is checked against the session user's extensions, so a request can
            		// only remove an association for this user's own lines.
            		if (isDIDOfUser(axlUserDetails, selecteddid)) {
            			try {
							deleteOffPremisesLocationAssociation(selecteddid);
						} catch (E911AdminException e) {
							e.printStackTrace();
							context.put("action-status","rm_loc_save_fail");
						}
            		} else {
            			_tracer.error("DID " + selecteddid + " is not associated with the devices of the user");
            			context.put("action-status","rm_loc_save_fail");
            		}
            	}
            	
            } 
            	// Every action except assignLoc, including an empty or unknown one, ends here.
            	return view(context, req, res, session);       
    }
    
	/*
	 * This method is used  to set the discovered phones status
	 */
	private static void setPhoneDiscoveredStatus(AXLUserDetails axlUserDetails,String provider) throws E911AdminException
	{
		// If the lookup throws, this empty map still replaces the user's details, and
		// devicedetlistsize becomes 0.
		@SuppressWarnings("rawtypes")
		HashMap phoneList = new HashMap();
		try
		{
		 phoneList=SystemUpdateManager.getInstance().setDiscoveredStatusForPhones( axlUserDetails.getDeviceNameToDeviceDetailsMap(),provider );
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			_tracer.error("Erorr in getting the discovered status from the phone tracking engine");
			_tracer.error(_tracer.getStackTrace(e));
		}	
		axlUserDetails.setDeviceNameToDeviceDetailsMap(phoneList);
	}

	/*
	 * Returns true if the given DID is on one of the devices of the given user.
	 */
	private static boolean isDIDOfUser(AXLUserDetails axlUserDetails, String did) {
		// A missing user or extension map gives false, which handle reports as rm_loc_save_fail.
		if (axlUserDetails == null || axlUserDetails.getDeviceNameToExtnsMap() == null) {
			return false;
		}
		for (ArrayList<AXLExtension> extensions : axlUserDetails.getDeviceNameToExtnsMap().values()) {
			if (extensions == null) {
				continue;
			}
			for (AXLExtension ext : extensions) {
				// Null extensions are skipped. The DID must match exactly, with case and spaces
				// counted.
				if (ext != null && did.equals(ext.getDID())) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Returns the extension number for the given device name and DID, or null if none matches.
	 */
	public static  String getExtension(AXLUserDetails axlDetails, String device , String did ){

		// The device must have an entry in the extension map. When several extensions share the
		// DID, the first in list order is returned.
		ArrayList<AXLExtension> arrList = axlDetails.getExtensionsForDeviceName(device);
		
        Iterator locIterator = arrList.iterator();
        
        while (locIterator.hasNext()) {
            AXLExtension extObj = (AXLExtension)locIterator.next();
            if(extObj.getDID().equals(did)){
            	_tracer.debug(" Found extenison for device  " + device + " did " + did );
                return extObj.getExtension();   
            }    
        }
		return null;
	}
	 /**
	 * Deletes the Off Premises Location Association for the given directory number, if one exists.
	 * @param did
	 * @throws E911AdminException
	 */
	private static void deleteOffPremisesLocationAssociation(String did) throws E911AdminException {
		try {
			_tracer.info("deleteOffPremisesLocationAssociation for did " + did);
			OffPremisesLocationAssociation locAssociation = OffPremisesLocationAssociationManager
					.getInstance().getOffPremisesLocationAssociationforDID(did);
			// A DID with no association is not an error, and nothing is deleted.
			if (locAssociation != null){
				_tracer.info("delete OffPremisesLocationAssociation for locAssociation"+ locAssociation.toString());
				OffPremisesLocationAssociationManager.getInstance()
					.deleteOffPremisesLocationAssociation(locAssociation);
			}
				
		} catch (E911AdminException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			_tracer.error("Exception while deleting the OffPremisesLocationAssociation");
			// The failure is rethrown with the DID in the message, so handle can set
			// rm_loc_save_fail.
			throw new E911AdminException(
					"Failed to save the location association for directory number"
							+ did);
		}

	}
    
}

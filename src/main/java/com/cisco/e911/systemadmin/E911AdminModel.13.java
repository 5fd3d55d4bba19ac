package com.cisco.e911.systemadmin;
import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911CallHistoryManager;
import com.cisco.e911.db.E911SecurityContact;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that move E911 administration data between the managers and the HttpSession. All
 * results and statuses are passed back through session attributes.
 */
public class E911AdminModel {

	//  Unique static definition of the Tracer
    private static E911TracerLog _tracer;
	
    //
    // Locks for synchronization
    //
    private static Object _securityMgrLock;
    private static Object _callHistoryLock;
    
    
    
   /**
    * Reads every call history record into "calldata" as one getParams() result per call, in list
    * order. "readstatus" is set to false before reading. Each field is read on its own, so one
    * failing getter only leaves that field at its initial value.
    */
   public static void loadCallData(HttpSession session) {
        
        Vector callData = new Vector();
        E911CallHistoryParams callHistoryParams = new E911CallHistoryParams();
        Enumeration callList = null;
        E911Call call = null;
        
        Boolean readStatus = new Boolean(false);
        
        _tracer.debug("Inside E911AdminModel.loadCallData()");
        
        // Read CallHistoryData and store it in the session
        session.setAttribute("readstatus",readStatus);
        
        try {
            
            // Only fetching the list is done under the lock. The enumeration is walked after the
            // lock is released.
            synchronized (_callHistoryLock) {
                callList = E911CallHistoryManager.instance().getCallHistoryList(null).elements();
            }
            while (callList.hasMoreElements()) {
                
                call = (E911Call)callList.nextElement();
                
                // Zone Name (ERL Name)
                try {
                    callHistoryParams._zoneName = call.getERLName();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(Zone Name):" + ex.getMessage());
                }
                
                // Caller ID (Extension)
                try {
                    callHistoryParams._callingLineId = call.getExtension();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(Caller ID):" + ex.getMessage());
                }
                
                // Route Pattern - used ANI
                try {
                    callHistoryParams._routePattern = call.getRtPtnANI();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(Route Pattern--ANI):" + ex.getMessage());
                }
                
                // Used ANI - Automatic Number Identification
                try {
                    callHistoryParams._usedANI = call.getRtPtnANI();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(ANI):" + ex.getMessage());
                }
                
                // MAC Address
                try {
                    callHistoryParams._callingMacAddress = call.getMacAddress();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(MacAddress):" + ex.getMessage());
                }
                
                // Location
                try {
                    callHistoryParams._location = call.getLocation();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(Location):" + ex.getMessage());
                }
                
                //Acknowledgement
                try {
                    callHistoryParams._ack = call.getAcknowledged();
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read Call History Params(Location):" + ex.getMessage());
                }
                
                // Parse the stored call time string and format it again as separate date and time
                // strings, plus localized ones for the configured server language.
                
                try {
                	
                	// The stored call time must parse as a LONG date-time in the server's default
                	// locale. On a ParseException every date and time field of this record is left
                	// as the fresh params object holds it, and the record is still added.
                	Date d = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).parse(call.getCallTime().trim());
                    
                    callHistoryParams._dateObject = d;
                	callHistoryParams._callTime = DateFormat.getTimeInstance(DateFormat.LONG).format(d);
                    callHistoryParams._callDate = DateFormat.getDateInstance(DateFormat.LONG).format(d);
                    // The language is compared case-insensitively. When it matches none of the
                    // three checks, the localized fields keep their initial values while the
                    // default-locale ones are still set.
                    if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)){
                    
                          
                    	callHistoryParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
                        callHistoryParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
                    } 
                    if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._ENGLISH)){
                        
                    	callHistoryParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
                        callHistoryParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
                        

                    } 
                    if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._SPANISH)){
                        
                    	// Spanish is built as es-ES because Locale has no constant for it.
                    	callHistoryParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
                        callHistoryParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
                    } 
                    
                        
                    

                    
                } catch (ParseException ex) {
                    
                    _tracer.error("Cannot Parse Date in Call History Records : " + ex.getMessage());
                }
                
                
                // Comments
                try {
                    // A failure here leaves the comments field at its initial value, and nothing
                    // is logged.
                    callHistoryParams._comments = call.getComments();
                } catch (E911AdminException ex) {
                    
                }
                
                // Acknowledged Time
                
                if(call.getAcknowledgedTime().trim().isEmpty()) {
                	
                	// A blank acknowledgement time sets all four acknowledgement strings to empty,
                	// and no date object is set.
                	callHistoryParams._ackDate = "";
                	callHistoryParams._ackTime = "";
                	callHistoryParams._localizedAckDate = "";
                	callHistoryParams._localizedAckTime = "";
                	
                } else {
                	
                	try {
                		// Uses the same format as the call time. Unlike the call time, a parse
                		// failure here clears all four acknowledgement strings.
                		Date d = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).parse(call.getAcknowledgedTime().trim());
                		
                		callHistoryParams._ackDateObject = d;
                		callHistoryParams._ackDate = DateFormat.getDateInstance(DateFormat.LONG).format(d);
                		callHistoryParams._ackTime = DateFormat.getTimeInstance(DateFormat.LONG).format(d);
                		if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)){
                            
                        	callHistoryParams._localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
                        	callHistoryParams._localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
                        } 
                        if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._ENGLISH)){
                            
                        	callHistoryParams._localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
                        	callHistoryParams._localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
                        } 
                        if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._SPANISH)){
                            
                        	callHistoryParams._localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
                        	callHistoryParams._localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
                        } 
                	} catch (ParseException ex) {
                        
                        _tracer.error("Cannot Parse Acknowledgement Date in Call History Records : " + ex.getMessage());
                        
                     // Acknowledged Date
                    	
                        callHistoryParams._ackDate = "";
                        callHistoryParams._ackTime = "";
                        callHistoryParams._localizedAckDate = "";
                        callHistoryParams._localizedAckTime = "";
                        
                       
                    }
                	
                }
               
                
                // Acknowledged User
                
                callHistoryParams._ackUser = call.getAcknowledgedUser();
                
                callHistoryParams._guid = call.getGUID();
                
                // Each call adds one element, so "calldata" has one element per record that was
                // read.
                callData.addElement(callHistoryParams.getParams());
                // Fresh params object for the next call record
                callHistoryParams = new E911CallHistoryParams();
                
            }
            
        } catch (E911AdminException ex) {
            _tracer.error("Failed to read Call History List :" + ex.getMessage());
        }
        // Set even when reading the list failed, so the page may get a partial or empty Vector.
        session.setAttribute("calldata", callData);
    }    

   
   
   
   
   public static void loadConsolidatedCallData(HttpSession session) {
   }
   
   
   /**
    * Builds the month list for the report from v, whose rows are Vectors with a month string at
    * element 0. For each month from 4 to 12 months before the current one (9 months) that has no
    * row in v, a placeholder row [month, "No Emergency Calls", date] is added. Placeholders come
    * first, newest to oldest, followed by all rows of v in their original order. The current month
    * and the 3 before it never get placeholders.
    */
   public static Vector addNoCallMonthsData(Vector v) {
       Vector result = new Vector();
       String nodeFormat = "";
       String nodeString = "";
       Vector temp = null;
       int i = 0;
       int j = 0;
       int noOfDetailedMonths = 4;
       Calendar cal = Calendar.getInstance();
       cal.setTime(new Date());
       int year = cal.get(Calendar.YEAR);
       // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
       int month = cal.get(Calendar.MONTH)+1;
       String monthStr = String.valueOf(month);
       // Pads to two digits so yearMonthStr always has the form YYYY-MM; month 3 becomes "03".
       if(month < 10)
           monthStr = "0" + month;
       String yearMonthStr = year + "-" + monthStr;
       
       boolean nodepresent = false;
       for(j=noOfDetailedMonths; j<13;j++) {
            nodepresent = false;
            nodeFormat = E911HandleUtil.subtractMonthsFromDateStr(yearMonthStr, j);
            nodeString = E911HandleUtil.getMonthFromNodeName(nodeFormat);
            for(i=0; i<v.size(); i++) {
                // Every row of v must be a Vector with a String at index 0, or the casts throw. A
                // month counts as present if any row matches.
                if(nodeString.equals((String)((Vector)v.elementAt(i)).elementAt(0))) {
                    nodepresent = true;
                    break;
                }
            }  // end of inner for loop
            if(!nodepresent) {
                temp = new Vector();
                temp.addElement(nodeString);
                temp.addElement("No Emergency Calls");
                temp.addElement(E911HandleUtil.getDateFromNodeName(nodeFormat));
                result.addElement(temp);
            }
      }  // end of outer for loop
      for(i=0; i<v.size();i++) {
          result.addElement(v.elementAt(i));
      } 
      return result;
     } 
   
   
   /**
    * Refreshes the contact manager, then stores every contact in "allsecuritydata" and the
    * selected one in "securitydata". "isNew" is true when nothing is selected. If the refresh
    * fails, "readstatus" becomes true and the method returns before setting any other attribute.
    */
   public static void loadSecurityData(HttpSession session) { 
        _tracer.debug("Inside E911AdminModel.loadSecurityData()");
        
        // get the id of the selected security contact from session
        String securityID = (String)session.getAttribute("selectedsecurityid");
        _tracer.info("Selected securityID is " + securityID);
        
        Boolean readStatus = new Boolean(false);
        Vector allSecurity = new Vector();
        Boolean newSecurity = new Boolean(false);
        E911SecurityContact security = null;
        String[] securityInfo = new String[0];
        E911SecurityParams secParams = new E911SecurityParams();
        E911SecurityParams params = new E911SecurityParams();
        
        // Refresh, listing and selected-contact read all happen under one lock hold. Save, update
        // and delete take the same lock, so they cannot interleave with this read.
        synchronized (_securityMgrLock) {
             // Refresh and read all security contacts
            try {
                 E911SecurityContactManager.instance().refresh();
             } catch (E911AdminException ex) {
                _tracer.error("Failed to refresh Security data:" + ex.getMessage());
                readStatus = new Boolean(true);
                session.setAttribute("readstatus",readStatus);
                return;
            }
            session.setAttribute("readstatus",readStatus);
            Enumeration securityList = E911SecurityContactManager.instance().securityContactList();
            while (securityList.hasMoreElements()) {
                try {
                     security = E911SecurityContactManager.instance().getE911SecurityContact((String)securityList.nextElement(), false);
                    //Read SecurityInfo
                    try {
                         // If the contact info cannot be read, params stays empty but is still
                         // listed when the ID can be read. If the ID read fails, the contact is
                         // left out of the list.
                         securityInfo = security.getSecurityContactInfo();
                         params = E911HandleUtil.arrangeSecurityFields(securityInfo);
                     } catch (E911AdminException ex) {
                        _tracer.info("Failed to read Security params: (SecurityContactInfo)" + ex.getMessage());
                    }
                    //SecurityID
                    try {
                         params.securityID = security.getSecurityID();
                         allSecurity.addElement(params);
                     } catch (E911AdminException ex) {
                        _tracer.info("Failed to read Security params:(SecurityID) " + ex.getMessage());
                    }
                 } catch (E911AdminException ex) {
                     _tracer.error("Failed to get Security Node:" + ex.getMessage());
                }
                // Reset for each contact so that a failed read never carries the previous
                // contact's fields into the next entry.
                params = new E911SecurityParams();
            }
            // A missing selection is treated like an empty one and means a new contact.
            if(securityID == null)
                securityID = "";
            // If user selected a security
            if (!securityID.trim().equals("")) {
                // get the selected security contact
                try {
                     security = E911SecurityContactManager.instance().getE911SecurityContact(securityID, false);
                    //read all securitY info
                    try {
                         securityInfo = security.getSecurityContactInfo();
                         secParams = E911HandleUtil.arrangeSecurityFields(securityInfo);
                     } catch (E911AdminException ex) {
                        _tracer.info("Failed to get read Security data: (SecurityContactInfo) " + ex.getMessage());
                    }
                    //securityID
                    try {
                         secParams.securityID = security.getSecurityID();
                     } catch (E911AdminException ex) {
                        _tracer.info("Failed to get read Security data: (SecurityID)" + ex.getMessage());
                    }
                 } catch (E911AdminException ex) {
                     _tracer.error("Failed to get Security Node:" + ex.getMessage());
                }
                // "isNew" is false whenever an ID was selected, even if looking it up failed. In
                // that case secParams holds whatever could be read, possibly nothing.
                newSecurity = new Boolean(false);
            } else {
                secParams = new E911SecurityParams();                
                newSecurity = new Boolean(true);
            }
        }
        // Written back with null normalized to "".
        session.setAttribute("selectedsecurityid",securityID);
        session.setAttribute("securitydata",secParams);
        session.setAttribute("allsecuritydata",allSecurity);
        session.setAttribute("isNew", newSecurity);        
        // Any status left by a previous save, update or delete is kept for the page. Only a
        // missing or empty status becomes "Ready".
        String actionStatus = (String)session.getAttribute("action-status");
        if(actionStatus == null)
            actionStatus = "Ready";
        if(actionStatus.equals(""))
            actionStatus = "Ready";
        session.setAttribute("action-status", actionStatus);        
   }
    
   /**
    * Expects "securitydata" to hold a Vector whose elements are all Strings, since copyInto into a
    * String[] rejects anything else. "selectedsecurityid" must be non-null because it is trimmed.
    * The lookup here passes true, where load, update and delete pass false.
    */
   public static void saveSecurityData(HttpSession session) {
        Vector securityData = (Vector)session.getAttribute("securitydata");
        String securityId = (String)session.getAttribute("selectedsecurityid");
        E911SecurityContact security = null;
        String[] securityInfo = null;
        Boolean saveStatus = new Boolean(false);        
        E911Event  newSecurityAdded = new E911Event();
        
        _tracer.debug("Inside E911AdminModel.saveSecurityData()");
        boolean saveFlag = true;
        try {
            synchronized (_securityMgrLock) {
            
                // Save security Data now.
                
                security = E911SecurityContactManager.instance().getE911SecurityContact(securityId.trim(), true);
                securityInfo = new String[securityData.size()];
                securityData.copyInto(securityInfo);
                // Set security Info
                try {
                    // A failure to set the info is only logged, and the contact is still saved.
                    security.setSecurityContactInfo(securityInfo);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to ser Security Params: (SecurityContactInfo)" + ex.getMessage());
                }
                // Save Security Node
                try {
                    E911SecurityContactManager.instance().saveE911SecurityContactData(security);
                     session.setAttribute("action-status", "Added");                    
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to save Security Node:" + ex.getMessage());
                    // isNodeExist() separates a duplicate contact ("NodeExists") from other save
                    // failures ("SaveFailed").
                    if(ex.isNodeExist())
                        session.setAttribute("action-status", "NodeExists");
                    else
                        session.setAttribute("action-status", "SaveFailed");
                    saveFlag = false;
                } 
           }
                
           // The runtime event is sent only after a successful save, and outside the lock, so the
           // lock is never held during sendEvent.
           if(saveFlag) {
            String[] destIDs = new String[]{"e911.server.ldap"} ;
            newSecurityAdded.setCommandId("Add");
            newSecurityAdded.setCommandType("Security");
            newSecurityAdded.setDestModuleIds(destIDs);
            newSecurityAdded.setSrcModuleId("e911.servlet.security");
            String eventData = securityId; 
            newSecurityAdded.setEventData(eventData);
            _tracer.info("Sending New Security added event to runtime :Event is" + newSecurityAdded);
            String status = "";
            try {          
                Hashtable ht = SystemUpdateManager.getInstance().sendEvent(newSecurityAdded);                           
                // Stops at the first destination whose reply is not "success", so that reply is
                // the one reported. A destination missing from the reply table leaves status
                // empty, which counts as failure.
                for (int j=0;j<destIDs.length;j++){
                     if(ht.containsKey(destIDs[j])) {
                        status = (String) ht.get(destIDs[j]);   
                        _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);           
                        if (!status.equals("success")) break;                    
                    }
                }                      
            if (status.equals("success")) 
                _tracer.info("Runtime updated (Insert - Security)");
            else {
                _tracer.error("Event to runtime failed (Insert - Security) :" + status);
                // Replaces "Added" with the runtime's status string. The contact stays saved even
                // though the runtime update failed.
                session.setAttribute("action-status", status);   
            }   
           } 
           catch (Exception  e) {
                _tracer.error("Failed to update Run time " + e.getMessage());
                // Covers any exception from sendEvent or from reading the reply. The saved contact
                // is not rolled back.
                session.setAttribute("action-status", "ConnectionFailed");                
           }
         }     
        } catch (E911AdminException ex) {
            _tracer.error("Failed to get Security Node:" + ex.getMessage());
            ex.printStackTrace();
            if(ex.isNodeExist())
                session.setAttribute("action-status", "NodeExists");
            else
                session.setAttribute("action-status", "SaveFailed");
        }     
         
        // Always stored as false. The outcome of the save is reported through "action-status".
        session.setAttribute("savestatus",saveStatus);
   }
    
   /**
    * Deletes the contact whose ID is stored in the session under "selectedsecurityid". After a
    * successful delete, the ldap module is told through a "Delete" event.
    */
   public static void deleteSecurityData(HttpSession session, String securityID) {
        String securityId = (String)session.getAttribute("selectedsecurityid");
        E911SecurityContact security = null;
        Boolean deleteStatus = new Boolean(false);        
        E911Event  securityDeleted = new E911Event();
        boolean deleteFlag = true;
        
        _tracer.debug("Inside E911AdminModel.deleteSecurityData()");
        try {
            synchronized (_securityMgrLock) {
                 security = E911SecurityContactManager.instance().getE911SecurityContact(securityId, false);
                // Delete Security Node
                try {
                     E911SecurityContactManager.instance().deleteE911SecurityContact(security);
                     session.setAttribute("action-status", "Deleted");
                 } catch (E911AdminException ex) {
                    _tracer.error("Failed to delete Security Node:" + ex.getMessage());
                    session.setAttribute("action-status", "DeleteFailed");
                    deleteFlag = false;
                }catch (E911AttributeRepositoryException ex) {
                    _tracer.error("Failed to delete Security Node:" + ex.getMessage());
                    session.setAttribute("action-status", "DeleteFailed");
                    deleteFlag = false;
                } 
            }
            if(deleteFlag) {
                  String[] destIDs = new String[]{"e911.server.ldap"} ;
                securityDeleted.setCommandId("Delete");
                securityDeleted.setCommandType("Security");
                securityDeleted.setDestModuleIds(destIDs);
                securityDeleted.setSrcModuleId("e911.servlet.security");
                String eventData = securityId;      
                securityDeleted.setEventData(eventData);
                String status = "";
                try {   
                     Hashtable ht = SystemUpdateManager.getInstance().sendEvent(securityDeleted);   
                    for (int j = 0;j < destIDs.length; j++){
                         if (ht.containsKey(destIDs[j])) {
                            status = (String) ht.get(destIDs[j]);    
                            _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);       
                            if(!status.equals("success")) break;      
                        }
                    }
                    if (status.equals("success")) 
                        _tracer.info("Runtime updated (Delete - Security)");
                    else {
                        _tracer.error("Event to runtime failed (Delete - Security) :" + status);
                        session.setAttribute("action-status", status);   
                    }      
                } 
                catch (Exception e) {
                    _tracer.error("Failed to update Run time " + e.getMessage());
                    session.setAttribute("action-status", "ConnectionFailed");           
                }  
            }
        } catch (E911AdminException ex) {
            // A failed lookup is only logged, and "action-status" keeps whatever value it had
            // before.
            _tracer.error("Failed to get Security Node:" + ex.getMessage());            
        }
        session.setAttribute("savestatus",deleteStatus);
   }
   
   /**
    * Follows the same sequence as saveSecurityData but reports "Updated" or "UpdateFailed" and
    * sends a "Modify" event. A failed save here is never reported as "NodeExists".
    */
   public static void updateSecurityData(HttpSession session) {
        Vector securityData = (Vector)session.getAttribute("securitydata");
        String securityId = (String)session.getAttribute("selectedsecurityid");
        E911SecurityContact security = null;
        String[] securityInfo = null;
        Boolean saveStatus = new Boolean(false);        
        E911Event  securityUpdated = new E911Event();
        boolean saveFlag = true;
        try {
            synchronized (_securityMgrLock) {
                // Save security Data now.
                security = E911SecurityContactManager.instance().getE911SecurityContact(securityId.trim(), false);
                securityInfo = new String[securityData.size()];
                securityData.copyInto(securityInfo);
                // Set security Info
                try {
                    // A failure to set the info is only logged, and the save still runs.
                    security.setSecurityContactInfo(securityInfo);
                } catch (E911AdminException ex) {
                    _tracer.info("Failed to set Security Params: (SecurityContactInfo)" + ex.getMessage());
                }
                // Save Security Node
                try {
                    E911SecurityContactManager.instance().saveE911SecurityContactData(security);
                    session.setAttribute("action-status", "Updated");
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to save Security data:" + ex.getMessage());
                    session.setAttribute("action-status", "UpdateFailed");
                    saveFlag = false;
                }      
            }
            if(saveFlag) {
                 String[] destIDs = new String[]{"e911.server.ldap"} ;
                securityUpdated.setCommandId("Modify");
                securityUpdated.setCommandType("Security");
                securityUpdated.setDestModuleIds(destIDs);
                securityUpdated.setSrcModuleId("e911.servlet.security");
                String eventData = securityId;        
                securityUpdated.setEventData(eventData);
                _tracer.info("Sending Security Updated event to runtime :Event is" + securityUpdated);
                String status = "";  
                try {            
                     Hashtable ht = SystemUpdateManager.getInstance().sendEvent(securityUpdated);                           
                    // Same reply handling as in save: the first non-"success" reply wins, and a
                    // missing reply counts as failure.
                    for (int j = 0;j < destIDs.length; j++) {
                         if (ht.containsKey(destIDs[j])) {
                            status = (String) ht.get(destIDs[j]);      
                            _tracer.info(" STATUS FOR " + destIDs[j] + " IS " + status);            
                            if(!status.equals("success")) break;              
                        }
                    }
                if (status.equals("success")) 
                    _tracer.info("Runtime updated (Update - Security)");
                else {
                    _tracer.error("Event to runtime failed (Update - Security) :" + status);
                    session.setAttribute("action-status", status);   
                }      
               } 
               catch (Exception e) {
                _tracer.error("Failed to update Run time " + e.getMessage());
                session.setAttribute("action-status", "ConnectionFailed");           
               } 
            }
        } catch (E911AdminException ex) {
             _tracer.error("Failed to get Security Node:" + ex.getMessage());
             session.setAttribute("action-status", "UpdateFailed");
        }  
        session.setAttribute("savestatus",saveStatus);
   }
    
}

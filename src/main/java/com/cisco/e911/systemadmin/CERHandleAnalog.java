/*
 * Backs the admin screen for manually configured phones. view loads the phone list from
 * E911AdminModel into the WebMacro context, stores a fresh per-session UUID token and picks a
 * template. handle refreshes the data and flags an expired license, first from the license manager
 * and then from the database. For add or update it checks the token, builds an E911ManualParams
 * from the request and validates the IPv6 address. It then stores the record in the session, calls
 * the model's add or update, writes audit log entries and falls through to reloading the saved
 * record in view mode. Session attributes such as "opstatus", "analogdata", "selectedanalog" and
 * "selectedoldzone" carry inputs and results between this class and E911AdminModel. The audit text
 * is built in two static fields shared by every request, so handle builds, sends and clears it
 * while holding a lock on the class.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;

import java.sql.ResultSet;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAnalog {
    public CERHandleAnalog() {}
    		
    /**
     * Returns "E911error.wm" only when the model left opstatus as "LDAPFailure"; otherwise it
     * shows the "analogphone" vector, or an empty one when the attribute is absent, and returns
     * "CERAnalog.wm".
     */
    public static String view(WebContext context,HttpServletRequest req,
                       HttpServletResponse res,HttpSession session)
    {
        _tracer= E911AdminModel.getTracer();
    	_tracer.debug("Inside E911HandleAnalog.view()");

    	E911AdminModel.loadAnalogData(session);
    	Vector data = (Vector)session.getAttribute("analogphone");
    	if(data == null) data = new Vector();

    	context.put("data", data);
    	context.put("zones", new Vector());
    	String ops = (String)session.getAttribute("opstatus");
    	// A single space stands in for a missing status so the equals check below cannot hit null.
    	if(ops==null)
    		ops=" ";
    	_tracer.info("Manual Config Phones data fetch status :" + ops);
    	if(ops.equals("LDAPFailure"))
        {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
    	 // Each render replaces the session token, so only a form from this session's latest
    	 // render can pass the add/update check in handle.
    	 UUID uuid = UUID.randomUUID();
         session.setAttribute("tracking_id", uuid);   // tracking id to reject requests coming from external sites
         context.put("track_id",uuid);
         
    	return "CERAnalog.wm";
    }

    /**
     * Dispatches on the submitted action name. add and update save the record and then become
     * view; view reloads one record; search returns the search frame. Every path except search and
     * the error returns ends in view().
     */
    public static String handle(WebContext context,HttpServletRequest req,
                       HttpServletResponse res,HttpSession session)
    {
        _tracer= E911AdminModel.getTracer();
    	_tracer.debug("Inside E911HandleAnalog.handle()");

    	try {
			// Refreshes the model's phone data first; on failure the error page is returned before
			// any request parameter is read.
			E911AdminModel.refreshAnalogData();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			
			context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
     
    	String status=" ";
    	
    	String oldzone = req.getParameter("selectederl");

    	
    	// A blank record is exposed as "analogrec" in "new" screen mode, so the form stays empty
    	// unless a record is loaded later.
    	E911ManualParams selected = new E911ManualParams();
    	
    	context.put("screenmode", "new");
    	boolean s = E911FlexlmLicenseManager.isLicenseExpired();
    	      _tracer.info("License expiry status :" + s);
    	      if(s)
    	      {
                context.put("checkinglicenseexpired", "YES");
                _tracer.info("License checked and expiry value is set");
             }
    	      else      // also check the license status stored in the database
    	      {
    	        // The database status is consulted only when the license manager reports no
    	        // expiry. Exceptions are swallowed and leave s false, so the page is then not
    	        // flagged as expired.
    	        try
    	        {
    	          s = checkLicenseStatusInDB();
    	          _tracer.info("value of s from checkLicStatusInDB() :" + s );
    	          if(s)
    	          {
    	            context.put("checkinglicenseexpired", "YES");
    	            _tracer.info("License checked and expiry value is set");
    	          }
    	        }
    	        catch(E911AdminException e)
    	        {
    	          e.printStackTrace();
    	        } catch (Exception e) {
				e.printStackTrace();
			}
    	      }
    	      context.put("analogrec", selected);
    	String actionName=E911HandleUtil.getActionName(req);
    	// sequencenumber and oldzone identify the record the view branch loads. After an add or
    	// update they are replaced by the submitted extension and zone.
    	String sequencenumber = req.getParameter("selectedext");
    	
    	if(actionName.equals("add") || actionName.equals("update"))
        { 
    		String tracker_ID=null;
    		tracker_ID=req.getParameter("track_id");
    		UUID uuid = (UUID)session.getAttribute("tracking_id");
    		// A missing session token becomes null and never equals the form value, so the request
    		// is rejected. Rejections are audited with severity 3 and return "error.wm" without
    		// saving.
    		String tracking_id= uuid == null ? null : uuid.toString();
    		if(tracker_ID==null || !tracker_ID.equals(tracking_id))
    		{
    			_tracer.debug("requesting from external site so its an attack--");
    			 AuditLogAgentClient.setAuditMessage(
                         CER_ADMINISTRATION, "Manually Configured Phones",
                         "ADD/UPDATE of Manually Configured Phones is blocked due to security reasons", ADDUPDATE, 3, FAILURE);
    			 return "error.wm";
    			 
    		}
    		_tracer.debug("It is an safe request..............");
    		selected = new E911ManualParams();
    		// Every missing parameter defaults to an empty string, so the copies below and the
    		// later audit comparisons never see null.
    		String ver=req.getParameter("version");
    		
    		if(ver==null)
    			ver="";
    		String phonetype = req.getParameter("phonetype");
    		
    		 if (phonetype==null) phonetype="";
    		String phoneext = req.getParameter("phoneext");

    		
            if (phoneext==null) phoneext="";

    		String zone = req.getParameter("zone");

            if (zone==null) zone="";

    		String ipAddr = req.getParameter("ipaddress");

            if (ipAddr==null) ipAddr="";

    		String macAddr = req.getParameter("macaddress");

            if (macAddr==null) macAddr="";

    		String location = req.getParameter("location");
    		
     if (location==null) location="";

             String ipv6Addr = req.getParameter("ipv6address");
      
    		if(ipv6Addr==null)
    			ipv6Addr="";
    		
    		 // The IPv6 address is normalised and upper-cased before it is validated and stored.
    		 ipv6Addr = IPValidation.formatIpAddr(ipv6Addr).toUpperCase();
    		
    		selected.phoneType = new String(phonetype);
    		selected.lineNumber = new String(phoneext);
    		selected.ipAddress = new String(ipAddr);
    		selected.macAddress = new String(macAddr);
    		selected.zone = new String(zone);
    		selected.version=new String(ver);
    		selected.location=new String(location);
    		selected.ipv6Address = new String(ipv6Addr);
    		try {
                    _tracer.debug("IPAddress :" + ipv6Addr );
                    // An empty IPv6 address is accepted. A non-empty invalid one redisplays the
                    // form with the entered values, in update mode for an update, and returns
                    // before anything is saved.
                    if(ipv6Addr!=null && !ipv6Addr.isEmpty() && !IPValidation.isValidInet6Address(ipv6Addr)){
                        _tracer.debug("Not a valid IP Address :" + ipv6Addr);
                        context.put("analogrec", selected);
                        if(actionName.equals("update"))
                            context.put("screenmode", "update");
                        context.put("op-status", "Enter Valid IPv6 Address");
                        session.setAttribute("opstatus", "Enter Valid IPv6 Address");
                        return view(context, req, res, session);
                    }
                    } catch (Exception e) {
                        // A failure inside validation is only logged, and processing continues to
                        // the save.
                        _tracer.error("Exception in validating IPv6 address :" + e.getMessage());
                        e.getStackTrace();
                    }
    		
    		// to get the old data
    		E911ManualParams oldData = (E911ManualParams) session.getAttribute("analogdata");
    		// "analogdata" still holds the previously loaded record here. It must be read before
    		// being overwritten below, because it is the baseline for the update audit diff.
    		if(oldData != null) {
    			_tracer.debug("Previous Data of Manually configured Phones are: ");
    			_tracer.debug("	 LineNumber : " +oldData.lineNumber);
    			_tracer.debug("	 MAC Address: " +oldData.macAddress);
    			_tracer.debug("	 IP Address: " +oldData.ipAddress);
    			_tracer.debug("	 IPv6 Address: " +oldData.ipv6Address);
    			_tracer.debug("	 Phone Type: " +oldData.phoneType);
    			_tracer.debug("	 Version: " +oldData.version);
    			_tracer.debug("	 Location: " +oldData.location);
    			_tracer.debug("	 ERL Name: " +oldData.zone);
    		}
    		
    		//setting new data
    		session.setAttribute("analogdata", selected);
    		
    		// The model's add and update read the new record from the "analogdata" session
    		// attribute set just above.
    		if (actionName.equals("add"))
    			E911AdminModel.addAnalogPhone(session);
    		else
    		{
    			// For update, currentsel and currentzone identify the existing record being
    			// replaced.
    			String currentSel = req.getParameter("currentsel");
                String ozn = req.getParameter("currentzone");
    			session.setAttribute("selectedanalog", currentSel);
                session.setAttribute("selectedoldzone", ozn);
                E911AdminModel.updateAnalogPhone(session);
    		}
    		
    		// build the audit log messages
    		synchronized (CERHandleAnalog.class) {
    		// The static audit fields are shared across requests; the lock covers building,
    		// sending and resetting them.
    		auditMessageForMCP(selected, oldData, actionName);
    		sequencenumber = phoneext;
    		oldzone = zone;
		// Switching the action to view makes the branch below reload the just-saved record by its
		// new extension and zone.
		actionName = "view";
    		String ops = (String)session.getAttribute("opstatus");
    	
    		try{
    			 _tracer.debug("Audit Message: " + auditMessage);
    			// write Success logs
    	        if(null!=auditMessage && !"".equals(auditMessage) && ("AddSuccess".equalsIgnoreCase(ops) || "UpdateSuccess".equalsIgnoreCase(ops))) {
    	            AuditLogAgentClient.setAuditMessage(
    	                    "CER Administration" ,
                            "Manually Configured Phones",
                            auditMessage,
                            "ManualPhoneUpdate",
                            6,
                            "Success" );
    	        } else {
		// write Failure logs
    	        	if(null!=failureAuditMsg && !"".equals(failureAuditMsg)){
    	        		_tracer.debug("Failure Audit Message: " + failureAuditMsg);
    		        	if(ops !=null && !"".equals(ops)){
    		        		// Appends a reason to the failure text. The full publisher-down text
    		        		// is used when "MsgForPubNotActive" matches that exact message, fixed
    		        		// wording for TestERL and ERLNotFound, and otherwise the raw opstatus.
    		        		if("Failed to write the Manual Entry data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase((String)session.getAttribute("MsgForPubNotActive")))
    		                {
						failureAuditMsg = failureAuditMsg + ". Reason for failure is: " + ops + " " + session.getAttribute("MsgForPubNotActive") ;
					}
    		        		else if("TestERL".equals(ops)) {
    		        			failureAuditMsg = failureAuditMsg + ". Reason for failure : It is a Test ERL" ;
    		                }else if("ERLNotFound".equals(ops)) {
    		                	failureAuditMsg = failureAuditMsg + ". Reason for failure : ERL does not exist" ;
    		                }else{
    		                	failureAuditMsg = failureAuditMsg + ". Reason for failure is: " + ops ;
    		                }
    	    	        	}
    				AuditLogAgentClient.setAuditMessage("CER Administration",
                            "Manually Configured Phones",
                            failureAuditMsg ,
                            "ManualPhoneUpdate",
                            3,
                            "Failure" );
        	    	}
    	        	}
    		}catch (Exception e) {
    			_tracer.error("Method - handle - Exception occured while writing into syslog server : "+e);
    		}
    		finally{
    			// auditMessageForMCP appends to these fields, so they are cleared after every
    			// attempt to keep text from leaking into the next request.
    			auditMessage = "";
    			failureAuditMsg = "";
    		}
    		if(ops==null)
    			ops=" ";
    		status=ops;
    		}
        }
    	
    	if(actionName.equals("view"))
        {
            // These session attributes tell loadSelectedAnalogPhone which record to load into
            // "analogdata".
            session.setAttribute("selectedanalog",sequencenumber);
            session.setAttribute("selectedoldzone",oldzone);
            _tracer.debug("Going to AdminModel view a selected Manual Config Phone");
            E911AdminModel.loadSelectedAnalogPhone(session);
            selected = (E911ManualParams)session.getAttribute("analogdata");
            String stat = (String)session.getAttribute("selstatus");
            if(stat.equals("Y"))
            {
                context.put("analogrec", selected);
                context.put("screenmode", "update");
            }
            String ops = (String)session.getAttribute("opstatus");
            if(ops==null)
                ops=" ";
            // A status already set by add or update takes precedence over the status left by the
            // reload.
            if(status.trim().equals(""))
                status=ops;
        }
        if(actionName.equals("search"))
            return "CERAnalogSearchFrame.wm";
        
        context.put("op-status", status);
        _tracer.info("Manual Config Phone opertaion status :" + status);
        return view(context, req, res, session);
    }
    
    /**
     * Reads the first row of slminfo and returns true only when authorizationstatus contains
     * "Authorization Expired" and gracecounter is 0. For example, ("Authorization Expired", 0)
     * gives true and ("Authorization Expired", 5) gives false. Read errors are caught inside, so a
     * failed read leaves authStatus null and the second try returns false.
     */
    public static boolean checkLicenseStatusInDB() throws E911AdminException 
    {
        ResultSet rs1 = null ;
        String authStatus = null;
        int graceDays = 0;
        
          
        try{
            rs1 = CERDBManager.getInstance().read( "SELECT authorizationstatus, gracecounter FROM slminfo si") ;
            
            if(rs1 == null)
            {
              _tracer.info(   "Resultset is null" ) ;
              throw new E911AdminException("Error in reading value from CERLICSTAT table" );
            }
          
            
            if(rs1.next())
            {
              authStatus = rs1.getString("authorizationstatus");
              graceDays = rs1.getInt("gracecounter");
            }
        }
        catch(E911AdminException e)
        {
          e.printStackTrace();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          try
          {
            // The result set's connection is released even when the read failed.
            CERDBManager.getInstance().releaseConnForElm(rs1);
          } catch(E911AdminException e)
           {
              e.printStackTrace();
           }
        }
        try
        {
          // A null authStatus throws here; the catch below turns that into false.
          if(authStatus.contains("Authorization Expired") && graceDays == 0)
          {
            _tracer.debug("Inside checkLicStatuInDB returning true");
            return true;
          }
          return false;
        }
        catch(Exception e)
        {
          _tracer.error("An Exception occured while validating license status obtained from DB:" + e.getMessage());
          e.printStackTrace();
          return false;
        }
      }

    /**
     * For "add", both messages start with an inserted or failed-to-insert prefix and list each
     * non-empty field. Any other action is treated as update: only changed fields are listed,
     * followed by the line number. It expects both fields to be empty on entry, which handle
     * ensures by clearing them after each use.
     */
    public static void auditMessageForMCP(E911ManualParams selected, E911ManualParams oldData, String action) {
     try {   
    	   if(null!=action && "add".equals(action)){//If Action performed is add
		    	 	auditMessage = "Inserted line number '" + selected.lineNumber + "' with ";
		    	 	failureAuditMsg = "Failed to insert line number '" + selected.lineNumber + "' with ";
		    	 	auditMessage(selected.macAddress, "", "MAC Address", action);
		    	 	auditMessage(selected.ipAddress, "", "IPv4 Address", action);
		    	 	auditMessage(selected.ipv6Address, "", "IPv6 Address", action);
		    	 	auditMessage(selected.phoneType, "", "phone type", action);
		    	 	auditMessage(selected.version, "", "version", action);
		    	 	auditMessage(selected.location, "", "location", action);
		    	 	auditMessage(selected.zone, "", "ERL name", action);
            
		    	 	auditMessage = (!"".equals(auditMessage)) ? auditMessage.substring(0, auditMessage.length() - 1) : auditMessage; //To remove last comma.
		    	 	failureAuditMsg = (!"".equals(failureAuditMsg)) ? failureAuditMsg.substring(0, failureAuditMsg.length() - 1) : failureAuditMsg; //To remove last comma.
         }else{	//If Action performed is update
		    	 	// Without an old record no field differences are appended, and the message
		    	 	// holds only the line-number suffix.
		    	 	if ( selected != null && oldData != null) {
			    	 	auditMessage(selected.macAddress, oldData.macAddress, "MAC Address", action);
			    	 	auditMessage(selected.ipAddress, oldData.ipAddress, "IPv4 Address", action);
			    	 	auditMessage(selected.ipv6Address, oldData.ipv6Address, "IPv6 Address", action);
			    	 	auditMessage(selected.phoneType, oldData.phoneType, "phone type", action);
			    	 	auditMessage(selected.version, oldData.version, "version", action);
			    	 	auditMessage(selected.location, oldData.location, "location", action);
			    	 	auditMessage(selected.zone, oldData.zone, "ERL name", action);
            }
            auditMessage = (!"".equals(auditMessage)) ? auditMessage.substring(0, auditMessage.length() - 1) : auditMessage; //To remove last comma.
            auditMessage = auditMessage + " for line number '" + selected.lineNumber + "'";
            failureAuditMsg = (!"".equals(failureAuditMsg)) ? failureAuditMsg.substring(0, failureAuditMsg.length() - 1) : failureAuditMsg; //To remove last comma.
            failureAuditMsg = failureAuditMsg + " for line number '" + selected.lineNumber + "'";
        }
    	    } catch (Exception e) {
    	    	_tracer.error("Method - auditMessageForMCP - Exception: " + e);
    	    }
}
    
    /**
     * Appends one comma-terminated fragment per field to both static messages. On add, only
     * non-empty new values are written. On update, an empty old and non-empty new value counts as
     * added, the reverse as removed, and two different non-empty values as updated. Equal values
     * add nothing.
     */
    public static void auditMessage(String newValue , String oldValue ,
                     String fieldName, String action) {
        if(null!=action && "add".equals(action)){
            if(null != newValue && !"".equals(newValue) ){
                auditMessage = auditMessage + fieldName +  " '"+ newValue +"'," ;
                failureAuditMsg = failureAuditMsg + fieldName +  " '"+ newValue +"'," ;
            }
        }else if("update".equals(action)){
            if(null != newValue && !"".equals(newValue) && (null == oldValue || "".equals(oldValue))   ){//Add
                auditMessage = auditMessage + " Added " + fieldName +  " '"+ newValue +"'," ;
                failureAuditMsg = failureAuditMsg + "Failed to add " + fieldName +  " '"+ newValue +"'," ;
            }else if((null == newValue || "".equals(newValue)) && null != oldValue && !"".equals(oldValue)    ){//Remove
                auditMessage = auditMessage + "Removed " + fieldName +  " '"+ oldValue +"'," ;
                failureAuditMsg = failureAuditMsg + "Failed to remove " + fieldName +  " '"+ oldValue +"',";
            }else if(null != newValue && !"".equals(newValue) && null != oldValue && !"".equals(oldValue) && !oldValue.equals(newValue) ){
                auditMessage = auditMessage + "Updated " + fieldName +  " from '"+ oldValue +"'"+ " to '" + newValue +"'," ;
                failureAuditMsg = failureAuditMsg + "Failed to update " + fieldName +  " from '"+ oldValue +"'"+ " to '" + newValue +"',";
            }
        }
    }
    
    /**
     * Shared across all requests and mutated by auditMessageForMCP; handle reads and clears it
     * only inside its synchronized block.
     */
    private static String auditMessage = "";
    private static String failureAuditMsg = "";
    private static final String CER_ADMINISTRATION = "CER ADMINISTRATION";
    private static final String ADDUPDATE= "ADD/UPDATE";
    private static final String FAILURE ="Failure";
    /**
     * Assigned from E911AdminModel.getTracer() at the start of view and handle;
     * checkLicenseStatusInDB and the audit builders use it without setting it themselves.
     */
    public static E911TracerLog _tracer = null;
    
}

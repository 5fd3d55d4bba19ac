/*
 * Handles the admin web login. It shows the login page and checks either a submitted name and
 * password or a name passed in request attributes. On success it builds a fresh session holding
 * permissions and the initial server, zone and security data. handle and handleIDP look up the
 * application user, check access to the administration resource, and write an audit record for
 * most failures before calling allowLogin. allowLogin swaps the old session for a new one
 * registered with the servlet under the concurrent-session limit, fills the template context with
 * license, registration and build details, and returns the password change page or redirects to
 * the entrance page. The static tracer is assigned only in handle and handleIDP, so the other
 * methods rely on one of those having run first.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Holds only static state. Every request shares the tracer and the public fields, so nothing here
 * belongs to a single login.
 */
public class E911HandleLogin {
      
      
 
      /**
       * Null until handle or handleIDP assigns it from the admin model. allowLogin and
       * invalidateSession use it without assigning it.
       */
      private static E911TracerLog _tracer = null;
      
      public static String elmhost = null;
      
      /**
       * The local boolean named status inside handle shadows this field, so that method never
       * writes it.
       */
      public static String status = null;
      
      public static int cum_lic_count = 0;
  
      /*Method to display the Login Page. */
      public static String view(WebContext context, 
                                HttpServletRequest req, 
                                HttpServletResponse res, 
                                HttpSession session)
      {
                  try{
                        // The SSO status number goes into the template context for the login page.
                        // Any failure is only printed, and the page is still returned without the
                        // value.
                        int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
                        context.put("SSOStatus",ssostatus);
                  }catch(Exception ise){
                   ise.printStackTrace();
	         }
            return "e911login.wm";
      }
      
      /*Method to handle the Login Action.
        It makes the necessary updates in the context object, 
        updates the session and also sets the initial data in the session object
        to be later used by the different modules.
      */
      public static String handle(WebContext context, 
                                  HttpServletRequest req, 
                                  HttpServletResponse res, 
                                  HttpSession session)
      {

            // Refreshed on every login attempt so that allowLogin, called near the end of this
            // method, has a tracer to write to.
            _tracer = E911AdminModel.getTracer();
            _tracer.debug("Inside E911HandleLogin.handle()");

  
            // Only the Login action is accepted. Anything else invalidates the current session
            // before the error page is built.
            String actionName = E911HandleUtil.getActionName(req);
	    // variable which holds the audit message string
	    String auditMessage = "";
            if (!(actionName.equals("Login"))) {
                  session.invalidate();
                  return E911HandleUtil.handleLoginError(context,
                        req, res, session,
                        "Invalid Session.");
            }
            
            String user = req.getParameter("name");
            // The trimmed name is used for the lookup, the audit user, the access check and the
            // session, so surrounding spaces in the form never reach them.
            user = user.trim();
	    // stores logged-in user into variable loggedInUser which is used while writing audit logs
	    AuditLogAgentClient.loggedInUser.set(user);

            // The password is not trimmed and is passed unchanged to authenticate.
            String passwd = req.getParameter("passwd");

            // Starts at -1, but every path that reaches the result check below has it set by
            // authenticate, because an exception there returns early.
            int result = -1;
	    ApplicationUser appUser = null;
	    try {
		// A lookup exception is only printed and leaves appUser null, so a database error ends in
		// the same message as an unknown name.
		appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
	    } catch (E911AdminException ex) {
		ex.printStackTrace();
	    }
	    // The text shown here is the same one used for a wrong password further down, so the two
	    // cases look alike on the login page.
	    if (appUser == null) {
		    _tracer.info("User name : " + user);
		    _tracer.info("Validation failed for user '" + user + "'. Reason for failure is 'User name or password is invalid'");
		    // audit log's loggedInUser value is cleared if authentication fails
		    AuditLogAgentClient.loggedInUser.set("");
		    // Failure records in this class use level 3 with the outcome Failure. The successful
		    // login near the end of handle uses level 6 with Success.
		    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Failed to login to CER Administration web pages." +
			    "Invalid Username or Password.", "UserLogging", 3, "Failure");
		    return E911HandleUtil.handleLoginError(context, req, res,
			    session,
		            "Invalid Username or Password.");
	    }
	    _tracer.info("User is " + appUser);
	    try{
		// The third argument is always true here. A result of 0 is treated as a matching password
		// below, and any other value as a wrong one.
		result = MLAUtils.getInstance().authenticate(appUser, passwd, true);
	    } catch (E911AdminException e) {
		_tracer.error("Exception during authentication :: " + e.getMessage());
		// loggedInUser value is assigned to the logged-in user before exiting the function
                AuditLogAgentClient.loggedInUser.set(user);
		// audit message for failed user authentication
		auditMessage = "Failed to login to CER Administration webpages. Reason :" + e.getMessage();
		AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			"CER Administration",
			auditMessage,
			"UserLogging",
			3,
			"Failure");
		// The exception's own message is shown on the login page and is also written into the
		// audit text.
		return E911HandleUtil.handleLoginError(context, req, res, session, e.getMessage());
	    }
            // The empty table stays in place on every failure path. It is replaced only when
            // authenticate returned 0 and the resources load without error.
            Hashtable permTable =  new Hashtable();
	    _tracer.debug("Logon Validation result is " + result);
	
	
		try {
              
			_tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
			// The access check runs before the password result is acted on. A user without access
			// therefore gets the access message even when the password was also wrong.
			int authRes = E911LoginHelper.getInstance().isValidUser(0, user);
			_tracer.info("User Validation result is"+authRes);
			// Any nonzero code is turned into its status text for the error page, while the audit
			// record always gets one fixed text.
			if (authRes != 0) {

			    // loggedInUser value is assigned to the logged-in user before exiting the function
			    AuditLogAgentClient.loggedInUser.set(user);
			    // audit message for failed user authentication
			    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				    "CER Administration",
				    "User does not have access to resource CER Administration",
				    "UserLogging",
				    3,
				    "Failure");
			    return E911HandleUtil.handleLoginError(context, req, res,
							    session,
							    E911LoginHelper.getStatusString(authRes));
			}
		    
		}catch(Exception e){
		// Any exception from the access check is handled as a lack of access, with the same audit
		// text as a nonzero code.
		_tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: " + e.getMessage());
		e.printStackTrace();
		AuditLogAgentClient.loggedInUser.set(user);
		AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			"CER Administration",
			"User does not have access to resource CER Administration",
			"UserLogging",
			3,
			"Failure");
		return E911HandleUtil.handleLoginError(context, req, res,
						session,
						"User does not have access to resource CER Administration");
		
		}
           
	    // Zero from authenticate means the password matched. Every other value takes the else
	    // branch, which always returns an error.
	    if (result == 0) {
		try {
		
		     // pkid is stored first because the credential helpers below receive only the session,
		     // and allowLogin reads pkid back from it.
		     session.setAttribute("pkid", appUser.getPKID());
		   
                   boolean isStandard = appUser.getIsStandard();
                   int isRemote   = appUser.getIsRemoteAuth();

                   // Lockout and inactivity checks apply only to non-standard users who
                   // authenticate locally (isRemote 0). Standard and remote users go straight to
                   // loading resources.
                   if (!isStandard && isRemote == 0) {
                    // The helper returns a word and leaves the text to show in the session
                    // attribute msg. Only "locked" and "inactive" stop the login; any other word
                    // lets it continue.
                    String outcome = HandleAppUserCredentialDetails.updateFailedAttemptsAfterSuccessfullLogin(session);
                    String obj = (String) session.getAttribute("msg");
                    if(outcome.equals("locked")) {
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				"CER Administration",
                                "Failed to login to CER Administration web pages.Reason: Account is locked",
				"UserLogging",
				3,
				"Failure");
                        return E911HandleUtil.handleLoginError(context, req, res,
                                                            session,
                                                            obj);
                    }

                    if(outcome.equals("inactive")) {
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
					"CER Administration",
					"Failed to login to CER Administration web pages. Reason: Account is locked due to inactivity",
					"UserLogging",
					3,
					"Failure");
                        return E911HandleUtil.handleLoginError(context, req, res,
                                    session,
                                    obj);
                    }
                  }
		   
		   // Resources are loaded by user name. A failure here ends the login with a
		   // temporary-unavailable message and writes no audit record.
		   permTable = MLAUtils.getInstance().getUserResources(user);
		       
		}catch(Exception ex){
		    _tracer.error("Exception in getUserResources: " + ex);
		    ex.printStackTrace();
		    return E911HandleUtil.handleLoginError(context, req, res, session, "User authentication temporarily not available");
		}
	    } else {
                // Wrong-password path. Standard users only get the invalid message, while other
                // users have the failed attempt counted, which may lock the account.
                try {
                          
		    session.setAttribute("pkid", appUser.getPKID());
                    boolean isStandard = appUser.getIsStandard();
                    if(isStandard == true){
                        // loggedInUser value is assigned to the logged-in user before exiting the function
                        AuditLogAgentClient.loggedInUser.set(user);
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				"CER Administration",
                               "Failed to login to CER Administration web pages.Invalid Username or Password.",
				"UserLogging",
				3,
				"Failure");
                        return E911HandleUtil.handleLoginError(context, req, res,
                                                            session,
                                                            "Invalid Username or Password.");
                    }
                    // True from the helper means the account is now locked. The text shown is
                    // again taken from the session attribute msg.
                    boolean status = HandleAppUserCredentialDetails.updateFailedAttempts(session);
                    String obj = (String) session.getAttribute("msg");
                      if(status) {
			  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				"CER Administration",
                                "Failed to login to CER Administration web pages.Reason: Account is locked",
				"UserLogging",
				3,
				"Failure");
                          return E911HandleUtil.handleLoginError(context, req, res,session,obj);
                      } else {
                        // loggedInUser value is assigned to the logged-in user before exiting the function
                        AuditLogAgentClient.loggedInUser.set(user);
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
					"CER Administration",
                               "Failed to login to CER Administration web pages.Invalid Username or Password.",
					"UserLogging",
					3,
					"Failure");
                          return E911HandleUtil.handleLoginError(context, req, res,
                                             session,
                                             "Invalid Username or Password.");
                      }

		   
                    } catch (Exception ex) {
		    // If counting the failed attempt throws, the user still sees the plain invalid message
		    // and no audit record is written.
		    _tracer.error("Exception in updating failed attempts : " + ex);
		    ex.printStackTrace();
                    return E911HandleUtil.handleLoginError(context, req, res,
                                             session,
                                             "Invalid Username or Password.");
                }
            }

	    	  
	    
            // Permissions reach allowLogin through the context rather than the session, because
            // allowLogin replaces the session before storing them.
            context.put("permission", permTable);
                                    
            context.put("util", new E911WebMacroUtil());
           
            try{ 
             // If the session has already been invalidated, setAttribute throws. getSession(true)
             // then creates a new session to carry the user name.
             session.setAttribute("logged_in_user", user);
            }catch(Exception ise){
                    _tracer.info("Tried to access invalidated session"+ise.getMessage());
		    session =  req.getSession(true);
		    session.setAttribute("logged_in_user", user);
    		    ise.printStackTrace();
	    }
      
            // allowLogin returns the session-limit marker, the password change template or the
            // entrance template. Only the entrance result is audited below as a success.
            String output = allowLogin(context, req, res, session,user);
            // Compared without regard to case against the marker constant.
            if (output.equalsIgnoreCase(E911HandleUtil.SESSION_LIMIT_EXCEEDED)) {
                // loggedInUser value is assigned to the logged-in user before exiting the function
                AuditLogAgentClient.loggedInUser.set(user);
                //variable to hold the max conccurrent sessions' value exceeded by the CER admin server
		int maxSessionCount1 = 0;
		// The limit is read again only for the audit text. For example, a limit of 5 produces
		// "Maximum concurrent sessions of '5' exceeded."
		maxSessionCount1 = E911ServerGroupParameters.instance().getMaxConcurrentSessions();
		    // stores the audit message string regarding max concurrent sesions exceeded
		    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", 
			    "Maximum concurrent sessions of '" + maxSessionCount1 + "' exceeded." 
			    ,"UserLogging",3,"Failure");
                _tracer.debug("SESSION LIMIT EXCEEDED");
                return E911HandleUtil.handleLoginError(context, req, res,
                        session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
            }
	    
	    		
	    // A password change result is returned without any success audit record.
	    if (output.equals("e911adminentrance.wm")) {
		    // loggedInUser value is assigned to the logged-in user before exiting the function
		    AuditLogAgentClient.loggedInUser.set(user);
		    // audit message for successful login
		    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			    "CER Administration",
			    "Successfully Logged into CER Administration web pages",
			    "UserLogging",
			    6,
			    "Success");
	    } 
            return output;


      }
      
      /* This method is used to handle logons from Admins from any machine even if their 
         session exists on some other machine. This is taken care of by invalidating the
         existing session and only then proceeding. 
      */
      public static String allowLogin(WebContext context, 
                                      HttpServletRequest req, 
                                      HttpServletResponse res,
                                      HttpSession session, 
                                      String user)
      {    
            // Read before the session is replaced below. handle stores pkid before calling, while
            // handleIDP stores it only when the resources loaded without error.
            String userpkid = (String)session.getAttribute("pkid");
            // These defaults hold when the lookup fails or finds no user. Such a user is then
            // treated as non-standard in the password expiry check.
            boolean isStandard = false;
            int isRemote = 0;
            try {
                // The user is looked up again because only the name is passed in, not the caller's
                // ApplicationUser.
                ApplicationUser appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
                if (appUser != null) {
                    isStandard = appUser.getIsStandard();
                    isRemote = appUser.getIsRemoteAuth();
                }
            } catch (E911AdminException ex) {
                ex.printStackTrace();
            }
            // The servlet is taken from the template context. Without it the passed-in session is
            // kept, and no session registration or limit check takes place.
            E911AdminServlet servlet = (E911AdminServlet) context.get(
                            "E911ServletContext");
            
            if (servlet != null) {
                  _tracer.debug("In allow login - UserID: " + req.getParameter("name"));
                  //If the user has already logged in, then make sure to delete
                  //all info on the old session.
                  //loggedInUser value is assigned to the logged-in user
                  AuditLogAgentClient.loggedInUser.set(req.getParameter("name"));
                  // The old session is dropped from the servlet's tracking and invalidated before
                  // a new one is created, so the login continues in a fresh session.
                  servlet.removeSession(session);
                  try {
                        // An already invalidated session throws IllegalStateException, which is
                        // logged and ignored.
                        session.invalidate();
                  } catch (IllegalStateException ise) {
                     _tracer.info("Tried to invalidate already invalidated session"+ise.getMessage());
                    ise.printStackTrace();
                  } 
                  // Every attribute written later in this method goes into this new session, not
                  // into the one passed in.
                  session = servlet.newSession(req, res);
                        //variable to hold the max conccurrent sessions' value for the CER admin server
			int maxSessionCount = 0;
			maxSessionCount = E911ServerGroupParameters.instance().getMaxConcurrentSessions();		  
                            // addSession gets the configured maximum. On false the marker is
                            // returned at once, before any user data is stored in the new session.
                            if (!servlet.addSession(session, user, maxSessionCount)) {
                                return E911HandleUtil.SESSION_LIMIT_EXCEEDED;
                            }
                        // A logout listener is stored with the session's own id as its key, and
                        // the flag marks that this login went through the servlet.
                        session.setAttribute(session.getId(),new E911AdminLogoutListener(servlet));
                        session.setAttribute("ceradminAlreadyLoggedIn","true");
            }
	   


            /*Get the permissions set for this user from the context*/
            Hashtable permTable = (Hashtable) context.get("permission");
            // Permissions are copied only if the caller put them in the context. handle and
            // handleIDP always do, even when the table is empty.
            if (permTable != null) {
                  session.setAttribute("permission", permTable);
            }
            session.setAttribute("logged_in_user", user);
            // The remote-auth value is stored as found, or 0 when the lookup failed.
            session.setAttribute("loggedRemoteAuth", isRemote);
            // Empty vectors are placed in the session first. The admin model loaders work on the
            // session, and the lists are read back from it afterwards instead of using these
            // locals.
            Vector<Object> e911Servers = new Vector<Object>();
            Vector<Object> e911Zones = new Vector<Object>();
            Vector<Object> e911Security = new Vector<Object>();
	    Vector<Object> e911Provider = new Vector<Object>();
            E911WebMacroUtil util = new E911WebMacroUtil();
            session.setAttribute("servletname", "e911servlet");
            session.setAttribute("e911servers", e911Servers);
            session.setAttribute("e911security", e911Security);
	    session.setAttribute("e911provider", e911Provider);
            session.setAttribute("e911zones", e911Zones);
            session.setAttribute("util", util);
            context.put("selectedservergroup", "");
            context.put("isnew", "");
            
            /** Load the initial set of servers into the session */
            _tracer.debug("Going to Admin Model For Loading Initial set of Servers");
            // Servers must be loaded before the security data and before the session attributes
            // are read back further down.
            E911AdminModel.loadInitServerData(session);
            
            /** Load the initial security data into the session */
            _tracer.debug("Going to Admin Model For Loading Initial set of Security IDs");
            E911AdminModel.loadInitSecurityData(session);
           
                                    
            // Read back after loading because the loaders may have replaced the attributes.
            // e911hservers is not set in this method and comes from whatever the session now
            // holds.
            e911Zones = (Vector) session.getAttribute("e911zones");
            e911Servers = (Vector) session.getAttribute("e911servers");
            Hashtable serverHashlist = (Hashtable)session.getAttribute("e911hservers");
            e911Security = (Vector) session.getAttribute("e911security");
	    e911Provider = (Vector) session.getAttribute("e911provider");
            context.put("e911securitylist", e911Security);
            context.put("e911zonelist", e911Zones);
            context.put("e911serverhashlist", serverHashlist);
            context.put("new", "");
            context.put("e911servers", e911Servers);
                        
            //Gets the SLM registrationStatus from its table
 	String regStatus=null;
	try{
 	// Each row overwrites regStatus, so the last row read wins, and with no rows the value stays
 	// null. The connection is released in finally on every path.
 	ResultSet rs = CERDBManager.getInstance().read("SELECT registrationstatus FROM slminfo si ");
 	try{
 	if(rs == null){
 	_tracer.error("Error in reading SLMINFO from Database");
 	}
 	while(rs.next()) {
	regStatus = rs.getString("registrationstatus");
 	}
 	}finally{
	CERDBManager.getInstance().releaseConnForElm(rs);
 	}
	}catch(Exception e){
        // Read errors are only logged, and the null value is still put into the context.
        _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
        e.printStackTrace();
	}
		
	//Gets the SLM Transport type from the SLM server table
 	String transporttype = null;
	try{
 	// Same pattern as the registration read: the transport type from the last row, or null.
 	ResultSet rs = CERDBManager.getInstance().read("SELECT transporttype FROM slmserver ");
 	try{
 	if(rs == null){
 	   _tracer.error("Error in reading SLMINFO from Database");
 	}
 	while(rs.next()) {
 	 transporttype = rs.getString("transporttype");
 	}
 	}finally{
	CERDBManager.getInstance().releaseConnForElm(rs);
 	}
	}catch(Exception e){
        _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
        e.printStackTrace();
	}
            
            /**** Get information about the expt period of the license ****/
            E911LicenseInfo licInfo = E911AdminModel.getLicenseInfo(session);
            
            String noDaysStr;
            // No reply (the server is not running) gives no license info, as on the entrance page.
            int noDays = licInfo == null ? -1 : licInfo.getNumDaysBeforeLicenseExipry();
            String stat = null ;
            // Only a count of 0 or more shows the expiry notice. A missing license gives -1 and
            // leaves both keys out. For example, 12 days puts evalleft "yes" and noofdaysforexpiry
            // "12".
            if(noDays >= 0) {
                context.put("evalleft", "yes");
                noDaysStr = "" + noDays;
                context.put("noofdaysforexpiry", noDaysStr);
            }

            _tracer.info("SLM registration status is :"+regStatus);
            context.put("regStatus",regStatus);
            _tracer.info("SLM transport setting is :"+transporttype);
            context.put("transporttype",transporttype);
            
            String buildNo = E911Bootstrap.instance().getBuildNo();
            String version = E911Bootstrap.instance().getVersion();
             // The user name is read back from the new session, where it was stored just above.
             context.put("logged_in_as",session.getAttribute("logged_in_user").toString());
            context.put("buildno", buildNo);
            context.put("version", version);
            
            // The key is set only when the flag is true, so templates see no key otherwise.
            if(E911AdminModel.IS_BRIDGE_UPGRADED) {
                context.put("isBridgeUgrade", "true");
            }
            

            
            try {
		LoginCredentialParams resetOnLogon = null;
		CredPolicyLoginDBManager credPolicyLoginManager = new CredPolicyLoginDBManager();
		// Credential details are looked up by the pkid read at the top of this method, not by user
		// name.
		resetOnLogon = credPolicyLoginManager.getCredentialDetails(userpkid);

            
                // Only the exact value "t" forces a password change. Any exception in this check,
                // including a missing details object, is logged and the login continues.
                if ("t".equals(resetOnLogon.getResetOnLogon()) ) {
                    String info = "reset_on_next_logon";
                    context.put("info", info);
                    session.setAttribute("pwdinfo", info);
                    try {
                        // The system dictionary word list is handed to the password page. If the
                        // file cannot be read, an empty string is put in place of the list.
                        List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                        context.put("ListOfDictionaryWords", listOfWords);
                        } catch (IOException ie) {
                          context.put("ListOfDictionaryWords", "");
                          _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
                        }
                      // Returns before the redirect, so the password change page is rendered
                      // instead of the entrance page.
                      return "e911PasswordChange.wm";
                    }
                } catch(Exception ex) {
                   _tracer.error("Exception in checking reset logon status : " + ex);
		   ex.printStackTrace();
                }

            // Password expiry is checked only for non-standard users. A true result from the
            // helper sends them to the same password change page with the same word list.
            if(!isStandard) {
                boolean resetFlag = HandleAppUserCredentialDetails.PasswordExpiry(context, userpkid, session, false, "CER ADMINISTRATION");
                if (resetFlag) {
                    try {
                        List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                        context.put("ListOfDictionaryWords", listOfWords);
                        } catch (IOException ie) {
                          context.put("ListOfDictionaryWords", "");
                          _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
                        }
                    return "e911PasswordChange.wm";
                }
            }


           // A redirect to the entrance form is sent, and the entrance template name is still
           // returned. The finally block returns it even when the redirect throws.
           try{
                    res.sendRedirect(req.getRequestURL().toString()+"?formname=entrance");
                }catch (IOException e){
                    e.printStackTrace();
                }finally{
                    return "e911adminentrance.wm";
                }
      }
      
      //Logs in the user whose name is given in the request attributes.
      public static String handleIDP(WebContext context, 
                                  HttpServletRequest req, 
                                  HttpServletResponse res, 
                                  HttpSession session)
      {
            // Same tracer setup as in handle, needed before allowLogin runs.
            _tracer = E911AdminModel.getTracer();
            _tracer.debug("Inside E911HandleLogin.handleIDP()");
  
            // The action, user type and name come from request attributes set before this call,
            // not from form parameters.
            String actionName = (String)req.getAttribute("actionname");
            _tracer.debug("action Name: "+actionName);
            if (!(actionName.equals("Login"))) {
                  session.invalidate();
                  return E911HandleUtil.handleLoginError(context,
                        req, res, session,
                        "Invalid Session.");
            }
            
            String userType = (String)req.getAttribute("userType");
            String user = (String)req.getAttribute("name");
            System.out.println();
            
	    ApplicationUser appUser = null;
	    try {
		appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
	    } catch (E911AdminException ex) {
		ex.printStackTrace();
	    }
	    // No password check follows in this method. A known user who passes the access check goes
	    // on to allowLogin.
	    if (appUser == null) {
		// audit log's loggedInUser value is cleared if the user is not found
		AuditLogAgentClient.loggedInUser.set("");
		AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			"CER Administration",
			"Failed to login to CER Administration web pages." +
			"Invalid Username or Password.",
			"UserLogging",
			3,
			"Failure");
		    return E911HandleUtil.handleLoginError(context, req, res,
			    session,
		            "Invalid Username or Password.");
	    }
	    _tracer.info("User is " + appUser);
            Hashtable permTable =  new Hashtable();
	   try{
		_tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
		// Same access check and failure handling as in handle, including handling any exception as
		// a lack of access.
		int authRes = E911LoginHelper.getInstance().isValidUser(0, user);
		_tracer.info("User Validation result is"+authRes);
		if (authRes != 0) {
		    // loggedInUser value is assigned to the logged-in user before exiting the function
		    AuditLogAgentClient.loggedInUser.set(user);
		    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			    "CER Administration",
			    "User does not have access to resource CER Administration",
			    "UserLogging",
			    3,
			    "Failure");
		    return E911HandleUtil.handleLoginError(context, req, res,
						    session,
						    E911LoginHelper.getStatusString(authRes));
		}
	   }catch(Exception e){
		_tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: " + e.getMessage());
		e.printStackTrace();
		AuditLogAgentClient.loggedInUser.set(user);
		AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
			"CER Administration",
			"User does not have access to resource CER Administration",
			"UserLogging",
			3,
			"Failure");
		return E911HandleUtil.handleLoginError(context, req, res,
						session,
						"User does not have access to resource CER Administration");
		
	   }
	  
	    try {
                  
		      // Unlike handle, a resource load error does not stop the login. The empty permission
		      // table is kept, and pkid stays unset because it is stored after the load.
		      permTable = MLAUtils.getInstance().getUserResources(user);
		      session.setAttribute("pkid", appUser.getPKID());
		   
		
	    }catch(Exception ex){
		    _tracer.error("Exception in getUserResources: " + ex);
		    ex.printStackTrace();
	    }
	   
            context.put("permission", permTable);
                                    
            context.put("util", new E911WebMacroUtil());
	    try{ 
             session.setAttribute("logged_in_user", user);
            }catch(Exception ise){
                    _tracer.info("Tried to access invalidated session"+ise.getMessage());
		    session =  req.getSession(true);
		    session.setAttribute("logged_in_user", user);
    		    ise.printStackTrace();
	    }
      
            String output = allowLogin(context, req, res, session,user);
	    // The audit text here has no limit number, unlike in handle, and this path writes no
	    // success audit record at all.
	    if (output.equalsIgnoreCase(E911HandleUtil.SESSION_LIMIT_EXCEEDED)) {
                    // loggedInUser value is assigned to the logged-in user before exiting the function
                    AuditLogAgentClient.loggedInUser.set(user);
                    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration",
			    "Max. number of concurrent sessions exceeded",
                            "UserLogging", 3, "Failure");
                  _tracer.debug("SESSION LIMIT EXCEEDED");
                  return E911HandleUtil.handleLoginError(context, req, res,
                        session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
            } 
            return output;
      }
      
      
      /* Invalidate sessions for e911admin */
      public static void invalidateSession()
      {      
      
           // Walks every key in the servlet's login table and looks up the session stored under
           // the same id in the session table.
           Enumeration e = E911AdminServlet._loginTable.keys();
           String sessId = "";
           while(e.hasMoreElements()) {
                 sessId = (String)e.nextElement();
                 HttpSession ses = (HttpSession)E911AdminServlet._sessionTable.get(sessId);
                 try {
                        // A session that is already invalid only logs the exception, and the loop
                        // goes on to the removals.
                        ses.invalidate();
                 } catch (IllegalStateException ise) {
                    _tracer.info("Tried to invalidate already ionvalidated session"+ise.getMessage());
                    ise.printStackTrace();
                 } 
                      
                 // Both table entries are removed after the invalidate attempt, so each id is
                 // cleared even when invalidate throws.
                 E911AdminServlet._sessionTable.remove(sessId);
                 E911AdminServlet._loginTable.remove(sessId);
           }
      }
      

            
}

/*
 * Serves the user login page and processes logins, both from the submitted form (handle) and after
 * an external identity-provider sign-in (handleIDP). handle looks up the account, checks the
 * password with MLAUtils and resource access with E911LoginHelper, and on most failures writes a
 * failure audit record and shows the login template again with a message through handleLoginError,
 * which calls view. On success the old session is dropped and replaced by a new one registered
 * with the servlet under a concurrent-session limit, and permissions and the user name are stored
 * in it. The user is then routed to a password change page, the web alert frame or the entrance
 * page. handleIDP follows the same path but checks no password and no credential policy.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.systemadmin.MLAResourceTypes;
import com.cisco.e911.systemadmin.MLAUtils;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/** Handle requests to the login template. */
public class E911HandleLogin implements MLAResourceTypes
{	
    /**
     * A failure reading the SSO status is only printed; SSOStatus then stays unset in the context,
     * but the login template is still returned.
     */
    public static String view(WebContext context, HttpServletRequest req,
        HttpServletResponse res, HttpSession session)
    { 	
 		try {
			 int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
			 context.put("SSOStatus", ssostatus);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return "e911userlogin.wm";
    }

    /** Handle the submitted login form. */
    public static String handle(WebContext context, HttpServletRequest req,
        HttpServletResponse res, HttpSession session)
    {
    	_tracer = E911AdminModel.getTracer();
    	_tracer.debug("Inside E911HandleLogin.handle() for UserServlet");
    	String actionName = E911HandleUtil.getActionName(req);
    	String auditMessage="";
    	
    	// Any action other than Login invalidates the session, tolerating one that was already
    	// invalidated, and shows the login page with "Invalid Session." and no audit record.
    	if(!actionName.equals("Login"))
    	{
    		try {
    			session.invalidate();
    		}catch(IllegalStateException ise)
    		{
    			_tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
    			ise.printStackTrace();
    		}
    		return handleLoginError(context, req, res, session, "Invalid Session.");
    	}
    	
    	
    	// The user name is set on the audit client's loggedInUser before any audit call, so later
    	// failure records carry it; the unknown-user branch below clears it to "" instead.
    	String user = req.getParameter("name").trim();
    	AuditLogAgentClient.loggedInUser.set(user);
   		String passwd = req.getParameter("passwd");
    	ApplicationUser appUser = null;
    	// A lookup exception is only printed, so it ends the same way as an unknown user: appUser
    	// stays null and the generic invalid-credentials message is shown.
    	try{
    		appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
    	}catch(E911AdminException ex){
    		ex.printStackTrace(); 
    	}
    	if(appUser == null)
    	{
    		_tracer.info("User name : " + user);
    		_tracer.info("Validation failed for user '" + user + "'. Reason for failure is 'User name or password is invalid'");
    		AuditLogAgentClient.loggedInUser.set("");
    		AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Invalid Username or Password.","UserLogging",3,"Failure");
    		return handleLoginError(context, req, res, session, "error_login_invalid");
    	}
    	_tracer.info("User is " + appUser);
    	   	  	
    	
    	// result 0 means the password was accepted; any other value is handled below as a failed
    	// attempt. An E911AdminException instead ends the login at once with unauth_login, and its
    	// message is put in the audit text.
    	int result = -1;
    	try{
    		result = MLAUtils.getInstance().authenticate(appUser,  passwd, 
    			true);
    		
    	}
    	catch(E911AdminException e)
    	{
    		AuditLogAgentClient.loggedInUser.set(user);
    		_tracer.error("Exception during authentication :: " + e.getMessage());
    		auditMessage="Failed to login to CER User webpages. Reason :" +e.getMessage();
    		AuditLogAgentClient.setAuditMessage("CER USER", "CER User",auditMessage,"UserLogging",3,"Failure");
    		return handleLoginError(context, req, res, session,"unauth_login");
    	}
    	
    	
    	//Call the function to check resource status
    	int authStatus = 0;
		// Resource access is checked before result is looked at, so a wrong password also reaches
		// this check. A status other than ACCESS_OK is turned into a message key by matching the
		// helper's status text, and text that matches none of the three cases falls back to
		// rm_user_no_access.
		try {
			_tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
			authStatus = E911LoginHelper.getInstance().isValidUser(3,user);
			_tracer.info("User Validation result is" + authStatus);
			if(authStatus != E911LoginHelper.ACCESS_OK) 
			{
				AuditLogAgentClient.loggedInUser.set(user);
				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","User does not have access to resource CER User","UserLogging",3,"Failure");
				String msg = E911LoginHelper.getStatusString(authStatus);
	
	    	 	if("User has no access to the resources".equals(msg)){
	    	 		return handleLoginError(context, req, res, session, "rm_user_no_access");
	    	 	}
	    	 	else if("User has atleast one resource accessible".equals(msg)){
	    	 		return handleLoginError(context, req, res, session, "rm_user_one_resource_access");
	    	 	}
	    	 	else if("User authentication temporarily not available".equals(msg)){
	    	 		return handleLoginError(context, req, res, session, "rm_user_authentication_not_available");
	    	 	}
	    	 	return handleLoginError(context, req, res, session, "rm_user_no_access");
			}
		} catch (Exception e) {
			// Any exception from the check, including one from getStatusString, is reported as
			// authentication temporarily not available.
			_tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: "+ e.getMessage());
			e.printStackTrace();
			AuditLogAgentClient.loggedInUser.set(user);
			AuditLogAgentClient.setAuditMessage("CER USER", "CER User","User does not have access to resource CER User","UserLogging",3,"Failure");
			return handleLoginError(context, req, res, session, "rm_user_authentication_not_available");
		}
    	
    	// permTable starts empty and is replaced only on the successful-password branch; isRemote
    	// stays 0 unless it is read from the account there.
    	Hashtable permTable = new Hashtable();
    	boolean isStandard = false;
    	int isRemote = 0;
    	_tracer.debug("Logon Validation result is " + result);
    	
    		if(result == 0)
    		{
    			try {
    			// pkid is stored first, and the credential-policy call below is given only the
    			// session.
    			session.setAttribute("pkid", appUser.getPKID());
    			//checking whether the user account type is application
    			isStandard = appUser.getIsStandard();
    			isRemote = appUser.getIsRemoteAuth();
    			// Only accounts that are neither standard nor remotely authenticated go through
    			// credential-policy bookkeeping. An outcome of "locked" or "inactive" rejects the
    			// login with the text that was left in the "msg" session attribute.
    			if(!(isStandard) && (isRemote==0)){
		    		String outcome = HandleAppUserCredentialDetails.updateFailedAttemptsAfterSuccessfullLogin(session);
		    		String lockMessage = (String)session.getAttribute("msg");
		    		if(outcome.equals("locked")){
		    			AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Reason: Account is locked","UserLogging",3,"Failure");
    	    			return handleLoginError(context, req, res, session,lockMessage);
    	    		}
    	    		else if(outcome.equals("inactive")){
    	    			AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages. Reason: Account is locked due to inactivity","UserLogging",3,"Failure");
    	    			return handleLoginError(context, req, res, session,lockMessage);
    	    		}
    			}
    			
    			permTable = MLAUtils.getInstance().getUserResources(user);
    			}
    			catch(Exception ex) {
    				_tracer.error("Exception in getUserResources: "+ex);
    				ex.printStackTrace();
    				return handleLoginError(context, req, res, session,"unauth_login");
    			}
    			
    			// logged_in_user holds the ApplicationUser object at this point; it is overwritten
    			// with the plain user-name string further down.
    			session.setAttribute("logged_in_user", appUser);
    			_tracer.debug("User logged in successfully... "+appUser);
    		}
    		else
    		{
    			try {
    			//if it is standard account just throw up the "Invalid user or username"
    			session.setAttribute("pkid", appUser.getPKID());
    			isStandard = appUser.getIsStandard();
    			if(isStandard){
    				AuditLogAgentClient.loggedInUser.set(user);
    				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Invalid Username or Password.","UserLogging",3,"Failure");
    				return handleLoginError(context, req, res, session,"error_login_invalid");
    			}
    			
    			//it is a non-standard account - update the failed attempts to database
    			boolean status = HandleAppUserCredentialDetails.updateFailedAttempts(session);
    			String lockMessage = (String)session.getAttribute("msg");
    			
    			//check whether the user account is locked for entering invalid credentials - also log the failed audit attempts
    			if(status){
    				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Reason: Account is locked","UserLogging",3,"Failure");
    				return handleLoginError(context, req, res, session,lockMessage);
    			}
    			//if the account is not locked, just throw up the message "Invalid user name or password"
    			else{
    				AuditLogAgentClient.loggedInUser.set(user);
    				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Invalid Username or Password.","UserLogging",3,"Failure");
    				return handleLoginError(context, req, res, session,"error_login_invalid");
    			}
    			}
    			catch(Exception ex) {
    				// If the bookkeeping throws, control falls through to the generic
    				// invalid-credentials failure below.
    				_tracer.error("Exception in updating failed attempts: "+ex);
    				ex.printStackTrace();
    			}
    			AuditLogAgentClient.loggedInUser.set(user);
    			AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Invalid Username or Password.","UserLogging",3,"Failure");
    			return handleLoginError(context, req, res, session,"error_login_invalid");
    		}
 
        context.put("permission",permTable);
        context.put("util", new E911WebMacroUtil());

        AuditLogAgentClient.loggedInUser.set(user);
        AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Successfully Logged into CER User web pages","UserLogging",6,"Success");    
        
		//Get user pkid before invalidating session
        String userpkid = (String)session.getAttribute("pkid");
		
        // The session is replaced only when the servlet is found in the context under
        // E911UserServletContext; without it the login continues in the existing session, and pkid
        // stays in it.
        E911UserServlet servlet = (E911UserServlet)context.get("E911UserServletContext");
		if (servlet != null) {
		    servlet.removeSession(session); //remove stale session
		    
		    try{
		   	     session.invalidate();
	            }catch(IllegalStateException ise)
	            {
	        	     _tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
	        	     ise.printStackTrace();
	            }
		    // From here on, session is the new session, so every attribute set below goes into it,
		    // and the old session's attributes, such as pkid, are not carried over.
		    session = servlet.newSession(req,res); //create a new session
		    
		    int maxSessionCount = 0;
		    // addSession returning false means this user cannot open another session under
		    // maxSessionCount; the login page is then shown with the session-limit error.
		    maxSessionCount = E911ServerGroupParameters.instance().getMaxConcurrentSessions();
		    //add new session		    
		    if(!servlet.addSession(session, user,maxSessionCount)) {
		        //return error saying session limit exceeded.		    	
		    	AuditLogAgentClient.loggedInUser.set(user);
				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Max. number of concurrent sessions exceeded","UserLogging",3,"Failure");
		        return handleLoginError(context, req, res, session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
		    }		    
		    session.setMaxInactiveInterval(-1); //session never expires
		    // The logout listener is stored under the session's own id as the attribute name.
		    session.setAttribute(session.getId(),new E911UserLogoutListener(servlet)); //add a session listener
		    session.setAttribute("ceruserAlreadyLoggedIn", "true");
		}
		
		// If getUserResources returned null, no permission attribute is stored and the webalert
		// routing at the end is skipped.
		if(permTable!=null){
			session.setAttribute("permission", permTable);
		}
		session.setAttribute("logged_in_user",user);
		// loggedRemoteAuth keeps the isRemote flag read from the account, or 0 when the
		// credential-policy block was not reached.
		session.setAttribute("loggedRemoteAuth", isRemote);
		E911WebMacroUtil util = new E911WebMacroUtil();
        session.setAttribute("servletname", "e911servlet");
        session.setAttribute("util", util);
        context.put("logged_in_as", session.getAttribute("logged_in_user"));  
        _tracer.debug("Inside allowLogin:value of Bannermessage is" +  E911AdminServlet.readLoginWarningMessagFile());
		context.put("Bannermessage", E911AdminServlet.readLoginWarningMessagFile());
		
		E911AdminModel.loadServerGroupConfigData(session);
		
		try{
			LoginCredentialParams p = new CredPolicyLoginDBManager().getCredentialDetails(userpkid);
			// A reset flag of "t" in the credential details sends the user straight to the
			// password change page, and the reason is also kept in the session as pwdinfo.
			// Exceptions here, including a null result, are only logged, and the login continues.
			if("t".equals(p.getResetOnLogon()))
			{
				String info = "reset_on_next_logon";
				context.put("info", info);
				session.setAttribute("pwdinfo", info);
				try{
					// The word list goes to the password change template; if the file cannot be
					// read, the context gets an empty string in place of the list.
					List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
					context.put("ListOfDictionaryWords", listOfWords);
					}catch(IOException ie){
					context.put("ListOfDictionaryWords", "");
					_tracer.info("IOException is reading data from linux.words file : "+ ie.getMessage());
					}
				return "userPwdChange.wm";
			}
		}catch(Exception ex){
			_tracer.error("Exception in checking reset logon status : "+ex);
			ex.printStackTrace();
		}
		
		//For password policy changes
		if((!isStandard)){
			boolean ispwdExpired = HandleAppUserCredentialDetails.PasswordExpiry(context, userpkid,session,true,"CER USER");
			if(ispwdExpired){
				//Reading list of dictionary words
				try{
					List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
					context.put("ListOfDictionaryWords", listOfWords);
					}catch(IOException ie){
					context.put("ListOfDictionaryWords", "");
					_tracer.info("IOException is reading data from linux.words file : "+ie.getMessage());
					}				
				return "userPwdChange.wm";
			}
		}
		
		if(permTable!=null){
		// When the permissions map webalert to ENABLE (in any letter case), the response redirects
		// to the same URL with formname=webalert. The frame template name is returned whether the
		// redirect succeeds, throws IOException or throws anything else.
		if("ENABLE".equalsIgnoreCase((String) permTable.get("webalert"))){
			try{
	        try {
				res.sendRedirect(req.getRequestURL().toString()+"?formname=webalert");
				return "e911webalertframe.wm";				
			} catch (IOException ex){				
				_tracer.error(ex.getMessage());
				if (_tracer.isDebugEnabled())
					_tracer.debug(_tracer.getStackTrace(ex));
				return "e911webalertframe.wm";				
			}
        }catch (Throwable e) {
        	return "e911webalertframe.wm";
        }
		}
		}
		// Landing page when neither the password change nor the webalert routing applies.
		return "e911userentrance.wm";
 }
    
    /**
     * A null msg leaves any earlier msg in the context untouched; the result is always the login
     * template through view.
     */
    public static String handleLoginError(WebContext context, HttpServletRequest req,
        HttpServletResponse res, HttpSession session, String msg)
    {	
		if (msg != null)
        {
		    context.put("msg", msg);
        }		
	return view(context, req, res, session);
    }
    
    /**
     * Unlike handleLoginError, this stores the text under errmessage and returns the error
     * template without calling view.
     */
    public static String handleError(WebContext context, String msg)
    {	
	if (msg != null)
        {
	    context.put("errmessage", msg);
        }
	return "e911usererror.wm"; 
    }
    
    /**
     * Static tracer shared by all calls and reassigned from E911AdminModel at the top of handle
     * and handleIDP; view and the error helpers do not use it.
     */
    private static E911TracerLog _tracer = null;
    
    /* to handle the post Login authentication of IDP */
    public static String handleIDP(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {   	
    	_tracer = E911AdminModel.getTracer();
    	_tracer.debug("Inside E911HandleLogin.handleIDP() for UserServlet");
    	// The action and user name come from request attributes, not parameters, so whatever
    	// forwards the identity-provider result here must set them; no password is checked on this
    	// path.
    	String actionName = (String) req.getAttribute("actionname");
    	
    	if(!actionName.equals("Login"))
    	{
    		try {
    			session.invalidate();
    		}catch(IllegalStateException ise)
    		{
    			_tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
    			ise.printStackTrace();
    		}
    		return handleLoginError(context, req, res, session, "Invalid Session.");
    	}
		       	
    	String user = (String) req.getAttribute("name");
    	    	
    	ApplicationUser appUser = null;
    	
    	try{
    		appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
    	}catch(E911AdminException ex){
    		ex.printStackTrace(); 
    	}
    	if(appUser == null)
    	{
    		// Unlike handle, failures on this path invalidate the session before the login page is
    		// shown.
    		session.invalidate();
    		AuditLogAgentClient.loggedInUser.set("");
    		AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Failed to login to CER User web pages.Invalid Username or Password.","UserLogging",3,"Failure");
    		return handleLoginError(context, req, res, session, "Invalid Username or Password.");
    	}
    	_tracer.info("User is " + appUser);
    	   	  	    	
    	//Call the function to check resource status
    	int authStatus = 0;
		try {
			_tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
			authStatus = E911LoginHelper.getInstance().isValidUser(3,user);
			_tracer.info("User Validation result is" + authStatus);
			if(authStatus != E911LoginHelper.ACCESS_OK) 
			{
				session.invalidate();
				AuditLogAgentClient.loggedInUser.set(user);
				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","User does not have access to resource CER User","UserLogging",3,"Failure");
		    		// The helper's status text itself is shown as the message here, instead of
		    		// being turned into a message key as in handle.
		    		return handleLoginError(context, req, res, session, E911LoginHelper.getStatusString(authStatus));
			}
		} catch (Exception e) {
			_tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: "+ e.getMessage());
			e.printStackTrace();
			AuditLogAgentClient.loggedInUser.set(user);
			AuditLogAgentClient.setAuditMessage("CER USER", "CER User","User does not have access to resource CER User","UserLogging",3,"Failure");
			return handleLoginError(context, req, res, session, "User does not have access to resource CER User");
		}	    	    	
    	Hashtable permTable = new Hashtable();
    	
    	// A failure fetching resources is only printed, and the login goes on with the empty
    	// table, so the user gets no permissions.
    	try {
    		permTable = MLAUtils.getInstance().getUserResources(user);
		}catch (E911AdminException e) {
			e.printStackTrace();
		}
		// No credential-policy, reset-on-logon or password-expiry checks run on this path, and
		// loggedRemoteAuth is never set.
		session.setAttribute("logged_in_user", appUser);
		_tracer.debug("User logged in successfully... "+appUser);
 
        context.put("permission",permTable);
        context.put("util", new E911WebMacroUtil());

        AuditLogAgentClient.loggedInUser.set(user);
        AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Successfully Logged into CER User web pages","UserLogging",6,"Success");
        
        // Session replacement and the concurrent-session limit work the same way as in handle.
        E911UserServlet servlet = (E911UserServlet)context.get("E911UserServletContext");
		if (servlet != null) {
		    servlet.removeSession(session); //remove stale session
		    
		    try{
		   	     session.invalidate();
	            }catch(IllegalStateException ise)
	            {
	        	     _tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
	        	     ise.printStackTrace();
	            }
		    session = servlet.newSession(req,res); //create a new session
		    
		    int maxSessionCount = 0;
		    maxSessionCount = E911ServerGroupParameters.instance().getMaxConcurrentSessions();
		    //add new session		    
		    if(!servlet.addSession(session, user,maxSessionCount)) {
		        //return error saying session limit exceeded.		    	
		    	AuditLogAgentClient.loggedInUser.set(user);
				AuditLogAgentClient.setAuditMessage("CER USER", "CER User","Max. number of concurrent sessions exceeded","UserLogging",3,"Failure");
		        return handleLoginError(context, req, res, session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
		    }		    
		    session.setMaxInactiveInterval(-1); //session never expires
		    session.setAttribute(session.getId(),new E911UserLogoutListener(servlet)); //add a session listener
		    session.setAttribute("ceruserAlreadyLoggedIn", "true");
		}
		
		if(permTable!=null){
		session.setAttribute("permission", permTable);
		}
		session.setAttribute("logged_in_user",user);
		E911WebMacroUtil util = new E911WebMacroUtil();
        session.setAttribute("servletname", "e911servlet");
        session.setAttribute("util", util);
        context.put("logged_in_as", session.getAttribute("logged_in_user"));  
        _tracer.debug("Inside allowLogin:value of Bannermessage is" +  E911AdminServlet.readLoginWarningMessagFile());
		context.put("Bannermessage", E911AdminServlet.readLoginWarningMessagFile());
		
		E911AdminModel.loadServerGroupConfigData(session);
		
		// The routing after login matches handle, without the password change branches.
		if(permTable!=null){
		if("ENABLE".equalsIgnoreCase((String) permTable.get("webalert"))){
			try{
	        try {
				res.sendRedirect(req.getRequestURL().toString()+"?formname=webalert");
				return "e911webalertframe.wm";				
			} catch (IOException ex){				
				_tracer.error(ex.getMessage());
				if (_tracer.isDebugEnabled())
					_tracer.debug(_tracer.getStackTrace(ex));
				return "e911webalertframe.wm";				
			}
        }catch (Throwable e) {
        	return "e911webalertframe.wm";
        }
		}
		}
		return "e911userentrance.wm";
    }
}

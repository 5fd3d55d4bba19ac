/*
 * Routes requests for the admin utility web pages. handle() puts shared values in the context
 * (servlet name from the "name" init parameter, the permission table, build details) and takes a
 * template name from handleEverything(), which branches on the "formname" parameter, the existing
 * session and any authenticated principal. Logins are tracked in two static tables keyed by
 * session id. addSession() stores the lower-cased user and the session and caps sessions per user,
 * and removeSession() drops them and records the logout time. newSession() tags new sessions with
 * the servlet name, and AdminUtilityLogoutListener calls removeSession() on unbind.
 */
package com.cisco.e911.adminutility;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERHandleCredPolicy;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.AppUserCredentialDetails;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.Template;
import org.webmacro.servlet.HandlerException;
import org.webmacro.servlet.WMServlet;
import org.webmacro.servlet.WebContext;

public class AdminUtilityServlet extends WMServlet implements MLAResourceTypes
{
    /**
     * Static and shared by every instance; handle() overwrites it on each request with either
     * "showRecovery" or "AdminUtilityServlet".
     */
    public static String servlet = "AdminUtilityServlet";
    
    /**
     * Maps session id to lower-cased user name; addSession() counts the values to cap concurrent
     * logins per user and locks on this table while doing so.
     */
    public static Hashtable _loginTable = new Hashtable(5, 0.9f);
    /**
     * Maps session id to the HttpSession itself; addSession() fills it together with _loginTable.
     */
    public static Hashtable _sessionTable = new Hashtable(5, 0.9f);
    /**
     * Context key under which this servlet is put before the login handlers are called.
     */
    public static final String SERVLET_CONTEXT_NAME = "E911ServletContext";

    /**
     * Substring of the principal's toString() that marks a platform principal; SSO logins are only
     * created for principals without it.
     */
    private static final String CM_PLATFORM="CMPLATFORM Users";
    
    /**
     * Sets up the admin model and the static tracer, which every other method uses and which stays
     * null until this runs.
     */
    protected void start() throws ServletException
    {
	E911AdminModel.init();
	_tracer = E911AdminModel.getTracer();
    }

    @Override
    public Template handle(WebContext context) throws HandlerException
    {
	_tracer.debug("Inside handle()");

	// getSession(false) keeps a plain page visit from creating a session; sessions are made only
	// through newSession().
	HttpSession session = context.getRequest().getSession(false);
	
	ServletConfig config = getServletConfig();
	// Get a named initialization parameter
	String parameter = config.getInitParameter("name");
	_tracer.debug("Init parameter is : " +parameter);
	context.put("initparameter",parameter);
	
	boolean recoveryStatus=false;
	// Example: a parameter of " recovery " trims and matches case-insensitively, so the recovery
	// name is used and recoveryStatus is true; null or any other value selects the normal name.
	if(parameter!=null&&parameter.trim().equalsIgnoreCase("Recovery")){
	    servlet="showRecovery";
	    context.put("servlet","showRecovery");
	    recoveryStatus=true;
	}else{
	    servlet="AdminUtilityServlet";
	    context.put("servlet","AdminUtilityServlet");
	    recoveryStatus=false;
	    context.put("recoveryStatus",recoveryStatus);
	}
	
	
	// Put again after the branch so the recovery case also has recoveryStatus in the context.
	context.put("recoveryStatus",recoveryStatus);
	
	_tracer.debug("servlet Value: "+ servlet+" recoveryStatus is:"+recoveryStatus);
	if (session != null)
	{
	    System.out.println(session.getId());
	    java.util.Hashtable permTable = (Hashtable) session.getAttribute("permission");
	    System.out.println("permission: " + permTable);
	    // add some String utils stuff to the context
	    E911WebMacroUtil util = new E911WebMacroUtil();
	    context.put("util", util);

	    _tracer.info("permission: " + permTable);
	    // for new login and after login session has no permission attribute
	    if (permTable== null)
	    {
		// A session without a permission attribute gets an empty table, so templates and
		// handleEverything() find a table whenever a session exists.
		permTable = new Hashtable();
	    }
	    context.put("permission", permTable);
	}
	Template view = null;
	
	try
	{
	    context.put("session", session);
	    // Any exception from routing or template lookup is only logged, so view stays null and
	    // null is returned.
	    String templateName = this.handleEverything(context);
	    view = getTemplate(templateName);
	}
	catch (Exception e)
	{
	    _tracer.error("caught exception " + e.getMessage());
	    _tracer.error(_tracer.getStackTrace(e));
	}
	// Footer values are added after routing, so they are present whichever branch chose the
	// template.
	Date today = new java.util.Date();
	context.put("timenow", today);
	
	context.put("copyright", E911Bootstrap.instance().getCopyRightString());
	context.put("version", E911Bootstrap.instance().getVersion());
	context.put("buildno", E911Bootstrap.instance().getBuildNo());
	return view;
    }

    /**
     * Returns a template name by checking in this order: SSO auto-login for a principal without a
     * session, the login form, no-session cases, a session without a form, and finally
     * form-specific pages for a live session.
     */
    public String handleEverything(WebContext context) throws IOException
    {

	HttpServletRequest req = context.getRequest();
	HttpServletResponse res = context.getResponse();
	HttpSession session = req.getSession(false);
	if (session != null)
	{
	    // Re-sends the session cookie with the Secure and HttpOnly flags on every request that has
	    // a session.
	    res.setHeader("Set-Cookie", "JSESSIONID=" + session.getId() + "; Secure; HttpOnly");
	}
	// Thread-local audit fields are set per request so that audit messages written later on this
	// thread carry the client address and user; the user is null without a session.
	AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
	AuditLogAgentClient.loggedInUser.set(session == null ? null : (String) session.getAttribute("logged_in_user"));
	String formName = req.getParameter("formname");
	
	AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
	// The login warning banner is put in before routing, so every page, the login page included,
	// can show it.
	context.put("Bannermessage",E911AdminServlet.readLoginWarningMessagFile());

	_tracer.debug("formname - " + formName);
	
	_tracer.debug("princ Object is:"+req.getUserPrincipal());
	// SSO login: create a session for an authenticated principal that is not a platform user
		try{
		    // Only when there is no session and the request is not a logout: an SSO status of 2
		    // with a non-platform principal becomes a login, with formname "login" and userType
		    // "IDP" set as request attributes. Any exception is logged and routing continues
		    // below.
		    if(session==null && req.getUserPrincipal()!=null && !"logout".equalsIgnoreCase(formName)){
			_tracer.info("User in Principal object is not null :"+req.getUserPrincipal().getName()+": and full object value is:"+req.getUserPrincipal().toString());
			int ssostatus=E911LoginHelper.getInstance().getSSOStatus(req);
			String principalObj=req.getUserPrincipal().toString();
			boolean platformPrincipalObj=principalObj.contains(CM_PLATFORM);
			_tracer.debug("Is principal object is platform object :"+platformPrincipalObj);
		    	if(ssostatus==2 && !platformPrincipalObj){
		    		_tracer.info("creating new session since principal object exits and verified that's not a platforms object");
			    	req.setAttribute("name",req.getUserPrincipal().getName());
				req.setAttribute("formname","login");
				req.setAttribute("actionname","Login");
				formName="login";
				req.setAttribute("userType","IDP");
				String idp=(String)req.getAttribute("IDP");
				session = newSession(req, res);
				context.put(SERVLET_CONTEXT_NAME, this);
				return E911HandleLogin.handleIDP(context, req, res, session);
			 }
		    }
		}
		catch(Exception e){
		    _tracer.error("Exception while loginhandle of SSO :"+_tracer.getStackTrace(e));
		}
	try
	{
	    // logged_in_as is set only when the session carries a logged-in user.
	    if (session != null && session.getAttribute("logged_in_user") != null)
	    {
		context.put("logged_in_as", session.getAttribute("logged_in_user"));
	    }
	}
	catch (NullPointerException e)
	{
	    
	    _tracer.error(_tracer.getStackTrace(e));
	    
	}

	// Expose the web app session timeout to the templates
	context.put ( "InactiveInterval",  E911AdminModel.getWebAppSessionTimeOut());
		
	// Permissions placed in the context by handle()
	java.util.Hashtable permTable = (java.util.Hashtable) context.get("permission");
	// handle() puts this table only inside its session check, so a non-null table goes with a live
	// session.
	if (permTable != null)
	{
	    session.setAttribute("permission", permTable);
	}
	// For New Login
	if (formName != null && formName.equals("login"))
	{
	    // The login form creates a session if none exists, and the servlet is put in the context
	    // for the login handler.
	    if (session == null)
	    {
		session = newSession(req, res);
	    }
	    context.put(SERVLET_CONTEXT_NAME, this);
	    return E911HandleLogin.handle(context, req, res, session);
	}
	else if (session == null && formName != null)
	{
	    // A form posted without a session is treated as a timed-out session. The logout is audited
	    // and the login error page is shown, with a close-the-browser message for a non-platform
	    // SSO principal who is logging out.
	    _tracer.debug("Audit message for session timeout in CER Admin Utility");
	    AuditLogAgentClient.setAuditMessage(
		    "CER ADMIN UTIL",
		    "CER Admin Utility",
		    "Session timed out. Logged out of CER Admin Utility webpages",
		    "UserLogout",
		    6,
		    "Success");
	    
		    // An SSO user logging out without a session must close the browser
			if(session==null && req.getUserPrincipal()!=null && "logout".equalsIgnoreCase(formName)){
				int ssostatus=E911LoginHelper.getInstance().getSSOStatus(req);
				String principalObj=req.getUserPrincipal().toString();
				boolean platformPrincipalObj=principalObj.contains(CM_PLATFORM);
				_tracer.debug("Is principal object is platform object :"+platformPrincipalObj);
				if(ssostatus==2 && !platformPrincipalObj){
					return E911HandleLogin.handleLoginError(context, req, res, session, "The Browser must be closed in order to exit current application and complete logout process");
				}
			}
			return E911HandleLogin.handleLoginError(context, req, res, session, "Invalid Session. Please Login Again");

	}
	else if(session == null)
	{
		// No session and no form: show the SSO error page if handleSSOError() returns one,
		// otherwise the login view.
		String tempName = handleSSOError(context, req, res, session);
		if(tempName!=null)
			return tempName;
		return E911HandleLogin.view(context, req, res, session);
	}
	else if (formName == null)
	{
		// A session without a form: if the already-logged-in marker is set, locally authenticated
		// non-standard users are checked for reset-on-logon or an expired password and sent to the
		// password change page. Otherwise the session is removed from the tables, invalidated, and
		// the login view is shown.
		String adminutilityuserAlreadyLoggedIn=null;
		adminutilityuserAlreadyLoggedIn=(String)session.getAttribute("adminutilityuserAlreadyLoggedIn");
	  		if(adminutilityuserAlreadyLoggedIn=="true"){
	  			String user=(String)session.getAttribute("logged_in_user");
	  			String pwdinfo=(String)session.getAttribute("pwdinfo");
	  			// Unboxing needs loggedRemoteAuth to be set on the session; any nonzero value
	  			// takes the remote-user branch.
	  			int loggedRemote=(Integer)session.getAttribute("loggedRemoteAuth");
	  			if(loggedRemote == 0){
		  			if(!E911LoginHelper.standardUserCheck(user)){
		  				AppUserCredentialDetails appUserpwddet=null;
		  				try {
		  				context.put("warningmessage", false);
		  				appUserpwddet=MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
		  				LoginCredentialParams resetOnLogon=new CredPolicyLoginDBManager().getCredentialDetails(appUserpwddet.getM_pkid());
		  				if("t".equals(resetOnLogon.getResetOnLogon())|| HandleAppUserCredentialDetails.PasswordExpiry(context, appUserpwddet.getM_pkid(), session,false,"CER ADMIN UTIL")){
							context.put("info", pwdinfo);
							try{
								// The system dictionary word list goes to the password page; if
								// the file cannot be read, an empty string is put instead so the
								// template still gets a value.
								List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
								context.put("ListOfDictionaryWords", listOfWords);
							}catch(IOException ie){
								context.put("ListOfDictionaryWords", "");
								_tracer.info("IOException is reading data from linux.words file : "+ie.getMessage());
							}
							return "adminutilPwdChange.wm";
		  				}
		  				} catch (E911AdminException ex) {
		  						ex.printStackTrace();
		  				}	
		  			}
	  			}else{
	  					context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
	  					context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
	  					_tracer.info("remote user already logged in once");
	  			}
	  			_tracer.info("user already logged in once");
	  			String tempName = handleSSOError(context, req, res, session);
	  			if(tempName!=null)
	  				return tempName;
	  			return "adminUtility_index.wm";
	  		}
	  		// Clears the table entries and records the logout time before the session is
	  		// invalidated.
	  		removeSession(session);
	  		session.invalidate();
	  		return E911HandleLogin.view(context, req, res, session);	
	}
	else
	{
	    // On a live session the two upgrade forms need their permission flag to equal ENABLE,
	    // ignoring case; each allowed access is audited before handing off.
	    if ("ENABLE".equalsIgnoreCase((String)permTable.get("ccmversion")) && formName.equals("upgradejtapijar"))
	    {
		_tracer.info("inside admin utilityServlet - upgradejtapijar");
		AuditLogAgentClient.setAuditMessage(
			    "CER ADMIN UTIL",
			    "CER Admin Utility",
			    "Attempt to access data was successful. User is authorized to access 'Upgrade CUCM Version'",
			    "UserAccess",
			    6,
			    "Success");
		return E911HandleUpgradejtapijar.handle(context, req, res, session);
	    }
	    if ("ENABLE".equalsIgnoreCase((String)permTable.get("clusdbhost")) && formName.equals("updateclusterdbhost"))
	    {
		_tracer.info("inside admin utilityServlet - updateclusterdbhost");
		AuditLogAgentClient.setAuditMessage(
			    "CER ADMIN UTIL",
			    "CER Admin Utility",
			    "Attempt to access data was successful. User is authorized to access 'Update Cluster DB Host'",
			    "UserAccess",
			    6,
			    "Success");
		return E911HandleUpdateClusterDBHost.handle(context, req, res, session);
	    }
	    
	    else if (formName.equals("about"))
	    {
	    	// The about and entrance forms both return the index page. For non-standard users they
	    	// first set the expiry warning: through PasswordExpiry for local logins and from
	    	// MLAUtils for remote ones. Any failure is only logged.
	    	String user=(String)session.getAttribute("logged_in_user");
	    	
	    	if(!E911LoginHelper.standardUserCheck(user)){
	    	try {
	    		int loggedRemote=(Integer)session.getAttribute("loggedRemoteAuth");
	    		if(loggedRemote == 0){
	    			AppUserCredentialDetails appUserpwddet=null;
	  				try {
	  				context.put("warningmessage", false);
	  				appUserpwddet=MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
	  				if(HandleAppUserCredentialDetails.PasswordExpiry(context, appUserpwddet.getM_pkid(), session, true, "CER ADMIN UTIL")){
	  					_tracer.debug("password for user:"+user+" got expired");
	  				}
	  				} catch (E911AdminException ex) {
	  						ex.printStackTrace();
	  				}	
	    		}else{
	    			context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
  					context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
  					_tracer.info("remote user already logged in once");
	    		}
			}catch(Exception ex) {
				_tracer.error("An Exception occured while setting expiry warning message:"+ex.getMessage());
				
				ex.printStackTrace();
			}
	    	}
			return "adminUtility_index.wm";
	    }
	    else if (formName.equals("entrance"))
	    {
	    	// Same expiry-warning handling as the about form.
	    	String user=(String)session.getAttribute("logged_in_user");

	    	if(!E911LoginHelper.standardUserCheck(user)){
			try {
				int loggedRemote=(Integer)session.getAttribute("loggedRemoteAuth");
    			if(loggedRemote == 0){
					AppUserCredentialDetails appUserpwddet=null;
	  				try {
	  				context.put("warningmessage", false);
	  				appUserpwddet=MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
	  				if(HandleAppUserCredentialDetails.PasswordExpiry(context, appUserpwddet.getM_pkid(), session, true, "CER ADMIN UTIL")){
	  					_tracer.debug("password for user:"+user+" got expired");
	  				}
	  				} catch (E911AdminException ex) {
	  						ex.printStackTrace();
	  				}
    			}else{
	    			context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
  					context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
  					_tracer.info("remote user already logged in once");
	    		}
				
			} catch (Exception ex) {
				
				_tracer.error("An Exception occured while setting expiry warning message:"+ex.getMessage());
				ex.printStackTrace();
			}
	    	}
			return "adminUtility_index.wm";
	    }
	    
	    else if ( formName.equals("searchdoc") )
	    {
			return "searchdoc.wm";
	    }
	    else if (formName.equals("redirectpassupd"))
		{
			// Shows the password change page with a fixed info key and the dictionary list, as the
			// first-login path does.
			context.put("info", "warmsg_pwd_upd");
			try{
				List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
				context.put("ListOfDictionaryWords", listOfWords);
			}catch(IOException ie){
				context.put("ListOfDictionaryWords", "");
				_tracer.info("IOException is reading data from linux.words file : "+ie.getMessage());
			}
			return "adminutilPwdChange.wm";
		
		}else if(formName.equals("passwordupdate"))
	    {
			// Submitted password changes go to the credential policy handler, tagged with the
			// Admin Utility source.
			return CERHandleCredPolicy.handle(context, req, res, session,"Admin Utility");
		
		}else
	    {
			
	    	// For any other form, the SSO status and init parameter are read first; if that fails,
	    	// ssostatus stays 0 and parameter stays empty.
	    	int ssostatus=0;
	    	String parameter="";
	    	try{
		    	ssostatus=E911LoginHelper.getInstance().getSSOStatus(req);
		    	context.put("SSOStatus",ssostatus);
		    	ServletConfig config = getServletConfig();
	        	// Get a named initialization parameter
	        	parameter = config.getInitParameter("name");
		    }catch(Exception ex){
		    	ex.printStackTrace();
		    }
			if (formName.equals("logout"))
		    {
				AuditLogAgentClient.setAuditMessage(
					    "CER ADMIN UTIL",
					    "CER Admin Utility",
					    "Successfully Logged Out from CER Admin Utility web pages",
					    "UserLogout",
					    6,
					    "Success");
				removeSession(session);
				session.invalidate();
			    // SSO users outside recovery get the close-the-browser message after the session
			    // is gone; everyone else gets the login page.
			    if(ssostatus==2 && !parameter.equalsIgnoreCase("Recovery")){
			    	return E911HandleLogin.handleLoginError(context, req, res, session, "The Browser must be closed in order to exit current application and complete logout process");
			    }else{
			    	return "AdminUtilityLogin.wm";
			    }
		    }
		    // An unrecognized form on a live session gets the login page without clearing the
		    // session.
		    return "AdminUtilityLogin.wm";
		 }
	}
    }

    // Creates a new session and records the servlet name in it
    public HttpSession newSession(HttpServletRequest req, HttpServletResponse res)
    {
	// getSession(true) creates a session if none exists; the servlet name stored in it follows the
	// same Recovery test as handle().
	HttpSession session = req.getSession(true);
	String parameter = getServletConfig().getInitParameter("name");
	session.setAttribute("servlet", (parameter!=null&&parameter.trim().equalsIgnoreCase("Recovery")) ? "showRecovery" : "AdminUtilityServlet");
	return session;
    }

    /**
     * Registers a logged-in session unless the user already holds maxSessionCount sessions; a
     * limit of 0 or less turns the check off. Example: with a limit of 2 and "admin" stored under
     * two session ids, a login as "Admin" counts 2 and returns false without adding anything.
     */
    public boolean addSession(HttpSession session, String userName, int maxSessionCount)
    {
      // Counting and inserting happen under one lock, so two concurrent logins cannot both pass
      // the limit check.
      synchronized (_loginTable)
      {
	if (maxSessionCount > 0)
	{
	    // Check to see if the number of existing sessions has reached
	    // the limit
	    _tracer.debug("About to check user count");
	    int counter = 0;
	    // containsValue() is a quick exact check on the lower-cased name before the full counting
	    // scan.
	    if (_loginTable.containsValue(userName.toLowerCase()))
	    {
		_tracer.debug("user already exists in the hashtable");
		Iterator list = _loginTable.values().iterator();
		while (list.hasNext())
		{
		    if (list.next().toString().equalsIgnoreCase(userName.toLowerCase()))
		    {
			counter++;
		    }
		}
	    }
	    _tracer.info("Total count for username " + userName + " is : " + counter);
	    if (counter >= maxSessionCount)
	    {
		return false;
	    }
	}
	// Calling again with the same session id replaces that entry instead of adding a second one.
	_loginTable.put(session.getId(), userName.toLowerCase());
	_sessionTable.put(session.getId(), session);
	return true;
      }
    }

    /**
     * Removes a session's entries; if a user name is stored for it, the logout time is recorded
     * first. Called on logout, for a stale session, and by AdminUtilityLogoutListener on unbind.
     */
    public void removeSession(HttpSession session)
    {
    	// The stored user name drives the logout-time record.
    	String userName = (String) _loginTable.get(session.getId());
    	if(userName!=null){
    		HandleAppUserCredentialDetails.handleLogoutTime(userName);
    	}
        	_loginTable.remove(session.getId());
        // _sessionTable is cleared only when _loginTable held a name for this id; addSession()
        // fills the two tables together.
        if(userName!=null){
        	_sessionTable.remove(session.getId());
        }
    }
    
    /**
     * Returns the close-the-browser error page only for SSO status 2 with a platform principal
     * outside recovery. In every other case, including no principal, recovery or an exception, it
     * returns null so the caller continues.
     */
    public String handleSSOError(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
    	try{
    		ServletConfig config = getServletConfig();
        	// Get a named initialization parameter
        	String parameter = config.getInitParameter("name");
        	System.out.println("AdminUtilityServlet - handleSSOError() - InitParameter : "+parameter);
    			if((req.getUserPrincipal()==null) || (parameter!=null && "Recovery".equalsIgnoreCase(parameter.trim()))){
    			return null;
    		}
    		int ssostatus=E911LoginHelper.getInstance().getSSOStatus(req);
    		String principalObj = req.getUserPrincipal().toString();
    		boolean platformPrincipalObj= principalObj.contains(CM_PLATFORM);
    		if(!(ssostatus==2 && platformPrincipalObj)){
    			return null;
    		}
    		return E911HandleLogin.handleLoginError(context, req, res, session, "The Browser must be closed in order to exit current application and complete logout process");
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }

    /**
     * Static tracer set in start() and shared by all instances.
     */
    private static E911TracerLog _tracer = null;
    private static final long serialVersionUID = 4084444695152015711L;
}

/*
 * Serves the serviceability web pages as a WebMacro servlet. Each request enters handle, which
 * calls handleEverything to choose a template name from the "formname" request parameter, the
 * session state and the session's "permission" table, then loads that template and adds shared
 * page values. Login state lives in two static tables keyed by session id: addSession fills both
 * under a lock, and removeSession clears them before a session is invalidated. Most forms are
 * gated twice: first through the form-to-key map from setPermTableHm, then again inside their own
 * dispatch branch. SNMP configuration forms call restartSnmpAgent after their handler, and log
 * download forms store a zip name and a log directory in the session before handing off to
 * E911HandleLogDownload.
 */
package com.cisco.e911.serviceability;

import com.cisco.ccm.serviceability.serviceactivation.ModuleInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERHandleCredPolicy;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.AppUserCredentialDetails;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.serviceability.snmp.E911HandleMIB2;
import com.cisco.e911.serviceability.snmp.E911HandleNotificationV3;
import com.cisco.e911.serviceability.snmp.E911HandleUser;
import com.cisco.e911.serviceability.snmp.E911HandlecommunityString;
import com.cisco.e911.serviceability.snmp.E911HandlecommunityStringList;
import com.cisco.e911.serviceability.snmp.E911HandleuserList;
import com.cisco.e911.serviceability.snmp.E911ServiceabilityModel;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.Template;
import org.webmacro.servlet.HandlerException;
import org.webmacro.servlet.WMServlet;
import org.webmacro.servlet.WebContext;

/**
 * WMServlet calls start once before serving, then calls handle for each request; instances share
 * the static tables and fields below.
 */
public class CERServiceabilityServlet extends WMServlet implements MLAResourceTypes
{	
	
	private static final long serialVersionUID = 7536861199085283859L;
	
	/**
	 * Maps session id to the lowercased user name. It is static, so every request and servlet
	 * instance sees the same table; addSession synchronizes on it to count and insert together.
	 */
	public static Hashtable _loginTable = new Hashtable(5, 0.9F);
	
	/**
	 * Maps session id to its HttpSession object; entries are added alongside _loginTable in
	 * addSession and dropped in removeSession.
	 */
	public static Hashtable _sessionTable = new Hashtable(5, 0.9F);
    
    public static final String SERVLET_CONTEXT_NAME= "E911ServletContext";
    private static final E911TracerLog _tracer  = E911ServiceabilityModel.getTracer();
    /**
     * Static and rewritten on every handle call to "showRecovery" or "CERServiceabilityServlet",
     * so it holds whichever mode the most recent request set.
     */
    private static String servlet = "CERServiceabilityServlet";
    /**
     * Substring looked for in the principal's toString() to tell a platform principal from an
     * identity-provider principal in the SSO checks.
     */
    private static final String CM_PLATFORM = "CMPLATFORM Users";
    /**
     * Base directory for the product's own logs; several download branches append a subdirectory,
     * so "processes/" gives "/var/log/active/er/logs/processes/".
     */
    public static final String PATH = "/var/log/active/er/logs/";
	public static final String SYSLOG_PATH = "/var/log/active/syslog/";
	public static final String TOMCAT_LOG_PATH = "/var/log/active/tomcat/logs/";
	public static final String DRF_LOG_PATH = "/var/log/active/platform/drf/";
	public static final String INSTALL_LOG_PATH = "/common/log/install/";
	public static final String PLATFORM_PATH = "/var/log/active/platform/";
	public static final String DBL_PATH = "/var/log/active/er/trace/dbl/";
	public static final String IDS_LOG_PATH = "/var/log/active/er/logs/informix/";
	public static final String SDI_LOG_PATH = "/var/log/active/er/trace/dbl/sdi/";
	public static final String SLM_PATH =  "/var/log/active/slm/logs/";
	/**
	 * Relative subdirectory names filled once by the static block below; after it runs the vector
	 * holds seven entries.
	 */
	public static final Vector<String> TOMCAT_SUB_PATHS = 
        new Vector<String>();
   
    static{
    	TOMCAT_SUB_PATHS.clear();
        TOMCAT_SUB_PATHS.add("ccmadmin/log4j/");
        TOMCAT_SUB_PATHS.add("cmplatform/log4j/");
        TOMCAT_SUB_PATHS.add("cui/log4j/");
        TOMCAT_SUB_PATHS.add("iptplatform/log4j/");
        TOMCAT_SUB_PATHS.add("log4jinit/log4j/");
        TOMCAT_SUB_PATHS.add("platform-api/log4j/");
        TOMCAT_SUB_PATHS.add("security/log4j/");
    }
    /**
     * Used as both the service name and the module name sent to the service manager, and matched
     * against the names the manager reports back.
     */
    private static String SNMP_SERVICE_NAME = "SNMP Master Agent";

    /**
     * Runs once before any request; the admin model it initializes is later read for the web
     * session timeout in handleEverything.
     */
    protected void start() throws ServletException
    {
	E911AdminModel.init();
    }
    
    public Template handle(WebContext context) throws HandlerException {
        Template view = null;    
        // Passing false means no session is created here; new sessions are made only through
        // newSession during login paths.
        HttpSession session = context.getRequest().getSession(false);
        if(session!=null)
        {
        	System.out.println(session.getId());
        	Hashtable permTable = (Hashtable)session.getAttribute("permission");
        	System.out.println("permission: "+permTable);
        	E911WebMacroUtil util = new E911WebMacroUtil();
          	context.put("util",util);
          	_tracer.info("permission: "+permTable);
          	// An empty table stands in when the session has none, so templates can look up
          	// permission keys without null; the session attribute itself is left unset.
          	if(permTable == null)
          	{
          	    permTable = new Hashtable();
          	}
          	context.put("permission", permTable);
        }
        
          try
          {
	          context.put("session", session);	          
	          String templateName = handleEverything(context);
	          _tracer.debug("templateName  in main servlet"+templateName);
	          view = getTemplate(templateName);
          } catch (Exception e) {
        	_tracer.error("caught exception " + e);
        	_tracer.error(_tracer.getStackTrace(e));
        	throw new HandlerException("Handler Exception");
          }
        
        ServletConfig config = getServletConfig();
		String parameter = config.getInitParameter("name");
		_tracer.debug("Init parameter is : " + parameter);
		context.put("initparameter", parameter);
		
		// The "name" init parameter selects the mode: a trimmed, case-insensitive "Recovery"
		// selects "showRecovery", and anything else, including null, selects the normal servlet
		// name.
		boolean recoveryStatus = false;
		if(parameter != null && parameter.trim().equalsIgnoreCase("Recovery"))
		{
			servlet = "showRecovery";
			context.put("servlet", "showRecovery");
			recoveryStatus = true;
		}
		else
		{
			servlet = "CERServiceabilityServlet";
			context.put("servlet", "CERServiceabilityServlet");
			recoveryStatus = false;
			context.put("recoveryStatus", recoveryStatus);
		}
		context.put("recoveryStatus", recoveryStatus);
		Date today = new Date();
    	context.put("timenow",today);
    	// Footer values come from the bootstrap singleton on every request, after the template has
    	// been chosen.
    	context.put("copyright", E911Bootstrap.instance().getCopyRightString());
    	context.put("version", E911Bootstrap.instance().getVersion());
    	context.put("buildno", E911Bootstrap.instance().getBuildNo());
    	
        return view;
    }

    /**
     * Returns a template name after checks in a fixed order: SSO entry for a principal without a
     * session, an explicit login form, a form post without a session, a first visit, a session
     * with no form name, the permission gate, the login table check, the form dispatch, then
     * logout and the main menu. Most handlers it delegates to also return the template name.
     */
    public String handleEverything(WebContext context)throws IOException
    {
    	
    	_tracer.info("--In HandleEverything---");
		HttpServletRequest req  = context.getRequest();
        HttpServletResponse res = context.getResponse();        
        
        HttpSession session   = req.getSession(false);
        // Reissues the cookie for the requested session id with Secure and HttpOnly attributes;
        // setHeader replaces any Set-Cookie header already set on this response.
        if (req.getRequestedSessionId() != null)
        	res.setHeader("Set-Cookie", "JSESSIONID="+req.getRequestedSessionId() + "; Secure; HttpOnly");
        // Sets the client address and user on AuditLogAgentClient before any audit message below
        // is written; the user is null when there is no session.
        AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        AuditLogAgentClient.loggedInUser.set(session == null ? null : (String) session.getAttribute("logged_in_user"));
        
        //Handle login
        String formName = req.getParameter("formname");
        
        AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        // The login warning banner is put into the context on every request, because any path may
        // end on a login page.
        context.put("Bannermessage",E911AdminServlet.readLoginWarningMessagFile());
        _tracer.debug("formname is "+formName);
        
        _tracer.debug("princ Object is:"+req.getUserPrincipal());
        
        try{
        // SSO entry: a container-authenticated principal with no session, on any form except
        // logout, is logged in directly instead of being shown the login page.
        if((session == null) && (req.getUserPrincipal()!= null) && !("logout".equalsIgnoreCase(formName))){
				_tracer.info("User in Principal object is not null :" + req.getUserPrincipal().getName() + ": and full object value is:" + req.getUserPrincipal().toString());
				int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
				String principalObj = req.getUserPrincipal().toString();
				boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
				_tracer.debug("Is principal object is platform object :" + platformPrincipalObj);
				// Only an SSO status of 2 with a principal that is not a platform principal takes
				// this path; any other combination falls through to the normal checks.
				if(((ssostatus == 2))&& (platformPrincipalObj != true))
				{
					_tracer.info("creating new session since principal object exits and verified that's not a platforms object");
					// The request attributes imitate a posted login form, with form "login",
					// action "Login" and userType "IDP", and the principal's name is used as the
					// user name for handleIDP.
					req.setAttribute("name", req.getUserPrincipal().getName());
					req.setAttribute("formname", "login");
					req.setAttribute("actionname", "Login");
					formName ="login";
					req.setAttribute("userType", "IDP");
					session = newSession(req, res);
					context.put(SERVLET_CONTEXT_NAME,this);
					return E911HandleLogin.handleIDP(context, req, res ,session);
				}
			}	
        }catch(Exception e) {
        	
			// Failures in the SSO attempt are only logged; handling then continues as if no SSO
			// login had been tried.
			_tracer.error("Exception while loginhandle of SSO :" + _tracer.getStackTrace(e));
		}
        
        try	
        {
        	
        	if(session !=null && session.getAttribute("logged_in_user")!=null)
        	{
        		
        		
    			
        		// Gives templates the logged-in user's name when the session already holds one.
        		context.put("logged_in_as",session.getAttribute("logged_in_user"));
        	}
        }
        catch ( NullPointerException e )
        {
        	_tracer.debug("username not in session!!"+e.getMessage());
        }
                
        context.put("InactiveInterval",E911AdminModel.getWebAppSessionTimeOut());
        // An explicit login post gets a session created if it has none, and the servlet itself is
        // put into the context under SERVLET_CONTEXT_NAME before E911HandleLogin handles the form.
        if(formName!= null && formName.equals("login")){
			if(session==null)
				session = newSession(req, res);
			context.put(SERVLET_CONTEXT_NAME,this);
			return E911HandleLogin.handle(context, req, res ,session);
		}
        else if ((session == null) && (formName !=null))
        {
        	
        	_tracer.debug("Audit message for session timeout in CER Serviceability");

    		AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
    				"Session timed out. Logged out of CER Serviceability webpages", "UserLogout",
    				6,"Success");
        	
        	if(session == null && (req.getUserPrincipal()!= null) && ("logout".equalsIgnoreCase(formName)))
        	{
        		// For an SSO logout by a non-platform principal with status 2, the user is told to
        		// close the browser instead of being shown the invalid-session message.
        		int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
				String principalObj = req.getUserPrincipal().toString();
				boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
				_tracer.debug("Is principal object is platform object :" + platformPrincipalObj);
				if((ssostatus == 2)&&(platformPrincipalObj != true))
				{
					return E911HandleLogin.handleLoginError(context, req, res,session,"The Browser must be closed in order to exit current application and complete logout process");
	       		}
        	}
			return E911HandleLogin.handleLoginError(context, req, res ,session,
					"Invalid Session. Please Login Again");
        }
        else if(session == null){
			
        	 String tempName = handleSSOError(context,req,res,session);
       		 if(tempName != null) {
       			 return tempName;	
       		 }
       		return E911HandleLogin.view(context, req, res ,session);
		}
		else if(formName ==null)
		{
			// A session with no form name shows the main page only when login has set the
			// cerserviceuserAlreadyLoggedIn flag; otherwise the session is dropped from the
			// tables, invalidated, and the login page is shown.
			String cerserviceuserAlreadyLoggedIn = null;
			cerserviceuserAlreadyLoggedIn = (String)session.getAttribute("cerserviceuserAlreadyLoggedIn");
			if(cerserviceuserAlreadyLoggedIn == "true")
			{
				String user =  (String)session.getAttribute("logged_in_user"); 
				String pwdinfo = (String)session.getAttribute("pwdinfo");	
				// The attribute is unboxed straight to int, so a session without loggedRemoteAuth
				// throws NullPointerException here and handle turns it into a HandlerException; 0
				// marks a local login.
				int loggedRemote = (Integer)session.getAttribute("loggedRemoteAuth");
				if(loggedRemote ==0)
				{
					// Users that pass standardUserCheck skip the password expiry check, and only
					// local non-standard users get the database lookup below.
					if(E911LoginHelper.standardUserCheck(user))
					{
						//standard user so no password expiry calculation needed
					}
					else
					{
						//local user so password expiry calculation needed
						AppUserCredentialDetails appUserpwddet = null;
						try 
						{
							context.put("warningmessage", false);
							appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
							
							
							// A password change page is forced when the reset-on-logon flag is "t"
							// or when PasswordExpiry, called with false, returns true; if neither
							// holds, the flow continues to the main page.
							LoginCredentialParams resetOnLogon = new CredPolicyLoginDBManager().getCredentialDetails(appUserpwddet.getM_pkid());
							if(("t".equals(resetOnLogon.getResetOnLogon()))||(HandleAppUserCredentialDetails.PasswordExpiry(context,appUserpwddet.getM_pkid(),session,false,"CER SERVICEABILITY")))
							{
								context.put("info",pwdinfo );
								try{
									// The system dictionary word list is passed to the password
									// change template; if the file cannot be read, an empty string
									// is put instead so the key is still present.
									List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
									context.put("ListOfDictionaryWords", listOfWords);
								}catch(IOException ie){
									context.put("ListOfDictionaryWords", "");
									_tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
								}
								return "servPasswordChange.wm";
							}
							
						}
						catch (E911AdminException ex) 
						{
							// A failed database lookup is only printed, and the user then proceeds
							// to the main page without the forced password change.
							ex.printStackTrace();
						}
					}
				}
				else
				{
					// Remote-auth users get the warning flag and days-to-expiry values read from
					// the MLAUtils singleton, not from the local credential database.
					context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
					context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
					_tracer.info("remote user already logged in once");
				}

				_tracer.info("user already logged in once");
				String tempName = handleSSOError(context,req,res,session);
	       		 if(tempName != null) {
	       			 return tempName;	
	       		 }
				return "index.wm";
			}
			else {
				// The tables are cleared while the session is still valid, and only then is it
				// invalidated.
				removeSession(session);
				session.invalidate();
				return E911HandleLogin.view(context, req, res ,session);
			}
		}
        
        // With a session and form name but no permission table: no principal or Recovery mode
        // gives "Invalid session", and a platform SSO principal with status 2 is told to close the
        // browser.
        Hashtable permTable = (Hashtable)session.getAttribute("permission");
    	if (permTable == null) {
    		ServletConfig config = getServletConfig();
    		String parameter = config.getInitParameter("name");
    		System.out.println("CERServiceabilityServlet - handleSSOError() - Init Parameter :"+parameter);
    		if((req.getUserPrincipal() == null) || "Recovery".equalsIgnoreCase(parameter.trim()))
    		{
    			return E911HandleLogin.handleLoginError(context, req, res,session,"Invalid session");
    		}
    		int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
    		String principalObj = req.getUserPrincipal().toString();
    		boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
    		if ((ssostatus == 2) && (platformPrincipalObj)) {
    			return E911HandleLogin.handleLoginError(context, req, res,session,"The Browser must be closed in order to exit current application and complete logout process");
    		}
    	}
              
        String return_tmplate = null;
        if(formName == null) 
        {
        	 formName = "";
        }
        
        _tracer.debug("Login Table content");
        _tracer.debug("This session id "+ session.getId());
                
		// A session that addSession never recorded is not a completed login; an authenticated
		// principal is logged in through handleIDP, and otherwise the login page is shown.
		if (_loginTable.get(session.getId()) == null) {
			//SSO login for a session that is not in the login table
			try {
				if (req.getUserPrincipal() != null)
				{
					_tracer.info("creating new session since principal object is not null :" + req.getUserPrincipal().getName() + "and session id is null. to string:" + req.getUserPrincipal().toString());
					req.setAttribute("name", req.getUserPrincipal().getName());
					req.setAttribute("formname", "login");
					req.setAttribute("actionname", "Login");
					formName ="login";
					// getSession(true) inside newSession returns the existing session, so the same
					// session id is reused for the IDP login.
					session = newSession(req, res);
					context.put(SERVLET_CONTEXT_NAME,this);
					return E911HandleLogin.handleIDP(context, req, res ,session);
				}
			} catch (Exception e) {
				
				_tracer.error("Exception while loginhandle of SSO :" + _tracer.getStackTrace(e));
			}
			
             
			System.out.println("Login table does not contain " + session.getId());
			return E911HandleLogin.view(context, req, res , session);
		}
		
		// Both lookup structures are rebuilt on every request from fixed literals.
		HashMap Permtablecheck = setPermTableHm();
		
		ArrayList noPermList = setNoPermList();
		// Forms in the no-permission list skip the gate, and forms missing from the map also pass
		// it, leaving only the check in their own dispatch branch.
		if (noPermList.contains(formName)) { 
            _tracer.debug("No need of checking permission for the formname :"+formName);
        }
		else if(formName !=null){
				_tracer.debug("Entering in to if"+formName);
				// Example: "syslogs" maps to key "alllogs"; if the permission table holds
				// "alllogs" as "ENABLE" in any case, the request passes, and if it is missing or
				// holds any other value, the error template is returned.
				String check = (String) Permtablecheck.get(formName);
				_tracer.info("alex:value of check is"+check);
				if(check != null)
				{
					String check2 =  (String)permTable.get(check);
					_tracer.info("alex:Value of check2 is"+check2);
					if(check2==null ||(!check2.equalsIgnoreCase("ENABLE")))
					{
				     	_tracer.debug("User does not have access to this page");
				     	context.put("errmessage","User has no access to the resource");
				     	return "cerserviceabilityerror.wm";
					}
				}
			}
			
		// Each SNMP form runs its handler first, then restartSnmpAgent, which does work only if
		// the posted htxtSnmpRestart is "true", and then writes the access audit entry.
		if (formName.equals("communityStringList")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("snmpv1"))) {
			E911HandlecommunityStringList communityStringList = new E911HandlecommunityStringList();
			return_tmplate = communityStringList.handle(context, req, res,
					session);
			restartSnmpAgent(req, context);
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'SNMP Community String Configuration'"
					 , "UserAccess",
					 6,"Success");
			return return_tmplate;
		} 
		else if(formName.equals("redirectpassupd"))
		{
			// Takes the user straight to the password change page with a fixed info key instead of
			// the session's pwdinfo.
			context.put("info", "warmsg_pwd_upd");
			try{
				List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
				context.put("ListOfDictionaryWords", listOfWords);
			}catch(IOException ie){
				context.put("ListOfDictionaryWords", "");
				_tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
			}
			return "servPasswordChange.wm";
		}
		else if(formName.equals("passwordupdate"))
		{
			// Password updates are handled by the shared credential policy handler, tagged with
			// "Serviceability".
			return CERHandleCredPolicy.handle(context, req,res,session,"Serviceability");
		}
		else if (formName.equals("communityString")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("snmpv1"))) {
			E911HandlecommunityString communityString = new E911HandlecommunityString();
			return_tmplate = communityString.handle(context, req, res, session);
			restartSnmpAgent(req, context);
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'SNMP Community String Configuration' "
					 , "UserAccess",
					 6,"Success");
			return return_tmplate;
		} else if (formName.equals("notificationV3")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("snmpv3"))) {
			E911HandleNotificationV3 notificationV3Handle = new E911HandleNotificationV3();
			return_tmplate = notificationV3Handle.handle(context, req, res,
					session);
			restartSnmpAgent(req, context);
			return return_tmplate;
		} else if (formName.equals("formSystemGroupConfiguration")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("mib2"))) {
			E911HandleMIB2 MIB2Handle = new E911HandleMIB2();
			return_tmplate = MIB2Handle.handle(context, req, res, session);
			restartSnmpAgent(req, context);
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'SNMP MIB2 Configuration' "
					 , "UserAccess",
					 6,"Success");
			return return_tmplate;
		} else if (formName.equals("userList")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("snmpv3"))) {
			E911HandleuserList userListHandle = new E911HandleuserList();
			return_tmplate = userListHandle.handle(context, req, res, session);
			restartSnmpAgent(req, context);
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'SNMP User Configuration' "
					 , "UserAccess",
					 6,"Success");
			return return_tmplate;
		} else if (formName.equals("user")
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("snmpv3"))) {
			E911HandleUser userHandle = new E911HandleUser();
			return_tmplate = userHandle.handle(context, req, res, session);
			restartSnmpAgent(req, context);
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'SNMP User Configuration' "
					 , "UserAccess",
					 6,"Success");
			return return_tmplate;
		} else if ((formName.equals("serviceactivation") ||  formName.equals("selectsvr_service"))
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("cc"))) {  
			// setDefaults decides the path: when it returns true the service activation handler
			// runs, and otherwise the bare activation template is returned.
			boolean set = false;						
			
			set = CERServiceModel.setDefaults(context,req,session);
			
			if (set)
				return CERHandleServiceActivation.handle(context,req,res,session);
			else
				return "E911ServiceActivation.wm";
		} else if ((formName.equals("selectsvr_controlcenter") || formName.equals("servicestatus"))
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("cc"))) {   
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					 			"Attempt to access data was successful. User is authorized to access 'Control Center' "
					 , "UserAccess",
					 6,"Success");
			return CERHandleServices.handle(context, req, res, session);
		} else if ((formName.equals("eventviewer") || formName.equals("eventsearch") || formName.equals("eventlist"))
				&& "ENABLE".equalsIgnoreCase((String) permTable.get("evtviewer"))) {   
			// Of the three event forms, only the viewer frame writes an audit entry; search and
			// list go straight to their handlers.
			if (formName.equals("eventviewer")){
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Event Viewer' "
			 , "UserAccess",
			 6,"Success");
				return "E911EventSearchFrame.wm";}
			else if (formName.equals("eventsearch")) 
				return CERHandleEventSearch.handle(context, req, res, session);
			else if (formName.equals("eventlist")) 
				return CERHandleEventList.handle(context, req, res, session);
				
		}else if (formName.equals("dbtool")){
			return DBToolDBList.handle(context, req, res, session);
		}
		else if (formName.equals("dblist")){
			return DBToolDBEntry.handle(context, req, res, session);
		}
		 else if (formName.equals("auditlogs") && "ENABLE".equalsIgnoreCase((String) permTable.get("auditlogs"))) {
			 AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Audit Log Configuration'"
			 , "UserAccess",
			 6,"Success");
			return E911AuditLogs.handle(context, req, res, session);
		} else if (formName.equals("cpuUsage") && "ENABLE".equalsIgnoreCase((String) permTable.get("cpumem"))) {	
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CPU And Memory Usage' "
			 , "UserAccess",
			 6,"Success");
			return E911CPUUsage.handle(context, req, res, session);
		}
		// This block is not part of the else-if chain above; a form other than the three process
		// forms falls out of it and continues to the checks below.
		if ("ENABLE".equalsIgnoreCase((String) permTable.get("proc"))) { 
			if (formName.equals("processFrame"))
				return "processFrame.wm";
			else if (formName.equals("processes")){
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Processes' "
			 , "UserAccess",
			 6,"Success");
				return E911Processes.handle(context, req, res, session);
			}
			else if (formName.equals("viewSelectedProcesses"))
				return E911ViewSelectedProcesses.handle(context, req, res, session);
		}
		if (formName.equals("diskUsage") && "ENABLE".equalsIgnoreCase((String) permTable.get("disk"))) {	
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Disk Usage' "
			 , "UserAccess",
			 6,"Success");
			return E911DiskUsage.handle(context, req, res, session);
		}
		// Every log download below follows one pattern: set ZipFileName and LogPath, plus an extra
		// path attribute for some, in the session, write an audit entry for most, then call
		// E911HandleLogDownload.
		if ("ENABLE".equalsIgnoreCase((String) permTable.get("alllogs"))) {
			if (formName.equals("openLog")) {
				return E911OpenLogFile.handle(context, req, res, session);
			} else if (formName.equals("cerAdminLogs") || formName.equals("cerServerLogs") || formName.equals("cerPTLogs") || formName.equals("cerAuditLogs")) { 
				_tracer.debug("inside Log Handler - formName = " + formName);
				// The four product log forms share PATH as their directory and differ only in zip
				// name and audit text.
				if(formName.equals("cerAdminLogs")){
					AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
				 			"Attempt to access data was successful. User is authorized to access  'CER Admin Log Files' "
				 , "UserAccess",
				 6,"Success");
					session.setAttribute("ZipFileName", "CERAdminLogs");
				}
				if(formName.equals("cerPTLogs")){
					AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
				 			"Attempt to access data was successful. User is authorized to access 'CER Phone Tracking Log Files' "
				 , "UserAccess",
				 6,"Success");
					session.setAttribute("ZipFileName", "PTLogs");
				}
				if(formName.equals("cerServerLogs")){
					AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
				 			"Attempt to access data was successful. User is authorized to access 'CER Server Log Files' "
				 			, "UserAccess",
				 		6,"Success");
					session.setAttribute("ZipFileName", "CERServerLogs");
				}
				if(formName.equals("cerAuditLogs")){
					AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
				 			"Attempt to access data was successful. User is authorized to access 'CER Audit Log Files' "
				 , "UserAccess",
				 6,"Success");
					session.setAttribute("ZipFileName", "CERAuditLogs");
				}
				session.setAttribute("LogPath", PATH);
				_tracer.debug("calling HANDLE()");
				return E911HandleLogDownload.handle(context, req, res, session);
			}
			 else if (formName.equals("tomcatLogs")) { 
					_tracer.info("Tomcat Logs");
					session.setAttribute("ZipFileName", "TomcatLogs");
					session.setAttribute("LogPath", TOMCAT_LOG_PATH);
					AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
				 			"Attempt to access data was successful. User is authorized to access 'Tomcat Log Files' "
				 , "UserAccess",
				 6,"Success");
					return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("syslogs")) {
				session.setAttribute("ZipFileName", "Syslog");
				session.setAttribute("LogPath", SYSLOG_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Syslog Files' "
			 , "UserAccess",
			 6,"Success");
				return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("downloadProcessLogs")) {
				session.setAttribute("ZipFileName", "ProcessLogs");
                // Process, memory and CPU log downloads add no audit entry, unlike the other named
                // log forms.
                session.setAttribute("LogPath", PATH + "processes/");
                return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("downloadMemoryLogs")) {	
				session.setAttribute("ZipFileName", "MemoryLogs");
                session.setAttribute("LogPath", PATH + "memory/");
                return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("downloadCPULogs")) {	
				session.setAttribute("ZipFileName", "CPULogs");
                session.setAttribute("LogPath", PATH + "cpu/");
                return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("eventLogs")) {	
				session.setAttribute("ZipFileName", "EventLogs");
                session.setAttribute("LogPath", PATH + "eventlog/");
                AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Event Viewer Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("audioLogs")) {	
				session.setAttribute("ZipFileName", "AudioLogs");
                session.setAttribute("LogPath", PATH + "hmp/");
                AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Audio Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			} else if (formName.equals("jtapiLogs")) {	
				session.setAttribute("ZipFileName", "JTAPILogs");
                session.setAttribute("LogPath", PATH + "jtapi/");
                AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'JTAPI Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("installLogs")) {	
				session.setAttribute("ZipFileName", "InstallLogs");
				session.setAttribute("LogPath", INSTALL_LOG_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Install/Upgrade Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("drfLogs")) {	
				session.setAttribute("ZipFileName", "DRFLogs");
				// DRF logs set two directories: the "log/" subfolder as LogPath and the "trace/"
				// subfolder under drftracePath.
				session.setAttribute("LogPath", DRF_LOG_PATH+"log/");
				session.setAttribute("drftracePath", DRF_LOG_PATH+"trace/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'DRS Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
			else if (formName.equals("cliLogs")) {
				session.setAttribute("ZipFileName", "CLILogs");
				session.setAttribute("LogPath", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CLI Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("clmLogs")) {
				session.setAttribute("ZipFileName", "CLMLogs");
				// CLM, servm and IPSec downloads use the platform root as LogPath and put the
				// "log/" subfolder under their own session attribute.
				session.setAttribute("LogPath", PLATFORM_PATH);
				session.setAttribute("clmPath", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CLM Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("servmLogs")) {
				session.setAttribute("ZipFileName", "ServmLogs");
				session.setAttribute("LogPath", PLATFORM_PATH);
				session.setAttribute("servmlogs", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Servm Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("remoteSupportLogs")) {
				session.setAttribute("ZipFileName", "RemoteSupportLogs");
				session.setAttribute("LogPath", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Remote Support Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("installDB")) {
				session.setAttribute("ZipFileName", "InstallDBLogs");
				// Example: the install DB download sets LogPath to
				// "/var/log/active/er/trace/dbl/sdi/" and installdbPath to the same path plus
				// "installdb/".
				session.setAttribute("LogPath", SDI_LOG_PATH);
				session.setAttribute("installdbPath", SDI_LOG_PATH + "installdb/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Install DB Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("ipsecLogs")) {
				session.setAttribute("ZipFileName", "CertificateManagement&IPSecLogs");
				session.setAttribute("LogPath", PLATFORM_PATH);
				session.setAttribute("ipsecPath", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CertificateManagement & IPSec Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("cerdbmonLogs")) {
				session.setAttribute("ZipFileName", "CerdbmonLogs");
				session.setAttribute("LogPath", SDI_LOG_PATH+"cerdbmon/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Cerdbmon Log Files' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}else if (formName.equals("cliOutputPlatform")) {
				session.setAttribute("ZipFileName", "CLIOutputPlatform");
				session.setAttribute("LogPath", PLATFORM_PATH+"log/");
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CLI Output Files - Platform' "
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
			else if (formName.equals("slmlogs")) {
				// SLM, GCH and TP logs all point at SLM_PATH and differ only by zip name and audit
				// text.
				session.setAttribute("ZipFileName", "Slmlogs");
				session.setAttribute("LogPath", SLM_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'Slm logs- SLM'"
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
			else if (formName.equals("gchlogs")) {
				session.setAttribute("ZipFileName", "Gchlogs");
				session.setAttribute("LogPath", SLM_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'GCH logs- SLM'"
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
			else if (formName.equals("tplogs")) {
				session.setAttribute("ZipFileName", "Tplogs");
				session.setAttribute("LogPath", SLM_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'TP logs- SLM'"
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
			else if (formName.equals("cliOutputDB")) {
				session.setAttribute("ZipFileName", "CLIOutputDB");
				session.setAttribute("LogPath", DBL_PATH);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
			 			"Attempt to access data was successful. User is authorized to access 'CLI Output Files - DB'"
			 , "UserAccess",
			 6,"Success");
                return E911HandleLogDownload.handle(context, req, res, session);
			}
						
			else if (formName.equals("downloadLogs")) 
				return E911HandleLogDownload.handle(context, req, res, session);
        }

        //Logout
		int ssostatus = 0;
		// Starts as an empty string, so if the config lookup below throws, the Recovery comparison
		// still has a value and ssostatus stays 0, which gives the plain login template.
		String parameter = "";
		if (formName.equals("logout")) {
			// Audit message for logout
			AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
					"Successfully Logged Out from CER Serviceability web pages", "UserLogout", 6,"Success");
			// The audit entry is written first, while the user is still set, then the tables are
			// cleared and the session is invalidated.
			removeSession(session);
			session.invalidate();
			
			try{
				ServletConfig config = getServletConfig();
				parameter = config.getInitParameter("name");
				ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
				context.put("SSOStatus", ssostatus);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			String buildNo = E911Bootstrap.instance().getBuildNo();
            String version = E911Bootstrap.instance().getVersion();
            context.put("version", version);
            context.put("buildno", buildNo);
            // With SSO status 2 outside Recovery mode the user must close the browser, because the
            // SSO login would otherwise log them straight back in on the next request.
            if((ssostatus == 2) && !(parameter.equalsIgnoreCase("Recovery")))
            	return E911HandleLogin.handleLoginError(context, req, res,session,"The Browser must be closed in order to exit current application and complete logout process");
            else
            	return "CERServiceabilityLogin.wm";
		}
                               	
		else if(formName.equals("searchdoc"))
			return "searchdoc.wm";
		//Show main menu
		
		try{
			// The main menu path recomputes the expiry warning for local non-standard users,
			// calling PasswordExpiry with true here rather than false; any exception, including a
			// missing loggedRemoteAuth, is logged and the main page is still returned.
			String user =  (String)session.getAttribute("logged_in_user");
			if(E911LoginHelper.standardUserCheck(user))
			{
				//standard user so no password expiry calculation needed
			}
			else
			{
				//local user so password expiry calculation needed
				int loggedRemote = (Integer)session.getAttribute("loggedRemoteAuth");
				if(loggedRemote ==0)
				{
					AppUserCredentialDetails appUserpwddet = null;
					try 
					{
						context.put("warningmessage", false);
						appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
						if(HandleAppUserCredentialDetails.PasswordExpiry(context,appUserpwddet.getM_pkid(),session,true,"CER SERVICEABILITY"))
						{
							_tracer.debug("password for user:"+user + " got expired");
						}
					}
					catch (E911AdminException ex) 
					{
						ex.printStackTrace();
					}
				}
				else
				{
					context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
					context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
					_tracer.info("remote user already logged in once");
				}
			}
		}
		catch(Exception ex)
		{
			_tracer.error("An Exception occured while setting expiry warning message:"+ex.getMessage());
			ex.printStackTrace();
		}

		return "index.wm";
    } 
        
    /**
     * Records a logged-in session, refusing it when the user already holds maxSessionCount
     * entries; a count of 0 or less means no limit. Names are stored lowercased and compared
     * without case. Example: with a limit of 2 and "admin" already present twice, counter reaches
     * 2 and false is returned. A re-added session id counts its own existing entry before put
     * overwrites it.
     */
    public boolean addSession(HttpSession s, String userName, int maxSessionCount)
    {
      synchronized (_loginTable)
      {
		// If max session count is > 0 then check if the current count is less than that
		if (maxSessionCount > 0)
		{
			_tracer.debug("About to check user count");
			String current = null;
			int counter = 0;
			_loginTable.size();
			// Stored values are lowercased, so this exact-value check finds every entry of the
			// user before the full count is taken.
			if (_loginTable.containsValue(userName.toLowerCase())) {
				_tracer.debug("user already exists in the hashtable");
				for (Iterator list = _loginTable.values().iterator(); list
						.hasNext();) {
					current = list.next().toString();
					if (current.equalsIgnoreCase(userName.toLowerCase())) {
						counter++;
					}
				}
			}
			
			_tracer.info("Total count for username " + userName + " is : " + counter);
			if (counter >= maxSessionCount)
				return false;
		}
		
        // Both tables are keyed by the same session id, and removeSession depends on that pairing.
        _loginTable.put(s.getId(), userName.toLowerCase());
        _sessionTable.put(s.getId(), s);
        return true;
      }
    }

   
    /**
     * Drops a session from both tables and records the logout time for its user; a second call for
     * the same session finds no user and only repeats the remove. It is not synchronized on
     * _loginTable, and each Hashtable call locks on its own.
     */
    public void removeSession(HttpSession s)
	{
		String userName = (String)_loginTable.get(s.getId());
		if (userName != null)
		{
			HandleAppUserCredentialDetails.handleLogoutTime(userName);
		}
        _loginTable.remove(s.getId());
        // Both entries are added together in addSession, so a present login entry is what decides
        // whether to clear the session entry.
        if (userName != null) 
        {
        	_sessionTable.remove(s.getId());
        }
    }

    /**
     * Returns the current session or creates one, then records in the "servlet" attribute which
     * mode, Recovery or normal, the session was created under.
     */
    public HttpSession newSession(HttpServletRequest req,HttpServletResponse res)
    {
        HttpSession session = req.getSession(true);
        String parameter = getServletConfig().getInitParameter("name");
        session.setAttribute("servlet", (parameter != null && parameter.trim().equalsIgnoreCase("Recovery")) ? "showRecovery" : "CERServiceabilityServlet");
        return session;
    }
    
    /**
     * Restarts the SNMP agent through the service manager when the request's htxtSnmpRestart is
     * "true": it sends Stop if the agent is listed, polls status until it reads 1, then sends
     * Start. The result, false when no restart was asked for, is returned and also put into the
     * context as Restart_Success.
     */
    private boolean restartSnmpAgent(HttpServletRequest req, WebContext context) 
	{
		_tracer.debug("Entering restartSnmpAgent...");
		String strSnmpRestart = req.getParameter("htxtSnmpRestart");
		boolean valid = false;
		// Service holds one ServiceInfo naming the agent, with a single module of the same name,
		// and is the target of both Stop and Start; service_list stays empty for every status
		// query.
		Vector Service = new Vector();
		Vector service_list = new Vector();
		Vector mServiceInfoList = null;
		try 
		{		
			if(strSnmpRestart == null)
				strSnmpRestart = "";
			if (strSnmpRestart.equals("true")) 
			{			
				ServiceInfo serviceInfo = new ServiceInfo();
				serviceInfo.setServiceName(SNMP_SERVICE_NAME);
				ModuleInfo modInfo = new ModuleInfo();
				modInfo.setModuleName(SNMP_SERVICE_NAME);				
				Vector ModuleList = new Vector();
				ModuleList.add(modInfo);
				serviceInfo.setModuleList(ModuleList);
				Service.add(serviceInfo);	
				ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
				//get services list	
				_tracer.debug("Getting list of all services");
				ServMResponse servMResponse = tsa.getServiceStatus(service_list); 
				_tracer.debug("Return code = " + servMResponse.getReturnCode());
				// A return code of -1 on the first status query ends the attempt with false,
				// before Stop is sent.
				if(servMResponse.getReturnCode() == -1)
				{
					valid = false;
					
				}
				else
				{
					mServiceInfoList = servMResponse.getServiceInfoList();
					if(mServiceInfoList != null)
					{
						int len = mServiceInfoList.size();
						for (int i = 0; i < len; i++)
						{		
							ServiceInfo sinfo = (ServiceInfo) mServiceInfoList.elementAt(i);					
							if (SNMP_SERVICE_NAME.equals(sinfo.getServiceName()))	
							{
									_tracer.debug("Service: " + SNMP_SERVICE_NAME + "\tAction:" + "  restart");
									// Stop is sent only if the agent appears in the first listing;
									// the polling below runs either way.
									servMResponse = tsa.doServicesControl("Stop", Service);
									break;								
							}
						}
					}
					
					int serv_status = 0;
					// Up to eight polls with a 5000 ms sleep after each miss. Example: if the
					// status reads 1 on the third poll, two sleeps run (10 s); if it never does,
					// eight sleeps run (40 s) and the restart is reported as failed.
					for(int i=0; i < 8; i++)
					{
						service_list.clear();
						servMResponse = tsa.getServiceStatus(service_list); 
						_tracer.debug("Return code = " + servMResponse.getReturnCode());
						mServiceInfoList = servMResponse.getServiceInfoList();
						int len = mServiceInfoList.size();	
						for(int k = 0; k < len; k++)
						{
							if(((ServiceInfo)mServiceInfoList.get(k)).getServiceName().
							compareTo(SNMP_SERVICE_NAME) == 0 )
							{
								// If several entries match the name, the last one in the list sets
								// the status for this poll.
								serv_status = ((ServiceInfo)mServiceInfoList.get(k)).getServiceStatus();
							}
							
						}
						if(serv_status != 1)
							Thread.sleep(5000);							
						else
							break;
					}
					if(serv_status == 1)
					{
						// Start is sent after the agent's status reads 1, followed by another 5000
						// ms wait before success is reported.
						servMResponse = tsa.doServicesControl("Start", Service);
						Thread.sleep(5000);	
						_tracer.debug("SNMP agent restart command sent to Service control module");
						valid = true;
					}
					else
					{
						_tracer.error("SNMP agent restart failed ...");
						valid = false;
					}					
				}			
			}
			
		} catch (Exception e) {
			
			// An interrupted sleep is not logged; valid is still false then, because it becomes
			// true only after the last sleep.
			if(!(e instanceof InterruptedException))
			{
				_tracer.error("Interrupted - " + e);
				_tracer.error(_tracer.getStackTrace(e));
				valid = false;
			}
		}
		_tracer.debug("Leaving restartSnmpAgent...");
		context.put("Restart_Success",valid);
		return valid;
	}
   
    /**
     * Returns null to let normal handling continue, or the error template name when a platform
     * principal has SSO status 2. No principal, Recovery mode, or any exception inside all give
     * null.
     */
    public String handleSSOError(WebContext context, HttpServletRequest req, HttpServletResponse res ,HttpSession session ){
    	try{
		ServletConfig config = getServletConfig();
    	String parameter = config.getInitParameter("name");
		System.out.println("CERServiceabilityServlet - handleSSOError() - Init Parameter :"+parameter);
    	if((req.getUserPrincipal() == null) ||( "Recovery".equalsIgnoreCase(parameter.trim())))
		{
				return null;
		}
		int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
		String principalObj = req.getUserPrincipal().toString();
		boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
		
		if((ssostatus == 2) && (platformPrincipalObj))
		{
			return E911HandleLogin.handleLoginError(context, req, res ,session,"The Browser must be closed in order to exit current application and complete logout process");
		}
    	}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
    }
   
    /**
     * Maps each gated form name to the permission-table key it needs; a form not listed here, such
     * as login or dbtool, passes the first gate in handleEverything without a lookup.
     */
    public HashMap setPermTableHm()
    {
    	HashMap Permtablecheck = new HashMap();
		Permtablecheck.put("communityStringList","snmpv1");
		Permtablecheck.put("communityString","snmpv1");
		Permtablecheck.put("notificationV3","snmpv3");
		Permtablecheck.put("formSystemGroupConfiguration","mib2");
		Permtablecheck.put("userList", "snmpv3");
		Permtablecheck.put("user", "snmpv3");
		Permtablecheck.put("serviceactivation", "cc");
		Permtablecheck.put("selectsvr_service", "cc");
		Permtablecheck.put("selectsvr_controlcenter", "cc");
		Permtablecheck.put("servicestatus", "cc");
		Permtablecheck.put("eventviewer", "evtviewer");
		Permtablecheck.put("eventsearch", "evtviewer");
		Permtablecheck.put("eventlist", "evtviewer");
		Permtablecheck.put("auditlogs", "auditlogs");
		Permtablecheck.put("cpuUsage", "cpumem");
		Permtablecheck.put("processFrame", "proc");
		Permtablecheck.put("processes", "proc");
		Permtablecheck.put("viewSelectedProcesses", "proc");
		Permtablecheck.put("diskUsage","disk");
		Permtablecheck.put("openLog", "alllogs");
		Permtablecheck.put("cerAdminLogs", "alllogs");
		Permtablecheck.put("cerServerLogs", "alllogs");
		Permtablecheck.put("cerPTLogs", "alllogs");
		Permtablecheck.put("cerAuditLogs", "alllogs");
		Permtablecheck.put("tomcatLogs", "alllogs");
		Permtablecheck.put("syslogs", "alllogs");
		Permtablecheck.put("downloadProcessLogs", "alllogs");
		Permtablecheck.put("downloadMemoryLogs", "alllogs");
		Permtablecheck.put("downloadCPULogs", "alllogs");
		Permtablecheck.put("eventLogs", "alllogs");
		Permtablecheck.put("audioLogs", "alllogs");
		Permtablecheck.put("jtapiLogs", "alllogs");
		Permtablecheck.put("installLogs", "alllogs");
		Permtablecheck.put("drfLogs","alllogs");
		Permtablecheck.put("cliLogs", "alllogs");		
		Permtablecheck.put("clmLogs","alllogs");
		Permtablecheck.put("servmLogs", "alllogs");
		Permtablecheck.put("remoteSupportLogs", "alllogs");
		Permtablecheck.put("installDB", "alllogs");
		Permtablecheck.put("ipsecLogs", "alllogs");
		Permtablecheck.put("cerdbmonLogs", "alllogs");
		Permtablecheck.put("cliOutputPlatform", "alllogs");
		Permtablecheck.put("cliOutputDB", "alllogs");
		Permtablecheck.put("downloadLogs", "alllogs");
		return Permtablecheck;
    }
    
    /**
     * Form names exempt from the permission lookup; handleEverything still needs a session in the
     * login table before it checks this list.
     */
    public ArrayList setNoPermList()
    {
    	ArrayList al = new ArrayList();
		al.add("redirectpassupd");
		al.add("passwordupdate");
		al.add("dbtool");
		al.add("dblist");
		al.add("logout");
		al.add("searchdoc");
		return al;
    }
}

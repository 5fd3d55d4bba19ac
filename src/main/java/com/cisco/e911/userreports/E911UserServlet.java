/*
 * Serves the CER user web pages through WebMacro. handle calls handleEverything to choose a
 * template name from the form name, the session and the session's permission table, then adds the
 * shared footer, recovery-mode and permission values to the context and loads that template.
 * Logged-in sessions are tracked in _loginTable, which maps a session id to a lower-cased user
 * name: addSession fills it, while removeSession and removeSessionFromTable clear it, and a
 * session missing from it is sent back to the login view. start must run first, because it sets
 * the static tracer that the other methods log through. Single sign-on principals are routed by an
 * SSO status of 2 and by whether the principal text contains the platform marker.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERHandleCredPolicy;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.AppUserCredentialDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;
import com.cisco.e911.systemadmin.MLAResourceTypes;
import com.cisco.e911.systemadmin.MLAUtils;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.NotFoundException;
import org.webmacro.Template;
import org.webmacro.servlet.HandlerException;
import org.webmacro.servlet.WMServlet;
import org.webmacro.servlet.WebContext;

/**
   E911UserServlet class handles all the http requests which are for the
   CER User Services.
**/

public class E911UserServlet extends WMServlet implements MLAResourceTypes
{

    //Class Field members...
    public static String servlet="CERUserServlet";

    public static final long serialVersionUID = 0L;

    /**
     * Context key for this servlet instance; handleEverything puts the servlet under the same
     * text, written out as a literal, before handing login to E911HandleLogin.
     */
    public static final String SERVLET_CONTEXT_NAME = "E911UserServletContext";

    // Maps the session id to the lower-cased user name
    private Hashtable _loginTable = new Hashtable(5, (float) 0.9);

    /**
     * Stays null until start runs; stop, handle, the Validate helpers, addSession and
     * getEnduserLanguage all log through it.
     */
    private static E911TracerLog _tracer = null;

    /**
     * Created in start and told to stop in stop; it is not otherwise used in this class.
     */
    private CERWebalertServer _webAlertServer=null;
   
    /**
     * Digits-only mask in the form isValidString takes: a string passes only when each of its
     * characters appears in the mask.
     */
    public final static String MASK_NUMERIC = "0123456789";

    /**
     * Substring looked for in the principal's toString(). A principal containing it blocks the IdP
     * session creation in handleEverything, and it is the only case in which handleSSOError
     * returns the ssologout page.
     */
    private static final String CM_PLATFORM = "CMPLATFORM Users";

    /**
     * Runs at servlet start-up. The admin model is initialised before its tracer is read, so the
     * tracer is ready before any request is handled.
     */
    protected void start() throws ServletException {
       //Initialize the e911 Admin Model
        E911AdminModel.init();
        // Assigns the static field, so every instance of this class shares one tracer.
        _tracer = E911AdminModel.getTracer();

        //Start the web-alert server...
        _webAlertServer = new CERWebalertServer();

    }

    /**
     * Stops the web-alert server that start created.
     */
    protected void stop() {
       _tracer.debug("Called stop for CER USer Servlet");
       // Skips the stop call when start never got as far as creating the web-alert server.
       if( _webAlertServer != null ) {
         _webAlertServer.stopRequested();
       }
    }

    /*
       Handle method of E911UserServlet
    */
    public Template handle(WebContext context) throws HandlerException {
        // Builds the response for every request: handleEverything picks the view and fills
        // request-specific values, then this method adds values common to all pages. Because those
        // are put afterwards, they replace any earlier values under the same keys, such as version
        // and buildno on logout.
        Template view = null;
        try
        {
                String viewname = handleEverything(context);
                System.out.println("E911 User Admin View name: " + viewname);
                //Init parameters from the web.xml:
                ServletConfig config = getServletConfig();
                // The "name" init parameter from web.xml selects recovery mode when it equals
                // "Recovery", ignoring case and surrounding spaces.
                String parameter = config.getInitParameter("name");
                _tracer.debug("Init parameter is : " +parameter);
                context.put("initparameter",parameter);

                boolean recoverystatus=false;

                //Check whether the init parameter is Recovery or not and set the status.
                if ((parameter != null) && (parameter.trim().equalsIgnoreCase("Recovery")))
                {
                        // servlet is a static field, so this assignment is seen by every instance
                        // of the class, not only this request.
                        servlet="showRecovery";
                        context.put("servlet","showRecovery");
                        recoverystatus = true;

                }
                else
                {
                        servlet="CERUserServlet";
                        context.put("servlet","CERUserServlet");
                       recoverystatus = false;
                       context.put("recoveryStatus",recoverystatus);
                }

                // Puts the flag for both branches; the else branch has already put the same value.
                context.put("recoveryStatus",recoverystatus);
                _tracer.debug("servlet Value: "+servlet+" recoveryStatus is:"+recoverystatus);

                E911WebMacroUtil myUtil = new E911WebMacroUtil();
                context.put("util",myUtil);

                Date today = new Date();
                context.put("timenow",today);

                context.put("copyright",E911Bootstrap.instance().getCopyRightString());
                context.put("version",E911Bootstrap.instance().getVersion());
                context.put("buildno",E911Bootstrap.instance().getBuildNo());
                HttpServletRequest req = context.getRequest();

               // getSession(false) avoids creating a session here. The permission table is exposed
               // only when a session exists, and an empty table stands in for a missing one so
               // templates never receive null.
               HttpSession session = req.getSession(false);
                if(session!=null)
                {
                    Hashtable permissionTable= (Hashtable)session.getAttribute("permission");
                    _tracer.info("permission: "+permissionTable);
                    if (permissionTable == null) {
                        permissionTable = new Hashtable();
                    }
                    context.put("permission",permissionTable);
                }

                 System.out.println("Template name is " + viewname);
                 try
                 {
                    // A missing template becomes a HandlerException after its stack trace is
                    // logged.
                    view = getTemplate(viewname);
                 } catch(NotFoundException ne)
                 {
                    _tracer.error(_tracer.getStackTrace(ne));
                    throw new HandlerException("Handler Exception");
                 }
       }catch(Exception e)
        {
            // Every failure ends here, including the HandlerException raised just above, and is
            // rethrown as a new HandlerException with a fixed message.
            e.printStackTrace();
            throw new HandlerException("Handler Exception");
        }
        return view;
    }

    /**
     * getSession(true) returns the current session, or a new one when none exists. Either way the
     * session is tagged with a servletname attribute.
     */
    public HttpSession newSession(HttpServletRequest req,HttpServletResponse res)
    {
        HttpSession session;
        session=req.getSession(true);
        session.setAttribute("servletname","e911servlet");
        return session;
    }

   /**
    Dispatches all the CER User form actions.
        1. If the user is already logged in and has an active session,
               display the password change page when a reset is due,
               otherwise the about page.
        2. If the user is logging in for the first time, the login is
               handed to E911HandleLogin.
        3. If the user session has expired, the user is asked to login again.
        4. Other forms are dispatched according to the user's permissions.
    **/

    public String handleEverything(WebContext context)
    {

        // Checks run in a fixed order: failed directory start-up, the admin model's entry check,
        // SSO login, the login form, a missing session, a session absent from _loginTable, and a
        // missing permission table. Only then are forms dispatched through the permission groups.
        // With no form name, or with userabout, the password-reset check runs and the entrance
        // page follows.
        HttpServletRequest req = context.getRequest();
        HttpServletResponse res = context.getResponse();
        HttpSession session;
        session = req.getSession(false);
        if (session != null) {
            // For an existing session, the session cookie is sent again with the Secure and
            // HttpOnly attributes.
            res.setHeader("Set-Cookie","JSESSIONID=" + session.getId() + "; Secure; HttpOnly");
        }

        //Read workstation IP and the session's user and store

        AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        // The remote address and the session's logged-in user (null without a session) are handed
        // to AuditLogAgentClient before any setAuditMessage call made later in this request.
        AuditLogAgentClient.loggedInUser.set(session == null ? null : (String) session.getAttribute("logged_in_user"));

        String formName = req.getParameter("formname");
       AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        // The login banner text comes from E911AdminServlet for every request, whatever page is
        // returned.
        context.put("Bannermessage",E911AdminServlet.readLoginWarningMessagFile());

        // This local tracer hides the static field and is taken fresh from the admin model.
        E911TracerLog _tracer = E911AdminModel.getTracer();
        //Handle failed ldap connection
         if( E911AdminModel.ldapInitFailed ) {
            // A failed directory initialisation ends the request with an error page before any
            // session or form is looked at.
            return  E911HandleLogin.handleError(context, "Failed to initialize Database");
         }
         // allowServletEntry answers with the text "true" or "false"; only "false" refuses entry.
         String status = E911AdminModel.allowServletEntry(context);

        String endUserLanguage = getEnduserLanguage();
        context.put("language", endUserLanguage);
        System.out.println("In UserServlet, Language : " + endUserLanguage);
        // On refusal the session id is dropped from _loginTable, but the session itself is kept.
        // The redirect template is told to return to the ceruser service.
        if( status.equals("false") ) {
               //Entry not allowed: drop this session from the login table and redirect.
             if(session!=null)
                {
                    removeSessionFromTable(session.getId());
                }
            context.put("redirect_service","ceruser");
            return "E911RedirecttoUser.wm";
         }

        System.out.println("E911 Admin Form Name1:(inside E911UserServlet) "+formName);

         _tracer.debug("princ Object is:"+req.getUserPrincipal());
        // Single sign-on: a principal without a session logs in through the IdP.
        try{

            // SSO applies only when there is no session but the container supplied a principal.
            // With status 2 and a non-platform principal, the request is dressed as a Login form
            // submission and passed to the IdP handler. Any exception here is logged, and handling
            // falls through to the normal form logic.
            if(session==null &&  req.getUserPrincipal()!=null)
            {
                _tracer.info("User in Principal object is not null :" +req.getUserPrincipal().getName()+ ": and full object value is:"+req.getUserPrincipal().toString());


                int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
                String princObj = req.getUserPrincipal().toString();
                boolean checkForPlatformPrinc = princObj.contains(CM_PLATFORM);
                _tracer.debug("Is principal object is platform object :"+checkForPlatformPrinc);
                if( ssostatus == 2 && checkForPlatformPrinc == false ) {
                    _tracer.info("creating new session since principal object exits and verified that's not a platforms object");
                    // These request attributes mimic what a login form would send, marking the
                    // user type as IDP.
                    req.setAttribute("name",req.getUserPrincipal().getName());
                    req.setAttribute("formname", "login");
                    req.setAttribute("actionname", "Login");
                    formName="login";
                    req.setAttribute("userType","IDP");
                    //Create a new session...
                    session=newSession(req,res);
                    //Add the e911Userservlet Instance in the Context..
                    context.put("E911UserServletContext", this);
                    return E911HandleLogin.handleIDP(context,req,res,session);
                }
            }
        } catch(Exception ex) {
            _tracer.error("Exception while loginhandle of SSO :" +_tracer.getStackTrace(ex));
        }
        // A login post without a session gets one, so that the already-logged-in flag can be read
        // from it.
        if (formName!=null && formName.equals("login")) {
            if(session==null)
            {
                session=newSession(req,res);
            }
            String ceruserAlreadyLoggedIn = null;
            ceruserAlreadyLoggedIn = (String) session.getAttribute("ceruserAlreadyLoggedIn");
            _tracer.debug("values of ceruserAlreadyLoggedIn:"+ ceruserAlreadyLoggedIn);
            // A session flagged as already logged in skips the login handler. The user's
            // isstandard flag then decides whether a password-reset check runs before the about
            // page.
            if(ceruserAlreadyLoggedIn == "true")
			{
				String user = (String) session.getAttribute("logged_in_user");
                String pwdinfo = (String) session.getAttribute("pwdinfo");

                // Single quotes in the name are doubled so the name stays inside the SQL literal.
                // String.valueOf turns a null user into the text null.
                String sql = "SELECT isstandard FROM ApplicationUser where Name like '"+String.valueOf(user).replace("'", "''")+"' ";
                ResultSet rs1 = null;
                Boolean value = null;
                try{
                     rs1 = CERDBManager.getInstance().read(sql);
                        _tracer.debug("The value of rs1"+rs1.toString());
                     // Only the first matching row is read. value stays null when there is no row
                     // or the read fails.
                     if(rs1.next()){
                        value = rs1.getBoolean("isstandard");
                     }
                } catch(SQLException e){
                	e.printStackTrace();
                } catch(Exception e){
                	e.printStackTrace();
                }
                finally{
                    // The connection behind the result set is released whether or not the read
                    // succeeded.
                    if(rs1!=null){
                        try {
							CERDBManager.getInstance().releaseConnection(rs1);
						} catch (E911AdminException e) {
							e.printStackTrace();
						}
                    }
                }
                // String.valueOf on a null Boolean gives "null", so only an explicit false from
                // the database enters the reset check. For example, a true or null value skips
                // straight to the about page.
                String str = String.valueOf(value);
                _tracer.debug("The value of str "+ str);
                if(str.equalsIgnoreCase("false")){
                    AppUserCredentialDetails appUserpwddet = null;
                    try {
                        appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
                        LoginCredentialParams resetOnLogon = new CredPolicyLoginDBManager().getCredentialDetails(appUserpwddet.getM_pkid());
						// A reset-on-logon flag of "t", or an expired password as judged by
						// PasswordExpiry, sends the user to the password change page.
						if("t".equals(resetOnLogon.getResetOnLogon()) || HandleAppUserCredentialDetails.PasswordExpiry(context,appUserpwddet.getM_pkid(),session,false,"CER USER")){
                            context.put("info",pwdinfo);
                            try {
                                // The dictionary word list is handed to the password page. If the
                                // file cannot be read, an empty string replaces the list.
                                List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                                context.put("ListOfDictionaryWords", listOfWords);
                            } catch(IOException ie) {
                            	context.put("ListOfDictionaryWords", "");
                                _tracer.info("IOException is reading data from linux.words file : " +ie.getMessage());
                            }
                            return "userPwdChange.wm";
						}
                    } catch (E911AdminException ex) {
						ex.printStackTrace();
					}
                }

				_tracer.info("user already logged in once");
				// handleSSOError returns a template name only for a platform SSO principal;
				// otherwise the about page is shown.
				String tempModel = handleSSOError(context, req, res, session);
                if(tempModel != null) {
                    return tempModel;
                }
                return "e911userabout.wm";
			}
			else {
            _tracer.info("user logging in for the first time");
            //Add the e911Userservlet Instance in the context..
            context.put("E911UserServletContext", this);
            // A first login goes to E911HandleLogin, with this servlet placed in the context under
            // the instance key.
            return E911HandleLogin.handle(context,req,res,session);
            }
        }

        System.out.println("E911 Admin Form Name2:(inside E911UserServlet) "+formName);
        System.out.println("Session is "+session);
        // A form post without a session means the session has expired, so the user is shown a
        // login error.
        if(session==null && formName!=null)
        {
            //Session has expired..present user with a page asking him to login again..
            return E911HandleLogin.handleLoginError(context, req, res,session, "Invalid Session. Please Login Again");
        } else if(session==null)
        {
            // A plain visit without a session gets a new session and the login view, unless the
            // SSO check returns its own page.
            session=newSession(req,res);
            String tempModel = handleSSOError(context, req, res, session);
            if(tempModel != null) {
                return tempModel;
            }
            return E911HandleLogin.view(context,req,res,session);
        } else if( _loginTable.get(session.getId()) == null  ) {
            // A session that exists but was never recorded in _loginTable is treated as not logged
            // in and shown the login view.
            String tempModel = handleSSOError(context, req, res, session);
            if(tempModel != null) {
                return tempModel;
            }
            return E911HandleLogin.view(context,req,res,session);
        }
        // Logged-in sessions must carry a permission table; without one the request ends with a
        // login error.
        Hashtable perm = (Hashtable)session.getAttribute("permission");
        if( perm == null ) {
            return E911HandleLogin.handleLoginError(context, req, res, session, "Invalid session for the user");
        }
        System.out.println("E911 Admin Form Name3:(inside E911UserServlet) "+formName);
        // Remote-auth users (loggedRemoteAuth equal to 1) get the expiry warning and
        // days-to-expiry from MLAUtils. Everyone else gets false and 0, so the templates always
        // have both values.
        if(session.getAttribute("logged_in_user")!=null) {
        context.put("logged_in_as",session.getAttribute("logged_in_user"));
        _tracer.debug("E911UserServlet: Warning message "+MLAUtils.getInstance().iswarningneeded);
        _tracer.debug("E911UserServlet: Daystoexpiry "+MLAUtils.getInstance().daystoexpiry);
        int loggedRemote=-1;
        if(session.getAttribute("loggedRemoteAuth")!=null)
        {
         loggedRemote=((Integer)session.getAttribute("loggedRemoteAuth")).intValue();
        }
        if (loggedRemote==1)
        {
            // Set the warningmessage and daystoexpiry params to the templates.
            context.put("warningmessage",MLAUtils.getInstance().warningmessage);
            context.put("daystoexpiry",MLAUtils.getInstance().daystoexpiry);
        }
        else
        {
            context.put("warningmessage",false);
            context.put("daystoexpiry",0);
        }
        }
        // A null form name or userabout skips this whole block and goes to the password-reset
        // check in the else branch.
        if( formName != null  && !formName.equals("userabout")) {
            // A permission key that is missing yields null, and equalsIgnoreCase(null) is false,
            // so the whole group is skipped. A form name that matches nothing in a group falls
            // through to the next group.
            if( "ENABLE".equalsIgnoreCase((String)perm.get("usrcallhist"))  ) {
                if ( formName.equals("log"))
                {
                        // Access to call history is written to the audit log before the handler
                        // runs.
                        AuditLogAgentClient.setAuditMessage("CER USER", "CER User", "Attempt to access data was successful. User is authorized to access 'Call History' ", "UserAccess", 6, "Success");

                        return E911HandleCallHistory.handle(context,req,res,session);
                }
                else if ( formName.equals("e911log"))
                {
                        return E911HandleCallSearch.handle(context,req,res,session);
                }
                else if (formName.equals("e911callsearch"))
                {
                        return E911HandleCallSubmit.handle(context,req,res,session);
                }
                else if (formName.equals("nosearch"))
                {
                        return "e911nosearch.wm";
                }
            }

            //Phone Search Option Checking
            if( "ENABLE".equalsIgnoreCase((String)perm.get("phonesearch"))  ) {
                if (formName.equals("phonedetails"))
                {
                        return E911HandlePhoneSearch.handle(context,req,res,session);
                }
                else if (formName.equals("phone"))
                {
                    context.put("action","");
                    context.put("extension","");
                        AuditLogAgentClient.setAuditMessage("CER USER", "CER User", "Attempt to access data was successful. User is authorized to access 'Locate Phone By Extension' ", "UserAccess", 6, "Success");

                        return "E911userPhone.wm";
                }
                else if (formName.equals("phonesearch"))
                {
                   // A missing extension becomes empty, and an empty string passes isValidString
                   // because its loop never runs. For example, "5#1" passes the mask, while "12a"
                   // fails and yields error.wm.
                   String ext = req.getParameter("extension");

                   if( ext == null ) {
                        ext = "";
                   }
                   if( !isValidString(ext,"0123456789?!\\[]+-*^#X") ) {
                        return "error.wm";
                   }
                   context.put("extension",ext);
                   return "E911userPhoneSearch.wm";
                }
            }
            //Web alert
             if ( "ENABLE".equalsIgnoreCase((String)perm.get("webalert")) ) {
              // The web-alert header page receives the default server port from E911Defaults.
              if (formName.equals("webalertheader"))
              {
                 context.put("webalertserverport",E911Defaults.WEBALERT_SERVER_PORT);
                  return "e911webalerthead.wm";
              }
              else if (formName.equals("webalert"))
              {
                try{
                // A missing or non-Long daystoexp attribute throws inside the try, which leaves
                // days_to_exp unset.
                long daystoexp=((Long)session.getAttribute("daystoexp")).longValue();
                context.put("days_to_exp",daystoexp);
                }catch(Exception ex){
                _tracer.debug("expiry warning not needed");
                }
                AuditLogAgentClient.setAuditMessage("CER USER", "CER User", "Attempt to access data was successful. User is authorized to access 'Emergency Call Alert'", "UserAccess", 6, "Success");
                return "e911webalertframe.wm";
              }
              else if (formName.equals("webalertpage"))
              {
                 return E911HandleWebAlert.handle(context,req,res,session);
              }

              else if (formName.equals("e911calldetails"))
              {
                System.out.println("Inside e911calldetails"+formName);
                return E911HandleCalldetails.handle(context,req,res,session);
              }
               //Zone Details in User
              if( formName.equals("getzonedetails") ) {
                    _tracer.debug("Inside get Zone details");
                    String selectedzone = req.getParameter("selectedzone");
                    String extension = req.getParameter("extension");
                    String webalertcalltime = req.getParameter("calltime");
                    String calllocaltime = req.getParameter("localCallTime");
                    String location = req.getParameter("location");
                    String portname = req.getParameter("portname");
                    String redirectedFrom = req.getParameter("redirectedFrom");
                    _tracer.debug("redirectionTo from UI"+redirectedFrom);
                    // The selected zone is stored in the session before the checks run.
                    // loadPhoneZoneDetails is given the session, and its results are read back
                    // from iszoneexists and selectedzoneali.
                    session.setAttribute("selectedzone",selectedzone);
                    _tracer.debug("Printing values"+selectedzone+extension+location);


                    try
                    {
                        //Vulnerability Checking start
                        if( extension!=null && !isValidString(extension,"0123456789?!\\[]+-*^#X")) {
                           _tracer.debug("Doing validation for extn");
                           return "error.wm";               
                       } 
                       if(selectedzone!=null &&
                           Validate(selectedzone)) {
                           _tracer.debug("Doing validation for zone");
                           return "error.wm";
                       }
                       if(webalertcalltime!=null  && Validate(webalertcalltime)) {
                         _tracer.debug("Doing validation for time");
                         return "error.wm";
                         
                        }
                      if(calllocaltime!=null && Validate(calllocaltime)) {
                        _tracer.debug("Doing validation for localCallTime");
                        return "error.wm";
                      }
                      if(portname != null && Validateport(portname)){
                       _tracer.debug("Validating portname");
                       return "error.wm";
                      }
                      if(location != null && Validatelocation(location)){
                       _tracer.debug("Validating location");
                       return "error.wm";
                      }
                     //VUlnerability checking end    
                    if(redirectedFrom.equalsIgnoreCase("callhistory")){
                            redirectedFrom = "callhistory";
                            }
                    else if(redirectedFrom.equalsIgnoreCase("webalert")){
                            redirectedFrom = "webalert";
                            }

                    }
                    catch(Exception ex)
                    {
                        // An exception thrown in the block, for example from a missing
                        // redirectedFrom parameter, is only logged, and processing continues with
                        // the values as received.
                        _tracer.debug("Inside E911UserServlet while handling vulnerability"+ex);
                        }
                    _tracer.info("Going get the details for the selected zone :"+selectedzone);
                    E911AdminModel.loadPhoneZoneDetails(session);
                    String iszoneexists=(String)session.getAttribute("iszoneexists");
                    E911ZoneParams zoneali =(E911ZoneParams) session.getAttribute("selectedzoneali");
                    context.put("zonename",selectedzone);
                    context.put("zoneali",zoneali);
                    context.put("iszoneexists",iszoneexists);
                    context.put("calltime",webalertcalltime);
 		            context.put("localCallTime", calllocaltime );
                    context.put("extension", extension);
					context.put("location", location);
                    context.put("portname", portname);
                    context.put("redirectionTo", redirectedFrom);
                    _tracer.debug("getting redirected to : "+redirectedFrom);
                    return "e911userzonedetails.wm";
              }
             }
	     // Reached by any logged-in session with a form name, whatever its permissions; it shows
	     // the password change page with the update warning key.
	     if (formName.equals("redirectpassupd"))
            {
                context.put("info", "warmsg_pwd_upd");

                try {
				        List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
					    context.put("ListOfDictionaryWords", listOfWords);
				} catch(IOException ie) {
					context.put("ListOfDictionaryWords", "");
					_tracer.info("IOException is reading data from linux.words file : " +ie.getMessage());
				}
                return "userPwdChange.wm";

	     }
		    
            else if (formName.equals("passwordupdate"))
            {
                // The credential-policy handler processes the submitted password change for the
                // CER User application.
                return CERHandleCredPolicy.handle(context,req,res,session,"CER User");
            }
            // ssostatus and parameter start as 0 and empty, so a failure while reading them leads
            // to the plain login page.
            int ssostatus = 0;
            String parameter = "";
	        if (formName.equals("logout")) {
                AuditLogAgentClient.setAuditMessage("CER USER", "CER User", "Successfully Logged Out from CER User web pages ", "UserLogout", 6, "Success");

                // removeSession must run before invalidate, because it reads the session id to
                // record the logout time and clear the login table entry.
                removeSession(session);
                session.invalidate();
		        try{
                    //Get parameter from the web.xml: if it is Recovery, let the UI handle it appropriately.
                    ServletConfig config = getServletConfig();
                    parameter = config.getInitParameter("name");
                    ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
                    context.put("SSOStatus", ssostatus);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                String bldno= E911Bootstrap.instance().getBuildNo();
                context.put("buildno",bldno);
                String version= E911Bootstrap.instance().getVersion();
                context.put("version",version);
                // SSO users (status 2) outside recovery mode are routed to the ssologout page;
                // everyone else returns to the user login page.
                if( ssostatus == 2 && !parameter.equalsIgnoreCase("Recovery") ) {
                    return E911HandleLogin.handleLoginError(context, req,res,session, "ssologout");
                } else {
                    return "e911userlogin.wm";
                }
	    }
            else if (formName.equals("searchdoc"))

            {
                    return "searchdoc.wm";
            }
            System.out.println("E911 Admin Form Name4:(inside E911UserServlet) "+formName);
            // Any form name not matched above lands on the entrance page.
            return "e911userentrance.wm";

        }
        else
        {
         // The same isstandard and reset check as in the login branch, applied to a null form name
         // or userabout.
         String user = (String) session.getAttribute("logged_in_user");
         String pwdinfo = (String) session.getAttribute("pwdinfo");
         String sql = "SELECT isstandard FROM ApplicationUser where Name like '"+String.valueOf(user).replace("'", "''")+"' ";
         ResultSet rs1 = null;
         Boolean value = null;
         try{
              rs1 = CERDBManager.getInstance().read(sql);
                // When read returns null, the error is logged and the following toString throws.
                // The generic catch absorbs that, leaving value null, so the reset check is
                // skipped.
                if(rs1 == null) {
                _tracer.error("Error in reading user details");
                }
                _tracer.debug("The value of rs1"+rs1.toString());
              if(rs1.next()){
                 value = rs1.getBoolean("isstandard");
              }
         } catch(SQLException e){
                e.printStackTrace();
            } catch(Exception e){
                e.printStackTrace();
            }
         finally{
             if(rs1!=null){
                 try {
                        CERDBManager.getInstance().releaseConnection(rs1);
                    } catch (E911AdminException e) {
                        e.printStackTrace();
                    }
             }
         }
         String str = String.valueOf(value);
         _tracer.debug("The value of str "+ str);
         if(str.equalsIgnoreCase("false")){
             AppUserCredentialDetails appUserpwddet = null;
             try {
                 appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
                 LoginCredentialParams resetOnLogon = new CredPolicyLoginDBManager().getCredentialDetails(appUserpwddet.getM_pkid());
				   if("t".equals(resetOnLogon.getResetOnLogon()) || HandleAppUserCredentialDetails.PasswordExpiry(context,appUserpwddet.getM_pkid(),session,false,"CER USER")){
                        context.put("info",pwdinfo);
                        try {
						        List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
							    context.put("ListOfDictionaryWords", listOfWords);
						} catch(IOException ie) {
							context.put("ListOfDictionaryWords", "");
							_tracer.info("IOException is reading data from linux.words file : " +ie.getMessage());
						}
                        return "userPwdChange.wm";
				 }
             } catch (E911AdminException ex) {
					ex.printStackTrace();
			 }
         }
        }
        // Last SSO check before the entrance page; it only redirects platform SSO principals.
        String tempModel = handleSSOError(context, req, res, session);
        if(tempModel != null) {
            return tempModel;
        }
        return "e911userentrance.wm";
    }

    /**
    This function checks for the vulnerablity in the input
    */

    public boolean Validate(String val)
    {
        // Returns true when the value contains any of < > ; / ' & # ( ) or a double quote, which
        // makes the caller reject it. For example, "Zone(1)" gives true, while an empty string
        // gives false.
        int size=val.length();
        Boolean result=false;
        for(int i=0;i<size;i++)
        {
            if(val.charAt(i)=='<' || val.charAt(i)=='>' || val.charAt(i)==';' || val.charAt(i)=='/' || val.charAt(i)=='\''  || val.charAt(i)=='&' || val.charAt(i)=='#' || val.charAt(i)==')' || val.charAt(i)=='(' || val.charAt(i)=='"')
            {
                _tracer.debug("Falling inside vulnerability condition while validating zone and time");
                result=true;
                break;
            }
        }
        return result;

    }



    //Check portname for vulnerability
    public boolean Validateport(String portname)
    {
        // Same character set as Validate except that '/' is allowed. For example, "SEP/1" gives
        // false and is accepted, while "a;b" gives true.
        int size=portname.length();
        Boolean result=false;
        for(int i=0;i<size;i++)
        {
            if(portname.charAt(i)=='<' || portname.charAt(i)=='>' || portname.charAt(i)==';' || portname.charAt(i)=='\''  || portname.charAt(i)=='&' || portname.charAt(i)=='#' || portname.charAt(i)==')' || portname.charAt(i)=='(' || portname.charAt(i)=='"')
            {
                _tracer.debug("Falling inside  vulnerability condition while validating port");
                result=true;
                break;
            }
        }
        return result;

    }


    //For location checking vulnerability
    public boolean Validatelocation(String location)
    {
        // Rejects only angle brackets. For example, "Bldg 2; Floor 3" is accepted, while "<b>"
        // gives true.
        int size=location.length();
        Boolean result=false;
        for(int i=0;i<size;i++)
        {
            if(location.charAt(i)=='<' || location.charAt(i)=='>')
            {
                _tracer.debug("Falling inside vulnerability condition while validating location");
                result=true;
                break;
            }
        }
        return result;

    }

    //Check extension for vulnerability
    public static boolean isValidString(String inString,String mask)
    {
        // True unless some character is absent from mask. An empty string is true, and a null
        // string throws on length().
        boolean stat=true;
        if(inString.length()>0)
        {
            for(int i=0;i<inString.length();i++)
            {
                char c=inString.charAt(i);
                if(mask.indexOf(c) == -1)
                {
                    stat=false;
                    break;
                }
            }
        }
        return stat;
        
    }


/**
 *Records the session of a CER User in the login table.
 *When dupCount is positive, the session is refused if the user
 *already holds dupCount or more sessions.
*/
    public boolean addSession(HttpSession session,String userName, int dupCount)
    {
      // Locking the table makes counting and insertion one step for concurrent logins. A dupCount
      // of zero or less turns the limit off. For example, with dupCount 2, a user already holding
      // two sessions is refused and nothing is stored. Re-adding the same session id overwrites
      // its entry.
      synchronized (_loginTable)
      {
        if(dupCount> 0)
        {
         _tracer.debug("About to check user count");
         int userCount = 0;
            // Values are stored lower-cased, so the count matches the user regardless of the case
            // typed at login.
            if(_loginTable.containsValue(userName.toLowerCase()))
            {
             _tracer.debug("user already exists in the hashtable");
             Iterator it = _loginTable.values().iterator();
                while(it.hasNext())
                {
                    if(it.next().toString().equalsIgnoreCase(userName.toLowerCase()))
                    {
                        userCount++;
                    }
                }
            }
            _tracer.info("Total count for username "+userName+" is : "+userCount);
			if(userCount >= dupCount)
            {
                return false;
            }
        }
        _loginTable.put(session.getId(),userName.toLowerCase());
        return true;
      }
    }



/**
 *Session Removal..
 **/
    public void removeSession(HttpSession s)
    {
     // The logout time is recorded only for sessions that were tracked in the table; the entry is
     // then removed.
     String userName = (String)_loginTable.get(s.getId());
     if(userName != null)
     {
         /*
         * SET THE LOGOUT TIME FOR THIS USER
         */
        HandleAppUserCredentialDetails.handleLogoutTime(userName);
     }
     if(s.getId()!=null)
     {
        _loginTable.remove(s.getId());
     }
    }

/**
* Removes the session from the login table.
**/
public void removeSessionFromTable(String sessId)
{
    // Drops the entry without recording a logout time, unlike removeSession.
    if(_loginTable.get(sessId) != null) {
        _loginTable.remove(sessId);
    }
}

/**
 * Returns an empty string when the server group parameters cannot be read.
 */
public String getEnduserLanguage()
    {
        String lang="";
        try
        {
             lang = E911ServerGroupParameters.instance().getlanguage();
        }
        catch(E911AdminException ex)
        {
             _tracer.error(_tracer.getStackTrace(ex));
        }
        return lang;
 }

    /**
     * Returns null when there is no principal or the servlet is in recovery mode. A missing init
     * parameter makes trim throw, and the catch also turns that into null.
     */
    public String handleSSOError(WebContext context,HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        try {
            ServletConfig config = getServletConfig();
            String parameter = config.getInitParameter("name");
            System.out.println("E911UserServlet - handleSSOError() - Init Parameter : " +parameter);
            if( req.getUserPrincipal() == null || "Recovery".equalsIgnoreCase(parameter.trim())) {
                return null;
            }
            int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
            String princObj = req.getUserPrincipal().toString();
            boolean checkForPlatformPrinc = princObj.contains(CM_PLATFORM);
            System.out.println("Is principal object is platform object :"+checkForPlatformPrinc);
            // Only status 2 together with a platform principal leads to the ssologout page. For
            // example, status 2 with a non-platform principal gives null.
            if( ssostatus != 2 || checkForPlatformPrinc == false ) {
                return null;
            }

            return E911HandleLogin.handleLoginError(context, req,res,session, "ssologout");

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }



}

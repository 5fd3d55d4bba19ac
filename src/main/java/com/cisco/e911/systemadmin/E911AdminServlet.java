/*
 * Routes every request of the admin web application through one WebMacro servlet. handle() asks
 * handleEverything() for a template name, then adds build, banner, deployment-mode and permission
 * values to the context and loads that template. handleEverything() first works out who the caller
 * is. A single sign-on principal without a session is logged in through the IDP path, a missing or
 * unknown session goes to the login view, and a session with no permission table is timed out. It
 * then checks the form name against the map from setPermTableHm(), skipping names in
 * setNoPermList(), and walks a long if-else chain that hands each form name to its handler or
 * returns a fixed template. The static _loginTable and _sessionTable are shared by all requests;
 * addSession() adds entries and removeSession() and removeSessionNonAdmin() remove them.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERHandleCredPolicy;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.credentialpolicy.UserCredential;
import com.cisco.e911.db.AppUserCredentialDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.offpremises.OffpremisesHandleSecondaryStatusList;
import com.cisco.e911.offpremises.OffpremisesHandleSecondaryStatusSearch;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.ssosp.CERSAMLClusterManager;
import com.cisco.e911.ssosp.CheckResponse;
import com.cisco.e911.ssosp.E911HandleIdpUpload;
import com.cisco.e911.ssosp.E911HandleSSOEnable;
import com.cisco.e911.ssosp.SamlSsoDetails;
import com.cisco.e911.ssosp.SamlTestSso;
import com.cisco.e911.systemadmin.intrado.CERHandleDiscrepenicesList;
import com.cisco.e911.systemadmin.intrado.CERHandleERLMigrationConfigParams;
import com.cisco.e911.systemadmin.intrado.CERHandleERLMigrationERLsConfigured;
import com.cisco.e911.systemadmin.intrado.CERHandleERLMigrationSearchFrame;
import com.cisco.e911.systemadmin.intrado.CERHandleERLMigrationSearchSubmit;
import com.cisco.e911.systemadmin.intrado.CERHandleIntradoSchedule;
import com.cisco.e911.systemadmin.intrado.CERHandleSecondaryStatusList;
import com.cisco.e911.systemadmin.intrado.CERHandleSecondaryStatusSearch;
import com.cisco.e911.systemadmin.intrado.CERHandleViewALIDiscrepencies;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoALI;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoZoneConfigure;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoZoneSearchFrame;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoZoneSearchSubmit;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoZonesConfigured;
import com.cisco.e911.systemadmin.intrado.IntradoHandleLOSResults;
import com.cisco.e911.systemadmin.intrado.IntradoHandleSecondaryStatusResults;
import com.cisco.e911.systemadmin.intrado.IntradoHandleTnUpdateResults;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.ALIDefaultValuesHandle;
import com.cisco.e911.vui.VUISettingsHandle;
import com.cisco.e911.vui.VUISettingsManager;
import com.cisco.e911.vui.connectivity.VUICertHandler;
import com.cisco.e911.vui.connectivity.VUITestConnHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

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
 * WMServlet drives this class: start() runs once before requests are served, and handle() is
 * called for each request with a WebContext that carries the request, the response and the
 * template variables, and must return the Template to render.
 */
public class E911AdminServlet extends WMServlet implements MLAResourceTypes {
    /**
     * Constant - serialVersionUID of a class (of type long)
     */
    public static final long serialVersionUID = 0L;

    /**
     * File Name - String
     * Indicates the action - to load upload forms or to upload data
     */
    public static final String FILE_UPLOAD_ACTION_SHOW_PAGE = "upload_page";

    /**
     * Instance of E911TracerLog - Debugging purpose
     */
    private static E911TracerLog _tracer = null;

    /**
     * Variable of type String - Constant
     * The context name in which E911ServletContext variable is refered
     */
    public static final String SERVLET_CONTEXT_NAME = "E911ServletContext";

    /**
     * A hashtable to store the login details of the logged in user.
     * Format: key(session-id) => login name
     */
    public static Hashtable _loginTable = new Hashtable(5, 0.9f);

    /**
     * A hashtable to store the session - info
     * Format : KEY : session-id => value : session
     */
    public static Hashtable _sessionTable = new Hashtable(5, 0.9f);

    /**
     * Indicates the session attribute used for offpremiseserl
     */
    public static String _IS_OFFPREMISES_ERL = "Off Premises ERL";
    /**
     * Substring looked for in the text of the request's principal. A principal whose toString()
     * contains it is treated as a platform login rather than an identity-provider login, both in
     * handleEverything() and in handleSSOError().
     */
    private static final String CM_PLATFORM = "CMPLATFORM Users";


    public static String CMD_OWNR = "/usr/bin/sudo -u root /bin/chown root:root /usr/local/thirdparty/jakarta-tomcat/webapps/ceradmin/themes/VtgBlaf";


    /**
     * This overridden method receive the start event from server
     */
    protected void start() throws ServletException {

        // The model must be initialised before the tracer is taken from it. Every method here logs
        // through the static _tracer, including the static readLoginWarningMessagFile(), so
        // nothing in this class should run before start() has completed.
        E911AdminModel.init();
        // The tracer is held in a static field, so every instance of this servlet in the same
        // class loader logs through whichever tracer was fetched last.
        _tracer = E911AdminModel.getTracer();
    }


    /**
     * This Method is used for reading the file of Login Warning Page
     *
     * @return String
     */
    public static String readLoginWarningMessagFile() {
        // The banner file in this directory is read only when the ack.txt marker in the same
        // directory exists. Without the marker the method skips all file access and returns null,
        // which handle() passes on to the template unchanged.
        String LOGIN_WARNING_UPLOAD_DIR = "/usr/local/platform/conf/cli";
        String LOGIN_WARNING_UPLOAD_FILE = "loginWarning.txt";
        StringBuffer logonMsg;
        String Bannermessage = null;
        logonMsg = new StringBuffer();
        File file = new File("/usr/local/platform/conf/cli/ack.txt");
        if (file.exists()) {
            BufferedReader reader = null;
            String line = null;
            String completePath = LOGIN_WARNING_UPLOAD_DIR + File.separator + LOGIN_WARNING_UPLOAD_FILE;

            // If opening the banner file throws, the error is logged and reader stays null. The
            // reading block below then logs that the default text should be used and leaves
            // Bannermessage null.
            try {
                reader = new BufferedReader(new FileReader(completePath));
                _tracer.info("Created reader [" + reader + "]");

            }
            catch (Exception ex) {
                _tracer.error("Error reading file : " + ex.toString());
                try {
                    if (reader != null) {
                        reader.close();
                    }
                }
                catch (IOException ie) {
                    _tracer.error("Exception while closing reader : " + ie.toString());

                }

            }

            // Lines are appended with no separator, so a file holding the lines "Line one" and
            // "Line two" yields "Line oneLine two". An empty file yields the empty string rather
            // than null, because toString() runs after a loop that read nothing.
            try {
                if (reader != null) {
                    _tracer.debug("Buffered Reader is Obtained");
                    line = reader.readLine();
                    while ((line != null)) {
                        logonMsg.append(line);
                        line = reader.readLine();

                    }
                    // Bannermessage is assigned only after the whole file has been read, so an
                    // exception part way through leaves it null instead of returning partial text.
                    Bannermessage = logonMsg.toString();
                    _tracer.info("String to be displayed : " + Bannermessage);

                }
                else {
                    _tracer.info("BufferedReader is not obtained, Custom File might not be present. We should display the default string");
                }
            }
            catch (Exception objExpn) {
                _tracer.error("Exception while reading the user uploaded file for splah screen and password reset : " + objExpn.toString());
            }
            finally {
                // The finally block closes the reader after both a full read and a failed one; a
                // failure to close is only logged and does not change the returned value.
                try {
                    if (reader != null)
                        reader.close();
                }
                catch (IOException ie) {
                    _tracer.error("Exception closing the reader after processing and password reset : " + ie.toString());
                }

            }
            _tracer.debug("Before sending to servelt" + Bannermessage);
        }
        // Returns null in three cases: the marker file is absent, the banner file cannot be
        // opened, or reading fails part way; otherwise the concatenated text.
        return Bannermessage;

    }

    /**
     * This is the main entrance servlet for ceradmin service.
     */
    public Template handle(WebContext context) throws HandlerException {

        // The template name is decided before any shared values are put into the context. Values
        // put below therefore replace any that the chosen handler put under the same keys, such as
        // buildno and version.
        _tracer.debug("Inside E911AdminServlet.handle()");
        Template view = null;
        try {
            // handleEverything() may invalidate the session, for example on logout or timeout.
            // getSession(false) further down then returns null, and the permission and
            // account-status block is skipped for this response.
            String templateName = handleEverything(context);
            _tracer.info("E911 System Admin Template name: " + templateName);
            // A fresh helper is created for each request and exposed to templates under the key
            // util.
            E911WebMacroUtil myUtil = new E911WebMacroUtil();
            context.put("util", myUtil);
            context.put("copyright", E911Bootstrap.instance().getCopyRightString());
            context.put("mainservlet", "true");
            Date today = new Date();
            context.put("timenow", today);
            context.put("buildno", E911Bootstrap.instance().getBuildNo());
            context.put("version", E911Bootstrap.instance().getVersion());
            // The banner file is read again for each rendered page, so a change to it appears on
            // the next request without a restart.
            context.put("Bannermessage", readLoginWarningMessagFile());
            // fedRAMPState is derived only from whether this file exists; its contents are never
            // read, and the context always receives either yes or no.
            File fedRAMP = new File("/usr/local/platform/conf/fedRAMP.cnf");
            if (fedRAMP.exists()) {
                context.put("fedRAMPState", "yes");
            }
            else {
                context.put("fedRAMPState", "no");
            }

            String deploymentmode = null;
            ResultSet rs2 = null;
            try {
                // The deployment mode comes from the slmserver table. With several rows the last
                // row read wins, and with no rows depmode stays null; the finally block hands the
                // result set's connection back in every case.
                rs2 = CERDBManager.getInstance().read("SELECT deploymentmode FROM slmserver ");
                if (rs2 == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs2.next()) {
                    deploymentmode = rs2.getString("deploymentmode");
                }

            } catch (Exception e) {
                // Any exception while reading the deployment mode is logged and rendering
                // continues with depmode left null rather than failing the page.
                _tracer.error("An Exception occured while reading deploymentmode from SLM Server table:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // release connection
                releaseSlmConnection(rs2);
            }
            // depmode is put into the context even when null, so templates always find the key.
            context.put("depmode", deploymentmode);


            // Permission and account values are added only when a session still exists after
            // handleEverything() has run.
            HttpSession session = context.getRequest().getSession(false);

            if (session != null) {

                CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
                // SupportedCCMVersion must parse as a number. The parse sits after the key test in
                // the condition below, so it runs only when the table holds an accesspoint key; if
                // it throws, the outer catch turns it into a HandlerException.
                String ccmVersion = sysParamMgr.getSystemParameter("SupportedCCMVersion");
                Hashtable permTable = (Hashtable) session.getAttribute("permission");
                _tracer.info("permission: " + permTable);
                _tracer.info("CUCM Version: " + ccmVersion);
                // A session without a permission table still gets an empty one, so the context
                // holds a permission table whenever a session exists.
                if (permTable == null) {
                    permTable = new Hashtable();
                }
                Iterator list = permTable.keySet().iterator();
                while (list.hasNext()) {
                    String key = (String) list.next();
                    String value = (String) permTable.get(key);

                    // Example: with SupportedCCMVersion "11.0", 11.0 is below 11.5 and the
                    // accesspoint entry becomes DISABLE; with "11.5" or "12.5" the stored value is
                    // kept. Replacing the value of a key that is already present is not a
                    // structural change, so the key iterator in use keeps working.
                    if (key.equals("accesspoint")
                            && Double.parseDouble(ccmVersion) < 11.5) {
                        value = "DISABLE";
                        _tracer.info("Disabling accesspoint since CUCM version is less than 11.5");
                        // The put writes into the table object taken from the session attribute;
                        // no copy of it is made here.
                        permTable.put(key, value);
                    }


                }

                context.put("permission", permTable);
                String ctxStatusVar = "VuiAccountStatus";
                // VuiAccountStatus is READY or NOT-READY as reported by the settings manager, and
                // is set only when a session exists.
                if (VUISettingsManager.instance().isVUIAccountReady()) {
                    context.put(ctxStatusVar, "READY");
                }
                else {
                    context.put(ctxStatusVar, "NOT-READY");
                }
                _tracer.info(
                        "VUI Account Status set to " +
                                (String) context.get(ctxStatusVar));
            }

            // Branding is applied to every response, with or without a session, after all the
            // values above are in place.
            E911Branding branding = new E911Branding();
            branding.cerBranding(context);

            Runtime rt1 = Runtime.getRuntime();
            Process process1 = rt1.exec(CMD_OWNR);
            int exitval1 = process1.waitFor();
            _tracer.info("--------------- : exit val 1 is " + exitval1);


            try {
                // Template lookup is the last step. A missing template is logged with a hint about
                // the template path and becomes a HandlerException, and any other exception raised
                // anywhere in this method is turned into a HandlerException by the outer catch.
                view = getTemplate(templateName);
            }
            catch (NotFoundException ne) {
                _tracer.error(_tracer.getStackTrace(ne));
                _tracer.error("Cannot Locate the Template, can be problem in templte path. Check webmacro.properties file");
                throw new HandlerException("Handler Exception");
            }
        }
        catch (Exception e) {
            _tracer.error("Error in E911AdminServlet " + e);
            e.printStackTrace();
            throw new HandlerException("Handler Exception");
        }

        return view;
    }

    /**
     * Create the new session
     *
     * @param req Input - Request
     * @param res Input - Response
     */
    public HttpSession newSession(HttpServletRequest req, HttpServletResponse res) {
        _tracer.debug("Inside E911AdminServlet.newSession()");
        // getSession(true) returns the caller's current session if it is valid and creates one
        // otherwise. This method therefore serves both to create a session and to reuse one, and
        // servletname is set in either case.
        HttpSession session = req.getSession(true);
        System.out.println("newsession" + session.getId());
        session.setAttribute("servletname", "e911servlet");
        return session;
    }

    /**
     * This method handles the events received from servlet requests
     *
     * @param context  Input - Context of objects from servlet
     * @return templateName - where webmacros refers for locating the template file name
     */


    public String handleEverything(WebContext context) {
        // The session is looked up without creating one. It is null on a first visit and after
        // expiry or invalidation, and much of the routing below depends on that.
        HttpServletRequest req = context.getRequest();
        HttpServletResponse res = context.getResponse();
        HttpSession session = req.getSession(false);
        // Whenever the browser sent a session id, the cookie is re-sent with the Secure and
        // HttpOnly attributes. This header is set whether or not that id still names a live
        // session.
        if (req.getRequestedSessionId() != null)
            res.setHeader("Set-Cookie", "JSESSIONID=" + req.getRequestedSessionId() + "; Secure; HttpOnly");

        req.getParameter("secret");

        String formName;
        // formname selects the page for this request. It is copied into the context as
        // formNameOfTestSSO before any check, so even error pages receive it.
        formName = req.getParameter("formname");
        context.put("formNameOfTestSSO",formName);

        ServletConfig config = this.getServletConfig();
        // The init parameter name marks the recovery deployment of this servlet. A trimmed,
        // case-insensitive "Recovery" selects showRecovery as the servlet name plus a recovery
        // redirect target; any other value, including a missing parameter, selects CERAdminServlet
        // with recoveryStatus false.
        String parameter1 = config.getInitParameter("name");
        _tracer.debug("Init parameter is : " + parameter1);
        // initparameter exposes the raw init value, possibly null, to templates.
        context.put("initparameter", parameter1);

        boolean recoveryStatus = true;
        if (parameter1 != null && parameter1.trim().equalsIgnoreCase("Recovery")) {
            context.put("servlet", "showRecovery");
            context.put("recoveryStatus", recoveryStatus);
            context.put("redirectRecovery", "ceradmin/servlet/showRecovery");
        }
        else {
            context.put("servlet", "CERAdminServlet");
            recoveryStatus = false;
            context.put("recoveryStatus", recoveryStatus);
        }


        /** Audit Log Changes: To set the value of work station address and logged in user */
        AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        // The audit client's workstation address and user are set before any audit message is
        // written in this request. With no session the user is set to null, so timeout audits
        // below carry no user name.
        AuditLogAgentClient.loggedInUser.set(session == null ? null : (String) session.getAttribute("logged_in_user"));


        _tracer.debug("Inside E911AdminServlet.handleEverything()");
        _tracer.debug("princ object :" + req.getUserPrincipal());
        _tracer.debug("session in adminSer:" + session);

        _tracer.info("E911 Admin Form Name:(inside E911AdminServlet) " + formName);
        _tracer.info("Work Station Address: " + AuditLogAgentClient.workstationIPAddress.get());
        try {
            // userType starts as the empty string on every request and becomes IDP only when the
            // request is turned into a single sign-on login below.
            req.setAttribute("userType", "");
            // A request with an authenticated principal but no session is the single sign-on
            // arrival case. It is rewritten into a login submission for that principal.
            if (session == null && req.getUserPrincipal() != null) {
                _tracer.info("User in Principal object is not null :"
                        + req.getUserPrincipal().getName() + ": and full object value is:" + req.getUserPrincipal().toString());
                {
                    // The SSO status is read from the request; only the value 2 takes part in the
                    // routing decisions in this method.
                    int ssostatus = E911LoginHelper.getInstance().
                            getSSOStatus(req);
                    String principalObj = req.getUserPrincipal().toString();
                    // The principal's full text, not just its name, is searched for CM_PLATFORM,
                    // so the test depends on what the principal's toString() returns.
                    boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
                    _tracer.debug("Is principal object is platform object :" + platformPrincipalObj);
                    // Both conditions are required. A platform principal, or any SSO status other
                    // than 2, falls through to the ordinary checks below with session still null.
                    if (ssostatus == 2 && !platformPrincipalObj) {
                        _tracer.info("creating new session since principal object exits and verified that's not a platforms object");
                        // These request attributes give the IDP login handler the name, formname
                        // and actionname that a login post would carry, taking the name from the
                        // principal.
                        req.setAttribute("name", req.getUserPrincipal().getName());
                        req.setAttribute("formname", "login");
                        req.setAttribute("actionname", "Login");
                        formName = "login";
                        req.setAttribute("userType", "IDP");
                        // A new session is created before the entry check, so the redirect path
                        // below has a session to invalidate.
                        session = newSession(req, res);
                        // This servlet is put into the context under SERVLET_CONTEXT_NAME before
                        // both the entry check and the IDP handler run.
                        context.put(SERVLET_CONTEXT_NAME, this);
                        // allowServletEntry returns a status string. "false" while the license has
                        // not expired ends the new session and redirects. Any other status, or
                        // "false" with an expired license, proceeds to the IDP login.
                        String status = E911AdminModel.allowServletEntry(context);
                        if (status.equals("false") &&
                                !E911AdminModel._isLicenseExpired) {
                            if (session != null) {
                                // invalidateSession is a static call that takes no session
                                // argument, so this method has no say over which session it ends.
                                E911HandleLogin.invalidateSession();
                            }
                            _tracer.debug("Status was false..... License still ain't expired, so will redirect");
                            // redirect_service tells the redirect template which service to send
                            // the browser to.
                            context.put("redirect_service", "ceradmin");
                            return "E911Redirect.wm";
                        }
                        else {
                            // A down publisher database only adds a publisherdown flag to the
                            // context; the IDP login still runs.
                            if (E911AdminModel.isPublisherDBDown()) {
                                context.put("publisherdown", new Boolean(true));
                            }
                            // The IDP handler's template name is returned directly, so nothing
                            // further in this method runs for a single sign-on arrival.
                            return (E911HandleLogin.handleIDP(context,
                                    req, res, session));
                        }
                    }
                }
            }

            if (session != null) {
                // For an existing session, the logged-in name is shown on the page only when the
                // session carries one.
                if (session.getAttribute("logged_in_user") != null) {
                    context.put("logged_in_as", session.getAttribute("logged_in_user"));
                    _tracer.debug("Logged In User: " + session.getAttribute("logged_in_user"));
                }
                // The workstation address set for the audit client is also stored on the session,
                // for every request that has a session.
                session.setAttribute("WorkStationAddress", AuditLogAgentClient.workstationIPAddress.get());

            }
        }
        catch (NullPointerException e) {
            _tracer.error(_tracer.getStackTrace(e));
            _tracer.debug("username not in session!!");
        }

        // put session interval in context
        context.put(
                "InactiveInterval", E911AdminModel.getWebAppSessionTimeOut());

        // When the model's ldapInitFailed flag is set, every request, including login, gets the
        // error page with the stored exception message, and none of the routing below runs.
        if (E911AdminModel.ldapInitFailed) {
            context.put("errmessage", "Failed to initialize. Please Restart the CER Admin Service");
            context.put("exceptionmessage", E911AdminModel.exceptionMessage);
            return "E911error.wm";
        }

        // Only requests with no form name, or with the tail, seedList or head frame names, pass
        // through allowServletEntry here; other form names skip this gate.
        if (formName == null || formName.equals("tail") ||
                formName.equals("seedList") || formName.equals("head")) {
            String status = E911AdminModel.allowServletEntry(context);
            // LDAPFailure leads to the database error page only for a non-null form name other
            // than login and logout. For a bare request (formName null) the test is false, so an
            // LDAPFailure status falls into the else branch and, not being "false", lets the
            // request continue.
            if (status.equals("LDAPFailure") &&
                    (formName != null && !formName.equals("login")) &&
                    (formName != null && !formName.equals("logout"))) {
                context.put("errmessage", "Failed to Contact Database.");
                return "E911error.wm";
            }
            else {
                // Status "false" with an unexpired license ends any session and redirects to the
                // ceradmin service, whatever the form name.
                if (status.equals("false") &&
                        !E911AdminModel._isLicenseExpired) {
                    if (session != null) {
                        E911HandleLogin.invalidateSession();
                    }
                    _tracer.debug("Status was false. License still ain't expired, so will redirect");
                    context.put("redirect_service", "ceradmin");
                    return "E911Redirect.wm";
                }
                else {
                    // Reached only with an expired license and status "false". A form name that
                    // matches none of the license names below also ends the session and redirects.
                    if (formName != null && status.equals("false")) {
                        if (formName.equals("upload_license")) {
                            String action = req.getParameter("actionname");
                            // Only an actionname that is present and empty shows the secondary
                            // login page. A missing or non-empty actionname falls to the
                            // invalidate-and-redirect step below.
                            if (action != null && action.equals(""))
                            {
                                context.put("actionname", "");
                                return "e911Secondarylogin.wm";
                            }
                        }
                        else if (formName.equals("secondary_login")) {
                            // The login handler runs first and its returned template is discarded.
                            // The page shown is the one chosen by the license upload handler,
                            // which runs on the session the login handler worked with.
                            if (session == null) {
                                session = newSession(req, res);
                            }
                            context.put(SERVLET_CONTEXT_NAME, this);
                            E911HandleLogin.handle(context, req, res, session);
                            return E911LicenseHandleUpload.handle(context,
                                    req, res, session);
                        }
                        else if (formName.equals("licenseFileUpload")) {
                            // The upload handler runs with the session as found, which may be null
                            // here since no new session is created on this path.
                            return E911LicenseHandleUpload.handle(context, req,
                                    res, session);
                        }
                        // Any other name reaching this point drops the session and sends the
                        // redirect template without setting redirect_service here.
                        E911HandleLogin.invalidateSession();
                        return "E911Redirect.wm";
                    }
                }
            }
        }

        // Every request not already answered above gets the publisherdown flag when the publisher
        // database is down and the number of days before license expiry.
        if (E911AdminModel.isPublisherDBDown()) {
            context.put("publisherdown", new Boolean(true));
        }

        // The day count is concatenated with an empty string, so templates receive it as text.
        context.put("noofdaysbeforelicenseexpiration",
                "" + E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration());
        if (session != null) {
            // opstatus is reset to a single space before any handler runs. forcediscovery later
            // reads it back after discovery, so the page shows only what forceDiscovery wrote. A
            // failure to set it is logged and ignored.
            try {
                session.setAttribute("opstatus", " ");
            }
            catch (Exception exp) {
                _tracer.error(_tracer.getStackTrace(exp));
            }
        }

        // A login request is handled with or without a session, creating one first if needed. From
        // this point on, login is the only form name served when there is no session.
        if (formName != null && formName.equals("login")) {
            if (session == null) {
                session = newSession(req, res);
            }

            context.put(SERVLET_CONTEXT_NAME, this);
            return E911HandleLogin.handle(context, req, res, session);

        }

        else if (session == null && formName != null) {
            // If session is null - session timeout after 30 mins - when not active
            _tracer.debug("Session is null. Session timeout when user is not active for more than 30 mins");
            // A named form with no session is taken as an expired session. The timeout is audited
            // at level 6 as a successful logout, and the login error page asks the user to log in
            // again.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","CER Administration",
                    "Session timed out. Logged out of CER "+"Administration webpages",
                    "UserLogout",
                    6,
                    "Success");
            return E911HandleUtil.handleLoginError(context, req, res, session,
                    "Invalid Session. Please Login Again");
        }
        else if (session == null) {
            // A bare request with no session first checks for the SSO close-browser case, and
            // otherwise shows the login page.
            String tempName = handleSSOError(context, req, res, session);
            if (tempName != null) {
                return tempName;
            }
            return E911HandleLogin.view(context, req, res, session);
        }

        _tracer.debug("Login Table content");
        _tracer.debug("This session id " + session.getId());
        // A live session whose id is missing from _loginTable is not treated as logged in. It is
        // turned into an IDP login when the request carries a principal, and sent to the login
        // view otherwise.
        if (_loginTable.get(session.getId()) == null) {
            try {
                if (req.getUserPrincipal() != null) {
                    _tracer.info(
                            "creating new session since principal object is not null" +
                                    req.getUserPrincipal().getName() + " and login table from session is null. To string:" + req.getUserPrincipal().toString());
                    req.setAttribute("name", req.getUserPrincipal().getName());
                    req.setAttribute("formname", "login");
                    req.setAttribute("actionname", "Login");
                    formName = "login";
                    req.setAttribute("userType", "IDP");
                    // A principal with a session that is not in the table gets the same IDP login
                    // as the no-session case above. The SSO status and platform tests are not
                    // applied on this path.
                    session = newSession(req, res);
                    context.put(SERVLET_CONTEXT_NAME, this);
                    String status = E911AdminModel.allowServletEntry(context);
                    if (status.equals("false") &&
                            !E911AdminModel._isLicenseExpired) {
                        if (session != null) {
                            E911HandleLogin.invalidateSession();
                        }
                        _tracer.debug("Status was false..... License still ain't expired, so will redirect");
                        context.put("redirect_service", "ceradmin");
                        return "E911Redirect.wm";
                    }
                    else {
                        return (E911HandleLogin.handleIDP(context, req, res,
                                session));
                    }

                }
            }
            catch (Exception ex) {ex.printStackTrace();}
            // Exceptions from the IDP attempt are printed and handling falls through here, so a
            // failed attempt ends at the login page, like a request with no principal.
            _tracer.error(
                    "Login table does not contain " + session.getId());
            return E911HandleLogin.view(context, req, res, session);
        }
        else {
            session.setAttribute("opstatus", " ");
        }

        boolean showLicScreen = false;
        if (showLicScreen && formName != null) {
            if ((!formName.equals("licenseFileUpload")) &&
                    !(formName.equals("upload_license"))) {
                _tracer.info("License Expired. Add license in License Management page..");
                return E911HandleLicense.flexlmLicenseHandle(context, req, res,
                        session);
            }
            else {
                _tracer.info("License Expired, user allowed enrty to license upload page.");
                return E911LicenseHandleUpload.handle(context, req, res,
                        session);
            }
        }

        // No form requested: show the about page to a user who has already logged in
        if (formName == null) {
            String ceradminAlreadyLoggedIn = null;
            ceradminAlreadyLoggedIn = (String) session.getAttribute("ceradminAlreadyLoggedIn");

            // The session must carry ceradminAlreadyLoggedIn equal to "true" to see the about
            // page. Any other value drops the session and shows the login page.
            if (ceradminAlreadyLoggedIn.equals("true")) {

                String user = (String) session.getAttribute("logged_in_user");
                String pwdinfo = (String) session.getAttribute("pwdinfo");
                // loggedRemoteAuth is stored as an Integer. 0 marks a local login, for which reset
                // and expiry are checked here; any other value marks a remote login, for which the
                // expiry warning values come from MLAUtils.
                int loggedRemote = (Integer) session.getAttribute("loggedRemoteAuth");

                if (loggedRemote == 0) {
                    // Users for whom standardUserCheck returns true skip the password reset and
                    // expiry checks.
                    if (!E911LoginHelper.standardUserCheck(user)) {
                        AppUserCredentialDetails appUserpwddet = null;
                        try {
                            context.put("warningmessage", false);
                            appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
                            LoginCredentialParams resetOnLogon;
                            // The credential row is looked up by the password record's primary
                            // key, so the two lookups must run in this order.
                            resetOnLogon = new CredPolicyLoginDBManager().getCredentialDetails(appUserpwddet.getM_pkid());
                            // The password change page is forced when the credential row's
                            // resetOnLogon is "t" or when PasswordExpiry reports expiry. The "t"
                            // test comes first, so PasswordExpiry is not called when a reset is
                            // already due.
                            if ("t".equals(resetOnLogon.getResetOnLogon()) || HandleAppUserCredentialDetails.PasswordExpiry(context, appUserpwddet.getM_pkid(), session, false, "CER ADMINISTRATION")) {

                                context.put("info", pwdinfo);
                                try {
                                    // The system dictionary word list is handed to the password
                                    // page. If it cannot be read, the page gets an empty string
                                    // instead of a list and still renders.
                                    List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                                    context.put("ListOfDictionaryWords", listOfWords);
                                }
                                catch (IOException ie) {
                                    context.put("ListOfDictionaryWords", "");
                                    _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
                                }

                                return "e911PasswordChange.wm";

                            }
                        }
                        catch (E911AdminException ex) {
                            // A failed credential lookup is printed and the about page is shown as
                            // if no password change were due.
                            ex.printStackTrace();
                        }
                    }
                }
                else {
                    // For remote logins the warning flag and days to expiry are read from MLAUtils
                    // fields rather than computed per user here.
                    context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
                    context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
                    _tracer.info("remote user already logged in once");


                }


                _tracer.info("user already logged in once");
                String authStatus = null;
                String regStatus = null;


                // IS_BRIDGE_UPGRADED only adds a flag to the context; it does not change which
                // page is returned.
                if (E911AdminModel.IS_BRIDGE_UPGRADED) {
                    context.put("isBridgeUgrade", "true");
                }

                ResultSet rs = null;
                try {
                    // The four reads below each query one table. When a table has several rows the
                    // loop keeps the last row's values, and each result set's connection is handed
                    // back in its finally block whether or not the read succeeded.
                    rs = CERDBManager.getInstance().read("SELECT registrationstatus,authorizationstatus FROM slminfo si ");
                    if (rs == null) {
                        _tracer.error("Error in reading SLMINFO from Database");
                    }

                    while (rs.next()) {

                        authStatus = rs.getString("authorizationstatus");
                        // Matching is case-sensitive and the split is on the lowercase "on".
                        // "AUTHORIZED - RESERVED on X" becomes "AUTHORIZED - RESERVED " and then,
                        // trimmed, "AUTHORIZED - RESERVED". A value containing "NOT AUTHORIZED -
                        // RESERVED" also contains the first phrase, so the first branch handles it
                        // the same way.
                        if (authStatus.contains("AUTHORIZED - RESERVED")) {
                            String[] array = authStatus.split("on");
                            authStatus = array[0].trim();
                        }
                        else if (authStatus.contains("NOT AUTHORIZED - RESERVED")) {
                            String[] array = authStatus.split("on");
                            authStatus = array[0].trim();
                        }
                        else {
                            // Any other value is cut at its first "(": "ABC (xyz)" becomes "ABC",
                            // and a value without "(" is only trimmed.
                            String[] array = authStatus.split("\\(");
                            authStatus = array[0].trim();
                        }

                        // The registration status is taken as stored, with no trimming.
                        regStatus = rs.getString("registrationstatus");

                    }
                } catch (Exception e) {
                    _tracer.error("An Exception occured while reading data from SLM Info table:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    //release connection
                    releaseSlmConnection(rs);
                }


                String transporttype = null;
                ResultSet rs1 = null;
                try {
                    // The transport type comes from slmserver, the same table the deployment mode
                    // is read from in handle().
                    rs1 = CERDBManager.getInstance().read("SELECT transporttype FROM slmserver ");
                    if (rs1 == null) {
                        _tracer.error("Error in reading SLMINFO from Database");
                    }
                    while (rs1.next()) {
                        transporttype = rs1.getString("transporttype");
                    }
                } catch (Exception e) {
                    _tracer.error("An Exception occured while reading data from SLM Server table:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // release connection
                    releaseSlmConnection(rs1);
                }

                String slrStatus = null;
                ResultSet rs2 = null;
                try {
                    // The SLR status is read from slmstatus and stays null when the table is empty
                    // or the read fails.
                    rs2 = CERDBManager.getInstance().read("SELECT slrstatus FROM slmstatus ");
                    if (rs2 == null) {
                        _tracer.error("Error in reading SLMINFO from Database");
                    }

                    while (rs2.next()) {
                        slrStatus = rs2.getString("slrstatus");
                    }

                } catch (Exception e) {
                    _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // release connection
                    releaseSlmConnection(rs2);
                }


                // graceCounter and evalPeriod default to 0 when slminfo has no rows or the read
                // fails, so the page then shows 0 rather than nothing.
                long graceCounter = 0;
                int evalPeriod = 0;
                ResultSet rs3 = null;
                try {
                    rs3 = CERDBManager.getInstance().read("SELECT gracecounter,daysleft FROM slminfo ");
                    if (rs3 == null) {
                        _tracer.error("Error in reading SLMINFO from Database");
                    }
                    while (rs3.next()) {

                        graceCounter = rs3.getLong("gracecounter");
                        evalPeriod = rs3.getInt("daysleft");
                    }
                } catch (Exception e) {
                    _tracer.error("An Exception occured while reading data from SLM Server table:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // release connection
                    releaseSlmConnection(rs3);
                }

                // noDays stays -1 when the model has no license information. evalleft and
                // noofdaysforexpiry are set only for a count of 0 or more, so 0 days still shows
                // as an evaluation with zero days left.
                E911LicenseInfo licInfo = E911AdminModel.getLicenseInfo(session);
                int noDays = -1;

                _tracer.debug("licInfovalue" + licInfo);
                if (licInfo != null) {

                    noDays = licInfo.getNumDaysBeforeLicenseExipry();
                }

                if (noDays >= 0) {
                    context.put("evalleft", "yes");
                    context.put("noofdaysforexpiry", "" + noDays);
                }


                _tracer.info("SLM registration status is :" + regStatus);
                context.put("regStatus", regStatus);
                _tracer.info("SLM transportype is ", transporttype);
                context.put("transporttype", transporttype);
                _tracer.info("SLR status is : " + slrStatus);
                context.put("slrStatus", slrStatus);
                _tracer.info("Grace period remaining :" + graceCounter);
                context.put("graceCounter", graceCounter);
                _tracer.info("Evalution period remaining:" + evalPeriod);
                context.put("evalPeriod", evalPeriod);

                // An already logged-in session still gets the SSO close-browser page instead of
                // the about page when that case applies.
                String tempName = handleSSOError(context, req, res, session);
                if (tempName != null) {
                    return tempName;
                }
                return "e911about.wm";
            }
            else {
                _tracer.info("user logging in for the first time");
                // removeSession must run before invalidate, because it reads the session id to
                // clear the shared tables, and the servlet API does not allow reading attributes
                // of an invalidated session.
                removeSession(session);
                session.invalidate();
                // The invalidated session object is passed on to the login view.
                return E911HandleLogin.view(context, req, res, session);
            }
        }


        _tracer.info("formname is not null. session is " + session.getId());
        // From here on the session is live and listed in _loginTable. A missing permission table
        // is treated as a timed-out session.
        Hashtable permTable = (Hashtable) session.getAttribute("permission");
        _tracer.info("permission: " + permTable);
        if (permTable == null) {
            // If part is invalid session - means user is not active for more than 30 mins - session timeout
            removeSession(session);
            session.invalidate();
            _tracer.debug("Session timeout when user is not active more than 30 mins/Permission");
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","CER Administration",
                    "Session timed out. Logged out of CER "+"Administration webpages",
                    "UserLogout",
                    6,
                    "Success");

            // Without a principal, or on the recovery servlet, the plain invalid-session message
            // is shown. With SSO status 2 and a platform principal the user is told to close the
            // browser; any other principal gets the invalid-session message as well.
            if (req.getUserPrincipal() == null || "Recovery".equalsIgnoreCase(parameter1.trim())) {
                return E911HandleUtil.handleLoginError(context, req, res, session,
                        "Invalid Session. Please Login Again");
            }
            int ssostatus = E911LoginHelper.getInstance(). getSSOStatus(req);
            String principalObj = req.getUserPrincipal().toString();
            boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
            if (ssostatus == 2 && platformPrincipalObj) {
                return E911HandleUtil.handleLoginError(context, req, res, session,
                  "The Browser must be closed in order to exit current application and complete logout process");
            }
            return E911HandleUtil.handleLoginError(context, req, res, session,
                    "Invalid Session. Please Login Again");
        }


        _tracer.info("formName is :" + formName);
        // Both lookup structures are rebuilt on every request. noPermList is consulted first, so a
        // name on that list skips the map check entirely and relies on whatever test its own
        // branch makes.
        HashMap Permtablecheck = setPermTableHm();
        ArrayList noPermList = setNoPermList();

        if (noPermList.contains(formName)) {
            _tracer.debug("No need of checking permission for the formname :" + formName);
        }
        else {
            if (formName != null) {
                _tracer.debug("Formname Value : " + formName);
                // Form names absent from the map pass this check with no permission test. For a
                // mapped name, the session's entry must equal ENABLE ignoring case. Example:
                // formName "ports" maps to swport, so a table holding swport=DISABLE returns the
                // error page before the dispatch chain is reached.
                String check = (String) Permtablecheck.get(formName);
                _tracer.debug("Getting the permission for the forname" + check);
                if (check != null) {
                    String check2 = (String) permTable.get(check);
                    _tracer.debug("Permissions from permTable :" + check2);
                    // If user does not have permission for a page. This is the last check for permission which
                    // is done while accessing the page
                    if (check2 == null || !check2.equalsIgnoreCase("ENABLE")) {
                        _tracer.debug("User does not have access to this page");
                        // This is the only place that returns the no-access error; the branch
                        // conditions below only decide which branch is entered.
                        context.put("errmessage", "User has no access to the resource");
                        return "E911error.wm";
                    }
                }
            }

        }


        // The dispatch below is one ordered if-else chain: the first branch whose condition holds
        // decides the page. A branch that is entered but whose inner tests all fail falls out of
        // the whole chain to the logout and timeout steps at the end of this method.
        if (formName.equals("selectivemailalert") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("mailalert"))) {
            // Opening a page's top-level entry is audited at level 6 with outcome Success.
            // Sub-requests of the same page, such as searches, lists and uploads, are dispatched
            // without an audit entry.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'Mail Alert Configurations'",
                    "UserAccess",
                    6,
                    "Success");
            _tracer.info("inside selectiveemailalert");
            return (E911HandleSelectiveMailAlertConfig.handle(context, req, res,
                    session));
        }
        else if (formName.equals("serversearch") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("addsubscriber"))) {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'Add subscriber'",
                    "UserAccess",
                    6,
                    "Success");
            _tracer.info("inside adminservlet inside add subscriber:" + (String) permTable.get("addsubscriber"));
            // The addsubscriber value is logged before the handler runs and the branch has already
            // required it to be ENABLE.
            return (CERHandleServerSearch.handle(context, req, res, session));
        }

        else if (formName.equals("redirectpassupd")) {

            // The password update redirect shows the password change page with the warmsg_pwd_upd
            // info key and the dictionary word list. It falls back to an empty string when the
            // list cannot be read.
            String info = "warmsg_pwd_upd";
            context.put("info", info);

            try {
                List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"),StandardCharsets.UTF_8);
                context.put("ListOfDictionaryWords", listOfWords);
            }
            catch (IOException ie) {
                context.put("ListOfDictionaryWords", "");
                _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
            }
            return "e911PasswordChange.wm";


        }

        else if (formName.equals("passwordupdate")) {
            // The credential policy handler is told the request comes from the Administrator page.
            String page = "Administrator";
            return (CERHandleCredPolicy.handle(context, req, res, session, page));

        }

        // deploymentMode defaults to the empty string rather than null, so the HCS comparisons in
        // the license branches never meet null. A failed read leaves it empty and those branches
        // are served normally.
        String deploymentMode = "";

        try {
            // Unlike the other reads, the connection release sits in an inner finally and the
            // outer catch logs the failure, so an exception from the query itself skips the inner
            // try and has no result set to release.
            ResultSet rs = CERDBManager.getInstance().read("SELECT deploymentmode FROM slmserver ");
            try {
                if (rs == null) {
                    _tracer.error("Error in reading SLMSERVER data from Database");
                }
                while (rs.next()) {
                    deploymentMode = rs.getString("deploymentmode");
                }
            } finally {
                // release connection
                releaseSlmConnection(rs);
            }

        } catch (Exception e) {
            _tracer.error("An Exception occured while reading data from SLM Server table:" + e.getMessage());
            e.printStackTrace();
        }

        if (formName.equals("server") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("server"))) {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'Server Settings'",
                    "UserAccess",
                    6,
                    "Success");
            // Server settings are reached only with the server permission, checked both by the map
            // and by this condition.
            return (E911HandleServer.handle(context, req, res, session));
        }
        else if (formName.equals("servergroups") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("sgreport"))) {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'Cisco ER Groups In Cluster'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandleServerGroup.handle(context, req, res, session));
        }
        else if ((formName.equals("e911security") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("onsite"))) ||
                (formName.equals("e911security_export")) ||
                (formName.equals("e911security_import")) ||
                (formName.equals("samplesecurityfile"))) {
            // The export, import and sample names sit outside the onsite test in this condition.
            // The permission map, which maps all three to onsite, has already required that
            // permission before this point. The audit entry is written for each of the four names.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'Onsite Alert Settings'",
                    "UserAccess",
                    6,
                    "Success");
            if (formName.equals("e911security")) {
                return (E911HandleSecurity.handle(context, req, res, session));
            }
            else if (formName.equals("e911security_export")) {
                return (E911HandleSecurityExport.handle(context, req, res,
                        session));
            }
            else if (formName.equals("e911security_import")) {
                return (E911HandleSecurityImport.handle(context, req, res,
                        session));
            }
            else
            {
                // samplesecurityfile is the only name left in this branch and returns its template
                // directly.
                return "samplesecurityfile.wm";
            }
        }


        else if (formName.equals("pagerConfig") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("pager"))) {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'Pager Alert Configurations'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandlePagerConfig.handle(context, req, res, session));
        }
        else if (("ENABLE".equalsIgnoreCase((String) permTable.get("callhist")) &&
                (formName.equals("log") || formName.equals("e911log") ||
                        formName.equals("e911callsearch") ||
                        formName.equals("e911calldetails")))) {
            // Only the log entry page is audited; search, submit and detail requests go straight
            // to their handlers.
            if (formName.equals("log")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        " Attempt to access data was successful. User is authorized to access 'Call History'",
                        "UserAccess",
                        6,
                        "Success");
                return (E911HandleCallHistory.handle(context, req, res, session));
            }
            else if (formName.equals("e911log")) {
                return (E911HandleCallSearch.handle(context, req, res, session));
            }
            else if (formName.equals("e911callsearch")) {
                return (E911HandleCallSubmit.handle(context, req, res,
                        session));
            }
            else
            {
                // e911calldetails is the only name left in this branch and goes to the call
                // details handler.
                return (E911HandleCalldetails.handle(context, req, res,
                        session));
            }
        }


        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("intradoerl")) &&
                (formName.equals("intradozonesconfigured") ||
                        formName.equals("intradozoneconfigframe") ||
                        formName.equals("intradozonesearch") ||
                        formName.equals("intradozoneconfig") ||
                        formName.equals("intradoali") ||
                        formName.equals("intradoschedule") ||
                        formName.equals("intradoalidiscrepencieslistform") ||
                        formName.equals("intradoalidiscrepencies") ||
                        formName.equals("intradoalidiscrepencieslist") ||
                        formName.equals("erlsearch") ||
                        formName.equals("erlsconfigured"))) {
            // Every name in this branch needs intradoerl set to ENABLE in the branch condition
            // itself, whether or not it also appears in the permission map.
            if (formName.equals("intradozonesearch")) {
                return (E911HandleIntradoZoneSearchSubmit.handle(context, req,
                        res, session));
            }

            else if (formName.equals("intradozonesconfigured")) {
                return (E911HandleIntradoZonesConfigured.handle(context, req,
                        res, session));
            }
            else if (formName.equals("intradozoneconfigframe")) {
                // _IS_OFFPREMISES_ERL is set to "false" here and to "true" in the off-premises
                // branch. The same search frame handler serves both entry points, and this session
                // attribute is the only difference between them.
                session.setAttribute(_IS_OFFPREMISES_ERL, "false");
                return (E911HandleIntradoZoneSearchFrame.handle(context, req,
                        res, session));
            }

            else if (formName.equals("intradozoneconfig")) {
                return (E911HandleIntradoZoneConfigure.handle(context, req,
                        res, session));
            }
            else if (formName.equals("intradoali")) {
                return (E911HandleIntradoALI.handle(context, req, res,
                        session));
            }
            else if (formName.equals("intradoschedule")) {
                return (CERHandleIntradoSchedule.handle(context, req, res,
                        session));
            }
            else if (formName.equals("intradoalidiscrepencieslistform")) {
                return (CERHandleViewALIDiscrepencies.handle(context, req, res,
                        session));

            }
            else if (formName.equals("intradoalidiscrepencieslist")) {
                return (CERHandleDiscrepenicesList.handle(context, req, res,
                        session));

            }

            else if (formName.equals("intradoalidiscrepencies")) {
                // The discrepancies frame needs no handler and is returned as a template name.
                return ("intradoalidiscrepenciesframe.wm");
            }
            else if (formName.equals("erlsearch")) {
                return CERHandleERLMigrationSearchSubmit.handle(context, req, res,
                        session);
            }
            else if (formName.equals("erlsconfigured")) {
                return CERHandleERLMigrationERLsConfigured.handle(context, req, res,
                        session);
            }
        }
        else if (("ENABLE".equalsIgnoreCase((String) permTable.get("ofperl")) &&
                (formName.equals("offPremiseszoneconfigframe") || formName.equals("offPremisessecondarystatus") ||
                        formName.equals("offpremiseselinsearch") || formName.equals("offpremiseselinlist")))) {

            if (formName.equals("offPremiseszoneconfigframe")) {
                // Setting "true" before the shared frame handler marks the session for
                // off-premises ERLs. The flag stays on the session until another frame entry
                // resets it.
                session.setAttribute(_IS_OFFPREMISES_ERL, "true");
                return (E911HandleIntradoZoneSearchFrame.handle(context, req,
                        res, session));
            }
            else if (formName.equals("offPremisessecondarystatus")) {
                // The off-premises secondary status frame is returned as a template with no
                // handler.
                return ("offpremisessecondarystatusframe.wm");
            }
            else if (formName.equals("offpremiseselinsearch")) {
                return (OffpremisesHandleSecondaryStatusSearch.handle(context, req,
                        res, session));
            }
            else if (formName.equals("offpremiseselinlist")) {
                return (OffpremisesHandleSecondaryStatusList.handle(context, req,
                        res, session));
            }

        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("erlmigration")) &&
                (formName.equals("erlmigrationparamsconfig") || formName.equals("erlmigrationframe"))) {

            // Saving the migration parameters is not audited; only opening the migration frame is.
            if (formName.equals("erlmigrationparamsconfig")) {
                return (CERHandleERLMigrationConfigParams.handle(context, req,
                        res, session));
            }

            else if (formName.equals("erlmigrationframe")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        " Attempt to access data was successful. User is authorized to access 'ERL Migration Tool'",
                        "UserAccess",
                        6,
                        "Success");
                return (CERHandleERLMigrationSearchFrame.handle(context, req,
                        res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("erl")) &&
                (formName.equals("zonesconfigured") ||
                        formName.equals("zoneconfigframe") ||
                        formName.equals("zonesearch") ||
                        formName.equals("zoneconfig") ||
                        formName.equals("ali") ||
                        formName.equals("import") ||
                        formName.equals("export") ||
                        formName.equals("samplecsv") ||
                        formName.equals("samplexml") ||
                        formName.equals("importUpload") ||
                        formName.equals("exportDownload") ||
                        formName.equals("sampleValidate") ||
                        formName.equals("sampleValidateUpload") ||
                        formName.equals("sample_validate") ||
                        formName.equals("sample_validateDownload")) ||
                formName.equals("allzonessearch") ||
                formName.equals("allzonesconfigured")) {
            // allzonessearch and allzonesconfigured sit outside the erl test in this condition.
            // Both map to erl in the permission table, so they are gated there.
            if (formName.equals("zonesconfigured")) {
                return (E911HandleZonesConfigured.handle(context, req, res,
                        session));
            }
            else if (formName.equals("zoneconfigframe")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        " Attempt to access data was successful. User is authorized to access 'Conventional ERL'",
                        "UserAccess",
                        6,
                        "Success");
                // The conventional ERL frame also resets _IS_OFFPREMISES_ERL to "false", so a
                // session that last opened the off-premises frame switches back.
                session.setAttribute(_IS_OFFPREMISES_ERL, "false");
                return (E911HandleZoneSearchFrame.handle(context, req, res,
                        session));
            }
            else if (formName.equals("zonesearch")) {
                return (E911HandleZoneSearchSubmit.handle(context, req, res,
                        session));
            }
            else if (formName.equals("zoneconfig")) {
                return (E911HandleZoneConfigure.handle(context, req, res,
                        session));
            }
            else if (formName.equals("ali")) {
                return (E911HandleALI.handle(context, req, res, session));
            }
            else if (formName.equals("import")) {
                // erltype is copied from the request into the context unchanged, possibly null,
                // before the import handler runs.
                String erltype = req.getParameter("erltype");
                context.put("erltype", erltype);
                return (E911HandleImport.handle(context, req, res, session));
            }
            else if (formName.equals("export")) {
                // The export path copies erltype in the same way before its handler runs.
                String erltype = req.getParameter("erltype");
                context.put("erltype", erltype);
                return (E911HandleExport.handle(context, req, res, session));
            }
            else if (formName.equals("samplecsv")) {
                // The sample CSV and XML names return fixed templates with no handler.
                return ("samplecsv.wm");
            }
            else if (formName.equals("samplexml")) {
                return ("samplexml.wm");
            }
            else if (formName.equals("importUpload")) {
                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("exportDownload")) {
                return (E911HandleDownload.handle(context, req, res, session));
            }
            else if (formName.equals("sampleValidate") ||
                    formName.equals("sampleValidateUpload")) {
                // The validation upload names share the generic upload handler with importUpload.
                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("sample_validate") ||
                    formName.equals("sample_validateDownload")) {
                // Both sample validation names, the page and its download, go to the sample file
                // download handler.
                return (E911HandleSampleFileDownload.handle(context, req, res,
                        session));
            }
            else if (formName.equals("allzonessearch")) {
                return (CERHandleAllZonesSearchSubmit.handle(context, req, res,
                        session));
            }
            else if (formName.equals("allzonesconfigured")) {
                return (CERHandleAllZonesConfigured.handle(context, req, res,
                        session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("intradoerl")) &&
                (formName.equals("intradoelinsearch") ||
                        formName.equals("intradoelinlist") ||
                        formName.equals("secondarystatus"))) {

            if (formName.equals("intradoelinsearch")) {
                return (CERHandleSecondaryStatusSearch.handle(context, req, res,
                        session));
            }
            else if (formName.equals("intradoelinlist")) {
                return (CERHandleSecondaryStatusList.handle(context, req, res,
                        session));
            }
            else if (formName.equals("secondarystatus")) {
                // secondarystatus returns its frame template with no handler.
                return ("intradosecondarystatusframe.wm");
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("vui")) &&
                (formName.equals("e911VuiSettings") ||
                        formName.equals("e911VuiSettingsUpload") ||
                        formName.equals("vuiCertUpload")) ||
                formName.equals("intradotestconn")) {

            // intradotestconn sits outside the vui test in this condition, so this branch is
            // entered for it on form name alone. The permission map, which maps it to vui, is what
            // requires the permission.
            if (formName.equals("e911VuiSettingsUpload") ||
                    formName.equals("vuiCertUpload")) {
                // Both upload names go to the certificate handler; the settings page itself goes
                // to the settings handler.
                return VUICertHandler.handle(context, req, res, session);
            }
            else if (formName.equals("e911VuiSettings")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        "Attempt to access data was successful. User is authorized to access 'Intrado VUI Settings'",
                        "UserAccess",
                        6,
                        "Success");
                return VUISettingsHandle.handle(context, req, res, session);
            }
            else if (formName.equals("intradotestconn")) {

                return (VUITestConnHandle.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("saml")) &&
                (formName.equals("samlsso"))) {
            // Only samlsso, samlConfirm, samlConfUpload, samlConfPost3 and samlSSODisable test the
            // saml permission in their branch. The other SAML names are on the no-permission list
            // and are served to any logged-in session with a permission table.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'SAML Single Sign On'",
                    "UserAccess",
                    6,
                    "Success");
            _tracer.info("Inside AdminServlet for samlsso");
            return (SamlSsoDetails.handle(context, req, res, session));
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("saml")) &&
                formName.equals("samlConfirm")) {
            _tracer.info("Inside AdminServlet for samlConfirm");
            // samlConfirm is on the no-permission list, so the saml test in this condition is its
            // only permission check.
            return (E911HandleSSOEnable.handle(context, req, res, session));
        }
        else if (formName.equals("samlConf")) {
            _tracer.info("Inside AdminServlet for samlConf");
            return ("samlConf.wm");
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("saml")) &&
                formName.equals("samlConfUpload")) {
            // pageVar is set to empty before the identity provider metadata upload handler runs.
            context.put("pageVar", "empty");
            return (E911HandleIdpUpload.handle(context, req, res, session));
        }

        else if (formName.equals("samlConfPre")) {
            _tracer.info("Inside AdminServlet for samlConfPre");
            // trustMetaFlag is a static field on SamlSsoDetails. Setting it to 1 here, and to 0
            // for samlMultiServer, affects every session that reads it afterwards, not only this
            // one.
            SamlSsoDetails.trustMetaFlag = 1;
            return ("samlConfPre.wm");
        }

        else if (formName.equals("samlConfPost")) {
            _tracer.info("Inside AdminServlet for samlConfPost");
            CERSAMLClusterManager cermana = new CERSAMLClusterManager();
            // The node list is fetched fresh for each samlConfPost request and put into the
            // context as nodelist1.
            List<String> nodelist = cermana.getNodeList();
            // statusMap is read from the session as an earlier step left it. It may be null and is
            // passed to the context as is.
            Map<String, String> connStatusMap = (Map<String, String>) session.getAttribute("statusMap");
            context.put("nodelist1", nodelist);
            context.put("pageVar", "empty");
            context.put("statusMap", connStatusMap);
            return (SamlSsoDetails.handleFixAllServers(context, req, res, session));
        }

        else if (formName.equals("samlConfPost2")) {
            _tracer.info("Inside AdminServlet for samlConfPost2");
            context.put("pageVar", "empty");
            // serverAddress aboutBlank and pageVar empty are set before the pop-up header handler
            // runs.
            context.put("serverAddress", "aboutBlank");
            return (SamlSsoDetails.handlePopUpHeader(context, req, res, session));
        }

        else if (formName.equals("closeRunSSOTest")) {
            _tracer.info("Inside AdminServlet for closeRunSSOTest");
            _tracer.debug("Getting IDP users list to show it on UI");
            // closeRunSSOTest reloads the identity provider user list for the page and always
            // records the SSO test as a failed attempt, at level 3.
            SamlSsoDetails.getIDPUsersList(context, req, res, session);
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to 'Run SSO Test' is Failure",
                    "RunSsoTest",
                    3,
                    "Failure");
            context.put("serverAddress", "aboutBlank");
            context.put("pageVar", "empty");
            return "TestSSOError.wm";
        }

        else if (formName.equals("runestSso")) {
            _tracer.info("Inside AdminServlet for runTestSso");
            // runestSso and testSso both go to the SAML test handler; neither writes an audit
            // entry here.
            return (SamlTestSso.handle(context, req, res, session));
        }

        else if (formName.equals("testSso")) {
            _tracer.info("Inside AdminServlet for testSso");
            return (SamlTestSso.handle(context, req, res, session));
        }
        else if (formName.equals("checkResponse")) {
            _tracer.info("Inside AdminServlet for checkResponse");
            try {
                // checkResponse blocks the request thread for three seconds before the response
                // check. An interrupt only cuts the wait short and is logged at debug level.
                Thread.sleep(3000);
            }
            catch (Exception exp) {
                _tracer.debug("CheckResponse thread exception" + exp);
            }
            return (CheckResponse.handle(context, req, res, session));
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("saml")) &&
                (formName.equals("samlConfPost3") ||
                formName.equals("samlSSODisable"))) {
            _tracer.info("Inside AdminServlet for samlConfPost3");
            // samlConfPost3 and samlSSODisable share the enable handler used by samlConfirm, and
            // both need the saml permission in this condition.
            return (E911HandleSSOEnable.handle(context, req, res, session));
        }
        else if (formName.equals("samlMultiServer")) {
            _tracer.info("Inside AdminServlet for samlMultiServer");
            SamlSsoDetails.trustMetaFlag = 0;
            return ("samlMultiServer.wm");
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("intradoerl")) &&
                (formName.equals("e911IntradoALIDefaultValues"))) {

            // The ALI default values page needs intradoerl, both in the map and in this condition.
            return (ALIDefaultValuesHandle.handle(context, req, res, session));
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("erlaudit")) &&
                (formName.equals("zoneauditresult") ||
                        formName.equals("zoneauditframe") ||
                        formName.equals("zoneauditsearch"))) {
            // In the ERL audit pages only the frame entry writes an audit record; results and
            // searches do not.
            if (formName.equals("zoneauditresult")) {

                return (E911HandleZoneAuditResult.handle(context, req, res,
                        session));
            }
            else if (formName.equals("zoneauditframe")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        " Attempt to access data was successful. User is authorized to access 'ERL Audit Trail'",
                        "UserAccess",
                        6,
                        "Success");
                return (E911HandleZoneAuditFrame.handle(context, req, res,
                        session));
            }
            else if (formName.equals("zoneauditsearch")) {
                return (E911HandleZoneAuditSearch.handle(context, req, res,
                        session));
            }
        }
        else if (formName.equals("aliconverter") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("psaliconv"))) {
            // The PS-ALI converter and export each need their own permission, psaliconv and
            // psaliexp, checked both by the map and in the condition.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'PS-ALI Converter'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandleALIConverter.handle(context, req, res, session));
        }
        else if (formName.equals("aliexport") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("psaliexp"))) {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'Export PS-ALI Records'",
                    "UserAccess",
                    6,
                    "Success");
            return (CERHandlePSALIExport.handle(context, req, res, session));
        }
        else if (formName.equals("discsuccess")) {
            // discsuccess shows the about page with only build, version and the bridge-upgrade
            // flag. Unlike helpabout it reads no license or password status.
            String buildNo;
            buildNo = E911Bootstrap.instance().getBuildNo();
            String version;
            version = E911Bootstrap.instance().getVersion();
            context.put("buildno", buildNo);
            context.put("version", version);
            if (E911AdminModel.IS_BRIDGE_UPGRADED) {
                context.put("isBridgeUgrade", "true");
            }
            return "e911about.wm";
        }
        else if (formName.equals("helpabout") || formName.equals("entrance")) {
            String buildNo;
            buildNo = E911Bootstrap.instance().getBuildNo();
            String version;
            version = E911Bootstrap.instance().getVersion();
            context.put("buildno", buildNo);
            context.put("version", version);
            if (E911AdminModel.IS_BRIDGE_UPGRADED) {
                context.put("isBridgeUgrade", "true");
            }

            // helpabout and entrance repeat the expiry check for local users not passing
            // standardUserCheck, with true as PasswordExpiry's fourth argument where the
            // bare-request path passes false. The result is only logged, and the about page is
            // returned either way.
            String user = (String) session.getAttribute("logged_in_user");
            if (!E911LoginHelper.standardUserCheck(user)) {
                try {
                    // A missing loggedRemoteAuth attribute fails the unboxing to int. That
                    // exception is caught below, so only the warning values are skipped and the
                    // page still renders.
                    int loggedRemote = (Integer) session.getAttribute("loggedRemoteAuth");
                    if (loggedRemote == 0) {
                        AppUserCredentialDetails appUserpwddet = null;
                        try {
                            context.put("warningmessage", false);
                            appUserpwddet = MLADBOperations.getInstance().getApplicationUserPasswordDetails(user);
                            if (HandleAppUserCredentialDetails.PasswordExpiry(context, appUserpwddet.getM_pkid(), session, true, "CER ADMINISTRATION")) {
                                _tracer.debug("password for user:" + user + " got expired");
                            }
                        }
                        catch (E911AdminException ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        // Remote logins take the warning flag and days to expiry from the MLAUtils
                        // fields, as on the bare-request path.
                        context.put("warningmessage", MLAUtils.getInstance().iswarningneeded);
                        context.put("daystoexpiry", MLAUtils.getInstance().daystoexpiry);
                        _tracer.info("remote user already logged in once");
                    }
                }
                catch (Exception ex) {
                    _tracer.error("An Exception occured while setting expiry warning message:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }

            String regStatus = null;
            String authStatus = null;
            int evalPeriod = 0;
            long graceCounter = 0;


            ResultSet rs = null;
            try {
                // This path reads all four slminfo columns in one query, and it also puts
                // authStatus into the context.
                rs = CERDBManager.getInstance().read("SELECT registrationstatus,authorizationstatus,daysleft,gracecounter FROM slminfo si ");
                if (rs == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs.next()) {

                    // The same authorization-status trimming as the bare-request path applies
                    // here: text after a lowercase "on" or before a "(" is dropped.
                    authStatus = rs.getString("authorizationstatus");
                    if (authStatus.contains("AUTHORIZED - RESERVED")) {
                        String[] array = authStatus.split("on");
                        authStatus = array[0].trim();
                    }
                    else if (authStatus.contains("NOT AUTHORIZED - RESERVED")) {
                        String[] array = authStatus.split("on");
                        authStatus = array[0].trim();
                    }
                    else {
                        String[] array = authStatus.split("\\(");
                        authStatus = array[0].trim();
                    }
                    regStatus = rs.getString("registrationstatus");
                    evalPeriod = rs.getInt("daysleft");
                    graceCounter = rs.getLong("gracecounter");
                }
            } catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();
            } finally {
                //release connection
                releaseSlmConnection(rs);
            }


            String transporttype = null;
            ResultSet rs1 = null;
            try {
                // Transport type and SLR status are read the same way as on the bare-request about
                // page, each with its own connection release.
                rs1 = CERDBManager.getInstance().read("SELECT transporttype FROM slmserver ");
                if (rs1 == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }
                while (rs1.next()) {
                    transporttype = rs1.getString("transporttype");
                }
            } catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // release connection
                releaseSlmConnection(rs1);
            }

            String slrStatus = null;
            ResultSet rs2 = null;
            try {
                rs2 = CERDBManager.getInstance().read("SELECT slrstatus FROM slmstatus ");
                if (rs2 == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs2.next()) {
                    slrStatus = rs2.getString("slrstatus");
                }

            } catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // release connection
                releaseSlmConnection(rs2);
            }


            E911LicenseInfo licInfo = E911AdminModel.getLicenseInfo(session);
            // Same day-count rule as the bare-request path: -1 when license information is
            // missing, and evalleft is set for any count of 0 or more.
            int noDays = licInfo == null ? -1 : licInfo.getNumDaysBeforeLicenseExipry();
            if (noDays >= 0) {
                context.put("evalleft", "yes");
                context.put("noofdaysforexpiry", "" + noDays);
            }


            _tracer.info("SLM registration status is :" + regStatus);
            context.put("regStatus", regStatus);
            _tracer.info("SLM authrazation status is :" + authStatus);
            context.put("authStatus", authStatus);
            _tracer.info("SLM transportype is ", transporttype);
            context.put("transporttype", transporttype);
            _tracer.info("SLR status is : " + slrStatus);
            context.put("slrStatus", slrStatus);
            _tracer.info("Grace counter remaining is :" + graceCounter);
            context.put("graceCounter", graceCounter);
            _tracer.info("Evalution period remaining:" + evalPeriod);
            context.put("evalPeriod", evalPeriod);

            // Both about paths end on e911about.wm; this one has also put authStatus into the
            // context.
            return "e911about.wm";
        }

        else if (formName.equals("searchdoc")) {
            // searchdoc and the three results pages below are on the no-permission list, so any
            // session that got this far reaches them.
            return "searchdoc.wm";
        }
        else if (formName.equals("losresults")) {

            return (IntradoHandleLOSResults.handle(context, req, res, session));

        }
        else if (formName.equals("tnupdateresults")) {

            return (IntradoHandleTnUpdateResults.handle(context, req, res, session));

        }

        else if (formName.equals("secondarystatussresults")) {

            return (IntradoHandleSecondaryStatusResults.handle(context, req, res, session));

        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "unlocated")) && (formName.equals("unlocatedphonesearch") ||
                formName.equals("unlocatedphonelist") ||
                formName.equals("unlocatedphone") ||
                formName.equals("unlocatedphone_file") ||
                formName.equals("unlocatedphone_fileDownload"))) {
            // Only the unlocated phone frame entry is audited; search, list, file and download
            // requests are not.
            if (formName.equals("unlocatedphonesearch")) {

                return (CERHandleUnlocatedPhoneSearch.handle(context, req, res,
                        session));
            }
            else if (formName.equals("unlocatedphonelist")) {

                return (CERHandleUnlocatedPhoneList.handle(context, req, res,
                        session));
            }
            else if (formName.equals("unlocatedphone")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Unlocated Phones'",
                        "UserAccess",
                        6,
                        "Success");

                // The license list is read fresh for each frame entry. One element sets
                // currentlicensestatus, two elements also set gracedays from the second, and an
                // empty list sets neither; a longer list is treated like a one-element list.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }
                return "CERUnlocatedphonesearchframe.wm";
            }
            else if (formName.equals("unlocatedphone_file")) {

                // The file page and its download go to the shared file and download handlers,
                // which other pages in this chain also use.
                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("unlocatedphone_fileDownload")) {

                return (E911HandleDownload.handle(context, req, res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "swport")) && (formName.equals("ports") ||
                formName.equals("portsearch") ||
                formName.equals("portlist") ||
                formName.equals("portconfig") ||
                formName.equals("portlistview") ||
                formName.equals("sampleport") ||
                formName.equals("swport_file") ||
                formName.equals("swport_fileUpload") ||
                formName.equals("swport_fileDownload"))) {
            // Only the switch port frame entry is audited.
            if (formName.equals("ports")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Switch Port'",
                        "UserAccess",
                        6,
                        "Success");

                // The port frame reads the license list with the same one-or-two element rule as
                // the unlocated phone frame.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }
                return "E911portframe.wm";
            }

            else if (formName.equals("portsearch")) {

                return (E911HandlePortSearch.handle(context, req, res,
                        session));
            }
            else if (formName.equals("portlist")) {

                return (E911HandlePortList.handle(context, req, res, session));
            }
            else if (formName.equals("portconfig")) {

                return (E911HandlePort.handle(context, req, res, session));
            }

            else if (formName.equals("portlistview")) {

                return (E911HandlePortListView.handle(context, req, res,
                        session));
            }

            else if (formName.equals("sampleport")) {
                // sampleport returns its sample template with no handler.
                return "E911SamplePort.wm";
            }
            else if (formName.equals("swport_file")) {

                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("swport_fileUpload")) {

                // Switch port uploads share the generic upload handler with the other upload
                // names.
                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("swport_fileDownload")) {

                return (E911HandleDownload.handle(context, req, res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("accesspoint")) && (formName.equals("accesspoints") ||
                formName.equals("accessptphones") ||
                formName.equals("accesspointlist") ||
                formName.equals("accesspointsearch") ||
                formName.equals("accesspoint_file") ||
                formName.equals("accesspoint_fileDownload"))) {
            _tracer.info("inside accesspoint search handlers");
            // Only the access point frame entry is audited.
            if (formName.equals("accesspoints")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Access Points'",
                        "UserAccess",
                        6,
                        "Success");
                // The access point frame also puts the SLR status into the context, read the same
                // way as on the about page and released in the finally block.
                String slrStatus = null;
                ResultSet rs2 = null;
                try {
                    rs2 = CERDBManager.getInstance().read("SELECT slrstatus FROM slmstatus ");
                    if (rs2 == null) {
                        _tracer.error("Error in reading SLMINFO from Database");
                    }

                    while (rs2.next()) {
                        slrStatus = rs2.getString("slrstatus");
                    }

                } catch (Exception e) {
                    _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // release connection
                    releaseSlmConnection(rs2);
                }

                _tracer.info("SLR status in port frame:" + slrStatus);
                context.put("slrStatus", slrStatus);

                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                // After the SLR status the license list is applied with the same one-or-two
                // element rule.
                List<String> slmList = flex.valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }
                return "ceraccesspointsearchframe.wm";
            }

            else if (formName.equals("accesspointsearch")) {

                return (CERHandleAcesspointSearch.handle(context, req, res,
                        session));
            }
            else if (formName.equals("accesspointlist")) {

                return (CERHandleAccessPointList.handle(context, req, res,
                        session));
            }
            else if (formName.equals("accessptphones")) {

                // Phones under an access point have their own handler; file and download reuse the
                // shared handlers.
                return CERHandleAccesspointPhones.handle(context, req, res,
                        session);
            }

            else if (formName.equals("accesspoint_file")) {

                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("accesspoint_fileDownload")) {

                return (E911HandleDownload.handle(context, req, res, session));
            }
        }

        else if ((formName.equals("snmp") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("devsnmp"))) ||
                (formName.equals("snmpv2_export")) ||
                (formName.equals("snmpv2_import")) ||
                (formName.equals("samplesnmpv2file"))) {
            // snmpv2_export, snmpv2_import and samplesnmpv2file enter this branch on form name
            // alone. Each maps to devsnmp, so the permission map has already required that
            // permission. The audit entry is written for all four names.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration", " Attempt to access data was successful. User is authorized to access 'SNMPv2 Settings'",
                    "UserAccess",
                    6,
                    "Success");
            if (formName.equals("snmp")) {
                return (E911HandleSnmp.handle(context, req, res, session));
            }
            else if (formName.equals("snmpv2_export")) {
                return (E911HandleSnmpExport.handle(context, req, res, session));
            }
            else if (formName.equals("snmpv2_import")) {
                return (E911HandleSnmpImport.handle(context, req, res, session));
            }
            else
            {
                return "samplesnmpv2file.wm";
            }

        }
        else if ((formName.equals("snmpv3") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("devsnmp"))) ||
                (formName.equals("snmpv3_import")) ||
                (formName.equals("samplesnmpv3file"))) {
            // snmpv3_import shares the SNMP import handler with snmpv2_import; no SNMPv3 export
            // name is routed here.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration", " Attempt to access data was successful. User is authorized to access 'SNMPv3 Settings'",
                    "UserAccess",
                    6,
                    "Success");
            if (formName.equals("snmpv3")) {
                return (E911HandleSnmpV3.handle(context, req, res, session));
            }
            else if (formName.equals("snmpv3_import")) {
                return (E911HandleSnmpImport.handle(context, req, res, session));
            }
            else
            {
                return "samplesnmpv3file.wm";
            }

        }

        else if (formName.equals("schedule") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("schdl"))) {
            // The schedule page needs schdl, both in the map and in this condition.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    " Attempt to access data was successful. User is authorized to access 'Schedule'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandleSchedule.handle(context, req, res, session));
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "switch")) &&
                (formName.equals("seedlist") || formName.equals("seedframe") ||
                        formName.equals("head") || formName.equals("tail") ||
                        formName.equals("seed") ||
                        formName.equals("sampleseed") ||
                        formName.equals("switch_file") ||
                        formName.equals("switch_fileUpload") ||
                        formName.equals("switch_fileDownload"))) {
            // seedlist, head and tail all need the switch permission in this condition, although
            // head and tail have already been through the entry check near the top of the method.
            if (formName.equals("seedlist")) {
                return (E911HandleSeedList.handle(context, req, res, session));
            }
            else if (formName.equals("seedframe")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'LAN Switch Details'",
                        "UserAccess",
                        6,
                        "Success");
                // Each engine value is stored on the session only when present. Data is refreshed
                // when either value is missing, or when both equal Default_DE ignoring case. Any
                // other pair, such as engineid X with enginename Default_DE, returns the invalid
                // request page.
                String engineName = req.getParameter("enginename");
                String engineID = req.getParameter("engineid");
                if (engineName != null) {
                    session.setAttribute("enginename", engineName);
                }
                if (engineID != null) {
                    session.setAttribute("engineid", engineID);
                }
                try {
                    if (engineID == null || engineName == null) {
                        E911AdminModel.refreshSwitchData();
                    }
                    else if (engineID.equalsIgnoreCase("Default_DE") &&
                            engineName.equalsIgnoreCase("Default_DE")) {
                        E911AdminModel.refreshSwitchData();
                    }
                    else {
                        _tracer.error("Invalid parameter engineID or engineName");
                        context.put("errmessage", "Invalid Request");
                        return "E911error.wm";
                    }
                }
                catch (E911AdminException ex) {
                    // A refresh failure gives the database error page instead of the seed frame.
                    _tracer.error(_tracer.getStackTrace(ex));
                    context.put("errmessage", "Failed to Contact Database.");
                    return "E911error.wm";
                }
                // A missing seedname becomes the empty string. An actionName of view additionally
                // sets smode to old, and action is always copied to the context.
                String seedName = req.getParameter("seedname");
                if (seedName == null) {
                    seedName = "";
                }
                String actionName = E911HandleUtil.getActionName(req);
                context.put("sname", seedName);

                if (actionName.equals("view")) {
                    context.put("smode", "old");
                }
                context.put("action", actionName);

                // The seed frame applies the license list with the same one-or-two element rule as
                // the other frame entries.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }


                return ("E911SeedFrame.wm");
            }
            else if (formName.equals("head")) {
                // head copies the engine values that seedframe saved on the session. They may be
                // null if seedframe has not run in this session.
                context.put("enginename", session.getAttribute("enginename"));
                context.put("engineid", session.getAttribute("engineid"));
                // user_license_exhausted wraps the model's static flag as it is at this moment.
                context.put("user_license_exhausted",
                        new Boolean(E911AdminModel._isUserLicenseExhausted));
                return ("E911SeedHead.wm");
            }
            else if (formName.equals("tail")) {
                // tail and sampleseed return fixed templates with no handler.
                return ("E911SeedTail.wm");
            }
            else if (formName.equals("seed")) {

                return (E911HandleSeed.handle(context, req, res, session));
            }
            else if (formName.equals("sampleseed")) {
                return "E911SampleSeed.wm";
            }
            else if (formName.equals("switch_file")) {

                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("switch_fileUpload")) {

                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("switch_fileDownload")) {
                return (E911HandleDownload.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "manual")) &&
                (formName.equals("analogsearch") || formName.equals("analoglist") ||
                        formName.equals("analog") || formName.equals("analogentry") ||
                        formName.equals("samplemanual") || formName.equals("manual_file") ||
                        formName.equals("manual_fileUpload") || formName.equals("manual_fileDownload"))) {
            // Manually configured phone search, list and entry each have their own handler; only
            // the frame entry is audited.
            if (formName.equals("analogsearch")) {
                return (CERHandleAnalogSearch.handle(context, req, res,
                        session));
            }

            else if (formName.equals("analoglist")) {
                return (CERHandleAnalogList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("analog")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Manually Configured Phones'",
                        "UserAccess",
                        6,
                        "Success");

                // The analog frame applies the license list with the same one-or-two element rule.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }
                return ("CERAnalogSearchFrame.wm");
            }

            else if (formName.equals("analogentry")) {

                return (CERHandleAnalog.handle(context, req, res, session));
            }

            else if (formName.equals("samplemanual")) {
                // samplemanual returns its sample template; the file names reuse the shared
                // handlers.
                return "E911SampleManualPhone.wm";
            }
            else if (formName.equals("manual_file")) {

                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("manual_fileUpload")) {

                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("manual_fileDownload")) {

                return (E911HandleDownload.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("synth")) &&
                (formName.equals("vhmphonesearch") ||
                        formName.equals("vhmphonelist") ||
                        formName.equals("vhmphone") ||
                        formName.equals("vhmphoneentry"))) {
            // Synthetic phone search, list and entry each have their own handler, and all need the
            // synth permission.
            if (formName.equals("vhmphonesearch")) {
                return (CERHandleVHMPhoneSearch.handle(context, req, res,
                        session));
            }

            else if (formName.equals("vhmphonelist")) {
                return (CERHandleVHMPhoneList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("vhmphone")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Synthetic Phones'",
                        "UserAccess",
                        6,
                        "Success");

                // The synthetic phone frame applies the same license list rule before returning
                // its frame template.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }


                return ("cervhmphonesearchframe.wm");
            }

            else if (formName.equals("vhmphoneentry")) {

                return (CERHandleVHMPhone.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("user")) &&
                (formName.equals("usersearch") || formName.equals("userlist") ||
                        formName.equals("user") || formName.equals("userentry")
                        || formName.equals("usermigration")
                        || formName.equals("usermigrationToIdP"))) {
            // Both migration names go to the same migration handler; only the user frame entry is
            // audited.
            if (formName.equals("usersearch")) {
                return (CERHandleUserSearch.handle(context, req, res, session));
            }

            else if (formName.equals("userlist")) {
                return (CERHandleUserList.handle(context, req, res, session));
            }

            else if (formName.equals("user")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'User'",
                        "UserAccess",
                        6,
                        "Success");
                return "cerusersearchframe.wm";
            }
            else if (formName.equals("userentry")) {
                return (CERHandleUser.handle(context, req, res, session));
            }
            else if (formName.equals("usermigration")) {
                return (CERHandleUserMigration.handle(context, req, res,
                        session));
            }
            else if (formName.equals("usermigrationToIdP")) {
                return (CERHandleUserMigration.handle(context, req, res,
                        session));
            }

        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("usergrp")) &&
                (formName.equals("usergroupsearch") || formName.equals("usergrouplist") ||
                        formName.equals("usergroup") || formName.equals("usergroupadduser") ||
                        formName.equals("usergroupadduserlist") || formName.equals("usergroupaddusersearch") ||
                        formName.equals("usergroupaddrolelist") ||
                        formName.equals("usergroupaddrolesearch") ||
                        formName.equals("usergroupaddrole") ||
                        formName.equals("usergroupentry"))) {

            // The add-user and add-role frame entries return templates directly. Only the user
            // group frame entry is audited.
            if (formName.equals("usergroupsearch")) {
                return (CERHandleUserGroupSearch.handle(context, req, res,
                        session));
            }
            else if (formName.equals("usergroupaddusersearch")) {
                _tracer.debug("going to add user search");
                return (CERHandleUserGroupAddUserSearch.handle(context, req,
                        res, session));
            }
            else if (formName.equals("usergroupadduserlist")) {
                _tracer.debug("going to usergroupadduserlist");
                return (CERHandleUserGroupAddUserList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("usergrouplist")) {
                return (CERHandleUserGroupList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("usergroup")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'User Group'",
                        "UserAccess",
                        6,
                        "Success");
                return "cerusergroupsearchframe.wm";
            }
            else if (formName.equals("usergroupadduser")) {
                return "cerusergroupadduserframe.wm";
            }

            else if (formName.equals("usergroupaddrole")) {
                return "cerusergroupaddroleframe.wm";
            }

            else if (formName.equals("usergroupaddrolesearch")) {
                _tracer.debug("going to add role search");
                return (CERHandleUserGroupAddRoleSearch.handle(context, req,
                        res, session));
            }

            else if (formName.equals("usergroupaddrolelist")) {
                _tracer.debug("going to usergroupaddrolelist");
                return (CERHandleUserGroupAddRoleList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("usergroupentry")) {

                return (CERHandleUserGroup.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("role")) &&
                (formName.equals("rolesearch") || formName.equals("rolelist") ||
                        formName.equals("role") || formName.equals("roleentry"))) {
            // Role search, list and entry go to their handlers, and the role frame entry is
            // audited before its template is returned.
            if (formName.equals("rolesearch")) {
                return (CERHandleRoleSearch.handle(context, req, res, session));
            }

            else if (formName.equals("rolelist")) {
                return (CERHandleRoleList.handle(context, req, res, session));
            }

            else if (formName.equals("role")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Role'",
                        "UserAccess",
                        6,
                        "Success");
                return "cerrolesearchframe.wm";
            }

            else if (formName.equals("roleentry")) {
                return (CERHandleRole.handle(context, req, res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("usersetting")) &&
                (formName.equals("credPolicy") ||
                        (formName.equals("EnhancedSecurityMode")))) {
            _tracer.debug("About to enter the if loop");
            // Both names go to the same credential handler and differ only in the audit text
            // written.
            if (formName.equals("credPolicy")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Credential Policy'",
                        "UserAccess",
                        6,
                        "Success");
                return (UserCredential.
                        handle(context, req, res, session));
            }

            else if (formName.equals("EnhancedSecurityMode")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'EnhancedSecurityMode Credential Policy'",
                        "UserAccess",
                        6,
                        "Success");
                return (UserCredential.handle(context, req, res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("subnet")) &&
                (formName.equals("ipsubnetsearch") || formName.equals("ipsubnetlist") ||
                        formName.equals("ipsubnet") || formName.equals("ipsubnetentry") ||
                        formName.equals("ipsubnetphones") || formName.equals("ipsubnet_file") ||
                        formName.equals("samplesubnet") || formName.equals("ipsubnet_fileUpload") ||
                        formName.equals("ipsubnet_fileDownload") || formName.equals("ipv6subnet"))) {
            // Subnet sub-requests go to their handlers without auditing; ipsubnet and ipv6subnet
            // are the two frame entries.
            if (formName.equals("ipsubnetsearch")) {
                return (CERHandleIPSubnetSearch.handle(context, req, res,
                        session));
            }

            else if (formName.equals("ipsubnetlist")) {
                return (CERHandleIPSubnetList.handle(context, req, res,
                        session));
            }

            else if (formName.equals("ipsubnet") || formName.equals("ipv6subnet")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'IP Subnets'",
                        "UserAccess",
                        6,
                        "Success");

                // isipv6 is kept on the session as "true" for the ipv6subnet entry and "false" for
                // ipsubnet. It stays until the next frame entry changes it.
                session.setAttribute("isipv6", formName.equals("ipv6subnet") ? "true" : "false");

                // The subnet frame applies the same license list rule before returning its frame
                // template.
                E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
                List<String> slmList = flex.
                valueFromElmlicenseDb();
                if (!slmList.isEmpty()) {
                    if (slmList.size() == 2) {
                        context.put("currentlicensestatus", slmList.get(0));
                        context.put("gracedays", slmList.get(1));
                    }
                    else {
                        context.put("currentlicensestatus", slmList.get(0));
                    }
                }

                return ("ceripsubnetsearchframe.wm");
            }

            else if (formName.equals("ipsubnetentry")) {
                return (CERHandleIPSubnet.handle(context, req, res, session));
            }

            else if (formName.equals("ipsubnetphones")) {
                return (CERHandleIPSubnetPhones.handle(context, req, res,
                        session));
            }

            else if (formName.equals("ipsubnet_file")) {
                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("samplesubnet")) {
                return "E911SampleSubnet.wm";
            }
            else if (formName.equals("ipsubnet_fileUpload")) {
                return (E911HandleUpload.handle(context, req, res, session));
            }
            else if (formName.equals("ipsubnet_fileDownload")) {
                return (E911HandleDownload.handle(context, req, res, session));

            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "erldbg")) &&
                (formName.equals("erltoolsearch") || formName.equals("erltoollist") ||
                        formName.equals("erltool") || formName.equals("erltool_file") ||
                        formName.equals("erltool_fileDownload"))) {
            // ERL debug tool search and list have handlers; the tool frame is audited and returned
            // as a template.
            if (formName.equals("erltoolsearch")) {
                return (CERHandleERLToolSearch.handle(context, req, res,
                        session));
            }

            else if (formName.equals("erltoollist")) {
                return (CERHandleERLToolList.handle(context, req, res, session));
            }

            else if (formName.equals("erltool")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'ERL Debug Tool'",
                        "UserAccess",
                        6,
                        "Success");
                return ("cererltoolsearchframe.wm");
            }

            else if (formName.equals("erltool_file")) {
                return (E911HandleFile.handle(context, req, res, session));
            }
            else if (formName.equals("erltool_fileDownload")) {
                return (E911HandleDownload.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "alifmt")) &&
                (formName.equals("aft") || formName.equals("afttool") ||
                        formName.equals("SBC-Ameritech") ||
                        formName.equals("Bell-Canada") ||
                        formName.equals("SBC-PacBell") ||
                        formName.equals("SBC-Southwestern-Bell") ||
                        formName.equals("Verizon") ||
                        formName.equals("Qwest"))) {
            // Each of the seven tool names, the generic afttool and the six named formats, is
            // stored in the afttoolSelected request attribute and audited with that name appended
            // before the shared tool handler runs.
            if (formName.equals("afttool") || formName.equals("SBC-Ameritech") ||
                    formName.equals("Bell-Canada") ||
                    formName.equals("SBC-PacBell") ||
                    formName.equals("SBC-Southwestern-Bell") ||
                    formName.equals("Verizon") ||
                    formName.equals("Qwest")) {
                req.setAttribute("afttoolSelected", formName);
                String auditMsg = ("");
                auditMsg = ("Attempt to access data was successful. User is authorized to access 'ALI Formatting Tool -" + formName + "'");
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", auditMsg,
                        "UserAccess",
                        6,
                        "Success");
                return (CERHandleAFTTool.handle(context, req, res, session));
            }

            else if (formName.equals("aft")) {
                // aft goes to its own handler, without the afttoolSelected attribute or an audit
                // entry.
                return (CERHandleAFT.handle(context, req, res, session));
            }
        }

        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "filemgmt")) &&
                (formName.equals("fileManager"))) {
            // File management and purge each need their own permission, and both are audited
            // before their handler runs.
            if (formName.equals("fileManager")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'File Management Utility'",
                        "UserAccess",
                        6,
                        "Success");
                return (E911FileManager.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get(
                "purge")) &&
                (formName.equals("purge"))) {
            if (formName.equals("purge")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Purge Utility'",
                        "UserAccess",
                        6,
                        "Success");
                return (E911HandlePurge.handle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("ccm")) && (formName.equals("cluster") ||
                formName.equals("ccmlist") ||
                formName.equals("testaxl") ||
                formName.equals("remoteuserinfo"))) {
            // In the cluster branch only the cluster page is audited.
            if (formName.equals("cluster")) {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration", " Attempt to access data was successful. User is authorized to access 'Cisco Unified Communications Manager'",
                        "UserAccess",
                        6,
                        "Success");
                return (E911HandleCluster.handle(context, req, res, session));
            }

            else if (formName.equals("ccmlist")) {
                // A missing selectedcluster becomes the empty string and is stored on the session
                // before the model loads the list for it.
                String cluster = req.getParameter("selectedcluster");
                if (cluster == null) {
                    cluster = "";
                }
                session.setAttribute("selectedcluster", cluster);
                E911AdminModel.loadCCMList(session);
                // The model loads the list and the version link into session attributes, which are
                // then copied into the context. A missing portCCM becomes the empty string.
                Vector data = (Vector) (session.getAttribute("ccmlist"));
                E911AdminModel.loadCCMVersionLink(session);
                context.put("link", (String) session.getAttribute("ccmlink"));
                context.put("ccmlist", data);
                String portCCM = (String) session.getAttribute("portCCM");
                if (portCCM == null) {
                    portCCM = "";
                }
                context.put("port", portCCM);
                return "E911CCMList.wm";
            }

            else if (formName.equals("testaxl")) {

                return (E911TestAXLHandle.handle(context, req, res, session));
            }
            else if (formName.equals("remoteuserinfo")) {

                return (Remoteuserlist.handle(context, req, res, session));
            }
        }
        else if (formName.equals("forcediscovery") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("disc"))) {
            String actionName = E911HandleUtil.getActionName(req);
            String stat = "";
            String state = "init";
            // Discovery runs only when the action is discover; otherwise the page opens in its
            // init state with an empty status. After discovery the status comes from the session's
            // opstatus, which was reset to a space earlier in this request.
            if (actionName != null && actionName.equals("discover")) {
                E911AdminModel.forceDiscovery(session);
                stat = (String) session.getAttribute("opstatus");
                state = "result";
            }
            context.put("op-status", stat);
            context.put("screenstate", state);
            // The forced discovery access is audited whether or not discovery actually ran.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'Run Switch-Port & Phone Update'",
                    "UserAccess",
                    6,
                    "Success");
            return "E911Force.wm";
        }

        else if ((formName.equals("inhouse") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("onsite"))))
        {
            // The in-house page needs onsite, the same permission as the security pages, and
            // writes no audit entry.
            return (E911HandleInhouse.handle(context, req, res, session));
        }
        else if ((formName.equals("telephony") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("tel"))))
        {
            // Telephony and group settings each need their own permission and are audited before
            // their handler runs.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Attempt to access data was successful. User is authorized to access 'Telephony Settings'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandleJTAPI.handle(context, req, res, session));
        }
        else if ((formName.equals("servergroupconfig") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("sg"))))
        {
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration", " Attempt to access data was successful. User is authorized to access 'Cisco ER Group Settings'",
                    "UserAccess",
                    6,
                    "Success");
            return (E911HandleServerGroupConfig.handle(context, req, res, session));
        }
        else if (formName.equals("license") &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("lm")))
        {
            // The HCS and HCS-LE deployment modes, compared case-sensitively, get the hcserror
            // page for each license page. Other modes, including an empty value left by a failed
            // read, proceed.
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else {
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                        "CER Administration",
                        "Attempt to access data was successful. User is authorized to access 'License Manager'",
                        "UserAccess",
                        6,
                        "Success");
                // The license manager page is audited only when it is actually served, that is
                // outside HCS modes.
                return (E911HandleLicense.flexlmLicenseHandle(context, req, res, session));
            }
        }
        else if ("ENABLE".equalsIgnoreCase((String) permTable.get("lm")) &&
                formName.equals("licRegistration"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            if (formName.equals("licRegistration"))
            {
                return (E911HandleSmartLicense.handle(context, req, res, session));
            }
        }
        else if (formName.equals("licReregistration"))
        {
            // The smart license actions below are on the no-permission list and do not test lm.
            // Only the deployment mode gates them.
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLReregistration.handle(context, req, res, session));
            }
        }
        else if (formName.equals("licDeregistration"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLDeregistration.handle(context, req, res, session));
            }
        }
        else if (formName.equals("licRenewAuthorization"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLRenewAuthorization.handle(context, req, res, session));
            }
        }
        else if (formName.equals("licRenewRegistration"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLRenewRegistration.handle(context, req, res, session));
            }
        }
        else if (formName.equals("transport"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLTransportSettings.handle(context, req, res, session));
            }
        }
        else if (formName.equals("requestEntitlement"))
        {
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleSLRequestEntitlement.handle(context, req, res, session));
            }
        }
        else if (formName.equals("trackedPhones") ||
                formName.equals("nontrackedPhones"))
        {
            // The tracked and non-tracked phone views reuse the license manager handler under the
            // same deployment-mode rule.
            if (deploymentMode.equals("HCS") || deploymentMode.equals("HCS-LE")) {
                return "hcserror.wm";
            }
            else
            {
                return (E911HandleLicense.flexlmLicenseHandle(context, req, res, session));
            }
        }
        else if ((formName.equals("licenseFileUpload") ||
                formName.equals("upload_license")) &&
                "ENABLE".equalsIgnoreCase((String) permTable.get("lm"))) {
            // licenseFileUpload and upload_license are on the no-permission list, so the lm test
            // in this condition is their permission check. Without lm they match no branch and end
            // at the timeout step below.
            return (E911LicenseHandleUpload.handle(context, req, res, session));
        }
        else if (formName.equals("zonesearch"))
        {
            return (E911HandleZoneSearchSubmit.handle(context, req, res, session));
        }
        else if (formName.equals("zonesearchframe"))
        {
            return (E911HandleZoneSearchFrame.handle(context, req, res, session));
        }
        else if (formName.equals("noquery"))
        {
            // noquery returns its fixed template for any logged-in session.
            return "e911noquery.wm";
        }

        // Any form name that matched no branch, or that entered a branch none of whose inner tests
        // held, reaches this point. Only logout is handled from here; every other name ends the
        // session.
        int ssostatus = 0;
        if (formName.equals("logout")) {

            // A logout is audited as a successful logout before the session is ended.
            AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
                    "CER Administration",
                    "Successfully Logged out from CER "+"Administration web pages",
                    "UserLogout",
                    6,
                    "Success");


            // The shared tables are cleared before invalidate, which must come after because
            // removeSession reads the session id.
            removeSession(session);
            session.invalidate();
            try {
                // The SSO status is read from the request after the session has ended. A failure
                // is printed and leaves ssostatus 0, which leads to the plain login page unless
                // this is the recovery servlet.
                ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
                context.put("SSOStatus",ssostatus);
            }catch(Exception ise){ise.printStackTrace();}
            String buildNo;
            buildNo = E911Bootstrap.instance().getBuildNo();
            String version = E911Bootstrap.instance().getVersion();
            // Version and build number are put into the context for the page shown after logout.
            context.put("version", version);
            context.put("buildno", buildNo);
            // With SSO status 2 outside recovery, the user is told to close the browser. The
            // recovery servlet always gets the invalid-session message, and anything else returns
            // the login template.
            if (ssostatus == 2 && !parameter1.equalsIgnoreCase("Recovery")) {
            	return E911HandleUtil.handleLoginError(context, req, res, session,
             "The Browser must be closed in order to exit current application and complete logout process");
             }
               /* To handle recovery logout */
               else if (parameter1.equalsIgnoreCase("Recovery")) {
                   return  E911HandleUtil.handleLoginError(context, req, res, session,
                                    "Invalid Session. Please Login Again");
               }
              return "e911login.wm";
            }

            // Every other unmatched name is treated as a session timeout: the session is dropped
            // and audited the same way as an expired one. Example: a formname foo that is in
            // neither lookup structure passes the permission check, matches no branch and ends
            // here.
            _tracer.info("last check");
        removeSession(session);
        session.invalidate();
        _tracer.debug("Session timeout, when user is not active more than 30 mins");
        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","CER Administration",
                "Session timed out. Logged out of CER Administration webpages",
                "UserLogout",
                6,
                "Success" );
        return E911HandleUtil.handleLoginError(context, req, res, session,
            "Invalid Session. Please Login Again");
    }


    /**
     * Add the (session-id, login) pairs to a hashtable "_loginTable" after a successful login
     *
     * @param s        Input - HttpSession object
     * @param userName Input - User Login name
     */
    public boolean addSession(HttpSession s, String userName, int maxSessionCount) {
        _tracer.debug("Inside E911AdminServlet.addSession()");

      // The count and the insert run under the _loginTable lock, so two concurrent addSession
      // calls for the same user cannot both pass the limit. The remove methods do not take this
      // lock and rely on the locking of each individual Hashtable call.
      synchronized (_loginTable) {
        // A maxSessionCount of 0 or less turns the limit off, and the session is always added.
        if (maxSessionCount > 0) {
            _tracer.debug("About to check user count");

            int counter = 0;

            // Names are compared lower-cased, so Admin and admin count as one user. Example: with
            // maxSessionCount 2 and two entries already holding admin, counter reaches 2 and the
            // call returns false without adding the session.
            if (_loginTable.containsValue(userName.toLowerCase())) {
                _tracer.debug("user already exists in the hashtable");
                Iterator list = _loginTable.values().iterator();
                while (list.hasNext()) {
                    if (list.next().toString().equalsIgnoreCase(userName.toLowerCase())) {
                        counter++;
                    }
                }

            }
            _tracer.info("Total count for username " + userName + " is : " + counter);

            if (counter >= maxSessionCount)
                return false;
        }
        // An id that is already present is overwritten, so repeating the call for one session does
        // not add a second entry. The user name is stored lower-cased in both cases.
        _loginTable.put(s.getId(), userName.toLowerCase());
        _sessionTable.put(s.getId(), s);

        _tracer.debug("Login Table content Now is " + _loginTable);
        _tracer.debug("Session Table content Now is " + _sessionTable);
        return true;
      }
    }

    /**
     * Remove the (session-id, login) pairs to a hashtable "_loginTable" on a "LOGOUT"
     *
     * @param s Input - HttpSession object
     */
    public void removeSession(HttpSession s) {
        _tracer.debug("Inside E911AdminServlet.removeSession()");

        //Remove user access entries on per session leave for credential policy functionality.
        String sessId = (String) _loginTable.get(s.getId());
        // sessId holds the login name stored for this session id, not an id. The credential
        // policy's logout time is recorded for that name only when the session was in the table.
        if (sessId != null)
            HandleAppUserCredentialDetails.handleLogoutTime(sessId);

        // _sessionTable is cleared only when _loginTable had an entry for this id, so a session
        // present only in _sessionTable is left in place.
        _loginTable.remove(s.getId());
        if (sessId != null)
            _sessionTable.remove(s.getId());

        _tracer.debug("Login Table content Now is " + _loginTable);
        _tracer.debug("Session Table content Now is " + _sessionTable);
    }

    /* Removes the login and session entries of the given user, unless the user is admin */
    public void removeSessionNonAdmin(HttpSession s, String changedUser) {
        _tracer.debug("Inside E911AdminServlet.removeSession()");
        // findKey returns the first session id whose stored name equals changedUser ignoring case,
        // or an empty string when none does. Removing the empty key from both tables changes
        // nothing. Only one session is removed per call, even if the user has several.
        Object sessId = findKey(changedUser);
        // Any capitalisation of admin is left logged in, and the passed session is not used.
        if (sessId == null || changedUser.equalsIgnoreCase("admin"))
            return;

        _loginTable.remove(sessId);
        _sessionTable.remove(sessId);
    }

    /**
     * Walks the live key set of _loginTable and returns the first matching key, or the empty
     * string when no stored name matches.
     */
    public Object findKey(String Name) {
        Set<String> keySet = _loginTable.keySet();
        Iterator keySetIterator = keySet.iterator();

        while (keySetIterator.hasNext()) {
            Object key = keySetIterator.next();
            String value = (String) _loginTable.get(key);
            // Values are compared ignoring case, which matches the lower-cased names that
            // addSession stores.
            if (value.equalsIgnoreCase(Name))
                return key;
        }
        return "";
    }

    /**
     * Returns the close-browser page only for a platform principal under SSO status 2 outside the
     * recovery servlet. Every other case, and any exception raised while checking, returns null so
     * the caller continues with its own page.
     */
    public String handleSSOError(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        try {

            ServletConfig config = getServletConfig();
            String parameter = config.getInitParameter("name");
            System.out.println("E911AdminServlet - handleSSOError() - Init Parameter : "+parameter);
            if (req.getUserPrincipal() != null && !"Recovery".equalsIgnoreCase(parameter.trim())) {
                System.out.println("Checking is it navigated from non sso page to sso page");
                int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
                String principalObj = req.getUserPrincipal().toString();
                boolean platformPrincipalObj = principalObj.contains(CM_PLATFORM);
                if (ssostatus == 2 && platformPrincipalObj) {
                    return E911HandleUtil.handleLoginError(context, req, res, session,
                      "The Browser must be closed in order to exit current application and complete logout process");
                  }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Releases the connection held by the given SLM result set
     */
    private static void releaseSlmConnection(ResultSet rs) {
        // A null result set means no connection was taken, so there is nothing to release. Release
        // failures are logged and swallowed, so a call from a finally block never replaces the try
        // block's exception or return value.
        if (rs == null) {
            return;
        }
        try {
            CERDBManager.getInstance().releaseConnForElm(rs);
        }
        catch (Exception e) {
            _tracer.error("An Exception occured while releasing the connection:" + e.getMessage());
        }
    }

    /**
     * Builds the map from each form name to the permission that is required to access it
     */
   public HashMap setPermTableHm() {
        // A new map is built on each call: keys are form names and values are keys into the
        // session's permission table. A form name that is in neither this map nor the
        // no-permission list gets no table check and depends on its branch condition alone.
        HashMap Permtablecheck = new HashMap();
        Permtablecheck.put("selectivemailalert", "mailalert");
        Permtablecheck.put("serversearch", "addsubscriber");
        Permtablecheck.put("server", "server");
        Permtablecheck.put("servergroups", "sgreport");
        Permtablecheck.put("e911security", "onsite");
        Permtablecheck.put("e911security_export", "onsite");
        Permtablecheck.put("e911security_import", "onsite");
        Permtablecheck.put("samplesecurityfile", "onsite");
        Permtablecheck.put("pagerConfig", "pager");
        Permtablecheck.put("log", "callhist");
        Permtablecheck.put("e911log", "callhist");
        Permtablecheck.put("e911callsearch", "callhist");
        Permtablecheck.put("e911calldetails", "callhist");
        Permtablecheck.put("intradozonesconfigured", "intradoerl");
        Permtablecheck.put("intradozonesearch", "intradoerl");
        Permtablecheck.put("intradozoneconfigframe", "intradoerl");
        Permtablecheck.put("intradozoneconfig", "intradoerl");
        Permtablecheck.put("intradoali", "intradoerl");
        Permtablecheck.put("intradoschedule", "intradoerl");
        Permtablecheck.put("intradoalidiscrepencieslistform", "intradoerl");
        Permtablecheck.put("intradoalidiscrepencies", "intradoerl");
        Permtablecheck.put("erlsearch", "intradoerl");
        Permtablecheck.put("erlsconfigured", "intradoerl");
        // For OffPremiseserl, we use this --- ofperl
        Permtablecheck.put("offPremiseszoneconfigframe", "ofperl");
        Permtablecheck.put("offPremisessecondarystatus", "ofperl");
        Permtablecheck.put("offpremiseselinsearch", "ofperl");
        Permtablecheck.put("offpremiseselinlist", "ofperl");
        Permtablecheck.put("erlmigrationparamsconfig", "erlmigration");
        Permtablecheck.put("erlmigrationframe", "erlmigration");
        Permtablecheck.put("zonesconfigured", "erl");
        Permtablecheck.put("zoneconfigframe", "erl");
        Permtablecheck.put("zonesearch", "erl");
        // zonesearchframe maps to erl, while its branch in handleEverything() tests no permission,
        // so this entry is its only permission check.
        Permtablecheck.put("zonesearchframe", "erl");
        Permtablecheck.put("zoneconfig", "erl");
        Permtablecheck.put("ali", "erl");
        Permtablecheck.put("import", "erl");
        Permtablecheck.put("export", "erl");
        Permtablecheck.put("samplecsv", "erl");
        Permtablecheck.put("samplexml", "erl");
        Permtablecheck.put("importUpload", "erl");
        Permtablecheck.put("exportDownload", "erl");
        Permtablecheck.put("sampleValidate", "erl");
        Permtablecheck.put("sampleValidateUpload", "erl");
        Permtablecheck.put("sample_validateDownload", "erl");
        Permtablecheck.put("sample_validate", "erl");
        Permtablecheck.put("allzonessearch", "erl");
        Permtablecheck.put("allzonesconfigured", "erl");
        Permtablecheck.put("intradoelinsearch", "intradoerl");
        Permtablecheck.put("intradoelinlist", "intradoerl");
        Permtablecheck.put("secondarystatus", "intradoerl");
        Permtablecheck.put("e911VuiSettings", "vui");
        Permtablecheck.put("e911VuiSettingsUpload", "vui");
        Permtablecheck.put("vuiCertUpload", "vui");
        Permtablecheck.put("intradotestconn", "vui");
        Permtablecheck.put("samlsso", "saml");
        Permtablecheck.put("e911IntradoALIDefaultValues", "intradoerl");
        Permtablecheck.put("intradozonelist", "intradoerl");
        Permtablecheck.put("zoneauditresult", "erlaudit");
        Permtablecheck.put("zoneauditframe", "erlaudit");
        Permtablecheck.put("zoneauditsearch", "erlaudit");
        Permtablecheck.put("aliconverter", "psaliconv");
        Permtablecheck.put("aliexport", "psaliexp");
        Permtablecheck.put("unlocatedphonesearch", "unlocated");
        Permtablecheck.put("unlocatedphonelist", "unlocated");
        Permtablecheck.put("unlocatedphone", "unlocated");
        Permtablecheck.put("unlocatedphone_file", "unlocated");
        Permtablecheck.put("unlocatedphone_fileDownload", "unlocated");
        Permtablecheck.put("ports", "swport");
        Permtablecheck.put("portsearch", "swport");
        Permtablecheck.put("portlist", "swport");
        Permtablecheck.put("portconfig", "swport");
        Permtablecheck.put("portlistview", "swport");
        Permtablecheck.put("sampleport", "swport");
        Permtablecheck.put("swport_file", "swport");
        Permtablecheck.put("swport_fileUpload", "swport");
        Permtablecheck.put("swport_fileDownload", "swport");
        Permtablecheck.put("accesspoints", "accesspoint");
        Permtablecheck.put("accessptphones", "accesspoint");
        Permtablecheck.put("accesspointlist", "accesspoint");
        Permtablecheck.put("accesspointsearch", "accesspoint");
        Permtablecheck.put("accesspoint_file", "accesspoint");
        Permtablecheck.put("accesspoint_fileDownload", "accesspoint");
        Permtablecheck.put("snmp", "devsnmp");
        Permtablecheck.put("snmpv2_export", "devsnmp");
        Permtablecheck.put("snmpv2_import", "devsnmp");
        Permtablecheck.put("samplesnmpv2file", "devsnmp");
        Permtablecheck.put("snmpv3", "devsnmp");
        Permtablecheck.put("snmpv3_import", "devsnmp");
        Permtablecheck.put("samplesnmpv3file", "devsnmp");
        Permtablecheck.put("schedule", "schdl");
        Permtablecheck.put("seedlist", "switch");
        Permtablecheck.put("seedframe", "switch");
        Permtablecheck.put("head", "switch");
        Permtablecheck.put("tail", "switch");
        Permtablecheck.put("seed", "switch");
        Permtablecheck.put("sampleseed", "switch");
        Permtablecheck.put("switch_file", "switch");
        Permtablecheck.put("switch_fileUpload", "switch");
        Permtablecheck.put("switch_fileDownload", "switch");
        Permtablecheck.put("analogsearch", "manual");
        Permtablecheck.put("analoglist", "manual");
        Permtablecheck.put("analog", "manual");
        Permtablecheck.put("analogentry", "manual");
        Permtablecheck.put("samplemanual", "manual");
        Permtablecheck.put("manual_file", "manual");
        Permtablecheck.put("manual_fileUpload", "manual");
        Permtablecheck.put("manual_fileDownload", "manual");
        Permtablecheck.put("vhmphonesearch", "synth");
        Permtablecheck.put("vhmphonelist", "synth");
        Permtablecheck.put("vhmphone", "synth");
        Permtablecheck.put("vhmphoneentry", "synth");
        Permtablecheck.put("usersearch", "user");
        Permtablecheck.put("userlist", "user");
        Permtablecheck.put("user", "user");
        Permtablecheck.put("userentry", "user");
        Permtablecheck.put("usermigration", "user");
        Permtablecheck.put("usermigrationToIdP", "user");
        Permtablecheck.put("usergroupsearch", "usergrp");
        Permtablecheck.put("usergrouplist", "usergrp");
        Permtablecheck.put("usergroup", "usergrp");
        Permtablecheck.put("usergroupadduser", "usergrp");
        Permtablecheck.put("usergroupadduserlist", "usergrp");
        Permtablecheck.put("usergroupaddusersearch", "usergrp");
        Permtablecheck.put("usergroupaddrolelist", "usergrp");
        Permtablecheck.put("usergroupaddrolesearch", "usergrp");
        Permtablecheck.put("usergroupaddrole", "usergrp");
        Permtablecheck.put("usergroupentry", "usergrp");
        Permtablecheck.put("rolesearch", "role");
        Permtablecheck.put("rolelist", "role");
        Permtablecheck.put("role", "role");
        Permtablecheck.put("roleentry", "role");
        Permtablecheck.put("credPolicy", "usersetting");
        Permtablecheck.put("EnhancedSecurityMode", "usersetting");
        Permtablecheck.put("ipsubnetsearch", "subnet");
        Permtablecheck.put("ipsubnetlist", "subnet");
        Permtablecheck.put("ipsubnet", "subnet");
        Permtablecheck.put("ipsubnetentry", "subnet");
        Permtablecheck.put("ipsubnetphones", "subnet");
        Permtablecheck.put("ipsubnet_file", "subnet");
        Permtablecheck.put("samplesubnet", "subnet");
        Permtablecheck.put("ipsubnet_fileUpload", "subnet");
        Permtablecheck.put("ipsubnet_fileDownload", "subnet");
        Permtablecheck.put("ipv6subnet", "subnet");
        Permtablecheck.put("erltoolsearch", "erldbg");
        Permtablecheck.put("erltoollist", "erldbg");
        Permtablecheck.put("erltool", "erldbg");
        Permtablecheck.put("erltool_file", "erldbg");
        Permtablecheck.put("erltool_fileDownload", "erldbg");
        Permtablecheck.put("aft", "alifmt");
        Permtablecheck.put("afttool", "alifmt");
        Permtablecheck.put("SBC-Ameritech", "alifmt");
        Permtablecheck.put("Bell-Canada", "alifmt");
        Permtablecheck.put("SBC-PacBell", "alifmt");
        Permtablecheck.put("SBC-Southwestern-Bell", "alifmt");
        Permtablecheck.put("Verizon", "alifmt");
        Permtablecheck.put("Qwest", "alifmt");
        Permtablecheck.put("fileManager", "filemgmt");
        Permtablecheck.put("purge", "purge");
        Permtablecheck.put("cluster", "ccm");
        Permtablecheck.put("ccmlist", "ccm");
        Permtablecheck.put("testaxl", "ccm");
        Permtablecheck.put("remoteuserinfo", "ccm");
        // Each form name maps to exactly one permission key, while one key can cover many pages,
        // such as onsite for both the security pages and the in-house page.
        Permtablecheck.put("forcediscovery", "disc");
        Permtablecheck.put("inhouse", "onsite");
        Permtablecheck.put("telephony", "tel");
        Permtablecheck.put("servergroupconfig", "sg");
        Permtablecheck.put("license", "lm");
        Permtablecheck.put("licRegistration", "lm");
        Permtablecheck.put("licenseFileUpload", "lm");
        Permtablecheck.put("upload_license", "lm");
        return Permtablecheck;
    }

    /**
     * Names on this list skip the map check in handleEverything() but still need a live, logged-in
     * session with a permission table. A branch may still test a permission itself, as samlConfirm
     * and the two license upload names do.
     */
    public ArrayList setNoPermList() {
        ArrayList al = new ArrayList();
        al.add("redirectpassupd");
        al.add("passwordupdate");
        al.add("samlConfirm");
        al.add("samlConf");
        al.add("samlConfUpload");
        al.add("samlConfPre");
        al.add("samlConfPost");
        al.add("samlConfPost2");
        al.add("closeRunSSOTest");
        al.add("runestSso");
        al.add("testSso");
        al.add("checkResponse");
        al.add("samlConfPost3");
        al.add("samlMultiServer");
        al.add("discsuccess");
        al.add("helpabout");
        al.add("entrance");
        al.add("searchdoc");
        al.add("losresults");
        al.add("tnupdateresults");
        al.add("secondarystatussresults");
        al.add("licReregistration");
        al.add("licDeregistration");
        al.add("licRenewAuthorization");
        al.add("licRenewRegistration");
        al.add("transport");
        al.add("requestEntitlement");
        al.add("trackedPhones");
        al.add("nontrackedPhones");
        al.add("licenseFileUpload");
        al.add("upload_license");
        al.add("noquery");
        return al;
    }

}

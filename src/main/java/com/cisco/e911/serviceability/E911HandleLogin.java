/*
 * Handles login to the serviceability web pages. handle takes a user name and password from
 * request parameters, looks up the application user, authenticates, checks resource access through
 * E911LoginHelper, applies failed-attempt and lockout rules to non-standard local users, and puts
 * the permission table in the WebContext. handleIDP follows the same path with the name taken from
 * a request attribute and no password step. Both then call allowLogin, which swaps in a fresh
 * session tracked by the servlet, enforces the concurrent session limit, copies user data into the
 * session, and chooses either the password change page or a redirect to the entrance form. Every
 * failure goes through handleLoginError, which re-renders the login view; the shared static tracer
 * is set only by handle and handleIDP, so allowLogin and invalidateSession assume one of them has
 * already run.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.serviceability.snmp.E911ServiceabilityModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911Branding;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleLogin implements MLAResourceTypes {
    /**
     * Shared static state, reassigned from E911ServiceabilityModel on every handle or handleIDP
     * call; allowLogin and invalidateSession use it without fetching it.
     */
    private static E911TracerLog _tracer = null;

    /**
     * Builds the login page: the SSO status goes under "SSOStatus" for the template. If the lookup
     * throws, the key is simply absent and the page still renders.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        try {
            int ssostatus = E911LoginHelper.getInstance().getSSOStatus(req);
            context.put("SSOStatus", ssostatus);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return "CERServiceabilityLogin.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911ServiceabilityModel.getTracer();
        _tracer.debug("Inside E911HandleLogin.handle()");
        String actionName = req.getParameter("actionname");
        String auditMessage = "";
        // Any action other than "Login" ends the current session and shows the login page with
        // "Invalid Session.".
        if (!actionName.equals("Login")) {
            session.invalidate();

            return handleLoginError(context, req, res, session, "Invalid Session.");
        }

        // The name is trimmed before lookup, so " admin " is looked up as "admin"; the password is
        // used exactly as entered. The name is set on the audit client so that the audit entries
        // written below carry it.
        String user = req.getParameter("name").trim();
        AuditLogAgentClient.loggedInUser.set(user);
        String passwd = req.getParameter("passwd");
        ApplicationUser appUser = null;
        try {
            // A lookup exception is only printed and appUser stays null, so a database failure is
            // reported to the user the same way as an unknown name.
            appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
        } catch (E911AdminException ex) {

            ex.printStackTrace();
        }
        if (appUser == null) {
            _tracer.info("User name : " + user);
            _tracer.info("Validation failed for user '" + user + "'. Reason for failure is 'User name or password is invalid'");
            // The audit user is cleared because the name matched no account, so the failure entry
            // is recorded without it.
            AuditLogAgentClient.loggedInUser.set("");
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability", "Failed to login to CER Serviceability web pages."
                    + "Invalid Username or Password.", "UserLogging", 3, "Failure");

            return handleLoginError(context, req, res, session, "Invalid Username or Password.");
        }
        _tracer.info("User is " + appUser);
        int result = -1;
        try {
            // The result is not acted on until after the access check below; 0 means the
            // credentials were accepted and any other value takes the invalid-credentials branch.
            // An exception here shows its own message on the login page.
            result = MLAUtils.getInstance().authenticate(appUser, passwd, true);
        } catch (E911AdminException e) {
            AuditLogAgentClient.loggedInUser.set(user);
            _tracer.error("Exception during authentication :: " + e.getMessage());
            auditMessage = "Failed to login to CER Serviceability webpages. Reason :" + e.getMessage();
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability", auditMessage, "UserLogging", 3, "Failure");

            return handleLoginError(context, req, res, session, e.getMessage());
        }

        Hashtable permTable = new Hashtable();
        _tracer.debug("Logon Validation result is " + result);
        // ============ Check validation=========//
        try {
            _tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
            // The access check runs for every known user before the password result is examined,
            // so a user without access to this resource sees the access status text even when the
            // password was wrong.
            int authStatus = E911LoginHelper.getInstance().isValidUser(1, user);
            _tracer.info("User Validation result is" + authStatus);
            if (authStatus != E911LoginHelper.ACCESS_OK) {
                AuditLogAgentClient.loggedInUser.set(user);
                AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                        "User does not have access to resource CER Serviceability", "UserLogging", 3, "Failure");

                return handleLoginError(context, req, res, session, E911LoginHelper.getStatusString(authStatus));
            }
        } catch (Exception e) {
            _tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: " + e.getMessage());
            e.printStackTrace();
            AuditLogAgentClient.loggedInUser.set(user);
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                    "User does not have access to resource CER Serviceability", "UserLogging", 3, "Failure");
            return handleLoginError(context, req, res, session, "User does not have access to resource CER Serviceability");
        }

        // ============ Check validation=========//
        if (result == 0) {
            try {
                // allowLogin reads pkid back from the session to look up the credential policy;
                // the credential helpers below receive only the session.
                session.setAttribute("pkid", appUser.getPKID());
                boolean isStandard = appUser.getIsStandard();
                int isRemote = appUser.getIsRemoteAuth(); 
                // Only non-standard users with isRemote equal to 0 go through the failed-attempt
                // reset and lock checks; standard or remotely authenticated users go straight to
                // loading their resources.
                if (!isStandard && isRemote==0) {
                    // An outcome of "locked" or "inactive" rejects the login and shows whatever
                    // message the helper left in the session attribute "msg"; any other outcome
                    // continues to resource loading.
                    String outcome = HandleAppUserCredentialDetails.updateFailedAttemptsAfterSuccessfullLogin(session);
                    String lockMessage = (String) session.getAttribute("msg");
                    if (outcome.equals("locked")) {
                        AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                                "Failed to login to CER Serviceability web pages." + "Reason: Account is locked", "UserLogging", 3,
                                "Failure");

                        return handleLoginError(context, req, res, session, lockMessage);
                    }

                    if (outcome.equals("inactive")) {
                        AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                                "Failed to login to CER Serviceability web pages." + " Reason: Account is locked due to inactivity",
                                "UserLogging", 3, "Failure");

                        return handleLoginError(context, req, res, session, lockMessage);
                    }
                }
                // Any exception in this block, including in the lock checks, turns into the
                // "temporarily not available" message rather than a credentials error.
                permTable = MLAUtils.getInstance().getUserResources(user);

            } catch (Exception ex) {
                _tracer.error("Exception in getUserResources: " + ex);
                ex.printStackTrace();
                return handleLoginError(context, req, res, session, "User authentication temporarily not available");
            }

        }

        // This block is executed when entered credentials are invalid
        else {
            try {
                session.setAttribute("pkid", appUser.getPKID());
                boolean isStandard = appUser.getIsStandard();
                // Standard users get the plain invalid-credentials message and no failed-attempt
                // counting.
                if (isStandard) {
                    AuditLogAgentClient.loggedInUser.set(user);
                    AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                            "Failed to login to CER Serviceability web pages." + "Invalid Username or Password.", "UserLogging", 3,
                            "Failure");

                    return handleLoginError(context, req, res, session, "Invalid Username or Password.");
                }
                // A true result means the account is now locked, and the message the helper stored
                // in "msg" is shown; false means an ordinary wrong password.
                boolean status = HandleAppUserCredentialDetails.updateFailedAttempts(session);
                String lockMessage = (String) session.getAttribute("msg");
                if (status) {
                    AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                            "Failed to login to CER Serviceability web pages." + "Reason: Account is locked", "UserLogging", 3, "Failure");

                    return handleLoginError(context, req, res, session, lockMessage);
                }
                else {
                    AuditLogAgentClient.loggedInUser.set(user);
                    AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                            "Failed to login to CER Serviceability web pages." + "Invalid Username or Password.", "UserLogging", 3,
                            "Failure");

                    return handleLoginError(context, req, res, session, "Invalid Username or Password.");

                }
            } catch (Exception ex) {
                // The catch only logs, so control falls through to the generic invalid-credentials
                // audit and error below, and the user sees the same message as for a normal wrong
                // password.
                _tracer.error("Exception in updating failed attempts: " + ex);
                ex.printStackTrace();
            }
            AuditLogAgentClient.loggedInUser.set(user);
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                    "Failed to login to CER Serviceability web pages." + "Invalid Username or Password.", "UserLogging", 3,
                    "Failure");

            return handleLoginError(context, req, res, session, "Invalid Username or Password.");
        }
        // The permission table is left in the context so that allowLogin can copy it into the
        // session.
        context.put("permission", permTable);
        context.put("util", new E911WebMacroUtil());
        System.out.println("E911HandleLogin: session id is " + session.getId());

        // Setting an attribute on an invalidated session throws IllegalStateException under the
        // servlet API; the fallback obtains a new session with getSession(true) and retries.
        try {
            session.setAttribute("logged_in_user", user);
        } catch (Exception ise) {
            _tracer.info("Tried to access invalidated session" + ise.getMessage());
            session = req.getSession(true);
            session.setAttribute("logged_in_user", user);
            ise.printStackTrace();
        }

        // allowLogin returns SESSION_LIMIT_EXCEEDED, "servPasswordChange.wm" or "index.wm"; only
        // the first and last get extra handling here.
        String output = allowLogin(context, req, res, session, user);
        if (output.equalsIgnoreCase(E911HandleUtil.SESSION_LIMIT_EXCEEDED)) {
            _tracer.debug("SESSION LIMIT EXCEEDED");
            AuditLogAgentClient.loggedInUser.set(user);
            int maxSessionCount1 = 0;
            // The limit is read again only for the audit text; with a limit of 5 the entry reads
            // "Maximum concurrent sessions of '5' exceeded.".
            maxSessionCount1 = E911ServerGroupParameters.instance().getMaxConcurrentSessions();
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                    "Maximum concurrent sessions of " + "'" + maxSessionCount1 + "'" + " exceeded.", "UserLogging", 3, "Failure");

            // Branding is applied before E911HandleUtil's error handler renders the page, unlike
            // this class's own handleLoginError.
            E911Branding branding = new E911Branding();
            branding.cerBranding(context);
            return E911HandleUtil.handleLoginError(context, req, res, session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
        }
        // Only the index result is audited as a success; a login routed to the password change
        // page writes no success entry.
        if (output.equals("index.wm")) {
            AuditLogAgentClient.loggedInUser.set(user);
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                    "Successfully Logged into CER Serviceability web pages", "UserLogging", 6, "Success");
        }

        return output;
    }

    /**
     * Completes a login that the caller has already verified. The session it works on may be
     * replaced, so later steps use the local variable rather than the caller's session.
     */
    public static String allowLogin(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session,
            String user) {
        // Read now, before the session is replaced below.
        String userpkid = (String) session.getAttribute("pkid");
        boolean isStandard = false; // true if a standard app user tries to log in or false
        int isRemote = 0;
        try {
            // The user is looked up again; if the user is missing or the lookup fails, isStandard
            // stays false and isRemote stays 0, so the password expiry check below still runs.
            ApplicationUser appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
            if (appUser != null) {
                isStandard = appUser.getIsStandard();
                isRemote = appUser.getIsRemoteAuth();
            }
        } catch (E911AdminException ex) {
            ex.printStackTrace();
        }
        // With no servlet in the context, the current session is kept and no session limit is
        // enforced.
        CERServiceabilityServlet servlet = (CERServiceabilityServlet) context.get("E911ServletContext");

        if (servlet != null) {
            // The old session leaves the servlet's tracking and is invalidated before a new one is
            // issued, so the logged-in state gets a new session id; IllegalStateException is
            // tolerated because the session may already be invalid.
            servlet.removeSession(session);
            try {
                session.invalidate();
            } catch (IllegalStateException ise) {
                _tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
                ise.printStackTrace();
            }

            session = servlet.newSession(req, res);
            int maxSessionCount = 0;
            maxSessionCount = E911ServerGroupParameters.instance().getMaxConcurrentSessions();
            // When addSession returns false the new session is returned to no one and carries none
            // of the user attributes set below.
            if (!servlet.addSession(session, user, maxSessionCount)) {
                return E911HandleUtil.SESSION_LIMIT_EXCEEDED;
            }

            // The listener is stored under the session's own id as the attribute name, with a
            // reference to the servlet.
            session.setAttribute(session.getId(), new CERServiceabilityLogoutListener(servlet));
            session.setAttribute("cerserviceuserAlreadyLoggedIn", "true");
        }

        // handle and handleIDP always put a table here, although handleIDP's may be empty if
        // loading resources failed.
        Hashtable permTable = (Hashtable) context.get("permission");
        if (permTable != null) {
            session.setAttribute("permission", permTable);
        }

        System.out.println("in allowLogin session is: " + session.getId());
        session.setAttribute("logged_in_user", user);
        session.setAttribute("loggedRemoteAuth", isRemote);
        E911WebMacroUtil util = new E911WebMacroUtil();
        session.setAttribute("servletname", "e911servlet");
        session.setAttribute("util", util);
        context.put("selectedservergroup", "");
        context.put("isnew", "");
        context.put("new", "");
        String buildNo = E911Bootstrap.instance().getBuildNo();
        String version = E911Bootstrap.instance().getVersion();
        context.put("buildno", buildNo);
        context.put("version", version);
        // Reads back the value just stored, so the banner shows the name the caller passed in.
        context.put("logged_in_as", session.getAttribute("logged_in_user").toString());
        _tracer.debug("Inside allowLogin:value of Bannermessage is" + E911AdminServlet.readLoginWarningMessagFile());
        context.put("Bannermessage", E911AdminServlet.readLoginWarningMessagFile());
        try {
            // A reset-on-logon flag of "t" forces the password change page before any expiry
            // check. Exceptions while reading the policy are logged and ignored, and the expiry
            // check runs instead.
            LoginCredentialParams resetOnLogon = new CredPolicyLoginDBManager().getCredentialDetails(userpkid);
            if ("t".equals(resetOnLogon.getResetOnLogon())) {

                String info = "reset_on_next_logon";
                context.put("info", info);
                session.setAttribute("pwdinfo", info);
                try {
                    // The template gets the dictionary word list; if the file cannot be read, an
                    // empty string goes in its place rather than a list.
                    List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                    context.put("ListOfDictionaryWords", listOfWords);
                } catch (IOException ie) {
                    context.put("ListOfDictionaryWords", "");
                    _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
                }

                return "servPasswordChange.wm";
            }
        } catch (Exception ex) {
            _tracer.error("Exception in checking reset logon status : " + ex);
            ex.printStackTrace();
        }

        /** If the application user is of type Standard, skip the password expiry check */
        if (!isStandard && HandleAppUserCredentialDetails.PasswordExpiry(context, userpkid, session, false, "CER SERVICEABILITY")) {
            try {
                List<String> listOfWords = Files.readAllLines(Paths.get("/usr/share/dict/linux.words"), StandardCharsets.UTF_8);
                context.put("ListOfDictionaryWords", listOfWords);
            } catch (IOException ie) {
                context.put("ListOfDictionaryWords", "");
                _tracer.info("IOException is reading data from linux.words file : " + ie.getMessage());
            }
            return "servPasswordChange.wm";
        }

        else {
            try {
                try {
                    // On success the browser is redirected to the same URL with formname=entrance.
                    // "index.wm" is returned whether or not the redirect succeeded, and handle
                    // treats that name as a successful login.
                    res.sendRedirect(req.getRequestURL().toString() + "?formname=entrance");
                    return "index.wm";
                } catch (IOException e) {

                    e.printStackTrace();
                    return "index.wm";
                }
            } catch (Throwable e) {
                return "index.wm";
            }

        }

    }

    /**
     * A null msg leaves any earlier "msg" in the context untouched; the result is always the login
     * view.
     */
    public static String handleLoginError(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session,
            String msg) {
        if (msg != null) {
            context.put("msg", msg);
        }

        return view(context, req, res, session);
    }

    /**
     * Walks the ids in _loginTable, invalidates the matching session from _sessionTable, and
     * removes the id from both tables, so every tracked login is ended.
     */
    public static void invalidateSession() {
        Enumeration e = CERServiceabilityServlet._loginTable.keys();

        String sessId = "";
        while (e.hasMoreElements()) {
            sessId = (String) e.nextElement();
            HttpSession ses = (HttpSession) (CERServiceabilityServlet._sessionTable).get(sessId);
            try {
                ses.invalidate();
            } catch (IllegalStateException ise) {
                _tracer.info("Tried to invalidate already ionvalidated session" + ise.getMessage());
                ise.printStackTrace();
            }
            (CERServiceabilityServlet._sessionTable).remove(sessId);
            (CERServiceabilityServlet._loginTable).remove(sessId);

        }
    }

    /**
     * Same flow as handle, but the name comes from the request attribute "name" without trimming,
     * no password is checked, and there is no failed-attempt or lock handling. The session is
     * invalidated on early failures.
     */
    public static String handleIDP(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911ServiceabilityModel.getTracer();
        _tracer.debug("Inside E911HandleLogin.handle()");
        String actionName = (String) req.getAttribute("actionname");
        if (!actionName.equals("Login")) {
            session.invalidate();

            return handleLoginError(context, req, res, session, "Invalid Session.");
        }

        String user = (String) req.getAttribute("name");

        ApplicationUser appUser = null;
        try {
            appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
        } catch (E911AdminException ex) {

            ex.printStackTrace();
        }

        if (appUser == null) {

            session.invalidate(); // In case session auto created till now.
            AuditLogAgentClient.loggedInUser.set("");
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability", "Failed to login to CER Serviceability web pages."
                    + "Invalid Username or Password.", "UserLogging", 3, "Failure");

            return handleLoginError(context, req, res, session, "Invalid Username or Password.");
        }

        _tracer.info("User is " + appUser);
        Hashtable permTable = new Hashtable();
        // ============ Check validation=========//
        try {
            _tracer.info("Going to call for E911LoginHelper.getInstance().isValidUser");
            int authStatus = E911LoginHelper.getInstance().isValidUser(1, user);
            _tracer.info("User Validation result is" + authStatus);
            if (authStatus != E911LoginHelper.ACCESS_OK) {
                // The session is invalidated before the error page, unlike the same branch in
                // handle.
                session.invalidate();
                AuditLogAgentClient.loggedInUser.set(user);
                AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                        "User does not have access to resource CER Serviceability", "UserLogging", 3, "Failure");

                return handleLoginError(context, req, res, session, E911LoginHelper.getStatusString(authStatus));
            }
        } catch (Exception e) {
            _tracer.error("Exception during E911LoginHelper.getInstance().isValidUser:: " + e.getMessage());
            e.printStackTrace();
            AuditLogAgentClient.loggedInUser.set(user);
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability",
                    "User does not have access to resource CER Serviceability", "UserLogging", 3, "Failure");
            return handleLoginError(context, req, res, session, "User does not have access to resource CER Serviceability");
        }

        // ============ Check validation=========//
        try {
            // A failure here is only logged; the login goes on with the empty table created above,
            // unlike handle, which rejects it.
            permTable = MLAUtils.getInstance().getUserResources(user);
            // pkid is stored after the resources are loaded, so if getUserResources throws, pkid
            // is never set and allowLogin reads null.
            session.setAttribute("pkid", appUser.getPKID());

        } catch (Exception ex) {
            _tracer.error("Exception in getUserResources: " + ex);
            ex.printStackTrace();
        }

        context.put("permission", permTable);
        context.put("util", new E911WebMacroUtil());
        System.out.println("E911HandleLogin: session id is " + session.getId());

        try {
            session.setAttribute("logged_in_user", user);
        } catch (Exception ise) {
            _tracer.info("Tried to access invalidated session" + ise.getMessage());
            session = req.getSession(true);
            session.setAttribute("logged_in_user", user);
            ise.printStackTrace();
        }

        String output = allowLogin(context, req, res, session, user);
        if (output.equalsIgnoreCase(E911HandleUtil.SESSION_LIMIT_EXCEEDED)) {
            _tracer.debug("SESSION LIMIT EXCEEDED");
            AuditLogAgentClient.loggedInUser.set(user);
            // Unlike handle, the audit text leaves out the configured limit and no branding is
            // applied.
            AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY", "CER Serviceability", "Max. number of concurrent sessions exceeded",
                    "UserLogging", 3, "Failure");

            return E911HandleUtil.handleLoginError(context, req, res, session, E911HandleUtil.SESSION_LIMIT_EXCEEDED_ERROR);
        }

        // No success audit entry is written here, unlike handle.
        return output;

    }
}

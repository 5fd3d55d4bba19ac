/*
 * Server-side handlers for the user administration page. handle picks a branch from the action
 * name; the add, update, active and unlock branches first require the request's track_id to match
 * the UUID that view last stored in the session. Add and update copy form fields into a
 * CERUserParams, store it under the session key "userdata", call E911AdminModel, and read the
 * outcome back from the session attribute "opstatus" before reloading the user with
 * handleLoadUser. Session attributes are the only channel between these methods and the model
 * calls, so each value must be set before the call that reads it. Apart from search and the token
 * refusal, every path ends in view, which rebuilds the template context and issues a new token.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.HandleAppUserCredentialDetails;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUser {
    /**
     * Calls E911AdminModel.loadUserData, then copies session attributes into the context, using
     * empty Vectors in place of missing ones so the template never gets null. It stores a new
     * random tracking id on each successful call, so only the most recently rendered form can pass
     * the token check in handle. Returns "ceruser.wm", or "E911error.wm" when opstatus is
     * "LDAPFailure".
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleUser.view()");
        E911AdminModel.loadUserData(session);
        Vector userList = (Vector) session
                .getAttribute("userList");
        if (userList == null) {
            userList = new Vector();

        } else {
            // Replaces the list of ApplicationUser objects with a new Vector that holds only their
            // user names, which is what the template receives as userList.
            Enumeration names = userList.elements();
            Vector name = new Vector();
            while (names.hasMoreElements()) {
                ApplicationUser user = (ApplicationUser) names.nextElement();
                name.add(user.getUserName());
            }
            userList = name;
        }

        context.put("userList", userList);
        Vector groups = (Vector) session
                .getAttribute("groups");
        if (groups == null) {
            groups = new Vector();
        }
        Vector roles = (Vector) session
                .getAttribute("roles");
        if (roles == null) {
            roles = new Vector();
        }
        context.put("roles", roles);
        context.put("groups", groups);
        Enumeration en;
        String seedCCM = null;
        Vector<String> ccmClusterIdList = new Vector<String>();
        // Cluster ids come from the cluster manager for "Default_DE"; each element is cast to
        // String, so an element of another type would throw ClassCastException.
        en = _CCM_Cluster_Manager.ccmClusterList("Default_DE");

        while (en.hasMoreElements()) {
            seedCCM = null;
            seedCCM = (String) en.nextElement();
            ccmClusterIdList.add(seedCCM);
        }
        _tracer.info("CCM Cluster list : " + ccmClusterIdList);
        context.put("ccmlist", ccmClusterIdList);

        String ops = (String) session
                .getAttribute("opstatus");
        if (ops == null) {
            // A single space rather than null stands for no status, so the equals checks below and
            // in the template need no null handling.
            ops = " ";
        }
        _tracer.info("User data fetch status :" + ops);
        context.put("op-status", ops);
        // In case of LDAP Error,we will be showing error message to User
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");
            // This early return happens before the tracking id step, so the session keeps whatever
            // tracking_id an earlier view stored.
            return "E911error.wm";
        }

        String nextLogon = (String) session
                .getAttribute("nextLogon");
        if (nextLogon == null) {
            nextLogon = "unchecked";
        }
        context.put("resetonlogon", nextLogon);
        // handle compares the string form of this UUID with the track_id request parameter, so the
        // form must send back exactly the value placed in the context here.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id", uuid);
        context.put("track_id", uuid);

        /* Loading dictionary words */
        try {
            // The word list is read in full on every view. If the file is missing or unreadable,
            // the context gets an empty string instead of a list, so the template sees one of two
            // types.
            List<String> listOfWords = Files.readAllLines(
                    Paths.get("/usr/share/dict/linux.words"),
                    StandardCharsets.UTF_8);
            context.put("ListOfDictionaryWords", listOfWords);
        } catch (IOException ie) {
            context.put("ListOfDictionaryWords", "");
            _tracer.info("IOException is reading data from linux.words file : "
                    + ie.getMessage());
        }

        return "ceruser.wm";

    }

    /**
     * Before dispatching, resets the displayed record and the session's roles and groups to empty,
     * so view shows a blank "new" screen unless handleLoadUser later puts in a loaded user.
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {

        _tracer.debug("Inside CERHandleUser.handle()");
        CERUserParams selected = new CERUserParams();
        Vector roles = new Vector();
        Vector groups = new Vector();
        context.put("screenmode", "new");
        context.put("userrec", selected);
        session.setAttribute("roles", roles);
        session.setAttribute("groups", groups);

        String actionName = E911HandleUtil.getActionName(req);
        _tracer.debug("action Name:" + actionName);
        // Only the data-changing actions need the token. The session must hold tracking_id from an
        // earlier view(); without it, the request is refused.
        if ((actionName.equals("add"))
                || (actionName.equals("update"))
                || (actionName.equals("active"))
                || (actionName.equals("unlock"))) {

            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            // A session with no tracking id makes tracking_id null, and the equals test then
            // fails, so the request is refused.
            String tracking_id = (uuid == null) ? null : uuid.toString();

            if ((tracker_ID == null) || (!tracker_ID.equals(tracking_id))) {
                _tracer.debug("requesting from external site so its an attack--");
                // The refusal is recorded through AuditLogAgentClient, and "error.wm" is returned
                // without calling the model or view.
                AuditLogAgentClient.setAuditMessage(
                        "CER ADMINISTRATION", "Modify Users Page",
                        "ADD/UPDATE of User is blocked due to security reasons",
                        "ADD/UPDATE", 3,
                        "Failure");
                return "error.wm";
            } else {
                _tracer.debug("It is an safe request..............");
            }
        }

        // Actions are matched exactly and in this order; any action not listed, including "view"
        // after a refusal check does not apply, falls through to view.
        if (actionName.equals("add"))
            return handleAddUser(context, req, res, session);
        if (actionName.equals("update"))
            return handleUpdateUser(context, req, res, session);
        if (actionName.equals("view"))
            return handleLoadUser(context, req, res, session);
        if (actionName.equals("search"))
            return "cerusersearchframe.wm";

        if (actionName.equals("active"))
            return handleActiveUser(context, req, res, session);

        if (actionName.equals("unlock"))
            return handleUnlockUser(context, req, res, session);
        return view(context, req, res, session);

    }

    /**
     * Checks username first, then hiddenauthmode; Local also needs userNewPwd, and Remote and IdP
     * need selectedccmclusterid. Each failed check writes one of the _NO_ messages to opstatus and
     * returns view, which shows it as op-status. For example, authmode "Remote" with an empty
     * cluster id gives opstatus "No CUCM Cluster selected" and no model call.
     */
    public static String handleAddUser(WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        String user = req.getParameter("username");
        if ((user == null) || (user.isEmpty())) {
            session.setAttribute("opstatus",
                    _NO_USERNAME);
            return view(context, req, res, session);
        }

        String authmode = req.getParameter("hiddenauthmode");

        if ((authmode == null) || (authmode.isEmpty())) {
            session.setAttribute("opstatus",
                    _NO_AUTH_MODE);
            return view(context, req, res, session);
        }

        // Auth mode is compared case-sensitively, so "local" reaches the last else and is reported
        // as no authentication mode.
        if (authmode.equals("Local")) {
            String pwd = req.getParameter("userNewPwd");
            if ((pwd == null) || (pwd.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_PASSWORD);
                return view(context, req, res, session);
            }
            String resetOnLogon = req.getParameter("resetOnLogon");
            _tracer.debug("Reset On Logon:" + resetOnLogon);
            // A missing resetOnLogon parameter is stored as "f".
            if (resetOnLogon == null) {
                resetOnLogon = "f";
            }
            CERUserParams selected = new CERUserParams();
            // The trimmed name goes to the model, but handleLoadUser later reads the untrimmed
            // username parameter from the request again.
            selected.username = user.trim();
            selected.password = pwd;
            selected.authmode = "Local";
            selected.ccmclusterid = null;
            session.setAttribute("userdata", selected);
            session.setAttribute("resLogon", resetOnLogon);
            // adduser is expected to read "userdata" and "resLogon", so both are set just before
            // it; its result comes back in opstatus.
            E911AdminModel.adduser(session);
            String status = (String) session
                    .getAttribute("opstatus");
            // Only for Local users: an opstatus of "Invalid Credentials", in any letter case,
            // returns to the plain view instead of loading the user. This relies on adduser
            // leaving a non-null opstatus.
            if (!status.equalsIgnoreCase("Invalid Credentials")) {
                return handleLoadUser(context, req, res, session);
            }
            return view(context, req, res, session);
        } else if (authmode.equals("Remote")) {
            String ccmcluster = req.getParameter("selectedccmclusterid");
            if ((ccmcluster == null) || (ccmcluster.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_CCM_CLUSTER_SELECTED);
                return view(context, req, res, session);
            }

            CERUserParams selected = new CERUserParams();
            selected.username = user.trim();
            // Remote and IdP users are stored with an empty password and the chosen cluster id,
            // and no resLogon attribute is set on these paths.
            selected.password = "";
            selected.authmode = "Remote";
            selected.ccmclusterid = ccmcluster;
            session.setAttribute("userdata", selected);
            E911AdminModel.adduser(session);
        } else if (authmode.equals("IdP")) {
            String ccmcluster = req.getParameter("selectedccmclusterid");
            if ((ccmcluster == null) || (ccmcluster.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_CCM_CLUSTER_SELECTED);
                return view(context, req, res, session);
            }

            CERUserParams selected = new CERUserParams();
            selected.username = user.trim();
            selected.password = "";
            selected.authmode = "IdP";
            selected.ccmclusterid = ccmcluster;
            session.setAttribute("userdata", selected);
            E911AdminModel.adduser(session);
        } else {
            session.setAttribute("opstatus",
                    _NO_AUTH_MODE);
            return view(context, req, res, session);
        }

        // Remote and IdP adds always go on to load the user, whatever opstatus adduser left.
        return handleLoadUser(context, req, res, session);
    }

    /**
     * Uses the same checks and field mapping as handleAddUser but calls updateuser, and it reads
     * and defaults resetOnLogon before choosing the auth-mode branch. Every update that passes the
     * checks ends in handleLoadUser; opstatus is not checked here.
     */
    public static String handleUpdateUser(WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        String user = req.getParameter("username");
        if ((user == null) || (user.isEmpty())) {
            session.setAttribute("opstatus",
                    _NO_USERNAME);
            return view(context, req, res, session);
        }

        String authmode = req.getParameter("hiddenauthmode");

        String resetOnLogon = req.getParameter("resetOnLogon");

        if ((authmode == null) || (authmode.isEmpty())) {
            session.setAttribute("opstatus",
                    _NO_AUTH_MODE);
            return view(context, req, res, session);
        }

        _tracer.debug("Reset On Logon:" + resetOnLogon);
        if (resetOnLogon == null) {
            resetOnLogon = "f";
        }

        if (authmode.equals("Local")) {
            String pwd = req.getParameter("userNewPwd");
            if ((pwd == null) || (pwd.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_PASSWORD);
                return view(context, req, res, session);
            }
            CERUserParams selected = new CERUserParams();
            selected.username = user.trim();
            selected.password = pwd;
            selected.authmode = "Local";
            selected.ccmclusterid = null;
            session.setAttribute("userdata", selected);
            session.setAttribute("resLogon", resetOnLogon);
            E911AdminModel.updateuser(session);
            // Only Local updates call removeSessionNonAdmin, passing the trimmed user name; a new
            // E911AdminServlet is built just for this call.
            E911AdminServlet servlet = new E911AdminServlet();
            servlet.removeSessionNonAdmin(session, user.trim());
        } else if (authmode.equals("Remote")) {
            String ccmcluster = req.getParameter("selectedccmclusterid");
            if ((ccmcluster == null) || (ccmcluster.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_CCM_CLUSTER_SELECTED);
                return view(context, req, res, session);
            }

            CERUserParams selected = new CERUserParams();
            selected.username = user.trim();
            selected.password = "";
            selected.authmode = "Remote";
            selected.ccmclusterid = ccmcluster;
            session.setAttribute("userdata", selected);
            E911AdminModel.updateuser(session);
        } else if (authmode.equals("IdP")) {
            String ccmcluster = req.getParameter("selectedccmclusterid");
            if ((ccmcluster == null) || (ccmcluster.isEmpty())) {
                session.setAttribute("opstatus",
                        _NO_CCM_CLUSTER_SELECTED);
                return view(context, req, res, session);
            }

            CERUserParams selected = new CERUserParams();
            selected.username = user.trim();
            selected.password = "";
            selected.authmode = "IdP";
            selected.ccmclusterid = ccmcluster;
            session.setAttribute("userdata", selected);
            E911AdminModel.updateuser(session);
        } else {

            session.setAttribute("opstatus",
                    _NO_AUTH_MODE);
            return view(context, req, res, session);
        }
        return handleLoadUser(context, req, res, session);

    }

    /**
     * Looks up the ApplicationUser for the username parameter and, for local non-standard users,
     * turns the credential status into the inactivestatus and failedlogon flags. It then loads the
     * user's record, groups and roles through E911AdminModel and reads the results from the
     * session. Any exception, including an unknown user, is logged and swallowed, and view is
     * still returned with whatever context was set so far.
     */
    public static String handleLoadUser(WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer.info("Inside CERHandleUser.handleLoadUser");
        
        try {

            String username = req.getParameter("username");
            // Both flags start at "0", so remote users, standard users and failed lookups show
            // neither flag.
            context.put("inactivestatus", "0");
            context.put("failedlogon", "0");

            LoginCredentialParams params = null;
            ApplicationUser au = MLADBOperations.getInstance()
                    .getApplicationUserDetails(username);
            String userfkpkid = au.getPKID();
            int status = au.getIsRemoteAuth();
            Boolean standard = au.getIsStandard();
            _tracer.info("Values are " + status + "   " + standard);
            context.put("standarduserstatus", standard);
            // while handling local user
            if((status==0) && (standard!=true)) {
                
            
            // Reached only when isRemoteAuth is 0 and the standard flag is not true; a null
            // standard flag throws during unboxing and ends in the catch below.
            CredPolicyLoginDBManager creddata = new CredPolicyLoginDBManager();
            // Getting params from PKID
            params = creddata.getCredentialDetails(userfkpkid);

            String inactiveStatus = params.getInactiveStatus();
            String accLockStatus = params.getAccLockStatus();
            
                        // Only the exact value "t" sets a flag to "1"; any other value leaves "0".
                        if (inactiveStatus.equals("t")) {
                            context.put("inactivestatus", "1");
                        }
            
                        if (accLockStatus.equals("t")) {
                            context.put("failedlogon", "1");
                        }
            }

            CERUserParams selected = new CERUserParams();
            boolean value = false;
            // The requested user name is stored in the session for the load calls below.
            session.setAttribute("username", username);

            // opstatus is read before the loads below, which may overwrite it; value records an
            // "AddFailed" result so it can be put back afterwards. A null opstatus here throws and
            // skips the rest of the load.
            String adduserstatus = (String) session
                    .getAttribute("opstatus");
            _tracer.debug("Value of adduserstatus is" + adduserstatus);
            if (adduserstatus.equals("AddFailed")) {
                value = true;
            }

            // The loaded record comes back through the session as "userdata", and the lookup
            // outcome as "selstatus".
            E911AdminModel.loadSelectedUser(session);

            E911AdminModel.loadGroupsforUser(session);
            E911AdminModel.loadRolesforUser(session);

            selected = (CERUserParams) session
                    .getAttribute("userdata");
            String stat = (String) session
                    .getAttribute("selstatus");
            _tracer.info("The value of stat is " + stat);
            context.put("screenmode",
                    "update");

            // The loaded record is shown only when selstatus is "Y"; otherwise userrec stays the
            // empty CERUserParams that handle put in, while screenmode is "update" in both cases.
            if (stat.equals("Y")) {
                context.put("userrec", selected);
                context.put("screenmode",
                        "update");
            }
            // Restores "AddFailed" after the loads so that view still reports the failed add.
            if (value)
                session.setAttribute("opstatus",
                        "AddFailed");

        } catch (Exception ex) {
            _tracer.error("Exception caught while loading" + ex.getMessage());
            ex.printStackTrace();
        }

        return view(context, req, res, session);
    }

    /**
     * Puts the username parameter in the session under "username" for
     * HandleAppUserCredentialDetails.updateInactiveUser, which reads it from there, and then
     * reloads the user page.
     */
    public static String handleActiveUser(WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer.info("Inside CERHandleUser.handleActiveUser");

        String user = req.getParameter("username");
        session.setAttribute("username", user);

        HandleAppUserCredentialDetails.updateInactiveUser(session);
        return handleLoadUser(context, req, res, session);
    }

    /**
     * Puts the name under the session key "user" for unlockAppUserCredentialDetails, which reads
     * it from there; handleLoadUser then takes the name from the request parameter again.
     */
    public static String handleUnlockUser(WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer.info("Inside CERHandleUser.handleUnlockUser");

        String user = req.getParameter("username");
        session.setAttribute("user", user);

        HandleAppUserCredentialDetails.unlockAppUserCredentialDetails(session);
        return handleLoadUser(context, req, res, session);

    }

    /**
     * Uses the tracer that E911AdminModel supplies, so this class logs to the same place as the
     * model.
     */
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
    private static E911CCMClusterManager _CCM_Cluster_Manager = E911CCMClusterManager
            .instance();
    /**
     * These texts are written to opstatus and reach the page through view's op-status entry.
     */
    private final static String _NO_USERNAME = "No Username specified";
    private final static String _NO_PASSWORD = "No Password specified";
    private final static String _NO_AUTH_MODE = "No Authentication Mode specified";
    private final static String _NO_CCM_CLUSTER_SELECTED = "No CUCM Cluster selected";
}

/*
 * Handlers for the user group page. handle runs add or update only after the request's track_id
 * matches the UUID that view stores as "tracking_id2", then switches to its "view" branch so the
 * same request reloads the saved group. "insdata" keeps the submitted form in the session, and
 * "insession" merges name and role selections held in the session into the stored lists.
 * E911AdminModel calls get their input and return their results through session attributes such as
 * userGroupdata, newusers, newroles, opstatus and selstatus. Apart from search and the token
 * refusal, each action ends in view, which copies the session lists into the template context and
 * issues a new token.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserGroup {

    /**
     * Loads group data through E911AdminModel.loadUserGroupData and puts the lists into the
     * context with empty defaults. Unlike the user page, opstatus is not put into the context
     * here; handle puts op-status in before calling view. When opstatus is "LDAPFailure", it
     * returns the error template before a new token is issued.
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleUserGroup.view()");
        E911AdminModel.loadUserGroupData(session);
        Vector userGroupList = (Vector) session
                .getAttribute("userGroupList");
        if (userGroupList == null) {
            userGroupList = new Vector();
        }
        context.put("userGroupList", userGroupList);
        Vector users = (Vector) session
                .getAttribute("users");
        if (users == null) {
            users = new Vector();
        }
        context.put("users", users);
        Vector roles = (Vector) session
                .getAttribute("roles");
        if (roles == null) {
            roles = new Vector();
        }
        context.put("roles", roles);
        String ops = (String) session
                .getAttribute("opstatus");
        if (ops == null) {
            ops = " ";
        }
        _tracer.info("User Group data fetch status :" + ops);

        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        // The key tracking_id2 is separate from the user page's tracking_id, so the two pages'
        // tokens do not replace each other in one session.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id2", uuid);
        context.put("track_id", uuid);

        return "cerusergroup.wm";

    }

    /**
     * status starts as a single space and gets its value from the add or update result or from the
     * view branch; it is put into the context as op-status just before the final view call.
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside E911handleUserGroup.handle()");
        String status = " ";
        CERUserGroupParams selected = new CERUserGroupParams();
        Vector users = new Vector();
        Vector roles = new Vector();
        Vector names = new Vector();
        Vector rolenames = new Vector();
        context.put("screenmode",
                "new");
        context.put("userGrouprec", selected);

        roles.addAll(rolenames);
        session.setAttribute("roles", roles);
        users.addAll(names);
        session.setAttribute("users", users);

        String actionName = E911HandleUtil.getActionName(req);

        // Used by the view branch when the action is "view" directly; after add or update it is
        // replaced with the group name read in that path.
        String userGroupName = req.getParameter("userGroupname");

        if ((actionName.equals("add"))
                || (actionName.equals("update"))) {

            _tracer.debug("****************ACTION " + actionName);
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            // Same token rule as the user page: the session must hold tracking_id2, otherwise
            // the request is refused.
            UUID uuid = (UUID) session.getAttribute("tracking_id2");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            if ((tracker_ID == null) || (!tracker_ID.equals(tracking_id))) {
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient.setAuditMessage(
                        "CER ADMINISTRATION", "User Management",
                        "ADD/UPDATE of User Group is blocked due to security reasons",
                        "ADD/UPDATE", 3,
                        "Failure");
                return "error.wm";
            } else {
                _tracer.debug("It is an safe request..............");
                // Missing desc and name become empty strings; the trimmed name and the desc go in
                // the session as "userGroupdata" for adduserGroup and updateuserGroup.
                String desc = req.getParameter("desc");
                if (desc == null) {
                    desc = "";
                }

                String userGroupname = req.getParameter("userGroupname");
                if (userGroupname == null) {
                    userGroupname = "";
                }
                selected.userGroupname = userGroupname.trim();
                selected.desc = desc;
                session.setAttribute("userGroupdata",
                        selected);

                String usersel = req.getParameter("usernames");
                if (usersel == null) {
                    usersel = "";
                }

                // parseString turns each submitted list string into a Vector; missing parameters
                // are parsed as empty strings.
                users = E911AdminModel.parseString(usersel);
                session.setAttribute("newusers", users);

                String rolesel = req.getParameter("rolenames");
                if (rolesel == null) {
                    rolesel = "";
                }
                roles = E911AdminModel.parseString(rolesel);
                session.setAttribute("newroles", roles);

                // For add, the group is created first, and then its users and roles are added;
                // each call takes its input from the session attributes set above.
                if (actionName.equals("add")) {
                    E911AdminModel.adduserGroup(session);
                    E911AdminModel.addUserstoGroup(session);
                    E911AdminModel.addRolestoGroup(session);
                } else {
                    // Update reads the raw parameters again: this name is not trimmed and desc is
                    // not defaulted here, and they are stored under the separate session keys
                    // userGroupname and desc. newusers is set before updateuserGroup, and newroles
                    // is set again before the users and roles updates.
                    userGroupname = req.getParameter("userGroupname");
                    desc = req.getParameter("desc");

                    String usernames = req.getParameter("usernames");
                    if (usernames == null) {
                        usernames = "";
                    }
                    users = E911AdminModel.parseString(usernames);

                    String rlnames = req.getParameter("rolenames");
                    if (rlnames == null) {
                        rlnames = "";
                    }
                    roles = E911AdminModel.parseString(rlnames);

                    session.setAttribute("userGroupname", userGroupname);
                    session.setAttribute(
                            "desc", desc);
                    session.setAttribute("newusers",
                            users);

                    E911AdminModel.updateuserGroup(session);
                    session.setAttribute("newroles",
                            roles);
                    E911AdminModel.updateUsersforGroup(session);
                    E911AdminModel.updateRolesforGroup(session);
                    
                    /* Adding message to the audit logger */
                    String auditMessage = E911AdminModel.userGroupUpdateAudit;

                    String opStatusForAudit = (String) session
                            .getAttribute("opstatus");

                    if ((!auditMessage.isEmpty())
                            && ("UpdateSuccess".equals(opStatusForAudit.trim()))) {
                        auditMessage = auditMessage.substring(0,
                                auditMessage.length() - 1);
                        auditMessage = auditMessage
                                + " for user group '" + userGroupname + "'";
                        _tracer.debug("Audit message for updated user group : "
                                + auditMessage);
                        AuditLogAgentClient.setAuditMessage(
                                "CER Administration", "User Management",
                                auditMessage, "UserGroupUpdate",
                                6,
                                "Success");
                        E911AdminModel.userGroupUpdateAudit = "";
                    }
                    /* Audit part ends */
                }

                // Switching the action to "view" makes the branch below reload the group that was
                // just saved, and status carries the add or update result to the page.
                userGroupName = userGroupname;
                actionName = "view";

                String ops = (String) session
                        .getAttribute("opstatus");
                if (ops == null) {
                    ops = " ";
                }
                status = ops;
            }
        }
        // Keeps the unsaved form in the session: the group record, the standard flag, and the user
        // and role lists, stored both as the old lists and as the current ones. The screen values
        // "new" and "update" become "newscreen" and "updatescreen", and any other value is used
        // unchanged; the screen parameter must be present.
        if (actionName.equals("insdata")) {

            String groupname = req.getParameter("userGroupname");
            if (groupname == null) {
                groupname = "";
            }

            String description = req.getParameter("desc");
            if (description == null) {
                description = "";
            }
            CERUserGroupParams grouprec = new CERUserGroupParams(groupname,
                    description);
            session.setAttribute("userGrouprec",
                    grouprec);

            context.put("userGrouprec", grouprec);
            String standard = req
                    .getParameter("standard");
            session.setAttribute("standard", standard);
            context.put("standard", standard);

            String usernames = req
                    .getParameter("usernames");
            if (usernames == null) {
                usernames = "";
            }
            users = E911AdminModel.parseString(usernames);

            session.setAttribute("oldusers", users);
            session.setAttribute("users", users);
            String rlnames = req
                    .getParameter("rolenames");
            if (rlnames == null) {
                rlnames = "";
            }

            roles = E911AdminModel.parseString(rlnames);

            session.setAttribute("oldroles", roles);
            session.setAttribute("roles", roles);

            String screen = req
                    .getParameter("screen");
            if ((screen.equals("new"))
                    || (screen
                            .equals("update"))) {
                screen = screen.concat("screen");
            }

            session.setAttribute("screen", screen);
            context.put("screenmode", screen);

        }
        // Adds the session's "names" to the stored user list without duplicates. After each
        // removal, i is set to -1, so the loop's i++ restarts the scan at 0. For example, names
        // [a,b,c] and users [b] leave names [a,c], so users becomes [b,a,c]. users and names are
        // the Vectors held in the session, so this changes oldusers in place and empties the
        // session's "names".
        if (actionName.equals("insession")) {

            Vector tryusers = (Vector) session
                    .getAttribute("oldusers");
            if (tryusers == null) {
                tryusers = new Vector();
            }
            users = (Vector) session
                    .getAttribute("oldusers");
            if (users == null) {
                users = new Vector();
            }
            names = (Vector) session.getAttribute("names");
            if (names == null) {
                names = new Vector();
            }
            int i;
            int j;
            for (i = 0; i < names.size(); i++) {
                int present = 0;
                for (j = 0; j < users.size(); j++) {
                    if (names.elementAt(i).equals(users.elementAt(j))) {
                        present = 1;
                    }
                }
                if (present == 1) {
                    names.removeElementAt(i);
                    i = -1;
                }
            }

            users.addAll(names);
            names.removeAllElements();
            session.setAttribute("users", users);

            Vector tryroles = (Vector) session
                    .getAttribute("oldroles");
            if (tryroles == null) {
                tryroles = new Vector();
            }
            roles = (Vector) session
                    .getAttribute("oldroles");
            if (roles == null) {
                roles = new Vector();
            }
            rolenames = (Vector) session.getAttribute("rolenames");

            if (rolenames == null) {
                rolenames = new Vector();
            }
            // Applies the same duplicate removal and merge to the roles, which changes the
            // session's oldroles in place and empties "rolenames".
            for (i = 0; i < rolenames.size(); i++) {
                int present = 0;
                for (j = 0; j < roles.size(); j++) {
                    if (rolenames.elementAt(i).equals(roles.elementAt(j))) {
                        present = 1;
                    }
                }
                if (present == 1) {
                    rolenames.removeElementAt(i);
                    i = -1;
                }
            }
            roles.addAll(rolenames);
            rolenames.removeAllElements();
            session.setAttribute("roles", roles);
            String standard = (String) session
                    .getAttribute("standard");
            selected = (CERUserGroupParams) session
                    .getAttribute("userGrouprec");
            String screen = (String) session
                    .getAttribute("screen");
            context.put("screenmode", screen);
            context.put("userGrouprec", selected);
            context.put("standard", standard);
        }

        // Puts the group name in the session, loads the group, its users and its roles, and reads
        // the record back under "usergroupdata". The record and the "update" mode are shown only
        // when selstatus is "Y". opstatus replaces status only while status is still blank, so a
        // result from add or update takes precedence.
        if (actionName.equals("view")) {
            session.setAttribute("userGroupname", userGroupName);

            E911AdminModel.loadSelectedUserGroup(session);
            
            selected = (CERUserGroupParams) session
                    .getAttribute("usergroupdata");

            E911AdminModel.loadUsersforGroup(session);
            String standard = (String) session
                    .getAttribute("standard");
            E911AdminModel.loadRolesforGroup(session);

            String stat = (String) session
                    .getAttribute("selstatus");

            if (stat.equals("Y")) {
                context.put("userGrouprec", selected);
                context.put("standard", standard);
                context.put("screenmode",
                        "update");
            }
            String ops = (String) session
                    .getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }
            if (status.trim().equals("")) {
                status = ops;
            }
        }
        // Search returns the search frame template before op-status is set and without calling
        // view.
        if (actionName.equals("search")) {
            return "cerusergroupsearchframe.wm";
        }
        context.put("op-status", status);
        _tracer.info("User Group opertaion status :" + status);
        return view(context, req, res, session);
    }

    /**
     * Uses the tracer that E911AdminModel supplies, so this class logs to the same place as the
     * model.
     */
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
}

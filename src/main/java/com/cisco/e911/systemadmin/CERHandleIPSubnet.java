/*
 * Lists manually configured IP subnets and handles adding, updating and viewing one, plus an
 * on-demand CallManager discovery run. handle first refreshes subnet data, then builds a blank
 * record in "new" screen mode. Depending on the action, it calls E911AdminModel methods that take
 * their input from session attributes such as "ipsubnetdata" and "selectedsubnetid" and report
 * back through "opstatus". Add and update are turned into a view of the saved subnet, so one
 * request saves and then reloads it. Every path except search and the early error returns ends in
 * view, which reloads the list and issues a tracking id that the next add or update must send
 * back.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * IP Subnet module handling
 */
public class CERHandleIPSubnet {

    /**
     * Method to handle initlization of Manual configuration of IP Subnet
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();

        _tracer.debug("Inside E911HandleAnalog.view()");

        // The model loads the subnets into the "ipsubnets" session attribute; an absent list is
        // shown as empty.
        E911AdminModel.loadIPSubnetData(session);
        Vector data = (Vector) session.getAttribute("ipsubnets");

        if (data == null) {
            data = new Vector();
        }

        context.put("data", data);
        
        _tracer.debug("E911AdminModel.isIPv6(session) - "+E911AdminModel.isIPv6(session));
        // The template gets "true" or "false" as text rather than a Boolean.
        if(E911AdminModel.isIPv6(session)) {
            _tracer.debug("setting isipv6 for GUI : true");
            context.put("isipv6", "true");
        } else {
            _tracer.debug("setting isipv6 for GUI : false");
            context.put("isipv6", "false");
        }

        // The zones list handed to the template is always empty here.
        Vector zones = new Vector();
        context.put("zones", zones);
        
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null) {
            ops = " ";
        }
        _tracer.info("IP Subnet data fetch status :" + ops);
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        // create uuid and save in session for csrf protection
        UUID uuid = UUID.randomUUID();
        // A new id replaces the old one on every successful render, so only a form from this
        // session's latest view passes the check in handle. The LDAPFailure path issues no new id.
        session.setAttribute("tracking_id", uuid);
        context.put("track_id", uuid);
        return "ceripsubnet.wm";
    }

    /**
     * Method to handle manual configuration of IP Subnets
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleIPSubnet.handle()");
        try {
            E911AdminModel.refreshIPSubnetData();
        } catch (E911AdminException ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }

        String status = " ";
        CERIPSubnetParams selected = new CERIPSubnetParams();
        // These defaults are a blank record in "new" mode with no alert. The view branch below
        // swaps in the loaded record and "update" mode when the load succeeds.
        context.put("screenmode", "new");

        context.put("ipsubnetrec", selected);
        context.put("initalert", "no");
        String actionName = E911HandleUtil.getActionName(req);

        // The requested action is kept because actionName is rewritten to "view" after add or
        // update, and the success alert depends on the action actually requested.
        String saveAction = actionName;

        String sequencenumber = req.getParameter("selectedsubnetid");

        if (actionName.equals("demanddiscovery")) {
            E911AdminModel.runCallManagerDiscovery(session);

            String ops = (String) session.getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }

            // After discovery, the model's opstatus becomes the status shown on the page.
            status = ops;

        }

        if (actionName.equals("add") || actionName.equals("update")) {
            // verify the request's tracking id against the one in the session
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // The tracking id sent with the form must equal the one stored by view; a missing id
            // on either side fails. A failed check is recorded in the audit log, and nothing is
            // saved.
            if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
                _tracer
                        .debug("requesting from external site so its an attack--");
                AuditLogAgentClient
                        .setAuditMessage(
                                "CER ADMINISTRATION",
                                "CER IP Subnet Page",
                                "ADD/UPDATE of CER IP Subnet is blocked due to security reasons",
                                "ADD/UPDATE", 3, "Failure");
                return "error.wm";
            }
            _tracer.debug("It is an safe request..............");

            selected = new CERIPSubnetParams();

            // work out the create option
            String subnetID = req.getParameter("subnetid");
            if (subnetID == null) {
                subnetID = "";
            }

            String subnetMask = req.getParameter("subnetmask");
            if (subnetMask == null) {
                subnetMask = "";
            }

            String zone = req.getParameter("zone");
            if (zone == null) {
                zone = "";
            }

            String location = req.getParameter("location");
            if (location == null) {
                location = "";
            }
            
            // non-tracked IP phones flag
            String nontrackipphones = req.getParameter("nontrackipphones");
            selected.subnetID = subnetID.trim();
            selected.subnetMask = subnetMask.trim();
            // The zone field is saved as the record's ERL name, and only the location is kept
            // untrimmed.
            selected.erlName = zone.trim();
            selected.location = new String(location);
            selected.isipv6 = E911AdminModel.isIPv6(session);
            // Boolean.valueOf gives true only for "true" in any letter case, so an absent or
            // unchecked field gives false.
            selected.nontrackipphone = Boolean.valueOf(nontrackipphones);

            session.setAttribute("ipsubnetdata", selected);

            if (actionName.equals("add")) {
                E911AdminModel.addIPSubnet(session);
            } else {
                // update details
                String currentSubnetId = req.getParameter("currentselsubnetid");
                String oldZone = req.getParameter("currentzone");
                // The subnet id and zone from before the edit reach the model in the session,
                // alongside the new data in "ipsubnetdata".
                session.setAttribute("selectedsubnetid", currentSubnetId);
                session.setAttribute("selectedoldzone", oldZone);
                E911AdminModel.updateIPSubnet(session);
            }

            // The view step below then loads the subnet just saved, by its submitted id.
            sequencenumber = subnetID;

            actionName = "view";

            String ops = (String) session.getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }
            status = ops;
        }

        // is it a view request???
        if (actionName.equals("view")) {
            session.setAttribute("selectedsubnetid", sequencenumber);
            _tracer.debug("Going to AdminModel view a selected Ip Subnet");
            E911AdminModel.loadSelectedIPSubnet(session);
            selected = (CERIPSubnetParams) session.getAttribute("ipsubnetdata");
            String selStatus = (String) session.getAttribute("selstatus");
            // selstatus must have been set by loadSelectedIPSubnet; only "Y" switches the form to
            // update mode with the loaded record.
            if (selStatus.equals("Y")) {
                context.put("ipsubnetrec", selected);
                context.put("screenmode", "update");
            }

            String ops = (String) session.getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }
            // A status already set by add, update or discovery is kept. The view's own opstatus is
            // used only when status is still the initial " ", which trims to empty.
            if (status.trim().equals("")) {
                status = ops;
            }
        }

        // see if it is search
        if (actionName.equals("search")) {
            // Search returns the search frame template directly, with no list reload and no new
            // tracking id.
            return "ceripsubnetsearchframe.wm";
        }

        context.put("op-status", status);
        // The alert is raised only when the requested action gets its matching success code back,
        // for example add with "AddSuccess".
        if (saveAction.equals("add") && status.equals("AddSuccess")) {
            context.put("initalert", "yes");
        }
        if (saveAction.equals("update") && status.equals("UpdateSuccess")) {
            context.put("initalert", "yes");
        }

        _tracer.info("IP Subnet opertaion status :" + status);

        return view(context, req, res, session);
    }

    /*
     * reference required for logging
     */
    public static E911TracerLog _tracer = null;
}

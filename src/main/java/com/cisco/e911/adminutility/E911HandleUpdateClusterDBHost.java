/*
 * Shows and applies the cluster database host setting for the admin utility. view refreshes system
 * parameters, shows the current ClusterDBHostName and carries a status message through the session
 * attribute action-status. Each render also issues a new random tracking id into both session and
 * context. handle resolves the submitted host name and, for the update action, applies the change
 * only when the posted track_id matches the session's tracking id. The host and password reach
 * E911AdminModel through session attributes.
 */
package com.cisco.e911.adminutility;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleUpdateClusterDBHost {
    /**
     * Refreshes parameters before reading so the page shows the stored value; a failure is logged
     * and leaves the shown host null.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside E911HandleUpdateClusterDBHost.view()");
        String currentClusterDBHost = null;
        try {
            CERSystemParametersManager.instance().refresh();
            currentClusterDBHost = CERSystemParametersManager.instance().getSystemParameter("ClusterDBHostName");
        } catch (Exception ex) {
            _tracer.info("Exception happened:" + ex.getMessage());
        }
        context.put("currentClusterDBHost", currentClusterDBHost);
        String actionStatus = (String) session.getAttribute("action-status");
        // A null or empty status becomes Ready and is written back, so any other message stays in
        // the session until handle clears it.
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);
        context.put("action-status",(String) session.getAttribute("action-status"));
        // A new id replaces the previous one on every render, so a form from an older render no
        // longer matches.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);
        return "updateClusterDBHost.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside E911HandleUpdateClusterDBHost.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        String clusterDBHost = req.getParameter("clusterDBHost");
        String IPAddr = null;
        String pswd = req.getParameter("pswd");
        _tracer.debug("new clusterhost name: " + clusterDBHost);
        try {
            // The host name must resolve. On failure, the status message is set and the view is
            // shown without applying anything; the resolved address is only logged.
            IPAddr=InetAddress.getByName(clusterDBHost).getHostAddress();
        } catch (Exception ex) {
            IPAddr=null;
            _tracer.error(ex.getMessage());
            _tracer.error("Cannot lookup ip for the host = " + clusterDBHost);
            session.setAttribute("action-status","Invalid hostname. If DNS is not configured please enter Ipaddress");
            return view(context, req, res, session);
        }
        _tracer.debug("new clusterdb IP : " + IPAddr);
        String actionStatus = "";
        // The status is cleared first, so view shows Ready unless something sets it again during
        // the update.
        session.setAttribute("action-status", actionStatus);
        if (actionName.equals("update")) {
            String tracker_ID=null;
            tracker_ID=req.getParameter("track_id");
            //logic to match the Tracking id
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // A missing token or one that differs from the session's tracking id (null when none
            // was issued) blocks the update, audits it as a failure and returns the error template
            // instead of the view.
            if(tracker_ID == null || !tracker_ID.equals(tracking_id)) {
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient.setAuditMessage("CER ADMIN UTIL","Cluster DB Host","Update of host details in a server group is blocked due to security reasons","UpdateClusterDBHost", 3, "Failure");
                return "adminutilerror.wm";
            } else {
                _tracer.debug("It is an safe request..............");
                // updateClusterDBHost reads its input from the session, so clusterDBHost and pswd
                // are set before the call.
                session.setAttribute("clusterDBHost", clusterDBHost);
                session.setAttribute("pswd", pswd);
                E911AdminModel.updateClusterDBHost(session);
            }
        }
        return view(context, req, res, session);
    }

    /**
     * Initialised from E911AdminModel when the class loads; view and handle use it directly.
     */
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
}

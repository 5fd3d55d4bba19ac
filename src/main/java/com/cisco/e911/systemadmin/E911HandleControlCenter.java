/*
 * Drives the server control page: handle records the chosen server in the session, starts or stops
 * the E911 server or the DE service through E911HandleUtil, and then calls view. view loads server
 * status through E911AdminModel and copies the host names, status tables and selection it leaves
 * in the session into the template context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleControlCenter {

    private static E911TracerLog _tracer = null;

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        
        _tracer.debug("Going to AdminModel for Loading ControlCenter data");
        
        // Must run before the reads below, which take the host names, status tables and name
        // strings it leaves in the session.
        E911AdminModel.loadControlCenterData(session);
        
        Hashtable e911ServerHostNames = (Hashtable)session.getAttribute("e911serverhashhostnames");
        
        Hashtable e911ServerStatus = (Hashtable)session.getAttribute("e911serverstatus");
        
        _tracer.debug("E911 Server Status" + e911ServerStatus);
        context.put("e911serverstatus", e911ServerStatus);
        
        context.put("destatus", session.getAttribute("destatus"));
        
        context.put("selectedserver", (String)session.getAttribute("selectedserver"));
        
        context.put("e911serverlist", e911ServerHostNames);
        
        context.put("e911servernames", session.getAttribute("e911hservernamestrings"));
        
        return "e911controlcenter.wm";
    }
    
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();

        String actionName = E911HandleUtil.getActionName(req);
        String selectedServerName = req.getParameter("selectedservername");

        _tracer.debug("Action name for Control Center is " + actionName);
        _tracer.debug("Selected Server Name is " + selectedServerName);
        
        // Cleared first so the page shows no action unless one of the four recognised actions
        // matches.
        context.put("action", "");
        
        // A blank or missing name is stored as an empty string, so the page rendered by this
        // request shows no earlier selection.
        if(selectedServerName != null && !selectedServerName.trim().equals("")) {
    		session.setAttribute("selectedserver", selectedServerName);
        }
        else{
             session.setAttribute("selectedserver", "");
        }    

        // Action names match exactly and with case; any other action only refreshes the page. The
        // raw parameter, which may be null or blank, is passed to the start or stop call as it is.
        if (actionName.equals("E911_START")) {
                context.put("action", "START");
            _tracer.debug("Going to E911HandleUtil for Starting Server " + selectedServerName);
            E911HandleUtil.startE911Server(selectedServerName);
        } else if (actionName.equals("E911_STOP")) {
                context.put("action", "STOP");
            _tracer.debug("Going to E911HandleUtil for Stopping Server " + selectedServerName);
            E911HandleUtil.stopE911Server(selectedServerName);
        } else if (actionName.equals("DE_START")) {
                context.put("action", "START");
            _tracer.debug("Going to E911HandleUtil for Starting DE Service " + selectedServerName);
            E911HandleUtil.startDEService(selectedServerName);
        } else if (actionName.equals("DE_STOP")) {
                context.put("action", "STOP");
            _tracer.debug("Going to E911HandleUtil for Stopping DE Service " + selectedServerName);
            E911HandleUtil.stopDEService(selectedServerName);
        }
        
        return view(context, req, res, session);
    }
}

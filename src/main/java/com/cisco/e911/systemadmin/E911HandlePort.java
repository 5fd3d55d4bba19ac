/*
 * Serves the switch port details page, where the location text of one switch port is shown and
 * edited. handle either loads the port named by switchip and moduleport, or, for update, checks a
 * per-render token, saves a changed location and reloads the port. Either way it renders through
 * view. Port data, the selected switch and port, the previous location and the operation status
 * pass between these steps as session attributes, so getPortDetails must run before an update can
 * compare locations.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlePort{

    private static E911TracerLog _tracer = null;

    public static String view( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug( "Enter E911HandlePort.view()" );
        
        context.put( "selectedswitch", session.getAttribute( "selectedswitch" ) );
        context.put( "selectedport", session.getAttribute( "selectedport" ) );
        
        // The location is escaped for the template: a double quote becomes &#34; and a comma
        // becomes &#44;, so Bldg 1, Floor 2 renders as Bldg 1&#44; Floor 2. The object held in the
        // session is changed in place. Neither replacement contains a quote or comma, so escaping
        // it again leaves it as it is.
        final E911PortParams portdetails = (E911PortParams)session.getAttribute( "portdetails" );
	    if (portdetails != null && portdetails.location != null){
	        portdetails.location = portdetails.location.replaceAll("\"","&#34;").replaceAll(",","&#44;");
	    }
        context.put( "data", portdetails );
        
        context.put( "op-status", session.getAttribute( "opstatus" ) );

        _tracer.debug( "Exit E911HandlePort.view()" );
        // Each render issues a fresh token under tracking_id2, which the next update must send
        // back as track_id. This key is separate from the tracking_id used by the pager settings
        // page, so the two tokens are held apart in one session.
        UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id2", uuid);
	    context.put("track_id", uuid);
        return "E911port.wm";
    }

    public static String handle( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug( "Enter E911HandlePort.handle()" );

        String action = E911HandleUtil.getActionName( req );
        // With no action, the request is treated as view, which loads the port named by the
        // request parameters.
        if ( action == null ) {
            action = "view";
        }
        if ( _tracer.isDebugEnabled() )
            _tracer.debug( "Action: " + action );
        if ( action.equals( "view" ) )
            getPortDetails( context, req, res, session );
        if ( action.equals( "update" ) ) {
        	String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID)session.getAttribute("tracking_id2");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // A missing or mismatched token, including a session that holds no token yet, records
            // a failed update in the audit log. It then returns the error template without saving
            // anything.
            if(tracker_ID == null || !tracker_ID.equals(tracking_id)){
            	_tracer.debug("requesting from external site so its an attack--");
				String requestor = "CER ADMINISTRATION";
				String Object = "Switch Port Details Page";
				String Object_Name = "Updating Switch Port Details is blocked due to security reasons";
				String Action =  "UPDATE";
				int severity = 3;
				String Status = "Failure"; 
				AuditLogAgentClient.setAuditMessage(requestor,Object,Object_Name,Action,severity,Status);
				return "error.wm";
            }
            _tracer.debug("It is an safe request..............");
            E911UpdateDelete.updateDeleteValue = "Yes";
            context.put( "action", "" );
            session.setAttribute( "opstatus", " " );
            
            // oldlocation was stored by the last getPortDetails. If the submitted location equals
            // it, nothing is saved and the status asks the user to change it.
            String oldLocation = (String) session.getAttribute( "oldlocation" );
            String newLocation = req.getParameter( "location" );
            
            if ( oldLocation != null
                    && oldLocation.equals( newLocation ) ) {
                _tracer.debug( "Make some changes before update." );
                session.setAttribute( "opstatus", "Make some changes before update." );
            }
            else
                saveLocation( context, req, res, session );

            // Reloading after the save refreshes portdetails and oldlocation, so the page shows
            // the stored value and the next update compares against it.
            getPortDetails( context, req, res, session );
        }
        _tracer.debug( "Exit E911HandlePort.handle()" );
        return view( context, req, res, session );
    }

    private static void getPortDetails( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
        String swIp = req.getParameter( "switchip" );
        String mpId = req.getParameter( "moduleport" );
        
        session.setAttribute( "selectedswitch", swIp );
        session.setAttribute( "selectedport", mpId );
        
        if ( _tracer.isDebugEnabled() )        
            _tracer.debug( "switchip = " + swIp + ", moduleport = " + mpId );
        
        E911AdminModel.getPortDetails( session );
        E911PortParams oldData = (E911PortParams)session.getAttribute( "portdetails" );
        // Remembered so that a later update can tell whether the user changed the location.
        session.setAttribute( "oldlocation", oldData.location );
    }

    private static void saveLocation( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
        String swIp = req.getParameter( "switchip" );
        String mpId = req.getParameter( "moduleport" );
        String location = req.getParameter( "location" );
        
        if ( _tracer.isDebugEnabled() )        
            _tracer.debug( "switchip = " + swIp + ", moduleport = " + mpId + ", location = " + location );
        
        // Any missing parameter aborts the save with only an error log, and opstatus keeps the
        // blank value set by handle.
        if ( swIp == null || mpId == null || location == null ) {
            _tracer.error( "Aborting port config operation - switchip = " + swIp + ", moduleport = " + mpId + ", location = " + location );
            return;
        }
        
        session.setAttribute( "selectedswitch", swIp );
        session.setAttribute( "selectedport", mpId );
        session.setAttribute( "location", location );

        E911AdminModel.setPortDetails( session );
    }
    
}

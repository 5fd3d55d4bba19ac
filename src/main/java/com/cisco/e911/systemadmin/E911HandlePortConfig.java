/*
 * Serves the zone assignment page for switch ports. view loads the zone list into the session
 * through E911AdminModel, then returns either the error template or the port configuration
 * template. handle sends search and port configuration actions to other handlers. On yes, it
 * gathers the changed port zones from the form and hands them to
 * E911AdminModel.saveZoneConfiguration through the session attribute selectedports.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlePortConfig{
	private static E911TracerLog _tracer = null;

	public static String view( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
    
		_tracer = E911AdminModel.getTracer();
		// opstatus is read once before loadZones for display and again after it, so the
		// LDAPFailure check sees the value left by loading the zones.
		String ops = ( String )session.getAttribute( "opstatus" );
		if ( ops == null ) ops = " ";
		
        E911AdminModel.loadZones( session );
        
        Vector zone = (Vector)session.getAttribute( "zones" );
        context.put( "zones", zone );
        
        String  zfetch = (String)session.getAttribute( "opstatus" );
        if ( zfetch != null && zfetch.equals( "LDAPFailure" ) ) {
            context.put( "errmessage", "Failed to contact Database" );
            return "E911error.wm";
        }
        
        String selzone = req.getParameter( "selectedzone" );
        if ( selzone == null || selzone.trim().equals( "" ) ) selzone = "" ;            
		
        
		context.put( "selectedzone", selzone );
		context.put( "op-status", ops );
        return "E911PortConf1.wm";
	}

	public static String handle( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
		_tracer = E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName( req );
		if ( actionName.equals( "search") ) {
            _tracer.debug( "Going to HandlePortSearch to display port search." );
			return E911HandlePortSearch.view( context, req, res, session );
		}
		if ( actionName.equals( "confiureports") ) {
            _tracer.debug( "Going to Handle port to change the discplay of zone Name." );
            return E911HandlePort.handle( context, req, res, session );
        }

		if ( actionName.equals( "yes" ) ) {
            _tracer.info( "Save the zone configurations." );
            String swIp, mpId, newZone, oldZone;
            Hashtable hportZone = new Hashtable();
            for(int i = 1; i <= 50; i++){
            try{
		            swIp = req.getParameter( "swip" + i );
		            mpId = req.getParameter( "mpid" + i );
		            oldZone = req.getParameter( "oldzone" + i );
		            newZone = req.getParameter( "newzone" + i );
		            
		            
		            _tracer.info("Port config switch " +swIp + " module/portID  " + mpId +" from  "+ oldZone + " to " + newZone);
		            if (swIp != null  &&  mpId != null && newZone !=null && oldZone != null && (!oldZone.equals(newZone))){
		            	String[] st = new String[2];
		            	st[0] = newZone;
		            	st[1] = oldZone;
		            	Hashtable ht = null;
		            	swIp = swIp.trim();
		            	mpId = mpId.trim();
		            	if(hportZone.containsKey(swIp)){
		            		ht = (Hashtable)hportZone.get(swIp);
		            	}else{
		            		ht = new Hashtable();
		            	}
		            	ht.put(mpId, st);
		            	hportZone.put(swIp, ht);
		            }
            	}catch(Exception e){
            		_tracer.error("Failed to Configure zone for port due to :"+e.getMessage());
            	}
            }
            _tracer.info("Hash TABLE SEND :\n#########\n"+hportZone);
            session.setAttribute( "selectedports", hportZone );
            
            E911AdminModel.saveZoneConfiguration( session );
        }
        // No only logs the choice; nothing is saved, and view reloads the zones.
        if ( actionName.equals( "no" ) ) {
            _tracer.debug("Erase all status and revert back to original configuration.");
        }
        return view( context, req, res, session );    
	}
}

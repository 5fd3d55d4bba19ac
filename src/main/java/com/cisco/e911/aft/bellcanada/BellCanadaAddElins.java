/*
 * Adds the ELINs checked on the search page to the export list of the Bell Canada utils object
 * held in the session. It first checks that the request carries the token issued with the last
 * rendered page. A failed check is audit-logged and shows the error screen; otherwise the sorted
 * export list and its statuses are rendered with a fresh token.
 */
package com.cisco.e911.aft.bellcanada;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This module handles adding ELINs to the export list for Bell Canada
 * 
 *
 */

public class BellCanadaAddElins {

    private static E911TracerLog _tracer = null;
    /**
     * Each render makes a new random token, saves it in the session and hands it to the page, so
     * only a form from the latest render passes the check in handle.
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
    	UUID uuid = UUID.randomUUID();
    	// Adding track id in session
    	session.setAttribute("tracking_id", uuid);
    	context.put("track_id", uuid);
        return "exportalilist.wm";
    }
    
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) { 
    	
    	_tracer = E911AdminModel.getTracer();
    	_tracer.debug("Inside BellCanadaAddElins handle()");
    	String tracker_ID = null;
    	tracker_ID = req.getParameter("track_id");
    	UUID uuid = (UUID) session.getAttribute("tracking_id");
    	// A missing session token becomes null, which no request value can equal, so the request
    	// is refused.
    	String tracking_id = (uuid == null) ? null : uuid.toString();
    	if (tracker_ID != null
        		&& tracker_ID.equals(tracking_id)) {
    		
    		_tracer.debug("It is an safe request..............");
	    	BellCanadaAFTUtils _aftObject = (BellCanadaAFTUtils) session.getAttribute("_aftObject");
	        
	    	String[] addlist = null;
	    	addlist = req.getParameterValues("chk");
	    	
	        // Each checked ELIN is marked "Unchanged", and its imported details are copied into
	        // the export table, replacing any edited copy already there.
	        for(int i = 0; addlist != null && i < addlist.length; i++){
	        	_aftObject.addToExportList(addlist[i].toString(), "Unchanged");
	        	_aftObject.hstExportAliList.put(addlist[i].toString(), (BellCanadaALIParams)_aftObject.hstAliRecDetails.get(addlist[i].toString()));
	        }	
	        
	        Vector export = _aftObject.getExportList();
	        export = AFTHandleALIList.insertionSort(export);
	        context.put("exportlist", export);
	        context.put("exportstatus", _aftObject.exportStatusList);
	        return view(context, req, res, session);
    	}else{
        	_tracer.debug("requesting from external site so its an attack--");
        	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool"
    				, "Adding ELINS for Bell-Canada is blocked due to security reasons", "ADD", 3, "Failure");
            return "error.wm";
        }
    }
    
   
}

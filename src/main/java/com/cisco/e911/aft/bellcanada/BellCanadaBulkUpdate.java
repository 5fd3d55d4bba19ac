/*
 * Applies one set of Bell Canada ALI field values to many ELINs at once, across two requests.
 * First the checked ELINs are saved in the session. Then a "bulk" submission carrying the page
 * token copies each selected record, changes it, and stores it in the export table marked
 * "Changed". updateAll writes every field and updateFew writes only the fields given. Both
 * requests render the bulk page with a new token, and the utils object must already be in the
 * session from the import step.
 */
package com.cisco.e911.aft.bellcanada;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This module handles the bulk update of ALI records for Bell Canada
 *
 */



public class BellCanadaBulkUpdate {
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
	public static String[] list = null;
	/**
	 * This session key holds the checked ELINs from the selection request until the update request
	 * reads them.
	 */
	private static final String SELECTED_ELINS_ATTR = "bulk_selected_elins";
	
	/**
	 * A new token is issued on every render, whichever path handle took, so the next bulk
	 * submission must come from this page.
	 */
	public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
		_tracer.info("returning /bellcanada/ceralibulk.wm");
		
		UUID uuid = UUID.randomUUID();
    	// Adding track id in session
    	session.setAttribute("tracking_id", uuid);
    	context.put("track_id", uuid);
		return ("/bellcanada/ceralibulk.wm");
	}
	
	public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside BellCanadaBulkUpdate handle");
	    BellCanadaAFTUtils _aftObject=(BellCanadaAFTUtils)session.getAttribute("_aftObject");
	    _tracer.info("_aftObject = " + _aftObject);
		
	    String actionName = E911HandleUtil.getActionName(req);
	    _tracer.info("Action Name = " + actionName);
	    // Only the "bulk" action changes records and needs the token. Any other action just
	    // records the checked ELINs, so selection must come before the update.
	    if (actionName.equals("bulk")){
	    	
	    	String tracker_ID = null;
	    	tracker_ID = req.getParameter("track_id");
	    	UUID uuid = (UUID) session.getAttribute("tracking_id");
	    	String tracking_id = (uuid == null) ? null : uuid.toString();
	    	if (tracker_ID == null
	        		|| !tracker_ID.equals(tracking_id)) {
		    	// A missing or mismatched token is written to the audit log as a failure, and the
		    	// error screen is shown without any update.
		    	_tracer.debug("requesting from external site so its an attack--");
		    	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool"
						, "Bulk Update for Bell-Canada is blocked due to security reasons", "BULK UPDATE", 3, "Failure");
		        return "error.wm";
		    }
	    	_tracer.debug("It is an safe request..............");
	    	String bulkChoice = req.getParameter("bulkChoice");
	    	// A bulkChoice other than "all" or "few", or no bulkChoice at all, leaves the records
	    	// unchanged but still re-renders the page.
	    	if("all".equals(bulkChoice))
	    		_aftObject = updateAll(req,_aftObject);
	    	if("few".equals(bulkChoice))
	    		_aftObject = updateFew(req, _aftObject);
	    }
	    else{
	    	String[] selected = req.getParameterValues("chk");
	    	// With no boxes checked, no selection is kept, and a later update loops over nothing.
	    	session.setAttribute(SELECTED_ELINS_ATTR, selected);
	    	_tracer.debug("list-length = " + (selected == null ? 0 : selected.length));
	    }
	    
   
		return view(context, req, res, session);
	}
	
	/**
	 * Overwrites all ten editable fields of every selected ELIN with the submitted values. A field
	 * left out of the request becomes null, and a field submitted blank becomes blank.
	 */
	public static BellCanadaAFTUtils updateAll(HttpServletRequest req,BellCanadaAFTUtils aftObject){
		
		//code for update all
        String[] list = (String[]) req.getSession().getAttribute(SELECTED_ELINS_ATTR);
        String selOptionvar = req.getParameter("selOptionvar");
        
        String serviceClass = req.getParameter("serviceClass");
        String postalCode = req.getParameter("postalCode");
        String municipalityCode = req.getParameter("municipalityCode");
        String classOfService = req.getParameter("classOfService");
        String systemSource = req.getParameter("systemSource");
        String serviceMuncipality = req.getParameter("serviceMuncipality");
        String locationType = req.getParameter("locationType");
        String locationNumber = req.getParameter("locationNumber");
        String lspid = req.getParameter("lspid");
        
        
        BellCanadaAFTUtils _aftObject = aftObject;
        BellCanadaALIParams tempaliparam = null;
        
        for(int i = 0; list != null && i < list.length; i++){
        	_tracer.debug("i= " + i);
        	// The record is cloned, taking the export copy if one exists, so the imported details
        	// in hstAliRecDetails keep their original values.
        	tempaliparam = (BellCanadaALIParams)  _aftObject.getALIRecordByELIN(list[i].toString()).clone();
        	tempaliparam.functionCode = selOptionvar;
        	tempaliparam.serviceClass = serviceClass;
        	tempaliparam.postalCode = postalCode;
        	tempaliparam.municipalityCode = municipalityCode;
        	tempaliparam.classofService = classOfService;
        	tempaliparam.systemSource = systemSource;
        	tempaliparam.serviceMunicipality = serviceMuncipality;
        	tempaliparam.locationType = locationType;
        	tempaliparam.locationNumber = locationNumber;
        	tempaliparam.lspID = lspid;
        	// The edited copy replaces any earlier one in the export table, and the ELIN's export
        	// status becomes "Changed".
        	if(_aftObject.hstExportAliList.containsKey(list[i].toString()))
        		_aftObject.hstExportAliList.remove(list[i].toString());
        	_aftObject.hstExportAliList.put(list[i].toString(), tempaliparam);
        	_aftObject.addToExportList(list[i].toString(), "Changed");
        }
        return _aftObject;
		
	}
	
	/**
	 * Works like updateAll, except that a field is replaced only when its submitted value is
	 * present and not blank (lspid is tested without trimming). For example, with postalCode blank
	 * and locationType "X", only locationType changes.
	 */
	public static BellCanadaAFTUtils updateFew(HttpServletRequest req,BellCanadaAFTUtils aftObject){
		
		//code for update Few
        String[] list = (String[]) req.getSession().getAttribute(SELECTED_ELINS_ATTR);
        String selOptionvar = req.getParameter("selOptionvar");
        
        String serviceClass = req.getParameter("serviceClass");
        String postalCode = req.getParameter("postalCode");
        String municipalityCode = req.getParameter("municipalityCode");
        String classOfService = req.getParameter("classOfService");
        String systemSource = req.getParameter("systemSource");
        String serviceMuncipality = req.getParameter("serviceMuncipality");
        String locationType = req.getParameter("locationType");
        String locationNumber = req.getParameter("locationNumber");
        String lspid = req.getParameter("lspid");
        
        BellCanadaAFTUtils _aftObject = aftObject;
        BellCanadaALIParams tempaliparam = null;
        
        
        for(int i = 0; list != null && i < list.length; i++){
        	_tracer.debug("i= " + i);
        	// Cloning keeps the fields that are not chosen at their current values, taken from the
        	// export copy when the ELIN was edited before.
        	tempaliparam = (BellCanadaALIParams)  _aftObject.getALIRecordByELIN(list[i].toString()).clone();
        	if(selOptionvar!=null && !selOptionvar.trim().equals(""))
        		tempaliparam.functionCode = selOptionvar;
        	if(serviceClass!=null && !serviceClass.trim().equals(""))
        		tempaliparam.serviceClass = serviceClass;
        	if(postalCode!=null && !postalCode.trim().equals(""))
        		tempaliparam.postalCode = postalCode;
        	if(municipalityCode!=null && !municipalityCode.trim().equals(""))
        		tempaliparam.municipalityCode = municipalityCode;
        	if(classOfService!=null && !classOfService.trim().equals(""))
        		tempaliparam.classofService = classOfService;
        	if(systemSource!=null && !systemSource.trim().equals(""))
        		tempaliparam.systemSource = systemSource;
        	if(serviceMuncipality!=null && !serviceMuncipality.trim().equals(""))
        		tempaliparam.serviceMunicipality = serviceMuncipality;
        	if(locationType!=null && !locationType.trim().equals(""))
        		tempaliparam.locationType = locationType;
        	if(locationNumber!=null && !locationNumber.trim().equals(""))
        		tempaliparam.locationNumber = locationNumber;
        	if (lspid!= null && !lspid.equals("") )
        		tempaliparam.lspID = lspid;
        	
        	if(_aftObject.hstExportAliList.containsKey(list[i].toString()))
        		_aftObject.hstExportAliList.remove(list[i].toString());
        	_aftObject.hstExportAliList.put(list[i].toString(), tempaliparam);
        	_aftObject.addToExportList(list[i].toString(), "Changed");
        }
        return _aftObject;
		
	}

	
}

package com.cisco.e911.aft.pacbell;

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
 * Adds the ELINs the user checked to the export list, each marked "Unchanged".
 */
public class PacBellAddElins {
	
	
	public static String view(WebContext context, HttpServletRequest req,
			  					HttpServletResponse res, HttpSession session) {
	
		UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id",uuid); 
	    context.put("track_id",uuid);
	    
		return "exportalilist.wm";	
	
	}
	
	
	private static E911TracerLog _tracer=null; 
	
	/**
	 * adds the ELINS checked by the user to the list of ELINS to be exported to EDA 
	 * When an ELIN is added, it is marked as "Unchanged" in the export list.
	 * @return exportalilist.wm
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			                    HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside PacBellAddElins.handle()");
		String tracker_ID=null;
		tracker_ID=req.getParameter("track_id");
		UUID uuid = (UUID)session.getAttribute("tracking_id");
		String tracking_id=(uuid!=null) ? uuid.toString() : null;
		// The posted track_id has to equal the session's current tracking id. Otherwise nothing is
		// added and the attempt is audit-logged as a failure.
		if (tracker_ID!=null && tracker_ID.equals(tracking_id)) {
			_tracer.debug("It is an safe request..............");
			PacBellAFTUtils _aftObject = (PacBellAFTUtils) session.getAttribute("_aftObject");
			
			String[] addlist=null;
			addlist = req.getParameterValues("chk");
			for(int i=0; addlist!=null && i<addlist.length;i++)
			{
				// The value stored is the same object held in hstAliRecDetails, so lookups for
				// these ELINs return the data parsed from the file.
				_aftObject.addToExportList(addlist[i].toString(),"Unchanged");// will add the User selected values
				// to the ExportList -- from addmorelist 
				_aftObject.hstExportAliList.put(addlist[i].toString(),(PacBellALIParams)_aftObject.hstAliRecDetails.get(addlist[i].toString())); // will add the 
				// selected ALIRecords to the hstExportAliList 
			}
			Vector export = _aftObject.getExportList();
			export = AFTHandleALIList.insertionSort(export);
			context.put("exportlist",export);
			context.put("exportstatus",_aftObject.exportStatusList);
			// view issues a new tracking id, which the next post from this page has to send back.
			return view(context, req, res, session);
		}
		else {
			_tracer.debug("requesting from external site so its an attack--");
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Adding ELINS for SBC-PacBell is blocked due to security reasons", "ADD", 3, "Failure");
			return "error.wm";}
		
		
		
	}
}

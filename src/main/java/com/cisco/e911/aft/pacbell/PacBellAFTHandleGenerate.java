/*
 * Serves the actions of the SBC-PacBell export screen, working on the PacBellAFTUtils object that
 * the file-selection step stored in the session as "_aftObject". For "export", "addmoreelins" and
 * "remove", the request's track_id must equal the UUID kept in the session under "tracking_id", or
 * the attempt is audited and error.wm is returned. Export writes the header, one data record per
 * checked ELIN, and the trailer to a file. Remove drops checked ELINs from the export list, and
 * any other action simply redisplays that list. Each rendered page puts a fresh UUID in both
 * session and context, so only the token from the latest page passes the check.
 */
package com.cisco.e911.aft.pacbell;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class PacBellAFTHandleGenerate {

	public static String[] exportlist = null;
	/**
	 * uses the vm that contains the list of ELINS to be exported to EDA 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return exportalilist.wm
	 */
	public static String view(WebContext context, HttpServletRequest req,
			  					HttpServletResponse res, HttpSession session) {
	
		_tracer.info("returning exportalilist.wm");
		
		// A new token replaces the old one, so the next export, add or remove request must post
		// back this exact value.
		UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id",uuid); 
	    context.put("track_id",uuid);
	    
		return "exportalilist.wm";	
	
	}
	
	
	/**
	 * calls methods from PacBellExportUtil to write to a file
	 * @return cergeneratefile.wm
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			                    HttpServletResponse res, HttpSession session) {
		_tracer=E911AdminModel.getTracer();
		String actionName	= E911HandleUtil.getActionName(req);
		
		// This is null unless the aftselection step has run in this session.
		PacBellAFTUtils _aftObject = (PacBellAFTUtils) session.getAttribute("_aftObject"); 
		_tracer.info("inside PacBellAFTHandleGenerate.handle() - actionName = "+actionName);
		if(actionName.equals("export") || actionName.equals("addmoreelins") || actionName.equals("remove") ){
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			String tracking_id=(uuid!=null) ? uuid.toString() : null;
			// If the session holds no UUID, tracking_id is null and every request fails here,
			// because a non-null parameter never equals null.
			if (tracker_ID==null || (!tracker_ID.equals(tracking_id)) ) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Exporting/Adding/Removing ELINS for SBC-PacBell is blocked due to security reasons", "EXPORT/ADD/REMOVE", 3, "Failure");
				return "error.wm";
			}
			else
				_tracer.debug("It is an safe request..............");
		}
		if(actionName.equals("export")){
		
		String[] exportlist = req.getParameterValues("chk");
		// With no boxes checked, the export still writes a header and trailer with no data
		// records.
		if (exportlist == null) exportlist = new String[0];
		PacBellALIParams tempaliparam = null;
		
		String filename = req.getParameter("filename");
		
		// For example, "sites" becomes "sites.txt", while "sites.txt" is left unchanged.
		if (!filename.endsWith(".txt")) filename=filename+".txt";
		// keep only the file name so the export stays inside the export directory
		filename = new File(filename).getName();
		// The result is the E911 root, then the export directory, then a "pacbell" folder, then
		// the bare file name.
		filename =E911Bootstrap.getE911Root()+E911Defaults.EXPORT_DIRECTORY+File.separator+"pacbell"+File.separator+filename;
		_tracer.debug("filename: "+filename);
		session.setAttribute("outputfilename", filename);
		PacBellExportUtil aftutil = new PacBellExportUtil(filename);
		aftutil.setHeaderData(_aftObject._headerData);
		for(int i=0; i<exportlist.length;i++){
			// export a copy so the original data in the hashtables is not affected
			tempaliparam=(PacBellALIParams)_aftObject.getALIRecordByELIN(exportlist[i].toString()).clone(); 
			aftutil.setData(tempaliparam);
			aftutil.formV2DataRecord();
		}
		aftutil.setTrailerData(_aftObject._trailerData);
		aftutil.formV2HeaderRecord();
		aftutil.formV2TrailerRecord();
		aftutil.writeToFile();
		// The token is renewed after each export so that the generated-file page posts a current
		// value.
		UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id",uuid); 
	    context.put("track_id",uuid);
		return "cergeneratefile.wm";
	}	
		
		else if(actionName.equals("addmoreelins")){
			Vector addmore = _aftObject.getAddMoreList();
			// The ELINs are sorted before they reach the template so the page lists them in order.
			addmore = AFTHandleALIList.insertionSort(addmore);
			context.put("unchangedelins",addmore);
			UUID uuid = UUID.randomUUID();
		    session.setAttribute("tracking_id",uuid); 
		    context.put("track_id",uuid);
			return "addelins.wm";
			
		}
		else if(actionName.equals("remove")){
			String[] exportlist = req.getParameterValues("chk");
			if (exportlist == null) exportlist = new String[0];
			_tracer.debug("list-length = "+exportlist.length);
			for(int i=0; i<exportlist.length;i++){
				// Each checked ELIN is removed from all three export collections, so the list
				// shown and its status entries stay in step.
				_aftObject.hstExportAliList.remove(exportlist[i].toString());
				_aftObject.exportList.remove(exportlist[i].toString());
				_aftObject.exportStatusList.remove(exportlist[i].toString());
			}
			Vector export = _aftObject.getExportList();
			export = AFTHandleALIList.insertionSort(export);
			context.put("exportlist",export);
			context.put("exportstatus",_aftObject.exportStatusList);
			return view(context, req, res, session);
		}
		// Any action not matched above, including none, falls through to redisplay the current
		// export list and its statuses.
		Vector export = _aftObject.getExportList();
		export = AFTHandleALIList.insertionSort(export);
		context.put("exportlist",export);
		context.put("exportstatus",_aftObject.exportStatusList);
		return view(context, req, res, session);
	}
	
	public static E911TracerLog _tracer=null; 
}

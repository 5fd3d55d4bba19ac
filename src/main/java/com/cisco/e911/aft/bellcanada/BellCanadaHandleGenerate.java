/*
 * Handles the Bell Canada ALI export list screen: exporting checked ELINs to a file, showing the
 * add-more list, removing entries from the export list, and a default listing. Export, add-more
 * and remove must echo the tracking id that the previous page stored in the session. A mismatch is
 * audited as a failure and the error page is returned. Each successful path stores a fresh random
 * tracking id in both the session and the page context, so the token from an older page no longer
 * matches. The per-session BellCanadaAFTUtils under "_aftObject" supplies the records, the header
 * and trailer data, and the lists being edited.
 */
package com.cisco.e911.aft.bellcanada;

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

//command handler for the ALI export list screen
public class BellCanadaHandleGenerate {
	public static String []exportlist = null;
	/**
	 * Assigned on each handle call; view logs through it.
	 */
	public static E911TracerLog _tracer 		       = null;
    public static String view(		WebContext context,
            						HttpServletRequest req,
            						HttpServletResponse res,
            						HttpSession session) {
        
    	  _tracer.info("returning exportalilist.wm");
    	  UUID uuid=UUID.randomUUID();
          session.setAttribute("tracking_id",uuid);
          context.put("track_id", uuid);
          
          return "exportalilist.wm" ;
    }
    
    public static String handle(	WebContext context,
								HttpServletRequest req,
								HttpServletResponse res,
								HttpSession session) {
    	_tracer = E911AdminModel.getTracer();
    	String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("inside BellCanadaAFTHandleGenerate.handle() - actionName = "+actionName);
		
		BellCanadaAFTUtils _aftObject = (BellCanadaAFTUtils)session.getAttribute("_aftObject");
		
		// Only these three actions are checked against the session token; any other action just
		// lists the export records.
		if((actionName.equals("export")) || (actionName.equals("addmoreelins")) || (actionName.equals("remove")) )
    	{
			// Reject requests whose tracking id does not match the one stored in the session
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");  
	        UUID uuid = (UUID)session.getAttribute("tracking_id");
	        String tracking_id = (uuid == null) ? null : uuid.toString();
	        // A session without a token yields null here, so every guarded request is rejected
	        // until view has stored a token.
	        if(tracker_ID==null || !tracker_ID.equals(tracking_id))
	        {	
				_tracer.debug("requesting from external site so its an attack--");
		       	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", 
		       										"ALI Formatting Tool",
                                                    "Exporting/Adding/Removing ELINS for Bell-Canada is blocked due to security reasons",
        		                                    "EXPORT/ADD/REMOVE",
        		                                    3,
        		                                    "Failure");
		       	return "error.wm";
	        }
	        else
	        {	
	        	_tracer.debug("It is an safe request..............");
	        }
		}
		
		if(actionName.equals("export"))
    	{
			// The values of the checked boxes are ELINs; if none are checked, the export has only
			// a header and a trailer.
			String[] exportlist = req.getParameterValues("chk");
			if (exportlist == null)
				exportlist = new String[0];
			_tracer.debug("list-length = "+exportlist.length);
			BellCanadaALIParams tempaliparam = null;
			String filename = req.getParameter("filename");
			// "report" becomes "report.txt", and getName then keeps only the last path element, so
			// "a/b.txt" gives "b.txt".
			if (!filename.endsWith(".txt"))
				filename = filename+".txt";
			// keep only the file name so the export stays inside the export directory
			filename = new File(filename).getName();
			// Save filename back to Session object for later use
			filename = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY 
							+ File.separator + "bellcanada"+File.separator+filename;
			_tracer.debug("filename: "+filename);
			session.setAttribute("outputfilename",filename);
			// Create an AFT Export Object
			BellCanadaExportUtil aftutil = new BellCanadaExportUtil(filename);			
			// The header data must be set before formV2HeaderRecord below; data records follow the
			// order of the checkboxes.
			aftutil.setHeaderData(_aftObject._headerData);
			
			for (int i=0; i<exportlist.length; i++){
				tempaliparam = (BellCanadaALIParams) _aftObject.getALIRecordByELIN(exportlist[i].toString()).clone();
				aftutil.setData(tempaliparam);
				aftutil.formV2DataRecord();
			}

			// The trailer is set only after the loop because its record count is taken from the
			// records formed so far.
			aftutil.setTrailerData(_aftObject._trailerData);
			aftutil.formV2HeaderRecord();
			aftutil.formV2TrailerRecord();
			// On failure writeToFile throws RuntimeException, which leaves this method before a
			// new token is issued.
			aftutil.writeToFile();
			UUID uuid3=UUID.randomUUID();

	        session.setAttribute("tracking_id",uuid3);
	        context.put("track_id", uuid3);
			return "cergeneratefile.wm" ;
    	}
    	else if(actionName.equals("addmoreelins"))
    	{
    		Vector addmore = _aftObject.getAddMoreList();
			addmore = AFTHandleALIList.insertionSort(addmore);
			
			context.put("unchangedelins",addmore);
			
			UUID uuid2=UUID.randomUUID();
	        session.setAttribute("tracking_id",uuid2);
	        context.put("track_id", uuid2);
	        return "addelins.wm";
    	}
    	else if(actionName.equals("remove"))
    	{
			String[] exportlist = req.getParameterValues("chk");
			if (exportlist == null)
				exportlist = new String[0];
			_tracer.debug("list-length = "+exportlist.length);
			for (int i=0; i<exportlist.length; i++)
			{
				// Each ELIN is dropped from the queued records, the export list and its status
				// map.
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
    	else {
			// Default action: shows the sorted export list and the status of each entry.
			Vector export = _aftObject.getExportList();			
    		export = AFTHandleALIList.insertionSort(export);
    		
        	context.put("exportlist",export);
			context.put("exportstatus",_aftObject.exportStatusList);
			return view(context, req, res, session);
    	}		
    }
}

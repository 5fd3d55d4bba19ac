/*
 * Drives the Verizon export page. For export, addmoreelins and remove, handle first checks the
 * posted "track_id" against the session's "tracking_id". It then takes the per-session
 * "_aftObject" and writes a file, opens the add-ELINs page, removes ELINs or redisplays the sorted
 * list. view and the export and addmoreelins branches each store a new UUID, so only the id from
 * the latest page matches.
 */
package com.cisco.e911.aft.verizon;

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

/**
 * This class handles the exportalilist.wm form .  
 */
public class VerizonAFTHandleGenerate {

	/**
	 * Puts a fresh tracking UUID in the session and the context and returns exportalilist.wm. It
	 * logs through _tracer, which handle assigns.
	 */
	public static String view(WebContext context,
			HttpServletRequest req,
			HttpServletResponse res,
			HttpSession session)
	{
		_tracer.info("returning exportalilist.wm");
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id",uuid);
		context.put("track_id",uuid);
		return "exportalilist.wm";
	}

	/**
	 * Because it is static, this keeps the checked ELINs of the latest export or remove across all
	 * sessions; handle's local variable refers to the same array.
	 */
	public static String[] exportlist = null;
	/**
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return "error.wm", "cergeneratefile.wm", "addelins.wm" or "exportalilist.wm"
	 */
	public static String handle(WebContext context,
			HttpServletRequest req,
			HttpServletResponse res,
			HttpSession session)

	{

		_tracer = E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("inside AmertitechAFTHandleGenerate.handle() - actionName = " + actionName);
		// Reject state-changing requests whose tracking id does not match the session's
		if ( actionName.equals("export")
				|| actionName.equals("addmoreelins")
				|| actionName.equals("remove") ) {
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			// A session without a tracking id yields null here, so every request for these three
			// actions fails the check.
			String tracking_id = uuid == null ? null : uuid.toString();
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug(
						"requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", 
						"ALI Formatting Tool",
						"Exporting/Adding/Removing ELINS for Verizon "
						+ "is blocked due to security reasons",
				"EXPORT/ADD/REMOVE", 3, "Failure");
				return "error.wm";
			} else {
				_tracer.debug("It is an safe request..............");
			}
		}		


		// This is read only after the check, so a rejected request never touches the session's
		// model.
		VerizonAFTUtils _aftObject = (VerizonAFTUtils) session.getAttribute("_aftObject");




		if ( actionName.equals("export") ) {
			String[] exportlist = VerizonAFTHandleGenerate.exportlist = req.getParameterValues("chk");
			// With nothing checked the array is empty, so the loop adds no data records and the
			// file holds only the header and trailer records.
			if (exportlist == null) exportlist = new String[0];
			VerizonALIParams tempaliparam = null;
			String filename = req.getParameter("filename");
			// Keep only the file name so the export stays inside the export directory
			filename = new File(filename).getName();
			// Example: "../tmp/calls" keeps "calls" after getName and becomes "calls.txt"; a name
			// already ending in ".txt" is kept.
			if(!filename.endsWith(".txt"))
			{
				filename = filename + ".txt";
			}
            // The resulting path is E911 root + export directory + separator + "verizon" +
            // separator + name, and it is also kept in the session as "outputfilename".
            filename = E911Bootstrap.getE911Root() + 
            		E911Defaults.EXPORT_DIRECTORY + java.io.File.separator + "verizon"+ java.io.File.separator + filename;
            _tracer.debug("filename: " + filename);
            session.setAttribute("outputfilename", filename);
			VerizonExportUtil aftutil = new VerizonExportUtil(filename);
			aftutil.setHeaderData(_aftObject._headerData);
			/*Insert data*/
			for (int i = 0; i < exportlist.length; i++) {
				// Each checked ELIN's record is looked up and cloned, then formed into a data
				// record in request order.
				tempaliparam = (VerizonALIParams) _aftObject.getALIRecordByELIN(exportlist[i].toString()).clone();
				aftutil.setData(tempaliparam);
				aftutil.formV2DataRecord();
			}
			/* Trailer record */
			aftutil.setTrailerData(_aftObject._trailerData);
			// The header and trailer records are formed after the data records, and writeToFile
			// runs last.
			aftutil.formV2HeaderRecord();
			aftutil.formV2TrailerRecord();
			/* Write to file */
			aftutil.writeToFile();

			// A finished export rotates the tracking id, so the next page needs the new value.
			UUID uuid3 = UUID.randomUUID();
			session.setAttribute("tracking_id",uuid3);
			context.put("track_id",uuid3);
			return "cergeneratefile.wm";

			//Just about to move to the "Add More ELINS" page
		} else if(actionName.equals("addmoreelins")){
			// The ELINs for the add page are sorted with insertionSort and exposed as
			// "unchangedelins".
			Vector addmore = _aftObject.getAddMoreList();
			addmore = AFTHandleALIList.insertionSort(addmore);
			context.put("unchangedelins",addmore);
			UUID uuid2 = UUID.randomUUID();
			session.setAttribute("tracking_id",uuid2);
			context.put("track_id",uuid2);
			return "addelins.wm";

		} else if (actionName.equals("remove")){
			String[] exportlist = VerizonAFTHandleGenerate.exportlist = req.getParameterValues("chk");
			// Null becomes an empty array so the loop does nothing. Each listed ELIN is dropped
			// from the export records, the export list and the status list.
			if (exportlist == null) exportlist = new String[0];
			for (int i=0; i < exportlist.length;i++) {
				_aftObject.hstExportAliList.remove(exportlist[i].toString());
				_aftObject.exportList.remove(exportlist[i].toString());
				_aftObject.exportStatusList.remove(exportlist[i].toString());
			}
			Vector export = _aftObject.getExportList();
			export = AFTHandleALIList.insertionSort(export);
			context.put("exportlist",export);
			context.put("exportstatus",_aftObject.exportStatusList);
			return view(context,req,res,session);
		} else {
			// Any other action redisplays the sorted export list with its statuses.
			Vector export = _aftObject.getExportList();
			export = AFTHandleALIList.insertionSort(export);
			context.put("exportlist",export);
			context.put("exportstatus",_aftObject.exportStatusList);
			return view(context,req,res,session);
		}
	}

	/**
	 * A shared static logger. handle reassigns it on every call, and view depends on that.
	 */
	public static E911TracerLog _tracer = null;
}

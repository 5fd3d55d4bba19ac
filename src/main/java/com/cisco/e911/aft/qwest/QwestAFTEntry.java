package com.cisco.e911.aft.qwest;

import com.cisco.e911.aft.AFTEntryIf;
import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.aft.AFTHandleDownload;
import com.cisco.e911.aft.AFTHandleHeader;
import com.cisco.e911.aft.AFTHandleSearch;
import com.cisco.e911.aft.AFTHandleTrailer;
import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Entry point of the ALI Formatting Tool for Qwest. Each request is routed by its "subformname"
 * parameter to the handler that renders the next screen, and the template name is returned. The
 * file is read into a QwestAFTUtils, its records are edited by QwestHandleShowALI and the chosen
 * ELINs are written by QwestExportUtil.
 */
public class QwestAFTEntry implements AFTEntryIf {

	private static E911TracerLog _tracer = null;

	static {
		_tracer = E911AdminModel.getTracer();
	}

	public String init(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String subformname = req.getParameter("subformname");
		if (subformname == null) {
			_tracer.info("subform is null , throwing search screen at this point");
			return "cersearchali.wm";
		}
		_tracer.info("inside AFTEntry init()  subformname ----> " + subformname);
		if (subformname.equals("menuheader")) {
			return "menuheader.wm";
		}
		else if (subformname.equals("header")) {
			return AFTHandleHeader.handle(context, req, res, session);
		}
		else if (subformname.equals("trailer")) {
			return AFTHandleTrailer.handle(context, req, res, session);
		}
		else if (subformname.equals("aftselection")) {
			// Selecting a file starts over with a fresh QwestAFTUtils, which the other handlers
			// read back from the session as "_aftObject".
			QwestAFTUtils _aftObject = new QwestAFTUtils();
			_aftObject.clearAll();
			session.setAttribute("aftrecords", getFileData(_aftObject, (String) session.getAttribute("filename")));
			session.setAttribute("_aftObject", _aftObject);
			return AFTHandleALIList.handle(context, req, res, session);
		}
		else if (subformname.equals("search") || subformname.equals("searchali")) {
			return AFTHandleSearch.handle(context, req, res, session);
		}
		else if (subformname.equals("showali")) {
			return QwestHandleShowALI.handle(context, req, res, session);
		}
		else if (subformname.equals("export")) {
			return export(context, req, res, session);
		}
		else if (subformname.equals("download")) {
			return AFTHandleDownload.handle(context, req, res, session);
		}
		else if (subformname.equals("addelins")) {
			return addElins(context, req, res, session);
		}
		_tracer.debug("throwing the error screen");
		return "error.wm";
	}

	/**
	 * Reads the header (first line), the ALI records and the trailer (last line long enough to hold a
	 * number) of a file in the layout QwestExportUtil writes. Returns the records keyed by their ten-digit number and fills
	 * the records, header and trailer of the given object. A read error is logged and the records
	 * read so far are returned.
	 */
	public static Hashtable getFileData(QwestAFTUtils aftObject, String filename) {
		Hashtable hstAliRec = new Hashtable();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filename));
			String line = br.readLine();
			ALIHeaderParams header = new ALIHeaderParams();
			header.extractDate = field(line, 5, 11);
			header.companyName = field(line, 11, 61);
			header.cycleCounter = field(line, 61, 67);
			header.countyID = field(line, 67, 71);
			header.state = field(line, 71, 73);
			header.generalUse = field(line, 73, 93);
			header.releaseNumber = field(line, 93, 96);
			header.formatVersion = field(line, 96, 97);
			aftObject._headerData = header;

			String lastline = null;
			while ((line = br.readLine()) != null) {
				// A blank line, such as one left after the trailer, or a line too short to hold a
				// number holds no record.
				if (line.trim().length() == 0 || line.length() < 11)
					continue;
				if (lastline != null)
					addRecord(aftObject, hstAliRec, lastline);
				lastline = line;
			}
			// The last line of the file is the trailer record, not an ALI record.
			ALITrailerParams trailer = new ALITrailerParams();
			trailer.extractDate = field(lastline, 5, 11);
			trailer.companyName = field(lastline, 11, 61);
			trailer.recordCount = field(lastline, 61, 70);
			aftObject._trailerData = trailer;
		}
		catch (Exception e) {
			_tracer.debug("Error reading/opening the file: " + filename + " " + e);
		}
		finally {
			try {
				if (br != null)
					br.close();
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
			}
		}
		return hstAliRec;
	}

	/** Cuts one data line into a QwestALIParams by the columns QwestExportUtil writes. */
	private static void addRecord(QwestAFTUtils aftObject, Hashtable hstAliRec, String line) {
		QwestALIParams ali = new QwestALIParams();
		ali.functionCode = field(line, 0, 1);
		ali.npa = field(line, 1, 4);
		ali.callingNumber = field(line, 4, 11);
		ali.houseNumber = field(line, 11, 21);
		ali.houseNumberSuffix = field(line, 21, 25);
		ali.prefixDirectional = field(line, 25, 27);
		ali.streetName = field(line, 27, 87);
		ali.streetSuffix = field(line, 87, 91);
		ali.postDirectional = field(line, 91, 93);
		ali.communityName = field(line, 93, 125);
		ali.state = field(line, 125, 127);
		ali.location = field(line, 127, 187);
		ali.customerName = field(line, 187, 219);
		ali.classofService = field(line, 219, 220);
		ali.typeofService = field(line, 220, 221);
		ali.exchange = field(line, 221, 225);
		ali.mainNPA = field(line, 230, 233);
		ali.mainTNo = field(line, 233, 240);
		ali.orderNo = field(line, 240, 250);
		ali.extractDate = field(line, 250, 256);
		ali.countyID = field(line, 256, 260);
		ali.companyID = field(line, 260, 265);
		ali.sourceID = field(line, 265, 266);
		ali.zipCode = field(line, 266, 271);
		ali.zipCodeExt = field(line, 271, 275);
		ali.customerCode = field(line, 286, 289);
		ali.comments = field(line, 289, 319);
		ali.longitude = field(line, 319, 328);
		ali.latitude = field(line, 328, 337);
		ali.elevation = field(line, 337, 342);
		ali.tarCode = field(line, 349, 355);
		String strAli = line.substring(1, 11);
		hstAliRec.put(strAli, new AFTRecord(line, strAli, strAli.substring(0, 3), strAli.substring(3, 6), strAli.substring(6, 10)));
		aftObject.hstAliRecDetails.put(strAli, ali);
	}

	/** The trimmed columns from begin to end; empty when the line is shorter. */
	private static String field(String line, int begin, int end) {
		return line.length() < end ? "" : line.substring(begin, end).trim();
	}

	/**
	 * Shows the export list; the "export" action writes the checked ELINs to export/qwest, and
	 * "addmoreelins" and "remove" change the list. Those three must post the page's track_id.
	 */
	private static String export(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String actionName = E911HandleUtil.getActionName(req);
		QwestAFTUtils _aftObject = (QwestAFTUtils) session.getAttribute("_aftObject");
		if (actionName.equals("export") || actionName.equals("addmoreelins") || actionName.equals("remove")) {
			if (!isTracked(req, session)) {
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Exporting/Adding/Removing ELINS for Qwest is blocked due to security reasons", "EXPORT/ADD/REMOVE", 3, "Failure");
				return "error.wm";
			}
		}
		if (actionName.equals("export")) {
			String[] exportlist = req.getParameterValues("chk");
			String filename = req.getParameter("filename");
			if (!filename.endsWith(".txt"))
				filename = filename + ".txt";
			// keep only the file name so the export stays inside the export directory
			filename = new File(filename).getName();
			filename = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY + File.separator + "qwest" + File.separator + filename;
			session.setAttribute("outputfilename", filename);
			QwestExportUtil aftutil = new QwestExportUtil(filename);
			aftutil.setHeaderData(_aftObject._headerData);
			for (int i = 0; exportlist != null && i < exportlist.length; i++) {
				// export a copy so the original data in the hashtables is not affected
				aftutil.setData((QwestALIParams) _aftObject.getALIRecordByELIN(exportlist[i]).clone());
				aftutil.formV2DataRecord();
			}
			aftutil.setTrailerData(_aftObject._trailerData);
			aftutil.formV2HeaderRecord();
			aftutil.formV2TrailerRecord();
			aftutil.writeToFile();
			putTrackId(context, session);
			return "cergeneratefile.wm";
		}
		else if (actionName.equals("addmoreelins")) {
			context.put("unchangedelins", AFTHandleALIList.insertionSort(_aftObject.getAddMoreList()));
			putTrackId(context, session);
			return "addelins.wm";
		}
		else if (actionName.equals("remove")) {
			String[] removelist = req.getParameterValues("chk");
			for (int i = 0; removelist != null && i < removelist.length; i++) {
				_aftObject.hstExportAliList.remove(removelist[i]);
				_aftObject.exportList.remove(removelist[i]);
				_aftObject.exportStatusList.remove(removelist[i]);
			}
		}
		return exportList(context, session, _aftObject);
	}

	/** Adds the checked ELINs to the export list unchanged and shows the list. */
	private static String addElins(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		if (!isTracked(req, session)) {
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Adding ELINS for Qwest is blocked due to security reasons", "ADD", 3, "Failure");
			return "error.wm";
		}
		QwestAFTUtils _aftObject = (QwestAFTUtils) session.getAttribute("_aftObject");
		String[] addlist = req.getParameterValues("chk");
		for (int i = 0; addlist != null && i < addlist.length; i++) {
			_aftObject.addToExportList(addlist[i], "Unchanged");
			_aftObject.hstExportAliList.put(addlist[i], _aftObject.hstAliRecDetails.get(addlist[i]));
		}
		return exportList(context, session, _aftObject);
	}

	private static String exportList(WebContext context, HttpSession session, QwestAFTUtils _aftObject) {
		Vector export = AFTHandleALIList.insertionSort(_aftObject.getExportList());
		context.put("exportlist", export);
		context.put("exportstatus", _aftObject.exportStatusList);
		putTrackId(context, session);
		return "exportalilist.wm";
	}

	/** True when the request carries the track_id of the page last rendered in this session. */
	private static boolean isTracked(HttpServletRequest req, HttpSession session) {
		String tracker_ID = req.getParameter("track_id");
		UUID uuid = (UUID) session.getAttribute("tracking_id");
		return tracker_ID != null && uuid != null && tracker_ID.equals(uuid.toString());
	}

	private static void putTrackId(WebContext context, HttpSession session) {
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
	}
}

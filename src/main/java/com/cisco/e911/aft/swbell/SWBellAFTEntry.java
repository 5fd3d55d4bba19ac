/*
 * Routes each ALI Formatting Tool request for Southwestern Bell files to a page or a handler,
 * chosen by the subformname request parameter. Shared handlers cover header, trailer, download,
 * search and the ALI list, while bulk, export, addelins and showali go to the Southwestern Bell
 * classes. The aftselection step loads the selected file into the session, and the handlers
 * reached later read what it stored there.
 */
package com.cisco.e911.aft.swbell;

import com.cisco.e911.aft.AFTEntryIf;
import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.aft.AFTHandleDownload;
import com.cisco.e911.aft.AFTHandleHeader;
import com.cisco.e911.aft.AFTHandleSearch;
import com.cisco.e911.aft.AFTHandleTrailer;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class SWBellAFTEntry implements AFTEntryIf {

	private static E911TracerLog _tracer = null;

	static {
		_tracer = E911AdminModel.getTracer();
	}
	public SWBellAFTEntry()
	{
	}

	@Override
	public String init(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		String subformname = req.getParameter("subformname");
		// With no subform named, as on first entry, the search page is shown.
		if (subformname == null) {
			_tracer
					.info("subform is null , throwing search screen at this point");
			return "cersearchali.wm";

		} else {
			_tracer.info("inside AFTEntry init()  subformname ----> "
					+ subformname);
		}

		if (subformname.equals("menuheader")) {
			return "menuheader.wm";

		} else if (subformname.equals("header")) {
			return AFTHandleHeader.handle(context, req, res, session);

		} else if (subformname.equals("trailer")) {
			return AFTHandleTrailer.handle(context, req, res, session);

		} else if (subformname.equals("download")) {
			return AFTHandleDownload.handle(context, req, res, session);

		} else if (subformname.equals("search")) {
			// Both "search" and "searchali" reach the same search handler.
			return AFTHandleSearch.handle(context, req, res, session);
		} else if (subformname.equals("searchali")) {

			return AFTHandleSearch.handle(context, req, res, session);

		} else if (subformname.equals("aftselection")) {
			// Each file selection starts from a cleared util object. The file named in the session
			// is parsed into the session's "aftrecords", and this object replaces the session's
			// _aftObject, which the other handlers read.
			SWBellAFTUtils _aftObject = new SWBellAFTUtils();
			_aftObject.clearAll();	
			session.setAttribute("aftrecords", _aftObject.getFileData((String) session
					.getAttribute("filename")));
			session.setAttribute("_aftObject", _aftObject);
			return AFTHandleALIList.handle(context, req, res, session);

		} else if (subformname.equals("bulk")) {
			return SWBellBulkUpdate.handle(context, req, res, session);

		} else if (subformname.equals("export")) {
			return SWBellHandleGenerate.handle(context, req, res, session);
		} else if (subformname.equals("addelins")) {
			return SWBellAddElins.handle(context, req, res, session);

		} else if (subformname.equals("showali")) {
			return SWBellHandleShowALI.handle(context, req, res, session);

		} else
			_tracer.debug("throwing the error screen");
		// This is reached only by a subform name that matches none of the branches above, since
		// each of those returns.
		return "error.wm";
	}
}

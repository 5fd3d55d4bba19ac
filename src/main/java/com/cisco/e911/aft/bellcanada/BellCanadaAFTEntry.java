/*
 * Routes each Bell Canada ALI Formatting Tool request to a handler chosen by the subformname
 * request parameter, and returns the name of the template to render. Common steps go to the shared
 * AFT handlers and Bell Canada specific steps go to the handlers in this package. A missing
 * subformname shows the search screen and an unknown one shows the error screen. The aftselection
 * step loads the imported file into a new utils object kept in the session, and the later steps
 * depend on that object.
 */
package com.cisco.e911.aft.bellcanada;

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

/**
 * Interface for invoking the different modules of AFT for Bell Canada
 *
 */

public class BellCanadaAFTEntry implements AFTEntryIf {

	public BellCanadaAFTUtils _aftObject=null;
	
	private static E911TracerLog _tracer = null;

	static {
		// The tracer is fetched once, when the class loads, and is shared by every instance.
		_tracer = E911AdminModel.getTracer();
	}
 
	/**
	 * This module is the entry point for AFT for Bell Canada; It invokes the module that needs to be executed based on the "subformname" parameter passed 
	 * 
	 */
	public String init(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		// Only subformname picks the handler, and matching is exact and case-sensitive, so
		// "Header" falls through to the error screen.
		String subformname = req.getParameter("subformname");

		
		// A request without subformname shows the search template instead of an error.
		if (subformname == null) {
			_tracer.info("subform is null , throwing search screen at this point");
			return "cersearchali.wm"; 
		}

		_tracer.info("inside BellCanadaAFTEntry init() subformname ----> " + subformname);
		
		if (subformname.equals("menuheader")) { 
			return "menuheader.wm";
		} else if (subformname.equals("header")) {
			return (AFTHandleHeader.handle(context, req, res, session));
		} else if (subformname.equals("trailer")) {
			return (AFTHandleTrailer.handle(context, req, res, session)); 
		} else if (subformname.equals("download")) {
			return (AFTHandleDownload.handle(context, req, res, session));
		} else if (subformname.equals("search")) {
			return (AFTHandleSearch.handle(context, req, res, session));
		}  else if (subformname.equals("searchali")) {
			return (AFTHandleSearch.handle(context, req, res, session));
		} else if (subformname.equals("aftselection")) {
			
			// Each aftselection starts a new import, and the fresh utils object is stored over any
			// earlier _aftObject session attribute.
			BellCanadaAFTUtils _aftObject = new BellCanadaAFTUtils();
			_tracer.info("Created new BellCanadaAFTUtils Object" + _aftObject);
			_aftObject.clearAll();
			
			// Read the imported file named in the session
			session.setAttribute("aftrecords", _aftObject.getFileData((String) session.getAttribute("filename")));
			_tracer.debug("AFTHabdleSearch.ht = " + session.getAttribute("aftrecords"));
			// The addelins and bulk handlers read this session attribute, so aftselection has to
			// run before them.
			session.setAttribute("_aftObject", _aftObject);
			return (AFTHandleALIList.handle(context, req, res, session));
		}else if (subformname.equals("showali")){
			_tracer.debug("showali");
			return (BellCanadaHandleShowALI.handle(context, req, res, session));
		}else if (subformname.equals("bulk")){
			return (BellCanadaBulkUpdate.handle(context, req, res, session));
		}else if (subformname.equals("export")){
			return (BellCanadaHandleGenerate.handle(context,req, res, session));
		}else if (subformname.equals("addelins")){
			return (BellCanadaAddElins.handle(context,req, res, session));
		} 
		else{
			_tracer.debug("throwing the error screen");
			return "error.wm";

		}

	}
		
}

package com.cisco.e911.aft.pacbell;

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
 * Entry point of the ALI Formatting Tool for SBC-PacBell. Each request is routed by its
 * "subformname" parameter to the handler that renders the next screen, and the template name is
 * returned.
 */
public class PacBellAFTEntry implements AFTEntryIf {

	public PacBellAFTUtils _aftObject = null; 
	private static E911TracerLog _tracer = null;

	/**
	 * creates a static instantate for the tracer that can be used in all the methods 
	 * */
	static { 
		_tracer=E911AdminModel.getTracer(); 
	}

	/**
	 * inits the AFT screen for SBC-PacBell
	 * returns the web-macro template name based on the screen
	 * creates a new _aftObject when the file is selected
	 * 
	 * @return the template name
	 */
	public String init(WebContext context, HttpServletRequest req,
			                    HttpServletResponse res, HttpSession session) {
		_tracer.info("**** Inside PacBellAFTEntry init() ****");
		String subformname = req.getParameter("subformname");
		// A request without subformname gets the search screen. Names are matched
		// case-sensitively, and any unknown name gets error.wm.
		if(subformname == null){
			_tracer.info("subform is null , throwing search screen at this point");
			return "cersearchali.wm";
		}
		_tracer.info("inside AFTEntry init()  subformname ----> "+ subformname );
		if (subformname.equals("menuheader")){
			return "menuheader.wm";
		}
		else if(subformname.equals("header")){			
			return AFTHandleHeader.handle(context,req, res, session);
		}
		else if(subformname.equals("trailer")) {			
			return AFTHandleTrailer.handle(context, req, res, session);
		}
		else if(subformname.equals("bulk")){
			return PacBellBulkUpdate.handle(context, req, res, session);
		}
		else if (subformname.equals("aftselection")) {
			// Selecting a file always starts over with a fresh PacBellAFTUtils. The showali,
			// export and addelins handlers read it back from the session as "_aftObject", so this
			// step has to run before them.
			PacBellAFTUtils _aftObject = new PacBellAFTUtils();
			_tracer.info("Created new PacBellAFTUtils Object"+ _aftObject);
			_aftObject.clearAll(); // will remove all the data from the object
			
			//getting the data from the file and binding to a hash table  
			session.setAttribute("aftrecords", _aftObject.getFileData((String) session.getAttribute("filename")));			
			_tracer.debug("AFTHabdleSearch.ht = " +
					session.getAttribute("aftrecords")); 
		
			session.setAttribute("_aftObject",_aftObject);
			return AFTHandleALIList.handle(context, req, res, session);
		}
		else if(subformname.equals("search")){

			// "search" and "searchali" are handled alike.
			return AFTHandleSearch.handle(context, req, res, session);
		}
		else if(subformname.equals("searchali")){

			return AFTHandleSearch.handle(context, req, res, session);
		}
		else if(subformname.equals("showali")){

			return PacBellAFTHandleShowALI.handle(context, req, res, session);
		}
		else if(subformname.equals("export")){
			return  PacBellAFTHandleGenerate.handle(context, req, res, session);
		}
		else if(subformname.equals("download")){
			return  AFTHandleDownload.handle(context, req, res, session);
		}
		else if(subformname.equals("addelins")){
			return PacBellAddElins.handle(context, req, res, session);
		}
		else {
			_tracer.debug("throwing the error screen");
			return "error.wm";
		}
			
	}
}

package com.cisco.e911.aft.verizon;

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
 * Implements the AFTEntryIF for the Verizon carrier. 
 */
public class VerizonAFTEntry implements AFTEntryIf{
	/**
	 * Fetched once when the class loads.
	 */
	private static E911TracerLog _tracer = null;

	static {
		_tracer = E911AdminModel.getTracer();
	}

	/**
	 * Dispatches the request to the handler selected by the
	 * "subformname" parameter.
	 * 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return the template to render
	 */
	@Override
	public String init(
			WebContext context,
			HttpServletRequest req,
			HttpServletResponse res,
			HttpSession session){

		/* get the subformname  */
		String subformname = req.getParameter("subformname");


		// With no subformname, the search page is returned.
		if( subformname == null) {
			_tracer.info("throwing search screen at this point");
			return "cersearchali.wm";		
		} else { 
			_tracer.info("inside Verizon AFTEntry init()  subformname ----> " + subformname );
		}
		/* if the subformname == header load the header html page*/
		if(subformname.equals("header")) {
			return AFTHandleHeader.handle(context, req, res, session);
		} 

		/* if the subformname == trailer loads the trailer html page*/

		else if (subformname.equals("trailer")){
			return AFTHandleTrailer.handle(context,req,res,session);
		} 

		/* if the subformname == menuheader loads the menuheader html page*/

		else if(subformname.equals("menuheader")) {
			// Returned directly, with no handler.
			return "menuheader.wm";
		}

		/* if the subformname == search loads the search html page*/

		else if (subformname.equals("search")){
			return AFTHandleSearch.handle(context,req,res,session);
		} 

		else if (subformname.equals("searchali")){
			return AFTHandleSearch.handle(context,req,res,session);
		} 

		else if (subformname.equals("download")){

			return AFTHandleDownload.handle(context,req,res,session);

		}



		else if (subformname.equals("aftselection")) {
			// A fresh, cleared utils object is loaded from the file named by the session's
			// "filename". The file data also goes to the session's "aftrecords". The object is stored
			// under "_aftObject", the key VerizonAFTHandleGenerate reads, and it replaces any
			// earlier one for this session.
			VerizonAFTUtils _aftObject = new VerizonAFTUtils();
			_aftObject.clearAll();
			session.setAttribute("aftrecords", _aftObject.getFileData((String)session.getAttribute("filename")));
			session.setAttribute("_aftObject",_aftObject);

			return AFTHandleALIList.handle(context,req,res,session);
		}


		else if (subformname.equals("showali")){
			return VerizonHandleShowALI.handle(context,req,res,session);
		} 

		else if (subformname.equals("bulk")){
			return VerizonBulkUpdate.handle(context,req,res,session);

		}

		else if (subformname.equals("export")) {
			return VerizonAFTHandleGenerate.handle(context, req, res, session);
		}

		else if (subformname.equals("addelins")){
			return VerizonAddElins.handle(context,req,res,session);
		} 

		else  {   
			// Any unrecognised subformname renders the error page.
			_tracer.debug("throwing the error screen");
			return "error.wm";
		}
	}
}

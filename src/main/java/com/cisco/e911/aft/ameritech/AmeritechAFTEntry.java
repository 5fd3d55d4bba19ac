/*
 * Routes every Ameritech ALI formatting tool request to a handler chosen by the subformname
 * parameter, and returns the name of the template to render. The aftselection branch parses the
 * selected file and stores the parser object in the session under _aftObject. The bulk, export and
 * addelins handlers read that object back, so aftselection must run first in a session. A missing
 * subformname gives the search screen, and an unknown one gives the error screen.
 */
package com.cisco.e911.aft.ameritech;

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
 * This class handles all the ali formatting tool operations.
 */


public class AmeritechAFTEntry implements AFTEntryIf{

   private static E911TracerLog _tracer = null;

   static{
       // The tracer is fetched once, when the class loads, and every call shares it.
       _tracer = E911AdminModel.getTracer();
  }
   /**
    * This function handles the request based on the parameter passed in.
    */

    @Override
    public String init(WebContext context,
                              HttpServletRequest req,
                              HttpServletResponse res, HttpSession session) {


       
        String subformname = req.getParameter("subformname");
        if(subformname == null){
            _tracer.info("subformname is null,throwing search screen at this point");
            return "cersearchali.wm";
        }
        _tracer.info("inside Ameritech AFTEntry init()  subformname ----> " + subformname);
        // Names are compared with equals, so matching is case-sensitive. Both search and searchali
        // go to the same search handler.
        if (subformname.equals("header")) {
            return AFTHandleHeader.handle(context, req, res, session);
        } else
        if (subformname.equals("trailer")) {
            return AFTHandleTrailer.handle(context, req, res, session);
        } else
        if (subformname.equals("menuheader")) {
            return "menuheader.wm";
        } else

        if (subformname.equals("aftselection")) {
            // Parse the selected AFT file and keep its data in the session.
            AmeritechAFTUtils _aftObject = new AmeritechAFTUtils();
            _tracer.info("Created new AmeritechAFTUtils Object" + _aftObject);
            // A new parser object is created for each selection, and clearAll runs on it before
            // getFileData starts adding to its tables.
            _aftObject.clearAll();
            // The file name must already be in the session under filename. The raw AFTRecord table
            // is stored as aftrecords, and the object itself, which also holds the header, trailer
            // and parsed records, is stored as _aftObject.
            session.setAttribute("aftrecords", _aftObject.getFileData((String)session.getAttribute("filename")));
            session.setAttribute("_aftObject", _aftObject);
            return AFTHandleALIList.handle(context, req, res, session);
        } else
        if (subformname.equals("search")) {
            return AFTHandleSearch.handle(context, req, res, session);
        } else
        if (subformname.equals("searchali")) {
            return AFTHandleSearch.handle(context, req, res, session);
        } else
        if (subformname.equals("showali")) {
            return AmeritechHandleShowALI.handle(context, req, res, session);
        } else
        if(subformname.equals("bulk")){
            return AmeritechBulkUpdate.handle(context,req,res,session);
        } else
        if(subformname.equals("export")) {
             return AmeritechAFTHandleGenerate.handle(context, req, res, session);
        } else
        if (subformname.equals("addelins")) {
             return AmeritechAddElins.handle(context, req, res, session);
        }else
         if(subformname.equals("download")) {
             return AFTHandleDownload.handle(context, req, res, session);
        }
        _tracer.debug("throwing the error screen");
        return "error.wm";
     }

}

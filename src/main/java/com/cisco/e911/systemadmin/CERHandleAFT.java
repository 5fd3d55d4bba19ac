/*
 * Handles requests for the AFT tool by choosing a carrier-specific entry class, keeping its name
 * in the HTTP session, and passing the request to a new instance of it. The aftselection action
 * maps the posted afttool value to a class name and stores it with the tool and file name in the
 * session. Every other action reuses the class name already stored there. If the class can't be
 * loaded or created, the user gets the search frame page from view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aft.AFTEntryIf;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAFT 
{
    /**
     * view logs through this, so handle must have set it in an earlier call.
     */
    private static E911TracerLog _tracer = null;
    
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,HttpSession session)
    {
        _tracer.info("inside CERHandleAFT view");
        // Returns the name of the template to render; nothing is added to the context.
        return "ceralisearchframe.wm";
    }
    
    public static String handle(WebContext context,HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer = E911AdminModel.getTracer();
        _tracer.info("inside CERHandleAFT handle");
        String actionName = E911HandleUtil.getActionName(req);
    
        String entryHandle ="";
        String fileName = "";
        
        AFTEntryIf aftentry = null;
        String classname = null;
        
        if(actionName.equals("aftselection"))
        {
            // Each new selection starts with this session's AFT records emptied.
            session.removeAttribute("aftrecords");
            entryHandle = req.getParameter("afttool");
            fileName = req.getParameter("filename");
            
            _tracer.info("AFT For = " + entryHandle +" File Name = " + fileName);
            session.setAttribute("entryhandle",entryHandle);
            session.setAttribute("filename",fileName);
                
            // An afttool value matching none of these names leaves classname null. Class.forName
            // then throws, and the request falls back to view.
            if(entryHandle.equals("Bell-Canada"))
            {
                _tracer.debug("Qwest selected" );
                classname = "com.cisco.e911.aft.bellcanada.BellCanadaAFTEntry";
            }
            else if(entryHandle.equals("Qwest"))
            {
                _tracer.debug("Qwest selected" );
                classname = "com.cisco.e911.aft.qwest.QwestAFTEntry";
            }
            else if(entryHandle.equals("SBC-Ameritech"))
            {
                _tracer.debug("SBC-Ameritech selected");
                classname = "com.cisco.e911.aft.ameritech.AmeritechAFTEntry";
            }
            else if(entryHandle.equals("SBC-PacBell"))
            {
                _tracer.debug("SBC-Pacbell selected");
                classname = "com.cisco.e911.aft.pacbell.PacBellAFTEntry";
            }
            else if(entryHandle.equals("SBC-Southwestern-Bell"))
            {
                _tracer.debug("SWBell selected");
                classname = "com.cisco.e911.aft.swbell.SWBellAFTEntry";
            }
			else if(entryHandle.equals("Verizon"))
			{
				_tracer.debug("Verizon Selected");
				classname = "com.cisco.e911.aft.verizon.VerizonAFTEntry";
			}
            
            _tracer.info("Classname is : "+classname);
            
            session.setAttribute("classname",classname);
            _tracer.debug("classname in session = " +(String)session.getAttribute("classname"));
            
        }
        _tracer.info("inside CERHandleAFT handle" +", dynamically loading entry class "+(String)session.getAttribute("classname"));
        Class entryclass = null;
        try
        {
            _tracer.info("trying to load "+(String)session.getAttribute("classname") + " class");
            // The class needs a public no-argument constructor, and one that does not implement
            // AFTEntryIf fails on the cast. The catch below handles both cases the same way.
            entryclass = Class.forName((String)session.getAttribute("classname"));
            _tracer.debug("Entry Class - " + entryclass);
             aftentry = (AFTEntryIf) entryclass.newInstance();
            _tracer.debug("AFTEntry class is = " + aftentry);
        }
        catch(Exception ex)
        {
            _tracer.info("exception while loading entry class " + ex.getMessage());
            return view(context,req,res,session);
        }
        
        // The entry class decides the page to render and gets the same context, request, response
        // and session.
        return aftentry.init(context,req,res,session);

    }
    
  
}

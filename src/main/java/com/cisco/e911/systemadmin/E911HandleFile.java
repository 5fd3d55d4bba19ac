/*
 * Drives the combined import and export page for an item such as SwitchPort, SeedSwitch or
 * IPSubnet. handle clears the status attributes and copies the request's item, file name and
 * override flag into the session. It then calls E911AdminModel to export or import, and optionally
 * to run discovery, and the results come back through session attributes. view asks the model to
 * refresh its file lists, then shows the export or import list, the directory and the store server
 * from the session.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleFile 
{
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{

		// view sets the shared tracer itself, so it works when called directly as well as from
		// handle.
		_tracer = E911AdminModel.getTracer();
		
		_tracer.debug("Inside E911HandleFile.view()");
		Vector files = new Vector();
		// Called before the session's exportfilelist and importfilelist are read below.
		E911AdminModel.getFileList(session);
		// check if action state is available from the request
		// if yes, keep it 
		
		String action = E911HandleUtil.getActionName(req);
		_tracer.debug("action for impex is "+action);
		if ( action == null )
		{
			// Without an action the page opens in Export mode.
			action="Export";
		}
		
System.out.println("Action found is =" + action);
		context.put("action",action);
		context.put("isprimary","no");
		
		if ( action.equals("Export") )
		{
			files = new Vector();
			files = (Vector)session.getAttribute("exportfilelist");
			context.put("files",files);
			String exportDir = (String)session.getAttribute("exportdir");
			context.put("dir", exportDir);
		}
			
		if ( action.equals("Import") )
		{
			files = new Vector();
			files = (Vector)session.getAttribute("importfilelist");
			context.put("files",files);
			String importDir = (String)session.getAttribute("importdir");
			context.put("dir", importDir);
			// isprimary becomes yes only in Import mode on a server whose status is P; in every
			// other case it stays no.
			String ch = E911AdminModel.getServerStatus();
			if ( ch.equals("P") )
			{
				context.put("isprimary","yes");
			}
		}
		
		String host = (String)session.getAttribute("storeserver");
		if ( host == null ) { host = "";}
		context.put("storeserver", host);
		return "E911File.wm";
	}
	
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
		String formName = "";
		String actionName = "";
		String item;
		String ops;
		String fileName;
		String conflicts;
		
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleFile.handle()");
	
		// The status attributes are cleared first, so a message from an earlier request never
		// shows for one that runs no operation.
		session.setAttribute("opstatus"," ");
		session.setAttribute("actionstatus","");
		session.setAttribute("statusofImport","");
		formName = req.getParameter("formname");
		context.put("formname",formName);
		actionName = req.getParameter("hiddenaction");
		_tracer.debug("actionName is " + actionName);
		if ( actionName == null ) { actionName = "";}
		item = req.getParameter("item");
		if ( item == null )
		{
			item = "SwitchPort";
		}
		// Item, file name and override flag go into the session because the model methods below
		// receive only the session. Item defaults to SwitchPort and override to 0.
		session.setAttribute("item",item);
		context.put("item",item);
		context.put("initalert","no");
        context.put("initipalert","no");
		fileName = req.getParameter("filename");
		if ( fileName == null ) { fileName = "";}
		session.setAttribute("filename",fileName);

		conflicts = req.getParameter("override");
		if ( conflicts == null )
		{
			conflicts = "0";
		}
		context.put("conflicts", conflicts);
		session.setAttribute("conflicts",conflicts);
				
		if ( actionName.equals("Export") == true )
		{
			E911AdminModel.handleExport(session);
		}
		if ( actionName.equals("Import") == true )
		{
			E911AdminModel.handleImport(session);
			
            // initalert is raised only when a SeedSwitch or IPSubnet import leaves success in
            // statusofImport.
            if (item.equals("SeedSwitch") || item.equals("IPSubnet")) {
                String status = (String)session.getAttribute("statusofImport");
                if ( status != null && status.equals("success") )
                {
                    context.put("initalert","yes");
                   
                }
            }
            

		}
		
		String discNow = req.getParameter("discovernow");
		
		// Discovery runs only when discovernow is Y and the item is SeedSwitch or IPSubnet,
		// whether or not an import or export also ran.
		if (discNow!=null && discNow.equals("Y") )
		{
		    if (item.equals("SeedSwitch"))
		    {
		        E911AdminModel.runAddedSwitchesDiscovery(session);
		    }
		    
		    if (item.equals("IPSubnet"))
		    {
		        E911AdminModel.runCallManagerDiscovery(session);
		    }
		}
				
		// A missing status becomes a single space for the template.
		ops = (String)session.getAttribute("actionstatus");
		if ( ops == null ) { ops = " ";}
	
		context.put("status",ops);
		ops = (String)session.getAttribute("opstatus");
		if ( ops == null ) { ops = " ";}
	
		context.put("op-status",ops);
		_tracer.info("Status of the operation in Export/Import is :" + ops);
		return view(context,req,res,session);
		
	}
	
	/**
	 * Shared by both methods; each one assigns it before logging.
	 */
	private static  E911TracerLog _tracer = null;
   
}

package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/** ****************************************************************************************
Classname:  E911HandleAnalog
Description:
				Handler Class for Manual Configuration of Phones
*******************************************************************************************   */

public class E911HandleAnalog{

	
	/**
	* Method 		: view
	* @param 		: org.webmacro.servlet.WebContext context
	* @param 		: HttpServletRequest req
	* @param 		: HttpServletResponse res
	* @param 		: HttpSession session
	* @return 		: String
	* Description 	: The Loading of the presentation Layer is taken care of by this method. This method is
					  called by the handle method to display the populated template after the session
					  attributes are set.
	*/	

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		_tracer=E911AdminModel.getTracer();	
		_tracer.debug("Inside E911HandleAnalog.view()");

		// Data goes through the session: the model stores it and it is read back here. A null
		// becomes an empty Vector so the template always has a list.
		E911AdminModel.loadAnalogData(session);
		Vector data=(Vector)session.getAttribute("analogphone");
		if (data==null)
			data=new Vector();
		context.put("data",data);

		E911AdminModel.loadZones(session);
		Vector zone=(Vector)session.getAttribute("zones");
		if (zone==null)
			zone=new Vector();
		context.put("zones",zone);

		String ops=(String)session.getAttribute("opstatus");
		if (ops==null)
			ops=" ";
		_tracer.info("Manual Config Phones data fetch status :"+ops);
		// Checked only after both loads. The status "LDAPFailure" replaces the page with the error
		// template.
		if (ops.equals("LDAPFailure")){
		    context.put("errmessage","Failed to Contact Database.");
		    return "E911error.wm";
		}

		return "E911Analog.wm";
	}
	

	/**
	* Method 					: handle
	* @param 						: org.webmacro.servlet.WebContext context
	* @param 						: HttpServletRequest req
	* @param 						: HttpServletResponse res
	* @param 						: HttpSession session
	* @return 					: String
	* Description 		: 		Various actions performed by the Manual phone configuration pages namely,
				  												view, add, delete, update are all operations performed here. This method is
				 												called directly by the HTTP requests, and the appropriate	operation is performed	
				 												by calling the Model before the session variables sent to the presentation
				 												layer are set.
	*/	

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		_tracer=E911AdminModel.getTracer();	
		_tracer.debug("Inside E911HandleAnalog.handle()");

		// A failed refresh stops handling before any add, update or delete is tried.
		try{
			E911AdminModel.refreshAnalogData();
		}catch(E911AdminException ex){
			_tracer.error(_tracer.getStackTrace(ex));
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}	

		String status=" ";
		String oldzone = req.getParameter("oldzone");
		E911ManualParams selected=new E911ManualParams();
		// The defaults give a blank record in "new" mode. Only a view that reports "Y" replaces
		// them.
		context.put("screenmode","new");
		context.put("analogrec",selected);
		String actionName=E911HandleUtil.getActionName(req);
		String sequencenumber =req.getParameter("sequencenumber");
		if (actionName.equals("add") || actionName.equals("update") ){
			selected=new E911ManualParams();
			String ver=req.getParameter("version");
			if (ver==null)
				ver="";
			String phonetype=req.getParameter("phonetype");
			if (phonetype==null)
				phonetype="";
			String phoneext=req.getParameter("phoneext");
			if (phoneext==null)
				phoneext="";
			String zone=req.getParameter("zone");

			if (zone==null)
				zone="";
			String ipAddr=req.getParameter("ipaddress");
			if (ipAddr==null)
				ipAddr="";
			String macAddr=req.getParameter("macaddress");
			if (macAddr==null)
				macAddr="";
			
			selected.phoneType = new String(phonetype);
			selected.lineNumber= new String(phoneext);
			selected.ipAddress = new String(ipAddr);
			selected.macAddress= new String(macAddr);
			selected.zone= new String(zone);
			selected.version= new String(ver);
			session.setAttribute("analogdata",selected);
			if (actionName.equals("add")){
				E911AdminModel.addAnalogPhone(session);
			}else{
				String str=req.getParameter("currentsel");
				String ozn=req.getParameter("currentzone");				
				session.setAttribute("selectedanalog",str);
				session.setAttribute("selectedoldzone",ozn);	
				E911AdminModel.updateAnalogPhone(session);
				// After an update, the action turns into "view", keyed by the new extension and
				// zone. The changed record is then reloaded and shown in update mode.
				sequencenumber= phoneext;
				oldzone= zone;
				actionName = "view";
			}

			String ops=(String)session.getAttribute("opstatus");
			if (ops==null)
				ops=" ";
			status=ops;					
		}

		if(actionName.equals("delete")){
			session.setAttribute("selectedanalog",sequencenumber);	
			session.setAttribute("selectedoldzone",oldzone);	
			E911AdminModel.deleteAnalogPhone(session);
			String ops=(String)session.getAttribute("opstatus");
			if (ops==null)
				ops=" ";
			status=ops;
		}

		if (actionName.equals("view")){
			session.setAttribute("selectedanalog",sequencenumber);
			session.setAttribute("selectedoldzone",oldzone);					
			_tracer.debug("Going to AdminModel view a selected Manual Config Phone");
			E911AdminModel.loadSelectedAnalogPhone(session);	
			selected=(E911ManualParams)session.getAttribute("analogdata");
			String stat=(String)session.getAttribute("selstatus");
			// Any value other than "Y" leaves the blank new-record form.
			if (stat.equals("Y")){
				context.put("analogrec",selected);
				context.put("screenmode","update");
			}
			String ops=(String)session.getAttribute("opstatus");
			if (ops==null)
				ops=" ";
			// A status from add, update or delete takes precedence. The view's own status is used
			// only when the earlier one is blank; " " trims to "".
			if (status.trim().equals(""))
				status=ops;	
		}

		context.put("op-status",status);
		_tracer.info("Manual Config Phone opertaion status :"+status);
		return view(context,req,res,session);

	}	
	/**
	 * One static tracer shared by all requests, reassigned on every call.
	 */
	public static E911TracerLog _tracer=null;	
}

/*
 * Drives the page that picks which events send mail alerts and whether each mail carries event
 * viewer content, along with the admin notes and the calling digit truncation value. view loads
 * the stored settings through E911AdminModel and chooses where the notes and digits shown come
 * from. It also issues a random token, stored under "tracking_id". handle acts only on "Save": it
 * requires the posted track_id to match that token and builds two tables of flags from the
 * request. It validates the notes and digits, saves through E911AdminModel, and always ends by
 * rendering through view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the selective mail alert configuration page (e911selectivemailalert.wm).
 * The object 'mailsettings' is put in the webcontext as of type E911MailSettingsParams.
 */
public class E911HandleSelectiveMailAlertConfig {
	
	/**
	 * Reassigned from E911AdminModel on each entry to view or handle.
	 */
	private static E911TracerLog _tracer = null;
	
	
	/** Loads the mail alert settings and renders the selective mail alert page.*/
	
	public static String view (WebContext context, HttpServletRequest req,
			  HttpServletResponse res,  HttpSession session) 
	{ 

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Going to AdminModel for Loading Server Group Params");
		// loadMailSettings fills the session attribute "mailalertdata", which is read back on the
		// next line; "action-status" is a message that handle may have set during validation.
		E911AdminModel.loadMailSettings(session);
		E911MailSettingsParams mailAlertParams =
		(E911MailSettingsParams)session.getAttribute("mailalertdata");
		context.put("action-status",session.getAttribute("action-status"));
		context.put("mailalertstatus", E911Defaults._mailAlertOptions);
		context.put("mailsettings", mailAlertParams);
		
		String req_admin_notes=req.getParameter("txtAdminNotes");
		String session_admin_notes=(String)session.getAttribute("adminnote");
		
		String req_trunc_dig=req.getParameter("txtCallerExtn");
		String session_trunc_dig=(String)session.getAttribute("truncdig");
		
		try
		{	
			// Neither field is in the request, as on a plain page load. The stored ADMIN_NOTES and
			// CALLING_DIGIT_TRUNCATE values are then shown when any of three check results holds:
			// notes check 1; digit check 0; or notes 0 with digits 1. If both session values are
			// null, nothing is put and the fields render empty.
			if(req_admin_notes==null && req_trunc_dig==null )
			{
				if(session_admin_notes!=null && E911AdminModel.CheckAdminNotes(session_admin_notes)==1)
				{
					context.put("adnote",CERSystemParametersManager.instance().getSystemParameter("ADMIN_NOTES"));
				    context.put("trunc",CERSystemParametersManager.instance().getSystemParameter("CALLING_DIGIT_TRUNCATE")); 
				}
				if(session_trunc_dig!=null && E911AdminModel.CheckTruncDigit(session_trunc_dig)==0)
				{
					context.put("adnote",CERSystemParametersManager.instance().getSystemParameter("ADMIN_NOTES"));
				    context.put("trunc",CERSystemParametersManager.instance().getSystemParameter("CALLING_DIGIT_TRUNCATE")); 
				}
				if(session_admin_notes!=null&& E911AdminModel.CheckAdminNotes(session_admin_notes)==0 && session_trunc_dig!=null && E911AdminModel.CheckTruncDigit(session_trunc_dig)==1)
				{
					context.put("adnote",CERSystemParametersManager.instance().getSystemParameter("ADMIN_NOTES"));
				    context.put("trunc",CERSystemParametersManager.instance().getSystemParameter("CALLING_DIGIT_TRUNCATE")); 
				}
				
			}
			else
			{
				 // The request carries the fields, which is the case when handle calls view with
				 // the same request after a Save. The session values it just wrote, possibly
				 // escaped, are shown back instead of the stored ones.
				 String adnote=(String)session.getAttribute("adminnote");
				 String truncdig=(String)session.getAttribute("truncdig");
				 _tracer.debug("Inside view the truncdig is "+truncdig);
				 context.put("adnote",adnote);
				 context.put("trunc",truncdig);
			}
		  
		 	}
		 	catch(E911AdminException e)
		 	{
		 		// An E911AdminException raised inside the try is only logged at debug level, and
		 		// the page still renders, possibly without "adnote" or "trunc".
		 		_tracer.debug("Inside E911AdminException while loading "+e.getMessage());
		     
		 	}
		 	// A new token is issued on every render, so a Save is accepted only from the most
		 	// recently rendered form in this session.
		 	UUID uuid = UUID.randomUUID();
			// Embed in session
			session.setAttribute("tracking_id", uuid);
			// Embed in template
			context.put("track_id", uuid);
			 
			return "e911selectivemailalert.wm";				  
	
	}
	
/**
 * This method gets called from the e911selectivemailalert.wm page. If the action is
 * not 'Save' it forwards the control to view() method. If the action is 'Save'
 * it validates the input and saves the mail alert settings.
 * 
 */
	
	public static String handle (WebContext context, HttpServletRequest req,
			  HttpServletResponse res,  HttpSession session) 
	{
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside E911HandleSelectiveMailAlert");
		String actionName = E911HandleUtil.getActionName(req);
		
		Hashtable mailAlertSettings = new Hashtable();
		Hashtable evContentInMailSettings= new Hashtable();
		_tracer.debug("Action Name is " + actionName);
		// Default mode; each validation failure below changes it to "validate" before
		// re-rendering.
		context.put("screenmode", "update");
	
		if(actionName.equals("Save"))
		{
			_tracer.info("Inside Save");
			String tracker_ID = null;
			 // Fetch the received security token from the xform
            tracker_ID  = req.getParameter("track_id");
            // Fetch the security token embedded in session.
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            // If the session holds no token, tracking_id is null and no posted value can match, so
            // the Save is refused.
            String tracking_id = uuid == null ? null : uuid.toString();
            if((tracker_ID == null) || !((tracker_ID.equals(tracking_id))))
            {
                           // security token Mismatch    
                           _tracer.debug("requesting from external site so its an attack--");
                           // A mismatch is recorded in the audit log as a failed SAVE and ends on
                           // "error.wm" without storing anything.
                           AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Mail Alert Configuration Page","Saving Email Alert Settings is blocked due to security reasons","SAVE",3,"Failure");
                           return "error.wm";

            	   
            }else
            {
            	_tracer.debug("It is an safe request..............");          
			    String txt=req.getParameter("txtAdminNotes");
			    String truncate_digit=req.getParameter("txtCallerExtn");
		
				// new Boolean(String) is true only for "true" in any letter case; an unchecked box
				// sends no parameter, so null gives false. Each event key gets one flag here, and
				// a matching EV_ key in the second table below.
				mailAlertSettings.put("DE_REG_FAILED",new Boolean(req.getParameter("deregfail")));
				mailAlertSettings.put("DE_CONNECTION_LOST",new Boolean(req.getParameter("deconfail")));
				mailAlertSettings.put("DISCOVERY_UNREACHABLE",new Boolean(req.getParameter("discoveryunreachable")));
				mailAlertSettings.put("INTRA_CLUSTER_FAILURE",new Boolean(req.getParameter("intraclusterfailure")));
				mailAlertSettings.put("CALL_INFO",new Boolean(req.getParameter("callinfo")));
				mailAlertSettings.put("SUBSCRIBER_ACTIVE",new Boolean(req.getParameter("subactive")));
				mailAlertSettings.put("PUBLISHER_BACK_ONLINE",new Boolean(req.getParameter("publisherback")));
				mailAlertSettings.put("GET_JTAPI_FAILED",new Boolean(req.getParameter("getjtapifailed")));
				mailAlertSettings.put("CALL_ROUTING_ENDED_PROBLEMS",new Boolean(req.getParameter("callroutingended")));
				mailAlertSettings.put("ROUTE_POINT_OUT_OF_SERVICE",new Boolean(req.getParameter("rpoutofservice")));
				mailAlertSettings.put("CALL_REROUTING",new Boolean(req.getParameter("callrerouting")));
				mailAlertSettings.put("CALL_ROUTING_FAILURE",new Boolean(req.getParameter("callroutingfailure")));
				mailAlertSettings.put("CLUSTER_DB_FAILURE",new Boolean(req.getParameter("clusterdbfailure")));
				mailAlertSettings.put("LICENSE_EXHAUSTED_DISCOVERY",new Boolean(req.getParameter("licexhausted")));
				mailAlertSettings.put("DETECT_LOCATION_CHANGE",new Boolean(req.getParameter("locationchange")));
				mailAlertSettings.put("SUPPRESS_IPC_LOCATION_CHANGE_REPORTING",new Boolean(req.getParameter("suppressipc")));
				
				mailAlertSettings.put("AUDIT_LOG_PROCESSING_FAILURE",new Boolean(req.getParameter("auditlogfailure")));
				mailAlertSettings.put("DRF_BACKUP",new Boolean(req.getParameter("drfbackup")));
				
				//Event Content is enabled or not
				evContentInMailSettings.put("EV_DE_REG_FAILED",new Boolean(req.getParameter("eventviewer_deregfail")));
				evContentInMailSettings.put("EV_DE_CONNECTION_LOST",new Boolean(req.getParameter("eventviewer_deconfail")));
				evContentInMailSettings.put("EV_DISCOVERY_UNREACHABLE",new Boolean(req.getParameter("eventviewer_discoveryunreachable")));
				evContentInMailSettings.put("EV_INTRA_CLUSTER_FAILURE",new Boolean(req.getParameter("eventviewer_intraclusterfailure")));
				evContentInMailSettings.put("EV_CALL_INFO",new Boolean(req.getParameter("eventviewer_callinfo")));
				evContentInMailSettings.put("EV_SUBSCRIBER_ACTIVE",new Boolean(req.getParameter("eventviewer_subactive")));
				evContentInMailSettings.put("EV_PUBLISHER_BACK_ONLINE",new Boolean(req.getParameter("eventviewer_publisherback")));
				evContentInMailSettings.put("EV_GET_JTAPI_FAILED",new Boolean(req.getParameter("eventviewer_getjtapifailed")));
				evContentInMailSettings.put("EV_CALL_ROUTING_ENDED_PROBLEMS",new Boolean(req.getParameter("eventviewer_callroutingended")));
				evContentInMailSettings.put("EV_ROUTE_POINT_OUT_OF_SERVICE",new Boolean(req.getParameter("eventviewer_rpoutofservice")));
				evContentInMailSettings.put("EV_CALL_REROUTING",new Boolean(req.getParameter("eventviewer_callrerouting")));
				evContentInMailSettings.put("EV_CALL_ROUTING_FAILURE",new Boolean(req.getParameter("eventviewer_callroutingfailure")));
				evContentInMailSettings.put("EV_CLUSTER_DB_FAILURE",new Boolean(req.getParameter("eventviewer_clusterdbfailure")));
				evContentInMailSettings.put("EV_LICENSE_EXHAUSTED_DISCOVERY",new Boolean(req.getParameter("eventviewer_licexhausted")));
				
				evContentInMailSettings.put("EV_DETECT_LOCATION_CHANGE",new Boolean(req.getParameter("eventviewer_locationchange")));
				evContentInMailSettings.put("EV_SUPPRESS_IPC_LOCATION_CHANGE_REPORTING",new Boolean(req.getParameter("eventviewer_suppressipc")));
				
				evContentInMailSettings.put("EV_AUDIT_LOG_PROCESSING_FAILURE",new Boolean(req.getParameter("eventviewer_auditlogfailure")));
				evContentInMailSettings.put("EV_DRF_BACKUP",new Boolean(req.getParameter("eventviewer_drfbackup")));
			
				_tracer.info("mailAlertSettings size"+ mailAlertSettings.size());
				_tracer.info("eventviewer_deregfail :"+ req.getParameter("eventviewer_deregfail"));
				_tracer.info("eventviewer_deregfail boolean :"+ new Boolean(req.getParameter("eventviewer_deregfail")));
				_tracer.info("mailAlertSettings size :"+ evContentInMailSettings.size() +"and table :"+evContentInMailSettings);
				// Both tables are stored before validation, so they stay in the session even when
				// the input is rejected below. updateMailSettings takes only the session, so this
				// is how the flags reach it.
				session.setAttribute("mailalertht", mailAlertSettings);
				//Flag-Event content given or not 
				session.setAttribute("evsetting", evContentInMailSettings);
							
				//Checking for -> " ' \ > < ~ ^
				if(txt.contains("\"")|| txt.contains("'")|| txt.contains("\\")|| txt.contains(">")|| txt.contains("<")|| txt.contains("~")|| txt.contains("^"))
				{	
					// Any one of the seven listed characters rejects the notes. Only double quotes
					// are escaped for redisplay; for example, a"b becomes a&#34;b. The digits are
					// escaped the same way even though they have not been checked yet, and
					// "notevalid" marks which field failed.
					session.setAttribute("action-status","Enter Valid values");
					txt=txt.replaceAll("\"", "&#34;");
					session.setAttribute("adminnote",txt);
									
					truncate_digit=truncate_digit.replaceAll("\"","&#34;");
					session.setAttribute("truncdig",truncate_digit);				
					context.put("screenmode", "validate");
					context.put("notevalid", "0");
					return view(context,req,res,session);
				}
				else
				{
					   // Notes that pass are stored unescaped.
					   session.setAttribute("adminnote",txt);
 
					
			
				   // An empty truncation value is accepted as-is and skips the digit check.
				   if("".equals(truncate_digit))
							session.setAttribute("truncdig", truncate_digit);
							else
							{
							// The value is checked against the digit set "0123456789". On failure,
							// both values are stored escaped, "digitvalid" is flagged, and the
							// page re-renders without saving.
							if(!(E911AdminModel.isValidString(truncate_digit,"0123456789")))
							{
								session.setAttribute("action-status","Enter Numeric values");
								truncate_digit=truncate_digit.replaceAll("\"", "&#34;");	
								session.setAttribute("truncdig",truncate_digit);
								txt=txt.replaceAll("\"", "&#34;");
								session.setAttribute("adminnote",txt);
								context.put("screenmode", "validate");
								context.put("digitvalid", "0");
								return view(context,req,res,session);
							}
							else
							{
								session.setAttribute("truncdig",truncate_digit);
							}
							}
			
				}				
			
			// Reached only when both checks pass. The outcome comes back through the session
			// attribute "savestatus", where only "true" counts as success; a missing value is
			// treated as "" and reported as a failure.
			E911AdminModel.updateMailSettings(session);
			String save=(String)session.getAttribute("savestatus");
			if(save==null)
				save="";
			if(save.equals("true"))
			{
				context.put("save", "Changes Saved");
			}
			else
			{
				context.put("save", "Failed to save changes");
             
			}
	       }
		
			
		
		}
		// Every action that is not "Save", and every completed Save, ends here and re-renders the
		// page with a new token.
		return view(context,req,res,session);	
	}
	

}

/*
 * Serves the telephony settings admin page. view loads the settings through E911AdminModel into
 * the session, puts them in the template context, and issues a fresh random tracking UUID. handle
 * dispatches on the action name; the four changing actions first require the posted track_id to
 * match that UUID. Save rebuilds every setting from the form, while add, update and delete edit
 * the Intrado route pattern list in the session's settings object. Each change calls
 * E911AdminModel.saveJTAPI, picks an error page, failure audit or success audit from session
 * flags, and otherwise renders view again.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Every member is static, so the tracer and the three audit lists are shared by all sessions and
 * requests that reach this class.
 */
public class E911HandleJTAPI
{
  /**
   * Reassigned from E911AdminModel.getTracer() at the start of view and handle.
   * sendAuditMessageToClient and setValuesForAuditing use it without fetching it, so they rely on
   * one of those two having run first.
   */
  private static E911TracerLog _tracer = null;
  /**
   * Not assigned within this class; its current value is used as the old value of the "Use IP
   * Address from call signaling" entry when the audit lists are built.
   */
  public static  String ipCallSignaling = null;
 
  /**
   * new_value, old_value and params are parallel lists: index i holds the submitted value, the
   * stored value and the display label of one setting. setValuesForAuditing fills them,
   * sendAuditMessageToClient reads them, and a successful Save sets them back to null.
   */
  public static  ArrayList new_value = null;
  public static  ArrayList old_value = null;
  public static  ArrayList params =  null;
  
  /**
   * Rebuilds the page from stored data on every call, so each action in handle that ends here
   * shows the database state rather than the form as posted.
   */
  public static String view(WebContext context , HttpServletRequest req,HttpServletResponse res, HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();
    //Retriving the configuration information from Database
  	_tracer.debug("Going to Admin Model for loading Telephony params");
    E911AdminModel.loadJTAPI(session);
    // A true "readstatus" means the load failed: the selected server is cleared and the error page
    // is returned instead of the template. The flag must have been set by loadJTAPI, since it is
    // unboxed directly.
    Boolean readStatus = (Boolean) session.getAttribute("readstatus");
    if(readStatus)
    { 
      session.setAttribute("selectedserver","");
      return E911HandleUtil.handleError(context, "Failed to contact Database");
    }
    //Extracting server info from session and putting into context
    E911TelephonyParams config = (E911TelephonyParams) session.getAttribute("telephony");
    context.put("telephony", config);
    context.put("session", session);
    
    // A new token is issued on every view and replaces the old one in the session. A form rendered
    // by an earlier view, for example in a second browser tab, therefore fails the track_id check
    // in handle.
    UUID uuid = UUID.randomUUID();
    session.setAttribute("tracking_id",uuid);
    context.put("track_id", uuid);     
    // "action-status" is a one-shot message: it is copied into the context once and then cleared
    // to "", so it shows only on the next render.
    String actionStatus = (String) session.getAttribute("action-status");   
    context.put("action-status", actionStatus);
    session.setAttribute("action-status", "");
    return "e911telephony.wm";
  }
  
  /**
   * Actions other than Save, update, add and delete, including an unknown name, skip the token
   * check and fall through to view at the end.
   */
  public static String handle(WebContext context , HttpServletRequest req,HttpServletResponse res, HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();
    //Finding out what action has to be performed 
    String actionName = E911HandleUtil.getActionName(req);
    _tracer.debug("Action Name For Telephony params is " + actionName);
    // The token check runs before any change is made, so a mismatch returns the error page without
    // touching the session or the database.
    if (actionName.equals("Save") || actionName.equals("update") || actionName.equals("add") || actionName.equals("delete"))
    {
    	String tracker_ID = null;
    	tracker_ID =  req.getParameter("track_id");
    	// The session must already hold a tracking UUID from an earlier view. A missing or
    	// mismatched track_id, or no stored UUID, blocks the change and writes a failure audit.
    	UUID  uuid = (UUID) session.getAttribute("tracking_id");
    	String tracking_id = (uuid == null) ? null : uuid.toString();
    	if(tracker_ID == null || !tracker_ID.equals(tracking_id))
    	{
    		_tracer.debug("requesting from external site so its an attack--");
    		AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", 
    			      "Telephony Settings", "Saving/Updating/Adding/Deleting of Telephony Settings is blocked due to security reasons",  "SAVE/UPDATE/ADD/DELETE", 3,"Failure");
    		
    		return "error.wm"; 
    	}
    	else
    	{ _tracer.debug("It is an safe request..............");
    	}
    }     
    //Action says  ......... Save new settings .................
    if( actionName.equals("Save"))
    {
    	// A new object is filled from the form instead of editing the session copy, so any field
    	// not set below keeps the class default. The form must submit each of these fields, since
    	// each value is trimmed directly.
    	E911TelephonyParams config = new E911TelephonyParams();        	
    	//Getting new server configurations from user
    	config.udpPortBegin = req.getParameter("udpportbegin").trim();
    	config.interServerGroupRoutePattern = req.getParameter("interservergrouproutepattern").trim();
    	config.aniRoutePointPattern = req.getParameter("aniroutepointpattern").trim();
    	config.aniDigitStripPattern = req.getParameter("anidigitstrippattern").trim();
    	config.primaryRoutePoint = req.getParameter("primaryroutepoint").trim();
    	config.backupRoutePoint = req.getParameter("backuproutepoint").trim();	    
    	// hexadecimal value for type of service
    	String typeofservice = req.getParameter("tos");
    	// TOS is parsed as base 16 and the prompt count as base 10. For example "b8" gives 184,
    	// but "0xb8" or a missing field throws NumberFormatException, and the handler returns an
    	// error before the session is changed.
    	try
    	{
    	config.tos = Integer.valueOf(typeofservice,16).intValue();
    	config.promptRepeatCount = Integer.valueOf(req.getParameter("prompt")).intValue(); 
    	}
    	catch(NumberFormatException e)
    	{
    		return E911HandleUtil.handleError(context, "Invalid Type of Service or Prompt Repeat Count");
    	}
    	_tracer.debug("JTAPI - defaultDN : "+req.getParameter("defaultdn").trim());
    	config.defaultDN = req.getParameter("defaultdn").trim();
    	// Both hidden fields are stored exactly as posted, untrimmed and null if absent.
    	config.ipAddCallSignaling=req.getParameter("hidden_ipCallSignaling");
    	config.subnetPref = req.getParameter("hidden_subnetPref");
    	// The Intrado list is carried over from the settings already in the session, because Save
    	// does not post it; this requires view to have stored "telephony" first.
    	config.intradoRPs = ((E911TelephonyParams)session.getAttribute("telephony")).intradoRPs;
    	
    	//saving server info into session
        session.setAttribute("telephony",config);      	    	
        _tracer.debug("Going to Admin Model for saving Telephony params");
        
    	_tracer.debug("Setting values for auditing of telephony settings page.");
    	// The lock keeps one Save's fill, save, compare and clear of the shared static lists from
    	// interleaving with another's. setValuesForAuditing is called before saveJTAPI so
    	// old_value holds the values as they were before this save.
    	synchronized (E911HandleJTAPI.class)
    	{
    	setValuesForAuditing(config);
       	//Saving to database
    	E911AdminModel.saveJTAPI(session); 
    	
    	// A true "savestatus" means the database write failed; the page goes to E911error.wm and
    	// the audit lists are left as filled.
    	Boolean saveStatus = (Boolean) session.getAttribute("savestatus"); 
		String actionStatus = (String) session.getAttribute("action-status");
		if(saveStatus)
		{	
	    	String failed_message1 = "Failed to write to Database.";	    	
	    	_tracer.debug(failed_message1 + " ");
	    	context.put("errmessage", "Failed to write to Database"); 	    
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message1,  "TelephonyUpdate", 3,"Failure");
			return "E911error.wm"; 
		}
		

		// "cannotsave" equal to "true" marks a save that did not complete. The audit reason is the
		// current action-status, and it is extended with a publisher-down note when CERDBManager
		// reports the publisher inactive; if that check itself throws, the stack trace is printed
		// and the basic message is kept.
		String save = (String) session.getAttribute("cannotsave");
		if(save == null)
		{
			save = "";
		}
		if(save.equals("true"))
		{
    		context.put("save","Failed to save changes");    		
	    	String failed_message2 = "Failed to save changes.  Reason for failure is : '"+actionStatus + "'";
	    	try
	    	{
	    		if (!CERDBManager.getInstance().isPublisherActive())
	    			failed_message2 =  "Failed to save changes.  Reason for failure is : '"+actionStatus + "' com.cisco.e911.util.E911AdminException :Publisher database is down";
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	_tracer.debug("Failed to save changes .");    	
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message2,  "TelephonyUpdate", 3,"Failure");
		}
		else
		{			
			// On success one audit entry is written per changed field, and only then are the
			// shared lists released.
			context.put("save","Changes Saved");
			sendAuditMessageToClient();
			new_value = null;
			old_value = null;
			params =  null;
		}
    	}
		return view(context,req,res,session);   

		
    }
    
    if( actionName.equals("add"))
    {
    	String newrp = null;
    	try{
    	// Edits the session's settings object in place; if no settings are in the session, nothing
    	// is added or saved.
    	E911TelephonyParams config = (E911TelephonyParams)session.getAttribute("telephony");
    	    	    	
    	    	
    	//Getting new server configurations from user
    	if(config != null)
    	{
    		newrp = req.getParameter("newintradorp");
    		// An empty or missing pattern adds nothing, but the unchanged settings are still saved
    		// below.
    		if(newrp == null || newrp.equals(""))
    		{
    			_tracer.debug("No new Intrado routepatterns to add");
    		}
    		
    		else
    		{
    			if (config.intradoRPs == null)
    			{
    				_tracer.debug("Intrado routepatterns is null");
    				config.intradoRPs = new Vector<String>();
    			}
    			// Vector.add does not check for duplicates, so adding a pattern already in the
    			// list stores a second copy.
    			config.intradoRPs.add(newrp.trim());
    			
    			
    		}
    		  //saving server info into session
        	session.setAttribute("telephony", config);
            //Saving to database
            _tracer.debug("Going to Admin Model for saving Telephony params");
            E911AdminModel.saveJTAPI(session);
    		
    	}
    	}catch(Exception e)
    	{
    		_tracer.error(e.getMessage());
    		session.setAttribute("cannotsave","true");
        }
    	// Both flags are read from the session. If saveJTAPI was not reached, the values left
    	// there by an earlier call decide the outcome.
    	Boolean saveStatus = (Boolean) session.getAttribute("savestatus"); 
		String actionStatus = (String) session.getAttribute("action-status");
		if(saveStatus)
		{	
	    	String failed_message1 = "Failed to write to Database. Reason for failure is : '" +  actionStatus + "'";
	    	
	    	_tracer.debug("Audit message for Add Intrado : "+failed_message1);	    	
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message1,  "TelephonyUpdate", 3,"Failure");
	    	context.put("errmessage", "Failed to write to Database");		
			return "E911error.wm"; 
		}
		
		String save = (String) session.getAttribute("cannotsave");
		if(save == null)
		{
			save = "";
		}
		if(save.equals("true"))
		{			
	    	String failed_message2 = "Failed to add Intrado Route Pattern.";
	    	try
	    	{
	    		if (!CERDBManager.getInstance().isPublisherActive())
	    			failed_message2 =  "Failed to add Intrado Route Pattern. Reason for failure is : com.cisco.e911.util.E911AdminException :Publisher database is down";
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	
	    	_tracer.debug("Audit message for Add Intrado : "+failed_message2);
	    	
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message2,  "TelephonyUpdate", 3,"Failure");

    		context.put("save","Failed to add Intrado Route Pattern");
    		session.setAttribute("action-status", "Failed to add Intrado Route Pattern");
		}
		else
		{			
			context.put("save","Added Intrado Route Pattern Successfully");
			// The success audit names the pattern exactly as posted, before trimming.
			String addedIntrado = "Added Intrado Route / Translation Pattern '"+newrp+"'";    		
    		_tracer.debug("Audit message for added Intrado " + addedIntrado);
    		AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", addedIntrado,  "TelephonyUpdate",6,"Success");
			session.setAttribute("action-status", "Added Intrado Route Pattern Successfully");
		}
		return view(context,req,res,session);
    }
    if( actionName.equals("update"))
    {
    	String newrp = null;
    	String oldrp = null;
    	try{
    	// Same flow as add: edit the session copy, save, then report from the session flags.
    	E911TelephonyParams config = (E911TelephonyParams)session.getAttribute("telephony");
    	    	    	
    	//Getting new server configurations from user
    	if(config != null)
    	{
    		
    		// getParameterValues is checked for null before getParameter is compared, so a missing
    		// field takes the "no change" path.
    		if( req.getParameterValues("newintradorp")==null || req.getParameter("newintradorp").equals("") )
    		{
    			_tracer.info("No new Intrado routepatterns to add");
    		}
    		else
    		{
    			newrp = req.getParameter("newintradorp");
    			oldrp = req.getParameter("oldintradorp");
    			_tracer.info("Intrado RP " + oldrp + " is modified to " + newrp);
    			if(config.intradoRPs!=null)
    			{    				
    				// Vector.remove drops only the first matching entry, and the new pattern is
    				// appended at the end. For example [A, B, C] with A changed to D becomes [B,
    				// C, D]. If the old pattern is not in the list, the new one is still appended.
    				config.intradoRPs.remove(oldrp.trim());
    				config.intradoRPs.add(newrp.trim());
    				// update the erls associated with the patterns
    				IntradoERLManager.instance().updateIntradoRoutePattern(config.intradoRPs,oldrp.trim(),newrp.trim());
    				IntradoERLManager.instance().updateOffPremisesRoutePattern(config.intradoRPs,oldrp.trim(),newrp.trim());
    			}
    		}
    		  //saving server info into session
    		session.setAttribute("telephony", config);
            //Saving to database
            _tracer.debug("Going to Admin Model for saving Telephony params");
            E911AdminModel.saveJTAPI(session);
    	}
    	}catch(Exception e)
    	{
    		_tracer.error(e.getMessage());
    		session.setAttribute("cannotsave","true");
        }        

    	Boolean saveStatus = (Boolean) session.getAttribute("savestatus"); 
		String actionStatus = (String) session.getAttribute("action-status");
		if(saveStatus)
		{	
	    	String failed_message1 = "Failed to add to Database. Reason for failure is : '" + actionStatus+"'";
	    	
	    	_tracer.debug("Audit message for Update Intrado : "+failed_message1);

	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message1,  "TelephonyUpdate", 3,"Failure");
	    	context.put("errmessage", "Failed to write to Database");		
			return "E911error.wm"; 
		}
		String save = (String) session.getAttribute("cannotsave");
		if(save == null)
		{
			save = "";
		}
		if(save.equals("true"))
		{
			String failed_message2 = "Failed to update Intrado Route Pattern.";
			
			_tracer.debug("Audit message for Update Intrado : "+failed_message2);
			
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message2,  "TelephonyUpdate", 3,"Failure");
			context.put("save","Failed to update Intrado Route Pattern");
			session.setAttribute("action-status", "Failed to update Intrado Route Pattern");
		}
		else
		{			
			context.put("save","Updated the Intrado Route Pattern Successfully");
			String updatedIntrado = "Updated Intrado Route / Translation Pattern from '"+oldrp+"' to '"+newrp+"'";    		
    		_tracer.debug("Audit message for updated Intrado " + updatedIntrado);
    		AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", updatedIntrado,  "TelephonyUpdate",6,"Success");
			session.setAttribute("action-status", "Updated the Intrado Route Pattern Successfully");
		}		
		return view(context,req,res,session);   

    }
    if( actionName.equals("delete"))
    {
    	String newrp = null;
    	try{
    	// Deletion follows the same edit, save and report flow, but saveJTAPI is reached only when
    	// a pattern was posted and the list exists.
    	E911TelephonyParams config = (E911TelephonyParams)session.getAttribute("telephony");
    	    	    	
    	    	
    	//Getting new server configurations from user
    	if(config != null)
    	{
    		
    		newrp = req.getParameter("newintradorp");
    		if(newrp == null || newrp.equals(""))
    		{
    			_tracer.debug("No Intrado routepatterns to delete");
    		}
    		
    		else if(config.intradoRPs!=null)
    		{
    			
    			// A pattern still linked to any on-site or off-premises ERL is not removed. The
    			// request records a failure audit, sets "savestatus" to false and returns the page
    			// directly, skipping the save and status checks below.
    			if( IntradoERLManager.instance().checkIntradoERLAssociation(newrp.trim()) || IntradoERLManager.instance().checkOffPremisesERLAssociation(newrp.trim()))
    			{
    			    String failed_message = "Deletion Not Allowed for " + newrp + ". Please remove the ERL Association";
    			    session.setAttribute("action-status", "Deletion Not Allowed for " + newrp + ". Please remove the ERL Association");
        			session.setAttribute("savestatus",new Boolean(false));
        			AuditLogAgentClient.setAuditMessage("CER Administration", "Telephony Settings", failed_message,  "TelephonyUpdate", 3,"Failure");

    			return view(context,req,res,session);
    			}
    			// Only the first occurrence is removed, so a pattern stored twice leaves one copy
    			// behind.
    			config.intradoRPs.remove(newrp.trim());
    			//saving server info into session
            	session.setAttribute("telephony", config);
            	 //Saving to database
                _tracer.debug("Going to Admin Model for saving Telephony params");
                E911AdminModel.saveJTAPI(session);
    		}
    		
    	}
    	
    		
    	}catch(Exception e)
    	{
    		_tracer.error(e.getMessage());
    		session.setAttribute("cannotsave","true");
        }        

		Boolean saveStatus = (Boolean) session.getAttribute("savestatus"); 
		String actionStatus = (String) session.getAttribute("action-status");
		if(saveStatus)
		{	
	    	String failed_message1 = "Failed to write to Database. Reason for failure is : '" + actionStatus + "'";
	    	
	    	_tracer.debug("Audit message for Delete Intrado : "+failed_message1);

	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message1,  "TelephonyUpdate", 3,"Failure");
	    	context.put("errmessage", "Failed to write to Database");		
			return "E911error.wm"; 
		}
		String save = (String) session.getAttribute("cannotsave");
		if(save == null)
		{
			save = "";
		}
		if(save.equals("true"))
		{
			
			String failed_message2 = "Failed to delete the Intrado Route Pattern.";
			
			_tracer.debug("Audit message for Delete Intrado : "+failed_message2);
			
	    	AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", failed_message2,  "TelephonyUpdate", 3,"Failure");
			context.put("save","Failed to delete the Intrado Route Pattern");
			session.setAttribute("action-status", "Failed to delete the Intrado Route Pattern");
		}
		else
		{			
			context.put("save","Deleted Intrado Route Pattern Successfully");
			String deletedIntrado = "Removed Intrado Route / Translation Pattern '"+newrp+"'";    		
    		_tracer.debug("Audit message for deleted Intrado " + deletedIntrado);
    		AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", deletedIntrado,  "TelephonyUpdate",6,"Success");
			session.setAttribute("action-status", "Deleted Intrado Route Pattern Successfully");
		}		
    	
        return view(context,req,res,session);
    	
    	
    }
    //Default action
    return view(context,req,res,session);
    
  }
  
  /**
   * Compares old_value and new_value index by index and writes one success audit per change. The
   * branch is chosen by runtime type: a pair of Strings or nulls uses text rules, a pair of
   * Integers or nulls uses numeric rules, and a mixed pair is skipped. Any exception, such as the
   * lists being null when setValuesForAuditing did not fill them, is logged and ends the remaining
   * audits.
   */
  public static void sendAuditMessageToClient() 
  {
    _tracer.debug("Inside E911HandleJTAPI.sendAuditMessageToClient.");
    try 
    {
    	
	  	_tracer.debug("size: "+old_value.size());
	  	String insertAudit, removedAudit, updatedAudit, enableAudit, disableAudit;
    for (int i=0; i<old_value.size(); i++) 
    {
    	if ( (new_value.get(i) == null || new_value.get(i) instanceof String)
    		&&
    	(old_value.get(i) == null || old_value.get(i) instanceof String)) 
    	{
	      // The checkbox entry is reported as enabled when the new value is "true" and as disabled
	      // for any other differing value.
	      if(params.get(i).equals("Use IP Address from call signaling")) 
	      {
	        _tracer.debug("Check: "+(new_value.get(i) + " " + old_value.get(i)));
	        if (!new_value.get(i).equals(old_value.get(i))) 
	        {    
	          if (new_value.get(i).equals("true")) 
	          {
	            //Enabled
	        	  enableAudit = params.get(i) + " checkbox has been enabled.";
	            _tracer.debug("Audit message for Enable : "+enableAudit);
	            AuditLogAgentClient.setAuditMessage("CER Administration", 
		    			"Telephony Settings", enableAudit,  "TelephonyUpdate",6,"Success");
	          } 
	          else 
	          {
	            //Disabled
	        	  disableAudit = params.get(i) + " checkbox has been disabled.";
	            _tracer.debug("Audit message for Diasble : "+disableAudit);
	            AuditLogAgentClient.setAuditMessage("CER Administration", 
		    			"Telephony Settings", disableAudit,  "TelephonyUpdate",6,"Success");
	          }           
	        }	        
	      } 
	      else 
	      {
	    	  // For text fields, null and "" both count as empty: empty to filled is Inserted,
	    	  // filled to empty is Removed, and two different filled values is Updated. For
	    	  // example old "5000" and new "6000" for UDP Port Begin gives "Updated UDP Port Begin
	    	  // From '5000' to '6000'". The comparison is on text, so "05000" against "5000" also
	    	  // counts as an update.
	    	  if ( ((old_value.get(i) == null || old_value.get(i).equals("")) && (new_value.get(i) != null && !new_value.get(i).equals(""))) ) 
	    	  {	    	          
	    		  insertAudit = "Inserted " + params.get(i) + " '" + new_value.get(i)+"'";
	    		  _tracer.debug("Audit message for Insert : "+insertAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", insertAudit,  "TelephonyUpdate",6,"Success");
	    	  } 
	    	  else if ( ((old_value.get(i) != null && !old_value.get(i).equals("")) && (new_value.get(i) == null || new_value.get(i).equals(""))) ) 
	          {	          
	    		  removedAudit = "Removed " + params.get(i) + " '" + old_value.get(i)+"'";
	    		  _tracer.debug("Audit message for Remove : "+removedAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", removedAudit,  "TelephonyUpdate",6,"Success");
	          } 
	          else if ( ((old_value.get(i) != null && !old_value.get(i).equals("")) && (new_value.get(i) != null && !new_value.get(i).equals(""))) && !new_value.get(i).equals(old_value.get(i)))
	          {
	        	  updatedAudit = "Updated " + params.get(i) + " From '" + old_value.get(i) + "' to '" + new_value.get(i) + "'";	    		  
	    		  _tracer.debug("Audit message for Update : "+updatedAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", updatedAudit,  "TelephonyUpdate",6,"Success");	    		 
	    	  }
	      }	      
    	} 
    	else if ( (new_value.get(i) == null || new_value.get(i) instanceof Integer)
    		&& (old_value.get(i) == null || old_value.get(i) instanceof Integer) )
    	{
          // For TOS, -1 means unset, and values are shown in hex. For example old -1 and new 184
          // gives "Inserted IP Type of service '0xb8'". equals(-1) boxes -1 to an Integer, so the
          // value is what is compared.
          if (params.get(i).equals("IP Type of service"))
          {
	        	  if (old_value.get(i).equals(-1) && !new_value.get(i).equals(-1)) 
	      	      {
		    		  insertAudit = "Inserted " + params.get(i) + " '0x" + Integer.toHexString((Integer) new_value.get(i))+"'";
		    		  _tracer.debug("Audit message for Insert : "+insertAudit);
		    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
		    			"Telephony Settings", insertAudit,  "TelephonyUpdate",6,"Success");
	      	      } 
	    	  	  else if (!old_value.get(i).equals(-1) && new_value.get(i).equals(-1)) 
	              { 	    		  
		    		  removedAudit = "Removed " + params.get(i) + " '0x" + Integer.toHexString((Integer) old_value.get(i))+"'";
		    		  _tracer.debug("Audit message for Remove : "+removedAudit);
		    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
		    			"Telephony Settings", removedAudit,  "TelephonyUpdate",6,"Success");
	              }
	    	  	  else if ( !new_value.get(i).equals(-1) && !old_value.get(i).equals(-1) && !new_value.get(i).equals(old_value.get(i)))
	    	  	  {		    		
		    		updatedAudit = "Updated " + params.get(i) + " From '0x" + Integer.toHexString((Integer) old_value.get(i)) + "' to '0x" + Integer.toHexString((Integer) new_value.get(i)) + "'";
		    		_tracer.debug("Audit message for Update : "+updatedAudit);
		    		AuditLogAgentClient.setAuditMessage("CER Administration", 
		    			"Telephony Settings", updatedAudit,  "TelephonyUpdate",6,"Success");		    		  	    		  
	    	  	  }
	      }           
	      else 
	      {
	    	  // Other integers, here the prompt repeat count, use the same -1 rule but print in
	    	  // decimal. The casts unbox to int, so != -1 compares numbers rather than object
	    	  // identity.
	    	  if ( ((Integer)old_value.get(i) == -1) && ((Integer)new_value.get(i) != -1) )  
	    	  {	    		 
	    		  insertAudit = "Inserted " + params.get(i) + " '" + new_value.get(i)+"'";
	    		  _tracer.debug("Audit message for Insert : "+insertAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", insertAudit,  "TelephonyUpdate",6,"Success");
	    	  } 
	    	  else if ( ((Integer)old_value.get(i) != -1) && ((Integer)new_value.get(i) == -1) ) 
	          {	          
	    		  removedAudit = "Removed " + params.get(i) + " '" + old_value.get(i)+"'";
	    		  _tracer.debug("Audit message for Remove : "+removedAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", removedAudit,  "TelephonyUpdate",6,"Success");
	          } 
	          else if ( ((Integer)new_value.get(i) != -1) && ((Integer)old_value.get(i) != -1) && !new_value.get(i).equals(old_value.get(i)))
	          {
	        	  updatedAudit = "Updated " + params.get(i) + " From '" + old_value.get(i) + "' to '" + new_value.get(i) + "'";	    		  
	    		  _tracer.debug("Audit message for Update : "+updatedAudit);
	    		  AuditLogAgentClient.setAuditMessage("CER Administration", 
	    			"Telephony Settings", updatedAudit,  "TelephonyUpdate",6,"Success");	    		 
	    	  }
	      }
    	}
    }
  }
  catch(Exception e) {
    _tracer.error("E911HandleJTAPI.sendAuditMessageToClient - Exception: "+e);
  }
  }
  
  /**
   * Builds the three parallel lists in one fixed order: the old values come from the
   * E911ServerGroupParameters singleton and the new ones from config. A new entry must be added at
   * the same position in all three lists. All getters run before any list is reassigned, so if one
   * throws, the lists keep whatever the last fill or clear left.
   */
  public static void setValuesForAuditing(E911TelephonyParams config) 
  {
	  String groupPattern = null, portBegin = null, primaryRoutePoint=null, backupRoutePoint=null, aniRoutePointPattern=null, aniDigitStripPattern=null, defaultDigitTranslation=null;
	  // -1 is the same unset marker that sendAuditMessageToClient tests for.
	  int tos = -1, promptrepeatCount = -1;
	  String IPCallSignaling=null;
	  Boolean check = false;
	  try
	  {
		  primaryRoutePoint = E911ServerGroupParameters.instance().getPrimaryRoutePoint(); 		  
		  backupRoutePoint = E911ServerGroupParameters.instance().getBackupRoutePoint();
		  aniRoutePointPattern = E911ServerGroupParameters.instance().getANIRoutePointPattern();
		  aniDigitStripPattern = E911ServerGroupParameters.instance().getANIDigitStripPattern();
		  defaultDigitTranslation = E911ServerGroupParameters.instance().getDefaultDN();
		  // The port begin is turned into text so that it pairs with the String from the form and
		  // takes the text branch.
		  portBegin = Integer.toString(E911ServerGroupParameters.instance().getMediaTermUDPPortBegin());
		  groupPattern = E911ServerGroupParameters.instance().getInterServerGroupRoutePattern();
		  tos = E911ServerGroupParameters.instance().getTypeOfService();
		  promptrepeatCount = E911ServerGroupParameters.instance().getPromptRepeatCount();
		  
		  old_value = new ArrayList();
		  old_value.add(primaryRoutePoint); 		  
		  old_value.add(backupRoutePoint);
		  old_value.add(aniRoutePointPattern);
		  old_value.add(aniDigitStripPattern);
		  old_value.add(defaultDigitTranslation);
		  old_value.add(portBegin);
		  old_value.add(groupPattern);
		  // The two int values are autoboxed to Integer, which routes them to the numeric branch
		  // of sendAuditMessageToClient. Every other entry is a String or null.
		  old_value.add(tos);
		  old_value.add(promptrepeatCount);
		  old_value.add(ipCallSignaling);
		  
		  new_value = new ArrayList();
		  new_value.add(config.primaryRoutePoint);
		  new_value.add(config.backupRoutePoint);
		  new_value.add(config.aniRoutePointPattern);
		  new_value.add(config.aniDigitStripPattern);
		  new_value.add(config.defaultDN);
		  new_value.add(config.udpPortBegin);
		  new_value.add(config.interServerGroupRoutePattern);
		  new_value.add(config.tos);
		  new_value.add(config.promptRepeatCount);
		  new_value.add(config.ipAddCallSignaling);
		   		  
		  params = new ArrayList();
		  params.add("Route Point for Primary Cisco ER Server");		  
		  params.add("Route Point for Standby Cisco ER Server");
		  params.add("PSAP Callback Route Point Pattern");
		  params.add("ELIN Digit Strip Pattern");
		  params.add("Default ELIN Digit Translation");
		  params.add("UDP Port Begin");
		  params.add("Inter Cisco ER Group Route Pattern");
		  params.add("IP Type of service");
		  params.add("Onsite Alert Prompt Repeat Count");
		  params.add("Use IP Address from call signaling");
		  
		  
	  }
	  catch (Exception e) {
		_tracer.error("E911HandleJTAPI.setValuesForAuditing - Exception: "+e);
	}
	  
	  
  }

}

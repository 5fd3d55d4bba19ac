/*
 * Manages the onsite alert security contact page, where administrators add, change and delete
 * alert contacts, each with an id, name, number, email, pager and user group. view loads the
 * contacts and the non-built-in user groups and renders them with a fresh tracking id. handle
 * checks that id for changing actions, validates the submitted fields, and passes a list of
 * "Tag=value" strings and the selected id to E911AdminModel through session attributes. After the
 * action it redraws through view or shows an error page. Flags such as "readstatus" and
 * "savestatus" are true on failure, and "action-status" carries a delete result to the next
 * render.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This Class handles the Security Data of onsite alert page
 */

public class E911HandleSecurity {

	/**
	 * Tags for the configuration entries that handle builds, each joined to its value with
	 * EQUAL_TO_STRING, for example "SecName" and "Lobby Desk" become "SecName=Lobby Desk".
	 */
	public static final String SECID_TAG_STRING  = "SecId";
	public static final String SECNAME_TAG_STRING  = "SecName";
	public static final String SECNO_TAG_STRING  = "SecNo";
	public static final String SEC_EMAIL_TAG_STRING  = "SecEmail";
	public static final String SEC_PAGER_TAG_STRING  = "SecPager";
	public static final String SEC_USERGROUPNAME_TAG_STRING  = "SecUsergroupname";
	public static final String  EQUAL_TO_STRING="=";	

    /**
     * Renders the security page. It loads the contacts through the model, reads user group names
     * straight from the database, and drops the built-in CER groups so that only the remaining
     * groups are offered for selection.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
    	 List<String> usergroupList = new ArrayList<String>();
    	 List<String> filteredUsergroup = new ArrayList<String>();
    	 String usergroup = null;
    	_tracer = E911AdminModel.getTracer();
		_tracer.debug("Going to AdminModel for loading Security data");
		// Fills "readstatus", "securitydata", "allsecuritydata" and "e911security" in the session;
		// the reads further down depend on this call.
		E911AdminModel.loadSecurityData(session);
		Boolean readStatus = (Boolean) session.getAttribute("readstatus");
		ResultSet rs = null;
		try {
			// A failed query is printed and leaves the group list partly filled or empty; the page
			// still renders.
			rs = CERDBManager.getInstance().read("SELECT * FROM usergroup");
			while (rs.next()) {
				usergroupList.add(rs.getString("name"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					// The result set is released in finally so the connection is returned even
					// when reading the rows fails.
					CERDBManager.getInstance().releaseConnForElm(rs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		// Copies each group name except the five built-in CER groups, keeping the order the query
		// returned.
		Iterator<String> i=  usergroupList.iterator();
		while(i.hasNext())
		{
			usergroup = i.next();
			if(usergroup.equals("CER System Administrator") || usergroup.equals("CER ERL Administrator") 
					|| usergroup.equals("CER Network Administrator")
					|| usergroup.equals("CER Serviceability") || usergroup.equals("CER Admin Utility"))
			     continue;
			else
			 filteredUsergroup.add(usergroup);	
		}
		
		// A true "readstatus" means the load failed; the selection is cleared so the next render
		// does not point at a contact that was never read.
		if(readStatus.booleanValue())	
		{
			session.setAttribute("selectedsecurityid","");
			return E911HandleUtil.handleError(context, "Failed to contact Database");
		}
		// "action-status" is copied to the context and then cleared, so a delete result appears on
		// one render only.
		String actionStatus = (String)session.getAttribute("action-status");
		context.put("action-status", actionStatus);
	    session.setAttribute("action-status","");	
	    context.put("usergroupList",filteredUsergroup );
	    E911SecurityParams  securityData = (E911SecurityParams)session.getAttribute("securitydata");
		Vector allData = (Vector) session.getAttribute("allsecuritydata");
		Vector securityidList = (Vector)session.getAttribute("e911security");
		context.put("securitydata",securityData);
		context.put("data", allData);
		context.put("e911securitylist",securityidList);
		context.put("new",session.getAttribute("isNew"));
		context.put("selectedsecurityid",(String)session.getAttribute("selectedsecurityid"));
		// A new tracking id is stored on every render; handle accepts a changing action only when
		// it echoes this value.
		UUID uuid = UUID.randomUUID();
    	session.setAttribute("tracking_id", uuid);
    	context.put("track_id",uuid);
		return "e911security.wm";
    }
    
    /**
     * Runs one page action. Insert and update validate the fields and save them, delete removes
     * the selected contact unless an ERL still uses it, and new clears the selection. Every path
     * ends in view or an error page.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
    {
    			_tracer = E911AdminModel.getTracer();
	    		String actionName = E911HandleUtil.getActionName(req);
	    		String securityID = req.getParameter("selectedsecurityid"); 
	    		_tracer.debug("Action name for Security Config "+ actionName);
	    		_tracer.debug("Selected Security ID is"+  securityID);
	    		// A missing selection clears the stored one, while a blank one leaves the session
	    		// value as it was.
	    		if(securityID == null){
	    			securityID = "";
	    			session.setAttribute("selectedsecurityid","");
	    		}
	    		if(!securityID.trim().equals("")){
	    			session.setAttribute("selectedsecurityid",securityID);
	    			context.put("selectedsecurityid",securityID); 
	    		}
	    		// Only Insert, delete and update change data, so only those three actions are
	    		// checked against the stored tracking id.
	    		if((actionName.equals("Insert") || actionName.equals("delete") || actionName.equals("update")))
	    		{
	    			// Reject the request unless it carries the tracking id issued with the page
	    			String tracker_ID = null;
	    	    	tracker_ID = req.getParameter("track_id");
	    	    	UUID uuid = (UUID) session.getAttribute("tracking_id");
	    	    	String tracking_id = (uuid == null) ? null : uuid.toString();
	    	    	if ((tracker_ID == null) || !tracker_ID.equals(tracking_id)){
	    	    		_tracer.debug("requesting from external site so its an attack--");
	    	    		AuditLogAgentClient
	    	    		.setAuditMessage("CER ADMINISTRATION",
	    	    				"Security Configuration Page",
	    	    				"INSERT/DELETE/UPDATE of Security Settings is blocked due to security reasons",
	    	    				"INSERT/DELETE/UPDATE",
	    	    				3, "Failure");
	    	    		return "error.wm";		
	    	    	}
	    	    	else{ 	    		
	    	    		_tracer.debug("It is an safe request..............");
	    	    	}
	    		}
	    		
	    		// Collects the form fields into a params object for the context, so the template
	    		// can show the entered values again when validation fails.
	    		if(actionName.equals("Insert") || actionName.equals("update"))
	    		{    	
	    			String securityid = req.getParameter("securityid");
	    			String securityname = req.getParameter("securityname");
	    			String securityno = req.getParameter("securityno");
	    			String securityemail = req.getParameter("securityemail");
	    			String securitypager = req.getParameter("securitypager");
		    		E911SecurityParams  securityparams  = new E911SecurityParams();
		    		securityparams.securityID = securityid;
		    		securityparams.securityName = securityname;
		    		securityparams.securityNumber = securityno;
		    		securityparams.securityEmail = securityemail;
		    		securityparams.securityPager = securitypager;
	    
		    	// Blank screenmode means a normal form; each validation failure below sets it to
		    	// "validate".
		    	context.put("securityparams" ,securityparams);
	    		context.put("screenmode"," ");
	    		//For XSS vulnerability security id shouldnot allow <,>
	    		if(securityid!=null)
	    		{
	    			// Any '<' or '>' in a field ends the request at once on the generic error
	    			// page, before the field rules below run.
	    			for(int i=0;i<securityid.length();i++)
	    			{
	    				if(securityid.charAt(i)=='<' || securityid.charAt(i)=='>')
	    				{
	    					_tracer.debug("Falling inside condition check to test XSS vulnerability for security id  field onsite alert page ");	    					
	    					return "E911error.wm";
	    				}
	    			}
	    		}
	    			//For XSS vulnerability security name shouldnot allow <,>
			if(securityname!=null)
	    		{
	    			for(int i=0;i<securityname.length();i++)
	    			{
	    				if(securityname.charAt(i)=='<' || securityname.charAt(i)=='>')
	    				{
	    					_tracer.debug("Falling inside condition check to test XSS vulnerability for security name  field onsite alert page ");	    					
	    					return "E911error.wm";
	    				}
	    			}
	    		}
	    //For XSS vulnerability security no shouldnot allow <,>	    		
			if(securityno!=null)
	    		{
	    			for(int i=0;i<securityno.length();i++)
	    			{
	    				if(securityno.charAt(i)=='<' || securityno.charAt(i)=='>')
	    				{
	    					_tracer.debug("Falling inside condition check to test XSS vulnerability for security number  field onsite alert page ");	    					
	    					return "E911error.wm";
	    				}
	    			}
	    		}
	    //For XSS vulnerability security mail shouldnot allow <,>	    		
		if(securityemail!=null)
	    		{
	    			for(int i=0;i<securityemail.length();i++)
	    			{
	    				if(securityemail.charAt(i)=='<' || securityemail.charAt(i)=='>')
	    				{
	    					_tracer.debug("Falling inside condition check to test XSS vulnerability for security mail  field onsite alert page ");	    					
	    					return "E911error.wm";
	    				}
	    			}
	    		}
	    //For XSS vulnerability security pager shouldnot allow <,>		
		if(securitypager!=null)
	    		{
	    			for(int i=0;i<securitypager.length();i++)
	    			{
	    				if(securitypager.charAt(i)=='<' || securitypager.charAt(i)=='>')
	    				{
	    					_tracer.debug("Falling inside condition check to test XSS vulnerability for security pager  field onsite alert page ");	    					
	    					return "E911error.wm";
	    				}
	    			}
	    		}
		
	    		// The id must be non-empty and use only letters, digits, '-' and '_'. A failure
	    		// sets the field's "0" flag and redraws the form through view, as every check
	    		// below does.
	    		if(securityid == null || securityid.equals("") || !E911AdminModel.isValidString(securityid, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_"))
    			{
	    			_tracer.error(" Invalid security id on onsite alert settings page");
	    			context.put("secur_secid_validate", "0");
		    		context.put("actionname", actionName);
		    		context.put("screenmode","validate");
	    			return view(context, req, res, session);
    			}
	    		// The duplicate check applies only to Insert; it reloads the id list first so that
	    		// ids added since the last render are counted.
	    		if(!actionName.equals("update"))
	    		{
	    			E911AdminModel.loadInitSecurityData(session);
    				Vector securityidList = (Vector)session.getAttribute("e911security");
    				boolean securityIdDup = securityidList.contains(securityid);
    				if(securityIdDup)
    				{
		    			context.put("secur_duplicateid_validate", "0");
			    		context.put("actionname", actionName);
			    		context.put("screenmode","validate");
		    			return view(context, req, res, session);	    			
    				}
	    		}
	    		// Names allow letters, digits and spaces; numbers below allow only digits, '+',
	    		// '*' and '#'.
	    		if(securityname == null || securityname.equals("") || !E911AdminModel.isValidString(securityname, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 "))
    			{
	    			_tracer.error("Invalid security name on onsite alert settings page");
	    			context.put("secur_secname_validate", "0");
		    		context.put("actionname", actionName);
		    		context.put("screenmode","validate");
	    			return view(context, req, res, session);
    			}
	    		if(securityno == null || securityno.equals("") || !E911AdminModel.isValidString(securityno, "+*#0123456789"))
    			{
	    			_tracer.error("Invalid security number on onsite alert settings page");
	    			context.put("secur_secno_validate", "0");
		    		context.put("actionname", actionName);
		    		context.put("screenmode","validate");
	    			return view(context, req, res, session);
    			}
	    		if(securityemail.contains(",")){
		    		String[] email_list=securityemail.split(",");
		    		int count=0;
		    		for (int i=0;i<email_list.length;i++)
		    		{
		    			if(!E911AdminModel.emailCheck(email_list[i].toLowerCase()))
		    			    count++;
	    			}
				    if ( count!=0)
					{              			
		    			_tracer.error("Invalid mail address format ");    			
		    			context.put("secur_secemail_validate", "0");
			    		context.put("actionname", actionName);
			    		context.put("screenmode","validate");
		    			return view(context, req, res, session);
					}
	    		}
		    	else if(!E911AdminModel.emailCheck(securityemail.toLowerCase()))
				{              			
	    			_tracer.error("Invalid mail address format ");    			
	    			context.put("secur_secemail_validate", "0");
		    		context.put("actionname", actionName);
		    		context.put("screenmode","validate");
	    			return view(context, req, res, session);
				}
	    		// The pager field is checked as a single address, with no comma splitting.
	    		if(!E911AdminModel.emailCheck(securitypager.toLowerCase()))
				{              			
	    			_tracer.error("Invalid mail address format ");    			
	    			context.put("secur_secpager_validate", "0");
		    		context.put("actionname", actionName);
		    		context.put("screenmode","validate");
	    			return view(context, req, res, session);
				}
	    		String configValue = null;
				Vector config = new Vector();
				_tracer.info("Cofigured id is before null pointer exception is "+req.getParameter("configuredsecurityid"));
				// When the request has no "securityids" value, the contact is given the "CER User"
				// group.
				if(req.getParameter("securityids")==null)
					configValue="CER User" ;
				else
					configValue = req.getParameter("securityids").trim();
					            
				// The values are read again from the request and trimmed before storing, while the
				// checks above tested them untrimmed. The id is not in this list; the model gets
				// it from "selectedsecurityid".
				config.addElement(SECNAME_TAG_STRING + EQUAL_TO_STRING + req.getParameter("securityname").trim());
				config.addElement(SECNO_TAG_STRING + EQUAL_TO_STRING +  req.getParameter("securityno").trim());
				config.addElement(SEC_EMAIL_TAG_STRING+  EQUAL_TO_STRING + req.getParameter("securityemail").trim());
				config.addElement(SEC_PAGER_TAG_STRING +  EQUAL_TO_STRING + req.getParameter("securitypager").trim());
				config.addElement(SEC_USERGROUPNAME_TAG_STRING + EQUAL_TO_STRING + configValue);
		    	session.setAttribute("securitydata", config);
		    	// Insert stores the new id as "selectedsecurityid"; update uses whatever the top
		    	// of handle stored there from the request.
		    	if(actionName.equals("Insert"))
				{
		    		session.setAttribute("selectedsecurityid", req.getParameter("securityid"));
		    		_tracer.debug("Going to Admin Model for saving Security data");
		    		E911AdminModel.saveSecurityData(session);		    		
				}
		    	else
		    	{
		    		_tracer.debug("Going to Admin Model for updating Security data");
		    		E911AdminModel.updateSecurityData(session);

		    	}
		    	// A true "savestatus" means the write failed, and the error page replaces the
		    	// form.
		    	Boolean saveStatus = (Boolean) session.getAttribute("savestatus");
				if(saveStatus.booleanValue())	{
					session.setAttribute("selectedsecurityid","");
					return E911HandleUtil.handleError(context, "Failed to write to Database");
				}
				// Reloads the id list so the next duplicate check and render include the change,
				// then clears the selection so the form returns to an empty state.
				E911AdminModel.loadInitSecurityData(session);			
				session.setAttribute("selectedsecurityid","");
	    	}
	    	// Insert and update fall through to the final view call; delete always returns inside
	    	// this block.
	    	if(actionName.equals("delete"))
			{ 
	    		_tracer.debug("Going to Admin Model for deleting Security data");
				// A contact still linked to an ERL is kept, and "action-status" tells the next
				// render why.
				if(E911AdminModel.checkERLAssociationForOnSiteAlert(securityID))
				{
					_tracer.debug("Cannot delete..This ERL ID is Associated with some ERL.");
					session.setAttribute("action-status","DeleteFailedOfERLAssociation");
					session.setAttribute("selectedsecurityid","");
					return view(context, req, res, session);
				}
				E911AdminModel.deleteSecurityData(session, securityID);	
				// As with saves, true means the delete failed; the failure is shown through
				// "action-status" on the redrawn page, not on the error page.
				Boolean saveStatus = (Boolean) session.getAttribute("savestatus");
				if(saveStatus.booleanValue())	{
					session.setAttribute("action-status","DeleteFailed");
					session.setAttribute("selectedsecurityid","");
					return view(context, req, res, session);
				}
				E911AdminModel.loadInitSecurityData(session);
				session.setAttribute("selectedsecurityid","");
				return view(context, req, res, session);
	    	}
	    	// "new" only clears the selection; the redraw then shows an empty form.
	    	if(actionName.equals("new"))
	    		session.setAttribute("selectedsecurityid","");
	    	return view(context, req, res, session);
    }

    /**
     * One tracer shared by all requests, set at the start of view and of handle.
     */
    private static E911TracerLog _tracer = null;
}

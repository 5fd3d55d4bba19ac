/*
 * Edits the settings shared by a server group, held in an E911ServerGroupConfigParams object. view
 * loads the stored values into session attribute sgconfigdata and passes them to
 * e911servergroupconfig.wm with code-to-label tables for the syslog and cpmn switches and several
 * defaults. handle acts only on Save. After the tracking id check, it builds a new params object
 * from the request, validates any change to the cpmn flag and resolves the syslog server host. It
 * then stores the result as sgdata and asks E911AdminModel to save it. Each path that does not
 * fail ends in view, which loads the data again before rendering.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleServerGroupConfig
{
	private static E911TracerLog _tracer = null;

	public static String view(WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();

		_tracer.debug("Going to AdminModel for Loading Server Group Params");
		E911AdminModel.loadServerGroupConfigData(session);

		String action_status = "";
		String unknownhostFlag = null;
		String allowcpm="";
		String supportedCCMVersion = "";
		Hashtable syslogStatus = new Hashtable();		
		Hashtable cpmnStatus = new Hashtable();

		Boolean readStatus = (Boolean) session.getAttribute("readstatus");

		// check read status
		if (readStatus) {
			session.setAttribute("selectedserver", "");
			_tracer.error("Failed to read from Database");
			return E911HandleUtil.handleError(context, "Failed to contact Database");

		}

		E911ServerGroupConfigParams serverGroupParams =
			(E911ServerGroupConfigParams) session.getAttribute("sgconfigdata");
		// Publishes the group name under the session key that E911HandleServer.view and
		// E911HandleServerGroup.view also read.
		session.setAttribute("e911servergroupname", serverGroupParams.serverGroupName);

		context.put("servergroupdata", serverGroupParams);

		// Form codes map to labels: 1 is disable and 0 is enable, the same coding handle checks
		// for cpmn.
		syslogStatus.put("1", "disable");
		syslogStatus.put("0", "enable");

		context.put("syslogstatus", syslogStatus);
		context.put("languages", E911Defaults._languages);

		// pass the cpmn flag values to the page
		
		cpmnStatus.put("1","disable");
		cpmnStatus.put("0","enable");

		context.put("cpmnstatus", cpmnStatus);
		
		allowcpm = (String)session.getAttribute("allowcpmenable");		    
		
		// Defaults to N when the session has no value.
		if(allowcpm==null)
		{
			allowcpm="N";
		}
		
		// get the supported ccm version from the session and put it on the page
		supportedCCMVersion = (String)session.getAttribute("supportedccmver");
		if(supportedCCMVersion==null)
		{
			// Defaults to 3.3 when the session has no supported version.
			supportedCCMVersion="3.3";
		}
		
		context.put("supportedccmver",supportedCCMVersion);
		
		context.put("allowcpmenable",allowcpm);

		unknownhostFlag = (String) session.getAttribute("unknownhost");
		// Only the exact string true turns the warning on; any other value, including the session
		// marker handle sets before resolving the syslog host, shows false.
		if (unknownhostFlag != null) {
			if (unknownhostFlag.equals("true"))
				context.put("unknownhost", "true");
			else
				context.put("unknownhost", "false");
		} else
			context.put("unknownhost", "false");

		// Reset so the unknown-host warning appears on one render only.
		session.setAttribute("unknownhost", "false");

		// get action status

		action_status = (String) session.getAttribute("action-status");
		context.put("action-status", action_status);
		// Cleared after copying, so each status message is shown once.
		session.setAttribute("action-status", "");
		
		UUID uuid = UUID.randomUUID();				
		
		// Shares the tracking_id attribute with the other admin pages, so rendering any of them
		// invalidates this page's Save form.
		session.setAttribute("tracking_id", uuid);
		
		context.put("track_id", uuid);

		return "e911servergroupconfig.wm";
	}

	public static String handle(WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session)
	{

		_tracer = E911AdminModel.getTracer();

		String actionName = E911HandleUtil.getActionName(req);
		// Both start empty; actions other than Save leave them unused and just re-render.
		E911ServerGroupConfigParams serverGroupParams = new E911ServerGroupConfigParams();
		E911ServerGroupConfigParams oldServerGroupParams = new E911ServerGroupConfigParams();
		_tracer.debug("Action Name is " + actionName);

		if (actionName.equals("Save")) {
		
			String tracker_ID = null;
			
			tracker_ID = req.getParameter("track_id");
			// compare the request's tracking id with the one kept in the session
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			
			String tracking_id = (uuid == null) ? null : uuid.toString();		
						
			if(tracker_ID==null || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Cisco ER Group Settings Page","Saving Server group attributes is blocked due to security reasons","SAVE",3,"Failure");
				return "error.wm";					
			}else
			{
				_tracer.debug("It is an safe request..............");
			}	
		
			// The previous values are needed when the new syslog host does not resolve; an empty
			// object is used when none is stored.
			oldServerGroupParams = (E911ServerGroupConfigParams)session.getAttribute("sgconfigdata");
			  
			if (oldServerGroupParams == null) {
			  oldServerGroupParams = new E911ServerGroupConfigParams();			 
			}
		  	
			// These parameters are required: trim() is called on each directly, so a missing one
			// throws a NullPointerException.
			serverGroupParams.serverGroupName = (req.getParameter("servergroupname")).trim();
			serverGroupParams.peerTCPPort = (req.getParameter("peertcpport")).trim();
			serverGroupParams.heartBeatCount = (req.getParameter("heartbeatcount")).trim();
			serverGroupParams.heartBeatInterval = (req.getParameter("heartbeatinterval")).trim();
			serverGroupParams.activeCallTimeOut = (req.getParameter("activecalltimeout")).trim();
			serverGroupParams.serverGroupNotes = (req.getParameter("servergroupnotes")).trim();
			serverGroupParams.smtpServer = (req.getParameter("smtpserver")).trim();
			serverGroupParams.sourceMailid = (req.getParameter("sourcemailid")).trim();
			serverGroupParams.sysadminMailid = (req.getParameter("sysadminmailid")).trim();
			serverGroupParams.sysLogEnable = (req.getParameter("syslog")).trim();
			// Optional fields get defaults: 0 sessions when absent (the value is kept untrimmed
			// when present), and false for AXLandClusterSecuredStatus.
			if (req.getParameter("servergroupmaxconcurrentsessions") != null)
			serverGroupParams.maxConcurrentSessions = req.getParameter("servergroupmaxconcurrentsessions");
			else serverGroupParams.maxConcurrentSessions = "0";
			_tracer.info("servergroupmaxconcurrentsessions is : " +
				req.getParameter("servergroupmaxconcurrentsessions"));
			serverGroupParams.language = (req.getParameter("language")).trim();			
			_tracer.info("Sys Log is " + req.getParameter("syslog"));
			String sysLogServer = (req.getParameter("rmedomainname")).trim();
			serverGroupParams.switchIPDynamicUpdate = (req.getParameter("hiddenSwitchIPDynamicUpdate")).trim();
			serverGroupParams.securedConnectionStatus = (req.getParameter("hiddenSecuredConnectionStatus")).trim();
			_tracer.info("securedConnectionStatus is : " + req.getParameter("hiddenSecuredConnectionStatus"));
			if (req.getParameter("AXLandClusterSecuredStatus") != null)
			serverGroupParams.AXLandClusterSecuredStatus = (req.getParameter("AXLandClusterSecuredStatus")).trim();
			else serverGroupParams.AXLandClusterSecuredStatus = "false";
			_tracer.info("AXLandClusterSecuredStatus is : " +
				req.getParameter("AXLandClusterSecuredStatus"));
			_tracer.info("DiscoveryDelayAlert is : " +
				req.getParameter("discoveryalert"));
			serverGroupParams.DiscoveryDelayAlert = (req.getParameter("discoveryalert")).trim();
			
			// read the cpmn flag from the request
			try
			{
					// An absent cpmn parameter is stored as N.
					if(req.getParameter("cpmn") != null)
					{
							serverGroupParams.cpmnEnable = (req.getParameter("cpmn")).trim();
							_tracer.info("DEV: CPMN is not null"+req.getParameter("cpmn"));
					}
					else
					{
							serverGroupParams.cpmnEnable = "N";
							_tracer.info("DEV::CPMN is Null");
					}
			}
			catch(Exception ex)
			{
				_tracer.warning("DEV:: Something wrong!!");
				ex.printStackTrace();
			}
		  		  
			// check for dup rps before writing flag
			if("1".equals(req.getParameter("cpmn")))
			{
					_tracer.info("DEV::trying to disable it. So check for Dup RPs");
					boolean result = E911AdminModel.CheckForDupRps();	
					if(result)
					{
					   _tracer.info("DUP RPS present!!! ");
					   context.put("cpmnvalidationfail","true");
					   return view(context,req,res,session);
					}
			}
		
			// 0 asks to enable the flag, which needs CheckForParche to return true; otherwise
			// nothing is saved and view renders with cpmnversionfail set. Both checks run before
			// any session data changes.
			if("0".equals(req.getParameter("cpmn")))
			{
					_tracer.info("DEV::trying to enable flag. So check for CCM version");
					boolean result = E911AdminModel.CheckForParche();	
					if(!result)
					{
					   _tracer.info("Not parche!! ");
					   context.put("cpmnversionfail","true");
					   return view(context,req,res,session);
					}
			}
		
		  	// Marks that a syslog check ran; view shows no warning for this value, and only true
		  	// shows one.
		  	session.setAttribute("unknownhost", "session");

			// An empty host is saved empty and a resolvable host is saved as given. An
			// unresolvable host sets the warning and keeps the old domain name and the old syslog
			// enable flag, while the other fields are still saved.
			if (!sysLogServer.equals("")) {
				InetAddress ciscoworksAddress = null;
				try {
					ciscoworksAddress = InetAddress.getByName(sysLogServer);
					serverGroupParams.rmeDomainName = sysLogServer;
					if (_tracer.isDebugEnabled()) { 					 	
						_tracer.debug("Syslog server address = " + ciscoworksAddress);
					}
				} catch (UnknownHostException ex) {
					_tracer.warning("Unknown  Sys Log Server host: " + sysLogServer);
					_tracer.error(ex.getMessage());
					session.setAttribute("unknownhost", "true");
					serverGroupParams.rmeDomainName = oldServerGroupParams.rmeDomainName;
					/*
				 	 * Maintain the Old RME domain name and the Logging status
				 	 * since Ciscoworks server address is unknown
				 	 */
					serverGroupParams.sysLogEnable = oldServerGroupParams.sysLogEnable; 
				}
			}
			else {
				serverGroupParams.rmeDomainName = sysLogServer;
			}

			session.setAttribute("sgdata", serverGroupParams);

			// sgdata, set just above, carries the new values to the model; savestatus then reports
			// whether the write failed.
			E911AdminModel.saveServerGroupConfigData(session);
			
			// check save status
			Boolean saveStatus = (Boolean) session.getAttribute("savestatus");

			// A failed write returns E911error.wm directly instead of rendering the settings page
			// again.
			if (saveStatus) {
				_tracer.error("Failed to write to Database");
				context.put("errmessage", "Failed to write to Database");
				return "E911error.wm";
			}
			String save = (String) session.getAttribute("cannotsave");
			// A missing cannotsave counts as not true, so the page reports Changes Saved.
			if (save == null) save = "";
			if (save.equals("true")) context.put("save", "Failed to save changes");
			else context.put("save", "Changes Saved");
		}

		return view(context, req, res, session);
	}
}

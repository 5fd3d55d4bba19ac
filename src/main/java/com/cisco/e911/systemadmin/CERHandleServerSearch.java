/*
 * Manages the server page and the adding of a subscriber server. view works out whether this node
 * hosts the primary (P), a backup (B) or neither (N). It then loads server data into the session
 * through E911AdminModel and copies it to the template context along with a fresh submit token.
 * handle acts only on add: it rejects bad host names, checks the token, records the host in the
 * process node and then calls addSubscriber with the server details placed in the session. Every
 * other path ends in view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleServerSearch
{

  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
	
	_tracer.debug("Inside CERHandleServerSearch.view()");  
	
	// Determine whether this node is the primary or the backup server
	String currentServer = "N";
        Enumeration servers = E911ServerManager.instance().serverElements();
        while ( servers.hasMoreElements() ) { 
		String name = (String)servers.nextElement();
        	try {
                	E911Server server = E911ServerManager.instance().getE911Server(name, false);
                	String host = server.getServerHostName();
                	String status = server.getServerState();
                	if(status.trim().equalsIgnoreCase("P")) { 
				if(E911AdminModel.isThisServer(host)) { 
						currentServer = "P";
				}
			} else if(E911AdminModel.isThisServer(host)) 
						currentServer = "B";
		}catch (E911AdminException ex) {
			_tracer.error("Error in fetching server details :"+ex.getMessage());
		}
	}
	_tracer.debug("Current Server: "+currentServer);		
	
	_tracer.debug("Going to Admin Model for loading Server Data");
	E911AdminModel.loadInitServerData(session);
	
      context.put("e911serverlist", (Vector)session.getAttribute("e911servers"));
      context.put("e911serverhostnamelist", (Vector)session.getAttribute("e911serverhostnames"));
      context.put("e911serverhostaddresslist", (Vector)session.getAttribute("e911serverhostaddress"));
      context.put("hostnames", (Vector)session.getAttribute("hostnames"));
      context.put("e911hservernamestrings",session.getAttribute("e911hservernamestrings"));
	// Adding currentServer info to the context.
	context.put("activeserver", currentServer);	
      context.put("e911serverhashhostnames", (Hashtable)session.getAttribute("e911serverhashhostnames"));	
	context.put("action-status", (String)session.getAttribute("action-status"));
	// Per-page token, checked when a subscriber is added
    UUID uuid = UUID.randomUUID();
    session.setAttribute("tracking_id", uuid);
	context.put("track_id", uuid);
	return "cerserversearch.wm";
  }
  
  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)  
  { 
     _tracer.debug("Inside CERHandleServerSearch.handle()");	
     String actionName = null;
     String serverName = null;
     String hostName = null;
     Vector serverData = new Vector();
 
    serverName = req.getParameter("servername");
    hostName = req.getParameter("hostname");
  
    actionName = E911HandleUtil.getActionName(req);
    if(actionName.equals("add")) {
	Hashtable e911serverhashhostnames = (Hashtable)session.getAttribute("e911serverhashhostnames");
	// The primary's host name is looked up under the key primary. When the table or the entry is
	// missing it is null, and the duplicate check never matches.
	String primaryServerName = (e911serverhashhostnames == null) ? null : (String)e911serverhashhostnames.get("primary");
	if(hostName == null) hostName = "";
       
		int hostnamelen = hostName.length();
			// Any angle bracket in the host name ends the request on the error page before further
			// checks.
			for(int i=0; i<hostnamelen; i++){
				if(hostName.charAt(i) == '<' || hostName.charAt(i) == '>' ){
				    _tracer.debug("Falling inside condition check to test XSS vulnerability for add subscriber  page ");
					return "E911error.wm";
				}
			}
			 
			// Each failed check re-renders the page in validate mode with one flag set:
			// duphostname for the primary's own host, validate_length for an empty name, and
			// hostnamevalid for a name that isValidIPHost rejects.
			if(hostName.equals(primaryServerName)) {
				context.put("screenmode", "validate"); 
           			context.put("duphostname", "0");
    				context.put("hostName", hostName);
    				return CERHandleServerSearch.view(context, req, res, session);
			} else if((hostName.length()==0)) { 
				context.put("screenmode", "validate");
    				context.put("validate_length", "0");
    				context.put("hostName", hostName);
    				return CERHandleServerSearch.view(context, req, res, session);
			} else if((!(E911AdminModel.isValidIPHost(hostName)))) {
				context.put("screenmode", "validate");
				context.put("hostnamevalid", "0");
				context.put("hostName", hostName);
				return CERHandleServerSearch.view(context, req, res, session);
			}
			
			// The submitted token must match the one issued with the page
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			
			
			// The host name is validated before the token is checked; a missing or mismatched
			// token is audited and refused.
			if((tracker_ID == null) || (!(tracker_ID.equals(tracking_id)))){
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Add Subscriber Server page", "Adding Subscriber Server is blocked due to security reasons", "ADD", 3, "Failure");
				return "error.wm";
			}
			else
			{
				_tracer.debug("It is an safe request..............");
        		 		
    			if(serverName==null) serverName = "";
				
				// The server data goes to addSubscriber in this order: Subscriber, the host name,
				// 1, then Subscriber again.
				serverData.addElement("Subscriber");
  				serverData.addElement(hostName);
				serverData.addElement("1");
				serverData.addElement("Subscriber");
  				session.setAttribute("serverdata", serverData);
                		// For Adding Subscriber entry into ProcessNode 
			try
		    {
            	E911ProcessNode e911processnode = E911ProcessNode.instance();	
                // A false result from addEntry is only logged and the add continues. Only an
                // exception stops it, setting a failure message and skipping addSubscriber.
                boolean ret = e911processnode.addEntry(hostName);
                _tracer.info("Insertion of subscriber hostname into processnode "+ ((ret) ? "succeeded" : "failed") );
				}
				catch(E911AdminException ex)
				{
		    		_tracer.error(ex.getMessage());
		    		if (_tracer.isDebugEnabled()){
						_tracer.debug(_tracer.getStackTrace(ex));
					}
    				context.put("action-status", "Failed to add subscriber entry into processnode file");
    				return CERHandleServerSearch.view(context, req, res, session);
				}
				// addSubscriber receives only the session, so serverdata must already be stored.
				// Its outcome is read back from the action-status attribute.
				E911AdminModel.addSubscriber(session); //Add Server Operation
    			context.put("action-status", (String)session.getAttribute("action-status"));
				_tracer.info("server operation status :"+(String)session.getAttribute("action-status"));
		}
     }
		// A non-add action, or a completed add, ends by re-rendering the page, which issues a new
		// token.
		return CERHandleServerSearch.view(context, req, res, session);
  }
  
  public static E911TracerLog _tracer = E911AdminModel.getTracer();
}

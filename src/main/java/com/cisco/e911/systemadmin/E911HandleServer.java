/*
 * Serves the server configuration page of a server group. view loads the server records into the
 * session through E911AdminModel. It then copies them into the WebMacro context for
 * e911servers.wm, along with the debug and trace package lists, this machine's host name and this
 * machine's role. handle reads the submitted action and checks the tracking id for Insert, update
 * and delete. It writes the change through E911AdminModel, reloads the server data and then calls
 * view, so a request that does not fail renders this same page. The two methods pass state to each
 * other through HttpSession attributes such as selectedserver, action-status, serverdata,
 * e911hservers and tracking_id.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleServer {
	/**
	 * Shared by all requests. Each public method reassigns it from E911AdminModel before use, and
	 * getCurrentServerType relies on one of them having set it.
	 */
	private static E911TracerLog _tracer = null;

	public static String view(
		WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleServer.view()");

		_tracer.debug("Going to Admin Model for loading Server Data");
		// Fills the session attributes read below, including readstatus; a true readstatus is
		// treated as a failed database read.
		E911AdminModel.loadServerData(session);
		Boolean readStatus = (Boolean) session.getAttribute("readstatus");

		// check read status
		if (readStatus) {
			// Clearing the selection keeps a failed read from leaving a server selected for the
			// next request.
			session.setAttribute("selectedserver", "");
			return E911HandleUtil.handleError(context, "Failed to contact Database");
		}

		// get action status
		String actionStatus = (String) session.getAttribute("action-status");
		context.put("action-status", actionStatus);

		// The status message has already been copied to the page; resetting the session value to
		// Ready keeps it from showing again on the next view.
		session.setAttribute("action-status", "");
		session.setAttribute("action-status", "Ready");

		// get debug/trace hashtables
		Hashtable h1 = (Hashtable) session.getAttribute("debuglist");
		Hashtable h2 = (Hashtable) session.getAttribute("tracelist");

		// get list of packages
		Vector packageList = E911HandleUtil.getPackageList();
		Vector displayList = E911HandleUtil.getPackageListtoDisplay();

		context.put("packagelist", packageList);
		context.put("displaylist", displayList);
		context.put("debugPackage", h1);
		context.put("tracePackage", h2);

		// These attributes come from loadServerData or from handle; view passes them to the
		// template without checking them for null.
		Vector config = (Vector) session.getAttribute("serverdata");
		Vector e911Servers = (Vector) session.getAttribute("e911servers");
		Hashtable serverHashlist = (Hashtable) session.getAttribute("e911hservers");
		Hashtable serverNamesHashlist = (Hashtable) session.getAttribute("e911hservernamestrings");
		String selectedServerGroup = (String) session.getAttribute("selectedservergroup");

		context.put("server", config);
		context.put("selectedservergroup", selectedServerGroup);

		// get local host
		String localHostName = "";
		try {
			// Lower-cased; if the lookup fails, the page gets an empty string.
			localHostName = InetAddress.getLocalHost().getHostName().toLowerCase();
			_tracer.info("localhost :" + localHostName);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			_tracer.info("error in getting localhost" + e.getMessage());
		}
		context.put("localhost", localHostName);
		// P, B or N depending on which stored server, if any, runs on this machine; see
		// getCurrentServerType.
		context.put("activeserver", getCurrentServerType());
		context.put("new", (Boolean) session.getAttribute("isnew"));
		context.put("selectedserver", (String) session.getAttribute("selectedserver"));
		context.put("selectedserverstring", (String) session.getAttribute("selectedserverstring"));
		context.put("e911serverlist", e911Servers);
		context.put("e911serverhostnamelist", (Vector) session.getAttribute("e911serverhostnames"));
		context.put("e911serverhostaddresslist", (Vector) session.getAttribute("e911serverhostaddress"));
		context.put("e911servergroupname", (String) session.getAttribute("e911servergroupname"));
		context.put("e911serverhashlist", serverHashlist);
		context.put("e911hservernamestrings",serverNamesHashlist);
        // generate tracking id to prevent CSRF and keep it in the session.

		UUID uuid = UUID.randomUUID();				
		
		// Each render replaces the id, so only a form from the most recently rendered page passes
		// handle's check. E911HandleServerGroup.view and E911HandleServerGroupConfig.view
		// overwrite the same attribute, so opening either of those pages in between also
		// invalidates this form.
		session.setAttribute("tracking_id", uuid);
		
		context.put("track_id", uuid);

		return "e911servers.wm";
	}

	public static String handle(
		WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleServer.handle()");

		String actionName = E911HandleUtil.getActionName(req);
		String servername = req.getParameter("selectedserver");

		_tracer.debug("Action name for  Server Config is " + actionName);
		_tracer.debug("Selected Server is " + servername);

		// A blank or whitespace-only selection is stored as an empty string, meaning no server is
		// selected.
		if (servername != null && !servername.trim().equals("")) {
			session.setAttribute("selectedserver", servername);
		} else {
			session.setAttribute("selectedserver", "");
		}
		
		// Only these three case-sensitive action names change data and need a matching tracking
		// id; new or any other action skips the check.
		if(actionName.equals("Insert") || actionName.equals("update") || actionName.equals("delete"))
		{
			String tracker_ID = null;
			
			tracker_ID = req.getParameter("track_id");
			// compare the request's tracking id with the one kept in the session
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			
			// The session holds a UUID while the request carries its string form, so the values
			// are compared as strings; with no id in the session, tracking_id is null and every
			// request fails the check.
			String tracking_id = (uuid == null) ? null : uuid.toString();		
						
			if(tracker_ID==null || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Server Settings Page","Inserting/Updating/Deleting Server Configurations is blocked due to security reasons","INSERT/UPDATE/DELETE",3,"Failure");
				// A rejected request writes an audit entry with failure status and gets error.wm,
				// leaving the server data untouched.
				return "error.wm";					
			}else
			{
				_tracer.debug("It is an safe request..............");
			}
		}
		

		if (actionName.equals("Insert")) {
			// resolve the new host and compare it with the addresses of the servers already added;
			// on a match return to the server list with a message
			InetAddress serverIp = null;
			// If the new host name does not resolve, newServerIp stays null, no duplicate can be
			// detected and the insert goes ahead.
			InetAddress newServerIp = null;
			String hostName =req.getParameter("e911hostname").trim();

			Vector servers = (Vector) session.getAttribute("e911serverhostnames");			
			
			//get ipadress for new host
			try {					
					
					newServerIp = InetAddress.getByName(hostName);
				} catch (UnknownHostException ex) {
					_tracer.warning("Unknown  Server Given as CER Server: " + hostName);
					_tracer.error(ex.getMessage());
				}
			
			//now get the addresses of all already added servers and check 
			for(int i=0;i<servers.size(); i++)
			{
				try {					
					serverIp = InetAddress.getByName((String)servers.elementAt(i));
				} catch (UnknownHostException ex) {
					_tracer.warning(
						"Unknown  Server Given in Server List or Server Unreachable:- Was not able to Create InetAddressObject CER Server: "
							+ hostName);					
					_tracer.error(ex.getMessage());
				}	
				
				// Hosts are compared by resolved address, so two different names that resolve to
				// the same address count as a duplicate, for example a short host name and its
				// fully qualified form.
				if(serverIp!=null && newServerIp!=null)
				{
					if(serverIp.equals(newServerIp))
					{
						session.setAttribute("action-status", "duplicateserver");
						// Nothing is saved; view shows the duplicateserver status.
						return view(context, req, res, session);
					}
				}		
			}			
			
			// The Insert record is server name, host name and a role letter (P or B) appended
			// below; update builds a different four-element record.
			Vector config = new Vector();

			config.addElement(req.getParameter("e911servername").trim());
			config.addElement(req.getParameter("e911hostname").trim());						

			// get debugPackageList
			Hashtable debug = new Hashtable();
			Hashtable trace = new Hashtable();

			String[] debugList = req.getParameterValues("debugpackagelist");
			if (debugList != null) {
				for (int i = 0; i < debugList.length; i++) {
					debug.put((debugList[i]).trim(), new java.lang.Boolean(true));
				}
			} else {
				// An empty selection is stored as a single blank key, so the table is never empty;
				// the trace list below works the same way.
				debug.put(" ", new java.lang.Boolean(true));
			}
			session.setAttribute("debugPackage", debug);

			// get tracePackageList
			String[] traceList = req.getParameterValues("tracepackagelist");
			if (traceList != null) {
				for (int i = 0; i < traceList.length; i++) {
					trace.put((traceList[i]).trim(), new java.lang.Boolean(true));
				}
			} else {
				trace.put(" ", new java.lang.Boolean(true));
			}
			session.setAttribute("tracePackage", trace);

			session.setAttribute("selectedserver", req.getParameter("e911servername"));

			Hashtable h = (Hashtable) session.getAttribute("e911hservers");
			// The first server added becomes primary. Once a primary exists, each later insert is
			// recorded as backup, and put replaces any earlier backup entry.
			if (h.containsKey("primary"))
			{
				h.put("backup", req.getParameter("e911servername"));
				config.addElement("B");
			} else
				{
				h.put("primary", req.getParameter("e911servername"));
				config.addElement("P");
			}

			session.setAttribute("serverdata", config);

			_tracer.debug("Going to Admin Model for saving Server data");
			E911AdminModel.saveServerData(session);
			// A true savestatus marks a failed write; handleError then builds the response instead
			// of view.
			Boolean saveStatus = (Boolean) session.getAttribute("savestatus");

			// check save status
			if (saveStatus) {
				session.setAttribute("selectedserver", "");
				return E911HandleUtil.handleError(context, "Failed to write to Database");
			}
			session.setAttribute("e911hservers", h);
			// Reloads the session's server lists so the closing view shows the new server; Insert
			// then passes the later action checks, none of which match, to reach that final view.
			E911AdminModel.loadInitServerData(session);
			E911AdminModel.newServerAdded((req.getParameter("e911servername")).trim());
		}

		if (actionName.equals("delete")) {
			Hashtable h = (Hashtable) session.getAttribute("e911hservers");

			// Every role entry whose value equals the selected name is removed, so a server
			// recorded under both primary and backup loses both.
			Enumeration e = h.keys();
			while (e.hasMoreElements()) {
				String s = (String) e.nextElement();
				if (((String) h.get(s)).equals(servername)) {
					h.remove(s);
				}
			}
			session.setAttribute("e911hservers", h);

			_tracer.debug("Going to Admin Model for deleting Server data");
			E911AdminModel.deleteServerData(session, servername);
			

			// check save status
			Boolean saveStatus = (Boolean) session.getAttribute("savestatus");

			if (saveStatus) {
				session.setAttribute("selectedserver", "");
				return E911HandleUtil.handleError(context, "Failed to delete from Database");
			}

			// Clearing the selection after a successful delete keeps view from pointing at the
			// removed server.
			session.setAttribute("selectedserver", "");
			E911AdminModel.loadInitServerData(session);
			
			return view(context, req, res, session);
		}

		if (actionName.equals("update")) {

			// The update record has four untrimmed elements: name, host name, state, then name
			// string.
			Vector config = new Vector();

			config.addElement(req.getParameter("e911servername"));
			config.addElement(req.getParameter("e911hostname"));
			config.addElement(req.getParameter("serverstate"));		
			config.addElement(req.getParameter("e911servernamestring"));

			session.setAttribute("serverdata", config);

			Hashtable debug = new Hashtable();
			Hashtable trace = new Hashtable();

			// get debugPackageList
			String[] debugList = req.getParameterValues("debugpackagelist");
			if (debugList != null) {
				for (int i = 0; i < debugList.length; i++) {
					debug.put((debugList[i]).trim(), new java.lang.Boolean(true));
				}
			} else {
				debug.put(" ", new java.lang.Boolean(true));
			}
			session.setAttribute("debugPackage", debug);

			// get tracePackageList
			String[] traceList = req.getParameterValues("tracepackagelist");
			if (traceList != null) {
				for (int i = 0; i < traceList.length; i++) {
					trace.put((traceList[i]).trim(), new java.lang.Boolean(true));
				}
			} else {
				trace.put(" ", new java.lang.Boolean(true));
			}
			session.setAttribute("tracePackage", trace);

			_tracer.debug("Going to Admin Model for updating Server data");
			E911AdminModel.updateServerData(session);
			Boolean saveStatus = (Boolean) session.getAttribute("savestatus");

			// check save status
			if (saveStatus) {				
				session.setAttribute("selectedserver", "");
				return E911HandleUtil.handleError(context, "Failed to write to Database");
			}
			E911AdminModel.loadInitServerData(session);
		}

		// new only clears the selection, so view renders with no server chosen.
		if (actionName.equals("new")) {
			session.setAttribute("selectedserver", "");
		}

		return view(context, req, res, session);

	}

	/* get current server type */
	private static String getCurrentServerType() {
		// Walks every server known to E911ServerManager and checks whether its host is this
		// machine. A state of P (trimmed, case-insensitive) yields P and any other state yields B.
		// If several servers match, the last one enumerated wins; a server whose details cannot be
		// fetched is logged and skipped.
		_tracer.debug("Inside E911HandleServer.getCurrentServerType()");
		// N is returned when no stored server runs on this machine.
		String currentServer = "N";
		Enumeration servers = E911ServerManager.instance().serverElements();
		E911Server server = null;

		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				server = E911ServerManager.instance().getE911Server(name, false);

				String host = server.getServerHostName();
				String status = server.getServerState();
				if (status.trim().equalsIgnoreCase("P")) {
					if (E911AdminModel.isThisServer(host))
						currentServer = "P";
				}
				else {
					if (E911AdminModel.isThisServer(host))
						currentServer = "B";
				}
			} catch (E911AdminException ex) {
				_tracer.error("Error in fetching server details :" + ex.getMessage());
			}
		}
		_tracer.debug("E911HandleServer.getCurrentServerType() returning " + currentServer);
		return currentServer;
	}
}

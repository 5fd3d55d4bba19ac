/*
 * Shows the server groups of the cluster and deletes one on request. view loads the group list
 * from the cluster database into the session through E911AdminModel. It renders an error page when
 * the read status is not success. Otherwise it passes the URLs, the cluster name, the selected
 * entry and this server's own entry to e911servergroups.wm. handle stores the chosen group id in
 * selectedid and checks the tracking id before a delete; unless that check fails, it ends by
 * calling view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERClusterDBManager;
import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleServerGroup
{
	private static E911TracerLog _tracer = null;

	public static String view(WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();

		_tracer.debug("Going to AdminModel for loading data for Server Groups in Cluster");
		E911AdminModel.loadServerGroupData(session);
		
		String status = (String)session.getAttribute("clusterdbstatus");
		// A missing status counts as success, so the page renders from whatever lists are in the
		// session.
		if(status == null)
		{
			status = CERClusterDBManager._SUCCESS;
		}
		
		if(!CERClusterDBManager._SUCCESS.equalsIgnoreCase(status))
		{
			context.put("errmessage","Failed to read cluster DB. REASON:"+status);
			context.put("clusterdbstate",session.getAttribute("clusterdbstate"));
			return "E911error.wm";
		}
		
		Vector urls = (Vector) session.getAttribute("urls");
		String clusterName = (String) session.getAttribute("clustername");
		context.put("urls", urls);
		context.put("clustername", clusterName);
		
		CERServerGroupURL selectedUrl = (CERServerGroupURL)session.getAttribute("selectedldapurl");
		if(selectedUrl == null)
		{
			// With no selection an empty CERServerGroupURL is passed, so the template always
			// receives an object.
			selectedUrl = new CERServerGroupURL();
		}
		
		context.put("selectedurl",selectedUrl);
		
		CERServerGroupURL thisUrl = (CERServerGroupURL)session.getAttribute("thisldapurl");
		context.put("thisurl",thisUrl);
		context.put("thisservergroup",session.getAttribute("e911servergroupname"));
		
		// remember the current selection
		session.setAttribute("oldselectedldapurl",selectedUrl);
		
		// A selection lasts one request: handle sets selectedid from the form, and view clears it
		// after rendering.
		session.setAttribute("selectedid","");
		
		// generate tracking id to prevent CSRF and keep it in the session.

		UUID uuid = UUID.randomUUID();				
		
		// The same session attribute is used by the other admin pages, so rendering any of them
		// replaces the id this page's delete form must send.
		session.setAttribute("tracking_id", uuid);
		
		context.put("track_id", uuid);
		
		return "e911servergroups.wm";		
	}
	
	public static String handle(WebContext context,
		HttpServletRequest req,
		HttpServletResponse res,
		HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();

		String actionName = E911HandleUtil.getActionName(req);

		_tracer.debug("Action name for  Server Config is " + actionName);
		
		String selectedID = req.getParameter("servergroup");		

		_tracer.debug("Selected LDAP url is " + selectedID);
		
		// An empty or missing servergroup parameter leaves selectedid as view last set it, which
		// is an empty string.
		if(selectedID!= null && !selectedID.equals(""))
		{
			session.setAttribute("selectedid",selectedID);
		}
		
		// Only delete is guarded; any other action just renders the page again.
		if(actionName.equals("delete"))
		{
			String tracker_ID = null;
			
			tracker_ID = req.getParameter("track_id");
			// compare the request's tracking id with the one kept in the session
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			
			String tracking_id = (uuid == null) ? null : uuid.toString();		
						
			if(tracker_ID==null || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Cisco ER Groups in Cluster Page","Deleting Server is blocked due to security reasons","DELETE",3,"Failure");
				return "error.wm";					
			}else
			{
				_tracer.debug("It is an safe request..............");
			}
			
			// A failure while deleting is printed and swallowed; the page is rendered either way,
			// and view's new load shows whether the group is still listed.
			try
			{
				E911AdminModel.deleteServerGroupFromCluster(session);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return view(context,req,res,session);
		
	}
	
}

/*
 * Serves the role edit screen: handle acts on a submitted role and view builds the page. handle
 * loads application resources for five virtual roots into per-group maps and stores them in the
 * session. For add or update it first checks a per-page token, then passes the role fields to
 * E911AdminModel through session attributes, reloads the saved role and finishes through view.
 * view turns the session's role objects into names, copies resource data from the session into the
 * template context, and issues a fresh token that the next submit must return.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.ApplicationResource;
import com.cisco.e911.db.FunctionRole;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleRole
{
    /**
     * Returns E911error.wm when the role data fetch reported LDAPFailure, and otherwise
     * cerrole.wm. Each render that reaches the end replaces the session token, so only the most
     * recently rendered form can submit.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside CERHandleRole.view()");

        E911AdminModel.loadRoleData(session);

        Vector roleList = (Vector)session.getAttribute("roleList");
        if(roleList==null) roleList = new Vector();
        else
        {
        	
        	// Replaces the role objects with their names. A role whose name cannot be read is
        	// logged and left out, so the list may be shorter than the session's.
        	Enumeration roleElements = roleList.elements();
        	Vector roleNames = new Vector();
        	while(roleElements.hasMoreElements() )
        	{
		        FunctionRole role = (FunctionRole)roleElements.nextElement();
		        try{
		        	roleNames.add(role.getRoleName());
		        }catch(E911AdminException ae){
		        	_tracer.debug("error in reading rolename");
		        	_tracer.error(_tracer.getStackTrace(ae));
		        }
        	}
        	roleList = roleNames;
        }
        
		if(roleList==null) roleList = new Vector();
		context.put("roleList",roleList);
		
		
        TreeMap resourceslist = (TreeMap)session.getAttribute("resourceslist");
		if(resourceslist==null) resourceslist = new TreeMap();
        context.put("resourceslist",resourceslist);

        Vector resources = (Vector)session.getAttribute("resources");
		if(resources==null) resources = new Vector();
        context.put("resources",resources);

		String ops= (String)session.getAttribute("opstatus");
		if(ops==null) ops = " ";

		_tracer.info("Role data fetch status :"+ops);
		
		if(ops.equals("LDAPFailure"))
		{
			context.put("errmessage","Failed to Contact Database.");
			return "E911error.wm";
		}
        // Per-page token, checked when the form is submitted
        UUID uuid = UUID.randomUUID();
 	    session.setAttribute("tracking_id", uuid);
 	    context.put("track_id", uuid);
        return "cerrole.wm";

    }

    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {
        _tracer.debug("Inside E911handleRole.handle()");

		String status =" ";
        CERRoleParams selected = new CERRoleParams();

		// Fetch Resources
		Vector resources = new Vector();

		TreeMap resourceslistFrAudit = new TreeMap();
		TreeMap allResources = new TreeMap();
		// Position i in vroots pairs with E911LoginHelper.groupNames[i], which keys that root's
		// moniker-to-name map in allResources. resourceslistFrAudit merges all roots into one map,
		// used to name the chosen resources in the audit trail. A root whose search fails gets no
		// entry.
		String vroots[] = {"ceradmin","service","adminutility","ceruser","auditor"};
		for(int i=0;i<vroots.length;i++)
		{
			TreeMap resourceslist = new TreeMap();

			try{
				Vector result = new Vector();
				result = MLADBOperations.getInstance().searchApplicationResource("typeapplication.VRoot = '"+vroots[i]+"'");
				Enumeration resultElements = result.elements();
				while(resultElements.hasMoreElements() )
				{
					ApplicationResource appres = (ApplicationResource)resultElements.nextElement();
					resourceslist.put(appres.getResourceMoniker(),appres.getResourceName());
					resourceslistFrAudit.put(appres.getResourceMoniker(),appres.getResourceName());
				}
				allResources.put(E911LoginHelper.groupNames[i],resourceslist);
			}catch(E911AdminException ae){
				_tracer.error("error in reading resources ");
				_tracer.error(_tracer.getStackTrace(ae));
			}
		}

        context.put("screenmode","new");
		context.put("rolerec",selected);
        // Starts with no resources selected; only the view branch reloads this attribute for an
        // existing role.
        session.setAttribute("resources",resources);
        session.setAttribute("resourceslist",allResources);

		// Handle modes
        String actionName = E911HandleUtil.getActionName(req);
        String roleName = req.getParameter("rolename");

		if(actionName.equals("add") || actionName.equals("update")){
			
			// The submitted token must match the one issued with the page
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			
			
			// A missing parameter fails, and so does an empty session, because equals against null
			// is false; either way the request is audited and refused.
			if((tracker_ID == null) || (!(tracker_ID.equals(tracking_id)))){
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Role page", "ADD/UPDATE Role is blocked due to security reasons", "ADD/UPDATE", 3, "Failure");
				return "error.wm";
			}
			else
			{
				_tracer.debug("It is an safe request..............");

			// Update DB

			String role = req.getParameter("rolename");
			if(role==null) role = "";
			selected.rolename = role.trim();
			String desc = req.getParameter("desc");
			selected.desc = desc;

			session.setAttribute("rolename",role);
			session.setAttribute("roledata",selected);

			// The chosen keys are parsed from xyz. Keys absent from resourceslistFrAudit add no
			// audit name, so the two vectors can differ in length.
			String chosen = req.getParameter("xyz");
			Vector chosenres =  E911AdminModel.parseString(chosen);

			session.setAttribute("chosenres",chosenres);

			Vector resNameforAudit = new Vector();
			for(int i=0;i<chosenres.size();i++)
			{
				String key = (String)chosenres.get(i);
				if(resourceslistFrAudit.containsKey(key))
				{
					resNameforAudit.add((String)resourceslistFrAudit.get(key));
				}
			}
			session.setAttribute("ResourceNamesForAudit",resNameforAudit);

			// addrole and updaterole receive only the session, so rolename, roledata, chosenres
			// and ResourceNamesForAudit must all be set before this call.
			if(actionName.equals("add"))
				E911AdminModel.addrole(session);
			else
				E911AdminModel.updaterole(session);

			// Make viewmode

			roleName = role;
			// Switching to view makes the block below reload the role that was just saved, so the
			// page can reopen on it.
			actionName = "view";

			String ops= (String)session.getAttribute("opstatus");
			if(ops==null) ops = " ";

			status = ops;
			}
		}

		if(actionName.equals("view"))
		{
			session.setAttribute("rolename",roleName);
			E911AdminModel.loadSelectedRole(session);
			selected = (CERRoleParams)session.getAttribute("roledata");
			String standard = (String)session.getAttribute("standard");
			E911AdminModel.loadResourcesforRole(session);
			resources = (Vector)session.getAttribute("resources");
			if(resources==null) resources = new Vector();
			String stat = (String)session.getAttribute("selstatus");
			// Only when selstatus is Y does the loaded record replace the blank rolerec and
			// screenmode become update; otherwise the new-role form stays.
			if(stat.equals("Y"))
			{
				context.put("rolerec",selected);
				context.put("standard",standard);
				context.put("screenmode","update");
			}

			String ops= (String)session.getAttribute("opstatus");
			if(ops==null) ops = " ";

			// An add or update has already set status from opstatus, so this only fills it for a
			// plain view, where status is still the single space set at the start.
			if (status.trim().equals("")) status = ops; // If status is empty put whatever returned.
		}

		// The search action returns the search frame directly, skipping op-status and view.
		if(actionName.equals("search"))
			return "cerrolesearchframe.wm";

        context.put("op-status",status);

		_tracer.info("Role opertaion status :"+status);

        return view(context,req,res,session);
    }

    public static E911TracerLog _tracer = E911AdminModel.getTracer();
}

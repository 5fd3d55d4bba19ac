/*
 * Manages the configured phone tracking discovery engines: insert, update, delete and selection.
 * handle reads the action and selected engine from the request and stores any engine details in
 * the "enginedata" session attribute. It then calls the matching E911AdminModel method, which
 * takes its input from the session. view reloads the engine data into the session and copies it
 * into the template context. Because the session carries data both into and out of the admin
 * model, each attribute must be set before the model call that reads it.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleDiscoveryEngine {

	/*
	 * Loggging reference
	 */
	private static E911TracerLog _tracer = null;

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		_tracer.debug("Going to Admin Model for loading CER Discovery Engines Configured");
		E911AdminModel.loadDiscoveryEngineData(session);

		// loadDiscoveryEngineData leaves its outcome in "readstatus"; a true value means the read
		// failed, and the error page is shown instead of the list.
		Boolean readStatus = (Boolean) session.getAttribute("readstatus");
		if (readStatus) {
			return E911HandleUtil.handleError(context, "Failed to contact Database");
		}

		//update action status
		String actionStatus = (String)session.getAttribute("action-status");
		_tracer.info("actionStatus" + actionStatus);
		context.put("action-status", actionStatus);
		// action-status is a one-shot message: it is copied to the page, then cleared in the
		// session so it does not show again on the next view.
		session.setAttribute("action-status", "");

		CERDiscoveryEngineParams engineData = (CERDiscoveryEngineParams) session.getAttribute("enginedata");
		Vector engineList = (Vector)session.getAttribute("enginelist");
		Vector engineHostName = (Vector)session.getAttribute("enginehostlist");

		_tracer.info("Discovery Engine List " + engineList);
		_tracer.info("Discovery Engine Host List " + engineHostName);
		context.put("enginelist", engineList);
		context.put("enginehostlist", engineHostName);
		context.put("enginedata", engineData);
		context.put("new", (Boolean)session.getAttribute("isnew"));
		context.put("selectedengine", (String)session.getAttribute("selectedengine"));
		return "cerphonetrackingengines.wm";
	}

	/*
	 * static method to handle various actions for ConfiguredEngines
	 */
	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		String actionName = E911HandleUtil.getActionName(req);
		String engineName = req.getParameter("selectedengine");
		_tracer.info("Action Name is " + actionName);
		_tracer.info("Selected Engine Name is " + engineName);
		CERDiscoveryEngineParams engineData = new CERDiscoveryEngineParams();

		// A missing selection is stored as an empty string. A blank but present selection leaves
		// the earlier session value unchanged, while a non-blank one replaces it.
		if (engineName == null) {
			engineName = "";
			session.setAttribute("selectedengine", engineName);
		}

		if (!engineName.trim().equals("")) {
			session.setAttribute("selectedengine", engineName);
			context.put("selectedengine", engineName);
		}

		//If a new engine is inserted
		if (actionName.equals("Insert")) {
			engineData.engineName = req.getParameter("enginename");
			engineData.hostName = req.getParameter("hostname");
			// Insert reads the port from "port", while update reads it from "portnumber", so each
			// form must send its own name.
			engineData.portNumber = req.getParameter("port");
			_tracer.info("Going to Admin Model for saving Discover Engine data");
			_tracer.info("Engine Name " + engineData.engineName);
			_tracer.info("Engine Host Name " + engineData.hostName);
			session.setAttribute("enginedata", engineData);
			E911AdminModel.saveDiscoveryEngineData(session);
		}

		//If an existing engine to be deleted
		if (actionName.equals("delete")) {
			// Delete sets no engine data here, so the model works only from what the session
			// already holds.
			E911AdminModel.deleteDiscoveryEngineData(session);
		}

		//If an existing engine to be updated
		if (actionName.equals("update")) {
			engineData.engineName = req.getParameter("enginename");
			engineData.hostName = req.getParameter("hostname");
			engineData.portNumber = req.getParameter("portnumber");
			session.setAttribute("enginedata", engineData);
			_tracer.info("Going to Admin Model for updating Discovery Engine Data");
			session.setAttribute("enginedata", engineData);
			E911AdminModel.updateDiscoveryEngineData(session);
		}

		// "new" clears the stored selection, which view then passes to the template as an empty
		// selectedengine.
		if (actionName.equals("new")){
		session.setAttribute("selectedengine", "");
		}

		return view(context, req, res, session);
	}
}

/*
 * Drives the seed switch list admin page. view has E911AdminModel load the switch list into the
 * session, copies it into the template context, and shows the error page if the load left an
 * "LDAPFailure" status. Otherwise it issues a fresh random tracking token, kept in both the
 * session and the context. handle checks the action name against a fixed set and the seed name as
 * an IP or host, and stores engine details and context defaults. For "bulkdelete" it deletes the
 * selected seeds, then hands rendering to view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the Seed List admin page (E911SeedList.wm).
 */
public class E911HandleSeedList {
	/**
	 * Shared by both static methods and reassigned from E911AdminModel at the start of each call,
	 * so it always holds the model's current tracer.
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * Loads the seed switch list and forwards it to the E911SeedList.wm page.
	 */

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		String seed = req.getParameter("seedname");
		context.put("seedname", seed);
		Vector data = new Vector();
		_tracer.debug("Going to AdminModel to load all the Seed Switches.");
		session.setAttribute("switchrefresh", "yes");
		E911AdminModel.loadSwitchData(session);
		// The list comes back through the session attribute "switchlist" rather than a return
		// value; a missing attribute becomes an empty Vector so the template always gets a list.
		data = (Vector) session.getAttribute("switchlist");
		if (data == null) {
			data = new Vector();
		}
		context.put("data", data);

		// Read after the load, so an "LDAPFailure" written by loadSwitchData replaces the list
		// page with the error page.
		String ops = (String) session.getAttribute("opstatus");
		if (ops != null && ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to contact Database");
			return "E911error.wm";
		}

		// A new token is issued on each render under "tracking_id1", a different key from the one
		// the mail alert page uses.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id1", uuid);
		context.put("track_id", uuid);
		return "E911SeedList.wm";
	}

	/**
	 * This method gets called from the E911SeedList.wm page. It validates the
	 * action and seed name, handles a bulk delete if requested and then
	 * forwards the control to view() method.
	 * 
	 */

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleSeed.handle()");
		String engineName = req.getParameter("enginename");
		String engineID = req.getParameter("engineid");
		if (engineName != null) {
			session.setAttribute("enginename", engineName);
		}
		if (engineID != null) {
			session.setAttribute("engineid", engineID);
		}

		String actionName = E911HandleUtil.getActionName(req);
		String seedname = req.getParameter("seedname");
		_tracer.info("the current action is = " + actionName);

		// Any action outside this list is rejected before anything is stored; the empty string
		// counts as a valid action.
		if (!(actionName.equals("add") || actionName.equals("update") || actionName.equals("selectivediscovery")
				|| actionName.equals("new") || actionName.equals("") || actionName.equals("view")
				|| actionName.equals("delete") || actionName.equals("demanddiscovery"))) {
			context.put("errmessage", "Invalid Request");
			_tracer.error("In Seed List Invalid request: Action name: " + actionName + "Seed name:  " + seedname);
			return "E911error.wm";
		}

		// An absent or empty seed name skips the host check; only a non-empty name must pass
		// isValidIPHost.
		if (seedname != null && !(seedname.equals("")) && !(E911AdminModel.isValidIPHost(seedname)) ) {
			context.put("errmessage", "Invalid Request");
			_tracer.error("In Seed List Invalid request: Action name: " + actionName + "Seed name:  " + seedname);
			return "E911error.wm";
		}
		if (actionName.equals("view")) {
			context.put("smode", "old");
		}
		context.put("seedname", seedname);
		// Resets the status before view runs, so an "LDAPFailure" left by an earlier request is
		// not read as this request's result.
		session.setAttribute("opstatus", " ");
		String mode = req.getParameter("mode");
		if (mode == null) {
			mode = "new";
		}
		context.put("mode", mode);
		context.put("initalert", "no");

		new E911SwitchParams();

		if (actionName.equals("bulkdelete")) {
			String selectedSeedStr = req.getParameter("seedname");
			if (_tracer.isDebugEnabled()) {
				_tracer.debug("selectedSeedStr = " + selectedSeedStr);
			}
			Vector<String> selectedSeeds = StringUtils.split(selectedSeedStr, ",");
			if (_tracer.isDebugEnabled()) {
				_tracer.debug("selectedSeeds = " + selectedSeeds);
			}
			// deleteSwitches takes only the session, so the split seed names reach it through
			// "selectedSeeds".
			session.setAttribute("selectedSeeds", selectedSeeds);

			// A failed delete is only logged; the refresh below still runs. A failed refresh, by
			// contrast, ends on the error page.
			try {
				E911AdminModel.deleteSwitches(session);
			} catch (Exception e) {
				_tracer.error("Error in delete of Seed :" + e.getMessage());
			}

			_tracer.info("###Refreshing becos action delete is done in server");

			try {
				E911AdminModel.refreshSwitchData();
			} catch (E911AdminException ex) {
				context.put("errmessage", "Failed to Contact Database.");
				_tracer.error(ex.getMessage());
				return "E911error.wm";
			}

			String status = (String) session.getAttribute("opstatus");
			if (status == null) {
				status = "";
			}
			session.setAttribute("seedstatus", status);

			context.put("sname", seedname);
			context.put("action", "");
			// Any status other than "DeleteSuccess", including the empty default, sets the page
			// action to "view".
			if (!status.equals("DeleteSuccess")) {
				context.put("action", "view");
			}
			
			E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
			List<String> slmList = flex.valueFromElmlicenseDb();
			// Two entries give the license status and the grace days; one or more than two give
			// only the status from the first entry; an empty list adds nothing.
			if(!slmList.isEmpty()) {
				if (slmList.size() == 2) {
					context.put("currentlicensestatus",  slmList.get(0));
					context.put("gracedays",   slmList.get(1));
				} else {
					context.put("currentlicensestatus",  slmList.get(0));
				}
			}

		}

		return view(context, req, res, session);
	}

}

/*
 * Backs the page that lists a user's off-premises locations and offers addnew, edit and delete
 * actions. view loads the list for the logged_in_user session attribute and renders
 * offlocationmgmt.wm. handle opens an empty new-location form, passes the chosen locationId to the
 * edit page's view through the session, or deletes a location and then falls back to view. The
 * edit page's view returns here after a successful add, so control passes back and forth between
 * the two classes through session attributes.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleOffpremisesLocationMgmt {

	/**
	 * Replaced with the admin model's tracer at the start of each call; both methods depend on
	 * that.
	 */
	private static E911TracerLog _tracer = null;

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside CERHandleOffpremisesLocationMgmt.view()");
		// Starts empty so that a failed fetch still renders the page, with locsize 0.
		ArrayList locations = new ArrayList();
		String userName = "";
		userName = (String) session.getAttribute("logged_in_user");
		try {
			OffPremisesLocationManager.getInstance().init();
			locations = OffPremisesLocationManager.getInstance()
					.getOffPremisesLocationList(userName);
		} catch (E911AdminException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			_tracer.error("Could not fetch the locations for the user -" + userName);
		}

		context.put("locations", locations);
		// The count matches the list, so it is 0 when the user has no locations or the fetch
		// failed.
		context.put("locsize", locations.size());

		return "offlocationmgmt.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("Inside CERHandleOffpremisesLocationMgmt.handle");
		_tracer.info("Action name - " + actionName);

		// Returns the form directly, with the same lookup lists as the edit page's view and no
		// time zone preselected. The mode and type new stored in the session are treated by that
		// view like no type at all.
		if (actionName.trim().equals("addnew")) {
		    session.setAttribute("mode", "new");
      context.put("mode", "new");
      session.setAttribute("type", "new");
      OffPremisesLocation loc = null;
      try {
				loc = new OffPremisesLocation();
			}
			catch (E911AdminException e) {
               					_tracer.error("Could not create location object");
               					_tracer.error(_tracer.getStackTrace(e));
               				}
      String userName = (String)session.getAttribute("logged_in_user");
      ArrayList locNames = new ArrayList();
            try {
               locNames = OffPremisesLocationManager.getInstance().getOffPremisesLocationNames(userName);
            } catch (E911AdminException e) {
               _tracer.error(_tracer.getStackTrace(e));
            }
            _tracer.debug("Location which are configured for this user - " + userName + " are "+ locNames.toString());
           context.put("locNames",locNames);
           context.put("streetsuffix_options", E911Defaults._streetSuffixOptions);
           context.put("postfix_options", E911Defaults._postfixDirectionalOptions);
           context.put("prefix_options", E911Defaults._prefixDirectionalOptions);
           context.put("streetsuffix_options_cafr", E911Defaults._streetSuffixOptions_cafr);
           context.put("postfix_options_cafr", E911Defaults._postfixDirectionalOptions_cafr);
           context.put("prefix_options_cafr", E911Defaults._prefixDirectionalOptions_cafr);
           context.put("streetsuffix_options_col", E911Defaults._streetSuffixOptions_col);
           context.put("postfix_options_col", E911Defaults._postfixDirectionalOptions_col);
           context.put("prefix_options_col", E911Defaults._prefixDirectionalOptions_col);
           context.put("selectedtimezone", "---Not Selected---");            
		 context.put("location", loc );
		 context.put("timezonelist", E911AdminModel.getTimeZones());
		 return "offnewloc.wm";
	 } else if (actionName.trim().equals("edit")) {
	      // The id is kept in the session because the edit page's view and the later edit save
	      // both read it from there, not from the request.
	      session.setAttribute("locationId", req.getParameter("locationId"));
        session.setAttribute("type", "edit");
        return CERHandleOffpremisesLocationEdit.view(context, req, res, session);
}

else if (actionName.trim().equals("delete")) {
    		          // A null or non-numeric locationId makes parseInt below throw outside either
    		          // catch.
    		          String locationId = req.getParameter("locationId");
    		          OffPremisesLocation loc = null;
    		          String userName = (String)session.getAttribute("logged_in_user");
    		          try {
							loc = new OffPremisesLocation(userName);
					  }
					  catch (E911AdminException e) {
                     	_tracer.error("Could not create location object");
                     	_tracer.error(_tracer.getStackTrace(e));
                  }
    		          loc.setLocationId(Integer.parseInt(locationId));
    		          
    		          try {
    		              OffPremisesLocationManager.getInstance().deleteOffPremisesLocation(loc);
    		              context.put("action-status","Delete successful");
    		              // refresh runs only after a successful delete; if it throws, the catch
    		              // replaces the success status just set with the failure message.
    		              OffPremisesLocationManager.getInstance().refresh();
                     } catch (E911AdminException e) {
                      _tracer.error("Error while deleting location. Reason -" + e.getMessage());
                      _tracer.error(_tracer.getStackTrace(e));
                      context.put("action-status","Delete failed. Reason - "+e.getMessage());
                  }
                }

		// addnew and edit have already returned, so this reloads the list after a delete or an
		// unknown action.
		return view(context, req, res, session);
	}
}

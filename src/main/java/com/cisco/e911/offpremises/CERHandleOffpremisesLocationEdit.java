/*
 * Drives the form for adding or editing an off-premises location that belongs to the logged-in
 * user. handle copies the submitted address fields into an OffPremisesLocation. It then either
 * forwards to the MSAG validate or query handler, or saves the location and ends by calling view.
 * The two methods talk through session attributes: handle writes type, mode, statusOfLoc and
 * locationdetails, and view reads them to pick the location list, the refilled new-location form,
 * or the edit form loaded from the database. For an edit, locationId and logged_in_user must
 * already be in the session.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoALI;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleOffpremisesLocationEdit {

	/**
	 * Shared by both static methods and replaced with the admin model's tracer at the start of
	 * each call, so it is only usable once view or handle has begun.
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * Builds the form's context and returns the template name. The street suffix and directional
	 * lookup lists are always put in, in three sets (plain, _cafr and _col). So are the names of
	 * the user's existing locations, which stay empty if that lookup fails.
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside CERHandleOffpremisesLocationEdit.view");
		String userName = (String) session.getAttribute("logged_in_user");
        _tracer.info("UserName = " + userName);
        String locationId = (String) session.getAttribute("locationId");
        _tracer.info("locationId = " + locationId);
        String mode = (String) session.getAttribute("mode");
        _tracer.info("mode = " + mode);
        context.put("mode", mode);
        
        // Starts empty so that a failed lookup still leaves the template a list to show and
        // toString a value to log.
        ArrayList locNames = new ArrayList();
        try {
           locNames = OffPremisesLocationManager.getInstance().getOffPremisesLocationNames(userName);
        } catch (E911AdminException e) {
           _tracer.error(_tracer.getStackTrace(e));
        }
        _tracer.debug("Location which are configured for this user - " + userName + " are " + locNames.toString());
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


		try {
			// type is set by handle ("", addnew or edit) or by the management page (edit or new);
			// any other value, such as new, falls through to the default form below.
			String type = (String) session.getAttribute("type");

			if ((type != "") && (type != null)) {
				if (type.trim().equals("addnew")) {

						_tracer.info("in view in addnew");
					//For new offpremises locations
					String statusOfLoc = (String) session
							.getAttribute("statusOfLoc");
					// After a successful add the user goes back to the location list, and after a
					// failed one the form is shown again with the entered values kept in
					// locationdetails. If statusOfLoc is absent, this call throws
					// NullPointerException and the outer catch turns it into the default form.
					if (statusOfLoc.equals("success")) {
						return CERHandleOffpremisesLocationMgmt.view(context,
								req, res, session);

					} else {
                context.put("location", (OffPremisesLocation) session
                    .getAttribute("locationdetails"));

						return "offnewloc.wm";

					}
					
					
				} else if (type.trim().equals("edit")) {

					_tracer.info("in view in edit");

					OffPremisesLocation loc = null;
					try {
							loc = new OffPremisesLocation(userName);
					}
					catch (E911AdminException e) {
							_tracer.error("Could not create location object");
							_tracer.error(_tracer.getStackTrace(e));
					}
					
					try {
                 OffPremisesLocationManager.getInstance().init();
            				// locationId arrives from the session as text; a null or non-numeric
            				// value makes parseInt throw NumberFormatException, which neither
            				// catch in this method handles.
            				_tracer.info("calling getOffPremisesLocationDetails with loc id = " + Integer.parseInt(locationId));
            				loc = OffPremisesLocationManager.getInstance().getOffPremisesLocationDetails(Integer.parseInt(locationId));
								// Only a non-empty zone other than the ---Not Selected---
								// placeholder is preselected, so a blank zone stored for the
								// location shows the placeholder.
								if(loc != null && (loc.getTimeZone() != null) && (!loc.getTimeZone().isEmpty()) && !("---Not Selected---".equals(loc.getTimeZone()))){
					context.put("selectedtimezone", loc.getTimeZone());
					}else{
					context.put("selectedtimezone", "---Not Selected---");
					}
					_tracer.info("Selected time zone : " + (loc != null ? loc.getTimeZone() : null));
					//List all Available zones
					context.put("timezonelist", E911AdminModel.getTimeZones());

             // The edit form reuses the new-location template, and mode edit here overrides the
             // session mode put into the context at the top.
             context.put("location", loc );
             context.put("mode", "edit");
             return "offnewloc.wm";
					 
	       } catch (E911AdminException ex) {
             _tracer.error("Could not fetch the locations for the user -"+userName);
             _tracer.error(_tracer.getStackTrace(ex));
           }

				}
			}
		} catch (NullPointerException e) {
			// Reached when a session attribute read above is null, for example statusOfLoc on an
			// addnew view before any save; the error is logged and the default form follows.
			System.out.println(e.getMessage());
			e.printStackTrace();
			_tracer.error("Coming to the view for the first time");

		}

			// Default result for a first visit, an unknown type or a failed edit load: the form
			// with the time-zone list but no location object put by this path.
			context.put("timezonelist", E911AdminModel.getTimeZones());
			return "offnewloc.wm";
		

	}

	/**
	 * Handles a submit from the location form. Each address parameter read below must be present,
	 * because it is trimmed (and state upper-cased) without a null check. Timezone is stored
	 * exactly as sent.
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside CERHandleOffpremisesLocationEdit.handle ");

		String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("action name = " + actionName);
		// Cleared first so that the final call to view shows the default form unless the addnew or
		// edit branch sets type again.
		session.setAttribute("type", "");
		E911HandleIntradoALI obj = new E911HandleIntradoALI();

      OffPremisesLocation loc = null;
      try {
          loc = new OffPremisesLocation();
      }
      catch (E911AdminException e) {
          _tracer.error("Could not create location object");
          _tracer.error(_tracer.getStackTrace(e));
      } 
      // This object carries the typed-in values to the MSAG handlers and, for addnew, is the one
      // that gets saved.
      loc.setLocationName(req.getParameter("locationname").trim());
      loc.setUserName((String)session.getAttribute("logged_in_user"));
      loc.setHNO(req.getParameter("housenumber").trim());
      loc.setHNS(req.getParameter("housenumbersuffix").trim());
      loc.setPRD(req.getParameter("prefixdirectional").trim());
      loc.setSTN(req.getParameter("streetname").trim());
      loc.setPOD(req.getParameter("postdirectional").trim());
      loc.setSTS(req.getParameter("streetsuffix").trim());
      loc.setMCN(req.getParameter("communityname").trim());
      // State is upper-cased before trimming, so " ca" is stored as CA.
      loc.setSTA(req.getParameter("state").toUpperCase().trim());
      loc.setLOC(req.getParameter("location").trim());
      loc.setZIP(req.getParameter("zipcode").trim());
      loc.setZP4(req.getParameter("zipcodeext").trim());
      loc.setTimeZone(req.getParameter("timezone"));


		// The MSAG actions mark the session with fromOffpremises and hand the filled location to
		// the ALI handler, whose returned template is used directly instead of view.
		if (actionName.equals("msag_prevalidate")) {
			session.setAttribute("fromOffpremises", "true");
			context.put("location",loc);
			return obj.handleMSAGValidate(context, req, res, session);
		}

		else if (actionName.equals("msag_query")) {
			session.setAttribute("fromOffpremises", "true");
			context.put("location",loc);
			return obj.handleMSAGQuery(context, req, res, session);
		}
		 else if (actionName.equals("addnew")) {
            // mode is set to edit even for a new location; statusOfLoc then decides in view
            // whether the list or the refilled form comes next.
            session.setAttribute("type", "addnew");
           session.setAttribute("mode", "edit");
		        try {
               OffPremisesLocationManager.getInstance().saveOffPremisesLocation(loc);
               session.setAttribute("statusOfLoc", "success");
               context.put("status", "Save successful");
               session.setAttribute("locationdetails",loc);
            } catch (E911AdminException e) {
               _tracer.error("Save of location details to DB failed");
               _tracer.error(_tracer.getStackTrace(e));
               context.put("status", "rm_status_addnew_savefail");
               session.setAttribute("statusOfLoc", "failure");
               session.setAttribute("locationdetails",loc);
            }
			
		}

		// Save of existing location
		 if (actionName.equals("edit")) {
            session.setAttribute("type", "edit");
            session.setAttribute("mode", "edit");
            String locationId = (String)session.getAttribute("locationId");

                try {
					loc = new OffPremisesLocation((String)session.getAttribute("logged_in_user"));
				   }
				   catch (E911AdminException e) {
					_tracer.error("Could not create location object");
					_tracer.error(_tracer.getStackTrace(e));
				   }
				   
            loc.setLocationName(req.getParameter("locationname").trim());
		      loc.setHNO(req.getParameter("housenumber").trim());
		      loc.setHNS(req.getParameter("housenumbersuffix").trim());
		      loc.setPRD(req.getParameter("prefixdirectional").trim());
		      loc.setSTN(req.getParameter("streetname").trim());
		      loc.setPOD(req.getParameter("postdirectional").trim());
		      loc.setSTS(req.getParameter("streetsuffix").trim());
		      loc.setMCN(req.getParameter("communityname").trim());
		      loc.setSTA(req.getParameter("state").toUpperCase().trim());
		      loc.setLOC(req.getParameter("location").trim());
		      loc.setZIP(req.getParameter("zipcode").trim());
		      loc.setZP4(req.getParameter("zipcodeext").trim());
		      
		      loc.setLocationId(Integer.parseInt(locationId));
		      loc.setTimeZone(req.getParameter("timezone"));
                try {
                   OffPremisesLocationManager.getInstance().saveOffPremisesLocation(loc);
                   // On success or failure the status goes into the context, and view then reloads
                   // this location from the database by locationId because type is edit.
                   context.put("status", "rm_status");
                } catch (E911AdminException e) {
                   _tracer.error("Save of location details to DB failed");
                   _tracer.error(_tracer.getStackTrace(e));
                   context.put("status", "rm_status_edit_savefail");
                }
                         
         }

			return view(context, req, res, session);
			


	
		}

}

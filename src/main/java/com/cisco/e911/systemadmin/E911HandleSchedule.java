/*
 * Drives the discovery schedule admin page, which lists phone-tracking update schedules and the
 * two discovery intervals. view loads the schedule data into the session, copies it into the
 * WebMacro context, adds license state and interval bounds, and issues a fresh tracking id. handle
 * refreshes the schedule and runs one button action (add, update, delete, view, save or saveAxl)
 * by writing request values into session attributes and calling E911AdminModel. It reads the
 * result back from the "opstatus" session attribute and always finishes by calling view to redraw
 * the page. Every action that changes data is refused unless its "track_id" matches the id stored
 * by the last render.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911HandleSchedule Class
 * This class mainly handles the E911 Schedule Page.
 * In this Page user can add and view the Schedule Information in a table format.
 */
public class E911HandleSchedule {
    /**
     * view method to view the Schedule Data.
     * @param context Webcontext to put the data.
     * @param req HttpServletRequest Information.
     * @param res HttpServletResponse Information.
     * @param session HttpSession Info.
     * @return String returns web page name
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        // The tracer is static and shared, so it is fetched again on each call rather than relied
        // on from an earlier request.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSchedule.view()");

        // Creates a session when the caller passes none, because every value below is read through
        // session attributes.
        if (session == null) {
            session = req.getSession(true);
        }

        // loadScheduleData leaves its results in session attributes; the three reads below depend
        // on it running first.
        E911AdminModel.loadScheduleData(session);
        Vector data = (Vector) session.getAttribute("discoveryschedule");
        String interval = (String) session.getAttribute("discoveryinterval");
        String axlinterval = (String) session.getAttribute("discoveryaxlinterval");

        // Missing values become empty strings or an empty Vector so the template always receives
        // something to render.
        if (axlinterval == null) {
            axlinterval = "";
        }

        if (interval == null) {
            interval = "";
        }

        if (data == null) {
            data = new Vector<String>();
        }

        context.put("data", data);
        context.put("interval", interval);
        context.put("axlinterval", axlinterval);

        // "opstatus" holds the result of the most recent model call, which may be this load or an
        // action run earlier by handle.
        String ops = (String) session.getAttribute("opstatus");

        if (ops == null) {
            ops = " ";
        }

        _tracer.info("Discovery Schedule data fetch status :" + ops);

        // A database failure replaces the whole page with the error template, so no tracking id is
        // issued on this path.
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");

            return "E911error.wm";
        }

        E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
        List<String> slmList = flex.valueFromElmlicenseDb();

        // The license list may hold a status and grace days, only a status, or nothing; an empty
        // list leaves both keys unset.
        if (!slmList.isEmpty()) {
            if (slmList.size() == 2) {
                context.put("currentlicensestatus", slmList.get(0));
                context.put("gracedays", slmList.get(1));
            } else {
                context.put("currentlicensestatus", slmList.get(0));
            }
        }
        // The interval bounds are turned into strings so the template can use them directly, for
        // example for limits on the input fields.
        context.put("min_inc_val", "" + E911Defaults._minDiscoveryInterval);
        context.put("max_inc_val", "" + E911Defaults._maxDiscoveryInterval);
        context.put("min_axl_val", "" + E911Defaults._minAXLDiscoveryInterval);
        context.put("max_axl_val", "" + E911Defaults._maxAXLDiscoveryInterval);

        // new Boolean wraps the static flag so it can go into the context as an object.
        context.put("user_license_exhausted", new Boolean(E911AdminModel._isUserLicenseExhausted));
        // A new random tracking id is issued on every render and kept in the session. The next
        // add, update, delete, save or saveAxl must echo it as "track_id", so only the most recently rendered
        // page can submit a change.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id", uuid);
        context.put("track_id",uuid);
        return "E911Schedule.wm";
    }

    /**
     * This method handles the action of the Buttons in the Schedule Page.
     * @param context Webcontext to put the data.
     * @param req HttpServletRequest Information.
     * @param res HttpServletResponse Information.
     * @param session HttpSession Info.
     * @return String returns web page name
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
        HttpSession session) {
        // The tracer is fetched again here because handle can run before view has ever been
        // called.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSchedule.handle()");

        try {
            // Reloads the schedule before any action; if the database cannot be reached, the error
            // page is shown and no action runs.
            E911AdminModel.refreshSchedule();
        } catch (E911AdminException ex) {
            context.put("errmessage", "Failed to Contact Database.");
            _tracer.error(ex.getMessage());

            return "E911error.wm";
        }

        // status starts as a single space, which the view branch treats as blank, so a later
        // action result can still fill it.
        String status = " ";
        E911ScheduleParams selected = new E911ScheduleParams();

        // These defaults put the form in "new" mode with an empty selection and no selected row;
        // only the view branch switches to update mode.
        context.put("screenmode", "new");
        context.put("selected", selected);
        context.put("selrec", "-1");

        // Each action block below is a separate if, so one request can pass through more than one
        // of them; update does this by changing actionName to "view".
        String actionName = E911HandleUtil.getActionName(req);
        String sequencenumber = req.getParameter("sequencenumber");

        if (actionName.equals("add") || actionName.equals("update")) {
        	// Reject the request unless it carries the tracking id issued with the page
        	String tracker_ID = null;
        	tracker_ID = req.getParameter("track_id");
        	UUID uuid = (UUID) session.getAttribute("tracking_id");
        	String tracking_id = (uuid == null) ? null : uuid.toString();
        	if ((tracker_ID == null) || !tracker_ID.equals(tracking_id)){
        		_tracer.debug("requesting from external site so its an attack--");
        		AuditLogAgentClient
        		.setAuditMessage("CER ADMINISTRATION",
        				"Phone Tracking Schedule",
        				"Adding/Updating Switch-Port and Phone Update Schedule is blocked due to security reasons",
        				"ADD/UPDATE",
        				3, "Failure");
        		return "error.wm";
        	}
        	else{
        	_tracer.debug("It is an safe request..............");
            selected = new E911ScheduleParams();

            // Parse failures for hour and minute are only logged; the text is still stored as
            // given.
            String hour = new String(req.getParameter("hour"));
            String min = new String(req.getParameter("minute"));

            try {
                Integer.parseInt(hour);
            } catch (Exception E) {
            	_tracer.error(E.getMessage());
            }

            try {
                Integer.parseInt(min);
            } catch (Exception E) {
            	_tracer.error(E.getMessage());
            }

            // Checkboxes c1 to c7 set d[0] to d[6]. A box counts as ticked when its parameter is
            // present at all, whatever its value, so a request with only c3 sets just d[2].
            for (int i = 0; i < 7; i++) {
                String val = req.getParameter("c" + (i + 1));

                if (val == null) {
                    selected.d[i] = false;
                } else {
                    selected.d[i] = true;
                }
            }

            selected.hours = new String(hour);
            selected.minutes = new String(min);
            // The key is built from the collected fields, so it must be formed after the days,
            // hours and minutes are set.
            selected.key = selected.formKey();
            session.setAttribute("scheduledata", selected);

            // The model reads the new schedule from the "scheduledata" session attribute set just
            // above.
            if (actionName.equals("add")) {
                E911AdminModel.addDiscoverySchedule(session);
            } else {
                // "currentsel" names the existing row to replace; the model reads it from
                // "selectedschedule".
                String currentSelection = req.getParameter("currentsel");
                session.setAttribute("selectedschedule", currentSelection);
                E911AdminModel.updateDiscoverySchedule(session);
                // Switching to the view action with the new key makes the view block below reload
                // the updated row and show it in update mode.
                sequencenumber = selected.key;

                if (sequencenumber == null) {
                    sequencenumber = "-1";
                }

                actionName = "view";
            }

            // The model reports its result through "opstatus"; a missing value becomes a single
            // space.
            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }

            status = ops;
        	}
   }

        if (actionName.equals("delete")) {
        	// Reject the request unless it carries the tracking id issued with the page
        	String tracker_ID = null;
        	tracker_ID = req.getParameter("track_id");
        	UUID uuid = (UUID) session.getAttribute("tracking_id");
        	String tracking_id = (uuid == null) ? null : uuid.toString();
        	if ((tracker_ID == null) || !tracker_ID.equals(tracking_id)){
        		_tracer.debug("requesting from external site so its an attack--");
        		AuditLogAgentClient
        		.setAuditMessage("CER ADMINISTRATION",
        				"Phone Tracking Schedule",
        				"Deleting Switch-Port and Phone Update Schedule is blocked due to security reasons",
        				"DELETE",
        				3, "Failure");
        		return "error.wm";
        	}
        	else{
        	_tracer.debug("It is an safe request..............");
            // The row to delete is named by the "sequencenumber" request parameter, passed to the
            // model through "selectedschedule".
            session.setAttribute("selectedschedule", sequencenumber);
            E911AdminModel.deleteDiscoverySchedule(session);

            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }

            status = ops;
        }
 }

        // Loads one schedule into the form; "selstatus" equal to "Y" means the row was found, and
        // only then does the page switch to update mode for it.
        if (actionName.equals("view")) {
            session.setAttribute("selectedschedule", sequencenumber);
            E911AdminModel.loadSelectedScheduleData(session);
            selected = (E911ScheduleParams) session.getAttribute("scheduledata");

            String stat = (String) session.getAttribute("selstatus");

            if (stat.equals("Y")) {
                context.put("selected", selected);
                context.put("screenmode", "update");
                context.put("selrec", sequencenumber);
            }

            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }

            // The result of this load is kept only when no earlier action set a status, so the
            // result of an update is not overwritten by the reload that follows it.
            if (status.trim().equals("")) {
                status = ops;
            }
        }

        // One tracking-id check guards both save and saveAxl before either block below runs.
        if (actionName.equals("save") || actionName.equals("saveAxl")) {
        	// Reject the request unless it carries the tracking id issued with the page
        	String tracker_ID = req.getParameter("track_id");
        	UUID uuid = (UUID) session.getAttribute("tracking_id");
        	String tracking_id = (uuid == null) ? null : uuid.toString();
        	if ((tracker_ID == null) || !tracker_ID.equals(tracking_id)){
        		_tracer.debug("requesting from external site so its an attack--");
        		AuditLogAgentClient
        		.setAuditMessage("CER ADMINISTRATION",
        				"Phone Tracking Schedule",
        				"Saving Switch-Port and Phone Update interval is blocked due to security reasons",
        				"SAVE",
        				3, "Failure");
        		return "error.wm";
        	}
        }

        // The request's "interval" value is passed to the model through the "interval" session
        // attribute.
        if (actionName.equals("save")) {
            String intr = req.getParameter("interval");
            session.setAttribute("interval", intr);
            E911AdminModel.saveDiscoveryInterval(session);

            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }

            status = ops;
        }

        // Works like save, but for the AXL discovery interval, using the "axlinterval" request
        // parameter and session attribute.
        if (actionName.equals("saveAxl")) {
            String axlintr = req.getParameter("axlinterval");
            session.setAttribute("axlinterval", axlintr);
            E911AdminModel.saveAXLDiscoveryInterval(session);

            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }

            status = ops;
        }

        // The status is put in the context before view runs, because view adds to the same context
        // and does not set "op-status".
        context.put("op-status", status);

        _tracer.info("Discovery Schedule operation status  :" + status);

        // Every path that reaches this line re-renders through view, which also issues a new
        // tracking id for the next submit.
        return view(context, req, res, session);
    }

    /**
     * One tracer shared by all requests, set at the start of view and of handle.
     */
    private static E911TracerLog _tracer = null;
}

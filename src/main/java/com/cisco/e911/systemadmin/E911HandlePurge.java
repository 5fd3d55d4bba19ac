/*
 * Renders the purge screen and carries out its two actions: purging old records at once, or saving
 * a new daily purge time and record age and rescheduling the purge task. view reads the stored age
 * as "months;days" and the time as "hours;minutes" from system parameters, puts them and the
 * session's action-status into the page, and issues a fresh UUID tracking id kept in both the
 * session and the page. handle clears action-status, then checks that the posted track_id matches
 * that session UUID before either action runs. It stores the outcome text in action-status, writes
 * an audit entry, and normally ends by calling view so the page shows the result.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.server.purgeutil.CERPurgeManager;
import com.cisco.e911.server.purgeutil.CERPurgeScheduler;
import com.cisco.e911.server.purgeutil.SchedulerTimerTask;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Servlet entry to purge page.
 * 
 * 
 */
public class E911HandlePurge {

	private static E911TracerLog _tracer = null;

	/**
	 * Returns the HTML UI for purge data sceen.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		// Need to read persisted DB values and set them as default values
		try {
			// Get the date.
			String dateStr = CERSystemParametersManager.instance().getSystemParameter("PurgeDate");
			// PurgeDate is stored by handle as months and days joined by ';', so "2;15" gives
			// months "2" and days "15"; these values preselect the form fields.
			int index = dateStr.indexOf(';');
			String months = dateStr.substring(0, index);
			String days = dateStr.substring(index + 1);

			String scheduleStr = CERSystemParametersManager.instance().getSystemParameter("PurgeSchedule");

			// PurgeSchedule is stored the same way as hours;minutes, so "02;30" gives hours "02"
			// and minutes "30".
			index = scheduleStr.indexOf(';');
			String hours = scheduleStr.substring(0, index);
			String minutes = scheduleStr.substring(index + 1);

			// handle sets this to "" before acting, so null and empty both become "Ready"; only a
			// message set by an action shows anything else.
			String actionStatus = (String) session.getAttribute("action-status");
			if (actionStatus == null) {
				actionStatus = "Ready";
			}
			if (actionStatus.equals("")) {
				actionStatus = "Ready";
			}
			session.setAttribute("action-status", actionStatus);

			context.put("action-status", actionStatus);

			_tracer.info("actionstatus = " + actionStatus + "min = " + minutes + "hour = " + hours + "months = "
					+ months + "days =" + days);
			context.put("selected-min", minutes);
			context.put("selected-hour", hours);
			context.put("selected-month", months);
			context.put("selected-day", days);

		} catch (E911AdminException e) {
			// On a read failure the selected-* values are left out of the context, but the page
			// still renders with a new tracking id.
			System.out.println(e.getMessage());
			e.printStackTrace();
			_tracer.error("Getting purge date and schedule details from database failed");
		}
		// A new id is made on every render, so a track_id from a page shown before the latest call
		// to view no longer matches in handle.
		UUID uuid = UUID.randomUUID();

		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		return "e911purge.wm";
	}

	/**
	 * Handles the request from the page: purges data now or updates the
	 * purge schedule.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		String auditMsg = "";
		String failureMsg = "";

		// Get Current date
		Date currentDate = new Date();

		Calendar cal = Calendar.getInstance();

		// Cleared first, so an action that sets no message, or an unknown action name, leaves view
		// to show "Ready".
		String actionStatus = "";
		session.setAttribute("action-status", actionStatus);

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandlePurge.handle()");

		String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("Action name :" + actionName);

		_tracer.debug("CurrentDate is : " + currentDate);
		cal.setTime(currentDate);

		if (actionName.equals("purgenow")) {
			String tracker_ID = null;

			tracker_ID = req.getParameter("track_id");

			UUID uuid = (UUID) session.getAttribute("tracking_id");

			String tracking_id = (uuid == null) ? null : uuid.toString();

			// The posted track_id must equal the UUID that view stored in the session. A missing
			// session UUID or a missing parameter fails this check, which is audited as a failure
			// and returns the error page without touching any data.
			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility",
						"PURGENOW action is blocked due to security reasons", "PURGENOW", 3, "Failure");
				return "error.wm";
			}
			_tracer.debug("It is an safe request..............");

			int result = 0;
			String months = req.getParameter("months");
			String days = req.getParameter("days");
			_tracer.debug("months : " + months + " days : " + days);
			// Absent fields default to "00", meaning zero months or days, which puts the cutoff at
			// the current moment.
			if (months == null) {
				months = "00";
			}
			if (days == null) {
				days = "00";
			}
			int monthsVal = new Integer(months).intValue();
			int daysVal = new Integer(days).intValue();

			// The cutoff is now minus the months, then minus the days. On 20 May, months 2 and
			// days 10 give 20 March and then 10 March, keeping the current time of day.
			cal.add(Calendar.MONTH, -monthsVal);

			cal.add(Calendar.DATE, -daysVal);

			Date purgeDate = cal.getTime();

			Date purgeScheduledDate = new Date();
			try {

				_tracer.info("Purge Now at:  " + purgeScheduledDate + " for records older than" + purgeDate);
				result = CERPurgeManager.getInstance().purgeData(purgeDate);
			} catch (E911AdminException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				_tracer.info("Purge failed for records older than" + purgeDate);
				session.setAttribute("action-status", "Purge for records older than " + purgeDate + "failed ");
				failureMsg = "Purge for records older than " + purgeDate + "failed ";
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", failureMsg, "PurgeUpdate", 3,
						"Failure");

				// On failure the message set in action-status above is shown through view rather
				// than through the error page.
				return view(context, req, res, session);
			}

			// A result of 0 from purgeData is reported as nothing to purge; any other value counts
			// as a completed purge.
			if (result == 0) {
				_tracer.info("Records satisfying the purge criteria is " + result);
				session.setAttribute("action-status", "No data to purge for the selected purge activity");
				auditMsg = "No data to purge for the selected purge activity, " + purgeScheduledDate
						+ " for records older than " + purgeDate;
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", auditMsg, "PurgeUpdate", 6,
						"Success");

			} else {
				session.setAttribute("action-status", "Purge completed successfully");
				auditMsg = "Purge completed successfully. Purged data on " + purgeScheduledDate
						+ " for records older than " + purgeDate;
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", auditMsg, "PurgeUpdate", 6,
						"Success");
			}

		}

		if (actionName.equals("update")) {
			String tracker_ID = null;

			tracker_ID = req.getParameter("track_id");

			UUID uuid = (UUID) session.getAttribute("tracking_id");

			String tracking_id = (uuid == null) ? null : uuid.toString();

			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility",
						"Updating Schedule Purge action is blocked due to security reasons", "UPDATE", 3, "Failure");
				return "error.wm";
			}
			_tracer.debug("It is an safe request..............");
			String hours = req.getParameter("sch_hours");
			String minutes = req.getParameter("sch_minutes");
			String purge_months = req.getParameter("schedule_months");
			String purge_days = req.getParameter("schedule_days");

			if (hours == null) {
				hours = "00";
			}
			if (minutes == null) {
				minutes = "00";
			}

			// Here the hour and minute are set before stepping back by months and days, so
			// purgeDate takes the scheduled time of day. At 10:00 on 15 March, a schedule of 02:30
			// with 1 month and 5 days gives 10 February 02:30.
			cal.set(Calendar.HOUR_OF_DAY, new Integer(hours).intValue());

			cal.set(Calendar.MINUTE, new Integer(minutes).intValue());

			if (purge_months == null) {
				purge_months = "00";
			}
			int monthsVal = new Integer(purge_months).intValue();

			if (purge_days == null) {
				purge_days = "00";
			}
			int daysVal = new Integer(purge_days).intValue();

			cal.add(Calendar.MONTH, -monthsVal);

			cal.add(Calendar.DATE, -daysVal);

			Date purgeDate = cal.getTime();
			// The age is saved before the time. If this save fails, nothing is scheduled and the
			// stored time is left unchanged.
			try {

				// need to store the DB Vaue
				CERSystemParametersManager.instance().saveSystemParam("PurgeDate", (purge_months + ";" + purge_days),
						true);
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				ex.printStackTrace();
				_tracer.error("error in storing purge date to Db");
				session.setAttribute("action-status", " updation of new purge schedule failed");
				failureMsg = "Failed to update the month : " + purge_months + " and day : " + purge_days
						+ " of new purge schedule";
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", failureMsg, "PurgeUpdate", 3,
						"Failure");
				return view(context, req, res, session);
			}

			// Push to time and reset the date
			cal.setTime(new Date());

			// Add Hours and minutes to actual purge time
			int hoursVal = new Integer(hours).intValue();

			int minutesVal = new Integer(minutes).intValue();

			// The run time is rebuilt from the current date with the chosen hour and minute;
			// seconds and milliseconds stay those of the current moment.
			cal.set(Calendar.HOUR_OF_DAY, hoursVal);

			cal.set(Calendar.MINUTE, minutesVal);

			_tracer.info("Schedule got from GUI is : " + cal.getTime() + " Current Date :" + new Date());

			// A time already passed today is scheduled for tomorrow
			if (cal.getTimeInMillis() < (new Date().getTime())) {
				// Calendar rolls an out-of-range day over by default, so adding one day to 31
				// January gives 1 February.
				cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
			}

			Date purgeScheduledDate = cal.getTime();

			_tracer.info("Current purgeTimerTask scheduled Purge time : "
					+ SchedulerTimerTask.getScheduledPurgeDate() + " new purge time:" + purgeScheduledDate);

			// If this second save fails, the new age is already stored but the purge task is not
			// rescheduled.
			try {

				// need to store the DB value
				CERSystemParametersManager.instance().saveSystemParam("PurgeSchedule", (hours + ";" + minutes), true);
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
				ex.printStackTrace();
				_tracer.error("error in storing purge schedule to Db");
				session.setAttribute("action-status", " updation of new purge schedule failed");
				failureMsg = "Failed to update the hour: " + hours + " and minute: " + minutes
						+ " of new purge schedule";
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", failureMsg, "PurgeUpdate", 3,
						"Failure");
				return view(context, req, res, session);
			}

			auditMsg = "Purge schedule update successful. Scheduling Purge at: " + purgeScheduledDate
					+ " for records older than " + purgeDate;
			_tracer.info("Scheduling Purge at:  " + purgeScheduledDate + " for records older than" + purgeDate);

			// The task and CERPurgeScheduler both receive the run time and the cutoff computed
			// above.
			SchedulerTimerTask scheduledTimerTask = new SchedulerTimerTask(purgeScheduledDate, purgeDate);

			CERPurgeScheduler.schedule(scheduledTimerTask, purgeScheduledDate, purgeDate);

			session.setAttribute("action-status", "Purge schedule updation successful");
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Purge Utility", auditMsg, "PurgeUpdate", 6,
					"Success");

		}
		// Reached after either action succeeds and for any other action name; in that last case
		// nothing changes and the page is simply re-rendered.
		return view(context, req, res, session);

	}

}

/*
 * Works out the next purge run time and the retention cutoff from the PurgeSchedule and PurgeDate
 * system parameters, and arms one shared Timer with a SchedulerTimerTask for that time.
 * CERPurgeManager calls schedule at startup, and each finished task calls reschedulePurging, which
 * rereads both parameters so that edits take effect on the next cycle. Both paths replace
 * purgeTimerTask under lock. A null run time cancels the given task instead of scheduling a new
 * one. Each DB getter refreshes the parameter cache before it reads.
 */
package com.cisco.e911.server.purgeutil;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class CERPurgeScheduler {

	final static String _SUBFACILITY_NAME = "CER_SYSADMIN";
	private static E911TracerLog _tracer = null;
	private static CERPurgeScheduler _instance = null;

	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}

	public static CERPurgeScheduler getInstance() {
		if (_instance == null) {
			_instance = new CERPurgeScheduler();
		}
		return _instance;
	}

	/**
	 * This stops the shared Timer itself, and a cancelled Timer throws IllegalStateException on
	 * any later schedule call.
	 */
	public void cancel() {
		timer.cancel();
	}

	/****************************************************
	 * Schedule the purge task on the timer at the given time, or cancel the
	 * given task when no schedule is set.
	 * 
	 * @param pTimerTask
	 **            - SchedulerTimerTask Object **************************************************
	 **/

	public static void schedule(SchedulerTimerTask pTimerTask,
			Date purgeSchedule, Date purgeDate) {
		// The passed task is stored first so a null schedule can cancel it; otherwise a fresh task
		// is built, because a TimerTask can be scheduled only once.
		purgeTimerTask = pTimerTask;
		if (null == purgeSchedule) {
			purgeTimerTask.cancel();
		} else {
			synchronized (lock) {
				purgeTimerTask = new SchedulerTimerTask(purgeSchedule,
						purgeDate);
				timer.schedule(purgeTimerTask, purgeSchedule);
			}
		}
		_tracer.info("Schedule of purging completed");
	}

	/**
	 * Called on the timer thread after each purge; every exception is only logged, so the caller's
	 * run carries on.
	 */
	static void reschedulePurging(SchedulerTimerTask pTimerTask) {
		try {
			purgeTimerTask = pTimerTask;
			Date purgeScheduledDate = getScheduledPurgeDateFromDB();
			Date purgeDate = getPurgeDateFromDB();
			_tracer
					.info("Rescheduling for purging callhistory records older than : "
							+ purgeDate + " at : " + purgeScheduledDate);
			// Sets the shared static cutoff; constructing the new task below sets it again, since
			// all tasks share these fields.
			SchedulerTimerTask.setPurgeDate(purgeDate);
			if (purgeScheduledDate == null) {
				purgeTimerTask.cancel();
			} else {
				synchronized (lock) {
					purgeTimerTask = new SchedulerTimerTask(purgeScheduledDate,
							purgeDate);
					timer.schedule(purgeTimerTask, purgeScheduledDate);
				}
			}
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
		}
	}

	/**
	 * One Timer, created non-daemon by default, runs every purge on its single thread, one task at
	 * a time.
	 */
	private static final Timer timer = new Timer();

	static final Object lock = new Object();

	/**
	 * Holds the task last stored by schedule or reschedulePurging; SchedulerTimerTask.run hands it
	 * back to reschedulePurging.
	 */
	static SchedulerTimerTask purgeTimerTask;

	/**********
	 * Get the scheduleDate from DB
	 * 
	 * @return scheduleDate
	 **********/

	public static Date getScheduledPurgeDateFromDB() {

		Date purgeScheduledDate = null;
		Calendar cal = Calendar.getInstance();
		try {

			CERSystemParametersManager.instance().refresh();
			String scheduleStr = CERSystemParametersManager.instance()
					.getSystemParameter("PurgeSchedule");
			// PurgeSchedule is read as "hours;minutes": for example, "02;30" gives hoursVal 2 and
			// minutesVal 30.
			int index = scheduleStr.indexOf(';');
			String hours = scheduleStr.substring(0, index);
			String minutes = scheduleStr.substring(index + 1);
			cal.setTime(new Date());
			if (null == hours)
				hours = "00";
			int hoursVal = new Integer(hours).intValue();
			if (null == minutes)
				minutes = "00";
			int minutesVal = new Integer(minutes).intValue();
			cal.set(Calendar.HOUR_OF_DAY, hoursVal);
			cal.set(Calendar.MINUTE, minutesVal);
			_tracer.info("Scheduled time is : " + cal.getTime()
					+ " Current Date is :" + new Date());
			// If now is 14:00 and the schedule is 02:30, today's 02:30 has passed, so the run
			// moves to tomorrow; 16:00 stays today. Seconds and milliseconds keep the current
			// time's values.
			if (cal.getTimeInMillis() < new Date().getTime())
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
			purgeScheduledDate = cal.getTime();
			_tracer
					.info("Current purgeTimerTask scheduled Purge time : "
							+ SchedulerTimerTask.getScheduledPurgeDate()
							+ " new purge schedule:" + purgeScheduledDate);
		} catch (E911AdminException e) {
			_tracer.error(_tracer.getStackTrace(e));
		}
		// Null only when the parameter lookup throws E911AdminException, and callers then cancel
		// instead of scheduling; a malformed number throws out to the caller.
		return purgeScheduledDate;
	}

	/**********
	 * Get the PurgeDate from DB
	 * 
	 * @return purgeDate
	 **********/

	public static Date getPurgeDateFromDB() {

		Date purgeDate = null;
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new Date());
			CERSystemParametersManager.instance().refresh();
			String dateStr = CERSystemParametersManager.instance()
					.getSystemParameter("PurgeDate");
			// PurgeDate is read as "months;days" of retention, each counted back from today.
			int index = dateStr.indexOf(';');
			String purge_months = dateStr.substring(0, index);
			String purge_days = dateStr.substring(index + 1);

			String scheduleStr = CERSystemParametersManager.instance()
					.getSystemParameter("PurgeSchedule");
			index = scheduleStr.indexOf(';');
			String hours = scheduleStr.substring(0, index);
			String minutes = scheduleStr.substring(index + 1);
			if (null == hours)
				hours = "00";
			if (null == minutes)
				minutes = "00";
			cal.set(Calendar.HOUR_OF_DAY, new Integer(hours).intValue());
			cal.set(Calendar.MINUTE, new Integer(minutes).intValue());
			if (null == purge_months)
				purge_months = "00";
			int monthsVal = new Integer(purge_months).intValue();
			if (null == purge_days)
				purge_days = "00";
			int daysVal = new Integer(purge_days).intValue();
			// For example, at 31 March with schedule "02;30" and PurgeDate "1;5", the time is set
			// to 02:30, one month back clamps to 28 or 29 February, and five more days back gives
			// the 23rd or 24th at 02:30.
			cal.add(Calendar.MONTH, -monthsVal);
			cal.add(Calendar.DAY_OF_MONTH, -daysVal);
			purgeDate = cal.getTime();
		} catch (E911AdminException e) {
			_tracer.error(_tracer.getStackTrace(e));
		}
		return purgeDate;
	}

	/**
	 * @return the purgeTimerTask
	 */
	public static SchedulerTimerTask getPurgeTimerTask() {
		return purgeTimerTask;
	}

}

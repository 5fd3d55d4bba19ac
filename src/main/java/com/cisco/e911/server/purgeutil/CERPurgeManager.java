/*
 * Deletes call-history rows older than a cutoff date and, when first built, arms the first timed
 * purge from the schedule and retention settings stored in the database. getInstance creates the
 * single instance lazily, so the first call both builds it and schedules the purge. The timer task
 * then calls back into purgeData with the cutoff it holds.
 */
package com.cisco.e911.server.purgeutil;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.Timestamp;
import java.util.Date;

public class CERPurgeManager {

	private static CERPurgeManager _instance = null;
	final static String _SUBFACILITY_NAME = "CER_SYSADMIN";
	private static E911TracerLog _tracer = null;
	
	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}
	
	/**
	 * Any exception in this body is logged and swallowed, so getInstance still returns an instance
	 * even when nothing was scheduled.
	 */
	public CERPurgeManager() {
		try {
			Date purgeScheduledDate = CERPurgeScheduler.getScheduledPurgeDateFromDB();
			Date purgeDate = CERPurgeScheduler.getPurgeDateFromDB();
			SchedulerTimerTask scheduledTimerTask = new SchedulerTimerTask(purgeScheduledDate,purgeDate);
			SchedulerTimerTask.setPurgeDate(purgeDate);
			CERPurgeScheduler.schedule(scheduledTimerTask,purgeScheduledDate,purgeDate);
			_tracer.info("Scheduling Purge based on purge schedule from DB during startup");
			_tracer.info("PurgeScheduledDate is : "+ purgeScheduledDate +"  PurgeDate : "+purgeDate);
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
		}
	}
	
	/**
	 * Synchronized so that startup and the timer thread, which calls this from
	 * SchedulerTimerTask.run, cannot both build an instance and schedule twice.
	 */
	public synchronized static CERPurgeManager getInstance()
	{
		if (_instance == null)
			_instance = new CERPurgeManager();
		return _instance;
	}

	public int purgeData(Date date) throws E911AdminException
	{
		int result = 0;
		try
		{
			// The cutoff becomes a JDBC Timestamp whose text form is yyyy-mm-dd
			// hh:mm:ss.fffffffff, quoted into the delete; only rows with CallTime strictly earlier
			// are removed.
			Timestamp tmstp = new Timestamp(date.getTime());
			String strPurgeCallHistory = "delete from CERCallHistory where CallTime < \"" +  tmstp + "\"";
			_tracer.debug("Purge Data : before executing sql " + strPurgeCallHistory);
			// The result is the row count reported by the delete. Any failure, including a null
			// date failing at getTime, is logged and rethrown as E911AdminException.
			result = CERDBManager.getInstance().delete(strPurgeCallHistory);
			_tracer.info("Executed  SQL "+strPurgeCallHistory);
		} catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw new E911AdminException("Purging of records failed");
		}
		return result;
	}
	public static void main(String[] args) {

	}
}

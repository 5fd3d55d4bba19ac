/*
 * Timer job that runs one purge and then asks CERPurgeScheduler to arm the next one, so the purge
 * repeats. The cutoff and the run time are static fields, so every instance and every setter share
 * one pair of values. run reads purgeDate when it executes, so the value set last is the one used.
 */
package com.cisco.e911.server.purgeutil;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Date;
import java.util.TimerTask;

public class SchedulerTimerTask extends TimerTask {

	final static String _SUBFACILITY_NAME = "CER_SYSADMIN";
	private static E911TracerLog _tracer = null;
	static Date purgeDate = null;
	static Date purgeSchedule = null;
	
	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}
	/**
	 * Both values go into the static fields, which overwrites them for every other instance too.
	 */
	public SchedulerTimerTask(Date pSchedule, Date pDate){
		purgeDate = pDate;
		purgeSchedule = pSchedule;
	}

	/**
	 * implements the run() method
	 */
	@Override
	public void run() {
		
		try{
			// If the purge throws, the error is logged and the reschedule below still runs.
			try{
				CERPurgeManager.getInstance().purgeData(purgeDate);
			}
			catch(Exception e){
				_tracer.error(_tracer.getStackTrace(e));
			}
			// An interrupt during this 100 ms pause skips the reschedule and is logged by the
			// outer catch.
			Thread.sleep(100); 
			CERPurgeScheduler.reschedulePurging(CERPurgeScheduler.getPurgeTimerTask());
			_tracer.info("Reschedule of purging completed");
		}
		catch(Exception e){
			_tracer.error(_tracer.getStackTrace(e));
		}
	}
	
	/**
	 * @param pDate
	 */
	public static void setPurgeDate(Date pDate) {
		purgeDate = pDate;
	}
	
	public static Date getPurgeDate() {
		return purgeDate;	
	}
	/**
	 * @param pDate
	 */
	public static void setScheduledPurgeDate(Date pDate) {
		purgeSchedule = pDate;
	}
	
	public static Date getScheduledPurgeDate() {
		return purgeSchedule;	
	}
}

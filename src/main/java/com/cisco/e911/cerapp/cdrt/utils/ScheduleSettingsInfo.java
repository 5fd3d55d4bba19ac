package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.ScheduleChildBean;
import com.cisco.e911.cerapp.cdrt.beans.ScheduleRootBean;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class read the data from CER 
 *
 */
public class ScheduleSettingsInfo {
	/**
	 * Static, so one lock is shared by every instance and serializes this class's reads of the
	 * server group parameters.
	 */
	private static Object _serverGroupParamsLock = new Object();
	
	/**
	 * This function will extract the data from DB and convert into bean(ScheduleRootBean)for Json output(Schedule Settings)
	 * @return ScheduleRootBean
	 * @throws E911AdminException
	 */
	public ScheduleRootBean getScheduleSettings() throws E911AdminException{
		System.out.println("Inside ScheduleSettingsInfo - getScheduleSettings");
		ScheduleRootBean schedRootB = new ScheduleRootBean();
		int interval = 0;
		schedRootB.setStatus("Extracting Info");

        try {
        	synchronized (_serverGroupParamsLock){
        		interval = E911ServerGroupParameters.instance().
                getIncrementalDiscoveryInterval();
        	}
              //converting the interval in minutes. Its stored as in secs in the database. 
              interval = interval / 60;
              
              schedRootB.setIncrementalInterval(interval);
        } catch (E911AdminException e) {
            // On failure the incremental interval stays unset on the bean and the schedule is
            // still read below.
            System.out.println("Failed to load the incremental Discovery " +
                "interval :" + e.getMessage());
        }
        // If the read fails, complete stays an empty string and is still passed to toScheduleList.
        String complete = new String();
        try {
        	synchronized (_serverGroupParamsLock){
        		complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
        	}
        } catch (E911AdminException e) {
            System.out.println("Could not get Discovery Schedule data :" + e.getMessage());
        }
        Vector list = new Vector();
        list = E911AdminModel.toScheduleList(complete);
        // One try around the whole loop: an exception in any entry stops the remaining entries,
        // but children added from earlier entries stay on the bean.
        try{
        	for(int i=0; i< list.size(); i++){
        		schedRootB = getScheduleDetails( (String) list.elementAt(i) , schedRootB);
        	}
        }catch(Exception e){
        	System.out.println(e.getMessage());
        }
        
		return schedRootB;
	}
	/**
	 * This function will extract schedule data for each day from string format DB data and put into ScheduleChildBean and add into ScheduleRootBean
	 * @param sched String for schedule details
	 * @param schedRootB ScheduleRootBean object
	 * @return ScheduleRootBean
	 */
	public ScheduleRootBean getScheduleDetails(String sched, ScheduleRootBean schedRootB){
		String [] weekDays = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		// The first four characters are dropped, and the rest must be "days;hour;minutes". For
		// example "1,5;02;30" gives a Monday and a Friday child, each with hour "02" and minutes
		// "30".
		sched = sched.substring(4,sched.length());
		// With no ';' left, indexOf returns -1 and substring throws, which the caller's loop
		// catches.
		String days =sched.substring( 0, sched.indexOf(";")); 
		// get the days values from sched string. Day values are comma separated indexes into weekDays, e.g. 1,2,3,4,5 is Monday to Friday
		StringTokenizer st = new StringTokenizer(days,",");
		int [] dayArray =new int [st.countTokens()];
		int dayCnt =0;
		while(st.hasMoreTokens()){
			try{
				int day =Integer.parseInt( st.nextToken() );
				System.out.println("In getScheduleDetails day val is :" + day);
				if (day >= weekDays.length || day < 0) {
					System.out.println("Wrong data in getScheduleDetails ");
					continue;
				}
				dayArray[dayCnt] = day;
				System.out.println("In getScheduleDetails dayArray[dayCnt] " + dayCnt +" val is :" +  dayArray[dayCnt]);
				dayCnt++;
			}catch(NumberFormatException e){
				System.out.println(e.getMessage());
			}
		}
		sched = sched.substring(sched.indexOf(";")+1, sched.length());
		String hour = sched.substring(0, sched.indexOf(";") );
		System.out.println("In getScheduleDetails hour val is :" + hour);
		sched = sched.substring(sched.indexOf(";")+1, sched.length());
		System.out.println("In getScheduleDetails min val is :" + sched);
		System.out.println("In getScheduleDetails dayArray len val is :" + dayArray.length);
		//Checking the day schedule and assign into ScheduleChildBean day by day. In schedChildB day values, sched value will remain same.
		for ( int i= 0; i < dayCnt ; i++){
			ScheduleChildBean schedChildB = new ScheduleChildBean();
			schedChildB.setHour(hour);
			schedChildB.setMinutes(sched);
			System.out.println("In getScheduleDetails weekDays len val is :" + weekDays[dayArray [i] ]);
			schedChildB.setDay( weekDays[ dayArray [i] ] );
			schedRootB.getSchedChildB().add(schedChildB);
		}
		
		return schedRootB;
	}
}

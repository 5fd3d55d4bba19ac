package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class IntradoERLManager {

	/**
	 * Both locks are static, so they serialise access across all sessions. One guards the zone
	 * lists and the other the system parameter reads, saves and refresh.
	 */
	private static Object _zoneMgrLock = new Object();
	private static Object _systemParamsLock = new Object();
	private static E911TracerLog _tracer = E911AdminModel.getTracer();
	
	
	/**
	 * Each route-pattern entry is reduced to its ANI before lookup. The first failure stops the
	 * loop, and rows already deleted stay deleted.
	 */
	public static void deleteIntradoELINDetails(IntradoZone zone) throws E911AdminException {
		try{
			
			String[] rpANIList = zone.getANIRoutePaternMappingList();
			String aniString = null;
			IntradoELINDetails elinDetails;
			for (int i =0;i<rpANIList.length;i++) {
				aniString =E911HandleUtil.getAnifromRoutePattern(rpANIList[i]);
				elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), aniString);
				elinDetails.deleteIntradoELINDetails();
				_tracer.debug(" Deleted ELIN details "+aniString);
			}
		}catch (E911AdminException ex) {
			_tracer.error("Deletion of IntradoELINDetails from IntradoELINStatus table failed "+ex);
			throw new E911AdminException("Deletion of IntradoELINDetails from IntradoELINStatus table failed "+ex);
		}
	}
	
	/**
	 * Additions run before removals. A failure part way leaves earlier writes and deletes in place
	 * and is rethrown as a new E911AdminException.
	 */
	public static void updateIntradoELINDetails(IntradoZone zone, Vector addedAnis, Vector removedAnis) throws E911AdminException {
		try{
			String ani;
			IntradoELINDetails elinDetails;
			Enumeration enumAdd = addedAnis.elements();
			Enumeration enumRemoved = removedAnis.elements();
			while(enumAdd.hasMoreElements()) {
				ani = (String)enumAdd.nextElement();
				elinDetails = new IntradoELINDetails(zone.getERLID(), ani);
				elinDetails.writeELINDetails();
				_tracer.debug("finished adding ELIN details "+ani);
			}
			while(enumRemoved.hasMoreElements()) {
				ani = (String)enumRemoved.nextElement();
				elinDetails = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), ani);
				elinDetails.deleteIntradoELINDetails();
				_tracer.debug(" Deleted ELIN details "+ani);
			}
		}catch (E911AdminException ex) {
			_tracer.error("Failed to update to IntradoELINStatus table"+ex);
			throw new E911AdminException("Failed to update the IntradoELINStatus table"+ex);
		} 
	}

	public static void loadAllZoneInfoForExport(HttpSession session){
		Vector zoneData = new  Vector();
		Vector allZoneData = new Vector(); 
		_tracer.debug("Inside IntradoERLManager.loadAllZoneInfo()");

		String[] aniRoutePaternMappingList = new String[1];
		String[] securityList =new String[1];
		String []aliData = new String[1];
		
		// The read status is reset to false before loading, and this method never sets it back to
		// true.
		Boolean readStatus = new Boolean(false);
		session.setAttribute("readstatus", readStatus);
		
		IntradoZoneParams zp = null;
		IntradoZone zone;
		Enumeration zoneList=null;
		Vector t=null;
		try{
			synchronized(_zoneMgrLock){
					String erlType="";
					try{
					// If the attribute is absent, toString throws, the error is logged, and
					// erlType stays "", so the Intrado ERL branch is taken.
					erlType = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
					}catch(Exception e){
						_tracer.error(_tracer.getStackTrace(e));
					}
				if(erlType.trim().equals("true")){
					zoneList = E911ZoneManager.instance().getOffPremisesERLList(null).elements();
					while (zoneList.hasMoreElements()) {
						zone = (IntradoZone) zoneList.nextElement();
						_tracer.debug("Intrado Zone" + zone.toString());
						try {
							// A failed field still adds a placeholder so every later column keeps
							// its position in the row.
							zoneData.addElement(zone.getZoneName());
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone Name) :"+ ex.getMessage());
							zoneData.addElement("");
						}
						try {
							zoneData.addElement(zone.getZoneNotes());
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone notes):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
							String s1 = E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList, ";");
							zoneData.addElement(s1);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (aniRoutePaternMappingList):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							securityList = zone.getSecurityList();
							String s2 = E911HandleUtil.convertStringArraytoString(securityList, ";");
							zoneData.addElement(s2);
						} catch (E911AdminException ex) {
							_tracer.error(ex.getMessage());
							zoneData.addElement(" ");
						}
						
						_tracer.debug("ERL Type is " + zone.getERLType());
						// Off-premises rows have five columns: name, notes, route patterns,
						// security list and the type label.
						zoneData.addElement("Off-Premises ERL");
						allZoneData.addElement(zoneData);
						// A fresh Vector is needed because the previous one is now held inside
						// allZoneData.
						zoneData = new Vector();
					}
				}else{
					zoneList = E911ZoneManager.instance().getIntradoERLList(
							null).elements();
					while (zoneList.hasMoreElements()) {
						zone = (IntradoZone) zoneList.nextElement();
						_tracer.debug("Intrado Zone" + zone.toString());
						try {
							String name = zone.getZoneName();
							// Double quotes, apostrophes and commas become numeric character
							// references so the value cannot split a comma-separated or quoted
							// field.
							name = name.replaceAll("\"", "&#34;").replaceAll(
									"'", "&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(name);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone Name) :"
											+ ex.getMessage());
							zoneData.addElement("");
						}
						try {
							String notes = zone.getZoneNotes();
							notes = notes.replaceAll("\"", "&#34;").replaceAll(
									"'", "&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(notes);
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (zone notes):"
											+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							zone.getIsTestERL();
							zoneData.addElement(zone.getIsTestERL()+"");
						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (Test ERL Flag):"+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
							String s1 = E911HandleUtil.convertStringArraytoString(
									aniRoutePaternMappingList, ";");
							s1 = s1.replaceAll("\"", "&#34;").replaceAll("'",
									"&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(s1);
						} catch (E911AdminException ex) {
							_tracer
									.info("Failed to read Zone parameters (aniRoutePaternMappingList):"
											+ ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							securityList = zone.getSecurityList();
							String s2 = E911HandleUtil.convertStringArraytoString(
									securityList, ";");
							s2 = s2.replaceAll("\"", "&#34;").replaceAll("'",
									"&#39;").replaceAll(",", "&#44;");
							zoneData.addElement(s2);
						} catch (E911AdminException ex) {
							_tracer.error(ex.getMessage());
							zoneData.addElement(" ");
						}
						try {
							aliData = zone.getALIInfo();
							zp = E911HandleUtil.arrangeIntradoFields(aliData);
							t = zp.getParams();
							for (int j = 0; j < t.size(); j++) {
								String s3 = (String) t
										.elementAt(j);
								s3 = s3.replaceAll("\"", "&#34;").replaceAll(
										"'", "&#39;").replaceAll(",", "&#44;");
								zoneData.addElement(s3);
							}

						} catch (E911AdminException ex) {
							_tracer.info("Failed to read Zone parameters (ALI info):"
											+ ex.getMessage());
							// On failure, 25 blanks stand in for the ALI fields so the row keeps
							// the same width as a successful read.
							for (int i = 0; i < 25; i++) {
								zoneData.addElement(" ");
							}

						}
						// The last ALI column is dropped, whether parsed or blank, and the time
						// zone takes its slot.
						zoneData.remove(zoneData.size() - 1);
						String timeZone="";
						// A null or empty time zone is exported as an empty string.
						if (zone.getTimeZone()==null  || zone.getTimeZone().isEmpty()){
							timeZone="";
						}
						else{
								timeZone=zone.getTimeZone();
						}
						zoneData.addElement(timeZone);
						_tracer.debug("ERL Type is " + zone.getERLType());
						zoneData.addElement("Intrado ERL");
						// A zone without a level of service is exported as "No Coverage".
						if (zone.getLevelOfService() != null)
							zoneData.addElement(zone.getLevelOfService() + "");
						else
							zoneData.addElement("No Coverage");

						allZoneData.addElement(zoneData);
						zoneData = new Vector();
					}
				}
			}
			
			
		}catch(Exception ex){
			_tracer.error("Failed to get Zone list :"+ex.getMessage());
		}
		
		// This is set even after an exception, so the session gets whatever rows were built before
		// the failure.
		session.setAttribute("allzoneinfo",allZoneData);
		
	}
	
	public static void refreshALIUpdateSchedule() throws E911AdminException{
		_tracer.debug("Inside IntradoERLManager.refreshALISChedule()");
		try{
			// This takes the same lock as the schedule reads and saves so a refresh cannot
			// interleave with them. The original exception is rethrown.
			synchronized(_systemParamsLock){
				CERSystemParametersManager.instance().refresh();
			}
		}catch(E911AdminException e){
			_tracer.error(e.getMessage());
			_tracer.error("Could not refresh ALI update schedule from Database :"+e.getMessage());
			throw e;
		}
	}
	
	
	public static void loadALIUpdateScheduleData(HttpSession session){

		_tracer.debug("Inside IntradoERLManager.loadScheduleData()");
		
		try{
			
			Vector schedule = new Vector();
			// An empty list is stored first so a later failure never leaves an older schedule in
			// the session.
			session.setAttribute("alischedule",schedule);
			// If the read fails, parsing proceeds with this empty string.
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance()
							.getSystemParameter("ALIUpdateSchedule");
				}
			} catch (E911AdminException e) {
				_tracer.error("Could not get ALI update Schedule data :"
						+ e.getMessage());
			}
			
			ArrayList list = toScheduleList(scheduleStr);
			
			schedule = new Vector();
			    		
    		try{
    			
    			// A parse failure stops the loop, and entries parsed before it are kept.
    			for(int i=0;i<list.size();i++)
    			  schedule.addElement(getScheduleDetails((String)list.get(i)));
    		}catch(Exception e){ _tracer.error(e.getMessage());	}
    		
    		_tracer.debug("Alischedule is : "+schedule);
    		
    		session.setAttribute("alischedule",schedule);
    		session.setAttribute("opstatus"," ");
    		
    		_tracer.info("Load ALI Schedule data successful");
    		
    	}catch(Exception e){
    		_tracer.error("Could not load ALI update Schedule data :"+e.getMessage());	    			
    	}
    
	} // end loadALIUpdateScheduleData
	
	

	public static void loadSelectedALIUpdateScheduleData(HttpSession session){
		_tracer.debug("Inside IntradoERLManager.loadSelectedALIUpdateScheduleData()");
		try{
			// The status stays "N" unless the selected entry is found and stored below.
			try{session.setAttribute("selstatus","N");}catch(Exception e){_tracer.error(e.getMessage());}
			String selected = (String)session.getAttribute("selectedschedule");
			String scheduleStr = new String();		
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList sch = toScheduleList(scheduleStr);
			// The selection is matched against the entry strings by value, giving -1 when absent.
			int seq = sch.indexOf(selected);
			if(seq<0 || seq>=sch.size()){
				_tracer.error("Cannot load Selected ALI Update  Schedule");
				session.setAttribute("opstatus","InvalidSelection");
				return;
			}
			
			
			E911IntradoScheduleParams schedule = getScheduleDetails((String)sch.get(seq));
			session.setAttribute("scheduledata",schedule);

			session.setAttribute("selstatus","Y");
			session.setAttribute("opstatus"," ");

			_tracer.info("Selected ali update schedule record loaded.");			
		}catch(Exception e){
		    _tracer.error("Failed to read selected ali update schedule data :"+e.getMessage());
		    session.setAttribute("opstatus","InvalidSelection");
		}
   }


   public static void addALIUpdateSchedule(HttpSession session){
   	
   	_tracer.info("Inside IntradoERLManager.addALIUpdateSchedule()");
   	
   	try{
			E911IntradoScheduleParams data = (E911IntradoScheduleParams) session.getAttribute("scheduledata");
			String days= new String();
			boolean flag = true;
   			// Builds a comma-separated list of the indices 0 to 6 whose d[] flag is set. For
   			// example, d[1], d[3] and d[5] give "1,3,5", and no flags give "".
   			for(int i=0;i<7;i++)
			if (data.d[i]){
				if(flag)
				{ days=""+i;
				flag = false; }
				else
				days = days+","+i;
			}

    		String schedule = formatScheduleData(days,data.hours,data.minutes);
    		// Each stored entry is the enable value, a semicolon, then the formatted days and
    		// time.
    		schedule = data.enable+";"+schedule ;
    		_tracer.info("Schedule String before adding to db : "+schedule);
			
			
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList list = toScheduleList(scheduleStr);
			
			// Duplicates are found by exact string match, and the stored list is left unchanged.
			if(list.indexOf(schedule) != -1){
				_tracer.error("ALI Schedule entry already exits. Could not add this ALI Update Schedule.");
             	session.setAttribute("opstatus","AddFailed");
				return;
				}
			
            list.add(schedule);
            schedule = toScheduleString(list);
			
			_tracer.debug("Schedule before saving ...... :  " +schedule);
			
    		
    		try {
	    		synchronized (_systemParamsLock) {
					CERSystemParametersManager.instance().saveSystemParam("ALIUpdateSchedule",schedule,true);
				}
				_tracer.info("ALI Update Schedule inserted.");    			
	    	}catch(E911AdminException e){
	    			_tracer.error("Could not insert ALI Update schedule :"+e.getMessage());
	    			session.setAttribute("opstatus","AddFailed");
	    			return;	
	    	}

	    	/*********************** set ALI Update schedule from entries inserted **************/
	    	try {
	    			// The scheduler is reloaded only after a successful save. Its failure is
	    			// logged only, and the add still reports AddSuccess.
	    			ALIUpdateScheduler.getInstance().setUpdateSchedule();
	    	}
	    	catch (Exception e) {
	    			_tracer.error(" Exception during setting ALI Update Schedule ");
	    			_tracer.error(e.getMessage());
	    	}
	    	
    		// list.add appends, so the new entry's index is size minus one.
    		session.setAttribute("selectedschedule",""+(list.size()-1));
       	    session.setAttribute("opstatus","AddSuccess");
    		
    }catch(Exception e){
    		_tracer.error("Could not add  ALI Update Schedule :"+e.getMessage());   		
    		session.setAttribute("opstatus","AddFailed");	
    	}
    	
   } // end addALIUpdateSchedule
   
   
   
   public static void updateALIUpdateSchedule(HttpSession session){
   	
    	_tracer.info("Into IntradoERLManager.updateALIUpdateSchedule()");
	   	
    	try{
    			
			String selected = (String)session.getAttribute("selectedschedule");
			E911IntradoScheduleParams  data = (E911IntradoScheduleParams )session.getAttribute("scheduledata");

    		String days= new String();
			boolean flag = true;
   			for(int i=0;i<7;i++)
			if (data.d[i]){
				if(flag)
				{ days=""+i;
				flag = false; }
				else
				days = days+","+i;
			}

    		String schedule = formatScheduleData(days,data.hours,data.minutes);
    		schedule = data.enable+";"+schedule ;
    		_tracer.debug("Schedule String before update :: "+schedule);
    		/****************  load existing  Schedule String form DB ***************/
			String scheduleStr = new String();
			try {
				synchronized (_systemParamsLock) {
					scheduleStr = CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");				
				}
			} catch (E911AdminException e) { 
				_tracer.error("Could not get ALIUpdate Schedule data :"+e.getMessage());
			}
			
			_tracer.debug("Schedule String loaded from DB is : "+scheduleStr);
			
			ArrayList list = toScheduleList(scheduleStr);
			
			// This check runs before the selection lookup, so resubmitting an entry with unchanged
			// values also ends as UpdateFailed.
			if(list.indexOf(schedule) != -1){
				_tracer.error("ALI Update Schedule entry already exists. Could not update the data");
             	session.setAttribute("opstatus","UpdateFailed");
				return;
			} 

			int seq = list.indexOf(selected);
    		if(seq<0 || seq>=list.size()){
    			_tracer.error("Could not get Schedule record to Update");
             	session.setAttribute("opstatus","InvalidSelection");
				return;
			}
    		
    		// The entry is replaced in place, so the order of the other entries is kept.
    		list.set(seq, schedule);
    		
	    	schedule = toScheduleString(list);
	    	
		    try {
	    			synchronized (_systemParamsLock) {
						CERSystemParametersManager.instance().saveSystemParam("ALIUpdateSchedule",schedule,true);
					}
					_tracer.info("ALI Update Schedule updated.");    			
	    	 }catch(E911AdminException e){
	    			_tracer.error("Could not insert ALI Update schedule :"+e.getMessage());
	    			session.setAttribute("opstatus","UpdateFailed");
	    			return;
		     }
    	
	    	/*********************** set ALI Update schedule from entries inserted **************/
	    	try {
	    			// As with add, a scheduler failure here is logged but does not change the
	    			// UpdateSuccess status.
	    			ALIUpdateScheduler.getInstance().setUpdateSchedule();
	    	}
	    	catch (Exception e) {
	    			_tracer.error(" Exception during setting ALI Update Schedule ");
	    			_tracer.error(e.getMessage());
	    	}
		         
	    	session.setAttribute("opstatus","UpdateSuccess");
    		
    }catch(Exception e){ _tracer.error("Could not update ALI Update Schedule :"+e.getMessage());
               		session.setAttribute("opstatus","UpdateFailed");
    }	

   }
   
}

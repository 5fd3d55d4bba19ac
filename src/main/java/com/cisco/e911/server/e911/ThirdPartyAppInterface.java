/*
 * Builds an E911CallInfo for an active 911 call and sends it to the web GUI as a "New911Call"
 * event addressed to "e911.servlet", handing it to AdminUpdateManager on a new thread.
 * send911CallEvent first reloads the full zone for the call's ERL type. It then fills the address
 * fields from the off-premises location found by caller id, or from the zone's ALI info. The time
 * zone comes from that same source and is used to format the call time in English and in the
 * configured language. Most steps catch and print their own exceptions, so later steps still run
 * with whatever fields were set.
 */
package com.cisco.e911.server.e911;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.server.inhouseNotification.InhouseNotificationSubsystem;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911CallInfo;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;
import com.cisco.e911.util.E911AdminException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * This class is to send event to E911 WEB GUI
 * 
 */

public class ThirdPartyAppInterface
{
	public final static Class _Class = ThirdPartyAppInterface.class;

	private ThirdPartyAppInterface()
	{

	}

	private static ThirdPartyAppInterface _instance = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ThirdPartyAppInterface getInstance()
	{
		if(_instance == null)
		{
			_instance = new ThirdPartyAppInterface();
		}
		return _instance;
	}

	/**
	 * This method sends event to E911 WebGUI For alert
	 */
	public void  send911CallEvent(Active911CallDetails callDetails)
	{
		// Locks the shared instance so that call events are built one at a time; the send itself
		// happens on a separate thread outside this lock.
		synchronized(this)
		{
			try
			{
				E911Zone zone = callDetails.getE911Zone();
				E911CallInfo callInfo;
				OffPremisesLocation ofp;
				String alertName = "WebAlert";
				String language = E911ServerGroupParameters.instance().getlanguage();
				String strlocalCallTime = "";
				String localCallTimeInEn = "";
				// The type is read from the zone passed in, before any reload, and this same
				// string picks every branch below; an unmatched type keeps the given zone and
				// leaves st null.
				String zoneType = zone.getERLType().trim();
				if(zoneType.equals("Conventional ERL"))
				{
					try{
						// If the reload throws, zone keeps the partial object from callDetails.
						zone = E911ZoneManager.instance().getCompleteZone(zone.getZoneName(), false);
					}catch(E911AdminException exp){
						exp.printStackTrace();
						System.out.println("Conventional ERL Failed to get Complete ERL Details ");
					}
				}
				else if(zoneType.equals("Intrado ERL"))
				{
					try{
						zone = E911ZoneManager.instance().getCompleteIntradoZone(zone.getZoneName(), false);
					}catch(E911AdminException exp){
						exp.printStackTrace();

						System.out.println("Intrado ERL Failed to get Complete ERL Details ");
					}

				}
				else if(zoneType.equals("Off-Premises ERL"))
				{
					try{

						zone = E911ZoneManager.instance().getCompleteOffPremisesIntradoZone(zone.getZoneName(), false);
					}catch(E911AdminException exp){
						exp.printStackTrace();
						System.out.println("Off-Premises ERL Failed to get Complete ERL Details");
					}
				}


				callInfo= new E911CallInfo();

				boolean isOffPremERL = false;
				// ofp and st stay null unless the branch for the matching type sets them.
				ofp = null;
				String[] st = null;
				try
				{
					callInfo.zoneName = zone.getZoneName();


					try	
					{
						if(zoneType.equals("Conventional ERL"))
						{
							st = zone.getALIInfo();

						}
						else if(zoneType.equals("Intrado ERL"))
						{
							// If the reload above failed and the zone is not an IntradoZone, the
							// cast throws; the handler below catches it and st stays null.
							st = ((IntradoZone)zone).getALIInfo();

						}

						else if(zoneType.equals("Off-Premises ERL"))
						{
							isOffPremERL = true;

							try
							{
								/*
								 *  Off-premises details are looked up by the caller id.
								 */
								ofp = OffPremisesLocationManager.getInstance().getOffpremisesLocationOject(callDetails.getCallerId());
							}
							catch(Exception e)
							{
								System.out.println("Exception in getting ofp details!!");
								e.printStackTrace();
							}

						}


					}
					catch(Exception e)
					{
						System.out.println("Failed to get details");
						e.printStackTrace();

					}
					// An off-premises call whose location lookup failed falls to the else branch,
					// where st is still null.
					if(isOffPremERL && ofp != null )
					{
						try
						{
							callInfo.state = ofp.getSTA();	
							callInfo.streetName = ofp.getSTN();
							callInfo.location =  ofp.getLOC();
						}
						catch(Exception e)
						{
							System.out.println("Exception in getting zone details for OffPremises ERL");
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							// With st null or unparsable, the exception is caught and state,
							// street, location and comments stay unset.
							E911ZoneParams zp = E911HandleUtil.arrangeFields(st);			
							callInfo.state = zp.state;
							callInfo.streetName = zp.streetName;
							callInfo.location =  zp.location;	
							callInfo.comments = zp.comments;
						}
						catch(Exception e)
						{
							System.out.println("Exception in getting zone details for non OffPremises ERL");
							e.printStackTrace();
						}
					}
				}
				catch(Exception e)
				{
					System.out.println("Exception in getting zone details");
					e.printStackTrace();					
				}
				
				try
				{
					callInfo.zoneNotes = zone.getZoneNotes();
				}
				catch(E911AdminException ex)
				{
					ex.printStackTrace();
					// Notes fall back to an empty string so the event still carries a value.
					callInfo.zoneNotes = "";

				}
				/* 
				 * Use time zone string of the erl 
				 */
				String timeZone = null;

				// Off-premises calls take the time zone from the location record and all others
				// from the zone; a null value makes the English formatter use the JVM default
				// zone.
				if(zoneType.equals("Off-Premises ERL"))
				{
					timeZone =ofp!=null ?
							ofp.getTimeZone():null;
					
				}
				else
				{
					timeZone= zone!=null?zone.getTimeZone(): null;
				}

				localCallTimeInEn = getLocalCallTimeForChildWindow(timeZone, callDetails.getCallTime());
				// Unlike localCallTimeInEn, this string is localized for the server-group language
				// and the "WebAlert" alert name.
				strlocalCallTime = InhouseNotificationSubsystem.getInstance().getLocalCallTimeFromSystemTime(timeZone, callDetails.getCallTime(), language, alertName);
				callInfo.serverName = ServerGroupManager.instance().thisServer().getHostName();
				callInfo.phoneMacAddress =  callDetails.getMacAddress();
				callInfo.callTime = callDetails.getCallTime();
				callInfo.callerId = callDetails.getCaller();
				callInfo.swIp = callDetails.getSwitchIp();
				callInfo.moduleId = callDetails.getModuleId();
				callInfo.portId = callDetails.getPortId();
				callInfo.portName = callDetails.getPortName();
				callInfo.elinused = callDetails.getANI();
				callInfo.phLocation = callDetails.getlocation();
				callInfo.alertName = callDetails.getAlertName();
				callInfo.strLocalCallTime = strlocalCallTime;
				callInfo.localCallTime =localCallTimeInEn; 
				
				System.out.println("localCallTime in english :" + callInfo.localCallTime + " and localized localcalltime is " + callInfo.strLocalCallTime);
				// Uses medium date and long time styles in Canadian French, Spanish (Spain) or,
				// for any other language, English; no time zone is set, so the JVM default
				// applies.
				if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH))
					callInfo.strCallTime = (DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG,Locale.CANADA_FRENCH)).format(callInfo.callTime);
				else if(E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._SPANISH))
					callInfo.strCallTime = (DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG, new Locale("es","ES"))).format(callInfo.callTime);
				else
					callInfo.strCallTime = (DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG,Locale.ENGLISH)).format(callInfo.callTime);
				System.out.println("new feature! Elin "+ callDetails.getANI() +  callDetails.getlocation());
				String[] destId = new String[1];
				destId[0]= new String    ("e911.servlet");
				System.out.println(callInfo.toString());

				String sourceId = new String    ("e911.server.tel");


				// Declared final so the anonymous Runnable below can capture it.
				final E911Event evt = new E911Event("",sourceId,"",destId,"",callInfo,"information","New911Call");
				// Sending on its own thread lets this method return without waiting; a failed send
				// is only printed and never reaches the caller.
				Thread t   = new Thread( new Runnable ()
				{
					public void run ()
					{
						try 
						{ 
							AdminUpdateManager.getInstance().sendEvent(evt);
						}
						catch( Exception ex) 
						{ 
							System.out.println("Error in sending the weblaert event \n" +ex);

						}
					}
				} );
				t.setName("SendWebAlertEventToGUI");
				t.start();
			}
			catch(Exception e)
			{	System.out.println("Error in updating the runtime \n" +e);
			}
		}
	}

	/**
	 * Formats systemTime with a fixed English pattern of weekday, month, day, 24-hour time, zone
	 * name and year. A null or empty time zone keeps the JVM default zone, while an ID that
	 * TimeZone does not recognise yields GMT. If formatting throws, the message is printed and
	 * null is returned.
	 */
	public String getLocalCallTimeForChildWindow(String localTimeZone,Date systemTime){
		String localCallTime = null;
		
		try {
			DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
			
			if(localTimeZone != null && !localTimeZone.isEmpty()){
				formatter.setTimeZone(TimeZone.getTimeZone(localTimeZone));
			}
			localCallTime = formatter.format(systemTime);
		}
		catch(Exception e){
			System.out.println("Exception in getting local call time for child window of web alert: " + e.getMessage());
		}
		return localCallTime; 
	}
	
}

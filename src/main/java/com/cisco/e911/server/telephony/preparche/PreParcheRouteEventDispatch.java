/*
 * Turns one stored route event into a PropertyChangeEvent and sends it to the TelephonySubsystem
 * observers. init must run first; it stores the event name and one RouteEvent, RouteEndEvent or
 * RouteUsedEvent. For end and used events, routeEventDispatch collects caller details into a
 * Hashtable. It looks up the phone location in Active911CallsManager, using the calling address
 * plus the global call ID as the key. It marks the event TRUE only when the called address is the
 * master or standby route point, and for such calls in non-test zones it may start CallInfoWriter
 * threads. Exceptions are logged and not rethrown.
 */
package com.cisco.e911.server.telephony.preparche;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.e911.CallInfoWriter;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteEventDispatch;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcenter.events.RouteUsedEvent;
import javax.telephony.callcontrol.CallControlCall;

public class PreParcheRouteEventDispatch extends RouteEventDispatch {
	
	private E911TracerLog					_tracer		= TelephonySubsystem.getInstance().tracer();
	/**
	 * Used as the property name of the dispatched event.
	 */
	private String							_eventNameStr;
	/**
	 * The route event from init; its runtime type selects the branch in routeEventDispatch.
	 */
	private Object 							_privateData;

	/**
	 * Static, so setNotify and notifyObservers from every instance run under one lock.
	 */
	private static Object 					_notifyLock	= new Object();
	/**
	 * TRUE and FALSE serve both as the call result string and as the event's new value.
	 */
	private static final String TRUE = "TRUE";
	private static final String FALSE = "FALSE";

	/**
	 * Set to -1 by init and passed unchanged to each CallInfoWriter.
	 */
	private int indexUsed;


	/**
	 * obArray must be non-null with at least two elements; extra elements are ignored.
	 */
	public void init(Object[] obArray) throws E911TelephonySubsystemException 
	{
		if( obArray.length < 2 )
			throw new E911TelephonySubsystemException("Insufficient data to dispatch Route Event");
		
		//validate the incoming data
		if( !(obArray[0] instanceof String) || !( (obArray[1] instanceof RouteEvent) || (obArray[1] instanceof RouteEndEvent) || (obArray[1] instanceof RouteUsedEvent) ) )
			throw new E911TelephonySubsystemException("Bad data passed to init() of PreParcheRouteEventDispatch");
		
		_eventNameStr = (String)obArray[0];
		_privateData = obArray[1];
		// Resetting here means a reused instance always starts with -1.
		indexUsed = -1;
	}
	
	
	/**
	 * Builds the event for the stored route event and notifies the observers.
	 */
	public void routeEventDispatch() 
	{
		try{
			_tracer.info("Dispatching Route Events PreParche way...");
			
			PropertyChangeEvent evt = null;
			String callingAddress = null;
			String calledAddress = null;
			String callRPStr = null;
			String callingTerminal = null;
			String callLocation = null;	
			
			// Placeholder location, kept when no active call matches the key, so later calls on
			// phLoc have an object.
			CERPhoneLocationDetails phLoc = new CERPhoneLocationDetails("","");
			
			if (_privateData instanceof RouteEvent) {
				_tracer.info("New 911CallEvent to be dispatched");
				// A new-call event carries no old or new value, only the name.
				evt = new PropertyChangeEvent(this, _eventNameStr, null, null);
			} else if (_privateData instanceof RouteEndEvent) {
				_tracer.info("911CallEnded event to be dispatched");
				
				RouteEndEvent endEvent = (RouteEndEvent)_privateData;
				CallControlCall call = (CallControlCall)((CiscoRouteSession)endEvent.getRouteSession()).getCall();
		
				// A session cause of 100 gives "TRUE"; any other cause gives "FALSE".
				String result = (endEvent.getRouteSession().getCause()== 100) ? TRUE:FALSE;
				CiscoCallID gCID = ((CiscoCall)call).getCallID();
				int cID = gCID.intValue();
				String globalCID = Integer.toString(cID);
				callingAddress = call.getCallingAddress().getName();
				// When there is no calling terminal, _DEVICENAME is left out below, since
				// Hashtable rejects null values.
				callingTerminal = (call.getCallingTerminal() != null) ? call.getCallingTerminal().getName(): null ;
				calledAddress = call.getCalledAddress().getName();
				
				// The parts are joined with no separator, e.g. address "2001" and call ID 57 give
				// "200157".
				String key = callingAddress+globalCID;
	
				Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
				if (callDetails != null)
				{
					phLoc = callDetails.getPhoneLocation();
				}	
				callLocation = phLoc.getPhoneLocation();
				_tracer.debug("RouteEndEvent for the call with key "+key);
				Hashtable hTable = new Hashtable(5, 0.75f);
				hTable.put("_CALLERID", callingAddress);
				hTable.put("_RESULT", result);
				if (callingTerminal != null)
				{
					hTable.put("_DEVICENAME", callingTerminal);
				}
				hTable.put("_KEY", key);
				hTable.put("_CER_PHONE_LOCATION", phLoc);
				
					//For the purpose of auditing,unneccessary RoutePoints should be excluded.
				if (calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint())||calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint())) {
					// Only calls to the master or standby route point get TRUE, which marks them
					// for auditing; others get FALSE below.
					evt = new PropertyChangeEvent(this, _eventNameStr, hTable, TRUE);
					
					//The primary server writes a failed call only if the backup server is not alive
					
					E911Zone z = phLoc.getZone();
					// Calls with no zone or in a test ERL zone never write history from here.
					if (z != null && !z.getIsTestERL()) {
						
						if (result.equals( FALSE )) {
							// For a failed call, the primary writes history only when its peer is
							// down; a backup server always writes.
							if( ServerGroupManager.instance().isPrimaryServer()){
								if(!ServerGroupManager.instance().isPeerAlive()){
									_tracer.warning("Call failed to reach PSAP for some reason, writing it into CallHistory node");
									// An empty route is passed because no route was used; the
									// write runs on its own thread so dispatch does not wait for
									// it.
									new Thread(new CallInfoWriter(callingAddress,"",key,indexUsed,callLocation)).start();					
								} else {
									_tracer.info("Backup is alive/configured.. failed information will be written by it");
								}
							}
							else {
								_tracer.warning("Call failed to reach PSAP in backup server");
								_tracer.warning("Writing this information into CallHistory");
								new Thread(new CallInfoWriter(callingAddress,"",key,indexUsed,callLocation)).start();					
							}
						}
					}
				} else {
						evt = new PropertyChangeEvent(this, _eventNameStr, hTable, FALSE);
				}			
		} else if (_privateData instanceof RouteUsedEvent) {
				_tracer.info("RSM:::PreParche: RouteUsedEvent to be dispatched");
				
				RouteUsedEvent usedEvent = (RouteUsedEvent)_privateData;
				CallControlCall call = (CallControlCall)((CiscoRouteSession)usedEvent.getRouteSession()).getCall();
				CiscoCallID gCID = ((CiscoCall)call).getCallID();
				int cID = gCID.intValue();
				String globalCID = Integer.toString(cID);
			
	
				// Combined into callRPStr, e.g. caller "2001" and route "5000" give "2001--5000".
				String rp = usedEvent.getRouteUsed().getName();
				callingAddress = call.getCallingAddress().getName();
				calledAddress = call.getCalledAddress().getName();
				callRPStr = callingAddress+"--"+rp;
				callingTerminal = (call.getCallingTerminal() != null) ? call.getCallingTerminal().getName(): null ;
				String key = callingAddress+globalCID;
				Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
				if (callDetails != null)
				{
					phLoc = callDetails.getPhoneLocation();
				}	
	
				// Taken from the first lookup, so CallInfoWriter gets this string even if the
				// second lookup below changes phLoc.
				callLocation = phLoc.getPhoneLocation();

	
				String provider = usedEvent.getRouteUsed().getProvider().getName();
				_tracer.info("Provider from calling RouteUsed :"+ provider );
				// This overwrites the first value; only the route session's provider goes into
				// _PROVIDER.
				provider = usedEvent.getRouteSession().getRouteAddress().getProvider().getName();					
				_tracer.info("Provider from calling RouteUsed getroute address:"+ provider );
							
				_tracer.info("Call Routed to : "+rp+" for  : "+callingAddress);
				
				_tracer.info("Calling Address :"+callingAddress );
				_tracer.info("Called Address :"+calledAddress );
				_tracer.info("Calling Terminal :"+callingTerminal );
				// Same key as before; the repeated lookup picks up a location stored after the
				// first one.
				key = callingAddress + globalCID;
				callDetails = Active911CallsManager.getInstance().getCallInfo(key);
				if (callDetails != null)
				{
					Active911CallDetails currentDetails = Active911CallsManager.getInstance().getCallInfo(key);
					if (currentDetails != null)
					{
						phLoc = currentDetails.getPhoneLocation();
					}
				}	
	
				Hashtable hTable = new Hashtable(5, 0.75f);
				hTable.put("_CALLERID", callingAddress );
				if (callingTerminal != null)
				{
					hTable.put("_DEVICENAME", callingTerminal);
				}
				hTable.put("_ROUTEPATTERN", rp);	
				hTable.put("_CALLRP",callRPStr);
				hTable.put("_KEY",key);
				hTable.put("_PROVIDER",provider);
				hTable.put("_CER_PHONE_LOCATION", phLoc );
	
				
				//For the purpose of auditing, unneccessary RoutePoints should be excluded.
				if (calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint())||calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint())) {
		
					// Unlike the end event, history is written here regardless of result, but only
					// for non-test zones.
					E911Zone z = phLoc.getZone();
					if (z != null && !z.getIsTestERL()) {
						_tracer.info("WriteCall info to LDAP");
						new Thread(new CallInfoWriter(callingAddress,rp,key,indexUsed,callLocation)).start();		
					} else {
						_tracer.info("VHM_911 Call. Don't write Call History");
					}
				
					evt = new PropertyChangeEvent(this, _eventNameStr, hTable, TRUE);
				} else {
					//For the purpose of auditing, unneccessary RoutePoints should be excluded.
					_tracer.info("Not writing callinfo into LDAP");
					evt = new PropertyChangeEvent(this, _eventNameStr, hTable, FALSE);
				}	
		
		
			} else {
				// init admits only the three handled types, so this is reached only if
				// _privateData was never set; evt then stays null.
				_tracer.error("Bad private data");
			}
			
			_tracer.info("Event to be dispatched : "+_eventNameStr);
		
			// Holding the shared lock keeps setNotify and notifyObservers from different
			// dispatchers from interleaving.
			synchronized (_notifyLock) {
				 	TelephonySubsystem.getInstance().setNotify();
				 	TelephonySubsystem.getInstance().notifyObservers(evt);
			}
			_tracer.debug("Call event dispatched :"+_eventNameStr);
		}
		catch (Exception ex )
		{
			// If the failure comes before notifying, no event is sent for this call.
			_tracer.error("Exception while dispatching call : "+ex.toString());
			ex.printStackTrace();
			// dispatching a call event is internal; the subsystem keeps working even if dispatching fails
		}
	}

	

	

	
}

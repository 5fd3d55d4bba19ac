/*
 * Turns one JTAPI route event into a PropertyChangeEvent and hands it to the TelephonySubsystem
 * observers. init must run first with an event name and one of three event kinds.
 * routeEventDispatch then branches on the kind: a plain RouteEvent carries no payload, a
 * RouteEndEvent builds a Hashtable holding the caller id, result, key and phone location, and a
 * CiscoRouteUsedEvent adds the route pattern, provider and ELIN. For calls to the master or
 * standby route point the event's new value is TRUE, and a CallInfoWriter thread may record call
 * history. A static lock keeps notification ordered across all instances.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.e911.CallInfoWriter;
import com.cisco.e911.server.e911.E911Utils;
import com.cisco.e911.server.inhouseNotification.EmailNotificationThread;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteEventDispatch;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRouteSession;
import com.cisco.jtapi.extensions.CiscoRouteUsedEvent;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;

/**
 * Used for dispatching Route Events in Skate way
 */

@SuppressWarnings("deprecation")
public class SkateRouteEventDispatch extends RouteEventDispatch{


	/**
	 * Stores the event name (first param) and the route event data (second param)
	 *
	 */
	@Override
	public void init(Object[] obs) throws E911TelephonySubsystemException{
		// Fewer than two elements throws before any field is set, so a failed init leaves earlier
		// state in place.
		if (obs.length < 2) throw new E911TelephonySubsystemException("Insufficient data to dispatch Route Event");
		// Only a String name plus one of the three route event types is accepted, so after a
		// successful init _privateData matches one of the dispatch branches.
		if (!(obs[0] instanceof String) ||
				((!(obs[1] instanceof RouteEvent))&&
						(!(obs[1] instanceof RouteEndEvent))&&(!(obs[1] instanceof CiscoRouteUsedEvent)))) throw new E911TelephonySubsystemException("Bad data passed to init() of SkateRouteEventDispatch");
				_eventNameStr = (String)obs[0];

				_privateData = obs[1];
				// Reset on every init, so a route-end dispatch hands -1 to CallInfoWriter; only
				// the route-used branch replaces it with the selected index.
				indexUsed = -1;
	}

	@Override
	public void routeEventDispatch(){
		// Any exception from a branch is caught at the end, which skips notifyObservers for that
		// event instead of passing the error to the caller.
		try{
			_tracer.info("Dispatching Route Events Skate way...");

			//Dispatch the call
			PropertyChangeEvent propChgEvt = null;
			String callingParty = null;
			String callingAddress = null;
			String calledAddress =null;
			String rp = null;
			String callingTerminal = null;
			String key = null;
			String callLocation=null;
			String callerDispalyName = null;
			// The empty default keeps phLoc non-null when no active call record exists, so
			// getPhoneLocation and getZone below need no null check.
			CERPhoneLocationDetails phLoc = new CERPhoneLocationDetails("", "");   
			if  (_privateData instanceof RouteEvent){
				_tracer.info("New 911CallEvent to be dispatched");
				// A new call event has null old and new values and no payload.
				propChgEvt = new PropertyChangeEvent(this,_eventNameStr,null,null);
			}

			//Check for the call routing status
			else if  (_privateData instanceof RouteEndEvent){
				_tracer.info("911CallEnded event to be dispatched");
				RouteEndEvent ree = (RouteEndEvent)_privateData;
				CiscoCall call = (CiscoCall) ( (CiscoRouteSession) ree.getRouteSession() ).getCall();

				// Only a session cause equal to 100 counts as success; any other cause puts FALSE
				// in _RESULT and can trigger the failure history write below.
				String success = (ree.getRouteSession().getCause() == 100) ?
						TRUE : FALSE;

						CiscoCallID gCID = call.getCallID() ;
						int cID = gCID.intValue();
						String globalCID = Integer.toString(cID);
						callingAddress = call.getCallingAddress().getName();
						callingTerminal = (call.getCallingTerminal() != null) ?
								call.getCallingTerminal().getName() : null;
								// Prefers the Unicode display name and falls back to the plain one
								// when it is null or empty.
								callerDispalyName = (call.getCurrentCallingPartyUnicodeDisplayName() != null && !call.getCurrentCallingPartyUnicodeDisplayName().isEmpty()) ?
										call.getCurrentCallingPartyUnicodeDisplayName():call.getCurrentCallingPartyDisplayName();
										calledAddress = call.getCurrentCalledAddress().getName();
										_tracer.debug("CurrentCalledAddress = "+calledAddress);
										// Calling address and call id are simply joined, e.g.
										// address "2001" and id 345 give "2001345"; the route-used
										// branch builds the same key, so both branches find the
										// same Active911CallDetails record.
										key = callingAddress  + globalCID;
										Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);

										if ( callDetails != null) {
											phLoc= callDetails.getPhoneLocation();   
										}
										callLocation=phLoc.getPhoneLocation();     
										_tracer.debug("RouteEndEvent for the call with key " + key);
										// Hashtable rejects null values, which is why _DEVICENAME
										// is added only when a calling terminal exists.
										Hashtable hTable = new Hashtable(5, 0.75f);
										hTable.put("_CALLERID",callingAddress);
										hTable.put("_RESULT",success);
										if (callingTerminal != null) {
											hTable.put("_DEVICENAME",callingTerminal);
										}
										hTable.put("_KEY",key);
										hTable.put("_CER_PHONE_LOCATION", phLoc );
										hTable.put("_ALERT_NAME", callerDispalyName); 
										// Only calls to the master or standby route point get new
										// value TRUE and can lead to a history write.
										if (calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint()) ||
												calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint())){
											propChgEvt = new PropertyChangeEvent(this,_eventNameStr,hTable,TRUE);

											E911Zone z = phLoc.getZone();
											// History is written only for a failed route in a
											// non-test zone; a null zone skips it.
											if(z != null && !z.getIsTestERL() && success.equals(FALSE)){
												// On the primary, the write happens if the peer is
												// down or this server is active; otherwise it is
												// left to the backup.
												if (ServerGroupManager.instance().isPrimaryServer()) {  

													if(!ServerGroupManager.instance().isPeerAlive()){
														_tracer.warning("Call failed to reach PSAP for some reason, writing it into CallHistory node");
														// The writer runs on its own thread with an empty
														// route pattern, so dispatch does not wait for the
														// write.
														new Thread (new CallInfoWriter(callingAddress, "", key, indexUsed, callLocation)).start();
													}
													else if(ServerGroupManager.instance().isActive()){
														_tracer.info("Call failed to reach PSAP, peer is alive but this is the active server. So writing it into CallHistory node");     
														new Thread (new CallInfoWriter(callingAddress, "", key, indexUsed, callLocation)).start();
													}
													else{
														_tracer.info("Backup is alive/configured.. failed information will be written by it");
													}
												} else{
													// A server that is not primary always writes the
													// failed call itself.
													_tracer.warning("Call failed to reach PSAP in backup server");
													_tracer.warning("Writing this information into CallHistory");
													new Thread (new CallInfoWriter(callingAddress, "", key, indexUsed, callLocation)).start();
												}
											}                    
										}
										else{
											// Calls to any other address still notify observers,
											// with new value FALSE and no history write.
											propChgEvt = new PropertyChangeEvent(this,_eventNameStr,hTable,FALSE);
										}
				}
				else if  (_privateData instanceof CiscoRouteUsedEvent)
				{
					_tracer.info("RSM:::CiscoRouteUsedEvent to be dispatched");
					CiscoRouteUsedEvent cre = (CiscoRouteUsedEvent) _privateData;
					CiscoCall call = (CiscoCall) ( (CiscoRouteSession) cre.getRouteSession() ).getCall();
					CiscoCallID gCID = call.getCallID() ;
					int cID = gCID.intValue();
					String globalCID = Integer.toString(cID);
					callerDispalyName = (call.getCurrentCallingPartyUnicodeDisplayName() != null && !call.getCurrentCallingPartyUnicodeDisplayName().isEmpty()) ?
							call.getCurrentCallingPartyUnicodeDisplayName():call.getCurrentCallingPartyDisplayName();
							// rp is the name of the route the call actually took; it feeds
							// _ROUTEPATTERN, _CALLRP and CallInfoWriter.
							rp = cre.getRouteUsed().getName();
							callingAddress = call.getCallingAddress().getName();
							calledAddress = call.getCurrentCalledAddress().getName();
							callingParty= callingAddress +"--"+rp;
							callingTerminal = (call.getCallingTerminal() != null) ?
									call.getCallingTerminal().getName() : null;
									key = callingAddress  + globalCID;
									Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
									if ( callDetails != null) {
										phLoc= callDetails.getPhoneLocation();   
									}
									callLocation=phLoc.getPhoneLocation();
									String [] routePatterns = new String[0];
									String[] elinNumbers = new String [0];
									String elinUsed = null;
									// The provider is first read from the used route, then
									// replaced by the provider of the session's route address;
									// only the second value goes into _PROVIDER.
									String provider = cre.getRouteUsed().getProvider().getName();
									// The selected position in the session's route list is kept in
									// the field, then used to pick the ELIN, to decide whether
									// earlier routes failed, and as the CallInfoWriter index.
									indexUsed = cre.getRouteSelectedIndex();
									_tracer.info("Provider from calling RouteUsed :"+provider);
									provider = cre.getRouteSession().getRouteAddress().getProvider().getName();
									_tracer.info("Provider from calling RouteUsed getroute address:"+provider);
									_tracer.info("Call Routed to : "+rp+" for  : "+callingAddress);
									_tracer.info("Calling Address :"+callingAddress);
									_tracer.info("Called Address :"+calledAddress);
									_tracer.info("Calling Terminal :"+callingTerminal);
									_tracer.info("RSM:::Index returned is :"+indexUsed);
									_tracer.info("Call Location :" +callLocation);
									_tracer.info("Calling Party Display name :"+   callerDispalyName);                                 
									if (callDetails != null)  {                                 
										routePatterns = callDetails.getRoutePatterns();
										// The ELIN list comes from the record's route patterns
										// with wildcard patterns removed, and the entry at
										// indexUsed is taken as the ELIN used.
										elinNumbers = E911Utils.getANIsFromRoutePatternStringArray(routePatterns);
										elinNumbers = E911Utils.removeWildCardPatternsFromStringArray(elinNumbers,E911Utils._WILD_CARD_PATTERNS);
										elinUsed = elinNumbers[indexUsed];
										_tracer.info("RSM:::ELIN used is :"+elinUsed);
									}
									// An index above zero means earlier routes were skipped: with
									// indexUsed 2 and three patterns, patterns 0 and 1 are listed
									// as failed and pattern 2 as used. Without a record,
									// routePatterns stays empty and this block is skipped.
									if (indexUsed>0 && indexUsed < routePatterns.length) {
										_tracer.info("RSM:: Routing failure.Sending e-mail Alert to Administrator and event log");
										if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_FAILURE")){
											_tracer.info("Sending mail : isCallRoutingFailureAlertEnabled(): true " );
											sendMailAlertForRouteFailure(callingAddress,routePatterns,indexUsed);
										}else {
											_tracer.info("Not Sending mail : isCallRoutingFailureAlertEnabled(): false " );
										}
										String message = "";
										// The event-viewer text is assembled from template pieces
										// around the caller and the pattern list.
										message += E911EventViewerContents.getInstance().getEvRouteFailure1()+callingAddress+E911EventViewerContents.getInstance().getEvRouteFailure2();
										for(int i=0; i<indexUsed; i++){
											message += routePatterns[i]+"\n";
										}
										message += E911EventViewerContents.getInstance().getEvRouteFailure3()+routePatterns[indexUsed]+"\n";            		
										message += E911EventViewerContents.getInstance().getEvRouteFailure4()+E911EventViewerContents.getInstance().getEvRouteFailure5();
										_tracer.logEvent(E911TracerLog._WARNING, message);

									}
									if ( callDetails != null) {                                     
										// The record is read again and its current location goes
										// into the payload; if it is gone by now, the earlier
										// phLoc stays.
										Active911CallDetails currentDetails = Active911CallsManager.getInstance().getCallInfo(key);
										if (currentDetails != null) {
											phLoc = currentDetails.getPhoneLocation();
										}

									}
									// _ELIN_USED is added only when a call record yielded an ELIN.
									Hashtable hTable = new Hashtable(8, 0.75f);
									hTable.put("_CALLERID",callingAddress);
									if (callingTerminal != null) {
										hTable.put("_DEVICENAME",callingTerminal);
									}
									hTable.put("_ROUTEPATTERN",rp);
									hTable.put("_CALLRP",callingParty);
									hTable.put("_KEY",key);
									hTable.put("_PROVIDER", provider);
									hTable.put("_CER_PHONE_LOCATION", phLoc);  
									hTable.put("_ALERT_NAME", callerDispalyName); 
									if(elinUsed != null){
										hTable.put("_ELIN_USED", elinUsed);
									}  
									// Calls to any other address notify with FALSE and skip the
									// history write.
									if (!calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint()) &&
											!calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint())){
										_tracer.info("Not writing callinfo into LDAP");
										propChgEvt = new PropertyChangeEvent(this,_eventNameStr,hTable,FALSE);
									} else {
										E911Zone z = phLoc.getZone();
										// Unlike the route-end branch, the history write here
										// ignores primary or backup role and depends only on a
										// non-test, non-null zone.
										if(z != null && !z.getIsTestERL()){
											_tracer.info("WriteCall info to LDAP");
											new Thread(new CallInfoWriter(callingAddress,rp,key, indexUsed, callLocation)).start();
										} else {
											_tracer.info("VHM_911 Call. Don't write Call History");
										}
										propChgEvt = new PropertyChangeEvent(this,_eventNameStr,hTable,TRUE);
									}
				}
				else{
					_tracer.error("Bad private data");
				}


				_tracer.info("Event to be dispatched : " + _eventNameStr);

				// The static lock keeps each setNotify and notifyObservers pair together across
				// every dispatcher instance.
				synchronized (_notifyLock){
					TelephonySubsystem.getInstance().setNotify();
					TelephonySubsystem.getInstance().notifyObservers(propChgEvt);    
				}
				_tracer.debug("Call event dispatched :" + _eventNameStr);
		}catch (Exception ex){
			_tracer.error("Exception while dispatching call : " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a plain-text mail naming this host and the extension and optionally appends the same
	 * event-viewer text listing the patterns up to indexUsed; it then sends the mail on a new
	 * thread. Only E911AdminException is caught here; other exceptions reach the catch in
	 * routeEventDispatch.
	 */
	private void sendMailAlertForRouteFailure(String extn, String[] routePatterns, int indexUsed){
		try{
			String toAddress[] = new String[1];
			// The mail has a single recipient, the configured administrator address.
			toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
			String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
			String fromAddress = E911MailContents.getInstance().getSourceMailID();
			String subject = E911MailContents.getInstance().getRouteFailSub();
			String thisServer = ServerGroupManager.instance().thisServer().getHostName();
			String message = "";
			message += E911MailContents.getInstance().getServer()+ thisServer+ "\n";
			message += E911MailContents.getInstance().getRouteFailInitialStr() + " :" +  extn + "  "+E911MailContents.getInstance().getRouteFailStr() +"\n";
			String msg = "Event viewer message:";

			// The event-viewer block is appended only when that content option is enabled for
			// routing-failure mails.
			if(E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_CALL_ROUTING_FAILURE")){
				String evMessage = "";
				evMessage += "\n"+E911EventViewerContents.getInstance().getEvRouteFailure1()+ extn + E911EventViewerContents.getInstance().getEvRouteFailure2();
				for(int i=0; i<indexUsed; i++){
					evMessage += routePatterns[i]+"\n";
				}
				evMessage += E911EventViewerContents.getInstance().getEvRouteFailure3()+routePatterns[indexUsed]+"\n";            		
				evMessage += E911EventViewerContents.getInstance().getEvRouteFailure4()+E911EventViewerContents.getInstance().getEvRouteFailure5();
				message += "\n" + msg +"\n" + evMessage;
			}
			EmailNotificationThread emnt=new EmailNotificationThread(smtpServerName, fromAddress,toAddress[0], subject, message);
			Thread t=new Thread(emnt);
			t.start();
		} catch (E911AdminException ex){
			ex.printStackTrace();
			_tracer.error("Failed to send the Routing failure Mail Alert "+ ex);
		}
	}



	//Private members go here
	private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();
	private String _eventNameStr;
	private Object _privateData;

	/**
	 * Static, so the lock is shared by all instances.
	 */
	private static Object _notifyLock = new Object();
	private static final String TRUE = "TRUE";
	private static final String FALSE = "FALSE";
	/**
	 * Holds the selected route index, -1 until a route-used event sets it.
	 */
	private int indexUsed;
}

/*
 * Turns a JTAPI route event for a 911 call into a PropertyChangeEvent and hands it to the
 * TelephonySubsystem observers. init() must run first: it stores the event name and the raw event,
 * and routeEventDispatch() then branches on the event's type. For route-end and route-used events
 * it builds a Hashtable of caller data, keyed by calling address plus global call ID, and enriches
 * it from Active911CallsManager. For calls to the master or standby route point it may also start
 * CallInfoWriter threads to record call history. Route-used events with a nonzero selected index
 * also log a routing-failure event and may email the administrator.
 */
package com.cisco.e911.server.telephony.parche;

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
import javax.telephony.callcontrol.CallControlCall;

/**
 * One instance carries one event from init() to routeEventDispatch(), and the route-used branch
 * sets indexUsed in that same instance.
 */
public class ParcheRouteEventDispatch extends RouteEventDispatch
{
    public ParcheRouteEventDispatch()
    {
    }

    /**
     * Expects obArray[0] to be the event name as a String and obArray[1] to be a RouteEvent,
     * RouteEndEvent or CiscoRouteUsedEvent; anything else, or fewer than two elements, throws
     * before any field changes.
     */
    public void init(Object obArray[]) throws E911TelephonySubsystemException
    {
        if(obArray.length < 2)
        {
            throw new E911TelephonySubsystemException("Insufficient data to dispatch Route Event");
        }
        if(!(obArray[0] instanceof String) || !(obArray[1] instanceof RouteEvent) && !(obArray[1] instanceof RouteEndEvent) && !(obArray[1] instanceof CiscoRouteUsedEvent))
        {
            throw new E911TelephonySubsystemException("Bad data passed to init() of ParcheRouteEventDispatch");
        } else
        {
            _eventNameStr = (String)obArray[0];
            _privateData = obArray[1];
            // Reset to -1 so a route-end event on a fresh instance hands CallInfoWriter -1 rather
            // than a stale route index.
            indexUsed = -1;
            return;
        }
    }

    /**
     * All failures are caught and logged inside this method, so a caller never sees an exception,
     * but on failure no observer is notified.
     */
    public void routeEventDispatch()
    {
        try
        {
            _tracer.info("Dispatching Route Events Parche way...");
            PropertyChangeEvent evt = null;
            String callingAddress = null;
            String calledAddress = null;
            String callRPStr = null;
            String callingTerminal = null;
            String callLocation = null;
            // Empty default location so getPhoneLocation() and getZone() below still have an
            // object to read when the call is not in Active911CallsManager.
            CERPhoneLocationDetails phLoc = new CERPhoneLocationDetails("", "");
            if(_privateData instanceof RouteEvent)
            {
                _tracer.info("New 911CallEvent to be dispatched");
                // A new route request carries no payload: both the old and new values of the event
                // are null.
                evt = new PropertyChangeEvent(this, _eventNameStr, null, null);
            } else
            if(_privateData instanceof RouteEndEvent)
            {
                _tracer.info("911CallEnded event to be dispatched");
                RouteEndEvent endEvent = (RouteEndEvent)_privateData;
                CallControlCall call = (CallControlCall)((CiscoRouteSession)endEvent.getRouteSession()).getCall();
                // Route-session cause 100 yields "TRUE", and any other cause yields "FALSE"; the
                // later history write only happens on "FALSE".
                String result = endEvent.getRouteSession().getCause() != 100 ? "FALSE" : "TRUE";
                CiscoCallID gCID = ((CiscoCall)call).getCallID();
                int cID = gCID.intValue();
                String globalCID = Integer.toString(cID);
                callingAddress = call.getCallingAddress().getName();
                callingTerminal = call.getCallingTerminal() == null ? null : call.getCallingTerminal().getName();
                calledAddress = call.getCalledAddress().getName();
                // Key is plain concatenation with no separator, for example calling address "2001"
                // and call ID 345 give "2001345"; it must match the key used when the call was
                // registered.
                String key = callingAddress + globalCID;
                Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
                if(callDetails != null)
                {
                    phLoc = callDetails.getPhoneLocation();
                }
                callLocation = phLoc.getPhoneLocation();
                _tracer.debug("RouteEndEvent for the call with key " + key);
                Hashtable hTable = new Hashtable(5, 0.75F);
                hTable.put("_CALLERID", callingAddress);
                hTable.put("_RESULT", result);
                if(callingTerminal != null)
                {
                    hTable.put("_DEVICENAME", callingTerminal);
                }
                hTable.put("_KEY", key);
                hTable.put("_CER_PHONE_LOCATION", phLoc);
                // The event's new value flags whether the call came through the configured master
                // or standby route point: "TRUE" if so, "FALSE" for any other called address.
                if(!calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint()) && !calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()))
                {
                    evt = new PropertyChangeEvent(this, _eventNameStr, hTable, "FALSE");
                } else
                {
                    evt = new PropertyChangeEvent(this, _eventNameStr, hTable, "TRUE");
                    E911Zone z = phLoc.getZone();
                    // History is written here only for a failed call in a known, non-test zone. A
                    // primary server writes it only when its peer is not alive, leaving the job to
                    // the backup otherwise, while a backup server always writes it. The empty
                    // route string records that no route was used.
                    if(z != null && !z.getIsTestERL() && result.equals("FALSE"))
                    {
                        if(ServerGroupManager.instance().isPrimaryServer())
                        {
                            if(!ServerGroupManager.instance().isPeerAlive())
                            {
                                _tracer.warning("Call failed to reach PSAP "+
                                    "for some reason, writing it into CallHistory node");
                                (new Thread(new CallInfoWriter(callingAddress, "", key, indexUsed, callLocation))).start();
                            } else
                            {
                                _tracer.info("Backup is alive/configured.. failed information will be written by it");
                            }
                        } else
                        {
                            _tracer.warning("Call failed to reach PSAP in backup server");
                            _tracer.warning("Writing this information into CallHistory");
                            (new Thread(new CallInfoWriter(callingAddress, "", key, indexUsed, callLocation))).start();
                        }
                    }
                }
            } else
            if(_privateData instanceof CiscoRouteUsedEvent)
            {
                _tracer.info("RSM:::CiscoRouteUsedEvent to be dispatched");
                CiscoRouteUsedEvent usedEvent = (CiscoRouteUsedEvent)_privateData;
                CallControlCall call = (CallControlCall)((CiscoRouteSession)usedEvent.getRouteSession()).getCall();
                CiscoCallID gCID = ((CiscoCall)call).getCallID();
                int cID = gCID.intValue();
                String globalCID = Integer.toString(cID);
                String rp = usedEvent.getRouteUsed().getName();
                callingAddress = call.getCallingAddress().getName();
                calledAddress = call.getCalledAddress().getName();
                callRPStr = callingAddress + "--" + rp;
                callingTerminal = call.getCallingTerminal() == null ? null : call.getCallingTerminal().getName();
                String key = callingAddress + globalCID;
                Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
                if(callDetails != null)
                {
                    phLoc = callDetails.getPhoneLocation();
                }
                callLocation = phLoc.getPhoneLocation();
                // Empty defaults keep pSt.length at 0 when the call details are missing, so the
                // failure branch below cannot run.
                String pSt[] = {
                };
                String gSt[] = {
                };
                String elinUsed = null;
                String provider = usedEvent.getRouteUsed().getProvider().getName();
                // Stored in the field so CallInfoWriter receives the route index that was actually
                // selected.
                indexUsed = usedEvent.getRouteSelectedIndex();
                _tracer.info("Provider from calling RouteUsed :" + provider);
                // Overwrites the provider taken from the used route; only the route session's
                // route-address provider goes into the table, and the first value is just logged.
                provider = usedEvent.getRouteSession().getRouteAddress().getProvider().getName();
                _tracer.info("Provider from calling RouteUsed getroute address:" + provider);
                _tracer.info("Call Routed to : " + rp + " for  : " + callingAddress);
                _tracer.info("Calling Address :" + callingAddress);
                _tracer.info("Called Address :" + calledAddress);
                _tracer.info("Calling Terminal :" + callingTerminal);
                _tracer.info("RSM:::Index returned is :" + indexUsed);
                key = callingAddress + globalCID;
                callDetails = Active911CallsManager.getInstance().getCallInfo(key);
                if(callDetails != null)
                {
                    pSt = callDetails.getRoutePatterns();
                    gSt = E911Utils.getANIsFromRoutePatternStringArray(pSt);
                    gSt = E911Utils.removeWildCardPatternsFromStringArray(gSt, E911Utils._WILD_CARD_PATTERNS);
                    // The ELIN is read at the same index in the ANI list derived from the route
                    // patterns after wildcard patterns are removed.
                    elinUsed = gSt[indexUsed];
                    _tracer.info("RSM:::ELIN used is :" + elinUsed);
                }
                // Index 0 means the first route pattern succeeded. A higher index within range
                // means earlier patterns were tried first, so it is reported as a routing failure.
                if(indexUsed > 0 && indexUsed < pSt.length)
                {
                	_tracer.info("RSM:: Routing failure.Sending e-mail Alert to Administrator and event log");
                	if ( E911MailSettingsParams.getInstance().isEnabled( "CALL_ROUTING_FAILURE" ) ) {
                		_tracer.info("Sending mail : isCallRoutingFailureAlertEnabled(): true ");
                		sendMailAlertForRouteFailure(callingAddress,pSt,indexUsed);
                	} else {
                		_tracer.info("Not Sending mail : isCallRoutingFailureAlertEnabled(): false ");
                	}
                	String message = "";
                	// With indexUsed 2, pSt[0] and pSt[1] are listed as the patterns tried, and
                	// pSt[2] follows EvRouteFailure3 as the one used.
                	message += E911EventViewerContents.getInstance().getEvRouteFailure1() + callingAddress + E911EventViewerContents.getInstance().getEvRouteFailure2();                        
                        for(int i=0;i<indexUsed;i++) {
                        	message += pSt[i] + "\n"; 
                        }
                        message += E911EventViewerContents.getInstance().getEvRouteFailure3() + pSt[indexUsed] + "\n";
                        message += E911EventViewerContents.getInstance().getEvRouteFailure4();
                        _tracer.logEvent(E911TracerLog._WARNING,message);
                }
                // Looks the call up again just before building the table, so the location sent to
                // observers is whatever is stored at that moment.
                if(callDetails != null)
                {
                    Active911CallDetails currentDetails = Active911CallsManager.getInstance().getCallInfo(key);
                    if(currentDetails != null)
                    {
                        phLoc = currentDetails.getPhoneLocation();
                    }
                }
                Hashtable hTable = new Hashtable(8, 0.75F);
                hTable.put("_CALLERID", callingAddress);
                if(callingTerminal != null)
                {
                    hTable.put("_DEVICENAME", callingTerminal);
                }
                hTable.put("_ROUTEPATTERN", rp);
                hTable.put("_CALLRP", callRPStr);
                hTable.put("_KEY", key);
                hTable.put("_PROVIDER", provider);
                hTable.put("_CER_PHONE_LOCATION", phLoc);
                if(elinUsed != null)
                {
                    hTable.put("_ELIN_USED", elinUsed);
                }
                // As in the route-end branch, the event's new value is "FALSE" for calls that did
                // not arrive on the master or standby route point, and history is only written for
                // calls that did.
                if(!calledAddress.equals(TelephonySubsystem.getInstance().getMasterRoutePoint()) && !calledAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()))
                {
                    _tracer.info("Not writing callinfo into LDAP");
                    evt = new PropertyChangeEvent(this, _eventNameStr, hTable, "FALSE");
                } else
                {
                    E911Zone z = phLoc.getZone();
                    // Test ERLs and calls with no zone are left out of call history; the write
                    // runs on its own thread so dispatching is not delayed.
                    if(z != null && !z.getIsTestERL())
                    {
                        _tracer.info("WriteCall info to LDAP");
                        (new Thread(new CallInfoWriter(callingAddress, rp, key, indexUsed, callLocation))).start();
                    } else
                    {
                        _tracer.info("VHM_911 Call. Don't write Call History");
                    }
                    evt = new PropertyChangeEvent(this, _eventNameStr, hTable, "TRUE");
                }
            } else
            {
                _tracer.error("Bad private data");
            }
            _tracer.info("Event to be dispatched : " + _eventNameStr);
            
            
            // The lock is static, so across all dispatcher instances each setNotify() stays paired
            // with its own notifyObservers() call.
            synchronized(_notifyLock)
            {
                TelephonySubsystem.getInstance().setNotify();
                TelephonySubsystem.getInstance().notifyObservers(evt);
            }
            _tracer.debug("Call event dispatched :" + _eventNameStr);
        }
        catch(Exception ex)
        {
            _tracer.error("Exception while dispatching call : " + ex.toString());
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends a single mail to the administrator address from the server-group settings, naming this
     * server and the extension. The event-viewer failure text is appended only when that option is
     * enabled. The send runs on a separate thread, and only E911AdminException from reading the
     * settings is caught here.
     */
    private void sendMailAlertForRouteFailure( String extn, String[] routePatterns, int indexUsed ) {
        try{
		String thisServer = ServerGroupManager.instance().thisServer().getHostName();
		String[] toAddress = new String[1];
		toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
		String smtpServerName  = E911MailContents.getInstance().getSMTPServerName();
        String fromAddress     = E911MailContents.getInstance().getSourceMailID();
        String subject         = E911MailContents.getInstance().getRouteFailSub();
        String message         = "";
        message +=  E911MailContents.getInstance().getServer() + thisServer + "\n";
        message += E911MailContents.getInstance().getRouteFailInitialStr() + " :" + extn + "  " + E911MailContents.getInstance().getRouteFailStr() + "\n";
        if ( E911MailSettingsParams.getInstance().includeEvContentEnabled( "EV_CALL_ROUTING_FAILURE" ) ) {
        	String evMessage = "";
        	evMessage += E911EventViewerContents.getInstance().getEvRouteFailure1() + extn + E911EventViewerContents.getInstance().getEvRouteFailure2();                        
            // Same layout as the logged event: patterns before routePatterns[indexUsed] are listed
            // as tried, then the pattern used.
            for(int i=0;i<indexUsed;i++) {
            	evMessage += routePatterns[i] + "\n"; 
            }
            evMessage += E911EventViewerContents.getInstance().getEvRouteFailure3() + routePatterns[indexUsed] + "\n";
            evMessage += E911EventViewerContents.getInstance().getEvRouteFailure4();
            message += evMessage;
        }
		EmailNotificationThread emnt = new EmailNotificationThread(smtpServerName,fromAddress,toAddress[0],subject,message);
		Thread t = new Thread(emnt);
		t.start();
        }
		catch(E911AdminException ex) {
			ex.printStackTrace();
			_tracer.error("Failed to send the Routing failure Mail Alert "+ex);
		}

    }

    /**
     * Taken from TelephonySubsystem in the instance initializer below, so it is set before init()
     * or any dispatch runs.
     */
    private E911TracerLog _tracer;
    /**
     * Property name given to every PropertyChangeEvent this instance emits.
     */
    private String _eventNameStr;
    /**
     * The raw JTAPI event stored by init(); its runtime type picks the branch in
     * routeEventDispatch().
     */
    private Object _privateData;
    private static Object _notifyLock = new Object();
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";
    /**
     * Route index chosen by the switch; -1 until a route-used event on this instance sets it.
     */
    private int indexUsed;


    {
        // Runs for every new instance before the constructor body.
        _tracer = TelephonySubsystem.getInstance().tracer();
    }
}

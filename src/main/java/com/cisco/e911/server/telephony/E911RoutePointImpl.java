/*
 * Receives JTAPI route-point callbacks for emergency routing and turns each into work for the rest
 * of the telephony subsystem. routeEvent reads the current called address. It starts a new thread
 * running the 911 handler when that address matches the master or standby route point, and the
 * PSAP callback handler otherwise. routeUsedEvent and routeEndEvent forward their events through
 * TelephonySubsystem.dispatchCallEvent. routeEndEvent also sorts the session's end cause, writes
 * an error event and, when the mail setting allows, emails the administrator through
 * sendMailAlertForEndRoute. Two static counters, each incremented under a lock on the class
 * object, count route events and route-end events across all instances.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.SubsystemEnumIf;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteCallbackEndedEvent;
import javax.telephony.callcenter.events.RouteEndEvent;
import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcenter.events.RouteUsedEvent;
import javax.telephony.callcontrol.CallControlCall;

/**
  * E911RoutePointImpl implements the Route Point representation.
  * This class derives from Route Point base class and
  * implements the Route point handler functionality as well. The
  * base class implements the route point and route session etc.
  * Incoming route events are handed to 911 or non-911 call handlers.
  */
public class E911RoutePointImpl extends E911RoutePoint implements SubsystemEnumIf, E911CallRouterIf
{

   /**
	 * Returns the class name used as the lookup key for the RoutePoint class
	 */		
		
    public static String getName()
	{
		// The key string is the fully qualified name of this class;
		// E911RoutePointManager.getRoutePointObject passes it to TelephonySubsystem.getClassOnKey
		// to find the class it instantiates.
		return _class.getName();
	}
		
	/**
	 * Runs when the session reports the call as routed; the event goes to subsystem listeners
	 * under the name 911CallRoutedToPSAP, and nothing else is done here.
	 */
	public void routeUsedEvent(RouteUsedEvent event)
	{
		_tracer.info(" Entering E911RoutePointImpl::routeUsedEvent ");
		TelephonySubsystem.getInstance()
                    .dispatchCallEvent(this, "911CallRoutedToPSAP", event);
		_tracer.info("Sending CALL_ROUTED event...");
 		_tracer.info(" Exiting E911RoutePointImpl::routeUsedEvent ");
	}

	/**
	 * Determine the called address via Cisco Extension and
	 * create a new thread to process the call.
	 * @param event
	 */
	public void routeEvent(RouteEvent event)
	{
		
	 	_tracer.info(" Entering E911RoutePointImpl::routeEvent ");			
		 try
         {
            _tracer.info("Thread priority from JTAPI : " +Thread.currentThread().getPriority());
            // The route session is cast to reach its call; a failed cast or any other exception
            // falls to the catch below, so no handler thread starts.
            CallControlCall call = (CallControlCall)((CiscoRouteSession) event.getRouteSession()).getCall();
            Thread chThread = null; 
            // The current called address picks the handler; it is compared with the master route
            // point field and with the standby route point held by TelephonySubsystem.
            String connAddress= ((CiscoCall) call).getCurrentCalledAddress().getName();
             _tracer.info("Orginal Called Address is : " + ((CiscoCall) call).getCurrentCalledAddress().getName() );
             _tracer.info("CER intercepted call at : " + connAddress);
            // If this is a 911 call invoke the following handler
			if( (connAddress.equals(_masterRoutePoint) ) || ( connAddress.equals(TelephonySubsystem.getInstance().getStandbyRoutePoint() ))  )
				{
					// Each 911 call gets its own thread, and the handler receives both the event
					// and this route point; the name given in the constructor is replaced by
					// setName right after.
					chThread = new Thread(new New911CallHandler(event, this),
					"New911CallHandler");
					chThread.setName("New 911 Call Handler");
			}
			// If this is a PSAP call, invoke the non-911 call handler
			else
			{
			
			// Any other called address, such as a callback arriving at a non-911 route point, gets
			// Non911CallHandler.
			chThread = new Thread(new Non911CallHandler(event, this),
					"Non911CallHandler");
			chThread.setName("PSAP Call Handler");		
			
		}	
		// start() returns at once, so routeEvent finishes without waiting for the call to be
		// handled, and the handler runs alongside later route events.
		chThread.start();
		_tracer.info("Sending NEW_911_CALL event...");
		// Locks the class object, the same lock routeEndEvent uses for _iCount, so increments from
		// several instances or threads are not lost.
		synchronized (_class)
		{
			_iReceive++;
		}
		_tracer.info("RouteEvent Number: " + _iReceive);

        }
	    catch(Exception ex)
	    {
			// Any failure before the increment is only printed; the event is then neither handled
			// nor counted.
			ex.printStackTrace();
	    }
         
	    _tracer.info(" Exiting E911RoutePointImpl::routeEvent ");	
	}
	
	public void reRouteEvent(ReRouteEvent event)
	{
		_tracer.info(" Entering E911RoutePointImpl::reRouteEvent ");			
		try
		{
		   // A re-route is not attempted: the session is ended with cause value 2, and any
		   // exception from endRoute is only printed.
		   event.getRouteSession().endRoute(2);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
		}
		_tracer.info(" Exiting E911RoutePointImpl::reRouteEvent ");			
	}

        /**
         * Counts routeEndEvent calls; because it is static, every route point instance adds to one
         * shared total.
         */
        private static int _iCount = 0;
	/**
	 * Counts routeEvent calls across all instances; getCallRouteNumber returns it.
	 */
	private static int _iReceive = 0;
	/**
	 * The class object serves both as the lock for the two counters and as the source of getName.
	 */
	private static final Class _class = E911RoutePointImpl.class;
	/**
	 * Handle Route End Event
	 */
	public void routeEndEvent(RouteEndEvent event)
	{
		// Counts the route end, builds text describing the caller and skips callers that are CTI
		// ports of the provider. It then logs, and may mail, according to the session cause, and
		// finally dispatches callRoutingEnded to listeners.
		_tracer.info(" Entering E911RoutePointImpl::routeEndEvent ");
		// callRouted events are delivered from multiple threads,
		// so the counter is incremented under a lock
        	synchronized(_class)
        	{
	            	_iCount++;
        	}

		_tracer.debug("Call Routed No: "+ _iCount);
		_tracer.debug("RouteEndEvent Number: "+ _iReceive);
		// These stay null if reading the calling terminal or address fails below; the log and mail
		// text then show "null".
		String routeEndTerminal = null;
		String routedAddress = null;
		String routedTo = null;
		// The call is fetched outside any try, so a failure here leaves the method before any
		// logging or dispatch.
		CallControlCall call = (CallControlCall)((CiscoRouteSession) event.getRouteSession()).getCall();
		String endInitialStr = " ";
				
		// The prefix follows the original called address. Only a match with the master or standby
		// route point gives the PSAP-failure text; any other address gives the callback text.
		if(call.getCalledAddress().getName().equals(_masterRoutePoint) ||
		   call.getCalledAddress().getName().equals(TelephonySubsystem.getInstance().getStandbyRoutePoint()) )
		{
			endInitialStr = "Call failed to reach PSAP for : ";
		}
		else
		{
			endInitialStr = "PSAP Callback failed for : ";
		}
		try
		{
			 // Caller details come from the calling terminal and address; for example, address
			 // 1001 on terminal T1 gives "Address = 1001 ; Terminal = T1".
			 routeEndTerminal = call.getCallingTerminal().getName();
			 routedAddress = call.getCallingAddress().getName();
			 routedTo = "Address = "+ routedAddress + " ; Terminal = "+ routeEndTerminal;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
				// The provider is looked up in the telephony cache by name; when the cache has no
				// entry, the CTI-port check is skipped and processing continues.
				String providerName = call.getCallingAddress().getProvider().getName();
                E911JTAPIProvider prov = E911TelephonyCache.getInstance().getEntry(providerName);
                // Check the configuration and if this is a CTI CD node, ignore the event.
                if ( (prov != null) && (prov.isCTIPort(routedAddress)) )
                {
                        _tracer.info("Call from registered CTI Port ignoring...");
                        _tracer.info("Not notifying any of the observers on RouteEndEvent for - " + routedAddress);
                        // Returns before the cause switch and before the dispatch, so no log
                        // entry, mail or listener notification is produced for CTI port callers.
                        return;
                }
		
		CiscoRouteSession sess = (CiscoRouteSession)event.getRouteSession();
		// Cause 2 and five negative cause codes may each mail the administrator when
		// CALL_ROUTING_ENDED_PROBLEMS is enabled, and always write an error event. Cause 100 is
		// only traced, 101 to 105 write an error event with a fixed label, and any other value is
		// just traced.
		switch(sess.getCause()) {
		// The label ERROR_RESOURCE_BUSY is what sendMailAlertForEndRoute matches to choose the
		// resource-busy text instead of the generic closing text.
		case 2:
		   if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                   { 
                       _tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
		       this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                              routedTo,"ERROR_RESOURCE_BUSY");
		   }
		   else
		   {
                       _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		   }			
                   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + 
                                 E911EventViewerContents.getInstance().getEvErrorResourceBusy());
		   
		    break;
		
		// Each negative case passes its own label to both the mail and the event text; none of
		// these labels is ERROR_RESOURCE_BUSY, so the mail ends with the generic uncheck text.
		case -1932787507:
		    if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                    {
			_tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
		    	this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                                routedTo,"CAUSE_CTIERR_FAC_CMC_REASON_FAC_INVALID");
                    }
		    else
		    {
                        _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		    }

                    _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " +
                                 E911EventViewerContents.getInstance().getEvReason() + 
                                 "CAUSE_CTIERR_FAC_CMC_REASON_FAC_INVALID" + 
                                 E911EventViewerContents.getInstance().getEvUncheck());
		    break;
		
		// Unlike the other negative cases, this event text uses getEvErrorFACCMC rather than the
		// reason, label and uncheck strings.
		case -1932787510:
		    if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                    {
			_tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
		    	this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                                routedTo,"CAUSE_CTIERR_FAC_CMC_REASON_FAC_NEEDED");
                    }
		    else
		    {
                        _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		    }
			
                   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + 
                                  E911EventViewerContents.getInstance().getEvErrorFACCMC());
		    break;
		
		case -1932787509:
		    if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                    {
			_tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
		    	this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                                routedTo,"CAUSE_CTIERR_FAC_CMC_REASON_CMC_NEEDED");
		    }
		    else
                    {
                       _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		    }
		  			

                    _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + 
                                  E911EventViewerContents.getInstance().getEvReason() +
                                  " CAUSE_CTIERR_FAC_CMC_REASON_CMC_NEEDED." + 
                                  E911EventViewerContents.getInstance().getEvUncheck());
			
		    break;

		case -1932787508:
		    if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                    {
			_tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
		    	this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                                routedTo,"CAUSE_CTIERR_FAC_CMC_REASON_FAC_CMC_NEEDED");
		    }
		    else
                    {
                       _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		    }

                    _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + 
                                  E911EventViewerContents.getInstance().getEvReason() +
                                  " CAUSE_CTIERR_FAC_CMC_REASON_FAC_CMC_NEEDED." + 
                                  E911EventViewerContents.getInstance().getEvUncheck());
			
		    break;

		case -1932787506:
		    if(E911MailSettingsParams.getInstance().isEnabled("CALL_ROUTING_ENDED_PROBLEMS"))
                    {
			_tracer.info("Sending mail : isCallRoutingEndedAlertEnabled(): true ");
			this.sendMailAlertForEndRoute(routedAddress,endInitialStr,
                                                routedTo,"CAUSE_CTIERR_FAC_CMC_REASON_CMC_INVALID");
		    }
		    else
                    {
                        _tracer.info("Not Sending mail : isCallRoutingEndedAlertEnabled(): false ");
		    }
		

                    _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " +
                                 E911EventViewerContents.getInstance().getEvReason() + 
                                 "CAUSE_CTIERR_FAC_CMC_REASON_CMC_INVALID" + 
                                 E911EventViewerContents.getInstance().getEvUncheck());
		   
			
		    break;
		    
		case 100:
		   _tracer.info("routeEndEvent: CAUSE_NO_ERROR");
		    break;
		
		// Causes 101 to 105 only write an error event; no mail is sent, whatever the mail settings
		// are.
		case 101:
		   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + E911EventViewerContents.getInstance().getEvReason()+ "CAUSE_ROUTING_TIMER_EXPIRED" );	
		    break;
		
		case 102:
		    _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + E911EventViewerContents.getInstance().getEvReason() + "CAUSE_PARAMETER_NOT_SUPPORTED" );	
		    break;
		
		case 103:
		   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + E911EventViewerContents.getInstance().getEvReason() + "CAUSE_INVALID_DESTINATION" );	
		    break;
		
		case 104:
		   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + E911EventViewerContents.getInstance().getEvReason() + "CAUSE_STATE_INCOMPATIBLE" );	
		    break;
		case 105:
		   _tracer.logEvent(E911TracerLog._ERROR, endInitialStr + routedTo + " " + E911EventViewerContents.getInstance().getEvReason() + "CAUSE_UNSPECIFIED_ERROR" ); 	
		    break;
		
		default:
		    // Unlisted causes are traced at info level, and the route end is still dispatched
		    // below.
		    _tracer.info("routeEndEvent: cause: " + event.getRouteSession().getCause());
		    break;
		}
		
		// Every path that passes the CTI-port check reaches this dispatch, whatever the cause.
		TelephonySubsystem.getInstance()
	           .dispatchCallEvent(this, "callRoutingEnded", event);		
		_tracer.info(" Exiting E911RoutePointImpl::routeEndEvent ");
	}
	
	public void routeCallbackEndedEvent(RouteCallbackEndedEvent event)
	{
		// Callback-ended events are only traced.
		_tracer.info("routeCallbackEndedEvent");
	}
	/**
	 * Sub-classes must implement this
	 */
	public void initRoutePoint(
			E911ProviderIf provider,
			String sNumber) throws E911TelephonySubsystemException
	{
		// This version only logs an error and throws nothing, so
		// E911RoutePointManager.initializeRoutePoint returns normally unless the class returned by
		// getClassOnKey overrides this method.
		_tracer.error("initRoutePoint()  called on E911RoutePointImpl. "
				+ "No implementation here. Should be implemented in sub-classes"); 
	}
   	
    /**
	 * Returns the calling party number.
	 */	
	public String getCallerID(Object privateData) throws E911CallRouterException
	{
		// privateData must be the RouteEvent given to the call handler; anything else, null
		// included, is rejected.
		if (!(privateData instanceof RouteEvent)) {
		    throw new E911CallRouterException("Bad private data");
		}
		RouteEvent event = (RouteEvent)privateData;

		RouteAddress address = event.getCurrentRouteAddress();
		// The event's current route address must equal this route point's _address; otherwise the
		// caller ID is refused, and both names appear in the message.
		if (!address.equals(_address)) {
		    throw new E911CallRouterException("Route address mismatch: " +
						      address.getName() + " and " +
						      _address.getName());
		}
		
		// The caller ID is the name of the event's calling address.
		return event.getCallingAddress().getName();
	}
    /**
	 * Returns the dialed 911 number.
	 */	
    public String getCalledID(Object privateData)
	    throws E911CallRouterException
	{
		// privateData is not read; the called ID is always the name of this route point's own
		// address.
		return _address.getName();
	}
	/**
	 * Returns the number of route events received so far.
	 * @return routeNumber
	 */	
	public int getCallRouteNumber()
	    {
		// The total covers routeEvent calls on all instances together, not only this one.
		return _iReceive;
	    }
	
	/**
	 * Sends a plain-text alert to one administrator address. extn is the caller address, msg the
	 * PSAP prefix, phone the Address/Terminal text and cause the label chosen in routeEndEvent.
	 */
	private void sendMailAlertForEndRoute(String extn, String msg, String phone, String cause) 
    {		
		try 
		{			
			
			String [] toAddress = new String[1];
			
			// The recipient array always has exactly one entry: the administrator mail ID from the
			// server-group parameters.
			toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
			String smtpServerName = E911MailContents.getInstance().getSMTPServerName();			
			String fromAddress = E911MailContents.getInstance().getSourceMailID();			
			String thisServer = ServerGroupManager.instance().thisServer().getHostName();
			String subject = E911MailContents.getInstance().getEndRouteSub();
			String message = "";
			// The body starts with a server line and an end-route line carrying the extension; for
			// example, extension 1001 gives "<initial string> :1001  <end-route string>".
			message = message + E911MailContents.getInstance().getServer() + thisServer + "\n";
			message = message + E911MailContents.getInstance().getEndRouteInitialStr() + " :" + extn
			+ "  " + E911MailContents.getInstance().getEndRouteStr() + "\n";
			String eventmsg = "Event viewer message:";
			// Append Event viewer error code and description if it is enabled.
			if(E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_CALL_ROUTING_ENDED_PROBLEMS"))
			{
			    // ERROR_RESOURCE_BUSY, compared ignoring case, ends with the resource-busy text;
			    // every other cause ends with the uncheck text.
			    if(cause.equalsIgnoreCase("ERROR_RESOURCE_BUSY"))
			    {
			        message = message + "\n" + eventmsg + "\n" +"\n" + msg + phone + E911EventViewerContents.getInstance().getEvReason() +
			                                                          cause+ 	E911EventViewerContents.getInstance().getEvErrorResourceBusy();
			    }
			    else
			    {
			        message = message + "\n" + eventmsg + "\n" +"\n" + msg + phone + E911EventViewerContents.getInstance().getEvReason() +
			                                                          cause+ 	E911EventViewerContents.getInstance().getEvUncheck();	
			    }
			}
			E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress,
					subject, message);
			mail.sendMessage();		
			
		} 
		catch (E911MailException me) 
		{
			// Mail and admin failures are printed and traced only; routeEndEvent goes on to log
			// the event and dispatch.
			me.printStackTrace();
			_tracer.error("Failed to send the End-Route Mail Alert " + me);
			
		}
		catch (E911AdminException ex) 
		{
			ex.printStackTrace();
			_tracer.error("Failed to send the End-Route Mail Alert " + ex);
		}
	}
			
	
}

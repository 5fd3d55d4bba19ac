/*
 * Registers a route point through the JTAPI provider and re-routes calls when a route session asks
 * for it. initRoutePoint stores the provider and number, registers through init, and then starts
 * the inherited watcher. On a cause-102 re-route, reRouteEvent finds the active call by calling
 * address plus global call id and rewrites its zone, patterns and re-route flag to the default
 * zone's. It strips the wild-card patterns and hands the list to the RouteCall class looked up in
 * the telephony subsystem. The administrator may be mailed and an event-viewer warning is logged;
 * any other cause, or an unknown call, ends the route session.
 */
package com.cisco.e911.server.telephony.parche;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.e911.E911SubsystemException;
import com.cisco.e911.server.e911.E911Utils;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.E911JTAPIProvider;
import com.cisco.e911.server.telephony.E911OutofServiceException;
import com.cisco.e911.server.telephony.E911ProviderIf;
import com.cisco.e911.server.telephony.E911RoutePointImpl;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteCall;
import com.cisco.e911.server.telephony.RoutePointRegisterIf;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import java.util.Vector;

import javax.telephony.MethodNotSupportedException;
import javax.telephony.Provider;
import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcontrol.CallControlCall;

public class ParcheE911RoutePointImpl extends E911RoutePointImpl implements RoutePointRegisterIf
{
			public ParcheE911RoutePointImpl()
			{
			}

	public void initRoutePoint(E911ProviderIf provider,
							   String sNumber) throws E911TelephonySubsystemException
	{
		// The cast assumes the caller passes an E911JTAPIProvider, and it sits outside the try, so
		// a wrong type escapes as a ClassCastException.
		_provider = (Provider) ((E911JTAPIProvider) provider).getImpl();
		_sNumber = sNumber;
		try
		{
		    _tracer.debug("Registering Route Points in Parche way ...");
			ParcheE911RoutePointImpl.this.init();
	    }
		catch (E911OutofServiceException io)
		{
			// An out-of-service failure is only logged, not rethrown, so the method still goes on
			// to start the watcher for this route point.
			_tracer.error(" Caught E911OutofServiceException - "+ io.getMessage());
			io.printStackTrace();
		}
		catch (E911TelephonySubsystemException es)
		{
		    _tracer.error("Failed to register RoutePoint :"+ _sNumber);
		    es.printStackTrace();
            // Other failures are rethrown as a new exception that carries only the message, so the
            // original stack trace is lost and the watcher below is never started.
            throw new E911TelephonySubsystemException(es.getMessage());
		}
        catch (Exception ex)
		{
            _tracer.error("Failed to register RoutePoint :"+ _sNumber);
            ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.getMessage());
		}
        // make this the last statement
		super.startRoutePointWatcher(ParcheE911RoutePointImpl.this);
	}



    /**
     * Unregisters through the parent first, then through _term. Any exception is logged and
     * swallowed; if the parent call throws, _term.unregister is skipped.
     */
    public void unRegister()
	{
	    try
	    {
	        super.unRegister();
	        _tracer.info("In Parche unregister route point");
	        _term.unregister();
	    }
	    catch(Exception e)
	    {
	        _tracer.info("Problems unregistering RP in parche way" + e.getMessage());
	        e.printStackTrace();
	    }
	}


	public void reRouteEvent(ReRouteEvent event)
   {
       try
	   {
	       com.cisco.e911.db.E911Zone defZone = null;
	       // Starts as an empty array, so if the default-zone lookup below fails, the call details
	       // are still updated and the re-route goes ahead with no patterns.
	       String[] _newRPs = new String[0];

	   		// cause 102: re-route over the default zone's route patterns
	   		if((event.getRouteSession().getCause()) == 102)
	   	{
	   		CallControlCall call = (CallControlCall)((CiscoRouteSession)event.getRouteSession()).getCall();
       			CiscoCallID gCID = ((CiscoCall) call).getCallID();
       			int cID = gCID.intValue();
       			String globalCID = Integer.toString(cID);
       			String callingAddress = call.getCallingAddress().getName();
      			_tracer.info("RSM:: Re-Routing call.Sending e-mail Alert to Administrator and event log");
      			// e-mail the administrator about the re-route
      			if(E911MailSettingsParams.getInstance().isEnabled("CALL_REROUTING"))
      			{
	  				_tracer.info("Sending mail : isCallReRoutingAlertEnabled(): true ");
	  				sendMailAlertForReRoute(callingAddress);
  				} else {
	  				_tracer.info("Not Sending mail : isCallReRoutingAlertEnabled(): false ");
  				}
      			// event viewer entry about the re-route
      			String reRouteSubStringOne = E911EventViewerContents.getInstance().getEvReRoute1();
      			String reRouteSubStringTwo = E911EventViewerContents.getInstance().getEvReRoute2();
      			_tracer.logEvent(E911TracerLog._WARNING, reRouteSubStringOne+callingAddress+reRouteSubStringTwo);
      			_tracer.info("Calling Address :"+callingAddress);
      			// The key is the two strings joined with no separator; for example, calling
      			// address "2001" and call id 345 give "2001345".
      			String key = callingAddress + globalCID;
				//Each route cycle is identified by both calling ext and global call id
       			Active911CallDetails callDetails = Active911CallsManager.getInstance().getCallInfo(key);
       			//have to re-route with proper new Route Patterns
       			if(callDetails != null)
       			{
	   				defZone = com.cisco.e911.db.E911ZoneManager.getDefaultZone();
		   			try
		   			{
		   				_newRPs = getDefaultZoneInfo(defZone);
		   			}
		   			catch(Exception ex)
		   			{
		   				_tracer.info("RSM:Could not get default Zone Info!");
		   				ex.printStackTrace();
	   				}
					boolean reroute = true;
		   			// The call details keep the combined RP-ANI array as returned by
		   			// getDefaultZoneInfo; only the local copy is converted and filtered below.
		   			callDetails.setE911Zone(defZone);
		   			callDetails.setRoutePatterns(_newRPs);
		   			callDetails.setReRoute(reroute);
		   			_newRPs = E911Utils.getRoutePatternsFromRoutePatternStringArray(_newRPs);

		   			// wild-card route patterns are removed from this array.
		   			_newRPs = E911Utils.removeWildCardPatternsFromStringArray(_newRPs, E911Utils._WILD_CARD_PATTERNS);
		   			_tracer.info("*          Route Patterns used for Re-Route         ");
	   				_tracer.info("*************************************************************");
					printArray(_newRPs);
		   			_tracer.info("*************************************************************");
			   		try
			   		{
			   			// reRouteCall handles its own failures by ending the route session, so
			   			// this catch only sees what escapes it.
			   			reRouteCall(_newRPs, event);
				   	}
			   		catch(Exception ex)
			   		{
			   			_tracer.error("Exception while re-routing call -- "+ex.getMessage());
			   			ex.printStackTrace();
		   			}
	   			} else {
	   				_tracer.info("Cant' find call info.Ending route session");
	   				// Without an active-call record there are no details to re-route with, so the
	   				// session is ended with the same code used by the other failure paths.
	   				event.getRouteSession().endRoute(2);
   				}
	   	} else {
				_tracer.info("RSM: Error during route.Sending endRoute");
				event.getRouteSession().endRoute(2);
			}

	   	}catch (MethodNotSupportedException me)
	   	{
	   		// A MethodNotSupportedException from any getRouteSession or endRoute call in this
	   		// handler is only logged; the session is not ended here.
	   		_tracer.error("Exception: "+me.getMessage() );
	   	}
}

	/**
	 * Registers through the inherited register(true); its exceptions pass up to initRoutePoint,
	 * which decides whether they are rethrown.
	 */
	public void init() throws E911TelephonySubsystemException, E911OutofServiceException
      {
	_tracer.info(" Entering ParcheE911RoutePointImpl::init()");
	register(true);
	_tracer.info(" Exiting ParcheE911RoutePointImpl::init()");
      }
	/**
	 * Finds the RouteCall implementation registered under RouteCall.getName(), creates it
	 * reflectively, and passes it the two-element array {routes, event}, the form
	 * ParcheRouteCall.init accepts for a re-route, before calling routeCall.
	 */
	private void reRouteCall(String[] rSelected, ReRouteEvent event)
	{
		try
		{
			String routeCall = RouteCall.getName();
			Class c = TelephonySubsystem.getInstance().getClassOnKey(routeCall);
			_tracer.info("Retrieving KEY = " + routeCall + " ;; CLASS = " + c.getName()) ;
			RouteCall rc = null;
			try
			{
				rc = (RouteCall) (c.newInstance());
			}catch (Exception e)
			{
				// If instantiation fails, rc stays null; the call to init then fails, the outer
				// catch takes it and ends the route session.
				_tracer.error("Exception while creating the newInstance of Route call -- "+e.getMessage());
				e.printStackTrace();
			}
			Object[] objArray = { rSelected, event};
			try
			{
				rc.init (objArray);
            }
			catch (E911TelephonySubsystemException e)
			{
				_tracer.error("init() of RouteCall failed with : " + e.getMessage());
				e.printStackTrace();
			}
			rc.routeCall();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				// Any failure in lookup, creation or routing ends the session; a failure of
				// endRoute itself is only logged.
				event.getRouteSession().endRoute(2);
			}
			catch (Exception ex)
			{
				_tracer.error("Failed to end route session -- " + ex.getMessage());
			}
		}
	}
	/**
    		Mails the administrator about a re-routed call.
    */
    private void sendMailAlertForReRoute(String extn)
    {
		try
		{
        	// There is a single recipient: the administrator address from the server-group
        	// parameters.
        	String toAddress[] = new String[1];
        	toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
       		String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
        	String fromAddress = E911MailContents.getInstance().getSourceMailID();
        	String thisServer = ServerGroupManager.instance().thisServer().getHostName();
        	String subject = E911MailContents.getInstance().getReRouteSub();
        	String message="";
		  	// The body is built line by line: first the server line with this host's name, then
		  	// the re-route line with the extension. The event-viewer text is appended only when
		  	// its own setting is enabled.
		  	message += E911MailContents.getInstance().getServer() +thisServer+"\n" ;
		  	message += E911MailContents.getInstance().getReRouteInitialStr() +" :"+extn +"  "+ E911MailContents.getInstance().getReRouteStr() +"\n" ;
		if(E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_CALL_REROUTING"))
		{
			String msg = "Event viewer message:";
			message +="\n"+msg+"\n"+"\n";
			message +=  E911EventViewerContents.getInstance().getEvReRoute1()+extn+E911EventViewerContents.getInstance().getEvReRoute2();
		}
	        	E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
			mail.sendMessage();
		}
		catch (E911MailException me)
		{
		    me.printStackTrace();
			// Mail and admin failures are logged and not rethrown, so a failed alert never stops
			// the re-route.
			_tracer.error("Failed to send the Re-Route Mail Alert " + me);
		}
		catch(E911AdminException ex)
		{
			_tracer.error("Exception : "+ex.getMessage());
		}
    }
	/**
	 * Logs each entry of the array on its own info line, in order.
	 */
	private void printArray(String[] each)
	{
		for(int y=0;y<each.length;y++)
		{
			_tracer.info(each[y]);
		}
	}

	/**
	 * Builds the default zone's re-route list from its route-pattern mappings, passed through
	 * getRoutePatternArrayToUse, followed by its security extensions. For example, two patterns
	 * and one security extension give a three-element array with the extension at index 2.
	 */
	private String[] getDefaultZoneInfo(com.cisco.e911.db.E911Zone defZone)
	throws E911SubsystemException
	{
		String[] defaultRPs = new String[0];
		int length = 0;
		String[] defaultSecIds = new String[0];
		int defSecLen = 0;
		String[] newRPs = new String[0];
		try
		{
			defaultRPs = defZone.getANIRoutePaternMappingList();
			length = defaultRPs.length;
				defaultRPs = Active911CallsManager.getInstance().getRoutePatternArrayToUse(defaultRPs, true);
		}
		catch(Exception e)
		{
			_tracer.warning("Failed to get Route Patterns for Default ERL. May be no RPs configured " + e.toString());
			e.printStackTrace();
		}
		_tracer.info("Getting security extns for default zone...");
		try
		{
			defaultSecIds = getSecurityExtensions(defZone);
		}
		catch(E911SubsystemException se)
		{
			// A failed security-extension lookup leaves defaultSecIds empty, so the result holds
			// only the route patterns.
			_tracer.error("Problems in retrieving the Security Extns for DEFAULT zone -> " + se.getMessage());
			se.printStackTrace();
		}
		defSecLen = defaultSecIds.length;
		newRPs = new String[length + defSecLen];
		System.arraycopy(defaultRPs, 0, newRPs, 0, length);
		_tracer.info("Copying default security IDs to new RPs...length = " + defSecLen);
		System.arraycopy(defaultSecIds, 0, newRPs, length, defSecLen);
		_tracer.info("RSM:Printing Default RP-ANI combination before stripping");
		printArray(newRPs);
		return newRPs;
	}
	/**
	 * Copies the Vector returned by E911Subsystem into a String array in the same order. Any
	 * failure, including a null Vector, is rethrown as E911SubsystemException with only the
	 * message.
	 */
	private String[] getSecurityExtensions(com.cisco.e911.db.E911Zone zone)
	throws E911SubsystemException

	{
		String[] secExtns = new String[0];
		Vector secIds;
		try
		{

			secIds = E911Subsystem.getInstance().getSecurityExtnsForZone(zone);
			secExtns = new String[secIds.size()];
			secIds.copyInto(secExtns);
			return secExtns;
		}catch(Exception e)
		{
			throw new E911SubsystemException(e.getMessage());
		}
	}
}

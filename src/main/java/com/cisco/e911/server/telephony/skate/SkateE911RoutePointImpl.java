/*
 * Registers an emergency route point with JTAPI and handles re-route events on it. initRoutePoint
 * keeps the provider and route point number, registers through init, and then starts the route
 * point watcher. When a re-route arrives with cause 102, the call's tracked details are switched
 * to the default zone, whose route patterns and security extensions getDefaultZoneInfo gathers.
 * The patterns are converted and filtered, and a RouteCall implementation looked up from the
 * telephony subsystem routes the call again, with an optional mail alert and an event log entry.
 * Any other cause ends the route session.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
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

public class SkateE911RoutePointImpl extends E911RoutePointImpl implements RoutePointRegisterIf
{

    public SkateE911RoutePointImpl()
    {
    }

    public void initRoutePoint( E911ProviderIf provider, String sNumber  )
        throws E911TelephonySubsystemException
    {
        // The provider must be an E911JTAPIProvider whose getImpl returns a JTAPI Provider; these
        // casts run before the try below, so a ClassCastException reaches the caller unwrapped.
        _provider = ( Provider ) (( E911JTAPIProvider ) provider).getImpl();
        _sNumber = sNumber;

        try
        {
            _tracer.debug( "Registering Route Points in Skate way ...");
            // The catches below decide whether the watcher at the end still starts.
            init();
        }
        catch (E911OutofServiceException ex)
        {
            // An out-of-service failure is only logged, so execution continues and the watcher is
            // started anyway.
            _tracer.error( " Caught E911OutofServiceException - " + ex.getMessage());
            ex.printStackTrace();
        }
        catch( E911TelephonySubsystemException ex )
        {
            _tracer.error("Failed to register RoutePoint :"+_sNumber);
            ex.printStackTrace();
            // Only the message is carried into the new exception, so the original stack trace
            // appears only in the printed output; leaving by exception also skips the watcher
            // start.
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
        catch( Exception ex )
        {
            _tracer.error("Failed to register RoutePoint :"+_sNumber);
            ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
        // Reached only after successful registration or an out-of-service failure.
        super.startRoutePointWatcher( this );
    }

    public void unRegister()
    {
        try
        {
            // The superclass unregister runs first; if it throws, the terminal unregister below is
            // skipped and the error is only logged.
            super.unRegister();
            _tracer.info("In Skate unregister route point");
            _term.unregister( );
        }
        catch (Exception ex)
        {
            _tracer.info("Problems unregistering RP in skate way" + ex.getMessage());
            ex.printStackTrace();
        }
     }

    /**
     * The session's cause selects the handling: 102 leads to a re-route to the default zone, and
     * any other cause ends the session.
     */
    public void reRouteEvent( ReRouteEvent event )
    {
       try{
        _tracer.info( "RSM: Reroute Event Got.Need to re-route using old select route if error is parm_not_supported") ;

        // Cause 102: re-route the call to the default zone
        if(event.getRouteSession().getCause()==102)
        {
            // Both start empty, so a failed default-zone lookup below still leaves an empty,
            // non-null pattern list.
            E911Zone defZone = null;
            String[] _newRPs = new String[0];

            // The route session is cast to CiscoRouteSession to get the call, and the call is cast
            // to CiscoCall for its global ID.
            CallControlCall call = ( CallControlCall ) (( CiscoRouteSession )event.getRouteSession()).getCall();
            CiscoCallID gCID = (( CiscoCall ) call ).getCallID();
            int cID = gCID.intValue();
            String globalCID = Integer.toString( cID );
            String callingAddress = call.getCallingAddress(  ).getName(  );

            _tracer.info( "RSM:: Re-Routing call.Sending e-mail Alert to Administrator and event log" );
            // Mail is sent only when the CALL_REROUTING alert is enabled; the event log entry
            // below is written in both cases.
            if ( E911MailSettingsParams.getInstance().isEnabled( "CALL_REROUTING" ) )
            {
                _tracer.info( "Sending mail : isCallReRoutingAlertEnabled(): true " );
                sendMailAlertForReRoute( callingAddress );
            }
            else
            {
                _tracer.info( "Not Sending mail : isCallReRoutingAlertEnabled(): false " );
            }

            _tracer.logEvent( E911TracerLog._WARNING,
                              E911EventViewerContents.getInstance().getEvReRoute1(   ) + 
                              callingAddress +
                              E911EventViewerContents.getInstance().getEvReRoute2(  ) );
            _tracer.info( "Calling Address :" + callingAddress );
            // Same key format the call-changed handler uses: caller name followed by the decimal
            // global call ID, for example 3001 and 12345 give 300112345.
            String key = callingAddress + globalCID;

            Active911CallDetails callDetails =
                Active911CallsManager.getInstance(  ).getCallInfo( key );

            if ( callDetails != null )
            {
                defZone = E911ZoneManager.getDefaultZone(  );

                try
                {
                    // If this throws, _newRPs stays the empty array, and the call details below
                    // are still switched to the default zone with no route patterns.
                    _newRPs = getDefaultZoneInfo( defZone );
                }
                catch ( Exception ex )
                {
                    _tracer.info( "RSM:Could not get default Zone Info!" );
                    ex.printStackTrace(  );
                }

                // Set the call properties to Default zone identified...
                // Need to reset the RPs to Default Zones ..and not the call details zone
                boolean reroute = true;
                // The details receive the list exactly as getDefaultZoneInfo returned it; the two
                // E911Utils calls below reassign _newRPs, so only the list used for routing is the
                // converted one.
                callDetails.setE911Zone( defZone );
                callDetails.setRoutePatterns( _newRPs );
                callDetails.setReRoute( reroute );

                _newRPs = E911Utils.getRoutePatternsFromRoutePatternStringArray(
                              _newRPs );
                _newRPs = E911Utils.removeWildCardPatternsFromStringArray( _newRPs,
                                                                     E911Utils._WILD_CARD_PATTERNS );

                _tracer.info( "*          Route Patterns used for Re-Route         " );
                _tracer.info(
                    "*************************************************************" );
                printArray( _newRPs );
                _tracer.info(
                    "*************************************************************" );
                try
                {
                    // A failure here is only logged; reRouteCall ends the route session itself for
                    // the failures it catches.
                    reRouteCall( _newRPs, event, callDetails );
                }
                catch ( Exception ex )
                {
                    _tracer.error( "Exception while re-routing call -- " +
                                   ex.getMessage(  ) );
                    ex.printStackTrace(  );
                }
            }
            else
            {
                _tracer.info( "Cant' find call info.Ending route session" );
                // Without tracked details there is no zone to re-route to, so the session is ended
                // with 2.
                event.getRouteSession(  ).endRoute( 2 );
            }

        }
        else
        {
            // For any cause other than 102 the session is always ended: each of the five listed
            // causes is passed back unchanged to endRoute, and any other cause ends with 2.
            int cause = 0;
            cause = ( (CiscoRouteSession)
                        event.getRouteSession() ).getCause(  );
            switch (cause)
            {
                case -1932787510:
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).
                    endRoute( -1932787510 );
                    break;
                case -1932787509:
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).
                    endRoute( -1932787509 );
                    break;
                case -1932787508:
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).
                    endRoute( -1932787508 );
                    break;
                case -1932787507:
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).
                    endRoute( -1932787507 );
                    break;
                case -1932787506:
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).
                    endRoute( -1932787506 );
                    break;
                default:
                    _tracer.info("RerouteEvent: cause: " + event.getRouteSession().getCause());
                    _tracer.info( "RSM: Error during route.Sending endRoute" );
                    event.getRouteSession(  ).endRoute( 2 );
            }

        }
       }catch(MethodNotSupportedException ex)
       {
           // Only MethodNotSupportedException is caught at this level; runtime exceptions from
           // steps that have no try of their own, such as the casts or the mail alert, leave the
           // method.
           _tracer.error("Exception: "+ex.getMessage());
       } 
    } // Reroute

    public void init()
        throws E911TelephonySubsystemException, E911OutofServiceException
    {
        _tracer.info( " Entering SkateE911RoutePointImpl::init()" );

        // Delegates to the inherited register with true; its exceptions pass straight through to
        // the handlers in initRoutePoint.
        register(true);

        _tracer.info( " Exiting SkateE911RoutePointImpl::init()" );
    }
    
     /**
      * The RouteCall implementation is looked up by its class name key and instantiated
      * reflectively. If instantiation fails, rc stays null and the outer catch receives the
      * NullPointerException and ends the route session. If init fails, routeCall is still invoked.
      */
     private void reRouteCall( String[] rSelected, ReRouteEvent event,
                        Active911CallDetails vCallDetails )
    {
        try
        {
            // The RouteCall class name is the lookup key, so the subsystem's mapping decides which
            // RouteCall class is instantiated.
            String routeCall = RouteCall.getName();
            Class c =
                TelephonySubsystem.getInstance().getClassOnKey( routeCall );
            // A null class from the lookup fails here with a NullPointerException, which the outer
            // catch turns into ending the route session.
            _tracer.info( "Retrieving KEY = " + routeCall + " ;; CLASS = " +
                         c.getName(  ) );

            RouteCall rc = null;
            try
            {
                rc = ( RouteCall )c.newInstance(  );
            }
            catch ( Exception ex )
            {
                _tracer.error( "Exception while creating the newInstance of Route call -- " +
                              ex.getMessage(  ) );
                ex.printStackTrace(  );
            }

            // The third element is left null, and init receives the array positionally.
            Object[] objArray = { rSelected, event, null, vCallDetails };

            try
            {
                rc.init( objArray );
            }
            catch ( E911TelephonySubsystemException ex )
            {
                _tracer.error( "init() of RouteCall failed with : " + 
                              ex.getMessage(  ) );
                ex.printStackTrace(  );
            }

            rc.routeCall(  );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace(  );
            try
            {
                // After any failure in lookup, creation or routing, the route session is ended
                // with 2; a failure of endRoute itself is only logged.
                event.getRouteSession(  ).endRoute( 2 );
            }
            catch ( Exception e )
            {
                _tracer.error( "Failed to end route session -- " + e.getMessage(  ) );
            }
        }
    }
    // Send Mail Alert
    //
    private void sendMailAlertForReRoute( String extn )
    {
        try
        {
            // The alert has exactly one recipient, the administrator address from the server-group
            // parameters.
            String[] toAddress = new String[1];
            toAddress[0] = E911ServerGroupParameters.instance(  ).getAdministratorEmailID(  );
            String smtpServerName = E911MailContents.getInstance(  ).getSMTPServerName(  );
            String fromAddress = E911MailContents.getInstance(  ).getSourceMailID(  );
            String thisServer = ServerGroupManager.instance(  ).thisServer(  )
                                                  .getHostName(  );
            String subject = E911MailContents.getInstance(  ).getReRouteSub(  );
            String message = "";
            // For extension 3001 the body is a server line with this host's name, then the initial
            // re-route text, " :3001", two spaces and the closing re-route text.
            message = message + E911MailContents.getInstance(  ).getServer(  ) +
                thisServer + "\n";
            message = message +
                E911MailContents.getInstance(  ).getReRouteInitialStr(  ) + " :" +
                extn + "  " +
                E911MailContents.getInstance(  ).getReRouteStr(  ) + "\n";

            String msg = "Event viewer message:";
            // The event viewer text, the same one reRouteEvent writes to the log, is appended only
            // when EV_CALL_REROUTING content is enabled.
            if ( E911MailSettingsParams.getInstance(  )
                                           .includeEvContentEnabled( "EV_CALL_REROUTING" ) )
            {
                message = message + "\n" + msg + "\n" + "\n" +
                    E911EventViewerContents.getInstance(  ).getEvReRoute1(  ) +
                    extn +
                    E911EventViewerContents.getInstance(  ).getEvReRoute2(  );
            }

            E911Mail mail =
                new E911Mail( smtpServerName, fromAddress, toAddress, subject,
                              message );
            mail.sendMessage(  );
        }
        catch ( E911MailException me )
        {
            // Mail and admin errors are logged and swallowed so a failed alert does not stop the
            // re-route; runtime exceptions are not caught here.
            me.printStackTrace(  );
            _tracer.error( "Failed to send the Re-Route Mail Alert " + me );
        }
        catch ( E911AdminException ex )
        {
            _tracer.error( "Exception: "+ex.getMessage() );
        }
    }

    private void printArray( String[] each )
    {
        // Logs each element on its own trace line; a null array throws a NullPointerException.
        for ( int y = 0; y < each.length; y++ )
        {
            _tracer.info( each[y] );
        }
    }
    /**
     * Returns Security Extension Patterns for the given zone Object.
     */
    private String[] getSecurityExtensions( E911Zone zone )
        throws E911SubsystemException
    {
        String[] secExtns = new String[0];

        try
        {
            // The Vector is copied into an array of exactly its size; an element that is not a
            // String raises an ArrayStoreException, which, like any other error, is rethrown as
            // E911SubsystemException carrying only the message.
            Vector secIds =
                E911Subsystem.getInstance(  ).getSecurityExtnsForZone( zone );
            secExtns = new String[secIds.size(  )];
            secIds.copyInto( secExtns );

            return secExtns;
        }
        catch ( Exception ex )
        {
            throw new E911SubsystemException( ex.getMessage(  ) );
        }
    }

    /**
     * This function gets the zone info for the default zone
     * @param defZone default zone object
     */
    private String[] getDefaultZoneInfo( E911Zone defZone )
        throws E911SubsystemException
    {
        // Each part starts as an empty array, so a failure in either lookup below contributes
        // nothing rather than null.
        String[] defaultRPs = new String[0];
        int length = 0;
        String[] defaultSecIds = new String[0];
        String[] newRPs = new String[0];

        try
        {
            // length is taken from the raw mapping list before getRoutePatternArrayToUse replaces
            // defaultRPs, and the first arraycopy copies that many entries from the replaced
            // array.
            defaultRPs = defZone.getANIRoutePaternMappingList(  );
            length = defaultRPs.length;
            defaultRPs = Active911CallsManager.getInstance(  )
                                             .getRoutePatternArrayToUse( 
                    defaultRPs, true );
        }
        catch ( Exception ex )
        {
            // If the mapping-list lookup throws, length stays 0 and the result holds only security
            // extensions; if only the conversion throws, defaultRPs is still the raw list of that
            // length.
            _tracer.warning( "Failed to get Route Patterns for Default ERL. May be no RPs configured " + 
                            ex.toString() );
            ex.printStackTrace(  );
        }

        _tracer.info( "Getting security extns for default zone..." );
        try
        {
            defaultSecIds = getSecurityExtensions( defZone );
        }
        catch ( E911SubsystemException ex )
        {
            _tracer.error( "Problems in retrieving the Security Extns for DEFAULT zone -> " +
                          ex.getMessage(  ) );
            ex.printStackTrace(  );
        }

        int defSecLen = defaultSecIds.length;
        // Route patterns come first and security extensions follow them; for example two patterns
        // and one extension give [rp0, rp1, sec0].
        newRPs = new String[length + defSecLen];
        System.arraycopy( defaultRPs, 0, newRPs, 0, length );
        _tracer.info( "Copying default security IDs to new RPs...length = " +
                     defSecLen );
        System.arraycopy( defaultSecIds, 0, newRPs, length, defSecLen );

        _tracer.info( "RSM:Printing Default RP-ANI combination before stripping" );
        printArray( newRPs );
        
        return newRPs;
    }
    
} // class

/*
 * Supplies call-manager-specific operations on JTAPI route events: reading the calling party's IP
 * address and selecting routes on the event's CiscoRouteSession. routeCall and routeNew911Call
 * both call the nine-argument selectRoute with 3 in the eighth position and nulls in most other
 * places. routeCall fixes the second argument to 2 and swallows errors, while routeNew911Call
 * passes the caller's search space and numbers and rethrows errors wrapped.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.server.telephony.CMSpecificClass;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.jtapi.extensions.CiscoRouteEvent;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import java.net.InetAddress;

import javax.telephony.callcenter.events.RouteEvent;

public class MusterCMSpecificClass extends CMSpecificClass
{
   
   public String getCallingPartyIPAddress( RouteEvent event )
   {
     _tracer.debug("inside getCallingPartyIPAddress of MusterCMSpecificClass");
     // The cast assumes the event is a CiscoRouteEvent; any other RouteEvent fails here with a
     // ClassCastException, which is not caught.
     CiscoRouteEvent cse = (CiscoRouteEvent) event;
     java.net.InetAddress tempAddr = cse.getCallingPartyIpAddr();
     // Returns null when the event carries no calling-party address, otherwise the textual form
     // from getHostAddress.
     return (tempAddr== null)? null : tempAddr.getHostAddress();
   }
   
   public void routeCall( String[] rSelected, RouteEvent _event ) {

      _tracer.debug("MUSTER SPECIFIC PSAP CALLBACK : Feature Priority set to EMERGENCY");

      // The position that routeNew911Call fills from ROUTEADDRESS_SEARCH_SPACE is fixed at 2 here,
      // and no cpNumbers are sent.
      try{

      ((CiscoRouteSession) _event.getRouteSession()).selectRoute(rSelected,
                                                                  2,
                                                                  null, null,
                                                                  null,null,null,
                                                                  3,
                                                                  (byte[][])null);
      _tracer.debug("Feature priority is set with Cisco call Emergency3");
      }catch(Exception e) {
        // Errors are only logged; unlike routeNew911Call, the caller is not told that selection
        // failed.
        _tracer.debug("ERROR ROUTING CALL" + e.getMessage());
        e.printStackTrace();
      }
   }
   
    /**
     * Unlike routeCall, this passes the caller's search space and cpNumbers through to
     * selectRoute. Errors are logged and passed on to the caller.
     */
    public void routeNew911Call( RouteEvent _event,
                                 String[] selectedRoutes,
                                 int ROUTEADDRESS_SEARCH_SPACE,
                                 String[] cpNumbers ) throws E911TelephonySubsystemException
    {
        _tracer.info( "Routing muster way ....");
        try
        {
            ( (CiscoRouteSession) _event.getRouteSession()).selectRoute( selectedRoutes,
                ROUTEADDRESS_SEARCH_SPACE,
                cpNumbers, null, null, null,
                null,
                3,
                (byte[][]) null );
        }
        catch( Exception e)
        {
            _tracer.debug("ERROR ROUTING CALL" + e.getMessage());
            e.printStackTrace();
            // Wrapping keeps the cause and gives callers one checked exception type for any
            // failure, including a ClassCastException from the session cast.
            throw new E911TelephonySubsystemException(e);
        }
    }	
}

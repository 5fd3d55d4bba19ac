/*
 * Carries one route or re-route request for a call and carries it out on the call's route session.
 * init unpacks an Object[] of 2, 3 or 4 entries and must run before routeCall. The entries are the
 * routes to offer, the route or re-route event, optional calling-party numbers and optional call
 * details. routeCall picks a JTAPI path from the telephony subsystem's version flags and the
 * server group's CPMN setting. Route requests can carry calling-party numbers and call XML, while
 * re-routes always select routes alone.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.telephony.CMSpecificClass;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteCall;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteEvent;

public class SkateRouteCall extends RouteCall {

/**
 * Initialize the SkateRouteCall object.
 *
 * @param obArray - information needed to initialize the SkateRouteCall object
 *
 * @throws E911TelephonySubsystemException if initialization failed.
 */
public void init(Object[] obArray) throws E911TelephonySubsystemException  {
    // Call details are cleared first, and only the four-entry form sets them again. If validation
    // below throws, the other fields keep their values from any earlier init.
    _callInfo = null;
    
    // Two entries hold the selected routes and a ReRouteEvent; re-routes carry no calling-party
    // numbers or call details.
    if (obArray.length == 2){
      if ( !(obArray[0] instanceof String[])||!(obArray[1] instanceof ReRouteEvent) ) {
            throw new E911TelephonySubsystemException
                ("re-route:Bad data passed to init() of SkateRouteCall.");
        } // end if
        _selectedRoutes = (String[])obArray[0];
        _event = (ReRouteEvent)obArray[1];
        _cpNumbers = null;
    } else if (obArray.length == 3){
          // Three entries hold the routes, a RouteEvent and the calling-party numbers. The numbers
          // must be a non-null String[], because instanceof rejects null.
          if ( !(obArray[0] instanceof String[])
               || !(obArray[1] instanceof RouteEvent)
               || !(obArray[2] instanceof String[]) ) {
            throw new E911TelephonySubsystemException
                ("Route:Bad data passed to init() of SkateRouteCall");
        } // end if
        _selectedRoutes = (String[])obArray[0];
        _event = (RouteEvent)obArray[1];
        _cpNumbers = (String[])obArray[2];
    } else if (obArray.length == 4){
        // Four entries hold the routes, an event, the calling-party numbers or null, and the call
        // details. A RouteEvent paired with a String[] is a route. Otherwise the entries must be a
        // ReRouteEvent with a null third entry, so a RouteEvent with null numbers is rejected.
        if ( !(obArray[0] instanceof String[])
              || !(obArray[3] instanceof Active911CallDetails) ) {
              throw new E911TelephonySubsystemException
                  ("re-route:Bad data passed to init() of SkateRouteCall.");
          } // end if

        // Route call
          if ( (obArray[1] instanceof RouteEvent)
                  && (obArray[2] instanceof String[]) ) { 
              _selectedRoutes = (String[])obArray[0];
              _event = (RouteEvent)obArray[1];
              _cpNumbers = (String[])obArray[2];
              _callInfo = (Active911CallDetails)obArray[3];
          } // end if
          // reroute without cpMNC
          else {
              if (!(obArray[1] instanceof ReRouteEvent) || (obArray[2] != null)) {
                  throw new E911TelephonySubsystemException
                      ("re-route:Bad data passed to init() of SkateRouteCall.");
              } // end if
              _selectedRoutes = (String[])obArray[0];
              _event = (ReRouteEvent)obArray[1];
              _cpNumbers = null;
              _callInfo = (Active911CallDetails)obArray[3];
          } // end if else


    } else { // bad length
           
            // Any other length, including zero, is rejected; a null array throws
            // NullPointerException at the first length check instead.
            throw new E911TelephonySubsystemException
                ("Invalid number of parameters passed to SkateRouteCall");
    
    }
    
    _tracer.info( "Printing the initialized Routes " );
    
            // Every accepted form guarantees that _selectedRoutes is a non-null String[] by this
            // point.
            for (int z = 0; z<_selectedRoutes.length; z++)
            {
                _tracer.info( _selectedRoutes[z]);
            }
    
}

/**
 * Route the call.
 */
public void routeCall() throws E911TelephonySubsystemException {
    // The version flags are read on every call. cm is fetched only when isMusterOrAbove is true;
    // the pre-Muster paths below call the route session directly instead.
    boolean isMusterOrAbove = TelephonySubsystem.getInstance().isMusterOrAbove();
    boolean isKirraOrAbove = TelephonySubsystem.getInstance().isKirraOrAbove();
    _tracer.debug("isKirraOrAbove == " + isKirraOrAbove);
    CMSpecificClass  cm = null;
    
      
    if(isMusterOrAbove)
    {
        cm =  TelephonySubsystem.getInstance().getCMSpecifiClassObject();
    }
    


    /*****
     * 
     * If CPMN is enabled then Route with CPMN
     * else 
     *      Reroute without CPMN.
     *
     *****/

    try {  
        boolean cpmn = false;
       // check for null and empty string
        if(_cpNumbers != null){
            // Empty calling-party numbers become null in place. Because init stored the caller's
            // array reference, the caller's array changes too.
            for(int s=0; s < _cpNumbers.length; s++) {
              if("".equals(_cpNumbers[s]))
                  _cpNumbers[s] = null;
            }

            printArray(_cpNumbers);
        }
        
        // The CPMN setting is read from the server group parameters on every call, so a change
        // takes effect on the next routeCall. It is consulted only for RouteEvent requests.
        cpmn = E911ServerGroupParameters.instance().getCpmnEnable();
        _tracer.info("RSM::got cpmn flag  " + cpmn);
        if(_event instanceof RouteEvent) {

             // CPMN is disabled Route without CPMN
            if ( !cpmn ) {
                _tracer.info("RSM::CPMN disabled Routing without CPMN");
                // With CPMN off, the calling-party numbers are passed as an explicit null even if
                // init supplied some.
                if(isKirraOrAbove)
                {
                    // On Kirra or above the call details' XML is passed as well, so _callInfo must
                    // come from the four-entry init form. A null _callInfo throws here, and the
                    // catch wraps the exception.
                    cm.routeNew911Call((RouteEvent) _event, _selectedRoutes, 2, (String[])null, _callInfo.getJTAPIByteFormatXMLs());
                }
                else if (isMusterOrAbove)
                {
                    cm.routeNew911Call((RouteEvent) _event,  _selectedRoutes, 2, (String[])null);
                }
                else
                    ((CiscoRouteSession) ((RouteEvent) _event).getRouteSession()).selectRoute( _selectedRoutes, 2);
            } 
            else{
                _tracer.info("Routing Skate way...");
                // Kirra is tested before Muster, so a subsystem reporting both uses the form with
                // call XML. Before Muster, selectRoute is called on the Cisco route session
                // together with the numbers.
                if(isKirraOrAbove)
                {
                    cm.routeNew911Call((RouteEvent) _event, _selectedRoutes, 2, _cpNumbers, _callInfo.getJTAPIByteFormatXMLs());
                }
                else if (isMusterOrAbove)
                {
                    cm.routeNew911Call((RouteEvent) _event,  _selectedRoutes, 2, _cpNumbers);
                }
                else
                    ((CiscoRouteSession) ((RouteEvent) _event).getRouteSession()).selectRoute(_selectedRoutes, 2, _cpNumbers);
            } 
        } 
        else{
            // Re-routes ignore CPMN, the version flags and _callInfo, and always select routes
            // through the Cisco route session.
            _tracer.info("RSM::re-route:: Routing without CPMN");
            ((CiscoRouteSession) ((ReRouteEvent) _event).getRouteSession()).selectRoute(_selectedRoutes, 2);
        }
    } catch (Exception ex) {
        // Failures are logged and passed on to the caller.
        _tracer.error("Routing failed due to - " + ex.getMessage());
        // Any failure is logged and rethrown wrapped, including a ClassCastException when the
        // route session is not a CiscoRouteSession.
        ex.printStackTrace();
        throw new E911TelephonySubsystemException(ex);
    }
}

/**
 * Logs each entry on its own line; the only caller passes a non-null array.
 */
private void printArray(String[] each)
{
    for (int y=0; y< each.length; y++)
    {
        _tracer.info( each[y]);  
    }
    
}

/**
 * The tracer is taken from the TelephonySubsystem singleton when the object is constructed.
 */
private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();
/**
 * Holds either a RouteEvent or a ReRouteEvent; routeCall tests it with instanceof RouteEvent and
 * otherwise casts it to ReRouteEvent.
 */
private Object             _event;
/**
 * Starts as an empty array and is replaced by each successful init.
 */
private String[]         _selectedRoutes = new String[0];
/**
 * Null for re-routes. For the three- and four-entry route forms it is the caller's array, which
 * routeCall edits in place.
 */
private String[]        _cpNumbers;
private Active911CallDetails _callInfo;

}

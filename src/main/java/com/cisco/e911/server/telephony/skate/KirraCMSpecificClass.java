/*
 * Adds two operations to the inherited call-manager behaviour: a five-argument routeNew911Call
 * that logs and delegates to the four-argument routing overload, and a twelve-argument
 * setSecurityPropertyForInstance that rewrites a JTAPI instance's security settings. The security
 * method first deletes the stored entry for the user, instance, CAPF server and certificate path.
 * It then sets the entry again, choosing between the plain set call and one that passes an extra
 * true flag according to fipsStatus.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;

import javax.telephony.callcenter.events.RouteEvent;

public class KirraCMSpecificClass extends UnisonCMSpecificClass
{
    
    /**
     * vFormatXMLs is accepted but not passed on, because routing uses the four-argument overload.
     * Any exception is logged and passed on to the caller.
     */
    public void routeNew911Call(RouteEvent _event, 
                                String[] selectedRoutes,
                                int ROUTEADDRESS_SEARCH_SPACE,
                                String[] cpNumbers, byte[][] vFormatXMLs) throws E911TelephonySubsystemException
    {
        _tracer.info( "Routing Kirra way ....");
        try
        {
            // This class does not define the four-argument overload, so the inherited one decides
            // how the route is actually selected.
            routeNew911Call(_event,selectedRoutes,
                            ROUTEADDRESS_SEARCH_SPACE, cpNumbers);
        }
        catch( Exception e)
        {
            _tracer.debug("ERROR ROUTING CALL" + e.getMessage());
            e.printStackTrace();
            // Rethrowing the caught Exception compiles against the declared
            // E911TelephonySubsystemException because the try block can only throw that checked
            // type; runtime exceptions also leave here unchanged.
            throw e;
        }
    }
    
    public void setSecurityPropertyForInstance( CiscoJtapiProperties jProps,
                                                String userName,
                                                String instanceID_Str,
                                                String authString,
                                                String tftpServer,
                                                String tftpPortStr,
                                                String capfServer,
                                                String capfPortStr,
                                                String certPath,
                                                boolean flag,
                                                String pwd,
                                                boolean fipsStatus )
    {
        try
        {
            // The delete always runs before either set call; if it throws, neither set runs and
            // control goes straight to the catch.
            jProps.deleteSecurityPropertyForInstance( userName,
                                                      instanceID_Str,
                                                      capfServer, certPath);
            
            // fipsStatus only chooses the overload: both branches pass the same ten values, and
            // the FIPS branch adds a trailing true.
            if ( fipsStatus )
            {
                _tracer.info("In Kirra class and in FIPS mode");
                jProps.setSecurityPropertyForInstance( userName,
                                                       instanceID_Str,
                                                       authString,
                                                       tftpServer, tftpPortStr,
                                                       capfServer, capfPortStr,
                                                       certPath,
                                                       flag,
                                                       pwd,
                                                       true);
            }
            else
            {
                _tracer.info("In Kirra class and in Not in FIPS mode");                
                jProps.setSecurityPropertyForInstance( userName,
                                                       instanceID_Str,
                                                       authString,
                                                       tftpServer, tftpPortStr,
                                                       capfServer, capfPortStr,
                                                       certPath,
                                                       flag,
                                                       pwd);
            }
        }
        catch ( Exception e )
        {
            // Failures are logged with their stack trace and not rethrown, so the caller returns
            // normally whether or not the properties were updated.
            _tracer.error( _tracer.getStackTrace( e ) );
        } // try ,catch
    } // setSecurityPropertyForInstance
    
} // class

/*
 * Inherits Muster's route selection and IP-address lookup and adds an eleven-argument
 * setSecurityPropertyForInstance. That method deletes the stored JTAPI security entry for the
 * user, instance, CAPF server and certificate path, then sets it again with the given values.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.jtapi.extensions.CiscoJtapiProperties;

public class RallyCMSpecificClass extends MusterCMSpecificClass
{
    
    public void setSecurityPropertyForInstance( CiscoJtapiProperties jProps,
                                                String userName,
                                                String instanceID_Str,
                                                String authString,
                                                String backuptftpServer,
                                                String tftpPortStr,
                                                String capfServer,
                                                String capfPortStr,
                                                String certPath,
                                                boolean flag, String pwd )
    {
        try
        {
            // The delete runs before the set; if it throws, the set is skipped and control goes to
            // the catch.
            jProps.deleteSecurityPropertyForInstance( userName,
                                                      instanceID_Str,
                                                      capfServer, certPath);
            // backuptftpServer is passed in the same position the other overloads use for the TFTP
            // server; unlike the Kirra version, no FIPS flag is sent.
            jProps.setSecurityPropertyForInstance( userName,
                                                   instanceID_Str,
                                                   authString,
                                                   backuptftpServer, tftpPortStr,
                                                   capfServer, capfPortStr,
                                                   certPath,
                                                   flag,
                                                   pwd );
        }
        catch ( Exception e )
        {
            // Failures are logged and swallowed, so callers cannot tell whether the security
            // properties were stored.
            _tracer.error( _tracer.getStackTrace( e ) );
        } // try ,catch
    } // setSecurityPropertyForInstance
    
} // class

package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoJtapiProperties;

import javax.telephony.Address;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.callcenter.events.RouteEvent;

/**
 * Class to Handle Cisco Call Manager Specific Code
 *
 */
public class CMSpecificClass
{

    // CM Versions as applicable to E911.
    public static double _GREATER_THAN_EQUAL_TO_KIRRA = 9.0;
    public static double _GREATER_THAN_EQUAL_TO_UNISON = 7.0;
    public static double _GREATER_THAN_EQUAL_TO_RALLY = 6.1;
    public static double _GREATER_THAN_EQUAL_TO_MUSTER = 6.0;
    public static double _GREATER_THAN_EQUAL_TO_DOLBY = 5.1;
    public static double _GREATER_THAN_EQUAL_TO_SEADRAGON = 5.0;

    /**
     * This base class only logs and returns null, so callers must treat null as no calling-party
     * address.
     */
    public String getCallingPartyIPAddress(RouteEvent event)
    {
        _tracer.info("getCallingPartyIPAddress() in CMSpecificClass - NO IMPLEMENTATION HERE");
        return null;
    }

    /**
     * Base implementation only logs; no route is selected and the event is left as received.
     */
    public void routeCall(String [] rSelected, RouteEvent _event)
    {
        _tracer.info("routeCall() in CMSpecificClass - NO IMPLEMENTATION HERE");
    }

    public void routeNew911Call(RouteEvent _event, String [] rSelected,
                                int ROUTEADDRESS_SEARCH_SPACE, String[] cpNumbers) throws E911TelephonySubsystemException {
        _tracer.info("routeNew911Call in CMSpecificClass - NO IMPLEMENTATION HERE");
    }

    /**
     * Same as the overload above, with per-route vFormatXMLs added; this base version also only
     * logs.
     */
    public void routeNew911Call(RouteEvent _event, String [] rSelected,
			int ROUTEADDRESS_SEARCH_SPACE, String[] cpNumbers,byte [][] vFormatXMLs) throws E911TelephonySubsystemException {
    	_tracer.info("routeNew911Call in CMSpecificClass - NO IMPLEMENTATION HERE");
    }

    /**
     * Returns the fully qualified class name, the form this package uses as a class lookup key.
     */
    public static String getName()
    {
        return _class.getName();
    }

    /**
     * Connects the given call. This base implementation returns the call unchanged.
     * @param call The CiscoCall object that has the call to be connected
     * @param origterm The origTerminal of the call to be connected
     * @param origaddr The origAddress of the call to be connected
     * @param dialedDigits The dialedDigits to be placed in the call to be connected
     * @return the connected call
     */
	public CiscoCall connectCall(CiscoCall call, Terminal origterm, Address origaddr, String dialedDigits) 
	throws ResourceUnavailableException, PrivilegeViolationException, InvalidPartyException,
	       InvalidArgumentException, InvalidStateException, MethodNotSupportedException
	{
		// No connection is placed here; the caller gets back the same call object it passed in.
		return call;
	}

	/**
	 * Base version ignores every argument and leaves jProps unchanged.
	 */
	public void setSecurityPropertyForInstance(CiscoJtapiProperties jProps, String userName, String instanceID_Str,
            							String authString, String backuptftpServer, String tftpPortStr,
			                            String capfServer, String capfPortStr, String certPath, boolean flag,
										String password)
	{
	   // Stub
	}

	/**
	 * Same as above with fipsStatus added; jProps is left unchanged.
	 */
	public void setSecurityPropertyForInstance(CiscoJtapiProperties jProps, String userName, String instanceID_Str,
  							                   String authString, String backuptftpServer, String tftpPortStr,
	                                           String capfServer, String capfPortStr, String certPath, boolean flag,
	                                           String password, boolean fipsStatus)
	{
	// Stub
	}
	
    /**
     * Runs for every new instance, so TelephonySubsystem must already be usable when any instance
     * is created.
     */
    public E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();

    private final static Class _class = CMSpecificClass.class;


}

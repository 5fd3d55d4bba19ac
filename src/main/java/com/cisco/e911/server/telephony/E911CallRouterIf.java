/*
 * Contract for a call router: derive called and caller IDs from an untyped object, and report a
 * route number.
 */
package com.cisco.e911.server.telephony;

public interface E911CallRouterIf
{
    /**
     * Intereface for the call router.
     */
    public String getCalledID(Object o) throws E911CallRouterException;
    public String getCallerID(Object o) throws E911CallRouterException;
    public int 	  getCallRouteNumber();  	
}

package com.cisco.e911.server.telephony;

import com.cisco.jtapi.extensions.CiscoMediaTerminal;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcontrol.CallControlCall;

/**
 * E911CallParams.java
 */
public class E911CallParams
{
    /**
     * Primary constructor for call params.
     * Takes the parent router FEATURE and the current route event
     * @param callRouter
     * @param routeEvent
     * @param providerName
     */
    public E911CallParams( E911CallRouterIf callRouter,
    		RouteEvent routeEvent,String providerName)
    {
        // In the routing form, the port and terminal stay null.
        _rF = callRouter;
        _rE = routeEvent;          
        _providerName = providerName;
    }
    
    /**
     * Secondary constructor for call params
     * @param port
     * @param ciscoMediaTerminal
     * @param providerName
     */
    public E911CallParams( E911TapiPort port, CiscoMediaTerminal ciscoMediaTerminal,String providerName)
    {
        // In the port form, the call router and route event stay null, so getDeviceName cannot be
        // used on these instances.
        _port = port;
        _terminal = ciscoMediaTerminal;
        _providerName = providerName;
    }
    
    /**
     * @return the call router
     */
    public E911CallRouterIf getCallRouter()
    {
        return _rF;
    }
    
    /**
     * @return the route event
     */
    public RouteEvent getRouteEvent()
    {
        return _rE;
    }
    
    /**
     * @return CiscoMediaTerminal
     */
    public CiscoMediaTerminal getCiscoMediaTerminal()
    {
    	return _terminal;
    }
    
  /**
     * @return E911TapiPort
     */
    public E911TapiPort getTapiPort()
    {
    	return _port;
    }

    public String getProviderName()
    {
    	return _providerName;
    }
    /**
     * @return name of the calling terminal, or null if there is none
     */
    public String getDeviceName() {
    	
    	// Requires the route-event constructor, a CiscoRouteSession and a CallControlCall;
    	// otherwise this throws.
    	if (((CallControlCall)((CiscoRouteSession) _rE.getRouteSession()).getCall()).getCallingTerminal() != null)
			return ((CallControlCall)((CiscoRouteSession) _rE.getRouteSession()).getCall()).getCallingTerminal().getName();
		else
			return null;
	}

	/**
     * the call router that this parameter set is based on
     */
    private E911CallRouterIf _rF      = null;
    
    /**
     * the current route event that triggered the routing in the router
     */
    private RouteEvent _rE       = null;
    
    /**
     * the cisco media terminal that was routed out on
     */
    private CiscoMediaTerminal _terminal = null;
    
    /**
     * the E911TapiPort of this call
     */
    private E911TapiPort _port = null;
    
    /**
     * the provider that routed out on
     */
    private String _providerName = null;
    
   
}

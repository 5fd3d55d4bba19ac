package com.cisco.e911.server.telephony.preparche;

import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteCall;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.events.RouteEvent;

public class PreParcheRouteCall extends RouteCall {
	
	private E911TracerLog			_tracer 			= TelephonySubsystem.getInstance().tracer();
	//	 input to be passed by the caller
	private RouteEvent				_event 				= null;
	private String[]				_selectedRoutes		= new String [0];
	
	/**
	 * Expects obArray[0] as the selected routes and obArray[1] as the RouteEvent; extra elements
	 * are ignored. A null array throws NullPointerException, while a short or mistyped one throws
	 * E911TelephonySubsystemException.
	 */
	public void init(Object[] obArray) throws E911TelephonySubsystemException
	{
		if( obArray.length < 2 )
			throw new E911TelephonySubsystemException("Insufficient data to route the call");
		
		//validate the incoming data
		if(  !(obArray[0] instanceof String[]) || !(obArray[1] instanceof RouteEvent) )
			throw new E911TelephonySubsystemException("Bad data passed to init() of BravoRouteCall");
		
		_selectedRoutes = (String[])obArray[0];
		_event = (RouteEvent)obArray[1];
		
		_tracer.info("Printing the initialized Routes ");
		for(int z =0; z<_selectedRoutes.length;z++)
		{
			_tracer.info(_selectedRoutes[z]);
		}
	}
	

	    

	    /**
	     * Routes the call to the selected routes.
	     */
	    public void routeCall() throws E911TelephonySubsystemException
	    {
	        // ready to do the actual routing
	        try{
	        	// Needs init to have run first; otherwise _event is null and the resulting
	        	// exception is logged and passed on to the caller.
	        	_tracer.info("Routing Pre-Parche way (without Calling party Modification ) ...");
	        	// this selectRoute method does without Calling party Modification
				((CiscoRouteSession)_event.getRouteSession()).selectRoute(_selectedRoutes,2);
	        }
	        catch( Exception ex)
	        {
	        	_tracer.error("Routing failed due to - "+ex.getMessage());
	        	ex.printStackTrace();
	        	throw new E911TelephonySubsystemException(ex);
	        }
	    }
		
}

/*
 * Selects routes on a JTAPI route session for either a first route or a re-route. init must
 * succeed first. It takes two elements (route list and ReRouteEvent) or three (route list,
 * RouteEvent and calling party numbers) and stores them. routeCall then selects the routes on the
 * event's session, passing the numbers only for a RouteEvent when the server group's cpmn flag is
 * on.
 */
package com.cisco.e911.server.telephony.parche;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RouteCall;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.events.ReRouteEvent;
import javax.telephony.callcenter.events.RouteEvent;

public class ParcheRouteCall extends RouteCall
{
	/**
	 * Uses the telephony subsystem's shared tracer, fetched when the object is constructed.
	 */
	private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();
	private Object _event;
	private String[] _selectedRoutes = new String[0];
	private String[] _cpNumbers;
	public ParcheRouteCall()
	{
	}
	public void init(Object[] obArray) throws E911TelephonySubsystemException
	{
		// The array length picks the mode, and the element types are checked before any field is
		// set, so a bad array throws and leaves the fields unchanged.
		if (obArray.length == 2) 
		{
				//a re-route carries no calling party numbers
				if(	!(obArray [1] instanceof ReRouteEvent) ||
					!(obArray [0] instanceof String[])
				)
				{
					throw new E911TelephonySubsystemException("re-route:Bad data passed to init() of ParcheRouteCall.");
				}
				_selectedRoutes = (String[]) obArray[0];
				_event = (ReRouteEvent)obArray[1];
				// A re-route leaves _cpNumbers null, which makes routeCall skip the number
				// cleanup.
				_cpNumbers = null;
		}
		else if (obArray.length == 3) 
		{
			if (!(obArray [0] instanceof String[]) ||
				!(obArray [1] instanceof RouteEvent) ||
				!(obArray [2] instanceof String[])
			)
			{
				throw new E911TelephonySubsystemException("Route:Bad data passed to init() of ParcheRouteCall");
			}
			_selectedRoutes = (String[]) obArray[0];
			_event = (RouteEvent)obArray[1];
			_cpNumbers = (String[]) obArray[2];
		}
		else
		{
			throw new E911TelephonySubsystemException("Invalid number of parameters passed to ParcheRouteCall");
		}
		_tracer.info("Printing the initialized Routes ");
		for(int z=0; z < _selectedRoutes.length; z++)
		{
			_tracer.info(_selectedRoutes[z]);
		}
	}
	/**
	 * If init never succeeded, _event is null, the cast below fails, and the failure surfaces as
	 * E911TelephonySubsystemException.
	 */
	public void routeCall() throws E911TelephonySubsystemException
	{
		try
		{
			//check for cpmnumbers
			boolean cpmn = false;
			if(_cpNumbers != null)
			{
				//empty entries are replaced with null
				for(int s=0;s<_cpNumbers.length;s++)
				{
					// A null entry is left as null.
					if("".equals(_cpNumbers[s])) _cpNumbers[s] = null;
				}
			// Because init stored the caller's reference, this edits that array in place; for
			// example, {"5551", "", null} becomes {"5551", null, null}.
			printArray(_cpNumbers);
			}
		//calling party numbers are passed only when the cpmn flag is set
		cpmn = E911ServerGroupParameters.instance().getCpmnEnable();
		_tracer.info("RSM::got cpmn flag  "+cpmn);
		if(_event instanceof RouteEvent)
		{
			// With the flag off, a RouteEvent is routed from the route list alone, just like a
			// re-route.
			if (!cpmn)
			{
				_tracer.info("RSM::CPMN disabled Routing without CPMN");
				((CiscoRouteSession) (((RouteEvent)_event).getRouteSession())).
				selectRoute(_selectedRoutes, 2);
			}
			else
			{
				_tracer.info("Routing Parche way...");
				((CiscoRouteSession) (((RouteEvent)_event).getRouteSession())).
				selectRoute(_selectedRoutes, 2, _cpNumbers);
			}
		}
		else
		{
			// The re-route path never passes calling party numbers, whatever the flag says.
			_tracer.info("RSM::re-route:: Routing without CPMN");
			((CiscoRouteSession) (((ReRouteEvent)_event).getRouteSession())).
			selectRoute(_selectedRoutes, 2);
		}
		}catch(Exception ex)
		{
		_tracer.error("Routing failed due to - "+ex.getMessage());
		ex.printStackTrace();
		// Any failure, including a bad cast, is logged and rethrown wrapped in
		// E911TelephonySubsystemException.
		throw new E911TelephonySubsystemException(ex);
		}
	}
	private void printArray(String[] each)
	{
		for(int y=0;y<each.length;y++)
		{
			_tracer.info(each[y]);
		}
	}
}

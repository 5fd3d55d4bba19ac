/*
 * Starts the aggregator's remote messaging endpoint. A lazily created singleton builds a
 * CerAggregatorImpl and binds it under "Aggregator" on port 2757 through a CerRemoteObjectBinder,
 * and main() initializes the Aggregator and then keeps the process alive.
 */
package com.cisco.e911.aggregator.communication;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;

public class CerAggregatorDECommunication 
{
	private static CerAggregatorDECommunication _instance = null;
	
	private static boolean _initialized = false;
	
	private static String objectName = "Aggregator";
	
	CerAggregatorImpl _remoteObject;
	
	private static CerRemoteObjectBinder binder = null;
	
	private CerAggregatorDECommunication() 
	{
		super();
		binder = new CerRemoteObjectBinder(0);
	}
	
	public static CerAggregatorDECommunication instance ()
	{
		if (_instance == null)
			_instance = new CerAggregatorDECommunication();
		return _instance;
	}
	
	public void init ()
	{
		if (_initialized)
			return;
		try 
		{
		     // Instantiate my object
			_remoteObject = new CerAggregatorImpl();
		
		     // Bind it into the registry
		     binder.bindRemote(objectName, 2757, _remoteObject);
		  } 
		catch (Exception e)
		{
			// Errors from building or binding the object are only printed, so init() returns
			// normally and the caller cannot tell that binding failed.
			System.out.println("Object Could not be bound:  "+ e);
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		Aggregator.instance().init();
		try
		{
			// The endless sleep keeps the process up so the bound object stays reachable;
			// cleanup() runs only if the sleep throws.
			while (true)
				Thread.sleep(100);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Aggregator.instance().cleanup();
		}
	}
}

package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

/**
 * This class facilitates the activities of unregistering telephony ports.
 * 
 */
public final class E911TelephonyPortsUnregisterer implements Runnable
{
	
	/**
	 * Instantiates a new e911 telephony ports unregisterer.
	 *
	 * @param thisServer the this server
	 * @param provider the provider
	 */
	public E911TelephonyPortsUnregisterer(E911TelephonyServer thisServer,
			E911ProviderIf provider)
	{
		_thisServer = thisServer;
		_provider = provider;
	}
	
	/**
	 * Run.
	 */
	public void run()
	{
        startUnregisteringPorts(); 
    }
	
	/**
	 * Start unregistering ports.
	 */
	public synchronized void startUnregisteringPorts()
	{
		_tracer.info("UnRegistering ports...");
		// wait for a registration in progress to finish first
        if (_thisServer.portsRegisteringForProvider(_provider))
        {
        	_tracer.info("Ports are registering...");
            synchronized (_thisServer)
            {
        		while (!_thisServer.portsRegisteredForProvider(_provider))
        		{
		            try
		            {
		                _thisServer.wait(WAIT_FOR_REGISTER_INTERVAL);
		            }
		            catch (InterruptedException ex)
		            {
		                _tracer.error("InterruptedException: " + ex.getMessage());
		                Thread.currentThread().interrupt();
		                return;
		            }
		        }
            }
        }
        // The order unregistering, remove, unregistered is what a waiting registerer observes. It
        // resumes only after the last step.
        _thisServer.setPortsUnregisteringForProvider(_provider);
		// The set is removed only if its server equals _thisServer.
		E911TelephonyPortManager.instance().removeMediaTermPortsFor(
				_thisServer, /* listenerOnly */ true, _provider);
        _thisServer.setPortsUnregisteredForProvider(_provider);
    }
	
	/** The _this server. */
	private E911TelephonyServer _thisServer = null;
	
    /** The Constant WAIT_FOR_REGISTER_INTERVAL. */
	private static final int WAIT_FOR_REGISTER_INTERVAL =
        /* 1 sec */ 1000;
    
    /** The _provider. */
    private E911ProviderIf _provider = null;
    
    /**
     * Taken when the object is constructed, so TelephonySubsystem must already exist.
     */
    private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();
}

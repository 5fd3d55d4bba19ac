/*
 * Registers the CTI media termination ports of one provider with the port manager and records
 * progress in the per-provider state kept through E911TelephonyServer. The two-argument
 * constructor starts a background thread whose run() calls startRegisteringPorts, which waits out
 * an unregistration in progress, reads the first port address and the port count from the
 * provider, marks the provider registering, builds the port set, and then marks it registered. The
 * three-argument constructor instead registers one given port at once on the caller's thread and
 * creates no thread. Failures in the thread path leave the provider unregistered and its ports
 * invalid.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

/**
 * This class facilitates the activities of registering telephony ports.
 * 
 */
public final class E911TelephonyPortRegisterer implements Runnable
{
	
	/** The _this server. */
	private E911TelephonyServer _thisServer ;
	
	/** The _tracer. */
	private E911TracerLog _tracer;
	
	/**
	 * Instantiates a new e911 telephony port registerer.
	 *
	 * @param thisServer the this server
	 * @param provider the provider
	 */
	public E911TelephonyPortRegisterer(E911TelephonyServer thisServer,
			E911ProviderIf provider)
	{
		// use the telephony subsystem's tracer for all tracing
        // within this class
        _tracer = TelephonySubsystem.getInstance().tracer();
       
        _thisServer = thisServer;
    	_provider = provider;
    	
        // The thread is started only after _thisServer and _provider are assigned, because run()
        // reads both at once; the thread name includes the provider's string form.
        _innerThread = new Thread(this, "TelephonyPortRegisterer_" + _provider);
        _innerThread.start();
	}
	
	/**
	 * @param thisServer the this server
	 * @param provider the provider
	 * @param makeCallPort the single port to register
	 */
	public E911TelephonyPortRegisterer(
			E911TelephonyServer thisServer,
			E911ProviderIf provider, String makeCallPort) {
		
		_tracer = TelephonySubsystem.getInstance().tracer();
       
        _thisServer = thisServer;
    	_provider = provider;
    	// No thread is created here, so _innerThread stays null: abort() only logs, and isAlive()
    	// reports false.
    	startRegisteringPort(makeCallPort, 1);
	}

	/**
	 * Run.
	 */
	public void run()
	{
        try
        {
            startRegisteringPorts();
        }
        catch(Exception ex)
        {
        	// Catches anything that escapes startRegisteringPorts, resetting the provider to
        	// unregistered and invalid just as its own failure branches do.
        	_thisServer.setPortsUnregisteredForProvider(_provider);
        	_thisServer.setPortsValidForProvider(_provider,false);
        	ex.printStackTrace();
            _tracer.error("Registration interrupted : " + ex.getMessage());
        }
    }
    
	/**
	 * Abort.
	 */
    public void abort()
    {
        try
        {
        	if(_innerThread != null)
        	{
        		_innerThread.interrupt();
        	}
        	else
        	{
        		_tracer.info("TelephonyPortRegisterer is not alive, cann't interrupt");
        	}
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        	_tracer.error( ex.getMessage() );
        }
    }
    
    /**
     * Checks if is alive.
     *
     * @return true, if is alive
     */
    public boolean isAlive ()
    {
        try
        {
            // If _innerThread is null, this throws NullPointerException, which the catch below
            // turns into false.
            return _innerThread.isAlive();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(ex.getMessage());
        	return false;
        }
    }
    
    /** The _inner thread. */
    private Thread _innerThread = null;
    
    /**
     * Start registering port.
     *
     * @param ctiPortToReg the cti port to reg
     * @param numPort the number of ports
     */
    public synchronized void startRegisteringPort(
    		String ctiPortToReg, int numPort)
    {
    	// Ports are marked valid before the inputs are checked; the rejection branch below sets
    	// them back to false.
    	_thisServer.setPortsValidForProvider(_provider,true);
        
        // The route address stays null on this path; the port manager's initMediaTermPort takes it
        // but does not read it.
        String routeAddress = null;
        
        try
        {
            _tracer.info("routeAddress : " + routeAddress);
            _tracer.info("ctiPortToReg : " + ctiPortToReg);
            _tracer.info("numPort  : " + numPort);
            if((numPort == 0) || (ctiPortToReg == null))
            {
            	_tracer.warning("Number of telephony ports is ZERO or CTI Port is null, not registering");
            	_thisServer.setPortsValidForProvider(_provider,false);
            	return ;
            }
        }
        catch (Exception e)
		{
        	_tracer.error("Exception while retrieving Port information from Provider : " 
        			+ _provider + " for " + _thisServer);
        	_tracer.error(e.getMessage() + _tracer.getStackTrace(e));
            return;
		}
        
        try
        {
			// initMediaTermPort only extends a set already mapped for the provider. If no set is
			// mapped, it logs and returns without throwing, so the steps below still run. This
			// path never changes the registering or registered state, and on failure it only logs.
			E911TelephonyPortManager.instance().initMediaTermPort(
					    	_thisServer, _provider, routeAddress, ctiPortToReg, numPort);
			
	        TelephonySubsystem telSys = TelephonySubsystem.getInstance();
	        telSys.markTelephonyPortsRegistered();
	        _provider.setState(2);
        }
        catch (E911TelephonySubsystemException ex)
        {
            _tracer.error("failed to register media termination ports for: " +
					    _thisServer + "because:" + "\n" + ex.getMessage());
            _tracer.error(ex.getMessage() + _tracer.getStackTrace(ex));
        }
        catch(Exception ex)
        {
        	_tracer.error("failed to register media termination ports for: " +
            	_thisServer + "because:" + "\n" + ex.getMessage() );
        	_tracer.error(ex.getMessage() + _tracer.getStackTrace(ex));
        }
    }

	/**
	 * Start registering ports.
	 */
	public synchronized void startRegisteringPorts()
	{
		_tracer.info("Registering Ports..");

		// Registration goes ahead only when the provider is neither registered nor registering;
		// otherwise the else branch at the end just logs.
		if (!_thisServer.portsRegisteredForProvider(_provider) &&
		    !_thisServer.portsRegisteringForProvider(_provider))
		{
	    if (_thisServer.portsUnregisteringForProvider(_provider))
	    {
	        _tracer.info("Ports are in the process of unregistering...");
	        
	        synchronized (_thisServer)
	        {
	        	// Every state setter on _thisServer calls notifyAll under this monitor, so any
	        	// change wakes this loop to recheck. The 10 minute timeout bounds one wait, and an
	        	// interrupt is logged and ends registration.
	        	while (!_thisServer.portsUnregisteredForProvider(_provider))
	        	{ 
                    try
		            {
		               	// Waits at most WAIT_FOR_UNREGISTER_INTERVAL, 1000 * 60 * 10 = 600000 ms,
		               	// before the loop checks the state again.
		               	_thisServer.wait(WAIT_FOR_UNREGISTER_INTERVAL);
		            }
		            catch(InterruptedException ex)
		            {
		            	_tracer.error("Exception: " + ex.getMessage());
		            	Thread.currentThread().interrupt();
		            	return;
		            }
	          	}
	        }
	      }
	     
	      _thisServer.setPortsValidForProvider(_provider,true);
	      
	      String routeAddress = null;
	      String ctiPortBegin = null;
	      int numCTIPorts = 0;
	      
	      try
	      {
	            ctiPortBegin = _provider.getCTIPortBeginAddress();
	            numCTIPorts = _provider.getNumberOfCTIPorts();

	            _tracer.info("routeAddress : " + routeAddress);
	            _tracer.info("ctiPortBegin : " + ctiPortBegin);
	            _tracer.info("numCTIPorts  : " + numCTIPorts);
	            // A count of 0 or a missing start address leaves the state as it was and marks the
	            // ports invalid, so no registering state is set.
	            if((numCTIPorts == 0) || (ctiPortBegin == null))
	            {
	            	_tracer.warning("Number of telephony ports is ZERO or CTI Port is null, not registering");
	            	_thisServer.setPortsValidForProvider(_provider,false);
	            	return ;
	            }
	      }
	      catch (Exception e)
			{
	        	_tracer.error("Exception while retrieving Port information from Provider : " 
	        			+ _provider + " for " + _thisServer);
	            e.printStackTrace();
	            _thisServer.setPortsValidForProvider(_provider,false);
	            return;
			}
		 
	      // Setting registering calls notifyAll on _thisServer. From here until registered is set,
	      // an unregisterer that finds the provider registering waits for it.
	      _thisServer.setPortsRegisteringForProvider(_provider);
		  try
	      {
			 
			 // This overload builds a new set from the start address and count and replaces any
			 // set already mapped for the provider. It logs and swallows failures from its own add
			 // step, so the catches below see only other exceptions.
			 E911TelephonyPortManager.instance().initMediaTermPorts(
						    _thisServer, _provider, routeAddress, ctiPortBegin, numCTIPorts);
				  _thisServer.setPortsRegisteredForProvider(_provider);
		          TelephonySubsystem telSys = TelephonySubsystem.getInstance();
		          telSys.markTelephonyPortsRegistered();
		          _provider.setState(2);
	       }
	       catch (E911TelephonySubsystemException ex)
	       {
	           _tracer.error("failed to register media termination ports for: " +
				    _thisServer + "because:" + "\n" + ex.getMessage());
	           
	           // Setting the state to unregistered also calls notifyAll, which wakes threads
	           // waiting on _thisServer so they recheck the state.
	           _thisServer.setPortsUnregisteredForProvider(_provider);
	           _thisServer.setPortsValidForProvider(_provider,false);
	           ex.printStackTrace();
	       }
	       catch(Exception ex)
	       {
	           	_tracer.error("failed to register media termination ports for: " +
	               	_thisServer + "because:" + "\n" + ex.getMessage() );
	           	
	           _thisServer.setPortsUnregisteredForProvider(_provider);
	           _thisServer.setPortsValidForProvider(_provider,false);
	           ex.printStackTrace();
	       }
		}
		else _tracer.info("Ports might be registered or registering...");
	}
	
    /** The Constant WAIT_FOR_UNREGISTER_INTERVAL. */
	private static final int WAIT_FOR_UNREGISTER_INTERVAL = 
        /* 10 min */ (1000 * 60 * 10);
    
    /**
     * This field initializer runs before any constructor body, so the provider assigned in a
     * constructor is not overwritten with null.
     */
    private E911ProviderIf _provider = null;
}

package com.cisco.e911.server.telephony;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.server.serverGroup.ServerGroupManager;

/**
 * This class represents a server with all its status and facilities
 * related to tracking its telephony port.
 * 
 */
public class E911TelephonyServer extends E911Peer
{
	/**
	 * Instantiates a new e911 telephony server.
	 *
	 * @param name the name
	 * @param hostName the host name
	 * @param state the state
	 */
	private E911TelephonyServer(String name, String hostName, String state)
	{
		super(name, hostName, state);
		_hostName = hostName;
		_state_ = state;
    }
	
	/** The _instance. */
	private static E911TelephonyServer _instance = null;
	
	/**
	 * Gets the single instance of E911TelephonyServer.
	 *
	 * @return single instance of E911TelephonyServer
	 */
	public static E911TelephonyServer getInstance()
	{
		// Not synchronized. The peer's name, host and state are copied only on the first call, but
		// thisServer is read on every call.
		E911Peer thisServer = ServerGroupManager.instance().thisServer();
		return _instance = (_instance == null ? (_instance = 
			new E911TelephonyServer(thisServer.name(), thisServer.getHostName(), thisServer.getState())):_instance); 
	}
	
	/**
	 * @see com.cisco.e911.common.peer.E911Peer#getHostName()
	 */
	public synchronized String getHostName()
	{
		// Returns the host name captured at construction.
		return _hostName;
	}
	
	/**
	 * Increment active media ports for provider.
	 *
	 * @param provider the provider
	 */
	public synchronized void incrementActiveMediaPortsForProvider(
			E911ProviderIf provider)
	{
		// Synchronizing on this server serializes counter updates for all providers.
		provider.incrementActiveMediaPorts();
	}
	
	/**
	 * Decrement active media ports for provider.
	 *
	 * @param provider the provider
	 */
	public synchronized void decrementActiveMediaPortsForProvider(
			E911ProviderIf provider)
	{
		provider.decrementActiveMediaPorts();
	}
    
    /**
     * Sets the port info for provider.
     *
     * @param freePorts the free ports
     * @param activePorts the active ports
     * @param provider the provider
     */
    public synchronized void setPortInfoForProvider (
    	int freePorts, int activePorts,	E911ProviderIf provider)
    {
        provider.setPortInfo (freePorts, activePorts);
    }
    
    /**
     * Query telephony ports registered for provider.
     *
     * @param provider the provider
     * @return true, if query telephony ports registered for provider
     */
    public synchronized boolean queryTelephonyPortsRegisteredForProvider(
    	E911ProviderIf provider)
    {
    	return provider.queryTelephonyPortsRegistered();
    }
    
    /**
     * Ports registered for provider.
     *
     * @param provider the provider
     * @return true, if ports registered for provider
     */
    public synchronized boolean portsRegisteredForProvider(
    		E911ProviderIf provider)
    {	
    	return provider.portsRegistered();
    }

    /**
     * Ports unregistered for provider.
     *
     * @param provider the provider
     * @return true, if ports unregistered for provider
     */
    public synchronized boolean portsUnregisteredForProvider(
    		E911ProviderIf provider)
    {
        return provider.portsUnregistered();
    }
    
    /**
     * Ports registering for provider.
     *
     * @param provider the provider
     * @return true, if ports registering for provider
     */
    public synchronized boolean portsRegisteringForProvider(
    		E911ProviderIf provider)
    {
        return provider.portsRegistering();
    }
    
    /**
     * Ports unregistering for provider.
     *
     * @param provider the provider
     * @return true, if this server in progress of unregistering its telephony ports
     */
    public synchronized boolean portsUnregisteringForProvider(
    		E911ProviderIf provider)
    {
        return provider.portsUnregistering();
    }

    /**
     * Sets the ports registering for provider.
     *
     * @param provider the new ports registering for provider
     */
    public synchronized void setPortsRegisteringForProvider(
    		E911ProviderIf provider)
    {
    	provider.setPortsRegistering();
        // Threads in E911TelephonyPortRegisterer and E911TelephonyPortsUnregisterer wait on this
        // object. Every state setter must notify, or they sleep until their timeout.
        notifyAll();
    }
    
    /**
     * Sets the ports registered for provider.
     *
     * @param provider the new ports registered for provider
     */
    public synchronized void setPortsRegisteredForProvider(
    		E911ProviderIf provider)
    {
    	provider.setPortsRegistered();
        notifyAll();
    }
    
    /**
     * Sets the ports unregistering for provider.
     *
     * @param provider the new ports unregistering for provider
     */
    public synchronized void setPortsUnregisteringForProvider(
    		E911ProviderIf provider)
    {
    	provider.setPortsUnregistering();
        notifyAll();
    }
    
    /**
     * Sets the ports unregistered for provider.
     *
     * @param provider the new ports unregistered for provider
     */
    public synchronized void setPortsUnregisteredForProvider(
    		E911ProviderIf provider)
    {
    	provider.setPortsUnregistered();
        notifyAll();
    }

    /** The STATE. */
	private String _state_ = null;
    
    /**
     * set the peer state
     */
    public synchronized void setState(String state)
    {
    	// getState reads this field, which the constructor seeds with the state it is given.
    	_state_ = state;
    }
    
    /* (non-Javadoc)
     * @see com.cisco.e911.common.peer.E911Peer#getState()
     */
    public synchronized String getState()
    {
    	return _state_;
    }
    
    /**
     * Query ports valid for provider.
     *
     * @param provider the provider
     * @return true, if query ports valid for provider
     */
    public synchronized boolean queryPortsValidForProvider(
    		E911ProviderIf provider)
    {
    	return provider.queryPortsValid();
    }
    
    /**
     * Sets the ports valid for provider.
     *
     * @param provider the provider
     * @param _valid the valid
     */
    public synchronized void setPortsValidForProvider(
    		E911ProviderIf provider, boolean _valid)
    {
    	provider.setPortsValid(_valid);
    }

    /** The _host name. */
    private String _hostName = null;

}

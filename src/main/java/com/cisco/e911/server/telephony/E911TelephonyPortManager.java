package com.cisco.e911.server.telephony;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class facilitates the activities of managing telephony ports
 * 
 */
public class E911TelephonyPortManager 
{
    protected E911TracerLog _tracer;	

    /**
	 * Instantiates a new e911 telephony port manager.
	 */
	private E911TelephonyPortManager()
    {
        // use the telephony subsystem's tracer for all tracing
        // within this class
        _tracer = TelephonySubsystem.getInstance().tracer();
    }
	
	/** The _instance. */
	private static E911TelephonyPortManager _instance =
        new E911TelephonyPortManager();
    
	/**
	 * Instance.
	 *
	 * @return the e911 telephony port manager
	 */
	public static E911TelephonyPortManager instance()
    {
        // The instance is built eagerly when the class loads. The constructor runs the instance
        // field initializers, which read TelephonySubsystem and E911TelephonyCache, so both must
        // already be usable at that point.
        return _instance;
    }
    /**
     * collection of all the media ports registered with the
     * E911TelephonyService
     */
    protected Vector _serverMediaTermPorts = new Vector();
    /**
     * Holds the set registered for this server, as decided by ServerGroupManager. Sets for other
     * servers are appended to _serverMediaTermPorts instead.
     */
    protected E911MediaTermPorts _thisServerMediaTermPorts = null ;
    
    /**
     * One E911MediaTermPorts per provider; a later put for the same provider replaces the earlier
     * set. Initial capacity is the provider count plus 10, so 3 providers gives 13.
     */
    protected Hashtable _mediaTermPorts = new Hashtable(
    		E911TelephonyCache.getInstance().getNumberOfProviders()+10);

    /**
     * Removes the media term ports for.
     *
     * @param server the server
     * @param listerOnly the lister only
     * @param provider the provider
     */
    public synchronized void removeMediaTermPortsFor(
    		E911Peer server, boolean listerOnly, E911ProviderIf provider)
    {
    	// A missing entry is a no-op. An entry whose server differs from server is left mapped and
    	// not disposed.
    	E911MediaTermPorts thisServerMediaTermPorts  = 
    		(E911MediaTermPorts)_mediaTermPorts.get(provider);
    	
        if (thisServerMediaTermPorts != null && 
        		server.equals(thisServerMediaTermPorts.server()))
        {
        	_tracer.info("Calling dispose in TelephonyPortManager");
        	thisServerMediaTermPorts.dispose();
            _serverMediaTermPorts.removeElement(thisServerMediaTermPorts);
            thisServerMediaTermPorts = null ;
            _mediaTermPorts.remove(provider);
        }
    }
    
    /**
     * Find media term ports for.
     *
     * @param server the server
     * @param provider the provider
     * @return the e911 media term ports
     */
    protected E911MediaTermPorts findMediaTermPortsFor(
    	E911Peer server, E911ProviderIf provider)
    {
    	// Not synchronized itself; every caller in this class already holds this monitor. The
    	// provider's own entry wins only when its server matches.
    	E911MediaTermPorts thisServerMediaTermPorts  = 
    		(E911MediaTermPorts)_mediaTermPorts.get(provider);
    	
        if (thisServerMediaTermPorts != null &&
        		server.equals(thisServerMediaTermPorts.server()))
        {
            return thisServerMediaTermPorts;
        }

        // search the collection
        Enumeration e = _serverMediaTermPorts.elements();
        // Fallback search matches on server alone, ignoring provider. The first set in insertion
        // order wins.
        while (e.hasMoreElements())
        {
        	E911MediaTermPorts ports =
            	(E911MediaTermPorts) e.nextElement();
            if (server.equals(ports.server()))
            {
            	return ports;
            }
        }

        // No set belongs to this server under any provider.
        return null;
    }
    
    /**
     * Dispose.
     *
     * @param provider the provider
     */
    public synchronized void dispose(
    		E911ProviderIf provider)
    {
    	// The provider's set is disposed and unmapped, but every set in _serverMediaTermPorts is
    	// disposed for all providers. Those sets are then taken out of the vector.
    	E911MediaTermPorts thisServerMediaTermPorts  = 
    		(E911MediaTermPorts)_mediaTermPorts.get(provider);
    	
        if (thisServerMediaTermPorts != null)
        {   
        	// Route points are disposed before the ports themselves.
        	thisServerMediaTermPorts.disposeRoutePoints(); 
        	thisServerMediaTermPorts.dispose();
            _mediaTermPorts.remove(provider);
        }
        
        Enumeration e = _serverMediaTermPorts.elements();
        while (e.hasMoreElements())
        {
        	E911MediaTermPorts mediaTermPorts =
            	(E911MediaTermPorts) e.nextElement();
        	mediaTermPorts.dispose();
        }
        _serverMediaTermPorts.removeAllElements();
    }
    
    /**
     * Dispose one.
     *
     * @param provider the provider
     * @param tapiOrPstnNum the tapi port or the associated number
     * @param isPstnNum whether tapiOrPstnNum is a number rather than a port
     */
    public synchronized void disposeOne( E911ProviderIf provider, 
    		String tapiOrPstnNum, boolean isPstnNum)
    {
    	if(!isPstnNum) {
    		_tracer.info("Disposing the port: " + tapiOrPstnNum + " for provider: " + provider.getJtapiClusterName());
    	} else {
    		_tracer.info("Disposing the port associated with the number: " + tapiOrPstnNum + " for provider: " + provider.getJtapiClusterName());
    	}
    	E911MediaTermPorts thisServerMediaTermPorts  = 
    		(E911MediaTermPorts) _mediaTermPorts.get(provider);
    	// An unknown provider is ignored without a log entry.
    	if (thisServerMediaTermPorts != null) {
    		thisServerMediaTermPorts.disposeOne(tapiOrPstnNum, isPstnNum);
    	}
    }
    
    /**
     * Start unregistering ports.
     *
     * @param server the server 
     * @param provider the provider 
     */
    public synchronized void startUnregisteringPorts(
    		E911Peer server, E911ProviderIf provider)
    {
    	_tracer.info("Unregistering E911 Number for: " + server);
    	// The route point for server goes before the ports. The ports are disposed, and the map
    	// entry dropped, only when the set's server equals server.
    	E911MediaTermPorts thisServerMediaTermPorts  = 
    		(E911MediaTermPorts)_mediaTermPorts.get(provider);
    	
    	if(thisServerMediaTermPorts != null)
        {
    		thisServerMediaTermPorts.disposeRoutePoint(server);
    		_tracer.info("Disposing media termination ports for: " + server);
            // dispose and remove the media termination ports of this provider
            removeMediaTermPortsFor(server, /* listenerOnly */ false, provider);
        }
    }
    
    /**
     * Ge next available media port.
     *
     * @return the e911 tapi port
     */
    public E911TapiPort getNextAvailableMediaPort(
    		E911MediaTermPorts thisServerMediaTermPorts)
    {
        // Not synchronized on this manager; only the counter update at the end takes the lock. The
        // given set is tried first, then the other sets in insertion order.
        E911TapiPort port = null;
        
        // attempt to retrieve a port from this thisServerMediaTermPorts first...
        if (thisServerMediaTermPorts != null)
        {
        	port = thisServerMediaTermPorts.getNextAvailablePort();
        }

        // if no port could be obtained from this thisServerMediaTermPorts,
        // try the others
        if (port == null)
        {
        	_tracer.info("Next available port is null, traversing through the list of remaining ports if any...");
        	Enumeration e = _serverMediaTermPorts.elements();
            while (e.hasMoreElements())
            {
            	E911MediaTermPorts mediaTermPorts =
                    (E911MediaTermPorts) e.nextElement();
                port = mediaTermPorts.getNextAvailablePort();
                if (port != null)
                {
                	break;
                }
            }
        }
        // The active count goes to the provider of the returned port, which can differ from the
        // set passed in.
        if(port != null) 
        {
        	incrementActiveMediaTermPorts(port.getE911Provider());
        }
        _tracer.info("Returning port..." + port);
        return port;
    }
    
    /**
     * Mark availability.
     *
     * @param port the port
     * @param used the used
     */
    public synchronized void markAvailability(
    		E911TapiPort port, boolean used)
    {
    	// A null port is logged at debug level and ignored.
    	if(port == null)
		{
    		_tracer.debug("port is null. Cannot mark availability. Returning from here.");
    		return;
		}
    	// The set is located through the port's own server and provider. A port with no matching
    	// set is ignored.
    	E911MediaTermPorts ports = findMediaTermPortsFor(
        		port.getServer(), port.getE911Provider());
    	if (ports != null)
        {
        	ports.markAvailability(port, used);
        }
    }
    
    /**
     * The active count lives in the provider.
     */
    protected synchronized void incrementActiveMediaTermPorts(
    		E911ProviderIf provider)
    {
    	E911TelephonyServer.getInstance().incrementActiveMediaPortsForProvider(
    	        provider);
    }

    /**
     * Decrement active media term ports.
     */
    protected synchronized void decrementActiveMediaTermPorts(
    		E911ProviderIf provider)
    {
    	E911TelephonyServer.getInstance().decrementActiveMediaPortsForProvider(
    	        provider);
    }
    
    /**
     * Release tapi port.
     *
     * @param port the port
     */
    public synchronized void releaseTapiPort(E911TapiPort port)
    {
    	if(port == null)
		{
    		_tracer.debug("port is null. Cannot release it. Returning from here.");
    		return;
		}
        _tracer.info("Invoking releaseTapiPort for = " + port.number());
        E911MediaTermPorts ports = findMediaTermPortsFor(
        		port.getServer(), port.getE911Provider());
        if(ports != null)
        {	
        	ports.releaseTapiPort(port);
        }
        else
        {
        	_tracer.warning("MediaTermPorts are null, cann't release CTI Ports...");
        }
    }
    
    /**
     * Checks if the media term port is in use.
     *
     * @param port the port
     * @return true, if the media term port is in use
     */
    public synchronized boolean isUsedMediaTermPort(E911TapiPort port)
    {
        // port must be non-null; there is no null guard here. Returns the set's isUsed result, and
        // false when no set matches.
        E911MediaTermPorts ports =
        	findMediaTermPortsFor(port.getServer(), port.getE911Provider());
        
        if (ports != null) 
        {
        	return ports.isUsed(port);
        }

        // unknown port
        return false;
    }
    
    /**
     * initialize a single media termination port
     * 
     * @param server the server
     * @param provider the provider
     * @param routeAddress the route address
     * @param mediaPort the media port
     * @param count the number of ports
     */
    public synchronized void initMediaTermPort(
    		E911Peer server, E911ProviderIf provider, 
    		String routeAddress, String mediaPort, int count) 
    throws E911TelephonySubsystemException
    {
    	_tracer.info("Initializing media terminal port, " + mediaPort + 
                " for: " + server);
    	// This overload only extends an existing set. Without a map entry for provider it logs and
    	// returns without telling the provider anything.
    	E911MediaTermPorts ports = 
    		(E911MediaTermPorts)_mediaTermPorts.get(provider);
    	if(ports == null) {
    		_tracer.error("Ports are null. Exiting...");
    		return;
    	}
    	// A failure from add is logged and swallowed; the provider is still told its set's ports.
    	try {
    		ports.add(server, provider, mediaPort, count);
    	} catch(E911TelephonySubsystemException ex) {
    		_tracer.error("Ignore Exception - " + ex.getMessage());
    	}
        _serverMediaTermPorts.removeElement(_mediaTermPorts.put(provider, ports));
        
        _tracer.info("Added MediaTermPorts : " + ports + "with provider Provider : " + provider.getJtapiClusterName()); 
        
        // The set was taken out of the vector above, so repeated calls for a remote server hold it
        // there once.
        if (ServerGroupManager.instance().thisServer().equals(server))
        {
        	_thisServerMediaTermPorts = ports;
        }
        else
        {
        	_serverMediaTermPorts.addElement(ports);
        }
        synchronized(this) {
        	// The provider is told the free and active ports of its own set.
        	E911TelephonyServer.getInstance().setPortInfoForProvider(
                ports._availablePorts.size(), ports._usedPorts.size(), provider);
        }
    }
    
    /**
     * Inits the media term ports.
     *
     * @param server the server
     * @param provider the provider
     * @param routeAddress the route address
     * @param mediaPortList the media port list
     */
    public synchronized void initMediaTermPorts(
    		E911Peer server, E911ProviderIf provider, 
    		String routeAddress, String[] mediaPortList) 
	throws E911TelephonySubsystemException
    {
        _tracer.info("Initializing media termination ports for: " + server);
        // Replaces any set already mapped for provider, and takes the replaced set out of the
        // vector. mediaPortList must be non-null because the new set reads its length.
        E911MediaTermPorts ports = 
        	new E911MediaTermPorts(server, provider, mediaPortList);
        _serverMediaTermPorts.removeElement(_mediaTermPorts.put(provider, ports));
        
        _tracer.info("Added MediaTermPorts : " + ports + "with provider Provider : " + provider.getJtapiClusterName());
        if (ServerGroupManager.instance().thisServer().equals(server))
        {
        	_thisServerMediaTermPorts = ports;
        }
        else
        {
        	_serverMediaTermPorts.addElement(ports);
        }
        synchronized(this) {
        	E911TelephonyServer.getInstance().setPortInfoForProvider(
               ports._availablePorts.size(), ports._usedPorts.size(), provider);
        }
    }
    
    /**
     * Init media term ports.
     *
     * @param server the server
     * @param provider the provider
     * @param routeAddress the route address
     * @param portNumberBeginRange the port number begin range
     * @param portsInGroup the ports in group
     */
    public synchronized void initMediaTermPorts(
    		E911Peer server, E911ProviderIf provider, 
    		String routeAddress, String portNumberBeginRange, int portsInGroup) 
    	throws E911TelephonySubsystemException
    {
        _tracer.info("Initializing media termination ports for: " + server);
        
        E911MediaTermPorts ports = 
        	new E911MediaTermPorts(server, provider, portNumberBeginRange, 
        			portsInGroup);
        
    	if(ports == null)
		{
    		_tracer.error("Port is null exiting...");
			return;
		}
        
    	// As in initMediaTermPort, a failing add is logged and the provider is still told its set's
    	// ports.
    	try {
    		ports.add(server, provider, portNumberBeginRange, portsInGroup);
    	} catch(E911TelephonySubsystemException ex) {
    		_tracer.error("Ignore Exception - " + ex.getMessage());
    	}
        	
        _serverMediaTermPorts.removeElement(_mediaTermPorts.put(provider, ports));
        
        _tracer.info("Added MediaTermPorts : " + ports + "with provider Provider : " + provider.getJtapiClusterName());
        
        if (ServerGroupManager.instance().thisServer().equals(server))
        {
        	_thisServerMediaTermPorts = ports;
        }
        else
        {
        	_serverMediaTermPorts.addElement(ports);
        }
        
       	synchronized(this) {
        	E911TelephonyServer.getInstance().setPortInfoForProvider(
        			ports._availablePorts.size(), ports._usedPorts.size(), provider);
        }
    }
    
    /**
     * Adds the media term ports.
     *
     * @param server the server
     * @param provider the provider
     * @param routeAddress the route address
     * @param mediaPortList the media port list
     */
    public synchronized void addMediaTermPorts(
    		E911Peer server, E911ProviderIf provider, 
    		String routeAddress, String[] mediaPortList) 
    	throws E911TelephonySubsystemException
    {
    	// The lookup can return a set mapped under another provider when only the server matches.
    	// With no set at all, a fresh one is created.
    	E911MediaTermPorts ports = findMediaTermPortsFor(server, provider);
        if (ports == null)
        {
            initMediaTermPorts(server, provider, routeAddress, mediaPortList);
        }
        else
        {
        	synchronized(this) {
		        // Here an exception from add propagates before the provider is told.
		        ports.add(server, provider, mediaPortList);
		    	E911TelephonyServer.getInstance().setPortInfoForProvider(
        			ports._availablePorts.size(), ports._usedPorts.size(), provider);
		        
	        }
        }
    }

    /**
     * Adds the media term ports.
     *
     * @param server the server
     * @param provider the provider
     * @param routeAddress the route address
     * @param portNumberBeginRange the port number begin range
     * @param portsInGroup the ports in group
     */
    public synchronized void addMediaTermPorts(
    		E911Peer server, E911ProviderIf provider, 
    		String routeAddress, String portNumberBeginRange, 
    		int portsInGroup) throws E911TelephonySubsystemException
    {
    	E911MediaTermPorts ports = findMediaTermPortsFor(server,provider);
    	if (ports == null)
        {
            initMediaTermPorts(server, provider, routeAddress, 
            		portNumberBeginRange, portsInGroup);
        }
        else
        {
        	synchronized(this) {
        		ports.add(server, provider, portNumberBeginRange, portsInGroup);
        		E911TelephonyServer.getInstance().setPortInfoForProvider(
                    ports._availablePorts.size(), ports._usedPorts.size(), provider);
        	}
        }
    }
    
    /**
     * Gets the media term ports.
     *
     * @return the media term ports
     */
    public synchronized E911MediaTermPorts getMediaTermPorts(
    	E911ProviderIf provider){
    	// Returns null when nothing is registered for provider. provider must be non-null because
    	// it is used for the log.
    	E911MediaTermPorts ports = (E911MediaTermPorts)_mediaTermPorts.get(provider);
    	_tracer.info("Retrieving MediaTermPorts : " + ports + " for Provider : " + provider.getJtapiClusterName()); 
        return ports;
    }
}

/*
 * Keeps one provider's CTI ports in two containers: a vector of idle ports and a table of busy
 * ports keyed by number string. Ports enter through the port-array constructor or the range add,
 * both of which skip numbers already held in either container. getNextAvailablePort,
 * markAvailability and releaseTapiPort move ports between the two containers under this object's
 * lock and adjust the server's active-port count. A PortReaper thread records when a port is
 * marked busy and frees ports held longer than the reaping interval. A separate table of route
 * points keyed by peer is unregistered on request.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * E911MediaTermPorts tracks the number of incoming
 * ports from the PSTN which preferrably should
 * be assigned to one provider.
  */
public class E911MediaTermPorts {
 

    /**
      * constructor
      * @param thisServer, provider
      * @param beginningTapiPort first tapi port that can answer calls
      * @param numPorts initial capacity of the port containers
      * @exception E911TelephonySubsystemException declared for callers
      */
    public E911MediaTermPorts(E911Peer thisServer, E911ProviderIf provider, String beginningTapiPort, int numPorts)
                throws E911TelephonySubsystemException {
        // Sets the provider host name and the tracer.
        _thisServer = thisServer;
        _provider = provider;
        _providerHostName = provider.getName();
        _availablePorts = new Vector(numPorts);
        _usedPorts = new Hashtable(numPorts);
       // Only empty containers sized to numPorts are made here; the ports and the reaper come from
       // a later range add call.
       _tracer = TelephonySubsystem.getInstance().tracer();
    }
    
    /**
      * constructor
      * @param thisServer, provider and ports
      * @exception E911TelephonySubsystemException declared for callers
      */
    public E911MediaTermPorts(E911Peer thisServer, E911ProviderIf provider, String[] ports)
                throws E911TelephonySubsystemException {
        
        _thisServer = thisServer;
        _provider = provider;
        _providerHostName = provider.getName();
        _availablePorts = new Vector(ports.length);
        _usedPorts = new Hashtable(ports.length);
        _tracer = TelephonySubsystem.getInstance().tracer();
        // Ports are queued before the reaper starts, so its first pass finds nothing held; an
        // entry that fails to parse is skipped rather than failing construction.
        add(thisServer, provider, ports);
        _portReaper = new PortReaper();
    }

    /** 
     * checks for port availability
     * @param port - port to be Marked
     */
    protected synchronized void markAvailability(E911TapiPort port, boolean isAvailable) {
        // Both directions look ports up by number string, so a port registered as "0100" matches
        // only the used-table entry stored under "0100", not "100".
        String sNumber = port.number(); 
        String stateOfPort = (isAvailable) ? " TRUE " : " FALSE ";
        String msg = sNumber + " in Provider - " + _providerHostName;
        _tracer.info("Marking the availability of Port = " + stateOfPort + msg);
        if(isAvailable) {   //Available Port has to be removed from the UsedPort Table
            _tracer.info("Port is available = " + msg);
            // Only a port found in the used table is moved back and uncounted, so a second true
            // call for the same port changes nothing but the trace.
            E911TapiPort thisPort = (E911TapiPort)_usedPorts.remove(sNumber);
            _tracer.info("Removing from the Used Ports, Key = " + msg);
            _tracer.info("Keys in Used Ports = " + _usedPorts.size() + " in Provider - " + _providerHostName);
            if(thisPort != null) {  //Added only if it is there in the UsedPorts Container.
                _availablePorts.addElement(thisPort);
                _tracer.info("Adding into Available Ports = " + msg);
                _tracer.info("Keys in Available Ports = " + _availablePorts.size() + " in Provider - " + _providerHostName);
                _portReaper.removePorts(thisPort);
                (E911TelephonyServer.getInstance()).decrementActiveMediaPortsForProvider(thisPort.getE911Provider());
            }
        }
        else {
            _tracer.info("Port is not available = " + msg);
            // The reaper entry is stored with the current time even when the port is not in the
            // available vector, and it replaces any earlier entry for the same number (see
            // addPorts).
            PortDetails pd = new PortDetails(port, new Date());
            _portReaper.addPorts(pd);           
            // The move to the used table and the count increment happen only when the port really
            // was in the available vector, so the port is taken out of one container before it
            // goes into the other.
            if(_availablePorts.removeElement(port)) {
                _tracer.info("Removed from the Available Ports = " + msg);
                _tracer.info("Keys in Available Ports = " + _availablePorts.size() + " in Provider - " + _providerHostName);
                _usedPorts.put(sNumber, port);  //Added into _usedPorts only when it is removed from _availablePorts
                _tracer.info("Added into the Used Ports = " + msg);
                _tracer.info("Keys in the Used Ports = " + _usedPorts.size() + " in Provider - " + _providerHostName);
                (E911TelephonyServer.getInstance()).incrementActiveMediaPortsForProvider(port.getE911Provider());
            }
        }
    }
    
    /**
     * Returns true if a port is present in Available Ports
     * Returns false otherwise
     * @param sNumber - port number to be searched in AvailablePorts Vector
     */
    private synchronized boolean isAssignedInAvailablePorts(String sNumber) {
        // Linear scan comparing number strings; its cost grows with the number of idle ports.
        Enumeration e = _availablePorts.elements();
        while(e.hasMoreElements()) {
            E911TapiPort port = (E911TapiPort)e.nextElement();
            if(port.number().equals(sNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if a port is present in UsedPorts or
     * AvailablePorts.
     * Returns false otherwise
     * @param sNumber - port number to be checked
     */
    protected synchronized boolean isPortAlreadyRegistered(String sNumber) {
        // Both containers are checked so that a number is not registered a second time, whether
        // its port is idle or in a call.
        return ((isAssignedInAvailablePorts(sNumber)) || (_usedPorts.get(sNumber) != null));
    }
    
    /** 
     * Called by the E911TelephonyServer to queue the CTI Port info
     * with the corresponding provider
     * @param thisServer, provider, ports
     */
    protected synchronized void add(E911Peer thisServer, E911ProviderIf provider, String[] ports) {
        // Each entry is handled on its own: a bad number or a failed port construction is traced,
        // and the loop goes on to the next entry.
        for(int i=0; i < ports.length; i++) {
            String sPort = ports[i];
            try {
                // The parsed value only validates the string; the port is built from the original
                // text, so leading zeros such as those in "0042" are kept.
                long portNumber = Long.parseLong(sPort);
                _tracer.info("Parsing port "+ portNumber +" for the input "+sPort);
                if(!isPortAlreadyRegistered(sPort))   //Not Registered already.
                {
                    // The _thisServer and _provider fields are used, not the parameters, so the
                    // port belongs to this container's provider.
                    E911TapiPort port = new E911TapiPort(_thisServer, sPort, _provider);
                    _availablePorts.addElement(port);
                    _tracer.info("Adding CTI_Port : " + port.getName() + 
                        " associated with  Provider : " + _provider.getJtapiClusterName() );
                }
            }
            catch (NumberFormatException ex) {
                _tracer.warning("Bad port number: " + sPort +
                               " Ignoring...- message -" + ex.getMessage());
            }
            catch(E911TelephonySubsystemException ex) {
                _tracer.error("Exception while registering ports :" + ex.toString());
            }
        }
    }
    
    /** 
     * Called by the E911TelephonyServer to queue the CTI Port info
     * with the corresponding provider
     * @param thisServer, provider, beginningTapiPort tapi ports that can answer calls, 
     * this is a string indicating the first tapi port
     * @exception E911TelephonySubsystemException if fails to add ports
     */
    public synchronized void add(E911Peer thisServer, E911ProviderIf provider, String beginningTapiPort, int numPorts)
                    throws E911TelephonySubsystemException {
        try {	
            // len is the width of the starting number, and each generated number is padded back to
            // it. Example: "0100" with numPorts 3 gives "0100", "0101" and "0102".
            int len = beginningTapiPort.length();
            long beginningPort = Long.parseLong(beginningTapiPort);
            for (int i = 0; i < numPorts; i++) {
		String newPort = null;
		// Numbers that grow wider than the start are not cut: "99" with numPorts 2 gives "99" and
		// "100", because the padding loop then runs zero times.
		Long portNum = new Long(beginningPort + i);
		newPort = String.valueOf(portNum);
		int newLen = newPort.length();
		String prepend = "";
		// The padding character is '+' when the start begins with '+', otherwise '0'.
		// Long.parseLong reads "+100" as 100, which leaves a gap of one, so the ports become
		// "+100" and "+101".
		for (int z = 0; z < len - newLen; z++) {
	            if(beginningTapiPort.charAt(0) == '+') {
			prepend = prepend + "+";
	            }
	            else {
			prepend = prepend + "0";
	            }
        	}
		_tracer.info("Prepending ports with " + prepend);
		newPort = prepend + newPort;
		_tracer.info("Port value =  " + newPort);
                // Numbers already held are skipped without a trace, so repeating the call with an
                // overlapping range adds only the new numbers.
                if (!isPortAlreadyRegistered(newPort)) {
                    //Not registered already                
                    try {
                        // A failure to build one port is traced and the loop continues, so one bad
                        // port does not block the rest of the range.
                        E911TapiPort port = new E911TapiPort(_thisServer, newPort, _provider);
                        _availablePorts.addElement(port);
                        _tracer.info("Adding CTI_Port : " + port.getName() + 
                        " associated with  Provider : " + _provider.getJtapiClusterName() );                
                    }
                    catch(E911TelephonySubsystemException ex) {
                        _tracer.error("Exception while registering ports :" + ex.toString());
                        _tracer.info("Continuing with next port if any...");
                        ex.printStackTrace();
                    }
                }
            }
            // Created here, after all ports are queued, even when numPorts is 0, unless one is running.
            // markAvailability, releaseTapiPort and dispose use the reaper, so this method or the
            // port-array constructor must have run first.
            if (_portReaper == null || !_portReaper.isAlive()) {
                _portReaper = new PortReaper();
            }
        }
        catch (NumberFormatException ex) {
            // A start that is not a number aborts the call before any port is created.
            throw new E911TelephonySubsystemException("Bad beginning tapi port: "
                + beginningTapiPort + " message - " + ex.getMessage());
        }
        catch(Exception ex) {
            // Any other exception stops the loop; ports queued before it stay registered.
            _tracer.error("Exception while registering ports :" + ex.toString());
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
    }

    /**
     * dispose of all tapi ports associated with this provider
     */
    protected synchronized void dispose() {
        // Ports in both containers are disposed before both are cleared, and then the reaper is
        // stopped and its held entries are dropped. A later range add starts a fresh reaper once
        // the old thread has ended.
        _tracer.info("Dispose() of E911MediaTermPorts"); 
        for (Enumeration e = _availablePorts.elements();
            e.hasMoreElements();) {
            E911TapiPort port = (E911TapiPort) e.nextElement();
            port.dispose();
        }
        for (Enumeration e = _usedPorts.elements();
            e.hasMoreElements();) {
            E911TapiPort port = (E911TapiPort) e.nextElement();
            port.dispose();
        }
        _availablePorts.removeAllElements();
        _usedPorts.clear();
        _portReaper.abort();        
    }

    /**
     * dispose of only one port
     */
    protected synchronized void disposeOne(String terminal, boolean isNumber) {
        // Only the available vector is searched, and the search stops at the first match. isNumber
        // selects matching on the port's number string instead of on its terminal's string form,
        // and the disposed port remains in the vector.
        _tracer.info("disposeOne() of E911MediaTermPorts"); 
        for (Enumeration e = _availablePorts.elements();
            e.hasMoreElements();) {
            E911TapiPort port = (E911TapiPort) e.nextElement();
            if(isNumber == false) {
                if (port.getTerminal().toString().equals(terminal)) {
                    port.dispose();
                    break; 
                }
            } else {
                if (port._sNumber.equals(terminal)) {
                    port.dispose();
                    break; 
                }
            }
        }
    }
    
    /**
     * Tries to find out the next available port that 
     * can answer calls, using the in-service state of the port.
     * @return The port that can answer calls
     */
    protected synchronized E911TapiPort getNextAvailablePort() {
        // Ports are tried in vector order, and freed ports are appended at the end, so they are
        // reused last. Out-of-service ports stay in place; null is returned when none is in
        // service.
        int availSize = _availablePorts.size();
        _tracer.info("Keys in Available Ports  = " + availSize + " in Provider - " + _providerHostName);
        _tracer.info("Keys in Used Ports  = " + _usedPorts.size() + " in Provider - " + _providerHostName);
        if(availSize == 0) {
            return null;
        }
        E911TapiPort port = null;
        
        for(int i = 0; i < availSize; i++) {
            port = (E911TapiPort)_availablePorts.elementAt(i);
            boolean isActive = port.isCTIPortInService();
            if(isActive == true) {
                // Removing at i and then returning at once keeps the index loop valid. Unlike
                // markAvailability(false), this neither registers the port with the reaper nor
                // changes the server's active-port count.
                _availablePorts.removeElementAt(i);                
                _usedPorts.put(port.number(), port);
                _tracer.info("Answering call on port: " + port.number() + " in Provider - " + _providerHostName);
                return port;
            } 
        }
        return null;
    }

    /**
     * Release method for the TAPI port.
     * The port previously used for answering the call has been
     * released.
     * So this port should be available for other calls.
     */
    protected synchronized void releaseTapiPort(E911TapiPort port) {
        String sNumber = port.number();
        String msg = sNumber + " in Provider - " + _providerHostName;
        // This is the same move as markAvailability(true): a port that is not in the used table
        // leaves both containers, the reaper and the count unchanged.
        E911TapiPort thisPort = (E911TapiPort)_usedPorts.remove(sNumber);
        _tracer.info("Removing TAPI Port from Used Ports = " + msg);
        _tracer.info("Keys in Used Ports = " + _usedPorts.size() + " in Provider - " + _providerHostName);
        if(thisPort != null) {
            _availablePorts.addElement(thisPort);
            _tracer.info("Adding element in to Available Ports = " + msg);
            _tracer.info("Keys in Available Ports = " + _availablePorts.size() + " in Provider - " + _providerHostName);
            _portReaper.removePorts(thisPort);
            (E911TelephonyServer.getInstance()).decrementActiveMediaPortsForProvider(thisPort.getE911Provider());
        }
        _tracer.info("Released TAPI Port = " + msg);
    }
    
    /**
     * check if tapi port is currently used
     * @return (boolean) 
     */
    protected synchronized boolean isUsed(E911TapiPort port) {
        // The lookup is by number only, so a different port object with the same number also
        // counts as used.
        return (_usedPorts.get(port.number()) != null);
    }

    /** 
     * dispose the e911RoutePoint */
    public void disposeRoutePoints() {
	// If one unRegister throws, the remaining route points are skipped and the table keeps all its
	// entries, because the clear sits inside the same try.
	try {
	    for (Enumeration e = _routepointTable.elements();
		e.hasMoreElements();) {
		((E911RoutePoint) e.nextElement()).unRegister();
	    }
	    _routepointTable.clear();
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** 
     * Dispose only the required route point 
     * @param - id of the server 
     */
    protected void disposeRoutePoint(E911Peer thisServer) {
	try {
	        // The table is keyed by peer; the matching entry is unregistered but stays in the
	        // table.
	        E911RoutePoint e911Number = (E911RoutePoint) _routepointTable.get(thisServer);
		if(e911Number != null) {
		    e911Number.unRegister();
		}
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** 
     * server() 
     * @return (E911Peer) server
     */
    protected E911Peer server() {
        return _thisServer; 
    }

    /**
     * Runs one background thread per container that watches ports marked busy and frees those held
     * longer than _portReapingInterval milliseconds. The constructor starts the thread, so every
     * new instance begins reaping immediately.
     */
    private class PortReaper implements Runnable {

        public PortReaper() {
            _innerThread = new Thread(this, "PortReaper_MediaTermPorts_" + _providerHostName);
            _innerThread.start();
        }

        @Override
        public void run() {
            _tracer.info("PortReaperThread started for Provider = " + _providerHostName);
            this.startReaping();
        }

        /** frees ports that have been held longer than the reaping interval */
        private void startReaping() {
            // Each pass compares every held port against one timestamp and then sleeps 45 seconds,
            // so a port is freed up to one sleep after its interval ends. Example: with 60000 ms,
            // a port stored at 0 s is still active on the 45 s pass and is freed on the 90 s pass.
            while (_noStopRequested) {
                try {
                    int portSize = _heldPorts.size();
                    if(portSize == 0) {
                        _tracer.info("Number of Ports under monitoring [ Used Ports ]= " + portSize + 
                        " for Provider - " + _providerHostName);
                        _tracer.info("Available Ports = " + _availablePorts.size() + " for Provider - " + _providerHostName);                    
                    }
                    else {                       
                        Date currTime = new Date();
                        _tracer.info("Number of Ports under monitoring [ Used Ports ]= " + portSize + 
                        " for Provider - " + _providerHostName);
                        _tracer.info("Available Ports = " + _availablePorts.size() + " for Provider - " + _providerHostName);
                        for(Enumeration keys = _heldPorts.keys(); keys.hasMoreElements(); ) {
                            PortDetails dls = (PortDetails)_heldPorts.get(keys.nextElement());
                            if (((currTime.getTime() - dls.getPortStoredTime().getTime())) > _portReapingInterval) {
                                _tracer.info("Port has been held for more than " + _portReapingInterval + " ms");
                                _tracer.info("Freeing the CTI Port abruptly = " + dls.getPortNumber());
                    
                                // This loop does not remove the held entry itself; the entry goes
                                // only through removePorts, addPorts or abort.
                                dls.getTapiPort().freePort();
                            }
                            else {
                                _tracer.info("CTI Port is still active = " + dls.getPortNumber());
                            }
                        }
                    }
                    Thread.sleep(_sleepInterval * 1000);
                }
                catch (Exception ex) {
                    _tracer.error("Ignoring exception in PortReaper " + ex.getMessage());
                }
            }
        }
    
        public void addPorts(PortDetails pDetails) {
            String portNumber = pDetails.getPortNumber();
            // The key is the number followed by the provider host name; for example, "5001" and
            // "cm1" give "5001cm1".
            String key = portNumber + _providerHostName;
            _tracer.info("Key for the CTI Port " + portNumber + " = " + key);
            // A port that is already held is freed before its entry is replaced, so the stored
            // time reflects the latest busy mark.
            PortDetails details = (PortDetails)_heldPorts.remove(key);
            if(details != null) {
                _tracer.warning("Duplicate CTI Port retrieved, releasing.." + portNumber);
                details.getTapiPort().freePort();
            }
            else {
                _tracer.info("Port information is absent in PortReaper = " + portNumber);
            }
            synchronized (_heldPorts) {
                _heldPorts.put(key, pDetails);
                _tracer.info("Added the CTI Port into Hashtable for monitoring " + portNumber);
            }
        }
        
        public void removePorts(E911TapiPort port) {
            String  key = port.number() + _providerHostName;
            _tracer.info("Key for fetching the CTI Port = " + key);
            PortDetails details = null;
            synchronized (_heldPorts) {
                details = (PortDetails)_heldPorts.remove(key);
            }
            if(details != null) {
                _tracer.info("PortDetails removed for = " + port.number());
            }
            else {
                _tracer.info("PortDetails are absent for = " + port.number());
            }
        }
        
        public boolean isAlive() {
            if (_innerThread != null) {
                return _innerThread.isAlive();
            }
            return false;
        }

        public void abort() {
            try {
                _tracer.info("Aborting the PortReaper in Provider = " + _providerHostName);
                // The flag is cleared before the interrupt so that the woken loop exits instead of
                // starting another pass.
                _noStopRequested = false;
                _heldPorts.clear();
                _innerThread.interrupt();
            }
            catch (Exception ex) {
                _tracer.error("Exception while aborting the PortReaper..." + ex.getMessage());
                ex.printStackTrace();
            }
        }
   
        /**
         * Maps number-plus-host keys to PortDetails. The synchronized blocks lock the same monitor
         * that Hashtable's own methods use.
         */
        private Hashtable _heldPorts         = new Hashtable();
        /**
         * volatile, so the reaping thread sees the value that abort writes from another thread.
         */
        private volatile boolean _noStopRequested = true;
        private Thread _innerThread          = null;
        /**
         * Seconds between reaping passes; it is multiplied by 1000 for Thread.sleep.
         */
        private long _sleepInterval          = 45;
    }
    
    private class PortDetails {
        /**
         * Pairs a port with the time it was marked busy; the reaper measures the hold time from
         * this date.
         */
        public PortDetails(E911TapiPort pt, Date stTime) {
            _pt     = pt;
            _stTime = stTime;
        }
        
        public E911TapiPort getTapiPort() {
            return _pt;
        }
        
        public Date getPortStoredTime() {
            return _stTime;
        }
        
        public String getPortNumber() {
            return _pt.number();
        }
        
        public String getKey() {
            return getPortNumber() + _providerHostName;
        }
        
        private E911TapiPort _pt = null;
        private Date _stTime;
    }
    
    /**
     * Idle ports in scan order for getNextAvailablePort; _usedPorts below maps number strings to
     * ports that are in a call.
     */
    protected Vector _availablePorts;
    protected Hashtable _usedPorts;
    protected E911ProviderIf  _provider;
    protected E911Peer _thisServer;
    /**
     * Keyed by E911Peer, with E911RoutePoint values that are unregistered by the two
     * disposeRoutePoint methods.
     */
    Hashtable _routepointTable = new Hashtable(5, 0.75f);
    private E911TracerLog _tracer;
    private PortReaper _portReaper = null;
    private String  _providerHostName;
    /**
     * Read from the bootstrap when the object is created, before the constructor body runs. It is
     * compared with millisecond differences, so it is in milliseconds.
     */
    private int _portReapingInterval = E911TelephonyBootstrap.getInstance().getPortReapingTimeInterval();
}

/*
 * Keeps one process-wide view of the peer servers in an E911 server group and decides which of
 * them is the active server and which is the primary. The peer list comes from the server
 * configuration store, and each server is then added through the peer-manager base class. A peer
 * with state "P" is held at the front of the sorted list, and every election walks that list in
 * order. Keep-alive messages, out-of-service detection and add, delete and modify events all lead
 * back to setActiveServer and setPrimaryServer. Role changes are then recorded with
 * writeStatusToLdap and passed to failover listeners through stateChanged.
 */
package com.cisco.e911.server.serverGroup;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.common.peer.E911PeerManager;
import com.cisco.e911.common.peer.ipc.E911KeepAliveMessage;
import com.cisco.e911.common.peer.ipc.E911PeerException;
import com.cisco.e911.common.peer.ipc.E911PeerMessageIf;
import com.cisco.e911.common.peer.ipc.PeerKeepAliveMessage;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.beans.PropertyChangeEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class ServerGroupManager extends E911PeerManager implements E911ServerGroupDefaults {
	/**
	 * Private, so the eagerly built _instance is the only manager, reached through instance(). The
	 * tracer must be set here because every other method logs through _tracer.
	 */
	private ServerGroupManager() {
		setTracer(E911Tracer.getInstance().newTracer(SUBFACILITY_NAME));
	}

	public void init() throws E911AdminException, Exception {
        _tracer.info("ServerGroupManager: Initializing...");
		// The base class has to load the peers before writeStatusToLdap runs, because that method
		// relies on isPrimaryServer and isActive. A false argument marks a non-periodic write, so
		// a role mismatch found at startup is corrected without the "other server is also active"
		// error, and the publisher-down mail can go out.
		super.init();

		//
		// Store our state so that the other servers can get in sync with us.
		//
		writeStatusToLdap(false);
	}

	/**
	 * Loads the list of peer servers for this e911 system from the database
	 * and registers each of them as a peer. Also determines the active and
	 * the primary server from the sorted peer list.
	 *
	 * @throws E911AdminException if there is no entry for this server
	 */
	public void loadPeerParameters(boolean setupConnection) throws E911AdminException {
		_tracer.info("ServerGroupManager:Loading peer parameters from db...");
		//
		// Loop through the list of servers configured in our system and
		// register with them.
		//
		E911ServerManager.instance().refresh();
		// A server that fails to load or register is logged and skipped, so one bad entry does not
		// stop the others from loading.
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			try {
				String name = (String) servers.nextElement();
                _tracer.info("ServerGroupMgr: About to add this server as peer: "+name);
				E911Server server = E911ServerManager.instance().getE911Server(name, false);
				String host = server.getServerHostName();
				String state = server.getServerState();
                _tracer.info("ServerGpMgr:Adding peer to list: "+host);
				// When no connection is wanted, the peer is only put into the lists, which is
				// enough to compute roles.
				if (setupConnection == false) {
					addPeerToList(name, host, state, true);
				} else {
					addPeer(name, host, state);
				}
			} catch (Exception ex) {
                _tracer.error(_tracer.getStackTrace(ex));
			}
		}

		// If this host has no entry, both peer collections are cleared before throwing, so no
		// half-built list is left in place.
		if (thisServer() == null) {
            _tracer.error("ServerGpMgr: No entry for this server in db???");
			clearMapPeers();
			clearSortedPeerList();
			throw new E911AdminException("Entry for this server ("+E911Bootstrap.instance().hostName()+")"+
										 " not found in the directory");
		}

		Vector sortedPeerList = sortedListOfPeers();
		// The active server is the first peer in sorted order that has a non-null interface
		// address. Because a "P" peer sits at index 0, a reachable primary wins.
		for (int i=0; i< sortedPeerList.size(); ++i) {
			if (((E911Peer) sortedPeerList.elementAt(i)).interfaceAddress() != null) {
				setActiveServer((E911Peer) sortedPeerList.elementAt(i));
				break;
			}
		}
		// Assumes the list is not empty. The primary is set only when the head peer has state "P";
		// otherwise it stays as it was.
		if(((E911Peer) sortedPeerList.elementAt(0)).getState().equals("P")) {
			setPrimaryServer((E911Peer) sortedPeerList.elementAt(0));
		} else {
			_tracer.info("No Primary server configured from GUI");
		}

        _tracer.info("ServerGroupMgr: List of configured peers: ");
		for (Enumeration e = sortedPeers(); e.hasMoreElements();) {
            _tracer.info("\t"+e.nextElement());
		}

        _tracer.info("ServerGroupMgr: Completed loading peers from database.");
	}

	public int getHeartBeatInterval() {
		int interval = 0;
		try {
			// The stored value is in seconds and is turned into milliseconds here, so a stored 15
			// gives 15000. Any failure falls back to 20000.
			interval = 1000 * E911ServerGroupParameters.instance().getHeartBeatInterval();
		} catch (Exception e) {
			interval = 20*1000; // 20 seconds
			_tracer.error(_tracer.getStackTrace(e));
		}
		return interval;
	}

	public int getHeartBeatCount() {
		int maxOutOfServiceCount = 0;
		try {
			// This is the number of missed heartbeats after which isOutOfService treats a peer as
			// down. It defaults to 2 if the read fails.
			maxOutOfServiceCount = E911ServerGroupParameters.instance().getHeartBeatCount();
		} catch (Exception ex) {
			_tracer.error("Exception while getting max out of service count. using default...");
			maxOutOfServiceCount = 2;
			_tracer.error(_tracer.getStackTrace(ex));
		}
		return maxOutOfServiceCount;
	}

	protected void connectToUnreachablePeers() {
		// _unreachableServers maps a server name to its host name. An entry stays in the map until
		// its host resolves and serverAdded succeeds, so the next call tries the rest again.
		for (Iterator iter = _unreachableServers.keySet().iterator(); iter.hasNext();) {
			String server = (String) iter.next();
			String host = (String) _unreachableServers.get(server);
			InetAddress inetAddress = null; 
			try {
				inetAddress = InetAddress.getByName(host);
			} catch (UnknownHostException ex) {
				_tracer.error("connectToUnreachablePeers: Server is unreachable : "+host);
				_tracer.error(_tracer.getStackTrace(ex));
			}
			if (inetAddress != null) {
				try {
					serverAdded(server);
					// The entry is removed through the iterator rather than the map, which keeps
					// the ongoing iteration valid.
					iter.remove();
				} catch (Exception ex) {
					_tracer.error("Error while adding server : "+server+" :"+ex);
				}
			} 
		}
	}

    protected void addToSortedPeerList(E911Peer peer) {
		if (peer == null) {
			return;
		}
 		_tracer.info("ServerGroupManager: Adding peer to sorted list: "+peer.name());
        Vector sortedList = sortedListOfPeers();
        //
        // Primary server must be first in this list.
        //
        if (peer.getState().equals("P")) {
            // A "P" peer is inserted at index 0 and any other peer is appended, so the list keeps
            // the order in which servers were added. If two peers both have state "P", the one
            // added later ends up first.
            sortedList.insertElementAt(peer, 0);
        } else {
            sortedList.addElement(peer);
        }
    }

    public boolean isActive() {
        // This is a reference comparison against this server's own peer object.
        return (_activeServer == thisServer() ? true : false);
    }

    public E911Peer activeServer() {
        return _activeServer;
    }

    public void setActiveServer(E911Peer peer) {
        _activeServer = peer;
        // Besides the trace line, every role change is also written to the event log.
        String[] msg = _tracer.getMessageForEventLog("E911Server.setActiveServer");
        _tracer.logEvent(msg, " "+peer);
        _tracer.info("Active server set to: "+peer);
    }

	/**
	 * Returns true if this server is eligible to be an active server.
	 *
	 * We are eligible to become active server if no other server higher up
	 * in our sorted list is active.
	 */
    public boolean isEligibleToBeActiveServer() {
		// Works by rank. This server is eligible only if every peer ranked above it is out of
		// service. For example, with [A, this], a dead A gives true and a live A gives false. If
		// this server is not found in the list, the result is false.
		Enumeration e = sortedPeers();
		while (e.hasMoreElements()) {
			E911Peer peer = (E911Peer) e.nextElement();
			if (peer == thisServer()) {
				return true;
			}
			if (peer.isOutOfService(getHeartBeatCount())) {
				continue;
			}
			return false;
		}
		return false;
	}

    protected void stateChanged(PropertyChangeEvent evt) {
    	_tracer.info("ServerGroupMgr:stateChanged : "+Thread.currentThread());
    	// Only an "active" event writes status and refreshes the subsystem. Other events such as
    	// "passive" or "cerMailSettingsChanged" are just forwarded to the failover listeners.
    	if (evt != null) {
	        if (evt.getPropertyName().equals("active")) {
	            //
	            // Record the active state in the database
	            //
	      		writeStatusToLdap(false);

				_tracer.info("refresh ldap from statechanged: "+Thread.currentThread());
				E911Subsystem.getInstance().refreshLDAP();
	        }
	        sendStateChangedEventToFailoverListeners(evt);
	        _tracer.info("ServerGroupMgr: Sent state changed event to failover listeners");
    	} else if (evt.getPropertyName().equals("cerMailSettingsChanged")){
	        sendStateChangedEventToFailoverListeners(evt);
	        _tracer.info("ServerGroupMgr: Sent STATUS_MAIL_SETTINGS_CHANGED event to failover listeners");
    	}
    }

	protected void processPeerOutOfService(E911Peer peer) {
		if (peer == null) return;
	    // Nothing happens unless the peer that went silent is the current active server. A silent
	    // passive peer does not change any role.
	    if (peer.isOutOfService(getHeartBeatCount()) && (peer == activeServer())) {
	        _tracer.info("Active server: "+peer+" is out of service");
	        if (isEligibleToBeActiveServer() == true) {
	            _tracer.info("Setting this server to be the active server");
	            setActiveServer(thisServer());

				// If either PUB is active, then keep it, if not set this as active DB
				try {
					// A database state of 1 with the publisher inactive is moved to state 2. If
					// the publisher is active, the database state is left alone.
					if(CERDBManager.getInstance().getDBState() == 1 &&
							CERDBManager.getInstance().isPublisherActive() == false) {
						_tracer.info("Peer Out of Service. Setting Subscriber as the active DB");
						CERDBManager.getInstance().setDbState(2);
					}
				}
				catch (Exception e) {
					_tracer.error("Exception while trying to Set SUBsciber DB Active");
					_tracer.error(_tracer.getStackTrace(e));
				}
	
	            //
	            // Notify to all listeners of this state change (as long as you are the duly
	            // elected server, you also have to behave as server versus failing the
	            // mission as a client.
	            //
	            PropertyChangeEvent evt = new PropertyChangeEvent(this, "active", peer, null);
	            stateChanged(evt);
	        }
	    }
	}

    protected void processKeepAliveMessageFromPeer(E911Peer peer,
													E911PeerMessageIf message) {
        if (peer == null) return;
        String status = null;
        if (message instanceof E911KeepAliveMessage) {
            _tracer.info("Keep alive from: "+peer+"("+message+")");
            // Marks the peer as alive for the out-of-service check. Messages of any other type
            // never update this.
            peer.setIsAlive();
	        // This only reacts when the peer says it is active but is not the recorded active
	        // server, which means two servers claim the role.
	        if ((((E911KeepAliveMessage) message).isActiveServer()) &&
    	        (peer != activeServer())) {
    	        // Eligible here means every server ranked above this one is out of service, so
    	        // this server outranks the one making the claim and keeps or takes the role.
    	        if (isEligibleToBeActiveServer() == true) {
    	        	if(isActive()) {
    	        		// If this server is already active, the conflict is left to the peer to
    	        		// resolve, and no event is fired.
    	        		return;
    	        	}
                	
                	setActiveServer(thisServer());

    				// If either PUB is active, then keep it, if not set this as active DB
    				try {
    					if(CERDBManager.getInstance().getDBState() == 1 &&
    							CERDBManager.getInstance().isPublisherActive() == false) {
    						_tracer.info("ProceessKeepAliveMessgaeFromPeer. Setting Subscriber as the active DB");
    						CERDBManager.getInstance().setDbState(2);
    					}
    				}
    				catch (Exception e) {
    					_tracer.error("Exception while trying to Set SUBsciber DB Active");
    					_tracer.error(_tracer.getStackTrace(e));
    				}
    				status = new String("active");
    	        } else {
					// Otherwise the claiming peer is accepted as active and a "passive" event is
					// forwarded.
					setActiveServer(peer);
					status = new String("passive");
    	        }
                PropertyChangeEvent evt = new PropertyChangeEvent(this, status, peer, null);
                stateChanged(evt);
	        }
        } else {
            _tracer.error("ServerGpMgr: Unrecognized message received from peer:"+peer);
        }
    }

    protected PeerKeepAliveMessage formKeepAliveMessage() {
        // The flag sent here is what peers read through isActiveServer() in
        // processKeepAliveMessageFromPeer.
        return new E911KeepAliveMessage(isActive());
    }

	/**
	 * Counts keep-alives sent since the last periodic status write. Its value stays between 0 and
	 * 2 between calls.
	 */
	private int _numKeepAliveMessageSentCyclicCntr = 0;
	protected void postKeepAliveMessageSendOperation(PeerKeepAliveMessage msg) {
		if (msg == null) return; 
		if (!(msg instanceof E911KeepAliveMessage)) {
			return;
		}
		_numKeepAliveMessageSentCyclicCntr++;

		// A periodic status write happens on every third keep-alive. Sends 1 and 2 do nothing, and
		// send 3 writes and resets the counter.
		if (_numKeepAliveMessageSentCyclicCntr >= 3) {
			_numKeepAliveMessageSentCyclicCntr = 0;
			writeStatusToLdap(true);
		}
	}

	/**
	 * Synchronized so that periodic writes from keep-alives and writes triggered by state changes
	 * do not interleave their read-compare-update sequence.
	 */
	protected synchronized void writeStatusToLdap(boolean isPeriodicWrite) {
		// The state code is 0 for the primary and 1 for any other server. It is compared with the
		// active-server code stored in the group parameters.
		int serverState = 1;
        if (isPrimaryServer()) {
            serverState = 0;
        } 

		int activeServer = 1;
		try {
			activeServer = E911ServerGroupParameters.instance().readActiveServer();
		} catch (E911AdminException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			_tracer.error("Failed to get active Server info from Database");
			// If the stored value cannot be read, nothing is written.
			return;
		}

		// Only the active server writes, so a passive server never overwrites the stored value.
		if (!isActive()) {
			return;
		}
		_tracer.info("This server is active "+serverState);
	    // Example: the stored value is 0, and then a non-primary server becomes active. Its code
	    // is 1, which differs, so 1 is written. A periodic write that finds a mismatch also logs
	    // that another server claims to be active.
	    if (serverState != activeServer) {
			if (isPeriodicWrite) {
		        _tracer.error("Some other server is also active. Setting this server to active");
			}
	        try {
		    	E911ServerGroupParameters.instance().updateActiveServer(serverState);
		    } catch (E911AdminException ex) {
				_tracer.error("Failed to set Server Group parameters :"+ex.getMessage());
				_tracer.error(_tracer.getStackTrace(ex));
		    }

			try {
				// The mail is sent only when a non-primary server takes over outside the periodic
				// cycle while the publisher can still be reached.
				if ((serverState == 1) && (isPeriodicWrite == false) && (SystemUpdateManager.getInstance().checkPubConnectable())) {
					_tracer.logEvent(E911TracerLog._ERROR, "Publisher Database is down, Subscriber is taking over");
					sendPubDBDownMail();
				}
			} catch (Exception ex) {
				_tracer.error("Error while checking Publisher is Connectable and alerting "+ex.getMessage());
				_tracer.error(_tracer.getStackTrace(ex));
			}

	    }
	}

	private void sendPubDBDownMail() {
		if (_tracer != null && _tracer.isDebugEnabled()) {
			_tracer.debug("Inside ServerGroupManager:sendPubDBDownMail");
		}

		try {
			String toAddress[] = new String[1];
			// There is one recipient, the administrator address from the group parameters. Mail
			// and configuration errors are logged here, and any other exception goes up to the
			// caller.
			toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
			String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
			String fromAddress = E911MailContents.getInstance().getSourceMailID();
			String subject = "Publisher database is down, Onsite Alert might not work";
			String thisServer = instance().thisServer().getHostName();

			String message = "";
			// The body starts with the server label from the mail settings followed by this
			// server's host name.
			message = message + E911MailContents.getInstance().getServer() + thisServer +"\n";
			message = message + "\nPublisher database is down. Subscriber is taking over as Active server. \n" + 
				"Publisher is still connectable and running, causing cti ports of CUCM to still registered " +
				"with publisher. Onsite alert might not work.\n\n" +
				" Reboot of publisher might bring the publisher database back and make the Publisher as Active server.\n" +
				"For more information, please refer \"Troubleshooting the Database and Enterprise Replication\" section in " +
				"Cisco Emergency Responder Administration Guide.";

			E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
			mail.sendMessage();
		} catch (E911MailException me) {
			_tracer.error(_tracer.getStackTrace(me));
			_tracer.error("Failed to send the Publisher DB Down Mail Alert "+me);
		} catch (E911AdminException ex) {
			_tracer.error("failed :"+ex.getMessage());
		}
	}

    public synchronized void reinit() throws Exception {
    	_tracer.debug("Entered reinit");
        // The role is captured before both references are cleared, so the base reinit starts with
        // no active or primary server.
        boolean wasActive = isActive();
		_tracer.info("ServerGpMgr: Server wasActive is : "+wasActive);
        _activeServer = null;
        _primaryServer = null;
        super.reinit();
        // If this server was active before reinit and lost the role during the reload, it takes
        // the role back.
        if (wasActive && !isActive()) {
			_tracer.info("This server was active before reinit, hence set it active again.");
            setActiveServer(thisServer());
        }
    }

    public int peerTCPPort() {
        try {
            return E911ServerGroupParameters.instance().getServerGroupTCPPort();
        } catch (Exception ex) {
        	_tracer.info("Exception while getting peerTCPPort from ldap. Using default...");
            _tracer.error(_tracer.getStackTrace(ex));
            // Used when the configured port cannot be read.
            return 17001;
        }
    }

    public static ServerGroupManager instance() {
        return _instance;
    }

    public E911Peer primaryServer() {
        return _primaryServer;
    }

    public void setPrimaryServer(E911Peer peer) {
        _primaryServer = peer;
        _tracer.info("Primary server is: "+peer);
    }

    public boolean isPrimaryServer() {
        // Like isActive, this compares references, so it depends on setPrimaryServer having been
        // given this server's own peer object.
        return (_primaryServer == thisServer() ? true : false);
    }

	/**
	 * Override this method to expose it to other packages which need to 
	 * know the status of an peer for their purposes.
	 */
	public boolean isPeerAlive() {
		// Only widens access. The result comes entirely from the base class.
		return super.isPeerAlive();
	}

	public synchronized void processNewServerInsert(String serverName, String host, String state)
			throws E911PeerException, Exception {
		try {
			E911Peer peer = addPeer(serverName, host, state);
			// Same steps as serverAdded, but the caller supplies the name, host and state. The
			// primary is refreshed only when the new head of the list has state "P".
			if(((E911Peer) sortedListOfPeers().elementAt(0)).getState().equals("P")) {
				setPrimaryServer((E911Peer) sortedListOfPeers().elementAt(0));
			}
			_tracer.info("Successfully added peer: "+peer);
		} catch (Exception ex) {
			_tracer.info("Cannot find server parameters for: "+serverName+" in the directory.");
		    _tracer.error(_tracer.getStackTrace(ex));
			// The original cause is only logged. Callers receive a generic exception.
			throw new Exception("Error in adding new server");
		}
	}


	public void processEvent(E911Event evt) throws Exception, E911PeerException {
    String cmdId = evt.getCommandId();
    String cmdType = evt.getCommandType();
    
	// Add and Delete events read the server name from the event's Hashtable under "ServerName",
	// and a missing name is ignored. Command pairs that do not match any branch are also ignored.
	if (cmdId.equals("Add") && cmdType.equals("Server")) {
		Hashtable data = (Hashtable)evt.getEventData();
		String server = (String)data.get("ServerName");
		_tracer.info("ServerGroup received server added event for "+server);
		if (server != null) {
			serverAdded(server);
		}
	} else if (cmdId.equals("Delete") && cmdType.equals("Server")) {
		Hashtable data = (Hashtable)evt.getEventData();
		String server = (String)data.get("ServerName");
		_tracer.info("ServerGroup received server deleted event for "+server);
		if (server != null) {
			serverDeleted(server);
		}
	} else if ((cmdId.equals("Modify") || cmdId.equals("Update")) && cmdType.equals("ServerGroup")) {
		_tracer.info("ServerGroup received ServerGroupParameters modified event");
		try {
			serverGroupParametersChanged();
		} catch (Exception ex) {
			// Failures from the parameter change are rethrown as E911PeerException, keeping only
			// the message.
			throw new E911PeerException(ex.getMessage());
		}
	}


	}

	/**
	 * Synchronized with the other handlers, so a port change cannot overlap adding or removing a
	 * peer.
	 */
	public synchronized void serverGroupParametersChanged() throws Exception {
		// Delegate to base class default processing
		super.peerPortChanged();
	}

    public synchronized void serverAdded(String serverName) throws Exception {
		try {
			// The store is refreshed first so that a server added just now can be found by name.
			E911ServerManager.instance().refresh();
			E911Server server = E911ServerManager.instance().getE911Server(serverName, false);
			String host = server.getServerHostName();
			String state = server.getServerState();
			E911Peer peer = addPeer(serverName, host, state);
			if(((E911Peer) sortedListOfPeers().elementAt(0)).getState().equals("P")) {
				setPrimaryServer((E911Peer) sortedListOfPeers().elementAt(0));
			}
			_tracer.info("Successfully added peer: "+peer);
		} catch (Exception ex) {
		    _tracer.info("Cannot find server parameters for: "+serverName+" in the directory.");
		    _tracer.error(_tracer.getStackTrace(ex));
            throw new Exception("Error in adding new server");
        }
    }

    public synchronized void serverDeleted(String serverName) throws Exception{
    	// If the refresh fails, the deletion still goes ahead. The failure is reported only at the
    	// end, after the roles have been recalculated.
    	boolean refreshFailed = false;
        try {
			E911ServerManager.instance().refresh();
		} catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            refreshFailed=true;
        }

        deletePeer(serverName);
        lookupPeer(serverName);
		// This is checked after the deletion. If the deleted peer was the active server, the old
		// reference no longer matches, so wasActive is false.
		boolean wasActive = isActive();

        Vector sortedList = sortedListOfPeers();
        // The active server is chosen again with the same first-with-interface-address rule used
        // in loadPeerParameters.
        for (int i=0; i<sortedList.size(); ++i) {
        	if (((E911Peer) sortedList.elementAt(i)).interfaceAddress() != null) {
        		setActiveServer((E911Peer) sortedList.elementAt(i));
        		break;
        	}
        }
        if(((E911Peer) sortedList.elementAt(0)).getState().equals("P")) {
        	setPrimaryServer((E911Peer) sortedList.elementAt(0));
        } else {
        	// Unlike the add paths, deletion clears the primary when the new head of the list is
        	// not "P".
        	setPrimaryServer(null);
        }
        // An event fires only when this server has just gained the active role. Inside the
        // anonymous Runnable, this refers to the Runnable, so it becomes the source of the event.
        if (isActive() && !wasActive) {
            // Notify listeners of the new active state on a separate thread
            new Thread(new Runnable() {
              public void run() {
              	_tracer.info("This passive server has become active, do stateChanged");
		            stateChanged(new PropertyChangeEvent(this, "active", null, null));
              }
            }).start();
        }
        if (refreshFailed)
        	throw new Exception("LDAP Refresh failed");

    }

    protected synchronized void deletePeer(String peerName) throws Exception {
        E911Peer peer = lookupPeer(peerName);
        boolean thisServer = (peer == thisServer()) ? true : false;
        // When this server deletes itself, its own resources are released before the base class
        // removes the entry.
        if (thisServer) {
            cleanup();
        }
        super.deletePeer(peerName);

        if (thisServer == true) {
            _tracer.info("Self destructing  : "+peerName);
            // The process exits on a background thread after a 5 second pause, so this call and
            // its caller can return first.
            new Thread(new Runnable() {
                public void run() {
                	_tracer.info("Inside run of delete server");
                    try { Thread.sleep(5*1000); } catch (Exception ex) { _tracer.error(_tracer.getStackTrace(ex)); }
                    E911ServerMain.exitApp("Stopping this server as a request from GUI !!!");
                }
            }).start();
            _tracer.info("PeerManager: Returning from delete this server");
        }
    }

	public synchronized void mailSettingsUpdated() {
		_tracer.info("The mail settings for the server group got changed. Sending event to refresh the new mail settings from the datbase");
	    // This goes through stateChanged's path for events other than "active", so it only tells
	    // the failover listeners to reload the mail settings.
	    PropertyChangeEvent evt = new PropertyChangeEvent(this, "cerMailSettingsChanged", null, null);
	    stateChanged(evt);
	}

	/**
	 * ccmList holds the IDs currently marked down. Passing true adds the ID only if it is absent,
	 * so there are no duplicates, and passing false removes any entry that matches.
	 */
	public void set911Down(boolean value, String ccmID){
		_tracer.info("setting master RP down as " + value + " for " + ccmID);
		if(value == true){
		boolean	presentInVector=false;
		for (int i = 0; i < ccmList.size(); i++) {
			if (ccmList.elementAt(i).toString().equals(ccmID)) {
				presentInVector=true;
				break;
			}
		}
		if(presentInVector == false){
			ccmList.add(ccmID);
		}
		} else {
			for (int i = 0; i < ccmList.size(); i++) {
				if (ccmList.get(i).toString().equals(ccmID)) {
					ccmList.remove(i);
				}
			}
		}
	}

	/**
	 * A linear scan that compares each entry's toString() with the given ID.
	 */
	public boolean get911Down(String ccmID) {
		boolean presentInVector = false;
		for(int i = 0; i < ccmList.size(); i++) {
			if (ccmList.elementAt(i).toString().equals(ccmID)) {
				presentInVector = true;
				break;
			}
		}
		_tracer.info("Is Master RP Down for " + ccmID + " - " + presentInVector   );
		return presentInVector;
	}
	/**
	 * Created with the instance before the constructor body runs. It is read and changed by
	 * set911Down and get911Down.
	 */
	private Vector ccmList=new Vector();

	public static final Class _Class = ServerGroupManager.class;
	/**
	 * Created eagerly when the class is initialized, so instance() never returns a manager that
	 * has not been built.
	 */
	private static ServerGroupManager _instance = new ServerGroupManager();
	/**
	 * A final String initialised with a constant, so it is a compile-time constant and already
	 * available when the constructor uses it.
	 */
	private final String SUBFACILITY_NAME = "CER_GROUP";

	private E911Peer _primaryServer;
	/**
	 * Kept separate from _primaryServer: the primary is fixed by the "P" state at the head of the
	 * list, while the active server changes with failover.
	 */
	private E911Peer _activeServer;
}

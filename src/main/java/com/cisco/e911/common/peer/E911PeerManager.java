package com.cisco.e911.common.peer;

import com.cisco.e911.common.peer.ipc.E911PeerMessageIf;
import com.cisco.e911.common.peer.ipc.PeerKeepAliveMessage;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.beans.PropertyChangeEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps a group of peers and watches that they are alive. Each peer listens on the peer TCP port
 * for keep-alive messages (serialized E911PeerMessageIf objects, named by their sender). Once a
 * heartbeat interval this manager sends its keep-alive to every other peer, counts one missed
 * period for every peer and reports the peers that missed the heartbeat count in a row as out of
 * service; a keep-alive received clears the count of its sender. State changes go to the
 * failover listeners.
 */
public abstract class E911PeerManager
{
	protected E911TracerLog _tracer;

	/** Server name to host, for the peers whose host could not be resolved. */
	protected HashMap _unreachableServers = new HashMap();

	private final Hashtable _peers = new Hashtable();
	private final Vector _sortedPeers = new Vector();
	private final Vector _failoverListeners = new Vector();
	private E911Peer _thisServer;
	private ServerSocket _serverSocket;
	private Thread _listenerThread;
	private Thread _keepAliveThread;
	private volatile boolean _running;

	protected void setTracer(E911TracerLog tracer)
	{
		_tracer = tracer;
	}

	/** Loads the peers (each added through addPeer or addPeerToList). */
	public abstract void loadPeerParameters(boolean setupConnection) throws E911AdminException;

	/** Milliseconds between two keep-alives. */
	public abstract int getHeartBeatInterval();

	/** Keep-alive periods without word after which a peer is out of service. */
	public abstract int getHeartBeatCount();

	public abstract int peerTCPPort();

	protected abstract void processPeerOutOfService(E911Peer peer);

	protected abstract void postKeepAliveMessageSendOperation(PeerKeepAliveMessage msg);

	protected abstract void connectToUnreachablePeers();

	public void init() throws E911AdminException, Exception
	{
		_running = true;
		loadPeerParameters(true);
		listenAndConnectToPeers();
	}

	public synchronized void reinit() throws Exception
	{
		cleanup();
		clearMapPeers();
		clearSortedPeerList();
		_unreachableServers.clear();
		_thisServer = null;
		init();
	}

	/** Starts listening for keep-alives and sending our own. */
	protected void listenAndConnectToPeers() throws E911AdminException, Exception
	{
		startListeningToPeers();
		_keepAliveThread = new Thread(new Runnable()
		{
			public void run()
			{
				keepAliveLoop();
			}
		}, "E911PeerKeepAlive");
		_keepAliveThread.setDaemon(true);
		_keepAliveThread.start();
	}

	private void keepAliveLoop()
	{
		while (_running)
		{
			try
			{
				PeerKeepAliveMessage msg = formKeepAliveMessage();
				E911Peer me = thisServer();
				msg.setSender(me == null ? null : me.name());
				for (Enumeration e = peers(); e.hasMoreElements();)
				{
					sendToPeer((E911Peer) e.nextElement(), msg);
				}
				postKeepAliveMessageSendOperation(msg);
				checkPeerHeartBeat();
				connectToUnreachablePeers();
				Thread.sleep(getHeartBeatInterval());
			}
			catch (InterruptedException ex)
			{
				return;
			}
			catch (Exception ex)
			{
				trace("Keep-alive cycle failed: " + ex);
			}
		}
	}

	private void sendToPeer(E911Peer peer, E911PeerMessageIf msg)
	{
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(peer.getHostName(), peerTCPPort()), 2000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(msg);
			out.flush();
		}
		catch (Exception ex)
		{
			trace("Keep-alive to " + peer + " failed: " + ex);
		}
	}

	/** Opens the peer port and hands each message received to processKeepAliveMessageFromPeer. */
	protected void startListeningToPeers() throws Exception
	{
		_running = true;
		final ServerSocket server = new ServerSocket(peerTCPPort());
		_serverSocket = server;
		Thread listener = new Thread(new Runnable()
		{
			public void run()
			{
				while (_running && !server.isClosed())
				{
					try
					{
						final Socket socket = server.accept();
						Thread reader = new Thread(new Runnable()
						{
							public void run()
							{
								readMessages(socket);
							}
						}, "E911PeerReader");
						reader.setDaemon(true);
						reader.start();
					}
					catch (Exception ex)
					{
						if (!server.isClosed())
						{
							trace("Peer listener: " + ex);
						}
					}
				}
			}
		}, "E911PeerListener");
		listener.setDaemon(true);
		listener.start();
		_listenerThread = listener;
	}

	private void readMessages(Socket socket)
	{
		try (Socket s = socket; ObjectInputStream in = new ObjectInputStream(s.getInputStream()))
		{
			if (!isKnownPeerAddress(s.getInetAddress()))
			{
				trace("Connection from unknown host " + s.getInetAddress());
				return;
			}
			while (true)
			{
				E911PeerMessageIf msg = (E911PeerMessageIf) in.readObject();
				E911Peer peer = (msg.getSender() == null) ? null : lookupPeer(msg.getSender());
				if (peer == null)
				{
					trace("Message from unknown peer " + msg.getSender() + " at " + s.getInetAddress());
					continue;
				}
				if (!isPeerAddress(peer, s.getInetAddress()))
				{
					trace("Message naming " + msg.getSender() + " from other host " + s.getInetAddress());
					continue;
				}
				processKeepAliveMessageFromPeer(peer, msg);
			}
		}
		catch (java.io.EOFException ex)
		{
			// the peer closed the connection
		}
		catch (Exception ex)
		{
			trace("Peer connection: " + ex);
		}
	}

	private boolean isKnownPeerAddress(InetAddress addr)
	{
		for (Enumeration e = peers(); e.hasMoreElements();)
		{
			if (isPeerAddress((E911Peer) e.nextElement(), addr))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isPeerAddress(E911Peer peer, InetAddress addr)
	{
		try
		{
			for (InetAddress a : InetAddress.getAllByName(peer.getHostName()))
			{
				if (a.equals(addr))
				{
					return true;
				}
			}
		}
		catch (Exception ex)
		{
			trace("Resolving peer " + peer + ": " + ex);
		}
		return false;
	}

	/** Counts one missed period for every other peer and reports those now out of service. */
	protected void checkPeerHeartBeat()
	{
		for (Enumeration e = peers(); e.hasMoreElements();)
		{
			E911Peer peer = (E911Peer) e.nextElement();
			peer.missedKeepAlive();
			if (peer.isOutOfService(getHeartBeatCount()))
			{
				processPeerOutOfService(peer);
			}
		}
	}

	protected PeerKeepAliveMessage formKeepAliveMessage()
	{
		return new PeerKeepAliveMessage();
	}

	protected void processKeepAliveMessageFromPeer(E911Peer peer, E911PeerMessageIf message)
	{
		if (peer != null)
		{
			peer.setIsAlive();
		}
	}

	/** Restarts listening on the (changed) peer port. */
	public synchronized void peerPortChanged() throws Exception
	{
		closeServerSocket();
		startListeningToPeers();
	}

	public void cleanup()
	{
		_running = false;
		closeServerSocket();
		if (_keepAliveThread != null)
		{
			_keepAliveThread.interrupt();
			_keepAliveThread = null;
		}
	}

	private void closeServerSocket()
	{
		try
		{
			if (_serverSocket != null)
			{
				_serverSocket.close();
				// The port is free once the listener's accept has returned.
				_listenerThread.join();
			}
		}
		catch (Exception ex)
		{
			trace("Closing peer port: " + ex);
		}
		_serverSocket = null;
	}

	/**
	 * Adds the peer, and notes it as unreachable while its host cannot be resolved.
	 */
	protected E911Peer addPeer(String name, String host, String state)
	{
		E911Peer peer = addPeerToList(name, host, state, true);
		if (peer.interfaceAddress() == null)
		{
			_unreachableServers.put(name, host);
		}
		return peer;
	}

	/**
	 * Adds the peer to the peers and the sorted list. A peer of the same name is kept, the same
	 * object (so this server and the active server stay one), with the new host and state; with
	 * initMsgCountsFlag false its missed keep-alive count carries over. The first peer on this
	 * machine becomes this server, unless this server is already set.
	 */
	protected synchronized E911Peer addPeerToList(String name, String host, String state,
			boolean initMsgCountsFlag)
	{
		E911Peer peer = (E911Peer) _peers.get(name);
		if (peer == null)
		{
			peer = new E911Peer(name, host, state);
		}
		else
		{
			_sortedPeers.remove(peer);
			peer.setHostAndState(host, state);
			if (initMsgCountsFlag)
			{
				peer.setMissedKeepAlives(0);
			}
		}
		if (_thisServer == null && E911Bootstrap.instance().isLocalHost(host))
		{
			_thisServer = peer;
		}
		_peers.put(name, peer);
		addToSortedPeerList(peer);
		return peer;
	}

	protected void addToSortedPeerList(E911Peer peer)
	{
		_sortedPeers.addElement(peer);
	}

	protected synchronized void deletePeer(String peerName) throws Exception
	{
		E911Peer peer = (E911Peer) _peers.remove(peerName);
		_sortedPeers.remove(peer);
		_unreachableServers.remove(peerName);
	}

	public E911Peer lookupPeer(String name)
	{
		return (name == null) ? null : (E911Peer) _peers.get(name);
	}

	public E911Peer thisServer()
	{
		return _thisServer;
	}

	protected void setThisServer(E911Peer peer)
	{
		_thisServer = peer;
	}

	/** The peers other than this server. */
	public synchronized Enumeration peers()
	{
		Vector others = new Vector(_peers.values());
		others.remove(_thisServer);
		return others.elements();
	}

	/** The peers in order, this server included. */
	public Enumeration sortedPeers()
	{
		return new Vector(_sortedPeers).elements();
	}

	protected Vector sortedListOfPeers()
	{
		return _sortedPeers;
	}

	protected void clearMapPeers()
	{
		_peers.clear();
	}

	protected void clearSortedPeerList()
	{
		_sortedPeers.clear();
	}

	/** True when some other peer is in service. */
	protected boolean isPeerAlive()
	{
		for (Enumeration e = peers(); e.hasMoreElements();)
		{
			if (!((E911Peer) e.nextElement()).isOutOfService(getHeartBeatCount()))
			{
				return true;
			}
		}
		return false;
	}

	public void addFailoverListener(E911PeerFailoverListenerIf listener)
	{
		if (!_failoverListeners.contains(listener))
		{
			_failoverListeners.addElement(listener);
		}
	}

	/** Adds the listener at the given place in the order in which listeners are told. */
	public void addFailoverListener(E911PeerFailoverListenerIf listener, int index)
	{
		_failoverListeners.remove(listener);
		_failoverListeners.insertElementAt(listener, Math.min(Math.max(index, 0), _failoverListeners.size()));
	}

	protected void stateChanged(PropertyChangeEvent evt)
	{
		sendStateChangedEventToFailoverListeners(evt);
	}

	protected void sendStateChangedEventToFailoverListeners(PropertyChangeEvent evt)
	{
		for (Iterator it = new Vector(_failoverListeners).iterator(); it.hasNext();)
		{
			try
			{
				((E911PeerFailoverListenerIf) it.next()).stateChanged(evt);
			}
			catch (Exception ex)
			{
				trace("Failover listener failed: " + ex);
			}
		}
	}

	private void trace(String msg)
	{
		if (_tracer != null)
		{
			_tracer.error(msg);
		}
	}
}

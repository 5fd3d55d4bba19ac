package com.cisco.e911.common.peer.ipc;

/**
 * The keep-alive between the servers of a server group: it also says whether the sender
 * believes it is the active server.
 */
public class E911KeepAliveMessage extends PeerKeepAliveMessage
{
	private static final long serialVersionUID = 1L;

	private final boolean _activeServer;

	public E911KeepAliveMessage(boolean activeServer)
	{
		_activeServer = activeServer;
	}

	public boolean isActiveServer()
	{
		return _activeServer;
	}

	public String toString()
	{
		return super.toString() + (_activeServer ? " (active)" : " (passive)");
	}
}

package com.cisco.e911.common.peer.ipc;

/**
 * The keep-alive a peer sends to the others once a heartbeat interval.
 */
public class PeerKeepAliveMessage implements E911PeerMessageIf
{
	private static final long serialVersionUID = 1L;

	private String _sender;

	public String getSender()
	{
		return _sender;
	}

	public void setSender(String sender)
	{
		_sender = sender;
	}

	public String toString()
	{
		return getClass().getSimpleName() + " from " + _sender;
	}
}

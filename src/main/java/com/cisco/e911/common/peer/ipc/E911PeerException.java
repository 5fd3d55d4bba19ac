package com.cisco.e911.common.peer.ipc;

/**
 * A failure in the handling of the peer group.
 */
public class E911PeerException extends Exception
{
	public E911PeerException(String msg)
	{
		super(msg);
	}
}

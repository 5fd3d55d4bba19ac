package com.cisco.e911.common.peer.ipc;

import java.io.Serializable;

/**
 * A message between peers. Peers send them as serialized Java objects over TCP to the peer
 * port; the sender's name tells the receiver which peer it came from.
 */
public interface E911PeerMessageIf extends Serializable
{
	public String getSender();

	public void setSender(String sender);
}

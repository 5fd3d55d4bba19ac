package com.cisco.e911.common.peer;

import java.beans.PropertyChangeEvent;

/**
 * Told when the state of the peer group changes (for example "active", "passive",
 * "deOutOfService").
 */
public interface E911PeerFailoverListenerIf
{
	public void stateChanged(PropertyChangeEvent evt);
}

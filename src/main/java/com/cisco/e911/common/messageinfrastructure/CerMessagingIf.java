package com.cisco.e911.common.messageinfrastructure;

import com.cisco.e911.common.messages.MessageIf;

import java.rmi.Remote;

/**
 * The remote object through which the aggregator and the discovery engines hand each other
 * messages. The aggregator binds its own as "Aggregator" in the RMI registry on port 2757; each
 * discovery engine binds its own as "DiscoveryEngine" on the port its host carries (2758).
 */
public interface CerMessagingIf extends Remote
{
	public void sendMessage(MessageIf message) throws Exception;
}

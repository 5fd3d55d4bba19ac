package com.cisco.e911.common.messageinfrastructure;

import com.cisco.e911.aggregator.messageMonitor.CERMessageTransactionListenerIf;
import com.cisco.e911.common.messages.MessageIf;

import java.rmi.registry.LocateRegistry;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sends the queued messages, one after the other, to their discovery engines: the listeners are
 * told of the message, then it goes to the engine's CerMessagingIf, looked up as
 * "DiscoveryEngine" in the RMI registry at the engine's host and port. A message the engine
 * cannot be reached for is dropped (registration is retried by the aggregator).
 */
public class CerMessageSender extends CerMessageQueue
{
	public static final String ENGINE_OBJECT_NAME = "DiscoveryEngine";

	private final CommunicationEnablerIf _enabler;

	public CerMessageSender(CommunicationEnablerIf enabler)
	{
		super("CerMessageSender");
		_enabler = enabler;
	}

	public void addToSenderListeners(CERMessageTransactionListenerIf listener)
	{
		addListener(listener);
	}

	protected void process(MessageIf message)
	{
		String hostPort = _enabler.getEngineHost(message.getEngineId());
		int colon = (hostPort == null) ? -1 : hostPort.lastIndexOf(':');
		if (colon <= 0)
		{
			System.out.println("CerMessageSender: unknown engine, dropping " + message);
			return;
		}
		for (Iterator it = new Vector(_listeners).iterator(); it.hasNext();)
		{
			((CERMessageTransactionListenerIf) it.next()).messageSend(message);
		}
		try
		{
			CerMessagingIf engine = (CerMessagingIf) LocateRegistry.getRegistry(hostPort.substring(0, colon),
					Integer.parseInt(hostPort.substring(colon + 1))).lookup(ENGINE_OBJECT_NAME);
			engine.sendMessage(message);
		}
		catch (Exception e)
		{
			System.out.println("CerMessageSender: cannot send " + message + " to " + hostPort + ": " + e);
		}
	}
}

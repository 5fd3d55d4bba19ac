package com.cisco.e911.common.messageinfrastructure;

import com.cisco.e911.aggregator.messageMonitor.CERMessageTransactionListenerIf;
import com.cisco.e911.common.messages.MessageIf;

import java.util.Iterator;
import java.util.Vector;

/**
 * Works off the messages that arrived from the discovery engines, one after the other: the
 * listeners are told of each, then the parser hands it to the message handler.
 */
public class CerMessageReceiver extends CerMessageQueue
{
	public CerMessageReceiver()
	{
		super("CerMessageReceiver");
	}

	public void addToReceiverListeners(CERMessageTransactionListenerIf listener)
	{
		addListener(listener);
	}

	protected void process(MessageIf message)
	{
		for (Iterator it = new Vector(_listeners).iterator(); it.hasNext();)
		{
			((CERMessageTransactionListenerIf) it.next()).messageReceived(message);
		}
		CerMessageParser.instance().parseMessage(message);
	}
}

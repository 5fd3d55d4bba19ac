/*
 * Receives remote messages for the aggregator and puts each one on the queue of the receiver that
 * Aggregator supplies, looking that receiver up lazily.
 */
package com.cisco.e911.aggregator.communication;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.common.messageinfrastructure.CerMessageReceiver;
import com.cisco.e911.common.messageinfrastructure.CerMessagingIf;
import com.cisco.e911.common.messages.MessageIf;

import java.rmi.server.UnicastRemoteObject;

public class CerAggregatorImpl extends UnicastRemoteObject implements CerMessagingIf 
{
	CerMessageReceiver receiver = null;
	private static final long serialVersionUID = -5030029966018844491L;

	/**
	 * 
	 * @throws Exception
	 */
	public CerAggregatorImpl() throws Exception 
	{
		super();
	}

	public void sendMessage(MessageIf mif) throws Exception 
	{
		 int messageId = mif.getMessageId ( );
		 switch (messageId)
		 {
		 	default:
				// Every id takes this default branch. Once found, the receiver is cached for later
				// calls; while there is none, each message is logged and dropped, and the lookup
				// is tried again on the next message.
				if (receiver == null)
				    receiver = Aggregator.instance().getMessageReceiver();
				if (receiver == null)
				{
					System.out.println("Discarding message as no proper engine ID is present: "+mif);
					return;
				}
				receiver.enqueueMessage(mif);
		 }
	}
}

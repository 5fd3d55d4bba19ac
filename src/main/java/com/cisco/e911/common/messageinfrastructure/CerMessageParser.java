package com.cisco.e911.common.messageinfrastructure;

import com.cisco.e911.common.messages.MessageHandlerIf;
import com.cisco.e911.common.messages.MessageIf;

/**
 * Hands each message received to the message handler.
 */
public class CerMessageParser
{
	private static final CerMessageParser _instance = new CerMessageParser();

	private MessageHandlerIf _handler;

	public static CerMessageParser instance()
	{
		return _instance;
	}

	public synchronized void setMessageHandlerIf(MessageHandlerIf handler)
	{
		_handler = handler;
	}

	/** Passes the message to the handler; a message that arrives before there is one is dropped. */
	public void parseMessage(MessageIf message)
	{
		MessageHandlerIf handler;
		synchronized (this)
		{
			handler = _handler;
		}
		if (handler == null)
		{
			System.out.println("CerMessageParser: no handler, dropping " + message);
			return;
		}
		handler.handleMessage(message);
	}
}

package com.cisco.e911.common.messages;

/**
 * Takes the messages that arrive from the discovery engines.
 */
public interface MessageHandlerIf
{
	public void handleMessage(MessageIf message);
}

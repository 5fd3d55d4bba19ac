package com.cisco.e911.common.messages;

/**
 * Asks a discovery engine to find the phones that moved.
 */
public class CerTrackMovedPhonesMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	public CerTrackMovedPhonesMessage()
	{
		super(15);
	}
}

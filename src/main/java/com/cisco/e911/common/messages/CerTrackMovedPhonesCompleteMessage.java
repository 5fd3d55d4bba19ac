/*
 * Reply with id 17 to a track-moved-phones request (id 15). It carries the moved phone list as an
 * untyped object and a number for the kind of discovery the moves call for.
 */
package com.cisco.e911.common.messages;

/**
 * The phones that moved, and the kind of discovery they call for.
 */
public class CerTrackMovedPhonesCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Untyped, so the receiver has to cast it to whatever type the engine put in.
	 */
	private Object _movedPhoneList;

	public CerTrackMovedPhonesCompleteMessage()
	{
		super(17);
	}
	/**
	 * An ordinary instance field even though it is declared after the constructor; it is 0 until
	 * set.
	 */
	private int _discoveryReqdType;

	public Object getMovedPhoneList()
	{
		return _movedPhoneList;
	}

	public void setMovedPhoneList(Object movedPhoneList)
	{
		_movedPhoneList = movedPhoneList;
	}

	public int getDiscoveryReqdType()
	{
		return _discoveryReqdType;
	}

	public void setDiscoveryReqdType(int discoveryReqdType)
	{
		_discoveryReqdType = discoveryReqdType;
	}
}

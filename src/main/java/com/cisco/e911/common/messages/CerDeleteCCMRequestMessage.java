package com.cisco.e911.common.messages;

import java.util.ArrayList;

/**
 * Asks a discovery engine to drop what it found through the given call managers.
 */
public class CerDeleteCCMRequestMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private ArrayList _CCMData;

	public CerDeleteCCMRequestMessage()
	{
		super(25);
	}

	public ArrayList getCCMData()
	{
		return _CCMData;
	}

	public void setCCMData(ArrayList CCMData)
	{
		_CCMData = CCMData;
	}
}

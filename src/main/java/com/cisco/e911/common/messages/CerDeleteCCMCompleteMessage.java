package com.cisco.e911.common.messages;

/**
 * A discovery engine dropped call managers; the tables left come with it.
 */
public class CerDeleteCCMCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _discoveredData;

	public CerDeleteCCMCompleteMessage()
	{
		super(27);
	}

	public Object getDiscoveredData()
	{
		return _discoveredData;
	}

	public void setDiscoveredData(Object discoveredData)
	{
		_discoveredData = discoveredData;
	}
}

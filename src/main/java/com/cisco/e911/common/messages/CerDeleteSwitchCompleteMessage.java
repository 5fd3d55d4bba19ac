package com.cisco.e911.common.messages;

/**
 * A discovery engine dropped a switch; the tables left come with it.
 */
public class CerDeleteSwitchCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _discoveredData;

	public CerDeleteSwitchCompleteMessage()
	{
		super(24);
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

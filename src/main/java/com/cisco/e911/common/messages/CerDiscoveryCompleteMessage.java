package com.cisco.e911.common.messages;

/**
 * A major discovery ended; the discovered tables come with it.
 */
public class CerDiscoveryCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _discoveredData;

	public CerDiscoveryCompleteMessage()
	{
		super(8);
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

package com.cisco.e911.common.messages;

/**
 * A selective discovery ended; the discovered tables come with it.
 */
public class CerSelectiveDiscoveryCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _discoveredData;

	public CerSelectiveDiscoveryCompleteMessage()
	{
		super(10);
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

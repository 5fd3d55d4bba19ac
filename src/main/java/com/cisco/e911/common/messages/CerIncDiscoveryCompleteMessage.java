package com.cisco.e911.common.messages;

/**
 * An incremental discovery ended; the discovered tables come with it.
 */
public class CerIncDiscoveryCompleteMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _discoveredData;

	public CerIncDiscoveryCompleteMessage()
	{
		super(11);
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

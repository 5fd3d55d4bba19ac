package com.cisco.e911.common.messages;

/**
 * A discovery engine started the discovery of the given type.
 */
public class CerStartDiscoveryResponseMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private int _discoveryType;

	public CerStartDiscoveryResponseMessage()
	{
		super(7);
	}

	public int getDiscoveryType()
	{
		return _discoveryType;
	}

	public void setDiscoveryType(int discoveryType)
	{
		_discoveryType = discoveryType;
	}
}

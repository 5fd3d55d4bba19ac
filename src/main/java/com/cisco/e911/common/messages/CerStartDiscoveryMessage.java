package com.cisco.e911.common.messages;

import java.util.HashMap;

/**
 * Asks a discovery engine to discover: the seeds (call managers, switches, SNMP settings), the
 * type (1 major, 2 incremental, 3 selective) and the mode.
 */
public class CerStartDiscoveryMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private HashMap _cerSeedData;
	private int _discoveryType;
	private int _discoveryMode;

	public CerStartDiscoveryMessage()
	{
		super(6);
	}

	public HashMap getCerSeedData()
	{
		return _cerSeedData;
	}

	public void setCerSeedData(HashMap cerSeedData)
	{
		_cerSeedData = cerSeedData;
	}

	public int getDiscoveryType()
	{
		return _discoveryType;
	}

	public void setDiscoveryType(int discoveryType)
	{
		_discoveryType = discoveryType;
	}

	public int getDiscoveryMode()
	{
		return _discoveryMode;
	}

	public void setDiscoveryMode(int discoveryMode)
	{
		_discoveryMode = discoveryMode;
	}
}

package com.cisco.e911.common.fsm.states;

/**
 * Discovering; the discovery state says which kind (1 major, 2 incremental, 3 selective,
 * 7 seed deletion).
 */
public class DiscoveryState extends CerState
{
	private int _discoveryState;

	public DiscoveryState()
	{
		super(1005);
	}

	public int getDiscoveryState()
	{
		return _discoveryState;
	}

	public void setDiscoveryState(int discoveryState)
	{
		_discoveryState = discoveryState;
	}
}

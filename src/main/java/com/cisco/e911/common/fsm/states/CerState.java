package com.cisco.e911.common.fsm.states;

/**
 * A state of a discovery engine as the aggregator sees it.
 */
public abstract class CerState
{
	private final int _stateId;

	protected CerState(int stateId)
	{
		_stateId = stateId;
	}

	public int getStateId()
	{
		return _stateId;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "(" + _stateId + ")";
	}
}

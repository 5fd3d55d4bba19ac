package com.cisco.e911.common.fsm.states;

/**
 * The call managers of the seed clusters are known.
 */
public class CCMListFetchedState extends CerState
{
	public CCMListFetchedState()
	{
		super(1007);
	}
}

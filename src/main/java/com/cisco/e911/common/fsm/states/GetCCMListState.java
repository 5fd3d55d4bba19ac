package com.cisco.e911.common.fsm.states;

/**
 * Fetching the call managers of the seed clusters.
 */
public class GetCCMListState extends CerState
{
	public GetCCMListState()
	{
		super(1011);
	}
}

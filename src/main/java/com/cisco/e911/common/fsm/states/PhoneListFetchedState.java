package com.cisco.e911.common.fsm.states;

/**
 * The phones that moved are known.
 */
public class PhoneListFetchedState extends CerState
{
	public PhoneListFetchedState()
	{
		super(1008);
	}
}

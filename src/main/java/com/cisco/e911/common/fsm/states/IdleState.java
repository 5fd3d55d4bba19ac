package com.cisco.e911.common.fsm.states;

/**
 * Registered and idle.
 */
public class IdleState extends CerState
{
	public IdleState()
	{
		super(1006);
	}
}

package com.cisco.e911.common.fsm.states;

/**
 * Not registered yet: the registration was sent.
 */
public class StartState extends CerState
{
	public StartState()
	{
		super(1002);
	}
}

package com.cisco.e911.common.fsm.states;

/**
 * Registered: the discovery is being initialized.
 */
public class RegisteredState extends CerState
{
	public RegisteredState()
	{
		super(1003);
	}
}

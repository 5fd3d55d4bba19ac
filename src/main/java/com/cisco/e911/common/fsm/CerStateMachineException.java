package com.cisco.e911.common.fsm;

/**
 * A message the state machine has no transition for, or a transition that failed.
 */
public class CerStateMachineException extends Exception
{
	public CerStateMachineException(String msg)
	{
		super(msg);
	}
}

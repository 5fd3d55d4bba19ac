package com.cisco.e911.common.fsm;

import java.lang.reflect.Method;

/**
 * The object whose methods a StateMachine's transitions call.
 */
public interface TransitionFunctionIf
{
	/** The method of the given name that takes the message of the transition. */
	public Method getTransitionMethod(String methodName) throws CerStateMachineException;
}

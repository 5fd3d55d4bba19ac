package com.cisco.e911.common.fsm;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A table of transitions: in a state, a message id leads to a method of the transition function
 * object, and that method moves the object to its next state. The table is defined by calling
 * state(id), then messageTransition(messageId, methodName) for each message of that state, and
 * completeDefinition() at the end, which looks the methods up. The transitions of the common
 * state (1001) apply in every state that does not define the message itself.
 */
public class StateMachine
{
	public static final int COMMON_STATE = 1001;

	private final TransitionFunctionIf _function;
	private final HashMap<Integer, HashMap<Integer, Object>> _states =
			new HashMap<Integer, HashMap<Integer, Object>>();
	private HashMap<Integer, Object> _current;

	public StateMachine(TransitionFunctionIf function)
	{
		_function = function;
	}

	/** Opens the definition of a state. */
	public void state(int stateId)
	{
		_current = _states.get(stateId);
		if (_current == null)
		{
			_current = new HashMap<Integer, Object>();
			_states.put(stateId, _current);
		}
	}

	/** In the state opened last, the message leads to the named method. */
	public void messageTransition(int messageId, String methodName)
	{
		_current.put(messageId, methodName);
	}

	/** Looks up the method of every transition; one that cannot be found is left out. */
	public void completeDefinition()
	{
		for (HashMap<Integer, Object> transitions : _states.values())
		{
			for (Iterator<Map.Entry<Integer, Object>> it = transitions.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<Integer, Object> entry = it.next();
				if (entry.getValue() instanceof String)
				{
					try
					{
						entry.setValue(_function.getTransitionMethod((String) entry.getValue()));
					}
					catch (CerStateMachineException e)
					{
						System.out.println("StateMachine: " + e.getMessage());
						it.remove();
					}
				}
			}
		}
	}

	/** The method for the message in the state, or in the common state. */
	public Method findTransition(int stateId, int messageId) throws CerStateMachineException
	{
		Object method = null;
		HashMap<Integer, Object> transitions = _states.get(stateId);
		if (transitions != null)
		{
			method = transitions.get(messageId);
		}
		if (method == null && _states.containsKey(COMMON_STATE))
		{
			method = _states.get(COMMON_STATE).get(messageId);
		}
		if (!(method instanceof Method))
		{
			throw new CerStateMachineException("No transition for message " + messageId + " in state " + stateId);
		}
		return (Method) method;
	}
}

/*
 * Compares log events by module name: descending when the flag is true and ascending when it is
 * false, the reverse sense of the date comparator.
 */
package com.cisco.e911.serviceability;

import java.util.Comparator;

/**
 * Class to sort Modules.
 *
 */
public class EventParamsModule implements Comparator
{
	private Boolean _mod;

	/**
	 * Constructor
	 *
	 */
	public EventParamsModule(Boolean mod)
	{
		_mod = mod;
	}

	public int compare(Object obj1, Object obj2)
	{
		EventParams info1 = (EventParams) obj1;
		EventParams info2 = (EventParams) obj2;
		int result;
		if (_mod)
			result = info2._module.compareTo(info1._module);
		else
			result = info1._module.compareTo(info2._module);
		return result;
	}
}
